package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Folds a set of nodes from one graph into a folder node whose child graph (the fold graph) holds
 * them. Extra folds for nested graphs or for nodes from other graphs run as child commands in
 * groupFoldCommand.
 */
public class TSEFoldCommand extends TSCommand
{
    private static final long serialVersionUID = 1L;
    
    TSViewportCanvas canvas;
    TSEGraph graph;
    boolean deep;
    List nodes;
    TSGroupCommand groupFoldCommand;
    TSENode folderNode;
    
    
    public TSEFoldCommand(TSViewportCanvas canvas,TSEGraph graph,boolean deep)
    {
        this(canvas,graph,null,null,deep);
    }
    
    public TSEFoldCommand(TSViewportCanvas canvas,TSEGraph graph,TSENodeUI folderUI,boolean deep)
    {
        this(canvas,graph,folderUI,null,deep);
    }
    
    
    public TSEFoldCommand(TSViewportCanvas canvas,List nodes)
    {
        this(canvas,nodes,null);
        
    }
    
    
    public TSEFoldCommand(TSViewportCanvas canvas,TSEGraph graph,TSServiceInputData inputData,boolean deep)
    {  
        this(canvas,graph,null,inputData,deep);
    }
    
    
    public TSEFoldCommand(TSViewportCanvas canvas,TSEGraph graph,TSENodeUI folderUI, TSServiceInputData inputData, boolean deep)
    {
    	// Checked first, so an unlicensed call fails before any field is set.
    	TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        
    	this.canvas = canvas;
        this.graph = graph;
        this.deep = deep;
        folderNode = null;
        this.folderUI = folderUI;
        this.inputData = inputData;
        
        
        nodes = new TSVector();
        
        // The nodes to fold are the graph's current selection. With nothing selected the list
        // stays empty and doAction creates no folder for this graph.
        if(this.graph.hasSelectedNodes())
        {
            nodes.addAll(this.graph.selectedNodes());
        }
        
        // buildAllNestedGraphList already collects every nested level, so each child is built with
        // deep set to false to avoid folding a graph twice.
        if(this.isDeep())
        {
            groupFoldCommand = new TSGroupCommand();
            List l = new TSVector();
            TSENestingManager.buildAllNestedGraphList(graph,l,false);
            
            Iterator iter;
            iter = l.iterator();
            TSEGraph nestedGraph;
            TSEFoldCommand cmd;
            
            while (iter.hasNext()) 
            {
                nestedGraph = (TSEGraph)iter.next();
                cmd = new TSEFoldCommand(this.canvas,nestedGraph,folderUI,inputData,false);
                // Children skip the meta-edge update so that it runs once, in the outermost
                // command, after all folds are done.
                cmd.setUpdateMetaEdges(false);
                this.groupFoldCommand.add(cmd);
            }
        }
        
        this.setUpdateMetaEdges(true);
        insertedMetaEdges = null;
        removedMetaEdges = null;

        // Only this constructor sets graph and graphManager up front. The list constructor leaves
        // them null for init() to fill in.
        this.graphManager = (TSEGraphManager)this.graph.getOwnerGraphManager();
    }
    
