// Stand-in: plain replacement for the graph library's missing graph XML writer; holds only the members the existing code calls.
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph into its "graph" element: name and attributes, then its nodes under "nodes" and
 * its edges under "edges", each with ID and type. The graph manager writer writes the graph's own
 * ID and type.
 */
public class TSGraphXMLWriter extends TSXMLWriter {

    private TSGraph graph;

    private TSNodeXMLWriter nodeWriter;

    private TSEdgeXMLWriter edgeWriter;

    private TSAttributeXMLWriter attributeWriter;

    public TSGraphXMLWriter() {
        setTagName("graph");
        setNodeWriter(newNodeXMLWriter());
        setEdgeWriter(newEdgeXMLWriter());
        setAttributeWriter(newAttributeXMLWriter());
    }

    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSNodeXMLWriter();
    }

    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEdgeXMLWriter();
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    public TSNodeXMLWriter getNodeWriter() {
        return nodeWriter;
    }

    public void setNodeWriter(TSNodeXMLWriter writer) {
        nodeWriter = writer;
        nodeWriter.setParent(this);
    }

    public TSEdgeXMLWriter getEdgeWriter() {
        return edgeWriter;
    }

    public void setEdgeWriter(TSEdgeXMLWriter writer) {
        edgeWriter = writer;
        edgeWriter.setParent(this);
    }

    public TSAttributeXMLWriter getAttributeWriter() {
        return attributeWriter;
    }

    public void setAttributeWriter(TSAttributeXMLWriter writer) {
        attributeWriter = writer;
        attributeWriter.setParent(this);
    }

    public TSGraph getGraph() {
        return graph;
    }

    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    @Override
    public void populateDOMElement(Element element) {
        TSXMLHelper.writeName(getGraph(), element, this);
        TSXMLHelper.writeAttributes(getGraph(), getAttributeWriter(), element, this);
        List nodes = getGraph().nodes();
        if (!nodes.isEmpty()) {
            Element nodesElement = TSXMLUtilities.createElement("nodes", element);
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                TSNode node = (TSNode) i.next();
                Element nodeElement = TSXMLUtilities.createElement(getNodeWriter().getTagName(), nodesElement);
                TSXMLHelper.writeID(getID(node), nodeElement);
                if (node.getType() != 0) {
                    TSXMLUtilities.writeIntAttribute("type", node.getType(), nodeElement);
                }
                getNodeWriter().setNode(node);
                getNodeWriter().populateDOMElement(nodeElement);
            }
        }
        List edges = getGraph().edges();
        if (!edges.isEmpty()) {
            Element edgesElement = TSXMLUtilities.createElement("edges", element);
            for (Iterator i = edges.iterator(); i.hasNext();) {
                getEdgeWriter().setEdge((com.ralrotro.graph.TSEdge) i.next());
                getEdgeWriter().populateDOMElement(
                    TSXMLUtilities.createElement(getEdgeWriter().getTagName(), edgesElement));
            }
        }
    }
}
