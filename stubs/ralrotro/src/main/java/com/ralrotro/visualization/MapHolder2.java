// Stand-in: plain replacement for the graph library's missing output of the graph copier; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;
import java.util.Map;

/**
 * Task output: the copied layout steps and the map from each copy to its original.
 */
public class MapHolder2 extends AbstractNodeMap
{
    private List items;

    private Map values;


    public void setItems(List items)
    {
        this.items = items;
    }


    public List getLayoutSteps()
    {
        return this.items;
    }


    public void setValues(Map values)
    {
        this.values = values;
    }


    public Map getValues2()
    {
        return this.values;
    }
}
