package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;

/**
 * {@link TSConstraint} for the circular layout service including
 * a set of nodes and the center and radius of a circle. 
 * 
 * <p>
 * When the {@link TSCircularClusteredLayoutService} lays out a 
 * set of nodes for which a circle fixed region constraint is defined, it 
 * places the set of clustered nodes in a circular layout within 
 * the radius of the circle specified by this constraint. Information specified by 
 * this constraint include the center point of the circle and the radius.
 * 
 */
public class TSCircleFixedRegionConstraint extends TSNodeListConstraint
                                           implements TSHasRadiusConstraint,
                                                      TSHasXConstraint,
                                                      TSHasYConstraint
{
    /**
     * Creates a default <tt>TSCircleFixedRegionConstraint</tt> instance.
     * The default values are the following:
     * <table border="0">
     *  <tr>
     *      <td>x:</td>
     *      <td>0.0</td>
     *  </tr>
     *  <tr>
     *      <td>y:</td>
     *      <td>0.0</td>
     *  </tr>
     *  <tr>
     *      <td>radius:</td>
     *      <td>0.0</td>
     *  </tr>
     * </table>
     */
    public TSCircleFixedRegionConstraint()
    {
        // The default is style -1 and priority 0. x, y and radius all start at 0 from their field
        // initializers.
        this(-1, 0);
    }
    
    
    /** 
     * Creates a <tt>TSConstraint</tt> instance with the specified 
     * properties.
     * 
     * @param style the style of the constraint. This can be
     * {@link TSConstraint#OVERRIDE_STYLE OVERRIDE_STYLE} or
     * {@link TSConstraint#MERGE_STYLE MERGE_STYLE}.
     * @param priority the priority of the constraint. 
     * This can be any integer positive value, or
     * {@link TSConstraint#MAX_LEVEL MAX_LEVEL} or 
     * {@link TSConstraint#MIN_LEVEL MIN_LEVEL} or
     * {@link TSConstraint#DEFAULT_LEVEL DEFAULT_LEVEL}.
     */
    public TSCircleFixedRegionConstraint(int aStyle, int aPriority)
    {
        super(aStyle, aPriority);
    }
    
    
    /**
     * @sameas TSHasXConstraint#getX()
     */
   public double getX()
    {
        return this.x;
    }
    

    /**
     * @sameas TSHasYConstraint#getY()
     */
    public double getY()
    {
        return this.y;
    }

    
    /**
     * @sameas TSHasRadiusConstraint#getRadius()
     */
    public double getRadius()
    {
        return this.radius;
    }
    
    
    /**
     * Sets the center point of the circle that the nodes will be laid
     * out inside.
     */
    public void setCenter(double xcoord, double ycoord)
    {
        // Both coordinates are set before comparing, so at most one event fires. Calling setX and
        // then setY can fire two.
        double oldXValue = this.x;
        double oldYValue = this.y;
        
        this.x = xcoord;
        this.y = ycoord;
        
        // check whether different value assigned
        if((oldXValue != xcoord)||
           (oldYValue != ycoord))
            this.fireConstraintChangedEvent();
    }
    
    
    /**
     * @sameas TSHasXConstraint#setX(double)
     */
    public void setX(double x)
    {
        double oldValue = this.x;
        this.x = x;
        
        // check whether different value assigned
        if(oldValue!=x)
        {
            // The event fires only on a change. NaN never equals itself, so assigning NaN fires
            // every time.
            this.fireConstraintChangedEvent();
        }
    }
    

    /**
     * @sameas TSHasYConstraint#setY(double)
     */
    public void setY(double y)
    {
        double oldValue = this.y;
        this.y = y;
        
        // check whether different value assigned
        if(oldValue!=y)
        {
            // The event fires only on a change, as in setX.
            this.fireConstraintChangedEvent();
        }
    }
    

    /**
     * @sameas TSHasRadiusConstraint#setRadius(double)
     */
    public void setRadius(double radius)
    {
        // A negative radius throws TSServiceException (code 33) before anything changes. Zero is
        // accepted.
        this.validateRadius(radius);
        
        double oldValue = this.radius;
        this.radius = radius;
        
        // check whether different value assigned
        if(oldValue!=radius)
        {
            this.fireConstraintChangedEvent();
        }
    }
    
    
    /**
     * @sameas com.ralrotro.service.TSConstraint#cloneWithAttributes()
     */
    @Override
    public TSConstraint cloneWithAttributes()
    {
        TSCircleFixedRegionConstraint constraint = 
            new TSCircleFixedRegionConstraint(this.getStyle(), 
                                              this.getPriority());
        // The clone gets the center and radius but not the node list. These setters fire events
        // only when the values differ from the initial 0.
        constraint.setCenter(this.getX(), this.getY());
        constraint.setRadius(this.radius);
        return constraint;
    }


    /**
     * @sameas com.ralrotro.service.TSConstraint#copy(TSConstraint)
     */
    @Override
    protected void copy(TSConstraint constraint)
    {
        super.copy(constraint);
        
        if(constraint instanceof TSCircleFixedRegionConstraint)
        {
            // The fields are assigned directly, with no validation and no change event.
            this.x = ((TSCircleFixedRegionConstraint) constraint).getX();
            this.y = ((TSCircleFixedRegionConstraint) constraint).getY();
            this.radius = ((TSCircleFixedRegionConstraint) constraint).
                getRadius();
        }
    }
    
    /**
     * Validates the radius parameter
     * @param radius radius value
     */
    private void validateRadius(double radius)
    {
        // Only negative values are rejected, so the default radius of 0 remains valid.
        if (radius < 0)
            throw new TSServiceException(33,
                    "Invalid radius specified!");
    }

    // Private members:
    // ---------------------------------------------------------------------

    /**
     * The horizontal center value
     */
    private double x = 0;

    /**
     * The vertical center value
     */
    private double y = 0;

    /**
     * The radius value
     */
    private double radius = 0;

}
