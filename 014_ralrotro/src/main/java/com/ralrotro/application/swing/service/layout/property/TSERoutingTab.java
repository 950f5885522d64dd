/*
 * Builds a settings tab for edge routing with two bordered spacing groups, horizontal and
 * vertical, each holding a between-nodes and a between-edges number field, plus two checkboxes for
 * fixing node sizes and positions, all stacked in one top-aligned column. init builds the panels
 * through the make methods, which also assign the control fields. setValues fills those controls
 * from the routing input read through TSRoutingInputTailor, and onApply writes them back onto the
 * graph's owning graph manager under routing keys.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutServiceHelper;
import com.ralrotro.service.layout.TSRoutingInputTailor;
import com.ralrotro.util.TSVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * Tab UI to display properties of the edge routing service
 * 
 */
public class TSERoutingTab extends TSETabComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * The six controls are assigned only inside the make methods called from init, and setValues
	 * and onApply use them directly, so both depend on init having run first.
	 */
	TSUnsignedDoubleField horizontalNodeSpacingField;
    TSUnsignedDoubleField verticalNodeSpacingField;
    TSUnsignedDoubleField horizontalEdgeSpacingField;
    TSUnsignedDoubleField verticalEdgeSpacingField;
    JCheckBox fixedSizeCheckBox;
    JCheckBox fixedPositionCheckBox;


    public TSERoutingTab(TSBaseCanvasInterface agraphViewer,
            TSEGraph agraph, TSServiceInputData inputData,
            Container atopLevelContainer) {
        super(agraphViewer, agraph, inputData, atopLevelContainer);

    }

    @Override
	protected void init() {
        super.init();


        layoutHelper=new TSLayoutServiceHelper();

        // The tab lays out horizontally but gets only one child, the left column, so that column's
        // own Y-axis BoxLayout decides the visible stacking.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(0);

        JPanel leftPanelContainer = new JPanel();

        leftPanelContainer.setLayout(new BoxLayout(leftPanelContainer, BoxLayout.Y_AXIS));

        // In the tab's X-axis BoxLayout a child's Y alignment sets its vertical placement, so top
        // alignment keeps the column at the top when the tab is taller than its content.
        leftPanelContainer.setAlignmentY(Component.TOP_ALIGNMENT);

        JPanel horizontalSpacingPanel = makeHorizontalSpacingPanel();
        JPanel verticalSpacingPanel = makeVerticalSpacingPanel();
        JPanel miscPanel = makeMiscPanel();

        leftPanelContainer.add(horizontalSpacingPanel);
        leftPanelContainer.add(createVerticalRigidArea(6));
        leftPanelContainer.add(verticalSpacingPanel);
        leftPanelContainer.add(createVerticalRigidArea(6));
        leftPanelContainer.add(miscPanel);

        // The list repeats the three panels just added to the column, without the spacers, so
        // normalizeComponentDimensions gets only the groups; a panel left out of this list is not
        // passed to it.
        List<Component> leftPanels= new TSVector();
        leftPanels.add(horizontalSpacingPanel);
        leftPanels.add(verticalSpacingPanel);
        leftPanels.add(miscPanel);

        normalizeComponentDimensions(leftPanels,true,false);

        add(leftPanelContainer);

        createEmptyBorder( this, 5, 5, 5, 5);
    }

    protected JPanel makeHorizontalSpacingPanel() {
        JPanel panel = createBoxLayoutPanel( true );
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel leftPanel = createBoxLayoutPanel( false );
        JPanel rightPanel = createBoxLayoutPanel( false );
        leftPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        rightPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        JLabel labelBetweenNodes = createLabel( "Between_Nodes:" );
        JLabel labelBetweenEdges = createLabel( "Between_Edges:" );

        horizontalNodeSpacingField = createDoubleField( 4, 0, 9999);
        horizontalEdgeSpacingField = createDoubleField( 4, 0, 9999);

        // The mnemonics b and e here, n and t in the vertical panel, and s and p on the checkboxes
        // are all different, so no shortcut in this tab is shared.
        labelBetweenNodes.setLabelFor( horizontalNodeSpacingField );
        labelBetweenNodes.setDisplayedMnemonic( 'b' );
        labelBetweenEdges.setLabelFor( horizontalEdgeSpacingField );
        labelBetweenEdges.setDisplayedMnemonic( 'e' );

        addAligned( leftPanel, labelBetweenNodes, horizontalNodeSpacingField );
        leftPanel.add( createVerticalRigidArea(5));
        addAligned( leftPanel, labelBetweenEdges, horizontalEdgeSpacingField );

        // Adding the fields here puts them in the right column beside the labels; a Swing
        // component has one parent, so if addAligned had placed a field elsewhere, this call moves
        // it.
        rightPanel.add( horizontalNodeSpacingField );
        rightPanel.add( createVerticalRigidArea(5));
        rightPanel.add( horizontalEdgeSpacingField );

        panel.add( leftPanel );
        panel.add( createHorizontalRigidArea(20));
        panel.add( rightPanel );

        createCompoundBorder( panel, "Horizontal_Spacing", 0, 6, 6, 6 );

        return panel;
    }

    protected JPanel makeVerticalSpacingPanel() {
        JPanel panel = createBoxLayoutPanel( true );
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel leftPanel = createBoxLayoutPanel( false );
        JPanel rightPanel = createBoxLayoutPanel( false );
        leftPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        rightPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        JLabel labelBetweenNodes = createLabel( "Between_Nodes:" );
        JLabel labelBetweenEdges = createLabel( "Between_Edges:" );

        verticalNodeSpacingField = createDoubleField( 4, 0, 9999);
        verticalEdgeSpacingField = createDoubleField( 4, 0, 9999);

        labelBetweenNodes.setLabelFor( verticalNodeSpacingField );
        labelBetweenNodes.setDisplayedMnemonic( 'n' );
        labelBetweenEdges.setLabelFor( verticalEdgeSpacingField );
        labelBetweenEdges.setDisplayedMnemonic( 't' );

        addAligned( leftPanel, labelBetweenNodes, verticalNodeSpacingField );
        leftPanel.add( createVerticalRigidArea(5));
        addAligned( leftPanel, labelBetweenEdges, verticalEdgeSpacingField );

        rightPanel.add( verticalNodeSpacingField );
        rightPanel.add( createVerticalRigidArea(5));
        rightPanel.add( verticalEdgeSpacingField );

        panel.add( leftPanel );
        panel.add( createHorizontalRigidArea(20));
        panel.add( rightPanel );

        createCompoundBorder( panel, "Vertical_Spacing", 0, 6, 6, 6 );

        return panel;
    }

    protected JPanel makeMiscPanel() {
        JPanel panel=new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.setAlignmentY(Component.TOP_ALIGNMENT);

        fixedSizeCheckBox=createCheckbox("Fix_Node_Sizes",'s');
        fixedPositionCheckBox=createCheckbox("Fix_Node_Positions",'p');

        panel.add(fixedSizeCheckBox);
        panel.add(createVerticalRigidArea(5));
        panel.add(fixedPositionCheckBox);


        createEmptyBorder(panel, 3,2,0,0);
        return panel;
    }

    @Override
	public void setValues(TSServiceInputData service)
    {
        // Each number passes through the default NumberFormat, so the text shown follows that
        // format rather than the raw double.
        TSRoutingInputTailor helper=new TSRoutingInputTailor(service);
        NumberFormat nf=AbstractNumberConverter2.getDefaultNumberFormat();

        horizontalNodeSpacingField.setText(nf.format(helper.getHorizontalSpacingBetweenNodes()));
        verticalNodeSpacingField.setText(nf.format(helper.getVerticalSpacingBetweenNodes()));
        verticalEdgeSpacingField.setText(nf.format(helper.getVerticalSpacingBetweenEdges()));
        horizontalEdgeSpacingField.setText(nf.format(helper.getHorizontalSpacingBetweenEdges()));

        // Resetting the caret to 0 after setText keeps the start of each value visible when the
        // text is wider than the field.
        horizontalNodeSpacingField.setCaretPosition(0);
        verticalNodeSpacingField.setCaretPosition(0);
        verticalEdgeSpacingField.setCaretPosition(0);
        horizontalEdgeSpacingField.setCaretPosition(0);


        // The pairing of controls to getters here must match the pairing of controls to keys in
        // onApply, or a value read for one setting would be saved under another.
        fixedPositionCheckBox.setSelected(helper.getFixedPositions());
        fixedSizeCheckBox.setSelected(helper.getFixedSizes());
    }

    @Override
	public void actionPerformed(ActionEvent e)    {
        // Every action event, whatever its source, only calls activateButtons; nothing is written
        // until onApply.
        activateButtons();
    }

    @Override
    public int getOperation() {
        return 1001;
    }

    @Override
	public void onApply() {
        super.onApply();
        // The settings go to the graph manager that owns getGraph(), not to the graph, and this
        // cast throws ClassCastException if that owner is not a TSEGraphManager.
        TSEGraphManager manager = (TSEGraphManager)
        getGraph().getOwnerGraphManager();
        
        processDoubleField(manager, "routing:all:graphManager:horizontalSpacingBetweenNodes", horizontalNodeSpacingField);
        processDoubleField(manager, "routing:all:graphManager:verticalSpacingBetweenNodes", verticalNodeSpacingField);
        processDoubleField(manager, "routing:all:graphManager:verticalSpacingBetweenEdges", verticalEdgeSpacingField);
        processDoubleField(manager, "routing:all:graphManager:horizontalSpacingBetweenEdges", horizontalEdgeSpacingField);
        processCheckbox(manager, "routing:all:graphManager:fixedPosition",fixedPositionCheckBox);
        processCheckbox(manager, "routing:all:graphManager:fixedSize",fixedSizeCheckBox);
    }

}
