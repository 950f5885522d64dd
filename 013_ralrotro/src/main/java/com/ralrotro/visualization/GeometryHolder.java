package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * Holds a reference to a geometric object that can be replaced.
 */
public class GeometryHolder
{

    private TSGeometricObject geometry;

    /**
     * Constructs a holder of the specified TSGeometricObject.
     */
    public GeometryHolder(
        TSGeometricObject geometry)
    {
        // No null check is made, so the held geometry can be null.
        this.geometry = geometry;
    }

    /**
     * Sets the <code>TSGeometricObject</code> this holder holds.
     */
    public void setGeometry(
        TSGeometricObject geometry)
    {
        // Everyone holding this holder sees the replacement geometry.
        this.geometry = geometry;
    }

    /**
     * Returns the <code>TSGeometricObject</code> this holder holds.
     */
    public TSGeometricObject getGeometry()
    {
        return geometry;
    }
}
