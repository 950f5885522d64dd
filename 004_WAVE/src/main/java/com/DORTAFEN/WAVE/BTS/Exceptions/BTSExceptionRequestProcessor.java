package com.DORTAFEN.WAVE.BTS.Exceptions;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSExceptionRequestProcessor extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Empty defaults mean the getters return "" rather than null, unless the four-argument
	 * constructor is passed null.
	 */
	private String sysName="";
	private String objectType="";
	private String objectName="";
	// default RC: request failed
	private int requestRC = 8;
	
	/**
	 * Constructor that takes a message
	 */
	public BTSExceptionRequestProcessor(String msg)
	{
		super(msg);
	}
	/**
	 * 
	 * @param msg - message
	 * @param newRC the new RC that this exception should represent
	 */
	public BTSExceptionRequestProcessor(String msg,int newRC)
	{
		super(msg);
		// Only this constructor changes the RC; all the others keep 8.
		requestRC=newRC;
	}
	
	
	/** 
	 * Constructor that takes a Throwable parameter
	 */
	public BTSExceptionRequestProcessor(Throwable e)
	{
		// As with Exception(Throwable), the message becomes the cause's toString(), or null when
		// the cause is null.
		super(e);
	}

	public BTSExceptionRequestProcessor(String msg,String sysName,String objectType,String objectName)
	{
		super(msg);
		this.sysName=sysName;
		this.objectName=objectName;
		this.objectType=objectType;
	}
	/**
	 * 
	 * @return rc
	 */
	public int getRequestRC()
	{
		return requestRC;
	}
	/**
	 * 
	 * @return sys name
	 */
	public String getSysName()
	{
		return sysName;
	}
	/**
	 * 
	 * @return object type
	 */
	public String getObjectType()
	{
		return objectType;
	}
	/**
	 * 
	 * @return object name
	 */
	public String getObjectName()
	{
		return objectName;
	}
}
