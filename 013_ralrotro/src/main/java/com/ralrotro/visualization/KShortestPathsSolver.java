/*
 * Works on a copy of the input graph to build the structure for listing start-to-target paths in
 * order of weight, and to count those paths. prepare maps the source and target to their copies
 * and loads each edge's cost as its weight. buildShortestPathTree removes nodes that the start
 * cannot reach or that cannot reach the target, then adds node weights to edge weights. run builds
 * a shortest path tree toward the target, reduced costs, an out-edge heap per node, heaps merged
 * along the tree and a pseudo-root, all in treeGraph, and then counts paths. writeResults hands
 * these to the PathResult, and restoreNodes puts the pruned nodes back; run needs the nodes set by
 * prepare.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the heap graph used to enumerate the shortest paths from a start node
 * to a target node and counts those paths.
 *
 * The graph is pruned to the nodes that lie between the start node and the
 * target node; restoreNodes() inserts the removed nodes again.
 */
public class KShortestPathsSolver extends AbstractPathAlgorithm
{
	/**
	 * Copy-graph nodes set in prepare; whether targetNode is still owned tells later steps if it
	 * survived pruning.
	 */
	private TSNode startNode;
	private TSNode targetNode;
	/**
	 * Nodes removed by pruneNodes, in removal order, so that restoreNodes can insert them again.
	 */
	private List removedNodes;

	/**
	 * Constructor.
	 */
	
	public KShortestPathsSolver()
	{
		this(16, 16);
	}
	
	public KShortestPathsSolver(int nodeCapacity, int edgeCapacity)
	{
		edgeWeights = new TSHashMap(nodeCapacity + edgeCapacity);
		heapRoots = new TSHashMap();
		edgeCosts = new TSHashMap();
		shortestPathEdges = new ObjectSet();
		deltas = new TSHashMap();
	}

	@Override
	protected int validate()
	{
		// Returns the first failure: 1 no input, 3 no output, 8 or 9 missing source or target, 5
		// or 6 when that node is not owned or belongs to a graph other than the input graph, else
		// 0. The input must be a FlowNetworkState.
		AlgorithmData algoData = getInputData();
		AlgorithmData result = getOutputData();

		if (algoData == null)
		{
			return 1;
		}

		if (result == null)
		{
			return 3;
		}

		if(((FlowNetworkState)algoData).getSourceNode() == null)
			return 8;
		if(((FlowNetworkState)algoData).getSourceNode().getOwnerGraph() != ((FlowNetworkState)algoData).getInputGraph() ||
			((FlowNetworkState)algoData).getSourceNode().isOwned() == false)
			return 5;
		if(((FlowNetworkState)algoData).getTargetNode() == null)
			return 9;
		if(((FlowNetworkState)algoData).getTargetNode().getOwnerGraph() != ((FlowNetworkState)algoData).getInputGraph() ||
			((FlowNetworkState)algoData).getTargetNode().isOwned() == false)
			return 6;

		return 0;
	}

	@Override
	protected void commit()
	{
		((PathResult)getOutputData()).apply();
	}

	@Override
	protected void prepare()
	{
		TSGraph graph = getGraph();
		FlowNetworkState algoData = (FlowNetworkState)getInputData();
		AbstractInfoStore result = getInfoStore();

		startNode = result.getCopyNode(algoData.getSourceNode());
		targetNode = result.getCopyNode(algoData.getTargetNode());

		edgeWeights.clear();
		// A new map sized to this graph's edge count replaces the old one, so no weight from an
		// earlier run is carried over.
		edgeWeights = new TSHashMap(graph.numberOfEdges());
		
		// copy weights
		Iterator iter = graph.edges().iterator();
		while(iter.hasNext())
		{
			TSEdge edge = (TSEdge)iter.next();
			int weight = algoData.getEdgeCost(result.getOriginalEdge(edge));
			setWeight(edge, weight);
		}
	}

