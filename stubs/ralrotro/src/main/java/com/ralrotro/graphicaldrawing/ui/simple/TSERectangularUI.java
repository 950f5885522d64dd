// Stand-in: plain replacement for the graph library's missing rectangular object UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Rectangle;
import java.util.List;

/**
 * Base UI of objects drawn in their rectangular bounds (nodes, labels, connectors): fill and
 * border colours, transparency and the eight resize grapples.
 */
public abstract class TSERectangularUI extends TSEObjectUI {

    /** Inspector property identifier for the fill color. */
    public static TSEInspectorPropertyID COLOR_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Color"), TSEColor.class);

    /** Size of a grapple in device pixels. */
    protected static final int GRAPPLE_SIZE = 6;

    private TSEColor fillColor;
    private TSEColor borderColor;
    private boolean borderDrawn;
    private boolean transparent;
    private boolean grappleEnabled[];
    private int grappleSize = GRAPPLE_SIZE;

    public void reset() {
        super.reset();
        fillColor = getDefaultFillColor();
        borderColor = getDefaultBorderColor();
        borderDrawn = true;
        transparent = false;
        grappleEnabled = new boolean[] { true, true, true, true, true, true, true, true, true, true, true };
    }

    public void copy(TSEObjectUI ui) {
        super.copy(ui);
        if (ui instanceof TSERectangularUI) {
            TSERectangularUI source = (TSERectangularUI) ui;
            fillColor = source.fillColor;
            borderColor = source.borderColor;
            borderDrawn = source.borderDrawn;
            transparent = source.transparent;
            grappleEnabled = source.grappleEnabled.clone();
        }
    }

    protected TSESolidObject getSolidOwner() {
        TSEObject owner = getOwner();
        return owner instanceof TSESolidObject ? (TSESolidObject) owner : null;
    }

    public double getLeft() {
        return getSolidOwner() != null ? getSolidOwner().getLocalLeft() : 0;
    }

    public double getRight() {
        return getSolidOwner() != null ? getSolidOwner().getLocalRight() : 0;
    }

    public double getTop() {
        return getSolidOwner() != null ? getSolidOwner().getLocalTop() : 0;
    }

