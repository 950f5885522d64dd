// Stand-in: plain replacement for the graph library's missing static bound checks of the router; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Static checks of coordinates and bounds.
 */
public final class BoundsChecker
{
    private BoundsChecker()
    {
    }


    /**
     * @return whether the value is a usable coordinate: neither NaN nor infinite.
     */
    public static boolean isValidValue(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
