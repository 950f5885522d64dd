// Stand-in: plain replacement for the graph library's missing graphical connector XML reader; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorXMLReader;

/**
 * Reads the connectors of graphical nodes; the drawing-level connector data is read by the superclass.
 */
public class TSEConnectorXMLReader extends TSConnectorXMLReader {
}
