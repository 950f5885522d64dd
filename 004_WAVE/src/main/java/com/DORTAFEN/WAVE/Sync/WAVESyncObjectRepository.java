package com.DORTAFEN.WAVE.Sync;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVECountDownLatch;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class is responsible for keeping track of all existing synchronization object.
 * This is used in order to create thread safe global objects.
 * 
  */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public final class WAVESyncObjectRepository {
	/**
	 * TVPAPI Credential Lock Prefix
	 **/
	private static final String TVPAPI_CREDENTIAL_LOCK_PREFIX = "LOCK_TVPAPI_CREDENTIALS";
	/**
	 * In memory repository for synchronization objects, keyed by object ID
	 */
	private HashMap<String, WAVESyncLock> syncObjectMap = new HashMap<String, WAVESyncLock>();
	/**
	 * In memory repository for synchronization latches. This repositories is
	 * populated only for latches that might be used across different threads.
	 */
	private HashMap<String,WAVECountDownLatch> syncLatchMap = new HashMap<String, WAVECountDownLatch>();
	/**
	 * The current singleton instance
	 */
	private static volatile WAVESyncObjectRepository me;

	/**
	 * Returns the singleton instance, creating it on first use.
	 */
	public static WAVESyncObjectRepository getInstance() {
		// Double-checked locking. Because the field is volatile, threads that skip the
		// synchronized block still see a fully constructed instance.
		if (me == null) {
			synchronized (WAVESyncObjectRepository.class) {
				if (me == null) {
					me = new WAVESyncObjectRepository();
				}
			}
		}
		return me;
	}

	private WAVESyncObjectRepository() {
		
	}

	/**
	 * 
	 * @param objectID
	 *            Object's system hostname and object name
	 * @return The matching {@link WAVESyncLock} or a new blank one if none
	 *         exists
	 */
	public synchronized WAVESyncLock getSyncObjectForID(String objectID) {
		// All getters synchronize on the one instance and share this map, so only one lock is ever
		// created per ID. Repeated calls return the same object.
		WAVESyncLock syncObject = syncObjectMap.get(objectID);
		if (syncObject == null) {
			syncObject = new WAVESyncLock();
			syncObjectMap.put(objectID, syncObject);
		}
		return syncObject;
	}
	/**
	 * 
	 * @param objectID
	 *            Object's system hostname and object name
	 * @return The matching {@link WAVESyncLock} or a new blank one if none
	 *         exists
	 */
	public synchronized WAVESyncLock getReadWriteSyncObjectForID(String objectID) {
		WAVESyncLock syncObject = syncObjectMap.get(objectID);
		if (syncObject == null) {
			syncObject = new WAVESyncLock();
			// The lock kind is fixed when the entry is first created. If the ID was first
			// requested through another getter, that existing object is returned without a
			// read-write lock.
			syncObject.setSyncData(new ReentrantReadWriteLock());
			syncObjectMap.put(objectID, syncObject);
		}
		return syncObject;
	}
	/**
	 * 
	 * @param objectID
	 *            Object's system hostname and object name
	 * @return The matching {@link WAVESyncLock} or a new blank one if none
	 *         exists
	 */
	public synchronized WAVESyncLock getReentrantLockSyncObjectForID(String objectID) {
		WAVESyncLock syncObject = syncObjectMap.get(objectID);
		if (syncObject == null) {
			syncObject = new WAVESyncLock();
			// As above, an existing entry is returned unchanged even if it holds no ReentrantLock.
			syncObject.setSyncData(new ReentrantLock());
			syncObjectMap.put(objectID, syncObject);
		}
		return syncObject;
	}
	/**
	 * 
	 * @param objectID Object's system hostname and object name
	 * @return True if already exist and False if not exist
	 */
	public synchronized boolean doesSyncObjectForIDExist(String objectID) {
		// An ID cleared by removeSyncObject maps to null and counts as absent.
		WAVESyncLock syncObject = syncObjectMap.get(objectID);
		if (syncObject == null) {
			return false;
		}
		return true;
	}
	/**
	 * 
	 * @param objectID Object's system hostname and object name
	 * @return The matching {@link WAVECountDownLatch} or null if none
	 *         exists
	 */
	public synchronized  WAVECountDownLatch getSyncLatchForID(String objectID){
		// Never creates a latch. Returns null for unknown or removed IDs.
		WAVECountDownLatch syncObject = syncLatchMap.get(objectID);
		return syncObject;
	}
	/**
	 * 
	 * @param objectID Object's system hostname and object name
	 * @param cnt initial latch count
	 * @return The matching {@link WAVECountDownLatch} or a new blank one if none
	 *         exists
	 */
	public synchronized  WAVECountDownLatch getSyncLatchForID(String objectID, int cnt){
		WAVECountDownLatch syncObject = syncLatchMap.get(objectID);
		if (syncObject == null) {
			// cnt is used only on creation; an existing latch keeps its current count.
			syncObject = new WAVECountDownLatch(cnt);
			syncLatchMap.put(objectID, syncObject);
		}
		return syncObject;
	}
	
	/**
	 * Removes an existing synchronization lock
	 * @param objID Object's system hostname and object name
	 */
	public synchronized void removeSyncObject(String objID) {
		// This stores null instead of removing the key. The next getter call creates a new lock,
		// while callers already holding the old object keep using it.
		syncObjectMap.put(objID, null);
	}

	/**
	 * Removes an existing synchronization latch
	 * @param objID Object's system hostname and object name
	 */
	public synchronized void removeSyncLatch(String objID) {
		syncLatchMap.put(objID,null);
	}

	/**
	 * Retrieves the lock that is used for blocking simultaneous TVPAPI calls by the same user.
	 * @param directoryId
	 * @param userName
	 * @return
	 */
	public WAVESyncLock getTVPAPIUserLock(Integer directoryId, String userName){
		// No lock is created for incomplete credentials, so callers must handle null.
		if ( directoryId == null || userName == null ){
			return null;
		}
		// Directory 3 and user "user1" give the ID "LOCK_TVPAPI_CREDENTIALS_3_user1".
		String lockID = TVPAPI_CREDENTIAL_LOCK_PREFIX + "_" + directoryId + "_" + userName;
		return getReentrantLockSyncObjectForID(lockID);
	}
}
