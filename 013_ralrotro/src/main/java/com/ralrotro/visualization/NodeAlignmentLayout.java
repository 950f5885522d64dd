package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Aligns the nodes of the left, right, top and bottom node lists with the paths of their edges.
 * Left and right nodes are aligned horizontally, top and bottom nodes vertically.
 */
public class NodeAlignmentLayout extends EdgeExtentCache {

  private GraphSizeSettings layout;
  private List obstacles;
  private List segmentRects;
  private List firstRects;
  private Map sourceRects;
  private com.ralrotro.common.BaseObjectList nodeRects;
  private Map rectNodes;
  private Map rectEdges;
  private Map secondRects;
  private Map obstacleNodes;
  private Map adjacency;

  /**
   * Aligns the nodes on all four sides, using the laid out graph as the anchor graph meanwhile.
   */
  @Override
  protected void execute() {
    // Runs first, before the input is read and before any obstacle or segment rectangle is built
    // from node and edge positions.
    spreadAllNodes();
    // layout variables
    layout = (GraphSizeSettings) getInput();
    // obstacles and their nodes
    obstacleNodes = new TSHashMap();
    // anchor the modified graph
    TSDGraph g = getGraph();
    // The current anchor graph is saved so it can be restored once all four sides are aligned.
    TSDGraphManager gm = (TSDGraphManager) g.getOwnerGraphManager();
    TSDGraph oldAnchor = gm.getAnchorGraph();
    gm.setAnchorGraph(g);
    // align nodes on all four sides
    buildObstacles();
    // Each side rebuilds its rectangles from the current edge paths, so later sides see the nodes
    // moved and the bends discarded by earlier sides. Obstacles are built once, before any side.
    alignNodes(layout.getLeftNodes(), LEFT);
    alignNodes(layout.getRightNodes(), RIGHT);
    alignNodes(layout.getTopNodes(), TOP);
    alignNodes(layout.getBottomNodes(), BOTTOM);
    // restore old anchor
    gm.setAnchorGraph(oldAnchor);
  }

  // builds up the padded bounds of all nodes that are not aligned and maps them to their nodes
  private void buildObstacles() {
    // Holds the union of all four side lists, not only the left nodes. A node in any list is never
    // an obstacle.
    Set leftNodes = new HashedSet(layout.getLeftNodes());
    leftNodes.addAll(layout.getRightNodes());
    leftNodes.addAll(layout.getTopNodes());
    leftNodes.addAll(layout.getBottomNodes());

    obstacles = new com.ralrotro.common.ObjectList();
    for (Iterator i = layout.getGraphs().iterator(); i.hasNext(); ) {
      TSDGraph g = (TSDGraph) i.next();
      double originalWidth = layout.getWidth(g);
      double originalHeight = layout.getHeight(g);
      // Padding is 99% of the graph's size value, added on each side. Example: width 20 gives
      // 19.8.
      double spacingX = originalWidth - originalWidth * RESERVE;
      double spacingY = originalHeight - originalHeight * RESERVE;

      for (Iterator j = g.nodes().iterator(); j.hasNext();) {
        TSDNode node = (TSDNode) j.next();
        if (!leftNodes.contains(node))  {
          TSConstRect r = new TSConstRect(node.getLeft() - spacingX, node.getBottom() - spacingY,
              node.getRight() + spacingX, node.getTop() + spacingY);
          obstacles.add(r);
          obstacleNodes.put(r, node);
        }
      }
    }
  }

