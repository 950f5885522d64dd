/*
 * Builds a client warning text, with BTSClientWarningMessage as the message class. The payload is
 * fixed in the constructor and stored in the public msg field, which getMessage returns as it is.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorClientWarningMessage extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	public String msg;

	public BTSMessageDescriptorClientWarningMessage(String msg, String sysName,
			String objectName, String objectType) {
		super();
		this.msgClassName = BTSClientWarningMessage.class.getName();
		this.msg = msg;
		// The prefix is added only when all three names are non-empty. Otherwise the payload is
		// the raw text, line breaks included. A null name throws NullPointerException.
		if (sysName.length() > 0 && objectName.length() > 0
				&& objectType.length() > 0) {
			// Each CR and each LF becomes a space, so "a\r\nb" turns into "a  b". With "S", "O",
			// "T" the full result is "S.O.T;a  b".
			msg = msg.replaceAll("\\r|\\n", " ");
			this.msg = sysName + "." + objectName + "." + objectType + ";" + msg;
		}
	}

	@Override
	public String getMessage() {
		return msg;
	}

}
