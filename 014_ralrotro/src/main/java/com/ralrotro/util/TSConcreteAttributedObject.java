package com.ralrotro.util;

import com.ralrotro.common.CollectionUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The default implementation of an object that can have associated attributes.
 */
public class TSConcreteAttributedObject extends TSObject implements TSAttributedObject {
    /**
     * Associates a value with an attribute name.
     *
     * @param name       The attribute name.
     * @param attr_value The attribute value.
     */
    public void setAttribute(String name, Object attr_value) {
        TSOrderedHashtable table = getAttributeTable();
        // Names are passed through TSStringFactory before they are stored, so the table keys are
        // the factory's strings and not the caller's instances.
        table.put(TSStringFactory.getInstance().get(name), attr_value);
    }

    /**
     * Copies all the attributes of the passed attributed object into this one,
     * over-writing any existing conflicting entries.
     * If passed object is null or has no attributes, there is no change.
     *
     * @param source The source object.
     */
    public void applyAttributes(TSAttributedObject source) {
        if (source != null) {
            Map table = getAttributeTable();
            TSStringFactory factory = TSStringFactory.getInstance();
            List keys = source.getAttributeNames();
            // For this class, getAttributeNames returns null when the source has no attributes, so
            // an empty source changes nothing.
            if (keys != null) {
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String internedKey = factory.get(key);
                    // Existing entries with the same name are overwritten by the source values.
                    table.put(internedKey, source.getAttributeValue(key));
                }
            }
        }
    }

    /**
     * Gets the value of the specified attribute.
     *
     * @param name The attribute name.
     * @return The <code>Object</code> representing the attribute value, or
     * <code>null</code> if value not found.
     */
    public Object getAttributeValue(String name) {
        // Even a read creates the attribute table on first use.
        TSOrderedHashtable table = getAttributeTable();
        return table.get(name);
    }

    /**
     * Removes the value associated with the given name.
     * Return null if no value is currently associated with
     * 'name'.
     *
     * @param name The attribute name.
     * @return The value being removed.
     */
    public Object removeAttribute(String name) {
        TSOrderedHashtable table = getAttributeTable();
        return table.remove(name);
    }

    /**
     * Returns true if the specified attribute exists in this object.
     *
     * @return <code>true</code> if the attribute exists, <code>false</code>
     * otherwise.
     * @param name The name of the attribute.
     */
    public boolean hasAttribute(String name) {
        TSOrderedHashtable table = getAttributeTable();
        return table.containsKey(name);
    }

    /**
     * Removes all attributes.
     */
    public void clear() {
        TSOrderedHashtable table = getAttributeTable();
        table.clear();
    }


    /**
     * Returns all associated attribute values as a List of <code>Object</code>s.
     * Use the <code>getAttributes()</code> method if correlation with the
     * names is important.
     *
     * @return The values of the attributes.
     */
    @SuppressWarnings("unchecked")
    public List getAttributeValues() {
        List output;

        // This returns null rather than an empty list when there are no attributes, and does not
        // create the table.
        if (attributeTable != null && !attributeTable.isEmpty()) {
            output = CollectionUtilities.unmodifiableList2(new TSArrayList(attributeTable.values()));
        } else {
            output = null;
        }

        return output;
    }


    /**
     * Returns all the <code>java.util.Map.Entry</code> objects that describe
     * each of the attribute name/value pairs.
     *
     * @return The names and values of the attributes.
     */
    public List getAttributes() {
        List output;
        if (attributeTable != null && !attributeTable.isEmpty()) {
            // The Map.Entry objects are copied into a new list. The entries themselves come from
            // the attribute table.
            output = new TSArrayList(attributeTable.entrySet());
        } else {
            output = null;
        }
        return output;
    }


    /**
     * Returns all associated attribute names as a List of <code>String</code>s.
     * Use the <code>getAttributes()</code> method if correlation with the
     * values is important.
     *
     * @return The names of the attributes.
     */
    public List getAttributeNames() {
        List output;

        if (attributeTable != null && !attributeTable.isEmpty()) {
            // The names are copied from the table's key list, so later changes to the attributes
            // do not affect the returned list.
            output = new TSArrayList(attributeTable.getKeyList());
        } else {
            output = null;
        }

        return output;
    }

    /**
     * Returns the number of attributes this object has.
     *
     * @return The number of attributes.
     */
    public int getNumberOfAttributes() {
        return attributeTable != null ? attributeTable.size() : 0;
    }

    /**
     * Generates the string representation of this object.
     *
     * <p>The method iterates through all attributes owned by this
     * instance and outputs each name and value.
     * </p>
     *
     * @return The string representation of this object.
     */
    protected String getAttributeString() {
        StringBuffer output = new StringBuffer(128);

        // This creates the attribute table if it is missing, so calling toString allocates one.
        Set set = getAttributeTable().keySet();

        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            String attrName = iterator.next().toString();

            output.append("\tdescription = [");
            output.append(attrName);
            output.append(',');
            output.append(getAttributeValue(attrName));
            output.append(']');
            output.append(TSSystem.eol);
        }

        return output.toString();
    }

    public String toString() {
        String className = getClass().getName();
        String attributeString = getAttributeString();

        // The capacity is sized for the class name, the attribute text and two line ends. The
        // other three line ends and braces only grow the buffer slightly.
        StringBuilder buff = new StringBuilder(className.length()
                + attributeString.length()
                + (2 * TSSystem.eol.length()));

        // Build the string.
        buff.append(className);
        buff.append(TSSystem.eol);
        buff.append('{');
        buff.append(TSSystem.eol);
        buff.append(attributeString);
        buff.append(TSSystem.eol);
        buff.append('}');

        return buff.toString();
    }

    /**
     * Constructs the attribute hash table as needed.
     *
     * @return The attribute hashtable.
     */
    @SuppressWarnings("unchecked")
    private TSOrderedHashtable getAttributeTable() {
        if (attributeTable == null) {
            // The table is created lazily, so objects that never get an attribute hold no table.
            attributeTable = newHashtable();
        }

        return attributeTable;
    }

    protected TSOrderedHashtable newHashtable() {
        return new TSOrderedHashtable();
    }

    protected TSOrderedHashtable newHashtable(TSOrderedHashtable other) {
        return new TSOrderedHashtable(other);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Clonable support

    /**
     * Creates a clone of this object.
     *
     * @return The clone of this object.
     */
    public Object clone() {
        TSConcreteAttributedObject clone = null;

        // super.clone leaves the clone pointing at this object's table. A separate copy is made
        // below so that changes to one object do not show in the other.
        clone = (TSConcreteAttributedObject) super.clone();

        // copy the attributes
        if (attributeTable != null) {
            clone.attributeTable = newHashtable(attributeTable);
        }

        return clone;
    }

    /**
     * Copies from a given original Java object if
     * it is an instance of this <code>TSConcreteAttributedObject</code> class.
     *
     * @param original An original object.
     * @param isShallow <code>true</code> if it is shallow copy; <code>false</code> if
     * it is deep copy.
     */
    public void copy(Object original,
                     boolean isShallow) {
        super.copy(original, isShallow);

        // A shallow copy leaves the attributes as super.copy set them. A deep copy returns without
        // change when original is null, is not a TSConcreteAttributedObject, or this is not an
        // instance of original's class.
        if (!isShallow) {
            if (original == null
                    || !(original instanceof TSConcreteAttributedObject)
                    || !original.getClass().isInstance(this)) {
                return;
            }

            TSConcreteAttributedObject orig = (TSConcreteAttributedObject) original;

            if (attributeTable != null) {
                attributeTable = null;
            }

            if (orig.attributeTable != null) {
                attributeTable = new TSOrderedHashtable(orig.attributeTable);
            }
        }
    }


    // Classes variables
    private static final long serialVersionUID13 = 3351446081498486879L;
    private TSOrderedHashtable attributeTable;
}
