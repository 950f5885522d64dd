// Stand-in: plain replacement for the graph library's missing vertex of the Delaunay triangulation; holds only the members the existing code uses.
package com.ralrotro.visualization;

/**
 * A point of the triangulation with integer coordinates.
 */
class Vertex
{
    int x;

    int y;

    Vertex(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
