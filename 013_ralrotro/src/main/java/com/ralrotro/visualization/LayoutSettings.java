/*
 * Configuration holder for a layout run. Public setters fill it, and package-private getters let
 * classes in this package read the entries, extra entries, depth limit and offset, and source.
 */
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

public class LayoutSettings extends ViewHost {
    /**
     * Both lists default to immutable empty lists and maxDepth defaults to 3, so an unconfigured
     * instance reads as empty rather than null. Source has no default.
     */
    private List entries = Collections.emptyList();
    private int maxDepth = 3;
    private int depthOffset = 0;
    private List extraEntries = Collections.emptyList();
    private LayoutSource source;

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public void setDepthOffset(int offset) {
        this.depthOffset = offset;
    }

    public void setExtraEntries(List extraEntries) {
        this.extraEntries = extraEntries;
    }

    public void setSource(LayoutSource source) {
        this.source = source;
    }

    List getEntries() {
        return this.entries;
    }

    int getMaxDepth() {
        return this.maxDepth;
    }

    int getDepthOffset() {
        return this.depthOffset;
    }

    List getExtraEntries() {
        return this.extraEntries;
    }

    LayoutSource getSource() {
        return this.source;
    }
}
