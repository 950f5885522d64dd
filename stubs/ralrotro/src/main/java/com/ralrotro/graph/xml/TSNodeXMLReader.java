// Stand-in: plain replacement for the graph library's missing node XML reader; holds only the members the existing code calls.
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads the name and attributes of a node from its "node" element.
 */
public class TSNodeXMLReader extends TSXMLReader {

    private static final long serialVersionUID = 1L;

    private TSNode node;

    private TSAttributeXMLReader attributeReader;

    public TSNodeXMLReader() {
        setTagName("node");
        setAttributeReader(newAttributeXMLReader());
    }

    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    public TSAttributeXMLReader getAttributeReader() {
        return attributeReader;
    }

    public void setAttributeReader(TSAttributeXMLReader reader) {
        attributeReader = reader;
        attributeReader.setParent(this);
    }

    public TSNode getNode() {
        return node;
    }

    /**
     * Sets the node the next element is read into.
     */
    public void setNode(TSNode node) {
        this.node = node;
    }

    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        TSXMLHelper.parseName(getNode(), element, this);
        TSXMLHelper.parseAttributes(getNode(), getAttributeReader(), element, this);
    }
}
