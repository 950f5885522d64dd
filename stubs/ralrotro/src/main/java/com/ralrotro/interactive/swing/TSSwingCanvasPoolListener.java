// Stand-in: plain replacement for the graph library's missing canvas pool listener; holds only the members the existing code calls.
package com.ralrotro.interactive.swing;

/**
 * Told by a canvas pool when another canvas becomes the active one.
 */
public interface TSSwingCanvasPoolListener {

    void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas);
}
