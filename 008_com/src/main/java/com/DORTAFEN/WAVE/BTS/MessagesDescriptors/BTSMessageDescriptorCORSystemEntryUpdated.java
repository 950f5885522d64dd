/*
 * Signals that the COR system entry was updated without carrying any data. Only the message class
 * name, BTSMessageCORSystemEntryUpdated, tells it apart from other events.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryUpdated;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorCORSystemEntryUpdated extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;

	public BTSMessageDescriptorCORSystemEntryUpdated() {
		this.msgClassName = BTSMessageCORSystemEntryUpdated.class.getName();
	}

	/**
	 * Always returns the empty string, so a receiver gets no identifiers from the payload.
	 */
	@Override
	public String getMessage() {
		return "";
	}
}
