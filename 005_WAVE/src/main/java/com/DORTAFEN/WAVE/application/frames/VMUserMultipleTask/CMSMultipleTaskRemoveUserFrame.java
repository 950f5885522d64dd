/*
 * Shows a multiple-task frame listing guests to remove from the product database, then turns the
 * rows still selected into one BTS workunit. The constructor registers the frame for system-type
 * change events and dispose unregisters it, so the two calls must stay paired. The superclass asks
 * createTaskForAbstractzVMObject for one MultipleTaskRemoveInconsistantUser task per listed
 * object. Once all tasks finish, performPostALLActions builds one remove request per kept row and
 * submits them in a single call. objectChanged closes the frame when the watched system's status
 * stops being "Active".
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRemove;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskRemoveInconsistantUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class CMSMultipleTaskRemoveUserFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	public CMSMultipleTaskRemoveUserFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		// Registration lets objectChanged see system status changes while the frame is open;
		// dispose removes it again.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {

		return new MultipleTaskRemoveInconsistantUser("Remove User", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Remove the following users from the " + GlobalProductName.productShortName + " database";
	}

	@Override
	public void dispose() {
		// Unregistering before super.dispose stops further change events from reaching a frame
		// that is closing.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {

		// && binds tighter than ||, so this passes for any change when no system is selected, or
		// for a VM_System_Status change to the selected system.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status")) {
			// The lookup uses the change's object ID, which in the no-selection case can be any
			// system.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());

			if (tmpSys == null) {
				return;
			}
			if (!tmpSys.getStatus().equals("Active")) {

				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + this.getTitle() + ")",
						JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			}
		}

	}

	@Override
	protected void performPostALLActions() {
		// A non-null reason means the action was refused, so no workunit is built or submitted.
		if (reasonShouldPerforAction != null) {
			return;
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		// Zero tasks stops here with a warning, before a client ID is requested for a workunit.
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Remove z/VM Guests");

		for (Iterator<AbstractMultipleTask> taskI = taskList.iterator(); taskI.hasNext();) {
			AbstractMultipleTask tmpTask = taskI.next();

			// Rows whose value under the empty-named property is FALSE, or whose status starts
			// with "Skipped", get no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}

			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			// A remove request carries the guest's database ID as well as its system and guest
			// names.
			BTSQueueableRequestGuestRemove relReq = new BTSQueueableRequestGuestRemove(tmpUser.getDBID(), tmpUser.getSystem().getName(), tmpUser.getName(), workunit);
			workunit.addRequest(relReq);

		}

		// Rows dropped by the filter can leave the workunit empty even after a non-zero count; a
		// warning then replaces the submission.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		} else {
			JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
		}
	}
}
