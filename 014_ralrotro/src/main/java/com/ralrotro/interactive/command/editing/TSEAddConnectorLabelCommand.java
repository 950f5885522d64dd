package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * This command adds a connector label to a connector.
 */
public class TSEAddConnectorLabelCommand extends TSCommand {

	/**
	 * Constructs a command that adds a label to the specified connector at a given offset from the center of the connector.
	 *
	 * @param connector  The connector to place the label on.
	 * @param offsetX  The x offset of the label from the center of the connector.
	 * @param offsetY  The y offset of the label from the center of the connector.
	 * @param text  The label text.
	 * @param ui  The connector label UI Object.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, double offsetX, double offsetY, String text, TSELabelUI ui) {
		// Delegating first runs the license check and sets the center-based fields before the UI
		// is stored.
		this(connector, offsetX, offsetY, text);

		this.ui = ui;
	}


	/**
	 * Constructs a command that adds a label to the specified connector at a given offset from an offset of the connector.
	 *
	 * @param connector  The connector to place the label on.
	 * @param offset  The string representing the offset of the connector from which to
	 *                compute the offset point.
	 * @param percent  Represents the percent along a diagonal through the connector which
	 *                 represents given offset through which to compute the the label's offset point.
	 * @param text  The label text.
	 * @param ui  The connector label UI Object.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, String offset, double percent, String text, TSELabelUI ui) {
		// Delegating first runs the license check and sets the offset-based fields before the UI
		// is stored.
		this(connector, offset, percent, text);

		this.ui = ui;

	}


	/**
	 * Constructs a command that adds a label to the specified connector at a
	 * given offset from the center of the connector.
	 *
	 * @param connector  The connector to place the label on.
	 * @param offsetX  The x offset of the label from the center of the connector.
	 * @param offsetY  The y offset of the label from the center of the connector.
	 * @param text  The label text.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, double offsetX, double offsetY, String text) {
		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
		this.connector = connector;
		x = offsetX;
		y = offsetY;
		this.text = text;
		// useCenter decides which fields doAction reads. For this form those are x and y, while
		// offsetReference stays null and offsetValue stays 0.
		useCenter = true;
	}


	/**
	 * Constructs a command that adds a label to the specified connector at a
	 * given offset from an offset of the connector.
	 *
	 * @param connector  The connector to place the label on.
	 * @param offset  The string representing the offset of the connector from which to
	 *                compute the offset point.
	 * @param percent  Represents the percent along a diagonal through the connector which
	 *                 represents given offset through which to compute the the label's offset point.
	 * @param text  The label text.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, String offset, double percent, String text) {
		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
		this.connector = connector;
		this.offsetReference = offset;
		this.offsetValue = percent;
		this.text = text;
		// For this form doAction reads offsetReference and offsetValue, and x and y stay 0.
		useCenter = false;
	}


	/**
	 * Constructs a command that adds a label to the specified connector at a
	 * given offset from the center of the connector.
	 *
	 * @param connector  The connector to place the label on.
	 * @param offsetX  The x offset of the label from the center of the connector.
	 * @param offsetY  The y offset of the label from the center of the connector.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, double offsetX, double offsetY) {
		// A null text makes doAction skip setName, so the label keeps its default name.
		this(connector, offsetX, offsetY, null);
	}


	/**
	 * Constructs a command that adds a label to the specified connector at a
	 * given offset from an offset of the connector.
	 *
	 * @param connector  The connector to place the label on.
	 * @param offset  The string representing the offset of the connector from which to
	 *                compute the offset point.
	 * @param percent  Represents the percent along a diagonal through the connector which
	 *                 represents given offset through which to compute the the label's offset point.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, String offset, double percent) {
		this(connector, offset, percent, null);
	}


	/**
	 * Adds the specified label to the connector.
	 *
	 * @throws Throwable  Thrown if there is an error with creating the label.
	 */
	protected void doAction() throws Throwable {
		TSGraph graph = connector.getOwnerGraph();

		boolean events = graph.isFiringEvents();

		// Events stay off while the label is created, named, placed and detached. Listeners see
		// only the add event.
		graph.setFireEvents(false);
		// Margins are stored before the label exists, so undo restores the sizes from before the
		// add.
		storeMargins();
		connectorLabel = (TSEConnectorLabel)connector.addLabel();

		if(text != null) {
			connectorLabel.setName(text);
		}
		if (useCenter) {
			connectorLabel.setCenter(x, y);
		}
		else {
			connectorLabel.setOffset(offsetReference, offsetValue);
		}
		// The label is detached after it is configured. It is inserted only if the add event below
		// is accepted.
		connector.remove(connectorLabel);
		graph.setFireEvents(events);
		TSDrawingChangeEvent event = new TSDrawingChangeEvent(2L,new TSDrawingChangeEventData(connectorLabel, null,connector));
		// The UI clone is set before the event fires, so listeners already see the label with its
		// own copy of the UI.
		if(ui != null) {
			connectorLabel.setUI((TSELabelUI)ui.clone());
		}
		if(graph.fireEvent(event, true)) {
			connector.insert(connectorLabel);
		}
		else {
			// A vetoed add keeps the command out of the undo history, and the label stays
			// detached.
			setAddToUndoHistory(false);
		}

		if(selectNewLabel) {
			TSEGraphManager gm = (TSEGraphManager)connector.getOwnerGraphManager();
			// All selection is cleared first, so the new label becomes the only selected object.
			gm.selectAll(false);

			// Select the new label.
			connectorLabel.setSelected(true);
		}

	}


