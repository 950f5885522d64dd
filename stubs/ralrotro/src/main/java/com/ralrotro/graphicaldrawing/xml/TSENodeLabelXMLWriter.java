// Stand-in: plain replacement for the graph library's missing graphical node label XML writer; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;

/**
 * Writes the labels of graphical nodes; the drawing-level label data comes from the superclass.
 */
public class TSENodeLabelXMLWriter extends TSNodeLabelXMLWriter {
}
