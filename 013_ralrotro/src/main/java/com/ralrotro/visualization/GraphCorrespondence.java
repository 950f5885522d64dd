package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Maintains the relations between a graph, its parent graph and its graph
 * manager, and between nodes, edges and labels and their counterparts.
 */
public class GraphCorrespondence
{
    /**
     * Leaves the graph, parent graph and graph manager null; the maps are still created by the
     * delegated constructor.
     */
    public GraphCorrespondence()
    {
        this(null, null, null);
    }
    
    public GraphCorrespondence(TSGraphManager graphManager, TSGraph graph, TSGraph parentGraph)
    {
        setGraphManager(graphManager);
        setGraph(graph);
        setParentGraph(parentGraph);
        
        // drawingNodes, nodeCounterparts and drawingEdges have no initializer at their
        // declarations, so every constructor must reach these lines before any lookup.
        drawingNodes = new TSHashMap();
        nodeCounterparts = new TSHashMap();
        drawingEdges = new TSHashMap();
        edgeCounterparts = new TSHashMap();
    }

    /**
     * Return the graph of this GraphCorrespondence.
     */
    public TSGraph getGraph()
    {
        return graph;
    }

    /**
     * Set the graph of this GraphCorrespondence.
     */
    public void setGraph(TSGraph owner)
    {
        this.graph = owner;
    }

    /**
     * Get the parent of the graph.
     */
    public TSGraph getParentGraph()
    {
        return parentGraph;
    }

    /**
     * Get the graph manager containing the graph.
     */
    public TSGraphManager getGraphManager()
    {
        return graphManager;
    }

    /**
     * Set the parent of the graph that is mapped by this correspondence.
     */
    void setParentGraph(TSGraph parent)
    {
        this.parentGraph = parent;
    }

    /**
     * Set the graph manager.
     */
    void setGraphManager(TSGraphManager manager)
    {
        this.graphManager = manager;
    }

    /**
     * Return the drawing node in the given graph that is an end of the
     * counterpart of an edge of the graph node of the given graph, or
     * <code>null</code> if there is none.
     */
    public TSNode findNodeInGraph(TSGraph graph)
    {
        TSNode graphNode = null;
        
        TSNode result = null;
        
        // A graph node must have been stored for this graph with setGraphNode, or the next line
        // dereferences null. Each edge of that node also needs an edge counterpart whose ends have
        // drawing nodes.
        graphNode = this.getGraphNode(graph);
        
        // Check the in-edges first, then the out-edges, until a node is found.
        Iterator it = graphNode.inEdges().iterator();
        // Stops at the first edge that yields a drawing node, so later edges are not examined.
        while (it.hasNext() && result == null)
        {
            TSEdge edge = this.getEdgeCounterpart((TSEdge) it.next());
            result = this.getDrawingNode(edge.getSourceNode());
            // The source end is tried first. When its drawing node belongs to another graph, the
            // drawing node of the target end is taken instead.
            if (result.getOwnerGraph() != graph)
            {
                result = this.getDrawingNode(edge.getTargetNode());
            }
        }
        
        // Out-edges are examined only when no in-edge produced a result.
        Iterator outIt = graphNode.outEdges().iterator();
        while (outIt.hasNext() && result == null)
        {
            TSEdge edge = this.getEdgeCounterpart((TSEdge) outIt.next());
            result = this.getDrawingNode(edge.getSourceNode());
            if (result.getOwnerGraph() != graph)
            {
                result = this.getDrawingNode(edge.getTargetNode());
            }
        }
        
        // Null only when the graph node has neither in-edges nor out-edges.
        return result;
    }

    /**
     * Return the graph stored for the given node.
     */
    public TSGraph getNodeGraph(TSNode node)
    {
        return (TSGraph) nodeGraphs.get(node);
    }

    /**
     * Set the graph stored for the given node.
     */
    public void setNodeGraph(TSNode node, TSGraph component)
    {
        nodeGraphs.put(node, component);
    }

    /**
     * Return the graph node stored for the given graph.
     */
    public TSNode getGraphNode(
                               TSGraph graph)
    {
        return (TSNode) graphNodes.get(graph);
    }
    
    /**
     * Return the drawing node stored for the given node.
     */
    public TSDNode getDrawingNode(TSNode node)
    {

        return (TSDNode) drawingNodes.get(node);
    }

    /**
     * Return the node counterpart stored for the given node.
     */
    public TSNode getNodeCounterpart(TSNode node)
    {
        return (TSNode) nodeCounterparts.get(node);
    }

    /**
     * Set the graph node for the given graph.
     */
    public void setGraphNode(TSGraph graph, TSNode node)
    {
        graphNodes.put(graph, node);
    }

