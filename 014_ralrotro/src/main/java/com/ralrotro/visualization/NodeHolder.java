/*
 * Adds one TSGNode reference, null until setNode is called, to a LayoutSpacing.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGNode;

class NodeHolder extends LayoutSpacing {
    void setNode(
            TSGNode n) {
        node = n;
    }

    TSGNode getNode() {
        return node;
    }

    private TSGNode node = null;
}
