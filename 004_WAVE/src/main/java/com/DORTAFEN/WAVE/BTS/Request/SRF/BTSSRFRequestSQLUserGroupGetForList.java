/*
 * Builds a request that carries a TVP name and a list of user group names as named parameters for
 * the BTSSRFRequest base class to hold. Three constructors cover an empty request, one rebuilt
 * from an existing parameter map with its request UID, and one filled from caller values.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSSRFRequestSQLUserGroupGetForList extends BTSSRFRequest
{

	public static final String PARM_TVP_NAME = "TVPname";
	public static final String PARM_USER_GROUP_NAMES = "userGroupName";
	
	
	public BTSSRFRequestSQLUserGroupGetForList (BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestSQLUserGroupGetForList.class.getName(), arg_parentWorkunit);
	}
	
	public BTSSRFRequestSQLUserGroupGetForList (HashMap<String, Object> arg_requestParms, BTSWorkunit arg_parentWorkunit, String arg_requestUID)
	{
		super (arg_requestParms, arg_parentWorkunit, arg_requestUID);
	}
	
	public BTSSRFRequestSQLUserGroupGetForList (String arg_tvpName, List<String> arg_userGroups, BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestSQLUserGroupGetForList.class.getName(), arg_parentWorkunit);
		putParameter (PARM_TVP_NAME, arg_tvpName);
	    // The group list is not stored as a List. WAVEstr turns it into a single string, with
	    // newline passed as the separator, so anyone reading the parameter back must split on
	    // newline to get the separate names.
	    putParameter (PARM_USER_GROUP_NAMES, WAVEstr.listStringToStringNoChainStart (arg_userGroups, "\n"));
	}
	
	
	@Override
	public String getSimpleName() 
	{
		return "get user group";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		
	}

}
