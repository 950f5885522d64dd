// Stand-in: plain replacement for the graph library's missing preference XML helper; holds only the members the existing code calls.
package com.ralrotro.util.preference.xml;

import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Writes and reads preferences of the plain types (String, Boolean, Integer, Double) as
 * "preference" elements with a name and a value attribute; a null value is written as "none".
 * Subclasses add the types of their own preferences.
 */
public class TSPreferenceXMLHelper {

    /**
     * Writes the preference to a new element under the given parent.
     *
     * @return true if the value's type was recognized (and written), false otherwise.
     */
    public boolean writePreference(String name, Object value, Element parent) {
        if (value != null && !(value instanceof String) && !(value instanceof Boolean)
            && !(value instanceof Integer) && !(value instanceof Double)) {
            return false;
        }
        Element preference = TSXMLUtilities.createElement("preference", parent);
        TSXMLUtilities.writeStringAttribute("name", name, preference);
        TSXMLUtilities.writeStringAttribute("value", value == null ? "none" : value.toString(), preference);
        return true;
    }

    /**
     * Returns the value of the given element as an object of the given type ("String", "Boolean",
     * "Integer" or "Double"); null for "none" or a type it does not know.
     */
    public Object readObject(Element element, String name) {
        String value = element.getAttribute("value");
        if (value.equals("none")) {
            return null;
        }
        if (name.equals("String")) {
            return value;
        }
        if (name.equals("Boolean")) {
            return Boolean.valueOf(value);
        }
        if (name.equals("Integer")) {
            return Integer.valueOf(value);
        }
        if (name.equals("Double")) {
            return Double.valueOf(value);
        }
        return null;
    }
}
