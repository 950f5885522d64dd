/*
 * Adds each given constraint segment to the layout graph as a node set, then orders the segments
 * against the edges of every point chain. After ordering, it flips a vertex wherever two items of
 * one segment lie on the same path and layer but have different directions. The segment list given
 * to the constructor is kept by reference and walked twice in supports.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Integrates the bundles of the given constraint segments into the layout graph.
 */
public class BundleIntegrationStep implements LayoutOperation {

    public BundleIntegrationStep( List segments ) {
        bundles = segments;
    }
    private List bundles;

    /* (non-Javadoc)
     * @see com.ralrotro.visualization.LayoutOperation#supports(com.ralrotro.visualization.LayoutGraph)
     */
    public boolean supports( LayoutGraph context ) {
        boolean completed = true;
        context.refreshIfDirty();
        for( ConstraintSegment connection : (List<ConstraintSegment>)bundles ) {
            // Each segment is updated before it is added as a node set. Segments with more than
            // one item are updated again after ordering.
            connection.update();
            context.addNodeSet( connection, true );
        }

        NodeOrdering2 service = new NodeOrdering2();
        service.setChains( collectEdges( context ) );
        service.setNodes( bundles );
        service.order();

        for( ConstraintSegment segment : (List<ConstraintSegment>)bundles ) {
            // A segment with zero or one item cannot hold two items that differ in direction, so
            // it is skipped.
            if( segment.getItems().size() > 1 ) {
                segment.update();
                // Every ordered pair is tested, so each pair is seen as both (alpha, beta) and
                // (beta, alpha). The direction test excludes an item paired with itself.
                for( ItemRef alpha : (List<ItemRef>)segment.getItems() ) {
                for( ItemRef beta : (List<ItemRef>)segment.getItems() ) {
                    if( alpha.getPath() == beta.getPath() && alpha.getDirection() != beta.getDirection()
                        && alpha.getLayer() == beta.getLayer() ) {
                        if( alpha.getPrevious() == beta.getNext()
                            && alpha.getPrevious().getDirection().isBackward() ) {
                            ( (LayoutVertex)alpha.getPrevious() ).flip();
                            // After the shared previous vertex is flipped, continue skips the
                            // second test for this pair only and moves on to the next beta.
                            continue;
                        }
                        if( alpha.getNext() == beta.getPrevious()
                            && alpha.getNext().getDirection().isForward() ) {
                            ( (LayoutVertex)alpha.getNext() ).flip();
                        }
                    }
                }
                }
            }
        }
        return completed;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.visualization.LayoutOperation#getName()
     */
    public String getName() {
        return "Bundle integration";
    }

    /**
     * Collects the edges of all point chains of the graph.
     *
     * @param context  Current augmented graph.
     *
     * @return Edges of all point chains as List.
     */
    final List collectEdges( LayoutGraph context ) {
        List elements = new TSArrayList();
        for( PointChain group : (List<PointChain>)context.getAllElements() ) {
            elements.addAll( group.getEdges() );
        }
        return elements;
    }
}
