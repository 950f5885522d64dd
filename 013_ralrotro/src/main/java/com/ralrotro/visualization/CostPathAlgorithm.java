package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* CostPathAlgorithm finds shortest paths by preprocessing the graph and then
* calling the appropriate generic algorithms.
* Edges and nodes in the graph are assigned integers, which may be positive,
* zero, or negative. The cost of a path is the sum of the costs of the edges
* and nodes on the path. The path with the least cost is found between two
* nodes in a graph.
*/
public class CostPathAlgorithm extends PathAlgorithm
{

    // Mapping of edges to costs (integers).
    private Map edgeCosts = new TSHashMap();

    // source and target nodes in the copied digraph.
    private TSNode sourceNode;
    /**
     * After splitCostNodes runs, targetNode may be the new node that took over the target's
     * incoming edges, not the target's own copy.
     */
    private TSNode targetNode;

    // Equals when the target and source points are the same node.
    private boolean sameEndpoints;

    // Result of the all pairs algorithm, if it was run.
    private PathFinder allPairs;


    public CostPathAlgorithm()
    {
        setup();
    }


    // Does the initial set up.
    private void setup()
    {
    }


    /**
     * Performs prechecks on the graph, nodes, and settings, before running.
     * Deviant return codes along with their meanings are:
     *    <ol>3 for no result object
     *        1 for no settings object
     *        5 for source node is not in graph
     *        6 for target node is not in graph
     *        8 for no source node in the settings object
     *        9 for no target node in the settings object</ol>
     *
     */
    @Override
    protected int checkState()
    {
        // 0 means every check passed. Checks run in order and the first failing one decides the
        // code.
        int rc = 0;
        LayoutSettings2 settings = (LayoutSettings2)getInputData();

        AlgorithmData result = getOutputData();

        // Settings and result are checked before anything else, since every later check reads from
        // them.
        if ( settings == null )
            rc = 1;
        else if ( result == null )
            rc = 3;
        else if ( settings.getSourceNode() == null )
            rc = 8;
        else if ( settings.getSourceNode().getOwnerGraph() != settings.getGraph() || !settings.getSourceNode().isOwned() )
            rc = 5;
        else if ( settings.getTargetNode() == null )
            rc = 9;
        else if ( settings.getTargetNode().getOwnerGraph() != settings.getGraph() || !settings.getTargetNode().isOwned() )
            rc = 6;

        return rc;
    }


    // Pre-run reset of the result object fields.
    @Override
    protected void resetResult()
    {
        PathResult result = (PathResult)getOutputData();

        // The run methods append to this path, so a path left from an earlier run must be cleared
        // first.
        result.getEdges().clear();
        result.setFound(false);
        result.setCost(0);
    }


    /**
     * Handles as many cases as possible via Dijkstra. If all edge and
     * node costs are non-negative, Dijkstra is run directly. Otherwise
     * a preprocess disconnects unreachable nodes and splits cost-bearing
     * nodes; if negative edge costs remain, the acyclic algorithm is used
     * when the graph has no cycles and the all pairs algorithm otherwise.
     */
    @Override
    protected int runShortestPath()
    {
        TSGraph        graph    = getGraph();
        AbstractInfoStore state    = getModel();
        PathResult     result   = (PathResult)getOutputData();

        // add a reversed copy of each undirected edge.
        copyReversedEdges();

        // put the edge weights in a hashtable
        mapEdgeCosts();

        // Fast path: with nothing negative, Dijkstra takes node weights directly, so no pruning or
        // splitting is done. sourceNode and targetNode must be set here because splitCostNodes,
        // which normally sets them, is skipped.
        if ( allEdgesNonNegative( graph ) && allNodesNonNegative( graph ) ) {
            LayoutSettings2 settings = (LayoutSettings2)getInputData();
               
            // map source and target nodes to their copies.
            sourceNode = state.getCopyNode(settings.getSourceNode());
            targetNode = state.getCopyNode(settings.getTargetNode());
        
            // do it!
            runDijkstra( false );

            return state.getReturnCode();
        }

        // remove nodes that are inaccessible from either end
        pruneUnreachable( false );
        // If the target was unreachable, the first pass discarded every node and cleared the copy
        // mappings, so the reverse pass would have no start node.
        if ( graph.numberOfNodes() > 0 )
            pruneUnreachable( true );

        // replace each node with weight by a node with no weight
        // but with an incoming edge carrying the weight
        splitCostNodes();
        
        // do it!
        if ( graph.numberOfNodes() > 0 ) {
            // After splitting, node costs live on edges, so only edge costs need checking.
            if ( allEdgesNonNegative( graph ) ) {
                runDijkstra( true );
            }
            else {
                // A topological sort decides between the acyclic algorithm and the all pairs
                // algorithm.
                TopologicalSortTask tSorter = new TopologicalSortTask();
                GraphAdapter graphAccessor = new GraphAdapter( graph );
                NodeOrdering3 marks = new NodeOrdering3( graph.numberOfGraphs() );
                
                int rc;
                
                tSorter.setInputData( graphAccessor );
                tSorter.setResultData( marks );
            
                rc = tSorter.run();
            
                graphAccessor.dispose();
        
                // A failed sort sets 99 but still goes on to the marks check.
                if( rc != 0 ) {
                    state.setReturnCode( 99 );

                    TSSystem.println( "Error in Top Sort. Return code = " + rc, TSSystem.DEBUG_ERROR );
                }
            
                if ( marks.isAcyclic() )
                    runAcyclicAlgorithm( marks );
                else 
                    runAllPairs();
            
                marks.dispose();
            }
        }
        else {
            // An empty graph means pruning found no path. pathFound stays false from resetResult.
            result.setCost( Integer.MAX_VALUE );            
        }

        return state.getReturnCode();
    }


