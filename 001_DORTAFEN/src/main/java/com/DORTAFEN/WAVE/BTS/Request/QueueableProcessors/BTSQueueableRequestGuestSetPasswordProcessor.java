/*
 * Sets the z/VM password of a guest through the API connection of its system. process reads the
 * target system, name and password, checks the name, resolves the system and API connection, and
 * calls guestPasswordSet with the uppercased guest name. Success is decided only by the returned
 * string: non-null and empty means success, and any other value becomes the exception message.
 * Every audit method returns null, so nothing is supplied for auditing.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

/**
 * Processor to set the z/VM password of a guest.
 */
@Deprecated
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestGuestSetPasswordProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		//Get parameters from request
		String targetSysName = (String)this.getRequest().getParameterValue("targetSystem");
		String targetName = (String)this.getRequest().getParameterValue("tragetName");
		String targetPassword = (String)this.getRequest().getParameterValue("tragetPassword");



		// Check for valid guest
		if(targetName == null || targetName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name"); 
		}


		// check if system exists
		zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if(targetSystem == null){
			throw new BTSExceptionRequestProcessor("Could not get z/VM system " + targetSysName + " for guest " + targetName);
		}	

		//Get API connection
		ConnectionTozVMAPI apiConn = null;
		
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(targetSystem);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		//Set password
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Setting new z/VM password...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The uppercased guest name is passed twice, once as a String and once as a char array.
		// The password is passed as a char array without any case change.
		UnifiedExternalReturnObject<String> passSetRet = apiConn.guestPasswordSet(this.getAuditToken(), this.getRequestor(), targetName.toUpperCase(), 
				targetName.toUpperCase().toCharArray(), targetPassword.toCharArray());

		// A non-OK result only logs a warning here; the outcome is decided by the returned data
		// below.
		if(!passSetRet.isEndedOK()){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Warning - Unable to set VM password. RC: " + passSetRet.getRC() + ", RS: " + passSetRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		String retPass = passSetRet.getReturnData();

		// For example "" logs "Password set." and sets progress to 100. A null or non-empty string
		// logs an error and is thrown as the exception message.
		if(retPass != null && retPass.length() <= 0){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Password set.", WAVEDebug.DEBUG_LVL_INFORMATION);
			this.updateProgress(100);
		} 
		else{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"There was an API error changing the z/VM user password:", WAVEDebug.DEBUG_LVL_ERROR);  
			throw new BTSExceptionRequestProcessor(retPass);
		}
	}


	//Auditing Functions, no audit for this processor
	@Override
	protected String getSystemForAuditMessage() {
		// Each audit hook returns null, so this processor supplies no system, code or parameters.
		return null;
	}
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}
	@Override
	protected String getAuditErrorCode() {
		return null;
	}
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
