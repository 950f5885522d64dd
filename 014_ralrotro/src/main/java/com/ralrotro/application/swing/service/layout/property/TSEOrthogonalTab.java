/*
 * Builds the settings tab for orthogonal layout and moves values between its widgets and the
 * service input data. init arranges two top-aligned columns: horizontal and vertical spacing on
 * the left, layout quality and the node-size option on the right. Each make*Panel method creates
 * its widgets and stores them in the protected fields. setValues reads current values through a
 * TSOrthogonalLayoutInputTailor and fills the widgets, and onApply writes them back under
 * "layout:orthogonal:graph:" keys. Both dereference the widget fields directly, so init must
 * already have run, or they throw a NullPointerException.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutServiceHelper;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.util.TSVector;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The panel class implementing tab for orthogonal layout.
 * 
 */
public class TSEOrthogonalTab extends TSETabComponent {
	
    /**
     * Initializes the tab with the specified canvas, graph, input data and
     * parent.
     * 
     * @param canvas
     *            The TSBaseCanvasInterface interface object.
     * @param graph
     *            The TSEGraph object.
     * @param inputData
     *            The TSServiceInputData object.
     * @param parent
     *            The parent component.
     */
    public TSEOrthogonalTab(TSBaseCanvasInterface canvas, TSEGraph graph, TSServiceInputData inputData, Container parent) {
        // The widget fields stay null here; they are only assigned once init runs the make*Panel
        // methods.
        super(canvas, graph, inputData, parent);
    }

