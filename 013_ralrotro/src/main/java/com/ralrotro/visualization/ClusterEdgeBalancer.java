package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedList;
import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assigns node and edge values so that, for each edge, the source value plus the edge value does
 * not exceed the target value. This is done first inside each strong component, then by shifting
 * whole components.
 */
public class ClusterEdgeBalancer extends AlgorithmBase {
    private SolverGraphBuilder weights; // Weights for nodes and edges

    private ElementValueMap positions; // Positions for nodes and edges.

    private NodeGroupIndex clusters; // An index of nodes on their cluster

    // membership.

    private List crossEdges; // Edges that cross cluster boundaries.

    private TSGraph workGraph; // Graph used for maintaining the current

    // spanning tree.

    private Map nodeMirror; // Maps nodes to their mirrors in the work graph.

    private UniqueQueue sources, sinks; // List of sources and sinks in the

    // spanning tree.

    private static final double tolerance = -.01; // Epsilon value for

    // floating point resolution. Used for determining whether to push slack.

    @Override
    protected void compute() {
        TSServiceInterruptHelper.isInterrupted();

        weights = (SolverGraphBuilder) getInputData();

        // Sized from the full input graph before any edges are removed, so cross edges keep their
        // slots.
        positions = new ElementValueMap(getInputGraph().numberOfNodes(), getInputGraph().numberOfEdges());
        initValues();

        // Order matters. Cross edges are found from the component index and removed, so
        // balanceEdges only relaxes edges inside components. They are reinserted before
        // balanceClusters, which reads every in-edge, cross edges included.
        buildClusters(); // Build a cluster index
        removeInterClusterEdges(); // Remove inter-cluster edges

        // Balance the edges inside the clusters
        balanceEdges();

        reinsertEdges();

        // Balance the clusters
        balanceClusters();

        setResult(positions);
    }

    private void initValues() {
        TSServiceInterruptHelper.isInterrupted();

        for (TSNode node : (List<TSNode>) getInputGraph().nodes()) {
            positions.setNodeValue(node, weights.getInitialNodeValue(node));
        }

        for (TSEdge edge : (List<TSEdge>) getInputGraph().edges()) {
            positions.setEdgeValue(edge, weights.getInitialEdgeValue(edge));
        }
    }

    // Balance Clusters
    // ------------------------------------------------------------------------------

    private void buildClusters() {
        StrongComponentFinder finder = new StrongComponentFinder();
        GraphAdapter3 adapter = new GraphAdapter3();

        adapter.setSourceGraph(getInputGraph());

        // Compute clusters (strong components).

        finder.setInputAdapter(adapter);
        finder.run();

        clusters = (NodeGroupIndex) finder.getOutput();
    }

    private void removeInterClusterEdges() {
        TSServiceInterruptHelper.isInterrupted();

        crossEdges = new LinkedObjectList();

        // Remove edges that cross cluster boundaries.

        for (TSEdge edge : (Iterable<TSEdge>) new LinkedObjectList(getInputGraph().edges())) {

            // Compare the group indices for both the source and
            // target
            if (clusters.getGroupIndex(edge.getSourceNode()) != clusters.getGroupIndex(edge.getTargetNode())) {
                // Removing edges while looping is possible only because the loop walks a copy of
                // the edge list. The same edge objects are reinserted later.
                getInputGraph().remove(edge);

                crossEdges.add(edge);
            }
        }
    }

    private void reinsertEdges() {
        TSServiceInterruptHelper.isInterrupted();

        for (Iterator i = crossEdges.iterator(); i.hasNext();) {
            TSEdge edge = (TSEdge) i.next();

            getInputGraph().insert(edge);
        }
    }

    /**
     * Components are visited in topological order, so every predecessor component is already
     * shifted when a component's delta is computed. max starts at 0, so components only move up.
     * Example: a source at 5 with edge value 3 into a node at 6 gives diff 2, and the whole
     * component moves up by 2.
     */
    private void balanceClusters() {
        TSGraph graph = buildClusterGraph();
        TopologicalSortTask sort = new TopologicalSortTask();
        GraphAdapter adapter = new GraphAdapter(graph);
        NodeOrdering3 ord = new NodeOrdering3(graph.numberOfNodes());

        // Compute a topological ordering of the clusters.

        sort.setSortInput(adapter);
        sort.setSortOutput(ord);
        sort.execute();

        // Compute the minimal delta necessary for each cluster.

        for (TSNode clu : (List<TSNode>) ord.getOrderedNodes()) {
            List cluster = (List) clu.getUserObject();
            double max = 0.0;

            for (TSNode node : (List<TSNode>) cluster) {
                for (TSEdge edge : (List<TSEdge>) node.inEdges()) {
                    double diff = positions.getNodeValue(edge.getSourceNode()) + positions.getEdgeValue(edge)
                            - positions.getNodeValue(node);

                    if (diff > max) {
                        max = diff;
                    }
                }
            }

            // Shift all nodes in the cluster by the delta.

            for (TSNode node : (List<TSNode>) cluster) {
                positions.setNodeValue(node, positions.getNodeValue(node) + max);
            }
        }
    }