  private void alignNodes(List l, int side) {
    // The steps run in this order: collect, prune overlaps, shrink across the alignment axis, link
    // neighbors on the shrunk rectangles, order by side, then keep only non-conflicting
    // rectangles.
    boolean isHorizontal = (side == LEFT || side == RIGHT) ? true : false;
    sortSegments(l, isHorizontal);
    pruneOverlaps();
    shrinkRects(!isHorizontal);
    buildAdjacency();
    sortRects(side);
    selectRects();

    // Move each remaining node in line with the second path node of its
    // edge, then discard the first two path nodes of that edge.
    Set alignedNodes = new HashedSet();
    for (Iterator i = nodeRects.iterator(); i.hasNext();) {
      TSConstRect r = (TSConstRect) i.next();
      TSDNode node = (TSDNode) rectNodes.get(r);
      // A node is moved only once, by the first of its remaining rectangles.
      if (!alignedNodes.add(node)) {
        continue;
      }

      // Uses the edge whose segments the rectangle was built from.
      TSDEdge edge = (TSDEdge) rectEdges.get(r);

      List pathNodes = new TSArrayList(edge.pathNodes());
      // Reversed so that index 0 is always the path node next to this node.
      if (edge.getTargetNode() == node) Collections.reverse(pathNodes);
      TSPNode firstPathNode = (TSPNode) pathNodes.get(0);
      TSPNode secondPathNode = (TSPNode) pathNodes.get(1);

      // The second path node also starts the third segment, so taking its coordinate puts the node
      // on that segment's line before both bends are discarded.
      if (isHorizontal) {
        node.setLocalCenterY(secondPathNode.getLocalCenterY());
      } else {
        node.setLocalCenterX(secondPathNode.getLocalCenterX());
      }

      edge.discard(firstPathNode);
      edge.discard(secondPathNode);
      // Clipping is recomputed only at the end attached to the moved node.
      if (edge.getSourceNode() == node) {
        edge.discardCalculatedSourceClipping();
      } else {
        edge.discardCalculatedTargetClipping();
      }
    }
  }

  // collects the padded segment rectangles of all edges and a candidate
  // rectangle for each node of the passed in list
  private void sortSegments(List l, boolean isHorizontal) {
    // All per-side state is reset here, so nothing carries over from the previous side.
    segmentRects = new TSArrayList();
    firstRects = new TSArrayList();
    sourceRects = new TSHashMap();
    nodeRects = new com.ralrotro.common.ObjectList();
    rectNodes = new TSHashMap();
    rectEdges = new TSHashMap();
    secondRects = new TSHashMap();

    List edges = new TSDList();
    for (Iterator i = layout.getGraphs().iterator(); i.hasNext();) {
      edges.addAll(((TSDGraph) i.next()).edges());
    }
    edges.addAll(LayoutUtils.intergraphEdgesInSet(new HashedSet(layout.getGraphs())));
    Set leftNodeSet = new HashedSet(l);

    for (Iterator i = edges.iterator(); i.hasNext();) {
      TSDEdge edge = (TSDEdge) i.next();
      double edgeWidth = getEdgeExtent(edge, true);
      double edgeHeight = getEdgeExtent(edge, false);
      double spacingX = edgeWidth - edgeWidth * RESERVE;
      double spacingY = edgeHeight - edgeHeight * RESERVE;

      // edges with at least three segments at a node to align: the node gets
      // a candidate rectangle spanning its first and third segments.
      if (edge.numberOfPathEdges() >= 3 && (leftNodeSet.contains(edge.getSourceNode())
          || leftNodeSet.contains(edge.getTargetNode()))) {
        List l2 = new TSArrayList(edge.pathEdges());
        TSDNode sourceNode = (TSDNode) edge.getSourceNode();
        // If both ends are in the list, the target end is used.
        if (leftNodeSet.contains(edge.getTargetNode())) {
          Collections.reverse(l2);
          sourceNode = (TSDNode) edge.getTargetNode();
        }
        TSPEdge firstSegment = (TSPEdge) l2.get(0);
        TSPEdge thirdSegment = (TSPEdge) l2.get(2);

        for (Iterator j = l2.iterator(); j.hasNext();) {
          TSPEdge pe = (TSPEdge) j.next();
          // True only when the segment runs in the alignment direction, horizontal for left and
          // right, vertical for top and bottom.
          if (isHorizontal ^ !isHorizontal(pe)) {
            TSRect r = new TSRect(pe.getLeft() - spacingX, pe.getBottom() - spacingY,
                pe.getRight() + spacingX, pe.getTop() + spacingY);
            // keep track of first segments
            if (pe == firstSegment) {
              firstRects.add(r);
              sourceRects.put(sourceNode, r);
              // One map holds both directions, node to rectangle and rectangle to node. rectNodes
              // below does the same.
              sourceRects.put(r, sourceNode);
            } else {
              segmentRects.add(r);
              // remember the third segment of the node's edge
              if (pe == thirdSegment) {
                // Despite the map's name, this stores the third segment's rectangle. It is the one
                // segment a node rectangle may overlap.
                secondRects.put(sourceNode, r);
              }
            }
          }
        }

        TSRect rect;
        // The candidate spans the first segment along the alignment axis and the third segment
        // across it.
        if (isHorizontal) {
          rect = new TSRect(firstSegment.getLeft() - spacingX,
              thirdSegment.getBottom() - spacingY, firstSegment.getRight() + spacingX,
              thirdSegment.getTop() + spacingY);
        } else {
          rect = new TSRect(thirdSegment.getLeft() - spacingX,
              firstSegment.getBottom() - spacingY, thirdSegment.getRight() + spacingX,
              firstSegment.getTop() + spacingY);
        }
        nodeRects.add(rect);
        rectNodes.put(sourceNode, rect);
        rectNodes.put(rect, sourceNode);
        rectEdges.put(rect, edge);
      } else {
        for (Iterator j = edge.pathEdges().iterator(); j.hasNext();) {
          TSPEdge pe = (TSPEdge) j.next();
          if (isHorizontal ^ !isHorizontal(pe)) {
            segmentRects.add(new TSConstRect(pe.getLeft() - spacingX, pe.getBottom() - spacingY,
                pe.getRight() + spacingX, pe.getTop() + spacingY));
          }
        }
      }
    }
  }

