package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Maintains level information for nodes within a graph.
 * <p>
 * This class holds a list of nodes, assigns each node a numeric level,
 * and can associate an edge with each node.
 * </p>
 */
public class NodeLevelIndex extends BaseLabelView {

    /**
     * Constructs a NodeLevelIndex with a default initial capacity of 48.
     */
    public NodeLevelIndex(){
        this(48);
    }

    /**
     * Constructs a NodeLevelIndex with the specified initial capacity.
     *
     * @param capacity
     *        the initial capacity for internal collections.
     */
    public NodeLevelIndex( int capacity ){
        // All three collections start with the same capacity.
        this.nodeList = new TSArrayList( capacity / 1);
        nodeLevels = new TSHashMap( capacity / 1);
        nodeEdges = new TSHashMap( capacity / 1);
    }

    /**
     * Returns the level assigned to a given node.
     * <p>
     * If the node has no assigned level, 0 is returned by default.
     * </p>
     *
     * @param node
     *        the node whose level is requested.
     * @return the assigned level, or 0 if no level is defined.
     */
    public int getNodeLevel( TSNode node ){
        Integer level = (Integer)nodeLevels.get( node );
        if( level != null ){
            // 0 is also returned for a node with no entry, so 0 cannot distinguish an unset node
            // from one set to level 0.
            return level;
        }
        return 0;
    }

    /**
     * Assigns a level to the specified node.
     *
     * @param node
     *        the node for which to set the level.
     * @param level
     *        the level of this node.
     */
    void setNodeLevel( TSNode node, int level ){
        // A later call for the same node replaces its level.
        nodeLevels.put( node, new Integer( level ) );
    }

    /**
     * Returns the list of nodes managed by this object.
     *
     * @return the list of nodes.
     */
    public List getNodeList(){
        // Returns the live list. This class has no add method, so nodes are added through it.
        return this.nodeList;
    }

    /**
     * Returns an edge associated with the given node.
     *
     * @param node
     *        the node whose associated edge is requested.
     * @return the associated edge, or {@code null} if none exists.
     */
    TSEdge getNodeEdge( TSNode node ){
        // Returns null both for a node with no entry and for one mapped to null.
        return (TSEdge)nodeEdges.get( node );
    }

    /**
     * Associates an edge with the given node.
     *
     * @param node
     *        the node to update.
     * @param edge
     *        the edge to associate.
     */
    void setNodeEdge( TSNode node, TSEdge edge ){
        nodeEdges.put( node, edge );
    }

    /**
     * Clears all stored data, including the node list, level assignments, and associated edges.
     */
    void clearAll(){
        // Unlike clear, this also empties the node list.
        this.nodeList.clear();
        nodeLevels.clear();
        nodeEdges.clear();
    }

    /**
     * Clears the stored level assignments, associated edges, and then calls the superclass implementation.
     */
    @Override
    public void clear(){
        nodeLevels.clear();
        nodeEdges.clear();
        // Levels and edges are cleared first, then the superclass clear runs. nodeList is kept.
        super.clear();
    }

    /**
     * Returns a description of the current node list.
     *
     * @return a summary string indicating the number of nodes in the list.
     */
    @Override
    protected String getDescription(){
        // The null check keeps the description from failing even if nodeList is null.
        int numNodes = ( nodeList != null ) ? nodeList.size() : 0;
        return "\tnode list has " + numNodes + " nodes"; //$NON-NLS-1$
    }


    // The list of nodes being organized.
    private List nodeList;

    // A mapping from node to its assigned level.
    private Map nodeLevels;

    // A mapping from node to an associated edge.
    private Map nodeEdges;

}
