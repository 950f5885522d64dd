// Stand-in: plain replacement for the graph library's missing tracked set; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of objects, kept in the order they were added when it is ordered.
 */
public class TrackingSet
{
    private final Set items;


    public TrackingSet(boolean ordered, int capacity)
    {
        this.items = ordered ? new LinkedHashSet(capacity) : new HashSet(capacity);
    }


    /**
     * Adds the object; returns whether it was not in the set yet.
     */
    public boolean add(Object object)
    {
        return this.items.add(object);
    }


    /**
     * @return the number of objects in the set.
     */
    public int getOrder()
    {
        return this.items.size();
    }


    /**
     * @return the number of objects in the set, the same as getOrder.
     */
    public int count()
    {
        return this.items.size();
    }


    /**
     * @return an iterator over the objects, in the order they were added when the set is ordered.
     */
    public Iterator iterator()
    {
        return this.items.iterator();
    }


    /**
     * @return an iterator over the objects (constraints, where the set holds them), the same as
     *         iterator.
     */
    public Iterator constraintIterator()
    {
        return this.items.iterator();
    }


    /**
     * Removes all objects.
     */
    public void clear()
    {
        this.items.clear();
    }
}
