/*
 * Holds one audit log record: the constructor stores the system, user, message code, severity
 * code, text, millisecond timestamp and token, and also derives a readable timestamp from the
 * millisecond value. The class has no setters, so every field keeps its constructor value. Most
 * getters return the stored value as is, but getMsgSeverity and getToken turn raw codes into
 * display values.
 */
package com.DORTAFEN.WAVE.logging;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.io.Serializable;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2015.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public final class WAVEAuditLogEntry implements Serializable 
{
	private static final long serialVersionUID=1L;

	public static final String SEVERITY_INFO="Info";
	public static final String SEVERITY_WARN="Warn";
	public static final String SEVERITY_ERROR="Error";
	
	private String zVMSystem;
	private String waveUser;
	private String msgCode;
	private String msgSeverity;
	private String msgText;
	private long timeStamp;
	private String token;	
	private String humanTimeStamp;
	
	public WAVEAuditLogEntry(String zVMSystem,String waveUser,String msgCode,String msgSeverity,String msgText,long timeStamp,String token)
	{
		this.zVMSystem=zVMSystem;
		this.waveUser=waveUser;
		this.msgCode=msgCode;
		this.msgSeverity=msgSeverity;
		this.msgText=msgText;
		this.timeStamp=timeStamp;
		this.token=token;
		
		//we have to convert
		this.humanTimeStamp=WAVEconv.millisToDate(timeStamp);
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getzVMSystem() 
	{
		return zVMSystem;
	}

	public String getWaveUser() 
	{
		return waveUser;
	}

	public String getMsgCode() 
	{
		return msgCode;
	}

	// Maps the one-letter codes "I", "W" and "E" to the SEVERITY constants. Any other value,
	// including null or an already spelled-out word such as "Warning", is returned unchanged.
	public String getMsgSeverity() 
	{
		if ("I".equals(msgSeverity))
		{
			return WAVEAuditLogEntry.SEVERITY_INFO;
		}
		else if ("W".equals(msgSeverity))
		{
			return WAVEAuditLogEntry.SEVERITY_WARN;
		}
		else if ("E".equals(msgSeverity))
		{
			return WAVEAuditLogEntry.SEVERITY_ERROR;
		}
		
		return msgSeverity;
	}

	public String getMsgText() 
	{
		return msgText;
	}

	public long getTimeStamp() 
	{
		return timeStamp;
	}

	public String getHumanTimeStamp() 
	{
		return humanTimeStamp;
	}

	// Null, empty and "000" tokens all display as "-". The null check must come first, because
	// calling length() on a null token would throw.
	public String getToken() 
	{
		if (token == null)
		{
			return "-";
		}
		else if (token.length() == 0)
		{
			return "-";
		}
		else if (token.equals("000"))
		{
			return "-";
		}
		
		return token;
	}

	
}
