/*
 * Holds a level range, an entry list and an enabled flag for a graph view; isActive only reports
 * the enabled flag, which starts false.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

import java.util.List;

public class LevelFilter extends ViewHost {
    private List entries;
    private int minLevel;
    private int maxLevel;
    private boolean enabled;

    public LevelFilter(TSDGraph graph) {
        setGraph(graph);
        reset();
    }

    /**
     * Defaults are no entries and levels 1 to 0x3fffffff; the setters later accept any values,
     * including a minimum above the maximum.
     */
    private void reset() {

        entries = null;
        // the default value
        minLevel = 1;
        maxLevel = 0x3fffffff;
    }

    public List getEntries() {
        return entries;
    }

    public void setEntries(List set) {
        entries = set;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int level) {
        maxLevel = level;
    }

    public void setMinLevel(int level) {
        minLevel = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return isEnabled();
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
