package com.ralrotro.drawing;

import com.ralrotro.graph.TSNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This is a class for an Iterator for the point nodes of a path edge.
 */
class TSPathNodeIterator implements Iterator {
    
    //constructors
    
    /**
     * Constructs a node iterator with a null edge.
     */
    public TSPathNodeIterator() {
        
        this(null);
    }
    
    /**
     * Constructor to define iterator over the given path edges.
     * 
     * @param pathEdge an edge over which to set the iterator.
     */
    public TSPathNodeIterator(TSDEdge pathEdge) {
        
        init(pathEdge);
    }
    
    //methods
    
    /**
     * Method to define iterator over the given path edges.
     * 
     * @param pathEdge an edge over which to set the iterator.
     */
    public void init(TSDEdge pathEdge) {
        
        // With one path edge or fewer there are no point nodes, so the iterator starts empty.
        if(pathEdge != null && pathEdge.numberOfPathEdges() > 1) {
            // The first point node is the target of the path's source edge.
            TSNode targetNode = pathEdge.getSourceEdge().getTargetNode();
            if(targetNode instanceof TSPNode) {
                currentNode = (TSPNode)targetNode;
            } else {
                currentNode = null;
            }
        } else {
            currentNode = null;
        }
        this.pathEdge = pathEdge;
    }
    
    /*
     * This iterates over the nodes inside the given path edge.
     * The first node returned is the source edge's target node,
     * then the target nodes of the following lowlevel edges, if any.
     */
    public Object next() {
        // Going through hasNext() makes an exhausted iterator throw NoSuchElementException.
        if(!hasNext()) {
            throw new NoSuchElementException();
        }
        TSPNode temp = currentNode;
        if(currentNode.hasOutEdge()) {
            TSPEdge outEdge = currentNode.getOutEdge();
            // The target edge's target node is the path's end rather than a point node, so the
            // walk stops before it.
            if(outEdge != pathEdge.getTargetEdge()) {
                // This cast relies on every out edge before the target edge ending in a TSPNode.
                currentNode = (TSPNode)outEdge.getTargetNode();
            } else {
                currentNode = null;
            }
        } else {
            // A point node without an out edge ends the chain.
            currentNode = null;
        }
        return temp;
    }
    
    /**
     * Checks if a current node exists in the iterator.
     * 
     * @return true if there are nodes to iterate over, and
     *         false otherwise.
     */
    public boolean hasNext() {
        
        return (currentNode != null);
    }
    
    /**
     * Not supported.
     */
    public void remove() {
        
        throw new RuntimeException("Operation not supported");
    }
    
    TSDEdge pathEdge;
    TSPNode currentNode;
}
