/*
 * Wraps an edge element with a fixed offset. When the element's orientation matches the given
 * mask, apply puts that offset on a ForceGraph as a force toward the sink and returns true;
 * otherwise it does nothing and returns false.
 */
package com.ralrotro.visualization;

public class DraggableHandle extends ElementDelegate
{
   public DraggableHandle(EdgeRef element, double offsetX, double offsetY)
   {
      super(element);
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public double getOffsetX()
   {
      return offsetX;
   }
   
   public double getOffsetY()
   {
      return offsetY;
   }

   @Override
   public boolean apply(ForceGraph flowGraph, Orientation endMask)
   {
      boolean haveForce = false;

      if (getElement().getOrientation() == endMask)
      {
         haveForce = true;
         flowGraph.putForceToSink(getElement(), offsetX, offsetY);
      }
      return haveForce;
   }

   private double offsetX;
   private double offsetY;
}
