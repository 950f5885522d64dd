// Stand-in: plain replacement for the graph library's missing XML reader base; holds only the members the existing code calls.
package com.ralrotro.util.xml;

import com.ralrotro.common.TemplateResolver;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Base of the readers that fill an object from its DOM element. Readers nest: a reader that is
 * part of another hands object IDs and templates up to its parent, so that the top-level reader
 * keeps one table of the objects read.
 */
public abstract class TSXMLReader implements Serializable {

    private TSXMLReader parent;

    private String tagName;

    public TSXMLReader getParent() {
        return parent;
    }

    public void setParent(TSXMLReader parent) {
        this.parent = parent;
    }

    /**
     * The name of the element this reader reads.
     */
    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Reads the given element into this reader's object.
     */
    public abstract void processDOMElement(Element element) throws TSObjectNotFoundException;

    /**
     * Records the object read under the given ID, through the parent reader.
     */
    public void setID(String id, Object object) {
        if (parent != null) {
            parent.setID(id, object);
        }
    }

    /**
     * The object read under the given ID, through the parent reader; null if none.
     */
    public Object getObject(String id) {
        return parent != null ? parent.getObject(id) : null;
    }

    public Element findElement(Element element, String name) {
        return TSXMLUtilities.findElement(element, name);
    }

    /**
     * The template resolver of the document being read, from the parent reader; null if none.
     */
    public TemplateResolver getTemplateReader() {
        return parent != null ? parent.getTemplateReader() : null;
    }
}
