package com.ralrotro.interactive.event;

import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventNotificationDispatch;

import java.util.EventListener;

/**
 * Base event for undo/redo operations.
 */
public class TSUndoRedoEvent extends TSEvent implements TSEventNotificationDispatch
{
    // --------------------------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------------------------

    /**
     * Constructs an event with the given source, type and data.
     * @param source The source of the event.
     * @param eventType Undo/redo event type.
     * @param data Related data undo/redo event data.
     */
    public TSUndoRedoEvent(TSBaseEventManager source, long eventType, TSUndoRedoEventData data)
    {
        // The source is kept in this class's own field, and getSource returns that field.
        super(eventType, data);
        this.source = source;
    }

    // --------------------------------------------------------------------------------------------------------
    // Getters/Setters
    // --------------------------------------------------------------------------------------------------------
    /**
     * Returns the undo/redo event data.
     * @return The undo/redo event data.
     */
    public TSUndoRedoEventData getUndoRedoEventData()
    {
        // The constructor only accepts TSUndoRedoEventData, so this cast holds for data supplied
        // there.
        return (TSUndoRedoEventData) super.getData();
    }
    
    // --------------------------------------------------------------------------------------------------------
    // EventObject method
    // --------------------------------------------------------------------------------------------------------
    
    /**
     * Returns the event source.
     * @see java.util.EventObject#getSource()
     */
    @Override
    public Object getSource()
    {
        return source;
    }

    // --------------------------------------------------------------------------------------------------------
    // implement TSEventNotificationDispatch method
    // --------------------------------------------------------------------------------------------------------


    /**
     * Fires notification about the event using the given listener.
     * @see com.ralrotro.util.event.TSEventNotificationDispatch#fireNotification(java.util.EventListener)
     */
    public void fireNotification(EventListener listener)
    {
        ((TSUndoRedoEventListener) listener).onUndoRedo(this);
    }


    /**
     * Returns list of the listener types to which this class can fire
     * notifications.
     * @see com.ralrotro.util.event.TSEventNotificationDispatch#getSupportedDispatchListeners()
     */
    public Class[] getSupportedDispatchListeners()
    {
        // This is the shared static array, not a copy. Changing an element changes it for every
        // event of this class.
        return supportedListeners;
    }


    // --------------------------------------------------------------------------------------------------------
    // data
    // --------------------------------------------------------------------------------------------------------

    protected static Class[] supportedListeners = new Class[] {TSUndoRedoEventListener.class};

    /**
     * The event types below are distinct single bits (2, 4, 8, 16), so ANY_UNDOREDO = 30 matches
     * each of them under a bitwise AND.
     */
    private static final long serialVersionUID = 1L;

    // event type constants

    /**
     * Event fired before the actual undo operation has been performed.
     */
    public static final long PRE_UNDO = 0x1L << 1;

    /**
     * Event fired before the actual redo operation has been performed.
     */
    public static final long PRE_REDO = 0x1L << 2;

    /**
     * Event fired after the actual undo operation has been performed.
     */
    public static final long POST_UNDO = 0x1L << 3;

    /**
     * Event fired after the actual redo operation has been performed.
     */
    public static final long POST_REDO = 0x1L << 4;

    /**
     * This represents any of the undo/redo events.
     */
    public static final long ANY_UNDOREDO = PRE_UNDO | PRE_REDO | POST_UNDO | POST_REDO;



    /**
     * The source of the event.
     */
    protected Object source;

}
