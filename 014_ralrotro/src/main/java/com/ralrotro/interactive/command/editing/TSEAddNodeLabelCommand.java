package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * An undoable command that adds a node label with a fixed position relative to a node.
 */
public class TSEAddNodeLabelCommand extends TSCommand {

    /**
     * Constructor.
     *
     * @param node  The node to add the label to.
     * @param x     X-coordinate of the label center location.
     * @param y     Y-coordinate of the label center location.
     * @param text  The label name.
     * @param labelUI  The label's user interface.
     *
     * @see #TSEAddNodeLabelCommand(TSENode, double, double)
     * @see #TSEAddNodeLabelCommand(TSENode, double, double, String)
     */
    public TSEAddNodeLabelCommand(TSENode node, double x, double y, String text, TSELabelUI labelUI) {
        this(node, x, y, text);
        // The UI is kept as given; doAction assigns a clone of it to the label.
        this.labelUI = labelUI;
    }

    /**
     * Constructor.
     *
     * @param node The node to add the label to.
     * @param direction  The direction of the label relative to the node.
     * @param distance  The distance between the owner node and the label.
     * @param text  The label name.
     * @param labelUI  The label's user interface.
     *
     * @see #TSEAddNodeLabelCommand(TSENode, String, double)
     * @see #TSEAddNodeLabelCommand(TSENode, String, double, String)
     */
    public TSEAddNodeLabelCommand(TSENode node, String direction, double distance, String text, TSELabelUI labelUI) {
        this(node, direction, distance, text);
        this.labelUI = labelUI;
    }

