// Stand-in: plain replacement for the graph library's missing node XML writer; holds only the members the existing code calls.
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes the name and attributes of a node into its "node" element; the graph writer writes its
 * ID and type.
 */
public class TSNodeXMLWriter extends TSXMLWriter {

    private TSNode node;

    private TSAttributeXMLWriter attributeWriter;

    public TSNodeXMLWriter() {
        setTagName("node");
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

    public TSNode getNode() {
        return node;
    }

    public void setNode(TSNode node) {
        this.node = node;
    }

    @Override
    public void populateDOMElement(Element element) {
        TSXMLHelper.writeName(getNode(), element, this);
        TSXMLHelper.writeAttributes(getNode(), getAttributeWriter(), element, this);
    }
}
