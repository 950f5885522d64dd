/*
 * Deprecated task that does no real work. Each row starts unselected with a skipped status, so run
 * only relabels it "Skipped - Not selected". If a user selects it anyway, locked users are skipped
 * and the action only sets "NOT SUPPORTED ANY MORE".
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Deprecated
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class MultipleTaskClearRootPassword extends AbstractMultipleTask{

	public MultipleTaskClearRootPassword(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);
	}

	@Override
	protected void performActualAction() {
		this.setStatusString("NOT SUPPORTED ANY MORE");
	}

	@Override
	public boolean performPreActionChecks() {
		zVMuser tmpUser = (zVMuser)this.getTaskObject();
		if(tmpUser.isLocked()) {
			setStatusString("Skipped - User is locked");
			return false;
		}
		return true;
	}
	
	@Override
	protected boolean performInitialSelection(Object currObj) {
		this.setStatusString("Skipped - NOT supported any more");
		return false;
	}
	
}
