// Stand-in: plain replacement for the graph library's missing graph UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;

/**
 * Base UI of graphs: paints the background of the visible (clip) region.
 */
public abstract class TSEGraphUI extends TSEObjectUI implements TSGraphUI {

    private TSEGraph ownerGraph;
    private TSConstRect clipBounds;
    private boolean drawBackgroundColor;
    private boolean drawBackgroundImage;
    private TSEColor backgroundColor;

    public void reset() {
        super.reset();
        drawBackgroundColor = true;
        drawBackgroundImage = true;
        backgroundColor = TSEColor.white;
    }

    public TSEObject getOwner() {
        return ownerGraph;
    }

    public TSEGraph getOwnerGraph() {
        return ownerGraph;
    }

    public void setOwner(TSEObject owner) {
        ownerGraph = (TSEGraph) owner;
    }

    protected void nullifyOwner() {
        ownerGraph = null;
    }

    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    public void setClipBounds(TSConstRect clipBounds) {
        this.clipBounds = clipBounds;
    }

    public boolean isDrawBackgroundColor() {
        return drawBackgroundColor;
    }

    public void setDrawBackgroundColor(boolean drawBackgroundColor) {
        this.drawBackgroundColor = drawBackgroundColor;
    }

    public boolean isDrawBackgroundImage() {
        return drawBackgroundImage;
    }

    public void setDrawBackgroundImage(boolean drawBackgroundImage) {
        this.drawBackgroundImage = drawBackgroundImage;
    }

    public TSEColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(TSEColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Fills the clip region with the background color.
     */
    public void draw(TSEGraphics graphics) {
        if (isDrawBackgroundColor() && clipBounds != null && backgroundColor != null) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(clipBounds);
        }
    }

    public void drawSelected(TSEGraphics graphics) {
        draw(graphics);
    }

    /**
     * Draws what goes over the graph's nodes and edges; a plain graph UI has nothing to add.
     */
    public void drawOver(TSEGraphics graphics) {
    }

    public double getLeft() {
        return ownerGraph != null ? ownerGraph.getFrameBounds().getLeft() : 0;
    }

    public double getRight() {
        return ownerGraph != null ? ownerGraph.getFrameBounds().getRight() : 0;
    }

    public double getTop() {
        return ownerGraph != null ? ownerGraph.getFrameBounds().getTop() : 0;
    }

    public double getBottom() {
        return ownerGraph != null ? ownerGraph.getFrameBounds().getBottom() : 0;
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getLeft() <= right && getRight() >= left && getBottom() <= top && getTop() >= bottom;
    }

    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expandedTransform) {
        return getBounds();
    }
}
