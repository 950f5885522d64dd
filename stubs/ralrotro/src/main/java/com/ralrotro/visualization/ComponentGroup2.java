// Stand-in: plain replacement for the graph library's missing group constraint of a layered layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.CommonList;

import java.util.List;

/**
 * Nodes to be kept together as one group; a closed group takes in no other nodes. The value of
 * the group is whether it is closed.
 */
public class ComponentGroup2
{
    private List nodes = new CommonList();

    private boolean closed;


    public List getNodes()
    {
        return this.nodes;
    }


    public void setNodes(List nodes)
    {
        this.nodes = nodes;
    }


    public void setClosed(boolean closed)
    {
        this.closed = closed;
    }


    public boolean getValue()
    {
        return this.closed;
    }


    public void setValue(boolean value)
    {
        this.closed = value;
    }


    /**
     * @return whether the group may take in further nodes, that is whether it is not closed.
     */
    public boolean isExtensible()
    {
        return !this.closed;
    }


    public void addNodes(List nodes)
    {
        this.nodes.addAll(nodes);
    }
}
