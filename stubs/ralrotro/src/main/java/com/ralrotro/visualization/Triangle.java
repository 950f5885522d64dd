// Stand-in: plain replacement for the graph library's missing triangle of the Delaunay triangulation; holds only the members the existing code uses.
package com.ralrotro.visualization;

/**
 * A triangle of the triangulation: its three vertices, the neighbour across each side, the side
 * index by which each neighbour sees it, and whether it was removed (recycled).
 */
class Triangle
{
    Vertex[] vertices = new Vertex[3];

    Triangle[] neighbors = new Triangle[3];

    int[] neighborSides = new int[3];

    boolean removed;
}
