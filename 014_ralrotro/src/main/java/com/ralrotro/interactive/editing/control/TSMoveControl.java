/*
 * Drives an interactive drag of selected graph objects through a small state machine. init takes
 * the selection and works out everything that must move with it, and onStartAt snapshots each
 * dragged object's local center into its utility object. onDragTo then repositions everything from
 * those snapshots, and onDropAt replays the last position as committed changes that fire events.
 * onCancel instead restores the snapshots and marks the drag ABORTED, and reset returns it to
 * DONE. The utility-object slot of every dragged object holds its snapshot from onStartAt until
 * the drop or cancel.
 */
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

public class TSMoveControl {
	/**
	 * Lifecycle: init takes DONE or IDLE to IDLE, onStartAt takes IDLE to DRAGGING, onCancel takes
	 * DRAGGING to ABORTED, reset takes ABORTED to DONE, and onDropAt always ends in DONE.
	 */
	public static final int IDLE = 100;

	public static final int DRAGGING = 200;

	public static final int DONE = 300;

	public static final int ABORTED = 400;

	/**
	 * The dragged lists hold the objects actually moved, as derived by computeDraggedObjects from
	 * the input lists. They leave out anything whose transform graph lies, at any depth, inside an
	 * input node.
	 */
	List draggedNodes;

	List draggedConnectors;

	/**
	 * Edges are not moved by onDragTo itself: only their label bounds are refreshed, and their
	 * transform graphs get new bounds on drop. The same edge can be reached from a node, a
	 * connector, a bend or an owning graph's edge scan.
	 */
	List draggedEdges;

	List draggedPathNodes;

	List draggedEdgeLabels;

	List draggedNodeLabels;

	List draggedConnectorLabels;

	/**
	 * These path nodes are snapshotted, moved and restored exactly like draggedPathNodes. They are
	 * not consulted by updateGraphsBounds.
	 */
	List auxiliaryPathNodes;

	/**
	 * The raw selection is copied in by init. Bends and edge labels are kept only when their
	 * owning edge is viewable.
	 */
	List inputNodes;

	List inputConnectors;

	List inputBends;

	List inputEdgeLabels;

	List inputNodeLabels;

	List inputConnectorLabels;

	/**
	 * This is the list passed to init, stored by reference. Only objects directly owned by one of
	 * these graphs are dragged, and its first graph supplies the graph manager.
	 */
	List owningGraphs;

	/**
	 * The pointer position at onStartAt. Every offset in onDragTo is measured from here, so
	 * positions are recomputed from the snapshots each time rather than built up from increments.
	 */
	TSPoint startPoint;

	TSPoint currentPoint;

	/**
	 * Starts as DONE so that the first init is accepted.
	 */
	int state = DONE;

	/**
	 * Set only for the one onDragTo call made inside onDropAt. It switches every loop from plain
	 * assignCenter to an event that is fired first, followed by setLocalCenter only when fireEvent
	 * returns true.
	 */
	boolean committing;

	/**
	 * Cleared at the start of each onDragTo and set only by an accepted committed change, so it
	 * reads false after ordinary drag steps.
	 */
	boolean somethingMoved;

	public TSMoveControl() {
		inputNodes = new TSVector();
		inputConnectors = new TSVector();
		inputBends = new TSVector();
		inputEdgeLabels = new TSVector();
		inputNodeLabels = new TSVector();
		inputConnectorLabels = new TSVector();
		draggedNodes = new TSVector();
		draggedConnectors = new TSVector();
		draggedEdges = new TSNoDuplicateList();
		draggedPathNodes = new TSVector();
		draggedEdgeLabels = new TSVector();
		draggedNodeLabels = new TSVector();
		draggedConnectorLabels = new TSVector();
		auxiliaryPathNodes = new TSVector();
	}

