/*
 * Central table of string keys for stored preferences, grouped by area. Every key has the form
 * prefix:name. The prefix constants near the end repeat the text before the colon for each group,
 * and each key text must stay in step with its prefix when either is edited. The last block gives
 * one resource path per prefix, each naming a preferences.xml description. Values are found by
 * exact string match, because TSPreferenceData uses a name as a plain map key. Changing any key
 * text therefore leaves values stored under the old text unreachable.
 */
package com.ralrotro.util.preference;

/**
 * Holds only static string fields and has no methods or instance state.
 */
public class TSInternalPreferenceConstants {
    /**
     * Grid group: all seven keys start with grid, matching GRID_PREFERENCE_PREFIX. Each constant
     * name and the text after its colon differ only in letter case and separators.
     */
    public static final String GRID_TYPE = "grid:type";

    public static final String GRID_SPACING_X = "grid:spacingX";

    public static final String GRID_SPACING_Y = "grid:spacingY";

    public static final String GRID_CELLS_PER_SUBGRID = "grid:cellsPerSubgrid";

    public static final String GRID_DROPOUT_THRESHOLD = "grid:dropoutThreshold";

    public static final String GRID_SUBGRID_COUNT = "grid:subgridCount";

    public static final String GRID_COLORS = "grid:colors";

    /**
     * Rendering group, matching RENDERING_PREFERENCE_PREFIX. DRAW_GRID lives here and not under
     * the grid prefix, so its value is stored apart from the grid keys above.
     */
    public static final String DRAW_GRAPH_BACKGROUND_COLOR = "rendering:drawGraphBackgroundColor";

    public static final String DRAW_GRAPH_BACKGROUND_IMAGE = "rendering:drawGraphBackgroundImage";

    public static final String DRAW_GRID = "rendering:drawGrid";

    public static final String DRAW_NODES_BEFORE_EDGES = "rendering:drawNodesBeforeEdges";

    public static final String DRAW_SELECTED_ONLY = "rendering:drawSelectedOnly";

    public static final String DRAW_SELECTION_STATE = "rendering:drawSelectionState";

    public static final String ANTI_ALIASING_ENABLED = "rendering:antiAliasingEnabled";

    public static final String OPAQUE_MOVEMENT = "rendering:opaqueMovement";

    /**
     * JPEG export group under the JPEGImageCanvas prefix. The width, height, columns, rows, export
     * range, range bounds, scaling and scaling zoom level keys recur with the same text after the
     * colon in the PNG, SVG, PDF and GIF groups. Quality appears only here.
     */
    public static final String JPEG_IMAGE_CANVAS_WIDTH = "JPEGImageCanvas:width";

    public static final String JPEG_IMAGE_CANVAS_HEIGHT = "JPEGImageCanvas:height";

    public static final String JPEG_IMAGE_CANVAS_IMAGE_COLUMNS = "JPEGImageCanvas:imageColumns";

    public static final String JPEG_IMAGE_CANVAS_IMAGE_ROWS = "JPEGImageCanvas:imageRows";

    public static final String JPEG_IMAGE_CANVAS_QUALITY = "JPEGImageCanvas:quality";

    public static final String JPEG_IMAGE_CANVAS_EXPORT_RANGE = "JPEGImageCanvas:exportRange";

    public static final String JPEG_IMAGE_CANVAS_EXPORT_RANGE_BOUNDS = "JPEGImageCanvas:exportRangeBounds";

    public static final String JPEG_IMAGE_CANVAS_SCALING = "JPEGImageCanvas:scaling";

    public static final String JPEG_IMAGE_CANVAS_SCALING_ZOOM_LEVEL = "JPEGImageCanvas:scalingZoomLevel";

    /**
     * These two constants drop CANVAS from their names but keep the JPEGImageCanvas prefix in the
     * key text. The GIF and SVG groups define the same pair, while the PNG and PDF groups define
     * none.
     */
    public static final String JPEG_IMAGE_MAXIMUM_ZOOM_LEVEL = "JPEGImageCanvas:maximumZoomLevel";

    public static final String JPEG_IMAGE_MINIMUM_ZOOM_LEVEL = "JPEGImageCanvas:minimumZoomLevel";

    /**
     * PNG export group under the PNGImageCanvas prefix. Besides the shared size, tiling, range and
     * scaling keys, it adds alpha, filter depth and compression level keys that no other group in
     * this class has.
     */
    public static final String PNG_IMAGE_CANVAS_WIDTH = "PNGImageCanvas:width";

