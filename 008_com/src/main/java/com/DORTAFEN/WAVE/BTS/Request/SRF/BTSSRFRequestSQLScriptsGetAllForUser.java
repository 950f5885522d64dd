/*
 * Builds a request that carries a user name under the key "WAVEuserName" and gives a display
 * label. There are three ways to construct it: a workunit alone, a prebuilt parameter map with a
 * prefix, or a user name with a parent workunit, in which case the name is stored as a parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLScriptsGetAllForUser extends BTSSRFRequest
{
	/**
	 * The user name is stored under this key, including its exact casing.
	 */
	public static final String PARM_WAVE_USER_NAME= "WAVEuserName";
	
	public BTSSRFRequestSQLScriptsGetAllForUser(BTSWorkunit workunit)
	{
		// The request is named by the fully qualified class name, and no user name is set.
		super(BTSSRFRequestSQLScriptsGetAllForUser.class.getName(),workunit);
	}

	public BTSSRFRequestSQLScriptsGetAllForUser(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map and prefix are passed through, with no class name given.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLScriptsGetAllForUser(String userName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLScriptsGetAllForUser.class.getName(),workunitParent);
		// This must run after super, since the parameter store is created there; the name is not
		// checked.
		putParameter(PARM_WAVE_USER_NAME, userName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get All Scripts for WAVE user";
	}

	/**
	 * The body is empty, so calling it changes nothing.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all scripts for user)
	}

}//end of class
