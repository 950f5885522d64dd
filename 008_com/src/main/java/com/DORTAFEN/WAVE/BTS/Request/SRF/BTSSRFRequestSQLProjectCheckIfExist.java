/*
 * Builds a request asking whether a named project exists, identified by this class's fully
 * qualified name. The name travels as the projectName parameter: it can be supplied at
 * construction, added later to a workunit-only request, or arrive in a decoded map with the
 * sender's tag.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request checks whether a project with a specified name exists.
 * */
public class  BTSSRFRequestSQLProjectCheckIfExist extends BTSSRFRequest
{

	/**
	 * Key under which the project name is stored; whoever reads the request must look it up with
	 * this exact string.
	 */
	public final static String PARM_PROJECT_NAME = "projectName";
	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLProjectCheckIfExist(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLProjectCheckIfExist.class.getName(), currBTSWorkunit);
	}
	
	public BTSSRFRequestSQLProjectCheckIfExist(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super(source, currBTSWorkunit, strSender);
	}

	public BTSSRFRequestSQLProjectCheckIfExist(String projectName, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLProjectCheckIfExist.class.getName(), currBTSWorkunit);
		this.putParameter(PARM_PROJECT_NAME, projectName);
	}

	@Override
	public String getSimpleName()
	{
		return "get check if project exists";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
		
	}
}
