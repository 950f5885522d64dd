// Stand-in: plain replacement for the graph library's missing edge node of a control point; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.Comparator;
import java.util.List;

/**
 * The edge node of one control point of a routed path: a leaf of the event model. Its route is
 * itself, its value is the position of its control point and its orientation that of the
 * control point.
 */
public class LayoutNode4 extends PathEdge
{
    /**
     * Orders edge nodes by their value (the position of their control point), smallest first.
     */
    public static final Comparator POSITION_ORDER = new Comparator()
    {
        public int compare(Object node1, Object node2)
        {
            return Double.compare(((LayoutNode4) node1).getValue(), ((LayoutNode4) node2).getValue());
        }
    };

    private final ItemRef vertex;

    /**
     * The rank and order numbers given to this node (NodeRanking.assignIndices sets its rank).
     */
    private final IntState state = new IntState();


    /**
     * The edge nodes linked at the start and at the end of this node (BundleEdgeLayout links them).
     */
    private LayoutNode4 startNeighbor;

    private LayoutNode4 endNeighbor;


    public LayoutNode4(ItemRef vertex)
    {
        this.vertex = vertex;
    }


    public void setStartNeighbor(LayoutNode4 node)
    {
        this.startNeighbor = node;
    }


    public void setEndNeighbor(LayoutNode4 node)
    {
        this.endNeighbor = node;
    }


    /**
     * Makes the source and target endpoints from the start and end neighbours, once all are
     * linked. An endpoint's direction is 1 when the neighbour's own start is this node (so the
     * way on leads through the neighbour's target end, see getSource/getTarget), else -1; a
     * missing neighbour gives an endpoint on this node itself with direction 0 (no way on).
     */
    public void prepare()
    {
        this.sourceEnd = endpointTo(this.startNeighbor);
        this.targetEnd = endpointTo(this.endNeighbor);
    }


    private Endpoint endpointTo(LayoutNode4 neighbor)
    {
        if (neighbor == null)
        {
            return new Endpoint(this, 0);
        }
        return new Endpoint(neighbor, neighbor.startNeighbor == this ? 1 : -1);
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
