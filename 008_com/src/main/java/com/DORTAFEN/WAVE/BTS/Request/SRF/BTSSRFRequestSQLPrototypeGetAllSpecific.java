/*
 * Builds a request to load the prototype specifics of one named system, identified by its fully
 * qualified class name. The system name is its single parameter: it is stored under TVPname by the
 * typed constructor, left for the caller to add on a workunit-only request, or restored from a
 * decoded map with the sender's tag.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will load all prototype specifics for a specified system.
 * */
public class  BTSSRFRequestSQLPrototypeGetAllSpecific extends BTSSRFRequest
{
	public final static String PARM_TVP_NAME	= "TVPname";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeGetAllSpecific(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetAllSpecific.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeGetAllSpecific(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	/**
	 * The name is passed through unchanged as a String.
	 */
	public BTSSRFRequestSQLPrototypeGetAllSpecific(String sysName, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetAllSpecific.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_TVP_NAME, sysName);
	}

	@Override
	public String getSimpleName()
	{
		return "load all Prototype specifics";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
