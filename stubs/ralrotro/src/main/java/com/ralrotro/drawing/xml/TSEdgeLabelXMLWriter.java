// Stand-in: plain replacement for the graph library's missing edge label XML writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

/**
 * Writes edge labels into their "edgeLabel" elements.
 */
public class TSEdgeLabelXMLWriter extends TSLabelXMLWriter {

    public TSEdgeLabelXMLWriter() {
        super();
        setTagName("edgeLabel");
    }
}
