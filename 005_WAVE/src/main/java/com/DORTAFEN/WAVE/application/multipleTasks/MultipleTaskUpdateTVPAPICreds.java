package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Multiple execution task for updating TVPAPI credentials
 * @see AbstractMultipleTask
 */
@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class MultipleTaskUpdateTVPAPICreds extends AbstractMultipleTask 
{
	/**
	 * Property keys for the new credentials; the constructor sets both to an empty string.
	 */
	static final public String PROPERTY_NEW_TVPAPI_USER_NAME	= "Username";
	static final public String PROPERTY_NEW_TVPAPI_USER_PASS	= "Password";
	
	
	/**
	 * Instantiates a new TVPAPI credential task with default values
	 * @param taskName		The name of the task
	 * @param obj			The object to work with
	 * @param model			The model that contains the information
	 * @see AbstractMultipleTask
	 */
	public MultipleTaskUpdateTVPAPICreds(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) 
	{
		super(taskName, obj, model);
		// Both credential properties start empty.
		this.setPropertyValue(PROPERTY_NEW_TVPAPI_USER_NAME, "");
		this.setPropertyValue(PROPERTY_NEW_TVPAPI_USER_PASS, "");
	}

	@Override
	protected void performActualAction()
	{
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	/**
	 * Checks that the object is eligable to be changed
	 */
	@Override
	public boolean performPreActionChecks() 
	{
		// A locked object is skipped; any other object only needs the ENQ, with no eligibility
		// check.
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
	
	public boolean isLogonBy() 
	{
		// Unboxing the property: a missing (null) value throws NullPointerException, and a
		// non-Boolean value throws ClassCastException.
		return (Boolean) getCurrObjectAsAbstract().getSystem().getProperty("VM_System_Service_Machine_Logonby_Access"); 
	}
	
	public AbstractZVMObject getCurrObjectAsAbstract() 
	{
		// Assumes currObject is an AbstractZVMObject; any other type throws ClassCastException.
		return (AbstractZVMObject) currObject;
	}
}
