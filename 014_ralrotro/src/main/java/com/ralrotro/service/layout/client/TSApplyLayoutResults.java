package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSApplyServiceResults;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLabelingInputTailor;
import com.ralrotro.service.layout.TSLayoutOutputTailor;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * The default class that implements the service results application of the layout service.
 * 
 * <p>
 * The default output of the layout/routing/labeling service is a
 * {@link TSServiceOutputData} object.
 * <p>
 * The service results application involves taking the declared output options from the
 * service output data and applying them to each matching graph element object parameter
 * that is "tagged" with the current graph manager.
 * 
 */
public class TSApplyLayoutResults implements TSApplyServiceResults {
	/**
	 * The service output data from which to apply the options.
	 */
	private TSServiceOutputData serviceOutputData;


	/**
	 * The general input tailor to handle general-category options.
	 */
	private TSGeneralLayoutInputTailor generalInputTailor;

	/**
	 * The labeling input tailor.
	 */
	private TSLabelingInputTailor labelingInputTailor;

	/**
	 * Read from "all:all:none:operation" at the start of each apply call, and the value 1002 skips
	 * the constraint fulfilled update. Like the tailors and the output data above, it is
	 * reassigned on every call and read by the helper methods during that call.
	 */
	private int operation;

	/**
	 * Default constructor.
	 */
	public TSApplyLayoutResults() {
		super();
	}

	/**
	 * Writes the output data back onto the anchor graph, every graph nested in it, and the
	 * constraints. Nothing is applied when the input data holds no graph manager. Event firing,
	 * geometry notification and bounds updating stay off while objects move, so listeners get one
	 * batch of finished events rather than one per change.
	 */
	@Override
	public void apply(
			TSServiceInputData sd,
			TSServiceOutputData od) {
		// get the graph manager for this application context
		TSDGraphManager manager = (TSDGraphManager) sd.getValue(null, "all:all:none:graphManager");
		// set the local service output data
		setServiceOutputData(od);
		// create an input tailor for general options
		generalInputTailor = new TSGeneralLayoutInputTailor(sd);
		// create an input tailor for labeling options
		labelingInputTailor = new TSLabelingInputTailor(sd);
		// get the operation to apply
		operation = sd.getValueAsInteger(null, "all:all:none:operation");
		// ensure there's a graph manager
		if (manager != null) {
			// Locking the event manager keeps two applies on the same manager from interleaving.
			// The finished events below are fired while this lock is still held.
			synchronized (manager.getEventManager()) {  
				// disable event firing
				boolean fireEvents = manager.getEventManager().isFiringEvents();
				// The finally block restores the caller's firing state even if applying throws.
				// The finished events then go out only if firing was on beforehand.
				try {
					manager.getEventManager().setFireEvents(false);
					// turn off graph updating
					manager.setGeometryChangeNotified(false);
					manager.setBoundsUpdatingEnabled(false);
					// Record the nesting location
					TSDNode nestedNode = TSNestingManager.nestedWithinNode(manager.getAnchorGraph());
					// The node holding the anchor graph may be moved by the layout. Its local
					// center is saved here and restored below, so the nested drawing keeps its
					// place inside the parent.
					TSConstPoint localCenter = null;
					if(nestedNode != null){
						localCenter = nestedNode.getLocalCenter();
					}
					// get the anchor graph to figure out where to start the layout
					if (manager.getAnchorGraph() != null) {
						
						// Build list of the anchor graph and all its nested graphs
						List nestedGraphs = new TSArrayList();
						nestedGraphs.add(manager.getAnchorGraph());
						TSNestingManager.buildAllNestedGraphList(manager.getAnchorGraph(), nestedGraphs, false);
						// Starting the iterator at the end walks the list backwards, so the anchor
						// graph, added first, is applied last. Each nested graph's bounds are then
						// already updated when the expanded node holding it is processed in its
						// parent graph.
						ListIterator nestedGraphIter = nestedGraphs.listIterator(nestedGraphs.size());
						// Process in reverse order
						while(nestedGraphIter.hasPrevious()){
							//Apply layout to each graph
							this.applyGraphLayout((TSDGraph)nestedGraphIter.previous());
						}
					}
					
					// If a graph was nested, re-position within parent
					if(nestedNode != null){
						nestedNode.setLocalCenter(localCenter);
					}
					// Now synchronize the bounds of the parent graph
					for (TSDGraph graph = TSNestingManager.nestedWithinGraph(manager.getAnchorGraph()); graph != null; 
					graph = TSNestingManager.nestedWithinGraph(graph)) {
						// Bounds updating is still off here, so each enclosing graph is updated by
						// hand, from the anchor's parent outward to the top. For a top-level
						// anchor graph the loop does not run.
						graph.updateBounds();
					}
					// Enforce updating
					manager.setGeometryChangeNotified(true);
					manager.setBoundsUpdatingEnabled(true);
					
					// unless the operation is labeling (1002), also get the constraint manager
					// for this application context, which is used to set fulfilled information
					if (operation != 1002) {
						// The constraint manager is looked up with the graph manager as context.
						// Without one, the fulfilled flags are left as they are.
						TSConstraintManager constraintManager = (TSConstraintManager) sd.getValue(
								manager, "all:all:graphManager:constraintManager");
						TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(od);
						if (constraintManager != null) {
							TSConstraint constraint;
							// iterate through constraints in constraint manager
							Iterator iter = constraintManager.getConstraints().iterator();
							while (iter.hasNext()) {
								// get a constraint
								constraint = (TSConstraint) iter.next();
								// assign whether it is fulfilled or not
								constraint.setFulfilled(
										outputTailor.getFulfilled(constraint));
							}
						}
					}
				} finally {
					manager.getEventManager().setFireEvents(fireEvents);
					// This runs after firing is restored and checks the restored flag, so with
					// firing off none of the three events is sent.
					fireAllFinishedEvents(manager, sd, od);
				}
			}
		}
	}

