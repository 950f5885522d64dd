/*
 * Groups nodes into segments whose members have overlapping lower-to-upper bounds, and gives all
 * nodes of a segment one shared position inside the common part of those bounds. It then reverses
 * every edge whose source center lies beyond its target's. computeLayout runs the steps in a fixed
 * order. Nodes are indexed, and their sorted anchors are swept to build segments in a tree set
 * keyed by start extent. Closed segments go into the shared segment list and node map. Each
 * segment then gets a position, which is written to its nodes.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSTreeSet;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Positions nodes with constrained connections along their shared sides as part of a bundling layout.
 */
public class BundleSegmentLayout {

    /**
     * Finished segments in the order registerSegment received them. The forward and backward
     * balancing passes walk this order.
     */
    private List segments;

    /**
     * The graph whose node positions are written and whose back edges are reversed.
     */
    private FlippableGraph graph;

    /**
     * Maps each node to the segment it was registered in. Nodes that never joined a segment have
     * no entry.
     */
    private Map segmentByNode;

    /**
     * Creates a new bundle segment layout for a graph.
     * 
     * @param graph The graph.
     */
    public BundleSegmentLayout( FlippableGraph graph ) {
        this.graph = graph;
    }

    /**
     * Compute the layout.
     */
    public final void computeLayout() {
        // Indices must exist before sorting because the comparators break ties by index. Back
        // edges are judged by the centers that balanceSegments writes, so removeBackEdges runs
        // last.
        assignIndices();
        buildSegments();
        balanceSegments();
        removeBackEdges();
    }

    private void assignIndices() {
        int index = 0;
        for( LayoutNode2 node : (List<LayoutNode2>)graph.nodes() ) {
            node.refreshBounds();
            // The index is the node's place in graph.nodes() order and serves only as a tie
            // breaker.
            node.index = index;
            index++;
        }
    }

    private void buildSegments() {
        segments = new TSArrayList();
        segmentByNode = new TSHashMap( graph.numberOfNodes() );
        List endpoints = new TSArrayList( graph.numberOfNodes() * 2 );

        for( LayoutNode2 node : (List<LayoutNode2>)graph.nodes() ) {
            // A node whose data start equals its end gets no anchors, so it joins no segment and
            // keeps its center.
            if( node.getData().getStart() != node.getData().getEnd() ) {
                node.initAnchors();
                assignDirection( node );
                // A node of rank 1 contributes only its right anchor. Every other node contributes
                // both anchors.
                if( node.rank != 1 ) {
                    endpoints.add( node.leftAnchor );
                }
                endpoints.add( node.rightAnchor );
            }
        }

        TSSort.sort( endpoints, endpointOrder );
        TSTreeSet ordered = new TSTreeSet( rangeOrder );

        // Probe segments built without a node. Since rangeOrder reads only minNode, setting that
        // field is enough to use them as search keys.
        Segment searchForward = new Segment( null );
        Segment searchBackward = new Segment( null );

        for( LayoutNode2.Anchor anchor : (List<LayoutNode2.Anchor>)endpoints ) {
            // An owner is skipped once a finished segment holds it.
            if( segmentByNode.containsKey( anchor.owner ) ) {
                continue;
            }

            searchForward.minNode = anchor.owner.startSide;
            searchBackward.minNode = anchor.owner.endSide;

            TSTreeSet inRange = ordered.subSet( searchForward, searchBackward );
            TSTreeSet before = ordered.headSet( searchForward );
            // Collected into a separate list so the loop below can remove these segments from
            // ordered while walking them.
            List overlapping = new TSArrayList();
            if( before.size() > 0 ) {
                Segment previous = (Segment)before.last();
                // A segment starting before the owner's start side still counts if its maxNode
                // reaches past that side.
                if( nodeOrder.compare( previous.maxNode, anchor.owner.startSide ) > 0 ) {
                    overlapping.add( previous );
                }
            }
            overlapping.addAll( inRange );

            // Only the anchor whose kind matches the owner's rank, or kind -1 for an owner of rank
            // 0, merges the owner into a segment. Other anchors change nothing.
            boolean close = ( anchor.kind == anchor.owner.rank ) || ( anchor.kind == -1 && anchor.owner.rank == 0 );

            Segment adjacent = null;
            if( close ) {
                for( int i = 0; i < overlapping.size(); i++ ) {
                    Segment segment = (Segment)overlapping.get( i );
                    // Every overlapping segment leaves the tree set. Only the segment that takes
                    // the owner is put back.
                    ordered.remove( segment );
                    if( segment.overlapsNode( anchor.owner ) ) {
                        if( adjacent == null ) {
                            adjacent = segment;
                        }
                        else if( adjacent.overlaps( segment ) ) {
                            // mergeWith returns whichever of the two segments had more nodes, so
                            // adjacent may become the other object.
                            adjacent = adjacent.mergeWith( segment );
                        }
                        else {
                            // This segment overlaps the node but not the segment being built, so
                            // it is closed off as final.
                            registerSegment( segment );
                        }
                    }
                    else {
                        registerSegment( segment );
                    }
                }
                // When no held segment overlaps the owner's bounds, the owner starts a new
                // single-node segment.
                if( adjacent == null ) {
                    adjacent = new Segment( anchor.owner );
                }
                else {
                    adjacent.addNode( anchor.owner );
                }
                ordered.add( adjacent );
            }
        }

        // Segments still open when the sweep ends are registered in tree order.
        for( Segment segment : (Iterable<Segment>)ordered ) {
            registerSegment( segment );
        }

    }

