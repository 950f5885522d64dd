/*
 * Positions the nodes of a drawing graph by force-directed iteration on a mirrored solver graph of
 * LeafNode and VisualEdge objects. doLayout adds temporary hub nodes and edges for group
 * constraints, and buildSolverGraph mirrors each drawing node and merges parallel edges into
 * paired weighted springs. runLayout sets up the force arrays and constraint systems, and
 * runIterations then repeats force evaluation, a linear solve per axis and damped moves while
 * shrinking the step size. writeBackPositions copies the result back, may remove overlaps, and
 * marks circle and group constraints fulfilled or not. The shared maps and arrays must exist
 * before later steps read them: buildSolverGraph fills nodeMap before runLayout, and
 * initConstraintSystems fills the group maps before forces are computed.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.DequeCollection;
import com.ralrotro.common.HashedSet;
import com.ralrotro.common.LcgRandom;
import com.ralrotro.common.LinkedDequeList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSNodeListConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.awt.Graphics;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Computes a symmetric layout of a graph.
 */

public class SymmetricLayouter extends LayoutPass
{
	/**
	 * Syncs solver positions with the nested graphs in options.nodeList2, visited from last to
	 * first. Every node in those graphs must map through options.nodeMap to a drawing node that
	 * has a LeafNode in nodeMap, or the cast chain yields null.
	 */
	private void spreadAllNodes()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		// With no nested graphs the solver positions are left exactly as they are.
		if (options.nodeList2 == null || options.nodeList2.size() == 0)
		{
			return;
		}
		// Held as a set so the per-node membership test below is a hash lookup rather than a list
		// scan.
		Set containers = new HashedSet(options.nodeList2);
		ListIterator it = options.nodeList2.listIterator(options.nodeList2.size());
		while (it.hasPrevious())
		{
			TSDGraph parent = (TSDGraph) it.previous();
			Iterator iter = parent.nodes().iterator();
			while (iter.hasNext())
			{
				TSDNode node = (TSDNode) iter.next();
				TSDNode orig = (TSDNode) options.nodeMap.get(node);
				LeafNode lnode = (LeafNode) nodeMap.get(orig);
				// Collapsed nodes take their solver position directly.
				if (!node.isExpanded())
				{
					node.setLocalCenter(lnode.minX, lnode.minY);
				}
				else
				{
					TSDGraph child = TSNestingManager.getNestedGraph(node);
					// An expanded node whose non-empty child graph is also in the list is skipped,
					// because its bounds follow from its own children once updateBounds runs on
					// that graph.
					if (child.numberOfNodes() != 0 && containers.contains(child))
					{
						continue;
					}
					node.setLocalCenter(lnode.minX, lnode.minY);
				}
			}
			// Recomputes the graph bounds only after all of its nodes have moved, so the bounds
			// cover the new positions.
			parent.updateBounds();
		}
		it = options.nodeList2.listIterator(options.nodeList2.size());
		while (it.hasPrevious())
		{
			TSDGraph parent = (TSDGraph) it.previous();
			// Runs a fresh NodeBoundsUpdater on each graph with a fixed scale of 12, in the same
			// last-to-first order as the first pass.
			NodeBoundsUpdater updater = new NodeBoundsUpdater();
			WeightedRouteData wrd = new WeightedRouteData();
			wrd.setGraph(parent);
			wrd.setScale(12);
			updater.setInput(wrd);
			updater.run();
		}
		// Reads the updated centers back into the solver nodes, so the next iterations continue
		// from the adjusted positions rather than the pre-update ones.
		it = options.nodeList2.listIterator(options.nodeList2.size());
		while (it.hasPrevious())
		{
			TSDGraph parent = (TSDGraph) it.previous();
			Iterator iter = parent.nodes().iterator();
			while (iter.hasNext())
			{
				TSDNode node = (TSDNode) iter.next();
				TSDNode orig = (TSDNode) options.nodeMap.get(node);
				LeafNode lnode = (LeafNode) nodeMap.get(orig);
				lnode.minX = node.getLocalCenterX();
				lnode.minY = node.getLocalCenterY();
			}
		}
	}
	
	/**
	 * Entry point of the pass. It copies the options into fields, seeds LcgRandom from
	 * options.getLevel() so that equal levels give the same random sequence, and sets pendingScale
	 * to -1 so that applyForces takes maxStepSize on its first call. It then attaches a hub node
	 * to each open or closed group, lays out, and removes the hubs again before the positions are
	 * written back.
	 */
	@Override
	protected void doLayout()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		useGraphCenter = options.isUseGraphCenter();
		nodeSpacing = options.getSpacing();
		random = new LcgRandom(options.getLevel());
		weight = options.getWeight();
		centerWeight = options.getScale();
		hullThreshold = options.getHullThreshold();
		pendingScale = -1;
		// scaleConnectorOffsets may reset hullThreshold to 0, which later turns
		// adjustNodePositions into a no-op.
		if (hullThreshold > 0.0)
		{
			scaleConnectorOffsets();
		}
		TSDGraph graph = options.getGraph();
		List addedNodes = new LinkedDequeList();
		closedGroups = new LinkedDequeList();
		helperEdges = new LinkedDequeList();
		List constraints;
		if (options.getConstraintManager() != null)
		{
			constraints = options.getConstraintManager().getConstraints();
		}
		else
		{
			constraints = null;
		}
		if (constraints != null)
		{
			for (Iterator iter = constraints.iterator(); iter.hasNext();)
			{
				TSConstraint constraint = (TSConstraint) iter.next();
				// Only open and closed groups get a hub. Other constraint types are handled by the
				// separation systems or by projectOntoCircles.
				if (!(constraint instanceof TSOpenGroupConstraint
						|| constraint instanceof TSClosedGroupConstraint))
				{
					continue;
				}
				if (constraint instanceof TSClosedGroupConstraint)
				{
					// Closed groups are kept so that computeNodeForces can push non-members out of
					// them.
					closedGroups.add(constraint);
				}
				TSDNode newNode = (TSDNode) graph.addNode();
				// A zero-size hub gets the minimum solver radius of 1 in buildSolverGraph, because
				// its half-diagonal is 0 before spacing is added.
				newNode.setHeight(0);
				newNode.setWidth(0);
				addedNodes.add(newNode);
				// Excluded nodes land in pinnedNodes, so the hub is left out of the
				// neighbor-degree sizing in initNodeForces.
				options.setExcluded(newNode, true);
				TSNodeListConstraint nlc = (TSNodeListConstraint) constraint;
				for (Iterator iter2 = nlc.getNodeList().iterator(); iter2.hasNext();)
				{
					TSDNode node = (TSDNode) iter2.next();
					TSDEdge edge = (TSDEdge) graph.addEdge(newNode, node);
					options.setEdgeWeight(edge, 5.0);
					// Recording the edge lets buildSolverGraph override its spring weight with 0.1
					// and lets the cleanup below discard it.
					helperEdges.add(edge);
				}
				// Making the hub a member means it counts toward the group center and appears in
				// groupMembers and constraintPairs.
				nlc.addNode(newNode);
			}
		}
		buildSolverGraph(graph);
		// nodeCount includes the hub nodes, because they are part of the drawing graph when it is
		// mirrored.
		nodeCount = layoutGraph.nodes().size();
		runLayout();
		// Hubs and helper edges are discarded before writeBackPositions, which iterates the
		// drawing graph, so no position is written for them.
		for (Iterator iter = addedNodes.iterator(); iter.hasNext();)
		{
			graph.discard((TSDNode) iter.next());
		}
		for (Iterator iter = helperEdges.iterator(); iter.hasNext();)
		{
			graph.discard((TSDEdge) iter.next());
		}
		writeBackPositions(graph);
		if (constraints != null)
		{
			for (Iterator iter = constraints.iterator(); iter.hasNext();)
			{
				TSConstraint constraint = (TSConstraint) iter.next();
				if (constraint instanceof TSOpenGroupConstraint
						|| constraint instanceof TSClosedGroupConstraint)
				{
					// Removes every added hub from every group constraint, which restores the node
					// lists that doLayout extended.
					for (Iterator iter2 = addedNodes.iterator(); iter2.hasNext();)
					{
						((TSNodeListConstraint) constraint).removeNode((TSDNode) iter2.next());
					}
				}
			}
		}
	}
	
	/**
	 * Builds the solver graph. nodeMap stores both directions, drawing node to LeafNode and
	 * LeafNode to drawing node, so later code can look up either side with a single map.
	 */
	private void buildSolverGraph(TSDGraph graph)
	{
		RoutingOptions options = (RoutingOptions) getInput();
		nodeMap = new TSHashMap(graph.numberOfNodes() * 2);
		layoutGraph = new VisualGraph();
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			LeafNode lnode = (LeafNode) layoutGraph.addNode();
			nodeMap.put(node, lnode);
			nodeMap.put(lnode, node);
			// Rounds the size to a multiple of 1/1024. For example, a width of 10.0003 gives
			// (int)(10240.307 + 0.5) / 1024 = 10.0.
			double w = (int) (node.getLocalWidth() * 1024 + 0.5) / 1024.0;
			double h = (int) (node.getLocalHeight() * 1024 + 0.5) / 1024.0;
			// The radius is half the diagonal plus spacing, with a floor of 1. For example, a 30
			// by 40 node with spacing 5 gets 25 + 5 = 30.
			lnode.nodeRadius = Math.sqrt(w * w + h * h) / 2.0 + nodeSpacing;
			if (lnode.nodeRadius < 1.0)
			{
				lnode.nodeRadius = 1.0;
			}
			// Offsets the start position by random.nextDouble() so nodes with equal drawing
			// centers do not start at one point. The un-jittered center is kept in homeX and homeY
			// for the center pull.
			lnode.minX = node.getLocalCenterX() + random.nextDouble();
			lnode.minY = node.getLocalCenterY() + random.nextDouble();
			lnode.homeX = node.getLocalCenterX();
			lnode.homeY = node.getLocalCenterY();
			// Fixed nodes are never moved by stepLayout.
			lnode.fixed = options.isPinned(node);
			if (options.isExcluded(node))
			{
				pinnedNodes.add(lnode);
			}
		}
		Map edgeTable = new TSHashMap(graph.numberOfEdges());
		for (Iterator iter = graph.edges().iterator(); iter.hasNext();)
		{
			TSDEdge edge = (TSDEdge) iter.next();
			LeafNode node1 = (LeafNode) nodeMap.get(edge.getSourceNode());
			LeafNode node2 = (LeafNode) nodeMap.get(edge.getTargetNode());
			// Self-loops create no spring, because a node cannot pull on itself.
			if (node1 == node2)
			{
				continue;
			}
			// All edges between one pair of nodes are folded into a single NodePairStats entry.
			// The first edge seen becomes the stored key.
			NodePairStats key = new NodePairStats(node1, node2);
			NodePairStats value = (NodePairStats) edgeTable.get(key);
			if (value == null)
			{
				edgeTable.put(key, key);
				value = key;
			}
			double length = options.getEdgeWeight2(edge);
			value.addSample(length);
			// Offsets are measured from each endpoint's connector to that node's center. For
			// example, a source connector 10 right of center and a target connector 10 left gives
			// xOffset 20.
			double x1 = edge.getLocalSourceCenter().getX() - ((TSDNode) edge.getSourceNode()).getLocalCenterX();
			double x2 = edge.getLocalTargetCenter().getX() - ((TSDNode) edge.getTargetNode()).getLocalCenterX();
			double y1 = edge.getLocalSourceCenter().getY() - ((TSDNode) edge.getSourceNode()).getLocalCenterY();
			double y2 = edge.getLocalTargetCenter().getY() - ((TSDNode) edge.getTargetNode()).getLocalCenterY();
			double xOffset = x1 - x2;
			double yOffset = y1 - y2;
			// Negates the offset when the edge runs against the stored pair's orientation, so all
			// sums are expressed relative to the pair's first node.
			if (value.getFirstNode() == node1)
			{
				value.addToSumB(xOffset);
				value.addToSumC(yOffset);
			}
			else
			{
				value.addToSumB(-xOffset);
				value.addToSumC(-yOffset);
			}
		}
		// A second pass emits one spring pair per node pair. Removing the entry after its first
		// use stops later parallel edges from adding duplicates.
		for (Iterator iter = graph.edges().iterator(); iter.hasNext();)
		{
			TSDEdge edge = (TSDEdge) iter.next();
			LeafNode node1 = (LeafNode) nodeMap.get(edge.getSourceNode());
			LeafNode node2 = (LeafNode) nodeMap.get(edge.getTargetNode());
			NodePairStats key = new NodePairStats(node1, node2);
			NodePairStats value = (NodePairStats) edgeTable.get(key);
			if (value != null)
			{
				TSNode node11 = value.getFirstNode();
				TSNode node22 = value.getSecondNode();
				VisualEdge e1 = (VisualEdge) layoutGraph.addEdge(node11, node22);
				VisualEdge e2 = (VisualEdge) layoutGraph.addEdge(node22, node11);
				double nw = value.averageA();
				// The weight is the inverse of the averaged edge weight, capped at 100. An average
				// of 4 gives 0.25, and an average at or below 0.01 gives 100.
				double w = 100;
				if (nw > 0.01)
				{
					w = 1.0 / nw;
				}
				if (w > 100)
				{
					w = 100;
				}
				// Hub edges get a weak 0.1 spring regardless of their stored weight, so they only
				// gently draw group members together.
				if (helperEdges.contains(edge))
				{
					w = 0.1;
				}
				e1.weight = w;
				e2.weight = w;
				double ox = value.averageB();
				double oy = value.averageC();
				e1.offsetX = ox;
				e1.offsetY = oy;
				// The reverse spring carries the negated offset, so both directions ask for the
				// same relative placement.
				e2.offsetX = -ox;
				e2.offsetY = -oy;
				edgeTable.remove(value);
			}
		}
	}
	
	/**
	 * Copies solver positions into the drawing graph and throws if any coordinate is NaN or larger
	 * than 1e10 in magnitude. The check runs after the copy.
	 */
	private void writeBackPositions(TSDGraph graph)
	{
		RoutingOptions options = (RoutingOptions) getInput();
		double max = -1.0E10;
		double min = 1.0E10;
		double maxy = -1.0E10;
		double miny = 1.0E10;
		boolean hasFixedNodes = false;
		for (Iterator iter2 = graph.nodes().iterator(); iter2.hasNext();)
		{
			TSDNode node = (TSDNode) iter2.next();
			LeafNode lnode = (LeafNode) nodeMap.get(node);
			max = StrictMath.max(max, lnode.minX);
			min = StrictMath.min(min, lnode.minX);
			maxy = StrictMath.max(maxy, lnode.minY);
			miny = StrictMath.min(miny, lnode.minY);
			node.setLocalCenter(lnode.minX, lnode.minY);
			if (Double.isNaN(lnode.minY) || Double.isNaN(lnode.minX) || Math.abs(lnode.minY) > 1.0E10
					|| Math.abs(lnode.minX) > 1.0E10)
			{
				throw new RuntimeException("symmetric layout error");
			}
			if (lnode.fixed)
			{
				hasFixedNodes = true;
			}
		}
		// Overlap removal runs only for orthogonal options with no fixed node. NodeBoundsUpdater
		// handles the case without other constraints, and solveConstrainedLayout handles the rest.
		if (!hasFixedNodes && options.isOrthogonal())
		{
			if (!hasOtherConstraints)
			{
				NodeBoundsUpdater updater = new NodeBoundsUpdater();
				WeightedRouteData wrd = new WeightedRouteData();
				wrd.setScale(nodeSpacing);
				wrd.setGraph(graph);
				updater.setInput(wrd);
				updater.run();
			}
			else
			{
				solveConstrainedLayout();
				copyPositionsToGraph();
			}
		}
		// Fulfillment is judged last, on the final positions.
		enforceCircleConstraints();
		enforceGroupConstraints();
	}
	
	/**
	 * Marks each circle-region constraint fulfilled by testing drawing centers, so it must run
	 * after positions are written. The test uses squared distances with a 0.1 tolerance.
	 */
	private void enforceCircleConstraints()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0)
		{
			return;
		}
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint constraint = (TSConstraint) iter.next();
			if (!(constraint instanceof com.ralrotro.service.layout.TSCircleFixedRegionConstraint))
			{
				continue;
			}
			com.ralrotro.service.layout.TSCircleFixedRegionConstraint c =
					(com.ralrotro.service.layout.TSCircleFixedRegionConstraint) constraint;
			double x = c.getX();
			double y = c.getY();
			double r = c.getRadius();
			boolean ok = true;
			// The loop stops at the first failing node, because ok is part of the loop condition.
			for (Iterator iter2 = c.getNodeList().iterator(); ok && iter2.hasNext();)
			{
				TSDNode node = (TSDNode) iter2.next();
				double dx = node.getLocalCenterX() - x;
				double dy = node.getLocalCenterY() - y;
				double d = dx * dx + dy * dy;
				// With r = 10, an on-circle node passes when its squared distance lies strictly
				// between 99.9 and 100.1. An inside-circle node passes when its squared distance
				// is at most 100.1.
				if (c instanceof com.ralrotro.service.layout.TSOnCircleConstraint)
				{
					ok = Math.abs(d - r * r) < 0.1;
				}
				else
				{
					ok = d <= r * r + 0.1;
				}
			}
			constraint.setFulfilled(ok);
		}
	}
	
	/**
	 * Recomputes each group's center and radius from solver positions, then judges open and closed
	 * groups. constraintMargins must already hold an entry for every group, which
	 * initConstraintSystems provides.
	 */
	private void enforceGroupConstraints()
	{
		updateGroupCenters();
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0)
		{
			return;
		}
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint constraint = (TSConstraint) iter.next();
			if (!(constraint instanceof com.ralrotro.service.layout.TSOpenGroupConstraint
					|| constraint instanceof com.ralrotro.service.layout.TSClosedGroupConstraint))
			{
				continue;
			}
			TSNodeListConstraint nlc = (TSNodeListConstraint) constraint;
			CircleNode marg = (CircleNode) constraintMargins.get(nlc);
			double sep = marg.getMinRadius();
			double centerX = marg.getCenterX();
			double centerY = marg.getCenterY();
			double radius = marg.getRadius();
			constraint.setFulfilled(true);
			// A group passes when its spread fits within 1.5 times its minimum radius plus 0.1.
			// With minRadius 20, a radius of 25 passes because 30.1 > 25, while a radius of 35
			// fails.
			if (1.5 * sep + 0.1 > radius)
			{
				if (constraint instanceof com.ralrotro.service.layout.TSClosedGroupConstraint)
				{
					// A closed group also fails if any non-member solver node lies within its
					// radius. Nodes listed in constraintPairs for this constraint are members.
					for (int i = 0; i < nodeCount && constraint.isFulfilled(); i++)
					{
						LeafNode node = nodeArray[i];
						double dist =
								StrictMath.sqrt((node.minX - centerX) * (node.minX - centerX) + (node.minY - centerY)
										* (node.minY - centerY));
						if (dist < radius
								&& !constraintPairs.contains(new ConnectorTag(node, constraint)))
						{
							constraint.setFulfilled(false);
						}
					}
				}
			}
			else
			{
				constraint.setFulfilled(false);
			}
		}
	}
	
	/**
	 * Writes solver positions onto getGraph(), whose nodes must all have a LeafNode in nodeMap.
	 */
	private void copyPositionsToGraph()
	{
		for (Iterator iter = getGraph().nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			LeafNode lnode = (LeafNode) nodeMap.get(node);
			node.setLocalCenter(lnode.minX, lnode.minY);
		}
	}
	
	/**
	 * Projects nodes of circle constraints onto their circle. Nodes outside any circle are moved
	 * to its rim, and on-circle nodes are moved to the rim unless they lie within r/100 of the
	 * center.
	 */
	private void projectOntoCircles()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0)
		{
			return;
		}
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint constraint = (TSConstraint) iter.next();
			if (!(constraint instanceof com.ralrotro.service.layout.TSCircleFixedRegionConstraint))
			{
				continue;
			}
			com.ralrotro.service.layout.TSCircleFixedRegionConstraint c =
					(com.ralrotro.service.layout.TSCircleFixedRegionConstraint) constraint;
			double x = c.getX();
			double y = c.getY();
			double r = c.getRadius();
			for (Iterator iter2 = c.getNodeList().iterator(); iter2.hasNext();)
			{
				TSDNode node1 = (TSDNode) iter2.next();
				LeafNode node = (LeafNode) nodeMap.get(node1);
				double dx = node.minX - x;
				double dy = node.minY - y;
				double d = dx * dx + dy * dy;
				// With center (0,0) and r = 10, a node at (30,40) has d = 2500 > 100, so ratio =
				// 10/50 = 0.2 and it moves to (6,8). An on-circle node at (3,4) has d = 25 > 0.01,
				// so ratio = 2 and it also moves to (6,8).
				if (d > r * r
						|| (constraint instanceof com.ralrotro.service.layout.TSOnCircleConstraint && d > r
								* r / 10000.0))
				{
					double ratio = r / Math.sqrt(d);
					double newX = x + dx * ratio;
					double newY = y + dy * ratio;
					// Clearing the velocity stops the damped velocity in stepLayout from carrying
					// the node straight back off the circle.
					node.vx = 0;
					node.vy = 0;
					node.minX = newX;
					node.minY = newY;
				}
			}
		}
	}
	
	/**
	 * Snapshots solver positions keyed by drawing node, so solveConstrainedLayout can retry from
	 * the same start.
	 */
	private void savePositions()
	{
		for (Iterator iter = getGraph().nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			LeafNode lnode = (LeafNode) nodeMap.get(node);
			savedPositions.put(node, new TSPoint(lnode.minX, lnode.minY));
		}
	}
	
	private void restorePositions()
	{
		for (Iterator iter = getGraph().nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			LeafNode lnode = (LeafNode) nodeMap.get(node);
			TSPoint pt = (TSPoint) savedPositions.get(node);
			// Nodes with no snapshot are placed at the origin.
			if (pt != null)
			{
				lnode.minX = pt.getX();
				lnode.minY = pt.getY();
			}
			else
			{
				lnode.minX = 0;
				lnode.minY = 0;
			}
		}
	}
	
	/**
	 * Removes overlaps while honoring constraints. A first pass uses only node separations, with
	 * spacing plus 0.01 on x and spacing as the extra y argument. Each retry rebuilds both
	 * separation systems with the constraints added, solves, and restores the snapshot while the y
	 * constraint builder returns true.
	 */
	private void solveConstrainedLayout()
	{
		double eps = 0.01;
		RoutingOptions options = (RoutingOptions) getInput();
		TSDGraph graph = getGraph();
		// Reuses the xSystem and ySystem that initConstraintSystems created. Those exist because
		// this path is reached only when hasOtherConstraints is true.
		OverlapTest.addNodeSeparations(xSystem, graph.nodes(), nodeSpacing + eps, 0);
		buildXSystem();
		applyXForces();
		copyPositionsToGraph();
		ConnectorFlipper flipper = new ConnectorFlipper(graph.nodes());
		// The flipper's transposeAll is called once before and once after the y separations are
		// added, so each pair brackets that single step.
		flipper.transposeAll();
		OverlapTest.addNodeSeparations(ySystem, graph.nodes(), nodeSpacing + eps, nodeSpacing);
		flipper.transposeAll();
		buildYSystem();
		applyYForces();
		copyPositionsToGraph();
		savePositions();
		if (options.getConstraintManager() != null)
		{
			// All constraints start as fulfilled. The separation builders receive the manager and
			// the margins.
			options.getConstraintManager().setFulfilled(true);
		}
		boolean flag = true;
		while (flag)
		{
			// Each retry builds fresh systems, so separations from the previous attempt do not
			// pile up.
			xSystem = new SweepOwner(getGraph().numberOfNodes());
			ySystem = new SweepOwner(getGraph().numberOfNodes());
			xSystem.setTolerance(0.00005);
			ySystem.setTolerance(0.00005);
			OverlapTest.addNodeSeparations(xSystem, graph.nodes(), nodeSpacing + eps, 0);
			OverlapTest.addConstraintsForAxis(xSystem, options.getConstraintManager(), 1, constraintMargins);
			xSystem.getConstraintGraph().getExistingRootNode();
			buildXSystem();
			applyXForces();
			copyPositionsToGraph();
			ConnectorFlipper flipper2 = new ConnectorFlipper(graph.nodes());
			flipper2.transposeAll();
			OverlapTest.addNodeSeparations(ySystem, graph.nodes(), nodeSpacing, nodeSpacing);
			flag = OverlapTest.addConstraintsForAxis(ySystem, options.getConstraintManager(), 0, constraintMargins);
			ySystem.getConstraintGraph().getExistingRootNode();
			flipper2.transposeAll();
			buildYSystem();
			applyYForces();
			if (flag)
			{
				// A retry restarts from the positions saved after the first pass, not from the
				// last attempt.
				restorePositions();
			}
		}
	}
	
	/**
	 * Groups the nodes into components that are connected by edges or by
	 * shared region and group constraints. The list is cleared unless more
	 * than one group contains a node that is not excluded.
	 */
	private void buildConstraintGroups()
	{
		// Without other constraints there is no grouping, and nodeGroups becomes the shared
		// immutable empty list. Later code only reads its size in that case.
		if (!hasOtherConstraints)
		{
			nodeGroups = Collections.EMPTY_LIST;
			return;
		}
		RoutingOptions options = (RoutingOptions) getInput();
		List constraintNodes = new TSArrayList();
		List allEdges = new TSArrayList();
		TSDGraph graph = getGraph();
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint constraint = (TSConstraint) iter.next();
			if (!(constraint instanceof com.ralrotro.service.layout.TSCircleFixedRegionConstraint
					|| constraint instanceof com.ralrotro.service.layout.TSClosedGroupConstraint || constraint instanceof com.ralrotro.service.layout.TSOpenGroupConstraint))
			{
				continue;
			}
			TSNodeListConstraint c = (TSNodeListConstraint) constraint;
			// A temporary node per region or group constraint, joined to each member, puts all
			// members of one constraint into the same connected component.
			TSDNode node = (TSDNode) graph.addNode();
			constraintNodes.add(node);
			for (Iterator iter2 = c.getNodeList().iterator(); iter2.hasNext();)
			{
				TSDNode node2 = (TSDNode) iter2.next();
				allEdges.add(graph.addEdge(node2, node));
			}
		}
		ComponentLayouter groupLayouter = new ComponentLayouter();
		PlainGraphContext context = new PlainGraphContext(getGraph());
		ComponentGraph res = new ComponentGraph();
		groupLayouter.setInputData(context);
		groupLayouter.setOutputData(res);
		groupLayouter.execute();
		nodeGroups = res.getComponents();
		// Collected into a set so the temporary nodes can be stripped from each component list
		// below.
		HashedSet la =
				new HashedSet(constraintNodes);
		for (Iterator iter = allEdges.iterator(); iter.hasNext();)
		{
			graph.discard((TSDEdge) iter.next());
		}
		for (Iterator iter = constraintNodes.iterator(); iter.hasNext();)
		{
			graph.discard((TSDNode) iter.next());
		}
		int groups = 0;
		// Counts the components that hold at least one non-excluded node.
		for (Iterator iter = nodeGroups.iterator(); iter.hasNext();)
		{
			List l = (List) iter.next();
			l.removeAll(la);
			boolean skip = false;
			for (Iterator iter2 = l.iterator(); iter2.hasNext() && !skip;)
			{
				TSDNode node = (TSDNode) iter2.next();
				if (!options.isExcluded(node))
				{
					skip = true;
				}
			}
			if (skip)
			{
				groups++;
			}
		}
		// Grouping is only worth keeping when two or more such components exist. Otherwise the
		// list is emptied, and refineGroupPositions and recenterIfOutOfBounds do nothing.
		if (groups <= 1)
		{
			nodeGroups.clear();
		}
	}
	
	/**
	 * Moves whole components as rigid units, one axis at a time. It first solves for separated
	 * positions near the current ones, then ties each component's members to its first member by
	 * equalities at their solved offsets, then re-solves. It ends by rebuilding the constraint
	 * systems, which drops those equalities.
	 */
	private void refineGroupPositions()
	{
		double eps = 0.01;
		if (nodeGroups.size() <= 1)
		{
			return;
		}
		copyPositionsToGraph();
		TSDGraph graph = getGraph();
		OverlapTest.addNodeSeparations(xSystem, graph.nodes(), nodeSpacing + eps, 0);
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			// Every drawing node gets a variable, so the getVariable lookups below return a value
			// for each node.
			xSystem.addVariable(node);
		}
		buildXSystem();
		SeparationConstraintSolver solver =
				(SeparationConstraintSolver) xSolver.getInput();
		solver.clearTargets();
		solver.setTolerance(0.005);
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			ValueWrapper n2 = xSystem.getVariable(node);
			LeafNode n1 = (LeafNode) nodeMap.get(node);
			// The first solve targets each node's current x with weight 1 and a tight 0.005
			// tolerance.
			solver.setTarget(n2.getNode(), n1.minX, 1.0);
		}
		xSolver.run();
		ValueLookup sol = (ValueLookup) xSolver.getOutput();
		// Solved values are read relative to the root node's value, which acts as the origin of
		// the axis.
		double left = sol.getValue(xSystem.getConstraintGraph().getExistingRootNode());
		for (Iterator iter = nodeGroups.iterator(); iter.hasNext();)
		{
			List l = (List) iter.next();
			Iterator iter2 = l.iterator();
			TSDNode first = (TSDNode) iter2.next();
			ValueWrapper vw = xSystem.getVariable(first);
			ExtentNode firstNode = vw.getNode();
			double firstPos = sol.getValue(firstNode) - left;
			while (iter2.hasNext())
			{
				TSDNode node2 = (TSDNode) iter2.next();
				ValueWrapper vw2 = xSystem.getVariable(node2);
				ExtentNode n2Node = vw2.getNode();
				double n2Pos = sol.getValue(n2Node) - left;
				// If the first member solves at 50 and another member at 80, diff is -30, and that
				// value is passed to addEquality for the pair.
				double diff = firstPos - n2Pos;
				solver.addEquality(n2Node, firstNode, diff);
			}
		}
		solver.clearTargets();
		solver.setTolerance(0.01);
		// The second solve switches the solver to relative mode, with a target of 0 for every
		// node.
		solver.setRelative(true);
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			solver.setTarget(xSystem.getVariable(node).getNode(), 0, 1.0);
		}
		xSolver.run();
		sol = (ValueLookup) xSolver.getOutput();
		left = sol.getValue(xSystem.getConstraintGraph().getExistingRootNode());
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode n1 = (TSDNode) iter.next();
			ValueWrapper n2 = xSystem.getVariable(n1);
			if(n2 == null)
				continue;
		
			LeafNode l1 = (LeafNode) nodeMap.get(n1);
			l1.minX = sol.getValue(n2.getNode()) - left;
		}
		copyPositionsToGraph();
		ConnectorFlipper flipper = new ConnectorFlipper(graph.nodes());
		// Transposes around the addition of the y variables and separations, mirroring the step in
		// solveConstrainedLayout.
		flipper.transposeAll();
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			ySystem.addVariable(node);
		}
		OverlapTest.addNodeSeparations(ySystem, graph.nodes(), nodeSpacing, nodeSpacing);
		flipper.transposeAll();
		buildYSystem();
		solver = (SeparationConstraintSolver) ySolver.getInput();
		solver.clearTargets();
		solver.setTolerance(0.005);
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			ValueWrapper n2 = ySystem.getVariable(node);
			LeafNode n1 = (LeafNode) nodeMap.get(node);
			solver.setTarget(n2.getNode(), n1.minY, 1.0);
		}
		ySolver.run();
		solver = (SeparationConstraintSolver) ySolver.getInput();
		sol = (ValueLookup) ySolver.getOutput();
		double top = sol.getValue(ySystem.getConstraintGraph().getExistingRootNode());
		for (Iterator iter = nodeGroups.iterator(); iter.hasNext();)
		{
			List l = (List) iter.next();
			Iterator iter2 = l.iterator();
			TSDNode first = (TSDNode) iter2.next();
			ValueWrapper vw = ySystem.getVariable(first);
			ExtentNode firstNode = vw.getNode();
			double firstPos = sol.getValue(firstNode) - top;
			while (iter2.hasNext())
			{
				TSDNode node2 = (TSDNode) iter2.next();
				ValueWrapper vw2 = ySystem.getVariable(node2);
				ExtentNode n2Node = vw2.getNode();
				double n2Pos = sol.getValue(n2Node) - top;
				double diff = firstPos - n2Pos;
				solver.addEquality(n2Node, firstNode, diff);
			}
		}
		solver.clearTargets();
		solver.setTolerance(0.01);
		solver.setRelative(true);
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode) iter.next();
			solver.setTarget(ySystem.getVariable(node).getNode(), 0, 1.0);
		}
		ySolver.run();
		sol = (ValueLookup) ySolver.getOutput();
		top = sol.getValue(ySystem.getConstraintGraph().getExistingRootNode());
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode n1 = (TSDNode) iter.next();
			ValueWrapper n2 = ySystem.getVariable(n1);
			if(n2 == null)
				continue;
			
			LeafNode l1 = (LeafNode) nodeMap.get(n1);
			l1.minY = sol.getValue(n2.getNode()) - top;
		}
		// initConstraintSystems replaces xSystem, ySystem and both solvers, so the group
		// equalities added above do not persist into later iterations.
		initConstraintSystems();
		centerGroups();
	}
	
	/**
	 * Removes each component's mean velocity, so a group's momentum does not depend on the others.
	 * It then zeroes any velocity component larger than the node radius and halves the rest. With
	 * radius 10, a vx of 12 becomes 0 and a vx of 4 becomes 2.
	 */
	private void centerGroups()
	{
		for (Iterator iter = nodeGroups.iterator(); iter.hasNext();)
		{
			List l = (List) iter.next();
			double dx = 0;
			double dy = 0;
			for (Iterator iter2 = l.iterator(); iter2.hasNext();)
			{
				TSDNode node = (TSDNode) iter2.next();
				LeafNode ln = (LeafNode) nodeMap.get(node);
				dx += ln.vx;
				dy += ln.vy;
			}
			dx /= l.size();
			dy /= l.size();
			for (Iterator iter2 = l.iterator(); iter2.hasNext();)
			{
				TSDNode node = (TSDNode) iter2.next();
				LeafNode ln = (LeafNode) nodeMap.get(node);
				ln.vx -= dx;
				ln.vy -= dy;
				if (Math.abs(ln.vx) > ln.nodeRadius)
				{
					ln.vx = 0;
				}
				else
				{
					ln.vx *= 0.5;
				}
				if (Math.abs(ln.vy) > ln.nodeRadius)
				{
					ln.vy = 0;
				}
				else
				{
					ln.vy *= 0.5;
				}
				if (Math.abs(ln.vz) > ln.nodeRadius)
				{
					ln.vz = 0;
				}
				else
				{
					ln.vz *= 0.5;
				}
			}
		}
	}
	
	/**
	 * Builds a fresh x solver from xSystem's constraint graph. Each weighted edge becomes a
	 * separation, and each node's initial value is its extent. It must be rebuilt whenever xSystem
	 * is replaced.
	 */
	private void buildXSystem()
	{
		xSolver = new EqualityConstraintLayout();
		SeparationConstraintSolver solver =
				new SeparationConstraintSolver(xSystem.getConstraintGraph()
						.numberOfNodes());
		for (Iterator iter = xSystem.getConstraintGraph().edges().iterator(); iter.hasNext();)
		{
			WeightedEdge edge = (WeightedEdge) iter.next();
			solver.addSeparation(edge.getSourceNode(), edge.getTargetNode(),
					edge.getWeight());
		}
		solver.setConstrained(true);
		solver.setTolerance(0.01);
		solver.setRelative(false);
		xSolver.setInput(solver);
		for (Iterator iter = xSystem.getConstraintGraph().nodes().iterator(); iter.hasNext();)
		{
			ExtentNode node = (ExtentNode) iter.next();
			solver.setInitialValue(node, node.getExtent());
		}
	}
	
	/**
	 * Same construction as buildXSystem, applied to ySystem.
	 */
	private void buildYSystem()
	{
		ySolver = new EqualityConstraintLayout();
		SeparationConstraintSolver solver =
				new SeparationConstraintSolver(ySystem.getConstraintGraph()
						.numberOfNodes());
		for (Iterator iter = ySystem.getConstraintGraph().edges().iterator(); iter.hasNext();)
		{
			WeightedEdge edge = (WeightedEdge) iter.next();
			solver.addSeparation(edge.getSourceNode(), edge.getTargetNode(),
					edge.getWeight());
		}
		solver.setConstrained(true);
		solver.setTolerance(0.01);
		solver.setRelative(false);
		ySolver.setInput(solver);
		for (Iterator iter = ySystem.getConstraintGraph().nodes().iterator(); iter.hasNext();)
		{
			ExtentNode node = (ExtentNode) iter.next();
			solver.setInitialValue(node, node.getExtent());
		}
	}
	
	/**
	 * The group's minimum radius is the square root of the summed padded areas of its members. Two
	 * 10 by 10 nodes with spacing 5 give sqrt(400 + 400), about 28.28.
	 */
	private double computeGroupRadius(TSConstraint constraint)
	{
		TSNodeListConstraint nlc = (TSNodeListConstraint) constraint;
		double area = 0.0;
		for (Iterator iter2 = nlc.getNodeList().iterator(); iter2.hasNext();)
		{
			TSDNode node = (TSDNode) iter2.next();
			area +=
					(node.getHeight() + 2 * nodeSpacing)
							* (node.getWidth() + 2 * nodeSpacing);
		}
		double groupSep = 1.0;
		groupSep *= StrictMath.sqrt(area);
		return groupSep;
	}
	
	/**
	 * Resets all constraint bookkeeping. hasOtherConstraints becomes true when any constraint is
	 * neither a circle region nor an open or closed group.
	 */
	private void initConstraintSystems()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		hasOtherConstraints = false;
		constraintMargins = new TSHashMap();
		groupMembers = new TSHashMap();
		constraintPairs = new TSNoDuplicateList();
		if (options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0)
		{
			return;
		}
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint con = (TSConstraint) iter.next();
			if (!(con instanceof com.ralrotro.service.layout.TSCircleFixedRegionConstraint
					|| con instanceof com.ralrotro.service.layout.TSClosedGroupConstraint || con instanceof com.ralrotro.service.layout.TSOpenGroupConstraint))
			{
				hasOtherConstraints = true;
			}
			if (!(con instanceof com.ralrotro.service.layout.TSOpenGroupConstraint || con instanceof com.ralrotro.service.layout.TSClosedGroupConstraint))
			{
				continue;
			}
			// Each group gets a CircleNode whose minimum radius is fixed here. updateGroupCenters
			// fills in its center and radius later.
			CircleNode m = new CircleNode();
			m.setMinRadius(computeGroupRadius(con));
			constraintMargins.put(con, m);
			for (Iterator iter2 = ((TSNodeListConstraint) con).getNodeList()
					.iterator(); iter2.hasNext();)
			{
				TSDNode node = (TSDNode) iter2.next();
				// groupMembers maps a LeafNode to the list of groups it belongs to, which
				// computeNodeForces reads. constraintPairs records each member and constraint pair
				// for the closed-group exclusion test.
				LeafNode lnode = (LeafNode) nodeMap.get(node);
				if (groupMembers.get(lnode) == null)
				{
					groupMembers
							.put(lnode, new LinkedDequeList());
				}
				List conList = (List) groupMembers.get(lnode);
				conList.add(con);
				groupMembers.put(lnode, conList);
				constraintPairs.add(new ConnectorTag(lnode,
						con));
			}
		}
		if (hasOtherConstraints)
		{
			// The separation systems are sized at twice the node count. They are built only when
			// some other constraint exists, and applyXForces and applyYForces return early
			// otherwise.
			int numNodes = getGraph().numberOfNodes() * 2;
			xSystem = new SweepOwner(numNodes);
			ySystem = new SweepOwner(numNodes);
			xSystem.setTolerance(0.00005);
			ySystem.setTolerance(0.00005);
			if (options.getConstraintManager() != null)
			{
				options.getConstraintManager().setFulfilled(true);
			}
			OverlapTest.addConstraintsForBothAxes(xSystem, ySystem, options.getConstraintManager(), constraintMargins);
			xSystem.getConstraintGraph().getExistingRootNode();
			buildXSystem();
			ySystem.getConstraintGraph().getExistingRootNode();
			buildYSystem();
		}
	}
	
	/**
	 * Pulls solver x positions onto the x separation solution. It does nothing when there are no
	 * other constraints.
	 */
	private void applyXForces()
	{
		if (!hasOtherConstraints)
		{
			return;
		}
		TSDGraph graph = getGraph();
		SeparationConstraintSolver solver =
				(SeparationConstraintSolver) xSolver.getInput();
		solver.clearTargets();
		int ns = solver.getIterationCount(true);
		// When the previous solve used up the iteration limit, the solver is re-seeded from the
		// node extents.
		if (ns >= solver.getMaxIterations())
		{
			for (Iterator iter = xSystem.getConstraintGraph().nodes().iterator(); iter
					.hasNext();)
			{
				ExtentNode node = (ExtentNode) iter.next();
				solver.setInitialValue(node, node.getExtent());
			}
		}
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode n1 = (TSDNode) iter.next();
			ValueWrapper n2 = xSystem.getVariable(n1);
			if(n2 == null)
				continue;
		
			LeafNode l1 = (LeafNode) nodeMap.get(n1);
			solver.setTarget(n2.getNode(), l1.minX, 1.0);
		}
		xSolver.run();
		ValueLookup sol = (ValueLookup) xSolver.getOutput();
		double left = sol.getValue(xSystem.getConstraintGraph().getExistingRootNode());
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode n1 = (TSDNode) iter.next();
			ValueWrapper n2 = xSystem.getVariable(n1);
			if(n2 == null)
				continue;
			
			LeafNode l1 = (LeafNode) nodeMap.get(n1);
			double d = sol.getValue(n2.getNode()) - left;
			double dx = d - l1.minX;
			// Half of each correction feeds into the velocity. A correction larger than the node
			// radius zeroes it instead. With radius 10, a shift of 6 adds 3 to vx, while a shift
			// of 15 sets vx to 0.
			if (Math.abs(dx) > l1.nodeRadius)
			{
				l1.vx = 0;
			}
			else
			{
				l1.vx += dx / 2;
			}
			l1.minX = d;
		}
	}
	
	/**
	 * The y counterpart of applyXForces, with the same re-seeding, root-relative reading and
	 * velocity rule.
	 */
	private void applyYForces()
	{
		if (!hasOtherConstraints)
		{
			return;
		}
		
		TSDGraph graph = getGraph();
		SeparationConstraintSolver solver =
				(SeparationConstraintSolver) ySolver.getInput();
		solver.clearTargets();
		int ns = solver.getIterationCount(true);
		if (ns >= solver.getMaxIterations())
		{
			for (Iterator iter = ySystem.getConstraintGraph().nodes().iterator(); iter
					.hasNext();)
			{
				ExtentNode node = (ExtentNode) iter.next();
				solver.setInitialValue(node, node.getExtent());
			}
		}
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode n1 = (TSDNode) iter.next();
			ValueWrapper n2 = ySystem.getVariable(n1);
			if(n2 == null)
				continue;
			
			LeafNode l1 = (LeafNode) nodeMap.get(n1);
			solver.setTarget(n2.getNode(), l1.minY, 1.0);
		}
		ySolver.run();
		ValueLookup sol = (ValueLookup) ySolver.getOutput();
		double top = sol.getValue(ySystem.getConstraintGraph().getExistingRootNode());
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();)
		{
			TSDNode n1 = (TSDNode) iter.next();
			ValueWrapper n2 = ySystem.getVariable(n1);
			if (n2 == null)
				continue;

			LeafNode l1 = (LeafNode) nodeMap.get(n1);
			double d = sol.getValue(n2.getNode()) - top;
			double dy = d - l1.minY;
			if (Math.abs(dy) > l1.nodeRadius)
			{
				l1.vy = 0;
			}
			else
			{
				l1.vy += dy / 2;
			}
			l1.minY = d;
		}
	}
	
	/**
	 * Allocates the per-node arrays and runs the whole iteration. nodeArray keeps the solver
	 * graph's node order and indexes the force rows. sortedNodeArray is a shuffled copy that is
	 * handed to spatialTree.
	 */
	private void runLayout()
	{
		if (nodeCount <= 0)
		{
			return;
		}
		nodeArray = new LeafNode[nodeCount];
		sortedNodeArray = new LeafNode[nodeCount];
		layoutGraph.nodes().toArray(nodeArray);
		System.arraycopy(nodeArray, 0, sortedNodeArray, 0, nodeCount);
		random.shuffle(sortedNodeArray, nodeCount);
		// Rows 0, 1 and 2 of forceMatrix hold the x, y and third-coordinate forces. positionMatrix
		// receives the x and y linear solves.
		forceMatrix = new double[3][];
		forceMatrix[0] = new double[nodeCount];
		forceMatrix[1] = new double[nodeCount];
		forceMatrix[2] = new double[nodeCount];
		positionMatrix = new double[2][];
		positionMatrix[0] = new double[nodeCount];
		positionMatrix[1] = new double[nodeCount];
		connectorPulls = new TSArrayList(nodeCount);
		scratchNode = new LeafNode();
		// The order matters: buildConstraintGroups reads hasOtherConstraints, which
		// initConstraintSystems sets.
		initConstraintSystems();
		initNodeForces();
		buildConstraintGroups();
		runIterations();
	}
	
	/**
	 * Sets per-node sizing, spring weights, the average edge length and start positions.
	 * Non-pinned nodes get maxY set to the square root of the summed degrees of their non-pinned
	 * neighbors, with a minimum of 1.
	 */
	private void initNodeForces()
	{
		for (Iterator iter = layoutGraph.nodes().iterator(); iter.hasNext();)
		{
			LeafNode n = (LeafNode) iter.next();
			if (!pinnedNodes.contains(n))
			{
				int d2 = 0;
				int size = 0;
				double d = 0;
				for (Iterator iter2 = n.outEdges().iterator(); iter2.hasNext();)
				{
					VisualEdge e = (VisualEdge) iter2.next();
					TSNode node = e.getTargetNode();
					if (pinnedNodes.contains(node))
					{
						continue;
					}
					else
					{
						d2 += node.degree();
						size++;
						d += ((LeafNode) node).nodeRadius;
					}
				}
				double r2 = Math.sqrt(d2);
				n.maxY = StrictMath.max(r2, 1);
				// Well-connected nodes grow. With neighbor degrees 10 and 15, r2 = 5. A radius of
				// 20 with neighbor radii 10 and 30 then gains min(20, 20) * 1 / 4 = 5.
				if (r2 > 4)
				{
					double area = StrictMath.min(n.nodeRadius, d / size);
					n.nodeRadius += area * (r2 - 4) / 4;
				}
			}
			else
			{
				n.maxY = 1;
			}
		}
		averageEdgeLength = 0;
		for (Iterator iter = layoutGraph.edges().iterator(); iter.hasNext();)
		{
			VisualEdge e = (VisualEdge) iter.next();
			LeafNode n1 = (LeafNode) e.getSourceNode();
			LeafNode n2 = (LeafNode) e.getTargetNode();
			double d = n1.nodeRadius + n2.nodeRadius;
			// Springs are scaled by 30 over the summed radii and by the weight option. The rest
			// length is the summed radii divided by 1.15, so radii summing to 46 give a rest
			// length of 40.
			e.weight *= 30.0 / d * weight;
			n1.weightSum += e.weight;
			averageEdgeLength += d;
			e.restLength = d / 1.15;
		}
		// Each node pair contributes two directed edges. One pair with summed radii 60 gives 120 /
		// 2 / (2 * 30) = 1.
		averageEdgeLength /= 2;
		averageEdgeLength /= layoutGraph.edges().size() * 30;
		if (layoutGraph.edges().size() == 0)
		{
			// A graph with no edges gets (spacing + 1) / 2 instead.
			averageEdgeLength = (nodeSpacing + 1) / 2.0;
		}
		double cx = 0.0;
		double cy = 0.0;
		// The center is the mean home position of nodes that are not marked skipCenter, or (0,0)
		// when no node qualifies.
		if (useGraphCenter)
		{
			int divisor = 0;
			for (int i = 0; i < nodeCount; i++)
			{
				LeafNode n = sortedNodeArray[i];
				if (!n.skipCenter)
				{
					cx += n.homeX;
					cy += n.homeY;
					divisor++;
				}
			}
			if (divisor > 0)
			{
				cx /= divisor;
				cy /= divisor;
			}
		}
		DiameterCalculator diam = new DiameterCalculator(layoutGraph);
		diameter = diam.estimateDiameter();
		// Random starts are spread over a square whose side is diameter times averageEdgeLength
		// times 30.
		double initialRegion = diameter * averageEdgeLength * 30.0;
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.isClipping())
		{
			pendingScale = -1;
			propagationDepth = (int) diameter;
			connectorWeight = 300;
			clampScale = 0.15;
			connectorScale = 2;
			addConnectorSprings();
		}
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			// When the graph center is in use, nodes keep their jittered drawing positions unless
			// marked skipCenter. Every node gets a random third coordinate in maxX.
			if (!n.fixed && (!useGraphCenter || n.skipCenter))
			{
				n.minX = cx + (random.nextDouble() - 0.5) * initialRegion;
				n.minY = cy + (random.nextDouble() - 0.5) * initialRegion;
			}
			n.maxX = random.nextDouble();
		}
		computeStepSizes();
	}
	
	/**
	 * Adds pull springs for edges that end at a connector. Each pull asks the other node to sit at
	 * the connector offset, times connectorScale, from this node. A connector 5 right of center
	 * gives dx 10 at scale 2.
	 */
	private void addConnectorSprings()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		TSDGraph graph = options.getGraph();
		Iterator iter = graph.nodes().iterator();
		DequeCollection nodes = new LinkedDequeList();
		while (iter.hasNext())
		{
			TSDNode node = (TSDNode) iter.next();
			double scale = connectorScale;
			if (node.connectors().size() > 0)
			{
				LeafNode lnode = (LeafNode) nodeMap.get(node);
				Iterator iter2 = node.outAndInEdgeIterator();
				while (iter2.hasNext())
				{
					TSDEdge edge = (TSDEdge) iter2.next();
					TSDNode other = (TSDNode) edge.getOtherNode(node);
					LeafNode lother = (LeafNode) nodeMap.get(other);
					TSConnector connector = null;
					if (edge.getSourceConnector() != null
							&& edge.getSourceNode() == node)
					{
						connector = edge.getSourceConnector();
					}
					else if (edge.getTargetConnector() != null
							&& edge.getTargetNode() == node)
					{
						connector = edge.getTargetConnector();
					}
					// Self-loops never produce a pull.
					if (node == other)
					{
						connector = null;
					}
					if (connector != null)
					{
						PointTransition pt =
								new PointTransition(lnode, lother);
						pt.setDx((connector.getCenterX() - node.getCenterX())
								* scale);
						pt.setDy((connector.getCenterY() - node.getCenterY())
								* scale);
						pt.setDz(random.nextDouble());
						pt.setWeight(connectorWeight);
						// Each pull is stored in both directions, and the original is queued so
						// spreadPulls can extend it outward.
						connectorPulls.add(pt);
						connectorPulls.add(pt.reverse());
						nodes.add(pt);
					}
				}
			}
		}
		while (!nodes.isEmpty())
		{
			PointTransition pt = (PointTransition) nodes.removeFirst();
			List pulls = spreadPulls(pt);
			connectorPulls.addAll(pulls);
		}
	}
	
	/**
	 * Breadth-first spread of a pull outward from its end node, up to propagationDepth levels,
	 * visiting each node once. Each newly reached node gets a pull from the node that reached it,
	 * with the same delta and a weight that falls by level. At depth 8, a weight of 300 gives
	 * about 266.7 at level 0 and about 33.3 at level 7.
	 */
	private List spreadPulls(PointTransition pt)
	{
		List pulls = new LinkedDequeList();
		Set visited = new HashedSet(pt.getStart().getOwnerGraph().numberOfNodes());
		visited.add(pt.getStart());
		visited.add(pt.getEnd());
		DequeCollection toVisit1 = new LinkedDequeList();
		DequeCollection toVisit2 = new LinkedDequeList();
		toVisit2.add(pt.getEnd());
		for (int i = 0; i < propagationDepth && !toVisit2.isEmpty(); i++)
		{
			toVisit1.clear();
			toVisit1.addAll(toVisit2);
			toVisit2.clear();
			while (!toVisit1.isEmpty())
			{
				LeafNode source = (LeafNode) toVisit1.removeFirst();
				Iterator iter = source.outAndInEdgeIterator();
				while (iter.hasNext())
				{
					VisualEdge edge = (VisualEdge) iter.next();
					LeafNode other = (LeafNode) edge.getOtherNode(source);
					if (visited.contains(other))
					{
						continue;
					}
					PointTransition newPt =
							new PointTransition(source, other);
					newPt.setDelta(pt.getDx(), pt.getDy(), pt.getDz());
					newPt.setWeight(pt.getWeight() * (propagationDepth - i)
							/ (propagationDepth + 1.0));
					// The spread continues only through nodes without connectors. Nodes with
					// connectors receive a pull but go no further.
					if (((TSDNode) nodeMap.get(other)).numberOfConnectors() == 0)
					{
						toVisit2.add(other);
					}
					pulls.add(newPt);
					pulls.add(newPt.reverse());
					visited.add(other);
				}
			}
		}
		return pulls;
	}
	
	/**
	 * Sets each node's selfWeight, which anchors it in the linear solve. len is the mean per-node
	 * average out-edge weight, with 0.01 counted for nodes without out edges.
	 */
	private void computeStepSizes()
	{
		double len = 0;
		double minSpring = Math.log((double) nodeCount / diameter) + 1;
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			if (n.outDegree() == 0)
			{
				len += 0.01;
			}
			else
			{
				len += n.weightSum / n.outEdges().size();
			}
		}
		len /= nodeCount;
		double baseSpring = len;
		// With 100 nodes, a diameter of 10 and len 2, the divisor is (ln 10 + 1) * 10 + 10, about
		// 43.0, so minSpring is about 0.0465.
		minSpring = len / (minSpring * diameter + 10);
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			n.selfWeight = minSpring;
		}
		if (useGraphCenter)
		{
			for (int i = 0; i < nodeCount; i++)
			{
				LeafNode n = nodeArray[i];
				if (!n.skipCenter)
				{
					// The pull toward home grows with the node radius and is capped at 1. A
					// centerWeight of 1 and a radius of 30 give 0.06.
					n.centerPull = (float) (centerWeight * n.nodeRadius * 0.002);
					if (n.centerPull > 1)
					{
						n.centerPull = 1;
					}
					n.selfWeight += n.centerPull;
				}
			}
		}
		applyGroupWeights(baseSpring);
	}
	
	/**
	 * Adds the base spring weight to every node named by a constraint and
	 * strengthens the nodes of fulfilled point constraints.
	 */
	private void applyGroupWeights(double baseSpring)
	{
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0)
		{
			return;
		}
		// Gathers every node named by any constraint. A node named twice receives baseSpring
		// twice.
		List l = new LinkedDequeList();
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint con = (TSConstraint) iter.next();
			if (con instanceof TSHasNodeListConstraint)
			{
				l
						.addAll(((TSHasNodeListConstraint) con)
								.getNodeList());
			}
			if (con instanceof TSHasTwoNodeListsConstraint)
			{
				l.addAll(((TSHasTwoNodeListsConstraint) con)
						.getFirstNodeList());
				l.addAll(((TSHasTwoNodeListsConstraint) con)
						.getSecondNodeList());
			}
			if (con instanceof TSHasSingleNodeConstraint)
			{
				l
						.add(((TSHasSingleNodeConstraint) con)
								.getNode());
			}
			if (!(con instanceof TSPointFixedRegionConstraint)
					|| !con.isFulfilled())
			{
				continue;
			}
			TSPointFixedRegionConstraint c = (TSPointFixedRegionConstraint) con;
			LeafNode ln = (LeafNode) nodeMap.get(c.getNode());
			// The multiplication by 3000 happens inside the loop, before baseSpring is added in
			// the loop below.
			ln.selfWeight *= 3000;
		}
		for (Iterator iter = l.iterator(); iter.hasNext();)
		{
			LeafNode ln = (LeafNode) nodeMap.get(iter.next());
			ln.selfWeight += baseSpring;
		}
	}
	
	/**
	 * Computes the total force on one node and leaves it in scratchNode. centerX and centerY enter
	 * holding pulls accumulated earlier in the step, such as the connector pulls added by
	 * applyForces, and are reset to 0 here for the next step.
	 */
	private void computeNodeForces(LeafNode n)
	{
		List outEdges = n.outEdges();
		double maxX = clampScale;
		// Limits the accumulated pull so its larger component becomes 1 / clampScale. At 0.15 that
		// limit is about 6.67, so (20, 10) is divided by 3 and becomes (6.67, 3.33).
		if (StrictMath.abs(n.centerX) > 1.0 / maxX
				|| StrictMath.abs(n.centerY) > 1.0 / maxX)
		{
			if (StrictMath.abs(n.centerX) > StrictMath.abs(n.centerY)
					&& n.centerX != 0)
			{
				n.centerY /=
						maxX * StrictMath.abs(n.centerX);
				n.centerX /=
						maxX * StrictMath.abs(n.centerX);
			}
			else if (n.centerY != 0)
			{
				n.centerX /=
						maxX * StrictMath.abs(n.centerY);
				n.centerY /=
						maxX * StrictMath.abs(n.centerY);
			}
		}
		double fx = n.centerX;
		double fy = n.centerY;
		double fz = 0;
		n.centerX = 0;
		n.centerY = 0;
		n.radius = 0;
		for (int i = 0; i < outEdges.size(); i++)
		{
			VisualEdge edge = (VisualEdge) outEdges.get(i);
			LeafNode target = (LeafNode) edge.getTargetNode();
			double dx = n.minX - target.minX + edge.offsetX;
			double dy = n.minY - target.minY + edge.offsetY;
			double dz = n.maxX - target.maxX;
			double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// The distance has a floor of 0.01, so coincident endpoints do not divide by zero.
			if (dist < 0.01)
			{
				dist = 0.01;
			}
			// A spring shorter than its rest length gives a positive force along the
			// offset-adjusted difference. A longer spring gives a negative one.
			double force = (edge.restLength - dist) * edge.weight / dist;
			fx += force * dx;
			fy += force * dy;
			fz += force * dz;
		}
		if (groupMembers.get(n) != null)
		{
			Iterator iter = ((List) groupMembers.get(n)).iterator();
			while (iter.hasNext())
			{
				TSConstraint con = (TSConstraint) iter.next();
				CircleNode centerVector = (CircleNode) constraintMargins.get(con);
				double dx = n.minX - centerVector.getCenterX();
				double dy = n.minY - centerVector.getCenterY();
				double dist = Math.sqrt(dx * dx + dy * dy);
				if (dist < 0.01)
				{
					dist = 0.01;
				}
				double sep = centerVector.getMinRadius();
				// scale equals dist times sep over max(radius, sep), so dist / scale is
				// max(radius, sep) / sep.
				double scale =
						dist * sep
								/ Math.max(centerVector.getRadius(), sep);
				double force = 0.0;
				// Inside 0.8 * sep the force reduces to 10 * (dist - max(radius, sep)) / sep
				// squared. With sep 20, radius 30 and dist 10, that is -0.5 times the offset from
				// the center.
				if(dist < 0.8 * sep)
					force = 10.0 * (dist / sep / sep - dist / scale / sep);
				else
				{
					// Farther out, a degree-0 node gets a unit term toward the center. Other nodes
					// get 20 / radius * (1 - max(radius, sep) / sep), which is zero whenever
					// radius is at most sep.
					if(n.degree() == 0)
						force = -1.0 / dist;
					else
						force = 20.0 * dist / centerVector.getRadius() * (1.0 / dist - 1.0 / scale);
				}

				TSNodeListConstraint ncon = (TSNodeListConstraint) con;
				
				// A group with a single member applies no group force.
				if(ncon.getNodeList().size() == 1)
					force = 0.0;
				
				fx += force * dx;
				fy += force * dy;
			}
		}
		if (closedGroups.size() > 0)
		{
			for (Iterator iter = closedGroups.iterator(); iter.hasNext();)
			{
				TSConstraint close =
						(TSConstraint) iter.next();
				CircleNode m = (CircleNode) constraintMargins.get(close);
				double dx = m.getCenterX() - n.minX;
				double dy = m.getCenterY() - n.minY;
				double dist = StrictMath.sqrt(dx * dx + dy * dy);
				double dMin = Math.min(m.getMinRadius(), m.getRadius());
				// Non-members within 1.5 * dMin of a closed group's center are affected. With dMin
				// 20, dist 10 and dx 6, force is 0.5 and fx drops by 0.5 * (30 - 6) = 12, away
				// from the center.
				if (dist < 1.5 * dMin
						&& !constraintPairs.contains(new ConnectorTag(n,
								close)))
				{
					double force = (1.5 * dMin - dist) / dMin * 0.50;
					if (n.degree() == 0)
					{
						fx += signOf(dx);
						fy += signOf(dy);
					}
					else
					{
						fx -= force * signOf(dx)
								* (1.5 * dMin - StrictMath.abs(dx));
						fy -= force * signOf(dy)
								* (1.5 * dMin - StrictMath.abs(dy));
					}
				}
			}
		}
		fx += n.extraX * 15.0;
		fy += n.extraY * 15.0;
		fz += n.extraZ * 15.0;
		double cSum = 0.5;
		if (n.outDegree() > 0)
		{
			// cSum pulls the third coordinate toward 0 and also forms the diagonal used to step it
			// in applySolution. Nodes without out edges use 0.5.
			cSum = springFactor * n.maxY * n.weightSum / n.outDegree();
		}
		fz -= n.maxX * cSum;
		n.denominator = cSum + n.weightSum;
		if (useGraphCenter)
		{
			if (!n.skipCenter)
			{
				fx += n.centerPull * (n.homeX - n.minX);
				fy += n.centerPull * (n.homeY - n.minY);
			}
		}
		// scratchNode is a shared buffer, so applyForces must read it before the next call.
		scratchNode.vx = fx;
		scratchNode.vy = fy;
		scratchNode.vz = fz;
	}
	
	/**
	 * Zero counts as positive.
	 */
	int signOf(double v)
	{
		return v < 0 ? -1 : 1;
	}
	
	/**
	 * Builds the force rows for all nodes, after letting spatialTree process the shuffled node
	 * array.
	 */
	private void applyForces()
	{
		spatialTree.computeLayout(sortedNodeArray, nodeCount);
		// On the first call, pendingScale takes the current step size, so the weight ratio below
		// is 1.
		if (pendingScale < 0)
		{
			pendingScale = maxStepSize;
		}
		for (Iterator iter = connectorPulls.iterator(); iter.hasNext();)
		{
			PointTransition pt = (PointTransition) iter.next();
			LeafNode node = pt.getEnd();
			node.centerX += (pt.getStart().minX + pt.getDx() - node.minX)
					* pt.getWeight();
			node.centerY += (pt.getStart().minY + pt.getDy() - node.minY)
					* pt.getWeight();
			node.radius += random.nextDouble() - 0.5;
			// After use, each pull's weight is multiplied by the previous step size over the
			// current one. A step that fell from 100 to about 52.1 nearly doubles the pulls.
			pt.setWeight(pt.getWeight() * pendingScale / maxStepSize);
		}
		pendingScale = maxStepSize;
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			computeNodeForces(n);
			forceMatrix[0][i] = scratchNode.vx;
			forceMatrix[1][i] = scratchNode.vy;
			forceMatrix[2][i] = scratchNode.vz;
		}
	}
	
	/**
	 * Builds the linear solver over the solver graph with dimension 4, or 4 + (int) ln(n) at
	 * quality 2, which gives 10 for 1000 nodes. The matrix is kept so adjustWeights can edit its
	 * diagonal.
	 */
	private void createSolver()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		SpanningTreeBuilder spt = new SpanningTreeBuilder();
		if (options.getQuality() == 2)
		{
			spt.setDimension(4 + (int) Math.log(nodeCount));
		}
		else
		{
			spt.setDimension(4);
		}
		linearSolver = spt.solve(layoutGraph);
		laplacian = spt.matrix;
	}
	
	/**
	 * Solves for the x and y steps through the linear solver. The third coordinate uses only its
	 * per-node denominator.
	 */
	private void applySolution()
	{
		linearSolver.solve(forceMatrix[0], positionMatrix[0]);
		linearSolver.solve(forceMatrix[1], positionMatrix[1]);
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			n.stepZ = forceMatrix[2][i] / n.denominator;
			n.stepX = positionMatrix[0][i];
			n.stepY = positionMatrix[1][i];
		}
	}
	
	/**
	 * For each group, sets the center to the members' centroid and the radius to the farthest
	 * member's distance. Members at (0,0) and (6,8) give center (3,4) and radius 5.
	 */
	private void updateGroupCenters()
	{
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0)
		{
			return;
		}
		for (Iterator iter = options.getConstraintManager().getConstraints().iterator(); iter
				.hasNext();)
		{
			TSConstraint con = (TSConstraint) iter.next();
			double sumX = 0;
			double sumY = 0;
			if (!(con instanceof com.ralrotro.service.layout.TSOpenGroupConstraint)
					&& !(con instanceof com.ralrotro.service.layout.TSClosedGroupConstraint))
			{
				continue;
			}
			TSNodeListConstraint ncon = (TSNodeListConstraint) con;
			List l = ncon.getNodeList();
			for (Iterator iter2 = l.iterator(); iter2.hasNext();)
			{
				TSDNode n1 = (TSDNode) iter2.next();
				LeafNode n2 = (LeafNode) nodeMap.get(n1);
				sumX += n2.minX;
				sumY += n2.minY;
			}
			double cx = sumX / l.size();
			double cy = sumY / l.size();
			double sep = 0.0;
			for (Iterator iter2 = l.iterator(); iter2.hasNext();)
			{
				TSDNode n1 = (TSDNode) iter2.next();
				LeafNode n2 = (LeafNode) nodeMap.get(n1);
				sep = StrictMath.max(sep, (cx - n2.minX) * (cx - n2.minX)
						+ (cy - n2.minY) * (cy - n2.minY));
			}
			CircleNode m = (CircleNode) constraintMargins.get(con);
			m.setCenterX(cx);
			m.setCenterY(cy);
			m.setRadius(StrictMath.sqrt(sep));
			constraintMargins.put(con, m);
		}
	}
	
	/**
	 * Takes one damped step. reduction is the force-step dot product divided by the step's
	 * quadratic energy, capped at 1 and defaulting to 1 when the energy is tiny. A force of 4 and
	 * an energy of 8 scale every step by 0.5.
	 */
	private void stepLayout()
	{
		applyForces();
		applySolution();
		double force = 0.0;
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			force +=
					n.stepX * forceMatrix[0][i] + n.stepY
							* forceMatrix[1][i] + n.stepZ
							* forceMatrix[2][i];
		}
		double energy = 0.0;
		for (Iterator iter = layoutGraph.edges().iterator(); iter.hasNext();)
		{
			VisualEdge edge = (VisualEdge) iter.next();
			LeafNode n1 = (LeafNode) edge.getSourceNode();
			LeafNode n2 = (LeafNode) edge.getTargetNode();
			double dx = n1.stepX - n2.stepX;
			double dy = n1.stepY - n2.stepY;
			// Each pair has two directed edges, so halving the sum counts each pair once.
			energy += edge.weight * (dx * dx + dy * dy);
		}
		energy /= 2;
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			energy = energy
					+ (n.selfWeight + n.boundWeight)
							* (n.stepX * n.stepX + n.stepY * n.stepY)
							+ n.stepZ * n.stepZ * n.denominator;
		}
		double reduction = 1.0;
		if (energy > 1.0e-100)
		{
			reduction = force / energy * 1.0;
		}
		if (reduction > 1.0)
		{
			reduction = 1.0;
		}
		for (int i = 0; i < nodeCount; i++)
		{
			LeafNode n = nodeArray[i];
			if (!n.fixed)
			{
				n.vx = n.vx * damping + n.stepX * reduction;
				n.vy = n.vy * damping + n.stepY * reduction;
				n.vz = n.vz * damping + n.stepZ * reduction;
				n.minX += n.vx;
				n.minY += n.vy;
				n.maxX += n.vz;
				// Non-fixed nodes also get random jitter scaled by the current maxStepSize, so the
				// shaking fades as the step shrinks.
				double randomStep = maxStepSize;
				n.minX += (random.nextDouble() - 0.5) * randomStep;
				n.minY += (random.nextDouble() - 0.5) * randomStep;
				n.maxX += (random.nextDouble() - 0.5) * randomStep;
			}
		}
	}
	
	/**
	 * One round: refresh group centers, move nodes, snap circle members, then apply the x and y
	 * separation solutions in that order.
	 */
	private void iterate()
	{
		TSServiceInterruptHelper.isInterrupted();
		updateGroupCenters();
		stepLayout();
		projectOntoCircles();
		applyXForces();
		applyYForces();
	}
	
	/**
	 * Raises each node's bound weight by the stiffness change and adds the difference to the
	 * matching diagonal entry, then refreshes the solver. The code treats row i of the matrix as
	 * nodeArray[i]. With a delta of 0.1, radius 20, maxY 1 and average 1, the bound weight is 0.1
	 * + 0.05 = 0.15.
	 */
	private void adjustWeights(double oldStiffness)
	{
		double delta = spatialTree.stiffness - oldStiffness;
		for (int i = 0; i < laplacian.getNodeCount(); i++)
		{
			LeafNode n = nodeArray[i];
			double oldWeight = n.boundWeight;
			n.boundWeight =
					delta * 20.0 / n.nodeRadius
							+ delta * Math.max(n.maxY - 4, 0.5)
							/ averageEdgeLength;
			double delta2 = n.boundWeight - oldWeight;
			double oldDiag = laplacian.getWeight(i, i);
			laplacian.setWeight(i, i, oldDiag + delta2);
		}
		linearSolver.update(nodeCount, laplacian);
	}
	
	private void runIterations()
	{
		TSServiceInterruptHelper.isInterrupted();
		// Rounds per step size are 7, 10 or 25 for quality 0, 1 or other values.
		int countDown = 10;
		RoutingOptions options = (RoutingOptions) getInput();
		if (options.getQuality() == 0)
		{
			countDown = 7;
		}
		else if (options.getQuality() != 1)
		{
			countDown = 25;
		}
		if (useGraphCenter)
		{
			maxStepSize = averageEdgeLength * 30;
		}
		else
		{
			maxStepSize = diameter * averageEdgeLength * 30;
		}
		springFactor = 0.1;
		damping = 0.8;
		if (options.getConstraintManager() != null && options.getConstraintManager().numberOfConstraints() > 0)
		{
			// Compound assignment truncates to int, so 7, 10 and 25 become 10, 15 and 37.
			countDown *= 1.5;
			damping = 0.6;
		}
		int resetValue = countDown;
		spatialTree.stiffness = springFactor * 2.0;
		double flexibility = spatialTree.stiffness;
		createSolver();
		boolean flag = true;
		boolean q = true;
		// Runs until the step size falls to half the average edge length. Each batch of countDown
		// rounds divides the step by 1.9 and subtracts 0.5, so 300 becomes about 157.4.
		while (maxStepSize > averageEdgeLength / 2.0)
		{
			if (countDown-- <= 0)
			{
				countDown = resetValue;
				maxStepSize /= 1.9;
				maxStepSize -= 0.5;
				// In the final phase the springs stiffen: springFactor goes from 0.1 to 0.29 to
				// 0.651, and spatialTree stiffness grows by 1.5 each time.
				if (maxStepSize < 20.0 * averageEdgeLength)
				{
					damping = 0.5;
					springFactor *= 1.9;
					springFactor += 0.1;
					spatialTree.stiffness *= 1.5;
					adjustWeights(flexibility);
					if ((options.getConstraintManager() == null || options.getConstraintManager()
							.numberOfConstraints() == 0))
					{
						if (flag)
						{
							applyDefaultAdjustment();
						}
					}
				}
				else
				{
					if (maxStepSize < 160 * averageEdgeLength)
					{
						damping = 0.6;
						if ((options.getConstraintManager() == null || options.getConstraintManager()
								.numberOfConstraints() == 0))
						{
							if (flag)
							{
								applyDefaultAdjustment();
							}
						}
					}
					else
					{
						if (flag)
						{
							applyDefaultAdjustment();
						}
					}
				}
				// Group refinement and the nested-graph sync run once per batch, not every round.
				refineGroupPositions();
				spreadAllNodes();
			}
			iterate();
			recenterIfOutOfBounds();
		}
		if ((options.getConstraintManager() == null || options.getConstraintManager().numberOfConstraints() == 0))
		{
			if (!flag || q)
			{
				adjustNodePositions(false);
			}
		}
		refineGroupPositions();
	}

	/**
	 * Counts non-fixed connectors on non-loop edges whose proportional offset exceeds 0.125 on
	 * either axis. More than 5% of the edge count sets hullThreshold to 0. With 100 edges, 6 such
	 * connectors are enough.
	 */
	private void scaleConnectorOffsets()
	{
		int moved = 0;
		for (Iterator iter = getGraph().edges().iterator(); iter.hasNext();)
		{
			TSDEdge edge = (TSDEdge) iter.next();
			if (edge.getSourceNode() != edge.getTargetNode())
			{
				TSConnector sconn = edge.getSourceConnector();
				TSConnector tconn = edge.getTargetConnector();
				if (sconn != null && !getFixedConnectors().contains(sconn))
				{
					if (Math.abs(sconn.getProportionalXOffset()) > 0.5 / 4
							|| Math.abs(sconn.getProportionalYOffset()) > 0.5 / 4)
					{
						moved++;
					}
				}
				if (tconn != null && !getFixedConnectors().contains(tconn))
				{
					if (Math.abs(tconn.getProportionalXOffset()) > 0.5 / 4
							|| Math.abs(tconn.getProportionalYOffset()) > 0.5 / 4)
					{
						moved++;
					}
				}
			}
		}
		if (moved > getGraph().edges().size() * 0.05)
		{
			hullThreshold = 0;
		}
	}
	
	private void applyDefaultAdjustment()
	{
		adjustNodePositions(true);
	}
	
	/**
	 * Runs only with a nonzero hullThreshold and without the graph center. It wraps each solver
	 * node as a circle of its radius, lets ConvexHullRotation move the circles, and copies their
	 * centers back.
	 */
	private void adjustNodePositions(boolean doclip)
	{
		if (hullThreshold != 0 && !useGraphCenter)
		{
			HullSettings opt = new HullSettings();
			ConvexHullRotation rotation = new ConvexHullRotation();
			List nodes = new TSArrayList(nodeCount);
			circleToNode = new TSHashMap(nodeCount);
			for (int i = 0; i < nodeCount; i++)
			{
				LeafNode lnode = nodeArray[i];
				CircleNode node = new CircleNode();
				node.setX(lnode.minX);
				node.setY(lnode.minY);
				node.setRadius(lnode.nodeRadius);
				nodes.add(node);
				circleToNode.put(node, lnode);
			}
			opt.setThreshold(hullThreshold);
			opt.setSegments(nodes);
			opt.setEnabled(doclip);
			rotation.setInput(opt);
			rotation.run();
			
			for (Iterator iter = nodes.iterator(); iter.hasNext();)
			{
				CircleNode node = (CircleNode) iter.next();
				LeafNode lnode = (LeafNode) circleToNode.get(node);
				lnode.minX = node.getX();
				lnode.minY = node.getY();
			}
		}
	}
	
	/**
	 * When at least two groups exist and any coordinate exceeds 10 times (summed radii + spacing *
	 * nodeCount), group refinement runs again. Three nodes of radius 10 with spacing 5 give a
	 * limit of 450.
	 */
	private void recenterIfOutOfBounds()
	{
		if (nodeGroups.size() > 1)
		{
			double max = 0;
			double rad = 0;
			for (Iterator iter = layoutGraph.nodes().iterator(); iter
					.hasNext();)
			{
				LeafNode node = (LeafNode) iter.next();
				if (Math.abs(node.minX) > max)
				{
					max = Math.abs(node.minX);
				}
				if (Math.abs(node.minY) > max)
				{
					max = Math.abs(node.minY);
				}
				rad += node.nodeRadius;
			}
			if (max > (rad + nodeSpacing * nodeCount) * 10.0)
			{
				refineGroupPositions();
			}
		}
	}
	
	/**
	 * Also overwrites the drawing graph's node positions, since it calls writeBackPositions before
	 * writing name plus ".tsv".
	 */
	private void writeTsvReport(String name)
	{
		RoutingOptions options = (RoutingOptions) getInput();
		writeBackPositions(options.getGraph());
		LayoutUtils.writeGraphTsv(options.getGraph(), name
				+ ".tsv");
	}
	
	/**
	 * Draws solver nodes as circles and springs as lines, scaled so the longer side of the
	 * bounding box spans 800 pixels.
	 */
	private void drawLayoutPreview(Graphics g)
	{
		g.clearRect(0, 0, 10000, 10000);
		double minx = Integer.MAX_VALUE;
		double maxx = Integer.MIN_VALUE;
		double miny = Integer.MAX_VALUE;
		double maxy = Integer.MIN_VALUE;
		for (Iterator iter = layoutGraph.nodes().iterator(); iter.hasNext();)
		{
			LeafNode n = (LeafNode) iter.next();
			double x = n.minX;
			double y = n.minY;
			minx = Math.min(minx, x);
			maxx = Math.max(maxx, x);
			miny = Math.min(miny, y);
			maxy = Math.max(maxy, y);
		}
		double diam = Math.max(maxx - minx, maxy - miny);
		double o = 800.0;
		for (Iterator iter = layoutGraph.nodes().iterator(); iter.hasNext();)
		{
			LeafNode n = (LeafNode) iter.next();
			int x = (int) ((n.minX - minx) * o / diam);
			int y = (int) ((n.minY - miny) * o / diam);
			int rad = (int) (n.nodeRadius * o / diam);
			g.drawOval(x - rad, y - rad, rad * 2, rad * 2);
		}
		for (Iterator iter = layoutGraph.edges().iterator(); iter.hasNext();)
		{
			VisualEdge e = (VisualEdge) iter.next();
			LeafNode n1 = (LeafNode) e.getSourceNode();
			LeafNode n2 = (LeafNode) e.getTargetNode();
			g.drawLine((int) ((n1.minX - minx) * o / diam),
					(int) ((n1.minY - miny) * o / diam), (int) ((n2.minX - minx)
							* o / diam), (int) ((n2.minY - miny) * o / diam));
		}
		int count = 0;
		for (int i = 0; i < 10000000; i++)
		{
			count++;
		}
	}
	
	/**
	 * Processes the shuffled node array at the start of each force step. Its stiffness field is
	 * raised in the final phase of runIterations.
	 */
	private SpatialTreeLayout spatialTree = new SpatialTreeLayout();
	private VisualGraph layoutGraph;
	private int nodeCount;
	private double nodeSpacing;
	
	/**
	 * Row order of forceMatrix and positionMatrix.
	 */
	private LeafNode[] nodeArray;
	private LeafNode[] sortedNodeArray;
	private LeafNode scratchNode;
	/**
	 * Two-way map: drawing node to LeafNode and LeafNode to drawing node.
	 */
	private Map nodeMap;
	/**
	 * Current step size. It drives the jitter and the loop exit, and shrinks each batch.
	 */
	private double maxStepSize;
	private double weight;
	private double springFactor;
	private double averageEdgeLength;
	private boolean useGraphCenter;
	LcgRandom random;
	private SweepOwner xSystem;
	private SweepOwner ySystem;
	private boolean hasOtherConstraints;
	private EqualityConstraintLayout xSolver;
	private EqualityConstraintLayout ySolver;
	private double centerWeight = 1.0;
	/**
	 * LeafNodes of excluded drawing nodes, ignored when sizing by neighbor degree.
	 */
	private Set pinnedNodes = new HashedSet();
	/**
	 * Connected node groups used for rigid group refinement. It is empty unless at least two
	 * contain a non-excluded node.
	 */
	private List nodeGroups;
	private double hullThreshold;
	/**
	 * Overwritten in runIterations before any step uses it.
	 */
	private double damping = 0.9;
	private double diameter;
	private MatrixSplitter linearSolver;
	private AdjacencyLists laplacian;
	private double[][] forceMatrix;
	private double[][] positionMatrix;
	private Map circleToNode;
	/**
	 * Group constraint to its CircleNode, holding minimum radius, center and radius.
	 */
	private Map constraintMargins;
	private List closedGroups;
	/**
	 * LeafNode to the list of group constraints it belongs to.
	 */
	private Map groupMembers;
	private Set constraintPairs;
	private List helperEdges;
	/**
	 * Position snapshots that solveConstrainedLayout restores before each retry.
	 */
	private Map savedPositions = new TSHashMap();
	private double connectorWeight = 200.0;
	private double clampScale = 0.15; 
	private double connectorScale = 2.0;
	private int propagationDepth = 8;
	/**
	 * Step size at the previous applyForces call, or -1 before the first call.
	 */
	private double pendingScale = -1.0;
	/**
	 * Directed connector pulls, including those spread to neighbors, applied each step.
	 */
	private List connectorPulls;
}