	@Override
	protected void buildShortestPathTree()
	{
		removedNodes = new TSDList();

		// prune the subgraph reachable from start
		BreadthFirstTraversal traverse = new BreadthFirstTraversal();
		TraversalInput input = new TraversalInput(getGraph());
		NodeLevelIndex output = new NodeLevelIndex(getGraph().numberOfNodes());

		// Forward pass: nodes the traversal from the start does not reach lie on no
		// start-to-target path and are removed.
		input.setStartNode(startNode);
		traverse.setInput(input);
		traverse.setOutputData(output);
		traverse.execute();
		pruneNodes(output.getNodes());

		// The forward pass may have removed the target; when it is no longer owned, the backward
		// pass is skipped and run builds nothing.
		if(targetNode.isOwned())
		{
			// prune the subgraph that can reach finish
			input.setStartNode(targetNode);
			// The same input, traversal and output are reused with the direction flipped, so the
			// output now lists the nodes that can reach the target.
			input.setBackward(true);
			traverse.execute();
			pruneNodes(output.getNodes());
		}

		// add the weights of the target nodes to the edge weights
		computeDeltas();
	}

	/**
	 * Adds the weight of the original node at each edge's head to that edge's weight. Example: an
	 * edge of cost 3 into a node of weight 2 gets weight 5, so a path's weight counts every node
	 * after the start but not the start itself.
	 */
	private void computeDeltas()
	{
		TSGraph graph = getGraph();
		FlowNetworkState algoData = (FlowNetworkState)getInputData();
		AbstractInfoStore result = getInfoStore();

		Iterator iter = graph.edges().iterator();
		while(iter.hasNext())
		{
			TSEdge edge = (TSEdge)iter.next();
			int weight = getWeight(edge) +
				algoData.getNodeWeight(result.getOriginalNode(edge.getTargetNode()));
			setWeight(edge, weight);
		}
	}

	@Override
	protected void restoreNodes()
	{
		TSGraph graph = getGraph();

		Iterator iter = removedNodes.iterator();
		while(iter.hasNext())
		{
			TSNode node = (TSNode)iter.next();
			graph.insert(node);
		}
	}
	
	private void pruneNodes(List keepers)
	{
		TSGraph graph = getGraph();

		// A snapshot is iterated so that removing nodes inside the loop does not change the
		// collection being walked.
		List allNodes = new TSArrayList(graph.nodes());
		Set keeperSet = new ObjectSet(keepers);
		Iterator iter = allNodes.iterator();
		while(iter.hasNext())
		{
			TSNode node = (TSNode)iter.next();
			if(keeperSet.contains(node))
				continue;
			graph.remove(node);
			removedNodes.add(node);
		}
	}

	@Override
	protected int run()
	{
		if(TSSystem.isDebugLevelOn(3))
			printNodeNames();

		int result = 0;
		// If the target is gone, run returns 0 and writeResults reports no tree, reachable and a
		// count of 0.
		treeBuilt = false;
		pathCount = 0;
		unreachable = false;

		if(targetNode.isOwned()) // finish exists? for reverse SP, this means start can reach finish
		{
			// compute SP tree
			result = findShortestPathTree();
			if(TSSystem.isDebugLevelOn(3))
				printPathTree();

			if(result == 0)
			{
				treeBuilt = true;

				// compute reduced costs
				computeReducedCosts();
				if(TSSystem.isDebugLevelOn(3))
					printDeltas();

				// build Tout(v)
				treeGraph = new TSGraph();
				// Each step reads what the one before left: buildHeaps needs the deltas and tree
				// edges, mergeHeaps the heap roots, addFinalEdges the finished heap nodes.
				buildHeaps();
				if(TSSystem.isDebugLevelOn(3))
					printHeaps();

				// merge trees
				mergeHeaps();

				// clean up
				addFinalEdges();

				// count paths
				countPaths();
			}
		}

		return result;
	}

