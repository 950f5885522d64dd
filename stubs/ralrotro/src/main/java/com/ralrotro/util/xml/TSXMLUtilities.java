// Stand-in: plain replacement for the graph library's missing XML utilities; holds only the members the existing code calls.
package com.ralrotro.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers over the JDK DOM: creating and finding child elements and reading and writing
 * attributes. A value of an element is kept in its "value" attribute.
 */
public class TSXMLUtilities {

    /**
     * Creates an element with the given name and appends it to the parent.
     */
    public static Element createElement(String name, Element parent) {
        Element element = parent.getOwnerDocument().createElement(name);
        parent.appendChild(element);
        return element;
    }

    /**
     * The first child element of the given element with the given name, or null.
     */
    public static Element findElement(Element element, String name) {
        if (element == null) {
            return null;
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * All child elements of the given element with the given name, in document order.
     */
    public static List getChildrenByName(String name, Element element) {
        List children = new ArrayList();
        if (element != null) {
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element && node.getNodeName().equals(name)) {
                    children.add(node);
                }
            }
        }
        return children;
    }

    /**
     * The attribute's text, or null when the attribute is missing or empty.
     */
    public static String parseStringAttribute(String name, Element element) {
        String value = element.getAttribute(name);
        return value == null || value.length() == 0 ? null : value;
    }

    public static boolean parseBooleanAttribute(String name, Element element) {
        return Boolean.valueOf(parseStringAttribute(name, element)).booleanValue();
    }

    /**
     * The attribute as an int; 0 when it is missing.
     */
    public static int parseIntAttribute(String name, Element element) {
        String value = parseStringAttribute(name, element);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * The attribute as a double; 0 when it is missing.
     */
    public static double parseDoubleAttribute(String name, Element element) {
        String value = parseStringAttribute(name, element);
        return value == null ? 0.0 : Double.parseDouble(value.trim());
    }

    public static String parseStringValue(Element element) {
        return parseStringAttribute("value", element);
    }

    public static boolean parseBooleanValue(Element element) {
        return parseBooleanAttribute("value", element);
    }

    public static int parseIntValue(Element element) {
        return parseIntAttribute("value", element);
    }

    public static double parseDoubleValue(Element element) {
        return parseDoubleAttribute("value", element);
    }

    public static void writeStringAttribute(String name, String value, Element element) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    public static void writeIntAttribute(String name, int value, Element element) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void writeDoubleAttribute(String name, double value, Element element) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * Writes the value of an element into its "value" attribute.
     */
    public static void writeValue(String value, Element element) {
        writeStringAttribute("value", value, element);
    }
}
