package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetAllInternal;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example " +
        "5648-AE1 " +
        "(c) Copyright Example Corp. 2014.  " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetAllInternalVerifier extends BTSRequestVerifier{
	
		//########################
		//Constructors and related
		//########################
		
		/**
		 * The original constructor for the BTSRequestVerifier. 
		 * @param request The BTSRequest being verified
		 * @param loggedInUser The WAVE User currently logged in
		 */
		public BTSSRFRequestSQLBTSWorkunitGetAllInternalVerifier(BTSSRFRequestSQLBTSWorkunitGetAllInternal request, WaveUser loggedInUser) {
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
			return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
		}
}
