package com.ralrotro.drawing;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class is an Iterator for low-level edges of a path edge.
 */
class TSPathEdgeIterator implements Iterator {
    
    //constructors
    
    /**
     * Constructs a low-level edge iterator with an external edge
     * set to null.
     */
    protected TSPathEdgeIterator() {
        
        this(null);
    }
    
    /**
     * Constructs a low-level edge Iterator over the given edge.
     * 
     * @param pathEdge an edge over which to set the iterator.
     */
    public TSPathEdgeIterator(TSDEdge pathEdge) {
        
        init(pathEdge);
    }
    
    //methods
    
    /**
     * Initializes an edge iterator with the given edge.
     * 
     * @param pathEdge an edge over which to set the iterator.
     */
    protected void init(TSDEdge pathEdge) {
        
        this.pathEdge = pathEdge;
        if(pathEdge != null) {
            // A null path edge leaves the iterator empty. Otherwise iteration starts at the path
            // edge's source edge.
            currentEdge = pathEdge.getSourceEdge();
        } else {
            currentEdge = null;
        }
    }
    
    /*
     * This iterates over the edges inside the given edge.
     * The first edge returned is the inner source edge, then the pointnodes's
     * singly-linked lowlevel edges, if any.
     */
    public Object next() {
        if(currentEdge == null) {
            throw new NoSuchElementException();
        }
        TSPEdge temp = currentEdge;
        // Identity with the path's target edge ends the walk after this edge is returned.
        if(currentEdge == pathEdge.getTargetEdge()) {
            // this is the target inside the pathedge - stop here
            currentEdge = null;
        } else if(currentEdge.getTargetNode() instanceof TSPNode) {
            // Steps to the next low-level edge through the point node's out edge.
            currentEdge = ((TSPNode)currentEdge.getTargetNode()).getOutEdge();
        } else {
            currentEdge = null;
        }
        return temp;
    }
    
    /**
     * Checks if a current edge exists in the iterator and is still valid.
     * 
     * @return true if there are edges to still iterate over, and
     *         false if end of list is reached.
     */
    public boolean hasNext() {
        
        // An edge that is no longer valid reports false here, although next() checks only for
        // null.
        return (currentEdge != null && currentEdge.isValid());
    }
    
    /**
     * Not supported.
     */
    public void remove() {
        
        // Always throws, since the path's edges cannot be removed through this iterator.
        throw new RuntimeException("Operation not supported");
    }
    
    TSDEdge pathEdge;
    TSPEdge currentEdge;
    
}
