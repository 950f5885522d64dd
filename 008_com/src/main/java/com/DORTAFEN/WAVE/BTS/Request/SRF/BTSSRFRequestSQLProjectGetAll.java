/*
 * Builds a request for all projects that has no parameters, so a fresh one needs only a workunit
 * and passes its fully qualified class name as the identifying value.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will retrieve all projects from the database.
 * */
public class  BTSSRFRequestSQLProjectGetAll extends BTSSRFRequest
{
	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLProjectGetAll(BTSWorkunit currBTSWorkunit)
	{
		super(BTSSRFRequestSQLProjectGetAll.class.getName(), currBTSWorkunit);
	}

	/**
	 * Rebuilds the request from a decoded data map; since the class defines no parameter keys of
	 * its own, only the superclass handling applies.
	 */
	public BTSSRFRequestSQLProjectGetAll(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}
	
	@Override
	public String getSimpleName() {
		return "get all projects";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
		
	}
}
