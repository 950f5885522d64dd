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


    public ConnectorRouting(Set routedConnectors)
    {
        this.routedConnectors = routedConnectors;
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
}
