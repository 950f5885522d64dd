package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

/**
 * Makes a graph acyclic by reversing a subset of its edges. It works on copies of the edges, and
 * only the reversal flags and lists are carried back to the original edges.
 */
public class CycleRemover extends PathAlgorithm {
    public CycleRemover() {
        initialize();
    }

    private void initialize() {

    }

    @Override
    protected int validate() {
        // The input is checked first, so when both input and output are missing the code is 1.
        if (getInputData() == null)
            return 1;
        else if (getOutputData() == null)
            return 3;
        else
            return 0;
    }

    @Override
    protected void resetResult() {
        // Clears everything a previous run left in the output, so that a rerun starts with no
        // reversed edges. The graph may still be null before the first save.
        ReductionOutput output = (ReductionOutput) getOutputData();
        TSGraph graph = output.getGraph();

        output.getReversedEdges().clear();
        output.getNodeEdges().clear();

        // reset the edge reversed array
        if (graph != null) {
            for (TSEdge edge : (List<TSEdge>) graph.edges()) {
                output.setReversed(edge, false);
            }
        }
    }

    @Override
    protected void release() {
    }

    /**
     * Makes the input graph acyclic by reversing a subset of its edges.
     * When the reduction level is positive, the graph is split into strongly connected
     * components and each component is reduced, made acyclic and restored separately.
     * The reversed edges are recorded in the working state.
     */
    @Override
    protected int runShortestPath() {
        // Reduction level 0 handles the whole graph with no reductions. A level above 0 splits the
        // graph into strongly connected components and reduces each one. A level above 1 also
        // turns back reversals that are not needed. Sub-steps that fail set result code 99 but do
        // not stop the run.
        TSGraph graph = getGraph();
        WorkingGraphState state = (WorkingGraphState) getModel();
        ReductionInput input = (ReductionInput) getInputData();

        // set up graph
        setUpGraph();

        // split the graph into strongly connected components
        if (input.getReductionLevel() > 0) {
            reduceByComponents();

        }
        // handle the whole graph at once
        else {
            // build a list of edges
            TSDList edges = new TSDList();
            // The edges are copied into a separate list, so buildSubgraph does not walk the live
            // edge list of the graph.
            edges.addAll(graph.edges());

            // build a graph with copy of node/edge structure
            TSGraph subgraph = buildSubgraph(edges);

            // make the copy acyclic
            reduceGraph(subgraph);

            // This maps the flags on the copies back to the original edges. It must run after
            // reduceGraph has restored every reduction, so that the flags sit on the edges that
            // correspond to originals.
            recordReversedEdges(subgraph);
        }

        return state.getReturnCode();
    }

    /**
     * Calls reduceGraph for every strongly connected component separately.
     */
    private void reduceByComponents() {
        TSGraph graph = getGraph();
        WorkingGraphState state = (WorkingGraphState) getModel();
        ReductionInput input = (ReductionInput) getInputData();
        // Construct grouper and set the graph to work on:
        LevelGrouper grouper = new LevelGrouper();

        // set a  strongly connected algorithm to work on this graph:
        UnnamedGraph wrapper = new UnnamedGraph(graph);
        grouper.setInputData(wrapper);

        // Specify component decomposition as the output:
        ComponentDecomposition decomposition = new ComponentDecomposition();
        grouper.setOutputData(decomposition);

        // Execute the Component Decomposition Algorithm:
        int rc = grouper.run();
        // The components are still processed after a failure, so the output may hold partial
        // results together with code 99.
        if (rc != 0) {
            state.setReturnCode(99);
            TSSystem.println("Error in SCC alg. Return code = " + rc, TSSystem.DEBUG_ERROR);
        }

        // get list of components
        Iterator iterator = ((TSDList) decomposition.getComponents()).iterator();

        // Clean up:
        wrapper.dispose();
        decomposition.dispose();

        while (iterator.hasNext()) {
            List component = (List) iterator.next();

            // Empty components are skipped, because buildSubgraph would return null for them.
            if (component.size() > 0) {
                TSGraph subgraph = buildSubgraph(component);

                reduceGraph(subgraph);

                // Pruning runs only after all reductions on this component have been restored, so
                // it sees the copy's full edge set.
                if (input.getReductionLevel() > 1) {
                    removeUnnecessaryReversals(subgraph);
                }
                recordReversedEdges(subgraph);
            }
        }
    }

    /**
     * Copies the edges in the list as well as their end nodes into a separate graph.
     * @param edges the edges to copy
     * @return subgraph the constructed graph, or null if the list is empty.
     */
    private TSGraph buildSubgraph(List edges) {
        // The node copy map is shared by every subgraph built in this run. A node that already has
        // a copy is reused and not copied again.
        WorkingGraphState state = (WorkingGraphState) getModel();

        Iterator iterator = edges.iterator();

        TSNode node1;
        TSNode node2;
        TSEdge edge;
        TSEdge srcEdge;

        TSGraph subgraph = null;
        if (edges.size() > 0) {
            subgraph = new TSGraph();
            // The subgraph is registered in the state only when there is at least one edge. An
            // empty list gives null and registers nothing.
            state.getGraphs().add(subgraph);
        }

        while (iterator.hasNext()) {
            // get edge
            edge = (TSEdge) iterator.next();
            // get source node and target nodes
            TSNode sourceNode = edge.getSourceNode();
            TSNode targetNode = edge.getTargetNode();

            // build node objects for the subgraph
            if (state.getCopyNode(sourceNode) == null) {
                node1 = subgraph.addNode();
                // Names are copied only for the debug printouts.
                if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG))
                    node1.setName(sourceNode.getName());
                state.setOriginalNode(node1, sourceNode);
                state.setCopyNode(sourceNode, node1);
            }