  // removes node rectangles that overlap segments or obstacles other than
  // the third segment of their own edge.
  private void pruneOverlaps() {
    // Starts with every node rectangle. The filter removes any rectangle that overlaps a rejected
    // segment or obstacle. First segments are not in the checked list, so overlapping them never
    // rejects a rectangle.
    Set nodeRectSet = new HashedSet(nodeRects);

    // remove overlaps
    BoundsPairProcessor deadEdgeRemover = new EdgeMismatchFilter(nodeRectSet);
    List allRects = new TSArrayList(segmentRects);
    allRects.addAll(obstacles);
    deadEdgeRemover.processPairs(nodeRects, allRects);
    nodeRects.retainAll(nodeRectSet);
  }

  /**
   * true sets the width, false the height. alignNodes passes the opposite of its own orientation.
   */
  private void shrinkRects(boolean isHorizontal) {
    // sets the width (or height) of the node and first rectangles to
    // slightly less than the minimum spacing.
    double fullSize = layout.getMinSpacingX();
    double gap = layout.getMargin(getGraph());

    // otherwise use the vertical spacing and gap
    if (!isHorizontal) {
      fullSize = layout.getMinSpacingY();
      gap = layout.getGap(getGraph());
    }

    // only shrink if the spacing is more than twice the gap.
    if (fullSize > gap * 2) {
      double spacing = fullSize - fullSize * RESERVE;
      List l = new TSArrayList(nodeRects);
      l.addAll(firstRects);

      for (Iterator i = l.iterator(); i.hasNext();) {
        // The cast holds because node and first rectangles are always built as mutable TSRect.
        TSRect r = (TSRect) i.next();

        if (isHorizontal) {
          r.setWidth(spacing);
        } else {
          r.setHeight(spacing);
        }
      }
    }
  }

  private void buildAdjacency() {
    adjacency = new TSHashMap();
    Set nodeSet = new HashedSet(nodeRects);
    PairProcessor connector = new AdjacencyLinker(nodeSet);
    List tempRects = new TSArrayList(nodeRects);
    tempRects.addAll(firstRects);
    // Only node rectangles get adjacency lists. First rectangles appear only as neighbors.
    connector.process(tempRects);
  }

  private void addAdjacency(TSConstRect r1, TSConstRect r2) {
    List l = (List) adjacency.get(r1);
    if (l == null) {
      l = new com.ralrotro.common.ObjectList();
      adjacency.put(r1, l);
    }
    l.add(r2);
  }

