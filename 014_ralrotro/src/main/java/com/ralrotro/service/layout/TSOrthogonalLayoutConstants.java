/*
 * String keys for orthogonal layout options, each shaped as layout:orthogonal:<scope>:<name>;
 * TSOrthogonalLayoutInputTailor uses them to store and read per-graph values in the service input
 * data.
 */
package com.ralrotro.service.layout;

/**
 * String constants identifying orthogonal layout options.
 */
public class TSOrthogonalLayoutConstants {
    /**
     * Read only as the last fallback in getStrictDrawingFitting, which copies a found value into
     * STRICT_DRAWING_FITTING.
     */
    public static final String ASPECT_RATIO =
        "layout:orthogonal:graph:aspectRatio";

    /**
     * Read as the first fallback when STRICT_DRAWING_FITTING holds no number.
     */
    public static final String STRICT_ASPECT_RATIO =
        "layout:orthogonal:graph:strictAspectRatio";

    /**
     * setStrictDrawingFitting(width, height) stores width / height here, so 800 by 400 gives 2.0.
     */
    public static final String STRICT_DRAWING_FITTING =
        "layout:orthogonal:graph:strictDrawingFitting";

    public static final String HORIZONTAL_SPACING_BETWEEN_NODES =
        "layout:orthogonal:graph:horizontalSpacingBetweenNodes";

    public static final String VERTICAL_SPACING_BETWEEN_NODES =
        "layout:orthogonal:graph:verticalSpacingBetweenNodes";

    public static final String HORIZONTAL_SPACING_BETWEEN_EDGES =
        "layout:orthogonal:graph:horizontalSpacingBetweenEdges";

    public static final String VERTICAL_SPACING_BETWEEN_EDGES =
        "layout:orthogonal:graph:verticalSpacingBetweenEdges";

    public static final String KEEP_NODE_SIZES =
        "layout:orthogonal:graph:keepNodeSizes";

    public static final String STRICT_INCREMENTAL =
        "layout:orthogonal:graph:strictIncremental";

    public static final String USE_COMB_LABELING =
        "layout:orthogonal:graph:useCombLabeling";

    public static final String QUALITY =
        "layout:orthogonal:graph:quality";

    /**
     * Scoped to the graph manager, not a single graph like the other keys.
     */
    public static final String BUNDLE_OPPOSITE_MULTIEDGES =
        "layout:orthogonal:graphManager:bundleOppositeMultiEdges";
}
