// Stand-in: plain replacement for the graph library's missing image canvas preference tailor; holds only the members the existing code calls.
package com.ralrotro.canvas.image;

import com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Reads and writes the preferences of an image export: its size in pixels and the number of
 * image rows and columns the drawing is split into.
 */
public class TSImageCanvasPreferenceTailor extends TSPreferenceTailor implements TSMultipageCanvasPreferenceTailor {

    public TSImageCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    protected String getDescriptionFilePath() {
        return "/com/ralrotro/canvas/image/preferences.xml";
    }

    public int getWidth() {
        return getOptionAsInteger("imageCanvas:width");
    }

    public void setWidth(int width) {
        setOption("imageCanvas:width", width);
    }

    public int getHeight() {
        return getOptionAsInteger("imageCanvas:height");
    }

    public void setHeight(int height) {
        setOption("imageCanvas:height", height);
    }

    public int getImageRows() {
        return getOptionAsInteger("imageCanvas:imageRows");
    }

    public void setImageRows(int imageRows) {
        setOption("imageCanvas:imageRows", imageRows);
    }

    public int getImageColumns() {
        return getOptionAsInteger("imageCanvas:imageColumns");
    }

    public void setImageColumns(int imageColumns) {
        setOption("imageCanvas:imageColumns", imageColumns);
    }

    /**
     * 0 exports everything, 1 only the selection, 2 only the export bounds.
     */
    public int getExportRange() {
        return getOptionAsInteger("imageCanvas:exportRange");
    }

    public boolean isExportAll() {
        return getExportRange() == 0;
    }

    public boolean isExportOnlySelected() {
        return getExportRange() == 1;
    }

    public boolean isExportOnlyInBounds() {
        return getExportRange() == 2;
    }

    public void setExportAll() {
        setOption("imageCanvas:exportRange", 0);
    }

    public void setExportSelectedOnly() {
        setOption("imageCanvas:exportRange", 1);
    }

    public void setExportOnlyInBounds() {
        setOption("imageCanvas:exportRange", 2);
    }

    public void setExportBounds(TSConstRect exportBounds) {
        setOption("imageCanvas:exportRangeBounds", exportBounds);
    }

    public TSConstRect getExportBounds() {
        return (TSConstRect) getOption("imageCanvas:exportRangeBounds");
    }

    /**
     * 0 scales by the zoom level, 1 fits the pages.
     */
    public int getScaling() {
        return getOptionAsInteger("imageCanvas:scaling");
    }

    public boolean isScaleByPages() {
        return getScaling() == 1;
    }

    public boolean isScaleByZoomLevel() {
        return getScaling() == 0;
    }

    public void setScaleByPages() {
        setOption("imageCanvas:scaling", 1);
    }

    public void setScaleByZoomLevel() {
        setOption("imageCanvas:scaling", 0);
    }

    public void setScalingZoomLevel(double zoomLevel) {
        setOption("imageCanvas:scalingZoomLevel", zoomLevel);
    }

    public double getScalingZoomLevel() {
        return getOptionAsDouble("imageCanvas:scalingZoomLevel");
    }
}
