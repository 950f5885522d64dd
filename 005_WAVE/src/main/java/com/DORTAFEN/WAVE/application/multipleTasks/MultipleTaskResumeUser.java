package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Multiple execution task to RESUME a user
 * @see AbstractMultipleTask
 */
@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class MultipleTaskResumeUser extends AbstractMultipleTask 
{
	/**
	 * Constructor calling the super class
	 * @param taskName		The name of the task
	 * @param obj			The object to work on
	 * @param model			The model that contains the information
	 */
	public MultipleTaskResumeUser(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) 
	{
		super(taskName, obj, model);
	}
	
	/**
	 * Marks the resume request as added
	 */
	@Override
	protected void performActualAction()
	{
		// Only records the outcome and sets progress to 100; this method issues no request itself.
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	/**
	 * Checks that the object can be resumed
	 */
	@Override
	public boolean performPreActionChecks() 
	{
		AbstractZVMObject tmpObj = (AbstractZVMObject) getTaskObject();
		if(tmpObj.isLocked()) 
		{
			setStatusString("Skipped - z/VM Guest locked");
			return false;
		}
		
		// The eligibility check applies only to zVMuser objects; other object types pass straight
		// on to the ENQ.
		if(tmpObj instanceof  zVMuser && !((zVMuser)tmpObj).isEligable())
		{
			setStatusString("Skipped - z/VM Guest is not eligible");
			return false;
		}
		
		// The ENQ is requested last, so a locked or ineligible object is skipped before any ENQ is
		// requested.
		if(!this.addTaskBTSENQ(tmpObj.getENQname())) 
		{	
			setStatusString("Skipped - Could not get ENQ");
			return false;
		}
		
		return true;
	}
}
