/*
 * Grants a request about a project when the project exists and the user's best-fit scope entry
 * covers that project on at least one system the user has in scope. It walks the system records,
 * each a map keyed by column name, and stops at the first system that grants. If no system passes,
 * the request is refused.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeForProject;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeForProjectVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLPrototypeForProjectVerifier(
			BTSSRFRequestSQLPrototypeForProject request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		// The projectID parameter is used as the project name; a project the manager does not know
		// is refused.
		String projectName = (String)refRequest.getParameterValue("projectID");
		WAVEProject proj = ProjectManager.getInstance().getProject(projectName);
		if(proj==null) return false;
		Iterator<HashMap<String,Object>> sysIt = zVMsystemManager.getInstance().getAllsystem().iterator();
		while(sysIt.hasNext()){
			HashMap<String,Object> sys = sysIt.next();
			// Each system record gives its name under the VM_System_Name key.
			String sysName = (String)sys.get("VM_System_Name");
			if(!loggedInUser.hasScopeEntryForSystem(sysName)) continue;
			// A non-null best-fit entry for object type Project on this system is enough to grant.
			if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", proj.getName())!=null) return true;
		}
		return false;
	}

}
