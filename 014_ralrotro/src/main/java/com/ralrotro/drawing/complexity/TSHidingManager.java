package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDFindChildParent;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

/**
 * Manages the hiding/showing (visible/invisible) operation of the graph.
 */
public class TSHidingManager extends TSComplexityManager{
	
	private static final long serialVersionUID = 1L;
    
	/**
	 * Constructs the hiding manager.
	 * 
	 * @param graphManager the graph manager
	 * @exception NullPointerException if the given graph manager is null
	 */
	public TSHidingManager(TSDGraphManager graphManager)
	{
		// Java requires the super call first, so the superclass constructor receives a null
		// manager before the check below throws.
		super(graphManager);
		
		if (graphManager==null) {
    		throw new NullPointerException("Cannot create hiding manager, graph manager is null");
    	}
	}
	
	
	/**
     * Hides objects from the given graph.
     * 
     * @param graph The graph that contains the objects to be
     *               hidden.
     * @param nodes The List of nodes to be hidden.
     * @param edges The list of edges to be hidden.
     */
    public void hide(
    		TSDGraph graph, 
    		List     nodes, 
    		List     edges){
    	
    	// The graph argument does not pick where objects go; each node and edge is hidden from its
    	// own owner graph.
    	hide(nodes, edges);   	 
    }
    
    /**
     * For a collection of nodes and edges, this method hides them
     * together with the incident edges of the nodes.
     * @param np An incoming collection of nodes to hide.
     * @param ep An incoming collection of edges to hide.
     * Any members in the <tt>np</tt> and <tt>ep</tt> collections are
     * instances of <tt>TSDNode</tt> or <tt>TSDEdge</tt> objects.
     */
    public void hide(
    		List np, 
    		List ep){
    	
    	// Check if the operation is allowed
    	TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

    		// With a null or empty np and ep, nothing is marked or moved, and the result lists
    		// keep their earlier contents.
    		if ((getGraphManager() != null) && 
    			(((np != null) &&
    					( np.size() != 0)) ||
    			     ((ep != null) &&
    			    		 (ep.size() != 0)))){
    			TSDList tn = new TSDList();
    			TSDList te = new TSDList();
    			

    			// Separate out nodes and edges to hide
    			collectHideTargets(np, ep, tn, te);
            
    			// Hide the objects
    			if ((tn.size() > 0) || (te.size() > 0)){
    				performHide(tn, te);
    			}
            
   			
    			//Fire some event for each edge which is hidden
    			for (Iterator i = te.iterator(); i.hasNext();){
    				TSDEdge e = (TSDEdge)i.next();    
    				onEdgeHidden(e);
    			}

    			//Fire some event for each node which is hidden
    			for (Iterator i = tn.iterator(); i.hasNext();){
    				TSDNode n = (TSDNode)i.next();       
    				onNodeHidden(n);
    			}  
    			
                //reset final result collections
				resultNodes.clear();
				resultNodes.addAll(tn);
				resultEdges.clear();
				resultEdges.addAll(te);
    		}      
    }
    
    

    
    /**
     * Collects the nodes and edges in <tt>np</tt> and <tt>ep</tt>
     * that are not yet hidden, together with the related edges, into
     * <tt>tn</tt> and <tt>te</tt>.
     * @param np The parameter list of nodes to be hidden.
     * @param ep The parameter list of edges to be hidden.
     * @param tn The list receiving the nodes to be hidden.
     * @param te The list receiving the edges to be hidden.
     */
    private void collectHideTargets(
    		List           np, 
    		List           ep,
    		List           tn,	 // nodes to be hidden
    		List           te)   // edges to be hidden
    {
    	
    	// Mark all nodes and edges to be visited,
    	// eliminate hidden nodes and edges from list
    	if (np != null){
    		for (Iterator i = np.iterator(); i.hasNext();){
    			TSDNode n = (TSDNode)i.next();
    			// If node is not visted and is not hidden
    			if (!n.isVisited() && (n.getOwnerGraph() != null) && !n.getOwnerGraph().isHideGraph()){
    				// Add node to be hidden
    				tn.add(n);
    				// The visited mark stops a node listed twice in np from being collected twice.
    				// It also tells the inter-graph pass below which nodes are going away.
    				// performHide clears the mark, and it only runs when tn or te is non-empty,
    				// which is always true once any node is marked.
    				n.setVisited(true);
    				
    				// List of incident edges
    				List incidentList = new TSDList();
    				
    				incidentList.addAll(n.inEdges());
    				incidentList.addAll(n.outEdges());
    				// Get irregular edges
    				incidentList.addAll(n.disconnectedEdges());
    				
    				// Now go through the incidentList
    				for (Iterator ei = incidentList.iterator(); ei.hasNext();){
    					TSDEdge e = (TSDEdge)ei.next();
    					// If edge is not traversed and it isn't hidden and is owned
    					if (!e.isTraversed() && e.isOwned() && (e.getOwnerGraph() != null) && !e.getOwnerGraph().isHideGraph()){
    						te.add(e);
    						// The traversed mark stops an edge shared by two hidden nodes, or also
    						// listed in ep, from entering te twice. performHide clears it.
    						e.setTraversed(true);
    					}
    				}        
    			}
    		}
    	}
        
    	// Edges named directly in ep skip the isOwned test that incident edges must pass. Edges
    	// already in a hide graph are dropped.
    	if (ep != null){
    		for (Iterator i = ep.iterator(); i.hasNext();){
    			TSDEdge e = (TSDEdge)i.next();
    			// if the edge is not traversed 
    			if (!e.isTraversed() && (e.getOwnerGraph() != null) && !e.getOwnerGraph().isHideGraph()){
    				te.add(e);
    				e.setTraversed(true);       
    			}
    		}
    	}

    	// This is required to hide the inter-graph edges 
    	if(getGraphManager().queryIntergraph() != null){

    		// If the source or target node is to be hidden, the inter-graph edge has to be hidden as well
    		for (Iterator i = getGraphManager().queryIntergraph().edges().iterator(); i.hasNext();){
    			// This pass must run after the node loop, because it relies on the visited marks
    			// set there. For example, an inter-graph edge from collected node a to visible
    			// node b is added here because a is visited. Only the traversed mark and an end
    			// node's mark are checked here.
    			TSDEdge e = (TSDEdge)i.next();
    			//Only if the source or target is visited and edge is not traversed
    			if ((e.getSourceNode().isVisited() || e.getTargetNode().isVisited()) && !e.isTraversed()){
    				te.add(e);
    				e.setTraversed(true);
    			}
    		}

    		// Same for disconnected edge in the inter-graph
    		for (Iterator i = getGraphManager().queryIntergraph().disconnectedEdges().iterator(); i.hasNext();){
    			TSDEdge e = (TSDEdge)i.next();
    			//Only if the source or target is visited and edge is not traversed
    			if ((e.getSourceNode().isVisited() || e.getTargetNode().isVisited()) && !e.isTraversed()){
    				te.add(e);
    				e.setTraversed(true);
    			}
    		}
    	}
    }
    
    
    /**
     * This method actually moves the visible nodes and edges
     * to the hidden graph.
     * @param np The parameter list of nodes to be hidden.
     * @param ep The list of edges to be hidden.
     */
    protected void performHide(
    		List                    np,
    		List                    ep){
    	TSDGraph oldGraph = null;
    	TSDGraph hideGraph = null;
    	// Events are turned off while the objects are moved.
    	TSEventManager evtMgr = getGraphManager().getEventManager();
    	// Events are switched off during the move so no per-item graph events fire. The complexity
    	// events are fired afterwards by the callers.
    	boolean fireEvent = evtMgr.isFiringEvents();
    	evtMgr.setFireEvents(false);
    	
    	// Geometry notification and bounds updating stay off until updateBounds turns them back on
    	// in the finally block.
    	graphManager.setGeometryChangeNotified(false);
    	graphManager.setBoundsUpdatingEnabled(false);
    	try {
    		// Move edges first
    		for (Iterator i = ep.iterator(); i.hasNext();){
    			TSDEdge e = (TSDEdge)i.next();
    			// The mark is cleared before the owner check, so an item with no owner graph is
    			// still unmarked even though it is not moved.
    			e.setTraversed(false);
    			// The hide graph is looked up only when the owner graph changes from the previous
    			// item. For owners A, A, B, A, allocateHideGraph is called three times. oldGraph
    			// carries over into the node loop, so a first node in the same graph as the last
    			// edge reuses that hide graph.
    			if ((e.getOwnerGraph() != null) &&
    					(e.getOwnerGraph() != oldGraph)){
    				oldGraph = (TSDGraph)e.getOwnerGraph();
    				// allocate hide graph
    				hideGraph = oldGraph.allocateHideGraph();
    			} else {
    				// An item with no owner graph resets oldGraph, is skipped, and forces a fresh
    				// lookup for the next item.
    				if (e.getOwnerGraph() == null){
    					oldGraph = null;
    				}
    			}
    			if (oldGraph != null){
    				oldGraph.remove(e);
    				hideGraph.insert(e);
    			}
    		}
 
    		for (Iterator i = np.iterator(); i.hasNext();){
    			TSDNode n = (TSDNode)i.next();
    			n.setVisited(false);
    			if ((n.getOwnerGraph() != null) && 
    					(n.getOwnerGraph() != oldGraph)){
    				oldGraph = (TSDGraph)n.getOwnerGraph();
    				// allocate hide graph
    				hideGraph = oldGraph.allocateHideGraph();            
    			} else {
    				if (n.getOwnerGraph() == null){
    					oldGraph = null;
    				}
    			}           
    			if (oldGraph != null){
    				oldGraph.remove(n);
    				hideGraph.insert(n);            
    			}
    		}
    	} catch(Exception e) {
    		TSSystem.printException(e);
    	} finally {
    		// The earlier firing state is restored, not forced on. Bounds are recomputed once for
    		// the whole batch instead of once per move.
    		evtMgr.setFireEvents(fireEvent);
    		updateBounds();
            
    	}
    }
    
