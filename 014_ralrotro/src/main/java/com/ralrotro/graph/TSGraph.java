package com.ralrotro.graph;

import com.ralrotro.common.TSCommonList;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSNameValuePair;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.event.TSChildEventSource;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSEventModule;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents a graph, which is a collection of nodes and edges. This class contains a
 * pointer to a list of the graph's nodes and a pointer to a list of the graph's edges which are
 * connected to nodes in this graph and a pointer to a list of the graph's disconnected edge
 * segments.
 */
public class TSGraph extends TSGraphObject implements TSChildEventSource {
	// Version id for serialization method.
	private static final long serialVersionUID = -4031881882145388581L;
	static final int DEFAULT_CAPACITY = 16;
	// Pointer to the list of edges contained within the graph.
	public List edgeSet;
	// Pointer to the list of nodes which are contained within the graph.
	public List nodeSet;
	// Pointer to the list of disconnected edge segments contained within the graph.
	public List freeSet;
	// Link cell representing the graph's location in its owner's list.
	TSDListCell listCell;
	// constant corresponding to the type of this object
	public static final int TYPE = 0;

	// Node of this graph in the child graph forest.
	private TSChildGraphForestNode childGraphForestNode;

	/**
	 * Clears the members of this graph that may be nullified.
	 */
	@Override
	protected void resetNullifableMembers() {
		// The forest node and list cell are cleared after the inherited members.
		super.resetNullifableMembers();

		childGraphForestNode = null;

		listCell = null;
	}

	/**
	 * This method resets members of this graph to their default values. This method checks the
	 * license and initializes the node and edge lists for the graph.
	 */
	@Override
	protected void resetMembersToDefault() {
		super.resetMembersToDefault();
		
		// The license check runs before the node and edge lists are recreated.
		TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);

