/*
 * Describes a client connection event, with BTSClientBTSConnection as the message class. The
 * constructor fills the inherited clientID and btsWUID fields as well as its own fields.
 * getMessage joins all four values into one semicolon-separated payload.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSConnection;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientBTSConnection extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * Free text that ends the payload. It is not split or escaped.
	 */
	private String msg;
	private String requestID;

	public BTSMessageDescriptorClientBTSConnection(String clientId,
												   String btsWUID,
											       String requestId,
											       String msg) {
		this.msgClassName = BTSClientBTSConnection.class.getName();
		this.msg = msg;
		this.clientID = clientId;
		this.btsWUID = btsWUID;
		this.requestID = requestId;
	}

	/**
	 * The order is client;workunit;request;text, so "c1", "w2", "r3", "up" give "c1;w2;r3;up". A
	 * null value appears as "null".
	 */
	@Override
	public String getMessage() {
		String finalMsg = msg;
		finalMsg = this.clientID + ";" + this.btsWUID + ";" + this.requestID
				+ ";" + this.msg;
		return finalMsg;
	}
}
