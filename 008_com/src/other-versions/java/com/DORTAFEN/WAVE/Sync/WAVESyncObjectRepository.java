package com.DORTAFEN.WAVE.Sync;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVECountDownLatch;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government"
		+ " Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Acme Systems.")  
/**
 * This class serves as a repository for objects which are used to achieve thread synchronization. 
 * 
 * Methods of this class except getInstance() and constructor are synchronized and threads must own the instance's monitor before entering these methods.
 */
public final class WAVESyncObjectRepository 
{
	/**
	 * These maps are touched only inside synchronized methods, guarded by this instance's monitor.
	 */
	private HashMap<String,WAVESyncLock> syncObjectMap = new HashMap<String,WAVESyncLock>();
	private HashMap<String,WAVECountDownLatch> syncLatchMap = new HashMap<String,WAVECountDownLatch>();
    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance.
     */
    private static volatile WAVESyncObjectRepository me = null;
    
    /** 
     * Returns the singleton instance of the repository.
     * 
	 * @return the singleton instance of the repository.
     */
    public static WAVESyncObjectRepository getInstance()
    {
        if ( me == null ) {
            synchronized (WAVESyncObjectRepository.class) {
                // The second check stops two threads that both passed the first check from
                // creating two instances.
                if ( me == null )
                {
                    me = new WAVESyncObjectRepository();
                }
            }
        }
        return me;
    }
	
	private WAVESyncObjectRepository()
    {
	}
	
	/** 
     * Returns the semaphore associated with the specified ID. If there is no associated semaphore for the ID, it will create one.
     * <p>
	 * @param objectID	the specified ID.
	 * @return the semaphore associated with objectID.  If there is no associated semaphore for the specified ID, a new semaphore is created.
     */	
	public synchronized WAVESyncLock getSyncObjectForID(String objectID)
	{
		// Get-or-create runs under the monitor, so every caller with the same ID receives the same
		// lock.
		WAVESyncLock syncObject = syncObjectMap.get(objectID);
		if (syncObject == null )
		{
			syncObject = new WAVESyncLock();
			syncObjectMap.put(objectID,syncObject);
		}
		return syncObject;
	}
	
	/**
	 * Returns true if there exist a semaphore associated with objectID.
	 * @param objectID	the specified ID.
	 * @return		true if there exist a semaphore associated with objectID.
	 */
	public synchronized boolean doesSyncObjectForIDExist(String objectID)
	{
		WAVESyncLock syncObject = syncObjectMap.get(objectID);
		if (syncObject == null )
		{
			return false;
		}
		return true;
	}

	/** 
     * Returns the count down latch associated with the specified ID. If there is no count down latch for the ID, it will return null.
     * <p>
	 * @param objectID	the specified ID.
	 * @return 	the count down latch associated with objectID.  If there is no count down latch for the specified ID, it returns null (does not create).
     */	
	public synchronized WAVECountDownLatch getSyncLatchForID(String objectID)
	{
		WAVECountDownLatch syncObject = syncLatchMap.get(objectID);
		return syncObject;
	}

	/** 
     * Returns the count down latch associated with the specified ID. If there is not count down latch for the ID, it will create one. 
     * <p>
	 * @param objectID	the specified ID.
	 * @param cnt the initial count used when a new count down latch is created
	 * @return 	the count down latch associated with objectID.  If there is no count down latch associated with objectID, a new one will be created with cnt as the initial count. 
     */	
	public synchronized WAVECountDownLatch getSyncLatchForID(String objectID, int cnt)
	{
		WAVECountDownLatch syncObject = syncLatchMap.get(objectID);
		if (syncObject == null )
		{
			// cnt applies only on first creation. Later calls get the existing latch with its
			// current count, whatever cnt they pass.
			syncObject = new WAVECountDownLatch(cnt);
			syncLatchMap.put(objectID,syncObject);
		}
		
		return syncObject;
	}

	/** 
     * Removes the semaphore associated with the specified ID.
     * <p>
	 * @param objID	the specified ID. 
     */	
	public synchronized void removeSyncObject(String objID)
	{
		// This stores null rather than removing the key. The next getSyncObjectForID then makes a
		// new lock, so earlier holders and new callers use different objects.
		syncObjectMap.put(objID, null);
	}
	
	/** 
     * Removes the count down latch associated with the specified ID.
     * <p>
	 * @param objID	the specified ID. 
     */	
	public synchronized void removeSyncLatch(String objID)
	{
		// After this, the one-argument getSyncLatchForID returns null and the two-argument form
		// creates a new latch.
		syncLatchMap.put(objID, null);
	}
	
}
