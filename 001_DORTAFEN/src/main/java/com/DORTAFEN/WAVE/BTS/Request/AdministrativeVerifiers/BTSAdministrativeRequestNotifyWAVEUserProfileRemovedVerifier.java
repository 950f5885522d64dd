/*
 * Accepts the request only from the user who initiated its work unit. verifyRequest compares the
 * logged-in user's name with the initiator taken from the request's BTSWorkunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyWAVEUserProfileRemoved;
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
public class BTSAdministrativeRequestNotifyWAVEUserProfileRemovedVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestNotifyWAVEUserProfileRemovedVerifier(BTSAdministrativeRequestNotifyWAVEUserProfileRemoved requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
        // The comparison is exact: initiator "USER1" with logged-in name "User1" returns false. A
        // null initiator returns false through the equals contract, while a null name throws
        // NullPointerException.
        return  loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
    }

}
