/*
 * Describes a broadcast message to a WAVE user with its sender, text, interrupt setting and
 * timestamp. The constructor records the BTSMessageWAVEUserMessageBroadcast class name in the
 * inherited msgClassName. getMessage lays the fields out in an order that differs from the
 * constructor's parameters.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserMessageBroadcast;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVEUserMessageBroadcast extends BTSMessageDescriptor {
	
	private static final long serialVersionUID = 1L;
	String fromUserName;
	String currMessage;
	String interruptUser;
	/**
	 * A primitive long, so it can never print as "null"; it is rendered as plain decimal digits.
	 */
	long messageTimestamp;
	String waveUser;
	
	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVEUserMessageBroadcast(String waveUser, String fromUserName, String message, String interruptUser, long messageTimestamp) {
		this.waveUser = waveUser;
		this.msgClassName = BTSMessageWAVEUserMessageBroadcast.class.getName();
		this.fromUserName = fromUserName;
		this.currMessage = message;
		this.interruptUser = interruptUser;
		this.messageTimestamp = messageTimestamp;
	}

	@Override
	public String getMessage()
	{
		
		// The order is user, timestamp, sender, interrupt, text, and the text goes last so any ';'
		// in it follows every fixed field. For example, "u", "f", "hi", "i", 1000 gives
		// "u;1000;f;i;hi".
		return waveUser + ";" + messageTimestamp + ";" + fromUserName + ";" + interruptUser + ";" +  currMessage;

	}
}
