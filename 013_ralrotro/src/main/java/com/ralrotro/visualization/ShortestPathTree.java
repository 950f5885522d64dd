/*
 * Stores per-node distances and predecessor edges in two maps keyed by node. clearTree empties
 * both together.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

public class ShortestPathTree extends BaseLabelView {
    private Map predecessorEdges;
    private Map distances;

    public ShortestPathTree() {
        this.predecessorEdges = new TSHashMap();
        this.distances = new TSHashMap();
    }

    public int getDistance(TSNode endNode) {
        Integer distance = (Integer) this.distances.get(endNode);
        if (distance != null) {
            return distance.intValue();
        }
        // A node with no stored distance reads as Integer.MAX_VALUE, and getPredecessorEdge
        // returns null for it.
        return Integer.MAX_VALUE;
    }

    public void setDistance(TSNode node, int distance) {
        this.distances.put(node, new Integer(distance));
    }

    public TSEdge getPredecessorEdge(TSNode outgoing) {
        TSEdge predecessor = (TSEdge) this.predecessorEdges.get(outgoing);
        return predecessor;
    }

    public void setPredecessorEdge(TSNode node, TSEdge incoming) {
        this.predecessorEdges.put(node, incoming);
    }

    void clearTree() {
        this.distances.clear();
        this.predecessorEdges.clear();
    }
}