	/**
	 * Fires the layout events.
	 * 
	 * @param manager
	 *            The graph manager to fire events on.
	 * @param serviceInputData
	 *            The service input data.
	 * @param serviceOutputData
	 *            The service output data.
	 * 
	 * @see com.ralrotro.drawing.event.TSLayoutEvent
	 */
	public void fireAllFinishedEvents(
			TSDGraphManager manager, 
			TSServiceInputData serviceInputData, 
			TSServiceOutputData serviceOutputData) {
		if (manager.getEventManager().isFiringEvents()) {
			// The order is fixed: applied results, then post layout, then the global drawing
			// change. Each fire method checks the firing flag again, so it still honours the flag
			// when called on its own.
			fireAppliedLayoutResults(manager, serviceInputData, serviceOutputData);
			firePostLayout(manager, serviceInputData, serviceOutputData);
			fireGlobalChangeEvent(manager);
		}
	}

	/**
	 * Fires applied layout results event.
	 * @param manager
	 * @param inputData
	 * @param outputData
	 */
	protected void fireAppliedLayoutResults( 
		TSDGraphManager manager,
		TSServiceInputData inputData,
		TSServiceOutputData outputData) {
		if (manager.getEventManager().isFiringEvents()) {
			manager.getEventManager().fireEvent(
				new TSLayoutEvent(4L, 
					new TSLayoutEventData(manager, inputData, outputData)));
		}
	}

	/**
	 * Fires post layout event.
	 * @param manager
	 * @param inputData
	 * @param outputData
	 */
	protected void firePostLayout(
		TSDGraphManager manager,
		TSServiceInputData inputData,
		TSServiceOutputData outputData) {

		if (manager.getEventManager().isFiringEvents()) {
			manager.getEventManager().fireEvent(
				new TSLayoutEvent(8L, 
					new TSLayoutEventData(manager, inputData, outputData)));
		}
	}
	/**
	 * Fires a global change event for the entire graph
	 */
	protected void fireGlobalChangeEvent(TSDGraphManager manager) {
		
		if (manager.getEventManager().isFiringEvents()) {
			manager.getEventManager().fireEvent(
				new TSDrawingChangeEvent(16777216L, 
					new TSDrawingChangeEventData(manager, null, null)));
		}

	}

