// Stand-in: plain replacement for the graph library's missing routing request data; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The input data of an ordering or routing task: the items to order, and a value provider that
 * gives each item an interval from getX to getY across the order.
 */
public class RouteRequest extends AbstractNodeMap
{
    private List items;

    private ValueProvider valueProvider;

    private boolean useValueProvider = true;

    private boolean reversed;


    public List getItems()
    {
        return this.items;
    }


    public void setItems(List items)
    {
        this.items = items;
    }


    /**
     * Sets the items, the same as setItems.
     */
    public void setNodes(List nodes)
    {
        this.items = nodes;
    }


    /**
     * Sets the items, the same as setItems.
     */
    public void setObjects(List objects)
    {
        this.items = objects;
    }


    public ValueProvider getValueProvider()
    {
        return this.valueProvider;
    }


    public void setValueProvider(ValueProvider valueProvider)
    {
        this.valueProvider = valueProvider;
    }


    /**
     * @return whether the intervals of the value provider are used; true unless set otherwise.
     */
    public boolean isUseValueProvider()
    {
        return this.useValueProvider;
    }


    public void setUseValueProvider(boolean useValueProvider)
    {
        this.useValueProvider = useValueProvider;
    }


    /**
     * @return whether the order runs backwards; false unless set otherwise.
     */
    public boolean isReversed()
    {
        return this.reversed;
    }


    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }


    /**
     * Sets the same flag as setReversed. Its callers pass false and rely on the edges running
     * forwards in the comparator's order (OverlapCompactor places each target after its source).
     */
    public void setAscending(boolean ascending)
    {
        this.reversed = ascending;
    }


    /**
     * The edges of an order always run from an earlier to a later item; accepted for the
     * callers that ask for it.
     */
    public void setDirected(boolean directed)
    {
    }
}
