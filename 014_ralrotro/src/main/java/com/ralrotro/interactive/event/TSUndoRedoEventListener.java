package com.ralrotro.interactive.event;

import java.util.EventListener;

/**
 * Undo/Redo event listener.  Can be notified before or after an undo or a redo operation.
 */
public interface TSUndoRedoEventListener extends EventListener
{

    /**
     * Undo/redo operation notification.
     * @param event The associated undo/redo event.
     */
    void onUndoRedo(TSUndoRedoEvent event);

}
