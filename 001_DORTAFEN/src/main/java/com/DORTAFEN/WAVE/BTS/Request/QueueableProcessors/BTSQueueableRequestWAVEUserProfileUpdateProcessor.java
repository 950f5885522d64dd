/*
 * Updates a user profile's name, description, type and rule, then writes a field-by-field audit of
 * what changed. The current profile is read from the database first, and then the update is
 * stored. Old and new values for the name, the description and a readable form of the rule bit
 * mask then go to compareUpdatesAndWriteAudit with code HWVB0319I. After that, an object-changed
 * message is queued and the profile manager repopulates its map for the ID. Progress moves 10, 50,
 * 100, and the error audit code is HWVB5319E, while getAuditSuccessCode returns null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This processor updates a WAVE user profile
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestWAVEUserProfileUpdateProcessor extends BTSRequestProcessor {

	/**
	 * Only the ID and the name are checked before any database access; targetType goes to the
	 * update as parsed.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// get the required parameters for all workunits
		String targetIDstr = (String)this.getRequest().getParameterValue("profileID");
		String targetName = (String)this.getRequest().getParameterValue("targetName");
		String targetDescription = (String)this.getRequest().getParameterValue("targetDescription");
		String targetRuleStr = (String)this.getRequest().getParameterValue("targetRule");
		String targetTypeStr = (String)this.getRequest().getParameterValue("targetType");
		
		Integer targetID = WAVEconv.str2int(targetIDstr);
		// The ID is checked before the name, so a request that is invalid in both reports the ID.
		if (targetID < 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile ID");
		}
		
		if (targetName == null || targetName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile Name: \"" +targetName +"\"");
		}

		Integer targetRule = WAVEconv.str2int(targetRuleStr);
		Integer targetType = WAVEconv.str2int(targetTypeStr);
		
		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				"Updating "+GlobalProductName.productShortName+" User Profile "+targetName, WAVEDebug.DEBUG_LVL_INFORMATION);
		// A negative rule falls back to the regular user mask, the same default used on create.
		if (targetRule < 0) {
			targetRule = WaveUserProfile.REGULAR_USER_MASK;
		}
		// The old profile has to be read before the update call. Once the update is stored, the
		// database holds the new values and the audit could no longer show the old ones.
		WaveUserProfile currProfile = WAVEUserProfileManager.getInstance().getProfileByIDfromDB(targetID);
		
		UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLWAVEUser.getInstance()
				.updateWAVEuserProfile(targetID, targetName, targetDescription,
									targetType, targetRule, this.getRequestor() );
		// A failed update throws before the audit, the message and the map refresh.
		if (!retUpd.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error while updating " 
					+GlobalProductName.productShortName+" User Profile Name: \"" +targetName +"\"");
		}
		
		this.updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				GlobalProductName.productShortName+" User Profile "+targetName+" updated.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Each entry maps an audit field label to {old, new}; a rename from Ops to Operations
		// gives "Name" -> {"Ops", "Operations"}.
		HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
		valueMap.put("Name", new Object[] {currProfile.getName(), targetName});
		valueMap.put("Description", new Object[] {currProfile.getDescribtion(), targetDescription});
		// translate the old and new rule bit masks into readable text for the audit
		String[] readableRules = {"", ""};
		// Index 0 holds the stored rule and index 1 the requested one, matching the {old, new}
		// order of the map entries.
		int[] mask = {currProfile.getRule(), targetRule.intValue()};
		// Bit 8 sets "Administrator", bit 4 then replaces the text with "Regular User", and bits 2
		// and 1 append to it. So mask 9 gives "Administrator; Site Level Admin", mask 6 gives
		// "Regular User; Network Admin", mask 12 gives "Regular User", and mask 2 alone gives ";
		// Network Admin".
		for (int i=0; i<mask.length; i++){
			if ( (mask[i] & 8) > 0 ){
				readableRules[i] = "Administrator";
			}
			if ( (mask[i] & 4) > 0 ){
				readableRules[i] = "Regular User";
			}
			if ( (mask[i] & 2) > 0 ){
				readableRules[i] += "; Network Admin";
			}
			if ( (mask[i] & 1) > 0 ){
				readableRules[i] += "; Site Level Admin";
			}
		}
		valueMap.put("Profile Type", new Object[] {readableRules[0], readableRules[1]});
		// The success audit for this processor is written here, together with the field changes.
		// Its parameters come from getAuditSuccessParms.
		this.compareUpdatesAndWriteAudit("HWVB0319I", this.getAuditSuccessParms(), valueMap);

		
		
		BTSMessagezVMObjectChanged addedMsg =
				new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), 
								this.getClass().getName(), "WaveUserProfile", targetID.toString(), false);
		BTSMasterService.getInstance().queueMessage(addedMsg);
		// Called only after a successful update, with the same ID that the changed message
		// carries.
		WAVEUserProfileManager.getInstance().populateWAVEUserProfileMap(targetID);
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	/**
	 * Returns null, and the success code HWVB0319I is passed to compareUpdatesAndWriteAudit in
	 * process.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5319E";
	}

	/**
	 * Error parameters are [targetName, "N/A", reason], one entry longer than the create
	 * processor's [targetName, reason].
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add("N/A");
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Also serves as the base parameter list for the field-change audit written in process.
	 */
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();
		parmList.add((String)this.getRequest().getParameterValue("targetName"));
		return parmList;
	}

}
