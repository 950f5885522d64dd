package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.editing.TSESetMarginsCommand;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceHelper;
import com.ralrotro.util.TSVector;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Tab used for the settings that apply to all layout styles such as: 
 * margin spacing, disconnected nodes spacing etc.
 */
public class TSEAllStylesTab extends TSETabComponent implements ActionListener {

    /**
     * Action commands given to the two checkboxes in createCheckbox. actionPerformed compares
     * against them, so both places must use the same constants.
     */
    static final String ACTION_DETECT_COMPONENTS = "DETECT_COMPONENTS";
    static final String ACTION_DETECT_DISCONNECTED_NODES = "DETECT_DISCONNECTED_NODES";

	private static final long serialVersionUID = 1L;
    /**
     * "Detect components" checkbox.
     */
    protected JCheckBox detectConn;

    /**
     * Constant spacing of components text field.
     */
    protected TSUnsignedDoubleField connConstantSpacingField;

    /**
     * Proportional spacing of components text field.
     */
    protected TSUnsignedDoubleField connProportionalSpacingField;

    /**
     * "Detect disconnected nodes" checkbox.
     */
    protected JCheckBox detectDisc;

    /**
     * Constant spacing between disconnected nodes text field.
     */
    protected TSUnsignedDoubleField discConstantSpacingField;

    /**
     * Proportional spacing between disconnected nodes text field.
     */
    protected TSUnsignedDoubleField discProportionalSpacingField;

    /**
     * Left margin text field.
     */
    protected TSUnsignedDoubleField leftMarginSpacingField;

    /**
     * Top margin text field.
     */
    protected TSUnsignedDoubleField topMarginSpacingField;

    /**
     * Right margin text field.
     */
    protected TSUnsignedDoubleField rightMarginSpacingField;

    /**
     * Bottom margin text field.
     */
    protected TSUnsignedDoubleField bottomMarginSpacingField;

    /**
     * The left margin as string.
     */
    protected String leftMargin;

    /**
     * The right margin as string.
     */
    protected String rightMargin;

    /**
     * The top margin as string.
     */
    protected String topMargin;

    /**
     * The bottom margin as string.
     */
    protected String bottomMargin;

    /**
     * Constructs and initializes a layout "All Styles" tab.
     * 
     * @param swingCanvas
     *            The <code>TSBaseCanvasInterface</code> associated with this
     *            component.
     * @param graph
     *            The graph object of the layout.
     * @param data
     *            Data for supplying any service information.
     * @param owner
     *            Parent container for this component.
     */
    public TSEAllStylesTab(TSBaseCanvasInterface swingCanvas,
            TSEGraph graph, TSServiceInputData data,
            Container owner) {
        super(swingCanvas, graph, data, owner);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.application.swing.service.layout.property.TSETabComponent
     * #init()
     */
    @Override
    protected void init() {
        // The superclass is initialised before the helper and the panels are built.
        super.init();

        layoutHelper = new TSLayoutServiceHelper();

        // set component layout
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // BoxLayout lines children up by their alignment values. Every box here uses 0.0 so panels
        // stay flush to the left or top instead of being centered against each other.
        setAlignmentX(0.0f);

        JPanel left = new JPanel();
        left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
        left.setAlignmentY(0.0f);
        JPanel right = new JPanel();
        right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));
        right.setAlignmentY(0.0f);

        // create panels and set alignment
        JPanel pComponents = makeComponentsPanel();
        JPanel pDisconnected = makeDisconnectedPanel();
        pComponents.setAlignmentX(0.0f);
        pDisconnected.setAlignmentX(0.0f);

        // align sub-panels
        TSVector components = new TSVector();
        components.add(pComponents);
        components.add(pDisconnected);
        normalizeComponentDimensions(components, true, false);

        // distribute panels into left and right parts
        left.add(pComponents);
        left.add(createVerticalRigidArea(6));
        left.add(pDisconnected);

        JPanel pMargins = makeMarginSpacingPanel();
        pMargins.setAlignmentY(0.0f);
        right.add(pMargins);
        right.add(createVerticalRigidArea(6));

