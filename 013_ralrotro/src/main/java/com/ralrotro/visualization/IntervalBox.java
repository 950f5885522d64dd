/*
 * A rank range that also holds a position, an offset and a list of items. getMinX and getMaxX
 * narrow the range by the offset, or take BoundsChecker bounds when the offset is negative. When
 * the narrowed ends cross, both collapse to their midpoint.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

public class IntervalBox extends RankRange {

   public IntervalBox(RankRange del) {
      super(del);
   }

   /**
    * When both ranges run the same direction, ld is reversed for the merge and then restored, so
    * the caller's range keeps its direction.
    */
   public final void attachTo(RankRange ld) {
      boolean changedSign = false;

      if (direction == ld.direction) {
         changedSign = true;
         ld.reverseDirection();
      }

      super.mergeWith(ld);

      if (changedSign) {
         ld.reverseDirection();
      }
   }

   /**
    * With lower 0, upper 10 and offset 6, the ends become 6 and 4, which cross, so both become 5.
    */
   public final double getMinX() {
      double left = super.getLowerValue();
      double right = super.getUpperValue();

      if (offset < 0) {
         left = BoundsChecker.lowerBound(left);
         right = BoundsChecker.upperBound(right);
      } else {
         left += offset;
         right -= offset;
      }

      if (left > right) {
         left = (left + right) / 2;
         right = left;
      }

      return left;
   }

   public final double getMaxX() {
      double left = super.getLowerValue();
      double right = super.getUpperValue();

      if (offset < 0) {
         left = BoundsChecker.lowerBound(left);
         right = BoundsChecker.upperBound(right);
      } else {
         left += offset;
         right -= offset;
      }

      if (left > right) {
         left = (left + right) / 2;
         right = left;
      }

      return right;
   }

   public final double getPosition() {
      return position;
   }

   public final void setPosition(double val) {
      position = val;
   }

   public final void addItem(ItemRef val) {
      items.add(val);
   }

   public final List getItems() {
      return items;
   }

   public final double getOffset() {
      return offset;
   }

   public final void setOffset(double off) {
      offset = off;
   }

   // a negative offset means the bounds are computed by BoundsChecker
   double offset = -1.0;

   /**
    * Field initializers run after super(del), so position starts at the lower value of the range
    * copied from del.
    */
   double position = getLowerValue();

   final List items = new TSArrayList();
}
