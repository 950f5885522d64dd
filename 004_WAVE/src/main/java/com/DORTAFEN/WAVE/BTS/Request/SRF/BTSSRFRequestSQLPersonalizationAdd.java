package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request that adds one personalization for a user. All five values are stored as text parameters
 * under the keys below.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPersonalizationAdd extends BTSSRFRequest{
	// These key strings must match the reading side exactly, spelling included. Change a value
	// here only together with the code that reads it.
	public static final String PARM_WAVE_USER_NAME							= "userName";
	public static final String PARM_PERSONALIZTION_TYPE					= "personaliztionType";
	public static final String PARM_PERSONALIZTION_NAME					= "personaliztionName";
	public static final String PARM_PERSONALIZTION_CONTENT			= "personaliztionContent";
	public static final String PARM_PERSONALIZTION_ISGLOBAL			= "personaliztionIsGlobal";
	/**
	 * Constructor from workunit
	 * @param workunit
	 */
	public BTSSRFRequestSQLPersonalizationAdd(BTSWorkunit workunit){
		// The fully qualified class name identifies the request, so renaming or moving this class
		// changes that name.
		super(BTSSRFRequestSQLPersonalizationAdd.class.getName(), workunit);
	}
	
	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The workunit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPersonalizationAdd( HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}
	/**
	 * 
	 * @param user					- The users who's personalizations to add
	 * @param persType			- The type of the personalization to add
	 * @param persName			- The name of the personalization to add
	 * @param persContent		- The content of the personalization to add
	 * @param isGlobal			- Whether the personalization is a global one
	 * @param workunit			- The workunit this request belongs to
	 */
	public BTSSRFRequestSQLPersonalizationAdd(String user, String persType, String persName, String persContent, Boolean isGlobal, BTSWorkunit workunit){
		super(BTSSRFRequestSQLPersonalizationAdd.class.getName(), workunit);
		putParameter(PARM_WAVE_USER_NAME, user);
		putParameter(PARM_PERSONALIZTION_TYPE, persType);
		putParameter(PARM_PERSONALIZTION_NAME, persName);
		putParameter(PARM_PERSONALIZTION_CONTENT, persContent);
		// isGlobal is stored as "true" or "false". A null Boolean throws NullPointerException
		// here.
		putParameter(PARM_PERSONALIZTION_ISGLOBAL, isGlobal.toString());
	}
	
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

	@Override
	public String getSimpleName()
	{
		return "add personaliztion";
	}

}
