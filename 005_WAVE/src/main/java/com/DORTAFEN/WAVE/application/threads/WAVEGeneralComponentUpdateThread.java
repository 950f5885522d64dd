package com.DORTAFEN.WAVE.application.threads;

import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.AbstractWAVEGUIManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
/*
 * Periodically asks every registered manager that has an updater
 * to refresh its entries from the DB.
 */
public class WAVEGeneralComponentUpdateThread extends WorkerThread {
	/**
	 * Pause between update passes, in milliseconds (5000 = 5 seconds).
	 */
	public final static int GEENRAL_COMPONENT_UPDATE_THREAD_SLEEP = 5000;
	public final static String THREAD_NAME = "General " + GlobalProductName.productShortName + " Component Update Thread";
	public final static String UPDATE_THREAD_MSG = "General Component Update Thread re-run...";
	
	/*Reference to the WAVEGeneralComponentUpdateThread*/
	private volatile static WAVEGeneralComponentUpdateThread me;
	
	/*List of all registered managers*/
	CopyOnWriteArrayList<AbstractWAVEManager> registeredManagerList = new CopyOnWriteArrayList<AbstractWAVEManager>();
	
	/*Lazily created singleton instance*/
	public static WAVEGeneralComponentUpdateThread getInstance() {
		// The second null check inside the lock, together with the volatile field, lets only one
		// instance be created when callers race.
		if(me == null) {
			synchronized (WAVEGeneralComponentUpdateThread.class) {
				if(me == null) {
					me = new WAVEGeneralComponentUpdateThread();	
				}
			}
		}
		return me;
	}
	
	private WAVEGeneralComponentUpdateThread() {
		super(THREAD_NAME);
	}

	@Override
	/*Main thread runnable method - continuously run (at specified interval until stopped)*/
	public void run() {
		// The loop also ends once the connection manager reports a security setting change, even
		// if no stop was requested.
		while(!shouldStop && !WAVEBTSConnectionManager.getInstance().isSecuritySettingChange()) {
			WAVEapplication.debugToConsole(UPDATE_THREAD_MSG);
			// This uses the same lock as registerManager and unregisterManager, so the list cannot
			// change during a pass.
			synchronized(this.registeredManagerList) {
				Iterator<AbstractWAVEManager> managerI = registeredManagerList.iterator();
				while(managerI.hasNext()) {
					// The try wraps each manager on its own, so one failing update is logged and
					// the remaining managers are still updated.
					try {	
						AbstractWAVEGUIManager currManager = (AbstractWAVEGUIManager) managerI.next();
						if(currManager.hasUpdater()) {
							/*Refresh the manager's entries from the DB*/
							String header = "Updating entries for " + currManager.getName();
							WAVEapplication.debugToConsole(header);
							currManager.getUpdater().doUpdateFromDB();
							header = null;
						}
					} catch (Exception e) {
						WAVEDebug.debugMsg(e);
					}
				}
			}
			
			// An interrupt only cuts the pause short. The loop then re-checks its stop conditions.
			try {
				sleep(GEENRAL_COMPONENT_UPDATE_THREAD_SLEEP);
			} catch (InterruptedException e) {
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
			}
		}
	}
	
	@Override
	public void requestStop() {
		super.requestStop();
		// Clearing the list and the static reference means the next getInstance() creates a fresh
		// thread with no managers. Each manager must register again.
		registeredManagerList.clear();
		setUpdaterNull();
	}
	
	/*Clears the static instance so that the next getInstance() call creates a new thread*/
	public static void setUpdaterNull() {
		me = null;
	}
	
	public List<AbstractWAVEManager> getRegisteredManagers(){
		// Returns a copy, so callers cannot change the registration list through it.
		return new ArrayList<AbstractWAVEManager>(registeredManagerList);
	}
	
	/*Add a new manager to the manager list*/
	public void registerManager(AbstractWAVEManager manager) {
		synchronized(registeredManagerList) {
			// Registering a manager that is already in the list (by equals) does nothing.
			if(!registeredManagerList.contains(manager)) {
				registeredManagerList.add(manager);
			}
		}
	}
	
	/*Remove an existing manager from the manager list*/
	public void unregisterManager(AbstractWAVEManager manager) {
		synchronized(registeredManagerList) {
			registeredManagerList.remove(manager);
		}
	}
}
