package com.ralrotro.visualization;

import com.ralrotro.common.SimpleList;
import com.ralrotro.common.SimpleSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSLabelingInputTailor;
import com.ralrotro.service.layout.TSRoutingInputTailor;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSSystem;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for implementing the layout algorithms.
 */
public class LayoutUtils {

	/**
	 * Returns the opposite of the specified side when the flag is set, swapping
	 * 0 with 2 and 1 with 3. Otherwise the side is returned unchanged.
	 *
	 * @param side
	 *           an integer from the set {0,1,2,3}.
	 * @param clockwise
	 *           true to return the opposite side; false to return the side as
	 *           it is.
	 *
	 * @return the resulting side.
	 */
	public static int rotateSide(int side, boolean clockwise) {
		// Out-of-range values come back unchanged, as does every value when the flag is unset.
		// Example: (1, true) gives 3.
		if (clockwise)
		{
			switch (side)
			{
				case 0:
					return 2;
				case 1:
					return 3;
				case 2:
					return 0;
				case 3:
					return 1;
				default:
					break;
			}
		}
		return side;
	}

	/**
	 * Writes the specified graph manager to a TSV file with the specified path.
	 *
	 * @param manager
	 *           the graph manager to write.
	 * @param filePath
	 *           the {@link String} path to write the file.
	 */
	public static void writeManagerTsv(TSDGraphManager manager, String filePath) {
		// ".tsv" is appended to filePath, and the content is whatever TSDGraphManagerXMLWriter
		// produces. A FileNotFoundException is swallowed, so a failed open writes nothing and
		// reports nothing.
		try
		{
			TSDGraphManagerXMLWriter manWriter = new TSDGraphManagerXMLWriter(filePath + ".tsv");
			manWriter.setGraphManager(manager);
			manWriter.write();
		}
		catch (FileNotFoundException e)
		{}
	}

	/**
	 * Writes the specified graph to a TSV file with the specified path.
	 *
	 * @param graph
	 *           the graph to write.
	 * @param filePath
	 *           the {@link String} path to write the file.
	 */
	public static void writeGraphTsv(TSDGraph graph, String filePath) {
		// Passing true keeps filePath as given, so repeated calls overwrite the same file.
		writeGraphTsvUnique(graph, filePath, true);
	}

	/**
	 * Writes the specified graph to a TSV file with the specified path. If
	 * <code>uniqueName</code> is <code>false</code>, then a numbered name is
	 * generated when the same path was already used by an earlier call.
	 *
	 * @param graph
	 *           the graph to write.
	 * @param filePath
	 *           the {@link String} path to write the file.
	 * @param uniqueName
	 *           <code>false</code> if a numbered name should be generated for a
	 *           path that was already used.
	 */
	public static void writeGraphTsvUnique(TSDGraph graph, String filePath, boolean uniqueName) {
		TSDGraphManager manager = (TSDGraphManager) graph.getOwnerGraphManager();
		TSDGraph curAnchor = manager.getAnchorGraph();
		// The anchor graph is switched to graph for the write. It is restored in the finally
		// block, even when the write throws.
		manager.setAnchorGraph(graph);
		try
		{
			// The flag is inverted: false requests a numbered name from uniqueName.
			if (!uniqueName)
				filePath = uniqueName(filePath);
			TSDGraphManagerXMLWriter manWriter = new TSDGraphManagerXMLWriter(filePath + ".tsv");
			manWriter.setGraphManager(manager);
			manWriter.write();
		}
		catch (FileNotFoundException e)
		{}
		finally
		{
			manager.setAnchorGraph(curAnchor);
		}
	}

	/**
	 * Returns the reachable intergraph edges under the anchor graph whose
	 * transform graph is the specified graph.
	 *
	 * @param graph
	 *           the graph whose intergraph edges are needed.
	 *
	 * @return a list of intergraph edges belonging to the graph, which may be
	 *         empty.
	 */
	public static List intergraphEdgesOf(TSDGraph graph) {
		// Only edges under the anchor graph, transformed into graph and reachable are kept.
		// Without an intergraph in the manager, the result is empty.
		TSServiceInterruptHelper.isInterrupted();
		List intersection = new SimpleList();
		TSGraphManager manager = graph.getOwnerGraphManager();
		if (manager.queryIntergraph() != null)
		{
			List totallist = manager.intergraphEdges();
			if (!totallist.isEmpty())
			{
				Iterator it = totallist.iterator();
				while (it.hasNext())
				{
					TSDEdge e = (TSDEdge) it.next();
					if (e.isUnderAnchorGraph() && e.getTransformGraph() == graph && e.isReachable())
						intersection.add(e);
				}
			}
		}
		return intersection;
	}

	/**
	 * Returns a list of the labels of the edges in the list.
	 *
	 * @param edges
	 *           the list of edges whose labels are to be collected.
	 *
	 * @return the list containing all labels of the specified edges.
	 */
	public static List collectEdgeLabels(List edges) {
		List labels = new SimpleList();
		for (Iterator i = edges.iterator(); i.hasNext();)
		{
			TSDEdge e = (TSDEdge) i.next();
			labels.addAll(e.labels());
		}

		return labels;
	}

	/**
	 * Sets the proportional clipping of one end of the specified edge with
	 * respect to its source or target node. Without a connector the clipping is
	 * stored on the edge. If the connector is in the specified set and all of
	 * its edges share the other end, the connector offsets are set instead and
	 * the calculated clipping of that end is discarded.
	 *
	 * @param dx
	 *           the x component of the offset of the clipped end from the center
	 *           of the source or target node.
	 * @param dy
	 *           the y component of the offset of the clipped end from the center
	 *           of the source or target node.
	 * @param sourceSide
	 *           <code>true</code> for the source end, <code>false</code> for the
	 *           target end.
	 * @param edge
	 *           the edge of interest.
	 * @param sharedConnectors
	 *           the set of connectors that may be moved.
	 * @param discard
	 *           currently not consulted by this method.
	 *
	 * @see #clipBothEnds(TSDEdge, Set, boolean)
	 */
	public static void clipEdgeEnd(double dx, double dy, boolean sourceSide, TSDEdge edge, Set sharedConnectors,
			boolean discard) {
		// Only two cases change anything: there is no connector at this end, or there is a
		// connector in sharedConnectors whose edges all share the far end. Any other connector
		// leaves the edge untouched.
		boolean moveSharedConnector = true;
		TSConnector connector = null;
		TSDNode node = null;
		TSConnector otherConnector = null;
		TSDNode otherNode = null;
		TSDGraph edgeGraph = (TSDGraph) edge.getTransformGraph();

		if (sourceSide)
		{
			connector = edge.getSourceConnector();
			node = (TSDNode) edge.getSourceNode();
			otherConnector = edge.getTargetConnector();
			otherNode = (TSDNode) edge.getTargetNode();
		}
		else
		{
			connector = edge.getTargetConnector();
			node = (TSDNode) edge.getTargetNode();
			otherConnector = edge.getSourceConnector();
			otherNode = (TSDNode) edge.getSourceNode();
		}

		// Case 1. No connector, so proportional offset is computed with respect to
		// node.
		if (connector == null)
		{
			// Proportional offsets are fractions of the node size; for example, dx = 10 on a node
			// 40 wide gives 0.25. A zero width or height leaves that component at 0 instead of
			// dividing by zero.
			double px = 0, py = 0; // proportional offset

			if (node.getWidth() != 0)
				px = dx / node.getWidth();

			if (node.getHeight() != 0)
				py = dy / node.getHeight();

			if (sourceSide)
			{
				edge.setSourceClipping(px, py, true);
			}
			else
			{
				edge.setTargetClipping(px, py, true);
			}
		}
		// Case 2. The connector is in the set and all its edges share the other
		// end.
		else if (sharedConnectors.contains(connector) && allEdgesShareEnd(connector) && moveSharedConnector)
		{
			// If the connector has more than one edge, aim the offset at the
			// intersection of the node boundary with the line towards the center of
			// the other end.
			if (connector.degree() > 1)
			{
				// The offset passed in is replaced by the point where the line towards the far
				// end's center leaves this node's shape. If there is no such point, the passed
				// offset is kept.
				TSConstPoint otherCenter = otherConnector != null ? otherConnector.getCenter()
						: otherNode.getCenter();

				TSConstPoint intersection = node.getShape().intersection(node.getCenterX(), node.getCenterY(),
						otherCenter.getX(), otherCenter.getY(), node.getCenterX(), node.getCenterY(), node.getWidth(),
						node.getHeight());
				if (intersection != null)
				{
					dx = intersection.getX() - node.getCenterX();
					dy = intersection.getY() - node.getCenterY();
				}
			}

			// Adjust the offset for intergraph edges before converting it to a
			// proportional offset.
			computeConnectorOffset(connector, edge, dx, dy, localPoint);

			// computeConnectorOffset left its result in the shared static localPoint, which is
			// read here before any other call can overwrite it.
			double px = 0, py = 0; // proportional offset

			if (node.getWidth() != 0)
				px = localPoint.getX() / node.getWidth();

			if (node.getHeight() != 0)
				py = localPoint.getY() / node.getHeight();

			connector.setProportionalXOffset(px);
			connector.setProportionalYOffset(py);
			// The constant offsets are zeroed so that the proportional offset alone places the
			// connector.
			connector.setLocalConstantXOffset(0.0);
			connector.setLocalConstantYOffset(0.0);

			if (sourceSide)
				edge.discardCalculatedSourceClipping();
			else
				edge.discardCalculatedTargetClipping();

			// When the node lies in another graph than the edge, update the
			// connector's labels.
			if (edgeGraph != ((TSDGraph) node.getOwnerGraph()))
			{
				if (connector.labels().size() > 0)
					updateConnectorLabels(connector);
			}
		}
	}

	/**
	 * Returns the average of all the local node center coordinates.
	 *
	 * @param graph
	 *           the graph with nodes whose coordinates are needed.
	 *
	 * @return the average of all the local node center coordinates in the
	 *         specified graph.
	 */
	public static TSConstPoint averageNodeCenter(TSDGraph graph) {
		double slx = 0;
		double sly = 0;

		// An empty graph returns (0, 0), and this guard avoids dividing by zero.
		if (graph.numberOfNodes() > 0)
		{
			for (Iterator it = graph.nodes().iterator(); it.hasNext();)
			{
				TSDNode node = (TSDNode) it.next();
				slx += node.getLocalCenterX();
				sly += node.getLocalCenterY();
			}

			slx /= graph.numberOfNodes();
			sly /= graph.numberOfNodes();
		}

		return new TSConstPoint(slx, sly);
	}

