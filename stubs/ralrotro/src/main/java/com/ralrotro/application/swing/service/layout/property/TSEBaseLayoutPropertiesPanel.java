// Stand-in: plain replacement for the graph library's missing layout properties panel; holds only the members the existing code calls.
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.command.editing.TSEGlobalLayoutCommand;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The body of the layout properties dialog: one tab per layout style (made by the subclass from
 * the tab names) over a row of buttons. The tabs edit the canvas's all-options input data; Apply
 * writes them, Layout also lays the graph out in the chosen style, Reset reloads the tabs and
 * Defaults clears the options back to their defaults.
 */
public abstract class TSEBaseLayoutPropertiesPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The dialog or window that holds the panel. */
    protected Object owner;

    protected TSBaseCanvasInterface canvas;

    protected TSSwingCanvasPool canvasPool;

    /** The options the tabs edit. */
    protected TSEAllOptionsServiceInputData inputData;

    private final JTabbedPane tabbedPane = new JTabbedPane();

    private TSETabComponent[] tabs = new TSETabComponent[0];

    private int numberOfTabs;

    private boolean disabledOnLayout;

    private final JButton okButton = button("OK", "ok");

    private final JButton cancelButton = button("Cancel", "cancel");

    private final JButton layoutButton = button("Layout", "layout");

    private final JButton applyButton = button("Apply", "apply");

    private final JButton resetButton = button("Reset", "reset");

    private final JButton defaultsButton = button("Defaults", "defaults");

    public TSEBaseLayoutPropertiesPanel(Object owner, TSBaseCanvasInterface canvas,
                                        TSEAllOptionsServiceInputData inputData, boolean init) {
        this.owner = owner;
        this.canvas = canvas;
        this.inputData = inputData;
        if (init) {
            init();
        }
    }

    public TSEBaseLayoutPropertiesPanel(Object owner, TSSwingCanvasPool canvasPool,
                                        TSEAllOptionsServiceInputData inputData, boolean init) {
        this(owner, canvasPool != null ? canvasPool.getActiveCanvas() : null, inputData, init);
        this.canvasPool = canvasPool;
    }

    private static JButton button(String key, String command) {
        JButton button = new JButton(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(key));
        button.setActionCommand(command);
        return button;
    }

    /**
     * Builds the tabs from the tab names and lays the panel out.
     */
    public void init() {
        List built = new ArrayList();
        String[] names = getTabNames();
        for (int i = 0; i < names.length; i++) {
            TSETabComponent tab = createAppropriateTab(names[i]);
            if (tab != null) {
                built.add(tab);
            }
        }
        removeAll();
        setLayout(new BorderLayout());
        setTabs((TSETabComponent[]) built.toArray(new TSETabComponent[built.size()]));
        add(tabbedPane, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Iterator i = getMainButtons().iterator(); i.hasNext();) {
            buttons.add((JButton) i.next());
        }
        add(buttons, BorderLayout.SOUTH);
        registerListeners();
        selectCorrectTab();
        deactivateButtons();
    }

    protected abstract TSETabComponent createAppropriateTab(String name);

    /**
     * The names of the tabs, in order.
     */
    protected String[] getTabNames() {
        return new String[0];
    }

    /**
     * The icon shown on the tab with the given name; none by default.
     */
    protected ImageIcon loadTabImageIcon(String label, TSETabComponent tab) {
        return null;
    }

    protected Container getContentPane() {
        return this;
    }

    public TSBaseCanvasInterface getCanvas() {
        return canvas;
    }

    public TSEGraph getGraph() {
        return canvas != null ? canvas.getGraph() : null;
    }

    public void setCanvas(TSSwingCanvas canvas, TSEAllOptionsServiceInputData inputData) {
        this.canvas = canvas;
        this.inputData = inputData;
        onNewGraph();
    }

    public void setCanvasPool(TSSwingCanvasPool canvasPool) {
        this.canvasPool = canvasPool;
        if (canvasPool != null && canvasPool.getActiveCanvas() != null) {
            this.canvas = canvasPool.getActiveCanvas();
        }
    }

    // tabs

    public TSETabComponent[] getTabs() {
        return tabs;
    }

    public void setTabs(TSETabComponent[] tabs) {
        this.tabs = tabs;
        this.numberOfTabs = tabs.length;
        tabbedPane.removeAll();
        String[] names = getTabNames();
        for (int i = 0; i < tabs.length; i++) {
            String name = i < names.length ? names[i] : tabs[i].getName();
            tabbedPane.addTab(name, loadTabImageIcon(name, tabs[i]), tabs[i]);
            if (inputData != null) {
                tabs[i].setValues(inputData);
            }
        }
    }

    public int getNumberOfTabs() {
        return numberOfTabs;
    }

    public void setNumberOfTabs(int numberOfTabs) {
        this.numberOfTabs = numberOfTabs;
    }

    public TSETabComponent getActiveTab() {
        return (TSETabComponent) tabbedPane.getSelectedComponent();
    }

    /**
     * Shows the tab of the graph's current layout style.
     */
    public void selectCorrectTab() {
        if (getGraph() == null || inputData == null) {
            return;
        }
        int style = new TSGeneralLayoutInputTailor(inputData, getGraph()).getLayoutStyle();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getLayoutStyle() == style) {
                tabbedPane.setSelectedComponent(tabs[i]);
                return;
            }
        }
    }

    // buttons

    public List getMainButtons() {
        List buttons = new ArrayList();
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(layoutButton);
        buttons.add(applyButton);
        buttons.add(resetButton);
        buttons.add(defaultsButton);
        return buttons;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getLayoutButton() {
        return layoutButton;
    }

    public JButton getApplyButton() {
        return applyButton;
    }

    public JButton getResetButton() {
        return resetButton;
    }

    public JButton getDefaultsButton() {
        return defaultsButton;
    }

    /**
     * Enables Apply and Reset after a change.
     */
    public void activateButtons() {
        applyButton.setEnabled(true);
        resetButton.setEnabled(true);
    }

    public void deactivateButtons() {
        applyButton.setEnabled(false);
        resetButton.setEnabled(false);
    }

    public boolean isDisabledOnLayout() {
        return disabledOnLayout;
    }

    /**
     * Whether the buttons are disabled while a layout runs.
     */
    public void setDisabledOnLayout(boolean disabledOnLayout) {
        this.disabledOnLayout = disabledOnLayout;
    }

    public void registerListeners() {
        for (Iterator i = getMainButtons().iterator(); i.hasNext();) {
            JButton button = (JButton) i.next();
            button.removeActionListener(this);
            button.addActionListener(this);
        }
    }

    public void unregisterListeners() {
        for (Iterator i = getMainButtons().iterator(); i.hasNext();) {
            ((JButton) i.next()).removeActionListener(this);
        }
    }

    // actions

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ok".equals(command)) {
            onOk();
        } else if ("cancel".equals(command)) {
            onCancel();
        } else if ("layout".equals(command)) {
            onLayout();
        } else if ("apply".equals(command)) {
            onApply();
        } else if ("reset".equals(command)) {
            onReset();
        } else if ("defaults".equals(command)) {
            onDefaults();
        }
    }

    /**
     * Writes every tab into the options.
     */
    public void onApply() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].onApply();
        }
        deactivateButtons();
    }

    /**
     * Applies the tabs and lays the graph out in the style of the shown tab.
     */
    public void onLayout() {
        onApply();
        TSETabComponent active = getActiveTab();
        if (active != null && active.getLayoutStyle() > 0) {
            new TSGeneralLayoutInputTailor(inputData, getGraph()).setLayoutStyle(active.getLayoutStyle());
        }
        if (disabledOnLayout) {
            layoutButton.setEnabled(false);
        }
        try {
            canvas.getCommandManager().transmit(new TSEGlobalLayoutCommand(canvas, inputData));
        } finally {
            layoutButton.setEnabled(true);
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].onLayout();
        }
    }

    /**
     * Reloads every tab from the options.
     */
    public void onReset() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setValues(inputData);
            tabs[i].setChanged(false);
        }
        deactivateButtons();
    }

    /**
     * Clears the options back to their defaults and reloads the tabs.
     */
    public void onDefaults() {
        inputData.init((TSDGraphManager) canvas.getGraphManager());
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setValues(inputData);
        }
        activateButtons();
    }

    /**
     * Reloads the tabs for the canvas's graph.
     */
    public void onNewGraph() {
        onReset();
        selectCorrectTab();
    }

    public void onOk() {
        onApply();
    }

    public void onCancel() {
        onReset();
    }
}
