/*
 * Task that marks a guest request as added once its checks pass. Locked guests, ineligible guests,
 * a failed BTS ENQ and inaccessible guests are skipped in that order. A guest that passes gets
 * progress 20, and the action then sets "Done - Request added" with progress 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class MultipleTaskAGCRunUser extends AbstractMultipleTask{

	/**
	 * This object is used for starting multiple task of AbstractZVMObject class 
	 * @param taskName - task name
	 * @param obj - AbstractZVMObject to work on
	 * @param model - table model
	 */
	public MultipleTaskAGCRunUser(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);

	}
	
	@Override
	protected void performActualAction() {
		this.setStatusString("Done - Request added");
		this.setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() {
		zVMuser tmpUser = (zVMuser)this.getTaskObject();
		
		if(tmpUser.isLocked()) {
			setStatusString("Skipped - User is locked");
			return false;
		}
		
		if(!tmpUser.isEligable()) {
			setStatusString("Skipped - z/VM Guest is not eligible");
			return false;
		}
		
		// The BTS ENQ is requested before the accessibility check, so a guest skipped there still
		// has the ENQ recorded as held. The base post action does not release BTS ENQs.
		if(!addTaskBTSENQ(tmpUser.getENQname())) {
			setStatusString("Skipped - Could not get ENQ for z/VM Guest");
			return false;
		}
		
		if(!tmpUser.isAccessible()) {
			setStatusString("Skipped - z/VM Guest is not accessible");
			return false;
		}
		
		this.setProgressValue(20);
		return true;
	}

}
