package com.ralrotro.licensing.util;

import java.io.Serializable;

/**
 * Base of the licensing IDs (license, feature, feature set, host, user, session, instance).
 * An ID is its string value: two IDs are equal when their values are equal, whatever their
 * kind, so a feature set ID matches a feature ID of the same name.
 */
public abstract class TSStringID implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The value of this ID.
     */
    private String value;

    /**
     * Creates an ID with the given value.
     *
     * @param value The value of the ID.
     */
    public TSStringID(String value) {
        this.value = value;
    }

    /**
     * Returns the value of this ID.
     *
     * @return The value.
     */
    public String getValue() {
        return value;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TSStringID)) {
            return false;
        }
        String other = ((TSStringID) o).value;
        return (value == null) ? (other == null) : value.equals(other);
    }

    public int hashCode() {
        return (value == null) ? 0 : value.hashCode();
    }

    public String toString() {
        return value;
    }
}
