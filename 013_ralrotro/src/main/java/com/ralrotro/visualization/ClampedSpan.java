package com.ralrotro.visualization;

/**
 * The ClampedSpan class represents a constraint that specifies a range of values for the target to
 * source coordinate offset, with a lower and an upper limit.
 */
public class ClampedSpan extends AbstractEdgeData
{
   double lowerLimit;
   double upperLimit;

   /**
    * Upper limit only. The lower limit stays at negative infinity, so the offset is bounded from
    * above alone.
    */
   public ClampedSpan(ItemRef source, ItemRef target, double delta)
   {
      super(source, target);
      this.upperLimit = delta;
      this.lowerLimit = Double.NEGATIVE_INFINITY;
   }


   public ClampedSpan(ItemRef source, ItemRef target, double lowerLimit, double upperLimit)
   {
      super(source, target);
      this.upperLimit = upperLimit;
      this.lowerLimit = lowerLimit;
   }


   /**
    * Returns true if the target to source distance is greater than the lower limit
    * reduced by the given value.
    *
    * @param limit tolerance subtracted from the lower limit
    * @return boolean
    */
   public boolean exceedsLimit(double limit)
   {
      // The offset is target position minus source position. With lower limit 5 and tolerance 1,
      // this is true for offsets above 4.
      return getTarget().getPosition() - getSource().getPosition() > lowerLimit - limit;
   }


   public double getLowerLimit()
   {
      return lowerLimit;
   }


   public double getUpperLimit()
   {
      return upperLimit;
   }


   public void setUpperLimit(double value)
   {
      upperLimit = value;
   }


   public void setLowerLimit(double value)
   {
      lowerLimit = value;
   }


   @Override
   public boolean apply(ForceGraph levelMap, Orientation orientation)
   {
      // Constraints of another orientation add nothing and return false.
      if(getSource().getOrientation() == orientation)
      {
         if(Double.isInfinite(lowerLimit))
         {
            levelMap.putForce(getSource(), getTarget(), Double.NEGATIVE_INFINITY, upperLimit);
         }
         else
         {
            levelMap.putForce(getSource(), getTarget(), lowerLimit, upperLimit);
         }
         return true;
      }

      return false;
   }
}