    /**
     * Builds one node per component, holding its list of input nodes, and one edge per cross edge.
     * Several cross edges between the same pair of components give parallel edges.
     */
    private TSGraph buildClusterGraph() {
        TSServiceInterruptHelper.isInterrupted();

        TSGraph graph = new TSGraph();
        Map map = new TSHashMap(getInputGraph().numberOfNodes());

        // Polls for interruption about once every 1000 items rather than once per item.
        int countdown = 1000;
        // Add nodes for all the clusters.

        for (List nodeGroup : (List<List>) clusters.getGroups()) {
            TSNode node = graph.addNode();

            node.setUserObject(nodeGroup);

            for (Object o : nodeGroup) {
                map.put(o, node);

                if (countdown < 0) {
                    TSServiceInterruptHelper.isInterrupted();

                    countdown = 1000;
                }
                countdown--;
            }
        }

        // Add cluster edges corresponding to all inter-cluster edges.

        for (TSEdge edge : (List<TSEdge>) crossEdges) {
            graph.addEdge((TSNode) map.get(edge.getSourceNode()), (TSNode) map.get(edge.getTargetNode()));

            if (countdown < 0) {
                TSServiceInterruptHelper.isInterrupted();

                countdown = 1000;
            }
            countdown--;
        }

        return graph;
    }

    // Balance Edges
    // ------------------------------------------------------------------------------

    private void balanceEdges() {
        initWorkGraph();

        sources = new UniqueQueue(getInputGraph().nodes());
        sinks = new UniqueQueue();

        // Process sources and sinks until both lists are empty.

        while (!sources.isEmpty() || !sinks.isEmpty()) {
            List out = null;

            if (!sources.isEmpty()) {
                out = ((TSNode) sources.dequeue()).outEdges();
            } else {
                out = ((TSNode) sinks.dequeue()).inEdges();
            }

            // Relax all the edges of the current node.

            relaxEdges(out);
        }
    }

    /**
     * Mirrors every input node with no edges; each mirror's user object is its input node. Tree
     * edges are added later, at most one into each mirror.
     */
    private void initWorkGraph() {
        workGraph = new TSGraph();
        nodeMirror = new TSHashMap(getInputGraph().numberOfNodes());

        // Build and initialize the work graph.

        for (TSNode node : (List<TSNode>) getInputGraph().nodes()) {
            TSNode mirror = workGraph.addNode();

            mirror.setUserObject(node);
            nodeMirror.put(node, mirror);
        }
    }

    private void relaxEdges(List edges) {
        for (TSEdge edge : (List<TSEdge>) edges) {
            double length = positions.getEdgeValue(edge);

            // Ignore edges that are already satisfied.

            if (!(positions.getNodeValue(edge.getSourceNode()) + length > positions.getNodeValue(edge.getTargetNode()))) {
                // Only an edge whose source value plus edge value exceeds its target value is
                // handled; equality counts as satisfied.
                continue;
            }

            // Check for a path from target to source.

            List path = findPath(edge.getTargetNode(), edge.getSourceNode());

            // Null means the edge's source is its target or lies in the target's subtree, so the
            // edge would close a cycle and the cycle's slack is adjusted instead.
            if (path == null) { // There is no path from target to source.
                pushSlack(edge);
            } else { // There is a path from target to source.
                // Otherwise the list holds the target and its whole subtree, which are placed
                // under this edge as their new tree edge.
                replaceTreeEdge(edge, path);
            }
        }
    }

