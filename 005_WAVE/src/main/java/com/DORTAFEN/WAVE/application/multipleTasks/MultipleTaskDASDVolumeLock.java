/*
 * Locks a DASD volume for the current WAVE user. performPreActionChecks skips a volume that is
 * already locked, whose DASD group is locked, or whose status is Assigned, and then takes the ENQ
 * through addTaskENQ rather than addTaskBTSENQ. performActualAction sets the locker name on the
 * volume and calls updateLocker, and that call's boolean result picks the final status.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

/**
 * Vol lock action<br>
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is locked OR<br>
 * 2. The volume's dasd group is locked<br>
 * 3. The volume is assigned<br>
 * 
 * 
 * 
 */
@Deprecated
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeLock extends AbstractMultipleTask {

	public MultipleTaskDASDVolumeLock(String taskName, AbstractZVMObject obj,
			MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);
	}

	@Override
	protected void performActualAction() {
		setStatusString("Locking volume...");

		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		// Sets the locker on the volume object before updateLocker runs; a failed update does not
		// reset it here.
		tmpVolume.setLocker(WAVEvariables.getInstance().getCurrWAVEUserName());

		boolean didLock = tmpVolume.updateLocker();

		String[] msgParms = new String[2];
		msgParms[0] = WAVEconv.convertBTSTypeToHumanReadable(tmpVolume
				.getTypeForBTSRequets());
		msgParms[1] = tmpVolume.getName();

		// Only success sets progress to 100; on failure progress is left unchanged and the status
		// reports an error.
		if (didLock == true) {
			setStatusString("Done");
			setProgressValue(100);
		} else {
			setStatusString("Error - DASD Lock returned RC: 8");
		}

	}

	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		if (tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is already locked");
			return false;
		}
		if (tmpVolume.isDASDGrouplocked()) {
			setStatusString("Skipped - Volume's DASD Group is locked");
			return false;
		}
		// An exact Assigned status blocks locking, while any other status passes this check.
		if (tmpVolume.getVolumeStatus().equals("Assigned")) {
			setStatusString("Skipped - Cannot lock assigned volume");
			return false;
		}

		if (!addTaskENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - could not get ENQ for Volume ");
			return false;
		}

		return true;

	}

}
