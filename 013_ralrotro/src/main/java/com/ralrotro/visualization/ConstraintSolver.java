package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Collection;
import java.util.Iterator;

/**
 * Solves a system of 1D constraints along one orientation for a layered graph
 * layout.
 * <p>
 * This solver:
 * <ul>
 *   <li>Records fixed positions and offsets of the {@code LayoutVertex} objects
 *       of the layered graph in a {@code ForceGraph}.</li>
 *   <li>Queues {@code ClampedSpan} constraints that define min/max offsets
 *       between vertices.</li>
 *   <li>Allows adding constraints, then runs a {@code ConstraintSolverStep}
 *       to compute new positions for all vertices.</li>
 * </ul>
 * </p>
 */
public class ConstraintSolver {

    /**
     * Constructs a constraint solver for one orientation of a layered graph
     * layout.
     *
     * @param activePath
     *        the layered graph being laid out.
     * @param tolerance
     *        the step size and minimum distance used by the solver.
     * @param align
     *        the second weight passed to the solver.
     * @param constraintGroupInput
     *        a {@code ConstraintGroupBuilder} providing constraints and
     *        group membership information.
     */
    public ConstraintSolver( RoutingContext activePath, double tolerance,
            double align, ConstraintGroupBuilder constraintGroupInput ){
        // tolerance serves three roles: the minimum edge length, the solver step size and the
        // first solver weight.
        this.minDistance = tolerance;
        this.options = constraintGroupInput;
        
        this.graph = activePath;
        this.orientation = this.graph.getOwner();
        
        // Spans are held here and passed to the solver only in apply, after all constraints have
        // been added.
        this.edgeQueue = new TrackingSet( true, this.options.getStore().getOrder() );
        
        // Sized for every vertex in both the edge and the deferred collections, which are the same
        // vertices that addNodeConstraints visits.
        this.solver = new ForceGraph( this.graph.getEdges().size() + this.graph.getDeferred().size() );
        this.solver.setStepSize( tolerance );
        this.solver.setWeights( tolerance, align );
        
        // Add fixed and offset constraints for each vertex.
        addNodeConstraints();
        // Import edges from the organizer store 
        importEdges( this.options.getStore() );
        // Add fixed constraints.
        addFixedConstraints();
    }
    

    /**
     * Applies the constraint solving process and assigns final coordinates
     * to the solver vertices.
     * <p>
     * After applying the solution, node positions in the layered graph are updated.
     * </p>
     */
    public void apply(){
        // This is the only place queued spans reach the solver. Non-span constraints were applied
        // when they were added.
        Iterator it = this.edgeQueue.iterator();
        while( it.hasNext() ){
            ( ( AbstractEdgeBase )it.next() ).apply( this.solver,
                    this.orientation );
        }
        // Record the current positions in the solver.
        recordPositions();
        // Perform the actual 1D constraint resolution.
        ConstraintSolverStep solveTask = new ConstraintSolverStep();
        solveTask.setInput( this.solver );
        solveTask.start();
        // applyResult reads a value for every vertex of both collections from this output.
        applyResult( (ValueLookup) solveTask.getOutput() );
        // After this, apply is spent: the solver, queue and options are null, so calling apply
        // again throws NullPointerException, and later add calls can too.
        this.edgeQueue.clear();
        this.solver = null;
        this.edgeQueue = null;
        this.options = null;
    }
    

    /** Adds edge constraints from a {@code LayoutGraph}.
     * 
     * Adds distance constraints between pairs of vertices joined by
     * an edge. Pairs that share the same shift are skipped.
     * 
     * @param layoutGraph the input graph.
     * @param layoutConstraint the edge length constraint builder object. */
    public final void addEdgeConstraints( LayoutGraph layoutGraph, 
                                          LayoutConstraint layoutConstraint ){
        // Called for its side effect. The result is not used.
        TSServiceInterruptHelper.isInterrupted();
        
        // Uses the layered graph's own edges. layoutGraph is only passed to measure. A null graph,
        // or one with no edges, adds nothing.
        ObjectGraph tempGraph = graph.getGraph();
        if( tempGraph != null ){
            
            if( tempGraph.edges().size() > 0 ){
                
                for( Iterator iterator = tempGraph.edges().iterator(); iterator
                        .hasNext(); ){
                    
                    TSEdge edge = (TSEdge) iterator.next();
                    // Both endpoints must be AnnotatedNodes annotated with a LayoutVertex, or the
                    // casts fail.
                    LayoutVertex sn = (LayoutVertex) ( (AnnotatedNode) edge
                            .getSourceNode() ).getAnnotation();
                    LayoutVertex tn = (LayoutVertex) ( (AnnotatedNode) edge
                            .getTargetNode() ).getAnnotation();
                    
                    // Pairs in the same shift get no span, which matches the rule isActive applies
                    // to AbstractEdgeData.
                    if( !options.sameShift( sn, tn ) ){
                        double distance = layoutConstraint.measure( layoutGraph, sn, tn );
                        // minLength is never below minDistance. With minDistance 5, a measured 3
                        // gives 5 and a measured 8 gives 8.
                        double minLength = Math.max( minDistance, distance );
                        edgeQueue.add( new ClampedSpan ( sn, tn, 0.0, minLength) );
                    }
                }
            }
        }
    }
    

