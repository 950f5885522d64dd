package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * A UI element for closed curved shapes. Similar to the curved path except for the fact that the curve is closed.
 */
public class TSCurvedPolygonUIElement extends TSPolygonUIElement {

    private static final long serialVersionUID = 1L;


    /**
     * Create an uninitialized object with no name.
     */
    public TSCurvedPolygonUIElement() {
        super();
    }


    /**
     * Create an uninitialized object with a given name.
     * 
     * @param name
     *        The name of the new object.
     */
    public TSCurvedPolygonUIElement(String name) {
        super(name);
    }


    /**
     * Get the shape representing the curved polygon. This shape is an instance of <code>java.awt.geom.GeneralPath</code>.
     * 
     * @param data
     *        the object containing the bounds.
     * @param tst
     *        the transform currently used.
     * @param transform
     *        the transform applied to each coordinate.
     * @param modifyEndPoints
     *        <code>true</code> to shrink the bounds by the border width allowance before building the shape; otherwise,
     *        <code>false</code>
     * @return The shape representing the curved polygon.
     */
    @Override
    protected Shape getShape(TSUIData data, TSTransform tst, AffineTransform transform, boolean modifyEndPoints) {

        // Get the bounds of the shape, shrunk by the border width allowance if requested.
        TSConstRect bounds = data.getBounds();
        // The bounds are shrunk inward on every side. Top is the larger y, so the allowance is
        // subtracted from top and added to bottom.
        if (modifyEndPoints) {
            double allowance = getBorderWidthAllowance(data, false);
            bounds = new TSConstRect(bounds.getLeft() + allowance, bounds.getTop() - allowance, bounds.getRight() - allowance, bounds.getBottom() + allowance);
        }

        // At least two points are required, because get(1) is read below. The list is also
        // appended to, so it must be modifiable.
        List l = getPoints(bounds);

        double[] coords = new double[6];

        // Start point.
        TSConstPoint point0 = (TSConstPoint) l.get(0);
        TSConstPoint point1 = (TSConstPoint) l.get(1);
        // The outline starts at the midpoint of the first edge, not at a vertex, so the final
        // curve can close smoothly there.
        coords[0] = (point0.getX() + point1.getX()) / 2;
        coords[1] = (point0.getY() + point1.getY()) / 2;
        transformPoints(coords, tst, transform, 1);

        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, l.size());
        path.moveTo((float) coords[0], (float) coords[1]);
        // The first two points are repeated at the end so that every vertex, including the first,
        // becomes a control point. Example: four corners become six entries, which gives four
        // curves.
        l.add(point0);
        l.add(point1);

        for (int i = 2; i < l.size(); i++) {
            point0 = (TSConstPoint) l.get(i - 2);
            point1 = (TSConstPoint) l.get(i - 1);
            TSConstPoint point2 = (TSConstPoint) l.get(i);

            coords[0] = (point0.getX() + point1.getX()) / 2;
            coords[1] = (point0.getY() + point1.getY()) / 2;
            coords[2] = point1.getX();
            coords[3] = point1.getY();
            coords[4] = (point1.getX() + point2.getX()) / 2;
            coords[5] = (point1.getY() + point2.getY()) / 2;

            // All three points of the curve are transformed together, each in the same way as the
            // start point.
            transformPoints(coords, tst, transform, 3);
            path.curveTo((float) coords[0], (float) coords[1], (float) coords[2], (float) coords[3], (float) coords[4], (float) coords[5]);
        }

        if (l.size() > 0) {
            path.closePath();
        }

        return path;
    }
}
