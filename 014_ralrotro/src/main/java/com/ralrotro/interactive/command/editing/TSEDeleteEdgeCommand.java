package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSSelectableObject;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * Command for deleting an Edge object from its Graph, along with the edge's
 * child graph if it has one.
 *
 */

public class TSEDeleteEdgeCommand extends TSCommand 
{
    /**
     * Edge being deleted by this command.
     */
    protected TSEEdge edge;
    
    /**
     * The graph object to which the edge belongs to.
     */
    protected TSEGraph graph;
    
    /**
     * The margins of the nested graphs stored before the delete.
     */
    protected List margins;
    
    /**
     * The nested graphs of the graph manager whose margins are stored.
     */
    protected List graphs;
    
    /**
     * True if we need to update meta-edges after delete.
     * <p>Default is true.
     */
    protected boolean updateMetaEdges;
    
    /**
     * Meta edges removed as a result of delete in {@link #doAction()}.
     */
    protected List removedMetaEdges;
    
    /**
     * Meta edges inserted as a result of delete in {@link #doAction()}.
     */
    protected List insertedMetaEdges;
    
    /**
     * The Graph Manager owner of the edge.
     */
    protected TSEGraphManager graphManager;
    
    /**
     * Creates an instance of this command for deleting the given edge.
     *
     * @param edge Edge to be deleted.
     */
    public TSEDeleteEdgeCommand(TSEEdge edge)
    {      
        // Meta edge updating is turned on only here, so a command built through the protected
        // constructor starts with it off.
        this();
        this.edge = edge;        
        setUpdateMetaEdges(true);
    }
    
    /**
     * Default constructor preventing this class from being instantiated externally.
     */
    protected TSEDeleteEdgeCommand() 
    {
        TSILicenseManager.checkLicenseException(
            TSInternalFeatures.EDIT_DELETE);
    }
    
    /**
     * Extracts necessary information from the edge being deleted.
     *
     * @see com.ralrotro.interactive.command.TSCommand#init()
     */
    protected void init()
    {
    	// Owner graph and manager are read before removal, so undo can reinsert into the same
    	// graph. The cast requires a TSEGraph owner.
    	graph  = (TSEGraph)this.edge.getOwner();
        graphManager = (TSEGraphManager)this.edge.getOwnerGraphManager();
    }
    
    /**
     * Deletes the given edge if no listener vetoes the change, and updates
     * the meta edges if required.
     *
     * @see com.ralrotro.interactive.command.TSCommand#doAction()
     */
    protected void doAction() throws Throwable
    {
        // A false result means a listener vetoed. The edge then stays, and the command is kept out
        // of the undo history.
        if(graph.fireEvent(new TSGraphChangeEvent(32L,
            new TSGraphChangeEventData(this.edge,
                this.graph, null)), true))
        {
            removeEdge();
            // Remove and update meta edges during delete.
            if(this.isUpdateMetaEdges())
            {
                // Add list as a parameter.
                this.insertedMetaEdges = new TSVector();
                // Add list as a parameter.
                this.removedMetaEdges = new TSVector();
                // Fresh lists are built on each run and filled after the edge is gone. Undo, redo
                // and cleanup replay exactly these edges.
                this.graphManager.checkMetaEdges(this.insertedMetaEdges,
                    this.removedMetaEdges);
                this.graphManager.updateMetaEdges(this.insertedMetaEdges,
                    this.removedMetaEdges, this.insertedMetaEdges);

            }
        }
        else
        {
        	this.setAddToUndoHistory(false);
        }
    }
    
    private void removeEdge()
    {
        // Margins are saved before removal so undo can put the nested graph margins back to their
        // prior values.
        saveMargins();
        // Invalidation comes while the edge is still in place, so its old area is repainted.
        invalidateRegion();
        // Intergraph edges are removed through the graph manager rather than through the graph.
        if(graph.isIntergraph())
        {
    	    graph.getOwnerGraphManager().remove(this.edge);
        }
        else
        {
        	graph.remove(this.edge);
        }

        // Remove the edge's child graph if any.
        if(this.edge.getChildGraph() != null)
        {
            this.graphManager.remove(this.edge.getChildGraph());
        }
    }

    /**
     * Adds the edge and its bounds only when the current canvas is a TSInvalidationInterface.
     */
    protected void invalidateRegion()
    {
        // Invalidate since will not be painted again.
        if(this.graphManager.getCurrentCanvas() instanceof TSInvalidationInterface)
        {
            TSInvalidationInterface invalidationAdapter =
                (TSInvalidationInterface)this.graphManager.getCurrentCanvas();
            invalidationAdapter.addInvalidRegion(this.edge);
            // Make sure to include the whole bounding box in the invalid region.
            invalidationAdapter.addInvalidRegion(edge.getBounds(7));
        }
    }

    /**
     * Inserts the deleted edge back into the graph from which it was deleted.
     *
     * @see com.ralrotro.interactive.command.TSCommand#undoAction()
     */
    protected void undoAction() throws Throwable
    {
        // Meta edge changes are reverted before the edge is reinserted, the reverse of doAction's
        // order.
        if(this.isUpdateMetaEdges())
        {
            // Remove edges inserted if any.
            for(Iterator it = this.insertedMetaEdges.iterator();
                it.hasNext();)
            {
                TSEEdge theEdge = (TSEEdge)it.next();
                this.graphManager.remove(theEdge);
            }

            // Insert edges removed if any.
            for(Iterator it = this.removedMetaEdges.iterator();
                it.hasNext();)
            {
                TSEEdge theEdge = (TSEEdge)it.next();
                theEdge.getOwnerGraph().insert(theEdge);
            }
        }
        if(graph.isIntergraph())
        {
            // Intergraph edges go back through the manager with their current end nodes.
            graph.getOwnerGraphManager().insert(
                this.edge, this.edge.getSourceNode(), this.edge.getTargetNode());
        }
        else
        {
        	graph.insert(this.edge);
        }
        
        // Margins are restored only after reinsertion. Then the edge and its labels are selected.
        restoreMargins();
        setSelectedState(true, true);
    }

