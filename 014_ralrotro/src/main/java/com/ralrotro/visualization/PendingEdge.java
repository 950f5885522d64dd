/*
 * Linked list cell for one boundary edge of the cavity that forms while a vertex is inserted.
 */
package com.ralrotro.visualization;

class PendingEdge {
    
    IntPoint entry;
    SpatialNode link;

    int index;
    PendingEdge next;
    
}
