package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Class to relocate a selected group of virtual machines in a multiple action project. It skips on virtual machines 
 * that are inaccessible, locked or not active.
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestRelocate extends AbstractMultipleTask {

	/**
	 * Constructor for the multiple action class for bulk guest relocation.
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to relocate {@link zVMuser}
	 * @param model
	 *            - table model of the current panel {@link MultipleTaskTableModel}
	 */
	public MultipleTaskGuestRelocate(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);

	}
	
	@Override
	protected boolean isBTSTask() {
		return true; // I am a BTS Task
	}

	@Override
	protected void performActualAction() {
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() {
		// The task object is cast to zVMuser without a check, so only guests are expected here.
		zVMuser user = (zVMuser) getTaskObject();
		String basicString = "Skipped - ";

		setStatusString("Checking preconditions...");

		// do checks on the user for prerequisites
		if (user.isLocked()) { 			// if user is locked, skip
			setStatusString(basicString +  "Guest is locked");
			return false;
		} else if (!user.isSupportedLinuxAction(zVMUserActionId.USER_RELOCATE_ACTION)) {
			setStatusString(basicString + "OS distribution is not supported for this action");
			return false;				
		} else if ((!user.isActive().equals("Active") && !user.isActive().equals("Starting Up"))) { 
			// if user is neither active nor starting up, skip
			setStatusString(basicString +  "Guest is not active or shutting down.");
			return false;
		} else if (!user.isAccessible()) { // if User not accessible, skip action
			setStatusString(basicString +  "z/VM Guest is not accessible");
			return false;
		} else if (!user.isEligable()) {
			setStatusString(basicString + "z/VM Guest is not eligible");
			return false;
		} else if (!addTaskBTSENQ(user.getENQname())) {
			// The ENQ is requested only after every other check has passed.
			setStatusString(basicString + "could not get ENQ for Guest.");
			return false;
		} else {
			// 20 marks that the preconditions passed. performActualAction later sets the progress
			// to 100.
			setProgressValue(20);
		}

		return true;
	}
}
