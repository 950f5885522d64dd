package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

/**
 * This is a UI element which will render a child UI element at each bend
 * point of a Link. We position the child so that it is centered at each
 * bend point and can provide both width and height properties for
 * positioning purposes.
 */
public class TSBendPointsUIElement extends TSPathUIElement
{    
    /**
     * A single child instance is reused at every bend, positioned each time by the bounds set on
     * the data object.
     */
    private TSUIElement child;

    /**
     * Default width of the child at each bend.
     */
    public static final double DEFAULT_BEND_WIDTH = 10.0;
    
    /**
     * Default height of the child at each bend.
     */
    public static final double DEFAULT_BEND_HEIGHT = 10.0;

    /**
     * Constant describing the name of the child UI element of the bend.
     */
    public static final String CHILD = "child";

    
    /**
     * Unique ID for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Constructs an unnamed bend points UI element.
     */
    public TSBendPointsUIElement()
    {}
    
    
    /**
     * Constructs a named bend points UI element.
     */
    public TSBendPointsUIElement(String name)
    {
        super(name);
    }
    

    /**
     * Draw a child at each bend point of the link.
     * 
     * @param g The graphics interface used to paint.
     * @param uiData A UI data object
     */
    @Override
    public void draw(TSEGraphics g, TSUIData uiData)
    {
        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            // Sizes come from the style, with a default of 10, in the same units as the points. No
            // render scale is applied here.
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            // One data object is reused for every bend. Only its bounds change per iteration, and
            // it carries the owner but none of the link's points.
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            /*
             * Loop through each bend point and draw the child UI element at this location.
             * The first and last points are the link's end points and are skipped.
             */
            Iterator i = points.iterator();
            // Skip the first point, which is the link's start. The empty check above guarantees
            // that this next() succeeds.
            i.next();

            while (i.hasNext())
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    // Centre the child box on the bend. For example, point (100,50) with width 10
                    // and height 10 gives the box (95,45) to (105,55).
                    newUIData.setBounds(new TSConstRect(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0));
                    
                    /*
                     * Paint the child element.
                     */
                    getChild().draw(g, newUIData);
                }
            }
        }
    }
    

    /**
     * Returns the smallest left bound of the child over all bend points.
     */
    @Override
    public double getLeft(TSUIData uiData, TSUIElement excludeUIElement)
    {
        // Double.MAX_VALUE is returned when there are no bends, so a min over several elements
        // ignores this one.
        double result = Double.MAX_VALUE;

        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            // An exclusion that names this element is not passed down, so the child is still
            // measured at each bend.
            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }

            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            while (i.hasNext())
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(new TSConstRect(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0));
                    
                    result = Math.min(result, getChild().getLeft(newUIData, excludeUIElement));
                }
            }
        }

        return result;
    }    
    
    
    /**
     * Returns the greatest right bound of the child over all bend points.
     */
    @Override
    public double getRight(TSUIData uiData, TSUIElement excludeUIElement)
    {
        // -Double.MAX_VALUE is the empty result, so a max over several elements ignores this one.
        double result = -Double.MAX_VALUE;

        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }

            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            while (i.hasNext())
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(new TSConstRect(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0));
                    
                    result = Math.max(result, getChild().getRight(newUIData, excludeUIElement));
                }
            }
        }

        return result;
    }    
    
    
    /**
     * Returns the greatest top bound of the child over all bend points.
     */
    @Override
    public double getTop(TSUIData uiData, TSUIElement excludeUIElement)
    {
        double result = -Double.MAX_VALUE;

        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }

            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            while (i.hasNext())
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0);
                    
                    result = Math.max(result, getChild().getTop(newUIData, excludeUIElement));
                }
            }
        }

        return result;
    }
    
    
    /**
     * Returns the smallest bottom bound of the child over all bend points.
     */
    @Override
    public double getBottom(TSUIData uiData, TSUIElement excludeUIElement)
    {
        double result = Double.MAX_VALUE;

        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }

            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            while (i.hasNext())
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0);
                    
                    result = Math.min(result, getChild().getBottom(newUIData, excludeUIElement));
                }
            }
        }

        return result;
    }
        
    
    /**
     * Returns the local bounds of the child over all bend points, or null
     * if there is none.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData uiData, TSUIElement excludeUIElement)
    {
        TSConstRect rect = null;
        
        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {                   
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double left = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            double top = -Double.MAX_VALUE;
            double bottom = Double.MAX_VALUE;
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }
            
            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            while (i.hasNext())
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0);
                    
                    left = Math.min(left, getChild().getLeft(newUIData, excludeUIElement));
                    right = Math.max(right, getChild().getRight(newUIData, excludeUIElement));
                    top = Math.max(top, getChild().getTop(newUIData, excludeUIElement));
                    bottom = Math.min(bottom, getChild().getBottom(newUIData, excludeUIElement));
                }
            }
            
            // left still at Double.MAX_VALUE means no bend contributed, for example on a path of
            // two points, so null is returned instead of an inverted box.
            if (left != Double.MAX_VALUE)
            {
                rect = new TSConstRect(left, bottom, right, top);
            }
        }

        return rect;
    }
    
    

    /**
     * Determines if an intersection exists between a rectangle or segment and 
     * the child UI element at any bend point.
     */
    @Override
    public boolean intersects(double x1, double y1, double x2, double y2, TSUIData uiData, AffineTransform transform)
    {
        boolean found = false;
        
        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {                   
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            // Stops at the first bend whose child intersects.
            while (i.hasNext() && !found)
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0);
                    
                    // The caller's transform is passed through unchanged, because the bend
                    // position is carried in the bounds instead.
                    found = getChild().intersects(x1, y1, x2, y2, newUIData, transform);
                }
            }
        }

        return found;
    }
    

    /**
     * Gets the most top level UI element at the specified location that is
     * a child of this UI element, checking the child at each bend point.
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData uiData)
    {
        TSUIElement result = null;
        
        if (getChild() != null && ! uiData.getPoints().isEmpty())
        {                   
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            // The first bend in path order that returns a hit wins.
            while (i.hasNext() && result == null)
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0);
                    
                    result = getChild().getUIElementAt(x, y, newUIData);
                }
            }
        }

        return result;
    }


    /**
     * Gets the most top level UI element at the specified location matching 
     * the specified UI element type.
     */
    @Override
    public TSUIElement getUIElementAt(Class type, double x, double y, TSUIData uiData)
    {
        TSUIElement result = null;
        
        // Only a request for exactly TSBendPointsUIElement.class returns this element, and only
        // when the child at some bend is hit. Any other type is looked up in the child at each
        // bend.
        if (type == TSBendPointsUIElement.class && this.getUIElementAt(x, y, uiData) != null)
        {
            result = this;
        }
        else if (getChild() != null && ! uiData.getPoints().isEmpty())
        {                   
            TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
            TSAttributedObject owner = uiData.getOwner();
            List points = uiData.getPoints();
            double width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
            double height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
            TSUIData newUIData = new TSUIData(uiData.getOwner());
            
            /*
             * Loop through each bend point, skipping the link's end points.
             */
            Iterator i = points.iterator();
            i.next();

            while (i.hasNext() && result == null)
            {
                TSConstPoint currentPoint = (TSConstPoint)i.next();
                
                /*
                 * Update the UI data bounds.
                 */
                if (i.hasNext())
                {
                    newUIData.setBounds(
                        currentPoint.getX() - width / 2.0, 
                        currentPoint.getY() - height / 2.0, 
                        currentPoint.getX() + width / 2.0, 
                        currentPoint.getY() + height / 2.0);
                    
                    result = getChild().getUIElementAt(type, x, y, newUIData);
                }
            }
        }

        return result;
    }

    /**
     * Gets all UI elements whose visible bounding box satisfies the given
     * condition object.
     * 
     * @param resultList A list to which UI elements are added.
     * @param condition The condition object.
     */
    @Override
    public void getUIElements(
        List resultList,
        TSCondition condition,
        boolean checkUIData, 
        TSUIData data)
    {
        // Results from super are added before the child's results, and the child is searched once,
        // not once per bend.
        super.getUIElements(resultList, condition, checkUIData, data);

        if (getChild() != null)
        {
            getChild().getUIElements(resultList, condition, checkUIData, data);
        }
    }
    
    

    /**
     * Gets the child UI element drawn at each bend point.
     * 
     * @return Returns the child UI element.
     */
    public TSUIElement getChild()
    {
        return this.child;
    }

    
    /**
     * Sets the child UI element drawn at each bend point.
     * 
     * @param child The child UI element.
     */
    public void setChild(TSUIElement child)
    {
        // Null is allowed. With no child, every query returns its empty result and draw paints
        // nothing.
        this.child = child;
        
        if (child != null)
        {
            child.setParentElement(this);
        }
    }

    
    /**
     * Inserts a UI element at the specified location sequentially.
     * 
     * @param   newElement             The new UI element to be inserted.
     * @param   insertLocation      The reference of the UI element that is going to be replaced.
     * 
     * @return  Returns true if inserted and false otherwise.
     */
    @Override
    public boolean insertElement(TSUIElement newElement, final TSUIElement insertLocation)
    {
        // A null location or the current child replaces the child. Any other location is rejected.
        if (insertLocation != null && insertLocation != getChild())
        {
            return false;
        }
        
        setChild(newElement);
        
        return true;
    }


    @Override
    public Object clone()
    {
        // super.clone copies the child reference, so setChild below replaces it with a copy and
        // the two elements do not share a child.
        TSBendPointsUIElement result = (TSBendPointsUIElement)super.clone();
        
        if (getChild() != null)
        {
            // The child's clone is a UI element of the same class as the child.
            result.setChild ((TSUIElement)getChild().clone());
        }
        
        return result;
    }
    

    @SuppressWarnings("unchecked")
    @Override
    public List getProperties()
    {   
        List result = super.getProperties();
        
        // Reserve room for the one child property added below.
        if (result instanceof CapacityList)
        {
            ((CapacityList)result).ensureCapacity(result.size()+1);
        }
        
        if (getChild() != null)
        {
            result.add(new TSProperty(CHILD, getChild()));
        }
           
        return result;
    }
    

    @Override
    public void setProperty(TSProperty property)
    {
        // The child is set only when the value is a TSUIElement. Any other value, including null,
        // goes to super.
        if (CHILD.equals(property.getName()) &&
            property.getValue() instanceof TSUIElement)
        {
            setChild((TSUIElement) property.getValue());
        }
        else
        {
            super.setProperty(property);
        }
    }

}