    /**
     * Set the drawing node for the given graph node.
     */
    public void setDrawingNode(TSNode graphNode, TSNode drawingNode)
    {
        drawingNodes.put(graphNode, drawingNode);
    }

    /**
     * Set the node counterpart for the given node.
     */
    public void setNodeCounterpart(TSNode node, TSNode counterpart)
    {
        nodeCounterparts.put(node, counterpart);
    }

    /**
     * Set the edge counterpart for the given drawing edge.
     */
    public void setEdgeCounterpart(TSEdge drawingEdge, TSEdge counterpart)
    {
        edgeCounterparts.put(drawingEdge, counterpart);
    }

    /**
     * Return the edge counterpart for the given drawing edge.
     */
    public TSEdge getEdgeCounterpart(TSEdge drawingEdge)
    {
        return (TSEdge) edgeCounterparts.get(drawingEdge);
    }

    /**
     * Set the drawing counterpart for the given edge.
     */
    public void setDrawingEdge(TSEdge edge, TSEdge drawingEdge)
    {
        drawingEdges.put(edge, drawingEdge);
    }

    /**
     * Get the drawing counterpart for the given edge.
     */
    public TSDEdge getDrawingEdge(TSDEdge edge)
    {
        return (TSDEdge) drawingEdges.get(edge);
    }

    /**
     * Store a value for the given edge.
     */
    public void setEdgeValue(TSEdge edge, Object value)
    {
        edgeValues.put(edge, value);
    }

    /**
     * Return the map of the values stored for the edges.
     */
    public Map getEdgeValues()
    {
        // The live map is returned, so changes made through it affect this correspondence.
        return edgeValues;
    }

    /**
     * Store an object for the given edge.
     */
    public void setEdgeObject(TSEdge edge, Object object)
    {
        edgeObjects.put(edge, object);
    }

    /**
     * Return the map of the objects stored for the edges.
     */
    public Map getEdgeObjects()
    {
        // The live map is returned, so changes made through it affect this correspondence.
        return edgeObjects;
    }

    /**
     * Set the node label mapping.
     */
    public void setNodeLabelMapping(TSNodeLabel mappedLabel, TSNodeLabel originalLabel)
    {
        // The mapped label is the key, and it is what getNodeLabelMapping looks up.
        nodeLabelMappings.put(mappedLabel, originalLabel);
    }

    /**
     * Get the node label mapped to the given node label.
     */
    public TSNodeLabel getNodeLabelMapping(TSNodeLabel originalLabel)
    {
        // The argument is matched against the mapped labels given to setNodeLabelMapping, so the
        // result is the original label stored for it, or null if none was stored.
        return (TSNodeLabel) nodeLabelMappings.get(originalLabel);
    }

    /**
     * Set the edge label mapping.
     */
    public void setEdgeLabelMapping(TSEdgeLabel mappedLabel, TSEdgeLabel originalLabel)
    {
        edgeLabelMappings.put(mappedLabel, originalLabel);
    }

    /**
     * Get the edge label mapped to the given label.
     */
    public TSEdgeLabel getEdgeLabelMapping(TSEdgeLabel originalLabel)
    {
        // The argument is matched against the mapped labels given to setEdgeLabelMapping, so the
        // result is the original label stored for it, or null if none was stored.
        return (TSEdgeLabel) edgeLabelMappings.get(originalLabel);
    }

    /**
     * Clean up the tables to allow the correspondence to be reused.
     */
    protected void clearMappings()
        throws Throwable
    {
        // Only the maps are emptied; the graph, parent graph and graph manager stay set.
        nodeGraphs.clear();

        graphNodes.clear();

        drawingNodes.clear();

        nodeCounterparts.clear();

        edgeCounterparts.clear();

        drawingEdges.clear();

        nodeLabelMappings.clear();

        edgeLabelMappings.clear();

        edgeValues.clear();

        edgeObjects.clear();
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        // Adds no behaviour beyond the inherited finalizer.
        super.finalize();
    }

    private TSGraph graph;
    
    private TSGraph parentGraph;
    
    private TSGraphManager graphManager;
    
    private Map nodeGraphs = new TSHashMap();

    private Map graphNodes = new TSHashMap();
    
    private Map drawingNodes;
    
    private Map nodeCounterparts;

    private Map edgeCounterparts = new TSHashMap();

    private Map drawingEdges;

    private Map nodeLabelMappings = new TSHashMap();

    private Map edgeLabelMappings = new TSHashMap();

    private Map edgeValues = new TSHashMap();

    private Map edgeObjects = new TSHashMap();
}
