package com.ralrotro.util.event;

import java.io.Serializable;

/**
 * The data of an event. The <code>TSEventData </code>always belongs to an
 * event, which it describes. Thus, any <code>TSEventData </code>
 * instance can access its owner event.
 */

public abstract class TSEventData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**A null event.*/
    private static TSEvent nullEvent = new NullEvent();


    /**
     * A null event.
     */
    private static class NullEvent extends TSEvent {

        private static final long serialVersionUID = 1L;
        public NullEvent() {
            // With type ANY_CHANGE and no data, ownerless data reports type -1 and context 0
            // instead of failing.
            super(TSEvent.ANY_CHANGE, null);
        }
    }

    /**
     * Stores the owner event of the data.
     */
    private TSEvent ownerEvent;

    /**
     * Constructs an event data with a null event.
     */
    protected TSEventData() {
        // The default owner is the shared null event, so getType() and getContext() have an event
        // to ask.
        this(nullEvent);
    }

    /**
     * Constructs an event data with an event.
     */
    protected TSEventData(TSEvent event) {
        // The argument is stored as given. Unlike setOwnerEvent, null is not replaced here.
        ownerEvent = event;
    }

    /**
     * Sets the owner event of the data.
     *
     * @param ownerEvent The owner event. If null, the null event is used.
     */
    void setOwnerEvent(TSEvent ownerEvent) {
        // Null is mapped to the shared null event, so ownerEvent stays non-null after this call.
        if (ownerEvent != null) {
            this.ownerEvent = ownerEvent;
        } else {
            this.ownerEvent = nullEvent;
        }
    }

    /**
     * Returns the owner event of the data.
     * @return The owner event. If no owner event is set the null event is returned.
     */
    public TSEvent getOwnerEvent() {
        return this.ownerEvent;
    }

    /**
     * Returns the type of the owner event.
     * @return The type of the owner event.
     */
    public long getType() {
        return this.ownerEvent.getType();
    }

    /**
     * Returns the context of the owner event.
     * @return The context of the owner event.
     */
    public int getContext() {
        return this.ownerEvent.getContext();
    }

    /**
     * The implementation of the <code>Cloneable</code> interface. Creates
     * a clone of the data event.
     * @return The clone of the data event.
     */
    public Object clone() {

        try {
            // Shallow copy: the clone keeps the same owner event until a caller resets it, as
            // TSEvent.clone does through setData.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not expected to happen, because this class implements Cloneable.
            throw new InternalError(e.getMessage());
        }

    }

}
