// Stand-in: plain replacement for the graph library's missing label path of an edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The path of an edge that its labels are placed along: the items (segments) of the edge's
 * route, one per level, from its source to its target.
 */
public class LabelChain
{
    private final List items;


    /**
     * Makes the path of the route of the given edge view.
     */
    public LabelChain(EdgeData2 edgeData)
    {
        this.items = edgeData.getSegments();
    }


    /**
     * @return the item at the given level.
     */
    public ItemRef getItem(int level)
    {
        return (ItemRef) this.items.get(level);
    }


    /**
     * @return the number of items.
     */
    public int getSize()
    {
        return this.items.size();
    }


    /**
     * @return whether the path has an item at the given level.
     */
    public boolean hasItemAt(int level)
    {
        return level >= 0 && level < this.items.size();
    }


    /**
     * @return the items, from the source to the target.
     */
    public List getItems()
    {
        return this.items;
    }
}