    /**
     * Constructor.
     *
     * @param node  The node to add the label to.
     * @param x     X-coordinate of the label center location.
     * @param y     Y-coordinate of the label center location.
     * @param text  The label name.
     */
    public TSEAddNodeLabelCommand(TSENode node, double x, double y, String text) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
        this.node = node;
        this.x = x;
        this.y = y;
        this.text = text;
        // Center form: doAction uses x and y and ignores direction and distance.
        this.isSetByCenter = true;
    }

    /**
     * Constructor.
     *
     * @param node  The node to add the label to.
     * @param direction  The direction of the label relative to the node.
     * @param distance  The distance between the owner node and the label.
     * @param text  The label name.
     */
    public TSEAddNodeLabelCommand(TSENode node, String direction, double distance, String text) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
        this.node = node;
        this.direction = direction;
        this.distance = distance;
        this.text = text;
        // Direction form: x and y stay 0, so getX and getY return 0 for this command.
        this.isSetByCenter = false;
    }

    /**
     * Constructor.
     *
     * @param node  The node to add the label to.
     * @param x     X-coordinate of the label center location.
     * @param y     Y-coordinate of the label center location.
     */
    public TSEAddNodeLabelCommand(TSENode node, double x, double y) {
        // A null text keeps the label's default name, because doAction skips setName for null.
        this(node, x, y, null);
    }

    /**
     * Constructor.
     *
     * @param node  The node to add the label to.
     * @param direction  The direction of the label relative to the node.
     * @param distance  The distance between the owner node and the label.
     */
    public TSEAddNodeLabelCommand(TSENode node, String direction, double distance) {
        this(node, direction, distance, null);
    }


    /**
     * Do the add node label action.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void doAction() throws Throwable {
        // Events are switched off while the label is created, named and placed, so listeners never
        // see a half-set label.
        TSGraph graph = node.getOwnerGraph();
        boolean fireEvents = graph.isFiringEvents();
        graph.setFireEvents(false);

        // Margins are captured before the label exists, so undo can return all nested scenes to
        // their margins from before the add.
        captureMargins();

        // Create the label and set its text.
        label = (TSENodeLabel) node.addLabel();
        if (text != null) {
            label.setName(text);
        }

        // Set the position of the label.
        if (isSetByCenter) {
            label.setCenter(x, y);
        } else {
            label.setOffset(direction, distance);
        }
        // The label is detached again right away, so the event below decides whether it is
        // inserted; a rejected event leaves it unowned, and undoCleanup then disposes it.
        node.remove(label);

        graph.setFireEvents(fireEvents);
        // Firing is restored before the event is sent. If a listener turns it down, the label
        // stays detached and the command is kept out of undo history.
        if (graph.fireEvent(new TSDrawingChangeEvent(2L, new TSDrawingChangeEventData(label, null, node)), true)) {
            node.insert(label);
        } else {
            setAddToUndoHistory(false);
        }
        if (labelUI != null) {
            // The label gets a clone, never the command's own UI instance. This runs whether or
            // not the label was inserted.
            label.setUI((TSELabelUI) labelUI.clone());
        }
        if (selectNewLabel) {
            ((TSEGraphManager) node.getOwnerGraphManager()).selectAll(false);
            label.setSelected(true);
        }
    }


    /**
     * Undo the add node label action.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void undoAction() throws Throwable {
        // Remove label from node
        node.remove(label);
        // Margins are restored after the label is removed.
        restoreMargins();
    }


    /**
     * Redo the add node label action.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    public void redoAction() throws Throwable {
        node.insert(label);
        // Selection is changed only when it differs from the setting, so a redo that needs no
        // change keeps other objects selected.
        if (getNodeLabel().isSelected() != isSelectNewLabel()) {
            ((TSEGraphManager) node.getOwnerGraphManager()).selectAll(false);
            getNodeLabel().setSelected(isSelectNewLabel());
        }
    }


    /**
     * Gets the objects.
     *
     * @return The list of objects.
     */
    @Override
    public List getAffectedObjects() {
        // The list stays empty until doAction has created the label.
        List vector = new TSVector(1);
        if (label != null) {
            vector.add(label);
        }
        return vector;
    }


    /**
     * Cleans up after undo.
     */
    @Override
    protected void undoCleanup() {
        // Only a label that no node owns is disposed, such as one removed by undo or rejected in
        // doAction.
        if (!label.isOwned()) {
            label.dispose();
       }
    }


    /**
     * Gets the x location of the center of the new node label.
     *
     * @return The x location.
     */
    public double getX() {
        return x;
    }


    /**
     * Gets the y location of the center of the new node label.
     *
     * @return The y location.
     */
    public double getY() {
        return y;
    }


    /**
     * Returns the text of the label.
     * @return the text of the label.
     */
    public String getText() {
        return text;
    }


    /**
     * Gets the parent node of the node label.
     *
     * @return The parent node of the node label.
     */
    public TSENode getNode() {
        return node;
    }


    /**
     * Returns the node label created.
     *
     * @return The node label created.
     */
    public TSENodeLabel getNodeLabel() {
        return label;
    }


    /**
     * Returns the user interface assigned to the new label.
     *
     * @return The user interface assigned to the new label.
     */
    public TSLabelUI getUI() {
        return labelUI;
    }


    /**
     * Returns <code>true</code> if the new label will be selected (deselecting all other objects) after being added to the graph, <code>false</code> otherwise.
     *
     * @return <code>true</code> if the new label will be selected (deselecting all other objects) after being added to the graph, <code>false</code> otherwise.
     */
    public boolean isSelectNewLabel() {
        return selectNewLabel;
    }


    /**
     * Specifies whether a command would select the new label after adding the label to the node.
     * The default is <code>true</code>.
     * 
     * @param selectNewLabel If set to <code>true</code>, the new label is selected and all other objects in the graph are deselected.
     */
    public void selectNewLabel(boolean selectNewLabel) {
        this.selectNewLabel = selectNewLabel;
    }


    /**
     * Stores the old margins of all nested scenes.
     */
    private void captureMargins() {
        // A node without an owner skips the capture, which leaves graphs and margins null when
        // restoreMargins runs.
        if (node.getOwner() != null) {
            TSEGraphManager manager = (TSEGraphManager) node.getOwner().getOwnerGraphManager();

            if (manager != null) {
                // Build graph list.
                graphs = new TSVector();
                margins = new TSVector();

                // Every nested graph under the main display graph is collected, not only the
                // node's own graph.
                TSNestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(), graphs, false);

                // Store nested margins.
                TSCommandHelper.storeOldMargins(graphs, margins);
            }
        }
    }


    /**
     * Restores the original margins of all nested scenes involved.
     */
    private void restoreMargins() {
        TSCommandHelper.restoreMargins(this, graphs, margins);
    }


    /** Specifies whether a command would select the new label after adding the label to the node. */
    protected boolean selectNewLabel = true;


    /**
     * The list of involved graphs.
     */
    protected List graphs;


    /**
     * The list of nested graphs margins.
     */
    protected List margins;


    /**
     * The label's user interface.
     */
    protected TSLabelUI labelUI;


    /**
     * The x location of the label center.
     */
    protected double x;
    /**
     * The y location of the label center.
     */
    protected double y;
    /**
     * The text of the label.
     */
    protected String text;
    /**
     * The node that owns the node label.
     */
    protected TSENode node;
    /**
     * Node label added.
     */
    protected TSENodeLabel label;
    /**
     * The direction for the label.
     */
    protected String direction;
    /**
     * The distance of the label.
     */
    protected double distance;
    /**
     * If the label is set by x and y coordinate of the center or by direction and distance.
     */
    protected boolean isSetByCenter;


    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
}
