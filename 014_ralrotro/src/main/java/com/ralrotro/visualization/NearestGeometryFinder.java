/*
 * Tracks, across a run of visit calls, the hit geometry closest to a hit point. Every visit passes
 * its object and hit distance to consider, which keeps the nearest object and the best distance in
 * two fields. A strictly smaller distance always lowers the best distance, but the kept object
 * changes only if isBetter allows it. An exact hit at distance zero may also be refused through
 * isSmallEnough. reset clears both fields so the instance can serve another search.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;

/**
 * Provides an object hit tracker that determines the geometric objects most nearest to the hit
 * point.
 */
public class NearestGeometryFinder implements NearestGeometryTracker {
  // ---------------------------------------------------------------------------------------- method
  public Integer getPriority() {
    // No priority is given; the interface allows null here.
    return null;
  }

  public TSGeometricObject getGeometry() {
    return nearest;
  }

  public void reset() {
    nearest = null;
    bestDistance = Double.MAX_VALUE;
  }

  private boolean consider(TSGeometricObject geometric, double distance) {
    // Only strictly closer hits count, so among equal distances the first object visited stays.
    if (bestDistance > distance) {
      if (nearest == null) {
        nearest = geometric;
      } else if (distance == 0) {
        // For an exact hit, suppose the new object is 40 by 20 with a previous best distance of 6.
        // A quarter of 40 is 10, and 6 < 10, so the earlier object is kept. With a previous best
        // of 12 the new object can replace it.
        if (!isSmallEnough(nearest, geometric, bestDistance)
            && isBetter(geometric, nearest, distance, bestDistance)) {
          nearest = geometric;
        }
      } else {
        if (isBetter(geometric, nearest, distance, bestDistance)) {
          nearest = geometric;
        }
      }
      // The distance drops even when nearest is kept, so later objects must beat this distance
      // rather than the kept object's own distance.
      bestDistance = distance;
    }
    // Turns false once an exact hit at distance zero has been recorded.
    return bestDistance > 0;
  }

  /**
   * Returns whether the new distance provides a better hit than the best current one found.
   *
   * @param newDistance The new distance.
   * @param bestDistance The best distance.
   * @return Returns whether the new distance provides a better hit than the best current one found.
   */
  private boolean isBetter(TSGeometricObject newGeometric, TSGeometricObject bestGeometric,
      double newDistance, double bestDistance) {
    boolean better = newDistance < bestDistance;
    // Once a path node has been chosen, an edge or path edge never replaces it, however close the
    // edge is.
    if (bestGeometric instanceof TSPNode) {
      if (newGeometric instanceof TSPEdge || newGeometric instanceof TSDEdge) {
        better = false;
      }
    }
    return better;
  }

  private boolean isSmallEnough(TSGeometricObject bestGeometric, TSGeometricObject newGeometric,
      double distance) {
    boolean result = false;
    if (newGeometric instanceof TSSolidGeometricObject) {
      // Only solid objects qualify; the distance is compared with a quarter of the object's larger
      // side.
      result = distance < Math.max(newGeometric.getWidth(), newGeometric.getHeight()) / 4.0;
    }
    return result;
  }

  public boolean visit(TSDNode node, ObjectHit hit) {
    return consider(node, hit.getDistance());
  }

  public boolean visit(TSDEdge edge, ObjectHit hit) {
    return consider(edge, hit.getDistance());
  }

  public boolean visit(TSConnector connector, ObjectHit hit) {
    return consider(connector, hit.getDistance());
  }

  public boolean visit(TSNodeLabel nodeLabel, ObjectHit hit) {
    return consider(nodeLabel, hit.getDistance());
  }

  public boolean visit(TSEdgeLabel edgeLabel, ObjectHit hit) {
    return consider(edgeLabel, hit.getDistance());
  }

  public boolean visit(TSConnectorLabel connectorLabel, ObjectHit hit) {
    return consider(connectorLabel, hit.getDistance());
  }

  public boolean visit(TSPNode pathNode, ObjectHit hit) {
    return consider(pathNode, hit.getDistance());
  }

  public boolean visit(TSPEdge pathEdge, ObjectHit hit) {
    return consider(pathEdge, hit.getDistance());
  }

  // ------------------------------------------------------------------------------------ variables
  private TSGeometricObject nearest;

  /**
   * Starts at MAX_VALUE so that any smaller first distance is taken.
   */
  private double bestDistance = Double.MAX_VALUE;
}
