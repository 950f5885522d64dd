// Stand-in: plain replacement for the graph library's missing routing input type; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

import java.util.List;

/**
 * The input of a routing: the graphs to route and the graph they all lie in.
 */
public interface RoutingInput
{
    List getGraphs();

    TSDGraph getRootGraph();
}
