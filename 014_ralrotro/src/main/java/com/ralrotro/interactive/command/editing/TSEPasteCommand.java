package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.option.TSOptionData;

import java.util.Iterator;
import java.util.List;

/**
 * Command used to perform a paste operation on the graph view. Paste commands
 * are undo/redoable, and work on an instance of the
 * {@link com.ralrotro.interactive.editing.control.TSCutCopyPasteControl
 * TSCutCopyPasteControl}
 * to service the paste request.
 * 
 */
public class TSEPasteCommand extends TSCommand {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the list of {@link TSNode TSNode} objects pasted onto the canvas.
     */
    protected List nodes;
    
    /**
     * Holds the list of {@link TSEdge TSEdge} objects pasted onto the canvas.
     */
    protected List edges;
    
    /**
     * Holds the list of node labels {@link TSENodeLabel TSENodeLabel} objects pasted onto the canvas.
     */
    protected List nodeLabels;
    
    /**
     * Holds the list of connector labels {@link TSEConnectorLabel TSEConnectorLabel} objects pasted onto the canvas.
     */
    protected List connectorLabels;
    
    /**
     * Holds the list of edge labels {@link TSEEdgeLabel TSEEdgeLabel} objects pasted onto the canvas.
     */
    protected List edgeLabels;

    /**
     * The target object for the paste operation.
     */
    protected TSGraphObject targetObject;
    
    /**
     * The paste point for the paste operation.
     */
    protected TSPoint pastePoint;
    
    /**
     * The control used to create and perform the actual paste operation.
     */
    protected TSCutCopyPasteControl control;
    
    protected TSOptionData serviceInputData;

    protected List graphs;
    protected List margins;
    
    protected boolean updateMetaEdges;
    
    /**
     * A list of the meta edges removed during the paste operation. These
     * edges are inserted into their owner graphs again when undoing this
     * operation.
     * 
     * @see TSEGraphManager#updateMetaEdges(List, List, List)
     */
    protected List removedMetaEdges;

    /**
     * A list of the meta edges inserted as a result of this paste operation.
     * These edges are removed through the graph manager if this operation
     * is undone.
     * 
     * @see TSEGraphManager#updateMetaEdges(List, List, List)
     */
    protected List insertedMetaEdges;

    protected TSEGraphManager graphManager;
    
    /**
     * Creates a paste command, and establishes the cut/copy/paste control for
     * the paste operation.
     * 
     * @param targetObject
     * @param control
     * @param pastePoint
     */
    public TSEPasteCommand(TSGraphObject targetObject, TSCutCopyPasteControl control, TSPoint pastePoint)

    {
        this(targetObject, control, pastePoint, null);
    }
    
    /**
     * Creates a paste command, and establishes the cut/copy/paste control for
     * the paste operation.
     * 
     * @param targetObject
     * @param control
     * @param pastePoint
     * @param serviceInputData
     */
    public TSEPasteCommand(TSGraphObject targetObject, TSCutCopyPasteControl control, TSPoint pastePoint,

                           TSOptionData serviceInputData)
    {
        TSILicenseManager.checkLicenseException( TSInternalFeatures.EDIT_PASTE );
        
        this.control=control;
        this.serviceInputData = serviceInputData;
        this.targetObject = targetObject;
        // The point is copied, so later changes to the caller's point do not move the paste.
        this.pastePoint = new TSPoint(pastePoint);
        
        // A graph target is owned directly by its manager. Any other target reaches the manager
        // through its owner graph.
        if(this.targetObject instanceof TSEGraph)
            graphManager = (TSEGraphManager) this.targetObject.getOwner();
        else
            graphManager = (TSEGraphManager) this.targetObject.getOwnerGraph().getOwner();
        
        nodes = new TSVector();
        edges = new TSVector();
        nodeLabels = new TSVector();
        connectorLabels = new TSVector();
        edgeLabels = new TSVector();
        
        // Meta edges are tracked by default. The flag has to be settled before doAction runs,
        // because undo, redo and cleanup read the lists that doAction fills only while it is true.
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }
    
    /**
     * @return Returns the control.
     */
    public TSCutCopyPasteControl getControl() {
        return control;
    }
    
    /**
     * Paste operation performed when the command is executed.
     */
    @Override
    protected void doAction() throws Throwable

    {
        // Margins are captured before pasting so undo brings back the pre-paste layout.
        captureMargins();
        
        // The control fills the five lists with the objects it creates, and the commands below act
        // on exactly those lists. Coordinates are truncated toward zero, for example 12.7 becomes
        // 12 and -3.5 becomes -3.
        control.paste(targetObject, serviceInputData, (long)pastePoint.getX(), (long)pastePoint.getY(),
            nodes, edges, nodeLabels, connectorLabels, edgeLabels);
        
        if ( updateMetaEdges )
        {
            // Add the edges to the manager's list of metaedges.
            insertedMetaEdges = new TSVector();
            removedMetaEdges = new TSVector();
            // checkMetaEdges collects the changes into the two lists, and updateMetaEdges then
            // applies them. Both lists are kept for undo and redo.
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
        }
        
        // The current selection is replaced by the pasted objects.
        selectPasted();
    }
    
