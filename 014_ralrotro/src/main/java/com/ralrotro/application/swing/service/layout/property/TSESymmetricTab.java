/*
 * Builds a settings tab for symmetric layout: a left column with a Spacing group holding one
 * between-nodes number field and an extra panel with no controls, and a right column with a Layout
 * Quality group of three mutually exclusive radio buttons. init calls the make methods, which
 * assign the control fields. setValues fills them from a TSSymmetricLayoutInputTailor built over
 * the input data and the current graph, and onApply writes the spacing and a quality index back
 * under layout:symmetric:graph keys.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutServiceHelper;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;
import com.ralrotro.util.TSVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * Tab UI to display properties of the symmetric service
 * 
 */
public class TSESymmetricTab extends TSETabComponent   {

	private static final long serialVersionUID = 1L;

	/**
	 * These protected controls are assigned only in makeSpacingOptionsPanel and
	 * makeLayoutQualityPanel, so a subclass overriding either method must still assign them or
	 * setValues and onApply fail on null.
	 */
	protected TSUnsignedDoubleField nodeSpacingField;

    protected JRadioButton qualityDraftRadioButton;

    protected JRadioButton qualityMediumRadioButton;

    protected JRadioButton qualityProofRadioButton;


    public TSESymmetricTab(TSBaseCanvasInterface agraphViewer,
            TSEGraph agraph, TSServiceInputData inputData,
            Container atopLevelContainer) {
        super(agraphViewer, agraph, inputData, atopLevelContainer);
    }

    @Override
	protected void init()  {
        super.init();

        layoutHelper=new TSLayoutServiceHelper();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(0);

        JPanel leftPanelContainer = new JPanel();
        JPanel rightPanelContainer = new JPanel();

        leftPanelContainer.setLayout(new BoxLayout(leftPanelContainer, BoxLayout.Y_AXIS));
        leftPanelContainer.setAlignmentY(Component.TOP_ALIGNMENT);
        rightPanelContainer.setLayout(new BoxLayout(rightPanelContainer, BoxLayout.Y_AXIS));
        rightPanelContainer.setAlignmentY(Component.TOP_ALIGNMENT);

        // Both columns are top-aligned, so in the tab's X-axis layout the shorter column sits at
        // the top instead of being centered, which is the default alignment for a JPanel.
        JPanel spacingOptionsPanel = makeSpacingOptionsPanel();
        JPanel miscPanel = makeMiscPanel();
        JPanel layoutQualityPanel = makeLayoutQualityPanel();

        leftPanelContainer.add(spacingOptionsPanel);
        leftPanelContainer.add(createVerticalRigidArea(6));
        leftPanelContainer.add(miscPanel);
        List<Component>leftSide= new TSVector();
        leftSide.add(spacingOptionsPanel);
        leftSide.add(miscPanel);
        normalizeComponentDimensions(leftSide,true,false);

        rightPanelContainer.add(layoutQualityPanel);
        List<Component>rightSide= new TSVector();
        rightSide.add(layoutQualityPanel);

        normalizeComponentDimensions(rightSide,true,false);

        add(leftPanelContainer);
        add(createHorizontalRigidArea(6));
        add(rightPanelContainer);


        createEmptyBorder( this, 5, 5, 5, 5);

    }

    protected JPanel makeSpacingOptionsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel labelBetweenNodes = createLabel( "Between_Nodes:" );
        nodeSpacingField = createDoubleField( 4, 0, 1000 );

        labelBetweenNodes.setLabelFor( nodeSpacingField );
        labelBetweenNodes.setDisplayedMnemonic( 'n' );


        JPanel labelPanel=new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel,BoxLayout.Y_AXIS));
        labelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        // addAligned is given the field with the label, but the field is then added to
        // nodeSpacingPanel, which becomes its one Swing parent, so the labels and the field sit in
        // separate columns with a fixed 30 by 0 gap between them.
        addAligned(labelPanel,labelBetweenNodes, nodeSpacingField);
        JPanel nodeSpacingPanel=new JPanel();
        nodeSpacingPanel.setLayout(new BoxLayout(nodeSpacingPanel,BoxLayout.Y_AXIS));
        nodeSpacingPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        // Right-aligns the field inside its Y-axis column.
        nodeSpacingField.setAlignmentX(Component.RIGHT_ALIGNMENT);
        nodeSpacingPanel.add(nodeSpacingField);
        panel.add( labelPanel );
        panel.add(Box.createRigidArea(new Dimension( 30, 0 )));
        panel.add( nodeSpacingPanel );



        createCompoundBorder( panel, "Spacing", 0, 6, 6, 6 );

        return panel;
    }

    protected JPanel makeLayoutQualityPanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        qualityDraftRadioButton = createRadioButton( "Draft", 'f');
        qualityMediumRadioButton = createRadioButton( "Medium", 'e' );
        qualityProofRadioButton = createRadioButton( "Proof", 'p' );

        // The ButtonGroup allows at most one selected quality button; none is selected before
        // setValues runs, and onApply treats that state as Proof.
        ButtonGroup g = new ButtonGroup();
        g.add( qualityDraftRadioButton );
        g.add( qualityMediumRadioButton );
        g.add( qualityProofRadioButton );

        panel.add( qualityDraftRadioButton );
        panel.add( createVerticalRigidArea( 5));
        panel.add( qualityMediumRadioButton );
        panel.add( createVerticalRigidArea( 5));
        panel.add( qualityProofRadioButton );

        createCompoundBorder( panel, "Layout_Quality", 0, 6, 6, 30 );

        return panel;
    }

    /**
     * The returned panel holds no controls; in the left column it adds only its border and the
     * spacer placed before it.
     */
    protected JPanel makeMiscPanel() {
        JPanel panel=new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.setAlignmentY(Component.TOP_ALIGNMENT);

        createEmptyBorder(panel, 3,2,0,0);
        return panel;
    }

    @Override
	public void setValues(TSServiceInputData service) {
        TSSymmetricLayoutInputTailor helper=new TSSymmetricLayoutInputTailor(service,getGraph());
        nodeSpacingField.setText(AbstractNumberConverter2.getDefaultNumberFormat().format(helper.getNodeSpacing()));
        nodeSpacingField.setCaretPosition(0);
        // For example a stored quality of 5 selects Proof here and is saved back as 2 by onApply,
        // so any value above 1 becomes 2 after one apply.
        int v=helper.getQuality();
        // 0 = draft, 1 = medium, anything else = proof
        if (v==0) {
            qualityDraftRadioButton.setSelected(true);
        } else if (v==1) {
            qualityMediumRadioButton.setSelected(true);
        } else {
            qualityProofRadioButton.setSelected(true);
        }
    }

    @Override
	public void actionPerformed(ActionEvent e){
        activateButtons();
    }

    @Override
    public int getLayoutStyle() {
        return 3;
    }

    @Override
	public void onApply() {
        super.onApply();

        // Unlike the routing tab, no graph manager is passed to processDoubleField, and the key
        // names the graph scope instead of graphManager.
        processDoubleField("layout:symmetric:graph:nodeSpacing", nodeSpacingField);
        int selectedIndex;
        // This chain reverses the one in setValues: Draft gives 0, Medium gives 1, and anything
        // else, including no selection at all, gives 2.
        if (qualityDraftRadioButton.isSelected()) {
            selectedIndex=0;
        } else if(qualityMediumRadioButton.isSelected()) {
            selectedIndex=1;
        } else {
            selectedIndex=2;
        }
        processChoices("layout:symmetric:graph:quality", selectedIndex);
    }


}
