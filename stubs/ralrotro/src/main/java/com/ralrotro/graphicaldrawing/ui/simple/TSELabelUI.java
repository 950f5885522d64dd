// Stand-in: plain replacement for the graph library's missing label UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;

/**
 * Base UI of node, edge and connector labels: the label's text in its bounds.
 */
public abstract class TSELabelUI extends TSEAnnotatedUI implements TSLabelUI {

    private TSELabel ownerLabel;

    public TSEObject getOwner() {
        return ownerLabel;
    }

    public TSELabel getOwnerLabel() {
        return ownerLabel;
    }

    public void setOwner(TSEObject owner) {
        ownerLabel = (TSELabel) owner;
    }

    protected void nullifyOwner() {
        ownerLabel = null;
    }

    public void draw(TSEGraphics graphics) {
        super.draw(graphics);
        drawText(graphics);
    }

    public double getMinimumWidth() {
        return getTightWidth();
    }

    public double getMinimumHeight() {
        return getTightHeight();
    }
}
