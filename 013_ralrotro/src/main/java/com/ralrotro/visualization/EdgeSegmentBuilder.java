package com.ralrotro.visualization;

import java.util.Iterator;
import java.util.List;

/**
 * A utility class for deriving segment chains from graph edge paths.
 * <p>
 * This class analyzes a {@link RoutingEdgePath} and splits it into a list
 * of {@link EdgeChain} objects. Each {@code EdgeChain} represents a segment or group
 * of segments through which an edge travels.
 * </p>
 */
public final class EdgeSegmentBuilder {

    /**
     * Splits a graph edge's path into distinct edge chains.
     *
     * @param segmentSource
     *        the {@code RoutingEdgePath} from which to derive the segments.
     * @return a {@code List} of {@code EdgeChain} objects representing sub-segments 
     *         of the edge's path.
     */
    public final List buildSegments( RoutingEdgePath segmentSource ){
        
        // Turn the segments of the path into a list of node entries.
        com.ralrotro.common.DequeList routedList = routeSegments( segmentSource
                .getSegments() );
        
        // This list will contain multiple EdgeChains for the single edge.
        com.ralrotro.common.DequeList resultChains = new com.ralrotro.common.LinkedDequeList();
        
        EdgeChain nextChain = null;
        // Each pair of neighbouring entries forms one chain, so n entries give n-1 chains. The
        // code after the loop reads the first and last chain, so at least two entries are needed.
        while( routedList.size() > 1 ){
            NodeEntry entry = (NodeEntry) routedList.removeFirst();
            NodeEntry entry2 = (NodeEntry) routedList.getFirst();
            EdgeChain ch = new EdgeChain( segmentSource, entry, entry2 );
            // ch.next refers to the chain built before this one, and that chain's prev refers back
            // to ch.
            if( nextChain != null ){
                // Link this chain with the one created before it.
                ch.next = nextChain;
                nextChain.prev = ch;
            }
            
            // A chain whose first entry has index 2 or whose last entry has
            // index 1 at an ElementType region is not marked.
            if( ( entry.getIndex() == 2 )
                    && ( entry.getRegion() instanceof ElementType ) ){
                ch.setMarked( false );
            }else if( ( entry2.getIndex() == 1 )
                    && ( entry2.getRegion() instanceof ElementType ) ){
                ch.setMarked( false );
            }
            resultChains.addLast( ch );
            nextChain = ch;
        }
        
        // Unmark the first chain if it ends at the partner of its bend region.
        EdgeChain ch = (EdgeChain) resultChains.getFirst();
        if( ( ch.getFirstSegment().getRegion().isBend() )
                && ( ch.getLastSegment().getRegion() == ch.getFirstSegment()
                        .getRegion().getPartner() ) ){
            ch.setMarked( false );
        }
        
        // Unmark the last chain if it starts at the partner of its bend region.
        ch = (EdgeChain) resultChains.getLast();
        if( ( ch.getLastSegment().getRegion().isBend() )
                && ( ch.getFirstSegment().getRegion() == ch.getLastSegment()
                        .getRegion().getPartner() ) ){
            ch.setMarked( false );
        }
        
        // Merge a chain into its predecessor when either of them runs
        // between a joint and a bend region with matching entry indices.
        Iterator i = resultChains.iterator();
        // Assumes at least one chain.
        EdgeChain pch = (EdgeChain) i.next();
        while( i.hasNext() ){
            ch = (EdgeChain) i.next();
            // The two tests are joined with a non-short-circuit |, so both are always evaluated.
            // Either one being true causes a merge.
            if( ( ( ch.getFirstSegment().region.isJoint() )
                    && ( ch.getFirstSegment().index == 1 )
                    && ( ch.getLastSegment().region.isBend() ) && ( ch
                    .getLastSegment().index == 1 ) )
                    | ( ( pch.getFirstSegment().region.isBend() )
                            && ( pch.getFirstSegment().index == 2 )
                            && ( pch.getLastSegment().region.isJoint() ) && ( pch
                            .getLastSegment().index == 2 ) ) ){
                // pch stays the predecessor after a merge, so several chains in a row can fold
                // into it.
                pch.merge( ch );
                i.remove();
            }else{
                pch = ch;
            }
        }
        return resultChains;
    }
    

