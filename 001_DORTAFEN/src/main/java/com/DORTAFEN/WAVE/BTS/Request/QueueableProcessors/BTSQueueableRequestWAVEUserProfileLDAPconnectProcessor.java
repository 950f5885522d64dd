/*
 * Attaches an LDAP group to a user profile as a queued request step. The profile comes from
 * profileID, or from a lookup by profileName when that ID is negative, and the group name must be
 * non-empty. The request is refused if the group already maps to this same profile. Otherwise the
 * mapping is added, logged, and an object-changed message for the profile is queued. Progress
 * moves 10, 50, 100, and the audit parameters are built from the profile name and group name, with
 * the reason added on error.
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

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This processor connects an LDAP group to a WAVE user profile
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestWAVEUserProfileLDAPconnectProcessor extends BTSRequestProcessor {

	/**
	 * Both the ID and the group are validated before the first progress update or log entry.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// get the required parameters for all workunits
		String targetIDstr = (String)this.getRequest().getParameterValue("profileID");
		String targetName = (String)this.getRequest().getParameterValue("profileName");
		String targetLDAPName = (String)this.getRequest().getParameterValue("ldapGroup");
		Integer targetID = WAVEconv.str2int(targetIDstr);

		// no valid ID given, look the profile up by its name
		if (targetID < 0) {
			// On a successful lookup, the map's "WAVE_User_Profile_ID" entry replaces the ID. If
			// the lookup fails, the negative ID stays and is rejected just below.
			UnifiedExternalReturnObject<HashMap<String,Object>> tmpDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileByName(targetName);
			if (tmpDetails.isEndedOK()){
				HashMap<String, Object> tmpData = tmpDetails.getReturnData();
				targetID = (Integer)tmpData.get("WAVE_User_Profile_ID");
			}
		}
		// The null check covers a lookup map without that key, where HashMap.get returns null.
		if (targetID == null || targetID < 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile ID");
		}
		if (targetLDAPName == null || targetLDAPName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile LDAP name");
		}
		
		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				"Connecting "+GlobalProductName.productShortName+" User Profile "+targetName+" to "+targetLDAPName, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The lookup returns the profile ID that the group currently maps to, and only a match
		// with this profile is refused. For example, if the group maps to 7, a request for profile
		// 7 throws, while a request for 9 goes on to the add call.
		UnifiedExternalReturnObject<Integer> tmpDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileForLDAP(targetLDAPName);
		if (tmpDetails.isEndedOK() && targetID.equals(tmpDetails.getReturnData())){
			throw new BTSExceptionRequestProcessor("Error - LDAP group "+targetLDAPName+
					" already connected to "+GlobalProductName.productShortName+" User Profile ");
		}
		
		// A failed add throws before the completion log, so no change message is queued.
		UnifiedExternalReturnObject<Boolean> addRet = ConnectionToSQLWAVEUser.getInstance().addWAVEUserProfileLDAP(targetLDAPName, targetID);
		if (!addRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error - failed to connect LDAP group "+targetLDAPName+
											" to "+GlobalProductName.productShortName+" User Profile "+targetName);
		}
		this.updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				GlobalProductName.productShortName+" User Profile "+targetName+" updated.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The message names the profile ID, not the group, as the changed object.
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
	 * HWVB0321I and HWVB5321E pair the success and failure of the connect.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0321I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5321E";
	}

	/**
	 * Appends the reason to whatever convertStringsToLinkedList built from the profile and group
	 * names, and does so only when that result is not null.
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
	 * Uses the raw request parameters, so a request that found its profile by name still reports
	 * the profileName it was given.
	 */
	private LinkedList<String> buildAuditParameters() {
		String targetName = (String)this.getRequest().getParameterValue("profileName");
		String targetLDAPName = (String)this.getRequest().getParameterValue("ldapGroup");
		return WAVEstr.convertStringsToLinkedList(new String[] {targetName, targetLDAPName} );
	}

}
