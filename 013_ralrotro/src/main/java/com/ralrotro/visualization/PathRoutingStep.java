/*
 * Decides whether a route between two nodes of the input context exists and is fully covered by a
 * second search. A shortest-path run on the step's graph gives a candidate path; if one is found,
 * its edges go into the result list as original edges, and a priority search weighs those edges 1
 * and all others 0. The result is marked found only when that search's value reaches the path's
 * edge count. Input must be a RoutingContext2 and result data a SearchResult.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;

/*
 * This algorithm step takes a pair of nodes and tries to find a path between them.  If a path
 * is found, a second search is run with the edges of that path marked, and the result value is
 * set to whether that search covers the whole path.  Otherwise, the result value is set to false.
 */
public class PathRoutingStep extends PathAlgorithm
{
    /**
     * Creates a new PathRoutingStep.
     */
    public PathRoutingStep()
    {
        initialize();
    }


    private void initialize()
    {
    }


    /**
     * Returns 0 when the input is usable; otherwise the first failing check picks the code: no
     * input 1, no result 3, no source 8, source not owned by the context graph 5, no target 9,
     * target not owned by it 6.
     */
    @Override
    protected int checkState()
    {
        int rv = 0;
        AlgorithmData data = getInputData();
        AlgorithmData result = getResultData();
        if( data == null )
        {
            rv = 1;
        }
        else
        {
            if( result == null )
            {
                rv = 3;
            }
            else if( ( ( RoutingContext2 )data ).getSource() == null )
            {
                rv = 8;
            }
            else if( ( ( RoutingContext2 )data ).getSource().getOwnerGraph() !=
                ( ( RoutingContext2 )data ).getGraph() ||
                !( ( RoutingContext2 )data ).getSource().isOwned() )
            {
                rv = 5;
            }
            else if( ( ( RoutingContext2 )data ).getTarget() == null )
            {
                rv = 9;
            }
            else
            {
                if( ( ( RoutingContext2 )data ).getTarget().getOwnerGraph() !=
                    ( ( RoutingContext2 )data ).getGraph() ||
                    !( ( RoutingContext2 )data ).getTarget().isOwned() )
                {
                    rv = 6;
                }
            }
        }
        return rv;
    }


    @Override
    protected void resetResult()
    {
        // Empties the result list and clears the flag, so each run appends path edges to an empty
        // list and starts as not found.
        SearchResult result = ( SearchResult )getResultData();
        result.getResults().clear();
        result.setFound( false );
    }


    @Override
    protected void release()
    {
    }


    @Override
    protected int runShortestPath()
    {
        TSGraph graph = getGraph();
        AbstractInfoStore model = getModel();
        RoutingContext2 context = ( RoutingContext2 )getInputData();
        SearchResult dataResult = ( SearchResult )getResultData();

        //Create the ShortestPathStep:
        ShortestPathStep shortestPathStep = new ShortestPathStep();
        PathSolver solver = new PathSolver( graph );
        SearchResult2 solverResult = new SearchResult2();
        shortestPathStep.setInputData( solver );
        shortestPathStep.setResultData( solverResult );

        //Do some setup:
        solver.setDirected( context.isDirected() );
        // Source and target are mapped through the model, because the solver walks the step's
        // graph rather than the context's graph.
        solver.setSource( model.getCopyNode( context.getSource() ) );
        solver.setTarget( model.getCopyNode( context.getTarget() ) );
        for( Iterator i = graph.edges().iterator(); i.hasNext(); )
        {
            TSEdge e = ( TSEdge )i.next();
            // Each edge weight is read from the context by the matching original edge.
            solver.setEdgeWeight( e, context.getEdgeWeight( model.getOriginalEdge( e ) ) );
        }

        //Run the algorithm:
        int shortestPathCode = shortestPathStep.run();
        // The solver is disposed right after the run; only solverResult is read later.
        solver.dispose();

        if( shortestPathCode != 0 )
        {
            // A failing code sets 99 on the model and is logged, but the path check below still
            // runs.
            model.setReturnCode( 99 );
            TSSystem.println( "Error in path exists. return code is " +
                shortestPathCode, TSSystem.DEBUG_ERROR );
        }

        //Look at the path - did it find one?
        if( solverResult.isFound() )
        {
            //Run the PriorityPathSearch along the path:
            PriorityPathSearch pathAlgorithm = new PriorityPathSearch();
            UndirectedPathInfo algorithmData = new UndirectedPathInfo( graph );
            pathAlgorithm.setInputData( algorithmData );
            //Get the result from the path algorithm.
            NodeValueGraph2 algorithmResult = new NodeValueGraph2();
            pathAlgorithm.setResultData( algorithmResult );

            algorithmData.setDirected( context.isDirected() );
            algorithmData.setSource( model.getCopyNode( context.getSource() ) );
            algorithmData.setTarget( model.getCopyNode( context.getTarget() ) );

            //Set the parameters:
            for( Iterator i = graph.edges().iterator(); i.hasNext(); )
            {
                TSEdge e = ( TSEdge )i.next();
                algorithmData.setEdgeWeight( e, context.getEdgeWeight( model.getOriginalEdge( e ) ) );
                // This second call replaces the context weight, so after the loop every edge has
                // weight 0.
                algorithmData.setEdgeWeight( e, 0 );
            }

            //Look at each edge on the shortest path:
            TSDList edgesOnPath = ( TSDList )solverResult.getResults();
            TSDList alternateLoop = ( TSDList )dataResult.getResults();
            for( Iterator it = edgesOnPath.iterator(); it.hasNext(); )
            {
                TSEdge e = ( TSEdge )it.next();
                // Only edges on the found path are raised to weight 1, which marks them for the
                // priority search.
                algorithmData.setEdgeWeight( e, 1 );

                // Stores the original edge, so callers get edges of their own graph rather than
                // the step's graph.
                alternateLoop.add( model.getOriginalEdge( e ) );
            }

            //Perform the calculations:
            int pathCode = pathAlgorithm.run();

            algorithmData.dispose();
            if( pathCode != 0 )
            {
                model.setReturnCode( 99 );
                TSSystem.println(
                    "Error in shortest paths. return code is " +
                    pathCode,
                    TSSystem.DEBUG_ERROR );
            }

            int calcPathValue;
            int edgesOnPathSize = edgesOnPath.size();

            calcPathValue = algorithmResult.getResultValue();

            // With a path of 4 edges, a result value of 3 gives not found, while 4 or more gives
            // found.
            if( calcPathValue < edgesOnPathSize )
            {
                dataResult.setFound( false );
            }
            else
            {
                dataResult.setFound( true );
            }
            algorithmResult.dispose();
        }
        else
        {
            dataResult.setFound( false );
        }
        // Disposed last, because edgesOnPath is a list from this result and is read above.
        solverResult.dispose();

        //Return the result:
        return model.getReturnCode();
    }


    @Override
    protected void prepareRun()
    {
    }


    @Override
    protected void finishRun()
    {
    }


    @Override
    AbstractInfoStore createModel()
    {
        // Supplies the model used for copy nodes and original edges in runShortestPath.
        return new AbstractInfoStore();
    }


}
