/*
 * Restricts the request to site-level administrators. BTSRequestVerifier receives the request and
 * user, and verifyRequest returns the user's isSiteLevelAdmin result without reading any request
 * parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleEntryStatus;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 *   
 *    @see BTSRequestVerifier
 *    
 *    
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSAdministrativeRequestChangeScheduleEntryStatusVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestChangeScheduleEntryStatusVerifier(BTSAdministrativeRequestChangeScheduleEntryStatus requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
		// Unlike the directory- and system-specific variants, no scope entry is consulted here.
		// Being in scope for a particular system gives a non-administrator no access.
		return loggedInUser.isSiteLevelAdmin();
	}

}
