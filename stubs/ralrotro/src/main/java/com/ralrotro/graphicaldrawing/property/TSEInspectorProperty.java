// Stand-in: plain replacement for the graph library's missing inspector property; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

import java.awt.Component;
import java.io.Serializable;

/**
 * The value of one inspector property, and whether the inspector may edit it.
 */
public class TSEInspectorProperty implements Serializable {

    private Object value;
    private boolean editable;
    private String tooltip;

    /**
     * Creates an editable property with the given value.
     */
    public TSEInspectorProperty(Object value) {
        this(value, true);
    }

    public TSEInspectorProperty(Object value, boolean editable) {
        this.value = value;
        this.editable = editable;
    }

    /**
     * Creates a property whose tooltip is the given text (such as the property's display name).
     */
    public TSEInspectorProperty(Object value, boolean editable, String tooltip) {
        this(value, editable);
        this.tooltip = tooltip;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Returns whether the given value may be set: null, or an object of the current value's class.
     */
    public boolean validateValue(Object newValue) {
        return newValue == null || value == null || value.getClass().isInstance(newValue);
    }

    /**
     * Called when a value entered for this property was rejected; returns the message that tells
     * the user so (the caller shows it over the given parent).
     */
    public String onInvalidValue(Component parent) {
        return "Invalid value for " + (tooltip != null ? tooltip : "this property") + ".";
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
