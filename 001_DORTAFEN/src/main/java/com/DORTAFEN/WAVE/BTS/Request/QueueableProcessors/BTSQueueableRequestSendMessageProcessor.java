/*
 * Turns a send-message request into a BTSMessageSendMessage from sourceUser to targetUser and
 * queues it on the master service, after setting the request's notification level according to
 * whether the target is "*USERS*".
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSendMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSQueueableRequestSendMessageProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// The three parameters are read and cast without checks; null values are passed into the
		// message unchanged.
		String sourceUser = (String) getRequest().getParameterValue("sourceUser");
		String targetUser = (String) getRequest().getParameterValue("targetUser");
		String message = (String) getRequest().getParameterValue("message");
		// a message to all users uses a different notification level than
		// a message to a single target
		if ("*USERS*".equals(targetUser)) {
			getRequest().setNotificationLevel(2);
		} else {
			getRequest().setNotificationLevel(3);
		}
		// The message is tied to the client that owns the request's workunit, and process()
		// returns as soon as the message is queued.
		BTSMessageSendMessage msg = new BTSMessageSendMessage(getRequest().getBTSWorkunit().getClient(), sourceUser,
				targetUser, message);
		BTSMasterService.getInstance().queueMessage(msg);
	}

	@Override
	protected String getStartingMessage() {
		return "Starting send message ";
	}

	@Override
	protected String getEndingMessage() {
		return "Ending send message ";
	}

	@Override
	protected String getSystemForAuditMessage() {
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
