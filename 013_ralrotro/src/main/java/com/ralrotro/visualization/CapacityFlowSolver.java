package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

/**
 * This class finds a flow through a network from a source to a sink that
 * minimizes the total cost of the flow. The flow value, the cost and the
 * flow through each edge are stored in the flow information. A positive
 * desired flow value limits the flow value.
 *
 * @exclude
 */


public class CapacityFlowSolver extends MaxFlowAlgorithm {
	
	
    /**
     * Constructs a new minimal cost flow solver.
     */
    public CapacityFlowSolver() {
        super();
    }
    
    /**
     * Constructs a new minimal cost flow solver with the given setting.
     * 
     * @param options
     *            an <code>int</code>.
     */
    public CapacityFlowSolver(int options) {
        super(options);
    }
    
    /**
     * Checks the input and output data.
     * 
     * @return <i>0</i> if the data is valid, an error code otherwise.
     */
    @Override
    protected int validate() {
        
    	// assume no error
    	int status = 0;
    	
    	// fetch data
    	AlgorithmData inputData = getInputData();
    	AlgorithmData resultData = getOutputData();
    	// Assigned only once every earlier check has passed.
    	MaxFlowGraph data;
    	
    	// check whether objects are present
        if (inputData == null) {
            // The checks form one else-if chain, so only the first failing check sets a code.
            status |= 1;
        } else if (resultData == null) {
        	status |= 3;
        } else if (((MaxFlowGraph) inputData).getSourceNode() == null) {
            status |= 12;
        } else if (((MaxFlowGraph) inputData).getSourceNode().getOwnerGraph() !=
                    ((MaxFlowGraph) inputData).getGraph() ||
                   !((MaxFlowGraph) inputData).getSourceNode().isOwned()) {
            status |= 13;
        } else if (((MaxFlowGraph) inputData).getSinkNode() == null) {
            status |= 14;
        } else if (((MaxFlowGraph) inputData).getSinkNode().getOwnerGraph() !=
                    ((MaxFlowGraph) inputData).getGraph() ||
                   !((MaxFlowGraph) inputData).getSinkNode().isOwned()) {
            status |= 15;
        } else if (((MaxFlowGraph) inputData).getDesiredFlow() < 0) {
            // Zero is allowed and means no limit on the flow value (see computeBottleneck and
            // isDone).
            status |= 19;
        } else {
        	
        	// check range of values on nodes and edges
        	data = (MaxFlowGraph) inputData;
        	TSGraph graph = data.getGraph();
            boolean invalidData = false;
            Iterator i = graph.edges().iterator();
            // The edge scan stops at the first negative capacity, while the node scan always runs
            // in full. Both raise the same flag, code 16.
            while (i.hasNext() && !invalidData) {
                TSEdge e = (TSEdge) i.next();
                if (data.getEdgeCapacity(e) < 0) {
                    invalidData = true;
                }
            }
            for (TSNode v: (List<TSNode>) graph.nodes()) {
                if (data.getNodeDistance(v) < 0) {
                    invalidData = true;
                }
            }
            if (invalidData) {
                status |= 16;
            }
            
        }
        
        // done
        return status;
        
    }
    
    /**
     * Sets the flow value to <i>0</i> for all the edges of the flow graph.
     */
    @Override
    protected void prepareRun() {
        
    	FlowCostInfo resultData = (FlowCostInfo)getOutputData();
    	TSGraph graph = resultData.getGraph();
        
        resultData.setFlowValue(0);
        resultData.setCost(0);
        
        // set edge flow values
        if (graph != null) {
            // With a null graph, only the flow value and cost are reset.
            for (TSEdge e: (List<TSEdge>) graph.edges()) {
            	resultData.setEdgeFlow(e, 0);
            }
        }
        
    }
    
    /**
     * Turns off the simple case when an edge flow or a node label is negative.
     */
    @Override
    protected void syncFlags() {
        
    	// This can only switch the simple case off, never on, after the superclass has set it.
    	super.syncFlags();
        
        boolean invalidData = false;
        SimpleCaseState caseState = (SimpleCaseState)getState();
        
        MaxFlowGraph data = (MaxFlowGraph)getInputData();
        TSGraph graph = data.getGraph();
        
        Iterator i = graph.edges().iterator();
        while (i.hasNext() && !invalidData) {
            TSEdge e = (TSEdge) i.next();
            if (data.getEdgeFlow(e) < 0) {
                invalidData = true;
            }
        }
        
        i = graph.nodes().iterator();
        while (i.hasNext() && !invalidData) {
            TSNode v = (TSNode) i.next();
            if (data.getNodeLabel(v) < 0) {
                invalidData = true;
            }
        }
        
        if (invalidData) {
            caseState.setSimpleCase(false);
        }
    }
    
