package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * DASD Volume assign as volume action - the DASD volume must be defined (and
 * locked+enq'ed)
 * 
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is already assigned OR<br>
 * 2. The volume is locked
 * 
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeAssignVolume extends AbstractMultipleTask {

	public MultipleTaskDASDVolumeAssignVolume(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);
	}

	@Override
	protected void performActualAction() {

		setStatusString("Done - Request added");
		setProgressValue(100);

	}

	/**
	 * Only Assigned is rejected here. Unlike the region assign, Defined status is not required on
	 * any system.
	 */
	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		// Checked before validity, so a locked volume always reports the lock.
		if (tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is locked");
			return false;
		}

		if (!checkDASDVolumeValid(tmpVolume)) {
			return false;
		}

		if (tmpVolume.getVolumeStatus().equals("Assigned")) {
			setStatusString("Skipped - Volume is already assigned");
			return false;
		}
		
		// The ENQ is asked for only after every other check passes.
		if (!addTaskBTSENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - could not get ENQ for Volume ");
			return false;
		}

		return true;
	}

}
