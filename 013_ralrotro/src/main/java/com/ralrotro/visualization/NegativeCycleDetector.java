/*
 * Detects a negative cycle in a graph whose edges and nodes both carry integer weights by building
 * an all-pairs shortest-path matrix. loadEdgeWeights seeds the PathFinder output with direct edge
 * weights. execute then relaxes every pair through each intermediate node k, charging k's node
 * weight, and stops at the first negative cycle. It stores the input graph on the matrix and
 * returns 18 when a cycle was found and 0 otherwise.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;

public class NegativeCycleDetector extends Algorithm {
    public NegativeCycleDetector() {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
    }

    @Override
    protected int validate() {
        if (getInputData() == null) {
            return 1;
        }
        if (getOutputData() == null) {
            return 3;
        }
        return 0;
    }

    /**
     * Empties the matrix and numbers every node of the graph the matrix already holds as 0;
     * nothing is numbered when the matrix has no graph yet.
     */
    @Override
    protected void clearResults() {
        PathFinder matrix = (PathFinder)getOutputData();
        TSGraph graph = matrix.getGraph();
        matrix.clear();
        if (graph != null) {
            for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
                TSNode node = (TSNode)iter.next();
                matrix.setNumber(node, 0);
            }
        }
    }

    /**
     * After the base numbering runs, numbers the input graph's nodes 0, 1, 2 and so on in
     * iteration order.
     */
    @Override
    protected void assignNodeIndices() {
        super.assignNodeIndices();
        WeightedGraph network = ((WeightedGraph)getInputData());
        PathFinder pathMatrix = (PathFinder)getOutputData();
        int index = 0;
        for (Iterator iter = (network.getGraph()).nodes().iterator(); iter
            .hasNext();) {
            TSNode node = (TSNode)iter.next();
            pathMatrix.setNumber(node, index++);
        }
    }

    @Override
    protected int execute() {
        // When loading already found a negative self-loop, the loop conditions below end before
        // any relaxation.
        boolean foundCycle = loadEdgeWeights();
        WeightedGraph network = (WeightedGraph)getInputData();
        PathFinder matrix = (PathFinder)getOutputData();
        TSGraph g = network.getGraph();
        for (Iterator iterK = g.nodes().iterator(); iterK.hasNext()
            && !foundCycle;) {
            TSNode k = (TSNode)iterK.next();
            int valK = network.getNodeWeight(k);
            for (Iterator iterI = g.nodes().iterator(); iterI.hasNext()
                && !foundCycle;) {
                TSNode i = (TSNode)iterI.next();
                if (i == k) {
                    continue;
                }
                for (Iterator iterJ = g.nodes().iterator(); iterJ.hasNext()
                    && !foundCycle;) {
                    TSNode j = (TSNode)iterJ.next();
                    if (j == k) {
                        continue;
                    }
                    EdgeValue ij = matrix.entryFor(i, j);
                    EdgeValue ik = matrix.entryFor(i, k);
                    EdgeValue kj = matrix.entryFor(k, j);
                    // A leg at Integer.MAX_VALUE means no path through k, and skipping it also
                    // keeps the sum below from overflowing.
                    if (ik.value >= Integer.MAX_VALUE
                        || kj.value >= Integer.MAX_VALUE) {
                        continue;
                    }
                    // For i == j the two legs form a cycle from i through k and back, and both
                    // node weights are added: legs -4 and 1 with node weights 1 and 1 total -1,
                    // which flags a cycle.
                    if (i == j
                        && (ik.value + kj.value + valK + network.getNodeWeight(i)) < 0) {
                        foundCycle = true;
                        continue;
                    }
                    // Relaxation with k's node weight added; the entry takes the edge stored for
                    // the k-to-j leg, so it records the edge by which the path enters j.
                    if (ij.value > ik.value + kj.value + valK) {
                        ij.value = ik.value + kj.value + valK;
                        ij.edge = kj.edge;
                    }
                }
            }
        }
        matrix.setGraph(network.getGraph());
        return foundCycle ? 18 : 0;
    }

    /**
     * Resets every entry to Integer.MAX_VALUE with no edge and sets the diagonal to 0. Each edge
     * then writes its weight, keeping the lighter of parallel edges, so weights 5 and 3 on the
     * same pair leave 3 and the second edge. Undirected edges, or every edge of an undirected
     * network, also fill the reverse entry.
     */
    private boolean loadEdgeWeights() {
        WeightedGraph network = (WeightedGraph)getInputData();
        PathFinder matrix = (PathFinder)getOutputData();
        List nodes = new TSArrayList((network.getGraph()).nodes());
        for (Iterator iter1 = nodes.iterator(); iter1.hasNext();) {
            TSNode i = (TSNode)iter1.next();
            for (Iterator iter2 = nodes.iterator(); iter2.hasNext();) {
                TSNode j = (TSNode)iter2.next();
                EdgeValue ps = matrix.entryFor(i, j);
                ps.value = Integer.MAX_VALUE;
                ps.edge = null;
            }
            EdgeValue ps = matrix.entryFor(i, i);
            ps.value = 0;
        }
        boolean foundCycle = false;
        for (Iterator iter = (network.getGraph()).edges().iterator(); iter
            .hasNext()
            && !foundCycle;) {
            TSEdge e = (TSEdge)iter.next();
            int weight = network.getEdgeWeight(e);
            TSNode s = e.getSourceNode();
            TSNode t = e.getTargetNode();
            EdgeValue ps = matrix.entryFor(s, t);
            if (weight < ps.value) {
                ps.value = weight;
                ps.edge = e;
            }
            // A self-loop is a cycle by itself, counted with its node's weight once; loading stops
            // at the first negative one and leaves later edges unread.
            if (s == t && (weight + network.getNodeWeight(s)) < 0) {
                foundCycle = true;
            }
            if (s != t && (network.isUndirected() || network.isUndirectedEdge(e))) {
                ps = matrix.entryFor(t, s);
                if (weight < ps.value) {
                    ps.value = weight;
                    ps.edge = e;
                }
            }
        }
        return foundCycle;
    }

    @Override
    protected void cleanup() {
    }
}
