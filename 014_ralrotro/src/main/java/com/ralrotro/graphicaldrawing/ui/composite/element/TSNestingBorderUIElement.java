package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSProperty;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * This class represents a UI element that draws the composite border around a node
 * containing a nested graph.
 */
public class TSNestingBorderUIElement extends TSClippingUIElement {

	/**
	 * Creates a new TSNestingBorderUIElement without specifying its name.
	 */
	public TSNestingBorderUIElement() {
		super();
		// Fills the point list with the plain four-corner outline right away, so the element has
		// points before its first draw. No graphics is needed here because data is null.
		updateClipping(null, null);
		
	}
	
	/**
	 * Creates a new TSNestingBorderUIElement.
	 *
	 * @param name Name of the element.
	 */
	public TSNestingBorderUIElement(String name) {
		super(name);
		updateClipping(null, null);
	}
	
	/**
	 * The points depend on the current nested graph bounds and zoom, so they are rebuilt on every
	 * draw, before the clipping superclass paints with them.
	 */
	public void draw(TSEGraphics graphics, TSUIData data) {
		updateClipping(graphics, data);
		super.draw(graphics, data);
	}

	/**
	 * Only the child is tested. The border area on its own never reports an intersection.
	 */
	public boolean intersects(double minX, double minY, double maxX, double maxY, TSUIData data, AffineTransform transform) {
		boolean result = false;
		
		if (getChild() != null) {
			if (getChild().intersects(minX, minY, maxX, maxY, data, transform)) {
				result = true;
			}
		}
	
		return result;
	}

	public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
		TSUIElement result = null;

		if (getChild() != null) {
			result = getChild().getUIElementAt(x, y, data);
		}
		
		return result;
	}
	
	/**
	 * A hit needs the point inside this element's own clipping area first, and then a match in the
	 * child. If the child has no match, a search for this class still returns the border itself.
	 */
	public TSUIElement getUIElementAt(Class targetUIElementClass, double x, double y, TSUIData data) {
		TSUIElement result = null;
		
		if (getChild() != null) {
			if (super.getUIElementAt(x, y, data) != null) {
				result = getChild().getUIElementAt(targetUIElementClass, x, y, data);
				if (result == null && targetUIElementClass == TSNestingBorderUIElement.class) {
					// consider this to have the UIElement we were looking for
					result = this;
				}
			}
		}

		return result;
	}

	/**
	 * Rebuilds the points in the same list object that stays set as this element's points. When
	 * data carries nested graph bounds, graphics must not be null, because its transform is read.
	 */
	public void updateClipping(TSEGraphics graphics, TSUIData data) {
		List elements = getPoints();
		if (elements == null) {
			elements = new TSArrayList();			
			setPoints(elements);
		} else {
			elements.clear();
		}
		
		TSUIElementPoint point;
		if (data != null && data.getNestedGraphBounds() != null) {
			TSConstRect nodeBounds = data.getBounds();
			TSConstRect nestedGraphBounds = data.getNestedGraphBounds();
			double extra = 4;
			// Insets of the nested graph from each node edge. They are positive when it lies
			// inside, and y grows upward. For a node spanning x 0 to 100 with nested bounds 10 to
			// 90, left and right are both 10.
			double left = nestedGraphBounds.getLeft() - nodeBounds.getLeft();
			double right = nodeBounds.getRight() - nestedGraphBounds.getRight();
			double top = nodeBounds.getTop() - nestedGraphBounds.getTop();
			double bottom = nestedGraphBounds.getBottom() - nodeBounds.getBottom();
			
			// handle the case when the scale factor is such that all
			// our points may end up the same (or mostly the same)
			if (graphics.getTSTransform().widthToDevice(2) < 2) {
				// When two world units cover fewer than two device pixels, one device pixel's
				// width in world units is added to every inset and to the margin. This keeps the
				// outer and inner frames from collapsing onto each other.
				double adjustment = graphics.getTSTransform().widthToWorld(1);
				left = left + adjustment;
				right = right + adjustment;
				top = top + adjustment;
				bottom = bottom + adjustment;
				extra = extra + adjustment;
			}
	
			// outer frame extended by the extra margin
			point = new TSUIElementPoint(-0.5, left, -0.5, -extra);
			elements.add(point);
	
			point = new TSUIElementPoint(-0.5, -extra, -0.5, -extra);
			elements.add(point);
	
			point = new TSUIElementPoint(-0.5, -extra, 0.5, extra);
			elements.add(point);
	
			point = new TSUIElementPoint(0.5, extra, 0.5, extra);
			elements.add(point);
	
			point = new TSUIElementPoint(0.5, extra, -0.5, -extra);
			elements.add(point);
	
			point = new TSUIElementPoint(-0.5, left, -0.5, -extra);
			elements.add(point);
	
			// inner frame around the nested graph bounds
			point = new TSUIElementPoint(-0.5, left, -0.5, bottom);
			elements.add(point);
	
			point = new TSUIElementPoint(0.5, - right, -0.5, bottom);
			elements.add(point);
	
			point = new TSUIElementPoint(0.5, - right, 0.5, -top);
			elements.add(point);
	
			point = new TSUIElementPoint(-0.5, left, 0.5, -top);
			elements.add(point);
	
			// completes the frame by linking back to the first point
			point = new TSUIElementPoint(-0.5, left, -0.5, -extra);
			elements.add(point);
		} else {
			// without nested graph bounds the clipping path is the element's own bounds
			point = new TSUIElementPoint(-0.5, 0, -0.5, 0);
			elements.add(point);
			
			point = new TSUIElementPoint(-0.5, 0, 0.5, 0);
			elements.add(point);
			
			point = new TSUIElementPoint(0.5, 0, 0.5, 0);
			elements.add(point);
			
			point = new TSUIElementPoint(0.5, 0, -0.5, 0);
			elements.add(point);
		}
	}

	/**
	 * The points are not stored because updateClipping recomputes them.
	 */
	public List getProperties() {
		List result;
		
		result = new TSArrayList(1);
		if (getChild() != null) {
			result.add(new TSProperty("child", getChild()));
		}
		
		return result;
	}

	public void setProperty(TSProperty property) {
	// the points are computed by updateClipping, so a "point" property is ignored
	    if (!"point".equals(property.getName())) {
	        super.setProperty(property);
	    }
	}

	private static final long serialVersionUID = 1L;

}
