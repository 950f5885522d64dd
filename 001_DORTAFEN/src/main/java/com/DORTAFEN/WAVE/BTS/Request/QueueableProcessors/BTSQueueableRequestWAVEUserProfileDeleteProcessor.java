/*
 * Deletes a user profile by its numeric ID as a queued request step. The profileID parameter is
 * parsed and must not be negative, the profile is removed from the database, and an object-removed
 * message for that ID is queued. profileName is used only for log text and audit parameters, so
 * the deletion itself does not depend on it. Progress moves 10, 50, 100, and a failed delete
 * throws before the completion log and the message.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestWAVEUserProfileDeleteProcessor extends BTSRequestProcessor {

	/**
	 * The removal message is queued only after the database delete has succeeded, so no removal is
	 * announced for a profile that is still stored.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {// get the required parameters for all workunits
		String targetIDstr = (String)this.getRequest().getParameterValue("profileID");
		String targetName = (String)this.getRequest().getParameterValue("profileName");
		
		Integer targetID = WAVEconv.str2int(targetIDstr);

		// Only negative IDs are rejected here, so zero passes through to the database call.
		if (targetID < 0) {
			throw new BTSExceptionRequestProcessor("Invalid target " 
					+GlobalProductName.productShortName+" User Profile ID");
		}
		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				"Deleting "+GlobalProductName.productShortName+" User Profile "+targetName, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The delete is keyed by ID alone, so a profileName that does not match still deletes the
		// given ID.
		UnifiedExternalReturnObject<Boolean> retProf = ConnectionToSQLWAVEUser.getInstance()
				.delWAVEUserProfile(targetID);
		if (!retProf.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error deleting "+GlobalProductName.productShortName+" User Profile ID");
		}
		this.updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), 
				this.getClass().getName(), 
				GlobalProductName.productShortName+" User Profile "+targetName+" deleted.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The removed-object message names the type "WaveUserProfile" and the deleted ID as text,
		// with the workunit's client and this class as the source.
		BTSMessagezVMObjectRemoved addedMsg =
				new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit().getClient(), 
								this.getClass().getName(), "WaveUserProfile", targetID.toString(), false);
		BTSMasterService.getInstance().queueMessage(addedMsg);

		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	/**
	 * HWVB0320I and HWVB5320E pair the success and failure of a delete.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0320I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5320E";
	}

	/**
	 * Error parameters are [profileName, reason]. A null profileName still gives a two-element
	 * list, because LinkedList accepts null entries.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters() {
		String targetName = (String)this.getRequest().getParameterValue("profileName");
		LinkedList<String> parmList = new LinkedList<String>();
		parmList.add(targetName);
		return parmList;
	}
	

}
