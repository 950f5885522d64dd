// Stand-in: plain replacement for the graph library's missing link of the Delaunay triangulation's boundary chain; holds only the members the existing code uses.
package com.ralrotro.visualization;

/**
 * One link of a chain of boundary sides: the vertex where the side starts, the triangle on its
 * other side, that triangle's side index, and the next link.
 */
class TriangleChain
{
    Vertex vertex;

    Triangle triangle;

    int side;

    TriangleChain next;
}
