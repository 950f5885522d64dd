package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * Command for deleting the child graph of a Graph Member object, if the Graph
 * Member has a child graph.
 *
 */

public class TSEDeleteChildGraphCommand extends TSCommand
{
    /**
     * Graph member whose child graph will be deleted.
     */
    protected TSGraphMember graphMember;

    /**
     * The child graph that was deleted.
     */
    protected TSGraph childGraph;

    /**
     * True if the child graph was expanded.
     */
    protected boolean isExpanded;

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
     * The Graph Manager owner of the child graph.
     */
    protected TSEGraphManager graphManager;

    /**
     * Creates a <code>TSEDeleteChildGraphCommand</code> instance for the graph
     * member to remove its child graph.
     *
     * @param graphMember The graph member on which to perform this command.
     * @throws IllegalArgumentException if the specified graph member is null
     *         or has no child graph.
     */
    public TSEDeleteChildGraphCommand(TSGraphMember graphMember)
    {
        // Runs the license check and turns meta edge updating on before the member is checked.
        this();
	
        // A null member, or one without a child graph, is rejected here. This lets doAction call
        // getChildGraph without a null check.
        if((graphMember != null) && graphMember.hasChildGraph())
        {
            this.graphMember = graphMember;
            // The cast requires the owner manager to be a TSEGraphManager. invalidateRegion and
            // the meta edge updates use this field.
            this.graphManager =
                (TSEGraphManager)this.graphMember.getOwnerGraphManager();
        }
        else
        {
        	throw new IllegalArgumentException();
        }
    }

    /**
     * Constructor for subclasses. This constructor does not set the
     * constructed instance with a graph member.
     * <p>For user code, use the public constructor.
     */
    protected TSEDeleteChildGraphCommand()
    {
        TSILicenseManager.checkLicenseException(
            TSInternalFeatures.EDIT_DELETE);

        // Set update meta edges property to true by default.
        this.setUpdateMetaEdges(true);
    }

    /**
     * Removes the child graph from its graph member if no listener vetoes
     * the change.
     * @see com.ralrotro.interactive.command.TSCommand#doAction()
     */
    protected void doAction() throws Throwable
    {
        long eventType;
        // Nodes and other graph members report the child graph removal with different event types.
        if(this.graphMember instanceof TSENode)
        {        	
            eventType = 32768L;
        }
        else
        {
        	eventType = 65536L;
        }
        	
        // The event is fired on the child graph itself. A false result means a listener vetoed,
        // and nothing is removed.
        if(this.graphMember.getChildGraph().fireEvent(new TSGraphChangeEvent(eventType,
                new TSGraphChangeEventData(
                    this.graphMember,
                    this.graphMember.getChildGraph(), null)), true))
        {
            removeChildGraph();
        }
        else
        {
        	// A vetoed command is kept out of the undo history.
        	this.setAddToUndoHistory(false);
        }

        // Fresh lists are built on each run. checkMetaEdges fills them, and undo, redo and cleanup
        // later replay exactly these edges.
        if(this.isUpdateMetaEdges())
        {
            // Add list as a parameter.
            this.insertedMetaEdges = new TSVector();
            // Add list as a parameter.
            this.removedMetaEdges = new TSVector();
            this.graphManager.checkMetaEdges(this.insertedMetaEdges,
                this.removedMetaEdges);
            this.graphManager.updateMetaEdges(this.insertedMetaEdges,
                this.removedMetaEdges, this.insertedMetaEdges);
        }
    }

    /**
     * Remove the child graph of the specified graph member.
     */
    private void removeChildGraph()
    {
        // The graph and its expanded state are saved before detaching, so undo can reattach it and
        // expand it again.
        this.childGraph = this.graphMember.getChildGraph();
        this.isExpanded = this.graphMember.isExpanded();
        if(this.isExpanded)
        {
            // The member is collapsed while it still owns the child graph. The cast requires an
            // expanded member to be a TSENode.
            TSENestingManager.collapse((TSENode)this.graphMember);
        }

        // This call invalidates the area while the child graph is still attached. The call in
        // finally covers the result and also runs if removal throws.
        invalidateRegion();
        try
        {
            this.graphMember.setChildGraph(null);
            this.graphMember.getOwnerGraphManager().remove(this.childGraph);
        }
        finally
        {
            invalidateRegion();
        }
    }

    /**
     * Adds the affected objects and the member's owner to the canvas's invalid region. Nothing
     * happens when the current canvas is not a TSBaseCanvasInterface.
     */
    protected void invalidateRegion()
    {
        // Invalidate removed sub graph.
        if(graphManager.getCurrentCanvas()
            instanceof TSBaseCanvasInterface)
        {
            TSBaseCanvasInterface canvas =
                (TSBaseCanvasInterface)graphManager.getCurrentCanvas();
            canvas.addInvalidRegion(getAffectedObjects());

            // Invalidate the node.
            if(this.graphMember.getOwner() instanceof TSEObject)
            {
                canvas.addInvalidRegion(
                    (TSEObject)this.graphMember.getOwner());
            }
        }
    }

