package com.ralrotro.visualization;

import com.ralrotro.common.FastHashSet;
import com.ralrotro.common.IndexedArrayList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An abstract class for maximum-flow algorithm implementations.
 */
abstract class MaxFlowAlgorithm extends AbstractPathAlgorithm {


    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    protected MaxFlowAlgorithm() {
        this(32);
    }

    /**
     * Constructor.
     *
     * @param initialSize Initial size of collections.
     */
    protected MaxFlowAlgorithm(int initialSize) {

        // Both collections are replaced in reverseEdges with sizes taken from the reachable
        // subgraph, so these sizes only matter until the first computation. The map holds two
        // entries per forward edge, one per direction, which is why it starts at twice the size of
        // the set.
        reversedEdgeSet = new FastHashSet(initialSize);
        reversedEdgeMap = new TSHashMap(initialSize * 2);

    }


    //////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Computes the flow.
     * <p>
     * The basic algorithm for all maximum-flow computation approaches is shared:
     * <ol>
     * <li>Call {@linkplain MaxFlowAlgorithm#buildReachableSubgraph()} to
     * build the reachable subgraph of the input graph.</li>
     * <li>Call {@linkplain MaxFlowAlgorithm#reverseEdges()} to create reverse
     * edges for the existing edges in the reachable subgraph.</li>
     * <li>Call {@linkplain MaxFlowAlgorithm#copyFlowValues()} to set
     * initial residual values for the edges of the reachable subgraph.</li>
     * <li>Call {@linkplain MaxFlowAlgorithm#createResidualGraph()} to
     * create the residual graph.</li>
     * <li>Call {@linkplain MaxFlowAlgorithm#onStart(GraphBase)} for
     * any pre-processing or residual-graph specific initializations, if needed.</li>
     * <li>Create a path search algorithm step by calling {@linkplain MaxFlowAlgorithm#createSearchStep()}.</li>
     * <li>Create a path search context by calling {@linkplain MaxFlowAlgorithm#createSearchContext()}.</li>
     * <li>
     * A loop searching for paths is then run until no further path is found
     * or {@link #isDone()} returns <code>true</code>. The way each path is
     * built depends on the algorithm being used.
     * </li>
     * <li>Once a path has been found, compute the bottleneck value by calling
     * {@linkplain MaxFlowAlgorithm#computeBottleneck(BaseLabelView)}.</li>
     * <li>Then push the flow along that path by
     * calling {@linkplain MaxFlowAlgorithm#applyFlow(GraphBase, BaseLabelView, int)}.</li>
     * </ol>
     *
     * The result can be obtained by calling {@linkplain FlowContext#getReturnCode()}
     * after all paths have been found.
     */
    @Override
    protected int layout() {

        // getState() holds the FlowContext built by createContext, so this cast holds as long as
        // createContext keeps returning that type.
        FlowContext flowContext = (FlowContext)getState();
        TSNode sourceNode = flowContext.getSourceNode();
        TSNode targetNode = flowContext.getSinkNode();


        // If either end of the flow is disabled, no subgraph is built and the result already
        // stored in the context is returned unchanged.
        TSDList disabledNodes = flowContext.getDisabledNodes();
        if (disabledNodes.contains(sourceNode) || disabledNodes.contains(targetNode)) {
            return flowContext.getReturnCode();
        }


        // The order matters. reverseEdges and copyFlowValues both read the subgraph that
        // buildReachableSubgraph stores in the context. copyFlowValues runs after reverseEdges has
        // hidden the reverse edges, so only forward and split edges get initial limits.
        buildReachableSubgraph();
        reverseEdges();
        copyFlowValues();
         
        GraphBase residualGraph = createResidualGraph();
        flowContext.setNetwork(residualGraph);

        onStart(flowContext.getNetwork());
        

        // getGraph() is the reachable subgraph. It has no nodes when the sink could not be reached
        // from the source, and then the search and the copying back of flows are both skipped.
        int numberOfNodes = flowContext.getGraph().numberOfNodes();
        
        if (numberOfNodes > 0) {
            boolean pathExists = true;
        

            GraphBase graph = flowContext.getNetwork();
            // Both ends are handed over as their nodes in the reachable subgraph, not as input
            // graph nodes.
            attachSourceNode(graph, flowContext.getNodePredecessor(sourceNode));
            attachTargetNode(graph, flowContext.getNodePredecessor(targetNode));

            if (graph instanceof UndirectedPathInfo) {
                ((UndirectedPathInfo)graph).setPathReversed(true);
            }

            Algorithm searchStep = null;
            BaseLabelView searchContext = null;
            /*
             We search for maximum flow paths as long as a path is found and
             the algorithm is not done.
             */
            int bottleneck = 0;
            
            // Each pass builds a new search step and a new context. The loop ends only when
            // advanceSearch reports no further path or isDone() turns true.
            while(pathExists && !isDone()) {
                searchStep = createSearchStep();
                searchContext = createSearchContext();
                // Initialize exists algorithm.
                searchStep.setInputData(graph);
                searchStep.setOutputData(searchContext);
                // Search for a flow-augmenting path.
                    
                int returnCode = searchStep.run();
                // Interpret results of exists algorithm
                if (returnCode == 18)
                    flowContext.setReturnCode(18);
                else if (returnCode != 0) {
                        // Return code 18 is stored as is, and any other non-zero code is reported
                        // as 99. Neither stops the loop.
                        flowContext.setReturnCode(99);
                        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_ERROR)) {
                            TSSystem.println("Error in path exists algorithm", TSSystem.DEBUG_ERROR);
                            TSSystem.println("return code = " + returnCode, TSSystem.DEBUG_ERROR);
                        }
                }
                

                // Based on whether we found a path or not, adjust flow values to progress
                // towards maximum flow.
                pathExists = advanceSearch(searchContext);
                // The bottleneck and the flow are applied on every pass, whatever advanceSearch
                // returned. With an empty path list the bottleneck is 0, and applyFlow then adds
                // nothing to the flow value.
                bottleneck = computeBottleneck(searchContext);
                applyFlow(graph, searchContext, bottleneck);
                // The search context is cleared before the next search.
                searchContext.clear();


            }

            
            /*
             At this point, we have our max flow representation. The flow of
             each forward edge is copied back to the input graph's edges.
             */
            restoreEdgeFlows();
            // Edge flows are copied back before the residual graph is released.
            graph.dispose();
           
        }
        
        return flowContext.getReturnCode();

    }


    /**
     * In case the algorithm does need to terminate earlier than normal because
     * a particular condition has been reached in its execution, this method needs
     * to be overridden to provide the conditional check. The default value for
     * this is <code>false</code>.
     *
     * @return         The current state of the termination condition.
     */
    boolean isDone() {
        // Returning false leaves termination to advanceSearch alone. Subclasses that stop early
        // override this.
        return false;
    }

    /**
     * After the path search step with
     * {@linkplain #createSearchStep()} is complete, this
     * method is called to continue the search based on whether a path exists
     * or not.
     *
     * @param searchContext The current search context. This object's state
     *                      contains all the necessary information to compute
     *                      the path flow bottleneck for the current
     *                      path search step.
     * @return              A boolean indicating whether we should continue
     *                      searching or not.
     */
    abstract boolean advanceSearch(BaseLabelView searchContext);



    /**
     * Return the edges of the path discovered from the source node to the
     * target node of the flow instance.
     *
     * @return      The list edges along the path from source to target nodes.
     *              Note that the path returned here is strictly a directed
     *              path (since a residual graph is involved.)
     */
    abstract TSDList getPathEdges(BaseLabelView searchContext);

    /**
     * Attach the source node to the residual graph.
     *
     * @param residualGraph      The residual graph to which the source node is
     *                           being added.
     * @param sourceNodePredecessor The node of the reachable subgraph that
     *                           corresponds to the original graph's source node.
     */
    abstract void attachSourceNode(GraphBase residualGraph, TSNode sourceNodePredecessor);


    /**
     * Attach the target node to the residual graph.
     *
     * @param residualGraph      The residual graph to which the target node is
     *                           being added.
     * @param targetNodePredecessor The node of the reachable subgraph that
     *                           corresponds to the original graph's target node.
     */
    abstract void attachTargetNode(GraphBase residualGraph, TSNode targetNodePredecessor);




    ////////////////////////////////////////////////////////////////////////////
    // Helper Methods
    ////////////////////////////////////////////////////////////////////////////


    /**
     * A reachable subgraph is constructed by removing all nodes <code>v</code>
     * that have node values <code>f(v)=0</code> and all edges
     * <code>(i, j)</code> that have <code>f(i, j)=0</code> from the input
     * graph.
     */
    void buildReachableSubgraph() {
        // Each call builds a new TSGraph and appends it to the subgraph list of the context. At
        // the end the graph of the context is this subgraph, with unreachable parts removed and
        // active nodes split by splitInEdges.
        FlowContext flowContext = (FlowContext)getState();
        TSGraph inputGraph = getInputGraph();
        TSNode targetNode = flowContext.getSinkNode();

        // The reachable subgraph is kept track of in the flow context.
        TSGraph reachableSubgraph = new TSGraph();
        flowContext.getGraphs().add(reachableSubgraph);

        // Add all "enabled" nodes from the input graph to the reachable subgraph.
        for (TSNode node: (List<TSNode>) inputGraph.nodes()) {
            // Only nodes with a positive value are copied. Successor maps a subgraph node to its
            // input node, and predecessor maps the other way; later steps rely on both.
            if (flowContext.getNodeValue(node) > 0) {
                // Add node to reachable subgraph.
                TSNode reachableSubgraphNode = reachableSubgraph.addNode();

                // Names are copied only for the debug printouts.
                if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
                    reachableSubgraphNode.setName(node.getName());
                }

                // Store a mapping of the reachable subgraph's pair to the
                // node in the original graph.
                flowContext.setNodeSuccessor(reachableSubgraphNode, node);

                // Store a mapping of the node in the original graph, to the pair
                // on the reachable subgraph.
                flowContext.setNodePredecessor(node, reachableSubgraphNode);
            }
        }


        // Now add all edges whose source and target lie in the reachable subgraph.
        for (TSEdge edge: (List<TSEdge>) inputGraph.edges()) {
            TSNode sourceNode = edge.getSourceNode();
            TSNode edgeTargetNode = edge.getTargetNode();
            int capacity = flowContext.getEdgeResidual(edge);

            // An edge is kept only when its residual is positive and both ends were copied above,
            // so getNodePredecessor always yields a subgraph node here.
            if (capacity > 0 &&
                flowContext.getNodeValue(sourceNode) > 0 &&
                flowContext.getNodeValue(edgeTargetNode) > 0) {

                TSNode newSourceNode = flowContext.getNodePredecessor(sourceNode);
                TSNode newTargetNode = flowContext.getNodePredecessor(edgeTargetNode);

                // Add edge to the reachable subgraph.
                TSEdge newEdge = reachableSubgraph.addEdge(newSourceNode,
                                                           newTargetNode);

                // Store mapping of edge in reachable subgraph to edge in
                // original graph.
                flowContext.setEdgeReverse(newEdge, edge);
            }

        }

        // Compute the nodes of the reachable subgraph that can be reached
        // from the source node.
        DisjointPathsOperation reachableNodesAlgorithm = new DisjointPathsOperation();
        RangeGraph reachableGraph = new RangeGraph(reachableSubgraph);
        NodeListHolder reachableNodes = new NodeListHolder();
        reachableNodesAlgorithm.setInputData(reachableGraph);
        reachableNodesAlgorithm.setOutputData(reachableNodes);
        // The reachability search starts at the copy of the source. A non-zero return code marks
        // the context with 99, but construction goes on with whatever nodes were collected.
        reachableGraph.setStartNode(flowContext.getNodePredecessor(flowContext.getSourceNode()));
        int returnCode = reachableNodesAlgorithm.run();
        reachableGraph.clear();
        if (returnCode != 0) {
            flowContext.setReturnCode(99);
            TSSystem.println("Error in Reachable Nodes. Return code = " + returnCode, TSSystem.DEBUG_ERROR);
        }
        // If the copy of the target was not reached, every edge and then every node is discarded,
        // leaving an empty subgraph. The predecessor links of the input nodes are cleared so that
        // none of them points into it.
        if (!reachableNodes.getNodes().contains(
            flowContext.getNodePredecessor(targetNode))) {
            // The target cannot be reached, so the reachable subgraph is emptied.
            List allEdges = new TSArrayList(reachableSubgraph.edges());
            List allNodes = new TSArrayList(reachableSubgraph.nodes());

            // Edges go first. Both loops run over copies, since discard changes the lists of the
            // graph itself.
            for (Iterator iter = allEdges.iterator(); iter.hasNext();) {
                TSEdge element = (TSEdge) iter.next();
                reachableSubgraph.discard(element);
            }

            for (Iterator iter = allNodes.iterator(); iter.hasNext();) {
                TSNode element = (TSNode) iter.next();
                flowContext.setNodePredecessor(flowContext.getNodeSuccessor(element), null);
                reachableSubgraph.discard(element);
            }
        } else {
            // Otherwise only the nodes the search did not reach are removed. The reached nodes are
            // put in a set for the removeAll below.
            FastHashSet reachableNodesList = new FastHashSet(reachableNodes.getNodes());

            // Which nodes of the reachable subgraph are not in the reachable nodes?
            List nodesToRemove = new IndexedArrayList(reachableSubgraph.nodes());
            nodesToRemove.removeAll(reachableNodesList);

            for (Iterator iter = nodesToRemove.iterator(); iter.hasNext();) {
                TSNode element = (TSNode) iter.next();
                List edgesToRemove = new TSArrayList(element.outEdges());

                // In-edges are added except self-loops. A self-loop already appears among the
                // out-edges and would otherwise be discarded twice.
                for (Iterator iterator = element.inEdges().iterator(); iterator.hasNext();) {
                    TSEdge edgeElement = (TSEdge) iterator.next();
                    if (edgeElement.getSourceNode() != edgeElement.getTargetNode())
                        edgesToRemove.add(edgeElement);
                }

                for (Iterator iterator = edgesToRemove.iterator(); iterator.hasNext();) {
                    TSEdge edgeElement = (TSEdge) iterator.next();
                    reachableSubgraph.discard(edgeElement);
                }

                // The node is discarded only after all its edges, and its input node loses the
                // link to it.
                flowContext.setNodePredecessor(flowContext.getNodeSuccessor(element), null);
                reachableSubgraph.discard(element);
            }
        }

        TSNode sourceNode = flowContext.getSourceNode();
        // When source and sink are the same node, a new start node takes over the out-edges and
        // the original copy keeps the in-edges, so a path can run from one to the other. Its
        // successor is the input source node, so isNodeActive reads the value of the source for
        // it.
        if (sourceNode == targetNode) {
            // If the source and the target nodes are the same node, a "dummy"
            // start node is added which takes over the out edges of that node,
            // while the in edges stay on the original node.
            TSNode sourceNodePredecessor = flowContext.getNodePredecessor(sourceNode);
            TSNode dummyStartNode = reachableSubgraph.addNode();
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG))
                dummyStartNode.setName(sourceNodePredecessor.getName());
            flowContext.setNodeSuccessor(dummyStartNode, sourceNode);
            flowContext.setDummyStartNode(dummyStartNode);

            // Point sourceNode edges to dummyStartNode.
            List outEdges = new TSArrayList(sourceNodePredecessor.outEdges());
            // Out-edges are moved from a copy, since setSourceNode alters the edge list of the
            // node.
            Iterator iterator = outEdges.iterator();
            while(iterator.hasNext()) {
                TSEdge edge = (TSEdge)iterator.next();
                edge.setSourceNode(dummyStartNode);
            }

        }



        flowContext.setGraph(reachableSubgraph);

        reachableNodes.clear();
        // splitInEdges reads the subgraph through the context, so setGraph must come first.
        splitInEdges();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Helper methods ///
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * The <code>splitInEdges</code> method is a utility method which splits the
     * in edges of an active node (see {@link #isNodeActive(TSNode)}) off onto
     * a new node that is linked to the active node.
     */
    private void splitInEdges() {
        // For every active node, all in-edges are moved to a new node that is joined to it by one
        // edge. copyFlowValues gives that edge the value of the node as its limit, so the value
        // bounds all flow through the node. Example: a node with value 7 and three in-edges
        // receives at most 7 units in total.
        TSGraph reachableSubgraph = ((FlowContext)getState()).getGraph();
        // Need to make a copy of the nodes in the original graph.

        List nodesCopy = new TSArrayList(reachableSubgraph.nodes());

        // This iterates a copy taken before any dummy node is added, so dummy nodes are never
        // split themselves.
        for (Iterator iterator = nodesCopy.iterator(); iterator.hasNext();) {
            TSNode node = (TSNode) iterator.next();

            if (isNodeActive(node)) {
                // Add the dummy node
                TSNode dummyNode = reachableSubgraph.addNode();

                // Now, copy the edges of this nodes.
                List edgesCopy = new TSArrayList(node.inEdges());

                // In-edges are retargeted from a copy, since setTargetNode changes the in-edge
                // list of the node.
                for (Iterator edgeIterator = edgesCopy.iterator(); edgeIterator.hasNext();) {
                    TSEdge edge = (TSEdge) edgeIterator.next();
                    edge.setTargetNode(dummyNode);
                }

                // Now, link the dummy node with the node.
                reachableSubgraph.addEdge(dummyNode, node);
            }
        }
    }

    /**
     * Checks if a node is active, that is, whether the value of its
     * corresponding node in the original graph is less than
     * <code>Integer.MAX_VALUE</code>.
     *
     * @param node The targeted node.
     *
     * @return boolean whether the node is active or not.
     */
    protected boolean isNodeActive(TSNode node) {
        // Integer.MAX_VALUE marks a node without a limit, and such a node is not split. The lookup
        // goes through the successor to reach the input graph node that holds the value.
        FlowContext flowContext = (FlowContext)getState();

        // We make sure we get the node in the original graph to determine its value.
        return flowContext.getNodeValue(flowContext.getNodeSuccessor(node)) < Integer.MAX_VALUE;
    }

    /**
     * After the reachable subgraph is constructed, for each existing edge
     * <code>(i, j)</code> in the reachable subgraph, a reverse edge
     * <code>(j, i)</code> is created. 
     */
    private void reverseEdges() {
        // This iterates a copy, because reverse edges are added to the graph inside the loop.
        TSGraph reachableSubgraph = ((FlowContext)getState()).getGraph();
        List edgesList = new TSArrayList(reachableSubgraph.edges());
        // Fresh collections are sized to the current edge count, which drops any mappings from an
        // earlier run.
        reversedEdgeSet = new FastHashSet(reachableSubgraph.numberOfEdges());
        reversedEdgeMap = new TSHashMap(reachableSubgraph.numberOfEdges() * 2);

        // Here, we try to set up reverse edge forms of all edges in the flow graph.
        for (Iterator iterator = edgesList.iterator(); iterator.hasNext();) {
            TSEdge edge = (TSEdge) iterator.next();
            TSEdge reverseEdge = reachableSubgraph.addEdge(edge.getTargetNode(),
                                                           edge.getSourceNode());
            // The map works both ways, so getReversedEdge answers for either edge of a pair.
            mapReversedEdge(edge, reverseEdge);
            // The reverse edge of the reverse edge is the edge itself.
            mapReversedEdge(reverseEdge, edge);

            // Membership in this set is what isForwardEdge tests, so every reverse edge must be
            // added here.
            reversedEdgeSet.add(reverseEdge);

            // The reverse edge is removed right away because a forward edge starts with no flow,
            // which leaves its reverse edge nothing to carry. applyFlow inserts it back once flow
            // is pushed.
            reachableSubgraph.remove(reverseEdge);
        }
    }

    /**
     * Sets up the initial residual values
     * for edges in the reachable subgraph.
     */
    private void copyFlowValues() {
        // Only forward and split edges are visited here, since the reverse edges are no longer in
        // the graph.
        FlowContext flowContext = (FlowContext)getState();
        List edges = flowContext.getGraph().edges();
        
        for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
            TSEdge edge = (TSEdge)iterator.next();
            TSEdge reverseEdge = flowContext.getEdgeReverse(edge);
            
            // An edge mapped to an input edge takes the residual of that edge as its limit. An
            // unmapped edge was created by splitInEdges and ends at an active node, so its limit
            // is the value of that node.
            if (reverseEdge != null)
                flowContext.setEdgeResidual(edge, flowContext.getEdgeResidual(reverseEdge));
            else
                flowContext.setEdgeResidual(edge, flowContext.getNodeValue(flowContext.getNodeSuccessor(edge.getTargetNode())));
            
        }
    }


    /**
     * Update the flow value based on the current bottleneck value in a path.
     * Based on the current path flow capacity and the bottleneck value,
     * the capacity along all the edges of the path are filled as necessary.
     * Since after applying a flow, an edge in the flow graph may have zero
     * capacity, it is then removed and reinserted as necessary.
     *
     * @param residualGraph   The current residual graph of the algorithm being
     *                        used.
     * @param searchContext   The current search context containing the edges
     *                        discovered during the path search phase.
     * @param bottleneckValue The minimum value of the flow as a bottleneck. This
     *                        value needs to be computed based on a particular path
     *                        found using the included method
     *                        {@linkplain #computeBottleneck(BaseLabelView)}.
     */
    void applyFlow(GraphBase residualGraph,
                   BaseLabelView searchContext,
                   int bottleneckValue) {

        int f = bottleneckValue;

        /*
          Update capacity over the edges of the path with the minimal capacity
          present along that path from the source to the sink in the flow graph.
          */
        TSDList pathEdges = getPathEdges(searchContext);
        // In these maps the capacity of an edge holds the flow pushed through it, and its residual
        // holds its limit. A forward edge stays in the graph while its flow is below its limit,
        // and its reverse edge stays while that flow is above 0.
        FlowContext flowContext = (FlowContext)getState();
        Iterator iterator = pathEdges.iterator();
        TSGraph flowGraph = flowContext.getGraph();
        // The total grows by the bottleneck once per path, not once per edge.
        flowContext.setFlowValue(flowContext.getFlowValue() + f);
        
        while (iterator.hasNext()) {
            TSEdge edge = (TSEdge)iterator.next();
            // A forward edge with zero flow has its reverse edge hidden, so that reverse edge is
            // inserted before the flow becomes positive.
            if (isForwardEdge(edge)) { // Edges existing in the original graph.
                /*
                 We first check if the reverse edge needs to be enabled from a
                 disabled state.
                 */
                if (flowContext.getEdgeCapacity(edge) == 0)
                    flowGraph.insert(getReversedEdge(edge));

                /*
                 The capacity for all forward edges of the path are incremented
                 so that it represents the flow through that edge. If the updated
                 capacity is equal to the residual value of the edge, then we
                 disable the edge.
                 */
                int increment = f;
                // Example: limit 5, flow 3 and bottleneck 2 give a flow of 5, which equals the
                // limit, so the forward edge is hidden.
                flowContext.setEdgeCapacity(edge, flowContext.getEdgeCapacity(edge) + increment);
                if (flowContext.getEdgeCapacity(edge) == flowContext.getEdgeResidual(edge))
                    flowGraph.remove(edge);
            }
            else { // Reverse edges.
                // For a reverse edge, the flow of its forward edge is reduced. A forward edge at
                // its limit was hidden, so it is inserted first.
                TSEdge reversedEdge = getReversedEdge(edge);
                /*
                 We first check if the reverse of the reverse edge needs to be enabled from a
                 disabled state.
                */
                if (flowContext.getEdgeCapacity(reversedEdge) == flowContext.getEdgeResidual(reversedEdge)) {
                    // The disabled edge is re-inserted.
                    flowGraph.insert(reversedEdge);
                }
                
                /*
                 The flow of the corresponding forward edge is decremented.
                 If the updated value is zero, then we disable the reverse edge.
                 */
                int decrement = f;
                // Example: a forward flow of 2 and a bottleneck of 2 leave 0, so the reverse edge
                // itself is hidden.
                flowContext.setEdgeCapacity(reversedEdge, flowContext.getEdgeCapacity(reversedEdge) - decrement);
                if (flowContext.getEdgeCapacity(reversedEdge) == 0)
                    flowGraph.remove(edge);
            }
        }        

    }
    

    /**
     * Hook for any pre-processing that an implementation of a flow
     * algorithm may require on the residual graph. Does nothing by default.
     *
     * @param residualGraph The residual graph.
     */
    void onStart(GraphBase residualGraph) {
    }


    /**
     * The bottleneck (minimal capacity) of the path from source to target
     * is computed.
     * The residual value of forward edge <code>(i, j)</code> is
     * <code>c(i, j) - f(i, j)</code> where <code>c(i,j)</code> is the capacity of
     * the edge <code>(i, j)</code> and f is the current flow along that edge.
     * The residual value of reverse edge corresponding to the forward edge
     * <code>(i, j)</code> is the current flow along the edge <code>(i, j)</code>.
     *
     * @param searchContext The data structure containing information about the
     *                      path of interest stored as a list, accessible through
     *                      the {@linkplain #getPathEdges(BaseLabelView)} method.
     * @return The computed bottleneck (minimal capacity), or <code>0</code>
     *         if the path is empty.
     */
    int computeBottleneck(BaseLabelView searchContext) {
        FlowContext flowContext = (FlowContext)getState();
        TSDList pathEdges = getPathEdges(searchContext);
        // The value starts at 0 so that an empty path yields 0. Otherwise the minimum starts at
        // Integer.MAX_VALUE and drops to the smallest edge value.
        int bottleneckValue = 0;
        if (pathEdges.size() > 0) {
            bottleneckValue = Integer.MAX_VALUE;

            for (Iterator iterator = pathEdges.iterator(); iterator.hasNext();) {
                TSEdge edge = (TSEdge)iterator.next();
                /*
                 In the case of forward edges, the bottleneck value is computed
                 from the difference between the residual and the capacity of
                 each edge whereas in the case of reverse edges,
                 the capacity value of the forward edge is used.
                 */
                int value = 0;
                // Example: a forward edge with limit 5 and flow 3 allows 2, and a reverse edge
                // whose forward edge carries 1 allows 1, so that path has a bottleneck of 1.
                if (isForwardEdge(edge))
                    value = flowContext.getEdgeResidual(edge) - flowContext.getEdgeCapacity(edge);
                else {
                    TSEdge reversedEdge = getReversedEdge(edge);
                    value = flowContext.getEdgeCapacity(reversedEdge);
                }

                if (value < bottleneckValue)
                    bottleneckValue = value;
            }
        }
        return bottleneckValue;
    }

    /**
     * After the algorithm has completed execution, the flow of each forward
     * edge of the reachable subgraph is copied to the corresponding edge of
     * the input graph.
     */
    private void restoreEdgeFlows() {
        // A saturated forward edge is hidden from the graph, but its reverse edge is present
        // because its flow is positive, so mapping each reverse edge back still reaches it. A pair
        // with both edges present is written twice with the same value.
        FlowContext flowContext = (FlowContext)getState();
        List edges = flowContext.getGraph().edges();
        for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
            TSEdge edge = (TSEdge)iterator.next();

            if (!isForwardEdge(edge))
                edge = getReversedEdge(edge);

            // Edges created by splitInEdges have no input edge and are skipped. For every other
            // edge, the input edge gets the computed flow as its capacity.
            TSEdge reversedEdge = flowContext.getEdgeReverse(edge);

            if (reversedEdge != null)
                flowContext.setEdgeCapacity(reversedEdge, flowContext.getEdgeCapacity(edge));
        }
    }

    /**
     * Returns whether the edge is a forward or reverse edge. The reversed
     * edges created in the method {@linkplain #reverseEdges()} are
     * added in a set which is accessible from this method.
     *
     * @param forwardEdge  The edge to be verified.
     * @return A boolean indicating whether the edge is a forward edge or not.
     */
    private boolean isForwardEdge(TSEdge forwardEdge) {
        // Any edge not created by reverseEdges counts as forward, including the dummy edges from
        // splitInEdges.
        return !reversedEdgeSet.contains(forwardEdge);
    }

    /**
     * Extending classes need to create the path search step algorithm.
     *
     * @return The algorithm to be used for performing the path search.
     */
    abstract Algorithm createSearchStep();

    /**
     * Creates the residual graph.
     *
     * @return The residual graph.
     */
    abstract GraphBase createResidualGraph();

    /**
     * Creates the context for the search step.
     *
     * @return The search context.
     */
    abstract BaseLabelView createSearchContext();


    ////////////////////////////////////////////////////////////////
    // Implementation-specific methods
    ////////////////////////////////////////////////////////////////
    
    /**
     * Splits each new edge into two edges through a new common node in the
     * input graph.
     *
     * @param theEdge The edge being split.
     * @param newEdges The list of new edges created because of the split operation.
     */
    @Override
    void splitEdges(TSEdge theEdge, List newEdges) {
        // The superclass runs first. Each edge it returns in newEdges is then bridged by a new
        // node, with one edge from its source and one to its target.
        super.splitEdges(theEdge, newEdges);
        
        FlowContext flowContext = (FlowContext)getState();
        Iterator iterator = newEdges.iterator();
        TSGraph graph = getInputGraph();
        
        while(iterator.hasNext()) {
            TSEdge newEdge = (TSEdge)iterator.next();
            // Create a new node.
            TSNode commonNode = graph.addNode();
            // Get the source and target nodes of the edge to be split.
            TSNode sourceNode = newEdge.getSourceNode();
            TSNode targetNode = newEdge.getTargetNode();
            // Create the two split edges.
            TSEdge oppositeEdge1 = graph.addEdge(sourceNode, commonNode);
            TSEdge oppositeEdge2 = graph.addEdge(commonNode, targetNode);
            // The twin link points at the first half. In this class both halves take the residual
            // of the original edge, so a limit of 4 gives 4 on each half.
            flowContext.setEdgeTwin(newEdge, oppositeEdge1);
            copyEdgeCapacity(newEdge, oppositeEdge1, true);
            copyEdgeCapacity(newEdge, oppositeEdge2, false);
        }            
    }

    /**
     * During edge splits, the input edge's residual value is copied to the
     * sub edges. Subclasses can override this as necessary.
     *
     * @param inputEdge    Input edge whose capacity is to be copied.
     * @param subEdge      The edge to which the capacity is to be copied.
     * @param isReverse    Whether the sub edge is the first of the split edges.
     */
    void copyEdgeCapacity(TSEdge inputEdge, 
                          TSEdge subEdge, 
                          boolean isReverse) {
        FlowContext flowContext = (FlowContext)getState();
        // The isReverse flag is not used here; overrides can use it to treat the two halves
        // differently.
        flowContext.setEdgeResidual(subEdge, flowContext.getEdgeResidual(inputEdge));
    }
    
    /**
     * Indicates that the problem solved by this algorithm is not symmetric.
     *
     * @return <code>false</code>.
     */
    @Override
    boolean isSymmetric() {
        return false;
    }

    /**
     * Indicates that the problem solved by this algorithm is a flow based problem.
     *
     * @return <code>true</code>.
     */
    @Override
    boolean isFlowBased() {
        return true;
    }

    //////////////////////////////////////////////////////////////
    // Algorithm state
    //////////////////////////////////////////////////////////////

    /**
     * Create the algorithm state.
     */
    @Override
    AbstractInfoStore createContext() {
        // layout and the helpers cast getState() to FlowContext, so this must return one.
        return new FlowContext();
    }

    
    //////////////////////////////////////////////////
    // Helper methods
    //////////////////////////////////////////////////
    
    /**
     * Stores the mapping between each forward edge's reverse edge and vice versa.
     *
     * @param forwardEdge  The forward edge.
     * @param reverseEdge  The reverse edge.
     */
    private void mapReversedEdge(TSEdge forwardEdge, TSEdge reverseEdge) {
        reversedEdgeMap.put(forwardEdge, reverseEdge);
    }

    /**
     * Returns the reversed edge for the argument edge.
     *
     * @param forwardEdge  For this forwardEdge input, the reversed edge is returned.
     */
    protected TSEdge getReversedEdge(TSEdge forwardEdge) {
        // This returns null for an edge that reverseEdges never mapped.
        return (TSEdge)reversedEdgeMap.get(forwardEdge);
    }

    
    //////////////////////////////////////////////////
    // Reset method
    //////////////////////////////////////////////////
    
    @Override
    protected void reset() {
        // The reversed-edge collections are cleared before the superclass resets its own state.
        if (reversedEdgeSet != null) reversedEdgeSet.clear();
        if (reversedEdgeMap != null) reversedEdgeMap.clear();        
        super.reset();
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////
    // Instance variables ///
    ////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * The set of reversed edges.
     */
    private Set reversedEdgeSet;
 
    /**
     * A map for storing an edge's corresponding reverse edge and vice versa.
     */
    private Map reversedEdgeMap;

}
