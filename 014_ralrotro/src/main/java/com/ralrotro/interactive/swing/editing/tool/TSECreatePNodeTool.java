package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.command.editing.TSEAddPNodeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Tool implements the creation of individual path nodes on edges. 
 * <p> A virtual path node is added on the edge at the start point, follows
 * the mouse while it is dragged, and the path node is created when the
 * left mouse button is released.
 * 
 */
public class TSECreatePNodeTool extends TSEWindowInputTool implements TSChildTool {

	/**
	 * Default constructor.
	 *
	 */
	public TSECreatePNodeTool()
	{
		super();
		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
		// The same cursor is used both while idle and while dragging.
		setDefaultCursor(TSECursorManager.getCursor("OnEdge.32x32", Cursor.CROSSHAIR_CURSOR));
		setActionCursor(TSECursorManager.getCursor("OnEdge.32x32", Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Gets the tool's starting point.
	 * @return The starting point of the tool.
	 *
	 */
	public TSConstPoint getStartPoint() {
		return startPoint;
	}

	/**
	 * Sets the tool's starting point.
	 * @param sp , Starting point of the interaction.
	 *
	 *
	 */
	public void setStartPoint(TSConstPoint sp) {
		startPoint = sp;
	}

	/**
	 * Activates the tool.
	 *
	 */
	protected void activate() {
		super.activate();
	}

	/**
	 * Initializes the tool: finds the edge and path edge at the start point
	 * and adds a virtual path node there.
	 */
	protected void init() {
		super.init();
		selectedGraph = getSwingCanvas().getGraph();

		TSEHitTesting hitTesting = getHitTesting();

		TSEditingToolPreferenceTailor filter = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
		
		boolean searchInNestedGraphs = filter.isNestedGraphInteractionEnabled();
		
		edge 		= hitTesting.getEdgeAt(startPoint, selectedGraph, searchInNestedGraphs);
		// From here on, selectedGraph is the edge's transform graph, which may be a nested graph
		// rather than the canvas graph.
		selectedGraph = (TSEGraph)edge.getTransformGraph();

		pathEdge = hitTesting.getClosestPathEdge(startPoint, edge);
		
		// When there is no path edge or the start rule fails, the tool finalizes at once, and
		// every field, including edge, is null afterwards.
		if (    (pathEdge == null) ||
				!getToolManager().getToolRules().canStartPNode(this, startPoint)) 
		{
			finalizeTool();
			return;
		}

		// Do not intercept the event for this one.
		boolean oldFireEvents = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);

		// suspend geometry change notification while the virtual path node exists
		TSDGraph graph = (TSDGraph) edge.getOwnerGraph();
		// Notification stays off while the virtual path node exists. Each branch of
		// onMouseReleased restores the saved value.
		if (graph != null) {
			geometryNotified = graph.isGeometryChangeNotified();
			graph.setGeometryChangeNotified(false);
		}
		// The virtual path node is a real path node on the edge. It is discarded again before the
		// command adds the final one.
		virtualPathNode = edge.addPathNode(pathEdge, startPoint);
		getEventManager().setFireEvents(oldFireEvents);

		// hide the edge while the path node is being dragged
		edge.setVisible(false);

		getSwingCanvas().addInvalidRegion(edge);
		getSwingCanvas().addInvalidRegion(edge.labels());

		getSwingCanvas().updateInvalidRegion(true);
	}

	/**
	 * Gets the tool's parent tool.
	 * @return The parent tool for this tool. <code>null</code> if none.
	 *
	 *
	 */

	public TSEWindowTool getParentTool() {
		return parentTool;
	}

	/**
	 * Sets the tool's parent tool.
	 * @param t The parent tool for this tool.
	 */
	public void setParentTool (TSEWindowTool t) {
		parentTool = t;
	}

	/**
	 * Finishes dragging and creates the path node.
	 * @param e The mouse event with the coordinates of the mouse pointer.
	 *
	 */
	public void onMouseReleased(MouseEvent e) {
		// The owner graph is read first because cancelAction and finalizeTool set edge to null,
		// and the notification flag still has to be restored afterwards.
		TSDGraph graph = (TSDGraph) edge.getOwnerGraph();
		if (    ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) &&
				!e.isPopupTrigger() &&
				(getToolManager().getToolRules().canFinishPNode(this, getWorldPoint(e)))
		) {
			// make the edge visible again
			edge.setVisible(true);

			// Do not intercept the event for this one.
			boolean oldFireEvents = getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			// The virtual path node is discarded before the command runs, so the edge never holds
			// both the virtual and the created path node.
			edge.discard(virtualPathNode);
			getEventManager().setFireEvents(oldFireEvents);
			virtualPathNode = null;
								
			if (graph != null) {
				graph.setGeometryChangeNotified(geometryNotified);
			}

			// This is the mouse position in the drawing area.
			TSConstPoint worldPoint = getWorldPoint(e);

			createPathNode(worldPoint);
			// Finalizing ends the tool after each successful creation.
			finalizeTool();
		} else if (
							(
								((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) 
								&& (virtualPathNode != null)
							) || !getToolManager().getToolRules().canFinishPNode(this, getWorldPoint(e))
						) {
			cancelAction();
			if (graph != null) {
				graph.setGeometryChangeNotified(geometryNotified);
			}
		} else {
			if (graph != null) {
				graph.setGeometryChangeNotified(geometryNotified);
			}
			super.onMouseReleased(e);
		}
	}

	/**
	 * Moves the new path node where the mouse was dragged.
	 * @param e The mouse event with the coordinates of the mouse pointer.
	 *
	 *
	 */
	public void onMouseDragged(MouseEvent e) {

		// This is the mouse position in the drawing area.
		TSConstPoint worldPoint = getWorldPoint(e);

		updateDirtyRegion();

		// Do not intercept the event for this one.
		boolean oldFireEvents = getEventManager().isFiringEvents();
		getEventManager().setFireEvents(false);

		// A copy is made because inverseExpandedTransformPoint changes the point in place. This
		// maps the world point into the coordinates of the path node's transform graph, which
		// assignCenter expects.
		TSPoint itrCenter = new TSPoint(worldPoint);

		TSEGraph g = (TSEGraph)virtualPathNode.getTransformGraph();

		g.inverseExpandedTransformPoint(itrCenter);

		virtualPathNode.assignCenter(itrCenter.getX(), itrCenter.getY());

		getEventManager().setFireEvents(oldFireEvents);

		// The region is added again after the move so that both the old and new edge shapes are
		// repainted.
		updateDirtyRegion();

		// Repaint unless the visible area was scrolled.
		if ( !updateVisibleArea(worldPoint, true) )
		{
			getSwingCanvas().fastRepaint();
		}
	}

	/**
	 * Updates the dirty region to be redrawn.
	 * 
	 */
	protected void updateDirtyRegion() {

		if ( edge != null ) {

			// The region covers the edge together with its labels, since labels move with the
			// path.
			addDirtyRegion(TSViewportHelper.getLabelContainerInvalidationRegion(getSwingCanvas(), edge, true));
		}
	}

	/**
	 * Draws the edge with the virtual path node.
	 * @param g Points to the context of the graphics window.
	 *
	 */
	public void paint(TSEGraphics g) {
		if ( selectedGraph == null ) {
			return;
		}
		TSBaseRenderingManager renderer	= getSwingCanvas().newRenderingManager(g);
		TSRenderingPreferenceTailor filter 		= new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
		renderer.draw(getEdge(), filter);
	}

	/**
	 * Cancels an action.
	 *
	 */
	public void cancelAction() {

		edge.setVisible(true);

		getSwingCanvas().addInvalidRegion(edge);

		// The end nodes are repainted too, because the edge's clipping at those nodes is
		// recomputed below.
		if ( edge.getSourceNode() != null ) {
			getSwingCanvas().addInvalidRegion(
				((TSENode)edge.getSourceNode()).getBounds(4));
		}

		if ( edge.getTargetNode() != null ) {
			getSwingCanvas().addInvalidRegion(
				((TSENode)edge.getTargetNode()).getBounds(4));
		}

		boolean oldFireEvents = getEventManager().isFiringEvents();

		getEventManager().setFireEvents(false);
		edge.discard(virtualPathNode);
		// Clipping points are recomputed after the virtual path node is removed, so the edge ends
		// match the restored path.
		edge.recomputeClippingPoints();
		getEventManager().setFireEvents(oldFireEvents);
		virtualPathNode = null;
		getSwingCanvas().updateInvalidRegion(true);
		// Cancel always finalizes, so edge and the other fields are null after it returns.
		finalizeTool();
	}

	/**
	 * Creates the path node.
	 * @param pt The point where the path node is created.
	 *
	 */
	public void createPathNode(TSConstPoint pt) {
		int context 					= getEventManager().getContext();
		getEventManager().setContext(getEventContext());
		TSEAddPNodeCommand com = newAddPNodeCommand(getGraph(), pt.getX(), pt.getY(), pathEdge);
		((TSEEdge)pathEdge.getOwner()).setSelected(true);
		getSwingCanvas().getCommandManager().transmit(com);
		getEventManager().setContext(context);
	}

	/**
	 * Gets the virtual path node.
	 * @return The virtual node being created.
	 *
	 */
	public TSPNode getVirtualPathNode() {
		return virtualPathNode;
	}

	/**
	 * Gets the edge of the path node being created.
	 * @return The edge of the path node.
	 *
	 */
	public TSEEdge getEdge() {
		return edge;
	}

	/**
	 * Gets the pathedge of the path node being created.
	 * @return The pathedge of the path node.
	 *
	 */
	public TSPEdge getPathEdge() {
		return pathEdge;
	}

	/**
	 * Returns the tool event context.
	 * @return the tool event context
	 */
	public int getEventContext() {
		return 6;
	}
	/**
	 * Finalizes the tool.
	 */
	public void finalizeTool() {
		super.finalizeTool();
		// geometryNotified is not reset; init stores it again before it is used.
		virtualPathNode = null;
		edge = null;
		pathEdge = null;
		selectedGraph 	= null;
		parentTool 		= null;
		startPoint 		= null;
	}

	/**
	 * Returns the selected graph.
	 * @return The selected graph.
	 *
	 */
	protected TSEGraph getSelectedGraph() {
		return selectedGraph;
	}

	/**
	 * Gets the path node being created.
	 * @return The path node being created before it is created.
	 *
	 */
	protected TSPNode getVirtualBend() {
		return virtualPathNode;
	}

	/**
	 * Gets the path edge currently selected.
	 * @return The path edge currently selected.
	 *
	 */
	protected TSPEdge getPathSegment() {
		return pathEdge;
	}

	/**
	 * Creates the TSEAddPNodeCommand.
	 * @param g 	The current graph.
	 * @param px 	The x coordinate of the path node being created.
	 * @param py 	The y coordinate of the path node being created.
	 * @param ps 	The edge being processed.
	 * @return {@link com.ralrotro.interactive.command.editing.TSEAddPNodeCommand}
	 * 	
	 */
	protected TSEAddPNodeCommand newAddPNodeCommand(
		TSEGraph g, double px, double py, TSPEdge ps) {
		return new TSEAddPNodeCommand(g, px, py, ps);
	}

	/**
	 * Current graph.
	 */
	TSEGraph 	selectedGraph;

	/**
	 * The starting point of the tool.
	 *
	 */
	TSConstPoint startPoint;

	/**
	 * The node being created when the mouse button is pressed down.
	 */
	TSPNode 	virtualPathNode;

	/** The parent tool for this tool. <code>null</code> if none. 
	 *
	 */
	TSEWindowTool parentTool = null;

	/**
	 * The edge on which the path node is created.
	 */
	TSEEdge 	edge;

	/**
	 * The TSPEdge for which adding a path node. 
	 */
	TSPEdge   	pathEdge;

	/** The geometry change notification state of the owner graph before the tool started.
	 *
	 */
	private boolean geometryNotified;

}
