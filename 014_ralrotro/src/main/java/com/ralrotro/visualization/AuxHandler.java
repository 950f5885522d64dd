package com.ralrotro.visualization;

import org.w3c.dom.Element;

/**
 * Handles the auxiliary elements of a license's feature sets, the child elements that are not
 * features. The library reads nothing from them, so they are skipped.
 */
public class AuxHandler extends ConfigNode {

    /**
     * Skips the auxiliary element.
     */
    @Override
    public void processXml(Element element) {
    }

    /**
     * Binds this handler to the reader it reads for; the reader becomes its parent node.
     */
    public void setReader(LicenseReader reader) {
        setParent(reader);
    }
}
