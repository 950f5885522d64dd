/*
 * Handles a request that changes a user's own password. It checks that the user name, old
 * password, new password and verification are all non-empty, and that the new password matches its
 * verification. It confirms the old password by re-encrypting it with the IV taken from the stored
 * value and comparing the two encrypted strings. Only then does it write the newly encrypted
 * password. The audit hooks report the password change with masked values, so no password text
 * goes into the audit.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 *
 * Class that defines the request processor to change a user's password
 * 
 * @see BTSRequestProcessor
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestWAVEUserUpdatePasswordProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// Getting request parameters
		String targetWAVEUserName = (String)getRequest().getParameterValue("WAVEUserName");
		// The parameters are read by fixed names: "oldPass", "newPass" and "newPassVerify".
		String oldPass = (String)getRequest().getParameterValue("oldPass");
		String newPass = (String)getRequest().getParameterValue("newPass");
		String newPassVerify = (String)getRequest().getParameterValue("newPassVerify");
		
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Verifying input...", WAVEDebug.DEBUG_LVL_INFORMATION);
	            
		// Each check throws on the first empty value it meets, so at most one of these errors is
		// reported. The message quotes the empty value, which shows as a pair of empty quotes.
		if (targetWAVEUserName.length() == 0) 
			throw new BTSExceptionRequestProcessor("Invalid " + GlobalProductName.productShortName + " User Name: \"" + targetWAVEUserName + "\"");
	
		if (oldPass.length() == 0) 
			throw new BTSExceptionRequestProcessor("Invalid old Password: \"" + oldPass + "\"");
		
		if (newPass.length() == 0) 
			throw new BTSExceptionRequestProcessor("Invalid new password: \"" + newPass + "\"");
		
		if (newPassVerify.length() == 0) 
			throw new BTSExceptionRequestProcessor("Invalid new password verification string: \"" + newPassVerify + "\"");
		
		// Progress reaches 50 only after all four parameters are non-empty. The match check and
		// the database work still come after it.
		updateProgress(50);
		
		// This is a plain case-sensitive string comparison, so "Secret" and "secret" do not match.
		if(!newPass.equals(newPassVerify))
			throw new BTSExceptionRequestProcessor("New password verification string does not match the specified new password");
		
		// Encrypting the new password
		String newEncryptedPass = new SecureStringDB(newPass.getBytes()).getEncryptionStringAndIV();
		
		// Getting user's details from DB
		UnifiedExternalReturnObject<HashMap<String, Object>> userDetRet = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(targetWAVEUserName);
		// If the lookup fails, the exception carries the RC and RS from the return object. The
		// stored "Pass" value is then used twice: as the value to compare against, and as the
		// source of the IV that re-encrypts the supplied old password. That is what lets the two
		// encrypted strings be compared directly.
		if (! userDetRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve data from knowledgebase. RC: " + userDetRet.getRC() + ", RS: " + userDetRet.getRS());
		
		// Getting currently active password from DB
		String oldEncryptedPassFromDB = (String) userDetRet.getReturnData().get("Pass");
		
		// Encrypting the old password from user's request
		String oldEncryptedPass = new SecureStringDB(oldPass.getBytes(), SecureString.extractIVFromEncryptedStringAndIV(oldEncryptedPassFromDB)).getEncryptionStringAndIV();
		
		// Comparing current active password from DB with the old one from user
		if(!oldEncryptedPassFromDB.equals(oldEncryptedPass))
			throw new BTSExceptionRequestProcessor("The specified old password is incorrect");
		
		// These two log entries are written only after the old password has been confirmed.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Input verified", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating password in knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Updating DB with new password
		UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLWAVEUser.getInstance().updateWAVEuser(targetWAVEUserName, newEncryptedPass, targetWAVEUserName);
		// If the write fails, the exception carries the RC and RS, and progress never reaches 100.
		if (! updateRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to update password in knowledgebase. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Password updated successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
	    
		updateProgress(100);
	}

	
	
	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";	// this request doesn't require a system name, returning N/A
	}
	
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0314I";
	}
	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The success parameters are the user name, the field name "Password", and a masked value
		// standing in for both the old and the new password.
		return WAVEstr.convertStringsToLinkedList(new String[]{	(String)getRequest().getParameterValue("WAVEUserName"),
										 			"Password",
										 			"********",
										 			"********"});
	}

	
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5314E";
	}
	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are the user name, the field name "Password", and the failure
		// reason.
		return WAVEstr.convertStringsToLinkedList(new String[]{	(String)getRequest().getParameterValue("WAVEUserName"),
				 									"Password",
				 									reason});
	}
}
