package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.Listeners.ObjectUpdateListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectEnterpriseViewerFiltersElement;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulator;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorAccount;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorCustomAttribute;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorDistribution;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorProject;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorSDG;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphSearchAction;
import com.DORTAFEN.WAVE.application.RalroTro.actions.VMUserGroupExpandAction;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVEMoveSelectedTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolVMUsers;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGroupByEmpty;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByAccessible;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByAccount;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCustomAttribute;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByFlagged;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByHostName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByIPAddress;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByLocked;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByProject;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySDG;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByStatus;
import com.DORTAFEN.WAVE.application.frames.TableView.TableUsersView;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.WAVEComboBoxSeparator;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboRenderer;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeAdapter;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeAdapter;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.event.TSGraphChangeAdapter;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This class represents the Per System User View.
 * 
 * @see WAVEGuestsAndGroupsViewerEnterprise
 *
 */
@Copyright(value="Licensed Materials - Property of Example Inc 5648-AE1 (c) Copyright Example Inc. 2014, 2015, 2016. "
+" All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
+"by GSA ADP Schedule Contract with Example Inc.")
public abstract class TSCMSUserView extends TSAbstractView {
	
	public static final String PREF_EXPANDED_GROUPS="expGroups";
	
	// Used for storing the number of hidden users in an node.
	private static final String GRP_ATTRIBUTE_HIDDEN="HiddenUsers";

	/**
	 * The currently selected grouping populator
	 */
	private WAVEGraphPopulator currPopulator;

	/**
	 * The combo box to control the grouping of the nodes
	 */
	protected JComboBox groupByCombo;
	/**
	 * The user list which nodes will made from
	 */
	protected List<zVMuser> userList=new ArrayList<zVMuser>();

	public TSCMSUserView() {
		this (new ArrayList<zVMuser>());
	}
	/**
	 * Creates a new z/VM System Focus Viewer with a give z/VM user List
	 * 
	 * @param userList
	 */
	public TSCMSUserView(List<zVMuser> userList) {
		super();
		// The given users are copied into this view's own list, so later changes to the caller's
		// list are not seen here.
		this.userList.addAll(userList);
		initialize();
	}

	/**
	 * The graph must exist and the table view must be built before initGUI, which reads tableView,
	 * tableViewToolbar and the canvas tools.
	 */
	public void initialize() {
		/* Ensure Graph exists on the Canvas */
		graph = (TSEGraph) graphManager.addGraph();
		initTableView();
		initLayout();
		initGUI();
		
		// Each number is registered for updates, adds and deletes. unregisterForEvents must remove
		// exactly the same set (0, 1, 4, 8, 12, 16, 20 and 28), or the event manager keeps a
		// reference to this view.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}

	protected void initTableView() {
		tableView=new TableUsersView();
		tableViewToolbar=new JToolBar();
		tableViewToolbar.setLayout(new BorderLayout());
		tableViewToolbar.setFloatable(false);
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
	}

	/**
	 * When making the ViewingView a {@link ViewChangeWorker} must be used to ensure that the operations on the {@link TSCanvas}
	 * are performed on the EDT.
	 */
	@Override
	public synchronized void doInteractiveLayout() {
		// The layout runs inside a ViewChangeWorker so canvas operations happen in the queued
		// order. Prior constraints are cleared, and a sorted layout is requested only when a sort
		// was generated.
		ViewChangeWorker worker=new ViewChangeWorker(canvas,true) {

			@Override
			public void processViewChanges() {
				TSCircularLayoutInputTailor circularLayoutInputTailor = new TSCircularLayoutInputTailor(inputData);
				circularLayoutInputTailor.setGraph(graphManager.getMainDisplayGraph());
				circularLayoutInputTailor.setAsCurrentLayoutStyle();
				circularLayoutInputTailor.setDetectDisconnectedNodes(true);
				circularLayoutInputTailor.setDisconnectedNodeConstantSpacing(10.0);

				/* Create Layout Tailor */
				TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);

				/* Remove all prior constraints */
				tailor.removeAllConstraints();
				TSConstRect rect = canvas.getWorldBounds();
				/* Get Height & Width */
				double width = rect.getWidth();
				double height = rect.getHeight();

				/* If node has Specified Sort & Order */
				if (TSNodeSort.generateSortedNodeLayout(
						graphManager.getMainDisplayGraph().nodes(), tailor,
						specifiedSort, specifiedOrder, width, height, canvas.getDisplayedGroupName()))
					circularLayoutInputTailor.setLayoutStyle(1);

				
				/*** Set Graph for the Layout Tailor ***/
				tailor.setGraphManager(graphManager);
				// The tailor must be current before super.doInteractiveLayout, which runs the
				// queued layout.
				tailor.setAsCurrentOperation();

				/*** Perform Interactive Layout Operation ***/
				TSCMSUserView.super.doInteractiveLayout();
			}
		};
		insertWorkToQueue(worker);
	}
	
	/**
	 * Returns the generated {@link WAVEGraphPopulator} for the current view
	 * 
	 * This is the {@link WAVEGraphPopulator} that is selected in the 'Group by:' combo box
	 * @return the generated {@link WAVEGraphPopulator} for the current view
	 */
	public WAVEGraphPopulator getCurrPopulator() {
		return currPopulator;
	}

