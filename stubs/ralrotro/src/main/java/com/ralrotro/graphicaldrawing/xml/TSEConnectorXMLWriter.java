// Stand-in: plain replacement for the graph library's missing graphical connector XML writer; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorXMLWriter;

/**
 * Writes the connectors of graphical nodes; the drawing-level connector data comes from the superclass.
 */
public class TSEConnectorXMLWriter extends TSConnectorXMLWriter {
}
