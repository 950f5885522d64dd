/*
 * Decides whether a prototype definition query may run without consulting the system manager at
 * all. systemName, protoName and protoDirId must all be non-empty. The user must also have a scope
 * entry for the named system and must be the initiator of the request's workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryPrototypeDefinition;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems Inc. " +
"5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class BTSSRFRequestQueryPrototypeDefinitionVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestQueryPrototypeDefinitionVerifier(BTSSRFRequestQueryPrototypeDefinition request, WaveUser loggedInUser)
	{
		super(request, loggedInUser);
		return;
	}
	
	@Override
	public boolean verifyRequest()
	{
		String sysName = (String)refRequest.getParameterValue("systemName");
		String protoName = (String)refRequest.getParameterValue("protoName");
		String protoDirId = (String)refRequest.getParameterValue("protoDirId");

		// The three parameters are checked in order, and the first one that is null or empty ends
		// verification with false.
		if (sysName==null || sysName.length()==0)
		{
			return false;
		}
		else if (protoName==null || protoName.length()==0)
		{
			return false;
		}
		else if (protoDirId==null || protoDirId.length()==0)
		{
			return false;
		}
		else
		{
			// && short-circuits, so the initiator comparison runs only after the scope check
			// passes. The user's name is the receiver of equals, so a null initiator simply
			// compares false.
			return loggedInUser.hasScopeEntryForSystem(sysName) && loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
		}
	}

}
