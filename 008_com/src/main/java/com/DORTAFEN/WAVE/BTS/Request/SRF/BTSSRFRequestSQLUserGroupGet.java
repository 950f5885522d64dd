/*
 * Builds a request that carries two values, a system name and a user group name, and gives a
 * display label. Unlike the single-value requests, the third constructor stores both keys, one
 * after the other, once the base object is built; the other two constructors set no parameters or
 * forward a ready map.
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
public class BTSSRFRequestSQLUserGroupGet extends BTSSRFRequest
{
	/**
	 * This is the same system-name key text as in the other requests, so the two lookups share a
	 * name.
	 */
	public static final String PARM_TVP_NAME= "TVPname";
	public static final String PARM_USER_GROUP_NAME= "userGroupName";
	
	public BTSSRFRequestSQLUserGroupGet(BTSWorkunit workunit)
	{
		// The class name and workunit are the only inputs, and neither key is set.
		super(BTSSRFRequestSQLUserGroupGet.class.getName(),workunit);
	}

	public BTSSRFRequestSQLUserGroupGet(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The caller's map, which may already hold both keys, goes to the base class unchanged.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLUserGroupGet(String sysName, String userGroupName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLUserGroupGet.class.getName(),workunitParent);
		
		// Both puts come after super, because the store exists only then; neither value is
		// checked, so one can be null while the other is not.
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_USER_GROUP_NAME, userGroupName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get user group";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (properties of user group)
	}

}//end of class
