// Stand-in: plain replacement for the graph library's missing drawing XML helper; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Static helpers for the XML of drawing objects: points (x, y), sizes (width, height), the labels
 * of an object, its properties (visibility) and drawing data (size), and the shapes of a graph
 * manager's resources.
 */
public class TSDXMLHelper extends TSXMLHelper {

    /**
     * Reads a point from the x and y attributes, or from width and height where a size was
     * written.
     */
    public static TSPoint parsePoint(Element element) {
        if (!element.hasAttribute("x") && !element.hasAttribute("y")
            && (element.hasAttribute("width") || element.hasAttribute("height"))) {
            return new TSPoint(parseDoubleAttribute("width", element), parseDoubleAttribute("height", element));
        }
        return new TSPoint(parseDoubleAttribute("x", element), parseDoubleAttribute("y", element));
    }

    public static void writePoint(TSConstPoint point, Element element) {
        writeDoubleAttribute("x", point.getX(), element);
        writeDoubleAttribute("y", point.getY(), element);
    }

    public static void writeSize(TSConstSize size, Element element) {
        writeDoubleAttribute("width", size.getWidth(), element);
        writeDoubleAttribute("height", size.getHeight(), element);
    }

    /**
     * Writes the labels, each into its own element of the writer's tag, under a new child element
     * with the given name; nothing for no labels.
     */
    public static void writeLabels(List labels, TSLabelXMLWriter writer, Element element, String tagName) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        Element labelsElement = createElement(tagName, element);
        for (Iterator i = labels.iterator(); i.hasNext();) {
            writer.setLabel((TSLabel) i.next());
            writer.populateDOMElement(createElement(writer.getTagName(), labelsElement));
        }
    }

    /**
     * Reads the labels under the child element with the given name into the owner: a label not
     * yet read is added to the owner and recorded under its ID.
     */
    public static void parseLabels(Element element, TSLabelXMLReader reader, TSGraphObject owner, String tagName)
        throws TSObjectNotFoundException {
        Element labelsElement = findElement(element, tagName);
        if (labelsElement == null) {
            return;
        }
        for (Iterator i = getChildrenByName(reader.getTagName(), labelsElement).iterator(); i.hasNext();) {
            Element labelElement = (Element) i.next();
            String id = parseID(labelElement);
            TSLabel label = (TSLabel) reader.getObject(id);
            if (label == null) {
                label = reader.addLabel(owner);
                reader.setID(id, label);
            }
            reader.setLabel(label);
            reader.processDOMElement(labelElement);
        }
    }

    /**
     * Writes the object's visibility into a "properties" element.
     */
    public static void writeProperties(TSGraphObject object, Element element) {
        Element properties = createElement("properties", element);
        writeStringAttribute("visible", String.valueOf(object.isVisible()), properties);
    }

    public static void parseProperties(TSGraphObject object, Element element, TSXMLReader reader) {
        Element properties = reader.findElement(element, "properties");
        if (properties != null && properties.hasAttribute("visible")) {
            object.setVisible(parseBooleanAttribute("visible", properties));
        }
    }

    /**
     * Writes the local size of a solid object into a "size" element.
     */
    public static void writeDrawingData(TSGraphObject object, TSXMLWriter writer, Element element) {
        if (object instanceof TSSolidGeometricObject) {
            writeSize(((TSSolidGeometricObject) object).getLocalSize(), createElement("size", element));
        }
    }

    public static void parseDrawingData(Element element, TSGraphObject object, TSXMLReader reader) {
        Element size = reader.findElement(element, "size");
        if (size != null && object instanceof TSSolidGeometricObject) {
            ((TSSolidGeometricObject) object).setLocalSize(
                parseDoubleAttribute("width", size), parseDoubleAttribute("height", size));
        }
    }

    /**
     * Reads a "rectangleShape", "ovalShape" or "polygonShape" (its vertices as "point" children)
     * and records the shape under the element's ID.
     */
    public static void processShape(Element element, TSXMLReader reader) {
        TSShape shape;
        String name = element.getNodeName();
        if (name.equals("rectangleShape")) {
            shape = TSRectShape.getInstance();
        } else if (name.equals("ovalShape")) {
            shape = TSOvalShape.getInstance();
        } else {
            List points = new ArrayList();
            for (Iterator i = getChildrenByName("point", element).iterator(); i.hasNext();) {
                points.add(parsePoint((Element) i.next()));
            }
            shape = new TSPolygonShape(points);
        }
        reader.setID(parseID(element), shape);
    }
}
