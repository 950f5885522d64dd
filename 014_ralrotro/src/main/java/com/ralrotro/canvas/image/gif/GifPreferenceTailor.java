package com.ralrotro.canvas.image.gif;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * GIF specific preference keys implemented through TSCanvasPreferenceTailor
 * class.
 */
public class GifPreferenceTailor extends TSImageCanvasPreferenceTailor {

    /**
     * Constructs a preference tailor with the specified preference data.
     * 
     * @param preferenceData the preference data for getting and setting values.
     */
    public GifPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    @Override
    protected String getDescriptionFilePath() {
        // Preference descriptions for this tailor are loaded from this classpath resource.
        return "/com/ralrotro/canvas/image/gif/preferences.xml";
    }

    /**
     * Returns the export range of the graph.
     * 
     * @return the export range of the graph.
     */
    public int getExportRange() {
        // Export range codes are 0 for the whole graph, 1 for selected items only and 2 for items
        // within the export bounds. Any other stored value makes all three predicates below false.
        return getOptionAsInteger("GIFImageCanvas:exportRange");
    }

    /**
     * Returns whether the export range is the entire graph.
     * 
     * @return true if the export range is the entire graph.
     */
    public boolean isExportAll() {
        return (getExportRange() == 0);
    }

    /**
     * Returns whether the export range is only selected items.
     * 
     * @return true if the export range is only selected items.
     */
    public boolean isExportOnlySelected() {
        return (getExportRange() == 1);
    }

    /**
     * Returns whether the export range is only in-bounds items.
     * 
     * @return true if the export range is only in-bounds items.
     */
    public boolean isExportOnlyInBounds() {
        return (getExportRange() == 2);
    }

    /**
     * Sets the export range to be the whole graph.
     */
    public void setExportAll() {
        setOption("GIFImageCanvas:exportRange", 0);
    }

    /**
     * Sets the export range to be only the selected items.
     */
    public void setExportSelectedOnly() {
        setOption("GIFImageCanvas:exportRange", 1);
    }

    /**
     * Sets the export range to be only the items within a given rectangular
     * area.
     */
    public void setExportOnlyInBounds() {
        setOption("GIFImageCanvas:exportRange", 2);
    }

    /**
     * Set the rectangle defining the area to export.
     * 
     * @param bounds the export bounds.
     */
    public void setExportBounds(TSConstRect bounds) {
        // The bounds are stored under their own key; setting them does not change the export
        // range, so setExportOnlyInBounds must also be called for them to apply.
        setOption("GIFImageCanvas:exportRangeBounds", bounds);
    }

    /**
     * Gets the rectangle defining the area to export.
     * 
     * @return the rectangle defining the area to export.
     */
    public TSConstRect getExportBounds() {
        // The stored value is cast, so anything other than a TSConstRect under this key fails here
        // with a ClassCastException.
        return (TSConstRect) getOption("GIFImageCanvas:exportRangeBounds");
    }

    /**
     * Returns the scale type of the exported graph.
     * 
     * @return the scale type of the exported graph.
     */
    public int getScaling() {
        // Scaling codes are 0 for zoom level and 1 for pages; any other value makes both
        // predicates false.
        return getOptionAsInteger("GIFImageCanvas:scaling");
    }

    /**
     * Returns whether the scaled type of the exported graph is by pages.
     * 
     * @return true if the scaling type of the exported graph is by pages.
     */
    public boolean isScaleByPages() {
        return (getScaling() == 1);
    }

    /**
     * Returns whether the scaled type of the exported graph is by zoom level
     * percentage.
     * 
     * @return true if the scaling type of the exported graph is by zoom level
     *         percentage.
     */
    public boolean isScaleByZoomLevel() {
        return (getScaling() == 0);
    }

    /**
     * Sets the scale type of the exported graph to be by pages.
     */
    public void setScaleByPages() {
        setOption("GIFImageCanvas:scaling", 1);
    }

    /**
     * Sets the scale type of the exported graph to by zoom level percentage.
     */
    public void setScaleByZoomLevel() {
        setOption("GIFImageCanvas:scaling", 0);
    }

    /**
     * Sets the scaling zoom percentage of the exported graph.
     * 
     * @param zoomLevel the scaling zoom level, as a percentage, of the exported graph.
     */
    public void setScalingZoomLevel(double zoomLevel) {
        // The value is a percentage, so 150 draws the graph at one and a half times its size.
        setOption("GIFImageCanvas:scalingZoomLevel", zoomLevel);
    }

    /**
     * Returns the scaling zoom percentage of the exported graph.
     * 
     * @return the scaling zoom level percentage of the exported graph.
     */
    public double getScalingZoomLevel() {
        return getOptionAsDouble("GIFImageCanvas:scalingZoomLevel");
    }

    /**
     * Return the number of rows of an exported image.
     * 
     * @return the number of rows for an exported image.
     */
    @Override
    public int getImageRows() {
        // Rows, columns, width and height are kept under GIF specific keys, so settings made for
        // other image formats do not affect them.
        return getOptionAsInteger("GIFImageCanvas:imageRows");
    }

    /**
     * Set the number of rows of an exported image.
     * 
     * @param rows the number of rows.
     */
    @Override
    public void setImageRows(int rows) {
        setOption("GIFImageCanvas:imageRows", rows);
    }

    /**
     * Returns the number of columns for an exported image.
     * 
     * @return the number of columns for an exported image.
     */
    @Override
    public int getImageColumns() {
        return getOptionAsInteger("GIFImageCanvas:imageColumns");
    }

    /**
     * Sets the number of columns for an exported image.
     * 
     * @param columns the number of columns.
     */
    @Override
    public void setImageColumns(int columns) {
        setOption("GIFImageCanvas:imageColumns", columns);
    }

    /**
     * Sets the width of an exported image.
     * 
     * @param width the width of an export image.
     */
    @Override
    public void setWidth(int width) {
        setOption("GIFImageCanvas:width", width);
    }

    /**
     * Returns the width of an exported image.
     * 
     * @return the width of an exported image.
     */
    @Override
    public int getWidth() {
        return getOptionAsInteger("GIFImageCanvas:width");
    }

    /**
     * Sets the height of an exported image.
     * 
     * @param height the height of an exported image.
     */
    @Override
    public void setHeight(int height) {
        setOption("GIFImageCanvas:height", height);
    }

    /**
     * Returns the height of an exported image.
     * 
     * @return the height of an exported image.
     */
    @Override
    public int getHeight() {
        return getOptionAsInteger("GIFImageCanvas:height");
    }

    /**
     * Sets the horizontal margin.
     * 
     * @param xMargin the horizontal margin.
     */
    public void setHorizontalMargin(double xMargin) {
        // Margins are read and written through the shared key constants, unlike the literal keys
        // above.
        setOption(GifPreferenceKeys.HORIZONTAL_MARGIN, xMargin);
    }

    /**
     * Returns the horizontal margin.
     * 
     * @return the horizontal margin.
     */
    public double getHorizontalMargin() {
        return getOptionAsDouble(GifPreferenceKeys.HORIZONTAL_MARGIN);
    }

    /**
     * Sets the vertical margin.
     * 
     * @param yMargin the vertical margin.
     */
    public void setVerticalMargin(double yMargin) {
        setOption(GifPreferenceKeys.VERTICAL_MARGIN, yMargin);
    }

    /**
     * Returns the vertical margin.
     * 
     * @return the vertical margin. 
     */
    public double getVerticalMargin() {
        return getOptionAsDouble(GifPreferenceKeys.VERTICAL_MARGIN);
    }
}
