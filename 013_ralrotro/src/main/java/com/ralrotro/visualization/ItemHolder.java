/*
 * Holds an item list, empty until setItems stores the caller's list itself, not a copy.
 */
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

public class ItemHolder extends GraphAdapter3 {

    public void setItems(List it) {
        items = it;
    }

    List getItems() {
        return items;
    }

    private List items = Collections.EMPTY_LIST;
}
