package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoubleClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDraggedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMousePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseReleasedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseWheelMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEAddChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEUnfoldCommand;
import com.ralrotro.interactive.command.editing.TSEUnhideCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.editing.tool.TSECreatePNodeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEEditTextTool;
import com.ralrotro.interactive.swing.editing.tool.TSEMoveSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEReconnectEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEResizeGraphObjectTool;
import com.ralrotro.interactive.swing.editing.tool.TSETransferSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.interactive.swing.tool.TSActionFactory;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSMouseActionEvent;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Interactively allows users to select and move graph elements, create PNodes, and resize nodes.
 *
 * <p>This tool deals with four major interaction modes, selection, PNode move, resizing and region selection.
 * In the first three cases, graph objects are events targets, i.e. mouse presses occur on a graph object.
 * Region selection happens when the mouse is not pressed over a graph object.
 */
public class TSESelectTool extends TSEWindowInputTool {

    /**
     * Prepared mode when the mouse is pressed over a grapple.
     */
    static protected final int PRE_RESIZE = 1;

    /**
     * Prepared mode for moving the selection.
     */
    static protected final int PRE_MOVE = 2;

    /**
     * Prepared mode when double-mouse-pressed over a selected object.
     */
    static protected final int PRE_EDIT = 3;

    /**
     * Prepared mode for bend creation on an edge.
     */
    static protected final int PRE_BEND = 4;

    /**
     * Prepared mode when the mouse is pressed over the background.
     */
    static protected final int PRE_MARQUEE = 5;

    /**
     * The idle mode of the tool.
     */
    static protected final int SELECT = 6;

    /**
     * Prepared mode that behaves like PRE_MARQUEE.
     */
    static protected final int EXPANDED_PRE_MARQUE = 7;

    /**
     * Prepared mode for moving, when a selected object is pressed with the toggle key down.
     */
    protected static final int PRE_MOVE_TOGGLE_SELECT = 8;

    /**
     * Prepared mode for bend creation, when a selected edge is pressed with the toggle key down.
     */
    protected static final int PRE_BEND_TOGGLE_SELECT = 9;

    /**
     * Keeps the graph selected by the last mouse press.
     */
    protected TSEGraph selectedGraph;

    /**
     * Keeps the graph object at the point of snap.
     */
    protected TSEObject hitObject;

    /**
     * Keeps the point of snap.
     */
    protected TSConstPoint startPoint;

    /**
     * The action factory for this tool.
     */
    protected TSActionFactory actionFactory;

    /**
     * The current mode of the tool.
     */
    protected int mode;

    /**
     * Whether moved objects snap to the grid.
     */
    boolean adjustToGrid;

    /**
     * Holds the mask used for a transfer operation.
     */
    protected int transferKey;

