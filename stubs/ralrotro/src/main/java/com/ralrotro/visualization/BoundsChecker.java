// Stand-in: plain replacement for the graph library's missing static bound checks of the router; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;

/**
 * Static checks of coordinates and bounds.
 */
public final class BoundsChecker
{
    private BoundsChecker()
    {
    }


    /**
     * Checks that every node of the given graph lies within the graph's bounds, up to the
     * tolerance. A failure throws a TSServiceException with the message when fatal, else the
     * message is printed.
     */
    public static boolean checkGraph(TSDGraph graph, String message, double tolerance, boolean fatal)
    {
        TSConstRect bounds = graph.getBounds();
        for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
        {
            TSConstRect nodeBounds = ((TSDNode) iter.next()).getBounds();
            if (nodeBounds.getLeft() < bounds.getLeft() - tolerance
                || nodeBounds.getRight() > bounds.getRight() + tolerance
                || nodeBounds.getBottom() < bounds.getBottom() - tolerance
                || nodeBounds.getTop() > bounds.getTop() + tolerance)
            {
                return fail(message, fatal);
            }
        }
        return true;
    }


    /**
     * Checks that the two rectangles are the same up to the tolerance. A failure throws a
     * TSServiceException with the message when fatal, else the message is printed.
     */
    public static boolean checkRect(TSConstRect expected, TSConstRect actual, double tolerance, String message, boolean fatal)
    {
        if (Math.abs(expected.getLeft() - actual.getLeft()) > tolerance
            || Math.abs(expected.getRight() - actual.getRight()) > tolerance
            || Math.abs(expected.getBottom() - actual.getBottom()) > tolerance
            || Math.abs(expected.getTop() - actual.getTop()) > tolerance)
        {
            return fail(message, fatal);
        }
        return true;
    }


    private static boolean fail(String message, boolean fatal)
    {
        if (fatal)
        {
            throw new TSServiceException(message);
        }
        TSSystem.println(message, 1);
        return false;
    }


    /**
     * @return whether the value is a usable coordinate: neither NaN nor infinite.
     */
    public static boolean isValidValue(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }


    /**
     * @return 1 for a vertical direction, 0 for a horizontal one, -1 for an undefined one.
     */
    public static int orientationOf(Direction direction)
    {
        if (direction.isVertical())
        {
            return 1;
        }
        return direction.isHorizontal() ? 0 : -1;
    }


    /**
     * @return the orientation of a side: the index of its direction (0 up, 1 right, 2 down,
     *         3 left).
     */
    public static int toOrientation(Direction side)
    {
        return side.getIndex();
    }


    /**
     * Turns the point into the frame of the orientation, where its main direction runs along x
     * (as PortTransform.setFromNode maps a node box): 0 keeps (x, y), 1 gives (-y, x), 2 gives
     * (-x, -y), 3 gives (y, -x).
     */
    public static void toLocal(int orientation, TSPoint point)
    {
        double x = point.getX();
        double y = point.getY();
        switch (orientation)
        {
        case 1:
            point.setLocation(-y, x);
            break;
        case 2:
            point.setLocation(-x, -y);
            break;
        case 3:
            point.setLocation(y, -x);
            break;
        default:
            break;
        }
    }


    /**
     * Turns the point back from the frame of the orientation: the inverse of toLocal.
     */
    public static void toGlobal(int orientation, TSPoint point)
    {
        double x = point.getX();
        double y = point.getY();
        switch (orientation)
        {
        case 1:
            point.setLocation(y, -x);
            break;
        case 2:
            point.setLocation(-x, -y);
            break;
        case 3:
            point.setLocation(-y, x);
            break;
        default:
            break;
        }
    }


    /**
     * @return the lowest coordinate strictly above the given lower end of a range, so a
     *         position there does not touch the item bounding the range.
     */
    public static double lowerBound(double value)
    {
        return Math.nextUp(value);
    }


    /**
     * @return the highest coordinate strictly below the given upper end of a range, so a
     *         position there does not touch the item bounding the range.
     */
    public static double upperBound(double value)
    {
        return Math.nextDown(value);
    }


    /**
     * @return the value rounded up to a whole coordinate.
     */
    public static double snapUp(double value)
    {
        return Math.ceil(value);
    }


    /**
     * @return the value rounded down to a whole coordinate.
     */
    public static double snapDown(double value)
    {
        return Math.floor(value);
    }


    /**
     * @return the value kept within low and high (low wins when they cross).
     */
    public static double clamp(double value, double low, double high)
    {
        return Math.max(low, Math.min(high, value));
    }
}
