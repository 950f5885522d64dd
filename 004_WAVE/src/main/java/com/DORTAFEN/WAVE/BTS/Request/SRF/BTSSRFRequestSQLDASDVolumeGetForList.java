/*
 * Builds a request for the properties of a list of DASD volumes. The single list constructor
 * passes the volume names and a newline separator to WAVEstr.listStringToStringNoChainStart and
 * stores the String it returns under one key. Encoding and decoding are left to the superclass,
 * since neither is overridden here.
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

public class BTSSRFRequestSQLDASDVolumeGetForList extends BTSSRFRequest
{
	/**
	 * The constant's name says ID, but its key string is volumeNames, and the constructor fills it
	 * from a list of names.
	 */
	public static final String PARM_DASDVOLUME_ID = "volumeNames";
		
	public BTSSRFRequestSQLDASDVolumeGetForList(BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDVolumeGetForList.class.getName(), btsWorkunit);
	}

	public BTSSRFRequestSQLDASDVolumeGetForList(HashMap<String, Object> wardenDataMap, BTSWorkunit btsWorkunit,
			String srfRequestClassName)
	{
		super(wardenDataMap, btsWorkunit, srfRequestClassName);
	}

	public BTSSRFRequestSQLDASDVolumeGetForList(List<String> names, BTSWorkunit btsWorkunit)
	{
		super(BTSSRFRequestSQLDASDVolumeGetForList.class.getName(), btsWorkunit);
		// Stores one String, the value WAVEstr returns for the names list with "\n" as separator,
		// not the List itself.
		this.putParameter(PARM_DASDVOLUME_ID, 
				WAVEstr.listStringToStringNoChainStart(names, "\n"));
	}

	/**
	 * No object-ID-to-type entries are set up for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{

	}

	@Override
	public String getSimpleName()
	{
		return "get DASD Volume properties for list";
	}

}