    /**
     * Class constructor.
     */
    public TSESelectTool() {
        // The license check runs before any cursor, key or factory setup.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.SELECT_TOOL);

        setDefaultCursor(TSECursorManager.getCursor("SelectDefault.32x32", Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("SelectAction.32x32", Cursor.MOVE_CURSOR));

        configureTransferKey();

        // Initialize
        mode = SELECT;
        // These overridable methods run during construction, before any subclass field
        // initializers, so an override must not rely on subclass fields.
        actionFactory = newActionsFactory();
        configureActionFactory(actionFactory);
    }

    /**
     * Configures the transfer key.
     */
    protected void configureTransferKey() {
        // This sets the key tested against getModifiers() in onMouseDragged to choose transfer
        // over move.
        if (System.getProperty("os.name").startsWith("Mac")) {
            setTransferKey(InputEvent.META_MASK);    // Command key on a Mac
        } else {
            setTransferKey(InputEvent.CTRL_MASK);
        }
    }

    /**
     * Initializes the action listener used by the UI elements.
     *
     * @return The action factory for this tool.
     */
    protected TSActionFactory newActionsFactory() {
        return new TSActionFactory();
    }

    /**
     * Configures the action factory by registering the action listeners.
     *
     * @param factory The action factory for this tool.
     */
    protected void configureActionFactory(TSActionFactory factory) {

        // Collapse the node.
        factory.registerActionListener("collapse", new AbstractAction() {

            /*
            * (non-Javadoc)
            *
            * @see
            * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
            */
            public void actionPerformed(ActionEvent e) {
                // The source is the hit composite object (see fireUIElementAction). Bound to a
                // non-node, this action fails on the cast.
                collapseNode((TSENode) e.getSource());
                ((TSMouseActionEvent) e).consume();
            }
        });

        // Expand the node.
        factory.registerActionListener("expand", new AbstractAction() {

            /*
            * (non-Javadoc)
            *
            * @see
            * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
            */
            public void actionPerformed(ActionEvent e) {
                expandNode((TSENode) e.getSource());
                ((TSMouseActionEvent) e).consume();
            }
        });

        // Drill down to the child graph.
        factory.registerActionListener("drillDown", new AbstractAction() {

            /*
             * (non-Javadoc)
             *
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                // Sources other than nodes and edges do nothing, but the event is still consumed.
                if (e.getSource() instanceof TSENode) {
                    goToChildGraph((TSENode) e.getSource());
                } else if (e.getSource() instanceof TSEEdge) {
                    goToChildGraph((TSEEdge) e.getSource());
                }
                ((TSMouseActionEvent) e).consume();
            }
        });

        // Create a child graph and expand the node.
        factory.registerActionListener("createAndExpand", new AbstractAction() {

            /*
             * (non-Javadoc)
             *
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                createChildAndExpandNode((TSENode) e.getSource());
                ((TSMouseActionEvent) e).consume();
            }
        });

        // Create a child graph and drill down.
        factory.registerActionListener("createAndDrillDown", new AbstractAction() {

            /*
             * (non-Javadoc)
             *
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                createAndGoToChildGraph((TSENode) e.getSource());
                ((TSMouseActionEvent) e).consume();
            }
        });

        // Unhide the neighbors.
        factory.registerActionListener("unhideNeighbors", new AbstractAction() {

            /*
             * (non-Javadoc)
             *
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                unhideNeighborsAndIncidentEdges((TSENode) e.getSource());
                ((TSMouseActionEvent) e).consume();
            }
        });

        // Unfold the node.
        factory.registerActionListener("unfold", new AbstractAction() {

            /*
             * (non-Javadoc)
             *
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                unfoldNode((TSENode) e.getSource());
                ((TSMouseActionEvent) e).consume();
            }
        });

        // In-place edit the text element.
        factory.registerActionListener("editText", new AbstractAction() {

            public void actionPerformed(ActionEvent event) {
                TSMouseActionEvent e = (TSMouseActionEvent) event;
                if ((e.getHitElement() instanceof TSTextUIElement)
                    && (event.getSource() instanceof TSESolidObject)) {

                    // If in-place editing is disabled, do NOT handle the
                    // event.
                    if (!new TSEditingToolPreferenceTailor(e.getCanvas().getPreferenceData()).isInPlaceTextEditingEnabled()) {
                        // Returning without consuming lets the press continue with the tool's
                        // default handling.
                        return;
                    }

                    TSESelectTool.this.editText((TSESolidObject) event.getSource(),
                        (TSTextUIElement) e.getHitElement());
                    e.consume();
                }
            }
        });

        // Change the mouse cursor while on the visual cue.
        factory.registerActionListener("setHandPointerCursor", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // Consuming here makes onMouseMoved return early, so it does not replace this
                // cursor.
                setCursor(TSECursorManager.getCursor("OnVisualCue.32x32", Cursor.DEFAULT_CURSOR));
                ((TSMouseActionEvent) e).consume();
            }
        });

    }

    /*
    * (non-Javadoc)
    *
    * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
    public void onMousePressed(MouseEvent e) {
        // A click count of exactly 2 fires only double-pressed elements, and every other count,
        // including 3, fires pressed elements. A consumed event skips all further handling,
        // including the context switch.
        if (((e.getClickCount() == 2)
            && fireUIElementAction(e, TSMouseDoublePressedActionUIElement.class))
                || ((e.getClickCount() != 2)
                    && fireUIElementAction(e, TSMousePressedActionUIElement.class))) {

            // Consumed!
            return;
        }

        // Set up the event context
        int ctx = getEventManager().getContext();
        // The previous context is saved and restored at the end, so graph changes made while
        // handling the press are attributed to this tool.
        getEventManager().setContext(getEventContext());

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && !e.isPopupTrigger()) {

            // The point where the mouse has been pressed
            TSConstPoint point = getNonalignedWorldPoint(e);
            // Grid snapping is decided once per press. moveSelected, transferSelected and isGridOn
            // all read this value later.
            adjustToGrid = getSwingCanvas().hasGrid() && isAlignmentEnabled(e);
            startPoint = point;

            // Is nested graph interaction enabled?
            boolean nestedGraphInteractionEnabled = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

            TSEHitTesting hitTesting = getHitTesting();

            // Initialize mode
            hitObject = null;
            // Zero means no grapple under the point. The same enable checks run in onMouseMoved,
            // so the resize cursor and the press always agree.
            int grappleAt = hitTesting.getGrappleAt(point, getGraph(), nestedGraphInteractionEnabled);

            TSEObject grappleOwner = null;
            if (grappleAt != 0) {
                grappleOwner = hitTesting.getOwnerOfGrappleAt(point, getGraph(), nestedGraphInteractionEnabled);
                // grappleOwner is dereferenced without a check, so getOwnerOfGrappleAt must return
                // an owner whenever getGrappleAt is nonzero. A composite UI decides through
                // "$isGrappleEnabled(n)", where a null or false result disables the grapple. A
                // rectangular UI is asked directly. Any other UI keeps the grapple.
                if (grappleOwner.getUI() instanceof TSCompositeNodeUI) {
                    String xpath = "$isGrappleEnabled(" + grappleAt + ")";
                    Boolean value = (Boolean) TSUIEvaluator.evaluate(xpath, (TSAttributedObject) grappleOwner);
                    if (value == null || !value.booleanValue()) {
                        grappleAt = 0;
                    }
                } else if ((grappleOwner.getUI() instanceof TSERectangularUI)
                        && (!((TSERectangularUI) grappleOwner.getUI()).isGrappleEnabled(grappleAt))) {
                    grappleAt = 0;
                }
            }

            // Is the mouse on top of one of the grappled objects?
            if (grappleAt == 16) {
                // For this grapple value the owner is treated as an ordinary hit object, not
                // resized. The hit-object branch below then picks the mode.
                this.hitObject = grappleOwner;
            } else if (grappleAt != 0) { // Switch to resize grappled object mode
                mode = PRE_RESIZE;

            } else { // so, we are not on top of a grappled object!

                // Select Top level graph
                selectedGraph = getGraph();

                // With nested interaction the graph under the point may be a nested graph. It is
                // marked selected and later given to the select region tool.
                if (nestedGraphInteractionEnabled) {
                    selectedGraph = hitTesting.getGraphAt(point, getGraph());
                }
                selectedGraph.setSelected(true);
                // Has the mouse pressed on one of the graph objects? Keep the
                // first graph object hit.
                this.hitObject = hitTesting.getGraphObjectAt(point, getGraph(), nestedGraphInteractionEnabled);

                // Hit testing always starts at the top graph. The nested flag lets it find objects
                // inside nested graphs.
                if (this.hitObject == null) {
                    // Drill down or up when double click happened on the
                    // background
                    if (e.getClickCount() == 2 && nestedGraphInteractionEnabled) {
                        // A double click on the background with nested interaction on drills into
                        // the expanded node under the point, or else moves up a level.
                        // goToParentGraph does nothing at the top graph. The mode stays SELECT, so
                        // no marquee starts.
                        TSENode expandedNode = hitTesting.getExpandedNodeAt(point, getGraph(), true);
                        if (expandedNode != null) {
                            goToChildGraph(expandedNode);
                        } else {
                            goToParentGraph();
                        }
                    } else {
                        // The mouse has been pressed over a blank area!
                        mode = PRE_MARQUEE;
                    }
                }
            }

            // hitObject was reset to null at the start of this press, so a stale object from an
            // earlier press never reaches this block.
            if (this.hitObject != null) {
                // check for view child graph request by double clicking on an
                // edge or a node
                if (hitObject instanceof TSEEdge && ((TSEEdge) hitObject).getChildGraph() != null && e.getClickCount() == 2) {
                    // The drill-down and mark checks come before the selection logic. Double
                    // clicking an edge's child graph, a child-graph mark or a hide mark therefore
                    // leaves the selection unchanged.
                    goToChildGraph((TSEEdge) hitObject);
                } else if (hitObject instanceof TSENode
                        && ((TSENode) hitObject).getUI() != null
                        && ((TSENode) hitObject).getUI() instanceof TSENodeUI
                        && ((TSENodeUI) ((TSENode) hitObject).getUI()).hasChildGraphMark()
                        && (((TSENodeUI) ((TSENode) hitObject).getUI()).getChildGraphMarkBounds().contains(startPoint))
                        && e.getClickCount() == 2) {

                    // A license failure during expand or collapse restores the saved event context
                    // before rethrowing. The restore at the end of this method would otherwise be
                    // skipped.
                    try {
                        if (((TSENode) hitObject).isExpanded()) {
                            collapseNode((TSENode) hitObject);
                        } else {
                            expandNode((TSENode) hitObject);
                        }
                    } catch (TSLicenseRuntimeException ex) {
                        getEventManager().setContext(ctx);
                        throw ex;
                    }
                } else if (hitObject instanceof TSENode
                        && ((TSENode) hitObject).getUI() != null
                        && ((TSENode) hitObject).getUI() instanceof TSENodeUI
                        && ((TSENodeUI) ((TSENode) hitObject).getUI()).hasHideMark()
                        && (((TSENodeUI) ((TSENode) hitObject).getUI()).getHideMarkBounds().contains(startPoint))
                        && e.getClickCount() == 2) {

                    unhideNeighborsAndIncidentEdges((TSENode) hitObject);
                } else if (!hitObject.isSelected()) {
                    // If the tool rules refuse, the unselected hit object is neither selected nor
                    // prepared for a move, and the mode stays as it was.
                    if (getToolManager().getToolRules().canFinishSelect(this, point)) {
                        // deselect all the graph objects except for the first
                        // hit.
                        deselectAllExcept(hitObject, e);

                        // Non-edges prepare a move. On an edge, pressing a path node prepares a
                        // move of that bend, and pressing elsewhere on the edge prepares bend
                        // creation on drag.
                        if (!(hitObject instanceof TSEEdge)) {
                            // Move along with the hit object
                            mode = PRE_MOVE;
                        } else if (hitObject instanceof TSEEdge) {
                            // Has the graphical focus been over a PNode of an
                            // edge?
                            TSPNode node = hitTesting.getPathNodeAt(point, (TSEEdge) hitObject);

                            if (node != null) {
                                mode = PRE_MOVE;
                            } else {
                                // Has it been over a UI path of the edge?
                                mode = PRE_BEND;
                            }
                        }
                    }
                } else {
                    // The toggle key is Ctrl, or Meta on a Mac. The same test is repeated in
                    // onMouseReleased and deselectAllExcept, so all three places agree on what
                    // extends or toggles the selection.
                    if (!(e.isControlDown() || (e.isMetaDown() && System.getProperty("os.name").startsWith("Mac")))) {

                        // The graph object was already selected, so it might be
                        // part of a move.
                        if (hitObject instanceof TSEEdge) {
                            // Has the graphical focus been over a PNode of an
                            // edge?
                            TSPNode node = hitTesting.getPathNodeAt(point, (TSEEdge) hitObject);

                            if (node != null) {
                                mode = PRE_MOVE;
                            } else {
                                // Has it been over a UI path of the edge?
                                mode = PRE_BEND;
                            }
                        } else if (hitObject instanceof TSEConnector) {

                            mode = PRE_MOVE;
                        } else {
                            // A double press on an already selected node or label prepares
                            // in-place editing. A single press prepares a move.
                            if (e.getClickCount() == 2) {
                                mode = PRE_EDIT;
                            } else {
                                mode = PRE_MOVE;
                            }

                            // This overrides PRE_EDIT. An annotated UI whose annotation is not
                            // editable never enters edit mode.
                            if (((hitObject instanceof TSENode)
                                    || (hitObject instanceof TSENodeLabel)
                                    || (hitObject instanceof TSEConnectorLabel)
                                    || (hitObject instanceof TSEEdgeLabel))
                                    && (hitObject.getUI() != null)
                                    && (hitObject.getUI() instanceof TSEAnnotatedUI)
                                    && !((TSEAnnotatedUI) hitObject.getUI()).isAnnotationEditable()) {
                                mode = PRE_MOVE;
                            }
                        }
                    } else { // User pressed Ctrl button!

                        // The graph object was already selected, so it might be
                        // part of a move.
                        if (hitObject instanceof TSEEdge) {
                            // Has the graphical focus been over a PNode of an
                            // edge?
                            TSPNode node = hitTesting.getPathNodeAt(point, (TSEEdge) hitObject);

                            if (node != null) {
                                // The toggle modes still move or bend on drag. A release without a
                                // drag deselects the object in onMouseReleased.
                                mode = PRE_MOVE_TOGGLE_SELECT;
                            } else {
                                // Has it been over a UI path of the edge?
                                mode = PRE_BEND_TOGGLE_SELECT;
                            }
                        } else if (!(hitObject instanceof TSEConnector)) {
                            mode = PRE_MOVE_TOGGLE_SELECT;
                        } else {
                            // A connector pressed with the toggle key is deselected at once on
                            // press, and the mode is left unchanged.
                            getSwingCanvas().deselectObject(hitObject, true);
                        }
                    }

                }
            }

        } else {    // User pressed other buttons
            // Other buttons and popup triggers go to the base class, still under this tool's event
            // context.
            super.onMousePressed(e);
        }

        // Restore event context
        getEventManager().setContext(ctx);
    }

    /*
    * (non-Javadoc)
    *
    * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
    */
    public void onMouseDragged(MouseEvent e) {
        // Any drag, whether or not this tool is active, ends by resetting mode to SELECT. Only the
        // first drag event after a press acts on the prepared mode. A release after a drag finds
        // SELECT and skips the press-only selection changes in onMouseReleased.
        if (this == getToolManager().getActiveTool()) {

            switch (mode) {
                case PRE_RESIZE:
                    resizeGraphObject(startPoint);
                    break;

                case PRE_BEND:
                case PRE_BEND_TOGGLE_SELECT:
                    TSEWindowInputTool tool;
                    createPNode(startPoint);
                    tool = (TSEWindowInputTool) getToolManager().getActiveTool();
                    // createPNode may leave this tool active when no PNode tool is registered or
                    // its setup throws. The drag is forwarded only when a different tool took
                    // over, so this handler is never called again on itself.
                    if (tool != this) {
                        tool.onMouseDragged(e);
                    }
                    break;
                case PRE_MARQUEE:
                    if (getToolManager().getToolRules().canStartSelectRegion(this, getWorldPoint(e))) {
                        selectRegion(startPoint);
                    }
                    break;
                case PRE_EDIT:
                    // move to PRE_MOVE mode
                    mode = PRE_MOVE;

                // Reached directly or by falling through from PRE_EDIT. Dragging after a double
                // press therefore moves the selection instead of editing text. The missing break
                // above is what makes this happen.
                case PRE_MOVE_TOGGLE_SELECT:
                case PRE_MOVE:
                    // Nothing is handed off when the graph manager reports no selection. The drag
                    // is then ignored apart from the mode reset.
                    if (getGraphManager().hasSelected(true, true)) {
                        // transferKey is Command on a Mac and Ctrl elsewhere (see
                        // configureTransferKey). Dragging with it held transfers the selection;
                        // without it the selection is moved.
                        if ((e.getModifiers() & transferKey) != 0) {
                            transferSelected(startPoint);
                        } else {
                            moveSelected(startPoint);
                        }
                    }
                    break;

                case EXPANDED_PRE_MARQUE:
                    // This is similar to PRE_MARQUEE state
                    if (getToolManager().getToolRules().canStartSelectRegion(this, getWorldPoint(e))) {
                        selectRegion(startPoint);
                    }
                    break;

                case SELECT:
                    fireUIElementAction(e, TSMouseDraggedActionUIElement.class);
                    break;
            }
        }

        // Switch back to SELECT mode in order to avoid ambiguity
        mode = SELECT;
    }

    /*
    * (non-Javadoc)
    *
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
    public void onMouseReleased(MouseEvent e) {
        if (fireUIElementAction(e, TSMouseReleasedActionUIElement.class)) {
            return;
        }

        // Set up correct context for graph manipulation
        int ctx = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {

            // Is nested graph interaction enabled?
            boolean nestedGraphInteractionEnabled = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

            // If marquee selection didn't happen and the shift and ctrl keys
            // were not down, deselect all objects and exit
            if (mode == PRE_MARQUEE && !(e.isShiftDown() || e.isControlDown()
                    || (e.isMetaDown() && System.getProperty("os.name").startsWith("Mac")))) {
                // A background press released without a marquee drag clears the selection. With
                // Shift, Ctrl or the Mac Meta key down the selection is kept.
                getSwingCanvas().deselectAll(true);

            } else if (mode == PRE_BEND || mode == PRE_BEND_TOGGLE_SELECT) {
                // A bend press released without dragging only selects. The toggle variant
                // deselects the edge, and the plain variant narrows the selection to it.
                if (hitObject != null) {
                    if (mode == PRE_BEND_TOGGLE_SELECT) {
                        getSwingCanvas().deselectObject(hitObject, true);
                    } else {
                        deselectAllExcept(hitObject, e);
                    }
                }
            } else if (mode == PRE_EDIT) {
                // Change the text element of the selected hit element.
                if (hitObject != null) {
                    // select hit object and deselect the rest.
                    if (getSwingCanvas().getGraph().numberOfSelectedObjects() > 1) {
                        // With several objects selected, the double-press release first narrows
                        // the selection to the hit object. A text edit starts only when it is
                        // already the single selection.
                        deselectAllExcept(hitObject, e);
                    } else if (hitObject.getUI() instanceof TSEAnnotatedUI) {
                        // If in-place editing is enabled, edit the node text
                        // in-place
                        if (new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isInPlaceTextEditingEnabled()) {
                            // check if the mouse is on a text
                            if (getToolManager().getToolRules().canStartTextEditing(this, getWorldPoint(e))) {
                                // Editing starts only when in-place editing is enabled and the
                                // tool rules allow text editing at the release point.
                                editText((TSESolidObject) hitObject);
                            }
                        }
                    }
                }
            } else if (mode == PRE_MOVE_TOGGLE_SELECT) {
                // This mode is set only when hitObject was found on press, so it is not null here.
                getSwingCanvas().deselectObject(hitObject, true);
            } else if (mode == PRE_MOVE) {
                // A press on an object released without a drag leaves it as the only selection,
                // unless a modifier key keeps the others.
                deselectAllExcept(hitObject, e);
            } else if (!(e.isShiftDown() || e.isControlDown() || (e.isMetaDown() && System.getProperty("os.name").startsWith("Mac")))
                    && startPoint != null && hitObject instanceof TSEConnector) {
                // This covers a press on a connector that was already selected, where the press
                // set no mode. startPoint is null before the first press and after finalizeTool.
                deselectAllExcept(hitObject, e);
            }

            // Reset the mode
            mode = SELECT;
        } else { // User pressed other buttons
            super.onMouseReleased(e);
        }

        // Restore the context
        getEventManager().setContext(ctx);
    }

    /*
    * (non-Javadoc)
    *
    * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
    */
    public void onMouseMoved(MouseEvent e) {
        // This runs while this tool is active, or while a child tool whose parent is this tool is
        // active, so UI element actions still fire during child interactions.
        if (this != getToolManager().getActiveTool()
                && !(getToolManager().getActiveTool() instanceof TSChildTool
                && this == ((TSChildTool) getToolManager().getActiveTool()).getParentTool())) {
            return;
        }

        // Fire the UI action.
        if (fireUIElementAction(e, TSMouseMovedActionUIElement.class)) {
            return;
        }

        // Is nested graph interaction enabled?
        boolean nestedGraphInteractionEnabled = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

        TSEHitTesting hitTesting = getHitTesting();

        // The current mouse position
        TSConstPoint point = getNonalignedWorldPoint(e);

        // If the mouse was not hit over a grappled object, check for the inside of all graph objects
        int grappleAt = hitTesting.getGrappleAt(point, getGraph(), nestedGraphInteractionEnabled);
        // This local hitObject hides the field, so hovering never changes the object recorded by
        // the last press.
        if (grappleAt != 0) {
            TSEObject hitObject = hitTesting.getOwnerOfGrappleAt(point, getGraph(), nestedGraphInteractionEnabled);
            if (hitObject.getUI() instanceof TSCompositeNodeUI) {
                String xpath = "$isGrappleEnabled(" + grappleAt + ")";
                Boolean value = (Boolean) TSUIEvaluator.evaluate(xpath, (TSAttributedObject) hitObject);
                if (value == null || !value.booleanValue()) {
                    grappleAt = 0;
                }
            } else {
                if ((hitObject.getUI() instanceof TSERectangularUI)
                        && (!((TSERectangularUI) hitObject.getUI()).isGrappleEnabled(grappleAt))) {
                    grappleAt = 0;
                }
            }
        }

        if (grappleAt == 0) {
            // Find the graph object under the mouse
            TSEObject hitObject = hitTesting.getGraphObjectAt(point, getGraph(), nestedGraphInteractionEnabled);

            // Solid objects other than connectors, nodes and labels leave the cursor unchanged.
            if ((hitObject instanceof TSESolidObject) && getToolManager().getToolRules().canStartSelect(this, point)) {
                if (hitObject instanceof TSEConnector) {
                    onChangeCursorOverConnector(point, (TSEConnector) hitObject);
                } else if (hitObject instanceof TSENode) {
                    onChangeCursorOverNode(point, (TSENode) hitObject);
                } else if (hitObject instanceof TSLabel) {
                    onChangeCursorOverLabel(point, (TSLabel) hitObject);
                }
            } else if (hitObject instanceof TSEEdge && this == getToolManager().getActiveTool()
                    && getToolManager().getToolRules().canStartSelect(this, point)) {
                // Switch move mode if it is over a PNode
                TSEEdge edge = (TSEEdge) hitObject;
                TSPNode node = hitTesting.getPathNodeAt(point, (TSEEdge) hitObject);

                if (node != null) {
                    // Change the cursor to bend cursor
                    onChangeCursorOverBend(point, node);
                } else {
                    // Change the cursor to edge cursor
                    onChangeCursorOverEdge(point, edge);
                }

                // So, check if the mouse is close to the source or target of
                // the edge.
                TSEReconnectEdgeTool reconnectEdgeTool = (TSEReconnectEdgeTool) getToolManager().getTool("RECONNECT_EDGE_TOOL");
                if (reconnectEdgeTool != null) {
                    double distanceFromEndPoint = edge.distanceFromEndPoint(point);
                    double reconnectEdgeSensitivity = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).getReconnectEdgeSensitivity();

                    // The reconnect threshold is the larger of the preference read as world units
                    // and the same number of pixels converted to world units. For example, a
                    // sensitivity of 5 at a zoom where 5 pixels span 10 world units gives a
                    // threshold of 10. Where 5 pixels span 2.5 units, it gives 5.
                    if (distanceFromEndPoint <= Math.max(getSwingCanvas().getTransform()
                            .widthToWorld((int) reconnectEdgeSensitivity), reconnectEdgeSensitivity)) {

                        // Meta edges are not reconnected.
                        boolean canReconnect = !edge.isMetaEdge();

                        if (canReconnect) {
                            // Hovering near an edge end point hands control to the reconnect tool
                            // before any press.
                            reconnectEdge();
                        }
                    }
                }
            } else {
                setCursor(getDefaultCursor());
            }
        } else { // Change the cursor to resize cursor
            onChangeCursorOverGrapple(point, grappleAt);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.ralrotro.interactive.swing.tool.TSEInputTool#onMouseClicked(java.awt.event.MouseEvent)
    */
    public void onMouseClicked(MouseEvent e) {
        if (((e.getClickCount() == 2)
            && fireUIElementAction(e, TSMouseDoubleClickedActionUIElement.class))
                || ((e.getClickCount() != 2)
                    && fireUIElementAction(e, TSMouseClickedActionUIElement.class))) {
            return;
        }
        super.onMouseClicked(e);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.ralrotro.interactive.swing.tool.TSEInputTool#onMouseWheelMoved(java.awt.event.MouseWheelEvent)
    */
    public void onMouseWheelMoved(MouseWheelEvent e) {
        if (fireUIElementAction(e, TSMouseWheelMovedActionUIElement.class)) {
            return;
        }
        super.onMouseWheelMoved(e);
    }

    /**
     * Fires the UI element action for the click type.
     *
     * @param  e            The mouse event.
     * @param  elementClass The UI element action class.
     * @return <code>true</code> if the event is consumed.
     */
    @SuppressWarnings("rawtypes")
	protected boolean fireUIElementAction(MouseEvent e, Class elementClass) {

        boolean eventConsumed = false;

        // The point where the mouse has been pressed
        TSConstPoint point = getNonalignedWorldPoint(e);

        // Is nested graph interaction enabled?
        boolean nestedGraphInteractionEnabled = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();

        TSEHitTesting hitTesting = getHitTesting();

        TSEObject composite = hitTesting.getGraphObjectAt(point, getGraph(), nestedGraphInteractionEnabled);

        // With no object under the point, the graph (the nested graph under it when nested
        // interaction is on) is used instead, so graph-level UI elements can react too.
        if (composite == null) {
            composite = getGraph();
            if (nestedGraphInteractionEnabled) {
                composite = hitTesting.getGraphAt(point, getGraph());
            }
        }

        if (composite != null && composite.getUI() instanceof TSCompositeObjectUI) {

            TSActionUIElement uiElement = (TSActionUIElement) ((TSCompositeObjectUI) composite.getUI()).getUIElementAt(elementClass, point
                    .getX(), point.getY(), false);

            if (uiElement != null) {
                // The action command is evaluated against the composite's attributes. A null
                // command or an unregistered listener leaves the event unconsumed.
                String actionCommand = uiElement.getEvaluatedActionCommand((TSAttributedObject) composite);
                if (actionCommand != null) {
                    ActionListener actionListener = getActionFactory().getActionListener(actionCommand);
                    if (actionListener != null) {

                        // Set up correct context for graph manipulation
                        int ctx = getEventManager().getContext();
                        // The event context is switched only around the listener call.
                        getEventManager().setContext(getEventContext());

                        TSMouseActionEvent actionEvent = new TSMouseActionEvent(composite, uiElement.getChild(), actionCommand, e, getSwingCanvas());
                        actionListener.actionPerformed(actionEvent);

                        // Restore the context
                        getEventManager().setContext(ctx);
                        // The result reads e.isConsumed(), not the action event. A listener that
                        // returns without consuming, such as editText with in-place editing off,
                        // leaves the caller to handle the event normally.
                        eventConsumed = e.isConsumed();
                    }
                }
            }
        }

        return eventConsumed;
    }

    /**
     * Called right before the cursor over the given node is selected.
     *
     * @param point The location of the cursor.
     * @param node  The node for calculation with.
     */
    protected void onChangeCursorOverNode(TSConstPoint point, TSENode node) {
        setCursor(getActionCursor());
    }

    /**
     * Called right before the cursor over the given edge is selected.
     *
     * @param point The location of the cursor.
     * @param edge  The edge for calculation with.
     */
    protected void onChangeCursorOverEdge(TSConstPoint point, TSEEdge edge) {
        setCursor(TSECursorManager.getCursor("OnEdge.32x32", Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Called right before the cursor over the given connector is selected.
     *
     * @param point     The location of the cursor.
     * @param connector The connector for calculation with.
     */
    protected void onChangeCursorOverConnector(TSConstPoint point, TSEConnector connector) {
        setCursor(TSECursorManager.getCursor("OnConnector.32x32", Cursor.DEFAULT_CURSOR));
    }

    /**
     * Called right before the cursor over the given node is selected.
     *
     * @param point The location of the cursor.
     * @param node  The node for calculation with.
     */
    protected void onChangeCursorOverBend(TSConstPoint point, TSPNode node) {
        setCursor(getActionCursor());
    }

    /**
     * Called right before the cursor over the given label is selected.
     *
     * @param point The location of the cursor.
     * @param label The label for calculation with.
     */
    protected void onChangeCursorOverLabel(TSConstPoint point, TSLabel label) {
        setCursor(getActionCursor());
    }

    /**
     * Called right before the cursor over the grapple at the location is selected.
     *
     * @param point    The location of the cursor.
     * @param grappleAt An indication of the current placement.
     */
    protected void onChangeCursorOverGrapple(TSConstPoint point, int grappleAt) {
        // The cursor changes only when a move tool is registered. Grapple values not listed below
        // get the default cursor.
        if (getToolManager().getTool("MOVE_SELECTED_TOOL") != null) {
            switch (grappleAt) {
                case 4:
                    setCursor(TSECursorManager.getCursor("EResize.32x32", Cursor.E_RESIZE_CURSOR));
                    break;

                case 1:
                    setCursor(TSECursorManager.getCursor("NResize.32x32", Cursor.N_RESIZE_CURSOR));
                    break;

                case 5:
                    setCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
                    break;

                case 9:
                    setCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
                    break;

                case 2:
                    setCursor(TSECursorManager.getCursor("SResize.32x32", Cursor.S_RESIZE_CURSOR));
                    break;

                case 6:
                    setCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
                    break;

                case 10:
                    setCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
                    break;

                case 8:
                    setCursor(TSECursorManager.getCursor("WResize.32x32", Cursor.W_RESIZE_CURSOR));
                    break;

                default:
                    setCursor(getDefaultCursor());
            }
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see com.ralrotro.interactive.swing.tool.TSTool#getTooltipText(java.awt.event.MouseEvent)
    */
    public String getTooltipText(MouseEvent e) {
        return getTooltipText(e, true);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool#cancelAction()
    */
    public void cancelAction() {
        // Cancelling only drops the prepared mode. The selection and press state are kept.
        mode = SELECT;
    }

    /*
    * (non-Javadoc)
    *
    * @see com.ralrotro.interactive.swing.tool.TSEInputTool#resetTool()
    */
    public void resetTool() {
        mode = SELECT;
        super.resetTool();
    }

    /**
     * Creates the rubber band rectangle.
     *
     * @param point Point of the snap (the first top-left corner of the rectangle in world). This point should be in the
     *              graph coordinates.
     */
    public void selectRegion(TSConstPoint point) {
        // Each hand-off is a no-op when the named tool is not registered. The mode has already
        // been reset, so later drags are not handled as a marquee.
        TSESelectRegionTool selectRegion = (TSESelectRegionTool) getToolManager().getTool("SELECT_REGION_TOOL");
        if (selectRegion != null) {
            selectRegion.setParentTool(this);
            selectRegion.setStartPoint(point);
            selectRegion.setSelectedGraph(getSelectedGraph());
            setToChildTool(selectRegion);
        }
    }

    /**
     * Creates a child PNode.
     *
     * @param point Point of the snap. Here we create the PNode. This point should be in the graph coordinates.
     */
    public void createPNode(TSConstPoint point) {
        // Failures during the hand-off are swallowed, leaving this tool active.
        try {
            TSECreatePNodeTool createPNode = (TSECreatePNodeTool) getToolManager().getTool("CREATE_PNODE_TOOL");
            if (createPNode != null) {
                createPNode.setParentTool(this);
                createPNode.setStartPoint(point);
                setToChildTool(createPNode);
            }
        } catch (Exception e) {
            // Do nothing, fail silently.
            ;
        }
    }

    /**
     * Resize one of the selected graph objects.
     *
     * @param point The point of snap. This point should be in the graph coordinates.
     */
    public void resizeGraphObject(TSConstPoint point) {
        try {
            TSEResizeGraphObjectTool resizeGrappled = (TSEResizeGraphObjectTool) getToolManager().getTool("RESIZE_GRAPH_OBJECT_TOOL");
            if (resizeGrappled != null) {
                // The resize tool takes the canvas's current cursor, so the resize cursor chosen
                // on hover stays during the drag.
                resizeGrappled.setDefaultCursor(getSwingCanvas().getCursorOnInnerCanvas());
                resizeGrappled.setActionCursor(getSwingCanvas().getCursorOnInnerCanvas());

                resizeGrappled.setParentTool(this);
                resizeGrappled.setStartPoint(point);
                // isGridOn returns the snapping decision made on the last press.
                resizeGrappled.setAdjustToGrid(isGridOn());
                setToChildTool(resizeGrappled);
            }
        } catch (Exception e) {
            // Do nothing, fail silently.
            ;
        }
    }

    /**
     * Moves the selected objects to the target.
     *
     * @param point Point of snap. This point should be in the graph coordinates.
     */
    public void moveSelected(TSConstPoint point) {
        try {
            TSEMoveSelectedTool moveSelected = (TSEMoveSelectedTool) getToolManager().getTool("MOVE_SELECTED_TOOL");
            if (moveSelected != null) {
                moveSelected.setParentTool(this);
                moveSelected.setStartPoint(point);
                moveSelected.setAdjustToGrid(adjustToGrid);
                setToChildTool(moveSelected);
            }
        } catch (Exception e) {
            // Do nothing, fail silently.
            ;
        }
    }

    /**
     * Transfers the selected objects to the target.
     *
     * @param point Point of snap. This point should be in the graph coordinates.
     */
    public void transferSelected(TSConstPoint point) {
        try {
            TSETransferSelectedTool transferSelected = TSEditingToolHelper.getTransferSelectedTool(getToolManager());
            if (transferSelected != null) {
                transferSelected.setParentTool(this);
                transferSelected.setStartPoint(point);
                transferSelected.setAdjustToGrid(adjustToGrid);
                setToChildTool(transferSelected);
            } else {
                // Without a transfer tool the drag falls back to a plain move from the press
                // point.
                moveSelected(startPoint);
            }
        } catch (Exception e) {
            // Do nothing, fail silently.
            ;
        }
    }

    /**
     * Edits the default text of a solid graph object.
     *
     * @param solidObject Edit this object.
     */
    public void editText(TSESolidObject solidObject) {
        editText(solidObject, null);
    }

    /**
     * Edits the text of a solid graph object.
     *
     * @param solidObject   The graph object to edit the text.
     * @param textUIElement Edit this specific text element. If <code>null</code> is provided, the default text element
     *                      will be edited. This element should be contained by the given object.
     */
    public void editText(TSESolidObject solidObject, TSTextUIElement textUIElement) {
        try {
            TSEEditTextTool editText = (TSEEditTextTool) getToolManager().getTool("EDIT_TEXT_TOOL");
            if (editText != null) {
                editText.setParentTool(this);
                editText.setChangedGraphObject(solidObject, textUIElement);
                setToChildTool(editText);
            }
        } catch (Exception e) {
            // Do nothing, fail silently.
            ;
        }
    }

    /**
     * Moves the end point of an edge to elsewhere.
     */
    public void reconnectEdge() {
        try {
            TSEReconnectEdgeTool reconnectEdge = (TSEReconnectEdgeTool) getToolManager().getTool("RECONNECT_EDGE_TOOL");
            if (reconnectEdge != null) {
                reconnectEdge.setParentTool(this);
                setToChildTool(reconnectEdge);
            }
        } catch (Exception e) {
            // Do nothing, fail silently.
            ;
        }
    }

    /**
     * This method deselects all objects in the main graph except for the given one. If the given object is not
     * selected, it will be first selected.
     *
     * @param obj The graph object that only object excluded from deselection.
     * @param e   The mouse event that caused the deselection.
     */
    public void deselectAllExcept(TSEObject obj, MouseEvent e) {
        deselectAllExcept(obj, e, true);
    }

    /**
     * This method deselects all objects in the main graph except for the given one. If the given object is not
     * selected, it will be first selected.
     *
     * @param obj          The graph object that only object excluded from deselection.
     * @param e            The mouse event that caused the deselection.
     * @param updateRegion The flag indicating whether the invalid region should be updated.
     */
    public void deselectAllExcept(TSEObject obj, MouseEvent e, boolean updateRegion) {
        // Coalescing is forced on while selection changes, and the previous setting is restored in
        // the finally block even if selection throws.
        boolean oldCoalesce = getEventManager().isCoalesce();
        getEventManager().setCoalesce(true);

        try {
            if (!obj.isSelected()) {
                getSwingCanvas().selectObject(obj, !updateRegion);
            }

            // With Shift, Ctrl or the Mac Meta key down, the existing selection is kept and obj is
            // only added.
            if (!(e.isShiftDown() || e.isControlDown() || (e.isMetaDown() && System.getProperty("os.name").startsWith("Mac")))) {
                getSwingCanvas().deselectAll(false, obj);
            }

            if (updateRegion) {
                getSwingCanvas().updateInvalidRegion(true);
            }
        } finally {
            getEventManager().setCoalesce(oldCoalesce);
        }
    }

    /**
     * Gets our reference to the reconnect edge tool. Same as {@link #getReconnectEdgeTool}.
     *
     * @return The reconnect edge tool.
     */
    public TSEReconnectEdgeTool getReconnectEdgeState() {
        return getReconnectEdgeTool();
    }

    /**
     * Gets our reference to the reconnect edge tool.
     *
     * @return The reconnect edge tool.
     */
    public TSEReconnectEdgeTool getReconnectEdgeTool() {
        return (TSEReconnectEdgeTool) getToolManager().getTool("RECONNECT_EDGE_TOOL");
    }

    /**
     * Sets our reference to the reconnect edge tool. Same as {@link #setReconnectEdgeTool}.
     *
     * @param tool The tool to set.
     */
    public void setReconnectEdgeState(TSEReconnectEdgeTool tool) {
        setReconnectEdgeTool(tool);
    }

    /**
     * Sets our reference to the reconnect edge tool.
     *
     * @param tool The tool to set.
     */
    public void setReconnectEdgeTool(TSEReconnectEdgeTool tool) {
        // The tool is stored in the tool manager under the same name that reconnectEdge and
        // onMouseMoved look up.
        getToolManager().register("RECONNECT_EDGE_TOOL", tool);
    }

    /**
     * Set whether we will select partially contained objects.
     *
     * @param flag True to select, false otherwise.
     */
    public void setPartialSelection(boolean flag) {
        // The setting lives in the canvas preferences, not in this tool, so it is shared with
        // anything that reads them.
        new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).setPartialSelection(flag);
    }

    /**
     * Gets our selection policy for partially selected graph objects.
     *
     * @return True to select, false otherwise.
     */
    public boolean getPartialSelection() {
        return new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isPartialSelection();
    }

    /**
     * This is called when the user double clicked on a graph object which has a child graph. It transmits a command
     * to view the child graph.
     *
     * @param graphMember The current graph object.
     */
    public void goToChildGraph(TSGraphMember graphMember) {
        // send command
        if (graphMember.getChildGraph() != null) {
            // View child graph command
            TSEViewChildGraphCommand command = newViewChildGraphCommand(getSwingCanvas(), graphMember);
            getSwingCanvas().getCommandManager().transmit(command);
        }
    }

    /**
     * Creates a child graph for the given graph object and views it, using grouped commands.
     *
     * @param graphMember The current graph object.
     */
    public void createAndGoToChildGraph(TSGraphMember graphMember) {
        // Grouped commands
        TSGroupCommand group = new TSGroupCommand();

        // Add child graph Command
        TSEAddChildGraphCommand addChildGraph = newAddChildGraphCommand(graphMember);
        // Adding the child graph comes first because viewing it needs the child graph. Grouping
        // sends both as one command.
        group.add(addChildGraph);

        // View child graph command
        TSEViewChildGraphCommand command = newViewChildGraphCommand(getSwingCanvas(), graphMember);
        group.add(command);

        getSwingCanvas().getCommandManager().transmit(group);
    }

    /**
     * This brings the canvas back to the hierarchical level of the parent graph, if the current graph has a parent.
     */
    public void goToParentGraph() {
        // send command
        TSEGraph parentGraph = getGraph();
        // At the top graph there is no parent, so nothing happens. Otherwise the current graph is
        // deselected before leaving it.
        if (parentGraph.getParent() != null) {
            parentGraph.deselectAll();
            TSEViewParentGraphCommand parentCommand = newViewParentGraphCommand(getSwingCanvas(), parentGraph);
            getSwingCanvas().getCommandManager().transmit(parentCommand);
        }
    }

    /**
     * Expands the given compound node.
     *
     * @param node The node to be expanded.
     */
    protected void expandNode(TSENode node) {
        // send command
        TSEExpandCommand expandChildCommand = newExpandCommand(getSwingCanvas(), node);
        getSwingCanvas().getCommandManager().transmit(expandChildCommand);
    }

    /**
     * Creates a child graph for the given node and expands the node, using grouped commands.
     *
     * @param node The node to be expanded.
     */
    protected void createChildAndExpandNode(TSENode node) {
        // Grouped commands
        TSGroupCommand group = new TSGroupCommand();

        // Add child graph Command
        TSEAddChildGraphCommand addChildGraph = newAddChildGraphCommand(node);
        // The child graph is added before expanding, and both go out as one grouped command.
        group.add(addChildGraph);

        // Expand node command
        TSEExpandCommand expandChildCommand = newExpandCommand(getSwingCanvas(), node);
        group.add(expandChildCommand);

        getSwingCanvas().getCommandManager().transmit(group);
    }

    /**
     * This is called when the user double clicked on a node's hide sign.
     *
     * @param pivot The hidden neighbors' pivot.
     */
    protected void unhideNeighborsAndIncidentEdges(TSENode pivot) {
        TSEHidingManager hidingManager = (TSEHidingManager) TSEHidingManager.getManager(getSwingCanvas().getGraphManager());
        List nodes = new TSVector();
        List edges = new TSVector();

        // Fill nodes and edges of pivot's hidden neighbors
        hidingManager.findHiddenNeighbors(pivot, 1L);
        // Results are copied right after each query because the next query replaces the manager's
        // result lists.
        nodes.addAll(hidingManager.getResultNodeList());
        edges.addAll(hidingManager.getResultEdgeList());

        // Fill edges of pivot's hidden incident edges
        hidingManager.findHiddenIncidentEdgeList(pivot);
        edges.addAll(hidingManager.getResultEdgeList());

        // Nothing hidden means no command is transmitted.
        if (!(nodes.isEmpty() && edges.isEmpty())) {
            TSEUnhideCommand command = newUnhideCommand(getSwingCanvas(), nodes, edges);
            getSwingCanvas().getCommandManager().transmit(command);
        }
    }

    /**
     * Collapses the given compound node.
     *
     * @param node The node to be collapsed.
     */
    protected void collapseNode(TSENode node) {
        // send command
        TSECollapseCommand collapseChildCommand = newCollapseCommand(getSwingCanvas(), node);
        getSwingCanvas().getCommandManager().transmit(collapseChildCommand);
    }

    /**
     * Unfolds the given folded node.
     *
     * @param node The node to be unfolded.
     */
    protected void unfoldNode(TSENode node) {
        // send command
        TSEUnfoldCommand unfoldChildCommand = newUnfoldCommand(getSwingCanvas(), node);
        getSwingCanvas().getCommandManager().transmit(unfoldChildCommand);
    }

    /**
     * Returns the graph selected by the last mouse press.
     *
     * @return The selected graph.
     */
    public TSEGraph getSelectedGraph() {
        return selectedGraph;
    }

    /**
     * Indicates whether grid snapping is on.
     *
     * @return <code>true</code> if grid snapping is on.
     */
    public boolean isGridOn() {
        return adjustToGrid;
    }

    /**
     * Indicates whether moving connectors is disabled.
     *
     * @return <code>true</code> if moving connectors is disabled.
     */
    public boolean getDisableMoveConnectors() {
        // The preference stores the enabled state, so the value is inverted here and in the
        // setter.
        return !new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isMoveConnectorsEnabled();
    }

    /**
     * Enables or disables moving connectors.
     *
     * @param disable If <code>true</code>, disables moving of connectors.
     */
    public void setDisableMoveConnectors(boolean disable) {
        new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).setMoveConnectorsEnabled(!disable);
    }

    /**
     * Sets the key to be used for a transfer operation.
     *
     * @param key The mask to be set.
     */
    public void setTransferKey(int key) {
        transferKey = key;
    }

    /**
     * Returns the event context for this tool event.
     *
     * @return The event context
     */
    public int getEventContext() {
        return 9;
    }

    /**
     * Gets the action factory of this tool.
     *
     * @return The action factory of this tool.
     */
    public TSActionFactory getActionFactory() {
        return actionFactory;
    }

    /*
    * (non-Javadoc)
    *
    * @see com.ralrotro.interactive.swing.tool.TSTool#finalizeTool()
    */
    public void finalizeTool() {
        super.finalizeTool();

        // Reset all
        selectedGraph = null;
        // Press state is cleared, so a release before the next press takes none of the connector
        // branch in onMouseReleased.
        startPoint = null;
    }

    /**
     * Returns a new add child graph command.
     *
     * @param element The element that receives the child graph.
     * @return The add child graph command.
     */
    protected TSEAddChildGraphCommand newAddChildGraphCommand(TSGraphMember element) {
        return new TSEAddChildGraphCommand(element);
    }

    /**
     * Returns the view child graph command.
     *
     * @param canvas       The canvas that contains the parent graph.
     * @param graphElement Specifies which element has the child graph to be viewed.
     * @return The view child graph command.
     */
    protected TSEViewChildGraphCommand newViewChildGraphCommand(TSViewportCanvas canvas, TSGraphMember graphElement) {
        return new TSEViewChildGraphCommand(canvas, graphElement);
    }

    /**
     * Returns the view parent graph command.
     *
     * @param canvas      The canvas that contains the child graph.
     * @param childGraph  The graph contained in the canvas.
     * @return The view parent graph command.
     */
    protected TSEViewParentGraphCommand newViewParentGraphCommand(TSViewportCanvas canvas, TSEGraph childGraph) {
        return new TSEViewParentGraphCommand(canvas, childGraph);
    }

    /**
     * Returns the expand command.
     *
     * @param canvas The canvas that contains the node.
     * @param node   The target node.
     * @return The expand command.
     */
    protected TSEExpandCommand newExpandCommand(TSViewportCanvas canvas, TSENode node) {
        return new TSEExpandCommand(canvas, node);
    }

    /**
     * Returns the collapse command.
     *
     * @param canvas The canvas that contains the node.
     * @param node   The target node.
     * @return The collapse command.
     */
    protected TSECollapseCommand newCollapseCommand(TSViewportCanvas canvas, TSENode node) {
        return new TSECollapseCommand(canvas, node);
    }

    /**
     * Creates a new instance of the command used to unfold the folding node.
     *
     * @param canvas The canvas containing the folding node.
     * @param node   The folding node.
     * @return The unfolding command.
     */
    protected TSEUnfoldCommand newUnfoldCommand(TSViewportCanvas canvas, TSENode node) {
        return new TSEUnfoldCommand(canvas, node);
    }

    /**
     * Returns a new unhide objects command.
     *
     * @param canvas The target canvas.
     * @param nodes  The list of nodes to be unhidden.
     * @param edges  The list of edges to be unhidden.
     * @return The new instance of the {@link TSEUnhideCommand}.
     */
    protected TSEUnhideCommand newUnhideCommand(TSViewportCanvas canvas, List nodes, List edges) {
        return new TSEUnhideCommand(canvas, nodes, edges);
    }

}
