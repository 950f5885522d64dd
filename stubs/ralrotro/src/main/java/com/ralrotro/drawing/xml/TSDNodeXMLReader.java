// Stand-in: plain replacement for the graph library's missing drawing node XML reader; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Reads a drawing node: besides name and attributes, its local size ("size" width, height) and
 * center ("center" x, y), its connectors under "connectors" and its labels under "nodeLabels",
 * as TSDNodeXMLWriter writes them.
 */
public class TSDNodeXMLReader extends TSNodeXMLReader {

    private static final long serialVersionUID = 1L;

    private TSConnectorXMLReader connectorReader;

    private TSNodeLabelXMLReader nodeLabelReader;

    public TSDNodeXMLReader() {
        super();
        setConnectorReader(newConnectorReader());
        setNodeLabelReader(newNodeLabelReader());
    }

    protected TSConnectorXMLReader newConnectorReader() {
        return new TSConnectorXMLReader();
    }

    protected TSNodeLabelXMLReader newNodeLabelReader() {
        return new TSNodeLabelXMLReader();
    }

    public TSConnectorXMLReader getConnectorReader() {
        return connectorReader;
    }

    public void setConnectorReader(TSConnectorXMLReader reader) {
        connectorReader = reader;
        connectorReader.setParent(this);
    }

    public TSNodeLabelXMLReader getNodeLabelReader() {
        return nodeLabelReader;
    }

    public void setNodeLabelReader(TSNodeLabelXMLReader reader) {
        nodeLabelReader = reader;
        nodeLabelReader.setParent(this);
    }

    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        super.processDOMElement(element);
        if (!(getNode() instanceof TSDNode)) {
            return;
        }
        TSDNode node = (TSDNode) getNode();
        Element size = findElement(element, "size");
        if (size != null) {
            node.setLocalSize(TSXMLUtilities.parseDoubleAttribute("width", size),
                TSXMLUtilities.parseDoubleAttribute("height", size));
        }
        Element center = findElement(element, "center");
        if (center != null) {
            node.setLocalCenter(TSXMLUtilities.parseDoubleAttribute("x", center),
                TSXMLUtilities.parseDoubleAttribute("y", center));
        }
        Element connectors = findElement(element, "connectors");
        if (connectors != null) {
            for (Iterator i = TSXMLUtilities.getChildrenByName(getConnectorReader().getTagName(), connectors)
                     .iterator(); i.hasNext();) {
                Element connectorElement = (Element) i.next();
                String id = TSXMLHelper.parseID(connectorElement);
                TSConnector connector = (TSConnector) getObject(id);
                if (connector == null) {
                    connector = node.addConnector();
                    setID(id, connector);
                }
                getConnectorReader().setConnector(connector);
                getConnectorReader().processDOMElement(connectorElement);
            }
        }
        Element labels = findElement(element, "nodeLabels");
        if (labels != null) {
            for (Iterator i = TSXMLUtilities.getChildrenByName(getNodeLabelReader().getTagName(), labels)
                     .iterator(); i.hasNext();) {
                Element labelElement = (Element) i.next();
                String id = TSXMLHelper.parseID(labelElement);
                TSLabel label = (TSLabel) getObject(id);
                if (label == null) {
                    label = getNodeLabelReader().addLabel(node);
                    setID(id, label);
                }
                getNodeLabelReader().setLabel(label);
                getNodeLabelReader().processDOMElement(labelElement);
            }
        }
    }
}
