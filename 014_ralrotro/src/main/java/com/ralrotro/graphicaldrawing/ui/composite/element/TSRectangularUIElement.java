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

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * This <i>UI element</i> is rectangular
 * in shape.  Along with the basic line and fill
 * styles, it also supports rounded borders and
 * line-width-dependent bounds as well
 * as explicitly-defined bounds.
 */
public class TSRectangularUIElement extends TSBoundsUIElement {
    
    /**
     * The top left corner of the bounds of this UI element. Defaults to (-0.5, 0, 0.5, 0).
     */
    private TSUIElementPoint leftTopPoint;
    
    /**
     * The bottom right corner of the bounds of this UI element. Defaults to (0.5, 0, -0.5, 0).
     */
    private TSUIElementPoint rightBottomPoint;   
    
    /**
     * Default constructor.
     */
    public TSRectangularUIElement()
    {
        // These defaults span the owner's full bounds. getProperties treats exactly these values
        // as defaults, so change both together.
        leftTopPoint = new TSUIElementPoint(-0.5,0.0,0.5,0.0);
        rightBottomPoint = new TSUIElementPoint(0.5,0.0,-0.5,0.0);
    }
    
    /**
     * Constructor with name and points.
     * 
     * @param name The name of the UI element.
     * @param leftTopPoint The top left point of the UI element.
     * @param rightBottomPoint The bottom right point of the UI element.
     */
    public TSRectangularUIElement(String name, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint) {
        super(name);
        setLeftTopPoint(leftTopPoint);
        setRightBottomPoint(rightBottomPoint);
    }
    
