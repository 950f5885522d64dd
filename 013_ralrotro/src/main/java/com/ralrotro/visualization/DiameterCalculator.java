package com.ralrotro.visualization;

import com.ralrotro.common.LinkedQueueList;
import com.ralrotro.common.QueueList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Estimates a graph's diameter using repeated BFS sweeps.
public class DiameterCalculator {

    // Creates a calculator without a graph.
    public DiameterCalculator() {
    }

    /**
     * Creates a calculator over the given graph.
     *
     * @param graph the graph to analyze by BFS.
     */
    public DiameterCalculator(TSGraph graph) {
        this.graph = graph;
    }

    /**
     * Estimates the diameter using repeated BFS sweeps from the last
     * visited node (heuristic: 5 iterations or until no improvement).
     *
     * @return the estimated diameter.
     */
    public int estimateDiameter() {
        // An empty graph gives 0; otherwise the first sweep starts from the first node in the node
        // list.
        int x = 0;
        if (!graph.nodes().isEmpty()) {
            TSNode n = (TSNode) graph.nodes().get(0);
            boolean increased = true;
            // At most five sweeps. Each sweep restarts from the farthest node of the previous one,
            // and the loop stops at the first sweep that does not lengthen the result.
            for (int i = 0; i < 5; ++i) {
                if (!increased) {
                    break;
                }
                int q = bfsDepth(n);
                if (q > x) {
                    x = q;
                    // lastNode was just set by bfsDepth to the farthest node of this sweep.
                    n = lastNode;
                }
                else {
                    increased = false;
                }
            }
        }
        return x;
    }

    /**
     * Computes the exact graph diameter by running BFS from every node.
     * Prefer {@link #estimateDiameter()} for large graphs.
     *
     * @return the exact graph diameter.
     */
    public int computeDiameter() {
        // Runs one BFS per node, so the cost grows with nodes times edges. An empty graph gives 0.
        int x = 0;
        for (TSNode n : (List<TSNode>) graph.nodes()) {
            x = Math.max(x, bfsDepth(n));
        }
        return x;
    }

    /**
     * Returns the node needing the longest BFS path from the most recent
     * root passed to {@link #bfsDepth}.
     *
     * @return the last visited node in BFS.
     */
    public TSNode getLastNode() {
        // Null until bfsDepth has run at least once.
        return lastNode;
    }

    // -------------------------------------------------------------------------

    /**
     * Marks the longest BFS path from {@code start} and returns the
     * number of levels traversed.
     *
     * @param start starting node of the BFS traversal.
     * @return the value of the furthest level from root.
     */
    private int bfsDepth(TSNode start) {
        // Levels count from 1 at the root. A lone node returns 1 and a path of three nodes returns
        // 3, so the result counts nodes on the path, not edges.
        QueueList l = new LinkedQueueList();
        Map m = new TSHashMap(start.getOwnerGraph().numberOfNodes() / 3);
        Integer c1 = new Integer(1);
        m.put(start, c1);
        l.add(start);
        TSNode currentNode = null;

        while (!l.isEmpty()) {
            currentNode = (TSNode) l.removeFirst();
            // Every neighbour discovered from this node gets this node's level plus one.
            int c = ((Integer) m.get(currentNode)).intValue() + 1;
            Integer d;
            d = new Integer(c);

            for (Iterator i = currentNode.outAndInEdgeIterator(); i.hasNext();) {
                TSNode otherNode = ((TSEdge) i.next()).getOtherNode(currentNode);
                // Only the first discovery sets a level, so in BFS order each node keeps its
                // shortest distance.
                if (!m.containsKey(otherNode)) {
                    m.put(otherNode, d);
                    l.add(otherNode);
                }
            }
        }
        // The last node dequeued lies on the deepest level; among ties, queue order decides.
        lastNode = currentNode;
        return ((Integer) m.get(currentNode)).intValue();
    }

    private TSGraph graph;
    private TSNode lastNode;
}