    /**
     * This turns notification and bounds updating on unconditionally, whatever they were before
     * performHide or performUnhide switched them off. It then recomputes bounds once.
     */
    protected void updateBounds()
    {
    	graphManager.setGeometryChangeNotified(true);
    	graphManager.setBoundsUpdatingEnabled(true);
    	graphManager.updateBounds();
    }
    
    /**
     * Tests if the given graph is a hide graph.
     * @param g A graph to test.
     * @return True if the given graph is a hide graph, false otherwise.
     */
    public static boolean isHideGraph(TSDGraph g){
    	
    	if (g.isHideGraph()){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Check whether the given graph contains a hide graph.
     * @param g A parent graph to test.
     * @return True if this graph contains a hide graph, false otherwise.
     */
    public boolean containsHideGraphs(TSDGraph g){
    	
    	// The given graph is checked first, then all its nested graphs and the inter-graph. The
    	// loop stops at the first hide graph found.
    	boolean contains = g.hideGraph() != null;
    	if (!contains){
    		List graphList = new TSDList();
    		// build a list of all nested graphs including self
    		TSNestingManager.buildAllNestedGraphList(g, graphList, false);
    		if (getGraphManager().queryIntergraph() != null){
    			graphList.add(getGraphManager().queryIntergraph());
    		}
    		for (Iterator gi = graphList.iterator(); (gi.hasNext() && !contains);){
    			contains = ((TSDGraph)gi.next()).hideGraph() != null;
    		}     
    	}
    	return contains;
    }
    
    /**
     * Un-hides objects from the given graph.
     * @param graph The graph that contains the objects to be
     * un-hidden.
     * @param nodes The List of nodes to be un-hidden.
     * @param edges The list of edges to be un-hidden.
     * @param unhideUnviewableObjects A boolean to indicate whether the
     * edges incident to the un-hidden nodes should also be un-hidden.
     */
    public void unhide(
    		TSDGraph         graph,
    		List             nodes, 
    		List             edges,
    		boolean          unhideUnviewableObjects) {
    	
    	unhide(nodes, edges, unhideUnviewableObjects);    	
    }

    /**
     * Un-hides objects.
     * @param np The List of nodes to be un-hidden.
     * @param ep The list of edges to be un-hidden.
     * @param unhideUnviewableObjects A boolean to indicate whether the
     * edges incident to the un-hidden nodes should also be un-hidden.
     */
    public void unhide(
    		List             np,
    		List             ep,
    		boolean          unhideUnviewableObjects)
    {
    	// Check if the operation is allowed
    	TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);


    		if ((getGraphManager() != null) && 
    			(((np != null) &&
			          (np.size() != 0)) ||
			     ((ep != null) &&
			          (ep.size() != 0)))){
    			TSDList tn = new TSDList();
    			TSDList te = new TSDList();
        
    			// Separate out nodes and edges to unhide.
    			collectUnhideTargets(np, ep, tn, te, unhideUnviewableObjects);
            
    			// Unhide the objects.
    			if ((tn.size() > 0) || 
    				(te.size() > 0)){
    				performUnhide(tn, te);
    			}
  

    			// fire event for all hidden edges which are unhided 
    			for (Iterator i = te.iterator(); i.hasNext();){
    				TSDEdge e = (TSDEdge)i.next();                   
    				onEdgeUnhidden(e);  
    			}

    			// fire event for all hidden nodes which are unhided
    			for (Iterator i = tn.iterator(); i.hasNext();){
    				TSDNode n = (TSDNode)i.next();
    				onNodeUnhidden(n);  
    			}  

                //reset final result collections
				resultNodes.clear();
				resultNodes.addAll(tn);
				resultEdges.clear();
				resultEdges.addAll(te);
    		}

    }

    /**
     * Collects the hidden nodes and edges in <tt>np</tt> and
     * <tt>ep</tt> into <tt>tn</tt> and <tt>te</tt>.
     * @param np The parameter list of nodes to be un-hidden.
     * @param ep The parameter list of edges to be un-hidden.
     * @param tn The list receiving the nodes to be un-hidden.
     * @param te The list receiving the edges to be un-hidden.
     * @param unhideUnviewableObjects A boolean to indicate whether the
     * edges incident to the un-hidden nodes should also be collected.
     */
    private void collectUnhideTargets(
    		List np, 
    		List ep, 
    		List tn, 
    		List te, 
    		boolean unhideUnviewableObjects)
    {

    	//Separate the nodes from np whose owner is hideGraph and not visited
    	if (np != null){
    		for (Iterator i = np.iterator(); i.hasNext();){
    			TSDNode n = (TSDNode)i.next();
    			// Only nodes whose direct owner is a hide graph are collected. A node nested
    			// inside a hidden node's child graph is not taken on its own.
    			if (n.getOwnerGraph() != null){
    				// check if the node's owner graph is the hide graph
    				if ((n.getOwnerGraph()).isHideGraph()){
    					if (!n.isVisited()){
    						tn.add(n);
    						n.setVisited(true);
    					}
    				}
    			}
    		}
    	}
        
    	//Separate the edges from ep whose the owner graph is hidegraph and not traversed
    	if (ep != null){
    		for (Iterator i = ep.iterator(); i.hasNext();){
    			TSDEdge e = (TSDEdge)i.next();
    			if (e.getOwnerGraph() != null){
    				if ((e.getOwnerGraph()).isHideGraph()){
    					if (!e.isTraversed()){
    						te.add(e);
    						e.setTraversed(true);
    					}
    				}
    			}
    		}
    	}

    	// collect edges to be revealed
    	// We have to separate out all edges which are connected to the unhided nodes
    	if (unhideUnviewableObjects){
    		/// Continue out the avaialble hidden nodes 
    		for (Iterator i = tn.iterator(); i.hasNext();){
    			/// Query it for the incident edge, then take the same Process
    			TSDNode n = (TSDNode)i.next();

    			// List of incident edges
    			List incidentList = new TSDList();

    			incidentList.addAll(n.inEdges());
    			incidentList.addAll(n.outEdges());

    			incidentList.addAll(n.disconnectedEdges());

    			// Now go through the incidentList
    			for (Iterator ei = incidentList.iterator(); ei.hasNext();){
    				TSDEdge e = (TSDEdge)ei.next();                    
    				// checking whether source and target nodes are already done in the unhide operation
    				TSDNode source = (TSDNode)e.getSourceNode();
    				TSDNode target = (TSDNode)e.getTargetNode();            
                
    				// An edge is skipped if either end node is hidden and not scheduled for
    				// unhiding. Otherwise it needs at least one scheduled end. For example, with a
    				// scheduled source and a visible target, the edge is collected. With a
    				// scheduled source and a still-hidden, unscheduled target, it stays hidden.
    				if((!source.isVisited() && isHidden(source)) || (!target.isVisited() && isHidden(target)))
    				{
    					// Nodes corresponding to this edge is not scheduled to unhide 
    					continue;
    				}
    				else if (source.isVisited () || target.isVisited() ){
    					// either of the nodes corresponding to this edge is already put in unhide list
    				} 
    				else {
    					// both are not currently not scheduled for unhide and hence cant unhide this edge
    					continue;
    				}


    				// Incident edges must be owned. The inter-graph passes below do not test
    				// isOwned.
    				if(!e.isTraversed() && e.isOwned()){
    					// Edge satisfy all the conditions 
    					te.add(e);
    					e.setTraversed(true);
    				}
    			}


    		}
    		// The inter-graph's hide graph is scanned so that edges between graphs whose end node
    		// comes back are restored too.
    		TSDGraph graph;
    		// This is for the inter-graph incident edges
    		if (getGraphManager().queryIntergraph() != null && hideGraph((TSDGraph)getGraphManager().queryIntergraph()) != null )
    		{
    			graph = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

    			for (Iterator ei = graph.edges().iterator(); ei.hasNext();){

    				TSDEdge e = (TSDEdge)ei.next();
    				TSDNode source = (TSDNode)e.getSourceNode();
    				TSDNode target = (TSDNode)e.getTargetNode();            
                
    				if((!source.isVisited() && isHidden(source)) || (!target.isVisited() && isHidden(target)))
    				{
    					// Nodes corresponding to this edge is not scheduled to unhide 
    					continue;
    				}
    				else if (source.isVisited () || target.isVisited() ){
    					// either of the nodes corresponding to this edge is already put in unhide list
    				} 
    				else {
    					// both are not currently not scheduled for unhide and hence cant unhide this edge
    					continue;
    				}

    				/// Check for other cases and then revealed
    				if(!e.isTraversed()){
    					// Edge satisfy all the conditions 
    					te.add(e);
    					e.setTraversed(true);
    				}                
    			}

    			/// Same for disconnected edge in the inter-graph
    			for (Iterator i = graph.disconnectedEdges().iterator(); i.hasNext();){
    				TSDEdge e = (TSDEdge)i.next();
    				TSDNode source = (TSDNode)e.getSourceNode();
    				TSDNode target = (TSDNode)e.getTargetNode();            
                
    				if((!source.isVisited() && isHidden(source)) || (!target.isVisited() && isHidden(target)))
    				{
    					// Nodes corresponding to this edge is not scheduled to unhide 
    					continue;
    				}
    				else if (source.isVisited () || target.isVisited() ){
    					// either of the nodes corresponding to this edge is already put in unhide list
    				} 
    				else {
    					// both are not currently not scheduled for unhide and hence cant unhide this edge
    					continue;
    				}

    				/// Check for other cases and then revealed
    				if(!e.isTraversed()){
    					// Edge satisfy all the conditions 
    					te.add(e);
    					e.setTraversed(true);
    				}
    			}
    		}
    	}
    }

    /**
     * Actually moves the visible nodes and edges
     * from the hidden graph into their original graph.
     * @param np The parameter list of nodes to be un-hidden.
     * @param ep The list of edges to be un-hidden.
     */
    protected void performUnhide(List np, List ep)
    {    	
    	
    	TSEventManager evtMgr = getGraphManager().getEventManager();
    	boolean fireEvent = evtMgr.isFiringEvents();
    	evtMgr.setFireEvents(false);
    	
    	graphManager.setGeometryChangeNotified(false);
    	graphManager.setBoundsUpdatingEnabled(false);

    	TSDGraph              hidegraph    = null;
    	TSDGraph              oldHideGraph = null;

    	// Nodes go back before edges. Each edge is re-inserted through the graph manager with its
    	// source and target, so its end nodes must already be out of the hide graph.
    	for (Iterator i = np.iterator(); i.hasNext();){
    		TSDNode n = (TSDNode)i.next();

    		n.setVisited(false);

    		// If hideGraph is newer than oldHideGraph
    		if ((n.getOwnerGraph() != null) && 
    				(n.getOwnerGraph() != oldHideGraph) &&
    				(n.getOwnerGraph().isHideGraph())){
    			// Set the hide graph to be referenced
    			oldHideGraph = (TSDGraph)n.getOwnerGraph();

    			// Get the graph the objects were hidden from
    			hidegraph = oldHideGraph.hideFromGraph();

    		}
    		else {
    			// An item not in a hide graph, or with no owner graph, resets oldHideGraph and is
    			// left where it is. Its mark is still cleared above.
    			if (n.getOwnerGraph() == null || !(n.getOwnerGraph()).isHideGraph()){
    				oldHideGraph = null;
    			}
    		}
    		if (oldHideGraph != null){
    			oldHideGraph.remove(n);
    			hidegraph.insert(n);
    		}
    	}
   
       /// Move all edges back to their original graphs
    	for (Iterator i = ep.iterator(); i.hasNext();){
       	TSDEdge e = (TSDEdge)i.next();

       	e.setTraversed(false);

       	// If hideGraph is newer than oldHideGraph
       	if ((e.getOwnerGraph() != null) && (e.getOwnerGraph() != oldHideGraph) &&
       			(e.getOwnerGraph().isHideGraph())){

       		// Set the hide graph to be referenced
       		oldHideGraph = (TSDGraph)e.getOwnerGraph();

       		// Get the graph the objects were hidden from
       		hidegraph = oldHideGraph.hideFromGraph();
       	}
       	else{
       		if ((e.getOwnerGraph() == null) || 
       				!(e.getOwnerGraph()).isHideGraph()){
       			oldHideGraph = null;
       		}
       	}
       	if (oldHideGraph != null){
       		oldHideGraph.remove(e);

       		// get the corresponding source and target nodes
       		TSDNode source = (TSDNode)e.getSourceNode();
       		TSDNode target = (TSDNode)e.getTargetNode();

       		// Insert the edge back through the graph manager
       		((TSDGraphManager)hidegraph.getOwnerGraphManager()).insert(e, source, target);
       	}
    	}
    	

    	// The earlier firing state is restored, not forced on.
    	evtMgr.setFireEvents(fireEvent);
    	updateBounds();

    }
    
    /**
     * Shows current objects inside the hidden graph.
     *
     * @param graph The graph that owns the hidden graph.
     */
    public void unhideAll(TSDGraph graph){
    	
    	// A hide graph passed in here does nothing. An empty or missing hide graph returns without
    	// a license check.
    	if (!graph.isHideGraph()){
    	// If it contains any hideGraph then
       if (graph.hideGraph() != null){      	
          if ((graph.hideGraph().numberOfNodes() == 0) &&
             (graph.hideGraph().numberOfEdges() == 0) &&
             (graph.hideGraph().numberOfDisconnectedEdges() == 0)){
           return;
           }

          // Only nodes and disconnected edges are passed in. Other hidden edges return through the
          // incident-edge collection, enabled by true, once their end nodes are scheduled.
          unhide(graph.hideGraph().nodes(), graph.hideGraph().disconnectedEdges(), true);
          }

    	}
    }
   
    
    
    /**
     * Tests whether an object is currently hidden or not.
     *
     * @param object The object to be tested.
     * @return true if the object (node or edge or graph) is currently hidden, and
     * false otherwise.
     */
    public static boolean isHidden(TSGraphMember object){
    	
        // Graph to get the hiddengraph and also for traversing
        TSDGraph graph;
        

        // set this to true if you found any hidegraph contains the same node
        boolean same = false;
       
           // Initialize the graph to be the parent graph
        graph = (TSDGraph)object.getOwnerGraph();

        // This climbs from the owner graph to the graph that owns that graph's parent. It returns
        // true if any graph on the way is a hide graph, so an object nested under a hidden node
        // counts as hidden. An object with no owner graph returns false.
        while (!same && (graph != null)){
           if (graph.isHideGraph()){
              same = true;
              }
           else {
              if (graph.getParent() != null){
                 graph = (TSDGraph)graph.getParent().getOwner();
                 }
              else {
                 graph = null;
                 }
              }
           }
        return same;
    }
    
    
    /**
     * Returns the hidden graph owned by the given graph, which contains objects.
     * @param graph    The graph that contains a hidden graph.
     * @return The hidden graph.
     */
    public TSDGraph hideGraph(TSDGraph graph){
    	return graph.hideGraph();
    }
    
    /**
     * Returns the graph from which the object is hidden.
     * @param graph    A hidden graph.
     * @return Graph from which this hideGraph is hidden.
     */
    public TSDGraph hideFromGraph(TSDGraph graph){
    	return graph.hideFromGraph();  
    }
    
    /**
     * Sets and resets the hidden graph of the given graph.
     * @param graph The graph whose nodes and edges are to be hidden.
     * @param value If true, hide the objects. If false, un-hide the
     * objects.
     */
    public void setHideGraph(TSDGraph graph, boolean value){
    	graph.setHideGraph(value);
    }

    
    /**
     * Unhides an incident edge or the node with respect to a node.
     * @param n A node from which the node or edge is to be un-hidden.
     * @param e The edge, ordinarily in the not-visible hidden graph of the node
     * <tt>n</tt> that is going to be un-hidden.
     * @return The edge if it is still in a hide graph after the operation;
     * otherwise <tt>null</tt>.
     */
    public TSDEdge unhideIncidentEdge(
                     TSDNode n, 
                     TSDEdge e){
       // Check if the operation is allowed
    	TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

		TSDNode  node = null;
       
       TSDEdge result  = null;
           
       // n must be one end of e. The other end node is brought back only if it sits directly in a
       // hide graph.
       if((e != null) && (n.getOwnerGraph() != null) &&
                          (e.getSourceNode() == n || e.getTargetNode()==n)) {

          if (e.getSourceNode() == n) {
              node = (TSDNode)e.getTargetNode();
           }
           else {
              node = (TSDNode)e.getSourceNode();
           }
         
           TSDList nl = new TSDList();
           TSDList el = new TSDList();
           
           if( (node != null) &&  ((TSDGraph)node.getOwnerGraph()).isHideGraph())
           {
              nl.add(node);
           } 
           

           
           if( (e != null)  && ((TSDGraph)e.getOwnerGraph()).isHideGraph())
           {
              el.add(e);
           }
    
           // false keeps other edges of the revealed node hidden, so only e and the opposite node
           // can return.
           unhide(nl, el, false);
           
           // A non-null result means e is still in a hide graph, for instance because it was
           // already marked traversed and so not collected.
           if(((TSDGraph)e.getOwnerGraph()).isHideGraph()) {
              result = e;
           }
        }
       return result;
    }
    
    /**
     * Find list of hidden incident edges of a node.
     * @param node Node that owns the hidden list to be determined.
     */
    public void findHiddenIncidentEdgeList(TSDNode node){
       
       TSDEdge edge = null;
       resultEdges.clear();

       TSGraph oh = null;     //hidden graph
       
       oh = hideGraph((TSDGraph)node.getOwnerGraph());
       
       if (oh != null){
          // Only the disconnected edges of the node's own hide graph are scanned, without the
          // viewability filter. Inter-graph edges must also pass isEdgeViewable. Only resultEdges
          // is written; resultNodes is left as it was.
          for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
             edge = (TSDEdge)i.next(); 
             if( (edge.getSourceNode() == node ||  edge.getTargetNode() ==  node) && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                resultEdges.add(edge);
          }
       }

       /// Now add hidden edges that go across the graphs.
       if (getGraphManager().queryIntergraph() != null){

           oh = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

           /// if the graph doesn't has a hidegraph, then no need to add more
           if (oh != null){
              for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                 edge = (TSDEdge)i.next(); 
                 if( (edge.getSourceNode() == node ||  edge.getTargetNode() ==  node) && ((TSDGraph)edge.getOwnerGraph()).isHideGraph()) {
                    /// if the edge is viewable
                    if(isEdgeViewable(edge)) {
                        resultEdges.add(edge);
                    }
              }
   	        }
           }
       }     
     
    }
    
