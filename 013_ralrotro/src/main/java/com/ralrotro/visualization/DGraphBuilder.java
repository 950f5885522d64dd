/*
 * Builds a view hierarchy inside a LayoutGraph that mirrors a TSDGraph and its nested graphs.
 * supports() stores the target layout graph, gets a NestingCounter from the SelectionFilter and
 * then walks down recursively from the context's root graph. Each graph gets an ElementType view,
 * and graphs the counter reports as visited also get views for accepted nodes, their connectors
 * and their edges. Edge views are built from chains of already registered views, which findView
 * looks up by walking up the ownership of each end. The static helpers build a separate, throwaway
 * view set for a single edge to test whether it can be routed, and push label bounds into existing
 * views.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedList;
import com.ralrotro.common.LinkedDoubleEndedList;
import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-call state: viewMap and layoutHelper are replaced on every supports call, and the
 * lookups below read them.
 */
public class DGraphBuilder implements LayoutOperation {

	/**
	 * Decides which nodes and edges get views and supplies the context with the root graph and
	 * edge nesting paths.
	 */
	private SelectionFilter graphModel;
	private LayoutGraph viewMap;
	private NestingCounter layoutHelper;
	// whether to sum the edge nesting of the collected edges
	private boolean sortEdges = false;


	public DGraphBuilder(SelectionFilter graphModel) {
		this.graphModel = graphModel;
		sortEdges = false;
	}
	
	/**
	 * Returns the name of the conversion tool.
	 * 
	 * @return The name of the conversion tool.
	 */
	public String getName(){
		return "DGraph (obselete)";
	}
	
	/**
	 * Must run before findView or getEdgeChain, because both read viewMap, which stays null until
	 * this method assigns it.
	 */
	public boolean supports(LayoutGraph layoutGraphParameter) {
		// Views are built into the given layout graph as a side effect, and the method always
		// returns true.
		this.viewMap = layoutGraphParameter;
		this.layoutHelper = graphModel.createSelection();
		// A null owner makes the root graph's view the layout graph's root element instead of a
		// nested container.
		buildGraphView(graphModel.getContext().getGraph(), null);
		return true;
	}


	private GraphOwner buildGraphView(TSDGraph graph, ExpandableNodeRect owner) {
		// Runs before getFrameBounds is read below, so the view is sized from the graph's frame
		// bounds after this update.
		graph.updateBounds();
		// A view is created for every graph reached, but only visited graphs get their nodes,
		// connectors and edges built.
		boolean accept = layoutHelper.isVisited(graph);

		ElementType graphView;
		graphView = null;
		if (owner == null) {
			graphView = new ElementType(viewMap, graph, graph.getFrameBounds(),
					false);
			viewMap.setRootElement(graphView);
		} else {

			graphView = new ElementType(viewMap, graph, owner, graph
					.getFrameBounds(), false);
			// A nested frame that does not fit its node only triggers a debug dump; the view is
			// still added.
			if (!owner.fits(graphView)) {
				TSSystem.print("Bounds:", TSSystem.DEBUG_ERROR);
				owner.dump(1);
				TSSystem.print("Graph frame:", TSSystem.DEBUG_ERROR);
				graphView.dump(1);
			}
			viewMap.addContainer(graphView, true, false);
		}

		if (accept) {
			graphView.marked = true;
			List edges = collectEdges(graph);
			if (sortEdges) {
				layoutHelper.sumEdgeNesting(edges);
			}
			// Nodes come before edges so that every endpoint view is already in viewMap when
			// getEdgeChain calls findView.
			buildNodeViews(graph, graphView);
			buildEdgeViews(graphView, edges);
		}
		return graphView;
	}


