package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * Extend the object hit tracker interface to collect information about the object nearest the hit
 * location.
 */
public interface NearestGeometryTracker extends HitVisitor {
  /**
   * Returns the priority with which this object hit visitor must be invoked. A null value can be
   * returned.
   *
   * @return Returns the priority with which this object hit visitor must be invoked.
   */
  public Integer getPriority();

  /**
   * Returns the nearest object.
   *
   * @return Returns the nearest object.
   */
  public TSGeometricObject getGeometry();

  /**
   * Resets the state of this traversal callback.
   */
  public void reset();
}
