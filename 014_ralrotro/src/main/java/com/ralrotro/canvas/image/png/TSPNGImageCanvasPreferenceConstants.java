package com.ralrotro.canvas.image.png;

import com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceConstants;

/**
 * Preference constants for the PNG image canvas.
 */
public class TSPNGImageCanvasPreferenceConstants extends TSMultipageCanvasPreferenceConstants {

    /**
     * Gets or sets whether to write alpha values, if any, in the image.
     */
    public static String USE_ALPHA = "PNGImageCanvas:useAlpha";



    /**
     * Gets or sets the filter depth for the image.
     */
    public static String FILTER_DEPTH = "PNGImageCanvas:filterDepth";



    /**
     * Get or set the compression level for the image.
     */
    public static String COMPRESSION_LEVEL = "PNGImageCanvas:compressionLevel";



    /**
     * Get or set the export range: all, only selected, or only by bounds.
     */
    public static final String EXPORT_RANGE = "PNGImageCanvas:exportRange";



    /**
     * Get or set the export range bounds if {@link #EXPORT_RANGE} is
     * set to export only by bounds.
     */
    public static final String EXPORT_RANGE_BOUNDS = "PNGImageCanvas:exportRangeBounds";



    /**
     * Get or set how to scale the export image.
     */
    public static final String EXPORT_SCALING = "PNGImageCanvas:scaling";



    /**
     * Get or set the scaling zoom level if {@link #EXPORT_SCALING} is
     * set to scale by zoom level.
     */
    public static final String EXPORT_SCALING_ZOOM_LEVEL = "PNGImageCanvas:scalingZoomLevel";



    /**
     * Get or set the export image columns if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String IMAGE_COLUMNS = "PNGImageCanvas:imageColumns";



    /**
     * Get or set the export image rows if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String IMAGE_ROWS = "PNGImageCanvas:imageRows";



    /**
     * Get or set the export image width if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String WIDTH = "PNGImageCanvas:width";



    /**
     * Get or set the export image height if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String HEIGHT = "PNGImageCanvas:height";

}
