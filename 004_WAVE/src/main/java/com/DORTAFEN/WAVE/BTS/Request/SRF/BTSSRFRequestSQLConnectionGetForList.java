/*
 * Builds a request for a list of connections. The constructor passes the connection IDs and a
 * newline separator to WAVEstr.listStringToStringNoChainStart and stores the returned String under
 * one key. With no encode or decode overrides, the superclass handles moving the parameters
 * through WAVExml.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLConnectionGetForList extends BTSSRFRequest
{
	/**
	 * The key string is connIDs, which differs from the constant's name, so other code must read
	 * this constant rather than spell the name out.
	 */
	public static final String PARM_CONNECTION_ID = "connIDs";
	
	public BTSSRFRequestSQLConnectionGetForList(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLConnectionGetForList.class.getName(), btsWorkunit);
	}

	/**
	 * Same superclass call as the other requests; the workunit parameter is only named
	 * parentWorkunit here.
	 */
	public BTSSRFRequestSQLConnectionGetForList(HashMap<String, Object> wardenDataMap, BTSWorkunit parentWorkunit,
			String srfRequestClassName)
	{
		super(wardenDataMap, parentWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLConnectionGetForList(List<String> connIDs, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLConnectionGetForList.class.getName(), btsWorkunit);
		// Stores one String produced from the list with "\n" as separator, not the List object.
		this.putParameter(PARM_CONNECTION_ID, 
				WAVEstr.listStringToStringNoChainStart(connIDs, "\n"));
	}

	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return "get connection for list";
	}

}
