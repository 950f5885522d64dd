/*
 * Wraps a single COR system entry identifier for a deleted system entry, with
 * BTSMessageCORSystemEntryDeleted as the message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryDeleted;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorCORSystemEntryDeleted extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once, from the constructor argument, and never changed afterwards.
	 */
	String CORSystemEntryID;

	/**
	 * The message takes: 
	 * new CORSystemEntryID
	 */
	public BTSMessageDescriptorCORSystemEntryDeleted(String newCORsystemID) {
		this.msgClassName = BTSMessageCORSystemEntryDeleted.class.getName();
		this.CORSystemEntryID = newCORsystemID;
	}

	/**
	 * The payload is the identifier with nothing added, so "S9" gives "S9". A null value is
	 * returned as null.
	 */
	@Override
	public String getMessage() {
		return CORSystemEntryID;
	}
}