    /**
     * Removes the pasted objects and restores the meta edges and margins.
     */
    @Override
    protected void undoAction() throws Throwable

    {
        // Meta edge changes are reversed first, before the pasted edges and nodes they may depend
        // on are removed.
        if ( updateMetaEdges )
        {
            // Remove the inserted meta edges.
            TSEEdge metaEdge;
            for ( Iterator insertedIt = insertedMetaEdges.iterator(); insertedIt.hasNext(); )
            {
                metaEdge = (TSEEdge)insertedIt.next();

                graphManager.remove(metaEdge);
            }
            
            // Reinsert the meta edges removed by the paste
            for ( Iterator removedIt = removedMetaEdges.iterator(); removedIt.hasNext(); )
            {
                metaEdge = (TSEEdge)removedIt.next();

                metaEdge.getOwnerGraph().insert(metaEdge);
            }
        }
        if (targetObject instanceof TSEGraph)

        {
            TSEGraph graph = (TSEGraph)targetObject;
            
            // Pasted edges are removed before pasted nodes, the reverse of redoAction's insertion
            // order.
            for (Iterator i = edges.iterator(); i.hasNext(); )

            {
                TSEdge edge = (TSEdge)i.next();
                graphManager.remove(edge);
            } 

            for (Iterator i = nodes.iterator(); i.hasNext(); )

            {
                TSNode n = (TSNode)i.next();
                graph.remove(n);
            } 

            // The graph's bounds are recomputed after removal, so they no longer include the
            // pasted objects.
            graph.updateBounds();

        }

        else if (targetObject instanceof TSENode)

        {
            // For a node, connector or edge target, only labels still attached are removed, so a
            // label already gone is skipped instead of removed twice.
            TSENode targetNode = (TSENode)targetObject;
            
            for (Iterator i = nodeLabels.iterator(); i.hasNext(); )

            {
                TSENodeLabel label = (TSENodeLabel)i.next();
                if (targetNode.labels().contains(label))
                    targetNode.remove(label);
                
            }
        }

        else if (targetObject instanceof TSEConnector)

        {
            TSEConnector targetConnector = (TSEConnector)targetObject;

            for (Iterator i = connectorLabels.iterator(); i.hasNext(); )

            {
                TSEConnectorLabel label = (TSEConnectorLabel)i.next();
                
                if (targetConnector.labels().contains(label))
                    
                    targetConnector.remove(label);
                
            }
        }

        else if (targetObject instanceof TSEEdge)

        {
            TSEEdge targetEdge = (TSEEdge)targetObject;

            for (Iterator i = edgeLabels.iterator(); i.hasNext(); )

            {
                TSEEdgeLabel label = (TSEEdgeLabel)i.next();
                
                if (targetEdge.labels().contains(label))
                    targetEdge.remove(label);
            }
        }
        
        // Margins are restored last, after every pasted object is gone.
        restoreMargins();
    }
    
    /**
     * Inserts the pasted objects again and reapplies the meta edge changes.
     */
    @Override
    protected void redoAction() throws Throwable

    {
        // Nodes are inserted before edges so each edge's end nodes exist. Each edge goes back into
        // its own owner graph, which need not be the target graph.
        if (targetObject instanceof TSEGraph) {
            TSEGraph graph = (TSEGraph)targetObject;
            for (Iterator i = nodes.iterator(); i.hasNext(); ) {
                TSNode n = (TSNode)i.next();
                graph.insert(n);
            } 

            for (Iterator i = edges.iterator(); i.hasNext(); )

            {
                TSEdge edge = (TSEdge)i.next();
                edge.getOwnerGraph().insert(edge);
            } 

        }

        // Each label goes back to its recorded owner, and only if it is missing, so it is never
        // inserted twice.
        for (Iterator i = nodeLabels.iterator(); i.hasNext(); ) {
            TSENodeLabel label = (TSENodeLabel)i.next();
            TSENode node = (TSENode)label.getOwner();
            
            if (!node.labels().contains(label))
                node.insert(label);
            
        }

        for (Iterator i = connectorLabels.iterator(); i.hasNext(); )

        {
            TSEConnectorLabel label = (TSEConnectorLabel)i.next();
            TSEConnector c = (TSEConnector)label.getOwner();
            
            if (!c.labels().contains(label))
                c.insert(label);
            
        }

        for (Iterator i = edgeLabels.iterator(); i.hasNext(); )

        {
            TSEEdgeLabel label = (TSEEdgeLabel)i.next();
            TSEEdge edge = (TSEEdge)label.getOwner();
            
            if (!edge.labels().contains(label))
                edge.insert(label);
        }

        // Meta edges are reapplied after the pasted objects are back, mirroring the order in
        // doAction.
        if ( updateMetaEdges )
        {
            // Reinsert the metaedges.
            TSEEdge metaEdge;
            for ( Iterator insertedIt = insertedMetaEdges.iterator(); insertedIt.hasNext(); )
            {
                metaEdge = (TSEEdge)insertedIt.next();
                graphManager.insert(metaEdge, metaEdge.getSourceNode(),
                                    metaEdge.getTargetNode());
            }
            
            // Remove the ones that are not needed anymore.
            for ( Iterator removedIt = removedMetaEdges.iterator(); removedIt.hasNext(); )
            {
                metaEdge = (TSEEdge)removedIt.next();
                graphManager.remove(metaEdge);
            }
        }
        
        selectPasted();
    }
    
