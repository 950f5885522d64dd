// Stand-in: plain replacement for the graph library's missing node selection of the node grouper; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.SetImpl;
import com.ralrotro.graph.TSNode;

import java.util.Set;

/**
 * The input of NodeGrouper2: the graph whose nodes are grouped, the nodes that start a group of
 * their own, the nodes kept apart from any group, the size up to which a group is split into
 * single nodes, and whether grouping is enabled.
 */
public class NodeSelection extends ViewHost
{
    private final Set groupRoots = new SetImpl();

    private final Set separatedNodes = new SetImpl();

    private int groupSizeThreshold;

    private boolean groupingEnabled = true;


    public boolean isGroupRoot(TSNode node)
    {
        return this.groupRoots.contains(node);
    }


    public void setGroupRoot(TSNode node, boolean groupRoot)
    {
        if (groupRoot)
        {
            this.groupRoots.add(node);
        }
        else
        {
            this.groupRoots.remove(node);
        }
    }


    public boolean isSeparated(TSNode node)
    {
        return this.separatedNodes.contains(node);
    }


    public void setSeparated(TSNode node, boolean separated)
    {
        if (separated)
        {
            this.separatedNodes.add(node);
        }
        else
        {
            this.separatedNodes.remove(node);
        }
    }


    /**
     * @return the size up to which a group is split into groups of one node.
     */
    public int getGroupSizeThreshold()
    {
        return this.groupSizeThreshold;
    }


    public void setGroupSizeThreshold(int groupSizeThreshold)
    {
        this.groupSizeThreshold = groupSizeThreshold;
    }


    public boolean isGroupingEnabled()
    {
        return this.groupingEnabled;
    }


    public void setGroupingEnabled(boolean groupingEnabled)
    {
        this.groupingEnabled = groupingEnabled;
    }
}
