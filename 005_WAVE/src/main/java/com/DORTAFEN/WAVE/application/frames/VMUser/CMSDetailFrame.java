package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * View with details about a z/VM User.
 * @see WAVESingleUserFrame
 * 
 *
 */
@Copyright(value = {"Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft."})
public class CMSDetailFrame extends WAVESingleUserFrame {
	/**
	 * Auto-generated serial version UUID.
	 */
	private static final long serialVersionUID = 1L;	
	
	/**
	 * Creates a details view for a z/VM guest.
	 * 
	 * @param user	The z/VM User to show in the frame
	 */
	public CMSDetailFrame(zVMuser user) {
		super(user, "Display " + user.getName() + " Details", 950, 850, true);
		
		renameBTNcancel("Close");
		getjBTNian("IAN", false);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);
	}
	
	@Override
	/**
	 * There is no input to verify in this view
	 */
	protected String localCheckInput() {
		//no input to verify
		return "";
	}
	
	@Override
	/**
	 * The user cannot perform any actions in this view,
	 * so this method does nothing.
	 */
	protected boolean doAction() {
		//just close, no updates in this frame.
		return true;
	}
	
	@Override
	/**
	 * Method called when the view is closed.
	 */
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION);

		super.dispose();
	}
	
	@Override
	/**
	 *  Method called by the Dynamic Updates listener thread when
	 *  an object is updated.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		if(change.getObjectType().equals("zVMUser")) {
			boolean isChangeRelevant = false;
			
			//determine if the change is "relevant" to us:
			//we want to limit the updates done on the rest of
			//the code if possible, so we will compare the IDs
			//of the modified user against the IDs of our user.
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMuser changedUser = (zVMuser) changedObject;
									
				if(changedUser.getID().equals(getCurrUser().getID()) ||
					changedUser.getDBID().equals(getCurrUser().getDBID())) {
					isChangeRelevant = true;
					break;
				}
			}
			
			if(isChangeRelevant) {
				reloadTabs();
				
				//if the VM_User_Status or the VM_User_CP_Status field changed,
				//then the status field of the CPU panel needs updating.
				if( (change.isPropertyUpdated("VM_User_Status")) ||
					(change.isPropertyUpdated("VM_User_CP_Status")))
				{
					//iterate through the DB Data tab.
					if(dbDataPanel != null) {
						for(int i = 0; i < dbDataPanel.getComponentCount(); ++i) {
							Component tmpComp = dbDataPanel.getComponent(i);
							
							if(tmpComp instanceof GuestCPUAndMemoryPanel) {
								GuestCPUAndMemoryPanel tmpPanel = (GuestCPUAndMemoryPanel) tmpComp;
								for(int j = 0; j < tmpPanel.getComponentCount(); ++j) {
									Component tmpCompInner = tmpPanel.getComponent(j);
									if(tmpCompInner instanceof GuestCPUPanel) {
										GuestCPUPanel tmpInnerPannelCpu = (GuestCPUPanel) tmpCompInner;
										tmpInnerPannelCpu.updateZVMUserStatusField();
									}
								}								
							}
						}
					}
				}
				//if the VM_User_Profile_ID or the VM_User_Directory_Entry
				//fields changed,
				//we need to update the VM Data tab.
				if(	(change.isPropertyUpdated("VM_User_Profile_ID")) ||
					(change.isPropertyUpdated("VM_User_Directory_Entry"))) {
					refreshVMDataView();
				}
				
				//update the common and specific data panels.
				if(dbDataPanel != null) {
					for(int i = 0; i < dbDataPanel.getComponentCount(); ++i) {
						Component tmpComp = dbDataPanel.getComponent(i);
						
						if(tmpComp instanceof GuestCommonDataPanel) {
							GuestCommonDataPanel tmpPanel = (GuestCommonDataPanel) tmpComp;
							tmpPanel.updateFields();
						}
						//let's just update the entire specific panel.
						else if(tmpComp instanceof GuestSpecificDataPanel) {
							GuestSpecificDataPanel tmpPanel = (GuestSpecificDataPanel) tmpComp;
							tmpPanel.updateFields();
						}
					}
				}
				populateCustomProperties();
			}
		}
		else if("zVMVirtualNetworkConnection".equals(change.getObjectType())) {
			//check all the connections.
			//if one of them is to our user, then we need to update the network
			//panel, since it shows connections as well.
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMVirtualNetworkConnection netConn = (zVMVirtualNetworkConnection) changedObject;
				
				if(getCurrUser().getID().equals(netConn.getConnectionGuestID())) {
					updateNetworkTable();
					//we can leave, because we have already updated the table
					break;
				}
			}
		}
		else {
			super.objectChanged(change);
		}
	}
	
	@Override
	/**
	 * Method called by the Dynamic Updates listener thread when an
	 * object was deleted.
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		//if a deleted connection belongs to our user,
		//the network panel needs updating.
		if(change.getObjectType().equals("zVMVirtualNetworkConnection")) {
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMVirtualNetworkConnection netConn = (zVMVirtualNetworkConnection) changedObject;
				
				if(getCurrUser().getID().equals(netConn.getConnectionGuestID())) {
					updateNetworkTable();
					//we can leave, because we have already updated the table
					break;
				}
			}
		}
		super.objectDeleted(change);
	}
		
	@Override
	/**
	 * Method called by the Dynamic Updates listener thread when a new
	 * z/VM Network Connection is added.
	 */
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		if(change.getObjectType().equals("zVMVirtualNetworkConnection")) {

			//check all the added connections.
			//if at least one of them is to our user, then we need to update the network
			//panel, since it shows connections.
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMVirtualNetworkConnection netConn = (zVMVirtualNetworkConnection) changedObject;
				
				if(getCurrUser().getID().equals(netConn.getConnectionGuestID())) {
					updateNetworkTable();
					//we can leave, because we have already updated the table
					break;
				}
			}
		}
	}
	
	@Override
	/**
	 * Builds the panel with information about the z/VM User.
	 */
	protected JPanel getDBDataPanel() {
		if (dbDataPanel == null) {
			dbDataPanel = new JPanel();
			dbDataPanel.setLayout(new BoxLayout(dbDataPanel, BoxLayout.Y_AXIS));
			
			dbDataPanel.add(new GuestCommonDataPanel(getCurrUser()));
			dbDataPanel.add(new GuestCPUAndMemoryPanel(getCurrUser()));
			dbDataPanel.add(createDBConnectPanel());
			dbDataPanel.add(buildCreatePanel());
		}
		
		return dbDataPanel;
	}

}
