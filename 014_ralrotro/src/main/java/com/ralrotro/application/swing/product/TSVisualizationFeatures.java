package com.ralrotro.application.swing.product;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.util.TSFeatures;
import com.ralrotro.util.TSInternalFeatures;

/**
 * This class is used to store information about the
 * various visualization product features.<p>
 *
 */
public class TSVisualizationFeatures extends TSFeatures {

    /**
     * Identifies a feature common to all editions.
     */
    public static final TSFeatureID VISUALIZATION_BASE =
                    TSInternalFeatures.TSVJ_BASE;

    /**
     * Identifies a feature present in the First Tier product.
     */
    public static final TSFeatureID FIRST_TIER =
        TSInternalFeatures.FIRST_TIER;

    /**
     * Identifies a feature present in the Second Tier product.
     */
    public static final TSFeatureID SECOND_TIER =
                    TSInternalFeatures.SECOND_TIER;

    /**
     * Identifies a feature present in the Third Tier product.
     */
    public static final TSFeatureID THIRD_TIER =
                    TSInternalFeatures.THIRD_TIER;

    // Tracks.

    /**
     * Identifies a feature present in the Batch Track.
     */
    public static final TSFeatureID BATCH_TRACK =
                    TSInternalFeatures.BATCH_TRACK;

    /**
     * Identifies a feature present in the Interactive Track.
     */
    public static final TSFeatureID INTERACTIVE_TRACK =
                    TSInternalFeatures.INTERACTIVE_TRACK;

    /**
     * Identifies a layout algorithm that can route labels.
     */
    public static final TSFeatureID LABEL_LAYOUT =
                    TSInternalFeatures.LABEL_LAYOUT;

    // Interactive GUI (Swing) features.

    /**
     * Identifies the select tool in TSInteractiveGraphViewer.
     */
    public static final TSFeatureID SELECT_TOOL =
                    TSInternalFeatures.SELECT_TOOL;

    /**
     * Identifies the pan tool in TSInteractiveGraphViewer.
     */
    public static final TSFeatureID PAN_TOOL =
                    TSInternalFeatures.PAN_TOOL;

    /**
     * Identifies the marquee zoom tool in TSInteractiveGraphViewer.
     */
    public static final TSFeatureID MARQUEE_ZOOM_TOOL =
                    TSInternalFeatures.MARQUEE_ZOOM_TOOL;

    /**
     * Identifies single page printing in TSGraphPrintPanel.
     */
    public static final TSFeatureID SINGLE_PAGE_PRINT =
                    TSInternalFeatures.SINGLE_PAGE_PRINT;

    /**
     * Identifies the use of the print preview dialog in TSGraphPrintPanel.
     */
    public static final TSFeatureID PRINT_PREVIEW =
                    TSInternalFeatures.PRINT_PREVIEW;

    /**
     * Identifies a feature that allows an incremental layout algorithm
     * to be executed in the TSGraphInteractor.
     */
    public static final TSFeatureID INCREMENTAL_LAYOUT =
                    TSInternalFeatures.INCREMENTAL_LAYOUT;

    /**
     * Identifies a feature that allows navigation between composite entities during display.
     */
    public static final TSFeatureID DRILL_DOWN =
                    TSInternalFeatures.DRILL_DOWN;

    /**
     * Identifies a product able to create customized images via the TSImageExportClient.
     */
    public static final TSFeatureID IMAGE_EXPORT_CLIENT =
                    TSInternalFeatures.IMAGE_EXPORT_CLIENT;

    /**
     * Identifies a feature present in the InteractiveZoomTool.
     */
    public static final TSFeatureID INTERACTIVE_ZOOM_TOOL =
                    TSInternalFeatures.INTERACTIVE_ZOOM_TOOL;

    /**
     * Identifies a feature present in the Link Navigator Tool.
     */
    public static final TSFeatureID LINK_NAVIGATOR_TOOL =
                    TSInternalFeatures.LINK_NAVIGATOR_TOOL;

    /**
     * Identifies a feature present in the Overview Navigator.
     */
    public static final TSFeatureID OVERVIEW_WINDOW =
                    TSInternalFeatures.OVERVIEW_WINDOW;

    /**
     * Identifies printing large graphs using the MPage algorithm
     * in TSGraphPrintPanel.
     */
    public static final TSFeatureID MULTI_PAGE_PRINT =
                    TSInternalFeatures.MULTI_PAGE_PRINT;

