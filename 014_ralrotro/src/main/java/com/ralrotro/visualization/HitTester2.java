package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * Interface declaring methods to be implemented in hit testing.
 * <p>
 * Hit testing is used for finding objects in the view, using pointer
 * coordinates, by clicking, or for finding objects in specified geometry.
 */
public interface HitTester2 {

    /**
     * Hit tests specified geometry.
     * <p>
     * 
     * @return The hit object.
     */
    public ObjectHit hit(
        TSGeometricObject geometry);

    /**
     * Checks for the intersection of specified test geometry.
     * <p>
     */
    public boolean intersects(
        TSGeometricObject geometry);

    /**
     * Ignores if objects are expanded or not when hit testing.
     */
    public void setIgnoreExpanded(
        boolean ignore);

    /**
     * Determines whether objects are expanded or not when hit testing.
     * <p>
     */
    public boolean isIgnoreExpanded();

}
