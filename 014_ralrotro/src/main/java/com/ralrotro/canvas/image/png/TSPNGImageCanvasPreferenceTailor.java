package com.ralrotro.canvas.image.png;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Preference tailor for the PNG image canvas.
 */
public class TSPNGImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor {

    /*
     * Constructor.
     *
     * @param preferenceData the data used by this tailor.
     */
    public TSPNGImageCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);

    }


    /**
     * Get the description file required by the preference tailor.
     *
     * @return  the description file for the preference tailor
     */
    @Override
    protected String getDescriptionFilePath() {
        // The leading slash makes this an absolute classpath resource path, so moving the
        // preferences file or renaming the package requires changing this string.
        return "/com/ralrotro/canvas/image/png/preferences.xml";
    }


    /**
     * Set whether to write out the alphas, if any.
     *
     * @param useAlpha   if <code>true</code> the alphas, if any in colors, will be used.
     */
    public void setUseAlpha(boolean useAlpha) {
        setOption(TSPNGImageCanvasPreferenceConstants.USE_ALPHA, useAlpha);
    }


    /**
     * Returning whether to write out the alpha values, if any.
     *
     * @return   if <code>true</code> the alphas, if any in colors, will be used.
     */
    public boolean isUseAlpha() {
        return getOptionAsBoolean(TSPNGImageCanvasPreferenceConstants.USE_ALPHA);
    }



    /**
     * Set the filter depth value.
     *
     * @param filterDepth   the filter depth value.
     */
    public void setFilterDepth(int filterDepth) {
        setOption(TSPNGImageCanvasPreferenceConstants.FILTER_DEPTH, filterDepth);
    }


    /**
     * Returning the current filter depth value.
     *
     * @return  the current filter depth value.
     */
    public int getFilterDepth() {
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.FILTER_DEPTH);
    }




    /**
     * Sets the compression level for the image.
     *
     * @param compressionLevel   the compression level for the image.
     */
    public void setCompressionLevel(int compressionLevel) {
        setOption(TSPNGImageCanvasPreferenceConstants.COMPRESSION_LEVEL, compressionLevel);
    }


    /**
     * Returns the compression level for the image.
     * 
     * @return  the compression level for the image.
     */
    public int getCompressionLevel() {
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.COMPRESSION_LEVEL);
    }






    /**
     * Indicates which range of objects will be exported.
     * 
     * @return  the export range for the image canvas.
     */
    public int getExportRange() {
        // Stored codes are 0 for all objects, 1 for only the selected objects and 2 for only the
        // objects inside the export bounds. The three is-methods and three set-methods below
        // depend on exactly these values.
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.EXPORT_RANGE);
    }



    /**
     * Indicates whether all objects are to be exported.
     * 
     * @return  <code>true</code> if all objects are to be exported, or
     *          <code>false</code> if only the selected objects or the objects 
     *          within some bounds are to be exported.
     */
    public boolean isExportAll() {
        // A stored code outside 0 to 2 makes all three range tests return false.
        return getExportRange() == 0;
    }


    /**
     * Indicates whether only selected objects are to be exported.
     * 
     * @return  <code>true</code> if only selected objects are to be exported, or
     *          <code>false</code> if all objects or the objects within some 
     *          bounds are to be exported.
     */
    public boolean isExportOnlySelected() {
        return getExportRange() == 1;
    }


    /**
     * Indicates whether only objects within some bounds are to be exported.
     * 
     * @return  <code>true</code> if only objects within some bounds are to 
     *          be exported, or <code>false</code> if all objects or only the
     *          selected objects are to be exported.
     */
    public boolean isExportOnlyInBounds() {
        return getExportRange() == 2;
    }



    /**
     * Indicates that all objects are to be exported.
     */
    public void setExportAll() {
        // Replaces any earlier range choice, because all three setters write the same key.
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_RANGE, 0);
    }


    /**
     * Indicates that only the selected objects are to be exported.
     */
    public void setExportSelectedOnly() {
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_RANGE, 1);
    }


    /**
     * Indicates that only the objects within some bounds are to be exported.
     */
    public void setExportOnlyInBounds() {
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_RANGE, 2);
    }



    /**
     * Sets the bounds to be used if
     * {@link #setExportOnlyInBounds()} was previously called.
     * 
     * @param bounds    the bounds that will be used to export portions of the graph.
     */
    public void setExportBounds(TSConstRect bounds) {
        // The bounds are stored independently of the range, so setting them alone does not switch
        // the canvas to export by bounds.
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_RANGE_BOUNDS, bounds);
    }


    /**
     * Returns the bounds for this canvas.
     * 
     * @return   the bounds to be used if 
     *          {@link #setExportOnlyInBounds()} was previously called.
     */
    public TSConstRect getExportBounds() {
        // The stored value is cast without a check, so any non-rectangle object stored under this
        // key raises ClassCastException here.
        return (TSConstRect)getOption(TSPNGImageCanvasPreferenceConstants.EXPORT_RANGE_BOUNDS);
    }






    /**
     * Indicate how the image should be scaled.
     * 
     * @return   how the image is scaled.
     */
    public int getScaling() {
        // Stored codes are 0 for scaling by zoom level and 1 for scaling by pages. These are not
        // in the same order as the getter pairs below.
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.EXPORT_SCALING);
    }



    /**
     * Indicates whether the image is scaled by pages.
     * 
     * @return  <code>true</code> if the exported image is scaled by pages, or 
     *          <code>false</code> if the image is scaled by other methods.
     */
    public boolean isScaleByPages() {
        // Any code other than 0 or 1 makes both isScaleByPages and isScaleByZoomLevel return
        // false.
        return getScaling() == 1;
    }
    

    /**
     * Indicates whether the image is scaled by a zoom level.
     * 
     * @return   <code>true</code> if the exported image is scaled by a zoom level,
     *           or <code>false</code> if the image is scaled by other methods.
     */
    public boolean isScaleByZoomLevel() {
        return getScaling() == 0;
    }



    /**
     * Indicates that the image is scaled by pages.
     */
    public void setScaleByPages() {
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_SCALING, 1);
    }


    /**
     * Indicates that the image is scaled by a zoom level.
     */
    public void setScaleByZoomLevel() {       
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_SCALING, 0);
    }



    /**
     * Sets the zoom level used if 
     * {@link #setScaleByZoomLevel()} was previously called.
     * 
     * @param zoomLevel    the zoom level that will be used to scale  the image.
     */
    public void setScalingZoomLevel(double zoomLevel) {
        // Stored even while scaling by pages, but it is meant to apply only when scaling by zoom
        // level.
        setOption(TSPNGImageCanvasPreferenceConstants.EXPORT_SCALING_ZOOM_LEVEL, zoomLevel);
    }


    /**
     * Returns the zoom level used if 
     * {@link #setScaleByZoomLevel()} was previously called.
     * 
     * @return the zoom level used to scale the image.
     */
    public double getScalingZoomLevel() {
        return getOptionAsDouble(TSPNGImageCanvasPreferenceConstants.EXPORT_SCALING_ZOOM_LEVEL);
    }






    /**
     * Rows, columns, width and height override the inherited accessors so that they read and write
     * the PNG-specific keys.
     */
    @Override
    public int getImageRows() {
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.IMAGE_ROWS);
    }


    @Override
    public void setImageRows(int imageRows) {
        setOption(TSPNGImageCanvasPreferenceConstants.IMAGE_ROWS, imageRows);
    }


    @Override
    public int getImageColumns() {
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.IMAGE_COLUMNS);
    }


    @Override
    public void setImageColumns(int imageColumns) {
        setOption(TSPNGImageCanvasPreferenceConstants.IMAGE_COLUMNS, imageColumns);
    }


    @Override
    public void setWidth(int width) {
        setOption(TSPNGImageCanvasPreferenceConstants.WIDTH, width);
    }


    @Override
    public int getWidth() {
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.WIDTH);
    }


    @Override
    public void setHeight(int height) {
        setOption(TSPNGImageCanvasPreferenceConstants.HEIGHT, height);
    }


    @Override
    public int getHeight() {
        return getOptionAsInteger(TSPNGImageCanvasPreferenceConstants.HEIGHT);
    }

}
