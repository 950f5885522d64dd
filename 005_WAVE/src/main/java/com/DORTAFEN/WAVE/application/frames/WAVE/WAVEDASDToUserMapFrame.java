/*
 * Opens a window with a DASD map view built from copies of the given DASD connections, directory
 * links and FCP connections, with an optional warning banner above it. Two flags decide whether
 * the banner appears and which help text it gives. getDASDMapView exposes the view. dispose
 * removes the view and this frame from the event manager's update lists for several object types,
 * removes the view's canvas from the application and closes the view's update queue, then disposes
 * the frame itself.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Dirmaint.DIRMAINTLink;
import com.DORTAFEN.WAVE.VM.objects.descriptors.DASDConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.application.RalroTro.views.WAVEDASDMapView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 "
		+ "(c) Copyright Sample Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEDASDToUserMapFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	WAVEDASDMapView mapView;
	/**
	 * These are the frame's own lists, filled with addAll. Adding to or removing from the caller's
	 * lists afterwards does not change them.
	 */
	List<DASDConnectionDescriptor> dasdConnList = new ArrayList<DASDConnectionDescriptor>();
	List<DIRMAINTLink> listOfLinks = new ArrayList<DIRMAINTLink>();
	List<zVMFCPConnection> fcpConnList = new ArrayList<zVMFCPConnection>();
	/**
	 * Set by the constructor and read by the warning panel to choose its help message.
	 */
	boolean foundInternalSYSAFFIN = false;
	boolean foundIdentity = false;
	public WAVEDASDToUserMapFrame(List<DASDConnectionDescriptor> dasdList,
			List<DIRMAINTLink> linksList, List<zVMFCPConnection> fcpConns,
			boolean foundInternalSYSAFFIN, boolean foundIdentity) {
		super(null, "DASD Volume Map View", 800, 500, true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// A null list makes addAll throw NullPointerException, so all three lists must be
		// non-null, though they may be empty.
		dasdConnList.addAll(dasdList);
		listOfLinks.addAll(linksList);
		fcpConnList.addAll(fcpConns);
		this.foundInternalSYSAFFIN = foundInternalSYSAFFIN;
		this.foundIdentity = foundIdentity;
		shouldDisplayProgInfo(false);
		// initialize runs last because it reads the copied lists and both flags.
		initialize();		
	}
	
	/**
	 * @return the mapView
	 */
	public WAVEDASDMapView getDASDMapView() {
		// Returns the view created in initialize, so it is non-null once the constructor has
		// completed.
		return mapView;
	}
	private void initialize() {	
		// The view receives the frame's copies, not the caller's lists.
		mapView=new WAVEDASDMapView(dasdConnList,listOfLinks, fcpConnList);
		this.getContentPane().add(mapView.getCanvasPanel(), BorderLayout.CENTER);
		
		//Warn user if internal SYSAFFIN statements are present in user's directory and/or if IDENTITY statement is present.
		if (foundInternalSYSAFFIN || foundIdentity){
			// The panel is created and placed in the NORTH area only when at least one flag is
			// true. With both flags false, the map fills the frame alone.
			WAVEActionWarningPanel warnPanel = new WAVEActionWarningPanel() {
				
				private static final long serialVersionUID = 7082558617688464077L;

				@Override
				public String getHelpMessage() {
					// The default text matches the SYSAFFIN-only case. The branches below replace
					// it with the combined text when both flags are set, or with the IDENTITY text
					// when only that flag is set.
					String msg="Some of the guests in this viewer have internal SYSAFFIN statements in their directory.\nThis DASD mapping is relevant for DASD usage based on the guest's configuration for the selected z/VM System.";
					if(foundInternalSYSAFFIN && foundIdentity){
						msg="Some of the guests in this viewer have internal SYSAFFIN statements in their directory\nand some of the guests in this viewer are defined using IDENTITY statement.\nThis DASD mapping is relevant for DASD usage based on the guest's configuration for the selected z/VM System.";
					}
					else if(foundInternalSYSAFFIN){
						msg="Some of the guests in this viewer have internal SYSAFFIN statements in their directory.\nThis DASD mapping is relevant for DASD usage based on the guest's configuration for the selected z/VM System.";
					}
					else if (foundIdentity){
						msg="Some of the guests in this viewer are defined using IDENTITY statement.\nThis DASD mapping is relevant for DASD usage based on the guest's build for the selected z/VM System.";
					}
					return msg;
				
				}
				
				@Override
				public String getBasicMessage() {
					// The short message is the same for every flag combination; only the help text
					// varies.
					return "Some Guests have different configurations for different z/VM Systems";
					}
			};
			warnPanel.addIgnoreButton("Ignore");
			this.getContentPane().add(warnPanel, BorderLayout.NORTH);
		}
	}
	@Override
	public void dispose() {
		//removing registrations
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		// The FCP volume and FCP connection entries are removed for this frame itself, while the
		// other object types are removed for the view.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(mapView,WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		// Runs after all event manager entries are removed and before the view's queue is closed.
		WAVEapplication.getInstance().unRegisterDASDMapCanvas(mapView);//remove if existing.
		// Closes the view's own update queue as the last step before the frame is disposed.
		mapView.closeUpdatesQueue();
		super.dispose();
	}

}
