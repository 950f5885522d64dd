/*
 * Holds a graph node together with a distance and an index. All three are set once in the
 * constructor and read through package-level getters, with no setters.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGNode;

class NodeRank {
  // ------------------------------------------------------------------------------------ constants
  static final int KIND_ONE = 1;

  static final int KIND_TWO = 2;

  // ------------------------------------------------------------------------------------ variables
  private TSGNode node;

  private double distance;

  private int index;

  // ----------------------------------------------------------------------------------- constructors
  NodeRank(TSGNode node, double distance, int index) {
    // There is no validation, so a null node, a negative distance or NaN is kept exactly as given.
    this.node = node;
    this.distance = distance;
    this.index = index;
  }

  // ---------------------------------------------------------------------------------------- method
  TSGNode getNode() {
    return this.node;
  }

  double getDistance() {
    return this.distance;
  }

  int getIndex() {
    return this.index;
  }
}
