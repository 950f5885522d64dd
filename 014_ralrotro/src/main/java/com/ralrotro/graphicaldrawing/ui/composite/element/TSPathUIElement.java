package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSProperty;

import java.util.Collections;
import java.util.List;

/**
 * This abstract class serves as the base class for UI elements that 
 * contain a collection of points to define their path.
 */
public abstract class TSPathUIElement extends TSUIElement
{
    private static final long serialVersionUID = 1L;

    /* Runtime properties */
    protected boolean lineWidthTransformEnabled = true;
    
    /**
     * This indicates how far from the source end of the path
     * to place the path's starting point.
     */
    public String sourceDistance = null;
    
    /**
     * This indicates how far from the target end of the path
     * to place the path's last point.
     */
    public String targetDistance = null;

    /* Property keys */
    public static final String LINE_WIDTH_TRANSFORM_ENABLED = "lineWidthTransformEnabled";
    public static final String SOURCE_DISTANCE = "sourceDistance";
    public static final String TARGET_DISTANCE = "targetDistance";

    /**
     * Creates a new TSPathUIElement without specifying its name.
     */
    public TSPathUIElement()
    {
        super();
    }
    
    /**
     * Creates a new TSPathUIElement with the given name.
     *
     * @param name - Name of the element.
     */
    public TSPathUIElement(String name)
    {
        super(name);
    }
    
    /**
     * Gets the property that indicates whether the line width of this UI
     * element should be scaled by the scaling attribute of the graph.
     *
     * @return Whether the line width should be scaling by graph scaling.
     */
    public boolean getLineWidthTransformEnabled()
    {
        return lineWidthTransformEnabled;
    }
    
    /**
     * Sets the property that indicates whether the line width of this UI
     * element should be scaled by the scaling attribute of the graph.
     *
     * @param enabled Whether to scale the line width when zooming.
     */
    public void setLineWidthTransformEnabled(boolean enabled)
    {
        lineWidthTransformEnabled = enabled;
    }

    /**
     * Sets the relative distance of the starting point
     * of this path.
     *
     * @param sourceDistance The relative distance of the starting point.
     */
    public void setSourceDistance(double sourceDistance)
    {
        // Stored as text so that numeric and expression distances both go through
        // evaluateDistance. For example, 2.5 is kept as "2.5".
        this.sourceDistance = Double.toString(sourceDistance);
    }
    
    /**
     * Sets the relative distance of the end point
     * of this path.
     *
     * @param targetDistance The relative distance of the end point.
     */
    public void setTargetDistance(double targetDistance)
    {
        this.targetDistance = Double.toString(targetDistance);
    }
    
    /**
     * Sets the expression that specifies the relative distance
     * of the starting point of this path.
     *
     * @param sourceDistance The expression that specifies the relative distance of
     *            the starting point.
     */
    public void setSourceDistance(String sourceDistance)
    {
        this.sourceDistance = sourceDistance;
    }
    
    /**
     * Sets the expression that specifies the relative distance
     * of the end point of this path.
     *
     * @param targetDistance The expression that specifies the relative distance of
     *            the end point.
     */
    public void setTargetDistance(String targetDistance)
    {
        this.targetDistance = targetDistance;
    }
    
    /**
     * Gets the expression that specifies the relative distance
     * of the starting point of this path.
     *
     * @return The expression representing the distance of the starting point.
     */
    public String getSourceDistance()
    {
        return sourceDistance;
    }
    
    /**
     * Gets the expression that specifies the relative distance
     * of the end point of this path.
     *
     * @return the expression representing the distance of the end point.
     */
    public String getTargetDistance()
    {
        return targetDistance;
    }

    /**
     * Gets the distance of the source or target end of the path, scaled
     * by the line width allowance.
     *
     * @param graphicsContext the UI data containing information about this UI
     *            element.
     * @param fixedScale The flag to indicate whether to use a fixed scale.
     * @param fromSource The flag to indicate whether to return the distance in
     *            relation to the source or the target.
     * @return the distance of the requested end.
     */
    protected double getSourceOrTargetDistance(TSUIData graphicsContext, boolean fixedScale, boolean fromSource)
    {
        // Returns 0 when line width transformation is disabled or a fixed scale is asked for.
        // Otherwise, a missing expression gives just the width allowance.
        double distance = 0;
        
        if ( lineWidthTransformEnabled )
        {
            if ( fixedScale )
            {
                return 0;
            }
            
            double widthAllowance = getLineWidthAllowance(graphicsContext, false);
            
            if ( fromSource )
            {
                // The evaluated value is counted in units of allowance plus 0.5. A line width of 4
                // gives an allowance of 2, so "3" yields 2 + 3 * 2.5 = 9.5. An empty expression
                // evaluates to 0, giving just 2.
                distance = sourceDistance != null ? widthAllowance
                        + evaluateDistance(graphicsContext, sourceDistance)
                        * (widthAllowance + 0.5) : widthAllowance;
            }
            else
            {
                distance = targetDistance != null ? widthAllowance
                        + evaluateDistance(graphicsContext, targetDistance)
                        * (widthAllowance + 0.5) : widthAllowance;
            }
        }
        
        return distance;
    }
    
