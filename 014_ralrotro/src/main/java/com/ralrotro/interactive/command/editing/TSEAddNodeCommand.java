package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * Command to add a node
 */
public class TSEAddNodeCommand
		extends TSCommand {
	
	
	/******************************************************************
	 * 
	 * Instance attributes
	 * 
	 */
	
	/** The type of node to be created. */
	int type = -1;
	
	/** The node center coordinates. */
	double centerX, centerY;
	
	/** The graph to add the node to. */
	TSEGraph graph;
	
	/** Reference to the new node. */
	TSENode node;
	
	/**
	 * Whether the new node is selected after doAction and redoAction. It defaults to true.
	 */
	boolean selectNewNode = true;
	
	/**
	 * This is set by which constructor was used, not by the type value. An explicit type of -1
	 * still goes to addNode(type).
	 */
	private boolean typeSpecified;
	
	/** The nested graphs. */
	List		nestedGraphs;
	
	/** The nested margins. */
	List		nestedMargins;
	
	/** The UI for this node. */
	TSENodeUI ui;
	
	/** The center of the parent before this operation. */
	TSConstPoint oldCenter;
	
	
	/******************************************************************
	 * 
	 * Instance constructors
	 * 
	 */
	
	/**
	 * Constructor same with a TSENodeUI
	 * @param nodeUI for the new node.
	 */
	public TSEAddNodeCommand(TSEGraph graph, double centerX, double centerY, TSENodeUI nodeUI) {
		this(graph, centerX, centerY);
		this.ui = nodeUI;
	}
	
	/**
	 * Constructor for typed node with TSENodeUI
	 * @param type
	 * @param graph
	 * @param centerX
	 * @param centerY
	 * @param nodeUI
	 */
	public TSEAddNodeCommand(int type, TSEGraph graph, double centerX, double centerY, TSENodeUI nodeUI) {
		this(type, graph, centerX, centerY);
		this.ui = nodeUI;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param graph the graph to add the node to.
	 * @param centerX the X coordinate of the center of the node.
	 * @param centerY the Y coordinate of the center of the node.
	 */
	public TSEAddNodeCommand(TSEGraph graph, double centerX, double centerY) {
		
		TSILicenseManager.checkLicenseException(
			TSInternalFeatures.EDIT_ADD);
		
		this.typeSpecified = false;
		this.graph   = graph;
		this.centerX = centerX;
		this.centerY = centerY;
	}
	
	/**
	 * Constructor for typed node.
	 * 
	 * @param type the type of node to add. See TSENode.
	 * @param graph the graph to add the node to.
	 * @param centerX the X coordinate of the center of the node.
	 * @param centerY the Y coordinate of the center of the node.
	 */
	public TSEAddNodeCommand(int type, TSEGraph graph, double centerX, double centerY) {
		
		TSILicenseManager.checkLicenseException(
			TSInternalFeatures.EDIT_ADD);
		
		this.typeSpecified = true;
		this.type    = type;
		this.graph   = graph;
		this.centerX = centerX;
		this.centerY = centerY;
	}
	
	
	/******************************************************************
	 * 
	 * Instance methods
	 * 
	 */
	
	/**
	 * Records the center of the graph's parent node in the
	 * <code>oldCenter</code> attribute if the graph has empty bounds
	 * and its parent node is expanded.
	 */
	protected void storeOldCenter() {
		// Only an expanded parent node of a graph with empty bounds is recorded. undoAction sets
		// that parent's center back to this value.
		TSEGraph	g = getGraph();
		if (g.getBounds().isEmpty() && g.getParent() != null && 
				g.getParent() instanceof TSENode) {
			TSENode n = (TSENode)g.getParent();
			if (n.isExpanded())
				oldCenter = n.getCenter();
		}
	}
	
	/**
	 * Executes this command.
	 * @throws Throwable
	 */
	protected void doAction()
		throws Throwable {
		
		// This must run before the node is added, while the graph is still empty.
		storeOldCenter();
		boolean fireEvents = graph.isFiringEvents();
		graph.setFireEvents(false);
		
		try {
			if (typeSpecified) {
				node = (TSENode)graph.addNode(type);
			}
			else {
				node = (TSENode)graph.addNode();
			}
			// The center is set before the node is detached, so listeners see the requested
			// position.
			node.setCenter(centerX, centerY);
			// The node is detached so listeners of the event below see it before it joins the
			// graph.
			node.getOwnerGraph().remove(node);
		}
		catch (Throwable t) {
			throw t;
		}
		finally {
			// The previous firing state is restored even when creation throws.
			graph.setFireEvents(fireEvents);
		}
		
		TSGraphChangeEvent	event	= new TSGraphChangeEvent(2L, 
				new TSGraphChangeEventData(node, null, graph));
		
		// If fireEvent returns false, the node stays detached and the command is kept out of the
		// undo history.
		if (graph.fireEvent(event,true)) {
			node.getOwnerGraph().insert(node);
		}
		else {
			this.setAddToUndoHistory( false );
		}
		
		if (ui != null) {
			// The node gets a clone of the ui, not the ui object held by this command.
			node.setUI((TSENodeUI)ui.clone());
		}
		node.setSelected(selectNewNode);

		invalidateRegion();
	}
	
	/**
	 * Undoes the actions performed in <code>doAction</code>
	 * @throws Throwable
	 */
	protected void undoAction()
		throws Throwable {
		
		// Invalidation happens before removal, while the node is still in the graph.
		invalidateRegion();
		
		graph.remove(node);
		// The margin lists come only from setMarginLists. This command never records them itself.
		restoreNestedMargins();
		// The parent is checked again because the graph's parent may have changed since doAction.
		if (oldCenter != null && getGraph().getParent() instanceof TSENode) {
			((TSENode)getGraph().getParent()).setCenter(oldCenter);
		}
	}
	
	/**
	 * Redo the last undone action.
	 * @throws Throwable
	 */
	protected void redoAction() throws Throwable {
		
		// The node object kept by undoAction is inserted again rather than a new one being
		// created.
		graph.insert(node);
		
		invalidateRegion();
		
		getNode().setSelected(selectNewNode);
		
		invalidateRegion();
	}
	
	protected void invalidateRegion() {
		TSEGraph g = getGraph();
		if ((g != null)
				&& g.getOwnerGraphManager() instanceof TSEGraphManager) {
			TSEGraphManager gm = (TSEGraphManager)g.getOwnerGraphManager();
			if (gm.getCurrentCanvas() instanceof TSBaseCanvasInterface){
				TSBaseCanvasInterface canvas =(TSBaseCanvasInterface)(gm.getCurrentCanvas());
				List list = new TSVector();
				list.addAll(getAffectedObjects());
				list.add(node);
				canvas.addInvalidRegion(list);
			}
		}
	}
	
	
	/******************************************************************
	 * 
	 * Instance property accessors and modifiers
	 * 
	 */
	
	/**
	 * @return the type of the node to be created.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @return the X location of the center of the node.
	 */
	public double getX() {
		return centerX;
	}
	
	/**
	 * @return the Y location of the center of the node.
	 */
	public double getY() {
		return centerY;
	}
	
	/**
	 * @return the graph to add the node to.
	 */
	public TSEGraph getGraph() {
		return graph;
	}
	
	/**
	 * Return the node created during this command or
	 * null if the command was not executed.
	 * 
	 * @return the new node.
	 */
	public TSENode getNode() {
		return node;
	}
	
	/**
	 * @return <code>true</code> if the new node will be selected.
	 */
	public boolean isSelectNewNode() {
		return selectNewNode;
	}
	
	/**
	 * Specifies whether the new node should be selected
	 * upon command execution.
	 * 
	 * @param selectNewNode <code>true</code> if the new
	 * node should be selected; <code>false</code> 
	 * otherwise
	 */
	public void selectNewNode( boolean selectNewNode ) {
		this.selectNewNode = selectNewNode;
	}
	
	/**
	 * Restore the margins of the graphs that had their margins set when this 
	 * node was added.
	 * This only resets the margins of a graph - doesn't reset the size of the parent.
	 */
	private void restoreNestedMargins() {
		TSCommandHelper.restoreMargins(this, nestedGraphs, nestedMargins);
	}  
	
	/**
	 * Allows outside use of recording nested margins.
	 * 
	 * param newGraphs the list of graphs to set
	 * param newMargins the list of margins corresponding to the graph list.
	 */
	public void setMarginLists(List newGraphs, List newMargins) {
		// New lists are built from the arguments, so restoreNestedMargins uses these lists, not
		// the caller's.
		nestedGraphs = new TSVector(newGraphs);
		nestedMargins = new TSVector(newMargins);
	}
	
	/**
	 * @return the UI set to this new node
	 */
	public TSENodeUI getUI() {
		return ui;
	}
	
}
