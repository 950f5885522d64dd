package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * <br>BTSQueueableRequestReportTemplateDeleteVerifier is the verifier for
 * <br>Deleting Report Templates
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestReportTemplateDeleteVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestReportTemplateDeleteVerifier(BTSQueueableRequestReportTemplateDelete request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {		
		
		String reportType = (String)refRequest.getParameterValue("reportType");
		Boolean reportPrivacy = Boolean.parseBoolean((String)refRequest.getParameterValue("reportPriv"));
		
		if(!loggedInUser.isAdministrator() && ReportManager.getLimitedScopeReports().contains(reportType)) {
			return false;
		}
		if(!reportPrivacy) {
			return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
		} 
		
		return true;
		
	}
}
