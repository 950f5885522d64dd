package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;

/**
 *  A general helper class designed to construct appropriate parameter data
 *  objects that specify common layout data for placement on the input data
 *  object.
 *
 */
public class TSGeneralLayoutInputTailor
    extends
        TSBaseLayoutInputTailor
{

	/**
	 * Owner for every graph-level option in this class and its subclasses, reached through
	 * getGraph. It is null after the one-argument constructor until setGraph is called. Replacing
	 * it redirects all later reads and writes to the new graph.
	 */
	private TSDGraph graph;


    /**
     *  Constructor creating an instance for a given graph and input
     *  data.
     *
     */
	public TSGeneralLayoutInputTailor(TSServiceInputData inputData,
									  TSDGraph graph)
    {
        super(inputData);
		this.graph = graph;
    }


    /**
     *  Constructor creating an instance for a given input data object.
     *
     */
	public TSGeneralLayoutInputTailor(TSServiceInputData inputData)
    {
        super(inputData);
    }


    /* Setters and getters for General Layout Styles. */


    /**
     *  Sets the parameter that indicates whether components should be detected
     *  in the graph.
     *
     */
	public void setDetectComponents( boolean detectComponents )
	{
		// Stored on the current graph field, which passes a null owner when no graph is set.
		getInputData().setOption( graph,
								  TSGeneralLayoutConstants.DETECT_COMPONENTS,
								  detectComponents );
	}


    /**
     *  Gets the true value if graph components should be detected.
     *
     */
	public boolean getDetectComponents()
	{
		return getOptionAsBoolean( graph, TSGeneralLayoutConstants.DETECT_COMPONENTS );
	}


    /**
     *  Sets the aspect ratio of the entire layout of components in
     *  the graph.
     *
     */
    public void setComponentAspectRatio( double aspectRatio )
    {
        // A new TSLayoutInputTailor is built on the graph's owner for every call, so the ratio is
        // stored as that tailor's drawing fitting rather than under a key on this graph. Throws
        // NullPointerException if no graph is set and ClassCastException if the owner is not a
        // TSDGraphManager.
        TSLayoutInputTailor tailor = new TSLayoutInputTailor( getInputData(),
			( TSDGraphManager ) getGraph().getOwner() );
        tailor.setDrawingFitting( aspectRatio );
    }


    /**
     *  Gets the current setting of the aspect ratio of the entire
     *  layout of components in the graph.
     *
     */
    public double getComponentAspectRatio()
    {
        // Reads back the drawing fitting that setComponentAspectRatio writes, through a fresh
        // tailor on the same owner.
        TSLayoutInputTailor tailor = new TSLayoutInputTailor( getInputData(),
			( TSDGraphManager ) getGraph().getOwner() );
        return tailor.getDrawingFitting();
    }


    /**
     *  Sets the constant part of the spacing between component drawings.
     *
     */
	public void setComponentConstantSpacing(double spacing)
	{
        // A negative spacing throws code 32.
        validateComponentConstantSpacing( spacing );
		getInputData().setOption( graph,
								  TSGeneralLayoutConstants
										.COMPONENT_SPACING_CONSTANT,
								  spacing );
	}


    /**
     *  Gets the constant part of the spacing that will be used between component
     *  drawings.
     *
     */
	public double getComponentConstantSpacing()
	{
		return getOptionAsDouble( graph,
								  TSGeneralLayoutConstants.COMPONENT_SPACING_CONSTANT );
	}


    /**
     *  Sets the proportional part of the spacing between component drawings.
     *
     */
	public void setComponentProportionalSpacing( double spacing )
	{
        // Accepts 0 to 5 inclusive. For example, 5.0 passes, while 5.01 throws code 32.
        validateComponentProportionalSpacing( spacing );
		getInputData().setOption( graph,
								  TSGeneralLayoutConstants
										.COMPONENT_SPACING_PROPORTIONAL,
								  spacing );
	}


    /**
     *  Gets the proportional part of the spacing that will be used between component
     *  drawings.
     *
     */
	public double getComponentProportionalSpacing()
	{
		return getOptionAsDouble( graph,
								  TSGeneralLayoutConstants.COMPONENT_SPACING_PROPORTIONAL );
	}


    /**
     *  Sets value that indicates whether to perform a compaction in
     *  the process of incremental layout.
     *
     */
	public void setCompactComponentsInIncremental( boolean compactionParam )
    {
		getInputData().setOption( graph,
								  TSGeneralLayoutConstants
										.INCREMENTAL_COMPONENT_COMPACTION,
								  compactionParam );
    }


    /**
     *  Gets the value that indicates whether to perform a compaction in
     *  the process of incremental layout.
     *
     */
	public boolean getCompactComponentsInIncremental()
    {
        return getOptionAsBoolean( graph,
								   TSGeneralLayoutConstants
										.INCREMENTAL_COMPONENT_COMPACTION );
    }


    /**
     *  Sets the parameter that indicates whether disconnected nodes should be
     *  detected in the graph.
     *
     */
    public void setDetectDisconnectedNodes( boolean detectDisconnectedNodes )
    {
        getInputData().setOption( graph,
								  TSGeneralLayoutConstants.DETECT_DISCONNECTED_NODES,
								  detectDisconnectedNodes );
    }


    /**
     *  Gets the true value if disconnected nodes should be detected.
     *
     */
    public boolean getDetectDisconnectedNodes()
    {
        return getOptionAsBoolean( graph, TSGeneralLayoutConstants.DETECT_DISCONNECTED_NODES );
    }


    /**
     *  Sets the constant part of the spacing that will be applied between
     *  the disconnected nodes and clusters of connected nodes.
     *
     */
    public void setDisconnectedNodeConstantSpacing( double disconnectedNodeSpacing )
    {
        // A negative spacing throws code 32. All four spacing checks in this class share code 32,
        // so only the message distinguishes them.
        validateDisconnectedNodeConstantSpacing( disconnectedNodeSpacing );
		getInputData().setOption( graph,
								  TSGeneralLayoutConstants.DISCONNECTED_NODES_SPACING_CONSTANT,
								  disconnectedNodeSpacing );
    }


    /**
     *  Gets the constant part of the spacing that will be applied between
     *  the disconnected nodes and clusters of connected nodes.
     *
     */
    public double getDisconnectedNodeConstantSpacing()
    {
        return getOptionAsDouble( graph, TSGeneralLayoutConstants.DISCONNECTED_NODES_SPACING_CONSTANT );
    }


    /**
     *  Sets the proportional part of the spacing that will be applied between
     *  the disconnected nodes and clusters of connected nodes.
     *
     */
    public void setDisconnectedNodeProportionalSpacing( double disconnectedNodeSpacing )
    {
        // Accepts 0 to 5 inclusive, the same bounds as the component proportional spacing.
        validateDisconnectedNodeProportionalSpacing( disconnectedNodeSpacing );
		getInputData().setOption( graph,
								  TSGeneralLayoutConstants.DISCONNECTED_NODES_SPACING_PROPORTIONAL,
								  disconnectedNodeSpacing );
    }


    /**
     *  Gets the proportional part of the spacing that will be applied between
     *  the disconnected nodes and clusters of connected nodes.
     *
     */
    public double getDisconnectedNodeProportionalSpacing()
    {
        return getOptionAsDouble( graph, TSGeneralLayoutConstants.DISCONNECTED_NODES_SPACING_PROPORTIONAL );
    }


    /**
     *  Sets the current layout style, which is an integer constant.
     */
    public void setLayoutStyle( int layoutStyle )
    {
        // This class applies no range check of its own and leaves any validation to
        // setValidEnumeration.
        setValidEnumeration( graph, "layout:all:graph:layoutStyle", layoutStyle );
    }


    /**
     *  Gets the current layout style, which is an integer constant.
     */
    public int getLayoutStyle()
    {
        return getValidEnumeration( graph, "layout:all:graph:layoutStyle" );
    }


    /**
     *  Sets a flag on a node indicating whether that node should be embedded in
     *  its parent node.
     */
    public void setEmbedded( TSDNode node, boolean embedded )
    {
        getInputData().setOption( node,
								  TSGeneralLayoutConstants.NODE_EMBEDDED, embedded );
    }


    /**
     *  Gets the flag indicating whether a node will be embedded in
     *  its parent node.
     */
    public boolean getEmbedded( TSDNode node )
    {
        return getOptionAsBoolean( node, TSGeneralLayoutConstants.NODE_EMBEDDED );
    }


    /**
     *  Sets a flag on an edge indicating whether that edge should be embedded in
     *  its parent edge.
     */
    public void setEmbedded( TSDEdge edge, boolean embedded )
    {
        getInputData().setOption( edge,
								  TSGeneralLayoutConstants.EDGE_EMBEDDED, embedded );
    }


    /**
     *  Gets the flag indicating whether an edge will be embedded in
     *  its parent edge.
     */
    public boolean getEmbedded( TSDEdge edge )
    {
        return getOptionAsBoolean( edge, TSGeneralLayoutConstants.EDGE_EMBEDDED );
    }


    /**
     *  Sets the movability of a connector.
     */
    public void setMovable( TSConnector connector, boolean movable )
    {
        getInputData().setOption( connector,
								  "all:all:connector:movable", movable );
    }


    /**
     *  Gets the movability of a connector.
     */
    public boolean getMovable( TSConnector connector )
    {
        return getOptionAsBoolean( connector, "all:all:connector:movable" );
    }


    /**
     *  Gets the graph for which this input tailor adds layout data.
     */
	public TSDGraph getGraph()
	{
		// May be null when the one-argument constructor was used and setGraph has not been called.
		return graph;
	}


    /**
     *  Sets the graph for which this input tailor will add layout data.
     */
	public void setGraph( TSDGraph graph )
	{
		this.graph = graph;
	}


    /**
     *  Sets this tailor's layout style as the current layout style.  This is a
     *  no-op method to be overridden by subclasses.
     */
    public void setAsCurrentLayoutStyle()
    {
       // Do nothing.
    }


    /**
     *  Sets the attachment mode, which determines where on the source side of the
     *  edge the edge attaches.
     */
    public void setSourceAttachmentSide( TSDEdge edge, int attachmentSide )
    {
        // Validation runs before setOption, so an invalid side throws without storing anything.
        validateAttachmentSide( attachmentSide );
        getInputData().setOption( edge,
								  TSGeneralLayoutConstants.EDGE_SOURCE_ATTACHMENT,
                                  new Integer( attachmentSide ) );
    }


    /**
     *  Gets the attachment mode.
     */
    public int getSourceAttachmentSide( TSDEdge edge )
    {
        return getOptionAsInteger( edge, TSGeneralLayoutConstants.EDGE_SOURCE_ATTACHMENT );
    }


    /**
     *  Sets the attachment mode, which determines where on the target side of the
     *  edge the edge attaches.
     */
    public void setTargetAttachmentSide( TSDEdge edge, int attachmentSide )
    {
        validateAttachmentSide( attachmentSide );
		getInputData().setOption( edge,
								  TSGeneralLayoutConstants.EDGE_TARGET_ATTACHMENT,
								  new Integer( attachmentSide ) );
    }


    /**
     *  Gets the attachment mode.
     */
    public int getTargetAttachmentSide( TSDEdge edge )
    {
        return getOptionAsInteger( edge, TSGeneralLayoutConstants.EDGE_TARGET_ATTACHMENT );
    }


    /**
     *  Sets how the node's edges attach.
     */
    public void setAttachmentSide( TSDNode node, int attachmentSide )
    {
        validateAttachmentSide( attachmentSide );
		getInputData().setOption( node,
								  TSGeneralLayoutConstants.NODE_ATTACHMENT,
								  new Integer( attachmentSide ) );
    }


    /**
     *  Checks how the node's edges attach.
     */
    public int getAttachmentSide( TSDNode node )
    {
        return getOptionAsInteger( node, TSGeneralLayoutConstants.NODE_ATTACHMENT );
    }


    /**
     *  Throws exception if the given constant spacing appears to be invalid.
     */
    private void validateDisconnectedNodeConstantSpacing( double disconnectedNodeConstantSpacing )
    {
        if( ( disconnectedNodeConstantSpacing < 0 ) || ( disconnectedNodeConstantSpacing > Double.POSITIVE_INFINITY ) )
        {
            throw new TSServiceException( 32,
                                         "Invalid disconnected node spacing specified!" );
        }
    }


    /**
     *  Throws exception if the given proportional spacing appears to be invalid.
     */
    private void validateDisconnectedNodeProportionalSpacing( double disconnectedNodeProportionalSpacing )
    {
        if( ( disconnectedNodeProportionalSpacing < 0 ) || ( disconnectedNodeProportionalSpacing > 5 ) )
        {
            throw new TSServiceException( 32,
                                         "Invalid disconnected node spacing specified!" );
        }
    }


    /**
     *  Throws exception if the given constant spacing appears to be invalid.
     */
    private void validateComponentConstantSpacing( double componentConstantSpacing )
    {
        if( ( componentConstantSpacing < 0 ) || ( componentConstantSpacing > Double.POSITIVE_INFINITY ) )
        {
            throw new TSServiceException( 32,
                                         "Invalid component spacing specified!" );
        }
    }


    /**
     *  Throws exception if the given proportional spacing appears to be invalid.
     */
    private void validateComponentProportionalSpacing( double componentProportionalSpacing )
    {
        if( ( componentProportionalSpacing < 0 ) || ( componentProportionalSpacing > 5 ) )
        {
            throw new TSServiceException( 32,
                                         "Invalid component spacing specified!" );
        }
    }


    /**
     *  Throws exception if the given attachment side appears to be invalid.
     */
    private void validateAttachmentSide( int value )
    {
		// Accepts exactly 1 through 15, so 0, negatives and 16 or more throw code 37. The source,
		// target and node attachment setters all share this check. A subclass's own private method
		// of this name does not change the range these setters use.
		if( ( value != 1 ) &&
			( value != 2 ) &&
			( value != 3 ) &&
			( value != 4 ) &&
			( value != 5 ) &&
			( value != 6 ) &&
			( value != 7 ) &&
			( value != 8 ) &&
			( value != 9 ) &&
			( value != 10 ) &&
			( value != 11 ) &&
			( value != 12 ) &&
			( value != 13 ) &&
			( value != 14 ) &&
			( value != 15 )
			)
        {
            throw new TSServiceException( 37,
                                          "Invalid attachment side specified!" );
        }
    }
}