    /**
     * Breadth-first walk of the work tree from source. Returns null when target is source or one
     * of its descendants; otherwise returns source followed by all its descendants. The walk ends
     * because the work graph stays a forest: a tree edge is only added when its source is not
     * below its target.
     */
    private List findPath(TSNode source, TSNode target) {
        List paths = null;

        if (source == target) {
            return null;
        }

        // Compute the paths from the current node to all other
        // nodes.

        List outs = ((TSNode) nodeMirror.get(source)).outEdges();

        if (!outs.isEmpty()) {
            paths = new TSArrayList();

            // Pass 1 - Add all direct descendants.

            Iterator i = outs.iterator();
            Object user = null;

            paths.add(source);

            while (i.hasNext()) {
                user = ((TSNode) ((TSEdge) i.next()).getTargetNode().getUserObject());

                // Check for cycle.

                if (user == target) {
                    return null;
                }
                paths.add(user);
            }

            // Pass 2 - Add all descendants.

            for (int j = 1; j < paths.size(); j++) {
                TSNode node = (TSNode) paths.get(j);

                outs = ((TSNode) nodeMirror.get(node)).outEdges();

                if (!outs.isEmpty()) {
                    for (TSEdge edge : (List<TSEdge>) outs) {
                        user = ((TSNode) edge.getTargetNode().getUserObject());
                        // Check for cycle.

                        if (user == target) {
                            return null;
                        }
                        paths.add(user);
                    }
                }
            }
        } else {
            paths = new TSArrayList(1);
            paths.add(source);
        }

        return paths;
    }

    /**
     * Same walk as findPath without the target check. The node comes first, so every parent
     * precedes its children.
     */
    private List collectDescendants(TSNode node) {
        List children = new TSArrayList();

        children.add(node);

        for (int i = 0; i < children.size(); i++) {
            TSNode child = (TSNode) children.get(i);
            TSNode mirror = (TSNode) nodeMirror.get(child);

            if (mirror.outDegree() > 0) {
                for (TSEdge edge : (List<TSEdge>) mirror.outEdges()) {
                    children.add(edge.getTargetNode().getUserObject());
                }
            }

        }

        return children;
    }

    /**
     * Only called when the edge's target is an ancestor of, or equal to, its source in the work
     * tree, so the upward walk reaches it. The cycle lists the tree edges from target down to
     * source, with this edge last. r sums edge lengths and delta sums current edge values.
     */
    private void pushSlack(TSEdge edge) {
        TSServiceInterruptHelper.isInterrupted();

        TSNode source = (TSNode) nodeMirror.get(edge.getSourceNode()); // The source in the
                                                                    // work graph.

        TSNode target = (TSNode) nodeMirror.get(edge.getTargetNode()); // The target in the
                                                                    // work graph.

        double r = weights.getEdgeLength(edge);
        double delta = positions.getEdgeValue(edge);
        DoubleEndedList cycle = new LinkedObjectList();

        cycle.add(edge);

        // Compute the sum of all edge weights and slack.

        for (TSNode node = source; node != target; node = node.inEdge().getSourceNode()) {
            TSEdge cycleEdge;
            cycleEdge = (TSEdge) node.inEdge().getUserObject();
            r += weights.getEdgeLength(cycleEdge);
            delta += positions.getEdgeValue(cycleEdge);

            cycle.addFirst(cycleEdge);
        }

        TSNode top = null;

        // If the total length is not below the tolerance, every cycle edge holding more than its
        // length is cut back to its length. The subtree below the first cut tree edge is then
        // repositioned.
        if (r >= tolerance) {
            // Drain slack.

            for (TSEdge cycleEdge : (Iterable<TSEdge>) cycle) {
                // Drain all edge's slack.

                double slack = positions.getEdgeValue(cycleEdge);
                double spill = weights.getEdgeLength(cycleEdge);

                if (spill < slack) {
                    positions.setEdgeValue(cycleEdge, spill);

                    if (top == null && cycleEdge != cycle.getLast()) {
                        top = cycleEdge.getTargetNode();
                    }
                }
            }
        } else {
            // If the total length is negative and the total value positive, distributeSlack
            // spreads the value, and the subtree below the top of the cycle is repositioned.
            if (delta > 0) { // We have positive slack in the cycle
                distributeSlack(cycle, delta, r);

                if (cycle.size() > 1) {
                    top = ((TSEdge) cycle.getFirst()).getTargetNode();
                }
            }
        }

        // compute the new positions for all affected nodes.

        if (top != null) {
            // top is always the target of a tree edge, so every affected node has an in-edge. The
            // breadth-first order updates parents before children.
            List affected = collectDescendants(top);

            // Update the node positions of all affected nodes.

            for (Object o : affected) {
                TSEdge inedge = (TSEdge) ((TSNode) nodeMirror.get(o)).inEdge().getUserObject();

                positions.setNodeValue((TSNode) o,
                        positions.getNodeValue(inedge.getSourceNode()) + positions.getEdgeValue(inedge));
            }

            // Enqueue the affected nodes as sinks.

            sinks.enqueueAll(affected);
        }
    }

