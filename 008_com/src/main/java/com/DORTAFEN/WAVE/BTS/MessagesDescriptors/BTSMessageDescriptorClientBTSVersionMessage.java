/*
 * Describes a client version message, with BTSClientBTSVersionMessage as the message class. It
 * keeps the client identifier in the inherited clientID field, along with a request identifier and
 * the text. Its payload has two fields only.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSVersionMessage;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientBTSVersionMessage extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * The version text, placed after the client identifier in the payload.
	 */
	private String msg;
	@SuppressWarnings("unused")
	private String requestID;

	public BTSMessageDescriptorClientBTSVersionMessage(String client,
			String request, String msg) {
		this.msgClassName = BTSClientBTSVersionMessage.class.getName();
		this.requestID = request;
		this.clientID = client;
		this.msg = msg;
	}

	/**
	 * The payload is client;text, so "c1" and "v2" give "c1;v2". The request identifier is not
	 * part of it.
	 */
	@Override
	public String getMessage() {
		return clientID + ";" + this.msg;
	}
}
