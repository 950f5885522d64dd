/*
 * Unlocks a batch of z/VM objects through one BTS workunit. It follows the same flow as the lock
 * frame: one row task per object, then a post-run pass that turns each selected, non-skipped task
 * into an unlock request and submits them together. Unlike the lock frame, it registers for no
 * delete events, has no warning panel and does not override dispose.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDGroupByName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskUnlock;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class UnlockMultipleTaskFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	public UnlockMultipleTaskFrame(ImageIcon frameImage, String frameTitle, int width, int height, 
			List<? extends AbstractZVMObject> objectList) {
		super(frameImage, frameTitle, width, height, objectList, true, true);
	}


	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject tmpObj) {
		// The task label is "Unlock " plus the readable type. The task shares this frame's table
		// model.
		return new MultipleTaskUnlock("Unlock " + WAVEconv.convertBTSTypeToHumanReadable(tmpObj.getTypeForBTSRequets()), 
				tmpObj, getTableModel());
	}
	
	@Override
	protected String shouldPerformAction() {
		// Always null, so performPostALLActions never returns at its first check.
		return null;
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterDASDGroupByName());
		addFilter(new WAVEFilterGuestByGuestName());
	}

	@Override
	protected String getCenterComponentTitle() {
		AbstractZVMObject tmpObjForWorkunitName = (AbstractZVMObject) objectList.get(0);
		// Uses element 0's type for the plural title, so the list must not be empty.
		return "Unlock the following " + WAVEconv.convertBTSTypeToHumanReadable(tmpObjForWorkunitName.getTypeForBTSRequets()) + "s";
	}

	@Override
	protected void performPostALLActions() {
		
		if (shouldPerformAction() != null) {
			return;
		}
		
		// A zero count shows a warning with no parent and returns before a client ID is requested.
		int tasksToRunCount = getFinalNumberOfTasksToRun();

		if (tasksToRunCount == 0) {
			// no requests generated
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// create the workunit
		AbstractZVMObject tmpObjForWorkunitName = (AbstractZVMObject) objectList.get(0);
		// The workunit name comes from the first object only, e.g. "Unlock " + readable type +
		// "s", even when the list mixes objects from several systems.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Unlock " + WAVEconv.convertBTSTypeToHumanReadable(tmpObjForWorkunitName.getTypeForBTSRequets()) + 
				"s");
		
		// fill up the workunit with requests				
		Iterator<AbstractMultipleTask> taskIt = taskList.iterator(); 
		while (taskIt.hasNext()) {
			AbstractMultipleTask tmpTask = taskIt.next();
			if (tmpTask.getPropertyValue("")
					.equals(Boolean.valueOf(false)))
				continue; // user deselected the option ...
			// Tasks whose status begins with "Skipped" are left out.
			if (tmpTask.getStatusString().startsWith(
					"Skipped"))
				continue; // task was skipped

			// build the request for each task
			AbstractZVMObject tmpObj = (AbstractZVMObject) tmpTask.getTaskObject();
			// Each request carries the type, ID, name, system name, ENQ name and current user
			// name, and holds a reference to its workunit.
			BTSQueueableRequestObjectUnlock relReq = 
					new BTSQueueableRequestObjectUnlock(tmpObj.getTypeForBTSRequets(), tmpObj.getID(), tmpObj.getName(), tmpObj.getSystem().getName(), tmpObj.getENQname(),
							WAVEvariables.getInstance().getCurrWAVEUserName(), workunit);
			workunit.addRequest(relReq);
		}

		// now submit workunit to BTS
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null); 			
			// The application shows the submit result returned by the connection manager.
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		else {
			// no BTS request sent !
			JOptionPane.showMessageDialog(this, "No Request sent to BTS",
					"BTS Interaction", JOptionPane.WARNING_MESSAGE);
		}

	}
}