    /**
     * Find list of incoming hidden incident edges of a node.
     * @param node Node that owns the hidden list to be determined
     */
    public void findHiddenIncidentIncomingEdgeList(TSDNode node){
     
       TSDEdge edge = null;
       resultEdges.clear();

       TSGraph oh = null;         //hidden graph
       
           // Same scan as findHiddenIncidentEdgeList, but it keeps only edges whose target is the
           // node.
           oh = hideGraph((TSDGraph)node.getOwnerGraph());
       
           if (oh != null){
              for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                 edge = (TSDEdge)i.next(); 
                 if( edge.getTargetNode() ==  node && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                      resultEdges.add(edge);
                }
           }

           /// Now add hidden edges that go across the graphs.
           if (getGraphManager().queryIntergraph() != null){

               oh = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

               if (oh != null){
                  for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                     edge = (TSDEdge)i.next(); 
                     if( edge.getTargetNode() ==  node && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                        /// if the edge is viewable
                        if(isEdgeViewable(edge)) {
   				  		     resultEdges.add(edge);
   	                    }
                  }
               }
           }            
        
    }
    
    /**
     * Find list of outgoing hidden incident edges of a node.
     * @param node Node that owns the hidden list to be determined.
     */
    public void findHiddenIncidentOutgoingEdgeList(TSDNode node){
    
       TSDEdge edge = null;
       resultEdges.clear();

       TSGraph oh = null;       //hidden graph
       
            // Same scan as findHiddenIncidentEdgeList, but it keeps only edges whose source is the
            // node.
            oh = hideGraph((TSDGraph)node.getOwnerGraph());
       
           if (oh != null){
              for(Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                edge = (TSDEdge)i.next(); 
                if( edge.getSourceNode() ==  node && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                      resultEdges.add(edge);
                }
           }

           /// Now add hidden edges that go across the graphs.
           if (getGraphManager().queryIntergraph() != null){

               oh = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

               if (oh != null){
                 for(Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                   edge = (TSDEdge)i.next(); 
                   if( edge.getSourceNode() ==  node && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                        /// if the edge is viewable
                                if(isEdgeViewable(edge)) {
		                           resultEdges.add(edge);
   	                             }
                 }
               }
           }

      }
    
    /**
     * Returns true if a node has hidden incident edges, or false if it does not.
     * @param n A node to be examined.
     * @return True if the given node has any hidden incident edges; otherwise false.
     */
    public boolean hasHiddenIncidentEdges(TSDNode n){
    
       TSDEdge      edge = null;

       TSGraph       oh = null;  //hidden graph

       // This returns at the first match. It uses the same rules as findHiddenIncidentEdgeList,
       // including the viewability filter on inter-graph edges only.
       oh = hideGraph((TSDGraph)n.getOwnerGraph());
       
       if (oh != null){
          for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
             edge = (TSDEdge)i.next(); 
             if((edge.getSourceNode() == n ||  edge.getTargetNode() ==  n) && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                return true;
          }
       }

       /// Check the hidden edges that go across the graphs
       if (getGraphManager().queryIntergraph() != null){

           oh = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

           /// if the graph doesn't has a hidegraph, then no need to check more
           if (oh != null){
              for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                 edge = (TSDEdge)i.next(); 
                 if((edge.getSourceNode() == n ||  edge.getTargetNode() ==  n) && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                    /// if the edge is viewable
                    if(isEdgeViewable(edge)) { 
                        return true;
                    }
              }
           }
       }

       return false;
    }
 

    /**
     * Returns true if a node has hidden outgoing incident edges, or false if it does not.
     * @param n A node.
     * @return <tt>true</tt> if the given node has any hidden outgoing incident edges; otherwise
     * <tt>false</tt>.
     */
    public boolean hasHiddenIncidentOutgoingEdges(TSDNode n){
       
       TSDEdge edge = null;

       TSGraph oh = null;  //hidden graph

           oh = hideGraph((TSDGraph)n.getOwnerGraph());
       
           if (oh != null){
              for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                 edge = (TSDEdge)i.next(); 
                 if(edge.getSourceNode() ==  n && ((TSDGraph)edge.getOwnerGraph()).isHideGraph()) {
                    return true;
                 }
              }
           }

           /// Check the hidden edges that go across the graphs
           if (getGraphManager().queryIntergraph() != null){

               oh = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

               if (oh != null){
                 for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                    edge = (TSDEdge)i.next(); 
                    if(edge.getSourceNode() ==  n && ((TSDGraph)edge.getOwnerGraph()).isHideGraph()) {
                      /// if the edge is viewable  
                      if(isEdgeViewable(edge)) {
                         return true;
                      }
                    }
                 }
               }
           }

       return  false;
    }
    
