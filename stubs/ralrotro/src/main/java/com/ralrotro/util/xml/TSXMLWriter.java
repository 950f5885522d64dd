// Stand-in: plain replacement for the graph library's missing XML writer base; holds only the members the existing code calls.
package com.ralrotro.util.xml;

import org.w3c.dom.Element;

/**
 * Base of the writers that put an object into a DOM element. Writers nest: a writer that is part
 * of another asks its parent for object IDs, so that the top-level writer keeps one table of the
 * objects written.
 */
public abstract class TSXMLWriter {

    private TSXMLWriter parent;

    private String tagName;

    public TSXMLWriter getParent() {
        return parent;
    }

    public void setParent(TSXMLWriter parent) {
        this.parent = parent;
    }

    /**
     * The name of the element this writer writes.
     */
    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Writes this writer's object into the given element.
     */
    public abstract void populateDOMElement(Element element);

    /**
     * The ID of the given object in the document written, from the parent writer; null if none.
     */
    public String getID(Object object) {
        return parent != null ? parent.getID(object) : null;
    }
}
