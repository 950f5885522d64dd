package com.ralrotro.util.event;

import com.ralrotro.util.TSProperty;

/**
 * The data item of a preference change event.
 */

public class TSPreferenceChangeEventData extends TSSingleEventData {


    private static final long serialVersionUID = -1422869319226624410L;


    /**
     * Constructs the preference change event for specified source and
     * old and new feature objects. The feature object is expected to have a name
     * and a value.
     *
     * @param  source  the event source.
     * @param  oldObject  old feature object
     * @param  newObject  new feature object
     */
    public TSPreferenceChangeEventData(
        Object source,
        Object oldObject,
        Object newObject) {

        // Any objects are accepted. Only TSProperty values yield the key and value accessors
        // below.
        super(source, oldObject, newObject);

    }

    /**
     * Returns an old feature object.
     *
     * @return  old feature object, or null if it is not a property.
     */
    public TSProperty getOldPreference() {

        // Null is returned both for a null old object and for one that is not a TSProperty.
        if (oldObject instanceof TSProperty)
            return (TSProperty)oldObject;
        else
            return null;

    }

    /**
     * Returns a new feature object.
     *
     * @return  new feature object, or null if it is not a property.
     */
    public TSProperty getNewPreference() {

        if (newObject instanceof TSProperty)
            return (TSProperty)newObject;
        else
            return null;

    }

    /**
     * Returns the name of the old feature object.
     *
     * @return  old key.
     */
    public Object getOldKey() {

        // Null when the old object is not a TSProperty. Otherwise this is the property's name.
        TSProperty pref = getOldPreference();

        if (pref != null)
            return pref.getName();

        return null;

    }

    /**
     * Returns the name of the new feature object.
     *
     * @return  new key.
     */
    public Object getNewKey() {

        TSProperty pref = getNewPreference();

        if (pref != null)
            return pref.getName();

        return null;

    }

    /**
     * Returns an old value of feature object.
     *
     * @return  old value.
     */
    public Object getOldValue() {
        // Null can mean no property or a property whose value is null; callers cannot tell them
        // apart.
        TSProperty pref = getOldPreference();

        if (pref != null)
           return pref.getValue();

        return null;
    }

    /**
     * Returns a new value of feature object.
     *
     * @return  new value.
     */
    public Object getNewValue() {

        // Same rule as getOldValue: null for a non-property or for a null property value.
        TSProperty pref = getNewPreference();

        if (pref != null)
           return pref.getValue();

        return null;
    }

}
