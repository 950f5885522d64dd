// Stand-in: plain replacement for the graph library's missing tool preference keys; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

/**
 * Preference keys of the tools.
 */
public class TSToolPreferenceConstants {

    public static String IN_PLACE_TEXT_EDITING = "tool:inPlaceTextEditing";

    public static String MOUSE_WHEEL_SCROLLING_FACTOR = "tool:mouseWheelScrollingFactor";

    public static String NESTED_GRAPH_INTERACTION = "tool:nestedGraphInteractionEnabled";
}
