// Stand-in: plain replacement for the graph library's missing graphical XML image writer marker; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.xml;

/**
 * Marks the XML writers of graphical objects that may write images (as resources).
 */
public interface TSEXMLImageWriter {
}
