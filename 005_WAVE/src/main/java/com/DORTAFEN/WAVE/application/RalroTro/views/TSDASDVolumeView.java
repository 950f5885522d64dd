/*
 * Shows the DASD volumes of one z/VM system as unconnected nodes on a graph canvas, with a table
 * view as the other card, and keeps both current through event-manager callbacks. The constructor
 * builds the graph, table and toolbars, then shows an initial-filter message that stops
 * populateDrawing from adding nodes until a filter is applied. The setFilterFor methods reset the
 * filters and queue a worker that writes a "filterName=value" string and clicks the go button.
 * Layout also runs on a queued worker. The add, change and delete callbacks refresh nodes, notify
 * the table model and request relayouts or redraws.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightDraggableNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolDASDVolumes;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByAttemtiomRequired;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByFreeGB;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByInconsistent;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByLocked;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByRDEV;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByStatus;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByStorageGroupName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByType;
import com.DORTAFEN.WAVE.application.frames.TableView.TableDASDVolumeView;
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

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * This class Represents the DASD Volume Views
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor Ltd. 5648-AE1 (c) Copyright Example Vendor Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class TSDASDVolumeView extends TSAbstractView {


	/**
	 * Cache of the system's volumes; populateDrawing reloads it from currSystem each time, so
	 * volumes added after construction are still drawn.
	 */
	private List<DASDVolume> volumeList;
	
	/**
	 * This text also works as a sentinel: populateDrawing compares the canvas message to this
	 * field with equals and adds no nodes while it matches, so both places must use the same
	 * value.
	 */
	public String INITIAL_FILTER_MSG = "Please Select an Initial Filter For the Display";
	/**
	 * Differs from INITIAL_FILTER_MSG, so once it is shown populateDrawing goes on to build nodes.
	 */
	public String APPLYING_FILTER_MSG = "Applying Filter...";
	
	
	/**
	 * Constructor for DASD Volume View
	 * 
	 * @param sys
	 */
	public TSDASDVolumeView ( zVMsystem sys ) {
		
		super( sys );
		
		this.volumeList = sys.getDASDVolumeList();
		
		// The graph must exist before the init calls and the event registrations, because
		// populateDrawing and the change handlers use it directly.
		graph = (TSEGraph)graphManager.addGraph();
				
		// Order matters: initTableView must run before initGUI, which builds the TABLE_VIEW
		// toolbar card only when tableViewToolbar is set and reads buttons from tableView.
		initLayout();
		initTableView();
		addListeners();
		initGUI();
		
		canvas.setGraph(graph, false);
		
		
		// Until a filter is applied or this message is replaced, populateDrawing leaves the graph
		// empty.
		canvas.setMessage(INITIAL_FILTER_MSG);
		
		// doClick runs the button's action listeners synchronously, as if the user had pressed it.
		filterShowHideButton.doClick();
		
		WAVEapplication.getInstance().setDASDVolumeView(this);
		
		//Register All events for dynamic updates
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		
		// Region adds, updates and deletes are all registered, but objectDeletedToView acts only
		// on volume deletions.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		
		// Group, system and CPC changes are registered for updates only; of these,
		// objectChangedToView handles only the group type itself.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		
		
	}
	
	
	private void initTableView () {
		tableView = new TableDASDVolumeView();
		
		tableViewToolbar = new JToolBar();
		tableViewToolbar.setLayout(new BorderLayout());
		tableViewToolbar.setFloatable(false);
		
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#getFiltersForView()
	 */
	@Override
	protected List<WAVEFilter> getFiltersForView() {
		// Starts from the superclass list and appends the nine volume filters. isMatchToFilter
		// requires a volume to pass every active one.
		List<WAVEFilter> filterList = super.getFiltersForView();

		filterList.add( new WAVEFilterDASDVolumeByName() );
		filterList.add( new WAVEFilterDASDVolumeByStatus() );
		filterList.add(new WAVEFilterDASDVolumeByStorageGroupName());
		filterList.add(new WAVEFilterDASDVolumeByInconsistent());
		filterList.add(new WAVEFilterDASDVolumeByFreeGB());
		filterList.add(new WAVEFilterDASDVolumeByLocked()); 
		filterList.add(new WAVEFilterDASDVolumeByRDEV());
		filterList.add(new WAVEFilterDASDVolumeByType());
		filterList.add(new WAVEFilterDASDVolumeByAttemtiomRequired());
	
		return filterList;
	}

	
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#getSortsForView()
	 */
	@Override
	public List<SortDescriptor> getSortsForView() {
		
		// A single descriptor offers four sort keys; doInteractiveLayout passes the chosen sort
		// and order to TSNodeSort.
		List<SortDescriptor> sortList = new ArrayList<SortDescriptor>();
		
		ArrayList<String> groupList = new ArrayList<String>();
		groupList.add("Volser");
		groupList.add("Volume Address");
		groupList.add("Free Size");
		groupList.add("Total Size");
		
		
		sortList.add(new SortDescriptor("DASD Volumes ", groupList));	
		
		
		return sortList;
	}


	
	/**
	 * Returns true when no filter is active. Otherwise it ANDs the active filters and stops at the
	 * first failure; for example, a volume that passes the name filter but fails the status filter
	 * returns false.
	 */
	private boolean isMatchToFilter ( DASDVolume volume ) {
		
		
		boolean isMatch = true;
		
		if ( isFilterActive() ) {
			
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			
			while ( filterI.hasNext() ) {				
				
				WAVEFilter tmpFilter = filterI.next();
				
				if ( !tmpFilter.isMatch( volume ) ) {
					isMatch = false;
					break;
				}
			}
			
			
		}
		return isMatch;
	}


	@Override
	protected void populateDrawing() {
		
		// Clears every node first, so each call rebuilds the drawing from scratch instead of
		// merging into what is already there.
		if ( graph != null ) {
			graph.emptyTopology();
		}
		
		// While the initial-filter sentinel is shown, the graph stays empty and the message is
		// left as it is.
		if ( canvas != null &&
			 !canvas.getMessage().equals(INITIAL_FILTER_MSG) ) {
			
			volumeList = currSystem.getDASDVolumeList();
			
			TSENode volNode = null;
			DASDVolume tmpVolume = null;
			
			
			boolean isMatch = false;
			
			
			
			if ( volumeList != null ) {
				Iterator volumeIt = volumeList.iterator();
				while ( volumeIt.hasNext() ) {
					tmpVolume = (DASDVolume)volumeIt.next();
					
					isMatch = isMatchToFilter( tmpVolume );
					
					if ( isMatch ) {
						// do something spiffy to add to the graph
					
						volNode = (TSENode)graph.addNode();
						// Linking the volume as the node's user object lets the group-change
						// handler read the volume back from each node.
						volNode.setUserObject( tmpVolume );
						refreshDASDVolumeNode( volNode, false );
						
					}
				}
				
				// The message is cleared only when the list is not null. With a null list, the
				// previous message stays unless the empty-graph check below replaces it.
				canvas.setMessage("");
				
			}
			
			
			// Runs after the clear above, so a filter that matches nothing shows this text instead
			// of a blank canvas.
			if ( graph.nodes().size() == 0 ) {
				canvas.setMessage( "No objects to present" );
			}
		}
		
	}
	
	
	
	
	@Override
	public synchronized void doInteractiveLayout () {

		// The layout is not done at once. It is wrapped in a worker and queued with
		// insertWorkToQueue, the same path the filter helpers use.
		ViewChangeWorker worker = new ViewChangeWorker( canvas, true ) {
			
			@Override
			public void processViewChanges () {
				
				
				// set up circular tailor
				TSCircularLayoutInputTailor circularLayoutInputTailor = new TSCircularLayoutInputTailor(inputData);

				circularLayoutInputTailor.setGraph( graphManager.getMainDisplayGraph() );

				circularLayoutInputTailor.setAsCurrentLayoutStyle();
				// populateDrawing adds nodes but no edges, so every volume node is disconnected,
				// and the 10-unit spacing governs where they are placed.
				circularLayoutInputTailor.setDetectDisconnectedNodes(true);
				circularLayoutInputTailor.setDisconnectedNodeConstantSpacing( 10 );
				
				
				// A second tailor on the same inputData. Removing all constraints keeps the
				// previous sort's constraints from carrying over into this layout.
				TSLayoutInputTailor tailor = new TSLayoutInputTailor( inputData );
				tailor.removeAllConstraints();		

				// The canvas world bounds give the width and height that the sort helper uses when
				// it places constrained nodes.
				TSConstRect rect = canvas.getWorldBounds();

				double width = rect.getWidth();
				double height = rect.getHeight();

				// add constraints for all nodes;
				if ( TSNodeSort.generateSortedNodeLayout(graphManager.getMainDisplayGraph().nodes(), tailor, specifiedSort, specifiedOrder, width, height, canvas.getDisplayedGroupName()) ) {
					
					// The style is changed to 1 only when the sort helper returns true; otherwise
					// the circular style set above stays current.
					circularLayoutInputTailor.setLayoutStyle(1);
				}

				// do layout
				tailor.setGraphManager (graphManager);
				
				// The constraint tailor must be the current operation before the superclass layout
				// runs on this inputData.
				tailor.setAsCurrentOperation();

				
				
				// The qualified super call runs TSAbstractView's layout rather than this override,
				// which would only queue another worker.
				TSDASDVolumeView.super.doInteractiveLayout();

			}
		};
		insertWorkToQueue(worker);
		
		
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#initCanvas()
	 */
	@Override
	protected void initCanvas () {
		canvas.setName("z/VM Storage Volume View");
	}
	
	
	private void initGUI () {
		
		toolbar = new JToolBar();
		toolbar.setLayout( new BorderLayout() );
		toolbar.setFloatable(false);
		
		filterPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		// The filter panel starts hidden.
		filterPanel.setVisible(false);
		

		// The same select tool is made both the active and the default tool at the end of initGUI.
		TSWAVESelectToolDASDVolumes selectTool = new TSWAVESelectToolDASDVolumes( this );


		TSViewingToolHelper.registerAll( canvas.getToolManager() );
		TSEditingToolHelper.registerAll( canvas.getToolManager() );
		TSEditingToolHelper.registerEditTextTool( canvas.getToolManager(), null );


		JPanel LeftPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		LeftPanel.setBorder(new EmptyBorder( new Insets (0,0,0,0) ) );

		// add the default tools to the panels
		addDefaultToolsToPanel(LeftPanel, selectTool);
		
		// The two cards are keyed "GRAPH_VIEW" and "TABLE_VIEW"; a CardLayout show call must use
		// these exact names.
		barCardPanel = new JPanel( new CardLayout() );
		
		barCardPanel.add( LeftPanel, "GRAPH_VIEW" );
		
		toolbar.add(barCardPanel, BorderLayout.WEST);

		// True only when initTableView ran first, as the constructor ensures.
		if ( tableViewToolbar != null ) {
			JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			
			panel.add(tableView.getSelectColumnsButton());
			panel.add (tableView.getExportToCSVButton());
			
			barCardPanel.add( panel, "TABLE_VIEW" );
		}
		

		JPanel Rightpanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
		Rightpanel.setBorder(null);
		Rightpanel.add( getSearchPanel() );
		Rightpanel.add( getFilterPanel() );
		Rightpanel.add( getToggleViewButton() );
		
		toolbar.add( Rightpanel, BorderLayout.EAST );
		
		canvas.getToolManager().setActiveTool( selectTool );
		canvas.getToolManager().setDefaultTool( selectTool );
		
		
		// Set list of action buttons on the canvas
		List<Component> actionList = new ArrayList<Component>();
		// These controls are handed to the canvas along with the change-queue processor.
		actionList.add ( searchField );
		actionList.add ( searchButton );
		actionList.add ( goFilterButton );
		actionList.add ( resetFilterButton );
		actionList.add ( selBut );
		actionList.add ( rotateButton );
		actionList.add ( zoomBut );
		actionList.add ( marZoomBut );
		actionList.add ( actualDefaultZoomButton );
		
		canvas.setActionButtonsRef( actionList );
		
		// Set Processor reference on the canvas
		canvas.setProcessorRef( changeQueueProcessor );
		
		
		WAVEEventManager.getInstance().registerDASDVolumeView(this);
	}

	


	

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#onPreFilter()
	 */
	@Override
	protected void onPreFilter () {
		super.onPreFilter();
		// Replacing the sentinel message here is what lets the next populateDrawing call build
		// nodes.
		canvas.setMessage(APPLYING_FILTER_MSG);
	}
	
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#onPostFilter()
	 */
	@Override
	protected void onPostFilter () {
		super.onPostFilter();
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#redoGraph()
	 */
	@Override
	protected void redoGraph () {
		
		super.redoGraph();
		 
		 
	}
	
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#onFilterReset()
	 */
	@Override
	protected void onFilterReset () {
		super.onFilterReset();
		// Empties the graph and restores the sentinel, so nothing is drawn again until a new
		// filter is applied.
		graph.emptyTopology();
		canvas.setMessage(INITIAL_FILTER_MSG);
	}
	 

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#setFilterString(java.lang.String)
	 */
	@Override
	public void setFilterString(String filterString) {
		// onPreFilter runs first, so the canvas shows the applying message before the superclass
		// handles the string.
		onPreFilter();
		super.setFilterString(filterString);
	}


	/**
	 * @param group the DASD group to display
	 */
	public void setFilterForDASDGroup ( final DASDGroup group ) {
		
		// The reset click runs synchronously, so earlier filters do not combine with the group
		// filter; the rest of the work is queued.
		resetFilterButton.doClick();
		
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			
			@Override
			public void processViewChanges () {
				
				// Only the group variant fits, draws and repaints the canvas before setting the
				// filter.
				canvas.fitInCanvas(true);
				canvas.drawGraph();
				canvas.repaint();
				
				Iterator<WAVEFilter> filterI = getCurrentFilters().iterator();
				WAVEFilter tmpFilter;
				
				while ( filterI.hasNext() ) {
					tmpFilter = filterI.next();

					// Builds a filter string of the form filter name, "=", group name. If no
					// storage-group filter is present, no string is set, but the go button is
					// still clicked.
					if ( tmpFilter instanceof WAVEFilterDASDVolumeByStorageGroupName ) {
						setFilterString( tmpFilter.getName() + "=" + group.getName() );
						
						break;
					}
				}
				canvas.setMessage(APPLYING_FILTER_MSG);
				goFilterButton.doClick();
				
			}
		};
		insertWorkToQueue(worker);
	}
	
	
	
	
	
	/**
	 * @param volume the volume to display
	 */
	public void setFilterForDASDVolume ( final DASDVolume volume ) {
	
		resetFilterButton.doClick();
		
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			
			@Override
			public void processViewChanges () {
				
				Iterator<WAVEFilter> filterI = getCurrentFilters().iterator();
				WAVEFilter tmpFilter;
				
				while ( filterI.hasNext() ) {
					tmpFilter = filterI.next();

					// Same pattern as the group variant, but it matches on the volume name filter
					// and skips the fit and redraw.
					if ( tmpFilter instanceof WAVEFilterDASDVolumeByName ) {
						setFilterString( tmpFilter.getName() + "=" + volume.getName() );
						
						
						break;
					}
				}
				canvas.setMessage(APPLYING_FILTER_MSG);
				goFilterButton.doClick();
				
			}
		};
		insertWorkToQueue(worker);
	}
	
	
	/**
	 * @param status the status to display
	 */
	public void setFilterForDASDVolumeStatus( final List<String> status ) {
		
		resetFilterButton.doClick();
		
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			
			@Override
			public void processViewChanges () {
				
				Iterator<WAVEFilter> filterI = getCurrentFilters().iterator();
				WAVEFilter tmpFilter;
				
				while ( filterI.hasNext() ) {
					tmpFilter = filterI.next();

					if ( tmpFilter instanceof WAVEFilterDASDVolumeByStatus ) {
						// Only the first entry of the list is used, and an empty list makes get(0)
						// throw. The pattern is also set directly on the filter object. Here the
						// applying message comes only from onPreFilter inside setFilterString.
						setFilterString( tmpFilter.getName() + "=" + status.get(0) );
						tmpFilter.setPattern(status.get(0));
						
						break;
					}
				}
				goFilterButton.doClick();
				
			}
		};
		insertWorkToQueue(worker);
	}

	/**
	 * Adds no extra constraints; doInteractiveLayout builds its own.
	 */
	@Override
	protected void addLayoutConstraints(TSLayoutInputTailor tailor) {}


	@Override
	public void objectAddedToView( com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor change) {
	
		
		// Objects that already have a node are skipped. A new region only marks the table for
		// notification. Any other new object requests a layout and ends the loop, so for the list
		// [volume, region] the region is never examined and the table is not notified.
		boolean shouldNotify = false;
		boolean shouldLayout = false;
		
		for (WAVEUpdatableObject changedObject : change.getChangedObjects() ) {

			if ( getCanvas().getNodeForObject( changedObject ) != null )
				continue; // still possible for node Not to exist
			
			
			if (changedObject instanceof DASDRegion) {
				shouldNotify = true;
				
				continue;
			}

			shouldLayout = true;
			break;
			
		}
		

		if ( shouldLayout ) {
			doInteractiveLayout();
		}

		if ( shouldNotify ) {
			if ( tableView != null )
				tableView.getModel().objectAdded(change);
		}
	}
	

	
	@Override
	public void objectChangedToView( com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor change) {
		
		// The superclass handling runs before the region and group cases below.
		super.objectChangedToView( change );
		
		boolean shouldNotifyTableView = false;
		
		
		if ( "zVMDASDRegion".equals (change.getObjectType() ) ) {
			
			boolean shouldRedoGraph = false;
			
			for (WAVEUpdatableObject changedObject : change.getChangedObjects() ) {
				
				// Every changed object in a region change is cast to DASDRegion.
				DASDRegion reg = (DASDRegion)changedObject;
				
				// check to see if region RDEV doesn't contain RDEV, if not,
				//need to redo diagram layout -- add or delete node
				String volRDEV = reg.getVolumeRdevBySystem( reg.getSystem().getName() );
				
				// With an RDEV, only the matching volume's node is refreshed. Without one, the
				// whole graph is redone once after the loop.
				if ( volRDEV != null ) {

					DASDVolume tmpVolume = currSystem.getDASDVolumeByRdev( volRDEV );

					if ( tmpVolume != null ) {
						// A volume that is filtered out has no node, so nothing is refreshed and
						// the table is not notified for it.
						TSENode volNode = getNodeForObject( tmpVolume );

						if ( volNode != null ) {

							TSSimpleHighlightDraggableNodeUI ui = (TSSimpleHighlightDraggableNodeUI)volNode.getUI();
							ui.updateUI();

							refreshDASDVolumeNode( volNode, true );

							
							shouldNotifyTableView = true;
						} 
					} 

				} else {
					shouldRedoGraph = true;
					
					shouldNotifyTableView = true;
				}
			}
			
			if ( shouldRedoGraph ) {
				requestRedoGraph();
				
			}
			
		} else if ( "zVMDASDGroup".equals( change.getObjectType() ) ) {
			
			// For each changed group, every node's regions are scanned, so the cost grows as
			// groups times nodes times regions.
			for (WAVEUpdatableObject changedObject : change.getChangedObjects() ) {
				
				
				DASDGroup tmpGroup = (DASDGroup)changedObject;

				TSENode tmpVolNode;
				Iterator nodeI = graph.nodes().iterator();

				while ( nodeI.hasNext() ) {

					tmpVolNode = (TSENode)nodeI.next();

					if ( tmpVolNode.getUserObject() instanceof DASDVolume ) {


						DASDVolume tmpVol = (DASDVolume)tmpVolNode.getUserObject();

						Iterator<DASDRegion> regI = tmpVol.getAllDASDRegionsForVolume().iterator();

						DASDRegion tmpReg;

						while ( regI.hasNext() ) {

							tmpReg = regI.next();

							// Regions with no group list are skipped before belongsToGroup is
							// called.
							if ( tmpReg.getAllDasdGroupsForRegion() != null ) {

								if ( tmpReg.belongsToGroup( tmpGroup ) ) {
									// There is no break after a match, so a volume with two
									// regions in the group is refreshed twice.
									TSENode volNode = getNodeForObject( tmpVol );

									if ( volNode != null ) {

										TSSimpleHighlightDraggableNodeUI ui = (TSSimpleHighlightDraggableNodeUI)volNode.getUI();
										ui.updateUI();

										refreshDASDVolumeNode( volNode, true );

										
										shouldNotifyTableView = true;
									} 
								} 
							}
						}
					}


				}
			}
			
		}
		
		// Redraws only when the canvas has been marked invalid, so a change that touched no
		// visible node triggers no redraw.
		if ( canvas.isGraphInvalid() ) {
			canvas.redrawGraph();
		}
		
		// The table model gets the whole change once, however many nodes were refreshed.
		if ( shouldNotifyTableView ) {
			if ( tableView != null )
				tableView.getModel().objectChanged(change);
		}
	}
	
	
	

	
	@Override
	public void objectDeletedToView (com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor change) {

		// Only volume deletions are handled; region deletions, though registered, do nothing here.
		if ( "zVMDASDVolume".equals (change.getObjectType() ) ) {
			
			for (WAVEUpdatableObject changedObject : change.getChangedObjects() ) {
				TSENode tmpNode = getNodeForObject(changedObject);

				if (  tmpNode != null ) {

					// The node is removed from its owner graph, and its area is then invalidated
					// and repainted at once.
					tmpNode.getOwnerGraph().remove( tmpNode );
					canvas.addInvalidRegion( tmpNode );

					canvas.updateInvalidRegion(true);
					
					// Runs once for each deleted volume that had a node, so two deleted volumes
					// pass the same change to the table twice.
					if ( tableView != null )
						tableView.getModel().objectDeleted(change);
				}

			}

			// The superclass runs after the nodes are removed, and a relayout is then queued for
			// the remaining nodes.
			super.objectDeletedToView( change );
			
			
			
			doInteractiveLayout();
		}
		
	}
	
}
