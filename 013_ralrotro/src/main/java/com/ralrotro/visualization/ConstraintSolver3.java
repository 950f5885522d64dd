/*
 * Turns the fulfilled layout constraints read from a LayoutSettings4 input into internal
 * constraint objects, checking each one against a shared AbstractGraphReducer and
 * SeparationSolver. buildConstraints resets all state and puts every node in a group of its own.
 * It then hands each fulfilled constraint to applyConstraint, which dispatches by type. Each apply
 * method adds its object to the reducer and keeps it only if commit returns true; otherwise the
 * constraint is marked not fulfilled. Successful alignments merge the node groups they join, so
 * later alignments treat already aligned nodes as one. The kept objects, their source constraints
 * and a feasibility flag are returned in a ConstraintData.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSNodeListConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConstraintSolver3 extends AlgorithmBase
{
    private LayoutSettings4 graph;
    private AbstractGraphReducer solver;
    private List constraints;
    /**
     * Maps each node to the List of its group; all nodes of one group map to the same List object,
     * whose first element serves as the group key in applyAlignment.
     */
    private Map nodeGroups;
    /**
     * Starts true on each run and is cleared only when an alignment or group constraint fails, not
     * when a sequence or separation fails.
     */
    private boolean feasible;
    private SeparationSolver positions;
    /**
     * Maps each kept internal object (NodeGroup, ComponentGroup2, ChainSegment or EdgeEndpoints)
     * back to the TSConstraint it was built from.
     */
    private Map constraintMap;

    /**
     * Converts the fulfilled constraints of the graph into the internal
     * constraint objects and stores them, together with their
     * feasibility, in the result.
     *
     */
    @Override
    protected void buildConstraints()
    {
        // Every field is reassigned on each run, so no constraints, groups or feasibility carry
        // over from an earlier run.
        graph = (LayoutSettings4)getInputData();
        feasible = true;
        constraints = new com.ralrotro.common.GenericList();
        constraintMap = new TSHashMap();

        solver = new AbstractGraphReducer()
        {
            @Override
            public int nodeWeight( TSNode node )
            {
                // The reducer weighs each node by its index in the settings graph, the same index
                // applyGroup buckets nodes by.
                return ConstraintSolver3.this.graph.getIndex( node );
            }
        };

        positions = new SeparationSolver( graph.getGraph().numberOfNodes() );

        mapNodesToGroups();

        // Constraints are visited in list order, and only those still marked fulfilled are
        // applied.
        for ( TSConstraint constraint : (List<TSConstraint>)graph.getNodes() ) {
            if ( constraint.isFulfilled() )
                applyConstraint( constraint );
        }

        ConstraintData layout = new ConstraintData();
        layout.setConstraints( constraints );
        layout.setFeasible( feasible );
        layout.setConstraintMap( constraintMap );
        setResultData( layout );
    }


    // Dispatches each constraint in the graph
    // to the more specific methods.
    private void applyConstraint( Object o )
    {
        // Closed groups are tested before open ones, and a constraint of any other type is
        // ignored.
        if ( o instanceof TSAlignmentConstraint )
            applyAlignment( (TSAlignmentConstraint)o );
        else if ( o instanceof TSClosedGroupConstraint ) 
            applyGroup( (TSNodeListConstraint)o, true );
        else if ( o instanceof TSOpenGroupConstraint )
            applyGroup( (TSNodeListConstraint)o, false );
        else if ( o instanceof TSSequenceConstraint )
            applySequence( (TSSequenceConstraint)o );
        else if ( o instanceof TSSeparationConstraint )
            applySeparation( (TSSeparationConstraint)o );
        else if ( o instanceof TSBandFloatingRegionConstraint ) {
            // A band floating region constraint gets no internal object; it is only marked not
            // fulfilled, and only when its orientation matches the layout.
            TSBandFloatingRegionConstraint c = (TSBandFloatingRegionConstraint)o;

            if ( matchesOrientation( c ) )
                c.setFulfilled( false );
        }
    }


    /* Aligns the nodes of the constraint if their positions allow it.
     * Otherwise the constraint is marked as not fulfilled and the
     * layout as infeasible.
     */
    private void applyAlignment( TSAlignmentConstraint constraint )
    {
        // A non-matching alignment is left untouched and still fulfilled, and positions is never
        // opened for it.
        if ( !matchesOrientation( constraint ) )
            return;

        // The block opened here is rolled back on either failure and closed by end on every path
        // past this point.
        positions.begin();

        if ( canAlign( constraint ) ) {
            List nodes = new com.ralrotro.common.GenericList();
            Set used = new HashedSet( constraint.getNodeList().size() );
            List groups = new com.ralrotro.common.GenericList();

            for ( TSNode node : (List<TSNode>)constraint.getNodeList() ) {
                List keys = (List)nodeGroups.get( node );

                // The first node of a node's group list identifies the group, so only one node per
                // group joins. Example: with group [a,b] already formed, aligning b and c gives
                // nodes [b,c] and groups [[a,b],[c]].
                if ( used.add( (TSNode)keys.get( 0 )) ) {
                    nodes.add( node );
                    groups.add( keys );
                }
            }

            NodeGroup group = new NodeGroup();
            group.setNodes( nodes );
            group.setLevel( constraint.getAlignment() );
            solver.addGroup( group );

            if ( solver.commit() ) {
                constraints.add( group );
                constraintMap.put( group, constraint );
                // Groups are merged only after a successful commit, so a failed alignment leaves
                // nodeGroups unchanged.
                mergeGroups( groups );
            }
            else {
                // Undo the partial ordering.
                constraint.setFulfilled( false );
                positions.rollback();
                feasible = false;
            }
        }
        else {
            constraint.setFulfilled( false );
            positions.rollback();
            feasible = false;
        }

        positions.end();
    }


    private void applyGroup( TSNodeListConstraint constraint, boolean closed )
    {
        ComponentGroup2 all = new ComponentGroup2();
        all.setNodes( constraint.getNodeList() );
        all.setClosed( closed );

        Map groups = new TSHashMap();
        // The extreme start values let the first node set both bounds; with an empty node list
        // they stay crossed and the loop below adds no part.
        int minLevel = Integer.MAX_VALUE; 
        int maxLevel = Integer.MIN_VALUE;

        for ( TSNode node : (List<TSNode>)all.getNodes() ) {
            Integer level = new Integer( graph.getIndex( node ));
            List group = (List)groups.get( level );

            minLevel = Math.min( minLevel, graph.getIndex( node ) );
            maxLevel = Math.max( maxLevel, graph.getIndex( node ) );
    
            if ( group == null ) { 
                group = new com.ralrotro.common.GenericList();
                groups.put( level, group );
            }

            group.add( node );
        }

        // One part is added per index from min to max, including indexes with no node of this
        // constraint, for which the bucket lookup gives null.
        for ( int i = minLevel; i <= maxLevel; i++ ) {
            List group = (List)groups.get( new Integer(i) );
            ComponentGroup2 part = new ComponentGroup2();
            part.setNodes( group );
            part.setClosed( closed );
            solver.addComponent( part );
         }

        // A failed group commit clears feasible but, unlike alignment, does no rollback on
        // positions.
        if ( solver.commit() ) {
            constraints.add( all );
            constraintMap.put( all, constraint );
        }
        else {
            constraint.setFulfilled( false );
            feasible = false;
        }
    }


    private void applySequence( TSSequenceConstraint constraint )
    {
        // When the direction matches the layout, the method returns early, leaving the constraint
        // fulfilled and unrecorded.
        if ( matchesDirection( constraint ) )
            return;
            
        ChainSegment segment = new ChainSegment();
        com.ralrotro.common.GenericList nodes = new com.ralrotro.common.GenericList( constraint.getNodeList() );

        // For directions 2 and 3, the node order is reversed before the segment is built.
        if ( constraint.getDirection() == 2 ||
                constraint.getDirection() == 3 ) {
            Collections.reverse( nodes );
        }

        segment.setNodes( nodes );
        segment.setSpacing( constraint.getSpacing() );
        solver.canChain( segment );

        // A failed sequence only marks the constraint not fulfilled; feasible keeps its value.
        if ( solver.commit() ) {
            constraints.add( segment );
            constraintMap.put( segment, constraint );
        }
        else
            constraint.setFulfilled( false );
    }

    
    private void applySeparation( TSSeparationConstraint constraint )
    {
        if ( matchesDirection( constraint ) )
            return;

        List targets, sources;

        // Directions 0 and 1 use the first list as sources; any other direction swaps the lists,
        // so the second list becomes the sources.
        if ( constraint.getDirection() != 0 &&
                constraint.getDirection() != 1 ) { 
            sources = constraint.getSecondNodeList();
            targets = constraint.getFirstNodeList();
        }
        else { 
            sources = constraint.getFirstNodeList();
            targets = constraint.getSecondNodeList();
        }
    
        EdgeEndpoints block = new EdgeEndpoints();
        block.setSourceNodes( sources );
        block.setTargetNodes( targets );
        block.setWeight( constraint.getSpacing() );
        solver.canBlock( block );

		if ( solver.commit() ) {
			constraints.add( block );
            constraintMap.put( block, constraint );
        }
        else
            constraint.setFulfilled( false );
    }
    
    
    private boolean canAlign( TSAlignmentConstraint constraint )
    {
        // One fresh anchor per call is shared by every node of the constraint, so each check
        // relates a node to the same reference point.
        Object anchor = new Object();
		int failed = 0;
            
        // The loop stops at the first failing node, and an empty node list returns true.
        for ( Iterator jt = constraint.getNodeList().iterator(); jt.hasNext() && (failed == 0); ) {
            TSDNode node = (TSDNode)jt.next();
            // span is the node's width, or its height when orientation is 1.
            double span = node.getLocalWidth();

            if( constraint.getOrientation() == 1)
                span = node.getLocalHeight();

            // Alignment 0 asks for zero offset in both directions. The two listed orientation and
            // alignment pairs use plus half span from the anchor and minus half span back, and the
            // remaining cases reverse the signs. Example: a width of 40 at orientation 0 and
            // alignment 1 checks (anchor, node, 20) and (node, anchor, -20).
            if ( constraint.getAlignment() == 0 )
			    failed = positions.isSeparable( anchor, node, 0.0 ) &&
                                positions.isSeparable( node, anchor, 0.0 ) ? 0 : 1;
            else if ((constraint.getOrientation() == 1 &&
                constraint.getAlignment() == 2) ||
                (constraint.getOrientation() == 0 &&
                constraint.getAlignment() == 1))
                    failed = positions.isSeparable( anchor, node, span / 2 ) &&
                                positions.isSeparable( node, anchor, -(span / 2) ) ? 0 : 1;
            else
                failed = positions.isSeparable( anchor, node, -(span / 2) ) &&
                                positions.isSeparable( node, anchor, span / 2 ) ? 0 : 1;
        }

        return failed == 0;
    }


    // Maps each node to the list of nodes in its group;
    // initially every node is in a group of its own.
    private void mapNodesToGroups()
    {
        // Nodes come from getLayoutGraph(), and each starts in a list of its own that mergeGroups
        // later grows.
        nodeGroups = new TSHashMap( getLayoutGraph().numberOfNodes() );

        for ( TSNode n : (List<TSNode>)getLayoutGraph().nodes() ) {
            List group = new com.ralrotro.common.GenericList();
            group.add( n );
            nodeGroups.put( n, group );
        }
    }


    private void mergeGroups( List groups )
    { 
        // The first list absorbs the others: each moved node is remapped to it, and each absorbed
        // list is emptied. Example: [a] and [b,c] give [a,b,c], with b and c now mapped to it.
        if ( !groups.isEmpty() ) {
            Iterator kt = groups.iterator();
            List all = (List)kt.next();

            while ( kt.hasNext() ) {
                List part = (List)kt.next();

                for ( TSNode m : (List<TSNode>)part ) {
                    all.add( m );
                    nodeGroups.put( m, all );
                }

                part.clear();
            }
        }
    }
    
    
    private boolean matchesOrientation( TSHasOrientationConstraint constraint )
    {
        // Orientation 0 matches when getLevel is 1 or 3; orientation 1 matches otherwise.
        if ( isLeftRightLayout() )
            return constraint.getOrientation() == 0;
        else
            return constraint.getOrientation() == 1;
    }


    private boolean matchesDirection( TSHasDirectionConstraint constraint )
    {
        // Directions 1 and 3 match for levels 1 and 3; directions 0 and 2 match otherwise.
        if ( isLeftRightLayout() )
            return constraint.getDirection() == 3 || 
                        constraint.getDirection() == 1;
        else
            return constraint.getDirection() == 0 || 
                        constraint.getDirection() == 2;
    }


    private boolean isLeftRightLayout()
    {
        return ((graph.getLevel() == 1 )  || 
                    (graph.getLevel() == 3));
    }
}
