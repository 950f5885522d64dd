package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSHashMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the graph manager, nodes, node bounds, padding and depth used for rendering.
 */

public class RenderContext extends BaseMapping implements Serializable {

    public void setGraphManager(TSDGraphManager m) {
        this.graphManager = m;
    }

    public void setNodes(List l) {
        this.nodes = l;
    }

    protected TSDGraphManager getGraphManager() {
        return graphManager;
    }

    protected List getNodes() {
        return nodes;
    }

    /**
     * Stores a copy of the given bounds for the node.
     */
    public void putNodeBounds(TSDNode n, TSConstRect r) {
        // A copy is stored, so later changes to the caller's rectangle do not affect the stored
        // bounds.
        boundsMap.put(n, new TSConstRect(r));
    }

    /**
     * Returns the stored bounds of the node, or its local bounds if none were stored.
     */
    protected TSConstRect getNodeBounds(TSGNode n) {
        // Stored bounds take priority. Nodes without stored bounds fall back to their local
        // bounds.
        TSConstRect r = (TSConstRect) boundsMap.get(n);
        if (r != null) {
            return r;
        } else {
            return n.getLocalBounds();
        }
    }

    public void setPadding(double padding) {
        this.padding = padding;
    }

    /**
     * The padding is a property that represents how much space must be enforced
     * around a node.
     * 
     */
    protected double getPadding() {
        return padding;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    protected int getDepth() {
        return depth;
    }

    @Override
    protected void reset() throws Throwable {

        // Only the stored bounds are cleared. The nodes, padding, depth and graph manager keep
        // their values.
        boundsMap.clear();

        super.reset();

    }

    /**
     * This starts as a shared immutable empty list, so callers must replace it with setNodes
     * rather than add to it.
     */
    private List nodes = Collections.EMPTY_LIST;

    /**
     * The stored bounds of the nodes.
     * 
     */
    private Map boundsMap = new TSHashMap();

    /**
     * A space to enforce around all the nodes.
     * 
     */
    private double padding = 10;

    private int depth = 0;

    private TSDGraphManager graphManager;

    private static final long serialVersionUID = 1;
}
