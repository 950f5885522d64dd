// Stand-in: plain replacement for the graph library's missing bend point; holds only the members the existing code calls.
package com.ralrotro.common;

/**
 * A bend of an edge route, at its integer x and y coordinates.
 */
public class BendPoint {
    private int x;

    private int y;

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }
}