	/**
	 * Resets the sizes of all nodes in the provided graph that are not expanded
	 * to their original values.
	 *
	 * @param graph
	 *           the graph whose nodes are to be reset.
	 */
	public static void resetNodeSizes(TSDGraph graph) {
		for (Iterator it = graph.nodes().iterator(); it.hasNext();)
		{
			TSDNode node = (TSDNode) it.next();
			if (!node.isExpanded())
				node.setSizeInternal(node.getOriginalSize());
		}
	}

	/**
	 * Returns rectangle of graph's view, which is the containing node rectangle
	 * shrunk by containing node spacing.
	 *
	 * @param graph
	 *           the nested graph whose view rectangle is needed.
	 *
	 * @return the view rectangle for the specified graph, or <code>null</code>
	 *         if the graph is not nested within a node.
	 */
	public static TSRect nestedViewRect(TSDGraph graph) {
		TSDNode containerNode = TSNestingManager.nestedWithinNode(graph);
		if (containerNode != null)
		{
			// A new rectangle is built from the container's bounds, and the spacings shrink it
			// inward. Top decreases and bottom increases, so top is the larger y. Example: x
			// bounds 0..100 with left and right spacing 5 give 5..95.
			TSRect rect = new TSRect(containerNode.getBounds());
			TSGraphTailor graphTailor = graph.getTailor();
			rect.setLeft(rect.getLeft() + graphTailor.getLeftNestedViewSpacing());
			rect.setRight(rect.getRight() - graphTailor.getRightNestedViewSpacing());
			rect.setBottom(rect.getBottom() + graphTailor.getBottomNestedViewSpacing());
			rect.setTop(rect.getTop() - graphTailor.getTopNestedViewSpacing());
			return rect;
		}

		return null;
	}

	/**
	 * Returns the graph's margin rectangle. This is the view rectangle of the
	 * graph further shrunk by the original graph margins.
	 *
	 * @param graph
	 *           the graph whose margin rectangle is needed.
	 *
	 * @return the margin rectangle for the specified graph, or
	 *         <code>null</code> if the graph is not nested within a node.
	 */
	public static TSRect nestedMarginRect(TSDGraph graph) {
		// The margins shrink the fresh rectangle returned by nestedViewRect. The result is null
		// when the graph is not nested.
		TSRect rect = nestedViewRect(graph);
		if (rect != null)
		{
			TSGraphTailor graphTailor = graph.getTailor();
			rect.setLeft(rect.getLeft() + graphTailor.getOriginalLeftMargin());
			rect.setRight(rect.getRight() - graphTailor.getOriginalRightMargin());
			rect.setBottom(rect.getBottom() + graphTailor.getOriginalBottomMargin());
			rect.setTop(rect.getTop() - graphTailor.getOriginalTopMargin());
		}

		return rect;
	}

	/**
	 * Adjusts the graph margins to fit the specified rectangle.
	 *
	 * @param graph
	 *           the graph that needs adjusting.
	 * @param rect
	 *           the rectangle against which the adjustment is to be made.
	 *
	 * @return <code>true</code> if the original margins fit between the graph
	 *         bounds and the specified rectangle, in which case the margins are
	 *         set to fill that space; <code>false</code> otherwise.
	 */
	public static boolean adjustMarginsToBounds(TSDGraph graph, TSConstRect rect) {
		// Each gap is the space between the graph's bounds and rect on that side. A gap is
		// negative where the graph sticks out.
		TSConstRect graphRect = graph.getBounds();
		double hNeeded = graphRect.getLeft() - rect.getLeft();
		double vNeeded = graphRect.getBottom() - rect.getBottom();
		double hNeededRight = rect.getRight() - graphRect.getRight();
		double vNeededTop = rect.getTop() - graphRect.getTop();

		TSGraphTailor graphTailor = graph.getTailor();
		boolean fit = true;
		// The factor 1.000000001 lets a margin equal to its gap pass despite rounding; for
		// example, a gap of 10 accepts a margin up to 10.00000001. For a negative gap, the factor
		// makes the test stricter.
		fit &= (graphTailor.getOriginalLeftMargin() <= hNeeded * 1.000000001);
		fit &= (graphTailor.getOriginalRightMargin() <= hNeededRight * 1.000000001);
		fit &= (graphTailor.getOriginalBottomMargin() <= vNeeded * 1.000000001);
		fit &= (graphTailor.getOriginalTopMargin() <= vNeededTop * 1.000000001);

		// When all four fit, the maxima give each gap, or the original margin where it exceeds the
		// gap within the tolerance.
		hNeededRight = Math.max(hNeededRight, graphTailor.getOriginalRightMargin());
		double hNeededLeft = Math.max(hNeeded, graphTailor.getOriginalLeftMargin());
		vNeeded = Math.max(vNeeded, graphTailor.getOriginalBottomMargin());
		vNeededTop = Math.max(vNeededTop, graphTailor.getOriginalTopMargin());

		// reset margins
		if (fit)
		{
			graphTailor.setBottomMarginInternal(vNeeded);
			graphTailor.setTopMarginInternal(vNeededTop);
			graphTailor.setLeftMarginInternal(hNeededLeft);
			graphTailor.setRightMarginInternal(hNeededRight);

			// notify the nesting manager about the changed bounds of the nested
			// graph
			TSNestingManager manager = TSNestingManager.getManager((TSDGraphManager) graph.getOwnerGraphManager());
			TSDNode nested = TSNestingManager.nestedWithinNode(graph);
			if (nested != null)
				manager.updateOnNestedGraphBoundsChange(nested);
		}

		return fit;
	}

	/**
	 * Creates a graph manager with notifications and event handling turned off.
	 *
	 * @return a newly created graph manager with notifications and event handling
	 *         turned off.
	 */
	public static TSDGraphManager createGraphManager() {
		TSDGraphManager g = new TSDGraphManager();
		g.getEventManager().setFireEvents(false);
		g.setGeometryChangeNotified(false);
		g.setBoundsUpdatingEnabled(false);
		return g;
	}

	/**
	 * Adds a new graph to the graph manager with geometry change notification
	 * turned off.
	 *
	 * @param manager
	 *           the graph manager to which the graph is to be added.
	 *
	 * @return the newly added graph.
	 */
	public static TSDGraph addNewGraph(TSDGraphManager manager) {
		TSDGraph g = (TSDGraph) manager.addGraph();
		g.setGeometryChangeNotified(false);
		return g;
	}

	/**
	 * Clears (i.e., sets to 0) the connector offset values of the edges in the
	 * set of connectors of interest.
	 *
	 * @param edge
	 *           the edge whose connector offsets are of interest.
	 * @param connectorsToClear
	 *           the set of connectors whose local and proportional offsets are to
	 *           be cleared.
	 */
	public static void clearConnectorOffsets(TSDEdge edge, Set connectorsToClear) {
		TSConnector connector1 = edge.getSourceConnector();
		TSConnector connector2 = edge.getTargetConnector();

		if (connector1 != null && connectorsToClear.contains(connector1))
		{
			connector1.setLocalConstantXOffset(0);
			connector1.setLocalConstantYOffset(0);
			connector1.setProportionalXOffset(0);
			connector1.setProportionalYOffset(0);
		}
		if (connector2 != null && connectorsToClear.contains(connector2))
		{
			connector2.setLocalConstantXOffset(0);
			connector2.setLocalConstantYOffset(0);
			connector2.setProportionalXOffset(0);
			connector2.setProportionalYOffset(0);
		}

		// The calculated clippings are discarded for every edge, whether or not a connector was
		// cleared.
		edge.discardCalculatedClippings();
	}

	/**
	 * Clears the connector offsets of all edges in the specified graph.
	 *
	 * @param graph
	 *           the graph whose edges' offsets are to be cleared.
	 * @param nodesToClear
	 *           the set of connectors whose offsets are to be cleared.
	 *
	 * @see #clearConnectorOffsets(TSDEdge, Set)
	 */
	public static void clearGraphConnectorOffsets(TSDGraph graph, Set nodesToClear) {
		for (Iterator it = graph.edges().iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			clearConnectorOffsets(edge, nodesToClear);
		}
	}

	/**
	 * Removes all path nodes from all edges in the graph.
	 *
	 * @param graph
	 *           the graph whose edges' path nodes are to be removed.
	 */
	public static void discardPathNodes(TSDGraph graph) {
		TSServiceInterruptHelper.isInterrupted();
		for (Iterator it = graph.edges().iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			edge.discardAllPathNodes();
		}
	}

	/**
	 * Clips both ends of every edge in the graph.
	 *
	 * @param graph
	 *           the TSDGraph to process
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 *
	 * @see #clipBothEnds(TSDEdge, Set, boolean)
	 */
	public static void separateParallelEdges(TSDGraph graph, Set fixedConnectors) {
		TSServiceInterruptHelper.isInterrupted();
		for (Iterator it = graph.edges().iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			// flipEnds is true, so ends without a connector keep their calculated clipping.
			clipBothEnds(edge, fixedConnectors, true);
		}
	}

	/**
	 * Maps side 0 to 3, 2 to 0, 3 to 1 and any other value to 2.
	 *
	 * @param side
	 *           an integer from the set {0,1,2,3}.
	 *
	 * @return the mapped value of the specified side.
	 */
	public static int mirrorSide(int side) {
		// Every value other than 0, 2 and 3 maps to 2, including 1 and out-of-range values.
		switch (side)
		{
			case 0:
				return 3;
			case 2:
				return 0;
			case 3:
				return 1;
			default:
				return 2;
		}
	}

	/**
	 * Clips the source end and then the target end of the specified edge.
	 *
	 * @see #clipOneEnd(TSDEdge, boolean, Set, boolean)
	 */
	public static void clipBothEnds(TSDEdge edge, Set fixedConnectors, boolean flipEnds) {
		clipOneEnd(edge, true, fixedConnectors, flipEnds);
		clipOneEnd(edge, false, fixedConnectors, flipEnds);
	}

