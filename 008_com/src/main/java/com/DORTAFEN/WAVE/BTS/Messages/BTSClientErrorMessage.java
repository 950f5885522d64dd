/*
 * Client error message. When the system, object and type names are all non-empty, it prefixes the
 * text with that identity and flattens line breaks. Otherwise it keeps the text as given.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientErrorMessage;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSClientErrorMessage extends  BTSClientMessage
{
	public BTSClientErrorMessage(BTSClient client, BTSRequest request, String msg, String sysName, String objectName, String objectType)
	{
		super(client, request, msg);
		// Prefix the message with the object identity only when all of its parts are given
		if (sysName != null && sysName.length()>0 && objectName != null && objectName.length() >0 && objectType != null && objectType.length()>0)
		{
			// Each CR or LF becomes a space so the ";"-delimited text stays on one line. For
			// example, "S", "O", "T" with "bad\nx" give "S.O.T;bad x".
			msg = msg.replaceAll("\\r|\\n", " ");
			this.msg = sysName + "." + objectName + "." + objectType + ";" + msg;
		}
	}

	public String getMessage()
	{
		// Returns msg without adding the request IDs that the parent class prepends.
		return msg;
	}

	public void createMessageDesc()
	{
		// The descriptor gets only the combined text; the identity parts are not kept separately.
		msgDesc = new BTSMessageDescriptorClientErrorMessage(msg);
	}

}
