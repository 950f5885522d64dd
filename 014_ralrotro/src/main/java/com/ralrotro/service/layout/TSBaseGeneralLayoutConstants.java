package com.ralrotro.service.layout;

/**
 * Defines the general layout option field names that have to be set before running
 * many of the other layout services.
 */
public class TSBaseGeneralLayoutConstants
{
    // Public static fields.
    // ---------------------------------------------------------------------------

    /**
     * Specifies whether {@link TSLayoutService}s should preserve the original 
     * layout graph styles or apply new ones.
     * 
     * <p>
     * This field specifies the layout style you want to apply to the
     * graph.
     * 
     * <p>
     * Valid values that can be set here include:
     * <ul>
     *     <li><tt>TSSimpleLayoutServiceName.TYPE</tt>: Specifies that all layout 
     *      operations call the classic
     *      layout algorithm.
     *     <li><tt>TSLegacyLayoutServiceName.TYPE</tt>: Specifies that all layout 
     *      operations call the legacy layout algorithm for non-collapsible graphs.
     *      This might improve performance, but will only return good results
     *      for non-collapsible graphs.
     *     <li><tt>TSLayoutServiceName.TYPE</tt> 
     *      Specifies that all layout operations call
     *      the new layout algorithm. This 
     *      layout style can handle collapsible graphs and applies the latest algorithms 
     *      and optimizations. 
     * </ul>
     * 
     * <p>
     * The value for this option must be a string.
     */
    public static final String LAYOUT_STYLE = 
        "layout:all:graph:layoutStyle";
    
    
    /**
     * Specifies whether the {@link TSConnectorService} considers nodes as movable.
     * 
     * <p>
     * Valid values that can be set here are any <tt>TSBoolean</tt> values:
     * <ul>
     *     <li><tt>true: </tt>
     *      Specifies that nodes are movable. 
     *     <li><tt>false</tt> Specifies that nodes are fixed in the diagram.
     * </ul>
     * 
     * <p>
     * The value for this option must be a boolean.
     */
    public static final String MOVABLE = 
        "all:all:connector:movable";
    
    
    /**
     * Specifies whether the nodes and connectors should be labeled as
     * they are added to the graph or view.
     * 
     * <p>
     * Valid values that can be set here are any <tt>TSBoolean</tt> values:
     * <ul>
     *     <li><tt>true: </tt>
     *      Specifies that newly added nodes and connectors should be labeled.
     *     <li><tt>false</tt> 
     *      Specifies that newly added nodes and edges should not be labeled,
     *         regardless of the database setting.
     * </ul>
     * 
     * <p>
     * The value for this option must be a boolean.
     * 
     * @see #LABEL_CENTER
     */
    public static final String PERFORM_LABELING =
        "all:all:graphManager:performLabeling";
    
    
    /**
     * Specifies the aspect ratio that you want the graph to conform to after 
     * the layout operation.
     *
     * <p>
     * Valid values that can be set here are any double value
     * greater than 0. The default is <tt>-1</tt>, which means that the
     * aspect ratio should not be altered during layout. 
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String LAYOUT_ASPECT_RATIO =
        "layout:all:graphManager:aspectRatio";
    
    
    /**
     * Specifies how you want the whole drawing fitted to outer boundaries.
     * 
     * <p>
     * Valid values that can be set here are any double value
     * greater than 0. The default is <tt>-1</tt>. 
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String LAYOUT_DRAWING_FITTING =
        "layout:all:graphManager:drawingFitting";
    
    
    /**
     * Specifies the bottom margin for your whole diagram.
     * 
     * <p>
     * The default is <tt>0</tt>. 
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String MARGIN_BOTTOM =
        "all:all:graph:bottomMargin";
    
    
    /**
     * Specifies the top margin for your whole diagram.
     * 
     * <p>
     * The default is <tt>0</tt>. 
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String MARGIN_TOP =
        "all:all:graph:topMargin";
    
    
    /**
     * Specifies the left margin for your whole diagram.
     * 
     * <p>
     * The default is <tt>0</tt>. 
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String MARGIN_LEFT =
        "all:all:graph:leftMargin";
    
    
    /**
     * Specifies the right margin for your whole diagram.
     * 
     * <p>
     * The default is <tt>0</tt>. 
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String MARGIN_RIGHT =
        "all:all:graph:rightMargin";
    
    
    /**
     * Specifies the center point of a diagram node.
     * 
     * 
     * <p>
     * The value for this option must be a TSConstPoint.
     */
    public static final String NODE_CENTER =
        "all:all:node:center";
    
    
    /**
     * Specifies the size of the diagram node. 
     * This whole field represents a rectangle's width and height.
     * 
     * 
     * <p>
     * The value for this option must be a TSConstRect.
     */
    public static final String NODE_SIZE =
        "all:all:node:size";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String CONNECTOR_CENTER =
            "all:all:connector:center";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String SOURCE_CLIPPING_POINT =
            "all:all:edge:sourceClippingPoint";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String TARGET_CLIPPING_POINT =
            "all:all:edge:targetClippingPoint";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String CALCULATED_SOURCE_CLIPPING_POINT =
            "all:all:edge:calculatedSourceClippingPoint";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String CALCULATED_TARGET_CLIPPING_POINT =
            "all:all:edge:calculatedTargetClippingPoint";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String BEND_LIST =
            "all:all:edge:bendList";

    /**
     * The value for this option must be a TSConstPoint.
     */
    public static final String LABEL_CENTER =
            "all:all:label:center";
    
    
}
