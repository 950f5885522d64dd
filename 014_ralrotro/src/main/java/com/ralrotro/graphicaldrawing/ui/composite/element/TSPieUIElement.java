package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;

import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * This class represents a UI element that draws a pie slice. It is defined by its bounding
 * rectangle, a start angle and an arc angle.
 */
public class TSPieUIElement extends TSRectangularUIElement {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The start angle of the arc of the pie in degrees.
     */
    private int startAngle;
    
    /**
     * The size of the arc in degrees.
     */
    private int arcAngle;
    
    /**
     * Identifier for the start angle of a pie slice UI element.
     * 
     */
    public static final String START_ANGLE = "startAngle";  
    
    /**
     * Identifier for the arc angle of a pie slice UI element.
     * 
     */
    public static final String ARC_ANGLE = "arcAngle";  
    
    /**
     * Creates a new TSPieUIElement without specifying its name or bounding
     * rectangle (defined by two UI element points).
     */
    public TSPieUIElement() {
    }
    
    /**
     * Creates a new TSPieUIElement.
     *
     * @param name Name of the element.
     * @param leftTopPoint Used to identify the upper-left corner of the rectangle.
     * @param rightBottomPoint Used to identify the lower-right corner of the rectangle.
     * @param startAngle The starting angle for the pie slice.
     * @param arcAngle The angle extent for the pie slice.
     */
    public TSPieUIElement(String name, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint, int startAngle, int arcAngle) {
        super(name, leftTopPoint, rightBottomPoint);
        
        this.startAngle = startAngle;
        this.arcAngle = arcAngle;
    }
    
