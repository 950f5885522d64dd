// Stand-in: plain replacement for the graph library's missing pair base class; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Two objects, left and right.
 */
public class Pair
{
    private Object left;

    private Object right;


    public Pair(Object left, Object right)
    {
        this.left = left;
        this.right = right;
    }


    public Object getLeft()
    {
        return left;
    }


    public Object getRight()
    {
        return right;
    }
}