    /**
     * Initializes the tab.
     */
    protected void init() {
        super.init();
        layoutHelper = new TSLayoutServiceHelper();
        // The horizontal box places the two column panels side by side, with a 6-pixel rigid area
        // between them.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setAlignmentX(LEFT_ALIGNMENT);

        JPanel panels[] = new JPanel[2];
        panels[0] = new JPanel();
        panels[1] = new JPanel();
        // Each column stacks its panels vertically and is top-aligned, so the shorter column sits
        // at the top instead of being centred beside the taller one.
        for (int i = 0, count = panels.length; i < count; i++) {
            panels[i].setLayout(new BoxLayout(panels[i], BoxLayout.Y_AXIS));
            panels[i].setAlignmentY(TOP_ALIGNMENT);
        }

        JPanel panel1 = makeHorizontalSpacingPanel();
        JPanel panel2 = makeVerticalSpacingPanel();
        JPanel panel3 = makeLayoutQualityPanel();
        JPanel panel4 = makeMiscPanel();

        (panels[0]).add(panel1);
        (panels[0]).add(createVerticalRigidArea(6));
        (panels[0]).add(panel2);
        // The two spacing panels are passed together so normalizeComponentDimensions can size them
        // alike; the quality and misc panels get the same treatment for the right column.
        TSVector equalComponents = new TSVector();
        equalComponents.add(panel1);
        equalComponents.add(panel2);
        normalizeComponentDimensions(equalComponents, true, false);

        (panels[1]).add(panel3);
        (panels[1]).add(createVerticalRigidArea(6));
        (panels[1]).add(panel4);
        equalComponents = new TSVector();
        equalComponents.add(panel3);
        equalComponents.add(panel4);
        normalizeComponentDimensions(equalComponents, true, false);

        add(panels[0]);
        add(createHorizontalRigidArea(6));
        add(panels[1]);
        // The 5-pixel empty border on every side puts a margin between the tab's edge and both
        // columns.
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    /**
     * Makes panel for horizontal spacing.
     * 
     * @return JPanel object.
     */
    protected JPanel makeHorizontalSpacingPanel() {
        JPanel panel = createBoxLayoutPanel(true);
        panel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel panel1 = createBoxLayoutPanel(false);
        JPanel panel2 = createBoxLayoutPanel(false);
        panel1.setAlignmentY(TOP_ALIGNMENT);
        panel2.setAlignmentY(TOP_ALIGNMENT);

        JLabel label1 = createLabel("Between_Nodes:");
        JLabel label2 = createLabel("Between_Edges:");
        horizontalSpacingBetweenNodesField = createDoubleField(4,
                0.0d, 9999.0d);
        horizontalSpacingBetweenEdgesField = createDoubleField(4,
                0.0d, 9999.0d);

        // setLabelFor ties each mnemonic to its field, so Alt plus the key moves focus there. The
        // letters n, g, b, w, f, e, p and s are all different across this tab, and a new control
        // needs a letter outside this set.
        label1.setLabelFor(horizontalSpacingBetweenNodesField);
        label1.setDisplayedMnemonic('n');
        label2.setLabelFor(horizontalSpacingBetweenEdgesField);
        label2.setDisplayedMnemonic('g');
        // Labels go into panel1 and fields into panel2, with a 5-pixel gap after the first row in
        // both. This keeps each label level with its field across the 20-pixel gap.
        addAligned(panel1, label1, horizontalSpacingBetweenNodesField);
        panel1.add(createVerticalRigidArea(5));
        addAligned(panel1, label2, horizontalSpacingBetweenEdgesField);
        panel2.add(horizontalSpacingBetweenNodesField);
        panel2.add(createVerticalRigidArea(5));
        panel2.add(horizontalSpacingBetweenEdgesField);

        panel.add(panel1);
        panel.add(createHorizontalRigidArea(20));
        panel.add(panel2);
        createCompoundBorder(panel, "Horizontal_Spacing", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        return panel;
    }

    /**
     * Makes panel for vertical spacing.
     * 
     * @return JPanel object.
     */
    protected JPanel makeVerticalSpacingPanel() {
        JPanel panel = createBoxLayoutPanel(true);
        panel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel panel1 = createBoxLayoutPanel(false);
        JPanel panel2 = createBoxLayoutPanel(false);
        panel1.setAlignmentY(TOP_ALIGNMENT);
        panel2.setAlignmentY(TOP_ALIGNMENT);

        JLabel label1 = createLabel("Between_Nodes:");
        JLabel label2 = createLabel("Between_Edges:");
        verticalSpacingBetweenNodesField = createDoubleField(4,
                0.0d, 9999.0d);
        verticalSpacingBetweenEdgesField = createDoubleField(4,
                0.0d, 9999.0d);

        // These mnemonics are b and w, not n and g as in the horizontal panel. Both panels share
        // the labels "Between_Nodes:" and "Between_Edges:", so reusing the letters would clash.
        label1.setLabelFor(verticalSpacingBetweenNodesField);
        label1.setDisplayedMnemonic('b');
        label2.setLabelFor(verticalSpacingBetweenEdgesField);
        label2.setDisplayedMnemonic('w');
        addAligned(panel1, label1, verticalSpacingBetweenNodesField);
        panel1.add(createVerticalRigidArea(5));
        addAligned(panel1, label2, verticalSpacingBetweenEdgesField);
        panel2.add(verticalSpacingBetweenNodesField);
        panel2.add(createVerticalRigidArea(5));
        panel2.add(verticalSpacingBetweenEdgesField);

        panel.add(panel1);
        panel.add(createHorizontalRigidArea(20));
        panel.add(panel2);
        createCompoundBorder(panel, "Vertical_Spacing", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        return panel;
    }

    /**
     * Makes panel for layout quality.
     * 
     * @return JPanel object.
     */
    protected JPanel makeLayoutQualityPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentY(TOP_ALIGNMENT);

        qualityDraftRadioButton = createRadioButton("Draft", 'f');
        qualityMediumRadioButton = createRadioButton("Medium", 'e');
        qualityProofRadioButton = createRadioButton("Proof", 'p');
        // The ButtonGroup lets only one quality button be selected at a time. None is selected
        // until setValues or the user picks one.
        ButtonGroup group = new ButtonGroup();
        group.add(qualityDraftRadioButton);
        group.add(qualityMediumRadioButton);
        group.add(qualityProofRadioButton);

        panel.add(qualityDraftRadioButton);
        panel.add(createVerticalRigidArea(5));
        panel.add(qualityMediumRadioButton);
        panel.add(createVerticalRigidArea(5));
        panel.add(qualityProofRadioButton);
        createCompoundBorder(panel, "Layout_Quality", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        return panel;
    }

    /**
     * Makes panel for miscellaneous options.
     * 
     * @return JPanel object.
     */
    protected JPanel makeMiscPanel() {
        JPanel panel;
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentY(TOP_ALIGNMENT);

        // This checkbox feeds the keepNodeSizes value: setValues reads it through getKeepNodeSizes
        // and onApply writes it back.
        fixNodeSizesCheckBox = createCheckbox("Fix_Node_Sizes", 's');
        panel.add(fixNodeSizesCheckBox);
        createEmptyBorder(panel, 3, 2, 0, 0);
        return panel;
    }

    public void setValues(TSServiceInputData inputData) {
        // A new tailor is built on each call from the given input data and the tab's current
        // graph, so the widgets show whatever those hold at that moment.
        TSOrthogonalLayoutInputTailor tailorPages = new TSOrthogonalLayoutInputTailor(inputData, getGraph());
        // One default NumberFormat formats all four spacing values, so they are displayed in the
        // same way.
        NumberFormat nf = AbstractNumberConverter2.getDefaultNumberFormat();
        horizontalSpacingBetweenNodesField.setText(nf.format(tailorPages.getHorizontalSpacingBetweenNodes()));
        verticalSpacingBetweenNodesField.setText(nf.format(tailorPages.getVerticalSpacingBetweenNodes()));
        verticalSpacingBetweenEdgesField.setText(nf.format(tailorPages.getVerticalSpacingBetweenEdges()));
        horizontalSpacingBetweenEdgesField.setText(nf.format(tailorPages.getHorizontalSpacingBetweenEdges()));
        // Moving each caret to position 0 keeps the leading digits in view when the formatted text
        // is wider than the field.
        horizontalSpacingBetweenNodesField.setCaretPosition(0);
        verticalSpacingBetweenNodesField.setCaretPosition(0);
        verticalSpacingBetweenEdgesField.setCaretPosition(0);
        horizontalSpacingBetweenEdgesField.setCaretPosition(0);

        // quality: 0 = draft, 1 = medium, otherwise proof
        int quality = tailorPages.getQuality();
        // Any quality other than 0 or 1 selects Proof; for example 2, 5 and -1 all end up in the
        // last branch.
        if (quality == 0) {
            qualityDraftRadioButton.setSelected(true);
        } else if (quality == 1) {
            qualityMediumRadioButton.setSelected(true);
        } else {
            qualityProofRadioButton.setSelected(true);
        }

        fixNodeSizesCheckBox.setSelected(tailorPages.getKeepNodeSizes());
    }

    public void actionPerformed(ActionEvent e) {
        // Every action event only triggers activateButtons; widget values are read only when
        // onApply runs.
        activateButtons();
    }

    public void onApply() {
        // The superclass's apply step runs first, and then this tab writes its own orthogonal
        // keys.
        super.onApply();

        int quality;

        // Each field is paired with the key of the same name, so swapping a horizontal field with
        // a vertical one here would store the value under the wrong key.
        processDoubleField("layout:orthogonal:graph:horizontalSpacingBetweenNodes",
                horizontalSpacingBetweenNodesField);
        processDoubleField("layout:orthogonal:graph:verticalSpacingBetweenNodes",
                verticalSpacingBetweenNodesField);
        processDoubleField("layout:orthogonal:graph:verticalSpacingBetweenEdges",
                verticalSpacingBetweenEdgesField);
        processDoubleField("layout:orthogonal:graph:horizontalSpacingBetweenEdges",
                horizontalSpacingBetweenEdgesField);

        // quality: 0 = draft, 1 = medium, 2 = proof
        if (qualityDraftRadioButton.isSelected()) {
            quality = 0;
        } else if (qualityMediumRadioButton.isSelected()) {
            quality = 1;
        } else {
            quality = 2;
        }
        processChoices("layout:orthogonal:graph:quality", quality);

        // Applies the checkbox state to the "layout:orthogonal:graph:keepNodeSizes" key, the value
        // setValues reads through getKeepNodeSizes.
        processCheckbox("layout:orthogonal:graph:keepNodeSizes", fixNodeSizesCheckBox);

    }

    /**
     * Returns the layout style for this tab.
     * 
     * @return Layout style.
     * @see TSETabComponent#getLayoutStyle()
     */
    public int getLayoutStyle() {
        // The value is fixed and depends neither on the widgets nor on the input data.
        return 2;
    }

    /**
     * The four spacing fields are assigned in makeHorizontalSpacingPanel and
     * makeVerticalSpacingPanel. They are protected so subclasses can reach them, but they are null
     * before init.
     */
    protected TSUnsignedDoubleField horizontalSpacingBetweenNodesField;

    protected TSUnsignedDoubleField verticalSpacingBetweenNodesField;

    protected TSUnsignedDoubleField horizontalSpacingBetweenEdgesField;

    protected TSUnsignedDoubleField verticalSpacingBetweenEdgesField;

    /**
     * setValues selects one of the three quality buttons, and onApply turns the selection back
     * into 0, 1 or 2 in that same order.
     */
    protected JRadioButton qualityDraftRadioButton;

    protected JRadioButton qualityMediumRadioButton;

    protected JRadioButton qualityProofRadioButton;

    protected JCheckBox fixNodeSizesCheckBox;

    private static final long serialVersionUID = 1;
}
