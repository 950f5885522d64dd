package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * <p>
 * Command for reconnecting an edge.
 * </p>
 * 
 */
public class TSEReconnectEdgeCommand extends TSCommand
{
	/**
	 * Creates an edge reconnection command.
	 *
	 * @param edge Edge to reconnect.
	 * @param newNode New source or target node.
	 * @param newConnector New source or target connector.
	 * @param reconnectSource True to reconnect the source of edge, false otherwise.
	 * @param pointList List of points.
	 * @param oldPointList List of old points.
	 */
	public TSEReconnectEdgeCommand(
			TSEEdge edge,
			TSENode newNode,
			TSEConnector newConnector,
			boolean reconnectSource,
			List pointList,
			List oldPointList)
	{
		// The license check runs before any field is set, so an unlicensed call fails with nothing
		// stored.
		TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_RECONNECT);
		
		this.edge = edge;
		this.newNode = newNode;
		this.newConnector = newConnector;
		this.reconnectSource = reconnectSource;
		this.pointList = pointList;
		this.oldPointList = oldPointList;
	}

	/**
	 * Initializes the command.
	 */
	protected void init()
	{
		// graphManager and graph are set only here; doAction reads both.
		graphManager = (TSEGraphManager)edge.getOwnerGraphManager();
		graph = (TSEGraph)edge.getOwnerGraph();
	}

	/**
	 * Reconnects the edge to a new node or connector.
	 */
	protected void doAction() throws Throwable
	{
		// The edge leaves its graph before its ends change and is inserted again below with the
		// new end nodes.
		boolean wasOwned = edge.isOwned();
		if (wasOwned)
		{
			edge.getOwnerGraph().remove(edge);
		}
		// The old end and a copy of its clipping are saved for undo; the calculated clipping is
		// discarded so the new end gets its own.
		if (mustReconnectSource())
		{
			oldNode = (TSENode)edge.getSourceNode();
			oldConnector = (TSEConnector)edge.getSourceConnector();
			oldClipping = new TSClippingOffset(edge.getSourceClipping());
			edge.discardCalculatedSourceClipping();
		}
		else
		{
			oldNode = (TSENode)edge.getTargetNode();
			oldConnector = (TSEConnector)edge.getTargetConnector();
			oldClipping = new TSClippingOffset(edge.getTargetClipping());
			edge.discardCalculatedTargetClipping();
		}
		
		// Listeners may veto the change through the returned value; a vetoed reconnection is kept
		// out of undo history.
		if (graph.fireEvent(new TSGraphChangeEvent(
						4096L,
						 new TSGraphChangeEventData(edge, oldNode, newNode)),
						 true
						))
		{
			// Margins are captured before any bend point or end moves, so undo restores the state
			// before the change.
			captureGraphMargins();
			
			adjustBendPoints(true);
			boolean oldFire = graphManager.getEventManager().isFiringEvents();
			// Event firing is paused while the end is switched and then set back to its previous
			// state; end-change events are fired afterwards only for what really changed.
			graphManager.getEventManager().setFireEvents(false);
			if (mustReconnectSource())
			{
				edge.setSourceNode(newNode);
				edge.setSourceConnector(newConnector);
			}
			else
			{
				edge.setTargetNode(newNode);
				edge.setTargetConnector(newConnector);
			}
			graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
			graphManager.getEventManager().setFireEvents(oldFire);
			if (oldNode != newNode)
			{
				edge.fireEndNodeChangedEvent(oldNode, newNode);
			}
			if (oldConnector != newConnector)
			{
				edge.fireEndConnectorChangedEvent(oldConnector, newConnector);
			}
			if (mustReconnectSource())
			{
				TSPEdge pe = edge.getSourceEdge();
				// The new bends are the leading pointList entries beyond oldPointList's length,
				// inserted from the last toward the first at the source end. For sizes 5 and 3,
				// entries 1 then 0 are added.
				for (int i = pointList.size() - oldPointList.size() - 1; i >= 0; i--)
				{
					edge.addPathNode(pe, (TSConstPoint)pointList.get(i));
					pe = edge.getSourceEdge();
				}
			}
			else
			{
				TSPEdge pe = edge.getTargetEdge();
				// At the target end the trailing entries are appended in order; for sizes 5 and 3,
				// entries 3 then 4.
				for (int i = oldPointList.size(); i < pointList.size(); i++)
				{
					edge.addPathNode(pe, (TSConstPoint)pointList.get(i));
					pe = edge.getTargetEdge();
				}
			}
			updateBounds((TSEGraph)edge.getOwnerGraph());
			
		}
		else
		{
			if (wasOwned)
			{
				graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
			}
			if (mustReconnectSource())
			{
				edge.setSourceClipping(oldClipping);
			}
			else
			{
				edge.setTargetClipping(oldClipping);
			}
			setAddToUndoHistory(false);
		}
		// The edge is selected whether or not the change was vetoed.
		getEdge().setSelected(true);
	}

	/**
	 * Undoes the command action by reconnecting the new node
	 * or connector to the edge as the old node or connector.
	 */
	protected void undoAction() throws Throwable
	{
		TSEEdge edge = getEdge();
		edge.setSelected(false);
		if (getOldNode() != null)
		{
			// Bend points are mapped back toward the old node's graph while the edge is still on
			// the new end.
			adjustBendPoints(false);
			boolean oldFire = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);
			graphManager.remove(this.edge);
			// A discarded old connector is not reattached; the end goes to the node itself.
			if (oldConnector != null && oldConnector.isDiscarded())
			{
				oldConnector = null;
			}
			if (mustReconnectSource())
			{
				this.edge.setSourceNode(oldNode);
				this.edge.setSourceConnector(oldConnector);
			}
			else
			{
				this.edge.setTargetNode(oldNode);
				this.edge.setTargetConnector(oldConnector);
			}
			graphManager.insert(this.edge, this.edge.getSourceNode(), this.edge.getTargetNode());
			
			if (mustReconnectSource())
			{
				this.edge.setSourceClipping(oldClipping);
			}
			else
			{
				this.edge.setTargetClipping(oldClipping);
			}
			
			graphManager.getEventManager().setFireEvents(oldFire);
			
			if (mustReconnectSource())
			{
				// Removes as many bends as doAction added, each time the one next to the
				// reconnected end. For sizes 5 and 3 that is two removals.
				for (int i = pointList.size() - oldPointList.size(); i > 0; i--)
				{
					TSPEdge pe = this.edge.getSourceEdge();
					this.edge.removePathSegment((TSPNode)pe.getTargetNode());
				}
			}
			else
			{
				for (int i = pointList.size() - oldPointList.size(); i > 0; i--)
				{
					TSPEdge pe = this.edge.getTargetEdge();
					this.edge.removePathSegment((TSPNode)pe.getSourceNode());
				}
			}
			
			updateBounds((TSEGraph)this.edge.getOwnerGraph());
			
			//restore graph margins
			restoreGraphMargins();
			
			// The same events as in doAction, with old and new swapped.
			if (oldNode != newNode)
			{
				this.edge.fireEndNodeChangedEvent(newNode, oldNode);
			}
			if (oldConnector != newConnector)
			{
				this.edge.fireEndConnectorChangedEvent(newConnector, oldConnector);
			}
		}
		edge.setSelected(true);
	}

	/**
	 * Redoes the command action by reconnecting the new node or
	 * connector to the edge.
	 */
	protected void redoAction() throws Throwable
	{
		if (getOldNode() != null)
		{
			adjustBendPoints(true);
			boolean oldFire = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);
			graphManager.remove(this.edge);
			if (mustReconnectSource())
			{
				// oldNode is read back from the edge, which after undo holds the old end again.
				oldNode = (TSENode)this.edge.getSourceNode();
				this.edge.setSourceNode(newNode);
				this.edge.setSourceConnector(newConnector);
				this.edge.discardCalculatedSourceClipping();
			}
			else
			{
				oldNode = (TSENode)this.edge.getTargetNode();
				this.edge.setTargetNode(newNode);
				this.edge.setTargetConnector(newConnector);
				this.edge.discardCalculatedTargetClipping();
			}
			graphManager.insert(this.edge, this.edge.getSourceNode(), this.edge.getTargetNode());
			graphManager.getEventManager().setFireEvents(oldFire);
			if (oldNode != newNode)
			{
				this.edge.fireEndNodeChangedEvent(oldNode, newNode);
			}
			if (oldConnector != newConnector)
			{
				this.edge.fireEndConnectorChangedEvent(oldConnector, newConnector);
			}
			if (mustReconnectSource())
			{
				TSPEdge pe = this.edge.getSourceEdge();
				for (int i = pointList.size() - oldPointList.size() - 1; i >= 0; i--)
				{
					this.edge.addPathNode(pe, (TSConstPoint)pointList.get(i));
					pe = this.edge.getSourceEdge();
				}
			}
			else
			{
				TSPEdge pe = this.edge.getTargetEdge();
				for (int i = oldPointList.size(); i < pointList.size(); i++)
				{
					this.edge.addPathNode(pe, (TSConstPoint)pointList.get(i));
					pe = this.edge.getTargetEdge();
				}
			}
			updateBounds((TSEGraph)this.edge.getOwnerGraph());
			getEdge().setSelected(true);
		}
	}

	/**
	 * Updates the edge bend points when the common owner graph of the
	 * edge differs from the common owner graph it has after reconnecting.
	 * 
	 * @param use_old_connector  <code>true</code> to compare against the
	 *                           owner graph of the new node,
	 *                           <code>false</code> to compare against the
	 *                           owner graph of the old node.
	 */
	private void adjustBendPoints(boolean use_old_connector)
	{
		// Bend points move only when the edge's common owner graph differs from the one shared by
		// the kept end and the new (true) or old (false) node.
		TSEGraph sourceClusterGraph, targetClusterGraph;
		if (use_old_connector)
		{
			sourceClusterGraph = (TSEGraph)graphManager.getCommonOwnerGraph(edge);
			TSENode nonReconnectedNode;
			if (mustReconnectSource())
			{
				nonReconnectedNode = (TSENode)edge.getTargetNode();
			}
			else
			{
				nonReconnectedNode = (TSENode)edge.getSourceNode();
			}
			
			targetClusterGraph =
				(TSEGraph)graphManager.getCommonOwnerGraph(
					nonReconnectedNode.getOwnerGraph(),
					newNode.getOwnerGraph());
		}
		else
		{
			sourceClusterGraph = (TSEGraph)graphManager.getCommonOwnerGraph(edge);
			TSENode nonReconnectedNode;
			if (mustReconnectSource())
			{
				nonReconnectedNode = (TSENode)edge.getTargetNode();
			}
			else
			{
				nonReconnectedNode = (TSENode)edge.getSourceNode();
			}

			targetClusterGraph =
					(TSEGraph)graphManager.getCommonOwnerGraph(
					nonReconnectedNode.getOwnerGraph(),
					oldNode.getOwnerGraph());
		}
		
		if (sourceClusterGraph != targetClusterGraph)
		{
			boolean oldFire = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);
			List points = new TSVector();
			for (Iterator iter = edge.bendPoints().iterator(); iter.hasNext();)
			{
				TSEGraph anchorGraph = (TSEGraph)graphManager.getAnchorGraph();
				TSConstPoint point = (TSConstPoint)iter.next();

				TSPoint bendPoint = new TSPoint(point);

				// Only the result of the last transform applied decides whether a point is kept; a
				// point with neither transform applied is dropped.
				boolean transformPoint = false;

				if (sourceClusterGraph != anchorGraph
					&& !sourceClusterGraph.isIntergraph())
				{
					transformPoint
						= sourceClusterGraph.expandedTransformPoint(bendPoint);
				}
				if (targetClusterGraph != anchorGraph
					&& !targetClusterGraph.isIntergraph())
				{
					transformPoint
						= targetClusterGraph.inverseExpandedTransformPoint(bendPoint);
				}

				if (transformPoint)
				{
					points.add(bendPoint);
				}
			}

			Iterator pointIter = points.iterator();
			TSPEdge sourceEdge = edge.getSourceEdge();
			// Points are placed on the bend nodes from the source end; the walk stops when either
			// the points or the path run out, a missing out edge ending the path.
			while (pointIter.hasNext() && sourceEdge != null)
			{
				TSConstPoint point = (TSConstPoint)pointIter.next();
				TSPNode bendNode = (TSPNode)sourceEdge.getTargetNode();
				bendNode.setCenter(point);
				try
				{
					sourceEdge = bendNode.getOutEdge();
				}
				catch (NoSuchElementException e)
				{
					sourceEdge = null;
				}
			}

			graphManager.getEventManager().setFireEvents(oldFire);
			
			updateBounds(sourceClusterGraph);
			updateBounds(targetClusterGraph);
		}
	}

	/**
	 * Gets the old source or target node.
	 *
	 * @return Old source or target node.
	 */
	public TSENode getOldNode()
	{
		return oldNode;
	}

	/**
	 * Gets the new source or target node.
	 *
	 * @return New source or target node.
	 */
	public TSENode getNewNode()
	{
		return newNode;
	}

	/**
	 * Gets the old source or target connector.
	 *
	 * @return Old source or target connector.
	 */
	public TSEConnector getOldConnector()
	{
		return oldConnector;
	}

	/**
	 * Gets the new source or target connector.
	 *
	 * @return New source or target connector.
	 */
	public TSEConnector getNewConnector()
	{
		return newConnector;
	}

	
	
	/**
	 * Gets the old clipping offset for either the source or target.
	 *
	 * @return old clipping offset (source or target, depending).
	 */
	public TSClippingOffset getOldClipping()
	{
		return oldClipping;
	}
	
	/**
	 * Returns whether the source node was reconnected.
	 *
	 * @return <code>true</code> if the source node was reconnected.
	 */
	public boolean mustReconnectSource()
	{
		return reconnectSource;
	}

	/**
	 * Gets the graph to which the edge belongs.
	 *
	 * @return Graph.
	 */
	public TSEGraph getGraph()
	{
		return graph;
	}

	/**
	 * Gets the edge to reconnect.
	 *
	 * @return Edge.
	 */
	public TSEEdge getEdge()
	{
		return edge;
	}

	/**
	 * Gets the list of points.
	 *
	 * @return List of points.
	 */
	public List getPointList()
	{
		return pointList;
	}
	
	/**
	 * Captures the margins of all nested graphs of the main
	 * display graph.
	 */
	private void captureGraphMargins()
	{
		if(graphManager != null)
		{
			// New lists are built on every capture, dropping any earlier contents.
			graphs = new TSVector();
			margins = new TSVector();
			TSENestingManager.buildAllNestedGraphList( graphManager.getMainDisplayGraph(),
					graphs, false);
			TSCommandHelper.storeOldMargins(graphs, margins);
		}
	}
	
	/**
	 * Restores the old margins of all the nested graphs.
	 *
	 */
	private void restoreGraphMargins()
	{
		TSCommandHelper.restoreMargins(this, graphs,
				margins);
	}

	/**
	 * Starts as a default offset, so getOldClipping returns non-null before doAction.
	 */
	protected TSClippingOffset oldClipping = new TSClippingOffset();
	protected TSENode oldNode;
	protected TSEConnector oldConnector;
	protected TSENode newNode;
	protected TSEConnector newConnector;

	protected boolean reconnectSource;
	protected TSEGraph graph;
	protected TSEGraphManager graphManager;
	protected TSEEdge edge;
	protected List pointList;
	protected List oldPointList;
	
	//the following data is used for capturing the graph margins:
	/**
	 * List containing all the nested graphs whose margins are captured.
	 */
	protected List graphs;
	
	/**
	 * List of margins of the nested graphs.
	 */
	protected List margins;

	@SuppressWarnings("javadoc")
	private static final long serialVersionUID = 1L;
	
}