	/**
	 * Assigns calculated proportional offsets according to edge source target
	 * points, node bounds and fixed connectors. Ends whose connector is not in
	 * the set, or is shared by several edges, are left unchanged.
	 *
	 * @param edge
	 *           the edge of interest.
	 * @param sourceFlag
	 *           if true, the method handles the source side. Otherwise it handles
	 *           the target side.
	 * @param fixedConnectors
	 *           the set of connectors whose offsets may be recalculated.
	 * @param flipEnds
	 *           if false, the calculated clipping of an end without connector is
	 *           discarded.
	 */
	public static void clipOneEnd(TSDEdge edge, boolean sourceFlag, Set fixedConnectors, boolean flipEnds) {
		// An end whose connector is outside fixedConnectors, or serves more than one edge, is
		// skipped. An end without a connector is always clipped.
		TSConnector connector = null;
		TSDNode node = null;
		TSDGraph edgeGraph = (TSDGraph) edge.getTransformGraph();
		TSDGraph nodeGraph = null;

		if (sourceFlag)
			connector = edge.getSourceConnector();
		else
			connector = edge.getTargetConnector();

		// leave connectors that are not in the set or that are shared
		if (connector != null && (!fixedConnectors.contains(connector) || connector.degree() > 1))
			return;

		if (sourceFlag)
		{
			node = (TSDNode) edge.getSourceNode();

			TSPoint glbSource = new TSPoint(node.getCenter());
			TSShape nodeShape = node.getShape();
			TSPEdge detail = edge.getSourceEdge();

			TSGNode pathNode = (TSGNode) detail.getTargetNode();
			TSPoint endPoint = null;

			// use the adjacent path node, if any, to get the direction
			if (pathNode.isPathNode())
				endPoint = new TSPoint(pathNode.getCenter());
			else
				endPoint = new TSPoint(edge.getTargetPoint());

			// The center and the direction point are mapped into the node's owner graph so that
			// they match the local center and size used in the intersection.
			nodeGraph = (TSDGraph) node.getOwner();
			if (nodeGraph != null)
			{
				nodeGraph.inverseExpandedTransformPoint(glbSource);
				nodeGraph.inverseExpandedTransformPoint(endPoint);
			}

			TSConstPoint intersection = nodeShape.intersection(glbSource.getX(), glbSource.getY(), endPoint.getX(),
					endPoint.getY(), node.getLocalCenterX(), node.getLocalCenterY(), node.getLocalWidth(),
					node.getLocalHeight());
			// If the line never meets the shape, the unclipped center is kept.
			if (intersection != null)
				glbSource.setLocation(intersection);

			// offset of the clipped point from the node center
			double dx = glbSource.getX() - node.getLocalCenterX();
			double dy = glbSource.getY() - node.getLocalCenterY();

			if (connector != null)
			{
				// Adjust the offset for intergraph edges.
				computeConnectorOffset(connector, edge, dx, dy, localPoint);
				// The result is read from the shared static localPoint straight away.
				dx = localPoint.getX();
				dy = localPoint.getY();

				connector.setProportionalXOffset(dx / node.getLocalWidth());
				connector.setProportionalYOffset(dy / node.getLocalHeight());
				connector.setConstantXOffset(0);
				connector.setConstantYOffset(0);

				// When the node lies in another graph than the edge, update the
				// connector's labels.
				if (nodeGraph != edgeGraph)
				{
					if (connector.labels().size() > 0)
						updateConnectorLabels(connector);
				}
			}
			else if (!flipEnds)
			{
				// With flipEnds false, an end without a connector has its calculated clipping
				// discarded; routeSelfLoops relies on this.
				edge.discardCalculatedSourceClipping();
			}
		}
		else
		{
			node = (TSDNode) edge.getTargetNode();

			// Mirrors the source branch: the direction comes from the path node next to the
			// target, or else from the source point.
			TSPoint glbTarget = new TSPoint(edge.getTargetCenter());
			TSShape nodeShape = node.getShape();
			TSPEdge detail = edge.getTargetEdge();

			TSGNode pathNode = (TSGNode) detail.getSourceNode();
			TSPoint endPoint = null;

			// use the adjacent path node, if any, to get the direction
			if (pathNode.isPathNode())
				endPoint = new TSPoint(pathNode.getCenter());
			else
				endPoint = new TSPoint(edge.getSourcePoint());

			nodeGraph = (TSDGraph) node.getOwner();
			if (nodeGraph != null)
			{
				nodeGraph.inverseExpandedTransformPoint(glbTarget);
				nodeGraph.inverseExpandedTransformPoint(endPoint);
			}

			TSConstPoint intersection = nodeShape.intersection(glbTarget.getX(), glbTarget.getY(), endPoint.getX(),
					endPoint.getY(), node.getLocalCenterX(), node.getLocalCenterY(), node.getLocalWidth(),
					node.getLocalHeight());
			if (intersection != null)
				glbTarget.setLocation(intersection.getX(), intersection.getY());

			// offset of the clipped point from the node center
			double dx = glbTarget.getX() - node.getLocalCenterX();
			double dy = glbTarget.getY() - node.getLocalCenterY();

			if (connector != null)
			{
				// Adjust the offset for intergraph edges.
				computeConnectorOffset(connector, edge, dx, dy, localPoint);
				dx = localPoint.getX();
				dy = localPoint.getY();

				connector.setProportionalXOffset(dx / node.getLocalWidth());
				connector.setProportionalYOffset(dy / node.getLocalHeight());
				connector.setConstantXOffset(0);
				connector.setConstantYOffset(0);

				// When the node lies in another graph than the edge, update the
				// connector's labels.
				if (nodeGraph != edgeGraph)
				{
					if (connector.labels().size() > 0)
						updateConnectorLabels(connector);
				}
			}
			else if (!flipEnds)
			{
				edge.discardCalculatedTargetClipping();
			}
		}
	}

	/**
	 * Extracts all intergraph edges under the anchor graph whose transform graph
	 * is one of the graphs in the set.
	 *
	 * @param graphs
	 *           the set of graphs whose intergraph edges are of interest.
	 *
	 * @return a list of all intergraph edges contained by all graphs in the
	 *         specified set.
	 *
	 * @see TSDEdge#getTransformGraph()
	 */
	public static List intergraphEdgesInSet(Set graphs) {
		List edges;
		TSServiceInterruptHelper.isInterrupted();
		// An empty set gives an empty list without touching any manager. Otherwise the manager is
		// taken from the first graph, so all graphs must belong to it.
		if (!graphs.isEmpty())
		{
			TSDGraphManager manager = (TSDGraphManager) ((TSDGraph) graphs.iterator().next()).getOwnerGraphManager();
			// The capacity is the manager's total intergraph edge count, an upper bound on the
			// result.
			edges = new TSArrayList(manager.numberOfIntergraphEdges());
			for (Iterator it = manager.intergraphEdges().iterator(); it.hasNext();)
			{
				TSDEdge edge = (TSDEdge) it.next();
				if (edge.isUnderAnchorGraph() && graphs.contains(edge.getTransformGraph()))
					edges.add(edge);
			}
		}
		else
			edges = new TSArrayList(0);

		return edges;
	}

	/**
	 * Returns the transform graph of the edge, followed by the graphs enclosing
	 * its source node and then those enclosing its target node, up to the
	 * transform graph.
	 *
	 * @param edge
	 *           the edge whose nested owner graphs are of interest.
	 *
	 * @return a list of the nested owner graphs of the specified edge.
	 */
	public static List ownerGraphChain(TSDEdge edge) {
		// Both walks must reach the transform graph, so it has to enclose the owner graphs of both
		// ends. Graphs shared by the two walks appear twice. For example, a source in G2 within G1
		// within T and a target in G1 give [T, G2, G1, G1].
		TSDGraph tParent = (TSDGraph) edge.getTransformGraph();
		TSDGraph parent;

		List list = new SimpleList();
		list.add(tParent);

		parent = (TSDGraph) edge.getSourceNode().getOwnerGraph();
		while (parent != tParent)
		{
			list.add(parent);
			parent = TSNestingManager.nestedWithinGraph(parent);
		}

		parent = (TSDGraph) edge.getTargetNode().getOwnerGraph();
		while (parent != tParent)
		{
			list.add(parent);
			parent = TSNestingManager.nestedWithinGraph(parent);
		}

		return list;
	}

	/**
	 * Spreads edges in the graph away from any node and connector overlap,
	 * keeping the specified spacing. Path nodes are discarded first.
	 *
	 * @param graph
	 *           the TSDGraph to process
	 * @param spacing
	 *           the spacing between consecutive edges at a node
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 * @param adjustCenters
	 *           flag that determines whether the method should adjust the centers
	 *           of the connectors.
	 */
	public static void spreadEdgesInGraph(TSDGraph graph, double spacing, Set fixedConnectors, boolean adjustCenters) {
		// discard all path nodes
		discardPathNodes(graph);

		// shift all edges
		{
			// Path nodes were discarded before this so that edges are spread as straight lines.
			// Connector centers are adjusted afterwards because they are derived from the clipping
			// points produced here.
			spreadNodeEdgesInGraph(graph, spacing, fixedConnectors);
		}

		// adjust centers of connectors
		if (adjustCenters)
			adjustConnectorCenters(graph, fixedConnectors);
	}

	/**
	 * Spread sets of edges away from node overlap, keeping the specified spacing.
	 * Edges with path nodes are only clipped at both ends.
	 *
	 * @param unsorted
	 *           Contains list of edges to process
	 * @param spacing
	 *           the spacing between consecutive edges at a node
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 */
	public static void spreadEdgeBundles(List unsorted, double spacing, Set fixedConnectors) {
		TSServiceInterruptHelper.isInterrupted();
		if (unsorted != null)
		{
			List edges = new SimpleList(unsorted);

			// remove path node edges and clip them to nodes

			for (Iterator it = edges.iterator(); it.hasNext();)
			{
				TSDEdge edge = (TSDEdge) it.next();
				// Edges with path nodes leave the working list and are only clipped; the others
				// are spread.
				if (edge.numberOfPathNodes() <= 0)
					continue;

				it.remove();

				clipBothEnds(edge, fixedConnectors, true);
			}

			// sort by the smaller ID of the two end nodes
			TSSort.sort(edges, new Comparator() {

				// Uses < and > rather than subtraction, because the difference of two long IDs
				// could overflow the int result.
				public int compare(Object _edge1, Object _edge2) {
					TSDEdge e1 = (TSDEdge) _edge1;
					TSDEdge e2 = (TSDEdge) _edge2;

					long id1 = Math.min(e1.getSourceNode().getID(), e1.getTargetNode().getID());
					long id2 = Math.min(e2.getSourceNode().getID(), e2.getTargetNode().getID());

					if (id1 < id2)
						return -1;
					else if (id1 > id2)
						return 1;
					else
						return 0;
				}
			});

			// The array is sized for all edges so that any single group fits. fill counts the
			// edges of the current group.
			TSDEdge[] bundle = new TSDEdge[edges.size()];
			int fill = 0;
			TSDNode node = null;

			for (Iterator it = edges.iterator(); it.hasNext();)
			{
				TSDEdge edge = (TSDEdge) it.next();
				TSDNode min = (TSDNode) edge.getSourceNode();
				if (edge.getTargetNode().getID() < edge.getSourceNode().getID())
				{
					min = (TSDNode) edge.getTargetNode();
				}

				// A change of the smaller end node closes the previous group. Edges in one group
				// may lead to different far ends; spreadEdgesAtNode splits them by far end. On the
				// first edge, fill is 0, so nothing is flushed.
				if (node != min)
				{
					if (fill > 1)
						spreadEdgesAtNode(node, bundle, fill, spacing, fixedConnectors);
					else if (fill == 1)
						clipBothEnds(bundle[0], fixedConnectors, true);

					node = min;
					fill = 0;
				}

				bundle[fill] = edge;
				fill++;
			}

			// The last group is flushed after the loop.
			if (fill > 1)
				spreadEdgesAtNode(node, bundle, fill, spacing, fixedConnectors);
			else if (fill == 1)
				clipBothEnds(bundle[0], fixedConnectors, true);
		}
	}

