/*
 * Gates a DASD volume for an attach-to-system request. performPreActionChecks skips a locked
 * volume, one failing checkDASDVolumeValid, or one whose status is not exactly Free, and only then
 * takes the volume ENQ. performActualAction does no request work itself; it only sets the status
 * text and progress to 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * DASD Volume attach to system action
 * 
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is not in the free status OR<br>
 * 2. The volume is locked
 * 
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeAttachToSystem extends AbstractMultipleTask {

	public MultipleTaskDASDVolumeAttachToSystem(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);
	}

	@Override
	protected void performActualAction() {

		setStatusString("Preparing BTS Request...");
		setProgressValue(100);

	}

	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		// Lock is tested before checkDASDVolumeValid, so a locked volume reports locked even if it
		// would also fail validation.
		if (tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is locked");
			return false;
		}

		if (!checkDASDVolumeValid(tmpVolume)) {
			return false;
		}

		// The match is exact and case-sensitive, so Enabled or Page is skipped.
		if (!tmpVolume.getVolumeStatus().equals("Free")) {
			setStatusString("Skipped - volume is not marked as free");
			return false;
		}
		
		// Reached only when every earlier check passed, so skipped volumes never request an ENQ.
		if (!addTaskBTSENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - could not get ENQ for Volume ");
			return false;
		}

		return true;
	}

}