    /**
     * Returns true if a node has hidden incoming incident edges, or false if it does not.
     * @param n A node.
     * @return <tt>true</tt> if the given node has any hidden incoming incident edges; otherwise
     * <tt>false</tt>.
     */
    public boolean hasHiddenIncidentIncomingEdges(TSDNode n){
       TSDEdge       edge = null;

       TSGraph        oh = null;  //hidden graph

           oh = hideGraph((TSDGraph)n.getOwnerGraph());
       
           if (oh != null){
              for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                 edge = (TSDEdge)i.next(); 
                 if(edge.getTargetNode() ==  n && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                   return true;
              }
           }

           /// Check the hidden edges that go across the graphs
           if (getGraphManager().queryIntergraph() != null){

               oh = hideGraph((TSDGraph)getGraphManager().queryIntergraph());

               if (oh != null){
                  for( Iterator i = oh.disconnectedEdges().iterator(); i.hasNext() ; ) { 
                      edge = (TSDEdge)i.next(); 
                      if(edge.getTargetNode() ==  n && ((TSDGraph)edge.getOwnerGraph()).isHideGraph())
                        /// if the edge is viewable
                        if(isEdgeViewable(edge)) {
                           return true;
     	                  }
                  }
               }
           }


   	return  false;
    }
    
    

