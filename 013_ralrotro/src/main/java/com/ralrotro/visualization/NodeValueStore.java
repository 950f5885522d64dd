package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Holds a numerical value associated with each node, plus one
 * value for the whole data.
 */
public class NodeValueStore extends LevelAssignment
{
    
    /**
     * The default constructor.
     */
    public NodeValueStore()
    {
        // With no size given, the initial capacity is 32.
        this(32);
    }
    
    /**
     * @param size int  the initial size of this data
     * In most conditions this value should be the same as the number of items
     * that will be stored in this data. For performance tuning.
     */
    public NodeValueStore(int size)
    {
        nodeData = new TSHashMap(size);
    }
    
    /**
     * Gets the value of this data.
     * @return double
     */
    public double getValue()
    {
        return value;
    }
    
    /**
     * Used to set up this value.
     * @param value double
     */
    void setValue(double value)
    {
        // Package-private, so only this package can change the overall value.
        this.value = value;
    }
    
    /**
     * Creates the data for this node if none exists and returns the data
     * associated with this node
     * @param node
     */
    protected Weighting dataFor(TSNode node)
    {
        // Creates the entry on first use, so a read for an unseen node also adds it.
        Weighting w = (Weighting)nodeData.get(node);
        if (w == null)
        {
            w = new Weighting();
            nodeData.put(node, w);
        }
        return w;
    }
    
    
    /**
     * Reading a node that has no value creates its data, and the node then has an entry.
     */
    public double getNodeValue(TSNode node)
    {
        return dataFor(node).weight;
    }
    
    /**
     * Sets the weight that is associated with a specified node.
     * @param node TSNode
     * @param weight double
     */
    public void setNodeValue(TSNode node, double weight)
    {
        dataFor(node).weight = weight;
    }
    
    
    // Value associated with the whole data
    private double value = 0.0;
    
    
    // Map from node to its weighting data
    private Map nodeData;
    
}
