/*
 * Wraps a single error text for a client, with BTSClientErrorMessage as the message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientErrorMessage;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientErrorMessage extends
		BTSMessageDescriptor {

	public BTSMessageDescriptorClientErrorMessage(String msg) {
		super();
		this.msgClassName = BTSClientErrorMessage.class.getName();
		this.msg = msg;
	}

	String msg;

	/**
	 * Returns the stored text as the entire payload, with no client or request prefix. A null text
	 * is returned as null.
	 */
	@Override
	public String getMessage() {
		return msg;
	}

	private static final long serialVersionUID = 1L;
}
