// Stand-in: plain replacement for the graph library's missing record of an alignment group; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * A group of nodes aligned together; the count holds the orientation of the alignment
 * (0 for the x axis).
 */
public class ItemState
{
    private List items;

    private int count;


    public void setItems(List items)
    {
        this.items = items;
    }


    public List getNodes()
    {
        return this.items;
    }


    public void setCount(int count)
    {
        this.count = count;
    }


    public int getOrientation()
    {
        return this.count;
    }
}
