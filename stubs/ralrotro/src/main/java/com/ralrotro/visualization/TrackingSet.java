// Stand-in: plain replacement for the graph library's missing tracked set; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.HashSet;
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
}
