package com.ralrotro.interactive.swing;

import com.ralrotro.common.ExtendedLinkedList;

import java.util.Iterator;
import java.util.List;

/**
 * The pool of Swing canvases within an application.
 * 
 *
 */
public class TSSwingCanvasPool
{

    /**
     * Add TSSwingCanvas to the pool.
     * 
     * @param canvas The TSSwingCanvas to add.
     */
    public void add(TSSwingCanvas canvas)
    {
        getCanvases().add(canvas);
    }

    /**
     * Adds a TSSwingCanvas to the pool in a specific position.
     * 
     * @param index The index at which to add the TSSwingCanvas.
     * @param canvas The TSSwingCanvas to add.
     */
    public void add(int index, TSSwingCanvas canvas)
    {
        getCanvases().add(index, canvas);
    }

    /**
     * Removes a TSSwingCanvas from the pool.
     * 
     * @param canvas The TSSwingCanvas to remove.
     */
    public void remove(TSSwingCanvas canvas)
    {
        getCanvases().remove(canvas);
    }

    /**
     * Removes all TSSwingCanvas objects from this pool
     */
    public void removeAll()
    {
        getCanvases().clear();
    }
    
    /**
     * Determines if a TSSwingCanvas object is in the canvas pool.
     * 
     * @param canvas The TSSwingCanvas object.
     * @return <code>true</code> if the canvas is in the pool; 
     * <code>false</code> otherwise.
     */
    public boolean contains(TSSwingCanvas canvas)
    {
        return getCanvases().contains(canvas);
    }

    /**
     * Get the list of all TSSwingCanvas objects in the pool.
     * 
     * @return the list of canvases.
     */
    public List getCanvases()
    {
        // Returns the internal list itself, so changes made through it alter the pool directly.
        return canvases;
    }

    /**
     * Returns the number of TSSwingCanvas objects in the pool.
     * 
     * @return The number of TSSwingCanvas objects in the pool.
     */
    public int getNumberOfCanvases()
    {
        return getCanvases().size();
    }

    /**
     * Sets the active canvas. If the given canvas is already active and the
     * <code>force</code> parameter is <code>false</code>, only the region of
     * the active canvas is invalidated. Otherwise listeners are notified of
     * the changed active canvas.
     * 
     * @param activeCanvas The canvas to set as active within this pool.
     * @param force Force the update regardless of whether the active canvas
     * has changed.
     */
    public void setActiveCanvas(TSSwingCanvas activeCanvas, boolean force)
    {
        TSSwingCanvas oldActiveCanvas = getActiveCanvas();
        // Compares by identity. A different canvas, or force, triggers the full switch; passing
        // the same canvas only invalidates it.
        if(oldActiveCanvas != activeCanvas || force)
        {
            this.activeCanvas = activeCanvas;
            if(this.activeCanvas != null)
            {
                // The whole world bounds are invalidated before listeners run and updated only
                // after they return, so the update follows their reaction.
                this.activeCanvas.addInvalidRegion(this.activeCanvas.getWorldBounds());
            }

            // Listeners are called even when the new canvas is null. When forced, they receive the
            // same canvas as both old and new.
            notifyActiveCanvasChanged(oldActiveCanvas, this.activeCanvas);
            if(this.activeCanvas != null)
            {
                this.activeCanvas.updateInvalidRegion();
            }
        } 
        else
        {
            // The region is only marked here; no listener runs and updateInvalidRegion is not
            // called.
            if(oldActiveCanvas!=null)
            {
                // invalidate the canvas that is already active
                oldActiveCanvas.addInvalidRegion(oldActiveCanvas.getWorldBounds());
            }
        }
    }

    /**
     * Sets the active canvas without forcing the update. Listeners are
     * notified of changed active canvas.
     * 
     * @param activeCanvas The canvas to set as active within this pool.
     */
    public void setActiveCanvas(TSSwingCanvas activeCanvas)
    {
        setActiveCanvas(activeCanvas, false);
    }

    /**
     * Returns the currently active canvas.
     * 
     * @return The currently active canvas.
     * @see #setActiveCanvas(TSSwingCanvas)
     */
    public TSSwingCanvas getActiveCanvas()
    {
        return activeCanvas;
    }

    /**
     * Adds a listener to listen to pool changes.
     * 
     * @param listener The listener to add.
     */
    public void addListener(TSSwingCanvasPoolListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes the pool listener from this pool's list of listeners.
     * 
     * @param listener The listener to remove.
     */
    public void removeListener(TSSwingCanvasPoolListener listener)
    {
        listeners.remove(listener);
    }
    
    /**
     * Removes all pool listeners from this pool's list of listeners.
     */
    public void removeAllListeners()
    {
        listeners.clear();
    }

    /**
     * Notify listeners that the active canvas has changed.
     * 
     * @param oldActiveCanvas The previously active canvas.
     * @param newActiveCanvas The new active canvas.
     */
    private void notifyActiveCanvasChanged(TSSwingCanvas oldActiveCanvas,
                                           TSSwingCanvas newActiveCanvas)
    {
        // Listeners are called in the order they were added.
        Iterator it = this.listeners.iterator();
        while(it.hasNext())
        {
            ((TSSwingCanvasPoolListener)it.next()).activeCanvasChanged(this,
            oldActiveCanvas, newActiveCanvas);
        }
    }

    /**
     * The list of {@link TSSwingCanvas} instances maintained by this pool. 
     */
    private List canvases =  new ExtendedLinkedList();
    
    /**
     * The currently active canvas.
     */
    private TSSwingCanvas activeCanvas;

    /**
     * The list of {@link TSSwingCanvasPoolListener} instances that will
     * be notified when active Swing canvas changes occur.
     */
    private List listeners =  new ExtendedLinkedList();
}
