// Stand-in: plain replacement for the graph library's missing base of the path search graphs; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Algorithm data that annotates the graph a path search runs on.
 */
abstract class AbstractNodeGraph extends GraphBase
{
    AbstractNodeGraph(TSGraph graph)
    {
        super(graph);
    }
}