    /**
     * Identifies if the data model is able to have the PropertyInspector
     * use it to edit arbitrary TSAggregatable (not just TSNodeData).
     */
    public static final TSFeatureID PROPERTY_INSPECTOR =
                    TSInternalFeatures.PROPERTY_INSPECTOR;

    /**
     * Identifies a feature that enables constrained layout.
     */
    public static final TSFeatureID CONSTRAINED_LAYOUT =
                    TSInternalFeatures.CONSTRAINED_LAYOUT;

    /**
     * Identifies a feature that enables nested graphs for those who have a
     * valid license.
     */
    public static final TSFeatureID NESTING =
                    TSInternalFeatures.NESTING;

    /**
     * Identifies a feature that enables hiding for those who have a
     * valid license.
     */
    public static final TSFeatureID HIDING =
                    TSInternalFeatures.HIDING;

    /**
     * Identifies a feature that enables folding for those who have a
     * valid license.
     */
    public static final TSFeatureID FOLDING =
                    TSInternalFeatures.FOLDING;

    /**
     * Identifies a feature that enables image export.
     */
    public static final TSFeatureID IMAGE_EXPORT_SERVER =
                    TSInternalFeatures.IMAGE_EXPORT_SERVER;

    /**
     * Identifies a feature that enables the global layout algorithms.
     */
    public static final TSFeatureID GLOBAL_LAYOUT =
                    TSInternalFeatures.GLOBAL_LAYOUT;

    /**
     * Identifies a feature that enables the circular layout algorithm.
     */
    public static final TSFeatureID CIRCULAR_LAYOUT =
                    TSInternalFeatures.CIRCULAR_LAYOUT;

    /**
     * Identifies a feature that enables the hierarchical layout algorithm.
     */
    public static final TSFeatureID HIERARCHICAL_LAYOUT =
                    TSInternalFeatures.HIERARCHICAL_LAYOUT;

    /**
     * Identifies a feature that enables the orthogonal layout algorithms.
     */
    public static final TSFeatureID ORTHOGONAL_LAYOUT =
                    TSInternalFeatures.ORTHOGONAL_LAYOUT;

    /**
     * Identifies a feature that enables the symmetric layout algorithm.
     */
    public static final TSFeatureID SYMMETRIC_LAYOUT =
                    TSInternalFeatures.SYMMETRIC_LAYOUT;

    /**
     * Identifies a feature that enables the edge routing algorithm.
     */
    public static final TSFeatureID EDGE_ROUTING_LAYOUT =
                    TSInternalFeatures.EDGE_ROUTING_LAYOUT;

    /**
     * Identifies a feature that enables adding nodes and edges.
     */
    public static final TSFeatureID EDIT_ADD =
                    TSInternalFeatures.EDIT_ADD;

    /**
     * Identifies a feature that enables deleting nodes and edges.
     */
    public static final TSFeatureID EDIT_DELETE =
                    TSInternalFeatures.EDIT_DELETE;

    /**
     * Identifies a feature that enables moving nodes.
     */
    public static final TSFeatureID EDIT_MOVE =
                    TSInternalFeatures.EDIT_MOVE;

    /**
     * Identifies a feature that enables resizing nodes.
     */
    public static final TSFeatureID EDIT_RESIZE =
                    TSInternalFeatures.EDIT_RESIZE;

    /**
     * Identifies a feature that enables renaming nodes and edges.
     */
    public static final TSFeatureID EDIT_RENAME =
                    TSInternalFeatures.EDIT_RENAME;

    /**
     * Identifies a feature that enables cutting nodes and edges.
     */
    public static final TSFeatureID EDIT_CUT =
                    TSInternalFeatures.EDIT_CUT;

    /**
     * Identifies a feature that enables copying nodes and edges.
     */
    public static final TSFeatureID EDIT_COPY =
                    TSInternalFeatures.EDIT_COPY;

    /**
     * Identifies a feature that enables pasting nodes and edges.
     */
    public static final TSFeatureID EDIT_PASTE =
                    TSInternalFeatures.EDIT_PASTE;

    /**
     * Identifies a feature that enables replicating nodes and edges.
     */
    public static final TSFeatureID EDIT_DUPLICATE =
                    TSInternalFeatures.EDIT_DUPLICATE;

    /**
     * Identifies a feature that enables transferring nodes and edges.
     */
    public static final TSFeatureID EDIT_TRANSFER =
                    TSInternalFeatures.EDIT_TRANSFER;

    /**
     * Identifies a feature that enables reconnecting edges.
     */
    public static final TSFeatureID EDIT_RECONNECT =
                    TSInternalFeatures.EDIT_RECONNECT;

}
