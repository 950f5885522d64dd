/*
 * Tracks when each watched client last sent a heartbeat, and wakes about once a minute to count
 * consecutive stale passes per user name. When a count reaches the configured limit, it ends that
 * client's connection. Other threads record heartbeats through the add, update and remove methods,
 * which write into a concurrent map that the loop scans; a second map keyed by user name holds the
 * running miss counts. The single instance starts its loop when first created, so the first
 * getInstance call begins monitoring. A limit of zero still logs misses but never disconnects.
 */
package com.DORTAFEN.WAVE.BTS.Threads;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(value ="Licensed Materials - Property of ExampleSoft 5648-AE1 (c) Copyright ExampleSoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.")
public class BTSHeartbeatManager extends WorkerThread{

	public static final int DEFAULT_MAX_MISSED_INTERVAL = 5;
	/**
	 * Serves both as the staleness threshold and as the sleep between scans, in milliseconds; a
	 * heartbeat older than 60000 ms at scan time counts as one miss.
	 */
	private static final int HEARTBEAT_INVERVAL = 60000; //1 minute

	/**
	 * volatile so that other threads see a fully built instance under the double-checked locking
	 * in getInstance.
	 */
	private static volatile BTSHeartbeatManager me;
	/**
	 * Last heartbeat time in epoch milliseconds per client object; its keys are exactly the
	 * clients the loop watches.
	 */
	private ConcurrentHashMap<BTSClient, Long> heartbeatMap = new  ConcurrentHashMap<BTSClient, Long>();
	/**
	 * Consecutive miss counts keyed by user name rather than by client, so clients sharing a user
	 * name share one count; an entry exists only while that user is behind.
	 */
	private ConcurrentHashMap<String, Integer> heartbeatMissMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Zero disables forced disconnection; negative values are refused by the setter and replaced
	 * with the default in the constructor.
	 */
	private int maxMissesForClient;

	/**
	 * The second null check inside the lock stops two racing callers from each constructing, and
	 * so each starting, a manager.
	 */
	public static BTSHeartbeatManager getInstance() {
		if (me == null) {
			synchronized (BTSHeartbeatManager.class) {
				if (me == null) {
					me = new BTSHeartbeatManager();
				}
			}
		}
		return me;
	}

	private BTSHeartbeatManager() {
		super("BTS Heartbeat Service");
		
		String tmpNoOfMissingIntervals = WAVEParametersManager.getInstance().getParameter("BTS_NO_OF_MISSING_HEARTBEATS");
		maxMissesForClient = WAVEconv.str2int(tmpNoOfMissingIntervals);
		// A negative converted value falls back to DEFAULT_MAX_MISSED_INTERVAL; zero is kept and
		// means never disconnect.
		if (maxMissesForClient >=0) {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Setting number of missing intervals for disconnecting clients to: " + maxMissesForClient, WAVEDebug.DEBUG_LVL_ALWAYS);
		} else {
			maxMissesForClient = DEFAULT_MAX_MISSED_INTERVAL;
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Failed to parse number of missing intervals for disconnecting clients. Using default: " + maxMissesForClient, WAVEDebug.DEBUG_LVL_ALWAYS);
		}

		// The worker is started from inside the constructor, so the loop may begin before
		// getInstance has returned the instance.
		start();
	}


	
	/**
	 * Add a client to the Heartbeat map as an initial entry to keep track of missed
	 * heartbeats. This should be called when the server updates the client's status
	 * to being actively connected
	 * 
	 * @param client
	 * @param heartbeat
	 */
	public void addClientToHeartbeatMap(BTSClient client, Long heartbeat) {
		// This is the same put as an update, so a client already present just has its timestamp
		// overwritten.
		heartbeatMap.put(client, heartbeat);
	} 
	
	
	/**
	 * Removes client from the clients for whom we keep track of missed heartbeats
	 * intervals. Should be called upon Client disconnection.
	 * 
	 * @param client
	 */
	public void removeClientFromHearbeatMap(BTSClient client) {
		// Only the timestamp entry goes here; the user's miss count is dropped by the loop's
		// cleanup pass once no watched client has that user name.
		heartbeatMap.remove(client);
	}
	
	
	/**
	 * Updates the last heartbeat received for the specified client. This must be
	 * called whenever a (new) heartbeat is received by a client.
	 * 
	 * @param client
	 * @param newHeartbeat
	 */
	public void updateHeartbeatForClient(BTSClient client, Long newHeartbeat) {
		heartbeatMap.put(client, newHeartbeat);
	}
	
	
	/**
	 * Retrieves the timestamp for the last known heartbeat message for the specified client.
	 * If no entry is found, 0 is returned.
	 * 
	 * @param client
	 * @return
	 */
	public long getLastHeartbeatForClient(BTSClient client) {
		long result;
		try {
			// For an absent client get returns null, and unboxing it into a long throws
			// NullPointerException, which the catch turns into 0.
			result = heartbeatMap.get(client);
		} catch (Exception e) {
			result = 0l;
		}
		return result;
	}


