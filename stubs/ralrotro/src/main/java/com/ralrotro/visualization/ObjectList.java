// Stand-in: plain replacement for the graph library's missing task output that holds a list of items; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * A task output holding a list of items (TopologicalOrder: the edges in their order).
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