    /**
     * Returns true if every edge of the graph has non-negative cost.
     *
     */
    private boolean allEdgesNonNegative( TSGraph graph )
    {
        // getEdgeCost needs an entry for every edge, so mapEdgeCosts must run before this. A
        // missing entry throws NullPointerException on unboxing.
        for ( TSEdge e : (List<TSEdge>)graph.edges() ) {
            if ( getEdgeCost( e ) < 0 )
                return false;
        }

        return true;
    }


    /**
     * Returns true if every node of the graph has non-negative cost.
     *
     */
    private boolean allNodesNonNegative( TSGraph graph )
    {
        AbstractInfoStore       state    = getModel();
        LayoutSettings2 settings = (LayoutSettings2)getInputData();
            
        for ( TSNode n : (List<TSNode>)graph.nodes() ) {
            // Weights are read from the original node, so every working node must map back to one.
            if ( settings.getNodeWeight( state.getOriginalNode( n ) ) < 0 )
                return false;
        }

        return true;
    }


    /**
     * Adds to the working graph a reversed copy of each edge that
     * may be traversed in both directions.
     *
     */
    private void copyReversedEdges()
    {
        TSGraph     	graph    = getGraph();
        LayoutSettings2 settings = (LayoutSettings2)getInputData();
        AbstractInfoStore state    = getModel();

        // Loop over a snapshot so the clones added below are not reversed again.
        TSArrayList edges = new TSArrayList( graph.edges() );
        TSEdge       ee, clone;

        for ( TSEdge e : (Iterable<TSEdge>)edges ) {
            ee = state.getOriginalEdge( e );
            
            // Directed edges are left alone. An edge is cloned when all edges are undirected or
            // this one is.
            if ( !settings.isUndirected() && !settings.isEdgeSelected( ee ) )
                ;
            else {
                // The clone maps to the same original edge, so mapEdgeCosts gives it the same cost
                // and a path through it reports the original edge. This must run before
                // mapEdgeCosts.
                clone = graph.addEdge( e.getTargetNode(), e.getSourceNode() );
                state.setOriginalEdge( clone, ee );
            }
        }
    }


