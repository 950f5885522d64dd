// Stand-in: plain replacement for the graph library's missing graphical XML helper; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.xml.TSDXMLHelper;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLWriter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for the XML of the interactive drawing: the tooltip, URL, highlight, original
 * size and resizability of objects; their UI in a "graphics" element (a composite UI through the
 * composite UI reader and writer, a simple UI as its type and changed properties); UI element
 * trees, styles, shapes, fonts and images; and attribute values of these types.
 */
public class TSEXMLHelper extends TSDXMLHelper {

    // ---- object data ----

    /**
     * Writes the object's tooltip and URL into "tooltip" and "url" elements.
     */
    public static void writeObjectData(TSEObject object, Element element) {
        if (object.getTooltipText() != null) {
            writeValue(object.getTooltipText(), createElement("tooltip", element));
        }
        if (object.getURL() != null) {
            writeValue(object.getURL().toString(), createElement("url", element));
        }
    }

    public static void parseObjectData(TSEObject object, Element element, TSXMLReader reader) {
        Element tooltip = reader.findElement(element, "tooltip");
        if (tooltip != null) {
            object.setTooltipText(parseStringValue(tooltip));
        }
        Element url = reader.findElement(element, "url");
        if (url != null && parseStringValue(url) != null) {
            try {
                object.setURL(new URL(parseStringValue(url)));
            }
            catch (MalformedURLException e) {
                // a malformed URL leaves the object's URL as it was
            }
        }
    }

    public static void writeObjectProperties(TSENode node, Element element) {
        writeObjectData(node, element);
    }

    public static void parseObjectProperties(TSENode node, Element element, TSXMLReader reader) {
        parseObjectData(node, element, reader);
    }

    // ---- label data ----

    /**
     * Writes the label's tooltip and URL (its graphical data beyond the drawing-level label).
     */
    public static void writeLabelData(TSEConnectorLabel label, Element element) {
        // the label's own data is its object data; nothing else is kept at this level
    }

    public static void parseLabelData(TSEConnectorLabel label, Element element, TSXMLReader reader) {
    }

    // ---- graph object data ----

    /**
     * Writes whether the object is highlighted into a "highlighted" element.
     */
    public static void writeGraphObjectData(TSGraphObject object, Element element) {
        if (object instanceof TSEObject && ((TSEObject) object).isHighlighted()) {
            writeValue(String.valueOf(true), createElement("highlighted", element));
        }
    }

    public static void parseGraphObjectData(TSGraphObject object, Element element, TSXMLReader reader) {
        Element highlighted = reader.findElement(element, "highlighted");
        if (highlighted != null && object instanceof TSEObject) {
            ((TSEObject) object).setHighlighted(parseBooleanValue(highlighted));
        }
    }

    public static void writeGraphObjectProperties(TSENode node, Element element) {
        writeGraphObjectData(node, element);
    }

    public static void parseGraphObjectProperties(TSENode node, Element element, TSXMLReader reader) {
        parseGraphObjectData(node, element, reader);
    }

    // ---- node data ----

    /**
     * Writes the node's original size into an "originalSize" element.
     */
    public static void writeNodeProperties(TSENode node, Element element) {
        TSConstSize size = node.getLocalOriginalSize();
        if (size != null) {
            writeSize(size, createElement("originalSize", element));
        }
    }

    public static void parseNodeProperties(TSENode node, Element element, TSXMLReader reader) {
        Element size = reader.findElement(element, "originalSize");
        if (size != null) {
            node.setLocalOriginalSize(parseDoubleAttribute("width", size), parseDoubleAttribute("height", size));
        }
    }

    // ---- solid object data ----

    public static void writeSolidObjectData(TSESolidObject object, Element element) {
        writeResizability(object.getResizability(), element);
    }

    public static void parseSolidObjectData(TSESolidObject object, Element element, TSXMLReader reader) {
        int resizability = parseResizability(element, reader);
        if (resizability != -1) {
            object.setResizabilityNoResize(resizability);
        }
    }

    public static void writeSolidObjectProperties(TSESolidObject object, Element element) {
        writeSolidObjectData(object, element);
    }

    public static void parseSolidObjectProperties(TSESolidObject object, Element element, TSXMLReader reader) {
        parseSolidObjectData(object, element, reader);
    }