	private void countPaths()
	{
		TSGraph graph = getGraph();

		// Runs on the pruned graph, whose edges are back in their original direction after
		// findShortestPathTree.
		TopologicalSortTask topSort = new TopologicalSortTask();
		GraphAdapter connAdapter = new GraphAdapter(graph);
		NodeOrdering3 topOrder = new NodeOrdering3(graph.numberOfNodes());

		// find topological order
		topSort.setInput(connAdapter);
		topSort.setOutput(topOrder);
		topSort.execute();

		// so that paths can be counted by an one-pass dynamic programming
		if (topOrder.hasOrder()) 
		{
			// The start gets 1 and every other node the sum of the counts at its in-edges'
			// sources, already stored because those sources come earlier in the order. Example:
			// start→a, start→b, a→t, b→t give t a count of 2.
			Map pathDict = new TSHashMap(topOrder.getOrderedNodes().size());

			Iterator iter = topOrder.getOrderedNodes().iterator();
			while (iter.hasNext() && pathCount != Integer.MAX_VALUE)
			{
				TSNode node =(TSNode) iter.next();
				if (node == startNode)
					pathDict.put(node, new Integer(1));
				else
				{
					int paths = 0;
					Iterator iter1 = node.inEdges().iterator();
					while(iter1.hasNext() && pathCount != Integer.MAX_VALUE)
					{
						TSEdge edge = (TSEdge)iter1.next();
						Integer prePaths = (Integer)pathDict.get(edge.getSourceNode());
						int count = prePaths.intValue();
						// Saturates instead of overflowing, and setting pathCount ends both loops.
						// Example: paths 2,000,000,000 and count 200,000,000 give
						// Integer.MAX_VALUE minus count = 1,947,483,647, which is below paths.
						if (Integer.MAX_VALUE - count < paths)
						{
							pathCount = Integer.MAX_VALUE;
						}
						else
							paths += prePaths.intValue();
					}
					pathDict.put(node, new Integer(paths));
				}
			}

			if(pathCount != Integer.MAX_VALUE) // in case of overflow
				pathCount = ((Integer)pathDict.get(targetNode)).intValue();
		} 
		else
		{
			// No topological order: reported unreachable with a saturated count.
			unreachable = true;
			pathCount = Integer.MAX_VALUE;
		}
	}

	@Override
	protected void writeResults()
	{
		FlowNetworkState algoData = (FlowNetworkState)getInputData();
		PathResult pathResult = (PathResult)getOutputData();
		AbstractInfoStore result = getInfoStore();

		// Tree data is written only when run built a tree; the reachability flag and count are
		// written in both cases.
		if(treeBuilt)
		{
			pathResult.setTreeBuilt(true);
			pathResult.setTreeGraph(treeGraph);
			pathResult.setRootNode(rootNode);
			pathResult.setPathLength(shortestPathTree.getDistance(startNode));
			pathResult.setSourceNode(result.getOriginalNode(startNode));
			pathResult.setTargetNode(result.getOriginalNode(targetNode));
			pathResult.setTargetWeight(algoData.getNodeWeight(result.getOriginalNode(targetNode)));
			
			// edge map
			Iterator iter = treeGraph.nodes().iterator();
			while (iter.hasNext()) 
			{
				TSNode node =(TSNode)iter.next();
				// Each heap node carries the working-graph edge it stands for; the pseudo-root has
				// none and is skipped.
				TSEdge sp = (TSEdge)node.getUtilityObject();
				if (sp != null) 
				{
				    pathResult.setNodeEdge(node, result.getOriginalEdge(sp));
				}
			}

			// put weights and costs
			for(Iterator iter2 = treeGraph.edges().iterator(); iter2.hasNext();)
			{
				TSEdge edge = (TSEdge)iter2.next();
				pathResult.setEdgeWeight(edge, getWeight(edge));
				// Every tree edge got a cost when added, 1 inside a heap, 2 to another node's heap
				// and 0 from the root, so no entry is missing here.
				pathResult.setEdgeCost(edge, getEdgeCost(edge));
			}
			
			// shortest path edges
			for (Iterator iter3 = getGraph().nodes().iterator(); iter3.hasNext();) 
			{
				TSNode node = (TSNode)iter3.next();
				TSEdge spe = shortestPathTree.getPathEdge(node);
				if (spe != null) 
				{
				    pathResult.setPathEdge(result.getOriginalNode(node), result.getOriginalEdge(spe));
				}
			}
		}
		else
		{
			pathResult.setTreeBuilt(false);
		}

		pathResult.setReachable(!unreachable);
		pathResult.setPathCount(pathCount);
	}

