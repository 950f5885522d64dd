// Stand-in: plain replacement for the graph library's missing edge label XML reader; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;

/**
 * Reads edge labels from their "edgeLabel" elements.
 */
public class TSEdgeLabelXMLReader extends TSLabelXMLReader {

    private static final long serialVersionUID = 1L;

    public TSEdgeLabelXMLReader() {
        super();
        setTagName("edgeLabel");
    }

    @Override
    protected TSLabel addLabel(TSGraphObject parent) {
        return ((TSDEdge) parent).addLabel();
    }
}