    /**
     * Sets the edge and its labels selected attribute to the value
     * selected or unselected based on the first argument.
     *
     * @param edgeSelected Whether the edge and its labels are selected.
     * @param labelsSelected Not used.
     */
    protected void setSelectedState(boolean edgeSelected, boolean labelsSelected)
    {    	
    	this.getEdge().setSelected(edgeSelected);
        if(this.getEdge().hasLabels())
        {
        	for(Iterator it = this.getEdge().labels().iterator(); 
        			it.hasNext();)
        	{
	    		((TSSelectableObject)it.next()).setSelected(
	    			edgeSelected);
	    	}
        }        
    }
    /**
     * Redoes the edge delete.
     *
     * @see com.ralrotro.interactive.command.TSCommand#redoAction()
     */
    protected void redoAction() throws Throwable
    {
        // Redo replays the recorded meta edge lists instead of recomputing them.
        removeEdge();
        
        if(this.isUpdateMetaEdges())
        {
            // Reinsert edges inserted during delete.
            for(Iterator it = this.insertedMetaEdges.iterator();
                it.hasNext();)
            {
                TSEEdge theEdge = (TSEEdge)it.next();
                theEdge.getOwnerGraph().insert(theEdge);
            }

            // Remove edges removed during delete.
            for(Iterator it = this.removedMetaEdges.iterator();
                it.hasNext();)
            {
                TSEEdge theEdge = (TSEEdge)it.next();
                this.graphManager.remove(theEdge);
            }
        }        
    }
    
    /**
     * Disposes of the edge that was deleted.
     */
    protected void doCleanup()
    {
        if(this.edge.getChildGraph() != null && this.edge.getChildGraph().getParent() != null)
        {
            this.edge.getChildGraph().dispose();
        }
    	// isOwned false means undo did not reinsert the edge, so it is disposed with the command.
    	if(!this.edge.isOwned())
    	{
    		this.edge.dispose();
    	}

    	// dispose removed meta edges.
        if(this.isUpdateMetaEdges() && this.removedMetaEdges != null)
        {
            // Removed meta edges are disposed only when the command is dropped in its done state.
            for(Iterator it = this.removedMetaEdges.iterator();
                it.hasNext();)
            {
                ((TSEEdge)it.next()).dispose();
            }
        }
    }
    
    /**
     * Perform cleanup if current instance of the command is ready
     * to be disposed when it is not in any undo history.
     */
    protected void undoCleanup()
    {
        // dispose inserted meta edges.
        if(this.isUpdateMetaEdges() && this.insertedMetaEdges != null)
        {
            // Inserted meta edges are disposed only when the command is dropped in its undone
            // state.
            for(Iterator it = this.insertedMetaEdges.iterator();
                it.hasNext();)
            {
                ((TSEEdge)it.next()).dispose();
            }
        }
    }
    
    /**
     * Sets whether the meta edges should be updated after each delete.
     *
     * @param update True to update the meta edges.
     * @see #isUpdateMetaEdges()
     */
    public void setUpdateMetaEdges(boolean update)
    {
        this.updateMetaEdges = update;
    }
    /**
     * Gets the edge to be deleted by this command.
     * @return The edge to be deleted.
     */
    public TSEEdge getEdge() 
    {
        return this.edge;
    }    
    
    /**
     * Stores the margins of all graphs nested in the main display graph.
     */
    private void saveMargins()
    {
        TSEGraphManager manager;
        // With no owner manager, graphs and margins keep their previous values.
        if((manager = (TSEGraphManager)graph.getOwnerGraphManager()) != null)
        {
            graphs  = new TSVector();
            margins = new TSVector();

            // Collects every graph nested under the main display graph. storeOldMargins then fills
            // margins from that list.
            TSENestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(), graphs, false);

            TSCommandHelper.storeOldMargins(graphs, margins);
        }
    }
    
    /**
     * Restores the stored margins of the nested graphs.
     */
    private void restoreMargins()
    {    
        TSCommandHelper.restoreMargins(this, graphs, margins);    
    }
    
    /**
     * Returns the edge, its labels and its end nodes, or null if there
     * are no affected objects.
     *
     * @see com.ralrotro.interactive.command.TSCommand#getAffectedObjects()
     * @return List that contains the edge that was removed.
     */
    public List getAffectedObjects()
    {
        // The list holds each object once, so a self-loop's shared end node is listed only once.
        TSNoDuplicateList list = new TSNoDuplicateList(super.getAffectedObjects());
        
        if(this.edge != null)
        {
        	list.add(this.edge);
            list.addAll(edge.labels());
        	list.add(this.edge.getSourceNode());
        	list.add(this.edge.getTargetNode());
        }
        
        // Returns null rather than an empty list when nothing is affected.
        return list.isEmpty() ? null : list;
    }
    
    /**
     * Gets if meta edges needs to be updated after each delete.
     *
     * @return A boolean values: true if meta edges is to be updated after
     *         delete.
     */
    protected boolean isUpdateMetaEdges()
    {
        return updateMetaEdges;
    }
}
