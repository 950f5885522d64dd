package com.ralrotro.visualization;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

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
    // Region, alignment, orientation and association of labels, as ClusterGraphBuilder copies
    // them from label to label; a label never set reads 0.
    private Map nodeLabelRegions = new TSHashMap();

    private Map nodeLabelAlignments = new TSHashMap();

    private Map edgeLabelRegions = new TSHashMap();

    private Map edgeLabelAssociations = new TSHashMap();

    private Map labelOrientations = new TSHashMap();

    private static int getValue(Map map, TSLabel label) {
        Integer i = (Integer) map.get(label);
        return i == null ? 0 : i.intValue();
    }

    public void setNodeLabelRegion(TSNodeLabel label, int region) {
        nodeLabelRegions.put(label, new Integer(region));
    }

    public int getNodeLabelRegion(TSNodeLabel label) {
        return getValue(nodeLabelRegions, label);
    }

    public void setNodeLabelAlignment(TSNodeLabel label, int alignment) {
        nodeLabelAlignments.put(label, new Integer(alignment));
    }

    public int getNodeLabelAlignment(TSNodeLabel label) {
        return getValue(nodeLabelAlignments, label);
    }

    public void setEdgeLabelRegion(TSEdgeLabel label, int region) {
        edgeLabelRegions.put(label, new Integer(region));
    }

    public int getEdgeLabelRegion(TSEdgeLabel label) {
        return getValue(edgeLabelRegions, label);
    }

    public void setEdgeLabelAssociation(TSEdgeLabel label, int association) {
        edgeLabelAssociations.put(label, new Integer(association));
    }

    public int getEdgeLabelAssociation(TSEdgeLabel label) {
        return getValue(edgeLabelAssociations, label);
    }

    public void setLabelOrientation(TSLabel label, int orientation) {
        labelOrientations.put(label, new Integer(orientation));
    }

    public int getLabelOrientation(TSLabel label) {
        return getValue(labelOrientations, label);
    }
}
