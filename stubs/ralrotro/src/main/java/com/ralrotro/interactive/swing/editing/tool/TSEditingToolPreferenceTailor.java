// Stand-in: plain replacement for the graph library's missing editing tool preference tailor; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Reads and writes the editing tool preferences of a canvas.
 */
public class TSEditingToolPreferenceTailor extends TSToolPreferenceTailor {

    public TSEditingToolPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/swing/editing/tool/preferences.xml";
    }

    public double getReconnectEdgeSensitivity() {
        return getOptionAsDouble(TSEditingToolPreferenceConstants.RECONNECT_EDGE_SENSITIVITY);
    }

    public void setReconnectEdgeSensitivity(double sensitivity) {
        setOption(TSEditingToolPreferenceConstants.RECONNECT_EDGE_SENSITIVITY, sensitivity);
    }

    public boolean isMoveConnectorsEnabled() {
        return getOptionAsBoolean(TSEditingToolPreferenceConstants.MOVE_CONNECTORS);
    }

    public void setMoveConnectorsEnabled(boolean enabled) {
        setOption(TSEditingToolPreferenceConstants.MOVE_CONNECTORS, enabled);
    }

    public boolean isDrawInvisibleObjectsOnDragging() {
        return getOptionAsBoolean(TSEditingToolPreferenceConstants.DRAW_INVISIBLE_OBJECTS_ON_DRAGGING);
    }
}
