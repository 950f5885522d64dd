package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSSystem;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assigns coordinates to the endpoints of bundled edges and aligns shared segments of bundled edges.
 */
public final class BundleEdgeLayout extends Task {

    /**
     * We will generate a node for every control point, so we have
     * this map from control point to node. Initialized in the
     * {@link #collectEdges} method.
     */
    private Map nodeMap = null;

    /**
     * The main method.
     */
    @Override
    protected final void execute() {
        // collectEdges must run first because it fills nodeMap, which every later step reads.
        // Rankings are built before they are measured, measured and arranged before bends
        // propagate, and offsets are applied before positions are assigned.
        List edges = collectEdges();
        List rankings = buildBundles( edges );
        measureBundles( rankings );
        propagateBends( rankings );
        applyOffsets( rankings );
        assignPositions( rankings, edges );
    }

    /**
     * Counts the control points of all paths in the layout result.
     *
     * @return Total number of control points.
     */
    private int countEdges() {
        // The total is used only as a capacity hint for the node list and map in collectEdges, so
        // a wrong count changes allocation but not results.
        int count = 0;
        for( PathShape path : (List<PathShape>)( (ResultLists)getInput() ).getSourceNodes() ) {
            count += path.getSegments().size();
        }
        return count;
    }

    /**
     * Creates an edge node for every control point and links the nodes
     * along their paths.
     *
     * @return List of all edge nodes.
     */
    private List collectEdges() {
        List paths = ( (ResultLists)getInput() ).getSourceNodes();
        int count = countEdges();
        List edgeNodes = new TSArrayList( count );
        nodeMap = new TSHashMap( count );
        // Every node is created before any path is linked, because a neighbour or port may belong
        // to another path. A lookup made before that node is inserted would return null.
        for( PathShape path : (List<PathShape>)paths ) {
            addEdgeNodes( edgeNodes, path.getSegments() );
        }

        for( PathShape path : (List<PathShape>)paths ) {
            linkPath( path );
        }
        // prepare runs only after all paths are linked, so each node sees its final start and end
        // neighbours.
        for( LayoutNode4 node : (List<LayoutNode4>)edgeNodes ) {
            node.prepare();
        }

        return edgeNodes;
    }

    /**
     * Adds edge nodes for all control points.
     *
     * @param list List where nodes should be added.
     * @param vertices List of control points.
     */
    private void addEdgeNodes( List list, List vertices ) {
        for( LayoutVertex vertex : (List<LayoutVertex>)vertices ) {
            LayoutNode4 node = new LayoutNode4( vertex );
            nodeMap.put( vertex, node );
            list.add( node );
        }
    }

    /**
     * Links the edge nodes of a path's consecutive control points to each other
     * and links the path's first and last control points.
     */
    private void linkPath( PathShape path ) {
        ItemRef previousItem = null;
        LayoutNode4 previousNode = null;
        // Each consecutive pair is linked in both directions. A reversed segment swaps which side
        // takes the neighbour. For A followed by a reversed B, A gets B as its end neighbour and B
        // gets A as its end neighbour.
        for( ItemRef item : (List<ItemRef>)path.getSegments() ) {
            LayoutNode4 node = lookupNode( item );
            if( previousItem != null ) {
                if( previousItem.isBackward() ) {
                    previousNode.setStartNeighbor( node );
                }
                else {
                    previousNode.setEndNeighbor( node );
                }

                if( item.isBackward() ) {
                    node.setEndNeighbor( previousNode );
                }
                else {
                    node.setStartNeighbor( previousNode );
                }
            }
            previousNode = node;
            previousItem = item;
        }

        // For a single-segment path the first and last nodes are the same, so a closed path links
        // that node to itself.
        LayoutNode4 firstNode = lookupNode( path.getFirstSegment() );
        LayoutNode4 lastNode = lookupNode( path.getLastSegment() );
        // NodeBounds2 paths are closed: the last control point is linked back to the first. Any
        // other path is cast to EdgeRoute, and its ends are linked to the nodes of its start and
        // end ports.
        if( path instanceof NodeBounds2 ) {

            if( path.getLastSegment().isBackward() ) {
                lastNode.setStartNeighbor( firstNode );
            }
            else {
                lastNode.setEndNeighbor( firstNode );
            }

            if( path.getFirstSegment().isBackward() ) {
                firstNode.setEndNeighbor( lastNode );
            }
            else {
                firstNode.setStartNeighbor( lastNode );
            }
        }
        else {
            EdgeRoute route = (EdgeRoute)path;
            if( path.getFirstSegment().isBackward() ) {
                firstNode.setEndNeighbor( lookupNode( route.getStartPort() ) );
            }
            else {
                firstNode.setStartNeighbor( lookupNode( route.getStartPort() ) );
            }

            if( path.getLastSegment().isBackward() ) {
                lastNode.setStartNeighbor( lookupNode( route.getEndPort() ) );
            }
            else {
                lastNode.setEndNeighbor( lookupNode( route.getEndPort() ) );
            }
        }
    }

