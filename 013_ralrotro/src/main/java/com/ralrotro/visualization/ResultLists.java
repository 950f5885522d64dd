package com.ralrotro.visualization;

import java.util.List;

/**
 * This class holds a list of source nodes, a list of target nodes, and a
 * list of result edges.
 */
public final class ResultLists extends AbstractNodeMap {


    //////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////


    /**
     * Get the list of source nodes.
     *
     * @return     The list of source nodes.
     */
    public final List getSourceNodes() {
        // This returns the stored list itself, which is null until a setter has run.
        return sourceNodes;
    }

    /**
     * Set the list of source nodes.
     *
     * @param sourceNodes a <code>List</code> containing the source nodes.
     */
    public final void setSourceNodes(List sourceNodes) {
        // The reference is stored without copying, so the list of the caller and this holder stay
        // shared.
        this.sourceNodes = sourceNodes;
    }

    /**
     * Get the list of target nodes.
     *
     * @return     The list of target nodes.
     */
    public final List getTargetNodes() {
        return targetNodes;
    }

    /**
     * Set the list of target nodes.
     *
     * @param targetNodes a <code>List</code> containing the target nodes.
     */
    public final void setTargetNodes(List targetNodes) {
        this.targetNodes = targetNodes;
    }

    /**
     * Get the list of result edges.
     *
     * @return     The list of result edges.
     */
    public final List getResultEdges() {
        return resultEdges;
    }

    /**
     * Set the list of result edges.
     *
     * @param resultEdges a <code>List</code> containing the result edges.
     */
    public final void setResultEdges(List resultEdges) {
        this.resultEdges = resultEdges;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////


    /**
     * A list of source nodes.
     */
    private List sourceNodes;

    /**
     * A list of target nodes.
     */
    private List targetNodes;

    /**
     * A list of result edges.
     */
    private List resultEdges;

}
