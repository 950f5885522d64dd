/*
 * Lists DASD volumes and, when the action runs, adds one CPOWN request to a single BTS workunit
 * for each eligible volume, then submits that workunit. The constructor registers the frame for
 * system change events and dispose unregisters it. While the frame is open, objectChanged closes
 * it if the watched system leaves the Active status. The tasks created by
 * createTaskForAbstractzVMObject are walked in performPostALLActions, which casts each task object
 * to DASDVolume.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeCPOWN;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeAddPage;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDVolumeMultipleTaskAddPageFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;
	public DASDVolumeMultipleTaskAddPageFrame(ImageIcon windowIcon,
			String frameTitle, int frameWidth, int frameHeight,
			List<DASDVolume> listOfObjects)
	{
		super(windowIcon, frameTitle, frameWidth, frameHeight, listOfObjects,true,true);
		// Registration routes system-type changes to objectChanged; dispose must keep the matching
		// unregister.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject object)
	{
		// performPostALLActions casts each task's object to DASDVolume, so the list given to the
		// constructor must hold volumes.
		return new MultipleTaskDASDVolumeAddPage("Add Page volume to z/VM system", object, getTableModel());
	}
	@Override
	protected String getCenterComponentTitle()
	{
		return "Add Page Volume to z/VM system";
	}
	public void dispose()
	{
		// Unregistering comes before super.dispose, including when objectChanged closes the frame
		// itself.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	@Override
	protected void initFrameFilters()
	{
		// Lets the user narrow the listed volumes by name.
		this.addFilter(new WAVEFilterDASDVolumeByName());
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// Acts when no system is selected, or when the change is a VM_System_Status update of the
		// selected system. Any other change returns without effect.
		if(WAVEvariables.getInstance().getCurrSelectedSystem()==null || (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status")))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			// An unknown system name ends the handler quietly.
			if(tmpSys==null)
			{
				return;
			}
			// Only the exact string Active keeps the frame open; any other status shows the dialog
			// and then disposes the frame.
			if(!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+getTitle()+")",JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			}
		}
	}

	@Override
	protected void performPostALLActions()
	{
		// A non-null reason stops the action before any workunit exists.
		if(this.reasonShouldPerforAction!=null)
		{
			return;
		}
		// A count of zero ends the action with a warning instead of an empty submit.
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if(tasksToRunCount==0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		// Go stays disabled while requests are being built and is enabled again after the loop.
		this.setGoButtonEnabled(false);
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add Page");
		// Each task is checked in list order, and the requests keep that order in the workunit.
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();
			// Tasks whose value under the empty key is FALSE, or whose status starts with Skipped,
			// get no request.
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
			{
				continue;
			}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			DASDVolume tmpVolume = (DASDVolume)tmpTask.getTaskObject();
			// The request names the volume's system, its ID and its name, and is bound to the
			// shared workunit.
			BTSQueueableRequestDASDVolumeCPOWN markReq = new BTSQueueableRequestDASDVolumeCPOWN(tmpVolume.getSystem().getName(), tmpVolume.getID(), tmpVolume.getName(), workunit);
			workunit.addRequest(markReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			// A task reaches 100 only after its request is in the workunit.
			tmpTask.setProgressValue(100);
		}
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);
		// Submits only if at least one request was added; when every task was skipped, nothing is
		// sent.
		if(workunit.getAllRequests().size()>0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			// The result is shown to the user whether the submit succeeded or not.
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
}
