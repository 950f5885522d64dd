package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;

import java.util.Collections;
import java.util.List;

/**
 * Allows the customization of orthogonal edge routing.
 */
public class TSRoutingInputTailor extends TSGeneralOperationInputTailor {
    /*
     * Constructor
     */
    /**
     * Initializes a newly created <code>TSRoutingInputTailor</code> with the given
     * <code>TSServiceInputData</code> and the given owner graph manager.
     *
     * @param inputData    the layout service input data maintaining all settings
     *                     from the Input Tailor.
     * @param ownerGraphManager the owner graph manager to be associated to this input
     *                      tailor.
     */
    public TSRoutingInputTailor(TSServiceInputData inputData, TSDGraphManager ownerGraphManager){
        // Both constructors only forward to the parent. This class keeps no fields, so every
        // routing setting lives in the shared input data.
        super(inputData, ownerGraphManager);
    }

    /**
     * Initializes a newly created <code>TSRoutingInputTailor</code> with the given
     * <code>TSServiceInputData</code>.
     *
     * @param inputData the layout service input data maintaining all settings
     * from the Input Tailor.
     */
    public TSRoutingInputTailor(TSServiceInputData inputData){
        super(inputData);
    }

    // nesting

    /**
     * Sets the current operation to be the routing of edges.
     */
    @Override
    public void setAsCurrentOperation() {
        // Marks routing as the current operation of the shared input data. The options below are
        // keyed either under the "routing" prefix or under the shared "all" prefix.
        setLayoutServiceOperation(1001);
    }

    // layout options

    /**
     * Sets the horizontal spacing between nodes.
     *
     * @param spacing the horizontal space between nodes
     */
    public void setHorizontalSpacingBetweenNodes(double spacing) {
        // Spacing options are keyed on the graph manager, so they apply to the whole managed
        // drawing. The setter and getter must use the identical key string, or the getter reads a
        // different, unset option.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenNodes", spacing);
    }

