/*
 * Holds the license feature identifiers as public static final fields, each a TSFeatureID built
 * from a fixed string literal when the class is initialized. The class has no methods or instance
 * state, so callers only read these shared constants. The IDs fall into groups: product base IDs,
 * layout, printing and navigation features, viewing tools, and editing operations. A single
 * boolean flag sits between the first two groups.
 */
package com.ralrotro.util;

import com.ralrotro.licensing.TSFeatureID;

/**
 * This class provides the internal license feature IDs used for the
 * licensing interface.
 *
 * @tsalph
 */

public class TSInternalFeatures {

    // Licensed Features
    public static final TSFeatureID TSP_BASE = new TSFeatureID("TSPJ_BASE_9.1"); //$NON-NLS-1$
    /**
     * Most IDs are plain feature names with no version part. Only the base IDs carry a "_9.1"
     * suffix.
     */
    public static final TSFeatureID DEVELOPMENT = new TSFeatureID("DEVELOPMENT"); //$NON-NLS-1$
    public static final TSFeatureID DEPLOYMENT = new TSFeatureID("DEPLOYMENT"); //$NON-NLS-1$
    public static final TSFeatureID BASE = new TSFeatureID("BASE"); //$NON-NLS-1$
    /**
     * The "_9.1" suffix is written into this literal and is not derived from
     * TSProduct.PRODUCT_VERSION. Changing the product version there leaves this ID, and the other
     * base IDs, unchanged.
     */
    public static final TSFeatureID TSAJ_BASE = new TSFeatureID("TSAJ_BASE_9.1"); //$NON-NLS-1$
    public static final TSFeatureID FIRST_TIER = new TSFeatureID("FIRST_TIER"); //$NON-NLS-1$
    public static final TSFeatureID SECOND_TIER = new TSFeatureID("SECOND_TIER"); //$NON-NLS-1$
    public static final TSFeatureID THIRD_TIER = new TSFeatureID("THIRD_TIER"); //$NON-NLS-1$
    public static final TSFeatureID BATCH_TRACK = new TSFeatureID("BATCH_TRACK"); //$NON-NLS-1$
    public static final TSFeatureID INTERACTIVE_TRACK = new TSFeatureID("INTERACTIVE_TRACK"); //$NON-NLS-1$
    public static final TSFeatureID TSLJ_BASE = new TSFeatureID("TSLJ_BASE_9.1"); //$NON-NLS-1$
    public static final TSFeatureID CIRCULAR_LAYOUT = new TSFeatureID("CIRCULAR_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID HIERARCHICAL_LAYOUT = new TSFeatureID("HIERARCHICAL_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID ORTHOGONAL_LAYOUT = new TSFeatureID("ORTHOGONAL_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID SYMMETRIC_LAYOUT = new TSFeatureID("SYMMETRIC_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID TREE_LAYOUT = new TSFeatureID("TREE_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID EDGE_ROUTING_LAYOUT = new TSFeatureID("EDGE_ROUTING_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID GLOBAL_LAYOUT = new TSFeatureID("GLOBAL_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID LABEL_LAYOUT = new TSFeatureID("LABEL_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID SINGLE_PAGE_PRINT = new TSFeatureID("SINGLE_PAGE_PRINT"); //$NON-NLS-1$
    public static final TSFeatureID INCREMENTAL_LAYOUT = new TSFeatureID("INCREMENTAL_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID DRILL_DOWN = new TSFeatureID("DRILL_DOWN"); //$NON-NLS-1$
    public static final TSFeatureID MULTI_PAGE_PRINT = new TSFeatureID("MULTI_PAGE_PRINT"); //$NON-NLS-1$
    public static final TSFeatureID CONSTRAINED_LAYOUT = new TSFeatureID("CONSTRAINED_LAYOUT"); //$NON-NLS-1$
    public static final TSFeatureID NESTING = new TSFeatureID("NESTING"); //$NON-NLS-1$
    public static final TSFeatureID HIDING = new TSFeatureID("HIDING"); //$NON-NLS-1$
    public static final TSFeatureID FOLDING = new TSFeatureID("FOLDING"); //$NON-NLS-1$
    /**
     * A static final boolean set from a literal is a compile-time constant, so Java copies its
     * value into the classes that read it. Changing it means recompiling those classes as well,
     * not just this one.
     */
    public static final boolean TS_LICENSE_OK = true;


    /**
     * These two base IDs follow the same versioned naming as the TSP, TSAJ and TSLJ base IDs
     * above. Each suffix is a separate literal, so a version change must edit each of them.
     */
    public static final TSFeatureID TSVJ_BASE = new TSFeatureID("TSVJ_BASE_9.1"); //$NON-NLS-1$
    public static final TSFeatureID TSVJSP_BASE = new TSFeatureID("TSVJSP_BASE_9.1"); //$NON-NLS-1$
    /**
     * The tool and window features from here to IMAGE_EXPORT_SERVER are declared like the ones
     * above. Their string values are what distinguish them, so two fields must not share a
     * literal.
     */
    public static final TSFeatureID SELECT_TOOL = new TSFeatureID("SELECT_TOOL"); //$NON-NLS-1$
    public static final TSFeatureID PAN_TOOL = new TSFeatureID("PAN_TOOL"); //$NON-NLS-1$
    public static final TSFeatureID MARQUEE_ZOOM_TOOL = new TSFeatureID("MARQUEE_ZOOM_TOOL"); //$NON-NLS-1$
    public static final TSFeatureID PRINT_PREVIEW = new TSFeatureID("PRINT_PREVIEW"); //$NON-NLS-1$
    public static final TSFeatureID IMAGE_EXPORT_CLIENT = new TSFeatureID("IMAGE_EXPORT_CLIENT"); //$NON-NLS-1$
    public static final TSFeatureID INTERACTIVE_ZOOM_TOOL = new TSFeatureID("INTERACTIVE_ZOOM_TOOL"); //$NON-NLS-1$
    public static final TSFeatureID LINK_NAVIGATOR_TOOL = new TSFeatureID("LINK_NAVIGATOR_TOOL"); //$NON-NLS-1$
    public static final TSFeatureID OVERVIEW_WINDOW = new TSFeatureID("OVERVIEW_WINDOW"); //$NON-NLS-1$
    public static final TSFeatureID PROPERTY_INSPECTOR = new TSFeatureID("PROPERTY_INSPECTOR"); //$NON-NLS-1$
    public static final TSFeatureID IMAGE_EXPORT_SERVER = new TSFeatureID("IMAGE_EXPORT_SERVER"); //$NON-NLS-1$
    

    // Editing Licensed Features
    public static final TSFeatureID EDIT_ADD = new TSFeatureID("EDIT_ADD"); //$NON-NLS-1$
    /**
     * Each editing operation has its own ID, which lets related actions such as cut, copy and
     * paste be listed separately.
     */
    public static final TSFeatureID EDIT_DELETE = new TSFeatureID("EDIT_DELETE"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_MOVE = new TSFeatureID("EDIT_MOVE"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_RESIZE = new TSFeatureID("EDIT_RESIZE"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_RENAME = new TSFeatureID("EDIT_RENAME"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_CUT = new TSFeatureID("EDIT_CUT"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_COPY = new TSFeatureID("EDIT_COPY"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_PASTE = new TSFeatureID("EDIT_PASTE"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_DUPLICATE = new TSFeatureID("EDIT_DUPLICATE"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_TRANSFER = new TSFeatureID("EDIT_TRANSFER"); //$NON-NLS-1$
    public static final TSFeatureID EDIT_RECONNECT = new TSFeatureID("EDIT_RECONNECT"); //$NON-NLS-1$
}