	/**
	 * This is the reverse of apply: it reads the current drawing of the manager into a new output
	 * data object, and returns null for a null manager. The initial capacity is only an estimate,
	 * and only the edge count is multiplied by four. With 10 labels in all, 1 graph, 10 nodes and
	 * 6 edges it is 10 + 1 + 10 + 24 = 45.
	 */
	@Override
	public TSServiceOutputData generateOutputData(TSDGraphManager manager, TSServiceInputData inputData) {
		TSServiceOutputData outData;
		if (manager != null) {
			// estimate the initial size of the output data
			outData = new TSServiceOutputData(
					(manager.numberOfConnectorLabels() + 
					 manager.numberOfEdgeLabels() + 
					 manager.numberOfNodeLabels()) +
					 manager.numberOfGraphs() + 
					 manager.numberOfNodes() + 
					 manager.numberOfEdges() * 4);
			// get the anchor graph to figure out where to start the extraction
			if (manager.getAnchorGraph() != null) {
				
				// Build list of the anchor graph and all its nested graphs
				List nestedGraphs = new TSArrayList();
				nestedGraphs.add(manager.getAnchorGraph());
				TSNestingManager.buildAllNestedGraphList(manager.getAnchorGraph(), nestedGraphs, false);
				// This uses the same backward order as apply, so nested graphs are extracted
				// before the anchor graph.
				ListIterator nestedGraphIter = nestedGraphs.listIterator(nestedGraphs.size());
				// Process in reverse order
				while(nestedGraphIter.hasPrevious()){
					// extract each graph
					this.extractGraph((TSDGraph)nestedGraphIter.previous(), outData);
				}
			}
			TSConstraintManager constraintManager = (TSConstraintManager) 
				inputData.getValue(manager, "all:all:graphManager:constraintManager");
			// Stores each constraint's current fulfilled flag, the reverse of the update done in
			// apply.
			if (constraintManager != null) {
				TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(outData);
				TSConstraint constraint;
				// iterate through constraints in constraint manager
				Iterator iter = constraintManager.getConstraints().iterator();
				while (iter.hasNext()) {
					// get a constraint
					constraint = (TSConstraint) iter.next();
					// assign whether it is fulfilled or not
					outputTailor.setFulfilled(constraint, constraint.isFulfilled());
				}
			}
		} else {
			outData = null;
		}
		return outData;
	}

	/**
	 * Extracts only the given graph, leaving out nested graphs and constraints. Returns null for a
	 * null graph.
	 */
	@Override
	public TSServiceOutputData generateOutputData(TSDGraph graph) {
		TSServiceOutputData outData;
		if (graph != null) {
			outData = new TSServiceOutputData();
			// process the graph
			extractGraph(graph, outData);
		} else {
			outData = null;
		}
		return outData;
	}

