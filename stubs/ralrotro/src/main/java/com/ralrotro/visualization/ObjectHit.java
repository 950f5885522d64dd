// Stand-in: plain replacement for the graph library's missing hit result; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * The result of a hit test: the object hit, its distance from the hit location and the grapple
 * that was hit, if any.
 */
public interface ObjectHit
{
    /**
     * Returns the object hit.
     */
    public TSGeometricObject getObject();

    /**
     * Returns the distance of the object hit from the hit location.
     */
    public double getDistance();

    /**
     * Returns the grapple hit, or null if none.
     */
    public Integer getGrapple();
}