    /**
     * Prune nodes from the working graph that are disconnected from the
     * sources and/or the targets.
     *
     */
    private void pruneUnreachable( boolean reverse )
    {
        TSGraph                  graph      = getGraph();
        LayoutSettings2           settings = (LayoutSettings2)getInputData();
        AbstractInfoStore              state      = getModel();
        TSNode                       node;
        DisjointPathsOperation                     findReachables;
        RangeGraph                  mark;
        NodeListHolder                 reach;
        TSEdge                       ee;
        int                        rc;
        // 1 means the opposite endpoint was reached. 0 means no path exists.
        int                        end = 1;
        List                      edges,
                                            nodes,
                                            reachableNodes;
        Set					all;

        findReachables = new DisjointPathsOperation();
        mark = new RangeGraph( graph );
        reach = new NodeListHolder();

        findReachables.setInputData( mark );
        findReachables.setOutputData( reach );

        // The forward pass keeps nodes reachable from the source. The reverse pass keeps nodes
        // that can reach the target.
        if ( !reverse )
            mark.setSourceNode( state.getCopyNode( settings.getSourceNode() ) );
        else {
            mark.setSourceNode( state.getCopyNode( settings.getTargetNode() ) );
            mark.setReversed( true );
        }

        rc = findReachables.run();

        mark.dispose();

        // Failure sets 99, but pruning still uses whatever reach holds.
        if( rc != 0 ) {
            state.setReturnCode( 99 );

            TSSystem.println( "Error in Reachable Nodes. Return code = " + rc, TSSystem.DEBUG_ERROR );
        }

        if ( !reverse && !reach.getNodes().contains( state.getCopyNode( settings.getTargetNode() ) ) )
            end = 0;
        if ( reverse && !reach.getNodes().contains( state.getCopyNode( settings.getSourceNode() ) ) )
            end = 0;

        // No path exists, so the whole graph is emptied. Copy mappings are cleared before each
        // discard so later lookups return null.
        if ( end == 0 ) {
            // delete all edges and nodes from main graph
            edges = new TSArrayList( graph.edges() );
            nodes = new TSArrayList( graph.nodes() );

            for ( TSEdge edge : (List<TSEdge>)edges ) {
                state.setCopyEdge( state.getOriginalEdge( edge ), null );
                graph.discard( edge );
            }
            for ( TSNode no : (List<TSNode>)nodes ) {
                state.setCopyNode( state.getOriginalNode( no ), null );
                graph.discard( no );
            }
        }
        else {
            // set all = the set of all nodes
            // remove the reachable nodes from all
            // what is left is unreachable
            all = new HashedSet( graph.nodes() );
            reachableNodes = reach.getNodes();
            all.removeAll( new HashedSet( reachableNodes ) );

            for ( Iterator lt = all.iterator(); lt.hasNext(); ) {
                node = (TSNode)lt.next();
                // A set merges in and out edges, so a self-loop found in both lists is discarded
                // only once.
                Set edgeSet = new HashedSet( node.outEdges() );
                edgeSet.addAll( node.inEdges() );

                for ( Iterator h = edgeSet.iterator(); h.hasNext(); ) {
                    ee = (TSEdge)h.next();
                    state.setCopyEdge( state.getOriginalEdge( ee ), null );
                    graph.discard( ee );
                }

                state.setCopyNode( state.getOriginalNode( node ), null );
                graph.discard( node );
            }
        }

        reach.dispose();
    }


    /*
     * The weights of the original edges are mapped into the table.
     *
     */
    private void mapEdgeCosts()
    {
        TSGraph    graph    = getGraph();
        LayoutSettings2 settings = (LayoutSettings2)getInputData();
        AbstractInfoStore state    = getModel();

        // copy values from back up graph to main graph
        for ( TSEdge e : (List<TSEdge>)graph.edges() ) {
            // Split weight edges are not in the graph yet. They get their cost directly in
            // splitCostNodes.
            setEdgeCost( e, settings.getEdgeWeight( state.getOriginalEdge( e ) ) );
        }
    }


    /**
     * Splits each node with weight into two nodes with no weight, joined
     * by an edge carrying the weight. The new node takes over the incoming
     * edges of the old node and becomes the target if the old node was it.
     *
     */
    private void splitCostNodes()
    {
        TSGraph        graph   = getGraph();
        LayoutSettings2 settings = (LayoutSettings2)getInputData();
        AbstractInfoStore    state   = getModel();
        List        nodes,
                                newNodes;
        int                    weight;
        TSNode              node;

        // Snapshot, since addNode inside the loop grows the node list.
        nodes = new TSArrayList( graph.nodes() );

        sourceNode = state.getCopyNode( settings.getSourceNode() );
        targetNode = state.getCopyNode( settings.getTargetNode() );
        // Recorded before splitting, because the split may move targetNode off the source's node.
        sameEndpoints = sourceNode == targetNode;

        for ( Iterator it = nodes.iterator(); it.hasNext(); ) {
            node = (TSNode)it.next();
            // In-edges are captured before newEdge is added, so newEdge, which also enters node,
            // is not retargeted. Example: weight 5 on v with a→v and b→v gives a→v', b→v' and v'→v
            // of cost 5.
            newNodes = new TSArrayList( node.inEdges() );
            weight = settings.getNodeWeight( state.getOriginalNode( node ) );

            if ( weight != 0 ) {
                TSNode newNode;
                TSEdge newEdge;

                newNode = graph.addNode();
                newEdge = graph.addEdge( newNode, node );

                setEdgeCost( newEdge, weight );
                // A null original marks the weight edge, so it is skipped when paths are mapped
                // back.
                state.setOriginalEdge( newEdge, null );

                for ( Iterator jt = newNodes.iterator(); jt.hasNext(); ) {
                    TSEdge gr = (TSEdge)jt.next();
                    gr.setTargetNode( newNode );
                }
                // A path to the new target stops before the weight edge. A path from the source
                // leaves by its out-edges. So neither endpoint's weight enters the split cost.
                if ( node == targetNode )
                    targetNode = newNode;
            }
        }
    }


