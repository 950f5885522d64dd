/*
 * Lazily creates and keeps one Weighting per node, along with a single cached double that this
 * package can set and anyone can read.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

public class NodeDataStore extends LevelAssignment {
    private double cachedValue;
    private Map nodeDataMap;

    public NodeDataStore() {
        initialize();
    }

    private void initialize() {
        this.cachedValue = 0.0;
        this.nodeDataMap = new TSHashMap();
    }

    public double getCachedValue() {
        return this.cachedValue;
    }

    void setCachedValue(double value) {
        this.cachedValue = value;
    }

    protected Weighting getNodeData(TSNode node) {
        Weighting cachedData = (Weighting) this.nodeDataMap.get(node);
        // The first lookup for a node creates and stores a fresh Weighting, so later calls return
        // that same object and never null.
        if (cachedData == null) {
            cachedData = new Weighting();
            this.nodeDataMap.put(node, cachedData);
        }
        return cachedData;
    }

    @Override
    protected void releaseResources() throws Throwable {
        // Clears the per-node map before the inherited release runs. The map stays usable, so a
        // later getNodeData starts over with new objects.
        if (this.nodeDataMap != null) {
            this.nodeDataMap.clear();
        }
        super.releaseResources();
    }
}
