// Stand-in: plain replacement for the graph library's missing GIF export preference keys; holds only the members the existing code calls.
package com.ralrotro.canvas.image.gif;

/**
 * The names under which the GIF export tailor stores its options, in the "GIFImageCanvas:" form
 * of the tailor's other options.
 */
public class GifPreferenceKeys {

    public static final String HORIZONTAL_MARGIN = "GIFImageCanvas:horizontalMargin";

    public static final String VERTICAL_MARGIN = "GIFImageCanvas:verticalMargin";
}
