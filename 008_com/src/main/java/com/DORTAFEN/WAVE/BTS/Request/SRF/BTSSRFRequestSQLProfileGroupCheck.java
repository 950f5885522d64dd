/*
 * Represents a profile group check as a request whose identity is its own fully qualified class
 * name, carrying one profile ID. It is either rebuilt from a decoded data map and sender tag or
 * built fresh from an int ID.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")



public class  BTSSRFRequestSQLProfileGroupCheck extends BTSSRFRequest
{

	public final static String PARM_PROFILE_ID = "ProfileID";

	public BTSSRFRequestSQLProfileGroupCheck(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super(source, currBTSWorkunit, strSender);
	}

	/**
	 * This is the only way here to build a fresh request, so it is created with the ID already
	 * stored under PARM_PROFILE_ID.
	 */
	public BTSSRFRequestSQLProfileGroupCheck(int profid, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLProfileGroupCheck.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_PROFILE_ID, profid );
	}

	@Override
	public String getSimpleName() {
		return "Profile Group Check";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{	
	}
}
