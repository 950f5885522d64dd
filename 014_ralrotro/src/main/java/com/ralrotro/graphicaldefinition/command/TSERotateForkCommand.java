package com.ralrotro.graphicaldefinition.command;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Represents the command to rotate a fork.
 */
public class TSERotateForkCommand extends TSCommand {

	// ATTRIBUTES
	//----------------------------------------------------------------------------------

	/**
	 * The fork node being rotated.
	 */
	TSENode node;

	/**
	 * The fork's original direction.
	 */
	int originalDirection;

	/**
	 * The fork's new direction.
	 */
	int newDirection;

	/**
	 * The fork's original resizability.
	 */
	int originalResizability;

	/**
	 * The fork's new resizability.
	 */
	int newResizability;

	/**
	 * The fork's original bounds.
	 */
	TSConstRect oldBounds;

	/**
	 * The fork's new bounds.
	 */
	TSConstRect newBounds;


	// CONSTRUCTORS
	//----------------------------------------------------------------------------------

	/**
	 * Creates a command to rotate a fork node.
	 * 
	 * @param node The fork node being rotated.
	 * @param newDirection The fork's new direction.
	 * @param newResizability The fork's new resizability.
	 * @param newBounds The fork's new bounds.
	 * */
	public TSERotateForkCommand(TSENode node, int newDirection, int newResizability, TSConstRect newBounds) {
		// The node must be non-null, since the constructor reads its bounds.
		this.node = node;
		this.newDirection = newDirection;
		// Assign original direction to be the direction that the fork isn't
		if (this.newDirection == 0)
			this.originalDirection = 1;
		else
			this.originalDirection = 0;
		// The originals are inferred as the opposite value, not read from the node. Direction 0
		// gives 1 and any other value gives 0. Resizability 2 gives 1 and any other value gives 2.
		this.newResizability = newResizability;
		// Assign original resizability to be the resizability that the fork isn't
		if (this.newResizability == 2)
			this.originalResizability = 1;
		else
			this.originalResizability = 2;
		// Captured when the command is built, so undo restores the size the node had then, not at
		// execution time.
		this.oldBounds = node.getBounds();
		this.newBounds = newBounds;
	}


	// COMMAND METHODS
	//----------------------------------------------------------------------------------

	/**
	 * @see TSCommand#doAction()
	 */
	@Override
	protected void doAction() throws java.lang.Throwable {
		if (node != null) {
			node.setAttribute("Fork_Direction", new Integer(newDirection));
			// Only width and height of the new bounds are applied; their position is not used.
			node.setSize(newBounds.getWidth(), newBounds.getHeight());
			node.setResizability(newResizability);
		}
	}

	/**
	 * @see TSCommand#undoAction()
	 */
	@Override
	protected void undoAction() throws java.lang.Throwable {
		if (node != null) {
			node.setAttribute("Fork_Direction", new Integer(originalDirection));
			// Undo restores resizability before size, the reverse of doAction's order.
			node.setResizability(originalResizability);
			node.setSize(oldBounds.getWidth(), oldBounds.getHeight());
		}
	}

	/**
	 * @see TSCommand#redoAction()
	 */
	@Override
	protected void redoAction() throws java.lang.Throwable {
		node.setAttribute("Fork_Direction", new Integer(newDirection));
		node.setSize(newBounds.getWidth(), newBounds.getHeight());
		node.setResizability(newResizability);
	}


	// ACCESSORS
	//----------------------------------------------------------------------------------

	/**
	 * Gets the fork node which was rotated.
	 * 
	 * @return The fork node.
	 */
	public TSDNode getNode() {
		return node;
	}

	/**
	 * Gets the fork's original direction.
	 * 
	 * @return The fork's original direction.
	 */
	public int getOriginalDirection() {
		return originalDirection;
	}

	/**
	 * Gets the fork's new direction.
	 * 
	 * @return The fork's new direction.
	 */
	public int getNewDirection() {
		return newDirection;
	}

	/**
	 * Gets the fork's original resizability.
	 * 
	 * @return The fork's original resizability.
	 */
	public int getOriginalResizability() {
		return originalResizability;
	}

	/**
	 * Gets the fork's new resizability.
	 * 
	 * @return The fork's new resizability.
	 */
	public int getNewResizability() {
		return newResizability;
	}

	/**
	 * Gets the fork's original bounds.
	 * 
	 * @return The fork's original bounds.
	 */
	public TSConstRect getOldBounds() {
		return oldBounds;
	}

	/**
	 * Gets the fork's new bounds.
	 * 
	 * @return The fork's new bounds.
	 */
	public TSConstRect getNewBounds() {
		return newBounds;
	}
}
