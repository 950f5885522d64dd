/*
 * Sets or clears the permanent-ignore flag of one request statistic. Before processSpecificAction
 * runs, the base class has already parsed and validated StatID and found its descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestStatisticsPermIgnoreProcessor extends BTSAdministrativeRequestStatisticsAbstractProcessor {


	 @Override
	protected void processSpecificAction() throws BTSExceptionRequestProcessor {
		 /*obtain the desired ignore state from the BTSrequest parms*/
		isPermIgnored = Boolean.parseBoolean((String)getRequest().getParameterValue("permIgnoreState"));
		// A false return from the statistics manager becomes a request failure. The stored
		// isPermIgnored value also selects the On/Off order in the base class's success audit
		// parameters.
		if (BTSStatisticsManager.getInstance().setReqStatPermIgnored(statID,isPermIgnored) == false) {
			throw (new BTSExceptionRequestProcessor("Error updating ignore status for ID " + statID + " to " + isPermIgnored));
		}
		WAVEDebug.debugMsg(this.getClass().getName(), "Set ignore status to " + isPermIgnored + " for statistics for ID" + statID, WAVEDebug.DEBUG_LVL_DEBUG);
	}

	@Override
	protected String getAuditSuccessCode() {
		return ("HWVB0309I");
	}

	@Override
	protected String getAuditErrorCode() {
		return ("HWVB5309E");
	}
}
