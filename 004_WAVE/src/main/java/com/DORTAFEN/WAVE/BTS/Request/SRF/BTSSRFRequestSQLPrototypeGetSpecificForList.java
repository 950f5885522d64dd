package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * Request for the system-specific DASD prototypes that match a list of names on one system.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPrototypeGetSpecificForList extends BTSSRFRequest
{
	public static final String PARM_SYS_NAME									= "sysName";
	// This key is "protoNames". The common prototype request stores its names under "names".
	public static final String PARM_PROTO_NAMES							= "protoNames";

	public BTSSRFRequestSQLPrototypeGetSpecificForList(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPrototypeGetSpecificForList.class.getName(), workunit);
	}

	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPrototypeGetSpecificForList(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	/**
	 * Get DASD prototype specific by list of names
	 * @param sysName				- System name 
	 * @param protoNames			- Prototype names to get
	 * @param workunit			- Workunit to wrap this request
	 */
	public BTSSRFRequestSQLPrototypeGetSpecificForList(String sysName, List <String>  protoNames, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPrototypeGetSpecificForList.class.getName(), workunit);
		putParameter(PARM_SYS_NAME, sysName);
		// All names are stored under one key as a single string built by WAVEstr with "\n" as the
		// separator. Keep this separator in step with the code that splits it.
		putParameter(PARM_PROTO_NAMES, WAVEstr.listStringToStringNoChainStart(protoNames,  "\n"));
	}

	@Override
	public String getSimpleName()
	{
		return "get prototype specific";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}
}
