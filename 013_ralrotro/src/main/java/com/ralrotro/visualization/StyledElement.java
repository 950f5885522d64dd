package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * A <code>StyledElement</code> instance holds the layout style attributes of
 * an element: its sections, a view per drawing graph, visibility, an enabled
 * flag and horizontal and vertical gaps.
 */
public class StyledElement extends LayoutParameters {

    /**
     * Default constructor
     */
    public StyledElement() {

    }

    /**
     * Gets the collection of sections.
     * 
     * @return list of sections
     */
    public List getSections() {
        return sections;
    }

    /**
     * Sets the collection of sections.
     * 
     * @param sc list of sections
     */
    public void setSections(List sc) {
        // The list is kept by reference. resetState clears it, which also empties the caller's
        // list.
        sections = sc;   
    }

    /**
     * Add a view to the given category element.
     * 
     * @param graph object view graph.
     * @param attr the element view
     */    
    public void putView(TSDGraph graph, NodeSizeAttributes attr){
        // There is one view per graph, and a later put for the same graph replaces the earlier
        // one.
        viewMap.put(graph, attr);
    }
    /**
     * Returns the view of this element.
     * 
     * @param graph tsd graph view
     * @return NodeSizeAttributes node view
     */    
    public NodeSizeAttributes getView(TSDGraph graph){
        // Returns null when no view was stored for the graph.
        return (NodeSizeAttributes)viewMap.get(graph);
    }

    /**
     * Gets a boolean flag indicating whether or not nodes that belong to this element in its entirety are visible. Default is <code>false</code>.
     * 
     * @return the visible flag
     */
    public boolean isVisible()
    {
        // Defaults to false, while enabled defaults to true.
        return visible;
    }

    /**
     * Sets the boolean flag indicating whether or not nodes that belong to this element in its entirety are visible.
     * 
     * @param val the visible flag to set
     */
    public void setVisible(boolean val)
    {
        visible = val;
    }

    /**
     * Gets a boolean flag indicating whether or not this element's style specification is to be used for the layout.
     * 
     * @return whether this category element shall be used for layout
     */
    public boolean isEnabled() {
        return enabled;   
    }

    /**
     * Sets  a boolean flag indicating whether or not this element's style specification is to be used for the layout.
     * 
     * @param val whether this category element shall be used
     */
    public void setEnabled(boolean val) {
        enabled = val;
    }

    /**
     * Gets the horizontal gap for the node objects.
     * 
     * @return gap in the x-dimension
     */
    public double getGapX() {
        // Both gaps default to 8. The setters accept any value.
        return gapX;
    }

    /**
     * Sets the horizontal gap for the node objects.
     * 
     * @param val gap in the x-dimension
     */
    public void setGapX(double val) {
        gapX = val;
    }

    /** 
     * Gets the vertical gap for the node objects.
     * 
     * @return gap in the y-dimension
     */
    public double getGapY() {
        return gapY;
    }

    /**
     * Sets the vertical gap for the node objects.
     * 
     * @param val gap in the y-dimension
     */
    public void setGapY(double val) {
        gapY = val;
    }

    /**
     * Resets the state of this object.
     */
    @Override
    protected void clearValues() throws Throwable {
        // The sections list is null until it is set. Both collections are checked before being
        // cleared.
        if (viewMap != null){
            viewMap.clear();
        }
        if (sections != null){
            sections.clear();
        }
        // This object's maps and lists are cleared before the superclass resets its own state.
        super.clearValues();
    }

    //
    // Fields
    //

    /**
     * Map of views of this element per drawing graph.
     */
    private Map viewMap = new TSHashMap();

    /**
     * The flag indicating whether or not nodes that belong to this element in its entirety are visible.
     */
    private boolean visible;

    /**
     * The flag indicating whether or not this element's style specification are to be used for the layout.
     */
    private boolean enabled = true;

    /**
     * The collection of sections.
     */
    private List sections;

    /**
     * The horizontal gap for the node objects.
     */
    private double gapX = 8;

    /**
     * The vertical gap for the node objects.
     */
    private double gapY = 8;
}
