package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A simple implementation of the TSENodeUI interface. It offers bare minimum of
 * functionalities.
 *
 */
public class TSEShapeNodeUI extends TSENodeUI
{
    /**
     * Resets the user interface of this node to factory settings.
     *
     */
    public void reset()
    {
        // The superclass is reset first, and then this class restores its own default.
        super.reset();
        setShapeAntiAliasingEnabled(isShapeAntiAliasingEnabledByDefault());
    }


    /**
     * Copies setting of the given user interface to this user
     * interface.
     *
     * @param sourceObjectUI The source user interface.
     */
    public void copy(TSEObjectUI sourceObjectUI)
    {
        super.copy(sourceObjectUI);
        // The source must be a TSEShapeNodeUI, or the cast throws ClassCastException.
        TSEShapeNodeUI sourceUI = (TSEShapeNodeUI)sourceObjectUI;
        setShapeAntiAliasingEnabled(sourceUI.isShapeAntiAliasingEnabled());
    }


    /**
     * Draws a shape object on the given graphical canvas.
     *
     * @param graphics Graphical canvas.
     */
    public void draw(TSEGraphics graphics)
    {
        // Draw order is shape, then text, then highlight, so each layer paints over the one
        // before.
        drawShape(graphics, getFillColor().getColor(), getBorderColor().getColor(), isTransparent(), isBorderDrawn());
        drawText(graphics);
        drawHighlight(graphics);
    }


    /**
     * Draws the shape not using the user interface attributes for
     * color and transparency. This allows for the utilization
     * of this method in the event of node highlighting.
     * @param graphics Graphical canvas.
     * @param fillColor color to use for fill.
     * @param borderColor color to use for border draw.
     * @param transparent transparency to use for fill.
     * @param drawBorder specifies whether border should be drawn.
     */
    public void drawShape(TSEGraphics graphics, Color fillColor,
        Color borderColor, boolean transparent, boolean drawBorder)
    {
        // Keeps the previous hint so that it can be restored at the end and anti-aliasing does not
        // leak into text or later drawing.
        Object antiAliasingHint =
            setAntiAliasing(graphics, isShapeAntiAliasingEnabled());

        TSShape shape = getShape();

        if (shape instanceof TSRectShape)
        {
            // The fill is painted before the border so the outline stays visible on top.
            if (!transparent)
            {
                graphics.setColor(fillColor);
                graphics.fillRect(getOwnerNode().getLocalBounds());
            }
            if (drawBorder)
            {
                graphics.setColor(borderColor);
                graphics.drawRect(getOwnerNode().getLocalBounds());
            }
        }
        else if (shape instanceof TSOvalShape)
        {
            if (!transparent)
            {
                graphics.setColor(fillColor);
                graphics.fillOval(getOwnerNode().getLocalBounds());
            }
            if (drawBorder)
            {
                graphics.setColor(borderColor);
                graphics.drawOval(getOwnerNode().getLocalBounds());
            }
        }
        else if (shape instanceof TSPolygonShape)
        {
            TSPolygonShape polygonShape = (TSPolygonShape)shape;
            // Both arrays must have one slot per point, because x.length is later passed as the
            // vertex count to fill and draw.
            int[] x = new int[polygonShape.points().size()];
            int[] y = new int[polygonShape.points().size()];

            mapPointsToDevice(polygonShape, graphics.getTSTransform(), x, y);

            if (!transparent)
            {
                graphics.setColor(fillColor);
                graphics.fillPolygon(x, y, x.length);
            }
            if (drawBorder)
            {
                graphics.setColor(borderColor);
                graphics.drawPolygon(x, y, x.length);
            }

        }

        // Reached for every shape type, including shapes that match none of the three branches and
        // so draw nothing.
        resetAntiAliasing(graphics, antiAliasingHint);
    }


    /**
     * Maps polygon points onto the viewport for display.
     *
     * @param shape shape to be mapped onto the viewport.
     * @param viewport viewport to map shape onto.
     * @param[out] xArray new x coordinates.
     * @param[out] yArray new y coordinates.
     */
    private void mapPointsToDevice(TSPolygonShape shape, TSTransform viewport,
        int[] xArray, int[] yArray)
    {
        // Polygon points are treated as percentages of the node's device bounds, with y measured
        // upward from the bottom edge. For example, bounds x=10, y=20, w=200, h=50 and point (50,
        // 100) map to (110, 20), which is the top edge.
        Rectangle deviceRect = viewport.boundsToDevice(
            getOwnerNode().getLocalBounds());

        // Width and height are truncated to whole pixels before scaling, so the mapped polygon can
        // come out up to a pixel smaller than the bounds.
        int width = (int)deviceRect.getWidth();
        int height = (int)deviceRect.getHeight();
        int x = (int)deviceRect.getX();
        // The base y is the bottom of the device rectangle, so subtracting the scaled y flips the
        // upward point coordinates into the downward device axis.
        int y = (int)deviceRect.getY() + height;
        double xScale = width / (100.0);
        double yScale = height / (100.0);

        int counter = 0;

        // Fills the arrays by index in list order. The caller must size both arrays to exactly the
        // number of points.
        for (TSConstPoint point : (List<TSConstPoint>) shape.points())
        {
            xArray[counter] = (int) Math.round(xScale * point.getX() + x);
            yArray[counter] = (int) Math.round(y - yScale * point.getY());
            ++counter;
        }
    }


