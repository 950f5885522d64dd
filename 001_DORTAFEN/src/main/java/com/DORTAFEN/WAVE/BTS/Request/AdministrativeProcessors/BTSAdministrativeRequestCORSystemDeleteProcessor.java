/*
 * Handles the administrative request that deletes a COR entry from the BTS database and then tells
 * clients about the deletion. The delete must succeed before the notification is queued, so a
 * failed delete notifies no one.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryDeleted;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 "
+ "(c) Copyright Examplesoft Inc. 2014. "
+ " All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with Examplesoft Inc.")

public class BTSAdministrativeRequestCORSystemDeleteProcessor extends BTSAdministrativeRequestProcessor {
	// Kept as a field so that the audit parameter methods can report the ID. It holds whatever was
	// read, even null, when validation fails.
	private String corID;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor{
		corID = (String) getRequest().getParameterValue("CORID");
		// Both a missing and an empty CORID are rejected before any database work.
		if (corID == null || corID.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid COR id");
		}
		
		

		//delete COR entry
		UnifiedExternalReturnObject<Boolean> currData = ConnectionToSQLBTS.getInstance().deleteCORentry(corID);
		if (!currData.isEndedOK()){
			// The database's short message becomes the error reason.
			throw new BTSExceptionRequestProcessor(currData.getMessage().getShortMessage());
		}

		//send broadcast to listen clients
		BTSMessageCORSystemEntryDeleted msg = new BTSMessageCORSystemEntryDeleted(getRequest().getBTSWorkunit().getClient(), corID);
		// The message is queued on the master service, not written to sockets here. It carries the
		// requesting client and the deleted ID.
		BTSMasterService.getInstance().queueMessage(msg);
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0297I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return WAVEstr.convertStringsToLinkedList(new String[]{corID});
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5297E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return WAVEstr.convertStringsToLinkedList(new String[]{corID});
	}
		
}
