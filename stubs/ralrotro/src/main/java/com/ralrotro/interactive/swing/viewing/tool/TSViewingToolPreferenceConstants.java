// Stand-in: plain replacement for the graph library's missing viewing tool preference keys; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceConstants;

/**
 * Preference keys of the viewing tools.
 */
public class TSViewingToolPreferenceConstants extends TSToolPreferenceConstants {

    public static String PARTIAL_SELECTION = "viewingTool:partialSelection";

    public static String INTERACTIVE_ZOOM_SENSITIVITY = "viewingTool:interactiveZoomSensitivity";

    public static String PANNING_SENSITIVITY = "viewingTool:panningSensitivity";

    public static String LINK_NAVIGATION_SPEED = "viewingTool:linkNavigationSpeed";

    public static String LINK_NAVIGATION_FRAME_INTERVAL = "viewingTool:linkNavigationFrameInterval";
}
