package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSSize;

/**
 * An empty node to represent a rectangular obstacle.
 */
public class EmptyRectNode extends GraphOwner {

    /** constructor for an empty node
     * @param x start x position
     * @param y start y position
     * @param content contents of node
     */
    public EmptyRectNode(double x, double y, NodeContent content) {
        // The node starts as a rectangle of zero size at (x, y), with no extra size and no linked
        // object.
        super(new TSConstRect(x, y, x, y));

        linkedObject = null;
        extraSize = new TSSize(0, 0);

        nodeKind = 2;
        this.content = content;
        // The content is both stored in the field and attached through the superclass.
        attachContent(content);
    }

    /** Sets the default XY position of the node from the given graph manager.
     * @param mgr graph manager
     */
    @Override
    public void initPosition(GraphManager mgr) {
        super.initPosition(mgr);
    }

    /** Sets the area factor of the node to zero, giving the node no area.
     * @param mgr layout settings
     */
    @Override
    public void initSize(LayoutSettings mgr) {
        // mgr is not used and the superclass is not called; only the area factor is set.
        areaFactor = 0; // Fraction of factor from mgr representing node area (ie length of side).
    }

    /**
     * Is this an oblong (oval) node?
     *
     * @return false
     */
    public boolean isOblong() {
        return false;
    }

    /**
     * @return false as this class does not support the cluster alignment
     *         handler.
     */
    public boolean supportsClusterAlignment() {
        return false;
    }

    /**
     * Returns the type of the cluster alignment handler for this object.
     * 
     * @return always 4 for this class.
     */
    public int getAlignmentHandlerType() {
        // This is the same for every instance and does not depend on the node's state.
        return 4;
    }


    /**
     * @return false, as this node always uses its own box.
     */
    public boolean usesSharedBox() {
        return false;
    }
        
    /**
     * @return false, as this node does not support packing.
     */
    public boolean supportsPacking() {
        return false;
    }

    /**
     * @return false, as this node does not support separation constraints.
     */
    public boolean supportsSeparationConstraints() {
        return false;
    }
}
