/*
 * Signals that a request finished on a workunit. The constructor fixes the workunit key and
 * request ID that make up the text. The restrictor and request descriptor are set through setters,
 * and they reach the descriptor only if they are set before createMessageDesc runs. The copy
 * constructor builds a new message from another message's client, workunit and request ID.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestEnded;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 "
		+"(c) Copyright Acme Corp. 2014, 2015.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")


public class BTSMessageBTSRequestEnded extends BTSMessage {
	// just for sending
	transient BTSWorkunit refWorkunit;
	// transmitted data
	BTSWorkunitRestrictor restrictor;
	BTSRequestDescriptor requestDesc;
	String requestID;
	int autoKey;


	public BTSMessageBTSRequestEnded(BTSClient client, BTSWorkunit workunit, String requestID) {
		super(client);

		// The key is copied once as an int, so the text keeps it even if the workunit changes
		// later; a null workunit throws NullPointerException.
		this.autoKey=workunit.getAutoKey();
		this.requestID=requestID;
		this.refWorkunit=workunit;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	/**
	 * autoKey is read again from the shared workunit rather than copied from refMsg's field.
	 */
	public BTSMessageBTSRequestEnded(BTSMessageBTSRequestEnded refMsg) {
		// copies the reference message
		this(refMsg.getClient(), refMsg.getWorkunit(), refMsg.getRequestID());

		// don't send that
		this.restrictor=null;
		this.requestDesc=null;

	}


	@Override
	public String getMessage() {
		// For autoKey 42 and request ID R7 the text is 42;R7.
		return Integer.toString(this.autoKey) +";"+requestID;
	}

	@Override
	public void createMessageDesc() {
		// Either field whose setter was not called reaches the descriptor as null.
		this.msgDesc= new BTSMessageDescriptorBTSRequestEnded(restrictor, requestDesc);
	}

	public void setWorkunitRestrictor(BTSWorkunitRestrictor restrictor) {
		this.restrictor= restrictor;
	}
	public void setRequestDesc(BTSRequestDescriptor requestDesc) {
		this.requestDesc=requestDesc;
	}

	public int getAutoKey() {
		return this.autoKey;
	}
	public String getRequestID() {
		return this.requestID;
	}
	public BTSWorkunit getWorkunit(){
		return this.refWorkunit;
	}

	public BTSRequestDescriptor getRequestDesc(){
		return this.requestDesc;
	}
}
