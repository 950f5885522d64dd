package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;
import com.ralrotro.interactive.command.editing.TSEInsertNodeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Tool implements the creation of nodes within a graph editor.
 */
public class TSECreateNodeTool extends TSEWindowInputTool {
	/**
	 * Default constructor.
	 */
	public TSECreateNodeTool() {
		// The constructor starts with the license check, before any cursor or field is set up.
		super();

		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);

		typeSet = false;
		setDefaultCursor(
			TSECursorManager.getCursor("CreateNode.32x32", Cursor.HAND_CURSOR));
		setActionCursor(
			TSECursorManager.getCursor(
				"CreatingNode.32x32",
				Cursor.HAND_CURSOR));

		// This is an overridable call made from the constructor, so a subclass override runs
		// before that subclass's own fields are initialized and must not rely on them.
		setDiscardVirtualNode(isDiscardVirtualNodeByDefault());
	}

	/**
	 * Creates the tool for nodes of the given type.
	 * 
	 * @param t The value of the node type.
	 */
	public TSECreateNodeTool(int t) {
		this();
		// setType on the next line overrides this flag, so a type of 0 leaves typeSet false and
		// the tool behaves like the default constructor.
		typeSet = true;
		setType(t);
	}

	/**
	 * Upon button 1 being pressed, creates the virtual node.
	 * @param e The mouse event with the coordinates of the mouse pointer.
	 *
	 *
	 */
	public void onMousePressed(MouseEvent e) {
		boolean canFinishNode;
		
		// A press during creation is checked with the finish rule, otherwise with the start rule.
		if ( creating ) {
			canFinishNode = getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e));
		} else {
			canFinishNode = getToolManager().getToolRules().canStartNode(this, getWorldPoint(e));
		}
		
		// The virtualNode == null test keeps a second press from making another virtual node while
		// one is already in progress.
		if ( canFinishNode && virtualNode == null ) {
			// Only a button 1 press that is not a popup trigger starts creation; any other press
			// goes to the base tool.
			if ( (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 &&
					!e.isPopupTrigger() ) {
				setCursor(getActionCursor());

				// This is the mouse position in the drawing area.
				TSConstPoint worldPoint = getWorldPoint(e);
				TSEHitTesting hitTesting = getHitTesting();

				// Without nested graph interaction the node always goes into the top graph of the
				// canvas.
				selectedGraph = getGraph();
				
				TSEditingToolPreferenceTailor filter = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
				
				if ( filter.isNestedGraphInteractionEnabled() ) {
					selectedGraph = hitTesting.getGraphAt(
						worldPoint, getGraph());
				}
				
				// Margins are captured at press time, before the node is added, and are later
				// passed to the command together with their graphs.
				collectNestedGraphMargins();

				// Do not intercept the event for this one.
				boolean oldFireEvents = getEventManager().isFiringEvents();

				// Event firing is off so that adding and then removing the virtual node is not
				// reported as a graph change.
				getEventManager().setFireEvents(false);

				// Create virtual node.
				virtualNode = createVirtualNode(worldPoint);
				// createVirtualNode adds the node to the graph, and it is removed again right
				// away. It stays outside the model and is only drawn by paint until the command
				// runs.
				selectedGraph.remove(virtualNode);
				virtualNode.setCenter(
					worldPoint.getX(), worldPoint.getY());
				virtualNode.ltUpdateBoundsOfLabels();
				getSwingCanvas().getGraphManager().getEventManager().setFireEvents(oldFireEvents);

				creating = true;

				getSwingCanvas().addInvalidRegion(virtualNode);

				getSwingCanvas().updateInvalidRegion();
			} else {
				super.onMousePressed(e);
			}
		}
	}

	/**
	 * Finishes the creation sequence and creates the node.
	 * @param e The mouse event with the coordinates of the mouse pointer.
	 *
	 */
	public void onMouseReleased(MouseEvent e) {
		// A release where finishing is not allowed cancels the creation instead of creating a
		// node.
		if ( getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e)) ) {
			if ( (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 &&
					!e.isPopupTrigger() ) {
				if ( creating ) {
					creating = false;
					setCursor(getDefaultCursor());

					TSConstPoint worldPoint = getWorldPoint(e);

					// Coalescing and the tool's event context apply only while the command is
					// transmitted, and both are restored afterwards.
					boolean oldCoalesce = getEventManager().isCoalesce();

					getEventManager().setCoalesce(true);

					int context 					= getEventManager().getContext();
					
					getEventManager().setContext(getEventContext());
					
					// Shift, Ctrl, or Meta on macOS keep the current selection; any other release
					// clears it before the node is added.
					if (	!e.isShiftDown() && 
								!e.isControlDown() 	&&
									(	!e.isMetaDown() ||
										!System.getProperty("os.name").startsWith("Mac")
									)
						 ) {
						getSwingCanvas().deselectAll(false);
					}
						
					createNode(worldPoint);

					getEventManager().setCoalesce(oldCoalesce);	
					
					getEventManager().setContext(context);
					
					// This is cleared only after createNode, because the insert path passes
					// virtualNode to the command.
					virtualNode = null;

					if ( autoScrollTimer != null ) {
						autoScrollTimer.stop();
					}
				}
			} else if ( (e.getModifiers() & (MouseEvent.BUTTON3_MASK)) != 0 &&
					creating ) {
				cancelAction();
			} else {
				super.onMouseReleased(e);
			}
		} else {
			cancelAction();
		}
			
	}

	/**
	 * Moves the virtual node to where the mouse was dragged.
	 * @param e The mouse event with the coordinates of the mouse pointer.
	 *
	 *
	 */
	public void onMouseDragged(MouseEvent e) {
		if ( creating && getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e)) ) {
			setCursor(getActionCursor());

			// This is the mouse position in the drawing area.
			TSConstPoint worldPoint = getWorldPoint(e);

			// The region is added both before and after the move so that the old and new positions
			// are repainted.
			addDirtyRegion(virtualNode.getBounds(7));
			addDirtyRegion(virtualNode);

			// Do not intercept the event for this one.
			boolean oldFireEvents = getEventManager().isFiringEvents();

			getEventManager().setFireEvents(false);

			virtualNode.setCenter(worldPoint);
			virtualNode.ltUpdateBoundsOfLabels();

			getEventManager().setFireEvents(oldFireEvents);

			addDirtyRegion(virtualNode.getBounds(7));
			addDirtyRegion(virtualNode);

			mouseEvent = e;

			// Instead of repainting here, we just set up an action
			// for the TSEAutoScrollingTimerListener.
			if ( !updateVisibleArea(worldPoint, true) ) {
				if ( autoScrollTimer != null && autoScrollTimer.isRunning() ) {
					autoScrollTimer.stop();
				}
				paintDirtyRegion(true);
			} else {
				if ( autoScrollTimer == null ) {
					autoScrollTimer = new Timer(50, new TSEAutoScrollingTimerListener(this));
					autoScrollTimer.setCoalesce(true);
				}

				if ( !autoScrollTimer.isRunning() ) {
					autoScrollTimer.start();
				}

				// The timer listener reads the stored event; see the comment at line 209.
				synchronized (e) {
					setMouseEvent(e);
				}
			}
		} else if ( !getToolManager().getToolRules().canFinishNode(this, getWorldPoint(e)) ) {
			setCursor(TSECursorManager.getCursor("Invalid.32x32", Cursor.CROSSHAIR_CURSOR));
		}
	}

	/**
	 * Updates the cursor depending on whether a node can be started here.
	 * @param e The mouse event with the coordinates of the mouse pointer.
	 *
	 *
	 */
	public void onMouseMoved(MouseEvent e) {
		if ( !getToolManager().getToolRules().canStartNode(this, getWorldPoint(e)) ) {
			setCursor(TSECursorManager.getCursor("Invalid.32x32", Cursor.CROSSHAIR_CURSOR));
		} else if ( creating ) {
			setCursor(getActionCursor());
		} else {
			setCursor(getDefaultCursor());
		}
	}

	/**
	 * Displays the outline of the virtual node being created.
	 * @param g Object encapsulating graphics context and other drawing resources
	 *
	 */
	public void paint(TSEGraphics g) {
		// No graph is chosen before the first press or after finalizeTool, so nothing is painted
		// then.
		if ( selectedGraph == null ) {
			return;
		}
		if ( creating ) {
			TSBaseRenderingManager renderer	= getSwingCanvas().newRenderingManager(g);
			TSRenderingPreferenceTailor filter 		= new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
			renderer.draw(getVirtualNode(), filter);
		}
	}

	/**
	 * Cancels an action.
	 *
	 */
	public void cancelAction() {
		// The virtual node was removed from the graph at press time, so cancelling only needs to
		// repaint its area; the model has nothing to undo.
		if ( creating ) {
			creating = false;
			getSwingCanvas().addInvalidRegion(virtualNode);
			getSwingCanvas().updateInvalidRegion(true);
			if ( autoScrollTimer != null ) {
				autoScrollTimer.stop();
			}	
			virtualNode = null;
		}
	}

	/**
	 * Resets the tool state and then calls the base method.
	 *
	 */
	public void resetTool() {
		// This clears the tool state unconditionally, without invalidating the area the virtual
		// node covered.
		creating = false;
		virtualNode = null;
		setCursor(getDefaultCursor());
		if ( autoScrollTimer != null && autoScrollTimer.isRunning() ) {
			autoScrollTimer.stop();
		}
		super.resetTool();
	}

	/**
	 * Creates virtual node.
	 * @param wp the point on the canvas to create node.
	 * @return the newly-created virtual node
	 */
	protected TSENode createVirtualNode(TSConstPoint wp) {
		boolean oldEnabled = selectedGraph.isBoundsUpdatingEnabled();
		TSENode newNode;
		// Bounds updating is off while the node is added, and a single updateBounds runs after the
		// flag is restored.
		getGraphManager().setBoundsUpdatingEnabled(false);
		if ( typeSet ) {
			newNode = (TSENode)selectedGraph.addNode(nodeType);
		} else {
			newNode = (TSENode)selectedGraph.addNode();
		}
		getGraphManager().setBoundsUpdatingEnabled(oldEnabled);
		// need to do this as bounds are previously disabled.
		getGraphManager().updateBounds();
		return newNode;
	}

	/**
	 * Creates the node.
	 * @param wp the point where node is created
	 *
	 */
	public void createNode(TSConstPoint wp) {
		// When the virtual node is not discarded, that node itself is inserted. Otherwise a new
		// node, typed or untyped, is added at the release point.
		if (!isDiscardVirtualNode()) {
			TSEInsertNodeCommand com = newInsertNodeCommand(selectedGraph, virtualNode);
			getSwingCanvas().getCommandManager().transmit(com);
			com.setMarginLists(nestedGraphs, margins);
		} else if ( typeSet ) {
			TSEAddNodeCommand com = newAddNodeCommand(nodeType, selectedGraph, wp.getX(), wp.getY());
			getSwingCanvas().getCommandManager().transmit(com);
			com.setMarginLists(nestedGraphs, margins);
		} else {
			TSEAddNodeCommand com = newAddNodeCommand(selectedGraph, wp.getX(), wp.getY());
			getSwingCanvas().getCommandManager().transmit(com);
			com.setMarginLists(nestedGraphs, margins);
		}
	}

	/**
	 * Sets the type of node to be created. A type of 0 means no type is set.
	 * @param t The value of the node type.
	 *
	 *
	 */
	public void setType(int t) {
		// 0 means untyped. nodeType keeps its earlier value in that case, so getType can return a
		// nonzero type while typeSet is false.
		if (t == 0) {
			typeSet = false;
		} else {
			typeSet = true;
			nodeType = t;
		}
	}

	/**
	 * Specifies if the node being interactively created should be discarded.
	 * @param value 	true if the created virtual node should be discarded
	 * 
	 */
	public void setDiscardVirtualNode(boolean value){
		this.discardVirtualNode = value;
	}


	/**
	 * Gets the type of node to be created.
	 * @return The node type.
	 *
	 */
	public int getType() {
		return nodeType;
	}

	/**
	 * Gets the virtual node being created.
	 * @return The virtual node being created.
	 *
	 */
	protected TSENode getVirtualNode() {
		return virtualNode;
	}

	/** 
	 * Returns the last mouse event received by this tool.
	 */
	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	/**
	 * Sets the mouse event.
	 * @param e Mouse event.
	 *
	 */
	public void setMouseEvent(MouseEvent e) {
		this.mouseEvent = e;
	}

	/**
	 * Returns true if the node being interactively created should be discarded.
	 * <p> If true, the virtual node is discarded and a new node is added at
	 * the release point. If false, the virtual node itself is inserted into
	 * the selected graph.
	 * 
	 * @return boolean		true if the created virtual node should be discarded
	 * 
	 * @see #setDiscardVirtualNode(boolean)
	 */
	public boolean isDiscardVirtualNode(){
		return discardVirtualNode;
	}
	
	
	/**
	 * Return the default flag indicating if the virtual node should be discarded.
	 * <p> By default, false is returned.
	 * <p> When {@link #isDiscardVirtualNode} returns true,
	 * {@link com.ralrotro.interactive.command.editing.TSEAddNodeCommand}
	 * is issued. Otherwise, 
	 * {@link com.ralrotro.interactive.command.editing.TSEInsertNodeCommand} is issued. 
	 * 
	 * @return boolean 	the default flag indicating whether or not to discard the virtual node
	 * 
	 * @see #isDiscardVirtualNode
	 */
	public boolean isDiscardVirtualNodeByDefault() {
		return false;
	}
	
	
	/**
	 * Returns the graph currently selected.
	 *
	 * @return TSEGraph the graph currently selected
	 */
	public TSEGraph getSelectedGraph(){
		return selectedGraph;
	}

	/**
	 * Builds list of all nested Subgraphs, also builds list of corresponding margins.
	 *
	 */
	private void collectNestedGraphMargins() {
		TSEGraphManager gm = getSwingCanvas().getGraphManager();
		if ( gm != null ) {
			nestedGraphs = new TSVector();
			margins = new TSVector();
			// margins is parallel to nestedGraphs: entry i holds {left, right, bottom, top} for
			// graph i.
			TSENestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
			if ( nestedGraphs != null ) {
				for ( Iterator i = nestedGraphs.iterator(); i.hasNext(); ) {
					double[] margin = new double[4];
					TSGraphTailor gt = ((TSEGraph)i.next()).getTailor();
					margin[0] = gt.getLeftMargin();
					margin[1] = gt.getRightMargin();
					margin[2] = gt.getBottomMargin();
					margin[3] = gt.getTopMargin();
					margins.add(margin);
				}
			}
		}
	}

	/**
	 * Returns the tool event context.
	 * @return the tool event context
	 */
	public int getEventContext() {
		return 1;
	}

	/**
	 * Finalizes the tool.
	 *
	 */
	public void finalizeTool() {
		// creating, typeSet and nodeType are not reset here.
		super.finalizeTool();
		mouseEvent 		= null;
		nestedGraphs 	= null;
		margins 		= null;
		selectedGraph 	= null;
		autoScrollTimer = null;
		virtualNode 	= null;
	}

	/**
	 * Create the TSEInsertNodeCommand.
	 * @param graph the graph to be inserted into
	 * @param virtualNode the node to be inserted
	 * @return the created {@link com.ralrotro.interactive.command.editing.TSEInsertNodeCommand}
	 */
	protected TSEInsertNodeCommand newInsertNodeCommand(TSEGraph graph, TSENode virtualNode) {
		return new TSEInsertNodeCommand(graph, virtualNode);
	}

	/**
	 * Create the TSEAddNodeCommand
	 * @param type the node type
	 * @param graph the graph to be added
	 * @param cx x position for new node's center
	 * @param cy y position for new node's center
	 * @return the created {@link com.ralrotro.interactive.command.editing.TSEAddNodeCommand}
	 */
	protected TSEAddNodeCommand newAddNodeCommand(
		int type,
		TSEGraph graph,
		double cx,
		double cy) {
		return new TSEAddNodeCommand(type, graph, cx, cy);
	}

	/**
	 * Create the TSEAddNodeCommand
	 * @param graph the graph to be added
	 * @param cx x position for new node's center
	 * @param cy y position for new node's center
	 * @return the created {@link com.ralrotro.interactive.command.editing.TSEAddNodeCommand}
	 */
	protected TSEAddNodeCommand newAddNodeCommand(
		TSEGraph graph,
		double cx,
		double cy) {
		return new TSEAddNodeCommand(graph, cx, cy);
	}

	protected int getNodeType() {
		return nodeType;
	}
	/**
	 * The type of node to be created.
	 */
	int nodeType = 0;

	/**
	 * The graph the node is created in.
	 */
	TSEGraph selectedGraph;

	/**
	 * The virtual node created when the mouse button is pressed down.
	 */
	TSENode virtualNode;

	/**
	 * True when the creation has been started (button pressed).
	 */
	boolean creating;

	/**
	 * The auto scrolling timer for this tool.
	 */
	Timer autoScrollTimer;

	/**
	 * The last Mouse event received by this tool.
	 */
	MouseEvent mouseEvent;
	
	/**
	 * Flag indicating whether or not to discard the virtual node.
	 */
	boolean discardVirtualNode;

	/**
	 * List of nested graphs
	 */
	List nestedGraphs;

	/**
	 * List of corresponding margins
	 */
	List margins;

	/**
	 * flag specifying if the type of the node was set before.
	 */
	boolean typeSet;
}
