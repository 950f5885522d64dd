package com.ralrotro.visualization;

import java.util.List;

/**
 * Holds a list of items.
 */
public class ListAttribute
    extends AbstractNodeMap {

    /**
     * Gets the items referenced by this list attribute.
     * @return The list of items.
     */
    public List getItems() {
        // Returns the stored list itself. It is null until setItems is called.
        return items;
    }
    
    /**
     * Sets the items that this list attribute references.
     * @param value The list of items.
     */
    public void setItems(List value) {
        items = value;
    }

    /**
     * The list of items.
     */
    private List items;
}
