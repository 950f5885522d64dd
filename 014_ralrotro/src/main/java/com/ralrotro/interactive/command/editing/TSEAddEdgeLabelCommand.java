package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * Command to add an edge label.
 */
public class TSEAddEdgeLabelCommand
		extends TSCommand {
	
	
	/******************************************************************
	 * 
	 * Instance attributes
	 * 
	 */
	
	/** The location of the label. */
	protected double x, y;
	
	/** The text for the label. */
	protected String text;
	
	/** The edge to add the label to. */
	protected TSEEdge edge;
	
	/** The label created. */
	protected TSEEdgeLabel label;
	
	/**
	 * Whether the new label becomes the only selection after doAction and redoAction. It defaults
	 * to true.
	 */
	protected boolean selectNewLabel = true;
	
	/** The nested graphs. */
	protected List		graphs;
	
	/** The nested margins. */
	protected List		margins;
	
	/** Reference to the ui for this label. */
	protected TSELabelUI	labelUI;
	
	
	/******************************************************************
	 * 
	 * Instance constructors
	 * 
	 */
	
	/**
	 * Constructor same with a TSELabelUI.
	  * @param labelUI the new label's UI  
	 */
	public TSEAddEdgeLabelCommand(TSEEdge sourceEdge,
			double x, 
			double y, 
			String text,
			TSELabelUI labelUI) {
		// The labelUI is set after delegating, so the license check runs first.
		this(sourceEdge, x, y, text);
		this.labelUI = labelUI;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param edge	the edge to add the label to.
	 * @param x		the center X of the label.
	 * @param y		the center Y of the label.
	 * @param text	the text for the label.
	 */
	public TSEAddEdgeLabelCommand(TSEEdge edge,
			double x, 
			double y, 
			String text) {
		
		// The license check runs before any field is set.
		TSILicenseManager.checkLicenseException(
			TSInternalFeatures.EDIT_ADD);

		this.edge	= edge;
		this.x		= x;
		this.y		= y;
		this.text	= text;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param edge	the edge to add the label to.
	 * @param x		the center X of the label.
	 * @param y		the center Y of the label.
	 */
	public TSEAddEdgeLabelCommand(TSEEdge edge,
			double x, 
			double y) {
		this(edge, x, y, null);
	}
	
	
	/******************************************************************
	 * 
	 * Instance methods
	 * 
	 */
	
	/**
	 * Executes this command.
	 * @throws Throwable
	 */
	protected void doAction()
		throws Throwable {
		
		// The label is built with events off. The margins are recorded before the label exists, so
		// undo can restore them.
		TSGraph		g		= edge.getOwnerGraph();
		boolean	fireEvents	= g.isFiringEvents();
		
		g.setFireEvents(false);
		storeNestedMargins();
		
		label = (TSEEdgeLabel)edge.addLabel();
		// The offset the label has before centering is put back afterwards, so only the center
		// comes from x and y.
		TSConstSize localOffset = label.getLocalOffset();
		// A null text keeps whatever name addLabel gave the label.
		if (text != null) {
			label.setName(text);
		}
		label.setCenter(x, y);
		label.setLocalOffset( localOffset );
		// The label is detached so listeners of the event below see it before it joins the edge.
		edge.remove(label);
		g.setFireEvents(fireEvents);
		
		TSDrawingChangeEvent	event	= new TSDrawingChangeEvent(2L, 
				new TSDrawingChangeEventData(label, null, edge));
		
		// If fireEvent returns false, the label stays detached and the command is kept out of the
		// undo history.
		if (g.fireEvent(event,true)) {
			edge.insert(label);
		}
		else {
			this.setAddToUndoHistory( false );
		}
		
		if (labelUI != null) {
			label.setUI((TSELabelUI)labelUI.clone());
		}
		
		// Clearing every selection first leaves the new label as the only selected object.
		if (selectNewLabel) {
			((TSEGraphManager)edge.getOwnerGraphManager()).selectAll(false);
			label.setSelected(true);
		}
	}
	
	/**
	 * Undoes the actions performed in <code>doAction</code>
	 * @throws Throwable
	 */
	protected void undoAction()
		throws Throwable {
		// The label object is kept so redoAction can insert the same instance again.
		edge.remove(label);
		restoreNestedMargins();
	}
	
	/**
	 * Redo the last undone action.
	 * @throws Throwable
	 */
	public void redoAction() throws Throwable{
		edge.insert(label);
		
		if (selectNewLabel) {
			((TSEGraphManager)edge.getOwnerGraphManager()).selectAll(false);
			getEdgeLabel().setSelected(true);
		}
	}
	
	/**
	 * Implementation of <code>TSCommand getAffectedObjects()</code> method.
	 * @return list of affected objects.
	 */
	public List getAffectedObjects(){
		// This list is empty until doAction has created the label.
		List list = new TSVector(1);
		if (label != null){
			list.add(label);
		}
		return list;
	}
	
	/**
	 * This call is made during an undo after an action is undone.
	 * Since the action is never going to be performed again, this is
	 * a place to clean up any references.
	 */
	protected void undoCleanup() {
		// The label is disposed only if no edge owns it any more.
		if (!label.isOwned()) {
			label.dispose();
		}
	}
	
	
	/******************************************************************
	 * 
	 * Instance property accessors and modifiers
	 * 
	 */
	
	/**
	 * @return the X location of the label.
	 */
	public double getX() {
		return x;
	}
	
	/**
	 * @return the Y location of the label.
	 */
	public double getY() {
		return y;
	}
	
	/**
	 * @return the text of the label.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * @return the edge to add the label to.
	 */
	public TSEEdge getEdge() {
		return edge;
	}
	
	/**
	 * @return <code>true</code> if the new label will be selected.
	 */
	public boolean isSelectNewLabel() {
		return selectNewLabel;
	}
	
	/**
	 * Specifies whether the new edge label should be selected
	 * upon command execution.
	 * 
	 * @param selectNewLabel <code>true</code> if the new
	 * edge label should be selected; <code>false</code> 
	 * otherwise
	 */
	public void selectNewLabel(boolean selectNewLabel ) {
		this.selectNewLabel = selectNewLabel;
	}
	
	/**
	 * Get the label created during this command or
	 * null if the command was not executed.
	 * @return the new label.
	 */
	public TSEEdgeLabel getEdgeLabel() {
		return label;
	}
	
	/**
	 * Save the margins of the nested graphs of the main display graph
	 * before the label is added.
	 */
	private void storeNestedMargins() {
		TSEGraphManager	gm;
		
		// Margins are recorded only when the edge has an owner with a graph manager. Otherwise the
		// lists stay null.
		if (edge.getOwner() != null) {
			gm	= (TSEGraphManager)edge.getOwner().getOwnerGraphManager();
			if (gm != null) {
				graphs	= new TSVector();
				margins	= new TSVector();
				TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), 
						graphs, 
						false);
				TSCommandHelper.storeOldMargins(graphs, margins);
			}
		}
	}  
	
	/**
	 * Restore the margins of the graphs that had their margins set when this 
	 * label was added.
	 * This only resets the margins of a graph - doesn't reset the size of the parent.
	 */
	private void restoreNestedMargins() {
		TSCommandHelper.restoreMargins(this, graphs, margins);
	}  
	
	/**
	 * @return the UI of the new label.
	 */
	public TSELabelUI getUI() {
		return labelUI;
	}
	
}
