package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;

/**
 * {@link TSConstraint} used by the {@link TSBandingService} to
 * define regions in which to place nodes in bands. The nodes are
 * evenly distributed in these regions.  Settings that can be applied
 * to this object include: 
 * <ul> 
 *  <li> orientation: sets the horizontal or vertical direction of the
 * regions in which to place the nodes.   
 *  <li> distance: sets the distance between the nodes in the set
 * of banded nodes. 
 * </ul> 
 * 
 */
public class TSBandFloatingRegionConstraint extends TSNodeListConstraint
                                            implements TSHasDistanceConstraint,
                                                       TSHasOrientationConstraint
{
    /**
     * Creates an instance with default property values.
     */
    public TSBandFloatingRegionConstraint()
    {
        // The default is style -1, priority 0 and orientation 0. The distance starts at 100 from
        // its field initializer.
        this(-1, 0, 0);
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
     * @param orientation sets the horizontal or vertical direction 
     * of the regions. Accepted values are {@link #HORIZONTAL HORIZONTAL} 
     * or {@link #VERTICAL VERTICAL}.
     */
    public TSBandFloatingRegionConstraint(int style, int priority, int orientation)
    {
        super(style, priority);
        
        // Validation runs before the field is set, so an invalid orientation throws
        // TSServiceException (code 28) and no instance is created.
        this.validateOrientation(orientation);
        this.orientation = orientation;
    }
    
    
    /**
     * @sameas TSConstraint#checkValidity()
     */
    @Override
    public boolean checkValidity()
    {
        // Banding needs at least two nodes. The size test comes first, so the superclass check is
        // skipped for shorter lists.
        return this.getNodeList().size() >= 2 && super.checkValidity();
    }
    
    
    /**
     * Gets the orientation of this constraint.
     */
    public int getOrientation()
    {
        return this.orientation;
    }
    
    
    /**
     * Sets the orientation of this constraint.
     */
    public void setOrientation(int orientation)
    {
        int oldValue = this.orientation;
        this.orientation = orientation;

        // check whether different value assigned
        if(oldValue != orientation)
        {
            // The event fires only when the stored value actually changes.
            this.fireConstraintChangedEvent();
        }
    }
    
    
    /**
     * Gets the horizontal or vertical distance between the
     * nodes of the banded nodes.
     */
    public double getDistance()
    {
        return this.distance;
    }
    
    
    /**
     * Sets the horizontal or vertical distance between the
     * nodes of the banded nodes.
     */
    public void setDistance(double distance)
    {
        // The distance must be strictly positive. Zero or a negative value throws
        // TSServiceException (code 31) and leaves the old distance in place.
        this.validateDistance(distance);
        
        double oldValue = this.distance;
        this.distance = distance;
        
        // check whether different value assigned
        if(oldValue!=distance)
        {
            // Assigning the current distance again fires no event.
            this.fireConstraintChangedEvent();
        }
    }
    
    
    /**
     * @sameas com.ralrotro.service.TSConstraint#cloneWithAttributes()
     */
    @Override
    public TSConstraint cloneWithAttributes()
    {
        // The clone carries style, priority, orientation and distance, but not the node list.
        TSBandFloatingRegionConstraint constraint = 
            new TSBandFloatingRegionConstraint(this.getStyle(), 
                                               this.getPriority(), 
                                               this.getOrientation());
        // On the new clone this fires an event only if the distance differs from the initial 100.
        constraint.setDistance(this.getDistance());
        return constraint;
    }


    /**
     * @sameas com.ralrotro.service.TSConstraint#copy(TSConstraint)
     */
    @Override
    protected void copy(TSConstraint constraint)
    {
        super.copy(constraint);
        
        if(constraint instanceof TSBandFloatingRegionConstraint)
        {
            // The fields are assigned directly, with no validation and no change event. A source
            // of another type contributes only what super.copy takes.
            this.orientation = ((TSBandFloatingRegionConstraint) constraint).
                getOrientation();
            this.distance = ((TSBandFloatingRegionConstraint) constraint).
                getDistance();
        }
    }
    
    
    /**
     * Validates the specified distance values.
     * @param distance the distance value
     */
    private void validateDistance(double distance)
    {
        if(distance<=0)
            throw new TSServiceException(31,
                    "Invalid distance specified!");
    }
    
    
    /**
     * Validates the specified orientation value.
     * @param orientation orientation value
     */
    private void validateOrientation(int orientation)
    {
        if((orientation!=0)&&
           (orientation!=1))
            throw new TSServiceException(28,
                    "Invalid orientation specified!");
    }


    // Private members:
    // ---------------------------------------------------------------------
    
    /**
     * The orientation value
     */
    private int orientation = 0;
    
    /**
     * The distance value
     */
    private double distance = 100;

}
