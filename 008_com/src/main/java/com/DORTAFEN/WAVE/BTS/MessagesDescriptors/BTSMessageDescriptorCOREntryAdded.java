/*
 * Carries the workunit, request and COR entry identifiers of an added entry, with
 * BTSMessageCOREntryAdded as the message class. The three values are joined into one
 * semicolon-separated payload each time getMessage is called.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryAdded;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorCOREntryAdded extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	String workunitID;
	String requestID;
	String CORentryID;

	public BTSMessageDescriptorCOREntryAdded(String workunitID,
			String requestID, String CORentryID) {
		msgClassName = BTSMessageCOREntryAdded.class.getName();
		this.workunitID = workunitID;
		this.requestID = requestID;
		this.CORentryID = CORentryID;
	}

	/**
	 * The order is always workunit;request;entry, so "W1", "R2", "C3" give "W1;R2;C3". A null
	 * field appears as "null", and a semicolon inside a value is not escaped, so it would add an
	 * extra field.
	 */
	@Override
	public String getMessage() {
		return (this.workunitID + ";" + this.requestID + ";" + this.CORentryID);
	}

}
