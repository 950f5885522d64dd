package com.ralrotro.visualization;

import com.ralrotro.common.SimpleList;
import com.ralrotro.common.SimpleSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The attributes applied to the graph used in this task.
 */
public class GraphAttributes extends GraphBase {

    // private data members

    private double scale = 0;

    private int layerCount = 0;

    /**
     * Starts locked, so isUnlocked() returns false until setUnlocked(true) is called.
     */
    private boolean locked = true;

    private List items = new SimpleList();

    private Map nodeValues = new TSHashMap();

    private Set selectedEdges = new SimpleSet();

    private Map nodeWeights = new TSHashMap();


    /**
     * Constructs a graph attributes object with the specified graph.
     * 
     * @param graph the graph used for this task.
     */
    public GraphAttributes(TSGraph graph) {

        // All attribute maps and sets start empty, and scale and layer count start at 0.
        super(graph);
    }


    /**
     * Returns the list of items.
     * 
     * @return the list of items.
     * @see #setItems(List)
     */
    public List getItems() {

        // Returns the stored list itself, so changes made by callers affect this object.
        return items;
    }

    /**
     * Returns double - the target scaling factor.
     * 
     * @return double - the target scaling factor.
     * @see #setScale(double)
     */
    public double getScale() {

        // This is 0 until setScale is called.
        return scale;
    }

    /**
     * Returns true; node values are supported.
     * 
     * @return true.
     * @see #getNodeValue(TSNode)
     * @see #setNodeValue(TSNode, int)
     */
    boolean supportsNodeValues() {

        return true;
    }

    /**
     * Returns true; the getLayerCount() and setLayerCount() methods
     * are supported.
     * 
     * @return true.
     * @see #getLayerCount()
     * @see #setLayerCount(int)
     */
    boolean supportsNodeWeights() {

        return true;
    }

    /**
     * Returns true; edge values are supported.
     * 
     * @return true.
     * @see #getEdgeValue(TSEdge)
     * @see #setEdgeValue(TSEdge, int)
     */
    boolean supportsEdgeValues() {

        return true;
    }

    /**
     * Returns true; unlocking is supported.
     * 
     * @return true.
     * @see #isUnlocked()
     * @see #setUnlocked(boolean)
     */
    boolean supportsWeights() {

        return true;
    }

    /**
     * Returns true; edge selection is supported.
     * 
     * @return true.
     * @see #setEdgeSelected(TSEdge, boolean)
     * @see #isEdgeSelected(TSEdge)
     */
    boolean supportsEdgeSelection() {

        return true;
    }


    /**
     * Sets the list of items; the given list is copied.
     * 
     * @param items the list of items.
     * @see #getItems()
     */
    public void setItems(List items) {

        // Replaces the stored list object, so a list returned earlier by getItems() is no longer
        // the one held.
        this.items = new TSArrayList(items);
    }

    /**
     * Sets the scaling parameter (the target scaling factor).
     * 
     * @param scale the scaling parameter (target scaling factor).
     * @see #getScale()
     */
    public void setScale(double scale) {

        this.scale = scale;
    }

    /**
     * Returns the number of layers.
     * 
     * @return the number of layers.
     * @see #setLayerCount(int)
     */
    public int getLayerCount() {

        return layerCount;
    }

    /**
     * Sets the number of layers.
     * 
     * @param layerCount the new number of layers.
     * @see #getLayerCount()
     */
    public void setLayerCount(int layerCount) {

        this.layerCount = layerCount;
    }

    /**
     * Returns the value of the given TSNode.
     * 
     * @param node the node for which the value is to be returned.
     * @return the value of the given TSNode.  Default is 0.
     * @see #setNodeValue(TSNode, int)
     */
    public int getNodeValue(TSNode node) {

        Integer number = (Integer) nodeValues.get(node);

        // A node with no stored value reads as 0.
        return number != null ? number.intValue() : 0;
    }

    /**
     * Sets the value for the given node.
     * 
     * @param node the node for which the value is to be set.
     * @param theValue the value to set.
     * @see #getNodeValue(TSNode)
     */
    public void setNodeValue(TSNode node, int theValue) {

        nodeValues.put(node, new Integer(theValue));
    }

    /**
     * Returns the value of the given edge.
     * 
     * @param edge the edge for which the value is to be returned.
     * @return the value of the given edge.  Default is 1.
     * @see #setEdgeValue(TSEdge, int)
     */
    public int getEdgeValue(TSEdge edge) {

        // Edge values are kept in the same nodeValues map as node values, keyed by the edge.
        Integer number = (Integer) nodeValues.get(edge);

        // An edge with no stored value reads as 1, while a node reads as 0.
        return number != null ? number.intValue() : 1;
    }

    /**
     * Sets the value of the given edge.
     * 
     * @param edge the edge for which the value is to be set.
     * @param theValue the value to set.
     * @see #getEdgeValue(TSEdge)
     */
    public void setEdgeValue(TSEdge edge, int theValue) {

        nodeValues.put(edge, new Integer(theValue));
    }


    /**
     * Returns true if the algorithm is unlocked.
     * 
     * @return true if the algorithm is unlocked.
     * @see #setUnlocked(boolean)
     */
    public boolean isUnlocked() {

        return !locked;
    }

    /**
     * Sets whether the algorithm is unlocked.
     * 
     * @param newUnlocked true if the algorithm is unlocked.
     * @see #isUnlocked()
     */
    public void setUnlocked(boolean newUnlocked) {

        this.locked = !newUnlocked;
    }

    /**
     * Sets whether an edge is selected.  By default, edges are not selected.
     * 
     * @param selected true if the given edge should be selected.
     * @param edge the edge which will be selected or deselected.
     * @see #isEdgeSelected(TSEdge)
     */
    public void setEdgeSelected(TSEdge edge, boolean selected) {

        // Selection is membership in selectedEdges, and deselecting an edge that was never
        // selected has no effect.
        if (selected) {
            selectedEdges.add(edge);
        }
        else {
            selectedEdges.remove(edge);
        }
    }

    /**
     * Returns true if the given edge has been selected.
     * 
     * @param edge the edge whose selection status will be checked.
     * @return true if the given edge has been selected.
     * @see #setEdgeSelected(TSEdge, boolean)
     */
    public boolean isEdgeSelected(TSEdge edge) {

        return selectedEdges.contains(edge);
    }


    /**
     * Sets the layer count (weight) for the given node.
     * 
     * @param node the node on which the weight will be set.
     * @param theWeight the weight to set.
     */
    public void setNodeWeight(TSNode node, int theWeight) {

        // Weights are kept in their own map, apart from node and edge values.
        nodeWeights.put(node, new Integer(theWeight));
    }

    /**
     * Returns the layer count (weight) for the given node.
     * 
     * @param node the node whose weight will be returned.
     * @return the layer count (weight) for the given node. Default is 1.
     */
    public int getNodeWeight(TSNode node) {

        Integer number = (Integer) nodeWeights.get(node);

        // A node with no stored weight reads as 1.
        return number != null ? number.intValue() : 1;
    }


    /*
     * @see com.ralrotro.visualization.GraphBase#clear()
     */
    public void clear() {

        // Empties values, including edge values, and weights. Items, selection, scale, layer count
        // and the lock flag are left as they are.
        if (nodeValues != null)
            nodeValues.clear();

        if (nodeWeights != null)
            nodeWeights.clear();
        super.clear();
    }
}
