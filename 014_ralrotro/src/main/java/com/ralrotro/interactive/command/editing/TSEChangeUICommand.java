package com.ralrotro.interactive.command.editing;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * Undoable and redoable command that sets the user interface of an object.
 * For example, you could use this command to change the shape of a node.
 */
public class TSEChangeUICommand extends TSCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Exactly one target field is set, by whichever constructor was used. Every method acts on the
     * first non-null one in this order.
     */
    private TSENode node;
    private TSEConnector connector;
    private TSEEdge edge;
    private TSEEdgeLabel edgeLabel;
    private TSENodeLabel nodeLabel;
    private TSEConnectorLabel connectorLabel;
    /**
     * newUI is fixed at construction and reused on redo. oldUI is refilled on every doAction.
     */
    private TSObjectUI newUI;
    private TSObjectUI oldUI;
    private Object oldName;
    private double oldWidth;
    private double oldHeight;

    /**
     * Constructor.
     * @param node the node to use to set the UI on
     * @param nodeUI the new user interface
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEChangeUICommand(TSENode node, TSNodeUI nodeUI) {
        // Both arguments are required. A null target would leave every target field unset, so no
        // branch would ever run.
        if (node == null || nodeUI == null) {
            throw new IllegalArgumentException();
        }
        this.node = node;
        this.newUI = nodeUI;
    }
    
    /**
     * Constructor.
     * @param connector the connector to use to set the UI on
     * @param connectorUI the new user interface
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEChangeUICommand(TSEConnector connector, TSConnectorUI connectorUI) {
        if (connector == null || connectorUI == null) {
            throw new IllegalArgumentException();
        }
        this.connector = connector;
        this.newUI = connectorUI;
    }
    
    /**
     * Constructor.
     * @param edge the edge to use to set the UI on
     * @param edgeUI the new user interface
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEChangeUICommand(TSEEdge edge, TSEdgeUI edgeUI) {
        if (edge == null || edgeUI == null) {
            throw new IllegalArgumentException();
        }
        this.edge = edge;
        this.newUI = edgeUI;
    }

    /**
     * Constructor.
     * @param edgeLabel the edge label to use to set the UI on
     * @param edgeLabelUI the new user interface
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEChangeUICommand(TSEEdgeLabel edgeLabel, TSLabelUI edgeLabelUI) {
        if (edgeLabel == null || edgeLabelUI == null) {
            throw new IllegalArgumentException();
        }
        this.edgeLabel = edgeLabel;
        this.newUI = edgeLabelUI;
    }

    /**
     * Constructor.
     * @param nodeLabel the node label to use to set the UI on
     * @param nodeLabelUI the new user interface
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEChangeUICommand(TSENodeLabel nodeLabel, TSLabelUI nodeLabelUI) {
        if (nodeLabel == null || nodeLabelUI == null) {
            throw new IllegalArgumentException();
        }
        this.nodeLabel = nodeLabel;
        this.newUI = nodeLabelUI;
    }

    /**
     * Constructor.
     * @param connectorLabel the connector label to use to set the UI on
     * @param connectorLabelUI the new user interface
     * @throws IllegalArgumentException An object is 
     *                                  <code>null</code>.
     */
    public TSEChangeUICommand(TSEConnectorLabel connectorLabel, TSLabelUI connectorLabelUI) {
        if (connectorLabel == null || connectorLabelUI == null) {
            throw new IllegalArgumentException();
        }
        this.connectorLabel = connectorLabel;
        this.newUI = connectorLabelUI;
    }

    /** 
     * Captures start and end clipping offsets so that they persist across changes.
     * Sets the user interface of the target object.
     */
    @Override
    protected void doAction() throws Throwable {
        // An expanded node is skipped. Since no other target is set, no branch runs at all.
        if (node != null && !node.isExpanded()) {
            // Captures start and end clipping offsets so that they persist across changes.
            captureClippingOffsets();
            
            // Width, height, resizability and name are saved so that undo can put them back after
            // setUI and resetName.
            oldUI = node.getNodeUI();
            oldWidth = node.getWidth();
            oldHeight = node.getHeight();
            oldResizability = node.getResizability();
            oldName = node.getName();
            node.setUI(newUI);
            // The name is reset after the new UI is set. The previous name survives only in
            // oldName.
            node.resetName();
            // Edge ends follow the new shape. Undo restores the captured offsets rather than
            // recomputing them.
            node.recomputeClippingPoints();
        }
        else if (connector != null) {
            // Captures start and end clipping offsets so that they persist across changes.
            captureClippingOffsets();
            
            // For a connector, only the UI is saved and restored. Its size, resizability and name
            // are not recorded.
            oldUI = connector.getConnectorUI();
            connector.setUI(newUI);
            connector.recomputeClippingPoints();
        }
        else if (edge != null) {
            // An edge saves only its UI, and no clipping offsets are captured for it.
            oldUI = edge.getEdgeUI();
            edge.setUI(newUI);
        }
        else if (edgeLabel != null) {
            // Labels save their size and resizability along with the UI, but not their name, and
            // no edge offsets are involved.
            oldUI = edgeLabel.getLabelUI();
            oldWidth = edgeLabel.getWidth();
            oldHeight = edgeLabel.getHeight();
            oldResizability = edgeLabel.getResizability();
            edgeLabel.setUI(newUI);
        }
        else if (nodeLabel != null) {
            oldUI = nodeLabel.getLabelUI();
            oldWidth = nodeLabel.getWidth();
            oldHeight = nodeLabel.getHeight();
            oldResizability = nodeLabel.getResizability();
            nodeLabel.setUI(newUI);
        }
        else if (connectorLabel != null) {
            oldUI = connectorLabel.getLabelUI();
            oldWidth = connectorLabel.getWidth();
            oldHeight = connectorLabel.getHeight();
            oldResizability = connectorLabel.getResizability();
            connectorLabel.setUI(newUI);
        }
    }

    /** Reset the user interface to the original value. */
    @Override
    protected void undoAction() throws Throwable {
        // The expanded test is evaluated again here, so the node's state at undo time decides
        // whether anything is restored.
        if (node != null && !node.isExpanded()) {
            node.setUI(oldUI);
            node.setWidth(oldWidth);
            node.setHeight(oldHeight);
            node.setResizability(oldResizability);
            node.setName(oldName);
            // Offsets are restored after UI and size, so they are the final clipping values on the
            // attached edges.
            restoreClippingOffsets();
        }
        else if (connector != null) {
            connector.setUI(oldUI);
            // Only the UI is put back, then the captured edge offsets.
            restoreClippingOffsets();
        }
        else if (edge != null) {
            edge.setUI(oldUI);
        }
        else if (edgeLabel != null) {
            edgeLabel.setUI(oldUI);
            edgeLabel.setWidth(oldWidth);
            edgeLabel.setHeight(oldHeight);
            edgeLabel.setResizability(oldResizability);
        }
        else if (nodeLabel != null) {
            nodeLabel.setUI(oldUI);
            nodeLabel.setWidth(oldWidth);
            nodeLabel.setHeight(oldHeight);
            nodeLabel.setResizability(oldResizability);
        }
        else if (connectorLabel != null) {
            connectorLabel.setUI(oldUI);
            connectorLabel.setWidth(oldWidth);
            connectorLabel.setHeight(oldHeight);
            connectorLabel.setResizability(oldResizability);
        }
    }

    /**
     * Get the objects affected by this command.
     */
    @Override
    public List getAffectedObjects() {
        // Only node and connector targets report affected objects. For an edge or label target,
        // the list is empty.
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
        
        // The labels of each attached edge are added ahead of the edges themselves.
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
        
        // Disconnected edges are included, so their ends that reference this node or connector are
        // kept as well.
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
                // Each entry is [edge, saved offset, TRUE for the source end or FALSE for the
                // target end]. restoreClippingOffsets relies on this layout.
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
                // This is not an else. When both ends of an edge are this object, each end gets
                // its own entry.
                List offsets = new ExtendedLinkedList();
                offsets.add(edge);
                offsets.add(new TSClippingOffset(edge.getTargetClipping()));
                offsets.add(Boolean.FALSE);
                clippingOffsets.add(offsets);
            }
        }
    }
    
    /**
     * Restore the clipping offsets after changing the UI.
     */
    private void restoreClippingOffsets() {
        
        // Entries are applied in capture order. An empty list changes nothing.
        for (Iterator iter = clippingOffsets.iterator(); iter.hasNext();) {                
            List offsets = (List) iter.next();
            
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
     * Get the new UI.
     */
    public TSObjectUI getNewUI() {
        return newUI;
    }
    
    /** 
     * Captures start and end clipping offsets so that they persist across changes.
     */
    private List clippingOffsets = new ExtendedLinkedList();
    
    /**
     * Saves the old resizability for undo operations.
     */
    private int oldResizability;

}
