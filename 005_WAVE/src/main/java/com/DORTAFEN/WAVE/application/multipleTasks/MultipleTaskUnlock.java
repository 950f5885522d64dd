/*
 * Checks whether a z/VM object can be unlocked, which is the inverse of the resume check: a locked
 * object passes and an unlocked one is skipped. Eligibility is tested only for zVMuser objects.
 * performActualAction just marks the row done at 100 percent.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class MultipleTaskUnlock extends AbstractMultipleTask 
{
	public MultipleTaskUnlock(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) 
	{
		super(taskName, obj, model);
	}
	
	@Override
	protected void performActualAction()
	{
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() 
	{
		AbstractZVMObject tmpObj = (AbstractZVMObject) getTaskObject();
		// An object that is already unlocked stops here, before any ENQ is requested.
		if(!tmpObj.isLocked()) 
		{
			setStatusString("Skipped - already unlocked");
			return false;
		}
		
		if(tmpObj instanceof  zVMuser && !((zVMuser)tmpObj).isEligable())
		{
			setStatusString("Skipped - z/VM Guest is not eligible");
			return false;
		}
		
		// The ENQ is requested last, so it is only sought once the state checks have passed; if it
		// fails, the object is skipped.
		if(!this.addTaskBTSENQ(tmpObj.getENQname())) 
		{	
			setStatusString("Skipped - Could not get ENQ");
			return false;
		}
		
		return true;
	}
}
