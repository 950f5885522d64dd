/*
 * Describes a user-to-user message by its sender and its text. The constructor records the
 * BTSMessageSendMessage class name in the inherited msgClassName and stores both values.
 * getMessage renders them as "sender;text". The target user argument does not appear in the
 * rendered text.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSendMessage;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorSendMessage extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	String sourceUser;
	String message;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorSendMessage(String sourceUser, String targetUser, String message) {
		// Stores BTSMessageSendMessage's fully qualified class name for this descriptor.
		this.msgClassName = BTSMessageSendMessage.class.getName();
		this.sourceUser = sourceUser;
		this.message = message; 
		if (!"*USERS*".equals(targetUser)){
			String[] users = targetUser.split(";");
			for (int i = 0; i < users.length; i++)
			{
				
				
			}
		}
	}

	@Override
	public String getMessage()
	{
		// The text goes last, so any ';' inside it comes after the sender field; for example, "u"
		// and "hi;there" give "u;hi;there".
		return this.sourceUser + ";" + this.message;
	}
}
