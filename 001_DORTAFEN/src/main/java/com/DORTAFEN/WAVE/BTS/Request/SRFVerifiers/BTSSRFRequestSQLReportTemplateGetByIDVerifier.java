package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLReportTemplateGetByID;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Verifier for BTSSRFRequestSQLReportTemplateGetByID request.<BR>
 * 
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLReportTemplateGetByIDVerifier extends BTSRequestVerifier
{
    
    
    /**
     * Initialize the verifier.
     * 
     * @param request
     *     The request to be verified.
     * @param loggedInUser
     *     The user that initated the request.
     */
    public BTSSRFRequestSQLReportTemplateGetByIDVerifier(BTSSRFRequestSQLReportTemplateGetByID request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }
    
    
    /**
     * Perform the Request's specific verification.
     * 
     * @return True if the request is valid; otherwise, false.
     */
    public boolean verifyRequest()
    {
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}   
}
