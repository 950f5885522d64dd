package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;

import java.io.Serializable;

/**
 * Builds graph objects with customized properties and user-defined attributes.
 */
public class TSObjectBuilder implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The name defaults to empty rather than null, so applying always overwrites the object's name
     * unless the name was set to null.
     */
    private String name = "";
    /**
     * This is created lazily by getAttributedObject and can be null until first accessed.
     */
    private TSAttributedObject attributedObject;


    /**
     * Instantiates a new object builder.
     */
    public TSObjectBuilder() {
    }


    /**
     * Sets the properties and attributes for all graph objects to which this builder can be applied.
     *
     * @param object  the graph object
     */
    protected void applyPropertiesAndAttributes(TSGraphObject object) {

        if (object != null) {
            String tag = getName();
            if (tag != null) {
                object.setName(tag);
            }
            // This passes the attributed object created on first use when none was set, so
            // attributes are applied even on a fresh builder.
            object.applyAttributes(getAttributedObject());
        }
    }


    /**
     * Sets the name of the graph object that is built by this builder.
     *
     * @param tag  text used to identify graph objects
     */
    public void setTag(String tag) {
        // The tag is only another name for the name property. Both accessors read and write the
        // same field.
        setName(tag);
    }


    /**
     * Sets the name of the graph object that is built by this builder.
     *
     * @param name  text used to identify graph objects
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Gets the name of the graph object that is built by this graph builder.
     *
     * @return text used to identify graph objects
     */
    public String getTag() {
        return getName();
    }


    /**
     * Gets the name of the graph object that is built by this builder.
     *
     * @return text used to identify graph objects
     */
    public String getName() {
        return name;
    }


    /**
     * Sets the default for all user-defined property attributes of the graph
     * objects built by this builder.
     *
     * @param attributedObject  the attributed object to assign to the builder
     */
    public void setAttributedObject(TSAttributedObject attributedObject) {
        this.attributedObject = attributedObject;
    }


    /**
     * Gets the default for all user-defined property attributes of the graph objects
     * built by this builder.
     *
     * @return the attributed object
     */
    public TSAttributedObject getAttributedObject() {
        // Setting null through setAttributedObject makes the next access create a fresh, empty
        // object from createAttributedObject, which subclasses may override.
        if (attributedObject == null) {
            this.attributedObject = createAttributedObject();
        }
        return attributedObject;
    }


    /**
     *  Factory method that creates the default attributed object for this builder.  The default is an
     * instance of TSConcreteAttributedObject.
     *
     * @return the attributed object that is assigned by default to this builder
     */
    protected TSAttributedObject createAttributedObject() {
        return new TSConcreteAttributedObject();
    }


    /**
     * Creates and adds a new attribute by name to the attributed object assigned to this builder.
     *
     * @param name  the name of the user-defined attribute
     * @param value  user-defined attribute assigned by key
     */
    public void setAttribute(String name, Object value) {
        getAttributedObject().setAttribute(name, value);
    }


    /**
     * Gets the value of an attribute given its name.
     *
     * @param name  the name of the user defined attribute
     * @return the value of the user defined attribute
     */
    public Object getAttributeValue(String name) {
        return getAttributedObject().getAttributeValue(name);
    }


    /**
     * Removes the attribute by name from the attributed object assigned to this builder.
     *
     * @param name  the name of the user defined attribute
     * @return the value of the removed user defined attribute
     */
    public Object removeAttribute(String name) {
        return getAttributedObject().removeAttribute(name);
    }


    /**
     * Gets whether the attributed object assigned to this builder contains a definition
     * for an attribute that specifies the given access key.
     *
     * @param name  the name of the user defined attribute
     * @return <b>true</b> if the attributed object has an attribute with the
     * given key, <b>false</b> otherwise
     */
    public boolean hasAttribute(String name) {
        return getAttributedObject().hasAttribute(name);
    }


    /**
     * Removes all attributes from the attributed object assigned to this builder.
     */
    public void clearAttributes() {
        getAttributedObject().clear();
    }


    /**
     * Creates a new TSObjectBuilder with the same properties and attribute object as this one.  The TSAttributedObject
     * assigned to this builder can also be cloned; if attributedObject is an instance of TSConcreteAttributedObject,
     * the new builder is assigned a clone of that object.  If the attributedObject is not an instance of TSConcreteAttributedObject,
     * the new builder is assigned a null attribute object. For other types of attributed objects, override the <code>clone</code>
     * method of the appropriate <code>builder</code> class to clone the attributed object assigned to clones of the builder.
     *
     * @return a new TSObjectBuilder with the same properties and attribute object as this object.
     */

    public Object clone() {
        try {
            // The class implements Cloneable, so Object.clone makes a shallow field copy and does
            // not throw here.
            TSObjectBuilder clone = (TSObjectBuilder) super.clone();
            clone.setName(getName());
            // Only the concrete type is cloned. For any other type, and when none was created yet,
            // the clone gets null, which its getAttributedObject later replaces with a new empty
            // object.
            if (attributedObject instanceof TSConcreteAttributedObject) {
                clone.setAttributedObject((TSAttributedObject) ((TSConcreteAttributedObject) attributedObject).clone());
            } else {
                clone.setAttributedObject(null);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // This is reachable only if Cloneable were dropped. The error is wrapped because
            // clone() declares no checked exception.
            throw new InternalError(e.getMessage());
        }
    }

}
