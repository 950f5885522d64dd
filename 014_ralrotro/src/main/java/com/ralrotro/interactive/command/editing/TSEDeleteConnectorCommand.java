package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A command for undoable deletion of connectors.
 *
 */

public class TSEDeleteConnectorCommand extends TSCommand
{
    /**
     * The connector to be deleted.
     */
	protected TSEConnector connector;
	
    /**
     * The node from which the connector is to be deleted.
     */
	protected TSENode node;
    
    /**
     * Maps connected edges whose source connector is the given connector
     * with their previous source clipping.
     */
	protected Map sourceEdgeClippingMap;
    
    /**
     * Maps connected edges whose target connector is the given connector
     * with their previous target clipping.
     */
	protected Map targetEdgeClippingMap;
    
    /**
     * Connector labels of the given connector.
     */
	protected List connectorLabels;
	
    /**
     * Creates an instance of this command for deleting the given connector.
     * 
     * @param connector A connector for this command.
     */
    public TSEDeleteConnectorCommand(TSEConnector connector)
    {
    	this();
        this.connector = connector;
        // The label list is sized to the current label count. A null connector gets an empty list,
        // so getAffectedObjects can always call size().
        connectorLabels = (connector != null) ? new TSVector(connector.numberOfLabels()) : new TSVector(0);
    }
    
