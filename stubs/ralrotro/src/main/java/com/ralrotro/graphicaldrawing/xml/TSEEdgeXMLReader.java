// Stand-in: plain replacement for the graph library's missing graphical edge XML reader; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDEdgeXMLReader;

/**
 * Reads graphical edges; the drawing-level edge data is read by the superclass.
 */
public class TSEEdgeXMLReader extends TSDEdgeXMLReader {
}
