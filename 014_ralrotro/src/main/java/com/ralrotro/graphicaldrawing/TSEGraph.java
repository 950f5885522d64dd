package com.ralrotro.graphicaldrawing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the TSDGraph by adding selection methods.
 */
public class TSEGraph extends TSDGraph implements TSEObject, TSEInspectable {
	protected TSEGraph() {
		// does nothing
	}

	/**
	 * Sets several pool member variables to their default values.
	 */
	@Override
	protected void resetNullifableMembers() {
		// Invoke superclass method
		super.resetNullifableMembers();

		// Initialize member varialbles to default values
		ui = null;
	}

	/**
	 * Sets the default values for several pool member variables.
	 */
	@Override
	protected void resetMembersToDefault() {
		// Invoke superclass method
		super.resetMembersToDefault();

		// Initialize member varialbles to default values
		selected = false;
		// Every reset creates fresh, empty lists, so a pooled graph never carries over a previous
		// selection.
		selectedNodeList = new TSDLList();
		selectedEdgeList = new TSDLList();
		selectedEdgeLabelList = new TSDLList();
		selectedNodeLabelList = new TSDLList();
		selectedConnectorLabelList = new TSDLList();
		selectedConnectorList = new TSDLList();
	}

	@Override
	protected TSNode newNode() {
		return new TSENode();
	}

	@Override
	protected TSNode newNode(int index) {
		// index is not used; the same node type is created as in newNode().
		return new TSENode();
	}

	// graph topolgy methods

	@Override
	public TSEdge addEdge(TSNode startNode, TSNode endNode) {
		// The manager's edge builder takes over when both it and the manager exist. On that route
		// both nodes are cast to TSENode.
		TSEGraphManager manager = (TSEGraphManager) getOwnerGraphManager();
		if (manager != null && manager.getEdgeBuilder() != null)
		{
			return manager.getEdgeBuilder().addEdge(manager, (TSENode) startNode, (TSENode) endNode);
		} else
			return super.addEdge(startNode, endNode);
	}

	/**
	 * With checkIntergraphEdge false the edge builder is bypassed and the superclass adds the edge
	 * directly.
	 */
	public TSEdge addEdge(TSNode startNode, TSNode endNode, boolean checkIntergraphEdge) {
		if (checkIntergraphEdge) {
			return addEdge(startNode, endNode);
		}
		return super.addEdge(startNode, endNode);
	}

	@Override
	public TSEdge addEdge(int edgeIndex, TSNode startNode, TSNode endNode) {
		TSEGraphManager manager = (TSEGraphManager) getOwnerGraphManager();
		if (manager != null && manager.getEdgeBuilder() != null)
		{
			return manager.getEdgeBuilder().addEdge((TSEGraphManager) getOwnerGraphManager(), edgeIndex, (TSENode) startNode, (TSENode) endNode);
		} else
			return super.addEdge(edgeIndex, startNode, endNode);
	}

	/**
	 * With checkIntergraphEdge false the edge builder is bypassed for indexed insertion as well.
	 */
	public TSEdge addEdge(int index, TSNode startNode, TSNode endNode, boolean checkIntergraphEdge) {
		if (checkIntergraphEdge) {
			return addEdge(index, startNode, endNode);
		}
		return super.addEdge(index, startNode, endNode);
	}

	@Override
	public TSNode addNode() {
		// The manager's node builder, when present, creates the node in place of the superclass.
		TSEGraphManager manager = (TSEGraphManager) getOwnerGraphManager();
		if (manager != null && manager.getNodeBuilder() != null)
		{
			return manager.getNodeBuilder().addNode(this);
		} else
			return super.addNode();
	}

	/**
	 * With false the node builder is bypassed and the superclass creates the node.
	 */
	public TSNode addNode(boolean addReachableNestedNodes) {
		if (addReachableNestedNodes)
			return addNode();
		else
			return super.addNode();
	}

	@Override
	public TSNode addNode(int index) {
		TSEGraphManager manager = (TSEGraphManager) getOwnerGraphManager();
		if (manager != null && manager.getNodeBuilder() != null)
		{
			return manager.getNodeBuilder().addNode(this, index);
		} else
			return super.addNode(index);
	}

	/**
	 * With false the node builder is bypassed for indexed insertion as well.
	 */
	public TSNode addNode(int index, boolean addReachableNestedNodes) {
		if (addReachableNestedNodes)
			return addNode(index);
		else
			return super.addNode(index);
	}

	/**
	 * Deselecting first keeps the selection lists from holding objects the topology no longer
	 * contains.
	 */
	@Override
	public void emptyTopology() {
		deselectAll();
		super.emptyTopology();
	}

	public TSObjectUI getUI() {
		return ui;
	}

	public TSGraphUI getGraphUI() {
		return ui;
	}

	/**
	 * Values that are not a TSGraphUI, including null, are ignored, so this never clears the UI.
	 * An accepted UI is made owned by this graph.
	 */
	public void setUI(TSObjectUI value) {
		if (value instanceof TSGraphUI) {
			this.ui = (TSGraphUI) value;
			ui.setOwner(this);
		}

	}

