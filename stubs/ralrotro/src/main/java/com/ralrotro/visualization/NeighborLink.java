// Stand-in: plain replacement for the graph library's missing neighbour link of the energy bipartition; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * One end of an edge as the energy bipartition sees it: the node record at the other end and
 * the weight of the edge.
 */
class NeighborLink
{
    double weight;

    LayoutMetrics neighbor;
}
