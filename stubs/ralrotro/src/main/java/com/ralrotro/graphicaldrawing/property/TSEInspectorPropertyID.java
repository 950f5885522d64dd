// Stand-in: plain replacement for the graph library's missing inspector property ID; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

import java.io.Serializable;

/**
 * Identifies one inspector property by its name and the class of its value.
 */
public class TSEInspectorPropertyID implements Serializable {

    private String name;
    private String displayName;
    private Class valueClass;
    private String tooltip;

    /**
     * Creates an ID whose display name is its name.
     */
    public TSEInspectorPropertyID(String name, Class valueClass) {
        this(name, valueClass, true);
    }

    /**
     * Creates an ID. When nameIsDisplayName is false, the caller sets the display name.
     */
    public TSEInspectorPropertyID(String name, Class valueClass, boolean nameIsDisplayName) {
        this.name = name;
        this.valueClass = valueClass;
        if (nameIsDisplayName) {
            this.displayName = name;
        }
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Two IDs are equal when they have the same name and value class.
     */
    public boolean equals(TSEInspectorPropertyID id) {
        return id != null
            && (name == null ? id.name == null : name.equals(id.name))
            && valueClass == id.valueClass;
    }

    public boolean equals(Object o) {
        return o instanceof TSEInspectorPropertyID && equals((TSEInspectorPropertyID) o);
    }

    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (valueClass == null ? 0 : valueClass.hashCode());
    }

    public String toString() {
        return getDisplayName();
    }
}
