package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Command operation for unhiding graphs and nested graphs in a canvas.
 * <p>
 * This is a reversible command which can be undone and redone.
 * </p>
 */
public class TSEUnhideCommand extends TSCommand
{
    /**
     * Sets up directives to unhide all graphs in the given graph and nested
     * graphs if true.
     *
     * @param canvas Canvas in which the graph is unhidden.
     * @param graph Graph in which certain elements are unhidden.
     * @param deep A boolean flag indicates whether or not the user wants
     *        nested graphs be unhidden to if true.
     */
    public TSEUnhideCommand(TSViewportCanvas canvas,
        TSEGraph graph, boolean deep)
    {
        // The hiding feature is checked before any field is assigned.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);
        this.canvas = canvas;
        this.graph = graph;
        this.deep = deep;

        // Created up front because doAction adds to this list without checking for null.
        intergraphEdges = new TSVector();

        updateMetaEdges = true;

        // Both lists stay null so that init() takes the graph branch and collects the hidden
        // objects itself.
        edgeList = null;
        nodeList = null;

        // These stay null until doAction runs with updateMetaEdges set; the cleanup methods check
        // for null.
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Sets up directives to unhide the given object list from their nested
     * graphs.
     *
     * @param canvas Canvas in which the object is unhidden.
     * @param nodes The nodes to be unhidden.
     * @param edges The edges to be unhidden.
     */
    public TSEUnhideCommand(TSViewportCanvas canvas, List nodes, List edges)
    {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);
        this.canvas = canvas;

        intergraphEdges = new TSVector();

        // Null arguments become empty lists, so init() and filterByUnhideEvents can call size()
        // and iterator() without null checks.
        nodeList = new TSArrayList(nodes != null ? nodes : Collections.EMPTY_LIST);
        edgeList = new TSArrayList(edges != null ? edges : Collections.EMPTY_LIST);

        // Explicit lists are never deep, so edgeLists, nodeLists and graphList are not built on
        // this path.
        deep = false;

        updateMetaEdges = true;

        insertedMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init()
    {
        // The list constructor leaves graph null and both lists set, so the graph is derived here.
        // The graph constructor leaves both lists null.
        if (nodeList != null || edgeList != null)
        {
            // Set the graph to the first graph in the lists.
            if (nodeList == null || nodeList.size() == 0)
            {
                for (int i = 0; graph == null && i < edgeList.size(); i++)
                {
                    graph = ((TSEGraph) ((TSEGraph) ((TSEEdge) edgeList.get(i)).getOwner()).hideFromGraph());
                }
            }
            else
            {
                for (int i = 0; graph == null && i < nodeList.size(); i++)
                {
                    graph = ((TSEGraph) ((TSEGraph) ((TSENode) nodeList.get(i)).getOwner()).hideFromGraph());
                }
            }
        }
        else
        {
            // On this path graph comes from the constructor and must not be null.
            TSEHidingManager hidingManager = 
                (TSEHidingManager) TSEHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

            if (!deep)
            {
                graphList = null;

                // The results go to the manager's shared result lists, so they are copied out at
                // once, before the next query or clearResultLists() overwrites them.
                hidingManager.getHiddenObjects(graph);

                nodeList = new TSVector();
                edgeList = new TSVector();

                nodeList.addAll(hidingManager.getResultNodeList());
                edgeList.addAll(hidingManager.getResultEdgeList());
            } 
            else
            {
                // graphList, edgeLists and nodeLists are parallel by index. Undo and redo walk all
                // three with iterators in lockstep, so their order must match. Here the order is
                // the given graph first, then the nested graphs, then the intergraph last if there
                // is one.
                graphList = new TSDList();
                TSENestingManager.buildAllNestedGraphList(graph, graphList, true);
                graphList.add(0, graph);

                if (graph.getOwnerGraphManager().queryIntergraph() != null)
                {
                    graphList.add(graph.getOwnerGraphManager().queryIntergraph());
                }
                    
                Iterator it = graphList.iterator();
                List graphObjects;

                edgeLists = new TSVector();
                nodeLists = new TSVector();

                edgeList = new TSVector();
                nodeList = new TSVector();

                while (it.hasNext())
                {
                    graphObjects = new TSVector();
                    List nodes = new TSVector();

                    hidingManager.getHiddenObjects((TSEGraph) it.next());
                    nodes.addAll(hidingManager.getResultNodeList());
                    graphObjects.addAll(hidingManager.getResultEdgeList());

                    // A graph with nothing hidden is dropped through the iterator so the three
                    // lists keep the same length. For example, graphs [G, A, B] where A has
                    // nothing hidden give graphList [G, B] and edgeLists [edges of G, edges of B].
                    if (graphObjects.size() == 0 && nodes.size() == 0)
                    {
                        it.remove();
                    }
                    else
                    {
                        edgeLists.add(graphObjects);
                        nodeLists.add(nodes);
                        // The flat union of all graphs' objects feeds the adjustment command and
                        // the adjustment node list in doAction.
                        edgeList.addAll(graphObjects);
                        nodeList.addAll(nodes);
                    }
                }
            }

            hidingManager.clearResultLists();
        }

        // graph is null only when no owner could be resolved from the lists. In that case
        // graphManager and adjustmentCommand stay unset, and doAction skips everything.
        if (graph != null)
        {
            graphManager = (TSEGraphManager) graph.getOwnerGraphManager();

            geometricAdjustment = false;

            // Set up geometric adjustment as part of this command
            geometricAdjustment = (new TSEditingCommandPreferenceTailor(canvas.getPreferenceData())).isApplyGeometricAdjustment();
            if(geometricAdjustment)
            {
                // This starts with the node list from init; doAction replaces it with the unhidden
                // nodes and path nodes before executing.
                adjustmentCommand = new TSEAdjustmentCommand(graphManager, nodeList, 5);
            }
        }
    }
    
	/**
	 * Invalidates the canvas if it is a
	 * {@link TSInvalidationInterface}.
	 */
	protected void invalidateRegion(){
		if(canvas instanceof TSInvalidationInterface)
        {
            // This is actually invalidating the entire canvas.
            canvas.addInvalidRegion(canvas.getWorldBounds());
        }
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction() throws Throwable
    {
    	// The canvas is invalidated before anything changes, including when nothing ends up
    	// unhidden.
    	invalidateRegion();
        if (graph != null)
        {
            TSEHidingManager hidingManager = 
                (TSEHidingManager) TSEHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

            if (!deep)
            {
                // The filter removes vetoed objects from these lists in place. If nothing remains,
                // the command is kept out of the undo history.
                filterByUnhideEvents(nodeList, edgeList, graphManager);

                if(nodeList.isEmpty() && edgeList.isEmpty()){
                    setAddToUndoHistory(false);
                }else{
                    // The lists are replaced with the manager's results, so undo and redo act on
                    // what was actually unhidden, which may differ from what was requested.
                    hidingManager.unhide(nodeList, edgeList, true);

                    nodeList = new TSVector();
                    edgeList = new TSVector();

                    nodeList.addAll(hidingManager.getResultNodeList());
                    edgeList.addAll(hidingManager.getResultEdgeList());

                    TSEEdge currEdge;
                    TSENode currNode;

                    Iterator it = nodeList.iterator();
                    // Selection is cleared once, so that afterwards only the unhidden objects and
                    // their incident edges are selected.
                    graphManager.selectAll(false);

                    List tempIntergraphEdges;

                    while (it.hasNext())
                    {
                        currNode = (TSENode) it.next();

                        tempIntergraphEdges = 
                            currNode.buildIncidentIntergraphEdgeList(true, true, 
                                true, true, true);

                        currNode.setSelected(true);
                        currNode.setLabelsSelected(true);
                        currNode.setConnectorLabelsSelected(true);

                        for (Iterator edgeIterator = tempIntergraphEdges.iterator();
                            edgeIterator.hasNext(); )
                        {
                            currEdge = (TSEEdge) edgeIterator.next();
                            currEdge.setSelected(true);
                            currEdge.setLabelsSelected(true);

                            // contains() is a linear scan. It keeps each edge once even when both
                            // of its end nodes were unhidden.
                            if (!intergraphEdges.contains(currEdge))
                            {
                                intergraphEdges.add(currEdge);
                            }
                        }

                        // Meta edges are selected but, unlike intergraph edges, not recorded.
                        for (Iterator edgeIterator = currNode.buildIncidentMetaEdgeList().iterator();
                            edgeIterator.hasNext(); )
                        {
                            currEdge = (TSEEdge) edgeIterator.next();
                            currEdge.setSelected(true);
                            currEdge.setLabelsSelected(true);
                        }
                    }

                    for (Iterator edgeIterator = edgeList.iterator();
                        edgeIterator.hasNext(); )
                    {
                        currEdge = (TSEEdge) edgeIterator.next();
                        currEdge.setSelected(true);
                        currEdge.setLabelsSelected(true);
                    }

                }
            } 
            else
            {
                TSEGraph currentGraph;
                List graphObjectList, nodes;

                // This relies on init having built the three lists in the same order and having
                // dropped empty graphs from all of them.
                Iterator it = graphList.iterator();
                Iterator edgeListIterator = edgeLists.iterator();
                Iterator nodeListIterator = nodeLists.iterator();
                boolean anyUnhidden = false;
                while (it.hasNext())
                {
                    currentGraph = (TSEGraph) it.next();

                    graphObjectList = (List) edgeListIterator.next();
                    nodes = (List) nodeListIterator.next();
                    // This filters the lists stored in edgeLists and nodeLists in place. Undo and
                    // redo therefore replay the filtered request, not the manager's results.
                    filterByUnhideEvents(nodes, graphObjectList, graphManager);
                    boolean b = nodes.isEmpty() && graphObjectList.isEmpty();
                    // One graph with anything left after filtering is enough to keep the command
                    // in the undo history.
                    anyUnhidden = anyUnhidden || !b;
                    if(b){
                        continue;
                    }
                    // selectAll clears the whole graph manager, not only this graph.
                    if (currentGraph.hasSelected())
                    {
                        graphManager.selectAll(false);
                    }

                    hidingManager.unhide(nodes, graphObjectList, true);

                    // These reassign only the local names; the stored per-graph lists are
                    // unchanged.
                    nodes = hidingManager.getResultNodeList();
                    graphObjectList = hidingManager.getResultEdgeList();

                    TSEEdge currEdge;
                    TSENode currNode;

                    List tempIntergraphEdges;

                    for (Iterator currIt = nodes.iterator(); currIt.hasNext(); )
                    {
                        currNode = (TSENode) currIt.next();

                        tempIntergraphEdges = 
                            currNode.buildIncidentIntergraphEdgeList(true, true, 
                                true, true, true);
                                
                        currNode.setSelected(true);
                        currNode.setLabelsSelected(true);
                        currNode.setConnectorLabelsSelected(true);

                        for (Iterator edgeIterator = tempIntergraphEdges.iterator();
                            edgeIterator.hasNext(); )
                        {
                            currEdge = (TSEEdge) edgeIterator.next();
                            currEdge.setSelected(true);
                            currEdge.setLabelsSelected(true);

                            if (!intergraphEdges.contains(currEdge))
                            {
                                intergraphEdges.add(currEdge);
                            }
                        }

                        for (Iterator edgeIterator =
                            currNode.buildIncidentMetaEdgeList().iterator();
                            edgeIterator.hasNext(); )
                        {
                            currEdge = (TSEEdge) edgeIterator.next();
                            currEdge.setSelected(true);
                            currEdge.setLabelsSelected(true);
                        }
                    }

                    for (Iterator edgeIterator = graphObjectList.iterator();
                        edgeIterator.hasNext(); )
                    {
                        currEdge = (TSEEdge) edgeIterator.next();
                        currEdge.setSelected(true);
                        currEdge.setLabelsSelected(true);
                    }

                }
                setAddToUndoHistory(anyUnhidden);
            }

            // Meta edges are checked once, after every unhide. The edges inserted and removed are
            // recorded so that undo and redo can replay them without recomputing.
            if (updateMetaEdges)
            {
                insertedMetaEdges = new TSVector();
                removedMetaEdges = new TSVector();

                graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
                graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges,
                    insertedMetaEdges);
            }

            // Run the adjustment command on the unhidden nodes and path nodes
            if(geometricAdjustment)
            {
                // In deep mode these are the union lists built in init.
                List toAdjustList = new TSVector();
                if(nodeList != null)
                {
                  toAdjustList.addAll(nodeList);
                    
                }

                if(edgeList != null)
                {
                    TSEEdge eachEdge;
                    for(Iterator edgeIter = edgeList.iterator(); edgeIter.hasNext();)
                    {
                        eachEdge = (TSEEdge) edgeIter.next();
                        // Only connected edges with bends contribute their path nodes.
                        if(eachEdge.isConnected() && eachEdge.numberOfPathNodes() > 0)
                        {
                            toAdjustList.addAll(eachEdge.pathNodes());
                        }
                    }
                }
                
                adjustmentCommand.setNodeList(toAdjustList);
                adjustmentCommand.execute();
           }
           // The shared result lists are cleared so that no later query sees stale results.
           hidingManager.clearResultLists();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void redoAction() throws Throwable
    {
        // Redo replays the lists recorded by doAction. It neither queries hidden objects again nor
        // fires the filter events.
        TSEHidingManager hidingManager = 
            (TSEHidingManager) TSEHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

        if (!deep)
        {
            hidingManager.unhide(nodeList, edgeList, false);

            graphManager.selectAll(false);

            TSEEdge currEdge;
            TSENode currNode;

            List tempEdgeList;

            for (Iterator nodeIterator = nodeList.iterator();
                nodeIterator.hasNext(); )
            {
                currNode = (TSENode) nodeIterator.next();
                currNode.setSelected(true);
                currNode.setLabelsSelected(true);
                currNode.setConnectorLabelsSelected(true);

                tempEdgeList = 
                    currNode.buildIncidentIntergraphEdgeList(true, true, true, 
                        true, true);

                for (Iterator edgeIterator = tempEdgeList.iterator();
                    edgeIterator.hasNext(); )
                {
                    currEdge = (TSEEdge) edgeIterator.next();
                    currEdge.setSelected(true);
                    currEdge.setLabelsSelected(true);
                }
            }

            for (Iterator edgeIterator = edgeList.iterator();
                edgeIterator.hasNext(); )
            {
                currEdge = (TSEEdge) edgeIterator.next();
                currEdge.setSelected(true);
                currEdge.setLabelsSelected(true);
            }
        } 
        else
        {
            Iterator it = graphList.iterator();
            Iterator edgeListIterator = edgeLists.iterator();
            Iterator nodeListIterator = nodeLists.iterator();

            TSEEdge currEdge;
            TSENode currNode;

            graphManager.selectAll(false);

            // These locals hide the fields of the same name in this branch.
            List edgeList;
            List nodeList;

            List tempEdgeList;

            while (it.hasNext())
            {
                it.next();

                edgeList = (List) edgeListIterator.next();
                nodeList = (List) nodeListIterator.next();

                hidingManager.unhide(nodeList, edgeList, false);

                for (Iterator nodeIterator = nodeList.iterator();
                    nodeIterator.hasNext(); )
                {
                    currNode = (TSENode) nodeIterator.next();
                    currNode.setSelected(true);
                    currNode.setLabelsSelected(true);
                    currNode.setConnectorLabelsSelected(true);

                    tempEdgeList = 
                        currNode.buildIncidentIntergraphEdgeList(true, true, 
                            true, true, true);

                    for (Iterator edgeIterator = tempEdgeList.iterator();
                        edgeIterator.hasNext(); )
                    {
                        currEdge = (TSEEdge) edgeIterator.next();
                        currEdge.setSelected(true);
                        currEdge.setLabelsSelected(true);
                    }
                }

                for (Iterator edgeIterator = edgeList.iterator();
                    edgeIterator.hasNext(); )
                {
                    currEdge = (TSEEdge) edgeIterator.next();
                    currEdge.setSelected(true);
                    currEdge.setLabelsSelected(true);
                }
            }
        }

        // The recorded meta edges are reinserted and removed directly, so redo restores the same
        // edge objects that undo took out.
        if (updateMetaEdges)
        {
            for (Iterator it = insertedMetaEdges.iterator(); 
                it.hasNext(); )
            {
                TSEEdge metaEdge = (TSEEdge) it.next();
                metaEdge.getOwnerGraph().insert(metaEdge);
            }

            for (Iterator it = removedMetaEdges.iterator(); 
                it.hasNext(); )
            {
                graphManager.remove((TSEEdge) it.next());
            }
        }
        // Redo adjustment command, if exists
        if(geometricAdjustment)
        {
            adjustmentCommand.redo();
        }
        // Undo and redo invalidate after their changes, whereas doAction invalidates before.
        invalidateRegion();
        hidingManager.clearResultLists();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void undoAction() throws Throwable
    {
        TSEHidingManager hidingManager = 
            (TSEHidingManager) TSEHidingManager.getManager((TSEGraphManager) graph.getOwnerGraphManager());

        // Undo adjustment command, if exists
        if(geometricAdjustment)
        {
            // Undo runs in the reverse order of doAction: adjustment first, then meta edges, then
            // hiding.
            adjustmentCommand.undo();
        }

        if (updateMetaEdges)
        {
            for (Iterator it = insertedMetaEdges.iterator(); 
                it.hasNext(); )
            {
                graphManager.remove((TSEEdge) it.next());
            }

            for (Iterator it = removedMetaEdges.iterator(); 
                it.hasNext(); )
            {
                TSEEdge metaEdge = (TSEEdge) it.next();
                metaEdge.getOwnerGraph().insert(metaEdge);
            }
        }

        if (!deep)
        {
            hidingManager.hide(nodeList, edgeList);
        } 
        else
        {
            Iterator it = graphList.iterator();
            Iterator edgeListIterator = edgeLists.iterator();
            Iterator nodeListIterator = nodeLists.iterator();

            while (it.hasNext())
            {
                // The graph is not used; advancing this iterator only keeps it in step with the
                // two list iterators.
                it.next();

                hidingManager.hide((List) nodeListIterator.next(), (List) edgeListIterator.next());
            }
        }

        invalidateRegion();
        hidingManager.clearResultLists();
    }
    
    /**
     * Filter out objects that should not be unhidden based on that current
     * unhide events and corresponding edit event policies.
     * 
     * @param nodes
     *            The list of nodes to be checked.
     * @param edges
     *            The list of edges to be checked.
     * @param graphManager
     *            The graph manager used to process events.
     */
    private void filterByUnhideEvents(List nodes, List edges, TSEGraphManager graphManager) {
        // Check edges.
        Iterator it = edges.iterator();
        // Edges are filtered before nodes. A false result from fireEvent removes the object, so it
        // stays hidden. Edges and nodes use different event codes.
        while (it.hasNext()) {
            TSEEdge e = (TSEEdge) it.next();
            if (!graphManager.getEventManager().fireEvent(
                    new TSComplexityChangeEvent(
                            512L,
                            new TSComplexityChangeEventData(e, null, null)), true)) {
                it.remove();
            }
        }
        // Check the nodes.
        it = nodes.iterator();
        while (it.hasNext()) {
            TSENode n = (TSENode) it.next();
            if (!graphManager.getEventManager().fireEvent(
                    new TSComplexityChangeEvent(256L,
                            new TSComplexityChangeEventData(n, null, null)), true)) {
                it.remove();
            }
        }
    }

    /**
     * Indicates whether or not the user wants the meta edges in the graph
     * be updated. Default is true.
     *
     * @param b A boolean flag indicates whether or not the user wants the
     *        meta edges be updated to if true.
     */
    public void setUpdateMetaEdges(boolean b)
    {
        // Set this before the command runs. Undo and redo touch the meta edge lists only while
        // this is true, and those lists exist only if it was true when doAction ran.
        updateMetaEdges = b;
    }

    /**
     * Returns true.
     */
    @Override
    public boolean isCoalesced()
    {
        return true;
    }

    /**
     * Disposes the inserted meta edges.
     */
    @Override
    protected void undoCleanup()
    {
        // After undo, the inserted meta edges are out of the graph, so these are the ones disposed
        // here. The list is null if doAction never recorded it.
        if (updateMetaEdges)
        {
            TSEEdge currObject;

            if (insertedMetaEdges != null)
            {
                for (Iterator it = insertedMetaEdges.iterator();
                    it.hasNext(); )
                {
                    currObject = (TSEEdge) it.next();
                    currObject.dispose();
                }
            }
        }
    }

    /**
     * Disposes the removed meta edges.
     */
    @Override
    protected void doCleanup()
    {
        // After doAction, the removed meta edges are out of the graph, so these are the ones
        // disposed here.
        if (updateMetaEdges)
        {
            TSEEdge currObject;

            if (removedMetaEdges != null)
            {
                for (Iterator it = removedMetaEdges.iterator();
                    it.hasNext(); )
                {
                    currObject = (TSEEdge) it.next();
                    currObject.dispose();
                }
            }
        }
    }

    /**
     * A list of graphs in which nodes or edges will be unhidden.
     */
    protected List graphList;
    
    /**
     * A graph in which nodes or edges will be unhidden.
     */
    protected TSEGraph graph;

    /**
     * A boolean flag indicates whether or not the user wants nested graphs be unhidden.
     */
    protected boolean deep;

    /**
     * A list of edges that will be unhidden in this command.
     */
    protected List edgeList;

    /**
     * A list of edges lists. Each edge list will be unhidden in the corresponding graph,
     * when the deep boolean flag is set to true.
     */
    protected List edgeLists;

    /**
     * A list of nodes to be unhidden in this command.
     */
    protected List nodeList;

    /**
     * A list of node list. Each node list will be unhidden in the corresponding graph,
     * when the deep boolean flag is set to true.
     */
    protected List nodeLists;

    /**
     * A list of intergraph edges that are incident to intergraph elements.
     */
    protected List intergraphEdges;

    /**
     * A list of edges that should be removed.
     */
    protected List removedMetaEdges;

    /**
     * A list of edges that should be inserted.
     */
    protected List insertedMetaEdges;

    /**
     * A boolean flag indicates whether or not the user wants meta edges be updated.
     */
    protected boolean updateMetaEdges;

    /**
     * The graph manager.
     */
    protected TSEGraphManager graphManager;

    /**
     * Flags whether to do geometric adjustment
     */
    protected boolean geometricAdjustment = false;

    /**
     * The adjustment command
     */
    protected TSEAdjustmentCommand adjustmentCommand;

    /**
     * The canvas in which the operation is operating.
     */
    protected TSViewportCanvas canvas;
    
	/** SerialVersionUID for serialization. */
	private static final long serialVersionUID = 1L;

}
