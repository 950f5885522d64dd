package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.List;

/**
 * Subclasses supply applyTransform to place the single child against the path. Every paint, bounds
 * and hit query goes through that placement, and each query returns an empty result when there is
 * no child or the path has no points.
 */
public abstract class TSArrowUIElement extends TSPathUIElement
{
    private TSUIElement child;
    
    
    
    // ///////////////////////////////////////////
    //
    // Fields
    //
    // ///////////////////////////////////////////
    
    /**
     * Default width of the arrow.
     */
    public static final double DEFAULT_ARROW_WIDTH = 8;
    
    /**
     * Default height of the arrow.
     */
    public static final double DEFAULT_ARROW_HEIGHT = 8;
    
    /**
     * Constant describing the name of the child UI element of the arrow.
     */
    public static final String CHILD = "child";
    
    private static final long serialVersionUID = 1L;


    // ///////////////////////////////////////////
    //
    // Constructors
    //
    // ///////////////////////////////////////////

    /**
     * Constructs an unnamed arrow.
     */
    public TSArrowUIElement()
    {
        super();
    }
    
    
    /**
     * Constructs an arrow that has the specified name.
     * 
     * @param name The name of the new arrow.
     */
    public TSArrowUIElement(String name)
    {
        super(name);
    }

    
    
    // ///////////////////////////////////////////
    //
    // Public Methods
    //
    // ///////////////////////////////////////////