	public int getMaxMissesForClient() {
		return maxMissesForClient;
	}


	/**
	 * Sets the maximum number of missed intervals for checking if a client is active.
	 * @param newMaxMisses
	 */
	public void setMaxMissesForClient(int newMaxMisses){
		// A negative value is logged and ignored, leaving the previous limit in place.
		if (newMaxMisses < 0) {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Number of missing heartbeats before client is disconnected is invalid, ignoring new value (" + newMaxMisses + ")", WAVEDebug.DEBUG_LVL_ALWAYS);
		} else {
			maxMissesForClient = newMaxMisses;
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "Number of missing heartbeats before client is disconnected updated to: " + maxMissesForClient, WAVEDebug.DEBUG_LVL_ALWAYS);			
			if (maxMissesForClient == 0) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS Clients will never be forcibly disconnected due to missing heatbeats.", WAVEDebug.DEBUG_LVL_ALWAYS);
			} 
		}
	}
	



	@Override
	public void run() {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Map.Entry<BTSClient, Long> tmpEnt;
		long now, prevHeartbeat;
		BTSClient tmpClient;
		String clientName;
		Date date;
		Integer missCount;

		while (shouldStop == false) {	
			now = System.currentTimeMillis();
			// ConcurrentHashMap iterators are weakly consistent, so clients added or removed by
			// other threads during the scan cause no ConcurrentModificationException.
			for (Iterator<Map.Entry<BTSClient, Long>> entI = heartbeatMap.entrySet().iterator(); entI.hasNext();) {
				tmpEnt = entI.next();
				tmpClient = tmpEnt.getKey();
				clientName = tmpClient.getWAVEUserName();
				prevHeartbeat = tmpEnt.getValue().longValue();
				// Example: a heartbeat 90000 ms before now gives 90000 > 60000, and the user's
				// count goes up by one; a fresh heartbeat before the next pass takes the else
				// branch and clears the count.
				if (now - prevHeartbeat > HEARTBEAT_INVERVAL) {
					date = new Date(prevHeartbeat);

					missCount = heartbeatMissMap.get(clientName);
					if (missCount == null) {
						missCount = 0;
					}
					missCount++;

					heartbeatMissMap.put(clientName, missCount);

					WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS Client for " + GlobalProductName.productShortName + " user " + tmpClient.getWAVEUserName() + " missed " + missCount + " heartbeats. Last heartbeast received: " + dateFormat.format(date), WAVEDebug.DEBUG_LVL_ALWAYS);

					// Equality fires the disconnect on the pass where the count first reaches the
					// limit; with the default of 5 and no new heartbeat, that is the fifth stale
					// pass.
					if ((maxMissesForClient != 0) && (missCount == maxMissesForClient)) {
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS Client for " + GlobalProductName.productShortName + " user " + clientName + " reached the maximum allowed heartbeat misses (" + maxMissesForClient + "). " + "Client will be disconnected.", WAVEDebug.DEBUG_LVL_ALWAYS);
						BTSMasterService.getInstance().endConnectionForClient(tmpClient, "Maximum heartbeat misses reached for client. Last heartbeat received: " + dateFormat.format(date), true);

						// The count is cleared here, so a client that is still in heartbeatMap
						// after the disconnect starts counting again from one.
						heartbeatMissMap.remove(clientName);
					}
				} else {
					if (heartbeatMissMap.get(clientName) != null) {
						int noOfMissingHeartbeats = heartbeatMissMap.get(clientName);
						WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Heartbeat recieved from BTS Client for " + GlobalProductName.productShortName + " user " + clientName + " at: " + dateFormat.format(prevHeartbeat)  + " after missing " + noOfMissingHeartbeats + " heartbeats", WAVEDebug.DEBUG_LVL_ALWAYS);
						heartbeatMissMap.remove(clientName);
					}
				}
			}	
			
			//clean up heartbeats map
			Iterator<String> iUsers = heartbeatMissMap.keySet().iterator();
			// Drops miss counts whose user name no longer matches any client in heartbeatMap, for
			// example after removeClientFromHearbeatMap.
			while (iUsers.hasNext()) {
				String userName = iUsers.next();
				
				boolean found = false;
				
				Iterator<BTSClient> iClients = heartbeatMap.keySet().iterator();
				while (iClients.hasNext()) {
					BTSClient client = iClients.next();
					
					if (userName.equals(client.getWAVEUserName())) {
						found = true;
						break;
					}
				}
				
				if (!found) {
					iUsers.remove();
				}
				
			}
                        try {
                            // An interrupt only cuts this sleep short; the loop then checks
                            // shouldStop again, which is its only exit.
                            Thread.sleep(HEARTBEAT_INVERVAL);
                        } catch (InterruptedException ie) {}
		}
	}
	

}
