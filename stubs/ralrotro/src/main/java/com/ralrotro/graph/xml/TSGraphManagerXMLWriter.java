// Stand-in: plain replacement for the graph library's missing graph manager XML writer; holds only the members the existing code calls.
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph manager as the "graphManager" element TSGraphManagerXMLReader reads: its ID and
 * attributes, then under "instances" its graphs, the child graph relations of the nodes and edges
 * that own child graphs, and the intergraph edges.
 */
public class TSGraphManagerXMLWriter extends TSTopLevelXMLWriter {

    private TSGraphManager graphManager;

    private TSGraphXMLWriter graphWriter;

    private TSEdgeXMLWriter edgeWriter;

    private TSAttributeXMLWriter attributeWriter;

    public TSGraphManagerXMLWriter() {
        initialize();
    }

    public TSGraphManagerXMLWriter(Writer writer) {
        super(writer);
        initialize();
    }

    public TSGraphManagerXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
        initialize();
    }

    public TSGraphManagerXMLWriter(String fileName, boolean append, boolean compress) throws FileNotFoundException {
        super(fileName, append, compress);
        initialize();
    }

    public TSGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
        initialize();
    }

    public TSGraphManagerXMLWriter(File file, boolean append, boolean compress) throws FileNotFoundException {
        super(file, append, compress);
        initialize();
    }

    private void initialize() {
        setTagName("graphManager");
        setGraphWriter(newGraphXMLWriter());
        setEdgeWriter(newEdgeXMLWriter());
        setAttributeWriter(newAttributeXMLWriter());
    }

    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSGraphXMLWriter();
    }

    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEdgeXMLWriter();
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    public TSGraphXMLWriter getGraphWriter() {
        return graphWriter;
    }

    public void setGraphWriter(TSGraphXMLWriter writer) {
        graphWriter = writer;
        graphWriter.setParent(this);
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

    public TSGraphManager getGraphManager() {
        return graphManager;
    }

    public void setGraphManager(TSGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    @Override
    protected void setObjectToWrite(Object object) {
        if (object instanceof TSGraphManager) {
            setGraphManager((TSGraphManager) object);
        }
    }

    @Override
    public void populateDOMElement(Element element) {
        TSGraphManager manager = getGraphManager();
        TSXMLHelper.writeID(getID(manager), element);
        TSXMLHelper.writeAttributes(manager, getAttributeWriter(), element, this);
        Element instances = TSXMLUtilities.createElement("instances", element);

        Element graphs = TSXMLUtilities.createElement("graphs", instances);
        Element relations = TSXMLUtilities.createElement("childGraphRelations", instances);
        for (Iterator i = manager.graphs().iterator(); i.hasNext();) {
            TSGraph graph = (TSGraph) i.next();
            Element graphElement = TSXMLUtilities.createElement(getGraphWriter().getTagName(), graphs);
            TSXMLHelper.writeID(getID(graph), graphElement);
            if (graph.getType() != 0) {
                TSXMLUtilities.writeIntAttribute("type", graph.getType(), graphElement);
            }
            getGraphWriter().setGraph(graph);
            getGraphWriter().populateDOMElement(graphElement);
            writeChildGraphRelations(graph.nodes(), relations);
            writeChildGraphRelations(graph.edges(), relations);
        }

        List intergraphEdges = manager.intergraphEdges();
        if (!intergraphEdges.isEmpty()) {
            Element edges = TSXMLUtilities.createElement("edges", instances);
            for (Iterator i = intergraphEdges.iterator(); i.hasNext();) {
                TSEdge edge = (TSEdge) i.next();
                writeChildGraphRelations(java.util.Collections.singletonList(edge), relations);
                getEdgeWriter().setEdge(edge);
                getEdgeWriter().populateDOMElement(
                    TSXMLUtilities.createElement(getEdgeWriter().getTagName(), edges));
            }
        }
    }

    /**
     * Writes a "childGraphRelation" for each of the members that owns a child graph.
     */
    private void writeChildGraphRelations(List members, Element relations) {
        for (Iterator i = members.iterator(); i.hasNext();) {
            Object member = i.next();
            if (member instanceof TSGraphMember && ((TSGraphMember) member).hasChildGraph()) {
                TSGraphMember owner = (TSGraphMember) member;
                Element relation = TSXMLUtilities.createElement("childGraphRelation", relations);
                TSXMLHelper.writeID(getID(owner.getChildGraphForestEdge()), relation);
                TSXMLUtilities.writeStringAttribute("parent", getID(owner), relation);
                TSXMLUtilities.writeStringAttribute("graph", getID(owner.getChildGraph()), relation);
            }
        }
    }
}
