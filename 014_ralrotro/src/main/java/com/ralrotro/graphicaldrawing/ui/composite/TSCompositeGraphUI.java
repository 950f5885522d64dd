package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;

/**
 * Implementation of the <code>TSGraphUI</code> interface for composite type.
 *
 *
 * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI
 */
public class TSCompositeGraphUI extends TSCompositeObjectUI implements
    TSGraphUI {

    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The clip bounds.
     */
    protected TSConstRect clipBounds;
    /**
     * The TRUE if draw background color. The FALSE otherwise
     */
    protected boolean drawBackgroundColor;

    /**
     * Gets the owner of this UI as an <code>TSUIData</object>.
     *
     * @return <code>TSUIData</object> if the owner is not null otherwise returns null.
     */
    @Override
    protected TSUIData getUIData() {
        if (getOwnerGraph() != null) {
            TSUIData data = new TSUIData(getOwnerGraph());
            data.setBounds(getOwnerGraph().getLocalBounds());
            return data;
        }
        return null;
    }

    /**
     * Get the owner graph of this UI object.
     * @return The owner graph of this UI object.
     */
    public TSEGraph getOwnerGraph(){
        return (TSEGraph)getOwner();
    }

    /**
     * Draws the graph as specified by the given graphics device.
     *
     * @param graphics The graphics device to draw object on.
     */
    @Override
    public void draw(TSEGraphics graphics) {
        if (graphics == null) {
            throw new IllegalArgumentException("null graphics.");
        }

        // set up the clip bounds if not already set;
        // callers may set them through setClipBounds.
        TSConstRect drawBounds = clipBounds;
        if (drawBounds == null) {
            // When no clip bounds were set through setClipBounds, the whole visible world area is
            // used.
            drawBounds = graphics.getTSTransform().getWorldBounds();
        }

        // The intersection is kept only for this draw, so later draws start again from
        // clipBounds or the world bounds.
        drawBounds = graphics.getTSTransform().getWorldBounds()
                             .intersection(drawBounds);

        // clip bounds do not intersect, nothing to draw
        if (drawBounds == null) {
            return;
        }

        // setup the clipping bounds
        int left = graphics.getTSTransform().xToDevice(drawBounds.getLeft());
        // These four values are device pixels taken through the graphics' transform, and both the
        // clip and the background fill use them.
        int top  = graphics.getTSTransform().yToDevice(drawBounds.getTop());
        int w    = graphics.getTSTransform().widthToDevice(drawBounds.getWidth());
        int h    = graphics.getTSTransform().heightToDevice(drawBounds.getHeight());

        // pad the clip rect by one pixel
        graphics.clipRect(left, top, w+1, h+1);

        // draw background color
        if (drawBackgroundColor) {
            // The background is filled before super.draw so the graph's content paints over it.
            // The fill covers w by h, one pixel less on each axis than the padded clip.
            graphics.setColor(getDefaultBackgroundColor());
            graphics.fillRect(left, top, w,h);
        }

        // draw the object
        super.draw(graphics);
    }

    /**
     * Gets the default background color.
     *
     * @return The default background color.
     */
    protected TSEColor getDefaultBackgroundColor() {
        // Subclasses can override this to change the fill used when drawBackgroundColor is set.
        return TSEColor.white;
    }

    /**
     * Set the clip bounds to the given value.
     *
     * @param clipBounds The value to set.
     */
    public void setClipBounds(TSConstRect clipBounds) {
        // Null is allowed, and makes the next draw start again from the transform's world bounds.
        this.clipBounds = clipBounds;
    }

    /**
     * Gets the bounds of the clipping rectangle.
     *
     * @return The bounds of the clipping rectangle.
     */
    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    /**
     * Set the draw background color to the given value.
     *
     * @param drawFlag The value to set.
     */
    public void setDrawBackgroundColor(boolean drawFlag) {
        drawBackgroundColor = drawFlag;
    }

    /**
     * Check if draw background color or not.
     *
     * @return The TRUE if draw background color The FALSE otherwise
     */
    public boolean isDrawBackgroundColor() {
        return drawBackgroundColor;
    }
}
