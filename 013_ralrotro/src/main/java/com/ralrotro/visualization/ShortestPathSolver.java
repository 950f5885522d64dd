/*
 * Computes single-source shortest-path distances and predecessor edges on a working copy of the
 * input graph, then writes them into a ShortestPathTree mapped back to the original nodes and
 * edges. initialize reads the start node, the edge weights and the selected edges through the info
 * store. detachUnreachableNodes removes the nodes that a breadth-first traversal does not reach,
 * and restoreNodes puts them back. solve tries relaxation in topological order, then Dijkstra,
 * then a round-based Bellman-Ford, moving on only when the previous method returns nonzero.
 * Selected edges may also be walked from target to source, and so may every edge when the input's
 * isUndirected flag is set.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectList;
import com.ralrotro.common.ObjectSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSTreeSet;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShortestPathSolver extends AbstractPathAlgorithm {
    /**
     * Set from the input's isUndirected flag; when true, every edge may be relaxed from target to
     * source, and the acyclic pass is skipped.
     */
    private boolean negativeCostsAllowed;
    private TSNode sourceNode;

    /**
     * Costs keyed by working-copy edges; an edge without an entry costs 1.
     */
    private Map edgeCosts = new TSHashMap();
    /**
     * Copy edges whose originals were selected in the input; these may be relaxed from target to
     * source.
     */
    private Set markedEdges = new ObjectSet();
    /**
     * Nodes taken out by removeNodesOutside, kept so that restoreNodes can reinsert them into the
     * graph.
     */
    private List removedNodes;
    private Map predecessorEdges = new TSHashMap();
    /**
     * Distances keyed by node; a node without an entry reads as Integer.MAX_VALUE, meaning it has
     * not been reached.
     */
    private Map nodeDistances = new TSHashMap();
    // Orders nodes by current distance, then by id.
    private TSTreeSet pendingNodes = new TSTreeSet(new Comparator() {
        public int compare(Object first, Object second) {
            TSNode firstNode = (TSNode)first;
            TSNode secondNode = (TSNode)second;
            // Compares live distances, so a node's distance must not change while the node is in
            // the set; this is why updateQueuedDistance removes the node, updates it and adds it
            // back.
            int firstDistance = ShortestPathSolver.this.getDistance(firstNode);
            int secondDistance = ShortestPathSolver.this.getDistance(secondNode);
            if (firstDistance < secondDistance) {
                return -1;
            } else if (firstDistance > secondDistance) {
                return 1;
            } else if (firstNode.getID() < secondNode.getID()) {
                return -1;
            } else {
                return firstNode.getID() > secondNode.getID() ? 1 : 0;
            }
        }
    });

    @Override
    protected int validate() {
        // Returns 0 when the input, the tree and the start node are present and the start node is
        // owned by the input's graph; otherwise returns the code of the first check that fails.
        int result = 0;
        TraversalGraph input = (TraversalGraph)this.getInput();
        ShortestPathTree tree = (ShortestPathTree)this.getTree();
        if (input == null) {
            result = 1;
        } else if (tree == null) {
            result = 3;
        } else if (input.getStartNode() == null) {
            result = 8;
        } else if (input.getStartNode().getOwnerGraph() != input.getGraph() || !input.getStartNode().isOwned()) {
            result = 5;
        }

        return result;
    }

    @Override
    protected void rollback() {
        ((ShortestPathTree)this.getTree()).clearTree();
    }

    @Override
    protected void initialize() {
        TSGraph graph = this.getGraph();
        TraversalGraph input = (TraversalGraph)this.getInput();
        AbstractInfoStore infoStore = this.getInfoStore();
        // sourceNode and every edge below belong to the info store's copied graph, while
        // selections and weights are read from the matching original edges.
        this.sourceNode = infoStore.getCopyNode(input.getStartNode());
        this.negativeCostsAllowed = input.isUndirected();
        this.edgeCosts.clear();
        this.markedEdges.clear();
        Iterator edgeIterator = graph.edges().iterator();

        while(edgeIterator.hasNext()) {
            TSEdge edge = (TSEdge)edgeIterator.next();
            TSEdge originalEdge = infoStore.getOriginalEdge(edge);
            if (input.isEdgeSelected(originalEdge)) {
                this.markEdge(edge, true);
            }

            this.setCost(edge, input.getEdgeWeight(originalEdge));
        }

    }

    @Override
    protected void detachUnreachableNodes() {
        TSGraph graph = this.getGraph();
        // Runs the traversal from the source with the same edge marks and isUndirected flag the
        // solvers use; nodes missing from its result list are removed.
        BreadthFirstTraversal traversal = new BreadthFirstTraversal();
        BreadthFirstTraversalInput traversalInput = new BreadthFirstTraversalInput(graph);
        NodeLevelIndex levelIndex = new NodeLevelIndex(graph.numberOfNodes());
        traversal.setInput(traversalInput);
        traversal.setOutputData(levelIndex);
        traversalInput.setNegativeCostsAllowed(this.negativeCostsAllowed);
        Iterator edgeIterator = graph.edges().iterator();

        while(edgeIterator.hasNext()) {
            TSEdge edge = (TSEdge)edgeIterator.next();
            traversalInput.setEdgeMarked(edge, this.isMarked(edge));
        }

        this.removedNodes = new TSDList();
        traversalInput.setStartNode(this.sourceNode);
        traversal.run();
        this.removeNodesOutside(levelIndex.getNodeList());
        // Releases the traversal input and the index once the list of reached nodes has been used.
        traversalInput.release();
        levelIndex.release();
    }

    @Override
    protected void restoreNodes() {
        TSGraph graph = this.getGraph();
        Iterator nodeIterator = this.removedNodes.iterator();

        while(nodeIterator.hasNext()) {
            TSNode node = (TSNode)nodeIterator.next();
            graph.insert(node);
        }

    }

    /**
     * Walks a list built from the graph's nodes instead of graph.nodes() itself, because nodes are
     * removed during the walk; the reachable list is put into a set for the membership tests.
     */
    private void removeNodesOutside(List reachableNodes) {
        TSGraph graph = this.getGraph();
        List allNodes = new TSArrayList(graph.nodes());
        Set reachable = new ObjectSet(reachableNodes);
        Iterator nodeIterator = allNodes.iterator();

        while(nodeIterator.hasNext()) {
            TSNode node = (TSNode)nodeIterator.next();
            if (!reachable.contains(node)) {
                graph.remove(node);
                this.removedNodes.add(node);
            }
        }

    }

    @Override
    protected int solve() {
        // Clearing both maps first makes every run start with all nodes unreached and no
        // predecessors.
        this.predecessorEdges.clear();
        this.nodeDistances.clear();
        // solveAcyclic and solveDijkstra return nonzero before writing any distance, so each later
        // method starts from the cleared maps; the overall result is 0, or 18 when Bellman-Ford
        // also fails.
        int result = this.solveAcyclic();
        if (result != 0) {
            result = this.solveDijkstra();
        }

        if (result != 0) {
            result = this.solveBellmanFord();
        }

        return result;
    }

    @Override
    protected void storeResults() {
        AbstractInfoStore infoStore = this.getInfoStore();
        ShortestPathTree tree = (ShortestPathTree)this.getTree();
        // Every node left in the working graph gets a distance, which is Integer.MAX_VALUE if the
        // node was never reached; a predecessor is written only when one was recorded.
        Iterator nodeIterator = this.getGraph().nodes().iterator();

        while(nodeIterator.hasNext()) {
            TSNode node = (TSNode)nodeIterator.next();
            TSNode originalNode = infoStore.getOriginalNode(node);
            TSEdge predecessor = this.getPredecessor(node);
            tree.setDistance(originalNode, this.getDistance(node));
            if (predecessor != null) {
                tree.setPredecessorEdge(originalNode, infoStore.getOriginalEdge(predecessor));
            }
        }

    }

    @Override
    AbstractInfoStore createCopier() {
        return new AbstractInfoStore();
    }

    // Relaxes edges in topological order; fails when the graph has a cycle or undirected edges.
    private int solveAcyclic() {
        int result = 0;
        // Marked edges, or the isUndirected flag, allow backward steps that a topological order of
        // directed edges does not cover, so the method returns 99 without sorting.
        if (this.anyEdgeMarked()) {
            result = 99;
        } else {
            TSGraph graph = this.getGraph();
            TopologicalSortTask sorter = new TopologicalSortTask();
            GraphAdapter sorterInput = new GraphAdapter(graph);
            TopologicalOrder order = new TopologicalOrder(graph.numberOfNodes());
            sorter.setInput(sorterInput);
            sorter.setOutput(order);
            sorter.runAll();
            // When the graph has a cycle, no order exists and 99 is returned with no distance
            // written.
            if (order.isAcyclic()) {
                this.setDistance(this.sourceNode, 0);
                Iterator nodeIterator = order.getOrder().iterator();

                while(nodeIterator.hasNext()) {
                    TSNode node = (TSNode)nodeIterator.next();
                    // Pulling over in-edges in topological order means each source node's distance
                    // is final before any of its targets reads it.
                    Iterator edgeIterator = node.inEdges().iterator();

                    while(edgeIterator.hasNext()) {
                        TSEdge edge = (TSEdge)edgeIterator.next();
                        int cost = this.getCost(edge);
                        int sourceDistance = this.getDistance(edge.getSourceNode());
                        // Skipping sources at Integer.MAX_VALUE avoids int overflow: MAX_VALUE + 1
                        // would wrap to a negative number and look like a shorter path.
                        if (sourceDistance != Integer.MAX_VALUE && sourceDistance + cost < this.getDistance(node)) {
                            this.setDistance(node, sourceDistance + cost);
                            this.setPredecessor(node, edge);
                        }
                    }
                }
            } else {
                result = 99;
            }

            sorterInput.release();
            order.release();
        }

        return result;
    }

    private boolean anyEdgeMarked() {
        // Starts true when isUndirected is set; otherwise scans the edges and stops at the first
        // marked one.
        boolean marked = this.negativeCostsAllowed;
        if (!marked) {
            Iterator edgeIterator = this.getGraph().edges().iterator();

            while(edgeIterator.hasNext() && !marked) {
                TSEdge edge = (TSEdge)edgeIterator.next();
                if (this.isMarked(edge)) {
                    marked = true;
                }
            }
        }

        return marked;
    }

    private int solveDijkstra() {
        int result = 0;
        // Any negative cost returns 17 before the queue is touched, which leaves the work to
        // Bellman-Ford.
        if (this.hasNegativeCost()) {
            result = 17;
        } else {
            this.pendingNodes.clear();
            this.updateQueuedDistance(this.sourceNode, 0);

            while(!this.pendingNodes.isEmpty()) {
                // The first element has the smallest distance, and removing it settles that node.
                TSNode current = (TSNode)this.pendingNodes.first();
                this.pendingNodes.remove(current);
                int currentDistance = this.getDistance(current);
                Iterator edgeIterator = current.outEdges().iterator();

                TSNode neighbor;
                int inCost;
                while(edgeIterator.hasNext()) {
                    TSEdge outEdge = (TSEdge)edgeIterator.next();
                    int outCost = this.getCost(outEdge);
                    neighbor = outEdge.getTargetNode();
                    // currentDistance is finite because only nodes that already have a distance
                    // are queued.
                    if (currentDistance + outCost < this.getDistance(neighbor)) {
                        this.updateQueuedDistance(neighbor, currentDistance + outCost);
                        this.setPredecessor(neighbor, outEdge);
                    }
                }

                edgeIterator = current.inEdges().iterator();

                while(edgeIterator.hasNext()) {
                    TSEdge inEdge = (TSEdge)edgeIterator.next();
                    // Backward relaxation over an in-edge happens only for marked edges or when
                    // isUndirected is set.
                    if (this.negativeCostsAllowed || this.isMarked(inEdge)) {
                        inCost = this.getCost(inEdge);
                        neighbor = inEdge.getSourceNode();
                        if (currentDistance + inCost < this.getDistance(neighbor)) {
                            this.updateQueuedDistance(neighbor, currentDistance + inCost);
                            this.setPredecessor(neighbor, inEdge);
                        }
                    }
                }
            }
        }

        return result;
    }

    private void updateQueuedDistance(TSNode node, int distance) {
        // The removal must come before the distance changes, because the set locates the node by
        // comparing its current distance.
        this.pendingNodes.remove(node);
        this.setDistance(node, distance);
        this.pendingNodes.add(node);
    }

    // Relaxes in rounds from a frontier; a frontier left after as many rounds as nodes means a negative cycle.
    private int solveBellmanFord() {
        int result = 0;
        List frontier = new ObjectList();
        List nextFrontier = new ObjectList();
        Set queued = new ObjectSet();
        this.setDistance(this.sourceNode, 0);
        frontier.add(this.sourceNode);

        // At most one round runs per node; for example, with 3 nodes and paths of at most 2 edges,
        // round 3 relaxes nothing, so the frontier is empty when the loop ends.
        for(int round = 1; !frontier.isEmpty() && round <= this.getGraph().numberOfNodes(); ++round) {
            nextFrontier.clear();
            queued.clear();
            Iterator nodeIterator = frontier.iterator();

            while(nodeIterator.hasNext()) {
                TSNode node = (TSNode)nodeIterator.next();
                int distance = this.getDistance(node);
                Iterator edgeIterator = node.outEdges().iterator();

                while(edgeIterator.hasNext()) {
                    TSEdge outEdge = (TSEdge)edgeIterator.next();
                    int outCost = this.getCost(outEdge);
                    TSNode target = outEdge.getTargetNode();
                    if (distance + outCost < this.getDistance(target)) {
                        this.setDistance(target, distance + outCost);
                        this.setPredecessor(target, outEdge);
                        // queued keeps a node from entering nextFrontier twice in one round, even
                        // when its distance drops more than once.
                        if (queued.add(target)) {
                            nextFrontier.add(target);
                        }
                    }
                }

                edgeIterator = node.inEdges().iterator();

                while(edgeIterator.hasNext()) {
                    TSEdge inEdge = (TSEdge)edgeIterator.next();
                    if (this.negativeCostsAllowed || this.isMarked(inEdge)) {
                        int inCost = this.getCost(inEdge);
                        TSNode source = inEdge.getSourceNode();
                        if (distance + inCost < this.getDistance(source)) {
                            this.setDistance(source, distance + inCost);
                            this.setPredecessor(source, inEdge);
                            if (queued.add(source)) {
                                nextFrontier.add(source);
                            }
                        }
                    }
                }
            }

            // Swapping reuses the two lists; the old frontier is cleared at the top of the next
            // round.
            List swap = frontier;
            frontier = nextFrontier;
            nextFrontier = swap;
        }

        // A frontier that is still non-empty after the last allowed round is reported as 18; the
        // distances and predecessors written so far are kept.
        if (!frontier.isEmpty()) {
            result = 18;
        }

        return result;
    }

    private boolean hasNegativeCost() {
        boolean negative = false;
        Iterator edgeIterator = this.getGraph().edges().iterator();

        while(edgeIterator.hasNext() && !negative) {
            TSEdge edge = (TSEdge)edgeIterator.next();
            if (this.getCost(edge) < 0) {
                negative = true;
            }
        }

        return negative;
    }

    private int getCost(TSEdge edge) {
        int cost = 1;
        Integer storedCost = (Integer)this.edgeCosts.get(edge);
        if (storedCost != null) {
            cost = storedCost;
        }

        return cost;
    }

    private void setCost(TSEdge edge, int cost) {
        this.edgeCosts.put(edge, new Integer(cost));
    }

    private void markEdge(TSEdge edge, boolean marked) {
        if (marked) {
            this.markedEdges.add(edge);
        } else {
            this.markedEdges.remove(edge);
        }

    }

    private boolean isMarked(TSEdge edge) {
        return this.markedEdges.contains(edge);
    }

    private int getDistance(TSNode node) {
        int distance = Integer.MAX_VALUE;
        Integer storedDistance = (Integer)this.nodeDistances.get(node);
        if (storedDistance != null) {
            distance = storedDistance;
        }

        return distance;
    }

    private void setDistance(TSNode node, int distance) {
        this.nodeDistances.put(node, new Integer(distance));
    }

    private TSEdge getPredecessor(TSNode node) {
        return (TSEdge)this.predecessorEdges.get(node);
    }

    private void setPredecessor(TSNode node, TSEdge edge) {
        this.predecessorEdges.put(node, edge);
    }
}
