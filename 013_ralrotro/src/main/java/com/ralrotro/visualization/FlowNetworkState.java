package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Map;

/**
 * Annotates a graph with a start node, a finish node and integral
 * node and edge capacities.
 */
public class FlowNetworkState
    extends GraphBase
{

    /**
     * The start node.
     */
    private TSNode startNode;

    /**
     * The finish node.
     */
    private TSNode finishNode;

    /**
     * Maps the nodes and edges to their capacities.
     */
    private Map capacities;

    /**
     * Creates the annotations for the given graph.
     */
    public FlowNetworkState(TSGraph g)
    {
        // The superclass must be initialized first, so that initCapacities sees the graph.
        super(g);

        // Caches the capacities.

        initCapacities();
    }

    /**
     * Initializes the capacity map.
     */
    private void initCapacities()
    {
        // Node and edge capacities share this map, which is presized by the edge count only.
        if (getGraph() != null) {
            capacities = new TSHashMap(
                getGraph().numberOfEdges());

        } else {
            capacities = new TSHashMap();
        }
    }

    /**
     * @return true.
     */
    @Override
    boolean hasSourceNode()
    {
        return true;
    }

    /**
     * Retrieves the start node.
     */
    @Override
    public TSNode getSourceNode()
    {
        return startNode;
    }

    /**
     * Sets the start node.
     * @param node A node that is defined as the source.
     */
    @Override
    public void setSourceNode(TSNode node)
    {
        startNode = node;
    }

    /**
     * @return true.
     */
    @Override
    boolean hasTargetNode()
    {
        return true;
    }

    /**
     * Retrieves the finish node.
     */
    @Override
    public TSNode getTargetNode()
    {
        return finishNode;
    }

    /**
     * Sets the finish node.
     * @param node A node that is defined as the sink.
     */
    @Override
    public void setTargetNode(TSNode node)
    {
        finishNode = node;
    }

    /**
     * @return true.
     */
    @Override
    boolean supportsNodeWeights()
    {
        return true;
    }

    /**
     * Retrieves the capacity of a node.
     * @param f The node for which the capacity is requested.
     * @return The value of the capacity, or 0 if none was set.
     */
    @Override
    public int getNodeWeight(TSNode f)
    {
        // An unset node capacity reads as 0, while an unset edge capacity reads as 1.
        Integer cap = (Integer) capacities.get(f);
        if (cap != null) {
            return cap.intValue();
        }

        return 0;
    }

    /**
     * Annotates a node with a capacity.
     * @param f The node.
     * @param value The capacity figure.
     */
    @Override
    public void setNodeWeight(TSNode f, int value)
    {
        // Setting a capacity again replaces the earlier value.
        capacities.put(f, new Integer(value));
    }

    /**
     * @return true.
     */
    @Override
    boolean supportsEdgeCosts()
    {
        return true;
    }

    /**
     * Retrieves the capacity of an edge.
     * @param ge Edge for which the capacity is requested.
     * @return The value of the capacity, or 1 if none was set.
     */
    @Override
    public int getEdgeCost(TSEdge ge)
    {
        Integer cap = (Integer) capacities.get(ge);
        if (cap != null) {
            return cap.intValue();
        }

        // The default of 1 lets an edge without an explicit capacity carry one unit of flow.
        return 1;
    }

    /**
     * Records the capacity of an edge.
     * @param e Edge to augment.
     * @param value The capacity figure for the edge.
     */
    @Override
    public void setEdgeCost(TSEdge e, int value)
    {
        capacities.put(e, new Integer(value));
    }

    @Override
    protected String getDescription()
    {
        String ss;
        String es;

        // A missing start or finish node is shown as empty text.
        ss = ((startNode != null) ? startNode.getText() : "");
        es = ((finishNode != null) ? finishNode.getText() : "");

        return "\tstart node = "
            + ss
            + TSSystem.eol
            + "\tfinishNode = " + es;
    }

    @Override
    protected void releaseResources() throws Throwable
    {
        // Only the capacities are cleared; the start and finish nodes are kept.
        if (capacities != null) {
            capacities.clear();
        }

        super.releaseResources();
    }
}
