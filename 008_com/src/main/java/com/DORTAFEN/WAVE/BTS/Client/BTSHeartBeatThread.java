package com.DORTAFEN.WAVE.BTS.Client;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestSendHeartBeat;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/** Thread object to send the BTS heartbeat to the server */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSHeartBeatThread extends java.lang.Thread {

  /** The BTS client connection manager, used to: <ul>
		  <li>Send a heart beat to the controller</li>
		  <li>Determine if we're still connected (isConnected()) </li></ul> */
  private BTSConnectionManager connMgr;

  public BTSHeartBeatThread(BTSConnectionManager manager) {
    super("BTS Heartbeat Thread");
    connMgr = manager;
  }

  public void run() {
  	WAVEDebug.debugMsg("Heartbeat Thread", "BTS Heartbeat Thread Started", WAVEDebug.DEBUG_LVL_ALWAYS);
  	// The loop is checked only once a minute, so the thread can outlive a disconnect by up to one
  	// sleep period.
  	while (connMgr.isConnected()) {
  		// A new workunit and ID are built on each pass, because the previous one was submitted
  		// asynchronously.
  		BTSWorkunit workunit = new BTSWorkunit(connMgr.getNewClientID(), "Client HeartBeat");
	  	BTSAdministrativeRequestSendHeartBeat req = new BTSAdministrativeRequestSendHeartBeat(workunit);
	  	workunit.addRequest(req);
	  	workunit.setWorkunitTypeAdministrator();
	  	// The submit result is ignored, so a failed heartbeat does not stop the loop. A null user
	  	// object is passed here.
	  	connMgr.submitWorkunit(workunit, null);
	  	try {
				// An interrupt only cuts this wait short. The loop goes on while still connected,
				// so interrupting does not stop the thread.
				Thread.sleep(60000L);	// Wait one minute
			} catch (InterruptedException e) {
				// There is nothing we can do, if the sleep method fails.
				WAVEDebug.debugMsg("Heartbeat Thread", "Interrupted while waiting to send heartbeat", WAVEDebug.DEBUG_LVL_ALWAYS);
			}
  	}
  	WAVEDebug.debugMsg("Heartbeat Thread", "BTS Heartbeat Thread Ended. BTS is " + (connMgr.isConnected() ? "connected" : "disconnected"), WAVEDebug.DEBUG_LVL_ALWAYS);
  }

}
