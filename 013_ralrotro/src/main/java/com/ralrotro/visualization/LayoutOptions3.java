/*
 * Holds three layout settings with plain getters and setters: an owner graph that starts as null,
 * a spacing that starts at 1 and a depth that starts at 3.
 */
package com.ralrotro.visualization;

/**
 * Layout options holding an owner, a spacing and a depth.
 */
public class LayoutOptions3 extends BaseOptions {

    private LayeredGraph owner = null;

    private int spacing = 1;

    private int depth= 3;

    public LayeredGraph getOwner() {

        return owner;
    }

    public int getSpacing() {

        return spacing;
    }

    public void setDepth(int depth) {

        this.depth = depth;
    }

    /**
     * Package-private, unlike the other accessors, so only classes in this package can read the
     * depth.
     */
    int getDepth() {

        return depth;
    }

    public void setOwner(LayeredGraph owner) {

        this.owner = owner;
    }

    public void setSpacing(int spacing) {

        this.spacing = spacing;
    }
}
