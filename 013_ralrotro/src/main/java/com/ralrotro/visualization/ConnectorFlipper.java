/*
 * Swaps the horizontal and vertical geometry of a node list given at construction: transposeAll
 * visits each node, reorders its local bounds and exchanges the x and y offsets of its connectors,
 * changing the nodes in place.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;

import java.util.List;

/**
 * A helper class for transposing node bounds and swapping the vertical and
 * horizontal connector offsets.
 * 
 */
public class ConnectorFlipper {

    private List nodes;

    public ConnectorFlipper(List nodes) {
        this.nodes = nodes;
    }

    public void transposeAll() {
        // The list must hold only TSDNode elements; any other element fails the cast at runtime.
        for (TSDNode node : (List<TSDNode>) this.getNodes()) {
            transposeNode(node);
        }
    }

    protected List getNodes() {
        return nodes;
    }

    protected void transposeNode(TSDNode node) {

        node.setLocalBoundsInternal(node.getLocalBottom(), node.getLocalLeft(), node.getLocalTop(), node.getLocalRight());

        for (TSConnector connector : (List<TSConnector>) node.connectors()) {
            // The old x value is held in a local so it survives being overwritten on the next
            // line.
            double constantXOffset = connector.getConstantXOffset();
            connector.setConstantXOffset(connector.getConstantYOffset());
            connector.setConstantYOffset(constantXOffset);

            double proportionalXOffset = connector.getProportionalXOffset();
            connector.setProportionalXOffset(connector.getProportionalYOffset());
            connector.setProportionalYOffset(proportionalXOffset);

        }
    }
}
