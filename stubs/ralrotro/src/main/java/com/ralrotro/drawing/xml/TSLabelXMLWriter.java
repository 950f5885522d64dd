// Stand-in: plain replacement for the graph library's missing label XML writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Base of the label writers: writes a label's ID, name, attributes, local center ("center" x, y)
 * and local size ("size" width, height).
 */
public class TSLabelXMLWriter extends TSXMLWriter {

    private TSLabel label;

    private TSAttributeXMLWriter attributeWriter;

    public TSLabelXMLWriter() {
        setAttributeWriter(newAttributeXMLWriter());
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    public TSAttributeXMLWriter getAttributeWriter() {
        return attributeWriter;
    }

    public void setAttributeWriter(TSAttributeXMLWriter writer) {
        attributeWriter = writer;
        attributeWriter.setParent(this);
    }

    public TSLabel getLabel() {
        return label;
    }

    public void setLabel(TSLabel label) {
        this.label = label;
    }

    @Override
    public void populateDOMElement(Element element) {
        TSLabel l = getLabel();
        TSXMLHelper.writeID(getID(l), element);
        TSXMLHelper.writeName(l, element, this);
        TSXMLHelper.writeAttributes(l, getAttributeWriter(), element, this);
        Element center = TSXMLUtilities.createElement("center", element);
        TSXMLUtilities.writeDoubleAttribute("x", l.getLocalCenter().getX(), center);
        TSXMLUtilities.writeDoubleAttribute("y", l.getLocalCenter().getY(), center);
        Element size = TSXMLUtilities.createElement("size", element);
        TSXMLUtilities.writeDoubleAttribute("width", l.getLocalSize().getWidth(), size);
        TSXMLUtilities.writeDoubleAttribute("height", l.getLocalSize().getHeight(), size);
    }
}
