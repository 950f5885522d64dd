// Stand-in: plain replacement for the graph library's missing editing tool preference keys; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceConstants;

/**
 * Preference keys of the editing tools.
 */
public class TSEditingToolPreferenceConstants extends TSToolPreferenceConstants {

    public static String RECONNECT_EDGE_SENSITIVITY = "editingTool:reconnectEdgeSensitivity";

    public static String MOVE_CONNECTORS = "editingTool:moveConnectors";

    public static String DRAW_INVISIBLE_OBJECTS_ON_DRAGGING = "editingTool:drawInvisibleObjectsOnDragging";
}
