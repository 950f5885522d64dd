/*
 * Exception from request processing that carries a message, a request return code and, optionally,
 * the system, object type and object name of the failing object. The identity fields default to
 * empty strings.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSExceptionRequestProcessor extends  Exception
{
	private static final long serialVersionUID = 1L;
	private String sysName="";
	private String objectType="";
	private String objectName="";
	/**
	 * Defaults to 8; only the (msg, newRC) constructor changes it.
	 */
	private int requestRC = 8;
	
	public BTSExceptionRequestProcessor(String msg)
	{
		super(msg);
	}
	
	public BTSExceptionRequestProcessor(String msg, int newRC)
	{
		super(msg);
		requestRC = newRC;
	}
	
	/**
	 * The order here is sysName, objectType, objectName, and a null argument replaces the ""
	 * default. This constructor leaves requestRC at 8.
	 */
	public BTSExceptionRequestProcessor(String msg, String sysName, String objectType, String objectName)
	{
		super(msg);
		this.sysName = sysName;
		this.objectName = objectName;
		this.objectType = objectType;
	}

	/**
	 * @return the requestRC
	 */
	public int getRequestRC() {
		return requestRC;
	}

	/**
	 * @return the sysName
	 */
	public String getSysName() {
		return sysName;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}
}
