// Stand-in: plain replacement for the graph library's missing node group constraint; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;

import java.util.Iterator;
import java.util.List;

/**
 * A group of nodes that the level assignment keeps together; the mode tells how (callers use 1
 * for open, 2 for separate and 3 for closed groups).
 */
public class NodeGroupConstraint extends TSConstraint
{
    private List nodeList;

    private int mode;


    public List getNodeList()
    {
        return nodeList;
    }


    public void setNodeList(List nodeList)
    {
        this.nodeList = nodeList;
    }


    public int getMode()
    {
        return mode;
    }


    public void setMode(int mode)
    {
        this.mode = mode;
    }


    /**
     * Returns whether the group has nodes and each of them is a node owned by the given graph.
     */
    public boolean isValidFor(TSGraph graph)
    {
        if (nodeList == null || nodeList.isEmpty())
        {
            return false;
        }
        for (Iterator iter = nodeList.iterator(); iter.hasNext();)
        {
            Object node = iter.next();
            if (!(node instanceof TSNode) || ((TSNode) node).getOwnerGraph() != graph)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * A group is valid when it has at least one node and no null entry.
     */
    public boolean checkValidity()
    {
        return nodeList != null && !nodeList.isEmpty() && !nodeList.contains(null);
    }


    public TSConstraint cloneWithAttributes()
    {
        return (TSConstraint) clone();
    }
}
