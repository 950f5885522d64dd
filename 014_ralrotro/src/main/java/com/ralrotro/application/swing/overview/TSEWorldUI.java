package com.ralrotro.application.swing.overview;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSStrokeCache;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Overview's world UI.
 */
public class TSEWorldUI extends TSEShapeNodeUI{

    private static final long serialVersionUID6 = 1L;
    private int marqueeLineWidth = TSEWorldUI.defaultLineWidth;
    private final static int defaultLineWidth = 3;  


    public TSEWorldUI() {
        super();
    }

    /**
     * Draws the four corner grapples, each shifted 2 pixels outward from its corner so it sits on
     * the thick marquee border rather than inside the bounds. Indices 5, 9, 6 and 10 are the
     * corners the overview tools test for.
     */
    public void drawGrapples(Graphics g, TSTransform transform, TSEColor c) {
        updateGrapples(transform);
        g.setColor(c.getColor());

        // Upper right grapple
        Rectangle r = getGrappleBounds(transform, 5);
        g.fillRect(r.x + 2, r.y - 2, r.width, r.height);

        // Upper left grapple
        r = getGrappleBounds(transform, 9);
        g.fillRect(r.x - 2, r.y - 2, r.width, r.height);

        // Lower right grapple
        r = getGrappleBounds(transform, 6);
        g.fillRect(r.x + 2, r.y + 2, r.width, r.height);

        // Lower left grapple
        r = getGrappleBounds(transform, 10);
        g.fillRect(r.x - 2, r.y + 2, r.width, r.height);
    }

    @Override
    public void drawShape(TSEGraphics g, Color fillColor,
                          Color borderColor, boolean selectingSublayout,
                          boolean inPlacePreview) {

        Stroke oldStroke = g.getStroke();
        // A 1-pixel stroke makes each drawRect below exactly one pixel wide, so the loop alone
        // controls the border thickness.
        g.setStroke(TSStrokeCache.getStroke(0, 1.0F));

        // draw the system boundary
        TSTransform transform = g.getTSTransform();
        TSConstRect bounds = getBounds();
        int xTransformed = transform.xToDevice(bounds.getLeft());
        int yTransformed = transform.yToDevice(bounds.getTop());
        int widthTransformed = transform.widthToDevice(bounds.getWidth());
        int heightTransformed = transform.heightToDevice(bounds.getHeight());
        g.setColor(borderColor);

        // Each pass grows the rectangle by one pixel on every side, so the border thickens outward
        // only. With width 3 the rectangles sit at offsets 0, 1 and 2, and a width of 0 draws
        // nothing.
        for (int loopIndex = 0; loopIndex < marqueeLineWidth; loopIndex++) {
            g.drawRect(xTransformed - loopIndex, yTransformed - loopIndex,
                       widthTransformed + 2 * loopIndex,
                       heightTransformed + 2 * loopIndex);
        }

        g.setStroke(oldStroke);
    }

    @Override
    public void drawGrapples(TSEGraphics tseGraphics) {
        // With a zero-width marquee neither the border nor the grapples appear.
        if (getMarqueeLineWidth() > 0) {
            drawGrapples(tseGraphics.getGraphics(),
                         tseGraphics.getTSTransform(), getBorderColor());
        }
    }

    @Override
    public void drawText(TSEGraphics tseGraphics) 
    {
    // no text is drawn for the marquee
    }


    // the grapple size does not depend on the zoom level
    @Override
    protected int getGrappleSize(double transformedNodeSizeValue) {
        // Passing a fixed 1 ignores the node's on-screen size, so grapples keep the same pixel
        // size at every zoom.
        return super.getGrappleSize(1);
    }

    /**
     * Sets the width in pixels of the marquee be displayed around the current bounds.
     * @param width the width in pixels of the marquee.
     */
    protected void setMarqueeLineWidth(int width) {
        // Negative widths are ignored and the previous width is kept; 0 is accepted and hides the
        // marquee.
        if(width >= 0)
            marqueeLineWidth = width;
    }

    /**
     * Returns the size in pixels of the marquee drawn around the current bounds.
     * @return the marquee line width
     */
    public int getMarqueeLineWidth() {
        return marqueeLineWidth;
    }

    /**
     * Returns the default width in pixels of the marquee be displayed around the current bounds.
     * @return  the default marquee width
     */
    public int getDefaultMarqueeLineWidth() {
        return 3;
    }

}
