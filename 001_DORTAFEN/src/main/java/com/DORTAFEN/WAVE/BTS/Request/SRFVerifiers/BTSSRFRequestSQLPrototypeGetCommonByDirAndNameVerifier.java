/*
 * Grants a request for a prototype named within a directory. It searches every system that uses
 * the directory for a copy of the prototype that the user may see, and the first system that
 * passes ends the search. On each in-scope system it reads the prototype from the SQL prototype
 * store. A prototype with no user or no project is allowed only to site-level admins; any other
 * needs a System scope entry covering the prototype's project.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetCommonByDirAndNameVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLPrototypeGetCommonByDirAndNameVerifier(
			BTSSRFRequestSQLPrototypeGetCommonByDirAndName request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String protoName = (String)refRequest.getParameterValue("protoName");
		// Both protoName and the directoryID below are required; if either is missing the request
		// is refused.
		if(protoName==null) return false;
		
		String directoryID = (String)refRequest.getParameterValue("directoryID");
		if(directoryID==null) return false;
		
		boolean foundValidSystem = false;
		
		// directoryID is read as a decimal int with Integer.parseInt.
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(Integer.parseInt(directoryID));
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			if(!loggedInUser.hasScopeEntryForSystem(tmpSys.getName())) continue;
			// The store key joins system and prototype name with a dot; for example, system SYS1
			// and prototype LINUX give SYS1.LINUX.
			HashMap<String,Object> protoProps = ConnectionToSQLPrototypes.getInstance().getAllPropertiesForPrototype(tmpSys.getName()+"."+protoName).getReturnData();
			// When no property data comes back for this system, it is skipped and the search goes
			// on.
			if(protoProps==null) continue;
			zVMPrototype proto = new zVMPrototype(protoProps,zVMsystemManager.getInstance().getSystemByName(tmpSys.getName()));
			// A prototype with no user grants only a site-level admin; for anyone else the search
			// moves on to the next system.
			if(proto.getProtoUser() == null){
				if(loggedInUser.isSiteLevelAdmin()){
					foundValidSystem = true;
					break;
				}
				else continue;
			}
			String protoProject = proto.getProject();
			if(protoProject==null){
				if(loggedInUser.isSiteLevelAdmin()){
					foundValidSystem = true;
					break;
				}
				else continue;
			}
			// The scope lookup passes object type System, with the prototype's project as the
			// object name.
			if(loggedInUser.getBestFitScopeEntryForObject(tmpSys.getName(), "System", protoProject)!=null){
				foundValidSystem = true;
				break;
			}
		}
		return foundValidSystem;
	}

}
