package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Annotates bounds of a child UI element and contains the
 * child UI element. This can be used to expand or contract the child
 * bounds of the child UI element specified during annotation. For example,
 * the child element can start at {@code 2/3} width of the node
 * but draw the full width (as if the node is {@code 3/3} wide or less.
 * <p/>
 * For the full width case, specify the bounds as left = {@code 0.0},
 * right = {@code 1.0}. To pad or reduce the bounding box,
 * specify absolute values for the left, top, right, or bottom
 * values. The child bounds are specified in terms of the corners
 * (top-left, bottom-right) of the bounds object passed.
 */
public class TSBoundsAnnotationUIElement extends TSRectangularUIElement
{
    //##################################################################################################################
    // constants/
    /**
     * Name of the property holding the child UI element.
     */
    public static final String CHILD = "child";
    private static final long serialVersionUID = 1L;

    //##################################################################################################################
    // attributes/

    /**
     * The child element for which the padding needs to be applied.
     */
    private TSUIElement childElement = null;

    /**
     * Creates an empty bounds annotation UI element.
     * <p/>
     * The following properties are set to default values:
     * <ul>
     * <li>{@link #getChild() child}: default is {@code null}.</li>
     * </ul>
     */
    public TSBoundsAnnotationUIElement()
    {}

    /**
     * Creates an instance of this class for the given child and
     * bounds annotate points.
     *
     * @param name             the given name.
     * @param childElement     the child UI element to which the padding applies.
     * @param leftTopPoint     left top corner of the child bounds that will
     *                         define the bounds of the given UI element.
     * @param rightBottomPoint right bottom corner of the child bounds that
     *                         will define the bounds of the given UI element.
     */
    public TSBoundsAnnotationUIElement(String name, TSUIElement childElement,
                                       TSUIElementPoint leftTopPoint,
                                       TSUIElementPoint rightBottomPoint)
    {
        super(name, leftTopPoint, rightBottomPoint);
        setChild(childElement);
    }

    //##################################################################################################################
    // methods/

    /**
     * {@inheritDoc}
     * Uses children of this UI element given specified bounds.
     * @param graphics The object to draw through.
     * @param data     The data associated with this rectangular UI element.
     */
    @Override
    public void draw(TSEGraphics graphics, TSUIData data)
    {
        // This element draws nothing of its own, and without a child the call does nothing.
        if(getChild() != null)
        {
            getChild().draw(graphics, createNewChildUIData(data));
        }
    }

    /**
     * Use this UI element to create new UI data for children of this node
     * given the current bounds. Override to change attributes for the member of the UI element.
     * @param data The data associated with this UI element comprising the
     *             owner and bounds information about its use.
     * @return The new UI data given specified data and this UI element.
     */
    protected TSUIData createNewChildUIData(TSUIData data)
    {
        // A fresh TSUIData is built on every call, whether for drawing, hit testing or a bounds
        // query, so all of them see the same child rectangle. Only the owner, points and nested
        // graph bounds are carried over from the parent data.
        TSUIData childData = new TSUIData(data.getOwner());

        TSConstRect bounds = data.getBounds();
        if(bounds != null)
        {
            // Each annotated corner is resolved against the parent bounds, so the child is laid
            // out in a rectangle derived from this element's rectangle but not limited to it. Per
            // the class description, left 0.0 and right 1.0 give the full parent width.
            childData.setBounds(getLeftTopPoint().getX(bounds),
                    getLeftTopPoint().getY(bounds),
                    getRightBottomPoint().getX(bounds),
                    getRightBottomPoint().getY(bounds));
        }
        else
        {
            // Without parent bounds the child still gets a non-null, empty rectangle, so child
            // code never receives null bounds from here.
            childData.setBounds(new TSConstRect());
        }

        childData.setPoints(data.getPoints());
        childData.setNestedGraphBounds( data.getNestedGraphBounds() );
        return childData;
    }

    /**
     * Hook for subclasses to add attributes to a child's UI data.
     * @param data The child UI data for which attributes can be added based on the bounds/points.
     */
    protected void populateChildData(TSUIData data)
    {}

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data    The data associated with this UI element comprising the
     *                owner and bounds information about its use.
     * @param skipped An element that should not be considered in computing the bounds.
     * @return {@inheritDoc}
     */
    @Override
    public double getLeft(TSUIData data, TSUIElement skipped)
    {
        // Left starts at the largest value and right at the most negative one. An element without
        // a child therefore adds nothing when extents are combined with min and max.
        double left = Double.MAX_VALUE;
        if(getChild() != null)
        {
            // Skipping this element does not skip its child. The child is measured as if nothing
            // were skipped.
            if(skipped == this)
            {
                skipped = null;
            }
            left = getChild().getLeft( createNewChildUIData(data), skipped);
        }
        return left;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data    The data associated with this UI element comprising the
     *                owner and bounds information about its use.
     * @param skipped An element that should not be considered in computing the bounds.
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
            right = getChild().getRight(createNewChildUIData(data), skipped);
        }
        return right;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data    The data associated with this UI element comprising the
     *                owner and bounds information about its use.
     * @param skipped An element that should not be considered in computing the bounds.
     * @return {@inheritDoc}
     */
    @Override
    public double getTop(TSUIData data, TSUIElement skipped)
    {
        // Top starts at the most negative value and bottom at the largest. These are the same
        // empty-extent sentinels, with top being the larger coordinate.
        double top = -Double.MAX_VALUE;
        if(getChild() != null)
        {
            if(skipped == this)
            {
                skipped = null;
            }
            top = getChild().getTop(createNewChildUIData(data), skipped);
        }
        return top;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data    The data associated with this UI element comprising the
     *                owner and bounds information about its use.
     * @param skipped An element that should not be considered in computing the bounds.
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
            bottom = getChild().getBottom(createNewChildUIData(data), skipped);
        }
        return bottom;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data    The data associated with this UI element comprising the
     *                owner and bounds information about its use.
     * @param skipped An element that should not be considered in computing the bounds.
     * @return {@inheritDoc}
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement skipped)
    {
        if(getChild() != null)
        {
            if(skipped == this)
            {
                skipped = null;
            }
            return getChild().getLocalBounds(createNewChildUIData(data), skipped);
        }
        // Without a child, callers get null rather than an empty rectangle.
        return null;
    }

    /**
     * {@inheritDoc}
     * Uses children of this UI element given specified bounds.
     * @param left         <i>s</i>ee super.
     * @param top          <i>s</i>ee super.
     * @param right        <i>s</i>ee super.
     * @param bottom       <i>s</i>ee super.
     * @param data         <i>s</i>ee super.
     * @param cumTransform <i>s</i>ee super.
     * @return {@inheritDoc}
     */
    @Override
    public boolean intersects(double left, double top,
                              double right, double bottom, TSUIData data,
                              AffineTransform cumTransform)
    {
        if(getChild() != null)
        {
            return getChild().intersects(left, top, right, bottom,
                    createNewChildUIData(data), cumTransform);
        }
        else
        {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * Uses children of this rectangular UI element given specified bounds.
     * @param x    The x coordinate of the point.
     * @param y    The y coordinate of the point.
     * @param data The data associated with this UI element comprising the
     *             owner and bounds information about its use.
     * @return {@inheritDoc}
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData data)
    {
        TSUIElement element = null;
        if(getChild() != null)
        {
            element = getChild().getUIElementAt(x, y,
                    createNewChildUIData(data));
        }
        return element;
    }

    /**
     * {@inheritDoc}
     * Uses children of this UI element given specified bounds.
     * @param clazz The UI element class to search for.
     * @param x     The x coordinate of the point.
     * @param y     The y coordinate of the point.
     * @param data  The data associated with this UI element comprising the
     *              owner and bounds information about its use.
     * @return {@inheritDoc}
     */
    @Override
    public TSUIElement getUIElementAt(Class clazz, double x, double y, TSUIData data)
    {
        TSUIElement element = null;
        if(getChild() != null)
        {
            element = getChild().getUIElementAt(clazz, x, y,
                    createNewChildUIData(data));
        }
        if(element == null)
        {
            // if the content element already contains the point,
            // this UIElement should return itself when asking for itself.
            if(clazz == TSBoundsAnnotationUIElement.class &&
                    getUIElementAt(x, y, data) != null)
            {
                element = this;
            }
        }
        return element;
    }

    /**
     * {@inheritDoc}
     * Uses children of this UI element given specified bounds.
     * @param list           See super.
     * @param condition      See super.
     * @param acceptRejected See super.
     * @param data           The data associated with this UI element comprising the
     *                       owner and bounds information about its use.
     */
    @Override
    public void getUIElements(List list,
                              TSCondition condition, boolean acceptRejected, TSUIData data)
    {
        super.getUIElements(list, condition, acceptRejected, data);
        if(getChild() != null)
        {
            // The child is queried with the same data this element received. This element's own
            // entries are added first by the superclass call.
            getChild().getUIElements(list, condition, acceptRejected,
                    data);
        }
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data The data associated with this UI element comprising the
     *             owner and bounds information about its use.
     * @return {@inheritDoc}
     */
    @Override
    public double getTightOwnerWidth(TSUIData data)
    {
        if(getChild() != null)
        {
            // A positive child width is handed to the inherited two-argument overload. Zero or
            // negative values are returned as the child reported them. Without a child the result
            // is 0.
            double width = getChild().getTightOwnerWidth(data);
            if(width > 0)
            {
                width = getTightOwnerWidth(data, width);
            }
            return width;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data The data associated with this UI element comprising the
     *             owner and bounds information about its use.
     * @return {@inheritDoc}
     */
    @Override
    public double getTightOwnerHeight(TSUIData data)
    {
        if(getChild() != null)
        {
            double height = getChild().getTightOwnerHeight(data);
            if(height > 0)
            {
                height = getTightOwnerHeight(data, height);
            }
            return height;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data The data associated with this UI element comprising the
     *             owner and bounds information about its use.
     * @return {@inheritDoc}
     */
    @Override
    public double getMinimumOwnerWidth(TSUIData data)
    {
        if(getChild() != null)
        {
            // The child's minimum goes through the same two-argument overload as the tight width.
            // -1 is returned when there is no child or the child reports no positive minimum.
            double width = getChild().getMinimumOwnerWidth(data);
            if(width > 0)
            {
                width = getTightOwnerWidth(data, width);
                return width;
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     * Computes annotated bounds using child bounds.
     * @param data The data associated with this UI element comprising the
     *             owner and bounds information about its use.
     * @return {@inheritDoc}
     */
    @Override
    public double getMinimumOwnerHeight(TSUIData data)
    {
        if(getChild() != null)
        {
            double height = getChild().getMinimumOwnerHeight(data);
            if(height > 0)
            {
                height = getTightOwnerHeight(data, height);
                return height;
            }
        }
        return -1;
    }

    /**
     * Returns the child UI element.
     * @return The child UI element.
     */
    public TSUIElement getChild()
    {
        return childElement;
    }

    /**
     * Sets the child element for the given UI element.
     * Sets this object as parent of child element.
     * @param childElement Member child UI element.
     */
    public void setChild(TSUIElement childElement)
    {
        // The new child is reparented to this element. Passing null removes the child.
        this.childElement = childElement;
        if(childElement != null)
        {
            childElement.setParentElement(this);
        }
    }

    /**
     * Returns {@code false}, as no border exists for
     * this UI element.
     * @return Should always return {@code false}.
     */
    @Override
    protected boolean hasBorder()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     * Only accepts {@code null} or the current {@link #getChild() child} as the insertion point.
     * @param element         The element to insert.
     * @param insertionPoint  <i>s</i>ee super.
     * @return {@inheritDoc}
     */
    @Override
    public boolean insertElement(TSUIElement element, TSUIElement insertionPoint)
    {
        boolean success = false;
        // A null insertion point always replaces the child, and so does a reference to the current
        // child. Any other reference is rejected and leaves the child as it was.
        if(insertionPoint == null || insertionPoint == getChild())
        {
            setChild(element);
            success = true;
        }
        return success;
    }

    /**
     * {@inheritDoc}
     * Clones children element as well.
     * @return {@inheritDoc}
     */
    @Override
    public Object clone()
    {
        TSBoundsAnnotationUIElement newObj = (TSBoundsAnnotationUIElement)super.clone();
        if(getChild() != null)
        {
            // The clone gets its own copy of the child, whose parent is the clone rather than this
            // element.
            newObj.setChild((TSUIElement)getChild().clone());
        }
        return newObj;
    }

    /**
     * Override to add the {@linkplain #getChild() child UI element} to the properties.
     * @return The properties (including the {@linkplain #getChild() child (if any)}).
     */
    @Override
    public List getProperties()
    {
        List newProps = super.getProperties();

        if(getChild() != null)
        {
            // The child is listed only when present, so a missing child produces no CHILD entry at
            // all.
            newProps.add(new TSProperty(CHILD, getChild()));
        }
        return newProps;
    }

    /**
     * Sets the given property of this UI element.
     *
     * @param property The property to set. The following properties are supported. <br>
     *                 {@code CHILD} -
     *                 The child element for which the padding needs to be applied. <br>
     *                 <br>
     *                 Other properties are passed to the superclass.
     */
    @Override
    public void setProperty(TSProperty property)
    {
        // A CHILD property whose value is not a TSUIElement, including null, goes to the
        // superclass instead of changing the child.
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
}
