// Stand-in: plain replacement for the graph library's missing layout value helpers; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Static helpers for layout values, where -1 marks a value that is not set.
 */
public final class LayoutMath
{
    private LayoutMath()
    {
    }


    /**
     * Returns the first value if it is set (not -1), else the second.
     */
    public static double mergeValue(double value, double otherValue)
    {
        return value != -1.0 ? value : otherValue;
    }


    /**
     * Returns the index of the given side in a side vector (DistanceVector): sides and indexes
     * are both numbered 0 top, 1 right, 2 bottom, 3 left.
     */
    public static int sideToIndex(int side)
    {
        return side;
    }
}
