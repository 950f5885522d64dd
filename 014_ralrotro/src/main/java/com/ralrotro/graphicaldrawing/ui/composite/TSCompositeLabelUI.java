package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;

/**
 * Implementation of the <code>TSLabelUI</code> interface for composite type.
 *
 *
 * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI
 */
public class TSCompositeLabelUI extends TSCompositeObjectUI implements
    TSLabelUI {
    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gets the owner of this UI as an <code>TSUIData</object>.
     *
     * @return <code>TSUIData</object> if the owner is not null otherwise returns null.
     */
    @Override
    protected TSUIData getUIData() {
        // Returns null without an owner. Otherwise only the label's local bounds are passed to the
        // root element.
        if (getOwnerLabel() != null) {
            TSUIData data = new TSUIData(getOwnerLabel());
            data.setBounds(getOwnerLabel().getLocalBounds());
            return data;
        }
        return null;
    }

    /**
     * Returns the invalid region, which is handy if within a draw calls 
     * the object can possibly cover more area than its bounds, the user 
     * needs to know how much. (Say because of selection graphics.)
     * 
     * @param canvasTransform The canvas transform used draw this object.
     * @param expTransform The exponential transform.
     * @return The bounds for which this UI may perform draws in, outside of its 
     * regular bounds window.
     */
    @Override
    public TSConstRect getInvalidRegion(TSTransform canvasTransform, 
            TSExpTransform expTransform) {
        
        // Adds nothing to the inherited region.
        TSConstRect result = super.getInvalidRegion(canvasTransform, 
                expTransform);
        
        return result;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI#setOwner(com.ralrotro.graphicaldrawing.TSEObject)
     */
    @Override
    public void setOwner(TSEObject newOwner) {
        // super.setOwner runs first so that getOwner already returns the new label while it is
        // resized. An owner that is not a TSELabel is stored but not resized.
        super.setOwner(newOwner);        
        
        if (newOwner instanceof TSELabel) {
            // When we set the owner, we need to resize the label.
            ((TSELabel)newOwner).resize();
        }        
    }

    /**
     * Returns the tight height of this label UI, or 0 if there is no root
     * element.
     */
    public double getTightHeight() {
        // Returns 0 when there is no root element, unlike getMinimumHeight, which returns -1.
        if (getRootElement() != null) {
            return getRootElement().getTightOwnerHeight(getUIData());
        }
        return 0;
    }

    /**
     * Returns the tight width of this label UI, or 0 if there is no root
     * element.
     */
    public double getTightWidth() {
        if (getRootElement() != null) {
            return getRootElement().getTightOwnerWidth(getUIData());
        }
        return 0;
    }

    /**
     * Returns the smallest height this label UI element can use.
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
     * Returns the smallest width this label UI element can use.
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
     * Sets the root element and resizes the owner label.
     *
     * @param element  The root <code>TSUIElement</code>.
     */
    @Override
    public void setRootElement(TSUIElement element) {
        // Resizing happens after the new root element is installed, so the label is measured with
        // it. It is skipped when the owner is not a TSELabel, including when there is no owner.
        super.setRootElement(element);
        if (getOwner() instanceof TSELabel) {
            ((TSELabel)getOwner()).resize();
        }
    }

    /**
     * Get the owner label of this UI delegate.
     *
     * @return The owner label of this UI object.
     */
    public TSLabel getOwnerLabel() {
        // Casts to TSLabel rather than TSELabel, so owners that are only a TSLabel are accepted.
        // Any other owner type throws ClassCastException.
        return ((TSLabel) getOwner());
    }
}
