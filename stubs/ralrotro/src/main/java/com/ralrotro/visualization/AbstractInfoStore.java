// Stand-in: plain replacement for the graph library's missing algorithm info store; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * The working state of a graph algorithm: the graph it works on, one record per node and edge
 * (made by createNodeData and createEdgeData on first use), the maps between the original
 * objects and their copies, further graphs that the run made, the graph the working graph was
 * copied from, an edge list per node, and a return code.
 */
public class AbstractInfoStore extends AlgorithmData
{
    private TSGraph graph;

    /**
     * The graph that the working graph was copied from.
     */
    private TSGraph originalGraph;

    /**
     * Map of graph objects to their records.
     */
    private Map infoMap;

    /**
     * Original node to copy, copy to original; the same for edges.
     */
    private Map copyNodes = new TSHashMap();

    private Map originalNodes = new TSHashMap();

    private Map copyEdges = new TSHashMap();

    private Map originalEdges = new TSHashMap();

    private List graphs = new TSArrayList();

    /**
     * The edge list kept for each node, made on first use.
     */
    private Map nodeEdges = new TSHashMap();

    private int returnCode;


    public AbstractInfoStore()
    {
        initialize(null);
    }


    /**
     * Sets the graph; creates the record map if there is none or it is empty.
     */
    void initialize(TSGraph graph)
    {
        this.graph = graph;
        if (infoMap == null || infoMap.isEmpty())
        {
            infoMap = createInfoMap();
        }
    }


    TSGraph getGraph()
    {
        return graph;
    }


    /**
     * Creates the map of graph objects to records.
     */
    protected Map createInfoMap()
    {
        return new TSHashMap();
    }


    /**
     * Returns the record for the given node; null by default.
     */
    NodeRecord createNodeData(TSNode node)
    {
        return null;
    }


    /**
     * Returns the record for the given edge; null by default.
     */
    EdgeWrapper createEdgeData(TSEdge edge)
    {
        return null;
    }


    /**
     * Returns the record of the given node or edge, creating and keeping it on first use.
     */
    OwnedRecord getInfo(TSExtendableGraphObject owner)
    {
        OwnedRecord info = (OwnedRecord)infoMap.get(owner);
        if (info == null)
        {
            if (owner instanceof TSNode)
            {
                info = createNodeData((TSNode)owner);
            }
            else if (owner instanceof TSEdge)
            {
                info = createEdgeData((TSEdge)owner);
            }
            if (info != null)
            {
                info.owner = owner;
                infoMap.put(owner, info);
            }
        }
        return info;
    }


    TSNode getCopyNode(TSNode original)
    {
        return (TSNode)copyNodes.get(original);
    }


    void setCopyNode(TSNode original, TSNode copy)
    {
        copyNodes.put(original, copy);
        if (copy != null)
        {
            originalNodes.put(copy, original);
        }
    }


    TSNode getOriginalNode(TSNode copy)
    {
        return (TSNode)originalNodes.get(copy);
    }


    void setOriginalNode(TSNode copy, TSNode original)
    {
        originalNodes.put(copy, original);
    }


    void setCopyEdge(TSEdge original, TSEdge copy)
    {
        copyEdges.put(original, copy);
        if (copy != null)
        {
            originalEdges.put(copy, original);
        }
    }


    TSEdge getOriginalEdge(TSEdge copy)
    {
        return (TSEdge)originalEdges.get(copy);
    }


    void setOriginalEdge(TSEdge copy, TSEdge original)
    {
        originalEdges.put(copy, original);
    }


    /**
     * @return the graph that the working graph was copied from, or null.
     */
    TSGraph getOriginalGraph()
    {
        return originalGraph;
    }


    void setOriginalGraph(TSGraph originalGraph)
    {
        this.originalGraph = originalGraph;
    }


    /**
     * @return the list of edges this state keeps for the node; empty until edges are added.
     */
    List getNodeEdges(TSNode node)
    {
        List edges = (List)nodeEdges.get(node);
        if (edges == null)
        {
            edges = new TSArrayList();
            nodeEdges.put(node, edges);
        }
        return edges;
    }


    int getReturnCode()
    {
        return returnCode;
    }


    void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }


    /**
     * Returns the text of this state; the subclasses extend it.
     */
    protected String describe()
    {
        return "\treturnCode = " + returnCode;
    }


    @Override
    protected String getDescription()
    {
        return describe();
    }


    /**
     * @return the further graphs that the run made and this state holds.
     */
    List getGraphs()
    {
        return this.graphs;
    }


    /**
     * Clears the records, the copy maps, the list of further graphs and the node edge lists.
     */
    protected void reset() throws Throwable
    {
        if (infoMap != null)
        {
            infoMap.clear();
        }
        copyNodes.clear();
        originalNodes.clear();
        copyEdges.clear();
        originalEdges.clear();
        graphs.clear();
        nodeEdges.clear();
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        reset();
        super.releaseResources();
    }
}
