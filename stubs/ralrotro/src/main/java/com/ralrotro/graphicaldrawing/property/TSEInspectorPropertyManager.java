// Stand-in: plain replacement for the graph library's missing inspector property manager; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

/**
 * Sets inspector properties on objects. Subclasses may filter changes; this one passes every
 * change on to the object.
 */
public class TSEInspectorPropertyManager {

    /**
     * Sets the property on the object and returns the object's indicator: 0 rejects the change,
     * 2 asks the inspector to update.
     */
    public int setInspectorPropertyFilter(TSEInspectable inspectable, TSEInspectorPropertyID id, TSEInspectorProperty property) {
        return inspectable.setInspectorProperty(id, property);
    }
}
