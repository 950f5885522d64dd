/*
 * Exception from request processing that carries a message and, optionally, the system, object
 * type and object name of the failing object, plus a request return code. The identity fields
 * start as empty strings, so their getters return "" unless the four-argument constructor sets
 * them.
 */
package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public class BTSExceptionSRFRequestProcessor extends  Exception
{
	private static final long serialVersionUID = 1L;
	private String sysName="";
	private String objectType="";
	private String objectName="";
	/**
	 * No constructor or setter changes this value, so getRequestRC returns 8 for every instance.
	 */
	private int requestRC = 8;
	
	public BTSExceptionSRFRequestProcessor(String msg)
	{
		super(msg);
	}
	
	public BTSExceptionSRFRequestProcessor(BTSRequest req, String msg)
	{
		super(msg);
	}
	
	/**
	 * The order here is sysName, objectType, objectName, which differs from the sysName,
	 * objectName, objectType order of the message classes. A null argument replaces the ""
	 * default.
	 */
	public BTSExceptionSRFRequestProcessor(String msg, String sysName, String objectType, String objectName)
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
