package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * Command to add an edge.
 */
public class TSEAddEdgeCommand
		extends TSCommand {
	
	
	/******************************************************************
	 * 
	 * Instance attributes
	 * 
	 */
	
	/** The type of edge to be created. Default to -1 so we won't use this field. */
	int type = -1;
	
	/** The source and target nodes of the new edge. */
	TSENode sourceNode, targetNode;
	
	/** The graph that owns the new edge. */
	TSEGraph graph;
	
	/** Reference to the new edge. */
	TSEEdge edge;
	
	/** Source connector. */
	TSEConnector sourceConnector;
	
	/** Target connector. */
	TSEConnector targetConnector;
	
	/** The nested graphs. */
	List		nestedGraphs;
	
	/** The nested margins. */
	List		nestedMargins;
	
	/** UI object for this edge. */
	TSEEdgeUI ui;
	
	/** The list of edge points. */
	List pointList;
	
	/** The graph manager of the system. */
	TSEGraphManager graphManager;
	
	/*
	 * This flag indicates whether meta-edges should be updated after
	 * for undo/redo.
	 */
	boolean updateMetaEdges;
	
	/**
	 * Whether the new edge is selected after doAction and redoAction. It defaults to true.
	 */
	boolean selectNewEdge = true;
	
	/** The list of removed meta-edges. */
	List removedMetaEdges;
	
	/** The list of added meta-edges */
	List addedMetaEdges;
	
	
	/******************************************************************
	 * 
	 * Instance constructors
	 * 
	 */
	
	/**
	 * Constructor same with a TSEEdgeUI.
	 * @param ui the new edge's UI 
	 */
	public TSEAddEdgeCommand(TSENode sourceNode,
		TSENode targetNode,
		List pointList,
		TSEEdgeUI ui) {
		// The ui is set after delegating, so the license check in the base constructor runs first.
		this(sourceNode, targetNode, pointList);
		this.ui = ui;
	}
	
	/**
	 * Constructor with specified type.
	 * @param type see {@link TSEEdge TSEEdge}
	 * @param ui the new edge's UI 
	 */
	public TSEAddEdgeCommand(int type,
		TSENode sourceNode,
		TSENode targetNode,
		List pointList,
		TSEEdgeUI ui) {
		this(type, sourceNode, targetNode, pointList);
		this.ui = ui;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param sourceNode the source node.
	 * @param targetNode the target node.
	 * @param pointList the edge points.
	 */
	public TSEAddEdgeCommand(TSENode sourceNode,
		TSENode targetNode,
		List pointList) {
		
		// Every constructor chains here, so the license check runs before any field is set. If it
		// throws, no command object is created.
		TSILicenseManager.checkLicenseException(
			TSInternalFeatures.EDIT_ADD);

		this.sourceNode          = sourceNode;
		this.targetNode          = targetNode;
		// A null point list becomes an empty list, so getPointList and reroute never receive null.
		if (pointList != null) {
		  this.pointList         = new TSVector(pointList);
		} else {
		  this.pointList         = new TSVector(0);
		}
		// All constructors chain here, so meta-edge updating is on unless
		// setUpdateMetaEdges(false) is called later.
		this.setUpdateMetaEdges( true );
	}
	
	/**
	 * Constructor for specified type.
	 * 
	 * @param type see {@link TSEEdge TSEEdge}.
	 * @param sourceNode the source node.
	 * @param targetNode the target node.
	 * @param pointList the edge points.
	 */
	public TSEAddEdgeCommand(int type,
		TSENode sourceNode,
		TSENode targetNode,
		List pointList) {

		this(sourceNode, targetNode, pointList);
		// The type is applied after the shared constructor has run. A negative value still means
		// an untyped edge.
		setType(type);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param sourceNode source node
	 * @param targetNode target node.
	 */
	public TSEAddEdgeCommand(TSENode sourceNode, TSENode targetNode) {
		this(sourceNode, targetNode, null);
	}
	
	
	/******************************************************************
	 * 
	 * Instance methods
	 * 
	 */
	
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.command.TSCommand#init()
	 */
	protected void init() {
		// If the two nodes belong to different graphs, the edge is owned by the graph manager's
		// intergraph instead of either node's graph.
		setGraphManager((TSEGraphManager)getSourceNode().getOwnerGraphManager());
		if (getSourceNode().getOwnerGraph() == getTargetNode().getOwnerGraph()) {
			setGraph((TSEGraph)getSourceNode().getOwnerGraph());
		}
		else {
			setGraph((TSEGraph)getGraphManager().intergraph());
		}
	}	
	
	/**
	 * Executes this command.
	 */
	protected void doAction()
		throws Throwable {
		
		TSEGraph	g	= getGraph();
		
		// Margins are recorded before the edge exists, so undoAction can restore the layout from
		// before the add.
		storeNestedMargins();
		boolean fireEvents = g.isFiringEvents();
		g.setFireEvents(false);
		
		List	selectedLabels;
		
		try {
			// Create the edge.
			if ( isTypeSpecified() ) {
				// The typed addEdge is used only when the type is zero or more.
				setEdge((TSEEdge)getGraphManager().addEdge(getType(), getSourceNode(), getTargetNode()));
			}
			else {
				setEdge((TSEEdge)getGraphManager().addEdge(getSourceNode(), getTargetNode()));
			}
			
			TSEEdge		e					= getEdge();
			// Labels selected at creation are recorded here and selected again after the edge is
			// inserted and rerouted.
			selectedLabels	= getSelectedLabels();
			// The edge is detached right after creation. Listeners of the event below see it
			// before it joins the graph.
			e.getOwnerGraph().remove(e);
		}
		catch (Throwable t) {
			TSSystem.printException(t);
			throw t;
		}
		finally {
			// The previous firing state is restored even when creation throws.
			g.setFireEvents(fireEvents);
		}
		
		// Fire undoable graph change event.
		TSGraphChangeEvent	event	= new TSGraphChangeEvent(4L, new TSGraphChangeEventData(edge, null, g));
		
		// If fireEvent returns false, the edge stays detached and the command is kept out of the
		// undo history.
		if (g.fireEvent(event,true)) {
			edge.getOwnerGraph().insert(edge);
		}
		else {
			this.setAddToUndoHistory( false );
		}
		
		fireEvents = g.isFiringEvents();
		g.setFireEvents(false);
		
		TSConstRect	oldGraphBounds	= null;
		
		try {
			/*
			 * This will make sure that edge bends are relative to the correct
			 * owner node.
			 */
			oldGraphBounds	= g.getLocalBounds();
			// Rerouting runs with events off. The bounds taken just before let one drawing change
			// event cover any growth of the graph. If either step throws, the method exits, so
			// oldGraphBounds is never null below.
			edge.reroute(getPointList());
		}
		catch (Exception e) {
			TSSystem.printException(e);
			throw e;
		}
		finally {
			g.setFireEvents(fireEvents);
		}
		// The drawing change event fires only when rerouting changed the graph's local bounds.
		if (!oldGraphBounds.equalGeometry(g.getLocalBounds())) {
			g.fireEvent(
					new TSDrawingChangeEvent(8388608L, 
							new TSDrawingChangeEventData(g, oldGraphBounds,g.getLocalBounds())));
		}		
		
		if (ui != null) {
			// The edge gets a clone of the ui, not the ui object held by this command.
			edge.setUI((TSEEdgeUI)ui.clone());
		}
		edge.setSelected(isSelectNewEdge());
		
		// Select the labels
		Iterator it = selectedLabels.iterator();
		while (it.hasNext()) {
		  TSEEdgeLabel l = (TSEEdgeLabel)it.next();
		  l.setSelected(true);
		}
		
		// The meta-edge lists are rebuilt on each doAction. undoAction and redoAction replay them.
		if ( isUpdateMetaEdges() ) {
			addedMetaEdges = new TSVector();
			removedMetaEdges = new TSVector();
			getGraphManager().checkMetaEdges( addedMetaEdges, removedMetaEdges );
			getGraphManager().updateMetaEdges( addedMetaEdges,removedMetaEdges, addedMetaEdges );
		}
		
		invalidateRegion();
	}
	
	/**
	 * Undoes the actions performed in <code>doAction</code>
	 */
	protected void undoAction()
		throws Throwable {
		
		// Invalidation happens before removal, while the edge is still connected and
		// getAffectedObjects can still report its nodes and labels.
		invalidateRegion();
		
		// update meta-edges
		if ( isUpdateMetaEdges() ) {
			// Meta-edge changes are reversed before the edge is removed: added ones are taken out
			// and removed ones are put back.
			Iterator it = addedMetaEdges.iterator();
			while (it.hasNext()) {
				getGraphManager().remove((TSEEdge)(it.next()));
			}
			
			it = removedMetaEdges.iterator();
			while (it.hasNext()) {
				getGraphManager().insert((TSEEdge)(it.next()));
			}
		}
		
		// Save the source and target connectors of the edge, even if
		// they are null, so the redo action can restore them.
		setSourceConnector( (TSEConnector)getEdge().getSourceConnector() );
		setTargetConnector( (TSEConnector)getEdge().getTargetConnector() );
		
		// The edge object is kept after removal so redoAction can insert the same instance again.
		getGraphManager().remove(edge);
		restoreNestedMargins();
	}
	
	/**
	 * Redo the last undone action.
	 */
	public void redoAction() throws Throwable{
		TSEEdge	e	= getEdge();
		
		getGraphManager().insert(e);
		
		// Saved connectors are put back only for intergraph edges.
		if (e.isIntergraphEdge()) {
			e.setSourceConnector( getSourceConnector() );
			e.setTargetConnector( getTargetConnector() );
		}
		
		e.setSelected( isSelectNewEdge() );
				
		// update meta-edges
		if ( isUpdateMetaEdges() ) {
			Iterator it = addedMetaEdges.iterator();
			while (it.hasNext()) {
				getGraphManager().insert((TSEEdge)(it.next()));
			}
			
			it = removedMetaEdges.iterator();
			while (it.hasNext()) {
				getGraphManager().remove((TSEEdge)(it.next()));
			}
		}
		
		// Invalidation happens after insertion, so the restored edge is repainted.
		invalidateRegion();
	}
	
	/**
	 * This call is made during an undo after an action is undone.
	 * Since the action is never going to be performed again, this is
	 * a place to clean up any references.
	 */
	protected void undoCleanup() {
		// The edge is disposed only if no graph owns it any more. addedMetaEdges stays null when
		// doAction never updated meta-edges.
		if (!getEdge().isOwned()) {
			getEdge().dispose();
		}
		// update meta-edges
		if ( isUpdateMetaEdges() ) {
		  if (addedMetaEdges != null) {
		    Iterator it = addedMetaEdges.iterator();
		    while (it.hasNext()) {
			    ((TSEEdge)(it.next())).dispose();
		    }
		  }
		}
	}
	
	/**
	 * This is the place to clean up any references after
	 * this command is performed.
	 */
	protected void doCleanup() {
		// update meta-edges
		if ( isUpdateMetaEdges() ) {
		  // Removed meta-edges are disposed only here, once the add can no longer be undone.
		  if (removedMetaEdges != null) {
		    Iterator it = removedMetaEdges.iterator();
		    while (it.hasNext()) {
			    ((TSEEdge)(it.next())).dispose();
		    }
		  }
		}
	}
	
	/**
	 * Returns the labels of the current edge that are selected. If there is no edge yet, it
	 * returns an empty list.
	 */
	protected List getSelectedLabels() {
		TSEEdge	e	= getEdge();
		List	selectedLabels;
		
		if (e != null) {
			Iterator	it;
			selectedLabels	= new TSVector(e.labels().size());
			
			for (it = e.labels().iterator(); it.hasNext();) {
				TSEEdgeLabel	l	= (TSEEdgeLabel)it.next();
				
				if (l.isSelected()) {
					selectedLabels.add(l);
				}
			}
		}
		else {
			selectedLabels	= new TSArrayList(0);
		}
		
		return selectedLabels;
	}
	
	
	/******************************************************************
	 * 
	 * Instance property accessors and modifiers
	 * 
	 */
	
	/**
	 * @return the type of the edge to be created. Default to -1. If getType()
	 * return -1, this command will use addEdge(source, target) of TSEGraphManager.
	 * see {@link TSEEdge TSEEdge}.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @param type define the type of the edge. see {@link TSEEdge TSEEdge}.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * @return true if this command will create a typed edge.
	 */
	public boolean isTypeSpecified() {
		// Any negative type, not only -1, counts as unspecified.
		return (getType() >= 0);
	}
	
	/**
	 * @return the source node to associate the new edge with.
	 */
	public TSENode getSourceNode() {
		return sourceNode;
	}
	
	/**
	 * @return the target node to associate the new edge with.
	 */
	public TSENode getTargetNode() {
		return targetNode;
	}
	
	/**
	 * @return the graph to associate the new edge with.
	 */
	public TSEGraph getGraph() {
		return graph;
	}
	
	/**
	 * Return the edge created during this command or
	 * null if the command was not executed.
	 * 
	 * @return the new edge.
	 */
	public TSEEdge getEdge() {
		return edge;
	}
	
	/**
	 * @param edge memory stored edge.
	 */
	protected void setEdge(TSEEdge edge) {
		this.edge = edge;
	}
	
	/**
	 * Save the margins of all nested graphs of the main display graph.
	 */
	private void storeNestedMargins() {
		
		// Reads the field set by init, so nothing is recorded before init runs and the lists stay
		// null.
		if (graphManager != null) {
			// The initial capacity is capped at 10. For example, 3 graphs give 3, and 250 graphs
			// give 10.
			int	sizeHint = Math.min(getGraphManager().numberOfGraphs(), 
				10);
			
			nestedGraphs		= new TSVector(sizeHint);
			nestedMargins		= new TSVector(sizeHint);
			
			TSNestingManager.buildAllNestedGraphList(getGraphManager().getMainDisplayGraph(), 
				nestedGraphs, 
				false);
			TSCommandHelper.storeOldMargins(nestedGraphs, nestedMargins);
		}
	}  
	
	/**
	 * Restore the margins of the graphs that had their margins set when this 
	 * edge was added.
	 * This only resets the margins of a graph - doesn't reset the size of the parent.
	 */
	private void restoreNestedMargins() {
		TSCommandHelper.restoreMargins(this, nestedGraphs, nestedMargins);
	}  
	
	/**
	 * @return the UI object for this edge.
	 */
	public TSEEdgeUI getUI() {
		return ui;
	}
	
	/**
	 * @return Returns the pointList.
	 */
	public List getPointList() {
		return pointList;
	}
	
	/**
	 * Control whether meta-edges should be updated or not.
	 * 
	 * @param updateMetaEdges <code>true</code> if meta-edges should be
	 * updated; <code>false</code> otherwise.
	 */
	public void setUpdateMetaEdges( boolean updateMetaEdges ) {
		this.updateMetaEdges = updateMetaEdges;
	}
	
	/**
	 * @return Returns the updateMetaEdges.
	 */
	public boolean isUpdateMetaEdges() {
		return updateMetaEdges;
	}
	
	/**
	 * Indicates whether the new edge should be selected
	 * upon command execution.
	 * 
	 * @return <code>true</code> if the new edge will be
	 * selected; <code>false</code> otherwise.
	 */
	public boolean isSelectNewEdge() {
		return selectNewEdge;
	}
	
	/**
	 * Specifies whether the new edge should be selected
	 * upon command execution.
	 * 
	 * @param selectNewEdge <code>true</code> if the new
	 * edge should be selected; <code>false</code> 
	 * otherwise
	 */
	public void selectNewEdge( boolean selectNewEdge ) {
		this.selectNewEdge = selectNewEdge;
	}
	
	/**
	 * This method indicates whether the order of this command is preserved
	 * when it is coalesced with other commands.
	 * @return true if the order is preserved.
	 */
	public boolean isOrderPreservedInCoalescing() {
		// The relative order of this command is kept when it is merged with other commands.
		return true;
	}
	
	/**
	 * This method indicate if this command can be coalesced with another commands
	 * of similar type.
	 * @return 
	 * 	 true if this command would like to be coalesced with other similar commands.
	 */
	public boolean isCoalesced() {
		return true;
	}
	
	/**
	 * @return Returns the targetConnector.
	 */
	protected TSEConnector getTargetConnector() {
		return targetConnector;
	}
	
	/**
	 * @param targetConnector The targetConnector to set.
	 */
	protected void setTargetConnector(TSEConnector targetConnector) {
		this.targetConnector = targetConnector;
	}
	
	/**
	 * @return Returns the sourceConnector.
	 */
	protected TSEConnector getSourceConnector() {
		return sourceConnector;
	}
	
	/**
	 * @param sourceConnector The sourceConnector to set.
	 */
	protected void setSourceConnector(TSEConnector sourceConnector) {
		this.sourceConnector = sourceConnector;
	}
	
	/**
	 * @return Returns the graphManager.
	 */
	protected TSEGraphManager getGraphManager() {
		return graphManager;
	}
	
	/**
	 * @param graphManager
	 */
	protected void setGraphManager(TSEGraphManager graphManager) {
		this.graphManager = graphManager;
	}
	
	/**
	 * @param graph
	 */
	protected void setGraph(TSEGraph graph) {
		this.graph = graph;
	}
	
	/**
	 * Implementation of <code>TSCommand getAffectedObjects()</code> method.
	 * @return The set of objects affected by this editing command.
	 */
	public List getAffectedObjects(){
		// Only a connected edge contributes its nodes and labels. A detached edge falls back to
		// the base result.
		if (edge != null && edge.isConnected()){
			List list = new TSArrayList(3);
			list.add(edge.getSourceNode());
			list.add(edge.getTargetNode());
			list.addAll(edge.labels());
			return list;
		}		
		return super.getAffectedObjects();
	}
	
	/**
	 * Does nothing without a graph, a TSEGraphManager owner or a TSBaseCanvasInterface canvas. The
	 * edge is always added to the region once it exists.
	 */
	protected void invalidateRegion() {
		TSEGraph g = getGraph();
		if ((g != null)
				&& g.getOwnerGraphManager() instanceof TSEGraphManager) {
			TSEGraphManager gm = (TSEGraphManager)g.getOwnerGraphManager();
			if (gm.getCurrentCanvas() instanceof TSBaseCanvasInterface){
				TSBaseCanvasInterface canvas =(TSBaseCanvasInterface)(gm.getCurrentCanvas());
				List list = new TSVector();
				list.addAll(getAffectedObjects());
				if (edge != null){
				  list.add(edge);
				}				
				canvas.addInvalidRegion(list);
			}
		}
	}
}
