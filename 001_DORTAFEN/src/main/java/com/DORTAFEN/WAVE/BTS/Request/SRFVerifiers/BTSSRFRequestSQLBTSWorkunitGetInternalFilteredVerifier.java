/*
 * Accepts a filtered workunit SQL request only for a site-level admin who is also the initiator
 * recorded on the request's workunit. Either condition alone is not enough.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetInternalFiltered;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example " +
        "5648-AE1 " +
        "(c) Copyright Example Corp. 2016.  " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Example Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetInternalFilteredVerifier extends BTSRequestVerifier{

		/**
		 * The original constructor for the BTSRequestVerifier. 
		 * @param request The BTSRequest being verified
		 * @param loggedInUser The WAVE User currently logged in
		 */
		public BTSSRFRequestSQLBTSWorkunitGetInternalFilteredVerifier(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered request, WaveUser loggedInUser) {
                // The request and user are passed up so that verifyRequest can reach them through
                // refRequest and loggedInUser.
                super(request,loggedInUser);
		}

		/* (non-Javadoc)
		 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
		 */
		@Override
		public boolean verifyRequest() {
			// The admin test comes first, so a user who is not a site-level admin is refused
			// without the initiator being read. The name comparison then decides for admins.
			return loggedInUser.isSiteLevelAdmin() && loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
		}
}