    /** 
     * Hides children of a node.
     * @param n The node whose children are to be hidden.
     * @param depth The number of descendant levels below the node
     * in the tree, that should also be hidden.
     */    
    public void hideChildren(TSDNode n, int depth){
       
       // Check if the operation is allowed
       TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

       clearResultLists();
       
       //Get the resultNodes and resultEdges
       n.findChildren(resultNodes, resultEdges, depth, true);
       
       hide(resultNodes, null);
    }
    /** 
     * Reveals children of a node that were hidden.
     * @param n The node whose children are to be un-hidden.
     * @param depth The number of descendant levels below the node
     * in the tree, that should also be un-hidden.
     */
    public void unhideChildren(TSDNode n, int depth){
       // Check if the operation is allowed
       TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

       // This leaves only hidden children in resultNodes. true then brings back their edges to
       // scheduled or visible end nodes.
       findHiddenChildren(n, depth);
            
	   unhide(resultNodes, null, true);    	
       
    	   
    } 
    
    /**
    * Hides parents of a node.
    * @param n The node whose parents are to be hidden.
    * @param depth The number of ancestor levels above the node in the
    * tree, that should also be hidden.
    */
   public void hideParents(TSDNode n, int depth){
      // Check if the operation is allowed
      TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

      n.findParents(resultNodes, resultEdges, depth, true);

	  hide(resultNodes, null);    
   } 
   
