// Stand-in: plain replacement for the graph library's missing inspectable-object interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

import java.util.List;

/**
 * An object whose properties the inspector shows and edits.
 */
public interface TSEInspectable {

    /**
     * Adds the IDs of the properties this object offers to the given list.
     */
    public void getInspectorPropertyIDs(List list);

    /**
     * Returns the current value of the property with the given ID, or null when this object does not have it.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id);

    /**
     * Sets the property with the given ID. Returns 0 when this object does not have the property,
     * otherwise a nonzero indicator (the existing implementations return 1 or 2).
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property);
}
