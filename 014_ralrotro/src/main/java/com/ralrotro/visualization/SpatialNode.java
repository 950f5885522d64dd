/*
 * Holds, per node, three child nodes, three counts and three points in fixed-length arrays, plus a
 * modified flag. All fields are package-visible and unchecked.
 */
package com.ralrotro.visualization;

class SpatialNode {
  // ---------------------------------------------------------------------------------- constructors
  SpatialNode() {
    this.entries = new IntPoint[3];
    this.subNodes = new SpatialNode[3];
    this.counts = new int[3];
  }

  // ------------------------------------------------------------------------- internal data members
  SpatialNode[] subNodes;

  int[] counts;

  IntPoint[] entries;

  boolean modified;
}
