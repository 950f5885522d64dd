package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * This class represents a UI element that draws a shape defined along with the
 * configuration contained in <code>'data</code>'
 * 
 *
 */
public class TSShapeUIElement extends TSRectangularUIElement {
    /**
     * Constructor for TSShapeUIElement.
     */
    public TSShapeUIElement() {
        super();
    }

    /**
     * Constructor for TSShapeUIElement.
     * 
     * @param name
     *                 its name
     * @param leftTopPoint
     *                 its left top point
     * @param rightBottomPoint
     *                 its right bottom point
     * 
     */
    public TSShapeUIElement(String name, TSUIElementPoint leftTopPoint,
            TSUIElementPoint rightBottomPoint) {
        super(name, leftTopPoint, rightBottomPoint);
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#draw(TSEGraphics,
     *      com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    @Override
    public void draw(TSEGraphics graphics, TSUIData config) {
        // The fill and border share one shape built with the border allowance, and that shape is
        // in device coordinates because the graphics transform is passed.
        TSUIStyle style = TSUIStyleHelper.getStyle(config);
        TSAttributedObject graphObj = config.getOwner();
        TSTransform xform = graphics.getTSTransform();
        Shape clipShape = getShape(config, xform, null, true);
        // The current paint is saved so it can be put back after the border is drawn.
        Paint paint = graphics.getPaint();
        Rectangle2D b = clipShape.getBounds2D();
        graphics.setPaint(
                TSUIStyleHelper.getFillPaint(this, style, graphObj, null,
                        new TSConstRect(b.getMinX(), b.getMaxY(), b.getMaxX(),
                                b.getMinY()),
                        TSPolygonUIElement.DEFAULT_FILL_COLOR));
        graphics.fill(clipShape);
        Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, graphObj,
                xform, 1.0, getLineWidthTransformEnabled(),
                getRoundedBorderEnabled());
        if (lineStroke != null) {
            Stroke oldStroke = graphics.getStroke();
            graphics.setPaint(TSUIStyleHelper.getLinePaint(this, style, graphObj,
                    TSPolygonUIElement.DEFAULT_BORDER_COLOR));
            graphics.setStroke(lineStroke);
            graphics.draw(clipShape);
            graphics.setPaint(paint);
            graphics.setStroke(oldStroke);
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#getLeft(TSUIData,
     *      TSUIElement)
     */
    @Override
    public double getLeft(final TSUIData config, final TSUIElement parent) {
        // Only this element or no parent gets real bounds. Any other parent gets Double.MAX_VALUE
        // for left and bottom and -Double.MAX_VALUE for right and top, so a min or max taken over
        // children ignores this element.
        if (parent == this || parent == null) {
            // Bounds are taken in world coordinates, with no transform and no border allowance.
            return getShape(config, null, null, false).getBounds2D().getMinX();
        } else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#getRight(TSUIData,
     *      TSUIElement)
     */
    @Override
    public double getRight(final TSUIData config, final TSUIElement parent) {
        if (parent == this || parent == null) {
            return getShape(config, null, null, false).getBounds2D().getMaxX();
        } else {
            return -Double.MAX_VALUE;
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#getTop(TSUIData,
     *      TSUIElement)
     */
    @Override
    public double getTop(final TSUIData config, final TSUIElement parent) {
        if (parent == this || parent == null) {
            // Top is the largest y, because world y grows upward here.
            return getShape(config, null, null, false).getBounds2D().getMaxY();
        } else {
            return -Double.MAX_VALUE;
        }
    }

    /**
     *@see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#getBottom(TSUIData,
     *       TSUIElement)
     */
    @Override
    public double getBottom(final TSUIData config, final TSUIElement parent) {
        if (parent == this || parent == null) {
            return getShape(config, null, null, false).getBounds2D().getMinY();
        } else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#getLocalBounds(TSUIData,
     *      TSUIElement)
     */
    @Override
    public TSConstRect getLocalBounds(final TSUIData config,
            final TSUIElement parent) {
        if (parent == this || parent == null) {
            Rectangle2D b = getShape(config, null, null, false).getBounds2D();
            return new TSConstRect(b.getMinX(), b.getMaxY(), b.getMaxX(),
                    b.getMinY());
        } else {
            // Callers asking on behalf of another parent get null rather than a rectangle.
            return null;
        }
    }

    /**
     * Returns whether the specified bounds intersects with this UI
     * element.
     * 
     * @param llx
     *                     the lower left x coordinate.
     * @param lly
     *                     the lower left y coordinate.
     * @param urx
     *                     the upper right x coordinate.
     * @param ury
     *                     the upper right y coordinate.
     * @param config
     *                     The configuration data associated with this
     *                     element containing any local attributes.
     * @return <code>true</code> if the bounds intersects this element;
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean intersects(
            final double llx,
            final double lly,
            final double urx,
            final double ury,
            final TSUIData config,
            final AffineTransform xform) {
        // The corners may arrive in either order, so they are normalized. Width and height are
        // kept at least 0.1 because Shape.intersects treats a zero-size rectangle as empty. With
        // this, a point query such as llx == urx still hits.
        return getShape(config, null, xform, false)
                .intersects(Math.min(llx, urx), Math.min(ury, lly),
                        Math.max(0.1, Math.abs(urx - llx)),
                        Math.max(0.1, Math.abs(ury - lly)));
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#getUIElementAt(Class,
     *      double, double, TSUIData)
     */
    @Override
    public TSUIElement getUIElementAt(Class elementType, double x, double y,
            TSUIData config) {
        // The class check uses ==, so a request for a subclass type never matches this element.
        if (elementType == TSShapeUIElement.class &&
                getUIElementAt(x, y, config) != null) {
            return this;
        } else {
            return null;
        }
    }

    /**
     * Returns the shape of this UI element given the configuration of
     * this UI element.
     * 
     * @param config
     *                 the configuration of this UI element.
     * @return The shape of this UI element
     */
    protected TSShape getShape(final TSUIData config) {
        // For a node that has an expanded node extension, the pre-expand shape is used instead of
        // the node's own shape. Owners that are neither nodes nor connectors give null, and the
        // overload below then returns null as well.
        if (config.getOwner() instanceof TSENode) {
            TSShape shape = ((TSENode) config.getOwner()).getShape();
            // This cast assumes the node's child graph forest edge is always a
            // TSDChildGraphForestEdge.
            TSDChildGraphForestEdge edge = (TSDChildGraphForestEdge) ((TSENode) config
                    .getOwner())
                    .getChildGraphForestEdge();
            if (edge != null &&
                    edge.getExpandedNodeExtension() != null) {
                return edge.getExpandedNodeExtension().getPreExpandShape();
            } else {
                return shape;
            }
        } else if (config.getOwner() instanceof TSEConnector) {
            return ((TSEConnector) config.getOwner()).getShape();
        } else {
            return null;
        }
    }

    /**
     * Returns the shape of this UI element if it is drawn on the specified
     * graphics using the current transform.
     * 
     * @param config
     *                   The configuration of this UI element.
     * @param xform
     *                   The transform representing the current zoom level.
     * @param affine
     *                   The affine transform representing the current scroll
     *                   location.
     * @param includeWidth <code>true</code> if the returned shape should include
     *                   the width of the elements border; <code>false</code>
     *                   otherwise.
     * @return A shape representing the shape of this UI element, or
     *         <code>null</code> if the owner's shape is not supported.
     */
    protected Shape getShape(
            final TSUIData config,
            final TSTransform xform,
            final AffineTransform affine,
            final boolean includeWidth) {
        TSConstRect r = config.getBounds();
        TSShape s = getShape(config);
        TSConstRect rect;
        // The border allowance w is applied inward on every side, with y upward. For example,
        // bounds from 0 to 100 with w = 2 give 2 to 98 on both axes.
        if (includeWidth) {
            double w = getBorderWidthAllowance(config, false);
            rect = new TSConstRect(
                    getLeftTopPoint().getX(r) + w,
                    getLeftTopPoint().getY(r) - w,
                    getRightBottomPoint().getX(r) - w,
                    getRightBottomPoint().getY(r) + w);
        } else {
            rect = new TSConstRect(
                    getLeftTopPoint().getX(r),
                    getLeftTopPoint().getY(r),
                    getRightBottomPoint().getX(r),
                    getRightBottomPoint().getY(r));
        }

        // The shape is returned as null when the owner's shape is not a rect, oval or polygon.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
        Shape clipShape = null;
        if (s instanceof TSRectShape) {
            // The corners are bottom-left, top-left, top-right, bottom-right. They are built as a
            // path rather than a Rectangle2D so that an affine transform with rotation still gives
            // the correct outline.
            double[] points = new double[8];
            points[0] = rect.getLeft();
            points[1] = rect.getBottom();
            points[2] = rect.getLeft();
            points[3] = rect.getTop();
            points[4] = rect.getRight();
            points[5] = rect.getTop();
            points[6] = rect.getRight();
            points[7] = rect.getBottom();
            transformPoints(points, xform, affine, 4);
            path.moveTo((float) points[0], (float) points[1]);
            path.lineTo((float) points[2], (float) points[3]);
            path.lineTo((float) points[4], (float) points[5]);
            path.lineTo((float) points[6], (float) points[7]);
            path.closePath();

            clipShape = path;
        } else if (s instanceof TSOvalShape) {
            double[] points = new double[4];
            points[0] = rect.getLeft();
            points[1] = rect.getBottom();
            points[2] = rect.getRight();
            points[3] = rect.getTop();
            transformPoints(points, xform, affine, 2);

            // min and abs keep the ellipse width and height positive after a transform flips y.
            clipShape = new Ellipse2D.Double(
                    Math.min(points[0], points[2]),
                    Math.min(points[1], points[3]),
                    Math.abs(points[0] - points[2]),
                    Math.abs(points[1] - points[3]));
        } else if (s instanceof TSPolygonShape) {
            TSPolygonShape ps = (TSPolygonShape) s;
            double width = rect.getWidth();
            double height = rect.getHeight();
            double x0 = rect.getLeft();
            double y0 = rect.getBottom();
            // Polygon points are scaled from a 0..100 space onto the rectangle, measured from its
            // bottom-left. For example, with width 40 a point x = 50 lands at x0 + 20.
            double xScale = width / 100.0;
            double yScale = height / 100.0;
            double[] point = new double[2];
            int count = 0;
            for (TSConstPoint p : (List<TSConstPoint>) ps.points()) {
                point[0] = x0 + xScale * p.getX();
                point[1] = y0 + yScale * p.getY();
                transformPoints(point, xform, affine, 1);

                // The first vertex starts the path. A polygon with no points leaves the path empty
                // and unclosed.
                if (count == 0) {
                    path.moveTo((float) point[0], (float) point[1]);
                } else {
                    path.lineTo((float) point[0], (float) point[1]);
                }

                count++;
            }
            if (count > 0) {
                path.closePath();
            }

            clipShape = path;
        }

        return clipShape;
    }

    /**
     * Transforms the specified array of points from world coordinates to device
     * coordinates using either the specified transform or affine transform.
     * 
     * @param points
     *                  The array of points to transform. !NOTE! The result will
     *                  be stored in the specified array of points.
     * @param xform
     *                  The current zoom level of the diagram.
     * @param affine
     *                  The current scroll location of the diagram.
     * @param numPoints
     *                  The number of points of type double.
     */
    protected void transformPoints(
            double[] points,
            TSTransform xform,
            AffineTransform affine,
            int numPoints) {
        // The TSTransform takes precedence over the affine. When both are null, the coordinates
        // stay in world units. numPoints counts x,y pairs, so the array must hold at least 2 *
        // numPoints values.
        if (xform != null) {
            for (int i = 0; i < numPoints * 2; i += 2) {
                points[i] = xform.xToDevice(points[i]);
                points[i + 1] = xform.yToDevice(points[i + 1]);
            }
        } else if (affine != null) {
            affine.transform(points, 0, points, 0, numPoints);
        }
    }

    private static final long serialVersionUID = 1L;
}
