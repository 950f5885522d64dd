package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.grid.TSLineGrid;
import com.ralrotro.graphicaldrawing.grid.TSPointGrid;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.TSInteractivePreferenceConstants;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationManager;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.animation.TSViewportInterpolationAnimator;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.TSCommandTransmitter;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSBaseLayoutOperationThread;
import com.ralrotro.interactive.command.editing.TSBaseLayoutWorker;
import com.ralrotro.interactive.command.editing.TSEDuplicateCommand;
import com.ralrotro.interactive.command.editing.TSELayoutProgressPanel;
import com.ralrotro.interactive.command.editing.TSERepaintCanvasCommand;
import com.ralrotro.interactive.command.editing.TSEditingCommandPreferenceConstants;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.interactive.command.editing.TSSwingLayoutWorker;
import com.ralrotro.interactive.command.editing.TSThreadedOperationCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.tool.TSEOperationInProgressTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.interactive.tool.TSToolManagerListener;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.option.TSOptionData;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The interactive implementation of the canvas API intended for the Swing
 * environment. It extends the functionality of the basic swing canvas
 * and adds interactive graph editing features, that is command management,
 * tools, hit testing, cut, copy and paste, drag and drop and viewport animations.
 *
 * <p><strong>Handling Undos and Redos</strong></p>
 *
 * <p>TSSwingCanvas delegates undo and redo of graph editing actions to its TSCommandManager.
 *
 * <p>Clearing the undo/redo stacks:</p>
 * <ul>
 * <li>{@link #clearUndoStack()} - clears the undo stacks within the command manager.</li>
 * </ul>
 *
 * <p>Undoing and redoing commands:</p>
 * <ul>
 * <li>{@link #undo()} - un-does the last command issued.</li>
 * <li>{@link #redo()} - re-does the last command issued.</li>
 * <li>{@link #canUndo()} - indicates whether there is a command that can be undone.</li>
 * <li>{@link #canRedo()} - indicates whether there is a command that can be re-done.</li>
 * </ul>
 *
 * <p>TSSwingCanvas also implements the TSCommandListener and TSCommandTransmitter interfaces, so you can add/remove command listeners and process commands.
 *
 * <p>Adding/removing listeners:</p>
 * <ul>
 * <li>{@link #addCommandListener(TSCommandListener)} - adds the specified command listener.</li>
 * <li>{@link #removeCommandListener(TSCommandListener)} - removes the specified command listener.</li>
 * <li>{@link #getCommandListeners()} - gets the list of command listeners registered in the command manager.</li>
 * </ul>
 *
 * <p>Processing commands:</p>
 * <ul>
 * <li>{@link #transmit(TSCommand)} - sends the specified command to the command manager.</li>
 * <li>{@link #listen(TSCommand)} - updates the scroll bars and repaints the canvas after a command.</li>
 * </ul>
 *
 * <p><strong>Preferences</strong></p>
 * <p>
 * The canvas reacts to changes of the undo limit, grid type, tooltip and meta edge compression
 * preferences in {@link #preferenceChanged(TSPreferenceChangeEvent)}; other preference changes are
 * passed to the base class.
 *
 * @see com.ralrotro.canvas.swing.TSBaseSwingCanvas
 * @see com.ralrotro.interactive.swing.TSSwingCanvasPreferenceConstants
 */
public class TSSwingCanvas extends TSBaseSwingCanvas
        implements TSCommandListener, TSCommandTransmitter, TSToolManagerListener, Serializable
{
    /** The command manager that processes commands and keeps the undo history. */
    TSCommandManager commandManager;

    /**
     * Constructs a swing canvas with default options.
     */
    public TSSwingCanvas()
    {
        //Real Initialization is done in the following constructor.
        this(null, true);
    }

    /**
     * Constructs a swing canvas with default pan and zoom setting.
     * @param graphManager The graph manager corresponding to this canvas.
     */
    public TSSwingCanvas(TSEGraphManager graphManager)
    {
        //Real Initialization is done in the following constructor.
        this(graphManager, true);
    }

    /**
     * Constructs a swing canvas.
     * @param canZoomAndPan <code>true</code> if the canvas would permit zooming and panning.
     */
    public TSSwingCanvas(boolean canZoomAndPan)
    {
        //Real Initialization is done in the following constructor.
        this(null, canZoomAndPan);
    }

    /**
     * Constructs a swing canvas.
     * @param graphManager The graph manager corresponding to this canvas.
     * @param canZoomAndPan <code>true</code> if the canvas would permit zooming and panning.
     */
    public TSSwingCanvas(TSEGraphManager graphManager, boolean canZoomAndPan)
    {
        // The base constructor runs first. The field initializers of this class (cut copy paste
        // control, sync lock) run after it returns and before the steps below.
        super(graphManager, canZoomAndPan);

        /*
         * ---------------------------------------------------------
         * Initialize the undo/redo Command Manager!
         * ---------------------------------------------------------
         */
        initializeCommandManager();

        /*
         * ---------------------------------------------------------
         * Listen to mouse and mouse motion events.
         * ---------------------------------------------------------
         */
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        /*
         * ---------------------------------------------------------
         * Initialize the tool manager!
         * ---------------------------------------------------------
         */
        initializeToolManager();

        // An overview canvas gets no drag source, gesture recognizer or drop target.
        if (!isOverview()) {
            /*
             * ---------------------------------------------------------
             * Enable swing drag and drop.
             * ---------------------------------------------------------
             */
            initializeDropDrop();
        }

        /*
         * ---------------------------------------------------------
         * Make the background opaque!
         * ---------------------------------------------------------
         */
        setOpaque(true);

        fitInCanvas(false);

        // The tooltip preference is applied once by sending a synthetic change event through
        // preferenceChanged, so the ToolTipManager registration follows the same path as later
        // changes. Only the new preference is read, so the null old value is never used.
        preferenceChanged(new TSPreferenceChangeEvent(new TSPreferenceChangeEventData(null,
            null, new TSProperty(TSSwingCanvasPreferenceConstants.TOOLTIPS_ENABLED, TSSystem.valueOf(new
            TSSwingCanvasPreferenceTailor(getPreferenceData()).isTooltipsEnabled())))));
    }

    /**
     * Initializes the command manager that manages undo operations and is
     * used to process and transmit commands.
     */
    protected void initializeCommandManager()
    {
        // The command manager sends its events to the current graph manager's event manager.
        // setGraphManager and internalSetGraphManager redirect them when the manager changes.
        commandManager = newCommandManager(getGraphManager().getEventManager());
        TSInteractivePreferenceTailor t = new TSInteractivePreferenceTailor(getPreferenceData());
        // The undo limit is read from the preferences once here. Later changes arrive through
        // preferenceChanged under UNDO_LIMIT.
        getCommandManager().setUndoLimit(t.getUndoLimit());
        // The canvas listens to its own command manager, so listen() updates scroll bars and
        // repaints after each command.
        getCommandManager().addCommandListener(this);
    }

    /**
     * Initializes the tool manager
     */
    protected void initializeToolManager()
    {
        TSToolManager toolMgr = newToolManager();
        // Set again here, so an override of newToolManager that skips this step still gets the
        // graph manager.
        toolMgr.setGraphManager(getGraphManager());
        setToolManager(toolMgr);

        // The default tool is set only if the tool manager has none. A tool registered as
        // "SELECT_TOOL" is reused; otherwise a new TSEWindowInputTool is registered under
        // "NULL_TOOL". A "SELECT_TOOL" that is not a TSEWindowInputTool makes the cast throw
        // ClassCastException.
        if (getToolManager().getDefaultTool() == null) {
            TSEWindowInputTool tool = (TSEWindowInputTool)getToolManager().getTool(
                "SELECT_TOOL");

            if (tool == null) {
                tool = new TSEWindowInputTool();
                getToolManager().register("NULL_TOOL", tool);
            }

            getToolManager().setDefaultTool(tool);
        }
    }

    /**
     * Initializes the drag and drop features of the canvas: the drag source,
     * the drag gesture recognizer and the drop target.
     */
    protected void initializeDropDrop()
    {
        setDragSource(new DragSource());
        setDragGestureRecognizer(createDragGestureRecognizer());
        initDropTarget();
    }

    /**
     * Creates the drag gesture recognizer for the inner canvas. The recognizer notifies
     * the drag gesture listener of the active tool when the user begins to drag.
     * <p>
     * If no drag source is set, a new one is created and set.
     * </p>
     *
     * @return the drag gesture recognizer of the tool.
     * @see #getDragGestureRecognizer
     * @see #setDragGestureRecognizer
     */
    protected DragGestureRecognizer createDragGestureRecognizer()
    {
        DragSource source = getDragSource();
        if (source == null) {
            source = new DragSource();
            setDragSource(source);
        }
        // The recognizer is bound to the inner canvas with ACTION_LINK as source action. It uses
        // the drag listener of the tool active at creation time; defaultToolChanged later swaps in
        // the default tool's listener.
        return source
            .createDefaultDragGestureRecognizer(getInnerCanvas(), DnDConstants.ACTION_LINK,
                ((TSEWindowInputTool)getToolManager().getActiveTool()).getInternalDragGestureListener());
    }

    /**
     * Gets the drag gesture recognizer of the tool.
     *
     * @return the drag gesture recognizer of the tool.
     * @see #createDragGestureRecognizer
     */
    protected DragGestureRecognizer getDragGestureRecognizer()
    {
        return dragGestureRecognizer;
    }

    /**
     * Sets the drag gesture recognizer to the specified DragGestureRecognizer.
     *
     * @param gestureRecognizer the new drag gesture recognizer.
     * @see #createDragGestureRecognizer
     */
    protected void setDragGestureRecognizer(DragGestureRecognizer gestureRecognizer)
    {
        dragGestureRecognizer = gestureRecognizer;
    }

    /**
     * Creates a Swing command manager for managing Swing commands.
     *
     * @param mgr Event manager to which the command manager sends
     *            events before and after a command is processed.
     * @return the newly constructed command manager.
     * @category Opt_Creating commands and transmitting them
     */
    protected TSCommandManager newCommandManager(TSEventManager mgr)
    {
        return new TSCommandManager(mgr);
    }

    /**
     * Returns the command manager associated with this canvas.
     * A canvas' command manager is responsible for processing
     * commands transmitted to that canvas as well as propagating
     * the results of such operations to other objects that may be
     * listening on changes in the canvas.
     *
     * @return The command manager.
     * @category Opt_Creating commands and transmitting them
     */
    @Override
    public TSCommandManager getCommandManager()
    {
        return commandManager;
    }

    /**
     * Sets the command manager.
     *
     * @param commandMgr Command manager to make current.
     */
    public void setCommandManager(TSCommandManager commandMgr)
    {
        this.commandManager = commandMgr;
    }

    /**
     * This method clears the undo and redo stacks of this canvas' command manager.
     *
     * @see TSCommandManager#clearUndoHistory()
     */
    public void clearUndoStack()
    {
        getCommandManager().clearUndoHistory();
    }

    /**
     * Delegates to popUndoHistory of the command manager and returns its result.
     */
    public TSCommand popUndoStack() {
        return getCommandManager().popUndoHistory();
    }

    /**
     * Undoes the last command.
     *
     * @see TSCommandManager#undo()
     */
    public void undo()
    {
        getCommandManager().undo();
    }

    /**
     * Redoes the last command.
     *
     * @see TSCommandManager#redo()
     */
    public void redo()
    {
        getCommandManager().redo();
    }

    /**
     * Indicates whether there is an undoable command.
     *
     * @return <code>true</code> if there is a command that can be undone
     *         by this command manager, <code>false</code> otherwise.
     * @see TSCommandManager#canUndo()
     */
    public boolean canUndo()
    {
        return getCommandManager().canUndo();
    }

    /**
     * Indicates whether there is a redoable command.
     *
     * @return <code>true</code> if there is a command that can be re-done
     *         by this command manager, <code>false</code> otherwise.
     * @see TSCommandManager#canRedo()
     */
    public boolean canRedo()
    {
        return getCommandManager().canRedo();
    }

    /**
     * Processes the command by passing it to the command manager. The method is
     * synchronized for the case when multiple threads of execution
     * are using this transmitter to transmit commands.
     *
     * @param command Command to process.
     * @return the result returned by the command manager.
     * @category Opt_Creating commands and transmitting them
     */
    public synchronized int transmit(TSCommand command)
    {
        // Synchronized on the canvas itself, the same monitor as setLayoutThread. While one thread
        // is inside a command, a thread calling setLayoutThread waits.
        return getCommandManager().transmit(command);
    }

    /**
     * Adds the specified command listener to the <code>TSCommandManager</code>. Command listeners in
     * a command manager listen for issued commands.
     *
     * @param commandListener Command listener to add to the managed command processor.
     * @see TSCommandManager#addCommandListener(TSCommandListener)
     * @category Opt_Creating commands and transmitting them
     */
    public void addCommandListener(TSCommandListener commandListener)
    {
        getCommandManager().addCommandListener(commandListener);
    }

    /**
     * Removes the specified command listener from the <code>TSCommandManager</code>.
     *
     * @param commandListener Command listener to remove from the managed command processor.
     * @see TSCommandManager#removeCommandListener(TSCommandListener)
     * @category Opt_Creating commands and transmitting them
     */
    public void removeCommandListener(TSCommandListener commandListener)
    {
        getCommandManager().removeCommandListener(commandListener);
    }

    /**
     * Returns all the command listeners registered in the command manager.
     *
     * @return list of all command listeners.
     * @see TSCommandManager#getCommandListeners()
     * @category Opt_Creating commands and transmitting them
     */
    public List getCommandListeners()
    {
        return getCommandManager().getCommandListeners();
    }

    /**
     * Updates the scroll bars and repaints the canvas after the specified command,
     * unless {@link #shouldUpdateScrollbarsAndRepaint(TSCommand)} says otherwise.
     *
     * @param command Command that was processed.
     * @return always 1.
     * @category Opt_Creating commands and transmitting them
     */
    public int listen(TSCommand command)
    {
        // Without a graph manager, nothing is updated.
        if (getGraphManager() != null) {
            if (shouldUpdateScrollbarsAndRepaint(command)) {
                // Scroll bars are updated only while the graph manager has bounds updating
                // enabled.
                if (getGraphManager().isBoundsUpdatingEnabled()) {
                    updateScrollBarValues();
                }

                // A TSERepaintCanvasCommand leaves the invalid region untouched here.
                if (!(command instanceof TSERepaintCanvasCommand)) {
                    // With more than one graph in the manager, the whole world bounds is
                    // invalidated rather than only the accumulated region.
                    if (getGraphManager().numberOfGraphs() > 1) {
                        addInvalidRegion(getWorldBounds());
                    }

                    updateInvalidRegion(true);
                }
            }
        }

        return 1;
    }

    /**
     * Determines if the command should trigger an update of the scrollbars and a repaint request.
     * TSThreadedOperationCommands do not cause this update.
     *
     * @param command the command to test for updates.
     * @return <code>true</code> is an update should be made, <code>false</code> otherwise.
     */
    protected boolean shouldUpdateScrollbarsAndRepaint(TSCommand command)
    {
        // Threaded operation commands never trigger the scroll bar update or repaint in listen().
        if (command instanceof TSThreadedOperationCommand) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the number of commands that can be stored in the undo stack.
     *
     * @param undoLimit The number of commands to store.
     * @category Opt_Undo-Redo
     */
    public void setUndoLimit(int undoLimit)
    {
        // Only the preference is written. The command manager's limit changes when the resulting
        // preference change event reaches preferenceChanged.
        new TSInteractivePreferenceTailor(getPreferenceData()).setUndoLimit(undoLimit);
    }

    /**
     * Returns the maximum number of commands that can be stored in the undo stack.
     *
     * @return int The undo limit to store.
     * @category Opt_Undo-Redo
     */
    public int getUndoLimit()
    {
        return new TSInteractivePreferenceTailor(getPreferenceData()).getUndoLimit();
    }

    /**
     * Gets called after rendering to allow client to add custom code.
     *
     * @param canvas the graphics to render with.
     */
    @Override
    protected void postRendering(TSEGraphics canvas)
    {
        // The base rendering comes first, so the active window tool paints on top of the drawing.
        super.postRendering(canvas);

        // An active window tool gets the chance to render its own content.
        TSTool tool = getToolManager().getActiveTool();
        if (tool instanceof TSEWindowTool) {
            ((TSEWindowTool)tool).paint(canvas);
        }
    }

    /**
     * Applies the canvas's own preferences (undo limit, grid type, tooltips, meta edge
     * compression) and passes the event to the base class when any change is not one of them.
     */
    @Override
    public void preferenceChanged(TSPreferenceChangeEvent event)
    {
        List changes;
        // Single and grouped preference events are both turned into a list of changes. Event data
        // of any other type yields an empty list, so the base class is not called for it either.
        if (event.getData() instanceof TSPreferenceChangeEventData) {
            changes = new ExtendedLinkedList();
            changes.add(event.getData());
        } else if (event.getData() instanceof TSGroupEventData) {
            changes = ((TSGroupEventData)event.getData()).getDataList();
        } else {
            changes = Collections.EMPTY_LIST;
        }

        boolean callSuper = false;

        for (Object o : changes) {
            // Every entry of a group event must be a TSPreferenceChangeEventData with a non-null
            // new preference, or the cast or the getName() call fails.
            TSPreferenceChangeEventData change = (TSPreferenceChangeEventData)o;
            TSProperty newProperty = change.getNewPreference();
            String key = newProperty.getName();
            Object value = newProperty.getValue();

            // Process the changes
            if (key.equals(TSInteractivePreferenceConstants.UNDO_LIMIT) &&
                value instanceof Integer) {
                getCommandManager().setUndoLimit((Integer)value);
            } else if (key.equals("grid:type") &&
                       value instanceof Integer) {
                // Grid types other than 0, 1 and 2 leave the current grid unchanged.
                int gridType = (Integer)value;

                // 0: no grid, 1: line grid, 2: point grid
                if (gridType == 0) {
                    // Only the grid reference changes; no repaint is requested here.
                    grid = null;
                } else if (gridType == 1) {
                    TSLineGrid grid = new TSLineGrid();
                    grid.setPreferenceData(getPreferenceData());
                    this.grid = grid;
                } else if (gridType == 2) {
                    TSPointGrid grid = new TSPointGrid();
                    grid.setPreferenceData(getPreferenceData());
                    this.grid = grid;
                }
            } else if (key.equals(TSSwingCanvasPreferenceConstants.TOOLTIPS_ENABLED) &&
                       value instanceof Boolean) {
                // ToolTipManager is shared by the whole application, so enabling it and setting
                // the 250 ms initial delay affect every component, not only this canvas. Disabling
                // only unregisters the inner canvas; the shared manager stays enabled.
                if ((Boolean)value) {
                    ToolTipManager mgr = ToolTipManager.sharedInstance();
                    mgr.setEnabled(true);
                    mgr.registerComponent(getInnerCanvas());
                    mgr.setInitialDelay(250);
                } else {
                    ToolTipManager.sharedInstance().unregisterComponent(getInnerCanvas());
                }
            } else if (key.equals(TSEditingCommandPreferenceConstants.COMPRESS_META_EDGES) &&
                value instanceof Boolean) {
                TSEGraphManager manager = getGraphManager();
                // Without a graph manager the compression setting is dropped; it is not applied to
                // a graph manager set later.
                if (manager != null) {
                    manager.setCompressMetaEdges((Boolean)value);
                }
            } else {
                //One of the property we didn't listen to fired an event, so pass
                //the event to the base class.
                callSuper = true;
            }
        }

        // If any single change was not handled here, the base class receives the whole event,
        // including the changes already handled above. A handled key whose value has an unexpected
        // type also counts as unhandled.
        if (callSuper) {
            super.preferenceChanged(event);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    //    Tool Tips
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Overrides swing method to present tool tip text in on-mouse
     * tips as controlled by the active tool.
     *
     * @param e Mouse event reference
     * @return Text corresponding to current object under mouse cursor
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        // With tooltips enabled, the active tool must be a TSEWindowInputTool, or the cast throws
        // ClassCastException.
        if ((new TSSwingCanvasPreferenceTailor(getPreferenceData()).isTooltipsEnabled())) {
            return ((TSEWindowInputTool)getToolManager().getActiveTool())
                .getTooltipText(e);
        } else {
            return super.getToolTipText(e);
        }
    }

    /**
     * Gets the tooltip location. This calls {@link #getDefaultTooltipLocation(MouseEvent)}.
     *
     * @param e the mouse event.
     * @return tooltip location to show the tooltip.
     */
    @Override
    public Point getToolTipLocation(MouseEvent e)
    {
        return getDefaultTooltipLocation(e);
    }

    /**
     * Gets the default tooltip location under the mouse event.
     *
     * @param e the mouse event.
     */
    public Point getDefaultTooltipLocation(MouseEvent e)
    {
        return super.getToolTipLocation(e);
    }

    /**
     * Enable or disables the on-mouse tool tips for this canvas.
     *
     * @param toolTipsShow <code>true</code> to enable the tool tips.
     */
    public void setToolTipShown(boolean toolTipsShow)
    {
        new TSSwingCanvasPreferenceTailor(getPreferenceData()).setTooltipsEnabled(toolTipsShow);
    }

    /**
     * Queries the state of the on-mouse tool tips feature for this canvas.
     */
    public boolean isToolTipShown()
    {
        return new TSSwingCanvasPreferenceTailor(getPreferenceData()).isTooltipsEnabled();
    }

    /**
     * Sets the inner canvas object for this encapsulating
     * canvas. The inner canvas should contain the object logic that
     * renders the model into view.
     *
     * @param newCanvas Inner canvas to use.
     * @see #getInnerCanvas()
     */
    @Override
    public void setInnerCanvas(TSEInnerCanvas newCanvas)
    {
        // Tool tips are switched off while the inner canvas is replaced and restored afterwards.
        TSSwingCanvasPreferenceTailor tailor = new TSSwingCanvasPreferenceTailor(getPreferenceData());
        // If the preference change reaches preferenceChanged, switching tooltips off unregisters
        // the old inner canvas from ToolTipManager. Restoring the setting afterwards registers the
        // new inner canvas.
        boolean isTooltipsEnabled = tailor.isTooltipsEnabled();
        tailor.setTooltipsEnabled(false);

        super.setInnerCanvas(newCanvas);

        tailor.setTooltipsEnabled(isTooltipsEnabled);
    }

    /**
     * Indicates whether invisible objects are drawn during dragging.
     *
     * @return Returns <code>true</code> if invisible objects are drawn during dragging, <code>false</code> otherwise.
     */
    public boolean isDrawInvisibleOnDragging()
    {
        return getPreferenceData().getValueAsBoolean(null,
            "editingTool:drawInvisibleObjectsOnDragging");
    }

    /**
     * See {@link #isDrawInvisibleOnDragging()}.
     *
     * @param drawInvisibleOnDragging If <code>true</code>, draws invisible objects during dragging.
     */
    public void setDrawInvisibleOnDragging(boolean drawInvisibleOnDragging)
    {
        getPreferenceData().setOption(null,
            "editingTool:drawInvisibleObjectsOnDragging", drawInvisibleOnDragging);
    }

    /**
     * Gets the x-coordinate in the world space. If the canvas has a grid and the active
     * tool is a window input tool, the x-coordinate is aligned to the grid.
     *
     * @param point the point in the window space.
     * @return x-coordinate in the world space.
     * @see #getGrid()
     * @see TSLineGrid
     */
    @Override
    public double getAlignedWorldX(Point point)
    {
        if (!hasGrid()) {
            return getNonalignedWorldX(point);
        }

        double baseX = getNonalignedWorldX(point);
        TSTool activeTool = getToolManager().getActiveTool();
        if (activeTool instanceof TSEWindowInputTool) {
            TSGrid grid = getGrid();
            // The tool's offset is added after snapping. For example, if the grid snaps 37 to 40
            // and the tool's x offset is 5, the result is 45.
            return ((TSEWindowInputTool)activeTool).getGridOffsetX() + grid.getNearestGridX(baseX);
        }
        return baseX;
    }

    /**
     * Gets the y-coordinate in the world space. If the canvas has a grid and the active
     * tool is a window input tool, the y-coordinate is aligned to the grid.
     *
     * @param windowY the point in the window space.
     * @return y-coordinate in the world space.
     * @see #getGrid()
     * @see TSLineGrid
     */
    @Override
    public double getAlignedWorldY(Point windowY)
    {
        if (!hasGrid()) {
            return getNonalignedWorldY(windowY);
        }

        double baseY = getNonalignedWorldY(windowY);
        TSTool activeTool = getToolManager().getActiveTool();
        // Only a TSEWindowInputTool triggers alignment. With any other active tool the unaligned
        // value is returned.
        if (activeTool instanceof TSEWindowInputTool) {
            TSGrid grid = getGrid();
            baseY = ((TSEWindowInputTool)activeTool).getGridOffsetY() + grid.getNearestGridY(baseY);
        }
        return baseY;
    }

    /**
     * Returns the device's hit radius.
     *
     * @return the hit tolerance.
     */
    public int getHitTolerance()
    {
        return new TSInteractivePreferenceTailor(getPreferenceData()).getHitTolerance();
    }

    /**
     * Sets the hit tolerance.
     *
     * @param newHitTolerance Hit tolerance.
     */
    public void setHitTolerance(int newHitTolerance)
    {
        new TSInteractivePreferenceTailor(getPreferenceData()).setHitTolerance(newHitTolerance);
    }

    /**
     * Returns the hit tolerance threshold.
     *
     * @return the hit tolerance threshold.
     */
    public int getHitToleranceThreshold()
    {
        return new TSInteractivePreferenceTailor(getPreferenceData()).getHitToleranceThreshold();
    }

    /**
     * Sets the hit tolerance threshold.
     *
     * @param newThreshold Hit tolerance threshold.
     */
    public void setHitToleranceThreshold(int newThreshold)
    {
        new TSInteractivePreferenceTailor(getPreferenceData()).setHitToleranceThreshold(newThreshold);
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //    Begin interface (internalHitTesting) permitting easy hit testing of drawing model.
    //
    //-----------------------------------------------------------------------------------------------------------

    /**
     * Gets the hit testing interface implementation for encapsulating
     * the logic that determine what part of the drawing the user is refering to.
     *
     * @return the hit testing interface, or <code>null</code> if the hit tester is not a TSEHitTesting.
     */

    public TSEHitTesting getHitTesting()
    {
        // Returns null when the hit tester is of another type.
        return getHitTester() instanceof TSEHitTesting ? (TSEHitTesting)getHitTester() : null;
    }

    /**
     * Constructs a new hit testing object.
     *
     * @return the newly constructed hit testing object.
     */
    @Override
    public TSHitTestingInterface newHitTesting()
    {
        return new TSEHitTesting(this);
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //    End interface (internalHitTesting) permitting easy hit testing of drawing model.
    //
    //-----------------------------------------------------------------------------------------------------------

    /**
     * Creates a new tool manager for this canvas.
     * <p/>
     * Derived canvas classes can override this method to control the tool manager they use.
     *
     * @return the new tool manager.
     */
    protected TSToolManager newToolManager()
    {
        TSToolManager toolMgr = new TSToolManager();
        toolMgr.setGraphManager(getGraphManager());
        return toolMgr;
    }

    /**
     * Cuts the current selection into the clipboard.
     */
    public void cut() {
        cut(null);
    }

    /**
     * Cuts the current selection into the clipboard.
     *
     * @param controller The option parameter which allows to control the processing of data.
     */
    public void cut(TSOptionData controller)
    {
        // check for license
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_CUT);
        Cursor cursor = showWaitCursorOnInnerCanvas();

        // The selection is copied to the clipboard before any delete command is built, so the
        // clipboard holds the objects being cut.
        getCutCopyPasteControl().copy(getGraphManager(), controller,
                                      getGraphManager().selectedNodes(),
                                      getGraphManager().selectedEdges(true),
                                      getGraphManager().selectedNodeLabels(),
                                      getGraphManager().selectedConnectorLabels(),
                                      getGraphManager().selectedEdgeLabels(true));

        // delete selected objects
        TSGroupCommand groupCmd = new TSGroupCommand();

        TSEGraphManager manager = getGraphManager();

        Iterator itr = manager.selectedEdgeLabels(true).iterator();
        while (itr.hasNext()) {
            TSEEdgeLabel label = (TSEEdgeLabel)itr.next();
            groupCmd.add(TSCommandHelper.createDeleteCommand(label));
        }

        itr = manager.selectedNodeLabels().iterator();
        while (itr.hasNext()) {
            TSENodeLabel label = (TSENodeLabel)itr.next();
            groupCmd.add(TSCommandHelper.createDeleteCommand(label));
        }

        itr = manager.selectedConnectorLabels().iterator();
        while (itr.hasNext()) {
            TSEConnectorLabel label = (TSEConnectorLabel)itr.next();
            groupCmd.add(TSCommandHelper.createDeleteCommand(label));
        }

        /*
         * Mark the selected nodes and all nodes nested in them, so that the edges
         * attached to them are deleted explicitly before the nodes themselves.
         * The marks are cleared again before the nodes are deleted.
         */

        itr = manager.selectedNodes().iterator();
        while (itr.hasNext()) {
            TSENode node = (TSENode)itr.next();
            setNodeMarkedRecursively(node, true);
        }

        // Selected edges are deleted explicitly, before the nodes themselves.
        itr = manager.selectedEdges(true).iterator();
        while (itr.hasNext()) {
            TSEEdge edge = (TSEEdge)itr.next();
            groupCmd.add(TSCommandHelper.createDeleteCommand(edge));
        }

        // Unselected intergraph edges touching a marked node are added here. Selected ones are
        // skipped because the previous loop already added them.
        itr = manager.intergraphEdges().iterator();
        while (itr.hasNext()) {
            TSEEdge edge = (TSEEdge)itr.next();
            if ((!edge.isSelected()) &&
                (edge.getSourceNode().isMarked() || edge.getTargetNode().isMarked())) {
                groupCmd.add(TSCommandHelper.createDeleteCommand(edge));
            }
        }

        // Marks are cleared before the delete commands run, so no node stays marked after the cut.
        itr = manager.selectedNodes().iterator();
        while (itr.hasNext()) {
            TSENode node = (TSENode)itr.next();
            setNodeMarkedRecursively(node, false);
        }


        itr = manager.selectedNodes().iterator();
        while (itr.hasNext()) {
            TSENode node = (TSENode)itr.next();
            groupCmd.add(TSCommandHelper.createDeleteCommand(node));
        }
        // All deletions are sent as a single group command, so one undo restores everything that
        // was cut.
        getCommandManager().transmit(groupCmd);

        setCursorOnInnerCanvas(cursor);
    }

    /*
     * Sets the marked flag of the specified node and, recursively,
     * of all nodes in its child graph.
     */
    private void setNodeMarkedRecursively(TSENode node, boolean b)
    {
        // Recursion depth equals the nesting depth of child graphs below the node.
        node.setMarked(b);
        if (node.getChildGraph() != null) {
            Iterator itr = node.getChildGraph().nodes().iterator();
            while (itr.hasNext()) {
                TSENode n = (TSENode)itr.next();
                setNodeMarkedRecursively(n, b);
            }
        }
    }

    /**
     * Copies the current selection into the clipboard.
     */
    public void copy() {
        copy(null);
    }

    /**
     * Copies the current selection into the clipboard.
     *
     * @param controller The option parameter which allows to control the processing of data.
     */
    public void copy(TSOptionData controller)
    {
        // check for license
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_COPY);

        // save the old cursor and put the wait cursor
        Cursor oldCursor = showWaitCursorOnInnerCanvas();
        try {
            TSEGraphManager graphMgr = getGraphManager();

            getCutCopyPasteControl().copy(graphMgr, controller, graphMgr.selectedNodes(),
                                          graphMgr.selectedEdges(true),
                                          graphMgr.selectedNodeLabels(),
                                          graphMgr.selectedConnectorLabels(),
                                          graphMgr.selectedEdgeLabels(true));
        } finally {
            //Restore the cursor back to the value prior to the operation.
            setCursorOnInnerCanvas(oldCursor);
        }

    }

    /**
     * Duplicate the current selection.
     */
    public void duplicate(){
        duplicate(null);
    }

    /**
     * Duplicate the current selection.
     *
     * @param controller The option parameter which allows to control the processing of data.
     */
    public void duplicate(TSOptionData controller)
    {
        // check for license
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DUPLICATE);

        // save the old cursor and put the wait cursor
        Cursor oldCursor = showWaitCursorOnInnerCanvas();
        try {
            // perform command so it can be undone
            TSEGraphManager graphMgr = getGraphManager();
            TSCommand command = new TSEDuplicateCommand(graphMgr, controller);
            getCommandManager().transmit(command);
        } finally {
            //Restore the cursor back to the value prior to the operation.
            setCursorOnInnerCanvas(oldCursor);
        }
    }


    /**
     * Returns a reference to the cut copy paste control.
     * <p/>
     * This control is in charge of implementing cut/copy/paste functionality.
     *
     * @return the cut copy paste control
     */
    public TSCutCopyPasteControl getCutCopyPasteControl()
    {
        // The field is filled when the canvas is constructed. This null check matters after
        // deserialization, because the field is transient, or after the field was cleared.
        if (cutCopyPasteControl == null) {
            cutCopyPasteControl = newCutCopyPasteControl();
        }
        return cutCopyPasteControl;
    }

    /**
     * Returns a new instance of a cut copy paste control.
     * <p/>
     * This method can be overridden to return a different control.
     *
     * @return a new cut copy paste control
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl()
    {
        // During field initialization this runs before cutCopyPasteControl is assigned.
        // getClipboard then creates the clipboard without pushing it to the control, and the
        // control receives it through this constructor instead.
        return new TSCutCopyPasteControl(getClipboard());
    }

    /**
     * Returns <CODE>true</CODE> if the contents of the clipboard can be
     * pasted to the current canvas.
     *
     * @return <code>true</code> if the clipboard can be pasted, <code>false</code> otherwise
     */
    public boolean canPaste()
    {
        return getCutCopyPasteControl().canPaste();
    }

    /**
     * Creates a new clipboard instance.
     * <p/>
     * This method can be overridden to provide a different clipboard.
     *
     * @return the newly created clipboard instance
     */
    protected Clipboard newClipboard()
    {
        return new Clipboard("canvas clipboard");
    }

    /**
     * Returns the current clipboard
     *
     * @return the current clipboard.
     */
    public Clipboard getClipboard()
    {
        if (clipboard == null) {
            clipboard = newClipboard();

            // Keeps an existing control pointed at the newly created clipboard.
            if (cutCopyPasteControl != null) {
                cutCopyPasteControl.setClipboard(clipboard);
            }
        }

        return clipboard;
    }

    /**
     * Sets the current clipboard.
     *
     * @param clipboard Clipboard reference.
     */
    public void setClipboard(Clipboard clipboard)
    {
        // Setting the same clipboard again does nothing. After clipboard is set to null, the next
        // getClipboard creates a new one.
        if (clipboard != this.clipboard) {
            this.clipboard = clipboard;
            getCutCopyPasteControl().setClipboard(clipboard);
        }
    }

    /**
     * Resets the canvas: clears the undo history, activates the default tool
     * and resets the cut copy paste control.
     */
    @Override
    public void resetCanvas() {
        // The undo history is cleared and the default tool activated before the base reset; the
        // cut copy paste control is reset last.
        getCommandManager().clearUndoHistory();
        getToolManager().setActiveTool(getToolManager().getDefaultTool());
        super.resetCanvas();
        getCutCopyPasteControl().reset();
    }


    /**
     * Cancels the action of the active tool. The call is run on the event
     * dispatch thread.
     *
     * @see #resetTool()
     */
    public void cancelAction()
    {
        Runnable doReset = new Runnable()
        {
            public void run()
            {
                if (getToolManager().getActiveTool() != null) {
                    getToolManager().getActiveTool().cancelAction();
                }
            }
        };

        // invokeAndWait cannot be called from the event dispatch thread, so the action runs
        // directly there. From any other thread the caller blocks until the tool has cancelled.
        // Interruption and exceptions from the tool are printed, not rethrown.
        if (SwingUtilities.isEventDispatchThread()) {
            doReset.run();
        } else {
            try {
                EventQueue.invokeAndWait(doReset);
            } catch (InterruptedException e) {
                TSSystem.printException(e);
            } catch (InvocationTargetException e) {
                TSSystem.printException(e);
            }
        }
    }

    /**
     * Resets the active tool. The call is run on the event dispatch thread.
     *
     * @see #cancelAction()
     */
    public void resetTool()
    {
        Runnable doReset = new Runnable()
        {
            public void run()
            {
                if (getToolManager().getActiveTool() != null) {
                    getToolManager().getActiveTool().resetTool();
                }
            }
        };

        // Same dispatch rule as cancelAction: runs directly on the event dispatch thread,
        // otherwise blocks in invokeAndWait.
        if (SwingUtilities.isEventDispatchThread()) {
            doReset.run();
        } else {
            try {
                EventQueue.invokeAndWait(doReset);
            } catch (InterruptedException e) {
                TSSystem.printException(e);
            } catch (InvocationTargetException e) {
                TSSystem.printException(e);
            }
        }
    }

    /**
     * Switches to the specified tool.
     *
     * @param tool the tool to switch to.
     */
    public void switchTool(TSEWindowTool tool)
    {
        getToolManager().setActiveTool(tool);
    }


    /**
     * Turns user input on and off. User input should always be on except in special situations such as when
     * animation is taking place. Setting this to <code>false</code> will cancel the action of the active tool.
     * Setting to <code>true</code> will reset the active tool.
     *
     * @param userActionEnabled the user action state
     */
    @Override
    public void setUserActionEnabled(boolean userActionEnabled)
    {
        // The tool is cancelled or reset only when the state actually changes. The base class is
        // always called, even when the state is unchanged.
        if (userActionEnabled != isUserActionEnabled()) {
            if (!userActionEnabled) {
                cancelAction();
            } else {
                resetTool();
            }
        }
        super.setUserActionEnabled(userActionEnabled);
    }

    /**
     * Sets the graph manager for this canvas.
     *
     * @param graphMgr New graph manager.
     */
    @Override
    public void setGraphManager(TSEGraphManager graphMgr)
    {
        super.setGraphManager(graphMgr);
        getToolManager().setGraphManager(getGraphManager());
        // The command manager must already exist. Its events are redirected to the new graph
        // manager's event manager.
        commandManager.setEventManager(getGraphManager().getEventManager());
    }

    /**
     * Also registers this canvas as listener of the new tool manager.
     */
    @Override
    public void setToolManager(TSToolManager toolManager)
    {
        super.setToolManager(toolManager);

        if (toolManager != null) {
            // The canvas registers as listener so it is told when the active or default tool
            // changes. A null tool manager is accepted without registering.
            toolManager.addToolManagerListener(this);
        }
    }

    /**
     * Same as {@link #getCurrentTool()}.
     * @return the current tool for swing canvas
     */
    public TSEWindowTool getCurrentState()
    {
        // The active tool must be a TSEWindowTool or null, or the cast throws ClassCastException.
        return getCurrentTool();
    }

    /**
     * Gets the current tool of the canvas. This is the active tool of the tool manager.
     *
     * @return the current tool.
     * @see #setCurrentTool(TSEWindowTool)
     * @category Opt_Tool Concepts
     */
    public TSEWindowTool getCurrentTool()
    {
        return (TSEWindowTool)getToolManager().getActiveTool();
    }

    /**
     * Sets the current tool for the canvas, making it the active tool of the tool manager.
     *
     * @param tool the current tool or <code>null</code> for no tool.
     * @see #setDefaultTool(TSEWindowTool)
     * @category Opt_Tool Concepts
     */
    public void setCurrentTool(TSEWindowTool tool)
    {
        getToolManager().setActiveTool(tool);
    }

    /**
     * Same as {@link #getDefaultTool()}.
     * @return the default tool for swing canvas
     */
    public TSEWindowTool getDefaultState(){
        return getDefaultTool();
    }

    /**
     * Gets the default tool of the tool manager.
     *
     * @return the default tool.
     * @see #setDefaultTool(TSEWindowTool)
     * @category Opt_Tool Concepts
     */
    public TSEWindowTool getDefaultTool()
    {
        return (TSEWindowTool)getToolManager().getDefaultTool();
    }

    /**
     * Sets the default tool of the tool manager.
     *
     * @param tool the default tool or <code>null</code> for no tool.
     * @see #getDefaultTool()
     * @see #setCurrentTool(TSEWindowTool)
     * @category Opt_Tool Concepts.
     */
    public void setDefaultTool(TSEWindowTool tool)
    {
        getToolManager().setDefaultTool(tool);
    }

    /**
     * Sets the graph displayed in this canvas and cancels and resets the active tool.
     *
     * @param newGraph  the new graph, or <code>null</code>, depending on what is displayed in this
     *                  canvas.
     * @param updateNow if <code>true</code> the whole canvas is repainted; otherwise the invalid
     *                  graph region is set to <code>null</code> and no repaint occurs.
     */
    @Override
    public void setGraph(TSEGraph newGraph, boolean updateNow)
    {
        // The base class is told not to repaint, so nothing is painted before the active tool is
        // cancelled and reset. The repaint, if requested, is done below.
        super.setGraph(newGraph, false);

        cancelAction();
        resetTool();
        if (updateNow) {
            addInvalidRegion(getWorldBounds());
            updateInvalidRegion(true);
        } else {
            // Drops any pending invalid region, so no repaint is left queued for the new graph.
            invalidGraphRegion = null;
        }
    }

    /**
     * Sets the graph manager into the graph view.
     *
     * @param mgr New graph manager.
     * @see #setGraphManager(TSEGraphManager)
     */
    @Override
    public void internalSetGraphManager(TSEGraphManager mgr)
    {
        super.internalSetGraphManager(mgr);
        getToolManager().setGraphManager(getGraphManager());
        // Same redirection as setGraphManager, so commands keep firing into the event manager of
        // the current graph manager.
        commandManager.setEventManager(getGraphManager().getEventManager());
    }

    /**
     * Called when the active tool changes.
     */
    public void activeToolChanged(TSTool tool)
    {
        TSTool activeTool = getToolManager().getActiveTool();
        if (activeTool instanceof TSEWindowTool) {
            ((TSEWindowTool)activeTool).setSwingCanvas(this);
        }
    }

    /**
     * Called when the default tool changes. The argument is treated as the previous default tool:
     * its drop and drag listeners are removed, and those of the current default tool are added in
     * their place. Any exception thrown during the swap is discarded.
     */
    public void defaultToolChanged(TSTool tool)
    {
        try {
            if (getDropTarget() != null) {
                getDropTarget().removeDropTargetListener(((TSEWindowInputTool)tool).getInternalDropTargetListener());
            }

            if (dragGestureRecognizer != null) {
                dragGestureRecognizer
                    .removeDragGestureListener(((TSEWindowInputTool)tool).getInternalDragGestureListener());
            }

            // A fresh drag source is installed on every default tool change.
            setDragSource(new DragSource());

            if (dragGestureRecognizer != null) {
                dragGestureRecognizer.addDragGestureListener(((TSEWindowInputTool)
                    getToolManager().getDefaultTool()).getInternalDragGestureListener());
            }

            if (getDropTarget() != null) {
                getDropTarget()
                    .addDropTargetListener(((TSEWindowInputTool)getToolManager().getDefaultTool())
                        .getInternalDropTargetListener());
            }
        } catch (Exception e) {
        }
    }

    /**
     * This method is called from initializeDropDrop in order to instantiate
     * the dragSource field.
     *
     * @param dragSource The new drag source
     */
    public void setDragSource(DragSource dragSource)
    {
        this.dragSource = dragSource;
    }

    /**
     * The place where the drop target is created and assigned.
     */
    public void initDropTarget()
    {
        setDropTarget(getDefaultDropTarget());
    }

    /**
     * Sets the drop target for this canvas. In an applet the default drop target
     * is set later with a delay instead.
     *
     * @param dropTarget The drop target listener
     */
    @Override
    public void setDropTarget(DropTarget dropTarget)
    {
        // Outside an applet the drop target can be assigned only while none is set; later calls
        // are ignored, and passing null while unset changes nothing. In an applet the argument is
        // never stored, and the default drop target is assigned later by DelayedDropTargetSetter.
        if (this.dropTarget == null || TSSystem.isApplet()) {
            if (TSSystem.isApplet()) {
                DelayedDropTargetSetter dropTargetSetter = new DelayedDropTargetSetter();
                // SwingUtilities.invokeLater only calls run() of this Thread object on the event
                // dispatch thread; the thread itself is never started, so
                // DelayedDropTargetSetter.run, including its one-second sleep, executes on the
                // event dispatch thread.
                SwingUtilities.invokeLater(new Thread(dropTargetSetter));
            } else {
                this.dropTarget = dropTarget;
            }
        }
    }

    /*
     * Sets the default drop target after a delay of one second.
     */
    class DelayedDropTargetSetter implements Runnable
    {
        public DelayedDropTargetSetter()
        {
        }

        public void run()
        {
            try {
                // An interrupt ends the wait early, but the default drop target is still assigned.
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
            // Writes the field directly rather than through setDropTarget, which in an applet
            // would only schedule another delayed setter.
            dropTarget = getDefaultDropTarget();
        }
    }

    /**
     * This method gets the drag source for this canvas.
     *
     * @return DragSource
     */
    public DragSource getDragSource()
    {
        return dragSource;
    }

    /**
     * This method returns the dropTarget for this canvas.
     *
     * @return DropTarget
     */
    @Override
    public DropTarget getDropTarget()
    {
        return dropTarget;
    }

    /**
     * Gets the default drop target to be used if none is explicitly assigned.
     *
     * @return the drop target listener.
     */
    public DropTarget getDefaultDropTarget()
    {
        // Every call builds a new DropTarget. The DropTarget constructor installs itself on the
        // inner canvas, so calling this method also replaces the inner canvas's drop target. The
        // listener comes from the default tool, which must be a TSEWindowInputTool or the cast
        // throws ClassCastException.
        return new DropTarget(getInnerCanvas(), getAcceptableDropActions(),
            ((TSEWindowInputTool)getToolManager().getDefaultTool()).getInternalDropTargetListener(), true);
    }

    /**
     * Default drop operations for the swing canvas.
     *
     * @return The default drop actions
     */
    public int getAcceptableDropActions()
    {
        // Combines ACTION_COPY (1), ACTION_MOVE (2) and ACTION_LINK (0x40000000).
        return DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK;
    }

    /**
     * Default drag operations for the swing canvas.
     *
     * @return The default drag actions
     */
    public int getAcceptableDragActions()
    {
        // ACTION_NONE is 0, so no drag action is offered by this value.
        return DnDConstants.ACTION_NONE;
    }

    /**
     * Enables or disables nested graph editing.
     *
     * @param enabled the nested graph editing enabled state.
     * @category Opt_Nested Graphs
     */
    public void setNestedGraphEditingEnabled(boolean enabled)
    {
        new TSToolPreferenceTailor(getPreferenceData()).setNestedGraphInteractionEnabled(enabled);
    }

    /**
     * Returns whether nested graph editing is enabled.
     *
     * @return the nested graph editing enabled state.
     * @category Opt_Nested Graphs
     */
    public boolean isNestedGraphEditingEnabled()
    {
        return new TSToolPreferenceTailor(getPreferenceData()).isNestedGraphInteractionEnabled();
    }

    /**
     * Called when an animation ends. An active in-progress tool is told that the layout need not
     * be cancelled.
     */
    @Override
    protected void onAnimatorFinished(TSBaseAnimator animator)
    {
        super.onAnimatorFinished(animator);

        TSTool currentTool = getToolManager().getActiveTool();
        if (currentTool instanceof TSEOperationInProgressTool) {
            ((TSEOperationInProgressTool)currentTool).setNoNeedToCancelLayout();
        }
    }

    /**
     * Called when an animation starts. A null animator does not switch tools.
     */
    @Override
    protected void onAnimatorStarted(TSBaseAnimator animator)
    {
        super.onAnimatorStarted(animator);

        if (animator != null) {
            // operation type 1: animation
            activateOperationInProgressTool(1);
        }
    }

    /**
     * Fits the graph in the canvas. A running layout is cancelled first, and animation is used
     * only if the preference allows it and the canvas is visible.
     */
    public void fitInCanvasInteractive()
    {
        if (isLayoutRunning()) {
            commandManager.handleLayoutCommandCancelation();
        }

        TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(
            getPreferenceData());
        boolean animate = (animationTailor.getViewportChangeAnimation() && isVisible());

        //Animate only if viewport change animation is enabled and the canvas is visible.
        if(animate){
            fitInCanvasAnimated();
        } else{
            fitInCanvas(true);
        }
    }

    /**
     * Fits a given rectangle in the canvas. The rectangle should be in
     * world coordinates.
     *
     * @param rect the rectangle to fit.
     * @see #fitInCanvasInteractive()
     * @see #fitInCanvasAnimated()
     * @see #fitInCanvas(boolean)
     * @see #fitRectInCanvasAnimated(TSConstRect)
     * @see #fitRectInCanvas(TSConstRect, boolean)
     */
    public void fitRectInCanvasInteractive(TSConstRect rect)
    {
        if (isLayoutRunning()) {
            commandManager.handleLayoutCommandCancelation();
        }

        TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(
            getPreferenceData());
        boolean animate = (animationTailor.getViewportChangeAnimation() && isVisible());

        //Animate only if viewport change animation is enabled and the canvas is visible.
        if(animate){
            fitRectInCanvasAnimated(rect);
        } else{
            fitRectInCanvas(rect, true);
        }
    }

   /**
     *Fits a given rectangle in the canvas using animation. If the given
     * rectangle is null, the entire graph will fit in the canvas instead.
     *
     * @param rect The rectangle that you want to set the animation.
     */
    @Override
    public void fitRectInCanvasAnimated(TSConstRect rect)
    {
        // A running animation is stopped before the new one starts. The rectangle is copied, so
        // later changes to the caller's object do not affect the animation. With a null rectangle
        // getGraph() must be non-null.
        TSAnimationManager.stopAnimation(this);

        if (rect != null) {
            rect = new TSConstRect(rect);
        } else {
            rect = new TSConstRect(getGraph().getFrameBounds());
        }

        TSViewportInterpolationAnimator stateAnimator = new TSViewportInterpolationAnimator(this);
        stateAnimator.setFinalRectangle(rect);
        stateAnimator.animate();
    }

    /**
     * Zooms the window so that the zoom level of the Canvas's view is
     * set to the specified level. The function considers the maximum
     * and the minimum zoom level.
     *
     * @param level The desired zoom level.
     * @see #setZoomLevel(double, boolean)
     * @see #getZoomLevel()
     */
    public void setZoomLevelInteractive(double level)
    {
        // A running layout is cancelled even when the level is then rejected as not positive.
        if (isLayoutRunning()) {
            commandManager.handleLayoutCommandCancelation();
        }

        if (level <= 0.0) {
            return;
        }

        final double oldZoomLevel = getZoomLevel();

        TSBaseSwingCanvasPreferenceTailor canvasPreferences =
            new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());

        TSAnimationPreferenceTailor animationPreferences =
            new TSAnimationPreferenceTailor(getPreferenceData());

        if (animationPreferences.getViewportChangeAnimation()) {
            // Clamping happens only on the animated path; the other path passes the raw level to
            // setZoomLevel.
            if (level >= canvasPreferences.getMaximumZoomLevel()) {
                level = canvasPreferences.getMaximumZoomLevel();
            } else if (level <= canvasPreferences.getMinimumZoomLevel()) {
                level = canvasPreferences.getMinimumZoomLevel();
            }

            TSViewportInterpolationAnimator interpolationAnimator = new TSViewportInterpolationAnimator(this);
            interpolationAnimator.setTotalAnimationTime(animationPreferences.getViewportChangeAnimationDuration());

            if (canvasPreferences.isDisableScrollRangeGrowing()) {
                // Work bounds are reset before the world bounds are read, so the target rectangle
                // starts from the reset bounds.
                resetWorkBounds();
            }

            TSRect newWorldBounds = new TSRect(getWorldBounds());
            // The world size is the device size divided by the level. For example, 800 by 600
            // device units at level 2 give 400 by 300 world units.
            newWorldBounds
                .setSize(getTransform().getDeviceBounds().width * (1 / level),
                    getTransform().getDeviceBounds().height * (1 / level));

            interpolationAnimator.setFinalRectangle(newWorldBounds);
            // An invisible canvas does not animate. The zoom event below fires only if the zoom
            // level already differs when this block ends.
            if (isVisible()) {
                interpolationAnimator.animate();
            }

            final double newZoomLevel = getZoomLevel();
            if (oldZoomLevel != newZoomLevel) {
                fireZoomChangeEvent(oldZoomLevel);
            }
        } else {
            setZoomLevel(level, true);
        }
    }

    /**
     * Returns a new Swing layout worker for every command.
     */
    @Override
    public TSBaseLayoutWorker getLayoutWorker(TSLayoutOperationCommand command)
    {
        return new TSSwingLayoutWorker(command);
    }

    /**
     * Marks whether a layout is running and, when it stops, releases the layout thread reference.
     */
    @Override
    protected void setLayoutRunning(boolean newLayoutRunning){
        super.setLayoutRunning( newLayoutRunning );

        // When the layout stops, the thread reference is released only if the current thread is
        // the layout thread itself.
        if( !newLayoutRunning && getLayoutThread() != null  ){
            clearLayoutThreadIfCurrent();
        }
    }

    /*
     * Sets the layout thread to null if the current thread is the layout thread.
     */
    private void clearLayoutThreadIfCurrent() {
        synchronized (getSyncLock()) {
            // A call from any thread other than the stored layout thread leaves the field
            // unchanged.
            if (Thread.currentThread() == layoutThread && layoutThread != null) {
                layoutThread = null;
            }
        }
    }

    /**
     * Sets the layoutThread to null if called from the layout thread.
     * This method is for internal use.
     *
     * @category Opt_Layout
     */
    public void setLayoutThreadToNull()
    {
        clearLayoutThreadIfCurrent();
    }

    /**
     * Processes the layout thread after it has done computing
     * the layout and is finishing its execution.
     *
     * @param layoutThread the layout thread that is finishing.
     */
    public void onFinishedLayoutThread(Thread layoutThread)
    {
        synchronized (getSyncLock()) {
            // Even when this condition holds, the field is cleared only if the caller runs on the
            // stored layout thread (see clearLayoutThreadIfCurrent). Java monitors are reentrant,
            // so the nested lock on getSyncLock() there does not block.
            if (layoutThread == this.layoutThread ||
                (this.layoutThread == null && layoutThread != null && EventQueue.isDispatchThread())) {
                clearLayoutThreadIfCurrent();
            }
        }
    }

    /**
     * Waits until the layout has finished. On the event dispatch thread pending
     * events are processed meanwhile.
     */
    public void processEventsAfterLayout()
    {
        // On the event dispatch thread, pending events are pumped while waiting. Waiting there
        // without pumping would block all painting and input until the layout ends. Other threads
        // poll every 100 ms, and an interrupt ends the wait even if the layout is still running.
        while (isLayoutRunning())
            if (SwingUtilities.isEventDispatchThread())
                TSSystem.doEvents();
            else
                try
                {
                    Thread.sleep(100L);
                }
                catch (InterruptedException ex)
                {
                    TSSystem.printException(ex);
                    break;
                }
    }

    /**
     * Sets the layout thread, if none is set yet. Any running animation is stopped.
     *
     * @param newLayoutThread the new layout thread. If not <code>null</code>,
     * the layout is marked as running and user actions are disabled.
     * @category Opt_Layout
     * @return an indication of whether the layout thread could be set to the specified thread.
     * @see #setLayoutThreadToNull()
     */
    public synchronized boolean setLayoutThread(Thread newLayoutThread)
    {
         // A running animation is stopped even when this call returns false because a layout
         // thread is already set.
         TSAnimationManager.stopAnimation(this);

        // Only one layout thread can be set at a time. Passing null while none is set returns true
        // without changing any state.
        if (layoutThread == null) {

                layoutThread = newLayoutThread;
            if (layoutThread != null) {
                setLayoutRunning(true);
                // Disabling user actions cancels the active tool's action before the in-progress
                // tool replaces it.
                setUserActionEnabled(false);
                     // operation type 0: layout
                     activateOperationInProgressTool(0);
            }
            return true;
        } else {
            return false;
        } 
    }

    /**
     * Sets the current tool to In Progress Tool, registering it first if needed.
     * If the active tool already is an In Progress Tool, only its operation type is set.
     *
     * @param operationType the operation type: 0 for layout, 1 for animation.
     */
    protected void activateOperationInProgressTool(int operationType)
    {
        // If an animation is already shown by the in-progress tool and a layout starts (or the
        // reverse), only the operation type changes; the tool is not activated again.
        if (getToolManager().getActiveTool() instanceof TSEOperationInProgressTool) {
            ((TSEOperationInProgressTool)getToolManager().getActiveTool()).setOperationType(operationType);
            return;
        }


        if (!getToolManager().isRegistered("IN_PROGRESS_TOOL")) {
            // The in-progress tool is registered once and reused on later calls. Whatever is
            // registered as "IN_PROGRESS_TOOL" must be a TSEOperationInProgressTool, or the cast
            // below throws ClassCastException.
            getToolManager().register("IN_PROGRESS_TOOL", createOperationInProgressTool());
        }
        TSEOperationInProgressTool tool = (TSEOperationInProgressTool)getToolManager().getTool(
            "IN_PROGRESS_TOOL");

        tool.setOperationType(operationType);

        getToolManager().setActiveTool(tool);

    }

    /**
     * Creates the operation in progress tool.
     *
     * @return a newly constructed operation in progress tool.
     */
    protected TSEOperationInProgressTool createOperationInProgressTool() {
            return new TSEOperationInProgressTool();
    }

    /**
     * Returns the layout thread.
     *
     * @return the layout thread.
     * @category Opt_Layout
     */
    public Thread getLayoutThread()
    {
        return layoutThread;
    }

    /**
     * Constructs the LayoutProxy
     * @return a new instance of the layout proxy
     */
    protected TSLayoutProxy createLayoutProxy()
    {
        return new TSLayoutProxy();
    }

    /**
     * Returns the layout proxy for this swing canvas, creating it if needed.
     *
     * @return The canvas' layout proxy.
     */
    @Override
    public TSLayoutProxy getLayoutProxy()
    {
        if (layoutProxy == null) {
            setLayoutProxy(createLayoutProxy());
        }
        return layoutProxy;
    }

    /**
     * Sets the layout proxy for the swing canvas.
     *
     * @param layoutProxy the layout proxy to set.
     */
    public void setLayoutProxy(TSLayoutProxy layoutProxy)
    {
        this.layoutProxy = layoutProxy;
    }

    /**
     * Cancels layout. It stops the animator and, if a layout is running, calls
     * <code>TSCommandManager.handleLayoutCommandCancelation()</code>.
     */
    public void cancelLayout()
    {
        // The animator is stopped both before and after the cancellation. The second call stops
        // any animator still running when the cancellation returns.
        stopAnimator();
        if (isLayoutRunning()) {
            getCommandManager().handleLayoutCommandCancelation();
        }
        stopAnimator();
    }

    /**
     * Cancels the specified layout by calling
     * <code>TSCommandManager.handleLayoutCommandCancellation( layoutCommand )</code>.
     * Furthermore, it restores the fading state and alpha level of the inner canvas.
     *
     * @param layoutCommand the layout command whose layout is cancelled.
     */
    public void cancelLayout(TSLayoutOperationCommand layoutCommand)
    {
        stopAnimator();
        getCommandManager().handleLayoutCommandCancellation(layoutCommand);
        stopAnimator();
        ((TSEInnerCanvas)getInnerCanvas()).setIsFading(fading);
        ((TSEInnerCanvas)getInnerCanvas()).setAlphaLevel(alphaLevel);
    }

    /**
     * Creates a progress panel.
     *
     * @see #newLayoutProgressPanel(TSThreadedOperationCommand)
     */
    public void createProgressPanel()
    {
        // If the layout thread is not a TSBaseLayoutOperationThread, the panel is created with a
        // null command.
        TSBaseLayoutOperationThread layoutThread =
            getLayoutThread() instanceof TSBaseLayoutOperationThread ?
            (TSBaseLayoutOperationThread)getLayoutThread() : null;

        createLayoutProgressPanel(layoutThread != null ? layoutThread.getOwnerCommand() : null);
    }

    /**
     * Constructs a new instance of the progress panel used
     * by default.
     *
     * @param command the command whose progress to show.
     * @return the newly constructed progress panel.
     */
    protected JPanel newLayoutProgressPanel(TSThreadedOperationCommand command)
    {
        return new TSELayoutProgressPanel(this, command);
    }

    /**
     * Creates a progress panel.
     *
     * @param command the command whose progress to show.
     */
    public void createLayoutProgressPanel(TSThreadedOperationCommand command)
    {
        synchronized (getSyncLock()) {
            // The canvas layout must be a GridBagLayout, or this cast throws ClassCastException.
            GridBagLayout layout = (GridBagLayout)getLayout();

            GridBagConstraints constraints = layout.getConstraints(this.getInnerCanvas());

            this.progressPanel = newLayoutProgressPanel(command);

            // The inner canvas is removed and added again after the progress panel, with the same
            // constraints. Swing draws the component with the lower index on top, so the panel
            // shares the inner canvas's grid cell and is drawn above it.
            this.remove(this.getInnerCanvas());
            this.add(this.progressPanel, constraints);
            this.add(this.getInnerCanvas(), constraints);
            // The inner canvas's fading state and alpha level are saved before they are forced to
            // fading at alpha 100. removeProgressPanel and cancelLayout(TSLayoutOperationCommand)
            // put the saved values back.
            fading = ((TSEInnerCanvas)getInnerCanvas()).isFading();
            alphaLevel = ((TSEInnerCanvas)getInnerCanvas()).getAlphaLevel();

            ((TSEInnerCanvas)getInnerCanvas()).setIsFading(true);
            ((TSEInnerCanvas)getInnerCanvas()).setAlphaLevel(100);

            this.validate();
            // The canvas must already be inside a container, since getParent() is dereferenced.
            this.getParent().repaint();
            getGraphManager().getEventManager().fireEvent(new TSLayoutEvent(64L,
                new TSLayoutEventData(getGraphManager(), new TSServiceInputData(),
                    new TSServiceOutputData())));
        }
    }

    /**
     * Removes the progress panel which was previously
     * created.
     */
    public void removeProgressPanel()
    {
        // Does nothing when no panel exists.
        if (this.progressPanel != null) {
            synchronized (getSyncLock()) {
                this.remove(this.progressPanel);
                this.progressPanel = null;
                ((TSEInnerCanvas)getInnerCanvas()).setIsFading(fading);
                ((TSEInnerCanvas)getInnerCanvas()).setAlphaLevel(alphaLevel);
                this.validate();
                this.getParent().repaint();
                fireEvent(new TSLayoutEvent(64L,
                    new TSLayoutEventData(getGraphManager(), new TSServiceInputData(),
                        new TSServiceOutputData())));
            }
        }
    }

    /**
     * Gets the object used as synchronization lock for the layout thread
     * and the progress panel.
     * 
     * @return an object to use as a synchronization lock.
     */
    protected Object getSyncLock() {
        return syncLock;
    }


    /** Cut copy paste control. */
    transient TSCutCopyPasteControl cutCopyPasteControl = newCutCopyPasteControl();

    /** Cut copy paste clipboard. */
    transient Clipboard clipboard;

    /** Drag source: used during drag operations. */
    DragSource dragSource;

    /** Drop target. */
    DropTarget dropTarget;

    /** Drag gesture. */
    DragGestureRecognizer dragGestureRecognizer;

    /** The thread that processes the layout of this graph structure. */
    Thread layoutThread;

    /** The layout proxy. */
    TSLayoutProxy layoutProxy;

    /** The panel that shows the layout progress. */
    protected JPanel progressPanel;

    /**
     * Guards clearing of the layout thread and the swapping of the progress panel in and out of
     * the component tree.
     */
    private Object syncLock = new Object();

    private static final long serialVersionUID = 1L;

    /**
     * Alpha level of the inner canvas saved while the progress panel is shown; it stays 0 until a
     * panel is created.
     */
    private int alphaLevel;

    /**
     * Fading state of the inner canvas saved while the progress panel is shown; it stays false
     * until a panel is created.
     */
    private boolean fading;
}
