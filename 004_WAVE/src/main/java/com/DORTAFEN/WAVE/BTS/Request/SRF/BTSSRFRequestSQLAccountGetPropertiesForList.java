/*
 * Builds a request for the properties of a list of accounts. The account IDs are sent as one
 * string parameter. The list constructor passes the IDs and a newline separator to
 * WAVEstr.listStringToStringNoChainStart and stores the String it returns. There are no
 * encodeRequest or decodeRequest overrides, so writing and reading the parameters is left to the
 * superclass.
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

public class BTSSRFRequestSQLAccountGetPropertiesForList extends BTSSRFRequest
{
	/**
	 * Key under which the converted account ID string is stored.
	 */
	public static final String PARM_ACCOUNTS_ID = "accountsID";
	
	public BTSSRFRequestSQLAccountGetPropertiesForList(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLAccountGetPropertiesForList.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLAccountGetPropertiesForList(HashMap<String, Object> wardenDataMap,
			BTSWorkunit btsWorkunit, String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLAccountGetPropertiesForList(List<String> accountsID, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLAccountGetPropertiesForList.class.getName(), btsWorkunit);
		// The parameter holds one String built from the list with "\n" as the separator argument,
		// not the List itself.
		this.putParameter(PARM_ACCOUNTS_ID, WAVEstr.listStringToStringNoChainStart(accountsID, "\n"));
	}

	/**
	 * Empty override; no object-ID-to-type mapping is set up.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return ("get all properties for Account");
	}

}
