/*
 * Assigns the nodes of a graph to levels under group constraints. checkState validates the
 * options. runShortestPath then detaches mode-3 group members from the working graph and condenses
 * the remaining nodes into a weighted graph, with mode-1 groups joined together. It passes that
 * graph and the mode-2 groups to a ClusterPartitioner. The solver's levels are mapped back to
 * original nodes, each mode-3 group is re-inserted and appended as a level of its own, and every
 * constraint's fulfilled flag is set. The LayoutInfoCache model holds the node mappings between
 * these stages, and removedCount carries the number of detached groups into the level bounds.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.SimpleList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConstraintLayout extends PathAlgorithm {

	public ConstraintLayout() {
		init();
	}

	private void init() {
	}

	/**
	 * Returns a status code. It gives 0 when all checks pass and 1 without input data. It gives 20
	 * for a constraint that is invalid for the graph, and 21 for a min level above the max or a
	 * negative max. It gives 22 for a level setting outside 0 to 2, 23 for a negative node weight
	 * and 17 for a negative edge weight.
	 */
	@Override
	protected int checkState() {
		int result = 0;
		AlgorithmData algoOptions = getInputData();
		AlgorithmData algoAssignment = getOutputData();
		if (algoOptions == null) {
			return 1;
		} else if (algoAssignment == null) {
			// A missing output only records 3 and checking goes on, so any later failure code
			// replaces it; 3 is returned only when every other check passes.
			result = 3;
		}

		LayoutOptions5 iOptions = (LayoutOptions5) algoOptions;

		TSGraph graph = iOptions.getGraph();
		if (iOptions.getPathList() != null) {
			for (Iterator iter = iOptions.getPathList().iterator(); iter.hasNext();) {
				NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
				if (!pathConstraint.isValidFor(graph)) {
					return 20;
				}
			}
		}

		if (iOptions.getMinLevel() > iOptions.getMaxLevel()) {
			return 21;
		}

		if (iOptions.getMaxLevel() < 0) {
			return 21;
		}

		if (iOptions.getLevel() != 0 &&
			iOptions.getLevel() != 1 &&
			iOptions.getLevel() != 2) {
			return 22;
		}

		for (Iterator nodes = graph.nodes().iterator(); nodes.hasNext();) {
			int weight = iOptions.getNodeWeight((TSNode) nodes.next());
			if (weight < 0) {
				return 23;
			}
		}

		for (Iterator edges = graph.edges().iterator(); edges.hasNext();) {
			int weight = iOptions.getEdgeWeight((TSEdge) edges.next());
			if (weight < 0) {
				return 17;
			}
		}

		return result;
	}

	@Override
	void prepareRun() {
	}

	@Override
	protected void finishRun() {
	}

	@Override
	protected void resetResult() {
	}

	@Override
	protected void release() {
	}

	/**
	 * Every helper below casts getModel() to LayoutInfoCache, which maps between original,
	 * working-copy and condensed nodes and edges.
	 */
	@Override
	AbstractInfoStore createModel() {
		return new LayoutInfoCache();
	}

	@Override
	protected int runShortestPath() {
		TSServiceInterruptHelper.isInterrupted();
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		TSGraph graph = getGraph();
		// Counted before mode-3 members are removed, so the vertical weight can be scaled to the
		// smaller graph.
		int originalNodeCount = graph.numberOfNodes();

		removeFulfilledNodes();

		ClusterPartitioner solver = new ClusterPartitioner();

		GraphAdapter2 gLeveled = buildCondensedGraph(graph);

		gLeveled.setLevel(options.getLevel());
		gLeveled.setHorizontalWeight(options.getHorizontalWeight());
		// Scaled by the original node count over the remaining count: weight 4, with 10 nodes
		// before and 8 after, gives 4 * 10 / 8 = 5.
		gLeveled.setVerticalWeight(options.getVerticalWeight() * originalNodeCount / graph.numberOfNodes());
		// Each removed mode-3 group later becomes a level of its own, so the solver's bounds drop
		// by removedCount but never below 1. Min 3 with 2 groups removed gives 1, and min 2 with 3
		// removed gives max(1, -1) = 1.
		gLeveled.setMinLevel(Math.max(1, (options.getMinLevel() - removedCount)));
		gLeveled.setMaxLevel(Math.max(1, (options.getMaxLevel() - removedCount)));
		gLeveled.setEnabled(options.isEnabled());
		gLeveled.setPathList(buildNodeGroups());

		solver.setInputData(gLeveled);
		solver.setOutputData(new LevelAssignment());
		solver.setEnabled(true);

		int status = solver.run();

		if (status == 0) {
			LevelAssignment gla = (LevelAssignment) solver.getOutputData();
			LevelAssignment cla = (LevelAssignment) getOutputData();
			gla.getLevels();
			// Solver levels become levels of original nodes. Each removed mode-3 group is then
			// re-inserted into the working graph and appended as one extra level holding its
			// original nodes.
			List insertedNodes = mapGroupNodes(gla);
			collectInsertedNodes(insertedNodes);
			cla.setLevels(insertedNodes);
			cla.computeLevels();

			if (options.getPathList() != null) {
				for (Iterator iter = options.getPathList().iterator(); iter.hasNext();) {
					NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
					// The fulfilled flag of every constraint, whatever its mode, is recomputed
					// from the final assignment.
					pathConstraint.setFulfilled(isGroupSatisfied(pathConstraint));
				}
			}
		} else {
			// On failure the removed nodes are still re-inserted so the working graph is restored,
			// but the collected lists are dropped and every constraint is marked unfulfilled.
			collectInsertedNodes(new TSDList());

			if (options.getPathList() != null) {
				for (Iterator iter = options.getPathList().iterator(); iter.hasNext();) {
					NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
					pathConstraint.setFulfilled(false);
				}
			}
		}

		return status;
	}

	/**
	 * Builds the solver's group list from mode-2 constraints only. Each member owned by the input
	 * graph is mapped to its working copy and, if that copy is still in a graph, to the condensed
	 * node holding it. The set drops duplicates, so three members in two condensed nodes give a
	 * group of two. A group that collapses to one condensed node is left out, and without a path
	 * list the result is empty.
	 */
	private List buildNodeGroups() {
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		LayoutInfoCache info = (LayoutInfoCache) getModel();
		TSGraph originalGraph = options.getGraph();
		List result;
		List pathList = options.getPathList();

		if (pathList != null) {
			result = new TSArrayList(pathList.size());

			for (Iterator iter = pathList.iterator(); iter.hasNext();) {
				NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
				if (pathConstraint.getNodeList() != null && pathConstraint.getNodeList().size() >= 1 &&
					pathConstraint.getMode() == 2) {
					Set mappedNodes = new TSNoDuplicateList(pathConstraint.getNodeList().size());
					for (Iterator nodes = pathConstraint.getNodeList().iterator(); nodes.hasNext();) {
						TSNode node = (TSNode) nodes.next();
						if (node.isOwned() && node.getOwnerGraph() == originalGraph) {
							TSNode mappedNode = info.getCopyNode(node);
							if (mappedNode.isOwned()) {
								mappedNodes.add(info.getSecondary(mappedNode));
							}
						}
					}

					List nodes = new TSArrayList(mappedNodes);
					if (nodes.size() > 1) {
						NodeGroupConstraint mappedPathConstraint = new NodeGroupConstraint();
						mappedPathConstraint.setNodeList(nodes);
						mappedPathConstraint.setMode(2);

						result.add(mappedPathConstraint);
					}
				}
			}
		} else {
			result = new TSArrayList(0);
		}

		return result;
	}

	/**
	 * Removes from the working graph the copies of mode-3 group members that are owned by the
	 * input graph and whose copy is in the working graph. removedCount counts groups with at least
	 * one removal, not nodes, so two groups of three nodes each give 2.
	 */
	private void removeFulfilledNodes() {
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		LayoutInfoCache info = (LayoutInfoCache) getModel();
		TSGraph originalGraph = options.getGraph();
		TSGraph graph = getGraph();
		List pathList = options.getPathList();

		removedCount = 0;
		if (pathList != null) {
			for (Iterator iter = pathList.iterator(); iter.hasNext();) {
				NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
				if (pathConstraint.getNodeList() != null && pathConstraint.getNodeList().size() >= 1 &&
					pathConstraint.getMode() == 3) {
					boolean removedNode = false;
					for (Iterator nodes = pathConstraint.getNodeList().iterator(); nodes.hasNext();) {
						TSNode node = (TSNode) nodes.next();
						if (node.isOwned() && node.getOwnerGraph() == originalGraph) {
							TSNode tempNode = info.getCopyNode(node);
							if (tempNode.isOwned() && tempNode.getOwnerGraph() == graph) {
								graph.remove(tempNode);
								removedNode = true;
							}
						}
					}

					if (removedNode) {
						removedCount++;
					}
				}
			}
		}
	}

	/**
	 * Undoes removeFulfilledNodes by re-inserting every mode-3 member copy that is not in a graph.
	 * For each group it appends to data a list of the matching original nodes; a group with
	 * nothing re-inserted adds no list.
	 */
	private void collectInsertedNodes(List data) {
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		LayoutInfoCache info = (LayoutInfoCache) getModel();
		TSGraph graph = getGraph();
		List pathList = options.getPathList();

		if (pathList != null) {
			for (Iterator iter = pathList.iterator(); iter.hasNext();) {
				NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
				if (pathConstraint.getNodeList() != null && pathConstraint.getNodeList().size() >= 1 &&
					pathConstraint.getMode() == 3) {
					List insertedNodes = new TSArrayList(pathConstraint.getNodeList().size());
					for (Iterator nodes = pathConstraint.getNodeList().iterator(); nodes.hasNext();) {
						TSNode node = (TSNode) nodes.next();
						TSNode tempNode = info.getCopyNode(node);
						if (!tempNode.isOwned()) {
							graph.insert(tempNode);
							insertedNodes.add(node);
						}
					}

					if (insertedNodes.size() > 0) {
						data.add(insertedNodes);
					}
				}
			}
		}
	}

	/**
	 * Turns the solver's levels of condensed nodes into levels of original nodes, keeping level
	 * order. Each condensed node's user object is the list of working-graph nodes set by
	 * buildCondensedGraph, and each of those is mapped to its original.
	 */
	private List mapGroupNodes(LevelAssignment levelAssign) {
		LayoutInfoCache info = (LayoutInfoCache) getModel();
		List levels = levelAssign.getLevels();

		List result = new SimpleList();
		for (Iterator iter = levels.iterator(); iter.hasNext();) {
			List level = (List) iter.next();
			List newLevel = new SimpleList();
			result.add(newLevel);
			for (Iterator iter2 = level.iterator(); iter2.hasNext();) {
				for (Iterator iter3 = ((List) ((TSNode) iter2.next()).getUserObject()).iterator(); iter3.hasNext();) {
					TSNode node = info.getOriginalNode((TSNode) iter3.next());

					newLevel.add(node);
				}
			}
		}

		return result;
	}

	/**
	 * Makes the condensed graph. buildGraphCopy returns a copy holding every working node plus,
	 * for each mode-1 group, an extra node linked to its members. Each node list that
	 * ComponentLayouter returns for that copy becomes one condensed node, and working edges are
	 * then added between condensed nodes. The condensed graph is registered in the model's graph
	 * list.
	 */
	private GraphAdapter2 buildCondensedGraph(TSGraph graph) {
		TSServiceInterruptHelper.isInterrupted();
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		LayoutInfoCache info = (LayoutInfoCache) getModel();
		TSGraph result = buildGraphCopy(graph);

		com.ralrotro.visualization.ComponentLayouter componentLayout = new com.ralrotro.visualization.ComponentLayouter();
		componentLayout.setInputData(new PlainGraphContext(result));
		componentLayout.setOutputData(new ComponentGraph());
		componentLayout.execute();

		List components = ((com.ralrotro.visualization.ComponentGraph) componentLayout.getOutputData()).getComponents();

		TSGraph gCyclic = new TSGraph();
		info.getGraphs().add(gCyclic);
		GraphAdapter2 gLeveled = new GraphAdapter2(gCyclic);

		for (Iterator iter = components.iterator(); iter.hasNext();) {
			List component = (List) iter.next();
			TSNode newNode = gCyclic.addNode();
			int maxWeight = 0;
			List nodes = new TSArrayList(component.size());
			for (Iterator iter2 = component.iterator(); iter2.hasNext();) {
				TSNode node = (TSNode) iter2.next();
				// Copy nodes point back to working-graph nodes; the extra group nodes carry no
				// user object and are skipped.
				node = (TSNode) node.getUserObject();
				if (node != null) {
					// Overwrites the mapping made in buildGraphCopy, so from here getSecondary of
					// a working node yields its condensed node, which the edge loop below and
					// buildNodeGroups depend on.
					info.setSecondary(node, newNode);
					// The weight is the sum of the members' node weights, so weights 2, 3 and 5
					// give 10.
					maxWeight += options.getNodeWeight(info.getOriginalNode(node));
					nodes.add(node);
				}
			}

			// A list holding only an extra group node has no working-graph members and gets no
			// condensed node.
			if (nodes.isEmpty()) {
				gCyclic.discard(newNode);
			} else {
				gLeveled.setNodeWeight(newNode, maxWeight);
				newNode.setUserObject(nodes);
			}
		}

		// Edges come from the working graph, not the copy, so the links to extra nodes never
		// appear. An edge whose two ends share a condensed node becomes a self-loop.
		for (Iterator iter = graph.edges().iterator(); iter.hasNext();) {
			TSEdge edge = (TSEdge) iter.next();
			TSEdge newEdge = gCyclic.addEdge(info.getSecondary(edge.getSourceNode()),
				info.getSecondary(edge.getTargetNode()));
			gLeveled.setEdgeWeight(newEdge, options.getEdgeWeight(info.getOriginalEdge(edge)));
		}

		return gLeveled;
	}

	/**
	 * Copies each working-graph node into a fresh graph and links the copies both ways, through
	 * setSecondary and the copy's user object; no working edges are copied. For each mode-1 group
	 * an extra node is linked to the copy of every member that is owned by the input graph and
	 * whose working copy is still in the working graph.
	 */
	private TSGraph buildGraphCopy(TSGraph originalGraph) {
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		// Here graph is the input graph, while originalGraph is the working graph being copied.
		TSGraph graph = options.getGraph();
		LayoutInfoCache info = (LayoutInfoCache) getModel();
		List pathList = options.getPathList();
		TSGraph result = new TSGraph();

		for (Iterator iter = originalGraph.nodes().iterator(); iter.hasNext();) {
			TSNode node = (TSNode) iter.next();
			TSNode newNode = result.addNode();
			info.setSecondary(node, newNode);
			newNode.setUserObject(node);
		}

		if (pathList != null) {
			for (Iterator iter = pathList.iterator(); iter.hasNext();) {
				NodeGroupConstraint pathConstraint = (NodeGroupConstraint) iter.next();
				if (pathConstraint.getNodeList() != null && pathConstraint.getNodeList().size() >= 1 &&
					pathConstraint.getMode() == 1) {
					// connect all group members to a common node so they end up in one component
					TSNode supernode = result.addNode();
					for (Iterator nodes = pathConstraint.getNodeList().iterator(); nodes.hasNext();) {
						TSNode node = (TSNode) nodes.next();
						if (node.isOwned() && node.getOwnerGraph() == graph) {
							TSNode tempNode = info.getCopyNode(node);
							if (tempNode.isOwned() && tempNode.getOwnerGraph() == originalGraph) {
								// getSecondary still yields the copy node set in the first loop,
								// because buildCondensedGraph replaces these mappings only
								// afterwards.
								result.addEdge(supernode, info.getSecondary(tempNode));
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Checks a group against the final assignment, whose levels are numbered from 1; an invalid
	 * group fails and an empty one passes.
	 */
	private boolean isGroupSatisfied(NodeGroupConstraint group) {
		LayoutOptions5 options = (LayoutOptions5) getInputData();
		LevelAssignment levelAssignment = (LevelAssignment) getOutputData();

		if (!group.isValidFor(options.getGraph())) {
			return false;
		}

		List nodes = group.getNodeList();

		if (nodes == null || nodes.size() == 0) {
			return true;
		}

		if (group.getMode() == 3 || group.getMode() == 1) {
			Iterator iter = nodes.iterator();
			int level = levelAssignment.getLevel((TSNode) iter.next());

			while (iter.hasNext()) {
				if (levelAssignment.getLevel((TSNode) iter.next()) != level) {
					return false;
				}
			}
		}

		// Mode 3 also needs that level to hold exactly as many nodes as the group: a two-member
		// group alone on its level passes, but a third node on the same level makes it fail.
		if (group.getMode() == 3) {
			TSNode firstNode = (TSNode) nodes.iterator().next();
			int targetLevel = levelAssignment.getLevel(firstNode);

			List assignment = (List) levelAssignment.getLevels().get(targetLevel - 1);
			if (assignment.size() != nodes.size()) {
				return false;
			}
		}

		// Mode 2 needs every member on a different level, so members on levels 1, 3 and 1 fail at
		// the third member.
		if (group.getMode() == 2) {
			boolean[] levelUsed = new boolean[levelAssignment.getLevels().size()];
			for (int i = 0; i < levelAssignment.getLevels().size(); i++) {
				levelUsed[i] = false;
			}

			for (Iterator iter = nodes.iterator(); iter.hasNext();) {
				TSNode node = (TSNode) iter.next();
				int level = levelAssignment.getLevel(node);

				if (!levelUsed[level - 1]) {
					levelUsed[level - 1] = true;
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Number of mode-3 groups removed in the current run; removeFulfilledNodes resets and sets it,
	 * and runShortestPath reads it for the level bounds.
	 */
	private int removedCount = 0;
}
