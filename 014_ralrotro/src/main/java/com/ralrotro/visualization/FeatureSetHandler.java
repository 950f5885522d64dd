package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSFeatureSetID;
import com.ralrotro.licensing.TSLicense;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a featureSet element, as {@link FeatureSetWriter} writes it, into a feature set of the
 * license: the set's name and its feature elements. Other child elements go to the auxiliary
 * handler. setLicense must be called before processXml.
 */
public class FeatureSetHandler extends ConfigNode {

    /**
     * The license the feature sets are added to.
     */
    private TSLicense license;

    /**
     * Handles the child elements that are not features; null if they are skipped.
     */
    private AuxHandler auxHandler;

    @Override
    public void processXml(Element featureSetElement) {
        TSFeatureSet featureSet = new TSFeatureSet();
        featureSet.setID(new TSFeatureSetID(featureSetElement.getAttribute(XmlTagNames.NAME_TAG)));

        NodeList children = featureSetElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                if (child.getNodeName().equals(XmlTagNames.FEATURE_TAG)) {
                    featureSet.addFeature(new TSFeatureID(((Element) child).getAttribute(XmlTagNames.NAME_TAG)));
                } else if (auxHandler != null) {
                    auxHandler.processXml((Element) child);
                }
            }
        }

        license.addFeatureSet(featureSet);
    }

    /**
     * Binds this handler to the reader it reads for; the reader becomes its parent node.
     */
    public void setReader(LicenseReader reader) {
        setParent(reader);
    }

    public void setLicense(TSLicense license) {
        this.license = license;
    }

    public void setAuxHandler(AuxHandler auxHandler) {
        this.auxHandler = auxHandler;
    }
}
