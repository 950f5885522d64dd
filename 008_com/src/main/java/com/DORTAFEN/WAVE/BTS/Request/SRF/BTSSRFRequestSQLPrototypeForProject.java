/*
 * Builds a request for the prototypes of one project, identified by its fully qualified class
 * name. The project ID is its single parameter: it is set by the String constructor, added later
 * to a workunit-only request, or restored with the sender's tag from a decoded map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will find the prototypes for a specified project.
 * */
public class  BTSSRFRequestSQLPrototypeForProject extends BTSSRFRequest
{
	public final static String PARM_PROJECT_ID	= "projectID";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeForProject(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeForProject.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeForProject(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	/**
	 * The ID is taken and stored as a String, so a numeric project ID has to be converted by the
	 * caller first, for example 7 to "7".
	 */
	public BTSSRFRequestSQLPrototypeForProject(String projID, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeForProject.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_PROJECT_ID, projID);
	}

	@Override
	public String getSimpleName()
	{
		return "get prototype for ptoject";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
