/*
 * Describes a request to shut down a WAVE user, naming the user and the originator. The
 * constructor records the BTSMessageShutdownWaveUser class name in the inherited msgClassName.
 * getMessage renders the pair as "user;originator".
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageShutdownWaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorShutdownWaveUser extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;

	String WAVEUserName;
	String originator;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorShutdownWaveUser(String WAVEuserName, String originator) {
		this.msgClassName = BTSMessageShutdownWaveUser.class.getName();
		// The parameter is spelled WAVEuserName and the field WAVEUserName; both refer to the same
		// value.
		this.WAVEUserName = WAVEuserName;
		this.originator = originator;
	}

	@Override
	public String getMessage()
	{
		// User name first, then originator, joined with no escaping; "u" and "o" give "u;o", and a
		// null prints as "null".
		return this.WAVEUserName + ";" + originator;
	}
}
