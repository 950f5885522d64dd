// Stand-in: plain replacement for the graph library's missing multipage canvas preference keys; holds only the members the existing code calls.
package com.ralrotro.canvas.multipage;

/**
 * Holder of the preference keys of the multipage canvases; the printer and image tailors keep their own keys.
 */
public class TSMultipageCanvasPreferenceConstants {
}
