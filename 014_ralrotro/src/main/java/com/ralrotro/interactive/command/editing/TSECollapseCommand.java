package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Collapses expanded nodes that own a child graph. It records the meta-edge changes, the clipping
 * offsets of incident edges and the nesting margins so undo can restore them. A command with
 * nothing to collapse stays out of the undo history.
 */
public class TSECollapseCommand extends TSCommand
{
    private static final long serialVersionUID = 1L;

    /**
     * TSECollapseCommand constructor with canvas, graph as parameters.
     * @param canvas The canvas.
     * @param graph  The graph whose nested graphs are searched for nodes to collapse.
     * @param allLevels Flag to collapse all levels or just the nodes in this graph.
     */
    public TSECollapseCommand(TSViewportCanvas canvas, TSEGraph graph, boolean allLevels) {
        this(canvas, graph, allLevels, false);
    }

    /**
     * TSECollapseCommand constructor with canvas, graph, flag to collapse all levels as parameters.
     * @param canvas The canvas.
     * @param graph   The graph whose nested graphs are searched for nodes to collapse.
     * @param allLevels Flag to collapse all levels or just the nodes in this graph.
     * @param includeUnselected Flag to include unselected nodes.
     */
    
    public TSECollapseCommand(TSViewportCanvas canvas, TSEGraph graph, boolean allLevels, boolean includeUnselected) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
        
        this.canvas = canvas;
        List nestedGraphList = new TSDList();
        nodes = new TSVector();
        
        // allLevels chooses between searching nested graphs at every depth and searching only
        // those of the given graph. Only graphs whose parent is a TSENode contribute a node.
        if (!allLevels) {
            TSENestingManager.buildNestedGraphList(graph, nestedGraphList, false);
        }else {
            TSENestingManager.buildAllNestedGraphList(graph, nestedGraphList, false);
        }
        
        for(Iterator it = nestedGraphList.iterator(); it.hasNext();){
            TSEGraph nestedGraph = (TSEGraph) it.next();
            if(nestedGraph.getParent() instanceof TSENode){
                TSENode node = (TSENode) nestedGraph.getParent();
                // This condition is equivalent to includeUnselected || node.isSelected().
                if((!includeUnselected && node.isSelected()) || (includeUnselected)){
                    nodes.add(node);
                }
            }
        }
        
        // Don't add to the history if there is nothing to collapse 
        if(nodes.size() == 0)
            setAddToUndoHistory(false);
            
