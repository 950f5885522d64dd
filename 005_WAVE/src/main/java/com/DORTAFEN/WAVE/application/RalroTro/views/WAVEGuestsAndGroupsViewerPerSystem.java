/*
 * Limits the guest view to the currently selected system. It drops add and delete events for
 * objects of other systems before passing them to TSCMSUserView, which handles the rest.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEGuestsAndGroupsViewerPerSystem extends TSCMSUserView {

	public WAVEGuestsAndGroupsViewerPerSystem(List<zVMuser> userList) {
		super(userList);
	}	
	
	public WAVEGuestsAndGroupsViewerPerSystem(){
		
	}	
	
	
	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor change){
		// Drops the whole user-delete change if any deleted user belongs to another system, even
		// when other users in the same change are in this one.
		if(change.getObjectType().equals("zVMUser")){
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMsystem tmpSys=((zVMuser)changedObject).getSystem();
				if(!tmpSys.equals(WAVEvariables.getInstance().getCurrSelectedSystem())){
					// the user deleted isn't in this view
					return;
				}
			}
		}
		super.objectDeletedToView(change);
	}	
	
	@Override
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
		// Only the first AbstractZVMObject in the change decides. A CPC, or an object from another
		// system, drops the change, and anything else stops the loop. A change with no such object
		// goes to super unchanged.
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			if(changedObject instanceof AbstractZVMObject){
				AbstractZVMObject tmpObj=(AbstractZVMObject)changedObject;
				if(tmpObj instanceof zVMCPC){
					return;
				}else if(!tmpObj.getSystem().equals(WAVEvariables.getInstance().getCurrSelectedSystem())){
					return;
				}
				break;
			}
		}
		super.objectAddedToView(change);
	}	
	
}
