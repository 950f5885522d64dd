// Stand-in: plain replacement for the graph library's missing connector UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;

/**
 * Base UI of connectors: a small rectangle on the node.
 */
public abstract class TSEConnectorUI extends TSERectangularUI implements TSConnectorUI {

    private TSEConnector ownerConnector;

    public TSEObject getOwner() {
        return ownerConnector;
    }

    public TSEConnector getOwnerConnector() {
        return ownerConnector;
    }

    public void setOwner(TSEObject owner) {
        ownerConnector = (TSEConnector) owner;
    }

    protected void nullifyOwner() {
        ownerConnector = null;
    }

    public TSShape getShape() {
        return TSRectShape.getInstance();
    }
}
