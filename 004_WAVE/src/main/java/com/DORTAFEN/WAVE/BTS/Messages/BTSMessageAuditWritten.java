/*
 * Wraps one audit log entry as a notification: the entry's text becomes the message text, the
 * entry's user is reported as requestor, and createMessageDesc builds the descriptor from the same
 * entry.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAuditWritten;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

/*
 * This class sends "audit log entry written" BTS messages to clients,
 * built from the WAVEAuditLogEntry object being passed in.
 */

@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 "
		+"(c) Copyright Acme Corp. 2015.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSMessageAuditWritten extends BTSMessage {

	WAVEAuditLogEntry logEntry;


	public BTSMessageAuditWritten(WAVEAuditLogEntry logEntry) {
		// No client is given to the superclass, so the requestor comes from the entry instead.
		super(null);
		
		this.logEntry=logEntry;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// Unlike getRequestor, this has no null check, so a null entry throws NullPointerException
		// here.
		return logEntry.getMsgText();
	}

	@Override
	public void createMessageDesc() {

		this.msgDesc= new BTSMessageDescriptorAuditWritten(logEntry);
	}
	
	public WAVEAuditLogEntry getEntry(){
		return this.logEntry;
	}
	public String getRequestor(){
		WAVEAuditLogEntry entry=getEntry();
		if (entry!=null){
			return entry.getWaveUser();
		}
		return null;
	}
}
