package com.ralrotro.graphicaldefinition.command;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.editing.TSEAddEdgeCommand;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;

/**
 * Implements undo/redo behaviour for adding a new subordinate node to a TSEGraph.
 */
public class TSEAddNewSubordinateCommand extends TSCommand {

	// ATTRIBUTES
	//----------------------------------------------------------------------------------

	/**
	 * The parent branch node.
	 */
	TSENode node;

	/**
	 * The role of the new branch node.
	 */
	int role;

	/**
	 * The command that handles adding the new branch node to the graph.
	 */
	TSEAddNodeCommand addNodeCommand;

	/**
	 * The command that handles adding an edge between the two branch nodes.
	 */
	TSEAddEdgeCommand addEdgeCommand;


	// CONSTRUCTORS
	//----------------------------------------------------------------------------------
	/**
	 * The constructor takes the parent branch node and the role of the branch node
	 * being created.
	 * 
	 * @param node the parent branch node.
	 * @param role the role of the new branch node.
	 */
	public TSEAddNewSubordinateCommand(TSENode node, int role) {
		this.node = node;
		this.role = role;
		// A null node leaves addNodeCommand null, so doAction and undoAction do nothing.
		if (this.node != null) {
			// Places the new node at the parent's center x, two parent heights above its center y.
			// Example: center (100, 50), height 20 gives (100, 10).
			this.addNodeCommand = new TSEAddNodeCommand((TSEGraph) this.node.getOwnerGraph(), node.getCenterX(), node.getCenterY() - 2 * node.getHeight());
		}
	}


	// COMMAND METHODS
	//----------------------------------------------------------------------------------

	/**
	 * Adds a new branch node and edge to the the graph.
	 * @see TSCommand#doAction()
	 */
	@Override
	protected void doAction() throws java.lang.Throwable {
		if (addNodeCommand != null) {
			addNodeCommand.execute();

			// Built here, not in the constructor, because the new node exists only after
			// addNodeCommand has executed. The edge runs from the parent to the new node.
			addEdgeCommand = new TSEAddEdgeCommand(this.node, this.addNodeCommand.getNode());

			addEdgeCommand.execute();
			// The role is stored as an Integer attribute on the new node, not on the parent.
			addNodeCommand.getNode().setAttribute("Position_Role", new Integer(role));

			((TSEGraph) addNodeCommand.getNode().getOwnerGraph()).deselectAll(addNodeCommand.getNode());
		}
	}

	/**
	 * Undoes adding new branch node to the graph.
	 * @see TSCommand#undoAction()
	 */
	@Override
	protected void undoAction() throws java.lang.Throwable {
		if (addNodeCommand != null && addEdgeCommand != null) {
			// The edge is undone before its node, the reverse of the order they were added in.
			addEdgeCommand.undo();
			addNodeCommand.undo();
		}
	}

	/**
	 * Redoes adding new branch node to the graph.
	 * @see TSCommand#redoAction()
	 */
	@Override
	protected void redoAction() throws java.lang.Throwable {
		// Redo restores the node before the edge that needs it.
		this.addNodeCommand.redo();
		this.addEdgeCommand.redo();

		// The role attribute is set again after redo, as in doAction.
		addNodeCommand.getNode().setAttribute("Position_Role", new Integer(role));
	}


	// ACCESSORS
	//----------------------------------------------------------------------------------

	/**
	 * Gets the parent branch node.
	 * @return the parent branch node.
	 */
	public TSDNode getNode() {
		return node;
	}

	/**
	 * Gets the role of the new branch node.
	 * @return the role of the new branch node.
	 */
	public int getRole() {
		return role;
	}
}
