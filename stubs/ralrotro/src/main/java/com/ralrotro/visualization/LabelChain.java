// Stand-in: plain replacement for the graph library's missing label path of an edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.util.TSArrayList;

import java.util.Collections;
import java.util.List;

/**
 * The path of an edge that its labels are placed along: the items (segments) of the edge's
 * route, one per level, from its source to its target, with the free space at each level and
 * the labels placed there. The path may be turned to run from the target to the source.
 */
public class LabelChain
{
    private final EdgeData2 edgeData;

    private final List items;

    private boolean reversed;

    private final double[] freeSpace;

    private final List[] labelsAt;


    /**
     * Makes the path of the route of the given edge view.
     */
    public LabelChain(EdgeData2 edgeData)
    {
        this.edgeData = edgeData;
        this.items = new TSArrayList(edgeData.getSegments());
        this.freeSpace = new double[this.items.size()];
        this.labelsAt = new List[this.items.size()];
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
     * @return the items, from the start to the end of the path.
     */
    public List getItems()
    {
        return this.items;
    }


    /**
     * @return the port the path starts at: the start port of the route, its end port once the
     *         path is reversed.
     */
    public ItemRef getStart()
    {
        return this.reversed ? this.edgeData.getEndPort() : this.edgeData.getStartPort();
    }


    /**
     * @return the port the path ends at.
     */
    public ItemRef getEnd()
    {
        return this.reversed ? this.edgeData.getStartPort() : this.edgeData.getEndPort();
    }


    /**
     * Turns the path to run the other way: its items, free space and labels in reverse order.
     */
    public void reverse()
    {
        Collections.reverse(this.items);
        int size = this.items.size();
        for (int i = 0; i < size / 2; i++)
        {
            double space = this.freeSpace[i];
            this.freeSpace[i] = this.freeSpace[size - 1 - i];
            this.freeSpace[size - 1 - i] = space;
            List labels = this.labelsAt[i];
            this.labelsAt[i] = this.labelsAt[size - 1 - i];
            this.labelsAt[size - 1 - i] = labels;
        }
        this.reversed = !this.reversed;
    }


    /**
     * @return the direction the path runs in at the given level: the item's direction, the
     *         opposite one once the path is reversed.
     */
    public Direction getSegmentDirection(int level)
    {
        Direction direction = this.getItem(level).getDirection();
        return this.reversed ? direction.opposite() : direction;
    }


    /**
     * @return 1 if the path starts in a positive direction, else -1.
     */
    public int getDirectionSign()
    {
        return this.getSegmentDirection(0).isPositive() ? 1 : -1;
    }


    /**
     * @return the free space left at the given level.
     */
    public double getFreeSpace(int level)
    {
        return this.freeSpace[level];
    }


    public void setFreeSpace(int level, double space)
    {
        this.freeSpace[level] = space;
    }


    /**
     * @return the labels of the edge.
     */
    public List getLabels()
    {
        return this.edgeData.getEdge().labels();
    }


    /**
     * Places the given label at the given level.
     */
    public void addLabel(int level, TSEdgeLabel label)
    {
        if (this.labelsAt[level] == null)
        {
            this.labelsAt[level] = new TSArrayList();
        }
        this.labelsAt[level].add(label);
    }


    /**
     * @return the labels placed at the given level.
     */
    public List getLabelsAt(int level)
    {
        return this.labelsAt[level] != null ? this.labelsAt[level] : Collections.EMPTY_LIST;
    }
}
