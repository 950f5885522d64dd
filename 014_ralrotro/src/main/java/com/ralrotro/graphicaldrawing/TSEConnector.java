package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEConnectorUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Class TSEConnector is the connector class in the graphical drawing environment.<br> It extends the TSConnector class with a
 * user interface, a URL, a tooltip, and selection, highlight, drag and resize state.<br>
 * <p>
 * When a TSEConnector object is inserted into, removed from or discarded from a graph, the corresponding
 * {@link #onInsert(com.ralrotro.graph.TSGraphObject) onInsert()}, {@link #onRemove(com.ralrotro.graph.TSGraphObject) onRemove()}
 * and {@link #onDiscard(com.ralrotro.graph.TSGraphObject) onDiscard()} methods are called, which notify the connector's
 * {@link com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI TSEObjectUI}, if it has one.
 * </p>
 */
public class TSEConnector extends TSConnector implements TSESolidObject, TSEInspectable {

    // -------------------------------------------------------------------------
    //
    // MEMBERS
    //
    // -------------------------------------------------------------------------

    // UI

    /**
     * Reference to this connector's user interface.
     */
    TSConnectorUI ui;

    /**
     * The URL associated with this connector.
     */
    URL url;

    // Attributes

    /**
     * Indicates the tooltipText displayed when the mouse cursor hovers over a
     * connector that's representation covers the cursor.
     */
    String tooltipText;

    /**
     * This field is <code>true</code> when the connector is highlighted, and
     * <code>false</code> otherwise.
     */
    boolean highlighted;

    /**
     * This field is <code>true</code> when the connector is dragged, and
     * <code>false</code> otherwise.
     */
    boolean dragged;

    /**
     * This field is <code>true</code> when the connector is resized, and
     * <code>false</code> otherwise.
     */
    boolean resized;

    /**
     * Context type.
     */
    String contextType;

    // Identifier

    /**
     * TSEInspector property ID for a connector's name.
     */
    public static TSEInspectorPropertyID NAME_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);

    /**
     * TSEInspector property ID for a connector's tooltip.
     */
    public static TSEInspectorPropertyID TOOLTIP_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"), String.class);

    /**
     * TSEInspector property ID for a connector's URL.
     */
    public static TSEInspectorPropertyID URL_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), String.class);

    /**
     * TSEInspector property ID for a connector's width.
     */
    public static TSEInspectorPropertyID WIDTH_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"), Double.class);

    /**
     * TSEInspector property ID for a connector's height.
     */
    public static TSEInspectorPropertyID HEIGHT_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"), Double.class);

    /**
     * TSEInspector property ID for a connector's local horizontal center.
     */
    public static TSEInspectorPropertyID X_CENTER_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"), Double.class);

    /**
     * TSEInspector property ID for a connector's local vertical center.
     */
    public static TSEInspectorPropertyID Y_CENTER_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"), Double.class);

    // Selection Cell

    /**
     * Holds a reference to a TSDListCell that is used internally by the connector to quickly locate the connector within the list of
     * selected connectors managed by TSEGraph.
     */
    private TSDListCell selectionCell;

    /**
     * The version identification for this class.
     */
    private static final long serialVersionUID = 1L;

    // -------------------------------------------------------------------------
    //
    // MEMBER FUNCTIONS
    //
    // -------------------------------------------------------------------------

    // ----------------------------------------------------------------
    // GROUP Construction / Initialization

    /**
     * Instantiates a new connector without an owner.
     */
    protected TSEConnector() {
        this(null);
    }

    /**
     * Instantiates a connector belonging to the given <code>owner</code> graph object.
     * 
     * @param owner the owner of the new connector object.
     */
    protected TSEConnector(TSGraphObject owner) {
        // The owner may be null, as it is from the no-argument constructor.
        setOwner(owner);
    }

    @Override
    protected void resetNullifableMembers() {
        super.resetNullifableMembers();
        // Clears the UI and selection cell.
        ui = null;
        selectionCell = null;
    }

    @Override
    protected void resetMembersToDefault() {
        super.resetMembersToDefault();
        // Clears selection and the drag and resize flags. Highlight, URL, tooltip and context type
        // are left unchanged.
        selectionCell = null;
        dragged = false;
        resized = false;
    }

    /**
     * Creates a new label and returns it. This method is used in adding a label to a connector.
     * 
     * @return label a new label created.
     */
    @Override
    protected TSConnectorLabel newLabel() {
        // Overrides the label factory so this connector's labels are TSEConnectorLabel instances.
        return new TSEConnectorLabel();
    }

    /**
     * Adds a label to the connector. If the connector's TSEGraphManager has a label builder, the call is delegated to the builder,
     * otherwise the base implementation is used.
     * 
     * @return label a new label instance.
     */
    @Override
    public TSConnectorLabel addLabel() {
        TSConnectorLabel label = null;
        // The cast requires the owner graph manager to be a TSEGraphManager. When it has a label
        // builder, the builder creates the label and the base path is skipped.
        if ((getOwnerGraphManager() != null) && ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder() != null) {
            label = ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder().addConnectorLabel(this);
        } else {
            label = super.addLabel();
        }
        return label;
    }

    /**
     * Adds a label to the connector.
     * 
     * @param useLabelBuilder if <code>true</code>, the graph manager's label builder is used to add the label, if there is one.
     *                        Otherwise, the base addLabel() method is called.
     * @return the newly created label.
     */
    public TSConnectorLabel addLabel(boolean useLabelBuilder) {
        // Passing false always uses the base implementation, even when a label builder exists.
        if (useLabelBuilder)
            return addLabel();
        else
            return super.addLabel();
    }

    // ----------------------------------------------------------------
    // GROUP Access
    /**
     * Gets the user interface for this connector.
     * 
     * @return the user interface for this connector.
     */
    public TSObjectUI getUI() {
        return ui;
    }

    /**
     * Gets the connector UI for this connector.
     * 
     * @return the connector UI.
     */
    public TSConnectorUI getConnectorUI() {
        return ui;
    }

    /**
     * Sets the {@link TSObjectUI} of this connector. UIs that are not connector UIs are ignored.
     * 
     * @param ui the UI to be used
     * @see #getUI()
     */
    public void setUI(TSObjectUI ui) {
        // Anything that is not a TSConnectorUI, including null, is ignored and the current UI is
        // kept, so this method cannot clear the UI. The accepted UI gets this connector as its
        // owner; the previous UI's owner is not changed here.
        if (ui instanceof TSConnectorUI) {
            this.ui = (TSConnectorUI) ui;
            this.ui.setOwner(this);
        }
    }

    /**
     * Returns the shape of this connector. If the UI is a TSEConnectorUI, its shape is returned, otherwise the base shape.
     * 
     * @return the shape of the connector.
     * @see #getUI()
     * @see com.ralrotro.drawing.geometry.TSShape
     */
    @Override
    public TSShape getShape() {
        return getUI() instanceof TSEConnectorUI ? ((TSEConnectorUI) getUI()).getShape() : super.getShape();
    }

    // ----------------------------------------------------------------
    // GROUP Events

    /**
     * Called when this connector is inserted in a graph. This method is automatically called when the connector is inserted in a
     * graph.
     * 
     * @param owner the new owner of the connector
     */
    @Override
    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);

        // The UI is told after the base insertion, the reverse of onRemove. Only a TSEObjectUI
        // receives the callback.
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerInserted();
        }
    }

    /**
     * Called when this connector is removed from a graph. This method is automatically called when the connector is removed from a
     * graph.
     * 
     * @param owner the owner of the connector
     */
    @Override
    public void onRemove(TSGraphObject owner) {
        // De-select any labels and the connector.
        setSelected(false);
        setLabelsSelected(false);
        // De-highlight this connector.
        setHighlighted(false);

        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerRemoved();
        }

        // The base removal runs last. setSelected(false) above, on a selected connector, needs the
        // owner node and its graph and throws IllegalStateException without them. The UI is also
        // told before the base removal.
        super.onRemove(owner);
    }

    /**
     * Called when this connector is discarded. This method is called when the connector is discarded from a graph and memory.
     * 
     * @param owner The owner of the connector.
     */
    @Override
    public void onDiscard(TSGraphObject owner) {
        // The UI is told before the base discard. Selection and highlight are not cleared here,
        // unlike in onRemove.
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerDiscarded();
        }

        super.onDiscard(owner);
    }

    // GROUP User Object

    /**
     * Returns whether this connector is selected.
     * 
     * @return <code>true</code> if the connector is selected, and <code>false</code> otherwise.
     * @see #setSelected(boolean)
     */
    public boolean isSelected() {
        // Selection state lives only in the selection cell; there is no separate flag.
        return selectionCell != null;
    }

    /**
     * Selects the connector and fires selection change events through the owner graph.
     * The connector is not selected if it is not viewable. 
     *
     * @param newSelected the value to set whether the connector is selected.
     * @see #isSelected()
     * @see #isViewable()
     */
    public void setSelected(boolean newSelected) {
        // The connector cannot be selected if it is not viewable.
        if (newSelected != isSelected() && (newSelected == false || isViewable())) {
            // The connector must be owned by a TSENode whose owner is a TSEGraph. A missing owner
            // throws IllegalStateException, and an owner of another type fails the cast. This
            // point is reached only when the state would actually change and, for selection, when
            // the connector is viewable, so deselecting an unselected connector never throws.
            TSENode owner = (TSENode) getOwner();
            if (owner == null) {
                throw new IllegalStateException("Connector has no owner node");
            }

            TSEGraph graph = (TSEGraph) owner.getOwner();
            if (graph == null) {
                throw new IllegalStateException("Owner node of the connector has no owner graph");
            }

            TSESelectionChangeEvent evt = new TSESelectionChangeEvent(
                    32L,
                    new TSESelectionChangeEventData(this, newSelected));

            // The state changes only when this first dispatch returns true. Otherwise the
            // connector stays as it was and no second event is fired. After the change, the same
            // event object is fired again.
            if (graph.fireEvent(evt, true)) {
                // Change the selected state here.
                TSDLList selectedList = (TSDLList) graph.selectedConnectors();
                if (newSelected) {
                    // The cell returned by the append is kept so deselection can remove exactly
                    // this entry. isSelected is derived from the cell being non-null, so the cell
                    // and the graph's selected list must always change together.
                    setSelectionCell(selectedList.appendObject(this));
                } else {
                    // Removal by cell needs the cell stored when selecting. The cell is cleared
                    // right after, so isSelected reports false.
                    selectedList.removeCell(getSelectionCell());
                    setSelectionCell(null);
                }

                // Fire a notification event.
                graph.fireEvent(evt);
            }
        }
    }

    /**
     * Selects or deselects all labels of this connector.
     * 
     * @param newSelected the value to set whether all associated labels are selected.
     * @see #isSelected()
     * @see #setSelected(boolean)
     * @see #labels()
     */
    public void setLabelsSelected(boolean newSelected) {
        // With an owner graph, labels are selected through the graph's internalSelect; without
        // one, each label's own setSelected is used. Labels must be TSEObject instances, or the
        // cast fails.
        TSEGraph graph = (TSEGraph) getOwnerGraph();
        Iterator labelIterator = labels().iterator();
        if (graph != null) {
            while (labelIterator.hasNext())
                graph.internalSelect((TSEObject) labelIterator.next(), newSelected);
        } else {
            while (labelIterator.hasNext())
                ((TSEObject) labelIterator.next()).setSelected(newSelected);
        }
    }

    /**
     * Sets the flag to indicate whether the connector is to be dragged.
     * 
     * @param newVal the new value to set the dragged flag to.
     * @see #isDragged()
     */
    public void setDragged(boolean newVal) {
        dragged = newVal;
    }

    /**
     * Returns the dragged flag.
     * 
     * @return <code>true</code> if the connector is dragged or flagged as being dragged.
     * @see #setDragged(boolean)
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Sets the flag to indicate whether the connector is to be resized.
     * 
     * @param newVal the new value to set the resized flag to.
     * @see #isResized()
     */
    public void setResized(boolean newVal) {
        resized = newVal;
    }

    /**
     * Returns the resized flag.
     * 
     * @return <code>true</code> if the connector is resized or flagged as being resized.
     * @see #setResized(boolean)
     */
    public boolean isResized() {
        return resized;
    }

    // GROUP Copy & Clone

    /**
     * Returns a copy of this connector. The clone is not selected.
     * 
     * @param deep whether the clone is deep.
     * @return a connector with the same state as this connector
     * @see #clone()
     */
    @Override
    public Object clone(boolean deep) {
        TSEConnector connector = (TSEConnector) super.clone(deep);
        // The selection cell copied from the source, if any, belongs to the source's entry in the
        // selected list. Clearing it keeps the clone unselected and out of that list's
        // bookkeeping.
        connector.setSelectionCell(null);
        return connector;
    }

    /**
     * Copies the state of the given <code>source</code> connector to this connector object. If the source is a TSEConnector, its URL
     * and tooltip are taken over and its UI is cloned, and the cloning manager of the source's graph manager is notified, if there is one.
     * 
     * @param deep whether the copy is deep.
     * @param source the source connector.
     * @see com.ralrotro.graphicaldrawing.TSEGraph#copy(Object, boolean)
     * @see #clone()
     */
    @Override
    public void copy(Object source, boolean deep) {
        // Base state is copied first. The additions below apply only when the source is a
        // TSEConnector.
        super.copy(source, deep);

        if (source instanceof TSEConnector) {
            TSEConnector srcConnector = (TSEConnector) source;

            // TSObjectUI
            this.url = srcConnector.getURL();
            this.tooltipText = srcConnector.getTooltipText();
            // The source UI is cloned rather than shared, and setUI makes this connector its
            // owner. A source without a UI leaves this connector's UI unchanged. The URL and tooltip
            // above are assigned directly, so no property change event fires. Of the fields declared
            // in this class, only the URL, tooltip and UI are taken over.
            if (srcConnector.getUI() != null)
                setUI((TSConnectorUI) srcConnector.getUI().clone());

            // Check to see whether we have a CloningManager, if so fire
            // cloning event
            TSEGraphManager gm = (TSEGraphManager) srcConnector.getOwnerGraphManager();
            // The cloning manager comes from the source's graph manager and is called after the
            // URL and UI are copied. A source without a graph manager skips the notification.
            if (gm != null && gm.getCloningManager() != null)
                gm.getCloningManager().onClone(this, srcConnector);
        }
    }

    // ----------------------------------------------------------------
    // GROUP TSInspectable Interface.

    /**
     * Add connector IDs to the given list.
     * 
     * @param propertyIDs a {@link List} object containing {@link TSEInspectorProperty} IDs.
     */
    public void getInspectorPropertyIDs(List propertyIDs) {
        // Callers receive IDs in this order: name, tooltip, URL, then the UI's IDs, then size and
        // center. Nothing is de-duplicated, so calling this twice on the same list appends every
        // ID again.
        propertyIDs.add(NAME_ID);
        propertyIDs.add(TOOLTIP_ID);
        propertyIDs.add(URL_ID);
        if (getUI() != null)
            getUI().getInspectorPropertyIDs(propertyIDs);
        propertyIDs.add(WIDTH_ID);
        propertyIDs.add(HEIGHT_ID);
        propertyIDs.add(X_CENTER_ID);
        propertyIDs.add(Y_CENTER_ID);
    }

    /**
     * Return the TSEInspectorProperty object for the given <code>propertyID</code>. IDs not handled by the connector are passed to
     * its UI; if there is no UI, <code>null</code> is returned.
     * 
     * @param propertyID a {@link TSEInspectorPropertyID}
     * @return the inspector property represented by the given propertyID
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID) {
        // Connector properties are matched before the UI is consulted, so a UI cannot supply its
        // own value for these IDs. A null propertyID throws NullPointerException.
        if (propertyID.equals(NAME_ID)) {
            // A name that is not a String, including null, is shown as an empty string.
            if (getName() instanceof String) {
                return new TSEInspectorProperty(getName());
            } else {
                return new TSEInspectorProperty("");
            }
        } else if (propertyID.equals(URL_ID)) {
            if (getURL() != null)
                return new TSEInspectorProperty(getURL().toExternalForm());
            return new TSEInspectorProperty(new String());
        } else if (propertyID.equals(TOOLTIP_ID)) {
            if (getTooltipText() != null)
                return new TSEInspectorProperty(new String(getTooltipText()));
            return new TSEInspectorProperty(new String());
        } else if (propertyID.equals(WIDTH_ID)) {
            // Width and height are bounded below by the connector's minimum size and above by
            // 99999. The centers use the inherited minCenterPoint and maxCenterPoint bounds.
            return new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(getMinimumWidth()), new Double(99999));
        } else if (propertyID.equals(HEIGHT_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(getMinimumHeight()), new Double(99999));
        } else if (propertyID.equals(X_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterX()), minCenterPoint, maxCenterPoint);
        } else if (propertyID.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterY()), minCenterPoint, maxCenterPoint);
        } else if (getUI() != null) {
            return getUI().getInspectorProperty(propertyID);
        } else
            return null;
    }

    /**
     * Set the property identified using the given <code>propertyID</code> to the given <code>propertyValue</code>. IDs not handled
     * by the connector are passed to its UI; if there is no UI, nothing is set.
     * 
     * @param propertyID a unique identifier to the property it wants to set.
     * @param propertyValue the TSEInspectorProperty value to set for the given propertyID.
     * @return a flag indicating whether it needs redrawing or not, <code>0</code> if nothing was set.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty propertyValue) {
        // Name and URL return 2 and the other connector properties return 1. Unhandled IDs return
        // whatever the UI returns, or 0 when there is no UI.
        if (propertyID.equals(NAME_ID)) {
            setName(propertyValue.getValue());
            return 2;
        } else if (propertyID.equals(URL_ID)) {
            // The value must be a String; TSSystem.getValidatedURL produces the URL that setURL
            // stores.
            setURL(TSSystem.getValidatedURL((String) propertyValue.getValue()));
            return 2;
        } else if (propertyID.equals(TOOLTIP_ID)) {
            String value = null;

            // Any value is accepted through toString, and null clears the tooltip.
            if (propertyValue.getValue() != null)
                value = propertyValue.getValue().toString();

            setTooltipText(value);
            return 1;
        } else if (propertyID.equals(WIDTH_ID)) {
            // Width, height and center values must be Double, or the cast fails. Only the named
            // dimension changes; the other keeps its current local value.
            setLocalSize(((Double) propertyValue.getValue()).doubleValue(), getLocalHeight());
            return 1;
        } else if (propertyID.equals(HEIGHT_ID)) {
            double height = ((Double) propertyValue.getValue()).doubleValue();
            setLocalSize(getLocalWidth(), height);
            return 1;
        } else if (propertyID.equals(X_CENTER_ID)) {
            setLocalCenterX(((Double) propertyValue.getValue()).doubleValue());
            return 1;
        } else if (propertyID.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) propertyValue.getValue()).doubleValue());
            return 1;
        }

        else if (ui != null) {
            return ui.setInspectorProperty(propertyID, propertyValue);
        } else
            return 0;
    }

    // GROUP Resizability

    /**
     * Returns the given width and height as a size; connectors do not adjust their size.
     * @param width the current width
     * @param height the current height
     * @param size the size to update, <code>null</code> to create a new one
     *
     * @return the adjusted size
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        // A given size object is reused rather than allocating a new one. Its contents are
        // overwritten with the unadjusted width and height.
        if (size == null) {
            size = new TSSize();
        }
        size.setSize(width, height);
        return size;
    }

    /**
     * Does nothing for connectors.
     * 
     * @param newAdjustedWidth the new adjusted width.
     * @param newAdjustedHeight the new adjusted height.
     * @see #getMinimumWidth()
     * @see #getMinimumHeight()
     */
    public void setLocalAdjustedSize(double newAdjustedWidth, double newAdjustedHeight) {
    }

    // ----------------------------------------------------------------
    // GROUP Resizability

    public void resize() {
    }

    /**
     * Gets the connector's resizability. Connectors are not resizable, so this always returns <code>0</code>.
     * 
     * @return Resizability option value
     * @see #setResizability(int)
     */
    public int getResizability() {
        // Connectors report no resizability, and setResizability ignores changes.
        return 0;
    }

    public void setResizabilityNoResize(int newResizability) {
    }

    /**
     * Does nothing for connectors.
     * 
     * @param newResizability the new option value
     * @see #getResizability()
     */
    public void setResizability(int newResizability) {
    }

    /**
     * Gets the minimum width the connector must span. This is the minimum width of a rectangular or composite UI, but at least
     * <code>1.0</code>.
     * 
     * @return minimum width the connector must span.
     * @see #getMinimumHeight()
     */
    public double getMinimumWidth() {
        // 1.0 is a floor: a UI minimum of 0.4 still yields 1.0. Rectangular UIs are checked before
        // composite connector UIs.
        double min = 1.0;

        if (getUI() instanceof TSERectangularUI) {
            return Math.max(((TSERectangularUI) getUI()).getMinimumWidth(), min);
        }

        else if (getUI() instanceof TSCompositeConnectorUI) {
            return Math.max(((TSCompositeConnectorUI) getUI()).getMinimumWidth(), min);
        }

        return min;
    }

    /**
     * Gets the minimum height the connector must span. This is the minimum height of a rectangular or composite UI, but at least
     * <code>1.0</code>.
     * 
     * @return minimum height the connector must span.
     * @see #getMinimumWidth()
     */
    public double getMinimumHeight() {
        // Same floor and check order as getMinimumWidth.
        double min = 1.0;

        if (getUI() instanceof TSERectangularUI) {
            return Math.max(((TSERectangularUI) getUI()).getMinimumHeight(), min);
        }

        else if (getUI() instanceof TSCompositeConnectorUI) {
            return Math.max(((TSCompositeConnectorUI) getUI()).getMinimumHeight(), min);
        }

        return min;
    }

    // GROUP Others

    /**
     * Sets the tooltip text of the connector. This text is displayed when the mouse cursor hovers over a connector that's
     * representation covers the cursor.
     * 
     * @param newToolTip the string object that is set to be displayed on this connector as a tooltip. This value can be
     *                   <code>null</code>.
     * @see #getToolTipText()
     */
    public void setToolTipText(String newToolTip) {
        // Alias for setTooltipText, so both spellings share the same event behaviour.
        setTooltipText(newToolTip);
    }

    /**
     * Sets the tooltip text of the connector. This text is displayed when the mouse cursor hovers over a connector that's
     * representation covers the cursor.
     * 
     * @param newToolTip the string object that is set to be displayed on this connector as a tooltip. This value can be
     *                   <code>null</code>.
     * @see #getTooltipText()
     */
    public void setTooltipText(String newToolTip) {
        // The field is updated even when no event fires. An event is sent only when there is an
        // owner graph that is firing events and the value changed; it carries both the old and the
        // new text.
        String oldToolTip = tooltipText;
        tooltipText = newToolTip;

        // Fire the event only when the value changed
        TSGraph graph = getOwnerGraph();
        if (graph != null && graph.isFiringEvents() &&
                !TSSystem.equals(oldToolTip, tooltipText)) {
            graph.fireEvent(new TSEPropertyChangeEvent(
                    16L,
                    new TSEPropertyChangeEventData(this, oldToolTip, tooltipText)));
        }
    }

    /**
     * Gets connector's tool tip. This text is displayed when the mouse cursor hovers over a connector that's representation covers
     * the cursor.
     * 
     * @return the tool tip
     * @see #setToolTipText(String)
     */
    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * Returns connector's tool tip. This text is displayed when the mouse cursor hovers over a connector that's
     * representation covers the cursor.
     * 
     * @return the tool tip
     * @see #setTooltipText(String)
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Returns the <code>URL</code> associated with this connector.
     *
     * @return the URL object, or <code>null</code> if none is set
     * @see #setURL(java.net.URL)
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the <code>URL</code> associated with this connector and fires a property change event if it changed.
     *
     * @param newURL the URL object be set to this connector.
     * @see #getURL()
     */
    public void setURL(URL newURL) {
        // The field is always updated; the event follows the same rules as setTooltipText.
        URL oldURL = url;
        url = newURL;

        // Fire the event only when the value changed
        TSGraph graph = getOwnerGraph();
        if (graph != null && graph.isFiringEvents() &&
                !TSSystem.equals(oldURL, url)) {
            graph.fireEvent(new TSEPropertyChangeEvent(
                    4L,
                    new TSEPropertyChangeEventData(this, oldURL, url)));
        }
    }

    /**
     * Sets whether the connector is displayed on a canvas.
     * 
     * @param newVisible the boolean status to set the visible flag to, where the connector will be displayed on a canvas
     *                   if <code>true</code>.
     * @see #isVisible()
     */
    @Override
    public void setVisible(boolean newVisible) {
        // The old value is read before the base call and the new one after it. An event therefore
        // fires only if the base implementation actually changed visibility.
        boolean oldVisible = isVisible();
        super.setVisible(newVisible);

        // Fire the event only when the value changed
        if (getOwnerGraph() != null && (oldVisible != isVisible())) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                    8L,
                    new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    /**
     * Gets the highlighted flag of the connector.
     * 
     * @return flag indicating whether the connector is highlighted (<code>true</code>) or
     *         not highlighted (<code>false</code>).
     * @see #setHighlighted(boolean)
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets the flag to indicate whether the connector is highlighted and fires a property change event if it changed.
     * 
     * @param newHighlighted flag indicates whether the connector is to be highlighted
     * @see #isHighlighted()
     */
    public void setHighlighted(boolean newHighlighted) {
        // The flag is updated either way. The event fires only on an actual change and only when
        // there is an owner graph.
        boolean oldHighlight = highlighted;
        highlighted = newHighlighted;

        // Fire the event only when the value changed
        if (getOwnerGraph() != null && (oldHighlight != isHighlighted())) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                    128L,
                    new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    /**
     * Returns the context type of the connector.
     * 
     * @return the context type.
     * @see #setContextType(java.lang.String)
     */
    public String getContextType() {
        return contextType;
    }

    /**
     * Sets the context type of the connector.
     * 
     * @param to of the new context to be set.
     * @see #getContextType()
     */
    public void setContextType(String to) {
        // Stored without any event, unlike the tooltip and URL.
        contextType = to;
    }

    /**
     * Sets the stored selection cell; the selection cell is a convenience member used when selecting connectors.
     * 
     * @param newCell the cell created to associate this connector with the selected list
     * @see #setSelected(boolean)
     * @see #isSelected()
     */
    private void setSelectionCell(TSDListCell newCell) {
        selectionCell = newCell;
    }

    /**
     * Returns the stored selection cell; the selection cell is a convenience member used when selecting connectors.
     * 
     * @return the selection cell created to associate this connector with the selected list
     * @see #setSelected(boolean)
     * @see #isSelected()
     */
    private TSDListCell getSelectionCell() {
        return selectionCell;
    }

    /**
     * Returns true if this connector intersects the rectangle whose corner coordinates are (llx, lly), (llx, ury), (urx, ury), and
     * (urx, lly). If the UI is a composite UI, the test is delegated to it, otherwise the base implementation is used.
     *
     * @param llx the lower left x coordinate.
     * @param lly the lower left y coordinate.
     * @param urx the upper right x coordinate.
     * @param ury the upper right y coordinate.
     * @return <code>true</code>, if intersects; <code>false</code>, if it doesn't intersect.
     */
    @Override
    public boolean locallyIntersects(double llx, double lly, double urx, double ury) {
        if (getUI() instanceof TSCompositeObjectUI) {
            // A composite UI does its own hit testing; otherwise the base test applies.
            return getUI().intersects(llx, lly, urx, ury);
        } else {
            return super.locallyIntersects(llx, lly, urx, ury);
        }
    }

    /**
     * Returns true if this connector contains the given point. A composite UI is tested with a zero-sized rectangle at the point.
     */
    @Override
    public boolean locallyContains(double px, double py) {
        if (getUI() instanceof TSCompositeObjectUI) {
            // A point test is expressed as intersection with a zero-size rectangle whose corners
            // both equal the point.
            return getUI().intersects(px, py, px, py);
        } else {
            return super.locallyContains(px, py);
        }
    }
}
