// Stand-in: plain replacement for the graph library's missing image canvas preference tailor; holds only the members the existing code calls.
package com.ralrotro.canvas.image;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Reads and writes the preferences of an image export: its size in pixels and the number of
 * image rows and columns the drawing is split into.
 */
public class TSImageCanvasPreferenceTailor extends TSPreferenceTailor {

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
}