    /**
     * Initializes the flow of data from the input graph.
     */
    @Override
    protected void onStart() {
    	
    	// fetch data
    	MaxFlowGraph data = (MaxFlowGraph)getInputData();
    	SimpleCaseState caseState = (SimpleCaseState)getState();
        
        // set source and sink nodes
        caseState.setSourceNode(caseState.getCopyNode(data.getSourceNode()));
        caseState.setSinkNode(caseState.getCopyNode(data.getSinkNode()));
        
        // set all relevant values of nodes and edges
        TSGraph graph = getGraph();
        for (TSEdge e: (List<TSEdge>) graph.edges()) {
            // The working edge takes capacity from its original edge, and its weight from that
            // edge's input flow.
            caseState.setEdgeResidual(e, data.getEdgeCapacity(caseState.getOriginalEdge(e)));
            caseState.setEdgeWeight(e, data.getEdgeFlow(caseState.getOriginalEdge(e)));
        }
        
        for (TSNode v: (List<TSNode>) graph.nodes()) {
            caseState.setNodeValue(v, data.getNodeDistance(caseState.getOriginalNode(v)));
            caseState.setNodeValue2(v, data.getNodeLabel(caseState.getOriginalNode(v)));
        }
        
        // give the source and sink nodes an unlimited distance
        caseState.setNodeValue(caseState.getSourceNode(), Integer.MAX_VALUE);
        caseState.setNodeValue(caseState.getSinkNode(), Integer.MAX_VALUE);

        // reset the values of the source and sink nodes
        caseState.setNodeValue2(caseState.getSourceNode(), 0);
        caseState.setNodeValue2(caseState.getSinkNode(), 0);
        
    }
    
    /**
     * Creates a search procedure that can locate a path to improve the current
     * flow.
     * 
     * @return an algorithm implementing the given search.
     */
    @Override
    Algorithm createSearchStep() {
        
    	// which kind of search to use?
    	Algorithm algorithm;
    	// createSearchStep, createResidualGraph and createSearchContext all test initialize(), so
    	// the search, graph handle and result structure always come from the same branch.
    	if (((SimpleCaseState)getState()).initialize()) {
            algorithm = new PriorityPathSearch();
        } else {
            algorithm = new AllPairsShortestPath();
        }
        
        // done
        return algorithm;
        
    }
    
    /**
     * Creates a graph handle to be used in search steps and in maintaining the
     * working flow graph.
     * 
     * @return a standalone graph handle.
     */
    @Override
    GraphBase createResidualGraph() {
    	
    	// fetch data
    	SimpleCaseState caseState = (SimpleCaseState)getState();
    	
    	// select graph
        GraphBase graph;
        if (caseState.initialize()) {
            graph = new UndirectedPathInfo(caseState.getGraph());
        } else {
            graph = new TransformedGraphAttributes(caseState.getGraph());
        }
        
        // done
        return graph;
        
    }
    
    /**
     * Creates a data structure for helping with the path search process.
     * 
     * @return a data structure for paths.
     */
    @Override
    BaseLabelView createSearchContext() {
    	
    	// fetch data
    	SimpleCaseState caseState = (SimpleCaseState)getState();
    	
    	// select kind of structure
    	BaseLabelView findings = null;
        if (caseState.initialize()) {
            findings = new NodeValueGraph2();
        } else {
            findings = new PathResult();
        }
        
        // done
        return findings;
        
    }
    
    /**
     * Tells whether the last search step found a path.
     * 
     * @param findings
     *            an object of exchange between the search and applyFlow
     *            methods.
     * @return <code>true</code> if a path was found,
     *         <code>false</code> otherwise.
     */
    @Override
    boolean advanceSearch(BaseLabelView findings) {
        // PriorityPathSearch pairs with NodeValueGraph2, and applyFlow casts findings to
        // PathResult unconditionally, so that structure has to be a PathResult as well.
        return ((PathResult) findings).hasPath();
    }
    
    /**
     * Provides access to the edge path from the result.
     * 
     * @param findings
     *            an object of exchange between the search and applyFlow
     *            methods.
     * @return the path found by the search step.
     */
    @Override
    TSDList getPathEdges(BaseLabelView findings) {
        return (TSDList) ((PathResult) findings).getEdges();
    }
    
