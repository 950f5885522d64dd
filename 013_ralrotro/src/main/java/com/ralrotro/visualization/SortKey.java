package com.ralrotro.visualization;

/**
 * This class represents a sort key used to sort graph owners by pinning,
 * extent, order and bounds.
 */

public final class SortKey implements Comparable {

    /**
     * Constructor, instantiates the sort key and sets the bounding vectors.
     * 
     * @param owner owner of this key.
     * @param leftBounds the distance vector for the left bounds.
     * @param rightBounds the distance vector for the right bounds.
     */
    SortKey(GraphOwner owner, DistanceVector leftBounds,
        DistanceVector rightBounds) {
        this.owner = owner;

        if (leftBounds != null) {
            this.leftBounds = new DistanceVector(leftBounds);
        } else {
            // compareTo reads indices 0 to 3 of both vectors, so any vector given here needs at
            // least four entries.
            this.leftBounds = new DistanceVector(4);
        }

        if (rightBounds != null) {
            this.rightBounds = new DistanceVector(rightBounds);
        } else {
            this.rightBounds = new DistanceVector(4);
        }
    }

    /**
     * Creates a copy of the specified sort key.
     *
     * @param key existing sort key
     */
    public SortKey(SortKey key) {
        // The owner is shared with the source key. The bounds are built anew from the source key's
        // vectors.
        owner = key.owner;
        leftBounds = new DistanceVector(key.leftBounds);
        rightBounds = new DistanceVector(key.rightBounds);
    }

    /**
     * Swaps the left and right bounds on the sort key.
     */
    final void swapBounds() {
        // Only the two references are exchanged.
        DistanceVector temp = leftBounds;

        leftBounds = rightBounds;
        rightBounds = temp;
    }

    /**
     * Get the bound for the specified direction from the sort key.
     *
     * @param which <ul> <li>1 - gets the left bound</li> <li>any other
     * value - gets the right bound</li> </ul>
     * @param direction the direction get from the bound vector.
     * @return the bound in the specified direction.
     */
    public final double getBound(int which, Direction direction) {
        DistanceVector temp = rightBounds;

        // Only 1 selects the left bound. Any other value, 0 or 2 included, selects the right
        // bound.
        if (which == 1) {
            temp = leftBounds;
        }

        return temp.get(direction.getIndex());
    }

    // ====================== Comparable Implementation =========================

    /**
     * Compares two sort keys.
     *
     * @param other other key to compare.
     * @return 0 if the keys are equal, -1 if this key is less than the other
     * one, and 1 if this key is greater than the other one.
     */
    public final int compareTo(Object other) {
        int ret = 0;

        // Throws a ClassCastException if the other object is not a SortKey.
        SortKey otherKey = (SortKey) other;

        // A pinned node will always come first (unless both nodes are pinned).
        //
        if (owner.isPinned() && !otherKey.owner.isPinned()) {
            ret = -1;
        } else if (otherKey.owner.isPinned() && !owner.isPinned()) {
            ret = 1;
        } else {
            // The order is: pinned first, then the sum left+right, then the sum top+bottom, then
            // the order attribute, then the bounds. For example, sums of 10 and 12 give -1.
            double keyWeight = owner.getLeft() + owner.getRight() - 
                (otherKey.owner.getLeft() + otherKey.owner.getRight());
            
            if (keyWeight < 0) {
                ret = -1;
            } else if (keyWeight > 0) {
                ret = 1;
            } else {
                keyWeight = owner.getTop() + owner.getBottom() - 
                    (otherKey.owner.getTop() + otherKey.owner.getBottom());
                
                if (keyWeight < 0) {
                    ret = -1;
                } else if (keyWeight > 0) {
                    ret = 1;
                } else {
                    // Use the order attribute.
                    //
                    if (owner.getOrder() < otherKey.owner.getOrder()) {
                        ret = -1;
                    } else if (owner.getOrder() > otherKey.owner.getOrder()) {
                        ret = 1;
                    } else {
                        boolean foundDiff = false;

                        // At each index the left bound is compared before the right one. The
                        // result is 0 only if all four pairs match, even when the owners differ.
                        for (int i = 0; i < 4 && !foundDiff; i++) {
                            if (leftBounds.get(i) < otherKey.leftBounds.get(i)) {
                                ret = -1;
                                foundDiff = true;
                            } else if (leftBounds.get(i) > 
                                otherKey.leftBounds.get(i)) {
                                ret = 1;
                                foundDiff = true;
                            } else if (rightBounds.get(i) < 
                                otherKey.rightBounds.get(i)) {
                                ret = -1;
                                foundDiff = true;
                            } else if (rightBounds.get(i) > 
                                otherKey.rightBounds.get(i)) {
                                ret = 1;
                                foundDiff = true;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Gets the owner of this key.
     * @return the owner of this key.
     */
    public final GraphOwner getOwner() {
        return owner;
    }

    /**
     * The owner object of the key.
     */
    final GraphOwner owner;

    /**
     * The left bounding vector of the key.
     */
    public DistanceVector leftBounds;

    /**
     * The right bounding vector of the key.
     */
    public DistanceVector rightBounds;
}
