package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a node with attached information.
 */
public final class LayoutNode2 extends TSNode
{
   /**
    * List of edges attached to this node.
    */
   List edges;

   /**
    * Center position.
    */
   double center;

   /**
    * Lower bound.
    */
   double lowerBound;

   /**
    * Upper bound.
    */
   double upperBound;

   /**
    * Rank.
    */
   int rank;

   /**
    * Index of this node.
    */
   int index;

   /**
    * Anchor that lies on the left side of the interval box of the underlying
    * graph node.
    */
   Anchor leftAnchor;

   /**
    * Anchor that lies on the center of the interval box of the underlying
    * graph node.
    */
   Anchor centerAnchor;

   /**
    * Anchor that lies on the right side of the interval box of the underlying
    * graph node.
    */
   Anchor rightAnchor;

   /**
    * Start side of this layout node.
    */
   Side startSide;

   /**
    * End side of this layout node.
    */
   Side endSide;

   /**
    * Version number.
    */
   private static final long serialVersion = 1L;

   /**
    * Constructs a default <code>LayoutNode2</code> instance.
    */
   LayoutNode2()
   {
      super();
      edges = new TSArrayList(1);
   }

   /**
    * Initializes this <code>LayoutNode2</code> instance from the specified
    * interval box.
    */
   public final void initFrom(IntervalBox box)
   {
      lowerBound = box.getLowerBound();
      upperBound = box.getUpperBound();
      // center starts at the lower bound, not the midpoint. index starts at -1 and rank at 0.
      center = lowerBound;
      // The box becomes the user object, which getData casts back.
      setUserObject(box);
      index = -1;
      rank = 0;
   }

   /**
    * Returns the interval box for this <code>LayoutNode2</code> instance.
    */
   public final IntervalBox getData()
   {
      return (IntervalBox)getUserObject();
   }

   /**
    * Clones this node.
    *
    * @return the cloned copy of this node
    */
   @Override
   public final Object clone()
   {
      LayoutNode2 node = (LayoutNode2)super.clone();
      node.center = center;
      node.lowerBound = lowerBound;
      node.upperBound = upperBound;

      return node;
   }

   /**
    * Sets the lower and upper bounds of this node.
    */
   public final void refreshBounds()
   {
      // Bounds come from the box's x extent, and center is reset to the lower bound as in
      // initFrom.
      lowerBound = getData().getMinX();
      upperBound = getData().getMaxX();
      center = lowerBound;
   }

   /**
    * Adds an edge to this node.
    */
   public void addEdge(WeightedEdge2 edge)
   {
      edges.add(edge);
   }

   /**
    * Creates the left, center and right anchors for this LayoutNode2, as well
    * as the start and end sides.
    */
   public void initAnchors()
   {
      // Each Side computes its slot range once, in its constructor. Call this after all edges are
      // attached, because later edges are not reflected.
      leftAnchor = new Anchor(-1);
      centerAnchor = new Anchor(0);
      rightAnchor = new Anchor(1);
      startSide = new Side(true);
      endSide = new Side(false);
   }


   /**
    * An anchor point on a layout node.
    */
   public final class Anchor
   {
      /**
       * Left pin id.
       */
      private static final int LEFT_PIN_ID = -1;

      /**
       * Right pin id.
       */
      private static final int RIGHT_PIN_ID = 1;

      /**
       * Center pin id.
       */
      private static final int CENTER_PIN_ID = 0;

      /**
       * The node this anchor belongs to.
       */
      public LayoutNode2 owner;

      /**
       * Determines the horizontal position of the anchor along the width of its
       * owner node.
       */
      public int kind;

      /**
       * Constructs an <code>Anchor</code> with the specified kind.
       */
      public Anchor(int in)
      {
         // Kinds -1, 0 and 1 match the pin ids. Any other value is treated as center by both
         // methods below.
         kind = in;
         owner = LayoutNode2.this;
      }

