package com.ralrotro.visualization;

import java.util.List;

/**
 * The item list stays null until it is set.
 */
public class HierarchyResult extends AbstractNodeMap {

    private List items = null;

    /**
     * @return the items
     */
    public List getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    void setItems(List items) {
        this.items = items;
    }

}
