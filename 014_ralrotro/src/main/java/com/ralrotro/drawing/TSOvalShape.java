package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * A graph object shape that is outlined by an ellipse (possibly a circle).
 */
public class TSOvalShape
	extends TSAbstractShape {

	private final static long serialVersionUID = 1L;
	private static TSOvalShape instance;
	
	/**
	 * Name of graph object shape.
	 */
	public final static String OVAL_SHAPE_NAME = "ellipse";

	/**
	 * No-argument constructor.
	 */
	public TSOvalShape ()
		{
		// Initialize the shape name.
		name = OVAL_SHAPE_NAME;
		innerRect = new TSConstRect(14.65, 14.65, 85.35, 85.35);
		}

	/**
	 * Gets the singleton instance of the oval shape object.
	 *
	 * @return  Instance of the oval shape.
	 */
	public static TSOvalShape getInstance () 
		{
		// Created on the first request and reused afterwards, so callers share one shape object.
		if(instance == null)
			{
			instance = new TSOvalShape();
			}
		return instance;
		}
	
	/**
	 * Returns <code>true</code> if a point whose coordinates are
	 * {@code x} and {@code y} is inside the oval shape
	 * specified by the given {@code shapeCenterX}, {@code
	 * shapeCenterY}, {@code shapeRx} and {@code shapeRy}
	 * values.
	 *
	 * @param x The x-coordinate of the point that is tested.
	 * @param y The y-coordinate of the point that is tested.
	 * @param shapeCenterX The x-coordinate of the center of the oval shape.
	 * @param shapeCenterY The y-coordinate of the center of the oval shape.
	 * @param shapeRx The width of the oval shape.
	 * @param shapeRy The height of the oval shape.
	 * @return   <code>true</code> if the point is inside the oval shape;
	 * otherwise <code>false</code>.
	 */
	public boolean contains (double x, double y, double shapeCenterX, double shapeCenterY, double shapeRx, double shapeRy) 
		{								
		// Coordinates are normalized by the full width and height, so the ellipse has radius 0.5
		// and the test compares against 0.5 squared. Example: width 10, center x 0, point (5, 0)
		// gives nx 0.5 and a sum of 0.25, which counts as inside.
		double nx;
		// With a zero width, a point on the center line gets 0 and any other point gets 1, which
		// alone exceeds 0.25 and yields false, instead of dividing by zero.
		if (shapeRx != 0)
			{
			nx = (x - shapeCenterX) / shapeRx;
			}
		else
			{
			// Try to avoid that we generate NaN.
			if ((x - shapeCenterX) == 0)
				{
				nx = 0;
				}
			else
				{
				nx = 1;
				}
			}
		double ny;
		// The same rule applies to a zero height.
		if (shapeRy != 0)
			{
			ny = (y - shapeCenterY) / shapeRy;
			}
		else
			{
			// Try to again avoid that we generate NaN.
			if ((y - shapeCenterY) == 0)
				{
				ny = 0;
				}
			else
				{
				ny = 1;
				}
			}
		// Points on the boundary count as inside.
		return  nx * nx + ny * ny <= 0.25;
		}
	
	/**
	 * Returns the x-value of the point of intersection of the segment
	 * <i>ab</i> with the ellipse defined
	 * by {@code cx}, {@code cy}, {@code w}, and {@code h}.
	 *
	 * @param px X-value of first point.
	 * @param py Y-value of first point.
	 * @param qx X-value of second point.
	 * @param qy Y-value of second point.
	 * @param cx X-value of the center of the ellipse.
	 * @param cy Y-value of the center of the ellipse.
	 * @param w The width of the ellipse.
	 * @param h The height of the ellipse.
	 * @return X-value of the point of intersection of the segment
	 * <i>ab</i> with the ellipse defined by points
	 * {@code cx}, {@code cy}, {@code w} and {@code h}.
	 */
	public double xIntersection (
		double px, 
		double py, 
		double qx, 
		double qy, 
		double cx, 
		double cy, 
		double w, 
		double h) 
		{
		TSConstPoint point = intersection(px, py, qx, qy, cx, cy, w, h);
		if (point != null)
			{
			return point.getX();
			}
		// NaN, not an exception, marks a segment that does not cross the ellipse.
		return Double.NaN;
		}
	
	/**
	 * Returns the y-value of the point of intersection of the segment
	 * <i>ab</i> with the ellipse defined
	 * by points {@code cx}, {@code cy}, {@code w} and {@code h}.
	 *
	 * @param px X-value of first point.
	 * @param py Y-value of first point.
	 * @param qx X-value of second point.
	 * @param qy Y-value of second point.
	 * @param cx X-value of the center of the ellipse.
	 * @param cy Y-value of the center of the ellipse.
	 * @param w The width of the ellipse.
	 * @param h The height of the ellipse.
	 * @return Y-value of the point of intersection of the segment
	 * <i>ab</i> with the ellipse defined by points
	 * {@code cx}, {@code cy}, {@code w} and {@code h}.
	 */
	public double yIntersection (
			double px, 
			double py, 
			double qx, 
			double qy, 
			double cx, 
			double cy, 
			double w, 
			double h) 
		{
		TSConstPoint point = intersection(px, py, qx, qy, cx, cy, w, h);
		if (point != null)
			{
			return point.getY();
			}
		return Double.NaN;
		}
	
	/**
	 * Returns the intersection between the segment <i>ab</i> and the 
	 * ellipse defined by {@code cx}, {@code cy}, {@code w}, and {@code h}.
	 *
	 * @param px X-value of first point.
	 * @param py Y-value of first point.
	 * @param qx X-value of second point.
	 * @param qy Y-value of second point.
	 * @param cx X-value of the center of the ellipse.
	 * @param cy Y-value of the center of the ellipse.
	 * @param w The width of the ellipse.
	 * @param h The height of the ellipse.
	 * @return The intersection between the segment <i>ab</i> and the
	 * ellipse defined by points {@code cx}, {@code cy}, {@code w} and
	 * {@code h}.
	 */
	public TSConstPoint intersection (
			double px, 
			double py, 
			double qx, 
			double qy, 
			double cx, 
			double cy, 
			double w, 
			double h) 
		{		
		// Stays null when no crossing is found, and that null is returned to the caller.
		TSPoint point = null;
		double tmpTol = 1.0E-13;

		// Work relative to the center so the ellipse sits at the origin; the result is shifted
		// back at the end.
		double a1 = px - cx;
		double b1 = py - cy;
		double a2 = qx - cx;
		double b2 = qy - cy;
		// w and h are full extents, while the equation below needs the semi-axes.
		double width = w / 2;
		double height = h / 2;

		// Check whether the ellipse is too flat compared to the coordinates
		// to be treated as an ellipse.
		double mx = Math.max(Math.abs(a1), Math.abs(a1));
		double my = Math.max(Math.abs(b1), Math.abs(b1));
		// When a semi-axis is negligible against the first point's offset (factor 1e-13), the
		// quadratic is not used and a segment intersection is taken instead.
		double tx = mx * tmpTol;
		double ty = my * tmpTol;
		if(tx > width)
			{
			// NaN from the segment helper means no crossing, and the point stays null.
			double x3 = TSConstSegment.horizontalSegmentIntersection(a1, b1, a2, b2, 0, -width, width);
			if(!Double.isNaN(x3))
				{
				point = new TSPoint(x3, 0);
				}
			}
		else if(ty > height)
			{
			double y3 = TSConstSegment.verticalSegmentIntersection(a1, b1, a2, b2, 0, -width, width);
			if(!Double.isNaN(y3))
				{
				point = new TSPoint(0, y3);
				}
			}
		else
			{
			// solve the ellipse -> line intersection.
			double da1 = a2 - a1;
			double db1 = b2 - b1;
			double widthSquared = width * width;
			double heightSquared = height * height;
			// Points on the segment are P + t(Q - P) with t in [0, 1]; substituting into x²/rx² +
			// y²/ry² = 1 gives a t² + 2b t + c = 0, so b is half the linear coefficient and the
			// discriminant and roots drop the usual factors of 2 and 4.
			double a = da1 * da1 / widthSquared + db1 * db1 / heightSquared;
			double b = a1 * da1 / widthSquared + b1 * db1 / heightSquared;
			double c = a1 * a1 / widthSquared + b1 * b1 / heightSquared - 1;
			double delta = b * b - a * c;

			// A negative discriminant means the line misses the ellipse. If P equals Q, a and b
			// are 0, the roots become NaN and fail the range test below.
			if (delta >= 0)
				{
				double firstDelta = Math.sqrt(delta);
				double t1 = (-b - firstDelta) / a;
				double t2 = (-b + firstDelta) / a;
				// The larger root is preferred; if it lies past Q, the smaller root t1 is tried
				// instead. With P at the center, t1 is negative and t2 = 1 / sqrt(a).
				if (t2 > 1)
					{
					t2 = t1;
					}
				// Only roots within the segment count, so a crossing before P or beyond Q leaves
				// the point null.
				if (t2 >= 0 && t2 <= 1)
					{
					point = new TSPoint(a1 + t2 * da1, b1 + t2 * db1);
					}
				}
			}
		if (point != null)
			{
			// Unshift the coordinate system.
			point.moveBy(cx, cy);
			}
		return point;
		}
	
	/**
	 * Computes the closest distance from the point <i>pt</i> to a rect.
	 *
	 * @param xMin X-value of first point.
	 * @param yMin Y-value of first point.
	 * @param xMax X-value of second point.
	 * @param yMax Y-value of second point.
	 * @param x X-value of the center of the ellipse.
	 * @param y Y-value of the center of the ellipse.
	 * @param w The width of the ellipse.
	 * @param h The height of the ellipse.
	 * @return The closest distance from the point <i>pt</i> to a rect.
	 */
	public double distanceToRect (
			double xMin, 
			double yMin, 
			double xMax, 
			double yMax, 
			double x, 
			double y, 
			double w, 
			double h) 
		{
		// The point's position splits space into nine regions, with larger y treated as up. Beside
		// a side, the gap is measured to the ellipse's extreme along that axis. At a corner, it is
		// measured along the center-to-corner ray. It is 0 when the center lies within the
		// rectangle.
		double distance;
	
		// Side gaps are clamped at 0 once the ellipse reaches the rectangle. Example: yMin 10, y
		// 2, h 6 gives 10 - (2 + 3) = 5.
		if (y < yMin)
		{
			// (x,y) is below the rectangle
			if (x > xMax)
			{
				// (x,y) is below the rectangle & to the right
				distance = distanceToBoundary(xMax, yMin, x, y, w, h);
			} else if (x < xMin)
			{
				// (x,y) is below the rectangle & to the left
				distance = distanceToBoundary(xMin, yMin, x, y, w, h);
			} else
			{
				// (x,y) is below the rectangle & between its left and right sides
				distance = Math.max(0, yMin - (y + h / 2.0));
			}
		} else if (y > yMax)
		{
			if (x > xMax)
			{
				// (x,y) is above the rectangle & to the right
				distance = distanceToBoundary(xMax, yMax, x, y, w, h);
			} else if (x < xMin)
			{
				// (x,y) is above the rectangle and to the left
				distance = distanceToBoundary(xMin, yMax, x, y, w, h);
			} else
			{
				// (x,y) is above the rectangle & between its left and right sides
				distance = Math.max(0, y - h / 2.0 - yMax);
			}
		} else
		{
			if (x > xMax)
			{
				// (x,y) is to the right of the right side
				distance = Math.max(0, x - w / 2.0 - xMax);
			} else if (x < xMin)
			{
				// (x,y) is to the left of the left side
				distance = Math.max(0, xMin - (x + w / 2.0));
			} else
			{
				// (x,y) is inside the rectangle
				distance = 0;
			}
		}
		return distance;
		}
	
	/**
	 * Returns the distance from a rectangle corner to the boundary of the
	 * ellipse, or 0 if the corner lies inside the ellipse.
	 */
	private double distanceToBoundary (
			double xMax, 
			double yMax, 
			double x, 
			double y, 
			double w, 
			double h) 
		{
		// A corner inside the ellipse means the shapes overlap, so the distance is 0.
		if (contains(xMax, yMax, x, y, w, h)) 
			{
			return 0.0;
			}
		// The segment runs from the center out to the corner, so the distance is taken along that
		// ray. This need not be the shortest path to the boundary.
		TSConstPoint point = intersection(x, y, xMax, yMax, x, y, w, h);
		if (point == null)
			{
			// When no crossing is found, the distance is reported as 0.
			return 0.0;
			}
		return point.distance(xMax, yMax);
		}
	
	/**
	 * Indicates whether some other object is "equal to" this one.
	 *
	 * @param   obj   The object with which to compare.
	 * @return  <code>true</code> if this object is the same as the obj
	 *          argument; <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(Object obj)
		{
		boolean equals = false;
	
		if(obj != null && obj instanceof TSOvalShape)
			{
			TSOvalShape shape = (TSOvalShape)obj;
		
			// Equality rests on the name and the inner rectangle's geometry, not on identity, so
			// separately constructed instances compare equal.
			equals = getName().equals(shape.getName());
			
			// Two null inner rectangles match; exactly one null makes the shapes differ.
			if(getInnerRect() == null && shape.getInnerRect() == null)
				{
				// Nothing more to compare.
				}
			else if(getInnerRect() != null && shape.getInnerRect() != null)
				{
				equals = equals && getInnerRect().equalGeometry(shape.getInnerRect());
				}
			else
				{
				equals = false;
				}
			}
	
		return equals;	
		}
}
