/*
 * A rectangle the size of a TSLabel, centred on a given point. It also carries an optional anchor
 * point and an integer position (8 unless given), a rotation angle that starts at 0, and an id
 * taken from a counter shared by all instances. overlapRatio tells how much of this rectangle
 * another rectangle covers.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;

class LabelRect2 extends TSRect
{
   /**
    * Creates a rectangle of the label's size centered at (x, y).
    */
   public LabelRect2(double x, double y, TSLabel label)
   {
      // Example: centre (50, 20) with a label 10 wide and 4 high spans x from 45 to 55 and y from
      // 18 to 22.
      super(x - label.getWidth() / 2, y - label.getHeight() / 2, x + label
            .getWidth()
            / 2, y + label.getHeight() / 2);

      this.label = label;
      this.angle = 0;
      // Ids start at 0 and rise by one with each instance created, in creation order, across all
      // instances.
      this.id = nextId++;
   }

   public LabelRect2(double x, double y, TSLabel label, TSConstPoint anchor,
         int position)
   {
      super(x - label.getWidth() / 2, y - label.getHeight() / 2, x + label
            .getWidth()
            / 2, y + label.getHeight() / 2);

      this.label = label;
      this.anchor = anchor;
      this.position = position;
      this.angle = 0;
      this.id = nextId++;
   }

   public LabelRect2(double x, double y, TSLabel label, double anchorX, double anchorY, int position)
   {
      // The anchor coordinates are wrapped in a new TSConstPoint before the anchored constructor
      // is called.
      this(x, y, label, new TSConstPoint(anchorX, anchorY), position);
   }
   
   public LabelRect2(TSConstPoint point, TSLabel label)
   {
      this(point.getX(), point.getY(), label);
   }
   
   public LabelRect2(TSConstPoint point, TSLabel label, TSConstPoint anchor,
         int position)
   {
      this(point.getX(), point.getY(), label, anchor, position);
   }

   double getAngle()
   {
      return this.angle;
   }

   /**
    * @param angle The angle to set.
    */
   void setAngle(double angle)
   {
      this.angle = angle;
   }

   /**
    * @return Returns the label.
    */
   TSLabel getLabel()
   {
      return label;
   }

   /**
    * @return the id
    */
   int getId()
   {
      return id;
   }

   /**
    * @return the anchor
    */
   TSConstPoint getAnchor()
   {
      return anchor;
   }

   /**
    * @return the position
    */
   int getPosition()
   {
      return position;
   }

   /**
    * Fraction of this rectangle's area that rect overlaps
    */
   double overlapRatio(TSConstRect rect)
   {
      TSConstRect overlap = this.intersection(rect);
      double ratio = 0;
      // No intersection, or a zero width or height, gives 0 and avoids dividing by a zero area.
      if (overlap != null
            && this.getWidth() > 0 && this.getHeight() > 0)
      {
         // Example: a 10 by 4 rectangle with a 5 by 4 overlap gives 20 / 40 = 0.5.
         ratio =
            ( overlap.getWidth() * overlap.getHeight() )
                  / (this.getWidth() * this.getHeight());
      }
      return ratio;
   }

   private double angle;

   private TSLabel label;

   /**
    * Stays null when the constructor without an anchor is used.
    */
   private TSConstPoint anchor = null;
   
   private int position = 8;
   
   private int id;

   private static int nextId = 0;
   
   private static final long serialVersionUID = 1L;

}
