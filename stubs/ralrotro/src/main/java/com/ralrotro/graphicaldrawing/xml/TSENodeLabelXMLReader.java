// Stand-in: plain replacement for the graph library's missing graphical node label XML reader; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;

/**
 * Reads the labels of graphical nodes; the drawing-level label data is read by the superclass.
 */
public class TSENodeLabelXMLReader extends TSNodeLabelXMLReader {
}
