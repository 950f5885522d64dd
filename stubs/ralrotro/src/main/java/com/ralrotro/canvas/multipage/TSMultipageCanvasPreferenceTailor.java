// Stand-in: plain replacement for the graph library's missing multipage canvas preference tailor; holds only the members the existing code calls.
package com.ralrotro.canvas.multipage;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * The settings shared by the canvases that export a graph onto one or more pages (printer and
 * image canvases): what is exported (all, the selection, or a rectangle; range 0, 1 or 2) and how
 * it is scaled (by zoom level, 0, or to fit the pages, 1).
 */
public interface TSMultipageCanvasPreferenceTailor {

    TSPreferenceData getPreferenceData();

    int getExportRange();

    boolean isExportAll();

    boolean isExportOnlySelected();

    boolean isExportOnlyInBounds();

    void setExportAll();

    void setExportSelectedOnly();

    void setExportOnlyInBounds();

    void setExportBounds(TSConstRect exportBounds);

    TSConstRect getExportBounds();

    int getScaling();

    boolean isScaleByPages();

    boolean isScaleByZoomLevel();

    void setScaleByPages();

    void setScaleByZoomLevel();

    void setScalingZoomLevel(double zoomLevel);

    double getScalingZoomLevel();
}
