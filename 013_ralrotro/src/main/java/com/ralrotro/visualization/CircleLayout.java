package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSCircle;
import com.ralrotro.graph.TSEdge;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Circle layout algorithm which repositions given circles
 * minimizing total empty space between them.
 */
public class CircleLayout extends BaseView
{

   /**
    * An entire set of circles.
    */
   private List circles;

   /**
    * The execution method. This method first relaxes the circles along
    * the x-axis. Next, it relaxes them along the y-axis.
    */
   @Override
   protected void execute()
   {
      this.circles = ((CircleListInput) getInput()).getCircles();

      // relaxing on x axis
      relaxPositions(false);

      // relaxing on y axis
      swapXY();
      // true here skips the scaling in computeContactDistance.
      relaxPositions(true);
      swapXY();
   }

   /**
    * Relaxes the positions of all the circles so that their containing 
    * rectangle width is minimized. 
    * Relative positions are chosen considering the neighbours of each
    * circle and stored as constraints. 
    * Relaxing works along x-axis only.
    *
    * @param hardRelaxing boolean; Whether the contact distance is used
    * without adjustment for horizontally close circles.
    */
   private void relaxPositions(boolean hardRelaxing)
   {
      ObjectGraph neighborsGraph = buildContactGraph();
      EqualityConstraintLayout solverRun = new EqualityConstraintLayout();

      ForceSystem forceSystem = new ForceSystem(this.circles.size());

      // arranging anchors to geometrical positions
      for (Iterator i = this.circles.iterator(); i.hasNext(); ){
         TSCircle circle = (TSCircle) i.next();
         // Each circle is anchored at its current x with weight 1.0.
         forceSystem.addAnchor(circle,
                               circle.getX(),
                               1.0);
      }

      // adding constraints to neighbours
      for (Iterator i = neighborsGraph.edges().iterator(); i.hasNext(); ){
         TSEdge neighboursRelation = (TSEdge) i.next();
         AnnotatedNode topOne = (AnnotatedNode) neighboursRelation.getSourceNode();
         AnnotatedNode bottomOne = (AnnotatedNode) neighboursRelation.getTargetNode();
         
         TSCircle top = (TSCircle) topOne.getAnnotation();
         TSCircle bottom = (TSCircle) bottomOne.getAnnotation();

         forceSystem.addConstraint(top,
                                   bottom,
                                   computeContactDistance(top, bottom, hardRelaxing));
      }

      // solving equations for new optimal positions
      forceSystem.setWeighted(false);
      forceSystem.setStepSize(0.01);
      solverRun.setInput(forceSystem);
      solverRun.run();

      // assigning new x values to circles
      ValueLookup solution = (ValueLookup) solverRun.getOutput();
      for (Iterator i = this.circles.iterator(); i.hasNext();){
         TSCircle circle = (TSCircle) i.next();
         // Only x is written. y stays as it was.
         circle.setX(solution.getValue(circle));
      }
   }
   
   /**
    * Builds a graph, using which it is possible to query for each circle
    * and its neighbours.
    *
    * @return Neighbourhood graph.
    */
   private ObjectGraph buildContactGraph()
   {
      SortedLayoutTask sortedLayout = new SortedLayoutTask();

      ComparatorSettings comparatorSettings = new ComparatorSettings();

      // The comparator orders circles by ascending x.
      comparatorSettings.setComparator(new Comparator(){
         public int compare(Object o1, Object o2){
            double x1 = ((TSCircle) o1).getX();
            double x2 = ((TSCircle) o2).getX();

            if (x1 < x2){
               return -1;
            }
            else if (x1 > x2){
               return 1;
            }
            return 0;
         }});

      comparatorSettings.setValueProvider(new ValueProvider()
         {
            // The provider reports each circle's vertical extent, y - r and y + r, as its two
            // values.
            public double getX(Object o)
            {
               TSCircle circle = (TSCircle) o;
               return circle.getY() - circle.getRadius();
            }

            public double getY(Object o)
            {
               TSCircle circle = (TSCircle) o;
               return circle.getY() + circle.getRadius();
            }
         });

      comparatorSettings.setDirected(true);
      comparatorSettings.setObjects(this.circles);

      sortedLayout.setInput(comparatorSettings);
      sortedLayout.run();

      return ((DataHolder) sortedLayout.getOutput()).getValue();
   }
   
   /**
    * Computes the distance along the x-axis at which the circles touch.
    * If not soft and the circles are closer than that, the distance is
    * scaled along the line between their centers.
    *
    * @param top A circle on top of the other one.
    * @param bottom A circle beneath the other one.
    * @param soft Whether the distance is used without adjustment.
    * @return Optimal distance between circles.
    */
   private double computeContactDistance(TSCircle top, TSCircle bottom, boolean soft)
   {
      double minimalDistance = top.getRadius() + bottom.getRadius();
      double triangleHeight = bottom.getY() - top.getY();
      double triangleBase = bottom.getX() - top.getX();

      // This is the horizontal offset at which the circles touch. For example, radii 5 and 5 with
      // a vertical gap of 6 give sqrt(100 - 36) = 8. A vertical gap above the radius sum gives
      // NaN.
      double bottom2 = minimalDistance * minimalDistance - triangleHeight * triangleHeight;
      double newDistance = Math.sqrt(bottom2);

      if (triangleBase < newDistance && !soft)
      {
         double hypotenusa2 = triangleBase * triangleBase +
            triangleHeight * triangleHeight;
         
         if (hypotenusa2 != 0)
         {
            // The horizontal offset is scaled to the contact distance along the centre line. For
            // example, dx 3, dy 4 and radius sum 10 give 6. Coincident centres keep the unscaled
            // value.
            newDistance = triangleBase * minimalDistance / (Math.sqrt(hypotenusa2));
         }
      }
      return newDistance;
   }

   /**
    * Takes all the circles of this task and swaps their x and y coordinates.
    */
   private void swapXY()
   {
      for (Iterator i = this.circles.iterator(); i.hasNext();)
      {
         TSCircle circle = (TSCircle) i.next();
         
         double dummy = circle.getX();
         circle.setX(circle.getY());
         circle.setY(dummy);
      }
   }
}