    /*
     * Find the shortest path using Dijkstra
     *
     * @param nodesSplit whether the node costs have already been moved onto edges
     */
    void runDijkstra( boolean nodesSplit )
    {
        TSGraph     graph    = getGraph();
        AbstractInfoStore state    = getModel();
        LayoutSettings2 settings = (LayoutSettings2)getInputData();
        PathResult     result   = (PathResult)getOutputData();

        // The original endpoints are compared. When they are equal, the result is distance 0 with
        // an empty path.
        if ( settings.getSourceNode() != settings.getTargetNode() ) {
            PriorityPathSearch   dMeth;
            UndirectedPathInfo          dGraph;
            NodeValueGraph2 dRun;
            TSEdge                    ee;

            // create and run dMeth
            dMeth = new PriorityPathSearch();

            dGraph = new UndirectedPathInfo( graph );

            dGraph.setSourceNode( sourceNode );
            dGraph.setTargetNode( targetNode );

            for ( TSEdge e : (List<TSEdge>)graph.edges() )
                dGraph.setEdgeWeight( e, getEdgeCost( e ) );

            // Once nodes are split, their weights are already edge costs, and passing them again
            // would count them twice.
            if (!nodesSplit)
            {
	            for ( TSNode n : (List<TSNode>)graph.nodes() )
    	            dGraph.setNodeWeight( n, settings.getNodeWeight( state.getOriginalNode( n ) ) );
            }

            dRun = new NodeValueGraph2();

            dMeth.setInputData( dGraph );
            dMeth.setResultData( dRun );

            int rc = dMeth.run();

            dGraph.dispose();

            if ( rc != 0 ) {
                state.setReturnCode( 99 );

                TSSystem.println( "Error in Dijkstra. Return code = " + rc, TSSystem.DEBUG_ERROR );
            }
            else {
                // Pull out the return values and set the RunResult values.
                result.setFound( dRun.hasPath() );
                result.setCost( dRun.getResultValue() );

                List path = result.getEdges();

                for ( TSEdge temp : (List<TSEdge>)dRun.getEdges() ) {
                    ee = state.getOriginalEdge( temp );

                    // Split weight edges have no original and are left out. Reverse clones report
                    // their undirected original.
                    if ( ee != null )
                        path.add( ee );
                }
            }
            dRun.dispose();
        }
        else {
            result.setFound( true );
            result.setCost( 0 );
        }
    }


    /*
     * Finds the shortest path using Acyclic Alg.
     *
     * @param marks the result of the topological sort
     *
     */
    void runAcyclicAlgorithm( NodeOrdering3 marks )
    {
        TSGraph     graph    = getGraph();
        AbstractInfoStore state    = getModel();
        LayoutSettings2 settings = (LayoutSettings2)getInputData();
        PathResult     result   = (PathResult)getOutputData();

        if ( settings.getSourceNode() != settings.getTargetNode() ) {
            ShortestPathAlgorithm  tMeth;
            CandidateNodeGraph topGraph;
            PathResult        tRun;
            TSEdge                    ee;

            tMeth = new ShortestPathAlgorithm();

            topGraph = new CandidateNodeGraph( graph );
            tRun = new PathResult();

            tMeth.setInputData( topGraph );
            tMeth.setResultData( tRun );

            // Candidate nodes are given in topological order.
            topGraph.getCandidateNodes().addAll( marks.getOrderedNodes() );
            topGraph.setSourceNode( sourceNode );
            topGraph.setTargetNode( targetNode );

            for ( TSEdge e : (List<TSEdge>)graph.edges() )
                topGraph.setEdgeWeight( e, getEdgeCost( e ) );

            int rc = tMeth.run();

            topGraph.dispose();

            if ( rc != 0 ) {
                state.setReturnCode( 99 );

                TSSystem.println( "Error in Acyclic Alg. Return code = " + rc, TSSystem.DEBUG_ERROR );
            }
            else {
                // Pull out the return values and set the RunResult values.
                result.setFound( tRun.hasPath() );
                result.setCost( tRun.getResultValue() );

                List path = result.getEdges();

                for ( TSEdge temp : (List<TSEdge>)tRun.getEdges() ) {
                    ee = state.getOriginalEdge( temp );

                    if ( ee != null )
                        path.add( ee );
                }
            }
            tRun.dispose();
        }
        else {
            result.setFound( true );
            result.setCost( 0 );
        }
    }


