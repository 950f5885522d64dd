package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * Request for the system-specific profiles that match a list of names on one system.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLProfileGetSpecificForList extends BTSSRFRequest
{
	// The system name is stored as given and not converted.
	public static final String PARM_SYS_NAME									= "sysName";
	public static final String PARM_PROFILE_NAMES					= "profileNames";

	public BTSSRFRequestSQLProfileGetSpecificForList(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLProfileGetSpecificForList.class.getName(), workunit);
	}

	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLProfileGetSpecificForList(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	/**
	 * Get profile specific by list of names
	 * @param sysName				- System Name 
	 * @param profileNames			- Profile names to get
	 * @param workunit			- Workunit to wrap this request
	 */
	public BTSSRFRequestSQLProfileGetSpecificForList(String sysName, List <String>  profileNames, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLProfileGetSpecificForList.class.getName(), workunit);
		putParameter(PARM_SYS_NAME, sysName);
		// All names are stored under one key as a single string built by WAVEstr with "\n" as the
		// separator. Keep this separator in step with the code that splits it.
		putParameter(PARM_PROFILE_NAMES, WAVEstr.listStringToStringNoChainStart(profileNames,  "\n"));
	}

	@Override
	public String getSimpleName()
	{
		return "get profile specific";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}
}