    // Converts consecutive sort keys into node entries along the owners between them.
    private com.ralrotro.common.DequeList routeSegments( com.ralrotro.common.DequeList routedList ){
        com.ralrotro.common.DequeList results = new com.ralrotro.common.LinkedDequeList();
        
        Iterator iter = routedList.iterator();
        // Assumes at least one key. With a single key the loop does not run and no entries are
        // produced.
        SortKey pre = (SortKey) iter.next();
        GraphOwner region;
        SortKey cur = null;
        
        // The owner of the first key.
        GraphOwner sourceRegion = ((SortKey) routedList.getFirst())
                .getOwner();
        // The owner of the last key.
        GraphOwner targetRegion = ((SortKey) routedList.getLast())
                .getOwner();
        while( iter.hasNext() ){
            
            // cur is the earlier key and pre is the later one.
            cur = pre;
            pre = (SortKey) iter.next();
            
            // The owner connecting both keys.
            region = pre.getOwner().connectTo(
                    cur.getOwner() );
            // Advance past bend or joint regions that are the first or last owner.
            while( ( region.isBend()
                    || region.isJoint() )
                    && ( ( ( cur.getOwner() == sourceRegion ) && ( cur
                            .getOwner() == region ) ) || ( ( pre
                            .getOwner() == targetRegion ) && ( pre
                            .getOwner() == region ) ) ) ){
                region = region.advance();
            }
            
            if( region.isJoint()
                    && ( ( ( cur.getOwner() == sourceRegion )
                            || ( pre.getOwner() == targetRegion ) || ( ( region == cur
                            .getOwner() ) && ( region == pre.getOwner() ) ) ) ) ){
                region = region.advance();
            }
            if( region.isEnd()
                    && ( ( region == cur.getOwner() ) || ( region == pre
                            .getOwner() ) ) ){
                // An end region is stepped past twice, moving the meeting point two owners on.
                region = region.advance().advance();
            }
            
            // Owners from the current key up to the region.
            com.ralrotro.common.DequeList entries = collectPath( cur
                    .getOwner(), region );
            
            // The first owner carries cur.rightBounds, and later owners up to region get a
            // DistanceVector of 4. Index 2 marks entries walked from the earlier key, and index 1
            // marks those walked from the later key.
            results.addLast( new NodeEntry( (GraphOwner) entries
                    .removeFirst(), 2,
                    new DistanceVector( cur.rightBounds ) ) );
            for( ; !( entries.isEmpty() ); ){
                results.addLast( new NodeEntry(
                        (GraphOwner) entries.removeFirst(),
                        2, new DistanceVector(
                                4 ) ) );
            }
            
            // Owners from the next key up to the region, added in reverse order.
            entries = collectPath( pre.getOwner(), region );
            
            // Stops at one remaining owner, so that the later key's own owner is added last with
            // its leftBounds.
            for( ; entries.size() > 1; ){
                results.addLast( new NodeEntry(
                        (GraphOwner) entries.removeLast(),
                        1, new DistanceVector(
                                4 ) ) );
            }
            
            // The owner of the next key itself.
            results.addLast( new NodeEntry(
                    (GraphOwner) entries.removeLast(),
                    1, new DistanceVector( pre.leftBounds ) ) );
        }
        return results;

    }
    

    // Collects the owners from source up to, but excluding, target.
    private com.ralrotro.common.DequeList collectPath( GraphOwner source, GraphOwner target ){
        com.ralrotro.common.DequeList results = new com.ralrotro.common.LinkedDequeList();
        GraphOwner entry = source;
        // target must be reachable from source through next(). target itself is never added, and
        // source equal to target gives an empty list.
        for( ;( entry != target ); ){
            results.addLast( entry );
            entry = entry.next();
        }
        return results;
    }

}