    /**
     * Registration is the only place segments and segmentByNode are filled.
     */
    private void registerSegment( Segment segment ) {
        for( Iterator it = segment.nodes.iterator(); it.hasNext(); ) {
            segmentByNode.put( it.next(), segment );
        }
        segments.add( segment );
    }

    private void balanceSegments() {
        for( Segment segment : (List<Segment>)segments ) {
            computeSegmentRange( segment );
        }

        SortedLayoutTask sort = new SortedLayoutTask();
        ComparatorSettings compare = new ComparatorSettings();
        compare.setComparator( positionOrder );
        compare.setReversed( false );
        compare.setItems( segments );
        compare.setValueProvider( new SegmentRangeAdapter() );
        sort.setSettings( compare );
        sort.start();
        // The result holds one node per segment. Its edges are read below as precedence, each
        // endpoint's annotation being a segment.
        ObjectGraph folding = ( (DataHolder)sort.getOutput() ).getValue();

        for( Segment segment : (List<Segment>)segments ) {
            // Forward pass: segments with direction 1 are pushed past every predecessor's
            // position. Example: a range of [2,8] with predecessors at 3 and 5 gives the lesser of
            // after(5) and 8. The range's upper end wins over the predecessors.
            if( segment.direction == 1 ) {
                double min = segment.min;
                for( TSEdge inEdge : (List<TSEdge>)folding.getNode( segment ).inEdges() ) {
                    min = Math.max( min,
                        BoundsChecker.after( ( (Segment)( (AnnotatedNode)inEdge.getSourceNode() ).getAnnotation() ).position ) );
                }
                segment.position = Math.min( min, segment.max );
            }
        }

        // Backward pass in reverse list order: segments with direction -1 are pulled before every
        // successor's position, but never below their own min.
        ListIterator iterator = segments.listIterator( segments.size() );
        while( iterator.hasPrevious() ) {
            Segment segment = (Segment)iterator.previous();
            if( segment.direction == -1 ) {
                double max = segment.max;
                for( TSEdge outEdge : (List<TSEdge>)folding.getNode( segment ).outEdges() ) {
                    max = Math.min( max,
                        BoundsChecker.before( ( (Segment)( (AnnotatedNode)outEdge.getTargetNode() ).getAnnotation() ).position ) );
                }
                segment.position = Math.max( max, segment.min );
            }
        }

        // Every node of every segment receives the segment's position as its center and data
        // position.
        for( Segment segment : (List<Segment>)segments ) {
            segment.applyPosition();
        }
    }

