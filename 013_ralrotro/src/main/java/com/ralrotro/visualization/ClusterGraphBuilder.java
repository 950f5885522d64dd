package com.ralrotro.visualization;

import com.ralrotro.common.ListUtilities;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This view builds a cluster graph from the clustering passed as input. Each cluster becomes a
 * node of the root graph together with a child graph in the graph manager that holds copies of
 * the nodes of the cluster. Edges between nodes of the same cluster are copied into the child
 * graph; edges between different clusters become edges between the cluster nodes of the root
 * graph. When edges may be combined, parallel edges are shared.
 */
public class ClusterGraphBuilder extends BaseView
{

	/**
	 * Prepare input data.
	 */
	void prepareInput()
	{
		((DrawingContext) getInput()).getGraph();
		getCapacityHint();
	}


	private int getCapacityHint()
	{
		return computeCapacity(((DrawingContext) getInput()).getElements());
	}


	/**
	 * Elements is a list of clusters, each a list of nodes. The capacity is sized from their
	 * combined size.
	 */
	private static int computeCapacity(List elements)
	{
		return ListUtilities.totalSize(elements);
	}


	/**
	 * The main view routine.
	 */
	@Override
	protected void execute()
	{
		// Checked before the reused root graph and graph manager are emptied.
		TSServiceInterruptHelper.isInterrupted();

		prepareInput();
		DrawingContext modelInput = (DrawingContext) getInput();
		LayoutProperties output = (LayoutProperties) getOutput();

		TSGraph graph = modelInput.getGraph();
		List elements = modelInput.getElements();

		TSGraph cgraph = modelInput.getRootGraph();

		TSDGraphManager cgraphManager = modelInput.getGraphManager();

		// A supplied root graph is reused after emptying, so any previous clusters in it are
		// discarded.
		if (cgraph == null)
		{
			cgraph = new TSGraph();
		}
		else
		{
			cgraph.emptyTopology();
		}

		// A supplied graph manager is likewise emptied and reused.
		if (cgraphManager == null)
		{
			cgraphManager = new TSDGraphManager();
		}
		else
		{
			cgraphManager.emptyTopology();
		}

		GraphCorrespondence correspondence =
				new GraphCorrespondence(cgraphManager, graph, cgraph);
		// The correspondence is set as output before the early return, so a graph without nodes
		// still produces an empty one.
		output.setLayout(correspondence);

		if (graph.numberOfNodes() == 0)
		{
			return;
		}

		// Maps each original node to the child graph of its cluster.
		Map nodeClusterMap = new TSHashMap(computeCapacity(elements));

		for (Iterator clusterItr = elements.iterator(); clusterItr.hasNext();)
		{
			TSServiceInterruptHelper.isInterrupted();

			List cluster = (List) clusterItr.next();

			// new node in the cgraph
			TSNode newNode = cgraph.addNode();
			// new graph in the cgraphmanager
			TSDGraph newGraph = (TSDGraph) cgraphManager.addGraph();
			newGraph.setViewability(true);
			newGraph.setUnderAnchorGraph(true);

			// set the graph correspondence
			correspondence.setGraphNode(newGraph, newNode);
			// set the node correspondence
			correspondence.setNodeGraph(newNode, newGraph);

			// A node listed in two clusters is mapped to the later one.
			for (Object obj : cluster)
			{
				nodeClusterMap.put(obj, newGraph);
			}
		}

		RenderOptions out = modelInput.getController();
		// iterate through the nodes and get a new node from the graph of the corresponding cluster
		for (TSDNode node : (List<TSDNode> )graph.nodes())
		{
			// Every node of the graph must belong to some cluster, or parent is null and addNode
			// throws.
			TSDGraph parent = (TSDGraph) nodeClusterMap.get(node);

			// get a new node from the cluster
			TSDNode newNode = (TSDNode) parent.addNode();
			// Labels are copied per node, and both directions of each label mapping are recorded.
			copyNodeLabels(node, newNode, out, correspondence);
			correspondence.setDrawingNode(node, newNode);
			correspondence.setNodeCounterpart(newNode, node);
		}

		for (TSDEdge edge : (List<TSDEdge> )graph.edges())
		{
			TSDNode source = correspondence.getDrawingNode(edge.getSourceNode());
			TSDNode target = correspondence.getDrawingNode(edge.getTargetNode());

			TSDGraph sourceParent = (TSDGraph) source.getOwnerGraph();
			TSDGraph targetParent = (TSDGraph) target.getOwnerGraph();

			// Both endpoints lie in the same cluster, so the edge is copied into that child graph.
			if (sourceParent == targetParent)
			{
				// same graph in the cgraph manager
				// check if the edge is allowed to combine
				if (!modelInput.isEnabled())
				{
					// Without combining, each original edge gets its own copy, self-loops
					// included.
					TSDEdge newEdge = (TSDEdge) sourceParent.addEdge(source, target);
					correspondence.setDrawingEdge(edge, newEdge);
					correspondence.setEdgeCounterpart(newEdge, edge);
				}
				else if (source != target)
				{
					// With combining, self-loops are skipped and edges between the same pair reuse
					// the first existing edge.
					List edgeList = sourceParent.buildEdgeList(source, target, true);

					TSEdge newEdge;
					if (edgeList.size() > 0)
					{
						newEdge = (TSEdge) edgeList.get(0);
					}
					else
					{
						newEdge = sourceParent.addEdge(source, target);
					}
					correspondence.setDrawingEdge(edge, newEdge);
					correspondence.setEdgeCounterpart(newEdge, edge);
				}

				// A shared edge collects the labels of every original edge mapped onto it.
				copyEdgeLabels(edge, correspondence.getDrawingEdge(edge), out, correspondence);
			}
			else
			{
				if (source != target)
				{
					// new edge in the cgraph
					TSDNode sourceGroup = (TSDNode) correspondence.
							getGraphNode(sourceParent);

					TSDNode targetGroup = (TSDNode) correspondence.
							getGraphNode(targetParent);

					TSEdge newEdge;

					// check if the edge is allowed to combine
					if (!modelInput.isEnabled())
					{
						// Without combining, each edge between clusters gets its own root-graph
						// edge between the cluster nodes.
						newEdge = cgraph.addEdge(sourceGroup,
								targetGroup);
						correspondence.setDrawingEdge(edge, newEdge);
						correspondence.setEdgeCounterpart(newEdge, edge);
					}
					else if (sourceGroup != targetGroup)
					{
						// With combining, all edges between the same pair of clusters share one
						// root-graph edge. Edges between clusters get no label copies.
						List edgeList = cgraph.buildEdgeList(sourceGroup,
								targetGroup, true);

						if (edgeList.size() > 0)
						{
							newEdge = (TSEdge) edgeList.get(0);
						}
						else
						{
							newEdge = cgraph.addEdge(sourceGroup,
									targetGroup);
						}
						correspondence.setDrawingEdge(edge, newEdge);
						correspondence.setEdgeCounterpart(newEdge, edge);
					}
				}
			}

			nodeClusterMap.clear();
		}
	}


