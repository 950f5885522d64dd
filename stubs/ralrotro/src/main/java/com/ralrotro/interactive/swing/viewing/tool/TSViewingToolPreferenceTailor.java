// Stand-in: plain replacement for the graph library's missing viewing tool preference tailor; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Reads and writes the viewing tool preferences of a canvas.
 */
public class TSViewingToolPreferenceTailor extends TSToolPreferenceTailor {

    public TSViewingToolPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/swing/viewing/tool/preferences.xml";
    }

    public boolean isPartialSelection() {
        return getOptionAsBoolean(TSViewingToolPreferenceConstants.PARTIAL_SELECTION);
    }

    public void setPartialSelection(boolean partial) {
        setOption(TSViewingToolPreferenceConstants.PARTIAL_SELECTION, partial);
    }

    public double getInteractiveZoomSensitivity() {
        return getOptionAsDouble(TSViewingToolPreferenceConstants.INTERACTIVE_ZOOM_SENSITIVITY);
    }

    public void setInteractiveZoomSensitivity(double sensitivity) {
        setOption(TSViewingToolPreferenceConstants.INTERACTIVE_ZOOM_SENSITIVITY, sensitivity);
    }

    public double getPanningSensitivity() {
        return getOptionAsDouble(TSViewingToolPreferenceConstants.PANNING_SENSITIVITY);
    }

    public void setPanningSensitivity(double sensitivity) {
        setOption(TSViewingToolPreferenceConstants.PANNING_SENSITIVITY, sensitivity);
    }

}
