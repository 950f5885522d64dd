/*
 * Graph node subclass adding a child list plus center, bounding-box and radius fields with package
 * access and no logic of their own.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.List;

class LayoutNode extends TSNode {
    public LayoutNode() {
        childNodes = new TSArrayList();
    }

    List childNodes;
    double centerX;
    double centerY;
    double minX;
    double minY;
    double maxX;
    double maxY;
    double radius;
    private static final long serialVersion = 1L;
}