    /**
     * Looks up the edge node created for a control point.
     *
     * @param item The control point.
     * @return The edge node of the control point.
     */
    private LayoutNode4 lookupNode( ItemRef item ) {
        // Returns null for an item that is not a segment of any source path.
        return (LayoutNode4)nodeMap.get( item );
    }

    /**
     * Build a list of node rankings by ordering all edges and bundles
     * left to right.
     *
     * @param edges List of all edge nodes.
     */
    private List buildBundles( List edges ) {
        ResultLists resultLists = (ResultLists)getInput();

        // Find all bundles in the object graph and determine their bundle direction.

        List bundles = new TSArrayList( resultLists.getTargetNodes() );
        for( PathShape path : (List<PathShape>)resultLists.getSourceNodes() ) {
            // A bundle is found by comparing the points on both sides of a middle point, so a path
            // needs at least three segments.
            if( path.isPath() && path.getSegments().size() >= 3 ) {
                Iterator iterator = path.getSegments().iterator();
                ItemRef previousItem = (ItemRef)iterator.next();
                ItemRef item = (ItemRef)iterator.next();

                while( iterator.hasNext() ) {
                    ItemRef nextItem = (ItemRef)iterator.next();
                    // When the points before and after the middle one share a layer, those two
                    // outer points form a bundle. The middle point's direction decides which of
                    // them is the source.
                    if( previousItem.getLevel() == nextItem.getLevel() ) {
                        if( item.getDirection().isPositive() ) {
                            bundles.add( new EndpointPair( previousItem, nextItem ) );
                        }
                        else {
                            bundles.add( new EndpointPair( nextItem, previousItem ) );
                        }
                    }
                    previousItem = item;
                    item = nextItem;
                }
            }
        }

        // order the edges and bundles from left to right

        TSSort.sort( edges, LayoutNode4.POSITION_ORDER );
        // Nodes and bundles are both sorted left to right, so the sweep below can merge them in a
        // single pass.
        TSSort.sort( bundles, bundleOrder );

        // build a list containing the rankings of each node on both sides

        List rankings = new com.ralrotro.common.DefaultItemList();
        int rank = 0;
        Iterator nodeIterator = edges.iterator();
        Iterator bundleIterator = bundles.iterator();

        LayoutNode4 leftSibling = null;
        AbstractEdgeData bundle = null;
        LayoutNode4 bundleSource = null;
        LayoutNode4 bundleTarget = null;

        TSSystem.isDebugLevelOn( TSSystem.DEBUG_DEBUG );

        if( nodeIterator.hasNext() ) {
            leftSibling = (LayoutNode4)nodeIterator.next();
        }
        if( bundleIterator.hasNext() ) {
            bundle = (AbstractEdgeData)bundleIterator.next();
        }

        // Each pass opens a new ranking with the next node and absorbs the following nodes the
        // ranking accepts. It then consumes every bundle the ranking contains or precedes. A
        // bundle that does neither waits for a later ranking. Bundles still waiting when the nodes
        // run out are not added to any ranking. Rank indices run consecutively from 0.
        while( leftSibling != null ) {

            // add current to group

            NodeRanking ranking = new NodeRanking( leftSibling.getLowerBound(), leftSibling.getUpperBound() );
            ranking.setDepth( rank );
            rank++;

            ranking.addNode( leftSibling );

            if( nodeIterator.hasNext() ) {
                leftSibling = (LayoutNode4)nodeIterator.next();
            }
            else {
                leftSibling = null;
            }

            // add all others that are "directly" above

            while( leftSibling != null && ranking.canAdd( leftSibling ) ) {
                ranking.addNode( leftSibling );
                if( nodeIterator.hasNext() ) {
                    leftSibling = (LayoutNode4)nodeIterator.next();
                }
                else {
                    leftSibling = null;
                }
            }

            // The first bundle's endpoints are looked up here. For later bundles this repeats the
            // lookup made when advancing.
            if( bundle != null ) {
                bundleSource = (LayoutNode4)nodeMap.get( bundle.getSource() );
                bundleTarget = (LayoutNode4)nodeMap.get( bundle.getTarget() );
            }

            // add all bundles between the last and current

            while( bundle != null
                && ( ranking.containsBundle( bundleSource, bundleTarget )
                    || ranking.precedesBundle( bundleSource, bundleTarget ) ) ) {

                // is this bundle in the current ranking

                if( ranking.containsBundle( bundleSource, bundleTarget ) ) {
                    ranking.addConstraint( bundleSource, bundleTarget );
                }
                else if( ranking.precedesBundle( bundleSource, bundleTarget ) ) {
                }

                // move to next bundle

                if( bundleIterator.hasNext() ) {
                    bundle = (AbstractEdgeData)bundleIterator.next();
                    bundleSource = (LayoutNode4)nodeMap.get( bundle.getSource() );
                    bundleTarget = (LayoutNode4)nodeMap.get( bundle.getTarget() );
                }
                else {
                    bundle = null;
                }
            }

            // save current ranking

            rankings.add( ranking );
        }
        // groupPorts reads each node's container ranking, so it can only run once all rankings
        // exist.
        groupPorts();
        return rankings;
    }