    /**
     * Groups the nodes by owner graph. Whichever group the map yields first stays with this
     * command. Each other group gets its own child command built through this same constructor, so
     * each child sees a single graph and creates no further children.
     */
    public TSEFoldCommand(TSViewportCanvas canvas,List nodes,TSServiceInputData inputData)
    {
    	TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        
    	this.canvas = canvas;
        this.inputData = inputData;
        Map map = new SizedHashtable();
        Iterator iter = nodes.iterator();
        TSENode node;
        
        while (iter.hasNext()) 
        {
            node = (TSENode)iter.next();
            // Nodes without an owner graph are dropped whenever at least one node has one.
            if(node.getOwnerGraph()!=null)
            {
                List l = (List)map.get(node.getOwnerGraph());
                if(l == null)
                {
                    l = new ExtendedLinkedList();
                    map.put(node.getOwnerGraph(),l);
                }
                l.add(node);
            }
        }
        
        if(map.values().size()>0)
        {
            iter = map.values().iterator();
            this.nodes = (List)iter.next();
            
            // There were nodes from more than one graph
            if(map.values().size()>1)
            {
                groupFoldCommand = new TSGroupCommand();
                while (iter.hasNext())
                {
                    List list = (List)iter.next();
                    TSEFoldCommand cmd = new TSEFoldCommand(this.canvas,list,inputData);
                    cmd.setUpdateMetaEdges(false);
                    this.groupFoldCommand.add(cmd);
                }
            }
        }
        else
        {
            // none of the nodes has an owner graph, so keep them all in a new list
            this.nodes=new ExtendedLinkedList();
            this.nodes.addAll(nodes);
        }
        
        this.setUpdateMetaEdges(true);
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }
    
    
    
    
    /**
     * Prepares the graph, the graph manager and the geometric adjustment
     * used by this command.
     */
    protected void init()
    {
        // graph is null only after the list constructor. In that case it is taken from the first
        // node, and every node must share that owner graph or an IllegalArgumentException is
        // thrown.
        if (this.getGraph() == null)
        {
            this.setGraph((TSEGraph) ((TSENode) nodes.get(0)).getOwner());
            for (TSENode node : (List<TSENode>)nodes)
            {
                if (node.getOwnerGraph() != graph)
                    throw new IllegalArgumentException();
            }
            this.setGraphManager((TSEGraphManager) graph.getOwnerGraphManager());
        }
        
        //reset geometricAdjustment according to the preference data
        this.setGeometricAdjustment((new TSEditingCommandPreferenceTailor(getCanvas().getPreferenceData())).isApplyGeometricAdjustment());
        
        if (isGeometricAdjustment()) 
            this.setAdjustmentCommand( new TSEAdjustmentCommand(this.graphManager, nodes, 2));
    }
    
    
    /**
    * Adds the canvas bounds to the canvas's invalid region list, if the canvas
    * supports invalidation. This will trigger a repaint of the whole canvas.
    */
    protected void invalidateRegion()
    {
        if(getCanvas() instanceof TSInvalidationInterface)
        {
            getCanvas().addInvalidRegion(getCanvas().getWorldBounds());
        }
    }
    