    /**
     * Writes the resizability into a "resizability" element.
     */
    public static void writeResizability(int resizability, Element element) {
        writeIntAttribute("value", resizability, createElement("resizability", element));
    }

    /**
     * The resizability in the element's "resizability" child; -1 without one.
     */
    public static int parseResizability(Element element, TSXMLReader reader) {
        Element resizability = reader.findElement(element, "resizability");
        if (resizability == null || !resizability.hasAttribute("value")) {
            return -1;
        }
        return parseIntAttribute("value", resizability);
    }

    // ---- graphics ----

    /**
     * Writes a composite UI through the composite UI writer into a new "graphics" element.
     */
    public static void writeGraphics(TSCompositeObjectUI ui, Element element, TSCompositeUIXMLWriter writer) {
        writer.setCompositeUI(ui);
        writer.populateDOMElement(createElement("graphics", element));
    }

    /**
     * Writes a simple UI into a new "graphics" element: its type name (the default class's for a
     * class without one) and its changed properties as "property" elements. Without
     * <code>embedding</code>, properties holding images are left out.
     */
    public static void writeGraphics(TSObjectUI ui, Element element, TSXMLWriter writer, Class defaultClass,
        boolean embedding) {
        Element graphics = createElement("graphics", element);
        String type = TSEEnumerationTable.getTable().getNameForType(ui.getClass());
        if (type == null && defaultClass != null) {
            type = TSEEnumerationTable.getTable().getNameForType(defaultClass);
        }
        if (type != null) {
            writeStringAttribute("type", type, graphics);
        }
        if (ui instanceof TSEObjectUI) {
            for (Iterator i = ((TSEObjectUI) ui).getChangedProperties().iterator(); i.hasNext();) {
                TSProperty property = (TSProperty) i.next();
                if (property.getValue() != null && (embedding || !(property.getValue() instanceof TSEImage))) {
                    writeProperty(property, graphics, writer);
                }
            }
        }
    }

    /**
     * Reads the UI of the object from its "graphics" child: a composite UI through the composite
     * reader, else a simple UI of the named type (or the default class) with its properties. A
     * type the object cannot be given leaves its UI as it was.
     */
    public static void parseGraphics(TSESolidObject object, Element element, TSXMLReader reader, Class defaultClass,
        TSCompositeUIXMLReader compositeReader) {
        Element graphics = reader.findElement(element, "graphics");
        if (graphics == null) {
            return;
        }
        String type = parseStringAttribute("type", graphics);
        Class uiClass = type != null ? TSEEnumerationTable.getTable().getTypeForName(type) : null;
        if (uiClass == null) {
            uiClass = defaultClass;
        }
        try {
            if ((uiClass == null || TSCompositeObjectUI.class.isAssignableFrom(uiClass)) && compositeReader != null) {
                compositeReader.setCompositeUI(null);
                compositeReader.processDOMElement(graphics);
                if (compositeReader.getCompositeUI() != null) {
                    object.setUI(compositeReader.getCompositeUI());
                }
            }
            else if (uiClass != null && TSObjectUI.class.isAssignableFrom(uiClass)
                && !TSCompositeObjectUI.class.isAssignableFrom(uiClass)) {
                TSObjectUI ui = (TSObjectUI) uiClass.newInstance();
                if (ui instanceof TSEObjectUI) {
                    for (Iterator i = getChildrenByName("property", graphics).iterator(); i.hasNext();) {
                        ((TSEObjectUI) ui).setProperty(parseProperty((Element) i.next(), reader));
                    }
                }
                object.setUI(ui);
            }
        }
        catch (TSObjectNotFoundException e) {
            throw new RuntimeException(e);
        }
        catch (InstantiationException | IllegalAccessException e) {
            // a UI class that cannot be created leaves the object's UI as it was
        }
    }

    public static void parseSolidObjectGraphics(TSESolidObject object, Element element, TSXMLReader reader,
        Class defaultClass, TSCompositeUIXMLReader compositeReader) {
        parseGraphics(object, element, reader, defaultClass, compositeReader);
    }

    // ---- UI element trees ----

    /**
     * Writes the UI element tree into a new "uiElementTree" element: each element as a
     * "uiElement" with its type, name and properties (children are properties holding elements).
     */
    public static void writeUIElement(TSUIElement uiElement, Element element, TSXMLWriter writer) {
        writeUIElementNode(uiElement, createElement("uiElementTree", element), writer);
    }

