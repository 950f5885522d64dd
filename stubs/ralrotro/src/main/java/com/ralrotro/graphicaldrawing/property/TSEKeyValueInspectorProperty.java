// Stand-in: plain replacement for the graph library's missing key/value inspector property; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An inspector property whose value is chosen from named choices: each key (the text shown)
 * maps to a value.
 */
public class TSEKeyValueInspectorProperty extends TSEInspectorProperty {

    private Map choices = new LinkedHashMap();

    public TSEKeyValueInspectorProperty(Object value) {
        super(value);
    }

    public TSEKeyValueInspectorProperty(Object value, boolean editable) {
        super(value, editable);
    }

    /**
     * Adds a choice.
     */
    public void put(Object key, Object value) {
        choices.put(key, value);
    }

    /**
     * Returns the value of the given key.
     */
    public Object get(Object key) {
        return choices.get(key);
    }

    /**
     * Iterates over the keys in the order they were put.
     */
    public Iterator keyIterator() {
        return choices.keySet().iterator();
    }

    /**
     * Returns the key whose value is the current value, or null.
     */
    public Object getKey() {
        for (Iterator it = choices.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == null ? getValue() == null : e.getValue().equals(getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    public String toString() {
        Object key = getKey();
        return key != null ? key.toString() : super.toString();
    }
}
