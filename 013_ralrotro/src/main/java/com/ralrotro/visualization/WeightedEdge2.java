package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * Edge type in a weighted graph.
 */
public final class WeightedEdge2 extends TSEdge {

   private static final long VERSION_ID = 1L;

   /**
    * Duplicates this edge, including its weight.
    */
   @Override
   public final Object clone() {
      // weight is copied explicitly after super.clone(), so the copy carries it whatever the
      // superclass clone does.
      final WeightedEdge2 copy = (WeightedEdge2) super.clone();
      copy.weight = weight;
      return copy;
   }

   /**
    * Returns the target endpoint as a <code>LayoutNode2</code>.
    *
    * @return The target endpoint as a <code>LayoutNode2</code>.
    */
   public final LayoutNode2 getTypedTarget() {
      // Throws ClassCastException if the target node is not a LayoutNode2; the same holds for the
      // source below.
      return (LayoutNode2) getTargetNode();
   }

   /**
    * Returns the source endpoint as a <code>LayoutNode2</code>.
    *
    * @return The source endpoint as a <code>LayoutNode2</code>.
    */
   public final LayoutNode2 getTypedSource() {
      return (LayoutNode2) getSourceNode();
   }

   /**
    * Returns the interval box in this edge.
    *
    * @return The interval box in this edge.
    */
   public final IntervalBox getPayload() {
      // The payload lives in the user object slot. Any other setUserObject replaces it, and a
      // non-IntervalBox value makes this cast fail.
      return (IntervalBox) getUserObject();
   }

   /**
    * Sets the interval box in this edge.
    *
    * @param payload The interval box.
    */
   public final void setPayload(IntervalBox payload) {
      setUserObject(payload);
   }

   /**
    * The edge weight.
    */
   double weight;

   LayoutNode2 attachedNode;
}