    /**
     * Retrieves the shape object.
     *
     * @return The shape object.
     */
    public TSShape getShape()
    {
        return getOwnerNode().nodeShape;
    }


    /**
     * Gets the list of predefined {@link TSShape TSShapes} supported by this
     * <code>TSEShapeNode</code>.
     *
     * @return List of {@link TSShape TSShapes}.
     */
    public List getPredefinedShapes()
    {
        // Builds the list lazily. It is static and shared by all instances. After
        // setPredefinedShapes(null), the default list is rebuilt on the next call. The list order
        // is the order offered in the inspector.
        if (predefinedShapes == null) {
            predefinedShapes = new TSArrayList();
            predefinedShapes.add(TSRectShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("roundRectangle"));
            predefinedShapes.add(TSOvalShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("pentagon"));
            predefinedShapes.add(TSPolygonShape.getInstance("hexagon1"));
            predefinedShapes.add(TSPolygonShape.getInstance("hexagon2"));
            predefinedShapes.add(TSPolygonShape.getInstance("octagon"));
            predefinedShapes.add(TSPolygonShape.getInstance("upTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("downTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("leftTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("rightTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("diamond"));
            predefinedShapes.add(TSPolygonShape.getInstance("parallelogram"));
            predefinedShapes.add(TSPolygonShape.getInstance("star"));
            predefinedShapes.add(TSPolygonShape.getInstance("cross"));
        }
        return predefinedShapes;
    }


    /**
     * Sets the list of predefined {@link TSShape TSShapes} supported by this <code>TSEShapeNode</code>.
     *
     * @param list List of {@link TSShape TSShapes}.
     */
    public static void setPredefinedShapes(List list)
    {
        // Replaces the list for every instance, not just this one.
        predefinedShapes = list;
    }


    /**
     * Sets the anti-aliasing mode for drawing shapes.
     *
     * @param b if <code>true</code> shapes will be rendered using anti-aliasing.
     */
    public void setShapeAntiAliasingEnabled(
        boolean b)
    {
        // Captures the old value before assigning, so listeners get both values. The event fires
        // even when the value does not change.
        Boolean old = TSSystem.valueOf(shapeAntiAliasingEnabled);
        shapeAntiAliasingEnabled = b;
        firePropertyChangedEvent(SHAPE_ANTIALIASING, old, TSSystem.valueOf(b));
    }


    /**
     * Returns <code>true</code> if shapes are rendered using anti-aliasing.
     *
     * @return <code>boolean</code>.
     */
    public boolean isShapeAntiAliasingEnabled()
    {
        return shapeAntiAliasingEnabled;
    }


    /**
     * Returns the list of properties for this node.
     *
     * @return The list of properties.
     */
    public List getProperties()
    {
        List list = super.getProperties();
        list.add(new TSProperty(SHAPE_ANTIALIASING, TSSystem.valueOf(isShapeAntiAliasingEnabled())));
        return list;
    }


    /**
     * Returns the list of properties for this node that changed from the defaults.
     *
     * @return The list of changed properties.
     */
    public List getChangedProperties()
    {
        List list = super.getChangedProperties();
        // Reported only when the value differs from the default.
        if (isShapeAntiAliasingEnabled() != isShapeAntiAliasingEnabledByDefault()) {
            list.add(new TSProperty(SHAPE_ANTIALIASING, TSSystem.valueOf(isShapeAntiAliasingEnabled())));
        }
        return list;
    }


    /**
     * Sets the property corresponding to the given <code>propertyID</code>.
     *
     * @param p Property.
     */
    public void setProperty(TSProperty p)
    {
        String v = null;
        if (p.getValue() != null)
        {
            v = p.getValue().toString();
        }
        if (SHAPE_ANTIALIASING.equals(p.getName()))
        {
            if (p.getValue() instanceof Boolean)
            {
                setShapeAntiAliasingEnabled(((Boolean)p.getValue()).booleanValue());
            }
            else
            {
                // Boolean.valueOf yields true only for "true" in any case. A null or other value
                // turns anti-aliasing off.
                setShapeAntiAliasingEnabled(Boolean.valueOf(v).booleanValue());
            }
        }
        else
        {
            super.setProperty(p);
        }
    }


    /**
     * Adds the IDs corresponding to the properties of this object.
     *
     * @param p The list to which the property IDs are added.
     */
    public void getInspectorPropertyIDs(List p)
    {
        // These IDs are added ahead of the superclass IDs, so they are listed first.
        p.add(SHAPE_ID);
        p.add(SHAPE_ANTIALIASING_ID);
        super.getInspectorPropertyIDs(p);
    }


    /**
     * Gets the property corresponding to the given <code>propertyID</code>.
     *
     * @param propertyID Property ID.
     * @return Property.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID)
    {
        if (propertyID.equals(SHAPE_ID))
        {
            // Falls back to "Unknown" when the current shape has no name or an empty one.
            String name = "Unknown";
            if (getShape().getName() != null && getShape().getName().length() > 0)
            {
                name = getShape().getName();
            }
            TSEKeyValueInspectorProperty prop = new TSEKeyValueInspectorProperty(new String(name));
            List l = getPredefinedShapes();
            for (Iterator iter = l.iterator(); iter.hasNext();)
            {
                TSShape s = (TSShape)iter.next();

                // Builds the resource key by upper-casing the first letter, so "pentagon" becomes
                // "Pentagon_Shape". Locale.ENGLISH keeps the casing the same under any default
                // locale. Each predefined shape needs a non-empty name.
                String key = s.getName().substring(0, 1).toUpperCase(Locale.ENGLISH)
                 + s.getName().substring(1) + "_Shape";

                // Maps the localized label to the shape name. That name is what
                // setInspectorProperty receives back.
                prop.put(TSEResourceBundleWrapper.getSystemLabelBundle().
                         getStringSafely(key),
                         s.getName());
            }
            return prop;
        }
        if (propertyID.equals(SHAPE_ANTIALIASING_ID))
        {
            return new TSEInspectorProperty(TSSystem
                .valueOf(isShapeAntiAliasingEnabled()));
        }
        return super.getInspectorProperty(propertyID);
    }


    /**
     * Sets the value of the property.
     * @param propertyID Property ID.
     * @param p Property.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty p)
    {
        if (propertyID.equals(SHAPE_ID))
        {
            String shapeName = (String)p.getValue();
            // Only rectangle and oval names resolve to their own singletons. Every other name is
            // looked up as a polygon.
            if (shapeName.equals(TSRectShape.getInstance().getName()))
            {
                getOwnerNode().setShape(TSRectShape.getInstance());
            }
            else if (shapeName.equals(TSOvalShape.getInstance().getName()))
            {
                getOwnerNode().setShape(TSOvalShape.getInstance());
            }
            else
            {
                getOwnerNode().setShape(TSPolygonShape.getInstance(shapeName));
            }
            // Resizes after the shape changes so that the bounds fit the new shape.
            getOwnerNode().resize();
            return 1;
        }
        else if (propertyID.equals(SHAPE_ANTIALIASING_ID))
        {
            setShapeAntiAliasingEnabled(((Boolean)p.getValue()).booleanValue());
            return 1;
        }
        return super.setInspectorProperty(propertyID, p);
    }


    /**
     * Returns the default fill color.
     *
     * @return The default fill color.
     */
    public TSEColor getDefaultFillColor()
    {
        return TSEColor.yellow;
    }


    /**
     * Returns whether shapes are antialiased by default.
     *
     * @return <code>true</code> if shapes are antialiased by default.
     */
    public boolean isShapeAntiAliasingEnabledByDefault()
    {
        return false;
    }


    /**
     * Specifies whether to use anti-aliasing to draw shapes.
     */
    boolean shapeAntiAliasingEnabled = false;


    /**
     * The property name for anti-aliasing attribute.
     */
    public static final String SHAPE_ANTIALIASING = "shapeAntiAliasing";


    /**
     * The list of predefined {@link TSShape TSShapes}.
     */
    static List predefinedShapes = null;


    /**
     * Inspector property ID for shape.
     */
    public static TSEInspectorPropertyID SHAPE_ID =
    new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().
                               getStringSafely("Shape"), String.class
    );


    /**
     * Inspector property ID for shape anti-aliasing flag.
     */
    public static TSEInspectorPropertyID SHAPE_ANTIALIASING_ID =
    new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().
                               getStringSafely("Shape_Anti-Aliasing"), Boolean.class
    );


    /**
     * The serial version UID of this class.
     */
    private static final long serialVersionUID = 1L;
}
