// Stand-in: plain replacement for the graph library's missing label XML reader; holds only the members the existing code calls.
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Base of the label readers: reads a label's name, attributes, local center ("center" x, y) and
 * local size ("size" width, height) as TSLabelXMLWriter writes them. Subclasses add the label to
 * its owner.
 */
public abstract class TSLabelXMLReader extends TSXMLReader {

    private static final long serialVersionUID = 1L;

    private TSLabel label;

    private TSAttributeXMLReader attributeReader;

    public TSLabelXMLReader() {
        setAttributeReader(newAttributeXMLReader());
    }

    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    public TSAttributeXMLReader getAttributeReader() {
        return attributeReader;
    }

    public void setAttributeReader(TSAttributeXMLReader reader) {
        attributeReader = reader;
        attributeReader.setParent(this);
    }

    public TSLabel getLabel() {
        return label;
    }

    /**
     * Sets the label the next element is read into.
     */
    public void setLabel(TSLabel label) {
        this.label = label;
    }

    /**
     * Adds a new label of this reader's kind to the given owner.
     */
    protected abstract TSLabel addLabel(TSGraphObject parent);

    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        TSLabel l = getLabel();
        TSXMLHelper.parseName(l, element, this);
        TSXMLHelper.parseAttributes(l, getAttributeReader(), element, this);
        Element size = findElement(element, "size");
        if (size != null) {
            l.setLocalSize(TSXMLUtilities.parseDoubleAttribute("width", size),
                TSXMLUtilities.parseDoubleAttribute("height", size));
        }
        Element center = findElement(element, "center");
        if (center != null) {
            l.setLocalCenter(TSXMLUtilities.parseDoubleAttribute("x", center),
                TSXMLUtilities.parseDoubleAttribute("y", center));
        }
    }
}
