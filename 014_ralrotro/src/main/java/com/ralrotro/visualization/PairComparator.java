/*
 * Orders SegmentProjection objects by their y at the start, breaking ties by their y at the end.
 */
package com.ralrotro.visualization;

import java.util.Comparator;

/**
 * Holds: 0 indicates equality 1 indicates p > q -1 indicates p < q
 */
public class PairComparator implements Comparator
{

  private double first;
  private double second;

  public PairComparator(double first, double second)
  {
    this.first = first;
    this.second = second;
  }

  public int compare(Object o1, Object o2)
  {
    SegmentProjection p = (SegmentProjection) o1;
    SegmentProjection q = (SegmentProjection) o2;

    double x1 = p.getYAtStart();
    double x2 = q.getYAtStart();

    if (x1 < x2)
      return -1;
    if (x1 > x2)
      return 1;

    // Example: starts of 2 and 2 with ends of 5 and 3 reach this branch and return 1, placing p
    // after q.
    if (x1 == x2)
    {
      if (p.getYAtEnd() < q.getYAtEnd())
      {
        return -1;
      }
      else
      {
        if (p.getYAtEnd() > q.getYAtEnd())
        {
          return 1;
        }
      }
    }

    return 0;

  }

};