	@Override
	AbstractInfoStore createResult()
	{
		return new AbstractInfoStore();
	}

	/**
	 * Finds the shortest path tree to the targetNode.
	 */

	private int findShortestPathTree()
	{
		// reverse edges
		reverseEdges();

		// find SP tree
		TSGraph graph = getGraph();
		ShortestPathSolver solver = new ShortestPathSolver();

		// With all edges reversed, a single-source solver started at the target gives each node's
		// distance to the target and its tree edge toward it.
		TraversalGraph connGraph = new TraversalGraph(graph);
		shortestPathTree = new ShortestPathTree();
		connGraph.setStartNode(targetNode);
		// put weights
		Iterator iter = graph.edges().iterator();
		while(iter.hasNext())
		{
			TSEdge edge = (TSEdge)iter.next();
			connGraph.setEdgeWeight(edge, getWeight(edge));
		}

		// run algorithm and put reverse edges back
		solver.setDirected(true);
		solver.setInput(connGraph);
		solver.setOutput(shortestPathTree);
		int result = solver.execute();
		// Edges are flipped back whatever the solver returned; since the edge objects are the
		// same, a node's path edge now runs from that node to its tree parent.
		reverseEdges();

		// put shortest path edges in a set
		if(result == 0)
		{
			// Tree edges are kept in a set so buildHeaps can leave them out and
			// collectSubtreeNodes can follow them.
			shortestPathEdges.clear();
			Iterator sp_iter = graph.nodes().iterator();
			while(sp_iter.hasNext())
			{
				TSNode node = (TSNode)sp_iter.next();
				TSEdge sp = shortestPathTree.getPathEdge(node);
				if(sp != null)
				{
					shortestPathEdges.add(sp);
				}
			}
		}

		return result;
	}

	private void reverseEdges()
	{
		Iterator iter = getGraph().edges().iterator();
		while(iter.hasNext())
		{
			TSEdge edge = (TSEdge)iter.next();
			TSNode sourceNode = edge.getSourceNode();
			edge.setSourceNode(edge.getTargetNode());
			edge.setTargetNode(sourceNode);
		}
	}

	/**
	 * Stores the reduced cost delta(u,v) of each edge (u,v).
	 */
	private void computeReducedCosts()
	{
		Iterator iter = getGraph().edges().iterator();
		while(iter.hasNext())
		{
			TSEdge edge = (TSEdge)iter.next();
			// delta = w(u,v) + d(v) − d(u), with d the distance to the target; a tree edge gets 0.
			// Example: w 4, d(v) 3, d(u) 5 give delta 2, the extra weight of leaving u by this
			// edge instead of its shortest route.
			int weight = getWeight(edge) +
				shortestPathTree.getDistance(edge.getTargetNode()) -
				shortestPathTree.getDistance(edge.getSourceNode());
			setDelta(edge, weight);
		}
	}
	 
	/**
	 * Builds a heap of the out-edges outside the shortest path tree for each
	 *  node and records the root node of each heap.
	 */
	 
	private void buildHeaps()
	{
		TSGraph graph = getGraph();
		List edgeStack = new TSArrayList(graph.numberOfEdges());
		TSNode[] treeNodeStack = new TSNode[graph.numberOfEdges()];

		heapRoots.clear();
		// for each node
		for(Iterator iter = graph.nodes().iterator(); iter.hasNext(); )
		{
			TSNode node = (TSNode)iter.next();
			edgeStack.clear();
			// get eligible out-edges, these are the heap elements
			for(Iterator edge_iter = node.outEdges().iterator(); edge_iter.hasNext(); )
			{
				TSEdge e = (TSEdge)edge_iter.next();
				// skip edges which belong to the shortest path tree
				if(!shortestPathEdges.contains(e))
					edgeStack.add(e);
			}
			// heapify the edges
			if(edgeStack.isEmpty() == false)
				heapify(edgeStack);
			// first create nodes for this heap of edges
			for(int i = 0; i < edgeStack.size(); i++)
			{
				TSEdge edge = (TSEdge)edgeStack.get(i);
				treeNodeStack[i] = treeGraph.addNode();
				treeNodeStack[i].setUtilityObject(edge);
			}
			//now construct the links among them
			for(int j=1; j < edgeStack.size(); j++)
			{
				// Index j hangs under j/2, so index 1 is the single child of the root at 0, and 2k
				// and 2k+1 are children of k, matching heapify's layout. Example: four edges give
				// links 0→1, 1→2 and 1→3.
				TSEdge newEdge = treeGraph.addEdge(treeNodeStack[j/2], treeNodeStack[j]);
				setEdgeCost(newEdge, 1);
			}
			// keep the head node for easy access later
			if(edgeStack.isEmpty() == false)
			{
				TSNode rootNode = treeNodeStack[0];
				// Nodes with no out-edge outside the tree get no heapRoots entry.
				setHeapRoot(node, rootNode);
			}
		}
	}
	 

