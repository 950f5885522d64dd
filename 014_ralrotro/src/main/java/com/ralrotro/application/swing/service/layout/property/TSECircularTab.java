/*
 * Builds the circular-layout settings tab and copies values between its Swing controls and the
 * layout service input data. init assembles two top-aligned columns, with clustering and spacing
 * fields on the left and quality and cluster-style radio groups on the right. setValues reads
 * current settings through a TSCircularLayoutInputTailor built on the given input data and the
 * tab's graph, and fills the fields and radio buttons. onApply goes the other way, writing each
 * field under a "layout:circular:graph:" option key after first calling the parent's onApply. The
 * radio groups are stored as integer codes, and setValues and onApply must keep the same mapping
 * for a setting to survive a show-and-apply round trip.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.swing.dialog.TSUnsignedDoubleField;
import com.ralrotro.application.swing.dialog.TSUnsignedIntegerField;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.AbstractNumberConverter2;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceHelper;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The circular tab that is part of the layout tabs.
 *
 */
public class TSECircularTab extends TSETabComponent
    {

    private static final long serialVersionUID = 1L; 
    // Clustering section.
    protected TSUnsignedDoubleField clusterSizeFactorField;
    /**
     * These two fields are linked: onApply raises the maximum to the minimum before either is
     * written, so the stored minimum never exceeds the stored maximum.
     */
    protected TSUnsignedIntegerField minClustersField;
    protected TSUnsignedIntegerField maxClustersField;   
    
    // Spacing section.
    protected TSUnsignedDoubleField nodeSpacingField;
    /**
     * Both spacing fields are created in makeSpacingPanel with the bounds 0.0 and 9999.0 and are
     * written as doubles in onApply.
     */
    protected TSUnsignedDoubleField clusterSpacingField;
    
    // Layout quality options.
    protected JRadioButton qualityDraftRadioButton;
    /**
     * The three quality buttons share one ButtonGroup, so at most one is selected; onApply treats
     * "none of draft or medium" as proof.
     */
    protected JRadioButton qualityMediumRadioButton;
    protected JRadioButton qualityProofRadioButton;
    
    // Cluster Graph Layout Style.
    protected JRadioButton clusterGraphSymmetricStyleRadioButton;
    /**
     * These two buttons share a ButtonGroup; onApply tests only the symmetric button, so any other
     * state is written as the circular style code.
     */
    protected JRadioButton clusterCircularGraphStyleRadioButton;
    
    /**
     * Parametrized Constructor.
     *
     * @param owner
     *            the parent component of this property sheet.
     */
    public TSECircularTab(
        TSBaseCanvasInterface c,
        TSEGraph g,
        TSServiceInputData ls,
        Container owner)
    {
        // The parameters go straight to the parent constructor; this class keeps no copy of the
        // canvas, graph or input data and reads them later through inherited getters such as
        // getGraph and getServiceInputData.
        super(c, g, ls, owner);
        // Provide the component with a reference to the service input data.
    }

    
//===========================================================================//
//  Initialization Methods.
//===========================================================================//  
    
    @Override
    protected void init()
    {
        super.init();
        // The helper is assigned after super.init() has run, so it is in place before any of the
        // panels below are built.
        layoutHelper = new TSLayoutServiceHelper();
        
        // Make the left column
        JPanel canvasSection = makeClusterPanel();
        JPanel spacingSection = makeSpacingPanel();
        
        // Make the right column.
        JPanel qualitySection = makeLayoutQualityPanel();
        JPanel twoColumnSection = makeClusterGraphLayoutStylePanel();
        
        // The first column stacks the clustering and spacing sections with a 5-pixel gap between
        // them, and both are left-aligned so their edges line up.
        JPanel firstColumn = createBoxLayoutPanel(false);
        firstColumn.add(canvasSection);
        firstColumn.add(createRigidArea(0, 5));
        firstColumn.add(spacingSection);
        canvasSection.setAlignmentX(LEFT_ALIGNMENT);
        spacingSection.setAlignmentX(LEFT_ALIGNMENT);
        List components = new ExtendedLinkedList();
        components.add(canvasSection);
        components.add(spacingSection);
        // Normalizing the two sections of a column together gives them matching dimensions, so the
        // titled borders of the column line up.
        normalizeComponentDimensions(components, true, false);
        
        JPanel secondColumn = createBoxLayoutPanel(false);
        secondColumn.add(qualitySection);
        secondColumn.add(createRigidArea(0,5));
        secondColumn.add(twoColumnSection);
        qualitySection.setAlignmentX(LEFT_ALIGNMENT);
        twoColumnSection.setAlignmentX(LEFT_ALIGNMENT);
        components = new ExtendedLinkedList();
        components.add(qualitySection);
        components.add(twoColumnSection);
        normalizeComponentDimensions(components, true, false);
        
        
        // The tab itself lays its two columns out left to right, replacing whatever layout the
        // parent may have set.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        // Top alignment keeps the shorter column pinned to the top instead of centred beside the
        // taller one.
        firstColumn.setAlignmentY(TOP_ALIGNMENT);
        secondColumn.setAlignmentY(TOP_ALIGNMENT);
        
        add(firstColumn);
        add(createRigidArea(5, 0));
        add(secondColumn);
        // The trailing glue takes up any extra width, so the columns stay packed on the left when
        // the tab is wider than they need.
        add(Box.createHorizontalGlue());
         
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    /**
     * The cluster panel with the cluster size factor and the minimum and
     * maximum number of clusters.
     *
     */
    protected JPanel makeClusterPanel()
    {
        // Make the area for the display.
        JPanel spacingPanel = createBoxLayoutPanel(true);
        spacingPanel.setAlignmentX(LEFT_ALIGNMENT);

        // Labels and fields sit in two separate vertical panels placed side by side, so each row
        // is aligned only if both panels get the same vertical gaps in the same order.
        JPanel labelPanel = createBoxLayoutPanel(false);
        JPanel textFieldPanel = createBoxLayoutPanel(false);
        labelPanel.setAlignmentY(TOP_ALIGNMENT);
        textFieldPanel.setAlignmentY(TOP_ALIGNMENT);
        
        // Set up the labels.
        JLabel clusterSizeFactorLabel = createLabel("Cluster_Size_Factor:");
        JLabel minClusterCountLabel = createLabel("Min_Number_Of_Clusters:");
        JLabel maxClusterCountLabel = createLabel("Max_Number_Of_Clusters:");
        
        // Create the text fields.
        clusterSizeFactorField = createDoubleField(4, 0.01, 100); 
        minClustersField = createIntegerField(4, 4);
        maxClustersField = createIntegerField(4, 4);
        
        // Setup the text fields with the associated labels.
        clusterSizeFactorLabel.setLabelFor(clusterSizeFactorField);
        clusterSizeFactorLabel.setDisplayedMnemonic('z');
        minClusterCountLabel.setLabelFor(minClustersField);
        minClusterCountLabel.setDisplayedMnemonic('m');
        maxClusterCountLabel.setLabelFor(maxClustersField);
        maxClusterCountLabel.setDisplayedMnemonic('x');
    
        
        // Put the rigid areas in the correct position.
        addAligned(labelPanel, clusterSizeFactorLabel, clusterSizeFactorField);
        // The 5-pixel gaps here must match those added to textFieldPanel below, or a label would
        // drift away from its field.
        labelPanel.add(createVerticalRigidArea(5));
        addAligned(labelPanel, minClusterCountLabel, minClustersField);
        labelPanel.add(createVerticalRigidArea(5));
        addAligned(labelPanel, maxClusterCountLabel, maxClustersField);
     
        
        // Now put the controls into the page panel.
        textFieldPanel.add(clusterSizeFactorField);
        textFieldPanel.add(createVerticalRigidArea(5));
        textFieldPanel.add(minClustersField);
        textFieldPanel.add(createVerticalRigidArea(5));
        textFieldPanel.add(maxClustersField);
        
        spacingPanel.add(labelPanel);
        // The gap between the label column and the field column is 20 here but 56 in the spacing
        // panel; changing either one moves where that section's fields start.
        spacingPanel.add(createHorizontalRigidArea(20));
        spacingPanel.add(textFieldPanel);

        // Add empty borders.
        createCompoundBorder(spacingPanel, "Clustering", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);

        return spacingPanel;
    }
    
    /**
     * This is the spacing panel for the circular layout algorithm. This applies
     * to both nodes that belong to a single clusters and to distinct cluster
     * roles.
     */
    protected JPanel makeSpacingPanel()
    {
        // Make the area for the display.
        JPanel spacingPanel = createBoxLayoutPanel(true);
        // This panel follows the same two-column label-and-field pattern as makeClusterPanel, with
        // two rows instead of three.
        spacingPanel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel labelPanel = createBoxLayoutPanel(false);
        JPanel textFieldPanel = createBoxLayoutPanel(false);
        labelPanel.setAlignmentY(TOP_ALIGNMENT);
        textFieldPanel.setAlignmentY(TOP_ALIGNMENT);
        
        // Set up the labels.
        JLabel nodeSpacingLabel = createLabel("Between_Nodes:");
        JLabel clusterSpacingLabel = createLabel("Between_Clusters:");
        
        // Create the text fields.
        nodeSpacingField = createDoubleField(4, 0.0, 9999.0);
        clusterSpacingField = createDoubleField(4, 0.0, 9999.0);
    
        
        // Setup the text fields with the associated labels.
        nodeSpacingLabel.setLabelFor(nodeSpacingField);
        nodeSpacingLabel.setDisplayedMnemonic('n');
        clusterSpacingLabel.setLabelFor(clusterSpacingField);
        clusterSpacingLabel.setDisplayedMnemonic('u');
    
        
        // Put the rigid areas in the correct position.
        addAligned(labelPanel, nodeSpacingLabel, nodeSpacingField);
        labelPanel.add(createVerticalRigidArea(5));
        addAligned(labelPanel, clusterSpacingLabel, clusterSpacingField);

        
        // Now put the controls into the page panel.
        textFieldPanel.add(nodeSpacingField);
        textFieldPanel.add(createVerticalRigidArea(5));
        textFieldPanel.add(clusterSpacingField);
        
        spacingPanel.add(labelPanel);
        spacingPanel.add(createHorizontalRigidArea(56));
        spacingPanel.add(textFieldPanel);

        // Add empty borders.
        createCompoundBorder(spacingPanel, "Spacing",
            TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);

        return spacingPanel;
    }
    
    /**
     * Makes the section for displaying the quality related options.
     */
    protected JPanel makeLayoutQualityPanel()
    {
        JPanel layoutQualityPanel = new JPanel();
        layoutQualityPanel.setLayout(new BoxLayout(layoutQualityPanel,
            BoxLayout.Y_AXIS));
        layoutQualityPanel.setAlignmentY(TOP_ALIGNMENT);
        // Each button gets its own mnemonic character; these share the tab with the label
        // mnemonics z, m, x, n and u, so new keys should not repeat them.
        qualityDraftRadioButton = createRadioButton("Draft", 'f');
        qualityMediumRadioButton = createRadioButton("Medium", 'e');
        qualityProofRadioButton = createRadioButton("Proof", 'p');
        
        ButtonGroup qualityButtonGroup = new ButtonGroup();
        qualityButtonGroup.add(qualityDraftRadioButton);
        qualityButtonGroup.add(qualityMediumRadioButton);
        qualityButtonGroup.add(qualityProofRadioButton);
        
        layoutQualityPanel.add(qualityDraftRadioButton);
        layoutQualityPanel.add(createVerticalRigidArea(5));
        layoutQualityPanel.add(qualityMediumRadioButton);
        layoutQualityPanel.add(createVerticalRigidArea(5));
        layoutQualityPanel.add(qualityProofRadioButton);
        
        createCompoundBorder(layoutQualityPanel, "Layout_Quality",
            TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        
        return layoutQualityPanel;
    }
    
    
    /**
     * Makes the section for displaying the layout style for graphs made up of
     * clustered information.
     */
    protected JPanel makeClusterGraphLayoutStylePanel()
    {
        JPanel twoColumnAppearancePanel = new JPanel();
        twoColumnAppearancePanel.setLayout(new BoxLayout(
            twoColumnAppearancePanel, BoxLayout.Y_AXIS));
        twoColumnAppearancePanel.setAlignmentY(TOP_ALIGNMENT);
        clusterGraphSymmetricStyleRadioButton = createRadioButton(
            "Symmetric", 's');
        clusterCircularGraphStyleRadioButton = createRadioButton(
            "Circular", 'c');
        
        ButtonGroup clusterLayoutStyleButtonGroup = new ButtonGroup();
        clusterLayoutStyleButtonGroup.add(clusterGraphSymmetricStyleRadioButton);
        clusterLayoutStyleButtonGroup.add(clusterCircularGraphStyleRadioButton);
        
        // Set up the symmetric layout option.
        JPanel symmetricLayoutOptionPanel = createBoxLayoutPanel(true);  
        symmetricLayoutOptionPanel.add(clusterGraphSymmetricStyleRadioButton);
        // The 30-pixel trailing strut pads each style option on the right; the same width is used
        // for both options so that they look alike.
        symmetricLayoutOptionPanel.add(createRigidArea(30, 0)); 
        symmetricLayoutOptionPanel.setAlignmentX(LEFT_ALIGNMENT);
        
        // Set up the circular layout option.
        JPanel circularLayoutOptionPanel = createBoxLayoutPanel(true); 
        circularLayoutOptionPanel.add(clusterCircularGraphStyleRadioButton);
        circularLayoutOptionPanel.add(createRigidArea(30, 0));
        circularLayoutOptionPanel.setAlignmentX(LEFT_ALIGNMENT);

        
        twoColumnAppearancePanel.add(symmetricLayoutOptionPanel);
        twoColumnAppearancePanel.add(createVerticalRigidArea(5));
        twoColumnAppearancePanel.add(circularLayoutOptionPanel);
        
        createCompoundBorder(twoColumnAppearancePanel, "Cluster_Graph_Layout_Style",
            TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
  
        return twoColumnAppearancePanel;
    }


    @Override
	public void setValues(TSServiceInputData ls)
    {
        // A fresh tailor is built on each call, so the fields show the values held by the passed
        // data for the graph returned now, not for any earlier graph.
        TSCircularLayoutInputTailor helper = new TSCircularLayoutInputTailor(
            ls, getGraph());
        NumberFormat nf = 
            AbstractNumberConverter2.getDefaultNumberFormat();
        // Double values go through the default number format, while the two cluster counts are
        // written with String.valueOf, so they appear without grouping or decimals.
        clusterSizeFactorField.setText(nf.format(
            helper.getClusterSizeFactor()));
        minClustersField.setText(String.valueOf(
            helper.getMinNumberOfClusters()));      
        maxClustersField.setText(String.valueOf(
            helper.getMaxNumberOfClusters()));
        nodeSpacingField.setText(nf.format(
            helper.getNodeSpacing()));
        clusterSpacingField.setText(nf.format(
            helper.getClusterSpacing()));
        // Cluster Quality Related Options.
        clusterSizeFactorField.setCaretPosition(0);
        minClustersField.setCaretPosition(0);
        maxClustersField.setCaretPosition(0);
        nodeSpacingField.setCaretPosition(0);
        clusterSpacingField.setCaretPosition(0);

        // Layout Quality settings: 0 is draft, 1 is medium, anything else proof.
        int qualityOption = helper.getQuality();
        if (qualityOption == 0) {
            qualityDraftRadioButton.setSelected(true);
        } else if (qualityOption == 1) {
            qualityMediumRadioButton.setSelected(true);
        } else {
            // Any value other than 0 or 1, such as 2 or 5, selects proof, and onApply then writes
            // 2; so an out-of-range stored value becomes 2 after the next apply.
            qualityProofRadioButton.setSelected(true);
        }
        
        // Cluster layout style settings: 3 selects the symmetric style.
        int clusterLayoutStyle = helper.getClusterLayoutStyle();
        if (clusterLayoutStyle == 3) {
            clusterGraphSymmetricStyleRadioButton.setSelected(true);
        } else {
            // Every value other than 3 selects the circular button, and onApply writes 4 for it,
            // so any non-3 style comes back as 4 after an apply.
            clusterCircularGraphStyleRadioButton.setSelected(true);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent evt)
    { 
        // Any action event from the tab's controls enables the dialog's main buttons; the event
        // itself is not examined.
        activateButtons();
    }
    
    /**
     * Applies the changes made by the user in this tab only.
     *
     */
    @Override
	public void onApply()
    {
        // The parent's onApply runs before any of this tab's options are written.
        super.onApply();
        String basePath = "layout:circular:graph:";
        processDoubleField(basePath + "clusterSizeFactor",
            clusterSizeFactorField);
        // Min - max support.
        if (minClustersField.getTextAsInteger() > maxClustersField.getTextAsInteger())
        {
            // Example: min 6 and max 3 make the max field show "6" before both are processed, so
            // both stored counts become 6. The text is copied as it stands rather than reformatted
            // from the integer.
            maxClustersField.setText(minClustersField.getText());
        }
        processIntegerField(basePath + "minNumberOfClusters",
            minClustersField);
        processIntegerField(basePath + "maxNumberOfClusters",
            maxClustersField);
        processDoubleField(basePath + "nodeSpacing",
            nodeSpacingField);
        processDoubleField(basePath + "clusterSpacing",
            clusterSpacingField);
        
        // Process the quality option.
        int quality;
        // These codes mirror setValues: draft is 0, medium is 1, and every other state is 2.
        if (qualityDraftRadioButton.isSelected()){
            quality = 0;
        }
        else if (qualityMediumRadioButton.isSelected()){
            quality = 1;
        }
        else{
            quality = 2;
        }
        // This goes through the two-argument processChoices defined by the parent; the key is
        // still checked by the three-argument override below when it is reached.
        processChoices(basePath + "quality", quality);
        
        // Process the cluster layout style.
        int clusterLayoutStyle;
        if (clusterGraphSymmetricStyleRadioButton.isSelected() == true) {
            // 3 is the same code that setValues checks for to select the symmetric button, and 4
            // is written for every other state.
            clusterLayoutStyle = 3;
        } else {
            clusterLayoutStyle = 4;
        }
        processChoices(basePath + "clusterLayoutStyle",
            clusterLayoutStyle);
    }
    
    /**
     * Processes choice options. The cluster layout style is only set on the
     * service input data of this tab when it differs from the current value.
     *
     * @param target
     * @param key
     * @param value
     */
    @Override
    protected void processChoices(Object target, String key, int value)
    {
        // Process the cluster option.
        String basePath = "layout:circular:graph:";

        // Only the cluster layout style key is handled here; every other key, including quality,
        // is passed unchanged to the parent implementation.
        if (key.equals(basePath + "clusterLayoutStyle")) {
            // The tailor is rebuilt on the tab's current input data and graph, so the comparison
            // is against the value stored now rather than the one loaded when setValues last ran.
            TSCircularLayoutInputTailor helper = new TSCircularLayoutInputTailor(
                    getServiceInputData(), getGraph());
            if (helper.getClusterLayoutStyle() != value) {
                // The option is written only when it differs: if the stored style is 4 and the
                // circular button is selected, nothing is written for this key.
                getServiceInputData().setOption(target, key, value);
            }
        } else {
            super.processChoices(target, key, value);
        }
    }
    
//===========================================================================//
//  Overloaded Parent Methods.
//===========================================================================//  
    
    @Override
    public int getLayoutStyle()
    {
        // Every instance returns this same fixed value, whatever the current settings; it does not
        // depend on the quality or cluster-style selection.
        return 4;
    }
}