    private static void writeUIElementNode(TSUIElement uiElement, Element parent, TSXMLWriter writer) {
        Element node = createElement("uiElement", parent);
        String type = TSEEnumerationTable.getTable().getNameForType(uiElement.getClass());
        writeStringAttribute("type", type != null ? type : uiElement.getClass().getName(), node);
        if (uiElement.getName() != null) {
            writeStringAttribute("name", uiElement.getName(), node);
        }
        for (Iterator i = uiElement.getProperties().iterator(); i.hasNext();) {
            TSProperty property = (TSProperty) i.next();
            if (property.getValue() != null) {
                writeProperty(property, node, writer);
            }
        }
    }

    /**
     * Reads the UI element tree of a "uiElementTree" element; null if it holds none.
     */
    public static TSUIElement parseUIElement(Element element, TSXMLReader reader) throws TSObjectNotFoundException {
        Element node = findElement(element, "uiElement");
        return node != null ? parseUIElementNode(node, reader) : null;
    }

    private static TSUIElement parseUIElementNode(Element node, TSXMLReader reader) throws TSObjectNotFoundException {
        String type = parseStringAttribute("type", node);
        Class uiClass = TSEEnumerationTable.getTable().getTypeForName(type);
        TSUIElement uiElement;
        try {
            if (uiClass == null) {
                uiClass = Class.forName(type);
            }
            uiElement = (TSUIElement) uiClass.newInstance();
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            throw new RuntimeException("UI element of type " + type + " could not be read.", e);
        }
        uiElement.setName(parseStringAttribute("name", node));
        for (Iterator i = getChildrenByName("property", node).iterator(); i.hasNext();) {
            TSProperty property = parseProperty((Element) i.next(), reader);
            if (property.getValue() instanceof TSUIElement) {
                ((TSUIElement) property.getValue()).setParentElement(uiElement);
            }
            uiElement.setProperty(property);
        }
        return uiElement;
    }

    /**
     * Reads a UI element tree of the resources and records it under its ID.
     */
    public static void processUIElementTree(Element element, TSXMLReader reader) {
        try {
            reader.setID(parseID(element), parseUIElement(element, reader));
        }
        catch (TSObjectNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- styles ----

    /**
     * Writes the style's properties (keyed by element and property name) into a new "style"
     * element.
     */
    public static void writeStyle(TSUIStyle style, Element element, TSXMLWriter writer) {
        Element styleElement = createElement("style", element);
        for (Iterator i = style.getProperties().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getValue() != null) {
                writeProperty(new TSProperty((String) entry.getKey(), entry.getValue()), styleElement, writer);
            }
        }
    }

    /**
     * Reads the properties of a "style" element into the style (a new one for null) and returns
     * it.
     */
    public static TSUIStyle parseStyle(TSUIStyle style, Element element, TSXMLReader reader) {
        if (style == null) {
            style = new TSUIStyle();
        }
        try {
            for (Iterator i = getChildrenByName("property", element).iterator(); i.hasNext();) {
                TSProperty property = parseProperty((Element) i.next(), reader);
                style.getProperties().put(property.getName(), property.getValue());
            }
        }
        catch (TSObjectNotFoundException e) {
            throw new RuntimeException(e);
        }
        style.clearCache();
        return style;
    }

    /**
     * Reads a style of the resources and records it under its ID.
     */
    public static void processStyle(TSUIStyle style, Element element, TSXMLReader reader) {
        reader.setID(parseID(element), parseStyle(style, element, reader));
    }

    // ---- fonts, images, shapes ----

    /**
     * Reads a font of the resources (its value as written by the font's toString) and records it
     * under its ID.
     */
    public static void processFont(Element element, TSXMLReader reader) {
        reader.setID(parseID(element), new TSEFont(parseStringValue(element)));
    }

    /**
     * Reads an image of the resources (its value a resource path or URL) and records it under its
     * ID.
     */
    public static void processImage(Element element, TSXMLReader reader) {
        reader.setID(parseID(element), newImage(parseStringValue(element)));
    }

    private static TSEImage newImage(String source) {
        try {
            return new TSEImage(new URL(source));
        }
        catch (MalformedURLException e) {
            return new TSEImage(source);
        }
    }

    /**
     * Writes the shape into a new "shape" element: a "rectangleShape", an "ovalShape" or a
     * "polygonShape" with its vertices as "point" children.
     */
    public static void writeShape(TSShape shape, TSXMLWriter writer, Element element) {
        Element shapeElement = createElement("shape", element);
        if (shape instanceof TSPolygonShape) {
            Element polygon = createElement("polygonShape", shapeElement);
            for (Iterator i = ((TSPolygonShape) shape).points().iterator(); i.hasNext();) {
                writePoint((TSConstPoint) i.next(), createElement("point", polygon));
            }
        }
        else if (shape instanceof TSOvalShape) {
            createElement("ovalShape", shapeElement);
        }
        else {
            createElement("rectangleShape", shapeElement);
        }
    }

    /**
     * The shape in the element's "shape" child (inline, or a resource by its "resource" ID); null
     * without one.
     */
    public static TSShape parseShape(Element element, TSXMLReader reader) {
        Element shapeElement = reader.findElement(element, "shape");
        if (shapeElement == null) {
            return null;
        }
        String resource = parseStringAttribute("resource", shapeElement);
        if (resource != null) {
            return (TSShape) reader.getObject(resource);
        }
        for (Node n = shapeElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                if (e.getNodeName().equals("rectangleShape")) {
                    return TSRectShape.getInstance();
                }
                if (e.getNodeName().equals("ovalShape")) {
                    return TSOvalShape.getInstance();
                }
                List points = new ArrayList();
                for (Iterator i = getChildrenByName("point", e).iterator(); i.hasNext();) {
                    points.add(parsePoint((Element) i.next()));
                }
                return new TSPolygonShape(points);
            }
        }
        return null;
    }