    public double getBottom() {
        return getSolidOwner() != null ? getSolidOwner().getLocalBottom() : 0;
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getLeft() <= right && getRight() >= left && getBottom() <= top && getTop() >= bottom;
    }

    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expandedTransform) {
        // The bounds grown by a grapple on each side, so selection marks are repainted too.
        double margin = transform != null ? transform.widthToWorld(GRAPPLE_SIZE) : GRAPPLE_SIZE;
        return new TSRect(getLeft() - margin, getBottom() - margin, getRight() + margin, getTop() + margin);
    }

    /**
     * Fills the bounds unless transparent and draws the border when it is drawn.
     */
    public void draw(TSEGraphics graphics) {
        TSConstRect bounds = getBounds();
        if (!isTransparent() && getFillColor() != null) {
            graphics.setColor(getFillColor());
            graphics.fillRect(bounds);
        }
        if (isBorderDrawn() && getBorderColor() != null) {
            graphics.setColor(getBorderColor());
            graphics.drawRect(bounds);
        }
    }

    /**
     * Draws the object and its border in the selected color, with its grapples.
     */
    public void drawSelected(TSEGraphics graphics) {
        draw(graphics);
        if (getSelectedColor() != null) {
            graphics.setColor(getSelectedColor());
            graphics.drawRect(getBounds());
        }
        drawGrapples(graphics);
    }

    /**
     * Draws the enabled grapples as filled squares in the selected color.
     */
    public void drawGrapples(TSEGraphics graphics) {
        if (getSelectedColor() == null) {
            return;
        }
        TSTransform transform = graphics.getTSTransform();
        updateGrapples(transform);
        graphics.setColor(getSelectedColor());
        int[] codes = { 9, 1, 5, 4, 6, 2, 10, 8 };
        for (int i = 0; i < codes.length; i++) {
            if (isGrappleEnabled(codes[i])) {
                Rectangle r = getGrappleBounds(transform, codes[i]);
                graphics.getGraphics().fillRect(r.x, r.y, r.width, r.height);
            }
        }
    }

    /**
     * Sizes the grapples for the scale of the given transform.
     */
    public void updateGrapples(TSTransform transform) {
        grappleSize = getGrappleSize(transform.widthToDevice(100.0) / 100.0);
    }

    /**
     * The side of a grapple in pixels for the given scale: full size at scale 1 and above,
     * shrinking with the scale down to 2 pixels.
     */
    protected int getGrappleSize(double transformedNodeSizeValue) {
        return Math.max(2, Math.min(GRAPPLE_SIZE, (int) Math.round(GRAPPLE_SIZE * transformedNodeSizeValue)));
    }

    /**
     * The device square of the given grapple (coded as in isGrappleEnabled), centred on its
     * corner or side, at the size set by updateGrapples.
     */
    public Rectangle getGrappleBounds(TSTransform transform, int grapple) {
        double x = (grapple & 4) != 0 ? getRight() : (grapple & 8) != 0 ? getLeft() : (getLeft() + getRight()) / 2;
        double y = (grapple & 1) != 0 ? getTop() : (grapple & 2) != 0 ? getBottom() : (getTop() + getBottom()) / 2;
        return new Rectangle(transform.xToDevice(x) - grappleSize / 2, transform.yToDevice(y) - grappleSize / 2,
            grappleSize, grappleSize);
    }

    /**
     * Draws the highlight frame around the object.
     */
    public void drawHighlight(TSEGraphics graphics) {
        if (getOwner() != null && getOwner().isHighlighted() && getSelectedColor() != null) {
            graphics.setColor(getSelectedColor());
            graphics.drawRect(getBounds());
        }
    }

    public double getTightWidth() {
        return getWidth();
    }

    public double getTightHeight() {
        return getHeight();
    }

    public double getMinimumWidth() {
        return 0;
    }

    public double getMinimumHeight() {
        return 0;
    }

    /**
     * Returns whether the given grapple may be used to resize the object. Grapples are coded like
     * the resize modes: 1 top, 2 bottom, 4 right, 8 left, and their sums for the corners (5, 6, 9,
     * 10).
     */
    public boolean isGrappleEnabled(int grapple) {
        return grapple >= 0 && grapple < grappleEnabled.length && grappleEnabled[grapple];
    }

    public void setGrappleEnabled(int grapple, boolean enabled) {
        grappleEnabled[grapple] = enabled;
    }

    /**
     * Returns the grapple (coded as in isGrappleEnabled) whose square touches the given device
     * rectangle, or 0.
     */
    public int getGrappleTouchingBounds(Rectangle bounds, TSTransform transform) {
        double[] xs = { getLeft(), (getLeft() + getRight()) / 2, getRight(), getRight(), getRight(), (getLeft() + getRight()) / 2, getLeft(), getLeft() };
        double[] ys = { getTop(), getTop(), getTop(), (getTop() + getBottom()) / 2, getBottom(), getBottom(), getBottom(), (getTop() + getBottom()) / 2 };
        int[] codes = { 9, 1, 5, 4, 6, 2, 10, 8 };
        for (int i = 0; i < xs.length; i++) {
            int x = transform.xToDevice(xs[i]);
            int y = transform.yToDevice(ys[i]);
            Rectangle grapple = new Rectangle(x - GRAPPLE_SIZE / 2, y - GRAPPLE_SIZE / 2, GRAPPLE_SIZE, GRAPPLE_SIZE);
            if (isGrappleEnabled(codes[i]) && grapple.intersects(bounds)) {
                return codes[i];
            }
        }
        return 0;
    }

    public TSEColor getFillColor() {
        return fillColor;
    }

    public void setFillColor(TSEColor fillColor) {
        this.fillColor = fillColor;
    }

    public TSEColor getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(TSEColor borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isBorderDrawn() {
        return borderDrawn;
    }

    public void setBorderDrawn(boolean borderDrawn) {
        this.borderDrawn = borderDrawn;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public TSEColor getDefaultFillColor() {
        return TSEColor.white;
    }

    public TSEColor getDefaultBorderColor() {
        return TSEColor.black;
    }

    public void getInspectorPropertyIDs(List list) {
        super.getInspectorPropertyIDs(list);
        list.add(COLOR_ID);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id.equals(COLOR_ID)) {
            return new TSEInspectorProperty(getFillColor());
        }
        return super.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        if (id.equals(COLOR_ID)) {
            setFillColor((TSEColor) property.getValue());
            return 1;
        }
        return super.setInspectorProperty(id, property);
    }
}
