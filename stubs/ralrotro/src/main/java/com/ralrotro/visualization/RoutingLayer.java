// Stand-in: plain replacement for the graph library's missing routing layer of the connector router; holds only the members the existing code calls.
// ConnectorRouter and LayoutLane named this type "RouteProps", a name the library also uses for the (built) routing
// settings of an edge, which is a different thing; their declarations point here instead.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * A layer that routes run in: the shape of a graph or nested graph, its obstacles (shapes or
 * single vertices) and shapes, its own spacing for routes through it, and the cost limit of a
 * routing pass (mode 1 scales the limit by the cost of the routed chain).
 */
public class RoutingLayer extends NodeBounds2
{
    /**
     * The cost limit of a routing pass.
     */
    public double limit = Double.POSITIVE_INFINITY;

    /**
     * The limit as scaled for the current pass.
     */
    public double scaledLimit = Double.POSITIVE_INFINITY;

    /**
     * 1 scales the limit by the chain's cost; any other value keeps it.
     */
    public int mode;

    /**
     * The spacing of routes through this layer; negative when not set.
     */
    public double spacing = -1.0;

    private final List obstacles = new TSArrayList();

    private final List shapes = new TSArrayList();


    /**
     * @return the obstacles of this layer: PathShapes or single LayoutVertex items.
     */
    public List obstacles()
    {
        return this.obstacles;
    }


    /**
     * @return the shapes of this layer.
     */
    public List shapes()
    {
        return this.shapes;
    }


    public double getSpacing()
    {
        return this.spacing;
    }


    @Override
    public boolean hasOwnSpacing()
    {
        return this.spacing >= 0.0;
    }


    @Override
    public boolean hasNoLayers()
    {
        return false;
    }
}
