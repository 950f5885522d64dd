package com.ralrotro.visualization;

import com.ralrotro.common.PointList;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reverses edges of a graph such that the resulting directed graph is acyclic.
 */
public class AcyclicReverser extends LayoutPass {

    private LayoutParameters placement;
    private Map nodeIndex = new com.ralrotro.util.TSHashMap();


    /*
     * Reverses the edges that point against the breadth-first levels,
     * runs the node layout and then reverses those edges again.
     */
    protected void execute() {

        // The casts fail unless the context is a NodeContext and the node layout's context is
        // LayoutParameters.
        NodeContext nodeContext = (NodeContext) getContext();
        
        TSDGraph graph = nodeContext.getGraph();
        LayoutPass nodeLayout = nodeContext.getNodeLayout();
        placement = (LayoutParameters)nodeLayout.getContext();
        
        // Levels must exist before collectReversedEdges, because getIndex is read for both ends of
        // every edge.
        layoutComponents(graph, nodeContext.getNode());

        // The node layout runs while the edges that point against the levels are reversed.
        List reversedEdges = collectReversedEdges(graph);

        placement.setGraph(graph);
        nodeLayout.run();

        Iterator iter = reversedEdges.iterator();

        // A reversal undoes itself: bends, ends, connectors, clipping, the weight/cost swap and
        // the 0/2 label states all return to how they were.
        while (iter.hasNext()) {
            reverseEdge((TSDEdge) iter.next());
        } // while
    }

    /**
     * Assigns each node its breadth-first level. Each component is
     * traversed from the given node if it contains it, otherwise from
     * its node of highest degree.
     * 
     * @param graph the graph whose nodes are indexed.
     * @param node the preferred start node, or null.
     */
    void layoutComponents(TSDGraph graph, TSDNode node)  {

        ComponentLayouter components = new ComponentLayouter();
        components.setInputData(new PlainGraphContext(graph));

        ComponentGraph componentList = new ComponentGraph();
        components.setOutputData(componentList);
        components.run();

        Iterator iter = componentList.getComponents().iterator();

        TSDNode componentCenter;

        while (iter.hasNext()) {

            List component = (List) iter.next();

            // if none has been set yet or the set center is not in the
            // current component
            if (node == null || !component.contains(node)) {
                // With no preferred node, or one outside this component, the traversal starts at
                // the component's highest-degree node.
                componentCenter = unionBounds(component);            
            }
            else {
                componentCenter = node;
            }

            BreadthFirstTraversal traversal = new BreadthFirstTraversal();

            // A fresh traversal and level index are built for each component, and the index is
            // sized for the whole graph.
            TraversalInput traversalGraph = new TraversalInput(graph);

            NodeLevelIndex levels = new NodeLevelIndex(graph.numberOfNodes());

            traversalGraph.setStartNode(componentCenter);
            traversalGraph.setUndirected(true);

            traversal.setInputData(traversalGraph);
            traversal.setOutputData(levels);

            traversal.run();
            Iterator iter2 = component.iterator();

            while (iter2.hasNext()) {

                TSDNode neighbor = (TSDNode) iter2.next();

                // Only nodes of the current component are stored, so each node takes its level
                // from its own component's traversal.
                setIndex(neighbor, levels.getNodeLevel(neighbor));
            }
        }
    }


    /**
     * Stores the index of the given node.
     * 
     * @param node the node.
     * @param i the index.
     */
    void setIndex(TSDNode node, int i) {

        nodeIndex.put(node, new Integer(i));
    }

    /**
     * Returns the stored index of the given node.
     * 
     * @param node the node.
     * @return index
     */
    int getIndex(TSNode node) {

        // Unboxing throws NullPointerException for a node that layoutComponents never indexed.
        return ((Integer) nodeIndex.get(node)).intValue();
    }

    /**
     * Returns the node of highest degree in the given component.
     * 
     * @param component the nodes of the component.
     * @return center
     */
    TSDNode unionBounds(List component)  {

        TSDNode result = null;

        // Starting at -1 lets a degree-0 node be chosen. Ties keep the first node seen, and an
        // empty component gives null.
        int maxDegree = -1;

        Iterator iter = component.iterator();

        while (iter.hasNext()) {

            TSDNode current = (TSDNode) iter.next();

            if (current.degree() > maxDegree) {

                result = current;
                maxDegree = current.degree();
            }
        }

        return result;
    }
    
    /**
     * Reverses each edge whose source level is higher than its target level and returns those
     * edges. Edges within one level stay as they are.
     */
    List collectReversedEdges(TSDGraph graph) {
        List reversedEdges = new TSArrayList(graph.numberOfEdges());
        List edges = graph.edges();
        TSDEdge edge;
        
        Iterator iter = edges.iterator();
        while (iter.hasNext()) {
            edge = (TSDEdge) iter.next();
            
            if (getIndex(edge.getSourceNode()) > getIndex(edge.getTargetNode())) {
                reverseEdge(edge);
                reversedEdges.add(edge);
            } // if
        } // while
        
        return reversedEdges;
    }
    
    void reverseEdge(TSDEdge edge) {
        List labels = edge.labels();
        TSEdgeLabel label;
        
        // Label centers are saved before the edge is rewired and restored at the end, so labels
        // keep their positions.
        Map originalPoints = new TSHashMap();
        Iterator iter = labels.iterator();
        while (iter.hasNext()) {
            label = (TSEdgeLabel) iter.next();
            originalPoints.put(label, label.getCenter());
            
            int state = placement.getSolverContext().getEdgeLabelSide(label);
            
            // States 0 and 2 are swapped, and any other state is kept.
            if (state == 0) {
                placement.getSolverContext().setEdgeLabelSide(label, 2);
            } // if
            else if (state == 2) {
                placement.getSolverContext().setEdgeLabelSide(label, 0);
            } // else if
        } // while
        
        TSConnector sourceConnector = edge.getSourceConnector();
        TSConnector targetConnector = edge.getTargetConnector();
        TSDNode sourceNode = (TSDNode) edge.getSourceNode();
        TSDNode targetNode = (TSDNode) edge.getTargetNode();
        
        // The bend list is reversed so the path runs from the new source.
        PointList reversePath = (PointList) edge.bendPoints();
        Collections.reverse(reversePath);
        
        // Clipping is captured before the ends change and applied swapped after reroute.
        TSClippingOffset sourceClip = new TSClippingOffset(edge.getSourceClipping());
        TSClippingOffset targetClip = new TSClippingOffset(edge.getTargetClipping());
        
        edge.setSourceNode(targetNode);
        edge.setTargetNode(sourceNode);
        
        edge.setSourceConnector(targetConnector);
        edge.setTargetConnector(sourceConnector);
        
        edge.reroute(reversePath);
        
        edge.setSourceClipping(targetClip);
        edge.setTargetClipping(sourceClip);
        
        // Weight and cost swap on every reversal.
        int temp = placement.getEdgeWeight(edge);
        placement.setEdgeWeight(edge, placement.getEdgeCost(edge));
        
        placement.setEdgeCost(edge, temp);
        
        iter = labels.iterator();
        while (iter.hasNext()) {
            label = (TSEdgeLabel) iter.next();
            label.setCenter((TSConstPoint) originalPoints.get(label));
        }
    }
}