	/**
	 * Applies the specified service results to the properties of a graph.
	 * The graph must be a valid <code>TSDGraph</code> object.
	 * 
	 * @param graph
	 *            The graph to apply the output data to.
	 */
	private void applyGraphLayout( 
			TSDGraph graph) {
		// lock the graph while applying the results
		synchronized(graph){
			// disable event firing
			TSDGraphManager manager = (TSDGraphManager)graph.getOwnerGraphManager();
			// This runs inside apply with firing already off, so saving and restoring the flag
			// here keeps it off for the rest of apply.
			boolean fireEvents = manager.getEventManager().isFiringEvents();
			try {
				manager.getEventManager().setFireEvents(false);
				// create an output tailor with the service output data
				TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(getServiceOutputData());
				// If the graph has objects
				if (graph.numberOfNodes() > 0) {
					// iterate over all nodes
					synchronized (graph.nodes()) {
						TSDNode node;
						Iterator nodeIter = graph.nodes().iterator();
						while (nodeIter.hasNext()) {
							// get the next node
							node = (TSDNode) nodeIter.next();
							// apply a node layout to the node
							applyNodeLayout(node, outputTailor);
						}
					}
				}
				// iterate over all edges
				if (graph.numberOfEdges() > 0) {
					synchronized (graph.edges()) {
						TSDEdge edge;
						Iterator edgeIter = graph.edges().iterator();
						while (edgeIter.hasNext()) {
							// get the next edge
							edge = (TSDEdge) edgeIter.next();
							// apply an edge layout to the edge
							applyEdgeLayout(edge, outputTailor);
						}
					}
				}
				// iterate over parent-owned intergraph edges
				List intergraphEdges = graph.getOwnerGraphManager().intergraphEdges();
				if (!intergraphEdges.isEmpty()) {
					synchronized (intergraphEdges) {
						TSDEdge intergraphEdge;
						Iterator intergraphEdgeIter = intergraphEdges.iterator();
						while (intergraphEdgeIter.hasNext()) {
							intergraphEdge = (TSDEdge) intergraphEdgeIter.next();
							// The intergraph edge list belongs to the whole manager. Taking only
							// edges whose transform graph is this one applies each intergraph edge
							// once, with its transform graph.
							if (intergraphEdge.getTransformGraph() == graph) {
								applyEdgeLayout(intergraphEdge, outputTailor);
							}
						}
					}
				}
				// update the graph bounds
				graph.updateBounds(true);
				
			} finally {
				manager.getEventManager().setFireEvents(fireEvents);
			}
		}
	}

	/**
	 * Applies the specified service results to the properties of a node and all
	 * of its connectors and labels.
	 * 
	 * @param node
	 *            The node to apply the output data to.
	 * @param outputTailor
	 *            The output tailor through which the service results are applied.
	 */
	private void applyNodeLayout(TSDNode node, TSLayoutOutputTailor outputTailor) {
		// If the node is expanded, apply the layout to the nested graph and 
		// resynch the display
		if(node.isExpanded()) {
			// An expanded node takes no size from the output data. Its nested graph's margins are
			// applied instead, and the nesting manager is told the nested bounds changed. Nested
			// graphs are applied first, so those bounds are already current.
			TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
			// Apply the margin information
			TSGraphTailor graphTailor = nestedGraph.getTailor();
			graphTailor.setLeftMarginInternal(outputTailor.getLeftGraphMargin(nestedGraph));
			graphTailor.setRightMarginInternal(outputTailor.getRightGraphMargin(nestedGraph));
			graphTailor.setBottomMarginInternal(outputTailor.getBottomGraphMargin(nestedGraph));
			graphTailor.setTopMarginInternal(outputTailor.getTopGraphMargin(nestedGraph));
			// Update the related display
			TSNestingManager.getManager((TSDGraphManager)nestedGraph.getOwnerGraphManager()).updateOnNestedGraphBoundsChange(node);
		} else {
			// Obtain node size and store it in the node
			node.setLocalSizeInternal(outputTailor.getSize(node));
		}
		// obtain node center and store it in the node
		TSConstPoint center = outputTailor.getCenter(node);
		// A missing center leaves the node where it is, but the size or margins above are still
		// applied.
		if (center != null)
			node.setLocalCenter(center);
		// iterate through all connectors of the node
		if (node.numberOfConnectors() > 0) {
			TSConnector connector;
			Iterator connectorIter = node.connectors().iterator();
			while (connectorIter.hasNext()) {
				// get the next connector
				connector = (TSConnector) connectorIter.next();
				// apply connector layout to the connector
				applyConnectorLayout(connector, outputTailor);
			}
		}
		// iterate through node labels
		if (node.numberOfLabels() > 0) {
			TSLabel label;
			Iterator labelIter = node.labels().iterator();
			while (labelIter.hasNext()) {
				// get the next label
				label = (TSLabel) labelIter.next();
				// apply label layout to the label
				applyLabelLayout(label, outputTailor);
			}
		}
	}

