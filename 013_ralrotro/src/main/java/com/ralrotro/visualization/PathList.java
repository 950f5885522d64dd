/*
 * Collection of LabelChain paths that can be sorted by the key of each path's first item and read
 * level by level. A selected level index drives updateBounds, which caches the largest Y and
 * smallest Z among the items at that level across all paths.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class PathList {
    private List paths = new TSArrayList();
    /**
     * -1 means no level is selected, and updateBounds then leaves maxY at negative infinity and
     * minZ at positive infinity.
     */
    private int index = -1;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;

    public void sortPaths() {
        TSSort.sort(this.paths, new Comparator() {
            @Override // java.util.Comparator
            public int compare(Object lhs, Object rhs) {
                LabelChain lhsChain = (LabelChain) lhs;
                LabelChain rhsChain = (LabelChain) rhs;
                // Sorts ascending by the first item's key, with equal keys comparing as 0. Every
                // path needs at least one item.
                double lhsPos = lhsChain.getItem(0).getKey();
                double rhsPos = rhsChain.getItem(0).getKey();
                if (lhsPos < rhsPos) {
                    return -1;
                }
                if (lhsPos > rhsPos) {
                    return 1;
                }
                return 0;
            }
        });
    }

    public int getFirstPathSize() {
        return getFirstPath().getSize();
    }

    public boolean firstPathHas(int level) {
        return getFirstPath().hasItemAt(level);
    }

    public void addPath(LabelChain path) {
        this.paths.add(path);
    }

    public List getPaths() {
        return this.paths;
    }

    public LabelChain getFirstPath() {
        // Fails when no path has been added, and getFirstPathSize and firstPathHas depend on it.
        return (LabelChain) this.paths.get(0);
    }

    public List getAllItems() {
        List all = new TSArrayList();
        Iterator it = this.paths.iterator();
        while (it.hasNext()) {
            LabelChain label = (LabelChain) it.next();
            all.addAll(label.getItems());
        }
        return all;
    }

    public List getItemsAt(int level) {
        List all = new TSArrayList();
        Iterator it = this.paths.iterator();
        while (it.hasNext()) {
            LabelChain label = (LabelChain) it.next();
            // Collects one item per path at the given level, in path order.
            all.add(label.getItem(level));
        }
        return all;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void updateBounds() {
        // Reset before each scan so bounds never carry over from an earlier index. For example,
        // items with Y 2 and 5 and Z 1 and 4 give maxY 5 and minZ 1.
        this.maxY = Double.NEGATIVE_INFINITY;
        this.minZ = Double.POSITIVE_INFINITY;
        if (this.index != -1) {
            List nodes = getItemsAt(this.index);
            for (Object obj : nodes) {
                ItemRef node = (ItemRef) obj;
                this.maxY = Math.max(this.maxY, node.getY());
                this.minZ = Math.min(this.minZ, node.getZ());
            }
        }
    }

    public double getMaxY() {
        return this.maxY;
    }

    public double getMinZ() {
        return this.minZ;
    }
}
