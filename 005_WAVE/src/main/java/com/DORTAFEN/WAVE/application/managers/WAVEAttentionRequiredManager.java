/*
 * Keeps an ordered list of attention-required entries that the GUI can read from any thread,
 * backed by a single shared instance. The constructor subscribes to add events for eleven object
 * types and then starts a background thread that loads rows through a SQL workunit, merges
 * duplicate rows and hands the sorted result to the event thread. While the loading flag is set,
 * addEntryToList and removeEntry record their changes in two side lists instead of touching
 * entryList. When the load ends, the recorded adds are replayed first and the removes after them.
 * Severity queries and user-severity updates iterate the copy-on-write list, while objectAdded
 * refreshes the providers of entries that match newly added objects.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAttentionRequiredGetAllObjects;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

@Copyright(
		 "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2015, 2016.  All Rights Reserved. " +
		 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEAttentionRequiredManager extends AbstractWAVEGUIManager
implements WAVEDynamicallyUpdatedComponent {

	public static final int ATT_REQ_WARNING_THRESHOLD = 40;
	public static final int ATT_REQ_ERROR_THRESHOLD = 70;
	
	/**
	 * Held in the entries' compareTo order, because every insertion uses a binarySearch insertion
	 * point. Copy-on-write lets getMaxSeverityForzVMSystem and updateSeverityForObject iterate a
	 * snapshot while the event thread changes the list.
	 */
	CopyOnWriteArrayList<WAVEAttentionRequiredEntry> entryList = new CopyOnWriteArrayList<WAVEAttentionRequiredEntry>();
	
	/**
	 * Changes that arrive during a DB load and are replayed afterwards. An add drops any pending
	 * remove of an equal entry, and a remove drops any pending add, so an equal entry is never in
	 * both lists at once.
	 */
	ArrayList<WAVEAttentionRequiredEntry> addedWhileLoadingFromDB = new ArrayList<WAVEAttentionRequiredEntry>();
	ArrayList<WAVEAttentionRequiredEntry> removedWhileLoadingFromDB = new ArrayList<WAVEAttentionRequiredEntry>();

		
	private volatile static WAVEAttentionRequiredManager me;
	/**
	 * Starts true, so adds and removes that arrive before the loader thread has run are buffered
	 * rather than lost.
	 */
	private Boolean isLoadingFromDB = new Boolean(true);
	
	/**
	 * Double-checked locking: the lock allows only one constructor call when threads race on first
	 * use, and the volatile field makes the finished instance visible to the other threads.
	 */
	public static WAVEAttentionRequiredManager getInstance() {
		if (me == null) {
			synchronized(WAVEAttentionRequiredManager.class) {
				if (me == null) {
					me = new WAVEAttentionRequiredManager();
				}
			}
		}
		return me;
	}
	
	/**
	 * Registration happens before the load starts, so add events raised during the load reach
	 * objectAdded while the list is still filling.
	 */
	private WAVEAttentionRequiredManager() {
		super("Attention Required Manager");
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		
		initListFromDB();
	}
	
	/**
	 * The three lists are cleared on the caller's thread, and the method returns as soon as the
	 * loader thread starts. entryList stays empty until the event thread adds the loaded entries,
	 * and the method can be called again to reload.
	 */
	public void initListFromDB() {
		if ((entryList != null) && (entryList.size() > 0))
			entryList.clear();
		
		if ((addedWhileLoadingFromDB != null) && (addedWhileLoadingFromDB.size() > 0))
			addedWhileLoadingFromDB.clear();
		
		if ((removedWhileLoadingFromDB != null) && (removedWhileLoadingFromDB.size() > 0))
			removedWhileLoadingFromDB.clear();
		
		new Thread("ATT Items loader") {
			public void run() {
				// Sets the flag again so that changes arriving during a reload are buffered, not
				// applied to the list that is being rebuilt.
				setLoadingFromDB(true);
				
				List<HashMap<String,String>> entriesFromDB = null;
				
				BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(
						WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
				BTSSRFRequestSQLAttentionRequiredGetAllObjects req = new BTSSRFRequestSQLAttentionRequiredGetAllObjects(sqlWU);
				sqlWU.addRequest(req);
				
				// Blocks only the loader thread until the workunit completes. If it ends in error,
				// entriesFromDB stays null and nothing is added, but the buffered changes are
				// still replayed and the global event still fires.
				UnifiedExternalReturnObject<Object> retobj = 
					WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
				if (!retobj.isEndedError())
					entriesFromDB = (List<HashMap<String,String>>) retobj.getReturnData();
				
				if (entriesFromDB != null) {
					final ArrayList<WAVEAttentionRequiredEntry> tmpList = 
							new ArrayList<WAVEAttentionRequiredEntry>(entriesFromDB.size());
					
					Iterator<HashMap<String,String>> entryI = entriesFromDB.iterator();
					while (entryI.hasNext()) {
						HashMap<String,String> tmpEntryMap = entryI.next();
						
						String objectType = tmpEntryMap.get("WAVE_Attention_Required_Object_Type");
						// VNS rows are looked up by segment ID and renamed to the segment's name
						// when the segment manager knows the ID. Otherwise the ID stays, which
						// then will not match the name-keyed lookups in objectAdded.
						if (objectType.equals("VNS")) {
							String objectID = tmpEntryMap.get("WAVE_Attention_Required_Object_Name");
							WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
									.getSegmentByID(objectID);
							if (tmpSegment != null) {
								objectID = tmpSegment.getName();
								tmpEntryMap.put("WAVE_Attention_Required_Object_Name", objectID);
							}
						}
						
						WAVEAttentionRequiredEntry newEntry = new WAVEAttentionRequiredEntry(tmpEntryMap);
						
						WAVEAttentionRequiredEntry entryToChange = null;
						// Keeps tmpList sorted. With [A, C] and a new B, binarySearch returns -2
						// and -idx-1 = 1 inserts at index 1, giving [A, B, C]. A row that compares
						// equal to an earlier one does not get inserted; only its two severity
						// values overwrite those of the earlier entry.
						int idx = Collections.binarySearch(tmpList, newEntry);
						if (idx >= 0)
							entryToChange = tmpList.get(idx);
						
						if (entryToChange != null) {
							entryToChange.setPropertyValue("WAVE_Attention_Required_Severity", 
									newEntry.getPropertyValue("WAVE_Attention_Required_Severity"));
							entryToChange.setPropertyValue("WAVE_Attention_Required_User_Severity", 
									newEntry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
						} else
							tmpList.add(-idx - 1, newEntry);
					}
					
					// The list is filled on the event thread, and this thread waits for it before
					// the loading flag is cleared, so later adds merge into the loaded list.
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								entryList.addAll(tmpList);
							}
						});
					} catch (Exception e) {
						// A failure here is only printed, and the replay and global event below
						// still run.
						e.printStackTrace();
					}
				}
				
				// The flag is now false, so each replayed call goes straight to entryList. Called
				// from this non-event thread, each call is queued with invokeLater in order, so a
				// replayed remove still lands after the replayed add of the same entry.
				synchronized (isLoadingFromDB) {
					setLoadingFromDB(false);
					
					Iterator<WAVEAttentionRequiredEntry> entryI = addedWhileLoadingFromDB.iterator();
					while (entryI.hasNext()) {
						WAVEAttentionRequiredEntry newEntry = entryI.next();
						addEntryToList(newEntry);
					}
					
					entryI = removedWhileLoadingFromDB.iterator();
					while (entryI.hasNext()) {
						WAVEAttentionRequiredEntry newEntry = entryI.next();
						removeEntry(newEntry);
					}
				}
				
				// Fired from the loader thread once the replay has been queued, not necessarily
				// after it has run on the event thread.
				WAVEEventManager.getInstance().fireGlobalAttentionRequiredChangedEvent();
			}
		}.start();
	}
	
	public boolean isLoadingFromDB() {
		synchronized (isLoadingFromDB) {
			return isLoadingFromDB;
		}
	}
	
	/**
	 * Only the loader thread changes the flag: it sets it true at the start and false before the
	 * replay.
	 */
	private void setLoadingFromDB(boolean loading) {
		synchronized (isLoadingFromDB) {
			isLoadingFromDB = loading;
		}
		
	}
	
	/**
	 * Runs inline when called on the event thread; otherwise it is queued and the method returns
	 * before the entry is in the list. An entry that compares equal to an existing one only copies
	 * its two severity values onto it, and a new entry is inserted at its sorted position. During
	 * a load, the entry is only buffered.
	 */
	public void addEntryToList(final WAVEAttentionRequiredEntry newEntry) {
		Runnable r = new Runnable() {
			public void run() {
				boolean loadingfromDB;
				synchronized (isLoadingFromDB) {
					loadingfromDB = isLoadingFromDB();
					if (loadingfromDB) {
						if (removedWhileLoadingFromDB.contains(newEntry)) {
							// ArrayList.remove(Object) removes just the first equal element, so
							// the loop repeats until none is left.
							while (removedWhileLoadingFromDB.contains(newEntry))
								removedWhileLoadingFromDB.remove(newEntry);
						}
						
						addedWhileLoadingFromDB.add(newEntry);
					}
				}
				
				if (!loadingfromDB) {
					WAVEAttentionRequiredEntry entryToChange = null;
					int idx = Collections.binarySearch(entryList, newEntry);
					if (idx >= 0)
						entryToChange = entryList.get(idx);
					
					if (entryToChange != null) {
						//this entry exists
						entryToChange.setPropertyValue("WAVE_Attention_Required_Severity", 
								newEntry.getPropertyValue("WAVE_Attention_Required_Severity"));
						entryToChange.setPropertyValue("WAVE_Attention_Required_User_Severity", 
								newEntry.getPropertyValue("WAVE_Attention_Required_User_Severity"));
					} else {
						//new entry
						entryList.add(-idx-1, newEntry);
					}
				}
			}
		};
		
		if (EventQueue.isDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
	
	/**
	 * Removes the first element that is equal by equals, and does nothing if there is none. During
	 * a load, it only records the removal and discards any pending adds of an equal entry.
	 */
	public void removeEntry(final WAVEAttentionRequiredEntry newEntry) {
		Runnable r = new Runnable() {
			public void run() {
				boolean loadingfromDB;
				synchronized (isLoadingFromDB) {
					loadingfromDB = isLoadingFromDB();
					if (loadingfromDB) {
						if (addedWhileLoadingFromDB.contains(newEntry)) {
							while (addedWhileLoadingFromDB.contains(newEntry))
								addedWhileLoadingFromDB.remove(newEntry);
						}
						
						removedWhileLoadingFromDB.add(newEntry);
					}
				}
				
				if (!loadingfromDB) {
					// The CopyOnWriteArrayList overload that searches from the given index, using
					// equals rather than the compareTo order used for insertion.
					int idx = entryList.indexOf(newEntry, 0);
					
					if (idx >= 0)
						entryList.remove(idx);
				}
			}
		};
		
		if (EventQueue.isDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
	
	/**
	 * Only entries with non-blank error text whose system equals sysName count, and only their
	 * user severity is read. A missing value or the literal "null" counts as -1 and is skipped, so
	 * the result is 0 when nothing qualifies. For example, user severities "45", "null" and "80"
	 * give 80. Any other non-numeric value makes parseInt throw NumberFormatException.
	 */
	public int getMaxSeverityForzVMSystem(String sysName) {
		int maxSeverity = 0;
		Iterator<WAVEAttentionRequiredEntry> entryI = entryList.iterator();
		while (entryI.hasNext()) {
			WAVEAttentionRequiredEntry tmpEntry = entryI.next();
			
			if ((tmpEntry.getErrorText() != null) && (tmpEntry.getErrorText().trim().length() != 0) && 
					tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_System").equals(sysName)) {
				int tmpSeverity = -1;
				
				String userSeverity = tmpEntry.getPropertyValue("WAVE_Attention_Required_User_Severity");
				if ((userSeverity != null) && (!userSeverity.equals("null")))
					tmpSeverity = Integer.parseInt(userSeverity);
				
				if (tmpSeverity > maxSeverity)
					maxSeverity = tmpSeverity;
			}
		}
		
		return maxSeverity;
	}
	
	public int getListSize() {
		return entryList.size();
	}
	
	/**
	 * Returns the live list, not a copy. Its iterators are snapshots, so a loop over them does not
	 * see later changes.
	 */
	public List<WAVEAttentionRequiredEntry> getEntryList() {
		return entryList;
	}

	public void updateProviderForObject(WAVEUpdatableObject changedObject) {
		
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * The first changed object decides which branch handles the whole batch, so the batch must be
	 * non-empty and of one kind. Only objects with a non-empty error list are looked up. Each
	 * lookup builds a key entry with the same type, system and name fields as a stored row, finds
	 * an equal entry with indexOf, and calls updateProvider on it.
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		boolean shouldSendUpdateNotification = false;
		
		WAVEUpdatableObject objForType = change.getChangedObjects().get(0);
		if (objForType instanceof AbstractZVMObject) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				AbstractZVMObject absObj = (AbstractZVMObject) changedObject;
				
				if (absObj.getErrorList().size() > 0) {
					HashMap<String,String> tmpMap = new HashMap<String,String>();
					tmpMap.put("WAVE_Attention_Required_Object_Type", absObj.getTypeForBTSRequets());
					if (absObj.getSystem() != null)
						tmpMap.put("WAVE_Attention_Required_Object_System", absObj.getSystem().getName());
					else
						tmpMap.put("WAVE_Attention_Required_Object_System", "N/A");
					
					// Virtual networks are keyed by ID, and other z/VM objects by name.
					if (absObj instanceof zVMVirtualNetwork)
						tmpMap.put("WAVE_Attention_Required_Object_Name", absObj.getID());
					else
						tmpMap.put("WAVE_Attention_Required_Object_Name", absObj.getName());
					
					tmpMap.put("WAVE_Attention_Required_Severity", "");
					tmpMap.put("WAVE_Attention_Required_User_Severity", "");
					
					WAVEAttentionRequiredEntry tEntry = new WAVEAttentionRequiredEntry(tmpMap);
					
					int idx = entryList.indexOf(tEntry);
					if (idx >= 0) {
						entryList.get(idx).updateProvider();

						shouldSendUpdateNotification = true;
					}
				}
			}
			
			
		} else if (change.getObjectType().equals("VNS")) {
			// Every object in the batch is cast to WAVEVirtualNetworkSegment and keyed by segment
			// name with system "N/A", matching VNS rows after the loader has resolved IDs to
			// names.
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				WAVEVirtualNetworkSegment absObj = (WAVEVirtualNetworkSegment) changedObject;
				
				
				if (absObj.getErrorList().size() > 0) {
					HashMap<String,String> tmpMap = new HashMap<String,String>();
					tmpMap.put("WAVE_Attention_Required_Object_Type", "VNS");
					tmpMap.put("WAVE_Attention_Required_Object_System", "N/A");
					tmpMap.put("WAVE_Attention_Required_Object_Name", absObj.getName());
					tmpMap.put("WAVE_Attention_Required_Severity", "");
					tmpMap.put("WAVE_Attention_Required_User_Severity", "");
					
					WAVEAttentionRequiredEntry tEntry = new WAVEAttentionRequiredEntry(tmpMap);
					
					int idx = entryList.indexOf(tEntry);
					if (idx >= 0) {
						entryList.get(idx).updateProvider();
						
						shouldSendUpdateNotification = true;
					}
				}
			}
		}
		
		// At most one chart-data event per call, however many entries matched.
		if (shouldSendUpdateNotification) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					WAVEEventManager.getInstance().fireAttReqChartDataChangeEvent();
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
		}
	}
	
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
	}
	
	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Matches every entry whose type, name and system are exactly equal to the arguments. Each
	 * match fires both events and, when its provider is a z/VM object, also sends an update
	 * notification whose ID is system and name joined by a dot, for example "SYS1" and "LINUX01"
	 * give "SYS1.LINUX01". This runs on the caller's thread over a snapshot of the list.
	 */
	public void updateSeverityForObject(String objectType, String objectName,
			String objectSys, String newUserSeverity) {
		Iterator<WAVEAttentionRequiredEntry> entriesIt = entryList.iterator();
		while (entriesIt.hasNext()) {
			WAVEAttentionRequiredEntry entry = entriesIt.next();
			if (entry.getPropertyValue("WAVE_Attention_Required_Object_Type").equals(objectType) &&
					entry.getPropertyValue("WAVE_Attention_Required_Object_Name").equals(objectName) &&
					entry.getPropertyValue("WAVE_Attention_Required_Object_System").equals(objectSys)) {
				entry.setPropertyValue("WAVE_Attention_Required_User_Severity", newUserSeverity);
				
				WAVEEventManager.getInstance().fireGlobalAttentionRequiredChangedEvent();
				WAVEEventManager.getInstance().fireAttReqChartDataChangeEvent();
								
				if (entry.getProvider() instanceof AbstractZVMObject) {
					HashMap<String, String> chgMap = new HashMap<String, String>();
					chgMap.put("TYPE", objectType);
					chgMap.put("ID", objectSys + "." + objectName);
					chgMap.put("MANAGER", "SYS");
					chgMap.put("CHANGE_TYPE", "U");
					WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor(chgMap);
					desc.setChangedObject((WAVEUpdatableObject) entry.getProvider());
					WAVEEventManager.getInstance().notifyObjectChanged(desc);
				}
			}
		}
	}
	
	/**
	 * Appends the value and then swaps it leftwards while it compares less than its left
	 * neighbour. For [A, C, D] plus B, this gives [A, C, D, B], then [A, C, B, D], then [A, B, C,
	 * D], and stops because B is not less than A. An equal value stays after the existing equal
	 * ones, and the list must already be sorted.
	 */
	protected void insertSorted(List<WAVEAttentionRequiredEntry> sortedList, WAVEAttentionRequiredEntry value){
		sortedList.add(value);
		WAVEAttentionRequiredEntry entry = value;
		for(int i= sortedList.size() - 1; i > 0 && ((Comparable)entry).compareTo(sortedList.get(i - 1)) < 0; i--){
			WAVEAttentionRequiredEntry tmp = sortedList.get(i);
			sortedList.set(i, sortedList.get(i - 1));
			sortedList.set(i - 1, tmp);
		}
	}
	
}
