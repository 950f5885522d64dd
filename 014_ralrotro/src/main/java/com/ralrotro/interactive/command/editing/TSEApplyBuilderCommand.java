package com.ralrotro.interactive.command.editing;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSVector;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Undoable and redoable command that sets the builder of a supported object. 
 */
public class TSEApplyBuilderCommand extends TSCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Exactly one of the six target fields is set, by whichever constructor was used. doAction,
     * undoAction and getAffectedObjects test them in this order and act only on the first non-null
     * one.
     */
    private TSENode node;
    private TSEConnector connector;
    private TSEEdge edge;
    private TSEEdgeLabel edgeLabel;
    private TSENodeLabel nodeLabel;
    private TSEConnectorLabel connectorLabel;
    /**
     * Its runtime type always matches the target's constructor, which is what lets the casts in
     * doAction succeed.
     */
    private TSObjectBuilder newObjectBuilder;
    /**
     * oldUI through oldHeight are written by doAction and read by undoAction. For an edge target,
     * width and height are never recorded and stay 0.
     */
    private TSObjectUI oldUI;
    private Object oldName;
    private double oldWidth;
    private double oldHeight;

    /**
     * Constructor.
     * @param node the node to use to set the builder on
     * @param nodeBuilder the new builder
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEApplyBuilderCommand(TSENode node, TSNodeBuilder nodeBuilder) {
        // Both arguments are required. A null target would leave every target field unset, so no
        // branch would ever run.
        if (node == null || nodeBuilder == null) {
            throw new IllegalArgumentException();
        }
        this.node = node;
        this.newObjectBuilder = nodeBuilder;
    }
    
    /**
     * Constructor.
     * @param connector the connector to use to set the builder on
     * @param connectorBuilder the new builder
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEApplyBuilderCommand(TSEConnector connector, TSConnectorBuilder connectorBuilder) {
        if (connector == null || connectorBuilder == null) {
            throw new IllegalArgumentException();
        }
        this.connector = connector;
        this.newObjectBuilder = connectorBuilder;
    }
    
    /**
     * Constructor.
     * @param edge the edge to use to set the builder on
     * @param edgeBuilder the new builder
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEApplyBuilderCommand(TSEEdge edge, TSEdgeBuilder edgeBuilder) {
        if (edge == null || edgeBuilder == null) {
            throw new IllegalArgumentException();
        }
        this.edge = edge;
        this.newObjectBuilder = edgeBuilder;
    }

    /**
     * Constructor.
     * @param edgeLabel the edge label to use to set the builder on
     * @param labelBuilder the new builder
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEApplyBuilderCommand(TSEEdgeLabel edgeLabel, TSLabelBuilder labelBuilder) {
        if (edgeLabel == null || labelBuilder == null) {
            throw new IllegalArgumentException();
        }
        this.edgeLabel = edgeLabel;
        this.newObjectBuilder = labelBuilder;
    }

    /**
     * Constructor.
     * @param nodeLabel the node label to use to set the builder on
     * @param labelBuilder the new builder
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEApplyBuilderCommand(TSENodeLabel nodeLabel, TSLabelBuilder labelBuilder) {
        if (nodeLabel == null || labelBuilder == null) {
            throw new IllegalArgumentException();
        }
        this.nodeLabel = nodeLabel;
        this.newObjectBuilder = labelBuilder;
    }

    /**
     * Constructor.
     * @param connectorLabel the connector label to use to set the builder on
     * @param labelBuilder the new builder
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEApplyBuilderCommand(TSEConnectorLabel connectorLabel, TSLabelBuilder labelBuilder) {
        if (connectorLabel == null || labelBuilder == null) {
            throw new IllegalArgumentException();
        }
        this.connectorLabel = connectorLabel;
        this.newObjectBuilder = labelBuilder;
    }

    /** 
     * Apply the properties and attributes of the builder to the target object.
     */
    @Override
    protected void doAction() throws Throwable {
        // An expanded node is skipped. Since only node is set, no later branch matches either, so
        // the command leaves it untouched.
        if (node != null && !node.isExpanded()) {
            // Captures start and end clipping offsets so that they persist across changes.
            captureClippingOffsets();
            
            // This snapshot must come before clear() and the builder run, since both overwrite
            // these values. Every value read here is written back by undoAction.
            oldUI = node.getNodeUI();
            oldWidth = node.getWidth();
            oldHeight = node.getHeight();
            oldResizability = node.getResizability();
            oldName = node.getName();
            tooltipText = node.getTooltipText();
            url = node.getURL();
            attributeNames = node.getAttributeNames();
            // Values are stored in the same order as the names, so undoAction pairs them by index.
            // For example, names [a, b] give values [value of a, value of b]. With no attributes,
            // both lists are empty and the restore loop does nothing.
            attributeValues = new TSArrayList(attributeNames.size());
            Iterator iter = attributeNames.iterator();
            while (iter.hasNext()) {
                attributeValues.add(node.getAttributeValue((String) iter.next()));
            }
            // The builder is applied to a cleared object. undoAction clears again before
            // restoring, so both directions start from the same state.
            node.clear();
            ((TSNodeBuilder)newObjectBuilder).applyPropertiesAndAttributes(node);
            // The name is reset after the builder runs, so the earlier name survives only in
            // oldName.
            node.resetName();
            // Edge ends are recomputed against the new node. The offsets captured above are what
            // undo puts back.
            node.recomputeClippingPoints();
        }
        else if (connector != null) {
            // Captures start and end clipping offsets so that they persist across changes.
            captureClippingOffsets();
            
            // Unlike a node, a connector is not renamed here, but its name is still saved and
            // restored.
            oldUI = connector.getConnectorUI();
            oldWidth = connector.getWidth();
            oldHeight = connector.getHeight();
            oldResizability = connector.getResizability();
            oldName = connector.getName();
            tooltipText = connector.getTooltipText();
            url = connector.getURL();
            attributeNames = connector.getAttributeNames();
            attributeValues = new TSArrayList(attributeNames.size());
            Iterator iter = attributeNames.iterator();
            while (iter.hasNext()) {
                attributeValues.add(connector.getAttributeValue((String) iter.next()));
            }
            connector.clear();
            ((TSConnectorBuilder)newObjectBuilder).applyPropertiesAndAttributes(connector);
            connector.recomputeClippingPoints();
        }
        else if (edge != null) {
            // Edges record no width, height or resizability, and undo sets none of them. No
            // clipping offsets are captured for an edge target.
            oldUI = edge.getEdgeUI();
            oldName = edge.getName();
            tooltipText = edge.getTooltipText();
            url = edge.getURL();
            attributeNames = edge.getAttributeNames();
            attributeValues = new TSArrayList(attributeNames.size());
            Iterator iter = attributeNames.iterator();
            while (iter.hasNext()) {
                attributeValues.add(edge.getAttributeValue((String) iter.next()));
            }
            edge.clear();
            ((TSEdgeBuilder)newObjectBuilder).applyPropertiesAndAttributes(edge);
        }
        else if (edgeLabel != null) {
            // Labels neither capture edge offsets nor recompute clipping points. Only their own
            // properties are saved.
            oldUI = edgeLabel.getLabelUI();
            oldWidth = edgeLabel.getWidth();
            oldHeight = edgeLabel.getHeight();
            oldResizability = edgeLabel.getResizability();
            oldName = edgeLabel.getName();
            tooltipText = edgeLabel.getTooltipText();
            url = edgeLabel.getURL();
            attributeNames = edgeLabel.getAttributeNames();
            attributeValues = new TSArrayList(attributeNames.size());
            Iterator iter = attributeNames.iterator();
            while (iter.hasNext()) {
                attributeValues.add(edgeLabel.getAttributeValue((String) iter.next()));
            }
            edgeLabel.clear();
            ((TSLabelBuilder)newObjectBuilder).applyPropertiesAndAttributes(edgeLabel);
        }
        else if (nodeLabel != null) {
            oldUI = nodeLabel.getLabelUI();
            oldWidth = nodeLabel.getWidth();
            oldHeight = nodeLabel.getHeight();
            oldResizability = nodeLabel.getResizability();
            oldName = nodeLabel.getName();
            tooltipText = nodeLabel.getTooltipText();
            url = nodeLabel.getURL();
            attributeNames = nodeLabel.getAttributeNames();
            attributeValues = new TSArrayList(attributeNames.size());
            Iterator iter = attributeNames.iterator();
            while (iter.hasNext()) {
                attributeValues.add(nodeLabel.getAttributeValue((String) iter.next()));
            }
            nodeLabel.clear();
            ((TSLabelBuilder)newObjectBuilder).applyPropertiesAndAttributes(nodeLabel);
        }
        else if (connectorLabel != null) {
            oldUI = connectorLabel.getLabelUI();
            oldWidth = connectorLabel.getWidth();
            oldHeight = connectorLabel.getHeight();
            oldResizability = connectorLabel.getResizability();
            oldName = connectorLabel.getName();
            tooltipText = connectorLabel.getTooltipText();
            url = connectorLabel.getURL();
            attributeNames = connectorLabel.getAttributeNames();
            attributeValues = new TSArrayList(attributeNames.size());
            Iterator iter = attributeNames.iterator();
            while (iter.hasNext()) {
                attributeValues.add(connectorLabel.getAttributeValue((String) iter.next()));
            }
            connectorLabel.clear();
            ((TSLabelBuilder)newObjectBuilder).applyPropertiesAndAttributes(connectorLabel);
        }
    }

    /** Restore the original UI, size, resizability, name, tooltip text, URL and attributes. */
    @Override
    protected void undoAction() throws Throwable {
        // This is the same test as in doAction. The node's expanded state at undo time decides
        // whether anything is restored.
        if (node != null && !node.isExpanded()) {
            // The object is cleared first, matching doAction, and then each saved value is written
            // back.
            node.clear();
            node.setUI(oldUI);
            node.setWidth(oldWidth);
            node.setHeight(oldHeight);
            node.setResizability(oldResizability);
            node.setName(oldName);
            node.setTooltipText(tooltipText);
            node.setURL(url);
            // attributeNames and attributeValues are parallel lists filled in doAction, and index
            // i of one matches index i of the other.
            for (int i = 0; i < attributeNames.size(); ++i) {
                node.setAttribute((String) attributeNames.get(i), attributeValues.get(i));
            }
            // Offsets are restored last, after UI and size, so they are the final clipping values
            // left on the edges.
            restoreClippingOffsets();
        }
        else if (connector != null) {
            connector.clear();
            connector.setUI(oldUI);
            connector.setWidth(oldWidth);
            connector.setHeight(oldHeight);
            connector.setResizability(oldResizability);
            connector.setName(oldName);
            connector.setTooltipText(tooltipText);
            connector.setURL(url);
            for (int i = 0; i < attributeNames.size(); ++i) {
                connector.setAttribute((String) attributeNames.get(i), attributeValues.get(i));
            }
            restoreClippingOffsets();
        }
        else if (edge != null) {
            edge.clear();
            edge.setUI(oldUI);
            edge.setName(oldName);
            edge.setTooltipText(tooltipText);
            edge.setURL(url);
            for (int i = 0; i < attributeNames.size(); ++i) {
                edge.setAttribute((String) attributeNames.get(i), attributeValues.get(i));
            }
        }
        else if (edgeLabel != null) {
            edgeLabel.clear();
            edgeLabel.setUI(oldUI);
            edgeLabel.setWidth(oldWidth);
            edgeLabel.setHeight(oldHeight);
            edgeLabel.setResizability(oldResizability);
            edgeLabel.setName(oldName);
            edgeLabel.setTooltipText(tooltipText);
            edgeLabel.setURL(url);
            for (int i = 0; i < attributeNames.size(); ++i) {
                edgeLabel.setAttribute((String) attributeNames.get(i), attributeValues.get(i));
            }        
        }
        else if (nodeLabel != null) {
            nodeLabel.clear();
            nodeLabel.setUI(oldUI);
            nodeLabel.setWidth(oldWidth);
            nodeLabel.setHeight(oldHeight);
            nodeLabel.setResizability(oldResizability);
            nodeLabel.setName(oldName);
            nodeLabel.setTooltipText(tooltipText);
            nodeLabel.setURL(url);
            for (int i = 0; i < attributeNames.size(); ++i) {
                nodeLabel.setAttribute((String) attributeNames.get(i), attributeValues.get(i));
            }        
        }
        else if (connectorLabel != null) {
            connectorLabel.clear();
            connectorLabel.setUI(oldUI);
            connectorLabel.setWidth(oldWidth);
            connectorLabel.setHeight(oldHeight);
            connectorLabel.setResizability(oldResizability);
            connectorLabel.setName(oldName);
            connectorLabel.setTooltipText(tooltipText);
            connectorLabel.setURL(url);
            for (int i = 0; i < attributeNames.size(); ++i) {
                connectorLabel.setAttribute((String) attributeNames.get(i), attributeValues.get(i));
            }        
        }
    }

    /**
     * Get the objects affected by this command.
     */
    @Override
    public List getAffectedObjects() {
        // Only node and connector targets report affected objects. For an edge or label target,
        // the returned list is empty.
        List result = new TSVector();
        List assocEdges = new TSVector();
        
        if (node != null) {
            result.add(node);
            assocEdges = node.buildInAndOutEdges(16);
        }
        else if (connector != null) {
            result.add(connector);
            assocEdges = connector.buildIncidentEdges(16);            
        }
        
        // The labels of each attached edge are added before the edges themselves.
        for (Iterator iter = assocEdges.iterator(); iter.hasNext();) {
            TSEEdge edge = (TSEEdge) iter.next();
            result.addAll(edge.labels());
        }
        
        result.addAll(assocEdges);
        
        return result;
    }

    /**
     * Captures start and end clipping offsets so that they persist across changes.
     */
    private void captureClippingOffsets() {
        
        // Disconnected edges are scanned as well, so any of their ends that still reference this
        // node or connector are kept too.
        List edges = new TSVector();
        
        if (node != null) {
            edges.addAll(node.inEdges());
            edges.addAll(node.outEdges());
            edges.addAll(node.disconnectedEdges());
        }
        else if (connector != null) {
            edges.addAll(connector.incidentEdges());
            edges.addAll(connector.disconnectedEdges());
        }
        
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            TSEEdge edge = (TSEEdge) iter.next();
            
            // If the comand is applying to a node and this node is the source node
            // of the edge OR if the command is applying to a connector and the connector
            // is the source connector of the edge.
            if ((node != null && edge.getSourceNode() == node) ||
                    (connector != null && edge.getSourceConnector() == connector)) {
                // Each entry is a three-element list: the edge, the saved offset, and TRUE for the
                // source end or FALSE for the target end. restoreClippingOffsets reads them by
                // index 0, 1 and 2.
                List offsets = new ExtendedLinkedList();
                offsets.add(edge);
                offsets.add(new TSClippingOffset(edge.getSourceClipping()));
                offsets.add(Boolean.TRUE);
                clippingOffsets.add(offsets);
            }
            
            // If the comand is applying to a node and this node is the target node
            // of the edge OR if the command is applying to a connector and the connector
            // is the target connector of the edge.
            if ((node != null && edge.getTargetNode() == node) ||
                    (connector != null && edge.getTargetConnector() == connector)) {
                // This is not an else. When both ends of an edge are this object, both tests pass
                // and each end gets its own entry.
                List offsets = new ExtendedLinkedList();
                offsets.add(edge);
                offsets.add(new TSClippingOffset(edge.getTargetClipping()));
                offsets.add(Boolean.FALSE);
                clippingOffsets.add(offsets);
            }
        }
    }
    
    /**
     * Restore the clipping offsets after changing the builder.
     */
    private void restoreClippingOffsets() {
        
        // Entries are applied in capture order. An empty list leaves every edge as it is.
        for (Iterator iter = clippingOffsets.iterator(); iter.hasNext();) {                
            List offsets = (List) iter.next();
            
            // These casts follow the [edge, offset, isSource] layout built in
            // captureClippingOffsets.
            TSEEdge edge = (TSEEdge) offsets.get(0);                
            TSClippingOffset clippingOffset = (TSClippingOffset) offsets.get(1);
            Boolean isSource = (Boolean) offsets.get(2);
            
            if (isSource.booleanValue()) {
                edge.setSourceClipping(clippingOffset);
            }
            else {
                edge.setTargetClipping(clippingOffset);
            }
            
            // Update bounds of edge labels after moving clipping.
            edge.ltUpdateBoundsOfLabels();                                
        }
    }

    /**
     * Get the node.
     */
    public TSENode getNode() {
        return node;
    }

    /**
     * Get the connector.
     */
    public TSEConnector getConnector() {
        return connector;
    }

    /**
     * Get the edge.
     */
    public TSEEdge getEdge() {
        return edge;
    }

    /**
     * Get the edge label.
     */
    public TSEEdgeLabel getEdgeLabel() {
        return edgeLabel;
    }

    /**
     * Get the node label.
     */
    public TSENodeLabel getNodeLabel() {
        return nodeLabel;
    }

    /**
     * Get the connector label.
     */
    public TSEConnectorLabel getConnectorLabel() {
        return connectorLabel;
    }
    
    /**
     * Get the new object builder.
     */
    public TSObjectBuilder getNewObjectBuilder() {
        return newObjectBuilder;
    }
    
    /** 
     * Captures start and end clipping offsets so that they persist across changes.
     */
    private List clippingOffsets = new ExtendedLinkedList();
    
    /**
     * Saves the old resizability for undo operations.
     */
    private int oldResizability;
    
    /**
     * Saves the old tooltip text for undo operations.
     */
    private String tooltipText;
    
    /**
     * Saves the old URL for undo operations.
     */
    private URL url;
    
    /**
     * Saves the old attribute names for undo operations.
     */
    private List attributeNames;
    
    /**
     * Saves the old attribute values for undo operations.
     */
    private List attributeValues;

}