    /**
     * Paints the child of this arrow for the specified UI data object using
     * the passed in graphics interface object, with the arrow's transform
     * applied.
     * 
     * @param g The graphics interface used to paint.
     * @param uiData A UI data object
     */
    @Override
    public void draw(TSEGraphics g, TSUIData uiData)
    {
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            // Keep the graphics transform as it was so it can be restored after the child is
            // painted; without the restore, everything drawn after this arrow would inherit the
            // arrow's placement.
            AffineTransform originalTransform = g.getGraphics().getTransform();
            
            // applyTransform composes into the transform it is given, so it works on a copy and
            // the saved original stays untouched.
            AffineTransform copyTransform = (AffineTransform) originalTransform.clone();
            
            // Only draw passes the render transform, so arrow sizes scale with it here. The bounds
            // and hit methods pass null and measure in unscaled units.
            TSUIData newUIData = applyTransform(uiData, copyTransform, g.getTSTransform());
            
            g.getGraphics().setTransform(copyTransform);
            getChild().draw(g, newUIData);
            g.getGraphics().setTransform(originalTransform);
        }
    }
    

    /**
     * Returns the left bound of the transformed child of the arrow.
     */
    @Override
    public double getLeft(TSUIData uiData, TSUIElement excludeChildUIElement)
    {
        // Double.MAX_VALUE is returned when there is no child, no points or no child bounds, so a
        // min over several elements ignores this one.
        double result = Double.MAX_VALUE;

        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            AffineTransform newTransform = new AffineTransform();
            
            TSUIData newUIData = applyTransform(uiData, newTransform, null);
            
            // An exclusion that names this arrow is not passed down, so the child is still
            // measured in full.
            if (excludeChildUIElement == this)
            {
                excludeChildUIElement = null;
            }

            TSConstRect bounds = getChild().getLocalBounds(newUIData, excludeChildUIElement);

            if (bounds != null)
            {
                // All four corners are transformed, not just two, because a rotated box can have
                // its extremes at any corner. For example, a box from (0,0) to (2,1) rotated 90
                // degrees maps (2,1) to (-1,2), which gives left = -1.
                double[] points = new double[8];
                
                points[0] = bounds.getLeft();
                points[1] = bounds.getTop();
                points[2] = bounds.getRight();
                points[3] = bounds.getTop();
                points[4] = bounds.getRight();
                points[5] = bounds.getBottom();
                points[6] = bounds.getLeft();
                points[7] = bounds.getBottom();
                
                // Transforms four x,y pairs in place, so even slots hold x and odd slots hold y.
                newTransform.transform(points, 0, points, 0, 4);
                
                result = Math.min(
                    Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
            }
        }

        return result;
    }    
    
    
    /**
     * Returns the right bound of the transformed child of the arrow.
     */
    @Override
    public double getRight(TSUIData uiData, TSUIElement excludeUIElement)
    {
        // -Double.MAX_VALUE is the empty result here, so a max over several elements ignores this
        // one.
        double result = -Double.MAX_VALUE;

        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            AffineTransform newTransform = new AffineTransform();
            
            TSUIData newUIData = applyTransform(uiData, newTransform, null);

            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }

            TSConstRect bounds = getChild().getLocalBounds(newUIData, excludeUIElement);

            if (bounds != null)
            {
                double[] points = new double[8];
                
                points[0] = bounds.getLeft();
                points[1] = bounds.getTop();
                points[2] = bounds.getRight();
                points[3] = bounds.getTop();
                points[4] = bounds.getRight();
                points[5] = bounds.getBottom();
                points[6] = bounds.getLeft();
                points[7] = bounds.getBottom();
                
                newTransform.transform(points, 0, points, 0, 4);
                
                result = Math.max(
                    Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
            }
        }

        return result;
    }    
    
    
    /**
     * Returns the top bound of the transformed child of the arrow.
     */
    @Override
    public double getTop(TSUIData uiData, TSUIElement excludeUIElement)
    {
        double result = -Double.MAX_VALUE;
        
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            AffineTransform newTransform = new AffineTransform();
            
            TSUIData newUIData = applyTransform(uiData, newTransform, null);

            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }
            
            TSConstRect bounds = getChild().getLocalBounds(newUIData, excludeUIElement);

            if (bounds != null)
            {
                double[] points = new double[8];
                
                points[0] = bounds.getLeft();
                points[1] = bounds.getTop();
                points[2] = bounds.getRight();
                points[3] = bounds.getTop();
                points[4] = bounds.getRight();
                points[5] = bounds.getBottom();
                points[6] = bounds.getLeft();
                points[7] = bounds.getBottom();
                
                newTransform.transform(points, 0, points, 0, 4);
                
                result = Math.max(
                    Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
            }
        }

        return result;
    }
    
    
    
    /**
     * Returns the bottom bound of the transformed child of the arrow.
     */
    @Override
    public double getBottom(TSUIData uiData, TSUIElement excludeUIElement)
    {
        double result = Double.MAX_VALUE;
        
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            AffineTransform newTransform = new AffineTransform();
            
            TSUIData newUIData = applyTransform(uiData, newTransform, null);

            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }
            
            TSConstRect bounds = getChild().getLocalBounds(newUIData, excludeUIElement);

            if (bounds != null)
            {
                double[] points = new double[8];
                
                points[0] = bounds.getLeft();
                points[1] = bounds.getTop();
                points[2] = bounds.getRight();
                points[3] = bounds.getTop();
                points[4] = bounds.getRight();
                points[5] = bounds.getBottom();
                points[6] = bounds.getLeft();
                points[7] = bounds.getBottom();
                
                newTransform.transform(points, 0, points, 0, 4);
                
                result = Math.min(
                    Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
            }
        }

        return result;
    }
        
    
    /**
     * Returns the local bounds of the transformed child of the arrow.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData uiData, TSUIElement excludeUIElement)
    {
        TSConstRect rect = null;
        
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {                   
            AffineTransform newTransform = new AffineTransform();
            
            TSUIData newUIData = applyTransform(uiData, newTransform, null);

            if (excludeUIElement == this)
            {
                excludeUIElement = null;
            }
            
            TSConstRect bounds = getChild().getLocalBounds(newUIData, excludeUIElement);

            if (bounds != null)
            {
                double[] points = new double[8];
                
                points[0] = bounds.getLeft();
                points[1] = bounds.getTop();
                points[2] = bounds.getRight();
                points[3] = bounds.getTop();
                points[4] = bounds.getRight();
                points[5] = bounds.getBottom();
                points[6] = bounds.getLeft();
                points[7] = bounds.getBottom();
                
                newTransform.transform(points, 0, points, 0, 4);
                
                double left = Math.min(
                    Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
                double right = Math.max(
                    Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
                double top = Math.max(
                    Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
                double bottom = Math.min(
                    Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
                
                // TSConstRect takes (left, bottom, right, top). Top is the larger y, matching
                // getTop's max and getBottom's min.
                rect = new TSConstRect(left, bottom, right, top);
            }
        }

        return rect;
    }
    

    /**
     * Checks to see whether the rectangle or segment defined by "x1", "y1", "x2", and "y2"
     * intersects the visible display of the specified UI element.
     */
    @Override
    public boolean intersects(double x1, double y1, double x2, double y2, TSUIData uiData, AffineTransform transform)
    {
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {       
            AffineTransform newTransform;
            
            // Clone the caller's transform so that applyTransform's composition does not change
            // the caller's object. A null transform starts from identity.
            if (transform != null)
            {
                newTransform = (AffineTransform)transform.clone();
            }
            else
            {
                newTransform = new AffineTransform();
            }
            
            TSUIData newUIData = applyTransform(uiData, newTransform, null);
    
            return getChild().intersects(x1, y1, x2, y2, newUIData, newTransform);
        }
        return false;
    }
    
    /**
     * Gets the top level UI element for the specified coordinates, looked up
     * in the child of the arrow after the arrow's transform is inverted.
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData uiData)
    {
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            TSUIElement result = null;
    
            try
            {
                double[] points = new double[2];
                AffineTransform newTransform = new AffineTransform();
                
                TSUIData newUIData = applyTransform(uiData, newTransform, null);
    
                points[0] = x;
                points[1] = y;
    
                // Maps the hit point into the child's local space. A singular placement, such as
                // one with zero scale, throws and the method returns null.
                newTransform.inverseTransform(points, 0, points, 0, 1);
    
                result = getChild().getUIElementAt(points[0], points[1], newUIData);
            }
            catch (NoninvertibleTransformException ex)
            {
                // No need to worry about it, since we handle this in a graceful way
                // by returning null;
            }
    
            return result;
        }
        return null;
    }

    
    /**
     * Gets the top level UI element of the specified type for the specified
     * coordinates. This arrow itself is returned if the type is
     * TSArrowUIElement and the point hits it.
     */
    @Override
    public TSUIElement getUIElementAt(Class type, double x, double y, TSUIData uiData)
    {
        // Only a request for exactly TSArrowUIElement.class returns this arrow, and only when its
        // child is hit. Any other type is looked up in the child.
        if (type == TSArrowUIElement.class)
        {
            if (this.getUIElementAt(x, y, uiData) != null)
            {
                return this;
            }
        }
        if (getChild() != null && !uiData.getPoints().isEmpty())
        {
            TSUIElement result = null;
    
            try
            {
                AffineTransform newTransform = new AffineTransform();
                
                TSUIData newUIData = applyTransform(uiData, newTransform, null);
    
                double[] points = new double[2];
                
                points[0] = x;
                points[1] = y;
    
                newTransform.inverseTransform(points, 0, points, 0, 1);
    
                result = getChild().getUIElementAt(type, points[0], points[1], newUIData);
            }
            catch (NoninvertibleTransformException ex)
            {
                // No need to worry about it, since we handle this in a graceful way
                // by returning null;
            }
    
            return result;
        }
        return null;
    }

    /**
     * Gets all UI elements whose visible bounding box satisfies the given
     * condition object.
     * 
     * @param resultList
     *            A list to which UI elements are added.
     * @param condition
     *            The condition object.
     */
    @Override
    public void getUIElements(
        List resultList,
        TSCondition condition,
        boolean checkUIData, 
        TSUIData data)
    {
        // Results from super are added before the child's results.
        super.getUIElements(resultList, condition, checkUIData, data);

        if (getChild() != null)
        {
            getChild().getUIElements(resultList, condition, checkUIData, data);
        }
    }


    /**
     * Composes the arrow's placement into the given transform and returns
     * the UI data to be used for the child.
     * 
     * @param uiData The UI data of the arrow.
     * @param transform The transformation to compose with.
     * @param renderTransform The render transform, or null.
     */
    public abstract TSUIData applyTransform(TSUIData uiData, AffineTransform transform, TSTransform renderTransform);
    
    
    /**
     * Gets the arrow width.
     * 
     * @return      Returns the width of the arrow.
     */
    public double getWidth(TSUIData uiData, TSTransform renderTransform)
    {
        TSAttributedObject owner = uiData.getOwner();
        TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
        
        if (renderTransform != null)
        {
            // The absolute scale keeps a flipped render transform from giving a negative size. For
            // example, width 8 with scaleX -2 gives 16.
            return TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_ARROW_WIDTH) * 
                Math.abs(renderTransform.getScaleX());
        }
        else
        {
            return TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_ARROW_WIDTH);
        }
    }

    /**
     * Gets the arrow height.
     * 
     * @return Returns the height of the arrow.
     */
    public double getHeight(TSUIData uiData, TSTransform renderTransform)
    {
        TSAttributedObject owner = uiData.getOwner();
        TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
        
        if (renderTransform != null)
        {
            // As in getWidth, the absolute value of scaleY keeps the height positive under a
            // flipped transform.
            return TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_ARROW_HEIGHT) * 
                Math.abs(renderTransform.getScaleY());
        }
        else
        {
            return TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_ARROW_HEIGHT);
        }
    }
    
    
    /**
     * Gets the child UI element of the arrow.
     * 
     * @return Returns the child UI element of the arrow.
     */
    public TSUIElement getChild()
    {
        return this.child;
    }

    
    /**
     * Sets the child UI element of the arrow.
     * 
     * @param child The UI element for this arrow.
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
        // super.clone copies the child reference, so setChild below replaces it with a copy to
        // avoid sharing one child between two arrows.
        TSArrowUIElement result = (TSArrowUIElement)super.clone();
        
        if (getChild() != null)
        {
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