  private void sortRects(final int orientation) {
    TSSort.sort(nodeRects, new Comparator() {
      public int compare(Object o1, Object o2) {
        TSConstRect r1 = (TSConstRect) o1;
        TSConstRect r2 = (TSConstRect) o2;
        double val1 = 0;
        double val2 = 0;

        // Any other orientation value compares every pair as equal.
        if (orientation == LEFT) {
          val1 = r1.getRight();
          val2 = r2.getRight();
        } else if (orientation == RIGHT) {
          val1 = r1.getLeft();
          val2 = r2.getLeft();
        } else if (orientation == TOP) {
          val1 = r1.getTop();
          val2 = r2.getTop();
        } else if (orientation == BOTTOM) {
          val1 = r1.getBottom();
          val2 = r2.getBottom();
        }

        if (val1 < val2) {
          return -1;
        } else if (val1 > val2) {
          return 1;
        } else {
          return 0;
        }
      }
    });

    // reverse for the right and bottom sides
    if (orientation == RIGHT || orientation == BOTTOM) {
      // Left uses ascending right edges, right uses descending left edges, top uses ascending
      // tops, and bottom uses descending bottoms.
      Collections.reverse(nodeRects);
    }
  }

  // keeps a node rectangle unless one of its neighbors is already taken;
  // in that case the node rectangle is dropped and its first rectangle taken.
  private void selectRects() {
    Set rects = new HashedSet();
    // This is a snapshot of the rectangles that survived pruning. It is not updated as rectangles
    // are dropped below.
    Set selectedRects = new HashedSet(nodeRects);
    Iterator it;

    // first rectangles whose node rectangle was removed are taken up front
    for (it = firstRects.iterator(); it.hasNext();) {
      TSConstRect firstRect = (TSConstRect) it.next();

      TSDNode node = (TSDNode) sourceRects.get(firstRect);
      if (!selectedRects.contains(rectNodes.get(node))) {
        rects.add(firstRect);
      }
    }

    // Rectangles are visited in the side's order, so earlier ones win any conflict.
    for (it = nodeRects.iterator(); it.hasNext();) {
      TSConstRect nodeRect = (TSConstRect) it.next();
      TSDNode node = (TSDNode) rectNodes.get(nodeRect);

      List aList = (List) adjacency.get(nodeRect);
      boolean repairNeighbors = false;
      if (aList != null) {
        for (Iterator j = aList.iterator(); j.hasNext() && !repairNeighbors;) {
          TSConstRect neighbor = (TSConstRect) j.next();

          // repair if the neighbor is already claimed
          if (rects.contains(neighbor)) {
            repairNeighbors = true;
          }
        }
      }
      if (repairNeighbors) {
        // Removing it from nodeRects means alignNodes never moves this node. Its first rectangle
        // is claimed instead and blocks later neighbors.
        it.remove();
        rects.add(sourceRects.get(node));
      } else {
        rects.add(nodeRect);
      }
    }
  }

  private class EdgeMismatchFilter extends BoundsPairProcessor {
    private Set rejects;

    protected EdgeMismatchFilter(Set rejects) {
      this.rejects = rejects;
    }

    @Override
    protected void processPair(TSConstRect nodeRect, TSConstRect edgeRect) {
      // a node rectangle may only overlap the third segment of its own edge
      TSDNode node = (TSDNode) rectNodes.get(nodeRect);
      // The comparison is by identity. Any overlap except the node's own third-segment rectangle
      // rejects it.
      if (secondRects.get(node) != edgeRect) {
        rejects.remove(nodeRect);
      }
    }
  }

  private class AdjacencyLinker extends PairProcessor {
    private Set nodeSet;

    protected AdjacencyLinker(Set nodeSet) {
      this.nodeSet = nodeSet;
    }

    @Override
    protected void linkPair(TSConstRect bounds1, TSConstRect bounds2) {
      // Each side of the pair that is a node rectangle records the other, so two node rectangles
      // link both ways.
      if (nodeSet.contains(bounds1)) {
        addAdjacency(bounds1, bounds2);
      }
      if (nodeSet.contains(bounds2)) {
        addAdjacency(bounds2, bounds1);
      }
    }
  }

  private static final int LEFT = 0;
  private static final int RIGHT = 1;
  private static final int TOP = 2;
  private static final int BOTTOM = 3;
  /**
   * Padding and shrunk sizes are this fraction below the base value.
   */
  private static final double RESERVE = 0.01;
}
