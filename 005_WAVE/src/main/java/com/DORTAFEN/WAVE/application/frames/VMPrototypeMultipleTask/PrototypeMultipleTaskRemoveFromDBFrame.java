/*
 * Multiple-task frame that removes inconsistent prototypes from the database, filtered by clone
 * guest name, with one MultipleTaskRemoveInconsistantProto row per prototype. After all tasks
 * start, performPostALLActions collects one BTS request per prototype into a single workunit and
 * submits it once. The frame registers for system-type change events when it is built and
 * unregisters in dispose. It closes when the selected system is no longer "Active".
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeRemoveInconsist;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterCloneByGuestName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskRemoveInconsistantProto;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PrototypeMultipleTaskRemoveFromDBFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	public PrototypeMultipleTaskRemoveFromDBFrame(ImageIcon icon, String title, int width, int height, List<zVMPrototype> list) {
		super(icon, title, width, height, list, true, true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		// Each task shares the frame's table model, so its progress and status strings show in
		// that prototype's row.
		return new MultipleTaskRemoveInconsistantProto("Remove Inconsistent Prototype",obj,getTableModel());
	}

	@Override
	protected String shouldPerformAction() {
		// Always null, so the guard at the start of performPostALLActions never returns early.
		return null;
	}
	
	@Override
	protected void initFrameFilters(){
		// Adds the guest-name filter for this frame's list.
		addFilter(new WAVEFilterCloneByGuestName());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Remove From DB";
	}
	
	/**
	 * Unregistering before super.dispose stops system events from reaching the disposed frame.
	 */
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	/**
	 * Runs on no selected system, or on a VM_System_Status update for the selected system; the
	 * short-circuit avoids calling getName when nothing is selected.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		//If the current system was closed, or was inactive close this window.
		if(WAVEvariables.getInstance().getCurrSelectedSystem()==null ||
				(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status"))){
			//Selected system has had a status change to inactive.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			
			// A system that can no longer be found by name leaves the frame open.
			if(tmpSys == null){
				//System closed.
				return;
			}
			
			// Any status other than exactly "Active" shows a dialog and then disposes the frame.
			if(!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+getTitle()+")", JOptionPane.INFORMATION_MESSAGE);			
				dispose();
			}
		}
	}
	
	/**
	 * The progress bar scrolls and the Go button is disabled while requests are built, and both
	 * are restored before submission. All chosen prototypes share one workunit, so they are
	 * submitted in a single call.
	 */
	@Override
    protected void performPostALLActions(){
        //Actions to perform on post all actions started.
        
        String shouldPerform = shouldPerformAction();
        if(shouldPerform!=null){
            return;
        }
        
        int tasksToRunCount = getFinalNumberOfTasksToRun();
        // When no tasks remain to run, a warning is shown and no workunit is created.
        if(tasksToRunCount==0){
            JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        setProgressText("Creating BTS Workunit...");
        startProgressBarContinuousScrolling();
        getGoButton().setEnabled(false);
        
        //Loop through the proto chosen create the correct workunit to send.
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Remove Inconsistent Prototype");
        
        /*Add a request to the workunit for each Prototype of that action*/
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        
        // Tasks whose property under the empty key is Boolean.FALSE, or whose status starts with
        // "Skipped", add no request.
        while(taskI.hasNext()){
            AbstractMultipleTask tmpTask = taskI.next();

            //Create a request for every Prototype that is being run in the set.
        	if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")){
        		continue;
            }
            
            // Progress goes to 30 when the request is being built and to 100 once it is added to
            // the workunit.
            tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			
			//Generate a BTS Request
			
			zVMPrototype tmpProto = (zVMPrototype) tmpTask.getTaskObject();
			
			//Loop through all taken ENQ's by all task
			List<String> takenEnqList = new ArrayList<String>();
			List<AbstractMultipleTask> taskList = getTaskList();
			Iterator<AbstractMultipleTask> iTask = taskList.iterator();
			while(iTask.hasNext()){
				AbstractMultipleTask currTask = iTask.next();
				List<String> taskEnqList = currTask.getTakenEnqList();
				takenEnqList.addAll(taskEnqList);
			}
			
			//Add a request for this prototype:
			BTSQueueableRequestPrototypeRemoveInconsist req = new BTSQueueableRequestPrototypeRemoveInconsist(tmpProto.getID(), tmpProto.getDBID(),WAVEvariables.getInstance().getCurrWAVEUserName(),workunit);
			// Each request carries the prototype's ID, its database ID, the current user name and
			// the shared workunit.
			workunit.addRequest(req);
			
			//Done Messages
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
        }
	        
        // The Go button is re-enabled before submission, so the frame can be used again once the
        // response dialog closes.
        setProgressText("Waiting for user input");
        stopProgressBarContinuousScrolling();
        getGoButton().setEnabled(true);
        
        //Submit the workunit.
        if(workunit.getAllRequests().size()>0){ 
        	// Submission happens only if at least one request was added. If every task was
        	// skipped, nothing is sent and no response dialog appears.
        	UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }
}
