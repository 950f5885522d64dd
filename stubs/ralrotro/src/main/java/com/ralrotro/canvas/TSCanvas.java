// Stand-in: plain replacement for the graph library's missing canvas interface; holds only the members the existing code calls.
package com.ralrotro.canvas;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.util.preference.TSPreferenceData;

import java.io.Serializable;

/**
 * A surface a graph manager is drawn on: a window, an image or a printer.
 */
public interface TSCanvas extends Serializable {

    TSEGraphManager getGraphManager();

    TSPreferenceData getPreferenceData();

    /**
     * Whether the canvas is shown on the screen.
     */
    boolean isVisible();
}
