/*
 * Splits the graph's nodes into groups stored in the output's item list. Nodes are sorted by local
 * right edge. Each node joins the current group if its left edge lies within the spacing of the
 * group's smallest right edge; otherwise it starts a new group.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Groups together nodes that are within a specified minimum spacing from one another horizontally.
 */
public class NodeRowGrouper extends BaseView {

  /**
   * Groups together nodes that are within a specified minimum spacing from one another
   * horizontally.
   */
  @Override
  protected void execute() {
    SpacingOptions input = (SpacingOptions) getInput();
    ListAttribute output = (ListAttribute) getOutput();
    TSDGraph g = input.getGraph();
    double minSpacing = input.getSpacing();
    List items = new com.ralrotro.common.ObjectList();
    output.setItems(items);
    List nodes = new TSArrayList(g.nodes());
    TSSort.sort(nodes, new Comparator() {
      public int compare(Object o1, Object o2) {
        TSGNode node1 = (TSGNode) o1;
        TSGNode node2 = (TSGNode) o2;
        // Right edges less than half a unit apart round to 0 and so compare as equal.
        return (int) Math.round(node1.getLocalRight() - node2.getLocalRight());
      }
    });
    List currentList = null;
    double minRight = 0;

    for (Iterator i = nodes.iterator(); i.hasNext();) {
      TSGNode node = (TSGNode) i.next();

      if (currentList != null) {
        // With spacing 10 and group right edge 50, a node whose left edge is 55 joins the group,
        // while one at 70 starts a new group.
        if (node.getLocalLeft() <= minRight + minSpacing) {
          currentList.add(node);
          minRight = Math.min(minRight, node.getLocalRight());
        } else {
          // Clearing the group makes the check below start a new group with this node.
          currentList = null;
        }
      }
      if (currentList == null) {
        currentList = new com.ralrotro.common.ObjectList();
        items.add(currentList);
        currentList.add(node);
        minRight = node.getLocalRight();
      }
    }
  }
}
