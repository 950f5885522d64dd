/*
 * Draws and hit-tests an oval inscribed in a rectangle whose two corner points are resolved
 * against the owning node's bounds taken from TSUIData. Drawing fills the oval and then outlines
 * it only when the style yields a line stroke, with the rectangle shrunk on every side by the
 * border width allowance. Hit-testing instead uses the unshrunk rectangle and delegates to
 * java.awt.geom.Ellipse2D, passing the bottom edge as the minimum y. Both lookup methods return
 * this element or null.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

/**
 * This class represents a UI element that draws an oval. It is defined by its bounding
 * rectangle.
 */
public class TSOvalUIElement extends TSRectangularUIElement {
	
	/**
	 * Creates a new TSOvalUIElement without specifying its name or bounding
	 * rectangle (defined by two UI element points).
	 */
	public TSOvalUIElement() {
	}
	
	/**
	 * Creates a new TSOvalUIElement.
	 *
	 * @param name Name of the element.
	 * @param leftTopPoint Used to identify the upper-left corner of the rectangle.
	 * @param rightBottomPoint Used to identify the lower-right corner of the rectangle.
	 */
	public TSOvalUIElement(String name, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint) {
		super(name, leftTopPoint, rightBottomPoint);
	}
	
	public void draw(TSEGraphics graphics, TSUIData data) {
		TSUIStyle style = TSUIStyleHelper.getStyle(data);
		TSAttributedObject elementOwner = data.getOwner();
		TSConstRect nodeBounds = data.getBounds();
		TSTransform transform = graphics.getTSTransform();
		
		double allowance = getBorderWidthAllowance(data, false);
		// Top is decreased and bottom increased, so y grows upward here; for example left 0, top
		// 10, right 20, bottom 0 with allowance 1 gives 1, 9, 19, 1.
		TSRect bounds = new TSRect(getLeftTopPoint().getX(nodeBounds) + allowance, getLeftTopPoint().getY(nodeBounds) - allowance, getRightBottomPoint().getX(nodeBounds) - allowance, getRightBottomPoint().getY(nodeBounds) + allowance);
			
		// The paint saved here is put back only inside the outline branch below, together with the
		// stroke.
		Paint savePaint = graphics.getPaint();
		graphics.setPaint(TSUIStyleHelper.getFillPaint(this, style, elementOwner, transform, bounds, DEFAULT_FILL_COLOR));
		graphics.fillOval(bounds);
		
		Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, elementOwner, transform, 1.0, getLineWidthTransformEnabled(), getRoundedBorderEnabled());
		// A null stroke means the oval is filled but no outline is drawn.
		if (lineStroke !=  null) {
			Stroke saveStroke = graphics.getStroke();
			graphics.setPaint(TSUIStyleHelper.getLinePaint(this, style, elementOwner, DEFAULT_BORDER_COLOR));
			graphics.setStroke(lineStroke);
			graphics.drawOval(bounds);
			graphics.setPaint(savePaint);
			graphics.setStroke(saveStroke);
		}
	}

	public boolean intersects(double minX, double minY, double maxX, double maxY, TSUIData data, AffineTransform transform) {
		boolean result = false;
		
		TSConstRect nodeBounds = data.getBounds();
		TSRect bounds = new TSRect(getLeftTopPoint().getX(nodeBounds), getLeftTopPoint().getY(nodeBounds), getRightBottomPoint().getX(nodeBounds), getRightBottomPoint().getY(nodeBounds));
		// Only the two opposite corners are mapped, so after a rotation or shear the bounds are
		// the box spanned by those two points rather than the rotated oval.
		if (transform != null) {
			double tmpPoints[] = new double[4];
			tmpPoints[0] = bounds.getLeft();
			tmpPoints[1] = bounds.getBottom();
			tmpPoints[2] = bounds.getRight();
			tmpPoints[3] = bounds.getTop();
			transform.transform(tmpPoints, 0, tmpPoints, 0, 2);
			bounds.setBounds(tmpPoints[0], tmpPoints[1], tmpPoints[2], tmpPoints[3]);
		}
		// The query box is normalized so either corner order works and gets at least 0.1 width and
		// height; a point query such as minX = maxX = 5 becomes a 0.1-wide box, since Ellipse2D
		// reports no intersection with an empty rectangle.
		result = new Ellipse2D.Double(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight()).intersects(Math.min(minX, maxX), Math.min(maxY, minY), Math.max(0.1, Math.abs(maxX - minX)), Math.max(0.1, Math.abs(maxY - minY)));
		
		return result;
	}

	public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
		TSUIElement result = null;
		
		TSConstRect nodeBounds = data.getBounds();
		double left = getLeftTopPoint().getX(nodeBounds);
		double top = getLeftTopPoint().getY(nodeBounds);
		double right = getRightBottomPoint().getX(nodeBounds);
		double bottom = getRightBottomPoint().getY(nodeBounds);
		TSConstRect bounds = new TSConstRect(left, top, right, bottom);
		
		// Containment is tested in node coordinates, without the border allowance that draw
		// applies and without any transform.
		if (new Ellipse2D.Double(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight()).contains(x, y)) {
			result = this;
		}
		
		return result;
	}

	public TSUIElement getUIElementAt(Class targetUIElementClass, double x, double y, TSUIData data) {
		TSUIElement result = null;
		
		// The class is compared by identity, so a request for a superclass or subclass of
		// TSOvalUIElement returns null.
		if (targetUIElementClass == TSOvalUIElement.class) {
			if (getUIElementAt(x, y, data) != null) {
				result = this;
			}
		}
		
		return result;
	}

	private static final long serialVersionUID = 1L;

}
