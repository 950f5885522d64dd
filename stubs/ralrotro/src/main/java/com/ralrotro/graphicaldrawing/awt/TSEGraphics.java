// Stand-in: plain replacement for the graph library's missing graphics that draw in world coordinates through a transform; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public abstract class TSEGraphics extends Graphics2D {
    protected TSEGraphics() {
        super();
    }

    public abstract TSEGraphics deriveGraphics(TSTransform transform);

    public abstract Object getCanvas();

    public abstract Graphics2D getGraphics();

    public abstract TSTransform getTSTransform();

    public abstract void setTSTransform(TSTransform transform);

    public void setColor(TSEColor color) {
        setColor(color.getColor());
    }

    public FontMetrics getFontMetrics(TSEFont font) {
        return getFontMetrics(font.getFont());
    }

    public void drawLine(TSConstPoint from, TSConstPoint to) {
        TSTransform t = getTSTransform();
        drawLine(t.xToDevice(from.getX()), t.yToDevice(from.getY()), t.xToDevice(to.getX()), t.yToDevice(to.getY()));
    }

    public void drawRect(TSConstRect rect) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        drawRect(r.x, r.y, r.width, r.height);
    }

    public void fillRect(TSConstRect rect) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        fillRect(r.x, r.y, r.width, r.height);
    }

    public void drawOval(TSConstRect rect) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        drawOval(r.x, r.y, r.width, r.height);
    }

    public void fillOval(TSConstRect rect) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        fillOval(r.x, r.y, r.width, r.height);
    }

    public void drawArc(TSConstRect rect, int startAngle, int arcAngle) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        drawArc(r.x, r.y, r.width, r.height, startAngle, arcAngle);
    }

    public void fillArc(TSConstRect rect, int startAngle, int arcAngle) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        fillArc(r.x, r.y, r.width, r.height, startAngle, arcAngle);
    }

    /**
     * Draws the image stretched over the given world rectangle.
     */
    public boolean drawImage(Image image, TSConstRect rect, ImageObserver observer) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        return drawImage(image, r.x, r.y, r.width, r.height, observer);
    }

    public void clipRect(TSConstRect rect) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        clipRect(r.x, r.y, r.width, r.height);
    }

    public void setClip(TSConstRect rect) {
        Rectangle r = getTSTransform().boundsToDevice(rect);
        setClip(r.x, r.y, r.width, r.height);
    }
}