        // add left and right components
        this.add(left);
        // Fixed 6-pixel gaps separate the columns and pad the right edge. The empty border below
        // adds 5 pixels on every side.
        this.add(createHorizontalRigidArea(6));
        this.add(right);
        this.add(createHorizontalRigidArea(6));

        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Creates a panel for getting options related to the components. This panel
     * consists of only one corresponding group of components.
     * 
     * @return A panel to get components options.
     */
    protected JPanel makeComponentsPanel() {
        JPanel pComponents = new JPanel();
        // create checkbox
        detectConn = createCheckbox("Detect_Components", ACTION_DETECT_COMPONENTS, 'c');

        // create labels and text fields
        JLabel lConstantSpacing = createLabel("Constant_Spacing:");
        // Component spacing values are limited to 0 through 1000.
        connConstantSpacingField = createDoubleField(4, 0.0, 1000.0);
        lConstantSpacing.setLabelFor(connConstantSpacingField);
        lConstantSpacing.setDisplayedMnemonic('o');

        JLabel lPropSpacing = createLabel("Proportional_Spacing:");
        connProportionalSpacingField = createDoubleField(4, 0.0, 1000.0);
        lPropSpacing.setLabelFor(connProportionalSpacingField);
        lPropSpacing.setDisplayedMnemonic('p');

        // Layout: the checkbox sits on top, with a row below it made of a label column and a field
        // column 40 pixels apart.
        pComponents.setLayout(new BoxLayout(pComponents, BoxLayout.Y_AXIS));

        // create rows panels
        JPanel labelsLeftPanel = new JPanel();
        JPanel labelsRightPanel = new JPanel();
        JPanel finalCheckbox = new JPanel();
        finalCheckbox.setLayout(new BoxLayout(finalCheckbox, BoxLayout.X_AXIS));
        labelsLeftPanel.setLayout(new BoxLayout(labelsLeftPanel,
                BoxLayout.Y_AXIS));
        labelsRightPanel.setLayout(new BoxLayout(labelsRightPanel,
                BoxLayout.Y_AXIS));
        labelsLeftPanel.setAlignmentX(0.0f);
        labelsRightPanel.setAlignmentX(0.0f);
        finalCheckbox.setAlignmentX(0.0f);
        // add components to the rows
        labelsLeftPanel.add(lConstantSpacing);
        // Labels are 9 pixels apart but fields only 5, so that each label stays level with its
        // taller field.
        labelsLeftPanel.add(createVerticalRigidArea(9));
        labelsLeftPanel.add(lPropSpacing);
        labelsRightPanel.add(connConstantSpacingField);
        labelsRightPanel.add(createVerticalRigidArea(5));
        labelsRightPanel.add(connProportionalSpacingField);
        finalCheckbox.add(labelsLeftPanel);
        finalCheckbox.add(createHorizontalRigidArea(40));
        finalCheckbox.add(labelsRightPanel);

        // add rows and left panel to the panel
        pComponents.add(detectConn);
        pComponents.add(createVerticalRigidArea(5));
        pComponents.add(finalCheckbox);

        // set the compound border
        createCompoundBorder(pComponents, "Components", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        return pComponents;
    }

    /**
     * Creates a panel for getting options related to the disconnected nodes.
     * This panel consists of only one corresponding group of components.
     * 
     * @return panel to get disconnected nodes options.
     */
    protected JPanel makeDisconnectedPanel() {
        JPanel pDisconnected = new JPanel();
        // create checkbox
        detectDisc = createCheckbox("Detect_Disconnected_Nodes", ACTION_DETECT_DISCONNECTED_NODES, 'e');

        // create labels and text fields
        JLabel lConstantSpacing = createLabel("Constant_Spacing:");
        // Disconnected-node spacing uses the same 0 through 1000 range as component spacing.
        discConstantSpacingField = createDoubleField(4, 0.0, 1000.0);
        lConstantSpacing.setLabelFor(discConstantSpacingField);
        lConstantSpacing.setDisplayedMnemonic('n');

        JLabel lPropSpacing = createLabel("Proportional_Spacing:");
        discProportionalSpacingField = createDoubleField(4, 0.0, 1000.0);
        lPropSpacing.setLabelFor(discProportionalSpacingField);
        lPropSpacing.setDisplayedMnemonic('t');

        pDisconnected.setLayout(new BoxLayout(pDisconnected, BoxLayout.Y_AXIS));
        // create rows panels
        JPanel labelsLeftPanel = new JPanel();
        JPanel labelsRightPanel = new JPanel();
        JPanel finalCheckbox = new JPanel();
        finalCheckbox.setLayout(new BoxLayout(finalCheckbox, BoxLayout.X_AXIS));
        labelsLeftPanel.setLayout(new BoxLayout(labelsLeftPanel,
                BoxLayout.Y_AXIS));
        labelsRightPanel.setLayout(new BoxLayout(labelsRightPanel,
                BoxLayout.Y_AXIS));
        labelsLeftPanel.setAlignmentX(0.0f);
        labelsRightPanel.setAlignmentX(0.0f);
        finalCheckbox.setAlignmentX(0.0f);
        // add components to the rows
        labelsLeftPanel.add(lConstantSpacing);
        labelsLeftPanel.add(createVerticalRigidArea(9));
        labelsLeftPanel.add(lPropSpacing);

        labelsRightPanel.add(discConstantSpacingField);
        labelsRightPanel.add(createVerticalRigidArea(5));
        labelsRightPanel.add(discProportionalSpacingField);

        finalCheckbox.add(labelsLeftPanel);
        finalCheckbox.add(createHorizontalRigidArea(40));
        finalCheckbox.add(labelsRightPanel);

        // add rows and left panel to the panel
        pDisconnected.add(detectDisc);
        pDisconnected.add(createVerticalRigidArea(5));
        pDisconnected.add(finalCheckbox);

        // set the compound border
        createCompoundBorder(pDisconnected, "Disconnected_Nodes",
                TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        return pDisconnected;
    }

    /**
     * Creates a panel for getting options related to the margin spacing. This
     * panel consists of a labels panel and a text fields panel.
     * 
     * @return The margin spacing panel.
     */
    protected JPanel makeMarginSpacingPanel() {
        // create margin spacing panel holding the labels and text fields panels
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        // create labels and text fields
        JLabel lleft = createLabel("Left:");
        // Margins allow a wider range than spacing, 0 through 9999.
        leftMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
        lleft.setLabelFor(leftMarginSpacingField);
        lleft.setDisplayedMnemonic('e');

        JLabel lTop = createLabel("Top:");
        topMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
        lTop.setLabelFor(topMarginSpacingField);
        lTop.setDisplayedMnemonic('t');

        JLabel lRight = createLabel("Right:");
        rightMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
        lRight.setLabelFor(rightMarginSpacingField);
        lRight.setDisplayedMnemonic('i');

        JLabel lBottom = createLabel("Bottom:");
        bottomMarginSpacingField = createDoubleField(4, 0.0, 9999.0);
        lBottom.setLabelFor(bottomMarginSpacingField);
        lBottom.setDisplayedMnemonic('b');

        // create panels and set alignment
        JPanel labelsPanel = new JPanel();
        JPanel textsPanel = new JPanel();
        labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));
        textsPanel.setLayout(new BoxLayout(textsPanel, BoxLayout.Y_AXIS));

        labelsPanel.add(lleft);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(lTop);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(lRight);
        labelsPanel.add(createVerticalRigidArea(9));
        labelsPanel.add(lBottom);

        textsPanel.add(leftMarginSpacingField);
        textsPanel.add(createVerticalRigidArea(5));
        textsPanel.add(topMarginSpacingField);
        textsPanel.add(createVerticalRigidArea(5));
        textsPanel.add(rightMarginSpacingField);
        textsPanel.add(createVerticalRigidArea(5));
        textsPanel.add(bottomMarginSpacingField);

        p.add(labelsPanel);
        p.add(createHorizontalRigidArea(40));
        p.add(textsPanel);

        // Top alignment keeps the first label and the first field on the same line when the two
        // columns differ in height.
        labelsPanel.setAlignmentY(0.0f);
        textsPanel.setAlignmentY(0.0f);
        // set compound border
        createCompoundBorder(p, "Margin_Spacing",
                TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        return p;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.application.swing.service.layout.property.TSETabComponent
     * #setValues(com.ralrotro.service.TSServiceInputData)
     */
    @Override
    public void setValues(TSServiceInputData data) {
        // Used only for the tailor below. Margins come from the graph only in the branch for the
        // tab's own input data.
        TSEGraph graph = getGraph();
        NumberFormat nf = AbstractNumberConverter2.getDefaultNumberFormat();
        // get values of the margin spacing, or defaults for other input data
        if (data == getServiceInputData()) {
            leftMargin = nf.format(graph.getTailor().getLeftMargin());
            rightMargin = nf.format(graph.getTailor().getRightMargin());
            topMargin = nf.format(graph.getTailor().getTopMargin());
            bottomMargin = nf.format(graph.getTailor().getBottomMargin());
        } else {
            topMargin = nf.format(20.0);
            bottomMargin = nf.format(20.0);
            leftMargin = nf.format(20.0);
            rightMargin = nf.format(20.0);
        }

        // set values to text fields
        leftMarginSpacingField.setText(leftMargin);
        rightMarginSpacingField.setText(rightMargin);
        topMarginSpacingField.setText(topMargin);
        bottomMarginSpacingField.setText(bottomMargin);

        // set caret position
        leftMarginSpacingField.setCaretPosition(0);
        rightMarginSpacingField.setCaretPosition(0);
        topMarginSpacingField.setCaretPosition(0);
        bottomMarginSpacingField.setCaretPosition(0);

        // get tailor of general layout style
        TSGeneralLayoutInputTailor tailor = new TSGeneralLayoutInputTailor(data,
                getGraph());

        // set values for components group
        detectConn.setSelected(tailor.getDetectComponents());
        connConstantSpacingField.setText(
                nf.format(tailor.getComponentConstantSpacing()));
        connProportionalSpacingField.setText(
                nf.format(tailor.getComponentProportionalSpacing()));
        // JCheckBox.setSelected does not fire an ActionEvent, so actionPerformed never runs here.
        // The handler is called directly so the enabled state of the spacing fields matches the
        // loaded checkbox.
        onDetectComponents();

        // set values for disconnected nodes group
        detectDisc.setSelected(tailor.getDetectDisconnectedNodes());
        discConstantSpacingField.setText(
                nf.format(tailor.getDisconnectedNodeConstantSpacing()));
        // Enabling and disabling depend only on the checkbox, so it makes no difference that the
        // proportional field text is set after this call.
        onDetectDisconnectedNodes();

        discProportionalSpacingField.setText(nf.format(
                tailor.getDisconnectedNodeProportionalSpacing()));

        // set caret position
        connConstantSpacingField.setCaretPosition(0);
        connProportionalSpacingField.setCaretPosition(0);
        discConstantSpacingField.setCaretPosition(0);
        discProportionalSpacingField.setCaretPosition(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.application.swing.service.layout.property.TSETabComponent
     * #onMarginsChanged()
     */
    @Override
    public void onMarginsChanged() {
        // update values of the margin spacing group of components
        setValues(getServiceInputData());
        // The fields were just reloaded from the graph and the input data, so the tab is marked
        // unchanged. A refresh from outside then does not count as a pending user edit.
        setChanged(false);
    }

    /**
     * Fires when the status of the components checkbox changed. It enables or
     * disables fields associated with the checkbox, depending on checkbox
     * status.
     */
    protected void onDetectComponents() {
        // enable or disable components related fields, depending on the
        // checkbox state
        if (detectConn.isSelected()) {
            // Spacing values are editable only while component detection is on. The field text is
            // kept when they are disabled.
            enable(connConstantSpacingField);
            enable(connProportionalSpacingField);
        } else {
            disable(connConstantSpacingField);
            disable(connProportionalSpacingField);
        }
    }

    /**
     * Fires when the status of the disconnected nodes checkbox changed. It
     * enables or disables fields associated with the checkbox, depending on
     * checkbox status.
     */
    protected void onDetectDisconnectedNodes() {
        // enable or disable disconnected nodes related fields, depending on
        // the checkbox state
        if (detectDisc.isSelected()) {
            // Same rule for the disconnected-node spacing fields.
            enable(discConstantSpacingField);
            enable(discProportionalSpacingField);
        } else {
            disable(discConstantSpacingField);
            disable(discProportionalSpacingField);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener
     * #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // get action command
        String ac = e.getActionCommand();
        // Any action event updates the buttons, even one whose command matches neither checkbox,
        // so a new control that only needs the button refresh can reuse this listener without a
        // new branch.
        if (ac.equals(ACTION_DETECT_COMPONENTS)) {
            // process fields correspondent to the components group
            onDetectComponents();
        }
        // check if action source is from the disconnected nodes group
        else if (ac.equals(ACTION_DETECT_DISCONNECTED_NODES)) {
            // process fields correspondent to the disconnected nodes group
            onDetectDisconnectedNodes();
        }
        // update buttons status (enable/disable).
        activateButtons();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.application.swing.service.layout.property.TSETabComponent
     * #onApply()
     */
    @Override
    public void onApply() {
        // The superclass apply runs first. Then the components and disconnected-nodes settings are
        // written under their layout:all:graph keys, and the margins are applied last.
        super.onApply();
        // process checkbox and fields that correspond to components group
        processCheckbox("layout:all:graph:detectComponents", detectConn);
        processDoubleField("layout:all:graph:componentConstantSpacing",
                connConstantSpacingField);
        processDoubleField("layout:all:graph:componentProportionalSpacing",
                connProportionalSpacingField);

        // process checkbox and fields that correspond to disconnected nodes
        // group
        processCheckbox("layout:all:graph:detectDisconnectedNodes",
                detectDisc);
        processDoubleField(
                "layout:all:graph:disconnectedNodesConstantSpacing",
                discConstantSpacingField);
        processDoubleField(
                "layout:all:graph:disconnectedNodesProportionalSpacing",
                discProportionalSpacingField);

        // process fields that correspond to margin spacing group
        applyMarginSpacingOptions();
    }

    /**
     * Apply settings for margin spacing group of components to given graph
     * object.
     */
    protected void applyMarginSpacingOptions() {
        // get graph on which we are working
        TSEGraph graph = getGraph();
        // Without a graph nothing is applied and the fields keep whatever text the user typed.
        if (graph == null) {
            return;
        }
        // get graph's tailor
        TSGraphTailor gtailor = graph.getTailor();

        // get formatter
        NumberFormat nf = AbstractNumberConverter2.getDefaultNumberFormat();
        // get values from fields
        double left = leftMarginSpacingField.getTextAsDouble();
        double right = rightMarginSpacingField.getTextAsDouble();
        double top = topMarginSpacingField.getTextAsDouble();
        double bottom = bottomMarginSpacingField.getTextAsDouble();
        // check if values changed.
        if ((gtailor.getLeftMargin() != left)
                || (gtailor.getRightMargin() != right)
                || (gtailor.getTopMargin() != top)
                || (gtailor.getBottomMargin() != bottom)) {
            // get canvas and create and transmit margins set command
            TSBaseCanvasInterface canvas = swingCanvas;
            // The constructor takes the margins in the order left, top, right, bottom, not in the
            // order the fields are read above. Keep this order if the call changes.
            TSESetMarginsCommand cmd = new TSESetMarginsCommand(graph, left,
                    top, right, bottom);
            // Margins are changed through the canvas command manager, not by setting the tailor
            // directly.
            canvas.getCommandManager().transmit(cmd);
        }

        // update fields
        leftMarginSpacingField.setText(nf.format(left));
        rightMarginSpacingField.setText(nf.format(right));
        topMarginSpacingField.setText(nf.format(top));
        bottomMarginSpacingField.setText(nf.format(bottom));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.application.swing.service.layout.property.TSETabComponent
     * #onLayout()
     */
    @Override
    public void onLayout() {
        super.onLayout();

        // After a layout only the margin group is refreshed from the graph tailor. The cached
        // margin strings and the fields are both rewritten so they stay in step.
        TSGraphTailor tailor = getGraph().getTailor();
        NumberFormat nf = AbstractNumberConverter2.getDefaultNumberFormat();

        // get values of margins
        leftMargin = nf.format(tailor.getLeftMargin());
        rightMargin = nf.format(tailor.getRightMargin());
        topMargin = nf.format(tailor.getTopMargin());
        bottomMargin = nf.format(tailor.getBottomMargin());

        // set values
        leftMarginSpacingField.setText(leftMargin);
        rightMarginSpacingField.setText(rightMargin);
        topMarginSpacingField.setText(topMargin);
        bottomMarginSpacingField.setText(bottomMargin);

        // set cursor to the start of the fields
        leftMarginSpacingField.setCaretPosition(0);
        rightMarginSpacingField.setCaretPosition(0);
        topMarginSpacingField.setCaretPosition(0);
        bottomMarginSpacingField.setCaretPosition(0);

    }

}
