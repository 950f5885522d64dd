/*
 * Lets the user refresh Linux data for a list of z/VM guests through one BTS workunit.
 * performPreALLActions prompts for SSH login credentials and returns credentialsOk, and
 * shouldPerformAction and performPostALLActions both read that same flag, so no request is built
 * without credentials. Each task is created already selected, and each selected, non-skipped task
 * adds one refresh request that carries the collected login user, password, key, key passphrase
 * and delegation password. The frame listens for system change events until dispose and closes
 * itself when the selected system is no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRefreshLinuxData;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskRefreshLinuxData;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class represents the frame which allows for the refreshing of Linux Data 
 * for multiple z/VM users.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp " +
	"5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskRefreshLinuxDataFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param icon (ImageIcon) The frame's icon
	 * @param title (String) The frame's title
	 * @param width (int) The frame's width
	 * @param height (int) The frame's height
	 * @param list (List) The list of zVM users for which to refresh Linux Data
	 */
    public CMSMultipleTaskRefreshLinuxDataFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list)
	{
		super(icon, title, width, height, list, true, true);
		
		// Registers for system change events so objectChanged can close the frame; dispose removes
		// the registration.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
    
    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
    {
    	MultipleTaskRefreshLinuxData tmpTask = new MultipleTaskRefreshLinuxData("Refresh Linux Data", obj, getTableModel());
		// Each new task starts with its empty-key property set to TRUE, so the request loop
		// includes the guest by default.
		tmpTask.setPropertyValue("", Boolean.TRUE);
		return tmpTask;
    }
    @Override
    protected String getCenterComponentTitle()
    {
    	return "Refresh Linux Data for the following z/VM Guests";
    }
    @Override
    protected boolean performPreALLActions()
    {
		// After the prompt, credentialsOk is returned, so false reports that the credentials are
		// missing.
		getSSHLoginCredentials("Linux Guests", true);
		
		return credentialsOk;
    }
    @Override
    protected String shouldPerformAction()
    {
    	// A null reason allows the action; otherwise the returned text explains why it is refused.
    	if(credentialsOk)
    	{
    		return null;
    	}
    	return "Linux Credentials missing...";
    }
    
    @Override
    protected void performPostALLActions()
    {
    	//Check if all credentials provided.
    	if(shouldPerformAction() != null)
    	{
    		// Without credentials the method returns before any workunit is built, so no request
    		// goes out with missing login data.
    		return;
    	}
    	
    	int tasksToRunCount = getFinalNumberOfTasksToRun();
    	// When no task is left to run, the user is warned and no workunit is created.
    	if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			// This path releases the BTS enqueues owned by the tasks before it returns; the other
			// return paths in this method do not make this call.
			releaseBtsEnqsOwnedByTasks();
			return;
		}
    	
    	BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Refresh Linux Data for z/VM Guests");
    	
    	Iterator<AbstractMultipleTask> taskI = taskList.iterator();
    	while(taskI.hasNext())
    	{
    		AbstractMultipleTask tmpTask = taskI.next();
    		
    		// Tasks whose empty-key property is FALSE, or whose status starts with Skipped, add no
    		// request.
    		if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
    		{
    			continue;
    		}
    		
    		zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
    		
            // The same credentials go into every request, so one prompt covers all selected
            // guests.
            BTSQueueableRequestGuestRefreshLinuxData relReq = new BTSQueueableRequestGuestRefreshLinuxData(tmpUser.getSystem().getName(), tmpUser.getName(), loginUser, loginPass, loginKeyString, loginKeyPass, delegationPass, workunit);
            workunit.addRequest(relReq);
    	}
    	
    	// The loop may filter out every task, so the workunit is checked again and an empty one is
    	// never submitted.
    	if(workunit.getAllRequests().size() > 0)
    	{
    		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
    		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
    	}
    	else
    	{
    		JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
    	}
    }
    @Override
	public void dispose()
	{
		// Unregistering before the base dispose stops change events from reaching the closed
		// frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// Reacts when no system is selected, or when the event is for the selected system and its
		// VM_System_Status changed.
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
			
			// Any status other than Active shows a message and then closes the frame through
			// dispose.
			if(!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
