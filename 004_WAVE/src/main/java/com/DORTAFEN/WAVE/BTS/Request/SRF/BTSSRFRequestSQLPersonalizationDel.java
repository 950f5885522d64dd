package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request that deletes the personalization picked by its name together with the user who created
 * it.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPersonalizationDel extends BTSSRFRequest
{
	public static final String PARM_PERSONALIZTION_NAME 						 = "personaliztionName";
	// The create-and-modify request uses this same key text for the creator. The IAN request uses
	// "createdByUser" instead.
	public static final String PARM_PERSONALIZTION_CREATE_USER				 = "personaliztionCreateUser";
	
	// Builds the request with no parameters set.
	public BTSSRFRequestSQLPersonalizationDel(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPersonalizationDel.class.getName(), workunit);
	}
	
	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPersonalizationDel(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}
	
	/**
	 * Creates a new SRF request for deleting user personalization by name and creator
	 * @param persName			- Personalization name to remove
	 * @param createUser		- Personalization creator user name
	 * @param workunit			- The workunit this request belongs to
	 */
	public BTSSRFRequestSQLPersonalizationDel(String persName, String createUser, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPersonalizationDel.class.getName(), workunit);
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
		return "delete personaliztion";
	}
	
}