	/**
	 * Builds a heap (min) from the given array of edges, according to their
	 *  reduced cost values.
	 */
	private void heapify(List graphEdges)
	{
		// First pass: the smallest delta ends at index 0, each earlier candidate being written
		// where the new one was found.
		TSEdge tmp = (TSEdge)graphEdges.get(0);
		int smallestWeight = getDelta(tmp);
		// bring the smallest element to the head
		for(int i=1; i<graphEdges.size(); i++)
		{
			TSEdge temp = (TSEdge)graphEdges.get(i);
			int weight = getDelta(temp);
			if(weight < smallestWeight)
			{
				graphEdges.set(i, tmp);
				tmp = temp;
				smallestWeight = weight;
			}
		}
		graphEdges.set(0, tmp);
		// heap starts from index 1
		for(int j=graphEdges.size()-1; j>=1;)
		{
			// Second pass sifts each index from the end down to 1 into a min-heap with children 2k
			// and 2k+1, leaving index 0 alone. Example: deltas 5,2,7,1 become 1,5,7,2 after the
			// first pass and 1,2,7,5 after this one.
			TSEdge tempEdge = (TSEdge)graphEdges.get(j);
			int tempWeight = getDelta(tempEdge);
			int k = j;
			boolean end = false;
			while(k * 2 < graphEdges.size() && !end)
			{
				TSEdge smallerEdge = (TSEdge)graphEdges.get(2 * k);
				int smallerEdgeWeight = getDelta(smallerEdge);
				int smallerEdgeIndex = 2 * k;
				if (2 * k + 1 < graphEdges.size())
				{
					TSEdge son1 = (TSEdge)graphEdges.get(2 * k + 1);
					int son1Weight = getDelta(son1);
					if(son1Weight < smallerEdgeWeight)
					{
						smallerEdge = son1;
						smallerEdgeIndex = 2 * k + 1;
						smallerEdgeWeight = son1Weight;
					}
				}
				if(smallerEdgeWeight < tempWeight)
				{
					graphEdges.set(k, smallerEdge);
					graphEdges.set(smallerEdgeIndex, tempEdge);
				}
				else
				{
					end = true;
				}
				k = smallerEdgeIndex;
			}
			j--;
		}
	}

