/*
 * Tracks guests that the database marks as being relocated between z/VM systems, and updates their
 * records when a relocation ends. The first getInstance call builds the singleton, and its
 * constructor starts one background thread. That thread runs a single startup scan of the guest
 * status records of every known system. It pairs "Relocation Source" and "Relocation Target"
 * records by guest name into listeners. A guest found on only one side has that side's record set
 * to Active, while fully paired guests are registered. It then polls the registered listeners
 * forever, and while none are registered it waits on threadSyncObj, which registerListener
 * notifies.
 */
package com.DORTAFEN.WAVE.BTS.Managers;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.GuestRelocationListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is a singleton which will monitor Relocation statuses in the different z/VM systems.
 * It will create an active relocation listener for each guest that is found to be in Relocation.
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class VMGuestRelocationManager {

	/**
	 * Assigned only inside the synchronized block of getInstance; volatile makes the unlocked null
	 * check see a fully constructed instance.
	 */
	private static volatile VMGuestRelocationManager me;
	/**
	 * Seconds between polling rounds, used when PARM_SAMPLE_RELOCATION is unset or not an integer.
	 */
	public static final int DEFAULT_SLEEP_INTERVAL = 30;

	private RelocationQueryThread queryThread;
	/**
	 * Monitor the query thread waits on while listenerList is empty.
	 */
	private Object threadSyncObj = new Object();

	/**
	 * Copy-on-write iteration works on a snapshot, so listeners that unregister themselves from
	 * fireRelocationEnded during a polling round do not disturb that round's iterator.
	 */
	private CopyOnWriteArrayList<GuestRelocationListener> listenerList = new CopyOnWriteArrayList<GuestRelocationListener>();

	/**
	 * Private constructor to keep this a singleton
	 */
	private VMGuestRelocationManager() {

		// The thread starts before the instance is stored in me; run only reaches the manager
		// through the enclosing-instance reference, not through me.
		this.queryThread = new RelocationQueryThread();
		this.queryThread.start();
	}

	/**
	 * Singleton creator
	 * @return VMGuestRelocationManager
	 */
	public static VMGuestRelocationManager getInstance() {

		if (me == null) {

			synchronized (VMGuestRelocationManager.class) {

				// Checked again under the class lock, so two threads racing past the first check
				// still create only one instance.
				if (me == null) {

					me = new VMGuestRelocationManager();
				}
			}
		}

		return me;
	}

	/**
	 * Register new listener that will be queried regularly for its status.
	 * @param listener
	 */
	public void registerListener(GuestRelocationListener listener) {

		// The listener is added before notify, so a woken thread finds a non-empty list when it
		// rechecks its wait condition; notify must be called while holding the monitor.
		this.listenerList.add(listener);

		synchronized (this.threadSyncObj) {

			this.threadSyncObj.notify();
		}
	}

	/**
	 * Unregister a listener from the list so it won't be queried anymore
	 * @param listener
	 */
	public void unregisterListener(GuestRelocationListener listener) {

		// Removing a listener that is not in the list leaves it unchanged.
		this.listenerList.remove(listener);
	}

	/**
	 * Queries all active relocations on one system and fires events on the listener. A row whose
	 * ImageName equals the listener's guest name reports its status. An empty result, or no
	 * matching row, counts as relocation ended. It throws when no API connection is found for the
	 * system, and it returns the final query result so the caller can fall back to the other
	 * system.
	 */
	private UnifiedExternalReturnObject<List<HashMap<String, String>>> queryRelocationStatus(GuestRelocationListener tmpListener, zVMsystem system) throws BTSExceptionRequestProcessor {

		ConnectionTozVMAPI apiConn = null;

		try {

			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(system);

		} catch (BTSNoSuchElementException e) {

			// Rethrown as the type run catches, so the failure is reported to this listener only
			// and polling continues.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		UnifiedExternalReturnObject<List<HashMap<String, String>>> queryRet = apiConn.relocationStatusQueryAllUsingServiceMachine("N/A", "N/A");

		// On an error the listener is told, and the same query is issued a second time; only the
		// second result is evaluated below.
		if (queryRet.isEndedError()) {

			WAVEDebug.debugMsg(getClass().getName(), "Query through Service Machines failed, trying API...", WAVEDebug.DEBUG_LVL_DEBUG);
			tmpListener.fireRelocationStatusChanged("Query through Service Machines failed, trying API...");

			queryRet = apiConn.relocationStatusQueryAllUsingServiceMachine("N/A", "N/A");
		}

		// A warning result is treated like success and its data is examined.
		if (queryRet.isEndedOK() || queryRet.isEndedWarning()) {

			// No relocations at all on this system means the guest's relocation is taken as
			// finished.
			if (queryRet.getReturnData().size() == 0) {

				WAVEDebug.debugMsg(getClass().getName(), "No active Relocations found in z/VM System " + system.getName() + " assuming relocation ended for z/VM Guest " + tmpListener.getGuestName(), WAVEDebug.DEBUG_LVL_DEBUG);

				tmpListener.fireRelocationEnded();

			} else {

				WAVEDebug.debugMsg(getClass().getName(), "Searching for Relocation status for z/VM Guest " + tmpListener.getGuestName() + " in z/VM System " + system.getName() + "...", WAVEDebug.DEBUG_LVL_DEBUG);

				boolean found = false;

				Iterator<HashMap<String, String>> resI = queryRet.getReturnData().iterator();

				while (resI.hasNext()) {

					HashMap<String, String> tmpRelocationWorkMap = resI.next();
					String guestForWork = tmpRelocationWorkMap.get("ImageName");

					// The loop does not stop at the first match, so each row for this guest fires
					// its own status change.
					if (guestForWork.equals(tmpListener.getGuestName())) {

						found = true;

						String newStatus = tmpRelocationWorkMap.get("status");

						WAVEDebug.debugMsg(getClass().getName(), "Found Relocation status for z/VM Guest " + tmpListener.getGuestName() + " in z/VM System " + system.getName() + ": " + newStatus + " updating listeners...", WAVEDebug.DEBUG_LVL_DEBUG);

						tmpListener.fireRelocationStatusChanged(newStatus);
					}
				}

				// Example: rows exist only for guests A and B while the listener watches C, so
				// found stays false and C is treated as ended.
				if (!found) {

					WAVEDebug.debugMsg(getClass().getName(), "Relocation status not found for z/VM Guest " + tmpListener.getGuestName() + " in z/VM System " + system.getName() + " assuming relocation ended", WAVEDebug.DEBUG_LVL_DEBUG);

					tmpListener.fireRelocationEnded();
				}
			}

		} else {

			// The listener stays registered after an error, so it is queried again next round.
			String errorMsg = "Error from query relocation API RC: " + queryRet.getRC() + ", RS: " + queryRet.getRS();
			WAVEDebug.debugMsg(getClass().getName(), errorMsg, WAVEDebug.DEBUG_LVL_ERROR);

			tmpListener.fireRelocationStatusChanged(errorMsg);
		}

		// Returned even when it ended in error, which lets run try the target system.
		return queryRet;
	}

	/**
	 * Overriding class for Guest Relocation listener which will provide basic initial action to
	 * the end of a relocation:
	 * 	- Set the z/VM guest record in the source system to inactive
	 * 	- Set the z/VM guest record in the target system to active
	 * 
	 */
	class InitialGuestRelocationListener extends GuestRelocationListener {

		/**
		 * Either system may be null here; the startup scan fills in the missing one when it meets
		 * the guest's other record.
		 */
		public InitialGuestRelocationListener(String guestName, zVMsystem sourceSystem, zVMsystem targetSystem) {
			super(guestName, sourceSystem, targetSystem);
		}

		/**
		 * Unregisters first so later rounds skip this guest. It then marks the source record
		 * Inactive and the target record Active. Example: guest G moving from SYS1 to SYS2 sets
		 * SYS1.G Inactive and SYS2.G Active.
		 */
		@Override
		public void fireRelocationEnded() {

			WAVEDebug.debugMsg(this.getClass().getName(), "Relocation ended for z/VM Guest " + getGuestName() + " in z/VM System " + getSourceSystem().getName(), WAVEDebug.DEBUG_LVL_INFORMATION);

			// Remove listener
			VMGuestRelocationManager.this.unregisterListener(this);

			// IDs use the "<system>.<guest>" form that the startup scan splits.
			String sourceGuestID = getSourceSystem().getName() + "." + getGuestName();

			String targetGuestID = getTargetSystem().getName() + "." + getGuestName();

			UnifiedExternalReturnObject<Boolean> updateSourceGuestStatusRet = ConnectionToSQLGuests.getInstance().updateStatusForUser(sourceGuestID, "Inactive");

			UnifiedExternalReturnObject<Boolean> updateTargetGuestStatusRet = ConnectionToSQLGuests.getInstance().updateStatusForUser(targetGuestID, "Active");

			// Change messages are queued only when both updates succeed; otherwise only an error
			// is logged, and the listener is already unregistered.
			if (updateSourceGuestStatusRet.isEndedOK() && updateTargetGuestStatusRet.isEndedOK()) {

				BTSMessagezVMObjectChanged sourceChgMsgAfter = new BTSMessagezVMObjectChanged(BTSMasterService.getInstance().getScheduleClient(), this.getClass().getName(), "zVMUser", sourceGuestID, false);

				BTSMessagezVMObjectChanged targetChgMsgAfter = new BTSMessagezVMObjectChanged(BTSMasterService.getInstance().getScheduleClient(), this.getClass().getName(), "zVMUser", targetGuestID, false);

				BTSMasterService.getInstance().queueMessage(sourceChgMsgAfter);

				BTSMasterService.getInstance().queueMessage(targetChgMsgAfter);

			} else {

				WAVEDebug.debugMsg(this.getClass().getName(), "Error updating status for z/VM Guest " + getGuestName() + " in z/VM System " + getSourceSystem().getName(), WAVEDebug.DEBUG_LVL_ERROR);
			}
		}

		/**
		 * Status changes are only logged by this listener.
		 */
		@Override
		public void fireRelocationStatusChanged(String newStatus) {

			WAVEDebug.debugMsg(this.getClass().getName(), "Relocation status for z/VM Guest " + getGuestName() + " in z/VM System " + getSourceSystem().getName() + " updated to " + newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);
		}
	}

	/**
	 * Thread that is responsible for querying all status for registered listeners
	 * 
	 */
	class RelocationQueryThread extends Thread {

		public RelocationQueryThread() {

			super("Relocation Status Updater");
		}

		/**
		 * The scan and pairing below run once per thread. The endless polling loop follows.
		 */
		@Override
		public void run() {

			WAVEDebug.debugMsg(this.getClass().getName(), "Checking for active relocations...", WAVEDebug.DEBUG_LVL_INFORMATION);

			// Keyed by guest name only, so the source record on one system and the target record
			// on another merge into a single listener.
			HashMap<String, GuestRelocationListener> listenerToAddMap = new HashMap<String, GuestRelocationListener>();

			Iterator<zVMsystem> systemI = zVMsystemManager.getInstance().getSystemsList().iterator();

			zVMsystem tmpSys;

			while (systemI.hasNext()) {

				tmpSys = systemI.next();

				WAVEDebug.debugMsg(this.getClass().getName(), "Checking for active relocations on z/VM System " + tmpSys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				UnifiedExternalReturnObject<HashMap<String, String>> guestStatusMapRet = ConnectionToSQLGuests.getInstance().getStatusForAllUsers(tmpSys.getName());

				if (guestStatusMapRet.isEndedOK()) {

					HashMap<String, String> guestStatusMap = guestStatusMapRet.getReturnData();

					Iterator<Map.Entry<String, String>> guestI = guestStatusMap.entrySet().iterator();

					while (guestI.hasNext()) {

						Map.Entry<String, String> tmpEntry = guestI.next();
						// If the ID contains no dot, indexOf returns -1 and the whole ID becomes
						// the guest name.
						String guestID = tmpEntry.getKey();
						// Guest IDs have the form "<system>.<guest>"
						String guestName = guestID.substring(guestID.indexOf(46) + 1);

						String guestStatus = tmpEntry.getValue();

						// Records with any other status are ignored.
						if (guestStatus.equals("Relocation Source")) {

							WAVEDebug.debugMsg(this.getClass().getName(), "Guest " + guestName + " found to be " + guestStatus + " in z/VM System " + tmpSys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);

							GuestRelocationListener tmpListener = listenerToAddMap.get(guestName);

							// The first record seen for a guest creates its listener, and the
							// record from the other system completes it. Example: SYS1 lists G as
							// Relocation Source and SYS2 lists G as Relocation Target, giving one
							// listener with source SYS1 and target SYS2.
							if (tmpListener == null) {

								tmpListener = new InitialGuestRelocationListener(guestName, tmpSys, null);

								listenerToAddMap.put(guestName, tmpListener);

							} else {

								tmpListener.setSourceSystem(tmpSys);
							}

						} else if (guestStatus.equals("Relocation Target")) {

							WAVEDebug.debugMsg(this.getClass().getName(), "Guest " + guestName + " found to be " + guestStatus + " in z/VM System " + tmpSys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);

							GuestRelocationListener tmpListener = listenerToAddMap.get(guestName);

							if (tmpListener == null) {

								tmpListener = new InitialGuestRelocationListener(guestName, null, tmpSys);

								listenerToAddMap.put(guestName, tmpListener);

							} else {

								tmpListener.setTargetSystem(tmpSys);
							}
						}
					}
				}
			}

			Iterator<GuestRelocationListener> listenerToAddI = listenerToAddMap.values().iterator();

			while (listenerToAddI.hasNext()) {

				GuestRelocationListener tmpListener = listenerToAddI.next();

				// Only a target record was found: that record is set to Active and no listener is
				// registered.
				if (tmpListener.getSourceSystem() == null) {

					WAVEDebug.debugMsg(this.getClass().getName(), "Could not locate Source z/VM System for relocating z/VM Guest " + tmpListener.getGuestName() + ", resetting status to inactive", WAVEDebug.DEBUG_LVL_INFORMATION);

					String targetGuestID = tmpListener.getTargetSystem().getName() + "." + tmpListener.getGuestName();

					UnifiedExternalReturnObject<Boolean> updateTargetGuestStatusRet = ConnectionToSQLGuests.getInstance().updateStatusForUser(targetGuestID, "Active");

					if (updateTargetGuestStatusRet.isEndedOK()) {

						BTSMessagezVMObjectChanged targetChgMsgAfter = new BTSMessagezVMObjectChanged(BTSMasterService.getInstance().getScheduleClient(), this.getClass().getName(), "zVMUser", targetGuestID, false);

						BTSMasterService.getInstance().queueMessage(targetChgMsgAfter);

					} else {

						WAVEDebug.debugMsg(this.getClass().getName(), "Error updating status for z/VM Guest " + tmpListener.getGuestName() + " in z/VM System " + tmpListener.getTargetSystem().getName() + ", resetting status to inactive", WAVEDebug.DEBUG_LVL_ERROR);
					}

				} else if (tmpListener.getTargetSystem() == null) {

					WAVEDebug.debugMsg(this.getClass().getName(), "Could not locate Target z/VM System for relocating z/VM Guest " + tmpListener.getGuestName(), WAVEDebug.DEBUG_LVL_INFORMATION);

					// Only a source record was found: the source record is set back to Active and
					// no listener is registered.
					String sourceGuestID = tmpListener.getSourceSystem().getName() + "." + tmpListener.getGuestName();

					UnifiedExternalReturnObject<Boolean> updateSourceGuestStatusRet = ConnectionToSQLGuests.getInstance().updateStatusForUser(sourceGuestID, "Active");

					if (updateSourceGuestStatusRet.isEndedOK()) {

						BTSMessagezVMObjectChanged targetChgMsgAfter = new BTSMessagezVMObjectChanged(BTSMasterService.getInstance().getScheduleClient(), this.getClass().getName(), "zVMUser", sourceGuestID, false);

						BTSMasterService.getInstance().queueMessage(targetChgMsgAfter);

					} else {

						WAVEDebug.debugMsg(this.getClass().getName(), "Error updating status for z/VM Guest " + tmpListener.getGuestName() + " in z/VM System " + tmpListener.getSourceSystem().getName() + ", resetting status to inactive", WAVEDebug.DEBUG_LVL_ERROR);
					}

				} else { // Both source and target systems were identified, so the listener can be registered.

					WAVEDebug.debugMsg(this.getClass().getName(), "Registering listener for Guest " + tmpListener.getGuestName() + " in z/VM System " + tmpListener.getSourceSystem().getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

					// Adds the listener and notifies threadSyncObj; the polling loop below sees it
					// on its first pass.
					VMGuestRelocationManager.this.registerListener(tmpListener);
				}
			}

			// Never exits; interrupts during sleep or wait are swallowed and the loop carries on.
			while (true) {

				if (VMGuestRelocationManager.this.listenerList.size() > 0) {

					// Listeners registered after this iterator is created are polled from the next
					// round on.
					Iterator<GuestRelocationListener> listenerI = VMGuestRelocationManager.this.listenerList.iterator();

					while (listenerI.hasNext()) {

						GuestRelocationListener tmpListener = listenerI.next();

						zVMsystem sourceSystem = tmpListener.getSourceSystem();

						zVMsystem targetSystem = tmpListener.getTargetSystem();

						WAVEDebug.debugMsg(this.getClass().getName(), "Querying Relocation status for z/VM Guest " + tmpListener.getGuestName() + " on source z/VM System " + sourceSystem.getName(), WAVEDebug.DEBUG_LVL_DEBUG);

						try {

							// The source system is tried first. The target is tried only when the
							// source query returns an error result, not when it throws.
							UnifiedExternalReturnObject<List<HashMap<String, String>>> sourceRet = queryRelocationStatus(tmpListener, sourceSystem);

							if (sourceRet.isEndedError()) {

								tmpListener.fireRelocationStatusChanged(
										"Failed to query relocation status on source system.  RC: " + sourceRet.getRC() + ", RS: " + sourceRet.getRS() + ". Attempting target system...");

								WAVEDebug.debugMsg(this.getClass().getName(), "Querying Relocation status for z/VM Guest " + tmpListener.getGuestName() + " on target z/VM System " + targetSystem.getName(), WAVEDebug.DEBUG_LVL_DEBUG);

								try {

									UnifiedExternalReturnObject<List<HashMap<String, String>>> targetRet = queryRelocationStatus(tmpListener, targetSystem);

									if (targetRet.isEndedError()) {

										tmpListener.fireRelocationStatusChanged(
												"Failed to query relocation status on target system. RC: " + targetRet.getRC() + ", RS: " + targetRet.getRS());
									}

								} catch (BTSExceptionRequestProcessor e) {

									tmpListener.fireRelocationStatusChanged("Failed to query relocation status on target system.  Error: " + e.getMessage());
								}
							}

						} catch (BTSExceptionRequestProcessor e) {

							tmpListener.fireRelocationStatusChanged("Failed to query relocation status on source system.  Error: " + e.getMessage());
						}
					}

					try {

						// Read again every round, so a changed parameter applies from the next
						// sleep. Example: "10" sleeps 10000 ms, and "abc" logs an error and sleeps
						// 30000 ms.
						int sleepIntervalInt = DEFAULT_SLEEP_INTERVAL; // Seconds

						String sleepInterval = WAVEParametersManager.getInstance().getParameter("PARM_SAMPLE_RELOCATION");

						if (sleepInterval != null) {

							try {

								sleepIntervalInt = Integer.parseInt(sleepInterval);

							} catch (NumberFormatException e) {

								WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse sleep interval, defaulting to " + DEFAULT_SLEEP_INTERVAL, WAVEDebug.DEBUG_LVL_ERROR);
							}
						}

						Thread.sleep(sleepIntervalInt * 1000);

					} catch (InterruptedException e) {}

				} else {

					try {

						synchronized (VMGuestRelocationManager.this.threadSyncObj) {

							// Rechecked in a loop so a spurious wakeup does not end the wait while
							// the list is still empty.
							while (VMGuestRelocationManager.this.listenerList.size() == 0) {

								VMGuestRelocationManager.this.threadSyncObj.wait();
							}
						}

					} catch (InterruptedException e) {
					} catch (Exception e) {

						// Other failures are printed and the outer loop continues.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
