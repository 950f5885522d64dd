/*
 * Creates a user profile from request parameters as a queued request step. It checks the name,
 * replaces a negative rule with the regular user mask, and inserts the profile. It then connects a
 * user or LDAP group to the profile if one was requested, and queues an object-added message.
 * Progress moves 10, 40, 60, 100 as each stage finishes, and two log entries mark the start and
 * end of the work. Each checked failure throws BTSExceptionRequestProcessor, and a failed connect
 * first deletes the profile it just created.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

/**
 * This processor creates a WAVE user profile
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestWAVEUserProfileCreateProcessor extends BTSRequestProcessor {

	/**
	 * Reads every parameter up front as a String. The rule and type are parsed with
	 * WAVEconv.str2int, and targetConnect names the optional user or LDAP group to attach to the
	 * new profile.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// get the required parameters for all workunits
		String targetName = (String)this.getRequest().getParameterValue("targetName");
		String targetDescription = (String)this.getRequest().getParameterValue("targetDescription");
		String targetRuleStr = (String)this.getRequest().getParameterValue("targetRule");
		String targetTypeStr = (String)this.getRequest().getParameterValue("targetType");
		String targetConnect = (String)this.getRequest().getParameterValue("targetConnect");
		
		// A missing or empty name is rejected before any log entry or database write, so such a
		// request stores nothing.
		if (targetName == null || targetName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile Name: \"" +targetName +"\"");
		}

		Integer targetRule = WAVEconv.str2int(targetRuleStr);
		Integer targetType = WAVEconv.str2int(targetTypeStr);
		
		// The literal text "null" is treated like an absent value, so a client that sends the
		// string form of null skips the connect step below.
		if ("null".equals(targetConnect)) {
			targetConnect = null;
		}
		
		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				"Creating "+GlobalProductName.productShortName+" User Profile "+targetName, WAVEDebug.DEBUG_LVL_INFORMATION);
		// A negative rule falls back to the regular user mask, which the update audit shows as
		// "Regular User".
		if (targetRule < 0) {
			targetRule = WaveUserProfile.REGULAR_USER_MASK;
		}
		// The insert returns the new profile ID. That ID is used three times below: for the
		// connect step, for the rollback delete and for the added-object message.
		UnifiedExternalReturnObject<Integer> retProf = ConnectionToSQLWAVEUser.getInstance()
				.addWAVEUserProfile(targetName, targetDescription,
									targetType, targetRule, this.getRequestor() );
		// On failure nothing after this runs: no progress past 10, no completion log, no message.
		if (!retProf.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error creating "+GlobalProductName.productShortName+" user "+targetName+".");
		}
		this.updateProgress(40);
		
		Integer newProfID = retProf.getReturnData();
		
		// Connecting is optional, and a null or empty targetConnect goes straight to progress 60.
		if (targetConnect != null  && targetConnect.length() > 0){
			UnifiedExternalReturnObject<Boolean> retConn;
			// type 1 connects a user, any other type an LDAP group
			if (targetType == 1){
				retConn = ConnectionToSQLWAVEUser.getInstance()
					.addWAVEUserProfileUser(targetConnect, newProfID );
			}else{
				retConn = ConnectionToSQLWAVEUser.getInstance()
					.addWAVEUserProfileLDAP(targetConnect, newProfID );
			}
			// When the connect call reports an error, the new profile is deleted before throwing,
			// so the request does not leave behind a profile without the connection that was asked
			// for.
			if (retConn.isEndedError()){
				ConnectionToSQLWAVEUser.getInstance().delWAVEUserProfile(newProfID);
				throw new BTSExceptionRequestProcessor("Failed to connect the new profile ");
			}
		}
		
		this.updateProgress(60);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				GlobalProductName.productShortName+" user "+targetName+" created successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Carries the client of this request's workunit, this class name as the source, the type
		// "WaveUserProfile" and the new ID as text. It is queued only after the profile and any
		// connection are stored.
		BTSMessagezVMObjectAdded addedMsg =
				new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), 
								this.getClass().getName(), "WaveUserProfile", newProfID.toString(), false);
		BTSMasterService.getInstance().queueMessage(addedMsg);
		
		this.updateProgress(100);
	}

	/**
	 * The audit system field is the fixed text "N/A" for every outcome of this processor.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	/**
	 * HWVB0318I and its error twin HWVB5318E share the number 318. The other profile processors
	 * use 319 to 322 in the same way.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0318I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5318E";
	}

	/**
	 * Error parameters are the success list with the reason appended; for a profile named Ops this
	 * gives ["Ops", reason].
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
	 * Reads targetName straight from the request rather than from any local in process, and gives
	 * a one-element list.
	 */
	private LinkedList<String> buildAuditParameters() {
		String targetName = (String)this.getRequest().getParameterValue("targetName");
		LinkedList<String> parmList = new LinkedList<String>();
		parmList.add(targetName);
		return parmList;
	}

}
