// Stand-in: plain replacement for the graph library's missing node label XML reader; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;

/**
 * Reads node labels from their "nodeLabel" elements.
 */
public class TSNodeLabelXMLReader extends TSLabelXMLReader {

    private static final long serialVersionUID = 1L;

    public TSNodeLabelXMLReader() {
        super();
        setTagName("nodeLabel");
    }

    @Override
    protected TSLabel addLabel(TSGraphObject parent) {
        return ((TSDNode) parent).addLabel();
    }
}
