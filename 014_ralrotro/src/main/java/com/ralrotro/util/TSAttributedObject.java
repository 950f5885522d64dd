package com.ralrotro.util;

import java.io.Serializable;
import java.util.List;

/**
 * Interface of all objects that can have associated attributes.
 */
public interface TSAttributedObject extends Serializable, Cloneable {
    /**
     * Associates a value with an attribute name.
     *
     * @param name       The attribute name.
     * @param attr_value The attribute value.
     */
    void setAttribute(String name, Object attr_value);

    /**
     * Gets the value of the specified attribute.
     *
     * @param name The attribute name.
     * @return The <code>Object</code> representing the attribute value, or
     * <code>null</code> if value not found.
     */
    Object getAttributeValue(String name);

    /**
     * Removes the value associated with the given name.
     * Return null if no value is currently associated with
     * 'name'.
     *
     * @param name The attribute name.
     * @return The value being removed.
     */
    Object removeAttribute(String name);

    /**
     * Returns true if the specified attribute exists in this object.
     *
     * @return <code>true</code> if the attribute exists, <code>false</code>
     * otherwise.
     * @param name The name of the attribute.
     */
    boolean hasAttribute(String name);

    /**
     * Removes all attributes.
     */
    void clear();

    /**
     * Returns all associated attribute values as a List of <code>Object</code>s.
     * The order of the objects has no correlation to the names of
     * the attributes.  Use the <code>getAttributes()</code> method
     * if correlation is important.
     *
     * @return The values of the attributes.
     */
    List getAttributeValues();

    /**
     * Returns all associated attribute names as a List of <code>String</code>s.
     * The order of the string objects has no correlation to the
     * values of the attributes.  Use the <code>getAttributes()</code>
     * method if correlation is important.
     *
     * @return The names of the attributes.
     */
    List getAttributeNames();

    /**
     * Returns the number of attributes this object has.
     *
     * @return The number of attributes.
     */
    int getNumberOfAttributes();
}
