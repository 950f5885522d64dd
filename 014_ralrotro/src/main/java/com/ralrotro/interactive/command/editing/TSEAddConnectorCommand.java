package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSEConnectorUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * This command adds a new connector to a node.
 */
public class TSEAddConnectorCommand extends TSCommand {

	/**
	 * Constructs a command that adds a connector to the given node.
	 *
	 * @param node  The node to add the path connector to.
	 * @param width  The new path connector's width.
	 * @param height  The new path connector's height.
	 * @param x  The new path connector's x position.
	 * @param y  The new path connector's y position.
	 * @param dx  The new path connector's dx offset.
	 * @param dy  The new path connector's dy offset.
	 * @param ui  The new path connector's UI Object.
	 */
	public TSEAddConnectorCommand(TSENode node, double width, double height, double x, double y, double dx, double dy, TSEConnectorUI ui) {
		// Delegating first runs the license check and stores the geometry before the UI is stored.
		this(node, width, height, x, y, dx, dy);
		connectorUI = ui;

	}


	/**
	 * Constructs a command that adds a connector to the given node.
	 *
	 * @param node  The node to add the path connector to.
	 * @param width  The new path connector's width.
	 * @param height  The new path connector's height.
	 * @param x  The new path connector's x position.
	 * @param y  The new path connector's y position.
	 * @param dx  The new path connector's dx offset.
	 * @param dy  The new path connector's dy offset.
	 */
	public TSEAddConnectorCommand(TSENode node, double width, double height, double x, double y, double dx, double dy) {
		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);

		this.node = node;
		connector = null;

		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;

