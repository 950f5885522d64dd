/*
 * Sets or clears the temporary-ignore flag of one request statistic, after the base class has
 * parsed StatID and loaded its descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestStatisticsTempIgnoreProcessor extends BTSAdministrativeRequestStatisticsAbstractProcessor {

	@Override
	protected void processSpecificAction() throws BTSExceptionRequestProcessor {
		/*obtain the desired ignore state from the BTSrequest parms*/
		isPermIgnored = Boolean.parseBoolean((String)getRequest().getParameterValue("tempIgnoreState"));
		// A false return from setReqStatTempIgnored fails the request before the debug message is
		// written.
		if (BTSStatisticsManager.getInstance().setReqStatTempIgnored(statID,isPermIgnored) == false) {
			throw (new BTSExceptionRequestProcessor("Error updating ignore status for ID " + statID + " to " + isPermIgnored));
		}
		WAVEDebug.debugMsg(this.getClass().getName(), "Set ignore status to " + isPermIgnored + " for statistics for ID" + statID, WAVEDebug.DEBUG_LVL_DEBUG);
	}

	@Override
	protected String getAuditSuccessCode() {
		return ("HWVB0308I");
	}

	@Override
	protected String getAuditErrorCode() {
		return ("HWVB5308E");
	}
}
