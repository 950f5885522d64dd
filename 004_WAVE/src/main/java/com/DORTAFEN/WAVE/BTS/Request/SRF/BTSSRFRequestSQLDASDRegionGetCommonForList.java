/*
 * Builds a request for the common DASD regions named in a list within one directory. Both
 * parameters are stored as strings. The directory ID is converted with toString, and the region
 * names go with a newline separator to WAVEstr.listStringToStringNoChainStart. Serialization is
 * inherited, since the class overrides neither encodeRequest nor decodeRequest.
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

public class BTSSRFRequestSQLDASDRegionGetCommonForList extends BTSSRFRequest
{
	public static final String PARM_DIRECTORY_ID = "directoryID";
	/**
	 * The key string is names, not regionNames as in the specific-region request, so the two
	 * cannot share a reader.
	 */
	public static final String PARM_REGION_NAMES = "names";
	
	public BTSSRFRequestSQLDASDRegionGetCommonForList(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetCommonForList.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLDASDRegionGetCommonForList(HashMap<String, Object> wardenDataMap
			, BTSWorkunit btsWorkunit, String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLDASDRegionGetCommonForList(Integer directoryID, List<String> regionNames
			, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetCommonForList.class.getName(), btsWorkunit);
		// toString on a null Integer throws NullPointerException, so the directoryID must be
		// non-null. For example, 42 is stored as the string "42".
		this.putParameter(PARM_DIRECTORY_ID, directoryID.toString());
		// Stored as one String returned by WAVEstr for the list and the "\n" separator.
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
		return "get all DASD Region common for list";
	}

}
