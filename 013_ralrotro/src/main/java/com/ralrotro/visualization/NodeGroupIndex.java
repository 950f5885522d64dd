package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A specialized data structure containing the vertices and their group or ordinal 
 * indices.
 * 
 * @exclude
 */
public class NodeGroupIndex extends AbstractNodeMap {
    
    /**
     * Accesses the reference group indexed by the given node.
     * 
     * @param v node whose group index is requested.
     * @return the group index associated with the node.
     */
    public int getGroupIndex(TSNode v) {
        // Unboxing fails with a NullPointerException for a node that is in no group.
        return ((Integer) indexByNode.get(v)).intValue();
    }
    
    /**
     * Accesses the groups contained in this structure.
     * 
     * @return the groups.
     */
    public List getGroups() {
        return groups;
    }
    
    /**
     * The groups, each a list of nodes; a group's position is its index.
     */
    private List groups;
    
    /**
     * Index each vertex by the given group from which it belongs.
     * @param tier
     *            a partition of a graph.
     */
    void setGroups(List tier) {
        groups = tier;
        // The list is kept by reference, and the index is rebuilt on every call.
        buildIndex();
    }
    
    private void buildIndex() {
        
        indexByNode = new TSHashMap(com.ralrotro.common.ListUtil
                .capacityOf(groups));
        Integer index = new Integer(0);
        Iterator i, j = groups.iterator();
        while (j.hasNext()) {
            i = ((List) j.next()).iterator();
            while(i.hasNext()) {
                // A node listed in several groups keeps the index of the last one.
                indexByNode.put(i.next(), index);
            }
            // Indices run 0..n-1 in list order, matching positions in getGroups().
            index = new Integer(index.intValue() + 1);
        }
    }
    
    /**
     * Provides one index per mapped node.
     */
    private Map indexByNode = new TSHashMap();
    
}
