/*
 * Shows a table of DASD volumes as vary online tasks and, when the user runs them, gathers one
 * vary online request per selected task into a single BTS workunit and submits it. The constructor
 * subscribes the frame to system updates and DASD volume deletions, objectChanged handles system
 * events itself and passes every other event to the superclass, and dispose drops both
 * subscriptions. performPostALLActions holds the main flow: guard checks, request building with
 * per-task progress, then submission and display of the result.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeVaryOnline;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeVaryOnline;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 " +
"(c) Copyright Example Vendor Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class DASDVolumeMultipleTaskVaryOnlineFrame extends WAVEMultipleTaskFrame{

	private static final long serialVersionUID = 1L;
	
	public DASDVolumeMultipleTaskVaryOnlineFrame(ImageIcon frameIcon,
			String title, int width, int height,
			List<DASDVolume> dasdVolumeList) {
		super(frameIcon, title, width, height, dasdVolumeList,true,true);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		// Volume deletions arrive with a non-system object type, so objectChanged forwards them to
		// the superclass handler.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}
	
	public void dispose(){

		// Both subscriptions are removed before super.dispose(), so no update or delete event
		// reaches the released frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		super.dispose();
	}

	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject object) {
		
		return new MultipleTaskDASDVolumeVaryOnline("Vary Online",object,this.getTableModel());
	}

	protected String getCenterComponentTitle() {
		return "Vary DASD Volumes Online";
	}

	protected void initFrameFilters() {
		// Initialize the filters
		this.addFilter(new WAVEFilterDASDVolumeByName());
		
	}
	protected void performPostALLActions() {

		// A non-null reason means the frame has decided not to act, so nothing is built or
		// submitted.
		if(this.reasonShouldPerforAction != null) return;
		
		// How many tasks are going 
		// to run?
		int tasksToRunCount = this.getFinalNumberOfTasksToRun();
		// With zero tasks to run, only a warning is shown and no workunit or client ID is created.
		if(tasksToRunCount == 0){
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.",
					"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			//Don't proceed if there are no valid requests.
			return;
		}

		// We have to generate a BTS Workunit, fill with BTS Requests and submit it
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		// Go stays disabled while requests are built so the action cannot be started a second
		// time.
		this.setGoButtonEnabled(false);
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Vary online DASD volumes");

		Iterator<AbstractMultipleTask> taskI = this.taskList.iterator();
		// Unchecked tasks (empty-key property false) and tasks whose status begins with "Skipped"
		// are passed over; for three tasks where one is unchecked and one skipped, the workunit
		// gets a single request.
		while(taskI.hasNext()){
			AbstractMultipleTask tmpTask = taskI.next();
			//If not selected, or skipped, don't take action
			if(((tmpTask.getPropertyValue("").equals(Boolean.FALSE))) ||
					tmpTask.getStatusString().startsWith("Skipped")) continue;
			
			/* Create new request and add it to Workunit */
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");

			DASDVolume tmpVolume = (DASDVolume)tmpTask.getTaskObject();
			// The request names the volume's system, its ID and its name, and holds the workunit
			// it belongs to.
			BTSQueueableRequestDASDVolumeVaryOnline varyReq = 
					new BTSQueueableRequestDASDVolumeVaryOnline(tmpVolume.getSystem().getName(), tmpVolume.getID(), tmpVolume.getName(), 	workunit);

			workunit.addRequest(varyReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		// Progress display and the Go button are restored before submission, so the frame is
		// usable again while the workunit is sent.
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);
		
		
		

		/*Now, if there is any Request inside the workunit
		we have to submit it to the BTS*/
		if(workunit.getAllRequests().size() > 0){
			// Submits only when at least one request was added; the second argument is passed as
			// null.
			UnifiedExternalReturnObject<VerificationResponse> subRet =
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			// The submission result is shown to the user whatever its outcome.
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

			
		}


	}
	public void objectChanged(WAVEObjectChangeDescriptor desc) {
		
		// If we have a system object changed, and the VM System generated the event, then check status
		if("zVMsystem_Object".equals(desc.getObjectType())){
			// As && binds tighter than ||, this passes when no system is selected, or when the
			// event names the selected system and its status property changed.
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
					// Modal dialog: dispose runs only after the user presses OK.
					JOptionPane.showMessageDialog(this.getContentPane(),
							"The status of the selected z/VM System has changed. Press OK to close the frame.",
							"z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
					dispose();
				}			
			}
		}else {
			super.objectChanged(desc);
		}
		
	}
}