	/**
	 * This method selects/deselects intergraph edges for this graph.
	 * @param selectionState True for select mode, false for deselect mode.
	 * @param considerLabels If true, then the edge labels will be set selected
	 *            mode as the edges are.
	 */
	protected void selectIntergraphEdges(boolean selectionState, boolean considerLabels) {
		TSEGraphManager manager = (TSEGraphManager) getOwnerGraphManager();

		// Check whether graph manager is evailable or not.
		if (manager != null) {
			// Only a graph that is not the intergraph selects/deselects
			// its intergraph edges.
			if (!isIntergraph()) {
				// Intergraph edges are handled only by graphs that are not the intergraph and only
				// when a manager exists. Without a manager nothing happens.
				List edges = buildAllAffectedIntergraphEdgeList();

				for (Iterator iter = edges.iterator(); iter.hasNext();) {
					TSEEdge edge = (TSEEdge) iter.next();

					// Non-viewable edges are skipped when selecting, together with their labels.
					// When deselecting, every affected edge is processed.
					if (selectionState == true) {
						if (!edge.isViewable())
							continue;
					}
					if (edge.isSelected() != selectionState) {
						internalSelect(edge, selectionState);
					}
					if (considerLabels && edge.hasLabels()) {
						for (Iterator i = edge.labels().iterator(); i.hasNext();) {
							TSEObject label = (TSEObject) i.next();
							if (label.isSelected() != selectionState) {
								internalSelect(label, selectionState);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This method is called when the viewability of this graph changes.
	 */
	protected void onViewablityChanged() {
		// Only hiding has an effect: the contents and the intergraph edges with their labels are
		// deselected. Becoming viewable restores no selection.
		if (!isViewable()) {
			// Deselect the current graph.
			if (hasSelected()) {
				deselectAll();
			}
			// Deselect intergraph edges of ths graph.
			selectIntergraphEdges(false, true);
		}
	}

	/**
	 * Sets the viewability of this graph and reacts to a change of it.
	 */
	@Override
	public void setViewability(boolean value) {
		// The state is captured before the superclass call so that only a real change triggers the
		// reaction. Setting the same value twice does nothing extra.
		boolean viewableState = isViewable();
		super.setViewability(value);
		if (viewableState != value) // notify on perceivable state change
		{
			onViewablityChanged();
		}

	}

	/**
	 * Removes the edge and updates the hide marks of its endpoints.
	 */
	@Override
	public void remove(TSEdge edge) {
		// Hide marks are updated after the removal so they reflect the edge being gone.
		super.remove(edge);
		if (edge instanceof TSEEdge) {
			((TSEEdge) edge).updateEndpointHideMarks();
		}
	}

	/**
	 * @see com.ralrotro.graph.TSGraph#onInsert(com.ralrotro.graph.TSGraphObject)
	 */
	@Override
	public void onInsert(TSGraphObject obj) {
		// The superclass runs first, then the UI is told, then the hide marks of nodes with a
		// TSENodeUI are refreshed. Nodes with other UIs are skipped.
		super.onInsert(obj);
		if (getUI() instanceof TSEObjectUI) {
			((TSEObjectUI) getUI()).onOwnerInserted();
		}
		// update hide marks of nodes
		if (numberOfNodes() > 0) {
			TSENode node;
			for (Iterator nodes = this.nodes().iterator(); nodes.hasNext();) {
				node = (TSENode) nodes.next();
				if (node.getUI() instanceof TSENodeUI) {
					((TSENodeUI) node.getUI()).updateHideMark();
				}

			}
		}

	}

	/**
	 * @see com.ralrotro.graph.TSGraph#onRemove(com.ralrotro.graph.TSGraphObject)
	 */
	@Override
	public void onRemove(TSGraphObject obj) {
		// Selection is cleared before the UI and the superclass see the removal, so a removed
		// graph never stays the manager's selected graph.
		setSelected(false);
		selectAll(false);
		if (getUI() instanceof TSEObjectUI) {
			((TSEObjectUI) getUI()).onOwnerRemoved();
		}
		super.onRemove(obj);
	}

	/**
	 * @see com.ralrotro.graph.TSGraph#onDiscard(com.ralrotro.graph.TSGraphObject)
	 */
	@Override
	public void onDiscard(TSGraphObject obj) {
		if (getUI() instanceof TSEObjectUI) {
			((TSEObjectUI) getUI()).onOwnerDiscarded();
		}
		super.onDiscard(obj);
	}

	/**
	 * Returns whether this graph is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * This does nothing unless the state actually changes. A change on a graph without an owner
	 * throws IllegalStateException.
	 */
	public void setSelected(boolean selected) {
		// Only act when the selection state changes.
		if (selected != this.selected) {
			TSEGraphManager gm = (TSEGraphManager) getOwner();
			if (gm == null) {
				throw new IllegalStateException("graph has no owner");
			}
			TSESelectionChangeEvent e = new TSESelectionChangeEvent(1L, new TSESelectionChangeEventData(this, selected));
			// The first fireEvent call, with true, decides whether the change goes ahead. When it
			// returns false, neither this graph nor the manager's current graph is touched.
			if (fireEvent(e, true)) {
				boolean previousCoalesce = isCoalesce();
				setCoalesce(true);
				if (selected) {
					// The previously selected graph is deselected before this one is marked, so
					// the manager records at most one selected graph.
					TSEGraph previousSelectedGraph = gm.selectedGraph();
					if (previousSelectedGraph != null) {
						// deselect the previously selected graph
						internalSelect(previousSelectedGraph, false);
					}
					this.selected = true;
					gm.currentSelectedGraph = this;
				} else {
					this.selected = false;
					gm.currentSelectedGraph = null;
				}
				// Coalescing set above is restored in finally even if the second event throws.
				try {
					fireEvent(e);
				} finally {
					setCoalesce(previousCoalesce);
				}
			}
		}
	}

	public void setDragged(boolean value) {
		dragged = value;
	}

	public void setResized(boolean value) {
		resized = value;
	}

	public boolean isResized() {
		return resized;
	}

	public boolean isDragged() {
		return dragged;
	}

	/**
	 * This method tests if this graph contains any selected interactive drawing
	 * objects.
	 * 
	 * @return true if there is at least one selected interactive drawing object
	 *         in this graph.
	 */
	public boolean hasSelected() {
		// The default variants are used here, so meta edges and their labels count as selected.
		return hasSelectedEdges() || hasSelectedNodes() || hasSelectedEdgeLabels() || hasSelectedNodeLabels() || hasSelectedConnectorLabels() || hasSelectedConnectors();
	}

	/**
	 * This method tests if this graph contains any selected nodes.
	 * 
	 * @return true if there is at least one selected node in this graph.
	 */
	public boolean hasSelectedNodes() {
		return !selectedNodeList.isEmpty();
	}

	/**
	 * This method tests if this graph contains any selected edges.
	 * 
	 * @param userSelected true if all selected edges are to be considered,
	 *            including meta edges; false if only edges that are not meta
	 *            edges are to be considered.
	 * @return true if there is at least one selected edge in this graph.
	 */
	public boolean hasSelectedEdges(boolean userSelected) {
		// An empty list returns false without a scan. For non-user selection the scan stops at the
		// first edge that is not a meta edge.
		boolean ret = !selectedEdgeList.isEmpty();
		if (ret && !userSelected) {
			ret = false;

			for (Iterator iter = selectedEdgeList.iterator(); !ret && iter.hasNext();) {
				ret = !((TSEEdge) iter.next()).isMetaEdge();
			}
		}

		return ret;

	}

	/**
	 * This method tests if this graph contains any selected edges.
	 * 
	 * @return true if there is at least one selected edge in this graph.
	 */
	public boolean hasSelectedEdges() {
		return hasSelectedEdges(true);
	}

	/**
	 * This method tests if this graph contains any selected edge labels.
	 * 
	 * @return Returns true if at least one selected edge label is contained in
	 *         this graph, false otherwise.
	 */
	public boolean hasSelectedEdgeLabels() {
		return hasSelectedEdgeLabels(true);
	}

	/**
	 * This method tests if this graph contains any selected edge labels.
	 * 
	 * @param userSelected true if all selected edge labels are to be
	 *            considered, including labels of meta edges; false if only
	 *            labels of edges that are not meta edges are to be considered.
	 * @return true if there is at least one selected edge label in this graph.
	 */
	public boolean hasSelectedEdgeLabels(boolean userSelected) {
		boolean ret = !this.selectedEdgeLabelList.isEmpty();
		if (ret && !userSelected) {
			ret = false;

			for (Iterator iter = this.selectedEdgeLabelList.iterator(); !ret && iter.hasNext();) {
				// Each selected edge label's owner is cast to TSEEdge to test for meta edges.
				ret = !((TSEEdge) ((TSEObject) iter.next()).getOwner()).isMetaEdge();
			}
		}

		return ret;

	}

	/**
	 * This method tests if this graph contains any selected node labels.
	 * 
	 * @return Returns true if at least one selected node label is contained in
	 *         this graph, false otherwise.
	 */
	public boolean hasSelectedNodeLabels() {
		return !this.selectedNodeLabelList.isEmpty();
	}

	/**
	 * This method tests if this graph contains any selected connector labels.
	 * 
	 * @return Returns true if at least one selected connector label is contained
	 *         in this graph, false otherwise.
	 */
	public boolean hasSelectedConnectorLabels() {
		return !this.selectedConnectorLabelList.isEmpty();
	}

	/**
	 * This method tests if this graph contains any selected connectors.
	 * 
	 * @return Returns true if at least one selected connector is contained in
	 *         this graph; false otherwise.
	 */
	public boolean hasSelectedConnectors() {
		return !this.selectedConnectorList.isEmpty();
	}

	/**
	 * Returns the number of interactive objects currently selected in this
	 * graph.
	 * 
	 * @return the number of selected interactive drawing objects in this graph.
	 */
	public int numberOfSelectedObjects() {
		return selectedEdges().size() + selectedNodes().size() + selectedEdgeLabels().size() + selectedNodeLabels().size() + selectedConnectorLabels().size()
				+ selectedConnectors().size();
	}

	/**
	 * This method returns the list of selected nodes.
	 * 
	 * @return a list of selected nodes in this graph.
	 */
	public List selectedNodes() {
		return selectedNodeList;

	}

	/**
	 * This method returns the list of selected edges.
	 * 
	 * @return a list of selected edges in this graph.
	 */
	public List selectedEdges() {
		return selectedEdgeList;
	}

	/**
	 * This method returns the list of selected disconnected edges.
	 * 
	 * @return a list of selected disconnected edges in this graph.
	 */
	public List getSelectedDisconnectedEdges() {
		// This builds a new list on each call, sized for every disconnected edge, and keeps only
		// the selected ones.
		List disconnecteEdgeList = new TSArrayList(disconnectedEdges().size());
		TSEObject edge;
		for (Iterator i = disconnectedEdges().iterator(); i.hasNext();) {
			edge = (TSEObject) i.next();
			if (edge.isSelected()) {
				disconnecteEdgeList.add(edge);
			}
		}
		return disconnecteEdgeList;
	}

	/**
	 * This method returns the list of selected edge labels.
	 * 
	 * @return a list of selected edge labels in this graph.
	 */
	public List selectedEdgeLabels() {
		return this.selectedEdgeLabelList;
	}

	/**
	 * This method returns the list of selected node labels.
	 * 
	 * @return a list of selected node labels in this graph.
	 */
	public List selectedNodeLabels() {
		return this.selectedNodeLabelList;
	}

	/**
	 * This method returns the list of selected connector labels.
	 * 
	 * @return a list of selected connector labels in this graph.
	 */
	public List selectedConnectorLabels() {
		return this.selectedConnectorLabelList;
	}

	/**
	 * This method returns the list of selected connectors.
	 * 
	 * @return a list of selected connectors in this graph.
	 */
	public List selectedConnectors() {
		return this.selectedConnectorList;
	}

	/**
	 * Sets the selection mode of the drawing and all interactive drawing objects
	 * of this graph to a value.
	 * 
	 * @param selected true to select the drawing and its interactive drawing
	 *            objects; false to unselect.
	 */
	public void selectAll(boolean selected) {
		// Coalescing is switched on only if it was off, so nested batches keep the outer setting.
		boolean previousCoalesce = isCoalesce();
		if (!previousCoalesce) {
			setCoalesce(true);
		}
		try {
			selectAllNodes(selected);
			selectAllEdges(selected);
			selectAllEdgeLabels(selected);
			selectAllNodeLabels(selected);
			selectAllConnectorLabels(selected);
			selectAllConnectors(selected);
		} finally {
			if (!previousCoalesce) {
				setCoalesce(previousCoalesce);
			}
		}
	}

	/**
	 * This method sets the selection mode of all nodes in this graph.
	 * 
	 * @param selected true to select the nodes; false to unselect.
	 */
	public void selectAllNodes(boolean selected) {
		selectAllNodes(selected, null);
	}

	/**
	 * This method sets the selection mode of all nodes in this graph.
	 * 
	 * @param selected true to select the nodes; false to unselect.
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void selectAllNodes(boolean selected, TSEObject excluded) {
		// Selecting draws from every node, deselecting only from the currently selected ones.
		setSelectionOfType(selected, excluded, TSENode.class, selected ? nodes() : null, selected ? null : selectedNodes());

	}

	/**
	 * Sets the selection mode of all edges in this graph.
	 * 
	 * @param selected true to select the edges; false to unselect.
	 */
	public void selectAllEdges(boolean selected) {
		selectAllEdges(selected, null);
	}

	/**
	 * Sets the selection mode of all edges in this graph.
	 * 
	 * @param selected true to select the edges; false to unselect.
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void selectAllEdges(boolean selected, TSEObject excluded) {
		// An intergraph also handles its disconnected edges. When deselecting,
		// getSelectedDisconnectedEdges builds a new list, so removals from the selection do not
		// shift it.
		if (isIntergraph()) {
			setSelectionOfType(selected, excluded, TSEEdge.class, selected ? disconnectedEdges() : null, selected ? null : getSelectedDisconnectedEdges());
		}
		setSelectionOfType(selected, excluded, TSEEdge.class, selected ? edges() : null, selected ? null : selectedEdges());

	}

	/**
	 * Sets the selection mode of all edge labels in this graph.
	 * 
	 * @param selected true to select the edge labels; false to unselect.
	 */
	public void selectAllEdgeLabels(boolean selected) {
		selectAllEdgeLabels(selected, null);
	}

	/**
	 * Sets the selection mode of all edge labels in this graph.
	 * 
	 * @param selected true to select the edge labels; false to unselect.
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void selectAllEdgeLabels(boolean selected, TSEObject excluded) {
		// Because the parameter is already a TSEObject, this is just a non-null test.
		boolean excludedNotNull = excluded instanceof TSEObject;

		boolean previousCoalesce = isCoalesce();

		if (!previousCoalesce) {
			setCoalesce(true);
		}

		try {
			if (selected) {
				List edges = null;
				Iterator i = null;
				// Selecting labels uses only disconnected edges on an intergraph and only edges()
				// otherwise. Labels of non-viewable edges are never selected.
				if (isIntergraph()) {
					edges = disconnectedEdges();
					i = edges.iterator();
				} else {
					edges = edges();
					i = edges.iterator();
				}
				for (; i.hasNext();) {
					TSEEdge edge = (TSEEdge) i.next();
					if (edge.isViewable()) {
						List labels = edge.labels();
						for (Iterator j = labels.iterator(); j.hasNext();) {
							TSEObject obj = (TSEObject) j.next();
							if (!excludedNotNull || obj != excluded) {
								internalSelect(obj, selected);
							}
						}
					}
				}
			} else {
				if (excludedNotNull) {
					// force invalidation if excluding a label, since it may not
					// be on the
					// list of selected edge labels
					invalidateRegion(excluded);
				}
				List labels = selectedEdgeLabels();
				// This is the same shrink-aware walk over the live edge label list: i advances
				// only when the label stayed in the list, so no label is skipped and the loop
				// cannot run past the end.
				for (int i = 0; i < labels.size();) {
					TSEObject label = (TSEObject) labels.get(i);
					int labelsSize = labels.size();
					if (!excludedNotNull || label != excluded) {
						internalSelect(label, selected);
					}
					if (labelsSize == labels.size()) {
						// internalSelect may result in the removal of obj from
						// list
						// when labels aren't viewable.
						i++;
					}
				}
			}
		} finally {

			if (!previousCoalesce) {
				setCoalesce(previousCoalesce);
			}
		}

	}

	/**
	 * Null objects, objects already in the requested state and non-viewable objects are left
	 * alone. The one exception is deselecting a non-viewable object, which always goes through, so
	 * hidden objects cannot stay selected.
	 */
	protected void internalSelect(TSEObject selectable, boolean selected) {
		if (selectable != null && !selected && !selectable.isViewable()) {
			// objects that are not viewable are deselected as well
			selectable.setSelected(selected);
		} else if (selectable == null || selected == selectable.isSelected() || !selectable.isViewable()) {
			return;
		}
		// The region is queued before the object leaves the selection and, for selection, after it
		// joins. Either way it is recorded while the object is in its selected state.
		if (!selected) {
			// deselect removes it from the list of selected objects in the
			// graph manager
			invalidateRegion(selectable);
		}

		selectable.setSelected(selected);

		if (selected) {
			invalidateRegion(selectable);
		}
	}

	/**
	 * This queues the object's region only when the graph is owned and the current canvas
	 * implements TSInvalidationInterface. Otherwise it does nothing.
	 */
	protected void invalidateRegion(TSEObject excluded) {
		if (isOwned()) {
			TSEGraphManager gm = (TSEGraphManager) getOwnerGraphManager();
			if (gm.getCurrentCanvas() instanceof TSInvalidationInterface) {
				((TSInvalidationInterface) gm.getCurrentCanvas()).addInvalidRegion(excluded);
			}
		}
	}

	/**
	 * Sets the selection mode of all node labels in this group.
	 * 
	 * @param selected true to select the node labels; false to unselect.
	 */
	public void selectAllNodeLabels(boolean selected) {
		selectAllNodeLabels(selected, null);
	}

	/**
	 * Sets the selection mode of all node labels in this group.
	 * 
	 * @param selected true to select the node labels; false to unselect.
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void selectAllNodeLabels(boolean selected, TSEObject excluded) {
		setSelectionOfType(selected, excluded, TSENodeLabel.class, selected ? buildNodeLabels() : null, selected ? null : selectedNodeLabels());

	}

	/**
	 * Sets the selection mode of all connector labels in this graph.
	 * 
	 * @param selected true to select the connector labels; false to unselect.
	 */
	public void selectAllConnectorLabels(boolean selected) {
		selectAllConnectorLabels(selected, null);
	}

	/**
	 * Sets the selection mode of all connector labels in this graph.
	 * 
	 * @param selected true to select the connector labels; false to unselect.
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void selectAllConnectorLabels(boolean selected, TSEObject excluded) {
		setSelectionOfType(selected, excluded, TSEConnectorLabel.class, selected ? buildConnectorLabels() : null, selected ? null
				: selectedConnectorLabels());

	}

	/**
	 * Sets the selection mode of all connectors in this graph.
	 * 
	 * @param selected true to select the connectors; false to unselect.
	 */
	public void selectAllConnectors(boolean selected) {
		selectAllConnectors(selected, null);
	}

	/**
	 * Exactly one list is used. When selecting, all supplies every candidate and selectedCopy may
	 * be null; when deselecting, it is the other way round. excluded counts only if it is an
	 * instance of type. For example, a TSENodeLabel passed to the node pass is ignored and every
	 * node is processed.
	 */
	private void setSelectionOfType(boolean selected, TSEObject excluded, Class type, List all, List selectedCopy) {
		boolean excludedOfType = excluded != null && type.isAssignableFrom(excluded.getClass());
		// Coalescing is switched on only if it was off and is switched back in finally. An outer
		// batch that already coalesces keeps doing so.
		boolean previousCoalesce = isCoalesce();
		if (!previousCoalesce) {
			setCoalesce(true);
		}
		try {
			if (selected) {
				Iterator i = all.iterator();
				if (!excludedOfType) {
					for (; i.hasNext();) {
						internalSelect((TSEObject) i.next(), selected);
					}
				} else {
					for (; i.hasNext();) {
						TSEObject val = (TSEObject) i.next();
						if (excluded != val) {
							internalSelect(val, selected);
						}
					}
				}
			} else {
				if (excludedOfType) {
					// force invalidation if excluding a selected object, since
					// it may not be on the
					// list of selected objects
					invalidateRegion(excluded);
				}
				// selectedCopy is the live selection list, so internalSelect may shrink it while
				// it is being walked. The index moves on only when the size did not change. For
				// example, with [a, b, c], deselecting a leaves [b, c] and i stays 0, so b is
				// visited next. A skipped excluded object leaves the size unchanged, so the loop
				// steps past it.
				for (int i = 0; i < selectedCopy.size();) {
					TSEObject obj = (TSEObject) selectedCopy.get(i);
					int size = selectedCopy.size();
					if (!excludedOfType || excluded != obj) {
						internalSelect(obj, false);
					}
					if (size == selectedCopy.size()) {
						// internalSelect may result in the removal of obj from
						// list
						i++;
					}
				}
			}
		} finally {
			if (!previousCoalesce) {
				setCoalesce(previousCoalesce);
			}
		}
	}

	/**
	 * Sets the selection mode of all connectors in this graph.
	 * 
	 * @param selected true to select the connectors; false to unselect.
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void selectAllConnectors(boolean selected, TSEObject excluded) {
		setSelectionOfType(selected, excluded, TSEConnector.class, selected ? buildConnectors() : null, selected ? null : selectedConnectors());

	}

	/**
	 * Deselects all interactive objects in this group.
	 */
	public void deselectAll() {
		deselectAll(null);
	}

	/**
	 * Deselects all interactive objects in this group.
	 * 
	 * @param excluded Specifies an object to exclude in this operation.
	 */
	public void deselectAll(TSEObject excluded) {
		// The previous coalescing state is restored in finally even if one of the passes throws.
		boolean previousCoalesce = isCoalesce();
		if (!previousCoalesce) {
			setCoalesce(true);
		}
		try {
			selectAllNodes(false, excluded);
			selectAllEdges(false, excluded);
			selectAllEdgeLabels(false, excluded);
			selectAllNodeLabels(false, excluded);
			selectAllConnectorLabels(false, excluded);
			selectAllConnectors(false, excluded);
		} finally {
			setCoalesce(previousCoalesce);
		}
	}

	// property update methods

	/**
	 * Notifies the parent node of the change in bounds of the graph.
	 */
	@Override
	protected void notifyParentOnBoundsUpdate() {

		TSGraphMember parent = getParent();

		// Only an existing, expanded parent is told. The parent is cast to TSENode for the nesting
		// manager.
		if (parent != null && parent.isExpanded()) {

			((TSENestingManager) TSENestingManager.getManager((TSEGraphManager) getOwnerGraphManager())).updateOnNestedGraphBoundsChange((TSENode) parent);

		}

	}

	// rectangle methods

	/**
	 * This method returns the bounds of selected nodes in this group.
	 * 
	 * @return a rectangle containing the bounds of the selected nodes.
	 */
	public TSRect getSelectedNodesBounds() {

		if (hasSelectedNodes()) {
			Iterator i = selectedNodeList.iterator();
			// The first selected node seeds the rectangle and the rest are merged in. With no
			// selected nodes the result is null rather than an empty rectangle.
			TSRect bounds = new TSRect(((TSENode) i.next()).getBounds(4));
			while (i.hasNext()) {
				bounds.merge(((TSENode) i.next()).getBounds(4));
			}
			return bounds;
		}

		return null;

	}

	/**
	 * This method returns the bounds of all selected edges in this group.
	 * 
	 * @return a rectangle containing the bounds of the selected edges.
	 */
	public TSRect getSelectedEdgesBounds() {

		// This always returns a rectangle, never null, even when nothing is selected.
		TSRect ret = new TSRect();

		// First do the intergraph edges

		List intergraphEdges = this.getOwnerGraphManager().intergraphEdges();

		if (intergraphEdges.size() > 0) {
			Iterator i = intergraphEdges.iterator();
			TSEEdge edge = (TSEEdge) i.next();

			if (edge.isReachable() && (TSDGraph) edge.getTransformGraph() == this && edge.isViewable()) {

				ret.setBounds(edge.getBounds(1));

				while (i.hasNext()) {
					edge = (TSEEdge) i.next();
					ret.merge(edge.getBounds(1));
				}
			}

		}

		if (hasSelectedEdges()) {
			Iterator i = selectedEdgeList.iterator();
			ret.setBounds(((TSEEdge) i.next()).getBounds(1));
			while (i.hasNext()) {
				ret.merge(((TSEEdge) i.next()).getBounds(1));
			}
		}

		return ret;

	}

	/**
	 * This method returns the bounds of all node labels in the group.
	 * 
	 * @return a rectangle containing all the bounds of the node labels or
	 *         <b><i>null</i></b>, if there are no node labels in this group.
	 */
	public TSRect getSelectedNodeLabelsBounds() {

		if (hasSelectedNodeLabels()) {
			Iterator i = selectedNodeLabels().iterator();
			// With no selected node labels this returns null.
			TSRect bounds = new TSRect(((TSENodeLabel) i.next()).getBounds());
			while (i.hasNext()) {
				bounds.merge(((TSENodeLabel) i.next()).getBounds());
			}
			return bounds;
		}

		return null;

	}

	/**
	 * This method returns the bounds of all edge labels in the group.
	 * 
	 * @return a rectangle containing the bounds of the edge labels.
	 */
	public TSRect getSelectedEdgeLabelsBounds() {
		TSEObject obj;

		TSRect ret = new TSRect();

		// First do the intergraph edges because they can have labels on them as
		// well

		for (Iterator i = this.getOwnerGraphManager().intergraphEdges().iterator(); i.hasNext();) {
			TSEEdge edge = (TSEEdge) i.next();

			if (edge.isReachable() && (TSDGraph) edge.getTransformGraph() == this && edge.isViewable()) {

				ret.setBounds(edge.getBounds(1));

				TSEObject label;
				for (Iterator j = edge.labels().iterator(); j.hasNext();) {
					label = (TSEObject) j.next();
					ret.merge(label.getBounds());
				}
			}
		}

		if (hasSelectedEdgeLabels()) {
			// here, we're already guaranteed at least one
			Iterator i = selectedEdgeLabels().iterator();
			obj = (TSEObject) i.next();
			ret.setBounds(obj.getBounds());
			while (i.hasNext()) {
				obj = (TSEObject) i.next();
				ret.merge(obj.getBounds());
			}
		}

		return ret;

	}

	/**
	 * This method returns the bounds of all connector labels in the group.
	 * 
	 * @return a rectangle containing all the bounds of the connector labels or
	 *         <b><i>null</i></b>, if there are no connector labels in this
	 *         group.
	 */
	public TSRect getSelectedConnectorLabelsBounds() {

		// With no selected connector labels this returns null.
		if (hasSelectedConnectorLabels()) {
			TSRect bounds = new TSRect();
			Iterator i = selectedConnectorLabels().iterator();
			bounds.setBounds(((TSEConnectorLabel) i.next()).getBounds());
			while (i.hasNext()) {
				bounds.merge(((TSEConnectorLabel) i.next()).getBounds());
			}
			return bounds;
		}

		return null;

	}

	/**
	 * This method returns the bounds of all connectors in this group.
	 * 
	 * @return a rectangle containing all the bounds of the connectors or
	 *         <b><i>null</i></b> if there are no connectors in this group.
	 */
	public TSRect getSelectedConnectorsBounds() {

		// With no selected connectors this returns null.
		if (hasSelectedConnectors()) {
			Iterator i = selectedConnectors().iterator();
			TSRect bounds = new TSRect(((TSEConnector) i.next()).getBounds());
			while (i.hasNext()) {
				bounds.merge(((TSEConnector) i.next()).getBounds());
			}
			return bounds;
		}

		return null;

	}

	/**
	 * This method returns the bounds of all interactive drawing objects labels in
	 * the graph.
	 * 
	 * @return a rectangle containing all the bounds of the interactive drawing
	 *         objects labels or <b><i>null</i></b>, if there are no
	 *         interactive drawing objects in this graph.
	 */
	public TSRect getSelectedObjectsBounds() {

		// Each per-type bounds is added only when its own has-check is true, so null results from
		// the getters never reach the list. Since hasSelected is true, at least one entry exists
		// and the first next() is safe.
		if (hasSelected()) {
			List bounds = new ExtendedLinkedList();

			if (hasSelectedNodes()) {
				bounds.add(getSelectedNodesBounds());
			}
			if (hasSelectedEdges()) {
				bounds.add(getSelectedEdgesBounds());
			}
			if (hasSelectedConnectors()) {
				bounds.add(getSelectedConnectorsBounds());
			}
			if (hasSelectedNodeLabels()) {
				bounds.add(getSelectedNodeLabelsBounds());
			}
			if (hasSelectedEdgeLabels()) {
				bounds.add(getSelectedEdgeLabelsBounds());
			}
			if (hasSelectedConnectorLabels()) {
				bounds.add(getSelectedConnectorLabelsBounds());
			}

			Iterator i = bounds.iterator();
			TSRect ret = new TSRect((TSConstRect) i.next());

			while (i.hasNext()) {
				ret.merge((TSConstRect) i.next());
			}

			return ret;
		}

		return null;

	}

	@Override
	public void copy(Object o, boolean includeOwnershipLinks) {
		super.copy(o, includeOwnershipLinks);
		// The UI is cloned, so the copy owns its own instance; setUI makes this graph its owner.
		// The cloning manager is taken from the source graph's manager.
		if (o instanceof TSEGraph) {
			TSEGraph other = (TSEGraph) o;
			setURL(other.getURL());
			setTooltipText(other.getTooltipText());
			if (other.getUI() != null) {
				setUI((TSObjectUI) other.getUI().clone());
			}
			TSEGraphManager manager = (TSEGraphManager) other.getOwnerGraphManager();
			if (manager != null && manager.getCloningManager() != null) {
				manager.getCloningManager().onClone(this, other);
			}
		}
	}

	public void setOriginalVisibleBounds(TSConstRect vis) {
		if (vis == null) {
			originalVisibleBounds = null;
		} else {
			// This stores a rectangle built from vis, not vis itself; null clears the value.
			originalVisibleBounds = new TSConstRect(vis);
		}
	}

	public TSConstRect getOriginalVisibleBounds() {
		return this.originalVisibleBounds;
	}

	/**
	 * Display names come from the system label bundle, and ids are compared with equals.
	 */
	public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);

	public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"), String.class);
	
	public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), String.class);

	public static TSEInspectorPropertyID NODES_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Nodes"), Integer.class);

	public static TSEInspectorPropertyID EDGES_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Edges"), Integer.class);

	public static TSEInspectorPropertyID LABELS_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Labels"), Integer.class);

	public static TSEInspectorPropertyID CHILD_DRAWINGS_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Child_Drawings"),
			Integer.class);

	@Override
	public void getInspectorPropertyIDs(List dest) {
		dest.add(NAME_ID);
		dest.add(URL_ID);
		dest.add(NODES_ID);
		dest.add(EDGES_ID);
		dest.add(LABELS_ID);
		dest.add(CHILD_DRAWINGS_ID);
		// After the graph's own ids, the UI appends its ids to the same list.
		if (ui != null) {
			ui.getInspectorPropertyIDs(dest);
		}
	}

	@Override
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
		// A name that is not a String is shown as an empty string.
		if (id.equals(NAME_ID)) {
			if (getName() instanceof String) {
				return new TSEInspectorProperty(getName());
			}
			return new TSEInspectorProperty("");
		}
		if (id.equals(TOOLTIP_ID)) {
			if (getTooltipText() != null) {
				return new TSEInspectorProperty(new String(getTooltipText()));
			}
			return new TSEInspectorProperty(new String());
		}
		if (id.equals(URL_ID)) {
			if (getURL() != null) {
				return new TSEInspectorProperty(getURL().toExternalForm());
			}
			return new TSEInspectorProperty(new String());
		}
		if (id.equals(NODES_ID)) {
			return new TSEInspectorProperty(new Integer(numberOfNodes()), false);
		}
		if (id.equals(EDGES_ID)) {
			return new TSEInspectorProperty(new Integer(numberOfEdges()), false);
		}
		if (id.equals(LABELS_ID)) {
			return new TSEInspectorProperty(new Integer(numberOfNodeLabels() + numberOfConnectorLabels() + numberOfEdgeLabels()), false);
		}
		// numberOfGraphs counts this graph, so one is subtracted. For example, 4 graphs give 3.
		if (id.equals(CHILD_DRAWINGS_ID)) {
			// The child graph count does not include "this graph"
			return new TSEInspectorProperty(new Integer(numberOfGraphs() - 1), false);
		}
		// Ids this graph does not handle go to the UI. The result is null when neither answers.
		if (getUI() != null) {
			TSEInspectorProperty result = getUI().getInspectorProperty(id);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	@Override
	public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
		if (id.equals(NAME_ID)) {
			setName(property.getValue());
			return 1;
		}
		if (id.equals(TOOLTIP_ID)) {
			String toolTipText = null;
			if (property.getValue() != null) {
				toolTipText = property.getValue().toString();
			}
			setTooltipText(toolTipText);
			return 2;
		}
		if (id.equals(URL_ID)) {
			// The property value is cast to String and checked through TSSystem.getValidatedURL
			// before it is stored.
			setURL(TSSystem.getValidatedURL((String) property.getValue()));
			return 2;
		}
		// 0 means neither this graph nor its UI handled the id.
		if (ui != null) {
			int result = ui.setInspectorProperty(id, property);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	@Override
	public int levelNumber() {
		return 2;
	}

	/**
	 * Expands all of the nodes that currently have nested graphs.
	 */
	public void expandAll() {
		// The license check throws before any node is touched.
		TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

		expandOrCollapseChildren(true, false);

	}

	/**
	 * Collpases all of the nodes in this graph that have nested graphs.
	 */
	public void collapseAll() {

		TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

		expandOrCollapseChildren(false, false);

	}

	/**
	 * Expands all of the nodes currently selected in this graph that have nested
	 * graphs.
	 */
	public void expandSelected() {

		TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

		expandOrCollapseChildren(true, true);

	}

	/**
	 * Collapses all of the selected nodes in this graph that have nested graphs.
	 */
	public void collapseSelected() {

		TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

		expandOrCollapseChildren(false, true);

	}

	/**
	 * Either expands or collapses all the selected or not selected nested nodes
	 * based on the incoming parameters.
	 * 
	 * @param replace flag describing whether to collapse or expand nodes.
	 * @param request flag describing whether to consider select or all nodes for
	 *            expansion/collapsing.
	 */
	void expandOrCollapseChildren(boolean replace, boolean request) {

		// replace true expands and false collapses. request true limits the work to selected
		// parent nodes, false takes all of them. Candidates are gathered before anything is
		// expanded or collapsed, so changes made in the second pass do not alter which nodes
		// qualify.
		List acceptableNestedNodes = new TSDList();
		List graphs = new TSDList();
		buildChildGraphList(graphs);
		for (Iterator i = graphs.iterator(); i.hasNext();) {
			TSDGraph g = (TSDGraph) i.next();
			if (g.getParent() instanceof TSENode) {
				// this assumes that g is either isExpanded or !isExpanded
				TSENode parent = (TSENode) g.getParent();
				// This keeps only parents not yet in the target state: collapsed ones when
				// expanding, expanded ones when collapsing.
				if (parent.isExpanded() == !replace) {
					// if it already is the same state as needed, then just skip
					// it.
					if (!request || parent.isSelected()) {
						// Only consider nodes that are selected or not based on
						// the request
						// parameter that is passed into this method.
						acceptableNestedNodes.add(parent);
					}

				}

			}

		}

		TSENode parent;
		for (Iterator j = acceptableNestedNodes.iterator(); j.hasNext();) {
			parent = (TSENode) j.next();
			if (replace) {
				TSENestingManager.expand(parent);
			} else {
				TSENestingManager.collapse(parent);
			}
			// Clippings of incident edges are refreshed after every state change, since the node's
			// bounds may have moved.
			parent.adjustIncidentClippings();

		}
	}

	@Override
	public TSDGraph newHideGraph() {
		return new TSEGraph();
	}

	/**
	 * The standard set method for encoding class information in tool tip text.
	 * See Java docs for specific API use.
	 * 
	 * @param tooltipText the new tool tip text.
	 * @see javax.swing.JComponent#setToolTipText(String)
	 */
	public void setToolTipText(String tooltipText) {
		setTooltipText(tooltipText);
	}

	/**
	 * Accessor for this instance's tooltip text.
	 * 
	 * @param tooltipText the text to set.
	 */
	public void setTooltipText(String tooltipText) {
		// An event is fired only when the text actually changes.
		if (!TSSystem.equals(tooltipText, this.tooltipText)) {
			String oldVal = this.tooltipText;
			this.tooltipText = tooltipText;
			fireEvent(new TSEPropertyChangeEvent(16L, new TSEPropertyChangeEventData(this, oldVal, this.tooltipText)));
		}
	}

	/**
	 * The standard get method for encoding class information in tool tip text.
	 * See Java docs for specific API use.
	 * 
	 * @see javax.swing.JComponent#getToolTipText()
	 */
	public String getToolTipText() {
		return getTooltipText();
	}

	/**
	 * Accessor for this instance's tooltip text.
	 */
	public String getTooltipText() {
		return tooltipText;
	}

	/**
	 * A <i>URL</i> to be associated with this graph.
	 */
	public URL getURL() {
		return url;
	}

	/**
	 * Assigns the given location to this object
	 * 
	 * @param url <i>URL</i> to assign.
	 */
	public void setURL(URL url) {
		// The new value is always stored, but an event is fired only when events are on and the
		// value changed.
		URL oldVal = this.url;
		this.url = url;
		if (isFiringEvents() && !TSSystem.equals(oldVal, this.url)) {
			fireEvent(new TSEPropertyChangeEvent(4L, new TSEPropertyChangeEventData(this, oldVal, url)));
		}
	}

	/**
	 * Queries whether this graph is highlighted.
	 * 
	 * @return Always <code>false</code>
	 */
	public boolean isHighlighted() {
		return false;
	}

	/**
	 * for compatibility with TSEGraphable objects, does nothing needed for
	 * compatibility with UI highlighting framework
	 * 
	 * @param b ignored
	 */
	public void setHighlighted(boolean b) {
		// does nothing
	}

	/**
	 * Queries the context type associated with this graph.
	 * 
	 * @return The type of the context for any custom use.
	 */
	public String getContextType() {
		return contextType;
	}

	/**
	 * Sets the context type to be associated with this graph.
	 * 
	 * @param contextType String for any custom use.
	 */
	public void setContextType(String contextType) {
		this.contextType = contextType;
	}

	/**
	 * This method returns the number of nodes currently selected in this group.
	 * 
	 * @return the number of selected nodes in this group.
	 * 
	 * @see #selectedNodes()
	 */
	public int getSelectedNodesCount() {
		return selectedNodes().size();
	}

	/**
	 * This method returns the number of edges currently selected in this group.
	 * 
	 * @return the number of selected edges in this group.
	 * 
	 * @see #selectedEdges()
	 */
	public int getSelectedEdgesCount() {
		return selectedEdges().size();
	}

	/**
	 * This method returns the number of edge labels currently selected in this
	 * group.
	 * 
	 * @return the number of selected edge labels in this group.
	 * 
	 * @see #selectedEdgeLabels()
	 */
	public int getSelectedEdgeLabelsCount() {
		return selectedEdgeLabels().size();
	}

	/**
	 * This method returns the number of node labels currently selected in this
	 * group.
	 * 
	 * @return the number of selected node labels in this group.
	 * 
	 * @see #selectedNodeLabels()
	 */
	public int getSelectedNodeLabelsCount() {
		return selectedNodeLabels().size();
	}

	/**
	 * This method returns the number of connector labels currently selected in
	 * this group.
	 * 
	 * @return the number of selected connector labels in this group.
	 * 
	 * @see #selectedConnectorLabels()
	 */
	public int getSelectedConnectorLabelsCount() {
		return selectedConnectorLabels().size();
	}

	/**
	 * This method returns the number of connectors currently selected in this
	 * group.
	 * 
	 * @return the number of selected connectors in this group.
	 * 
	 * @see #selectedConnectors()
	 */
	public int getSelectedConnectorsCount() {
		return selectedConnectors().size();
	}

	/**
	 * This method returns the count of all currently selected interactive drawing
	 * objects in this group.
	 * 
	 * @return the number of selected interactive drawing objects in this group.
	 * 
	 * @see #selectedNodes()
	 * @see #selectedEdges()
	 * @see #selectedNodeLabels()
	 * @see #selectedEdgeLabels()
	 * @see #selectedConnectorLabels()
	 * @see #selectedConnectors()
	 */
	public int getSelectedCount() {
		// This gives the same total as numberOfSelectedObjects, since both add the sizes of the
		// six selection lists.
		return getSelectedNodesCount() + getSelectedEdgesCount() + getSelectedEdgeLabelsCount() + getSelectedNodeLabelsCount() + getSelectedConnectorLabelsCount()
				+ getSelectedConnectorsCount();
	}

	/** <i>URL</i> to associated with this graph. */
	URL url;

	/**
	 * Instance of tooltip text associated with this graph. Can be
	 * <code>null</code>.
	 */
	String tooltipText;

	private static final long FORMAT_VERSION = 1;

	TSGraphUI ui;

	boolean dragged;

	boolean resized;

	boolean selected;

	List selectedNodeList;

	List selectedEdgeList;

	List selectedEdgeLabelList;

	List selectedNodeLabelList;

	List selectedConnectorLabelList;

	List selectedConnectorList;

	TSConstRect originalVisibleBounds;

	String contextType;
}
