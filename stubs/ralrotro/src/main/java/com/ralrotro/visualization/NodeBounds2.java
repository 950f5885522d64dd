// Stand-in: plain replacement for the graph library's missing polygon shape of a node; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;

/**
 * The orthogonal polygon shape of a node: the owner of the paths that end at it. It keeps its
 * current size and the size it had first, its bounds, a port and an offset on each side (left,
 * right, top, bottom), and the first and last edge along each axis.
 */
public class NodeBounds2 extends PointChain
{
    public TSConstSize size;

    public TSConstSize originalSize;

    private final TSRect bounds = new TSRect();

    private final EdgeRef[] ports = new EdgeRef[4];

    private final double[] offsets = new double[4];

    private final EdgeRef[] firstEdges = new EdgeRef[2];

    private final EdgeRef[] lastEdges = new EdgeRef[2];


    public TSConstRect getBounds()
    {
        return this.bounds;
    }


    /**
     * @return the first edge along the horizontal (true) or vertical axis, or null.
     */
    public EdgeRef getFirstEdge(boolean horizontal)
    {
        return this.firstEdges[horizontal ? 0 : 1];
    }


    /**
     * @return the last edge along the horizontal (true) or vertical axis, or null.
     */
    public EdgeRef getLastEdge(boolean horizontal)
    {
        return this.lastEdges[horizontal ? 0 : 1];
    }


    /**
     * @return the low edge along the horizontal (true) or vertical axis: the first edge.
     */
    public EdgeRef getLowEdge(boolean horizontal)
    {
        return this.getFirstEdge(horizontal);
    }


    /**
     * @return the high edge along the horizontal (true) or vertical axis: the last edge.
     */
    public EdgeRef getHighEdge(boolean horizontal)
    {
        return this.getLastEdge(horizontal);
    }


    /**
     * @return the current size.
     */
    public TSConstSize getSize()
    {
        return this.size;
    }


    /**
     * @return the item of the least x: the left port.
     */
    public EdgeRef getMinX()
    {
        return this.getLeftPort();
    }


    /**
     * @return the item of the largest x: the right port.
     */
    public EdgeRef getMaxX()
    {
        return this.getRightPort();
    }


    /**
     * @return the item of the least y: the bottom port.
     */
    public EdgeRef getMinY()
    {
        return this.getBottomPort();
    }


    /**
     * @return the item of the largest y: the top port.
     */
    public EdgeRef getMaxY()
    {
        return this.getTopPort();
    }


    public EdgeRef getLeftPort()
    {
        return this.ports[0];
    }


    public EdgeRef getRightPort()
    {
        return this.ports[1];
    }


    public EdgeRef getTopPort()
    {
        return this.ports[2];
    }


    public EdgeRef getBottomPort()
    {
        return this.ports[3];
    }


    public double getLeftOffset()
    {
        return this.offsets[0];
    }


    public double getRightOffset()
    {
        return this.offsets[1];
    }


    public double getTopOffset()
    {
        return this.offsets[2];
    }


    public double getBottomOffset()
    {
        return this.offsets[3];
    }


    /**
     * @return whether the given item is the first item of its owner's shape along the item's
     *         axis (the side the shape's coordinates start from).
     */
    public static boolean isAtSourceOrigin(ItemRef item)
    {
        PointChain owner = item.getOwner();
        return owner instanceof NodeBounds2 && ((NodeBounds2) owner).getFirstEdge(item.isHorizontal()) == item;
    }


    /**
     * @return whether the given item is the last item of its owner's shape along the item's axis.
     */
    public static boolean isAtTargetOrigin(ItemRef item)
    {
        PointChain owner = item.getOwner();
        return owner instanceof NodeBounds2 && ((NodeBounds2) owner).getLastEdge(item.isHorizontal()) == item;
    }
}