        setUpdateMetaEdges(true);
        metaEdgesAdded   = null;
        metaEdgesRemoved = null;
        graphManager= (TSEGraphManager) graph.getOwnerGraphManager();
        compressMetaEdges = graphManager.getCompressMetaEdges();
    }

    /**
     * TSECollapseCommand constructor with canvas and list of nodes as parameters.
     * @param canvas The canvas.
     * @param nodeList List of nodes in the canvas
     */
    public TSECollapseCommand(TSViewportCanvas canvas, List nodeList){
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
        
        this.canvas = canvas;
        if (nodeList != null) {
            nodes = nodeList;
        } else {
            nodes = new TSVector();
        }
        // Don't add to the history if there is nothing to collapse
        if(nodes.size() == 0){
            // With an empty list the compress flag defaults to true, and graphManager is left
            // unset.
            setAddToUndoHistory(false);
            compressMetaEdges = true;
        }else{
            // With a non-empty list the compress flag comes from the first node's owner's owner,
            // so all nodes are assumed to share one graph manager.
            compressMetaEdges = ((TSEGraphManager)((TSENode)nodes.get(0)).getOwner().getOwner()).getCompressMetaEdges();
        }
        if (nodes.size() != 0){
            graphManager= (TSEGraphManager) ((TSEGraph)((TSENode)nodes.get(0)).getOwnerGraph() ).getOwnerGraphManager();
        }
        setUpdateMetaEdges(true);
        metaEdgesAdded   = null;
        metaEdgesRemoved = null;
    }

    /**
     * TSECollapseCommand constructor with canvas and node as parameters.
     * @param canvas The canvas.
     * @param node The node to collapse.
     */
    public TSECollapseCommand(TSViewportCanvas canvas, TSENode node) {
        // Delegating with a null list yields a fresh empty vector, and the delegate turns undo
        // history off because that list is empty at that moment. The node is added afterwards, so
        // history is switched back on here.
        this(canvas,(List)null);
        nodes.add(node);
        setAddToUndoHistory(true);

        compressMetaEdges = ((TSEGraphManager)node.getOwner().getOwner()).getCompressMetaEdges();
        setUpdateMetaEdges(true);
        metaEdgesAdded   = null;
        metaEdgesRemoved = null;
        graphManager= (TSEGraphManager) node.getOwnerGraphManager();
    }

    //---------------------------------------------------------------------------
    //      execute methods
    //---------------------------------------------------------------------------

    protected void init(){
        super.init();
         TSEditingCommandPreferenceTailor commandTailor = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());

        applyGeometricAdjustment = commandTailor.isApplyGeometricAdjustment();
        if (applyGeometricAdjustment)
        {
            // The adjustment command is built in init over the same node list that doAction
            // collapses.
            adjustmentCommand = new TSEAdjustmentCommand(
                graphManager, getNodeList(),
                1);
        }
    }

    /**
     * Marks the given region as invalid.
     * @param invalidRegion The invalid region list.
     */
    protected void invalidateRegion(List invalidRegion){
        if (canvas instanceof TSBaseCanvasInterface)
        {
            ((TSBaseCanvasInterface)canvas).addInvalidRegion(invalidRegion);
        }
    }


    /**
     * Marks the given region as invalid.
     * @param invalidRegion The invalid region.
     */
    protected void invalidateRegion(Object invalidRegion){
        // A member with a child graph also invalidates its nested graph's bounds, widened by the
        // nesting margins and transformed into the main display graph's coordinates. The call then
        // recurses through owners and parents, so every ancestor is invalidated along with the
        // object itself.
        if (invalidRegion instanceof TSGraphMember)
        {
            TSGraphMember origRegion = (TSGraphMember) invalidRegion;
            if (origRegion.hasChildGraph())
            {
                TSDGraph orphanGraph = TSNestingManager.getNestedGraph(origRegion);
                if (orphanGraph != null)
                {
                    TSRect orphanRect = TSNestingManager.expandRectWithMargins(origRegion,orphanGraph
                        .getLocalBounds());

                    orphanGraph.expandedTransformRect(graphManager.getMainDisplayGraph(), orphanRect);

                    invalidateRegion(orphanRect);
                }
            }
            invalidateRegion(origRegion.getOwner());
        }else if(invalidRegion instanceof TSDGraph){
            invalidateRegion(((TSDGraph) invalidRegion).getParent());
        }

        if (invalidRegion != null)
        {
            TSArrayList invalidList = new TSArrayList(1);
            invalidList.add(invalidRegion);
            invalidateRegion(invalidList);
        }
    }


    protected void doAction() throws Throwable
    {
        if (!nodes.isEmpty())
        {
            // Margins of all nested graphs are saved before any collapse so undoAction can restore
            // them at the end.
            storeOldMargins();

            graphManager.selectAll(false);
            
            invalidateRegion(getNodeList());
            
            boolean executed = false;

            for (Iterator it = getNodeList().iterator(); it.hasNext();)
            {
                TSENode node = (TSENode) it.next();

                if(node.hasChildGraph() && node.isExpanded()) {
                    // Each collapse is announced as a complexity change first. When fireEvent
                    // returns false, the node is removed from the node list, so undo and redo
                    // never touch it.
                    if (graphManager.getEventManager().fireEvent(
                        new TSComplexityChangeEvent(
                            2L,
                            new TSComplexityChangeEventData(node,null,null)),true)){
                            // Clippings are captured before the collapse, because the collapse and
                            // adjustIncidentClippings change them.
                            storeOldClippings(node);
                            // invalidate the region before collapsing
                            invalidateRegion(node);
                            TSENestingManager.collapse(node);
                            node.adjustIncidentClippings();
                            setSelectedState(node,true);
                            executed = true;
                    }else{
                        it.remove();
                    }
 
                }
            }

            // Meta edges are computed only when something collapsed. The recorded added and
            // removed lists are what undo and redo replay later.
            if (executed) {

                if(isUpdateMetaEdges()){
                    metaEdgesAdded   =new TSVector();
                    metaEdgesRemoved =new TSVector();
                    graphManager.checkMetaEdges(metaEdgesAdded, metaEdgesRemoved);
                    graphManager.updateMetaEdges(metaEdgesAdded, metaEdgesRemoved, metaEdgesAdded);
                }
                graphManager.updateHideMarks();
            }

            // The command enters the undo history only if at least one node actually collapsed.
            setAddToUndoHistory(executed);

            if (applyGeometricAdjustment)
            {
                //adjustmentCommand runs after the meta edges are added
                if ( getState().equals(CREATED) )
                    adjustmentCommand.execute();
                else if ( getState().equals(UNDONE) )
                    adjustmentCommand.redo();

            }
        }else{
            setAddToUndoHistory(false);
        }
    }

    /**
     * Reverses doAction. It undoes the adjustment first, takes out the meta edges that were added
     * and reinserts the removed ones, then expands the nodes. Clippings and margins are restored
     * last so the saved values override whatever expanding set.
     */
    protected void undoAction() throws Throwable
    {
        if(!getNodeList().isEmpty()){
            if (applyGeometricAdjustment) {
                adjustmentCommand.undo();
            }
            if(isUpdateMetaEdges()){

                // Remove the added meta edges.
                invalidateRegion(metaEdgesAdded);
                
                for(Iterator it= metaEdgesAdded.iterator(); it.hasNext(); ) {
                    graphManager.remove((TSEEdge)it.next());
                }

                // Bring back the removed meta edges.
                invalidateRegion(metaEdgesRemoved);
                
                for(Iterator it= metaEdgesRemoved.iterator(); it.hasNext(); ) {
                    TSEEdge edge = (TSEEdge)it.next();

                    (edge).getOwnerGraph().insert(edge);
                }
            }
            
            graphManager.selectAll(false);
            // Expand the nodes in the reverse order.
            List tempList = new TSVector();
            tempList.addAll(getNodeList());
            Collections.reverse(tempList);
            
            for(Iterator it=tempList.iterator(); it.hasNext();){
                TSENode node = (TSENode) it.next();
                // Nodes that are already expanded or have no child graph are skipped.
                if(node.hasChildGraph() && !node.isExpanded() ){
                    TSENestingManager.expand(node);
                    setSelectedState(node, true);
                    invalidateRegion(node);
                }
            }
            
            graphManager.updateHideMarks();

            restoreOldClippings();
            restoreOldMargins();
        }
    }

    /**
     * Sets the selected state of the object.
     * @param object The object.
     * @param selected Flag used to set the selected state.
     */
    protected void setSelectedState(TSEObject object, boolean selected){
        object.setSelected(selected);
    }

    //
    // Helpers
    //

    /**
     * Stores the old margin values.
     */
    protected void storeOldMargins()
    {
        TSEGraphManager gmTemp = (TSEGraphManager) ((TSENode) nodes.get(0))
                .getOwner().getOwner();
        if (gmTemp != null)
        {
            nestedGraphs = new TSVector();
            oldMarginValues = new TSVector();

            TSENestingManager.buildAllNestedGraphList(gmTemp
                    .getMainDisplayGraph(), nestedGraphs, false);

            TSCommandHelper.storeOldMargins(nestedGraphs, oldMarginValues);
        }
    }

    /**
     * Restores the old margin values.
     */
    private void restoreOldMargins()
    {
        TSCommandHelper.restoreMargins(this, nestedGraphs, oldMarginValues);
    }

    /**
     * Stores the old clippings values.
     * @param node The node whose clippings needs to be stored.
     */
    protected void storeOldClippings(TSENode node) {
        // Each snapshot holds the edge, a copy of its clipping offset at this node's end, and TRUE
        // when this node is the source or FALSE when it is the target.
        for (Iterator it = node.inEdges().iterator(); it.hasNext();) {
            TSEEdge e = (TSEEdge) it.next();
            List snapshot = new ExtendedLinkedList();
            snapshot.add(e);
            snapshot.add(new TSClippingOffset(e.getTargetClipping()));
            snapshot.add(Boolean.FALSE);

            clippingSnapshots.add(snapshot);            
        }
        for (Iterator it = node.outEdges().iterator(); it.hasNext();) {
            TSEEdge e = (TSEEdge) it.next();
            List snapshot = new ExtendedLinkedList();
            snapshot.add(e);
            snapshot.add(new TSClippingOffset(e.getSourceClipping()));
            snapshot.add(Boolean.TRUE);

            clippingSnapshots.add(snapshot);            
        }
        for (Iterator it = node.disconnectedEdges().iterator(); it.hasNext();) {
            TSEEdge e = (TSEEdge) it.next();
            List snapshot = new ExtendedLinkedList();
            snapshot.add(e);
            if (e.getSourceNode() == node) {
                snapshot.add(new TSClippingOffset(e.getSourceClipping()));
                snapshot.add(Boolean.TRUE);
            } else if (e.getTargetNode() == node) {
                snapshot.add(new TSClippingOffset(e.getTargetClipping()));
                snapshot.add(Boolean.FALSE);
            }

            clippingSnapshots.add(snapshot);            
        }
        // For intergraph edges, only the end that is this node is recorded.
        for (Iterator it = node.buildIncidentIntergraphEdgeList(true, true, true, true, true).iterator();
                it.hasNext();) {
            TSEEdge e = (TSEEdge) it.next();
            if (e.getSourceNode() == node) {
                List snapshot = new ExtendedLinkedList();
                snapshot.add(e);
                snapshot.add(new TSClippingOffset(e.getSourceClipping()));
                snapshot.add(Boolean.TRUE);

                clippingSnapshots.add(snapshot);                
            } else if (e.getTargetNode() == node) {
                List snapshot = new ExtendedLinkedList();
                snapshot.add(e);
                snapshot.add(new TSClippingOffset(e.getTargetClipping()));
                snapshot.add(Boolean.FALSE);

                clippingSnapshots.add(snapshot);                
            }
        }
    }

    /**
     * Restores the old clippings.
     */
    protected void restoreOldClippings() {
        // Snapshots accumulate across every collapsed node and are applied in insertion order.
        for (Iterator it = clippingSnapshots.iterator(); it.hasNext();) {
            List snapshot = (List) it.next();
            TSEEdge e = (TSEEdge) snapshot.get(0);
            TSClippingOffset clipping = (TSClippingOffset) snapshot.get(1);
            boolean isSource = ((Boolean) snapshot.get(2)).booleanValue();
            if (isSource) {
                e.setSourceClipping(clipping);
            } else {
                e.setTargetClipping(clipping);
            }
        }
    }

    /**
     * After the inherited redo, the meta-edge lists recorded on first execution are replayed: the
     * added edges are inserted and the removed ones are taken out again.
     */
    protected void redoAction() throws Throwable
    {
        if(!getNodeList().isEmpty()){
            
            // Meta edges are not updated by the redo itself; the stored
            // meta edges are inserted and removed explicitly below.
            boolean saved = isUpdateMetaEdges();            
            setUpdateMetaEdges(false);
            
            super.redoAction();
                
            setUpdateMetaEdges(saved);
            
            if(isUpdateMetaEdges()){
                for(Iterator i = metaEdgesAdded.iterator(); i.hasNext(); ){
                    TSEEdge e = (TSEEdge)i.next();
                    e.getOwnerGraph().insert(e);
                }
                
                invalidateRegion(metaEdgesAdded);
                
                invalidateRegion(metaEdgesRemoved);
                
                for(Iterator i = metaEdgesRemoved.iterator(); i.hasNext(); ){
                    graphManager.remove((TSEEdge)i.next());
                }
            }
            graphManager.updateHideMarks();
        }
    }

    /**
     * @return <code>true</code> if the command is coalesced; <code>false</code> otherwise.
     */
    public boolean isCoalesced() {
        // Always coalesced, whatever the inherited setting says.
        return true;
    }

    /**
     * Performs the command undo cleanup.
     */
    protected void undoCleanup()
    {
        // Added meta edges are out of the graph only while the command is undone, so this cleanup
        // disposes them. doCleanup disposes the removed ones instead.
        if(isUpdateMetaEdges() && metaEdgesAdded != null){
            for(Iterator it = metaEdgesAdded.iterator(); it.hasNext(); )
                ((TSEEdge)it.next()).dispose();
        }
    }

    /**
     * Performs the command clean up.
     */
    protected void doCleanup(){
        // Removed meta edges stay out of the graph while the command is done, so this cleanup
        // disposes them.
        if(isUpdateMetaEdges() && metaEdgesRemoved != null){
            for(Iterator it = metaEdgesRemoved.iterator(); it.hasNext(); )
                ((TSEEdge)it.next()).dispose();
        }
    }

    /**
     * Returns the node list of the command.
     * @return the list of node.
     */
    protected List getNodeList(){
        return nodes;
    }

    /**
     * Returns the compress meta edges flag of the command.
     * @return the compress meta edges flag.
     */
    protected boolean isCompressMetaEdges(){
        return compressMetaEdges;
    }
    
    /**
     * Sets the meta edge updation mode of the command.
     * @param b Flag to indicate whether to update the edges or not.
     */
    public void setUpdateMetaEdges(boolean b){
        // TSEClearAllCommand sets this to false when it uses this command to collapse nodes.
        updateMetaEdgesEnabled = b;
    }

    /**
     * Returns the meta edge update mode of the command.
     * @return the meta edage update mode of the command.
     */
    protected boolean isUpdateMetaEdges() {
        return updateMetaEdgesEnabled;
    }

    List nodes;
    private List clippingSnapshots = new ExtendedLinkedList();
    
    protected boolean compressMetaEdges;
    boolean updateMetaEdgesEnabled;

    List metaEdgesRemoved;
    List metaEdgesAdded;
    
    TSViewportCanvas canvas;

    TSEGraphManager graphManager;
    
    TSEAdjustmentCommand adjustmentCommand;
    List nestedGraphs;
    List oldMarginValues;
    
    boolean applyGeometricAdjustment;

}
