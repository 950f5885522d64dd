// Stand-in: plain replacement for the graph library's missing graph XML reader; holds only the members the existing code calls.
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Reads a "graph" element into a graph: name and attributes, then the nodes under "nodes" and the
 * edges under "edges". Nodes and edges not yet read are created and recorded under their IDs.
 */
public class TSGraphXMLReader extends TSXMLReader {

    private static final long serialVersionUID = 1L;

    private TSGraph graph;

    private TSNodeXMLReader nodeReader;

    private TSEdgeXMLReader edgeReader;

    private TSAttributeXMLReader attributeReader;

    public TSGraphXMLReader() {
        setTagName("graph");
        setNodeReader(newNodeXMLReader());
        setEdgeReader(newEdgeXMLReader());
        setAttributeReader(newAttributeXMLReader());
    }

    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSNodeXMLReader();
    }

    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEdgeXMLReader();
    }

    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    public TSNodeXMLReader getNodeReader() {
        return nodeReader;
    }

    public void setNodeReader(TSNodeXMLReader reader) {
        nodeReader = reader;
        nodeReader.setParent(this);
    }

    public TSEdgeXMLReader getEdgeReader() {
        return edgeReader;
    }

    public void setEdgeReader(TSEdgeXMLReader reader) {
        edgeReader = reader;
        edgeReader.setParent(this);
    }

    public TSAttributeXMLReader getAttributeReader() {
        return attributeReader;
    }

    public void setAttributeReader(TSAttributeXMLReader reader) {
        attributeReader = reader;
        attributeReader.setParent(this);
    }

    public TSGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph the next element is read into.
     */
    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        TSXMLHelper.parseName(getGraph(), element, this);
        TSXMLHelper.parseAttributes(getGraph(), getAttributeReader(), element, this);
        Element nodes = TSXMLUtilities.findElement(element, "nodes");
        if (nodes != null) {
            for (Iterator i = TSXMLUtilities.getChildrenByName(getNodeReader().getTagName(), nodes).iterator();
                 i.hasNext();) {
                loadNode((Element) i.next());
            }
        }
        Element edges = TSXMLUtilities.findElement(element, "edges");
        if (edges != null) {
            for (Iterator i = TSXMLUtilities.getChildrenByName(getEdgeReader().getTagName(), edges).iterator();
                 i.hasNext();) {
                loadEdge((Element) i.next());
            }
        }
    }

    private void loadNode(Element nodeElement) throws TSObjectNotFoundException {
        String id = TSXMLHelper.parseID(nodeElement);
        TSNode node = (TSNode) getObject(id);
        if (node == null) {
            int type = TSXMLHelper.parseType(nodeElement, 0);
            node = type == 0 ? getGraph().addNode() : getGraph().addNode(type);
            setID(id, node);
        }
        getNodeReader().setNode(node);
        getNodeReader().processDOMElement(nodeElement);
    }

    private void loadEdge(Element edgeElement) throws TSObjectNotFoundException {
        String id = TSXMLHelper.parseID(edgeElement);
        TSEdge edge = (TSEdge) getObject(id);
        if (edge == null) {
            String sourceId = TSXMLUtilities.parseStringAttribute("source", edgeElement);
            TSNode source = (TSNode) getObject(sourceId);
            if (source == null) {
                throw new TSObjectNotFoundException(sourceId);
            }
            String targetId = TSXMLUtilities.parseStringAttribute("target", edgeElement);
            TSNode target = (TSNode) getObject(targetId);
            if (target == null) {
                throw new TSObjectNotFoundException(targetId);
            }
            int type = TSXMLHelper.parseType(edgeElement, 0);
            edge = type == 0 ? getGraph().addEdge(source, target) : getGraph().addEdge(type, source, target);
            setID(id, edge);
        }
        getEdgeReader().setEdge(edge);
        getEdgeReader().processDOMElement(edgeElement);
    }
}
