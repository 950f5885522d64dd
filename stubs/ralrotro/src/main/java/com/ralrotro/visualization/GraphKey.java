// Stand-in: plain replacement for the graph library's missing key of a routed segment group; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The key under which a layout state keeps the entry of a node or an edge.
 */
public class GraphKey
{
    /**
     * Moves this item from one endpoint group to another, keeping its side: an item of the right
     * items of from joins the right items of to, any other the left items. The caller empties
     * the lists of from.
     */
    public void transfer(EdgeEndpointGroup from, EdgeEndpointGroup to)
    {
        if (from.getRightItems().contains(this))
        {
            to.getRightItems().add(this);
        }
        else
        {
            to.getLeftItems().add(this);
        }
    }
}