	/**
	 * Spread edges in the graph away from any node or connector overlap, keeping
	 * the specified spacing, and routes the self loops.
	 *
	 * @param graph
	 *           the TSDGraph to process
	 * @param spacing
	 *           the spacing between consecutive edges at a node
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 */
	private static void spreadNodeEdgesInGraph(TSDGraph graph, double spacing, Set fixedConnectors) {
		TSServiceInterruptHelper.isInterrupted();
		for (Iterator it = graph.nodes().iterator(); it.hasNext();)
		{
			TSDNode node = (TSDNode) it.next();
			spreadAroundNode(node, spacing, fixedConnectors);
			routeSelfLoops(node, spacing, fixedConnectors);
		}
		// Bounds are refreshed once, after every node has been processed.
		graph.updateBounds();
	}

	/**
	 * Routes self loops over the top of the node, each further out than the
	 * previous one.
	 *
	 * @param node
	 *           a node whose self loops may need rerouting
	 * @param spacing
	 *           between consecutive parallel self loops at each node
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 */
	private static void routeSelfLoops(TSDNode node, double spacing, Set fixedConnectors) {
		// Self loops are stacked outward. Loop k places its path nodes at center x minus and plus
		// k * spacing, at top + (k + 2) * spacing. Example: spacing 10 gives ±10 and top + 30 for
		// the first loop, and ±20 and top + 40 for the second.
		int loops = 1;
		TSConstRect nBox = node.getBounds();

		for (Iterator it = node.outEdges().iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			// Self loops are found among out-edges only, so each one is routed once.
			if (edge.getSourceNode() != edge.getTargetNode())
				continue;

			TSPEdge detail = edge.getSourceEdge();

			double x1 = nBox.getCenterX() - (loops * spacing);
			double x2 = nBox.getCenterX() + (loops * spacing);
			double y = nBox.getTop() + ((loops + 2) * spacing);

			TSPNode pathNode1 = edge.addPathNode(detail, new TSPoint(x1, y));
			TSPNode pathNode2 = edge.addPathNode(pathNode1.getOutEdge(), new TSPoint(x2, y));

			// Ends without a connector have their calculated clipping discarded before the
			// clipping points are read.
			clipBothEnds(edge, fixedConnectors, false);

			TSConstPoint source = edge.getSourceClippingPoint();
			TSConstPoint target = edge.getTargetClippingPoint();

			// swap the path nodes if the loop crosses itself
			TSConstSegment seg = new TSConstSegment(source.getX(), source.getY(), x1, y);
			// The first segment runs from the source clipping point to the first path node, and
			// the second from the second path node to the target clipping point. If they cross,
			// the path nodes swap places and the ends are clipped again.
			if (seg.intersection(x2, y, target.getX(), target.getY()) != null)
			{
				pathNode1.setCenter(x2, y);
				pathNode2.setCenter(x1, y);

				clipBothEnds(edge, fixedConnectors, false);
			}

			loops++;
		}
	}

	/**
	 * Spreads edges at a node, first the edges of each connector and then the
	 * remaining edges of the node.
	 *
	 * @param node
	 *           the node to process
	 * @param spacing
	 *           the spacing parameter.
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 */
	private static void spreadAroundNode(TSDNode node, double spacing, Set fixedConnectors) {
		// arr is sized by the node's degree. It is reused for each connector and then for the
		// remaining edges, with count restarting each time.
		TSDEdge[] arr = new TSDEdge[node.degree()];
		int count = 0;

		// Make buckets at each connector and spread those first.
		for (Iterator it = node.connectors().iterator(); it.hasNext();)
		{
			TSConnector conn = (TSConnector) it.next();

			count = 0;
			// A connector's edges are spread as a bucket only when it is outside fixedConnectors
			// or serves more than one edge. Otherwise count stays 0 and the call below does
			// nothing.
			if (!fixedConnectors.contains(conn) || conn.incidentEdges().size() > 1)
			{

				for (Iterator itEdge = conn.incidentEdges().iterator(); itEdge.hasNext();)
				{
					TSDEdge edge = (TSDEdge) itEdge.next();
					// Self loops are left to routeSelfLoops.
					if (edge.getSourceNode() != edge.getTargetNode()) // ignore self
						// loops
						arr[count++] = edge;
				}
			}

			spreadEdgesAtNode(node, arr, count, spacing, fixedConnectors); // spread edges at connector just
			// like any other node
		}

		// Spread the edges without connector or with an unshared connector of the
		// set.
		//
		count = 0;

		for (Iterator it = node.outEdges().iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			// These are the ends not handled by a connector bucket above: no connector, or an
			// unshared connector from fixedConnectors. && binds tighter than ||.
			if (edge.getSourceNode() != edge.getTargetNode() && // ignore self loops
					(edge.getSourceConnector() == null
							|| fixedConnectors.contains(edge.getSourceConnector())
							&& edge.getSourceConnector().incidentEdges().size() <= 1))
			{
				arr[count++] = edge;
			}
		}

		for (Iterator it = node.inEdges().iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			if (edge.getSourceNode() != edge.getTargetNode()
					&& (edge.getTargetConnector() == null
							|| fixedConnectors.contains(edge.getTargetConnector())
							&& edge.getTargetConnector().incidentEdges().size() <= 1))
			{
				arr[count++] = edge;
			}
		}

		spreadEdgesAtNode(node, arr, count, spacing, fixedConnectors);
	}

	/**
	 * Spreads the specified node's edges in the array appropriately. Edges that
	 * lead to the same node or connector are spread apart; single edges are
	 * clipped at both ends.
	 *
	 * @param node
	 *           the node to spread the edges around
	 * @param arr
	 *           array of egdes to spread
	 * @param length
	 *           the relevant portion of the array
	 * @param spacing
	 *           the spacing factor between edges at the node
	 * @param fixedConnectors
	 *           the set of connectors passed on to the clipping.
	 */
	private static void spreadEdgesAtNode(TSDNode node, TSDEdge[] arr, int length, double spacing, Set fixedConnectors) {
		int[] index = new int[length];
		double[] keys = new double[length];

		// generate keys
		for (int i = 0; i < length; i++)
		{
			// The key identifies the far end. It is the far node's ID when the far connector is
			// absent, or is an unshared member of fixedConnectors. Otherwise it is the far
			// connector's ID. Edges with equal keys share their far end and are spread as one
			// group.
			TSDEdge edge = arr[i];
			if (edge.getSourceNode() == node)
			{
				TSConnector otherConn = edge.getTargetConnector();
				// && binds tighter than ||, so this reads: no connector, or (a member of
				// fixedConnectors with at most one incident edge).
				if (otherConn == null || fixedConnectors.contains(otherConn) && otherConn.incidentEdges().size() <= 1)
					keys[i] = edge.getTargetNode().getID();
				else
					keys[i] = otherConn.getID();
			}
			else
			{
				TSConnector otherConn = edge.getSourceConnector();
				if (otherConn == null || fixedConnectors.contains(otherConn) && otherConn.incidentEdges().size() <= 1)
					keys[i] = edge.getSourceNode().getID();
				else
					keys[i] = otherConn.getID();
			}
		}

		// The grouping below relies on index listing the positions in arr in key order, so that
		// equal keys are adjacent.
		new SortHelper().sortIndexPermutation(length, keys, index);

		// process groups
		TSConstRect nodeBox = node.getBounds();
		TSConstPoint nodeCenter = nodeBox.getCenter();

		int base = 0;
		while (base < length)
		{
			double val = keys[index[base]];

			// span counts the consecutive edges that share this key. The exact == comparison works
			// because keys are IDs, not computed values.
			int span = 1;
			while (base + span < length && keys[index[base + span]] == val)
				span++;

			if (span > 1)
			{
				// The first edge supplies the far node and far connector, which the whole group
				// shares. It also supplies the near connector, which is then used for the whole
				// group.
				TSDEdge edge = arr[index[base]];
				TSDNode other = (TSDNode) edge.getSourceNode();
				TSConnector otherConn = edge.getSourceConnector();
				TSConnector conn = edge.getTargetConnector();
				if (other == node)
				{
					other = (TSDNode) edge.getTargetNode();
					otherConn = edge.getTargetConnector();
					conn = edge.getSourceConnector();
				}

				// get clipped shapes

				TSConstRect otherBox = other.getBounds();
				TSConstPoint otherCenter = otherBox.getCenter();
				TSShape connShape, otherShape;

				// (dx, dy) runs from this node's center to the far node's center. It is shared by
				// all edges of the group.
				double dx = otherCenter.getX() - nodeCenter.getX();
				double dy = otherCenter.getY() - nodeCenter.getY();

				// The node's own shape stands in for a near connector that is absent or an
				// unshared member of fixedConnectors.
				if (conn == null || fixedConnectors.contains(conn) && conn.incidentEdges().size() <= 1)
					connShape = node.getShape();
				else
					connShape = conn.getShape();

				if (otherConn != null)
					otherShape = otherConn.getShape();
				else
					otherShape = other.getShape();

				// intersect both against a normal to the slope
				ConnectorTag d1 = new ConnectorTag();
				ConnectorTag d2 = new ConnectorTag();
				findExtent(dx, dy, connShape, nodeBox, d1);
				findExtent(dx, dy, otherShape, otherBox, d2);

				// Despite the names, max takes the larger of the two lower extents and min the
				// smaller of the two upper extents. So [max, min] is the band across the direction
				// that both shapes cover.
				double max, min;
				if ((Double) d1.getFirst() < (Double) d2.getFirst())
					max = (Double) d2.getFirst();
				else
					max = (Double) d1.getFirst();

				if ((Double) d1.getSecond() > (Double) d2.getSecond())
					min = (Double) d2.getSecond();
				else
					min = (Double) d1.getSecond();

				// The band is made symmetric about the center line, keeping the smaller
				// half-width. Example: extents (-20, 15) and (-12, 30) give max = -12 and min =
				// 15. min then becomes 12, so the edges may use [-12, 12].
				if (Math.abs(min) > Math.abs(max))
					min = -max;
				else
					max = -min;

				// allocate slots and spread
				double start;
				double av;

				// If the band is narrower than one spacing, start and av are both 0. inc then
				// becomes 0 below, so every edge of the group gets offset 0 and they overlap.
				// Otherwise half a spacing is kept clear inside each side of the band.
				if (min - max < spacing)
				{
					start = 0;
					av = 0;
				}
				else
				{
					start = max + (spacing / 2);
					av = min - (spacing / 2);
				}

				double inc = spacing;
				// Example with spacing 6 and band [-12, 12]: start = -9 and av = 9. Three edges
				// need 12 of the 18 available, so the slack of 6 is split and the offsets are -6,
				// 0 and 6. Five edges need 24, so inc becomes 4.5 and the offsets are -9, -4.5, 0,
				// 4.5 and 9. span is at least 2 here, so the division is defined.
				if (av - start < ((span - 1) * spacing))
				{
					inc = (av - start) / (span - 1);
				}
				else
				{
					double diff = (av - start) - ((span - 1) * spacing);
					start += (diff / 2);
					av -= (diff / 2);
				}

				for (int i = 0; i < span; i++)
				{
					edge = arr[index[base + i]];
					double off = start + (i * inc);

					double len = Math.sqrt(dx * dx + dy * dy);
					double fact = 0;
					if (len > 0)
						fact = off / len;
					// off is rescaled into a vector of length |off| perpendicular to (dx, dy).
					// Example: dx = 3, dy = 4 and off = 10 give fact = 2 and the shift (8, -6).
					// Coincident centers (len 0) give no shift.
					off = fact * dy;
					double off2 = -fact * dx;

					// see if in interior of a graph, or if it is intergraph
					if (edge.isIntergraphEdge())
					{
						// With this sign, the source end always receives the shift plus the vector
						// from the target center to the source center. The target end receives the
						// shift plus the reverse vector. This holds whichever end this node is.
						double sign = 1;
						if (edge.getSourceNode() == node)
						{
							sign = -1;
						}

						clipEdgeEnd(off + sign * dx, off2 + sign * dy, true, edge, fixedConnectors, true);
						clipEdgeEnd(off - sign * dx, off2 - sign * dy, false, edge, fixedConnectors, true);
					}
					else
					{
						TSDNode node1 = (TSDNode) edge.getSourceNode();
						TSShape shape1 = node1.getShape();
						TSDNode node2 = (TSDNode) edge.getTargetNode();
						TSShape shape2 = node2.getShape();
						// (dx, dy) is flipped so it points from the source node to the target node
						// for the two intersections below. It is flipped back afterwards because
						// the remaining edges of the group reuse it.
						if (node1 != node)
						{
							dx = -dx;
							dy = -dy;
						}

						// pt2 lies on the source node's shape and pt1 on the target node's shape.
						// Each comes from a segment through that node's center, shifted by the
						// slot offset and reaching one center vector to either side.
						TSConstPoint pt2 = shape1.intersection(node1.getCenterX() - dx + off, node1.getCenterY() - dy
								+ off2, node1.getCenterX() + dx + off, node1.getCenterY() + dy + off2,
								node1.getCenterX(), node1.getCenterY(), node1.getWidth(), node1.getHeight());

						TSConstPoint pt1 = shape2.intersection(node2.getCenterX() + dx + off, node2.getCenterY() + dy
								+ off2, node2.getCenterX() - dx + off, node2.getCenterY() - dy + off2,
								node2.getCenterX(), node2.getCenterY(), node2.getWidth(), node2.getHeight());

						if (pt1 != null && pt2 != null)
						{
							// Each end is moved back by a thousandth of the center vector, away
							// from the other node. If either intersection is missing, neither end
							// of this edge is re-clipped.
							clipEdgeEnd(pt2.getX() - node1.getCenterX() - dx * 0.001,
									pt2.getY() - node1.getCenterY() - dy * 0.001, true, edge, fixedConnectors, true);
							clipEdgeEnd(pt1.getX() - node2.getCenterX() + dx * 0.001,
									pt1.getY() - node2.getCenterY() + dy * 0.001, false, edge, fixedConnectors, true);
						}

						if (node1 != node)
						{
							dx = -dx;
							dy = -dy;
						}
					}

					// This runs for every edge of the group, including intergraph edges and edges
					// whose intersections were missing.
					edge.adjustClipping(true);
					edge.adjustClipping(false);
				}
			}
			else
			{
				// A lone edge to its far end needs no spreading and is only clipped.
				TSDEdge edge = arr[index[base]];
				clipBothEnds(edge, fixedConnectors, true);
			}

			base += span;
		}
	}