	private void buildNodeViews(TSDGraph graph, ElementType ownerGraph) {
		ExpandableNodeRect viewNode;
		for (Iterator nodes = graph.nodes().iterator(); nodes.hasNext();) {
			TSDNode node = (TSDNode)nodes.next();
			// A rejected node is skipped entirely, with no connector views and no descent into its
			// nested graph.
			if (!graphModel.acceptsNode(node)) {
				continue;
			}
			viewNode = new ExpandableNodeRect(node, ownerGraph, node.getBounds());
			viewMap.addContainer(viewNode, false, false);
			buildConnectorViews(node, viewNode);

			if (node.isExpanded()) {
				TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
				// The node view becomes the owner, so the nested graph's view is added as a
				// container under it.
				buildGraphView(nestedGraph, viewNode);
			}
		}
	}


	private void buildConnectorViews(TSDNode node, GraphOwner nodeView) {
		ConnectorTerminal connectorView;
		for (Iterator connectors = node.connectors().iterator(); connectors
				.hasNext();) {
			TSConnector connector = (TSConnector)connectors.next();
			connectorView = new ConnectorTerminal(connector, nodeView,
					new TSRect(connector.getCenter(), connector.getCenter()));
			viewMap.addContainer(connectorView, false, false);
		}
	}


	/**
	 * The seen set spans both calls made by collectEdges, so an edge appears once, at its first
	 * position. For example, graph edges [a, b] followed by intergraph edges [b, c] give [a, b,
	 * c].
	 */
	private void addUnseenEdges(List dest, Set seen, List edges) {
		for (Iterator i = edges.iterator(); i.hasNext();) {
			Object o = i.next();
			if (graphModel.acceptsEdge((TSDEdge)o)) {
				if (seen.add(o)) {
					dest.add(o);
				}
			}
		}
	}


	private List collectEdges(TSDGraph graph) {
		ObjectSet edgeSet = new ObjectSet();
		TSArrayList edgeList = new TSArrayList();
		// the edges of this graph
		List edges = graph.edges();
		addUnseenEdges(edgeList, edgeSet, edges);
		// the intergraph edges of this graph
        edges = LayoutUtils.intergraphEdgesOf(graph);
		addUnseenEdges(edgeList, edgeSet, edges);
		return edgeList;
	}


	private void buildEdgeViews(ElementType graphView, List edges) {
		if (graphView != null) {
			Iterator iter = edges.iterator();
			while (iter.hasNext()) {
				TSDEdge edge = (TSDEdge)iter.next();
				// An edge is skipped if it is an intergraph edge that is not under the anchor
				// graph, or an ordinary edge that is not connected. Every other edge is built with
				// this graph view as its common owner.
				if (!((!edge.isUnderAnchorGraph() && edge.isIntergraphEdge())
						|| (!edge.isIntergraphEdge() && !edge.isConnected()))) {
					buildEdgeView(edge, graphView);
				}
			}
		}
	}


	/**
	 * Walks up from the object until it finds a registered view. A connector steps to its owner
	 * node, a graph to the node it is nested in, and a node to its owner graph. If the walk
	 * reaches null, the result is null. For example, a connector on a rejected node resolves to
	 * the view of that node's graph.
	 */
	public GraphOwner findView(TSGraphObject object) {
		GraphOwner ownerView = null;
		while (object != null && ownerView == null) {
			if (viewMap.hasElementKey(object)) {
				ownerView = (GraphOwner)viewMap.getElement(object);
			} else {
				if (object instanceof TSConnector) {
					object = ((TSConnector)object).getOwner();
				} else if (object instanceof TSDGraph) {
					object = TSNestingManager
					.nestedWithinNode((TSDGraph)object);
				} else if (object instanceof TSDNode) {
					object = ((TSDNode)object).getOwnerGraph();
				}
			}
		}
		return ownerView;
	}