    protected void doAction() throws Throwable
    {
        invalidateRegion();
        
        if(!nodes.isEmpty())
        {
            Iterator iter = nodes.iterator();
    	
            while (iter.hasNext())
            {
                TSENode node = (TSENode)iter.next();
                // Each node is announced in its own event. A listener returning false vetoes that
                // node, which is then removed from the list. From here on, nodes holds only the
                // post-veto set that redo and undo reuse.
                TSComplexityChangeEvent e =
                    new TSComplexityChangeEvent(4L, new TSComplexityChangeEventData(node, null, null));
                if (!graphManager.getEventManager().fireEvent(e, true))
                    iter.remove();
                // otherwise continue on as planned
            }
                
            if (!nodes.isEmpty())
            {
                // folding can be vetoed, so we need a flag to determine whether it is
                // necessary to cleanup any graph/folder nodes that are created
                TSEFoldingManager foldingManager = (TSEFoldingManager) TSEFoldingManager.getManager(graphManager);
                boolean nodeCreatedByFoldCommand = false, graphCreatedByFoldCommand = false;
                
                // A folder node or fold graph supplied beforehand through the setters is reused.
                // Only objects created here are flagged, so the failure path discards nothing the
                // caller owns.
                if (this.getFolder() == null) 
                {
                    this.setFolder(foldingManager.getFolderNodeBuilder().addNode(getGraph()));
                    nodeCreatedByFoldCommand = true;
                }
                
                if (foldGraph == null)
                {
                    foldGraph = (TSEGraph) graphManager.addGraph();
                    // Service options recorded for the source graph are copied onto the new fold
                    // graph, key by key.
                    if (getInputData() != null)
                    {
                        Map inputValuesForFoldGraph = getInputData().getValues(getGraph());
                        if (inputValuesForFoldGraph != null && !inputValuesForFoldGraph.isEmpty())
                        {
                            Iterator entrySetIter = inputValuesForFoldGraph.entrySet().iterator();
                            while (entrySetIter.hasNext())
                            {
                                Map.Entry inputValueEntry = (Map.Entry)entrySetIter.next();
                                String inputValueKey = (String) inputValueEntry.getKey();
                                Object inputValueValue = inputValueEntry.getValue();
                                getInputData().setOption(foldGraph, inputValueKey, inputValueValue);
                            }
                        }
                    }
                    graphCreatedByFoldCommand = true;
                }    
               
                try
                {
                	// fold's result decides whether this command enters the undo history.
                	setAddToUndoHistory(foldingManager.fold(this.folderNode, foldGraph, nodes, true));
                	
                	// clear references to intermediate fold edges/nodes
                	// and meta edges
                	foldingManager.clearResultLists();
                }
                catch (TSLicenseRuntimeException e)
                {
                	// fold failed, undo any needed cleanup and then rethrow exception
                	if (nodeCreatedByFoldCommand)
                	{
                		getGraph().discard(folderNode);
                		folderNode = null;
                	}
                	
                	if (graphCreatedByFoldCommand)
                	{
                		graphManager.discard(foldGraph);
                		foldGraph = null;
                	}
                	
                	throw e;
                }
            }
            else
            {
                // the fold was vetoed ... therefore fold command wasn't successful i.e. nothing happened...
                setAddToUndoHistory(false);
            }
            
            if (this.folderNode != null)
            {
                // A clone of folderUI is set, never folderUI itself, so folder nodes from
                // different commands don't share one UI instance.
                this.folderNode.setSelected(true);
                
                if(folderUI != null)
                    this.folderNode.setUI( (TSENodeUI) folderUI.clone() );
            }
        }
        
        // Runs after this command's own fold and before the meta-edge update, so the single bulk
        // update also covers the nested folds.
        if (this.groupFoldCommand != null) 
        {
            this.groupFoldCommand.execute();
        }
        
        // The two lists record what the update changed so that undo and redo can replay it without
        // recomputing.
        if (this.isUpdateMetaEdges()) 
        {
            insertedMetaEdges = new TSVector();
            removedMetaEdges = new TSVector();
            
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
        }
        
        // Runs last, after all structural changes, so it sees the final folder nodes.
        if (isGeometricAdjustment()) 
            this.adjustmentCommand.execute();
    }
    
    
    /**
     * Replays doAction in the same order, reusing the stored folder node, fold graph and post-veto
     * node list. No veto events are fired again.
     */
    protected void redoAction() throws Throwable
    {
        // folderNode is null when nothing was folded at this level (empty selection or full veto).
        // Only the children and meta edges are replayed then.
        if(this.folderNode != null)
        {
            this.getGraph().insert(this.folderNode);
            TSEFoldingManager foldingManager = (TSEFoldingManager) TSEFoldingManager.getManager((TSEGraphManager) getGraph().getOwner());
            foldingManager.fold(this.folderNode, foldGraph, nodes, true);
            this.folderNode.setSelected(true);
            
            if(folderUI != null)
                this.folderNode.setUI( (TSENodeUI) folderUI.clone());
            
            foldingManager.clearResultLists();
        }
        if(this.groupFoldCommand != null)
        {
            this.groupFoldCommand.redo();
        }
        // Meta edges are re-applied from the lists recorded in doAction rather than recomputed.
        if(this.isUpdateMetaEdges())
        {
            TSEEdge edge;
            Iterator iter;
            if(insertedMetaEdges != null)
            {
                iter = insertedMetaEdges.iterator();
                while (iter.hasNext()) 
                {
                    edge = (TSEEdge)iter.next();
                    edge.getOwnerGraph().insert(edge);
                }
            }
            if(removedMetaEdges != null)
            {
                iter = removedMetaEdges.iterator();
                while (iter.hasNext())
                {
                    edge = (TSEEdge)iter.next();
                    graphManager.remove(edge);
                }
            }
        }
        
        if (this.isGeometricAdjustment())
            this.adjustmentCommand.redo();
        
        this.invalidateRegion();
    }
    
    
    /**
     * Reverses doAction in the opposite order: adjustment, then meta edges, then children, then
     * this command's own fold.
     */
    protected void undoAction() throws Throwable
    {
        if(isGeometricAdjustment())
            this.adjustmentCommand.undo();
        
        if(this.isUpdateMetaEdges())
        {
            TSEEdge edge;
            Iterator iter;
            if(insertedMetaEdges != null)
            {
                iter = insertedMetaEdges.iterator();
                while (iter.hasNext()) 
                {
                    edge = (TSEEdge)iter.next();
                    graphManager.remove(edge);
                }
            }
            if(removedMetaEdges != null)
            {
                iter = removedMetaEdges.iterator();
                while (iter.hasNext())
                {
                    edge = (TSEEdge)iter.next();
                    edge.getOwnerGraph().insert(edge);
                }
            }
        }
        
        if(this.groupFoldCommand != null)
        {
            this.groupFoldCommand.undo();
        }
        
        if(this.folderNode != null)
        {
            TSEFoldingManager folding = (TSEFoldingManager) TSEFoldingManager.getManager((TSEGraphManager) getGraph().getOwner());
            // The folder node and fold graph are removed rather than discarded, so redoAction can
            // insert the same objects again.
            folding.unfold(folderNode, true);
            getGraph().remove(folderNode);
            graphManager.remove(foldGraph);
            // The edges restored by the unfold and the unfolded nodes are left selected, matching
            // the folder node being selected after folding.
            Iterator iter = folding.getResultEdgeList().iterator();
            TSEEdge edge;
            TSENode node;
            while (iter.hasNext())
            {
                edge = (TSEEdge)iter.next();
                edge.setSelected(true);
                edge.setLabelsSelected(true);
            }
            iter = nodes.iterator();
            while (iter.hasNext())
            {
                node = (TSENode)iter.next();
                node.setSelected(true);
                node.setLabelsSelected(true);
                node.setConnectorLabelsSelected(true);
            }
            
            //Clear them if the command is executed again.
            folding.clearResultLists();

        }
        this.invalidateRegion();
    }

