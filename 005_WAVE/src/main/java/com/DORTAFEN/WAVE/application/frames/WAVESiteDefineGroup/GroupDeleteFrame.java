/*
 * Deletes an existing site-defined group after a usage check and an explicit confirmation. While
 * open, the frame listens for update and delete events on site-defined groups so it can refresh or
 * warn when the shown group changes elsewhere. The listeners are registered in the constructor and
 * removed in dispose, so each frame must be disposed to stop receiving events.
 */
package com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSDGDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.List;

import javax.swing.JOptionPane;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class GroupDeleteFrame extends WAVESingeGroupFrame {
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public GroupDeleteFrame(zVMuserGroup tmpGRP) {
		super(tmpGRP, "Delete Group "
					+ tmpGRP.getName());
		
		// disable the IAN button and the fields
		getjBTNian("IAN", false);
		// Only the Delete button acts; fields stay read-only because nothing is edited.
		getjBTNupdate("Delete",true);
		setFieldsEnabled(false);
		shouldDisplayProgInfo(false);
		// The registrations here must be matched by the removals in dispose, or the frame stays
		// referenced by the event manager.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		
	}

	
	/**
	 * fails when the group is still used by z/VM users
	 */
	@Override protected String checkInput() {
		String msg = super.checkInput();
		// Parent errors are returned on their own, so the usage count is only computed for
		// otherwise valid input.
		if (msg.length()>0) return msg;
		zVMuserGroup tmpGroup = (zVMuserGroup) getCurrObject();
		// Looks up users on the group's own system, not across all systems.
		List<zVMuser> usedUsers = tmpGroup.getSystem().getUsersForGroup(tmpGroup.getName());
		// Any user blocks deletion; for example three users give " * Group is used by 3 z/VM
		// users".
		if (!usedUsers.isEmpty())
			msg += " * Group is used by " + usedUsers.size() + " z/VM users";
		return msg;
	}



	/**
	 * asks for confirmation and submits the delete request
	 */
	@Override protected boolean doAction() {
		zVMuserGroup tmpGRP = (zVMuserGroup) getCurrObject();

		int res = WAVEMessageDialog.showConfirmDialog(null, "Are you sure you want to delete the Site Defined Group "
				+ tmpGRP.getName() + "?\n" + "If this group name is no longer used in any other z/VM system, " +
						"any reference to the group in AGC metadata will be removed from the AGC entries.", "Delete Confirmation", JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, returns false and nothing is
		// submitted.
		if (res != JOptionPane.YES_OPTION) {
			return false;
		}
		BTSWorkunit workunit= new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Delete new Site Defined Group");	
		// The request identifies the group by system name, ID and name taken from the stored
		// group, not from the form fields.
		BTSQueueableRequestSDGDelete sdgReq = new BTSQueueableRequestSDGDelete(tmpGRP.getSysname(), tmpGRP.getID(), 
				tmpGRP.getName(),workunit);
		workunit.addRequest(sdgReq);
		UnifiedExternalReturnObject<VerificationResponse>  subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);		
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;
	}
	
	
	/**
	 * unregister dynamically registered objects
	 */
	@Override public void dispose() {
	    WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		// Unregisters before the parent dispose so no event reaches a frame that is being torn
		// down.
		super.dispose();
  	}

	 	
		/**
		 * refresh the frame when the displayed group changes
		 */
	  	@Override public void objectChanged( WAVEObjectChangeDescriptor change ) {
	  		// A change may carry several objects; only the first match triggers the refresh, then
	  		// the loop stops.
	  		for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
				if (changedObject.equals((getCurrObject())))  {
					// Fields are refilled first so the panel, IAN button and icon refresh from the
					// new values.
					populateFields();
					refreshCreatePanel();
					enableIAN();
					refreshIcon(getCurrObject());
					break;
				}
			}
		}	
		
		/**
		 * notify the user when the displayed group is deleted
		 */
		@Override public void objectDeleted( WAVEObjectChangeDescriptor change) {
			for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
				if (changedObject.equals(getCurrObject()))  {
					// Only informs the user; the frame is not closed by this method.
					JOptionPane.showMessageDialog(getContentPane(), "The Site Defined Group was deleted. Press OK to close the frame.", "Site Defined Group deleted", JOptionPane.INFORMATION_MESSAGE);
					break;
				}
			}
			
		}
}
