package com.ralrotro.visualization;

import com.ralrotro.util.TSNoDuplicateList;

import java.util.List;

/**
 * Stores a group of items without duplicates.
 */
public class ConstraintGroup {

    // the id of the group
    private int id;
    private int index;
    /**
     * A no-duplicate list, so adding an item already present returns false and leaves the group
     * unchanged.
     */
    private List items = new TSNoDuplicateList();

    ConstraintGroup(int id) {
        this.id = id;
    }

    /**
     * Adds an item unless it is already in the group.
     */
    public boolean addItem(Chain item) {
        return items.add(item);
    }

    public void removeItem(Chain item) {
        items.remove(item);
    }

    public List getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The index is independent of the id and is only changed through this setter.
     */
    public void setIndex(int index) {
        this.index = index;
    }


    protected int getId() {
        return id;
    }
}