            if (state.getCopyNode(targetNode) == null) {
                node1 = subgraph.addNode();
                if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG))
                    node1.setName(targetNode.getName());
                state.setOriginalNode(node1, targetNode);
                state.setCopyNode(targetNode, node1);
            }

            // build edge object for subgraph
            srcEdge = subgraph.addEdge(state.getCopyNode(sourceNode), state.getCopyNode(targetNode));

            // Both directions are mapped. recordReversedEdges goes from copy to original, and
            // other lookups go from original to copy.
            state.setOriginalEdge(srcEdge, edge);
            state.setCopyEdge(edge, srcEdge);
        }
        return subgraph;
    }

    /**
     * Reduces the graph if the reduction level is positive, makes it acyclic
     * and then undoes the reductions.
     * @param graph the graph to make acyclic
     */
    private void reduceGraph(TSGraph graph) {
        ReductionInput input = (ReductionInput) getInputData();

        // apply the reductions
        if (input.getReductionLevel() > 0) {
            // reduceIteratively changes the graph in place and returns the same object.
            graph = reduceIteratively(graph);
        }

        // reverse edges to make the graph acyclic
        makeAcyclic(graph);

        // restore the graph
        if (input.getReductionLevel() > 0) {
            // This must come after makeAcyclic, because each restore step reads the reversal flag
            // of the edge that replaced the originals.
            restoreReductions(graph);
        }
    }

    /**
     * Collects candidates for multi edge, opposite edge and degree two node reductions
     * and applies reductions until no candidate is left, updating the candidate lists after each step.
     * @param graph the graph to reduce
     * @return graph
     */
    private TSGraph reduceIteratively(TSGraph graph) {
        // count is the total size of the three candidate lists. Each pass uses one candidate and
        // adds the net change that updateCandidates reports. Example: 2 multi edges, 1 opposite
        // edge and 0 nodes give 3. After one multi edge reduction that creates no new candidates,
        // count is 2.
        WorkingGraphState state = (WorkingGraphState) getModel();

        // lists used in the cycle removal procedure
        // multi edges in the graph
        TSDList multiEdges = new TSDList();
        // edges that have an opposite edge
        TSDList oppositeEdges = new TSDList();
        // nodes with one in edge and one out edge
        TSDList nodes2D = new TSDList();

        int i = 0;
        collectReductionCandidates(graph, multiEdges, oppositeEdges, nodes2D);

        int count = multiEdges.size() + oppositeEdges.size() + nodes2D.size();

        // print graph at this point
        int opCount = 0;

        //while there are objects to reduce continue
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            printGraphState(graph, opCount);
        }

        // This only ends correctly if count stays equal to the sum of the list sizes, because
        // applyNextReduction does nothing once all lists are empty.
        while (count > 0) {
            // the graph is changed by the reductions
            state.setChanged(true);
            // apply next cycle removal method
            applyNextReduction(multiEdges, oppositeEdges, nodes2D);
            // update data structures
            count--;
            count += updateCandidates(multiEdges, oppositeEdges, nodes2D);

            // print graph at this point
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
                opCount++;
                printGraphState(graph, opCount);
            }
        }
        return graph;
    }

    private void printGraphState(TSGraph graph, int opCount) {
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            WorkingGraphState state = (WorkingGraphState) getModel();
            TSSystem.println("Graph after operation number " + opCount, TSSystem.DEBUG_DEBUG);
            for (TSNode node : (List<TSNode>) graph.nodes()) {
                TSSystem.println("node: " + state.getOriginalNode(node).getName(), TSSystem.DEBUG_DEBUG);
            }
            for (TSEdge edge : (List<TSEdge>) graph.edges()) {
                TSSystem.println("edge: " + state.getOriginalNode(edge.getSourceNode()).getName() + ", " + state.getOriginalNode(edge.getTargetNode()).getName(), TSSystem.DEBUG_DEBUG);
            }
        }
    }

    /**
     * Fills the three candidate lists for the reductions.
     *
     * @param graph normally the Working copy in reduceGraph
     * @param multiEdges output List of all edges that lead to multi edge reductions
     * @param oppositeEdges output List of all edges that lead to opposite edge reductions
     * @param nodes2D output List of all nodes that lead to degree two node reductions
     */
    private void collectReductionCandidates(TSGraph graph, TSDList multiEdges, TSDList oppositeEdges, TSDList nodes2D) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        // iterate over all edges to determine state
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            // Only one edge of each parallel bundle is listed. The other edges of the bundle are
            // marked so they are skipped. Example: three edges a->b give one candidate.
            if (!state.isTouched(edge)) {
                // if edge has not been marked then find parallel edges and mark them
                boolean multi = false;
                TSNode sourceNode = edge.getSourceNode();
                TSNode targetNode = edge.getTargetNode();
                for (TSEdge outEdge : (List<TSEdge>) sourceNode.outEdges()) {
                    // for all other edges that lead to the target node - mark as not a candidate and mark parallel edge
                    if (outEdge != edge) {
                        if (outEdge.getTargetNode() == targetNode) {
                            state.setTouched(outEdge, true);
                            multi = true;
                        }
                    }

                }
                if (multi) {
                    multiEdges.add(edge);
                }

            }
        }

        // re-initialize boolean list
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            // The marks are cleared so the opposite edge pass starts fresh. The marks set by that
            // pass are not cleared here.
            state.setTouched(edge, false);
        }

        // for all edges (v1, v2): if edge (v2, v1) exists, the edge is a candidate
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            if (!state.isTouched(edge)) {
                boolean opposite = false;
                for (TSEdge outEdge : (List<TSEdge>) edge.getTargetNode().outEdges()) {
                    if (outEdge.getTargetNode() == edge.getSourceNode()) {
                        opposite = true;
                        // Each edge (v, u) is marked, so every opposite pair is listed only once,
                        // through its first edge.
                        state.setTouched(outEdge, true);
                    }
                }
                if (opposite) {
                    oppositeEdges.add(edge);
                }
            }
        }

        // add nodes2D
        for (TSNode node : (List<TSNode>) graph.nodes()) {
            if (node.inDegree() == 1 && node.outDegree() == 1) {
                // When the in edge comes from the same node the out edge goes to, reducing this
                // node would add a self loop on that neighbour.
                if (node.inEdge().getSourceNode() == node.outEdge().getTargetNode()) {
                    // avoid 2 cycle in the node's in/out directions
                    continue;
                }
                nodes2D.add(node);
            }
        }
    }

    /**
     * Always takes the head of the highest priority non-empty list: multi edges, then opposite
     * edges, then degree two nodes. updateCandidates removes index 0 of the same list, so both
     * methods must keep this order.
     */
    private void applyNextReduction(TSDList multiEdges, TSDList oppositeEdges, TSDList nodes2D) {
        // apply next heuristic
        if (multiEdges.size() > 0) {
            reduceMultiEdge((TSEdge) multiEdges.get(0));
        } else if (oppositeEdges.size() > 0) {
            reduceOppositeEdge((TSEdge) oppositeEdges.get(0));
        } else if (nodes2D.size() > 0) {
            reduceDegreeTwoNode((TSNode) nodes2D.get(0));
        }
    }

    /** Updates the candidate lists after the last reduction.
     * Returns the change of the total number of candidates.
     *
     * @param multiEdges  list containing the multi edges that are candidates for reduction
     * @param oppositeEdges  list containing the opposite edges that are candidates for reduction
     * @param nodes2D  list containing the degree two nodes that are candidates for reduction
     * @return change of the number of candidates
     */
    private int updateCandidates(TSDList multiEdges, TSDList oppositeEdges, TSDList nodes2D) {
        // The step type written by the reduce methods decides the update: 1 is a multi edge, 2 is
        // an opposite pair and 3 is a degree two node.
        SearchState step = ((WorkingGraphState) getModel()).peekAction();
        // update count
        int count = 0;
        // update multiEdges list
        if (step.getState() == 1) {
            // remove multi edge from list because it has been reduced
            multiEdges.remove(0);
            int decrCount = 0;
            // delete opposite edges from list
            for (TSEdge edge : (Iterable<TSEdge>) step.getPath()) {
                // The merged edges may have been listed as opposite candidates. If any were, the
                // single merged edge takes their place as one candidate.
                if (oppositeEdges.remove(edge)) {
                    count--;
                    decrCount++;
                }
            }
            if (decrCount > 0) {
                // add opposite edge to list
                oppositeEdges.add(step.getEdge());
                count++;
            }
            // add 2D nodes
            count += collectDegreeTwoNodes(step.getEdge(), nodes2D);

        } else if (step.getState() == 2) {
            // remove this opposite edge from list
            oppositeEdges.remove(0);
            // delete multi edges from list
            Iterator iterator = step.getPath().iterator();
            TSEdge edge = null;
            while (iterator.hasNext()) {
                edge = (TSEdge) iterator.next();
                if (multiEdges.remove(edge)) {
                    count--;
                }
            }

            // edge is the last edge in the path, which is the opposite edge. It has the same two
            // end nodes as the removed pair.
            count += collectDegreeTwoNodes(edge, nodes2D);
        } else if (step.getState() == 3) {
            // Delete 2D Node from list
            nodes2D.remove(0);

            // add possible 2D edge types
            TSEdge edge = step.getEdge();
            TSNode sourceNode = edge.getSourceNode();
            TSNode targetNode = edge.getTargetNode();

            // check for multiplicity
            Iterator edgeIter = sourceNode.outEdges().iterator();
            int k = 0;
            TSEdge otherEdge;
            // This counts the other parallel edges up to 2. Exactly 1 means a new bundle, with the
            // new edge as its candidate. 2 or more means the bundle already had parts before this
            // step.
            while (edgeIter.hasNext() && k < 2) {
                otherEdge = (TSEdge) edgeIter.next();
                if (otherEdge != edge) {
                    if (otherEdge.getSourceNode() == sourceNode) {
                        if (otherEdge.getTargetNode() == targetNode) {
                            k++;
                        }
                    }
                }
            }
            edgeIter = sourceNode.inEdges().iterator();
            otherEdge = null;
            while (edgeIter.hasNext() && otherEdge == null) {
                TSEdge inEdge = (TSEdge) edgeIter.next();
                if (inEdge.getTargetNode() == sourceNode) {
                    if (inEdge.getSourceNode() == targetNode) {
                        otherEdge = inEdge;
                    }
                }
            }
            if (k == 1) {
                multiEdges.add(edge);
                count++;
            }
            // The new edge counts as an opposite candidate only when it is not already part of a
            // parallel bundle.
            if (k == 0 && otherEdge != null) {
                oppositeEdges.add(edge);
                count++;
            }

            // delete possible 2D nodes
            if (nodes2D.remove(sourceNode)) {
                count--;
            }
            if (nodes2D.remove(targetNode)) {
                count--;
            }

            count += collectDegreeTwoNodes(edge, nodes2D);
        }

        return count;
    }

    /** Add 2D nodes to nodes2D list for the two end points of edge and return the number of added nodes.
     * Do not include nodes that would result in 2 cycles
     *
     * @param edge  edge whose end points are checked
     * @param nodes2D  list containing the degree two nodes that are candidates for reduction
     * @return count
     */
    private int collectDegreeTwoNodes(TSEdge edge, TSDList nodes2D) {
        // Returns 0 to 2. A node is added when it has exactly one in edge and one out edge and
        // those edges do not form a 2-cycle with one neighbour.
        TSNode sourceNode = edge.getSourceNode();
        TSNode targetNode = edge.getTargetNode();

        int count = 0;
        if (sourceNode.inDegree() == 1 && sourceNode.outDegree() == 1) {
            if (sourceNode.inEdge().getSourceNode() == sourceNode.outEdge().getTargetNode()) {
                // avoid 2 cycle in the sourceNode's in/out directions
            } else {
                // add node
                nodes2D.add(sourceNode);
                count++;
            }
        }
        if (targetNode.inDegree() == 1 && targetNode.outDegree() == 1) {
            if (targetNode.outEdge().getTargetNode() == targetNode.inEdge().getSourceNode()) {
                // avoid 2 cycle in the targetNode's in/out directions
            } else {
                // add node
                nodes2D.add(targetNode);
                count++;
            }
        }
        return count;
    }

    /**
     * Combine the weights from all multi edges into the new edge between v1 and v2.
     *
     * @param edge one of the multi edges
     */
    private void reduceMultiEdge(TSEdge edge) {
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            TSSystem.println("multi edge reduction: " + edge.getSourceNode().getName() + ", " + edge.getTargetNode().getName(), TSSystem.DEBUG_DEBUG);
        }

        WorkingGraphState state = (WorkingGraphState) getModel();
        SearchState step = new SearchState();

        // sum weights
        TSNode sourceNode = edge.getSourceNode();
        TSNode targetNode = edge.getTargetNode();

        // The given edge is among these out edges, so its weight is included. Example: weights 2
        // and 3 give a merged weight of 5.
        Iterator iterator = sourceNode.outEdges().iterator();
        // Sum
        int weight = 0;
        TSEdge edge1;
        TSDList path = step.getPath();
        TSGraph ownerGraph = edge.getOwnerGraph();
        while (iterator.hasNext()) {
            edge1 = (TSEdge) iterator.next();
            if (edge1.getTargetNode() == targetNode) {
                path.add(edge1);
                weight += state.getWeight(edge1);
            }
        }
        // delete old multiple edges
        for (TSEdge edge2 : (Iterable<TSEdge>) path) {
            // The edges are removed, not discarded, so restoreMultiEdges can insert the same
            // objects again.
            ownerGraph.remove(edge2);
        }
        // and add the reduced version
        edge1 = ownerGraph.addEdge(sourceNode, targetNode);
        // set weight
        state.setWeight(edge1, weight);

        // update state
        step.setState(1);
        step.setEdge(edge1);
        state.pushAction(step);
    }

    /** Replaces the edge and its opposite edge by one edge in the direction of the
     * higher weight, weighted with the difference of the two weights.
     * No edge is added if both weights are equal.
     *
     * @param edge edge that has an opposite edge
     */
    private void reduceOppositeEdge(TSEdge edge) {
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            TSSystem.println("opposite edge reduction: " + edge.getSourceNode().getName() + ", " + edge.getTargetNode().getName(), TSSystem.DEBUG_DEBUG);

        }

        WorkingGraphState state = (WorkingGraphState) getModel();
        SearchState step = new SearchState();

        TSGraph ownerGraph = edge.getOwnerGraph();

        // get opposite edge (v2,v1)
        TSEdge edge2 = ownerGraph.getEdge(edge.getTargetNode(), edge.getSourceNode());

        // get weights of the edges
        int w1 = state.getWeight(edge);
        int w2 = state.getWeight(edge2);

        // save both edges to the state in case they have to be restored later
        TSDList path = step.getPath();
        // The order matters: index 0 is the candidate edge and index 1 is its opposite, and
        // restoreOppositeEdges reads them by index.
        path.add(edge);
        path.add(edge2);

        // Add an edge in the direction of the higher weight
        TSEdge newEdge = null;
        TSNode sourceNode = edge.getSourceNode();
        TSNode targetNode = edge.getTargetNode();

        // Example: w1 = 5 and w2 = 3 give one edge u->v with weight 2. With equal weights no edge
        // is added and the step's edge stays null.
        if (w1 < w2) {
            newEdge = ownerGraph.addEdge(targetNode, sourceNode);
            state.setWeight(newEdge, w2 - w1);
            step.setEdge(newEdge);
        } else if (w1 > w2) {
            newEdge = ownerGraph.addEdge(sourceNode, targetNode);
            state.setWeight(newEdge, w1 - w2);
            step.setEdge(newEdge);
        }
        // delete both original edges
        ownerGraph.remove(edge);
        ownerGraph.remove(edge2);

            // update state
        step.setState(2);

        state.pushAction(step);
    }

    /** Add an edge between the in node and the out node, weighted with the minimum
     * of the weights of the two edges incident to the node.
     * Delete node and edges incident to it.
     *
     * @param node node with one in edge and one out edge
     */
    private void reduceDegreeTwoNode(TSNode node) {
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            TSSystem.println("degree two node reduction: " + node.getName(), TSSystem.DEBUG_DEBUG);
        }

        WorkingGraphState state = (WorkingGraphState) getModel();
        SearchState step = new SearchState();

        // build list of edges adjacent to the 2D node for later restoration
        TSEdge inEdge;
        TSEdge outEdge;
        TSNode inNode;
        TSNode outNode;
        TSDList path = step.getPath();

        inEdge = node.inEdge();
        outEdge = node.outEdge();
        // Index 0 is the in edge and index 1 is the out edge, and restoreDegreeTwoNode reads them
        // in that order.
        path.add(inEdge);
        path.add(outEdge);

        TSGraph ownerGraph = node.getOwnerGraph();

        int wIn = state.getWeight(inEdge);
        int wOut = state.getWeight(outEdge);

        // The new edge gets the smaller of the two weights. Example: 4 and 7 give 4.
        int weight = wOut;

        if (wIn < wOut) {
            weight = wIn;
        }

        // delete node
        ownerGraph.remove(node);

        // add an edge between the nodes connected to the deleted node
        inNode = inEdge.getSourceNode();
        outNode = outEdge.getTargetNode();
        TSEdge newEdge = ownerGraph.addEdge(inNode, outNode);
        // set weight of new edge
        state.setWeight(newEdge, weight);

        // update state
        step.setNode(node);
        step.setEdge(newEdge);
        step.setState(3);
        state.pushAction(step);
    }

    /** Uses the topological heuristic when the graph has not been changed by reductions,
     * otherwise calls the cycle remover recursively.
     *
     */
    private void makeAcyclic(TSGraph graph) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        // A graph changed by reductions is solved by a nested CycleRemover. An unchanged graph
        // uses the weighted topological order directly.
        if (!state.isChanged()) {
            makeAcyclicByOrder(graph);
        } else {
            makeAcyclicRecursively(graph);
        }
    }

    /** Calls a topological heuristic to find the order and reverses the edges that point backwards.
     *
     * @param graph the graph to make acyclic
     */
    private void makeAcyclicByOrder(TSGraph graph) {
        WorkingGraphState state = (WorkingGraphState) getModel();

        // Construct topological sort algorithm
        TopologicalSortStep sort = new TopologicalSortStep();
        EdgeValueGraph valueGraph = new EdgeValueGraph(graph);
        NodeValueGraph orderGraph = new NodeValueGraph();

        // set up the algorithm and its input
        sort.setNested(true);
        sort.setInputData(valueGraph);

        // Specify output object:
        sort.setOutputData(orderGraph);

        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            // The edge weights are passed to the sort as edge values. Merged edges carry the
            // summed weights.
            valueGraph.setEdgeValue(edge, state.getWeight(edge));
        }

        // Execute Algorithm:
        int rc = sort.run();
        if (rc != 0) {
            state.setReturnCode(99);
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_ERROR)) {
                TSSystem.println("Error in topological heuristic alg. Return code = " + rc, TSSystem.DEBUG_ERROR);
            }
        }

        // Clean up:
        valueGraph.dispose();

        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            TSSystem.println("out degree first: " + countBackwardEdges(graph, orderGraph) + " edges", TSSystem.DEBUG_DEBUG);
        }

        // reverse all edges that point backwards in the order
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            // Only edges whose source comes strictly later in the order are flipped. Nodes with
            // equal order keep their edges as they are.
            if (orderGraph.getNodeValue(edge.getSourceNode()) > orderGraph.getNodeValue(edge.getTargetNode())) {
                // mark edge as being reversed
                state.setReversed(edge, true);

                // reverse edge: swap source and target nodes
                TSNode sourceNode = edge.getSourceNode();
                TSNode targetNode = edge.getTargetNode();

                TSNode temp;
                temp = sourceNode;
                edge.setSourceNode(targetNode);
                edge.setTargetNode(temp);
            }
        }
        // Clean up:
        orderGraph.dispose();
    }

    /** Use CycleRemover again as a subprocess on the reduced graph.
     *
     * The state is updated based on the result of the recursive call.
     * @param graph the graph to make acyclic
     */
    private void makeAcyclicRecursively(TSGraph graph) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        ReductionInput input = (ReductionInput) getInputData();

        // Construct cycle remover algorithm
        CycleRemover remover = new CycleRemover();
        // The nested run gets the same reduction level, so it can reduce the already reduced graph
        // again.
        ReductionInput reductionInput = new ReductionInput(graph);
        ReductionOutput reductionOutput = new ReductionOutput();

        remover.setNested(true);

        // Specify the input and output:
        remover.setInputData(reductionInput);
        remover.setOutputData(reductionOutput);

        reductionInput.setReductionLevel(input.getReductionLevel());

        // Execute the Cycle Remover algorithm on a already reduced graph :
        int rc = remover.run();

        // Clean up:
        reductionInput.dispose();

        if (rc != 0) {
            state.setReturnCode(99);
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_ERROR)) {
                TSSystem.println("Error in recursive call. Return code = " + rc, TSSystem.DEBUG_ERROR);
            }
        }

        // These edges belong to this graph. They are flipped and flagged here so the restore steps
        // see the reversal.
        Iterator iterator = reductionOutput.getReversedEdges().iterator();

        while (iterator.hasNext()) {
            // mark edge as being reversed
            TSEdge edge = (TSEdge) iterator.next();
            state.setReversed(edge, true);

            // reverse edge: swap source and target nodes
            TSNode sourceNode = edge.getSourceNode();
            TSNode targetNode = edge.getTargetNode();

            TSNode temp;
            temp = sourceNode;
            edge.setSourceNode(targetNode);
            edge.setTargetNode(temp);
        }

        // Clean up:
        reductionOutput.dispose();
    }

    /** Counts the edges whose source node comes before the target node in the given order.
     *
     * @param graph the graph
     * @param orderGraph the order of the nodes
     * @return number of such edges
     */
    private int countBackwardEdges(TSGraph graph, NodeValueGraph orderGraph) {
        int backEdges = 0;
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            if (orderGraph.getNodeValue(edge.getSourceNode()) < orderGraph.getNodeValue(edge.getTargetNode())) {
                backEdges++;
            }
        }

        return backEdges;
    }

    /** Undo the reductions.
     * Reads the reduce actions from the stack and restores them
     * to the graph until the stack is empty.
     * @param graph the reduced graph
     */
    private void restoreReductions(TSGraph graph) {
        WorkingGraphState state = (WorkingGraphState) getModel();

        // print graph at this point
        int opCount = 1000;

        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            printGraphState(graph, opCount);
        }

        // for all actions in the stack
        while (!state.isActionStackEmpty()) {
            restoreReduction(graph, state.popAction());
            // print graph at this point
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
                opCount++;
                printGraphState(graph, opCount);
            }
        }
    }

    /** Undoes one reduction step, depending on its type.
     * @param graph the reduced graph
     * @param step the reduction to undo
     */
    private void restoreReduction(TSGraph graph, SearchState step) {
        // multi edge reduction
        if (step.getState() == 1) {
            TSSystem.println("restore multi edges:", TSSystem.DEBUG_DEBUG);

            restoreMultiEdges(graph, step);
        }

        // opposite / back edge reduction
        else if (step.getState() == 2) {
            TSSystem.println("restore opposite edges:", TSSystem.DEBUG_DEBUG);

            restoreOppositeEdges(graph, step);
        }

        // degree two node reduction
        else if (step.getState() == 3) {
            TSSystem.println("restore degree two nodes:", TSSystem.DEBUG_DEBUG);

            restoreDegreeTwoNode(graph, step);
        }
    }

    /** Undo the multi edge reduction by removing the merged
     * edge and restoring each original edge in the direction of the merged one.
     *
     * @param graph the reduced graph
     * @param step the multi edge reduction
     */
    private void restoreMultiEdges(TSGraph graph, SearchState step) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        // the merged edge
        TSEdge edge = step.getEdge();
        // make sure that the restored edge is oriented in the same direction as the current one
        // otherwise swap source and target node and write an entry into the reverse edge array
        boolean reversed = state.isReversed(edge);

        // restore original edges
        Iterator iterator = step.getPath().iterator();
        while (iterator.hasNext()) {
            TSEdge edge1 = (TSEdge) iterator.next();
            // The original edges take the direction of the merged edge, so a reversed merged edge
            // flips and flags each one of them.
            if (reversed) {

                TSNode sourceNode = edge1.getSourceNode();
                edge1.setSourceNode(edge1.getTargetNode());
                edge1.setTargetNode(sourceNode);
                state.setReversed(edge1, true);
            }

            graph.insert(edge1);
        }
        // delete the merged edge from the graph
        graph.discard(edge);
    }

    /** Undo the opposite edge reduction.
     * Removes the replacement edge, uses a path search between the end nodes of the
     * lower weighted edge to decide which of the two edges is reversed, and
     * reinserts both edges.
     *
     * @param graph the reduced graph
     * @param step the opposite edge reduction
     */
    private void restoreOppositeEdges(TSGraph graph, SearchState step) {
        WorkingGraphState state = (WorkingGraphState) getModel();

        TSDList path = step.getPath();

        TSEdge edge1 = (TSEdge) path.get(0);
        TSEdge edge2 = (TSEdge) path.get(1);
        TSEdge tempEdge = step.getEdge();
        TSNode sourceNode = edge1.getSourceNode();
        TSNode targetNode = edge1.getTargetNode();

        // order the edges so that edge1 has the lower weight
        if (state.getWeight(edge2) < state.getWeight(edge1)) {
            TSNode temp;
            temp = sourceNode;
            sourceNode = targetNode;
            targetNode = temp;
            TSEdge swapEdge = edge2;
            edge2 = edge1;
            edge1 = swapEdge;
        }

        if (tempEdge != null) {
            // The replacement edge is discarded before the search, so the search only sees other
            // edges.
            graph.discard(tempEdge);
        }

        // search for a path between the end nodes of the lower weighted edge
        ShortestPathStep shortestPathStep = new ShortestPathStep();
        PathSolver pathSolver = new PathSolver(graph);
        SearchResult2 result = new SearchResult2();
        shortestPathStep.setInputData(pathSolver);
        shortestPathStep.setOutputData(result);
        pathSolver.setUndirected(false);
        pathSolver.setSourceNode(sourceNode);
        pathSolver.setTargetNode(targetNode);
        int rc = shortestPathStep.run();

        // Clean up:
        pathSolver.dispose();
        if (rc != 0) {
            state.setReturnCode(99);
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_ERROR)) {
                TSSystem.println("Error in path exists alg. Return code = " + rc, TSSystem.DEBUG_ERROR);
            }
        }
        // Both edges end up pointing the same way. Example: edge1 is u->v and edge2 is v->u. If a
        // path u->v exists, edge2 is flipped so both point u->v and no cycle is closed. If no path
        // exists, the cheaper edge1 is flipped so both point v->u.
        if (!result.isSuccessful()) {
            TSNode tempNode = edge1.getSourceNode();
            edge1.setSourceNode(edge1.getTargetNode());
            edge1.setTargetNode(tempNode);
            // mark reversed edge for output
            state.setReversed(edge1, true);
        } else {
            TSNode tempNode = edge2.getSourceNode();
            edge2.setSourceNode(edge2.getTargetNode());
            edge2.setTargetNode(tempNode);
            // mark reversed edge for output
            state.setReversed(edge2, true);
        }

        // Clean up:
        result.dispose();
        // Reinsert edges:
        graph.insert(edge1);
        graph.insert(edge2);
    }

    /** Restore the degree two node from the state and saved edges.
     * If the edge that replaced the node and its two adjacent
     * edges was reversed, the adjacent edge with the lower weight is reversed.
     *
     * @param graph the reduced graph
     * @param step the degree two node reduction
     */
    private void restoreDegreeTwoNode(TSGraph graph, SearchState step) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        TSEdge tempEdge = step.getEdge();
        // check whether the replacement edge was reversed
        boolean reversed = state.isReversed(tempEdge);

        TSNode node = step.getNode();

        TSDList path = step.getPath();

        TSEdge edge1 = (TSEdge) path.get(0);
        TSEdge edge2 = (TSEdge) path.get(1);

        if (reversed) {
            // reverse the edge with the lower weight
            if (state.getWeight(edge1) < state.getWeight(edge2)) {
                TSNode sourceNode = edge1.getSourceNode();
                edge1.setSourceNode(edge1.getTargetNode());
                edge1.setTargetNode(sourceNode);
                // mark reversed edge for output
                state.setReversed(edge1, true);
            } else {
                TSNode sourceNode = edge2.getSourceNode();
                edge2.setSourceNode(edge2.getTargetNode());
                edge2.setTargetNode(sourceNode);
                // mark reversed edge for output
                state.setReversed(edge2, true);
            }
        }

        // restore node again
        graph.insert(node);

        // delete the added edge
        graph.discard(tempEdge);
    }

    /** Reverses back the reversed edges that are not necessary
     * to keep the graph acyclic, until no such edge is found.
     *
     * @param graph the acyclic graph
     */
    private void removeUnnecessaryReversals(TSGraph graph) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        TSNode sourceNode;
        TSNode targetNode;
        TSDList g_prime = new TSDList();
        // The scan works on a copy of the edge list, because the loop removes edges from the graph
        // and inserts them again.
        g_prime.addAll(graph.edges());

        // get list of reversed edges from results
        TSDList reversedEdges = state.getOutputEdges();

        boolean cycleExists = true;

        int i = 0;
        TSEdge stopEdge = null;
        // Each edge flagged as reversed is tested. If putting it back in its original direction
        // creates no cycle, it is turned back. Passes repeat until a pass turns back nothing.
        while (cycleExists) {
            cycleExists = false;
            // check all possible reversals and undo any that are not necessary:
            Iterator iterator = g_prime.iterator();
            boolean stop = false;
            while (iterator.hasNext() && !stop) {
                // get edge
                TSEdge edge = (TSEdge) iterator.next();
                if (edge == stopEdge) {
                    // Later passes only need to reach the last edge turned back. Edges after it
                    // were already checked in the same pass, after that change.
                    stop = true;
                }
                // if it was reversed in the result, check whether it is still necessary:
                if (state.isReversed(edge)) {
                    // remove edge from its original structure
                    sourceNode = edge.getSourceNode();
                    targetNode = edge.getTargetNode();
                    graph.remove(edge);

                    // create acyclicity check
                    CycleCheckStep step = new CycleCheckStep();
                    step.setNested(true);
                    EdgeEndpointView view = new EdgeEndpointView(graph);
                    step.setInputData(view);
                    CycleCheckResult result = new CycleCheckResult();
                    step.setOutputData(result);

                    // The check looks at an edge from the current target to the current source,
                    // which is the edge's original direction.
                    view.setSourceNode(targetNode);
                    view.setTargetNode(sourceNode);

                    // Execute the cycle check
                    int rc = step.run();

                    // Clean up:
                    view.dispose();
                    // Insert edges into graph again:
                    graph.insert(edge);
                    if (rc != 0) {
                        state.setReturnCode(99);
                        TSSystem.println("error in new cycles test algorithm.", TSSystem.DEBUG_ERROR);
                    }
                    // reverse edge back if it was not necessary:
                    if (!result.isCreatesCycle()) {
                        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
                            TSSystem.println("edge " + edge.getSourceNode().getName() + ", " + edge.getTargetNode().getName() + " not necessary", TSSystem.DEBUG_DEBUG);
                        }

                        stopEdge = edge;
                        cycleExists = true;
                        state.setReversed(edge, false);
                        // remove edge from reversed list
                        reversedEdges.remove(edge);

                        // reverse the edge to its original direction
                        TSNode tempNode = edge.getSourceNode();
                        edge.setSourceNode(edge.getTargetNode());
                        edge.setTargetNode(tempNode);
                    }
                    result.dispose();
                }
            }
        }
    }

    /** Store the edges that were reversed in the working state. Add the original edge if reversed
     * to the list of reversed edges.
     *
     * @param graph the acyclic copy
     */
    private void recordReversedEdges(TSGraph graph) {
        WorkingGraphState state = (WorkingGraphState) getModel();
        Iterator iterator = graph.edges().iterator();
        TSEdge edge;
        TSDList reversedEdges = state.getOutputEdges();

        // store results in map
        while (iterator.hasNext()) {
            edge = (TSEdge) iterator.next();
            // The copy's flag is copied to the original edge whether it is true or false. The list
            // only gets the originals that are reversed.
            state.setReversed(state.getOriginalEdge(edge), state.isReversed(edge));
            // if the edge was reversed, add the original edge for output to the list
            if (state.isReversed(edge)) {
                reversedEdges.add(state.getOriginalEdge(edge));
            }
        }
    }

    /**
     * Writes the reversed edges and the edges of the nodes to the reduction output.
     */
    @Override
    protected void finishRun() {
        ReductionOutput output = (ReductionOutput) getOutputData();
        WorkingGraphState state = (WorkingGraphState) getModel();
        output.setGraph(state.getOriginalGraph());
        Iterator iterator;

        // store all reversed edges
        iterator = state.getOutputEdges().iterator();
        List edges = output.getReversedEdges();
        List nodeEdges = output.getNodeEdges();
        while (iterator.hasNext()) {
            TSEdge edge = ((TSEdge) iterator.next());
            // The list holds original edges. The output receives the matching result edges.
            edges.add(state.getOriginalEdge(edge));
            output.setReversed(state.getOriginalEdge(edge), true);
        }

        iterator = getGraph().nodes().iterator();

        while (iterator.hasNext()) {
            List list = state.getNodeEdges((TSNode) iterator.next());
            Iterator edgesIterator = list.iterator();
            while (edgesIterator.hasNext()) {
                TSEdge e = (TSEdge) edgesIterator.next();
                nodeEdges.add(state.getOriginalEdge(e));
            }

        }
    }

    @Override
    void prepareRun() {
    }

    @Override
    AbstractInfoStore createModel() {
        // Every cast of getModel to WorkingGraphState depends on this type.
        return new WorkingGraphState();
    }
}
