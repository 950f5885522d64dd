/*
 * Describes a client-started event, with BTSClientStartedMessage as the message class. It fills
 * the inherited clientID and btsWUID fields, stores the request identifier and text, and joins all
 * four into a semicolon-separated payload.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientStartedMessage;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientStartedMessage extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * Protected, so subclasses can read or replace the text that ends the payload.
	 */
	protected String msg;
	String requestID;

	public BTSMessageDescriptorClientStartedMessage(String client,
			String btsWUID, String requestID, String msg) {
		this.msgClassName = BTSClientStartedMessage.class.getName();
		this.msg = msg;
		this.clientID = client;
		this.btsWUID = btsWUID;
		this.requestID = requestID;
	}

	/**
	 * The result is client;workunit;request;text, so "c1", "w2", "r3", "go" give "c1;w2;r3;go". No
	 * value is escaped.
	 */
	@Override
	public String getMessage() {
		String finalMsg = msg;
		finalMsg = clientID + ";" + btsWUID + ";" + this.requestID + ";"
				+ this.msg;
		return finalMsg;
	}
}