    /**
     * Returns the horizontal spacing between nodes.
     * 
     * @return the horizontal spacing between nodes
     */
    public double getHorizontalSpacingBetweenNodes() {
        // Reads back the value stored under the same key as the setter above.
        return getOptionAsDouble(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenNodes");
    }

    /**
     * Sets the vertical spacing between nodes.
     *
     * @param spacing the vertical space between nodes
     */
    public void setVerticalSpacingBetweenNodes(double spacing) {
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenNodes", spacing);
    }

    /**
     * Returns the vertical spacing between nodes.
     * 
     * @return the vertical spacing between nodes
     */
    public double getVerticalSpacingBetweenNodes() {
        return getOptionAsDouble(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenNodes");
    }

    /**
     * Sets the horizontal spacing between edges.
     *
     * @param spacing the horizontal space between edges
     */
    public void setHorizontalSpacingBetweenEdges(double spacing) {
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenEdges", spacing);
    }

    /**
     * Returns the horizontal spacing between edges.
     * 
     * @return the horizontal spacing between edges
     */
    public double getHorizontalSpacingBetweenEdges() {
        return getOptionAsDouble(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenEdges");
    }

    /**
     * Sets the vertical spacing between edges.
     *
     * @param spacing the vertical space between edges
     */
    public void setVerticalSpacingBetweenEdges(double spacing) {
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenEdges", spacing);
    }

    /**
     * Returns the vertical spacing between edges.
     * 
     * @return the vertical spacing between edges
     */
    public double getVerticalSpacingBetweenEdges() {
        return getOptionAsDouble(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenEdges");
    }

    // edge options

    /**
     * Sets the attachment side used at an edge's source node.
     *
     * @param edge the edge for which the source attachment side is set.
     * @param attachmentSide the attachment side at the source node
     */
    public void setSourceAttachmentSide(TSDEdge edge, int attachmentSide) {
        checkAttachmentSide(attachmentSide);
        // The side is validated before it is stored, so an out-of-range value throws and leaves
        // any earlier setting for this edge in place.
        getInputData().setOption(edge, "all:all:edge:sourceAttachmentSide", new Integer(attachmentSide));
    }

    /**
     * Returns the attachment side used at an edge's source node.
     *
     * @param edge the edge for which the source attachment side is returned.
     * @return the attachment side used at an edge's source node
     */
    public int getSourceAttachmentSide(TSDEdge edge) {
        return getOptionAsInteger(edge, "all:all:edge:sourceAttachmentSide");
    }

    /**
     * Sets the attachment side used at an edge's target node.
     *
     * @param edge the edge for which the target attachment side is set.
     * @param attachmentSide the attachment side used at the target node
     */
    public void setTargetAttachmentSide(TSDEdge edge, int attachmentSide) {
        checkAttachmentSide(attachmentSide);
        // The same range check as the source side applies. The source and target sides are stored
        // under separate keys, so each must be set on its own.
        getInputData().setOption(edge, "all:all:edge:targetAttachmentSide", new Integer(attachmentSide));
    }

    /**
     * Returns the attachment side used at an edge's target node.
     *
     * @param edge the edge for which the target attachment side is returned.
     * @return the attachment side used at the edge's target node.
     */
    public int getTargetAttachmentSide(TSDEdge edge) {
        return getOptionAsInteger(edge, "all:all:edge:targetAttachmentSide");
    }

    // node options

    /**
     * Sets the attachment side used on all edges attached to a node.
     *
     * @param node the node for which the attachment side is set.
     * @param attachmentSide the attachment side for all edges attached to the node
     */
    public void setAttachmentSide(TSDNode node, int attachmentSide) {
        checkAttachmentSide(attachmentSide);
        // This node-level side is keyed on the node, apart from the per-edge source and target
        // keys. Its documentation says it applies to every edge attached to the node.
        getInputData().setOption(node, "all:all:node:attachmentSide", new Integer(attachmentSide));
    }

    /**
     * Returns the attachment side used on all edges attached to a node.
     *
     * @param node the node for which the attachment side is returned.
     * @return the attachment side for all edges attached to the node.
     */
    public int getAttachmentSide(TSDNode node) {
        // The "all:all" prefix means this option is not routing-specific, unlike the graph manager
        // options above.
        return getOptionAsInteger(node, "all:all:node:attachmentSide");
    }

    // collection-specific options

    /**
     * Sets the edges the orthogonal edge router is to route.
     *
     * @param edgeCollection the collection of edges to route
     */
    public void setEdgeList(List edgeCollection) {
        // The list is stored on the graph manager as given; getEdgeList returns the stored object.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:edgeList", edgeCollection);
    }

    /**
     * Returns the edges to route.
     *
     * @return the edges the orthogonal edge router is to route.
     */
    public List getEdgeList() {
        // Uses the untyped getValue because this option holds a List, not a number or flag.
        Object obj = getValue(getGraphManager(), "routing:all:graphManager:edgeList");

        // When no edge list is set, callers get an empty list instead of null.
        if (obj == null) {
            // This shared empty list is immutable, so callers must not add edges to the returned
            // value.
            return Collections.EMPTY_LIST;
        }

        // A stored value of any other type is reported as a wrong-type error for this key.
        if (!(obj instanceof List)) {
            getLayoutHelper().throwWrongTypeException("routing:all:graphManager:edgeList");
        }

        return (List) obj;
    }

    // fixed position options

    /**
     * If true, all nodes on the graph are considered fixed.
     *
     * @param fixedPositions determines whether or not all nodes will be treated
     * as fixed.
     */
    public void setFixedPositions(boolean fixedPositions) {
        // This graph-wide flag uses the singular key "fixedPosition" although the method name is
        // plural. It is stored apart from the per-node flag, which is keyed on the node.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:fixedPosition", fixedPositions);
    }

    /**
     * Returns whether or not all nodes on the graph are considered fixed.
     *
     * @return true if all nodes are treated as fixed, false if not.
     */
    public boolean getFixedPositions() {
        return getOptionAsBoolean(getGraphManager(), "routing:all:graphManager:fixedPosition");
    }

    /**
     * If set to true, the node specified is considered fixed.
     *
     * @param node the node for which the fixed position setting will be applied.
     * @param fixedPosition the setting to be applied to the node
     */
    public void setFixedPosition(TSDNode node, boolean fixedPosition) {
        // The per-node flag is keyed on the node itself, so it is set and read independently of
        // the graph-wide flag.
        getInputData().setOption(node, "routing:all:node:fixedPosition", fixedPosition);
    }

    /**
     * Returns true if a node is fixed.
     *
     * @param node the node for which the fixed position setting is returned.
     * @return the fixed position setting for the node
     */
    public boolean getFixedPosition(TSDNode node) {
        return getOptionAsBoolean(node, "routing:all:node:fixedPosition");
    }

    // fixed size options

    /**
     * If set to true, the sizes of all nodes on the graph are considered fixed.
     *
     * @param fixedSizes determines whether or not the sizes of all nodes will be
     * treated as fixed.
     */
    public void setFixedSizes(boolean fixedSizes) {
        // This is the graph-wide size flag; the per-node flag below is a separate option keyed on
        // the node.
        getInputData().setOption(getGraphManager(), "routing:all:graphManager:fixedSize", fixedSizes);
    }

    /**
     * Returns whether or not the sizes of all nodes on the graph are considered fixed.
     *
     * @return true if all node sizes are treated as fixed, false if not.
     */
    public boolean getFixedSizes() {
        return getOptionAsBoolean(getGraphManager(), "routing:all:graphManager:fixedSize");
    }

    /**
     * If set to true, the size of the node specified is considered fixed.
     *
     * @param node the node for which the fixed size setting will be applied.
     * @param fixedSize the setting to be applied to the node
     */
    public void setFixedSize(TSDNode node, boolean fixedSize) {
        getInputData().setOption(node, "routing:all:node:fixedSize", fixedSize);
    }

    /**
     * Returns true if the size of a node is fixed.
     *
     * @param node the node for which the fixed size setting is returned.
     * @return the fixed size setting for the node
     */
    public boolean getFixedSize(TSDNode node) {
        return getOptionAsBoolean(node, "routing:all:node:fixedSize");
    }
    
    /**
     * If true, the given connector can be moved by the orthogonal edge router.
     * 
     * @param connector the connector for which the movable setting is applied
     * @param movable the movable setting
     */
    public void setMovable(TSConnector connector, boolean movable){
    	// The connector option uses the shared "all:all" prefix rather than a routing-only key.
    	getInputData().setOption(connector, "all:all:connector:movable", movable);
    }
    
    /**
     * Returns the movable setting for the connector
     * 
     * @param connector the connector for which the movable setting is returned
     * @return the movable setting for the given connector.
     */
    public boolean getMovable(TSConnector connector){
    	return getOptionAsBoolean(connector, "all:all:connector:movable");
    }

    // private methods

    /**
     * Checks whether the specified attachment side constant is valid or not;
     * valid values range from 1 to 15.
     * 
     * @param attachmentSide a possible attachment side
     */
    private void checkAttachmentSide(int attachmentSide) {
        // Accepts 1 to 15 inclusive. For example, 0 or 16 throws with code 37 before any option is
        // stored.
        if (attachmentSide < 1 || attachmentSide > 15) {
        	throw new TSServiceException(37, "Invalid attachment side specified!");
        }
    }
}
