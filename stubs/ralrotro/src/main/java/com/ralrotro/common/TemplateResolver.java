// Stand-in: plain replacement for the graph library's missing template resolver; holds only the members the existing code calls.
package com.ralrotro.common;

import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Resolves the templates of a document: the <code>templates</code> element under the document
 * root holds <code>template</code> elements (each an {@link ElementTable} with an id and an
 * optional parent template); an element names its template by its <code>template</code>
 * attribute.
 */
public class TemplateResolver {

    public TemplateResolver(Element documentRoot) {
        Element templates = TSXMLUtilities.findElement(documentRoot, TemplateTags.TEMPLATES_TAG);
        Iterator iter = TSXMLUtilities.getChildrenByName(TemplateTags.TEMPLATE_TAG, templates).iterator();
        while (iter.hasNext()) {
            ElementTable table = ElementTable.fromElement((Element) iter.next());
            tables.put(table.getId(), table);
        }
    }

    /**
     * The child with the given name in the template of the given element, looked up through the
     * template's parents; null if the element names no template or none holds the child.
     */
    public Element resolveTemplate(Element element, String childName) {
        String id = TSXMLUtilities.parseStringAttribute(TemplateAttributes.TEMPLATE_ELEMENT, element);
        ElementTable table = id != null ? (ElementTable) tables.get(id) : null;
        while (table != null) {
            Element child = table.getElement(childName);
            if (child != null) {
                return child;
            }
            String parent = table.getParent();
            table = parent != null && parent.length() > 0 ? (ElementTable) tables.get(parent) : null;
        }
        return null;
    }

    private Map tables = new HashMap();
}
