/*
 * Records a heartbeat for the client that sent the request. It takes the client from the request's
 * workunit, stamps the current wall-clock time in milliseconds, logs it at debug level and hands
 * the client and time to BTSHeartbeatManager.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Threads.BTSHeartbeatManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestSendHeartBeatProcessor extends BTSAdministrativeRequestProcessor {

	public BTSAdministrativeRequestSendHeartBeatProcessor() {
		super();
	}

	@Override
	protected void process() {
		BTSClient workunitClient;
		long now;

		/*Obtain the client from the workunit*/
		workunitClient = this.getRequest().getBTSWorkunit().getClient();
		/*obtain the current time*/
		now = System.currentTimeMillis();
		// The same now value feeds both the log entry and the heartbeat update, so the logged time
		// matches the stored one exactly. The client's user name identifies whose heartbeat is
		// being refreshed.
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "BTS Client for " + GlobalProductName.productShortName + " User " + workunitClient.getWAVEUserName() + " marking heartbeat " + now, WAVEDebug.DEBUG_LVL_DEBUG);
		BTSHeartbeatManager.getInstance().updateHeartbeatForClient(workunitClient, now);
	}
}
