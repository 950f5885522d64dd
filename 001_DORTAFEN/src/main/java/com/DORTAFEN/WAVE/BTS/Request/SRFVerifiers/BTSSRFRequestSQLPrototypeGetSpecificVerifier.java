/*
 * Grants a request for one prototype identified by its prototypeID parameter, where the text
 * before the first dot names the owning system. The user must have that system in scope, and the
 * prototype's properties must come back from the SQL prototype store. A prototype with no user or
 * no project is then allowed only to site-level admins; any other needs a System scope entry for
 * its project.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetSpecificVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLPrototypeGetSpecificVerifier(
			BTSSRFRequestSQLPrototypeGetSpecific request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String protoID = (String)refRequest.getParameterValue("prototypeID");
		if(protoID==null) return false;
		// For example, prototypeID SYS1.LINUX yields system SYS1; only the first dot counts.
		String sysName = protoID.substring(0,protoID.indexOf("."));
		// The scope check runs before the database read, so an out-of-scope request causes no
		// lookup.
		if(!loggedInUser.hasScopeEntryForSystem(sysName)) return false;
		HashMap<String,Object> protoProps = ConnectionToSQLPrototypes.getInstance().getAllPropertiesForPrototype(protoID).getReturnData();
		if(protoProps==null) return false;
		// The system object is fetched by name and given to the prototype together with its
		// properties.
		zVMPrototype proto = new zVMPrototype(protoProps,zVMsystemManager.getInstance().getSystemByName(sysName));
		if(proto.getProtoUser() == null) return loggedInUser.isSiteLevelAdmin();
		String protoProject = proto.getProject();
		if(protoProject==null) return loggedInUser.isSiteLevelAdmin();
		// Object type System is looked up with the prototype's project as the object name.
		return (loggedInUser.getBestFitScopeEntryForObject(sysName, "System", protoProject)!=null);
	}

}
