/*
 * Lets a user issue the request only when it names their own account. verifyRequest takes
 * PARM_USERNAME from the stored request and compares it with the logged-in user's name.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORUnregisterUser;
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
public class BTSAdministrativeRequestCORUnregisterUserVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestCORUnregisterUserVerifier(BTSAdministrativeRequestCORUnregisterUser requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
    	String username = (String)this.refRequest.getParameterValue("PARM_USERNAME");
        // The comparison is exact String.equals, so case matters: user "OPER1" with parameter
        // "oper1" is refused. A null parameter value makes this line throw NullPointerException
        // rather than return false.
        if (!username.equals(loggedInUser.getName()))
            return false;
		
		return true;
	}

}
