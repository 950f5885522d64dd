package com.ralrotro.visualization;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds the element a reader processes within a document.
 */
public final class ElementResolver {

    private ElementResolver() {
    }

    /**
     * Returns the given element if it has the given tag name, otherwise the first descendant
     * element with that name in document order.
     *
     * @param root The element to search from.
     * @param name The tag name.
     * @return The element found, or null if there is none.
     */
    public static Element resolve(Element root, String name) {
        if (root.getNodeName().equals(name)) {
            return root;
        }

        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element found = resolve((Element) child, name);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }
}
