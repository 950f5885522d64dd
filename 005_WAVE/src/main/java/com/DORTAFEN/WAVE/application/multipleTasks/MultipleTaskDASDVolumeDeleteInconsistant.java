package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * DASD Volume delete inconsistent action
 * 
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is locked OR<br>
 * 2. The volume's dasd group is locked<br>
 * 3. The volume is not marked inconsistent<br>
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeDeleteInconsistant extends
		AbstractMultipleTask {

	public MultipleTaskDASDVolumeDeleteInconsistant(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);
	}

	@Override
	protected void performActualAction() {
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	/**
	 * Both the volume's own lock and its DASD group's lock block deletion. They are checked before
	 * inconsistency, so a locked volume reports the lock.
	 */
	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		if (tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is locked");
			return false;
		}
		if (tmpVolume.isDASDGrouplocked()) {
			setStatusString("Skipped - Volume DASD Group is locked");
			return false;
		}

		// checkDASDVolumeValid is not called here. The only status condition is the inconsistent
		// flag.
		if (!tmpVolume.isInconsistant()) {
			setStatusString("Skipped - Volume not inconsistent");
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
