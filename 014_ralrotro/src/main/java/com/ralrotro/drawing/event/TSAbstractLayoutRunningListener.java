package com.ralrotro.drawing.event;

import com.ralrotro.drawing.TSDGraphManager;

/**
 * This class implements methods to update the layout running status in the
 * constructs like Graph Viewer and Graph Panel. The layout running status can
 * be set to true when any layout service is invoked. This listener can be
 * registered to a graph manager and will watch for layout events. It is the
 * responsibility of the client to update the running status in any layout
 * produces like canvas viewer and graph panels.
 * 
 * @see TSDGraphManager
 */
public abstract class TSAbstractLayoutRunningListener extends TSLayoutEventAdapter {

    // ===========================================================================
    // Members
    // ===========================================================================
    protected TSDGraphManager graphManager;

    // ===========================================================================
    // Initialization
    // ===========================================================================
    /**
     * Configured with the given graph manager whose layout running status should
     * be updated.
     */
    protected TSAbstractLayoutRunningListener(TSDGraphManager graphManager) {
        // The implicit super() registers before this field is assigned. getGraphManager() still
        // returns null at that point, so nothing is registered. Listening starts only through the
        // two-argument constructor or a later registerLayoutListener().
        this.graphManager = graphManager;
    }

    /**
     * Configured with the given graph manager and a flag notifying whether we
     * want layout events for that graph manager enabled immediately or not.
     */
    protected TSAbstractLayoutRunningListener(TSDGraphManager graphManager, boolean register) {
        // Registration is held back here because the adapter would ask for the graph manager
        // before it is stored. It is done below, once the field is set.
        super(false);

        this.graphManager = graphManager;
        if (register) {
            registerLayoutListener();
        }
    }

    // ===========================================================================
    // Accessors/Modifiers
    // ===========================================================================

    /**
     * Sets the layout running status.
     * 
     * @param running
     *            <code>true</code> to indicate that layout is running,
     *            <code>false</code> to indicate that the layout has stopped.
     */
    protected abstract void setLayoutRunning(boolean running);

    /**
     * Triggered when the layout has been applied; does not change the status.
     */
    protected void onLayoutApplied(TSLayoutEventData eventData) {
    }

    /**
     * Triggered when the layout is canceled; marks the layout as stopped.
     */
    protected void onLayoutCanceled(TSLayoutEventData eventData) {
        setLayoutRunning(false);
    }

    /**
     * Triggered when the layout has been calculated.
     */
    protected void onLayoutCalculated(TSLayoutEventData eventData) {
    }

    /**
     * Triggered before the layout is being run.
     */
    protected void onPreLayout(TSLayoutEventData eventData) {
        // Running becomes true only on PRE_LAYOUT. POST_LAYOUT, LAYOUT_CANCELED and LAYOUT_ERROR
        // each reset it to false. LAYOUT_APPLIED and LAYOUT_CALCULATED leave it unchanged.
        setLayoutRunning(true);
    }

    /**
     * Triggered when there is an error during the layout
     */
    protected void onLayoutError(TSLayoutEventData eventData) {
        setLayoutRunning(false);
    }

    /**
     * Triggered after the layout has been run.
     */
    protected void onPostLayout(TSLayoutEventData eventData) {
        setLayoutRunning(false);
    }

    /**
     * Returns the graph manager whose layout running status will be updated
     * when the layout is being run.
     */
    protected TSDGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Sets a new graph manager for layout running status update. This is the
     * responsibility of the subclasses to ensure that the update layout running
     * status methods use this graph manager rather than the old graph manager
     * delegate.
     */
    protected void setGraphManager(TSDGraphManager graphManager) {
        // Unregisters while getGraphManager() still returns the old manager. Nothing happens when
        // the old one is null or the same object. The listener is not registered with the new
        // manager here; registerLayoutListener() has to be called for that.
        if (this.graphManager != null && this.graphManager != graphManager) {
            unRegisterLayoutListener();
        }
        this.graphManager = graphManager;
    }
}
