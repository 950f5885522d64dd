/*
 * Loads project records as lists of String maps, either every project or only those within the
 * scope of a requesting user.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.Interface.SRF.SRFprojectSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
           "5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved."+
           " US Government Users Restricted Rights - Use, duplication"+
           " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFprojectSQLBTS implements SRFprojectSQL
{

	@Override
	public List<HashMap<String, String>> loadAllProjects()
	{
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLProject.getInstance().getAllProjects();
		if(!retObj.isEndedError())
			return retObj.getReturnData();
		return null;
	}

	@Override
	public List<HashMap<String, String>> loadAllProjectsInScope()
	{
		// The requestor is built from the fixed name WAVEinit, and its permissions are initialized
		// before the query because getAllProjectsInScope receives this user object. Skipping
		// initPermissions would pass the query a user whose permissions were never set up.
		WaveUser requestor = new WaveUser("WAVEinit");
		requestor.initPermissions();
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj =
						ConnectionToSQLProject.getInstance().getAllProjectsInScope(requestor);
		if(!retObj.isEndedError())
			return retObj.getReturnData();
		return null;
	}

}