    // Adds positional constraints for all relevant vertices.
    private final void addNodeConstraints(){
        Iterator it = this.graph.getEdges().iterator();
        while( it.hasNext() ){
            addNodeConstraint( ( LayoutVertex )it.next() );
        }
        it = this.graph.getDeferred().iterator();
        while( it.hasNext() ){
            addNodeConstraint( ( LayoutVertex )it.next() );
        }
    }
    

    // Adds a fixed position or an offset to the shift source of a single vertex.
    private final void addNodeConstraint( LayoutVertex node ){
        // A vertex in the layout is pinned at its current position. Otherwise, a shifted vertex is
        // tied to its shift source by the present offset: positions 40 and 10 give an offset of
        // 30.
        if( this.options.isInLayout( node ) ){
            this.solver.putFixed( node, node.getPosition() );
        }else if( this.options.hasShift( node ) ){
            LayoutVertex source = this.options.shiftOf( node );
            // Skips a missing source, and skips a vertex that is its own source.
            if( ( source != null ) && ( node != source ) ){
                this.solver.putOffset( source, node, node.getPosition()
                        - source.getPosition() );
            }
        }
    }
    

    // Applies all active non-span constraints of this orientation from the options.
    private final void addFixedConstraints(){
        Iterator it = this.options.getItems().iterator();
        while( it.hasNext() ){
            AbstractEdgeBase item = (AbstractEdgeBase)it.next();
            if( ( item.getOrientation() == this.orientation )
                    && isActive( item ) ){
                // Spans are skipped here, because spans enter the solver only through edgeQueue.
                if( !( item instanceof ClampedSpan ) ){
                    item.apply( this.solver, this.orientation );
                }
            }
        }
    }

    
    /**
     * Queues the spans of the given set that have this solver's orientation.
     *
     * @param edges the spans to import.
     */
    public void importEdges( TrackingSet edges ){
        Iterator it = edges.iterator();
        while( it.hasNext() ){
            // Every item of the set must be a ClampedSpan, or the cast fails. Unlike
            // addConstraints, no isActive check is made here.
            ClampedSpan edge = (ClampedSpan) it.next();
            if( edge.getOrientation() == this.orientation ){
                edgeQueue.add( edge );
            }
        }
    }
    

    // Adds the given constraint objects to the solver or to the edge queue (for ClampedSpans).
    public final void addConstraints( Collection constraints ){
        TSServiceInterruptHelper.isInterrupted();
        Iterator it = constraints.iterator();
        while( it.hasNext() ){
            AbstractEdgeBase item = (AbstractEdgeBase)it.next();
            if( ( item.getOrientation() == this.orientation )
                    && isActive( item ) ){
                // Spans are deferred to apply, while other constraints go to the solver at once.
                if( item instanceof ClampedSpan ){
                    edgeQueue.add( (ClampedSpan) item );
                }else{
                    item.apply( this.solver, this.orientation );
                }
            }
        }
    }
    

    // Determines if a constraint is "active" based on in-layout or shift criteria.
    private final boolean isActive( AbstractEdgeBase item ){
        // Items of any other type are always active.
        boolean result = true;
        if( item instanceof AbstractEdgeData ){
            LayoutVertex source = ( (AbstractEdgeData)item ).getSource();
            LayoutVertex target = ( (AbstractEdgeData)item ).getTarget();
            result = !this.options.sameShift( source, target );
        }else if( item instanceof ElementDelegate ){
            LayoutVertex element = ( (ElementDelegate)item ).getElement();
            result = !this.options.isInLayout( element );
        }
        return result;
    }
    

    // Applies the solver's computed positions back onto the layered graph's nodes.
    private final void applyResult( ValueLookup result ){
        for( Iterator it = this.graph.getEdges().iterator(); it.hasNext(); ){
            LayoutVertex node = (LayoutVertex) it.next();
            // In-layout vertices are never moved. The inequality only skips setPosition when the
            // value is unchanged.
            if( !this.options.isInLayout( node )
                    && ( node.getPosition() != result.getValue( node ) ) ){
                node.setPosition( result.getValue( node ) );
            }
        }
        for( Iterator it = this.graph.getDeferred().iterator(); it.hasNext(); ){
            LayoutVertex node = ( LayoutVertex )it.next();
            if( !options.isInLayout( node )
                    && ( node.getPosition() != result.getValue( node ) ) ){
                node.setPosition( result.getValue( node ) );
            }
        }
    }
    

    // Records the current node positions in the solver.
    private final void recordPositions(){
        // Positions are recorded after the spans are applied and just before the solve.
        TSServiceInterruptHelper.isInterrupted();
        for( Iterator it = this.graph.getEdges().iterator(); it.hasNext(); ){
            LayoutVertex node = ( LayoutVertex )it.next();
            this.solver.recordPosition( node, node.getPosition() );
        }
        for( Iterator it = this.graph.getDeferred().iterator(); it.hasNext(); ){
            LayoutVertex node = ( LayoutVertex ) it.next();
            this.solver.recordPosition( node, node.getPosition() );
        }
    }
    

    // The symbol table used for 1D constraints.
    private ForceGraph solver;

    // The orientation handled by this constraint system.
    private Orientation orientation;

    // A queue of constraint spans (min/max offsets) between vertices.
    private TrackingSet edgeQueue;

    
    // The input graph in layered form.
    private RoutingContext graph;

    // Provides constraint data and group membership information.
    private ConstraintGroupBuilder options;

    // The minimum distance used for edge constraints.
    private double minDistance;

}
