/*
 * Temporarily removes connectors that have no edges from their nodes, and can put them back later.
 * hideUnattachedConnectors collects, from each node of each graph in the input, connectors with
 * degree zero that the handler does not report as routed. It then drops any connector that an
 * intergraph edge of the root graph's manager uses as its source or target. Each remaining
 * connector is removed from its node after its owner is recorded, and restoreConnectors inserts it
 * back into that owner.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.LinkedDoubleEndedList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects unattached connectors and removes them from their nodes,
 * remembering their owners so that they can be restored later.
 */
public class HiddenConnectorStore {


	/**
	 * Keeps connectors in the order they were hidden, with the owner of each captured before
	 * removal.
	 */
	private List hiddenConnectors = new LinkedDoubleEndedList();
	private Map connectorOwners = new HashMap();


	public HiddenConnectorStore() {
	}


	public void hideUnattachedConnectors(ConnectorRouting connectorHandler, RoutingInput ginfo) {
		final List graphViews = ginfo.getGraphs();
		// The set counts each connector once and lets the intergraph pass below remove entries by
		// identity.
		final HashSet<TSConnector> unattachedConnectors = new HashSet<TSConnector>();
		for (Iterator iter = graphViews.iterator(); iter.hasNext();) {
			final TSDGraph graphView = (TSDGraph)iter.next();
			for (Iterator nodes = graphView.nodes().iterator(); nodes.hasNext();) {
				final TSDNode node = (TSDNode)nodes.next();
				for (Iterator connectors = node.connectors().iterator(); connectors.hasNext();) {
					final TSConnector connector = (TSConnector)connectors.next();
					if (connector.degree() == 0 && !connectorHandler.isRouted(connector)) {
						unattachedConnectors.add(connector);
					}
				}

			}
		}

		// exclude connectors used by inter-graph edges.
		for (Iterator igEdges = ginfo.getRootGraph().getOwnerGraphManager().intergraphEdges().iterator(); igEdges.hasNext();) {
			final TSDEdge interGraphEdge = (TSDEdge)igEdges.next();
			// An edge end without a connector has nothing to exclude.
			if (interGraphEdge.getSourceConnector() != null) {
				unattachedConnectors.remove(interGraphEdge.getSourceConnector());
			}
			if (interGraphEdge.getTargetConnector() != null) {
				unattachedConnectors.remove(interGraphEdge.getTargetConnector());
			}
		}


		// Removal waits until all iteration over node.connectors() has finished, so no node's
		// connector collection changes while it is being traversed.
		for (Iterator iter = unattachedConnectors.iterator(); iter.hasNext();) {
			TSConnector connector = (TSConnector)iter.next();
			hideConnector(connector);
		}
	}


	public void restoreConnectors() {
		for (Iterator iter = hiddenConnectors.iterator(); iter.hasNext();) {
			TSConnector connector = (TSConnector)iter.next();
			TSDNode owner = (TSDNode)connectorOwners.get(connector);
			// Each connector returns to the node it was removed from, in the order the connectors
			// were hidden.
			owner.insert(connector);
		}
	}


	private void hideConnector(TSConnector connector) {
		hiddenConnectors.add(connector);
		// The owner is stored before remove is called, so restoreConnectors has it whatever
		// removal does to the connector.
		connectorOwners.put(connector, connector.getOwner());
		final TSDNode owner = (TSDNode)connector.getOwner();
		owner.remove(connector);
	}
}