    /**
     * Groups the edge nodes of every constraint segment by their ranking and
     * aligns each group that has more than one node.
     */
    private void groupPorts() {
        for( ConstraintSegment segment : (List<ConstraintSegment>)( (ResultLists)getInput() ).getResultEdges() ) {
            // Nodes are grouped by ranking using the ranking's data field as a temporary list.
            // The field is cleared again before the next segment. The no-duplicate list keeps
            // rankings in first-seen order.
            if( segment.getItems().size() > 0 ) {
                TSNoDuplicateList list = new TSNoDuplicateList();
                for( ItemRef item : (List<ItemRef>)segment.getItems() ) {
                    LayoutNode4 node = lookupNode( item );
                    NodeRanking ranking = (NodeRanking)node.commonAncestor( (TreeNode)null );
                    List members;
                    if( list.contains( ranking ) ) {
                        members = (List)ranking.data;
                    }
                    else {
                        ranking.data = members = new com.ralrotro.common.DefaultItemList();
                        list.add( ranking );
                    }
                    members.add( node );
                }
                for( NodeRanking ranking : (Iterable<NodeRanking>)list ) {
                    List members = (List)ranking.data;
                    ranking.data = null;
                    // A single node has nothing to align with.
                    if( members.size() > 1 ) {
                        ranking.addChain( members, segment.getPriority() );
                    }
                }
            }
        }
    }

    /**
     * Measures all rankings and then arranges them.
     *
     * @param rankings List of node rankings.
     */
    private void measureBundles( List rankings ) {
        // Every ranking is measured before the first one is arranged.
        for( NodeRanking ranking : (List<NodeRanking>)rankings ) {
            ranking.prepare();
        }
        for( NodeRanking ranking : (List<NodeRanking>)rankings ) {
            ranking.layoutItems();
        }
    }

    /**
     * When a bundle is bent, its neighboring bundles should be bent as well.
     *
     * @param rankings List of node rankings.
     */
    private void propagateBends( List rankings ) {
        // Work queue processed first in first out. Applying a group can return items, and the
        // groups at those items' ends are then queued. The no-duplicate list keeps a group from
        // being pending twice.
        TSNoDuplicateList pending = new TSNoDuplicateList();
        for( NodeRanking ranking : (List<NodeRanking>)rankings ) {
            ranking.collectPending( pending );
        }
        while( pending.size() > 0 ) {
            CompositeNode first = (CompositeNode)pending.getFirst();
            List items = ( (NodeRanking)first.getParent() ).expandGroup(
                first,
                false );
            // The group leaves the queue only after expandGroup returns. The propagation below may
            // queue it again.
            pending.removeFirst();
            if( items != null ) {
                for( AbstractSpanMetrics item : (List<AbstractSpanMetrics>)items ) {
                    propagateBend( item, pending );
                }
            }
        }
    }

