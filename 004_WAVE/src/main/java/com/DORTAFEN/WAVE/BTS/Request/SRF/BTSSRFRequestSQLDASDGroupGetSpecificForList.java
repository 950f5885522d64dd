/*
 * Builds a request for specific DASD groups on one system. It carries two parameters: the system
 * name as given and the group names. The constructor passes the group names and a newline
 * separator to WAVEstr.listStringToStringNoChainStart and stores the returned String. No encode or
 * decode override is present, so both keys go through the superclass's handling.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015, 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLDASDGroupGetSpecificForList extends BTSSRFRequest
{
	/**
	 * Uses the same sysName key string as the DASD region requests.
	 */
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_GROUP_NAMES = "groupNames";
	
	public BTSSRFRequestSQLDASDGroupGetSpecificForList(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDGroupGetSpecificForList.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLDASDGroupGetSpecificForList(HashMap<String, Object> wardenDataMap,
			BTSWorkunit btsWorkunit, String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLDASDGroupGetSpecificForList(String sysName, List<String> groupNames, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDGroupGetSpecificForList.class.getName(), btsWorkunit);
		// System name is stored first and unchanged; the order of the two puts has no effect on
		// the keys.
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		// The group list is stored as the String that WAVEstr returns for it with "\n" as
		// separator.
		this.putParameter(PARM_GROUP_NAMES, 
				WAVEstr.listStringToStringNoChainStart(groupNames, "\n"));
	}

	/**
	 * No object-ID-to-type entries are set up.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return "get dasd group specific";
	}

}