	/**
	 * Adjust the centers of connectors to avoid edge bends.
	 *
	 * @param graph
	 *           the graph whose connector needs adjusting
	 * @param fixedConnectors
	 *           the set of connectors whose centers are to be adjusted.
	 */
	private static void adjustConnectorCenters(TSDGraph graph, Set fixedConnectors) {
		TSHashMap counts = new TSHashMap(); // counts the adjusted connectors
		// per node whose biggest angle is below PI
		TSHashMap singleConnectors = new TSHashMap(); // stores the last such
		// connector per node
		double angle; // angle between two adjacent edges

		// for each connector in the set whose edges do not all share the other
		// end, move its center along the bisector of the biggest angle
		for (Iterator itConnector = fixedConnectors.iterator(); itConnector.hasNext();)
		{
			TSConnector connector = (TSConnector) itConnector.next();

			// Connectors whose edges all lead to the same far end are left where they are. This
			// includes connectors with no edges.
			if (allEdgesShareEnd(connector))
				continue;

			// normalize the directions of edges incident with this connector so
			// as to make the algorithm finding the biggest angle easier
			List directions = connector.incidentEdges();
			List normalized = new TSDList();

			for (Iterator it = directions.iterator(); it.hasNext();)
			{
				TSDEdge edge = (TSDEdge) it.next();
				TSConstPoint clip;

				if (edge.getSourceConnector() == connector)
				{
					clip = edge.getTargetClippingPoint();
				}
				else
				{
					clip = edge.getSourceClippingPoint();
				}

				// Each direction runs from the connector center to the clipping point at the far
				// end of the edge.
				double dx = clip.getX() - connector.getCenterX();
				double dy = clip.getY() - connector.getCenterY();
				double mag = StrictMath.sqrt(dx * dx + dy * dy);

				// A length below 0.01 gives no usable direction. It is replaced by +y so that the
				// division below never uses a near-zero length.
				if (mag < 0.01) // direction is not determined, assign to north
				{
					mag = 1.0;
					dx = 0.0;
					dy = 1.0;
				}

				normalized.add(new TSConstPoint(dx / mag, dy / mag));
			}

			// Directions above the x axis sort before those below it. Within one half-plane, p1
			// sorts first when p2 lies clockwise of it, so the list runs clockwise.
			TSSort.sort(normalized, new Comparator() {

				public int compare(Object _p1, Object _p2) {
					int ret = 0;
					TSConstPoint p1 = (TSConstPoint) _p1;
					TSConstPoint p2 = (TSConstPoint) _p2;

					if (p1.getY() * p2.getY() < 0) // opposite sides of the x axis
					{
						if (p1.getY() < 0)
							ret = 1;
						else
							ret = -1;
					}
					else
					{
						// figure out using the cross product
						double cross = p1.getX() * p2.getY() - p1.getY() * p2.getX();
						if (cross > 0)
							ret = 1;
						else if (cross < 0)
							ret = -1;
						else
							ret = 0;
					}

					return ret;
				}
			});

			// Iterate the list in the sorted order to find the biggest angle
			// between two adjacent ones.
			TSConstPoint prev = (TSConstPoint) normalized.get(normalized.size() - 1);
			// prev starts at the last direction so that the wrap-around gap between the last and
			// first directions is also measured. The list is never empty here, because connectors
			// without edges pass allEdgesShareEnd and were skipped. biggest starts at the smallest
			// positive double, so a gap of exactly 0 never sets the bisector. In that case the
			// bisector keeps (1, 1).
			double biggest = Double.MIN_VALUE;
			TSPoint bisector = new TSPoint(1, 1);

			for (Iterator it = normalized.iterator(); it.hasNext();)
			{
				TSConstPoint cur = (TSConstPoint) it.next();

				{
					angle = angleBetween(prev, cur);

					if (angle > biggest)
					{
						biggest = angle;
						// Find the bisector for the angle by rotating the
						// previous direction by half the angle:
						// (x1 * cos t + y1 * sin t, -x1 * sin t + y1 * cos t)
						double sin = StrictMath.sin(biggest / 2.0);
						double cos = StrictMath.cos(biggest / 2.0);
						bisector.setLocation(prev.getX() * cos + prev.getY() * sin, -prev.getX() * sin + prev.getY()
								* cos);
					}
				}

				prev = cur;
			}

			// Move the connector to the node boundary opposite to the bisector of
			// the biggest angle.

			bisector.setLocation(-bisector.getX(), -bisector.getY());

			TSDNode node = (TSDNode) connector.getOwner();
			TSShape nodeShape = node.getShape();
			// width + height always reaches past the node's bounds from its center. Example: a 40
			// by 30 node gives 70 against a half-diagonal of 25.
			double size = node.getHeight() + node.getWidth();
			TSConstPoint intersection = nodeShape.intersection(node.getCenterX(), node.getCenterY(), node.getCenterX()
					+ bisector.getX() * size, node.getCenterY() + bisector.getY() * size, node.getCenterX(),
					node.getCenterY(), node.getWidth(), node.getHeight());

			if (intersection != null)
				connector.setCenter(intersection);

			// Count the connectors of the node whose biggest angle is below PI
			if (biggest < StrictMath.PI)
			{
				// A largest gap below PI means no half-plane around the connector is free of
				// edges. Such connectors are counted per node, and the last one seen per node is
				// remembered.
				Integer ival = (Integer) counts.get(node);

				if (ival == null)
					ival = new Integer(0);

				counts.put(node, new Integer(ival.intValue() + 1));
				singleConnectors.put(node, connector);
			}
		}

		// Re-center the connector of nodes that have only one such connector
		for (Iterator it = counts.keySet().iterator(); it.hasNext();)
		{
			TSDNode node = (TSDNode) it.next();
			// A node with exactly one such connector gets that connector back at the node center,
			// undoing the move made above.
			if (((Integer) counts.get(node)).intValue() == 1)
				((TSConnector) singleConnectors.get(node)).setCenter(node.getCenter());
		}
	}

