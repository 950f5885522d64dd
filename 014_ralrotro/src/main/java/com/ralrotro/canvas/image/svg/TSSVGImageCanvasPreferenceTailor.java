package com.ralrotro.canvas.image.svg;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Preference tailor for the SVG image canvas.
 */
public class TSSVGImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor {

    /*
     * Constructor.
     *
     * @param preferenceData the data used by this tailor.
     */
    public TSSVGImageCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);

    }


    /**
     * Get the description file required by the preference tailor.
     *
     * @return  the description file for the preference tailor
     */
    @Override
    protected String getDescriptionFilePath() {
        // The leading slash makes this an absolute classpath resource path, so it must change if
        // the preferences file or the package moves.
        return "/com/ralrotro/canvas/image/svg/preferences.xml";
    }







    /**
     * Indicates which range of objects will be exported.
     * 
     * @return  the export range for the image canvas.
     */
    public int getExportRange() {
        // Stored codes are 0 for all objects, 1 for only the selected objects and 2 for only the
        // objects inside the export bounds. The is-methods and set-methods below rely on these
        // exact values.
        return getOptionAsInteger(TSSVGImageCanvasPreferenceConstants.EXPORT_RANGE);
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
        // All three range setters write the same key, so the last call wins.
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_RANGE, 0);
    }


    /**
     * Indicates that only the selected objects are to be exported.
     */
    public void setExportSelectedOnly() {
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_RANGE, 1);
    }


    /**
     * Indicates that only the objects within some bounds are to be exported.
     */
    public void setExportOnlyInBounds() {
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_RANGE, 2);
    }



    /**
     * Sets the bounds to be used if
     * {@link #setExportOnlyInBounds()} was previously called.
     * 
     * @param bounds    the bounds that will be used to export portions of the graph. 
     */
    public void setExportBounds(TSConstRect bounds) {
        // Storing bounds does not by itself select export by bounds. setExportOnlyInBounds must
        // also be called.
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_RANGE_BOUNDS, bounds);
    }


    /**
     * Returns the bounds used to export portions of the graph.
     * 
     * @return   the bounds to be used if 
     *          {@link #setExportOnlyInBounds()} was previously called.
     */
    public TSConstRect getExportBounds() {
        // The value is cast without a check, so a non-rectangle object stored under this key
        // raises ClassCastException.
        return (TSConstRect)getOption(TSSVGImageCanvasPreferenceConstants.EXPORT_RANGE_BOUNDS);
    }






    /**
     * Indicate how the image should be scaled.
     * 
     * @return   how the image is scaled.
     */
    public int getScaling() {
        // Stored codes are 0 for scaling by zoom level and 1 for scaling by pages.
        return getOptionAsInteger(TSSVGImageCanvasPreferenceConstants.EXPORT_SCALING);
    }



    /**
     * Indicates whether the image is scaled by pages.
     * 
     * @return  <code>true</code> if the exported image is scaled by pages, or 
     *          <code>false</code> if the image is scaled by other methods.
     */
    public boolean isScaleByPages() {
        // Any code other than 0 or 1 makes both scaling tests return false.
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
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_SCALING, 1);
    }


    /**
     * Indicates that the image is scaled by a zoom level.
     */
    public void setScaleByZoomLevel() {       
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_SCALING, 0);
    }



    /**
     * Sets the zoom level used if 
     * {@link #setScaleByZoomLevel()} was previously called.
     * 
     * @param zoomLevel    the zoom level that will be used to scale  the image. 
     */
    public void setScalingZoomLevel(double zoomLevel) {
        setOption(TSSVGImageCanvasPreferenceConstants.EXPORT_SCALING_ZOOM_LEVEL, zoomLevel);
    }


    /**
     * Returns the zoom level used if 
     * {@link #setScaleByZoomLevel()} was previously called.
     * 
     * @return the zoom level used to scale the image.
     */
    public double getScalingZoomLevel() {
        return getOptionAsDouble(TSSVGImageCanvasPreferenceConstants.EXPORT_SCALING_ZOOM_LEVEL);
    }

    
    
    


    /**
     * These accessors override the inherited ones so that rows, columns, width and height use the
     * SVG-specific keys. Structured export reads width and height for the root element.
     */
    @Override
    public int getImageRows() {
        return getOptionAsInteger(TSSVGImageCanvasPreferenceConstants.IMAGE_ROWS);
    }


    @Override
    public void setImageRows(int imageRows) {
       setOption(TSSVGImageCanvasPreferenceConstants.IMAGE_ROWS, imageRows);
    }


    @Override
    public int getImageColumns() {
        return getOptionAsInteger(TSSVGImageCanvasPreferenceConstants.IMAGE_COLUMNS);
    }


    @Override
    public void setImageColumns(int imageColumns) {
       setOption(TSSVGImageCanvasPreferenceConstants.IMAGE_COLUMNS, imageColumns);
    }


    @Override
    public void setWidth(int width) {
        setOption(TSSVGImageCanvasPreferenceConstants.WIDTH, width);
    }


    @Override
    public int getWidth() {
        return getOptionAsInteger(TSSVGImageCanvasPreferenceConstants.WIDTH);
    }


    @Override
    public void setHeight(int height) {
        setOption(TSSVGImageCanvasPreferenceConstants.HEIGHT, height);
    }


    @Override
    public int getHeight() {
        return getOptionAsInteger(TSSVGImageCanvasPreferenceConstants.HEIGHT);
    }
    
    
    /**
     * Sets whether the SVG document is gzipped.
     *
     * @param compressed    if <code>true</code> the SVG document is gzipped.
     */
    public void setCompressed(boolean compressed) {
        // Both SVG write paths build a fresh tailor and read this option each time they run, so a
        // change takes effect on the next paint.
        setOption(TSSVGImageCanvasPreferenceConstants.COMPRESSED, compressed);
    }
    
    
    /**
     * Returns whether or not the SVG document is gzipped.
     * 
     * @return <code>true</code> if the SVG document is to be gzipped 
     *          or <code>false</code> if it is not.
     */
    public boolean isCompressed() {
        return getOptionAsBoolean(TSSVGImageCanvasPreferenceConstants.COMPRESSED);
    }

    
    /**
     * Indicates whether or not any JavaScript in the SVG document is to be retained. 
     * 
     * @param containsJavaScript    if <code>true</code> the JavaScript is preserved.
     */
    public void setContainsJavaScript(boolean containsJavaScript) {
        // Structured export passes this flag to the rendering context. The unstructured Batik path
        // does not read it.
        setOption(TSSVGImageCanvasPreferenceConstants.CONTAINS_JAVASCRIPT, containsJavaScript);
    }
    
    
    /**
     * Indicates whether or not the JavaScript content should be retained.
     * 
     * @return <code>true</code> if the JavaScript is to be retained.
     */
    public boolean containsJavaScript() {
        return getOptionAsBoolean(TSSVGImageCanvasPreferenceConstants.CONTAINS_JAVASCRIPT);
    }
    
    
    /**
     * Sets the <code>viewBox</code> value.
     * 
     * @param rect the TSConstRect containing the viewBox value.
     */
    public void setViewBox(TSConstRect rect) {
        // Holds device coordinates. Structured export uses it only when it is non-null and not an
        // overview, and it clears it afterward unless the export is an overview or print preview.
        setOption(TSSVGImageCanvasPreferenceConstants.VIEW_BOX, rect);
    }
    
    
    /**
     * Returns the <code>viewBox</code> value.
     * 
     * @return TSConstRect containing the viewBox value.
     */
    public TSConstRect getViewBox() {
        return (TSConstRect) getOption(TSSVGImageCanvasPreferenceConstants.VIEW_BOX);
    }

    
    /**
     * Sets the <code>viewBox</code> value in world (logical) coordinate system.
     * 
     * @param rect the TSConstRect containing the viewBox value.
     */
    public void setWorldViewBox(TSConstRect rect) {
        // Takes effect only while a device viewBox is also set. It then replaces that viewBox
        // after conversion through the canvas transform, and it is cleared under the same rule.
        setOption(TSSVGImageCanvasPreferenceConstants.WORLD_VIEW_BOX, rect);
    }
    
    
    /**
     * Returns the <code>viewBox</code> value in world (logical) coordinate system.
     * 
     * @return TSConstRect containing the viewBox value.
     */
    public TSConstRect getWorldViewBox() {
        return (TSConstRect) getOption(TSSVGImageCanvasPreferenceConstants.WORLD_VIEW_BOX);
    }
    
    
    /**
     * Sets the filter used to build node properties.
     * 
     * @param filter the filter used to build node properties.
     */
    public void setNodePropertiesFilter(String filter) {
        setOption(TSSVGImageCanvasPreferenceConstants.NODE_PROPERTIES_FILTER, filter);
    }
    
    
    /**
     * Returns the filter used to build node properties.
     * 
     * @return the filter used to build node properties.
     */
    public String getNodePropertiesFilter() {
        String filter = null;
        // Any stored object is returned as its toString() result, so non-String values are
        // accepted. An unset option yields null.
        Object object = getOption(TSSVGImageCanvasPreferenceConstants.NODE_PROPERTIES_FILTER);
        if(object != null)
            filter = object.toString();
        
        return filter;
    }

    
    /**
     * Sets the filter used to build edge properties.
     * 
     * @param filter the filter used to build edge properties.
     */
    public void setEdgePropertiesFilter(String filter) {
        setOption(TSSVGImageCanvasPreferenceConstants.EDGE_PROPERTIES_FILTER, filter);
    }
    
    
    /**
     * Returns the filter used to build edge properties.
     * 
     * @return the filter used to build edge properties.
     */
    public String getEdgePropertiesFilter() {
        String filter = null;
        // Same conversion as the node filter: the toString() of any stored object, or null when
        // the option is unset.
        Object object = getOption(TSSVGImageCanvasPreferenceConstants.EDGE_PROPERTIES_FILTER);
        if(object != null)
            filter = object.toString();
        
        return filter;
    }
    
    

    /**
     * Sets the maximum zoom level value in the SVG output.
     *
     * @param maximumZoomLevel
     *            The maximum zoom level.
     */
    public void setMaximumZoomLevel(double maximumZoomLevel) {
        // Stored as given. Nothing here checks it against the minimum zoom level.
        setOption(TSSVGImageCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL, maximumZoomLevel);
    }


    /**
     * Gets the maximum zoom level value in the SVG output.
     *
     * @return The maximum zoom level.
     *
     */
    public double getMaximumZoomLevel() {
        return getOptionAsDouble(TSSVGImageCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL);
    }


    /**
     * Sets the minimum zoom level value in the SVG output.
     *
     * @param minimumZoomLevel The minimum zoom level.
     */
    public void setMinimumZoomLevel(double minimumZoomLevel) {
        setOption(TSSVGImageCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL, minimumZoomLevel);
    }


    /**
     * Gets the minimum zoom level value in the SVG output.
     *
     * @return The minimum zoom level.
     *
     */
    public double getMinimumZoomLevel() {
        return getOptionAsDouble(TSSVGImageCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL);
    }

}