    // ---- values ----

    /**
     * Whether the writer writes fonts, images, UI element trees and styles once, as resources
     * referred to by ID. None of the library's writers keeps a resources section, so they are
     * written where they are used.
     */
    public static boolean isWritingResources(TSXMLWriter writer) {
        return false;
    }

    private static void writeProperty(TSProperty property, Element element, TSXMLWriter writer) {
        Element propertyElement = createElement("property", element);
        writeStringAttribute("name", property.getName(), propertyElement);
        writeAttributeValue(property.getName(), property.getValue(), propertyElement, writer);
    }

    private static TSProperty parseProperty(Element element, TSXMLReader reader) throws TSObjectNotFoundException {
        String name = parseStringAttribute("name", element);
        return new TSProperty(name, parseAttributeValue(name, element, reader));
    }

    /**
     * Writes a value with its type: colours, fonts, images, shapes and UI elements here, the
     * plain types through the graph-level helper.
     */
    public static void writeAttributeValue(String name, Object value, Element element, TSXMLWriter writer) {
        if (value instanceof TSEColor) {
            writeStringAttribute("type", "color", element);
            writeStringAttribute("value", value.toString(), element);
        }
        else if (value instanceof TSEFont) {
            writeStringAttribute("type", "font", element);
            writeStringAttribute("value", value.toString(), element);
        }
        else if (value instanceof TSEImage) {
            writeStringAttribute("type", "image", element);
            writeStringAttribute("value", value.toString(), element);
        }
        else if (value instanceof TSShape) {
            writeStringAttribute("type", "shape", element);
            writeShape((TSShape) value, writer, element);
        }
        else if (value instanceof TSUIElement) {
            writeStringAttribute("type", "uiElement", element);
            writeUIElementNode((TSUIElement) value, element, writer);
        }
        else {
            writeAttributeValue(value, element);
        }
    }

    public static Object parseAttributeValue(String name, Element element, TSXMLReader reader) throws TSObjectNotFoundException {
        String type = parseStringAttribute("type", element);
        String value = parseStringAttribute("value", element);
        String lowerType = type != null ? type.toLowerCase(Locale.ENGLISH) : "";
        if (lowerType.equals("color")) {
            return value != null ? new TSEColor(value) : null;
        }
        if (lowerType.equals("font")) {
            return value != null ? new TSEFont(value) : null;
        }
        if (lowerType.equals("image")) {
            return value != null ? newImage(value) : null;
        }
        if (lowerType.equals("shape")) {
            return parseShape(element, reader);
        }
        if (lowerType.equals("uielement")) {
            Element node = findElement(element, "uiElement");
            return node != null ? parseUIElementNode(node, reader) : null;
        }
        return parseAttributeValue(name, element);
    }
}
