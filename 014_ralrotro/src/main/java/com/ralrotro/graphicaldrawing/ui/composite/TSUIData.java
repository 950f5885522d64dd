package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSAttributedObject;

import java.util.List;

/**
 * Wraps common data that is required by most {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement}'s
 * to perform their actions (transform, draw, etc..).
 */
public class TSUIData {

    
    /**
     * Default constructor.
     */
    public TSUIData() {
    }
    
    
    /**
     * Constructor with the owner object.
     * 
     * @param owner  Owner of the UI.
     */
    public TSUIData(TSAttributedObject owner) {
        // Only the owner is set; bounds, nested graph bounds and points stay null until assigned.
        setOwner(owner);
    }
    
    
    /**
     * Gets the bounds of the UI object.  These bounds are used to
     * position and/or transform elements and sub-elements.
     * 
     * @return  The bounds of the UI object.
     */
    public TSConstRect getBounds() {
        // Returns null if no bounds have been set.
        return bounds;
    }

    
    /**
     * Sets the bounds of the UI object.  These bounds are used to
     * position and/or transform elements and sub-elements.
     * 
     * @param bounds  The bounds of the UI object.
     */
    public void setBounds(TSConstRect bounds) {
        this.bounds = bounds;
    }


    /**
     * Gets the nested graph bounds for transform construction.
     *
     * @return The bounds of the nested graph of the UI object.
     */
    public TSConstRect getNestedGraphBounds() {
        // Returns null if no nested graph bounds have been set.
        return nestedGraphBounds;
    }


    /**
     * Sets the nested graph bounds for transform construction.
     *
     * @param nestedGraphBounds The bounds of the nested graph of the UI object.
     */
    public void setNestedGraphBounds(TSConstRect nestedGraphBounds) {
        this.nestedGraphBounds = nestedGraphBounds;
    }


    /**
     * Gets the owner object of the UI.  This is the object whose
     * UI is being represented by this data.
     * 
     * @return  The owner object of the UI.
     */
    public TSAttributedObject getOwner() {
        return owner;
    }

    
    /**
     * Sets the owner object of the UI.  This is the object whose
     * UI is being represented by this data.
     * 
     * @param owner  The owner object of the UI.
     */
    public void setOwner(TSAttributedObject owner) {
        this.owner = owner;
    }


    /**
     * Gets the list of points the enclose a particular UI.
     * This is required for edge or multi-shape rendered UI's
     * to engange in specialized rendering techniques.
     * 
     * @return  The list of points that enclose the UI.
     */
    public List getPoints() {
        // Returns null if no points have been set.
        return points;
    }


    /**
     * Sets the list of points the enclose a particular UI.
     * This is required for edge or multi-shape rendered UI's
     * to engange in specialized rendering techniques.
     * 
     * @param points
     */
    public void setPoints(List points) {
        // The list reference is stored as given, so later changes by the caller are seen here.
        this.points = points;
    }

    /**
     * Convenience wrapper for setBounds(TSConstRect).
     * Sets the bounds to the given values by 
     * wrapping them in a TSConstRect.
     *
     * @param left Left of the bounds.
     * @param top Top of the bounds.
     * @param right Right of the bounds.
     * @param bottom Bottom of the bounds.
     */
    public void setBounds(double left, double top, double right, double bottom) {
        // The four values are passed in left, top, right, bottom order, and a new TSConstRect
        // replaces any previous bounds.
        setBounds(new TSConstRect(left, top, right, bottom));
    }
    


    //
    // Instance Member Variables
    //
    
    /**
     * The bounds of the UI object.  These bounds are used to
     * position and/or transform elements and sub-elements.
     */
    private TSConstRect bounds;


    /**
     * The bounds of the nested graph of the UI object.  These bounds are used to
     * construct appropriate transform of the nested graph.
     */
    private TSConstRect nestedGraphBounds;


    /**
     * The owner object of the UI.  This is the object whose
     * UI is being represented by this data.
     */
    private TSAttributedObject owner;

    /**
     * The route points that enclose the UI.
     */
    private List points;
}
