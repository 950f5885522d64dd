/*
 * Inclusive minimum and maximum bounds for numeric layout options, kept as paired constants. The
 * input tailor's aspect-ratio validation reads the ASPECT_RATIO pair.
 */
package com.ralrotro.service.layout;

public class TSLayoutOptionLimitConstants {
    public static final double COMPONENT_CONSTANT_SPACING_MIN_VALUE = 0.0;
    /**
     * A POSITIVE_INFINITY maximum leaves the option with no finite upper bound.
     */
    public static final double COMPONENT_CONSTANT_SPACING_MAX_VALUE = Double.POSITIVE_INFINITY;

    public static final double COMPONENT_PROPORTIONAL_SPACING_MIN_VALUE = 0.0;
    public static final double COMPONENT_PROPORTIONAL_SPACING_MAX_VALUE = 5.0;

    public static final double DISCONNECTED_NODES_CONSTANT_SPACING_MIN_VALUE = 0.0;
    public static final double DISCONNECTED_NODES_CONSTANT_SPACING_MAX_VALUE = Double.POSITIVE_INFINITY;

    public static final double DISCONNECTED_NODES_PROPORTIONAL_SPACING_MIN_VALUE = 0.0;
    public static final double DISCONNECTED_NODES_PROPORTIONAL_SPACING_MAX_VALUE = 5.0;

    public static final double NODE_SPACING_MIN_VALUE = 0.0;
    public static final double NODE_SPACING_MAX_VALUE = Double.POSITIVE_INFINITY;

    public static final double CLUSTER_SPACING_MIN_VALUE = 0.0;
    public static final double CLUSTER_SPACING_MAX_VALUE = Double.POSITIVE_INFINITY;

    /**
     * Integer options use Integer.MAX_VALUE as their upper bound, which is the largest value an
     * int can hold.
     */
    public static final int EDGE_COST_MIN_VALUE = 0;
    public static final int EDGE_COST_MAX_VALUE = Integer.MAX_VALUE;

    public static final int NODE_WEIGHT_MIN_VALUE = 0;
    public static final int NODE_WEIGHT_MAX_VALUE = Integer.MAX_VALUE;

    /**
     * 0.2 is the reciprocal of 5.0, so the range covers the same factor on either side of 1. The
     * cluster size pair (0.01 and 100.0) and the aspect ratio pair (0.1 and 10.0) follow the same
     * pattern.
     */
    public static final double BALANCE_MIN_VALUE = 0.2;
    public static final double BALANCE_MAX_VALUE = 5.0;

    public static final int MAX_NUMBER_OF_CLUSTERS_MIN_VALUE = 1;
    public static final int MAX_NUMBER_OF_CLUSTERS_MAX_VALUE = Integer.MAX_VALUE;

    public static final int MIN_NUMBER_OF_CLUSTERS_MIN_VALUE = 1;
    public static final int MIN_NUMBER_OF_CLUSTERS_MAX_VALUE = Integer.MAX_VALUE;

    public static final double CLUSTER_SIZE_FACTOR_MIN_VALUE = 0.01;
    public static final double CLUSTER_SIZE_FACTOR_MAX_VALUE = 100.0;

    /**
     * validateAspectRatio uses strict comparisons, so 0.1 and 10.0 pass and 0.05 throws. 0.0 is
     * accepted apart from these limits.
     */
    public static final double ASPECT_RATIO_MIN_VALUE = 0.1;
    public static final double ASPECT_RATIO_MAX_VALUE = 10.0;

}
