// Stand-in: plain replacement for the graph library's missing preference panel; holds only the members the existing code calls.
package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.preference.xml.PreferenceReader;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Edits the preferences of a canvas (the canvas given, or the active canvas of a pool) in a tree:
 * sections hold check boxes, value lists and number fields, each bound to one preference. The
 * tree is read from the class-path resource "preferences.xml" beside this class (a "section"
 * tree in the form PreferenceReader reads). Apply stores the values in the canvas's preference
 * data, Reset reloads them from it, Defaults loads the default values; OK applies and Cancel
 * resets, then onOk and onCancel let the owner close.
 */
public class TSPreferencePanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    /**
     * The labels of the panel.
     */
    protected TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();

    private Component owner;

    private TSBaseCanvasInterface canvas;

    private TSSwingCanvasPool canvasPool;

    private boolean isDemonstration;

    private TSPreferenceData preferenceData;

    private TSNonLeafPreferenceNodeItem rootItem;

    private JTree tree;

    private TSEPreferenceDialogTreeCellEditor treeCellEditor;

    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;
    private JButton resetButton;
    private JButton defaultsButton;

    public TSPreferencePanel(Component owner, TSBaseCanvasInterface canvas) {
        this.owner = owner;
        init();
        setCanvas(canvas);
    }

    public TSPreferencePanel(Component owner, TSSwingCanvasPool canvasPool, boolean isDemonstration) {
        this.owner = owner;
        this.isDemonstration = isDemonstration;
        init();
        setCanvasPool(canvasPool);
    }

    private void init() {
        rootItem = new TSNonLeafPreferenceNodeItem();
        try (Reader in = openTreeResource()) {
            if (in != null) {
                PreferenceReader reader = new PreferenceReader(in);
                reader.setRootItem(rootItem);
                reader.read();
            }
        } catch (Exception e) {
            TSSystem.printException(e);
        }
        DefaultMutableTreeNode root = createTreeNode(rootItem);
        tree = new JTree(new DefaultTreeModel(root));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new TSEPreferenceDialogTreeCellRenderer());
        treeCellEditor = new TSEPreferenceDialogTreeCellEditor(this);
        tree.setCellEditor(treeCellEditor);
        tree.setEditable(true);
        ToolTipManager.sharedInstance().registerComponent(tree);

        okButton = createButton("OK", "ok");
        cancelButton = createButton("Cancel", "cancel");
        applyButton = createButton("Apply", "apply");
        resetButton = createButton("Reset", "reset");
        defaultsButton = createButton("Defaults", "defaults");
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(applyButton);
        buttons.add(resetButton);
        buttons.add(defaultsButton);

        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        deactivateButtons();
    }

    private Reader openTreeResource() {
        java.io.InputStream in = TSPreferencePanel.class.getResourceAsStream("preferences.xml");
        return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private JButton createButton(String key, String command) {
        JButton button = new JButton(labels.getStringSafely(key));
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    // Names the item by its label key and builds its tree node and those of its children.
    private DefaultMutableTreeNode createTreeNode(TSPreferenceNodeItem item) {
        if (item.getDisplayNameReference() != null) {
            item.setDisplayName(translateText(item.getDisplayNameReference()));
        }
        if (item.getToolTipReference() != null) {
            item.setToolTip(translateText(item.getToolTipReference()));
        }
        DefaultMutableTreeNode node = new TSEPreferenceDialogTreeNode(item, item.getToolTip());
        if (item instanceof TSNonLeafPreferenceNodeItem) {
            for (Iterator i = ((TSNonLeafPreferenceNodeItem) item).getChildrenNodeItems().iterator(); i.hasNext();) {
                node.add(createTreeNode((TSPreferenceNodeItem) i.next()));
            }
        }
        return node;
    }

    /**
     * Empty text and integers are kept; any other text is a key of the labels.
     */
    public String translateText(String text) {
        if (text.length() == 0) {
            return text;
        }
        try {
            Integer.parseInt(text);
            return text;
        } catch (NumberFormatException e) {
            return labels.getStringSafely(text);
        }
    }

    public TSBaseCanvasInterface getCanvas() {
        return canvas;
    }

    /**
     * Edits the preferences of the given canvas; with none, nothing is edited.
     */
    public void setCanvas(TSBaseCanvasInterface canvas) {
        this.canvas = canvas;
        this.preferenceData = canvas != null ? canvas.getPreferenceData() : null;
        onReset();
    }

    public TSSwingCanvasPool getCanvasPool() {
        return canvasPool;
    }

    /**
     * Edits the preferences of the pool's active canvas.
     */
    public void setCanvasPool(TSSwingCanvasPool canvasPool) {
        this.canvasPool = canvasPool;
        if (canvasPool != null) {
            setCanvas(canvasPool.getActiveCanvas());
        }
    }

    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Loads the values of all items from the given data.
     */
    public void setValues(TSPreferenceData data) {
        setValues(rootItem, data);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged((DefaultMutableTreeNode) tree.getModel().getRoot());
    }

    private void setValues(TSPreferenceNodeItem item, TSPreferenceData data) {
        if (item instanceof TSNonLeafPreferenceNodeItem) {
            for (Iterator i = ((TSNonLeafPreferenceNodeItem) item).getChildrenNodeItems().iterator(); i.hasNext();) {
                setValues((TSPreferenceNodeItem) i.next(), data);
            }
        } else if (item instanceof TSBooleanPreferenceNodeItem) {
            setValue((TSBooleanPreferenceNodeItem) item, data);
        } else if (item instanceof TSIntegerPreferenceNodeItem) {
            setValue((TSIntegerPreferenceNodeItem) item, data);
        } else if (item instanceof TSDoublePreferenceNodeItem) {
            setValue((TSDoublePreferenceNodeItem) item, data);
        } else if (item instanceof TSMultipleValuePreferenceNodeItem) {
            setValue((TSMultipleValuePreferenceNodeItem) item, data);
        }
    }

    public void setValue(TSBooleanPreferenceNodeItem item, TSPreferenceData data) {
        item.setPropertyValue(getOptionHelper(item.getPropertyName()), data);
    }

    public void setValue(TSIntegerPreferenceNodeItem item, TSPreferenceData data) {
        item.setPropertyValue(getOptionHelper(item.getPropertyName()), data);
    }

    public void setValue(TSDoublePreferenceNodeItem item, TSPreferenceData data) {
        item.setPropertyValue(getOptionHelper(item.getPropertyName()), data);
    }

    public void setValue(TSMultipleValuePreferenceNodeItem item, TSPreferenceData data) {
        item.setPropertyValue(getOptionHelper(item.getPropertyName()), data);
    }

    // The helper of the description file of the option's prefix (the part before ':').
    private TSBaseOptionHelper getOptionHelper(String optionName) {
        String file = (String) TSPreferenceHelper.getPrefixToFileMapping().get(
            optionName.substring(0, optionName.indexOf(':')));
        return file != null ? TSPreferenceHelper.getHelper(file) : null;
    }

    /**
     * Stores the values of all items in the canvas's preference data.
     */
    public void onApply() {
        if (canvas == null) {
            return;
        }
        if (tree.isEditing()) {
            if (!treeCellEditor.commitValue(true)) {
                return;
            }
            tree.stopEditing();
        }
        store(rootItem);
        deactivateButtons();
    }

    private void store(TSPreferenceNodeItem item) {
        if (item instanceof TSNonLeafPreferenceNodeItem) {
            for (Iterator i = ((TSNonLeafPreferenceNodeItem) item).getChildrenNodeItems().iterator(); i.hasNext();) {
                store((TSPreferenceNodeItem) i.next());
            }
        } else if (item instanceof TSLeafPreferenceNodeItem) {
            TSLeafPreferenceNodeItem leaf = (TSLeafPreferenceNodeItem) item;
            preferenceData.setOption(null, leaf.getPropertyName(), leaf.getPropertyValue());
        }
    }

    /**
     * Reloads the values from the canvas's preference data.
     */
    public void onReset() {
        if (tree.isEditing()) {
            tree.cancelEditing();
        }
        if (canvas != null) {
            setValues(preferenceData);
        }
        deactivateButtons();
    }

    /**
     * Loads the default values; Apply stores them.
     */
    public void onDefaults() {
        if (canvas != null) {
            setValues(new TSPreferenceData());
        }
        activateButtons();
    }

    /**
     * Called after OK has applied the values.
     */
    public void onOk() {
    }

    /**
     * Called after Cancel has reset the values.
     */
    protected void onCancel() {
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ok".equals(command)) {
            onApply();
            onOk();
        } else if ("cancel".equals(command)) {
            onReset();
            onCancel();
        } else if ("apply".equals(command)) {
            onApply();
        } else if ("reset".equals(command)) {
            onReset();
        } else if ("defaults".equals(command)) {
            onDefaults();
        } else {
            activateButtons();
        }
    }

    /**
     * Enables Apply and Reset, and Defaults while there is a canvas.
     */
    public void activateButtons() {
        applyButton.setEnabled(true);
        resetButton.setEnabled(true);
        defaultsButton.setEnabled(canvas != null);
    }

    /**
     * Disables Apply and Reset, and Defaults while there is no canvas.
     */
    public void deactivateButtons() {
        applyButton.setEnabled(false);
        resetButton.setEnabled(false);
        defaultsButton.setEnabled(canvas != null);
    }
}
