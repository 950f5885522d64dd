/*
 * Wraps the identifier of the new COR system entry for a rotation event, with
 * BTSMessageCORSystemEntryRotate as the message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryRotate;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorCORSystemEntryRotate extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only in the constructor, from its single argument.
	 */
	String newCORSystemEntryID;

	/**
	 * The message takes: 
	 * new CORSystemEntryID
	 */
	public BTSMessageDescriptorCORSystemEntryRotate(String newCORsystemID) {
		this.msgClassName = BTSMessageCORSystemEntryRotate.class.getName();
		this.newCORSystemEntryID = newCORsystemID;
	}

	/**
	 * Returns the new identifier as the whole payload, for example "S10" gives "S10". A null
	 * identifier is returned as null.
	 */
	@Override
	public String getMessage() {
		return newCORSystemEntryID;
	}
}
