// Stand-in: plain replacement for the graph library's missing Swing canvas preference tailor; holds only the members the existing code calls.
package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Reads and writes the preferences of the interactive Swing canvas.
 */
public class TSSwingCanvasPreferenceTailor extends TSBaseSwingCanvasPreferenceTailor {

    public TSSwingCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    public boolean isTooltipsEnabled() {
        return getOptionAsBoolean(TSSwingCanvasPreferenceConstants.TOOLTIPS_ENABLED);
    }

    public void setTooltipsEnabled(boolean enabled) {
        setOption(TSSwingCanvasPreferenceConstants.TOOLTIPS_ENABLED, enabled);
    }
}
