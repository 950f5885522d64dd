// Stand-in: plain replacement for the graph library's missing Swing canvas preference keys; holds only the members the existing code calls.
package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceConstants;

/**
 * Preference keys of the interactive Swing canvas.
 */
public class TSSwingCanvasPreferenceConstants extends TSBaseSwingCanvasPreferenceConstants {

    public static String TOOLTIPS_ENABLED = "swingCanvas:tooltipsEnabled";
}
