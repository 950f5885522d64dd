package com.ralrotro.util;

import java.io.Serializable;

/**
 * The root of all other domain objects. Provides only
 * the <code>copy(Object)</code>, <code>clone()</code> methods, and
 * <code>toString()</code> method overrides.
 *
 * @tsalph
 */
public abstract class TSObject
        implements Serializable, Cloneable {

    private static final long serialVersionUID = 1;

    /**
     * Method for returning the attribute string for use by the
     * <code>toString()</code> method.
     *
     * @return A string that describes this <code>TSObject</code>'s attributes.
     *
     * @tsalph
     */
    protected abstract String getAttributeString();

    /**
     * Method for use by the <code>clone()</code> method in all sub classes.
     *
     * @return A shallow clone of this <code>TSObject</code>.
     *
     * @tsalph
     */
    @Override
    public Object clone() {
        try {
            // TSObject implements Cloneable, so this call does not throw for any subclass. The
            // catch exists only for the checked signature. Fields are shared, not cloned.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Method for copying this <code>TSObject</code> into another
     * one. Only uses a shallow copy.
     *
     * @param genericObject The <code>TSObject</code> to copy into.
     *
     * @tsalph
     */
    public void copy(Object genericObject) {
        // Delegates with isDeep false, so subclasses need only override the two-argument form.
        copy(genericObject, false);
    }

    /**
     * Method for copying this <code>TSObject</code> into another
     * one. Does nothing by default; sub classes override it.
     *
     * @param genericObject The <code>TSObject</code> to copy into.
     * @param isDeep Whether the copy should be a deep copy.
     *
     * @tsalph
     */
    public void copy(Object genericObject, boolean isDeep) {

    }

    /**
     * Method for describing this <code>TSObject</code>.
     *
     * @return A string that describes this <code>TSObject</code>.
     *
     * @tsalph
     */
    @Override
    public String toString() {
        // get the class name and the attribute string
        String classname = this.getClass().getName();
        // Subclasses must not return null here, because the length call below would throw
        // NullPointerException.
        String attrString = this.getAttributeString();

        // allocate one String buffer of just the right size for the strings
        StringBuilder sBuffer = new StringBuilder(
                classname.length()
                + attrString.length()
                + TSSystem.eol.length() * 2);

        // append the strings
        sBuffer.append(classname);
        // The result reads: class name, eol, "{", eol, attributes, eol, "}". The capacity above
        // counts two eol strings and no braces, so the builder may grow once; the text is the same
        // either way.
        sBuffer.append(TSSystem.eol);
        sBuffer.append('{');
        sBuffer.append(TSSystem.eol);
        sBuffer.append(attrString);
        sBuffer.append(TSSystem.eol);
        sBuffer.append('}');
        return sBuffer.toString();
    }
}
