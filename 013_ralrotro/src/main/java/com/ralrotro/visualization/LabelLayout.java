package com.ralrotro.visualization;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Stores positions, spacings, edges and offsets of labels.
 */
public class LabelLayout extends AbstractNodeMap {
    /**
     * Gets the position of the label.
     *
     * @param label label object to get position for.
     * @return position of the label, or null if none was set.
     */
    public TSConstPoint getLabelPoint(TSLabel label) {
        // Stores label points, spacings, edges and node offsets by label. The setters are
        // package-private, so only code in this package fills them.
        return (TSConstPoint) labelPoints.get(label);
    }

    /**
     * Gets the spacing of the label.
     *
     * @param label label object to get spacing for.
     * @return spacing of the label, 8 if none was set.
     */
    public int getLabelSpacing(TSLabel label) {
        // 8 is the default spacing when none was set. An explicit 0 is stored and returned as 0.
        int i = 8;
        Integer integer = (Integer) labelSpacings.get(label);
        if (integer != null) {
            i = integer.intValue();
        }
        return i;
    }

    /**
     * Gets the edge that was set for the edge label.
     *
     * @param label edge label to get the edge for.
     * @return edge set for the label, or null if none was set.
     */
    public TSPEdge getEdgeLabelEdge(TSEdgeLabel label) {
        return (TSPEdge) edgeLabelEdges.get(label);
    }

    /**
     * Gets the offset of the node label.
     *
     * @param label node label to get offset for.
     * @return offset of the node label, 0 if none was set.
     */
    public int getNodeLabelOffset(TSNodeLabel label) {
        // 0 is returned both when no offset was set and when 0 was set, so the two cases cannot be
        // told apart.
        int i = 0;
        Integer integer = (Integer) nodeLabelOffsets.get(label);
        if (integer != null) {
            i = integer.intValue();
        }
        return i;
    }

    /**
     * Returns the list of labels that was set.
     *
     * @return list of labels.
     */
    public List getLabels() {
        // Returns the list given to setLabels itself, or null before setLabels is called.
        return labels;
    }

    /**
     * Sets the position of the label.
     *
     * @param label label object to set position for.
     * @param point position of the label.
     */
    void setLabelPoint(TSLabel label, TSConstPoint point) {
        labelPoints.put(label, point);
    }

    /**
     * Sets the spacing of the label.
     *
     * @param label label object to set spacing for.
     * @param spacing spacing of the label.
     */
    void setLabelSpacing(TSLabel label, int spacing) {
        // Setting a spacing again for the same label replaces the earlier value.
        labelSpacings.put(label, new Integer(spacing));
    }

    /**
     * Sets the edge for the edge label.
     *
     * @param label edge label to set the edge for.
     * @param edge edge for the label.
     */
    void setEdgeLabelEdge(TSEdgeLabel label, TSPEdge edge) {
        edgeLabelEdges.put(label, edge);
    }

    /**
     * Sets the offset of the node label.
     *
     * @param label node label to set offset for.
     * @param offset offset of the node label.
     */
    void setNodeLabelOffset(TSNodeLabel label, int offset) {
        nodeLabelOffsets.put(label, new Integer(offset));
    }

    /**
     * Sets the list of labels.
     *
     * @param labels list of labels.
     */
    void setLabels(List labels) {
        this.labels = labels;
    }

    private Map labelPoints = new TSHashMap();

    private Map labelSpacings = new TSHashMap();

    private Map edgeLabelEdges = new TSHashMap();

    private Map nodeLabelOffsets = new TSHashMap();

    private List labels = null;
}