	/**
	 * Ignored while DRAGGING or ABORTED, and also when graphs is null. The other six lists must be
	 * non-null because they are iterated or added from directly. The dragged lists are fixed here,
	 * not at drag start, so any change to the selection needs another init before onStartAt.
	 */
	public void init(List graphs, List nodes, List connectors, List bends,
			List edgeLabels, List nodeLabels, List connectorLabels) {
		if (state == DONE || state == IDLE) {
			if (graphs != null) {
				owningGraphs = graphs;
				inputNodes.clear();
				inputConnectors.clear();
				inputBends.clear();
				inputEdgeLabels.clear();
				inputNodeLabels.clear();
				inputConnectorLabels.clear();
				inputNodes.addAll(nodes);
				inputConnectors.addAll(connectors);
				Iterator iter = bends.iterator();
				while (iter.hasNext()) {
					TSPNode bend = (TSPNode) iter.next();
					// A bend or edge label of a non-viewable edge is dropped here. It is then
					// neither moved nor able to pull its edge into draggedEdges later.
					if (((TSEdge) bend.getOwner()).isViewable())
						inputBends.add(bend);
				}
				iter = edgeLabels.iterator();
				while (iter.hasNext()) {
					TSEdgeLabel edgeLabel = (TSEdgeLabel) iter.next();
					if (((TSEdge) edgeLabel.getOwner()).isViewable())
						inputEdgeLabels.add(edgeLabel);
				}
				inputNodeLabels.addAll(nodeLabels);
				inputConnectorLabels.addAll(connectorLabels);
				computeDraggedObjects();
				// Reached only with a non-null graphs list. From IDLE the only step that acts is
				// onStartAt, while onDropAt from IDLE just moves the state to DONE.
				state = IDLE;
			}
		}
	}

	/**
	 * Snapshots are taken before the first onDragTo, which reads them back from the utility
	 * objects as TSConstPoint. A call outside IDLE does nothing.
	 */
	public void onStartAt(double x, double y) {
		if (state == IDLE) {
			saveInitialPositions();
			startPoint = new TSPoint(x, y);
			currentPoint = new TSPoint(x, y);
			state = DRAGGING;
		}
	}

