package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.ListCursor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.util.Iterator;
import java.util.List;

/**
 * UI element that represents a path object, such as an edge.
 */
public class TSStraightPathUIElement extends TSPathUIElement {
    
    private static final long serialVersionUID = 1L;
    
    /*
     * the default line color
     */
    public final static Color DEFAULT_LINE_COLOR = Color.black;
     
    /*
     * the default line width
     */
    public final static double DEFAULT_LINE_WIDTH = 1;   
    
    /**
     * Constructor.
     */
    public TSStraightPathUIElement() {
        super();
    }
    
    /**
     * Constructor.
     * 
     * @param function A function evaluating to <tt>true</tt> when this element
     * should be used.
     */
    public TSStraightPathUIElement(String function) {
        super(function);
    }
    
    /**
     * Draws the element.
     * 
     * @param graphics The entity drawing toolkit.
     * @param data The UI data.
     */
    public void draw(TSEGraphics graphics, TSUIData data) {
    	
    	// With no points there is nothing to stroke, and getShape below would have no first point
    	// to start the path from.
    	if (data.getPoints().isEmpty()) {
    		return;
    	}
    	
    	TSUIStyle style = TSUIStyleHelper.getStyle(data);
    	TSAttributedObject obj = data.getOwner();
    	
        TSTransform transform = graphics.getTSTransform();
        
        // The stroke comes from the style and may be null, in which case no line is drawn.
        Stroke strk = TSUIStyleHelper.getLineStroke(this, style, obj, 
    			transform, DEFAULT_LINE_WIDTH, lineWidthTransformEnabled, true);
        
    	if (strk != null) {
	    	Shape shape = getShape(data, transform, null, false);
	    	
	    	// The caller's stroke and paint are saved here and put back after drawing, so elements
	    	// drawn later on the same graphics are unaffected.
	    	Stroke prevStrk = graphics.getStroke();
	    	Paint prevPnt = graphics.getPaint();
	    	
	        // set the paint to be used for drawing
		  	Paint pnt = TSUIStyleHelper.getLinePaint(this, style, obj,
			        DEFAULT_LINE_COLOR);
	        graphics.setStroke(strk);
	        graphics.setPaint(pnt);
      
	        graphics.draw(shape);
	        
	        graphics.setStroke(prevStrk);
	        graphics.setPaint(prevPnt);
    	}
    }
    
    /**
     * Returns the shape of the path.
     * 
     * @param data The UI data.
     * 
     * @param tsTransform The transform to be applied to device. If this 
     * parameter is not <tt>null</tt>, the 
     * <tt>affineTransform</tt> parameter is ignored.
     * 
     * @param affineTransform The transform to be applied to the local 
     * drawing. It is used only if <tt>tsTransform</tt> is <tt>null</tt>.
     *
     * @param closed Whether to return an open or closed shape.
     * @return The shape of the path.
     */
    public Shape getShape(TSUIData data, TSTransform tsTransform,
    		AffineTransform affineTransform, boolean closed) {
    	
    	double[] point = new double[2];
    	List points = data.getPoints();
    	GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 
    				points != null ? points.size() : 0);
    	