    /*
     * Finds the shortest paths using the all pairs shortest path algorithm.
     */
    void runAllPairs()
    {
        TSGraph                     graph    = getGraph();
        AbstractInfoStore                 state    = getModel();
        NegativeCycleDetector       npMeth;
        WeightedGraph    npGraph;
        int                        rc;
        PathFinder                npRun;

        npMeth = new NegativeCycleDetector();

        npGraph = new WeightedGraph( graph );
        npRun = new PathFinder();

        npMeth.setInputData( npGraph );
        npMeth.setOutputData( npRun );

        for ( TSEdge e : (List<TSEdge>)graph.edges() )
            npGraph.setEdgeWeight( e, getEdgeCost( e ) );

        rc = npMeth.run();

        npGraph.dispose();

        // 18 means a negative cycle. allPairs stays null, so finishRun leaves the reset
        // result.
        if ( rc == 18 ) {
            // There was a negative cycle, so set appropriate return code.
            state.setReturnCode( 18 );
        }
        else if ( rc != 0 ) {
            state.setReturnCode( 99 );

            TSSystem.println( "Error in All Pairs. Return code = " + rc, TSSystem.DEBUG_ERROR );
        }
        else {
            // Read in finishRun and disposed in cleanup.
            allPairs = npRun;
        }
    }


    /*
     * Copy the result from the working objects to the provided AlgorithmData.
     */
    @Override
    protected void finishRun()
    {
        AbstractInfoStore state  = getModel();
        PathResult result  = (PathResult)getOutputData();

        result.setStatus( state.getReturnCode() );

        // Only the all pairs branch fills the result here. The others fill it during
        // runShortestPath.
        if ( allPairs != null ) {
            // path is implied by the returned distance
            // undefine the path if the distance is infinity
            int distance    = this.allPairs.getDistance( sourceNode, targetNode );
            List path = this.allPairs.getPath( sourceNode, targetNode );

            // Uses sameEndpoints, because targetNode may have moved during the split. A
            // non-negative self-distance is reported as 0 with no edges; a negative one is left as
            // returned.
            if ( sameEndpoints && distance >= 0 ) {
                distance = 0;
                path = Collections.EMPTY_LIST;
            }

            // MAX_VALUE means unreachable.
            if (distance < Integer.MAX_VALUE) {
                result.setCost( distance );
                result.setFound( true );

                TSDList  resultPath     = (TSDList)result.getEdges();

                for ( TSEdge temp : (List<TSEdge>)path ) {
                    TSEdge ee = state.getOriginalEdge( temp );
                
                    if ( ee != null )
                        resultPath.add( ee );
                }
            }
            else {
                result.setCost( Integer.MAX_VALUE );
                result.setFound( false );
            }
        }
    }


    /*
     * Do nothing.
     */
    @Override
    protected void prepareRun()
    {
    }


    /*
     * Do nothing.
     */
    @Override
    protected void release()
    {
    }


    // Always returns false.
    @Override
    boolean isSimpleMode()
    {
        return false;
    }


    /**
     * Override clean up method to clean and release state references.
     *
     */
    @Override
    protected void cleanup()
    {
        super.cleanup();

        // Disposed and nulled so a later run does not read a stale table.
        if ( allPairs != null ) {
            allPairs.dispose();
            allPairs = null;
        }
    }


	// Creates a AbstractInfoStore object.
	@Override
	AbstractInfoStore createModel()
	{
    	return new AbstractInfoStore();
	}


    private int getEdgeCost( TSEdge e )
    {
        // Throws NullPointerException for an edge with no cost entry.
        return ( (Integer)edgeCosts.get( e ) ).intValue();
    }

	private void setEdgeCost( TSEdge e, int value )
	{
    	edgeCosts.put( e, new Integer( value ) );
	}
	
	
	// Clears the edge cost table.
    @Override
    protected void clearCaches() throws Throwable
    {
		// Clears only the entries. The map object is kept for reuse.
		if(edgeCosts !=null)
		{
			edgeCosts.clear();
		}
		
        super.clearCaches();		
    }
}
