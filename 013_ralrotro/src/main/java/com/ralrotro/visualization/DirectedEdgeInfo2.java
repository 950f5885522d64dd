package com.ralrotro.visualization;

import com.ralrotro.common.IndexedArrayList;
import com.ralrotro.common.IndexedList;
import com.ralrotro.drawing.TSDEdge;

import java.util.List;

/**
 * Lists separately the source and target nodes of an edge and holds
 * the direction of the edge.
 */
public class DirectedEdgeInfo2 {

    /**
     * The set of edge source nodes.
     */
    private IndexedList sourceNodes;
    /**
     * The set of edge target nodes.
     */
    private IndexedList targetNodes;
    /**
     * The edge
     */
    private TSDEdge edge;
    /**
     * Forward direction of the edge.
     */
    public static final int FORWARD = 0;
    /**
     * Reverse direction of the edge.
     */
    public static final int BACKWARD = 1;
    /**
     * The direction of the edge.
     */
    private int direction;

    //////////// ACCESSOR METHODS //////////////

    /**
     * Get the direction.
     *
     * @return the direction <code>FORWARD</code>
     *   or <code>BACKWARD</code>
     * @see #setDirection(int)
     */
    public int getDirection() {
        // A new instance reports FORWARD, since the field starts at 0.
        return this.direction;
    }

    /**
     * Get the opposite direction.
     *
     * @return the direction <code>FORWARD</code>
     *   or <code>BACKWARD</code>
     * @see #setDirection(int)
     */
    public int getOppositeDirection() {

        // Any value other than FORWARD yields FORWARD, including values outside the two constants.
        int result = FORWARD;
        if (this.direction == FORWARD) {
            result = BACKWARD;
        }

        return result;

    }

    /**
     * Set the direction.
     *
     * @param direction the new direction
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Sets the set of edge source nodes.
     *
     * @param sourceNodes a list of source nodes.
     * @see #getSourceNodes()
     */
    public void setSourceNodes(List sourceNodes) {
        // An IndexedList is kept as the same instance; any other list is wrapped in a new
        // IndexedArrayList.
        if (sourceNodes instanceof IndexedList) {
            this.sourceNodes = (IndexedList) sourceNodes;
        } else {
            this.sourceNodes = new IndexedArrayList(sourceNodes);
        }
    }

    /**
     * Returns the set of edge source nodes.
     *
     * @return the set of edge source nodes.
     * @see #setSourceNodes(List)
     */
    public List getSourceNodes() {
        return this.sourceNodes;
    }

    /**
     * Sets the set of edge target nodes.
     *
     * @param targetNodes a list of target nodes.
     * @see #getTargetNodes()
     */
    public void setTargetNodes(List targetNodes) {
        // The same rule as in setSourceNodes applies.
        if (targetNodes instanceof IndexedList) {
            this.targetNodes = (IndexedList) targetNodes;
        } else {
            this.targetNodes = new IndexedArrayList(targetNodes);
        }
    }

    /**
     * Returns the set of edge target nodes.
     *
     * @return the set of edge target nodes.
     * @see #setTargetNodes(List)
     */
    public List getTargetNodes() {
        return this.targetNodes;
    }

    /**
     * Returns the edge
     *
     * @return the edge
     * @see #setEdge(TSDEdge)
     */
    public TSDEdge getEdge() {
        return this.edge;
    }

    /**
     * Sets the edge
     *
     * @param edge the new edge
     * @see #getEdge()
     */
    public void setEdge(TSDEdge edge) {
        this.edge = edge;
    }

}
