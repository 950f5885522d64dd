package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;

import org.w3c.dom.Element;

/**
 * Writes the XML elements for the feature being exported.
 */
public class FeatureWriter extends XmlElementHandler {

    /**
     * The feature ID being written.
     */
    private TSFeatureID featureId;

    /**
     * Creates a {@link FeatureWriter} object.
     */
    public FeatureWriter() {
        // The tag name is set here, but appendFeature writes the element name itself.
        setTagName("feature");
    }

    /**
     * Sets the feature ID.
     *
     * @param p_featureId Sets the feature ID.
     */
    public void setFeatureId(TSFeatureID p_featureId) {
        featureId = p_featureId;
    }

    /**
     * Gets the feature ID.
     *
     * @return The feature ID.
     */
    public TSFeatureID getFeatureId() {
        return featureId;
    }

    @Override
    public void handle(Element parent) {
        // featureId must be set before this call. Each call appends one more element to the
        // parent.
        appendFeature(parent);
    }

    /**
     * Appends the feature XML element.
     *
     * @param p_parent The parent element.
     */
    private void appendFeature(Element p_parent) {
        Element featureEl = p_parent.getOwnerDocument().createElement("feature");
        p_parent.appendChild(featureEl);
        featureEl.setAttribute("name",
                featureId.getValue());
    }
}
