// Stand-in: plain replacement for the graph library's missing graphical graph XML reader; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDGraphXMLReader;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSNodeXMLReader;

/**
 * Reads a graphical graph through the graphical node and edge readers.
 */
public class TSEGraphXMLReader extends TSDGraphXMLReader {

    private static final long serialVersionUID = 1L;

    @Override
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSENodeXMLReader();
    }

    @Override
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEEdgeXMLReader();
    }
}