    /**
     * Hook for preventing the class from being instantiated externally.
     */
    protected TSEDeleteConnectorCommand()
    {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DELETE);
        // The maps are created here so getAffectedObjects can size its list even before doAction
        // runs.
        sourceEdgeClippingMap = new TSHashMap(2);
        targetEdgeClippingMap = new TSHashMap(2);
    }
    
    /**
     * @see com.ralrotro.interactive.command.TSCommand#init()
     */
    protected void init()
    {
        // The cast requires a TSENode owner. The owner is read before removal because undo
        // reinserts the connector into this node.
        node = (TSENode)this.getConnector().getOwner();
    }
    
    /**
     * Store clipping info for connected edges whose target or source connector
     * is the given connector.
     */
    protected void storeOldClipping()
    {
        // Store the clipping offsets in order to restore them on undo.
        for(TSEEdge edge : (List<TSEEdge>)this.getConnector().incidentEdges())
        {
        	// An edge can use the connector at both ends, so each end is checked separately.
        	// Copies of the clipping are stored, so later edits to the edge leave the saved values
        	// unchanged.
        	if(edge.getSourceConnector() == this.connector)
        		sourceEdgeClippingMap.put(edge, new TSClippingOffset(edge.getSourceClipping()));
        	if(edge.getTargetConnector() == this.connector)
        		targetEdgeClippingMap.put(edge, new TSClippingOffset(edge.getTargetClipping()));
        }
      
        // Disconnected edges too.
        for(TSEEdge edge : (List<TSEEdge>)this.getConnector().disconnectedEdges())
        {
        	// Disconnected edges that still reference the connector get their clipping saved as
        	// well.
        	if(edge.getSourceConnector() == this.connector)
        		sourceEdgeClippingMap.put(edge, new TSClippingOffset(edge.getSourceClipping()));
        	if(edge.getTargetConnector() == this.connector)
        		targetEdgeClippingMap.put(edge, new TSClippingOffset(edge.getTargetClipping()));
        }
    }
    
    protected void saveLabels()
    {
        // The list is cleared first, so repeated saves never accumulate duplicate labels.
        connectorLabels.clear();
        connectorLabels.addAll(this.getConnector().labels());
    }
    
    /**
     * Deletes the connector from its node if no listener vetoes the change.
     *
     * @see com.ralrotro.interactive.command.TSCommand#doAction()
     */
    protected void doAction() throws Throwable
    {
        // A false result means a listener vetoed. Clipping and labels are then not captured, and
        // the command stays out of the undo history.
        if(this.node.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(64L,
            new TSDrawingChangeEventData(this.connector, this.node, null)), true))
        {
            // Clipping and labels are captured before removal, while the connector still has its
            // edges and labels.
            storeOldClipping();
            saveLabels();
            removeConnector();
        }
        else
        {
        	this.setAddToUndoHistory(false);
        }
    }
    
    protected void removeConnector()
    {
        // Invalidation comes before removal so the area the connector occupied is repainted.
        invalidateRegion();
        node.remove(this.connector);
    }
    
    protected void insertConnector()
    {
        this.node.insert(this.connector);
        // Invalidation comes after insertion so the reinserted connector is covered.
        invalidateRegion();
    }
    
    /**
     * Collects the node, its in and out edges, its labels, and the connector with its labels.
     * Nothing happens if the node is null or the canvas is not a TSBaseCanvasInterface.
     */
    protected void invalidateRegion()
    {
        // Invalidate the graph objects.
        if(this.node != null && this.node.getOwnerGraphManager() instanceof TSEGraphManager)
        {
            TSEGraphManager graphManager = (TSEGraphManager)this.node.getOwnerGraphManager();
            if(graphManager.getCurrentCanvas() instanceof TSBaseCanvasInterface)
            {
                TSBaseCanvasInterface canvas = (TSBaseCanvasInterface)
                    graphManager.getCurrentCanvas();

                // Invalidate all in and out edges of the node.
                List invalidRegion = this.node.buildInAndOutEdges();
                invalidRegion.add(this.node);

                // Invalidate the node's labels.
                if(node.hasLabels())
                {
                    invalidRegion.addAll(this.node.labels());
                }
                
                // Invalidate the connector that is removed or inserted.
                if(this.connector != null)
                {
                    invalidRegion.add(this.connector);
                    
                    // Also add labels of the connector.
                    if(this.getConnector().hasLabels())
                    {
                    	invalidRegion.addAll(this.getConnector().labels());
                    }
                }
                
                canvas.addInvalidRegion(invalidRegion);
            }        
        }
    }
    
    /**
     * Reattaches the connector to each saved edge end and sets the saved clipping back. undoAction
     * calls this after insertConnector.
     */
    protected void restoreClipping()
    {
        // Set the inserted connector on the clipping offsets of the affected edges.
        for(TSEEdge edge : (Set<TSEEdge>)this.sourceEdgeClippingMap.keySet())
        {
            // Reattach the connector as the source connector of these edges.
            edge.setSourceConnector(this.connector);
            edge.setSourceClipping((TSClippingOffset)this.sourceEdgeClippingMap.get(edge));
        }
    
        for(TSEEdge edge : (Set<TSEEdge>)this.targetEdgeClippingMap.keySet())
        {
            // Reattach the connector as the target connector of these edges.
            edge.setTargetConnector(this.connector);
            edge.setTargetClipping((TSClippingOffset)this.targetEdgeClippingMap.get(edge));
        }
    }
    
    /**
     * Inserts the connector back into the node at the same location as
     * before.
     *
     * @see com.ralrotro.interactive.command.TSCommand#undoAction()
     */
    protected void undoAction() throws Throwable
    {
        insertConnector();
        restoreClipping();
        // The connector and its labels are selected, then invalidated again once clipping is
        // restored, so edges at their restored ends are repainted.
        this.setSelectedState(true, true);
        
        // Invalidate the graph objects.
        invalidateRegion();
    }

    /**
     * Sets the connector and its labels selected attribute to the value
     * selected or unselected based on the first argument.
     *
     * @param connectorSelected Whether the connector and its labels are selected.
     * @param labelsSelected Not used.
     */
    protected void setSelectedState(boolean connectorSelected, boolean labelsSelected)
    {
   		this.getConnector().setSelected(connectorSelected);
   		this.getConnector().setLabelsSelected(connectorSelected);
    }

    /** 
     * Deletes the connector from its node.
     *
     * @see com.ralrotro.interactive.command.TSCommand#redoAction()
     */
    protected void redoAction() throws Throwable
    {
        // Redo only removes the connector. The clipping and labels saved by doAction stay valid
        // for the next undo.
        removeConnector();        
    }
    
    /**
     * Returns the node, the connector as well as edges incident with the connector
     * and the labels of the connector as a list.
     *
     * @see com.ralrotro.interactive.command.TSCommand#getAffectedObjects()
     * @return A list that contains the connector and its corresponding node.
     */
    public List getAffectedObjects()
    {
        // The capacity covers the node and connector plus each saved edge and label. An edge saved
        // at both ends is added once per map.
        List list = new TSVector(2 + this.sourceEdgeClippingMap.size() + this.targetEdgeClippingMap.size() + 
            this.connectorLabels.size());

        if(this.node != null)
        {
        	list.add(this.node);
        }
            
        if(this.connector != null)
        {
        	list.add(this.connector);
        }
        
        list.addAll(sourceEdgeClippingMap.keySet());
        list.addAll(targetEdgeClippingMap.keySet());
        list.addAll(this.connectorLabels);
        
        return list;
    }
    
    /**
     * Destroys the connector that was deleted.
     */
    protected void doCleanup()
    {
        // Dispose the connector only if it was not reinserted into a node.
        if(!this.getConnector().isOwned())
        {
        	// isOwned false means undo did not reinsert the connector, so it is disposed with the
        	// command.
        	this.getConnector().dispose();
        }
    }
    
    /**
     * Returns the node that originally owned the deleted connector.
     *
     * @return The TSENode.
     */
    public TSENode getNode() 
    {
        return node;
    }

    /**
     * Returns the connector that this command is operating on.
     *
     * @return The connector.
     */
    public TSEConnector getConnector()
    {
        return connector;
    }
    
    /**
     * Sets the connector that this command is operating on.
     *
     * @param connector The connector.
     */
    protected void setConnector(TSEConnector connector)
    {
        this.connector = connector;
        this.connectorLabels = (connector != null) ? new TSVector(connector.numberOfLabels()) : new TSVector(0);
        // Keeps the node and label list consistent with the new connector. A null connector clears
        // the node.
        this.node = (connector != null) ? (TSENode)this.getConnector().getOwner() : null;
    }
}
