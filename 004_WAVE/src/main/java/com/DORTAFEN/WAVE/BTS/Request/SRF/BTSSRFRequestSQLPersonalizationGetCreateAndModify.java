package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request for the create and update details of one personalization, chosen by its name and its
 * creator.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPersonalizationGetCreateAndModify 	extends BTSSRFRequest
{
	public static final String PARM_PERSONALIZTION_NAME								= "personaliztionName";
	// The delete request uses this same key text for the creator. Keep the two in step if the
	// reader treats them alike.
	public static final String	PARM_PERSONALIZTION_CREATE_USER					= "personaliztionCreateUser";
	
	public BTSSRFRequestSQLPersonalizationGetCreateAndModify(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPersonalizationGetCreateAndModify.class.getName(), workunit);
	}
	
	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPersonalizationGetCreateAndModify(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		// parms and className are passed on as given. This constructor does not fill in this
		// class's name.
		super(parms, workunit, className);
	}
	
	/**
	 * Creates a new SRF request for getting create and update information for a specific user personalization
	 * @param persName			- Personalization name to get
	 * @param createUser		- Personalization creator user name
 	 * @param workunit			- The workunit this request belongs to
	 */
	public BTSSRFRequestSQLPersonalizationGetCreateAndModify(String persName, String createUser, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPersonalizationGetCreateAndModify.class.getName(), workunit);
		putParameter(PARM_PERSONALIZTION_NAME, persName);
		putParameter(PARM_PERSONALIZTION_CREATE_USER, createUser);
	}
	
	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

	@Override
	public String getSimpleName()
	{
		return "get create and update for personaliztion";
	}

}
