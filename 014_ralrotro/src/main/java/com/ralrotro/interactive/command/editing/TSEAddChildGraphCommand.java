package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * Create a child graph command.
 * 
 */
public class TSEAddChildGraphCommand extends TSCommand
{
	/** 
	 * Construct a command that creates the child graph for given graph member.
	 * 
	 * @param graphMember  The graph member to create a child graph for.
	 */
	public TSEAddChildGraphCommand(TSGraphMember graphMember)
	{
		// The license is checked before the argument is validated.
		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
		if (graphMember == null || !graphMember.isOwned())
		{
			throw new IllegalArgumentException();
		}

		this.graphMember = graphMember;

	}


	/**
	 * Does the actual action of creating the new child graph.
	 *
	 */
	protected void doAction() throws Throwable
	{
		TSGraph ownerGraph = (TSGraph)graphMember.getOwner();

		boolean isFiringEvents = ownerGraph.isFiringEvents();
		// Events are switched off around the temporary add and remove, so listeners never see the
		// half-made graph. The previous firing state is restored before the real event is fired.
		ownerGraph.setFireEvents(false);

		// The graph is allocated through the graph manager and then
		// removed from it again (without being deleted), until after the
		// set child event has been fired.

		childGraph = ownerGraph.getOwnerGraphManager().addGraph(ownerGraph.getType());
		// The graph is taken out of the manager without being deleted. It is put back only if the
		// set-child event below is accepted.
		childGraph.getOwnerGraphManager().remove(childGraph);

		TSGraph oldChild = graphMember.getChildGraph();
		ownerGraph.setFireEvents(isFiringEvents);

		// event type
		long eventType = (graphMember instanceof TSNode) ? 
			8192L : 16384L;

		// Fire the set child event; the graph is inserted and set as the
		// child only if the event is not vetoed.
		if(ownerGraph.fireEvent(new TSGraphChangeEvent(eventType,
			new TSGraphChangeEventData(graphMember, oldChild, childGraph)), true)) 
		{
			childGraph.getOwnerGraphManager().insert(childGraph);
			graphMember.setChildGraph(childGraph);
		}
		else 
		{
			setAddToUndoHistory(false);
		}
		
	}


	/**
	 *  Removes the added child graph
	 */
	protected void undoAction() throws Throwable
	{
		// The expansion state is read when the command is undone. Redo therefore expands again
		// only if the member was expanded at that moment.
		isExpanded = graphMember.isExpanded();

		if (isExpanded)
		{
			// The cast requires any member that is expanded here to be a TSENode.
			TSNestingManager.collapse((TSENode)graphMember);
		}
		graphMember.setChildGraph(null);

	}

	
	/**
	 *  Restores the removed child graph if it was previously added.
	 */
	protected void redoAction() throws Throwable
	{
		graphMember.setChildGraph(childGraph);

		if (isExpanded)
		{
			TSNestingManager.expand((TSENode)graphMember);
		}
	}

	
	/**
	 * Returns the graph members affected by this command.
	 * 
	 * @return The list of affected graph members.
	 */
	public List getAffectedObjects()
	{
		List affected = new TSVector(1);
		affected.add(graphMember);
		return affected;
	}


	/**
	 *  Disposes the added child graph if it has no parent.
	 */
	protected void undoCleanup()
	{
		// The graph is disposed only if nothing has taken it as a child again, which is shown by a
		// null parent.
		if(childGraph.getParent() == null)
			childGraph.dispose();
	}


	/**
	 * Gets the graph member that receives the new child graph.
	 * 
	 * @return The graph member that receives the new child graph.
	 */
	public TSGraphMember getGraphMember() 
	{
		return graphMember;

	}


	/**
	 * Gets the child graph being added.
	 * 
	 * @return The child graph being added.
	 */
	public TSGraph getChildGraph() 
	{
		return childGraph;
	}


	// The object that receives the child graph.
	protected TSGraphMember graphMember;

	// The child graph being added.
	protected TSGraph childGraph;

	// Whether the node is expanded when the command is undone.
	protected boolean isExpanded;
	

	/**
	 * For the serializable interface.
	 */
	private static final long serialVersionUID = 1L;
}
