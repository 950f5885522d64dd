// Stand-in: plain replacement for the graph library's missing shape connector UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A connector drawn in a shape of its own (a rectangle unless set).
 */
public class TSEShapeConnectorUI extends TSEConnectorUI {

    private TSShape shape;

    public TSShape getShape() {
        return shape != null ? shape : super.getShape();
    }

    public void setShape(TSShape shape) {
        this.shape = shape;
    }

    public void draw(TSEGraphics graphics) {
        drawShape(graphics, getFillColor() != null ? getFillColor().getColor() : null,
            getBorderColor() != null ? getBorderColor().getColor() : null, isTransparent(), isBorderDrawn());
    }

    /**
     * Fills the bounds unless transparent and draws the border when asked.
     */
    public void drawShape(TSEGraphics graphics, Color fillColor, Color borderColor, boolean transparent, boolean border) {
        Graphics2D g = graphics.getGraphics();
        java.awt.Rectangle r = graphics.getTSTransform().boundsToDevice(getLeft(), getBottom(), getRight(), getTop());
        if (!transparent && fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (border && borderColor != null) {
            g.setColor(borderColor);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
}
