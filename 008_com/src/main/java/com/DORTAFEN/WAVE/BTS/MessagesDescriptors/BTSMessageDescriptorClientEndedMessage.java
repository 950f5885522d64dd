/*
 * Describes a client-ended event, with BTSClientEndedMessage as the message class. It keeps the
 * client identifier, a text and an integer return code, and combines all three into the payload.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientEndedMessage;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientEndedMessage extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * The return code of the ended request. Its decimal form goes into the payload after the
	 * literal "RC=".
	 */
	private int requestRC;
	private String msg;

	public BTSMessageDescriptorClientEndedMessage(String client, String msg,
			int requestRC) {
		this.msgClassName = BTSClientEndedMessage.class.getName();
		this.clientID = client;
		this.msg = msg;
		this.requestRC = requestRC;
	}

	/**
	 * The layout is client;RC=code;text, so "c1", "done" and 4 give "c1;RC=4;done". A negative
	 * code keeps its sign, for example "RC=-1".
	 */
	@Override
	public String getMessage() {
		return clientID + ";RC=" + requestRC + ";" + msg;
	}
}
