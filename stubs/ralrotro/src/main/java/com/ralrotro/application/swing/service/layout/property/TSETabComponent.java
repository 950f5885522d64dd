// Stand-in: plain replacement for the graph library's missing layout properties tab base; holds only the members the existing code calls.
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.util.option.TSBaseOptionHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Base of the tabs of the layout properties dialog: a panel that edits the layout options of one
 * graph in a service input data. Subclasses build their fields in init(), fill them in
 * setValues() and write them back in onApply(); this class offers the field and layout helpers
 * and writes option values for the graph (or the graph manager).
 */
public abstract class TSETabComponent extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The canvas whose graph is laid out. */
    protected TSBaseCanvasInterface swingCanvas;

    /** The option helper of the layout service, set by the tabs. */
    protected TSBaseOptionHelper layoutHelper;

    private final TSEGraph graph;

    private final TSServiceInputData inputData;

    private final Container owner;

    private boolean changed;

    public TSETabComponent(TSBaseCanvasInterface canvas, TSEGraph graph, TSServiceInputData inputData, Container owner) {
        this.swingCanvas = canvas;
        this.graph = graph;
        this.inputData = inputData;
        this.owner = owner;
        init();
    }

    /**
     * Builds the tab's components; subclasses call this first.
     */
    protected void init() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public TSEGraph getGraph() {
        return graph;
    }

    public TSServiceInputData getServiceInputData() {
        return inputData;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The layout style this tab edits; the graph's current style by default.
     */
    public int getLayoutStyle() {
        return new TSGeneralLayoutInputTailor(inputData, graph).getLayoutStyle();
    }

    /**
     * The layout operation this tab runs; the global layout (1000) by default.
     */
    public int getOperation() {
        return 1000;
    }

    /**
     * Fills the fields from the given input data.
     */
    public void setValues(TSServiceInputData data) {
    }

    /**
     * Writes the fields into the input data; the tab is unchanged afterwards.
     */
    public void onApply() {
        setChanged(false);
    }

    /**
     * Called after a layout ran.
     */
    public void onLayout() {
    }

    /**
     * Called when the graph's margins changed.
     */
    public void onMarginsChanged() {
    }

    /**
     * Any change of a field makes the apply buttons active.
     */
    public void actionPerformed(ActionEvent e) {
        activateButtons();
    }

    /**
     * Marks the tab changed and activates the buttons of the panel or dialog that holds it.
     */
    protected void activateButtons() {
        setChanged(true);
        for (Container c = owner; c != null; c = c.getParent()) {
            if (c instanceof TSEBaseLayoutPropertiesPanel) {
                ((TSEBaseLayoutPropertiesPanel) c).activateButtons();
                return;
            }
            if (c instanceof TSEBaseLayoutPropertiesDialog) {
                ((TSEBaseLayoutPropertiesDialog) c).activateButtons();
                return;
            }
        }
    }

    // writing options

    protected void processChoices(Object target, String key, int value) {
        inputData.setOption(target, key, value);
    }

    protected void processChoices(String key, int value) {
        processChoices(graph, key, value);
    }

    protected void processCheckbox(String key, JCheckBox checkBox) {
        inputData.setOption(graph, key, checkBox.isSelected());
    }

    protected void processCheckbox(TSEGraphManager target, String key, JCheckBox checkBox) {
        inputData.setOption(target, key, checkBox.isSelected());
    }

    protected void processDoubleField(String key, TSUnsignedDoubleField field) {
        inputData.setOption(graph, key, field.getTextAsDouble());
    }

    protected void processDoubleField(TSEGraphManager target, String key, TSUnsignedDoubleField field) {
        inputData.setOption(target, key, field.getTextAsDouble());
    }

    protected void processIntegerField(String key, TSUnsignedIntegerField field) {
        inputData.setOption(graph, key, field.getTextAsInteger());
    }

    // building components

    protected String translate(String key) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(key);
    }

    protected JLabel createLabel(String key) {
        return new JLabel(translate(key));
    }

    protected JCheckBox createCheckbox(String key, char mnemonic) {
        JCheckBox box = new JCheckBox(translate(key));
        box.setMnemonic(mnemonic);
        box.addActionListener(this);
        return box;
    }

    protected JCheckBox createCheckbox(String key, String actionCommand, char mnemonic) {
        JCheckBox box = createCheckbox(key, mnemonic);
        box.setActionCommand(actionCommand);
        return box;
    }

    protected JRadioButton createRadioButton(String key, char mnemonic) {
        JRadioButton button = new JRadioButton(translate(key));
        button.setMnemonic(mnemonic);
        button.addActionListener(this);
        return button;
    }

    protected TSUnsignedDoubleField createDoubleField(int columns, double min, double max) {
        return new TSUnsignedDoubleField(columns, min, max);
    }

    protected TSUnsignedIntegerField createIntegerField(int columns, int digits) {
        return new TSUnsignedIntegerField(columns, digits);
    }

    /**
     * A panel laying its components out in a row (horizontal) or a column.
     */
    protected JPanel createBoxLayoutPanel(boolean horizontal) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        return panel;
    }

    /**
     * Adds the label and its field to the panel as one left-aligned row.
     */
    protected void addAligned(JPanel panel, JLabel label, JComponent field) {
        JPanel row = createBoxLayoutPanel(true);
        row.add(label);
        row.add(createHorizontalRigidArea(5));
        row.add(field);
        row.setAlignmentX(LEFT_ALIGNMENT);
        panel.add(row);
    }

    /**
     * Gives the panel a titled border (title translated) around an empty inner border.
     */
    protected void createCompoundBorder(JPanel panel, String titleKey, int justification,
                                        int top, int sides, int bottom) {
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), translate(titleKey),
                justification, TitledBorder.DEFAULT_POSITION),
            BorderFactory.createEmptyBorder(top, sides, bottom, sides)));
    }

    protected void createEmptyBorder(JComponent component, int top, int left, int bottom, int right) {
        component.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }

    protected Component createRigidArea(int width, int height) {
        return Box.createRigidArea(new Dimension(width, height));
    }

    protected Component createHorizontalRigidArea(int width) {
        return Box.createRigidArea(new Dimension(width, 0));
    }

    protected Component createVerticalRigidArea(int height) {
        return Box.createRigidArea(new Dimension(0, height));
    }

    protected void enable(TSUnsignedDoubleField field) {
        field.setEnabled(true);
    }

    protected void disable(TSUnsignedDoubleField field) {
        field.setEnabled(false);
    }

    /**
     * Gives the components the width (and/or height) of the largest of them.
     */
    protected void normalizeComponentDimensions(List components, boolean width, boolean height) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (Iterator i = components.iterator(); i.hasNext();) {
            Dimension size = ((Component) i.next()).getPreferredSize();
            maxWidth = Math.max(maxWidth, size.width);
            maxHeight = Math.max(maxHeight, size.height);
        }
        for (Iterator i = components.iterator(); i.hasNext();) {
            JComponent component = (JComponent) i.next();
            Dimension size = component.getPreferredSize();
            Dimension normalized = new Dimension(width ? maxWidth : size.width, height ? maxHeight : size.height);
            component.setPreferredSize(normalized);
            component.setMaximumSize(normalized);
        }
    }
}
