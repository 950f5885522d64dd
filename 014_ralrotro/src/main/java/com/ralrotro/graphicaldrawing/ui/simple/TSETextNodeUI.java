package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.common.CapacityList;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;

import java.util.List;

/**
 * The user interface for the <code>TSETextNode</code> objects.
 */
public class TSETextNodeUI extends TSENodeUI
{
    /**
     * This method resets the user interface to factory settings.
     *
     */
    public void reset()
    {
        super.reset();

        // Margins are restored after the superclass reset. Each setter may resize the owner.
        setMarginWidth( getDefaultMarginWidth() );
        setMarginHeight( getDefaultMarginHeight() );
    }


    /**
     * This method copies settings of the given user interface to this user
     * interface.
     *
     * @param sourceObjectUI Source <code>TSEObjectUI</code>.
     */
    public void copy(TSEObjectUI sourceObjectUI)
    {
        super.copy(sourceObjectUI);
        // The source must be a TSETextNodeUI, or the cast throws ClassCastException.
        TSETextNodeUI sourceUI = (TSETextNodeUI)sourceObjectUI;
        setMarginWidth(sourceUI.getMarginWidth());
        setMarginHeight(sourceUI.getMarginHeight());
    }


    /**
     * This method draws a <code>TSETextNode</code> object on the given graphical
     * canvas.
     *
     * @param graphics Graphical canvas.
     */
    public void draw(TSEGraphics graphics)
    {
        TSENode node = getOwnerNode();

        if (!isTransparent())
        {
            graphics.setColor(getFillColor());
            graphics.fillRect(node.getLocalBounds());
        }
        if (isBorderDrawn())
        {
            drawBorder(graphics, node.getLocalBounds(), getBorderColor());
        }

        else if (
        Math.round(node.getLocalOriginalWidth()) !=
        Math.round(node.getLocalWidth()) ||
        Math.round(node.getLocalOriginalHeight()) !=
        Math.round(node.getLocalHeight())
        )
        {
            graphics.setColor(TSEColor.paleGray);
            graphics.drawRect(node.getLocalBounds());
        }
        drawText(graphics);
        drawHighlight(graphics);
    }


    /**
     * Returns the margin width. The margin width is the amount of space to leave
     * on the left and right sides of the text in the node.
     *
     * @return The margin width.
     */
    public double getMarginWidth()
    {
        return marginWidth;
    }


    /**
     * Sets the margin width. The margin width is the amount of space to leave
     * on the left and right sides of the text in the node.
     *
     * @param val The margin width.
     */
    public void setMarginWidth(double val)
    {
        Double old = new Double(marginWidth);
        marginWidth = val;
        // Stores the value before resizing so that the owner's new size uses the new margin.
        // Resizing happens only for solid-object owners. The event fires afterward, even if the
        // value is unchanged.
        if (getOwner() instanceof TSESolidObject)
        {
            ((TSESolidObject)this.getOwner()).resize();
        }
        firePropertyChangedEvent(MARGIN_WIDTH, old, new Double(val));
    }


    /**
     * Returns the margin height. The margin height is the amount of space to leave
     * on the top and bottom sides of the text in the node.
     *
     * @return The margin height.
     */
    public double getMarginHeight()
    {
        return marginHeight;
    }


    /**
     * Sets the margin height. The margin height is the amount of space to leave
     * on the top and bottom sides of the text in the node.
     *
     * @param val The margin height.
     */
    public void setMarginHeight(double val)
    {
        Double old = new Double(marginHeight);
        marginHeight = val;
        // Same order as setMarginWidth: store, resize a solid-object owner, then notify.
        if (getOwner() instanceof TSESolidObject)
        {
            ((TSESolidObject)this.getOwner()).resize();
        }
        firePropertyChangedEvent(MARGIN_HEIGHT, old, new Double(val));
    }


