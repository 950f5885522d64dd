package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceConnection;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.Listeners.ObjectUpdateListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSConnectorForNICUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVirtualNetworkUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExRotateTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVECreateEdgeTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVEMoveSelectedTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolNetwork;
import com.DORTAFEN.WAVE.application.RalroTro.tools.WAVECustomToolRules;
import com.DORTAFEN.WAVE.application.RalroTro.utils.CanvasToolEnableInterface;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByFlagged;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByHostName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByIPAddress;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByLocked;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByProject;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySDG;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByStatus;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterVNSByEmpty;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterVNSByUnknownIP;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterVirtualNetworkByName;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JSplitPane.WAVEDividerUI;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVElegendLabel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.tool.TSEOperationInProgressTool;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.SplitPaneUI;

/////////////////////////////////////////////////////////////////
//
// TSNetworkView
//
// A TSAbstractView view that displays a network group graph
// of the currently selected z/VM systems.
//
/////////////////////////////////////////////////////////////////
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
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);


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
		if (canvasPanel != null) {
			updateLayerButtons();
			return canvasPanel;
		}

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

	
	

	/**
	 * Rebuilds the drawing: clears the previous topology, adds nodes for the
	 * system, entities, devices, networks, segments, guests and VLANs, then
	 * draws connections and prunes unused nodes.
	 */
	@Override
	protected void populateDrawing() {
		vnToSysMap.clear();
		if (graph != null) {
			Iterator<?> nodeI = graph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Each nested child graph is emptied, removed from the graph manager and unlinked
				// from its node before the top-level graph is emptied, so no child graph from an
				// earlier build stays attached.
				if (tmpNode.hasChildGraph()) {
					tmpNode.getChildGraph().emptyTopology();
					graphManager.remove(tmpNode.getChildGraph());
					tmpNode.emptyTopology();
					tmpNode.setChildGraph(null);
				}
			}
			graph.emptyTopology();
		}
		canvas.setPerformingLayout(true);
		// The system node carries the nested child graph. The system's own pools, networks,
		// segments and guests go into that child graph, while external entities and VLAN nodes go
		// into the top-level graph.
		TSENode sysNode = (TSENode) graph.addNode();
		WAVEManagedEntity sysEntity = ManagedEntityManager.getInstance()
				.getentityForTypeAndName("z/VM", currSystem.getName());
		if (sysEntity != null) {
			sysNode.setUserObject(sysEntity);
		}
		sysNode.setName(currSystem.getName());
		sysNode.setAttribute("Name", sysNode.getName());
		TSEGraph childGraph = (TSEGraph) graphManager.addGraph();
		childGraph.setResized(true);
		sysNode.setChildGraph(childGraph);
		refreshManagedEntityNode(sysNode, false);
		TSNestingManager.expand(sysNode);
		HashMap<DevicePool, TSENode> devicePoolNodeMap = new HashMap<DevicePool, TSENode>();
		HashMap<zVMVirtualNetwork, TSENode> virtualNetworkMap = new HashMap<zVMVirtualNetwork, TSENode>();
		HashMap<WAVEVirtualNetworkSegment, TSENode> virtualNetworkSegmentMap = new HashMap<WAVEVirtualNetworkSegment, TSENode>();
		HashMap<zVMuser, TSENode> guestsMap = new HashMap<zVMuser, TSENode>();
		HashMap<VLANDescriptor, TSENode> vlanMap = new HashMap<VLANDescriptor, TSENode>();
		HashMap<WAVEManagedEntity, TSENode> managedEntityNodeMap = new HashMap<WAVEManagedEntity, TSENode>();
		if (layerMap.get("External Entities Layer")) {
			Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance().getAllEntities().iterator();
			while (entityI.hasNext()) {
				WAVEManagedEntity tmpEntity = entityI.next();
				Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					if ((tmpDevPool.getType().equals("HIPER")) || (tmpDevPool.getType().equals("OSA"))) {
						if (tmpDevPool.getAssociatedSystemList().contains(currSystem)) {
							// One node per entity; the map lets the pool, segment and system rules
							// below reuse a node instead of adding a duplicate.
							TSENode tmpEntityNode = managedEntityNodeMap.get(tmpEntity);
							if (tmpEntityNode == null) {
								tmpEntityNode = (TSENode) graph.addNode();
								tmpEntityNode.setUserObject(tmpEntity);
								tmpEntityNode.setName(tmpEntity.getEntityName());
								refreshManagedEntityNode(tmpEntityNode, false);
								managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
							}
							Iterator<zVMsystem> sysI = tmpDevPool.getAssociatedSystemList().iterator();
							while (sysI.hasNext()) {
								zVMsystem tmpSys = sysI.next();
								if (!tmpSys.equals(currSystem)) {
									WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance()
											.getentityForTypeAndName("z/VM", tmpSys.getName());
									TSENode tmpEntityNode1 = managedEntityNodeMap.get(tmpSysEntity);
									if (tmpEntityNode1 == null) {
										tmpEntityNode1 = (TSENode) graph.addNode();
										tmpEntityNode1.setUserObject(tmpSysEntity);
										tmpEntityNode1.setName(tmpSysEntity.getEntityName());
										refreshManagedEntityNode(tmpEntityNode1, false);
										managedEntityNodeMap.put(tmpSysEntity, tmpEntityNode1);
									}
								}
							}
						}
					}
				}
				List<WAVEVirtualNetworkSegment> segmentList = tmpEntity.getAllConnectedVNSs();
				Iterator<WAVEVirtualNetworkSegment> segmentI = segmentList.iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					// Other systems are drawn only when the segment also reaches a network on the
					// current system. Names come from the segment's networks that the current
					// system lacks, and are null when no system owns the network.
					boolean shouldDrawOtherSystems = false;
					List<String> potentialSystemsToAddList = new ArrayList<String>();
					Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
					while (connVNI.hasNext()) {
						HashMap<String, String> tmpVNMap = connVNI.next();
						String vnType = tmpVNMap.get("VN_Type");
						String vnID = tmpVNMap.get("VN_ID");
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
						if (tmpNetwork != null) {
							TSENode tmpEntityNode = managedEntityNodeMap.get(tmpEntity);
							if (tmpEntityNode == null) {
								tmpEntityNode = (TSENode) graph.addNode();
								tmpEntityNode.setUserObject(tmpEntity);
								tmpEntityNode.setName(tmpEntity.getEntityName());
								refreshManagedEntityNode(tmpEntityNode, false);
								managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
							}
							shouldDrawOtherSystems = true;
						} else {
							Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
							String sysName = null;
							// On a cache miss every system is scanned without stopping, so when
							// several systems report the same network, the last match in list
							// order is cached.
							sysName = vnToSysMap.get(vnType + vnID);
							if (sysName == null) {
								while (sysIt.hasNext()) {
									zVMsystem sys = sysIt.next();
									if (sys.getVirtualNetworkByID(vnType, vnID) != null) {
										vnToSysMap.put(vnType + vnID, sys.getName());
										sysName = sys.getName();
									}
								}
							}
							potentialSystemsToAddList.add(sysName);
						}
					}
					if (shouldDrawOtherSystems) {
						Iterator<String> sysI = potentialSystemsToAddList.iterator();
						while (sysI.hasNext()) {
							String sysName = sysI.next();
							// This compares against the globally selected system rather than
							// currSystem.
							if ((sysName != null) && (!sysName.equals(WAVEvariables.getInstance()
									.getCurrSelectedSystem().getName()))) {
								WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance()
										.getentityForTypeAndName("z/VM", sysName);
								TSENode tmpEntityNode = managedEntityNodeMap.get(tmpSysEntity);
								if (tmpEntityNode == null) {
									tmpEntityNode = (TSENode) graph.addNode();
									tmpEntityNode.setUserObject(tmpSysEntity);
									tmpEntityNode.setName(tmpSysEntity.getEntityName());
									refreshManagedEntityNode(tmpEntityNode, false);
									managedEntityNodeMap.put(tmpSysEntity, tmpEntityNode);
								}
							}
						}
					}
				}
				// A z/VM entity is also drawn when some segment joins a network of the current
				// system with a network owned by that entity.
				if (tmpEntity.getEntityType().equals("z/VM")) {
					boolean sysEntityAdded = false;
					segmentI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments()
							.iterator();
					// The break below leaves only the inner loop; sysEntityAdded is what stops the
					// scan of further segments.
					while ((segmentI.hasNext()) && (!sysEntityAdded)) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
						boolean foundCurrentSystem = false;
						Iterator<HashMap<String, String>> connectedVNI = tmpSegment.getConnectedVNList().iterator();
						while (connectedVNI.hasNext()) {
							HashMap<String, String> tmpConnVNMap = connectedVNI
									.next();
							String tmpVNType = tmpConnVNMap.get("VN_Type");
							String tmpVNID = tmpConnVNMap.get("VN_ID");
							zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpVNType, tmpVNID);
							if (tmpNetwork != null) {
								foundCurrentSystem = true;
								break;
							}
						}
						if (foundCurrentSystem) {
							connectedVNI = tmpSegment.getConnectedVNList()
									.iterator();
							while (connectedVNI.hasNext()) {
								HashMap<String, String> tmpConnVNMap = connectedVNI
										.next();
								String tmpVNType = tmpConnVNMap.get("VN_Type");
								String tmpVNID = tmpConnVNMap.get("VN_ID");
								Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList()
										.iterator();
								String sysName = null;
								sysName = vnToSysMap.get(tmpVNType + tmpVNID);
								if (sysName == null) {
									while (sysIt.hasNext()) {
										zVMsystem sys = sysIt.next();
										if (sys.getVirtualNetworkByID(tmpVNType, tmpVNID) != null) {
											vnToSysMap.put(tmpVNType + tmpVNID, sys.getName());
											sysName = sys.getName();
										}
									}
								}
								if ((sysName != null) && (!sysName.equals(currSystem.getName()))
										&& (sysName.equals(tmpEntity.getName()))) {
									TSENode tmpEntityNode = managedEntityNodeMap.get(tmpEntity);
									if (tmpEntityNode == null) {
										tmpEntityNode = (TSENode) graph.addNode();
										tmpEntityNode.setUserObject(tmpEntity);
										tmpEntityNode.setName(tmpEntity.getEntityName());
										refreshManagedEntityNode(tmpEntityNode, false);
										managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
										// The flag is set only when this call creates the node. If
										// the entity already had a node from an earlier step,
										// scanning goes on through later segments.
										sysEntityAdded = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		if (layerMap.get("Physical Layer")) {
			List<String> wantedDevPoolTypes = new ArrayList<String>();
			wantedDevPoolTypes.add("OSA");
			wantedDevPoolTypes.add("HIPER");
			List<DevicePool> devPoolList = DevicePoolManager.getInstance()
					.getDevicePoolsAssociatedWithSystemByTypes(currSystem.getName(), wantedDevPoolTypes);
			Iterator<DevicePool> devPoolI = devPoolList.iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpDevicePool = devPoolI.next();
				TSENode devPoolNode = (TSENode) childGraph.addNode();
				devPoolNode.setUserObject(tmpDevicePool);
				refreshDevicePoolNode(devPoolNode);
				devicePoolNodeMap.put(tmpDevicePool, devPoolNode);
			}
		}
		Iterator<zVMVirtualNetwork> virtualNetworkI = currSystem.getAllVirtualNetworks().iterator();
		while (virtualNetworkI.hasNext()) {
			zVMVirtualNetwork tmpVN = virtualNetworkI.next();
			TSENode tmpVirtualNetworkNode = null;
			// Every VN that passes the filter goes into virtualNetworkMap, even when the Virtual
			// Network Layer is off; its node is then null. The segment, VLAN and external-entity
			// steps iterate this map's keys, so they still see these networks without their nodes.
			boolean isMatch = isMatchToFilter(tmpVN);
			if (isMatch) {
				if (layerMap.get("Virtual Network Layer")) {
					tmpVirtualNetworkNode = (TSENode) childGraph.addNode();
					tmpVirtualNetworkNode.setName(tmpVN.getName());
					tmpVirtualNetworkNode.setUserObject(tmpVN);
					refreshVirtualNetworkNode(tmpVirtualNetworkNode, false);
				}
				virtualNetworkMap.put(tmpVN, tmpVirtualNetworkNode);
			}
		}
		if (layerMap.get("Virtual Network Segment Layer")) {
			Iterator<zVMVirtualNetwork> vnI = virtualNetworkMap.keySet().iterator();
			while (vnI.hasNext()) {
				zVMVirtualNetwork tmpVN = vnI.next();
				Iterator<WAVEVirtualNetworkSegment> segmentI = tmpVN.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					TSENode segmentNode = null;
					// A segment can be connected to several networks. Reusing an existing
					// child-graph node keeps one node per segment.
					Iterator<?> nodeI = childGraph.nodes().iterator();
					while (nodeI.hasNext()) {
						TSENode tmpNode = (TSENode) nodeI.next();
						if (tmpNode.getUserObject().equals(tmpSegment)) {
							segmentNode = tmpNode;
							break;
						}
					}
					if (segmentNode == null) {
						segmentNode = (TSENode) childGraph.addNode();
						segmentNode.setUserObject(tmpSegment);
						segmentNode.setName(tmpSegment.getVirtualNetworkSegmentName());
						segmentNode.setAttribute("Name", segmentNode.getName());
						refreshVNSNode(segmentNode, false);
					}
					virtualNetworkSegmentMap.put(tmpSegment, segmentNode);
				}
			}
		}
		if (layerMap.get("Guests Layer")) {
			Iterator<zVMuser> userI = getVMSystem().getUserList().iterator();
			while (userI.hasNext()) {
				zVMuser tmpUser = userI.next();
				boolean isMatch = isMatchToFilter(tmpUser);
				if ((isMatch) && (!tmpUser.isPrototype())) {
					boolean nodeAdded = false;
					// Physical rule: the guest owns a real device in a drawn pool, or it has a
					// VSwitch connection that has real devices. Both loops run even after a match,
					// and getNodeForObject keeps the guest to a single node.
					if (layerMap.get("Physical Layer")) {
						Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
						while (devPoolI.hasNext()) {
							DevicePool tmpDevicePool = devPoolI.next();
							Iterator<RealDevice> realDevI = tmpUser.getRealDeviceRepository()
									.getAllRealDevicesInRepository().iterator();
							while (realDevI.hasNext()) {
								RealDevice tmpDevice = realDevI.next();
								if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
									TSENode tmpUserNode = getNodeForObject(tmpUser);
									if (tmpUserNode == null) {
										tmpUserNode = addUserToGraph(tmpUser, childGraph);
									}
									if (tmpUserNode != null) {
										guestsMap.put(tmpUser, tmpUserNode);
										nodeAdded = true;
										// Ends only the device scan for this pool; later pools are
										// still checked.
										break;
									}
								}
							}
						}
						Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();
						while (connI.hasNext()) {
							zVMVirtualNetworkConnection tmpConn = connI.next();
							if (tmpConn.getConnectionVirtualNetworkType().equals("zVMVSwitch")) {
								zVMVirtualNetwork tmpVSwitch = tmpUser.getSystem().getVirtualNetworkByID(
										tmpConn.getConnectionVirtualNetworkType(),
										tmpConn.getConnectionVirtualNetworkID());
								if ((tmpVSwitch != null) && (tmpVSwitch.getRealDeviceRepository()
										.getAllRealDevicesInRepository().size() > 0)) {
									TSENode tmpUserNode = getNodeForObject(tmpUser);
									if (tmpUserNode == null) {
										tmpUserNode = addUserToGraph(tmpUser, childGraph);
									}
									if (tmpUserNode != null) {
										guestsMap.put(tmpUser, tmpUserNode);
										nodeAdded = true;
										break;
									}
								}
							}
						}
					}
					// Fallback rules, each tried only if no earlier rule placed the guest. First,
					// any connection is enough when the network or segment layer is shown. Next, a
					// connection to a segment with a non-empty VLAN ID is enough when the VLAN
					// layer is shown. Last come external entities.
					if (!nodeAdded) {
						if (((layerMap.get("Virtual Network Layer")) || (layerMap
								.get("Virtual Network Segment Layer")))
								&& (tmpUser.getAllUserConnections().size() > 0)) {
							TSENode sourceNode = getNodeForObject(tmpUser);
							if (sourceNode == null) {
								sourceNode = addUserToGraph(tmpUser, childGraph);
							}
							if (sourceNode != null) {
								guestsMap.put(tmpUser, sourceNode);
								nodeAdded = true;
							}
						}
						if (!nodeAdded) {
							if (layerMap.get("VLAN Layer")) {
								Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections()
										.iterator();
								while (connI.hasNext()) {
									zVMVirtualNetworkConnection tmpConn = connI
											.next();
									TSENode sourceNode = getNodeForObject(tmpUser);
									String vnsID = tmpConn.getConnectionVNSID();
									if (vnsID != null) {
										WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager
												.getInstance().getSegmentByID(vnsID);
										if (tmpSegment == null) {
											// This dialog appears once for each connection whose
											// segment ID is unknown, and again on every rebuild.
											WAVEapplication.showMsgDialog(
													"Failed to detect virtual network segment for this system.",
													"VNS Error", JOptionPane.ERROR_MESSAGE);
										} else if ((tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0)
												&& (tmpUser != null)) {
											if (sourceNode == null) {
												sourceNode = addUserToGraph(tmpUser, childGraph);
											}
											if (sourceNode != null) {
												guestsMap.put(tmpUser, sourceNode);
												nodeAdded = true;
												break;
											}
										}
									}
								}
							}
							if ((!nodeAdded) && (layerMap.get("External Entities Layer"))) {
								if (!nodeAdded) {
									Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance()
											.getAllEntities().iterator();
									while ((entityI.hasNext()) && (!nodeAdded)) {
										WAVEManagedEntity tmpEntity = entityI.next();
										Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools()
												.iterator();
										while ((devPoolI.hasNext()) && (!nodeAdded)) {
											DevicePool tmpDevPool = devPoolI.next();
											if (tmpDevPool.getAssociatedSystemList().contains(currSystem)) {
												Iterator<zVMVirtualNetwork> networkI = virtualNetworkMap.keySet()
														.iterator();
												while ((networkI.hasNext()) && (!nodeAdded)) {
													zVMVirtualNetwork tmpNetwork = networkI
															.next();
													Iterator<RealDevice> rdevI = tmpNetwork
															.getRealDeviceRepository()
															.getAllRealDevicesInRepository().iterator();
													while ((rdevI.hasNext()) && (!nodeAdded)) {
														RealDevice tmpRealDevice = rdevI.next();
														// A network belongs to an entity when one of its
														// real devices lists the entity's pool as its device
														// pool. The guest is then placed if the system has a
														// connection from that guest to that network.
														if (tmpRealDevice.getUniqueIDInfo().getDevicePoolID()
																.equals(tmpDevPool.getID())) {
															Iterator<zVMVirtualNetworkConnection> connI = currSystem
																	.getAllVirtualNetworkConnections().iterator();
															while (connI.hasNext()) {
																zVMVirtualNetworkConnection tmpConn = connI
																		.next();
																if ((tmpConn
																		.getConnectionVirtualNetworkType().equals(
																				tmpNetwork.getTypeForBTSRequets()))
																		&& (tmpConn.getConnectionVirtualNetworkID()
																				.equals(tmpNetwork.getID()))) {
																	String guestID = tmpConn.getConnectionGuestID();
																	if (guestID.equals(tmpUser.getID())) {
																		TSENode sourceNode = getNodeForObject(tmpUser);
																		if (sourceNode == null) {
																			sourceNode = addUserToGraph(tmpUser,
																					childGraph);
																		}
																		if (sourceNode != null) {
																			guestsMap.put(tmpUser, sourceNode);
																			nodeAdded = true;
																			break;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (layerMap.get("VLAN Layer")) {
			Iterator<zVMVirtualNetwork> vnI = virtualNetworkMap.keySet().iterator();
			while (vnI.hasNext()) {
				zVMVirtualNetwork tmpVN = vnI.next();
				Iterator<WAVEVirtualNetworkSegment> segmentI = tmpVN.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					// Segments with an empty VLAN ID get no VLAN node. Segments that share a VLAN
					// ID share one top-level node.
					if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
						VLANDescriptor desc = new VLANDescriptor(tmpSegment);
						TSENode vlanNode = null;
						Iterator<?> nodeI = graph.nodes().iterator();
						while (nodeI.hasNext()) {
							TSENode tmpNode = (TSENode) nodeI.next();
							if ((tmpNode.getUserObject() instanceof VLANDescriptor)) {
								VLANDescriptor tmpDesc = (VLANDescriptor) tmpNode.getUserObject();
								if (tmpDesc.getSegment().getVirtualNetworkSegmentVLANID()
										.equals(desc.getSegment().getVirtualNetworkSegmentVLANID())) {
									vlanNode = tmpNode;
									break;
								}
							}
						}
						if (vlanNode == null) {
							vlanNode = (TSENode) graph.addNode();
							vlanNode.setUserObject(desc);
							refreshVLANNode(vlanNode, false);
							// vlanMap gets only newly created nodes, keyed by the descriptor of
							// the first segment seen with each VLAN ID.
							vlanMap.put(desc, vlanNode);
						}
					}
				}
			}
		}
		// An exception while drawing or pruning is reported and logged. The drawing is left as far
		// as it got, and the message below is still updated.
		try {
			drawConnections(childGraph, guestsMap, virtualNetworkSegmentMap, virtualNetworkMap, devicePoolNodeMap,
					vlanMap, managedEntityNodeMap);
			Iterator<?> nodeI = childGraph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Child-graph nodes with no edges are dropped, except device pools and nodes
				// without a user object.
				if ((tmpNode.getUserObject() != null) && (!(tmpNode.getUserObject() instanceof DevicePool))) {
					if (tmpNode.getAllIncidentEdges().size() == 0) {
						nodeI.remove();
					} else if ((tmpNode.getUserObject() instanceof WAVEVirtualNetworkSegment)) {
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpNode.getUserObject();
						boolean shouldRemoveNode = false;
						// A segment with an edge from a guest is always kept. Otherwise it is
						// removed when either the node or the segment fails the filter.
						boolean guestFound = false;
						Iterator<?> edgeI = tmpNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = (TSEEdge) edgeI.next();
							if ((tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)) {
								guestFound = true;
								break;
							}
						}
						if (!guestFound) {
							if (!isMatchToFilter(tmpNode)) {
								shouldRemoveNode = true;
							}
							if (!isMatchToFilter(tmpSegment)) {
								shouldRemoveNode = true;
							}
						}
						if (shouldRemoveNode) {
							// The incident edges are copied first, because removing an edge
							// changes the list that would otherwise be iterated.
							List<?> edgesToRemove = new ArrayList<Object>(tmpNode.getAllIncidentEdges());
							Iterator<?> remEdgeI = edgesToRemove.iterator();
							while (remEdgeI.hasNext()) {
								TSEEdge tmpEdge = (TSEEdge) remEdgeI.next();
								graphManager.remove(tmpEdge);
							}
							nodeI.remove();
						}
					}
				}
			}
			nodeI = graph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Top-level nodes with no edges, such as unconnected entities or VLANs, are
				// removed. The system node is kept because it has a child graph.
				if ((!tmpNode.hasChildGraph()) && (tmpNode.getAllIncidentEdges().size() == 0)) {
					nodeI.remove();
				}
			}
			// Groups top-level nodes into connected chains. A chain is removed when none of its
			// nodes has an edge to a node that is neither a managed entity nor a VLAN. For
			// example, an entity linked only to a VLAN node, with no edge to a network, segment or
			// guest, is dropped along with that VLAN node.
			List<List<TSENode>> chainList = new ArrayList<List<TSENode>>();
			List<List<TSENode>> chainsToRemoveList = new ArrayList<List<TSENode>>();
			nodeI = graph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				boolean chainFound = false;
				Iterator<List<TSENode>> listI = chainList.iterator();
				while (listI.hasNext()) {
					List<TSENode> tmpList = listI.next();
					if (tmpList.contains(tmpNode)) {
						chainFound = true;
					}
				}
				// Nodes already in an earlier chain are skipped, so each node belongs to at most
				// one chain.
				if ((!chainFound) && (!tmpNode.hasChildGraph())) {
					List<TSENode> tmpList = new ArrayList<TSENode>();
					tmpList.add(tmpNode);
					List<TSENode> connNodes = getAllNodesConnectedToNodes(tmpList);
					// finalChain holds each connected node once.
					List<TSENode> finalChain = new ArrayList<TSENode>();
					Iterator<TSENode> chainNodeI = connNodes.iterator();
					while (chainNodeI.hasNext()) {
						TSENode tmpChainNode = chainNodeI.next();
						if (!finalChain.contains(tmpChainNode)) {
							finalChain.add(tmpChainNode);
						}
					}
					chainList.add(finalChain);
					boolean connToSystemFound = false;
					Iterator<TSENode> connCheckI = finalChain.iterator();
					while ((connCheckI.hasNext()) && (!connToSystemFound)) {
						TSENode tmpCheckNode = connCheckI.next();
						Iterator<?> edgeI = tmpCheckNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = (TSEEdge) edgeI.next();
							TSENode nodeToCheck = (TSENode) tmpEdge.getTargetNode();
							if (nodeToCheck.equals(tmpCheckNode)) {
								nodeToCheck = (TSENode) tmpEdge.getSourceNode();
							}
							if ((!(nodeToCheck.getUserObject() instanceof WAVEManagedEntity))
									&& (!(nodeToCheck.getUserObject() instanceof VLANDescriptor))) {
								connToSystemFound = true;
								break;
							}
						}
					}
					if (!connToSystemFound) {
						chainsToRemoveList.add(finalChain);
					}
				}
			}
			// Removal waits until every chain has been built, so the node list is not changed
			// while it is being iterated.
			Iterator<List<TSENode>> remI = chainsToRemoveList.iterator();
			while (remI.hasNext()) {
				List<TSENode> tmpChain = remI.next();
				Iterator<TSENode> remNodeI = tmpChain.iterator();
				while (remNodeI.hasNext()) {
					TSENode tmpNodeToRemove = remNodeI.next();
					graph.remove(tmpNodeToRemove);
				}
			}
		} catch (Exception e) {
			WAVEapplication.getInstance().printExceptionMessage("Error populating network view", "Error", e);
			WAVEDebug.debugMsg(e);
		}
		// Clears any message left from an earlier build before the empty check.
		canvas.setMessage("");
		if (graph.nodes().size() == 0) {
			canvas.setMessage("No objects to present");
		}
	}

	/***************************************
	 * This method draws the edges between
	 * different layers. 
	 * @param TSEGraph childGraph: The graph in which connection edges are looked up and to which
	 * some of the new edges are added.
	 * @param HashMap <zVMuser,TSENode> guestsMap: A Map that maps the guests in the system to the nodes
	 * that represent them in the graph.
	 * @param HashMap <WAVEVirtualNetworkSegment,TSENode> virtualNetworkSegmentMap: A Map that maps the
	 * virtual network segments in the system to the nodes that represent them in the graph.
	 * @param HashMap <zVMVirtualNetwork,TSENode> virtualNetworkMap: A Map that maps the virtual networks 
	 * in the system to the nodes that represent them in the graph.
	 * @param HashMap <DevicePool,TSENode> devicePoolNodeMap: A Map that maps the device pools in the
	 * system to the nodes that represent them in the graph.
	 * @param HashMap <VLANDescriptor,TSENode> vlanMap: A Map that maps the vlans in the system (as 
	 * VLANDescriptor objects) to the nodes that represent them in the graph.
	 * @param HashMap <WAVEManagedEntity,TSENode> managedEntityNodeMap: A Map that maps the managed
	 * entities in the system to the nodes that represent them in the graph.
	 * @return int: The number of edges that were drawn.
	 ***************************************/
	private int drawConnections (TSEGraph childGraph, HashMap <zVMuser,TSENode> guestsMap, 
							HashMap <WAVEVirtualNetworkSegment,TSENode> virtualNetworkSegmentMap, 
							HashMap <zVMVirtualNetwork,TSENode> virtualNetworkMap,
							HashMap <DevicePool,TSENode> devicePoolNodeMap,
							HashMap <VLANDescriptor,TSENode> vlanMap,
							HashMap <WAVEManagedEntity, TSENode> managedEntityNodeMap) {
		
		// Counts edges created, plus "Status" edges that were restored.
		int edgesAdded = 0;
		
		// First, the edges having to do with guests are handled.
		if (layerMap.get("Guests Layer").booleanValue()) {
			
			// If the user wants to see the guests and the virtual network segments,
			// then we must draw the connections between the guests and the segments.
			if (layerMap.get("Virtual Network Segment Layer").booleanValue()) {
				
				// For every guest in the graph, we look through all its connections.
				Iterator<Entry<zVMuser, TSENode>> userI = guestsMap.entrySet().iterator();
				while (userI.hasNext()) {
					Entry<zVMuser, TSENode> guestEntry = userI.next();
					zVMuser tmpUser = guestEntry.getKey();
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						// For each of the guest's connections, we find the segment which is
						// connected to the connection, if any.
						if (tmpConn.getConnectionVNSID() != null) {
							
							WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
									.getSegmentByID(tmpConn.getConnectionVNSID());
							
							// We get the segment's node and the guest's node then determine if
							// the two are already connected by an edge.
							TSENode segmentNode = virtualNetworkSegmentMap.get(tmpSegment);
							TSENode guestNode = guestEntry.getValue();
							
							if (segmentNode != null && guestNode != null) {
								// Duplicate edges are detected by the connection object stored as
								// the edge's user object, not by the pair of nodes. This means a
								// guest with several connections to the same segment gets one edge
								// per connection.
								TSEEdge edge = getEdgeForObject(tmpConn, childGraph);
								
								// If the two are not already connected, we create a new edge
								// to represent the connection.
								if (edge == null) {
									// Any edge between the two nodes that carries a status
									// attribute is removed first.
									List<TSEEdge> edgeList = getAllEdgesForSourceAndTargetNodes(
											guestNode, segmentNode, getCurrSystemGraph());
									Iterator<TSEEdge> edgeI = edgeList.iterator();
									while (edgeI.hasNext()) {
										TSEEdge tmpEdge = edgeI.next();
										if (tmpEdge.hasAttribute("Status")) {
											tmpEdge.getOwnerGraph().remove(tmpEdge);
										}
									}
									edge = (TSEEdge) childGraph.addEdge(guestNode, segmentNode);
									
									// The connector on the guest node that corresponds to 
									// the connection is found and set as the source 
									// connector of the edge.
									Iterator<?> connectorI = guestNode.connectors().iterator();
									// The connector whose name equals the connection's NIC address
									// becomes the edge's source connector. If no connector
									// matches, the edge keeps its default source attachment.
									while (connectorI.hasNext()) {
										TSEConnector tmpConnector = (TSEConnector) connectorI.next();
										// Connectors without a name are skipped.
										if(tmpConnector.getName() != null && tmpConnector.getName()
												.equals(tmpConn.getConnectionNICAddress())){
											edge.setSourceConnector(tmpConnector);
											break;
										}
									}
									
									// The edge is given the connection as its user object.
									edge.setUserObject(tmpConn);
									edgesAdded++;									
								}
								// Refresh runs for existing edges as well as new ones, so their
								// appearance is updated on every redraw.
								refreshVirtualNetworkConnectionEdge (edge, false);
							}
						}
					}
				}
			} 
			
			// If the user wants to see the guests and the virtual network layer, but 
			// not the virtual network segments, then connection edges between the guests
			// and the virtual networks are drawn.
			else if (layerMap.get("Virtual Network Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// For each of the guest's connections, we find the virtual network which
					// is connected to the connection.

					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();

						// The network is looked up by the connection's network type and ID within
						// the current system only.
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpConn.getConnectionVirtualNetworkType(),
								tmpConn.getConnectionVirtualNetworkID());

						// We get the virtual network's node and the guest's node	
						// then determine if the two are already connected by an edge.
						TSENode networkNode = virtualNetworkMap.get(tmpNetwork);
						TSENode guestNode = entry.getValue();
						
						// If the two are not already connected, we create a new edge
						// to represent the connection.
						TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
						
						// A connection whose network or guest has no node is skipped entirely,
						// including the refresh below. An existing edge is refreshed even if the
						// nodes are gone.
						if (tmpEdge == null) {
							if (networkNode == null || guestNode == null) {
								continue;
							}
							tmpEdge = (TSEEdge) childGraph.addEdge(guestNode, networkNode);
							
							// The connector on the guest node that corresponds to 
							// the connection is found and set as the source 
							// connector of the edge.
							Iterator<?> connectorI = guestNode.connectors().iterator();
							while (connectorI.hasNext()) {
								TSEConnector tmpConnector = (TSEConnector) connectorI.next();
								if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
									tmpEdge.setSourceConnector(tmpConnector);
									break;
								}
							}
							
							// The edge is given the connection as its user object.
							tmpEdge.setUserObject(tmpConn);
							edgesAdded++;
						}
						refreshVirtualNetworkConnectionEdge(tmpEdge, false);
					}
				}
			}
			
			// If the user wants to see the guests and the physical layer, but 
			// not the virtual network segments or the Virtual network layer, 
			// then connection edges between the guests and the device pools 
			// are drawn.
			else if (layerMap.get("Physical Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();	
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// For each of the guest's connections, we find the virtual network which
					// is connected to the connection.					
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpConn.getConnectionVirtualNetworkType(),
								tmpConn.getConnectionVirtualNetworkID());
						
						// The device pool which is associated with the virtual network is
						// found.
						Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
						// The real devices of the connection's network are walked in order. The
						// first device whose device pool has a node in the graph decides the
						// target, and the break below stops the search there.
						while (rdevI.hasNext()) {
							RealDevice tmpRealDevice = rdevI.next();
							
							String devicePoolID = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
							
							// We get the device pool's node and the guest's node	
							// then determine if the two are already connected by an edge.
							if (devicePoolNodeMap.containsKey(tmpDevPool)) {
								TSENode guestNode = entry.getValue();
								TSENode devicePoolNode = devicePoolNodeMap.get(tmpDevPool);
								TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
								
								// If the two are not already connected, we create a new edge
								// to represent the connection. The edge is given the
								// connection as its user object.
								if (tmpEdge == null && guestNode != null && devicePoolNode != null) {
									tmpEdge = (TSEEdge) childGraph.addEdge(guestNode, devicePoolNode);
									tmpEdge.setUserObject(tmpConn);
									
									// The connector on the guest node that corresponds to 
									// the connection is found and set as the source 
									// connector of the edge.
									Iterator<?> connectorI = guestNode.connectors().iterator();
									while (connectorI.hasNext()) {
										TSEConnector tmpConnector = (TSEConnector) connectorI.next();
										if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
											tmpEdge.setSourceConnector(tmpConnector);
											break;
										}
									}
									
									edgesAdded++;
								}
								if (tmpEdge != null)
									refreshVirtualNetworkConnectionEdge(tmpEdge, false);
								// This stops at the first pool that is shown in the graph, even
								// when no edge was created because a node was null.
								break;
							}
						}
					}
				}
			} 
			
			// If the user wants to see the guests and the vlan layer,
			// then connection edges between the guests and the vlans
			// are drawn.
			else if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();	
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// Every connection for the guest is analyzed. 
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						// if the guest has a connection, the corresponding vlan is found.
						if (tmpConn.getConnectionVNSID() != null) {
							
							WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.
									getInstance().getSegmentByID(tmpConn.getConnectionVNSID());
							
							// Segments with an empty VLAN ID have no VLAN node and get no edge.
							if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
								TSENode vlanNode = null;
								
								VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
								
								Iterator<Entry<VLANDescriptor, TSENode>> vlanI = vlanMap.entrySet().iterator();
								while (vlanI.hasNext()) {
									Entry <VLANDescriptor, TSENode> vlanEntry = vlanI.next();
									
									VLANDescriptor tmpDesc = vlanEntry.getKey();
									// VLAN nodes are matched through VLANDescriptor.equals on a
									// descriptor built from the segment. If more than one key
									// matches, the last one found in iteration order is used.
									if (tmpDesc.equals(newDesc)){
										vlanNode = vlanEntry.getValue();										
									}							
								}
								
								if (vlanNode != null) {
									TSENode guestNode = entry.getValue();
									TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
									
									
									// If a connection edge doesn't already exist, for the given
									// guest and vlan, one is drawn and given the connection as
									// its user object.
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graphManager.addEdge(guestNode, vlanNode);
										tmpEdge.setUserObject(tmpConn);
										
										// The connector on the guest node that corresponds to 
										// the connection is found and set as the source 
										// connector of the edge.
										Iterator<?> connectorI = guestNode.connectors().iterator();
										while (connectorI.hasNext()) {
											TSEConnector tmpConnector = (TSEConnector) connectorI.next();
											if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
												tmpEdge.setSourceConnector(tmpConnector);
												break;
											}
										}
										
										edgesAdded++;
									}
									refreshVirtualNetworkConnectionEdge(tmpEdge, false);
								}
							}
						}
					}
				}
			} 
			
			// If the user wants to see the guests and the external entities layer, but 
			// not the virtual network segments, the virtual network layer, the device pool
			// layer, or the VLAN layer, then connection edges between the guests and the 
			// external entities are drawn.
			else if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();	
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// For each of the guest's connections, we find the virtual network which
					// is connected to the connection.
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpConn.getConnectionVirtualNetworkType(), 
								tmpConn.getConnectionVirtualNetworkID());
						
						// The device pool connected to the virtual network is found.
						DevicePool tmpDevPool = null;
						Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
						// The loop keeps overwriting tmpDevPool, so the pool of the last real
						// device in the repository is used. That pool is null when the last
						// device's pool ID is not known to DevicePoolManager, even if earlier
						// devices had a known pool.
						while (rdevI.hasNext()) {
							RealDevice tmpRealDevice = rdevI.next();
							String devPoolID = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
							tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
						}
						
						// If the device pool allocated for the connection is not null,
						// then an entity connected to the device pool is looked for.
						// If an entity connected to the pool is found, then a connection
						// edge is drawn between the guest and the entity, if one does
						// not already exist.
						if (tmpDevPool != null) {
							WAVEManagedEntity entityObject = null;
							Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator(); 
							// Every entity is checked and the last one connected to the pool wins,
							// so at most one entity edge is drawn per connection.
							while (entityI.hasNext()) {
								WAVEManagedEntity tmpEntity = entityI.next();
								if (tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool))
									entityObject = tmpEntity;
							}
							
							if (entityObject != null) {
								TSENode guestNode = entry.getValue();
								TSENode entityNode = managedEntityNodeMap.get(entityObject);												
								TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
								
								// If an edge representing the connection doesn't already exist
								// then one is drawn between the guest and the entity and given
								// the connection as its user object.
								if (tmpEdge == null && guestNode != null && entityNode != null){
									tmpEdge = (TSEEdge) graph.addEdge(guestNode, entityNode);
									tmpEdge.setUserObject(tmpConn);
									
									// The connector on the guest node that corresponds to 
									// the connection is found and set as the source 
									// connector of the edge.
									Iterator<?> connectorI = guestNode.connectors().iterator();
									while (connectorI.hasNext()) {
										TSEConnector tmpConnector = (TSEConnector) connectorI.next();
										if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
											tmpEdge.setSourceConnector(tmpConnector);
											break;
										}
									}
									edgesAdded++;
								}
								
								if (tmpEdge != null)
									refreshVirtualNetworkConnectionEdge(tmpEdge, false);
							}
						}
					}
				}
			}
			
			// If the user wants to see the guests and the physical layer, then edges
			// are drawn between the guests and the device pools holding their real
			// devices.
			if (layerMap.get("Physical Layer").booleanValue()) {
				// Iterate over all guests.
				Iterator<zVMuser> userI = guestsMap.keySet().iterator();
				while (userI.hasNext()) {
					zVMuser tmpUser = userI.next();
					
					// Find real devices associated with guest.
					Iterator<RealDevice> realDevI = tmpUser.getRealDeviceRepository().
							getAllRealDevicesInRepository().iterator();
					while (realDevI.hasNext()) {
						RealDevice tmpDevice = realDevI.next();
						
						// Draw edges from the guest to all device pools that are guaranteed to
						// be connected to the guest through the real device.
						Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
						while (devPoolI.hasNext()) {
							DevicePool tmpDevicePool = devPoolI.next();
							
							if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
								// The guest node is the one for the key currently being iterated.
								TSENode guestNode = guestsMap.get(tmpUser);
								TSENode devPoolNode = devicePoolNodeMap.get(tmpDevicePool);
								// A new RealDeviceConnection is built on each pass, so whether an
								// existing edge is found depends on how getEdgeForObject compares
								// user objects with this freshly built connection.
								RealDeviceConnection tmpConn = new RealDeviceConnection(tmpDevicePool, 
										tmpUser, tmpDevice);
								
								if (guestNode != null && devPoolNode != null) {
									TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
									
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(guestNode, devPoolNode);
										tmpEdge.setUserObject(tmpConn);
										edgesAdded++;
									}
									refreshRealDeviceConnectionEdge (tmpEdge, false);
								}
							}
						}
					}
				}
			}
		}
		
		// The next group of edges to be handled are the ones having to do with
		// network segments.
		if (layerMap.get("Virtual Network Segment Layer").booleanValue()) {	
			
			// The system handles the case where the user wants to see the topology
			// down to the virtual network layer.
			if (layerMap.get("Virtual Network Layer").booleanValue()) {
				
				// Every segment is analyzed.
				Iterator<WAVEVirtualNetworkSegment> segmentI = 
						virtualNetworkSegmentMap.keySet().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// The virtual networks connected to each of the segments are found.
					Iterator<zVMVirtualNetwork> networkI = 
							virtualNetworkMap.keySet().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
						
						// If a virtual network is connected to a segment, then an edge is 
						// drawn connecting the virtual network to the segment.
						if (tmpNetwork.getAllConnectedSegmentList().contains(tmpSegment)) {
							TSENode tmpSegmentNode = virtualNetworkSegmentMap.get(tmpSegment);
							TSENode tmpNetworkNode = virtualNetworkMap.get(tmpNetwork);
							
							// Segment-to-network edges are looked up by node pair in the whole
							// current system graph, so one edge at most joins a segment and a
							// network.
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(tmpSegmentNode,
									tmpNetworkNode, getCurrSystemGraph());
							
							if (tmpEdge == null) {
								if (tmpSegmentNode != null && tmpNetworkNode != null) {
									tmpEdge = (TSEEdge) childGraph.addEdge(tmpSegmentNode, tmpNetworkNode);
									refreshDefaultEdge (tmpEdge, false);
									edgesAdded++;
								}
							} else {
								// An existing edge marked with "Status" is turned back into a
								// plain edge and refreshed with true. It is also counted in
								// edgesAdded, so the returned total includes reactivated edges as
								// well as newly created ones.
								if (tmpEdge.hasAttribute("Status")) {
									tmpEdge.removeAttribute("Status");
									refreshDefaultEdge (tmpEdge, true);
									edgesAdded++;
								}
							}
						}
					}
				}
			}
			
			// If the user wants to see the topology down to the physical layer,
			// then edges are drawn between virtual network segments and device
			// pools.
			else if (layerMap.get("Physical Layer").booleanValue()) {				
				// Every segment in the graph is analyzed.
				Iterator<WAVEVirtualNetworkSegment> segmentI = virtualNetworkSegmentMap.keySet().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// Each virtual network in the system is looked at.
					Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
						
						// This map mirrors one entry of the segment's connected VN list. The
						// contains() check relies on HashMap equality, so the entry must hold
						// exactly the keys "VN_ID" and "VN_Type" with equal values for a match.
						HashMap<String, String> tmpNetworkMap = new HashMap<String, String>();
						tmpNetworkMap.put("VN_ID", tmpNetwork.getID());
						tmpNetworkMap.put("VN_Type", tmpNetwork.getTypeForBTSRequets());
						
						// If the current virtual network is connected to the segment, 
						// then device pools are looked at.
						if (tmpSegment.getConnectedVNList().contains(tmpNetworkMap)) {
							// Each real device in the virtual network is looked at together
							// with the device pools to which it belongs.
							Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
									getAllRealDevicesInRepository().iterator();
							while (realDevI.hasNext()) {
								RealDevice tmpDevice = realDevI.next();
								
								// Edges are drawn from the segment to all device pools that
								// are guaranteed to be connected to the segment through the
								// real device.
								Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
								while (devPoolI.hasNext()) {
									DevicePool tmpDevicePool = devPoolI.next();
									if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
										TSENode segmentNode = virtualNetworkSegmentMap.get(tmpSegment);
										TSENode devPoolNode = devicePoolNodeMap.get(tmpDevicePool);
										TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(segmentNode, devPoolNode, getCurrSystemGraph());
										
										if (tmpEdge == null) {
											tmpEdge = (TSEEdge) graphManager.addEdge(segmentNode, devPoolNode);
											refreshDefaultEdge (tmpEdge, false);
											edgesAdded++;
										}
									}
								}
							}
						}
					}
				}
			}
			
			// If the user wants to see the vlan layer, then an edge
			// is drawn between every segment and the corresponding
			// vlan node.
			else if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every segment in the graph is analyzed.
				Iterator<WAVEVirtualNetworkSegment> segmentI = virtualNetworkSegmentMap.keySet().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// Segments with an empty VLAN ID have no VLAN node.
					if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
						TSENode vlanNode = null;
						
						VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
						
						Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
						while (vlanI.hasNext()){
							VLANDescriptor tmpDesc = vlanI .next();
							if (tmpDesc.equals(newDesc)) {
								vlanNode = vlanMap.get(tmpDesc);
							}
						}
						
						if (vlanNode != null) {
							TSENode segmentNode = virtualNetworkSegmentMap.get(tmpSegment);
							
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(segmentNode, vlanNode, graph);
							
							if (tmpEdge == null && segmentNode != null) {
								tmpEdge = (TSEEdge) graph.addEdge(segmentNode, vlanNode);
								refreshDefaultEdge (tmpEdge, false);
								edgesAdded++;
							}
						}
					}
				}
			}
			
			// If the user wants to see the external entities layer, then edges
			// are drawn from each segment to any connected entity. Edges are
			// also drawn from a segment to an entity if the segment is connected
			// to a virtual network whose device pool is connected to the entity.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// If the user also wants to see one or more of the following layers, 
				// (the Physical layer, the VLAN layer, or the Virtual Network layer),
				// then these cases are handled elsewhere.
				if (!layerMap.get("Physical Layer").booleanValue() && !layerMap.get("Virtual Network Layer").booleanValue()
						&& !layerMap.get("VLAN Layer").booleanValue()) {
					// The segments that are connected to entities are examined.
					Iterator<WAVEVirtualNetworkSegment> segmentI = virtualNetworkSegmentMap.keySet().iterator();
					while (segmentI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
						
						// The entities connected to the segment are examined. An edge is
						// drawn to each. 
						Iterator<String> entityIDI = tmpSegment.getConnectedEntityIDList().iterator();
						while (entityIDI.hasNext()) {
							String tmpEntityID = entityIDI.next();
							
							WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
							if (tmpEntity != null) {
								TSENode vnsNode = virtualNetworkSegmentMap.get(tmpSegment);
								TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
								
								if (vnsNode != null && entityNode != null) {								
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnsNode , entityNode, graph);
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(vnsNode, entityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;	
									}
								}
							}
						}
						
						// For each segment, we look at every virtual network it is connected
						// to in order to find any connected managed entities. If there are 
						// managed entities, then edges are drawn to represent the connections.
						Iterator<HashMap<String, String>> networkI = tmpSegment.getConnectedVNList().iterator();
						while(networkI.hasNext()){
							HashMap<String, String> tmpMap = networkI.next();
						
							// Only networks of type "zVMVSwitch" in the current system are
							// considered here. The "VN_Type" value stored in the entry is not used
							// for this lookup.
							zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID("zVMVSwitch", 
									tmpMap.get("VN_ID"));
							
							if (tmpNetwork != null) {
								DevicePool tmpDevPool = null;
								Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().
										getAllRealDevicesInRepository().iterator();
								// Only the first real device of the network decides the device
								// pool. This is an if, not a loop.
								if (rdevI.hasNext()) {
									RealDevice tmpRealDevice = rdevI.next();
									
									String devPoolID = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
									tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
								}
								if (tmpDevPool != null) {									
									WAVEManagedEntity entityObject = null;
									Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator();
									while (entityI.hasNext()) {
										WAVEManagedEntity tmpEntity = entityI.next();
										// At most one entity is used per network, namely the last
										// one in managedEntityNodeMap that lists the pool.
										if (tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool))
											entityObject = tmpEntity;
									}
									
									if (entityObject != null) {
										TSENode vnsNode = virtualNetworkSegmentMap.get(tmpSegment);
										TSENode entityNode = managedEntityNodeMap.get(entityObject);
										
										TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnsNode, entityNode, graph);
										if (tmpEdge == null) {
											if (vnsNode != null && entityNode != null) {
												tmpEdge = (TSEEdge) graph.addEdge(vnsNode, entityNode);
												refreshDefaultEdge (tmpEdge, false);
												edgesAdded++;
											}											
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The next layer to get attention is the virtual network layer.
		if (layerMap.get("Virtual Network Layer").booleanValue()) {
			
			// If the user wants to see the virtual network layer and the physical
			// layer, then edges are drawn between the virtual networks and the 
			// associated devices pools.
			if (layerMap.get("Physical Layer").booleanValue()) {
				// Every virtual network in the system is analyzed.
				Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
				while (networkI.hasNext()) {
					zVMVirtualNetwork tmpNetwork = networkI.next();
					
					// Every real device in the current virtual network is found.
					Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
							getAllRealDevicesInRepository().iterator();
					while (realDevI.hasNext()) {
						RealDevice tmpDevice = realDevI.next();
						
						// Edges are drawn from the virtual network to all device pools
						// that are guaranteed to be connected to the network through the
						// real device.
						Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
						while (devPoolI.hasNext()) {
							DevicePool tmpDevicePool = devPoolI.next();
							if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
								TSENode networkNode = virtualNetworkMap.get(tmpNetwork);
								TSENode devPoolNode = devicePoolNodeMap.get(tmpDevicePool);
								// As with the guest edges, the connection object is rebuilt on
								// each pass and serves only as the key for the edge lookup and as
								// the new edge's user object.
								RealDeviceConnection tmpConn = new RealDeviceConnection(tmpDevicePool, 
										tmpNetwork, tmpDevice);
								
								if (networkNode != null && devPoolNode != null) {
									TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
									
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graphManager.addEdge(networkNode, devPoolNode);
										tmpEdge.setUserObject(tmpConn);
										edgesAdded++;									
									}
									refreshRealDeviceConnectionEdge (tmpEdge, false);
								}
							}
						}
					}
				}
			}
			
			// If the user wants to see the vlan layer, then edges are drawn 
			// from each virtual network to the corresponding vlan node through
			// the associated segments. In the case that the physical layer is
			// shown and the virtual network is connected to a shown device pool,
			// the edges are not drawn. 
			if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every virtual network in the system is analyzed.
				Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
				while (networkI.hasNext()) {
					zVMVirtualNetwork tmpNetwork = networkI.next();
					
					// If the user also wants to see the physical layer, then
					// this layer must be checked to see if the current virtual
					// network is allocated. If it is allocated, then no edges
					// need to be drawn.
					boolean devPoolFound = false;
					// When the physical layer is shown, a network that owns a device in any shown
					// pool is linked to its VLAN through that pool, so no direct network-to-VLAN
					// edge is drawn for it.
					if (layerMap.get("Physical Layer").booleanValue()) {				
						// Every real device associated with the virtual network is 
						// looked at to see whether a shown device pool owns it.
						Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
								getAllRealDevicesInRepository().iterator();
						// The scan stops as soon as one shown pool owns any device of the network.
						while (realDevI.hasNext() && !devPoolFound) {
							RealDevice tmpDevice = realDevI.next();
							
							// The shown device pools are checked for the current device.
							Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
							while (devPoolI.hasNext()) {
								DevicePool tmpDevicePool = devPoolI.next();
								if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
									devPoolFound = true;
									break;
								}
							}
						}
					}
					
					if (!devPoolFound) {
						// Every segment associated with the current virtual network
						// is analyzed.
						Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
						while (segmentI.hasNext()) {
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
								TSENode vlanNode = null;
								
								VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
								
								Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
								while (vlanI.hasNext()) {
									VLANDescriptor tmpDesc = vlanI.next();
									if (tmpDesc.equals(newDesc)){
										vlanNode = vlanMap.get(tmpDesc);										
									}							
								}
								
								if (vlanNode != null) {
									TSENode networkNode = virtualNetworkMap.get(tmpNetwork);
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(networkNode, vlanNode, graph);
									if (tmpEdge == null && networkNode != null) {
										tmpEdge = (TSEEdge) graph.addEdge(networkNode, vlanNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}	
							}
						}
					}
				}
			}
			
			// If the user wants to see the external entities layer and does
			// not want the physical layer, then edges are drawn from all  
			// virtual networks to any connected entities through the
			// virtual network segments. Also, the device pool of the virtual
			// network is examined to see if it is connected to any entities.
			// If it is, then a line is drawn from the virtual network to the
			// first such entity.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// Network-to-entity edges are drawn only when the physical layer is hidden. When
				// it is shown, device pools carry the link to the entities.
				if (!layerMap.get("Physical Layer").booleanValue()) {
					// For every virtual network, we look at every segment it is
					// connected to in order to find any connected managed entities.
					// If there are managed entities, then edges are drawn to represent
					// the connections.
					Iterator<zVMVirtualNetwork> networkI = virtualNetworkMap.keySet().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
						Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
						while(segmentI.hasNext()){
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							
							Iterator<String> entityI = tmpSegment.getConnectedEntityIDList().iterator();
							while (entityI.hasNext()) {
								String tmpEntityID = entityI.next();
								
								WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
								if (tmpEntity != null) {									
									TSENode vnNode = virtualNetworkMap.get(tmpNetwork);
									TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnNode, entityNode, graph);
									if (tmpEdge == null && vnNode != null && entityNode != null) {
										tmpEdge = (TSEEdge) graph.addEdge(vnNode, entityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}
							}
						}
						
						// The first real device with a known device pool decides the
						// entity to which the virtual network is connected.
						Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
								getAllRealDevicesInRepository().iterator();
						// The first device whose pool ID resolves ends the search, even if that
						// pool has no connected entity. Only the first entity returned for that
						// pool gets an edge.
						while (realDevI.hasNext()) {
							RealDevice tmpDevice = realDevI.next();								
							String devicePoolID = tmpDevice.getUniqueIDInfo().getDevicePoolID();
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
							if (tmpDevPool != null) {									
								Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance().
										getAllEntitiesConnectedToDevicePool(tmpDevPool).iterator();
								if (entityI.hasNext()) {
									WAVEManagedEntity tmpEntity = entityI.next();
									TSENode vnNode = virtualNetworkMap.get(tmpNetwork);
									TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnNode, entityNode, graph);
									if (tmpEdge == null && vnNode != null && entityNode != null) {
										tmpEdge = (TSEEdge) graph.addEdge(vnNode, entityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		
		// The next layer to get attention is the physical layer.
		if (layerMap.get("Physical Layer").booleanValue()) {
			
			// If the user wants to see both the vlan layer and the
			// physical layer, then edges from the device pools to the 
			// corresponding vlan nodes are drawn. Also, edges are drawn 
			// between the vlan nodes and the system entity nodes of other
			// systems to whose virtual networks the corresponding segments
			// are connected.
			if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every device pool in the graph is analyzed.
				Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					
					// Every virtual network in the system is analyzed in 
					// relation to the current device pool, in order to
					// determine which vlans are in the same subnet as the 
					// device pool in question.
					Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
					
						TSENode devPoolNode = null;
						// Every real device associated with the virtual network is 
						// looked at to see if the current device pool owns it.
						Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
								getAllRealDevicesInRepository().iterator();
						// devPoolNode is set when the pool owns any device of this network. It
						// stays null otherwise, which suppresses the pool-to-VLAN edge but not the
						// other-system edges.
						while (realDevI.hasNext()) {
							RealDevice tmpDevice = realDevI.next();
							
							// If the current device pool owns the current device, its
							// node is used as the source of the vlan edges.
							if (tmpDevPool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
								devPoolNode = devicePoolNodeMap.get(tmpDevPool);
							}
						}
						
						// vlanNode is declared outside the segment loop and is not reset for each
						// segment. A segment whose descriptor matches no entry in vlanMap
						// therefore reuses the VLAN node found for an earlier segment of the same
						// network, and that node is used for both the device pool edge and the
						// other-system edges.
						TSENode vlanNode = null;
						Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
						while (segmentI.hasNext()) {
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {							
								VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
								Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
								while (vlanI.hasNext()) {
									VLANDescriptor tmpDesc = vlanI.next();
									if (tmpDesc.equals(newDesc)){
										vlanNode = vlanMap.get(tmpDesc);										
									}							
								}
							
								// An edge is drawn from the device pool to the vlan
								// node.
								if (devPoolNode != null && vlanNode != null) {
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, 
											vlanNode, graph);
								
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(devPoolNode, vlanNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}			
								
								// We look at every virtual network, which is connected
								// to the segment that was just analyzed.
								Iterator<HashMap<String, String>> connectedVNI = tmpSegment.getConnectedVNList().iterator();
								while (connectedVNI.hasNext()) {
									HashMap<String, String> tmpVNMap = connectedVNI.next();
									zVMVirtualNetwork tmpOtherNetwork = currSystem.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), 
											tmpVNMap.get("VN_ID"));
									
									// Only virtual networks that belong to other systems
									// are considered.
									if (tmpOtherNetwork == null) {
										
										Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
										String sysName = null;
										
										// vnToSysMap caches which system owns a virtual network
										// that the current system does not have. The key is the
										// type string followed directly by the ID string, with no
										// separator. The full system scan runs only on a cache
										// miss. The scan does not stop at the first match, so when
										// several systems hold the network, the last one in the
										// systems list is kept.
										sysName = vnToSysMap.get(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID") );
										if (sysName == null) {
											
											while(sysIt.hasNext()){
												zVMsystem sys = sysIt.next();
												if (sys.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"))!= null) {
													vnToSysMap.put(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID"), sys.getName());
													sysName = sys.getName();
												}
											}
										}
										
										// The other system is identified by its "z/VM" entity of
										// that name.
										WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", sysName);
										TSENode tmpEntityNode = managedEntityNodeMap.get(tmpSysEntity);
										if (vlanNode != null && tmpEntityNode != null) {
											TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vlanNode, tmpEntityNode, graph);
											if (tmpEdge == null) {												
												tmpEdge = (TSEEdge) graph.addEdge(vlanNode, tmpEntityNode);
												refreshDefaultEdge (tmpEdge, false);
												edgesAdded++;
											}
										}
									}
								}	
							}
						}
					}
				}
			}
			
			// If the user wishes to see the external entities layer, then this
			// case is examined. Here, edges are drawn between the device pools
			// and the managed entities to which they are connected. There are 
			// two reasons that a device pool might be connected to a managed entity.
			// First, it might be connected to a virtual network to which a 
			// segment that is connected to the entity is connected. Second, it might
			// be among the device pools connected to the entity.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// If the user wants to see the external entities, but not the vlan
				// layer, then this case is examined. Here, edges are drawn between
				// each device pool and any connected entities. These connections are
				// inferred through the segments, each of which connects a virtual 
				// network and an entity. 				
				if (!layerMap.get("VLAN Layer").booleanValue()) {
					
					// Iterate through all of the virtual network segments.
					Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.
							getInstance().getAllVirtualNetworkSegments().iterator();
					while (segmentI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
						
						// Iterate through all the virtual networks to which the
						// current segment is connected.
						Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
						while (connVNI.hasNext()) {
							HashMap <String, String> tmpVNMap = connVNI.next();
							
							String vnType = tmpVNMap.get("VN_Type");
							String vnID = tmpVNMap.get("VN_ID");
							
							zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
							
							// Networks without real devices are skipped, since they have no device
							// pool to connect.
							if (tmpNetwork != null && 	tmpNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().size() > 0) {
								Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().
										getAllRealDevicesInRepository().iterator();
								while (rdevI.hasNext()) {
									RealDevice tmpDev = rdevI.next();
									String devPoolID = tmpDev.getUniqueIDInfo().getDevicePoolID();
									DevicePool tmpDevPool = DevicePoolManager.getInstance().
											getDevicePoolByID(devPoolID);
									
									if (tmpDevPool != null) {
										// Nodes here come from getNodeForObject instead of the
										// maps passed in.
										TSENode devPoolNode = getNodeForObject(tmpDevPool);
										
										if (devPoolNode != null) {
											Iterator<String> entityI = tmpSegment.getConnectedEntityIDList().iterator();
											while (entityI.hasNext()) {
												String tmpEntityID = entityI.next();
												
												WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
												if (tmpEntity != null) {
													TSENode entityNode = getNodeForObject(tmpEntity);
													
													if (entityNode != null) {
														TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, 
																entityNode, graph);
														
														if (tmpEdge == null) {
															tmpEdge = (TSEEdge) graph.addEdge(devPoolNode, entityNode);
															refreshDefaultEdge (tmpEdge, false);
															edgesAdded++;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				// An edge is drawn from all device pools to the entities connected
				// to them, and from those entities to the entities of the other
				// systems associated with the device pool.
				Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					
					// Iterate through all entities in the graph.
					Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator();
					while (entityI.hasNext()) {
						WAVEManagedEntity tmpEntity = entityI.next();
						
						// Determine if the device pool is connected to the current
						// entity. If it is, then draw an edge between them.
						if (tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool)) {
							TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
							TSENode devPoolNode = devicePoolNodeMap.get(tmpDevPool);
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, entityNode, graph);
							if (tmpEdge == null && devPoolNode != null && entityNode != null) {
								tmpEdge = (TSEEdge) graph.addEdge(devPoolNode, entityNode);
								refreshDefaultEdge (tmpEdge, false);
								edgesAdded++;
							} else if (tmpEdge != null && tmpEdge.hasAttribute("Status")) {
								tmpEdge.removeAttribute("Status");
								refreshDefaultEdge (tmpEdge, true);
								edgesAdded++;
							}	
							
							// We must determine if the current device pool is connected to any
							// other entities. This is done through looking at the list of any 
							// other associated systems. 
							Iterator <zVMsystem> sysI = tmpDevPool.getAssociatedSystemList().iterator();
							while (sysI.hasNext()) {
								zVMsystem tmpSys = sysI.next();
								// The current system is excluded, so edges only reach the entities
								// of other systems associated with the pool.
								if (!tmpSys.equals(currSystem)) {
									
									WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().
											getentityForTypeAndName("z/VM", tmpSys.getName());
									TSENode currEntityNode = managedEntityNodeMap.get(tmpEntity);
									TSENode tmpSysEntityNode = managedEntityNodeMap.get(tmpSysEntity);
									TSEEdge tmpSysEdge = getEdgeForSourceAndTargetNodes(currEntityNode, tmpSysEntityNode, graph);
									
									if (tmpSysEdge == null && currEntityNode != null && tmpSysEntityNode != null) {
										tmpSysEdge = (TSEEdge) graph.addEdge(currEntityNode, tmpSysEntityNode);
										refreshDefaultEdge (tmpSysEdge, false);
										edgesAdded++;
									}
								}
							}
						}					
					}
				}
			}
		}
		
		// The next layer to get attention is the VLAN layer.
		if (layerMap.get("VLAN Layer").booleanValue()){
			
			// If the user wants to see the vlan layer and the external entities
			// layer, then edges are drawn from each vlan to the managed entities
			// to which the corresponding segments are connected.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// Every vlan in the graph is considered.
				Iterator<VLANDescriptor> vlanDescI = vlanMap.keySet().iterator();
				while (vlanDescI.hasNext()) {
					VLANDescriptor tmpDesc = vlanDescI.next();
					
					// Every entity connected to the current vlan is found, and an edge is drawn 
					// between the vlan node and the entity node representing it.
					Iterator<String> entityI = tmpDesc.getSegment().getConnectedEntityIDList().iterator();
					while (entityI.hasNext()) {
						String tmpEntityID = entityI.next();
						
						WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
						// tmpDesc comes straight from the key set, so this get returns that
						// descriptor's node.
						TSENode vlanNode = vlanMap.get(tmpDesc);
						TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
						
						if (vlanNode != null && entityNode != null) {
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vlanNode, 
									entityNode, graph);
						
							if (tmpEdge == null) {
								tmpEdge = (TSEEdge) graph.addEdge(vlanNode, entityNode);
								refreshDefaultEdge (tmpEdge, false);
								edgesAdded++;
							}
						}
					}				
				}
			}
			
			// Every virtual network in the system is examined to find the z/VM systems
			// whose virtual networks share a vlan segment with it. For each such system,
			// an edge is drawn from the vlan node to the entity node of that system.
			Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
			while (networkI.hasNext()) {
				zVMVirtualNetwork tmpNetwork = networkI.next();
				
				// As above, vlanNode carries over from one segment to the next within a network,
				// so a segment with no matching descriptor falls back to the last VLAN node that
				// was found.
				TSENode vlanNode = null;
				Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
				
						VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
						
						Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
						while (vlanI.hasNext()) {
							VLANDescriptor tmpDesc = vlanI.next();
							if (tmpDesc.equals(newDesc)){
								vlanNode = vlanMap.get(tmpDesc);										
							}							
						}
						
						Iterator<HashMap<String, String>> connectedVNI = tmpSegment.getConnectedVNList().iterator();
						while (connectedVNI.hasNext()) {
							HashMap<String, String> tmpVNMap = connectedVNI.next();
							
							zVMVirtualNetwork tmpOtherNetwork = currSystem.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), 
									tmpVNMap.get("VN_ID"));
							
							if (tmpOtherNetwork == null) {
								
								Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
								String sysName = null;
								
								// Same owner lookup and cache as in the physical-layer branch.
								sysName = vnToSysMap.get(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID") );
								if (sysName == null) {
									
									while(sysIt.hasNext()){
										zVMsystem sys = sysIt.next();
										if (sys.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"))!= null) {
											vnToSysMap.put(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID"), sys.getName());
											sysName = sys.getName();
										}
									}
								}
																							
								WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().
										getentityForTypeAndName("z/VM", sysName);
								TSENode tmpEntityNode = managedEntityNodeMap.get(tmpSysEntity);
								
								if (vlanNode != null && tmpEntityNode != null) {
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vlanNode, tmpEntityNode, graph);
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(vlanNode, tmpEntityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The final layer which tests the above conditions is the external entities layer. 
		// Here edges are drawn according to cases where it should be established that 
		// connections are made between the entity nodes of one system and the system
		// entity node of a system that is connected by multi-hop.
		if (layerMap.get("External Entities Layer").booleanValue()){
			
			// If the vlan layer is not shown, we look for edges that need to be drawn
			// between the entity of another system, whose virtual network is connected
			// to a segment, and the entities connected to that segment.
			if (!layerMap.get("VLAN Layer").booleanValue()){
				// Iterate through all segments.
				Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance()
						.getAllVirtualNetworkSegments().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// Iterate through all virtual networks to which the segment is 
					// connected.
					Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
					while (connVNI.hasNext()) {
						HashMap<String, String> tmpVNMap = connVNI.next();
						
						String vnType = tmpVNMap.get("VN_Type");
						String vnID = tmpVNMap.get("VN_ID");
						
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
						
						// Only networks that the current system does not have are relevant here.
						if (tmpNetwork == null) {
							Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
							String sysName = null;
							
							sysName = vnToSysMap.get(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID") );
							if (sysName == null) {
								
								while(sysIt.hasNext()){
									zVMsystem sys = sysIt.next();
									if (sys.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"))!= null) {
										vnToSysMap.put(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID"), sys.getName());
										sysName = sys.getName();
									}
								}
							}
							
							// Unlike the similar lookups above, a network owned by no known system
							// is skipped here.
							if (sysName != null) {
								WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", sysName);
								
								if (tmpSysEntity != null) {
								
									Iterator<String> connEntityI = tmpSegment.getConnectedEntityIDList().iterator();
									while (connEntityI.hasNext()) {
										String tmpEntityID = connEntityI.next();
										
										WAVEManagedEntity tmpRouterEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
										if (tmpRouterEntity != null) {
											TSENode tmpSysEntityNode = getNodeForObject(tmpSysEntity);
											TSENode tmpRouterEntityNode = getNodeForObject(tmpRouterEntity);
											if (tmpSysEntityNode != null && tmpRouterEntityNode != null) {
												TSEEdge tmpSysEdge = getEdgeForSourceAndTargetNodes(tmpSysEntityNode, tmpRouterEntityNode, graph);
												
												if (tmpSysEdge == null) {
													tmpSysEdge = (TSEEdge) graph.addEdge(tmpSysEntityNode, tmpRouterEntityNode);
													refreshDefaultEdge (tmpSysEdge, false);
													edgesAdded++;
												}
											}	
										}
									}
								}
							}							
						}
					}					
				}
			}
			
			// Device pools are checked as well. For each device pool connected to an
			// entity, we draw an edge from that entity to the entity of every other
			// system associated with the device pool.
			Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator();
			while (entityI.hasNext()) {
				WAVEManagedEntity tmpEntity = entityI.next();
				Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					Iterator <zVMsystem> sysI = tmpDevPool.getAssociatedSystemList().iterator();
					while (sysI.hasNext()) {
						zVMsystem tmpSys = sysI.next();
						if (!tmpSys.equals(currSystem)) {
							WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().
									getentityForTypeAndName("z/VM", tmpSys.getName());
							
							TSENode currEntityNode = managedEntityNodeMap.get(tmpEntity);
							TSENode tmpSysEntityNode = managedEntityNodeMap.get(tmpSysEntity);								
							TSEEdge tmpSysEdge = getEdgeForSourceAndTargetNodes(currEntityNode, tmpSysEntityNode, graph);
							
							if (tmpSysEdge == null && currEntityNode != null && tmpSysEntityNode != null) {
								tmpSysEdge = (TSEEdge) graph.addEdge(currEntityNode, tmpSysEntityNode);
								refreshDefaultEdge (tmpSysEdge, false);
								edgesAdded++;
							}
						}
					}
				}
			}
		}
		
		// After all the nodes and edges have been drawn, one final check is made.
		if (filterActive) {
			// Every user node is analyzed to see if it has any edges.
			Iterator <?> userI = childGraph.nodes().iterator();
			while (userI.hasNext()) {
				TSENode tmpUserNode = (TSENode) userI.next();
				// The instanceof test is already false for a null user object. The guard before it
				// only makes that explicit.
				if (tmpUserNode.getUserObject() != null && tmpUserNode.getUserObject() instanceof zVMuser && tmpUserNode.getAllIncidentEdges().size() == 0) {
					// If it doesn't have any incident edges, it is removed.
					userI.remove();
				}
			}
		}
		
		// The total counts new edges plus reactivated "Status" edges. Edges removed above are not
		// subtracted.
		return edgesAdded;
	}

	/**
	 * Grows nodeList in place with every node reachable over edges whose far end holds a
	 * WAVEManagedEntity or VLANDescriptor, and returns that same list. Other nodes stop the walk,
	 * so it never passes through them.
	 */
	private List<TSENode> getAllNodesConnectedToNodes(List<TSENode> nodeList)
	{
		List<TSENode> tmpList = new ArrayList<>();
		
		Iterator<TSENode> nodeI = nodeList.iterator();
		while(nodeI.hasNext())
		{
			TSENode tmpNode = nodeI.next();
			
			Iterator edgeI = tmpNode.getAllIncidentEdges().iterator();
			while(edgeI.hasNext())
			{
				TSEEdge tmpEdge = (TSEEdge)edgeI.next();
				// The neighbour is whichever end of the edge is not tmpNode, so edge direction
				// does not matter.
				TSENode nodeToAdd = (TSENode)tmpEdge.getTargetNode();
				if(!tmpEdge.getSourceNode().equals(tmpNode))
				{
					nodeToAdd = (TSENode)tmpEdge.getSourceNode();
				}
				
				if((nodeToAdd.getUserObject() instanceof WAVEManagedEntity) || (nodeToAdd.getUserObject() instanceof VLANDescriptor))
				{
					if(!nodeList.contains(nodeToAdd))
					{
						tmpList.add(nodeToAdd);
					}
				}
			}
		}
		
		// The recursion ends once a pass finds no neighbour that is not already in the list.
		if(tmpList.size()>0)
		{
			nodeList.addAll(tmpList);
			nodeList.addAll(getAllNodesConnectedToNodes(nodeList));
		}
		
		return nodeList;
	}

	/**
	 * Each overload passes only when every active filter matches (all must agree), stops at the
	 * first mismatch, and passes everything when no filter is active.
	 */
	private boolean isMatchToFilter(zVMuser guest)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(guest))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}

	private boolean isMatchToFilter(zVMVirtualNetwork network)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(network))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}

	private boolean isMatchToFilter(WAVEVirtualNetworkSegment segment)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(segment))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}

	private boolean isMatchToFilter(TSENode segmentNode)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(segmentNode))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}

	/**
	 * Returns null when the guest is hidden as a system user, hidden as ineligible, absent from
	 * the system, rejected by a filter, or a prototype. Callers must handle null.
	 */
	private TSENode addUserToGraph(zVMuser user,TSEGraph graph)
	{
		
		TSENode retNode = null;
		boolean shouldAddUser = true;
		if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine() && user.isSystemUser())
		{
			shouldAddUser = false;
		}
		if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests() && !user.isEligable())
		{
			shouldAddUser = false;
		}
	
		if(!user.isExistInSystem())
		{
			shouldAddUser = false;
		}

		boolean shouldAddGuest = isMatchToFilter(user);
		if(!shouldAddGuest)
		{
			shouldAddUser = false;
		}
	
		if(shouldAddUser && !user.isPrototype())
		{
			TSENode Unode = (TSENode)graph.addNode();
			Unode.setName(user.getName());
			Unode.setUserObject(user);
				
			// The update listener is registered only once per guest, however often the graph is
			// rebuilt.
			if(!user.hasInterface())
			{
				user.registerInterface(ObjectUpdateListener.getInstance());
			}
				
			Iterator<zVMVirtualNetworkConnection> connI = user.getAllUserConnections().iterator();
			while(connI.hasNext())
			{
				zVMVirtualNetworkConnection tmpConn = connI.next();
				addConnectorForNIC(Unode,tmpConn);
			}
				
			// Runs after all connectors exist, because the spacing depends on the final connector
			// count.
			arrageConnectorsForNode(Unode);
				
			refreshzVMuserNode(Unode, false, false);
			
			retNode = Unode;
		}
						
		return retNode;
	}

	/**
	 * Spreads connectors across the node width using proportional X offsets from -0.5 to 0.5. With
	 * 4 connectors the increment is 0.25: the first half gets -0.5 and -0.25, the second half 0.5
	 * and 0.25. With 5, the middle one gets 0 and the rest follow the same pattern.
	 */
	private void arrageConnectorsForNode(TSENode userNode)
	{
		if(userNode.connectors().size() == 0)
		{
			return;
		}
		
		//spread the connectors along the node, with the middle one centred when the count is odd
		int numberOnEachSide = userNode.connectors().size()/2;
		boolean isEven = (userNode.connectors().size()%2) == 0;
		
		double propPos = (double)numberOnEachSide/(double)5;
		double startX = -propPos;
		if(isEven)
		{
			double increment = 0.5 / (double)numberOnEachSide;
			startX = -0.5;
			for(int i=0; i< (userNode.connectors().size()/2);i++)
			{
				TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
				tmpConnector.setProportionalXOffset(startX);
				startX = startX + increment;
			}
			startX = 0.5;
			
			for(int i=(userNode.connectors().size()/2);i< userNode.connectors().size();i++)
			{
				TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
				tmpConnector.setProportionalXOffset(startX);
				startX = startX - increment;
			}
		} else
		{
			// A single connector is centred directly, because numberOnEachSide is 0 and 0.5/0
			// would make the increment infinite.
			if(userNode.connectors().size() == 1)
			{
				TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(0);
				tmpConnector.setProportionalXOffset((double)0);
			} else
			{
				double increment = 0.5 / (double)numberOnEachSide;
				startX = -0.5;
				for(int i=0; i< (userNode.connectors().size()/2);i++)
				{
					TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
					tmpConnector.setProportionalXOffset(startX);
					startX = startX + increment;
				}
				startX = 0;
				TSEConnector tmpMiddleConnector = (TSEConnector)userNode.connectors().get((userNode.connectors().size()/2));
				tmpMiddleConnector.setProportionalXOffset(startX);
			
				startX = 0.5;
				for(int i=(userNode.connectors().size()/2) + 1;i< userNode.connectors().size();i++)
				{
					TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
					tmpConnector.setProportionalXOffset(startX);
					startX = startX - increment;
				}
			}
		}
	}

	/**
	 * Keeps one connector per NIC address. A further connection on the same NIC adds a row to that
	 * connector's tooltip table instead of adding another connector.
	 */
	private void addConnectorForNIC(TSENode userNode,zVMVirtualNetworkConnection connection)
	{
		String connNICAddress = connection.getConnectionNICAddress();
		TSEConnector currConnector = null;
		
		Iterator connectorI = userNode.connectors().iterator();
		while(connectorI.hasNext())
		{
			TSEConnector tmpConnector = (TSEConnector)connectorI.next();
			if(tmpConnector.getName().equals(connNICAddress))
			{
				currConnector = tmpConnector;
				break;
			}
		}

		if(currConnector == null)
		{
			TSEConnector tmpConnector = (TSEConnector)userNode.addConnector();
			tmpConnector.setName(connNICAddress);
			
			tmpConnector.setTooltipText("NIC Address: " + connNICAddress);
			// Places the connector half the node's height from its centre, so it sits on the node
			// border. arrageConnectorsForNode sets the X position later.
			tmpConnector.setProportionalYOffset(0.5);
			tmpConnector.setSize(20,20);
			tmpConnector.setShape(new TSRectShape());
			
			String switchTypeForToolTip = "Guest LAN";
			// Any network type other than "zVMVSwitch" is labelled as a Guest LAN.
			if(connection.getConnectionVirtualNetworkType().equals("zVMVSwitch"))
			{
				switchTypeForToolTip = "VSwitch";
			}
			
			String ipAddress = connection.getConnectionIPAddress();
			if(ipAddress == null)
			{
				ipAddress = "Not Detected";
			}
			
			String userName = (String) userNode.getName();
			if(userName == null)
			{
				userName = "(Unknown)";
			}
			
			// The table is left open here so later connections on the same NIC can append rows to
			// this tooltip.
			String toolTipStr = 
					"<b>z/VM User Name:</b> " + userNode.getName() + "<br>" +
					"<b>NIC Address:</b> " + connNICAddress + "<br>" +
					"<b>" + switchTypeForToolTip + ":</b> " + connection.getVN().getName() + "<br>" +
					 "<br>" +
					"<b>Connections:</ b>" + "<br>" +
					"<table border=\"1\" bgcolor=rgb(127,157,255)>" + 
					"<tr>" + "<th>IP Address</th>" + "<th>VLAN ID</th>" + "</tr>";
			
			String vlanID = "N/A";
			
			WAVEVirtualNetworkSegment tmpVNS = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(connection.getConnectionVNSID());
			// The VLAN column shows "N/A" when the segment is unknown or has an empty VLAN ID.
			if(tmpVNS != null && tmpVNS.getVirtualNetworkSegmentVLANID().length()>0)
			{
				vlanID = tmpVNS.getVirtualNetworkSegmentVLANID();
			}
			toolTipStr = toolTipStr + "<tr>" + "<td>"+ ipAddress + "</td>" + "<td>" + vlanID + "</td>" + "</tr>";
			
			tmpConnector.setTooltipText(toolTipStr);
			tmpConnector.setUI(new TSConnectorForNICUI());
			
		} else
		{
			String ipAddress = connection.getConnectionIPAddress();
			if(ipAddress == null)
			{
				ipAddress = "Not Detected";
			}
			
			String toolTipStr = currConnector.getTooltipText();
			
			String vlanID = "N/A";
			
			WAVEVirtualNetworkSegment tmpVNS = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(connection.getConnectionVNSID());
			if(tmpVNS != null && tmpVNS.getVirtualNetworkSegmentVLANID().length()>0)
			{
				vlanID = tmpVNS.getVirtualNetworkSegmentVLANID();
			}
			
			toolTipStr = toolTipStr + "<tr>" + "<td>"+ ipAddress + "</td>" + "<td>" + vlanID + "</td>" + "</tr>";
			
			currConnector.setTooltipText(toolTipStr);
		}
	}

	/**
	 * Returns null when the network is rejected by the active filters.
	 */
	private TSENode addVNToGraph(zVMVirtualNetwork tmpVN,TSEGraph graph)
	{	
		boolean isMatch = isMatchToFilter(tmpVN);
		
		if(isMatch)
		{
			TSENode tmpVirtualNetworkNode = (TSENode)graph.addNode();
			tmpVirtualNetworkNode.setName(tmpVN.getName());
			tmpVirtualNetworkNode.setUserObject(tmpVN);
			refreshVirtualNetworkNode(tmpVirtualNetworkNode, false);
			return tmpVirtualNetworkNode;
		}
		
		return null;
	}

	private TSENode addManagedEntityToGraph(WAVEManagedEntity tmpEntity,TSEGraph graph)
	{
		TSENode tmpEntityNode = (TSENode)graph.addNode();
		tmpEntityNode.setUserObject(tmpEntity);
		tmpEntityNode.setName(tmpEntity.getEntityName());
		
		refreshManagedEntityNode(tmpEntityNode, false);
		
		return tmpEntityNode;
	}

	/**
	 * Device pools are added without any filter check.
	 */
	private TSENode addDevicePoolToGraph(DevicePool tmpPool,TSEGraph graph)
	{
		TSENode devPoolNode = (TSENode)graph.addNode();
		devPoolNode.setUserObject(tmpPool);
		refreshDevicePoolNode(devPoolNode);
		
		return devPoolNode;
	}

	/**
	 * A segment is shown only if at least one of its connected virtual networks already has a
	 * node, so networks must be added before segments. Returns null both when the segment is
	 * skipped and when a node for it already exists.
	 */
	private TSENode addVNSToGraph(WAVEVirtualNetworkSegment tmpSegment,TSEGraph graph)
	{
		boolean shouldAddSegment = false;
		Iterator<HashMap<String,String>> vnI = tmpSegment.getConnectedVNList().iterator();
		while(vnI.hasNext())
		{
			HashMap<String,String> tmpVNMap = vnI.next();

			String vnType = tmpVNMap.get("VN_Type");
			String vnID = tmpVNMap.get("VN_ID");
			
			zVMVirtualNetwork tmpVNObject = currSystem.getVirtualNetworkByID(vnType, vnID);
			if((tmpVNObject != null) && (getNodeForObject(tmpVNObject)!=null))
			{
				shouldAddSegment = true;
				break;
			}
		}
			
		// A segment rejected by the filters is still kept if any guest connection uses it.
		if(!isMatchToFilter(tmpSegment))
		{
			boolean foundConnectredUser = false;
				
			Iterator<zVMVirtualNetworkConnection> connI = currSystem.getAllVirtualNetworkConnections().iterator();
			while(connI.hasNext())
			{
				zVMVirtualNetworkConnection tmpConn = connI.next();
				if(tmpSegment.equals(tmpConn.getVNS()))
				{
					foundConnectredUser = true;
					break;
				}
			}
				
			if(!foundConnectredUser)
			{
				shouldAddSegment = false;
			}
		}
			
		if(!shouldAddSegment)
		{
			return null;
		}
		
		//check if a node for this segment element already exists
		TSENode segmentNode = null;
		Iterator nodeI = graph.nodes().iterator();
		while(nodeI.hasNext())
		{
			TSENode tmpNode = (TSENode)nodeI.next();
			if(tmpNode.getUserObject().equals(tmpSegment))
			{
				segmentNode = tmpNode;
				break;
			}
		}
		
		//If the node doesnt exist create it
		if(segmentNode == null)
		{	
			segmentNode = (TSENode)graph.addNode();
			segmentNode.setUserObject(tmpSegment);
			segmentNode.setName(tmpSegment.getVirtualNetworkSegmentName());
			segmentNode.setAttribute("Name", segmentNode.getName());
			
			refreshVNSNode(segmentNode, false);
			
			return segmentNode;
		}
		
		return null;
	}

	/**
	 * Builds a top-down hierarchical layout from cleared input data, so no settings from an
	 * earlier layout carry over.
	 */
	private void setInitialLayout()
	{
		//disable rotation
		getRotateButton().setEnabled(false);
				
		//set layout to Top-Down
		hierTopDownBut.setSelected(true);

		inputData.clear();
		// currLayout must be set before setLayoutStyle runs. While it is still null,
		// setLayoutStyle would call back into this method again and never stop.
		currLayout = new TSHierarchicalLayoutInputTailor(inputData);
			
		//set Layout style
		setLayoutStyle();
				
		//set default tailors
		TSHierarchicalLayoutInputTailor hiercLayoutTailor = (TSHierarchicalLayoutInputTailor)currLayout;
		hiercLayoutTailor.setLevelDirection(1);
		((TSHierarchicalLayoutInputTailor)currLayout).setOrthogonalRouting(true);
		hiercLayoutTailor.setQuality(2);
			
		//set connectors to be movable
		List connList = getCurrSystemGraph().buildConnectors();
		Iterator connI = connList.iterator();
		while(connI.hasNext())
		{
			TSEConnector tmpConn = (TSEConnector)connI.next();
			// Connectors are made movable so the layout can reposition them along their nodes.
			hiercLayoutTailor.setMovable(tmpConn, true);
		}
			
		//set attachment side for User nodes
		Iterator userNodeI = getCurrSystemGraph().nodes().iterator();
		while(userNodeI.hasNext())
		{
			TSENode tmpNode = (TSENode)userNodeI.next();
			if(  tmpNode.getUserObject() instanceof zVMuser  )
			{
				hiercLayoutTailor.setAttachmentSide(tmpNode, 1);
			}
		}
			
		//set source attachment side for edges coming from Users
		Iterator edgeI = getCurrSystemGraph().edges().iterator();
		while(edgeI.hasNext())
		{
			TSEEdge tmpEdge = (TSEEdge)edgeI.next();
			if(tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)
			{
				hiercLayoutTailor.setSourceAttachmentSide(tmpEdge, 1);
			}
		}
			
		hiercLayoutTailor.setAsCurrentLayoutStyle();
	}

	/**
	 * Reuses the existing layout on the current main display graph. Only the first call builds the
	 * initial layout.
	 */
	protected void setLayoutStyle()
	{
		if(currLayout != null)
		{
			currLayout.setGraph(graphManager.getMainDisplayGraph());
			currLayout.setAsCurrentLayoutStyle();
		} else
		{
			setInitialLayout();
		}
	}

	@Override
	protected void initCanvas()
	{
		canvas.setName("z/VM Network View");

		canvas.registerToolEnableListener(new CanvasToolEnableInterface()
		{
			@Override
			public void chnageToolAvailability(boolean enable)
			{
				if(enable)
				{
					//disable/enable layer boxes
					List<JCheckBox> selectedCBList = new ArrayList<JCheckBox>();
					for(int i= 0; i<layerCBArray.length;i++)
					{
						JCheckBox tmpBox = layerCBArray[i];
				
						if(tmpBox.isSelected())
						{
							selectedCBList.add(tmpBox);
						}
					}
			
					// When exactly two layer boxes are checked, those two are locked. All boxes
					// are re-enabled only while the canvas shows the top-level graph, meaning the
					// graph has no parent.
					if(selectedCBList.size()==2)
					{	
						//disable the selected ones
						Iterator<JCheckBox> cbI = selectedCBList.iterator();
						while(cbI.hasNext())
						{
							cbI.next().setEnabled(false);
						}

					} else if((canvas).getGraph().getParent() == null)
					{
						//enable all
						for(int i= 0; i<layerCBArray.length;i++)
						{
							JCheckBox tmpBox = layerCBArray[i];
							tmpBox.setEnabled(true);
						}
					}
			
					// Gives focus to the selected layout button. If several are selected, the last
					// one checked here ends up with focus.
					if(symmBut.isSelected())
					{
						symmBut.requestFocus();
					}
					if(circularBut.isSelected())
					{
						circularBut.requestFocus();
					}
			
					if(hierLeftRightBut.isSelected())
					{
						hierLeftRightBut.requestFocus();
					}
			
					if(hierTopDownBut.isSelected())
					{
						hierTopDownBut.requestFocus();
					}
					
					if(orthoBut.isSelected())
					{
						orthoBut.requestFocus();
					}
				}
				
			}}
		);
	}

	private void initGUI() {

		// Create the tool bar
		toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		filterPanel.setVisible(false);

		// Select Tool and Default edit Tool
		TSWAVESelectToolNetwork selectTool = new TSWAVESelectToolNetwork(this);
		TSWAVECreateEdgeTool netConnTool = new TSWAVECreateEdgeTool();

		// Register viewing Tools with the canvas.
		TSViewingToolHelper.registerAll(canvas.getToolManager());

		// Register editing Tools with the canvas.
		TSEditingToolHelper.registerAll(canvas.getToolManager());
		TSEditingToolHelper.registerCreateEdgeTool(canvas.getToolManager(), netConnTool);
		TSEditingToolHelper.registerCreatePNodeTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerReconnectEdgeTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerMoveSelectedTool(canvas.getToolManager(), new TSWAVEMoveSelectedTool(this));
		// Add tool rules
		canvas.getToolManager().setToolRules(new WAVECustomToolRules());

		JPanel LeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		LeftPanel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		addDefaultToolsToPanel(LeftPanel, selectTool);

		JToggleButton newConBut = getCreateEdgeToolButton();

		// Joins the create-edge button to the same group as the default tool buttons, so it
		// toggles with them rather than staying pressed alongside them.
		defaultToolButtonGr.add(newConBut);

		LeftPanel.add(newConBut);
		LeftPanel.add(getLegendButton());

		toolbar.add(LeftPanel, BorderLayout.WEST);
		JPanel Rightpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Rightpanel.setBorder(null);

		Rightpanel.add(getSearchPanel());
		Rightpanel.add(getFilterPanel());
		toolbar.add(Rightpanel, BorderLayout.EAST);

		// The select tool is both the tool active on open and the default tool, so the canvas
		// returns to it when another tool finishes.
		canvas.getToolManager().setActiveTool(selectTool);

		// default tool
		canvas.getToolManager().setDefaultTool(selectTool);

		// Its return value is discarded. The loop below reads layerCBArray.length, so the array
		// must be set by this point or initGUI throws a NullPointerException.
		getLayerSelectionPanel();

		// Components handed to the canvas as its action buttons
		List<Component> actionList = new ArrayList<Component>();
		actionList.add(searchField);
		actionList.add(searchButton);
		actionList.add(goFilterButton);
		actionList.add(resetFilterButton);
		actionList.add(selBut);
		actionList.add(rotateButton);
		actionList.add(zoomBut);
		actionList.add(marZoomBut);
		actionList.add(actualDefaultZoomButton);
		actionList.add(allButton);
		actionList.add(vlanButton);
		actionList.add(logicalButton);
		actionList.add(physicalButton);
		actionList.add(customButton);
		actionList.add(newConBut);
		actionList.add(symmBut);
		actionList.add(circularBut);
		actionList.add(hierLeftRightBut);
		actionList.add(hierTopDownBut);
		actionList.add(orthoBut);

		// Layer filter check boxes
		for(int i=0; i < layerCBArray.length; i++) {
			JCheckBox tmpBox = layerCBArray[i];
			actionList.add(tmpBox);
		}

		canvas.setActionButtonsRef(actionList);
		canvas.setProcessorRef(this.changeQueueProcessor);
	}

	/**
	 * Filters offered by the network view.
	 */
	@Override
	protected List<WAVEFilter> getFiltersForView() {
		// Appends to the base filters instead of replacing them, so the list returned by super
		// must be mutable.
		List<WAVEFilter> filterList = super.getFiltersForView();
		filterList.add(new WAVEFilterGuestBySDG());
		filterList.add(new WAVEFilterGuestByProject());
		filterList.add(new WAVEFilterGuestByGuestName());
		filterList.add(new WAVEFilterGuestByHostName());
		filterList.add(new WAVEFilterGuestByIPAddress());
		filterList.add(new WAVEFilterGuestByStatus());
		filterList.add(new WAVEFilterGuestByLocked());
		filterList.add(new WAVEFilterGuestByFlagged());
		filterList.add(new WAVEFilterVirtualNetworkByName());
		filterList.add(new WAVEFilterVNSByEmpty());
		filterList.add(new WAVEFilterVNSByUnknownIP());
		return filterList;
	}

	@Override
	public List<SortDescriptor> getSortsForView() {
		List<SortDescriptor> sortList = new ArrayList<SortDescriptor>();
		ArrayList<String> groupList = new ArrayList<String>();
		groupList.add("Name");
		sortList.add(new SortDescriptor("Network Objects ", groupList));
		return sortList;
	}

	/**
	 * Sorting is only possible with a hierarchical layout.
	 */
	public boolean canSortLayout(){
		// False while no layout has been chosen, because instanceof on a null currLayout is false.
		return this.currLayout instanceof TSHierarchicalLayoutInputTailor;
		}

	@Override
	protected JPanel getAdditionalFilterPanel() {
		return super.getAdditionalFilterPanel();
	}

	private JButton getLegendButton() {

		legendButton = new JButton(new AbstractAction("Show Legend") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The dialog is built lazily on the first click and again after a hide, because
				// hiding disposes it and drops the reference.
				if (legendDialog == null) {
					legendDialog = new JDialog(MainApplicationFrame.getInstance(),
							"Network connection legend");
					// Closing with the window control bypasses the toggle, so the flag and button
					// text are reset here to keep the next click showing the legend.
					legendDialog.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							legendshowed = false;
							legendButton.setText("Show Legend");
						}
					});
					// Both grids have seven rows, one per legend entry, and the two panels line up
					// row by row. Each new entry needs a colour row and a text row added in the
					// same order, and both row counts raised.
					JPanel colorPanel = new JPanel(new GridLayout(7, 1));
					colorPanel.setBackground(Color.WHITE);
					JPanel textPanel = new JPanel(new GridLayout(7, 1));
					textPanel.setBackground(Color.WHITE);

					colorPanel.add(new WAVElegendLabel(Color.GREEN, 1));
					textPanel.add(new JLabel(
					"Permanent connection - Guest is active, connection is reachable"));
					colorPanel.add(new WAVElegendLabel(Color.GREEN, 2));
					textPanel.add(new JLabel(
					"Temporary connection - Guest is active, connection is reachable"));

					colorPanel.add(new WAVElegendLabel(Color.LIGHT_GRAY, 1));
					textPanel.add(new JLabel(
					"Guest is active, connection is unreachable or not detected"));

					colorPanel.add(new WAVElegendLabel(Color.BLACK, 1));
					textPanel.add(new JLabel("Guest is inactive"));

					colorPanel.add(new WAVElegendLabel(Color.LIGHT_GRAY, 2));
					textPanel.add(new JLabel("Connection is not finalized"));

					colorPanel.add(new WAVElegendLabel(Color.GREEN, 3));
					textPanel.add(new JLabel("Connection is locked"));

					colorPanel.add(new WAVElegendLabel(new Color(139, 0, 139), 1));
					textPanel.add(new JLabel("Dedicated device connection"));

					legendDialog.setBackground(Color.WHITE);
					legendDialog.getContentPane().setLayout(new BorderLayout(10, 0));
					legendDialog.getContentPane().setBackground(Color.WHITE);
					legendDialog.getContentPane().add(colorPanel, BorderLayout.WEST);
					legendDialog.getContentPane().add(textPanel,
							BorderLayout.CENTER);
					legendDialog.setLocationRelativeTo(toolbar);
					legendDialog.setSize(new Dimension(390, 200));
					legendDialog.setDefaultCloseOperation(
							javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				}

				// legendshowed decides the action. Hide disposes the dialog and nulls it so the
				// next show starts from a fresh build.
				if (legendshowed) {
					legendDialog.setVisible(false);
					legendDialog.dispose();
					legendDialog = null;
					legendshowed = false;
					legendButton.setText("Show Legend");
				} else {
					legendDialog.setVisible(true);
					legendshowed = true;
					legendButton.setText("Hide Legend");
				}
			}
		});
		legendButton.setToolTipText("Legend");
		return legendButton;
	}

	/**
	 * Generates a button for adding an edge.
	 * 
	 * @return the create connection tool button
	 */
	private JToggleButton getCreateEdgeToolButton() {
		
		// getResource returns null when the image is absent from the classpath, and ImageIcon then
		// throws, so the view cannot be built without Images/addEdge.gif.
		JToggleButton button = new JToggleButton(new AbstractAction("", new ImageIcon(getClass().getClassLoader().getResource(
		        "Images/addEdge.gif"))) {
						private static final long serialVersionUID = 1L;
	        @Override
	        public void actionPerformed(ActionEvent actionEvent) {
	        	TSToolManager toolManager = canvas.getToolManager();
	            // Activates the create-edge tool registered on this tool manager in initGUI rather
	            // than a new instance.
	            toolManager.setActiveTool(TSEditingToolHelper.getCreateEdgeTool(toolManager));
	        }
	
	    });
		button.setFocusPainted(false);
		button.setPreferredSize(new Dimension(25, 25));
		button.setToolTipText("Create new Connection Tool");
    return button;
}

	public Action getCicularLayout() {
		return new AbstractAction("Circular",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_circ_action_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {
						// Rotation is offered for circular and symmetric layouts and disabled for
						// hierarchical ones.
						getRotateButton().setEnabled(true);
						circularBut.setSelected(true);
						// Cleared before the new tailor is made so settings from the previous
						// layout do not carry over.
						inputData.clear();
						// Unlike the other tailors, the circular tailor is built with the current
						// graph.
						currLayout = new TSCircularLayoutInputTailor(
								inputData, getCurrSystemGraph());

						TSCircularLayoutInputTailor tailor = (TSCircularLayoutInputTailor) currLayout;
						tailor.setQuality(0);
						tailor.setNodeSpacing(60);

						// Set all connections not movable
						List connList = getCurrSystemGraph().buildConnectors();

						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							tailor.setMovable(tmpConn, false);
						}

						// Arrange the connectors of guest nodes
						for (Iterator nodeI = getCurrSystemGraph().nodes()
								.iterator(); nodeI.hasNext();) {
							TSENode tmpNode = (TSENode) nodeI.next();
							// Only nodes whose user object is a zVMuser have their connectors
							// arranged. Other nodes are left as they are.
							if (tmpNode.getUserObject() instanceof zVMuser) {
								arrageConnectorsForNode(tmpNode);
							}
						}
						setLayoutStyle();
						doInteractiveLayout();
					}

				};
	}

	public Action getHierachicalLayoutLeftToRight() {
		return new AbstractAction("Hierarchical - Left To Right",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_heirc_left_right_action_icon")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {

						// Leave the rotate tool and fall back to the select tool
						getRotateButton().setEnabled(false);
						if (canvas.getToolManager().getActiveTool() instanceof ExRotateTool) {
							selBut.doClick();
						}
						// Also covers a rotate operation in progress: the active tool is then the
						// in-progress tool, and the rotate tool is its last active tool. After the
						// first click above the select tool is active, so this branch does not
						// click again.
						if (canvas.getToolManager().getActiveTool() instanceof TSEOperationInProgressTool) {
							TSEOperationInProgressTool tool = (TSEOperationInProgressTool) canvas.getToolManager().getActiveTool();
							if (tool.getLastActiveTool() instanceof ExRotateTool) {
								selBut.doClick();
							}
						}
						hierLeftRightBut.setSelected(true);
						inputData.clear();
						currLayout = new TSHierarchicalLayoutInputTailor(
								inputData);
						// Called before the hierarchical settings below. The settings are then
						// applied with setAsCurrentLayoutStyle before the layout runs.
						setLayoutStyle();
						TSHierarchicalLayoutInputTailor hiercLayoutTailor = (TSHierarchicalLayoutInputTailor) currLayout;
						hiercLayoutTailor.setLevelDirection(2);

						((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);

						hiercLayoutTailor.setQuality(2);

						// Set all connections movable
						List connList = getCurrSystemGraph().buildConnectors();
						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							hiercLayoutTailor.setMovable(tmpConn, true);
						}

						for (Iterator userNodeI = getCurrSystemGraph().nodes()
								.iterator(); userNodeI.hasNext();) {
							TSENode tmpNode=(TSENode)userNodeI.next();
							// Only zVMuser nodes get an attachment side. The value here is 1,
							// while top-to-bottom uses 8.
							if (tmpNode.getUserObject() instanceof zVMuser)
								hiercLayoutTailor
										.setAttachmentSide(
												tmpNode,
												1);
						}
						hiercLayoutTailor.setAsCurrentLayoutStyle();

						// This is the only layout action that passes true to doInteractiveLayout.
						doInteractiveLayout(true);
					}

				};
	}

	public Action getHierachicalLayoutTopToBottom() {
		return new AbstractAction("Hierarchical - Top to Bottom",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_heirc_top_bottom_action_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {
						// Leave the rotate tool and fall back to the select tool
						getRotateButton().setEnabled(false);
						if (canvas.getToolManager().getActiveTool() instanceof ExRotateTool) {
							selBut.doClick();
						}
						if (canvas.getToolManager().getActiveTool() instanceof TSEOperationInProgressTool) {
							TSEOperationInProgressTool tool = (TSEOperationInProgressTool) canvas.getToolManager().getActiveTool();
							if (tool.getLastActiveTool() instanceof ExRotateTool) {
								selBut.doClick();
							}
						}

						// Shares its steps with the left-to-right action but passes level
						// direction 1 and attachment side 8.
						hierTopDownBut.setSelected(true);
						inputData.clear();
						currLayout = new TSHierarchicalLayoutInputTailor(
								inputData);
						setLayoutStyle();
						TSHierarchicalLayoutInputTailor hiercLayoutTailor = (TSHierarchicalLayoutInputTailor) currLayout;
						((TSHierarchicalLayoutInputTailor) currLayout)
								.setLevelDirection(1);

						((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);
						((TSHierarchicalLayoutInputTailor) currLayout)
								.setQuality(2);

						// Set all connections movable
						List connList = getCurrSystemGraph().buildConnectors();
						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							hiercLayoutTailor.setMovable(tmpConn, true);
						}
						for (Iterator userNodeI = getCurrSystemGraph().nodes().iterator(); userNodeI.hasNext();) {
							TSENode tmpNode=(TSENode)userNodeI.next();
							if (tmpNode.getUserObject() instanceof zVMuser)
								hiercLayoutTailor.setAttachmentSide(tmpNode,
										8);
						}
						doInteractiveLayout();
					}

				};
	}

	public Action getSymmetricLayout() {
		return new AbstractAction("Symmetric",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_symm_action_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {

						getRotateButton().setEnabled(true);
						symmBut.setSelected(true);
						// Cleared before the new tailor so earlier layout settings are not reused.
						inputData.clear();

						currLayout = new TSSymmetricLayoutInputTailor(
								inputData);
						setLayoutStyle();
						TSSymmetricLayoutInputTailor tailor = (TSSymmetricLayoutInputTailor) currLayout;
						// Connected components and disconnected nodes are detected, so a graph
						// split into parts can still be laid out.
						tailor.setDetectComponents(true);
						tailor.setDetectDisconnectedNodes(true);
						tailor.setNodeSpacing(60);
						tailor.setQuality(2);

						// Set all connections not movable
						List connList = getCurrSystemGraph().buildConnectors();
						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							tailor.setMovable(tmpConn, false);
						}
						
						// Arrange the connectors of guest nodes
						for (Iterator nodeI = getCurrSystemGraph().nodes()
								.iterator(); nodeI.hasNext();) {
							TSENode tmpNode = (TSENode) nodeI.next();
							if (tmpNode.getUserObject() instanceof zVMuser) {
								arrageConnectorsForNode(tmpNode);
							}
						}
						tailor.setAsCurrentLayoutStyle();
						doInteractiveLayout();
					}

				};
	}

	/////////////////////////////////////////////////////////////////
	
	
	/////////////////////////////////////////////////////////////////
	
	// IMPLEMENTATION

	/** 
	 * Adds specialized listeners for this class.
	 */
	protected void addListeners()
	{
		super.addListeners();
		canvas.getCommandManager().addCommandListener(new TSCommandListener()
		{
			public int listen(TSCommand commandToBeExecuted)
			{
				// Only parent/child graph navigation commands are handled. Every other command
				// passes through, and the listener returns 0 for all commands.
				if ((Object) commandToBeExecuted instanceof TSEViewParentGraphCommand || (Object) commandToBeExecuted instanceof TSEViewChildGraphCommand)
				{
					// A graph whose parent is a node means a group node's child graph is open.
					// Otherwise the top-level graph is shown and the group fields are cleared to
					// empty strings.
					if (canvas.getGraph().getParent() instanceof TSENode)
					{
						// The child graph of a z/VM system group node is shown, update the GroupType and GroupName fields in the canvas
						TSENode tmpGroupNode = (TSENode) canvas.getGraph().getParent();
						canvas.setGroupTypeAndName("z/VM System", (String) tmpGroupNode.getAttributeValue("Name"));
						updateLayerButtons();
					}
					else
					{
						canvas.setGroupTypeAndName("", "");
						updateLayerButtons();
					}
				}
				return 0;
			}
		});
	}

	/** 
	 * Post default zoom operation - updates the layer buttons
	 * 
	 */
	protected void doPostDefaultZoomAction()
	{
		super.doPostDefaultZoomAction();
		updateLayerButtons();
	}

	/**
	 * Determines the nodes on the current graph of each type and applies the appropriate layout constraints
	 * @param tailor layout tailor for the current network view graph.
	 */
	protected void addLayoutConstraints(TSLayoutInputTailor tailor)
	{
		List<TSENode> virtualNetworkNodeList = new ArrayList<TSENode>();
		List<TSENode> virtualNetworkSegmentNodeList = new ArrayList<TSENode>();
		List<TSENode> guestNodeList = new ArrayList<TSENode>();
		List<TSENode> vlanNodeList = new ArrayList<TSENode>();
		List<TSENode> routerNodeList = new ArrayList<TSENode>();
		List<TSENode> systemNodeList = new ArrayList<TSENode>();
		// z/VM system nodes that hold a child graph
		List<TSENode> currSystemNodeList = new ArrayList<TSENode>();
		// z/VM systems represented by a managed entity node
		List<TSENode> otherSystemNodeList = new ArrayList<TSENode>();
		List<?> graphNodeList = graph.nodes();
		Iterator<?> nodeI = graphNodeList.iterator();
		while (nodeI.hasNext())
		{
			TSENode tmpNode = (TSENode) nodeI.next();
			// A node with a child graph is treated as the current z/VM system whatever its user
			// object is. Only its child nodes are sorted into the guest, virtual network and
			// segment lists, and the VLAN and managed-entity checks below never run for it.
			if (tmpNode.hasChildGraph())
			{
				systemNodeList.add(tmpNode);
				currSystemNodeList.add(tmpNode);
				Iterator<?> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
				while (childGraphNodeI.hasNext())
				{
					TSENode tmpChildNode = (TSENode) childGraphNodeI.next();
					if (tmpChildNode.getUserObject() instanceof zVMuser)
					{
						// A guest with a HIPER or OSA real device is not added to the list of guestNodes
						zVMuser tmpUser = (zVMuser) tmpChildNode.getUserObject();
						boolean shouldAdd = true;
						Iterator<RealDevice> rdevI = tmpUser.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
						while (rdevI.hasNext())
						{
							RealDevice tmpDevice = rdevI.next();
							// A null device ends the scan with shouldAdd still true. Devices after
							// a null entry are never checked, so such a guest is still added.
							if (tmpDevice == null)
							{
								break;
							}
							// Guests with a HIPER or OSA device stay out of guestNodeList, so no
							// segment or virtual network separation constraint is applied to them.
							if (tmpDevice.getUniqueIDInfo().getDeviceType().equals("HIPER") || tmpDevice.getUniqueIDInfo().getDeviceType().equals("OSA"))
							{
								shouldAdd = false;
								break;
							}
						}
						if (shouldAdd == true)
						{
							guestNodeList.add(tmpChildNode);
						}
					}
					else if (tmpChildNode.getUserObject() instanceof zVMVirtualNetwork)
					{
						virtualNetworkNodeList.add(tmpChildNode);
					}
					else if (tmpChildNode.getUserObject() instanceof WAVEVirtualNetworkSegment)
					{
						virtualNetworkSegmentNodeList.add(tmpChildNode);
					}
				}
			}
			else if (tmpNode.getUserObject() instanceof VLANDescriptor)
			{
				vlanNodeList.add(tmpNode);
			}
			else if (tmpNode.getUserObject() instanceof WAVEManagedEntity)
			{
				// A WAVEManagedEntity node can either represent a router or another z/VM system
				WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpNode.getUserObject();
				// Entity types other than "Router" and "z/VM" land in no list and get no
				// constraints.
				if (tmpEntity.getEntityType().equals("Router"))
				{
					routerNodeList.add(tmpNode);
				}
				else if (tmpEntity.getEntityType().equals("z/VM"))
				{
					systemNodeList.add(tmpNode);
					otherSystemNodeList.add(tmpNode);
				}
			}
			else if (tmpNode.getUserObject() instanceof zVMsystem)
			{
				// A zVMsystem node without a child graph goes only into systemNodeList. It is not
				// part of the circular layout's separate group.
				systemNodeList.add(tmpNode);
			}
		}
		// Once all the node types have been populated, this defines the layout constraints that will be applied to tailor (depending on the layout algorithm)
		
		// In order to make sure everything is positioned correctly, we use the followign order (subject to circular layout restrictions):
		// Virtual{s} -> guests
		// Virtual -> segments
		// Segments -> guests
		// Routers -> VLANs
		// Routers -> z/VMs
		// VLANs -> z/VMs
		// Other z/VMs -> current z/VMs
		List<TSENode> allMainGraphNodes = new ArrayList<TSENode>();
		// These nodes are the ones held inside the fixed circular region below.
		allMainGraphNodes.addAll(vlanNodeList);
		allMainGraphNodes.addAll(routerNodeList);
		allMainGraphNodes.addAll(systemNodeList);
		// Orientation = horizontal OR vertical
		int alignmentOrientation;
		// Direction = left or top
		int alignmentAlignment;
		// Direction = over or under; if the input to be laid out is left or right, then it's down the column
		int separationConstraintDirection;
		// Defaults used by every layout except a hierarchical one whose level direction is 2.
		alignmentOrientation = 1;
		alignmentAlignment = 1;
		separationConstraintDirection = 3;
		// This tests the currLayout field, not the tailor argument. While currLayout is null, none
		// of the layout-specific branches run and only the default values apply.
		if (currLayout instanceof TSHierarchicalLayoutInputTailor)
		{
			// We want the alignment to be that of the current layout's direction
			TSHierarchicalLayoutInputTailor layoutTailor = (TSHierarchicalLayoutInputTailor) currLayout;
			if (layoutTailor.getLevelDirection() == 2)
			{
				alignmentOrientation = 0;
				alignmentAlignment = 1;
				separationConstraintDirection = 0;
			}
		}
		// Circular spacing and style are set on currLayout itself before the group constraint is
		// added to tailor.
		if (currLayout instanceof TSCircularLayoutInputTailor)
		{
			TSCircularLayoutInputTailor layoutTailor = (TSCircularLayoutInputTailor) currLayout;
			layoutTailor.setClusterSpacing(10);
			layoutTailor.setNodeSpacing(5);
			layoutTailor.setClusterLayoutStyle(3);
			layoutTailor.setQuality(2);
			// Add in the separate group constraint for the system, router and VLAN nodes
			List<TSENode> separateNodeList = new ArrayList<TSENode>();
			separateNodeList.addAll(currSystemNodeList);
			separateNodeList.addAll(routerNodeList);
			separateNodeList.addAll(vlanNodeList);
			separateNodeList.addAll(otherSystemNodeList);
			tailor.addSeparateGroupConstraint(separateNodeList);
		}
		
		// Now that all of the nodes have been sorted appropriately, begin applying layout constraints:
		// Align all of the virtualNetworks and segments along the {orientation}
		tailor.addAlignmentConstraint(virtualNetworkNodeList, alignmentOrientation, alignmentAlignment, 1);
		// Virtual networks and segments are aligned as two separate lists, not as one combined
		// row.
		tailor.addAlignmentConstraint(virtualNetworkSegmentNodeList, alignmentOrientation, alignmentAlignment, 1);
		
		// Keep the main graph nodes within a fixed circular region
		tailor.addCircleFixedRegionConstraint(allMainGraphNodes, 0.0,0.0,10.0, 1);
		
		// We also need them situated to not overlap each other
		tailor.addSeparationConstraint(virtualNetworkNodeList, virtualNetworkSegmentNodeList, separationConstraintDirection, 20, 1);
		// All separation constraints use the same direction and a spacing of 20. An empty list on
		// either side just gives a constraint with nothing to separate.
		tailor.addSeparationConstraint(virtualNetworkSegmentNodeList, guestNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(virtualNetworkNodeList, guestNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(routerNodeList, vlanNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(vlanNodeList, systemNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(otherSystemNodeList, currSystemNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(routerNodeList, systemNodeList, separationConstraintDirection, 20, 1);
		
		// With all the layout constraints added, sort the corresponding nodes if a hierarchical layout was chosen
		if (currLayout instanceof TSHierarchicalLayoutInputTailor)
		{
			// The sort walks the current system graph's nodes, not the top-level graph used above,
			// and follows the hierarchical level direction.
			TSNodeSort.generateSortedNodeTreeLayout(getCurrSystemGraph().nodes(), tailor, this.getCurrentSortType(), this.getCurrentSortOrder(), 
										  ((TSHierarchicalLayoutInputTailor) currLayout).getLevelDirection());
		}		
	}

	/** 
	 * Returns an Action which allows for the toggling of the orthogonal network view layout.
	 * @return orthogonal layout AbstractAction
	 */
	public Action getOrthogonalLayout()
	{
		// Each call builds a new Action. The layout tailor it creates replaces currLayout, which
		// later addLayoutConstraints calls read.
		Action retAc = new AbstractAction("Orthogonal",
											WAVEImageManager.getInstance().getImageForName("Layout_orth_action_icon"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent arg0)
			{
				// The toggle is selected first. inputData is then cleared so constraints from the
				// previous layout do not carry into the new orthogonal tailor.
				orthoBut.setSelected(true);
				
				// Reset the stored input data
				inputData.clear();
				
				// Now setup the orthogonal layout
				currLayout = new TSOrthogonalLayoutInputTailor(inputData);
				TSOrthogonalLayoutInputTailor tailor = (TSOrthogonalLayoutInputTailor) currLayout;
				tailor.setComponentConstantSpacing(60.0);
				tailor.setHorizontalSpacingBetweenNodes(60.0);
				tailor.setVerticalSpacingBetweenNodes(60.0);
				tailor.setKeepNodeSizes(true);
				tailor.setQuality(2);
				// The check prevents division by zero before the canvas has a size. For example,
				// an 800 x 600 canvas gives a fitting ratio of about 1.333.
				if (canvas.getHeight() != 0)
				{
					tailor.setStrictDrawingFitting((double) canvas.getWidth() / (double) canvas.getHeight());
				}
				
				// Force each of the connectors to be moveable by default
				List<?> connList = getCurrSystemGraph().buildConnectors();
				// Every connector of the current system graph is made movable, so the layout may
				// reposition it.
				Iterator<?> connI = connList.iterator();
				while (connI.hasNext())
				{
					TSEConnector tmpConn = (TSEConnector) connI.next();
					tailor.setMovable(tmpConn, true);
				}
				// Next, set the attachment side of the user nodes and of the edges coming from them
				Iterator<?> userNodeI = getCurrSystemGraph().nodes().iterator();
				while (userNodeI.hasNext())
				{
					TSENode tmpNode = (TSENode) userNodeI.next();
					if (tmpNode.getUserObject() instanceof zVMuser)
					{
						// User nodes and the edges leaving them get the same attachment side
						// value, so the node setting and the edge setting agree.
						tailor.setAttachmentSide(tmpNode, 8);
					}
				}
				Iterator<?> edgeI = getCurrSystemGraph().edges().iterator();
				while (edgeI.hasNext())
				{
					TSEEdge tmpEdge = (TSEEdge) edgeI.next();
					if (tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)
					{
						tailor.setSourceAttachmentSide(tmpEdge, 8);
					}
				}
				
				// The layout style must be applied before the interactive layout runs. Fitting,
				// drawing and repainting follow so the view shows the new positions.
				setLayoutStyle();
				doInteractiveLayout();	
				// When the layout has been performed, recenter the canvas and redraw the graph
				canvas.fitInCanvas(true);
				canvas.drawGraph();
				canvas.repaint();
				// Rotation is disabled here. If the rotate tool is active, either directly or as
				// the tool behind an operation in progress, the selection button is clicked to
				// leave it.
				getRotateButton().setEnabled(false);
				if (canvas.getToolManager().getActiveTool() instanceof ExRotateTool)
				{
					selBut.doClick();
				}
				if ((Object) canvas.getToolManager().getActiveTool() instanceof TSEOperationInProgressTool)
				{
					TSEOperationInProgressTool tool = (TSEOperationInProgressTool) (Object) canvas.getToolManager().getActiveTool();
					if (tool.getLastActiveTool() instanceof ExRotateTool)
					{
						selBut.doClick();
					}
				}

			}
		};
		return retAc;
	}

	/**
	 * Returns the AbstractAction which enables all of the layers
	 * @return enable all layers AbstractAction
	 */
	public Action getToggleAllLayersEnabledAction()
	{
		Action retAc = new AbstractAction("Enable All",
										WAVEImageManager.getInstance().getImageForName("Layer_enable_all_action_icon"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				// All six layer keys are written, so any layer missing from layerMap is present
				// after this runs.
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", true);
				layerMap.put("Virtual Network Layer", true);
				layerMap.put("Physical Layer", true);
				layerMap.put("VLAN Layer", true);
				layerMap.put("External Entities Layer", true);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}

	/**
	 * Returns the AbstractAction which sets the chosen network view layer into logical, everything-but-physical, view
	 * @return logical layer view AbstractAction
	 */
	public Action getToggleLogicalLayerView()
	{
		// The icon is read from layerIconMap when the action is built. If the map has no entry
		// yet, the action has no icon.
		Action retAc = new AbstractAction("Logical View",
										layerIconMap.get("Guests Layer"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", true);
				layerMap.put("Virtual Network Layer", false);
				layerMap.put("Physical Layer", false);
				layerMap.put("VLAN Layer", true);
				layerMap.put("External Entities Layer", true);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}

	/**
	 * Returns the AbstractAction which sets the chosen network view layer into physical, everything-but-logical, view
	 * @return physical layer view AbstractAction
	 */
	public Action getTogglePhysicalLayerView()
	{
		Action retAc = new AbstractAction("Physical View",
										layerIconMap.get("Physical Layer"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", false);
				layerMap.put("Virtual Network Layer", true);
				layerMap.put("Physical Layer", true);
				layerMap.put("VLAN Layer", false);
				layerMap.put("External Entities Layer", true);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}

	/**
	 * Returns the AbstractAction which sets the chosen network view layer into vlan-only view
	 * @return VLAN layer view AbstractAction
	 */
	public Action getToggleVLANLayerView()
	{
		Action retAc = new AbstractAction("VLAN View",
										layerIconMap.get("VLAN Layer"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", false);
				layerMap.put("Virtual Network Layer", false);
				layerMap.put("Physical Layer", false);
				layerMap.put("VLAN Layer", true);
				layerMap.put("External Entities Layer", false);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}

	/**
	 * Returns the appropriate AbstractAction in order to toggle whether or not objects of this layer are shown
	 * @param layerName The corresponding layer name e.g. 'Guests Layer',  'VLAN Layer'
	 * @return Action to toggle the specified layer
	 */
	public Action getToggleLayerDrawnAction(String layerName)
	{
		Action retAc = new AbstractAction(layerName)
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				// layerName must already be a key in layerMap. Toggling a missing key unboxes null
				// and throws a NullPointerException.
				updateLayerDrawn(layerName, !(layerMap.get(layerName)));
			}
		};
		// Like the view actions, the icon is fixed when the action is created.
		retAc.putValue(Action.SMALL_ICON, layerIconMap.get(layerName));
		return retAc;
	}

	/**
	 * Updates the graph for the specified guest of the currently selected system according to its prototype state.
	 * A prototype guest is removed from the graph, otherwise it is added if it matches the filter.
	 * @param guestID ID of the guest
	 */
	public void setUserAsPrototype(String guestID)
	{
		// The current selected system must not be null, because it is used without a check.
		zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
		zVMuser currGuest = currSys.getzVMUserByID(guestID);
		if (currGuest != null)
		{
			if (currGuest.isPrototype() == false)
			{
				// A guest with virtual network connections is added to the graph if it matches the filter
				List<zVMVirtualNetworkConnection> connList = WAVEvariables.getInstance().getCurrSelectedSystem().getAllVirtualNetworkConnectionsByGuest(currGuest.getID());
				// A null or empty connection list skips the connection-based add, but the
				// real-device check below still runs.
				if (connList != null && connList.size() > 0)
				{
					// Add the node for the current user via local "add node" function so that the labels are properly added accordingly
					TSENode tmpGuestNode = this.getNodeForObject(currGuest);
					// A guest already on the graph is not added a second time.
					if (tmpGuestNode == null)
					{
						boolean isMatch = this.isMatchToFilter(currGuest);
						if (isMatch)
						{
							this.addUserToGraph(currGuest, getCurrSystemGraph());
							this.canvas.redrawGraph();
						}
					}
				}
				// A guest with an OSA or HIPER real device is added to the system graph directly
				List<RealDevice> devList = currGuest.getRealDeviceRepository().getAllRealDevicesInRepository();
				// Only the first OSA or HIPER device matters. The method returns there whether or
				// not a node was added. If the guest was added above, getNodeForObject finds it
				// and nothing is duplicated.
				Iterator<RealDevice> rdevI = devList.iterator();
				while(rdevI.hasNext())
				{
					RealDevice tmpRDEV = rdevI.next();
					if (tmpRDEV.getUniqueIDInfo().getDeviceType().equals("OSA") || tmpRDEV.getUniqueIDInfo().getDeviceType().equals("HIPER"))
					{
						TSENode tmpGuestNode = this.getNodeForObject(currGuest);
						if (tmpGuestNode == null)
						{
							boolean isMatch = this.isMatchToFilter(currGuest);
							if (isMatch)
							{
								// Add a new node for the guest to the current system graph
								TSEGraph sysGraph = this.getCurrSystemGraph();
								// These guests are added with a bare node plus a node refresh, not
								// through addUserToGraph.
								TSENode newGuestNode = (TSENode) sysGraph.addNode();
								newGuestNode.setUserObject(currGuest);
								this.refreshzVMuserNode(newGuestNode, true, false);
								this.canvas.redrawGraph();
								return;
							}
						}
						return;
					}
				}
			}
			else
			{
				// A prototype guest is removed from the graph
				TSENode tmpNode = canvas.getNodeForObject(currGuest);
				// Removing the node alone is not enough. Its area is invalidated and updated so
				// the canvas repaints without it.
				if (tmpNode != null)
				{
					tmpNode.getOwnerGraph().remove(tmpNode);
					canvas.addInvalidRegion(tmpNode);
					canvas.updateInvalidRegion(true);
				}
			}
		}
	}

	@Override
	public void objectChangedToView(WAVEObjectChangeDescriptor change) {

		if (change.getObjectType().equals("zVMPrototype")) {
			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();
			while (changesI.hasNext()) {
				zVMPrototype currProto = (zVMPrototype) changesI.next();

				zVMuser protoUser = currProto.getProtoUser();

				// Prototypes are compared against the system currently selected in WAVEvariables,
				// not currSystem, and prototypes of other systems are ignored.
				if (!currProto.getSystem().equals(WAVEvariables.getInstance().getCurrSelectedSystem())) {
					continue;
				}
				if (protoUser == null) {

					// With no proto user left, the user that was disassociated is named only by
					// this property, and it is marked only if it still exists on the selected
					// system.
					String userID = change.getObjectProperty("DISASSOCIATED_USER_ID");
					if (userID != null) {
						zVMuser user = WAVEvariables.getInstance().getCurrSelectedSystem().getzVMUserByID(userID);
						if (user != null) {
							this.setUserAsPrototype(userID);
						}
					}
				} else {
					// This passes the prototype's own ID, not the proto user's ID.
					this.setUserAsPrototype(currProto.getID());
				}

			}
		} else if (change.getObjectType().equals("ManagedEntity")) {
			//New entity, check if new vswitch found by connection !

			List<WAVEUpdatableObject> changedObjects = change.getChangedObjects();

			if (changedObjects != null) {

				Iterator<WAVEUpdatableObject> changedObjectsI = changedObjects.iterator();
				while (changedObjectsI.hasNext()) {
					WAVEManagedEntity tmpEntity = (WAVEManagedEntity) changedObjectsI.next();

					//Find the entity node
					TSENode entityNode = this.getNodeForObject(tmpEntity);
					//Refresh the node
					if (entityNode != null) {
						this.refreshManagedEntityNode(entityNode, true);
					}
					//If the node is not found then find out if it should be on the graph ?

					Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
					while (devPoolI.hasNext()) {
						DevicePool tmpDevPool = devPoolI.next();
						if (tmpDevPool.getType().equals("HIPER") || tmpDevPool.getType().equals("OSA")) {
							if (entityNode == null) {
								this.requestRedoGraph();
								// An HIPER or OSA pool attached to an entity that has no node
								// means the graph needs a node added, so the whole graph is
								// rebuilt; returning here skips the rest of the batch, the redraw
								// below and reDrawConnections.
								return;
							}
						}
					}

					//Check virtual network
					Iterator<WAVEVirtualNetworkSegment> segmentI = tmpEntity.getAllConnectedVNSs().iterator();
					while (segmentI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();

						Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
						while (connVNI.hasNext()) {
							HashMap<String, String> tmpVNMap = connVNI.next();
							String vnType = tmpVNMap.get("VN_Type");
							String vnID = tmpVNMap.get("VN_ID");
							zVMVirtualNetwork tmpNetowrk = this.currSystem.getVirtualNetworkByID(vnType, vnID);

							if (tmpNetowrk != null) {
								if (entityNode == null) {
									this.requestRedoGraph();
									// Same rule for virtual networks: one known to the current
									// system but with no entity node forces a full rebuild and
									// ends processing.
									return;
								}
							}
						}
					}

					if (entityNode != null) {
						// Edges are collected first and removed afterwards so the incident-edge
						// list is not changed while it is being iterated.
						List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
						Iterator<TSEEdge> edgeI = entityNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = edgeI.next();
							if (tmpEdge.getSourceNode().getUserObject() instanceof DevicePool) {
								DevicePool tmpDevPool = (DevicePool) tmpEdge.getSourceNode().getUserObject();
								if (!tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool)) {
									edgesToRemove.add(tmpEdge);
								}
							}
							if (tmpEdge.getSourceNode().getUserObject() instanceof VLANDescriptor) {
								VLANDescriptor vlanDesc = (VLANDescriptor) tmpEdge.getSourceNode().getUserObject();
								if (!tmpEntity.getAllConnectedVNSs().contains(vlanDesc.getSegment())) {
									edgesToRemove.add(tmpEdge);
								}
							}
						}
						if (edgesToRemove.size() > 0) {
							List<Object> removalList = new ArrayList<Object>();
							Iterator<TSEEdge> remEdgeI = edgesToRemove.iterator();
							while (remEdgeI.hasNext()) {
								TSEEdge tmpEdge = remEdgeI.next();
								graphManager.remove(tmpEdge);
								removalList.add(tmpEdge);
							}
							// An entity node left with no edges is removed as well, and is added
							// to the invalid region with its edges.
							if (entityNode.getAllIncidentEdges().size() == 0) {
								entityNode.getOwnerGraph().remove(entityNode);
								//Add the node to the removal list
								removalList.add(entityNode);
							}
							if (removalList.size() > 0) {
								this.canvas.addInvalidRegion(removalList);
							}
						}
					}

				}
				// The graph is redrawn once per batch, not once per entity.
				if (this.canvas.isGraphInvalid()) {
					this.canvas.redrawGraph();
				}
			}

		} else if (change.getObjectType().equals("zVMDevicePool")) {

			// Only single-object changes are handled; the pool is looked up by the descriptor's
			// object ID.
			if (change.getChangedObjects().size() > 1) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Batch changes not supported for dev pool in network view",
						3);
				return;
			}

			DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(change.getObjectID());
			if (tmpDevPool != null) {

				if (tmpDevPool.getType().equals("HIPER") || tmpDevPool.getType().equals("OSA")) {

					//Check whether the device pool is already on the graph
					TSENode tmpDevPoolNode = this.canvas.getNodeForObject(tmpDevPool);
					if (tmpDevPoolNode == null) {

						// A pool that is not drawn yet forces a rebuild only if it belongs to the
						// current system; either way processing ends and reDrawConnections is
						// skipped.
						if (tmpDevPool.getAssociatedSystemList().contains(this.currSystem)) {
							this.requestRedoGraph();
						}
						return;
					}
					this.refreshDevicePoolNode(tmpDevPoolNode);

					if (tmpDevPool.getAssociatedSystemList().contains(this.currSystem)) {

						//If removal request then remove some nodes from graph .. actually connections

						List<WAVEManagedEntity> connEntityList = ManagedEntityManager.getInstance()
								.getAllEntitiesConnectedToDevicePool(tmpDevPool);

						List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
						Iterator<TSEEdge> edgeI = tmpDevPoolNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = edgeI.next();
							// Entity edges survive only while the entity is still connected to the
							// pool, and device edges only while the device is still in the pool's
							// repository.
							if (tmpEdge.getSourceNode().getUserObject() instanceof WAVEManagedEntity) {
								WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpEdge.getSourceNode()
										.getUserObject();
								if (!connEntityList.contains(tmpEntity)) {
									edgesToRemove.add(tmpEdge);
								}
							}
							if (tmpEdge.getUserObject() instanceof RealDeviceConnection) {

								RealDeviceConnection rdevConn = (RealDeviceConnection) tmpEdge.getUserObject();
								if (!tmpDevPool.getRealDeviceRepository().isDeviceInRepository(rdevConn.getRealDevice())) {
									edgesToRemove.add(tmpEdge);
								}
							}
						}
						if (edgesToRemove.size() > 0) {
							edgeI = edgesToRemove.iterator();
							while (edgeI.hasNext()) {
								TSEEdge tmpEdge = edgeI.next();
								this.graphManager.remove(tmpEdge);
							}
							this.canvas.addInvalidRegion(edgesToRemove);
						}
					} else {
						//Remove the device pool from this view
						TSENode tmpNode = this.canvas.getNodeForObject(tmpDevPool);
						if (tmpNode != null) {
							TSEGraph sysGraph = this.getCurrSystemGraph();
							sysGraph.remove(tmpNode);
							this.canvas.addInvalidRegion(tmpNode);
						}
					}
				}
			}
			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();
			while (changesI.hasNext()) {
				RealDevice device = (RealDevice) changesI.next();

				// Devices belonging to other systems are ignored.
				if (!device.getSystem().equals(this.currSystem)) {
					continue;
				}

				DevicePool devPool = DevicePoolManager.getInstance()
						.getDevicePoolByID(device.getUniqueIDInfo().getDevicePoolID());
				// This is null when the pool ID is unknown or the pool is not drawn.
				TSENode devPoolNode = this.canvas.getNodeForObject(devPool);

				List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
				//For each dedicated link make sure the owner is on the graph
				if (device.getDedicateLinkList().size() > 0) {
					Iterator<RealDeviceDedicatedLink> linkI = device.getDedicateLinkList().iterator();
					while (linkI.hasNext()) {
						RealDeviceDedicatedLink tmpLink = linkI.next();

						AbstractZVMObject targetObject = null;

						// Only owners of type "zVMUser" or "zVMVSwitch" are resolved; any other
						// owner type is skipped.
						if (tmpLink.getRealDeviceOwnerType().equals("zVMUser")) {
							targetObject = this.currSystem.getzVMUserByID(tmpLink.getRealDeviceOwnerID());

						} else if (tmpLink.getRealDeviceOwnerType().equals("zVMVSwitch")) {
							targetObject = this.currSystem.getVirtualNetworkVSwitchByID(tmpLink.getRealDeviceOwnerID());
						}
						if (targetObject != null) {

							//The node represent owner should be on graph, if it is not, restore it !
							TSENode tmpNode = this.canvas.getNodeForObject(targetObject);
							// A missing owner node is recreated in the system graph with its
							// highlighted UI before being refreshed.
							if (tmpNode == null) {
								TSENode newNode = (TSENode) this.getCurrSystemGraph().addNode();
								newNode.setUserObject(targetObject);
								if (targetObject instanceof zVMVirtualNetwork) {
									zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork) targetObject;
									TSSimpleHighlightedVirtualNetworkUI ui = new TSSimpleHighlightedVirtualNetworkUI(
											tmpNetwork);
									newNode.setUI(ui);
									this.refreshVirtualNetworkNode(newNode, true);
								} else if (targetObject instanceof zVMuser) {
									zVMuser tmpUser = (zVMuser) targetObject;
									TSSimpleHighlightedzVMUserUI ui = new TSSimpleHighlightedzVMUserUI(tmpUser);
									newNode.setUI(ui);
									this.refreshzVMuserNode(newNode, true, false);
								}
							} else {

								//Remove connections of this device that lead to a device pool other than its current one
								Iterator<TSEEdge> edgeI = tmpNode.getAllIncidentEdges().iterator();
								while (edgeI.hasNext()) {
									TSEEdge tmpEdge = edgeI.next();
									if (tmpEdge.getUserObject() instanceof RealDeviceConnection) {
										RealDeviceConnection tmpConn = (RealDeviceConnection) tmpEdge.getUserObject();
										if (tmpConn.getRealDevice().equals(device)) {
											// A connection edge of this device whose target pool
											// is not the device's current pool is stale, since the
											// device has moved pools.
											TSENode oldDevPoolNode = (TSENode) tmpEdge.getTargetNode();
											if (oldDevPoolNode.getUserObject() instanceof DevicePool) {
												DevicePool oldDevPool = (DevicePool) oldDevPoolNode.getUserObject();
												if (!oldDevPool.getID()
														.equals(device.getUniqueIDInfo().getDevicePoolID())) {
													edgesToRemove.add(tmpEdge);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				if (devPoolNode != null) {

					Iterator<TSEEdge> edgeI = devPoolNode.getAllIncidentEdges().iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();

						if (tmpEdge.getUserObject() instanceof RealDeviceConnection) {

							RealDeviceConnection tmpConnection = (RealDeviceConnection) tmpEdge.getUserObject();
							if (tmpConnection.getRealDevice().getID().equals(device.getID())) {

								//This connection is for this device

								boolean linkFound = false;
								// A connection to the pool is kept only while some dedicated link
								// names the connected object by both type and ID.
								Iterator<RealDeviceDedicatedLink> linkI = device.getDedicateLinkList().iterator();
								while (linkI.hasNext()) {
									RealDeviceDedicatedLink tmpLink = linkI.next();
									if (tmpConnection.getConnectedObject().getTypeForBTSRequets()
											.equals(tmpLink.getRealDeviceOwnerType())) {

										if (tmpConnection.getConnectedObject().getID()
												.equals(tmpLink.getRealDeviceOwnerID())) {
											//This is ok, a link is found
											linkFound = true;
											break;
										}
									}
								}
								if (!linkFound) {
									//No dedicated link matches this connection anymore
									edgesToRemove.add(tmpEdge);
								}
							}
						}
					}
					// Edges collected in both passes for this device are removed only inside this
					// block, so stale owner edges found above are dropped only when the device's
					// current pool node is on the graph.
					edgeI = edgesToRemove.iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();
						// The source end is checked after removal; only a zVMuser node left with
						// no edges is deleted, other node kinds stay even when isolated.
						TSENode targetNode = (TSENode) tmpEdge.getSourceNode();
						//Remove the edge
						targetNode.getOwnerGraph().remove(tmpEdge);
						//Add to the removal list
						this.canvas.addInvalidRegion(edgesToRemove);

						if (targetNode.getAllIncidentEdges().size() == 0) {
							if (targetNode.getUserObject() instanceof zVMuser) {
								//Remove the user node if it has no connections left
								TSENode nodeToRemove = (TSENode) tmpEdge.getSourceNode();
								targetNode.getOwnerGraph().remove(nodeToRemove);
								//Add the node to the removal list
								this.canvas.addInvalidRegion(nodeToRemove.getBounds());
							}
						}
					}
				}
			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMLAN") || change.getObjectType().equals("zVMVSwitch")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();
			while (changesI.hasNext()) {
				zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) changesI.next();

				TSENode tmpVNNode = this.canvas.getNodeForObject(tmpVN);
				// Only networks already on the graph are reconciled; new segments are added only
				// if they pass the filter.
				if (tmpVNNode != null) {
					this.refreshVirtualNetworkNode(tmpVNNode, true);
					//Add new segments (if any) if the layer allows and find old one to remove
					List<WAVEVirtualNetworkSegment> newSegmentList = tmpVN.getAllConnectedSegmentList();

					Iterator<WAVEVirtualNetworkSegment> segI = newSegmentList.iterator();
					while (segI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segI.next();
						if (this.getNodeForObject(tmpSegment) == null) {

							//Check to see if segment must be added
							boolean shouldAdd = true;

							//Filter
							if (!this.isMatchToFilter(tmpSegment)) {
								shouldAdd = false;
							}

							if (shouldAdd) {
								this.addVNSToGraph(tmpSegment, this.getCurrSystemGraph());
							}
						}
					}
					//Check old connection to remove if not exist anymore ...
					List<TSEEdge> tmpVNNodeEdgeList = tmpVNNode.getAllIncidentEdges();
					List<TSEEdge> edgesToRemoveList = new ArrayList<TSEEdge>();

					Iterator<TSEEdge> oldEdgeI = tmpVNNodeEdgeList.iterator();

					while (oldEdgeI.hasNext()) {
						TSEEdge tmpOldEdge = oldEdgeI.next();
						// Edges from segments, or to VLAN descriptors of segments, no longer in
						// the network's list are scheduled for removal.
						if (tmpOldEdge.getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment) {
							WAVEVirtualNetworkSegment tmpOldSegment = (WAVEVirtualNetworkSegment) tmpOldEdge
									.getSourceNode().getUserObject();
							if (!newSegmentList.contains(tmpOldSegment)) {
								//The segment is no longer connected to the network
								edgesToRemoveList.add(tmpOldEdge);
							}
						}
						if (tmpOldEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
							VLANDescriptor tmpDesc = (VLANDescriptor) tmpOldEdge.getTargetNode().getUserObject();
							if (!newSegmentList.contains(tmpDesc.getSegment())) {
								edgesToRemoveList.add(tmpOldEdge);
							}
						}
					}

					//Check the real devices in the network's repository
					Iterator<RealDevice> realDevI = tmpVN.getRealDeviceRepository().getAllRealDevicesInRepository()
							.iterator();
					while (realDevI.hasNext()) {
						RealDevice tmpDevice = realDevI.next();

						DevicePool tmpDevPool = DevicePoolManager.getInstance()
								.getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID());
						if (tmpDevPool != null) {
							TSENode devPoolNode = this.getNodeForObject(tmpDevPool);
							if (devPoolNode != null) {
								//Collect connections to VLAN descriptors of segments no longer connected
								Iterator<TSEEdge> edgeI = devPoolNode.getAllIncidentEdges().iterator();
								while (edgeI.hasNext()) {
									TSEEdge tmpEdge = edgeI.next();
									if (tmpEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
										VLANDescriptor tmpDesc = (VLANDescriptor) tmpEdge.getTargetNode()
												.getUserObject();
										if (!newSegmentList.contains(tmpDesc.getSegment())) {
											edgesToRemoveList.add(tmpEdge);
										}
									}
								}
								//Remove the old segments connection
								edgeI = tmpVNNode.getAllIncidentEdges().iterator();
								while (edgeI.hasNext()) {
									TSEEdge tmpEdge = edgeI.next();
									if (tmpEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
										edgesToRemoveList.add(tmpEdge);
									}
								}
							}
						}
					}

					Iterator<TSEEdge> edgeI = edgesToRemoveList.iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();
						// Edges to a virtual network are removed from their own graph, while edges
						// to a VLAN descriptor go through the graph manager because those
						// descriptors sit in the root graph (see the root addNode below), so the
						// edge spans graphs. Edges to any other target type are not removed here,
						// though they still count toward the invalid region.
						TSEGraph graphToRemoveFrom = (TSEGraph) tmpEdge.getOwnerGraph();
						if (tmpEdge.getTargetNode().getUserObject() instanceof zVMVirtualNetwork) {
							graphToRemoveFrom.remove(tmpEdge);
						} else if (tmpEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
							this.graphManager.remove(tmpEdge);
						}
					}
					if (edgesToRemoveList.size() > 0) {
						this.canvas.addInvalidRegion(edgesToRemoveList);
					}
				}
			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("VNS")) {

			// Like device pools, only single-object segment changes are handled.
			if (change.getChangedObjects().size() > 1) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Batch changes not supported for dev pool in network view",
						3);
				return;
			}

			WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
					.getSegmentByID(change.getObjectID());

			if (tmpSegment != null) {
				//Refresh
				TSENode vnsNode = this.canvas.getNodeForObject(tmpSegment);
				if (vnsNode != null) {
					this.refreshVNSNode(vnsNode, true);
				}

				//Add new entities to the graph if any
				if (tmpSegment.getConnectedEntityIDList().size() > 0) {

					Iterator<String> entityI = tmpSegment.getConnectedEntityIDList().iterator();

					while (entityI.hasNext()) {
						String tmpEntityID = entityI.next();
						WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
						if (tmpEntity != null) {

							//Check if exist ...
							TSENode entityNode = this.getNodeForObject(tmpEntity);
							if (entityNode == null) {

								//Check if the layer is shown
								if (this.layerMap.get("External Entities Layer").booleanValue()) {
									entityNode = (TSENode) this.graph.addNode();
									entityNode.setUserObject(tmpEntity);
									entityNode.setName(tmpEntity.getName());
									entityNode.setAttribute("Name", tmpEntity.getName());
									this.refreshManagedEntityNode(entityNode, true);
								}
							}
						}
					}
				}

				//Remove connections from VLAN descriptors to entities no longer connected
				List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
				// Root nodes are scanned for VLAN descriptors, and their edges to entities no
				// longer listed by the segment are removed.
				Iterator<TSENode> entityNodeI = this.graph.nodes().iterator();

				while (entityNodeI.hasNext()) {
					TSENode tmpNode = entityNodeI.next();
					if (tmpNode.getUserObject() instanceof VLANDescriptor) {
						VLANDescriptor tmpDesc = (VLANDescriptor) tmpNode.getUserObject();

						Iterator<TSEEdge> edgeI = tmpNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = edgeI.next();

							if (tmpEdge.getTargetNode().getUserObject() instanceof WAVEManagedEntity) {
								WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpEdge.getTargetNode()
										.getUserObject();
								if (!tmpDesc.getSegment().getConnectedEntityIDList()
										.contains(tmpEntity.getEntityID())) {
									edgesToRemove.add(tmpEdge);
								}
							}
						}
					}
				}
				if (edgesToRemove.size() > 0) {
					Iterator<TSEEdge> edgeI = edgesToRemove.iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();
						this.graphManager.remove(tmpEdge);
					}
					//Add to the removal list
					this.canvas.addInvalidRegion(edgesToRemove);
				}

				//Remove from graph if it is not connected anymore
				List<zVMVirtualNetwork> perSystemVN = tmpSegment.getConnectedVNListInSystem(this.currSystem);

				// The segment node is kept or created only while the segment reaches a drawn
				// network of the current system; with none left, an existing segment node is
				// removed.
				if (perSystemVN.size() > 0) {
					Iterator<zVMVirtualNetwork> connVNI = perSystemVN.iterator();
					while (connVNI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = connVNI.next();
						if (tmpNetwork != null) {
							TSENode networkNode = this.getNodeForObject(tmpNetwork);
							if (networkNode != null) {
								if (vnsNode == null) {
									//Check for filter
									if (this.layerMap.get("Virtual Network Segment Layer").booleanValue()) {
										if (this.isMatchToFilter(tmpSegment)) {
											//Conditions are ok
											TSEGraph sysGraph = this.getCurrSystemGraph();
											vnsNode = (TSENode) sysGraph.addNode();
											vnsNode.setUserObject(tmpSegment);
											vnsNode.setName(tmpSegment.getVirtualNetworkSegmentName());
											vnsNode.setAttribute("Name", vnsNode.getName());
											this.refreshVNSNode(vnsNode, true);
										}

									}
								}
								this.refreshVirtualNetworkNode(networkNode, false);
							}
						}
					}
				} else if (vnsNode != null) {
					vnsNode.getOwnerGraph().remove(vnsNode);
					this.canvas.addInvalidRegion(vnsNode);
				}
			}
			//Remove unused VLan descriptor(s) from the root graph and add missing ones

			List<VLANDescriptor> descList = new ArrayList<VLANDescriptor>();
			// This reconciliation also runs when the segment lookup above found nothing.
			List<WAVEVirtualNetworkSegment> segmentsWithVLANList = new ArrayList<WAVEVirtualNetworkSegment>();

			//Get the VLan descriptor connected to the graph
			Iterator<TSENode> nodeI = this.graph.nodes().iterator();
			// Root nodes with a child graph are system graphs; only their segments with a
			// non-null, non-empty VLAN ID need a descriptor. Other root nodes holding a VLAN
			// descriptor are the existing descriptors.
			while (nodeI.hasNext()) {
				TSENode tmpNode = nodeI.next();
				if (tmpNode.hasChildGraph()) {
					//This is sys graph get all segments with a VLAN and add them to list
					Iterator<TSENode> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
					while (childGraphNodeI.hasNext()) {
						TSENode tmpChildGraphNode = childGraphNodeI.next();
						if (tmpChildGraphNode.getUserObject() instanceof WAVEVirtualNetworkSegment) {
							WAVEVirtualNetworkSegment tmpVLANSegment = (WAVEVirtualNetworkSegment) tmpChildGraphNode
									.getUserObject();
							if (tmpVLANSegment.getVirtualNetworkSegmentVLANID() != null) {
								if (tmpVLANSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
									segmentsWithVLANList.add(tmpVLANSegment);
								}
							}
						}
					}
				} else {
					if (tmpNode.getUserObject() instanceof VLANDescriptor) {
						//Add to list
						descList.add((VLANDescriptor) tmpNode.getUserObject());
					}
				}
			}
			// A descriptor whose segment is not in that list is removed; matching relies on the
			// segment's equals.
			Iterator<VLANDescriptor> oldDescI = descList.iterator();
			while (oldDescI.hasNext()) {
				VLANDescriptor tmpOldDesc = oldDescI.next();
				boolean found = segmentsWithVLANList.contains(tmpOldDesc.getSegment());
				if (!found) {
					//If the VLan is not used any more delete the node
					TSENode remNode = this.getNodeForObject(tmpOldDesc);
					this.graph.remove(remNode);
				}
			}
			//Check for missing VLan descriptor
			Iterator<WAVEVirtualNetworkSegment> segmentI = segmentsWithVLANList.iterator();
			while (segmentI.hasNext()) {
				WAVEVirtualNetworkSegment tmpVLANSegment = segmentI.next();

				// The descriptor is built for every segment but only attached when no node already
				// represents that segment; a found node is refreshed instead.
				VLANDescriptor newDesc = new VLANDescriptor(tmpVLANSegment);
				boolean found = false;
				Iterator<TSENode> vlanNodeI = this.graph.nodes().iterator();
				while (vlanNodeI.hasNext()) {
					TSENode tmpVLANNode = vlanNodeI.next();
					if (tmpVLANNode.getUserObject() instanceof VLANDescriptor) {
						VLANDescriptor tmpDesc = (VLANDescriptor) tmpVLANNode.getUserObject();
						if (tmpDesc.getSegment().equals(tmpVLANSegment)) {
							found = true;
							this.refreshVLANNode(tmpVLANNode, true);
							break;
						}
					}
				}

				if (!found) {
					//Add the new VLan descriptor to the root
					TSENode tmpNode = (TSENode) graph.addNode();
					tmpNode.setUserObject(newDesc);
					this.refreshVLANNode(tmpNode, true);
				}

			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMVirtualNetworkConnection")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();

			while (changesI.hasNext()) {
				WAVEUpdatableObject changedObject = changesI.next();

				TSEEdge tmpConnEdge = null;
				TSEGraph sysGraph = null;
				// The first root node with a child graph is taken as the system graph, and
				// connection edges are looked up only there.
				Iterator<TSENode> nodeI = this.graph.nodes().iterator();
				while (nodeI.hasNext()) {
					TSENode tmpNode = nodeI.next();
					if (tmpNode.hasChildGraph()) {
						sysGraph = (TSEGraph) tmpNode.getChildGraph();
						break;
					}
				}

				if (sysGraph != null) {
					tmpConnEdge = this.getEdgeForObject(changedObject, sysGraph);
					if (tmpConnEdge != null) {
						//First test if the segment has changed when the destination is a segment
						boolean vnsChanged = false;
						if (tmpConnEdge.getTargetNode().getUserObject() instanceof WAVEVirtualNetworkSegment) {
							WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpConnEdge
									.getTargetNode().getUserObject();
							zVMVirtualNetworkConnection newConnection = (zVMVirtualNetworkConnection) changedObject;

							// A connection whose segment ID changed loses its edge without a
							// refresh; no replacement edge is created in this branch.
							if (!tmpSegment.getVirtualNetworkSegmentID()
									.equals(newConnection.getVNS().getVirtualNetworkSegmentID())) {
								//This connection has changed VNS, remove the old connection
								sysGraph.remove(tmpConnEdge);
								this.canvas.addInvalidRegion(tmpConnEdge);
								vnsChanged = true;
							}
						}
						if (!vnsChanged) {
							//Refresh
							this.refreshVirtualNetworkConnectionEdge(tmpConnEdge, true);
						}
					}
				}
			}
			if (this.canvas.isGraphInvalid()) {
				// Unlike the other branches, this one only repaints the invalid region instead of
				// redrawing the graph.
				this.canvas.updateInvalidRegion(true);
			}
		} else if (change.getObjectType().equals("zVMSystem")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();

			while (changesI.hasNext()) {
				WAVEUpdatableObject tmpObj = changesI.next();

				// The change is passed to the superclass once for each object in it that equals
				// the current system.
				if (tmpObj.equals(this.currSystem)) {
					super.objectChangedToView(change);
					continue;
				}
				//Not this current system, check if it exists as normal node.
				Iterator<TSENode> nodeI = this.graph.nodes().iterator();
				while (nodeI.hasNext()) {
					TSENode tmpNode = nodeI.next();

					// Other systems appear as managed entities of type "z/VM" matched by name; a
					// node with a child graph is the expanded system and is skipped.
					if (tmpNode.getUserObject() instanceof WAVEManagedEntity) {
						WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpNode.getUserObject();
						if (tmpEntity.getEntityType().equals("z/VM")) {
							if (tmpEntity.getName().equals(tmpObj.getName())) {
								//Found, update
								if (!tmpNode.hasChildGraph()) {
									this.refreshManagedEntityNode(tmpNode, true);
									break;
								}
							}
						}
					}
				}
			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMUser")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();

			while (changesI.hasNext()) {
				WAVEUpdatableObject tmpObj = changesI.next();

				// The property check is on the whole descriptor, so when it is set every user in
				// the batch is marked as a prototype.
				if (change.isPropertyUpdated("Guest_Proto_Used")) {
					this.setUserAsPrototype(((zVMuser) tmpObj).getID());
				}
			}

			super.objectChangedToView(change);

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		}

		else {
			super.objectChangedToView(change);

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		}

		//Add any connections missing from the graph
		int edgesAdded = this.reDrawConnections();

		// Only branches that did not return early reach this point, and interactive layout runs
		// only when at least one edge was added.
		if (edgesAdded > 0) {
			//Redraw the graph
			this.canvas.redrawGraph();
			this.doInteractiveLayout();
		}
	}

	/**
	 * Rebuilds the lookup maps from the nodes currently in the graph and hands them to
	 * drawConnections. It returns the number of edges added, and callers lay out only when this is
	 * above zero.
	 */
	private int reDrawConnections() {
		//=====================================================================
		//Check and add all existing connections that are not drawn
		//=====================================================================
		vnToSysMap.clear();
		
		// Stays null when no top-level node has a child graph. If several do, children of all of
		// them go into the maps, and this ends up as the last child graph seen.
		TSEGraph childGraph=null;
		HashMap<zVMuser,TSENode> guestsMap = new HashMap<zVMuser,TSENode>();
		HashMap<WAVEVirtualNetworkSegment,TSENode> virtualNetworkSegmentMap = new HashMap<WAVEVirtualNetworkSegment,TSENode>();
		HashMap<zVMVirtualNetwork,TSENode> virtualNetworkMap = new HashMap<zVMVirtualNetwork,TSENode>();
		HashMap<DevicePool,TSENode> devicePoolNodeMap = new HashMap<DevicePool,TSENode>();
		HashMap<VLANDescriptor,TSENode> vlanMap = new HashMap<VLANDescriptor,TSENode>();
		HashMap<WAVEManagedEntity,TSENode> managedEntityNodeMap = new HashMap<WAVEManagedEntity,TSENode>();
		for (Iterator<?> nodeI = this.graph.nodes().iterator();nodeI.hasNext();) {
			TSENode tmpNode = (TSENode)nodeI.next();
			
			//map top level nodes
			if (tmpNode.hasChildGraph()) {
				childGraph = (TSEGraph)tmpNode.getChildGraph();
				for (Iterator<?> childGraphNodeI=((TSEGraph)tmpNode.getChildGraph()).nodes().iterator();childGraphNodeI.hasNext();) {
					TSENode tmpChildGraphNode = (TSENode)childGraphNodeI.next();
					if (tmpChildGraphNode.getUserObject() instanceof zVMuser) {
						guestsMap.put((zVMuser)tmpChildGraphNode.getUserObject(), tmpChildGraphNode);
					} else if (tmpChildGraphNode.getUserObject() instanceof WAVEVirtualNetworkSegment) {
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment)tmpChildGraphNode.getUserObject();
						virtualNetworkSegmentMap.put(tmpSegment, tmpChildGraphNode);
					} else if (tmpChildGraphNode.getUserObject() instanceof zVMVirtualNetwork) {
						virtualNetworkMap.put((zVMVirtualNetwork)tmpChildGraphNode.getUserObject(), tmpChildGraphNode);
					} else if (tmpChildGraphNode.getUserObject() instanceof DevicePool) {
						devicePoolNodeMap.put((DevicePool)tmpChildGraphNode.getUserObject(),tmpChildGraphNode);
					}
						
						
				}
			} else if (tmpNode.getUserObject() instanceof WAVEManagedEntity) {
				managedEntityNodeMap.put((WAVEManagedEntity)tmpNode.getUserObject(), tmpNode);
			} else if (tmpNode.getUserObject() instanceof VLANDescriptor) {
				vlanMap.put((VLANDescriptor)tmpNode.getUserObject(), tmpNode);
			}
		}
		
		int edgesAdded = this.drawConnections(childGraph, guestsMap,
				virtualNetworkSegmentMap,
				virtualNetworkMap,
				devicePoolNodeMap,
				vlanMap,
				managedEntityNodeMap
				);
		
		return edgesAdded;
		
		
		
	}

	/**
	 * Each branch adds only what passes its layer and system checks. A branch asks for a repaint
	 * or layout only when something was actually added or invalidated.
	 */
	@Override
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
		// The type names are matched as exact, case-sensitive strings.
		if (change.getObjectType().equals("zVMPrototype")) {
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				zVMPrototype currProto = (zVMPrototype)i.next();
				zVMuser protoUser = currProto.getProtoUser();
				if (currProto.getSystem().equals(currSystem) == true) {
					if (protoUser != null) {
						TSENode tmpNode = canvas.getNodeForObject(protoUser);
						if (tmpNode != null) {
							// The node and its edges are marked invalid before removal, so the
							// area they covered is repainted after they leave the graph.
							canvas.addInvalidRegion(tmpNode);
							if (tmpNode.getAllIncidentEdges().size()>0) {
								canvas.addInvalidRegion(tmpNode.getAllIncidentEdges());
							}
							// Adding a prototype takes its prototype user off the view. The node
							// may sit in a child graph, so it is removed from its owner graph.
							tmpNode.getOwnerGraph().remove(tmpNode);					
							canvas.updateInvalidRegion(true);
						}
					}
				}
			}
		} else if (change.getObjectType().equals("zVMVirtualNetworkConnection")) { 
			boolean nodesAdded = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator();i.hasNext();) {
				zVMVirtualNetworkConnection tmpConnection = (zVMVirtualNetworkConnection)i.next();
				if (tmpConnection != null) {
					String systemName = tmpConnection.getSystem().getName();					
					
					if (systemName.equals(currSystem.getName())) {
						
						String guestID = tmpConnection.getConnectionGuestID();
						zVMuser tmpGuestObject = currSystem.getzVMUserByID(guestID);
						if (tmpGuestObject != null) {
							
							TSENode tmpGuestNode = getNodeForObject(tmpGuestObject);
							if (tmpGuestNode != null) {
								boolean connectorFound = false;
								for (Iterator<?> connectorI = tmpGuestNode.connectors().iterator(); connectorI.hasNext();) {
									TSEConnector tmpConnector = (TSEConnector)connectorI.next();
									// Connectors are named by NIC address, so a NIC already drawn
									// is not added twice.
									if (tmpConnector.getName().equals(tmpConnection.getConnectionNICAddress())) {
										connectorFound=true;
										break;
									}
								}
								
								if (connectorFound==false) {
									this.addConnectorForNIC(tmpGuestNode, tmpConnection);
									this.arrageConnectorsForNode(tmpGuestNode);
								}
							} else {
								//create the guest user in the graph
								TSENode newUserNode = addUserToGraph(tmpGuestObject,getCurrSystemGraph());
								if (newUserNode != null) {
									nodesAdded = true;
								}
							}
							
							WAVEVirtualNetworkSegment tmpSegment = tmpConnection.getVNS();
							if (tmpSegment != null) {
								TSENode segmentNode = getNodeForObject(tmpSegment);
								if (segmentNode == null) {
									TSENode newSegmentNode = addVNSToGraph(tmpSegment, getCurrSystemGraph());
									if (newSegmentNode != null) {
										nodesAdded = true;
									}
								}
							}
						}						
					}
				}
			}
			// This runs even when no node was added, because the new connection may only need an
			// edge between nodes already drawn.
			int edgesAdded = this.reDrawConnections();
			if (nodesAdded || edgesAdded>0) {
				canvas.redrawGraph();
				this.doInteractiveLayout();
			}	
		} else if (change.getObjectType().equals("zVMUser")) {
			boolean shouldRedrawConnections = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator();i.hasNext();) {
				zVMuser tmpGuestObject = (zVMuser)i.next();
				// Only guests with at least one connection are shown. layerMap must hold each
				// layer key looked up in this method, because a missing key gives null and
				// unboxing it throws NullPointerException.
				if (tmpGuestObject.getAllUserConnections().size()>0 &&
						tmpGuestObject.getSystem().equals(currSystem) &&
						layerMap.get("Guests Layer").booleanValue()) {
					TSENode newUserNode = addUserToGraph(tmpGuestObject, getCurrSystemGraph());
					if (newUserNode != null) {
						shouldRedrawConnections = true;
					}
				}
			}
			if (shouldRedrawConnections) {
				int edgesAdded = reDrawConnections();
				if (edgesAdded > 0) {
					doInteractiveLayout();
				}
			}
		} else if (change.getObjectType().equals("VNS")) {
			boolean shouldRedrawConnections = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				WAVEVirtualNetworkSegment segmentObject = (WAVEVirtualNetworkSegment)i.next();
				if (segmentObject.getConnectedVNList().size() > 0 &&
					(layerMap.get("Virtual Network Segment Layer")).booleanValue()) {
					boolean shouldAdd = false;
					// Only networks in the current system count. The loop stops at the first
					// non-null one, so the filter is checked once per segment.
					for (Iterator<zVMVirtualNetwork> connectedVNI = segmentObject.getConnectedVNListInSystem(currSystem).iterator(); connectedVNI.hasNext();) {
						zVMVirtualNetwork tmpNetwork = connectedVNI.next();
						if (tmpNetwork != null) {
								shouldAdd = true;
								
								if(isMatchToFilter(segmentObject)==false) {
									shouldAdd=false;
								}
								break;
							}
					}
					
					if (shouldAdd) {
						TSENode tmpNode = addVNSToGraph(segmentObject, getCurrSystemGraph());
						if (tmpNode != null) {
							shouldRedrawConnections = true;
						}
					}
				}
			}
			if (shouldRedrawConnections) {
				int edgesAdded = reDrawConnections();
				if (edgesAdded > 0) {
					doInteractiveLayout();
				}
			}
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			boolean shouldLayout = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator();i.hasNext();) {
				DevicePool devPoolObject = (DevicePool)i.next();
				// Only OSA and HIPER pools belong in this network view.
				if ((devPoolObject.getType().equals("OSA") || devPoolObject.getType().equals("HIPER")) &&
						layerMap.get("Physical Layer").booleanValue() &&
						devPoolObject.getAssociatedSystemList().contains(currSystem)) {
					TSENode tmpNode = addDevicePoolToGraph(devPoolObject, getCurrSystemGraph());	
					if (tmpNode != null) {
						shouldLayout = true;
					}
				}
			}
			if (shouldLayout) {
				canvas.redrawGraph();
				doInteractiveLayout();
			}
		} else if (change.getObjectType().equals("ManagedEntity")) {
			boolean shouldLayout = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				WAVEManagedEntity entityObject = (WAVEManagedEntity)i.next();
				// Only routers linked to at least one device pool or segment are shown.
				if (entityObject.getEntityType().equals("Router") &&
						(entityObject.getAllConnectedDevicePools().size()>0 || entityObject.getAllConnectedVNSs().size()>0) &&
						layerMap.get("External Entities Layer").booleanValue()) {
					// Managed entities go into the top-level graph rather than the system child
					// graph, which matches where reDrawConnections looks for them.
					TSENode tmpNode = addManagedEntityToGraph(entityObject,this.graph);
					if (tmpNode != null) {
						shouldLayout = true;
					}
				}
			}
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			if (shouldLayout) {
				doInteractiveLayout();
			}
		} else if (change.getObjectType().equals("zVMLAN") || change.getObjectType().equals("zVMVSwitch")) {
			boolean shouldLayout = false;
			for(Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				zVMVirtualNetwork networkObject = (zVMVirtualNetwork)i.next();
				String systemName = networkObject.getSystem().getName();
				// Networks are matched to the current system by name, not by object equality.
				if (systemName.equals(currSystem.getName()) &&
						layerMap.get("Virtual Network Layer").booleanValue()) {
					TSENode addedNode = addVNToGraph(networkObject, getCurrSystemGraph());
					if (addedNode != null) {
						shouldLayout = true;
					}
				}
			}
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			if (shouldLayout) {
				doInteractiveLayout();
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				RealDevice realDev = (RealDevice)i.next();
				if (currSystem.getName().equals(realDev.getSystem().getName()) &&
						realDev != null) {
					String devPoolID = realDev.getUniqueIDInfo().getDevicePoolID();
					// The device is not drawn itself. Its pool node is refreshed instead, found
					// through the pool ID.
					DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
					if (tmpPool != null) {
						TSENode devPoolNode = getNodeForObject(tmpPool);
						if (devPoolNode != null) {
							refreshDevicePoolNode(devPoolNode);
						}
					}
				}
			}
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			
		} else
			requestRedoGraph();
		
		if (graph.nodes().size()==0) {
			canvas.setMessage("No objects to present");
		}else
			canvas.setMessage("");
		
	}

	/**
	 * Returns the child graph of the first top-level node that has one, or null when there is
	 * none.
	 */
	private TSEGraph getCurrSystemGraph() {
		for (Iterator<?> nodeI = this.graph.nodes().iterator();nodeI.hasNext();) {
			TSENode tmpNode = (TSENode)nodeI.next();
			if (tmpNode.hasChildGraph()) {

				return (TSEGraph)tmpNode.getChildGraph();
			}
		}
		
		return null;
	}

	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor deleteEvent){
		

		// A deleted prototype can leave its user as a plain guest that now belongs in the system
		// graph. The guest is added if it has a virtual network connection, or otherwise if it has
		// an OSA or HIPER real device. Users that are still prototypes are skipped.
		if (deleteEvent.getObjectType().equals("zVMPrototype")){

			boolean guestAdded = false;

			for (WAVEUpdatableObject changedObject : deleteEvent.getChangedObjects()){

				zVMPrototype currProto = (zVMPrototype)changedObject;

				zVMuser protoUser = currProto.getProtoUser();

				if (protoUser != null && !protoUser.isPrototype()){	
					
					//ONLY ADD IF IT HAS A CONNECTION TO THE VNS!
					

					List<zVMVirtualNetworkConnection> connList = WAVEvariables.getInstance().getCurrSelectedSystem().getAllVirtualNetworkConnectionsByGuest(protoUser.getID());  
					if (connList != null && connList.size() > 0){
					
						TSENode tmpGuestNode = getNodeForObject(protoUser);
						
						if (tmpGuestNode == null){
	
							addUserToGraph(protoUser, getCurrSystemGraph());
							guestAdded = true;
	
						}
					}
						
					if (!guestAdded){
									
						/*
						 * def is that whether the guest needs to previously been added to this sub graph or not, 
						 * it might have HS for OSA's and they should be seen even if there isn't an actual 
						 * connection yet.
						 */
						
						List<RealDevice> devList = protoUser.getRealDeviceRepository().getAllRealDevicesInRepository();
						
						Iterator<RealDevice> rdevI = devList.iterator();
											
						while (rdevI.hasNext()){
							
							RealDevice tmpRDEV = rdevI.next();
							
							/*
							 * As soon as we find one match, the guests gets added and the process stops, 
							 * until it gets another prototype that isn't added already.
							 */
							if (tmpRDEV.getUniqueIDInfo().getDeviceType().equals("OSA") || tmpRDEV.getUniqueIDInfo().getDeviceType().equals("HIPER")){
																
								TSENode tmpGuestNode = getNodeForObject(protoUser);

								if (tmpGuestNode == null){
									TSEGraph sysGraph = getCurrSystemGraph();
									TSENode newGuestNode = (TSENode) sysGraph.addNode();
									newGuestNode.setUserObject(protoUser);
	
									refreshzVMuserNode(newGuestNode, true, false);
	
									guestAdded = true;
									
								}
								
								// Stops at the first OSA or HIPER device, even when the guest node
								// already existed and nothing was added.
								break;
								
							}
							
						}
					}
					
				}
				
			}	

			// Redraw and layout run once after all prototypes, and only if at least one guest node
			// was added.
			if (guestAdded){

				reDrawConnections();

				canvas.redrawGraph();

				doInteractiveLayout();	
				
			}
			
			
			
		}
		else {

			if (deleteEvent.getObjectType().equals("zVMVirtualNetworkConnection")){

				//A network connection was deleted. This can result either in a connections being deleted but still leaving a guest node in place
				//or deleting a last remaining connection and having leftover guest node, or deleting a last remaining connection and leaving a segment node

				TSEEdge tmpConnEdge = null;

				TSEGraph sysGraph = null;

				// The system subgraph is the child graph of the first top-level node that has one.
				// If no node has a child graph, nothing is removed for this event.
				Iterator nodeI = graph.nodes().iterator();

				while (nodeI.hasNext()){

					TSENode tmpNode = (TSENode) nodeI.next();

					if (tmpNode.hasChildGraph()){

						sysGraph = (TSEGraph) tmpNode.getChildGraph();
						break;
					}
				}

				if (sysGraph != null){



					for (WAVEUpdatableObject changedObject : deleteEvent.getChangedObjects()){

						//Remove the edge in the subgraph
						tmpConnEdge = getEdgeForObject(changedObject, sysGraph);									

						if (tmpConnEdge != null){

							// The edge source is taken to be the user node and the target the
							// segment node.
							TSENode userNode = (TSENode) tmpConnEdge.getSourceNode();

							zVMuser tmpUser = (zVMuser) userNode.getUserObject();

							zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) changedObject;

							String connNICAddress = tmpConn.getConnectionNICAddress();



							//The NIC connector is removed only if no other connection of the user uses that NIC.
							sysGraph.remove(tmpConnEdge);

							// The NIC connector is kept if any connection the user still reports
							// uses the same NIC address. In that case the connector is refreshed
							// instead of removed.
							boolean nicFound = false;

							//Find out if there are any other NICs with the same ID in the connections collection.
							Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();

							while (connI.hasNext()){

								zVMVirtualNetworkConnection tmpExistingConn = connI.next();

								if (tmpExistingConn.getConnectionNICAddress().equals(connNICAddress)){

									nicFound = true;

									break;
								}
							}	

							if (!nicFound){

								TSEConnector connectorToRemove = null;

								Iterator<?> connectorI = userNode.connectors().iterator();

								while (connectorI.hasNext()){

									TSEConnector tmpConnector = (TSEConnector) connectorI.next();

									// Connectors are matched to NICs by name, so a connector's
									// name must equal its NIC address.
									if (tmpConnector.getName().equals(connNICAddress)){

										connectorToRemove = tmpConnector;

										break;
									}

								}

								if (connectorToRemove != null){

									userNode.remove(connectorToRemove);

									// Rearranges the remaining connectors so they fill the gap
									// left by the removed one.
									arrageConnectorsForNode(userNode);
								}
							}
							else {

								refreshNICConnectorForConnectionEdge(tmpConnEdge);


							}

							WAVEVirtualNetworkSegment tmpSegment = tmpConn.getVNS();

							if (tmpSegment != null){

								TSENode segmentNode = getNodeForObject(tmpSegment);

								if (segmentNode != null){

									//A segment that doesn't match the filter is kept only while a user is connected to it
									boolean shouldRemoveNode = !isMatchToFilter(segmentNode) ||  !isMatchToFilter(tmpSegment);


									if (shouldRemoveNode){


										//Check for connections to users (if no connections - we remove the VNS node).
										boolean userFound = false;

										Iterator edgeI = segmentNode.getAllIncidentEdges().iterator();


										while (edgeI.hasNext()){

											TSEEdge tmpEdge = (TSEEdge) edgeI.next();

											// Only edges whose source holds a zVMuser keep a
											// filtered-out segment alive. Other incident edges do
											// not count.
											if (tmpEdge.getSourceNode().getUserObject() instanceof zVMuser){

												userFound = true;

												break;
											}

										}

										if (!userFound){

											getCurrSystemGraph().remove(segmentNode);

											canvas.addInvalidRegion(segmentNode);


										}


									}                                                                     	 
								}

							}



							// Regions are only marked inside the loop. The canvas is repainted
							// once after all deleted connections, and only if something was
							// marked.
							canvas.addInvalidRegion(userNode);
							canvas.addInvalidRegion(tmpConnEdge);


						}

					}
					if (canvas.isGraphInvalid()){
						canvas.updateInvalidRegion(true);
					}
				}

			}
			else {
				// A deleted segment is removed from the system subgraph. Its VLAN node in the top
				// graph is removed too, unless another segment in the subgraph still uses that
				// VLAN ID.
				if ("VNS".equals(deleteEvent.getObjectType())){

					for (WAVEUpdatableObject changedObject : deleteEvent.getChangedObjects()){

						//IS there such a deleted segment anywhere?


						TSENode tmpSegNode = getNodeForObject(changedObject);

						if (tmpSegNode != null){

							TSEGraph sysGraph = null;

							Iterator nodeI = graph.nodes().iterator();

							while (nodeI.hasNext()){

								TSENode tmpNode = (TSENode) nodeI.next();

								if (tmpNode.hasChildGraph()){

									sysGraph = (TSEGraph) tmpNode.getChildGraph();
									break;
								}
							}

							if (sysGraph != null){

								sysGraph.remove(tmpSegNode);

								canvas.addInvalidRegion(tmpSegNode);

								WAVEVirtualNetworkSegment deletedVNS = (WAVEVirtualNetworkSegment) changedObject;

								//if that was the only VNS with such a VLAN in the system subgraph,
								//delete the VLAN node and edges

								if (null!=deletedVNS.getVirtualNetworkSegmentVLANID()&&
										deletedVNS.getVirtualNetworkSegmentVLANID().length()>0){
									// A null or empty VLAN ID means the segment has no VLAN node
									// to clean up.
									String vlanID = deletedVNS.getVirtualNetworkSegmentVLANID();

									boolean foundVNSWithSameVLAN = false;

									//Find out if there are any other segments with the same VLAN ID in the this subgraph
									Iterator vnsNodeI = sysGraph.nodes().iterator();

									// This scan runs after the deleted segment's node was removed,
									// so the deleted segment itself never counts as a match.
									while (vnsNodeI.hasNext()){

										TSENode tmpNode = (TSENode) vnsNodeI.next();
										if (tmpNode.getUserObject() instanceof WAVEVirtualNetworkSegment){
											WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpNode.getUserObject();
											if (vlanID.equals(tmpSegment.getVirtualNetworkSegmentVLANID())){
												foundVNSWithSameVLAN = true;
											}
										}
									}					

									// VLAN nodes live in the top graph, not the system subgraph.
									// They are matched through their descriptor's segment VLAN ID.
									if (!foundVNSWithSameVLAN){
										TSENode vlanNode=null;
										//Iterator through this graph nodes for vlan descriptors
										Iterator vlanI = graph.nodes().iterator();
										while (vlanI.hasNext()) {
											TSENode tmpNode =(TSENode)vlanI.next();
											
											if (tmpNode.getUserObject() instanceof VLANDescriptor){
												VLANDescriptor tmpVLANDesc=(VLANDescriptor)tmpNode.getUserObject();
												WAVEVirtualNetworkSegment tmpVLANSeg=tmpVLANDesc.getSegment();
												if (tmpVLANSeg!=null &&
														tmpVLANSeg.getVirtualNetworkSegmentVLANID().equals(vlanID)){
													vlanNode=tmpNode;
													break;
												}
											}
										}
										// All incident edges are removed before the VLAN node
										// itself is removed from the top graph.
										if (vlanNode!=null){
											List<?> edgeList = vlanNode.getAllIncidentEdges();
											Iterator<?> edgeI =edgeList.iterator();
											while (edgeI.hasNext()){
												TSEEdge tmpEdge = (TSEEdge)edgeI.next();
												graphManager.remove(tmpEdge);
												canvas.addInvalidRegion(tmpEdge);
											}
											graph.remove(vlanNode);
											canvas.addInvalidRegion(vlanNode);
										}
									}
								}
								// Runs once per deleted segment that had a node, whether or not a
								// VLAN node was removed.
								canvas.updateInvalidRegion(true);
							}
						}


					}

				}

				else	if (deleteEvent.getChangedObjects().get(0) instanceof AbstractZVMObject){

					for (WAVEUpdatableObject changedObj : deleteEvent.getChangedObjects()){

						AbstractZVMObject changedObject = (AbstractZVMObject)changedObj;
								
							TSENode removedNode = canvas.getNodeForObject(changedObject);

							if (removedNode != null){

								// Removes the node from whichever graph owns it, which may be a
								// subgraph rather than the top graph.
								TSEGraph graph = (TSEGraph)removedNode.getOwnerGraph();

								graph.remove(removedNode);						
								canvas.addInvalidRegion(removedNode);
								canvas.updateInvalidRegion(true);


							}
						

					}

				}
			}
		}
		
		// Checked after every delete type. It looks only at the top graph's own nodes.
		if (graph.nodes().size() == 0){
			canvas.setMessage("No objects to present");				
		}
		else {
			canvas.setMessage("");
		}

	}

	/**
	 * @param edgeList
	 * @param network
	 */
	public void changeConnectorForEdge(List<TSEEdge> edgeList,
			final zVMVirtualNetwork network) {
		// The change is queued and runs later on the view's work queue. It uses the edge list and
		// network captured here.
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			@Override
			public void processViewChanges() {
				Iterator<TSEEdge> edgeI= edgeList.iterator();

				while (edgeI.hasNext()){

					TSEEdge tmpEdge = edgeI.next();

					TSENode userNode = (TSENode) tmpEdge.getSourceNode();

					if (userNode != null){

						// Each edge is moved to the user connector named after the network's
						// default NIC. If no connector has that name, the edge keeps its current
						// connector.
						String newNICAddress = network.getVirtualNetworkDefaultNIC();

						TSEConnector newConnector = null;

						Iterator<?> connectorI = userNode.connectors().iterator();

						while (connectorI.hasNext()){

							TSEConnector tmpConnector = (TSEConnector) connectorI.next();

							if (tmpConnector.getName().equals(newNICAddress)){

								newConnector = tmpConnector;

								break;

							}

						}

						if (newConnector != null){

							tmpEdge.setSourceConnector(newConnector);

						}

						// Draws and repaints after each edge, not once at the end.
						canvas.drawGraph();

						canvas.repaint();

					}
					else {

						// Stops at the first edge whose source node is null. Edges after it in the
						// list are left unchanged.
						return;

					}
				}
				
			}
		};
		insertWorkToQueue(worker);

	}

	/**
	 * Restores the drill-down that was open before filtering. The node is expanded first, then the
	 * canvas switches into its child graph.
	 */
	@Override
	protected void onPostFilter(){
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			@Override
			public void processViewChanges() {
				// Nothing is restored if there was no drill-down before filtering, or if the
				// object has no node after filtering.
				if (preFilterDrillDownNodeObject!=null){
					final TSENode nodeToExpandAndDrillDown =getNodeForObject(preFilterDrillDownNodeObject);
					if (nodeToExpandAndDrillDown!=null){
						TSEExpandCommand command =  new TSEExpandCommand(canvas, nodeToExpandAndDrillDown);
						canvas.getCommandManager().transmit(command);

						// The child graph is shown only after the layout triggered by the expand
						// has finished.
						graphManager.getEventManager().addListener(
								graphManager,
								new TSLayoutEventAdapter() {
									protected TSDGraphManager getGraphManager() {
										return graphManager;
									}

									@Override
									protected void onPostLayout(TSLayoutEventData eventData) {

										canvas.setGraph((TSEGraph) nodeToExpandAndDrillDown.getChildGraph(),true);										
										canvas.setGroupTypeAndName(preFilterGroupType, preFilterGroupName);
										updateLayerButtons();

										// The listener removes itself, so the drill-down is
										// restored only on the first layout after the expand.
										graphManager.getEventManager().removeListener(this);

									}
								},
								63L,
								TSLayoutEvent.class);
					}
				}
			}
		};
		insertWorkToQueue(worker);	
	}

	/**
	 * Undoes the registrations for each listed type id, covering updates, deletes and adds. Ids 1
	 * and 0 are unregistered for updates only.
	 */
	@Override
	public void unregisterForEvents(){
		super.unregisterForEvents();
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		
		//Remove listeners
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		
		
		
		//Remove listeners
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);

	}
}
