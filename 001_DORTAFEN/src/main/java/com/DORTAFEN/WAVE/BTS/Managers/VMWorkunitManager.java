/*
 * Polls the status of z/VM workunits in the background and reports each result to the listener
 * that asked for it. Building the singleton starts one sampler thread. On each pass the thread
 * gets a TVP-API connection for each listener's system, queries that listener's workunit and calls
 * the listener back. It then sleeps for a configured number of seconds. When no listeners are
 * registered, the thread blocks on threadSyncObj until registerListener wakes it.
 */
package com.DORTAFEN.WAVE.BTS.Managers;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager to query active VM Workunit info and notify listeners once a workunit
 * ends
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class VMWorkunitManager {

	/**
	 * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
	 * sees the finished construction.
	 */
	private static volatile VMWorkunitManager me;

	/**
	 * In seconds; the sampler multiplies it by 1000 before sleeping.
	 */
	public static final int DEFAULT_SLEEP_INTERVAL = 30;

	private VMWorkunitQueryThread queryThread = null;

	/**
	 * Lock and wait/notify monitor shared by registerListener and the sampler's idle wait.
	 */
	private Object threadSyncObj = new Object();

	private CopyOnWriteArrayList<VMWorkunitListener> listenerList;

	public static VMWorkunitManager getInstance() {
		if (me == null)
			synchronized (VMGuestRelocationManager.class) {
				if (me == null) {
					me = new VMWorkunitManager();
				}
			}

		return me;
	}

	/**
	 * listenerList is assigned before start(), because run() reads it as soon as the thread
	 * begins.
	 */
	private VMWorkunitManager() {
		queryThread = new VMWorkunitQueryThread();
		listenerList = new CopyOnWriteArrayList<VMWorkunitListener>();
		queryThread.start();
	}

	public void registerListener(VMWorkunitListener listener) {
		listenerList.add(listener);
		// Wakes the sampler if it is parked in the idle wait; if it is not waiting, the notify has
		// no effect and the next loop pass sees the new listener anyway.
		synchronized (threadSyncObj) {
			threadSyncObj.notify();
		}
	}

	/**
	 * No notify is needed here: the sampler finds the smaller list on its next pass.
	 */
	public void unregisterListener(VMWorkunitListener listener) {
		listenerList.remove(listener);
	}

	class VMWorkunitQueryThread extends Thread {
		public VMWorkunitQueryThread() {
			super("z/VM Workunit Sampler");
		}

		public void run() {
			while (true) {
				if (listenerList.size() > 0) {
					// Query status of all workunits
					Iterator<VMWorkunitListener> listenerI = listenerList.iterator();
					// The copy-on-write iterator walks a snapshot, so listeners added or removed
					// meanwhile only take effect on the next pass.
					while (listenerI.hasNext()) {
						VMWorkunitListener tmpListener = listenerI.next();
						zVMsystem tmpSys = tmpListener.getSystem();
						String workunitID = tmpListener.getVMWorkunitID();
						// Display form only: the ID keeps its last eight characters, so "123456789" is
						// shown as "23456789". The status query below still sends the full
						// workunitID.
						String DM_workunitID = workunitID.substring(Math.max(0, workunitID.length() - 8));
						WAVEDebug.debugMsg(this.getClass().getName(),
								"Querying status for workunit " + DM_workunitID + " on source z/VM System "
										+ tmpSys.getName(),
								WAVEDebug.DEBUG_LVL_DEBUG);
						ConnectionTozVMAPI apiConn = null;
						try {
							apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
						} catch (BTSNoSuchElementException e) {
							tmpListener.fireWorkunitStatusChange("Internal Error - Failed to construct TVP-API connection");
							// Skips only this listener; the others are still queried in the same
							// pass.
							continue;
						}
						UnifiedExternalReturnObject<Integer> queryRet = apiConn.asychOperationStatusQuery("N/A", "N/A",
								workunitID);
						if (queryRet.isEndedOK()) {
							int workunitStatus = queryRet.getReturnData();
							// 100 and 108 end the workunit, 104 reports it as still active, and
							// any other status sends no callback.
							if (workunitStatus == 100) {
								String status = "Ended-OK";
								tmpListener.fireWorkunitEnded(status);
							} else if (workunitStatus == 104) {
								tmpListener.fireWorkunitStatusChange("Workunit " + DM_workunitID + " still active");
							} else if (workunitStatus == 108) {
								String status = "Ended-Error";
								tmpListener.fireWorkunitEnded(status);
							}
						} else {
							tmpListener.fireWorkunitStatusChange("Failed to query workunit status on target system. RC: "
									+ queryRet.getRC() + ", RS: " + queryRet.getRS());
						}
					}
					try {
						// Check if a different interval is set
						int sleepIntervalInt = DEFAULT_SLEEP_INTERVAL;
						// For example "10" gives a 10000 ms sleep; a missing value or a
						// non-numeric one such as "abc" keeps 30 s.
						String sleepInterval =
								WAVEParametersManager.getInstance().getParameter(
										"PARM_SAMPLE_WORKUNITS");
						if (sleepInterval != null) {
							try {
								sleepIntervalInt = Integer.parseInt(sleepInterval);
							} catch (NumberFormatException e) {
								WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse sleep interval, defaulting to " + DEFAULT_SLEEP_INTERVAL, WAVEDebug.DEBUG_LVL_ERROR);
							}
						}
						Thread.sleep(sleepIntervalInt * 1000);						
					} catch (InterruptedException e) {
						// NO-OP
					}
				} else {
					// No one cares about the sample so sleep until someone
					// wakes us up
					try {
						synchronized (threadSyncObj) {
							// Rechecked in a loop so a spurious wakeup with the list still empty
							// goes back to waiting.
							while (listenerList.size() == 0) {
								threadSyncObj.wait();
							}
						}
					} catch (InterruptedException e) {
						// NO-OP
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
