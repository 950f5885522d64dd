package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * <p>
 * Command for resizing a graph object.
 * </p>
 * 
 */
public class TSEResizeGraphObjectCommand extends TSCommand
{
	/**
	 * Creates a resizing command.
	 *
	 * @param graphObject Resized solid object.
	 * @param oldBounds Old bounds of the solid objects.
	 * @param newBounds New bounds of the solid objects.
	 */
	public TSEResizeGraphObjectCommand(
			TSESolidObject graphObject,
			TSConstRect oldBounds,
			TSConstRect newBounds)
	{
		// The license is checked before the arguments, so an unlicensed caller fails even with
		// valid input.
		TSILicenseManager.checkLicenseException(
				TSInternalFeatures.EDIT_RESIZE);
		
		if (graphObject == null 
				|| oldBounds == null 
				|| newBounds == null)
		{
			throw new IllegalArgumentException(
					  "null graphObject, oldBounds,"
					+ " or newBounds");
		}
		
		this.graphObject = graphObject;
		this.oldBounds = oldBounds;
		this.newBounds = newBounds;
		if (this.graphObject instanceof TSENode)
		{
			TSENode ne = (TSENode)this.graphObject;
			// For nodes the original size is taken here, before any resize, so undo can put it
			// back; other objects leave it null.
			if (oldOriginalSize == null)
			{
				oldOriginalSize = ne.getLocalOriginalSize();
			}
		}
	}

	/**
	 * Gets the resize event type.
	 * 
	 * @return A long indicating the event type.
	 */
	protected long getResizeEventType()
	{
		long resizeEventType;
		
		// Nodes are matched as TSNode, connectors as TSEConnector; anything else, labels included,
		// gets the third type.
		if (graphObject instanceof TSNode)
		{
			resizeEventType = 65536L;
		}
		else if (graphObject instanceof TSEConnector)
		{
			resizeEventType = 262144L;
		}
		else
		{
			resizeEventType = 131072L;
		}
		
		return resizeEventType;
	}

	/**
	 * Triggers a resize event.
	 */
	protected void doAction() throws Throwable
	{
		long resizeEventType = getResizeEventType();
     
		// The owner graph's listeners may veto; a vetoed resize changes nothing and stays out of
		// undo history.
		if (graphObject.getOwnerGraph().fireEvent( 
						new TSDrawingChangeEvent(
								  resizeEventType,
						          new TSDrawingChangeEventData(
									  graphObject,
									  oldBounds,
									  newBounds)),
						true))
		{
			applyNewBounds();
		}
		else
		{
			setAddToUndoHistory(false);
		}
	}

	/**
	 * Undoes the command action by resetting the solid object to its old bounds.
	 */
	protected void undoAction() throws Throwable
	{
		// Nodes and labels may adjust the old bounds before they are applied; other objects take
		// them as given.
		TSRect bnds = new TSRect( oldBounds );
		if (graphObject instanceof TSENode || graphObject instanceof TSLabel)
		{
			if (graphObject instanceof TSENode)
			{
				((TSENode)graphObject).adjustBounds(
									oldBounds.getLeft(),
									oldBounds.getBottom(),
								    oldBounds.getRight(),
									oldBounds.getTop(),
									bnds);
			}
			else
			{
				((TSLabel)graphObject).adjustBounds(
										oldBounds.getLeft(),
										oldBounds.getBottom(),
										oldBounds.getRight(),
										oldBounds.getTop(),
										bnds);
			}
		}
		graphObject.setLocalBounds(bnds);
		// For nodes the original size is restored after the bounds.
		if (graphObject instanceof TSENode)
		{
			((TSENode)graphObject).setLocalOriginalSize(oldOriginalSize);
		}
		//Restore graph margins
		restoreGraphMargins();
	}

	/**
	 * Resizes the solid object to the new bounds.
	 */
	private void applyNewBounds()
	{
		// For nodes the original size is set first, from the size adjustSize returns for the new
		// width and height, then the bounds.
		if (graphObject instanceof TSENode)
		{
			TSENode ne = (TSENode)graphObject;
			ne.setLocalOriginalSize(
							   ne.adjustSize(
									 newBounds.getWidth(),
									 newBounds.getHeight(),
									 null
									 ));
		}
		TSRect bnds = new TSRect( newBounds );
		if (graphObject instanceof TSENode || graphObject instanceof TSLabel)
		{
			if (graphObject instanceof TSENode)
			{
				((TSENode)graphObject).adjustBounds(
									   newBounds.getLeft(),
									   newBounds.getBottom(),
									   newBounds.getRight(),
									   newBounds.getTop(),
									   bnds);
			}
			else
			{
				((TSLabel)graphObject).adjustBounds(
									  newBounds.getLeft(),
									  newBounds.getBottom(),
									  newBounds.getRight(),
									  newBounds.getTop(),
									  bnds);
			}
		}
		graphObject.setLocalBounds(bnds);
	}

	/**
	 * Redoes the command action by resizing the solid object to a new bounds.
	 */
	protected void redoAction() throws Throwable
	{
		// Redo reapplies the bounds without firing the resize event again.
		applyNewBounds();
	}

	/**
	 * Gets the solid object being resized.
	 *
	 * @return The solid object.
	 */
	public TSSolidGeometricObject getGraphObject()
	{
		return graphObject;
	}

	/**
	 * Gets the new bounds for the solid object.
	 *
	 * @return The new bounds.
	 */
	public TSConstRect getNewBounds()
	{
		return newBounds;
	}

	/**
	 * Get the local bounds as they were before resizing
	 * the solid object.
	 * 
	 * @return The old local bounds.
	 */
	public TSConstRect getLocalOldBounds()
	{
		return oldBounds;
	}

	/**
	 * Get the original size as it was before resizing
	 * the solid object
	 * 
	 * @return The old local original size.
	 */
	public TSConstSize getLocalOldOriginalSize()
	{
		return oldOriginalSize;
	}

	/**
	 * Restore all the margins of the nested graphs.
	 */
	private void restoreGraphMargins()
	{
		TSCommandHelper.restoreMargins(this, nestedGraphs, margins);
	}
	
	/**
	 * Sets the lists of nested graphs and their margins.
	 * 
	 * @param nestedGraphList List containing all the nested graphs
	 * @param marginList List containing all the margins of the nested graphs
	 */
	public void setMarginLists(List nestedGraphList, List marginList)
	{
		// Stored as new lists built from the arguments, not the caller's lists.
		nestedGraphs = new TSVector(nestedGraphList);
		margins = new TSVector(marginList);
	}
	
	TSConstRect oldBounds;
	TSConstRect newBounds;
	TSSolidGeometricObject graphObject;
	TSConstSize oldOriginalSize;
	
	//the following data is used for capturing the graph margins:
	/** 
	 * List containing all the nested graphs that the solid object
	 * belongs to.
	 */
	List nestedGraphs;
	
	/**
	 * List containing all the margins of the nested graphs
	 */
	List margins;
	

	@SuppressWarnings("javadoc")
	private static final long serialVersionUID = 1L;

}