   /**
    * Un-hides parents of a node that were previously hidden.
    * @param n  The node whose parents are to be un-hidden.
    * @param depth The number of ancestor levels above the node in the
    * tree, that should also be un-hidden.
    */
   public void unhideParents(TSDNode n, int depth){
      // Check if the operation is allowed
      TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

      // This leaves only hidden parents in resultNodes before unhiding them with their edges.
      findHiddenParents(n, depth);  

      unhide(resultNodes, null, true);
      
   } 

    /**
     * Checks if a graph has hidden nodes.
     * @param graph A graph to test.
     * @return True if the graph has hidden nodes; otherwise false.
     */
    public static boolean hasHiddenNodes(TSDGraph graph){
       return ((graph.hideGraph() != null) && (graph.hideGraph().numberOfNodes() > 0));
    }
    
    /**
     * Checks if a graph has hidden edges.
     * @param graph A graph to test.
     * @return <tt>true</tt> if the graph has hidden edges; otherwise 
     * <tt>false</tt>.
     */
    public static boolean hasHiddenEdges(TSDGraph graph){
       //Get referencing the current HideGraph 
    	TSDGraph idg = graph.hideGraph();
       
    	// Both connected and disconnected edges in the hide graph count.
    	return ((idg != null) && ((idg.numberOfEdges() + idg.numberOfDisconnectedEdges()) > 0));
    }
    
