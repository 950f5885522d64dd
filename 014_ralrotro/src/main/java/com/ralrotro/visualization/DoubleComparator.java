/*
 * Sorts Double values and KeyedList objects together in ascending order, using each KeyedList's
 * Double key as its value.
 */
package com.ralrotro.visualization;

import java.util.Comparator;

public class DoubleComparator implements Comparator
{
  public int compare(Object obj1, Object obj2)
  {
    double x1;
    double x2;
    if (obj1 instanceof KeyedList)
      x1 = ((Double) (((KeyedList) obj1).getKey())).doubleValue();
    else
      x1 = ((Double) obj1).doubleValue();
    if (obj2 instanceof KeyedList)
      x2 = ((Double) (((KeyedList) obj2).getKey())).doubleValue();
    else
      x2 = ((Double) obj2).doubleValue();
    // A NaN on either side fails both tests and compares equal.
    if (x1 < x2)
      return -1;
    if (x1 > x2)
      return 1;
    return 0;
  }
}
