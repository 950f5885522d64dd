/*
 * Marks the listed z/VM users as inited for WAVE by queuing one guest-update request per user into
 * a single workunit and submitting it. The new value is fixed at INIT_FOR_WAVE_ALL_INITED, so the
 * frame offers no selection control. shouldPerformAction puts that value into changes and resolves
 * currAGCentry, and performPostALLActions passes both to each request it builds. A registration
 * for system updates lets objectChanged close the frame when the selected system stops being
 * active; dispose removes that registration.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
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
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignBTS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Frame that allows the user to mark one or more CMS guests as inited for WAVE.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "+
		"(c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or "+
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CMSMultipleTaskAssignInitForWAVEFrame extends
		WAVEMultipleTaskFrame {
	
	private static final long serialVersionUID = 1L;
	/**
	 * This is the only assignment, so every task compares against the same value and requests it.
	 */
	private Integer newInit = zVMuser.INIT_FOR_WAVE_ALL_INITED;
	/**
	 * Holds the single key set in shouldPerformAction. The same map is handed to each request
	 * built in performPostALLActions.
	 */
	HashMap<String,Object> changes = new HashMap<String,Object>();

	public CMSMultipleTaskAssignInitForWAVEFrame(ImageIcon remoteIcon,
			String _title, int width, int height,
			List<zVMuser> users) {
		super(remoteIcon, _title, width, height, users,true,true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
	}

	@Override
	protected boolean performPreActions() {
		super.performPreActions();
		// Each task receives the user's current inited value and the fixed new value through
		// setCheckValues. The cast holds for tasks made by createTaskForAbstractzVMObject.
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()){
			MultipleTaskGuestAssignBTS task = (MultipleTaskGuestAssignBTS) taskI.next();
			zVMuser tmpUser = (zVMuser)task.getTaskObject();
			task.setCheckValues(tmpUser.getInitedForWAVE(), newInit);
		}
		return true;
	}



	@Override
	protected String shouldPerformAction() {
		String reason = super.shouldPerformAction();
		if (reason!=null){
			return reason;
		}
		
		//currAGCentry chosen here is used for all tasks
		changes.put("VM_User_IsInitedForWAVE",newInit);
		// No entries fails, exactly one is used, and several ask the user, failing if none is
		// picked. If the key does not affect AGC, currAGCentry keeps its earlier value. No
		// confirmation dialog follows, so getting past this check lets the action go ahead.
		if (AGCManager.getInstance().isChangeAffectAGC(changes.keySet())){
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
			if (AGClist.size()!=1){
				if (AGClist.isEmpty()){
					return "No AGC entry found for the selected metadata. Action failed.";
				}
				else{
					currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
					if (currAGCentry==null){
						return "Multiple AGC entries found for guest but none were selected. Action failed.";
					}
				}
			}
			else{
				currAGCentry = AGClist.get(0);
			}
		}
		
		return null;
	}

	@Override
	protected void performPostALLActions() {
		// A recorded refusal reason, or zero runnable tasks, ends the step before any workunit is
		// created.
		if (reasonShouldPerforAction!=null){return;}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount==0){
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		// The Go button stays disabled while requests are built and is enabled again before
		// submission.
		getGoButton().setEnabled(false);
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Mark as Init for WAVE to z/VM Guests");
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()){
			AbstractMultipleTask tmpTask = taskI.next();
			// Tasks whose unnamed property is false, or whose status starts with "Skipped", are
			// left out.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)){continue;}
			if (tmpTask.getStatusString().startsWith("Skipped")){continue;}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
			BTSQueueableRequestGuestUpdate updateReq = new BTSQueueableRequestGuestUpdate(tmpUser.getSystem().getName(), tmpUser.getName(), changes, currAGCentry, workunit);
			workunit.addRequest(updateReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);
		// Submits only when at least one request was added, then shows the response.
		if (workunit.getAllRequests().size()>0){
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject obj) {
		return new MultipleTaskGuestAssignBTS("Mark Init For WAVE ",obj,getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Mark the following users as Inited for WAVE";
	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Reacts when no system is selected, or when the change's object ID equals the selected
		// system's name and its status property changed.
		if (WAVEvariables.getInstance().getCurrSelectedSystem()==null||
				(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())&&
				change.isPropertyUpdated("VM_System_Status"))){
			// The system is looked up by the change's ID. An unknown name ends handling, and a
			// status other than "Active" tells the user and closes the frame.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if (tmpSys==null){
				return;
			}
			if (!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", 
						"z/VM System status has changed."+"("+getTitle()+")", JOptionPane.INFORMATION_MESSAGE);
					dispose();
				}	
		}
		
	}



}
