/*
 * Base for guest tasks whose table row carries a shutdown timeout in seconds. The constructor
 * fills the timeout column with "FORCE" and sets the force option for non-Linux guests. For Linux
 * guests it uses the system's signal shutdown time, or 32767 when there is no system. The
 * setPropertyValue override keeps currentTimeoutValue in step with each value written to that
 * column that can be read as an integer. The pre-action checks test the lock, eligibility and
 * timeout range, query the live guest status through a BTS work unit, then take a BTS ENQ; the
 * action itself only marks the request as added.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public abstract class AbstractMultipleTaskGuestWithShutdownTimeout extends AbstractMultipleTask {
	
	/** Return code - successful run */
	public static final int RC_OK = 0;
	/** Return code - Current status required force for shutdown*/
	public static final int RC_FORCE_REQUIERED = -1;
	/** Return code - connection to server failed */
	public static final int RC_CONN_FAILED = -2;
	/** Return code - Guest is not in a shutdown state */
	public static final int RC_NO_SHUTDOWN = -3;
	/** Return code - Guest is not a Linux guest */
	public static final int RC_NOT_LINUX = -4;
	/** Return code - Shutdown did not complete successfully */
	public static final int RC_CANNOT_FINISH_SHUTDOWN = -5;
	/** Return code - error - other */
	public static final int RC_ERROR = 8;
	
	/** property key of the shutdown timeout */
	public static final String PROPERTY_TIMEOUT = "Timeout (sec.)";
	
	/**
	 * Holds 32767, the upper bound checked in performPreActionChecks, until a timeout value is
	 * written.
	 */
	private Integer currentTimeoutValue = 32767;
	
	/**
	 * When true, a guest that is already shutting down passes the checks instead of being skipped.
	 */
	boolean forceShutdownOption;

	public void setForceShutdownOption(boolean forceShutdownOption) {
		this.forceShutdownOption = forceShutdownOption;
	}
	
	/**
	 * This object is used for starting multiple task of AbstractZVMObject class of guest and timeout for shutdown 
	 * @param taskName - task name
	 * @param obj - AbstractZVMObject to work on
	 * @param model - table model
	 */
	public AbstractMultipleTaskGuestWithShutdownTimeout(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);
		// The cast requires the target to be a zVMuser; any other AbstractZVMObject throws
		// ClassCastException here.
		zVMuser tmpUser = (zVMuser) this.getTaskObject();
		
		if(!tmpUser.isLinux())
		{
			this.setPropertyValue(PROPERTY_TIMEOUT, "FORCE");
			this.setForceShutdownOption(true);
		}
		else
		{		
			zVMsystem currSystem = tmpUser.getSystem();
			Integer timeout = 32767;
			if(currSystem!=null) {
				timeout = currSystem.getSignalShutdowntime();
			}
			this.setPropertyValue(PROPERTY_TIMEOUT, timeout.toString());
		}
	}
	
	@Override
	protected void performActualAction() {
		this.setStatusString("Done - Request added");
		this.setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() {
		zVMuser tmpUser = (zVMuser)this.getTaskObject();
		if(tmpUser.isLocked()) {
			setStatusString("Skipped - User is locked");
			return false;
		}
		
		if(!tmpUser.isEligable()) {
			setStatusString("Skipped - z/VM Guest is not eligible");
			return false;
		}
		
		// An Integer must be in 1..32767, so 30 passes and 40000 is skipped. An empty String is
		// skipped, and any other String is range-checked only when str2int does not return -1. A
		// null value, or one of any other type, skips the range checks.
		Object value = getPropertyValue(PROPERTY_TIMEOUT);
		if(value instanceof Integer)
		{
			Integer intValue = (Integer) value;
			if(intValue<=0 || intValue > 32767)
			{
				setStatusString("Skipped - Timeout value out of range. Please enter a value between [1..32767].");
				return false;
			}
		}
		else if(value instanceof String)
		{
			if(value==null || value.equals("")) {
				setStatusString("Skipped -Timeout value out of range. Please enter a value between [1..32767].");
				return false;
			}
			int intValue = WAVEconv.str2int((String) value);
			if(intValue!=-1)
			{
				if(intValue<=0 || intValue > 32767) {
					setStatusString("Skipped -Timeout value out of range. Please enter a value between [1..32767].");
					return false;
				}
			}
		}
				
		setStatusString("Verifying active status in z/VM...");
		
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Guest Status");
		BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(tmpUser.getSystem().getName(), tmpUser.getName(), workunitSRF);
		workunitSRF.addRequest(reqDetailsV);
		
		// Blocks until the work unit returns, and only a failed return stops the checks here; the
		// status checks below read tmpUser.isActive() after this call.
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		
		if(!retObj.isEndedOK()) {
			setStatusString("Error - Unable to query guest status in z/VM");
			return false;
		}
		
		if("Inactive".equals(tmpUser.isActive())) {
			setStatusString("Skipped - User is Inactive");
			return false;
		}
		
		// With the force option on, this returns true before the accessibility and ENQ checks, so
		// no BTS ENQ is taken and progress is not set to 20.
		if("Shutting Down".equals(tmpUser.isActive())) {
			if(this.forceShutdownOption)
				return true;
			else {
				setStatusString("Skipped - User is Shutting down");
				return false;
			}
		}
		
		if(!"Active".equals(tmpUser.isActive())) {
			setStatusString("Skipped - User is not Active");
			return false;
		}
		
		if(!tmpUser.isAccessible()) {
			setStatusString("Skipped - z/VM Guest is not accessible");
			return false;
		}

		// The ENQ is tagged as BTS, so deqOtherENQs in the post action leaves it held.
		if(!addTaskBTSENQ(tmpUser.getENQname())) {
			setStatusString("Skipped - Could not get ENQ for User");
			return false;
		}
		
		this.setProgressValue(20);
		return true;
	}
	
	/**
	 * This method sets the timeout value for the action object
	 * @param currentTimeoutValue
	 */
	public void setCurrentTimeoutValue(Integer currentTimeoutValue) {
		this.currentTimeoutValue = currentTimeoutValue;
	}

	/**
	 * This method returns the timeout value of the current action object
	 * @return
	 */
	public Integer getCurrentTimeoutValue() {
		return currentTimeoutValue;
	}
	
	@Override
	public void setPropertyValue(String property, Object value) {
		// For the timeout key, an Integer or a parsed String updates currentTimeoutValue unless
		// the result is -1. The value is still stored, and the change fired, by the base method in
		// every case.
		if(PROPERTY_TIMEOUT.equals(property))
		{
			Integer intValue = -1;
			if(value instanceof Integer)
			{
				intValue = (Integer) value;
			}
			else if(value instanceof String)
			{
				intValue = WAVEconv.str2int((String)value);
			}
			if(intValue!=-1)
			{
				this.setCurrentTimeoutValue(intValue);
			}
		}
		super.setPropertyValue(property, value);
	}
	
}
