package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;

/**
 * Specialized assigner implementation that is used to compute the bounding rectangle for cluster
 * nodes.
 */
public class ExpandableNodeRect extends GraphOwner {

    /**
     * Constructor for cluster graph bounds assigner.
     *
     * @param node            The node we belong to.
     * @param clusterElements The clustered items we have to honor.
     * @param rect            The initial bounds.
     */
    public ExpandableNodeRect( TSDNode node, GraphOwner clusterElements, TSConstRect rect ) {
        super( rect );

        // An expanded node contributes no size of its own, while a collapsed node keeps its
        // original size.
        if( node.isExpanded() ) {
            nodeSize = new TSSize( 0, 0 );
        }
        else {
            nodeSize = new TSSize( node.getOriginalSize() );
        }

        element = node;
        boundsState = 0;

        attach( clusterElements );
    }

    /**
     * Widens the margins so that they cover the given bounds.
     */
    public void updateBounds( TSConstRect bounds, boolean subTree ) {
        // Margins only grow. Each side takes the larger of its current margin and how far the
        // bounds reach past that edge. With a left edge at 10 and bounds starting at 4, the left
        // margin becomes at least 6.
        if( subTree ) {
            setLeftMargin( Math.max( getLeftMargin(), getLeftEdge() - bounds.getLeft() ) );
            setBottomMargin( Math.max( getBottomMargin(), getBottomEdge() - bounds.getBottom() ) );
            setRightMargin( Math.max( getRightMargin(), bounds.getRight() - getRightEdge() ) );
            setTopMargin( Math.max( getTopMargin(), bounds.getTop() - getTopEdge() ) );
        }
        else {
            // Without subTree, the node margins are widened instead of the general margins.
            setLeftNodeMargin( Math.max( getLeftNodeMargin(), getLeftEdge() - bounds.getLeft() ) );
            setBottomNodeMargin( Math.max( getBottomNodeMargin(), getBottomEdge() - bounds.getBottom() ) );
            setRightNodeMargin( Math.max( getRightNodeMargin(), bounds.getRight() - getRightEdge() ) );
            setTopNodeMargin( Math.max( getTopNodeMargin(), bounds.getTop() - getTopEdge() ) );
        }
    }

    /**
     * Applies the computed bounds to the node if it is not expanded.
     */
    public void applyBounds() {
        // A boundsState of 3 skips the whole step; the constructor starts it at 0.
        if( boundsState != 3 ) {
            TSDNode node = (TSDNode)element;
            TSRect bounds = computeBounds();
            // Bounds are computed here, but an expanded node is never resized.
            if( !node.isExpanded() ) {
                node.setBoundsInternal( bounds );
            }
        }
    }

    /**
     * Sets the layout context and initializes the assigner handle.
     *
     * @param context  The layout environment.
     */
    @Override
    public void setContext( LayoutGraph context ) {
        super.setContext( context );
        // The context is set before the handle is initialized with it.
        initialize( context, (AssignerHandle)handle );
    }

    /** {@inheritDoc} */
    @Override
    public void setCoordinateTable( CoordinateTable coordinateHandle ) {
        coordinates = coordinateHandle.coordinates;
    }

    /**
     * @return the node that was associated with this boundary assigner.
     */
    public TSDNode getNode() {
        return (TSDNode)element;
    }

    /** @return Always false. */
    public boolean isFixed() {
        return false;
    }

    /** @return Always false. */
    public boolean isSelectable() {
        return false;
    }

    /** @return Always 0. */
    public int getLevel() {
        return 0;
    }

    /** @return Always false. */
    public boolean isEnabled() {
        return false;
    }

    /** @return Always true. */
    public boolean isVisible() {
        return true;
    }

    /** @return Always false. */
    public boolean isMovable() {
        return false;
    }
}
