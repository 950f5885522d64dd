package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSFeatureSet;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes an XML element for a feature set and feature elements for features in the
 * feature set.
 */
public class FeatureSetWriter extends XmlElementHandler {

    /**
     * The feature set being written.
     */
    private TSFeatureSet featureSet;

    /**
     * A writer for the features in the feature set.
     */
    private FeatureWriter featureWriter;

    /**
     * Creates a {@link FeatureSetWriter} object.
     */
    public FeatureSetWriter() {
        setTagName("featureSet");
    }

    /**
     * Gets the feature set being written.
     *
     * @return The feature set being written.
     */
    public TSFeatureSet getFeatureSet() {
        return featureSet;
    }

    /**
     * Sets the feature set being written.
     *
     * @param p_featureSet The feature set being written.
     */
    public void setFeatureSet(TSFeatureSet p_featureSet) {
        featureSet = p_featureSet;
    }

    @Override
    public void handle(Element p_parent) {
        // featureSet must be set first. featureWriter must be set unless the set has no features,
        // in which case only an empty featureSet element is written.
        Element featureSetEl;
        featureSetEl = p_parent.getOwnerDocument().createElement("featureSet");
        p_parent.appendChild(featureSetEl);
        XmlUtils.setAttribute("name",
                featureSet.getID().getValue(), featureSetEl);

        Iterator i = featureSet.getFeatures().iterator();
        while (i.hasNext()) {
            TSFeatureID featureID = (TSFeatureID) i.next();
            // One writer is reused for every feature. Its feature ID is overwritten on each pass,
            // so afterwards it holds the last one.
            featureWriter.setFeatureId(featureID);
            featureWriter.setParent(this);
            featureWriter.handle(featureSetEl);
        }
    }

    /**
     * Sets the writer to use for the features in the feature set.
     *
     * @param p_featureWriter The writer to use for the features in the feature set.
     */
    public void setFeatureWriter(FeatureWriter p_featureWriter) {
        featureWriter = p_featureWriter;
    }
}