	/**
	 * Returns the angle formed by the two lines drawn from the point (0,0) to the
	 * specified points.
	 *
	 * @param p1
	 *           the first line endpoint.
	 * @param p2
	 *           the second line endpoint.
	 *
	 * @return the angle between p1 and p2.
	 */
	private static double angleBetween(TSConstPoint p1, TSConstPoint p2) {
		// Returns the clockwise angle from p1 to p2, in the range [0, 2*PI). Both vectors must be
		// of unit length for the final asin to give an angle. Example: p1 = (1, 0) and p2 = (0,
		// -1) give PI/2, while p2 = (0, 1) gives 3*PI/2.
		double angle = 0;
		TSPoint p3 = new TSPoint(p2.getX(), p2.getY());

		// Ensure orientation of vector 1 is counterclockwise from vector 2.
		if (p1.getX() * p2.getY() - p1.getY() * p2.getX() > 0)
		{
			// p2 lies counterclockwise of p1, so it is reversed and half a turn is credited. The
			// reversed vector then lies clockwise of p1.
			p3.setLocation(-p3.getX(), -p3.getY());
			angle += StrictMath.PI;
		}

		// Ensure vectors are in first or fourth quadrants, by rotating vector 2 if
		// required.
		if (p1.getX() * p3.getX() + p1.getY() * p3.getY() < 0)
		{
			// p3 is more than a quarter turn clockwise of p1. Rotating it a quarter turn
			// counterclockwise brings it within a quarter turn of p1, and that quarter turn is
			// credited.
			p3.setLocation(-p3.getY(), p3.getX());
			angle += StrictMath.PI / 2.0;
		}

		// Find the angle between the normalized vector and the vector to increment
		// the angle further.
		double in = p1.getY() * p3.getX() - p1.getX() * p3.getY();

		// Clamp to the domain of asin.
		if (in > 1.0)
			in = 1.0;
		if (in < -1.0)
			in = -1.0;

		// At this point p3 lies within a quarter turn clockwise of p1, so in is the sine of the
		// remaining angle, which is within [0, PI/2].
		angle += StrictMath.asin(in);

		return angle;
	}

	/**
	 * Returns true iff all the edges incident to this connector are incident to
	 * the same node and they all have the same connector or no connector at the
	 * other end.
	 *
	 * @param connector
	 *           the connector of interest.
	 *
	 * @return <code>true</code> iff all the edges incident with the connector are
	 *         incident with exactly the same node and have either no connector at
	 *         that node or have the same connector at the other end.
	 */
	private static boolean allEdgesShareEnd(TSConnector connector) {

		// A connector without edges yields true. The first edge is also compared with itself,
		// which always matches.
		boolean shareEnd = true;

		// first find the "other" node and connector at the far end of the first
		// edge; the connector may be null

		TSDNode commonNode = null;
		TSConnector commonConnector = null;

		List edges = connector.incidentEdges();
		Iterator iter = edges.iterator();

		if (edges.size() > 0)
		{
			TSDEdge firstEdge = (TSDEdge) edges.get(0);

			if (firstEdge.getSourceConnector() == connector)
			{
				commonNode = (TSDNode) firstEdge.getTargetNode();
				commonConnector = firstEdge.getTargetConnector();
			}
			else
			{
				commonNode = (TSDNode) firstEdge.getSourceNode();
				commonConnector = firstEdge.getSourceConnector();
			}
		}

		while (iter.hasNext() && shareEnd)
		{
			TSDEdge edge = (TSDEdge) iter.next();

			if (edge.getSourceConnector() == connector)
			{
				if (commonNode != edge.getTargetNode() || commonConnector != edge.getTargetConnector())
					shareEnd = false;
			}
			else
			{
				if (commonNode != edge.getSourceNode() || commonConnector != edge.getSourceConnector())
					shareEnd = false;
			}
		}

		return shareEnd;
	}

	/**
	 * Returns the source attachment sides of the specified edge as the lower
	 * four bits, falling back to the attachment side of the source node when
	 * all four are set, and returning 15 when none is set.
	 *
	 * @param tailor
	 *           the service input data.
	 * @param edge
	 *           the edge of interest.
	 *
	 * @return the attachment side bits, never 0.
	 */
	public static int sourceAttachmentSide(TSServiceInputData tailor, TSDEdge edge) {
		// The edge's setting is masked to its lower four bits. A value of 15 (all four) defers to
		// the node's setting, and a result of 0 is widened to 15. Example: edge 15 with node 4
		// gives 4; edge 15 with node 0 gives 15.
		TSRoutingInputTailor layoutTailor = new TSRoutingInputTailor(tailor);
		// first consider edge attachment side, eliminating quadrants
		int attachmentSide = layoutTailor.getSourceAttachmentSide(edge) & 15;
		// query the node if it doesn't have one
		if (attachmentSide == 15)
			attachmentSide = layoutTailor.getAttachmentSide((TSDNode) edge.getSourceNode()) & 15;
		return (attachmentSide == 0 ? 15 : attachmentSide);
	}

	/**
	 * Returns the target attachment sides of the specified edge as the lower
	 * four bits, falling back to the attachment side of the target node when
	 * all four are set, and returning 15 when none is set.
	 *
	 * @param tailor
	 *           the service input data.
	 * @param edge
	 *           the edge of interest.
	 *
	 * @return the attachment side bits, never 0.
	 */
	public static int targetAttachmentSide(TSServiceInputData tailor, TSDEdge edge) {
		// Same rules as sourceAttachmentSide, applied to the target end and target node.
		TSRoutingInputTailor layoutTailor = new TSRoutingInputTailor(tailor);
		// first consider edge attachment side, eliminating quadrants
		int attachmentSide = layoutTailor.getTargetAttachmentSide(edge) & 15;
		// query the node if it doesn't have one
		if (attachmentSide == 15)
			attachmentSide = layoutTailor.getAttachmentSide((TSDNode) edge.getTargetNode()) & 15;
		return (attachmentSide == 0 ? 15 : attachmentSide);
	}

	/* Separation Constraints */

	/**
	 * Adds separation, sequence and alignment constraints to the specified
	 * constraint manager to position the lists of nodes specified on the
	 * indicated sides of the remaining nodes of the graph with the specified
	 * spacing.
	 *
	 * @param graph
	 *           the graph to constrain.
	 * @param manager
	 *           the constraint manager to receive the constraints.
	 * @param north
	 *           the list of nodes to position on the north side.
	 * @param west
	 *           the list of nodes to position on the west side.
	 * @param south
	 *           the list of nodes to position on the south side.
	 * @param east
	 *           the list of nodes to position on the east side.
	 * @param northSpacing
	 *           the spacing of the north nodes from the other nodes.
	 * @param westSpacing
	 *           the spacing of the west nodes from the other nodes.
	 * @param southSpacing
	 *           the spacing of the south nodes from the other nodes.
	 * @param eastSpacing
	 *           the spacing of the east nodes from the other nodes.
	 * @param separations
	 *           a list to which added separation constraints are added.
	 * @param sequences
	 *           a list to which added sequence constraints are added.
	 * @param alignments
	 *           a list to which added alignment constraints are added.
	 */
	public static void addSeparationConstraints(TSDGraph graph, TSConstraintManager manager, List north, List west,
			List south, List east, double northSpacing, double westSpacing, double southSpacing, double eastSpacing,
			List separations, List sequences, List alignments) {

		// Null lists are replaced by private ones. The constraints still reach the manager, but
		// the caller cannot see them.
		if (separations == null)
			separations = new SimpleList();

		if (sequences == null)
			sequences = new SimpleList();

		if (alignments == null)
			alignments = new SimpleList();

		// The remaining nodes are the graph's nodes not named in any side list. Each side's nodes
		// are separated from these, not from the other sides' nodes.
		List nodes = new SimpleList(graph.nodes());
		nodes.removeAll(new SimpleSet(north));
		nodes.removeAll(new SimpleSet(west));
		nodes.removeAll(new SimpleSet(south));
		nodes.removeAll(new SimpleSet(east));

		// add separation constraints

		if (!north.isEmpty())
			separations.add(createSeparationConstraint(north, nodes, 0, northSpacing));

		// Sequence and alignment need at least two nodes, so a single side node only gets the
		// separation constraint.
		if (north.size() > 1)
		{
			sequences.add(createSequenceConstraint(north, 1));
			alignments.add(createAlignmentConstraint(north, 0));
		}

		if (!west.isEmpty())
			separations.add(createSeparationConstraint(west, nodes, 2, westSpacing));

		if (west.size() > 1)
		{
			sequences.add(createSequenceConstraint(west, 1));
			alignments.add(createAlignmentConstraint(west, 0));
		}

		if (!south.isEmpty())
			separations.add(createSeparationConstraint(south, nodes, 1, southSpacing));

		if (south.size() > 1)
		{
			sequences.add(createSequenceConstraint(south, 0));
			alignments.add(createAlignmentConstraint(south, 1));
		}

		if (!east.isEmpty())
			separations.add(createSeparationConstraint(east, nodes, 3, eastSpacing));

		if (east.size() > 1)
		{
			sequences.add(createSequenceConstraint(east, 0));
			alignments.add(createAlignmentConstraint(east, 1));
		}

		// fold constraints into constraint manager
		for (Iterator i = separations.iterator(); i.hasNext();)
		{
			// Every constraint in the three lists is added, including any the caller placed there
			// before the call. The order is separations, then sequences, then alignments.
			TSConstraint constraint = (TSConstraint) i.next();
			manager.addConstraint(constraint);
		}

		for (Iterator i = sequences.iterator(); i.hasNext();)
		{
			TSConstraint constraint = (TSConstraint) i.next();
			manager.addConstraint(constraint);
		}

		for (Iterator i = alignments.iterator(); i.hasNext();)
		{
			TSConstraint constraint = (TSConstraint) i.next();
			manager.addConstraint(constraint);
		}
	}

	/**
	 * Creates a local <code>TSSeparationConstraint</code> with the specified
	 * parameters.
	 *
	 * @param nodeList1
	 *           the first list of nodes to be separated.
	 * @param nodeList2
	 *           the second list of nodes to be separated.
	 * @param side
	 *           the side upon which to separate.
	 * @param spacing
	 *           the distance between the nodes along the dimension of separation.
	 *
	 * @return the resulting separation constraint.
	 */
	private static TSSeparationConstraint createSeparationConstraint(List nodeList1, List nodeList2, int side,
			double spacing) {

		// create a separation constraint

		TSSeparationConstraint sc = new TSSeparationConstraint(-1, 0, side);

		sc.setSpacing(spacing);
		sc.setLocal(true);
		sc.addAllNodesToFirstList(nodeList1);
		sc.addAllNodesToSecondList(nodeList2);

		return sc;
	}

	/**
	 * Creates a local <code>TSSequenceConstraint</code> with zero spacing and
	 * the specified parameters.
	 *
	 * @param nodeList
	 *           the list of nodes to be constrained in sequence.
	 * @param dir
	 *           the direction of the sequence.
	 *
	 * @return the resulting sequence constraint.
	 */
	private static TSSequenceConstraint createSequenceConstraint(List nodeList, int dir) {

		// create a sequence constraint

		TSSequenceConstraint sc = new TSSequenceConstraint(-1, 0, dir);

		sc.setSpacing(0);
		sc.setLocal(true);
		sc.addAll(nodeList);

		return sc;
	}

