package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;

/**
 * Tree node holding a bounding box, two children and a set of points.
 */
class RouteNode
    
{
  /**
   * Bounding box as minimum and maximum corner coordinates.
   */
  double minX, minY;
  double maxX, maxY;

  RouteNode left;
  RouteNode right;
  
  int count;
  
  TSConstPoint[] points;

}
