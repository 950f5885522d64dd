package com.ralrotro.visualization;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds property values by key: defaults put into the map, and the values read from XML, which
 * override them.
 */
public class FieldPropertyLoader {

    /**
     * The property values by key.
     */
    private final Map properties = new HashMap();

    /**
     * Returns the property values by key.
     */
    public Map getProperties() {
        return properties;
    }

    /**
     * Sets the given values over the current ones.
     *
     * @param overrides The values by key.
     */
    public void setOverrides(Map overrides) {
        properties.putAll(overrides);
    }
}
