/*
 * Wraps one COR entry identifier for a deleted-entry event, and names BTSMessageCOREntryDeleted as
 * the message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryDeleted;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorCOREntryDeleted extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	String CORentryID;

	public BTSMessageDescriptorCOREntryDeleted(String CORentryID) {
		this.msgClassName = BTSMessageCOREntryDeleted.class.getName();
		this.CORentryID = CORentryID;
	}

	/**
	 * Returns the stored identifier unchanged, so "C3" gives "C3". A null identifier is returned
	 * as null, not as text.
	 */
	@Override
	public String getMessage() {
		return this.CORentryID;
	}
}
