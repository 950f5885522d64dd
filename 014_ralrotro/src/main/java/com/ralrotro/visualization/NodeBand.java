package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSGNode;

import java.util.List;

/**
 * Stores placement information within a band defining the flexibility available to the right or left of the band's current position.
 * 
 */
class NodeBand
{
    /**
     * Adds the given node to the band.
     * @param n the node.
     */
    void addNode(TSGNode n)
    {
        // Nodes keep the order in which NodeCompactor opened them, which is ascending low edge.
        nodes.add(n);
    }
    
    /**
     * Returns the list of nodes in the band.
     * @return the list of nodes.
     */
    List getNodes()
    {
        // Returns the live list; changes to it change the band.
        return nodes;
    }
    
    /**
     * Sets the starting position of the band.
     * @param s the starting position.
     */
    void setStart(double s)
    {
        // start and end are coordinates along the axis being compacted.
        start = s;
    }
    
    /**
     * Gets the starting position of the band.
     * @return the starting position.
     */
    double getStart()
    {
        return start;
    }
    
    /**
     * Sets the ending position of the band.
     * @param e the ending position.
     */
    void setEnd(double e)
    {
        end = e;
    }
    
    /**
     * Gets the ending position of the band.
     * @return the ending position.
     */
    double getEnd()
    {
        return end;
    }
    
    /**
     * Sets how much empty space exists before the band.
     * @param b how much space.
     */
    void setBefore(double b)
    {
        // Free space is measured from node rectangles; it stays 0 when no rectangle contributes.
        before = b;
    }
    
    /**
     * Gets how much empty space exists before the band.
     * @return how much space.
     */
    double getBefore()
    {
        return before;
    }
    
    /**
     * Sets how much empty space exists after the band.
     * @param a how much space.
     */
    void setAfter(double a)
    {
        after = a;
    }
    
    /**
     * Gets how much empty space exists after the band.
     * @return how much space.
     */
    double getAfter()
    {
        return after;
    }
    
    /** the list of nodes in the band */
    private List nodes = new ExtendedLinkedList();

    /** the starting position of the band */
    private double start;
    /** the ending position of the band */
    private double end;
    /** how much space exists before the band */
    private double before;
    /** how much space exists after the band */
    private double after;
}
