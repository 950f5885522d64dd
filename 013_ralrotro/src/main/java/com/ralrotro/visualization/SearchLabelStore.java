package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * A context for search-based algorithms.
 *
 */
public class SearchLabelStore extends BaseLabelView {

    /**
     * Constructs a new <code>SearchLabelStore</code> instance.
     */
    public SearchLabelStore() {
        // The defaults leave room for 16 nodes and 16 edges.
        this(16, 16);
    }


    /**
     * Constructs a new <code>SearchLabelStore</code> instance
     * with the specified sizes for maps and collections.
     * @param initialNodeSize initial size for maps and collections containing node instances.
     * @param initialEdgeSize initial size for maps and collections containing edge instances.
     */
    public SearchLabelStore(int initialNodeSize, int initialEdgeSize) {
        super();

        nodeList = new TSDList();
        nodeBuffer = new TSArrayList(initialNodeSize);
        nodeValues = new TSHashMap(initialNodeSize);
        nodeFlows = new TSHashMap(initialNodeSize);
        edgeFlows = new TSHashMap(initialEdgeSize);

        // The node map is sized to the node count times the ratio of nodes to edges, rounded up.
        // Zero edges count as one so there is no division by zero. Example: 16 and 16 give 16,
        // while 20 nodes and 10 edges give 40.
        int initialNodeMapSize = (int) Math.ceil(initialNodeSize * ((double) initialNodeSize / (initialEdgeSize == 0 ? 1 : initialEdgeSize)));

        nodeMap = new TSHashMap(initialNodeMapSize);
    }


    //////////////////////////////////////////////////////////////////////////////////
    // Context methods
    //////////////////////////////////////////////////////////////////////////////////


    /**
     * Clears the node list, the node buffer and all maps.
     */
    public void clearState() {

        // Unlike clear, this also empties the node list and does not call the superclass.
        nodeList.clear();
        nodeBuffer.clear();
        nodeFlows.clear();
        edgeFlows.clear();
        nodeValues.clear();
        nodeMap.clear();

    }

    /**
     * Clears the node buffer and all maps. The node list is kept.
     */
    @Override
    public void clear() {

        // The node list is kept, so nodes collected in it stay available after clearing.
        nodeBuffer.clear();
        nodeFlows.clear();
        edgeFlows.clear();
        nodeValues.clear();
        nodeMap.clear();

        super.clear();
    }


    /**
     * Gets the value of a node.
     * By default, this value will be <tt>0</tt>.
     *
     * @param theNode node in the graph whose value is to be retrieved.
     *
     * @return the value of the node, <tt>0</tt> by default.
     */
    public int getNodeValue(TSNode theNode) {

        // A node that was never set reads as 0, the same as a node set to 0.
        Integer nodeValue = (Integer) nodeValues.get(theNode);
        if (nodeValue != null) {
            return nodeValue.intValue();
        } else {
            return 0;
        }

    }

    /**
     * Sets the value of a node.
     *
     * @param theNode node in the graph whose value is to be set.
     * @param theValue the value assigned to the node.
     */
    void setNodeValue(TSNode theNode, int theValue) {

        nodeValues.put(theNode, new Integer(theValue));

    }


    /**
     * Returns the node list.
     *
     * @return the node list.
     */
    public List getNodeList() {
        // This returns the live list, so changes made by callers show up here.
        return nodeList;
    }


    /**
     * Returns the node buffer.
     *
     * @return the node buffer.
     */
    public List getNodeBuffer() {
        return nodeBuffer;
    }


    //////////////////////////////////////////////////
    // flow values
    //////////////////////////////////////////////////


    /**
     * Gets the flow value on a node. By default, this value will be 0.
     *
     * @param theNode node in the graph whose flow value is to be retrieved.
     *
     * @return the flow value on the node; 0 by default.
     */
    public int getNodeFlow(TSNode theNode) {

        Integer flowValue = (Integer) nodeFlows.get(theNode);
        if (flowValue != null) {
            return flowValue.intValue();
        } else {
            return 0;
        }

    }


    /**
     * Sets the flow value on a node.
     *
     * @param theNode node in the graph whose flow value is to be set.
     * @param theValue the value assigned to the node's flow.
     *
     */
    void setNodeFlow(TSNode theNode, int theValue) {

        nodeFlows.put(theNode, new Integer(theValue));

    }


  //////////////////////////////////////////////////////////////
  // utility methods
  /////////////////////////////////////////////////////////////

    /**
     * Looks up the mapped node corresponding to the given node.
     *
     * @return the mapped node, or <code>null</code> if none is mapped.
     */
    public TSNode getMappedNode(TSNode theNode) {

        // This returns null when no node was mapped.
        return (TSNode) nodeMap.get(theNode);
    }

    /**
     * Associates the specified mapped node with the specified node.
     *
     * @param theNode Node to be associated with the specified mapped item.
     * @param theMappedNode Mapped item to be associated with the specified node.
     */
    void mapNode(TSNode theNode, TSNode theMappedNode) {
        nodeMap.put(theNode, theMappedNode);
    }



    //////////////////////////////////////////////////
    // fields
    //////////////////////////////////////////////////
    private Map nodeFlows;

    private Map nodeValues;

    /**
     * A list of nodes.
     */
    private TSDList nodeList;

    /**
     * A buffer for holding nodes.
     */
    private List nodeBuffer;

    private Map nodeMap;

    private Map edgeFlows;

    //////////////////////////////////////////////////////////////////////
    // Description of this class for use in toString() method and others
    //////////////////////////////////////////////////////////////////////
    @Override
    protected String getDescription() {

        // A null node list is reported as zero nodes.
        int size;
        if (nodeList != null) {
            size = nodeList.size();
        } else {
            size = 0;
        }

        return "\tnode list has " + size + " nodes";

    }

    /**
     * Gets the flow value on an edge. By default, this value will be 0.
     *
     * @param theEdge the edge whose flow is to be queried.
     * @return an integer representing the flow along the key edge.
     */
    public int getEdgeFlow(TSEdge theEdge) {

        // An edge that was never set reads as 0.
        Integer flowValue = (Integer) edgeFlows.get(theEdge);
        if (flowValue != null) {
            return flowValue.intValue();
        } else {
            return 0;
        }

    }


    /**
     * Sets the flow value on a edge.
     *
     * @param theEdge the edge whose flow is to be set.
     * @param theValue the value assigned to the edge's flow.
     *
     */
    void setEdgeFlow(TSEdge theEdge, int theValue) {

        edgeFlows.put(theEdge, new Integer(theValue));

    }
}
