package com.ralrotro.visualization;

import java.util.List;

/**
 * Holds a list of items.
 */
public class ItemHolder2 extends AbstractNodeMap {

    /**
     * The held items.
     */
    private List items;

    /**
     * Returns the list of items.
     *
     * @return List of items.
     */
    public List getItems() {
        // Returns null until setItems is called.
        return items;
    }

    /**
     * Sets the list of items.
     *
     * @param items List of items.
     */
    public void setItems( List items ) {
        // The list is kept as given, so later changes by the caller show through getItems.
        this.items = items;
    }
}
