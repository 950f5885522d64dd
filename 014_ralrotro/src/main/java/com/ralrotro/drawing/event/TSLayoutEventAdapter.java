package com.ralrotro.drawing.event;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.util.event.TSGroupEventData;

import java.util.List;

/**
 * This class serves as an adapter whenever an application wants to execute
 * different type of logic at different points during the layout process. The
 * layout events can be listened on the basis of the different stages (before,
 * after, etc..) of layout process and any action can be taken around the
 * layout.
 * 
 * e.g.
 * update an application view or menu buttons whenever a layout is applied
 *  
 */
public abstract class TSLayoutEventAdapter implements TSLayoutEventListener {

    protected TSLayoutEventAdapter() {
        // Registration runs during this constructor, before subclass fields are assigned. A
        // subclass whose getGraphManager() reads its own field sees null and is not registered.
        // Such a subclass should pass false and register after setting the field.
        this(true);
    }

    protected TSLayoutEventAdapter(boolean registerListeners) {
        if (registerListeners)
            registerLayoutListener();
    }

    /**
     * Returns the graph manager whose layout events this adapter listens to.
     */
    protected abstract TSDGraphManager getGraphManager();

    /**
     * Provides the layout registration type.
     */
    public long getLayoutRegistrationEventType() {
        return TSLayoutEvent.ANY_LAYOUT;
    }

    public void registerLayoutListener() {
        final TSDGraphManager gm = getGraphManager();
        // Nothing is registered when the manager is null or its event manager is not a
        // TSDEventManager; no error is raised.
        if (gm != null && gm.getEventManager() instanceof TSDEventManager) {
            TSDEventManager eventManager = (TSDEventManager) gm.getEventManager();
            eventManager.addLayoutListener(gm, this, getLayoutRegistrationEventType());
        }
    }

    public void unRegisterLayoutListener() {
        final TSDGraphManager gm = getGraphManager();
        if (gm != null && gm.getEventManager() instanceof TSDEventManager) {
            TSDEventManager eventManager = (TSDEventManager) gm.getEventManager();
            // Removal uses getLayoutRegistrationEventType() again. An override must return the
            // same mask at both times, or the removal mask differs from the one registered.
            eventManager.removeLayoutListener(gm, this, getLayoutRegistrationEventType());
        }
    }

    public void onLayout(TSLayoutEvent event) {
        if (event.isGroupEvent()) {
            final TSGroupEventData groupData = (TSGroupEventData) event.getData();

            // Unchecked cast: every item must be a TSLayoutEventData, or the loop throws
            // ClassCastException.
            for (TSLayoutEventData layoutEventData : (List<TSLayoutEventData>) groupData.getDataList()) {
                onLayout(layoutEventData);
            }
        } else {
            onLayout((TSLayoutEventData) event.getData());
        }
    }

    public void onLayout(TSLayoutEventData eventData) {
        // Types are compared with ==, so data carrying a combined mask matches no branch and is
        // ignored. Progress changes arrive only when the registration mask includes
        // LAYOUT_PROGRESS_CHANGE.
        if (eventData.getType() == TSLayoutEvent.PRE_LAYOUT)
            onPreLayout(eventData);
        else if (eventData.getType() == TSLayoutEvent.LAYOUT_CALCULATED)
            onLayoutCalculated(eventData);
        else if (eventData.getType() == TSLayoutEvent.LAYOUT_PROGRESS_CHANGE)
            onLayoutProgressChange(eventData);
        else if (eventData.getType() == TSLayoutEvent.LAYOUT_APPLIED)
            onLayoutApplied(eventData);
        else if (eventData.getType() == TSLayoutEvent.LAYOUT_CANCELED)
            onLayoutCanceled(eventData);
        else if (eventData.getType() == TSLayoutEvent.LAYOUT_ERROR)
            onLayoutError(eventData);
        else if (eventData.getType() == TSLayoutEvent.POST_LAYOUT)
            onPostLayout(eventData);

    }

    protected void onLayoutApplied(TSLayoutEventData eventData) {
    }

    protected void onLayoutProgressChange(TSLayoutEventData eventData) {
    };

    protected void onLayoutCanceled(TSLayoutEventData eventData) {
    };

    protected void onLayoutCalculated(TSLayoutEventData eventData) {
    };

    protected void onPreLayout(TSLayoutEventData eventData) {
    };

    protected void onPostLayout(TSLayoutEventData eventData) {
    };

    protected void onLayoutError(TSLayoutEventData eventData) {
    };

}
