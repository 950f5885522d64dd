package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeVaryOffline;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeVaryOffline;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Frame that varies the chosen DASD volumes offline through one BTS workunit. Each task also gets
 * the users from the disk mapping.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class DASDVolumeMultipleTaskVaryOfflineFrame extends WAVEMultipleTaskFrame{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Users from the disk mapping, passed on to each created task
	 */
	private List<zVMuser> userListFromDiskMapping;
	

	public DASDVolumeMultipleTaskVaryOfflineFrame(ImageIcon frameIcon,
			String title, int width, int height,
			List<DASDVolume> volumeList,List<zVMuser> userList) {
		super(frameIcon, title, width, height, volumeList,false,true);
		
		// This must be set before createTasksForObjects below, because
		// createTaskForAbstractzVMObject hands the list to every task. While the super call runs,
		// the field is still null.
		this.userListFromDiskMapping = userList;
		
		this.createTasksForObjects();
		// Registered with id 1. dispose must unregister the same id.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}


	protected String getCenterComponentTitle() {
		return "Vary DASD Volumes Offline";
	}

	protected void initFrameFilters() {
		this.addFilter(new WAVEFilterDASDVolumeByName());	
	}


	protected void performPostALLActions() {
		// A non-null reason blocks the action. No workunit is built and nothing is submitted.
		if(this.reasonShouldPerforAction != null) return;
		
		// How many tasks are going 
		// to run?
		int tasksToRunCount = this.getFinalNumberOfTasksToRun();
		// Returning here means no workunit is built and no new client ID is requested.
		if(tasksToRunCount == 0){
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.",
					"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			//Don't proceed if there are no valid requests.
			return;
		}

		// We have to generate a BTS Workunit, fill with BTS Requests and submit it
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		// Go is disabled only while requests are added. It is enabled again before the submit
		// below.
		this.setGoButtonEnabled(false);
		
		BTSWorkunit workunit = 
				new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Vary Offline DASD Volumes");

		Iterator<AbstractMultipleTask> taskI = this.taskList.iterator();
		while(taskI.hasNext()){
			AbstractMultipleTask tmpTask = taskI.next();
			//If not selected, or skipped, don't take action
			if(((tmpTask.getPropertyValue("").equals(Boolean.FALSE))) ||
					tmpTask.getStatusString().startsWith("Skipped")) continue;

			/* Create new request and add it to Workunit */
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");

			DASDVolume tmpVolume = (DASDVolume)tmpTask.getTaskObject();
			// Sends the system name of the volume's own system, the volume ID and the volume name.
			// The request is given this workunit and is also added to it.
			BTSQueueableRequestDASDVolumeVaryOffline varyReq = 
					new BTSQueueableRequestDASDVolumeVaryOffline(tmpVolume.getSystem().getName(),
							tmpVolume.getID(), tmpVolume.getName(), workunit);

			workunit.addRequest(varyReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);
		
		/*Now, if there is any Request inside the workunit
		we have to submit it to the BTS*/
		if(workunit.getAllRequests().size() > 0){
			// Reached only if at least one task passed the selection and skip check. An empty
			// workunit is never submitted.
			UnifiedExternalReturnObject<VerificationResponse> subRet =
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);	
		}
	}

	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject object) {
		
		return new MultipleTaskDASDVolumeVaryOffline("Vary Offline",object,this.getTableModel(),this.userListFromDiskMapping);
	}
	
	/**
	 * && binds tighter than ||, so the check runs when no system is selected, or when this event
	 * updates the status of the selected system. With no selection, any event naming a known
	 * system that is not active closes the frame.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor desc) {

		// If no system is selected, or the status of the selected VM System changed, then check status
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| desc.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&&  desc.isPropertyUpdated("VM_System_Status") ) { 
			// Get the corresponding object
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(desc.getObjectID());
			// If there is no corresponding object, return
			if(tmpSys == null)
				return;

			// If object is not active, inform the user and dispose the frame.
			if(!tmpSys.getStatus().equals("Active")){
				// The dialog is modal, so dispose runs only after the user presses OK.
				JOptionPane.showMessageDialog(this.getContentPane(),
						"The status of the selected z/VM System has changed. Press OK to close the frame.",
						"z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}			
		}
	}

}