    /**
     * Collects this graph's hidden nodes and edges into the result lists.
     * @param graph A graph to test.
     */
    public void getHiddenObjects(TSDGraph graph){
       
    	//Get referencing the current HideGraph 
       TSDGraph           idg   = graph.hideGraph();
       
       // The lists are cleared first, so a graph without a hide graph yields two empty lists.
       clearResultLists();
       
       if(idg == null)
          return;
       
       resultNodes.addAll(idg.nodes());
       
       //add For edges 
       resultEdges.addAll(idg.edges());       

       //Add for disconnectedEdges
       resultEdges.addAll(idg.disconnectedEdges());       
    }
    
    
    /**
     * Fires user-defined hide events for nodes.
     * @param n The node to be hidden.    
     */
    public void onNodeHidden(TSDNode n){
    
    	TSDGraph gr = (TSDGraph)n.getOwnerGraph();
    	// The event goes to the graph the node was hidden from, not to the hide graph that now
    	// owns it.
    	gr = gr.hideFromGraph();
    	if (gr.isFiringEvents()){
    		TSComplexityChangeEventData eventData;

    		eventData = new TSComplexityChangeEventData(n,
    				null,
    				null);
    		gr.fireEvent(new TSComplexityChangeEvent(64L,
    				eventData));
    	}
    }
    
    
    /**
     * Fires the user-defined hide event for edges.
     * @param e The edge to be hidden.
     */
    public void onEdgeHidden(TSDEdge e){
    	//Get the owner graph of hide edge
       TSDGraph hidden_gr = (TSDGraph)e.getOwnerGraph();
       
       //Get the graph the edge was hidden from
       hidden_gr = hidden_gr.hideFromGraph();
       
       if (hidden_gr != null && hidden_gr.isFiringEvents()){
        TSComplexityChangeEventData eventData = null;
        // event
        eventData = new TSComplexityChangeEventData(e, 
                                                    null,
                                                    null);
        
        hidden_gr.fireEvent(new TSComplexityChangeEvent(128L,
                                    eventData));
        }
    }

    /**
     * Fires user-defined unhide event for nodes.
     * @param n The node to be un-hidden.
     */
    public void onNodeUnhidden(TSDNode n){
    	TSDGraph unhidden_gr = (TSDGraph)n.getOwnerGraph();

    	// After performUnhide, the owner is the graph the node returned to, so the event fires
    	// there.
    	if ((unhidden_gr != null) && unhidden_gr.isFiringEvents()){
			TSComplexityChangeEventData eventData = null;
			// event
			eventData = new TSComplexityChangeEventData(n,
					null,
					null);
			unhidden_gr.fireEvent(new TSComplexityChangeEvent(256L,
					eventData));
		}
    }

    /**
     * Fires user-defined unhide event for edges.
     * @param e The edge to be un-hidden.
     */
    public void onEdgeUnhidden(TSDEdge e){

    	TSDGraph unhidden_gr = (TSDGraph)e.getOwnerGraph();
    	if (unhidden_gr.isFiringEvents()){
    		TSComplexityChangeEventData eventData = null;
			// event
			eventData = new TSComplexityChangeEventData(e,
					null,
					null);
			unhidden_gr.fireEvent(new TSComplexityChangeEvent(512L,
					eventData));
    	}
    }

    /**
     * Returns whether any of the graphs contain hidden objects.
     * @return <tt>true</tt> if graphs contain hidden objects; otherwise <tt>false</tt>.
     */
    public boolean hasHiddenObjects(){

    	TSDGraph  graph;
    	TSDGraph  idg;

    	// Every graph in the graph set is checked, viewable or not, and then the inter-graph
    	// separately. The first non-empty hide graph ends the search.
    	for (TSDListCell gc = graphManager.getGraphSet().firstCell(); 
    	gc != null; 
    	gc = gc.getNext())
    	{
    		graph = (TSDGraph)gc.getObject();

    		idg = graph.hideGraph();
    		if (idg!=null && 
    				(idg.numberOfNodes() != 0 ||
    						idg.numberOfEdges() != 0 ||
    						idg.numberOfDisconnectedEdges() != 0)){
    			return true;
    		}
    	}

    	/// Also check the inter-graph
    	if(graphManager.queryIntergraph() != null)
    	{
    		idg = ((TSDGraph)graphManager.queryIntergraph()).hideGraph();
    		if(idg != null){
    			if((idg.numberOfNodes() !=0 ||
    					idg.numberOfEdges() != 0 ||
    					idg.numberOfDisconnectedEdges() != 0))
    			{
    				return true;
    			}
    		}

    	}

    	return false;                           
    }
    
    
    /**
     * Returns true if some viewable graph contains hidden objects, or
     * the inter-graph contains hidden edges whose end nodes are viewable.
     * @return True if graphs contain hidden viewable objects; otherwise false.
     */
    public boolean hasHiddenViewableObjects(){
       
       for (Iterator gc = graphManager.graphs(false).iterator(); 
    	 gc.hasNext(); )
    	{
    		TSDGraph graph = (TSDGraph)gc.next();
    		
    		//Check the hide graph
    		if (graph.hideGraph() != null && (graph.hideGraph().numberOfNodes() != 0 ||
    					graph.hideGraph().numberOfEdges() != 0 ||
    					graph.hideGraph().numberOfDisconnectedEdges() != 0)
    					&& graph.isViewable())
    				{
    					return true;
    				}
        }

       /// Also check the inter-graph edges
       if(graphManager.queryIntergraph() != null)       
       {
          TSDGraph idg = (TSDGraph)graphManager.queryIntergraph();
          // For the inter-graph only edges count. Each needs both end nodes viewable, and this
          // checks the nodes themselves, not their graphs as isEdgeViewable does.
          if (idg.hideGraph() != null
                && (idg.hideGraph().numberOfEdges() != 0
                   || idg.hideGraph().numberOfDisconnectedEdges() != 0))
          {
             List temp = new TSDList();
             temp.addAll(idg.hideGraph().edges());
             temp.addAll(idg.hideGraph().disconnectedEdges());
             for(Iterator i = temp.iterator();i.hasNext();)
             {
             	TSDEdge e = (TSDEdge)i.next();
             	
             	if(e.getSourceNode().isViewable() &&
             		e.getTargetNode().isViewable()) return true;
             }
             	
          }
       }

       return false;                           
    }
    
    
    /**
     * Returns true if a node has hidden children.
     * @param n A node to be checked.
     * @return True if the node has hidden children; otherwise false.
     */
    public boolean hasHiddenChildren(TSDNode n){
    
    	clearResultLists();
    	
    	//Initlize depth as dont-care
    	long depth = -2L;
    	
    	findHiddenChildren(n,depth);
    	
    	if (resultNodes.isEmpty() && resultEdges.isEmpty())
    	{
    		return false;
    	}
    	else
    	{
    		// On true only resultNodes is cleared. resultEdges keeps the hidden edges found.
    		resultNodes.clear();
    		return true;
    	}

    }