	/**
	 * Without postLayoutInput, only geometry, text and offsets are copied, with no region, side,
	 * alignment or orientation.
	 */
	private void copyNodeLabels(
			TSDNode node,
			TSDNode copy,
			RenderOptions postLayoutInput,
			GraphCorrespondence grapical)
	{
		for (TSNodeLabel label : (List<TSNodeLabel> )node.labels())
		{
			TSNodeLabel nodeLabel = copy.addLabel();
			nodeLabel.setBounds(label.getBounds());
			nodeLabel.setCenter(label.getCenter());
			nodeLabel.setName(label.getText());
			nodeLabel.setLocalOffset(label.
					getProportionalOffsetX(),
					label.getProportionalOffsetY(),
					label.getLocalConstantOffsetX(),
					label.getLocalConstantOffsetY());
			grapical.setNodeLabelMapping(label, nodeLabel);
			grapical.setNodeLabelMapping(nodeLabel, label);

			if (postLayoutInput != null)
			{
				postLayoutInput.setNodeLabelRegion(nodeLabel, postLayoutInput.getNodeLabelRegion(label));
				postLayoutInput.setNodeLabelSide(nodeLabel, postLayoutInput.getNodeLabelSide(label));
				postLayoutInput.setNodeLabelAlignment(nodeLabel, postLayoutInput.getNodeLabelAlignment(label));
				postLayoutInput.setLabelOrientation(nodeLabel, postLayoutInput.getLabelOrientation((TSLabel) label));
			}
		}
	}


	/**
	 * Without postLayoutInput, only size, center and text are copied.
	 */
	private void copyEdgeLabels(
			TSDEdge edge,
			TSDEdge copy,
			RenderOptions postLayoutInput,
			GraphCorrespondence grapical)
	{
		for (TSEdgeLabel label : (List<TSEdgeLabel> )edge.labels())
		{
			TSEdgeLabel edgeLabel = copy.addLabel();
			grapical.setEdgeLabelMapping(label, edgeLabel);
			grapical.setEdgeLabelMapping(edgeLabel, label);
			edgeLabel.setSize(label.getSize());
			edgeLabel.setLocalCenter(label.getLocalCenter());
			edgeLabel.setName(label.getText());

			if (postLayoutInput != null)
			{
				postLayoutInput.setEdgeLabelRegion(edgeLabel, postLayoutInput.getEdgeLabelRegion(label));
				postLayoutInput.setEdgeLabelAssociation(edgeLabel, postLayoutInput.getEdgeLabelAssociation(label));
				postLayoutInput.setLabelOrientation(edgeLabel, postLayoutInput.getLabelOrientation((TSLabel) label));
			}
		}
	}
}
