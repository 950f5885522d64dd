package com.ralrotro.visualization;

import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Stores an order number for each node and a list of components.
 */
public class ComponentGraph extends BaseLabelView {

    /**
     * Creates a NodeRecord for a node in the diagram.
     *
     * @param node The node to create the NodeRecord for.
     */
    @Override
    protected NodeRecord createNodeShape(TSNode node) {
        // Every node info in this view is a NodeDescription, which is what lets getNodeValue and
        // setNodeValue cast without a check.
        return new NodeDescription(node, this);
    }

    /**
     * Returns the value associated with a node.
     *
     * @param node The node to find the value of.
     */
    public int getNodeValue( TSNode node ) {
        // The node value is the orderNumber field of the node's NodeDescription.
        return ((NodeDescription)getShape((TSExtendableGraphObject)node)).orderNumber;
    }

    /**
     * Sets the value associated with a node.
     *
     * @param node  The node to set the value for.
     * @param value The value to set with the node.
     */
    protected void setNodeValue( TSNode node, int value ) {
        ((NodeDescription)getShape((TSExtendableGraphObject)node)).orderNumber = value;
    }

    /**
     * Overrides the <code>createCache</code> method to size the map by the
     * number of nodes.
     *
     * @return A map.
     */
    @Override
    protected Map createCache() {
        if (getGraph() != null) {
            // The cache is sized to the node count up front. Without a graph, the inherited cache
            // is used.
            return new TSHashMap(getGraph().numberOfNodes());
        }

        return super.createCache();
    }

    /**
     * Returns the <code>List</code> holding the connected components.
     *
     * @return a list holding the connected components.
     */
    public List getComponents() {
        // Returns the live list, not a copy. It starts empty rather than null.
        return components;
    }

    /**
     * Gets the description of this task.
     *
     * @return the description of this task.
     */
    @Override
    protected String getDescription() {
        // A null list is reported as zero components.
        int componentSize =
                (components != null) ? components.size() : 0;
        String output = "\tcomponent list has " + componentSize +
                " components";

        return output;
    }

    /**
     * Clears this graph.
     *
     */
    @Override
    public void clear() {
        // Only the inherited state is cleared; the components list is left as it is.
        super.clear();
    }

    /**
     * A <code>List</code> to hold connected components
     */
    private TSDList components = new TSDList();
}
