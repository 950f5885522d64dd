/*
 * Edge data that casts its source and target from ItemRef to EdgeRef when built, so other kinds
 * fail at once, and reports its source's orientation.
 */
package com.ralrotro.visualization;

public abstract class AbstractEdgeData extends AbstractEdgeBase
{
   private EdgeRef source;
   private EdgeRef target;
   
   public AbstractEdgeData(ItemRef source, ItemRef target)
   {
      this.source = (EdgeRef) source;
      this.target = (EdgeRef) target;
   }

   public EdgeRef getSource()
   {
      return source;
   }

   public EdgeRef getTarget()
   {
      return target;
   }

   @Override
   public Orientation getOrientation()
   {
      return getSource().getOrientation();
   }
   
}
