/*
 * Lets the user pause a list of z/VM guests as one batch, one task row per guest. After the base
 * frame's post actions, performPostALLActions collects the rows that are still selected and not
 * skipped into a single BTS workunit of pause requests and submits it. shouldPerformAction stores
 * in wasActionPerformed whether the base checks passed, and performPostALLActions reads that flag,
 * so it relies on the checks having run before it. The frame listens for system change events from
 * construction until dispose and closes itself when the selected system is no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPause;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskPauseUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class represents the frame which allows for the pausing of multiple
 * z/VM users.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp " +
	"5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskPauseUserFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	//Whether the action passed the checks in shouldPerformAction
	private boolean wasActionPerformed = true;

	/**
	 * Constructor
	 * @param icon (ImageIcon) The frame's icon
	 * @param title (String) The frame's title
	 * @param width (int) The frame's width
	 * @param height (int) The frame's height
	 * @param list (List) The list of zVM users for which to pause
	 */
    public CMSMultipleTaskPauseUserFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list)
	{
		super(icon, title, width, height, list, true, true);
		
		// Registers for system change events so objectChanged can close the frame; the matching
		// unregister is in dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
    
    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
    {
    	return new MultipleTaskPauseUser("Resume z/VM Guest", obj, getTableModel());
    }

    @Override
    protected void performPostALLActions()
    {
    	// The inherited post actions run even when the checks failed; only after them does the
    	// flag decide whether anything is submitted.
    	super.performPostALLActions();
    	
    	if(!wasActionPerformed)
    	{
    		return;
    	}
    	
    	int tasksToRunCount = getFinalNumberOfTasksToRun();
    	// A count of zero means no task is left to run, so the user is warned and no workunit is
    	// built.
    	if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
    	
    	// One workunit with a fresh client ID collects every pause request, so all guests are
    	// submitted in a single call.
    	BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Pause z/VM Guests");
    	
    	Iterator<AbstractMultipleTask> taskI = taskList.iterator();
    	while(taskI.hasNext())
    	{
    		AbstractMultipleTask tmpTask = taskI.next();
    		
    		// Rows whose empty-key property is FALSE, or whose status begins with Skipped, add no
    		// request; for example three rows with one cleared and one skipped give one pause
    		// request.
    		if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
    		{
    			continue;
    		}
    		
    		zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
    		
    		// Each request names the guest's system and the guest and is tied to the workunit it
    		// is added to.
    		BTSQueueableRequestGuestPause pauseReq = new BTSQueueableRequestGuestPause(tmpUser.getSystem().getName(), tmpUser.getName(), workunit);
    		workunit.addRequest(pauseReq);
    	}
    	
    	// The loop filters separately from the run count, so the workunit is checked again and an
    	// empty one is never submitted.
    	if(workunit.getAllRequests().size() > 0)
    	{
    		// Whatever the submission returns is passed to the application to show to the user.
    		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
    		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
    	}
    	else
    	{
    		JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
    	}
    }
    
    @Override
    protected String getCenterComponentTitle()
    {
    	return "Pause the following z/VM Guests";
    }
    
	@Override
	public void dispose()
	{
		// Unregistering before the base dispose stops further change events from reaching the
		// closed frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	@Override
    protected String shouldPerformAction()
    {
		// Reset on each call, so a refusal from an earlier attempt does not block a later one.
		wasActionPerformed = true;
		
		String reason = super.shouldPerformAction();
		
		// A non-null reason from the base checks refuses the action; clearing the flag makes
		// performPostALLActions return before building any request.
		if(reason != null)
		{
			wasActionPerformed = false;
			return reason;
		}
    	
    	return null;
    }
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// Reacts when no system is selected, or when the event is for the selected system and its
		// VM_System_Status changed; while a system is selected, events for other systems are
		// ignored.
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null ||
				(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) &&
						change.isPropertyUpdated("VM_System_Status")))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			
			// An unknown system name leaves the frame open.
			if(tmpSys == null)
			{
				return;
			}
			
			// Any status other than Active shows a message and, once it is dismissed, closes the
			// frame through dispose, which also drops the listener.
			if(!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
