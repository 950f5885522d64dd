package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request that sets the IAN of one personalization, chosen by its name and its creator.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPersonalizationIAN extends BTSSRFRequest
{
	public static final String PARM_PERSONALIZTION_NAME						 = "personaliztionName";
	// In this request the creator is stored under "createdByUser", not under the
	// "personaliztionCreateUser" key used by the delete and create-and-modify requests.
	public static final String PARM_PERSONALIZTION_CREATOR				 = "createdByUser";
	public static final String PARM_PERSONALIZTION_IAN						 = "personaliztionIAN";
	
	public BTSSRFRequestSQLPersonalizationIAN(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPersonalizationIAN.class.getName(), workunit);
	}
	
	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPersonalizationIAN(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}
	
	/**
	 * Creates a new SRF request for updating the IAN of a user personalization
	 * @param persName			- Personalization name
	 * @param createUser		- Personalization creator user name
	 * @param IAN						- The IAN value
	 * @param workunit			- The workunit this request belongs to
	 */
	public BTSSRFRequestSQLPersonalizationIAN(String persName, String createUser, String IAN, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPersonalizationIAN.class.getName(), workunit);
		putParameter(PARM_PERSONALIZTION_NAME, persName);
		putParameter(PARM_PERSONALIZTION_CREATOR, createUser);
		// IAN is stored as the given string, and this class does not check its form.
		putParameter(PARM_PERSONALIZTION_IAN, IAN);
	}
	
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

	@Override
	public String getSimpleName()
	{
		return "IAN personaliztion";
	}
	
}