	/**
	 * Returns start, the views along the edge's nesting path, and then end. For each path node,
	 * the view of its nested graph is preferred over the node's own view. Both ends must resolve
	 * to a view here.
	 */
	public DoubleEndedList getEdgeChain(TSDEdge edge) {

		DoubleEndedList chain = new LinkedDoubleEndedList();
		TSGraphObject endObject = edge.getSourceConnector();
		if (endObject == null) {
			endObject = edge.getSourceNode();
		}
		GraphOwner start = findView(endObject);

		
		// When the found view needs an anchor, an EmptyRectNode at the edge's source point
		// replaces it as the chain start and is registered as a root element.
		if(start.needsAnchor())
		{
			TSConstPoint point = edge.getSourcePoint();
			EmptyRectNode anchor = new EmptyRectNode(point.getX(), point.getY(), (ElementType)start);
			viewMap.addRootElement(anchor, false);
			start = anchor;
		}
		chain.add(start);

		List nestingPath = graphModel.getContext().getEdgeConnectors(edge);
		if (nestingPath != null) {
			for (Iterator iter = nestingPath.iterator(); iter.hasNext();) {
				TSDNode node = (TSDNode)iter.next();
				TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
				TSGraphObject obj = node;
				if (nestedGraph != null) {
					obj = nestedGraph;
				}
				chain.add(findView(obj));
			}
		}

		endObject = edge.getTargetConnector();
		if (endObject == null) {
			endObject = edge.getTargetNode();
		}

		GraphOwner end = findView(endObject);
		if(end.needsAnchor()){
			TSConstPoint point = edge.getTargetPoint();
			EmptyRectNode anchor = new EmptyRectNode(point.getX(), point.getY(), (ElementType)end);
			viewMap.addRootElement(anchor, false);
			end = anchor;			
		}
		chain.add(end);

		return chain;
	}

	private EdgeData2 buildEdgeView(TSDEdge edge, GraphOwner lca) {

		DoubleEndedList chain = getEdgeChain(edge);

		// Taking off both ends leaves only the intermediate views, which EdgeData2 receives as its
		// chain.
		GraphOwner fromView = (GraphOwner) chain.removeFirst();
		GraphOwner toView = (GraphOwner) chain.removeLast();

		EdgeData2 connector = new EdgeData2(edge, lca, chain);
		// If the ends cannot be connected, the method returns null and nothing is added to
		// viewMap.
		if (!connector.connects(fromView, toView)) {
			connector = null;
		}
		else{
			viewMap.addAttachedElement(connector);
		}

		return connector;
	}


	/**
	 * The entities map caches views by node and by connector, so both ends of an edge reuse a
	 * shared node view. The connector view is returned only when the handler routes via that
	 * connector; otherwise the node view is returned.
	 */
	public static GraphOwner resolveEndView(TSConnector connector, TSDNode node,
			GraphOwner owner,ConnectorRouting connectorHandler, Map entities) {

		// registers nodes
		GraphOwner nodeView = (GraphOwner) entities.get(node);
		if (nodeView == null) {
			nodeView = new ExpandableNodeRect(node, owner, node.getBounds());
			entities.put(node, nodeView);
		}

		// registers connectors
		GraphOwner elementOwner = nodeView;
		if (connectorHandler.isRoutedVia(connector, true)) {
			GraphOwner connectorView = (GraphOwner) entities.get(connector);
			if (connectorView == null) {
				connectorView = new ConnectorTerminal(connector, nodeView,
						new TSRect(connector.getCenter(), connector.getCenter()));
				entities.put(connector, connectorView);
			}
			elementOwner = connectorView;
		}
		return elementOwner;
	}


