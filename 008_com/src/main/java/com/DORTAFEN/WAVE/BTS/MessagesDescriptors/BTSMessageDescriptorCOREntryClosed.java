/*
 * Wraps one COR entry identifier for a closed-entry event, and names BTSMessageCOREntryClosed as
 * the message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryClosed;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorCOREntryClosed extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	String CORentryID;

	public BTSMessageDescriptorCOREntryClosed(String CORentryID) {
		this.msgClassName = BTSMessageCOREntryClosed.class.getName();
		this.CORentryID = CORentryID;
	}

	/**
	 * The payload is the identifier itself, with no prefix or separator. A null identifier is
	 * returned as null rather than as "null".
	 */
	@Override
	public String getMessage() {
		return this.CORentryID;
	}

}
