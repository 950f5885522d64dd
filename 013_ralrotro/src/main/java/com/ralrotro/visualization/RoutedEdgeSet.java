package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * Holds a list of edges, a route cost and a flag per edge.
 */
public class RoutedEdgeSet
    extends BaseLabelView {

    /**
     * Instance constructor.
     */
    public RoutedEdgeSet() {
        super();
        init();
    }

    /**
     * Initializes member variables.
     */
    private void init() {
        edges = new TSDList();
        cost = 0;
    }
    /**
     * Creates the shape object for the given edge.
     * @param e TSEdge
     * @return EdgeWrapper
     */
    @Override
    EdgeWrapper createEdgeShape(TSEdge e) {
        // isFlagged and setFlagged cast the edge's shape to TreeEdgeObject and rely on this shape
        // type.
        return new TreeEdgeObject(e, this);
    }
    
    /**
     * Accesses whether or not an edge has been flagged.
     * @param e The TSEdge being accessed.
     * @return boolean
     */
    public boolean isFlagged(TSEdge e){
        TreeEdgeObject treeEdgeObject = (TreeEdgeObject)getShape((TSExtendableGraphObject) e);
        return treeEdgeObject.treeEdge;  
    }
    
    /**
     * Sets the specified flag of this edge.
     * @param e TSEdge
     * @param flag boolean
     */
    void setFlagged(TSEdge e, boolean flag) {
        TreeEdgeObject treeEdgeObject = (TreeEdgeObject)getShape((TSExtendableGraphObject) e);
        treeEdgeObject.treeEdge =  flag;  
    }
    
    /**
     * Returns the list of edges.
     * @return the list of edges
     */
    public List getEdges() {
        // Returns the live list, which is empty after construction.
        return edges;
    }
        
    /**
     * Gets the route cost.
     *
     * @return int
     */
    public int getCost() {
        // 0 until setCost is called.
        return cost;
    }
    
    /**
     * Sets the cost.
     * @param c int
     */
    void setCost(int c) {
        cost = c;
        return;
    }
    
    private TSDList edges;

    /**
     * The route cost.
     */
    private int cost;
    
    /**
     * Gets a string description of the object.
     * @return java.lang.String
     */
    @Override
    protected String getDescription() {
        int numEdges = 0;
        if (edges != null) {
            numEdges = edges.size();
        }
        // For 2 edges at cost 3 this gives "\tcost = 3", a line break, then "\tedge list has 2
        // edges".
        return "\tcost = " + cost + TSSystem.eol +
            "\tedge list has " + numEdges + " edges";
    }
}
