/*
 * Shows a multiple-task frame for resuming the listed guests and sends one BTS workunit with a
 * resume request per row still selected. The frame registers for system-type change events in the
 * constructor and unregisters in dispose. shouldPerformAction records whether the run was accepted
 * in wasActionPerformed. performPostALLActions runs the inherited post-actions and then reads that
 * flag to decide whether to build and submit the workunit. objectChanged closes the frame when the
 * watched system is no longer "Active".
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResume;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskResumeUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class CMSMultipleTaskResumeUserFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;
	// True after the last shouldPerformAction returned null, false after it returned a reason; it
	// starts true, so a post-action call before any check proceeds.
	private boolean wasActionPerformed = true;
	
	public CMSMultipleTaskResumeUserFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {

		// The superclass calls this once per listed object, and each task is given the frame's
		// table model.
		return new MultipleTaskResumeUser("Resume z/VM Guest", obj, getTableModel());
	}

	@Override
	protected void performPostALLActions() {
		// The inherited post-actions run first, whatever the flag says; only the workunit step
		// below depends on it.
		super.performPostALLActions();
		
		// A refused run leaves the flag false, so nothing is built or submitted.
		if(! wasActionPerformed){
			return;
		}
		
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		// Zero tasks to run ends here with a warning, before a client ID is requested.
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Resume z/VM Guests");

		for (Iterator<AbstractMultipleTask> taskI = taskList.iterator(); taskI.hasNext();) {
			AbstractMultipleTask tmpTask = taskI.next();

			// Unselected rows (FALSE under the empty-named property) and rows with a status
			// starting "Skipped" are left out.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}

			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			// A resume request needs only the system and guest names, with no database ID.
			BTSQueueableRequestGuestResume pauseReq = new BTSQueueableRequestGuestResume(tmpUser.getSystem().getName(), tmpUser.getName(), workunit);
			workunit.addRequest(pauseReq);
			
		}

		// Filtering can empty the workunit even after a non-zero count, so size is checked again
		// before submitting.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		} else {
			JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
		}
	
	}
	@Override
	protected String getCenterComponentTitle() {
		return "Resume the following z/VM Guests";
	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	protected String shouldPerformAction() {
		// Resetting to true on every call keeps a refused earlier attempt from blocking a later
		// accepted one; the superclass reason is passed through unchanged.
		wasActionPerformed = true;
		String reason = super.shouldPerformAction();
		if(reason != null){
			wasActionPerformed = false;
			return reason;
		}
		return null;
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {

		// && binds tighter than ||: with no selected system any change passes, otherwise only a
		// VM_System_Status change to the selected system.
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| change.getObjectID().equals( WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status")){
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			
			if(tmpSys == null){
				return;
			}
			// Any status other than exactly "Active" shows the dialog and then closes the frame.
			if(!tmpSys.getStatus().equals("Active")){
				
				JOptionPane.showMessageDialog(this.getContentPane()
						, "The status of the selected z/VM System has changed. Press OK to close the frame."
						, "z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			}
		}	
	}	
}
