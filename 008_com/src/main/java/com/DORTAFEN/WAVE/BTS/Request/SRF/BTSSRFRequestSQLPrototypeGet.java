/*
 * Builds a request for one prototype by ID, identified by its fully qualified class name. Its
 * single parameter is stored under prototypeID, the same key string the prototype-specific request
 * uses, so both carry the ID under one name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will get the prototype with a specified ID.
 * */
public class  BTSSRFRequestSQLPrototypeGet extends BTSSRFRequest
{
	public final static String PARM_PROTOTYPE_ID	= "prototypeID";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeGet(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGet.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeGet(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	/**
	 * Unlike the directory requests, which call toString on an Integer, this one receives the ID
	 * already as a String and stores it unchanged.
	 */
	public BTSSRFRequestSQLPrototypeGet(String protoID, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGet.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_PROTOTYPE_ID, protoID);
	}

	@Override
	public String getSimpleName()
	{
		return "get Prototype";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
