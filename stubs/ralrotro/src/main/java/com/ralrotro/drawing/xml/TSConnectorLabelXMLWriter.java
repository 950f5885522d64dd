// Stand-in: plain replacement for the graph library's missing connector label XML writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

/**
 * Writes connector labels into their "connectorLabel" elements.
 */
public class TSConnectorLabelXMLWriter extends TSLabelXMLWriter {

    public TSConnectorLabelXMLWriter() {
        super();
        setTagName("connectorLabel");
    }
}