    /**
     * Always true.
     */
    public boolean isCoalesced()
    {
        return true;
    }

    
    /**
     * Return the folder node the was used to store the folded graph 
     * 
     * @return Returns the folder node.
     */
    public TSENode getFolderNode() {
        return folderNode;
    }
    
    /**
     * Set the folder node that is used to store the folded graph 
     * 
     * @param folderNode the folder node to be set
     */
    public void setFolderNode(TSENode folderNode) {
        this.folderNode = folderNode;
    }
    
    
    /**
     * Get a list containing all of the folder nodes involved in the 
     * command.
     * 
     * @return a list of folder nodes
     */
    public List getFolderNodeList()
    {
        // Lists this command's folder node followed by those of its direct child commands,
        // skipping any child that created none.
        List list = new ExtendedLinkedList();
        if (this.folderNode != null) 
            list.add(this.folderNode);
        if (this.groupFoldCommand != null)
        {
            Iterator iter = this.groupFoldCommand.getCommandList().iterator();
            TSEFoldCommand cmd;
            while (iter.hasNext()) 
            {
                cmd = (TSEFoldCommand)iter.next();
                if (cmd.getFolderNode() != null) 
                    list.add(cmd.getFolderNode());
            }
        }
        
        return list;
    }

    /**
     * Return the graph that holds the folded nodes.
     * 
     * @return Returns the fold graph.
     */
    public TSEGraph getFoldGraph() {
        return foldGraph;
    }

