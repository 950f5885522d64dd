package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Restores the geometry of all drawing elements to the values of the source
 * elements they map to. The topology of the elements is not changed.
 */
public class LayoutRestorer extends DrawingGraphView {

	/**
	 * Restores the geometry of the input graph.
	 */
	protected void execute() {
		LayoutInput input = (LayoutInput) getInput();

		// Restore the geometry of the top level graph.
		TSDGraph topLevelGraph = input.getGraph();
		// Every node, connector, label and edge reached below must be a key of this map. A missing
		// entry fails on the first dereference.
		sourceElements = input.getSourceElements();
		// restoreGraph does not recurse. Nodes and edges inside nested graphs keep their geometry,
		// and expanded nodes only have their margins grown.
		restoreGraph(topLevelGraph);
	}

	/**
	 * Restores the edge and node geometry to its originally saved values.
	 * 
	 * @param graph
	 *            The graph whose geometry values will be restored.
	 */

	private void restoreGraph(TSDGraph graph) {

		// First, restore node information.
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
			TSDNode node = (TSDNode) iter.next();
			TSDNode sourceNode = (TSDNode) sourceElements.get(node);

			// An expanded node's size follows its nested graph, so it is enlarged through margins
			// instead of a direct width and height.
			if (node.isExpanded()) {
				restoreNestedBounds(node, sourceNode);
			} else {
				node.setLocalWidthInternal(sourceNode.getLocalWidth());
				node.setLocalHeightInternal(sourceNode.getLocalHeight());
			}
			// Applied after the size step so the node ends on its source center, however that step
			// moved it.
			node.setLocalCenter(sourceNode.getLocalCenterX(), sourceNode
					.getLocalCenterY());

			// apply connector offsets
			if (node.numberOfConnectors() > 0) {
				for (Iterator connectorIter = node.connectors().iterator(); connectorIter
						.hasNext();) {
					TSConnector connector = (TSConnector) connectorIter.next();
					TSConnector sourceConnector = (TSConnector) sourceElements
							.get(connector);
					double constantXOffset = sourceConnector
							.getLocalConstantXOffset();
					double constantYOffset = sourceConnector
							.getLocalConstantYOffset();
					double proportionalXOffset = sourceConnector
							.getProportionalXOffset();
					double proportionalYOffset = sourceConnector
							.getProportionalYOffset();
					connector.setLocalConstantXOffset(constantXOffset);
					connector.setLocalConstantYOffset(constantYOffset);
					connector.setProportionalXOffset(proportionalXOffset);
					connector.setProportionalYOffset(proportionalYOffset);

					// apply connector label positions
					for (Iterator labelIter = connector.labels().iterator(); labelIter
							.hasNext();) {
						TSConnectorLabel label = (TSConnectorLabel) labelIter
								.next();
						TSConnectorLabel sourceLabel = (TSConnectorLabel) sourceElements
								.get(label);
						double proportionalOffsetX = sourceLabel
								.getProportionalOffsetX();
						double proportionalOffsetY = sourceLabel
								.getProportionalOffsetY();
						double constantOffsetX = sourceLabel
								.getLocalConstantOffsetX();
						double constantOffsetY = sourceLabel
								.getLocalConstantOffsetY();
						label.setLocalOffset(proportionalOffsetX,
								proportionalOffsetY, constantOffsetX,
								constantOffsetY);
					}
				}
			}

			for (Iterator labelIter = node.labels().iterator(); labelIter
					.hasNext();) {
				TSNodeLabel label = (TSNodeLabel) labelIter.next();
				TSNodeLabel sourceNodeLabel = (TSNodeLabel) sourceElements
						.get(label);
				double proportionalOffsetX = sourceNodeLabel
						.getProportionalOffsetX();
				double proportionalOffsetY = sourceNodeLabel
						.getProportionalOffsetY();
				double constantOffsetX = sourceNodeLabel
						.getLocalConstantOffsetX();
				double constantOffsetY = sourceNodeLabel
						.getLocalConstantOffsetY();
				label.setLocalOffset(proportionalOffsetX, proportionalOffsetY,
						constantOffsetX, constantOffsetY);
			}
		}

