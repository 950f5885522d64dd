// Stand-in: plain replacement for the graph library's missing connector label; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;

import java.util.Locale;

public class TSConnectorLabel extends TSRectangularObjectLabel {
    private static final long serialVersionUID = 1L;

    protected TSConnectorLabel() {
    }

    protected TSConnectorLabel(TSGraphObject owner) {
        setOwner(owner);
    }

    /**
     * Places the label beside the connector on the named side (as node labels do), at the given
     * distance; any other name gives the default place.
     */
    public void setLocalOffset(String offsetDirection, double offsetDistance) {
        String direction = offsetDirection.toLowerCase(Locale.ENGLISH);
        if (direction.equals(TSDNode.NODE_BOTTOM)) {
            setLocalOffset(0, -1, 0, -offsetDistance);
        } else if (direction.equals(TSDNode.NODE_LEFT)) {
            setLocalOffset(-1, 0, -offsetDistance, 0);
        } else if (direction.equals(TSDNode.NODE_RIGHT)) {
            setLocalOffset(1, 0, offsetDistance, 0);
        } else if (direction.equals(TSDNode.NODE_TOP)) {
            setLocalOffset(0, 1, 0, offsetDistance);
        } else {
            setDefaultOffset();
        }
    }

    /**
     * The default place of a connector label is centred on the connector.
     */
    public void setDefaultOffset() {
        setLocalOffset(0, 0, 0, 0);
    }

    public TSConstPoint getLocalAttachmentPoint() {
        return ((TSConnector) getOwner()).getLocalCenter();
    }

    public String getTypeObjectKey() {
        return "connectorLabel";
    }
}