    /**
     * Uses the extreme bounds of all neighbors of the segment's nodes to lean the position toward
     * free space. With no neighbors, both extremes stay infinite and the segment is centered with
     * direction 0.
     */
    private void computeSegmentRange( Segment segment ) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for( LayoutNode2 next : (List<LayoutNode2>)segment.nodes ) {
            for( Iterator nextIterator = next.adjacentNodeIterator(); nextIterator.hasNext(); ) {
                LayoutNode2 prev = (LayoutNode2)nextIterator.next();
                min = Math.min( min, prev.lowerBound );
                max = Math.max( max, prev.upperBound );
            }
        }

        double top = ( segment.min + segment.max ) / 2;
        if( max != Double.NEGATIVE_INFINITY && max < top ) {
            // Neighbors all lie below the midpoint. Example: range [0,10] and neighbors up to 3
            // give min(5, max(0, after(3))), and the direction is -1.
            segment.position = Math.min( top, Math.max( segment.min, BoundsChecker.after( max ) ) );
            segment.direction = -1;
        }
        else if( min != Double.POSITIVE_INFINITY && min > top ) {
            // Neighbors all lie above the midpoint: the mirror case, with direction 1.
            segment.position = Math.max( top, Math.min( segment.max, BoundsChecker.before( min ) ) );
            segment.direction = 1;
        }
        else {
            segment.position = top;
            segment.direction = 0;
        }
    }

    /**
     * The rank is 1 only when every neighbor's lower bound lies above the node's own midpoint.
     * Every other case, including a node with no neighbors, gives -1.
     */
    private void assignDirection( LayoutNode2 node ) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for( Iterator it = node.adjacentNodeIterator(); it.hasNext(); ) {
            LayoutNode2 next = (LayoutNode2)it.next();
            double n = next.lowerBound;
            double x = next.upperBound;
            Segment segment = (Segment)segmentByNode.get( next );
            if( segment != null ) {
                n = segment.min;
                x = segment.max;
            }
            min = Math.min( min, next.lowerBound );
            max = Math.max( max, next.upperBound );
        }

        double mid = ( node.lowerBound + node.upperBound ) / 2;
        if( max != Double.NEGATIVE_INFINITY && max < mid ) {
            node.rank = -1;
        }
        else if( min != Double.POSITIVE_INFINITY && min > mid ) {
            node.rank = 1;
        }
        else {
            node.rank = -1;
        }
    }

    private void removeBackEdges() {
        // Edges are gathered first and reversed afterwards, so graph.edges() is not changed while
        // it is being iterated. Edges between equal centers stay as they are.
        List back = new TSArrayList();
        for( WeightedEdge2 edge : (List<WeightedEdge2>)graph.edges() ) {
            if( edge.getTypedSource().center > edge.getTypedTarget().center ) {
                back.add( edge );
            }
        }
        // Remove back edges
        for( WeightedEdge2 edge : (List<WeightedEdge2>)back ) {
            graph.reverseEdge( edge );
        }
    }

    /**
     * [min, max] is the intersection of its nodes' bounds, while minNode and maxNode widen to the
     * earliest start side and the latest end side. Example: nodes with bounds [0,10] and [4,12]
     * give [4,10].
     */
    private class Segment {

        public List nodes = new TSArrayList();

        public LayoutNode2.Side minNode;

        public LayoutNode2.Side maxNode;

        public double min;

        public double max;

        public int direction;

        public double position;

        public Segment( LayoutNode2 node ) {
            if( node != null ) {
                nodes.add( node );
                minNode = node.startSide;
                maxNode = node.endSide;
                min = node.lowerBound;
                max = node.upperBound;
            }
        }

        public boolean overlapsNode( LayoutNode2 node ) {
            // Touching intervals count as overlapping because both tests use <= and >=.
            return min <= node.upperBound && max >= node.lowerBound;
        }

        public boolean overlaps( Segment segment ) {
            return min <= segment.max && max >= segment.min;
        }

        public void addNode( LayoutNode2 node ) {
            nodes.add( node );

            if( nodeOrder.compare( minNode, node.startSide ) > 0 ) {
                minNode = node.startSide;
            }
            if( nodeOrder.compare( maxNode, node.endSide ) < 0 ) {
                maxNode = node.endSide;
            }

            if( min < node.lowerBound ) {
                min = node.lowerBound;
            }
            if( max > node.upperBound ) {
                max = node.upperBound;
            }
        }

        /**
         * The smaller segment is folded into the larger one. On equal sizes, this segment absorbs
         * the argument.
         */
        public Segment mergeWith( Segment segment ) {
            if( nodes.size() >= segment.nodes.size() ) {
                for( LayoutNode2 next : (List<LayoutNode2>)segment.nodes ) {
                    addNode( next );
                }
                return this;
            }
            return segment.mergeWith( this );
        }

        public void applyPosition() {
            for( LayoutNode2 node : (List<LayoutNode2>)nodes ) {
                node.center = position;
                node.getData().setPosition( position );
            }
        }

    }

    /**
     * Sorts anchors by position, then by anchor index, then by owner index. Two anchors that both
     * have kind 1 are instead ordered by the reverse order of their owners' left anchors.
     */
    private static final Comparator endpointOrder = new Comparator() {

        public final int compare( Object a, Object b ) {
            if( a == b ) {
                return 0;
            }

            LayoutNode2.Anchor alpha = (LayoutNode2.Anchor)a;
            LayoutNode2.Anchor beta = (LayoutNode2.Anchor)b;

            double alphaPos = alpha.getPosition();
            double betaPos = beta.getPosition();
            int alphaIndex = alpha.getIndex();
            int betaIndex = beta.getIndex();
            if( alphaPos < betaPos ) {
                return -1;
            }
            else if( alphaPos > betaPos ) {
                return 1;
            }
            else if( alphaIndex < betaIndex ) {
                return -1;
            }
            else if( alphaIndex > betaIndex ) {
                return 1;
            }
            else if( alpha.kind == 1 && beta.kind == 1 ) {
                return -compare( alpha.owner.leftAnchor, beta.owner.leftAnchor );
            }
            else if( alpha.owner.index > beta.owner.index ) {
                return 1;
            }
            else if( alpha.owner.index < beta.owner.index ) {
                return -1;
            }
            return 0;
        }

    };

    /**
     * Orders sides by extent and breaks ties by owner index. Two distinct sides compare as equal
     * only when their owners share an index.
     */
    private static final Comparator nodeOrder = new Comparator() {

        public final int compare( Object a, Object b ) {
            if( a == b ) {
                return 0;
            }

            LayoutNode2.Side alpha = (LayoutNode2.Side)a;
            LayoutNode2.Side beta = (LayoutNode2.Side)b;
            int alphaPos = alpha.getExtent();
            int betaPos = beta.getExtent();
            if( alphaPos < betaPos ) {
                return -1;
            }
            else if( alphaPos > betaPos ) {
                return 1;
            }
            else if( alpha.owner.index > beta.owner.index ) {
                return 1;
            }
            else if( alpha.owner.index < beta.owner.index ) {
                return -1;
            }
            return 0;
        }

    };

    /**
     * Ranks segments by position alone. Segments at the same position compare as equal.
     */
    private static final Comparator positionOrder = new Comparator() {

        public int compare( Object a, Object b ) {
            Segment alpha = (Segment)a;
            Segment beta = (Segment)b;
            if( alpha.position > beta.position ) {
                return 1;
            }
            else if( alpha.position < beta.position ) {
                return -1;
            }
            return 0;
        }

    };

    /**
     * Gives the sort each segment's span along the extent: the start side's extent as x and the
     * end side's extent as y.
     */
    private final class SegmentRangeAdapter implements ValueProvider {

        public double getX( Object o ) {
            return ( (Segment)o ).minNode.getExtent();
        }

        public double getY( Object o ) {
            return ( (Segment)o ).maxNode.getExtent();
        }
    }

    private static final Comparator rangeOrder = new Comparator() {

        public int compare( Object a, Object b ) {
            Segment alpha = (Segment)a;
            Segment beta = (Segment)b;
            int alphaPos = alpha.minNode.getExtent();
            int betaPos = beta.minNode.getExtent();
            if( alphaPos < betaPos ) {
                return -1;
            }
            else if( alphaPos > betaPos ) {
                return 1;
            }
            // Segments whose minNode extents are equal compare as equal under this order.
            return 0;
        }

    };

}