      /**
       * Returns the index of this <code>Anchor</code>.
       */
      public int getIndex()
      {
         // There are three indices per slot: left is 3s+1 and center is 3s+2 for first slot s, and
         // right is 3 times the last slot. Slots 4 to 5 give 13, 14 and 15.
         if(kind == LEFT_PIN_ID)
            return 3 * owner.getData().getFirstSlot().getSlotIndex() + 1;
         else if(kind == RIGHT_PIN_ID)
            return 3 * owner.getData().getLastSlot().getSlotIndex();
         else
            return 3 * owner.getData().getFirstSlot().getSlotIndex() + 2;
      }

      /**
       * Returns the position of this <code>Anchor</code>.
       */
      public double getPosition()
      {
         // The center anchor uses the midpoint of the bounds, not the center field; bounds 10 and
         // 30 give 20.
         if(kind == LEFT_PIN_ID)
            return owner.lowerBound;
         else if(kind == RIGHT_PIN_ID)
            return owner.upperBound;
         else
            return (owner.lowerBound + owner.upperBound) / 2D;
      }
   }

   /**
    * Represents a side of a layout node.
    */
   public final class Side
   {
      /**
       * Specifies if the side is the start side or end side.
       */
      public boolean isStart;

      /**
       * The node this side belongs to.
       */
      public LayoutNode2 owner;

      /**
       * Smallest slot index for this side.
       */
      private int minValue;

      /**
       * Largest slot index for this side.
       */
      private int maxValue;

      /**
       * Constructs a <code>Side</code> instance.
       *
       * @param in Whether the side is the start or end side.
       */
      public Side(boolean in)
      {
         isStart = in;
         owner = LayoutNode2.this;
         computeBounds();
      }

      /**
       * Computes the smallest and largest slot indices spanned by the nodes
       * of the edges attached to the owner node.
       */
      private void computeBounds()
      {
         // These are Integer.MAX_VALUE and Integer.MIN_VALUE, and they stay so when the node has
         // no edges at all.
         int start = 0x7fffffff;
         int end = 0x80000000;

         WeightedEdge2 edge;

         // The update clause runs after each body, so every edge read is counted. Each in-edge
         // must be a WeightedEdge2, or the cast fails.
         for(Iterator iter = owner.inEdges().iterator(); iter.hasNext(); start = Math.min(start, (edge.attachedNode).getData().getFirstSlot().getSlotIndex()), end = Math.max(end, (edge.attachedNode).getData().getLastSlot().getSlotIndex()))
            edge = (WeightedEdge2)iter.next();

         for(Iterator iter = owner.inEdges().iterator(); iter.hasNext(); start = Math.min(start, (edge.attachedNode).getData().getFirstSlot().getSlotIndex()), end = Math.max(end, (edge.attachedNode).getData().getLastSlot().getSlotIndex()))
            edge = (WeightedEdge2)iter.next();

         // Both endpoints of each attached edge widen the range.
         for(Iterator iter = owner.edges.iterator(); iter.hasNext();)
         {
            edge = (WeightedEdge2)iter.next();
            LayoutNode2 dummy = edge.getTypedSource();
            start = Math.min(start, dummy.getData().getFirstSlot().getSlotIndex());
            end = Math.max(end, dummy.getData().getLastSlot().getSlotIndex());
            dummy = edge.getTypedTarget();
            start = Math.min(start, dummy.getData().getFirstSlot().getSlotIndex());
            end = Math.max(end, dummy.getData().getLastSlot().getSlotIndex());
         }

         minValue = start;
         maxValue = end;
      }

      /**
       * Returns the extent of this <code>Side</code> instance.
       */
      public int getExtent()
      {
         // Start sides map to odd values and end sides to even: minimum slot 3 gives 7, maximum
         // slot 5 gives 10.
         if(isStart)
            return 2 * minValue + 1;
         else
            return 2 * maxValue;
      }
   }

}
