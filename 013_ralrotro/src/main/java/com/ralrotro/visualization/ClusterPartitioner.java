/*
 * Divides a graph into clusters of nodes whose summed node weight lies near a computed target, and
 * writes the list of clusters to the output level assignment. runShortestPath derives the target
 * and a cost exponent from the adapter's weights and level limits. partitionGraph then bisects
 * parts whose cost exceeds the target, keeping a split only when it lowers the total cost. Each
 * bisection in splitGraph runs both an energy layout and a min-cut partitioner, keeps the better
 * result, and copies nodes and same-half edges into two new graphs. The LayoutInfoCache model maps
 * every copy back to its input node (primary) and each input node to its current copy (secondary);
 * weights, constraints and the final clusters all go through these maps. splitCrossGroups and a
 * minimum-level loop then force further splits.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.FastHashSet;
import com.ralrotro.common.LinkedDoubleEndedList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Per-run state lives in fields that runShortestPath and its helpers overwrite: target, exponent,
 * clusters and the split halves.
 */
class ClusterPartitioner
	extends PathAlgorithm {
    /**
     * Constructor
     */
    public ClusterPartitioner(
    	){
    	super();
    	initialize();
    }
    
    /**
     * Perform additional initialization.
     */
    private void initialize(
    ){
    }

    /**
     * Perform pre-execution validation
     * 
     * @return error code.
     */
    @Override
    protected int checkState(
    ){
    	// A missing input gives 1 and stops at once. A missing output gives 3, but the graph
    	// checks below still run, and any code they return replaces the 3.
    	int initCode;
        AlgorithmData algData = getInputData();
        AlgorithmData resData = getOutputData();
        if(algData==null){
            initCode = 1;
        }else if(resData==null){
            initCode = 3;
        }else{
            initCode = 0;
        }
        if(algData==null){
            return initCode;
        }
        
        // Make sure graph constraints are OK.
        GraphAdapter2 adapter = (GraphAdapter2)algData;
        TSGraph graph = adapter.getGraph();
        List constraints = adapter.getPathList();
        // A null constraint list skips this check; the first constraint that rejects the graph
        // ends validation with 20.
        if(constraints!=null){
            for(Iterator iterator=constraints.iterator(); iterator.hasNext(); ){
                NodeGroupConstraint constraint = (NodeGroupConstraint)iterator.next();
                if(!constraint.isValidFor(graph)){
                    return 20;
                }
            }
        }
        
        // Verify mode
        if(adapter.getLevel()!=0 && adapter.getLevel()!=1 && adapter.getLevel() != 2){
            // Only levels 0, 1 and 2 pass; splitGraph hands this level to
            // FlaggedNodeGraph.setMode.
            return 22;
        }
        
        // Verify weights.
        for(Iterator iterator = graph.nodes().iterator(); iterator.hasNext(); ){
            TSNode node = (TSNode)iterator.next();
            // Zero weights pass; only negative ones fail.
            if(adapter.getNodeWeight(node)<0){
                return 23;
            }
        }
        // Node weights are checked first, so a graph with a negative weight of each kind reports
        // 23, not 17.
        for(Iterator iterator=graph.edges().iterator(); iterator.hasNext(); ){
            TSEdge edge = (TSEdge)iterator.next();
            if(adapter.getEdgeWeight(edge)<0){
                return 17;
            }
        }
        // With every check passed this is 0, or 3 when only the output is missing.
        return initCode;
    }
    
    /**
     * Nothing to set up or clear here: runShortestPath reassigns exponent and clusters at its
     * start, and target before partitioning.
     */
    @Override
    void prepareRun() {
    }

    @Override
    protected void finishRun() {
    }

    @Override
    protected void resetResult(){
    }

    @Override
    protected void release() {
    }

    @Override
    AbstractInfoStore createModel(
    ){
        // runShortestPath and its helpers cast getModel() to LayoutInfoCache, so the context must
        // stay of this type.
        return new LayoutInfoCache();
    }


    /**
     * Execute the positioning algorithm.
     * 
     * @return error code.
     */
    @Override
    protected int runShortestPath(
    ){
        int errorCode = 0;
        TSServiceInterruptHelper.isInterrupted();
        GraphAdapter2 gAdapter = (GraphAdapter2)getInputData();
        LayoutInfoCache info = (LayoutInfoCache)getModel();
        TSGraph graph = gAdapter.getGraph();
        
        // Get exponent
    	exponent = gAdapter.getHorizontalWeight()*.75;
    	// The exponent is three quarters of the horizontal weight, held within [0.001, 10]. For
    	// example, a weight of 2 gives 1.5, and a weight of 20 gives 15, which is cut to 10.
    	if(exponent<.001){
    		exponent = .001;
    	}
    	if(exponent>10) {
    		exponent = 10;
    	}
        
        // For an empty graph this empty list is what the output receives; otherwise partitionGraph
        // replaces it.
        clusters = new LinkedDoubleEndedList();

        // Skip empty graphs
        if(graph.numberOfNodes()>0){
            // Start from the identity mapping: each node is its own primary and secondary, and
            // each edge its own target, so lookups on the unsplit graph resolve to the input
            // itself.
            for(Iterator iterator = graph.nodes().iterator(); iterator.hasNext(); ){
                TSNode node = (TSNode)iterator.next();
                info.setPrimary(node, node);
                info.setSecondary(node, node);
            }
            for(Iterator iterator = graph.edges().iterator(); iterator.hasNext(); ){
                TSEdge edge = (TSEdge)iterator.next();
                info.setEdgeTarget(edge, edge);
            }
            
            // Figure target area
            double totalNodeWeight = 0;
            for(Iterator n = graph.nodes().iterator(); n.hasNext(); ){
                TSNode node = (TSNode)n.next();
                totalNodeWeight += gAdapter.getNodeWeight(node);
            }
            // The spacing is floored at 0.01, so the division below stays finite and positive.
            double clusterSpacing = gAdapter.getVerticalWeight();
            if(clusterSpacing<.01){
                clusterSpacing = .01;
            }
            // The desired count grows with the square root of the node count; for example, 100
            // nodes at spacing 2 give 5.
            double desiredClusters = Math.sqrt((double)graph.numberOfNodes())/clusterSpacing;
            // The clamps run in order, so a later bound wins: with min 8 and max 5 the count
            // becomes 5. It is then capped at the node count and raised to at least 1.
            if(desiredClusters<gAdapter.getMinLevel()){
                desiredClusters = gAdapter.getMinLevel();
            }
            if(desiredClusters>gAdapter.getMaxLevel()){
                desiredClusters = gAdapter.getMaxLevel();
            }
            if(desiredClusters>graph.numberOfNodes()){
                desiredClusters = graph.numberOfNodes();
            }
            if(desiredClusters<1){
                desiredClusters = 1;
            }
            
            // The target weight per cluster is the share of one desired cluster plus twice the
            // mean node weight; for example, total 200, 5 clusters and 100 nodes give 40 + 4 = 44.
            setTarget(totalNodeWeight/desiredClusters+2*totalNodeWeight/graph.numberOfNodes());

            // Partition the graph
            partitionGraph(graph);
        }

        // Record level assignments
        LevelAssignment assignResult = (LevelAssignment)getOutputData();
        // This is also called for an empty graph, which then passes the empty list made above.
        assignResult.setLevels(clusters);
        return errorCode;
    }


    /**
     * Partition the given graph.
     */
    private void partitionGraph(
        TSGraph graph
    ){
    	// Holds parts whose split was tried and rejected, so they are not tried again.
    	Set done = new FastHashSet();
    	GraphAdapter2 gAdapter = (GraphAdapter2)getInputData();
    	LayoutInfoCache info = (LayoutInfoCache)getModel();
    	// This writes to the input adapter, so the change outlives the run; the target was already
    	// computed from the old limits.
    	if(gAdapter.getMaxLevel()<gAdapter.getMinLevel()){
    	    gAdapter.setMinLevel(1);
    	    gAdapter.setMaxLevel(1);
    	}

    	// Begin with single graph containing all nodes
    	List graphs = new LinkedDoubleEndedList();
    	graphs.add(graph);
    	// Holds the running total cost of the partition; it is updated incrementally as splits are
    	// accepted.
    	double cost = totalCost(graphs);
    	
    	// Bipartition parts above the target cost until nothing can be improved or the maximum is reached
        if(gAdapter.getMaxLevel()>1){
        	// Each pass walks a snapshot of the parts, and accepted splits go into newGraphs.
        	// Passes repeat until one makes no change or the part count reaches the maximum.
        	for(boolean changes = true; changes;){
        	    
        		// The snapshot is never altered, because splitGraph always returns a new list.
        		List startOrder = graphs;
        		List newGraphs = startOrder;
        		changes = false;
        		
        		// Look for partitionable graph
        		for(Iterator g = startOrder.iterator(); g.hasNext();){
        		    TSGraph part = (TSGraph)g.next();
        		    double partCost = graphCost(part);
        		    if(partCost>target && !done.contains(part)){
        		        
        		        // Split and measure
                        double partialCost = cost-partCost;
                        List split = splitGraph(part, newGraphs);
                        partialCost += graphCost(leftGraph);
                        partialCost += graphCost(rightGraph);
                        if(partialCost<cost && leftGraph!=null && rightGraph!=null){
                            
                            // Record improvement
                    	    cost = partialCost;
                    	    changes = true;
                    	    newGraphs = split;
                            // Entries of the input graph stay in the model because
                            // splitCrossGroups looks up the secondaries of its nodes; only
                            // intermediate copies are removed.
                            if(part!=graph){
                                info.removeGraphElements(part);
                            }
                        }else{
                            
                            // Keep as is
                            done.add(part);
                            // splitGraph already pointed each input node's secondary at its copy
                            // in the rejected halves; point it back at this part's node before the
                            // halves are discarded.
                            for(Iterator n = part.nodes().iterator(); n.hasNext();){
                                TSNode node = (TSNode)n.next();
                                info.setSecondary(info.getPrimary(node), node);
                            }
                            if(leftGraph!=null){
                                info.removeGraphElements(leftGraph);
                            }
                            if(rightGraph!=null){
                                info.removeGraphElements(rightGraph);
                            }
                        }
                        
                        // Check for max reached
                        if(newGraphs.size()>=gAdapter.getMaxLevel()){
                            changes = false;
                            break;
                        }
                    }
                }
                
                // Start next iteration if changes
                graphs = newGraphs;
            }
        }

        // Ensure required clusters by splitting crossing groups and large clusters
        graphs = splitCrossGroups(graphs, graph);
        // Forced splits ignore cost: the part with the most nodes is bisected until the minimum
        // count is reached.
        while(graphs.size()<gAdapter.getMinLevel()){
            
            // Find graph with most nodes
            TSGraph largest = null;
            // Starting at 1 skips single-node parts, which cannot be split; if only those remain,
            // the loop stops below the minimum.
            int maxNodes = 1;
            for(Iterator g = graphs.iterator(); g.hasNext();){
            	TSGraph part = (TSGraph)g.next();
            	if(part.numberOfNodes()>maxNodes){
            		maxNodes = part.numberOfNodes();
            		largest = part;
            	}
            }
            
            if(largest==null){
                break;
            }
            
            // Split largest graph
            graphs = splitGraph(largest, graphs);
            if(largest!=graph){
                
                // Clean up old structures
                info.removeGraphElements(largest);
            }
        }

        // Record resulting partition
    	if((clusters==null || clusters.isEmpty()) && !graphs.isEmpty()){
    		clusters = new TSArrayList(graphs.size());
        }
        // One cluster is recorded per part, in list order.
        for(Iterator g = graphs.iterator(); g.hasNext(); ){
            TSGraph part = (TSGraph)g.next();
        	recordGroups(part.nodes());
        }
    }

    
    /**
     * Splits every sub-graph that holds more than one node of a crossing
     * group constraint.
     * 
     * @param graphs the list of sub-graphs.
     * @param graph the original graph.
     * 
     * @return the set of sub-graphs after splitting.
     */
    private List splitCrossGroups(
        List graphs,
        TSGraph graph
    ){
        GraphAdapter2 gAdapter = (GraphAdapter2)getInputData();
        LayoutInfoCache info = (LayoutInfoCache)getModel();
        List constraints = gAdapter.getPathList();
        // Without constraints nothing is split. Otherwise the scan repeats after each round of
        // splits, since two grouped nodes can still land in the same half.
        if(constraints!=null){
            while(true){
                Set crossGroups = new TSNoDuplicateList();
                for(Iterator c = constraints.iterator(); c.hasNext(); ){
                    NodeGroupConstraint constraint = (NodeGroupConstraint)c.next();
                    // Only mode-2 constraints with a node list take part; a node listed twice
                    // counts once, through done.
                    if(constraint.getMode()==2 && constraint.getNodeList()!=null){
                        
                        // Which subgraphs are represented
                        Set subgraphs = new FastHashSet();
                        Set done = new FastHashSet(constraint.getNodeList().size());
                        for(Iterator n = constraint.getNodeList().iterator(); n.hasNext();){
                            TSNode node = (TSNode)n.next();
                            if(!done.contains(node)){
                                
                                // Check for duplicate usage
                                TSGraph subgraph = info.getSecondary(node).getOwnerGraph();
                                // A node's secondary is its copy in the current part. A part seen
                                // a second time therefore holds two distinct group nodes and must
                                // be split, and the set keeps each such part once.
                                if(subgraphs.contains(subgraph)){
                                    crossGroups.add(subgraph);
                                }else{
                                    subgraphs.add(subgraph);
                                }
                                
                                // Avoid re-processing
                                done.add(node);
                            }
                        }
                    }
                }
                
                // Split if needed
                if(crossGroups.isEmpty()){
                    return graphs;
                }else{
                    for(Iterator g = crossGroups.iterator(); g.hasNext(); ){
                        TSGraph part = (TSGraph)g.next();
                    	// splitGraph replaces the part in the list, so later splits in this round
                    	// work on the updated list.
                    	graphs = splitGraph(part, graphs);
                        if(part!=graph){
                            info.removeGraphElements(part);
                        }
                    }
                }
            }
        }
        return graphs;
    }


    /**
     * Split given graph in the list.
     * 
     * @param graph the graph to split
     * @param graphs the list of sub-graphs.
     * 
     * @return the set of sub-graphs after splitting.
     */
    private List splitGraph(
        TSGraph graph,
        List graphs
    ){
    	// These are cleared first, so callers see null halves when no split happens.
    	leftGraph = null;
    	rightGraph = null;
        // A part of zero or one node is returned unsplit, in a copy of the list.
        if(graph.numberOfNodes()<=1){
            return new TSArrayList(graphs);
        }else{
            GraphAdapter2 gAdapter = (GraphAdapter2)getInputData();
            LayoutInfoCache info = (LayoutInfoCache)getModel();
            EnergyLayout layout = new EnergyLayout();

            // Set up energy bipartition
            FlaggedNodeGraph flagged = new FlaggedNodeGraph(graph);
            flagged.setMode(gAdapter.getLevel());
            NodeValueStore cost = new NodeValueStore(graph.numberOfNodes());
            layout.setInput(flagged);
            layout.setResult(cost);
            
            // Set up cut bipartition
            CutPartitioner cutPartitioner = new CutPartitioner();
            TSGraphLayout graphLayout = new TSGraphLayout(graph);
            NodeDataStore cutResults = new NodeDataStore();
            cutPartitioner.setInput(graphLayout);
            cutPartitioner.setResult(cutResults);
            
            // Carry over distances of the previous energy split
            if(graphs.size()>1 && preferFirstSplit){
                for(Iterator n = graph.nodes().iterator(); n.hasNext();){
                    TSNode node = (TSNode)n.next();
                    flagged.setNodeWeight(node, info.getDistance(node));
                }
                flagged.setFlagged(true);
            }
            
            // Record weights
            for(Iterator n = graph.nodes().iterator(); n.hasNext();){
                TSNode node = (TSNode)n.next();
                // Weights are read through the primary node and the edge target, so copies carry
                // the input's weights.
                TSNode primary = info.getPrimary(node);
                flagged.setNodeValue(node, gAdapter.getNodeWeight(primary));
                graphLayout.setNodeValue(node, gAdapter.getNodeWeight(primary));
            }
            for(Iterator e = graph.edges().iterator(); e.hasNext();){
                TSEdge edge = (TSEdge)e.next();
                TSEdge primary = info.getEdgeTarget(edge);
                flagged.setEdgeValue(edge, gAdapter.getEdgeWeight(primary));
                graphLayout.setEdgeValue(edge, gAdapter.getEdgeWeight(primary));
            }
            
            // Try energy bipartition
            layout.setEnabled(true);
            layout.execute();
            
            // Try min cut bipartition
            cutPartitioner.setEnabled(true);
            cutPartitioner.execute();
            
            // Compare results
            NodeValueStore energyResults = (NodeValueStore)layout.getResult();
            NodeDataStore mincutResults = (NodeDataStore)cutPartitioner.getResult();
            List parts;
            // The lower value wins, and ties go to the energy result. Only this method assigns
            // preferFirstSplit, so the choice also carries into later calls and later runs.
            if(energyResults.getValue()<=mincutResults.getCachedValue()){
                parts = energyResults.getPartitions();
                preferFirstSplit = true;
            }else{
                parts = mincutResults.getPartitions();
                preferFirstSplit = false;
            }
            // The first two partitions become the halves.
            List left = (List)parts.get(0);
            List right = (List)parts.get(1);
            
            // Split graph
            TSGraph leftGraph = new TSGraph();
            TSGraph rightGraph = new TSGraph();
            // The locals shadow the fields; setting the fields lets partitionGraph measure and
            // discard these halves.
            this.leftGraph = leftGraph;
            this.rightGraph = rightGraph;
            
            // Insert nodes
            for(Iterator n = left.iterator(); n.hasNext();){
                TSNode node = (TSNode)n.next();
                TSNode newNode = leftGraph.addNode();
                // The copy keeps the input node as its primary. Both the input node and the node
                // being split now have the copy as their secondary, which the edge insertion below
                // relies on.
                TSNode primary = info.getPrimary(node);
                info.setPrimary(newNode, primary);
                info.setSecondary(primary, newNode);
                info.setSecondary(node, newNode);
                if(preferFirstSplit){
                    info.setDistance(newNode, energyResults.getNodeValue(node));
                }
            }
            for(Iterator n = right.iterator(); n.hasNext();){
                TSNode node = (TSNode)n.next();
                TSNode newNode = rightGraph.addNode();
                TSNode primary = info.getPrimary(node);
                info.setPrimary(newNode, primary);
                info.setSecondary(primary, newNode);
                info.setSecondary(node, newNode);
                if(preferFirstSplit){
                    info.setDistance(newNode, energyResults.getNodeValue(node));
                }
            }
            
            // Insert edges, checking for interruption every 5000 edges
            int i = 0;
            for(Iterator e = graph.edges().iterator(); e.hasNext();){
            	// The interrupt check runs once per 5000 edges: the counter resets after the
            	// 5000th edge, before the next one is processed.
            	if(i==5000){
                	TSServiceInterruptHelper.isInterrupted();
                	i = 0;
                }
                TSEdge edge = (TSEdge)e.next();
                TSNode source = info.getSecondary(edge.getSourceNode());
                TSNode target = info.getSecondary(edge.getTargetNode());
                TSGraph sourceGraph = source.getOwnerGraph();
                // Edges whose ends fall into different halves are dropped, so cut edges vanish
                // from both parts.
                if(sourceGraph==target.getOwnerGraph()){
                    TSEdge primary = info.getEdgeTarget(edge);
                    TSEdge newEdge = sourceGraph.addEdge(source, target);
                    info.setEdgeTarget(newEdge, primary);
                }
                i++;
            }
            
            // Replace given graph with halves
            List result = new TSArrayList(graphs.size()+2);
            result.addAll(graphs);
            result.remove(graph);
            result.add(leftGraph);
            result.add(rightGraph);
            return result;
        }
    }


    /**
     * Cost of partitioned graphs.
     * 
     * @return weighted cluster cost.
     */
    private double totalCost(
        List graphs
    ){
        // This sum is used only for the starting partition; later totals are updated
        // incrementally.
        double cost = 0;
        for(Iterator g = graphs.iterator(); g.hasNext(); ){
        	TSGraph graph = (TSGraph)g.next();
        	cost += graphCost(graph);
        }
        return cost;
    }

    
    /**
     * Weighted cost of single graph.
     * 
     * @return cost of the deviation of the node area from the target.
     */
    private double graphCost(
        TSGraph graph
    ){
        if(graph==null){
            // A null part makes any split containing it too costly to accept.
            return 1E30;
        }
        LayoutInfoCache info = (LayoutInfoCache)getModel();
        GraphAdapter2 gAdapter = (GraphAdapter2)getInputData();
        double area = 0;
        for(Iterator n = graph.nodes().iterator(); n.hasNext(); ){
        	// Weights come from the input nodes, so copies count the same after any number of
        	// splits.
        	TSNode node = info.getPrimary((TSNode)n.next());
        	area += gAdapter.getNodeWeight(node);
        }
	    double diff = Math.abs(target-area);
	    // (d²)^exponent equals d^(2·exponent), so parts that are too light and too heavy both cost
	    // more. For example, target 44, weight 50 and exponent 0.75 give 36^0.75 ≈ 14.7.
	    return Math.pow(diff*diff, exponent);
    }


    /**
     * Converts single graph to cluster.
     * 
     * @param nodes the nodes of the graph to record.
     */
    private void recordGroups(
        List nodes
    ){
        LayoutInfoCache info = (LayoutInfoCache)getModel();
        // The list joins clusters before it is filled; its entries are the input nodes, not the
        // copies.
        List cluster = new TSArrayList(nodes.size());
        clusters.add(cluster);
        for(Iterator n = nodes.iterator(); n.hasNext(); ){
        	TSNode node = (TSNode)n.next();
        	node = info.getPrimary(node);
        	cluster.add(node);
        }
    }
    
    
    /**
     * Returns the value for target area of clusters.
     * 
     * @return target area.
     */
    protected double getTarget(
    ){
    	return target;
    }
		

    /**
     * Assign target area for clusters.
     */
    protected void setTarget(
    	double value
    ){
    	// graphCost reads this value; runShortestPath sets it before partitioning.
    	target = value;
    }
    
    
	/**
	 * Target area of clusters.
	 */
	private double target;

	/**
	 * List of lists of clustered nodes.
	 */
	private List clusters;
	
	/**
	 * Used for cluster cost exponent
	 */
	private double exponent = .75;
	
	/**
	 * Graph halves during split.
	 */
	private TSGraph leftGraph;
	/**
	 * Halves from the most recent splitGraph call; both are null when it did not split.
	 */
	private TSGraph rightGraph;
    
    /**
     * Whether the energy split won the last split.
     */
    private boolean preferFirstSplit = false;
}