		// Every node is held in nodeSet, and every edge in exactly one of edgeSet or freeSet, by
		// way of its list cell. Many methods cast these fields to TSDLList, so they must stay that
		// type.
		edgeSet = new TSDLList();
		nodeSet = new TSDLList();
		freeSet = new TSDLList();
	}

	/**
	 * Returns the parent of this graph. The parent of the graph is the containing graph manager.
	 * 
	 * @return the owner of this graph
	 * @see com.ralrotro.util.event.TSChildEventSource#getParentEventSource()
	 */
	@Override
	public Object getParentEventSource() {
		return getOwnerGraphManager();
	}

	/**
	 * Attempts to fire a given event to the event manager for this graph.
	 * 
	 * @param event The event to try to fire.
	 * @return A <code>true</code> or <code>false</code> value.
	 */
	public boolean fireEvent(TSEvent event) {
		return fireEvent(event, false);
	}

	/**
	 * Attempts to fire a given event to the event manager for this graph.
	 * 
	 * @param event  The event to try to fire.
	 * @param direct Passed on to the event manager.
	 * @return <code>true</code> if there is no event manager, otherwise the event manager's
	 *         result.
	 */
	public boolean fireEvent(TSEvent event, boolean direct) {
		TSEventManager eventManager = getEventManager();
		// With no event manager the event counts as accepted, so a graph that is not attached to a
		// manager never reports a refusal.
		return (eventManager == null) || eventManager.fireEvent(event, direct);
	}

	/**
	 * Retrieves the event manager for this graph.
	 * 
	 * @return The event manager associated with this graph.
	 */
	public TSEventManager getEventManager() {
		// The instanceof test also covers a null owner.
		if (!(owner instanceof TSGraphManager)) {
			return null;
		}
		return ((TSGraphManager) owner).getEventManager();
	}

	/**
	 * Attempts to fire an event specific to a module other than the graph module.
	 * 
	 * @param newValue   The new value for the event.
	 * @param oldValue   The old value for the event.
	 * @param sourceType The type of object whose value was changed.
	 * @param moduleName The name of the module.
	 * @return A <code>true</code> or <code>false</code> value.
	 */
	public boolean fireModuleEvent(Object newValue, Object oldValue, Object sourceType,
			String moduleName) {
		TSEventManager eventManager = getEventManager();

		if (eventManager != null) {
			TSEventModule module = eventManager.getModule(moduleName);

			if (module != null) {
				return module.fireEvent(newValue, oldValue, sourceType);
			}
		}

		// An absent event manager or an unregistered module is treated like no manager, and also
		// returns true.
		return true;
	}

	/**
	 * Enables or disables the sending of events for this graph. The setting is passed on to the
	 * event manager, if one exists.
	 * 
	 * @param fire Enables the firing of events if this flag is <code>true</code>.
	 * @see TSEventManager#setFireEvents
	 */
	public void setFireEvents(boolean fire) {
		TSEventManager eventManager = getEventManager();

		if (eventManager != null) {
			eventManager.setFireEvents(fire);
		}
	}

	/**
	 * Checks whether this graph is currently firing events.
	 * 
	 * @return A <code>true</code> or <code>false</code> value.
	 */
	public boolean isFiringEvents() {
		TSEventManager eventManager = getEventManager();
		// Without an event manager, the graph reports that it is not firing events.
		return (eventManager != null && eventManager.isFiringEvents());
	}

	/**
	 * Enables or disables event coalescing for this graph. Setting this property will set the
	 * coalesce property of the corresponding event manager, if one exists.
	 *
	 * @param coalesce Enables event coalescing if this flag is <code>true</code>.
	 * @see TSEventManager#setCoalesce
	 */
	public void setCoalesce(boolean coalesce) {
		TSEventManager eventManager = getEventManager();

		if (eventManager != null) {
			eventManager.setCoalesce(coalesce);
		}
	}

	/**
	 * Checks the event coalescing flag of the event manager of this graph.
	 *
	 * @return A <code>true</code> or <code>false</code> value.
	 */
	public boolean isCoalesce() {
		TSEventManager eventManager = getEventManager();
		return (eventManager != null && eventManager.isCoalesce());
	}

	// ----------------------------
	// Public Methods
	// ----------------------------
	/**
	 * Constructs a new edge connecting the specified nodes and inserts the edge into the graph.
	 * 
	 * @return A reference to the new edge.
	 */
	public TSEdge addEdge(TSNode source, TSNode target) {
		// The endpoints are set before insert, so the edge is complete when its onInsert runs.
		TSEdge edge = newEdge();

		edge.setSourceNode(source);
		edge.setTargetNode(target);

		insert(edge);

		return edge;
	}

	/**
	 * Constructs an edge of a specified type connecting the specified nodes and inserts it into
	 * the graph.
	 * 
	 * @param type An integer with a declared value.
	 * @return A <code>TSEdge</code> instance.
	 * @see TSEdge
	 */
	public TSEdge addEdge(int type, TSNode source, TSNode target) {
		TSEdge edge = newEdge(type);

		edge.setSourceNode(source);
		edge.setTargetNode(target);

		insert(edge);

		return edge;
	}

	/**
	 * Constructs a new node and inserts it into the graph.
	 * 
	 * @return graph node
	 */
	public TSNode addNode() {
		TSNode node = newNode();

		insert(node);

		return node;
	}

	/**
	 * Constructs a node of a specified type and inserts it into the graph.
	 * 
	 * @param type An integer with a declared value.
	 * @return A <code>TSNode</code> instance.
	 * @see TSNode
	 */
	public TSNode addNode(int type) {
		TSNode node = newNode(type);

		insert(node);

		return node;
	}

	/**
	 * Checks if the specfied node has been inserted into the graph.
	 * 
	 * @param node This input node.
	 * @return {@code true} if this graph owns the node and the node is in its node list.
	 */
	public boolean contains(TSNode node) {
		// A node whose cell has been cleared or moved to another list is reported as not
		// contained, even if its owner is still this graph.
		return ((node.getOwner() == this) && (node.getListCell() != null)
				&& (node.getListCell().getOwnerList() == this.nodeSet));
	}

	/**
	 * Checks if the specfied edge has been inserted into the graph.
	 * 
	 * @param edge This input edge.
	 * @return <code>true</code> if this graph owns the edge and the edge is in its list of
	 *         connected edges.
	 */
	public boolean contains(TSEdge edge) {
		// Only connected edges count. An owned edge that is in the disconnected list gives false.
		return ((edge.getOwner() == this) && (edge.getListCell() != null)
				&& (edge.getListCell().getOwnerList() == this.edgeSet));
	}

	/**
	 * Gets the edge which represents the specified nodes' relationship.
	 * 
	 * @param source The source node.
	 * @param target The target node.
	 * @return Pointer to the edge connecting the specified source node to the target node. NULL is
	 *         returned if there is no edge from the source node to the target node.
	 */
	public TSEdge getEdge(TSNode source, TSNode target) {

		// Only the shorter of the source's out edges and the target's in edges is scanned, and on
		// a tie the target's in edges are used. With parallel edges, only the first match found is
		// returned. A self loop is found when source and target are the same node.
		TSEdge edge = null;

		// check the directed edges of the source and target
		if (source.outDegree() < target.inDegree()) {
			// search the shorter list: the out edges of the source
			for (int i = 0; i < source.outDegree(); i++) {
				TSEdge currentEdge = (TSEdge) source.outEdges().get(i);

				if (currentEdge.getTargetNode() == target) {
					return currentEdge;
				}
			}

			// Return no edge found.
			return edge;
		} else {
			// search the shorter list: the in edges of the target
			for (int i = 0; i < target.inDegree(); i++) {
				TSEdge currentEdge = (TSEdge) target.inEdges().get(i);

				if (currentEdge.getSourceNode() == source) {
					edge = currentEdge;
					break;
				}
			}
		}

		return edge;
	}

	/**
	 * Tests to see if an edge exists that links the specified source node to the target node. It
	 * does not check for an undirected edge between two nodes.
	 * 
	 * @param source The source node.
	 * @param target The target node.
	 * @return A <code>true</code> or <code>false</code> value.
	 * @see #hasUndirectedEdge(TSNode, TSNode)
	 */
	public boolean hasEdge(TSNode source, TSNode target) {
		return (getEdge(source, target) != null);
	}

	/**
	 * Checks for an undirected edge between the specified nodes.
	 * 
	 * @param source The source node.
	 * @param target The target node.
	 * @return A <code>true</code> or <code>false</code> value.
	 * @see #hasEdge(TSNode, TSNode)
	 */
	public boolean hasUndirectedEdge(TSNode source, TSNode target) {
		return (getUndirectedEdge(source, target) != null);
	}

	/**
	 * Tests to see if an undirected edge exists between the specified source node to the target
	 * node. This method first calls the getEdge method searching for an edge from the source to the
	 * target and then for an edge from the target to the source.
	 * 
	 * @param source The source node.
	 * @param target The target node.
	 * @return An undirected edge if one exists otherwise {@code null}.
	 * @see #getEdge(TSNode, TSNode)
	 */
	public TSEdge getUndirectedEdge(TSNode source, TSNode target) {
		TSEdge edge = getEdge(source, target);
		if (edge != null) {
			return edge;
		}

		// The reverse direction is tried only when no source-to-target edge exists, so when edges
		// run both ways the source-to-target edge is returned.
		return getEdge(target, source);
	}

	/**
	 * Does nothing if the node is already discarded. Otherwise, this method discards the specified
	 * node, removing the node from the graph if the node is owned, and calling the
	 * {@link TSGraphMember#onDiscard onDiscard} method.
	 * 
	 * @param node The node to discard.
	 */
	public void discard(TSNode node) {
		if (node.isDiscarded()) {
			return;
		}

		// Event firing is switched off only around the removal and restored before onDiscard runs,
		// so the discard is still reported while the removal is not.
		boolean fireEvents = this.isFiringEvents();
		setFireEvents(false);

		if (node.isOwned()) {
			this.remove(node);
		}

		setFireEvents(fireEvents);
		node.onDiscard(this);

		TSGraphManager gm = getOwnerGraphManager();
		if (gm != null) {
			// The child graph forest is told about the discard only after onDiscard, and only when
			// a graph manager owns this graph.
			gm.getChildGraphForest().actOnDiscardGraphMember(node);
		}
	}

	/**
	 * Does nothing if the edge is already discarded. Otherwise, this method discards the specified
	 * edge, removing the edge from the graph if the edge is owned, and calling the
	 * {@link TSGraphMember#onDiscard onDiscard} method.
	 * 
	 * @param edge The edge to discard.
	 * @see TSGraphMember#onDiscard(TSGraphObject)
	 */
	public void discard(TSEdge edge) {
		if (edge.isDiscarded()) {
			return;
		}

		boolean fireEvents = this.isFiringEvents();
		setFireEvents(false);

		if (edge.isOwned()) {
			this.remove(edge);
		}

		setFireEvents(fireEvents);
		edge.onDiscard(this);

		TSGraphManager gm = getOwnerGraphManager();
		if (gm != null) {
			gm.getChildGraphForest().actOnDiscardGraphMember(edge);
		}
	}

	/**
	 * Returns pointer to the list of disconnected edges contained within the graph.
	 * 
	 * @return This disconnected edges list.
	 */
	public List disconnectedEdges() {
		return freeSet;
	}

	/**
	 * Returns the edges list, which represents a collection of connected edges contained in this
	 * graph.
	 * 
	 * @return list of connected edges contained in this graph.
	 */
	public List edges() {
		return edgeSet;
	}

	/**
	 * Removes all of the objects owned by the graph. First the affected intergraph edges are
	 * discarded from the intergraph, then the connected edges, the nodes and finally the owned
	 * disconnected edges of this graph are discarded.
	 */
	@Override
	public void emptyTopology() {
		// Despite its name, this variable saves the coalesce setting, not the firing setting.
		// Coalescing stays on during the bulk removal and the saved value is restored in the
		// finally block, on success or failure.
		boolean fireEvents = isCoalesce();
		setCoalesce(true);

		try {
			// Remove all intergraph edges connected to the graph and its child graphs by removing
			// the intergraph edge from the intergraph.
			// Check if there is an intergraph.
			if (getOwnerGraphManager() != null) {
				// Intergraph edges attached to this graph or its child graphs are discarded first,
				// while their end nodes are still in place.
				TSGraph igraph = getOwnerGraphManager().queryIntergraph();

				// If there is an intergraph, then check if the graph has any intergraph edges that
				// need to be removed.
				if (igraph != null) {
					// Get a list of all the connected intergraph edges that are affected by the
					// removal of the graph.
					List igraphEdges = buildAllAffectedIntergraphEdgeList();

					// Discard all of the connected intergraph edges from the intergraph.
					if (igraphEdges != null) {
						@SuppressWarnings("unchecked")
						Iterator<TSEdge> iter = igraphEdges.iterator();
						while (iter.hasNext()) {
							TSEdge igraphEdge = iter.next();
							igraph.discard(igraphEdge);
						}
					}
				}
			}

			// Remove all of the edges from the graph before the nodes.
			// The lists are copied because discarding may change the contents of the
			// original lists.

			Iterator iterator = new TSVector(edges()).iterator();
			while (iterator.hasNext()) {
				discard((TSEdge) iterator.next());
			}

			iterator = new TSVector(nodes()).iterator();
			while (iterator.hasNext()) {
				discard((TSNode) iterator.next());
			}

			iterator = new TSVector(disconnectedEdges()).iterator();
			while (iterator.hasNext()) {
				TSEdge edge = (TSEdge) iterator.next();
				// Only disconnected edges that are still owned are discarded. Edges discarded
				// earlier in this method are skipped by discard itself.
				if (edge.isOwned()) {
					discard(edge);
				}
			}
		} catch (RuntimeException e) {
			// error occurred if here, re-init graph and throw exception
			initGraphObject();
			// The graph is reinitialised before the exception is passed on, so a failed emptying
			// does not leave it half cleared.
			throw e;
		} finally {
			setCoalesce(fireEvents);
		}
	}

	/**
	 * Returns the number of edges contained in the graph.
	 * 
	 * @return number of edges contained in the graph.
	 */
	public int numberOfEdges() {
		return edgeSet.size();
	}

	/**
	 * Returns the number of disconnected edge segments contained in the graph.
	 * 
	 * @return the number of disconnected edge segments
	 */
	public int numberOfDisconnectedEdges() {
		return freeSet.size();
	}

	/**
	 * Returns the number of nodes contained in the graph.
	 * 
	 * @return number of nodes contained in the graph.
	 */
	public int numberOfNodes() {
		return nodeSet.size();
	}

	/**
	 * Returns the number of graphs contained in the graph. This includes this graph and all child
	 * graphs of the nodes and connected edges contained in this graph, recursively.
	 * 
	 * @return the number of graphs
	 */
	public int numberOfGraphs() {
		// This graph counts as 1. The child graphs of nodes and connected edges are added
		// recursively; those of disconnected edges are not. For example, two nodes, one holding a
		// child graph whose single node holds another graph, gives 1 + (1 + 1) = 3.
		int size = 1;

		if (numberOfNodes() > 0) {
			for (TSNode node : (List<TSNode>) nodes()) {
				TSGraph nodeGraph = node.getChildGraph();

				if (nodeGraph != null) {
					size += nodeGraph.numberOfGraphs();
				}
			}
		}

		if (this.numberOfEdges() > 0) {
			for (TSEdge edge : (List<TSEdge>) this.edges()) {
				TSGraph edgeGraph = edge.getChildGraph();

				if (edgeGraph != null) {
					size += edgeGraph.numberOfGraphs();
				}
			}
		}

		return size;
	}

	/**
	 * Returns the total number of objects in the graph (i.e., nodes, edges, and disconnected edge
	 * segments).
	 * 
	 * @return total number of objects (" nodes + edges + disconnected edge segments ").
	 */
	public int numberOfObjects() {
		return (numberOfNodes() + numberOfEdges() + numberOfDisconnectedEdges());
	}

	/**
	 * Puts an edge into the graph. The edge is first appended to the disconnected edge list.
	 * 
	 * @param edge A reference to the edge to insert.
	 */
	public void insert(TSEdge edge) {
		// Every inserted edge starts in the disconnected list. The cell is kept on the edge so it
		// can later be moved or removed without a search.
		edge.setListCell(((TSDLList) freeSet).appendObject(edge));
		edge.onInsert(this);
	}

	/**
	 * Puts a node into the graph.
	 * 
	 * @param node input node to insert.
	 */
	public void insert(TSNode node) {
		// The forest is updated last, after the node is in the list and onInsert has run.
		node.setListCell(((TSDLList) nodeSet).appendObject(node));
		node.onInsert(this);

		TSGraphManager gm = this.getOwnerGraphManager();
		if (gm != null) {
			gm.getChildGraphForest().actOnInsertGraphMember(node);
		}
	}

	/**
	 * This method is called on an object when the object is inserted in an owning object or graph.
	 * 
	 * @see TSGraphObject#onInsert(TSGraphObject)
	 */
	@Override
	public void onInsert(TSGraphObject newOwner) {
		super.onInsert(newOwner);

		// No event is sent when the graph is inserted with a null owner or while firing is off.
		if (newOwner != null && isFiringEvents()) {
			fireEvent(
					new TSGraphChangeEvent(1L, new TSGraphChangeEventData(
							this, null, newOwner)));
		}
	}

	/**
	 * Called when this graph is removed from its owner.
	 * 
	 * @param oldOwner A reference to the old owner.
	 * @see TSGraphObject#onRemove(TSGraphObject)
	 */
	@Override
	public void onRemove(TSGraphObject oldOwner) {
		// fireEvent finds the event manager through owner, so this event is sent before
		// super.onRemove runs.
		if (getOwnerGraphManager() != null) {
			fireEvent(new TSGraphChangeEvent(8L,
					new TSGraphChangeEventData(this, oldOwner, null)));
		}

		super.onRemove(oldOwner);
	}

	/**
	 * Called when this graph is discarded from its owner.
	 * 
	 * @param oldOwner A reference to the old owner.
	 * @see TSGraphObject#onDiscard(TSGraphObject)
	 */
	@Override
	public void onDiscard(TSGraphObject oldOwner) {
		// This override does not call super.onDiscard; it only marks the graph and reports the
		// deletion.
		setDiscarded(true);

		// Fire a delete graph event.
		fireEvent(new TSGraphChangeEvent(64L,
				new TSGraphChangeEventData(this, oldOwner, null)));
	}

	/**
	 * Returns the nodes list, which represents a collection of nodes contained in this graph.
	 * 
	 * @return list of nodes contained in this graph.
	 */
	public List nodes() {
		return nodeSet;
	}

	// ----------------------------
	// Package Level Methods
	// ----------------------------
	/**
	 * Takes out a reference to an edge in the graph.
	 * 
	 * @param edge A reference to the edge to remove.
	 */
	public void remove(TSEdge edge) {
		// onRemove runs before the edge is unlinked. Only the disconnected list is touched here.
		edge.onRemove(this);
		edge.getListCell();
		((TSDLList) freeSet).removeCell(edge.getListCell());
		edge.setListCell((TSDListCell) null);
	}

	/**
	 * Removes a specified node from the graph.
	 * 
	 * @param node This node to remove.
	 */
	public void remove(TSNode node) {
		{
			// The forest is updated before the node leaves the node list. This is the reverse of
			// insert, which appends the node first and updates the forest last.
			TSGraphManager gm = this.getOwnerGraphManager();
			if (gm != null) {
				gm.getChildGraphForest().actOnRemoveGraphMember(node);
			}
		}

		TSDListCell listCell = node.getListCell();
		((TSDLList) nodeSet).removeCell(listCell);

		// onRemove runs after the cell is unlinked and before the node's cell is cleared.
		node.onRemove(this);
		node.setListCell((TSDListCell) null);
	}

	/**
	 * Sets the name of the graph.
	 * 
	 * @param name The name to assign to this graph.
	 * @see #getName
	 */
	@Override
	public void setName(Object name) {
		Object oldName = this.getName();

		super.setName(name);

		// The event is fired only when the name really changes.
		if (this.isFiringEvents() && !TSSystem.equals(oldName, name)) {
			fireEvent(new TSGraphChangeEvent(512L,
					new TSGraphChangeEventData(this, oldName, this.getName())));
		}
	}

	/**
	 * Sets the visited flag for all nodes in the graph.
	 * 
	 * @param visitedFlag the boolean to set
	 */
	public void setAllNodesVisited(boolean visitedFlag) {
		for (TSDListCell tdCell = ((TSDLList) nodeSet).firstCell(); tdCell != null; tdCell = tdCell
				.getNext()) {
			((TSNode) tdCell.getObject()).setVisited(visitedFlag);
		}
	}

	/**
	 * Determines whether there are any nodes in this graph that have been marked as visited. See
	 * {@link TSNode#setVisited setVisited} for more information.
	 * 
	 * @return {@code true} if there is at least one visited node in the graph.
	 */
	public boolean hasVisitedNodes() {
		for (TSDListCell tdCell = ((TSDLList) nodeSet).firstCell(); tdCell != null; tdCell = tdCell
				.getNext()) {
			if (((TSNode) tdCell.getObject()).isVisited()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the traversed flag for all edges in the graph. For intergraphs, the edges in the
	 * disconnected edges list are used instead of the edges list.
	 * 
	 * @param traversedFlag the boolean to set
	 */
	public void setAllEdgesTraversed(boolean traversedFlag) {
		// An intergraph stores its edges in the disconnected list, so that list is walked instead
		// of the connected list.
		if (isIntergraph()) {
			for (TSDListCell tdCell = ((TSDLList) freeSet).firstCell(); tdCell != null; tdCell = tdCell
					.getNext()) {
				((TSEdge) tdCell.getObject()).setTraversed(traversedFlag);
			}
		} else {
			for (TSDListCell tdCell = ((TSDLList) this.edgeSet).firstCell(); tdCell != null; tdCell = tdCell
					.getNext()) {
				((TSEdge) tdCell.getObject()).setTraversed(traversedFlag);
			}
		}
	}

	/**
	 * Determines whether there are any edges in this graph that have been marked as traversed. See
	 * {@link TSEdge#setTraversed setTraversed} for more information.
	 * <p>
	 * For intergraphs, each edge in the disconnected edges list are checked for a traversed value,
	 * rather than edges in the edges list.
	 * </p>
	 * 
	 * @return {@code true} if there is at least one traversed edge in the graph
	 */
	public boolean hasTraversedEdges() {
		if (this.isIntergraph()) { // the intergraph keeps its edges in the disconnected edge set
			for (TSDListCell tdCell = ((TSDLList) freeSet).firstCell(); tdCell != null; tdCell = tdCell
					.getNext()) {
				if (((TSEdge) tdCell.getObject()).isTraversed()) {
					return true;
				}
			}
		} else {
			for (TSDListCell tdCell = ((TSDLList) this.edgeSet).firstCell(); tdCell != null; tdCell = tdCell
					.getNext()) {
				if (((TSEdge) tdCell.getObject()).isTraversed()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Moves the nodes, edges and disconnected edges of the source graph into the current graph.
	 * 
	 * @param sourceGraph A reference to the source graph.
	 */
	public void transfer(TSGraph sourceGraph) {
		TSNode node;

		// The source edge lists are copied before any node moves, because moving members changes
		// the source lists.
		List edges = new TSVector(sourceGraph.edges());
		List discEdges = new TSVector(sourceGraph.disconnectedEdges());

		while (true) {
			// The first cell is taken again on each pass, since remove unlinks it from the source
			// list. The loop ends when the list is empty.
			TSDListCell tdCell = ((TSDLList) sourceGraph.nodeSet).firstCell();

			if (tdCell != null) {
				node = (TSNode) tdCell.getObject();
				sourceGraph.remove(node);
				this.insert(node);
			} else {
				break;
			}
		}

		// Nodes are moved before edges. insert(TSEdge) appends to the disconnected list, so
		// connected edges also pass through that list here.
		for (TSEdge edge : (List<TSEdge>) edges) {
			sourceGraph.remove(edge);
			this.insert(edge);
		}

		for (TSEdge edge : (List<TSEdge>) discEdges) {
			sourceGraph.remove(edge);
			this.insert(edge);
		}
	}

	/**
	 * Gets the direct child graphs of this graph.
	 * 
	 * @param childGraphList The list of graphs to be updated.
	 */
	public void buildChildGraphList(List childGraphList) {
		// Check to make sure that the list is valid..
		if (childGraphList != null) {
			// Get the forest node for this graph.
			TSChildGraphForestNode forestNode = getChildGraphForestNode();

			// Check to make sure that the node is valid..
			if (forestNode != null) {
				// Iterate over the out edges.
				for (TSChildGraphForestEdge outEdge : (List<TSChildGraphForestEdge>) forestNode.outEdges()) {
					// Add the graph of the target of the out edge to the list.
					childGraphList.add(((TSChildGraphForestNode) outEdge.getTargetNode()).getGraph());
				}
			}
		}
	}

	/**
	 * Gets all child graphs of this graph, at all nesting levels.
	 * 
	 * @param childGraphList The list of graphs to be updated.
	 */
	public void buildAllChildGraphList(List childGraphList) {
		// Check to make sure that the list is valid.
		if (childGraphList != null) {
			// Get the forest node for this graph.
			TSChildGraphForestNode currentNode = getChildGraphForestNode();

			// Check to make sure that the node is valid..
			if (currentNode != null) {
				// Breadth-first walk of the child graph forest, taking items from the front of the
				// queue. The start node is dequeued first, so this graph is the first one added to
				// childGraphList. The remove(0) below drops this graph only when childGraphList
				// was empty on entry; otherwise it removes the caller's first element instead.
				List discoveryList = new TSCommonList();
				discoveryList.add(currentNode);

				while (!discoveryList.isEmpty()) {
					currentNode = (TSChildGraphForestNode) discoveryList.remove(0);

					for (TSChildGraphForestEdge outEdge : (List<TSChildGraphForestEdge>) currentNode.outEdges()) {
						discoveryList.add(outEdge.getTargetNode());
					}

					childGraphList.add(currentNode.getGraph());
				}
				
				// This is to ensure that the list is not going to contain this graph.
				childGraphList.remove(0);
			}
		}

	}

	/**
	 * Returns a list of all the intergraph edges that have an end node in this graph or in one of
	 * its child graphs.
	 * 
	 * @return The list of edges affected by the removal of this graph.
	 */
	public List buildAllAffectedIntergraphEdgeList() {
		TSDLList edgeList = new TSDLList();
		TSGraphManager gm = getOwnerGraphManager();

		// if the graph is not owned by a graph manager or there is no intergraph, then there
		// is nothing to collect.
		if (gm != null && gm.queryIntergraph() != null) {
			// Build a list of all of the child graphs of this graph.
			List childGraphList = new TSCommonList();
			// The list is fresh, so the remove(0) inside buildAllChildGraphList drops exactly this
			// graph, which is then added back explicitly below.
			this.buildAllChildGraphList(childGraphList);

			// Add this graph to the list because intergraph edges will also be connected.
			childGraphList.add(this);

			// Iterate over all the intergraph edges and check if one of the end points is in
			// the range of graphs collected above.
			for (TSEdge intergraphEdge : (List<TSEdge>) gm.intergraphEdges()) {
				// Get the parent of the end point of the intergraph edge.
				TSGraph sourceNodeGraph = (TSGraph) intergraphEdge.getSourceNode().getOwner();
				// Get the parent of the end point of the intergraph edge.
				TSGraph targetNodeGraph = (TSGraph) intergraphEdge.getTargetNode().getOwner();

				// Check if one of the end node is in the list.
				if (childGraphList.contains(sourceNodeGraph)
						|| childGraphList.contains(targetNodeGraph)) {
					// Add the intergraph edge to the list.
					edgeList.add(intergraphEdge);
				}
			}
		}

		return edgeList;
	}

	/**
	 * Constructs and returns a list of the edges between the specified nodes.
	 *
	 * @param source      source node
	 * @param target      target node
	 * @param undirection if {@code true}, only edges from the source to the target are
	 *                    collected; otherwise edges from the target to the source are collected
	 *                    too.
	 * @return list of the edges between the nodes.
	 */
	public List buildEdgeList(TSNode source, TSNode target, boolean undirection) {
		// The flag works the opposite way to its name: false also collects edges from the target
		// back to the source.
		List edgeList = new TSCommonList();

		// iterate through all out edges and add to the list all edges which
		// terminate at the target.
		for (TSEdge edge : (List<TSEdge>) source.outEdges()) {
			if (edge.getTargetNode() == target) {
				edgeList.add(edge);
			}
		}

		// if we are picking up undirected edges, then iterate through all in
		// edges and add to the list all edges which begin at the target.
		if (!undirection && source != target) {
			// Skipped for a self loop, whose edges were already collected from the out edges.
			// Scanning them again would add each one twice.
			for (TSEdge edge : (List<TSEdge>) source.inEdges()) {
				if (edge.getSourceNode() == target) {
					edgeList.add(edge);
				}
			}
		}

		return edgeList;
	}

	/**
	 * Returns a list containing the edges in this graph. For intergraphs, the disconnected edge
	 * list is used.
	 *
	 * @param filterValue 0 returns all edges; bit 1 selects non-intergraph edges and bit 2
	 *                    selects intergraph edges.
	 * @return the returned list
	 */
	public List buildEdges(int filterValue) {
		List edgeList;
		// If this is an intergraph, add the disconnected edge segments to the list. Otherwise,
		// add all the edges in the graph to the list.
		if (isIntergraph()) {
			// An intergraph keeps its edges in the disconnected list, so that list is filtered
			// instead of the connected list.
			edgeList = freeSet;
		} else {
			edgeList = edgeSet;
		}

		// Filter 0 returns a TSArrayList copy; any other value builds a TSDLList. Bit 1 keeps
		// edges that are not intergraph edges and bit 2 keeps intergraph edges. For example, value
		// 3 keeps every edge, because an intergraph edge fails the bit-1 test and then passes the
		// bit-2 test. A nonzero value with neither bit set, such as 4, also keeps every edge.
		if (filterValue == 0) {
			return new TSArrayList(edgeList);
		} else {
			List filteredList = new TSDLList();
			// Get each edge in the graph.
			for (TSEdge edge : (List<TSEdge>) edgeList) {
				// If we are neither looking for intergraph edges nor non-intergraph edges then we
				// keep all the edges.
				if ((filterValue & 2) == 0 && (filterValue & 1) == 0) {
					filteredList.add(edge);
					// If we are keeping the non-intergraph edges ,
					// and the edge is not an intergraph edge, then we keep this edge.
				} else if ((filterValue & 1) != 0 && !edge.isIntergraphEdge()) {
					filteredList.add(edge);
					// If we are keeping the intergraph edges ,
					// and the edge is an intergraph edge, then we keep this edge.
				} else if ((filterValue & 2) != 0 && edge.isIntergraphEdge()) {
					filteredList.add(edge);
				}
			}
			return filteredList;
		}
	}

	/**
	 * Returns a list containing the edges in this graph.
	 *
	 * @return a list containing the edges in this graph.
	 */
	public List buildEdges() {
		return buildEdges(0);
	}

	/**
	 * Sets an attribute value for this graph, referenced by its unique key, and fires an event
	 * if the value changed.
	 *
	 * @param key   key
	 * @param value value
	 */
	@Override
	public void setAttribute(String key, Object value) {
		// grab the old value
		Object oldValue = super.getAttributeValue(key);

		// do the standard operation
		super.setAttribute(key, value);

		// raise an event, if necessary
		if (!TSSystem.equals(oldValue, value)) {
			// This fires only when the value changes. It does not check isFiringEvents first,
			// unlike removeAttribute.
			fireEvent(new TSGraphChangeEvent(131072L,
					new TSGraphChangeEventData(this, new TSNameValuePair(key, oldValue),
							new TSNameValuePair(key, value))));
		}
	}

	/**
	 * Removes the attribute with the given key from this graph.
	 *
	 * @param key key of the attribute to be removed
	 * @return value of the attribute removed, or null if the attribute didn't exist
	 */
	@Override
	public Object removeAttribute(String key) {

		// A missing key, or one stored with a null value, returns null and fires no event.
		if (isFiringEvents()) {
			Object oldValue = super.removeAttribute(key);
			if (oldValue != null) {
				fireEvent(new TSGraphChangeEvent(131072L,
						new TSGraphChangeEventData(this, new TSNameValuePair(key, oldValue),
								new TSNameValuePair(key, null))));
			}
			return oldValue;
		} else {
			return super.removeAttribute(key);
		}
	}

	@Override
	public Object clone(boolean copyUserObject) {
		TSGraph theClone = (TSGraph)super.clone(copyUserObject);
		theClone.copy( this, true, null, null, true, true );
		
		if ( !copyUserObject ) {
			nullifyUtilityObject();
		}
		
		return theClone;
	}
	
	/**
	 * Copies data from a source graph to this graph.
	 * 
	 * @param object        the source graph from which to copy
	 * @param nestChildren  specifies whether to copy the child graphs of the source node and edges
	 * @param mappingTable  the map from source objects to their copies, may be {@code null}
	 * @param reverseLookup the map from copies to their source objects, may be {@code null}
	 * @param includeNodes  specifies whether to copy nodes of the source graph
	 * @param includeEdges  specifies whether to copy edges of the source graph
	 */
	public void copy( Object  object,     boolean   nestChildren, 
			Map  mappingTable, Map         reverseLookup,
			boolean  includeNodes, boolean     includeEdges
			) {
		TSGraph sourceGraph = (TSGraph) object;
		
		// Construct the graph if necessary and its not hidden graph.
		if ( !nestChildren && !this.isHideGraph() && !this.isIntergraph() ) {
			this.initGraphObject();
		}
		
		// Store the current setting for the flag.
		boolean storeUtilityObject = TSGraphObject.isStoreCloneInUtilityObject();
		
		// Set the flag value to true if its false.
		if(!storeUtilityObject) {
			TSGraphObject.setStoreCloneInUtilityObject(true);
		}
		
		copy(sourceGraph, nestChildren);
	    duplicateTopology( sourceGraph, nestChildren, includeNodes, includeEdges );
	    
		// create mapping if requested
		if ( mappingTable != null || reverseLookup != null ) {
			// The mapping is read from the source graph's utility objects, so it must run after
			// duplicateTopology has filled them.
			sourceGraph.createMapping( mappingTable, reverseLookup );
		}	    
		// restore the utility object flag
		TSGraphObject.setStoreCloneInUtilityObject(storeUtilityObject);
		
	}
	
	protected void duplicateTopology( TSGraph source, boolean  nestChildren, 
			boolean   nodes,  boolean    edges ) {
		// copy nodes first so that edges have source nodes
		if ( nodes ) {
			// Nodes are copied first so that copyEdge can find each endpoint's copy through its
			// utility object.
			copyNodes( source, nestChildren );
		}
		
		// copy edges now that their source and target nodes exist
		if ( edges ) {
			copyEdges( source, nestChildren );
		}
	}	
	
	void copyNodes( TSGraph sourceGraph, boolean nestChildren ) {

		TSNode nodeCopy;
		// clone all of the nodes and insert them in this graph
		for ( TSNode sourceNode : (List<TSNode>)sourceGraph.nodes() ) {
			// get a new node that will be copied
			nodeCopy = getClonedNode( sourceNode, nestChildren );
			// getClonedNode returns the stored copy for a node it has already seen. That copy is
			// owned after its first insert, so it is not inserted or copied a second time.
			if ( ( nodeCopy != null ) && 
					( !nodeCopy.isOwned() ) ) { // skip if node already has an owner
				// add the node to the target graph
				insert( nodeCopy );							

				// continue copy process with the remaining information of the Node
				nodeCopy.copy(sourceNode, nestChildren);
			}
		}
	}	

	void copyEdges( TSGraph sourceGraph, boolean nestChildren ) {
		// first copy connected edges
		for ( TSEdge srcEdge : (List<TSEdge>)sourceGraph.edges() ) {
			copyEdge( srcEdge, nestChildren );
		}			
		//then copy disconnected edges
		for(TSEdge edge : (List<TSEdge>)sourceGraph.disconnectedEdges()) {
			copyEdge(edge, nestChildren);
		}
	}	

	void copyEdge( TSEdge srcEdge, boolean nestChildren ) {
		TSNode sourceNode, targetNode;

		// get a new edge that will be copied
		TSEdge edgeCopy = getClonedEdge( srcEdge, nestChildren );

		// skip if edge already has an owner
		if ( ( edgeCopy != null ) && ( !edgeCopy.isOwned() ) ) { 
			// An endpoint with no recorded copy is used as it stands. When nodes were not copied,
			// the new edge therefore attaches to the source graph's own nodes.
			if ( srcEdge.getSourceNode().getUtilityObject() != null ) {
				sourceNode =
					(TSNode) srcEdge.getSourceNode().getUtilityObject();
			} else {
				sourceNode = srcEdge.getSourceNode();
			}

			if ( srcEdge.getTargetNode().getUtilityObject() != null ) {
				targetNode =
					(TSNode) srcEdge.getTargetNode().getUtilityObject();
			} else {
				targetNode = srcEdge.getTargetNode();
			}

			// If the levels differ, the copy is abandoned before it is connected or inserted. It
			// still remains recorded as srcEdge's utility object.
			if ( ( edgeCopy.levelNumber() != sourceNode.levelNumber() )
					|| ( edgeCopy.levelNumber() != 
						targetNode.levelNumber() ) ) {
				return;
			}

			// connect the newly copied edge and insert it in the graph
			edgeCopy.setSourceNode( sourceNode );
			edgeCopy.setTargetNode( targetNode );
			// insert always appends to the disconnected list first, so the copy is inserted while
			// connected and only then disconnected if its source edge was disconnected.
			insert( edgeCopy );
			
			// Disconnect it if it was not connected in the source graph.
			if ( !srcEdge.isConnected() ) {
				edgeCopy.disconnect();
			}

			// The remaining data is copied only after the edge is connected and inserted into this
			// graph.
			edgeCopy.copy(srcEdge, nestChildren);
		}
	}	
	
	/**
	 * Checks the utility object of the specified node to see if it has already been copied, and
	 * returns that copy. Otherwise it clones the node or constructs a new node of its type, stores
	 * it as the utility object of the specified node and returns it.
	 * 
	 * @param node  The node to copy.
	 * @param nestChildren Specifies whether to clone the source node.
	 * @return The newly copied node.
	 */
	public TSNode getClonedNode( TSNode node, boolean nestChildren ) {

		// The clone is stored in the node's utility object, so a node reached more than once maps
		// to one copy. A null node yields null. With nestChildren the node is cloned along with
		// its contents; otherwise a fresh node of the same type comes from this graph's factory.
		TSNode clonedNode;

		// store the cloned node into the utility object field to make
		// sure that the clones are unique in the graph
		if ( node != null ) {
			// node has already been cloned
			if ( node.getUtilityObject() != null ) {
				clonedNode = (TSNode) node.getUtilityObject();
			} else { // first time clone
				// clone
				if ( nestChildren ) {
					clonedNode = (TSNode) node.clone(true);
				} else {
					clonedNode = newNode(node.getType());
				}
				node.setUtilityObject(clonedNode);
			}
		} else {
			clonedNode = null;
		}

		return clonedNode;
	}	

	/**
	 * Checks the utility object of the specified edge to see if it has already been copied, and
	 * returns that copy. Otherwise it clones the edge or constructs a new edge of its type, stores
	 * it as the utility object of the specified edge and returns it.
	 * 
	 * @param edge  The edge to copy.
	 * @param nestChildren Specifies whether to clone the source edge.
	 * @return The newly copied edge.
	 */
	public TSEdge getClonedEdge( TSEdge edge, boolean nestChildren ) {
		// This works the same way as getClonedNode, except that the flat case prefers the graph
		// manager's edge factory when there is one.
		TSEdge clonedEdge;

		// store the cloned edge into the utility object field to make
		// sure that the clones are unique in the graph
		if ( edge != null ) {
			// edge is already cloned
			if ( edge.getUtilityObject() != null ) {
				clonedEdge = (TSEdge) edge.getUtilityObject();
			} else { // first time clone
				// clone
				if ( nestChildren ) {
					clonedEdge = (TSEdge) edge.clone(true);
				} else {
					if ( getOwnerGraphManager() != null ) {
						clonedEdge =
							getOwnerGraphManager().newEdge(edge.getType());
					} else {
						clonedEdge = newEdge(edge.getType());
					}
				}
				edge.setUtilityObject(clonedEdge);
			}
		} else {
			clonedEdge = null;
		}

		return clonedEdge;
	}	

	/**
	 * Constructs a mapping between this graph, its nodes and edges and their copies, which are
	 * stored in their utility objects.
	 * 
	 * @param mappingTable  The map from source objects to their copies.
	 * @param reverseLookup The map from copies to their source objects.
	 */
	protected void createMapping( Map mappingTable,
			Map reverseLookup ) {
		// map this graph and then all of its members
		Iterator nodeIterator = nodes().iterator();

		// The graph itself is mapped only when its utility object holds a graph; its members are
		// always offered to the mapping.
		if ( getUtilityObject() instanceof TSGraph ) {
			map(
					this,
					(TSGraph) getUtilityObject(),
					mappingTable,
					reverseLookup );
		}

		while (nodeIterator.hasNext()) {
			((TSNode) nodeIterator.next()).createMapping(
					mappingTable,
					reverseLookup );
		}

		for ( TSEdge edge : (List<TSEdge>)this.edges() ) {
			edge.createMapping(
					mappingTable,
					reverseLookup );
		}		
		// Create mapping for disconnected edges.
		for(TSEdge edge : (List<TSEdge>)this.disconnectedEdges()) {
			edge.createMapping(mappingTable, reverseLookup);
		}
	}	

	/**
	 * Puts an object and its copy into the supplied maps.
	 * 
	 * @param graphMember  The source object.
	 * @param utility      The copy of the source object.
	 * @param mappingTable The map from source objects to their copies, may be {@code null}.
	 * @param reverseLookup The map from copies to their source objects, may be {@code null}.
	 * @see TSGraphMember
	 */
	public static final void map( TSGraphObject  graphMember, TSGraphObject  utility,
			Map mappingTable,
			Map reverseLookup ) {
		// lookup table
		if ( mappingTable != null ) {
			// Either map may be null; only the non-null ones are filled.
			mappingTable.put( graphMember, utility );
		}

		// reverse lookup
		if ( reverseLookup != null ) {
			reverseLookup.put(utility, graphMember);
		}

	}
	
	/**
	 * Gets the attribute string for this graph.
	 * 
	 * @return the attribute string for this graph
	 */
	@Override
	protected String getAttributeString() {
		String result = super.getAttributeString();

		// Capacity is the inherited text plus 64 characters for the counts. A null result is
		// appended as the text "null".
		StringBuilder theResult = new StringBuilder(
				result != null ? result.length() + 64 : 64);
		theResult.append(result);
		theResult.append(TSSystem.eol);

		// append node count
		theResult.append("\tnodes = ");
		theResult.append(this.numberOfNodes());
		theResult.append(TSSystem.eol);

		// append edge count
		theResult.append("\tedges = ");
		theResult.append(this.numberOfEdges());
		theResult.append(TSSystem.eol);

		// append disconnected edge count
		theResult.append("\tdisconnected edges = ");
		theResult.append(this.freeSet.size());

		return theResult.toString();
	}	
	
	/**
	 * Returns {@code true} if this graph has a parent.
	 * 
	 * @return <code>true</code> if this graph has a parent; <code>false</code> otherwise.
	 */
	public boolean isChildGraph() {
		return ( getParent() != null );
	}		
	
	/**
	 * Returns the graph member that owns this graph as its child graph.
	 * 
	 * @return the parent graph member of this graph, or {@code null}.
	 */
	public TSGraphMember getParent() {
        // A root graph has no incoming forest edge, and a graph outside the forest has no forest
        // node; both give null.
        if (getChildGraphForestNode() != null) {
            TSChildGraphForestEdge inEdge = (TSChildGraphForestEdge)getChildGraphForestNode().inEdge();
            return inEdge != null ? inEdge.getGraphMember() : null;
        }

		return null;
	}	
	
	/**
	 * Constructs a new node.
	 * 
	 * @return a new node
	 */
	protected TSNode newNode() {
		return new TSNode();
	}

	/**
	 * Constructs a new node for the specified type.
	 * 
	 * @return a new node
	 * @param type The {@code int} type to set.
	 */
	protected TSNode newNode(int type) {
		return new TSNode();
	}

	/**
	 * Constructs a new edge.
	 * 
	 * @return a new edge
	 */
	protected TSEdge newEdge() {
		return new TSEdge();
	}

	/**
	 * Constructs a new edge for the specified type.
	 * 
	 * @return a new edge
	 * @param type The {@code int} type to set.
	 */
	protected TSEdge newEdge(int type) {
		return new TSEdge();
	}

	/**
	 * Moves an edge to the disconnected list when the edge becomes disconnected.
	 * 
	 * @param edge The edge becoming disconnected.
	 */
	protected void onEdgeBecomesDisconnected(TSEdge edge) {
		// The same list cell is moved from the connected list to the disconnected list rather than
		// replaced, so the edge keeps one cell and stays in exactly one of the two lists. The
		// lists move before the child graph forest is updated.
		TSDListCell nextCell = edge.getListCell();
		nextCell.getOwnerList();
		((TSDLList) edgeSet).removeCell(nextCell);
		edge.setListCell(((TSDLList) freeSet).appendCell(nextCell));

		// disconnects the child graph
		if (edge.hasChildGraph() && this.getOwnerGraphManager() != null) {
			getOwnerGraphManager().getChildGraphForest().actOnRemoveGraphMember(edge);
		}
	}

	/**
	 * Moves an edge from the disconnected list to the edge list when the edge becomes connected.
	 * 
	 * @param edge The edge becoming connected.
	 */
	protected void onEdgeBecomesConnected(TSEdge edge) {
		// This is the reverse of onEdgeBecomesDisconnected: the edge's existing cell leaves the
		// disconnected list and is appended to the connected list, and the cell returned by
		// appendCell becomes the edge's list cell.
		TSDListCell listCell = edge.getListCell();
		((TSDLList) freeSet).removeCell(listCell);
		TSDListCell cell = ((TSDLList) edgeSet).appendCell(listCell);
		edge.setListCell(cell);

		// connects the child graph.
		if (edge.hasChildGraph() && this.getOwnerGraphManager() != null) {
			getOwnerGraphManager().getChildGraphForest().actOnInsertGraphMember(edge);
		}
	}

	/**
	 * A clean up method, which clears the node and edge lists.
	 */
	protected void tsFinalize() throws Throwable {
		// Each list may be null, so each is checked before it is cleared.
		if (nodeSet != null) {
			nodeSet.clear();
		}

		if (edgeSet != null) {
			edgeSet.clear();
		}
		if (freeSet != null) {
			freeSet.clear();
		}
	}	

	/**
	 * Disposes of this graph immediately.
	 */
	public void dispose() {
		// remove it from the graph manager
		if (isOwned()) {
			// An owned graph is discarded through its manager. An unowned graph that is not yet
			// discarded gets onDiscard directly, with its current owner, which may be null.
			this.getOwnerGraphManager().discard(this);
		} else if (!isDiscarded()) {
			onDiscard(getOwner());
		}
	}

	/**
	 * Puts this graph and all of its nodes and edges into the specified table. If the key is not
	 * negative, consecutive keys starting with it are used; otherwise the objects' IDs are used.
	 * 
	 * @param graphMembersTable The table to fill.
	 * @param theKey            The first key to use, or a negative value.
	 * @return the next key.
	 */
	public long assignIDs(TSGraphObjectTable graphMembersTable, long theKey) {
		// A non-negative key is used and then incremented before it is passed to the members. For
		// example, starting at 10 the graph takes 10 and the first node receives 11. Each member
		// returns the next free key, which is carried through nodes, then connected edges, then
		// disconnected edges.
		if (theKey >= 0) {
			graphMembersTable.put(theKey++, this);
		} else {
			// assign ID from the object
			graphMembersTable.put(this.getID(), this);
		}

		for (TSNode curr : (List<TSNode>) this.nodes()) {
			theKey = curr.assignIDs(graphMembersTable, theKey);
		}

		for (TSEdge curr : (List<TSEdge>) this.edges()) {
			theKey = curr.assignIDs(graphMembersTable, theKey);
		}

		for (TSEdge curr : (List<TSEdge>) this.disconnectedEdges()) {
			theKey = curr.assignIDs(graphMembersTable, theKey);
		}

		return theKey;
	}

	/**
	 * This method nullifies the utility object pointer of this graph and of all the nodes and
	 * edges contained in this graph.
	 */
	@Override
	public void nullifyUtilityObject() {
		// Disconnected edges are included here. userObjectInUse, nullifyUserObject and
		// utilityObjectInUse cover only nodes and connected edges.
		super.nullifyUtilityObject();

		// delete all the utility objects of the children
		for (TSGraphObject child : (List<TSGraphObject>) nodes()) {
			child.nullifyUtilityObject();
		}

		for (TSGraphObject child : (List<TSGraphObject>) edges()) {
			child.nullifyUtilityObject();
		}

		for (TSGraphObject child : (List<TSGraphObject>) disconnectedEdges()) {
			child.nullifyUtilityObject();
		}
	}

	/**
	 * Sets marking for this object and all of its nested members. See also {@link #setMarked},
	 * {@link #isMarked}, and {@link TSGraphObject#setAllMarked(boolean)}.
	 * 
	 * @param marked boolean to set all object marking to
	 */
	@Override
	public void setAllMarked(boolean marked) {
		super.setAllMarked(marked);
		for (TSNode node : (List<TSNode>) nodes()) {
			node.setAllMarked(marked);
		}
		for (TSEdge edge : (List<TSEdge>) edges()) {
			edge.setAllMarked(marked);
		}
		for (TSEdge edge : (List<TSEdge>) disconnectedEdges()) {
			edge.setAllMarked(marked);
		}
	}

	/**
	 * Indicates whether this graph itself or any of its nested members is marked. See also
	 * {@link #setMarked}, {@link #isMarked}, and {@link TSGraphObject#setAllMarked(boolean)}.
	 * 
	 * @return {@code true} if this graph itself, or any of its members are marked.
	 */
	public boolean hasMarkedObject() {
		if (isMarked()) {
			return true;
		} else {
			for (TSNode node : (List<TSNode>) nodes()) {
				if (node.hasMarkedObject()) {
					return true;
				}
			}
			for (TSEdge edge : (List<TSEdge>) edges()) {
				if (edge.hasMarkedObject()) {
					return true;
				}
			}
			for (TSEdge edge : (List<TSEdge>) disconnectedEdges()) {
				if (edge.hasMarkedObject()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean userObjectInUse() {
		// The search stops at the first member whose user object is in use.
		boolean value = super.userObjectInUse();

		Iterator iter = nodes().iterator();
		while (!value && iter.hasNext()) {
			value = ((TSNode) iter.next()).userObjectInUse();
		}

		iter = edges().iterator();
		while (!value && iter.hasNext()) {
			value = ((TSEdge) iter.next()).userObjectInUse();
		}

		return value;
	}

	@Override
	public void nullifyUserObject() {
		super.nullifyUserObject();

		// delete all the user objects of the children
		for (TSNode child : (List<TSNode>) nodes()) {
			child.nullifyUserObject();
		}

		for (TSEdge child : (List<TSEdge>) edges()) {
			child.nullifyUserObject();
		}
	}

	@Override
	public boolean utilityObjectInUse() {
        boolean value = super.utilityObjectInUse();

        for (TSNode node : (List<TSNode>) nodes()) {
            if (value)
                break;

            value = node.utilityObjectInUse();
        }

        for (TSEdge edge : (List<TSEdge>) edges()) {
            if (value)
                break;

            value = edge.utilityObjectInUse();
        }

        return value;
    }

	// ----------------------------
	// Public Methods
	// ----------------------------
	/**
	 * Returns the graph manager that manages the instance of this class.
	 * 
	 * @return the graph manager that manages this graph
	 */
	@Override
	public TSGraphManager getOwnerGraphManager() {
		// This is a plain cast, so owner must be a TSGraphManager or null here, or a
		// ClassCastException is thrown. getEventManager tests the type first instead.
		return (TSGraphManager) owner;
	}

	void setListCell(TSDListCell cell) {
		listCell = cell;
	}

	TSDListCell getListCell() {
		return listCell;
	}

	/**
	 * Checks if this graph is an intergraph.
	 * 
	 * @return {@code true} if this graph is an intergraph.
	 */
	public boolean isIntergraph() {
		// Bit 0x10 of the shared flags field marks an intergraph. setIntergraph changes only that
		// bit.
		return (flags & 0x10) != 0;
	}

	/**
	 * Returns whether this graph is a hidden graph.
	 * 
	 * @return {@code false} for this class.
	 */
	public boolean isHideGraph() {
		return false;

	}

	/**
	 * This method checks if this graph is nested within an edge (i.e. one of the graph's ancestor
	 * is an edge).
	 * 
	 * @return {@code true} if one of the graphs ancestor is an edge.
	 */
	public boolean isNestedWithinEdge() {
		// The walk climbs one graph level per step and ends at a graph with no parent or one that
		// has no owner graph.
		TSGraphMember parent = getParent();

		while (parent != null) {
			if (parent instanceof TSEdge) {
				return true;
			}

			TSGraph parentGraph = parent.getOwnerGraph();
			if (parentGraph != null) {
				parent = parentGraph.getParent();
			} else {
				parent = null;
			}
		}

		return false;
	}

	/**
	 * Sets this graph to an intergraph if the value is {@code true}.
	 * 
	 * @param value A <code>true</code> or <code>false</code> value.
	 */
	protected void setIntergraph(boolean value) {
		if (value) {
			flags |= 0x10;
		} else {
			flags &= ~0x10;
		}
	}

	/**
	 * Returns <b>TYPE</b> which denotes the type of <code>TSGraph</code>.
	 */
	public int getType() {
		return TSGraph.TYPE;
	}

	/**
	 * Returns the node in the child graph forest that is associated with this graph.
	 * 
	 * @return the node in the child graph forest that is associated with this graph.
	 */
	public TSChildGraphForestNode getChildGraphForestNode() {
		return childGraphForestNode;
	}

	/**
	 * Sets the node in the child graph forest that is associated with this graph.
	 * 
	 * @param node The node in the child graph forest that is associated with this graph.
	 */
	public void setChildGraphForestNode(TSChildGraphForestNode node) {
		childGraphForestNode = node;
	}

	/**
	 * The object key that identifies the object type to this instance.
	 */
	@Override
	public String getTypeObjectKey() {
		return "graph";
	}

	@Override
	public TSGraph getOwnerGraph() {
		// A graph owned by another graph returns that graph. Otherwise the lookup goes to the
		// owner, and with no owner the result is null.
		return (TSGraph) ((owner instanceof TSGraph) ? owner : (owner != null ? owner.getOwnerGraph() : null));
	}

	/**
	 * Returns the owner graph of this graph.
	 * 
	 * @return the owner graph, or {@code null}
	 */
	@Override
	public TSGraph getTransformGraph() {
		return getOwnerGraph();
	}
}
