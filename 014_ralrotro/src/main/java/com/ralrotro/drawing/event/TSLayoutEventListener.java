package com.ralrotro.drawing.event;

import java.util.EventListener;

/**
 * Listens for layout events.
 * 
 */
public interface TSLayoutEventListener extends EventListener {

    /**
     * Called when a layout event is fired.
     * 
     * @param event
     *            the layout event.
     */
    void onLayout(TSLayoutEvent event);
}
