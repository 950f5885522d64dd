/*
 * Grants a request for a single prototype named by its prototypeID parameter, which has the form
 * system.name. The system part must be in the user's scope, and the prototype's properties must
 * come back from the SQL prototype store. Prototypes lacking a user or a project are allowed only
 * to site-level admins; otherwise a System scope entry covering the project grants.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeGetVerifier extends BTSRequestVerifier{

	public BTSSRFRequestSQLPrototypeGetVerifier(BTSSRFRequestSQLPrototypeGet request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override
	public boolean verifyRequest() {
		String protoID = (String)refRequest.getParameterValue("prototypeID");
		if(protoID==null) return false;
		// The system name is the text before the first dot; for example, SYS1.LINUX gives SYS1.
		String sysName = protoID.substring(0,protoID.indexOf("."));
		// Scope is checked before the database is read, so out-of-scope requests stop here.
		if(!loggedInUser.hasScopeEntryForSystem(sysName)) return false;
		HashMap<String,Object> protoProps = ConnectionToSQLPrototypes.getInstance().getAllPropertiesForPrototype(protoID).getReturnData();
		// When no property data comes back, the request is refused.
		if(protoProps==null) return false;
		zVMPrototype proto = new zVMPrototype(protoProps,zVMsystemManager.getInstance().getSystemByName(sysName));
		// An ownerless prototype grants only site-level admins.
		if(proto.getProtoUser() == null) return loggedInUser.isSiteLevelAdmin();
		String protoProject = proto.getProject();
		if(protoProject==null) return loggedInUser.isSiteLevelAdmin();
		// Non-null best-fit entry for type System and the prototype's project grants.
		return (loggedInUser.getBestFitScopeEntryForObject(sysName, "System", protoProject)!=null);
	}
	
}
