// Stand-in: plain replacement for the graph library's missing edge node of a control point; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * The edge node of one control point of a routed path: a leaf of the event model. Its route is
 * itself, its value is the position of its control point and its orientation that of the
 * control point.
 */
public class LayoutNode4 extends PathEdge
{
    private final ItemRef vertex;

    /**
     * The rank and order numbers given to this node (NodeRanking.assignIndices sets its rank).
     */
    private final IntState state = new IntState();


    public LayoutNode4(ItemRef vertex)
    {
        this.vertex = vertex;
    }


    public IntState getState()
    {
        return this.state;
    }


    @Override
    public List getRouteNodes()
    {
        List route = new TSArrayList(1);
        route.add(this);
        return route;
    }


    @Override
    ItemRef getOwnerNode()
    {
        return this.vertex;
    }


    @Override
    protected double getValue()
    {
        return this.vertex.getPosition();
    }


    @Override
    protected Orientation getNodeValue()
    {
        return this.vertex.getOrientation();
    }


    /**
     * Recomputes the boundary endpoints and the hash code of this node.
     */
    @Override
    public void update()
    {
        this.refresh();
    }
}
