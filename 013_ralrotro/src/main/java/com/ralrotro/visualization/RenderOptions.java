package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * Options holding an item list and flags for nodes, edges and labels.
 */
public class RenderOptions
    extends LabelProperties {

    /**
     * Sets whether the order of the items should be preserved.
     * @param value <b>true</b> to preserve the order.
     */
    public void setPreserveOrder(boolean value) {
        // Defaults: order not preserved; nodes, edges and labels shown; no items.
        preserveOrder = value;
    }

    /**
     * Determines whether or not node components are shown.
     * @param value <b>true</b> to show node components; <b>false</b> otherwise.
     */
    public void setShowNodes(boolean value) {
        showNodes = value;
    }

    /**
     * Determines whether or not edge components are shown.
     * @param value <b>true</b> to show edge components; <b>false</b> otherwise.
     */
    public void setShowEdges(boolean value) {
        showEdges = value;
    }

    /**
     * Determines whether or not label components are shown.
     * @param value <b>true</b> to show label components; <b>false</b> otherwise.
     */
    public void setShowLabels(boolean value) {
        showLabels = value;
    }

    /**
     * Sets the collection of items.
     * @param value list of items.
     */
    public void setItems(List value) {
        // Passing null stores null, and getItems then returns null instead of an empty list.
        items = value;
    }

    /**
     * Whether or not to preserve the order of the items.
     */
    private boolean preserveOrder = false;

    /**
     * Accesses whether or not the order of the items should be preserved.
     * @return <b>true</b> if the order should be preserved; <b>false</b> otherwise.
     */
    boolean isPreserveOrder() {
        return preserveOrder;
    }

    /**
     * Whether or not to show node components.
     */
    private boolean showNodes = true;

    /**
     * Accesses whether or not the node components are shown.
     * @return <b>true</b> if node components are shown; <b>false</b> otherwise.
     */
    boolean isShowNodes() {
        return showNodes;
    }

    /**
     * Whether or not to show edge components.
     */
    private boolean showEdges = true;

    /**
     * Accesses whether or not the edge components are shown.
     * @return <b>true</b> if edge components are shown; <b>false</b> otherwise.
     */
    boolean isShowEdges() {
        return showEdges;
    }

    /**
     * Whether or not to show label components.
     */
    private boolean showLabels = true;

    /**
     * Accesses whether or not the label components are shown.
     * @return <b>true</b> if label components are shown; <b>false</b> otherwise.
     */
    boolean isShowLabels() {
        return showLabels;
    }

    /**
     * The collection of items.
     */
    private List items = Collections.EMPTY_LIST;

    /**
     * Gets the collection of items.
     * @return list of items.
     */
    List getItems() {
        // Until setItems is called, this is the shared immutable empty list, so adding to it
        // throws UnsupportedOperationException.
        return items;
    }
}
