/*
 * Draws the prototypes of one system as a graph, with one node for each prototype that passes the
 * active filters, and pairs it with a table view and a toolbar. The constructor fixes the setup
 * order. It loads the prototype list, creates the graph, sets up the table, attaches the graph to
 * the canvas, fills it, builds the toolbar, and then registers for prototype add, update and
 * delete events plus system and CPC updates. Change events add, refresh or remove single nodes.
 * Layout runs as queued worker tasks, not directly. unregisterForEvents undoes the same five
 * registrations.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.Listeners.ObjectUpdateListener;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMPrototypeUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolPrototypes;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterPrototypeByName;
import com.DORTAFEN.WAVE.application.frames.TableView.TablePrototypesView;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")	
public class TSPrototypeView extends TSAbstractView{
	
	/**
	 * Prototypes that populateDrawing draws. The constructor sets this list from the system, and
	 * populateObjectListForRedoGraph reloads it from currSystem so that a redo sees the current
	 * list.
	 */
	private List<zVMPrototype> protoList=null;

	public TSPrototypeView(zVMsystem sys){
		super(sys);
		protoList=sys.getProtoList();
		// The graph must exist before canvas.setGraph and populateDrawing, which add nodes to it.
		graph=(TSEGraph)graphManager.addGraph();
		initLayout();
		// This must run before initGUI, because initGUI adds the table's select-columns and
		// CSV-export buttons only when tableViewToolbar is non-null.
		initTableView();
		canvas.setGraph(graph,true);
		populateDrawing();
		addListeners();
		initGUI();
		// Keep these five registrations in step with the five unregistrations in
		// unregisterForEvents.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}
	

	
	/**
	 * Creates the prototypes table and a fixed, non-floatable toolbar laid out with BorderLayout.
	 */
	private void initTableView() {
		tableView=new TablePrototypesView();
		tableViewToolbar=new JToolBar();
		tableViewToolbar.setLayout(new BorderLayout());
		tableViewToolbar.setFloatable(false);
	}

	@Override
	protected List<WAVEFilter> getFiltersForView() {
		List<WAVEFilter> filterList=super.getFiltersForView();
		filterList.add(new WAVEFilterPrototypeByName());
		return filterList;
	}
	
	@Override
	public List<SortDescriptor> getSortsForView() {
		List<SortDescriptor> sortList=new ArrayList<SortDescriptor>();
		ArrayList<String> groupList=new ArrayList<String>();
		groupList.add("Name");
		sortList.add(new SortDescriptor("Prototypes ",groupList));
		return sortList;
	}	
	
	/**
	 * Returns true when no filter is active. Otherwise it returns true only if every active filter
	 * matches, and it stops at the first filter that rejects. With two active filters where the
	 * first rejects, the second is never consulted.
	 */
	private boolean isMatchToFilter(zVMPrototype prototype) {
		boolean isMatch=true;
		if(isFilterActive()){
			Iterator<WAVEFilter> filterI=filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext()){
				WAVEFilter tmpFilter=filterI.next();
				if(!tmpFilter.isMatch(prototype)){
					isMatch=false;
					break;
				}
			}
		}
		return isMatch;
	}

	
	@Override
	public synchronized void doInteractiveLayout() {
		
		ViewChangeWorker worker=new ViewChangeWorker(canvas,true) {
		
			@Override
			public void processViewChanges() {
				//first run a circular layout to separate the disconnected nodes
				TSCircularLayoutInputTailor circularLayoutInputTailor=new TSCircularLayoutInputTailor(inputData);
				circularLayoutInputTailor.setGraph(graphManager.getMainDisplayGraph());
				circularLayoutInputTailor.setAsCurrentLayoutStyle();
				circularLayoutInputTailor.setDetectDisconnectedNodes(true);
				// Separates disconnected nodes by a constant spacing of 10.0.
				circularLayoutInputTailor.setDisconnectedNodeConstantSpacing(10.0);
			

				TSLayoutInputTailor tailor=new TSLayoutInputTailor(inputData);
				// Clears earlier constraints so that each layout starts only from the constraints
				// the sort adds below.
				tailor.removeAllConstraints();
				TSConstRect rect=canvas.getWorldBounds();
				double width=rect.getWidth();
				double height=rect.getHeight();			
				// TSNodeSort places the main graph's nodes inside the canvas world bounds using
				// the chosen sort, order and displayed group. When it returns true, the circular
				// tailor's layout style is set to 1.
				if (TSNodeSort.generateSortedNodeLayout(graphManager.getMainDisplayGraph().nodes(),tailor,specifiedSort,specifiedOrder,width,height,canvas.getDisplayedGroupName())) {
						circularLayoutInputTailor.setLayoutStyle(1);
				}
				tailor.setGraphManager(graphManager);
				tailor.setAsCurrentOperation();
				// Calls the inherited layout from inside the worker once both tailors are set.
				// Naming TSPrototypeView.super skips this override, which would only queue another
				// worker.
				TSPrototypeView.super.doInteractiveLayout();
			}
		};
		insertWorkToQueue(worker);
		
	}
	
	/**
	 * Rebuilds the graph from protoList. It empties the topology, adds a node for each prototype
	 * that passes the filters, registers the shared ObjectUpdateListener on any prototype that has
	 * none, and lets refreshPrototypeNode set up the node.
	 */
	protected void populateDrawing() {
		if(graph!=null){
			graph.emptyTopology();
		}
		Iterator<zVMPrototype> protoIt=protoList.iterator();
		while(protoIt.hasNext()){
			zVMPrototype  tmpProto=protoIt.next(); 
			boolean isMatch=isMatchToFilter(tmpProto);
			if(isMatch){
				TSENode node = (TSENode)graph.addNode();
				if(!tmpProto.hasInterface()){
					tmpProto.registerInterface(ObjectUpdateListener.getInstance());
				}
				node.setUserObject(tmpProto);
				refreshPrototypeNode(node,false);
				
			}
		}
		// The message is cleared first and set again only when no node was added, for example when
		// every prototype is filtered out or the list is empty.
		canvas.setMessage("");
		if(graph.nodes().size()==0)
			canvas.setMessage("No objects to present");

		
	}

	
	protected void addListeners() {
		super.addListeners();
	
	}
	

	@Override
	protected void populateObjectListForRedoGraph() {
		// Reloads the list from the current system so that the next populateDrawing sees added or
		// removed prototypes.
		protoList=currSystem.getProtoList();
		
	}	
	
	
	protected void initCanvas(){
		// Fixes the preferred size at 900 by 700, names the canvas and gives it the change queue
		// processor.
		canvas.setPreferredSize(new Dimension(900,700));
		canvas.setName("z/VM Prototype View");
		canvas.setProcessorRef(changeQueueProcessor);
	}
	
	
	/**
	 * Builds the toolbar. On the west is a card panel that switches between graph tools
	 * ("GRAPH_VIEW") and table tools ("TABLE_VIEW"). On the east are the search, filter and
	 * view-toggle controls.
	 */
	private void initGUI() {
		toolbar=new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);
	     filterPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
	     filterPanel.setVisible(false);	
	
	     TSWAVESelectToolPrototypes selectTool = new TSWAVESelectToolPrototypes(this);
	     TSViewingToolHelper.registerAll(canvas.getToolManager());
	     TSEditingToolHelper.registerAll(canvas.getToolManager());
	     // The standard viewing and editing tools are registered first so that these two calls can
	     // replace the select tool with the prototype select tool and set the edit-text tool to
	     // null.
	     TSViewingToolHelper.registerSelectTool(canvas.getToolManager(), selectTool);
	     TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(), null);

	     JPanel LeftPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
	     LeftPanel.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
	     addDefaultToolsToPanel(LeftPanel,selectTool);
	     barCardPanel=new JPanel(new CardLayout());
	     barCardPanel.add(LeftPanel,"GRAPH_VIEW");
	     JPanel Rightpanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
	     Rightpanel.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
	     Rightpanel.add(getSearchPanel());
	     Rightpanel.add(getFilterPanel());
	     Rightpanel.add(getToggleViewButton());
	     toolbar.add(Rightpanel,BorderLayout.EAST);
	     
	     toolbar.add(barCardPanel,BorderLayout.WEST);
	     if(tableViewToolbar!=null){
	    	 JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
	    	 panel.add(tableView.getSelectColumnsButton());
	    	 panel.add(tableView.getExportToCSVButton());
	    	 barCardPanel.add(panel,"TABLE_VIEW");
	     }
	     // Makes the prototype select tool both the active tool and the tool the canvas returns
	     // to.
	     canvas.getToolManager().setActiveTool(selectTool);
	     canvas.getToolManager().setDefaultTool(selectTool);
	     // Gives the canvas references to the search, filter, select, rotate and zoom controls.
	     List<Component> actionList=new ArrayList<Component>();
	     actionList.add(searchField);
	     actionList.add(searchButton);
	     actionList.add(goFilterButton);
	     actionList.add(resetFilterButton);
	     actionList.add(selBut);
	     actionList.add(rotateButton);
	     actionList.add(zoomBut);
	     actionList.add(marZoomBut);
	     actionList.add(actualDefaultZoomButton);
	     canvas.setActionButtonsRef(actionList);
		
	}	
	
	/**
	 * Adds no constraints; in this view layout constraints come from TSNodeSort in
	 * doInteractiveLayout.
	 */
	protected void addLayoutConstraints(TSLayoutInputTailor tailor){}	
	
	@Override
	public void objectChangedToView(WAVEObjectChangeDescriptor change) {
		// The current user is read before super runs, and the admin check below uses it.
		WaveUserDescriptor currUser=WAVEvariables.getInstance().getCurrWAVEUser();
		super.objectChangedToView(change);
		
		if (!currUser.isSiteLevelAdmin() && change.getObjectType().equals("zVMPrototype") && change.isPropertyUpdated("VM_User_Prototype_VM_User_ID")) {  
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				if (getCanvas().getNodeForObject(changedObject)==null) {
					// only add new if a user was added
					zVMPrototype proto=(zVMPrototype)changedObject;
					if (proto.getProtoUser()!=null) {
						// Passes the whole change on. objectAddedToView loops over every changed
						// object again, but it skips prototypes that already have a node.
						objectAddedToView(change);
					} 
				}
				else {
					zVMPrototype proto=(zVMPrototype)changedObject;
					if (proto.getProtoUser()!=null) {
						refreshPrototypeNode(getCanvas().getNodeForObject(proto),true);
						// Marks the whole table model as changed so the new user shows in the
						// table.
						if(tableView!=null) tableView.getModel().fireTableDataChanged();
					}
					else {
						objectDeletedToView(change);
					}
				}
			}
		}
		// Redraws only when the canvas reports the graph invalid, then sets the empty message from
		// the node count.
		if(canvas.isGraphInvalid())
			canvas.redrawGraph();
		if(graph.nodes().size()==0)
			canvas.setMessage("No objects to present");
		else
			canvas.setMessage("");
		
	}
	
	@Override
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
		// get the new prototype object
		boolean wasUpdated=false;
		if(change.getObjectType().equals("zVMPrototype")){
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMPrototype newPrototype=(zVMPrototype)changedObject;
				// check to see if it really is a system->prototype added 
				if(newPrototype.getSystem().equals(WAVEvariables.getInstance().getCurrSelectedSystem())){
					// now, do we have a node for this prototype yet?
					if(getCanvas().getNodeForObject(newPrototype)==null){
						// if no, add it
						TSENode tmpProtoNode=(TSENode)graph.addNode();
						tmpProtoNode.setName(newPrototype.getName());
						tmpProtoNode.setUserObject(newPrototype);
						if(!newPrototype.hasInterface()){
							newPrototype.registerInterface(ObjectUpdateListener.getInstance());
						}
						// Each node added here gets the highlighted prototype UI before
						// refreshPrototypeNode runs.
						TSSimpleHighlightedzVMPrototypeUI ui=new TSSimpleHighlightedzVMPrototypeUI(newPrototype);
						tmpProtoNode.setUI(ui);
						// populate nodes in the prototype
						refreshPrototypeNode(tmpProtoNode,true);
		         		wasUpdated=true;
					}
				}
			}
		
			// Redraws, lays out, updates the message and notifies the table only if at least one
			// node was added.
			if(wasUpdated){
				canvas.redrawGraph();
				doInteractiveLayout();
				if(graph.nodes().size()==0)
					canvas.setMessage("No objects to present");
				else
					canvas.setMessage("");
				if(tableView!=null) tableView.getModel().objectAdded(change);
			}
		}
	
		
	}	

	


	@Override
	public void unregisterForEvents() {
		super.unregisterForEvents();
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}	
	
	
}
