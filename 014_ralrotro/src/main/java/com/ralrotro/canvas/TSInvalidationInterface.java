package com.ralrotro.canvas;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEObject;

import java.util.List;

/**
 * Interface for invalidation of the dirty region that need to be redraw.
 */
public interface TSInvalidationInterface {
    
    /**
     * Extends the invalid region to include the specified rect, which is in
     * world coordinate.
     *
     * @param rect   Specified rectangle.
     */
    public void addInvalidRegion(TSConstRect rect);
    
    /**
     * Extends the invalid region to include the invalid region of the specified
     * object, which is in world coordinate.
     * 
     * @param obj  Specified object.
     *
     */
    public void addInvalidRegion(TSEObject obj);

    /**
     * Extends the invalid region to include the invalid region of the specified
     * objects, which is in world coordinate.
     *
     * @param objects   Set of Specified objects (TSEObjects).
     */
    public void addInvalidRegion(List objects); 
    
    
    /**
     * Get the current invalid region for this canvas. It is a
     * TSRect in world coordinates.
     * @return TSRect
     * 
     */
    public TSRect getInvalidRegion();

}
