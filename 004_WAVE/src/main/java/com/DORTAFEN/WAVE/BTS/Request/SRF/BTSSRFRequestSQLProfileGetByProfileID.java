package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request that reads one profile by its profile ID. The ID is already text when it is passed in.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLProfileGetByProfileID extends BTSSRFRequest
{
	public static final String	PARM_PROFILE_ID							= "profileID";
	public BTSSRFRequestSQLProfileGetByProfileID(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLProfileGetByProfileID.class.getName(), workunit);
	}

	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLProfileGetByProfileID(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	/**
	 * Get profile by ID
	 * @param profileID		- The profile ID
	 * @param workunit			- Workunit to wrap this request
	 */
	public BTSSRFRequestSQLProfileGetByProfileID(String profileID,  BTSWorkunit workunit)
	{
		// The request is identified by the fully qualified name
		// "com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetByProfileID", so moving the
		// class changes it.
		super(BTSSRFRequestSQLProfileGetByProfileID.class.getName(), workunit);
		putParameter(PARM_PROFILE_ID, profileID);
	}

	@Override
	public String getSimpleName()
	{
		return "get profile by ID";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}
}
