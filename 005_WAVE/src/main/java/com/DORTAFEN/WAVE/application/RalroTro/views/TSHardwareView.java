package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.Listeners.ObjectUpdateListener;
import com.DORTAFEN.WAVE.application.Listeners.zVMSystemStatusChangeListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectHardwareElement;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphSSIUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedCPCUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedSystemUI;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphDefaultZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphRotateButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphSelectButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExRotateTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExSelectTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolHardware;
import com.DORTAFEN.WAVE.application.RalroTro.tools.WAVECustomToolRulesHardware;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeAdapter;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.event.TSGraphChangeAdapter;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolInterface;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * View to present z/VM in terms of hardware inventory.
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class TSHardwareView extends TSAbstractView {
	
	/** Flag to prevent registering the custom tools to many times
	 */
	volatile boolean isInputEnabled = false;
	/**
	 * Whether tools may be registered or disabled
	 */
	private volatile boolean isChangeAllowed = true;
	
	/**
	 * Constructor
	 */
	public TSHardwareView() {
		// This graph must exist before the layout options and populateDrawing run, because both
		// work on it.
		graph= (TSEGraph)graphManager.addGraph();
		initLayout();
		setCircularLayoutOptions();
		populateDrawing();
		initGUI();
		
		//Ensure that background is white
		TSEBackgroundGraphUI mainGraphUI = (TSEBackgroundGraphUI)((TSEGraph)graphManager.getMainDisplayGraph()).getUI();
		// This runs after initGUI, which paints the main display graph gray, so the background
		// ends up white.
		mainGraphUI.setBackgroundColor(TSEColor.white);
		addListeners();
		// The graph is handed to the canvas only after it is populated and the listeners are
		// attached.
		canvas.setGraph(graph, true);
	}
	
	/**
	 * Set the system object that was selected
	 * @param sys {@link zVMsystem} to highlight
	 */
	public void setSystemSelected(final zVMsystem sys){
		// The change is queued rather than applied directly. When the worker runs, it posts the
		// real work to the Swing event thread.
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			public void processViewChanges() {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						//Show a wait cursor while the selection is updated
						TSHardwareView.this.canvas.setCursorOnInnerCanvas(new Cursor(Cursor.WAIT_CURSOR));
						List<?> nodeList = TSHardwareView.this.getGraph().nodes();
						Iterator<?> nodeI = nodeList.iterator();
						while (nodeI.hasNext()) {
							TSENode tmpNode = (TSENode)nodeI.next();
							// Every node other than the one for sys loses its selection and
							// highlight. Every node needs a non-null user object here.
							if ((tmpNode.isHighlighted() || tmpNode.isSelected())  && !tmpNode.getUserObject().equals(sys)) {
								tmpNode.setSelected(false);
								tmpNode.setHighlighted(false);
							}
							// Directory nodes hold their systems in a child graph, so the
							// selection marks inside it are cleared too, including the "SecSel"
							// attribute.
							if (tmpNode.getUserObject() instanceof zVMDirectory){
								TSEGraph tmpGraph = (TSEGraph)tmpNode.getChildGraph();
								Iterator<?> subSysI = tmpGraph.nodes().iterator();
								while (subSysI.hasNext()){
									TSENode tmpSubNode=(TSENode)subSysI.next();
									if (tmpSubNode.hasAttribute("SecSel")){
										tmpSubNode.removeAttribute("SecSel");
										canvasRef.deselectObject(tmpNode, true);
									}
									if (tmpSubNode.isHighlighted()){
										tmpSubNode.setHighlighted(false);
										canvasRef.deselectObject(tmpNode, true);
									}
									if (tmpSubNode.isSelected()){
										tmpSubNode.setSelected(false);
										canvasRef.deselectObject(tmpNode, true);
									}
								}
							}
						}
						TSENode systemNode = TSHardwareView.this.getNodeForObject(sys);
						// getNodeForObject returns null when sys has no node in this view. In that
						// case nothing is selected.
						if (systemNode != null){
							if (!systemNode.isSelected()){
								systemNode.setSelected(true);
							}
						}
						TSHardwareView.this.canvas.drawGraph();
						TSHardwareView.this.canvas.repaint();
					}
				});
				
			}
		};
		insertWorkToQueue(worker);
	}
	
	/**
	 * Highlight the CPC
	 * @param cpc {@link zVMCPC} to highlight
	 */
	public void setCPCSelected(final zVMCPC cpc){
		// Unlike setSystemSelected, this change runs directly in the worker and is not posted with
		// invokeLater.
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			public void processViewChanges() {
				TSENode cpcNode = TSHardwareView.this.getNodeForObject(cpc);
				// The graph is redrawn only when the selection state actually changes.
				if (!cpcNode.isSelected()){
					cpcNode.setSelected(true);
					TSHardwareView.this.canvas.drawGraph();
					TSHardwareView.this.canvas.repaint();
				}
				return;
			}
		};

		this.insertWorkToQueue(worker);
	}
	
	@Override
	public String getFilterString() {
		// This view does not filter, so the filter string is always empty.
		return "";
	}

	@Override
	public void populateDrawing() {
		// This rebuilds the whole drawing. First it adds CPC nodes, then system nodes under their
		// CPC or directory, and finally it expands the directory nodes.
		List<zVMCPC> cpcList = CPCManager.getInstance().getAllCPCs();
		//Empty out the graph, so we can rebuild it.
		if (graph != null){
			// This clears the existing topology so a rebuild does not duplicate nodes.
			graph.emptyTopology();
		}
		HashMap<String, TSENode> hnodes = new HashMap<String, TSENode>();
		Iterator<zVMCPC>cpcIt = cpcList.iterator();
		while (cpcIt.hasNext()){
			zVMCPC tmpCPC = cpcIt.next();
			//We don't filter hardware
			TSENode Hnode = (TSENode)graph.addNode();
			Hnode.setUserObject(tmpCPC);
			// CPC nodes are keyed by getCPC_ID so each system can find its CPC through getCPCID.
			hnodes.put(tmpCPC.getCPC_ID(), Hnode);
			//Call the refresh method to set the node properties (color, shape, etc)
			refreshCPCNode(Hnode,true);
		}
		Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
		while (sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
						
			//Look up the CPC node of the system
			TSENode Hnode = hnodes.get(tmpSys.getCPCID());
			// Systems go into the top graph unless their directory record exists. If it does, they
			// go into that directory's child graph.
			TSGraph graphToAddSystem = this.graph;
			if (tmpSys.getDirectoryID() != null){
				zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(tmpSys.getDirectoryID());
				if (tmpDir != null){
					// One directory node is shared by all its systems. It is created on first use
					// and found again by getNodeForObject afterwards.
					TSENode dirNode = getNodeForObject(tmpDir);
					if (dirNode == null){
						//The directory gets a node with a child graph holding its systems
						dirNode = (TSENode)graph.addNode(false);
						dirNode.setUserObject(tmpDir);
						TSEGraph childGraph = (TSEGraph)graphManager.addGraph();
						//SSI directories get their own child graph UI
						if (tmpDir.getSSIName() != null && tmpDir.getSSIName().length() > 0 ){
							childGraph.setUI(new TSSimpleHighlightChildGraphSSIUI());
						}
						else{
							childGraph.setUI(new TSSimpleHighlightChildGraphUI());
						}
						dirNode.setChildGraph(childGraph);
						refreshDirectoryNode(dirNode,false);
						graphToAddSystem = dirNode.getChildGraph();
					}
					else{
						graphToAddSystem = dirNode.getChildGraph();
					}
				}
			}
			TSENode Snode = (TSENode)graphToAddSystem.addNode();
			//Set the status change interface if the system has none yet
			if (!tmpSys.hasStatusChangeInterface()){
				tmpSys.setStatusChangeInterface(zVMSystemStatusChangeListener.getInstance());
			}
			Snode.setUserObject(tmpSys);
			//Lets refresh the colors
			refreshZVMSystemNode(Snode, false);
			//Create link between node and system representation
			TSEEdge edge = (TSEEdge)graphManager.addEdge(Hnode, Snode);
			TSEPolylineEdgeUI edgeUI = new TSEPolylineEdgeUI();
			edgeUI.setLineColor(TSEColor.darkCyan);
			edgeUI.setArrowType(0);
			edgeUI.setLineWidth(2);
			edgeUI.setAntiAliasingEnabled(true);
			edge.setUI(edgeUI);
			//Show the IP of the system as tooltip
			edge.setTooltipText(tmpSys.getIP());	
		}
		//Refresh and expand the directory nodes, if we have any
		Iterator<?> nodeI = this.graph.nodes().iterator();
		while (nodeI.hasNext()){
			TSENode tmpNode = (TSENode)nodeI.next();
			
			if (tmpNode.getUserObject() instanceof zVMDirectory ){
				// Directory nodes are refreshed a second time with true once all their systems are
				// in place. They are then expanded, and their UI is set after expansion.
				refreshDirectoryNode(tmpNode, true);
				List<TSENode> lst = new ArrayList<TSENode>();
				lst.add(tmpNode);
				TSNestingManager.expand(tmpNode);
				//SSI directories get their own node UI
				zVMDirectory dir = (zVMDirectory)tmpNode.getUserObject();
				if (dir.getSSIName() != null && dir.getSSIName().length() > 0){
					tmpNode.setUI(new TSSimpleHighlightChildGraphSSIUI());
				}
				else{
					tmpNode.setUI(new TSSimpleHighlightChildGraphUI());
				}
			}
		}
		// The message is cleared first, so "No objects to present" appears only when the rebuilt
		// graph has no nodes.
		canvas.setMessage("");
		if(graph.nodes().size() ==0){
			canvas.setMessage("No objects to present");
		}
	}
	
	/**
	 * Setup listeners for graph and complexity changes and register the view for WAVE object changes
	 */
	@Override
	protected void addListeners(){	
			super.addListeners();
			
		//Listener for graph changes
		TSGraphChangeAdapter graphChangeListener =new TSGraphChangeAdapter(){
			private static final long serialVersionUID = 1L;
			
			// This only delegates to the adapter. The listener is still registered with the event
			// mask below.
			public void graphChanged(TSGraphChangeEventData eventData) {
					super.graphChanged(eventData);
				}
			};
		
		TSComplexityChangeAdapter complexityChangeListener = new TSComplexityChangeAdapter() {
			private static final long serialVersionUID = 1L;

			public void complexityChanged(TSComplexityChangeEventData eventData) {
				// For type 1 events, all selection is dropped and only the application's current
				// system is reselected. The layout is then redone, all through the view's work
				// queue.
				if (eventData.getType() == 1L){
					ViewChangeWorker worker = new ViewChangeWorker(canvas){
						public void processViewChanges() {
							Iterator<?> nodeI = TSHardwareView.this.graph.selectedNodes().iterator(); 
							while (nodeI.hasNext()){
								TSENode tmpNode = (TSENode)nodeI.next();
								tmpNode.setSelected(false);
								tmpNode.setHighlighted(false);
							}
							if (WAVEvariables.getInstance().getCurrSelectedSystem() != null){
								TSENode sysNode = TSHardwareView.this.getNodeForObject(WAVEvariables.getInstance().getCurrSelectedSystem());
								if (sysNode != null){
									sysNode.setSelected(true);
								}
							}
							//Redraw the graph
							TSHardwareView.this.doInteractiveLayout();
						}
					};
					insertWorkToQueue(worker);
				}
				else if (eventData.getType() == 2L && eventData.getContext() == 9){
					// This event type and context redo the layout at once instead of queuing it.
					doInteractiveLayout();
				}
			}
		};
		//Hook up listeners
		TSEEventManager eventManager = (TSEEventManager)graphManager.getEventManager();
		eventManager.addGraphChangeListener(graphManager, graphChangeListener, 1078L);
		eventManager.addComplexityChangeListener(graphManager, complexityChangeListener);
		
		//Register all of these items for synchronizing with WAVE changes
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
	}
	
	/**
	 * This must run after the graph field is set, because the tailor is bound to that graph.
	 */
	private void setCircularLayoutOptions() {
		TSCircularLayoutInputTailor circularLayoutInputTailor = new TSCircularLayoutInputTailor(inputData);

		// Set the graph to which we will apply layout.
		circularLayoutInputTailor.setGraph(graph);
		circularLayoutInputTailor.setDetectDisconnectedNodes(true);
		circularLayoutInputTailor.setDetectComponents(true);

		// Set the current style to the style of this input tailor.
		circularLayoutInputTailor.setAsCurrentLayoutStyle();

		// Setup node spacing
		circularLayoutInputTailor.setNodeSpacing(10.0);
		
		// Node spacing and quality apply to the circular style set as current above.
		circularLayoutInputTailor.setQuality(2);
	}
	
	/**
	 * Initialize the canvas
	 */
	@Override
	protected void initCanvas() {
		//Set the name of the view
		canvas.setName("z/VM Hardware View");
	}
	
	/**
	 * Custom code to add features to canvas/other values in the default canvas
	 */
	private void initGUI(){
		//Listen for component resizing at the canvas level
		canvas.addComponentListener(new ComponentAdapter(){
			// The graph is refit to the canvas every time the canvas is resized.
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				canvas.fitInCanvas(true);
				canvas.drawGraph();
				canvas.repaint();
			}
			});
		
		//Setup the custom TOOLBAR
		toolbar = new WAVEGradientToolBar();
		toolbar.setFloatable(false);
		
		//Use the group layout.  This provides convenient spring sets that combine to create
		//  different componets that are specified either horizontally or vertically
		GroupLayout layout = new GroupLayout(toolbar);
		toolbar.setLayout(layout);
		//Add some spacing between the field and the button
		layout.setAutoCreateGaps(true);
		toolbar.setBorderPainted(false);
		toolbar.setOpaque(true);
		
		//Add selection tools to the first button group	
		GraphRotateButton  rotateButton = new GraphRotateButton(getCanvas());
		// The select button and registerTools both use TSWAVESelectToolHardware, so the toolbar
		// mode matches the tool restored after input is re-enabled.
		GraphSelectButton  selectButton = new GraphSelectButton(getCanvas(), new TSWAVESelectToolHardware());
		GraphZoomButton  zoomButton = new GraphZoomButton (getCanvas());
		customizeButton(selectButton);
		customizeButton(zoomButton);
		customizeButton(rotateButton);
		// Only the mode buttons share the button group. The default zoom button is a one-shot
		// action and stays outside it.
		defaultToolButtonGr.add(rotateButton);
		defaultToolButtonGr.add(selectButton);
		defaultToolButtonGr.add(zoomButton);
		// This button is not focusable, so clicking it does not take keyboard focus from the
		// canvas.
		JButton defZoomBut = new GraphDefaultZoomButton(canvas);
		defZoomBut.setFocusable(false);
		customizeButton(defZoomBut);
		
		//This is the default mode selected when view loads
		selectButton.setSelected(true);
		//Set Horizontal Groups/Vertical Traits of the system panel
		JLabel toolBarLabel = getLabelForToolBar();
		//Add components to create the group.  This follows a very similar pattern to what you do when
		//  you lay out components horizontal for a JPanel
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addComponent(toolBarLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(selectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(zoomButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(rotateButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(defZoomBut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				);

		//Controls the row spacing along the verticle axis
		layout.setVerticalGroup(layout.createSequentialGroup().
				addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(toolBarLabel)
						.addComponent(selectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(zoomButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(rotateButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(defZoomBut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				));
		
		//Register the action buttons here
		List<Component> actionList = new ArrayList<Component>();
		actionList.add(selectButton);
		actionList.add(rotateButton);
		actionList.add(zoomButton);
		actionList.add(defZoomBut);
		canvas.setActionButtonsRef(actionList);
		//Register the canvas with the task processing it needs
		canvas.setProcessorRef(changeQueueProcessor);
		
		//Set gray background
		TSEBackgroundGraphUI mainGraphUI = (TSEBackgroundGraphUI)((TSEGraph)graphManager.getMainDisplayGraph()).getUI();
		// This gray is replaced by white in the constructor, which sets the background again after
		// initGUI returns.
		mainGraphUI.setBackgroundColor(TSEColor.gray);
		//Set the tools
		canvas.getToolManager().setToolRules(new WAVECustomToolRulesHardware());
		canvas.drawGraph();
		canvas.fastRepaint();
	}
	
	/**
	 * BUTTON CUSTOMIZATION
	 * 
	 * Helper method to use one central method for changing button format
	 * @param button {@link AbstractButton} to customize
	 */
	private void customizeButton(AbstractButton button){
		button.setBorder( new LineBorder(Color.WHITE,1,true));
		button.setOpaque(false); 
		button.setForeground(Color.BLACK);
		//Add a mouse hover listener here
		button.addMouseListener(new MouseAdapter(){
			/*
			 * Paint buttons when mouse is hovering over the button
			 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
			 */
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				AbstractButton tmpBut = (AbstractButton)e.getSource();
				tmpBut.setBackground(Color.WHITE);
			}
			/*
			 * Reset color to default
			 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
			 */
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				AbstractButton tmpBut = (AbstractButton)e.getSource();
				// On exit the background is reset to a fixed blue, not to the color the button had
				// before the hover.
				tmpBut.setBackground(new Color(0,29,231));
			}
		});

	}
	
	/**
	 * Disable all input so that a user cannot move, select, or perform any actions on the graph
	 */
	public void disableInput(){
		// While changes are not allowed, the tool state is frozen and neither this method nor
		// registerTools has any effect.
		if (!isChangeAllowed){
			return;
		}
		// isInputEnabled starts false, so this does nothing until registerTools has run once.
		// Repeated calls do nothing until input is enabled again.
		if (!this.isInputEnabled){
			return;
		}
		isInputEnabled = false;

		// The tool manager is changed under the canvas lock. The flag above is set before the lock
		// is taken.
		synchronized (canvas) {

			// get the tool manager
			TSToolManager toolManager = canvas.getToolManager();

			// create an artificial no-action tool
			TSTool inactive = new TSEWindowInputTool() {

				// obviate the process of activating the tool
				protected void activate() {
				}

				// obviate the process canceling the only mouse action possible
				// with the tool
				public void cancelAction() {
				}

				// obviate the process of finalizing the tool
				public void finalizeTool() {
				}

				// obviate the process of resetting the state of the tool
				public void resetTool() {
				}
			};

			// now register this tool in the manager...
			toolManager.register("Inactive", (TSToolInterface)inactive);

			// ...and set it in our general view component
			toolManager.setDefaultTool(inactive);
			// Making the tool both default and active keeps it in place when the manager falls
			// back to its default tool.
			toolManager.setActiveTool(inactive);
		}
	}
	
	/**
	 * Register the interactive tools on the canvas so that the user can work with the graph again
	 */
	public void registerTools(){
		if (!isChangeAllowed){
			return;
		}
		// If input is already enabled, this returns early, so the tools are not registered twice.
		if (this.isInputEnabled){
			return;
		}
		isInputEnabled  = true;
		synchronized (canvas) {
		// get the tool manager
		TSToolManager toolManager = canvas.getToolManager();
		//unregister the dummy tool
		toolManager.unregister("Inactive");
		
		final TSWAVESelectToolHardware selectTool  = new TSWAVESelectToolHardware();
		//Just to be on the safe side, rebuild the tool stack
		TSViewingToolHelper.registerAll(canvas.getToolManager());
		TSEditingToolHelper.registerAll(canvas.getToolManager());
		// The hardware select and rotate tools are registered after the standard helpers, so they
		// replace the stock select and pan tools.
		TSViewingToolHelper.registerSelectTool(canvas.getToolManager(), selectTool);
		TSViewingToolHelper.registerPanTool(canvas.getToolManager(), new ExRotateTool());
		TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(),null);
		TSEditingToolHelper.registerTransferSelectedTool(canvas.getToolManager(),null);
		TSEditingToolHelper.registerReconnectEdgeTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerCreatePNodeTool(canvas.getToolManager(),null);
		
		WAVEDebug.debugMsg("HardwareView","is Selection Tool Registered? = " + canvas.getToolManager().isRegistered(selectTool),WAVEDebug.DEBUG_LVL_DEBUG);
		//Ensure that default tool gets reset here
		canvas.getToolManager().setActiveTool(selectTool);
		canvas.getToolManager().setDefaultTool(selectTool);
		}
	}
	
	/**
	 * Get the label to show up on the toolbar
	 * @return {@link JLabel} label to put on toolbar
	 */
	private JLabel getLabelForToolBar(){
		JLabel label  = new JLabel("Hardware Viewer");
		label.setForeground(Color.BLUE);
		label.setFont(new Font(label.getFont().getFontName(),Font.BOLD,label.getFont().getSize()));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		return label;
	}
	
	/**
	 * No layout constraints are added for this view
	 */
	@Override
	protected void addLayoutConstraints(TSLayoutInputTailor tailor){
	}
	
	/**
	 * This handles updates of CPC and system objects. Other object types are left to the
	 * superclass, and the finally block redraws whenever the graph was invalidated.
	 */
	@Override
	/**
	 * Method to handle changes to the display if an object within the view changes
	 */
	public void objectChangedToView(final WAVEObjectChangeDescriptor change) {
		zVMsystem tmpSys = null;
		super.objectChangedToView(change);
		try{

			if (zVMCPC.class.getSimpleName().equals(change.getObjectType())){
				Iterator<?> edgeI;
				for (WAVEUpdatableObject changedObject:change.getChangedObjects()){
					TSENode tmpCPCNode = getNodeForObject(changedObject);
					if (tmpCPCNode != null){
						//Refresh the systems attached to this CPC
						edgeI = tmpCPCNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()){
							TSEEdge tmpEdge = (TSEEdge)edgeI.next();
							if (tmpEdge.getTargetNode().getUserObject() instanceof zVMsystem){
								refreshZVMSystemNode((TSENode)tmpEdge.getTargetNode(), true);
							}
						}
					}
				}
			}
			else if ("zVMSystem".equals(change.getObjectType())){
				Iterator<?> edgeI;

				for (WAVEUpdatableObject changedObject:change.getChangedObjects()){
					tmpSys = (zVMsystem)changedObject;
					
					//Changing the CPC which the system is assigned in the hardware view
					if (change.isPropertyUpdated("VM_CPC_ID")){
						// Moving a system to another CPC rebuilds the whole graph instead of
						// rewiring one edge.
						requestRedoGraph();
						//Update the details displayed on the table
						if (this.tableView != null){
							tableView.getModel().objectChanged(change);
						}
					}
					//Changing the connection status of a system
					if (change.isPropertyUpdated("VM_System_Status")){
						//If this is the currently selected system, reconnect or disconnect it
						if (tmpSys.equals(WAVEvariables.getInstance().getCurrSelectedSystem())){
							if (tmpSys.getStatus().equals("Active")){
								hardwareActions.getInstance().getReconnectAction(tmpSys).actionPerformed(null);
							}
							else if (tmpSys.getStatus().equals("Not Reachable")){
								MainApplicationFrame.getInstance().requestSystemDisconnect();
							}
							else if (tmpSys.getStatus().equals("Suspend - Credentials Invalid")){
								MainApplicationFrame.getInstance().requestSystemDisconnect();
							}
							else {

								hardwareActions.getInstance().getDisconnectAction(tmpSys).actionPerformed(null);
							}
							
						}else{
							TSENode sysNode = getNodeForObject(tmpSys);
							if (sysNode != null){
								refreshZVMSystemNode(sysNode, true);
							}
							//Update the details displayed on the table
							if (this.tableView != null){
								tableView.getModel().objectChanged(change);
							}
						}
					}
					//Changing the Directory to which the system is assigned
					Integer newDirID = (Integer)tmpSys.getProperty("VM_System_Dir_ID");
					//Ensure that the ID is valid
					if (newDirID == null || newDirID == 0){
						return;
					}
					TSENode sysNode = getNodeForObject(tmpSys);
					if (sysNode != null){
						//If the system is selected, select it again after reassignment
						boolean wasSystemSelected = false;
						if (sysNode.isSelected()){
							wasSystemSelected = true;
						}
						boolean hasDirectoryChanged = false;
						//Find the node of the new directory
						TSENode newDirectoryNode = null;
						// Only a system inside a directory's child graph has a node as its owner
						// graph's parent. A system in the top graph is always treated as moved.
						if (sysNode.getOwnerGraph().getParent() != null && sysNode.getOwnerGraph().getParent() instanceof TSENode){
							TSENode currDirNode = (TSENode)sysNode.getOwnerGraph().getParent();
							zVMDirectory currDir = (zVMDirectory)currDirNode.getUserObject();
							int currDirID = currDir.getDirectoryID();
							//Escape if directory has not changed among old and new IDs
							if (currDirID == newDirID){
								return;
							}
							//Otherwise, we have a legitimate change, find the directory
							zVMDirectory newDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(newDirID);
							newDirectoryNode = getNodeForObject(newDirectory);
							hasDirectoryChanged = true;
						}
						else{
							zVMDirectory newDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(newDirID);
							newDirectoryNode = getNodeForObject(newDirectory);
							hasDirectoryChanged = true;
						}
						//If node doesn't exist, make the node
						if (newDirectoryNode == null){
							zVMDirectory newDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(newDirID);
							//Check that directory records exist
							if (newDirectory == null){
								return;
							}
							newDirectoryNode = (TSENode)graph.addNode(false);
							newDirectoryNode.setUserObject(newDirectory);
							TSEGraph childGraph = (TSEGraph)graphManager.addGraph();
							childGraph.setUI(new TSSimpleHighlightChildGraphUI());
							newDirectoryNode.setChildGraph(childGraph);
							refreshDirectoryNode(newDirectoryNode, false);
							//Expand the new directory node
							TSNestingManager.expand(newDirectoryNode);
						}
						//Need to delete the edges of the system, and add an edge between its CPC and the moved system
						TSGraph currGraph = sysNode.getOwnerGraph();
						TSGraph newGraph = newDirectoryNode.getChildGraph();
						//Remove the edges of the system node
						edgeI = sysNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()){
							TSEEdge tmpEdge = (TSEEdge)edgeI.next();
							this.graphManager.remove(tmpEdge);
						}
						//Remove system node from directory/base graph
						currGraph.remove(sysNode);
						//Add new TSENode
						TSENode newSystemNode = (TSENode)newGraph.addNode();
						newSystemNode.setUserObject(tmpSys);
						refreshZVMSystemNode(newSystemNode, false);
						//Finally, select this node since we intend the change to just be a reassignment
						if (wasSystemSelected){
							newSystemNode.setSelected(true);
						}
						//Get the CPC node to which the system is assigned
						zVMCPC tmpCPC = CPCManager.getInstance().getCPCByID(tmpSys.getCPCID());
						TSENode tmpCPCNode = getNodeForObject(tmpCPC);
						// The CPC edge is rebuilt through the graph manager because it crosses
						// from the top graph into the directory's child graph.
						TSEEdge edge = (TSEEdge)graphManager.addEdge(tmpCPCNode, newSystemNode);
						TSEPolylineEdgeUI edgeUI = new TSEPolylineEdgeUI();
						edgeUI.setLineColor(TSEColor.darkCyan);
						edgeUI.setArrowType(0);
						edgeUI.setLineWidth(2);
						edgeUI.setAntiAliasingEnabled(true);
						edge.setUI(edgeUI);
						//Show the IP of the system as tooltip
						edge.setTooltipText(tmpSys.getIP());
						//Rebuild the graph
						if (hasDirectoryChanged){
							//Now we need to cleanup any empty directory nodes
							Iterator<?> nodeI = this.graph.nodes().iterator();
							while (nodeI.hasNext()){
								TSENode tmpNode = (TSENode)nodeI.next();
								// A directory whose child graph has no systems left is removed.
								// The child graph is emptied and detached from the graph manager
								// before the node is removed.
								if ((tmpNode.getUserObject() instanceof zVMDirectory) && tmpNode.getChildGraph().nodes().size() == 0){
									tmpNode.getChildGraph().emptyTopology();
									graphManager.remove(tmpNode.getChildGraph());
									graph.remove(tmpNode);
								}
							}
							doInteractiveLayout();
						}
					}
				}
			}
		}finally{
			//Update the topology
			if (canvas.isGraphInvalid()){
				canvas.redrawGraph();
			}
		}
	}
		
	/**
	 * Method to handle changes to the display if an object within the view is deleted
	 */
	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor change) {

		super.objectDeletedToView(change);
		
		//Delete the personalization row
		WAVEPersonalizationObjectHardwareElement obj = WAVEPersonalizationManager.getInstance().getPersonalizationHardware(change.getObjectType(), change.getObjectID());
		//Check it was found
		if (obj != null){
			WAVEPersonalizationManager.getInstance().deletePersonalizationRecordHardware(obj);
		}
		
		//Clean up any sub graphs which have no system
		Iterator<?> nodeI = this.graph.nodes().iterator();
		while (nodeI.hasNext()){
			TSENode tmpNode = (TSENode)nodeI.next();
			// Any node whose child graph has become empty is removed. Its region is marked
			// invalid, and a single region update follows the loop.
			if (tmpNode.hasChildGraph() && tmpNode.getChildGraph().nodes().size() == 0){
				tmpNode.getChildGraph().emptyTopology();
				graphManager.remove(tmpNode.getChildGraph());
				nodeI.remove();
				canvas.addInvalidRegion(tmpNode);
			}
		}
		canvas.updateInvalidRegion(true);
		//Force a disconnect if it is currently attached to the system that is being deleted
		if ("zVMSystem".equals(change.getObjectType())){
			// For systems, the change's object ID is compared with the system name. Deleting the
			// current system clears the selection in the application frame.
			if (WAVEvariables.getInstance().getCurrSelectedSystem() != null && WAVEvariables.getInstance().getCurrSelectedSystem().getName().equals(change.getObjectID())){
				MainApplicationFrame.getInstance().setCurrSelectedSystem(null);
			}
			
		}
	}

	/**
	 * Adds nodes for any new objects that were added to the view
	 * 
	 */
	@Override
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
		zVMsystem newSystem = null;
		boolean  nodeAdded = false;
		// Each added object gets a node only if getNodeForObject finds none. Duplicates are only
		// logged at debug level 9.
		for (WAVEUpdatableObject changedObject:change.getChangedObjects()){
			if ("zVMSystem".equals(change.getObjectType())){
				newSystem = (zVMsystem)changedObject;
				//Check it doesn't exist already?
				TSENode systemNode = getNodeForObject(newSystem);
				//If the node doesn't exist, create it.
				if (systemNode == null){
					// A new system node goes into the top graph, not into a directory child graph.
					TSENode tmpSysNode = (TSENode)graph.addNode();
					tmpSysNode.setUserObject(newSystem);
					//Now we attach this system to its CPC
					Iterator<?> cpcNodeI = graph.nodes().iterator();
					while (cpcNodeI.hasNext()){
						TSENode tmpNode = (TSENode)cpcNodeI.next();
						if (tmpNode.getUserObject() instanceof zVMCPC){
							zVMCPC tmpCPC = (zVMCPC)tmpNode.getUserObject();
							// An edge is added for every CPC node whose name equals the system's
							// CPC ID. Both ends are in the top graph, so the graph adds the edge
							// itself.
							if (tmpCPC.getName().equals(newSystem.getCPCID())){
								//Create a corresponding edge
								TSEEdge edge = (TSEEdge)graph.addEdge(tmpNode, tmpSysNode);
								TSEPolylineEdgeUI edgeUI = new TSEPolylineEdgeUI();
								edgeUI.setLineColor(TSEColor.darkCyan);
								edgeUI.setArrowType(0);
								edgeUI.setLineWidth(2);
								edgeUI.setAntiAliasingEnabled(true);
								edge.setUI(edgeUI);
								//Show the IP of the system as tooltip
								edge.setTooltipText(newSystem.getIP());
							}
						}
					}
					
					//Create a custom UI
					TSSimpleHighlightedSystemUI ui = new TSSimpleHighlightedSystemUI(newSystem);
					tmpSysNode.setUI(ui);
					refreshZVMSystemNode(tmpSysNode, true);
					nodeAdded=true;	
				}
				else{
					WAVEDebug.debugMsg(this.getClass().toString(),"Error - System node "+ systemNode.getName() + " already exists. " + Thread.currentThread().getStackTrace(), WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
			//If the target object is a CPC node
			else if (zVMCPC.class.getSimpleName().equals(change.getObjectType())){
				zVMCPC newCPC = (zVMCPC)changedObject;
				//Check it doesn't exist already?
				TSENode existingCpc = getNodeForObject(newCPC);
				//If the node doesn't exist, create it.
				if (existingCpc == null){
					TSENode tmpNode = (TSENode)graph.addNode();
					tmpNode.setUserObject(newCPC);
					//Set update interface for the CPC we poll
					if (!newCPC.hasInterface()){
						newCPC.registerInterface(new ObjectUpdateListener());
					}
					//Create a custom UI
					TSSimpleHighlightedCPCUI ui = new TSSimpleHighlightedCPCUI(newCPC);
					tmpNode.setUI(ui);
					refreshCPCNode(tmpNode, true);
					nodeAdded = true;
					
				}
				//If the node exists already do nothing
				else{
					WAVEDebug.debugMsg(this.getClass().toString(),"Error - CPC node "+ existingCpc.getName() + "already exists. " + Thread.currentThread().getStackTrace(), WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
			//If the target object is a Directory node
			else if (zVMDirectory.class.getSimpleName().equals(change.getObjectType())){
				zVMDirectory newDir = (zVMDirectory)changedObject;
				//Check it doesn't exist already?
				TSENode existingDirNode = getNodeForObject(newDir);
				//If the node doesn't exist, create it.
				if (existingDirNode == null){
					TSENode newDirNode = (TSENode)graph.addNode(false);
					newDirNode.setUserObject(newDir);
					TSEGraph childGraph = (TSEGraph)graphManager.addGraph();
					childGraph.setUI(new TSSimpleHighlightChildGraphUI());
					newDirNode.setChildGraph(childGraph);
					refreshDirectoryNode(newDirNode, false);
					TSNestingManager.expand(newDirNode);
					
					nodeAdded=true;
				}
				else{
					WAVEDebug.debugMsg(this.getClass().toString(),"Error - Directory node "+ existingDirNode.getName() + "already exists. " + Thread.currentThread().getStackTrace(), WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
		}
		// The redraw, the message update and the layout run only when at least one node was added.
		if (nodeAdded){
			if (canvas.isGraphInvalid()){
				canvas.redrawGraph();
			}
			if(graph.nodes().size() ==0){
				canvas.setMessage("No objects to present");
			}
			else{
				canvas.setMessage("");
			}
			//Refresh the drawing
			doInteractiveLayout();
		}
	}

	//No default tools are added to the panel for this view.
	@Override
	public void addDefaultToolsToPanel(JPanel panel,ExSelectTool selectTool){
	}

	/**
	 * Passing false freezes the current tool state, so disableInput and registerTools do nothing
	 * until it is set back to true.
	 */
	public void setChangeAllowed(boolean isChangeAllowed) {
		this.isChangeAllowed = isChangeAllowed;
	}

	public boolean isChangeAllowed() {
		return this.isChangeAllowed;
	}
	
	/**
	 * Need to deselect the current system
	 * @return boolean success flag in terms of deselecting
	 */
	public boolean requestSystemDeselection() {
		// This always returns true, because the deselection is only queued here and runs later.
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
            public void processViewChanges() {
                TSEGraph currGraph = null;
                //Redraw the graph
                canvasRef.drawGraph();
                canvasRef.repaint();
                //Set the flag for the current system as NULL so that we know we have no system selected yet
                MainApplicationFrame.getInstance().setCurrSelectedSystem(null);
                //reset the selected CPC
                WAVEapplication.getInstance().setCurrSelectedCPC(null);
                //Check whether any of the system nodes got re-selected inadvertently
                zVMsystem currSelectedSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
                if (currSelectedSystem == null){
                    //If no system is selected (nothing is selected) then we need to reset the CPCs and Systems
                    currGraph = canvasRef.getGraph();
                    if (currGraph != null ){
                        Iterator<?> sysI = currGraph.nodes().iterator();
                        while (sysI.hasNext()){
                            TSENode tmpNode = (TSENode)sysI.next();
                            // Directory nodes are not deselected themselves. Only the system nodes
                            // in their child graphs are, while all other nodes are cleared
                            // directly.
                            if (tmpNode.getUserObject() instanceof zVMDirectory ){
                                TSEGraph tmpGraph = (TSEGraph) tmpNode.getChildGraph();
                                Iterator<?> subSysI = tmpGraph.nodes().iterator();
                                while (subSysI.hasNext()) {
                                    TSENode tmpSubNode=(TSENode)subSysI.next();
                                    if (tmpSubNode.hasAttribute("SecSel") ){
                                        tmpSubNode.removeAttribute("SecSel");
                                        canvasRef.deselectObject(tmpSubNode,true);
                                    }
                                    if (tmpSubNode.isHighlighted()){
                                        tmpSubNode.setHighlighted(false);
                                        canvasRef.deselectObject(tmpSubNode,true);
                                    }
                                    if (tmpSubNode.isSelected()){
                                        tmpSubNode.setSelected(false);
                                        canvasRef.deselectObject(tmpSubNode,true);
                                    }
                                }
                            }
                            else{
                                if (tmpNode.hasAttribute("SecSel") ){
                                    tmpNode.removeAttribute("SecSel");
                                    canvasRef.deselectObject(tmpNode,true);
                                }
                                if (tmpNode.isHighlighted()){
                                    tmpNode.setHighlighted(false);
                                    canvasRef.deselectObject(tmpNode,true);
                                }
                                if (tmpNode.isSelected()){
                                    tmpNode.setSelected(false);
                                    canvasRef.deselectObject(tmpNode,true);
                                }
                            }
                        }
                    }
                    //Tell all the system views to redraw as well
                    WAVEEventManager.getInstance().firezVMSystemDisconnected();

                }
		}
     
		};
		// The work is queued on the canvas's view, not directly on this object.
		canvas.getView().insertWorkToQueue(worker);
		return true;
	}
	
	/**
	 * When a system is selected we need to select the different views to draw the graphical user representation
	 * @param sys {@link zVMsystem} system that was selected
	 */
	public void requestSystemReconnect(final zVMsystem sys) {
		//This for the hardware view
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			public void processViewChanges() {
				TSENode sysNode = TSHardwareView.this.canvas.getNodeForObject(sys);
				if (sysNode != null){
					// The node is deselected and redrawn, then selected and redrawn again, so the
					// selection change is painted even if the node was already selected.
					sysNode.setSelected(false);

					canvasRef.drawGraph();
					canvasRef.repaint();
					
					sysNode.setSelected(true);
					//Reselect the node
					canvasRef.drawGraph();
					canvasRef.repaint();
					// The current system is set only when the system has a node in this view.
					WAVEapplication.debugToConsole("reconnect action entered");
					//Set selected system to the system that was reconnected!
					MainApplicationFrame.getInstance().setCurrSelectedSystem(sys);
				}
			}
		};
		insertWorkToQueue(worker);
		
	}
}
