// Stand-in: plain replacement for the graph library's missing context of the connector router; holds only the members the existing code calls.
// ConnectorRouter declared its context as "RoutingContext", a name the library also uses for the (built) per-orientation
// list of edges to route, which is a different thing; its declarations point here, the name LayoutLane uses for it.
package com.ralrotro.visualization;

/**
 * What one connector router works with: the queue of its search labels, the index of the graph
 * it routes in and the boundary its lanes measure lengths against.
 */
public class RouteContext
{
    public final SearchQueue queue = new SearchQueue();

    public int graphIndex;

    public final SideBoundary secondaryBoundary = new SideBoundary();

    private ConnectorRouter router;


    /**
     * Starts a routing pass of the given router: the context now serves it, with an empty queue.
     */
    public void initialize(ConnectorRouter router)
    {
        this.router = router;
        this.queue.clear();
    }
}
