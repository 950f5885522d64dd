package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.Comparator;

/** 
 * Comparator implementation that allows comparison of <code>TSConstPoint</code> instances
 * by x and then by y.
 */
public class PointComparator implements Comparator
{
    /**
     * Compare the given points.
     * 
     * @param   obj1    An <code>Object</code>.
     * @param   obj2    An <code>Object</code>.
     * 
     * @return  An <code>int</code>.
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object obj1, Object obj2)
    {
        // Arguments that are not TSConstPoint throw ClassCastException.
        TSConstPoint p1 = (TSConstPoint)obj1;
        TSConstPoint p2 = (TSConstPoint)obj2;

        // Orders by x, then by y. For example, (1,5) comes before (2,0), and (1,2) before (1,3).
        // With a NaN coordinate every comparison is false, so 1 is returned in both orders.
        if ((p1.getX() < p2.getX())
                || ((p1.getX() == p2.getX())
                        && (p1.getY() < p2.getY())))
        {
            return -1;
        }
        else if ((p1.getX() == p2.getX()) && (p1.getY() == p2.getY()))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }


} // PointComparator
