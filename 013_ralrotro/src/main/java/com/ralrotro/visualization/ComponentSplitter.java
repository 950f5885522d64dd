package com.ralrotro.visualization;

import com.ralrotro.common.LinkedListDeque;
import com.ralrotro.common.ListDeque;
import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSVector;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits a graph into independent connected components.
 */
public class ComponentSplitter extends DrawingGraphView
{

    ////////////////////////////////////////////////////////////////////////////
    //
    // Overridden Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void execute()
    {
        LayoutOptions input = (LayoutOptions) getInput();

        // get layout service options
        TSDGraph graph = input.getGraph();
        // Both option flags are read before splitGraph, because the shadow graph's dummy edges
        // depend on them.
        collapseNodes = input.isResizeNodes();
        includeIsolated = input.isShowLabels();
        selectedConnectors = input.getIgnoredObjects();

        // find the connected components from graph
        splitGraph(graph);
        LayoutResult2 output = new LayoutResult2();
        output.setAttributeMap(copyMap);
        output.setItemList(components);
        output.setItemSet(copiedConnectors);

        setOutput(output);
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    // Protected Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Checks if node is visited.
     */
    protected boolean isNodeVisited(TSNode node)
    {
        // A null node counts as not visited.
        return node != null && node.isVisited();
    }

    /**
     * Finds all the connected components of the drawing graph.
     */
    private void splitGraph(TSDGraph graph)
    {
        // create list to store all the connected components
        components = new LinkedListDeque();
        copiedConnectors = new ObjectHashSet();

        // create map to store how nodes and edges are copied
        copyMap = new TSHashMap((graph.numberOfNodes() +
                                 graph.numberOfEdges() +
                                 graph.numberOfLabels()) * 2);

        // build shadow graph
        buildShadowGraph(graph);

        // reset nodes and edges traversed flag.
        shadowGraph.setAllNodesVisited(false);
        // Visited and traversed flags decide which nodes and edges belong to a component, so they
        // must be clear before the search.
        shadowGraph.setAllEdgesTraversed(false);

        // create temporary graph manager
        TSDGraphManager tempManager = LayoutUtils.createGraphManager();

        // traverse through nodes to find components
        for (Object n : shadowGraph.nodes())
        {
            TSNode node = (TSNode) n;
            // Nodes already reached from an earlier start belong to an existing component and are
            // skipped.
            if (!isNodeVisited(node))
            {
                // found node which is not traversed
                // collect one component by traversing from the node
                collectComponent(node);

                // ignore no nodes graph
                if (!componentNodes.isEmpty())
                {
                    // create empty graph to store a component
                    TSDGraph componentGraph =
                        (TSDGraph) tempManager.addGraph();
                    // Component graphs are temporary, built in their own graph manager.
                    componentGraph.setGeometryChangeNotified(false);
                    // Only components with at least one drawing node are kept. A start that
                    // reaches only the dummy node has no drawing counterpart and yields an empty
                    // list.
                    components.add(componentGraph);

                    // copy nodes from current graph to component graph
                    for (Object cn : componentNodes)
                    {
                        TSDNode componentNode = (TSDNode) cn;
                        // All nodes are copied before any edge, because copyEdge looks up both
                        // copied endpoints in copyMap.
                        copyNode(componentGraph, componentNode);
                    }

                    // copy edges from current graph to component graph
                    for (Object ce : componentEdges)
                    {
                        TSDEdge componentEdge = (TSDEdge) ce;
                        copyEdge(componentGraph, componentEdge);
                    }
                }
            }
        }
    }

    // builds the shadow graph of the input graph
    protected void buildShadowGraph(TSDGraph graph)
    {
        shadowGraph = new TSGraph();
        nodeMap = new TSHashMap();

        // copy nodes from graph to shadow graph
        for (Object n : graph.nodes())
        {
            TSDNode drawingNode = (TSDNode) n;
            TSNode node = shadowGraph.addNode();
            // Nodes are mapped in both directions.
            nodeMap.put(drawingNode, node);
            nodeMap.put(node, drawingNode);
        }

        // copy edges from graph to shadow graph
        for (Object e : graph.edges())
        {
            TSDEdge drawingEdge = (TSDEdge) e;
            TSNode sourceNode =
                (TSNode) nodeMap.get(drawingEdge.getSourceNode());
            TSNode targetNode =
                (TSNode) nodeMap.get(drawingEdge.getTargetNode());
            TSEdge edge = shadowGraph.addEdge(sourceNode, targetNode);
            // Edges are mapped only from shadow edge to drawing edge. Dummy edges get no entry,
            // which keeps them out of componentEdges.
            nodeMap.put(edge, drawingEdge);
        }

        // create dummy node
        addDummyNode(graph);
    }

    //create dummy node and adds dummy edges
    protected void addDummyNode(TSDGraph graph)
    {
        // When collapseNodes is false, one extra node is linked to every drawing node, so they all
        // fall into a single component. With includeIsolated set, nodes of degree 0 get no link
        // and each forms its own component.
        if (!collapseNodes)
        {
            // The dummy node has no entry in nodeMap, so it never appears in componentNodes.
            TSNode dummyNode = shadowGraph.addNode();
            for (Object sngo : shadowGraph.nodes())
            {
                TSNode sgn = (TSNode) sngo;
                if (sgn != dummyNode)
                {
                    // Every shadow node except the dummy was mapped in buildShadowGraph, so this
                    // lookup finds its drawing node.
                    TSDNode gn = (TSDNode)nodeMap.get(sgn);
                    if (gn.degree() > 0 || !includeIsolated)
                    {
                        shadowGraph.addEdge(dummyNode, sgn);
                    }
                }
            }
        }
    }

    // traverses one edge of a component
    private void traverseEdge(ListDeque queue, TSNode node2, TSEdge edge)
    {
        // mark edge as traversed
        edge.setTraversed(true);
        TSNode node1 = edge.getSourceNode();
        if (node1 == node2)
        {
            // Picks the far end of the edge; for a self-loop both ends are the same node, which is
            // already visited.
            node1 = edge.getTargetNode();
        }

        // get the drawing edge from shadow graph edge
         TSDEdge drawingEdge = (TSDEdge) nodeMap.get(edge);
         // Dummy edges have no drawing edge and are left out of the component.
         if(drawingEdge!=null)
         {
             componentEdges.add(drawingEdge);
         }

        // mark node as visited
        if (!isNodeVisited(node1))
        {
            node1.setVisited(true);
            // The node is marked when queued, so it is queued at most once.
            queue.add(node1);
        }
    }

    // collects component by traversing from the specified node
    private void collectComponent(TSNode node)
    {
        // create queue to find the neighbours
        ListDeque queue = new LinkedListDeque();

        componentNodes = new TSVector(getGraph().numberOfNodes());
        componentEdges = new TSVector(getGraph().numberOfEdges());

        queue.add(node);
        // The start node is marked first so that edges leading back to it do not queue it again.
        node.setVisited(true);

        while (!queue.isEmpty())
        {
            // get the node
            TSNode node1 = (TSNode) queue.getFirst();
            queue.removeFirst();

            // traverse through the in-edges
            for (Object ieo : node1.inEdges())
            {
                TSEdge ie = (TSEdge) ieo;
                // Edges are marked as traversed when first seen, so an edge met again from its
                // other endpoint is added only once.
                if (!ie.isTraversed())
                {
                    traverseEdge(queue, node1, ie);
                }
            }

            // traverse through the out-edges
            for (Object oeo : node1.outEdges())
            {
                TSEdge oe = (TSEdge) oeo;
                if (!oe.isTraversed())
                {
                    traverseEdge(queue, node1, oe);
                }
            }

            // get the drawing node of the shadow graph node and add into component list
            Object dnode = nodeMap.get(node1);
            // Only the dummy node lacks a drawing node here.
            if (dnode != null)
            {
                componentNodes.add(dnode);
            }
        }
    }

    // copies one edge from current graph to specified graph
    private void copyEdge(TSGraph graph, TSDEdge edge)
    {
        // Both endpoints must already have been copied into this component; nodes are always
        // copied before edges.
        TSDNode sourceNode = (TSDNode) copyMap.get(edge.getSourceNode());
        TSDNode targetNode = (TSDNode) copyMap.get(edge.getTargetNode());
        TSDEdge newEdge = ((TSDEdge) graph.addEdge(sourceNode, targetNode));
        // Like the node entries, edge copies are mapped in both directions.
        copyMap.put(edge, newEdge);
        copyMap.put(newEdge, edge);
        copyEdgeAttributes(edge, newEdge);
    }

    // copies one node from current graph to specified graph
    private void copyNode(TSGraph graph, TSDNode node)
    {
        // copy node
        TSDNode newNode = ((TSDNode) graph.addNode());
        // Storing both directions lets callers map between original and copy either way.
        copyMap.put(node, newNode);
        copyMap.put(newNode, node);

        // copy node attributes
        newNode.setShape(node.getShape());

        // copy connectors
        for (TSConnector conn : (List<TSConnector>) node.connectors())
        {
            // Connectors are copied and mapped before any edge, because copyEdgeAttributes finds
            // an edge's connector copies through copyMap.
            TSConnector newConn = newNode.addConnector();
            copyMap.put(conn, newConn);
            copyMap.put(newConn, conn);
            newConn.setShape(conn.getShape());
            newConn.setLocalSize(conn.getLocalSize());
            newConn.setLocalConstantXOffset(conn.getLocalConstantXOffset());
            newConn.setLocalConstantYOffset(conn.getLocalConstantYOffset());
            newConn.setProportionalXOffset(conn.getProportionalXOffset());
            newConn.setProportionalYOffset(conn.getProportionalYOffset());
            for (TSConnectorLabel label : (List<TSConnectorLabel>) conn.labels())
            {
                TSConnectorLabel newCLabel = newConn.addLabel();
                copyMap.put(label, newCLabel);
                copyMap.put(newCLabel, label);
                newCLabel.setLocalSize(label.getLocalSize());
                newCLabel.setLocalOffset(label.getProportionalOffsetX(),
                                  label.getProportionalOffsetY(),
                                  label.getLocalConstantOffsetX(),
                                  label.getLocalConstantOffsetY());
            }
            // selectedConnectors must be non-null whenever a copied node has connectors.
            if (selectedConnectors.contains(conn))
            {
                copiedConnectors.add(newConn);
            }
        }

        // set the local width and height
        newNode.setLocalWidthInternal(node.getLocalWidth());
        newNode.setLocalHeightInternal(node.getLocalHeight());

        // set size and original size
        if (node.isExpanded())
        {
            // Only collapsed nodes also carry the original size over to the copy.
            newNode.setSize(node.getSize());
        }
        else
        {
            newNode.setSizeInternal(node.getSize());
            newNode.setOriginalSize(node.getOriginalSize());
        }

        // set the local center
        newNode.setLocalCenterX(node.getLocalCenterX());
        newNode.setLocalCenterY(node.getLocalCenterY());


        // copy labels
        for (TSNodeLabel label : (List<TSNodeLabel>) node.labels())
        {
            TSNodeLabel newLabel = newNode.addLabel();
            copyMap.put(label, newLabel);
            copyMap.put(newLabel, label);

            newLabel.setLocalSize(label.getLocalSize());
            newLabel.setLocalOffset(label.getProportionalOffsetX(),
                             label.getProportionalOffsetY(),
                             label.getLocalConstantOffsetX(),
                             label.getLocalConstantOffsetY());
        }
    }

    // copies edge attributes from specified edge to new edge
    private void copyEdgeAttributes(TSDEdge edge, TSDEdge newEdge)
    {
        // copy connectors
        newEdge.setSourceConnector((TSConnector) copyMap.get(edge.getSourceConnector()));
        // Looks up the copies made in copyNode, so the new edge is attached to the copied
        // connectors.
        newEdge.setTargetConnector((TSConnector) copyMap.get(edge.getTargetConnector()));

        // copy clipping info
        newEdge.setSourceClipping(edge.getSourceClipping());
        newEdge.setTargetClipping(edge.getTargetClipping());

        // copy path nodes
        int pathNodeCount = edge.numberOfPathNodes();
        // Starts from the first path node and follows the chain of out-edges. For a count of 2,
        // two bend points are added in order from source to target.
        TSGNode node = (TSGNode) edge.getSourceEdge().getTargetNode();
        int count = 0;
        while (count < pathNodeCount)
        {
            count++;
            TSConstPoint coordinate =
                node.getLocalCenter();
            // Each point is added at the copy's target-side segment, so the source-to-target order
            // is kept.
            newEdge.addLocalPathNode(newEdge.getTargetEdge(), coordinate);
            node = (TSGNode)node.outEdge().getTargetNode();
        }

        // copy labels
        for (TSEdgeLabel label : (List<TSEdgeLabel>) edge.labels())
        {
            TSEdgeLabel newLabel = newEdge.addLabel();
            copyMap.put(label, newLabel);
            copyMap.put(newLabel, label);

            newLabel.setLocalSize(label.getLocalSize());
            newLabel.setDistanceFromSource(label.getDistanceFromSource());
            newLabel.setLocalOffset(label.getLocalOffsetX(), label.getLocalOffsetY());
        }
    }

    // returns the shadow graph
    public TSGraph getShadowGraph()
    {
        return shadowGraph;
    }

    // returns the node map between drawing graph and shadow graph
    public Map getNodeMap()
    {
        return nodeMap;
    }

    // release some of the objects
    @Override
    protected void release() throws Throwable
    {
        if (copyMap != null)
        {
            // Clears the copy map before the parent class releases its own state.
            copyMap.clear();
        }
        super.release();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Fields
    //
    ////////////////////////////////////////////////////////////////////////////

    // shadow graph
    private TSGraph shadowGraph;

    // map betwen drawing graph nodes/edges and shadow graph nodes/edges
    private Map nodeMap;

    /**
     * Maps originals to copies and copies to originals for nodes, edges, connectors and labels.
     * Its initial capacity is twice the node, edge and label count: 10 nodes, 5 edges and 3 labels
     * give 36.
     */
    private Map copyMap;

    // option to collapse nodes
    private boolean collapseNodes;

    // option to include isolated nodes
    private boolean includeIsolated;

    // list of all the connected components
    private List components;

    // list of nodes in a component
    private List componentNodes;

    // list of edges in a component
    private List componentEdges;

    /**
     * The copies of the selected connectors made in the components.
     */
    private Set copiedConnectors = new ObjectHashSet();

    private Set selectedConnectors;
}
