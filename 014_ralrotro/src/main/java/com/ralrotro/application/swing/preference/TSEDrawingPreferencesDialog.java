/*
 * Builds a Swing dialog that shows and edits the drawing preferences stored in one canvas's
 * TSPreferenceData, either for a fixed canvas or for whichever canvas is active in a
 * TSSwingCanvasPool it listens to. setValues reads each option through the option helper chosen by
 * the key's prefix and fills the matching control. Any edit enables Apply and Reset. onApply
 * writes each control back into the same preference data while the graph manager's event manager
 * is set to coalesce events. The canvas and preferenceData fields are always set or cleared
 * together by setCanvas, which also removes mainPanel from the dialog while no canvas is present.
 * Zoom limits are stored as factors but shown as percentages, and the navigation speed is mirrored
 * between a slider and a text field.
 */
package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceConstants;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.TSInteractivePreferenceConstants;
import com.ralrotro.interactive.command.editing.TSEditingCommandPreferenceConstants;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.interactive.swing.TSSwingCanvasPreferenceConstants;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceConstants;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceConstants;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolPreferenceConstants;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 *
 * Dialog for setting graph window specific preferences.
 *
 */
public class TSEDrawingPreferencesDialog extends TSEscDialog implements
                                                             TSSwingCanvasPoolListener,
                                                             ActionListener,
                                                             KeyListener,
                                                             ChangeListener
{
    // SUID
    private static final long serialVersionUID7 = 1L;


    /**
     * Preference data for this dialog.
     */
    TSPreferenceData preferenceData;

    /**
     * Holds options for main panel.
     */
    JPanel mainPanel;

    /**
     * Holds the buttons panel.
     */
    JPanel buttonPanel;

    /**
     * Button: ok.
     */
    JButton okButton;

    /**
     * Button: cancel.
     */
    JButton cancelButton;

    /**
     * Button: apply.
     */
    JButton applyButton;

    /**
     * Button: reset.
     */
    JButton resetButton;

    /**
     * Button: defaults.
     */
    JButton defaultsButton;

    /**
     * The owner window.
     */
    Window owner;

    /**
     * The graph window.
     */
    TSSwingCanvas canvas;

    /**
     * The canvas pool.
     */
    TSSwingCanvasPool canvasPool;

    /**
     * Resource bundle; all messages are taken from this.
     */
    TSEResourceBundleWrapper resourceBundle;


    /**
     * Constructor of this class.
     *
     * @param owner Parent window.
     * @param title Title of this dialog.
     * @param canvasPool The canvas pool whose active canvas is edited.
     */
    public TSEDrawingPreferencesDialog(Frame owner, String title, TSSwingCanvasPool canvasPool)
    {
        // The cast selects the canvas constructor, so the dialog is first built with no canvas and
        // no preference data. setCanvasPool then attaches the pool and loads its active canvas.
        this(owner, title, (TSSwingCanvas)null);
        setCanvasPool(canvasPool);
    }

    /**
     * Constructor of this class.
     *
     * @param owner Parent window.
     * @param title Title of this dialog.
     * @param canvas The canvas whose preferences are edited.
     */
    public TSEDrawingPreferencesDialog(Frame owner, String title, TSSwingCanvas canvas)
    {
        super(owner, title);

        this.owner = owner;
        // With a null canvas, preferenceData also stays null, so onReset inside init only disables
        // the buttons.
        if(canvas != null)
        {
            this.preferenceData = canvas.getPreferenceData();
            this.canvas = canvas;
        }
        // The font must be set before init, because createCheckbox, createLabel and the border
        // helpers all apply it to the components they build.
        font = new Font("Dialog", Font.PLAIN, 12);
        // The bundle is also needed before init, because translateText uses it to look up every
        // label and title while the panels are built.
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        // canvas and preferenceData are already assigned at this point, so the onReset call inside
        // init can fill the controls when a canvas was given.
        init();
        // pack takes its size from the preferred size that init set on the content pane, since
        // that pane has no layout manager to compute one.
        pack();
        setLocationRelativeTo(owner);
    }


    /**
     * @return the canvas pool
     */
    public TSSwingCanvasPool getCanvasPool()
    {
        return canvasPool;
    }

    /**
     * Sets the canvas pool and listens to its active canvas.
     */
    public void setCanvasPool(TSSwingCanvasPool canvasPool)
    {
        // The dialog stops listening to the previous pool before it switches, so it never follows
        // two pools at once.
        if(this.canvasPool != null)
        {
            this.canvasPool.removeListener(this);
        }
        this.canvasPool = canvasPool;
        // A null pool only drops the listener link; the current canvas and its data stay as they
        // are.
        if(canvasPool != null)
        {
            canvasPool.addListener(this);
            setCanvas(canvasPool.getActiveCanvas());
        }
    }

    /**
     * Switches to the new active canvas of this dialog's pool.
     */
    public void activeCanvasChanged(TSSwingCanvasPool pool,
                                    TSSwingCanvas oldCanvas,
                                    TSSwingCanvas newCanvas)
    {
        // Events from any pool other than the current one are ignored. A null newCanvas goes
        // through setCanvas, which removes the main panel and disables the buttons.
        if(pool == getCanvasPool())
            setCanvas(newCanvas);

    }


    /**
     * Creates the panels and adds the components.
     */
    protected void init()
    {
        // UIManager.put changes a look-and-feel default for the whole application, not only for
        // this dialog.
        UIManager.put("Button.showMnemonics", Boolean.TRUE);
        // this is used for translation of button's label
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();

        // Both panels must exist before their preferred sizes are read to compute the absolute
        // bounds below.
        buttonPanel = createButtonPanel();
        mainPanel = createMainPanel();
        Container pane = getContentPane();

        Dimension dimPanel = mainPanel.getPreferredSize();
        Dimension dimButton = buttonPanel.getPreferredSize();
        int space = 6;
        // Example: with a main panel of 500x300 and a button panel of 450x30, dimWidth is 500. The
        // button panel is placed at y=3*6+300=318, and the pane's preferred size becomes 512x360
        // (2*6+500 by 5*6+300+30).
        int dimWidth = (int)Math.max(dimPanel.getWidth(), dimButton.getWidth());

        mainPanel.setBounds(space, space, dimWidth,
                            (int)dimPanel.getHeight());
        buttonPanel.setBounds(space, 3 * space + (int)dimPanel.getHeight(),
                              dimWidth,
                              (int)dimButton.getHeight());
        ((JPanel)pane).setPreferredSize(new Dimension(2 * space + dimWidth,
                                                      5 * space + (int)dimPanel.getHeight() + (int)dimButton.getHeight()));
        // The null layout keeps the bounds set by hand above; any layout manager would recompute
        // them.
        pane.setLayout(null);
        pane.add(mainPanel);
        pane.add(buttonPanel);

        // The controls are loaded before the dialog is first shown, and Apply and Reset start
        // disabled.
        onReset();
        addKeyListener(new TSEButtonKeyListener(this, this));
        // Closing only hides the dialog, so the same instance, together with its pool listener,
        // can be shown again.
        setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Closing the window throws away unapplied edits by reloading the stored values,
                // as Cancel does.
                onReset();
            }
        });

    }

    /**
     * Sets the values of all controls from the given data.
     */
    public void setValues(TSPreferenceData data)
    {
        // Needs every control that init creates. Each line pairs one control with its preference
        // key, and the same pairs are written back in onApply.
        setValue(autoHideScrollBarsBox, TSBaseSwingCanvasPreferenceConstants.AUTO_HIDE_SCROLL_BARS, data);
        setValue(tooltipsBox, TSSwingCanvasPreferenceConstants.TOOLTIPS_ENABLED, data);
        setValue(disableScrollRangeGrowingBox, TSBaseSwingCanvasPreferenceConstants.DISABLE_SCROLL_RANGE_GROWING, data);
        // The true flag multiplies the stored factor by 100. For example, 0.5 is shown as "50".
        loadDoubleField(maxZoomField, TSBaseSwingCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL, true, data);
        loadDoubleField(minZoomField, TSBaseSwingCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL, true, data);
        setValue(undoLimitField, TSInteractivePreferenceConstants.UNDO_LIMIT, data);
        setValue(compressMetaEdgesBox, TSEditingCommandPreferenceConstants.COMPRESS_META_EDGES, data);
        setValue(geometricAdjustmentBox, TSEditingCommandPreferenceConstants.APPLY_GEOMETRIC_ADJUSTMENT, data);
        setValue(inPlaceTextEditingBox, TSToolPreferenceConstants.IN_PLACE_TEXT_EDITING, data);
        setValue(partialSelectionBox, TSViewingToolPreferenceConstants.PARTIAL_SELECTION, data);
        // This literal key has the prefix "rendering", which getOptionHelper uses to pick the
        // helper.
        setValue(opaqueMovementBox, "rendering:opaqueMovement", data);
        setValue(hitToleranceField, TSInteractivePreferenceConstants.HIT_TOLERANCE, data);
        setValue(reconnectEdgeSensitivityField, TSEditingToolPreferenceConstants.RECONNECT_EDGE_SENSITIVITY, data);
        setValue(interactiveZoomSensitivityField, TSViewingToolPreferenceConstants.INTERACTIVE_ZOOM_SENSITIVITY, data);
        setValue(panningSensitivityField, TSViewingToolPreferenceConstants.PANNING_SENSITIVITY, data);
        // JSlider fires stateChanged only when its value actually changes. When it does,
        // stateChanged also writes the speed field and enables the buttons. The next line sets the
        // field directly, so the field is correct even when the slider fires no event.
        setValue(slider, TSViewingToolPreferenceConstants.LINK_NAVIGATION_SPEED, data);
        setValue(linkSpeedField, TSViewingToolPreferenceConstants.LINK_NAVIGATION_SPEED, data);
        setValue(linkFrameIntervalField, TSViewingToolPreferenceConstants.LINK_NAVIGATION_FRAME_INTERVAL, data);
    }

    /**
     * Sets the value of a check box.
     */
    public void setValue(JCheckBox checkBox,
                         String prefKey,
                         TSPreferenceData data)
    {
        checkBox.setSelected(getOptionHelper(prefKey).
                             getOptionAsBoolean(data, null, prefKey));
    }

    /**
     * Sets the value of an integer field.
     */
    public void setValue(TSUnsignedIntegerField field,
                         String prefKey,
                         TSPreferenceData data)
    {
        // String.valueOf prints plain digits, so 1000 appears as "1000" with no grouping.
        field.setText(String.valueOf(getOptionHelper(prefKey).getOptionAsInteger(data, null,
                                                                                 prefKey)));
    }

    /**
     * Sets the value of a slider.
     */
    public void setValue(JSlider slider,
                         String prefKey,
                         TSPreferenceData data)
    {
        // JSlider's default model clamps values outside its range, so a stored speed above 5000
        // shows as 5000 on the slider.
        slider.setValue(getOptionHelper(prefKey).getOptionAsInteger(data, null,
                                                                    prefKey));
    }

    /**
     * Sets the value of a double field.
     */
    public void setValue(TSUnsignedDoubleField field,
                         String prefKey,
                         TSPreferenceData data)
    {
        // Plain doubles are shown unscaled; only the zoom fields use the percent path.
        loadDoubleField(field, prefKey, false, data);
    }

    /**
     * Loads a double value into a field, as a percentage if requested.
     */
    private void loadDoubleField(TSUnsignedDoubleField field, 
                                 String prefKey,
                                 boolean percentOption,
                                 TSPreferenceData data)
    {
        double value = getOptionHelper(prefKey).getOptionAsDouble(data, null,
                                                                  prefKey);
        // Example: a stored factor of 0.25 becomes 25.0, which is then displayed as "25".
        if(percentOption)
            value = value * 100;
        // No grouping, so that the field can parse the text back.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        // The format follows the default locale, so the decimal separator can differ by locale.
        // With grouping off, 20000 prints as "20000" rather than "20,000".
        field.setText(format.format(value));
    }

    // Finds the option helper for the prefix of the given option key.
    private TSBaseOptionHelper getOptionHelper(String optionKey)
    {
        // The prefix is everything before the first colon; for example, "rendering:opaqueMovement"
        // gives "rendering". A key with no colon makes indexOf return -1, and substring(0, -1)
        // then throws StringIndexOutOfBoundsException.
        String tempOption = optionKey.substring(0,
                                                optionKey.indexOf(":"));
        // The prefix is mapped to a helper name, and that name is resolved to the helper object.
        String helperName = (String)TSPreferenceHelper.getPrefixToFileMapping().
                            get(tempOption);

        if(helperName != null)
        {
            return TSPreferenceHelper.getHelper(helperName);
        }
        // Returned when the prefix has no mapped helper name.
        return null;
    }

    /*
     *
     * mainPanel
     *
     */
    protected JPanel createMainPanel()
    {
        // The top level is a row whose left column stacks the Canvas and Complexity panels and
        // whose right side holds the Tools panel.
        JPanel mainPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel column1 = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        JPanel canvasPanel = createCanvasPanel();
        JPanel toolsPanel = createToolsPanel();
        JPanel complexityPanel = createComplexityPanel();

        // Only the two left-column panels are sized to one common width, so their borders line up;
        // the Tools panel keeps its own width.
        List components = new ExtendedLinkedList();
        components.add(canvasPanel);
         components.add(complexityPanel);

        normalizeComponentWidths(components);

        column1.add(canvasPanel);
        column1.add(Box.createRigidArea(new Dimension(0, 5)));
        column1.add(complexityPanel);
        mainPanel.add(column1);
        mainPanel.add(Box.createRigidArea(new Dimension(6, 0)));
        mainPanel.add(toolsPanel);

        return mainPanel;
    }

    /*
     *
     * canvas panel
     *
     */
    protected JPanel createCanvasPanel()
    {
        JPanel canvasPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // Here the action command ("autoHide") differs from the label key. Any command other than
        // the five button commands makes actionPerformed enable the buttons.
        autoHideScrollBarsBox = createCheckbox(
                "Auto_Hide_Scroll_Bars", "autoHide", 's');
        tooltipsBox = createCheckbox("Show_Tooltips", "tooltips", 't');
        disableScrollRangeGrowingBox = createCheckbox(
                 "Disable_Scroll_Range_Growing", "scrollRangeGrowing", 'n');

        JLabel label1 = createLabel("Min_Zoom_Percent:");
        JLabel label2 = createLabel("Max_Zoom_Percent:");
        JLabel label3 = createLabel("Undo_Limit:");
        // These fields hold percentages, not factors; the bounds 0.000001 and 20000 are passed to
        // the field itself.
        maxZoomField = createDoubleField(5, 0.000001, 20000);
        minZoomField = createDoubleField(5, 0.000001, 20000);
        undoLimitField = createIntegerField(5, 4);

        // setLabelFor together with a mnemonic lets Alt plus the letter move focus into the field.
        label2.setLabelFor(maxZoomField);
        label2.setDisplayedMnemonic('x');
        label1.setLabelFor(minZoomField);
        label1.setDisplayedMnemonic('z');
        label3.setLabelFor(undoLimitField);
        label3.setDisplayedMnemonic('u');

        JPanel panel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel panel1 = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel panel2 = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        // The labels are added in the order max, min, undo, which matches the order of the fields
        // in panel2, so each row pairs the right label with its field.
        panel1.add(label2);
        panel1.add(Box.createRigidArea(new Dimension(0, 9)));
        panel1.add(label1);
        panel1.add(Box.createRigidArea(new Dimension(0, 9)));
        panel1.add(label3);

        panel2.add(maxZoomField);
        panel2.add(Box.createRigidArea(new Dimension(0, 5)));
        panel2.add(minZoomField);
        panel2.add(Box.createRigidArea(new Dimension(0, 5)));
        panel2.add(undoLimitField);

        panel.add(panel1);
        // A fixed 20-pixel gap separates the label column from the field column.
        panel.add(Box.createRigidArea(new Dimension(20, 0)));
        panel.add(panel2);


        canvasPanel.add(autoHideScrollBarsBox);
        canvasPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        canvasPanel.add(tooltipsBox);
        canvasPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        canvasPanel.add(disableScrollRangeGrowingBox);
        canvasPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        canvasPanel.add(panel);

        // A titled border is drawn outside inner padding of 0, 6, 5 and 5 pixels (top, left,
        // bottom, right).
        createCompoundBorder(canvasPanel, "Canvas", 0, 6, 5, 5);

        return canvasPanel;
    }

    protected JPanel createComplexityPanel()
    {
        JPanel complexityPanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        // The two-argument createCheckbox uses the label key as the action command as well.
        geometricAdjustmentBox = createCheckbox(
                "Geometric_Adjustment", 'g');
        compressMetaEdgesBox = createCheckbox("Compress_Meta_Edges", 'c');

        // The panel shows the boxes in a different order from the one in which they were created.
        complexityPanel.add(compressMetaEdgesBox);
        complexityPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        complexityPanel.add(geometricAdjustmentBox);
        createCompoundBorder(complexityPanel, "Complexity", 0, 6, 6, 6);

        return complexityPanel;
    }

    /**
     * Creates the edge navigation panel with its slider.
     */
    protected JPanel createEdgeNavigationPanel()
    {
        // The labels give 10 as the lower bound, but the fields accept 0. onApply turns any text
        // shorter than two characters into 10.
        JLabel label1 = createLabel("Speed_(10-5000):");
        JLabel label2 = createLabel("Frame_Interval_(10-200):");
        linkSpeedField = createIntegerField(5, 0, 5000);
        linkFrameIntervalField = createIntegerField(5, 0, 200);

        label1.setLabelFor(linkSpeedField);
        label1.setDisplayedMnemonic('d');
        label2.setLabelFor(linkFrameIntervalField);
        label2.setDisplayedMnemonic('f');

        JPanel slidePanel = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel sliderPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel textPanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JLabel minLabel = createLabel("Low");
        JLabel maxLabel = createLabel("High");

        // The range is 0 to 5000 with an initial value of 1. Minor ticks every 250 give 21 marks
        // from 0 to 5000.
        slider = new JSlider(SwingConstants.HORIZONTAL,
                             0, 5000, 1);
        // Slider moves reach stateChanged, which copies the value into linkSpeedField.
        slider.addChangeListener(this);
        slider.setPaintTicks(true);
        slider.setMinorTickSpacing(250);

        JPanel innerSlidePanel = createBoxLayoutPanel(BoxLayout.X_AXIS);
        slider.setAlignmentY(0.00f);
        innerSlidePanel.add(minLabel);
        innerSlidePanel.add(Box.createRigidArea(new Dimension(0, 5)));
        innerSlidePanel.add(slider);
        innerSlidePanel.add(Box.createRigidArea(new Dimension(0, 5)));
        innerSlidePanel.add(maxLabel);

        // The glue pushes the field to the right edge of its row, away from the label.
        sliderPanel.add(label1);
        sliderPanel.add(Box.createHorizontalGlue());
        sliderPanel.add(linkSpeedField);

        textPanel.add(label2);
        textPanel.add(Box.createHorizontalGlue());
        textPanel.add(linkFrameIntervalField);

        slidePanel.add(sliderPanel);
        // Glue plus a fixed 9-pixel strut keeps at least 9 pixels between rows when extra height
        // is handed out.
        slidePanel.add(Box.createVerticalGlue());
        slidePanel.add(Box.createRigidArea(new Dimension(0, 9)));
        slidePanel.add(innerSlidePanel);
        slidePanel.add(Box.createVerticalGlue());
        slidePanel.add(Box.createRigidArea(new Dimension(0, 9)));
        slidePanel.add(textPanel);

        createCompoundBorder(slidePanel, "Edge_Navigation", 0, 6, 7, 5);
        return slidePanel;
    }

    /**
     * Copies the slider value into the speed field.
     */
    public void stateChanged(ChangeEvent e)
    {
        // Only the speed slider registers this listener, so the cast always succeeds within this
        // class.
        JSlider slider = (JSlider)e.getSource();
        int value = slider.getValue();
        this.linkSpeedField.setText(String.valueOf(value));
        // Any change enables the buttons, including changes made by setValues. That is why onReset
        // disables them again after loading.
        activateButtons();
    }


    /*
     *
     * tools panel
     *
     */
    protected JPanel createToolsPanel()
    {
        JPanel panel = createBoxLayoutPanel(BoxLayout.Y_AXIS);

        inPlaceTextEditingBox = createCheckbox("In_Place_Text_Editing", 'i');
        partialSelectionBox = createCheckbox("Partial_Selection", 'p');
        opaqueMovementBox = createCheckbox("Opaque_Movement", 'o');

        JLabel label2 = createLabel("Edge_Hit_Tolerance:");
        JLabel label3 = createLabel("Reconnect_Edge_Sensitivity:");
        JLabel label4 = createLabel("Interactive_Zoom_Sensitivity:");
        JLabel label5 = createLabel("Panning_Sensitivity:");
        // Hit tolerance is an integer from 0 to 1000; the three sensitivities are doubles, and the
        // zoom sensitivity cannot go below 1.
        hitToleranceField = createIntegerField(5, 0, 1000);
        reconnectEdgeSensitivityField = createDoubleField(5, 0, 40);
        interactiveZoomSensitivityField = createDoubleField(5, 1, 2000);
        panningSensitivityField = createDoubleField(5, 0, 20);


        label2.setLabelFor(hitToleranceField);
        label2.setDisplayedMnemonic('h');
        label3.setLabelFor(reconnectEdgeSensitivityField);
        label3.setDisplayedMnemonic('v');
        label4.setLabelFor(interactiveZoomSensitivityField);
        label4.setDisplayedMnemonic('e');
        label5.setLabelFor(panningSensitivityField);
        label5.setDisplayedMnemonic('y');

        // The edge navigation group sits at the bottom of the Tools panel.
        JPanel slidePanel = createEdgeNavigationPanel();

        JPanel panel1 = createBoxLayoutPanel(BoxLayout.X_AXIS);
        JPanel panel2 = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        JPanel panel3 = createBoxLayoutPanel(BoxLayout.Y_AXIS);
        panel2.add(label2);
        panel2.add(Box.createRigidArea(new Dimension(0, 9)));
        panel2.add(label3);
        panel2.add(Box.createRigidArea(new Dimension(0, 9)));
        panel2.add(label4);
        panel2.add(Box.createRigidArea(new Dimension(0, 9)));
        panel2.add(label5);

        panel3.add(hitToleranceField);
        panel3.add(Box.createRigidArea(new Dimension(0, 5)));
        panel3.add(reconnectEdgeSensitivityField);
        panel3.add(Box.createRigidArea(new Dimension(0, 5)));
        panel3.add(interactiveZoomSensitivityField);
        panel3.add(Box.createRigidArea(new Dimension(0, 5)));
        panel3.add(panningSensitivityField);

        panel1.add(panel2);
        panel1.add(Box.createHorizontalGlue());
        // The glue takes up extra width first, and the 20-pixel strut keeps a minimum gap between
        // labels and fields.
        panel1.add(Box.createRigidArea(new Dimension(20, 0)));
        panel1.add(panel3);

        panel.add(inPlaceTextEditingBox);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(partialSelectionBox);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(opaqueMovementBox);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(panel1);
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(slidePanel);
        createCompoundBorder(panel, "Tools", 0, 6, 5, 5);

        return panel;
    }


    /**
     * Creates the button panel.
     */
    public JPanel createButtonPanel() {
        JPanel panel = new JPanel();

        // Labels are looked up in the bundle by key; the action commands set below are what
        // actionPerformed dispatches on.
        okButton = new JButton(resourceBundle.getStringSafely("OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        cancelButton = new JButton(resourceBundle.getStringSafely("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        applyButton = new JButton(resourceBundle.getStringSafely("Apply"));
        applyButton.setActionCommand("apply");
        applyButton.addActionListener(this);
        applyButton.setMnemonic('a');

        resetButton = new JButton(resourceBundle.getStringSafely("Reset"));
        resetButton.setActionCommand("reset");
        resetButton.addActionListener(this);
        resetButton.setMnemonic('r');

        defaultsButton = new JButton(resourceBundle.getStringSafely(
                "Defaults"));
        defaultsButton.setActionCommand("defaults");
        defaultsButton.addActionListener(this);
        defaultsButton.setMnemonic('d');

        // The buttons start disabled. Defaults stays enabled only when the canvas field is already
        // set, which happens through the canvas constructor.
        deactivateButtons();

        panel.setLayout(new BoxLayout(panel,
                BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        List list = new TSVector();
        list.add(okButton);
        list.add(cancelButton);
        list.add(applyButton);
        list.add(resetButton);
        list.add(defaultsButton);
        // All five buttons get the width of the widest label, so the row stays even after
        // translation.
        normalizeComponentWidths(list);

        // The leading glue pushes the buttons toward the right edge of the panel.
        panel.add(Box.createRigidArea(new Dimension(12, 0)));
        panel.add(Box.createHorizontalGlue());
        panel.add(okButton);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(cancelButton);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(applyButton);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(resetButton);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(defaultsButton);

        return panel;
    }

    /**
     * Gives all components the width of the widest one.
     */
    protected int normalizeComponentWidths(List components) {
        // Returns -1 when the list is null or empty.
        int maxWidth = -1;
        if(components != null)
        {
            JComponent component = null;
            Iterator iterator = components.iterator();

            while(iterator.hasNext())
            {
                component = (JComponent)iterator.next();
                // Example: preferred widths of 70, 55 and 62 give 70, and every component is then
                // fixed at width 70 with its own height.
                maxWidth = (int)Math.max(component.getPreferredSize().getWidth(),
                                         maxWidth);
            }

            iterator = components.iterator();

            while(iterator.hasNext())
            {
                component = (JComponent)iterator.next();
                Dimension max = new Dimension(maxWidth,
                                              (int)component.getPreferredSize().
                                              getHeight());
                // Setting the preferred, minimum and maximum sizes all to the same dimension stops
                // BoxLayout from stretching or shrinking the component.
                component.setPreferredSize(max);
                component.setMinimumSize(max);
                component.setMaximumSize(max);
            }
        }

        return maxWidth;
    }




    /**
     * Creates a box layout panel.
     */
    public JPanel createBoxLayoutPanel(int axis) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axis));
        // Left and top alignment make nested box panels line up at their top-left edges instead of
        // centring.
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setAlignmentY(Component.TOP_ALIGNMENT);

        return panel;
    }




    /**
     * Creates a check box.
     */
    public JCheckBox createCheckbox(String text, char mnemonic) {
        // The label key doubles as the action command.
        return createCheckbox(text, text, mnemonic);
    }

    public JCheckBox createCheckbox(String text, String actionCommand,
                                    char mnemonic) {
        text = translateText(text);
        text = " " + text;
        // text already starts with one added space, so the shown label begins with two spaces
        // before the translated text.
        JCheckBox cb = new JCheckBox(" " + text);

        cb.setFont(font);
        cb.setActionCommand(actionCommand);
        // A click reaches actionPerformed, whose final branch enables Apply and Reset.
        cb.addActionListener(this);
        cb.setAlignmentX(Component.LEFT_ALIGNMENT);
        cb.setAlignmentY(Component.TOP_ALIGNMENT);
        // A null border removes the check box's default padding, so it lines up flush with the
        // labels.
        cb.setBorder(null);
        cb.setMnemonic(mnemonic);
        return cb;
    }

    /**
     * Creates a label.
     */
    public JLabel createLabel(String text) {
        text = translateText(text);
        JLabel label = new JLabel(text);

        label.setFont(font);
        // The colour comes from the textColor field, which is black unless changed.
        label.setForeground(textColor);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setAlignmentY(Component.TOP_ALIGNMENT);
        return label;
    }

    public TSUnsignedIntegerField createIntegerField(int columns, int value) {
        TSUnsignedIntegerField textField = new TSUnsignedIntegerField(columns,
                value);

        // Capping the maximum size at the preferred size stops BoxLayout from widening the field
        // across the panel.
        textField.setMaximumSize(textField.getPreferredSize());
        // Key events from every field enable the buttons and also run keyReleased, which syncs the
        // slider from the speed field.
        textField.addKeyListener(this);

        textField.setAlignmentX(Component.LEFT_ALIGNMENT);
        textField.setAlignmentY(Component.TOP_ALIGNMENT);
        return textField;
    }

    public TSUnsignedIntegerField createIntegerField(int columns,
                                                     int low,
                                                     int high) {
        TSUnsignedIntegerField textField = new TSUnsignedIntegerField(columns,
                low, high);

        // Same setup as the other factory; only the constructor arguments (low and high) differ.
        textField.setMaximumSize(textField.getPreferredSize());
        textField.addKeyListener(this);

        textField.setAlignmentX(Component.LEFT_ALIGNMENT);
        textField.setAlignmentY(Component.TOP_ALIGNMENT);
        return textField;
    }

    public TSUnsignedDoubleField createDoubleField(int columns, double low,
                                                   double high) {
        TSUnsignedDoubleField textField = new TSUnsignedDoubleField(columns,
                low, high);


        // The double fields share the same size cap and listener as the integer fields.
        textField.setMaximumSize(textField.getPreferredSize());
        textField.addKeyListener(this);

        textField.setAlignmentX(Component.LEFT_ALIGNMENT);
        textField.setAlignmentY(Component.TOP_ALIGNMENT);
        return textField;
    }




    /**
     * Creates a titled border.
     */
    public void createBorder(JPanel panel, String title) {
        title = translateText(title);
        // The border is created and then cast back to TitledBorder to style its title.
        panel.setBorder(BorderFactory.createTitledBorder(title));
        ((TitledBorder)panel.getBorder()).setTitleColor(textColor);
        ((TitledBorder)panel.getBorder()).setTitleFont(font);
    }

    public void createCompoundBorder(JPanel panel,
                                     String title,
                                     int top,
                                     int left,
                                     int bottom,
                                     int right) {
        title = translateText(title);
        // The outer titled border draws the frame and title; the inner empty border adds padding
        // inside the frame.
        TitledBorder tabPanelBorder1 = BorderFactory.createTitledBorder(title);

        tabPanelBorder1.setTitleColor(textColor);
        tabPanelBorder1.setTitleFont(font);

        Border tabPanelBorder2 = BorderFactory.createEmptyBorder(top, left,
                bottom,
                right);

        panel.setBorder(BorderFactory.createCompoundBorder(tabPanelBorder1,
                tabPanelBorder2));
    }

    public String translateText(String text) {
        // Example: "12" and "" are returned unchanged; any other text, such as "Canvas", is used
        // as a key into the bundle.
        boolean isInteger = true;

        try {
            Integer.parseInt(text);
        } catch (Exception e) {
            isInteger = false;
        }

        if (text.equals("") || isInteger == true) {
            return text;
        } else {
            /* label is used as key for bundle key,hence geting its value */
            return resourceBundle.getStringSafely(text);
        }
    }


    /**
     * Performs event handling.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("ok")) {
            // The dialog is hidden before the values are applied; both happen on OK.
            setVisible(false);
            onApply();
        } else if (command.equals("cancel")) {
            // Cancel hides the dialog and reloads the stored values, discarding edits.
            onEscape();
        } else if (command.equals("apply")) {
            onApply();
        } else if (command.equals("reset")) {
            onReset();
        } else if(command.equals("defaults"))
        {
            onDefaults();
        }
        else
        {
            // Only check-box commands reach this branch, so toggling a box counts as an edit.
            activateButtons();
        }

    }

    public void keyPressed(KeyEvent e) {
        // Any key in any registered field counts as an edit.
        activateButtons();
    }

    public void keyTyped(KeyEvent e) {
        activateButtons();
    }

    /**
     * Moves the slider to the value typed into the speed field.
     */
    public void keyReleased(KeyEvent e)
    {
        // Empty or unparsable text falls back to the slider minimum of 0.
        int value = slider.getMinimum();
        String sp = linkSpeedField.getText();
        if(!sp.equals(""))
        {
            try
            {
                value = Integer.parseInt(sp);
            } catch(Exception ex)
            {
            }
        }
        // Values above 5000 leave the slider where it is. Example: "300" moves the slider, and
        // stateChanged then rewrites the field as "300"; "6000" changes nothing.
        if(value <= slider.getMaximum())
            slider.setValue(value);
    }


    @Override
    protected void onEscape() {
        // Hiding first and then resetting means a later show starts from the stored values.
        setVisible(false);
        onReset();
    }

    /**
     * Stores the values given by the user.
     */
    public void onApply()
    {
        //The user might have pressed ok with nothing in the canvas.
        if(getCanvas() == null)
            return;

        // Get the event manager.
        TSEEventManager eventManager =
                (TSEEventManager)getCanvas().getGraphManager().
                getEventManager();

        // The current context and coalesce flag are saved here and restored at the end, so the
        // change to context 19 and to coalescing is limited to this batch of option writes.
        int oldContext = eventManager.getContext();
        eventManager.setContext(19);
        boolean coalesceSetting = eventManager.isCoalesce();
        eventManager.setCoalesce(true);

        process(autoHideScrollBarsBox, TSBaseSwingCanvasPreferenceConstants.AUTO_HIDE_SCROLL_BARS);
        process(tooltipsBox, TSSwingCanvasPreferenceConstants.TOOLTIPS_ENABLED);
        process(disableScrollRangeGrowingBox, TSBaseSwingCanvasPreferenceConstants.DISABLE_SCROLL_RANGE_GROWING);
        // The minimum is written before the maximum, so the check below sees both new values.
        process(minZoomField, TSBaseSwingCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL, true);
        process(maxZoomField, TSBaseSwingCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL, true);

        // The tailor reads the just-written limits back from the same preferenceData.
        TSBaseSwingCanvasPreferenceTailor tailor =
                new TSBaseSwingCanvasPreferenceTailor(
                preferenceData);
        // Example: a min of 500% and a max of 200% copies "200" into the min field and stores a
        // minimum factor of 2.0.
        if(tailor.getMinimumZoomLevel() > tailor.getMaximumZoomLevel())
        {
            minZoomField.setText(maxZoomField.getText());
            process(minZoomField, TSBaseSwingCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL, true);
        }
        process(undoLimitField, TSInteractivePreferenceConstants.UNDO_LIMIT);
        process(compressMetaEdgesBox, TSEditingCommandPreferenceConstants.COMPRESS_META_EDGES);
        process(geometricAdjustmentBox, TSEditingCommandPreferenceConstants.APPLY_GEOMETRIC_ADJUSTMENT);
        process(inPlaceTextEditingBox, TSToolPreferenceConstants.IN_PLACE_TEXT_EDITING);
        process(partialSelectionBox, TSViewingToolPreferenceConstants.PARTIAL_SELECTION);
        process(hitToleranceField, TSInteractivePreferenceConstants.HIT_TOLERANCE);
        process(opaqueMovementBox, "rendering:opaqueMovement");
        processDoubleField(reconnectEdgeSensitivityField, TSEditingToolPreferenceConstants.RECONNECT_EDGE_SENSITIVITY);
        processDoubleField(interactiveZoomSensitivityField, TSViewingToolPreferenceConstants.INTERACTIVE_ZOOM_SENSITIVITY);
        processDoubleField(panningSensitivityField, TSViewingToolPreferenceConstants.PANNING_SENSITIVITY);
        // Example: "5" or "" becomes "10"; "25" is kept as is.
        if(linkSpeedField.getText().length() < 2)
            linkSpeedField.setText(String.valueOf(10));
        process(linkSpeedField, TSViewingToolPreferenceConstants.LINK_NAVIGATION_SPEED);
        if(linkFrameIntervalField.getText().length() < 2)
            linkFrameIntervalField.setText(String.valueOf(10));
        process(linkFrameIntervalField, TSViewingToolPreferenceConstants.LINK_NAVIGATION_FRAME_INTERVAL);

        // The saved settings are restored in the reverse order from the one in which they were
        // changed.
        eventManager.setCoalesce(coalesceSetting);
        eventManager.setContext(oldContext);

        // Disabling the buttons marks the dialog as matching the stored data.
        deactivateButtons();
    }

    public void process(JCheckBox checkBox,
                        String prefKey) {
        boolean value = checkBox.isSelected();

        // preferenceData is set here, because onApply returns early when there is no canvas.
        preferenceData.setOption(null, prefKey, value);
    }

    public void process(TSUnsignedIntegerField field,
                        String prefKey) {
        field.ensureValidValue();
        String text = field.getText();

        // With empty text no option is written; the field is simply refilled with the stored
        // integer.
        if ((text == null) || "".equals(text)) {
            // the field was not correctly filled in, but we need to pass
            // SOME value for the option, so give is the value from the
            // preference data.
            field.setText(String.valueOf(
                    getOptionHelper(prefKey).getOptionAsInteger(
                            getPreferenceData(), null, prefKey)));
        } else {
            // Parsed as a plain decimal integer.
            int value = Integer.parseInt(text);

            preferenceData.setOption(null, prefKey, value);
        }
    }

    private void processDoubleField(TSUnsignedDoubleField field, 
                                  String prefKey)
    {
        // The sensitivities are stored unscaled, so the percent flag is false.
        process(field, prefKey, false);
    }
    public void process(TSUnsignedDoubleField field,
                        String prefKey, boolean percentOption) {
        field.ensureValidValue();
        String text = field.getText();

        // Empty text writes nothing; the field is refilled from the stored value.
        if ((text == null) || text.equals("")) {
            // the field was not correctly filled in, but we need to pass
            // SOME value for the option, so give is the value from the
            // preference data.
            loadDoubleField(field, prefKey, percentOption, getPreferenceData());
        } else {
            // Example: with the percent flag set, "150" is stored as 1.5.
            double value = field.getTextAsDouble();

            if(percentOption)
                value = value / 100.0;

            preferenceData.setOption(null, prefKey, value);
        }
    }


    /**
     * Reloads the values from the preference data.
     */
    public void onReset() {
        //The user might have pressed reset with nothing in the canvas.
        if(getCanvas() != null)
            setValues(preferenceData);

        // This must come after setValues, because slider changes during loading call
        // activateButtons.
        deactivateButtons();

    }

    public void onDefaults()
    {
        // The controls are filled from a freshly created TSPreferenceData instead of the canvas's
        // data. Nothing is stored until Apply, so the buttons are enabled to allow applying or
        // resetting.
        TSPreferenceData data = new TSPreferenceData();
        // The user might have pressed defaults with nothing in the canvas.
        if(getCanvas() != null)
            setValues(data);

        activateButtons();

    }

    /**
     * Activates the buttons.
     */
    public void activateButtons() {
        applyButton.setEnabled(true);
        resetButton.setEnabled(true);
        // Defaults is offered only while a canvas is attached.
        defaultsButton.setEnabled(canvas != null);
    }

    /**
     * Deactivates the buttons.
     */
    public void deactivateButtons() {
        applyButton.setEnabled(false);
        // Moving focus on keeps the keyboard focus from staying on a button that has just been
        // disabled.
        applyButton.transferFocus();
        resetButton.setEnabled(false);
        resetButton.transferFocus();
        // With a canvas present, Defaults keeps its current state.
        if(canvas == null)
        {
            defaultsButton.setEnabled(false);
            defaultsButton.transferFocus();
        }
    }


    /**
     * @return the graph window
     */
    public TSSwingCanvas getGraphWindow() {
        // Another name for getCanvas.
        return getCanvas();
    }

    public TSSwingCanvas getCanvas()
    {
        return canvas;
    }


    /**
     * @param graphWindow the graph window
     */
    public void setGraphWindow(TSSwingCanvas graphWindow) {
        // Another name for setCanvas.
        setCanvas(graphWindow);

    }
    public void setCanvas(TSSwingCanvas canvas)
    {
        if(canvas != null)
        {
            JPanel panel = (JPanel)this.getContentPane();
            // Container.add first removes a component from its current parent, so repeated calls
            // keep a single copy of mainPanel. Its bounds from init are kept because the pane has
            // no layout.
            panel.add(mainPanel);
            panel.revalidate();
            panel.repaint();

            this.canvas = canvas;
            // The preference data always comes from the new canvas, and onReset then loads it into
            // the controls.
            this.preferenceData = this.canvas.getPreferenceData();
            onReset();
        }
        else
        {
            JPanel panel = (JPanel)this.getContentPane();
            // Without a canvas the dialog shows only the button row, and every button is disabled.
            panel.remove(mainPanel);
            panel.revalidate();
            panel.repaint();

            this.canvas = null;
            this.preferenceData = null;
            deactivateButtons();
        }
    }


    /**
     * Returns the preference data known to this object.
     */
    public TSPreferenceData getPreferenceData()
    {
        // Null whenever no canvas is attached.
        return preferenceData;
    }

    /*
     * These members define characteristics of text for this Dialog
     */
    Color textColor = Color.black;
    /**
     * Assigned in the constructor before init, because every factory method applies it.
     */
    Font font;

    /**
     * Created in createEdgeNavigationPanel; it is kept in step with linkSpeedField by stateChanged
     * and keyReleased.
     */
    protected JSlider slider;

    /**
     * The control fields are null until init builds the panels. setValues and onApply read and
     * write them in pairs with preference keys.
     */
    JCheckBox autoHideScrollBarsBox;
    JCheckBox tooltipsBox;
    JCheckBox disableScrollRangeGrowingBox;
    TSUnsignedDoubleField maxZoomField;
    TSUnsignedDoubleField minZoomField;
    TSUnsignedIntegerField undoLimitField;
    JCheckBox inPlaceTextEditingBox;
    JCheckBox partialSelectionBox;
    JCheckBox opaqueMovementBox;
    TSUnsignedIntegerField hitToleranceField;
    TSUnsignedDoubleField reconnectEdgeSensitivityField;
    TSUnsignedDoubleField interactiveZoomSensitivityField;
    TSUnsignedDoubleField panningSensitivityField;
    /**
     * Holds the same option as the slider.
     */
    TSUnsignedIntegerField linkSpeedField;
    TSUnsignedIntegerField linkFrameIntervalField;
    JCheckBox geometricAdjustmentBox;
    JCheckBox compressMetaEdgesBox;

    /**
     * @return the ok button
     */
    public JButton getOKButton()
    {
        return okButton;
    }

    /**
     * @return the cancel button
     */
    public JButton getCancelButton()
    {
        return cancelButton;
    }

}
