// Stand-in: plain replacement for the graph library's missing node UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;

/**
 * Base UI of nodes: the rectangular drawing with its text, plus the two visual cues at the
 * top right corner: the hide mark (the node has hidden neighbours) and the child graph mark
 * (the node has a child graph).
 */
public abstract class TSENodeUI extends TSEAnnotatedUI implements TSNodeUI {

    /** Side of a visual cue mark in world units. */
    protected static final double MARK_SIZE = 10;

    private TSENode ownerNode;
    private boolean drawHideMark;
    private boolean drawChildGraphMark = true;

    public TSEObject getOwner() {
        return ownerNode;
    }

    public TSENode getOwnerNode() {
        return ownerNode;
    }

    public void setOwner(TSENode node) {
        ownerNode = node;
    }

    public void setOwner(TSEObject owner) {
        setOwner((TSENode) owner);
    }

    protected void nullifyOwner() {
        ownerNode = null;
    }

    /**
     * Returns the shape the node is drawn in; the plain UI draws rectangles.
     */
    public TSShape getShape() {
        return TSRectShape.getInstance();
    }

    /**
     * Called by the node after its bounds changed.
     */
    public void onOwnerResized() {
        // The text layout depends on the width.
        updateTextSize();
    }

    public boolean getDrawHideMark() {
        return drawHideMark;
    }

    public void setDrawHideMark(boolean drawHideMark) {
        this.drawHideMark = drawHideMark;
    }

    public boolean hasHideMark() {
        return drawHideMark;
    }

    /**
     * Shows the hide mark when the node has hidden incident edges.
     */
    public void updateHideMark() {
        TSENode node = getOwnerNode();
        if (node != null && node.getOwnerGraphManager() instanceof TSDGraphManager) {
            TSHidingManager manager = TSHidingManager.getManager((TSDGraphManager) node.getOwnerGraphManager());
            setDrawHideMark(manager != null && manager.hasHiddenIncidentEdges(node));
        }
    }

    public boolean getDrawChildGraphMark() {
        return drawChildGraphMark;
    }

    /**
     * False hides the child graph mark, as setDrawHideMark(false) hides the hide mark.
     */
    public void setDrawChildGraphMark(boolean drawChildGraphMark) {
        this.drawChildGraphMark = drawChildGraphMark;
    }

    public boolean hasChildGraphMark() {
        return drawChildGraphMark && getOwnerNode() != null && getOwnerNode().getChildGraph() != null;
    }

    /**
     * The hide mark: a square at the top right corner of the node, in local coordinates.
     */
    public TSConstRect getLocalHideMarkBounds() {
        return new TSRect(getRight() - MARK_SIZE, getTop() - MARK_SIZE, getRight(), getTop());
    }

    /**
     * The child graph mark: a square left of the hide mark, in local coordinates.
     */
    public TSConstRect getLocalChildGraphMarkBounds() {
        return new TSRect(getRight() - 2 * MARK_SIZE, getTop() - MARK_SIZE, getRight() - MARK_SIZE, getTop());
    }

    public TSConstRect getHideMarkBounds() {
        return toWorld(getLocalHideMarkBounds());
    }

    public TSConstRect getChildGraphMarkBounds() {
        return toWorld(getLocalChildGraphMarkBounds());
    }

    private TSConstRect toWorld(TSConstRect local) {
        // The node's world bounds differ from its local bounds by a translation (and scale) of the
        // nested graph it lives in.
        TSENode node = getOwnerNode();
        if (node == null || getWidth() == 0 || getHeight() == 0) {
            return local;
        }
        TSConstRect world = node.getBounds();
        double sx = world.getWidth() / getWidth();
        double sy = world.getHeight() / getHeight();
        return new TSRect(world.getLeft() + (local.getLeft() - getLeft()) * sx,
            world.getBottom() + (local.getBottom() - getBottom()) * sy,
            world.getLeft() + (local.getRight() - getLeft()) * sx,
            world.getBottom() + (local.getTop() - getBottom()) * sy);
    }

    /**
     * Draws the node: fill, border and text.
     */
    public void draw(TSEGraphics graphics) {
        super.draw(graphics);
        drawText(graphics);
    }

    /**
     * The width in pixels of the highlight frame at the given scale, by the same table as the
     * edge UI's highlight.
     */
    protected int getHighlightFrameSize(double scaleFactor) {
        for (int i = 0; i < TSEPolylineEdgeUI.DEFAULT_HIGHLIGHT_THRESHOLDS.length; i++) {
            if (scaleFactor < TSEPolylineEdgeUI.DEFAULT_HIGHLIGHT_THRESHOLDS[i]) {
                return TSEPolylineEdgeUI.DEFAULT_HIGHLIGHT_SIZES[i];
            }
        }
        return TSEPolylineEdgeUI.DEFAULT_HIGHLIGHT_SIZES[TSEPolylineEdgeUI.DEFAULT_HIGHLIGHT_SIZES.length - 1];
    }

    /**
     * Draws the outline of the given rectangle in the given color with the current stroke.
     */
    protected void drawBorder(TSEGraphics graphics, TSConstRect rect, TSEColor color) {
        graphics.setColor(color);
        graphics.drawRect(rect);
    }

    /**
     * Draws the hide and child graph marks.
     */
    public void drawVisualCues(TSEGraphics graphics) {
        if (hasHideMark()) {
            graphics.setColor(getTextColor());
            graphics.drawRect(getLocalHideMarkBounds());
        }
        if (hasChildGraphMark()) {
            graphics.setColor(getTextColor());
            graphics.drawRect(getLocalChildGraphMarkBounds());
        }
    }
}
