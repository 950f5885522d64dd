/*
 * Builds a request for the DASD regions of one named group on one system. The two-String
 * constructor stores the system name and the group name under separate keys, each unchanged. The
 * class has no encode or decode overrides, so the superclass moves both keys through WAVExml. The
 * empty setObjectIDtoTypeMap and the fixed getSimpleName label complete the overrides the
 * superclass expects.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLDASDRegionGetForGroup extends BTSSRFRequest
{
	public static final String PARM_SYSTEM_NAME = "sysName";
	/**
	 * Singular key for a single group, unlike groupNames in the specific-group request.
	 */
	public static final String PARM_GROUP_NAME = "groupName";
	
	public BTSSRFRequestSQLDASDRegionGetForGroup(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetForGroup.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLDASDRegionGetForGroup(HashMap<String, Object> wardenDataMap,
			BTSWorkunit btsWorkunit, String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	/**
	 * Neither String is checked, so null or empty values are stored as passed.
	 */
	public BTSSRFRequestSQLDASDRegionGetForGroup(String sysName, String groupName, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetForGroup.class.getName(), btsWorkunit);
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		this.putParameter(PARM_GROUP_NAME, groupName);
	}

	/**
	 * Empty body; no mapping entries are set up.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return "get all DASD Region for DASD Group";
	}

}