    public static final String PNG_IMAGE_CANVAS_HEIGHT = "PNGImageCanvas:height";

    public static final String PNG_IMAGE_CANVAS_IMAGE_COLUMNS = "PNGImageCanvas:imageColumns";

    public static final String PNG_IMAGE_CANVAS_IMAGE_ROWS = "PNGImageCanvas:imageRows";

    public static final String PNG_IMAGE_CANVAS_USE_ALPHA = "PNGImageCanvas:useAlpha";

    public static final String PNG_IMAGE_CANVAS_FILTER_DEPTH = "PNGImageCanvas:filterDepth";

    public static final String PNG_IMAGE_CANVAS_COMPRESSION_LEVEL = "PNGImageCanvas:compressionLevel";

    public static final String PNG_IMAGE_CANVAS_EXPORT_RANGE = "PNGImageCanvas:exportRange";

    public static final String PNG_IMAGE_CANVAS_EXPORT_RANGE_BOUNDS = "PNGImageCanvas:exportRangeBounds";

    public static final String PNG_IMAGE_CANVAS_SCALING = "PNGImageCanvas:scaling";

    /**
     * The constant name contains EXPORT, but the key text ends in scalingZoomLevel, the same
     * suffix the JPEG, PDF and GIF groups use. Lookups match on the key string, not on the
     * constant name.
     */
    public static final String PNG_IMAGE_CANVAS_EXPORT_SCALING_ZOOM_LEVEL = "PNGImageCanvas:scalingZoomLevel";

    /**
     * SVG export group under the SVGImageCanvas prefix. After the shared keys it holds compression
     * and script switches, two view box keys, two property filters and a zoom range.
     */
    public static final String SVG_IMAGE_CANVAS_WIDTH = "SVGImageCanvas:width";

    public static final String SVG_IMAGE_CANVAS_HEIGHT = "SVGImageCanvas:height";

    public static final String SVG_IMAGE_CANVAS_IMAGE_COLUMNS = "SVGImageCanvas:imageColumns";

    public static final String SVG_IMAGE_CANVAS_IMAGE_ROWS = "SVGImageCanvas:imageRows";

    public static final String SVG_IMAGE_CANVAS_EXPORT_RANGE = "SVGImageCanvas:exportRange";

    public static final String SVG_IMAGE_CANVAS_EXPORT_RANGE_BOUNDS = "SVGImageCanvas:exportRangeBounds";

    public static final String SVG_IMAGE_CANVAS_SCALING = "SVGImageCanvas:scaling";

    /**
     * As with the PNG counterpart, EXPORT appears only in the constant name and not in the key
     * text.
     */
    public static final String SVG_IMAGE_CANVAS_EXPORT_SCALING_ZOOM_LEVEL = "SVGImageCanvas:scalingZoomLevel";

    public static final String SVG_IMAGE_CANVAS_COMPRESSED = "SVGImageCanvas:compressed";

    public static final String SVG_IMAGE_CANVAS_CONTAINS_JAVASCRIPT = "SVGImageCanvas:containsJavaScript";

    /**
     * viewBox and worldViewBox are distinct key texts, so each holds its own value.
     */
    public static final String SVG_IMAGE_VIEW_BOX = "SVGImageCanvas:viewBox";

    public static final String SVG_IMAGE_WORLD_VIEW_BOX = "SVGImageCanvas:worldViewBox";

    /**
     * Although their names lack SVG, both filter keys carry the SVGImageCanvas prefix, so by
     * prefix they are grouped with the SVG keys.
     */
    public static final String NODE_PROPERTIES_FILTER = "SVGImageCanvas:nodePropertiesFilter";

    public static final String EDGE_PROPERTIES_FILTER = "SVGImageCanvas:edgePropertiesFilter";

    public static final String SVG_IMAGE_MINIMUM_ZOOM_LEVEL = "SVGImageCanvas:minimumZoomLevel";

    public static final String SVG_IMAGE_MAXIMUM_ZOOM_LEVEL = "SVGImageCanvas:maximumZoomLevel";

    /**
     * PDF export group under the PDFImageCanvas prefix, made up of only the eight shared size,
     * tiling, range and scaling keys.
     */
    public static final String PDF_IMAGE_CANVAS_WIDTH = "PDFImageCanvas:width";

    public static final String PDF_IMAGE_CANVAS_HEIGHT = "PDFImageCanvas:height";

