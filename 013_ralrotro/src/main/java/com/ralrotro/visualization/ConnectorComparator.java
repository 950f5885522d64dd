package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.Comparator;

/**
 * This class is an implementation of a Comparator that orders connectors
 * by their owner, their side and their positions.
 */

public class ConnectorComparator implements Comparator {

    /**
     * Constructor: Create a new ConnectorComparator instance.
     * 
     */
    public ConnectorComparator() {
    }

    /**
     * Connectors are ordered by owner ID, then by side, then by the geometric test. Each
     * connector's user object must be a TSConstPoint.
     */
    public int compare(Object o1, Object o2) {
        int result = 0;
        TSConnector connector1 = (TSConnector) o1, connector2 = (TSConnector) o2;
        TSConstPoint ePosition1 = (TSConstPoint) connector1.getUserObject(), ePosition2 = (TSConstPoint) connector2.getUserObject(), vector1, vector2, vector3, sourcePosition, targetPosition;

        if (connector1.getOwner().getID() < connector2.getOwner().getID()) {
            result = -1;
        } else if (connector1.getOwner().getID() > connector2.getOwner().getID()) {
            result = 1;
        } else {
            int connector1side = EdgeConnectorLayout.getConnectorSide(connector1);
            int connector2side = EdgeConnectorLayout.getConnectorSide(connector2);

            if (connector1side < connector2side) {
                result = -1;
            } else if (connector1side > connector2side) {
                result = 1;
            } else { // The connectors are on the same side of the same start
            // node.
                sourcePosition = new TSConstPoint(connector1.getCenter());
                targetPosition = new TSConstPoint(connector2.getCenter());

                // All three vectors start at connector1's center: vector1 points to its own
                // position, vector2 to connector2's center, and vector3 to connector2's position.
                vector1 = new TSConstPoint(ePosition1.getX() - sourcePosition.getX(),
                    ePosition1.getY() - sourcePosition.getY());
                vector2 = new TSConstPoint(targetPosition.getX() - sourcePosition.getX(),
                    targetPosition.getY() - sourcePosition.getY());
                vector3 = new TSConstPoint(ePosition2.getX() - sourcePosition.getX(),
                    ePosition2.getY() - sourcePosition.getY());

                // Swap the connectors when the second connector and its edge
                // position lie on opposite sides of the first edge's direction.
                if ((vector1.getX() * vector2.getY() - vector2.getX() * vector1.getY())
                    * (vector1.getX() * vector3.getY() - vector3.getX() * vector1.getY()) < -0.1) {
                    // Comparing changes the connectors: their centers are swapped. A sort
                    // therefore moves connectors, and comparing the same pair twice can differ.
                    TSConstPoint center = new TSConstPoint(connector1.getCenter());
                    connector1.setCenter(connector2.getCenter());
                    connector2.setCenter(center);
                    vector2 = new TSConstPoint(-vector2.getX(), -vector2.getY());
                }
                // For example, vector2 = (3, -1) sums to 2 and gives 1. Equal centers give -1, so
                // this branch never returns 0.
                if (vector2.getX() + vector2.getY() > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }
}