	public void onDragTo(double x, double y) {
		if (state == DRAGGING) {
			somethingMoved = false;
			// This is the total offset from the start point. Example: a start of (10,20) and a
			// pointer at (25,5) give dx 15 and dy -15, which are added to each saved center rather
			// than to the current one.
			double dx = x - startPoint.getX();
			double dy = y - startPoint.getY();
			Iterator iter = draggedNodes.iterator();
			while (iter.hasNext()) {
				TSDNode node = (TSDNode) iter.next();
				TSConstPoint centerXY = (TSConstPoint) node.getUtilityObject();
				TSDGraph graph = (TSDGraph) node.getOwnerGraph();
				// Connector offsets are used as given. Nodes here, and path nodes and labels below,
				// first pass theirs through inverseExpandedTransformSize.
				TSSize sz = new TSSize(dx, dy);
				graph.inverseExpandedTransformSize(sz);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				// The delta against the node's current center is taken before the node moves. It
				// is used only to shift an expanded node's nested-graph transform by the same
				// step, so that graph keeps pace with the node.
				double deltax = newX - node.getLocalCenterX();
				double deltay = newY - node.getLocalCenterY();

				// When committing, the change carries the old and new local centers and applies
				// only if the owner graph's fireEvent returns true. A rejected node keeps its
				// previous center from the last drag step.
				if (committing) {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							4096L,
							new TSDrawingChangeEventData(
									node,
									node.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (graph.fireEvent(dce, true)) {
						node.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				} else {
					node.assignCenter(newX, newY);
					// The nested-graph transform is shifted only in the non-committing branch. On
					// drop the node is set by setLocalCenter alone.
					if (node.isExpanded()) {
						TSDGraph nestedGraph = TSNestingManager
								.getNestedGraph(node);
						TSExpTransform transform = nestedGraph.getTransform();
						transform.setOffsetX(transform.getOffsetX() + deltax);
						transform.setOffsetY(transform.getOffsetY() + deltay);
						nestedGraph.updateTransform(transform);
						node.recomputeClippingPoints();
					}
				}
				// Label bounds are refreshed in both modes, with the committing flag passed
				// through.
				node.ltUpdateBoundsOfLabels(committing);
			}
			iter = draggedConnectors.iterator();
			while (iter.hasNext()) {
				TSConnector connector = (TSConnector) iter.next();
				TSConstPoint centerXY = (TSConstPoint) connector
						.getUtilityObject();
				// A connector's change event is fired on its owner node's graph, and the connector
				// moves only when that call returns true.
				TSDNode node = (TSDNode) connector.getOwner();
				TSSize sz = new TSSize(dx, dy);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				double deltax = newX - connector.getLocalCenterX();
				double deltay = newY - connector.getLocalCenterY();

				if (committing) {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							32768L,
							new TSDrawingChangeEventData(
									connector,
									connector.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (node.getOwnerGraph().fireEvent(dce, true)) {
						connector.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				} else {
					connector.assignCenter(newX, newY);
				}
				connector.ltUpdateBoundsOfLabels(committing);
			}
			// Bends follow the same pattern as nodes, converting the offset through their own
			// graph, but there is no nested-graph handling.
			iter = draggedPathNodes.iterator();
			while (iter.hasNext()) {
				TSPNode pathNode = (TSPNode) iter.next();
				TSConstPoint centerXY = (TSConstPoint) pathNode
						.getUtilityObject();
				TSDGraph graph = (TSDGraph) pathNode.getOwnerGraph();
				TSSize sz = new TSSize(dx, dy);
				graph.inverseExpandedTransformSize(sz);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				if (!committing) {
					pathNode.assignCenter(newX, newY);
				} else {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							16384L,
							new TSDrawingChangeEventData(
									pathNode,
									pathNode.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (graph.fireEvent(dce, true)) {
						pathNode.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				}
			}
			iter = auxiliaryPathNodes.iterator();
			while (iter.hasNext()) {
				TSPNode pathNode = (TSPNode) iter.next();
				TSConstPoint centerXY = (TSConstPoint) pathNode
						.getUtilityObject();
				TSDGraph graph = (TSDGraph) pathNode.getOwnerGraph();

				TSSize sz = new TSSize(dx, dy);
				graph.inverseExpandedTransformSize(sz);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				if (!committing) {
					pathNode.assignCenter(newX, newY);
				} else {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							16384L,
							new TSDrawingChangeEventData(
									pathNode,
									pathNode.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (graph.fireEvent(dce, true)) {
						pathNode.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				}
			}
			// Edge, node and connector labels are in these lists only when their owner was not
			// already taken along by computeDraggedObjects. Each label is placed independently
			// from its own snapshot.
			iter = draggedEdgeLabels.iterator();
			while (iter.hasNext()) {
				TSEdgeLabel edgeLabel = (TSEdgeLabel) iter.next();
				TSConstPoint centerXY = (TSConstPoint) edgeLabel
						.getUtilityObject();
				TSDGraph graph = (TSDGraph) edgeLabel.getOwnerGraph();

				TSSize sz = new TSSize(dx, dy);
				graph.inverseExpandedTransformSize(sz);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				if (!committing) {
					edgeLabel.assignCenter(newX, newY);
				} else {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							8192L,
							new TSDrawingChangeEventData(
									edgeLabel,
									edgeLabel.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (graph.fireEvent(dce, true)) {
						edgeLabel.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				}
			}
			iter = draggedNodeLabels.iterator();
			while (iter.hasNext()) {
				TSNodeLabel nodeLabel = (TSNodeLabel) iter.next();
				TSConstPoint centerXY = (TSConstPoint) nodeLabel
						.getUtilityObject();
				TSDGraph graph = (TSDGraph) nodeLabel.getOwnerGraph();
				TSSize sz = new TSSize(dx, dy);
				graph.inverseExpandedTransformSize(sz);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				if (!committing) {
					nodeLabel.assignCenter(newX, newY);
				} else {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							8192L,
							new TSDrawingChangeEventData(
									nodeLabel,
									nodeLabel.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (graph.fireEvent(dce, true)) {
						nodeLabel.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				}
			}
			iter = draggedConnectorLabels.iterator();
			while (iter.hasNext()) {
				TSConnectorLabel connectorLabel = (TSConnectorLabel) iter
						.next();
				TSConstPoint centerXY = (TSConstPoint) connectorLabel
						.getUtilityObject();
				TSDGraph graph = (TSDGraph) connectorLabel.getOwnerGraph();
				TSSize sz = new TSSize(dx, dy);
				graph.inverseExpandedTransformSize(sz);

				double newX = centerXY.getX() + sz.getWidth();
				double newY = centerXY.getY() + sz.getHeight();

				if (!committing) {
					connectorLabel.assignCenter(newX, newY);
				} else {
					TSDrawingChangeEvent dce = new TSDrawingChangeEvent(
							8192L,
							new TSDrawingChangeEventData(
									connectorLabel,
									connectorLabel.getLocalCenter(),
									new TSConstPoint(newX, newY)));
					if (graph.fireEvent(dce, true)) {
						connectorLabel.setLocalCenter(newX, newY);
						somethingMoved = true;
					}
				}
			}
			// Edges have no saved center. Only their label bounds are refreshed, after all ends,
			// bends and labels have been placed for this step.
			iter = draggedEdges.iterator();
			while (iter.hasNext()) {
				TSDEdge dragged_edge = (TSDEdge) iter.next();
				dragged_edge.ltUpdateBoundsOfLabels(committing);
			}
			// currentPoint is updated only after every object has been placed for this pointer
			// position.
			currentPoint.setLocation(x, y);
		}
	}

	/**
	 * Replays the final pointer position with committing set, so the drop is the only step that
	 * fires change events. Any call outside DRAGGING still leaves the state as DONE, which means
	 * onStartAt then needs a fresh init.
	 */
	public void onDropAt(double x, double y) {
		if (state == DRAGGING) {
			committing = true;
			onDragTo(x, y);
			// Cleared straight after the committed pass so that no later onDragTo can fire events.
			committing = false;
			// Runs before the lists are cleared, because updateGraphsBounds reads draggedEdges,
			// draggedEdgeLabels and draggedPathNodes.
			updateGraphsBounds();
			// Runs while the dragged lists are still filled, so every snapshot slot gets emptied.
			deleteInitialPositions();
			inputNodes.clear();
			inputConnectors.clear();
			inputBends.clear();
			inputEdgeLabels.clear();
			inputNodeLabels.clear();
			inputConnectorLabels.clear();
			draggedNodes.clear();
			draggedEdges.clear();
			draggedConnectors.clear();
			draggedPathNodes.clear();
			draggedEdgeLabels.clear();
			draggedNodeLabels.clear();
			draggedConnectorLabels.clear();
		}
		state = DONE;
	}

	/**
	 * Collects owningGraphs plus the transform graph of each dragged edge, edge label and bend,
	 * each graph once. It then sets every graph's tailor margins back to their original values and
	 * recomputes its bounds. Nodes, connectors and node labels add no graphs of their own here.
	 */
	public void updateGraphsBounds() {
		// A copy is used so that the graphs added below do not extend owningGraphs itself.
		List affected_graphs = new TSVector(owningGraphs);
		TSDGraph owning_graph;
		Iterator iter = draggedEdges().iterator();
		while (iter.hasNext()) {
			TSDEdge dragged_edge = (TSDEdge) iter.next();
			owning_graph = (TSDGraph) dragged_edge.getTransformGraph();
			if (!affected_graphs.contains(owning_graph))
				affected_graphs.add(owning_graph);
		}
		iter = draggedEdgeLabels().iterator();
		while (iter.hasNext()) {
			TSEdgeLabel dragged_edgelabel = (TSEdgeLabel) iter.next();
			owning_graph = (TSDGraph) dragged_edgelabel.getTransformGraph();
			if (!affected_graphs.contains(owning_graph))
				affected_graphs.add(owning_graph);
		}
		iter = draggedPathNodes().iterator();
		while (iter.hasNext()) {
			TSPNode dragged_pathnode = (TSPNode) iter.next();
			owning_graph = (TSDGraph) dragged_pathnode.getTransformGraph();
			if (!affected_graphs.contains(owning_graph))
				affected_graphs.add(owning_graph);
		}

		TSGraphTailor graphTailor;
		iter = affected_graphs.iterator();
		while (iter.hasNext()) {
			owning_graph = (TSDGraph) iter.next();
			graphTailor = owning_graph.getTailor();

			graphTailor.setTopMargin(graphTailor.getOriginalTopMargin());
			graphTailor.setBottomMargin(graphTailor.getOriginalBottomMargin());
			graphTailor.setLeftMargin(graphTailor.getOriginalLeftMargin());
			graphTailor.setRightMargin(graphTailor.getOriginalRightMargin());

			owning_graph.updateBounds();
		}
	}

	/**
	 * Acts only while DRAGGING. Snapshots must be restored before deleteInitialPositions clears
	 * the utility objects that restoreInitialPositions reads.
	 */
	public void onCancel() {
		if (state == DRAGGING) {
			restoreInitialPositions();

			Iterator iter = draggedNodes.iterator();
			while (iter.hasNext()) {
				TSDNode node = (TSDNode) iter.next();
				if (node.isExpanded()) {
					TSGraph graph = node.getOwnerGraph();
					// Event firing on the owner graph is turned off while an expanded node's
					// nested transform is refitted with fitToNestedGraph. The earlier setting is
					// put back afterwards, so the undo fires no events there.
					boolean firing = graph.isFiringEvents();
					graph.setFireEvents(false);
					TSExpTransform transform = TSNestingManager
							.fitToNestedGraph(node);
					TSNestingManager.getNestedGraph(node).updateTransform(
							transform);
					graph.setFireEvents(firing);
				}
			}
			deleteInitialPositions();
			currentPoint.setLocation(startPoint);
			// The dragged lists are kept after a cancel. Since init refuses ABORTED, reset must be
			// called before the next init.
			state = ABORTED;
		}
	}

	public void reset() {
		if (state == ABORTED) {
			state = DONE;
		}
	}

	/**
	 * Returns the live internal list, not a copy, so a caller's edits change what the next drag
	 * moves. onDropAt empties it.
	 */
	public List draggedNodes() {
		return draggedNodes;
	}

	public List draggedConnectors() {
		return draggedConnectors;
	}

	public List draggedEdges() {
		return draggedEdges;
	}

	public List draggedEdgeLabels() {
		return draggedEdgeLabels;
	}

	public List draggedNodeLabels() {
		return draggedNodeLabels;
	}

	public List draggedConnectorLabels() {
		return draggedConnectorLabels;
	}

	public List draggedPathNodes() {
		return draggedPathNodes;
	}

	public int getState() {
		return state;
	}

	/*
	 * Collects the nodes, connectors, edges, bends and labels that move
	 * together with the input objects.
	 */
	private void computeDraggedObjects() {
		// With no owning graph nothing is recomputed, and every dragged list keeps its previous
		// contents.
		if (owningGraphs == null || owningGraphs.isEmpty())
			return;
		// The graph manager is taken from the first owning graph. It is used at the end to clear
		// the visited, traversed and marked flags that the passes below rely on.
		TSDGraph owningGraph = (TSDGraph) owningGraphs.get(0);
		TSDGraphManager graphManager = (TSDGraphManager) (owningGraph
				.getOwnerGraphManager());
		draggedNodes.clear();
		draggedEdges.clear();
		draggedPathNodes.clear();
		draggedConnectors.clear();
		// Pass 1 covers input nodes owned directly by an owning graph. Each such node is dragged
		// unless nested in another input node, and its incident intergraph edges join
		// draggedEdges. The node is marked visited either way, so its connectors and its labels
		// are skipped in later passes.
		for (Iterator iter = inputNodes.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if (object instanceof TSDNode) {
				TSDNode node = (TSDNode) object;
				// A discarded node ends init with a RuntimeException before the state becomes
				// IDLE.
				if (node.isDiscarded())
					throw new RuntimeException("Moving discarded nodes");
				if (owningGraphs.contains(node.getOwner())) {
					if (!isNestedInInputNodes((TSDGraph) node
							.getTransformGraph())) {
						draggedNodes.add(node);
						List incidentEdges = node
								.buildIncidentIntergraphEdgeList(true, false,
										false, true, true);
						for (Iterator iter1 = incidentEdges.iterator(); iter1
								.hasNext();) {
							TSDEdge dedge = (TSDEdge) iter1.next();
							if (!draggedEdges.contains(dedge)
									&& !isNestedInInputNodes((TSDGraph) dedge
											.getTransformGraph())) {
								draggedEdges.add(dedge);
								TSNode source = dedge.getSourceNode();
								TSNode target = dedge.getTargetNode();
								// For a node with a child graph, an incident edge that links the
								// node to anything at any depth inside that child graph also has
								// its bends dragged. Those bends are marked visited so that pass 4
								// does not add them a second time.
								if (node.hasChildGraph()) {
									TSGraph child_graph = node.getChildGraph();
									List all_child_graphs = new TSVector();
									child_graph
											.buildAllChildGraphList(all_child_graphs);
									all_child_graphs.add(child_graph);
									for (Iterator iter2 = all_child_graphs
											.iterator(); iter2.hasNext();) {
										TSGraph rec_child_graph = (TSGraph) iter2
												.next();
										if ((target == node && rec_child_graph
												.contains(source))
												|| (source == node && rec_child_graph
														.contains(target))) {
											for (Iterator bIter = dedge
													.bendIterator(); bIter
													.hasNext();) {
												TSPNode bend = (TSPNode) bIter
														.next();
												draggedPathNodes.add(bend);
												bend.setVisited(true);
											}
										}
									}
								}
							}
						}
					}
					node.setVisited(true);
				}
			}
		}
		// Pass 2 drags a selected connector only when its owner node was not marked visited in
		// pass 1. Its incident edges are then added like a node's, and the connector itself is
		// marked visited for pass 3.
		for (Iterator iter = inputConnectors.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if (object instanceof TSConnector) {
				TSConnector connector = (TSConnector) object;
				if (connector.isDiscarded())
					throw new RuntimeException("Moving discarded connectors");
				TSDNode keeper = (TSDNode) connector.getOwner();
				if (owningGraphs.contains(connector.getOwnerGraph())) {
					if (!isNestedInInputNodes((TSDGraph) connector
							.getTransformGraph())) {
						if (!keeper.isVisited()) {
							draggedConnectors.add(connector);
							List incidentEdges = connector
									.buildIncidentEdges(2);
							for (Iterator iter1 = incidentEdges.iterator(); iter1
									.hasNext();) {
								TSDEdge dedge = (TSDEdge) iter1.next();
								if (!draggedEdges.contains(dedge)
										&& !isNestedInInputNodes((TSDGraph) dedge
												.getTransformGraph())) {
									draggedEdges.add(dedge);
									TSNode source = dedge.getSourceNode();
									TSNode target = dedge.getTargetNode();
								}
							}
						}
					}
					connector.setVisited(true);
				}
			}
		}
		// Pass 3 scans every edge of each owning graph. An edge touching a visited node or
		// connector is added and flagged traversed, then handed to adjust. Example: for a
		// self-loop on dragged node A, source equals target, so its bends are dragged as well.
		for (Iterator iter = owningGraphs.iterator(); iter.hasNext();) {
			TSDGraph g = (TSDGraph) iter.next();
			Iterator edgeIter = g.edges().iterator();
			while (edgeIter.hasNext()) {
				TSDEdge dedge = (TSDEdge) edgeIter.next();

				if (dedge.isDiscarded())
					throw new RuntimeException("Moving discarded edge");
				TSNode source = dedge.getSourceNode();
				TSNode target = dedge.getTargetNode();
				TSConnector sourceConn = dedge.getSourceConnector();
				TSConnector targetConn = dedge.getTargetConnector();
				if (source.isVisited()
						|| target.isVisited()
						|| (sourceConn != null && sourceConn.isVisited())
						|| (targetConn != null && targetConn.isVisited())
				) {
					if (!dedge.isTraversed()) {
						if (!isNestedInInputNodes((TSDGraph) dedge
								.getTransformGraph())) {
							if (dedge.isViewable()) {
								draggedEdges.add(dedge);
								dedge.setTraversed(true);
								adjust(dedge);
								if (source == target) {
									for (Iterator bIter = dedge.bendIterator(); bIter
											.hasNext();) {
										TSPNode bend = (TSPNode) bIter.next();
										draggedPathNodes.add(bend);
										bend.setVisited(true);
									}
								}
							}
						}
					}
				}
			}
		}
		// Pass 4 drags selected bends not already taken along. Their edge is added if it is
		// viewable and not yet traversed, and that traversed flag also keeps the edge's labels out
		// of draggedEdgeLabels.
		for (Iterator iter = inputBends.iterator(); iter.hasNext();) {
			TSPNode bend = (TSPNode) iter.next();
			if (bend.isDiscarded())
				throw new RuntimeException("Moving discared bends");
			if (!bend.isVisited()) {
				if (!isNestedInInputNodes((TSDGraph) bend.getTransformGraph())) {
					TSDEdge owner = (TSDEdge) bend.getOwner();
					draggedPathNodes.add(bend);
					if (!owner.isTraversed()) {
						if (owner.isViewable()) {
							draggedEdges.add(owner);
							owner.setTraversed(true);
						}
					}
				}
			}
		}
		// An edge label is dragged only when its edge was not flagged traversed in pass 3 or 4 and
		// is viewable. Null entries are skipped.
		draggedEdgeLabels.clear();
		for (Iterator iter = inputEdgeLabels.iterator(); iter.hasNext();) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel) iter.next();
			if (edgeLabel != null) {
				TSDEdge owner = (TSDEdge) edgeLabel.getOwner();
				if (!owner.isTraversed()) {
					if (!isNestedInInputNodes((TSDGraph) owner
							.getTransformGraph())) {
						if (owner.isViewable())
							draggedEdgeLabels.add(edgeLabel);
					}
				}
			}
		}

		draggedNodeLabels.clear();
		for (Iterator iter = inputNodeLabels.iterator(); iter.hasNext();) {
			TSNodeLabel nodeLabel = (TSNodeLabel) iter.next();
			if (nodeLabel != null) {
				TSDNode owner = (TSDNode) nodeLabel.getOwner();
				if (!owner.isVisited())
					if (!isNestedInInputNodes((TSDGraph) owner
							.getTransformGraph()))
						draggedNodeLabels.add(nodeLabel);
			}
		}

		draggedConnectorLabels.clear();
		for (Iterator iter = inputConnectorLabels.iterator(); iter.hasNext();) {
			TSConnectorLabel connectorLabel = (TSConnectorLabel) iter.next();
			if (connectorLabel != null) {
				// A connector label is judged by the node that owns its connector, not by the
				// connector's own visited flag.
				TSDNode owner = (TSDNode) connectorLabel.getOwner().getOwner();
				if (!owner.isVisited())
					if (!isNestedInInputNodes((TSDGraph) owner
							.getTransformGraph()))
						draggedConnectorLabels.add(connectorLabel);
			}
		}

		// Clears every flag across the whole graph manager, so the next call starts from unvisited
		// and untraversed objects. This must come after all passes, since each pass reads flags
		// set by the earlier ones.
		graphManager.setAllMarked(false);
		graphManager.setAllConnectorsVisited(false);
		graphManager.setAllNodesVisited(false);
		graphManager.setAllPathNodesVisited(false);
		graphManager.setAllEdgesTraversed(false);
	}

	/**
	 * Hook called once for each edge added in pass 3. It does nothing here, and being protected it
	 * can be overridden.
	 */
	protected void adjust(TSDEdge dedge) {

	}

	/**
	 * Walks up from the given graph through each nested graph's parent member until it reaches the
	 * main display graph or a graph with no parent. Returns true as soon as a parent is in
	 * inputNodes. Example: a bend in a graph nested two levels under selected node N returns true
	 * at the second step, so that bend is not added to the dragged lists.
	 */
	private boolean isNestedInInputNodes(TSDGraph graph) {
		while (!graph.isMainDisplayGraph() && graph.getParent() != null) {
			TSGraphMember parent = graph.getParent();
			if (inputNodes.contains(parent))
				return true;
			graph = (TSDGraph) parent.getOwnerGraph();
		}
		return false;
	}

	/**
	 * Nodes and connectors store getLocalCenter's result directly, while labels and path nodes
	 * wrap it in a new TSConstPoint. onDragTo and restoreInitialPositions cast every snapshot to
	 * TSConstPoint.
	 */
	private void saveInitialPositions() {
		Iterator iter;
		iter = draggedNodes.iterator();
		while (iter.hasNext()) {
			TSDNode node = (TSDNode) iter.next();
			node.setUtilityObject(node.getLocalCenter());
		}
		iter = draggedConnectors.iterator();
		while (iter.hasNext()) {
			TSConnector connector = (TSConnector) iter.next();
			connector.setUtilityObject(connector.getLocalCenter());
		}
		iter = draggedEdgeLabels.iterator();
		while (iter.hasNext()) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel) iter.next();
			edgeLabel.setUtilityObject(new TSConstPoint(edgeLabel
					.getLocalCenter()));
		}
		iter = draggedNodeLabels.iterator();
		while (iter.hasNext()) {
			TSNodeLabel nodeLabel = (TSNodeLabel) iter.next();
			nodeLabel.setUtilityObject(new TSConstPoint(nodeLabel
					.getLocalCenter()));
		}
		iter = draggedConnectorLabels.iterator();
		while (iter.hasNext()) {
			TSConnectorLabel connectorLabel = (TSConnectorLabel) iter.next();
			connectorLabel.setUtilityObject(new TSConstPoint(connectorLabel
					.getLocalCenter()));
		}
		iter = draggedPathNodes.iterator();
		while (iter.hasNext()) {
			TSPNode pathNode = (TSPNode) iter.next();
			pathNode.setUtilityObject(new TSConstPoint(pathNode.getLocalCenter()));
		}
		iter = auxiliaryPathNodes.iterator();
		while (iter.hasNext()) {
			TSPNode pathNode = (TSPNode) iter.next();
			pathNode.setUtilityObject(new TSConstPoint(pathNode.getLocalCenter()));
		}
	}

	/**
	 * Puts each object back with assignCenter, the same non-committing call used during the drag,
	 * and empties its snapshot slot. Edge label bounds are refreshed last, after all ends, bends
	 * and labels are back in place.
	 */
	private void restoreInitialPositions() {
		Iterator iter;
		iter = draggedNodes.iterator();
		while (iter.hasNext()) {
			TSDNode node = (TSDNode) iter.next();
			TSConstPoint centerXY = (TSConstPoint) node.getUtilityObject();
			node.assignCenter(centerXY.getX(), centerXY.getY());
			node.setUtilityObject(null);
			node.ltUpdateBoundsOfLabels();
		}
		iter = draggedConnectors.iterator();
		while (iter.hasNext()) {
			TSConnector connector = (TSConnector) iter.next();
			TSConstPoint centerXY = (TSConstPoint) connector.getUtilityObject();
			connector.assignCenter(centerXY.getX(), centerXY.getY());
			connector.setUtilityObject(null);
			connector.ltUpdateBoundsOfLabels();
		}
		iter = draggedPathNodes.iterator();
		while (iter.hasNext()) {
			TSPNode pathNode = (TSPNode) iter.next();
			TSConstPoint centerXY = (TSConstPoint) pathNode.getUtilityObject();
			pathNode.assignCenter(centerXY.getX(), centerXY.getY());
			pathNode.setUtilityObject(null);
		}
		iter = auxiliaryPathNodes.iterator();
		while (iter.hasNext()) {
			TSPNode pathNode = (TSPNode) iter.next();
			TSConstPoint centerXY = (TSConstPoint) pathNode.getUtilityObject();
			pathNode.assignCenter(centerXY.getX(), centerXY.getY());
			pathNode.setUtilityObject(null);
		}
		iter = draggedEdgeLabels.iterator();
		while (iter.hasNext()) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel) iter.next();
			TSConstPoint centerXY = (TSConstPoint) edgeLabel.getUtilityObject();
			edgeLabel.assignCenter(centerXY.getX(), centerXY.getY());
			edgeLabel.setUtilityObject(null);
		}
		iter = draggedNodeLabels.iterator();
		while (iter.hasNext()) {
			TSNodeLabel nodeLabel = (TSNodeLabel) iter.next();
			TSConstPoint centerXY = (TSConstPoint) nodeLabel.getUtilityObject();
			nodeLabel.assignCenter(centerXY.getX(), centerXY.getY());
			nodeLabel.setUtilityObject(null);
		}
		iter = draggedConnectorLabels.iterator();
		while (iter.hasNext()) {
			TSConnectorLabel connectorLabel = (TSConnectorLabel) iter.next();
			TSConstPoint centerXY = (TSConstPoint) connectorLabel.getUtilityObject();
			connectorLabel.assignCenter(centerXY.getX(), centerXY.getY());
			connectorLabel.setUtilityObject(null);
		}
		iter = draggedEdges.iterator();
		while (iter.hasNext()) {
			TSDEdge dragged_edge = (TSDEdge) iter.next();
			dragged_edge.ltUpdateBoundsOfLabels();
		}
	}

	/**
	 * Empties every snapshot slot without moving anything. It is shared by onDropAt and onCancel,
	 * and both call it while the dragged lists are still filled.
	 */
	protected void deleteInitialPositions() {
		Iterator iter;
		iter = draggedNodes.iterator();
		while (iter.hasNext()) {
			TSDNode node = (TSDNode) iter.next();
			node.setUtilityObject(null);
		}
		iter = draggedConnectors.iterator();
		while (iter.hasNext()) {
			TSConnector connector = (TSConnector) iter.next();
			connector.setUtilityObject(null);
		}
		iter = draggedEdgeLabels.iterator();
		while (iter.hasNext()) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel) iter.next();
			edgeLabel.setUtilityObject(null);
		}
		iter = draggedNodeLabels.iterator();
		while (iter.hasNext()) {
			TSNodeLabel nodeLabel = (TSNodeLabel) iter.next();
			nodeLabel.setUtilityObject(null);
		}
		iter = draggedConnectorLabels.iterator();
		while (iter.hasNext()) {
			TSConnectorLabel connectorLabel = (TSConnectorLabel) iter.next();
			connectorLabel.setUtilityObject(null);
		}
		iter = draggedPathNodes.iterator();
		while (iter.hasNext()) {
			TSPNode pathnode = (TSPNode) iter.next();
			pathnode.setUtilityObject(null);
		}
		iter = auxiliaryPathNodes.iterator();
		while (iter.hasNext()) {
			TSPNode pathnode = (TSPNode) iter.next();
			pathnode.setUtilityObject(null);
		}
	}

	/**
	 * Meaningful after onDropAt: true when at least one committed change event was accepted.
	 */
	public boolean isSomethingMoved() {
		return somethingMoved;
	}
}
