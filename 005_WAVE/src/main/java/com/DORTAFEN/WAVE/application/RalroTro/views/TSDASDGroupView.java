/*
 * Shows the DASD groups of one z/VM system as nodes in a graph, with a table view beside it. The
 * constructor builds the graph, fills it with one node per group that passes the active filters,
 * builds the toolbar and tools, and then subscribes to change events. Add, change and delete
 * events for groups and regions update the matching nodes and the table model. Where nodes appear
 * or disappear, the handlers call doInteractiveLayout, which queues a worker that sets up a
 * circular layout with sort constraints before running the base layout.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightDraggableNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightzVMDASDGroupUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolDASDGroups;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDGroupByName;
import com.DORTAFEN.WAVE.application.frames.TableView.TableDASDGroupView;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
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
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * View for presenting Storage Groups (Temp Disks in some parlance) for a selected System.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 " +
		"(c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp.")
public class TSDASDGroupView extends TSAbstractView{
	
	/** Get current system volume sets */
	private List<DASDGroup> groupList = currSystem.getDASDGroupList();
	
	/**
	 * The call order matters: the graph must exist before populateDrawing adds nodes to it, and
	 * initTableView must run before initGUI. The canvas is only given the graph once it has been
	 * filled.
	 */
	public TSDASDGroupView(zVMsystem sys){
		super(sys);
		
		graph = (TSEGraph) graphManager.addGraph();
		
		initLayout();
		// This sets tableViewToolbar, and initGUI adds the table card with its column and CSV
		// buttons only when that field is non-null, so moving this call after initGUI would drop
		// those buttons.
		initTableView();
		populateDrawing();
		addListeners();
		
		initGUI();
		canvas.setGraph(graph, true);
		
		// Registers this instance with the application singleton, so a second instance of the view
		// replaces the reference held there.
		WAVEapplication.getInstance().setDASDGroupView(this);
		
		// Register to receive updates, deletes and adds for the resource types shown in this view
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		// Groups, volumes and regions are registered for updates, deletes and adds. System and CPC
		// are registered for updates only.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
	}
	
	@Override
	protected List<WAVEFilter> getFiltersForView(){
		// The list returned by the parent must accept additions, because the group name filter is
		// appended to it in place.
		List<WAVEFilter> filterList = super.getFiltersForView();
		filterList.add(new WAVEFilterDASDGroupByName() );
		return filterList;
	}
	
	@Override
	public List<SortDescriptor> getSortsForView(){		
			// The local groupList hides the field of the same name. It holds sort labels, not
			// groups: one descriptor titled "DASD Groups " with the three criteria Name, Free Size
			// and Total Size.
			List<SortDescriptor> sortList = new ArrayList<SortDescriptor>();
			
			ArrayList<String> groupList = new ArrayList<String>();
			groupList.add("Name");
			groupList.add("Free Size");
			groupList.add("Total Size");
			sortList.add( new SortDescriptor("DASD Groups " , groupList ));

			return sortList;
	}
	
	/**
	 * Returns true when no filter is active. Otherwise every active filter must match, so the
	 * filters combine as AND. For example, if filter A matches and filter B fails, the result is
	 * false and any later filter C is never checked.
	 */
	private boolean isMatchToFilter(DASDGroup group){
		boolean isMatch = true;
		if(this.isFilterActive() ) {			
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			WAVEFilter tmpFilter;
			while(filterI.hasNext() ) {
				tmpFilter = filterI.next();
					
				if(tmpFilter.isMatch(group) == false){
					// no sense showing groups that don't pass the filter.
					isMatch = false;
					break;
				}
			}
		}
		return isMatch;
	}
	
	/**
	 * Rebuilds the drawing from scratch. It clears the canvas message, empties the graph, and
	 * re-reads the system's group list instead of using the field, so groups added since
	 * construction are included.
	 */
	@Override
	protected void populateDrawing(){
		canvas.setMessage("");
		if ( graph != null )
			graph.emptyTopology();
		TSENode groupNode = null;
				
		// The volume map keyed by real device address is fetched once and passed to every
		// refreshDASDGroupNode call in the loop.
		ConcurrentHashMap<String, DASDVolume> dasdVolumesMapByRdev = this.currSystem.getDASDVolumesMapByRdev();
		List<DASDGroup> groupList = this.currSystem.getDASDGroupList();
		// Add a node for each DASD group of the system that passes the active filters
		for(DASDGroup tmpDasdGroup : groupList){
			boolean isMatch = isMatchToFilter(tmpDasdGroup);
			if(isMatch == true){
				groupNode = (TSENode) graph.addNode();
				groupNode.setUserObject(tmpDasdGroup);
				groupNode.setAttribute("Name", tmpDasdGroup.getName() );
		    	refreshDASDGroupNode(groupNode, false, dasdVolumesMapByRdev);
			}				
		}
		
	    // No graph members are present
		if (graph.nodes().size() == 0) {// No objects to present
	    	canvas.setMessage("No objects to present");
	    	canvas.repaint();
	    }

		// With no matching groups, the canvas shows a text message in place of an empty drawing.
		if (graph.nodes().size() == 0) {// No objects to present
	    	canvas.setMessage("No objects to present");
	    	canvas.repaint();
	    }
	}
	
	@Override
	protected void addListeners(){
		super.addListeners();
	}
	
	@Override
	protected void initCanvas() {
		//Set the name of the new canvas to be displayed in the titlebar (this is default view).
		canvas.setName("z/VM Storage Group View");
	}
	

	/**
	 * Creates and adds any required GUI Components to the ToolBar of the current view.
	 */
	private void initGUI(){		
		// Builds a toolbar with two regions. The west side is a CardLayout panel holding the graph
		// tools under "GRAPH_VIEW" and, when a table toolbar exists, the table buttons under
		// "TABLE_VIEW". The east side holds search, filter and the toggle button.
		toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);
		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.setVisible(false);
		
		// Initialise selection tool with listener for selecting/de-selecting nodes
		TSWAVESelectToolDASDGroups selectTool = new TSWAVESelectToolDASDGroups(this);
	
		// Initialize content with editing toolGroups.
		TSViewingToolHelper.registerAll(canvas.getToolManager());
		
		// Editing tools are registered after the viewing tools on the same tool manager, followed
		// by the edit-text tool.
		TSEditingToolHelper.registerAll(canvas.getToolManager());
		TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(),null);

		JPanel LeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		LeftPanel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
	    addDefaultToolsToPanel(LeftPanel, selectTool);

	    barCardPanel = new JPanel(new CardLayout());
	    barCardPanel.add(LeftPanel, "GRAPH_VIEW");
	    if(tableViewToolbar != null) {
	    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    	panel.add(tableView.getSelectColumnsButton());
	    	panel.add(tableView.getExportToCSVButton());
	    	barCardPanel.add(panel, "TABLE_VIEW");
	    }
    	toolbar.add(barCardPanel, BorderLayout.WEST);

	    // Adding on the right part of the toolbar
	    JPanel Rightpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    Rightpanel.setBorder(null);
	    Rightpanel.add(getSearchPanel());
	    Rightpanel.add( getFilterPanel() );
	    Rightpanel.add(getToggleViewButton());
	    
	    toolbar.add(Rightpanel,BorderLayout.EAST);
	    
	    // The selection tool built above becomes both the active tool and the default tool.
	    canvas.getToolManager().setActiveTool(selectTool);
		canvas.getToolManager().setDefaultTool(selectTool);
		
		// Initialise canvas listing components which need to be reset upon panning/resetting/zooming
		List<Component> actionList = new ArrayList<Component>();
		// These fields are read only after the toolbar panels are built, so any field still unset
		// at this point is added to the list as null.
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
		
		// Add reference to the canvas' changequeueprocessor
		canvas.setProcessorRef(changeQueueProcessor);
	}
	
	/**
	 * Initialise the table view used to display nodes in the graph as aligned properties as table rows and columns 
	 */
	protected void initTableView() {
		// The toolbar created here is left empty; its being non-null is what makes initGUI add the
		// table card.
		tableView = new TableDASDGroupView();
    	tableViewToolbar = new JToolBar();
    	tableViewToolbar.setLayout(new BorderLayout());
    	tableViewToolbar.setFloatable(false);
	}

	/**
	 * Performs an interactive layout using the DASDGroup nodes.
	 */
	public synchronized void doInteractiveLayout(){
		// The layout does not run during this call. The work is wrapped in a ViewChangeWorker and
		// placed on the queue, so it runs when the queue processes it.
		ViewChangeWorker worker = new ViewChangeWorker(canvas, true){

			public void processViewChanges(){
				// Uses a circular layout on the main display graph. Disconnected nodes are
				// detected and spaced a constant 10.0 apart.
				TSCircularLayoutInputTailor circularLayoutInputTailor =
						//A circular Layout
						new TSCircularLayoutInputTailor(inputData);
						circularLayoutInputTailor.setGraph(graphManager.getMainDisplayGraph());
						circularLayoutInputTailor.setAsCurrentLayoutStyle();
						circularLayoutInputTailor.setDetectDisconnectedNodes(true);
						circularLayoutInputTailor.setDisconnectedNodeConstantSpacing(10.0);
						
				//add specified constraints	
				TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
				// Clears the constraints left by any earlier run, so sort constraints from a
				// previous layout do not pile up.
				tailor.removeAllConstraints();
								
				// The canvas world bounds supply the width and height that TSNodeSort uses when it
				// arranges the nodes.
				TSConstRect rect = TSDASDGroupView.this.canvas.getWorldBounds();
				double width = rect.getWidth();
				double height = rect.getHeight();				
				
				// When TSNodeSort reports true for the current sort field and order, the circular
				// layout style is set to 1.
				if (TSNodeSort.generateSortedNodeLayout(TSDASDGroupView.this.graphManager.getMainDisplayGraph().nodes(), tailor,
						TSDASDGroupView.this.specifiedSort, TSDASDGroupView.this.specifiedOrder, width, height,
						TSDASDGroupView.this.canvas.getDisplayedGroupName()) == true){
					circularLayoutInputTailor.setLayoutStyle(1);
				}
							
				tailor.setGraphManager(graphManager);
				tailor.setAsCurrentOperation();
				// The outer class's parent layout is called from inside the anonymous worker, so
				// it runs only after both tailors are set up.
				TSDASDGroupView.super.doInteractiveLayout();
			}
		};
		
		insertWorkToQueue(worker);
	}	
	
	/**
	 * Each changed object is checked twice. A region refreshes the nodes of every group it belongs
	 * to, and a group adds a new node. The table gets objectChanged once for each refreshed node,
	 * so a region in three displayed groups notifies it three times.
	 */
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
	
		// Add a new DASD group node
		// handle zVM storage group additions
		List<WAVEUpdatableObject> changedObjects = change.getChangedObjects();
		for (WAVEUpdatableObject changedObject : changedObjects){
			if (changedObject instanceof DASDRegion) {
				DASDRegion reg = (DASDRegion)changedObject;
				List<DASDGroup> grpList = reg.getAllDasdGroupsForRegion();
				// When the region has no groups, or the list is null, there are no nodes to
				// refresh, so the whole graph is redrawn instead.
				if (grpList != null && grpList.size() > 0) {
					Iterator<DASDGroup> grpIt = grpList.iterator();
					while (grpIt.hasNext()) {
						DASDGroup grp = grpIt.next();
						TSENode groupNode = getNodeForObject(grp);
						if (groupNode != null) {
							TSSimpleHighlightDraggableNodeUI ui = (TSSimpleHighlightDraggableNodeUI) groupNode.getUI();
							ui.updateUI();
							refreshDASDGroupNode(groupNode, true);
							
							if(tableView != null) {
								tableView.getModel().objectChanged(change);
							}
						}
					}
				} else {
					requestRedoGraph();
					
					if(tableView != null) {
						tableView.getModel().objectChanged(change);
					}
				}
			}
			if (changedObject instanceof DASDGroup){
				DASDGroup newDASDGroup = (DASDGroup)changedObject;

				zVMsystem currSelectedSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
				// With no system selected, added groups are ignored. With a system selected, only
				// groups of that system get a node.
				if (currSelectedSystem != null)
					// Only add groups belonging to the currently selected system
					if (currSelectedSystem.equals( newDASDGroup.getSystem() )){
						
						TSENode tmpNode = (TSENode) canvas.getGraph().addNode();
						tmpNode.setUserObject(newDASDGroup);
						tmpNode.setAttribute("Name", newDASDGroup.getName());
						TSSimpleHighlightzVMDASDGroupUI ui = new TSSimpleHighlightzVMDASDGroupUI(newDASDGroup);
						tmpNode.setUI(ui);
						
						refreshDASDGroupNode(tmpNode, true);
						
						// Update the graph
						if (graph.nodes().size() == 0) {// No objects to present
							canvas.setMessage("No objects to present");
						}
						else {
							canvas.setMessage("");
						}
						
						// The new node gets its place through a queued relayout, not at once.
						doInteractiveLayout();
						
						if(tableView != null) {
							tableView.getModel().objectAdded(change);
						}
					}
			}
		}
		// The graph is redrawn only when the canvas has marked it invalid.
		if (canvas.isGraphInvalid())
			canvas.redrawGraph();
	}

	/**
	 * The parent handles the change first. For a "zVMDASDRegion" change, every changed object is
	 * cast to DASDRegion, so a region change must carry only regions or the cast throws. The
	 * refresh or redraw logic is the same as in objectAddedToView.
	 */
	public void objectChangedToView(WAVEObjectChangeDescriptor change) {
		super.objectChangedToView(change);
		//Change group membership
		if ("zVMDASDRegion".equals(change.getObjectType())){
			//the group membership must have changed.
			List<WAVEUpdatableObject> changedObjects = change.getChangedObjects();
			for (WAVEUpdatableObject changedObject : changedObjects){
				DASDRegion reg = (DASDRegion)changedObject;
				List<DASDGroup> grpList = reg.getAllDasdGroupsForRegion();
				if (grpList != null && grpList.size() > 0) {
					Iterator<DASDGroup> grpIt = grpList.iterator();
					while (grpIt.hasNext()) {
						DASDGroup grp = grpIt.next();
						TSENode groupNode = getNodeForObject(grp);
						if (groupNode != null) {
							TSSimpleHighlightDraggableNodeUI ui = (TSSimpleHighlightDraggableNodeUI) groupNode.getUI();
							ui.updateUI();
							refreshDASDGroupNode(groupNode, true);
							
							if(tableView != null) {
								tableView.getModel().objectChanged(change);
							}
						}
					}
				} else {
					requestRedoGraph();
					if(tableView != null) {
						tableView.getModel().objectChanged(change);
					}
				}
			}			
		}
		if (canvas.isGraphInvalid())
			canvas.redrawGraph();
	}

	/**
	 * Handles two kinds of change. Region deletions refresh the affected group nodes, the same way
	 * as for adds. Group deletions remove the nodes, update the message and the table, pass the
	 * change to the parent, redraw if invalid, and finally queue a relayout.
	 */
	public void objectDeletedToView(WAVEObjectChangeDescriptor change) {
		//handle zVM dasdRegion deletions
		if("zVMDASDRegion".equals(change.getObjectType())){
			//the group membership must have changed.
			List<WAVEUpdatableObject> changedObjects = change.getChangedObjects();
			for (WAVEUpdatableObject changedObject : changedObjects){
				DASDRegion reg = (DASDRegion)changedObject;
				List<DASDGroup> grpList = reg.getAllDasdGroupsForRegion();
				if (grpList != null && grpList.size() > 0) {
					Iterator<DASDGroup> grpIt = grpList.iterator();
					while (grpIt.hasNext()) {
						DASDGroup grp = grpIt.next();
						TSENode groupNode = getNodeForObject(grp);
						if (groupNode != null) {
							TSSimpleHighlightDraggableNodeUI ui = (TSSimpleHighlightDraggableNodeUI) groupNode.getUI();
							ui.updateUI();
							refreshDASDGroupNode(groupNode, true);
							
							if(tableView != null) {
								tableView.getModel().objectChanged(change);
							}
						}
					}
				} else {
					requestRedoGraph();
					if(tableView != null) {
						tableView.getModel().objectChanged(change);
					}
				}
			}
		if (canvas.isGraphInvalid())
			canvas.redrawGraph();
		}
		// handle zVM storage group deletions
		if("zVMDASDGroup".equals(change.getObjectType())){
			List<WAVEUpdatableObject> changedObjects = change.getChangedObjects();
			for (WAVEUpdatableObject changedObject : changedObjects){
				//find the dasd group node
				TSENode tmpNode = getNodeForObject(changedObject);
				if (tmpNode != null){
					//remove from current graph
					tmpNode.getOwnerGraph().remove(tmpNode);
							
					// Marks the removed node's area as invalid, so the isGraphInvalid check
					// further down triggers a redraw.
					canvas.addInvalidRegion(tmpNode);
				}
			}
			// Update the graph
			if (graph.nodes().size() == 0) {// No objects to present
				canvas.setMessage("No objects to present");
			}
			else {
				canvas.setMessage("");
			}
			if(tableView != null) {
				tableView.getModel().objectDeleted(change);
			}
			super.objectDeletedToView(change);
			
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			doInteractiveLayout();
		}
	}
	
	/**
	 * Adds no constraints. The sort constraints for this view are applied in doInteractiveLayout.
	 */
	protected void addLayoutConstraints(TSLayoutInputTailor tailor) {
        
	}
}
