// Stand-in: plain replacement for the graph library's missing edge of the symmetric layout's graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An edge of the symmetric layout's graph: a weighted edge with the length it should have and
 * the offset between the centres of its end nodes.
 */
class VisualEdge extends WeightedEdge
{
    double restLength;

    double offsetX;

    double offsetY;
}
