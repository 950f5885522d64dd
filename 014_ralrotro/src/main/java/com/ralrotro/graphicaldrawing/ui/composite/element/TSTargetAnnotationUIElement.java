package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 * UI element that displays a text annotation in a desired location with
 * respect to the target end of the owning edge.
 */
public class TSTargetAnnotationUIElement extends TSAnnotationUIElement {
    
    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     */
    public TSTargetAnnotationUIElement() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param function The function evaluating to <tt>true</tt>/<tt>false</tt>.
     */
    public TSTargetAnnotationUIElement(String function) {
        super(function);
    }
    
    /**
     * Modifies the UI data for the element based on the current target
     * end of the edge.
     * 
     * @param data The UI data.
     * @return The modified UI data.
     */
    public TSUIData setupData(TSUIData data) {
        
        // The last point is the target end and the one before it gives the segment direction, so
        // at least two points are needed.
        TSConstPoint end = (TSConstPoint)data.getPoints().get(data.getPoints().size() - 1);
        TSConstPoint previousToEnd = (TSConstPoint)data.getPoints().get(data.getPoints().size() - 2);
        return setupData(data, end.getX(), end.getY(), previousToEnd.getX(), previousToEnd.getY());
    }
    
}
