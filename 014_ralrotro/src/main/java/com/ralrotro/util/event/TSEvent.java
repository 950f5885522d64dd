package com.ralrotro.util.event;

import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;

import java.io.Serializable;

/**
 * The abstract class for event objects. <code>TSEvent </code>is a simple
 * class which does not fire any event notifications by itself. Particular
 * event types are specified by subclassing <code>TSEvent </code>.
 *
 * The <code>TSEvent </code>consists of:
 *
 * 1) data, which describes in detail the occurred change
 *
 * 2) the event type
 *
 * 3) the event context
 *
 * A single event can return the source object of the data change. A group
 * event always returns <code>null </code>for the getSource() method, even if
 * all of its sub-events were created by one object.
 *
 * A listener that wants to keep an event beyond the notification procedure
 * should store a copy of it, for example
 *
 * previous = (TSEvent) event.clone ();
 */

public abstract class TSEvent implements Serializable, Cloneable {

    /**Match event with all other events.*/
    static public final long ANY_CHANGE = -1L;

    private static final long serialVersionUID = 1L;

    private long type;

    private TSEventData data;

    private int context;

    /**
     * Package-private constructor for subclasses that set their data later.
     */
    TSEvent() {
    }

    /**
     * Constructs a new <code>TSEvent</code>.
     *
     * @param  type  the event type.
     * @param  data  the event modification data.
     */
    public TSEvent(long type, TSEventData data) {
        this.type = type;
        // Goes through setData rather than a plain assignment, so the data's owner event points
        // back at this event.
        setData(data);
    }

    /**
     * Returns the event modification data.
     *
     *
     * @return The data.
     */
    public TSEventData getData() {
        return data;
    }

    /**
     * Sets the event modification data and makes this event its owner.
     *
     *
     * @param data The new data.
     */
    void setData(TSEventData data) {
        this.data = data;
        // Null data is allowed and leaves no owner link. NullEvent is built this way.
        if (data != null) {
            data.setOwnerEvent(this);
        }
    }


    /**
     * Checks whether the event modification data is a group of multiple events.
     *
     *
     * @return True if the data contains mutiple events, false otherwise.
     */
    public boolean isGroupEvent() {
        return (data instanceof TSGroupEventData);
    }

    // Source

    /**
     * Returns the source of the <code>Event</code> data modification. The
     * method returns <code>null</code> for a group event or if the data
     * does not provide a source.
     *
     * @return  the source of the <code>Event</code> data modification.
     */
    public Object getSource() {

        // Group data is excluded first, so a group always yields null. Data that does not
        // implement TSBaseSingleEventSource also yields null.
        if (!isGroupEvent() && data instanceof TSBaseSingleEventSource) {
            return ((TSBaseSingleEventSource) data).getSource();
        }

        return null;
    }

    /**
     * Sets the context of the event.
     * @param context The context of the event.
     */
    void setContext(int context) {
        this.context = context;
    }

    /**
     * Returns the context of the event.
     * @return The context of the event.
     */
    public int getContext() {
        return context;
    }

    /**
     * Returns the type of the event.
     * @return long The type of the event.
     */
    public long getType() {
        return type;
    }

    /**
     * Sets the type of the event.
     * @param type The new type.
     */
    private void setType(long type) {
        this.type = type;
    }

    /**
     * Creates a string representation of the event. It displays the
     * context and the data of this event.
     * @return The string representation of the event.
     */
    public String toString() {
        String data_rep = (getData() != null)
                          ? getData().toString()
                          : "";
        String ret = super.toString();
        // The capacity is a first guess: header plus data plus 25 for the labels and line ends.
        // For example, a 40-char header and 100-char data give 165. The builder grows if needed.
        StringBuilder strb = new StringBuilder((ret != null) ? (ret.length()
                         + data_rep.length() + 25) : 64);

        strb.append(ret);
        strb.append(TSSystem.eol);
        strb.append("\tcontext = ");
        strb.append(getContext());
        strb.append(TSSystem.eol);
        strb.append("\tdata = ");
        strb.append(data_rep);
        strb.append(TSSystem.eol);

        return strb.toString();
    }

    /**
     * The implementation of Cloneable interface. Clones on the event object.
     * @return The clone of the event.
     */
    public Object clone() {

        try {
            // super.clone() is shallow, so the clone would still share the original's data object.
            TSEvent clone = (TSEvent) super.clone();
            if (getData() != null) {
                // setData points the cloned data's owner at the clone. The original data keeps the
                // original event as its owner.
                clone.setData((TSEventData)(getData().clone()));
            }

            // Type and context were already copied by super.clone(); these calls set the same
            // values again.
            clone.setContext(getContext());
            clone.setType(getType());

            return clone;
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so the checked exception is only converted to an
            // unchecked one here.
            throw new TSRuntimeException("Clone not supported");
        }
    }

}
