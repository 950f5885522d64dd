// Stand-in: plain replacement for the graph library's missing task output that holds a list of items; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * A task input or output holding a list of items (ClusterLayout: the points SmallestEnclosingCircle reads).
 */
public class ObjectList extends AbstractNodeMap
{
    private List items = Collections.EMPTY_LIST;


    public void setItems(List items)
    {
        this.items = items;
    }


    public List getItems()
    {
        return this.items;
    }
}