    /**
     * Adds the groups at both ends of the item's edge nodes to the pending bends.
     *
     * @param item The item whose edge nodes are visited.
     * @param pending The pending bends.
     */
    private void propagateBend( AbstractSpanMetrics item, List pending ) {
        // Other item types are ignored.
        if( item instanceof LayoutNode4 ) {
            propagateBend( (LayoutNode4)item, pending );
        }
        else if( item instanceof PathChain ) {
            for( LayoutNode4 node : (List<LayoutNode4>)( (PathChain)item ).getRouteNodes() ) {
                // The cast selects the general overload, which routes the node back to the
                // LayoutNode4 overload through the instanceof check.
                propagateBend( (AbstractSpanMetrics)node, pending );
            }
        }
        else if( item instanceof CompositeNode ) {
            for( PathEdge edge : (List<PathEdge>)( (CompositeNode)item ).getItems() ) {
                propagateBend( edge, pending );
            }
        }
    }

    /**
     * Given an edge node, we add the groups at both of its ends to the pending bends.
     */
    private void propagateBend( LayoutNode4 node, List pending ) {
        CompositeNode startGroup = node.getSourceEnd().getGroup();
        // A group with only one child has no sibling to bend with, so it is skipped.
        if( startGroup != null && startGroup.getItems().size() > 1 && !pending.contains( startGroup ) ) {
            pending.add( startGroup );
        }
        CompositeNode endGroup = node.getTargetEnd().getGroup();
        if( endGroup != null && endGroup.getItems().size() > 1 && !pending.contains( endGroup ) ) {
            pending.add( endGroup );
        }
    }

    /**
     * Transverses through the ranking nodes to apply the offsets
     * previously calculated.
     *
     * @param rankings - list of node rankings.
     */
    private void applyOffsets( List rankings ) {
        // Groups are collected from all rankings before any is applied. Here expandGroup is called
        // with true, whereas propagation calls it with false.
        com.ralrotro.common.ItemList groups = new com.ralrotro.common.DefaultItemList();
        for( NodeRanking ranking : (List<NodeRanking>)rankings ) {
            ranking.collectGroups( groups );
        }

        for( CompositeNode group : (Iterable<CompositeNode>)groups ) {
            ( (NodeRanking)group.getParent() ).expandGroup( group, true );
        }
    }

    /**
     * Transverses through the ranking and edge nodes to give them their
     * coordinates.
     *
     * @param rankings List of node rankings.
     * @param edges List of all edge nodes.
     */
    private void assignPositions( List rankings, List edges ) {

        // compute the horizontal positions of all nodes according to their accumulated widths

        if( rankings.size() > 0 ) {
            // Each ranking starts where the previous one ended and returns the next start, so
            // rankings are laid out one after another from x = 0.
            int x = 0;
            for( NodeRanking ranking : (List<NodeRanking>)rankings ) {
                x = ranking.assignIndices( x );
            }
        }

        for( LayoutNode4 node : (List<LayoutNode4>)edges ) {
            LayoutVertex vertex = (LayoutVertex)node.getOwnerNode();
            if( vertex.getOwner().isPath() && vertex.getFirstPoint().getOrder() > vertex.getLastPoint().getOrder() ) {

                // flip the vertex when its start comes after its end

                vertex.flip();
            }
        }
    }

    /**
     * Compares two ranking edges (bundled) from left to right.
     */
    private static final Comparator bundleOrder = new Comparator() {

        // Only the sources are compared: leading sources come first, then lower layers. Bundles
        // equal on both keys compare as 0 whatever their targets.
        public int compare( Object obj1, Object obj2 ) {
            LayoutVertex firstSource = ( (AbstractEdgeData)obj1 ).getSource();
            LayoutVertex secondSource = ( (AbstractEdgeData)obj2 ).getSource();

            if( firstSource.isLeading() != secondSource.isLeading() ) {
                if( firstSource.isLeading() ) {
                    return -1;
                }
                else {
                    return 1;
                }
            }

            if( firstSource.getLevel() != secondSource.getLevel() ) {
                if( firstSource.getLevel() < secondSource.getLevel() ) {
                    return -1;
                }
                else {
                    return 1;
                }
            }

            return 0;
        }
    };
}