    /**
     * Sets the source node of the graph handle used by the search algorithm.
     * 
     * @param g
     *            a graph environment used in the search step.
     * @param newSrc
     *            the node to use when the state has no start node.
     */
    @Override
    void attachSourceNode(GraphBase g, TSNode newSrc) {
    	
    	// fetch data
    	SimpleCaseState caseState = (SimpleCaseState)getState();
    	
    	// update new source
        if (caseState.getDummyStartNode() != null) {
            // A start node held in the state takes precedence over newSrc.
            g.setSourceNode(caseState.getDummyStartNode());
        } else {
            g.setSourceNode(newSrc);
        }
        
    }
    
    /**
     * Sets the target node of the graph handle used by the search algorithm.
     * 
     * @param g
     *            a graph environment used in the search step.
     * @param newSnk
     *            the target node.
     */
    @Override
    void attachTargetNode(GraphBase g, TSNode newSnk) {
        g.setTargetNode(newSnk);
    }
    
    /**
     * Determines whether a node belongs to the flow graph or not.
     * 
     * @param v
     *            a node.
     * @return <code>true</code> if the node has to be considered,
     *         <code>false</code> if it has to be left out.
     */
    @Override
    protected boolean isNodeActive(TSNode v) {
        
    	// fetch data
        SimpleCaseState caseState = (SimpleCaseState)getState();
        
        // return status
        return (super.isNodeActive(v)
                || (caseState.getNodeValue2(caseState.getNodeSuccessor(v)) > 0));
                
    }
    
    /**
     * Starts the process for looking for paths.
     * 
     * @param g
     *            a graph handle to improve.
     */
    @Override
    void onStart(GraphBase g) {
        
    	// start process
    	super.onStart(g);
    	
    	// fetch data
    	SimpleCaseState caseState = (SimpleCaseState)getState();
        
    	// iterate over edges
        Iterator i = caseState.getGraph().edges().iterator();
        TSEdge e = null;
        TSEdge e2 = null;
        int cost = 0;
        boolean b = false;
        if (caseState.initialize()) {
            b = true;
        }
        
        while (i.hasNext()) {
            e = (TSEdge) i.next();
            // Edges without a mapped edge take the label of their target node's input node.
            e2 = caseState.getEdgeReverse(e);
            if (e2 != null) {
                cost = caseState.getEdgeWeight(e2);
            } else {
                cost = caseState.getNodeValue2(caseState.getNodeSuccessor(e.getTargetNode()));
            }
            g.setEdgeCost(e, cost);
            // The reverse residual edge gets the negated cost, so pushing flow back refunds it.
            g.setEdgeCost(getReversedEdge(e), -cost);
            if (b) {
                // Plain costs are kept in the state so applyFlow can restore them after g holds
                // reduced costs.
                caseState.setEdgeOffset(e, cost);
                caseState.setEdgeOffset(getReversedEdge(e), -cost);
            }
        }
        
    }
    
    /**
     * To the given graph handle, applies a path found by the previously called
     * search method.
     * 
     * @param g
     *            a graph handle to improve.
     * @param findings
     *            a result structure of the last search step.
     * @param bottleneckCap
     *            bottleneck measurement for a given path.
     */
    @Override
    void applyFlow(GraphBase g, BaseLabelView findings, int bottleneckCap) {
        
    	// fetch data
    	PathResult pathData = (PathResult) findings;
    	SimpleCaseState caseState = (SimpleCaseState) getState();
    	
    	// iterate over edges
        boolean b = false;
        TSGraph graph = caseState.getGraph();
        if (caseState.initialize()) {
            b = true;
        }
        
        if (b) {
        	
            for (TSEdge e: (List<TSEdge>) graph.edges()) {
                // Restores the plain costs in g before the path cost and the superclass update.
                g.setEdgeCost(e, caseState.getEdgeOffset(e));
            }
            
            if (pathData.hasPath()) {
                int cost = 0;
                for (TSEdge edge: (List<TSEdge>) pathData.getEdges()) {
                    // Path cost is each edge cost times the bottleneck. For example, costs 2 and 3
                    // with bottleneck 4 add 20.
                    cost = cost + caseState.getEdgeOffset(edge)*bottleneckCap;
                }
                caseState.setCost(caseState.getCost() + cost);
            }
            
        }
        
        super.applyFlow(g, findings, bottleneckCap);
        
        if (b) {
        	
            NodeValueGraph2 grf = (NodeValueGraph2) findings;
            for (TSNode v: (List<TSNode>) graph.nodes()) {
                // Each node's potential grows by its distance from the last search.
                caseState.setNodeDelta(v, caseState.getNodeDelta(v)
                              + grf.getNodeValue(v));
            }
            
            for (TSEdge e: (List<TSEdge>) graph.edges()) {
                // Stores the plain cost, then writes the reduced cost c + p(source) - p(target)
                // into g for the next search. For example, c = 5, p = 2 and 4 gives 3.
                caseState.setEdgeOffset(e, g.getEdgeCost(e));
                g.setEdgeCost(e, g.getEdgeCost(e)
                              + caseState.getNodeDelta(e.getSourceNode())
                              - caseState.getNodeDelta(e.getTargetNode()));
            }
            
            if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
                debugDump(grf, g);
            }
            
        } 
        
