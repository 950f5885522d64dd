package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * DASD Volume assign as Region action - the DASD volume must be defined (and
 * locked+enq'ed)
 * 
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is not defined OR<br>
 * 2. The volume is locked
 * 
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeAssignRegion extends AbstractMultipleTask {

	public MultipleTaskDASDVolumeAssignRegion(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);
	}

	@Override
	protected void performActualAction() {

		setStatusString("Done - Request added");
		setProgressValue(100);

	}

	/**
	 * Checks run in order: lock, validity, status, ENQ. The first failure sets the skip message
	 * and returns false, so a locked volume is reported as locked even if it would also fail
	 * validation.
	 */
	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		if (tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is locked");
			return false;
		}

		if (!checkDASDVolumeValid(tmpVolume)) {
			return false;
		}

		// The Defined rule applies only on DIRMAINT systems. On others, any valid, unlocked volume
		// goes straight to the ENQ step. Assigned gets its own message rather than "not defined".
		if (tmpVolume.getSystem().isDIRMAINT()
				&& !tmpVolume.getVolumeStatus().equals("Defined")) {
			if (tmpVolume.getVolumeStatus().equals("Assigned")) {
				setStatusString("Skipped - Volume is already assigned");
				return false;
			} else {
				setStatusString("Skipped - Volume is not defined");
				return false;
			}
		}
		if (!addTaskBTSENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - could not get ENQ for Volume ");
			return false;
		}

		return true;
	}

}
