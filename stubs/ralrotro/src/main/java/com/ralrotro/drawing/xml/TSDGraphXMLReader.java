// Stand-in: plain replacement for the graph library's missing drawing graph XML reader; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;

/**
 * Reads a drawing graph: its nodes and edges with their geometry, through the drawing node and
 * edge readers.
 */
public class TSDGraphXMLReader extends TSGraphXMLReader {

    private static final long serialVersionUID = 1L;

    @Override
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSDNodeXMLReader();
    }

    @Override
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSDEdgeXMLReader();
    }
}