	/**
	 * Creates a local <code>TSAlignmentConstraint</code> with the specified
	 * parameters.
	 *
	 * @param nodeList
	 *           the list of nodes to be constrained in alignment.
	 * @param dir
	 *           the side upon which to align.
	 *
	 * @return the resulting alignment constraint.
	 */
	private static TSAlignmentConstraint createAlignmentConstraint(List nodeList, int dir) {

		// create an alignment constraint

		TSAlignmentConstraint ac = new TSAlignmentConstraint(-1, 0, dir);

		ac.setLocal(true);
		ac.addAll(nodeList);

		return ac;
	}

	/* Utility methods */

	/**
	 * Checks each label of the connector against the local bounds of the graph
	 * that owns the connector's node.
	 *
	 * @param connector
	 *           the connector whose labels are to be updated.
	 */
	private static void updateConnectorLabels(TSConnector connector) {

		TSDNode node = (TSDNode) connector.getOwner();
		TSDGraph edgeGraph = (TSDGraph) node.getOwnerGraph();
		TSConstRect edgeBounds = edgeGraph.getLocalBounds();

		for (Iterator it = connector.labels().iterator(); it.hasNext();)
		{
			TSConnectorLabel label = (TSConnectorLabel) it.next();
			labelOutsideRect(label, edgeBounds);
		}
	}

	/**
	 * Puts the specified offset into the supplied point. For an intergraph edge
	 * whose transform graph differs from the graph of the connector's node, the
	 * offset is changed so that the connector stays within the local bounds of
	 * that graph.
	 *
	 * @param connector1
	 *           the connector whose offset is to be calculated.
	 * @param edge
	 *           the edge of interest.
	 * @param dxAbs
	 *           the x component of the offset from the center of the node.
	 * @param dyAbs
	 *           the y component of the offset from the center of the node.
	 * @param pointIn
	 *           receives the resulting offset.
	 */
	private static void computeConnectorOffset(TSConnector connector1, TSDEdge edge, double dxAbs, double dyAbs,
			TSPoint pointIn) {
		double dx = dxAbs;
		double dy = dyAbs;

		// The input offset is the result unless the edge is intergraph and its transform graph
		// differs from the node's owner graph. Callers pass the shared static localPoint here.
		pointIn.setLocation(dxAbs, dyAbs);

		if (edge.isIntergraphEdge())
		{

			TSDNode node = (TSDNode) connector1.getOwner();
			TSDGraph nodeGraph = (TSDGraph) node.getOwnerGraph();

			if (nodeGraph != edge.getTransformGraph())
			{
				double x = node.getLocalCenterX() + dx;
				double y = node.getLocalCenterY() + dy;
				double xHalf = connector1.getLocalWidth() / 2.0;
				double yHalf = connector1.getLocalHeight() / 2.0;

				// The connector box is kept inside the node graph's local bounds. Left is tested
				// before right and bottom before top, so a connector wider than the graph ends up
				// aligned to the left and bottom. Example: graph local left 0 and right 100,
				// connector width 10, node center x 90 and dx 8. x = 98 would overrun, so x
				// becomes 95 and dx becomes 5.
				if (x - xHalf < nodeGraph.getLocalLeft())
					x = nodeGraph.getLocalLeft() + xHalf;
				else if (x + xHalf > nodeGraph.getLocalRight())
					x = nodeGraph.getLocalRight() - xHalf;

				if (y - yHalf < nodeGraph.getLocalBottom())
					y = nodeGraph.getLocalBottom() + yHalf;
				else if (y + yHalf > nodeGraph.getLocalTop())
					y = nodeGraph.getLocalTop() - yHalf;

				dx = x - node.getLocalCenterX();
				dy = y - node.getLocalCenterY();

				pointIn.setX(dx);
				pointIn.setY(dy);
			}
		}
	}

	/**
	 * Projects a rectangle upon a line defined by the components dx and dy and
	 * returns the span of the rectangle with respect to that line.
	 * 
	 * @param dx
	 *           the x component of a vector signifying a line.
	 * @param dy
	 *           the y component of a vector signifying a line.
	 * @param rect
	 *           the rectangle to project.
	 * 
	 * @return the span of the rectangle projected upon the line defined by the
	 *         components dx and dy.
	 */
	private static double projectedRectSpan(double dx, double dy, TSConstRect rect) {
		double span = 0.0;
		double projMax, projMin;
		double proj;

		// A zero direction falls back to the smaller side of the rectangle.
		if (dx == 0 && dy == 0)
		{
			double width = rect.getWidth();
			double height = rect.getHeight();

			span = Math.min(width, height);
		}
		else
			// we have a line to project onto
		{
			double x1 = rect.getLeft();
			double x2 = rect.getRight();
			double y1 = rect.getTop();
			double y2 = rect.getBottom();

			TSConstPoint[] rectVertices = new TSConstPoint[4];
			rectVertices[0] = new TSConstPoint(x1, y1);
			rectVertices[1] = new TSConstPoint(x2, y1);
			rectVertices[2] = new TSConstPoint(x1, y2);
			rectVertices[3] = new TSConstPoint(x2, y2);

			projMax = -1.0E21;
			projMin = 1.0E21;

			for (int i = 0; i < 4; i++)
			{
				proj = dotProduct(dx, dy, rectVertices[i].getX(), rectVertices[i].getY());

				if (proj < projMin)
					projMin = proj;

				if (proj > projMax)
					projMax = proj;
			}

			// Example: direction (1, 0) makes each projection equal to the vertex's y, so the span
			// is the rectangle's height.
			double temp = Math.sqrt(dx * dx + dy * dy);

			span = (projMax - projMin) / temp;
		}

		return span;
	}

	/**
	 * Returns <code>x * dy + y * dx</code> for the line direction (dx, dy) and
	 * the vector (x, y).
	 * 
	 * @param dx
	 *           the x component of a vector signifying a line.
	 * @param dy
	 *           the y component of a vector signifying a line.
	 * @param x
	 *           the x component of the other vector.
	 * @param y
	 *           the y component of the other vector.
	 * 
	 * @return the value <code>x * dy + y * dx</code>.
	 */
	private static double dotProduct(double dx, double dy, double x, double y) {
		// Note the pairing: x goes with dy and y with dx. Example: (dx, dy) = (1, 0) and (x, y) =
		// (5, 7) give 7.
		return x * dy + y * dx;
	}

	/**
	 * Stores in the extent parameter the shape's min and max edges as signed
	 * distances perpendicular to the direction of interest, found by bisection.
	 * The max end is stored as the second value and the min end as the first.
	 * 
	 * @param dx
	 *           the x component of the direction vector.
	 * @param dy
	 *           the y component of the direction vector.
	 * @param shape
	 *           the shape of interest.
	 * @param bounds
	 *           the bounds of the shape.
	 * @param extent
	 *           the extent object used to store the edges as signed distances.
	 */
	private static void findExtent(double dx, double dy, TSShape shape, TSConstRect bounds, ConnectorTag extent) {
		// This bisects to within 0.0001. Each search assumes that the unshifted line (t = 0) meets
		// the shape and that a shift of 1.0E21 does not. lastMin always holds a shift known to
		// hit, so the stored value errs toward the inside.
		double thresh = 0.0001;
		double max, min;
		double lastMax, lastMin;
		double t;
		TSConstPoint center = bounds.getCenter();

		// first square in on max end
		lastMin = 0.0;
		lastMax = 1.0E21; // very far, hopefully outside the shape

		while (lastMax - lastMin > thresh)
		{
			t = (lastMin + lastMax) / 2.0;

			// test if a line moved by an amount t across the direction of
			// interest still hits the shape
			if (lineHitsShape(dx, dy, t, center, shape, bounds))
				lastMin = t;
			else
				lastMax = t;
		}

		// The bound found searching upward goes to second, and the one found searching downward
		// goes to first.
		extent.setSecond(new Double(lastMin));

		// then square in on min end
		lastMin = 0.0;
		// Same search mirrored on the negative side; lastMax now starts far below zero.
		lastMax = -1.0E21;

		while (lastMin - lastMax > thresh)
		{
			t = (lastMin + lastMax) / 2.0;

			if (lineHitsShape(dx, dy, t, center, shape, bounds))
				lastMin = t;
			else
				lastMax = t;
		}

		extent.setFirst(new Double(lastMin));
	}

