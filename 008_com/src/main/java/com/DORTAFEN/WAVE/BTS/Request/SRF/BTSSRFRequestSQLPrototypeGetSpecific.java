/*
 * Builds a request for the prototype specifics of one prototype ID, identified by its fully
 * qualified class name. The ID is its only parameter: it is stored under prototypeID by the String
 * constructor, added later on a workunit-only request, or restored with the sender's tag from a
 * decoded map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will get the prototype specifics for a specified prototype ID.
 * */
public class  BTSSRFRequestSQLPrototypeGetSpecific extends BTSSRFRequest
{
	public final static String PARM_PROTOTYPE_ID	= "prototypeID";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeGetSpecific(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetSpecific.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeGetSpecific(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	/**
	 * The ID arrives as a String and is stored without conversion, matching the plain prototype
	 * lookup that uses the same key.
	 */
	public BTSSRFRequestSQLPrototypeGetSpecific(String protoID, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetSpecific.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_PROTOTYPE_ID, protoID);
	}

	@Override
	public String getSimpleName()
	{
		return "get Prototype specific";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
