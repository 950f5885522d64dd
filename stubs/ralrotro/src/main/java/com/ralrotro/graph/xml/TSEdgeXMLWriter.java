// Stand-in: plain replacement for the graph library's missing edge XML writer; holds only the members the existing code calls.
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes an edge into its "edge" element: its ID, type, source and target node IDs (read back by
 * the graph and graph manager readers), name and attributes.
 */
public class TSEdgeXMLWriter extends TSXMLWriter {

    private TSEdge edge;

    private TSAttributeXMLWriter attributeWriter;

    public TSEdgeXMLWriter() {
        setTagName("edge");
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

    public TSEdge getEdge() {
        return edge;
    }

    public void setEdge(TSEdge edge) {
        this.edge = edge;
    }

    @Override
    public void populateDOMElement(Element element) {
        TSEdge e = getEdge();
        TSXMLHelper.writeID(getID(e), element);
        if (e.getType() != 0) {
            TSXMLUtilities.writeIntAttribute("type", e.getType(), element);
        }
        TSXMLUtilities.writeStringAttribute("source", getID(e.getSourceNode()), element);
        TSXMLUtilities.writeStringAttribute("target", getID(e.getTargetNode()), element);
        TSXMLHelper.writeName(e, element, this);
        TSXMLHelper.writeAttributes(e, getAttributeWriter(), element, this);
    }
}
