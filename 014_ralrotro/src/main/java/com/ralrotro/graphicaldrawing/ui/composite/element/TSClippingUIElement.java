package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * UI element that clips its {@linkplain #getChild() child}. Clipping occurs
 * dynamically, that is while drawing.
 */
public class TSClippingUIElement extends TSPolygonUIElement
{
    /**
     * SUID.
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Name of the property holding the child UI element.
     */
    public static final String CHILD = "child";

    //##################################################################################################################
    // attributes/

    /**
     * The child element for which the clipping needs to be applied.
     */
    private TSUIElement childElement = null;

    //##################################################################################################################
    // constructors/

    /**
     * Creates a {@code TSClippingUIElement}.
     */
    public TSClippingUIElement()
    {
        // empty
    }
    
    /**
     * Creates an instance of this class with the given name.
     * @param name The name of this UI element.
     */
    public TSClippingUIElement(String name)
    {
        super(name);
    }
    
    //##################################################################################################################
    // core methods/

    /**
     * {@inheritDoc}
     * @param graphics {@inheritDoc}
     * @param data {@inheritDoc}
     */
    @Override
    public void draw(TSEGraphics graphics, TSUIData data)
    {
        // Order matters here. The current clip is saved, intersected with this element's polygon,
        // the child drawn with the unchanged data, and the saved clip restored so that elements
        // drawn afterwards are not cut by this polygon. Without a child nothing is drawn, not even
        // the polygon.
        if(getChild() != null)
        {
            // save the current clip
            Shape oldClip = graphics.getClip();

            // get the polygon with which we have to clip and set
            // it as the new clip
            graphics.clip(getShape(data, graphics.getTSTransform(), null, false));

            // draw the contents
            getChild().draw(graphics, data);

            // restore the old clip
            graphics.setClip(oldClip);
        }

    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @param skipped {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getLeft(TSUIData data, TSUIElement skipped)
    {
        // Without a child the extreme sentinels are returned, so this element contributes no
        // extent.
        double left = Double.MAX_VALUE;
        if(getChild() != null)
        {
            // Skipping this element still measures and clips the child. The polygon's own bounds
            // are also taken with nothing skipped.
            if(skipped == this)
            {
                skipped = null;
            }
            // The child's left is clamped into the polygon's horizontal range. Example: for a
            // polygon from 0 to 10, a child left of -5 gives 0, of 4 gives 4, and of 15 gives 10.
            left = Math.min(super.getRight(data, skipped),
                    Math.max(super.getLeft(data, skipped),
                            getChild().getLeft(data, skipped)));
        }
        return left;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @param skipped {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getRight(TSUIData data, TSUIElement skipped)
    {
        double right = -Double.MAX_VALUE;
        if(getChild() != null)
        {
            if(skipped == this)
            {
                skipped = null;
            }
            // The child's right is clamped between the polygon's left and right, mirroring the
            // left case.
            right = Math.max(super.getLeft(data, skipped),
                    Math.min(super.getRight(data, skipped),
                            getChild().getRight(data, skipped)));
        }
        return right;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @param skipped {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getTop(TSUIData data, TSUIElement skipped)
    {
        double top = -Double.MAX_VALUE;
        if(getChild() != null)
        {
            if(skipped == this)
            {
                skipped = null;
            }
            // Top is the larger vertical value, so the child's top is clamped between the
            // polygon's bottom and top. For a polygon from bottom 0 to top 20, a child top of 25
            // gives 20.
            top = Math.max(super.getBottom(data, skipped),
                    Math.min(super.getTop(data, skipped),
                            getChild().getTop(data, skipped)));
        }
        return top;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @param skipped {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getBottom(TSUIData data, TSUIElement skipped)
    {
        double bottom = Double.MAX_VALUE;
        if(getChild() != null)
        {
            if(skipped == this)
            {
                skipped = null;
            }
            // The child's bottom is clamped into the same vertical range. For a polygon from 0 to
            // 20, a child bottom of -5 gives 0.
            bottom = Math.min(super.getTop(data, skipped),
                    Math.max(super.getBottom(data, skipped),
                            getChild().getBottom(data, skipped)));
        }
        return bottom;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @param skipped {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement skipped)
    {
        TSConstRect localBounds = null;
        if(getChild() != null)
        {
            if(skipped == this)
            {
                skipped = null;
            }
            TSConstRect childLocalBounds = getChild().getLocalBounds(data, skipped);
            TSConstRect polygonLocalBounds = super.getLocalBounds(data, skipped);
            // The result is the overlap of the child and polygon bounds. It is null when there is
            // no child or the child reports no bounds.
            if(childLocalBounds != null)
            {
                localBounds = childLocalBounds.intersection(polygonLocalBounds);
            }
        }
        return localBounds;
    }

    /**
     * {@inheritDoc}
     * @param left {@inheritDoc}
     * @param top {@inheritDoc}
     * @param right {@inheritDoc}
     * @param bottom {@inheritDoc}
     * @param data {@inheritDoc}
     * @param cumTransform {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean intersects(double left, double top, double right, double bottom, 
            TSUIData data, AffineTransform cumTransform)
    {
        boolean intersect = false;
        if(getChild() != null)
        {
            // The child is tested only where the polygon itself intersects the rectangle, so parts
            // of the child outside the clip cannot match.
            if(super.intersects(left, top, right, bottom, data, cumTransform))
            {
                intersect = getChild().intersects(left, top, right, bottom, data, cumTransform);
            }
        }
        return intersect;
    }

    /**
     * {@inheritDoc}
     * @param x {@inheritDoc}
     * @param y {@inheritDoc}
     * @param data {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData data)
    {
        TSUIElement element = null;
        if(getChild() != null)
        {
            // Hit testing follows drawing: a point outside the polygon never reaches the child.
            if(super.getUIElementAt(x, y, data) != null)
            {
                element = getChild().getUIElementAt(x, y, data);
            }
        }
        return element;
    }

    /**
     * {@inheritDoc}
     * @param clazz {@inheritDoc}
     * @param x {@inheritDoc}
     * @param y {@inheritDoc}
     * @param data {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public TSUIElement getUIElementAt(Class clazz, double x, double y, TSUIData data)
    {
        TSUIElement element = null;
        if(getChild() != null)
        {
            if(super.getUIElementAt(x, y, data) != null)
            {
                element = getChild().getUIElementAt(clazz, x, y, data);
                if(element == null)
                {
                    // if the content element already contains the point,
                    // this UIElement should return itself when asking for itself.
                    if(clazz == TSClippingUIElement.class)
                    {
                        element = this;
                    }
                }
            }
        }
        return element;
    }

    /**
     * {@inheritDoc}
     * @param list {@inheritDoc}
     * @param condition {@inheritDoc}
     * @param acceptRejected {@inheritDoc}
     * @param data {@inheritDoc}
     */
    @Override
    public void getUIElements(List list,
                              TSCondition condition, boolean acceptRejected, TSUIData data)
    {
        super.getUIElements(list, condition, acceptRejected, data);
        if(getChild() != null)
        {
            getChild().getUIElements(list, condition, acceptRejected, data);
        }
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getTightOwnerWidth(TSUIData data)
    {
        double width = 0;
        if(getChild() != null)
        {
            // Sizes come from the child alone; the polygon neither enlarges nor shrinks them. The
            // result is 0 without a child.
            width = getChild().getTightOwnerWidth(data);
        }
        return width;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getTightOwnerHeight(TSUIData data)
    {
        double height = 0;
        if(getChild() != null)
        {
            height = getChild().getTightOwnerHeight(data);
        }
        return height;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getMinimumOwnerWidth(TSUIData data)
    {
        // -1 is returned when there is no child.
        double width = -1;
        if(getChild() != null)
        {
            width = getChild().getMinimumOwnerWidth(data);
        }
        return width;
    }

    /**
     * {@inheritDoc}
     * @param data {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public double getMinimumOwnerHeight(TSUIData data)
    {
        double height = -1;
        if(getChild() != null)
        {
            height = getChild().getMinimumOwnerHeight(data);
        }
        return height;
    }

    //##################################################################################################################
    // child methods/

    /**
     * Returns child UI element.
     * @return Child UI element.
     */
    public TSUIElement getChild()
    {
        return childElement;
    }

    /**
     * Sets the child element for the given UI element.
     * @param childElement Member UI element.
     */
    public void setChild(TSUIElement childElement)
    {
        this.childElement = childElement;
        if(childElement != null)
        {
            childElement.setParentElement(this);
        }
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Always returns {@code false} as there is no border per se.
     *
     * @return Should always return {@code false}.
     */
    @Override
    protected boolean hasBorder()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     * @param element {@inheritDoc}
     * @param insertionPoint {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean insertElement(TSUIElement element, TSUIElement insertionPoint)
    {
        boolean inserted = false;
        // A null insertion point or the current child replaces the child. Any other reference is
        // rejected.
        if(insertionPoint == null || insertionPoint == getChild())
        {
            setChild(element);
            inserted = true;
        }
        return inserted;
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public Object clone()
    {
        TSClippingUIElement clippingUIElement = (TSClippingUIElement)super.clone();
        if(getChild() != null)
        {
            clippingUIElement.setChild((TSUIElement)getChild().clone());
        }
        return clippingUIElement;
    }

    /**
     * Override to add the {@linkplain #getChild() child UI element} to the properties.
     * @return The properties (including the {@linkplain #getChild() child (if any)}).
     */
    @Override
    public List getProperties()
    {
        List properties = super.getProperties();

        if(getChild() != null)
        {
            properties.add(new TSProperty(CHILD, getChild()));
        }
        return properties;
    }
    
    /**
     * Sets the given property of this UI element.
     * @param property The property to set. The following properties are supported.
     * <br>
     * {@link TSClippingUIElement#CHILD CHILD} - the member child for this object
     * <br>
     * Other properties are passed to the superclass.
     */
    @Override
    public void setProperty(TSProperty property)
    {
        // A CHILD value that is not a TSUIElement, including null, goes to the superclass.
        if(CHILD.equals(property.getName()) &&
                property.getValue() instanceof TSUIElement)
        {
            setChild((TSUIElement)property.getValue());
        }
        else
        {
            super.setProperty(property);
        }
    }

//	end TSClippingUIElement
}