    public static final String PDF_IMAGE_CANVAS_IMAGE_COLUMNS = "PDFImageCanvas:imageColumns";

    public static final String PDF_IMAGE_CANVAS_IMAGE_ROWS = "PDFImageCanvas:imageRows";

    public static final String PDF_IMAGE_CANVAS_EXPORT_RANGE = "PDFImageCanvas:exportRange";

    public static final String PDF_IMAGE_CANVAS_EXPORT_RANGE_BOUNDS = "PDFImageCanvas:exportRangeBounds";

    public static final String PDF_IMAGE_CANVAS_SCALING = "PDFImageCanvas:scaling";

    public static final String PDF_IMAGE_CANVAS_SCALING_ZOOM_LEVEL = "PDFImageCanvas:scalingZoomLevel";

    /**
     * GIF export group under the GIFImageCanvas prefix: the eight shared keys, then the zoom range
     * pair also defined for JPEG and SVG.
     */
    public static final String GIF_IMAGE_CANVAS_WIDTH = "GIFImageCanvas:width";

    public static final String GIF_IMAGE_CANVAS_HEIGHT = "GIFImageCanvas:height";

    public static final String GIF_IMAGE_CANVAS_IMAGE_COLUMNS = "GIFImageCanvas:imageColumns";

    public static final String GIF_IMAGE_CANVAS_IMAGE_ROWS = "GIFImageCanvas:imageRows";

    public static final String GIF_IMAGE_CANVAS_EXPORT_RANGE = "GIFImageCanvas:exportRange";

    public static final String GIF_IMAGE_CANVAS_EXPORT_RANGE_BOUNDS = "GIFImageCanvas:exportRangeBounds";

    public static final String GIF_IMAGE_CANVAS_SCALING = "GIFImageCanvas:scaling";

    public static final String GIF_IMAGE_CANVAS_SCALING_ZOOM_LEVEL = "GIFImageCanvas:scalingZoomLevel";

    public static final String GIF_IMAGE_MAXIMUM_ZOOM_LEVEL = "GIFImageCanvas:maximumZoomLevel";

    public static final String GIF_IMAGE_MINIMUM_ZOOM_LEVEL = "GIFImageCanvas:minimumZoomLevel";

    /**
     * Page layout group under the page prefix. The margin key texts put the side first, as in
     * topMargin, while the constant names put MARGIN first.
     */
    public static final String PAGE_WIDTH = "page:width";

    public static final String PAGE_HEIGHT = "page:height";

    public static final String PAGE_MARGIN_TOP = "page:topMargin";

    public static final String PAGE_MARGIN_BOTTOM = "page:bottomMargin";

    public static final String PAGE_MARGIN_RIGHT = "page:rightMargin";

    public static final String PAGE_MARGIN_LEFT = "page:leftMargin";

    public static final String PAGE_CAPTION = "page:caption";

    public static final String PAGE_CAPTION_POSITION = "page:captionPosition";

    public static final String PAGE_CAPTION_FONT = "page:captionFont";

    public static final String PAGE_ORIENTATION = "page:orientation";

    /**
     * Printer output group under the printerCanvas prefix. It mirrors the export groups with a
     * print range and bounds in place of an export range, and page columns and rows in place of
     * image columns and rows. It also adds flags for what gets printed.
     */
    public static final String PRINTER_CANVAS_BORDER_PRINTED = "printerCanvas:borderPrinted";

    public static final String PRINTER_CANVAS_BORDER_COLOR = "printerCanvas:borderColor";

    public static final String PRINTER_CANVAS_CROP_MARK_LENGTH = "printerCanvas:cropMarkLength";

    public static final String PRINTER_CANVAS_CROP_MARK_PRINTED = "printerCanvas:cropMarkPrinted";

    public static final String PRINTER_CANVAS_PAGE_NUMBER_PRINTED = "printerCanvas:pageNumberPrinted";

    public static final String PRINTER_CANVAS_PRINT_RANGE = "printerCanvas:printRange";

    public static final String PRINTER_CANVAS_PRINT_RANGE_BOUNDS = "printerCanvas:printRangeBounds";

    public static final String PRINTER_CANVAS_SCALING = "printerCanvas:scaling";

    public static final String PRINTER_CANVAS_SCALING_ZOOM_LEVEL = "printerCanvas:scalingZoomLevel";

