/*
 * Builds a request for specific DASD regions on one system. The system name is stored as given,
 * and the region names are passed with a newline separator to
 * WAVEstr.listStringToStringNoChainStart, whose String result is stored. The parameters are
 * written and read by the superclass, because this class overrides neither encodeRequest nor
 * decodeRequest.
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

public class BTSSRFRequestSQLDASDRegionGetSpecificForList extends BTSSRFRequest
{
	/**
	 * Same sysName key string as the group and volume requests.
	 */
	public static final String PARM_SYS_NAME = "sysName";
	/**
	 * Uses the key string regionNames, which differs from the names key in the common-region
	 * request.
	 */
	public static final String PARM_REGION_NAMES = "regionNames";

	public BTSSRFRequestSQLDASDRegionGetSpecificForList(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetSpecificForList.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLDASDRegionGetSpecificForList(HashMap<String, Object> wardenDataMap
			, BTSWorkunit btsWorkunit, String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLDASDRegionGetSpecificForList(String sysName, List<String> regionNames, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetSpecificForList.class.getName(), btsWorkunit);
		this.putParameter(PARM_SYS_NAME, sysName);
		// The region list becomes one String, the value WAVEstr returns for it with "\n" as
		// separator.
		this.putParameter(PARM_REGION_NAMES, 
						WAVEstr.listStringToStringNoChainStart(regionNames, "\n"));
	}

	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return "get region specific";
	}

}
