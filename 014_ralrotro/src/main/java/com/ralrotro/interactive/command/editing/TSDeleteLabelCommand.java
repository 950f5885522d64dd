package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.drawing.TSDTopologyObject;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * This command deletes the given label from its owner object.
 * Label container is the object that stores the label.
 */
public class TSDeleteLabelCommand extends TSCommand {
	/**
	 * Creates a new command to delete the specified label from the graph.
	 *
	 * @param label  the label object to delete.
	 */
	public TSDeleteLabelCommand(TSLabel label) {
		// this() runs the license check first, so an unlicensed caller gets the license exception
		// even when the label is null or not owned.
		this();

		// A label must not be disposed and must belong to a label container
		if (label == null || !label.isOwned()) {
			throw new IllegalArgumentException();
		}

		this.label = label;
	}


	/**
	 * Default constructor.
	 */
	protected TSDeleteLabelCommand() {
		TSILicenseManager.checkLicenseException(TSInternalFeatures.
				EDIT_DELETE);
	}


	/**
	 * Initializes this command by storing the container of the label.
	 *
	 */
	@Override
	protected void init() {
		// The container is captured once, while the label is still owned. Undo and redo then use
		// this same container whatever the label's owner is at that time.
		labelContainer = (TSDTopologyObject)(label.getOwner());
	}


	/**
	 * Deletes the label.
	 */
	protected void doAction() throws Throwable {
		// The delete event carries the label (null if it is not a TSEObject) and its container.
		// Returning false vetoes the delete, and then nothing is removed.
		boolean redirectEventsGraph = getOwnerLabelContainer().getOwnerGraph().fireEvent(new TSDrawingChangeEvent(16L, new TSDrawingChangeEventData(getLabelObject(), getOwnerLabelContainer(), null)), true);
		if (redirectEventsGraph) {
			// Margins are stored before the removal, so undo restores the nested graph margins as
			// they were before the delete.
			storeMargins();
			removeLabel();
		}
		else {
			// When the delete is vetoed, the command stays out of the undo history because nothing
			// changed.
			setAddToUndoHistory(false);
		}
	}

	/**
	 * Insert the label again to its original place.
	 * Also restores the margins of all affected graphs.
	 */
	protected void undoAction() throws Throwable {
		// The label is reinserted first and the margins are restored afterward, so the stored
		// margins are the last values applied.
		insertLabel();
		restoreMargins();
		setSelectedState(true, true);
	}


	/**
	 * Redoes the action.
	 */
	protected void redoAction() throws Throwable {
		removeLabel();
	}


	/**
	 * Disposes if necessary.
	 */
	@Override
	protected void doCleanup() {
		// The label is disposed only when it has no owner, which means the command was left in the
		// deleted state. An undone command leaves an owned label alone.
		if (!label.isOwned()) {
			label.dispose();
		}
	}


	/**
	 * Gets the label that needs to be deleted.
	 *
	 * @return The label that needs to be deleted.
	 */
	protected TSLabel getLabel() {
		return label;
	}


	/**
	 * Gets the affected label object, if any.
	 *
	 * @return The label object, or null if not an object.
	 */
	protected TSEObject getLabelObject() {
		// A plain TSLabel that is not a TSEObject gives null here. In that case the event data and
		// getAffectedObjects carry no label object.
		return getLabel() instanceof TSEObject ? (TSEObject)getLabel() : null;
	}


	/**
	 * Gets the container of the label.
	 *
	 * @return The label container.
	 */
	protected TSDTopologyObject getOwnerLabelContainer() {
		return labelContainer;
	}


	/**
	 * Gets the invalidator for the affected region
	 */
	protected TSInvalidationInterface getInvalidator()
	{
		// If the label's container belongs to a TSEGraphManager, use its current canvas.
		if(getOwnerLabelContainer() != null && 
				getOwnerLabelContainer().getOwnerGraphManager() instanceof TSEGraphManager)
		{
			TSEGraphManager gmgr = 
				(TSEGraphManager)getOwnerLabelContainer().getOwnerGraphManager();
			// This returns null when the manager is not a TSEGraphManager or its canvas cannot
			// invalidate. In that case invalidateRegion does nothing.
			if(gmgr.getCurrentCanvas() instanceof TSInvalidationInterface)
				return (TSInvalidationInterface)gmgr.getCurrentCanvas();
		}
		return null;
	}


	/**
	 * Invalidates the affected region
	 */
	protected void invalidateRegion()
	{
		TSInvalidationInterface invalidator = getInvalidator();
		if(invalidator != null)
			invalidator.addInvalidRegion(getAffectedObjects());
	}

	/**
	 * Gets the objects affected by this command. The label and its
	 * container are affected by this command.
	 *
	 * @return  The affected objects.
	 */
	public List getAffectedObjects() {
		// The capacity of 2 covers at most the container and the label object.
		List list = new TSArrayList(2);
		if (getOwnerLabelContainer() != null) {
			list.add(getOwnerLabelContainer());
		}
		if (getLabelObject() != null) {
			list.add(getLabelObject());
		}
		return list;
	}


	/**
	 * Sets the label into the given selection state.
	 *
	 * @param selected  The new selection state.
	 * @param fireEvent  Not used by this command.
	 */
	protected void setSelectedState(boolean selected, boolean fireEvent) {
		if (getLabelObject() != null) {
			getLabelObject().setSelected(selected);
		}
	}



	/**
	 * Removes the label.
	 *
	 */
	protected void removeLabel() {
		// The region is invalidated while the label is still in its container. insertLabel
		// reverses this order and invalidates after the label is back in place.
		invalidateRegion();
		getOwnerLabelContainer().removeLabel(label);
	}


	/**
	 * Inserts the label.
	 */
	protected void insertLabel() {
		getOwnerLabelContainer().insertLabel(label);
		invalidateRegion();
	}

	/**
	 * Stores the margins of all nested graphs so they can be restored on undo.
	 */
	private void storeMargins() {
		TSEGraphManager graphManager;

		// Margins are stored only when the container has an owner and a graph manager. Otherwise
		// graphs and margins stay null, and undo passes those nulls to restoreMargins. The cast
		// requires the manager to be a TSEGraphManager.
		if ((labelContainer.getOwner() != null) && ((graphManager = (TSEGraphManager)labelContainer.getOwner().getOwnerGraphManager()) != null)) {
			graphs = new TSVector();
			margins = new TSVector();
			TSENestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
			TSCommandHelper.storeOldMargins(graphs, margins);
		}
	}

	/**
	 * Restores the stored margins.
	 */
	private void restoreMargins() {
		TSCommandHelper.restoreMargins(this, graphs, margins);
	}

	/**
	 * Label to be deleted.
	 */
	protected TSLabel label;


	/**
	 * Owner graph object of the label.
	 */
	protected TSDTopologyObject labelContainer;


	/**
	 * The nested graphs and their stored margins, used to restore margins on undo.
	 */
	protected List graphs, margins;


	/**
	 * For the serializable interface.
	 */
	private static final long serialVersionUID = 1L;
}