    public static final String PRINTER_CANVAS_PAGE_COLUMNS = "printerCanvas:pageColumns";

    public static final String PRINTER_CANVAS_PAGE_ROWS = "printerCanvas:pageRows";

    public static final String PRINTER_CANVAS_BACKGROUND_PRINTED = "printerCanvas:backgroundPrinted";

    public static final String PRINTER_CANVAS_CAPTION_PRINTED = "printerCanvas:captionPrinted";

    public static final String PRINTER_CANVAS_GRID_PRINTED = "printerCanvas:gridPrinted";

    /**
     * Base Swing canvas group. These zoom keys carry no format in their names, but their prefix
     * differs from every image canvas zoom key, so each zoom range is stored separately.
     */
    public static final String AUTO_HIDE_SCROLL_BARS = "baseSwingCanvas:autoHideScrollBars";

    public static final String MINIMUM_ZOOM_LEVEL = "baseSwingCanvas:minimumZoomLevel";

    public static final String MAXIMUM_ZOOM_LEVEL = "baseSwingCanvas:maximumZoomLevel";

    public static final String DISABLE_SCROLL_RANGE_GROWING = "baseSwingCanvas:disableScrollRangeGrowing";

    /**
     * Interactive group under the interactive prefix. DRAWING_FITTING is the one constant here
     * whose name differs from its key text, layoutDrawingFitting.
     */
    public static final String UNDO_LIMIT = "interactive:undoLimit";

    public static final String HIT_TOLERANCE = "interactive:hitTolerance";

    public static final String HIT_TOLERANCE_THRESHOLD = "interactive:hitToleranceThreshold";

    public static final String SHOW_LAYOUT_PROGRESS = "interactive:showLayoutProgress";

    public static final String LAYOUT_CANCEL_DELAY = "interactive:layoutCancelDelay";

    public static final String LAYOUT_PRESERVE_FOCUS = "interactive:layoutPreserveFocus";

    public static final String THREADED_LAYOUT = "interactive:threadedLayout";

    public static final String DRAWING_FITTING = "interactive:layoutDrawingFitting";

    public static final String APPLY_LAYOUT_STYLE_DEEPLY = "interactive:applyLayoutStyleDeeply";

    /**
     * Editing command group: two keys under the editingCommand prefix.
     */
    public static final String APPLY_GEOMETRIC_ADJUSTMENT = "editingCommand:applyGeometricAdjustment";

    public static final String COMPRESS_META_EDGES = "editingCommand:compressMetaEdges";

    /**
     * The only key under the swingCanvas prefix, kept apart from the baseSwingCanvas group above.
     */
    public static final String TOOLTIPS_ENABLED = "swingCanvas:tooltipsEnabled";

    /**
     * Tool group under the tool prefix: three keys, including the mouse wheel factor two lines
     * below.
     */
    public static final String NESTED_GRAPH_INTERACTION_ENABLED = "tool:nestedGraphInteractionEnabled";

    public static final String IN_PLACE_TEXT_EDITING_ENABLED = "tool:inPlaceTextEditingEnabled";

    public static String MOUSE_WHEEL_SCROLLING_FACTOR = "tool:mouseWheelScrollingFactor";

    /**
     * Viewing tool group under the viewingTool prefix: link navigation timing and speed, zoom and
     * panning sensitivity, and partial selection.
     */
    public static final String LINK_NAVIGATION_BLINK_COUNT = "viewingTool:linkNavigationBlinkCount";

    public static final String LINK_NAVIGATION_BLINK_DURATION = "viewingTool:linkNavigationBlinkDuration";

    public static final String LINK_NAVIGATION_FRAME_INTERVAL = "viewingTool:linkNavigationFrameInterval";

    public static final String LINK_NAVIGATION_SPEED = "viewingTool:linkNavigationSpeed";

    public static final String INTERACTIVE_ZOOM_SENSITIVITY = "viewingTool:interactiveZoomSensitivity";

    public static final String PANNING_SENSITIVITY = "viewingTool:panningSensitivity";

    public static final String PARTIAL_SELECTION = "viewingTool:partialSelection";

    /**
     * Editing tool group: four keys under the editingTool prefix.
     */
    public static final String DRAW_INVISIBLE_OBJECTS_ON_DRAGGING = "editingTool:drawInvisibleObjectsOnDragging";

    public static final String RESIZE_INVERSION_ALLOWED = "editingTool:resizeInversionAllowed";

