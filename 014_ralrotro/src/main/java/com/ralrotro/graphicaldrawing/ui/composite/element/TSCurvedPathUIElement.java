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

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Displays a set of points as a smooth curve. Provides methods for drawing a curved path and methods for determining properties
 * of the path passed to it in the {@link  TSUIData}.
 */
public class TSCurvedPathUIElement extends TSPathUIElement {

    private static final long serialVersionUID = 1L;

    /**
     * The default line width.
     */
    public static final double DEFAULT_LINE_WIDTH = 1d;


    /**
     * Create an uninitialized geometric object.
     */
    public TSCurvedPathUIElement() {
        super();
    }


    /**
     * Create a geometric object with the given name.
     * 
     * @param name
     *            The name of the object.
     */
    public TSCurvedPathUIElement(String name) {
        super(name);
    }


    /**
     * Draw a set of points as a curved path.
     * 
     * @param paintGraphics
     *            A <code>Graphics</code> object that will perform the drawing.
     * @param data
     *            {@link TSUIData} object that knows where the path is located.
     * 
     * @see #getClosedShape(TSUIData, TSTransform, AffineTransform)
     * @see #getShape(TSUIData, TSTransform, AffineTransform, boolean)
     */
    @Override
    public void draw(TSEGraphics paintGraphics, TSUIData data) {


        // Nothing is drawn when there are no points.
        if (!data.getPoints().isEmpty()) {
            TSUIStyle style = TSUIStyleHelper.getStyle(data);
            TSAttributedObject owner = data.getOwner();
            TSTransform tst = paintGraphics.getTSTransform();
            Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, owner, tst, DEFAULT_LINE_WIDTH, lineWidthTransformEnabled, true);

            // A null stroke means the style gives no line, so nothing is drawn.
            if (lineStroke != null) {

                // At least two points are needed to form a segment. A single point draws nothing
                // even when a stroke exists.
                if (data.getPoints().size() >= 2) {

                    // Get the curved path shape with no end point modification.
                    Shape shape = getShape(data, tst, null, false);

                    // Current drawing state is stored.
                    Stroke oldS = paintGraphics.getStroke();
                    Paint oldP = paintGraphics.getPaint();

                    // The line paint is retrieved.
                    Paint linePaint = TSUIStyleHelper.getLinePaint(this, style, owner, DEFAULT_LINE_COLOR);

                    // We set the line stroke and paint.
                    paintGraphics.setStroke(lineStroke);
                    paintGraphics.setPaint(linePaint);

                    // Now draw the shape.
                    paintGraphics.draw(shape);

                    // Restore the previous drawing state.
                    paintGraphics.setStroke(oldS);
                    // Restoring the saved stroke and paint keeps this line's settings from leaking
                    // into whatever the same graphics object draws next.
                    paintGraphics.setPaint(oldP);
                }
            }

        }

    }


    /**
     * Get the shape of the curved path defining the edge. The end points are moved back along their end segments by the
     * source or target distance.
     * 
     * @param data
     *            the <code>TSUIData</code> object that contains information about the path.
     * @param tst
     *            the {@link TSTransform} currently used to convert the coordinates to device coordinates, or <code>null</code>.
     * @param transform
     *            the transform applied to each coordinate. Used only if <code>tst</code> is <code>null</code>. The
     *            {@link TSUIData} coordinates are used if both are <code>null</code>.
     * @param modifyEndPoints
     *            passed on when computing the source or target distance by which the end points are moved.
     * @return The shape of the curved path defining the edge.
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     * @see #getRight(TSUIData, TSUIElement)
     * @see #getBottom(TSUIData, TSUIElement)
     * @see #getLocalBounds(TSUIData, TSUIElement)
     * @see #intersects
     */
    public Shape getShape(TSUIData data, TSTransform tst, AffineTransform transform, boolean modifyEndPoints) {

        List points = data.getPoints();
        // The capacity is only an initial size hint. Even-odd winding matters once the closed,
        // doubled-back outline is filled or hit-tested.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, points.size() + 1);

        if (points.size() >= 2) {

            // Coordinates are interleaved as x0, y0, x1, y1, and so on. This is the layout
            // AffineTransform.transform(double[], int, double[], int, int) expects when it is
            // called below.
            double[] pts = new double[points.size() * 2];

            // Transform points to the global coordinates as needed.
            for (int i = 0; i < points.size(); i++) {

                TSConstPoint pt = (TSConstPoint) points.get(i);
                pts[i * 2] = pt.getX();
                pts[i * 2 + 1] = pt.getY();

                // Transform desired end point of edge.
                if (i == 0 || i == points.size() - 1) {

                    // Only the first point (source) and the last point (target) are padded.
                    // Interior points keep their positions.
                    double pad = getSourceOrTargetDistance(data, modifyEndPoints, (i == 0));
                    double x1 = pts[2 * i];
                    double y1 = pts[2 * i + 1];
                    // In certain cases (such as parallel edges) the first two or last two points could be the same.
                    TSConstPoint clip = i == 0 ? (TSConstPoint) points.get(i + 1) : (TSConstPoint) points.get(i - 1);
                    double x2 = clip.getX();
                    double y2 = clip.getY();
                    // Coincident points give a zero distance. Dividing by it would produce NaN
                    // coordinates, so such an end is left where it is.
                    if (x2 != x1 || y2 != y1) {

                        // Move the end point back along the unit direction of its end segment.
                        double dist = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                        // Example: end (10,0), neighbour (0,0), pad 2. The distance is 10 and the
                        // unit direction is (1,0), so the end moves to (8,0), toward its
                        // neighbour.
                        double deltaX = (x1 - x2) / dist;
                        double deltaY = (y1 - y2) / dist;
                        double dx = pad * deltaX;
                        double dy = pad * deltaY;
                        x1 -= dx;
                        y1 -= dy;
                        pts[2 * i] = x1;
                        pts[2 * i + 1] = y1;
                    }
                }

                // Padding is applied in data units before conversion. The device transform is
                // applied per point, after padding.
                if (tst != null) {
                    pts[2 * i] = tst.xToDevice(pts[2 * i]);
                    pts[2 * i + 1] = tst.yToDevice(pts[2 * i + 1]);
                }
            }

            // The affine transform is used only when tst is null. When both are null, the padded
            // data coordinates are used as they are.
            if (tst == null && transform != null) {
                transform.transform(pts, 0, pts, 0, points.size());
            }

            path.moveTo((float) pts[0], (float) pts[1]);

            // Each interior point becomes a cubic control point. Each curve ends at the midpoint
            // of the next segment. Example: for (0,0), (10,0), (10,10), one curve runs from (0,0)
            // with controls (5,0) and (10,0) to (10,5). The curve corners near the control point
            // instead of passing through it.
            for (int i = 2; i < points.size(); i++) {
                double x0 = pts[2 * i - 4];
                double y0 = pts[2 * i - 3];
                double x1 = pts[2 * i - 2];
                double y1 = pts[2 * i - 1];
                double x2 = pts[2 * i];
                double y2 = pts[2 * i + 1];
                // Each sum is rounded to float before halving, so midpoints carry float precision
                // only.
                double x01 = (float) (x0 + x1) / 2.0F;
                double y01 = (float) (y0 + y1) / 2.0F;
                double x12 = (float) (x1 + x2) / 2.0F;
                double y12 = (float) (y1 + y2) / 2.0F;
                path.curveTo((float) x01, (float) y01, (float) x1, (float) y1, (float) x12, (float) y12);
            }

            // A straight piece finishes at the last point. With exactly two points the loop does
            // not run, and the path is this single line.
            path.lineTo((float) (pts[2 * (points.size() - 1)]), (float) (pts[2 * (points.size() - 1) + 1]));
        }

        return path;
    }


    /**
     * @param p1
     *            The first coordinate.
     * @param p2
     *            The second coordinate.
     * @return The midpoint of <code>p1</code> and <code>p2</code>.
     */
    private double midpoint(double p1, double p2) {
        return p1 + (p2 - p1) / 2d;
    }


    /**
     * Get the leftmost point of the path.
     * 
     * @return The leftmost point of the path.
     * @see #getShape(TSUIData, TSTransform, AffineTransform, boolean)
     * @see #getRight(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     */
    @Override
    public double getLeft(TSUIData data, TSUIElement parentElement) {

        double result = Double.MAX_VALUE;

        // Bounds are computed only when asked for this element itself, or for no specific element
        // while points exist. Otherwise Double.MAX_VALUE is returned, which never wins when taking
        // a minimum.
        if (parentElement != this && (parentElement != null || data.getPoints().isEmpty())) // There is no need to deal with child
                                                                                            // elements.
            return result;

        // The closed shape is built with end padding applied and without any transform, so the
        // bounds are in data coordinates.
        Shape closedShape = getClosedShape(data, null, null);

        // get allowance for the line width
        double allowance = getLineWidthAllowance(data, true);
        // The line width allowance widens the bound outward, so a thick stroke stays inside it.
        result = closedShape.getBounds2D().getMinX() - allowance;

        return result;
    }


    /**
     * Get the rightmost point of the path.
     * 
     * @return The rightmost point of the path.
     * @see #getShape(TSUIData, TSTransform, AffineTransform, boolean)
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     */
    @Override
    public double getRight(TSUIData data, TSUIElement parentElement) {
        // -Double.MAX_VALUE is the neutral value for a maximum.
        double result = -Double.MAX_VALUE;

        if (parentElement != this && (parentElement != null || data.getPoints().isEmpty())) // There is no need to deal with child
                                                                                            // elements.
            return result;

        Shape closedShape = getClosedShape(data, null, null);

        // get allowance for the line width
        double allowance = getLineWidthAllowance(data, true);
        result = closedShape.getBounds2D().getMaxX() + allowance;

        return result;
    }


    /**
     * Get the uppermost y value of the path.
     * 
     * @return The uppermost y value of the path.
     * @see #getShape(TSUIData, TSTransform, AffineTransform, boolean)
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getRight(TSUIData, TSUIElement)
     */
    @Override
    public double getTop(TSUIData data, TSUIElement parentElement) {
        double result = -Double.MAX_VALUE;
        if (parentElement != this && (parentElement != null || data.getPoints().isEmpty())) // There is no need to deal with child
                                                                                            // elements.
            return result;

        Shape closedShape = getClosedShape(data, null, null);

        double allowance = getLineWidthAllowance(data, true);
        // Top is the largest y, because y grows upward in these bounds; getLocalBounds uses the
        // same convention.
        result = closedShape.getBounds2D().getMaxY() + allowance;

        return result;
    }


    /**
     * Get the lowest y value of the path.
     * 
     * @return The lowest y value of the path.
     * @see #getShape(TSUIData, TSTransform, AffineTransform, boolean)
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     * @see #getRight(TSUIData, TSUIElement)
     */
    @Override
    public double getBottom(TSUIData data, TSUIElement parentElement) {
        double result = Double.MAX_VALUE;

        if (parentElement != this && (parentElement != null || data.getPoints().isEmpty())) // There is no need to deal with child
                                                                                            // elements.
            return result;

        Shape closedShape = getClosedShape(data, null, null);

        double allowance = getLineWidthAllowance(data, true);
        result = closedShape.getBounds2D().getMinY() - allowance;

        return result;
    }


    /**
     * Get the local bounds of the closed curved path shape, widened on each side by the line width allowance.
     * 
     * @return The local bounds of the path, or <code>null</code> if they are not computed for the given element.
     * @param parentElement
     *            the element whose bounds are requested; this element or <code>null</code>.
     * @see #getLeft(TSUIData, TSUIElement)
     * @see #getTop(TSUIData, TSUIElement)
     * @see #getRight(TSUIData, TSUIElement)
     * @see #getBottom(TSUIData, TSUIElement)
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement parentElement) {
        TSConstRect result = null;

        if (parentElement != this && (parentElement != null || data.getPoints().isEmpty())) // There is no need to deal with child
                                                                                            // elements.
            return result;

        Shape closedShape = getClosedShape(data, null, null);

        // Allow for the line width.
        // Note: no transforms are applied here.

        Rectangle2D closedRect = closedShape.getBounds2D();
        double allowance = getLineWidthAllowance(data, true);
        TSRect rect = new TSRect();
        // setBounds takes left, top, right, bottom, with top being the larger y.
        rect.setBounds(closedRect.getMinX() - allowance, closedRect.getMaxY() + allowance, closedRect.getMaxX() + allowance, closedRect.getMinY() - allowance);
        result = rect;

        return result;
    }


    /**
     * Determines if the closed curved path shape intersects with the specified rectangular region. When the path has no
     * points and the owner is an edge, tests whether the region contains the source or target point of the edge.
     * 
     * @param x
     *            The x coordinate of one corner of the area being tested.
     * @param y
     *            The y coordinate of one corner of the area being tested.
     * @param w
     *            The x coordinate of the opposite corner of the area being tested.
     * @param h
     *            The y coordinate of the opposite corner of the area being tested.
     * @param data
     *            {@link TSUIData} object.
     * @return <code>true</code> if the specified region intersects the path, otherwise, <code>false</code>.
     * @param transform
     *            {@link AffineTransform} that applies only to this <code>TSUIElement</code> (not its children).
     * @see #getShape(TSUIData, TSTransform, AffineTransform, boolean)
     */
    @Override
    public boolean intersects(double x, double y, double w, double h, TSUIData data, AffineTransform transform) {

        boolean result = false;

        if (!data.getPoints().isEmpty()) {
            Shape shape = getClosedShape(data, null, transform);

            double allowance = getLineWidthAllowance(data, false);

            // The corners may come in any order, so they are normalised with min and abs. Width
            // and height are kept at least 0.1 so that a point query, where x equals w, still has
            // area; Shape.intersects returns false for an empty rectangle. Example: point (5,5)
            // with allowance 1 tests the rectangle at (4,4) with size 2.1 by 2.1.
            result = shape.intersects(Math.min(x, w) - allowance, 
                    Math.min(h, y) - allowance, 
                    Math.max(0.1, Math.abs(w - x)) + 2.0 * allowance, 
                    Math.max(0.1, Math.abs(h - y)) + 2.0 * allowance);
        }
        else if (data.getOwner() instanceof TSEEdge) {
            // With no points, the path itself cannot be hit, so an edge owner is tested by its two
            // end points instead.
            TSConstRect testRect = new TSConstRect(x, y, w, h);
            TSEEdge edge = (TSEEdge) data.getOwner();
            result = testRect.contains(edge.getLocalSourcePoint()) || testRect.contains(edge.getLocalTargetPoint());
        }

        return result;
    }


    /**
     * Gets the shape corresponding to the closed path, i.e. the curved path that twists back on itself. Returns the shape
     * found by traversing the points specified in {@link TSUIData} followed by the same points in reverse order.
     * 
     * @param data
     *            {@link TSUIData} object that knows where the actual edge is.
     * @param tst
     *            the transform currently used to convert the coordinates to device coordinates, or <code>null</code>.
     * @param transform
     *            the transform applied to each coordinate. Used only if <code>tst</code> is <code>null</code>.
     * @return The shape of the closed path.
     */
    public Shape getClosedShape(TSUIData data, TSTransform tst, AffineTransform transform) {

        // Example: A, B, C becomes A, B, C, C, B, A. The outline runs along the curve and back, so
        // it encloses the line for bounds and hit tests.
        List pointList = new TSArrayList(data.getPoints().size() * 2);

        pointList.addAll(data.getPoints());
        ListCursor cursor = new ListCursor(data.getPoints());

        while (cursor.hasMore()) {
            pointList.add(cursor.previous());
        }

        // A separate data object is used so that the caller's point list is never replaced. End
        // padding is always applied to the closed shape.
        TSUIData data2 = new TSUIData(data.getOwner());

        data2.setPoints(pointList);
        data2.setBounds(data.getBounds());

        // The cast holds because getShape in this class always builds a GeneralPath.
        return (GeneralPath) getShape(data2, tst, transform, true);

    }


    /**
     * Get the element the point <code>(x, y)</code> is over.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param data
     *            {@link TSUIData} object that knows where the actual edge is.
     * @return the element the point <code>(x, y)</code> is over.
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {

        TSUIElement retVal = null;

        // The point is passed as both corners; intersects then expands it to a 0.1 square plus the
        // allowance.
        if (intersects(x, y, x, y, data, null)) {
            retVal = this;
        }

        return retVal;
    }


    /**
     * Return one element whose class or type is the given class and get the element the point <code>(x, y)</code> is over.
     * 
     * @param c
     *            The specified class or type to filter with.
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param data
     *            {@link TSUIData} object that knows where the actual geometric object is.
     * @return The specified <code>Class</code> object the point <code>(x, y)</code> is over.
     */
    @Override
    public TSUIElement getUIElementAt(Class c, double x, double y, TSUIData data) {

        TSUIElement retVal = null;

        // Only an exact class match counts. Subclasses of this element are not matched.
        if (c == TSCurvedPathUIElement.class && getUIElementAt(x, y, data) != null) {
            retVal = this;
        }

        return retVal;
    }


    /**
     * The paint used for drawing the line.
     */
    public static final Color DEFAULT_LINE_COLOR = Color.black;


    @Override
    public Object clone() {
        TSCurvedPathUIElement ret = (TSCurvedPathUIElement) super.clone();
        // The line width transform flag is copied explicitly onto the clone.
        ret.setLineWidthTransformEnabled(getLineWidthTransformEnabled());
        return ret;
    };

}
