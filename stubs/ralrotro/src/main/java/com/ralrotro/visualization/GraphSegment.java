// Stand-in: plain replacement for the graph library's missing base of the segments of routed graph objects; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraphObject;

/**
 * A segment that runs from left to right along a base line, and the graph object it belongs to.
 */
abstract class GraphSegment
{
    private double left;

    private double right;

    private double base;


    void setLeft(double left)
    {
        this.left = left;
    }


    void setRight(double right)
    {
        this.right = right;
    }


    void setBase(double base)
    {
        this.base = base;
    }


    /**
     * @return the graph object this segment belongs to.
     */
    abstract TSGraphObject getGraphObject();
}