	/**
	 * Applies the specified service results to the properties of an edge.
	 * 
	 * @param edge
	 *            The edge to apply the output data to.
	 * @param outputTailor
	 *            The output tailor through which the service results are applied.
	 */
	private void applyEdgeLayout(
			TSDEdge edge, 
			TSLayoutOutputTailor outputTailor) {
		// discard all path nodes of edge
		edge.discardAllPathNodes();
		// discard calculated clippings of edge
		edge.discardCalculatedClippings();
		// All path nodes and calculated clippings were just discarded, so nothing from the
		// previous route survives. Each end either gets its calculated point from the output or
		// stays uncalculated.
		if (outputTailor.isCalculatedSourceClippingPoint(edge)) {
			// obtain calculated source clipping point and store it in the edge
			edge.setLocalSourceClipping(
					outputTailor.getSourceClippingPoint(edge), true);
		} else {
			edge.discardCalculatedSourceClipping();
		}
		if (outputTailor.isCalculatedTargetClippingPoint(edge)) {
			// obtain calculated target clipping point and store it in the edge
			edge.setLocalTargetClipping(
					outputTailor.getTargetClippingPoint(edge), true);
		} else {
			edge.discardCalculatedTargetClipping();
		}
		Iterator bendIter = null;
		// A null bend list leaves the edge with no path nodes. Otherwise the bends are added in
		// list order.
		List bendPoints = outputTailor.getBendPoints(edge);
		// iterate through bend points
		if (bendPoints != null) {
			bendIter = bendPoints.iterator();
			// for each bend point
			while (bendIter.hasNext()) {
				// add a node to the edge and set its calculated center to the bend
				// point
				edge.addLocalPathNode(edge.getTargetEdge(), (TSConstPoint) bendIter.next());
			}
		}
		// iterate through edge labels
		if (edge.numberOfLabels() > 0) {
			TSLabel label;
			Iterator labelIter = edge.labels().iterator();
			while (labelIter.hasNext()) {
				// get the next label
				label = (TSLabel) labelIter.next();
				// apply label layout to the label
				applyLabelLayout(label, outputTailor);
			}
		}
	}

	/**
	 * Applies the specified service results to the properties of a connector.
	 * 
	 * @param connector
	 *            The connector to apply the output data to.
	 * @param outputTailor
	 *            The output tailor through which the service results are applied.
	 */
	private void applyConnectorLayout(
			TSConnector connector, 
			TSLayoutOutputTailor outputTailor) {
		// A connector takes its center from the output only when the general input tailor reports
		// it movable. Its labels are applied either way.
		if(this.generalInputTailor.getMovable(connector)){
			// obtain connector center and store it in the connector
			connector.setLocalCenter(outputTailor.getCenter(connector));
		}

		// iterate through connector labels
		if (connector.numberOfLabels() > 0) {
			TSLabel label;
			Iterator labelIter = connector.labels().iterator();
			while (labelIter.hasNext()) {
				// get the next label
				label = (TSLabel) labelIter.next();
				// apply label layout to the label
				applyLabelLayout(label, outputTailor);
			}
		}
	}