    /**
     * Draws this UI element using the given graphics context, using
     * the pie shape (i.e., arc in AWT).
     */
    public void draw(TSEGraphics graphics, TSUIData data) {
        // Angles are whole degrees. The fill is drawn first so the outline paints over its edge.
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject elementOwner = data.getOwner();
        TSConstRect nodeBounds = data.getBounds();
        TSTransform transform = graphics.getTSTransform();
        
        double allowance = getBorderWidthAllowance(data, false);
        // Each side is pulled in by the border width allowance so the stroke stays inside the
        // rectangle. Because y grows upward, the top subtracts and the bottom adds.
        TSConstRect bounds = new TSConstRect(getLeftTopPoint().getX(nodeBounds) + allowance, getLeftTopPoint().getY(nodeBounds) - allowance, getRightBottomPoint().getX(nodeBounds) - allowance, getRightBottomPoint().getY(nodeBounds) + allowance);
            
        Paint savePaint = graphics.getPaint();
        graphics.setPaint(TSUIStyleHelper.getFillPaint(this, style, elementOwner, transform, bounds, DEFAULT_FILL_COLOR));
        graphics.fillArc(bounds, getStartAngle(), getArcAngle());
        
        Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, elementOwner, transform, 1.0, getLineWidthTransformEnabled(), getRoundedBorderEnabled());
        if (lineStroke !=  null) {
            Stroke saveStroke = graphics.getStroke();
            graphics.setPaint(TSUIStyleHelper.getLinePaint(this, style, elementOwner, DEFAULT_BORDER_COLOR));
            graphics.setStroke(lineStroke);
            graphics.drawArc(bounds, getStartAngle(), getArcAngle());
            graphics.setPaint(savePaint);
            graphics.setStroke(saveStroke);
        }
    }
    
    /**
     * Uses the extent of the slice itself, not the whole rectangle, because a pie includes its
     * center. A 0 to 100 box with a 90-degree arc gives bounds 50 by 50. Asking about another
     * element returns Double.MAX_VALUE, so it never wins a minimum.
     */
    public double getLeft(TSUIData data, TSUIElement child) {
        double result = Double.MAX_VALUE;
        
        if (child == this || child == null) {
            TSConstRect localBounds = super.getLocalBounds(data, null);
            // The Arc2D box uses the bottom as its minimum y, which mirrors the y axis. Negating
            // both angles keeps the slice matching that mirroring.
            Arc2D.Double arc = new Arc2D.Double (localBounds.getLeft(), localBounds.getBottom(), localBounds.getWidth(), localBounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE);
            result = arc.getBounds2D().getMinX();
        }
        
        return result;
    }
    
    public double getRight(TSUIData data, TSUIElement child) {
        // -Double.MAX_VALUE for another element, so it never wins a maximum.
        double result = -Double.MAX_VALUE;
        
        if (child == this || child == null) {
            TSConstRect localBounds = super.getLocalBounds(data, null);
            Arc2D.Double arc = new Arc2D.Double (localBounds.getLeft(), localBounds.getBottom(), localBounds.getWidth(), localBounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE);
            result = arc.getBounds2D().getMaxX();
        }
        
        return result;
    }
    
    public double getTop(TSUIData data, TSUIElement child) {
        // -Double.MAX_VALUE for another element, so it never wins a maximum.
        double result = -Double.MAX_VALUE;
        
        if (child == this || child == null) {
            TSConstRect localBounds = super.getLocalBounds(data, null);
            Arc2D.Double arc = new Arc2D.Double (localBounds.getLeft(), localBounds.getBottom(), localBounds.getWidth(), localBounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE);
            result = arc.getBounds2D().getMaxY();
        }
        
        return result;
    }
    
    public double getBottom(TSUIData data, TSUIElement child) {
        // Double.MAX_VALUE for another element, so it never wins a minimum.
        double result = Double.MAX_VALUE;
        
        if (child == this || child == null) {
            TSConstRect localBounds = super.getLocalBounds(data, null);
            Arc2D.Double arc = new Arc2D.Double (localBounds.getLeft(), localBounds.getBottom(), localBounds.getWidth(), localBounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE);
            result = arc.getBounds2D().getMinY();
        }
        
        return result;
    }
    
    /**
     * Returns null when asked about another element. Otherwise it returns the bounding box of the
     * slice, built the same way as in getLeft and the related methods.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement child) {
        TSConstRect result = null;
        
        if (child == this || child == null) {
            TSConstRect localBounds = super.getLocalBounds(data, null);
            Arc2D.Double arc = new Arc2D.Double (localBounds.getLeft(), localBounds.getBottom(), localBounds.getWidth(), localBounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE);
            result = new TSConstRect(arc.getBounds2D().getMinX(), arc.getBounds2D().getMinY(), arc.getBounds2D().getMaxX(), arc.getBounds2D().getMaxY());
        }
        
        return result;
    }
    
    public boolean intersects(double minX, double minY, double maxX, double maxY, TSUIData data, AffineTransform transform) {
        boolean result = false;
        
        TSConstRect nodeBounds = data.getBounds();
        TSRect bounds = new TSRect(getLeftTopPoint().getX(nodeBounds), getLeftTopPoint().getY(nodeBounds), getRightBottomPoint().getX(nodeBounds), getRightBottomPoint().getY(nodeBounds));
        if (transform != null) {
            double tmpPoints[] = new double[4];
            tmpPoints[0] = bounds.getLeft();
            tmpPoints[1] = bounds.getBottom();
            tmpPoints[2] = bounds.getRight();
            tmpPoints[3] = bounds.getTop();
            // Maps the two opposite corners into the target space.
            transform.transform(tmpPoints, 0, tmpPoints, 0, 2);
            bounds.setBounds(tmpPoints[0], tmpPoints[1], tmpPoints[2], tmpPoints[3]);
        }
        // The query rectangle is normalized and given a width and height of at least 0.1, because
        // Arc2D.intersects rejects an empty rectangle. Without this, a single point or a thin line
        // could never hit.
        result = new Arc2D.Double(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE).intersects(Math.min(minX, maxX), Math.min(maxY, minY), Math.max(0.1, Math.abs(maxX - minX)), Math.max(0.1, Math.abs(maxY - minY)));
        
        return result;
    }
    
    /**
     * No allowance is applied here, so the hit area is the full slice, slightly larger than the
     * drawn fill.
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement result = null;
        
        TSConstRect nodeBounds = data.getBounds();
        double left = getLeftTopPoint().getX(nodeBounds);
        double top = getLeftTopPoint().getY(nodeBounds);
        double right = getRightBottomPoint().getX(nodeBounds);
        double bottom = getRightBottomPoint().getY(nodeBounds);
        TSConstRect bounds = new TSConstRect(left, top, right, bottom);
        
        if (new Arc2D.Double(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight(), -getStartAngle(), -getArcAngle(), Arc2D.PIE).contains(x, y)) {
            result = this;
        }
        
        return result;
    }
    
    /**
     * Matches only this exact class. Passing a subclass as the target returns null.
     */
    public TSUIElement getUIElementAt(Class targetUIElementClass, double x, double y, TSUIData data) {
        TSUIElement result = null;
        
        if (targetUIElementClass == TSPieUIElement.class) {
            if (getUIElementAt(x, y, data) != null) {
                result = this;
            }
        }
        
        return result;
    }
    
    /**
     * <p>
     * Returns the start-angle of the arc (pie slice).
     * @return The start-angle of the arc. 
     * </p>
     */
    public int getStartAngle() {
        return startAngle;
    }
    
    /**
     * <p>
     * Sets the start-angle for this arc.
     * @param startAngle - The start-angle for this arc.
     * </p>
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }
    
    /**
     * <p>
     * Returns the arc-angle of the arc. 
     * @return The arc-angle of the arc. 
     * </p>
     */
    public int getArcAngle() {
        return arcAngle;
    }
    
    /**
     * <p>
     * Sets the arc-angle for this arc.
     * @param arcAngle - The arc-angle for this arc.
     * </p>
     */
    public void setArcAngle(int arcAngle) {
        this.arcAngle = arcAngle;
    }
    
    /**
     * <p>
     * Clones the UI element.
     * @return The clone of the UI element. 
     * </p>
     */
    public Object clone() {
        TSPieUIElement clone = (TSPieUIElement)super.clone();
        clone.setStartAngle(getStartAngle());
        clone.setArcAngle(getArcAngle());
        return clone;
    }
    
    
    /**
     * <p>
     * Gets the properties that are stored by this object (both basic data and their
     * current values). Use to set a large number of properties at one time.
     * This property does not incorporate properties from child objects.
     * @return List of the properties. 
     * </p>
     */
    public List getProperties() {
        // Both angles are always written, even when zero. That is two extra entries, which is the
        // capacity reserved.
        List properties = super.getProperties();
        if (properties instanceof CapacityList) {
        	((CapacityList)properties).ensureCapacity(properties.size() + 2);
        }
        properties.add(new TSProperty(START_ANGLE, new Integer(getStartAngle())));
        properties.add(new TSProperty(ARC_ANGLE, new Integer(getArcAngle())));
        return properties;
    }
    
    /**
     * <p>
     * Sets a certain property on this object.
     * @param property The property whose value has to be set within this object. 
     * </p>
     */
    public void setProperty(TSProperty property) {
        // Values must have whole-number text. "45" or an Integer 45 works, while "45.5" throws
        // NumberFormatException.
        if (START_ANGLE.equals(property.getName())) {
            setStartAngle((Integer.parseInt(property.getValue().toString())));
        } else if (ARC_ANGLE.equals(property.getName())) {
            setArcAngle((Integer.parseInt(property.getValue().toString())));
        } else {
            super.setProperty(property);
        }        
    }
}
