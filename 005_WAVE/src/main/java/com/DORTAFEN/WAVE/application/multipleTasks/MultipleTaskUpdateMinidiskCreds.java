package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Multiple execution task for updating minidisk credentials
 * @see AbstractMultipleTask
 */
@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class MultipleTaskUpdateMinidiskCreds extends AbstractMultipleTask 
{
	/**
	 * Property keys for the three minidisk passwords; the constructor sets each one to an empty
	 * string.
	 */
	static final public String PROPERTY_MINIDISK_READ_PASSWORD = "Read Password";
	static final public String PROPERTY_MINIDISK_WRITE_PASSWORD = "Write Password";
	static final public String PROPERTY_MINIDISK_MULTI_PASSWORD = "Multi Password";
	
	
	/**
	 * Instantiates a new Minidisk credential task with default values
	 * @param taskName		The name of the task
	 * @param obj			The object to work with
	 * @param model			The model that contains the information
	 * @see AbstractMultipleTask
	 */
	public MultipleTaskUpdateMinidiskCreds(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) 
	{
		super(taskName, obj, model);
		// Every password property starts empty.
		this.setPropertyValue(PROPERTY_MINIDISK_READ_PASSWORD, "");
		this.setPropertyValue(PROPERTY_MINIDISK_WRITE_PASSWORD, "");
		this.setPropertyValue(PROPERTY_MINIDISK_MULTI_PASSWORD, "");
	}

	@Override
	protected void performActualAction()
	{
		// Only records the outcome and sets progress to 100; no request is built here.
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	/**
	 * Checks that the object is eligable to be changed
	 */
	@Override
	public boolean performPreActionChecks() 
	{
		// No eligibility check here, unlike the guest tasks: a locked object is skipped, and any
		// other object only needs the ENQ.
		AbstractZVMObject tmpObj = (AbstractZVMObject) getTaskObject();
		if(tmpObj.isLocked()) 
		{
			setStatusString("Skipped - Object is locked");
			return false;
		}
		
		if(!this.addTaskBTSENQ(tmpObj.getENQname())) 
		{	
			setStatusString("Skipped - Could not get ENQ");
			return false;
		}
		
		return true;
	}
}
