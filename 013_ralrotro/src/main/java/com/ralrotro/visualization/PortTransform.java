package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSPoint;

/**
 * 
 * Keeps part of coordinates for moving a coordinate space 
 *
 */
public class PortTransform {
    //! the main direction for bundling
    public int orientation;
    
    //! the starting coordinate in the main direction
    public double minX;
    //! the ending coordinate in the main direction
    public double maxX;
    //! the third coordinate
    public double y;

    /**
     * Creates an empty port transform.
     */
    public PortTransform() {
    }

    /**
     * Sets this port transform from an edge.
     * @param edge the edge to be applied on.
     */
    void setFromEdge(EdgeRef edge) {
        // Orientation must be set first because rotateBack reads it.
        orientation = BoundsChecker.toOrientation(edge.getPort().getSide());
        TSPoint basePoint = new TSPoint();
        // One point is reused: the start gives minX and y, then the end gives maxX. The end's
        // local y is not kept.
        edge.fillStartPoint(basePoint);
        rotateBack(basePoint);
        minX = basePoint.getX();
        y = basePoint.getY();
        edge.fillEndPoint(basePoint);
        rotateBack(basePoint);
        maxX = basePoint.getX();
    }

    /**
     * Creates a new port transform based on the rotation of node for detecting point coordinate.
     */
    PortTransform(GraphOwner node, int orientation) {
        setFromNode(node, orientation);
    }
    
    /**
     * Sets the port transform by orientation and pertinent node used for rotation purpose
     */
    public void setFromNode(GraphOwner node, int orientation) {
    		this.orientation = orientation;
        // Each case maps the node box into a frame where the main direction runs along x. For
        // example, case 2 with left 0, right 10 and bottom 5 gives minX -10, maxX 0, y -5. Any
        // other orientation leaves the fields as they were.
        switch (this.orientation) {
        case 0:
            minX = node.getLeft();
            maxX = node.getRight();
            y = node.getTop();
            break;
        case 1:
            minX = -node.getTop();
            maxX = -node.getBottom();
            y = node.getRight();
            break;
        case 2:
            minX = -node.getRight();
            maxX = -node.getLeft();
            y = -node.getBottom();
            break;
        case 3:
            minX = node.getBottom();
            maxX = node.getTop();
            y = -node.getLeft();
            break;
        }
    }
    
    /**
     * Fills the point based on internal position.
     * @param point the point to be filled with the min coordinates.
     */
    public void fillMinPoint(TSPoint point) {
        point.setX(minX);
        point.setY(y);
    }
    
    /**
     * Fills a max point value to passed point object.
     */
    public void fillMaxPoint(TSPoint point) {
        point.setX(maxX);
        point.setY(y);
    }

    /**
     * Fills a min point which rotated back to original angle.
     */
    public void fillRotatedMinPoint(TSPoint point) {
        fillMinPoint(point);
        // Converts with the same orientation that rotateBack uses toward the local frame.
        BoundsChecker.toGlobal(orientation, point);
    }

    /**
     * Fills a max point which rotated back to original angle.
     */
    public void fillRotatedMaxPoint(TSPoint point) {
        fillMaxPoint(point);
        BoundsChecker.toGlobal(orientation, point);        
    }
    
    /**
     * Gets min point by creating a new point object inside the function and 
     * return it. 
     */
    public TSPoint getMinPoint() {
        TSPoint point = new TSPoint();
        fillMinPoint(point);
        return point;
    }

    /**
     * Gets the max point.
     *
     * @return The created point object.
     */
    public TSPoint getMaxPoint() {
        TSPoint point = new TSPoint();
        fillMaxPoint(point);
        return point;
    }

    /**
     * Gets a rotated min point.
     *
     * @return The created point object.
     */
    public TSPoint getRotatedMinPoint() {
        TSPoint point = new TSPoint();
        fillRotatedMinPoint(point);
        return point;
    }

    /**
     * Gets the rotated max point.
     *
     * @return The created point object.
     */
    public TSPoint getRotatedMaxPoint() {
        TSPoint point = new TSPoint();
        fillRotatedMaxPoint(point);
        return point;
    }
    
    /**
     * Gets the span of port.
     */
    public double getSpan() {
        // Flipping keeps the span: minX 2 and maxX 5 become -5 and -2, and the span stays 3.
        return maxX - minX;
    }
    
    /**
     * Rotates the point into the space of this transform's orientation.
     */
    public void rotateBack(TSPoint point) {
        BoundsChecker.toLocal(orientation, point);
    }
    
    /**
     * Rotate x and y coordinates by 180 degree.
     */
    public void flip() {
        // The old minX is held because minX is overwritten before maxX is computed.
        double oldMinX = minX;
        minX = -maxX;
        maxX = -oldMinX;
        y = -y;
        // Adding 2 modulo 4 turns the orientation by a half turn, so 3 becomes 1.
        orientation = (orientation + 2) % 4;
    }
    
    
}
