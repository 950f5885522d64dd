// Stand-in: plain replacement for the graph library's missing node label XML writer; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

/**
 * Writes node labels into their "nodeLabel" elements.
 */
public class TSNodeLabelXMLWriter extends TSLabelXMLWriter {

    public TSNodeLabelXMLWriter() {
        super();
        setTagName("nodeLabel");
    }
}