        else { // non-transformed input case
        	
            int pathHops = pathData.getEdges().size();
            // Without costs, every edge counts 1. For example, 3 hops at bottleneck 2 add 6.
            int cost = caseState.getCost() + pathHops*bottleneckCap;
            caseState.setCost(cost);
            
        }
        
    }
    
    /**
     * Debugging code for the applyFlow() routine.
     * 
     * @param grf
     *            the search result holding the transformed distances.
     * @param g
     *            the graph handle holding the transformed costs.
     */
    private void debugDump(NodeValueGraph2 grf, GraphBase g) {
        
    	// start trace
    	TSSystem.println("\nafter update", TSSystem.DEBUG_DEBUG);
        SimpleCaseState caseState = (SimpleCaseState)getState();
        TSGraph graph = caseState.getGraph();
        for (TSNode v: (List<TSNode>) graph.nodes()) {
            String s = "node " + v.getName() + " has original dist "
                + caseState.getNodeDelta(v) + " and transformed dist "
                + grf.getNodeValue(v);
            TSSystem.println(s, TSSystem.DEBUG_DEBUG);
        }
        
        for (TSEdge e: (List<TSEdge>) graph.edges()) {
            String s = "edge " + e.getSourceNode().getName() + ", "
                + e.getTargetNode().getName() + " has original cost "
                + caseState.getEdgeOffset(e)
                + " and transformed cost " + g.getEdgeCost(e);
            TSSystem.println(s, TSSystem.DEBUG_DEBUG);
        }
        
    }
    
    /**
     * Finds the maximum possible bottleneck capacity that can be applied to the
     * previously found path.
     * 
     * @param findings
     *            a result structure of the last search step.
     * @return the maximum possible bottleneck capacity.
     */
    @Override
    int computeBottleneck(BaseLabelView findings) {
        
    	// fetch data
    	SimpleCaseState caseState = (SimpleCaseState)getState();
    	MaxFlowGraph data = (MaxFlowGraph)getInputData();
        
        // compute bottleneck
        int bottleneck = super.computeBottleneck(findings);
        int flow = data.getDesiredFlow();
        int flowNow = caseState.getFlowValue();
        if (flow > 0) {
            if (flowNow + bottleneck > flow) {
                // Caps the bottleneck at the remaining desired flow. For example, desired 10,
                // current 7, bottleneck 5 gives 3. A desired flow of 0 leaves the bottleneck
                // uncapped.
                bottleneck = flow - flowNow;
            }
        }
        
        // done
        return bottleneck;
        
    }
    
    /**
     * Determines whether the standard flow algorithm execution should halt.
     * 
     * @return <code>true</code> if the desired flow value has been reached,
     *         <code>false</code> otherwise.
     */
    @Override
    boolean isDone() {
        
    	boolean done = false;
    	
        SimpleCaseState caseState = (SimpleCaseState) getState();
        int goalFlow = ((MaxFlowGraph) getInputData()).getDesiredFlow();
        
        // With a desired flow of 0, this never reports done.
        if (goalFlow > 0) {
            if (caseState.getFlowValue() >= goalFlow) {
                done = true;
            }
        }
        
        // done
        return done;
        
    }
    
    /**
     * Copies the relevant capacity information of the source edge on the target
     * edge.
     * 
     * @param from
     *            an edge.
     * @param to
     *            an edge.
     * @param useDirected
     *            if <code>true</code>, the edge weight is copied as well.
     */
    @Override
    void copyEdgeCapacity(TSEdge from, TSEdge to, boolean useDirected) {
        
    	super.copyEdgeCapacity(from, to, useDirected);
        
        if (useDirected) {
        	SimpleCaseState caseState = (SimpleCaseState)getState();
        	// The edge weight is copied only for directed copies.
        	caseState.setEdgeWeight(to, caseState.getEdgeWeight(from));
        }
        
    }
    
    /**
     * Stores the flow of an edge and discards the node at the end of its
     * linked edge from the working graph.
     * 
     * @param e
     *            an edge.
     */
    @Override
    void discardEdge(TSEdge e) {
        
    	// fetch data
    	SimpleCaseState caseState = (SimpleCaseState)getState();
    	FlowCostInfo data = (FlowCostInfo) getOutputData();
    	TSGraph graph = getGraph();
        
        // do discard
        TSEdge updateEdge = caseState.getEdgeTwin(e);
        // The flow is read from the linked edge before its target node is discarded.
        data.setEdgeFlow(
                caseState.getOriginalEdge(e),
                caseState.getEdgeCapacity(updateEdge));
        graph.discard(updateEdge.getTargetNode());
        
    }
    
    /**
     * Writes the flow value, the cost and the edge flows into the flow information.
     */
    @Override
    protected void onFinish() {
        
    	// fetch data
    	MaxFlowGraph data = (MaxFlowGraph) getInputData();
    	FlowCostInfo flowData = (FlowCostInfo) getOutputData();
    	SimpleCaseState caseState = (SimpleCaseState) getState();
    	TSGraph graph = getGraph();
    	
        // update flow value and cost
        flowData.setFlowValue(caseState.getFlowValue());
        flowData.setCost(caseState.getCost());
        flowData.setFlowValue(caseState.getFlowValue());
        
        // output flow through each edge
        for (TSEdge e : (List<TSEdge>) graph.edges()) {
            // Working-graph edges with no original edge are not reported.
            if (caseState.getOriginalEdge(e) != null) {
                flowData.setEdgeFlow(
                        caseState.getOriginalEdge(e),
                        caseState.getEdgeCapacity(e));
            }
        }
        
        // when source and sink coincide, send flow over the self-loops
        TSNode from = data.getSourceNode();
        if (from == data.getSinkNode()) {
            // Despite its name, cost counts flow value in this block.
            int cost = flowData.getFlowValue();
            int goalFlow = data.getDesiredFlow();
            boolean augmentFlow = true;
            TSDList backedges = new TSDList();
            for (TSEdge e: (List<TSEdge>) from.outEdges()) {
                if (e.getTargetNode() == from) {
                    backedges.add(e);
                }
            }
            
            // A goal of 0 means no limit. Each round picks, among self-loops below capacity, the
            // one with the lowest input flow, which serves as the loop's unit cost.
            while (augmentFlow && (goalFlow == 0 || cost < goalFlow)) {
                augmentFlow = false;
                TSEdge minEdge = null;
                for (TSEdge e: (Iterable<TSEdge>) backedges) {
                    if (flowData.getEdgeFlow(e)
                        < data.getEdgeCapacity(e)) {
                        if (minEdge == null || data.getEdgeFlow(e)
                            < data.getEdgeFlow(minEdge)) {
                            minEdge = e;
                            // The loop ends once no self-loop has spare capacity left.
                            augmentFlow = true;
                        }
                    }
                }
                if (augmentFlow) {
                    int flow = data.getEdgeCapacity(minEdge) - flowData.getEdgeFlow(minEdge);
                    if (goalFlow > 0)  {
                        // Fills the loop up to its spare capacity, but no further than the goal.
                        // For example, capacity 5, goal 3 and current 0 give 3.
                        if (flow > goalFlow - cost ) {
                            flow = goalFlow - cost;
                        }
                    }
                    flowData.setEdgeFlow(
                            minEdge, flow);
                    flowData.setCost(
                            flowData.getCost()
                                + (flow * data.getEdgeFlow(minEdge)));
                    flowData.setFlowValue(
                            flowData.getFlowValue() + flow);
                    cost += flow;
                }
            }
            
        }
        
    }
    
    /**
     * Creates the <code>AbstractInfoStore</code> object corresponding to this class.
     * 
     * @return the <code>SimpleCaseState</code> implementation corresponding to
     *         this solver.
     */
    @Override
    AbstractInfoStore createContext() {
        // Every getState() cast in this class relies on this type.
        return new SimpleCaseState();
    }
    
}
