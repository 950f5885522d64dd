/*
 * Shows three already-built DASD charts (distribution pie, group graph, volume graph) as tabs down
 * the left side of a panel, and later detaches those same charts from change events. The
 * constructor only stores the charts; the Swing components are built inside a Runnable passed to
 * WaveSwingUtilities.invokeNowOrLater, so the pane field stays null until that Runnable has run. A
 * change listener on the tabs turns the selected tab into the application's current selected view
 * and refreshes the menus. unregisterViewsForUpdates removes every chart from WAVEEventManager and
 * closes the two graph views' update queues.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDGroupView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class provides the necessary UI to display the DASD charts: Distribution, Group and Volume.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class DASDViewPanel extends JPanel {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

	/** Currently selected z/VM system */
	zVMsystem currSys;

	/** Main tabbed pane for the DASD view */
	JTabbedPane pane;

	/** Reference to a DASD Group graph */
	TSDASDGroupView groupGraph;

	/** Reference to a DASD Volume graph */
	TSDASDVolumeView volumeGraph;

	/** Reference to the DASD distribution pie chart */
	DASDPieChartFrame PIEGraph;

	/**
	 * Creates the panel from pre-loaded charts
	 * 
	 * @param sys the currently selected zVM system that will be rendered
	 */
	public DASDViewPanel(zVMsystem sys, DASDPieChartFrame PIEGraph, TSDASDGroupView groupGraph, TSDASDVolumeView volumeGraph) {

		super();

		// Store pre-loaded charts and systems
		this.currSys = sys;
		// The charts must be stored before initialize runs, because the tab-building code reads
		// these fields; a null chart would fail when its content panel is fetched.
		this.PIEGraph = PIEGraph;
		this.groupGraph = groupGraph;
		this.volumeGraph = volumeGraph;

		// Set up UI
		initialize();
	}

	/**
	 * Creates all necessary UI components, 
	 * and maintains references to them as needed.
	 */
	private void initialize() {

		// An interrupted wait is swallowed without logging, which can leave the panel with no
		// tabs. An InvocationTargetException, which the helper may throw when the tab-building
		// code fails, is only logged.
		try {

			addPaneToDASDPanel();

		} catch (InterruptedException e) {
			// do nothing

		} catch (InvocationTargetException e1) {
			WAVEDebug.debugMsg(e1);
		}

	}

	/** 
	 * Adds the tabbed pane to the main panel
	 * 
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private void addPaneToDASDPanel() throws InvocationTargetException , InterruptedException{

		// All component creation sits in this Runnable so it can run on the event dispatch thread
		// through the helper.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// Store the tabbed pane so we can respond to events and add it to the main panel
				pane = new JTabbedPane(SwingConstants.LEFT);
				// The listener is attached before any tab exists. Adding the first tab moves the
				// selection from -1 to 0 and fires stateChanged, so building the panel also sets
				// the selected view to null and refreshes the menus.
				pane.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {

						// The indices must match the order of the labels array below: 0 is the pie
						// chart, which is passed as null, 1 is groupGraph and 2 is volumeGraph.
						// For example, clicking "Volumes" selects index 2, makes volumeGraph the
						// current view, then fires a menu context change.
						if (pane.getSelectedIndex() == 0) {
							MainApplicationFrame.getInstance().setCurrSelectedView(null);
							WAVEMenus.getInstance().fireContextChangeEvent();

						} else if (pane.getSelectedIndex() == 1) {
							MainApplicationFrame.getInstance().setCurrSelectedView(groupGraph);
							WAVEMenus.getInstance().fireContextChangeEvent();

						} else if (pane.getSelectedIndex() == 2) {
							MainApplicationFrame.getInstance().setCurrSelectedView(volumeGraph);
							WAVEMenus.getInstance().fireContextChangeEvent();
						}
					}
				});

				// Set up the containing pane layout and contents
				DASDViewPanel.this.setLayout(new BorderLayout());
				
				// The labels, icons and content arrays are parallel and indexed by the same i, so
				// all three must keep the same length and order.
				String labels [] = new String [] { "Distribution", "Groups", "Volumes" };
				// Icons are looked up through the class loader, so the paths are relative to the
				// classpath root.
				ImageIcon icons [] = new ImageIcon [] { 
						new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_assign_region_to_volume_action_icon.png")), 
						new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_group_small.png")), 
						new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_volume_small.png"))
				};
				Component content [] = new Component [] { PIEGraph.getPIEPanel(), groupGraph.getCanvasPanel(), volumeGraph.getCanvasPanel() };

				// Populate the tabs and add them to the panel
				for (int i = 0; i < labels.length; i++) {

					// A custom tab header places the icon above its caption, centred horizontally.
					JLabel comp= new JLabel(labels[i]);
					comp.setIcon(icons[i]);
					comp.setVerticalTextPosition(SwingConstants.BOTTOM);
					comp.setHorizontalTextPosition(SwingConstants.CENTER);
					// The tab is first created with no content. Its header is then replaced by the
					// label, and its body by the wrapped chart, both at index i.
					pane.add(labels[i], null);
					pane.setTabComponentAt(i, comp);
					// The wrapper gives each chart a 5-pixel-gap BorderLayout and fills the tab's
					// centre.
					JPanel panel = new JPanel(new BorderLayout(5, 5));
					panel.add(content[i], BorderLayout.CENTER);
					pane.setComponentAt(i, panel);
					// For i = 1 this gives the tooltip "View Storage Groups".
					pane.setToolTipTextAt(i, "View Storage " + labels[i]);
				}

				// With no constraint, BorderLayout places the pane in CENTER, so it takes the
				// whole panel.
				DASDViewPanel.this.add(pane);
			}
		};

		// If this runs later instead of immediately, the constructor returns before pane exists.
		WaveSwingUtilities.invokeNowOrLater( runnable);
	}

	/** The main tabbed pane for the view */
	public JTabbedPane getTabbedPane() {

		// Returns null until the tab-building Runnable has run, or if it failed.
		return pane;
	}

	/** The group graph in view */
	public TSDASDGroupView getDASDGroupView() {

		return groupGraph;
	}

	/** The volume graph in view */
	public TSDASDVolumeView getDASDVolumeView() {

		return volumeGraph;
	}

	/** Unregister event queues */
	public void unregisterViewsForUpdates(){
		// Unregister event queues

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP); 
		// The pie chart is removed from add, delete and update events for groups, volumes and
		// regions, which makes nine removals.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP); 

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME); 

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(PIEGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);


		// The group graph is removed from all three event kinds for groups, volumes and regions,
		// and from updates only for systems and CPCs.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);


		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION); 


		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);  
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(groupGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);

		// The group view's own file-panel listeners and update queue are closed only after the
		// event manager no longer feeds it.
		groupGraph.unregisterFilePanelForEvents();
		groupGraph.closeUpdatesQueue();


		// The volume graph is removed from all three event kinds for volumes and regions, and from
		// updates only for groups, systems and CPCs.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);


		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION); 


		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP); 
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);   
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(volumeGraph, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);

		// Nothing in this class registers the charts again, so after this call the panel is meant
		// to be discarded.
		volumeGraph.unregisterFilePanelForEvents();
		volumeGraph.closeUpdatesQueue();

	}
}
