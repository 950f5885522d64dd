package com.ralrotro.visualization;

/**
 * This class represents a weighted entry in a linked list.
 */
public class WeightedNode
{
    private int     index;
    private double  weight;
    
    /**
     * The list is singly linked. Entries made with the two-argument constructor have no next
     * entry.
     */
    WeightedNode next;	  // next entry in the list

    WeightedNode(int index, double weight, WeightedNode next)
    {
        this.index = index;
        this.weight = weight;
        this.next = next;
    }

    WeightedNode(int index, double weight)
    {
        this.index = index;
        this.weight = weight;
    }

    protected void setIndex(int index)
    {
        this.index = index;
    }

    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    public int getIndex()
    {
        return index;
    }

    public double getWeight()
    {
        return weight;
    }
}
