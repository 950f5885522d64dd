/*
 * Authorises a request against one named system. verifyRequest reads SystemName, resolves it
 * through zVMsystemManager, and passes only if the logged-in user has a scope entry for that
 * system. A missing parameter and an unknown system both give false.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleEntryStatusForSystem;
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
public class BTSAdministrativeRequestChangeScheduleEntryStatusForSystemVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestChangeScheduleEntryStatusForSystemVerifier(BTSAdministrativeRequestChangeScheduleEntryStatusForSystem requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
    	String sysName = (String)this.refRequest.getParameterValue("SystemName");
    	
    	if (sysName == null) 
    		return false;
    	
    	// A name the manager cannot resolve is refused here, so scope is only ever tested for
    	// systems the manager returns.
    	zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
    	
    	if (sys == null)
    		return false;
		
		// The scope check uses the name stored on the found system object, not the raw parameter
		// string. It therefore sees whatever form getSystemByName returned.
		if (loggedInUser.hasScopeEntryForSystem(sys.getName())) {
			return true;
		}
    	
		return false;
	}

}
