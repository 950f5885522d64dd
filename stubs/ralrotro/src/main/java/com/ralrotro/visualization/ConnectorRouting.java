// Stand-in: plain replacement for the graph library's missing connector routing policy; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;

import java.util.Set;

/**
 * Tells which connectors the routing places: those of the set it was made with.
 */
public class ConnectorRouting
{
    private final Set routedConnectors;

    private ConnectorEdgeManager manager;


    public ConnectorRouting(Set routedConnectors)
    {
        this.routedConnectors = routedConnectors;
    }


    /**
     * Makes the routing of the connectors the given manager holds.
     */
    public ConnectorRouting(ConnectorEdgeManager manager)
    {
        this(manager.getConnectors());
        this.manager = manager;
    }


    /**
     * @return the manager of the connectors of this routing; made with them on first use when the
     *         routing was made with a set.
     */
    public ConnectorEdgeManager getManager()
    {
        if (this.manager == null)
        {
            this.manager = new ConnectorEdgeManager();
            this.manager.addConnectors(this.routedConnectors);
        }
        return this.manager;
    }


    /**
     * @return whether edges are routed through the given connector, that is whether the routing
     *         places it; the flag is not used by this stand-in.
     */
    public boolean isRoutedVia(TSConnector connector, boolean flag)
    {
        return connector != null && this.isRouted(connector);
    }


    /**
     * @return whether the routing may move the given connector: it moves the connectors it places.
     */
    public boolean isMovable(TSConnector connector)
    {
        return this.isRouted(connector);
    }


    /**
     * @return whether the routing places the given connector.
     */
    public boolean isRouted(TSConnector connector)
    {
        return this.routedConnectors.contains(connector);
    }


    /**
     * @return the range open on both sides that a segment running in the given direction may
     *         take before any bounding item narrows it.
     */
    public static RankRange rangeFor(Direction direction)
    {
        return new RankRange(direction, null, null);
    }


    /**
     * @return the side bounds of an end that leaves in the given direction: every side is
     *         unbounded (infinite) except that direction's side, which is bounded at 0.
     */
    public static DistanceVector vectorFor(Direction direction)
    {
        DistanceVector vector = new DistanceVector(4);
        vector.fill(Double.POSITIVE_INFINITY);
        vector.set(direction.getIndex(), 0.0);
        return vector;
    }


    /**
     * @return the side bounds of an end that leaves in the direction of the given index (see
     *         vectorFor).
     */
    public static DistanceVector vectorForIndex(int index)
    {
        return vectorFor(Direction.fromIndex(index));
    }
}