		// Now restore edges.
		for (Iterator iter = graph.edges().iterator(); iter.hasNext();) {
			// Edges are restored after every node, so their bends and clipping are set against the
			// final node geometry.
			TSDEdge edge = (TSDEdge) iter.next();
			restoreEdge(edge);
		}

		// Reset the bounds of the graph.
		graph.updateBounds();
	}

	/**
	 * Restores the edge geometry to its source values.
	 * 
	 * @param edge
	 *            The edge whose geometry will be restored.
	 */
	private void restoreEdge(TSDEdge edge) {
		TSDEdge sourceEdge = (TSDEdge) sourceElements.get(edge);

		// Restore source and target clipping
		edge.setSourceClipping(sourceEdge.getSourceClipping());
		edge.setTargetClipping(sourceEdge.getTargetClipping());

		// Restore the local path node information.
		int numPathNodes = sourceEdge.numberOfPathNodes();
		// Bends are read by walking the source edge's segment chain: the first segment's target is
		// the first bend, and each outEdge leads to the next.
		TSGNode sourceNode = (TSGNode) sourceEdge.getSourceEdge()
				.getTargetNode();
		// Cleared first so the copied bends replace the existing ones instead of following them.
		edge.discardAllPathNodes();
		for (int i = 0; i < numPathNodes; ++i) {
			// Each bend goes on the current last segment, which keeps the source order. For source
			// bends P1 and P2, the edge gets bends at P1 and then P2.
			edge.addLocalPathNode(edge.getTargetEdge(), sourceNode.getLocalCenter());
			sourceNode = (TSGNode) sourceNode.outEdge().getTargetNode();
		}

		// Now for the edge labels
		for (Iterator iter = edge.labels().iterator(); iter.hasNext();) {
			TSEdgeLabel label = (TSEdgeLabel) iter.next();
			TSEdgeLabel sourceLabel = (TSEdgeLabel) sourceElements.get(label);

			label.setDistanceFromSource(sourceLabel.getDistanceFromSource());
			label.setLocalOffset(sourceLabel.getLocalOffsetX(), sourceLabel
					.getLocalOffsetY());
		}
	}

	/**
	 * Grows the nested graph margins of an expanded node so that it regains
	 * the size of the target node.
	 * 
	 * @param restoredNode
	 *            restored expanded node
	 * @param targetNode
	 *            target node
	 */
	private void restoreNestedBounds(TSDNode restoredNode, TSDNode targetNode) {
		double targetNestedWidth = targetNode.getWidth();
		double targetNestedHeight = targetNode.getHeight();

		TSNestingManager nestingManager = TSNestingManager
				.getManager((TSDGraphManager) restoredNode.getOwner()
						.getOwnerGraphManager());
		TSGraphTailor nestedTailor = TSNestingManager.getNestedGraph(
				restoredNode).getTailor();
		// Half the difference goes to each side. Example: target width 100 and restored width 80
		// give dx 10, so the left and right margins each grow by 10.
		double dx = 0.5 * (targetNestedWidth - restoredNode.getWidth());
		double dy = 0.5 * (targetNestedHeight - restoredNode.getHeight());

		// if the target node is smaller than the restored node, no
		// restoration needed
		if (dx < 0) {
			dx = 0;
		}
		if (dy < 0) {
			dy = 0;
		}

		// Growth at or below 1e-07 is treated as none, which avoids a nesting update for rounding
		// noise.
		if (dx > 1e-07 || dy > 1e-07) {
			nestedTailor.setLeftMarginInternal(nestedTailor.getLeftMargin()
					+ dx);
			nestedTailor.setRightMarginInternal(nestedTailor.getRightMargin()
					+ dx);
			nestedTailor.setBottomMarginInternal(nestedTailor
					.getBottomMargin() + dy);
			nestedTailor.setTopMarginInternal(nestedTailor.getTopMargin() + dy);
			nestingManager.updateOnNestedGraphBoundsChange(restoredNode);
		}
	}

	private Map sourceElements;
}
