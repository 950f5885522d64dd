package com.ralrotro.visualization;

/**
 * Forms a node of a general data tree.
 */
class TreeNode2 {

    private TreeNode2[] outLinks;
    private TreeNode2[] inLinks;
    private Object payload;

    /**
     * Default constructor.
     * @param arity the number of outLinks.
     */
    public TreeNode2(Object data, int arity) {
        payload = data;
        // Both arrays have arity slots, indexed alike. A negative arity throws
        // NegativeArraySizeException.
        outLinks = new TreeNode2[arity];
        inLinks = new TreeNode2[arity];
        for (int i = 0; i < arity; i++) {
            outLinks[i] = null;
            inLinks[i] = null;
        }
    }

    /**
     * Shorthand constructor.
     * @param arity the number of outLinks.
     */
    public TreeNode2(int arity) {
        this(null, arity);
    }

    /**
     * Returns the data which forms the data tree value.
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Returns the number of links supported by this node.
     */
    public int getSlotCount() {
        return outLinks.length;
    }

    /**
     * Returns <code>true</code> if there is an outgoing link at ith slot,
     * <code>false</code> otherwise.
     * @param i index in links array.
     * @return <code>true</code> if outgoing link at ith slot exists.
     * @see #getOutLink(int)
     */
    public boolean hasOutLink(int i) {
        // An index past the slot count gives false instead of throwing; a negative index still
        // throws.
        return (getSlotCount() > i) && outLinks[i] != null;
    }

    /**
     * Inserts new outgoing link to ith slot.
     * @param i slot index.
     * @param node TreeNode2 to which outgoing link is set.
     */
    public void setOutLink(int i, TreeNode2 node) {
        // No bounds check, so i must be 0 to arity - 1. Setting an out link does not set the other
        // node's in link.
        outLinks[i] = node;
    }

    /**
     * Returns the outgoing link of ith spot.
     * @return TreeNode2 that is outgoing link of ith spot.
     */
    public TreeNode2 getOutLink(int i) {
        return outLinks[i];
    }

    /**
     * Inserts new incoming link to ith slot.
     * @param i slot index.
     * @param node TreeNode2 which is new incoming link to this tree node.
     */
    public void setInLink(int i, TreeNode2 node) {
        // Also unchecked, and independent of the out links.
        inLinks[i] = node;
    }

    /**
     * Returns incoming link of ith spot.
     * @return TreeNode2 that is incoming link of ith spot.
     */
    public TreeNode2 getInLink(int i) {
        return inLinks[i];
    }
}
