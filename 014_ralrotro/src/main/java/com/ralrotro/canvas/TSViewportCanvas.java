package com.ralrotro.canvas;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.editing.TSBaseLayoutWorker;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.service.layout.client.TSLayoutProxy;

/**
 * This interface defines methods for viewport to be used as viewport or
 * which contains a viewport such as a canvas.
 */
public interface TSViewportCanvas extends TSCanvas {
    
    /**
     * Gets the width of the canvas.
     * 
     * @return The canvas width in pixels.
     */
    public int getWidth();
    
    /**
     * Gets the height of the canvas.
     * 
     * @return The canvas height in pixels.
     */
    public int getHeight();
    
    /**
     * Gets the transform of the canvas.
     * 
     * @return The canvas transform.
     */
    public TSTransform getTransform();
    
    /**
     * Gets the zoom level of the canvas. A zoom level of 1.0 is equivalent
     * to a zoom level of 100%.
     * 
     * @return  Zoom level, usually between min/max range of its transform.
     */
    public double getZoomLevel();
    
    /**
     * Sets the zoom level of the canvas. A zoom level of 1.0 is equivalent
     * to a zoom level of 100%.
     *
     * @param zoomLevel   Specified zoom level to set.
     * @param animate Whether or not the canvas needs to be zoomed with hints
     *                about animation. 
     */
    public void setZoomLevel(double zoomLevel, boolean animate);
    
    
    /**
     * Gets the world bounds of what's currently being displayed in the viewport.
     * This is in world coordinates.
     * 
     * @return TSConstRect the bounding rectangle of what's being displayed
     */
    public TSConstRect getWorldBounds();
    
    /**
     * Scrolls the viewport by the specified amount in x and y directions. If
     * animation is specified and supported, it will be on.
     * 
     * @param x The amount of scrolling in the x direction in pixels from the
     *          current position in the view.
     * @param y The amount of scrolling in the y direction in pixels from the
     *          current position in the view.
     * @param animate Whether or not the panning should be animated.
     */
    public void scrollBy(int x, int y, boolean animate);
    
    
    /**
     * Zooms the viewport.
     *
     * @param zoomAmount Amount to zoom the viewport.
     * @param  animate If animation should be used.
     */
    public void zoom(double zoomAmount, boolean animate);
    
    
    /**
     * Fits the specified rectangle into the current viewport.
     * @param rect        The rectangle that you want to be displayed in the viewport.
     * @param animate     To animate the transition.   otherwise it's immediate. 
     */
    public void fitRectInCanvas(TSConstRect rect, boolean animate);
    
    /**
     * Fit the graph in the viewport.
     * @param animate to animate. 
     */
    public void fitInCanvas(boolean animate);
    
    /**
     * Centers the rectangle within to the canvas.
     * 
     * @param rect    The world rectangle to be centered.
     * @param animate Whether or not the animation is used.
     */
    public void centerRectInCanvas(TSConstRect rect, boolean animate);
    
    /**
     * centers the point within the canvas.
     * 
     * @param point   The world point to be centered.
     * @param animate Whether or not the animation is used.
     */
    public void centerPointInCanvas(TSConstPoint point, boolean animate);
    
    
    /**
     * Centers the graph within the canvas.
     * 
     * @param animate Whether or not the animation is used.
     */
    public void centerGraph(boolean animate);

    /**
     * Gets the worker for the layout operation.
     * @param cmd layout operation command.
     * @return the worker for the layout operation.
     */
    public TSBaseLayoutWorker getLayoutWorker(TSLayoutOperationCommand cmd);
    
    /**
     * Gets the layout proxy.
     * @return the layout proxy.
     */                                            
    public TSLayoutProxy getLayoutProxy();
    
    
    /**
     * Gets the command manager.
     * @return TSCommandManager.      
     * @see com.ralrotro.interactive.command.TSCommandManager
     */
    public TSCommandManager getCommandManager();
    
    /**
     * Returns whether this canvas is the overview canvas. Overview canvas is a
     * smaller canvas that gives the user a view of the whole graph.
     *
     * @return True if this canvas is the overview.
     */
    public boolean isOverview();

    /**
     * Whether this canvas is used for web application.
     *
     * @return True if this canvas is a web-based component; false otherwise.
     */
    public boolean isWebCanvas();
    
    /**
     * Extends the invalid region to include the specified rectangle, which is in
     * world coordinate.
     *
     * @param rect The specified rectangle.
     */
    public void addInvalidRegion(TSConstRect rect);

    /**
     * Creates and returns a new instance of a hit-tester for use with this 
     * canvas.  Such hit-testers are useful in finding objects at different world
     * points.
     * 
     * @return a new hit tester.
     */
    public TSHitTestingInterface newHitTesting();
    
    /**
     * Gets the hit-tester for use with this canvas, such 
     * hit-tester are useful in finding objects at different world points.
     * 
     * @return a hit tester for finding objects within the canvas.
     */
    public TSHitTestingInterface getHitTester();
    

}
