/*
 * Passes algorithm data to the base class and keeps a TSEdge in the inherited owner field.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * Edge wrapper.
 */
abstract class EdgeWrapper extends OwnedRecord {

    EdgeWrapper(TSEdge owner, AlgorithmData wrapper) {
        super(wrapper);
        this.owner = owner;
    }

    TSEdge getEdge() {
        return (TSEdge) owner;
    }

}