    /**
     * Reconstructs the child graph as it was.
     * @see com.ralrotro.interactive.command.TSCommand#undoAction()
     */
    protected void undoAction() throws Throwable
    {
        // childGraph stays null when doAction was vetoed, so there is then nothing to reinsert.
        if(this.childGraph != null)
        {
            this.graphMember.getOwnerGraphManager().insert(this.childGraph);
        }

        // Remove edges inserted if any.
        if(this.isUpdateMetaEdges())
        {
            // Meta edges are reverted before the child graph is set back. Inserted ones are
            // removed first, then removed ones go back into their own owner graphs.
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

        // Insert the child graph into the owner node.
        this.graphMember.setChildGraph(this.childGraph);

        // Expansion happens only after the child graph is set back. This mirrors removeChildGraph,
        // which collapses before detaching.
        if(this.isExpanded)
        {
            TSENestingManager.expand((TSENode)this.graphMember);
        }
    }

    /**
     * Redoes the child graph delete.
     * @see com.ralrotro.interactive.command.TSCommand#redoAction()
     */
    protected void redoAction() throws Throwable
    {
        // Redo replays the lists recorded by doAction instead of recomputing them, so a later undo
        // reverts the same edges.
        removeChildGraph();

        // Reinsert the meta edges that were inserted during delete.
        // Remove the meta edges that were removed during delete.
        if(this.isUpdateMetaEdges())
        {
            for(Iterator it = this.insertedMetaEdges.iterator();
                it.hasNext();)
            {
                TSEEdge theEdge = (TSEEdge)it.next();
                theEdge.getOwnerGraph().insert(theEdge);
            }

            for(Iterator it = this.removedMetaEdges.iterator();
                it.hasNext();)
            {
                TSEEdge theEdge = (TSEEdge)it.next();
                this.graphManager.remove(theEdge);
            }
        }
    }

    /**
     * Sets whether the meta edges should be updated after each delete.
     *
     * @param updateMetaEdges a boolean value: true is the default for this
     *        property.
     * @see #isUpdateMetaEdges()
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges)
    {
        this.updateMetaEdges = updateMetaEdges;
    }

    /**
     * Performs cleanup when the command is disposed while it is still in
     * the undo history and belongs to no one.
     */
    protected void doCleanup()
    {
        // Dispose the child graph only if it was not reinserted anywhere.
        if(this.childGraph != null && this.childGraph.getParent() == null)
        {
            this.childGraph.dispose();
        }

        //dispose removed meta edges.
        if(this.isUpdateMetaEdges() && this.removedMetaEdges != null)
        {
            // Removed meta edges are disposed only when the command is dropped in its done state.
            // undoCleanup handles the inserted ones.
            for(Iterator it = this.removedMetaEdges.iterator();
                it.hasNext();)
            {
                ((TSEEdge)it.next()).dispose();
            }
        }
    }

    /**
     * Perform cleanup if current instance of the command is ready to be
     * disposed when it is not in any undo history.
     */
    protected void undoCleanup()
    {
        //dispose inserted meta edges.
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
     * Get the graph member.
     * @return The graph member.
     */
    protected TSGraphMember getGraphMember()
    {
        return this.graphMember;
    }

    /**
     * Get the deleted child graph.
     * @return The child graph.
     */
    protected TSGraph getChildGraph()
    {
        return this.childGraph;
    }
    
    /**
     * Check if the graph member is expanded before deletion.
     * @return true if the graph member is expanded.
     */
    protected boolean isExpanded()
    {
    	return this.isExpanded;
    }
    
    /**
     * Get if meta edges needs to be updated after each delete.
     * @return A boolean values: true if meta edges is to be updated after
     *         delete.
     */
    protected boolean isUpdateMetaEdges()
    {
        return updateMetaEdges;
    }

    /**
     * Get the removed meta edges as a result of this command.
     * @return The removed meta edges.
     */
    protected List getRemovedMetaEdges()
    {
        return this.removedMetaEdges;
    }

    /**
     * Get the inserted meta edges as a result of this command.
     * @return The inserted meta edges.
     */
    protected List getInsertedMetaEdges()
    {
        return this.insertedMetaEdges;
    }

    /**
     * Get the graph manager referred by this command.
     * @return The graph manager referred by the command.
     */
    protected TSEGraphManager getGraphManager()
    {
        return graphManager;
    }

    /**
     * @see com.ralrotro.interactive.command.TSCommand#getAffectedObjects()
     * @return List that contains the objects affected by the operation of this
     *         command.
     */
    public List getAffectedObjects()
    {
        List list = super.getAffectedObjects();
        // TSNoDuplicateList keeps each object once, so the member, the expanded node and the meta
        // edges never repeat.
        TSNoDuplicateList affectedObjects = new TSNoDuplicateList(list);
        affectedObjects.addAll(list);

        // Add child graph to list.
        affectedObjects.add(this.getChildGraph());

        // Add the graph member that initiates the operation.
        if(this.getGraphMember() != null)
        {
            affectedObjects.add(this.getGraphMember());

            // Add the expanded node constructed if any to the list.
            if(this.getGraphMember().getChildGraphForestEdge() != null)
            {
                // The cast chain requires a TSDChildGraphForestEdge whose extension is a
                // TSEExpandedNodeExtension. Its expanded node is invalidated along with the rest.
                TSEExpandedNodeExtension extension =
                    (TSEExpandedNodeExtension)
                        (((TSDChildGraphForestEdge)this.getGraphMember().
                            getChildGraphForestEdge()).
                                getExpandedNodeExtension());
                if(extension != null)
                {
                    affectedObjects.add(extension.getExpandedNode());
                }
            }
        }

        // Add inserted meta edges if any to the list.
        if(this.getInsertedMetaEdges() != null && !this.getInsertedMetaEdges().isEmpty())
        {
            affectedObjects.addAll(this.getInsertedMetaEdges());
        }

        // Add removed meta edges if any to the list.
        if(this.getRemovedMetaEdges() != null && !this.getRemovedMetaEdges().isEmpty())
        {
            affectedObjects.addAll(this.getRemovedMetaEdges());
        }

        return affectedObjects;
    }
}
