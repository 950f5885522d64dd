/*
 * Decides whether a BTSSRFRequestSQLVNGLANGetAllByNIC request may run. The TVPname and VNname
 * parameters must both be present and non-blank, and the logged-in user must hold a scope entry
 * for the TVPname system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGetAllByNIC;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLVNGLANGetAllByNICVerifier extends BTSRequestVerifier{

	public BTSSRFRequestSQLVNGLANGetAllByNICVerifier(BTSSRFRequestSQLVNGLANGetAllByNIC request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}
	
	@Override
	public boolean verifyRequest() {
		String sysName = (String)refRequest.getParameterValue("TVPname");
		String nic = (String)refRequest.getParameterValue("VNname");
		// Because of trim(), a value such as "  " counts as empty and is refused.
		if(sysName==null || sysName.trim().length()==0){
			return false;
		}
		// VNname is only checked for presence. Its value plays no part in the scope decision,
		// which rests on TVPname alone.
		if(nic==null || nic.trim().length()==0){
			return false;
		}
		return loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
