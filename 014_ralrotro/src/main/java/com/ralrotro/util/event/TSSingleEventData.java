package com.ralrotro.util.event;

import com.ralrotro.util.TSSystem;

/**
 * The simple implementation of the single data event. Provides an ability to
 * store the source of the event and the old and new object of the data. The
 * old and new objects may be the same object. Both objects may be null.
 */

public abstract class TSSingleEventData extends TSEventData implements TSBaseSingleEventSource {

    /** Reference to the data owner. */
    private Object source;

    /** Old object of the data modification **/
    protected Object oldObject;

    /** New object of the data modification **/
    protected Object newObject;

    private static final long serialVersionUID = 1L;

    /**
     * The constructor to construct single event data.
     *
     * @param  source     the source of the data modification (owner).
     * @param  oldObject  the old object prior to data modification.
     * @param  newObject  the new object after data modification.
     */
    public TSSingleEventData(Object source, Object oldObject, Object newObject) {
        // No checks are made: any of the three may be null, and old and new may be the same
        // object.
        this.source = source;
        this.oldObject = oldObject;
        this.newObject = newObject;
    }

    // Source

    /**
     * Returns the source for the data modification.
     *
     * @return  the source for the data modification.
     */
    public Object getSource() {
        return source;
    }

    // Old object

    /**
     * Returns the old object of the data modification.
     *
     * @return  the old object of the data modification.
     */
    public Object getOldObject() {
        return oldObject;
    }

    // New object

    /**
     * Returns the new object of the data modification.
     *
     * @return  the new object of the data modification.
     */
    public Object getNewObject() {
        return newObject;
    }

    // Source

    /**
     * Sets the specified source for the data modification.
     * @param   source  the event source.
     */
    protected void setSource(Object source) {
        this.source = source;
    }

    // Old object

    /**
     * Sets the specified old object of the data modification.
     * @param   oldObject  the old object of the data modification.
     */
    protected void setOldObject(Object oldObject) {
        this.oldObject = oldObject;
    }

    // New object

    /**
     * Sets the specified new object of the data modification.
     * @param   newObject  the new object of the data modification.
     */
    protected void setNewObject(Object newObject) {
        this.newObject = newObject;
    }

    public String toString() {
        // TSEventData does not override toString(), so this is Object's class-name-and-hash text.
        String ret = super.toString();
        // 128 chars are reserved for the labels and values. A 50-char header gives 178, and the
        // builder grows if the values are longer.
        StringBuilder strb = new StringBuilder((ret != null) ? ret.length() + 128
                                                             : 128);

        strb.append(ret);
        strb.append(TSSystem.eol);
        strb.append("\ttype = ");
        // The owner is never null here. The implicit super() sets the null event, and
        // setOwnerEvent maps null to it. Ownerless data prints NullEvent's class with type -1.
        strb.append(TSBaseEventManager.getFullType(
                getOwnerEvent().getClass(),
                getType()));
        strb.append(TSSystem.eol);
        strb.append("\tsource = ");
        // A null source appends the text "null".
        strb.append(getSource());
        strb.append(TSSystem.eol);
        strb.append("\toldObject = ");
        strb.append(getOldObject());
        strb.append(TSSystem.eol);
        strb.append("\tnewObject = ");
        strb.append(getNewObject());

        return strb.toString();
    }

    /**
     * No try/catch is needed, because TSEventData.clone() declares no checked exception.
     */
    public Object clone() {

        // Shallow copy: source, old and new are shared with the original, and the owner stays the
        // original's until TSEvent.clone re-points it.
        TSSingleEventData cloneData = (TSSingleEventData) super.clone();

        // These setters store the same references super.clone() already copied; nothing is copied
        // deeply.
        cloneData.setSource(getSource());
        cloneData.setOldObject(getOldObject());
        cloneData.setNewObject(getNewObject());

        return cloneData;
    }

}