    public static final String RECONNECT_EDGE_SENSITIVITY = "editingTool:reconnectEdgeSensitivity";

    public static final String MOVE_CONNECTORS_ENABLED = "editingTool:moveConnectorsEnabled";

    /**
     * Animation group under the animation prefix: two duration keys followed by three animation
     * keys.
     */
    public static final String LAYOUT_ANIMATION_DURATION = "animation:layoutAnimationDuration";

    public static final String VIEWPORT_CHANGE_ANIMATION_DURATION = "animation:viewportChangeAnimationDuration";

    public static final String LAYOUT_INTERPOLATION_ANIMATION = "animation:layoutInterpolationAnimation";

    public static final String LAYOUT_FADE_ANIMATION = "animation:layoutFadeAnimation";

    public static final String VIEWPORT_CHANGE_ANIMATION = "animation:viewportChangeAnimation";

    /**
     * Prefix constants, one per group above. Each equals the text before the colon in its group's
     * keys, so renaming a prefix here means renaming it in every key of that group too.
     */
    public static final String GRID_PREFERENCE_PREFIX = "grid";

    public static final String RENDERING_PREFERENCE_PREFIX = "rendering";

    public static final String GIF_IMAGE_CANVAS_PREFERENCE_PREFIX = "GIFImageCanvas";

    public static final String JPEG_IMAGE_CANVAS_PREFERENCE_PREFIX = "JPEGImageCanvas";

    public static final String PDF_IMAGE_CANVAS_PREFERENCE_PREFIX = "PDFImageCanvas";

    public static final String PNG_IMAGE_CANVAS_PREFERENCE_PREFIX = "PNGImageCanvas";

    public static final String SVG_IMAGE_CANVAS_PREFERENCE_PREFIX = "SVGImageCanvas";

    public static final String PAGE_PREFERENCE_PREFIX = "page";

    public static final String PRINTER_CANVAS_PREFERENCE_PREFIX = "printerCanvas";

    public static final String BASE_SWING_CANVAS_PREFERENCE_PREFIX = "baseSwingCanvas";

    public static final String EDITING_COMMAND_PREFERENCE_PREFIX = "editingCommand";

    public static final String INTERACTIVE_PREFERENCE_PREFIX = "interactive";

    public static final String SWING_CANVAS_PREFERENCE_PREFIX = "swingCanvas";

    public static final String TOOL_PREFERENCE_PREFIX = "tool";

    public static final String VIEWING_TOOL_PREFERENCE_PREFIX = "viewingTool";

    public static final String EDITING_TOOL_PREFERENCE_PREFIX = "editingTool";

    public static final String ANIMATION_PREFERENCE_PREFIX = "animation";

    /**
     * Description file paths, one per prefix above, each an absolute resource-style path ending in
     * preferences.xml. The folder does not always follow the prefix: the grid file sits under
     * graphicaldrawing, and the page file sits inside the printer folder.
     */
    public static final String GRID_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/graphicaldrawing/grid/preferences.xml";

    public static final String RENDERING_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/rendering/preferences.xml";

    public static final String GIF_IMAGE_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/image/gif/preferences.xml";

    public static final String JPEG_IMAGE_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/image/jpeg/preferences.xml";

    public static final String PDF_IMAGE_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/image/pdf/preferences.xml";

    public static final String PNG_IMAGE_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/image/png/preferences.xml";

    public static final String SVG_IMAGE_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/image/svg/preferences.xml";

    public static final String PAGE_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/printer/page/preferences.xml";

    public static final String PRINTER_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/printer/preferences.xml";

    public static final String BASE_SWING_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/canvas/swing/preferences.xml";

    /**
     * The interactive, editing command, Swing canvas, tool, viewing tool, editing tool and
     * animation files all sit under the interactive folder. The rendering, image, page, printer
     * and base Swing canvas files above sit under canvas.
     */
    public static final String INTERACTIVE_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/preferences.xml";

    public static final String EDITING_COMMAND_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/command/editing/preferences.xml";

    public static final String SWING_CANVAS_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/swing/preferences.xml";

    public static final String TOOL_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/swing/tool/preferences.xml";

    public static final String VIEWING_TOOL_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/swing/viewing/tool/preferences.xml";

    public static final String EDITING_TOOL_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/swing/editing/tool/preferences.xml";

    public static final String ANIMATION_PREFERENCE_DESCRIPTION_FILE = "/com/ralrotro/interactive/animation/preferences.xml";
}
