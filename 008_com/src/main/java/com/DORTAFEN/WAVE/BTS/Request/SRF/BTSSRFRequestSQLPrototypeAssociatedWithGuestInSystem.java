/*
 * Builds a request for every prototype with a guest in one named z/VM system, identified by its
 * fully qualified class name. The system name is the only parameter, stored under TVPname by the
 * typed constructor or restored from a decoded map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will find all prototypes with a guest
 * in a specified z/VM system.
 * */
public class  BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem extends BTSSRFRequest
{
	/**
	 * Same key string as in the request that loads all prototype specifics, so both store the
	 * system name under the same parameter name.
	 */
	public final static String PARM_TVP_NAME	= "TVPname";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	public BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem(String sysName, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_TVP_NAME, sysName);
	}

	@Override
	public String getSimpleName()
	{
		return "get all Prototype with guest in an z/VM system";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
