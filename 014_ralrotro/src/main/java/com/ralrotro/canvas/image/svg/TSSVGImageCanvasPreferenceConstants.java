package com.ralrotro.canvas.image.svg;

import com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceConstants;

/**
 * Preference constants for the SVG image canvas.
 */
public class TSSVGImageCanvasPreferenceConstants extends TSMultipageCanvasPreferenceConstants {

    /**
     * Get or set the export range: all, only selected, or only by bounds.
     */
    public static final String EXPORT_RANGE = "SVGImageCanvas:exportRange";



    /**
     * Get or set the export range bounds if {@link #EXPORT_RANGE} is
     * set to export only by bounds.
     */
    public static final String EXPORT_RANGE_BOUNDS = "SVGImageCanvas:exportRangeBounds";



    /**
     * Get or set how to scale the export image.
     */
    public static final String EXPORT_SCALING = "SVGImageCanvas:scaling";



    /**
     * Get or set the scaling zoom level if {@link #EXPORT_SCALING} is
     * set to scale by zoom level.
     */
    public static final String EXPORT_SCALING_ZOOM_LEVEL = "SVGImageCanvas:scalingZoomLevel";



    /**
     * Get or set the export image columns if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String IMAGE_COLUMNS = "SVGImageCanvas:imageColumns";



    /**
     * Get or set the export image rows if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String IMAGE_ROWS = "SVGImageCanvas:imageRows";



    /**
     * Get or set the export image width if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String WIDTH = "SVGImageCanvas:width";



    /**
     * Get or set the export image height if {@link #EXPORT_SCALING} is set to scale by pages.
     */
    public static final String HEIGHT = "SVGImageCanvas:height";



    /**
     * Indicates whether the SVG document is to be gzipped.
     */
    public static final String COMPRESSED = "SVGImageCanvas:compressed";



    /**
     * Indicates whether any JavaScript in the SVG document is retained
     */
    public static final String CONTAINS_JAVASCRIPT = "SVGImageCanvas:containsJavaScript";



    /**
     * The value representing the <code>viewBox</code> attribute in the SVG image.
     */
    public static final String VIEW_BOX = "SVGImageCanvas:viewBox";



    /**
     * The value representing the <code>viewBox</code> attribute in world coordinates.
     */
    public static final String WORLD_VIEW_BOX = "SVGImageCanvas:worldViewBox";



    /**
     * The name used for the node properties XSLT filter.
     */
    public static final String NODE_PROPERTIES_FILTER = "SVGImageCanvas:nodePropertiesFilter";



    /**
     * The name used for the edge properties XSLT filter.
     */
    public static final String EDGE_PROPERTIES_FILTER = "SVGImageCanvas:edgePropertiesFilter";
    


    /**
     * Get or set the minimum zoom level to be used in the SVG viewer controls.
     */
    public static String MINIMUM_ZOOM_LEVEL = "SVGImageCanvas:minimumZoomLevel";



    /**
     * Get or set the maximum zoom level to be used in the SVG viewer controls.
     */
    public static String MAXIMUM_ZOOM_LEVEL = "SVGImageCanvas:maximumZoomLevel";

}
