/*
 * Static DOM helpers for building and reading XML. They append elements and CDATA, write typed
 * attributes as strings, read them back with defaults instead of exceptions, and locate direct
 * children or a slash-separated path. The value helpers treat an attribute named value as the
 * element's own value.
 */
package com.ralrotro.visualization;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

    public static Element appendElement(String name, Element parent) {
        // The new node is created by the parent's owner document because DOM only lets a node be
        // appended within the document that created it.
        Document document = parent.getOwnerDocument();
        Element e = document.createElement(name);
        parent.appendChild(e);
        return e;
    }

    public static CDATASection appendCDataSection(String data, Element parent) {
        Document document = parent.getOwnerDocument();
        CDATASection section = document.createCDATASection(data);
        parent.appendChild(section);
        return section;
    }

    /**
     * Each typed setter stores String.valueOf of the value, so the matching getter can parse it
     * back.
     */
    public static void setLongAttribute(String name, long value, Element node) {
        setAttribute(name, String.valueOf(value), node);
    }

    public static void setIntAttribute(String name, int value, Element node) {
        setAttribute(name, String.valueOf(value), node);
    }

    public static void setDoubleAttribute(String name, double value, Element node) {
        setAttribute(name, String.valueOf(value), node);
    }

    public static void setAttribute(String name, String value, Element node) {
        node.setAttribute(name, value);
    }

    public static void setBooleanAttribute(String name, boolean value, Element node) {
        setAttribute(name, String.valueOf(value), node);
    }

    public static void setValue(String value, Element parent){
        setAttribute("value", value, parent);
    }

    public static double getDoubleAttribute(String name, Element parent) {
        double ret = 0d;
        try{
            // A missing or unparsable value prints a warning to standard output and yields 0.0;
            // the int and long readers do the same with 0.
            ret = Double.parseDouble(parent.getAttribute(name));
        }
        catch(Exception e) {
            System.out.println("Warning: the value of " +
                    name + " attribute in the " + parent.getTagName() + " element is invalid, reading as 0.0");
        }
        return ret;
    }

    public static int getIntAttribute(String name, Element parent) {
        int ret = 0;
        try{
            ret = Integer.parseInt(parent.getAttribute(name));
        }
        catch(Exception e) {
            System.out.println("Warning: the value of " +
                    name + " attribute in the " + parent.getTagName() + " element is invalid, reading as 0");
        }
        return ret;
    }

    public static long getLongAttribute(String name, Element parent) {
        long ret = 0L;
        try{
            ret = Long.parseLong(parent.getAttribute(name));
        }
        catch(Exception e) {
            System.out.println("Warning: the value of " +
                    name + " attribute in the " + parent.getTagName() + " element is invalid, reading as 0");
        }
        return ret;
    }

    public static boolean getBooleanAttribute(String name, Element parent) {
        boolean ret = false;
        try{
            // Only the text true, in any case, gives true; a missing or any other value gives
            // false.
            ret = Boolean.valueOf(parent.getAttribute(name));
        }
        catch(Exception e) {
            System.out.println("Warning: the value of " +
                    name + " attribute in the " + parent.getTagName() + " element is invalid, reading as false");
        }
        return ret;
    }

    public static String getStringAttribute(String name, Element parent) {
        String ret = null;

        // A null parent gives null, and an empty or missing attribute is also reported as null
        // rather than as empty text.
        if( parent != null ) {
            ret = parent.getAttribute(name);
            if( ret.equals("") ) {
                ret = null;
            }
        }

        return ret;
    }

    public static String getValue(Element parent) {
        return XmlUtils.getStringAttribute("value", parent);
    }

    public static double getDoubleValue(Element parent) {
        return XmlUtils.getDoubleAttribute("value", parent);
    }

    public static boolean getBooleanValue(Element parent){
        return XmlUtils.getBooleanAttribute("value", parent);
    }

    public static int getIntValue(Element parent){
        return XmlUtils.getIntAttribute("value", parent);
    }

    public static long getLongValue(Element parent){
        return XmlUtils.getLongAttribute("value", parent);
    }

    public static Element findChild(Element parent, String child) {
        Element ret = null;
        NodeList nodes = parent.getChildNodes();
        // Searches direct children only, in document order, and returns the first element with
        // that name or null.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(child)) {
                ret = (Element) node;
                break;
            }
        }
        return ret;
    }

    public static Element findElement(Document document, String path){
        Element parent = document.getDocumentElement();
        return resolvePath(parent, path);
    }

    public static CDATASection findCDataSection(Element root) {
        CDATASection ret = null;
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Returns the first CDATA child directly under root, or null; nested sections are not
            // searched.
            if (node instanceof CDATASection) {
                ret = (CDATASection) node;
                break;
            }
        }
        return ret;
    }

    public static List findChildren(String childName, Element parent) {
        List ret = new LinkedList();
        NodeList nodes = parent.getChildNodes();
        // Collects every direct child element with the name, in document order; the list is new
        // and is empty when nothing matches.
        for(int i=0; i<nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if( node instanceof Element) {
                if( node.getNodeName().equals(childName) ) {
                    ret.add(node);
                }
            }
        }
        return ret;
    }

    private static Element resolvePath(Element parent, String path){
        Element ret = null;
        // Worked path /a/b/c: segment a is looked up among the document element's children, the
        // remainder /b/c recurses to b, and the final c, with no leading slash, is found by
        // findChild. The document element's own name is never checked.
        if(path.startsWith("/")){
            if(path.substring(1).indexOf("/")!=-1){ /* we are not at the end of path yet */
                int end = path.substring(1).indexOf("/") + 1;
                String nodeName = path.substring(1, end);
                Element child = findChild(parent, nodeName);
                String rest = path.substring(end);
                // If any segment is missing, the walk stops and null is returned.
                if(child != null){
                    ret = resolvePath(child, rest.indexOf("/", 1) != -1 ? rest : rest.substring(1));
                }
            }
            else{
                // A path with one leading slash and no other, such as /x, returns the document
                // element whatever x is.
                ret = parent.getOwnerDocument().getDocumentElement();
            }
        }
        else{
            ret = findChild(parent, path);
        }
        return ret;
    }

}
