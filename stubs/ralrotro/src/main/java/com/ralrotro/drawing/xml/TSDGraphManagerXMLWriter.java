// Stand-in: plain replacement for the graph library's missing drawing graph manager XML writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphManagerXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writes a drawing graph manager as TSDGraphManagerXMLReader reads it: the graph manager format
 * with the geometry of nodes, connectors, edges and labels, and the root (anchor) graph.
 */
public class TSDGraphManagerXMLWriter extends TSGraphManagerXMLWriter {

    public TSDGraphManagerXMLWriter() {
        super();
    }

    public TSDGraphManagerXMLWriter(Writer writer) {
        super(writer);
    }

    public TSDGraphManagerXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
    }

    public TSDGraphManagerXMLWriter(String fileName, boolean append, boolean compress) throws FileNotFoundException {
        super(fileName, append, compress);
    }

    public TSDGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    public TSDGraphManagerXMLWriter(File file, boolean append, boolean compress) throws FileNotFoundException {
        super(file, append, compress);
    }

    /**
     * A graph writer with the drawing node and edge writers.
     */
    @Override
    protected TSGraphXMLWriter newGraphXMLWriter() {
        TSGraphXMLWriter writer = new TSGraphXMLWriter();
        writer.setNodeWriter(new TSDNodeXMLWriter());
        writer.setEdgeWriter(new TSDEdgeXMLWriter());
        return writer;
    }

    @Override
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSDEdgeXMLWriter();
    }

    @Override
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        if (getGraphManager() instanceof TSDGraphManager
            && ((TSDGraphManager) getGraphManager()).getAnchorGraph() != null) {
            Element instances = TSXMLUtilities.findElement(element, "instances");
            Element rootGraph = TSXMLUtilities.createElement("rootGraph", instances);
            TSXMLHelper.writeValue(getID(((TSDGraphManager) getGraphManager()).getAnchorGraph()), rootGraph);
        }
    }
}
