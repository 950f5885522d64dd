package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSSingleEventData;

import java.net.URL;

/**
 * An instance of this class is used by the {@link TSEPropertyChangeEvent}.
 * The <tt>TSEPropertyChangeEvent</tt> type of event is fired when certain
 * properties of graph object are changed. These properties include those of type
 * <tt>TSProperty</tt> and Boolean properties. See {@link TSEPropertyChangeEvent}
 * for more information.
 * 
 */
public class TSEPropertyChangeEventData extends TSSingleEventData
{
    /**
     * Constructs this event data with the specified properties.
     * 
     * @param source
     *            An <tt>Object</tt> to be used as the source of this event.
     * @param oldProperty
     *            The old property setting before the change occurred.
     * @param newProperty
     *            The new property setting after the change occurred.
     */
    public TSEPropertyChangeEventData(Object source, Object oldProperty,
        Object newProperty)
    {
        // Old and new values are kept as given. The typed getters below return null for a value of
        // any other type.
        super(source, oldProperty, newProperty);
    }
    
    /**
     * Constructs this event data with a boolean flag. The old value is the
     * negation of the new one.
     * 
     * @param source
     *            The <tt>Object</tt> to be used as the source of this event.
     * @param newOn
     *            The new boolean value that was set.
     */
    public TSEPropertyChangeEventData(Object source, boolean newOn)
    {
        // Example: newOn true stores old FALSE and new TRUE. Such Boolean values are neither
        // TSProperty nor URL, so all four getters return null for this data.
        super(source, TSSystem.valueOf( ! newOn), TSSystem.valueOf(newOn));
    }

    /**
     * Returns the old property.
     * 
     * @return The old property, or <code>null</code> if the old value is not a
     *         <tt>TSProperty</tt>.
     */
    public TSProperty getOldProperty()
    {
        // instanceof is false for null, so a missing old value also returns null.
        if (oldObject instanceof TSProperty)
            return (TSProperty)oldObject;
        else
            return null;
    }

    /**
     * Returns the new property.
     * 
     * @return The new property, or <code>null</code> if the new value is not a
     *         <tt>TSProperty</tt>.
     */
    public TSProperty getNewProperty()
    {
        if (newObject instanceof TSProperty)
            return (TSProperty)newObject;
        else
            return null;
    }

    /**
     * Returns the old URL.
     * 
     * @return The old URL, or <code>null</code> if the old value is not a
     *         <tt>URL</tt>.
     */
    public URL getOldURL()
    {
        // Property data built with TSProperty values returns null here. Only URL values pass.
        if (oldObject instanceof URL)
            return (URL)oldObject;
        else
            return null;
    }

    /**
     * Returns the new URL.
     * 
     * @return The new URL, or <code>null</code> if the new value is not a
     *         <tt>URL</tt>.
     */
    public URL getNewURL()
    {
        if (newObject instanceof URL)
            return (URL)newObject;
        else
            return null;
    }

    /**
     * The version identifier for this Serializable class. No relation to
     * product version.
     */
    private static final long serialVersionUID = 1L;
}