    /**
     * Evaluates the distance.
     *
     * @param graphicsContext the UI data containing information about this UI
     *            element.
     * @param exp the expression specifying the distance.
     * @return the evaluated distance.
     */
    protected double evaluateDistance(TSUIData graphicsContext, String exp)
    {
        
        // A null or empty expression gives 0. The expression is evaluated against the owner of the
        // UI data. Integer, Double, Float, Long and Short results are converted, and a String
        // result is parsed. Any other result type, a null result, or text that is not a number
        // gives 0.
        if ( exp != null && exp.length() > 0 )
        {
            Object evaluatedExp = TSUIEvaluator.evaluate(exp, graphicsContext
                    .getOwner());
            if ( evaluatedExp instanceof Integer )
            {
                return ((Integer)evaluatedExp).doubleValue();
            }
            if ( evaluatedExp instanceof Double )
            {
                return ((Double)evaluatedExp).doubleValue();
            }
            if ( evaluatedExp instanceof Float )
            {
                return ((Float)evaluatedExp).doubleValue();
            }
            if ( evaluatedExp instanceof Long )
            {
                return ((Long)evaluatedExp).doubleValue();
            }
            if ( evaluatedExp instanceof Short )
            {
                return ((Short)evaluatedExp).doubleValue();
            }
            if ( evaluatedExp instanceof String )
            {
                try
                {
                    return Double.parseDouble((String)evaluatedExp);
                } 
                catch ( NumberFormatException e )
                {
                    // return 0 as an alternative value
                }
            }
        }
        
        return 0;
    }
    
    /**
     * Gets the allowance necessary to pad this element's points by when
     * determining its bounding rectangle.
     *
     * @param graphicsContext the UI data containing information about this UI
     *            element.
     * @param fixedScale The flag to indicate whether to use a fixed scale.
     * @return The width (around the element) necessary for padding.
     */
    protected double getLineWidthAllowance(TSUIData graphicsContext, boolean fixedScale)
    {
        double widthAllowance = 0;
        // The result is 0 when transformation is disabled.
        if ( lineWidthTransformEnabled )
        {
            if ( fixedScale )
            {
                // this is a fixed value used for width allowance
                widthAllowance = 4;
            }
            else
            {
                TSUIStyle style = TSUIStyleHelper.getStyle( graphicsContext );
                widthAllowance = TSUIStyleHelper.getLineWidth( this, style, graphicsContext.getOwner(), 1 );
                // Half the line width, since the stroke is centered on the path; a width of 3 pads
                // by 1.5. A zero or negative width is returned unchanged.
                if ( widthAllowance > 0 )
                {
                    widthAllowance = widthAllowance / 2;
                }
            }
        }
        
        return widthAllowance;
    }

    /**
     * Gets the properties that are stored by this object (both basic data and
     * their current values). Use to set a large number of properties at one
     * time. This property does not incorporate properties from child objects.
     * 
     * @return A list of the properties that are stored by this object.
     */
    public List getProperties()
    {
        // Only non-default values are written: the transform flag only when it is false, and the
        // distances only when non-empty. That is at most three extra entries, which is the
        // capacity reserved.
        List properties = super.getProperties();
        if ( properties instanceof CapacityList )
        { 
            ((CapacityList)properties).ensureCapacity(properties.size() + 3);
        }
        
        if ( !getLineWidthTransformEnabled() )
        {
            properties.add(new TSProperty(LINE_WIDTH_TRANSFORM_ENABLED,
                    new Boolean(getLineWidthTransformEnabled())));
        }
        if ( getSourceDistance() != null && 
             getSourceDistance().length() > 0 )
        {
            properties.add(new TSProperty(SOURCE_DISTANCE, getSourceDistance()));
        }
        if ( getTargetDistance() != null &&
                getTargetDistance().length() > 0 )
        {
            properties.add(new TSProperty(TARGET_DISTANCE, getTargetDistance()));
        }
        return properties;
    }
    
    /**
     * Sets a single property of this object. Some properties can be specified
     * as expression string. In this scenario, it is the expression string that
     * is set as the property value to this UI element.
     * 
     * @param property Property that needs to be set.
     */
    public void setProperty(TSProperty property)
    {
        // Any value whose text is not "true" (ignoring case) turns transformation off.
        if ( LINE_WIDTH_TRANSFORM_ENABLED.equals(property.getName()) )
        {
            String value = property.getValue().toString();
            setLineWidthTransformEnabled(value != null
                    && value.equalsIgnoreCase("true"));
        }
        else if ( SOURCE_DISTANCE.equals(property.getName())
                && property.getValue() instanceof String )
        {
            setSourceDistance(property.getValue().toString());
        }
        else if ( TARGET_DISTANCE.equals(property.getName())
                && property.getValue() instanceof String )
        {
            setTargetDistance(property.getValue().toString());
        }
        else
        {
            super.setProperty(property);
        }
    }
    
    
    /**
     * Reverses the list.
     * 
     * @param list the list to reverse.
     * @return the reversed list.
     */
    protected static List reverse(List list)
    {
        List result = CollectionUtilities.copyList(list);
        Collections.reverse(result);
        return result;
    }
}
