// Stand-in: plain replacement for the graph library's missing orientation helper; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Conversions between orientations and direction indexes (0 up, 1 right, 2 down, 3 left).
 */
public final class OrientationUtil
{
    private OrientationUtil()
    {
    }


    /**
     * @return the index of the first direction along the given axis: 0 (up) for vertical, 1
     *         (right) for horizontal, -1 otherwise.
     */
    public static int toDirectionIndex(Orientation orientation)
    {
        if (orientation == Orientation.VERTICAL)
        {
            return Direction.UP.getIndex();
        }
        if (orientation == Orientation.HORIZONTAL)
        {
            return Direction.RIGHT.getIndex();
        }
        return -1;
    }
}