	/**
	 * Removes the new label at the point that it was added.
	 */
	protected void undoAction() throws Throwable {
		connector.remove(connectorLabel);
		restoreMargins();
	}


	/**
	 * Inserts the new label at the point that it was added.
	 */
	protected void redoAction() throws Throwable {
		// Redo reinserts the same label object, which keeps its name, position and UI from
		// doAction. Margins are not stored again.
		connector.insert(connectorLabel);

		if(selectNewLabel) {
			TSEGraphManager gm = (TSEGraphManager)connector.getOwnerGraphManager();
			gm.selectAll(false);

			// Select the new label.
			connectorLabel.setSelected(true);
		}
	}

	/**
	 * Gets the label affected by this command.
	 *
	 * @return The affected label.
	 */
	public List getAffectedObjects() {
		List affected = new TSVector(1);

		// Before doAction has run, connectorLabel is null and the list is empty.
		if(connectorLabel != null) {
			affected.add(connectorLabel);
		}
		return affected;
	}


	/**
	 * Disposes the connector label.
	 */
	protected void undoCleanup() {
		// The label is disposed only when it is detached. A label that ended up owned is left in
		// place.
		if (!connectorLabel.isOwned())
		{
			connectorLabel.dispose();
		}
	}


	/**
	 * Gets the x offset of the label.  The label is positioned at this offset
	 * from the center of the connector it belongs to.
	 *
	 * @return The x offset of the label.
	 */
	public double getX() {
		// This value is meaningful only for the center-based constructors. The offset-based forms
		// leave it at 0.
		return x;
	}


	/**
	 * Gets the y offset of the label.  The label is positioned at this offset
	 * from the center of the connector it belongs to.
	 *
	 * @return The y offset of the label.
	 */
	public double getY() {
		return y;
	}


	/**
	 * Gets the label's text.
	 *
	 * @return The label's text.
	 */
	public String getText() {
		return text;
	}


	/**
	 * Gets the connector that is to be labeled.
	 *
	 * @return The connector that is to be labeled.
	 */
	public TSEConnector getConnector() {
		return connector;
	}


	/**
	 * Gets the new connector label that was created.
	 *
	 * @return The new connector label that was created, or null if the
	 *         command has not been executed.
	 */
	public TSEConnectorLabel getConnectorLabel() {
		return connectorLabel;
	}


	/**
	 * Returns the UI object of the label.
	 *
	 * @return The label UI object.
	 */
	public TSELabelUI getUI() {
		return ui;
	}


	/**
	 * Tests whether to select the added label.
	 *
	 * @return <code>true</code> if the new label is to be selected; <code>false</code> otherwise.
	 */
	public boolean isSelectNewLabel() {
		return selectNewLabel;
	}


	/**
	 * Sets whether to select the new label.
	 *
	 * @param selectNewLabel  If <code>true</code>, the new label is selected.
	 */
	public void selectNewLabel(boolean selectNewLabel) {
		this.selectNewLabel = selectNewLabel;
	}


	/**
	 * Stores the margins of the nested graphs for undo.
	 */
	private void storeMargins() {
		TSEGraphManager graphManager;

		// The graph manager is reached through the connector's owner's owner. If either link or
		// the manager is null, graphs and margins stay null, and undo passes those nulls to
		// restoreMargins.
		if ((connector.getOwner() != null) && (connector.getOwner().getOwner() != null)
				&& ((graphManager = (TSEGraphManager)connector.getOwner().getOwner().getOwnerGraphManager()) != null)) {
			graphs = new TSVector();
			margins = new TSVector();

			TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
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
	 * Whether to select the new label.
	 */
	boolean selectNewLabel = true;

	/**
	 * The stored graph objects of nested graphs.
	 */
	List graphs;

	/**
	 * The margins object associated with the graphs.
	 */
	List margins;

	// The text of the label.
	String text;

	// The x offset from the center of the connector where the label is placed.
	double x;

	// The y offset from the center of the connector where the label is placed.
	double y;

	/**
	 * The name of the label's offset within the range of the connector's offsets.
	 */
	String offsetReference;

	/**
	 * The offset from the connector's named offset point.
	 * @see #offsetReference
	 */
	double offsetValue;

	// Whether to use the center of the connector for the offset.
	boolean useCenter;

	// The connector being labeled.
	TSEConnector connector;

	// The label being created.
	TSEConnectorLabel connectorLabel;


	/**
	 * The UI to apply to the new label.
	 */
	TSELabelUI ui;

	/**
	 * For the serializable interface.
	 */
	private static final long serialVersionUID = 1L;
}