    /**
     * Returns the list of properties for this node.
     *
     * @return The list of properties.
     */
    public List getProperties()
    {
        List list = super.getProperties();
        // Reserves room for the two margin entries added below.
        if (list instanceof CapacityList)
        {
            ((CapacityList)list).ensureCapacity(list.size() + 2);
        }
        list.add(new TSProperty(MARGIN_WIDTH, new Double(getMarginWidth())));
        list.add(new TSProperty(MARGIN_HEIGHT, new Double(getMarginHeight())));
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
        // Only margins that differ from their defaults are reported.
        if (getDefaultMarginWidth() != getMarginWidth())
        {
            list.add(new TSProperty(MARGIN_WIDTH, new Double(getMarginWidth())));
        }
        if (getDefaultMarginHeight() != getMarginHeight())
        {
            list.add(new TSProperty(MARGIN_HEIGHT, new Double(getMarginHeight())));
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
        if (p.getValue()!=null)
        {
            v = p.getValue().toString();
        }
        if (MARGIN_WIDTH.equals(p.getName()))
        {
            if (p.getValue() instanceof Double)
            {
                setMarginWidth(((Double)p.getValue()).doubleValue());
            }
            else
            {
                // A value that is not a Double must parse as a double. Otherwise parseDouble
                // throws.
                setMarginWidth(Double.parseDouble(v));
            }
        }
        else if (MARGIN_HEIGHT.equals(p.getName()))
        {
            if (p.getValue() instanceof Double)
            {
                setMarginHeight(((Double)p.getValue()).doubleValue());
            }
            else
            {
                setMarginHeight(Double.parseDouble(v));
            }
        }
        else
        {
            super.setProperty(p);
        }
    }

    /**
     * Sets the owner of this <code>TSEObjectUI</code>.
     *
     * @param ownerNode <code>TSENode</code> that is the owner of this <code>TSEObjectUI</code>.
     */
    public void setOwner(TSENode ownerNode)
    {
        super.setOwner(ownerNode);
        if (ownerNode != null)
        {
            // The owner's resizability is overwritten with the default only when bit 0x1000000 is
            // clear. Otherwise the owner's value is kept.
            if ((ownerNode.getResizability() & 0x1000000)==0)
            {
                ownerNode.setResizability(getDefaultResizability());
            }
        }
    }


    /**
     * Returns default resizability for nodes with this UI.
     *
     */
    public int getDefaultResizability()
    {
        return 3;
    }
    /**
     * Returns the default fill color.
     *
     * @return The default fill color.
     */
    public TSEColor getDefaultFillColor()
    {
        return TSEColor.white;
    }


    /**
     * Returns the default margin width.
     *
     * @return The default margin width.
     */
    public double getDefaultMarginWidth()
    {
        // Uses the superclass getter because this class overrides getMarginWidth. An unqualified
        // call would return the current margin instead of the default.
        return super.getMarginWidth();
    }


    /**
     * Returns the default margin height.
     *
     * @return The default margin height.
     */
    public double getDefaultMarginHeight()
    {
        // Uses the superclass getter for the same reason as getDefaultMarginWidth.
        return super.getMarginHeight();
    }


    /**
     * Returns the default label.
     *
     * @return The default label.
     */
    public String getDefaultText()
    {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Untitled");
    }


    /**
     * Returns the default font.
     *
     * @return The default font.
     */
    public TSEFont getDefaultFont()
    {
        return TSEFont.SANS_SERIF_12;
    }


    /**
     * Inspector property ID for margin width.
     */
    public static TSEInspectorPropertyID MARGIN_WIDTH_ID =
    new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().
                               getStringSafely(
                               "Margin_Width"), Double.class);


    /**
     * Inspector property ID for margin height.
     */
    public static TSEInspectorPropertyID MARGIN_HEIGHT_ID =
    new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().
                               getStringSafely(
                               "Margin_Height"), Double.class);
    /**
     * The constant key for getting margin width.
     */
    public static final String MARGIN_WIDTH = "marginWidth";
    /**
     * The constant key for getting margin height.
     */
    public static final String MARGIN_HEIGHT = "marginHeight";


    /**
     * The width of the margin leaving blank space.  This width is the space left
     * on the left and right edge of the text in the shape.
     */
    double marginWidth;
    /**
     * The height of the margin leaving blank space.  This height is the space left
     * on the top and bottom edge of the text in the shape.
     */
    double marginHeight;


    /**
     * Adds the IDs corresponding to the properties of this object.
     *
     * @param p The list to which the property IDs are added.
     */
    public void getInspectorPropertyIDs(List p)
    {
        p.add(MARGIN_WIDTH_ID);
        p.add(MARGIN_HEIGHT_ID);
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
        if (propertyID.equals(MARGIN_WIDTH_ID))
        {
            // The inspector limits both margins to the range 0 to 999.
            return new TSENumericInspectorProperty(new Double(getMarginWidth()), new Double(0), new Double(999));
        }
        if (propertyID.equals(MARGIN_HEIGHT_ID))
        {
            return new TSENumericInspectorProperty(new Double(getMarginHeight()), new Double(0), new Double(999));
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
        if (propertyID.equals(MARGIN_WIDTH_ID))
        {
            // intValue drops the fractional part, so 2.7 entered in the inspector becomes a margin
            // of 2.0.
            setMarginWidth(((Double)p.getValue()).intValue());
            return 1;
        }
        if (propertyID.equals(MARGIN_HEIGHT_ID))
        {
            setMarginHeight(((Double)p.getValue()).intValue());
            return 1;
        }
        return super.setInspectorProperty(propertyID, p);
    }
}
