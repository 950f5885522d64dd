// Stand-in: plain replacement for the graph library's missing output of the topological sort; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Algorithm output of a topological sort: whether the nodes could be sorted, the nodes in their
 * order, and the 1-based position of each node.
 */
public class NodeOrdering3 extends AlgorithmData
{
    private boolean sorted;

    private List nodes;

    private Map positions;


    public NodeOrdering3(int size)
    {
        this.nodes = new TSArrayList(size);
        this.positions = new TSHashMap(size);
    }


    public void setSorted(boolean sorted)
    {
        this.sorted = sorted;
    }


    /**
     * @return whether the sort could order every node, that is whether the graph has no cycle.
     */
    public boolean isAcyclic()
    {
        return this.sorted;
    }


    public List getNodes()
    {
        return this.nodes;
    }


    /**
     * Returns the sorted nodes: the same list as getNodes.
     */
    public List getNodeList()
    {
        return this.nodes;
    }


    public List getSortedNodes()
    {
        return this.nodes;
    }


    /**
     * Returns the sorted nodes: the same list as getNodes.
     */
    public List getOrderedNodes()
    {
        return this.nodes;
    }


    public void setPosition(TSNode node, int position)
    {
        this.positions.put(node, Integer.valueOf(position));
    }


    /**
     * @return the 1-based position of the node, as set by setPosition (0 for a node not sorted).
     */
    public int getOrder(TSNode node)
    {
        Integer position = (Integer) this.positions.get(node);
        return position == null ? 0 : position.intValue();
    }


    /**
     * Empties the ordering before a sort: no nodes, no positions, not sorted.
     */
    public void finish()
    {
        this.sorted = false;
        this.nodes.clear();
        this.positions.clear();
    }


    public void clear()
    {
        finish();
    }
}