    /**
     * Clears the whole selection, then selects the pasted nodes with their labels and connectors,
     * the pasted edges and the pasted labels.
     */
    private void selectPasted()

    {
        TSEGraphManager gm=null;
        
        if (targetObject instanceof TSEGraph)
            gm = (TSEGraphManager) targetObject.getOwner();
        
        else
            gm = (TSEGraphManager) targetObject.getOwnerGraph().getOwner();

        gm.selectAll(false);

        for (Iterator iter = nodes.iterator(); iter.hasNext(); )

        {
            TSENode node = (TSENode)iter.next();
            node.setSelected(true);
            
            for (Iterator labels = node.labels().iterator(); labels.hasNext(); )

            {
                ((TSENodeLabel)labels.next()).setSelected(true);
            }

            
            for (Iterator connectors = node.connectors().iterator();
                 connectors.hasNext(); )

            {
                TSEConnector connector = (TSEConnector)connectors.next();
                connector.setSelected(true);
                connector.setLabelsSelected(true);
            }

        }

        for (Iterator edgeIt = edges.iterator(); edgeIt.hasNext(); )

        {
            TSEEdge edge = (TSEEdge)edgeIt.next();
            
            // A hidden intergraph edge is represented by its meta edge when one exists, so the
            // selected object is the one drawn.
            if (edge.isIntergraphEdge() && !edge.isViewable()) {    
                TSEEdge metaEdge = (TSEEdge) gm.getMetaEdge(edge);
            
                if (metaEdge != null) {
                    edge = metaEdge;
                }
            }
            edge.setSelected(true);

            for (Iterator iter = edge.labels().iterator(); iter.hasNext(); )

            {
                ((TSEEdgeLabel)iter.next()).setSelected(true);
            }

        }

        for (Iterator iter = nodeLabels.iterator(); iter.hasNext(); )

        {
            ((TSENodeLabel)iter.next()).setSelected(true);
        }

        for (Iterator iter = connectorLabels.iterator(); iter.hasNext(); )

        {
            ((TSEConnectorLabel)iter.next()).setSelected(true);
        }

        for (Iterator iter = edgeLabels.iterator(); iter.hasNext(); )

        {
            ((TSEEdgeLabel)iter.next()).setSelected(true);
        }

    }
    
    @Override
    public boolean isCoalesced() {
        return true;
    }
    
    
    @Override
    protected void undoCleanup() {
        
        // Disposes everything the paste created, including the meta edges it inserted. Meta edges
        // the paste removed are not disposed here, since undo put them back into their graphs.
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            TSNode node = (TSNode) i.next();
            
            node.dispose();
        }
        for (Iterator i = edges.iterator(); i.hasNext();) {
            TSEdge edge = (TSEdge) i.next();
            
            edge.dispose();
            
        }
        for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
            TSENodeLabel label = (TSENodeLabel) i.next();
            
            label.dispose();
        }
        for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
            TSEConnectorLabel label = (TSEConnectorLabel) i.next();
            
            label.dispose();
        }
        for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
            TSEEdgeLabel label = (TSEEdgeLabel) i.next();
            
            label.dispose();
        }
        if (updateMetaEdges) {
            // The list is null if doAction never ran with meta edge tracking on.
            if ( insertedMetaEdges != null) {
                for (Iterator it = insertedMetaEdges.iterator(); it.hasNext();) {
                    TSEEdge metaEdge = (TSEEdge) it.next();
                    metaEdge.dispose();
                }
            }
        }
        
    }
    
    
    @Override
    protected void doCleanup() {
        
        // Only the meta edges the paste removed are disposed, since they stay out of the graph
        // while the paste stands. The pasted objects remain in use.
        if (updateMetaEdges && removedMetaEdges != null) {
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                TSEEdge metaEdge = (TSEEdge) i.next();
                metaEdge.dispose();
            }
        }
        
    }
    

    /**
     * Stores the margins of all nested graphs so that undo can restore them.
     */
    private void captureMargins() {

        // Uses the same manager lookup as the constructor.
        TSEGraphManager gm=null;
        
        if (targetObject instanceof TSEGraph)
            
            gm = (TSEGraphManager) targetObject.getOwner();
       
        else
            gm = (TSEGraphManager) targetObject.getOwnerGraph().getOwner();
        
        
        if(gm != null)
        {
            graphs = new TSVector();
            margins = new TSVector();
            TSENestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), graphs, false);
            TSCommandHelper.storeOldMargins(graphs, margins);
            
        }
        
    }
    
    private void restoreMargins()
    {
        TSCommandHelper.restoreMargins(this, graphs, margins);
    }
    
    
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        // Must be called before the command executes, for the reason given at the constructor's
        // default.
        this.updateMetaEdges = updateMetaEdges;
    }
}
