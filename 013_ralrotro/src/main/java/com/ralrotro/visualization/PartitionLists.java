package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * Stored data object that holds source, target, left, right and extra
 * lists of nodes.
 */
public class PartitionLists extends AbstractNodeMap {

    /**
     * Sets the list of source nodes.
     *
     * @param sourceList A list of <code>TSDNode</code> objects.
     */
    public void setSourceList( List sourceList ) {
        // Stores the caller's list by reference. null is accepted and returned as is.
        this.sourceList = sourceList;
    }

    /**
     * Returns the list of source nodes.
     *
     * @return A list of <code>TSDNode</code> objects.
     */
    public List getSourceList() {
        // Until a setter is called, each getter returns the shared immutable
        // Collections.EMPTY_LIST, and adding to it throws UnsupportedOperationException. Set a
        // mutable list first.
        return sourceList;
    }

    /**
     * Sets the list of target nodes.
     *
     * @param targetList A list of <code>TSDNode</code> objects.
     */
    public void setTargetList( List targetList ) {
        this.targetList = targetList;
    }

    /**
     * Returns the list of target nodes.
     *
     * @return A list of <code>TSDNode</code> objects.
     */
    public List getTargetList() {
        return targetList;
    }

    /**
     * Sets the list of nodes located to the left.
     *
     * @param leftList A list of <code>TSDNode</code> objects.
     */
    public void setLeftList( List leftList ) {
        this.leftList = leftList;
    }

    /**
     * Returns the list of nodes located to the left.
     *
     * @return A list of <code>TSDNode</code> objects.
     */
    public List getLeftList() {
        return leftList;
    }

    /**
     * Sets the list of nodes located to the right.
     *
     * @param rightList A list of <code>TSDNode</code> objects.
     */
    public void setRightList( List rightList ) {
        this.rightList = rightList;
    }

    /**
     * Returns the list of nodes located to the right.
     *
     * @return A list of <code>TSDNode</code> objects.
     */
    public List getRightList() {
        return rightList;
    }

    /**
     * Returns the list of extra nodes.
     *
     * @return A list of <code>TSDNode</code> objects.
     */
    public List getExtraList() {
        // Follows the same rules as the other lists: the immutable empty list until setExtraList
        // is called.
        return extraList;
    }

    /**
     * Sets the list of extra nodes.
     *
     * @param extraList A list of <code>TSDNodes</code> objects.
     */
    public void setExtraList( List extraList ) {
        this.extraList = extraList;
    }

    /**
     * The list of source nodes.
     */
    private List sourceList = Collections.EMPTY_LIST;

    /**
     * The list of target nodes.
     */
    private List targetList = Collections.EMPTY_LIST;

    /**
     * The list of nodes to the left.
     */
    private List leftList = Collections.EMPTY_LIST;

    /**
     * The list of nodes to the right.
     */
    private List rightList = Collections.EMPTY_LIST;

    /**
     * The list of extra nodes.
     */
    private List extraList = Collections.EMPTY_LIST;
}
