/*
 * Label view that stores a per-node order number in NodeDescription records and holds two lists,
 * one of components and one of edge components. Callers read and write a node's number through
 * getComponentIndex and setComponentIndex, and getDescription reports the sizes of both lists.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.List;

public class ComponentDecomposition extends BaseLabelView {
    
    /**
     * Every node record is a NodeDescription, and the index accessors depend on this when they
     * cast the stored shape.
     */
    @Override
    NodeRecord createNodeShape(TSNode ve) {
        return new NodeDescription(ve, this);
    }
    
    public int getComponentIndex(TSNode node) {
        // The info must have been created by createNodeShape() above, or the cast fails.
        return ((NodeDescription) getShape((TSExtendableGraphObject) node)).orderNumber;
    }
    
    void setComponentIndex(TSNode node, int i) {
        ((NodeDescription) getShape((TSExtendableGraphObject) node)).orderNumber = i;
    }
    
    public List getComponents() {
        return components;
    }
    
    public List getEdgeComponents() {
        return edgeComponents;
    }
    
    @Override
    protected String getDescription() {
        // A null list counts as zero in the report.
        int cc, ec;
        if (components != null) {
            cc = components.size();
        } else {
            cc = 0;
        }
        if (edgeComponents != null) {
            ec = edgeComponents.size();
        } else {
            ec = 0;
        }
        return "\tcomponent list has " + cc + " components" + TSSystem.eol
        + "\tedge component list has " + ec + " components";
    }
    
    private TSDList components = new TSDList();
    
    private TSDList edgeComponents = new TSDList();
}
