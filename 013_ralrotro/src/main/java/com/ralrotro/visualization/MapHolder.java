package com.ralrotro.visualization;

import java.util.Map;

/**
 * The BundleLayoutResult extension that also holds a primary and a secondary
 * map.
 */
public class MapHolder extends BundleLayoutResult
{

    /**
     * Returns the value of the <code>primaryMap</code> field.
     */
    public Map getPrimaryMap()
    {
        // Null until setPrimaryMap is called; the stored map itself is returned.
        return primaryMap;
    }

    /**
     * Returns the value of the <code>secondaryMap</code> field.
     */
    public Map getSecondaryMap()
    {
        // Null until setSecondaryMap is called; the stored map itself is returned.
        return secondaryMap;
    }

    /**
     * Sets the <code>primaryMap</code>.
     */
    void setPrimaryMap(Map primaryMap)
    {
        // Package-private, so only classes in this package can set the maps.
        this.primaryMap = primaryMap;
    }

    /**
     * Sets the <code>secondaryMap</code>.
     */
    void setSecondaryMap(Map secondaryMap)
    {
        this.secondaryMap = secondaryMap;
    }

    /**
     * The primary map.
     */
    private Map primaryMap;

    /**
     * The secondary map.
     */
    private Map secondaryMap;
}
