package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.util.TSHashMap;

import java.util.Map;
import java.util.Set;

/**
 * This class holds the nodes attributes.
 */
public class NodeSizeAttributes extends LayoutParameters {

    /**
     * Creates a new node attributes class representing the attributes of
     * the specified graph.
     *
     * @param graph the graph.
     * @param constraints specifies the constraints set at the application level
     *                    to be enforced for this client
     */
    public NodeSizeAttributes(TSDGraph graph, TSConstraintManager constraints) {
        // Until the setters are called, a node is 60 by 60 with spacing 12 on both axes, and is
        // neither expandable, collapsible nor fixed.
        super(graph, constraints);
    }

    /**
     * Get the value of nodeWidth.
     *
     * @return value of nodeWidth.
     */
    public double getNodeWidth() {
        return nodeWidth;
    }

    /**
     * Set the value of nodeWidth.
     *
     * @param v Value to assign to nodeWidth.
     */
    public void setNodeWidth(double  v) {
        // No check is made here; zero or negative values are stored as given. The same holds for
        // the other size and spacing setters.
        this.nodeWidth = v;
    }

    /**
     * Get the value of nodeHeight.
     *
     * @return value of nodeHeight.
     */
    public double getNodeHeight() {
        return nodeHeight;
    }

    /**
     * Set the value of nodeHeight.
     *
     * @param v Value to assign to nodeHeight.
     */
    public void setNodeHeight(double  v) {
        this.nodeHeight = v;
    }

    /**
     * Get the value of xSpacing.
     *
     * @return value of xSpacing.
     */
    public double getXSpacing() {
        return xSpacing;
    }

    /**
     * Set the value of xSpacing.
     *
     * @param v Value to assign to xSpacing.
     */
    public void setXSpacing(double  v) {
        this.xSpacing = v;
    }

    /**
     * Get the value of ySpacing.
     *
     * @return value of ySpacing.
     */
    public double getYSpacing() {
        return ySpacing;
    }

    /**
     * Set the value of ySpacing.
     *
     * @param v Value to assign to ySpacing.
     */
    public void setYSpacing(double  v) {
        this.ySpacing = v;
    }

    /**
     * Get the value of expandable.
     *
     * @return value of expandable.
     */
    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Set the value of expandable.
     *
     * @param v Value to assign to expandable.
     */
    public void setExpandable(boolean  v) {
        this.expandable = v;
    }

    /**
     * Get the value of collapsible.
     *
     * @return value of collapsible.
     */
    public boolean isCollapsible() {
        return collapsible;
    }

    /**
     * Set the value of collapsible.
     *
     * @param v Value to assign to collapsible.
     */
    public void setCollapsible(boolean  v) {
        this.collapsible = v;
    }

    /**
     * Set the value of fixed.
     *
     * @param v Value of fixed.
     */
    public void setFixed(boolean  v) {
        // setFixed is public, but isFixed is package-private, so only this package can read the
        // flag.
        this.fixed = v;
    }

    /**
     * Get the value of fixed.
     *
     * @return Value of fixed.
     */
    boolean isFixed() {
        return fixed;
    }

    /**
     * Sets the sides (bits 1, 2, 4, 8) the source end of the edge may attach to.
     */
    public void setSourceFlags(TSDEdge edge, int flags) {
        sourceFlags.put(edge, Integer.valueOf(flags));
    }

    /**
     * Returns the sides the source end of the edge may attach to; 15, every side, if none were set.
     */
    public int getSourceFlags(TSDEdge edge) {
        Integer flags = (Integer) sourceFlags.get(edge);
        return flags == null ? 15 : flags.intValue();
    }

    /**
     * Sets the sides (bits 1, 2, 4, 8) the target end of the edge may attach to.
     */
    public void setTargetFlags(TSDEdge edge, int flags) {
        targetFlags.put(edge, Integer.valueOf(flags));
    }

    /**
     * Returns the sides the target end of the edge may attach to; 15, every side, if none were set.
     */
    public int getTargetFlags(TSDEdge edge) {
        Integer flags = (Integer) targetFlags.get(edge);
        return flags == null ? 15 : flags.intValue();
    }

    /**
     * Returns the set of the connectors that are routed.
     */
    public Set getConnectorSet() {
        return connectorSet;
    }

    /**
     * The sides each edge's source end may attach to.
     */
    private Map sourceFlags = new TSHashMap();
    /**
     * The sides each edge's target end may attach to.
     */
    private Map targetFlags = new TSHashMap();
    /**
     * The connectors that are routed.
     */
    private Set connectorSet = new ObjectSet();
    /**
     * Node Width.
     */
    private double nodeWidth = 60;
    /**
     * Node Height.
     */
    private double nodeHeight = 60;
    /**
     * X spacing between nodes.
     */
    private double xSpacing = 12;
    /**
     * Y spacing between nodes.
     */
    private double ySpacing = 12;
    /**
     * Expandable flag.
     */
    private boolean expandable = false;
    /**
     * Collapsible flag.
     */
    private boolean collapsible = false;
    /**
     * Fixed flag.
     */
    private boolean fixed = false;
}
