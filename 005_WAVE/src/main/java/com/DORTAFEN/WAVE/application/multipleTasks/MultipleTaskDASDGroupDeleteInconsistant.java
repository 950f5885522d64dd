/*
 * Pre-checks a DASD Group before a delete-inconsistent request. performPreActionChecks rejects a
 * locked group or one not flagged inconsistent, then takes the group's ENQ, and
 * performActualAction only records that the request was added. Every rejection returns false after
 * setting a status string beginning with Skipped.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * DASD Group delete inconsistant action
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDGroupDeleteInconsistant extends
		AbstractMultipleTask {

	public MultipleTaskDASDGroupDeleteInconsistant(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);
	}

	@Override
	protected void performActualAction() {
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() {
		// The cast assumes the task object is a DASDGroup; any other type throws
		// ClassCastException here.
		DASDGroup tmpGroup = (DASDGroup) getTaskObject();
		if (tmpGroup.isLocked()) {
			setStatusString("Skipped - DASD Group is locked");
			return false;
		}
		if (!tmpGroup.isInconsistant()) {
			setStatusString("Skipped - DASD Group not inconsistent");
			return false;
		}
		// The ENQ is taken last, so it is requested only for groups that passed both state checks.
		if (!addTaskBTSENQ(tmpGroup.getENQname())) {
			setStatusString("Skipped - could not get ENQ for DASD Group");
			return false;
		}

		return true;

	}

}
