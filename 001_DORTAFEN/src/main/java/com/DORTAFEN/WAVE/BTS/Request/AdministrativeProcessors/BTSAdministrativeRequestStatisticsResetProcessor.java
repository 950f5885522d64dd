/*
 * Resets the collected statistics for one request statistic ID. It relies on the base class to
 * parse StatID and confirm that its descriptor exists before processSpecificAction is called.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestStatisticsResetProcessor extends BTSAdministrativeRequestStatisticsAbstractProcessor {

	@Override
	protected void processSpecificAction() throws BTSExceptionRequestProcessor {
		/*reset this statistic*/
		if (BTSStatisticsManager.getInstance().resetStatsForRequest(statID) == false) {
			throw (new BTSExceptionRequestProcessor("Error reseting statistics for ID " + statID));
		}
		WAVEDebug.debugMsg(this.getClass().getName(), "Reset statistics for ID" + statID, WAVEDebug.DEBUG_LVL_DEBUG);
	}


	@Override
	protected String getAuditSuccessCode() {
		return ("HWVB0295I");
	}

	@Override
	protected String getAuditErrorCode() {
		return ("HWVB5295E");
	}

	/**
	 * Reset has no ignore state, so only the request type and parameters from buildAuditParms are
	 * reported, without the On/Off pair the base class appends.
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParms();
	}

}
