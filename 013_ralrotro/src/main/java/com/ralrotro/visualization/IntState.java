/*
 * Plain holder of per-item integer fields with setters and getters, plus two direction constants
 * that flipDirection swaps.
 */
package com.ralrotro.visualization;

public class IntState {

    int rank;
    int order;
    int level;
    int depth;
    int count;

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final int getCount() {
        return count;
    }
    
    /**
     * Maps 0 to 1 and 1 to 0; other values are not kept in that range, so 2 gives -1.
     */
    public static int flipDirection(int direction) {
        return 1 - direction;
    }

    public static final int DIRECTION_FORWARD = 0;
    public static final int DIRECTION_BACKWARD = 1;

    public final int getLevel() {
        return level;
    }

    public final int getDepth() {
        return depth;
    }

}
