/*
 * Checks an AGC get request before it runs. The request is refused when its agcID parameter is
 * missing, blank or converts to a negative number. Otherwise it is accepted only when the
 * logged-in user's name equals the initiator on the request's workunit. The constructor hands the
 * request and user to the superclass, and verifyRequest reads them back through the inherited
 * refRequest and loggedInUser fields.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAGCGet;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of Example " +
        "5648-AE1 " +
        "(c) Copyright Example Corp. 2014.  " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Corp.")
public class BTSSRFRequestSQLAGCGetVerifier extends BTSRequestVerifier{
	
		//########################
		//Constructors and related
		//########################
		
		/**
		 * The original constructor for the BTSRequestVerifier. 
		 * @param request The BTSRequest being verified
		 * @param loggedInUser The WAVE User currently logged in
		 */
		public BTSSRFRequestSQLAGCGetVerifier(BTSSRFRequestSQLAGCGet request, WaveUser loggedInUser) {
			super(request,loggedInUser);
		}
		
		//########################
		//Validation related Stuff
		//########################

		/* (non-Javadoc)
		 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
		 */
		@Override
		public boolean verifyRequest() {
			
			String agcIDstr = (String) refRequest.getParameterValue("agcID");
			
			// Returning here keeps null or whitespace-only text such as "  " away from the integer
			// conversion below.
			if(agcIDstr == null || agcIDstr.trim().length() == 0) return false;
			
			Integer agcID = WAVEconv.str2int(agcIDstr);

			// Zero passes this check; only negative IDs are refused.
			if(agcID < 0) return false;
			
			// The parameter checks above run first, so a malformed ID is refused whatever the
			// user.
			return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
		}
}
