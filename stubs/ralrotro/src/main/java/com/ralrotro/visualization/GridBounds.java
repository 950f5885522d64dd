// Stand-in: plain replacement for the graph library's missing grid bounding box; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The bounding box of a shape on the packing grid, in cell coordinates.
 */
class GridBounds
{
    int minX;

    int minY;

    int maxX;

    int maxY;
}
