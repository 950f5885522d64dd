package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphDefaultZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphMarqueeZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphRotateButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphSelectButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExSelectTool;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.panels.CumulativeFilterPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.propertyViewer;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.application.swing.overview.TSEOverviewComponent;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView
{				
	//current WAVE variables needed in views	
	protected AbstractTableView tableView;
	protected TSEGraphManager graphManager;
	protected WAVECanvas canvas=null;
	protected TSEAllOptionsServiceInputData inputData=null;
	protected TSLayoutProxy layoutProxy;
	protected TSEGraph graph;
	protected zVMsystem currSystem;
	protected JTextField searchField;
	protected JButton searchButton;

	//the tool options that are available in most views
	protected ButtonGroup defaultToolButtonGr=new ButtonGroup();
	GraphRotateButton rotateButton;
	JButton actualDefaultZoomButton;
	protected GraphSelectButton selBut;
	protected GraphZoomButton zoomBut;
	protected GraphMarqueeZoomButton marZoomBut;

	/**
	 * Shared by all views: getOverviewComponent points it at the canvas of whichever view asked
	 * last, so only one view is shown in it at a time.
	 */
	static TSEOverviewComponent overviewComp=null;

	//this should be the 1 and only place filters for the tables GRAPHS TABLES OVERVIEW
	//and treeTable get stored in.....
	private List<WAVEFilter> filterList=new ArrayList<WAVEFilter>();
	
	protected CumulativeFilterPanel filterListPanel=null;

	/*
	 * Filter stuff
	 */
	protected JButton goFilterButton;
	
	//object that a drill down node is pointing to before the graph
	//gets filtered
	Object preFilterDrillDownNodeObject=null;	
	//group type for current view before a filter is applied
	String preFilterGroupType=null;
	String preFilterGroupName=null;
	//initial filters set from outside the view
	protected List<WAVEFilter> initialFilterList=new ArrayList<WAVEFilter>();
	

	protected void onPreFilter() {
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{
			public void processViewChanges() {
				//if we are drilled down go up to parent graph so that
				//everything is filtered
				if (canvas.getGraph().getParent() instanceof TSENode){
					//save the drill down node's object so that
					//we can expand to it after the filter is done
					TSENode tmpNode=(TSENode)canvas.getGraph().getParent();
					preFilterDrillDownNodeObject=tmpNode.getUserObject();
					//save the view type before the filter is applied
					preFilterGroupName=canvas.getDisplayedGroupName();
					preFilterGroupType=canvas.getDisplayedGroupType();
				}
				else{
					preFilterDrillDownNodeObject=null;
					//save the view type before a filter is applied
					preFilterGroupName=null;
					preFilterGroupType=null;
				}

				TSEGraph tmpGraph=canvas.getGraph();
				// Climb through owner graphs until the graph's parent is no longer a node, which
				// leaves tmpGraph at the top-level graph, so the filter covers every node and not
				// just the drilled-down child graph.
				while (tmpGraph.getParent() instanceof TSENode){
					tmpGraph=(TSEGraph)tmpGraph.getParent().getOwnerGraph();
				}
				//clear the group type and name so that when we call
				//setGraph the graph will not get filtered again
				canvas.setGroupTypeAndName("", "");
				//call setGraph so that the view header text gets reset
				canvas.setGraph(tmpGraph, true);
			}
		};
		insertWorkToQueue(worker);
	}
	protected void onPostFilter() {
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{
			public void processViewChanges() {
				// Only acts when onPreFilter recorded a drill-down object; if the filter removed
				// that object's node, the view stays on the top-level graph.
				if (preFilterDrillDownNodeObject!=null){
					//get the node we want to expand
					TSENode nodeToExpandAndDrillDown=getNodeForObject(preFilterDrillDownNodeObject);
					if (nodeToExpandAndDrillDown!=null){
						
						// The node is expanded through the command manager before its child graph
						// is shown, so the child graph is displayed in its expanded state.
						TSEExpandCommand command = new TSEExpandCommand(canvas,nodeToExpandAndDrillDown);
						canvas.getCommandManager().transmit(command);
						//Go into the child graph
						canvas.setGraph((TSEGraph)nodeToExpandAndDrillDown.getChildGraph(), true);
						// Group type and name are restored only after setGraph, mirroring
						// onPreFilter, which cleared them before its own setGraph call.
						canvas.setGroupTypeAndName(preFilterGroupType, preFilterGroupName);
					}
				}
			}
		};
		insertWorkToQueue(worker);
	}
	/**
	 * A reset only returns to the top-level graph; no post step runs, so the previous drill-down
	 * is not restored.
	 */
	protected void onFilterReset() {
		onPreFilter();
	}
	/**
	 * Set the list of initial filters ...this is to be called from outside
	 * the view....kind of like show me just CKD Devices or whatever
	 * @param filterList
	 */
	public void setInitialFilterList(List<WAVEFilter> filterList){
		initialFilterList.clear();
		initialFilterList.addAll(filterList);
		//call the internal filter method so that the table gets updated too
		if (tableView!=null)
			tableView.filter(filterListPanel.getActiveFilterList(), initialFilterList);
	}
	/**
	 * Get the view's filter list
	 * @return
	 */
	public List<WAVEFilter> getCurrentFilters(){
		// Returns the live list, so changes by callers change the view's filters.
		return filterList;
	}
	/**
	 * Get the initial filters set from outside the view
	 * @return
	 */
	public List<WAVEFilter> getCurrentInitialFilters(){
		// Returns the live list that setInitialFilterList refills.
		return initialFilterList;
	}
	/**
	 * Get DISPLAYED filter values as a map
	 * @return
	 */
	public HashMap<String,String> getCurrentDisplayedFilterMapFromFilterPanel(){
		return filterListPanel.getFilterMap();
	}

	/**
	 * Get the current active filters as a map
	 * @return
	 */
	public HashMap<String,String> getCurrentActiveFilterMapFromFilterPanel(){
		return filterListPanel.getCurrentActiveFilterMap();
	}

	/**
	 * gets walk through of displayed filters
	 * @return
	 */
	public List<WAVEFilter> getCurrentDisplayedFilterListFromFilterPanel(){
		return filterListPanel.getActiveFilterList();
	}
	/**
	 * get actual given filters
	 * @return
	 */
	public List<WAVEFilter> getCurrentActiveFilterListFromFilterPanel(){
		return filterListPanel.getCurrentActiveFilterList();
	}

	/**
	 * This should be overridden by EVERY view that you want to have be able to
	 * get filtered by another view through a launchWindowAndPerformRunWithFilterAndSort
	 * call
	 * @return
	 */
	protected List<WAVEFilter> getFiltersForView(){
		// Returns a new empty list on each call, so getFiltersForViewByName finds nothing in a
		// view that does not override this.
		return new ArrayList<WAVEFilter>();
	}
	
	/**
	 * This should be overridden by EVERY view that you want to have be able to
	 * get filtered by another view through a launchWindowAndPerformRunWithFilterAndSort
	 * call
	 * @return
	 */
	public List<SortDescriptor> getSortsForView(){
		return new ArrayList<SortDescriptor>();
	}
	
	protected WAVEFilter getFiltersForViewByName(String filterName){
		// Null or empty names return null; otherwise the first filter whose name is exactly equal
		// is returned.
		if (filterName==null || filterName.length()==0)
			return null;
		Iterator<WAVEFilter> iFilter=getFiltersForView().iterator();
		WAVEFilter currFilter=null;
		while (iFilter.hasNext()){
			currFilter=iFilter.next();
			//found it
			if (filterName.equals(currFilter.getName())){
				return currFilter;
			}
		}
		return null;
	}
	/**
	 * Creates the canvas
	 */
	protected abstract void initCanvas();

	/**
	 * Resets the event counter of the canvas
	 */
	public void resetEventCounter(){
		canvas.resetEventCounter();
	}

	/**
	 * Called when the animation user preference changes
	 */
	public void fireUserAnimationChanged(){
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{
			public void processViewChanges() {
				TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(canvasRef.getPreferenceData());

				//set the preferences for animation
				//if the user set animation options to on
				if (WAVEvariables.getInstance().getCurrWAVEUser().isAnimation()){
					// Fade animation is off in both branches; only durations, interpolation and
					// viewport animation follow the user's setting.
					animationTailor.setLayoutAnimationDuration(1000);
					animationTailor.setLayoutInterpolationAnimation(true);
					animationTailor.setViewportChangeAnimation(true);
					animationTailor.setLayoutFadeAnimation(false);
					animationTailor.setViewportChangeAnimationDuration(1000);
				}
				else{//if the user set animation options to off
					animationTailor.setLayoutAnimationDuration(0);
					animationTailor.setLayoutInterpolationAnimation(false);
					animationTailor.setViewportChangeAnimation(false);
					animationTailor.setLayoutFadeAnimation(false);
					animationTailor.setViewportChangeAnimationDuration(0);
				}
			}
		};

		insertWorkToQueue(worker);
	}
	/**
	 * Returns the shared overview component, pointed at this
	 * view's canvas
	 * @return
	 */
	public TSEOverviewComponent getOverviewComponent() {
		if (overviewComp==null){
			overviewComp=new TSEOverviewComponent(canvas);
		}
		else{
			overviewComp.setCanvas(canvas);
		}

		return overviewComp;
	}

	public String getName(){
		return canvas.getName();
	}
	protected zVMsystem getVMSystem(){
		return currSystem;
	}

	/**
	 * graphManager must be set before this is called, as the layout input data is built from it.
	 */
	protected void initLayout(){
		layoutProxy=new TSLayoutProxy();
		inputData=new TSEAllOptionsServiceInputData(graphManager);
		TSLayoutInputTailor tailor=new TSLayoutInputTailor(inputData);
		tailor.setGraphManager(graphManager);
		tailor.setAsCurrentOperation();
	}

	public void addDefaultToolsToPanel(JPanel panel,ExSelectTool selectTool){
		selBut = new GraphSelectButton(canvas,selectTool);
		zoomBut     = new GraphZoomButton(canvas);
		rotateButton   = new GraphRotateButton(canvas);
		marZoomBut  = new GraphMarqueeZoomButton(canvas);

		// The four tools share one ButtonGroup, so only one of them is selected at a time.
		defaultToolButtonGr.add(selBut);
		defaultToolButtonGr.add(zoomBut);
		defaultToolButtonGr.add(marZoomBut);
		defaultToolButtonGr.add(rotateButton);

		panel.add(selBut);
		panel.add(zoomBut);
		panel.add(marZoomBut);
		panel.add(rotateButton);
		JButton defaultZoomButton=new GraphDefaultZoomButton(canvas);
		// This button reuses only the text and action of defaultZoomButton, which is never added
		// to the panel. Swing's AbstractButton calls listeners last-registered first, so the
		// default zoom action added below runs before doPostDefaultZoomAction lays the graph out
		// again.
		actualDefaultZoomButton=new JButton(new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				doPostDefaultZoomAction();

			}});
		actualDefaultZoomButton.addActionListener(defaultZoomButton.getAction());
		actualDefaultZoomButton.setText(defaultZoomButton.getText());
		panel.add(actualDefaultZoomButton);		
	}
	protected void doPostDefaultZoomAction() {
		//lay the graph out again after the default zoom
		doInteractiveLayout();
	}
	protected GraphRotateButton getRotateButton(){
		return rotateButton;
	}

	
	/**
	 * searchField and searchButton must be set by the subclass; doClick runs the search right
	 * away.
	 */
	public void doSearch(String searchItem){
		searchField.setText(searchItem);
		searchButton.doClick();
	}
	/**
	 * called from internal method that actually populate a view 
	 */
	protected abstract void populateDrawing();

	/**
	 * searches the nodes of the graph and of their child graphs
	 * and returns a node that is tied to that userObject, or null if
	 * not found.
	 * @param obj
	 * @return
	 */
	protected TSENode getNodeForObject(Object obj){
		// Searches only the nodes of the graph field and one level of their child graphs; deeper
		// nested nodes are never found. A null obj never matches, because only nodes with a
		// non-null user object are compared.
		TSENode tmpNode=null;
		TSENode tmpChildNode=null;
		Iterator<?>nodeI=graph.nodes().iterator();
		while (nodeI.hasNext()){
			tmpNode=(TSENode)nodeI.next();
			if (tmpNode.getUserObject()!=null && 
					tmpNode.getUserObject().equals(obj)){
				return tmpNode;
			}
			else if(tmpNode.hasChildGraph()){
				TSEGraph tmpChildGraph=(TSEGraph)tmpNode.getChildGraph();
				Iterator<?>childI=tmpChildGraph.nodes().iterator();
				while (childI.hasNext()){
					tmpChildNode=(TSENode)childI.next();
					if (tmpChildNode.getUserObject()!=null && 
							tmpChildNode.getUserObject().equals(obj)){
						return tmpChildNode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Apply a filter for the given node
	 * @param obj EITHER A VOLUME OR ALLOCATION OBJECT
	 * @return true if no node existed for the object and a filter was applied for the volume,
	 * otherwise false
	 */
	protected boolean getSetFilterForNode(Object obj){
		// Returns false when a node already exists, when a filter is already active, or when obj
		// is not a DASDVolume.
		TSNode tmpNode=getNodeForObject(obj);
		if (tmpNode!=null)
			return false;
		//otherwise we have an allocation...lets set the filter if one is not aready set
		if (!isFilterActive() && obj instanceof DASDVolume){
			DASDVolume currObj=(DASDVolume)obj;
			HashMap<String, String> filterMap=new HashMap<String, String>();
			// The filter is a range whose two ends are the same address, so an address X gives
			// "X-X" and matches only this volume.
			filterMap.put("Real Address",currObj.getVolumeRealDeviceAddress()+"-"+currObj.getVolumeRealDeviceAddress());
			filterListPanel.setInitialFilters(filterMap);
			// doClick runs the filter listeners right away on this thread.
			goFilterButton.doClick();
			return true;
		}
		return false;
	}
	
	protected TSEEdge getEdgeForObject(Object obj,TSEGraph graph){
		if (obj==null){
			return null;
		}
		else{
		//look for either a normal or interedge
			Iterator<?> edgeI=graph.edges().iterator();
			TSEEdge tmpEdge;
			while (edgeI.hasNext()){
				tmpEdge=(TSEEdge)edgeI.next();
				if (obj.equals(tmpEdge.getUserObject()))
					return tmpEdge;
			}
			// After the given graph, all intergraph edges of the manager are searched, whatever
			// graph they belong to.
			edgeI=graphManager.intergraphEdges().iterator();
			while (edgeI.hasNext()){
				tmpEdge=(TSEEdge)edgeI.next();
				if (obj.equals(tmpEdge.getUserObject()))
					return tmpEdge;
			}
			return null;
		}
	}

	/**
	 * Gets a list of edges for the associated source and target nodes
	 * from both the normal and inter edges
	 * @param sourceNode
	 * @param targetNode
	 * @return
	 */
	protected List<TSEEdge> getAllEdgesForSourceAndTargetNodes(TSENode sourceNode,TSENode targetNode,TSEGraph graph){
		List<TSEEdge> retEdgeList=new ArrayList<TSEEdge>();

		if (sourceNode==null || targetNode==null)
			return retEdgeList;
		
		List<?> edgeList=graph.edges();
		// For the main graph the edge list comes from graphManager.buildEdges(); for any other
		// graph only that graph's own edges are searched.
		if (graph.equals(this.graph)){
			//if this is the main graph use the buildEdges call
			edgeList=graphManager.buildEdges();
		}
		Iterator<?>edgeI=edgeList.iterator();
		TSEEdge tmpEdge=null;
		while (edgeI.hasNext()){
			tmpEdge=(TSEEdge)edgeI.next();
			// Direction matters: only edges from sourceNode to targetNode are returned, reverse
			// edges are not.
			if (tmpEdge.getSourceNode().equals(sourceNode) && tmpEdge.getTargetNode().equals(targetNode))
				retEdgeList.add(tmpEdge);
		}

		return retEdgeList;
	}

	/**
	 * Gets an edge incident to both the source and target nodes.
	 * This call will only work for single level graphs
	 * @param sourceNode
	 * @param targetNode
	 * @return the first edge found that is incident to both nodes, or null
	 */
	protected TSEEdge getEdgeForSourceAndTargetNodes(TSENode sourceNode,TSENode targetNode, TSEGraph graph){
		if (sourceNode==null || targetNode==null)
			return null;

		List<?> edgeList=sourceNode.getAllIncidentEdges();


		List<?> targetList=targetNode.getAllIncidentEdges();
		// Direction is ignored here: any edge incident to both nodes counts, and when sourceNode
		// equals targetNode any edge of that node matches.
		targetList.retainAll(edgeList);
		if (targetList.isEmpty())
			return null;
		else
			return (TSEEdge)targetList.get(0);
	}

	/**
	 * THIS MAY NOT BE NEEDED TO BE OVERRIDEN, BUT MIGHT
	 * BE OK TO JUST OVERRIDE requestRedoGraph
	 * @return
	 */
	protected HashMap<String,Object> savePreferencesBeforeRedo(){
		// Selected nodes are saved by user object, not as nodes, because populateDrawing creates
		// new nodes during a redo. The base restore reads only "selectedNodes", not "zoomLevel".
		HashMap<String,Object> prefMap=new HashMap<String,Object>();
		//save the zoom amount
		prefMap.put("zoomLevel", new Double(getCanvas().getZoomLevel()));
		//save the selected nodes
		Iterator<?> nodeI = graphManager.selectedNodes().iterator();
		List<Object> selObjList = new ArrayList<Object>();
		while (nodeI.hasNext()){
			selObjList.add(((TSENode)nodeI.next()).getUserObject());
		}
		prefMap.put("selectedNodes", selObjList);
		return prefMap;
	}


	/**
	 * This should be overridden by subclasses if they need to set
	 * any other state variables after finishing a redo of the graph.
	 * THIS MAY NOT BE NEEDED TO BE OVERRIDEN, BUT MIGHT
	 * BE OK TO JUST OVERRIDE requestRedoGraph
	 * @param prefMap
	 */
	protected void restorePreferencesAfterRedo(HashMap<String,Object>prefMap){
		if (prefMap.containsKey("selectedNodes")){
			List<?> objList=(List<?>)prefMap.get("selectedNodes");
			Iterator<?> objI=objList.iterator();
			Object tmpObj=null;
			AbstractZVMObject tmpAbs=null;
			TSENode tmpNode=null;
			while (objI.hasNext()){
				tmpObj=objI.next();
				// Only AbstractZVMObject entries are reselected; objects without a node after the
				// redo are skipped, and the graph is redrawn once after the loop.
				if (tmpObj instanceof AbstractZVMObject){
					tmpAbs=(AbstractZVMObject)tmpObj;
					//find the node again
					tmpNode=getCanvas().getNodeForObject(tmpAbs);
					if (tmpNode!=null){
						tmpNode.setSelected(true);
						getCanvas().addInvalidRegion(tmpNode);
					}
				}
			}
			getCanvas().redrawGraph();
		}
	}


	protected void populateObjectListForRedoGraph(){

	}

	protected void doLayoutIssuesForRedoGraph(){

	}

	public void requestRedoGraph(){

		ViewChangeWorker worker=new ViewChangeWorker(canvas){
			public void processViewChanges(){
				redoGraph();
			}
		};
		insertWorkToQueue(worker);
	}

	/**
	 * Selection and graph-change listeners are removed before repopulating, because addListeners
	 * registers a new adapter on every call; without the removal each redo would stack another
	 * selection listener and the property viewer would be updated several times per click.
	 */
	protected void redoGraph(){
		//REMOVE ALL LISTENERS
		TSEEventManager eventManager=(TSEEventManager)graphManager.getEventManager();    
		eventManager.removeAllSelectionChangeListeners(graphManager);
		eventManager.removeAllGraphChangeListeners(graphManager);

		populateObjectListForRedoGraph();

		//RE-populate
		populateDrawing();
		addListeners();
		doLayoutIssuesForRedoGraph();
		doInteractiveLayout();

		if (tableView!=null){
			// On the event dispatch thread the table is refreshed at once; otherwise both the
			// refresh and a second layout are posted to it.
			if (EventQueue.isDispatchThread()){
				tableView.getModel().fireTableDataChanged();
			}
			else{
				//just in case this is being done as an event from the graph
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						tableView.getModel().fireTableDataChanged();
						doInteractiveLayout();
					}});
			}
		}
	}

	protected void addListeners(){
		//when the selection of a node changes
		final TSESelectionChangeAdapter adapter= new TSESelectionChangeAdapter() {
			private static final long serialVersionUID = 1L;

			public void selectionChanged(
					TSESelectionChangeEventData arg0) {
				super.selectionChanged(arg0);
				if (arg0.getSource() instanceof TSENode){
					TSENode tmpNode=(TSENode)arg0.getSource();
					if (arg0.isSelected()){
						//if the node is selected we want to show up in the property viewer
						TSSimpleHighlightNodeUI ui;
						Image image=null;
						if (tmpNode.getUI() instanceof TSSimpleHighlightNodeUI){
							ui=((TSSimpleHighlightNodeUI)tmpNode.getUI());
							image=ui.getFinalImage();
						}
						else if(tmpNode.hasChildGraph() && tmpNode.isExpanded()){
							// An expanded node with a child graph takes its image from its
							// original UI, which must be a TSSimpleHighlightNodeUI or this cast
							// throws.
							ui=((TSSimpleHighlightNodeUI)tmpNode.getOriginalUI());
							image=ui.getFinalImage();
						}
						else{
							WAVEDebug.debugMsg(this.getClass().getName(),
									"Error while processing node selection event in "+canvas.getName()+
									" node name = "+tmpNode.getName(), 3);
							// A node whose UI gives no image is logged at level 3 and left out of
							// the property viewer.
							return;
						}

						if (image==null){
							WAVEDebug.debugMsg(this.getClass().getName(),
									"Error while processing node selection event in "+canvas.getName()+
									" UI image was null. node name = "+tmpNode.getName(), 3);
							return;
						}
						
						//add to the category viewer
						if (tmpNode.getUserObject() instanceof ProvidesPropertiesFroViewer){							
							ProvidesPropertiesFroViewer propertyProvider=(ProvidesPropertiesFroViewer)tmpNode.getUserObject();
							propertyViewer.getInstance().addPropertyCategoryFor(propertyProvider, WAVEImageManager.getSmallImage(image));						
							//start preparing and setting the properties
							propertyViewer.getInstance().setPropertiesForObject(propertyProvider);
						}
						
					}
					else{
						if (tmpNode.getUserObject() instanceof ProvidesPropertiesFroViewer){							
							ProvidesPropertiesFroViewer provider=(ProvidesPropertiesFroViewer)tmpNode.getUserObject();
							propertyViewer.getInstance().removePropertyCategoryFor(provider);
						}					
					}
				}
			}
		};
		// The listener is added through the canvas's graph manager but keyed by graphManager, and
		// redoGraph removes it through graphManager's event manager, so both must be the same
		// manager for the removal to take effect.
		TSEEventManager eventManager=(TSEEventManager)canvas.getGraphManager().getEventManager();        
		eventManager.addSelectionChangeListener(graphManager, adapter);

	}

	/**
	 * Selects the nodes of the given objects in the graph and redraws it
	 * @param objectList the user objects whose nodes get selected
	 */
	public void highlightObjects(final List<? extends Object> objectList){
		// Nodes are added to the current selection without clearing it; objects without a node are
		// skipped, and the graph is redrawn once at the end.
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{

			public void processViewChanges(){
				Iterator<? extends Object> objI=objectList.iterator();
				while (objI.hasNext()){
					Object tmpObject=objI.next();
					TSENode objNode=getNodeForObject(tmpObject);
					if (objNode!=null){
						objNode.setSelected(true);
						canvas.addInvalidRegion(objNode);
					}
				}

				canvas.redrawGraph();
			}
		};
		insertWorkToQueue(worker);
	}

}
