package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * Specifies that a node be placed at a fixed location.
 */

public class TSPointFixedRegionConstraint extends TSSingleNodeConstraint implements TSHasXConstraint, TSHasYConstraint {

    /**
     * Creates a default instance of <code>TSPointFixedRegionConstraint</code>.
     */
    public TSPointFixedRegionConstraint() {
        this(-1, 0);
    }

    /**
     * Creates a default instance of <code>TSPointFixedRegionConstraint</code> with the
     * given style and priority.
     * @param constraintStyle The constraint style.
     * @param constraintPriority The constraint priority.
     */
    public TSPointFixedRegionConstraint(int constraintStyle, int constraintPriority) { 
        super(constraintStyle, constraintPriority);
    }

   /**
    * For this constraint, X represents a fixed horizontal location.
    * @return X location.
    */
   public double getX() {
      return x;
   }

   /**
    * For this constraint, Y represents a fixed vertical location.
    * @return Y location.
    */
   public double getY() {
      return y;
   }

   /**
    * This method sets the fixed location.
    * @param x The x coordinate of the location.
    * @param y The y coordinate of the location.
    */
   public void setCenter( double x, double y ) {
      // An event fires only when a coordinate changes. Because NaN never equals itself, setting
      // NaN always fires, while 0.0 and -0.0 compare equal and fire nothing.
      double oldx = this.x;
      double oldy = this.y;
      this.x = x;
      this.y = y;
      if( oldx != x || oldy != y )
         fireConstraintChangedEvent();
   }

   /**
    * This method sets the x coordinate.
    * @param x The x coordinate of the location.
    */
   public void setX( double x ) {
      double oldx = this.x;
      this.x = x;
      if( oldx != x )
         fireConstraintChangedEvent();
   }

   /**
    * This method sets the y coordinate.
    * @param y The y coordinate of the location.
    */
   public void setY( double y ) {
      double oldy = this.y;
      this.y = y;
      if( oldy != y )
         fireConstraintChangedEvent();
   }

   /**
    * Creates a clone of this constraint with all attributes, such as priority,
    * style, etc.
    * @return A clone of this constraint.
    */
   @Override
   public TSConstraint cloneWithAttributes() {
      TSPointFixedRegionConstraint clone = new TSPointFixedRegionConstraint(
            getStyle(), getPriority() );
      // The clone starts at (0, 0), so cloning a constraint located there fires no event.
      clone.setCenter( getX(), getY() );
      return clone;
   }

   /**
    * This copies values from the source to this <code>TSConstraint</code>.
    * @param source The source with values to copy into this <code>TSConstraint</code>.
    */
   @Override
   protected void copy(TSConstraint source) {
      super.copy(source);
      // The coordinates are assigned directly, so copying fires no change event.
      if (source instanceof TSPointFixedRegionConstraint) {
         x = ((TSPointFixedRegionConstraint)source).getX();
         y = ((TSPointFixedRegionConstraint)source).getY();
      }
   }

   /**
    * A new constraint is fixed at the origin until a setter is called.
    */
   private double x = 0;
   private double y = 0;
}
