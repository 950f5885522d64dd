/*
 * Mutable holder for one audit message template: its code, text, description and group. These come
 * from the constructor and can be replaced later through setters. Severity is not stored; it is
 * derived from the code each time it is asked for.
 */
package com.DORTAFEN.WAVE.logging;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2015.  " +
 "All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
 "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public final class WAVEAuditMessageTemplate
{
	private String messageCode=null;
	private String messageText=null;
	private String messageDesc=null;
	private String messageGroup = null;
	
	public WAVEAuditMessageTemplate(String msgCode,String msgText,String msgDescription, String msgGroup)
	{
		this.messageCode=msgCode;
		this.messageText=msgText;
		this.messageDesc=msgDescription;
		this.messageGroup = msgGroup;
	}
	
	public String getMessageCode()
	{
		return messageCode;
	}
	
	public String getMessageText()
	{
		return messageText;
	}
	
	public String getMessageDesc()
	{
		return messageDesc;
	}
	
	public String getMessageGroup()
	{
		return messageGroup;
	}
	
	/**
	 * Reads severity from the last character of the code, so "ABC123W" gives WRAN, and a code
	 * ending in any other letter gives UNDEFINED. The code must not be null, because endsWith on
	 * null throws. Because the value is derived on each call, it follows any later setMessageCode.
	 */
	public EWAVELogLevel getMessageSeverity()
	{
		if (getMessageCode().endsWith("I"))
		{
			return EWAVELogLevel.INFO;
		}
		else if (getMessageCode().endsWith("W"))
		{
			return EWAVELogLevel.WRAN;
		}
		else if (getMessageCode().endsWith("E"))
		{
			return EWAVELogLevel.ERROR;
		}
		else return EWAVELogLevel.UNDEFINED;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setMessageDesc(String messageDesc) {
		this.messageDesc = messageDesc;
	}

	public void setMessageGroup(String messageGroup) {
		this.messageGroup = messageGroup;
	}
	
	
}
