// Stand-in: plain replacement for the graph library's missing chain of collapsed edge nodes; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Edge nodes of one route collapsed into one item of a ranking (NodeRanking.collapseGroup).
 * Its route is the collapsed nodes; its value, orientation and owner are those of its first
 * node.
 */
public class PathChain extends PathEdge
{
    private final List nodes;


    public PathChain(List nodes)
    {
        this.nodes = new TSArrayList(nodes);
    }


    @Override
    public List getRouteNodes()
    {
        return this.nodes;
    }


    private PathEdge first()
    {
        return (PathEdge) this.nodes.get(0);
    }


    @Override
    ItemRef getOwnerNode()
    {
        return first().getOwnerNode();
    }


    @Override
    protected double getValue()
    {
        return first().getValue();
    }


    @Override
    protected Orientation getNodeValue()
    {
        return first().getNodeValue();
    }


    /**
     * Recomputes the boundary endpoints and the hash code of this chain.
     */
    @Override
    public void update()
    {
        this.refresh();
    }
}
