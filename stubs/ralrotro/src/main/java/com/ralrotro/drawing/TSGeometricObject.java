// Stand-in: plain replacement for the graph library's missing geometric object type; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;

/**
 * A graph object with a place in the drawing: bounds in its own (local) coordinates and in the
 * coordinates of the anchor graph.
 */
public interface TSGeometricObject extends TSAbstractGraphObject {
    TSConstRect getBounds();

    TSConstRect getLocalBounds();

    double getWidth();

    double getHeight();

    double getLocalLeft();

    double getLocalTop();

    double getLocalWidth();

    double getLocalHeight();

    double distanceTo(double left, double bottom, double right, double top);

    boolean intersects(double left, double bottom, double right, double top);

    boolean locallyIntersects(double left, double bottom, double right, double top);

    TSGraphObject getOwner();

    TSGraph getOwnerGraph();

    boolean isOwned();

    boolean isVisible();

    /**
     * The application's object attached to this graph object.
     */
    Object getUserObject();
}
