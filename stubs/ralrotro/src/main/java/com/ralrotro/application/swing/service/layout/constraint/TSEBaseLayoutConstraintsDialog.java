// Stand-in: plain replacement for the graph library's missing layout constraints dialog; holds only the members the existing code calls.
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.TreePath;

/**
 * Base of the dialogs that edit the layout constraints of a canvas's graph as a tree of
 * categories, constraint types, constraints, lists and graph objects (the TSETreeNode classes).
 * The node selected in the tree fills the tool bar with its buttons and highlights its graph
 * objects. The buttons for the lists and objects work on the canvas's selection; a subclass
 * builds the tree and handles the buttons that create and discard constraints.
 */
public abstract class TSEBaseLayoutConstraintsDialog extends TSEscDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The canvas whose graph's constraints are edited. */
    protected TSSwingCanvas canvas;

    /** The tree of constraints, built by the subclass. */
    protected JTree constraintTree;

    /** The dialog that sets the style of the selected constraint. */
    protected StylesDialog stylesDialog;

    private final JToolBar toolBar = new JToolBar();

    private JButton stylesButton, discardButton, addSelectedButton, assignSelectedButton,
        deleteAllButton, removeButton, newButton, newSetButton;

    private JPopupMenu constraintMenu, listMenu, graphObjectMenu, constraintTypeMenu;

    private final List highlightedObjects = new ArrayList();

    private boolean showingTooltips = true;

    protected TSEBaseLayoutConstraintsDialog(Frame owner, String title, TSSwingCanvas canvas) {
        super(owner, title, false);
        this.canvas = canvas;
        this.stylesDialog = new StylesDialog(this);
        toolBar.setFloatable(false);
    }

    public TSSwingCanvas getCanvas() {
        return canvas;
    }

    public String translateText(String text) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(text);
    }

    /**
     * The description (tool tip) for the given constraint type key.
     */
    public String getDescriptionForType(String type) {
        return translateText(type);
    }

    public boolean isShowingTooltips() {
        return showingTooltips;
    }

    public void setShowingTooltips(boolean showingTooltips) {
        this.showingTooltips = showingTooltips;
    }

    /**
     * Whether the layout offers several styles for a constraint, and so the styles button.
     */
    public boolean supportMultipleStyles() {
        return false;
    }

    // tool bar

    public JToolBar getToolBar() {
        return toolBar;
    }

    public void resetToolBar() {
        toolBar.removeAll();
    }

    public void addToToolbar(JComponent component) {
        toolBar.add(component);
    }

    public void addSeparatorToToolbar() {
        toolBar.addSeparator();
    }

    private JButton button(String command) {
        JButton button = new JButton(translateText(command));
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    public JButton getStylesButton() {
        if (stylesButton == null) {
            stylesButton = button("Styles");
        }
        return stylesButton;
    }

    public JButton getDiscardButton() {
        if (discardButton == null) {
            discardButton = button("Discard");
        }
        return discardButton;
    }

    public JButton getAddSelectedButton() {
        if (addSelectedButton == null) {
            addSelectedButton = button(TSEListTreeNode.ADD_SELECTED);
        }
        return addSelectedButton;
    }

    public JButton getAssignSelectedButton() {
        if (assignSelectedButton == null) {
            assignSelectedButton = button(TSEListTreeNode.ASSIGN_SELECTED);
        }
        return assignSelectedButton;
    }

    public JButton getDeleteAllButton() {
        if (deleteAllButton == null) {
            deleteAllButton = button(TSEListTreeNode.DELETE_ALL);
        }
        return deleteAllButton;
    }

    public JButton getRemoveButton() {
        if (removeButton == null) {
            removeButton = button("Remove");
        }
        return removeButton;
    }

    public JButton getNewButton() {
        if (newButton == null) {
            newButton = button("New");
        }
        return newButton;
    }

    public JButton getNewSetButton() {
        if (newSetButton == null) {
            newSetButton = button("New_Set");
        }
        return newSetButton;
    }

    // pop-up menus of the tree nodes

    public JPopupMenu getConstraintMenu() {
        if (constraintMenu == null) {
            constraintMenu = new JPopupMenu();
        }
        return constraintMenu;
    }

    public JPopupMenu getListMenu() {
        if (listMenu == null) {
            listMenu = new JPopupMenu();
        }
        return listMenu;
    }

    public JPopupMenu getGraphObjectMenu() {
        if (graphObjectMenu == null) {
            graphObjectMenu = new JPopupMenu();
        }
        return graphObjectMenu;
    }

    public JPopupMenu getConstraintTypeMenu() {
        if (constraintTypeMenu == null) {
            constraintTypeMenu = new JPopupMenu();
        }
        return constraintTypeMenu;
    }

    // highlighting

    /**
     * Highlights the graph objects of the given object tree nodes, and only those.
     */
    public void highlightObjects(List treeNodes) {
        clearHighlight();
        for (Iterator i = treeNodes.iterator(); i.hasNext();) {
            Object node = i.next();
            if (node instanceof TSEObjectTreeNode) {
                highlight(((TSEObjectTreeNode) node).getObject());
            }
        }
        repaintCanvas();
    }

    /**
     * Highlights the graph objects of the given list node.
     */
    public void highlightObjectsOf(TSEListTreeNode listNode) {
        highlightObjects(listNode.getChildren());
    }

    /**
     * Highlights the graph objects of the object nodes selected in the tree.
     */
    public void highlightSelectedObjects() {
        highlightObjects(getSelectedTreeNodes());
    }

    private void highlight(TSEObject object) {
        if (object != null) {
            object.setHighlighted(true);
            highlightedObjects.add(object);
        }
    }

    private void clearHighlight() {
        for (Iterator i = highlightedObjects.iterator(); i.hasNext();) {
            ((TSEObject) i.next()).setHighlighted(false);
        }
        highlightedObjects.clear();
    }

    private void repaintCanvas() {
        if (canvas != null) {
            canvas.fastRepaint();
        }
    }

    /**
     * The tree nodes selected in the constraint tree.
     */
    protected List getSelectedTreeNodes() {
        List nodes = new ArrayList();
        TreePath[] paths = constraintTree != null ? constraintTree.getSelectionPaths() : null;
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                nodes.add(paths[i].getLastPathComponent());
            }
        }
        return nodes;
    }

    /**
     * The graph objects selected in the canvas.
     */
    private List getCanvasSelection() {
        List selection = new ArrayList(canvas.getGraphManager().selectedNodes());
        selection.addAll(canvas.getGraphManager().selectedEdges(true));
        return selection;
    }

    /**
     * Handles the buttons for the lists and objects of the selected tree nodes, and the styles
     * button; a subclass handles the others.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        for (Iterator i = getSelectedTreeNodes().iterator(); i.hasNext();) {
            Object node = i.next();
            if (node instanceof TSEListTreeNode) {
                TSEListTreeNode list = (TSEListTreeNode) node;
                if (TSEListTreeNode.ASSIGN_SELECTED.equals(command) || TSEListTreeNode.DELETE_ALL.equals(command)) {
                    for (Iterator j = new ArrayList(list.getChildren()).iterator(); j.hasNext();) {
                        Object child = j.next();
                        if (child instanceof TSEObjectTreeNode) {
                            list.remove(((TSEObjectTreeNode) child).getObject());
                        }
                    }
                }
                if (TSEListTreeNode.ADD_SELECTED.equals(command) || TSEListTreeNode.ASSIGN_SELECTED.equals(command)) {
                    for (Iterator j = getCanvasSelection().iterator(); j.hasNext();) {
                        TSEObject object = (TSEObject) j.next();
                        if (list.canAdd(object)) {
                            list.add(list.getChildren().size(), object);
                        }
                    }
                }
            } else if (node instanceof TSEObjectTreeNode && "Remove".equals(command)) {
                TSEObjectTreeNode objectNode = (TSEObjectTreeNode) node;
                if (objectNode.getParentNode() != null) {
                    objectNode.getParentNode().remove(objectNode.getObject());
                }
            } else if (node instanceof TSELayoutConstraintTreeNode && "Styles".equals(command)) {
                stylesDialog.setConstraint(((TSELayoutConstraintTreeNode) node).getConstraint());
                stylesDialog.setVisible(true);
            }
        }
        repaintCanvas();
    }

    /**
     * Sets the style number of a constraint.
     */
    public static class StylesDialog extends JDialog {

        private static final long serialVersionUID = 1L;

        private TSLayoutConstraint constraint;

        private final JSpinner style = new JSpinner(new SpinnerNumberModel(0, -1, 100, 1));

        public StylesDialog(TSEBaseLayoutConstraintsDialog owner) {
            super(owner, owner.translateText("Styles"), true);
            JButton ok = new JButton(owner.translateText("OK"));
            ok.addActionListener(e -> {
                if (constraint != null) {
                    constraint.setStyle(((Number) style.getValue()).intValue());
                }
                setVisible(false);
            });
            getContentPane().setLayout(new java.awt.FlowLayout());
            getContentPane().add(style);
            getContentPane().add(ok);
            pack();
        }

        /**
         * Shows and edits the style of the given constraint.
         */
        public void setConstraint(TSLayoutConstraint constraint) {
            this.constraint = constraint;
            if (constraint != null) {
                style.setValue(Integer.valueOf(constraint.getStyle()));
            }
        }
    }
}
