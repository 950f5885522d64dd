/*
 * Allows the request only when the issuing user is a site-level administrator. The constructor
 * hands both objects to BTSRequestVerifier, and verifyRequest simply forwards the user's
 * isSiteLevelAdmin result.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORSystemRotate;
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
public class BTSAdministrativeRequestCORSystemRotateVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestCORSystemRotateVerifier(BTSAdministrativeRequestCORSystemRotate requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
		// The request contents play no part in the decision. The same user gets the same answer no
		// matter which system or values the request carries.
		return loggedInUser.isSiteLevelAdmin();
	}

}