    @Override
    public void draw(TSEGraphics graphics, TSUIData uiData) {
        TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
        TSAttributedObject owner = uiData.getOwner();
        TSTransform transform = graphics.getTSTransform();
        
        TSConstRect boundsRect = uiData.getBounds();
        
        double borderWidthAllowance = getBorderWidthAllowance(uiData, false);
        
        // Insets every side by the allowance. Top is the larger Y, so it is reduced while bottom
        // is raised. For example, a line width of 2 gives an allowance of 1 and turns a 10-wide
        // bounds into an 8-wide fill.
        TSRect fillRect =
            new TSRect(leftTopPoint.getX(boundsRect) + borderWidthAllowance,
                       leftTopPoint.getY(boundsRect) - borderWidthAllowance,
                       rightBottomPoint.getX(boundsRect) - borderWidthAllowance,
                       rightBottomPoint.getY(boundsRect) + borderWidthAllowance);
        // Fill and outline share this one device rectangle, so the stroke is centered on the inset
        // edge.
        Rectangle deviceRect = transform.boundsToDevice(fillRect);
        
        Paint originalPaint = graphics.getPaint();
        Paint fillPaint = TSUIStyleHelper.getFillPaint(this, style, owner,
                                                       transform, fillRect,
                                                       DEFAULT_FILL_COLOR);
        graphics.setPaint(fillPaint);
        graphics.fill(deviceRect);
        Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, owner,
                                      transform, DEFAULT_BORDER_WIDTH, 
                                      lineWidthTransformEnabled, 
                                      roundedBorderEnabled);
        if (lineStroke != null) {
            Stroke originalStroke = graphics.getStroke();
            graphics.setPaint(TSUIStyleHelper.getLinePaint
                              (this, style, owner, DEFAULT_BORDER_COLOR));
            graphics.setStroke(lineStroke);
            graphics.draw(deviceRect);
            
            graphics.setPaint(originalPaint);
            graphics.setStroke(originalStroke);
        }
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getLeft.
     */
    @Override
    public double getLeft(TSUIData uiData, TSUIElement testUIElement) {
        // A different element was asked for. MAX_VALUE cannot win when the caller takes the
        // minimum left, so this element is ignored.
        if (testUIElement != this && testUIElement != null) {
            return Double.MAX_VALUE;
        }
        TSConstRect nodeBounds = uiData.getBounds();
        return (leftTopPoint.getX(nodeBounds));
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getRight.
     */
    @Override
    public double getRight(TSUIData uiData, TSUIElement testUIElement) {
        // -MAX_VALUE cannot win a maximum, so this element drops out of the right edge.
        if (testUIElement != this && testUIElement != null) {
            return -Double.MAX_VALUE;
        }
        TSConstRect nodeBounds = uiData.getBounds();
        return (rightBottomPoint.getX(nodeBounds));
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getTop.
     */
    @Override
    public double getTop(TSUIData uiData, TSUIElement testUIElement) {
        // Top is the largest Y, so the neutral value is -MAX_VALUE.
        if (testUIElement != this && testUIElement != null) {
            return -Double.MAX_VALUE;
        }
        TSConstRect nodeBounds = uiData.getBounds();
        return (leftTopPoint.getY(nodeBounds));
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getBottom.
     */
    @Override
    public double getBottom(TSUIData uiData, TSUIElement testUIElement) {
        // Bottom is the smallest Y, so the neutral value is MAX_VALUE.
        if (testUIElement != this && testUIElement != null) {
            return Double.MAX_VALUE;
        }
        TSConstRect nodeBounds = uiData.getBounds();
        return (rightBottomPoint.getY(nodeBounds));
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getLocalBounds
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData uiData, TSUIElement testUIElement) {
        // A null bounds means another element was asked for.
        if (testUIElement != this && testUIElement != null) {
            return null;
        }
        TSConstRect nodeBounds = uiData.getBounds();
        return new TSRect(leftTopPoint.getX(nodeBounds),
                          leftTopPoint.getY(nodeBounds),
                          rightBottomPoint.getX(nodeBounds),
                          rightBottomPoint.getY(nodeBounds));
    }
    
    /**
     * Returns whether this rectangular element intersects with the area
     * spanned by the two given corner points.
     */
    @Override
    public boolean intersects
                     (double x1, double y1, double x2, double y2,
                      TSUIData uiData, AffineTransform transform) {
        TSConstRect nodeBounds = uiData.getBounds();
        double left = leftTopPoint.getX(nodeBounds);
        double top = leftTopPoint.getY(nodeBounds);
        double right = rightBottomPoint.getX(nodeBounds);
        double bottom = rightBottomPoint.getY(nodeBounds);
        
        if (transform != null) {
            // All four corners are transformed rather than two, because a rotation or shear can
            // turn the rectangle into a general quadrilateral.
            double[] transformedPoints = new double[4*2];
            transformedPoints[0] = left;
            transformedPoints[1] = bottom;
            transformedPoints[2] = left;
            transformedPoints[3] = top;
            transformedPoints[4] = right;
            transformedPoints[5] = top;
            transformedPoints[6] = right;
            transformedPoints[7] = bottom;
            transform.transform(transformedPoints, 0, transformedPoints, 0, 4);
            // The path is left unclosed. Its hit test treats it as closed from the last corner
            // back to the first.
            GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
            path.moveTo((float) transformedPoints[0],
                        (float) transformedPoints[1]);
            path.lineTo((float) transformedPoints[2],
                        (float) transformedPoints[3]);
            path.lineTo((float) transformedPoints[4],
                        (float) transformedPoints[5]);
            path.lineTo((float) transformedPoints[6],
                        (float) transformedPoints[7]);
            // Path2D.intersects returns false for a zero width or height, so a point query (x1 ==
            // x2) is widened to at least 0.1 on each axis.
            return path.intersects(Math.min(x1, x2), 
                                   Math.min(y2, y1), 
                                   Math.max(0.1, Math.abs(x2 - x1)),
                                   Math.max(0.1, Math.abs(y2 - y1)));
        }
        else {
            // Without a transform the test is done directly on the untransformed bounds.
            TSConstRect rect = new TSConstRect(left, top, right, bottom);
            
            return rect.intersects(x1, y1, x2, y2);
        }
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getUIElementAt
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData uiData) {
        // A degenerate rectangle at the point turns the hit test into a containment test.
        if (intersects(x, y, x, y, uiData, null)) {
            return this;
        } else {
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see TSBoundsUIElement#getUIElementAt
     */
    @Override
    public TSUIElement getUIElementAt(Class uiElementClass, double x, double y, TSUIData uiData) {
        // Only an exact class match counts. Subclasses of this class are not matched by this test.
        if ((uiElementClass == TSRectangularUIElement.class) &&
                getUIElementAt(x, y, uiData) != null) {
            return this;
        }
        return null;
    }
    
    @Override
    public double getMinimumOwnerWidth(TSUIData uiData) {
        double minimum =
            TSUIStyleHelper.getMinimumWidth(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());
        // Zero or negative minimums are passed back unchanged and are not turned into an owner
        // width.
        if (minimum > 0) {
            return getTightOwnerWidth(uiData, minimum);
        }
        return minimum;
    }
    
    @Override
    public double getMinimumOwnerHeight(TSUIData uiData) {
        double minimum =
            TSUIStyleHelper.getMinimumHeight(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());
        if (minimum > 0) {
            return getTightOwnerHeight(uiData, minimum);
        }
        return minimum;
    }
    
    @Override
    public double getTightOwnerWidth(TSUIData uiData) {
        double tightWidth =
            TSUIStyleHelper.getTightWidth(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());
        // Only a positive tight width is turned into an owner width.
        if (tightWidth > 0) {
            return getTightOwnerWidth(uiData, tightWidth);
        }
        return tightWidth;
    }
    
    @Override
    public double getTightOwnerHeight(TSUIData uiData) {
        double tightHeight =
            TSUIStyleHelper.getTightHeight(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());
        if (tightHeight > 0) {
            return getTightOwnerHeight(uiData, tightHeight);
        }
        return tightHeight;
    }
    
    /**
     * Calculate and return the tightNestedElementWidth.  The tight
     * owner width will vary depending on the width of the element being
     * nested in this element.
     */
    protected double getTightOwnerWidth(TSUIData uiData,
                                        double nestedElementWidth) {
        double constantWidth =
            rightBottomPoint.getConstantX() - leftTopPoint.getConstantX();
        double proportionalWidth =
            rightBottomPoint.getProportionalX()
            - leftTopPoint.getProportionalX();
        
        // The owner size is solved from element = proportional * owner + constant. For example,
        // with constant difference 10 and proportional difference 1, a nested width of 30 gives
        // 20.
        double tightWidth = nestedElementWidth - constantWidth;
        // With a zero proportional difference nothing is divided, so the result is just the nested
        // size less the constant difference.
        if (proportionalWidth != 0) {
            tightWidth /= proportionalWidth;
        }
        // A negative result retries with both differences negated, as if left and right were
        // exchanged. For example, with proportional -1 and constant -10, a nested width of 30
        // first gives -40, then 20.
        if (tightWidth < 0) {
            tightWidth = nestedElementWidth + constantWidth;
            if (proportionalWidth != 0) {
                tightWidth /= -proportionalWidth;
            }
        }
        return tightWidth;
    }
    
    /**
     * Calculate and return the tight NestedElementHeight.  The tight
     * owner height will vary depending on the height of the element being
     * nested in this element.
     */
    protected double getTightOwnerHeight(TSUIData uiData,
                                         double nestedElementHeight) {
        double constantHeight =
            leftTopPoint.getConstantY() - rightBottomPoint.getConstantY();
        double proportionalHeight =
            leftTopPoint.getProportionalY()
            - rightBottomPoint.getProportionalY();
        
        // Same solution as the width, but measured top minus bottom because Y grows upward here. A
        // negative result retries with both differences negated.
        double tightHeight = nestedElementHeight - constantHeight;
        if (proportionalHeight != 0) {
            tightHeight /= proportionalHeight;
        }
        if (tightHeight < 0) {
            tightHeight = nestedElementHeight + constantHeight;
            if (proportionalHeight != 0) {
                tightHeight /= -proportionalHeight;
            }
        }
        
        return tightHeight;
    }
    
    /**
     * Returns the top left point of the bounds for this UI Element.
     */
    public TSUIElementPoint getLeftTopPoint() {
        return leftTopPoint;
    }
    
    /**
     * Sets the left top point used to define the bounds for this UI
     * Element.
     */
    public void setLeftTopPoint(TSUIElementPoint newLeftTopPoint) {
        this.leftTopPoint = newLeftTopPoint;
    }
    
    /**
     * Returns the bottom right point of the bounds for this UI Element.
     */
    public TSUIElementPoint getRightBottomPoint() {
        return rightBottomPoint;
    }
    
    /**
     * Sets the right bottom point used to define the bounds for this UI
     * Element.
     */
    public void setRightBottomPoint(TSUIElementPoint newRightBottomPoint) {
        this.rightBottomPoint = newRightBottomPoint;
    }
    
    /**
     * This value by default is <code>true</code>.  Returns true
     * if the bounds of this element adjusts
     * correspondingly according to the thickness of its outline.
     */
    public boolean getLineWidthTransformEnabled() {
        return lineWidthTransformEnabled;
    }
    
    /**
     * If set to <code>true</code>, the bounds of
     * this element adjusts correspondingly according
     * to the thickness of its outline.  The default is <code>true</code>.
     */
    public void setLineWidthTransformEnabled(boolean enable) {
        this.lineWidthTransformEnabled = enable;
    }
    
    /**
     * This value by default is <code>false</code>.  Returns true
     * if the border of this element is drawn rounded.
     */
    public boolean getRoundedBorderEnabled() {
        return roundedBorderEnabled;
    }
    
    /**
     * If set to <code>true</code>, the border of this element is drawn
     * rounded.  The default is <code>false</code>.
     */
    public void setRoundedBorderEnabled(boolean enable) {
        this.roundedBorderEnabled = enable;
    }
    
    /**
     * Returns true if this element has a border.
     */
    protected boolean hasBorder() {
        // Subclasses returning false get no border allowance and never write the border
        // properties.
        return true;
    }
    
    /**
     * Returns the value that needs to be added to a rectangular bounds for an
     * element with this UI data to include any portion of the outline of the
     * element with non-zero width.
     */
    protected double getBorderWidthAllowance
                      (TSUIData uiData, boolean worldCoordinates) {
        double borderWidthAllowance;
        if (hasBorder() && lineWidthTransformEnabled) {
            if (worldCoordinates) {
                // In world coordinates a fixed allowance of 4 is used, whatever the line width.
                borderWidthAllowance = 4.0;
            }
            else {
                double lineWidth =
                    TSUIStyleHelper.getLineWidth(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner(),
                                       DEFAULT_BORDER_WIDTH);
                // The stroke is centered on the outline, so half its width falls outside. For
                // example, a width of 3 gives 1.5. A zero or negative width is returned as it is.
                if (lineWidth > 0) {
                    borderWidthAllowance = lineWidth / 2;
                } else {
                    borderWidthAllowance = lineWidth;
                }
            }
        }
        else {
            // Without a border, or with line-width adjustment off, the bounds are used unchanged.
            borderWidthAllowance = 0;
        }
        return borderWidthAllowance;
    }
    
    /**
     * Clones this TSRectangularUIElement.
     * 
     * @return A clone of this TSRectangularUIElement.
     */
    @Override
    public Object clone() {
        TSRectangularUIElement clone = (TSRectangularUIElement)(super.clone());
        // The points are cloned rather than assigned, so the clone does not hold this element's
        // point references.
        clone.setLeftTopPoint((TSUIElementPoint)leftTopPoint.clone());
        clone.setRightBottomPoint((TSUIElementPoint)rightBottomPoint.clone());
        clone.setLineWidthTransformEnabled(lineWidthTransformEnabled);
        clone.setRoundedBorderEnabled(roundedBorderEnabled);
        return clone;
    }
    
    @Override
    public List getProperties() {
        List properties = super.getProperties();
        
        // Four is the most properties this method can add.
        if (properties instanceof CapacityList) {
            ((CapacityList)properties).
                ensureCapacity(properties.size() + 4);
        }
        // Only non-default values are written, and setProperty restores any omitted value from the
        // constructor defaults.
        if (leftTopPoint.getProportionalX() != -0.5 ||
            leftTopPoint.getConstantX() != 0 ||
            leftTopPoint.getProportionalY() != 0.5 ||
            leftTopPoint.getConstantY() != 0) {
            properties.add(new TSProperty(LEFT_TOP_POINT,leftTopPoint.toString()));
        }
        if (rightBottomPoint.getProportionalX() != 0.5 ||
            rightBottomPoint.getConstantX() != 0 ||
            rightBottomPoint.getProportionalY() != -0.5 ||
            rightBottomPoint.getConstantY() != 0) {
            properties.add(new TSProperty(RIGHT_BOTTOM_POINT,rightBottomPoint.toString()));
        }
        // Each flag is written only when it differs from its default: false for line-width
        // adjustment, true for rounded borders.
        if (hasBorder() &&
            lineWidthTransformEnabled == false) {
            properties.add(new TSProperty(LINE_WIDTH_TRANSFORM_ENABLED,Boolean.FALSE));
        }
        if (hasBorder() &&
            roundedBorderEnabled == true) {
            properties.add(new TSProperty(ROUNDED_BORDER_ENABLED,Boolean.TRUE));
        }
        
        return properties;
    }
    
    /**
     * Sets the property with the name and value specified.
     */
    @Override
    public void setProperty(TSProperty property) {
        // A point is parsed only from a String value. Any other value type falls through to the
        // next branch and then to the superclass.
        if (LEFT_TOP_POINT.equals(property.getName()) &&
            property.getValue() instanceof String) {
            setLeftTopPoint(new TSUIElementPoint((String)property.getValue()));
        }
        else if (RIGHT_BOTTOM_POINT.equals(property.getName()) &&
                 property.getValue() instanceof String) {
            setRightBottomPoint(new TSUIElementPoint((String)property.getValue()));
        }
        else if (LINE_WIDTH_TRANSFORM_ENABLED.equals(property.getName())) {
            // The flag is true only for the text "true" in any case. A Boolean value works through
            // toString, and anything else clears the flag.
            String value = property.getValue().toString();
            setLineWidthTransformEnabled(value != null &&
                                         (value.equalsIgnoreCase("true")));
        }
        else if (ROUNDED_BORDER_ENABLED.equals(property.getName())) {
            String value = property.getValue().toString();
            setRoundedBorderEnabled(value != null &&
                                    (value.equalsIgnoreCase("true")));
        }
        else {
            super.setProperty(property);
        }
    }
    
    /**
     * The default true makes the fill shrink by half the line width when drawn.
     */
    private boolean lineWidthTransformEnabled = true;
    
    private boolean roundedBorderEnabled = false;
    
    public static final double DEFAULT_BORDER_WIDTH = 1;
    
    public static final Color DEFAULT_BORDER_COLOR = Color.black;
    
    public static final Color DEFAULT_FILL_COLOR = Color.gray;
    
    public static final String LEFT_TOP_POINT = "leftTopPoint";
    
    public static final String RIGHT_BOTTOM_POINT = "rightBottomPoint";
    
    public static final String LINE_WIDTH_TRANSFORM_ENABLED =
        "lineWidthTransformEnabled";
    
    public static final String ROUNDED_BORDER_ENABLED =
        "roundedBorderEnabled";
    
    private static final long serialVersionUID = 1L;
}
