/*
 * Approves a project-guest request when the project named in "projectName" is among the projects
 * the database returns as in scope for the logged-in user.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetProjectGuests;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLGuestGetProjectGuestsVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLGuestGetProjectGuestsVerifier(BTSSRFRequestSQLGuestGetProjectGuests argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{
		
		String argProjName = (String) refRequest.getParameterValue("projectName"); 
		
		// The in-scope project list is fetched on each call and walked in order, and the first row
		// whose "Site_Project_Name" equals the requested name returns true.
		Iterator<HashMap<String, String>> projectListIt = ConnectionToSQLProject.getInstance().getAllProjectsInScope(loggedInUser).getReturnData().iterator();
		while (projectListIt.hasNext())
		{
			HashMap<String, String> project = projectListIt.next();
			String projectName = project.get("Site_Project_Name");
			if (projectName.equals(argProjName))
				return true;
		}
		// With projects "A" and "B" in scope, a request for "B" passes on the second row, while a
		// request for "C" exhausts the list and reaches this line.
		return false;
		
	}

}
