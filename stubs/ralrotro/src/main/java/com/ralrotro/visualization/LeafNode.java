// Stand-in: plain replacement for the graph library's missing leaf node of the force layouts; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A layout node that stands for one node of the graph, as opposed to a cluster of nodes. Of the
 * fields inherited from LayoutNode, SpatialTreeLayout and SymmetricLayouter use minX, minY and
 * maxX as the position (x, y and a third coordinate), maxY as the mass, and centerX, centerY and
 * radius as the force gathered on the three coordinates.
 */
class LeafNode extends LayoutNode
{
    /**
     * The sum of the weights of the node's edges.
     */
    double weightSum;

    /**
     * The weight of the node on the diagonal of the layout's matrix.
     */
    double selfWeight;

    /**
     * The radius of the node's own extent (half its diagonal plus spacing).
     */
    double nodeRadius;

    /**
     * The velocity on the three coordinates.
     */
    double vx;

    double vy;

    double vz;

    /**
     * The step the last solve gave on the three coordinates.
     */
    double stepX;

    double stepY;

    double stepZ;

    /**
     * Extra force added on the three coordinates, 0 unless set.
     */
    double extraX;

    double extraY;

    double extraZ;

    /**
     * The node's position in the input graph, which the center pull draws it back to.
     */
    double homeX;

    double homeY;

    /**
     * The strength of the pull back to the home position.
     */
    double centerPull;

    /**
     * The weight added to the node's diagonal as the layout stiffens.
     */
    double boundWeight;

    /**
     * The node's diagonal term of the third coordinate.
     */
    double denominator;

    /**
     * Whether the node is left out of the graph center and its pull.
     */
    boolean skipCenter;

    /**
     * Whether the node keeps its position.
     */
    boolean fixed;
}
