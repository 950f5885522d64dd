package com.ralrotro.visualization;

import com.ralrotro.common.LinkedListDeque;
import com.ralrotro.common.ListDeque;
import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Simple breadth-first traversal in a directed or undirected graph.
 */
public class BreadthFirstTraversal extends Algorithm {

    /**
     * Constructor.
     */
    public BreadthFirstTraversal() {
        // Verify licensing
        TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
    }

    /**
     * Implementation of breadth-first search.
     */
    @Override
    protected int execute() {
        // Retrieve input and output data.
        TraversalInput input = (TraversalInput) getInputData();
        // Assumes validate has already confirmed that the input and output are present.
        NodeLevelIndex output = (NodeLevelIndex) getOutputData();

        // Retrieve set of roots in indicated graph.
        final List roots;
        // Without a root, every node is a candidate start, so every component of the graph is
        // traversed. With a root, only the nodes reachable from it are indexed.
        if (input.getRoot() == null) {
            roots = new TSArrayList(input.getGraph().nodes());
        } else {
            roots = new TSArrayList(1);
            roots.add(input.getRoot());
        }

        // Set up initial group of nodes to visit.
        final Set visitedNodes = new ObjectHashSet(input.getGraph().numberOfNodes());

        // Parameters controlling how the algorithm will run.
        int iLevel = 1;
        // These flags decide which edge directions may be followed; see the conditions below.
        final boolean traverseInEdges = input.isTraverseInEdges();
        final boolean useBackEdges = input.isUseBackEdges();

        // Data strucuture tracking node-level index.
        final List indexedNodes = output.getNodeList();

        // Process nodes in level-wise fashion.
        for (Iterator itrRoots = roots.iterator(); itrRoots.hasNext(); ) {
            final TSNode root = (TSNode) itrRoots.next();
            // The visited set is shared across roots, so a node reached from an earlier root is
            // not started again and every node is indexed at most once.
            if (visitedNodes.contains(root)) continue;

            // Set up queue to process a single "tree" structure in graph.
            final ListDeque processingQueue = new LinkedListDeque();
            processingQueue.add(root);
            // Nodes are marked when queued rather than when dequeued, so no node can enter the
            // queue twice.
            visitedNodes.add(root);

            while (!processingQueue.isEmpty()) {
                // Get next node in graph.
                final TSNode n = (TSNode) processingQueue.removeFirst();
                // Nodes are appended in the order they leave the queue.
                indexedNodes.add(n);
                // The counter grows once per dequeued node and is not reset between roots. It
                // records visit order from 1 upward, not tree depth: for a→b and a→c, a gets 1, b
                // gets 2 and c gets 3.
                output.setNodeLevel(n, iLevel++);

                for (Iterator itrEdges = n.outEdges().iterator(); itrEdges.hasNext(); ) {
                    final TSEdge e = (TSEdge) itrEdges.next();
                    if (!traverseInEdges || useBackEdges || input.isBackEdge(e)) {
                        // The algorithm is either...
                        // ...traversing out-edges, OR...
                        // ...is allowed to use back-edges traversing in/out edges equally, OR ...
                        // ...is traversing in-edges and this edge is a back-tracking edge.
                        final TSNode targetNode = e.getTargetNode();
                        if (!visitedNodes.contains(targetNode)) {
                            visitedNodes.add(targetNode);
                            processingQueue.add(targetNode);
                            // Records the edge through which the node was first reached, which is
                            // its tree edge in the traversal.
                            output.setNodeEdge(targetNode, e);
                        }
                    }
                }

                // Process incoming edges.
                for (Iterator itrEdges = n.inEdges().iterator(); itrEdges.hasNext(); ) {
                    final TSEdge e = (TSEdge) itrEdges.next();
                    if (traverseInEdges || useBackEdges || input.isBackEdge(e)) {
                        // The algorithm is either...
                        // ...traversing in-edges, OR...
                        // ...is allowed to use back-edges traversing in/out edges equally, OR ...
                        // ...is traversing out-edges and this edge is a back-tracking edge.
                        final TSNode sourceNode = e.getSourceNode();
                        if (!visitedNodes.contains(sourceNode)) {
                            visitedNodes.add(sourceNode);
                            processingQueue.add(sourceNode);
                            // Records the in-edge through which the source node was first reached.
                            output.setNodeEdge(sourceNode, e);
                        }
                    }
                }
            }
        }

        // Always reports success; problems are reported only by validate.
        return 0;
    }


    /**
     * Validates the input, the output and the optional root node.
     * Returns 1 if the input is missing, 3 if the output is missing,
     * 5 if the root node is not owned by the input graph and 0 otherwise.
     */
    @Override
    protected int validate() {
        final AlgorithmData input = getInputData();
        final AlgorithmData output = getOutputData();

        // Input and output must be present.
        if (input == null) return 1;
        if (output == null) return 3;

        // Validate specified root node, in case one is given.
        final TSNode root = ((TraversalInput) input).getRoot();
        // A given root must belong to the input graph and still be owned; otherwise the traversal
        // would start outside that graph.
        if ((root != null) && ((root.getOwnerGraph() != ((TraversalInput) input).getGraph()) || !root.isOwned())) {
            return 5;
        }

        return 0;
    }

    /**
     * Clears the output, so that it is empty before proceeding with the
     * calculation.
     */
    @Override
    protected void clearResults() {
        ((NodeLevelIndex) getOutputData()).clearAll();
    }

    /**
     * The BreadthFirstTraversal class imposes no additional requirements
     * upon reseting its internal state.
     */
    @Override
    protected void cleanup() {
        // Do nothing
    }

}
