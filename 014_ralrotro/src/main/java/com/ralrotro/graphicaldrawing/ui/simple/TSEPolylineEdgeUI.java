package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.List;

/**
 * Edge UI that draws the edge as a polyline with a line width, a dash style
 * and optional arrows.
 */
public class TSEPolylineEdgeUI extends TSEEdgeUI {

    // __ Cloning __ //

    /*
     * (non-Javadoc)
     *
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI#reset()
     */
    @Override
    public void reset() {
        super.reset();
        setLineWidth(getDefaultLineWidth());
        setLineStyle(getDefaultLineStyle());
        setDefaultHighlightFrameSizes();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI#copy(com.ralrotro
     * .graphicaldrawing.ui.simple.TSEObjectUI)
     */
    @Override
    public void copy(TSEObjectUI ui) {
        super.copy(ui);

        // super.copy has already rejected classes this object is not an instance of. This cast
        // still throws ClassCastException when ui is of a superclass of TSEPolylineEdgeUI.
        TSEPolylineEdgeUI edgeUI =
            (TSEPolylineEdgeUI) ui;

        setLineWidth(edgeUI.getLineWidth());
        setLineStyle(edgeUI.getLineStyle());
    }

    // __ Selection states (Drawing and intersection testing) __ //

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI#draw(com.ralrotro
     * .graphicaldrawing.awt.TSEGraphics)
     */
    @Override
    public void draw(TSEGraphics g) {
        // Set the line color.
       g.setColor(getLineColor());

        // Draw the path.
       drawPath(g);

        // Draw node connectors.
       drawPathNodes(g);

        if (getOwnerEdge().isHighlighted()) {
            drawHighlight(g);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI#drawSelected(com
     * .ralrotro.graphicaldrawing.awt.TSEGraphics)
     */
    @Override
    public void drawSelected(TSEGraphics g) {
        // The highlight is drawn first so that the selected path is painted over it. In draw, the
        // highlight goes last, on top of the path.
        if (getOwnerEdge().isHighlighted()) {
            drawHighlight(g);
        }

        // Set the selected color.

       g.setColor(getSelectedColor());

        // Draw the path.
       drawPath(g);

        // Draw node connectors.
       drawPathNodesSelected(g);
    }

    /**
     * Draws this highlighted line as a wide line in the highlight color.
     *
     * @param g The TSEGraphics object used for drawing.
     */
    public void drawHighlight(TSEGraphics g) {
        int oldLineWidth = lineWidth;
        int oldStyle = lineStyle;
        double oldWidth = arrowWidth;

        // The highlight is always solid and its arrows are 3 units wider. The saved fields are put
        // back afterwards, so the edge's own settings are unchanged after drawing.
        lineStyle = LINE_STYLE_SOLID;
        arrowWidth += 3;

        java.awt.Stroke oldStroke = g.getStroke();
        // This flag makes convertGraphics widen the stroke by the highlight frame size. It must be
        // cleared before normal drawing resumes.
        highlighting = true;

       g.setColor(getHighlightedColor());
        drawPath(g);
        highlighting = false;
       g.setStroke(oldStroke);

        lineWidth = oldLineWidth;
        lineStyle = oldStyle;
        arrowWidth = oldWidth;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI#drawPath(com.ralrotro
     * .graphicaldrawing.awt.TSEGraphics)
     */
    @Override
    public void drawPath(TSEGraphics g) {
        java.awt.Stroke oldStroke = g.getStroke();
        // convertGraphics replaces the stroke on g itself, so the caller's stroke is restored
        // after the path is drawn.
        super.drawPath(convertGraphics(g));
       g.setStroke(oldStroke);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI#drawLineWithArrow(com
     * .ralrotro.graphicaldrawing.awt.TSEGraphics, double, double, double,
     * double, boolean, boolean, boolean, boolean)
     */
    @Override
    public void drawLineWithArrow(
        TSEGraphics g,
        double startX,
        double startY,
        double endX,
        double endY,
        boolean drawStartArrow,
        boolean drawEndArrow,
        boolean filled,
        boolean outlined) {
        // Get the transform of the current graphics.
        TSTransform trans =  g.getTSTransform();

        // get distance we're going, and if it's 0, don't draw anything
        float dx = (float) ((endX - startX)
            * Math.abs(trans.getScaleX()));
        float dy = (float) ((endY - startY)
            * Math.abs(trans.getScaleY()));
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0) {
            return;
        }

        int sx = trans.xToDevice(startX);
        int sy = trans.yToDevice(startY);
        int tx = trans.xToDevice(endX);
        int ty = trans.yToDevice(endY);
        float ah = trans.widthToDevice(getArrowWidth()
            + getLineWidth()) / 2;

        // Arrows less than half a device pixel wide would not show, so only the plain line is
        // drawn.
        if (ah < 0.5f) {
           g.drawLine(sx, sy, tx, ty);
            return;
        }
        // tworzymy polygony
        Polygon polyStart = null;
        Polygon polyEnd = null;
        float al = trans.heightToDevice(getArrowHeight()
            + getLineWidth());

        // idx and idy form the unit direction vector in device pixels. Dividing by length is safe
        // only because zero length returned above.
        float idx = dx / length;
        float idy = dy / length;

        float alx = idx * al;
        float aly = idy * al;

        // The half-width is applied perpendicular to the direction, so the x offset uses idy and
        // the y offset uses idx. For example, a line along +x gives idx=1 and idy=0. With al=10
        // and ah=4, the start arrow is (sx,sy), (sx+10,sy-4) and (sx+10,sy+4), and the line then
        // starts at sx+10.
        float ahx = idy * ah;
        float ahy = idx * ah;
        if (drawStartArrow) {
            polyStart = new Polygon();
            polyStart.addPoint(sx, sy);
            // y offsets are subtracted at the start and added at the end. dy is measured in the
            // drawing's upward y direction, while device y grows downward.
            polyStart.addPoint(sx + (int) (alx - ahx),
                sy - (int) (aly + ahy));
            polyStart.addPoint(sx + (int) (alx + ahx),
                sy - (int) (aly - ahy));
            // translokacja punktow poczatkowych / koncowych linii - POD strzalki

            sx += (int) alx;
            sy -= (int) aly;
        }
        if (drawEndArrow) {
            polyEnd = new Polygon();
            polyEnd.addPoint(tx, ty);
            polyEnd.addPoint(tx - (int) (alx - ahx),
                ty + (int) (aly + ahy));
            polyEnd.addPoint(tx - (int) (alx + ahx),
                ty + (int) (aly - ahy));
            // translokacja punktow poczatkowych / koncowych linii - POD strzalki
            tx -= (int) alx;
            ty += (int) aly;
        }

        // rysujemy obszar strzalek
        if (filled && ah > 1.5f) {
            if (polyStart != null) {
               g.fillPolygon(polyStart);
            }
            if (polyEnd != null) {
               g.fillPolygon(polyEnd);
            }
        }
        if (outlined) {
            java.awt.Stroke oldStroke = g.getStroke();
           // Outlines always use a one-pixel stroke, whatever the line width. The line's own
           // stroke is restored before the final drawLine.
           g.setStroke(new java.awt.BasicStroke(1f));
            if (polyStart != null) {
               g.drawPolygon(polyStart);
            }
            if (polyEnd != null) {
               g.drawPolygon(polyEnd);
            }
           g.setStroke(oldStroke);
        }
        // we finally can draw
       g.drawLine(sx, sy, tx, ty);
    }

    /**
     * Since this line draws itself with dashed lines, this applies the dash
     * width and phase to the drawing utilities.
     *
     * @param g The TSEGraphics object used for drawing.
     */
    public TSEGraphics convertGraphics(TSEGraphics g) {
        // Get the transform of the current graphics.
        TSTransform trans =  g.getTSTransform();

        // The stroke is never thinner than one device pixel, however far the view is zoomed out.
        int drawWidth =
            Math.max(1, trans.widthToDevice(getLineWidth()));
        // The highlight frame size depends on the x scale only.
        if (highlighting) {
            drawWidth +=
                getHighlightFrameSize(trans.getScaleX());
        }

        java.awt.BasicStroke stroke;

        int ls = getLineStyle();
        // An out-of-range index or a null pattern draws a solid line with round caps. Dashed lines
        // use butt caps so the gaps stay the size the pattern gives.
        if (ls < 0 || ls >= LINE_STYLES.length || LINE_STYLES[ls] == null) {
            stroke = new java.awt.BasicStroke(drawWidth,
                java.awt.BasicStroke.CAP_ROUND,
                java.awt.BasicStroke.JOIN_ROUND);
        } else {
            // dashArray is reused when the pattern length matches, so its contents change on every
            // call.
            if (dashArray == null
                || dashArray.length != LINE_STYLES[ls].length)
            {
                dashArray = new float[LINE_STYLES[ls].length];
            }

            float len = 0;
            for (int i = 0; i < LINE_STYLES[ls].length; i++) {
                // Each dash is scaled to device pixels but kept at least one pixel long, since
                // BasicStroke rejects a pattern whose dash lengths are all zero.
                dashArray[i] = (float) Math.max(1, trans
                    .widthToDevice(LINE_STYLES[ls][i]));
                len += dashArray[i];
            }

            // The phase is a fraction of the whole pattern length. For example, style 1 {18, 6} at
            // scale 1 gives len=24, and a phase of 0.5 gives an offset of 12.
            stroke = new java.awt.BasicStroke(drawWidth,
                java.awt.BasicStroke.CAP_BUTT,
                java.awt.BasicStroke.JOIN_ROUND, 0.0f, dashArray, len
                    * getDashPhase());
        }

       g.setStroke(stroke);

        return g;
    }

    /**
     * This implementation loops through the path nodes and our source edge
     * intersecting the local rectangles of those objects.
     *
     * @see TSObjectUI#intersects(double, double, double, double)
     */
    @Override
    public boolean intersects(double left, double bottom, double right,
                              double top) {
        TSPEdge currentEdge =
            getOwnerEdge().getSourceEdge();
           double lineMauMauMau = getLineWidth() / 2.0;
        double nodeMauMauMau = getBendWidth() / 2.0;
        double nodeMauMau = getBendHeight() / 2.0;

        // The query rectangle is grown by half the line width for edge segments and by half the
        // bend size for path nodes. A click just beside a thick line or a bend therefore still
        // counts as a hit.
        if (currentEdge != null
            && currentEdge.locallyIntersects(left - lineMauMauMau, bottom
                - lineMauMauMau, right + lineMauMauMau, top + lineMauMauMau))
        {
            return true;
        }

        // The walk goes from the source edge to the target edge by following each target node's
        // out edge. The target edge itself is tested as currentEdge in the iteration before the
        // loop ends.
        while (currentEdge != null
            && currentEdge != getOwnerEdge().getTargetEdge())
        {
            // Intersect the node...
            TSPNode targ = (TSPNode) currentEdge
                .getTargetNode();

            // If no out edge can be obtained, the walk stops after this node has been tested.
            try {
                currentEdge = targ.getOutEdge();
            } catch (Exception e) {
                currentEdge = null;
            }

            if (targ.locallyIntersects(left - nodeMauMauMau, bottom
                - nodeMauMau, right + nodeMauMauMau, top + nodeMauMau))
            {
                return true;
            }

            // Intersect the edge...
            if (currentEdge != null
                && currentEdge.locallyIntersects(left - lineMauMauMau, bottom
                    - lineMauMauMau, right + lineMauMauMau, top
                    + lineMauMauMau))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the default highlighted frame sizes for this edge.
     */
    protected void setDefaultHighlightFrameSizes() {
        setHighlightFrameSizes(DEFAULT_HIGHLIGHT_SIZES,
            DEFAULT_HIGHLIGHT_THRESHOLDS);
    }

    /**
     * Sets the specified sizes and thresholds of highlighted frames for this
     * edge. Note that the size of <code>frameSize[]</code> must be one element
     * larger than that of <code>thresholds[]</code>
     *
     * @param frameSizes The sizes of highlighted frames for this edge.
     * @param thresholds Scaling factor thresholds for the sizes if highlighted
     * frames.
     */
    public void setHighlightFrameSizes(int[] frameSizes, double[] thresholds) {
        // Invalid arguments are ignored and the previous arrays stay in use. Valid arrays are kept
        // by reference, not copied.
        if (frameSizes == null || thresholds == null
            || (thresholds.length != frameSizes.length - 1))
        {
            return;
        }
        highlightFrameSizes = frameSizes;
        highlightFrameThresholds = thresholds;
    }

    /**
     * Returns The frame size for the specified scaling factor.
     *
     * @param scaleFactor The scaling factor.
     * @return The highlighted frame size.
     */
    protected int getHighlightFrameSize(double scaleFactor) {
        if (highlightFrameSizes == null
            || highlightFrameThresholds == null
            || (highlightFrameThresholds.length != highlightFrameSizes.length - 1))
        {
            // This fallback covers the arrays being unset or of mismatched lengths.
            return 4;
        }
        for (int i = 0; i < highlightFrameThresholds.length; i++) {
            // The comparison is strict. With the defaults, scale 0.3 gives 4, 1.0 gives 7, 4.0
            // gives 12 and 5.0 gives 12.
            if (scaleFactor < highlightFrameThresholds[i]) {
                return highlightFrameSizes[i];
            }
        }
        return highlightFrameSizes[highlightFrameSizes.length - 1];
    }

    // __ Properties __ //

    /**
     * Sets the width (in pixels) at which lines are drawn.
     *
     * @param newWidth Line width in pixels.
     */
    public void setLineWidth(int newWidth) {
        // The width is not range-checked, and an event fires only on a real change.
        if (lineWidth != newWidth) {
            Integer oldValue = new Integer(lineWidth);
            lineWidth = newWidth;
            firePropertyChangedEvent(LINE_WIDTH, oldValue, new Integer(
                newWidth));
        }
    }

    /**
     * Gets the width (in pixels) at which lines are drawn.
     *
     * @return The line width.
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * How far along the dash pattern to start drawing a line. Measured as a
     * percentage from 0.0 to 1.0 around a dash pattern's maximum length.
     *
     * @param dashPhase The phase for dashes.
     */
    public void setDashPhase(float dashPhase) {
        // The phase is clamped to [0, 1] and fires no property event.
        if (dashPhase < 0) {
            dashPhase = 0;
        }
        if (dashPhase > 1) {
            dashPhase = 1;
        }
        this.dashPhase = dashPhase;
    }

    /**
     * Gets the phase on the dash arrangement at which we start to draw this
     * line.
     *
     * @return The phase value.
     * @see #setDashPhase(float)
     */
    public float getDashPhase() {
        return dashPhase;
    }

    /**
     * Sets the indexed style for this line.
     *
     * @param newStyle The line style.
     */
    public void setLineStyle(int newStyle) {
        // Out-of-range styles fall back to solid, so -1 or 6 becomes 0. No event fires when the
        // resulting style is unchanged.
        if (newStyle < 0 || newStyle >= LINE_STYLES.length) {
            newStyle = 0;
        }
        if (lineStyle != newStyle) {
            Integer oldValue = new Integer(lineStyle);
            lineStyle = newStyle;
            firePropertyChangedEvent(LINE_STYLE, oldValue, new Integer(
                newStyle));
        }
    }

    /**
     * Gets the indexed style for this line.
     *
     * @return The line style.
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI#
     * getProperties()
     */
    @Override
    public List getProperties() {
        List props = super.getProperties();
        if (props instanceof CapacityList) {
            ((CapacityList) props).ensureCapacity(props.size() + 2);
        }

        props.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
        props.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));
        return props;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI#
     * getChangedProperties()
     */
    @Override
    public List getChangedProperties() {
        List result = super.getChangedProperties();
        // Only values that differ from the defaults are reported.
        if (getDefaultLineWidth() != getLineWidth()) {
            result.add(new TSProperty(LINE_WIDTH,
                new Integer(getLineWidth())));
        }
        if (getDefaultLineStyle() != getLineStyle()) {
            result.add(new TSProperty(LINE_STYLE, new Integer(
                getLineStyle())));
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI#
     * setProperty (com.ralrotro.util.TSProperty)
     */
    @Override
    public void setProperty(TSProperty prop) {
        // Non-Integer values go through toString and parseInteger, so "2.9" sets width 2. A null
        // value reaches parseInteger as null and throws.
        String propValue = null;
        if (prop.getValue() != null) {
            propValue = prop.getValue().toString();
        }
        if (LINE_WIDTH.equals(prop.getName())) {
            if (prop.getValue() instanceof Integer) {
                setLineWidth(((Integer) prop.getValue()).intValue());
            } else {
                setLineWidth(parseInteger(propValue));
            }
        } else if (LINE_STYLE.equals(prop.getName())) {
            if (prop.getValue() instanceof Integer) {
                setLineStyle(((Integer) prop.getValue()).intValue());
            } else {
                setLineStyle(parseInteger(propValue));
            }
        } else {
            super.setProperty(prop);
        }
    }

    // __ Semi-generic Property dialog methods __ //

    /** Data to handle WIDTH property for inspector. */
    public static TSEInspectorPropertyID WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"),
            Integer.class);

    /** Data to handle STYLE property for inspector. */
    public static TSEInspectorPropertyID STYLE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Style"),
            Integer.class);

    /** Name of the line style property. */
    public static final String LINE_STYLE = "style";

    /** Name of the line width property. */
    public static final String LINE_WIDTH = "width";

    /* (non-Javadoc)
     * @see TSEObjectUI#getInspectorPropertyIDs(List)
    */
    @Override
    public void getInspectorPropertyIDs(List ids) {
        // Style is listed before width, followed by any IDs from the superclass.
        ids.add(STYLE_ID);
        ids.add(WIDTH_ID);
        super.getInspectorPropertyIDs(ids);
    }

    /* (non-Javadoc)
     * @see TSEObjectUI#getInspectorProperty(TSEInspectorPropertyID)
    */
    @Override
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id.equals(WIDTH_ID)) {
            TSEKeyValueInspectorProperty prop =
                new TSEKeyValueInspectorProperty(new Integer(getLineWidth()),
                    true);
            for (int i = 0; i < LINE_WIDTHS.length; i++) {
                prop.put(new Integer(LINE_WIDTHS[i]),
                    new Integer(LINE_WIDTHS[i]));
            }
            return prop;
        }
        if (id.equals(STYLE_ID)) {
            TSEKeyValueInspectorProperty prop =
                new TSEKeyValueInspectorProperty(new Integer(getLineStyle()),
                    true);
            for (int i = 0; i < LINE_STYLES.length; i++) {
                // Style choices are the indices into LINE_STYLES, 0 to 5.
                prop.put(new Integer(i), new Integer(i));
            }
            return prop;
        }
        return super.getInspectorProperty(id);
    }

    /* (non-Javadoc)
     * @see TSEObjectUI#setInspectorProperty(TSEInspectorPropertyID, TSEInspectorProperty)
    */
    @Override
    public int setInspectorProperty(TSEInspectorPropertyID id,
                                    TSEInspectorProperty value) {
        if (id.equals(WIDTH_ID)) {
            // The inspector value must be an Integer, or ClassCastException is thrown. Returning 1
            // marks the ID as handled; unhandled IDs fall through to the base, which returns 0.
            setLineWidth(((Integer) value.getValue()).intValue());
            return 1;
        }
        if (id.equals(STYLE_ID)) {
            setLineStyle(((Integer) value.getValue()).intValue());
            return 1;
        }
        return super.setInspectorProperty(id, value);
    }

    //__ Property defaults __//

    /**
     * Gets the default line width for an edge UI.
     *
     * @return The default line width.
     * @see #setLineWidth(int)
     */
    public int getDefaultLineWidth() {
        return 1;
    }

    /**
     * Gets the default line style for an edge UI.
     *
     * @return The default line style.
     * @see #setLineStyle(int)
     */
    public int getDefaultLineStyle() {
        return 0;
    }

    /** Possible line widths to choose from. */
    public static final int[] LINE_WIDTHS = { 1, 2, 3, 4, 5 };

    /**
     * Dash patterns for the line styles, indexed by style; <code>null</code>
     * means a solid line.
     */
    public static final float[][] LINE_STYLES = { null, { 18, 6 },
        { 6, 6 }, { 3, 3 }, { 9, 6, 3, 6 }, { 9, 3, 3, 3, 3, 3 } };

    /**
     * The line style: SOLID.
     */
    public static final int LINE_STYLE_SOLID = 0;

    /**
     * The line style: LONG_DASH.
     */
    public static final int LINE_STYLE_LONG_DASH = 1;

    /**
     * The line style: SHORT_DASH.
     */
    public static final int LINE_STYLE_SHORT_DASH = 2;

    /**
     * The line style: DOT.
     */
    public static final int LINE_STYLE_DOT = 3;

    /**
     * The line style: DASH DOT.
     */
    public static final int LINE_STYLE_DASH_DOT = 4;

    /**
     * The line style: LONG DASH TWO DOTS.
     */
    public static final int LINE_STYLE_DASH_DOT_DOT = 5;

    /** The default sizes of highlighted frames for this edge. */
    public static final int[] DEFAULT_HIGHLIGHT_SIZES = { 4, 7, 9, 12 };

    /**
     * The default scaling thresholds for <code>DEFAULT_HIGHLIGHT_SIZES</code>:
     * a scaling below a threshold uses the size at the same index; a scaling
     * above all thresholds uses the last size.
     */
    public static final double[] DEFAULT_HIGHLIGHT_THRESHOLDS =
        { 0.4444, 1.7778, 4 };

    private static final long serialVersionUID = 1L;

    /** Line width in pixels at 100%. */
    int lineWidth;

    /** Phase around intervals. */
    float dashPhase;

    /** Index of line style. */
    int lineStyle;

    /** Length of dash segments. */
    float[] dashArray;

    /** Sizes of highlighted frames for this edge. */
    int[] highlightFrameSizes;

    /** Scaling thresholds for highlighted frames for this edge. */
    double[] highlightFrameThresholds;

    /** Whether we're highlighting this object. */
    boolean highlighting = false;

}