	/**
	 * Tests whether the line along the direction (dx, dy), shifted
	 * perpendicularly by the signed distance dt from the specified point,
	 * intersects the shape.
	 * 
	 * @param dx
	 *           the x component of the direction vector.
	 * @param dy
	 *           the y component of the direction vector.
	 * @param dt
	 *           the signed distance value.
	 * @param point
	 *           the center of the shape.
	 * @param shape
	 *           the shape of interest.
	 * @param bounds
	 *           the rectangle whose width and height size the shape.
	 * 
	 * @return <code>true</code> iff there is an intersection between the shape
	 *         and the shifted line.
	 */
	private static boolean lineHitsShape(double dx, double dy, double dt, TSConstPoint point, TSShape shape,
			TSConstRect bounds) {
		double der = StrictMath.sqrt(dx * dx + dy * dy);
		// Dividing by the length makes (dxPerp, dyPerp) a perpendicular shift of length |dt|.
		// Example: (dx, dy) = (3, 4) and dt = 10 give (8, -6).
		dt /= der;

		// perturb along perpendicular by dt distance
		double dxPerp = dt * dy;
		double dyPerp = -dt * dx;

		// find the two ends of the line
		TSConstPoint left = shape.intersection(point.getX() + dx + dxPerp, point.getY() + dy + dyPerp, point.getX()
				- dx + dxPerp, point.getY() - dy + dyPerp, point.getX(), point.getY(), bounds.getWidth(),
				bounds.getHeight());
		// Only whether an intersection exists matters. The tested segment spans the shifted center
		// plus and minus (dx, dy), so its reach grows with the length of that vector.
		if (left != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the path unchanged on its first use, and otherwise the path with
	 * a counter appended.
	 * 
	 * @param filePath
	 *           the filename base for which to make a unique name
	 * @return the unique filename
	 */
	private static String uniqueName(String filePath) {
		String result = filePath;
		Integer ival = new Integer(0);

		// Example: the first request for "a" returns "a" and stores 0, and later requests return
		// "a0", "a1" and so on. Counts live in a static map shared by all callers for the life of
		// the class.
		if (nameCounts.containsKey(filePath))
		{
			ival = (Integer) nameCounts.get(filePath);
			result = filePath + ival;
			ival = new Integer(ival.intValue() + 1);
		}

		nameCounts.put(filePath, ival);
		return result;
	}

	/**
	 * Shifts all labels of the graphs of the manager to their updated positions
	 * and determines whether any of them moved.
	 * 
	 * @param manager
	 *           the graph manager whose labels are to be tested.
	 * 
	 * @return true if a label in the manager has moved; false otherwise.
	 */
	public static boolean anyLabelsMoved(TSDGraphManager manager) {
		boolean labelsMoved = false;

		for (Iterator it = manager.graphs(true).iterator(); it.hasNext();)
		{
			TSDGraph g = (TSDGraph) it.next();
			// |= is used rather than || so that every graph's labels are shifted even after one
			// graph reports a move.
			labelsMoved |= graphLabelsMoved(g);
		}
		return labelsMoved;
	}

	/**
	 * Shifts all labels of the specified graphs to their updated positions and
	 * determines whether any of them moved.
	 * 
	 * @param managers
	 *           the list of graphs whose labels are to be tested.
	 * 
	 * @return true if any labels inside the graphs have moved; false otherwise.
	 */
	public static boolean anyLabelsMovedIn(List managers) {
		boolean manMoved = false;

		for (Iterator it = managers.iterator(); it.hasNext();)
		{
			TSDGraph g = (TSDGraph) it.next();
			manMoved |= graphLabelsMoved(g);
		}

		return manMoved;
	}

	/**
	 * Shifts the labels of the nodes, connectors and edges of the graph to
	 * their updated positions and determines whether any of them moved.
	 * 
	 * @param graph
	 *           the graph whose labels are to be tested.
	 * 
	 * @return true if any label inside the graph has moved; false otherwise.
	 */
	public static boolean graphLabelsMoved(TSDGraph graph) {
		// A graph without labels is skipped without visiting its nodes or edges.
		if (graph.numberOfLabels() > 0)
		{
			boolean labelsMoved = false;

			for (Iterator it = graph.nodes().iterator(); it.hasNext();)
			{
				TSDNode n = (TSDNode) it.next();
				// |= keeps shifting the remaining node and edge labels after the first move is
				// found.
				labelsMoved |= nodeLabelsMoved(n);
			}

			for (Iterator it = graph.edges().iterator(); it.hasNext();)
			{
				TSDEdge e = (TSDEdge) it.next();
				labelsMoved |= edgeLabelsMoved(e);
			}
			return labelsMoved;
		}
		else
			return false;
	}

	/**
	 * Shifts the labels of the edge to their updated positions and determines
	 * whether any of them moved.
	 * 
	 * @param edge
	 *           the edge with labels needing validation.
	 * 
	 * @return true if any label on the edge has moved; false otherwise.
	 */
	public static boolean edgeLabelsMoved(TSDEdge edge) {
		return collectionLabelsMoved((Collection) edge.labels());
	}

	/**
	 * Shifts the labels of the node and its connectors to their updated
	 * positions and determines whether any of them moved.
	 * 
	 * @param node
	 *           the node with labels needing validation.
	 * 
	 * @return true if any label on the node or its connectors has moved; false
	 *         otherwise.
	 */
	public static boolean nodeLabelsMoved(TSDNode node) {
		boolean labelsMoved = collectionLabelsMoved((Collection) node.labels());

		for (Iterator it = node.connectors().iterator(); it.hasNext();)
		{
			TSConnector c = (TSConnector) it.next();
			labelsMoved |= connectorLabelsMoved(c);
		}
		return labelsMoved;
	}

	/**
	 * Shifts the labels of the connector to their updated positions and
	 * determines whether any of them moved.
	 * 
	 * @param connector
	 *           the connector with labels needing validation.
	 * 
	 * @return true if any label on the connector has moved; false otherwise.
	 */
	public static boolean connectorLabelsMoved(TSConnector connector) {
		return collectionLabelsMoved((Collection) connector.labels());
	}

	/**
	 * Shifts the labels in the specified collection to their updated positions
	 * and determines whether any of them moved.
	 * 
	 * @param labels
	 *           the collection with labels needing validation.
	 * 
	 * @return true if any of the labels in the collection have moved; false
	 *         otherwise.
	 */
	public static boolean collectionLabelsMoved(Collection labels) {
		if (labels != null && !labels.isEmpty())
		{
			boolean labelsMoved = false;

			for (Iterator it = labels.iterator(); it.hasNext();)
			{
				TSLabel label = (TSLabel) it.next();
				labelsMoved |= labelMoved(label);
			}
			return labelsMoved;
		}
		else
			return false;
	}

	/**
	 * Shifts the label bounds and detects whether the local center of the label
	 * moved by more than a small tolerance.
	 * 
	 * @param label1
	 *           the label of interest.
	 * 
	 * @return true if the label has moved; false otherwise.
	 */
	public static boolean labelMoved(TSLabel label1) {
		double dxOriginal, dyOriginal;
		double centerX, centerY;
		double tolerance = 0.01;
		boolean movedLabel = false;

		// The center is read before ltShiftBounds moves the label. The label is therefore moved
		// whether or not the move is reported. A move counts when either coordinate changes by
		// more than 0.01; for example, a shift of (0.005, 0.02) is reported.
		centerX = label1.getLocalCenterX();
		centerY = label1.getLocalCenterY();

		// Shift the label to its updated position.
		label1.ltShiftBounds();

		// retrieve new results
		if (debugMode)
		{
			double dx = centerX - label1.getLocalCenterX();
			double dy = centerY - label1.getLocalCenterY();

			movedLabel = (Math.abs(dx) > tolerance || Math.abs(dy) > tolerance);
			if (movedLabel)
				TSSystem.println("Label moved");

			return movedLabel;
		}
		else
			return (Math.abs(centerX - label1.getLocalCenterX()) > tolerance || Math.abs(centerY
					- label1.getLocalCenterY()) > tolerance);

	}

	/**
	 * Checks the label against the specified rectangle. This implementation
	 * leaves the label unchanged and always returns <code>false</code>.
	 *
	 * @param label
	 *           the label of interest.
	 * @param rect
	 *           the rectangle in which to contain the label.
	 * @return always <code>false</code>.
	 */
	public static boolean labelOutsideRect(TSLabel label, TSConstRect rect) {
		return false;
	}

	/**
	 * Checks the specified edge label against the margin rectangle of its
	 * transform graph.
	 * 
	 * @param label
	 *           the label to inspect.
	 * @return the result of {@link #labelOutsideRect(TSLabel, TSConstRect)}, or
	 *         false if the graph has no margin rectangle.
	 */
	public static boolean edgeLabelOutsideNested(TSEdgeLabel label) {
		TSRect margin = nestedMarginRect((TSDGraph) label.getTransformGraph());
		if (margin != null)
			return labelOutsideRect(label, margin);

		return false;
	}

	/**
	 * Collects the labels of the intergraph edges of the specified graph and the
	 * edge, node and connector labels of the graph.
	 * 
	 * @param graph
	 *           the nested graph of interest.
	 * @return a list of all labels associated with the graph.
	 */
	public static List collectLabelsOf(TSDGraph graph) {
		// The set holds only this graph, so intergraphEdgesInSet returns the intergraph edges
		// transformed into it. Their labels come first, followed by the graph's edge, node and
		// connector labels.
		Set intersection = new SimpleSet(1);
		intersection.add(graph);

		List intergraphEdges = intergraphEdgesInSet(intersection);

		List edgeLabels = new TSDList();

		for (Iterator it = intergraphEdges.iterator(); it.hasNext();)
		{
			TSDEdge edge = (TSDEdge) it.next();
			edgeLabels.addAll(edge.labels());
		}

		List allLabels = new TSDList();
		allLabels.addAll(edgeLabels);
		allLabels.addAll(graph.buildEdgeLabels());
		allLabels.addAll(graph.buildNodeLabels());
		allLabels.addAll(graph.buildConnectorLabels());

		return allLabels;
	}

	/**
	 * Collects all fixed labels of the specified graph.
	 * 
	 * @param input
	 *           the input data governing the labeling process.
	 * @param graph
	 *           the graph that potentially contains fixed labels.
	 * 
	 * @return the list of all fixed labels belonging to the provided graph.
	 */
	public static final List fixedLabels(TSServiceInputData input, TSDGraph graph) {

		TSLabelingInputTailor labelTailor = new TSLabelingInputTailor(input);
		List labels = collectLabelsOf(graph);
		List fixed = new TSDList();

		for (Iterator it = labels.iterator(); it.hasNext();)
		{
			TSLabel label = (TSLabel) it.next();
			if (labelTailor.getFixed(label))
				fixed.add(label);
		}

		return fixed;
	}

	/**
	 * Calculates the point of intersection between the lines through the two
	 * specified segments.
	 * 
	 * @param segment1
	 *           the first segment of interest.
	 * @param segment2
	 *           the second segment of interest.
	 * 
	 * @return the point of intersection of the two lines, the first point of
	 *         the first segment if they are colinear, or <code>null</code> if
	 *         they are parallel.
	 */
	public static TSConstPoint segmentIntersection(TSConstSegment segment1, TSConstSegment segment2) {
		// The segments are treated as infinite lines, so the point may lie outside both segments,
		// and u is the position along segment1. Example: (0,0)-(2,0) and (1,-1)-(1,1) give denom
		// 4, num 2, u 0.5 and the point (1, 0).
		TSConstPoint retPoint = null;
		double line1a = segment1.getX1();
		double line1b = segment1.getY1();
		double line1c = segment1.getX2();
		double line1d = segment1.getY2();
		double line2a = segment2.getX1();
		double line2b = segment2.getY1();
		double line2c = segment2.getX2();
		double line2d = segment2.getY2();

		double num = 0.0;
		double denom = (line2d - line2b) * (line1c - line1a) - (line2c - line2a) * (line1d - line1b);

		// The zero tests are exact, with no tolerance.
		if (denom != 0)
		{
			num = (line2c - line2a) * (line1b - line2b) - (line2d - line2b) * (line1a - line2a);
			double u = num / denom;
			retPoint = new TSConstPoint(line1a + u * (line1c - line1a), line1b + u * (line1d - line1b));
		}
		else
		{
			// check if colinear, which means they are either
			// non-intersecting or overlapping
			double crossproduct = (line1c - line1a) * (line2b - line1b) - (line2a - line1a) * (line1d - line1b);
			// Parallel lines lying on one common line return the first point of segment1. Distinct
			// parallel lines return null.
			if (crossproduct == 0)
				retPoint = segment1.getFirst();
		}

		return retPoint;
	}

	/**
	 * Flag used to control debug mode.
	 */
	protected static boolean debugMode = TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG);

	/**
	 * A map of strings to integers used to generate unique file names.
	 */
	private static Map nameCounts = new TSHashMap();

	/**
	 * Point used for local point calculations.
	 */
	private static TSPoint localPoint = new TSPoint();
}
