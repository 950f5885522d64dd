package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for interactive zooming. They are shared by the drag zoom tool and by mouse wheel
 * zooming, which supplies a factor from its rotation.
 */
public class TSEInteractiveZoomHelper {

    /**
     * Starts from the canvas's current zoom level and world center. The device point is passed on
     * as the point to keep fixed, and a fresh 10 by 10 rect is supplied for centering.
     */
    public static void performZoom(TSSwingCanvas canvas, double zoomFactor, TSConstPoint device, boolean animate) {
        performZoom(canvas, zoomFactor, canvas.getZoomLevel(), canvas.getTransform().getWorldBounds().getCenter(),
                device, new TSRect(-5, -5, 5, 5), animate);
    }

    public static void performZoom(
        TSSwingCanvas canvas,
        double zoomFactor,
        double originalZoomLevel,
        TSConstPoint originalCenter,
        TSConstPoint startPointWorld,
        TSRect newCenterRect,
        boolean animate) {

        // A factor above 1 lowers the zoom level. For example, a level of 2.0 with a factor of 4
        // gives 0.5, before clamping to the preference limits.
        double location = originalZoomLevel / zoomFactor;
        final TSBaseSwingCanvasPreferenceTailor displayOptions =
                new TSBaseSwingCanvasPreferenceTailor(canvas.getPreferenceData());

        //cache for max / min zoom
        double maxZoom = displayOptions.getMaximumZoomLevel();

        //guarantee new location not bigger than max zoom
        if (location >= maxZoom) {
            location = maxZoom;
        } else {
            double minZoom = displayOptions.getMinimumZoomLevel();

        //guarantee new location not smaller than min zoom
            if (location < minZoom) {
                location = minZoom;
            }
        }

        //at the min or max zoom level the zoom level is always set with the second flag on
        if (location > displayOptions.getMinimumZoomLevel() &&
                location < displayOptions.getMaximumZoomLevel()) {
            if (location != originalZoomLevel) {
                canvas.setZoomLevel(location, animate);

                // The center is worked out here only when not animating. For example, a center x
                // of 100, a start x of 40 and a factor of 2 give 40 + 60 * 2 = 160.
                if (!animate) {
                    //keep the start point in place by moving the center accordingly
                    newCenterRect.setCenterX(startPointWorld.getX() + (originalCenter.getX() -
                            startPointWorld.getX()) * zoomFactor);
                    newCenterRect.setCenterY(startPointWorld.getY() + (originalCenter.getY() -
                            startPointWorld.getY()) * zoomFactor);

                    // Only the center of newCenterRect is changed; its extent stays as the caller
                    // made it.
                    canvas.centerRectInCanvas(newCenterRect, true);
                }
            } else {
                // The level is unchanged, so nothing is recentered.
                canvas.setZoomLevel(location, true);
            }
        } else {
            canvas.setZoomLevel(location, true);

        }
    }

    public static double calculateScrollZoomFactor(TSSwingCanvas canvas, int wheelRotation, boolean reverse) {
        // Reversing flips the sign, so the same wheel turn zooms the other way.
        if (reverse) {
            wheelRotation = wheelRotation * (-1);
        }
        // The wheel rotation, scaled by the scrolling preference, is used like a vertical mouse
        // offset.
        return calculateNewFactor(
                canvas,
                (double) wheelRotation * new TSToolPreferenceTailor(canvas.getPreferenceData()).getMouseWheelScrollingFactor());
    }

    /**
    *
    * Calculates exponential zoom factor.
    * @param dy             - vertical mouse offset
    * @return exponential factor for the height of the initial rect
    *
    */
    public static double calculateNewFactor(TSSwingCanvas canvas, double dy) {
        // exp always gives a factor above 0. An offset of 0 gives 1, and opposite offsets give
        // reciprocal factors. For example, with a sensitivity of 100, dy = 100 gives e and dy =
        // -100 gives 1/e. The sensitivity must not be 0; setSensitivity rejects values of 0 or
        // less.
        return Math.exp((dy / new TSViewingToolPreferenceTailor(canvas.getPreferenceData()).getInteractiveZoomSensitivity()));
    }
    
    
    /**
     * Utility method to find the bounding rectangle around a list of objects. The
     * list can contain: nodes, edges, labels, connectors. The method also takes an
     * additional inflation margin value, which will allow the bounding rectangle to be
     * inflated by the margin amount on all four sides.
     * 
     * @param objectsList
     *            list of graphical objects
     * @param inflateMargin
     *            inflate specified number of units on all four sides of the rectangle.
     *            If <0 then deflate.
     * @return TSConstRect with the bounding rectangle for the list of object
     *         specified, or null if the list is empty.
     */
    protected static TSConstRect findBoundingRectangle(
            List objectsList,
            double inflateMargin) {
        TSRect boundingRect = null;
        TSConstRect objectBounds = null;
        Iterator it = null;
                
        // Null and empty lists both give null, so callers must check before using the result.
        if ((objectsList == null) || (objectsList.isEmpty())) {
            return null;
        }
                
        // merge the local bounds of all objects in the list

        it = objectsList.iterator();
        if (it.hasNext()) {
            Object obj = it.next();
                        
            // Every element must be a TSGeometricObject, or the cast throws. The merge grows a new
            // rect, not the first object's bounds.
            boundingRect = new TSRect(((TSGeometricObject) obj).getLocalBounds());
                        
            while (it.hasNext()) {
                obj = it.next();
                objectBounds = ((TSGeometricObject) obj).getLocalBounds();
                boundingRect.merge(objectBounds);
            } // while
        } else {
            return null;
        }
        
        // A negative margin shrinks the rect on all four sides.
        if (inflateMargin != 0) {
            //new TSRect by default has left-bottom, right-top constraints
            boundingRect = new TSRect(boundingRect.getLeft() - inflateMargin, boundingRect.getBottom() - inflateMargin, boundingRect.getRight() + inflateMargin, boundingRect.getTop() + inflateMargin);
        }

        return boundingRect;
    }

    /**
     * Utility method to find the bounding rectangle around a list of objects. The
     * list can contain: nodes, edges, labels, connectors. The method also takes an
     * additional inflation margin value, which will allow the bounding rectangle to be
     * inflated by the margin amount on all four sides.
     * 
     * @param canvas
     *            the canvas that to get the graph manager from for transforming the
     *            displayable labels
     * @param objectsList
     *            list of graphical objects
     * @param inflateMargin
     *            inflate specified number of world units on all four sides of the
     *            rectangle.
     * @return TSConstRect with the bounding rectangle for the list of object specified,
     *         or null if the list is empty.
     */
    public static TSConstRect findBoundingRectangle(
            TSBaseCanvasInterface canvas,
            List objectsList,
            double inflateMargin) {
        final TSConstRect boundingRect = findBoundingRectangle(objectsList, inflateMargin);
        if (boundingRect != null) {
            final TSDGraph graph = canvas.getGraphManager().getMainDisplayGraph();        
            final TSDGraph anchorGraph = graph.getAnchorGraph();

            // The frame margin is added before transforming, and the transform writes into this
            // new rect.
            final TSRect rect = new TSRect(graph.addFrameMargin(boundingRect));

            // An anchor graph that is the main display graph itself is handled like having no
            // anchor graph.
            if (anchorGraph != null && anchorGraph != graph) {
                //transform relative to the anchor graph
                graph.expandedTransformRect(anchorGraph, /*into*/rect);
            } else {
                //transform without a separate anchor graph
                graph.expandedTransformRect(/*into*/rect);
            }
            return rect;
        } else {
            return null;
        }
    }
}
