package com.ralrotro.util;

import java.util.Collection;

/**
 * A publicly accessible version of TSDList
 */
public class TSDLList extends TSDList {

    public TSDLList() {
        super();
    }

    public TSDLList(Collection c) {
        super(c);
    }

    /**
     * Insert a new element at the front of the linked list, so that
     * it is first when iterating over the list.
     *
     * @param obj The object.
     * @return The list cell.
     */
    protected TSDListCell prependObject(Object obj) {
        // Passing null as the anchor cell inserts at the front. The object is wrapped in a new
        // OwnedCell.
        return super.insertCell(null, new TSDList.OwnedCell(obj));
    }

    /**
     * Inserts a new element at the end of the linked list, so that
     * it is last when iterating over the list.
     *
     * @param obj The object.
     * @return The list cell.
     */
    public TSDListCell appendObject(Object obj) {
        // The new cell is inserted after the current last cell, so it becomes the last one. The
        // object is wrapped in a new OwnedCell.
        return super.insertCell(super.lastCell(), new TSDList.OwnedCell(obj));
    }


    /**
     * Insert a new list cell at the front of the linked list, so that
     * it is first when iterating over the list.
     *
     * @param cell The list cell.
     * @return The list cell.
     */
    protected TSDListCell prependCell(TSDListCell cell) {
        return super.insertCell(null, cell);
    }

    /**
     * Inserts a list cell at the end of the linked list so that when
     * iterating over this list, the cell will be last.
     *
     * @param cell The list cell.
     * @return The list cell.
     */
    public TSDListCell appendCell(TSDListCell cell) {
        return super.insertCell(super.lastCell(), cell);
    }

    /**
     * Removes a list cell from the list.
     *
     * @param cellToRemove The list cell.
     */
    public TSDListCell removeCell(TSDListCell cellToRemove) {
        // This override only widens access to public. The behaviour is the same as in TSDList.
        return super.removeCell(cellToRemove);
    }

    /**
     * Gets the first cell of this list.
     *
     * @return The first list cell.
     */
    public TSDListCell firstCell() {
        // Access is widened to public so callers outside the package can walk the cells.
        return super.firstCell();
    }

    /**
     * Gets the last cell in this list.
     *
     * @return The last list cell.
     */
    public TSDListCell lastCell() {
        return super.lastCell();
    }

    /**
     * Used by Java serialization.
     */
    private static final long serialVersionUID = -3169379403240453215L;
}
