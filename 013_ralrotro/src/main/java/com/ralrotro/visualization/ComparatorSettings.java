package com.ralrotro.visualization;

import java.util.Comparator;

/**
 * This class holds a comparator object for commands that need one.
 * <p/>
 * This class provides methods for getting and setting the comparator object.
 */
public class ComparatorSettings extends RouteRequest {

  /**
   * Stays null until set, so callers must handle a null comparator.
   */
  private Comparator comparator = null;

  /**
   * Return a comparator object this object stores.
   */
  public Comparator getComparator() {
    return comparator;
  }

  /**
   * Store a comparator object.
   */
  public void setComparator(Comparator c) {
    comparator = c;
  }
}