	/**
	 * Merges the reversed heaps of nodes u to a common node, going from target node to the source in SP tree.
	 */
	private void mergeHeaps()
	{
		TSGraph graph = getGraph();
		// Nodes come parent first, so each node's tree parent already has its rank and merged heap
		// root when the node is reached.
		List nodeList = collectSubtreeNodes();

		// rankDict counts the own-heap roots in each node's merged heap; leftDict and rightDict
		// are that binary heap's child pointers, turned into edges at the end.
		Map rankDict = new TSHashMap(nodeList.size());
		Map leftDict = new TSHashMap();
		Map rightDict = new TSHashMap();

		int[] iStack = new int[graph.numberOfNodes()];
		TSNode[] nStack = new TSNode[graph.numberOfNodes()];

		for(Iterator iter=nodeList.iterator(); iter.hasNext(); )
		{
			TSNode node = (TSNode)iter.next();

			if(node == targetNode)
			{
				if(heapRoots.containsKey(node))
					rankDict.put(node, new Integer(1));
				else
					rankDict.put(node, new Integer(0));
			}
			else
			{
				if(!heapRoots.containsKey(node))
				{
					// A node without its own heap shares its parent's merged heap and rank
					// unchanged.
					TSNode parent = shortestPathTree.getPathEdge(node).getTargetNode();
					setHeapRoot(node, (TSNode)heapRoots.get(parent));
					rankDict.put(node, rankDict.get(parent));
				}
				else
				{
					// compute rank
					TSNode parent = shortestPathTree.getPathEdge(node).getTargetNode();
					int value = ((Integer)rankDict.get(parent)).intValue();
					value++;
					int height = 1;
					iStack[0] = value;
					// The node's own heap root goes to position value = parent rank + 1; iStack
					// halves it down to the root 1. Example: value 6 gives 6, 3, 1 and height 3; 3
					// is odd so the path goes right from the root, and 6 is even so the new node
					// becomes left child of position 3.
					while(iStack[height - 1] != 1)
					{
						iStack[height] = iStack[height - 1] / 2;
						height++;
					}		
						
					// put relevant nodes into stack
					if(height > 1)
						nStack[height - 1] = (TSNode)heapRoots.get(parent);
					nStack[0] = (TSNode)heapRoots.get(node);
					for(int i = height - 2; i >= 1; i--)
					{
						if(iStack[i] == 2 * iStack[i + 1])
							nStack[i] = (TSNode)leftDict.get(nStack[i + 1]);
						else
							nStack[i] = (TSNode)rightDict.get(nStack[i + 1]);
					}

					// create nodes
					for(int j = 1; j < height; j++)
					{
						// Each existing node on the insertion path is copied with its edge, child
						// pointers and its one tree edge so far, the link into its own out-heap,
						// leaving the parent's merged heap intact for other nodes.
						TSNode newNode = treeGraph.addNode();
						newNode.setUtilityObject(nStack[j].getUtilityObject());
						leftDict.put(newNode, leftDict.get(nStack[j]));
						rightDict.put(newNode, rightDict.get(nStack[j]));
						if (nStack[j].outDegree() > 0)
						{
							TSEdge newE = treeGraph.addEdge(newNode, nStack[j].outEdge().getTargetNode());
							setEdgeCost(newE, 1);
						}
						nStack[j] = newNode;
					}
						
					// link the copied nodes along the insertion path
					for(int j = 1; j < height; j++)
					{
						if(iStack[j] * 2 == iStack[j - 1])
							leftDict.put(nStack[j], nStack[j - 1]);
						else
							rightDict.put(nStack[j], nStack[j - 1]);
					}

					// percolate
					int weight = getDelta((TSEdge)nStack[0].getUtilityObject());
					boolean end = false;
					// Moves the new node up while its delta is below the one above, swapping child
					// pointers; only the copied path changes.
					for (int j = 1; j < height && !end; j++)
					{
						if(weight < getDelta((TSEdge)nStack[j].getUtilityObject()))
						{
							// swap nodes
							TSNode parentOfFather = nStack[j - 1];
							TSNode theNode = nStack[j];
							TSNode leftOfParent = (TSNode)leftDict.get(parentOfFather);
							TSNode leftOfTheNode = (TSNode)leftDict.get(theNode);
							if(leftOfParent == null)
								leftDict.remove(theNode);
							else
								leftDict.put(theNode, leftOfParent);
							if(leftOfTheNode == null)
								leftDict.remove(parentOfFather);
							else
							{
								// The upper node's pointer to the lower one becomes, after the
								// swap, the lower node's pointer back to the upper one.
								if(leftOfTheNode == parentOfFather)
									leftDict.put(parentOfFather, theNode);
								else
									leftDict.put(parentOfFather, leftOfTheNode);
							}					
							TSNode rightOfParent = (TSNode)rightDict.get(parentOfFather);
							TSNode rightOfTheNode = (TSNode)rightDict.get(theNode);
							if(rightOfParent == null)
								rightDict.remove(theNode);
							else
								rightDict.put(theNode, rightOfParent);
							if(rightOfTheNode == null)
								rightDict.remove(parentOfFather);
							else
							{
								if(rightOfTheNode == parentOfFather)
									rightDict.put(parentOfFather, theNode);
								else
									rightDict.put(parentOfFather, rightOfTheNode);
							}
							nStack[j - 1] = theNode;
							nStack[j] = parentOfFather;
							if(j < height - 1)
							{
								TSNode parentOfRightBrother = nStack[j + 1];

								if(leftDict.get(parentOfRightBrother) == theNode)
									leftDict.put(parentOfRightBrother, parentOfFather);
								else
									rightDict.put(parentOfRightBrother, parentOfFather);
							}
						}
						else
						{
							end = true;
						}
					}

					// keep root of merged heap reachable from source
					setHeapRoot(node, nStack[height - 1]);
					rankDict.put(node, new Integer(value));
				}
			}		
		}
		// add remained edges to the merged heaps
		for(Iterator iter=treeGraph.nodes().iterator(); iter.hasNext(); )
		{
			TSNode node = (TSNode)iter.next();
			// Child pointers become edges of cost 1 only now, when all copies and swaps are final.
			TSNode ptr1 = (TSNode)leftDict.get(node);
			TSNode ptr2 = (TSNode)rightDict.get(node);
			if(ptr1 != null)
			{
				TSEdge newEdge = treeGraph.addEdge(node, ptr1);
				setEdgeCost(newEdge, 1);
			}
			if(ptr2 != null)
			{
				TSEdge newEdge = treeGraph.addEdge(node, ptr2);
				setEdgeCost(newEdge, 1);
			}
		}
	}

