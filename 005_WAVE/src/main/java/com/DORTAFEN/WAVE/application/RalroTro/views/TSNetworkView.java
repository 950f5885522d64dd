package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JSplitPane.WAVEDividerUI;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.SplitPaneUI;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSNetworkView extends TSAbstractView {

	/**
	 * These names are the keys of layerMap and layerIconMap and the checkbox names, and they
	 * appear in tooltips as "Enable <name>" or "Disable <name>". Each must contain a space,
	 * because the checkbox label is cut at the first space.
	 */
	public static final String LAYER_GUESTS = "Guests Layer";
	public static final String LAYER_VNS = "Virtual Network Segment Layer";
	public static final String LAYER_VN = "Virtual Network Layer";
	public static final String LAYER_PHYSICAL = "Physical Layer";
	public static final String LAYER_VLAN = "VLAN Layer";
	public static final String LAYER_EXTERNAL = "External Entities Layer";


	protected TSGeneralLayoutInputTailor currLayout = null;


	protected JButton legendButton = null;
	protected JDialog legendDialog = null;
	protected boolean legendshowed = false;

	/**
	 * Insertion order is kept, so the order of the puts in the constructor is the top-to-bottom
	 * order of the layer checkboxes. Every layer starts drawn.
	 */
	private LinkedHashMap<String,Boolean> layerMap = new LinkedHashMap<String,Boolean>();
	private HashMap<String,ImageIcon> layerIconMap = new HashMap<String,ImageIcon>();
	
	private JCheckBox[] layerCBArray;
	
	JRadioButton allButton;
	JRadioButton vlanButton;
	JRadioButton logicalButton;
	JRadioButton physicalButton;
	JRadioButton customButton;
	JToggleButton symmBut, circularBut, hierLeftRightBut, hierTopDownBut, orthoBut;
	
	
	
	private JPanel layerSelectionPanel;
	
	HashMap<String,String> vnToSysMap = new HashMap<String,String>();
	
	/**
	 * Layer state is filled in before populateDrawing and initGUI run. The graph is attached to
	 * the canvas only after the GUI and listeners exist.
	 */
	public TSNetworkView(zVMsystem sys) {

		super(sys);
		graph = (TSEGraph) graphManager.addGraph();
		
		layerMap.put(LAYER_EXTERNAL, true);
		layerMap.put(LAYER_VLAN, true);
		layerMap.put(LAYER_PHYSICAL, true);
		layerMap.put(LAYER_VN, true);
		layerMap.put(LAYER_VNS, true);
		layerMap.put(LAYER_GUESTS, true);
		
		layerIconMap.put(LAYER_GUESTS,new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Type_linux").getImage())));
		layerIconMap.put(LAYER_VNS,new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VNS").getImage())));
		layerIconMap.put(LAYER_VN,new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage())));
		layerIconMap.put(LAYER_PHYSICAL,new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage())));
		layerIconMap.put(LAYER_VLAN,new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VLAN").getImage())));
		layerIconMap.put(LAYER_EXTERNAL,new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Router").getImage())));
		
		initLayout();

		// A failure while populating is reported and logged, not rethrown. The view is still
		// built, with whatever the graph holds.
		try {
			populateDrawing();
		} catch (Exception  e){
			WAVEapplication.getInstance().printExceptionMessage("Error populating network view", "Error", e);
			WAVEDebug.debugMsg(e);
		}

		initGUI();
		addListeners();

		canvas.setGraph(graph, true);
		
		setLayoutStyle();
		
		// Register for add/update/delete events of the object types shown in this view
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 5);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 5);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 5);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 15);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 15);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 15);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 8);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 8);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 8);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 10);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 10);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 10);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 11);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 11);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 11);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 9);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 9);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 9);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 18);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 18);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 18);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 17);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 17);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 17);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, 12);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 12);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, 12);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 1);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, 0);


		// The canvas must exist before this point, since its tool manager is read here.
		TSEditingToolHelper.registerTransferSelectedTool(canvas.getToolManager(), null);
		

	}
	


	/**
	 * Create a panel that will hold the canvas. This panel has added a JSplitPane to the normal canvas panel to allow for collapsing of the
	 * layer selection panel.
	 * @return JPanel The manipulated canvas panel
	 */
	@Override
	public JPanel getCanvasPanel() {

		// The layer panel is built first so layerCBArray exists before updateLayerButtons runs at
		// the end.
		JPanel layerPanel = getLayerSelectionPanel();
		JPanel retPanel = new JPanel(new BorderLayout());
		// With this minimum width, the split pane will not move the divider past the point where
		// the canvas drops below 1300 pixels wide.
		canvas.setMinimumSize(new Dimension(1300, 300));
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		SplitPaneUI ui = new WAVEDividerUI("Minimize Layer Selection","Restore Layer Selection",false);
		pane.setUI(ui);
		JScrollPane scrollPane = new JScrollPane(layerPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setMinimumSize(new Dimension(140, 30));
		pane.setLeftComponent(scrollPane);
		pane.setRightComponent(canvas);

		pane.setDividerSize(10);
		pane.setOneTouchExpandable(true);
		retPanel.add(pane, BorderLayout.CENTER);


		// canvasPanel is built once. Later calls return it unchanged, apart from the button
		// refresh below.
		if (canvasPanel == null) {

			canvasPanel = new JPanel(new BorderLayout());
			canvasPanel.add(toolbar, BorderLayout.NORTH);
			cardPanel = new JPanel(new CardLayout());
			cardPanel.add(pane, "GRAPH_VIEW");
			canvasPanel.add(cardPanel, BorderLayout.CENTER);

			if (filterPanel != null) {
				canvasPanel.add(filterPanel, BorderLayout.SOUTH);
			}

		}

		// Resyncs checkboxes and radio buttons with layerMap each time the panel is requested.
		updateLayerButtons();

		return canvasPanel;
	}



	/**
	 * Return a panel displaying the different layer options for drawing
	 * @return JPanel The layer selection panel
	 */
	private JPanel getLayerSelectionPanel(){
		
		// The panel and its buttons are created once and then reused. Later calls only return it.
		if (layerSelectionPanel == null) {

			layerSelectionPanel = new JPanel(new BorderLayout(1, 1));
			layerSelectionPanel.setBorder(new LineBorder(Color.BLACK));

			JPanel layerPanel = new JPanel(new GridLayout(layerMap.size(),1));
			layerPanel.setBackground(Color.WHITE);
			layerPanel
					.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "By Layers"));

			layerCBArray = new JCheckBox[layerMap.size()];
			
			int count = 0;
			
			Iterator<String> layerI = layerMap.keySet().iterator();
			while (layerI.hasNext()){
			
				String currLayer = layerI.next();
				JCheckBox box = new JCheckBox(getToggleLayerDrawnAction(currLayer));
				box.setBackground(Color.white);
				// Cutting at the first space would label both virtual network layers "Virtual", so
				// they get explicit short labels. "Physical Layer" becomes "Physical". A name with
				// no space would make indexOf return -1 and substring throw.
				if (currLayer.equals(LAYER_VN)){
					box.setText("VN");
				} else if (currLayer.equals(LAYER_VNS)){
					box.setText("VNS");
				} else {
					box.setText(currLayer.substring(0, currLayer.indexOf(" ")));
				}
				// The component name holds the full layer key. updateLayerButtons uses it to look
				// up layerMap, so it must match exactly.
				box.setName(currLayer);
				layerCBArray[count] = box;
				count++;
				
			}

			for (int i=0; i<layerCBArray.length; i++){
				
				JCheckBox box = layerCBArray[i];
				layerPanel.add(box);
				
			}
			
			JPanel predefinedPanel = new JPanel();
			BoxLayout layout = new BoxLayout(predefinedPanel,
					BoxLayout.Y_AXIS);
			predefinedPanel.setLayout(layout);
			predefinedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Predefined Views"));
			predefinedPanel.setBackground(Color.WHITE);
			allButton = new JRadioButton(getToggleAllLayersEnabledAction());
			allButton.setBackground(Color.WHITE);
			vlanButton = new JRadioButton(getToggleVLANLayerView());
			vlanButton.setBackground(Color.WHITE);
			logicalButton = new JRadioButton(getToggleLogicalLayerView());
			logicalButton.setBackground(Color.WHITE);
			physicalButton = new JRadioButton(getTogglePhysicalLayerView());
			physicalButton.setBackground(Color.WHITE);
			// Custom View is disabled so it can't be clicked. It is only selected by
			// updateLayerButtons when the layer mix matches no preset.
			customButton = new JRadioButton("Custom View");
			customButton.setBackground(Color.WHITE);
			customButton.setEnabled(false);
			
			ButtonGroup group = new ButtonGroup();
			group.add(allButton);
			group.add(vlanButton);
			group.add(logicalButton);
			group.add(physicalButton);
			group.add(customButton);
			
			allButton.setSelected(true);
			
			predefinedPanel.add(allButton);
			predefinedPanel.add(vlanButton);
			predefinedPanel.add(logicalButton);
			predefinedPanel.add(physicalButton);
			predefinedPanel.add(customButton);

			
			JPanel layoutPanel = new JPanel(new GridLayout(3,2,5,5));
			layoutPanel.setBackground(Color.WHITE);
			layoutPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Layout"));
			
			// The action's text becomes the tooltip and the label is cleared, leaving an icon-only
			// toggle.
			circularBut = new JToggleButton(getCicularLayout());
			circularBut.setToolTipText(circularBut.getText());
			circularBut.setText("");
			
			symmBut = new JToggleButton(getSymmetricLayout());
			symmBut.setToolTipText(symmBut.getText());
			symmBut.setText("");
			
			hierLeftRightBut = new JToggleButton(getHierachicalLayoutLeftToRight());
			hierLeftRightBut.setToolTipText(hierLeftRightBut.getText());
			hierLeftRightBut.setText("");
			
			hierTopDownBut = new JToggleButton(getHierachicalLayoutTopToBottom());
			hierTopDownBut.setToolTipText(hierTopDownBut.getText());
			hierTopDownBut.setText("");
			
			orthoBut = new JToggleButton(getOrthogonalLayout());
			orthoBut.setToolTipText(orthoBut.getText());
			orthoBut.setText("");
			
			ButtonGroup layoutGroup = new ButtonGroup();
			layoutGroup.add(circularBut);
			layoutGroup.add(symmBut);
			layoutGroup.add(hierLeftRightBut);
			layoutGroup.add(hierTopDownBut);
			layoutGroup.add(orthoBut);
			
			layoutPanel.add(circularBut);
			layoutPanel.add(symmBut);
			layoutPanel.add(hierTopDownBut);
			layoutPanel.add(hierLeftRightBut);
			layoutPanel.add(orthoBut);
			// A 3x2 grid holds five buttons, so an empty label fills the sixth cell.
			layoutPanel.add(new JLabel());
			
			
			JPanel midPanel = new JPanel();
			JLabel label = new JLabel();
			midPanel.add(label, BorderLayout.CENTER);
			
			JPanel contentsPanel = new JPanel(new BorderLayout(4,4));
			
			contentsPanel.add(predefinedPanel, BorderLayout.NORTH);
			contentsPanel.add(layerPanel, BorderLayout.CENTER);
			contentsPanel.add(layoutPanel, BorderLayout.SOUTH);
			
			layerSelectionPanel.add(contentsPanel, BorderLayout.NORTH);
			layerSelectionPanel.add(midPanel, BorderLayout.CENTER);

		}
		
		return layerSelectionPanel;
		
	}
	
	/**
	 * Requires layerCBArray and the buttons from getLayerSelectionPanel, or this throws. Every
	 * layer key must be in layerMap, because the Boolean lookups unbox.
	 */
	private void updateLayerButtons(){
		
		// When the canvas shows a nested graph owned by a node, all layer and layout controls are
		// disabled. Custom View is left as it is.
		if (canvas.getGraph().getParent() != null && canvas.getGraph().getParent() instanceof TSENode){

			for (int i=0; i<layerCBArray.length; i++){
				JCheckBox tmpBox = layerCBArray[i];
				tmpBox.setEnabled(false);
			}
			
			allButton.setEnabled(false);
			logicalButton.setEnabled(false);
			physicalButton.setEnabled(false);
			vlanButton.setEnabled(false);
		
			
			symmBut.setEnabled(false);
			circularBut.setEnabled(false);
			hierLeftRightBut.setEnabled(false);
			hierTopDownBut.setEnabled(false);
			orthoBut.setEnabled(false);
			
		} else {
			
			for (int i=0; i<layerCBArray.length; i++){
				JCheckBox tmpBox = layerCBArray[i];
				tmpBox.setEnabled(true);
				tmpBox.setSelected(layerMap.get(tmpBox.getName()));
				String toolTip = "Enable ";
				if (tmpBox.isSelected()){
					toolTip = "Disable ";
				}
				tmpBox.setToolTipText(toolTip + tmpBox.getName());
			}
			
			boolean guestsEnabled = layerMap.get(LAYER_GUESTS);
			boolean vnsEnabled = layerMap.get(LAYER_VNS);
			boolean vnEnabled = layerMap.get(LAYER_VN);
			boolean physicalEnabled = layerMap.get(LAYER_PHYSICAL);
			boolean vlanEnabled = layerMap.get(LAYER_VLAN);
			boolean externalEnabled = layerMap.get(LAYER_EXTERNAL);
			
			allButton.setEnabled(true);
			logicalButton.setEnabled(true);
			physicalButton.setEnabled(true);
			vlanButton.setEnabled(true);
			
			// Presets. All is every layer on. Logical is everything but VN and Physical. Physical
			// is everything but VNS and VLAN. VLAN is Guests and VLAN only. Any other mix selects
			// Custom View.
			if (guestsEnabled && vnsEnabled && vnEnabled && physicalEnabled && vlanEnabled && externalEnabled){
				allButton.setSelected(true);
			} else if (guestsEnabled && vnsEnabled && !vnEnabled && !physicalEnabled && vlanEnabled && externalEnabled){
				logicalButton.setSelected(true);
			} else if (guestsEnabled && !vnsEnabled && vnEnabled && physicalEnabled && !vlanEnabled && externalEnabled){
				physicalButton.setSelected(true);
			} else if (guestsEnabled && !vnsEnabled && !vnEnabled && !physicalEnabled && vlanEnabled && !externalEnabled){
				vlanButton.setSelected(true);
			} else {
				customButton.setSelected(true);
			}
			

			symmBut.setEnabled(true);
			circularBut.setEnabled(true);
			hierLeftRightBut.setEnabled(true);
			hierTopDownBut.setEnabled(true);
			orthoBut.setEnabled(true);
			
		}
	}

	/**
	 * Returns the live map, not a copy. Changing it directly skips the button refresh and redraw
	 * that updateLayerDrawn performs.
	 */
	public LinkedHashMap<String,Boolean> getLayerMap() {
		return layerMap;
	}
	
	public HashMap<String,ImageIcon> getLayerIconMap(){
		return layerIconMap;
	}
	

	/**
	 * Records the layer state, resyncs the controls, then asks for a redraw so the graph reflects
	 * the change.
	 */
	public void updateLayerDrawn(String layerName, boolean isDrawn){

		layerMap.put(layerName,isDrawn);
		
		updateLayerButtons();
		
		requestRedoGraph();

	}


	
	/**
	 * Reapplies the selected layout style after every graph redo.
	 */
	@Override
	protected void doLayoutIssuesForRedoGraph() {

		setLayoutStyle();

	}

	@Override
	protected void populateObjectListForRedoGraph() {


	}

	/**
	 * Rebuilds the drawing from the top-level graph, whatever nested graph the canvas was showing.
	 */
	protected void redoGraphNoLayout() {

		TSEGraph tmpGraph = canvas.getGraph();

		// Walk up to the top-level graph
		while (tmpGraph.getParent() instanceof TSENode){				
			tmpGraph = (TSEGraph) tmpGraph.getParent().getOwnerGraph();
		}

		// Clears the group type and name left from a nested graph before the top graph is shown.
		canvas.setGroupTypeAndName("", "");

		canvas.setGraph(tmpGraph, true);
		canvas.fitInCanvas(true);

		// The graph manager's selection and graph change listeners are removed before
		// repopulating. addListeners runs again afterwards, so each redo leaves only the listeners
		// it attaches.
		TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
		eventManager.removeAllSelectionChangeListeners(graphManager);
		eventManager.removeAllGraphChangeListeners(graphManager);

		populateDrawing();
		addListeners();

		setLayoutStyle();

	}

	
	
}
