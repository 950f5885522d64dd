package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;

import java.util.List;

/**
 * Implementation of the <code>TSConnectorUI</code> interface for composite type.
 * The connector object is rendered using the composite UI elements.
 *
 */
public class TSCompositeConnectorUI extends TSCompositeObjectUI implements TSConnectorUI {

    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gets the owner of this UI as TSUIData object.
     *
     * @return The TSUIData owner of this UI object.
     */
    @Override
    protected TSUIData getUIData() {
        // Returns null without an owner connector. Otherwise the data carries only the connector's
        // local bounds, unlike the edge and node versions, which also add points or nested bounds.
        if(getOwnerConnector() != null) {
            TSUIData data = new TSUIData(getOwnerConnector());
            data.setBounds(getOwnerConnector().getLocalBounds());
            return data;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.TSConnectorUI#getInvalidRegion(TSTransform, TSExpTransform, boolean)
     */
    @Override
    public TSConstRect getInvalidRegion(TSTransform tsTransform,
            TSExpTransform expTransform, boolean forLabels) {

        TSConstRect result1 = getInvalidRegion(tsTransform, expTransform);
        TSRect result;

        // A TSRect from the base call is merged into directly. Any other TSConstRect is first
        // copied into a new TSRect so that merge has a mutable target.
        if (result1 instanceof TSRect) {
            result = (TSRect) result1;
        } else {
            result = new TSRect(result1);
        }

        if (forLabels) {
            // When forLabels is set, an owner connector is required here. Labels without a UI are
            // skipped, so a connector with no drawable labels returns the base region unchanged.
            if (getOwnerConnector().numberOfLabels() > 0) {
                for (TSEConnectorLabel label : (List<TSEConnectorLabel>) getOwnerConnector().labels()) {
                    if (label.getUI() == null) {
                        continue;
                    }

                    result.merge(label.getUI().getInvalidRegion(tsTransform,
                            expTransform));
                }
            }
        }

        return result;
    }

    /**
     * Returns the smallest height this connector UI element can use.
     * This function may return -1 if the UI object has no root element.
     *
     * @return The smallest height this object UI element can use.  This may be
     * -1 if the UI object has no root element.
     */
    public double getMinimumHeight() {
        if (getRootElement() != null) {
            return getRootElement().getMinimumOwnerHeight(getUIData());
        }
        return -1;
    }

    /**
     * Returns the smallest width this connector UI element can use.
     * This function may return -1 if the UI object has no root element.
     *
     * @return The smallest width this object UI element can use. This may be -1
     * if the UI object has no root element.
     */
    public double getMinimumWidth() {
        if (getRootElement() != null) {
            return getRootElement().getMinimumOwnerWidth(getUIData());
        }
        return -1;
    }

    /**
     * Get the owner connector of this UI delegate.
     *
     * @return The owner connector of this UI object.
     */
    public TSEConnector getOwnerConnector() {
        // Returns null when there is no owner, and throws ClassCastException if the owner is not a
        // TSEConnector.
        return ((TSEConnector) getOwner());
    }
}