	/**
	 * Applies the specified service results to the properties of a label.
	 * 
	 * @param label
	 *            The label to apply the output data to.
	 * @param outputTailor
	 *            The output tailor through which the service results are applied.
	 */
	private void applyLabelLayout(
			TSLabel label, 
			TSLayoutOutputTailor outputTailor) {
		// A label with no center in the output keeps its position.
		TSConstPoint center = outputTailor.getCenter(label);
		// obtain label center
		if (center != null) {
			// A fixed edge label keeps its distance from source and its offset across the move. If
			// restoring them puts the center more than 1 unit away (squared distance over 1.0),
			// the computed center is set again. Example: computed (10, 10) and restored (10.8,
			// 10.6) give 0.64 + 0.36 = 1.0, so the label stays.
			if (label instanceof TSEdgeLabel && this.labelingInputTailor.getFixed(label)) {
				TSEdgeLabel edgeLabel = (TSEdgeLabel)label;
				double oldDistance = edgeLabel.getDistanceFromSource();
				TSConstSize offset = edgeLabel.getLocalOffset();
				edgeLabel.setLocalCenter(center);
				edgeLabel.setDistanceFromSource(oldDistance);
				edgeLabel.setLocalOffset(offset);
				// determine if the label moved or not
				if (edgeLabel.getLocalCenter().distanceSquared(center) > 1.0) {
					// the label moved away from the computed center, so set it again
					edgeLabel.setLocalCenter(center);
				}
			} else {
				// set the label center
				label.setLocalCenter(center);
			}
		}
	}
	/**
	 * Extract all the layout output data from the graph and place it into the
	 * output data object.
	 * @param graph
	 *            graph whose objects to extract data from
	 * @param outputData
	 * 			  ouput data object to place data into
	 */
	private void extractGraph(
			TSDGraph graph, 
			TSServiceOutputData outputData) {
		// Each graph gets its own tailor over the same output data, so all graphs end up in one
		// object.
		TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(outputData);
		if (graph.numberOfNodes() > 0) {
			TSDNode node;
			Iterator nodeIter = graph.nodes().iterator();
			while (nodeIter.hasNext()) {
				// get the next node
				node = (TSDNode) nodeIter.next();
				// extract node
				extractNode(node, outputTailor);
			}
		}
		if (graph.numberOfEdges() > 0) {
			TSDEdge edge;
			Iterator edgeIter = graph.edges().iterator();
			while (edgeIter.hasNext()) {
				// get the next edge
				edge = (TSDEdge) edgeIter.next();
				// extract edge
				extractEdge(edge, outputTailor);
			}
		}
		// iterate over parent-owned intergraph edges
		List intergraphEdges = graph.getOwnerGraphManager().intergraphEdges();
		if (!intergraphEdges.isEmpty()) {
			TSDEdge intergraphEdge;
			Iterator intergraphEdgeIter = intergraphEdges.iterator();
			while (intergraphEdgeIter.hasNext()) {
				intergraphEdge = (TSDEdge) intergraphEdgeIter.next();
				// This is the same filter as in applyGraphLayout, so each intergraph edge is
				// extracted once.
				if (intergraphEdge.getTransformGraph() == graph) {
					extractEdge(intergraphEdge, outputTailor);
				}
			}
		}
		TSGraphTailor graphTailor = graph.getTailor();
		// A graph without a tailor contributes no margins.
		if (graphTailor != null) {
			outputTailor.setLeftGraphMargin(graph, graphTailor.getLeftMargin());
			outputTailor.setRightGraphMargin(graph, graphTailor.getRightMargin());
			outputTailor.setBottomGraphMargin(graph, graphTailor.getBottomMargin());
			outputTailor.setTopGraphMargin(graph, graphTailor.getTopMargin());
		}
	}


	/**
	 * Extract all the output data from one Node object and all of its children
	 * (and children's children, ...)
	 * @param node
	 *            The node to extract data from
	 * @param outputTailor
	 * 
	 */
	private void extractNode(TSDNode node, TSLayoutOutputTailor outputTailor) {
		// set center and size
		outputTailor.setCenter(node, node.getLocalCenter());
   		// Size is stored for every node, expanded or not, and applyNodeLayout ignores it for
   		// expanded nodes.
   		outputTailor.setSize(node, node.getLocalSize());
		// iterate through node connectors
		if (node.numberOfConnectors() > 0) {
			TSConnector connector;
			Iterator connectorIter = node.connectors().iterator();
			while (connectorIter.hasNext()) {
				// get connector
				connector = (TSConnector) connectorIter.next();
				// extract connector
				extractConnector(connector, outputTailor);
			}
		}
		// iterate through node labels
		if (node.numberOfLabels() > 0) {
			TSLabel label;
			Iterator labelIter = node.labels().iterator();
			while (labelIter.hasNext()) {
				// get the next label
				label = (TSLabel) labelIter.next();
				// extract label
				extractLabel(label, outputTailor);
			}
		}
	}

