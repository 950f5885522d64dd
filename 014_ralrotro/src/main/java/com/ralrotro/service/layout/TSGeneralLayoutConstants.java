package com.ralrotro.service.layout;

/**
 *  This class lists attributes common to all layout styles.
 *
 */
public class TSGeneralLayoutConstants
{

	/**
	 *  The key to a Boolean parameter for specifying that potential components
	 *  in the graph should be detected and be layed out separately.
	 */
	public static final String DETECT_COMPONENTS = "layout:all:graph:detectComponents";

	/**
	 *  The key to a double parameter (constant part) for "component spacing",
	 *  the spacing between the top-level graph components.
	 *
	 */
	public static final String COMPONENT_SPACING_CONSTANT ="layout:all:graph:componentConstantSpacing";

	/**
	 *  The key to a double parameter (the proportional part) for "component
	 *  spacing", the spacing between the top-level graph components.
	 *
	 */
	public static final String COMPONENT_SPACING_PROPORTIONAL = "layout:all:graph:componentProportionalSpacing";

	/**
	 *  The key to a Boolean parameter for specifying that compaction should be
	 *  performed in the process of incremental layout.
	 */
	public static final String INCREMENTAL_COMPONENT_COMPACTION = "layout:all:graph:incrementalCompaction";

	/**
	 *  The key to a Boolean parameter for specifying that disconnected nodes
	 *  should be detected.
	 */
	public static final String DETECT_DISCONNECTED_NODES = "layout:all:graph:detectDisconnectedNodes";


	/**
	 *  The key to a double parameter (constant part) for "disconnected node
	 *  spacing" that represents the spacing between disconnected nodes and
	 *  connected components.
	 */
	public static final String DISCONNECTED_NODES_SPACING_CONSTANT = "layout:all:graph:disconnectedNodesConstantSpacing";


	/**
	 *  The key to a double parameter (the proportional part) for "disconnected
	 *  node spacing" that represents the spacing between disconnected nodes and
	 *  connected components.
	 */
	public static final String DISCONNECTED_NODES_SPACING_PROPORTIONAL = "layout:all:graph:disconnectedNodesProportionalSpacing";

	/**
	 *  The key to an integer parameter for "edge source attachment", which
	 *  determine where on the edge's source side the edge perimeter is
	 *  anchored.
	 */
	public static final String EDGE_SOURCE_ATTACHMENT = "all:all:edge:sourceAttachmentSide";

	/**
	 *  The key to an integer parameter for "edge target attachment", which
	 *  determines where on the edge's target side the edge perimeter is
	 *  anchored.
	 */
	public static final String EDGE_TARGET_ATTACHMENT = "all:all:edge:targetAttachmentSide";

    /**
     *  The key to an integer parameter for node's attachment side, which
     *  determines where on the node the edge attaches.
     */
    public static final String NODE_ATTACHMENT = "all:all:node:attachmentSide";

    /**
     *  The key to a flag setting whether a node should be embedded in its
     *  parent node.
     */
    public static final String NODE_EMBEDDED = "layout:hierarchical:node:embedded";

    /**
     *  The key to a flag setting whether an edge should be embedded in its
     *  parent edge.
     */
    public static final String EDGE_EMBEDDED = "layout:hierarchical:edge:embedded";

    /**
     *  The older key to a flag setting whether a node should be embedded in its
     *  parent node.
     */
    public static final String NODE_EMBEDDED_OLD = "layout:all:node:embedded";

    /**
     *  The older key to a flag setting whether an edge should be embedded in its
     *  parent edge.
     */
    public static final String EDGE_EMBEDDED_OLD = "layout:all:edge:embedded";

}
