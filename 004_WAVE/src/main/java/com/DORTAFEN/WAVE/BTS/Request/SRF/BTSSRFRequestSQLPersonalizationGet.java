package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request that reads one personalization by its ID for a given user.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPersonalizationGet extends BTSSRFRequest{
	// The add request uses this same "userName" key for the user.
	public static final String PARM_WAVE_USER_NAME				 		 = "userName";
	public static final String PARM_PERSONALIZTION_ID		 			= "personaliztionID";
	/**
	 * Constructor from workunit
	 * @param workunit
	 */
	public BTSSRFRequestSQLPersonalizationGet(BTSWorkunit workunit){
		super(BTSSRFRequestSQLPersonalizationGet.class.getName(), workunit);
	}
	
	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The workunit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPersonalizationGet( HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		// Here className comes from the caller. The other constructors take it from this class's
		// getName().
		super(parms, workunit, className);
	}
	
	/**
	 * 
	 * @param user					- The user who's personalization to get
	 * @param personaliztionID	- The ID of the personalization to get
	 * @param workunit			- The workunit this request belongs to
	 */
	public BTSSRFRequestSQLPersonalizationGet(String user, String personaliztionID, BTSWorkunit workunit){
		super(BTSSRFRequestSQLPersonalizationGet.class.getName(), workunit);
		putParameter(PARM_WAVE_USER_NAME, user);
		putParameter(PARM_PERSONALIZTION_ID, personaliztionID);
	}
	
	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

	@Override
	public String getSimpleName()
	{
		return "get personaliztion";
	}

}
