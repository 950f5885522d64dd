package com.ralrotro.service.layout;

/**
 * The names of the main options used to customize or tune the behavior of routing.
 */

public class TSRoutingConstants {

    /**
     * The name of the option (attribute) associated with the list of edges to be
     * processed by the edge router.
     */
    public static final String EDGE_LIST = "routing:all:graphManager:edgeList";

    /**
     * The name of the option (attribute) that defines the preferred minimum
     * space between adjacent nodes.
     */
    public static final String HORIZONTAL_SPACING_BETWEEN_NODES = "routing:all:graphManager:horizontalSpacingBetweenNodes";
    /**
     * Vertical spacing is a separate option from horizontal spacing, so setting one does not set
     * the other.
     */
    public static final String VERTICAL_SPACING_BETWEEN_NODES = "routing:all:graphManager:verticalSpacingBetweenNodes";


    /**
     * The name of the option (attribute) that defines the preferred
     * minimum space between adjacent edges (route lines).
     */
    public static final String HORIZONTAL_SPACING_BETWEEN_EDGES = "routing:all:graphManager:horizontalSpacingBetweenEdges";
    /**
     * This is the vertical counterpart of the edge spacing above, stored under its own key.
     */
    public static final String VERTICAL_SPACING_BETWEEN_EDGES = "routing:all:graphManager:verticalSpacingBetweenEdges";


    /**
     * The name of the option (attribute) that defines fixed <i>x</i> and
     * <i>y</i> locations for all of the nodes.
     */

    public static final String GLOBAL_FIXED_POSITION = "routing:all:graphManager:fixedPosition";

    /**
     * The name of the option (attribute) that defines for a node the fixed <i>x</i> and
     * <i>y</i> locations.
     */

    public static final String FIXED_POSITION = "routing:all:node:fixedPosition";


    /**
     * The name of the option (attribute) that defines fixed width and height
     * for all of the nodes.
     */

    public static final String GLOBAL_FIXED_SIZE = "routing:all:graphManager:fixedSize";

    /**
     * The name of the option (attribute) that defines for a node the fixed
     * width and height.
     */

    public static final String FIXED_SIZE = "routing:all:node:fixedSize";

}
