package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.editing.TSEMoveGroupCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Moves selected objects.
 */
public class TSEMoveSelectedTool extends TSEWindowInputTool
        implements TSChildTool, ActionListener {

    // start and old dragging points
    protected TSConstPoint startPoint;
    /**
     * This is the last point passed to the move control. It is used to skip repeated drags to the
     * same point.
     */
    protected TSConstPoint oldPoint;

    // grid correction variables
    protected TSConstPoint offsetFromReference;
    /**
     * These map the cursor to the reference object's center while snapping is on.
     */
    protected TSSolidGeometricObject referenceObject;

    // move control for dragging objects
    protected TSMoveControl moveControl;

    // graphs owning the moving objects
    protected List graphsWithMovingObjects;

    // moving objects
    protected List movingNodes;
    protected List movingConnectors;
    protected List movingPathNodes;
    protected List movingEdgeLabels;
    protected List movingNodeLabels;
    protected List movingConnectorLabels;

    // visible dragged objects
    protected List visibleDraggedEdges;
    protected List visibleDraggedNodes;
    protected List visibleDraggedConnectors;
    protected List visibleDraggedEdgeLabels;
    protected List visibleDraggedNodeLabels;
    protected List visibleDraggedConnectorLabels;
    /**
     * This is set through setAdjustToGrid and reset after each completed move.
     */
    protected boolean needsGridCorrection;

    // variables for timer
    protected MouseEvent event;
    /**
     * Both fields are set only while the pointer is outside the world bounds during a drag.
     */
    protected Timer timer;

    // parent tool
    protected TSEWindowTool parentTool;
    
    /**
     * These are parallel lists of nested graphs and their four margins, filled in init.
     */
    protected List graphs;
    protected List margins;
    
    // a list of objects to be highlighted
    protected List objectsToBeHighlighted;

    /**
     * Constructor for the tool.
     */
    public TSEMoveSelectedTool() {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_MOVE);

        setDefaultCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
    }
    /**
     * Return the bounds of the moving object.
     * @return TSConstRect
     */
    protected TSConstRect getMoveBounds() {
        TSRect boundingRect = null;

        if (movingNodes != null && !movingNodes.isEmpty()) {
            Iterator iterator = movingNodes.iterator();
            // Only the first non-empty category, in this order, defines the bounds. For example,
            // selected labels do not widen the bounds when nodes are also moving. Path nodes give
            // a rectangle spanning their centers. The result is null when nothing moves.
            boundingRect = new TSRect(((TSDNode) iterator.next()).getBounds());
            while (iterator.hasNext()) {
                boundingRect.merge(((TSDNode) iterator.next()).getBounds());
            }
        } else if (movingConnectors != null && !movingConnectors.isEmpty()) {
            Iterator iterator = movingConnectors.iterator();
            boundingRect = new TSRect(((TSConnector) iterator.next()).getBounds());
            while (iterator.hasNext()) {
                boundingRect.merge(((TSConnector) iterator.next()).getBounds());
            }
        } else if (movingPathNodes != null && !movingPathNodes.isEmpty()) {
            Iterator iterator = this.movingPathNodes.iterator();
            TSPNode firstPathNode = (TSPNode) iterator.next();
            boundingRect = new TSRect(firstPathNode.getCenter(), firstPathNode.getCenter());
            while (iterator.hasNext()) {
                boundingRect.merge(((TSPNode) iterator.next()).getCenter());
            }
        } else if (movingEdgeLabels != null && !movingEdgeLabels.isEmpty()) {
            Iterator iterator = this.movingEdgeLabels.iterator();
            boundingRect = new TSRect(((TSLabel)iterator.next()).getBounds());
            while (iterator.hasNext()) {
                boundingRect.merge(((TSLabel)iterator.next()).getBounds());
            }
        } else if (movingNodeLabels != null && !movingNodeLabels.isEmpty()) {
            Iterator iterator = this.movingNodeLabels.iterator();
            boundingRect = new TSRect(((TSLabel)iterator.next()).getBounds());
            while (iterator.hasNext()) {
                boundingRect.merge(((TSLabel)iterator.next()).getBounds());
            }
        } else if (movingConnectorLabels != null && !movingConnectorLabels.isEmpty()) {
            Iterator iterator = this.movingConnectorLabels.iterator();
            boundingRect = new TSRect(((TSLabel)iterator.next()).getBounds());
            while (iterator.hasNext()) {
                boundingRect.merge(((TSLabel)iterator.next()).getBounds());
            }
        }
        return boundingRect;
    }
    /**
     * Return the snap shift.
     * @return TSConstSize
     */
    public TSConstSize getSnapShift() {
        // The result is the shift that puts the center of the move bounds on the nearest grid
        // point. Example: a center x of 107 with nearest grid x 100 gives a shift of -7. Both
        // values are 0 when nothing moves.
        TSConstRect bounds = getMoveBounds();
        double shiftX = 0.0;
        double shiftY = 0.0;
        if (bounds != null) {
            double oldCenterX = bounds.getCenterX();
            double oldCenterY = bounds.getCenterY();
            shiftX = getSwingCanvas().getGrid().getNearestGridX(
                            oldCenterX) -
                    oldCenterX;

            shiftY = getSwingCanvas().getGrid().getNearestGridY(
                            oldCenterY) -
                    oldCenterY;
        }

        return new TSConstSize(shiftX, shiftY);
    }

    /**
     * Initialize the tool.
     */
    protected void init() {
        super.init();
        collectNestedGraphMargins();

        // find the world position of the press
        TSPNode pathNode = null;

        TSEHitTesting hitTesting = getHitTesting();
        TSEditingToolPreferenceTailor tailor =
                new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        boolean isPeeked = tailor.isNestedGraphInteractionEnabled();
        TSEObject obj = hitTesting.getGraphObjectAt(startPoint, getGraph(), isPeeked);

        if (obj instanceof TSEEdge) {
            pathNode = hitTesting.getPathNodeAt(startPoint, (TSEEdge) obj);
        }

        // With grid snapping on, the press point is shifted onto the pressed object's center, so
        // the grid aligns that center rather than the cursor. Example: center (105, 40), press
        // (100, 30) gives an offset of (5, 10) and a start point of (105, 40). Without a solid
        // object under the cursor, the press point itself is snapped.
        if (needsGridCorrection) {
            // calculate the offset from the solid object
            if (obj != null && obj instanceof TSSolidGeometricObject) {

                referenceObject = (TSSolidGeometricObject) obj;

                TSConstPoint refObjectPoint = referenceObject.getCenter();
                double shiftX = refObjectPoint.getX() - startPoint.getX();
                double shiftY = refObjectPoint.getY() - startPoint.getY();

                offsetFromReference = new TSConstPoint(shiftX, shiftY);
                startPoint = new TSConstPoint(startPoint.getX() +
                                              offsetFromReference.getX(),
                                              startPoint.getY() +
                                              offsetFromReference.getY());

            } else {
                startPoint =
                        getSwingCanvas().getGrid().getNearestGridPoint(startPoint);

            }
        }

        TSEGraphManager graphManager = getSwingCanvas().getGraphManager();

        // create a move control object
        moveControl = newMoveControl();

        graphsWithMovingObjects = graphManager.graphsWithSelectedObjects();
        // create the moving objects
        if (pathNode == null) {
            // A press on a bend of an edge moves only that path node. Otherwise, the whole
            // selection moves, including the bends of selected edges.
            movingNodes = graphManager.selectedNodes();
            movingConnectors = graphManager.selectedConnectors();
            movingPathNodes = new TSDLList();
            List edges = graphManager.selectedEdges(true);
            // collect a list of the path nodes of all selected edges
            Iterator edgeIterator = edges.iterator();
            while (edgeIterator.hasNext()) {
                Iterator bendIterator = ((TSDEdge) edgeIterator.next()).bendIterator();
                while (bendIterator.hasNext()) {
                    movingPathNodes.add(bendIterator.next());
                }
            }

            movingEdgeLabels = graphManager.selectedEdgeLabels(true);
            movingNodeLabels = graphManager.selectedNodeLabels();
            movingConnectorLabels =
                    graphManager.selectedConnectorLabels();
            // Handle the move connectors
            if (!tailor.isMoveConnectorsEnabled()) {
                movingConnectors.clear();
            }

        } else {
            // Every list is empty rather than null, so the move control and the move command
            // always receive six lists.
            movingNodes = new TSDLList();
            movingConnectors = new TSDLList();
            movingPathNodes = new TSDLList();
            movingEdgeLabels = new TSDLList();
            movingNodeLabels = new TSDLList();
            movingConnectorLabels = new TSDLList();

            // we clicked on a path node, move the path node only
            movingPathNodes.add(pathNode);
        }

        // initialize the move control
        moveControl.init(graphsWithMovingObjects, movingNodes, movingConnectors,
                         movingPathNodes, movingEdgeLabels, movingNodeLabels,
                         movingConnectorLabels);

        // start the move control
        moveControl.onStartAt(startPoint.getX(), startPoint.getY());

        // initialize visible dragged objects
        visibleDraggedEdges = new TSVector();
        visibleDraggedNodes = new TSVector();
        visibleDraggedConnectors = new TSVector();
        visibleDraggedEdgeLabels = new TSVector();
        visibleDraggedNodeLabels = new TSVector();
        visibleDraggedConnectorLabels = new TSVector();

        highlightDraggedOwners();

        // get all the nodes and edges that will be dragged
        TSDGraph graph;
        // Only objects visible at the start are collected. setDraggedObjectsVisible(true) later
        // restores just these, so objects that were hidden stay hidden after the move.
        Iterator graphIter = graphManager.graphsWithSelectedObjects().iterator();
        while (graphIter.hasNext()) {
            graph = (TSDGraph) graphIter.next();
            Iterator nodeIter = graph.nodes().iterator();
            while (nodeIter.hasNext()) {
                TSDNode node = (TSDNode) nodeIter.next();
                if (moveControl.draggedNodes().contains(node) &&
                    node.isVisible()) {
                    visibleDraggedNodes.add(node);
                }

                if (node.numberOfLabels() > 0) {
                    Iterator nodeLabelIter = node.labels().iterator();
                    while (nodeLabelIter.hasNext()) {
                        TSNodeLabel label = (TSNodeLabel) nodeLabelIter.next();

                        if (moveControl.draggedNodeLabels().contains(label) &&
                            label.isVisible()) {

                            visibleDraggedNodeLabels.add(label);
                        }
                    }
                }
                Iterator connectorIter = node.connectors().iterator();
                while (connectorIter.hasNext()) {
                    TSEConnector connector = (TSEConnector) connectorIter.next();

                    if (moveControl.draggedConnectors().contains(connector) &&
                        connector.isVisible()) {
                        visibleDraggedConnectors.add(connector);
                    }
                    Iterator connectorLabelIter = connector.labels().iterator();
                    while (connectorLabelIter.hasNext()) {
                        TSConnectorLabel label = (TSConnectorLabel) connectorLabelIter.next();
                        if (moveControl.draggedConnectorLabels().contains(label) &&
                            label.isVisible()) {
                            visibleDraggedConnectorLabels.add(label);
                        }
                    }
                }
            }

            Iterator edgeIter = graph.edges().iterator();
            while (edgeIter.hasNext()) {
                TSDEdge edge = (TSDEdge) edgeIter.next();

                if (moveControl.draggedEdges().contains(edge) && edge.isVisible()) {
                    visibleDraggedEdges.add(edge);
                }

                if (edge.numberOfLabels() > 0) {
                    Iterator edgeLabelIter =
                            edge.labels().iterator();
                    while (edgeLabelIter.hasNext()) {
                        TSEdgeLabel label =
                                (TSEdgeLabel) edgeLabelIter.next();
                        if (moveControl.draggedEdgeLabels().contains(label) &&
                            label.isVisible()) {
                            visibleDraggedEdgeLabels.add(label);
                        }
                    }
                }

            }
        }

        //
        // Intergraph edges must be checked for being dragged and added if so
        //
        Iterator iergraphEdgeIter = graphManager.intergraphEdges().iterator();

        while (iergraphEdgeIter.hasNext()) {
            TSDEdge edge = (TSDEdge) iergraphEdgeIter.next();

            if (moveControl.draggedEdges().contains(edge) && edge.isVisible()) {
                visibleDraggedEdges.add(edge);
            }

            if (edge.numberOfLabels() > 0) {
                Iterator edgeLabelIter =
                        edge.labels().iterator();
                while (edgeLabelIter.hasNext()) {
                    TSEdgeLabel label =
                            (TSEdgeLabel) edgeLabelIter.next();
                    if (moveControl.draggedEdgeLabels().contains(label) &&
                        label.isVisible()) {
                        visibleDraggedEdgeLabels.add(label);
                    }
                }
            }
        }

        // make the dragged items invisible and repaint the view
        // in order to get the view correct
        refreshInvalidRegions(false);
        setDraggedObjectsVisible(false);
        refreshInvalidRegions(true);
    }
    /**
     * Activate the tool.
     */
    protected void activate() {
        //zero the grid correction variables
        offsetFromReference = new TSConstPoint(0, 0);
        referenceObject = null;
        super.activate();
    }
    /**
     * Create new move control.
     * @return TSMoveControl
     */
    protected TSMoveControl newMoveControl() {
        return new TSMoveControl();
    }
    /**
     * Set snap to grid.
     * @param adjustToGrid boolean
     */
    public void setAdjustToGrid(boolean adjustToGrid) {
        this.needsGridCorrection = adjustToGrid;
    }
    /**
     * Return snap to grid.
     * @return boolean
     */
    public boolean isAdjustToGrid() {
        return this.needsGridCorrection;
    }
    /**
     * Handle the move connectors.
     * @param connectorsMoved boolean
     */
    public void setDisableMoveConnectors(boolean connectorsMoved) {
        (new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData())).
        setMoveConnectorsEnabled(!connectorsMoved);
    }
    /**
     * Return move connectors.
     * @return boolean
     */
    public boolean getDisableMoveConnectors() {
        // This reflects the current canvas preference, not the state captured at init.
        return !((new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData())).isMoveConnectorsEnabled());
    }

    /**
     * This method highlights the selected owners for dragged labels and connectors.
     */
    private void highlightDraggedOwners() {
        boolean eventsEnabled = getGraphManager().getEventManager().isFiringEvents();
        // Event firing is switched off while highlights change and restored to its previous state
        // afterwards.
        getGraphManager().getEventManager().setFireEvents(false);
        
        // create a list of graph objects to be highlighted
        objectsToBeHighlighted = new TSVector();
        
        // Add all owners of the dragged connectors to the list and highlight it
        TSENode node = null;
        TSEConnector connector = null;
        Iterator iter = moveControl.draggedConnectors().iterator();
        while (iter.hasNext()) {
            connector = (TSEConnector)iter.next();
            node = (TSENode)connector.getOwner(); 
            // Only owners not already highlighted are taken. clearHighlightedOwners therefore
            // turns off only the highlights this tool turned on, and each owner is listed at most
            // once.
            if (!objectsToBeHighlighted.contains(node) && 
                !node.isHighlighted()) {
                node.setHighlighted(true);
                objectsToBeHighlighted.add(node);
            }
        }
        
        // Add all owners of the dragged node labels to the list and highlight it
        TSENodeLabel nlabel = null;
        iter = moveControl.draggedNodeLabels().iterator();
        while (iter.hasNext()) {
            nlabel = (TSENodeLabel)iter.next();
            node = (TSENode)nlabel.getOwner(); 
            if (!objectsToBeHighlighted.contains(node) &&
                !node.isHighlighted()) {
                node.setHighlighted(true);
                objectsToBeHighlighted.add(node);
            } 
        }   
        
        TSEConnectorLabel label = null;
        // Add all owners of the dragged connector labels to the list and highlight it
        iter = moveControl.draggedConnectorLabels().iterator();
        while (iter.hasNext()) {
            label = (TSEConnectorLabel)iter.next();
            connector = (TSEConnector)label.getOwner(); 
            if (!objectsToBeHighlighted.contains(connector) &&
                !connector.isHighlighted()) {
                connector.setHighlighted(true);
                objectsToBeHighlighted.add(connector);
            } 
        }   
                
        // Add all owners of the dragged edge labels to the list and highlight it
        TSEEdgeLabel edgeLabel = null;
        iter = moveControl.draggedEdgeLabels().iterator();
        while (iter.hasNext()) {
            edgeLabel = (TSEEdgeLabel)iter.next();
            TSEEdge edge = (TSEEdge)edgeLabel.getOwner(); 
            if (!objectsToBeHighlighted.contains(edge) &&
                !edge.isHighlighted()) {
                edge.setHighlighted(true);
                objectsToBeHighlighted.add(edge);
            } 
        }
        
        getGraphManager().getEventManager().setFireEvents(eventsEnabled);
    }

    /**
     * This method unhighlights previously selected labels and connectors.
     */
    private void clearHighlightedOwners() {
     if (objectsToBeHighlighted != null) {
         boolean eventsEnabled = getGraphManager().getEventManager().isFiringEvents();
         getGraphManager().getEventManager().setFireEvents(false);
         // The highlighted owners are invalidated before their highlight is turned off, so their
         // area gets repainted. They are made visible too, because setDraggedObjectsVisible(false)
         // hid them.
         getSwingCanvas().addInvalidRegion(objectsToBeHighlighted);
         
         try {
             Iterator iter = objectsToBeHighlighted.iterator();
             while (iter.hasNext()) {
                 TSEObject obj = (TSEObject)iter.next();
                 obj.setHighlighted(false);
                 obj.setVisible(true);
             }
             
         } finally {
             // The list is discarded even if un-highlighting throws. A second call then does
             // nothing, and later calls to setDraggedObjectsVisible leave these owners alone.
             if (objectsToBeHighlighted != null) {
                 objectsToBeHighlighted.clear();
                 objectsToBeHighlighted = null;
             }
             
             getGraphManager().getEventManager().setFireEvents(eventsEnabled);
         }
     }   
    }

    /**
     * Return the parent tool.
     * @return TSEWindowTool
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }
    /**
     * Set the parent tool.
     * @param parentTool TSEWindowTool
     */
    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }
    /**
     * Handle mouse dragged.
     * @param event MouseEvent
     */
    public void onMouseDragged(MouseEvent event) {
        TSConstPoint worldPoint = getWorldPoint(event);
        // The rules are checked on every drag event. A refused drag is ignored without cancelling
        // the tool.
        if (canStartDrag(worldPoint)) {
            this.event = event;
            // Once the pointer leaves the canvas's world bounds, a 50 ms coalescing timer replays
            // the last event through actionPerformed. The drag keeps running while the mouse is
            // held still. The timer stops only on release or cancel.
            if (!(getSwingCanvas().getTransform().getWorldBounds().contains(worldPoint)))
                if (timer == null) {
                    timer = new Timer(50, this);
                    timer.setCoalesce(true);
                    timer.start();
                }
            drag();
        }

    }

    /**
     * The association between the dragging the selected objects and the rules for it works as follows:
     * <ul>
     * <li>If the tool <b>is not</b> a subtype of TSETransferSelectedTool, 
     *     then the drag operation will be considered a Move Objects operation, i.e. 
     *     it will be executed only if the tool rules' canStartMove() allows it.
     * </li>
     * <li>If the tool <b>is</b> a subtype of TSETransferSelectedTool, 
     *     then the drag operation will be considered a Transfer Objects operation, i.e. 
     *     it will be executed only if the tool rules' canStartTransfer() allows it.
     * </li>
     * </ul>
     * 
     * @param worldPoint the world point where the drag operation is started
     * @return true if the drag operation is allowed to be executed based on the current rules
     */
    private boolean canStartDrag(TSConstPoint worldPoint) {
        if (this instanceof TSETransferSelectedTool) {
            return getToolManager().getToolRules().canStartTransfer(this, worldPoint);
        } else {
            return getToolManager().getToolRules().canStartMove(this, worldPoint);
        }
    }

    /**
     * The association between the dragging the selected objects and the rules for it works as follows:
     * <ul>
     * <li>If the tool <b>is not</b> a subtype of TSETransferSelectedTool, 
     *     then the drag operation will be considered a Move Objects operation, i.e. 
     *     it will be finished only if the tool rules' canFinishMove() allows it.
     * </li>
     * <li>If the tool <b>is</b> a subtype of TSETransferSelectedTool, 
     *     then the drag operation will be considered a Transfer Objects operation, i.e. 
     *     it will be finished only if the tool rules' canFinishTransfer() allows it.
     * </li>
     * </ul>
     * 
     * @param worldPoint the world point where the drag operation is finished
     * @return true if the drag operation is allowed to be finished based on the current rules
     */
    private boolean canFinishDrag(TSConstPoint worldPoint) {
        if (this instanceof TSETransferSelectedTool) {
            return getToolManager().getToolRules().canFinishTransfer(this, worldPoint);
        } else {
            return getToolManager().getToolRules().canFinishMove(this, worldPoint);
        }
    }
   
    /**
     * Perform a drag.
     */
    public void drag() {
        // get the world point
        TSConstPoint worldPoint = new TSConstPoint(getNonalignedWorldX(event) +
         offsetFromReference.getX(), getNonalignedWorldY(event) + offsetFromReference.getY());
        
        if (needsGridCorrection) {
            worldPoint = getSwingCanvas().getGrid().getNearestGridPoint(worldPoint);
        }
        
        // if we don't have to do anything, don't do anything
        if (worldPoint.equals(oldPoint)) {
            return;
        }

        // remember the old point
        oldPoint = worldPoint;

        // Invalidating before and after onDragTo covers both the old and the new drag positions.
        // Dropping either call leaves stale or missing drawing on the canvas.
        updateDirtyRegion();

        // drag to object to the world point
        moveControl.onDragTo(worldPoint.getX(), worldPoint.getY());

        updateDirtyRegion();
       
        // update area for the graph; first verify this is needed 
        if (!updateVisibleArea(worldPoint, true)) {
            paintDirtyRegion(true);
        }

     }
    
   protected void updateDirtyRegion() {
        refreshInvalidRegions(false);
        addDirtyRegion(getSwingCanvas().getInvalidRegion());
     }

    /**
     * Implementation of action performed.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // event is null once the timer is stopped, so a late tick does nothing.
        if (event != null) {
            drag();
        }
    }

    /**
     * Handle mouse released.
     * @param event MouseEvent
     */
    public void onMouseReleased(MouseEvent event) {
        // Time to complete current operation
        if (timer != null) {
            timer.stop();
            this.event = null;
            timer = null;
        }
        // A finished drag needs the left button, a non-popup event, and the rules' consent at the
        // release point.
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger() && canFinishDrag(getNonalignedWorldPoint(event))) {
            // turn off the painting of rubber-banded objects
            refreshInvalidRegions(false);
            // turn off the move control
            moveControl.onCancel();
            // set the cursor back to its normal state
            getParentTool().setCursor(TSECursorManager.getCursor("MoveSelected.32x32", Cursor.MOVE_CURSOR));
            // make the items visible again
            setDraggedObjectsVisible(true);
            // find the final point
            TSConstPoint finalPoint = new TSConstPoint(getNonalignedWorldX(event) +
             offsetFromReference.getX(), getNonalignedWorldY(event) + offsetFromReference.getY());
            
            if (needsGridCorrection) {
                finalPoint = getSwingCanvas().getGrid().getNearestGridPoint(finalPoint);
            }
            
            // Clear owners that were previously selected
            clearHighlightedOwners();
            // register undoable action
            commitMove(finalPoint);

            // update the canvas
            getSwingCanvas().updateInvalidRegion(true);

            // reset the grid correction
            needsGridCorrection = false;
            finalizeTool();
        } else if (((event.getModifiers() &
                     InputEvent.BUTTON3_MASK) != 0 &&
                    moveControl.getState() == 200) ||
                !canFinishDrag(getNonalignedWorldPoint(event))) {
            cancelAction();
        } else {
            super.onMouseReleased(event);
        }
    }

    /**
     * Event handling for mouse press.
     * @param event MouseEvent
     */
    public void onMousePressed(MouseEvent event) {
        // A popup trigger cancels any move in progress, and the event still reaches the parent
        // class.
        if (event.isPopupTrigger()) {
            cancelAction();
        }
        super.onMousePressed(event);
    }

    /**
     * Paint the move.
     * @param g TSEGraphics
     */
    public void paint(TSEGraphics g) {

        // Drawing happens only in the move control's state 200.
        if (moveControl.getState() != 200) {
            return;
        }

        boolean enableEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        try {


            TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
            List eEdges;
            List enodes;
            List econnectors;
            List eEdgeLabels;
            List enodeLabels;
            List econnectorLabels;

            // draw invisible objects dragged objects
            TSEditingToolPreferenceTailor mtailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());

            // The preference chooses between drawing every dragged object and drawing only those
            // visible when the drag began.
            if (mtailor.isDrawInvisibleObjectsOnDragging()) {
                eEdges = moveControl.draggedEdges();
                enodes = moveControl.draggedNodes();
                econnectors = moveControl.draggedConnectors();
                eEdgeLabels = moveControl.draggedEdgeLabels();
                enodeLabels = moveControl.draggedNodeLabels();
                econnectorLabels = moveControl.draggedConnectorLabels();

            } else {
                eEdges = visibleDraggedEdges;
                enodes = visibleDraggedNodes;
                econnectors = visibleDraggedConnectors;
                eEdgeLabels = visibleDraggedEdgeLabels;
                enodeLabels = visibleDraggedNodeLabels;
                econnectorLabels = visibleDraggedConnectorLabels;
            }
            TSEObject eObject;
            TSENode eNode;
            TSEConnector eConnector;
            TSEEdge eEdge;
            TSLabel eLabel;

            // create a rendering manager to handle it
            TSBaseRenderingManager renderingManager = getSwingCanvas().newRenderingManager(g);

            // draw all the objects in a list
            Iterator objIter =objectsToBeHighlighted.iterator();
            while (objIter.hasNext()) {
                eObject = (TSEObject)objIter.next();
                renderingManager.draw(eObject, tailor);
            }
            
            // draw all the objects in a list
            objIter = enodes.iterator();
            while (objIter.hasNext()) {
                eNode = (TSENode)objIter.next();
                renderingManager.draw(eNode, tailor);
            }
            objIter = econnectors.iterator();
            while (objIter.hasNext()) {
                eConnector = (TSEConnector)objIter.next();
                renderingManager.draw(eConnector, tailor);
            }

            objIter = eEdges.iterator();
            while (objIter.hasNext()) {
                eEdge = (TSEEdge)objIter.next();
                renderingManager.draw(eEdge, tailor);
            }

            // draw all the labels
            objIter = eEdgeLabels.iterator();
            while (objIter.hasNext()) {
                eLabel = (TSLabel)objIter.next();
                renderingManager.draw(eLabel);
            }

            objIter = econnectorLabels.iterator();
            while (objIter.hasNext()) {
                eLabel = (TSLabel)objIter.next();
                renderingManager.draw(eLabel);
            }

            objIter = enodeLabels.iterator();
            while (objIter.hasNext()) {
                eLabel = (TSLabel)objIter.next();
                renderingManager.draw(eLabel);
            }

            renderingManager.drawIntergraphEdges((TSEGraph)getGraphManager().getMainDisplayGraph(),new TSRenderingPreferenceTailor( renderingManager.getPreferenceData()));
        } finally {
            // Event firing returns to its previous state even if drawing fails.
            getGraphManager().getEventManager().setFireEvents(enableEvents);
        }

    }

    /**
     * Handle cancel action.
     */
    public void cancelAction() {
        // Highlights are cleared first, so the visibility reset below affects only the dragged
        // objects.
        clearHighlightedOwners();
        // Turn off the timer
        if (timer != null) {
            timer.stop();
            this.event = null;
            timer = null;
        }
        // turn off the moveControl
        if (moveControl != null) {
            moveControl.onCancel();
        }
        // force all the items back to the visible state
        setDraggedObjectsVisible(true);
        // turn off the painting of rubber-banded objects
        refreshInvalidRegions(true);
        // fast repaint the canvas
        getSwingCanvas().fastRepaint();
        finalizeTool();

    }

    /**
     * Refresh areas that are changed.
     * @param updateCanvas boolean
     */
    void refreshInvalidRegions(boolean updateCanvas) {
        TSSwingCanvas canvas = getSwingCanvas();
        // This does nothing before init and after finalizeTool, when moveControl is null.
        if (moveControl == null || canvas == null) {
            return;
        }
        // add all the items that need to be repainted to the invalid regions
        List draggedObjects = getAllDraggedObjects();
        canvas.addInvalidRegion(draggedObjects);
        Iterator iter = draggedObjects.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Labels move with their owner, so the labels of each dragged container are
            // invalidated too.
            if (obj instanceof TSLabelContainer) {
                canvas.addInvalidRegion(
                        ((TSLabelContainer)obj).getLabels());
            }

        }
        // Connectors of dragged nodes move with them even when they are not in the dragged lists.
        // They and their labels must be repainted.
        Iterator nodeIter = moveControl.draggedNodes().iterator();

        while (nodeIter.hasNext()) {
            TSENode node = (TSENode)nodeIter.next();
            Iterator conIter = node.connectors().iterator();
            while (conIter.hasNext()) {
                TSEConnector eConnector = (TSEConnector)conIter.next();
                canvas.addInvalidRegion(eConnector);
                canvas.addInvalidRegion(eConnector.labels());
            }

        }
        
         // add all the nodes which were previously highlighted for region
         if (objectsToBeHighlighted != null) {
             canvas.addInvalidRegion(objectsToBeHighlighted); 
         }

        // if updateCanvas is true, do it
        if (updateCanvas) {
            canvas.updateInvalidRegion(true);
        }

    }
    /**
     * Set visibility.
     * @param list List
     * @param visible boolean
     */
    protected void setVisibility(List list, boolean visible) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // make all the objects draggable states the opposite of the visibility
        Iterator i = list.iterator();
        while (i.hasNext()) {
            TSEObject o = (TSEObject)i.next();
            // The dragged flag is always the opposite of visibility: hidden while the preview is
            // drawn, cleared when shown again.
            o.setDragged(!visible);
            o.setVisible(visible);
        }
    }
    /**
     * Make dragged objects invisible/visible.
     * @param value boolean
     */
    void setDraggedObjectsVisible(boolean value) {
        // Visibility changes are made with event firing off. The previous firing state is restored
        // even on failure.
        boolean eventsActive = getGraphManager().getEventManager().isFiringEvents();
        try {
            getGraphManager().getEventManager().setFireEvents(false);
            // iterate over the dragged items and make them invisible
            setVisibility(visibleDraggedEdges, value);
            setVisibility(visibleDraggedNodes, value);
            setVisibility(visibleDraggedConnectors, value);
            setVisibility(visibleDraggedEdgeLabels, value);
            setVisibility(visibleDraggedNodeLabels, value);
            setVisibility(visibleDraggedConnectorLabels, value);
            setVisibility(visibleDraggedEdgeLabels, value);
            
            //
            // Handle the highlighting of the dragged owners
            //
            if (objectsToBeHighlighted != null) {
                Iterator objIter = objectsToBeHighlighted.iterator();
                while (objIter.hasNext()) {
                    TSEObject obj = (TSEObject)objIter.next();
                    obj.setVisible(value);
                }                
            } 

        } finally {
            getGraphManager().getEventManager().setFireEvents(eventsActive);
        }

    }
    /**
     * Implement the concrete move.
     * @param finalPoint TSConstPoint
     */
    public void commitMove(TSConstPoint finalPoint) {
        // Commit a move with a changed context.
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        try {
            TSEMoveGroupCommand command;

            command = newMoveCommand(graphsWithMovingObjects, 
                    movingNodes, movingConnectors, movingPathNodes, 
                    movingEdgeLabels, movingNodeLabels, movingConnectorLabels,
                    startPoint, finalPoint);
            
            // The margins collected in init travel with the command alongside their graphs.
            command.setMarginLists(graphs, margins);

            getSwingCanvas().getCommandManager().transmit(command);
        } catch (Exception e) {
            TSSystem.printException(e);
        } finally {
            getEventManager().setContext(context);
        }
    }
    /**
     * Return the applicable move command
     * @param graphsWithMovingObjects List
     * @param nodesToMove List
     * @param connectorsToMove List
     * @param pathNodesToMove List
     * @param edgeLabelsToMove List
     * @param nodeLabelsToMove List
     * @param connectorLabelsToMove List
     * @param startPoint TSConstPoint
     * @param finalPoint TSConstPoint
     * @return TSEMoveGroupCommand
     */
    protected TSEMoveGroupCommand newMoveCommand(List graphsWithMovingObjects,
                                                 List nodesToMove,
                                                 List connectorsToMove,
                                                 List pathNodesToMove,
                                                 List edgeLabelsToMove,
                                                 List nodeLabelsToMove,
                                                 List connectorLabelsToMove,
                                                 TSConstPoint startPoint,
                                                 TSConstPoint finalPoint) {
        // Subclasses can override this to send a different move command built from the same lists
        // and points.
        return new TSEMoveGroupCommand(graphsWithMovingObjects,
                nodesToMove, connectorsToMove, pathNodesToMove,
                edgeLabelsToMove, nodeLabelsToMove, connectorLabelsToMove,
                startPoint, finalPoint);
    }
    /**
     * Set the start point.
     * @param startPoint TSConstPoint
     */
    public void setStartPoint(TSConstPoint startPoint) {
        // init hit-tests at this point, so it must be set before the tool starts.
        this.startPoint = startPoint;
    }
    /**
     * Return the start point.
     * @return TSConstPoint
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }
    /**
     * Return the moved objects.
     * @return List
     */
    public List getMovedObjects() {
        // This contains the dragged objects without path nodes. The list is empty before init and
        // after finalizeTool.
        List l = new ExtendedLinkedList();

        if (moveControl != null) {
            l.addAll(moveControl.draggedNodes());
            l.addAll(moveControl.draggedConnectors());
            l.addAll(moveControl.draggedEdges());
            l.addAll(moveControl.draggedEdgeLabels());
            l.addAll(moveControl.draggedNodeLabels());
            l.addAll(moveControl.draggedConnectorLabels());
        }

        return l;
    }
    /**
     * Return all the dragged objects.
     * @return List
     */
    protected List getAllDraggedObjects() {
        // Unlike getMovedObjects, this includes the dragged path nodes. It is used to invalidate
        // every object the preview draws.
        List allDraggedObjects = new ExtendedLinkedList();
        if (moveControl != null) {
            allDraggedObjects.addAll(moveControl.draggedEdges());
            allDraggedObjects.addAll(moveControl.draggedNodes());
            allDraggedObjects.addAll(moveControl.draggedConnectors());
            allDraggedObjects.addAll(moveControl.draggedEdgeLabels());
            allDraggedObjects.addAll(moveControl.draggedNodeLabels());
            allDraggedObjects.addAll(moveControl.draggedConnectorLabels());
            allDraggedObjects.addAll(moveControl.draggedPathNodes());
        }

        return allDraggedObjects;

    }
    /**
     * Return the move control.
     * @return TSMoveControl
     */
    public TSMoveControl getMoveControl() {
        return moveControl;
    }
    /**
     * Set the move control.
     * @param moveControl TSMoveControl
     */
    protected void setMoveControl(TSMoveControl moveControl) {
        this.moveControl = moveControl;
    }
    
    /**
     * Collects a list of nested graph margins. This method analyzes the diagram
     * to collect a list of nested graph margins. 
     */
    private void collectNestedGraphMargins() {
        // graphs and margins are parallel lists: margins[i] holds left, right, bottom and top for
        // graphs[i].
        TSEGraphManager manager = getSwingCanvas().getGraphManager();
        if (manager != null) {
            graphs = new TSVector();

            margins = new TSVector();
            TSENestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(), graphs, false);
            if (graphs != null) {
                Iterator graphsIterator = graphs.iterator();
                while (graphsIterator.hasNext()) {
                  // This local array shadows the field, hence this.margins below.
                  double[] margins = new double[4];
                  TSEGraph nestedGraph = (TSEGraph) graphsIterator.next();                  
                  TSGraphTailor tailor = nestedGraph.getTailor();    
                  margins[0] = tailor.getLeftMargin();
                  margins[1] = tailor.getRightMargin();
                  margins[2] = tailor.getBottomMargin();
                  margins[3] = tailor.getTopMargin();
                  this.margins.add(margins);
              }
          }
        }
     }       
       
    /**
     * Implementation of  getEventContext().
     * @return int
     */
    public int getEventContext() {
        // This context is set on the event manager while the move command is sent.
        return 4;
    }

    /**
     * Clean up intermediate members.
     */
    public void finalizeTool() {
        super.finalizeTool();
        // After this, every drag-related field is null, so init must run again before drag, paint
        // or commitMove.
        event = null;
        graphs = null;
        margins = null;
        graphsWithMovingObjects = null;
        timer = null;
        moveControl = null;
        movingConnectorLabels = null;
        movingEdgeLabels = null;
        movingNodeLabels = null;
        movingNodes = null;
        movingConnectors = null;
        movingPathNodes = null;
        offsetFromReference = null;
        oldPoint = null;
        parentTool = null;
        referenceObject = null;
        startPoint = null;
        timer = null;
        visibleDraggedConnectorLabels = null;
        visibleDraggedNodeLabels = null;
        visibleDraggedEdgeLabels = null;
        visibleDraggedEdges = null;
        visibleDraggedNodes = null;
        visibleDraggedConnectors = null;
    }

    /**
     * Return all moving objects.
     * @return List
     */
    protected List getAllMovingObjects() {
        // This reads the moving lists directly. Those lists are null until init and again after
        // finalizeTool.
        List allMovingObjects = new ExtendedLinkedList();
        allMovingObjects.addAll(movingNodes);
        allMovingObjects.addAll(movingNodes);
        allMovingObjects.addAll(movingConnectors);
        allMovingObjects.addAll(movingPathNodes);
        allMovingObjects.addAll(movingEdgeLabels);
        allMovingObjects.addAll(movingNodeLabels);
        allMovingObjects.addAll(movingConnectorLabels);
        allMovingObjects.addAll(movingPathNodes);

        return allMovingObjects;

    }
}