	/**
	 * Returns a list of nodes that are in the shortest path tree.
	 */

	private List collectSubtreeNodes()
	{
		List subtreeNodes = new TSArrayList(getGraph().numberOfNodes());
		// Breadth-first over tree edges backwards from the target; the index loop lets the list
		// grow while being read, and a node appears once since it has one tree edge.
		subtreeNodes.add(targetNode);
		for(int index = 0; index < subtreeNodes.size(); ++index)
		{
			TSNode node = (TSNode)subtreeNodes.get(index);
			for(Iterator it = node.inEdges().iterator(); it.hasNext(); )
			{
				TSEdge e = (TSEdge)it.next();
				if(shortestPathEdges.contains(e))
					subtreeNodes.add(e.getSourceNode());
			}
		}

		return subtreeNodes;
	}

	/**
	 * Sets the weights of the heap edges, links each heap node to the heap of
	 * its edge's target node and adds a root node leading to the heap of the
	 * start node.
	 */

	private void addFinalEdges()
	{		
		// change the weights
		Iterator iter = treeGraph.edges().iterator();
		while(iter.hasNext())
		{
			TSEdge edge = (TSEdge)iter.next();
			// Each heap edge gets delta(head) − delta(tail). Example: tail delta 1 and head delta
			// 4 give weight 3.
			TSEdge tailOrig = (TSEdge)edge.getSourceNode().getUtilityObject();
			TSEdge headOrig = (TSEdge)edge.getTargetNode().getUtilityObject();
			setWeight(edge, getDelta(headOrig) - getDelta(tailOrig));
		}

		// connect heap(v) which is not empty
		iter = treeGraph.nodes().iterator();
		// Runs after the weight loop so these edges keep the weights set here. Each heap node for
		// edge (u,v) links with cost 2 to v's merged heap root, weighted by that root's delta.
		while(iter.hasNext())
		{
			TSNode node = (TSNode)iter.next();
			TSEdge edge = (TSEdge)node.getUtilityObject();
			TSNode heap = (TSNode)heapRoots.get(edge.getTargetNode());
			if(heap != null)
			{
				TSEdge newEdge = treeGraph.addEdge(node, heap);
				setEdgeCost(newEdge, 2);
				setWeight(newEdge, getDelta((TSEdge)heap.getUtilityObject()));
			}
		}
		// add pseudo-source
		rootNode = treeGraph.addNode();
		// The pseudo-root comes after both loops, which read every node's edge and would fail on
		// its null one. If the start has no heap, the root gets no edge.
		TSNode targetHeap = (TSNode)heapRoots.get(startNode);
		if(targetHeap != null)
		{
			TSEdge newEdge = treeGraph.addEdge(rootNode, targetHeap);
			setEdgeCost(newEdge, 0);
			setWeight(newEdge, getDelta((TSEdge)targetHeap.getUtilityObject()));
		}
	}
	