    /**
     * Set the graph that will hold the folded nodes.
     * 
     * @param foldGraph the fold graph to be set
     */
    public void setFoldGraph(TSEGraph foldGraph)
    {
        this.foldGraph = foldGraph;
    }
    
    
    /**
     * Overridden from the parent class to also return TRUE whenever one of 
     * the group fold commands in this object would need to be undone via the UI.
     */
    public boolean isAddToUndoHistory()
    {
        // True if this command or any child wants an undo entry. A fully vetoed top-level fold
        // still gets one when a nested fold took place.
        boolean b = super.isAddToUndoHistory();
        
    	if (this.groupFoldCommand != null)
    	{
    		List list = this.groupFoldCommand.getCommandList();
    		Iterator iter = list.iterator();
    		while(iter.hasNext())
    		{
    			TSCommand cmd = (TSCommand) iter.next();
                b |= cmd.isAddToUndoHistory();
    		}
    	}
        return b;
    }
    
    
    /** 
     * Disposes of the folder node, the fold graph and the inserted meta edges
     * once this command has been undone.
     */
    protected void undoCleanup()
    {
    	// Disposes only objects that are no longer owned, i.e. still detached after undo, so
    	// nothing reinserted elsewhere is disposed.
    	if ((folderNode != null) && (!folderNode.isOwned()))
    		folderNode.dispose();
    	
        if ((foldGraph != null) && (!folderNode.isOwned()))
        	foldGraph.dispose();
        
        if (this.groupFoldCommand != null)
        {
        	groupFoldCommand.undoCleanup();
        }
        
        // Inserted meta edges exist only in the graph while the command is done, so after undo
        // they can be disposed.
        if ((isUpdateMetaEdges()) && (insertedMetaEdges != null))
        {
        	Iterator iter = insertedMetaEdges.iterator();
        	while (iter.hasNext())
        	{
        		TSEEdge edge = (TSEEdge) iter.next();
        		edge.dispose();
        	}
        }
    }
    
    
    /**
     * Disposes of the meta edges removed by this command.
     */
    protected void doCleanup()
    {
        // Removed meta edges are disposed here, the counterpart of disposing inserted ones in
        // undoCleanup.
        if ((isUpdateMetaEdges()) && (removedMetaEdges != null))
        {
        	Iterator iter = removedMetaEdges.iterator();
        	while (iter.hasNext())
        	{
        		TSEEdge edge = (TSEEdge) iter.next();
        		edge.dispose();
        	}
        }
    }
    
    
    
    
    /**
     * If set to true, then a "bulk metadge" update will be supported at the time of folding,
     * if applicable. If false, then there will be no such update.
     * 
     * @param updateMetaEdges
     *        if <code>true</code>, there will be a "bulk metaedge" update
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges)
    {
        this.updateMetaEdges = updateMetaEdges;
    }
    
    
    /**
     * Tests whether a "bulk metadge" update will be supported at the time of folding,
     * if applicable.
     * 
     * @return true
     *         there will be a "bulk metaedge" update
     */
    protected boolean isUpdateMetaEdges()
    {
        return updateMetaEdges;
    }
        
    /**
     * Getter for the canvas to which this command applies.
     * @return the canvas
     */
    protected TSViewportCanvas getCanvas()
    {
        return canvas;
    }

    /**
     * Setter for the canvas to which this command applies.
     * @param canvas
     *        the canvas
     */
    protected void setCanvas(TSViewportCanvas canvas)
    { 
        this.canvas = canvas;
    }
    
    /**
     * Getter for the graph to fold.
     * @return the graph
     * 
     */
    protected TSEGraph getGraph()
    {
        return graph;
    }
    
    /**
     * Setter for the graph to fold.
     * @param graph
     *        the graph
     */
    protected void setGraph(TSEGraph graph)
    {
        this.graph = graph;
    }
    
    /**
     * Getter for deep (recursive nesting) flag.
     * @return the flag
     */
    protected boolean isDeep()
    {
        return deep;
    }
    
    /**
     * Setter for deep (recursive nesting) flag.
     * @param deep
     *        the flag
     */
    protected void setDeep(boolean deep)
    {
        this.deep = deep;
    }    
    
    
    
    /**
     * Getter for the node list.
     * @return the node list
     */
    protected List getNodeList ()
    {
        return nodes; 
    }
    
    /**
     * Setter for the node list pointed to by this object.
     * @param nodes
     *        nodes list object
     */
    protected void setNodeList ( List nodes )
    {
        this.nodes = nodes;
    }
    
    /**
     * Getter for the group fold command.
     * @return the group fold command
     */
    protected TSGroupCommand getGroupFoldCommand ()
    {
        return groupFoldCommand; 
    }
    
