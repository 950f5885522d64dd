// Stand-in: plain replacement for the graph library's missing view that cz hands a graph to; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * A view that takes a graph.
 */
public interface yd
{
    /**
     * Takes the given graph.
     */
    void a(TSGraph tsGraph);
}