    	try {
	    	for (int i = 0; i < points.size(); i++) {
	    		TSConstPoint p = (TSConstPoint)points.get(i);
	    		point[0] = p.getX();
	    		point[1] = p.getY();
	    		// The first and last points are pulled back along their end segment by the source
	    		// or target distance. For example, an end at (10, 0) with neighbour (0, 0) and
	    		// distance 2 gives unit vector (1, 0) and a drawn end at (8, 0). A negative
	    		// distance extends the line instead.
	    		if ((i == 0 || i == points.size() - 1) && points.size() > 1) {
	    			// get the source or target distance
	    			double distance = getSourceOrTargetDistance(data, closed, 
	    						i == 0);
	    			double x = point[0];
	    			double y = point[1];
	    			TSConstPoint other = null;
	    			// The first point's neighbour is the next point and the last point's neighbour
	    			// is the previous one, so this step reads a second point from the list.
	    			if (i == 0) {
	    				other = (TSConstPoint)points.get(i + 1);
	    			} else {
	    				other = (TSConstPoint)points.get(i - 1);
	    			}
	    			double x0 = other.getX();
	    			double y0 = other.getY();
	    			// A neighbour that coincides with the end gives a zero magnitude, so the end
	    			// is left in place rather than divided by zero.
	    			if (x0 != x || y0 != y) {
		    			// the vector to this point from the other
		    			double mag = Math.sqrt((x - x0) * (x - x0) +
		    										(y - y0) * (y - y0));
		    			double ux = (x - x0) / mag;
		    			double uy = (y - y0) / mag;
		    			
		    			double x1 = ux * distance;
		    			double y1 = uy * distance;
		    			
		    			double x2 = x - x1;
		    			double y2 = y - y1;
		    			
		    			point[0] = x2;
		    			point[1] = y2;
	    			}
	    		}
		    	// The end adjustment happens in local coordinates before any transform, so the
		    	// distance is in local units. A non-null tsTransform takes precedence and
		    	// affineTransform is then ignored.
		    	if (tsTransform != null) {
			    	point[0] = tsTransform.xToDevice(point[0]);
			    	point[1] = tsTransform.yToDevice(point[1]);
		    	} else if (affineTransform != null) {
		    		affineTransform.transform(point, 0, point, 0, 1);
		    	}
	    		if (i == 0) {
			    	// GeneralPath stores float coordinates, so doubles are narrowed here.
			    	path.moveTo((float)point[0], (float)point[1]);
	    		} else {
			    	path.lineTo((float)point[0], (float)point[1]);
	    		}
	    	}
    	} catch (IllegalPathStateException e) {
    		// On a path error the partial path is cleared and an empty shape is returned instead
    		// of the exception propagating.
    		TSSystem.printException(e);
    		path.reset();
    	}
    	return path;
    }
    
    /**
     * Returns the lowest x coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a minimum.
     * 
     * @return The lowest x coordinate, or <tt>Double.MAX_VALUE</tt> if 
     * no data is available.
     */
	public double getLeft(TSUIData data, TSUIElement root) {
        
        // && binds tighter than ||, so root == this skips the empty check. With no points the loop
        // does not run and the result stays near Double.MAX_VALUE. Any other non-null root falls
        // through to the "no data" value.
        if (root == this || root == null && !data.getPoints().isEmpty()) {
		    List points = data.getPoints();
		    double left = Double.MAX_VALUE;
		    // The allowance pads the box by the line's thickness, so a thick stroke is not clipped
		    // at the extreme points.
		    double lw = getLineWidthAllowance(data, true);
		    for (Iterator i = points.iterator(); i.hasNext(); ) {
		    	TSConstPoint point = (TSConstPoint)i.next();
		    	left = Math.min(left, point.getX());
		    }
		    return left - lw;
        }
        
        return Double.MAX_VALUE;
    }

	/**
     * Returns the highest x coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a maximum.
     * 
     * @return The highest x coordinate, or -Double.MAX_VALUE if no data
     * is available.
     */
    public double getRight(TSUIData data, TSUIElement root) {
        
        if (root == this || root == null && !data.getPoints().isEmpty()) {
		    List points = data.getPoints();
		    // -Double.MAX_VALUE is used rather than Double.MIN_VALUE, which is the smallest
		    // positive double and not the most negative one.
		    double right = -Double.MAX_VALUE;
		    double lw = getLineWidthAllowance(data, true);
		    for (Iterator i = points.iterator(); i.hasNext(); ) {
		    	TSConstPoint point = (TSConstPoint)i.next();
		    	right = Math.max(right, point.getX());
		    }
		    return right + lw;
        }
        
        return -Double.MAX_VALUE;
    }

    /**
     * Returns the highest y coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a maximum.
     * 
     * @return The highest y coordinate, or -Double.MAX_VALUE if no data
     * is available.
     */
    public double getTop(TSUIData data, TSUIElement root) {
        
        if (root == this || root == null && !data.getPoints().isEmpty()) {
		    List points = data.getPoints();
		    // Top is the largest y and bottom the smallest, so y grows upward in these local
		    // coordinates.
		    double top = -Double.MAX_VALUE;
		    double lw = getLineWidthAllowance(data, true);
		    for (Iterator i = points.iterator(); i.hasNext(); ) {
		    	TSConstPoint point = (TSConstPoint)i.next();
		    	top = Math.max(top, point.getY());
		    }
		    return top + lw;
        }
        
        return -Double.MAX_VALUE;
    }

    /**
     * Returns the lowest y coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a minimum.
     * 
     * @return The lowest y coordinate, or Double.MAX_VALUE if no data
     * is available.
     */
    public double getBottom(TSUIData data, TSUIElement root) {
        
        if (root == this || root == null && !data.getPoints().isEmpty()) {
		    List points = data.getPoints();
		    double bottom = Double.MAX_VALUE;
		    double lw = getLineWidthAllowance(data, true);
		    for (Iterator i = points.iterator(); i.hasNext(); ) {
		    	TSConstPoint point = (TSConstPoint)i.next();
		    	bottom = Math.min(bottom, point.getY());
		    }
		    return bottom - lw;
        }
        
        return Double.MAX_VALUE;
    }
    
   /**
     * Returns the drawing bounding box of the element.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for the drawing
     * bounding box.
     * 
     * @return The drawing bounding box, or <tt>null</tt> if no data is
     * available.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement root) {
        if (root == this || root == null && !data.getPoints().isEmpty()) {
		    List points = data.getPoints();
		    double left = Double.MAX_VALUE;
		    double right = -Double.MAX_VALUE;
		    double top = -Double.MAX_VALUE;
		    double bottom = Double.MAX_VALUE;
		    double lw = getLineWidthAllowance(data, true);
		    for (Iterator i = points.iterator(); i.hasNext(); ) {
		    	TSConstPoint point = (TSConstPoint)i.next();
		    	left = Math.min(left, point.getX());
		    	right = Math.max(right, point.getX());
		    	top = Math.max(top, point.getY());
		    	bottom = Math.min(bottom, point.getY());
		    }
		    // TSRect takes (left, top, right, bottom), and each side is pushed outward by the line
		    // width allowance.
		    return new TSRect(left - lw, top + lw, right + lw, bottom - lw);        	
        }
        return null;
    }
    
    /**
     * Checks if this element restricted to the specified region intersects
     * the rectangle (x1, y1, x2, y2).
     * 
     * @param data The UI data.
     * @param affineTransform The transform to be applied to the local 
     * drawing.
     * @return <tt>true</tt> if the element intersects the given rectangle;
     * <tt>false</tt>, otherwise.
     */
    public boolean intersects(double x1, double y1, double x2, double y2, 
    	TSUIData data, AffineTransform affineTransform) {
    	
    	boolean intersects = false;
        if (!data.getPoints().isEmpty()) {
            // The closed shape adds a second pass over the points and passes closed = true for the
            // end distances. Hit testing then uses that shape instead of the drawn open one.
            Shape shape = getClosedShape(data, null, affineTransform);
            // calculate the line width at the current zoom level
            double w = getLineWidthAllowance(data, false);
	        // The query rectangle is normalised so the corners may come in any order, then grown
	        // by the line width on every side.
	        double nX = Math.min(x1, x2) - w;
	        double nY = Math.min(y2, y1) - w;
	        // A point query has x1 == x2, and Shape.intersects returns false for a zero-width
	        // rectangle. The 0.1 floor keeps it non-empty even when w is 0.
	        double nW = Math.max(0.1, Math.abs(x2 - x1)) + w * 2.0;
	        double nH = Math.max(0.1, Math.abs(y2 - y1)) + w * 2.0;	        
	        intersects = shape.intersects(nX, nY, nW, nH);
	        
        } else if (data.getOwner() instanceof TSEEdge) {
            // With no points, an edge owner is still hit when the rectangle contains its source or
            // target point.
            TSConstRect rect = new TSConstRect(x1, y1, x2, y2);
            TSEEdge edge = (TSEEdge)data.getOwner();
            if (rect.contains(edge.getLocalSourcePoint()) || rect.contains(edge.getLocalTargetPoint())) {
                intersects = true;
            }
        }
        
        return intersects;
    }
    
    /**
     * Returns the shape of the closed path.
     *
     * @param data The UI data.
     * @param tsTransform The transform to be applied to device. If this
     * parameter is not <tt>null</tt>, the
     * <tt>affineTransform</tt> parameter is ignored.
     * @param affineTransform The transform to be applied to the local
     * drawing. It is used only if <tt>tsTransform</tt> is <tt>null</tt>.
     * @return The shape of the path.
     */
    public Shape getClosedShape(TSUIData data, TSTransform tsTransform, AffineTransform affineTransform) {
        
        // The new list holds the original points followed by those returned by the cursor's
        // previous() walk, so capacity is twice the point count.
        List l = new TSArrayList(data.getPoints().size() * 2);
        l.addAll(data.getPoints());
        ListCursor c = new ListCursor(data.getPoints());
        while (c.hasMore()) {
            l.add(c.previous());
        }
        // A fresh TSUIData is built so the caller's point list is not changed. Its owner and
        // bounds are carried over.
        TSUIData d = new TSUIData(data.getOwner());
        d.setPoints(l);
        d.setBounds(data.getBounds());
        
        Shape s = (GeneralPath) getShape(d, tsTransform, affineTransform, true);
        
        return s;
    }

    /**
     * Gets the UI element in the hierarchy that contains the provided point.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param data The UI data.
     * @return The UI element at the location.
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        // A point is tested as a degenerate rectangle; intersects widens it by the line width.
        if (intersects(
        			x, y, x, y, 
        			data, 
        			null)) {
        	return this;
        } else {
        	return null;
        }
    }
    
    /**
     * Gets the UI element in the hierarchy that contains the provided point.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param data The UI data.
     * @param cls The class of the element to retrieve.
     * @return The UI element at the location.
     */
    public TSUIElement getUIElementAt(Class cls, double x, double y, TSUIData data) {
    	
    	// Only an exact class match counts; a subclass passed as cls returns null.
    	if (cls == TSStraightPathUIElement.class && getUIElementAt(x, y, data) != null) {
    		return this;
    	}
    	return null;
    }
    
    /**
     * Clones this object.
     * 
     * @return A clone of this object.
     */
    public Object clone()
    {
    	TSStraightPathUIElement th = (TSStraightPathUIElement)super.clone();
    	
    	// The line width transform flag is copied explicitly onto the clone.
    	th.setLineWidthTransformEnabled(getLineWidthTransformEnabled());
    	
    	return th;
    }
    
}
