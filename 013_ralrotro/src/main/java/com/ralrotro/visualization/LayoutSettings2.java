package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;
import java.util.Set;

/**
 * Container for layout information: node costs, edge weights and flags.
 */
public class LayoutSettings2
    extends GraphBase {

    /**
     * Instance constructor.
     * @param graph The graph for which this object stores layout information.
     */
    public LayoutSettings2(TSGraph graph) {
        super(graph);
        initDefaults();
    }

    /**
     * Initializes members.
     */
    private void initDefaults() {
        // Defaults: minimum 5, mid 8, maximum 20, unit 1. The setters do not enforce any order
        // among them.
        minGap = 5;
        midGap = 8;
        maxGap = 20;
        unitGap = 1;

        TSGraph graph = getGraph();

        // Maps are sized from the graph, so getGraph must be non-null here.
        edgeCosts = new TSHashMap(graph.numberOfEdges());
        nodeCosts = new TSHashMap(graph.numberOfNodes());
        flaggedEdges = new ObjectSet(graph.numberOfEdges());
    }

    /**
     * Returns true for this class.
     * @return The result as a boolean.
     */
    @Override
    boolean hasSourceNode() {
        return true;
    }

    /**
     * Start node.
     */
    private TSNode startNode;

    /**
     * Returns the start node.
     *
     * @return TSNode
     */
    @Override
    public TSNode getSourceNode() {
        return startNode;
    }

    /**
     * Sets the start node.
     * @param node
     */
    @Override
    public void setSourceNode(TSNode node) {
        startNode = node;
    }

    /**
     * Returns true for this class.
     * @return The result as a boolean.
     */
    @Override
    boolean hasTargetNode() {
        return true;
    }

    /**
     * Returns the end node.
     *
     * @return TSNode
     */
    @Override
    public TSNode getTargetNode() {
        return endNode;
    }

    /**
     * End node.
     */
    private TSNode endNode;

    /**
     * Sets the end node.
     * @param node TSNode
     */
    @Override
    public void setTargetNode(TSNode node) {
        endNode = node;
    }

    /**
     * Returns true for this class.
     * @return The result as a boolean.
     */
    @Override
    boolean supportsNodeWeights() {
        return true;
    }

    /**
     * Returns the cost of the given node, 0 if none was set.
     * @param node The node to get the cost of.
     * @return integer
     */
    @Override
    public int getNodeWeight(TSNode node) {
        Integer val = (Integer)nodeCosts.get(node);
        // 0 for a node without an explicit cost.
        return val == null ? 0 : val.intValue();
    }

    /**
     * Sets the cost of the given node.
     * @param node The node to set the cost of.
     * @param val The cost, as an integer
     */
    @Override
    public void setNodeWeight(TSNode node, int val) {
        // Replaces any earlier cost for the node.
        nodeCosts.put(node, new Integer(val));
    }

    /**
     * Maps nodes and edges to their cost Integer objects.
     */
    private Map nodeCosts;

    /**
     * Returns true for this class.
     * @return The result as a boolean.
     */
    @Override
    boolean supportsEdgeCosts() {
        return true;
    }

    /**
     * Maps each edge to its weight Integer object.
     */
    private Map edgeCosts;

    /**
     * Returns the cost of the given edge, 1 if none was set.
     * @param edge TSEdge
     * @return the edge cost
     */
    @Override
    public int getEdgeCost(TSEdge edge) {
        Integer val = (Integer)nodeCosts.get(edge);
        return val == null ? 1 : val.intValue();
    }

    /**
     * Sets the cost of the given edge.
     * @param edge TSEdge
     * @param val int
     */
    @Override
    public void setEdgeCost(TSEdge edge, int val) {
        nodeCosts.put(edge, new Integer(val));
    }

    /**
     * Returns the weight associated with the given edge, 1 if none was set.
     * @param edge TSEdge
     * @return int the weight associated with the given edge.
     */
    public int getEdgeWeight(TSEdge edge) {
        Integer val = (Integer)edgeCosts.get(edge);
        // 1 for an edge without an explicit weight; an explicit 0 is returned as 0.
        return val == null ? 1 : val.intValue();
    }

    /**
     * Sets the weight associated with the given edge.
     * @param edge TSEdge
     * @param val int
     */
    public void setEdgeWeight(TSEdge edge, int val) {
        edgeCosts.put(edge, new Integer(val));
    }

    /**
     * Returns true for this class.
     * @return The result as a boolean.
     */
    @Override
    boolean isPartitioned() {
        return true;
    }


    /**
     * Accesses whether or not this object has been marked.
     * @return boolean
     */
    @Override
    public boolean isUndirected() {
        return marked;
    }

    /**
     * Whether or not this object is marked.
     */
    private boolean marked;

    /**
     * Sets the mark of this object.
     * @param flag Whether or not to mark this object.
     */
    @Override
    public void setUndirected(boolean flag) {
        marked = flag;
        return;
    }

    /**
     * Returns true for this class.
     * @return The result as a boolean.
     */
    @Override
    boolean supportsEdgeSelection() {
        return true;
    }

    /**
     * Returns whether or not the given <code>TSEdge</code> is flagged.
     * @param edge TSEdge
     * @return boolean true if the edge is flagged
     */
    @Override
    public boolean isEdgeSelected(TSEdge edge) {
        return flaggedEdges.contains(edge);
    }

    /**
     * Sets whether or not the given <code>TSEdge</code> is flagged.
     * @param edge TSEdge
     * @param flag boolean
     */
    @Override
    public void setEdgeSelected(TSEdge edge, boolean flag) {
        // True adds the edge and false removes it. Flagging an edge twice keeps a single entry.
        if(flag)
            flaggedEdges.add(edge);
        else
            flaggedEdges.remove(edge);
    }

    /**
     * Set of all flagged edges.
     */
    private Set flaggedEdges;

    /**
     * Minimum gap between nodes.
     */
    private int minGap;

    /**
     * Returns the minimum gap between nodes.
     * @return the minimum gap between nodes.
     */
    public int getMinGap() {
        return minGap;
    }

    /**
     * Sets the minimum gap between nodes.
     * @param gap
     */
    public void setMinGap(int gap) {
        minGap = gap;
    }

    /**
     * Mid-level gap between nodes.
     */
    private int midGap;

    /**
     * Returns the mid-level gap between nodes.
     * @return the mid-level gap between nodes.
     */
    public int getMidGap() {
        return midGap;
    }

    /**
     * Sets the mid-level gap between nodes.
     * @param gap
     */
    public void setMidGap(int gap) {
        midGap = gap;
    }

    /**
     * Maximum gap between nodes.
     */
    private int maxGap;

    /**
     * Returns the maximum gap between nodes.
     * @return the maximum gap between nodes.
     */
    public int getMaxGap() {
        return maxGap;
    }

    /**
     * Sets the maximum gap between nodes.
     * @param gap
     */
    public void setMaxGap(int gap) {
        maxGap = gap;
    }

    /**
     * Unit gap between nodes.
     */
    private int unitGap;

    /**
     * Returns the unit gap between nodes.
     * @return the unit gap between nodes.
     */
    public int getUnitGap() {
        return unitGap;
    }

    /**
     * Sets the unit gap between nodes.
     */
    public void setUnitGap(int gap) {
        unitGap = gap;
    }
    
    /**
     * Resets collections.
     */
    @Override
    protected void releaseResources() throws Throwable {
        // Clears costs, weights and flags, but keeps the gaps, start and end nodes and the mark.
        if(nodeCosts != null) {
            nodeCosts.clear();
        }
        if(edgeCosts != null) {
            edgeCosts.clear();
        }
        if(flaggedEdges != null) {
            flaggedEdges.clear();
        }
        super.releaseResources();
    }
}
