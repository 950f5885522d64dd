// Stand-in: plain replacement for the graph library's missing chain constraint of a layered layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.CommonList;

import java.util.List;

/**
 * Nodes to be placed in a chain, one after the other at the given spacing. The value of the
 * chain is its spacing.
 */
public class ChainSegment
{
    private List nodes = new CommonList();

    private double spacing;


    public List getNodes()
    {
        return this.nodes;
    }


    public void setNodes(List nodes)
    {
        this.nodes = nodes;
    }


    public double getSpacing()
    {
        return this.spacing;
    }


    public void setSpacing(double spacing)
    {
        this.spacing = spacing;
    }


    public double getValue()
    {
        return this.spacing;
    }


    public void setValue(double value)
    {
        this.spacing = value;
    }


    public void addNode(Object node)
    {
        this.nodes.add(node);
    }


    public void addNodes(List nodes)
    {
        this.nodes.addAll(nodes);
    }
}
