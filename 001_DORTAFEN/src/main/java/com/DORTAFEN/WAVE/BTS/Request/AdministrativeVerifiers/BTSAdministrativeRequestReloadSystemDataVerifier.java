/*
 * Authorises reloading data for a system the user is scoped for. verifyRequest reads the sysName
 * parameter and requires zVMsystemManager to know that system. It then checks the user's scope
 * entries for that name.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestReloadSystemData;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 *   
 *    @see BTSRequestVerifier
 *    
 *    
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSAdministrativeRequestReloadSystemDataVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestReloadSystemDataVerifier(BTSAdministrativeRequestReloadSystemData requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
		String sysName = (String)this.refRequest.getParameterValue("sysName");
    	// The parameter goes to getSystemByName without a separate null test. A null result from
    	// the lookup is refused on the next lines.
    	zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    	
    	if (currSys == null) {
    		return false;
    	}
    	
    	// The scope check uses the raw parameter string, not currSys.getName(). It therefore
    	// matches only if the user's scope entry is spelled the same way as the request value.
    	return loggedInUser.hasScopeEntryForSystem(sysName);
	}

}