		// The list starts empty and never null, so redo can iterate it even when undo found no
		// edges.
		detachedEdges = new TSVector();
	}


	/**
	 * Adds the specified path connector to the node.
	 */
	@Override
	protected void doAction() throws Throwable {
		TSGraph graph = node.getOwnerGraph();

		boolean events = graph.isFiringEvents();

		// Events stay off while the connector is created, sized, positioned and detached.
		// Listeners see only the single add event fired below.
		graph.setFireEvents(false);
		// Margins are stored before the connector is added, so undo returns the graphs to their
		// sizes before the add.
		storeMargins();
		connector = node.addConnector();
		connector.setLocalSize(width, height);
		connector.setLocalConstantXOffset(x);
		connector.setLocalConstantYOffset(y);
		connector.setProportionalXOffset(dx);
		connector.setProportionalYOffset(dy);
		// The connector is detached again, fully configured, so it is inserted only if the add
		// event is accepted.
		node.remove(connector);

		graph.setFireEvents(events);

		if (graph.fireEvent(new TSDrawingChangeEvent(8L,new TSDrawingChangeEventData(connector, null,node)), true)) {
			node.insert(connector);
		}
		else {
			setAddToUndoHistory(false);
		}


		TSEConnector newConnector = (TSEConnector)getConnector();
		TSEConnectorUI cUI = getUI();

		if(cUI != null) {
			// A clone is set rather than the given UI object, so reusing one ui across commands
			// gives each connector its own instance.
			newConnector.setUI((TSEConnectorUI)cUI.clone());
		}
		if(selectNewConnector) {
			TSEGraphManager gm = (TSEGraphManager)newConnector.getOwnerGraphManager();
			// All selection is cleared first, so the new connector becomes the only selected
			// object.
			gm.selectAll(false);

			// Select the new connector.
			newConnector.setSelected(true);
		}

	}

	/**
	 *
	 *  remove the connector from the parent node
	 */
	@Override
	protected void undoAction() throws Throwable {
		// The edges are taken from the connector before it leaves the node. Redo uses this list to
		// attach them again.
		detachedEdges = connector.disconnectedEdges();
		node.remove(connector);
		restoreMargins();
	}

	/**
	 *  Inserts the connector back into the parent node, and reattaches
	 *  the edges that were previously connected to it.
	 */
	@Override
	protected void redoAction() throws Throwable {
		node.insert(connector);

        TSEEdge edge;

		for (Iterator i=detachedEdges.iterator(); i.hasNext(); ) {
            edge = (TSEEdge)i.next();

			// An edge whose source node is this node gets the connector as its source. Every other
			// edge gets it as its target, so a self-loop edge is reattached at its source end
			// only.
			if(edge.getSourceNode() == node) {
				edge.setSourceConnector(connector);
			}
			else {
				edge.setTargetConnector(connector);
			}
		}
		TSEConnector newConnector = (TSEConnector)getConnector();

		if(selectNewConnector) {
			TSEGraphManager gm = (TSEGraphManager)newConnector.getOwnerGraphManager();
			gm.selectAll(false);

			// Select the new connector.
			newConnector.setSelected(true);
		}

	}


	/**
	 * Disposes the added connector alone.
	 */
	@Override
	protected void undoCleanup() {
		// This runs when the command is discarded in the undone state. The connector is disposed
		// without an ownership check.
		connector.dispose();
	}

	// -------------------
	// Accessors.
	// -------------------

	/**
	 * Gets the new connector's width.
	 *
	 * @return The new connector's width.
	 */
	public double getWidth() {
		return width;
	}


	/**
	 * Gets the new connector's height.
	 *
	 * @return The new connector's height.
	 */
	public double getHeight() {
		return height;
	}


	/**
	 * Gets the new connector's constant x offset.
	 *
	 * @return The new connector's constant x offset.
	 */
	public double getConstantXOffset() {
		return x;
	}


	/**
	 * Gets the new connector's constant y offset.
	 *
	 * @return The new connector's constant y offset.
	 */
	public double getConstantYOffset() {
		return y;
	}


	/**
	 * Gets the new connector's proportional x offset.
	 *
	 * @return The new connector's proportional x offset.
	 */
	public double getProportionalXOffset() {
		return dx;
	}


	/**
	 * Gets the new connector's proportional y offset.
	 *
	 * @return The new connector's proportional y offset.
	 */
	public double getProportionalYOffset() {
		return dy;
	}


	/**
	 * Gets the node added to.
	 *
	 * @return The node added to.
	 */
	public TSENode getNode() {
		return node;
	}


	/**
	 * Gets the created connector.
	 *
	 * @return The created connector, or null if the command has not been executed.
	 */
	public TSConnector getConnector() {
		return connector;
	}

	
	/**
	 * Tests whether to select the added connector.
	 * 
	 * @return <code>true</code> if the new connector is to be selected; <code>false</code> otherwise.
	 */
	public boolean isSelectNewConnector() {
		return selectNewConnector;

	}

	/**
	 * Sets whether to select the new connector.
	 * 
	 * @param selectNewConnector  If <code>true</code>, the new connector is selected.
	 */
	public void selectNewConnector(boolean selectNewConnector) {
		this.selectNewConnector = selectNewConnector;
	}

	/**
	 * Stores the margins of updated graphs.
	 */
	private void storeMargins() {
        TSEGraphManager graphManager;

        if ((node.getOwner() != null) && ((graphManager = (TSEGraphManager)node.getOwner().getOwnerGraphManager()) != null)) {
            graphs = new TSVector();
			margins = new TSVector();

            TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
            TSCommandHelper.storeOldMargins(graphs, margins);
        }
    }

	/**
	 * Restores the margins to the updated graphs.
	 */
    private void restoreMargins() {
        TSCommandHelper.restoreMargins(this, graphs, margins);
    }

	/**
	 * Returns the UI object of the connector.
	 *
	 * @return The connector UI object.
	 */
	public TSEConnectorUI getUI() {
		return connectorUI;
	}

	/**
	 * Whether to select the new connector.
	 */
	protected boolean selectNewConnector = true;

	/**
	 * The width of the connector.
	 */
	protected double width;

	/**
	 * The height of the connector.
	 */
	protected double height;

	/**
	 * The constant x offset of the connector.
	 */
	protected double x;

	/**
	 * The constant y offset of the connector.
	 */
	protected double y;

	/**
	 * The proportional x offset of the connector.
	 */
	protected double dx;

	/**
	 * The proportional y offset of the connector.
	 */
	protected double dy;

	/**
	 * The newly added connector.
	 */
	protected TSConnector connector;

	/**
	 * The node being added to.
	 */
	protected TSENode node;

	/**
	 * The edges that are disconnected from the connector.
	 */
	protected List detachedEdges;


	/**
	 * The graphs whose margins are stored for undo.
	 */
	protected List graphs;


	/**
	 * The original margins of the stored graphs.
	 */

	protected List margins;


	/**
	 * The UI to apply to the new connector.
	 */
	protected TSEConnectorUI connectorUI;

	/**
	 * For the serializable interface.
	 */
	private static final long serialVersionUID = 1L;
}
