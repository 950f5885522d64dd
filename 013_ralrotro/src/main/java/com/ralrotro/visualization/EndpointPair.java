/*
 * Edge data that two instances share only when they hold the very same source and target objects.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

public class EndpointPair extends AbstractEdgeData {

   public EndpointPair(ItemRef dataVertex, ItemRef dataVertex2) {
      super(dataVertex, dataVertex2);
   }

   /**
    * When the flag is set, a source rank below the target rank is printed as a debug error, and
    * the pair is still built.
    */
   public EndpointPair(LayoutVertex source, LayoutVertex target, boolean isFixVertexPlace) {
      super(source, target);

      if (isFixVertexPlace) {
         double diff = getSource().getRank() - getTarget().getRank();

         if (diff < 0) {
            TSSystem.print(diff, TSSystem.DEBUG_ERROR);
         }
      }

   }

   /**
    * XOR is symmetric, so a pair and its reverse get the same hash code even though equals tells
    * them apart.
    */
   @Override
   public int hashCode() {
      return getSource().hashCode() ^ getTarget().hashCode();
   }

   @Override
   public boolean equals(Object that) {
      EndpointPair thatEP = (EndpointPair) that;
      return (thatEP.getSource() == getSource() && thatEP.getTarget
            () == getTarget());
   }

    @Override
    public boolean apply(ForceGraph forceGraph, Orientation orientation) {
        return false;
    }
}