    /**
     * Precondition: net is below the tolerance, hence negative. Edge slack is value minus length.
     * Edges are taken largest slack first until their slack covers thresh = slack + (-net)/30;
     * then each taken edge gets its length plus an equal share of the excess. Example: net -3,
     * slack 6 and slacks 5, 3, 1 give thresh 6.1. After 5 and 3 the share is 0.95, which is below
     * 1, so the third edge joins and the share becomes (9 - 6.1)/3, about 0.97.
     */
    private void distributeSlack(List cycle, double slack, double net) {
        // Compute tie-breaker values for each edge. The tie breaker will be edge
        // slack less edge weight.

        final Map slacks = new TSHashMap(cycle.size());

        for (TSEdge edge : (List<TSEdge>) cycle) {
            double len = weights.getEdgeLength(edge);
            double skew = positions.getEdgeValue(edge);

            slacks.put(edge, new Double(skew - len));
        }

        // Sort the edges by slack.

        List edges = new TSArrayList(cycle);

        TSSort.sort(edges, new Comparator() {
            public int compare(Object o1, Object o2) {
                // The negated comparison sorts by descending slack.
                return -((Double) slacks.get(o1)).compareTo((Double) slacks.get(o2));
            }
        });

        // Start with the edge with the most slack and keep adding more edges
        // (as determined by the delta) until this amount is found.

        int count = 0;
        // The slacks sum to slack - net, which exceeds thresh when net is negative, so thresh is
        // reached before the iterator runs out, up to rounding.
        double curr = 0;
        double thresh = slack + (-net) / 30.0;
        Iterator i = edges.iterator();
        TSEdge edge = (TSEdge) i.next();

        while (edge != null) {
            // Add the next edge in our sort order to
            // the list of slack considered.

            count++;
            curr += ((Double) slacks.get(edge)).doubleValue();

            // Check to see if we have enough slack.

            if (curr >= thresh) {
                // Drain the excess evenly from the edges considered so far. However,
                // the delta that is missing to balance all of these edges might
                // be larger than some of the following edges. We must
                // assess these cases by including each edge in the sort
                // order and check to see if the delta decreases when we add
                // that edge.

                double delta = (curr - thresh) / count;
                TSEdge next = null;
                double slack2 = 0.0;

                if (i.hasNext()) {
                    next = (TSEdge) i.next();
                    slack2 = ((Double) slacks.get(next)).doubleValue();
                }

                // If delta is lower, consider the next edge.

                if (next != null && delta < slack2) {
                    // next has already been taken from the iterator, so the loop adds its slack
                    // without advancing again.
                    edge = next;
                    continue;
                } else { // Delta cannot be decreased by considering additional
                    // edges.

                    // Drain the computed amount from all affected edges.

                    Iterator j = edges.iterator();

                    // Sets exactly the first count edges in sorted order and stops at the last
                    // edge counted.
                    while (true) {
                        TSEdge affected = (TSEdge) j.next();
                        double len = weights.getEdgeLength(affected);

                        positions.setEdgeValue(affected, len + delta);

                        // Break out when we have processed all affected edges.

                        if (affected == edge) {
                            break;
                        }
                    }

                    // We are done pushing slack. Set the current edge
                    // to null, so we fall out of the loop.

                    edge = null;
                }
            } else {
                // Move to the next edge.

                edge = (TSEdge) i.next();
            }
        }
    }

    /**
     * Dropping the target's old tree edge keeps at most one in-edge per mirror. affected is the
     * target followed by its subtree in breadth-first order, so each node is placed after its tree
     * parent. The nodes are requeued as sources so their out-edges are checked again.
     */
    private void replaceTreeEdge(TSEdge edge, List affected) {
        TSNode source = (TSNode) nodeMirror.get(edge.getSourceNode()); // The source in the
                                                                    // work graph.

        TSNode target = (TSNode) nodeMirror.get(edge.getTargetNode()); // The target in the
                                                                    // work graph.

        // Remove the current tree edge of the target.

        if (target.inDegree() != 0) {
            workGraph.remove(target.inEdge());
        }

        // Add the new tree edge.

        TSEdge treeedge = workGraph.addEdge(source, target);

        treeedge.setUserObject(edge);

        // Compute the new node positions for all affected nodes.

        for (Object o : affected) {
            TSEdge inedge = (TSEdge) ((TSNode) nodeMirror.get(o)).inEdge().getUserObject();

            TSNode from = inedge.getSourceNode();

            positions.setNodeValue((TSNode) o, positions.getNodeValue(from) + positions.getEdgeValue(inedge));
        }

        sources.enqueueAll(affected);
    }
}
