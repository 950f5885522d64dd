package com.ralrotro.canvas.swing;

/**
 * A set of predefined symbols used as preference keys that are used by this
 * library.
 * 
 */
public class TSBaseSwingCanvasPreferenceConstants
{
    /**
     * The name of the option that controls the auto hide scroll bars property.
     */
    public static String AUTO_HIDE_SCROLL_BARS =
        "baseSwingCanvas:autoHideScrollBars";

    /**
     * The name of the option that controls the minimum zoom level property.
     */
    public static String MINIMUM_ZOOM_LEVEL =
        "baseSwingCanvas:minimumZoomLevel";

    /**
     * The name of the option that controls the maximum zoom level property.
     */
    public static String MAXIMUM_ZOOM_LEVEL =
        "baseSwingCanvas:maximumZoomLevel";

    /**
     * Disable scroll range growing
     */
    public static String DISABLE_SCROLL_RANGE_GROWING =
        "baseSwingCanvas:disableScrollRangeGrowing";
}
