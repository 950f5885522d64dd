package com.ralrotro.visualization;

/**
 * A pair of objects.
 */
public class ObjectPair extends Pair {
    /**
     * Both values go unchanged to Pair; getFirst and getSecond read them back as left and right.
     */
    public ObjectPair(Object left, Object right) {
        super(left, right);
    }

    // access methods
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Gets the left object.
     */
    public Object getFirst() {
        return getLeft();
    }

    /**
     * Gets the right object
     */
    public Object getSecond() {
        return getRight();
    }
}
