// Stand-in: plain replacement for the graph library's missing XML reader/writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

public class TSConnectorLabelXMLWriter extends TSLabelXMLWriter {
}
