/*
 * Client warning message. It keeps the system, object and type names, and when all three are
 * non-empty it prefixes the text with them and replaces line breaks with spaces. Both the combined
 * text and the separate parts go into the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientWarningMessage extends  BTSClientMessage {

	String sysName;
	String objectName;
	String objectType;

	public BTSClientWarningMessage(BTSClient client, BTSRequest request, String msg, String sysName, String objectName, String objectType)
	{
		super(client, request, msg);
		this.sysName = sysName;
		this.objectName = objectName;
		this.objectType = objectType;

		// Resets msg to the raw text first, so msg stays unprefixed when any part is missing.
		this.msg = msg;

		// Prefix the message with the object identity only when all of its parts are given
		if (sysName != null && sysName.length() >0 && objectName != null && objectName.length()>0 && objectType != null && objectType.length()>0)
		{
			// Flattens CR and LF to spaces. For example, "S", "O", "T" with "low\nspace" give
			// "S.O.T;low space".
			msg = msg.replaceAll("\\r|\\n", " ");
			this.msg = sysName + "." + objectName + "." + objectType + ";" + msg;
		}
	}

	public String getMessage()
	{
		return msg;
	}

	public void createMessageDesc()
	{
		// The parts are passed as received and may be null or empty even when msg is not prefixed.
		msgDesc = new BTSMessageDescriptorClientWarningMessage(msg, sysName, objectName, objectType);

	}

}
