// Stand-in: plain replacement for the graph library's missing hierarchical layout properties tab; holds only the members the existing code calls.
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;

import java.awt.Container;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The tab for the hierarchical layout (style 1): the level direction (0 left to right, 1 bottom to
 * top, 2 right to left, 3 top to bottom), the quality (draft, medium, proof), the spacing between
 * nodes, and orthogonal routing and undirected layout.
 */
public class TSEHierarchicalTab extends TSETabComponent {

    private static final long serialVersionUID = 1L;

    private static final String[] DIRECTION_KEYS = {"Left_To_Right", "Bottom_To_Top", "Right_To_Left", "Top_To_Bottom"};

    private static final String[] QUALITY_KEYS = {"Draft", "Medium", "Proof"};

    private JRadioButton[] directionButtons;

    private JRadioButton[] qualityButtons;

    private TSUnsignedDoubleField horizontalSpacingField;

    private TSUnsignedDoubleField verticalSpacingField;

    private JCheckBox orthogonalRoutingBox;

    private JCheckBox undirectedBox;

    public TSEHierarchicalTab(TSBaseCanvasInterface canvas, TSEGraph graph, TSEAllOptionsServiceInputData inputData,
                              Container owner) {
        super(canvas, graph, inputData, owner);
    }

    @Override
    protected void init() {
        super.init();
        directionButtons = radioSection(DIRECTION_KEYS, "Level_Direction");
        qualityButtons = radioSection(QUALITY_KEYS, "Layout_Quality");

        JPanel spacing = createBoxLayoutPanel(false);
        horizontalSpacingField = createDoubleField(4, 0.0, 9999.0);
        verticalSpacingField = createDoubleField(4, 0.0, 9999.0);
        horizontalSpacingField.addActionListener(this);
        verticalSpacingField.addActionListener(this);
        addAligned(spacing, createLabel("Horizontal_Node_Spacing:"), horizontalSpacingField);
        addAligned(spacing, createLabel("Vertical_Node_Spacing:"), verticalSpacingField);
        createCompoundBorder(spacing, "Spacing", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        spacing.setAlignmentX(LEFT_ALIGNMENT);
        add(spacing);

        JPanel options = createBoxLayoutPanel(false);
        orthogonalRoutingBox = createCheckbox("Orthogonal_Routing", 'o');
        undirectedBox = createCheckbox("Undirected", 'u');
        options.add(orthogonalRoutingBox);
        options.add(undirectedBox);
        options.setAlignmentX(LEFT_ALIGNMENT);
        add(options);
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    private JRadioButton[] radioSection(String[] keys, String title) {
        JPanel panel = createBoxLayoutPanel(true);
        ButtonGroup group = new ButtonGroup();
        JRadioButton[] buttons = new JRadioButton[keys.length];
        for (int i = 0; i < keys.length; i++) {
            buttons[i] = createRadioButton(keys[i], keys[i].charAt(0));
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        createCompoundBorder(panel, title, TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        panel.setAlignmentX(LEFT_ALIGNMENT);
        add(panel);
        add(createVerticalRigidArea(5));
        return buttons;
    }

    @Override
    public int getLayoutStyle() {
        return 1;
    }

    @Override
    public void setValues(TSServiceInputData data) {
        TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(data, getGraph());
        select(directionButtons, tailor.getLevelDirection());
        select(qualityButtons, tailor.getQuality());
        horizontalSpacingField.setText(String.valueOf(tailor.getConstantHorizontalSpacingBetweenNodes()));
        verticalSpacingField.setText(String.valueOf(tailor.getConstantVerticalSpacingBetweenNodes()));
        orthogonalRoutingBox.setSelected(tailor.getOrthogonalRouting());
        undirectedBox.setSelected(tailor.getUndirected());
    }

    private static void select(JRadioButton[] buttons, int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(i == index);
        }
    }

    private static int selected(JRadioButton[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onApply() {
        super.onApply();
        TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(getServiceInputData(), getGraph());
        if (selected(directionButtons) >= 0) {
            tailor.setLevelDirection(selected(directionButtons));
        }
        if (selected(qualityButtons) >= 0) {
            tailor.setQuality(selected(qualityButtons));
        }
        tailor.setConstantHorizontalSpacingBetweenNodes(horizontalSpacingField.getTextAsDouble());
        tailor.setConstantVerticalSpacingBetweenNodes(verticalSpacingField.getTextAsDouble());
        tailor.setOrthogonalRouting(orthogonalRoutingBox.isSelected());
        tailor.setUndirected(undirectedBox.isSelected());
    }
}
