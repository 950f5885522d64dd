/*
 * Describes a generic client message. Unlike the other descriptors, its msgClassName holds the
 * name of this descriptor class itself. The payload joins the inherited client and workunit
 * identifiers with the request identifier and the text.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientMessage extends BTSMessageDescriptor {

	public BTSMessageDescriptorClientMessage(String clientId, String btsWUID,
			String requestID, String msg) {
		super();
		this.msgClassName = BTSMessageDescriptorClientMessage.class.getName();
		this.msg = msg;
		this.clientID = clientId;
		this.btsWUID = btsWUID;
		this.requestID = requestID;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Public text that callers can pass as msg. The payload then ends with ";Client
	 * Authenticated".
	 */
	public static final String CLIENT_MSG_AUTHENTICATED = "Client Authenticated";

	protected String msg;
	String requestID;

	/**
	 * The order is client;workunit;request;text, so "c1", "w2", "r3", "hi" give "c1;w2;r3;hi". A
	 * null value appears as "null".
	 */
	@Override
	public String getMessage() {
		String finalMsg = msg;
		finalMsg = clientID + ";" + btsWUID + ";" + this.requestID + ";"
				+ this.msg;
		return finalMsg;
	}
}
