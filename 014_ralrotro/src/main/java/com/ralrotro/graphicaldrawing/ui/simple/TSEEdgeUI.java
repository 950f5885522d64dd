package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A user interface class representing a simple edge, extending from the
 * base/abstract edge user interface implementation.
 */
public abstract class TSEEdgeUI extends TSEObjectUI
        implements TSEdgeUI {

    /**
     * Resets certain properties of the edge.
     */
    @Override
    public void reset() {
        super.reset();

        // Every setter here fires its own change event, except the highlighted color.
        setArrowWidth(getDefaultArrowWidth());
        setArrowHeight(getDefaultArrowHeight());
        setArrowType(getDefaultArrowType());
        setLineColor(getDefaultLineColor());
        setHighlightedColor(getDefaultHighlightedColor());
        setBendWidth(getDefaultBendWidth());
        setBendHeight(getDefaultBendHeight());
        setAntiAliasingEnabled(getDefaultAntialiasingEnabled());
    }

    /**
     * Copies certain properties, from the specified object user interface.
     *
     * @param object A user interface to copy properties from.
     */
    @Override
    public void copy(TSEObjectUI object) {
        super.copy(object);
        // The source must be a TSEEdgeUI; any other UI fails this cast after super.copy has
        // already run.
        TSEEdgeUI edgeObject = ((TSEEdgeUI) object);

        setArrowWidth(edgeObject.getArrowWidth());
        setArrowHeight(edgeObject.getArrowHeight());
        setArrowType(edgeObject.getArrowType());
        setLineColor(edgeObject.getLineColor());
        setHighlightedColor(edgeObject.getHighlightedColor());
        setBendWidth(edgeObject.getBendWidth());
        setBendHeight(edgeObject.getBendHeight());
        setAntiAliasingEnabled(edgeObject.isAntiAliasingEnabled());
    }

    /**
     * Draws the edge with the given graphics, using values specific to this
     * user interface implementation.
     *
     * @param graphics The graphics to draw the object.
     */
    public void draw(TSEGraphics graphics) {
        // The highlight color replaces the line color for both the path and the bend drawing that
        // follow.
        if (getOwnerEdge().isHighlighted()) {
            graphics.setColor(getHighlightedColor());
        } else {
            graphics.setColor(getLineColor());
        }
        drawPath(graphics);
        drawPathNodes(graphics);
    }

    /**
     * Draws an indication of the object being selected.
     *
     * @param graphics The graphics to draw the selection.
     */
    @Override
    public void drawSelected(TSEGraphics graphics) {
        // The selection pass redraws the full path, including arrows, in the selected color before
        // marking the bends.
        graphics.setColor(getSelectedColor());
        drawPath(graphics);
        drawPathNodesSelected(graphics);
    }

    /**
     * Draws the path of the edge using default parameters.
     *
     * @param graphics The graphics to draw the path.
     */
    public void drawPath(TSEGraphics graphics) {
        drawPath(graphics, true, true, false);
    }


    /**
     * Converts the graphics used to draw a segment of the edge. This
     * implementation returns the given graphics unchanged.
     * @param graphics The graphics to draw the object.
     * @return the converted graphics.
     */
    public TSEGraphics convertGraphics(TSEGraphics graphics) {
        return graphics;
    }

    /**
     * Draws the path of the edge using the specified parameters.
     *
     * @param graphics        The graphics to draw the path.
     * @param drawArrows      The flag indicating if it draws arrows.
     * @param drawArrowsLines The flag indicating if it draws arrows lines.
     * @param adjustForArrows The flag indicating if it adjusts for arrows.
     */
    public void drawPath(TSEGraphics graphics, boolean drawArrows,
                         boolean drawArrowsLines, boolean adjustForArrows) {
        // Remembers the graphics anti-aliasing state so it can be restored after all segments are
        // drawn.
        Object oldAntialiasing = setAntiAliasing(graphics, isAntiAliasingEnabled());

        ((TSENode) getOwnerEdge().getSourceNode()).setCheckVisualCues(false);
        ((TSENode) getOwnerEdge().getTargetNode()).setCheckVisualCues(false);
        TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();
        ((TSENode) getOwnerEdge().getSourceNode()).setCheckVisualCues(true);
        ((TSENode) getOwnerEdge().getTargetNode()).setCheckVisualCues(true);

        // When either end has no drawable path edge, nothing is drawn, but anti-aliasing is still
        // restored below.
        if (firstDrawablePEdge != null && lastDrawablePEdge != null) {
            TSPEdge firstEdgeForArrow = firstDrawablePEdge;
            TSPEdge lastEdgeForArrow = lastDrawablePEdge;

            if (!getOwnerEdge().isStraight()) {
                // If an end segment is not longer than the arrow, the arrow
                // is drawn on the next (or previous) segment instead.
                if (adjustForArrows) {
                    if (firstDrawablePEdge.length() <= getArrowHeight()) {
                    	TSGNode targetNode = (TSGNode)firstDrawablePEdge.getTargetNode();
                    	if (targetNode.isPathNode()) {
	                        try {
	                        	firstEdgeForArrow = ((TSPNode)targetNode).getOutEdge();
	                        } catch (NoSuchElementException e) {
	                            firstEdgeForArrow = null;
	                        }
                    	}
	                }
                    if (lastDrawablePEdge.length() <= getArrowHeight()) {
                    	TSGNode sourceNode = (TSGNode)lastDrawablePEdge.getSourceNode();
                    	if (sourceNode.isPathNode()) {
	                    	try {
	                			lastEdgeForArrow = ((TSPNode)sourceNode).getInEdge();
	                        } catch (NoSuchElementException e) {
	                        	lastEdgeForArrow = null;
	                        }
                    	}
                    }
                }

                // Draw only the segments from the first to the last drawable
                // path edge.
                boolean started = false;
                // Segments before the first drawable path edge are skipped. The loop stops at the
                // last one, so hidden end segments are never drawn. If the first drawable edge is
                // never met, nothing is drawn.
                for (Iterator iterator = getOwnerEdge().pathIterator();
                        iterator.hasNext();) {
                    TSPEdge pEdge = (TSPEdge) iterator.next();

                    boolean isFirst = (pEdge == firstDrawablePEdge);
                    boolean isLast = (pEdge == lastDrawablePEdge);

                    if (isFirst) {
                        started = true;
                    }

                    if (started) {
                    	drawPathSegment(graphics, drawArrows, drawArrowsLines, pEdge, isFirst, isLast, firstEdgeForArrow, lastEdgeForArrow);
                    }

                    if (isLast) {
                        break;
                    }
                }
            } else {
            	// A straight edge is drawn as its single source edge. That one segment is both
            	// first and last, so both ends are clipped and both arrows may go on it.
            	TSPEdge pEdge = getOwnerEdge().getSourceEdge();
                drawPathSegment(graphics, drawArrows, drawArrowsLines, pEdge, true, true, pEdge, pEdge);
            }
        }
        resetAntiAliasing(graphics, oldAntialiasing);
    }

    /**
     * Draws one path segment. Ends marked first or last are taken from the edge's clipping points
     * at the node borders instead of the path points. An arrow is drawn only if this segment is
     * the chosen arrow edge and the type has the matching bit set.
     */
    void drawPathSegment(TSEGraphics graphics, boolean drawArrows, boolean drawArrowsLines, TSPEdge pEdge,
                         boolean isFirst, boolean isLast, TSPEdge firstArrowEdge, TSPEdge lastArrowEdge) {
    	// Arrow types are bit flags. SOURCE_ARROW is 1 and TARGET_ARROW is 2, so
    	// SOURCE_AND_TARGET_ARROW (3) sets both bits and NO_ARROW (0) sets neither.
    	boolean drawSourceArrow = (pEdge == firstArrowEdge)
                    && ((getArrowType() & SOURCE_ARROW) != 0);
        boolean drawTargetArrow = (pEdge == lastArrowEdge)
                    && ((getArrowType() & TARGET_ARROW) != 0);

        TSConstPoint p1 = isFirst ? getOwnerEdge().getLocalSourceClippingPoint()
                                  : pEdge.getLocalSourcePoint();
        TSConstPoint p2 = isLast ? getOwnerEdge().getLocalTargetClippingPoint()
                                 : pEdge.getLocalTargetPoint();

        // drawLineWithArrow is used only when a head is needed. The drawArrows and drawArrowsLines
        // flags still decide whether that head is filled or outlined.
        if (drawSourceArrow || drawTargetArrow) {
            drawLineWithArrow(graphics, p1.getX(), p1.getY(), p2.getX(), p2.getY(),
                              drawSourceArrow, drawTargetArrow, drawArrows, drawArrowsLines);
        } else {
            graphics.drawLine(p1, p2);
        }
    }

    /**
     * Draws the a line from <code>(x1, y1)</code> to <code>(x2, y2)</code>,
     * using the specified graphics context, with arrows based specified
     * parameters.
     *
     * @param graphics                  The graphics to draw the line.
     * @param x1                        The X-coordinate of the start of the line.
     * @param y1                        The Y-coordinate of the start of the line.
     * @param x2                        The X-coordinate of the end of the line.
     * @param y2                        The Y-coordinate of the end of the line.
     * @param drawSourceArrowHead       A flag to draw the source arrow head.
     * @param drawTargetArrowHead       A flag to draw the target arrow head.
     * @param drawArrowHeadsPolygons    A flag to draw the arrow head polygons.
     * @param drawArrowHeadsLines       A flage to draw the arrow head lines.
     */
    public void drawLineWithArrow(TSEGraphics graphics, double x1, double y1,
                                  double x2, double y2, boolean drawSourceArrowHead,
                                  boolean drawTargetArrowHead,
                                  boolean drawArrowHeadsPolygons,
                                  boolean drawArrowHeadsLines) {
        TSTransform transform = graphics.getTSTransform();

        // Offsets are measured in device units, so each world delta is scaled by the magnitude of
        // the transform's scale. The sign is dropped because the device coordinates below already
        // carry the direction.
        float delX = (float) ((x2 - x1) * Math.abs(transform.getScaleX()));
        float delY = (float) ((y2 - y1) * Math.abs(transform.getScaleY()));
        float edgeLength = (float) Math.sqrt(delX * delX + delY * delY);

        // A zero-length line gets no arrowhead and no line at all, because the unit direction
        // below would divide by zero.
        if (edgeLength == 0) {
            return;
        }

        int deviceX1 = transform.xToDevice(x1);
        int deviceY1 = transform.yToDevice(y1);
        int deviceX2 = transform.xToDevice(x2);
        int deviceY2 = transform.yToDevice(y2);

        // Half the arrow width in device pixels. When it is under half a pixel the head would not
        // show, so a plain line is drawn and both head flags are ignored.
        float arrowHeadWidth = transform.widthToDevice(getArrowWidth()) / 2;
        if(arrowHeadWidth < 0.5f) {
          graphics.drawLine(deviceX1, deviceY1, deviceX2, deviceY2);
          return;
        }
        float arrowHeadHeight = transform.heightToDevice(getArrowHeight());

        // (dx, dy) is the unit direction from source to target in device scale.
        float dx = delX / edgeLength;
        float dy = delY / edgeLength;

        // ahw/ahh run along the line for one arrow height. ahcx/ahcy run across it for half the
        // arrow width. Example: scale 1, line (0,0) to (10,0), 6x6 arrow, and a transform that
        // maps 6 to 6 pixels. Then dx=1, dy=0, ahw=6, ahh=0, ahcx=0, ahcy=3.
        float ahw = arrowHeadHeight * dx;
        float ahh = arrowHeadHeight * dy;
        float ahcx = arrowHeadWidth * dy;
        float ahcy = arrowHeadWidth * dx;

        Polygon arrowPolygonSource = null;
        Polygon arrowPolygonTarget = null;

        if (drawSourceArrowHead) {
            arrowPolygonSource = new Polygon();

            // The source head is a triangle: its tip is at the line start, and its base lies one
            // arrow height inward. In the example above the base corners are (x1+6, y1-3) and
            // (x1+6, y1+3). Y offsets are subtracted because world y grows upward here, as getTop
            // shows, while device y does not.
            arrowPolygonSource.addPoint(deviceX1, deviceY1);
            arrowPolygonSource.addPoint(deviceX1 + (int) (ahw - ahcx),
                deviceY1 - (int) (ahh + ahcy));
            arrowPolygonSource.addPoint(deviceX1 + (int) (ahw + ahcx),
                deviceY1 - (int) (ahh - ahcy));

            // The drawn line starts at the middle of the head's base, so it does not run through
            // the tip. Casts truncate to whole pixels.
            deviceX1 += (int) ahw;
            deviceY1 -= (int) ahh;
        }

        if (drawTargetArrowHead) {
            arrowPolygonTarget = new Polygon();

            // The target head mirrors the source head: it is built from the line end and pointed
            // back toward the source.
            arrowPolygonTarget.addPoint(deviceX2, deviceY2);
            arrowPolygonTarget.addPoint(deviceX2 - (int) (ahw - ahcx),
                deviceY2 + (int) (ahh + ahcy));
            arrowPolygonTarget.addPoint(deviceX2 - (int) (ahw + ahcx),
                deviceY2 + (int) (ahh - ahcy));

            deviceX2 -= (int) ahw;
            deviceY2 += (int) ahh;
        }

        // Heads are filled only when half their width is over 1.5 pixels. Outlines below are drawn
        // at any width that reached this point.
        if (drawArrowHeadsPolygons && arrowHeadWidth > 1.5f) {
            if (arrowPolygonSource != null) {
                graphics.fillPolygon(arrowPolygonSource);
            }

            if (arrowPolygonTarget != null) {
                graphics.fillPolygon(arrowPolygonTarget);
            }
        }

        if (drawArrowHeadsLines) {
            if (arrowPolygonSource != null) {
                graphics.drawPolygon(arrowPolygonSource);
            }

            if (arrowPolygonTarget != null) {
                graphics.drawPolygon(arrowPolygonTarget);
            }
        }

        graphics.drawLine(deviceX1, deviceY1, deviceX2, deviceY2);
    }


    /**
     * Draws the selected bend points (this'ill draw the selection).
     *
     * @param graphics The graphics context to draw the bend points.
     */
    public void drawPathNodesSelected(TSEGraphics graphics) {
        // Walks the drawable path from its first edge forward. The target node of each edge before
        // the last is a bend, and each gets a bend-sized selection mark at its local center. A
        // missing out edge ends the walk.
        TSPEdge firstDrawablePEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastDrawablePEdge = getOwnerEdge().getLastDrawablePEdge();

        while (firstDrawablePEdge != null && lastDrawablePEdge != null
                && firstDrawablePEdge != lastDrawablePEdge) {
            TSPNode pNode = (TSPNode) firstDrawablePEdge.getTargetNode();
            TSConstPoint p = pNode.getLocalCenter();

            drawPathNodeSelected(graphics, pNode,
                                 new TSConstRect(
                                         p.getX() - getBendWidth() / 2.0,
                                         p.getY() + getBendHeight() / 2.0,
                                         p.getX() + getBendWidth() / 2.0,
                                         p.getY() - getBendHeight() / 2.0));
            try {
                firstDrawablePEdge = ((TSPNode) firstDrawablePEdge.getTargetNode())
                        .getOutEdge();
            } catch (NoSuchElementException nsee) {
            	firstDrawablePEdge = null;
            }
        }
    }

    /**
     * Draws the bend points of the edge. Each bend point is drawn by
     * drawPathNode, which inheriting edge user interfaces should override if
     * path nodes are to be drawn.
     *
     * @param graphics The graphics context to draw the bend points.
     */
    public void drawPathNodes(TSEGraphics graphics) {
        // Same forward walk as drawPathNodesSelected, but each bend goes to drawPathNode, which
        // draws nothing unless a subclass overrides it.
        TSPEdge pedge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge plastEdge = getOwnerEdge().getLastDrawablePEdge();
        while (pedge != null && plastEdge != null && pedge != plastEdge) {
        	TSNode node = pedge.getTargetNode();
        	// If a non-path node (or null) appears before the last drawable edge, it is logged at
        	// level 3 and the walk stops instead of failing on the cast.
        	if (node instanceof  TSPNode) {
            TSPNode pNode = (TSPNode) pedge.getTargetNode();
            TSConstPoint p = pNode.getLocalCenter();

            drawPathNode(graphics, pNode,
                         new TSConstRect(
                                 p.getX() - getBendWidth() / 2.0,
                                 p.getY() + getBendHeight() / 2.0,
                                 p.getX() + getBendWidth() / 2.0,
                                 p.getY() - getBendHeight() / 2.0));
            try {
                pedge = ((TSPNode) pedge.getTargetNode()).getOutEdge();
            } catch (NoSuchElementException nsee) {
            	pedge = null;
            } catch (NullPointerException npe) {
            	pedge = null;
            }
        	} else {
        		TSSystem.println("Path node expected:" + ((node != null) ? node.getClass().getSimpleName() : "null"), TSSystem.DEBUG_DEBUG);
        		pedge = null;
        	}
        }
    }

    /**
     * Draws a path node with the specified region.
     *
     * @param graphics The graphics to draw the path node.
     * @param node     The path node to draw.
     * @param region   The region to draw within.
     */
    protected void drawPathNode(TSEGraphics graphics, TSPNode node, TSConstRect region) {
    }


    /**
     * Draws a selected path node with the specified region.
     *
     * @param graphics The graphics to draw the selection.
     * @param node     The path node to draw.
     * @param region   The region to draw within.
     */
    protected void drawPathNodeSelected(TSEGraphics graphics, TSPNode node, TSConstRect region) {
        graphics.fillOval(region);
    }


    /**
     * Gets the current left-most boundary coordinate of the object.
     *
     * @return The left-most boundary coordinate of the object.
     */
    @Override
    public double getLeft() {
        // Every side is widened by the larger arrow dimension, because an arrowhead can stick out
        // from the path in any direction. The same margin is used in getRight, getTop, getBottom
        // and getBounds.
        double offset = (getArrowWidth() > getArrowHeight()) ?
                        getArrowWidth() : getArrowHeight();

        // Bends are drawn larger than the path point, so each bend center is pushed out by half
        // the bend width. Example: a 5-wide bend at x=10 with 6x6 arrows gives at most 10 - 2.5 -
        // 6 = 1.5.
        double semiWidth = getOwnerEdge().getLocalLeft();
        for (Iterator iterator = getOwnerEdge().bendIterator(); iterator.hasNext();) {
            TSPNode node = (TSPNode) iterator.next();
            double x = node.getLocalCenterX();
            x -= getBendWidth() / 2.0;
            if (x < semiWidth) {
                semiWidth = x;
            }
        }

        return semiWidth - offset;
    }

    /**
     * Gets the current right-most boundary coordinate of the object.
     *
     * @return The right-most boundary coordinate of the object.
     */
    @Override
    public double getRight() {
        double offset = (getArrowWidth() > getArrowHeight()) ?
                        getArrowWidth() : getArrowHeight();

        double semiWidth = getOwnerEdge().getLocalRight();
        for (Iterator iterator = getOwnerEdge().bendIterator(); iterator.hasNext();) {
            TSPNode node = (TSPNode) iterator.next();
            double x = node.getLocalCenterX();
            x += getBendWidth() / 2.0;
            if (x > semiWidth) {
                semiWidth = x;
            }
        }

        return semiWidth + offset;
    }

    /**
     * Gets the current top-most boundary coordinate of the object.
     *
     * @return The top-most boundary coordinate of the object.
     */
    @Override
    public double getTop() {
        double offset = (getArrowWidth() > getArrowHeight()) ?
                        getArrowWidth() : getArrowHeight();

        // World y grows upward here, so top is the maximum y plus half the bend height.
        double semiHeight = getOwnerEdge().getLocalTop();
        for (Iterator iterator = getOwnerEdge().bendIterator(); iterator.hasNext();) {
            TSPNode node = (TSPNode) iterator.next();
            double y = node.getLocalCenterY();
            y += getBendHeight() / 2.0;
            if (y > semiHeight) {
                semiHeight = y;
            }
        }

        return semiHeight + offset;
    }

    /**
     * Gets the current bottom-most boundary coordinate of the object.
     *
     * @return The bottom-most boundary coordinate of the object.
     */
    @Override
    public double getBottom() {
        double offset = (getArrowWidth() > getArrowHeight()) ?
                        getArrowWidth() : getArrowHeight();

        double semiHeight = getOwnerEdge().getLocalBottom();
        for (Iterator iterator = getOwnerEdge().bendIterator(); iterator.hasNext();) {
            TSPNode node = (TSPNode) iterator.next();
            double y = node.getLocalCenterY();
            y -= getBendHeight() / 2.0;
            if (y < semiHeight) {
                semiHeight = y;
            }
        }

        return semiHeight - offset;
    }

    /**
     * Gets the smallest rectangular region for the object.
     *
     * @return The smallest rectangular boundary region for the object.
     */
    @Override
    public TSConstRect getBounds() {
        double offset = (getArrowWidth() > getArrowHeight()) ?
                        getArrowWidth() : getArrowHeight();

        // When getLocalBounds returns a TSRect, that same object is widened in place and returned.
        // It is not copied.
        TSConstRect bounds = getOwnerEdge().getLocalBounds();

        TSRect mergedBounds;
        if (bounds instanceof TSRect) {
            mergedBounds = (TSRect) bounds;
        } else {
            mergedBounds = new TSRect(bounds);
        }

        // Each bend adds its full bend box to the bounds before the arrow margin is added on all
        // four sides.
        if (getOwnerEdge().numberOfPathNodes() > 0) {
            for (Iterator iterator = getOwnerEdge().bendIterator(); iterator.hasNext();) {
                TSPNode node = (TSPNode) iterator.next();
                TSConstPoint p = node.getLocalCenter();
                mergedBounds.merge(p.getX() - getBendWidth() / 2.0,
                                   p.getY() + getBendHeight() / 2.0,
                                   p.getX() + getBendWidth() / 2.0,
                                   p.getY() - getBendHeight() / 2.0);
            }
        }

        mergedBounds.setLeft(mergedBounds.getLeft() - offset);
        mergedBounds.setBottom(mergedBounds.getBottom() - offset);
        mergedBounds.setRight(mergedBounds.getRight() + offset);
        mergedBounds.setTop(mergedBounds.getTop() + offset);

        return mergedBounds;
    }

    /**
     * Determines if the specified rectangular area intersects this user
     * interface implementation.
     *
     * @param x0 The minimum X-coordinate of the area.
     * @param y0 The minimum Y-coordinate of the area.
     * @param x1 The maximum X-coordinate of the area.
     * @param y1 The maximum Y-coordinate of the area.
     * @return <code>true</code> if the area specified intersects this user
     *         interface implementation; <code>false</code> otherwise.
     */
    @Override
    public boolean intersects(double x0, double y0, double x1, double y1) {

        // Tests the source edge first. Then, for each bend until the target edge, it tests the
        // bend against an area grown by half the bend size, followed by the bend's out edge. An
        // edge with no source edge never intersects.
        TSPEdge edge = getOwnerEdge().getSourceEdge();

        double bgWidth = getBendWidth() / 2.0;
        double bgHeight = getBendHeight() / 2.0;

        if (edge != null && edge.locallyIntersects(x0, y0, x1, y1)) {
            return true;
        }

        while (edge != null && edge != getOwnerEdge().getTargetEdge()) {
            TSPNode node = (TSPNode) edge.getTargetNode();
            try {
                edge = node.getOutEdge();
            } catch (NoSuchElementException nsee) {
                edge = null;
            }

            // Growing the query area by half the bend size makes the whole drawn bend box
            // hit-testable, not just the node itself.
            if (node.locallyIntersects(x0 - bgWidth, y0 - bgHeight,
                                  x1 + bgWidth, y1 + bgHeight)) {
                return true;
            }

            if (edge != null && edge.locallyIntersects(x0, y0, x1, y1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the invalid region incurred by this user interface implementation in
     * device coordinates.
     *
     * @param transform    The associated transform.
     * @param elementLevel The element level.
     * @return The region incurred by this user interface implementation.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform elementLevel) {
        // Without an element level the region is an empty rectangle. Otherwise the bounds, which
        // include bends and the arrow margin, are mapped through it.
        return elementLevel != null ?
               elementLevel.getTransformedRect(getBounds()) :
               new TSConstRect();
    }

    /**
     * Gets the invalid region including labels incurred by this user interface
     * implementation in device coordinates.
     *
     * @param transform     The associated transform.
     * @param elementLevel  The element level.
     * @param includeLabels A flag indicating if labels should be included.
     * @return The region incurred by this user interface implementation.
     */
    @Override
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform elementLevel,
                                     boolean includeLabels) {
        TSRect result;
        TSConstRect invRegion = getInvalidRegion(transform, elementLevel);
        if (invRegion instanceof TSRect) {
            result = (TSRect) invRegion;
        } else {
            result = new TSRect(invRegion);
        }
        if (includeLabels) {
            if (getOwnerEdge().numberOfLabels() > 0) {
                Iterator i = getOwnerEdge().labels().iterator();
                // A copy is merged into, so the rectangle returned by the narrower
                // getInvalidRegion is not widened by the labels.
                result = new TSRect(result);
                while (i.hasNext()) {
                    TSEObject elem = (TSEObject) i.next();
                    TSEObjectUI ui = (TSEObjectUI) elem.getUI();
                    // Labels that have no UI add nothing to the region.
                    if (ui != null) {
                        result.merge(ui.getInvalidRegion(transform, elementLevel));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Determines if the specified invalid region intersects this user interface
     * implementation. A flag indicates whether labels should be included.
     *
     * @param invalidRegion The invalid region to intersect.
     * @param transform     The transform used.
     * @param elementLevel  The element level on which the intersection is based.
     * @param includeLabels The flag indicating whether labels are included.
     */
    @Override
    public boolean invalidRegionIntersects(TSConstRect invalidRegion,
                                           TSTransform transform,
                                           TSExpTransform elementLevel,
                                           boolean includeLabels) {
        // Intersection is tested against the label-inclusive region only when includeLabels is
        // set.
        return getInvalidRegion(transform, elementLevel, includeLabels).intersects(invalidRegion);
    }

    /**
     * Gets the bend point at the specified location. If no bend point exist
     * at the specified location, then <code>null</code> is returned.
     *
     * @param p         The X and Y coordinate of the point.
     * @param tolerance The tolerance used when determining if a bend point is
     *                  at the specified location.
     * @return The bend point at the specified location or <code>null</code> if
     *         no bend point is at the specified location.
     */
    public TSPNode getPathNodeAt(TSConstPoint p, double tolerance) {
        // Returns null when there is no owner edge, no drawable path, or no bend within tolerance.
        TSPNode nodeToReturn = null;

        if (getOwnerEdge() != null) {
            TSPEdge pLastEdge = getOwnerEdge().getLastDrawablePEdge();
            TSPEdge pFirstEdge = getOwnerEdge().getFirstDrawablePEdge();

            // The hit box is half the bend size plus the tolerance on each side. Example: bend
            // width 5 and tolerance 2 give 4.5 on either side of p.
            double width = (getBendWidth() / 2.0) + tolerance;
            double height = (getBendHeight() / 2.0) + tolerance;

            // Walks backward from the last drawable edge and tests each edge's source bend. When
            // bends overlap, the one nearest the target wins. The walk ends on reaching the first
            // drawable edge, so end nodes are never tested.
            while (pLastEdge != null && pFirstEdge != null &&
                    pLastEdge != pFirstEdge && nodeToReturn == null) {
                TSPNode node = (TSPNode) pLastEdge.getSourceNode();
                if (node.intersects(p.getX() - width,
                                    p.getY() - height,
                                    p.getX() + width,
                                    p.getY() + height)) {
                    nodeToReturn = node;
                }
                try {
                    pLastEdge = node.getInEdge();
                } catch (NoSuchElementException nsee) {
                    pLastEdge = null;
                }
            }
        }

        return nodeToReturn;
    }

    /**
     * Gets the current color of the edge.
     *
     * @return The edge color.
     */
    public TSEColor getLineColor() {
        return lineColor;
    }

    /**
     * Sets the color of the edge and fires a line color changed event from
     * this object.
     *
     * @param color The new edge color.
     */
    public void setLineColor(TSEColor color) {
        // Listeners receive the old and new color, even when they are equal.
        TSEColor oldColor = lineColor;
        lineColor = color;
        firePropertyChangedEvent(LINE_COLOR, oldColor, color);
    }
    /**
     * Sets color to when edge is highlighted.
     *
     * @param color The color to set.
     */
    public void setHighlightedColor(TSEColor color) {
        // Unlike the other setters, this fires no property change event. Highlighted color is also
        // left out of getProperties and setProperty.
        this.highlightedColor = color;
    }
    /**
     * Gets color for when edge is highlighted.
     *
     * @return color The highlighted color.
     */
    public TSEColor getHighlightedColor() {
        return highlightedColor;
    }

    /**
     * Gets the width of the arrow.
     *
     * @return the width of the arrows.
     */
    public double getArrowWidth() {
        return arrowWidth;
    }

    /**
     * Sets the width of the arrows and fires an arrow width changed event
     * from this object.
     *
     * @param width The new width of the arrows.
     */
    public void setArrowWidth(double width) {
        // Old and new values are boxed because the property change event carries objects.
        Double oldWidth = new Double(arrowWidth);
        arrowWidth = width;
        firePropertyChangedEvent(ARROW_WIDTH, oldWidth, new Double(width));
    }

    /**
     * Gets the height of the arrows.
     *
     * @return the height of the arrow.
     */
    public double getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Sets the height of the arrows and fires an arrow height changed event
     * from this object.
     *
     * @param height The height of the arrow.
     */
    public void setArrowHeight(double height) {
        Double oldHeight = new Double(arrowHeight);
        arrowHeight = height;
        firePropertyChangedEvent(ARROW_HEIGHT, oldHeight, new Double(height));
    }

    /**
     * Gets the type of the arrow(s).
     *
     * @return The type of the arrow(s).
     */
    public int getArrowType() {
        return arrowType;
    }

    /**
     * Sets the type of the arrows and fires an arrow type changed event from
     * this object.
     *
     * @param type The type of the arrows.
     */
    public void setArrowType(int type) {
        Integer oldType = new Integer(arrowType);
        arrowType = type;
        firePropertyChangedEvent(ARROW_TYPE, oldType, new Integer(type));
    }

    /**
     * Gets the width of a bend point on the edge.
     *
     * @return the bend point width.
     */
    public double getBendWidth() {
        return bendWidth;
    }

    /**
     * Sets the width of a bend point on the edge and fires a bend width
     * changed event from this object.
     *
     * @param width The new bend point width.
     */
    public void setBendWidth(double width) {
        Double oldWidth = new Double(bendWidth);
        bendWidth = width;
        firePropertyChangedEvent(BEND_WIDTH , oldWidth,
                                 new Double(width));
    }

    /**
     * Gets the height of a bend point on the edge.
     *
     * @return the bend point height.
     */
    public double getBendHeight() {
        return bendHeight;
    }

    /**
     * Sets the height of a bend point on the edge and fires a bend height
     * changed event from this object.
     *
     * @param height The new bend point height.
     */
    public void setBendHeight(double height) {
        Double oldHeight = new Double(bendHeight);
        bendHeight = height;
        firePropertyChangedEvent(BEND_HEIGHT, oldHeight,
                                 new Double(height));
    }

    /**
     * Determines whether anti-aliasing is used.
     *
     * @return <code>true</code> if anti-aliasing is being used; <code>false</code> 
     *         otherwise.
     */
    public boolean isUsingAntiAliasing() {
        return isAntiAliasingEnabled();
    }

    /**
     * Sets whether anti-aliasing is used.
     *
     * @param usingAntiAliasing A flag indicating if anti-aliasing is used.
     */
    public void setUsingAntiAliasing(boolean usingAntiAliasing) {
        setAntiAliasingEnabled(usingAntiAliasing);
    }

    /**
     * Determines whether antialiasing is enabled.
     *
     * @return <code>true</code> if antialiasing is enabled. Otherwise, <code>false</code>.
     */
    public boolean isAntiAliasingEnabled() {
        return antiAliasingEnabled;
    }

    /**
     * Set whether antialiasing is used.
     *
     * @param enabled <code>true</code> to use antialiasing. Otherwise, <code>false</code>.
     */
    public void setAntiAliasingEnabled(boolean enabled) {
        Boolean oldValue = TSSystem.valueOf(antiAliasingEnabled);
        antiAliasingEnabled = enabled;
        firePropertyChangedEvent(ANTIALIASING, oldValue, TSSystem.valueOf(enabled));
    }

    // Properties.

    /**
     * Gets the list of properties for this object.
     *
     * @return A list of <code>TSProperty</code> instances describing this
     *         instance.
     */
    @Override
    public List getProperties() {
        List list = super.getProperties();
        // Reserves room for exactly the seven entries added below. Keep the number in step if
        // entries change.
        if (list instanceof CapacityList) {
            ((CapacityList) list).ensureCapacity(list.size() + 7);
        }
        list.add(new TSProperty(LINE_COLOR, lineColor));
        list.add(new TSProperty(ARROW_WIDTH, new Double(arrowWidth)));
        list.add(new TSProperty(ARROW_HEIGHT, new Double(arrowHeight)));
        list.add(new TSProperty(ARROW_TYPE, new Integer(arrowType)));
        list.add(new TSProperty(BEND_WIDTH , new Double(getBendWidth())));
        list.add(new TSProperty(BEND_HEIGHT , new Double(getBendHeight())));
        list.add(new TSProperty(ANTIALIASING, TSSystem.valueOf(isAntiAliasingEnabled())));
        return list;
    }

    /**
     * Gets the list of properties different from their defaults for this 
     * object.
     *
     * @return A list of <code>TSProperty</code> instances.
     */
    @Override
    public List getChangedProperties() {
        // Each value is added only when it differs from its default. Doubles are compared exactly,
        // so any difference at all is reported.
        List list = super.getChangedProperties();
        if (!getDefaultLineColor().equals(getLineColor())) {
            list.add(new TSProperty(LINE_COLOR, getLineColor()));
        }
        if (getDefaultArrowWidth() != getArrowWidth()) {
            list.add(new TSProperty(ARROW_WIDTH, new
                                    Double(getArrowWidth())));
        }
        if (getDefaultArrowHeight() != getArrowHeight()) {
            list.add(new TSProperty(ARROW_HEIGHT, new
                                    Double(getArrowHeight())));
        }
        if (getDefaultArrowType() != getArrowType()) {
            list.add(new TSProperty(ARROW_TYPE, new
                                    Integer(getArrowType())));
        }
        if (getDefaultBendWidth() != getBendWidth()) {
            list.add(new TSProperty(BEND_WIDTH , new
                                    Double(getBendWidth())));
        }
        if (getDefaultBendHeight() != getBendHeight()) {
            list.add(new TSProperty(BEND_HEIGHT , new
                                    Double(getBendHeight())));
        }
        if (getDefaultAntialiasingEnabled()
                != isAntiAliasingEnabled()) {
            list.add(new TSProperty(ANTIALIASING,
                                    TSSystem.valueOf(isAntiAliasingEnabled())));
        }
        return list;
    }

    /**
     * Sets the property described by the given property object.
     *
     * @param property The <code>TSProperty</code> instance describing the
     *                 property to set.
     */
    @Override
    public void setProperty(TSProperty property) {

        // A value may arrive either typed or as text. Its string form is used only when the type
        // does not match.
        String property_value = null;
        if (property.getValue() != null) {
            property_value = property.getValue().toString();
        }

        if (LINE_COLOR.equals(property.getName())) {
            if (property.getValue() instanceof TSEColor) {
                setLineColor((TSEColor) property.getValue());
            } else {
                setLineColor(parseColor(property_value));
            }
        } else if (property.getName().equals(ARROW_WIDTH)) {
            if (property.getValue() instanceof Double) {
                setArrowWidth(((Double) property.getValue()).
                              doubleValue());
            } else {
                // A null value reaches Double.parseDouble as null, which throws.
                setArrowWidth(Double.parseDouble(property_value));
            }
        } else if (property.getName().equals(ARROW_HEIGHT)) {
            if (property.getValue() instanceof Double) {
                setArrowHeight(((Double) property.getValue()).
                               doubleValue());
            } else {
                setArrowHeight(Double.parseDouble(property_value));
            }
        } else if (property.getName().equals(ARROW_TYPE)) {
            if (property.getValue() instanceof Integer) {
                setArrowType(((Integer) property.getValue()).
                             intValue());
            } else {
                setArrowType(parseInteger(property_value));
            }
        } else if (property.getName().equals(BEND_WIDTH)) {
            if (property.getValue() instanceof Double) {
                setBendWidth(
                        ((Double) property.getValue()).
                        doubleValue());
            } else {
                setBendWidth(Double.parseDouble(property_value));
            }
        } else if (property.getName().equals(BEND_HEIGHT)) {
            if (property.getValue() instanceof Double) {
                setBendHeight(
                        ((Double) property.getValue()).
                        doubleValue());
            } else {
                setBendHeight(Double.parseDouble(property_value));
            }
        } else if (TSEEdgeUI.ANTIALIASING.equals(property.getName())) {
            if (property.getValue() instanceof Boolean) {
                setAntiAliasingEnabled((Boolean) property.getValue());
            } else {
                // Boolean.valueOf treats any text other than "true" (case ignored), including
                // null, as false.
                setAntiAliasingEnabled(Boolean.valueOf(property_value));
            }
        }
    }

    /**
    * Gets the default value of the "line color" property.
    */
    public TSEColor getDefaultLineColor() {
        return TSEColor.black;
    }

    /**
     * Gets the highlight color for edges
     *
     * @return the default highlight color
     */
    public TSEColor getDefaultHighlightedColor() {
        return HIGHLIGHT_COLOR;
    }

    /**
     * Gets the default value of the "arrow width" property.
     */
    public double getDefaultArrowWidth() {
        return DEFAULT_ARROW_WIDTH;
    }

    /**
     * Gets the default value of the "arrow height" property.
     */
    public double getDefaultArrowHeight() {
        return DEFAULT_ARROW_HEIGHT;
    }

    /**
     * Gets the default value of the "arrow type" property.
     */
    public int getDefaultArrowType() {
        return TARGET_ARROW;
    }

    /**
     * Gets the default value of the "bend width" property.
     */
    public double getDefaultBendWidth() {
        return DEFAULT_BEND_WIDTH;
    }

    /**
     * Gets the default value of the "bend height" property.
     */
    public double getDefaultBendHeight() {
        return DEFAULT_BEND_HEIGHT;
    }


    /**
     * Gets the default value of the "using antialias" property.
     */
    public boolean getDefaultUsingAntiAliasing() {
        return getDefaultAntialiasingEnabled();
    }

    /**
     * Gets the default value of the antialiasing property.
     */
    public boolean getDefaultAntialiasingEnabled() {
        return DEFAULT_ANTIALIASING_ENABLED;
    }

    /**
     * Gets the owner of the object.
     *
     * @return The owner of the object.
     */
    public TSEObject getOwner() {
        return ownerEdge;
    }

    /**
     * Gets the owner edge of the user interface.
     *
     * @return The owner edge of the user interface.
     */
    public TSEEdge getOwnerEdge() {
        return ownerEdge;
    }

    /**
     * Sets the owner edge of the object.
     *
     * @param ownerEdge The owner edge for the user interface.
     */
    public void setOwner(TSEEdge ownerEdge) {
        this.ownerEdge = ownerEdge;
    }

    /**
     * Sets the owner object of the object.
     *
     * @param owner The owner object for the user interface.
     */
    public void setOwner(TSEObject owner) {
        // Owners that are not edges are ignored, and the current owner is kept.
        if (owner instanceof TSEEdge) {
            setOwner((TSEEdge) owner);
        }
    }

    /**
     * Nullify the owner edge.
     */
    @Override
    protected void nullifyOwner() {
        ownerEdge = null;
    }

    @Override
    public void getInspectorPropertyIDs(List propertyIDList) {
        // This UI's own inspector entries are listed before the inherited ones.
        propertyIDList.add(COLOR_ID);
        propertyIDList.add(ARROWHEAD_STYLE_ID);
        propertyIDList.add(ARROWHEAD_WIDTH_ID);
        propertyIDList.add(ARROWHEAD_HEIGHT_ID);
        propertyIDList.add(BEND_WIDTH_ID);
        propertyIDList.add(BEND_HEIGHT_ID);
        propertyIDList.add(ANTIALIASING_ID);
        super.getInspectorPropertyIDs(propertyIDList);
    }

    @Override
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID) {
        if (propertyID.equals(COLOR_ID)) {
            return new TSEInspectorProperty(getLineColor());
        } else if (propertyID.equals(ARROWHEAD_WIDTH_ID)) {
            // Inspector ranges: arrow width 0 to 18, arrow height 0 to 24, bend size 0 to 10.
            return new TSENumericInspectorProperty(new Double(getArrowWidth()), new Double(0D), new Double(18D));
        } else if (propertyID.equals(ARROWHEAD_HEIGHT_ID)) {
            return new TSENumericInspectorProperty(new Double(getArrowHeight()), new Double(0D), new Double(24D));
        } else if (propertyID.equals(ARROWHEAD_STYLE_ID)) {
            // Arrow style choices map each bit-flag arrow type to itself.
            TSEKeyValueInspectorProperty property = new TSEKeyValueInspectorProperty(new Integer(getArrowType()), true);
            property.put(new Integer(TSEEdgeUI.NO_ARROW), new Integer(TSEEdgeUI.NO_ARROW));
            property.put(new Integer(TSEEdgeUI.SOURCE_ARROW), new Integer(TSEEdgeUI.SOURCE_ARROW));
            property.put(new Integer(TSEEdgeUI.TARGET_ARROW), new Integer(TSEEdgeUI.TARGET_ARROW));
            property.put(new Integer(TSEEdgeUI.SOURCE_AND_TARGET_ARROW), new Integer(TSEEdgeUI.SOURCE_AND_TARGET_ARROW));
            return property;
        } else if (propertyID.equals(BEND_WIDTH_ID)) {
            return new TSENumericInspectorProperty(new Double(getBendWidth()), new Double(0D), new Double(10D));
        } else if (propertyID.equals(BEND_HEIGHT_ID)) {
            return new TSENumericInspectorProperty(new Double(getBendHeight()), new Double(0D), new Double(10D));
        } else if (propertyID.equals(ANTIALIASING_ID)) {
            return new TSEInspectorProperty(TSSystem.valueOf(isAntiAliasingEnabled()), true);
        } else {
            return super.getInspectorProperty(propertyID);
        }
    }

    @Override
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property) {
        // Returns 1 for the IDs handled here; any other ID is passed to the superclass. Each value
        // is cast to the type its ID was declared with.
        int result;

        if (propertyID.equals(COLOR_ID)) {
            setLineColor((TSEColor) property.getValue());
            result = 1;
        } else if (propertyID.equals(ARROWHEAD_WIDTH_ID)) {
            setArrowWidth(((Double) property.getValue()).doubleValue());
            result = 1;
        } else if (propertyID.equals(ARROWHEAD_HEIGHT_ID)) {
            setArrowHeight(((Double) property.getValue()).doubleValue());
            result = 1;
        } else if (propertyID.equals(ARROWHEAD_STYLE_ID)) {
            setArrowType(((Integer) property.getValue()).intValue());
            result = 1;
        } else if (propertyID.equals(BEND_WIDTH_ID)) {
            setBendWidth(((Double) property.getValue()).doubleValue());
            result = 1;
        } else if (propertyID.equals(BEND_HEIGHT_ID)) {
            setBendHeight(((Double) property.getValue()).doubleValue());
            result = 1;
        } else if (propertyID.equals(ANTIALIASING_ID)) {
            setAntiAliasingEnabled(((Boolean) property.getValue()).booleanValue());
            result = 1;
        } else {
            result = super.setInspectorProperty(propertyID, property);
        }

        return result;
    }

    // Members.
    public static TSEInspectorPropertyID
            COLOR_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Color"), TSEColor.class);
    
    /**
     * Defines the ID for the anti-aliasing inspector property.
     */
    public static TSEInspectorPropertyID ANTIALIASING_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Anti-Aliasing"), Boolean.class);
    
    /**
     * Alias of ANTIALIASING_ID.
     */
    public static TSEInspectorPropertyID
		ANTI_ALIASING_ID = ANTIALIASING_ID;
    
    /**
     * Labels come from the system label bundle when the class is initialised.
     */
    public static TSEInspectorPropertyID
        ARROWHEAD_WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arrowhead_Width"), Double.class);
    
    public static TSEInspectorPropertyID
            ARROWHEAD_HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arrowhead_Height"), Double.class);
    
    public static TSEInspectorPropertyID
            ARROWHEAD_STYLE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Arrowhead_Style"), Integer.class);
    
    public static TSEInspectorPropertyID
            BEND_WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bend_Width"), Double.class);
    
    public static TSEInspectorPropertyID
            BEND_HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bend_Height"), Double.class);

    /**
     * These values are bit flags tested with & in drawPathSegment, so SOURCE_AND_TARGET_ARROW must
     * stay SOURCE_ARROW | TARGET_ARROW.
     */
    public static final
    int
            NO_ARROW = 0,
            SOURCE_ARROW = 1,
            TARGET_ARROW = 2,
            SOURCE_AND_TARGET_ARROW = 3;

    /**
     * USING_ANTI_ALIASING is the same string as ANTIALIASING, so both names address one property.
     */
    public static final
    String
            LINE_COLOR = "lineColor",
            ANTIALIASING = "antiAliasing",
            USING_ANTI_ALIASING = ANTIALIASING,
            ARROW_WIDTH = "arrowWidth",
            ARROW_HEIGHT = "arrowHeight",
            ARROW_TYPE = "arrowType",
            BEND_WIDTH  = "bendWidth",
            BEND_HEIGHT  = "bendHeight";

    final static double
        DEFAULT_ARROW_WIDTH     = 6.0,
        DEFAULT_ARROW_HEIGHT    = 6.0,
        DEFAULT_BEND_WIDTH      = 5.0,
        DEFAULT_BEND_HEIGHT     = 5.0;

    /**
     * Defines the default value for antialiasing.
     */
    private static final boolean DEFAULT_ANTIALIASING_ENABLED = false;

    /**
     * Set through setOwner and cleared by nullifyOwner. Most drawing and geometry methods
     * dereference it without a null check.
     */
    private TSEEdge ownerEdge;
    TSEColor lineColor, highlightedColor;
    boolean antiAliasingEnabled;
    double arrowWidth, arrowHeight, bendWidth, bendHeight;
    int    arrowType;

    /**
     * Constant for the highlight color of edges.
     */
    public static final TSEColor HIGHLIGHT_COLOR =
            new TSEColor(new Color(255, 255, 0, 120));

    private static final long serialVersionUID = 1L;
}
