/*
 * A graph edge carrying a double weight that is 0.0 until set.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

public class WeightedEdge extends TSEdge {

   public double getWeight() {
      return weight;
   }

   public void setWeight(double weight) {
      this.weight = weight;
   }

   double weight;
}