	//
	// Utility methods
	//

	private int getWeight(TSEdge edge)
	{
		Integer value = (Integer)edgeWeights.get(edge);
		if(value != null)
			return value.intValue();
		
		return 1;
	}

	private void setWeight(TSEdge edge, int value)
	{
		edgeWeights.put(edge, new Integer(value));
	}

	private int getDelta(TSEdge edge)
	{
		// No null check, so only edges given a delta by computeReducedCosts may be passed.
		return ((Integer)deltas.get(edge)).intValue();
	}

	private void setDelta(TSEdge edge, int value)
	{
		deltas.put(edge, new Integer(value));
	}

	private int getEdgeCost(TSEdge e)
	{
		return ((Integer)edgeCosts.get(e)).intValue();
	}

	private void setEdgeCost(TSEdge edge, int cost)
	{
		edgeCosts.put(edge, new Integer(cost));
	}

	private void printNodeNames()
	{
		for(Iterator iter = getGraph().nodes().iterator(); iter.hasNext(); )
		{
			TSNode node = (TSNode)iter.next();
			// Prints nothing; it copies the originals' names onto the working copies for later
			// debug output.
			node.setName(getInfoStore().getOriginalNode(node).getName());
		}

		for(Iterator iter = getGraph().edges().iterator(); iter.hasNext(); )
		{
			TSEdge edge = (TSEdge)iter.next();
			edge.setName(getInfoStore().getOriginalEdge(edge).getName());
		}
	}

	private void printPathTree()
	{
		TSSystem.println("Shortest Path Tree:", 3);
		for(Iterator iter = shortestPathEdges.iterator(); iter.hasNext(); )
		{
			TSEdge edge = (TSEdge)iter.next();
			TSSystem.println(edge.getName(), 3);
		}
		for(Iterator iter = getGraph().nodes().iterator(); iter.hasNext(); )
		{
			TSNode node = (TSNode)iter.next();
			TSSystem.println("dist(" + node.getName() + ") = " + shortestPathTree.getDistance(node), 3);
		}
	}

	private void printDeltas()
	{
		TSSystem.println("Delta Values", 3);
		for(Iterator iter = getGraph().edges().iterator(); iter.hasNext(); )
		{
			TSEdge edge = (TSEdge)iter.next();
			TSSystem.println(edge.getName() + " -> " + getDelta(edge), 3);
		}
	}

	private void printHeaps()
	{
		TSSystem.println("Out Heaps", 3);
		for(Iterator node_iter = getGraph().nodes().iterator(); node_iter.hasNext(); )
		{
			TSNode node = (TSNode)node_iter.next();
			String headName = null;
			if(heapRoots.containsKey(node))
				headName = (String)((TSEdge)((TSNode)heapRoots.get(node)).getUtilityObject()).getName();
			TSSystem.println("h(" + node.getName() + ") = " + headName, 3);
		}
		for(Iterator iter = treeGraph.edges().iterator(); iter.hasNext(); )
		{
			TSEdge edge = (TSEdge)iter.next();
			TSEdge originalEdge1 = (TSEdge)edge.getSourceNode().getUtilityObject();
			TSEdge originalEdge2 = (TSEdge)edge.getTargetNode().getUtilityObject();
			TSSystem.println(originalEdge1.getName() + " -> " + originalEdge2.getName(), 3);
		}
	}

	private void setHeapRoot(TSNode root, TSNode value)
	{
		heapRoots.put(root, value);
	}

	// flags: temp
	private boolean treeBuilt = false;
	private int pathCount = 0;
	private boolean unreachable = false;

	// caches: temp
	private ShortestPathTree shortestPathTree;
	private TSGraph treeGraph;
	private TSNode rootNode;

	// dictionaries: temp
	private Map edgeWeights;
	private Map heapRoots;
	private Map edgeCosts;
	private Set shortestPathEdges;
	private Map deltas;
}
