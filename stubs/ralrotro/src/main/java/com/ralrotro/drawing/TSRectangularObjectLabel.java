// Stand-in: plain replacement for the graph library's missing label placed beside a rectangular owner; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

public abstract class TSRectangularObjectLabel extends TSLabel {
    private static final long serialVersionUID = 1L;

    private double directionX;

    private double directionY;

    private double offsetX;

    private double offsetY;

    public void setOffset(String offsetDirection, double offsetDistance) {
        setLocalOffset(offsetDirection, offsetDistance);
    }

    public abstract void setLocalOffset(String offsetDirection, double offsetDistance);

    public abstract void setDefaultOffset();

    /**
     * Places the label on the side given by the unit direction, at the given distance from the
     * attachment point.
     */
    public void setLocalOffset(double directionX, double directionY, double offsetX, double offsetY) {
        this.directionX = directionX;
        this.directionY = directionY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        ltShiftBounds();
    }

    /**
     * Moves the label to its offset from the attachment point, after the owner has moved.
     */
    public void ltShiftBounds() {
        if (getOwner() == null) {
            return;
        }
        TSConstRect oldBounds = getLocalBounds();
        TSConstPoint attachment = getLocalAttachmentPoint();
        setLocalCenter(attachment.getX() + this.offsetX + this.directionX * getLocalWidth() / 2.0,
            attachment.getY() + this.offsetY + this.directionY * getLocalHeight() / 2.0);
        accumulateBounds(oldBounds);
    }

    /**
     * Puts the label back in its place beside its owner.
     */
    public void updateGeometry() {
        ltShiftBounds();
    }

    public void setLocalSize(double width, double height) {
        TSConstRect oldBounds = getLocalBounds();
        super.setLocalSize(width, height);
        accumulateLabelBounds(oldBounds);
    }

    public double getProportionalOffsetX() {
        return this.directionX;
    }

    public double getProportionalOffsetY() {
        return this.directionY;
    }

    public double getLocalConstantOffsetX() {
        return this.offsetX;
    }

    public double getLocalConstantOffsetY() {
        return this.offsetY;
    }

    public TSConstPoint getAttachmentPoint() {
        return getLocalAttachmentPoint();
    }

    public TSConstPoint getDrawableAttachmentPoint() {
        return getLocalAttachmentPoint();
    }

    void accumulateBounds(TSConstRect oldBounds) {
    }

    void accumulateLabelBounds(TSConstRect oldBounds) {
    }
}
