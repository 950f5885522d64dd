package com.ralrotro.util;

import java.io.Serializable;

/**
 * A basic name/value pair that makes up a property.
 * 
 * @tsalph
 */
public class TSProperty implements Serializable {

    /**
     * Serialization version UID.
     * 
     * @tsalph
     */
    private static final long serialVersionUID = 1743593166143208308L;

    /**
     * The name of the property.
     * 
     * @tsalph
     */
    String name;

    /**
     * The value of the property.
     * 
     * @tsalph
     */
    Object value;

    /**
     * Constructs a <code>TSProperty</code> with only a named property with no
     * value.
     * 
     * @param name
     *        The property's name.
     *
     * @tsalph
     */
    public TSProperty(String name) {
        // The value stays null, so toString prints nothing after the separator.
        this.name = name;
    }

    /**
     * Constructs a <code>TSProperty</code> with a named property with a given
     * value object.
     * 
     * @param name
     *        The name of the property.
     * @param value
     *        The object representing the property's value.
     *
     * @tsalph
     */
    public TSProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name/value pair representing the property.
     * 
     * @return The representation of the property.
     *
     * @tsalph
     */
    @Override
    public String toString() {

        // compute the buffer size for the name, separator and value
        int bufferSize = name.length() + 2;
        // A null name throws NullPointerException on the length call above. For example, name
        // "size" with value 3 gives "size: 3", with a capacity of 4 + 2 + 1 = 7.
        String valueString = (value != null ? value.toString() : "");
        bufferSize += valueString.length();

        StringBuilder sBuff = new StringBuilder(bufferSize);
        sBuff.append(name);
        sBuff.append(": ");
        sBuff.append(valueString);

        return sBuff.toString();
    }

    /**
     * Returns the name of this property.
     * 
     * @return the name of this property.
     * 
     * @tsalph
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of this property.
     * 
     * @return the value of this property.
     * 
     * @tsalph
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of this property.
     * 
     * @param value
     *        the value of this property.
     * 
     * @tsalph
     */
    public void setValue(Object value) {
        // There is no setter for the name; only the value is meant to change after construction.
        this.value = value;
    }

    /**
     * Two properties are equal if their names and values are equal.
     * 
     * @param obj
     *        The object to compare to.
     *
     * @return True if these properties are equal.
     *
     * @tsalph
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TSProperty)) {
            return false;
        }
        TSProperty other = (TSProperty) obj;
        // Compared through the getters, so a subclass overriding getName or getValue changes
        // equality. Because setValue can change the value, two properties can stop being equal.
        return TSSystem.equals(this.getName(), other.getName())
                && TSSystem.equals(this.getValue(), other.getValue());
    }

    /**
     * Returns a hash code based on the property's name.
     * 
     * @return The hash code of this property.
     *
     * @tsalph
     */
    @Override
    public int hashCode() {
        String n = this.getName();
        return (n != null ? n.hashCode() : 0);
    }
}
