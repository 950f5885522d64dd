// Stand-in: plain replacement for the graph library's missing task input that holds a list of items; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * Task input that holds a list of items.
 */
public class ItemsProperty extends AbstractNodeMap
{
    private List items;


    public List getItems()
    {
        return this.items;
    }


    public void setItems(List items)
    {
        this.items = items;
    }
}
