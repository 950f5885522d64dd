/*
 * Pairs a replaceable list of items with a numeric weight, starting from a new BasicList and a
 * weight of 1.0 until the setters change them.
 */
package com.ralrotro.visualization;

import java.util.List;

public class WeightedList2 extends AbstractNodeMap
{
    
    public WeightedList2()
    {
        items = new com.ralrotro.common.BasicList();
    }
    
    public List getItems()
    {
        return items;
    }
    
    public void setItems(List list)
    {
        // Keeps the given list object itself, so getItems returns that same reference afterwards.
        items = list;
    }
    
    public double getWeight()
    {
        return weight;
    }
    
    public void setWeight(double d)
    {
        weight = d;
    }
    
    private List items;
    
    private double weight = 1.0D;
}