	/**
	 * Extract all the output data from one Edge object and all of its children.
	 * @param edge
	 *            The edge to extract data from
	 * @param outputTailor
	 * 
	 */
	private void extractEdge( 
			TSDEdge edge, 
			TSLayoutOutputTailor outputTailor) {
		// Only calculated clipping points are recorded, and their flag is only ever set to true
		// here.
		TSClippingOffset clippingOffset = edge.getSourceClipping();
		// get the source clipping
		if ((clippingOffset == null) || 
				!clippingOffset.isCalculated()) {
			// if the clipping is not calculated, the point is not recorded
		} else {
			// store the calculated clipping point in the service output data
			outputTailor.setSourceClippingPoint(edge, new TSConstPoint(edge.getLocalSourcePoint()));
			outputTailor.setCalculatedSourceClippingPoint(edge, true);
		}
		clippingOffset = edge.getTargetClipping();
		// get the target clipping
		if ((clippingOffset == null) ||
				!clippingOffset.isCalculated()) {
			// if the clipping is not calculated, the point is not recorded
		} else {
			// store the calculated clipping point in the service output data
			outputTailor.setTargetClippingPoint(
					edge, 
					new TSConstPoint(edge.getLocalTargetPoint()));
			outputTailor.setCalculatedTargetClippingPoint(edge, true);
		}
		// Every edge gets a bend list, which is empty when the edge has no path edges.
		int numberOfBendPoints = edge.numberOfPathEdges();
		List bendPoints = new TSArrayList(numberOfBendPoints);
		// get the number of path edges
		if (numberOfBendPoints > 0) {
			// iterate through path nodes
			for (Iterator i = edge.bendIterator(); i.hasNext(); ) {
				// add the path node to the node array
				bendPoints.add(((TSPNode) i.next()).getLocalCenter());
			}
		}
		// store the array of bend points in the output data
		outputTailor.setBendPoints(edge, bendPoints);
		// if the edge has labels to iterate through
		if ( !edge.labels().isEmpty()) {
			TSLabel label;
			Iterator labelIter = edge.labels().iterator();
			while (labelIter.hasNext()) {
				// get the next label
				label = (TSLabel) labelIter.next();
				extractLabel(label, outputTailor);
			}
		}
	}

	/**
	 * Extract all the output data from one Connector object
	 * @param connector
	 *            The connector to extract data from
	 * @param outputTailor
	 * 
	 */
	private void extractConnector( 
			TSConnector connector, 
			TSLayoutOutputTailor outputTailor) {
		// store the connector center
		outputTailor.setCenter(connector, connector.getLocalCenter());
		// iterate through connector labels
		if (connector.numberOfLabels() > 0) {
			TSLabel label;
			Iterator labelIter = connector.labels().iterator();
			while (labelIter.hasNext()) {
				// get the next label
				label = (TSLabel) labelIter.next();
				// extract label
				extractLabel(label, outputTailor);
			}
		}
	}

	/**
	 * Extract all the output data from one Label object
	 * @param label
	 *            The Label to extract data from
	 * @param outputTailor
	 */
	private void extractLabel(
		TSLabel label, 
		TSLayoutOutputTailor outputTailor) {
		// store the label center
		outputTailor.setCenter(label,label.getLocalCenter());
	}

	/**
	 * Returns {@link #serviceOutputData service output data}.
	 * @return <code>TSServiceOutputData</code>
	 */
	protected TSServiceOutputData getServiceOutputData() {
		return serviceOutputData;
	}


	/**
	 * Sets service output data.
	 */
	protected void setServiceOutputData(TSServiceOutputData serviceOutputData) {
		// Set at the start of every apply call; applyGraphLayout reads it back through the getter.
		this.serviceOutputData = serviceOutputData;
	}


}
