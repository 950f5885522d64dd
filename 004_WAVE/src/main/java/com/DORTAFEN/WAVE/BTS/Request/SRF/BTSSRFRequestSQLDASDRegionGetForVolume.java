/*
 * Builds a request for the DASD regions on one volume of one system. The two-String constructor
 * stores the system name and the volume ID unchanged under their keys. There are no encodeRequest
 * or decodeRequest overrides, so the superclass handles writing and reading them. The other
 * constructors forward to the superclass without adding parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLDASDRegionGetForVolume extends BTSSRFRequest
{
	public static final String PARM_SYSTEM_NAME = "sysName";
	/**
	 * Key whose value is the string volumeID, holding a single ID rather than a list.
	 */
	public static final String PARM_VOLUME_ID = "volumeID";

	public BTSSRFRequestSQLDASDRegionGetForVolume(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetForVolume.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLDASDRegionGetForVolume(HashMap<String, Object> wardenDataMap, BTSWorkunit btsWorkunit,
			String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	/**
	 * Both values are put without conversion or checks, so nulls pass straight into the
	 * parameters.
	 */
	public BTSSRFRequestSQLDASDRegionGetForVolume(String sysName, String volumeID, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDRegionGetForVolume.class.getName(), btsWorkunit);
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		this.putParameter(PARM_VOLUME_ID, volumeID);
	}

	/**
	 * Overridden with an empty body; no object-ID-to-type entries are set up.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return "get all DASD REGION for DASD Volume";
	}

}
