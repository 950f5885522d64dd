package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryCheckActiveDASDLinksForUser;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to bring up a multiple action guest deletion project.
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestDelete extends AbstractMultipleTask {

	/**
	 * Constructor for deletion of guests
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to delete {@link zVMuser}
	 * @param model
	 *            - table model of the current panel {@link MultipleTaskTableModel}
	 */
	public MultipleTaskGuestDelete(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);
	}

	@Override
	protected void performActualAction() {
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() {
		// The task object is cast to zVMuser without a check, so only guests are expected here.
		zVMuser tmpUser = (zVMuser) getTaskObject();

		// do checks on the user for prerequisites
		if (tmpUser.isLocked()) { 			// if user is locked, skip
			setStatusString("Skipped - z/VM Guest is Locked");
			return false;
		} else if (!tmpUser.isEligable()) {
			// if User not eligible, skip action
			setStatusString("Skipped - z/VM Guest is not eligible");
			return false;
		} else if (!tmpUser.getSystem().getUserList().contains(tmpUser)) {
			setStatusString("Skipped - z/VM Guest does not exist");
			return false;
		} else if (tmpUser.isInconsistant()) {
			setStatusString("Skipped - z/VM Guest is inconsistent");
			return false;
		}

		// if user is NOT inactive (or in clone error) - we cannot proceed
		else if (!tmpUser.isActive().equals("Inactive") && !tmpUser.isActive().equals("Clone Error")) {
			setStatusString("Skipped - z/VM Guest is not inactive");
			return false;
		}

		// submitAndWait blocks until the active-link query returns, so each guest costs one BTS
		// round trip here.
		final BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Query prototype VM Definition");

		final BTSSRFRequestQueryCheckActiveDASDLinksForUser reqActivDASD = new BTSSRFRequestQueryCheckActiveDASDLinksForUser(tmpUser.getSystem()
				.getName(), tmpUser.getName(), workunitSRF);

		workunitSRF.addRequest(reqActivDASD);
		final UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		// The list starts empty, so a failed query counts as no active links and does not block
		// deletion.
		List<String> ActivDASD = new ArrayList<String>();

		// it means no error in getting the status from the SRF
		if (retObj.isEndedOK()) {
			if (retObj != null) {
				ActivDASD = (List<String>) retObj.getReturnData();
			}
		}

		// if list has content - means there are active links. Cannot proceed
		if (ActivDASD.size() > 0) {
			// Any entry in the returned list means other users have active links to this guest's
			// DASD.
			setStatusString("Skipped - z/VM Guest has active links for other z/VM users");
			return false;
		}

		// The ENQ is requested last, only after every state check and the link query have passed.
		if (!addTaskBTSENQ(tmpUser.getENQname())) {
			setStatusString("Skipped - Could not get ENQ for Guest");
			return false;
		}

		return true;
	}

}
