/*
 * Removes an LDAP group's connection to a user profile as a queued request step. profileID must
 * parse to a non-negative value and ldapGroup must be non-empty. The database removal is called
 * with the group name only, so the ID is used for validation and for the object-changed message
 * queued afterwards. Unlike the connect step, there is no lookup by profile name here. Progress
 * moves 10, 50, 100, and a failed removal throws before the completion log and the message.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestWAVEUserProfileLDAPdisconnectProcessor extends BTSRequestProcessor {

	/**
	 * Both checks run before the first progress update, so a rejected request gets no log entry
	 * from this method.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// get the required parameters for all workunits
		String targetIDstr = (String)this.getRequest().getParameterValue("profileID");
		String targetName = (String)this.getRequest().getParameterValue("profileName");
		String targetLDAPName = (String)this.getRequest().getParameterValue("ldapGroup");
		Integer targetID = WAVEconv.str2int(targetIDstr);

		// A negative ID is rejected outright, and profileName is not consulted to recover it.
		if (targetID < 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile ID");
		}
		if (targetLDAPName == null || targetLDAPName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile ldap name");
		}
		
		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				"Disconnecting "+GlobalProductName.productShortName+" User Profile "+targetName+" from "+targetLDAPName, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Only the group name reaches the database call; profileID and profileName are not passed
		// to it.
		UnifiedExternalReturnObject<Boolean> delRet = ConnectionToSQLWAVEUser.getInstance().delWAVEUserProfileLDAP(targetLDAPName);
		if (!delRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error - failed to disconnect LDAP group "+targetLDAPName+
					" from "+GlobalProductName.productShortName+" User Profile "+targetName);
		}
		this.updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				GlobalProductName.productShortName+" User Profile "+targetName+" updated.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The changed-object message names the profileID from the request as the changed object.
		BTSMessagezVMObjectChanged addedMsg =
				new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), 
								this.getClass().getName(), "WaveUserProfile", targetID.toString(), false);
		BTSMasterService.getInstance().queueMessage(addedMsg);

		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	/**
	 * HWVB0322I and HWVB5322E pair the success and failure of the disconnect.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0322I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5322E";
	}

	/**
	 * Error parameters extend the name-and-group list with the reason as its last entry.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Builds the same parameter pair as the connect step, read directly from the request.
	 */
	private LinkedList<String> buildAuditParameters() {
		String targetName = (String)this.getRequest().getParameterValue("profileName");
		String targetLDAPName = (String)this.getRequest().getParameterValue("ldapGroup");
		return WAVEstr.convertStringsToLinkedList(new String[] {targetName, targetLDAPName} );
	}

}
