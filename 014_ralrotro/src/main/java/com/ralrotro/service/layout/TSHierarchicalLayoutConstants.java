package com.ralrotro.service.layout;

/**
 *  Contains the constants used for hierarchical layout.
 *
 */
public class TSHierarchicalLayoutConstants {

    /**
     *  The key to a parameter specifying the level alignment   of nodes on the Hierarchical layout.
     */
    public static final String LEVEL_ALIGNMENT = "layout:hierarchical:graph:levelAlignment";

    /**
     *  The key to a parameter specifying the level direction flow of nodes on the x and y axis of Hierarchical layout
     */
    public static final String LEVEL_DIRECTION = "layout:hierarchical:graph:levelDirection";

    /**
     *  The key to a parameter specifying the quality of the Hierarchical layout.
     */

    public static final String QUALITY = "layout:hierarchical:graph:quality";
    /**
     *    The constant key to a parameter specifying the mode that the Hierarchical layout should use for
     *    backward edges.
     */

    public static final String BACKWARD_EDGE_MODE = "layout:hierarchical:graph:backwardEdgeMode";


    /**
     *  The key to a flag setting whether all edges are drawn in an orthogonal style.
     */
    public static final String ORTHOGONAL_ROUTING = "layout:hierarchical:graph:orthogonalRouting";


    /**
     *  The key to a flag setting whether all edges are treated as undirected.
     */
    public static final String UNDIRECTED = "layout:hierarchical:graph:undirected";


    /**
     *  The key to a parameter specifying the constant horizontal node-to-node spacing
     *  for neighboring nodes on the Hierarchical layout.
     */
    public static final String CONSTANT_HORIZONTAL_SPACING_BETWEEN_NODES =
       "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes";

    /**
     *  The key to a parameter specifying the proportional horizontal node-to-node spacing
     *  for neighboring nodes on the Hierarchical layout.
     */
    public static final String PROPORTIONAL_HORIZONTAL_SPACING_BETWEEN_NODES =
       "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes";

    /**
     *  The key to a parameter specifying the constant vertical node-to-node spacing
     *  for neighboring nodes on the Hierarchical layout.
     */
    public static final String CONSTANT_VERTICAL_SPACING_BETWEEN_NODES =
       "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes";

    /**
     *  The key to a parameter specifying the proportional vertical node-to-node spacing
     *  for neighboring nodes on the Hierarchical layout.
     */
    public static final String PROPORTIONAL_VERTICAL_SPACING_BETWEEN_NODES =
       "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes";



    /**
     *  The key to a parameter specifying the horizontal spacing between edges.
     */
    public static final String HORIZONTAL_SPACING_BETWEEN_EDGES =
       "layout:hierarchical:graph:horizontalSpacingBetweenEdges";

    /**
     *  The key to a parameter specifying the vertical spacing between edges.
     */
    public static final String VERTICAL_SPACING_BETWEEN_EDGES =
       "layout:hierarchical:graph:verticalSpacingBetweenEdges";


    /**
     *  The key to a parameter specifying the spacing between the edges for Hierarchical layout.
     */
    public static final String EDGE_SPACING ="layout:hierarchical:graph:edgeSpacing";


    /**
     *  The key to a parameter specifying whether to allow variable level spacing for Hierarchical layout.
     */
    public static final String VARIABLE_LEVEL_SPACING = "layout:hierarchical:graph:variableLevelSpacing";


    /**
     *  The key to a parameter specifying whether to maintain node sizes for Hierarchical layout.
     */
    public static final String KEEP_NODE_SIZES = "layout:hierarchical:graph:keepNodeSizes";

    /**
     *  The key to a parameter specifying the level number on the Hierarchical layout for a node.
     */

    public static final String NODE_LEVEL_NUMBER =  "layout:hierarchical:node:levelNumber";





}
