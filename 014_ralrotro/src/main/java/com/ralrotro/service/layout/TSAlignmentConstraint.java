package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;

/**
 * {@link TSConstraint} for the alignment service.   It defines an alignment
 * relationship between a set of nodes.   Settings that can be applied to this
 * object include: 
 * <ul>
 *   <li> orientation: sets whether to align the nodes vertically or
 *        horizontally 
 *   <li> alignment: sets the type of alignment that the nodes use along the axis
 *        that is specified by the specified orientation. 
 * </ul>
 * 
 */
public class TSAlignmentConstraint extends TSNodeListConstraint
                                   implements TSHasAlignmentConstraint,
                                              TSHasOrientationConstraint
{
    /**
     * Create a default <tt>TSAlignmentConstraint</tt> instance.
     */
    public TSAlignmentConstraint()
    {
        // The default is style -1, priority 0 and orientation 0. Orientation 0 is one of the two
        // values validateOrientation accepts.
        this( -1, 0, 0 );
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
     * @param orientation The orientation of the nodes. Accepted values are 
     * {@link #HORIZONTAL HORIZONTAL} or {@link #VERTICAL VERTICAL}.
     */
    public TSAlignmentConstraint(int style, int priority, int orientation)
    {
        super(style, priority);
        
        // Validation runs before the field is set, so an invalid orientation throws
        // TSServiceException (code 28) and no instance is created.
        this.validateOrientation(orientation);
        this.orientation = orientation;
    }
    
    
    /**
     * @sameas TSHasOrientationConstraint#getOrientation()
     */
    public int getOrientation()
    {
        return this.orientation;
    }
    
    
    /**
     * @sameas TSHasOrientationConstraint#setOrientation(int)
     */
    public void setOrientation(int orientation)
    {
        // Validation comes before the write, so an invalid value leaves the old orientation in
        // place and fires no event.
        this.validateOrientation(orientation);
        
        int oldValue = this.orientation;
        this.orientation = orientation;

        // check whether different value assigned
        if(oldValue != orientation)
        {
            // The event fires only on an actual change, so assigning the current value again is
            // silent.
            this.fireConstraintChangedEvent();
        }
    }
    
    
    /**
     * @sameas TSHasAlignmentConstraint#getAlignment()
     */
    public int getAlignment()
    {
        return this.alignment;
    }
    
    
    /**
     * @sameas TSHasAlignmentConstraint#setAlignment(int)
     */
    public void setAlignment(int alignment)
    {
        // Only 0, 1 and 2 pass. Any other value throws TSServiceException (code 30) and leaves the
        // alignment unchanged.
        this.validateAlignment(alignment);
        
        int oldValue = this.alignment;
        this.alignment = alignment;

        // check whether different value assigned
        if(oldValue != alignment)
        {
            this.fireConstraintChangedEvent();
        }
    }
    
    
    /**
     * Constraints associated with this alignment service must cover at least
     * two nodes in the set.
     */
    @Override
    public boolean checkValidity()
    {
        // An alignment needs at least two nodes. The size test comes first, so the superclass
        // check is skipped for shorter lists.
        return this.getNodeList().size() >= 2 && super.checkValidity();
    }


    /**
     * @sameas com.ralrotro.service.TSConstraint#cloneWithAttributes()
     */
    @Override
    public TSConstraint cloneWithAttributes()
    {
        // Passing the orientation through the constructor validates it again. Only the attributes
        // are cloned; the node list is not carried over.
        TSAlignmentConstraint constraint = 
            new TSAlignmentConstraint(this.getStyle(), 
                                      this.getPriority(), 
                                      this.getOrientation());
        // On the new clone this fires a change event only when the alignment differs from the
        // field default of 0.
        constraint.setAlignment(this.getAlignment());
        return constraint;
    }


    /**
     * @sameas com.ralrotro.service.TSConstraint#copy(TSConstraint)
     */
    @Override
    protected void copy(TSConstraint constraint)
    {
        super.copy(constraint);
        
        if(constraint instanceof TSAlignmentConstraint)
        {
            // The fields are assigned directly, which bypasses validation and fires no change
            // event. A source of another type contributes only what super.copy takes.
            this.alignment = ((TSAlignmentConstraint) constraint).getAlignment();
            this.orientation = ((TSAlignmentConstraint) constraint).
                getOrientation();
        }
    }

    /**
     * Validates the specified alignment
     * @param alignment alignment value
     */
    private void validateAlignment(int alignment)
    {
        if((alignment!=0)&&
           (alignment!=1)&&
           (alignment!=2)&&
           (alignment!=2)&&
           (alignment!=1))
            throw new TSServiceException(30,
                    "Invalid alignment specified!");
    }


    /**
     * Validates the specified orientation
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
     * The alignment value
     */
    private int alignment = 0;

    /**
     * The orientation value
     */
    private int orientation;
    
}