	public static EdgeRoute computeRoute(TSDEdge edge) {
		return computeRouteWith(edge, new ConnectorEdgeManager());
	}
	
	
	/**
	 * Builds its views only in a local map under a new view of the edge's owner graph, without
	 * touching viewMap. It returns null when the two end views cannot be connected.
	 */
	public static EdgeRoute computeRouteWith(TSDEdge edge, ConnectorEdgeManager manager) {
		ConnectorRouting connectorHandler = new ConnectorRouting(manager);

		GraphOwner root;
		ElementType graphView;
		graphView = new ElementType((TSDGraph)edge.getOwnerGraph());
		root = graphView;
		Map entities = new TSHashMap();
		GraphOwner fromView = resolveEndView(edge.getSourceConnector(), (TSDNode)edge
				.getSourceNode(), root, connectorHandler, entities);
		GraphOwner toView = resolveEndView(edge.getTargetConnector(), (TSDNode)edge
				.getTargetNode(), root, connectorHandler, entities);

		EdgeData2 wrapper = new EdgeData2(edge, root, new LinkedDoubleEndedList());
		if (!wrapper.connects(fromView, toView)) {
			wrapper = null;
		}

		return wrapper;

	}
	
	
	/**
	 * One ConnectorRouting built from the excluded connectors supplies the manager for every edge.
	 * Edges with a route are returned in input order.
	 */
	public static List filterRoutableEdges(List edges, Set excludedConnectors) {
		ConnectorRouting excludedConnectorSet = new ConnectorRouting(excludedConnectors);
		List verifiedEdges = new LinkedDoubleEndedList();
		int idx = 0;
		for (Iterator i = edges.iterator(); i.hasNext();) {
			TSDEdge edge = (TSDEdge)i.next();
		    EdgeRoute wrapper = computeRouteWith(edge, excludedConnectorSet.getManager());
			if (wrapper != null) {
				verifiedEdges.add(edge);
			} else {
				idx++;
			}
		}

		return verifiedEdges;
	}
	
	
	/**
	 * Appends to the bucket exactly the edges that filterRoutableEdges would drop for the same
	 * inputs.
	 */
	public static void collectUnroutableEdges(List edges, Set excludedConnectors, Collection nonRoutableEdgeBucket) {
		ConnectorRouting excludedConnectorSet = new ConnectorRouting(excludedConnectors);
		for (Iterator i = edges.iterator(); i.hasNext();) {
			TSDEdge edge = (TSDEdge)i.next();
		    EdgeRoute wrapper = computeRouteWith(edge, excludedConnectorSet.getManager());
			if (wrapper == null) {
				nonRoutableEdgeBucket.add(edge);
			}
		}

	}
	
	public static List selectRoutableEdges(List edges, ConnectorEdgeManager edgeStatus) {
		DoubleEndedList verifiedEdges = new LinkedDoubleEndedList();
		int idx = 0;
		for (Iterator i = edges.iterator(); i.hasNext();) {
			TSDEdge edge = (TSDEdge)i.next();
			EdgeRoute wrapper = computeRouteWith(edge, edgeStatus);
			if (wrapper != null) {
				verifiedEdges.add(edge);
			} else {
				idx++;
			}
		}

		return verifiedEdges;
	}

	/**
	 * Node and connector labels update the view of the owning node, and edge labels update the
	 * edge view. Labels without a registered view, or of any other type, change nothing.
	 */
	public static void updateLabelBounds(LayoutGraph viewMap, TSLabel label) {
		TSConstRect bounds = label.getBounds();
		if (label instanceof TSNodeLabel) {
			ExpandableNodeRect nodeView = (ExpandableNodeRect)viewMap
					.getElement((TSDNode)((TSNodeLabel)label).getOwner());
			if (nodeView != null) {
				nodeView.updateBounds(bounds, false);
			}
		} else if (label instanceof TSConnectorLabel) {
			ExpandableNodeRect nodeView = (ExpandableNodeRect)viewMap
					.getElement((TSDNode)((TSConnector)((TSConnectorLabel)label)
							.getOwner()).getOwner());
			if (nodeView != null) {
				nodeView.updateBounds(bounds, false);
			}
		} else if (label instanceof TSEdgeLabel) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel)label;
			EdgeData2 edgeView = (EdgeData2)viewMap.getElement((TSDEdge)edgeLabel
					.getOwner());
			if (edgeView != null) {
				edgeView.updateLabel(edgeLabel);
			}
		}
	}
}
