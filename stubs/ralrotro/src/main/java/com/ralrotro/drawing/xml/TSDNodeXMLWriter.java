// Stand-in: plain replacement for the graph library's missing drawing node XML writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes a drawing node: besides name and attributes, its local size and center, its connectors
 * under "connectors" and its labels under "nodeLabels".
 */
public class TSDNodeXMLWriter extends TSNodeXMLWriter {

    private TSConnectorXMLWriter connectorWriter;

    private TSNodeLabelXMLWriter nodeLabelWriter;

    public TSDNodeXMLWriter() {
        super();
        setConnectorWriter(newConnectorXMLWriter());
        setNodeLabelWriter(newNodeLabelXMLWriter());
    }

    protected TSConnectorXMLWriter newConnectorXMLWriter() {
        return new TSConnectorXMLWriter();
    }

    protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {
        return new TSNodeLabelXMLWriter();
    }

    public TSConnectorXMLWriter getConnectorWriter() {
        return connectorWriter;
    }

    public void setConnectorWriter(TSConnectorXMLWriter writer) {
        connectorWriter = writer;
        connectorWriter.setParent(this);
    }

    public TSNodeLabelXMLWriter getNodeLabelWriter() {
        return nodeLabelWriter;
    }

    public void setNodeLabelWriter(TSNodeLabelXMLWriter writer) {
        nodeLabelWriter = writer;
        nodeLabelWriter.setParent(this);
    }

    @Override
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        if (!(getNode() instanceof TSDNode)) {
            return;
        }
        TSDNode node = (TSDNode) getNode();
        Element center = TSXMLUtilities.createElement("center", element);
        TSXMLUtilities.writeDoubleAttribute("x", node.getLocalCenter().getX(), center);
        TSXMLUtilities.writeDoubleAttribute("y", node.getLocalCenter().getY(), center);
        Element size = TSXMLUtilities.createElement("size", element);
        TSXMLUtilities.writeDoubleAttribute("width", node.getLocalSize().getWidth(), size);
        TSXMLUtilities.writeDoubleAttribute("height", node.getLocalSize().getHeight(), size);
        if (!node.connectors().isEmpty()) {
            Element connectors = TSXMLUtilities.createElement("connectors", element);
            for (Iterator i = node.connectors().iterator(); i.hasNext();) {
                TSConnector connector = (TSConnector) i.next();
                Element connectorElement = TSXMLUtilities.createElement(getConnectorWriter().getTagName(), connectors);
                TSXMLHelper.writeID(getID(connector), connectorElement);
                getConnectorWriter().setConnector(connector);
                getConnectorWriter().populateDOMElement(connectorElement);
            }
        }
        if (!node.labels().isEmpty()) {
            Element labels = TSXMLUtilities.createElement("nodeLabels", element);
            for (Iterator i = node.labels().iterator(); i.hasNext();) {
                getNodeLabelWriter().setLabel((TSLabel) i.next());
                getNodeLabelWriter().populateDOMElement(
                    TSXMLUtilities.createElement(getNodeLabelWriter().getTagName(), labels));
            }
        }
    }
}
