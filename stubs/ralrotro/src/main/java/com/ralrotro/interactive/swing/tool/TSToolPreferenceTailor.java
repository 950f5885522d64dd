// Stand-in: plain replacement for the graph library's missing tool preference tailor; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Reads and writes the tool preferences of a canvas.
 */
public class TSToolPreferenceTailor extends TSPreferenceTailor {

    public TSToolPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/swing/tool/preferences.xml";
    }

    public boolean isInPlaceTextEditingEnabled() {
        return getOptionAsBoolean(TSToolPreferenceConstants.IN_PLACE_TEXT_EDITING);
    }

    public void setInPlaceTextEditingEnabled(boolean enabled) {
        setOption(TSToolPreferenceConstants.IN_PLACE_TEXT_EDITING, enabled);
    }

    public double getMouseWheelScrollingFactor() {
        return getOptionAsDouble(TSToolPreferenceConstants.MOUSE_WHEEL_SCROLLING_FACTOR);
    }

    public void setMouseWheelScrollingFactor(double factor) {
        setOption(TSToolPreferenceConstants.MOUSE_WHEEL_SCROLLING_FACTOR, factor);
    }

    /**
     * Whether the tools reach into the graphs inside expanded nodes.
     */
    public boolean isNestedGraphInteractionEnabled() {
        return getOptionAsBoolean(TSToolPreferenceConstants.NESTED_GRAPH_INTERACTION);
    }

    public void setNestedGraphInteractionEnabled(boolean enabled) {
        setOption(TSToolPreferenceConstants.NESTED_GRAPH_INTERACTION, enabled);
    }
}