    /**
     * Setter for the group fold command.
     * @param groupFoldCommand
     *        the group fold command
     */
    protected void setGroupFoldCommand( TSGroupCommand groupFoldCommand )
    {
        this.groupFoldCommand = groupFoldCommand;
    }

    
    /**
     * Getter for the folder node.
     * @return the folder node
     */
    protected TSENode getFolder ()
    {
        return folderNode; 
    }
    
    /**
     * Setter for the folder node.
     * @param folderNode
     *        the folder node
     */
    protected void setFolder(TSENode folderNode)
    {
        this.folderNode = folderNode;
    }

    
    /**
     * Getter for folder node UI.
     * @return the folder node UI
     */
    protected TSENodeUI getFolderUI() 
    {
        return folderUI; 
    }
    
    /**
     * Setter for folder node UI.
     * @param folderUI
     *        the UI for the folder node
     */
    protected void setFolderUI(TSENodeUI folderUI) 
    {
        this.folderUI = folderUI;
    }

    
    /**
     * Returns the set of removed meta edges.
     * @return list of removed meta edges
     */
    protected List getRemovedMetaEdges()
    {
        return removedMetaEdges;
    }
    
    /**
     * Setter for the set of removed meta edges.
     * @param removedMetaEdges
     *        list of removed meta edges object
     */
    protected void setRemovedMetaEdges(List removedMetaEdges)
    {
        this.removedMetaEdges = removedMetaEdges;
    }

    
    /**
     * Returns the set of inserted meta edges. 
     * @return list of inserted meta edges
     */
    protected List getInsertedMetaEdges()
    {
        return insertedMetaEdges;
    }

    /**
     * Setter for the set of inserted meta edges.
     * @param insertedMetaEdges
     *        list of inserted meta edges object
     */
    protected void setInsertedMetaEdges(List insertedMetaEdges)
    {
        this.insertedMetaEdges = insertedMetaEdges;
    }

    
    /**
     * Getter for the graph manager.
     * @return the graph manager
     */
    protected TSEGraphManager getGraphManager()
    {
        return graphManager; 
    }
    
    /**
     * Setter for the graph manager.
     * @param graphManager
     *        the graph manager
     */
    protected void setGraphManager(TSEGraphManager graphManager) 
    {
        this.graphManager = graphManager;
    }

    
    /**
     * Returns input data required by a service that invokes this command.
     * @return input data for a service
     */
    protected TSServiceInputData getInputData()
    {
        return inputData;
    }

    /**
     * Setter for the service input data.
     * @param inputData
     *        the service input data
     */
    protected void setInputData(TSServiceInputData inputData)
    {
        this.inputData = inputData;
    }

    
    protected TSEAdjustmentCommand getAdjustmentCommand()
    {
        return adjustmentCommand;
    }
    
    protected void setAdjustmentCommand(TSEAdjustmentCommand adjustmentCommand)
    {
        this.adjustmentCommand = adjustmentCommand;
    }
    

    /**
     * Getter for the boolean determining if the geometric adjustment has to be done
     * @return the geometricAdjustment
     */
    protected boolean isGeometricAdjustment()
    {
        return geometricAdjustment;
    }


    /**
     * Setter for the boolean determining if the geometric adjustment has to be done
     * @param geometricAdjustment the geometricAdjustment to set
     */
    protected void setGeometricAdjustment(boolean geometricAdjustment)
    {
        this.geometricAdjustment = geometricAdjustment;
    }

    
    /**
     * A null folderUI leaves the folder node with whatever UI the folder node builder gave it.
     */
    TSENodeUI folderUI=null; 
    boolean updateMetaEdges;
    List removedMetaEdges;
    List insertedMetaEdges;
    TSEGraphManager graphManager;
    TSEGraph foldGraph;
    TSServiceInputData inputData;
    TSEAdjustmentCommand adjustmentCommand;
    /**
     * Stays false until init() reads the preference. adjustmentCommand is only built, and only
     * used, when this is true.
     */
    boolean geometricAdjustment=false;
}
