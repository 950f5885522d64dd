package com.ralrotro.visualization;

import com.ralrotro.common.CommonList;

import java.util.List;

/**
 * A class to represent a list of nodes.
 */
public class NodeGroup {
    
    /**
     * Return a list of nodes for this group object.
     * 
     * @return The list of contained nodes.
     */
    public List getNodes() {
        // Returns the stored list itself, so changes by the caller change the group.
        return nodes;
    }
    
    /**
     * Set the list of <code>nodes</code> in this group object.
     * 
     * @param nodes
     *            The list of nodes.
     */
    public void setNodes(List nodes) {
        // The list is stored without copying and may be set to null.
        this.nodes = nodes;
    }
    
    /**
     * Return the level of this group object.
     * 
     * @return The value of level.
     */
    public int getLevel() {
        // Defaults to 0 until set.
        return level;
    }
    
    /**
     * Set the level of this group object.
     * 
     * @param level
     *            The value of level.
     */
    public void setLevel(int level) {
        this.level = level;
    }
    
    /** Contains all of the nodes for this group. */
    private List nodes = new CommonList();
    
    /** The level of this group object. */
    private int level;
}