	@Override
	public void populateDrawing() {

		/* If z/VM Guest List is Empty, abort procedure */
		if (userList.size() == 0) 
			return;
		
		// The clearing step is posted before the group-creation runnable and the first guest
		// chunk. Because invokeLater runs tasks in posting order, the old topology is gone before
		// new nodes are added. Reordering these posts would let stale child graphs survive.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				canvas.setMessage("Populating Objects...");
				canvas.repaint();
				
				// Hidden nodes are unhidden first so their child graphs are emptied and removed
				// too, not left behind the hiding manager.
				graphManager.getHidingManager().unhideAll(graph);
				Iterator<?> nodeI=graph.nodes().iterator();
				while (nodeI.hasNext())
				{
					TSENode tmpNode=(TSENode)nodeI.next();
					// Each group's child graph is emptied and removed from the graph manager
					// before the node is detached, so no orphan graphs remain.
					if (tmpNode.hasChildGraph())
					{
						tmpNode.getChildGraph().emptyTopology();
						graphManager.remove(tmpNode.getChildGraph());
						tmpNode.emptyTopology();
						tmpNode.setChildGraph(null);
					}
				}
				graph.emptyTopology();
				
				canvas.drawGraph();
				canvas.repaint();
				
			}});

		/*** Get Filtered z/VM Guest List using current filter ***/
		List<zVMuser> filteredList=getFilteredGuests();

		/*** Issue the command to draw to the Canvas ***/
		performDrawing(filteredList);
	}

	/**
	 * Returns the filtered Guest list based on initial filters and selected view filters
	 * 
	 * @return the filtered Guest list based on initial filters and selected view filters
	 */
	public List<zVMuser> getFilteredGuests() {
		/*** Check for User specific filters ***/
		List<zVMuser> filteredList=new ArrayList<zVMuser>();

		// The order of checks is initial filter, the current user's hiding settings, existence in
		// the system, then view filters. A user is kept only if it passes every check.
		Iterator<zVMuser> guestI=userList.iterator();
		while (guestI.hasNext())
		{
			zVMuser tmpUser=guestI.next();
			boolean isMatchToInitial=isMatchToInitialFilter(tmpUser);
			if (!isMatchToInitial)
				continue;

			if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine())
			{
				if (tmpUser.isSystemUser())
					continue;
			}

			if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests())
			{
				if (!tmpUser.isEligable())
					continue;
			}

			/* If the user doesn't exist in the z/VM System, then don't add the User to a group */
			if (!tmpUser.isExistInSystem())
				continue;

			boolean shouldAddGuest=isMatchToFilter(tmpUser);

			if (!shouldAddGuest)
				continue;

			filteredList.add(tmpUser);
		}
		return filteredList;
	}

	/**
	 * This method runs all the steps necessary to perform a populate drawing.
	 * <br> 1) Get a list of all the groups that will be added to the DrawingPane based on the selected {@link WAVEGraphPopulator}'s returned groups
	 * <br> 2) Adds all the groups to the drawing while removing groups that no longer need to be drawn
	 * <br> 3) Adds the guests from the specified {@link zVMuser} <b>List</b> to the correct group
	 * 
	 * @param filteredList the list of the guests that should be added to the current {@link TSGraph}
	 */
	public void performDrawing(List<zVMuser> filteredList)
	{
		if (currPopulator==null)
			return;
		
		/* Create a list of all Systems that have need of being represented */
		List<zVMsystem> sysList=new ArrayList<zVMsystem>();
		Iterator<zVMuser> guestI=filteredList.iterator();
		while (guestI.hasNext())
		{
			zVMuser tmpGuest=guestI.next();
			zVMsystem tmpSys=tmpGuest.getSystem();
			// Each system appears once in the list passed to the populator, even when many users
			// share it.
			if (!sysList.contains(tmpSys))
				sysList.add(tmpSys);
		}
		
		/** Add all groups to the graph. If any of the group already exists in the graph, then skip this step **/
		final List<Object> groupList=currPopulator.getGroups(sysList);
		// The iterator is created here but consumed later on the event thread. groupList must not
		// be changed between this point and that runnable.
		final Iterator<Object> groupI = groupList.iterator();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				/** Add all the new groups to the graph **/
				TSConstRect rect=canvas.getWorldBounds();
				double width=rect.getWidth();
				// The world width is shared evenly across all groups the populator returned. For
				// example, width 1000 with 4 groups gives 250. Only newly created group nodes
				// advance currX, so new groups are spaced from the left edge regardless of
				// existing ones. With no groups the divisor is 0.0, but the loop body never runs.
				double incPerGroup=width/(groupList.size());
				double currX=rect.getLeft();
				while(groupI.hasNext())
				{
					Object tmpGroupObj=groupI.next();
					TSENode groupNode;
					groupNode=getNodeForObject(tmpGroupObj);
					// Groups already on the graph are kept in place and do not move the placement
					// cursor.
					if (groupNode==null)
					{
						TSENode grNode=(TSENode) graph.addNode(false);
						grNode.setCenter(currX, 0);
						grNode.setUserObject(tmpGroupObj);
						TSEGraph childGraph=(TSEGraph) graphManager.addGraph();
						childGraph.setUI(new TSSimpleHighlightChildGraphUI());
						grNode.setChildGraph(childGraph);
						currX+=incPerGroup;
					}
				}
				
			}});
		
		/*** Add zVMUser Nodes to correct groups ***/
		// Add in chunks to ensure GUI is still active
		SwingUtilities.invokeLater(getGuestUpdateRunnable(0, filteredList, 100));
	}
	
	/**
	 * Returns a {@link Runnable} that is used to add the Guest Users into the current grouped Nodes.
	 * 
	 * @param indexOffset the offset for chunk size <br>
	 * <li> If the chunk size is 100 and the list of users is 500 in size, then the loop will be called 5 times
	 * <li> The first time the method is called with the value of 0 for the indexOffset
	 * <li> The second time the method is called with the value of 1 and so forth
	 * @param filteredList the list of users that should be added
	 * @param reqChunkSize the requested chunk size
	 * 
	 * @return a {@link Runnable} that is used to add the Guest Users into the current grouped nodes
	 */
	public Runnable getGuestUpdateRunnable(final int indexOffset, final List<zVMuser> filteredList, int reqChunkSize) {
		
		/* To ensure that the view is refreshed and that IF the GUI is unable to until the next refresh, that the
		 * GUI is still interactable, we do things in chunks.
		 */
		final TSAbstractView that=this;
		
		// Requests below 100 are raised to 100, so a call with 10 still processes 100 users per
		// pass. The raised value is passed on to every later chunk.
		final int chunkMinSize=100;
		
		if (reqChunkSize < chunkMinSize) {
			reqChunkSize = chunkMinSize;
		}
		
		final int chunkSize = reqChunkSize;

		return new Runnable() {
			@Override
			public void run() {
				int i=0;
				
				/* Add the guests */
				int index=chunkSize*indexOffset;
				while (i<chunkSize && index<filteredList.size())
				{
					zVMuser tmpUser=filteredList.get(index);
					Object group=currPopulator.getGroupObjectForGuest(tmpUser);
					/* Find the group Node that matches the group */
					TSENode groupNode=getNodeForObject(group);

					/* If the group doesn't exist in the canvas, then skip the rest of the process */
					if (groupNode!=null)
					{
						// Prototype users get no node of their own. Each one adds 1 to the group's
						// hidden-user counter, starting from 0 when the attribute is absent, so 3
						// prototypes in one group leave the attribute at 3.
						if (tmpUser.isPrototype())
						{
							/*** Update the prototype counter for Group Node ***/
							int hiddenUsers=0;
							if (groupNode.hasAttribute(GRP_ATTRIBUTE_HIDDEN))
								hiddenUsers=(Integer) groupNode.getAttributeValue(GRP_ATTRIBUTE_HIDDEN);
							hiddenUsers++;
							groupNode.setAttribute(GRP_ATTRIBUTE_HIDDEN, hiddenUsers);
						}
						else
						{
							/*** Add the guest to the group node ***/
							TSENode uNode=(TSENode) groupNode.getChildGraph().addNode();
							uNode.setName(tmpUser.getName());
							// The update listener is registered only once per user object.
							if (!tmpUser.hasInterface()) {
								tmpUser.registerInterface(ObjectUpdateListener.getInstance());
							}
							uNode.setUserObject(tmpUser);
							// The status shows the boolean from isActive, for example "Status:
							// true".
							uNode.setTooltipText("z/VM user "+tmpUser.getName()+" <br>"+"Status: "+tmpUser.isActive());

							refreshzVMuserNode(uNode, false, false);
						}
					}

					// Users whose group node is missing still count toward the chunk, so every
					// pass advances exactly chunkSize positions, or stops at the end of the list.
					i++;
					index++;
				}

				/* break out the loop and repeat until all users are added */
				if (index<filteredList.size())
					SwingUtilities.invokeLater(getGuestUpdateRunnable(indexOffset+1, filteredList, chunkSize));
				else
				/** Insures that the graph doesn't have instances of empty groups **/
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Runs once, after the last chunk has been queued and processed. It hides
						// every group that now fails the view filters or the initial filter. Only
						// then is the "No objects to present" message decided and the layout run.
						List<TSENode> groupsToRemove=new ArrayList<TSENode>();
						Iterator<?> GiUI=graph.nodes().iterator();
						while (GiUI.hasNext())
						{
							TSENode tmpGrNode=(TSENode)GiUI.next();
							
							/**
							 * Refresh the group node's UI
							 */
							refreshGroupNode(tmpGrNode, false, false);
							// A group failing both checks is listed twice. The hiding manager
							// receives the list as it stands.
							if (!isMatchToFilter(tmpGrNode))
								groupsToRemove.add(tmpGrNode);
							
							if (!isMatchToInitialFilter(tmpGrNode)) {
								groupsToRemove.add(tmpGrNode);
							}
						}
						
						TSHidingManager.getManager(graphManager).hide(groupsToRemove, null);
						if (canvas.isGraphInvalid())
							canvas.redrawGraph();
						canvas.setMessage("");
						if (graph.nodes().size()==0)
							canvas.setMessage("No objects to present");
						
						// The layout runs after hiding, so hidden groups take no part in it.
						that.doInteractiveLayout();
					}});
			}};
	}

	/**
	 * Returns whether or not specified {@link TSENode} meets specified filters
	 * 
	 * @param node the specified {@link TSENode} that falls between the filters
	 * @return true if the node is not filtered from being displayed;
	 * otherwise false
	 */
	public boolean isMatchToFilter(TSENode node)
	{
		// With no active filters every node matches. Otherwise all active filters must match, and
		// the check stops at the first failure.
		boolean isMatch=true;
		if (isFilterActive())
		{
			Iterator<WAVEFilter> filterI=filterListPanel.getActiveFilterList().iterator();
			while (filterI.hasNext())
			{
				WAVEFilter tmpFilter=filterI.next();
				isMatch=tmpFilter.isMatch(node);
				if (!isMatch)
					break;
			}
		}
		
		return isMatch;
	}

	/**
	 * Returns whether or not the {@link zVMuser} guest meets the current filtering scheme
	 * 
	 * @param guest the guest that is being checked for compatibility with the filter.
	 * @return true if the object meets all the filters; otherwise false
	 */
	public boolean isMatchToFilter(zVMuser guest) {
		// With no active filters every guest matches. Otherwise all active filters must match, and
		// the check stops at the first failure.
		boolean isMatch=true;
		if (isFilterActive())
		{
			Iterator<WAVEFilter> filterI=filterListPanel.getActiveFilterList().iterator();
			while (filterI.hasNext())
			{
				WAVEFilter tmpFilter=filterI.next();
				isMatch=tmpFilter.isMatch(guest);
				if (!isMatch)
					break;
			}
		}
		
		return isMatch;
	}
	
	
	/**
	 * Returns whether or not specified filtered object falls within the initial filter specification.
	 * 
	 * @param element element to be compared against initial filter
	 * @return true if the element is eligible to be shown; otherwise false
	 */
	public boolean isMatchToInitialFilter(Object element)
	{
		// Initial filters apply even when no view filter is active. An empty initial filter list
		// lets everything through.
		boolean isMatch=true;
		
		// Initial filters are for the creation of user groups and users
		Iterator<WAVEFilter> filterI=initialFilterList.iterator();
		while (filterI.hasNext())
		{
			WAVEFilter tmpFilter=filterI.next();
			isMatch=tmpFilter.isMatch(element);
			if (!isMatch)
				break;
		}
		
		return isMatch;
	}

	@Override
	protected void redoGraph() {
		// Listeners are removed before the rebuild so they do not react to the graph being torn
		// down. addListeners re-creates them afterwards.
		TSEEventManager eventManager=(TSEEventManager)graphManager.getEventManager();
		eventManager.removeAllSelectionChangeListeners(graphManager);
		eventManager.removeAllGraphChangeListeners(graphManager);
		eventManager.removeAllDrawingChangeListeners(graphManager);
		eventManager.removeAllComplexityChangeListeners(graphManager);
		
		/*** Remove all CommandListeners with same context as ChildParent Switch Command Listener ***/
		ArrayList<TSCommandListener> commandListenerList=new ArrayList<TSCommandListener>();
		// The listeners are copied first, so removals do not change the collection being iterated.
		commandListenerList.addAll(canvas.getCommandManager().getCommandListeners());
		Iterator<TSCommandListener> listenerI=commandListenerList.iterator();
		while (listenerI.hasNext())
		{
			TSCommandListener tmpListener=listenerI.next();
			if (tmpListener instanceof ChildParentSwitchCommandListener)
				canvas.getCommandManager().removeCommandListener(tmpListener);
		}
		
		super.redoGraph();
	}

	@Override
	protected HashMap<String, Object> savePreferencesBeforeRedo() {
		// Expanded groups are saved by their "Name" attribute, so after the rebuild every group
		// with the same name is expanded.
		HashMap<String, Object> tmpMap=super.savePreferencesBeforeRedo();
		// Save the Expanded groups
		List<String> expGrList=new ArrayList<String>();
		Iterator<?> grNodeI=graph.nodes().iterator();
		while (grNodeI.hasNext())
		{
			TSENode tmpNode=(TSENode)grNodeI.next();
			if (tmpNode.isExpanded())
				expGrList.add((String)tmpNode.getAttributeValue("Name"));
		}
		tmpMap.put(PREF_EXPANDED_GROUPS, expGrList);
		return tmpMap;
	}

	@Override
	protected void restorePreferencesAfterRedo(HashMap<String, Object> prefMap) {
		if (prefMap.containsKey(PREF_EXPANDED_GROUPS))
		{
			List<?> expGrList=(List<?>) prefMap.get(PREF_EXPANDED_GROUPS);
			Iterator<?> expGrI=expGrList.iterator();
			while (expGrI.hasNext())
			{
				String tmpName=(String)expGrI.next();
				// Expand the nodes
				List<TSENode> nodeToExp=new ArrayList<TSENode>();
				Iterator<?> grNodeI=graph.nodes().iterator();
				while (grNodeI.hasNext())
				{
					TSENode tmpNode=(TSENode)grNodeI.next();
					if (tmpNode.getAttributeValue("Name").equals(tmpName))
						nodeToExp.add(tmpNode);
				}
				// Names that match no group after the rebuild are skipped.
				if (nodeToExp.size()>0)
				{
					VMUserGroupExpandAction eAction=new VMUserGroupExpandAction(nodeToExp, "Expand", getCanvas(), this);
					eAction.actionPerformed(null);
				}
			}
		}
		
		// Groups are expanded before the superclass restores its own preferences.
		super.restorePreferencesAfterRedo(prefMap);
	}
	
	/**
	 * Intentionally does nothing, so that empty groups are not hidden by this view.
	 */
	public void hideEmptyGroups()
	{
	}
	
	@Override
	protected void addListeners() {
		super.addListeners();
		TSGraphChangeAdapter graphChangeListener=new TSGraphChangeAdapter() {
			private static final long serialVersionUID = 1L;

			@Override
			public void graphChanged(TSGraphChangeEventData eventData) {
				if(eventData.getType()==16L){
					TSENode oldParent=(TSENode) eventData.getOldOwnerGraph().getParent();	
				}
    			if(eventData.getType()==2L){
    				
    			    	TSENode tmpNode=(TSENode)eventData.getSource();
    			        if(tmpNode.getName()!=null){
    				tmpNode.getOwnerGraph().getParent();
    			        }
    			      }
    			    }	
		};
		
		 // The listener is removed again in redoGraph by its type; it must stay a
		 // ChildParentSwitchCommandListener for that removal to find it.
		 ChildParentSwitchCommandListener cpsListener=new ChildParentSwitchCommandListener();
		 canvas.getCommandManager().addCommandListener(cpsListener);
		 TSDrawingChangeAdapter drawingChangeListener = new TSDrawingChangeAdapter()
		 {
			private static final long serialVersionUID = 1L;

			/**
	          * Updates the displayed group type and name when the main display graph changes.
	          */
			@Override
		        public void drawingChanged(
		            TSDrawingChangeEventData eventData)
		        {
		            super.drawingChanged(eventData);
		            
		            // A drawing change without a new main display graph leaves the group label
		            // untouched.
		            if(eventData.getNewMainDisplayGraph()==null)
		            	return;

		            if(eventData.getNewMainDisplayGraph().getParent() instanceof TSENode)
		            {
		            	TSENode tmpNode=(TSENode) eventData.getNewMainDisplayGraph().getParent();
		            	canvas.setGroupTypeAndName("Group",(String)tmpNode.getAttributeValue("Name"));
		            	canvas.getGraph().setAttribute("Name",currPopulator.getName());
		            }
		            else
		            {
		            	canvas.setGroupTypeAndName("","");
		            }
		        }
		 };
		 
		 // A layout is requested only for complexity events of type 2 with context 9; all other
		 // events are ignored.
		 TSComplexityChangeAdapter complexityChangeListener=new TSComplexityChangeAdapter() {
			private static final long serialVersionUID = 1L;

			public void complexityChanged(TSComplexityChangeEventData eventData) {
				if(eventData.getType()==1L)
				{}
				else if(eventData.getType()==2L)
				{
					if(eventData.getContext()==9)
					{
						doInteractiveLayout();
					}
				}
			}
		 };
		     
		 TSEEventManager eventManager=(TSEEventManager)canvas.getGraphManager().getEventManager();
		 eventManager.addGraphChangeListener(graphManager, graphChangeListener,18L);
		 eventManager.addDrawingChangeListener(graphManager, drawingChangeListener,1L);
		 eventManager.addComplexityChangeListener(graphManager, complexityChangeListener);
	}

	class ChildParentSwitchCommandListener implements TSCommandListener
	{
		/**
		 * Moving into or out of a group's child graph updates the canvas label. The top-level
		 * graph shows an empty label.
		 */
		public int listen(TSCommand command) {
			if (command instanceof TSEViewParentGraphCommand || command instanceof TSEViewChildGraphCommand)
			{
				if(canvas.getGraph().getParent() instanceof TSENode)
	            {
	            	TSENode tmpGroupNode=(TSENode) canvas.getGraph().getParent();
	            	canvas.setGroupTypeAndName("Group",(String)tmpGroupNode.getAttributeValue("Name"));
	            	canvas.getGraph().setAttribute("Name",currPopulator.getName());
	            }
	            else
	            {
	            	canvas.setGroupTypeAndName("","");
	            }
			}
			return 0;
		}
	}
	
	@Override
	protected void initCanvas() {
		canvas.setName("z/VM Guest View (Per-System)");
	}
	
	/**
	 * Initializes the GUI components, listeners, combo box containing the populators,
	 * the combo box containing the groups, and other graphical components
	 */
	private void initGUI()
	{
		/**
		 * Initializes the components inside of the canvas
		 */
		toolbar=new JToolBar();
		toolbar.setLayout(new BorderLayout());
		
		toolbar.setFloatable(false);
		
		/*** Initialize Filter Panel ***/
		filterPanel=new JPanel(new BorderLayout(5,5));
		filterPanel.setVisible(false);
		
		/** Initialize Move and Select tool **/
		TSWAVESelectToolVMUsers selectTool=new TSWAVESelectToolVMUsers(this);

		// register all viewing tools
		TSViewingToolHelper.registerAll(canvas.getToolManager());
		// register all default editing tools
		TSEditingToolHelper.registerAll(canvas.getToolManager());
		TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(), null);
		// register the move selected tool
		TSEditingToolHelper.registerMoveSelectedTool(canvas.getToolManager(),new TSWAVEMoveSelectedTool(this));
		
		JPanel LeftPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		LeftPanel.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
		
		addDefaultToolsToPanel(LeftPanel,selectTool);
		/*** Create the JPanels that will be controlled by the CardLayout ***/
		barCardPanel=new JPanel(new CardLayout());
		barCardPanel.add(LeftPanel,"GRAPH_VIEW");
		
		JPanel Rightpanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Rightpanel.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
		
		Rightpanel.add(getSearchPanel());
		Rightpanel.add(getFilterPanel());
		Rightpanel.add(getToggleViewButton());
		
		// The group-by panel creates groupByCombo, so it must be built before groupByCombo is
		// added to the action list below; otherwise a null would be added.
		LeftPanel.add(getGroupByPanel());
		
		if (tableViewToolbar != null)
		{	
			JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(tableView.getSelectColumnsButton());
			panel.add(tableView.getExportToCSVButton());
			barCardPanel.add(panel, "TABLE_VIEW");
		}
		
		toolbar.add(barCardPanel,BorderLayout.WEST);
		toolbar.add(Rightpanel,BorderLayout.EAST);
		
		canvas.getToolManager().setActiveTool(selectTool);
		canvas.getToolManager().setDefaultTool(selectTool);
		
		List<Component> actionList=new ArrayList<Component>();
		actionList.add(searchField);
		actionList.add(searchButton);
		actionList.add(goFilterButton);
		actionList.add(resetFilterButton);
		actionList.add(selBut);
		actionList.add(rotateButton);
		actionList.add(zoomBut);
		actionList.add(marZoomBut);
		actionList.add(groupByCombo);
		actionList.add(actualDefaultZoomButton);
		canvas.setActionButtonsRef(actionList);
		canvas.setProcessorRef(changeQueueProcessor);
		
		// With no users the canvas prompts for a filter. The wording depends on enterprise mode.
		if (userList.size()==0)
			// Check if the system is in enterprise mode or not.
			if (MainApplicationFrame.getInstance().isEnterpriseMode())
				canvas.setMessage("Select Initial Filter");
			else
				canvas.setMessage("Select Filter");
		
		// With -1 the initial selection is cleared, so no populator is active and nothing is drawn
		// until the user picks a grouping.
		setSelectedGroupByGraphIndex(-1);
	}
	
	/**
	 * Returns the index of the graph selected in the
	 * 'Group By' combo box.
	 * 
	 * @return the index of the graph selected in the 'Group By'
	 * combo box.
	 */
	public int getSelectedGroupByGraphInCombo() {
		return groupByCombo.getSelectedIndex();
	}

	/**
	 * Sets the index of the selected item in the
	 * 'Group By' combo box in the toolbar to 
	 * the specified index <i>i</i>.
	 * 
	 * @param i the index for the selected item
	 */
	public void setSelectedGroupByGraphIndex(final int i)
	{
		// If i is beyond the last item, the combo falls back to index 0, so with 5 items a request
		// for 7 selects the first populator. Passing -1 while something is selected clears the
		// selection. Nothing happens when i already matches the selected index.
		Runnable r=new Runnable() {
			@Override
			public void run() {
				if (i!=groupByCombo.getSelectedIndex())
					// If this condition occurs this means that the
					// graph populator list has a different number of graph populators
					// then the selected index.
					if (groupByCombo.getItemCount()<=i)
						groupByCombo.setSelectedIndex(0);
					else
						groupByCombo.setSelectedIndex(i);
			}};
		
		// Runs inline on the event dispatch thread; from any other thread the change is queued
		// there, so the combo box is only touched on that thread.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else {
			try {
				SwingUtilities.invokeLater(r);
			} catch (Exception e)
			{
				WAVEDebug.debugMsg(e);
			}
		}
	}
	
	/**
	 * Update the list of the guests that will be used by the 
	 * <code>TSCMSUserView</code> to create guest nodes during 
	 * the populateDrawing method.
	 * 
	 * @param list List of all Guest Objects that are eligible for display on
	 * the current View
	 */
	public void setUserList(List<zVMuser> list)
	{
		// The list is replaced, not merged, and the canvas message is set to match whether it is
		// empty.
		userList.clear();
		userList.addAll(list);
		if (userList.size()>0)
			canvas.setMessage("");
		else
			canvas.setMessage("No Guests match filter");
	}
	
	/**
	 * Inserts a new group for the current {@link WAVEGraphPopulator}.
	 */
	public void createNewGroup()
	{
		// Adding a group goes through the change queue, so it runs after any pending view changes.
		ViewChangeWorker worker=new ViewChangeWorker(canvas)
		{
			@Override
			public void processViewChanges() {
				currPopulator.addNewGroup();
			}};
		insertWorkToQueue(worker);
	}
	
	protected Vector<Object> getPopulatorListForView()
	{
		// Index 0 is the fallback used when a selected custom attribute is deleted and when a
		// saved index is out of range. In enterprise mode the selected index is stored in
		// personalization, so reordering these entries changes what saved indices select.
		Vector<Object> groupByGraphVector=new Vector<Object>();
		// Add the potential Group By Graphs
		groupByGraphVector.add(new WAVEGraphPopulatorSDG());
		groupByGraphVector.add(new WAVEGraphPopulatorProject());
		groupByGraphVector.add(new WAVEGraphPopulatorDistribution());
		groupByGraphVector.add(new WAVEGraphPopulatorAccount());
		
		// The separator sits between the built-in populators and the custom-attribute populators;
		// the item listener skips over it.
		groupByGraphVector.add(new WAVEComboBoxSeparator());
		Iterator<CustomAttributeDescriptor> descI=CustomAttributeManager.getInstance().getAllAttributes().iterator();
		while (descI.hasNext())
		{
			CustomAttributeDescriptor tmpDesc=descI.next();
			groupByGraphVector.add(new WAVEGraphPopulatorCustomAttribute(tmpDesc));
		}
		return groupByGraphVector;
	}
	
	/**
	 * Returns a JPanel which contains the "Group by" text and the combo box
	 * for selecting the Group By object.
	 * @return a JPanel which contains the "Group by" text and the combo box
	 * for selecting the Group By object.
	 */
	@SuppressWarnings("unchecked")
	private JPanel getGroupByPanel()
	{
		Vector<Object> groupByGraphVector=getPopulatorListForView();
		
		groupByCombo=new JComboBox(groupByGraphVector);
		groupByCombo.setPreferredSize(new Dimension(160,16));

		groupByCombo.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// JComboBox fires a DESELECTED event for the old item as well as a SELECTED event
				// for the new one. Only the SELECTED event is handled, so the view is rebuilt once
				// per change.
				if (e.getStateChange()==ItemEvent.DESELECTED)
					return;

				// A separator cannot stay selected. The selection jumps to the first populator at
				// or after it, or, if there is none, to the nearest populator before it. With no
				// custom attributes, selecting the separator at index 4 lands on index 3.
				if (groupByCombo.getSelectedItem()!=null && groupByCombo.getSelectedItem() instanceof WAVEComboBoxSeparator)
				{
					int index=groupByCombo.getSelectedIndex();
					// Change the selected populator
					for (int i=index;i<groupByCombo.getItemCount();i++)
					{
						Object obj=groupByCombo.getItemAt(i);
						if (obj instanceof WAVEGraphPopulator)
						{
							setSelectedGroupByGraphIndex(i);
							return;
						}
					}
					for (int i=index;i>-1;i--)
					{
						Object obj=groupByCombo.getItemAt(i);
						if (obj instanceof WAVEGraphPopulator)
						{
							setSelectedGroupByGraphIndex(i);
							return;
						}
					}
					
					return;
				}
				
				if (groupByCombo.getSelectedIndex()==-1)
					return;

				// The view is rebuilt only when the selected populator differs from the current
				// one and the item is not a String.
				if (!(currPopulator==groupByCombo.getSelectedItem()) && !(groupByCombo.getSelectedItem() instanceof String))
				{
					/*
					 *  If initial mode is enterprise only, we only create one viewer with the exact initial and view filters.
					 */
					if (MainApplicationFrame.getInstance().isEnterpriseMode())
					{
						/*** Get the View Specific filters from the Personalization Objects ***/
						WAVEPersonalizationObjectEnterpriseViewerFiltersElement saveElementObj=
							
							WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeEnterpriseFilters();
						// The chosen group-by index is saved only in enterprise mode and only when
						// a personalization element exists.
						if (saveElementObj!=null)
						{
							saveElementObj.setGroupByIndex(groupByCombo.getSelectedIndex());
							WAVEPersonalizationManager.getInstance().updatePersonalizationRecordStatus(saveElementObj);
						}
					}

					ViewChangeWorker worker=new ViewChangeWorker(canvas)
					{
						@Override
						public void processViewChanges() {
							try {
								// All Swing and canvas changes run synchronously on the event
								// thread before redoGraph, so the new populator and search action
								// are in place when the graph is rebuilt.
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										// The selection is checked again here because it may have
										// changed between queueing the worker and its execution on
										// the event thread.
										if (groupByCombo.getSelectedItem() instanceof String)
											return;
										if (groupByCombo.getSelectedIndex()==-1)
											return;
										// Change the cursor to indicate that a operation is taking place
										canvas.setCursorOnInnerCanvas(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
										canvas.setGroupTypeAndName("","");

										currPopulator=(WAVEGraphPopulator)groupByCombo.getSelectedItem();
										
										searchButton.setAction(new GraphSearchAction(searchField,graph,canvas){
											private static final long serialVersionUID = 1L;

											@Override
											public void doLayout() {
												doInteractiveLayout();
											}
											
											@Override
											public void actionPerformed(ActionEvent e) {
												super.actionPerformed(e);
												// Tag all objects that match
												if (tableView != null)
												{
													// Find best match
													if (foundMatchingMap.containsValue(true))
														tableView.tag(TSCMSUserView.this.searchField);
												}
											}
										});
										
										// Add the Graph back to the canvas
										canvas.setGraph(graph, true);
										// Update the Transfer Tool
										TSEditingToolHelper.registerTransferSelectedTool(canvas.getToolManager(),
												currPopulator.getTransferTool());
									}});
								
							} catch (Exception ee)
							{
								WAVEDebug.debugMsg(ee);
							}
							
							// redoGraph strips every listener and
							// ChildParentSwitchCommandListener; addListeners must follow it to
							// restore them. Calling addListeners without redoGraph first would
							// register duplicates.
							redoGraph();
							addListeners();
							
							doInteractiveLayout();
						}};
					insertWorkToQueue(worker);
				}
			}
		});
		// Add a renderer that has the ability to changes patterns and colors depending on a specific group type
		groupByCombo.setRenderer(new ComboRenderer());
		
		JPanel panel=new JPanel(new BorderLayout());
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		panel.setPreferredSize(new Dimension(195,25));
		panel.add(new JLabel("Group By: "),BorderLayout.WEST);
		panel.add(groupByCombo,BorderLayout.CENTER);
		return panel;
	}
	
	@Override
	protected List<WAVEFilter> getFiltersForView()
	{
		/*** Add the filter to the JComboBox in order to provide the user with a way
		 * of setting an active filter
		 */
		List<WAVEFilter> filterList=super.getFiltersForView();
		// One filter is added per custom attribute, so the filter list grows with the attributes
		// defined at creation time.
		filterList.add(new WAVEFilterGuestBySDG());
		filterList.add(new WAVEFilterGuestByProject());
		filterList.add(new WAVEFilterGuestByGuestName());
		filterList.add(new WAVEFilterGuestByHostName());
		filterList.add(new WAVEFilterGuestByIPAddress());
		filterList.add(new WAVEFilterGuestByStatus());
		filterList.add(new WAVEFilterGuestByLocked());
		filterList.add(new WAVEFilterGuestByFlagged());
		filterList.add(new WAVEFilterGuestByAccessible());
		filterList.add(new WAVEFilterGuestByAccount());
		filterList.add(new WAVEFilterGroupByEmpty());
		
		Iterator<CustomAttributeDescriptor> descI=CustomAttributeManager.getInstance().getAllAttributes().iterator();
		while (descI.hasNext())
		{
			CustomAttributeDescriptor tmpDesc=descI.next();
			filterList.add(new WAVEFilterGuestByCustomAttribute(tmpDesc));
		}
		
		return filterList;
	}
	
	@Override
	public List<SortDescriptor> getSortsForView() {
		
		/** Sub sorts for groups **/
		List<SortDescriptor> sortList=new ArrayList<SortDescriptor>();		
		ArrayList<String> groupList= new ArrayList<String>();
		groupList.add("Name");
		groupList.add("Number of Users");
		sortList.add(new SortDescriptor("Groups ",groupList));
		
		/**Sort sub-category for zVM guest's inside of a subgroup **/
		ArrayList<String> userList= new ArrayList<String>();
		// This local list shadows the userList field; it only holds sort keys.
		userList.add("Name");
		sortList.add(new SortDescriptor("z/VM Users ",userList));
		
		return sortList;
	}
	
	
	@Override
	public void objectChangedToView(WAVEObjectChangeDescriptor change) {
		
		/* find out what type of object changed and handle each with caution */
		// Prototype have changed
		if (graph==null)
			return;
		if (currPopulator==null)
			return;
		
		// Prototype changes only affect the currently selected system; prototypes of other systems
		// are skipped.
		if ("zVMPrototype".equals(change.getObjectType()))
		{
			Iterator<WAVEUpdatableObject> changedObjectsI=change.getChangedObjects().iterator();
			while (changedObjectsI.hasNext())
			{
				zVMPrototype proto=(zVMPrototype)changedObjectsI.next();
				// If the system the prototype belongs to is not in the graph drawn in the view then skip
				if (!proto.getSystem().equals(WAVEvariables.getInstance().getCurrSelectedSystem()))
					continue;
				if (proto.getProtoUser()==null)
				{
					// When the prototype no longer has a user, the detached user is found through
					// the DISASSOCIATED_USER_ID property. setUserAsPrototype then redraws or
					// removes that user according to its current prototype state.
					String userID=change.getObjectProperty("DISASSOCIATED_USER_ID");
					if (userID!=null)
					{
						zVMuser user=proto.getSystem().getzVMUserByID(userID);
						if (user!=null)
						{
							// The user of the prototype has been disassociated remove from drawing
							setUserAsPrototype(user);
							if (tableView != null)
								tableView.getModel().objectChanged(change);
						}
					}
				}
				else
				{
					setUserAsPrototype(proto.getProtoUser());
					if (tableView != null)
						tableView.getModel().objectChanged(change);
				}
			}
			
			/* Check if the graph needs to be repainted */
			if (canvas.isGraphInvalid())
				canvas.redrawGraph();
			return;
		}
		
		if ("zVMUser".equals(change.getObjectType()))
		{
			// The superclass receives the whole change once, even if only some of its users needed
			// it.
			boolean shouldRunSuper=false;
			for (WAVEUpdatableObject changedObj : change.getChangedObjects()) {
				zVMuser tmpGuest = (zVMuser) changedObj;

				// A prototype-usage change is handled before any filter or grouping logic, and no
				// other processing is done for that user.
				if (change.isPropertyUpdated("Guest_Proto_Used")) {
					setUserAsPrototype(tmpGuest);
					if (tableView != null)
						tableView.getModel().objectChanged(change);
					continue;
				}

				// A user with no node may now pass the filters, so it is offered for adding. A
				// user with a node may now fail them, so removal is tried before regrouping.
				TSENode guestNode = canvas.getNodeForObject(changedObj);
				// Adjust Hidden Flag
				if (guestNode == null) {
					boolean wasAdded = addUserToGraphBasedOnFilters(tmpGuest);
					if (wasAdded && tableView != null)
						tableView.getModel().objectChanged(change);
					continue;
				}

				boolean wasRemoved = removeUserFromGraphBasedOnFilters(tmpGuest);
				if (wasRemoved) {
					if (tableView != null)
						tableView.getModel().objectChanged(change);
					continue;
				}

				/***
				 * Check to see what grouping has changed and if this is the currently used scheme.
				 * 
				 * If it is change the group properly. If not then call super.
				 */
				String populatorProperty = currPopulator.getGuestPropertyForPopulator();
				// Only a change to the property the active populator groups by moves the node
				// between groups. Every other property change is passed to the superclass once,
				// after the loop.
				if (change.isPropertyUpdated(populatorProperty)) {
					/* Remove the Node for the zVMUserObject */
					TSENode origNode = canvas.getNodeForObject(changedObj);
					TSENode origGrp = null;
					if (origNode != null) {
						origGrp = (TSENode) origNode.getOwnerGraph().getParent();
					}

					Object destNodeObj = currPopulator.getGroupObjectForGuest(tmpGuest);
					TSENode destGrp = null;

					boolean nodesHiddenOrUnhidden = false;

					// Get all nodes including hidden nodes.
					List searchList = graphManager.buildNodes();
					// Get all hidden nodes.
					graphManager.getHidingManager().getHiddenObjects(graph);
					// Combine both.
					List nodesList = graphManager.getHidingManager().getResultNodeList();
					// Hidden nodes are included in the search, so the destination group is found
					// even when it is currently hidden.
					searchList.addAll(nodesList);
					Iterator<?> graphIt = searchList.iterator();

					while (graphIt.hasNext()) {
						TSENode node = (TSENode) graphIt.next();
						if (node.getUserObject().equals(destNodeObj)) {
							destGrp = node;
							break;
						}
					}

					// The guest stays in the same group, only the hidden status of groups is adjusted
					if (origGrp == destGrp) {
						/***
						 * May need to adjust the Hidden status for groups
						 */
						List<TSENode> nodeList = new ArrayList<TSENode>();
						// When the group is unchanged, only the visibility of groups is adjusted:
						// groups that now fail the view filters are hidden, and the destination
						// group is shown again.
						Iterator<?> nodeI = graph.nodes().iterator();
						while (nodeI.hasNext()) {
							TSENode tmpNode = (TSENode) nodeI.next();
							if (!isMatchToFilter(tmpNode)) {
								nodeList.add(tmpNode);
							}
						}
						if (nodeList.size() > 0) {
							TSHidingManager.getManager(graphManager).hide(nodeList, null);
							nodesHiddenOrUnhidden = true;
						}

						// Unhide dest group if needed.
						if (TSHidingManager.isHidden(destGrp)) {
							List<TSENode> unhideNodeList = new ArrayList<TSENode>();
							unhideNodeList.add(destGrp);
							TSHidingManager.getManager(graphManager).unhide(unhideNodeList, null, false);
							nodesHiddenOrUnhidden = true;
						}
						continue;
					}

					// Remove the orig node from source group.
					if (origGrp!=null)
					{
						// The old group is refreshed after removal so its counts stay correct. It
						// is hidden if it no longer passes the view filters.
						origGrp.getChildGraph().remove(origNode);
						refreshGroupNode(origGrp, true, false);
						if (origGrp.isExpanded())
							canvas.redrawGraph();
						
						if (!isMatchToFilter(origGrp)) {
							List<TSENode> nodeList = new ArrayList<TSENode>();
							nodeList.add(origGrp);
							TSHidingManager.getManager(graphManager).hide(nodeList, null);
							nodesHiddenOrUnhidden = true;
						}
					}

					// Add to destination group
					if (destGrp != null) {
						Iterator<?> nodeI = destGrp.getChildGraph().nodes().iterator();
						boolean shouldContinue = false;
						while (nodeI.hasNext()) {
							TSENode tmpNode = (TSENode) nodeI.next();
							// If the destination group already holds this user, no second node is
							// added. The group is only unhidden.
							if (tmpNode.getUserObject().equals(changedObj)) {
								shouldContinue = true;
								if (TSHidingManager.isHidden(destGrp)) {
									List<TSENode> nodeList = new ArrayList<TSENode>();
									nodeList.add(destGrp);
									TSHidingManager.getManager(graphManager).unhide(nodeList, null, false);
								}
								break;
							}
						}
						if (shouldContinue) {
							continue;
						}
						// The destination group is refreshed after the node is added, so its size
						// and colour reflect the new member. It is unhidden if needed.
						TSENode newNode = (TSENode) destGrp.getChildGraph().addNode();
						newNode.setUserObject(changedObj);
						newNode.setName(changedObj.getName());

						if (destGrp.isExpanded()) {
							refreshzVMuserNode(newNode, true, false);
						} else {
							refreshzVMuserNode(newNode, false, false);
						}

						if (TSHidingManager.isHidden(destGrp)) {
							List<TSENode> nodeList = new ArrayList<TSENode>();
							nodeList.add(destGrp);
							TSHidingManager.getManager(graphManager).unhide(nodeList, null, false);
							nodesHiddenOrUnhidden = true;
						}

						// Update the destination group with correct color, and size
						refreshGroupNode(destGrp, true, false);
					}
					
					if (tableView != null)
						tableView.getModel().objectChanged(change);
					doInteractiveLayout();
				} else
					shouldRunSuper = true;
			}
			if (shouldRunSuper)
				super.objectChangedToView(change);
			if (canvas.isGraphInvalid())
				canvas.redrawGraph();
		}
		else if ("CustomAttribute".equals(change.getObjectType()))
		{
			// Only a change to the attribute the view is grouped by rebuilds the graph; any other
			// custom attribute change is ignored here.
			if (currPopulator instanceof WAVEGraphPopulatorCustomAttribute)
			{
				Iterator<WAVEUpdatableObject> changedI=change.getChangedObjects().iterator();
				while (changedI.hasNext())
				{
					WAVEUpdatableObject changedObject=changedI.next();
					WAVEGraphPopulatorCustomAttribute tmpPopulator=(WAVEGraphPopulatorCustomAttribute)currPopulator;
					if (changedObject.equals(tmpPopulator.getCurrCustomAttribute()))
					{
						// The current custom attribute changes
						redoGraph();
						return;
					}
				}
			}
		}
		else
		{
			/***
			 * Check to see what grouping has changed and if this is the currently used scheme.
			 * 
			 * If it is change the group properly. If not then call super.
			 */
			if (currPopulator != null && change.getChangedObjects().get(0).getClass().equals(currPopulator.getClassOfPopulator()))
			{
				// The class of the first changed object decides the branch, so the change must
				// hold at least one object, and all objects are taken to be of the same class.
				// Matching objects are groups of the current populator and are refreshed in place.
				Iterator<WAVEUpdatableObject> changedObjI=change.getChangedObjects().iterator();
				while (changedObjI.hasNext())
				{
					WAVEUpdatableObject changedObj=changedObjI.next();
					TSENode tmpGroupNode=getNodeForObject(changedObj);
					if (tmpGroupNode!=null)
						refreshGroupNode(tmpGroupNode,true,true);
				}
				
				/* Check if the graph needs to be repainted */
				if (canvas.isGraphInvalid())
					canvas.redrawGraph();
			}
			else
			{
				super.objectChangedToView(change);
				
				if (canvas.isGraphInvalid())
					canvas.redrawGraph();
			}
		}
	}
	
	@Override
	protected void addLayoutConstraints(TSLayoutInputTailor tailor) {
	}

	@Override
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
		if (graph==null)
			return;
		if (currPopulator==null)
			return;
		
		boolean wasNodeAdded=false;
		// shouldPerformLayout is never cleared in this method. The table model is told of every
		// add that reaches the end, and layout runs whenever a group node was added.
		boolean shouldPerformLayout=true;

		if (change.getObjectType().equals("zVMUser")) {
			Iterator<WAVEUpdatableObject> changedI=change.getChangedObjects().iterator();
			while (changedI.hasNext()) {
				zVMuser changedUser = (zVMuser) changedI.next();
				// The user is recorded in userList even when the filters keep it off the graph, so
				// a later full repopulate can still show it.
				if (!userList.contains(changedUser)) {
					userList.add(changedUser);
				}
				addUserToGraphBasedOnFilters(changedUser);
			}
			if (canvas.isGraphInvalid())
				canvas.redrawGraph();
		}
		else if ("zVMPrototype".equals(change.getObjectType()))
		{
			Iterator<WAVEUpdatableObject> changedObjectsI=change.getChangedObjects().iterator();
			while (changedObjectsI.hasNext())
			{
				zVMPrototype currProto=(zVMPrototype)changedObjectsI.next();
				zVMuser protoUser=currProto.getProtoUser();
				if (protoUser==null)
					continue;
				TSENode tmpNode=getCanvas().getNodeForObject(protoUser);
				// This means the node for the prototype exists
				if (tmpNode != null)
				{
					// There needs to be the removal of the Node from the graph
					setUserAsPrototype(protoUser);
					// The prototype user's node is removed and its region invalidated. The table
					// model is updated only if that invalidated the graph.
					canvas.addInvalidRegion(tmpNode);
				}
			}
			if (canvas.isGraphInvalid())
			{
				canvas.redrawGraph();
				if (tableView != null)
					tableView.getModel().objectAdded(change);
			}
			return;
		}
		else if (change.getObjectType().equals("CustomAttribute"))
		{
			Iterator<WAVEUpdatableObject> changedI=change.getChangedObjects().iterator();
			while (changedI.hasNext())
			{
				CustomAttributeDescriptor addedAttribute=(CustomAttributeDescriptor)changedI.next();
				// New custom attributes are appended after the existing entries, so indices of
				// earlier entries stay the same.
				groupByCombo.addItem(new WAVEGraphPopulatorCustomAttribute(addedAttribute));
			}
			// Refresh the groupByCombo just to make sure that the new custom attribute has been reflected in the UI.
			groupByCombo.invalidate();
		}
		else
		{
			/***
			 * Check to see what grouping has changed and if this is the currently used scheme.
			 *
			 * If it is change the group properly. If not then call super.
			 */
			if (change.getChangedObjects().get(0).getClass().equals(currPopulator.getClassOfPopulator()))
			{
				Iterator<WAVEUpdatableObject> addedObjI=change.getChangedObjects().iterator();
				while (addedObjI.hasNext())
				{
					WAVEUpdatableObject addedObj=addedObjI.next();
					/** Not creating new graph if group is already there, no change event is issued anyway **/
					if (getCanvas().getNodeForObject(addedObj)!=null)
					{
						// An existing group node is reused, so a repeated add creates no
						// duplicate.
						continue;
					}

					TSENode newObjectNode=(TSENode) canvas.getGraph().addNode();
					TSEGraph childGraph=(TSEGraph) canvas.getGraphManager().addGraph();
					newObjectNode.setChildGraph(childGraph);
					newObjectNode.setAttribute("Name", addedObj.getName());
					newObjectNode.setUserObject(addedObj);
					wasNodeAdded=true;
					if (addedObj instanceof WAVEProject)
					{
						WAVEProject addedProj=(WAVEProject)addedObj;
						newObjectNode.setAttribute("Desc", addedProj.getDescription());
					}
					else if (addedObj instanceof zVMuserGroup)
					{
						zVMuserGroup addedGroup=(zVMuserGroup)addedObj;
						// User-group nodes carry the system name as well, so "DEV" on system
						// "SYS1" is shown as "DEV (SYS1)". Groups with the same name on different
						// systems therefore stay distinct.
						newObjectNode.setAttribute("Name", addedGroup.getName()+" ("+addedGroup.getSysname()+")");

						if (!isMatchToFilter(newObjectNode)){
							refreshGroupNode(newObjectNode, false, false);
							List<TSENode> hideList=new ArrayList<TSENode>();
							hideList.add(newObjectNode);
							TSHidingManager.getManager(graphManager).hide(hideList, null);
							// A group created hidden counts as not added, so it neither triggers a
							// layout nor clears the message.
							wasNodeAdded = false;
						}
					}

					if (addedObj instanceof AbstractZVMObject)
					{
						AbstractZVMObject addedAbstractObj=(AbstractZVMObject) addedObj;
						if (!addedAbstractObj.hasInterface())
						{
							addedAbstractObj.registerInterface(ObjectUpdateListener.getInstance());
						}
					}

					if (wasNodeAdded){
						refreshGroupNode(newObjectNode, true, false);
					}
				}
				if (canvas.isGraphInvalid())
					canvas.redrawGraph();
			}
		}

		/* If a Node was added then there is a need to rerun the Interactive Layout Engine */
		
		if (tableView != null)
			if (wasNodeAdded || shouldPerformLayout)
				tableView.getModel().objectAdded(change);
		
		if (wasNodeAdded && shouldPerformLayout) {
			doInteractiveLayout();
			if (graph.nodes().size()==0)
				canvas.setMessage("No objects to present");
			else
				canvas.setMessage("");
		}
	}

	/**
	 * Adds the guest to the correct Group Node based on the current filters.
	 * 
	 * @param guest the specified {@link zVMuser} that will be added to the proper node.  NOTE: this will not occur if the user
	 * does not exist
	 * @return true if the user was added to the drawing; otherwise false
	 */
	private boolean addUserToGraphBasedOnFilters(zVMuser guest)
	{
		/* Getting the TSENode that corresponds to the z/VM guest User */
		TSENode guestNode = getNodeForObject(guest);
		// The checks mirror getFilteredGuests: initial filter, view filters, the current user's
		// hiding settings, then existence in the system. Prototypes are never drawn as nodes.
		boolean didAddUser=false;
		if (guestNode==null)
		{
			/*** Check to see that the object passes the initial test ***/
			boolean isMatchToInitial=isMatchToInitialFilter(guest);
			if (!isMatchToInitial)
				return false;
			
			/*** Check to see that the object passes the second test ***/
			boolean isMatchToFilters=isMatchToFilter(guest);
			if (!isMatchToFilters)
				return false;

			if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine())
			{
				if (guest.isSystemUser())
					return false;
			}

			if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests())
			{
				if (!guest.isEligable())
					return false;
			}

			/* If the user doesn't exist in the z/VM System, then don't add the User to a group */
			if (!guest.isExistInSystem())
				return false;

			if (guest.isPrototype())
				return false;

			// Outside the enterprise viewer only users of the currently selected system are added.
			if (!(this instanceof WAVEGuestsAndGroupsViewerEnterprise)) 
			{
				/** If we aren't in Enterprise mode, then check if the user belongs in the current system. **/
				if (!guest.getSystem().equals(WAVEvariables.getInstance().getCurrSelectedSystem()))
					return false;
			}

			/* Get the group object for the guest from the current populator */
			Object groupObject=currPopulator.getGroupObjectForGuest(guest);
			/* Find the group Node that matches the group */
			TSENode groupToAddTo=getNodeForObject(groupObject);
			boolean groupCreated=false;
			// A missing group is created on demand with the same child graph UI used in
			// performDrawing.
			if (groupToAddTo==null)
			{
				/* Create a group node, with the guest in the same group */
				groupToAddTo=(TSENode) graph.addNode(false);
				groupToAddTo.setUserObject(groupObject);
				TSEGraph childGraph=(TSEGraph) graphManager.addGraph();
				childGraph.setUI(new TSSimpleHighlightChildGraphUI());
				groupToAddTo.setChildGraph(childGraph);
				canvas.setMessage("");
				groupCreated=true;
			}


			/*** Add the guest to the group node ***/
			synchronized (graph) {
				TSENode newGuestNode=(TSENode) groupToAddTo.getChildGraph().addNode();
				if (!guest.hasInterface()) {
					guest.registerInterface(ObjectUpdateListener.getInstance());
				}
				newGuestNode.setUserObject(guest);
				refreshzVMuserNode(newGuestNode, true, true);
				didAddUser=true;

				boolean wasUnhidden=false;
				if (TSHidingManager.isHidden(groupToAddTo))
				{
					List<TSENode> nodeList=new ArrayList<TSENode>();
					nodeList.add(groupToAddTo);
					TSHidingManager.getManager(graphManager).unhide(nodeList, null, false);
					wasUnhidden=true;
				}

				// A layout runs only when the change is visible: the group is expanded, was just
				// unhidden or was just created.
				if (groupToAddTo.isExpanded() || wasUnhidden || groupCreated) {
					doInteractiveLayout();
				}
			}
		}
		return didAddUser;
	}
	
	private boolean removeUserFromGraphBasedOnFilters(zVMuser guest)
	{
		boolean shouldRemoveGuest=false;
		boolean wasNodeRemoved=false;
		// A user is removed if it fails the initial filter, is hidden by the current user's
		// settings, fails the view filters or no longer exists in the system.
		boolean isMatchToInitial=isMatchToInitialFilter(guest);
		if (!isMatchToInitial)
			shouldRemoveGuest=true;
		else {

			if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine())
			{
				if (guest.isSystemUser())
					shouldRemoveGuest=true;
			}

			if (!shouldRemoveGuest && WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests() && !guest.isEligable())
				shouldRemoveGuest=true;

			if (!shouldRemoveGuest)
			{
				/* check if node passes new filter*/
				if (!isMatchToFilter(guest))
					shouldRemoveGuest=true;
				else
				{
					/* If the user doesn't exist in the z/VM System, then don't add the User to a group */
					if (!guest.isExistInSystem())
						shouldRemoveGuest=true;
				}
			}
		}
		/* If the user exists, then all we need to do is to remove the user from the graph. We will let standard processes
		 * take care of updating the group.
		 */
		if (shouldRemoveGuest)
		{
			/** This means that the user node exists in the cache delete the user **/
			TSENode tmpNode=getNodeForObject(guest);
			/* If the user doesn't have a node shape object then do nothing */
			if (tmpNode != null){
				if (tmpNode.hasChildGraph()){
					tmpNode.getChildGraph().emptyTopology();
					graphManager.remove(tmpNode.getChildGraph());
				}
				
				if (tmpNode.getOwnerGraph().getParent() instanceof TSENode)
				{
					TSENode groupNode=(TSENode) tmpNode.getOwnerGraph().getParent();
					// The group bounds are copied before the node is removed, so the area the
					// group covered is repainted even after the group shrinks.
					canvas.addInvalidRegion((TSConstRect) groupNode.getBounds().clone());
				}
				
				tmpNode.getOwnerGraph().remove(tmpNode);
				
				/***
				 * Now update the number of users in the group.  If the group has no more users then delete it
				 */
				if (tmpNode.getOwnerGraph().getParent() instanceof TSENode)
				{
					// The group is kept and refreshed only while it passes both the initial and
					// the view filters. Otherwise its child graph is dropped and the group node
					// itself removed.
					TSENode groupNode=(TSENode) tmpNode.getOwnerGraph().getParent();
					// We need to do a update
					if (isMatchToInitialFilter(groupNode) && isMatchToFilter(groupNode)) {
						refreshGroupNode(groupNode,true,false);
					}
					else
					{
						// This is the last one delete
						if (groupNode.hasChildGraph())
						{
							groupNode.getChildGraph().emptyTopology();
							graphManager.remove(groupNode.getChildGraph());
							groupNode.emptyTopology();
							groupNode.setChildGraph(null);
							if (groupNode.isSelected())
								groupNode.setSelected(false);
							canvas.drawGraph();
							canvas.repaint();	
						}
						groupNode.getOwnerGraph().remove(groupNode);	
					}
				}
				
				wasNodeRemoved=true;
				canvas.addInvalidRegion(tmpNode);
			}
			
			// The empty-graph message is reset on every removal attempt, even when the user had no
			// node.
			if (graph.nodes().size()==0)
				canvas.setMessage("No objects to present");
			else
				canvas.setMessage("");
		}
		
		return wasNodeRemoved;
	}

	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor change) {
		if (graph == null)
			return;

		if (currPopulator==null)
			return;
		/* find out what type of object changed and handle each with caution */
		/*** Check to see if the Guest Object was deleted ***/
		if ("zVMUser".equals(change.getObjectType()))
		{

			// For each deleted user the superclass is passed the whole change, and the user's
			// group is refreshed afterwards, so its counts drop.
			Iterator<WAVEUpdatableObject> changedObjI=change.getChangedObjects().iterator();
			while (changedObjI.hasNext())
			{
				WAVEUpdatableObject changedObject=changedObjI.next();
				// Check to see if the user list contains the user and if it does, when this will remove the user from the current list.
				if (userList.contains(changedObject))
					userList.remove(changedObject);

				// Remove the object from the canvas.  This method deals with groups being correctly updated and removed as needed
				super.objectDeletedToView(change);
				
				// After removing the object, the group must be updated
				Object obj=currPopulator.getGroupObjectForGuest((zVMuser) changedObject);
				/***
				 * Check if this object is contained in the current graph populator as a grouping
				 */
				if (obj != null)
				{
					TSENode tmpNode=getNodeForObject(obj);
					if (tmpNode != null){
						refreshGroupNode(tmpNode, true, false);
					}
				}
			}

			/* Check if the graph needs to be repainted */
			if (canvas.isGraphInvalid())
				canvas.redrawGraph();
			
			if (graph.nodes().size()==0)
				canvas.setMessage("No objects to present");
			else
				canvas.setMessage("");
		}
		else if ("zVMPrototype".equals(change.getObjectType()))
		{
			Iterator<WAVEUpdatableObject> changedObjectsI=change.getChangedObjects().iterator();
			while (changedObjectsI.hasNext())
			{
				zVMPrototype currProto=(zVMPrototype)changedObjectsI.next();
				zVMuser protoUser=currProto.getProtoUser();
				/*** If the prototype's user is no longer a prototype and has no node, then create a node for the user ***/
				if (protoUser!=null && protoUser.isPrototype() == false)
				{
					// A user that stopped being a prototype and has no node gets one again through
					// setUserAsPrototype.
					TSENode tmpGuestNode=getNodeForObject(protoUser);
					if (tmpGuestNode == null)
						setUserAsPrototype(protoUser);
				}
			}
			/* Check if the graph needs to be repainted */
			if (canvas.isGraphInvalid())
				canvas.redrawGraph();
			
			if (tableView != null)
				tableView.getModel().objectDeleted(change);
		}
		else if ("CustomAttribute".equals(change.getObjectType()))
		{
			if (currPopulator instanceof WAVEGraphPopulatorCustomAttribute)
			{
				WAVEGraphPopulatorCustomAttribute currCAPopulator=(WAVEGraphPopulatorCustomAttribute)currPopulator;
				Iterator<WAVEUpdatableObject> changedI=change.getChangedObjects().iterator();
				while (changedI.hasNext())
				{
					WAVEUpdatableObject changedObject=changedI.next();
					/* This means that the deleted custom attribute is currently used */
					if (currCAPopulator.getCurrCustomAttribute().equals(changedObject))
					{
						/** Instruct the user that the custom attribute has been removed, and the view is returning to
						 * Site Group View.
						 */
						setSelectedGroupByGraphIndex(0);
						// Selecting index 0 returns to the first populator. The dialog is shown
						// only when the graph card is visible.
						if (currentCard.equals("GRAPH_VIEW"))
							JOptionPane.showMessageDialog(null, "The Custom Attribute used to group the guests was deleted. Switching to \"Site Defined Group\" view ", "Custom Attribute Deleted", JOptionPane.INFORMATION_MESSAGE);
						break;
					}
				}
			}
			/** Remove the Custom Attribute from the Group by combo box **/
			int itemCnt=groupByCombo.getItemCount();
			Iterator<WAVEUpdatableObject> changedI=change.getChangedObjects().iterator();
			while (changedI.hasNext())
			{
				WAVEUpdatableObject changedObject=changedI.next();
				// itemCnt is read once before the loop. getItemAt beyond the current end returns
				// null, which fails the instanceof check, so removals do not cause an index error.
				for (int i=0; i<itemCnt; i++)
				{
					if (groupByCombo.getItemAt(i) instanceof WAVEGraphPopulatorCustomAttribute)
					{
						WAVEGraphPopulatorCustomAttribute attributePopulator=(WAVEGraphPopulatorCustomAttribute)groupByCombo.getItemAt(i);
						if (attributePopulator.getCurrCustomAttribute().equals(changedObject))
						{
							groupByCombo.removeItemAt(i);
							break;
						}
					}
				}
			}
			
			// The table columns are refreshed so the deleted attribute's column disappears.
			if (tableView != null)
			{
				((TableUsersView)tableView).refreshColumns();
				tableView.getModel().objectDeleted(change);
			}
		}
		else
		{
			super.objectDeletedToView(change);
		}
	}
	
	/**
	 * Updates the graph based on whether or not the {@link zVMuser} object is a prototype.  If the user
	 * is a prototype, then the Node for the user is removed. 
	 * <br> Otherwise, a Node is added in.
	 * 
	 * @param user the user that will be displayed if it is not a prototype.
	 */
	protected void setUserAsPrototype(zVMuser user)
	{
		// The user's current prototype state decides the action. A prototype's node is removed and
		// counted in its group's hidden counter. A non-prototype gets a node and lowers that
		// counter.
		if (user.isPrototype())
		{
			TSENode tmpNode=canvas.getNodeForObject(user);
			/* If the user doesn't have a node shape object then do nothing */
			if (tmpNode != null){
	
				if (tmpNode.getOwnerGraph().getParent() instanceof TSENode)
				{
					TSENode groupNode=(TSENode) tmpNode.getOwnerGraph().getParent();
					canvas.addInvalidRegion((TSConstRect) groupNode.getBounds().clone());
				}
				
				tmpNode.getOwnerGraph().remove(tmpNode);
				canvas.addInvalidRegion(tmpNode);
				canvas.updateInvalidRegion(true);
				TSENode groupNode=(TSENode) tmpNode.getOwnerGraph().getParent();
				// The user became a prototype add the prototype counter
				Integer hidden=(Integer)groupNode.getAttributeValue(GRP_ATTRIBUTE_HIDDEN);
				// A missing counter, or one where adding 1 would overflow past Integer.MAX_VALUE,
				// restarts from 0. So null becomes 1 and 4 becomes 5. Because the result is always
				// at least 1, the attribute is always set on this path.
				if (hidden==null || hidden+1<0)
					hidden=0;
				hidden++;
				if (hidden>0)
					groupNode.setAttribute(GRP_ATTRIBUTE_HIDDEN, hidden);
				else
					groupNode.removeAttribute(GRP_ATTRIBUTE_HIDDEN);

				refreshGroupNode(groupNode, true, false);
			}
		}
		else
		{
			/*** Add the user to the graph. ***/
			TSENode guestNode = getNodeForObject(user);
			/* If the user doesn't have a node shape object then add a node to represent the object */
			if (guestNode==null)
			{
				if (currPopulator == null)
					return;
				Object groupObject=currPopulator.getGroupObjectForGuest(user);
				TSENode groupToAddTo=getNodeForObject(groupObject);

				// If the user's group has no node, the user is not added.
				if (groupToAddTo != null){
					/*** Add the guest to the group node ***/
					synchronized (graph) {
						TSENode newUserNode=(TSENode) groupToAddTo.getChildGraph().addNode();
						if (!user.hasInterface()) {
							user.registerInterface(ObjectUpdateListener.getInstance());
						}
						newUserNode.setUserObject(user);
						// The user is no longer a prototype, decrement the prototype counter
						Integer hidden=(Integer)groupToAddTo.getAttributeValue(GRP_ATTRIBUTE_HIDDEN);
						// A missing counter, or one already at 0, is treated as 0 and goes to -1,
						// which removes the attribute. A value of 3 becomes 2 and is stored, and a
						// value of 1 becomes 0 and removes the attribute. The counter therefore
						// never stays at zero or below.
						if (hidden==null || hidden-1<0)
							hidden=0;
						hidden--;
						if (hidden>0)
							groupToAddTo.setAttribute(GRP_ATTRIBUTE_HIDDEN, hidden);
						else
							groupToAddTo.removeAttribute(GRP_ATTRIBUTE_HIDDEN);

						refreshzVMuserNode(newUserNode, true, true);
						canvas.redrawGraph();
						/*
						 * refresh layout if the group holding it is not
						 * collapsed
						 */
						if (groupToAddTo.isExpanded())
							doInteractiveLayout();
					}
				}
			}
		}
	}
	
	@Override
	public void unregisterForEvents() {
		// Mirrors the registrations in initialize; a number added there must also be removed here.
		super.unregisterForEvents();
		/*unregister for all possible update events */
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}
}
