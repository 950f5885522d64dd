/*
 * Accepts every request of this kind: verifyRequest returns true whatever the user or the request
 * contents.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyLatch;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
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
public class BTSAdministrativeRequestNotifyLatchVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestNotifyLatchVerifier(BTSAdministrativeRequestNotifyLatch requestToVerify, WaveUser loggedInUser) {

     // The request is cast to BTSRequest by way of Object, which lets the call compile whatever
     // the declared type of the parameter is. At run time the cast throws ClassCastException if
     // the object is not a BTSRequest.
     super((BTSRequest) (Object) requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
		return true;
	}

}
