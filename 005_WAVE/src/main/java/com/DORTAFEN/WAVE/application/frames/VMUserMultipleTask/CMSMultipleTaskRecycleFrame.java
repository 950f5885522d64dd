/*
 * Lets the user recycle a list of z/VM guests through one BTS workunit, using the shutdown timeout
 * option inherited from CMSMultipleTaskWithShutdownTimeoutFrame. After the base post actions, it
 * stops when the inherited wasActionPerformed flag is false; otherwise it builds one recycle
 * request for each selected, non-skipped task and submits them together. Each request's shutdown
 * parameter comes from the timeout option together with that task's own timeout value. The
 * constructor registers the frame for system change events.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRecycle;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestRecycle;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class represents the frame which allows for the recycling of multiple
 * z/VM users.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp " +
	"5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskRecycleFrame extends CMSMultipleTaskWithShutdownTimeoutFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param icon (ImageIcon) The frame's icon
	 * @param title (String) The frame's title
	 * @param width (int) The frame's width
	 * @param height (int) The frame's height
	 * @param list (List) The list of zVM users for which to recycle
	 */
    public CMSMultipleTaskRecycleFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list)
	{
		super(icon, title, width, height, list);
		
		// Registers the frame for system change events; the change handling and any unregistering
		// are done outside this class.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
    
    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
    {
    	return new MultipleTaskGuestRecycle("Recycle guest", obj, getTableModel());
    }
    
    @Override
    protected void performPostALLActions()
    {
    	// The inherited post actions run first; the inherited wasActionPerformed flag then decides
    	// whether any request is built.
    	super.performPostALLActions();
    	
    	if(!wasActionPerformed)
    	{
    		return;
    	}
    	
    	// With no task left to run, the user is warned and no workunit is created.
    	int tasksToRunCount = getFinalNumberOfTasksToRun();
    	if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
    	
    	// All recycle requests share this workunit and are submitted in one call.
    	BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Recycle z/VM Guests");
    	
    	Iterator<AbstractMultipleTask> taskI = taskList.iterator();
    	while(taskI.hasNext())
    	{
    		AbstractMultipleTask tmpTask = taskI.next();
    		
    		// Tasks whose empty-key property is FALSE, or whose status starts with Skipped, are
    		// left out of the workunit.
    		if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
    		{
    			continue;
    		}
    		
    		zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
    		
    		// The shutdown parameter stays IMMED unless the timeout option is selected and the
    		// task's timeout value is not FORCE; for example a value of 300 gives WITHIN 300,
    		// while FORCE, or the option left unselected, keeps IMMED.
    		String shutdownParm = "IMMED";
    		if(timeoutShutdownOption.isSelected())
    		{
    			Object timeoutValue = tmpTask.getPropertyValue("Timeout (sec.)");
        		if(!"FORCE".equals(timeoutValue))
        		{
        			shutdownParm = "WITHIN " + timeoutValue;
        		}
    		}
    		BTSQueueableRequestGuestRecycle recycle = new BTSQueueableRequestGuestRecycle(tmpUser.getSystem().getName(), tmpUser.getName(), shutdownParm, workunit);
    		workunit.addRequest(recycle);
    	}
    	
    	// The loop may filter out every task, so the workunit is checked again and an empty one is
    	// never submitted.
    	if(workunit.getAllRequests().size() > 0)
    	{
    		// The submission result is handed to the application to report to the user.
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
    	return "Recycle the following z/VM guests";
    }
}