    /**
     * Returns true if a node has hidden parents.
     * @param n A node to be examined.
     * @return True if the node has hidden parents; otherwise false.
     */
    public boolean hasHiddenParents(TSDNode n){
    
    	boolean result=false;

    	clearResultLists();
    	
    	//Initlize depth as dont-care
    	long depth = -2L;

    	findHiddenParents(n,depth);
    	
    	if(!resultNodes.isEmpty() || !resultEdges.isEmpty())
    	{
    		result = true;
    		// On true only resultNodes is cleared. resultEdges keeps the hidden edges found.
    		resultNodes.clear();
    	}
    	
    	return result;

    }


    /**
     * Returns true if a node has hidden neighbors or hidden incident
     * edges.
     * @param n A node to be examined.
     * @return True if the node has hidden neighbors; otherwise false.
     */
    public boolean hasHiddenNeighbors(TSDNode n) {
        // -2 means the depth does not matter
        return hasHiddenNeighbors(n, -2L);
    }

    public boolean hasHiddenNeighbors(TSDNode n, long depth){
       
       boolean result = false;
       
       clearResultLists();
       
       findHiddenNeighbors(n,depth);
             
       if(!resultNodes.isEmpty() || !resultEdges.isEmpty())
       {
          // Unlike hasHiddenChildren, both lists are cleared on true.
          result = true;
          clearResultLists();
       }
            
       return result;
    }

    public void findHiddenAndUnhiddenChildren(TSDNode n, long depth){
    	// A node with no owner graph leaves the result lists untouched. Results here mix hidden
    	// and visible relatives.
    	if (n.getOwnerGraph() != null){
       		clearResultLists();
       		// 1 selects children
       		findRelatives(n, n.findType(1), resultNodes, resultEdges, depth);
       	}
    }

    public void findHiddenAndUnhiddenParents(TSDNode n, long depth){
       	if (n.getOwnerGraph() != null){
       		clearResultLists();
       		// 2 selects parents
       		findRelatives(n, n.findType(2), resultNodes, resultEdges, depth);
       	}
       
    }

    public void findHiddenChildren(TSDNode n, long depth){
        
       	// A node with no owner graph leaves the result lists untouched.
       	if (n.getOwnerGraph() != null){
    		
       		List np = new TSDList();
            List ep = new TSDList();
        	
   			findRelatives(n, n.findType(1), np, ep, depth);
     
			resultNodes.clear();
			for(Iterator i = np.iterator();i.hasNext();)
			{
				TSDNode node = (TSDNode)i.next();
				// Only a direct hide-graph owner counts here. This is narrower than isHidden,
				// which also looks at ancestor graphs.
				if(node.getOwnerGraph().isHideGraph()) resultNodes.add(node);
			}

			resultEdges.clear();
			for(Iterator i = ep.iterator();i.hasNext();)
			{				
				TSDEdge edge = (TSDEdge)i.next();
				if(edge.getOwnerGraph().isHideGraph()) resultEdges.add(edge);
			}
        }
    }

    
    public void findHiddenParents(TSDNode n, long depth){
		
        if (n.getOwnerGraph() != null){

   			List np = new TSDList();
   		    List ep = new TSDList();
       	
  			findRelatives(n, n.findType(2), np, ep, depth);
    
  			resultNodes.clear();

   			for(Iterator i = np.iterator();i.hasNext();)
   			{
   				TSDNode node = (TSDNode)i.next();
   				if(node.getOwnerGraph().isHideGraph()) resultNodes.add(node);
   			}

   			resultEdges.clear();
   			for(Iterator i = ep.iterator();i.hasNext();)
   			{				
   				TSDEdge edge = (TSDEdge)i.next();
   				if(edge.getOwnerGraph().isHideGraph()) resultEdges.add(edge);
   			}
		
        }
    }
    
    public void findHiddenNeighbors(TSDNode n, long depth) {                
    	
        if(n.getOwnerGraph() != null)
        {
        	List lit = new TSDList();
        	List eit = new TSDList();
        	
   			// 3 selects neighbors
   			findRelatives(n, n.findType(3), lit, eit, depth);

			/// pick out those nodes which are in a hide graph, these are the hidden ones
			resultNodes.clear();

   			for(Iterator i = lit.iterator();i.hasNext();)
   			{
   				TSDNode node = (TSDNode)i.next();
   				if(node.getOwnerGraph().isHideGraph()) resultNodes.add(node);
   			}

   			/// pick out those edges which are in a hide graph
   			resultEdges.clear();
   			for(Iterator i = eit.iterator();i.hasNext();)
   			{				
   				TSDEdge edge = (TSDEdge)i.next();
   				if(edge.getOwnerGraph().isHideGraph()) resultEdges.add(edge);
   			}
		
        }
    }

    void findRelatives(
    		TSDNode         n,
    		int             filter, 
    		List            np,
    		List            ep,
    		long            depth)
    
    {

        TSDGraph graph = (TSDGraph)n.getOwnerGraph();
        
        // A node with no owner graph, or no list to fill, collects nothing.
        if ((graph == null) || (np == null && ep == null)){
            return;
        }
        
        // Collect the related nodes and edges
        TSDFindChildParent fcp = new TSDFindChildParent(n,
        		                   np, ep, 
        		                   depth,
                                   filter, 
        	                   true);

        fcp.run();

     }


    /**
     * Checks to see if the given edge is owned and the graphs of both
     * end nodes (or the graphs they were hidden from) are viewable.
     * @param e The input edge to be tested.
     * @return <tt>true</tt> if the edge is viewable else it return <tt>false</tt>.
     */
    public static boolean isEdgeViewable(TSDEdge e)
    {
    	boolean isViewable = false;
    	
    	if(e.isOwned())
    	{
    		//get the graphs of the end nodes
    		TSDGraph g1 = (TSDGraph)e.getSourceNode().getOwnerGraph();
    		TSDGraph g2 = (TSDGraph)e.getTargetNode().getOwnerGraph();
    		
    		//Get the graphs the nodes were hidden from
    		if(g1.isHideGraph())
    		{
    			g1= g1.hideFromGraph();
    		}
    		if(g2.isHideGraph())
    		{
    			g2= g2.hideFromGraph();
    		}
    		
    		if(g1.isViewable() && g2.isViewable() )
    		{
    			isViewable = true;
    		}
    	}
    	return isViewable;
    } 
    
    /**
     * Returns the HidingManager for the given GraphManager.
     * @param graphManagerImpl a graph manager
     * @return the HidingManager
     */
    public static TSHidingManager getManager(TSDGraphManager graphManagerImpl)
    {
    	return graphManagerImpl.getHidingManager();
    }
}
