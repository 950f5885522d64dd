package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeUndefineRegion;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeUndefineRegion;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Frame that puts one undefine-region request per selected DASD volume into a single BTS workunit
 * and submits that workunit in one call.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class DASDVolumeMultipleTaskUndefineRegionFrame extends WAVEMultipleTaskFrame{

	
	private static final long serialVersionUID = 1L;

	public DASDVolumeMultipleTaskUndefineRegionFrame(ImageIcon frameIcon, String title,
			int width, int height, List<DASDVolume> dasdVolumeList) {
		super(frameIcon, title,width, height, dasdVolumeList,true,true);
		
		// Register the dynamically updated components to receive updates
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	
	/**
	 * Uses the same id (1) as the constructor, so the closed frame stops getting object-change
	 * updates. Keep the two ids in step.
	 */
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject object) {
		
		return new MultipleTaskDASDVolumeUndefineRegion("Undefine Region from volume",object,this.getTableModel());
	}

	protected String getCenterComponentTitle() {
		return "Undefine Regions from the following Volumes";
	}

	protected void initFrameFilters() {
		this.addFilter(new WAVEFilterDASDVolumeByName());
	}
	
	protected void performPostALLActions() {
		// A non-null result is a reason not to act. Nothing is built, submitted or shown in that
		// case.
		if(shouldPerformAction() != null) return;
		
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

		// We have to generate a BTS Workunit, fill it with BTS Requests
		// and then submit the Workunit.
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		// Go is disabled only while requests are added. It is enabled again before the submit
		// below runs.
		this.setGoButtonEnabled(false);
		
		BTSWorkunit workunit =new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Undefine Region from DASD Volumes");

		Iterator<AbstractMultipleTask> taskI = this.taskList.iterator();
		while(taskI.hasNext()){
			AbstractMultipleTask tmpTask = taskI.next();
			//If not selected, or skipped, don't take action
			if(((tmpTask.getPropertyValue("").equals(Boolean.FALSE)) ||
					tmpTask.getStatusString().startsWith("Skipped"))) continue;
			
			/* Create new request and add it to Workunit */
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			
			
			// The request uses the system the volume belongs to, not the currently selected
			// system, plus the volume ID.
			DASDVolume tmpVol = (DASDVolume)tmpTask.getTaskObject();
			BTSQueueableRequestDASDVolumeUndefineRegion assignReq = 
					new BTSQueueableRequestDASDVolumeUndefineRegion(tmpVol.getSystem().getName(),tmpVol.getID(),workunit);

			workunit.addRequest(assignReq);

			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);
		
		/*Now, if there is any Request inside the workunit
		we have to submit it to the BTS*/
		if(workunit.getAllRequests().size() > 0){
			// If every task was unselected or skipped, the workunit is empty. It is then never
			// submitted and no response is shown.
			UnifiedExternalReturnObject<VerificationResponse> subRet =
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);	
		}
	}

	/**
	 * && binds tighter than ||, so the check runs when no system is selected at all, or when this
	 * event updates the status of the selected system. With no selection, any event whose object
	 * ID names a known system that is not active closes the frame.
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
				// The status must equal "Active" exactly. The dialog is modal, so dispose runs
				// only after the user presses OK.
				JOptionPane.showMessageDialog(this.getContentPane(),
						"The status of the selected z/VM System has changed. Press OK to close the frame.",
						"z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}			
		}
	}
}
