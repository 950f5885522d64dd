package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintain LevelAssignment for the tree nodes. The list holds a list of nodes
 * at each level. The first item in the list is level 1. That is, a list with
 * <code>[1],[2,3,4],[5,6]</code> would mean that nodes 2, 3 and 4 should be on
 * the second level and, node 1 is on the first and, nodes 5 and 6 are on the
 * third level of the tree.
 */
public class LevelAssignment
    extends BaseLabelView {

    /**
     * Gets list of levels administered by this LevelAssignment object.
     * @return  A list of levels.
     */
    public List getLevels() {
        return levels;
    }

    /**
     * Sets the list of levels administered by this LevelAssignment object.
     * @param val  A list of levels.
     */
    void setLevels(List val) {
        levels = val;
    }

    /**
     * Gets the parts of a partition of the nodes, the same list as getLevels.
     * @return  A list of node lists.
     */
    public List getPartitions() {
        return getLevels();
    }

    /**
     * Sets the parts of a partition of the nodes, the same list as setLevels.
     * @param val  A list of node lists.
     */
    void setPartition(List val) {
        setLevels(val);
    }

    /**
     * Get the level of the specified node.
     * @param node TSNode
     * @return int The level of given node.
     */
    public int getLevel(TSNode node) {
        // Valid only after computeLevels. A node not in any level yields null, and unboxing it
        // throws NullPointerException.
        return ((Integer)nodeLevel.get(node)).intValue();
    }

    /**
     * Computes the level of each node from the list of levels. This method uses
     * a HashMap (nodeLevel) to keep track of the node levels, which can now be
     * retrieved in constant time.
     */
    protected void computeLevels() {
        // The first pass counts all nodes to size the map.
        int size = 0;
        Iterator performNodes;
        for (performNodes = levels.iterator(); performNodes.hasNext(); ) {
            size += ((List)performNodes.next()).size();
        }
        // Levels are numbered from 1. For [[a],[b,c]], a gets 1 and b and c get 2. A node listed
        // twice keeps the later level.
        int level = 1;
        List level_list;
        nodeLevel = new TSHashMap(size);

        for (performNodes = levels.iterator(); performNodes.hasNext(); ) {
            level_list = (List)performNodes.next();
            Object level_node;
            for (Iterator list = level_list.iterator();
                         list.hasNext(); ) {
                level_node = list.next();
                nodeLevel.put(level_node, new Integer(level));
            }
            level++;
        }
    }

    /**
     * Accesses whether or not the given constraint has been fulfilled.
     * @param cstr The constraint of type NodeGroupConstraint being accessed.
     * @return boolean  True if constraint has been fulfilled, false if not.
     */
    public boolean isSatisfied(NodeGroupConstraint cstr) {
        // The result comes from the constraint alone; the level data is not consulted.
        return cstr.isFulfilled();
    }
 

    /**
     * List of levels administered by this LevelAssignment object.
     */
    private List levels;

    /**
     * HashMap used to keep track of node levels.
     */
    private Map nodeLevel;

    /**
     * Gets a string description of the object.
     * @return java.lang.String
     */
    @Override
    protected String getDescription() {
        int numElements = 0;
        if (levels != null) {
            numElements = levels.size();
        }
        // Counts levels, not nodes.
        return "edge list has " + numElements + " elements";
    }

    /**
     * Clears any internal containers.
     */
    @Override
    public void clear() {
        // Only the node levels are dropped; the level list stays. getLevel throws until
        // computeLevels runs again.
        if (nodeLevel != null) {
            nodeLevel.clear();
        }
        super.clear();
    }
}
