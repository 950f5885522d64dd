package com.ralrotro.visualization;

import org.w3c.dom.Element;

/**
 * Base class of the handlers that write part of a license into a DOM tree. A handler is given
 * the element under which it writes; by default it appends an empty element named by its tag
 * name. Subclasses override {@link #handle(Element)} or {@link #processXml(Element)} to write
 * their content.
 */
public abstract class XmlElementHandler extends ConfigNode {

    /**
     * The name of the element this handler writes.
     */
    private String tagName;

    /**
     * Writes this handler's content under the given element.
     *
     * @param parent The element to write under.
     */
    public void handle(Element parent) {
        processXml(parent);
    }

    /**
     * Appends an empty element named by the tag name to the given element.
     *
     * @param parent The element to write under.
     */
    @Override
    public void processXml(Element parent) {
        XmlUtils.appendElement(getTagName(), parent);
    }

    /**
     * Returns the name of the element this handler writes.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Sets the name of the element this handler writes.
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Sets the license writer this handler writes for; it becomes the handler's parent node.
     */
    public void setParentWriter(LicenseWriter parentWriter) {
        setParent(parentWriter);
    }
}
