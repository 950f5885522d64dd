package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFcpcSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Global manager class for holding and mantaining a list of the system CPCs. Implements a singleton model to allow for global access
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CPCManager extends abstractVMManager implements WAVEUpdatableObject {

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static CPCManager me = null;
	/**
	 * The field is static, so setCPCsql on the instance sets the handler for every caller.
	 */
	private static SRFcpcSQL CPCsql = null; // SQL handler for CPCs

	// a list of zVMCPC objects that defines the list of CPCs we know about
	/**
	 * A thread-safe list of CPCs known to this manager.
	 */
	protected CopyOnWriteArrayList<zVMCPC> CPCList = null;
	/**
	 * A list of objects to notify when CPCs in this manager change
	 */
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

	/**
	 * 
	 * A static method for retrieving an instance of the CPCManager class. Attempts to ensure that only one instance of this class is created within any local node
	 * 
	 * @return An instance of a CPCManager class
	 */
	public static CPCManager getInstance() {

		// double safe synchronized check
		if (me == null) {

			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (CPCManager.class) {
				if (me == null) {

					// create a new instance of the class
					me = new CPCManager();
				}
			}
		}

		// return the instance of the class
		return me;
	}

	/**
	 * Constructor for the CPCManager class
	 */
	private CPCManager() {
		// nothing to do
	}

	/**
	 * Sets reference of this manager to an instance of an handler class for interfacing with the relevant SQL tables
	 * 
	 * @param handler
	 *            The SQL handler class
	 */
	public void setCPCsql(SRFcpcSQL handler) {
		// This must be called before reloadAllCPCs, addCPCToList, updateCPCinList or a "U" change,
		// since those call the handler without a null check.
		CPCsql = handler;
	}

	/**
	 * Returns a reference to the currently defined SQL handler class for retrieving CPC data
	 * 
	 * @return The SQL handler class
	 */
	public SRFcpcSQL getCPCsql() {
		return CPCsql;
	}

	/**
	 * Retrieve a list of all CPCs held by the manager
	 * 
	 * @return THe list of CPCs
	 */
	public List<zVMCPC> getAllCPCs() {
		// Returns the live list rather than a copy, and it is null until reloadAllCPCs first runs.
		// Iterating it sees a snapshot, because it is a CopyOnWriteArrayList.
		return CPCList;
	}

	/**
	 * Reloads data for all CPCs held by this manager
	 */
	public void reloadAllCPCs() {

		// check the array is setup
		if (CPCList == null) {
			// needs to be set up - so create it
			CPCList = new CopyOnWriteArrayList<zVMCPC>();

		} else {
			// empty the existing array list
			CPCList.clear();
		}

		// get a list of all the CPCs we currently know about
		List<HashMap<String, Object>> retObject = getCPCsql().loadAllCPCs();

		// add each of them as a new objects to the list held by this manager
		if (retObject != null) {
			// The list was already cleared above, so readers see an empty or partly filled list
			// until this loop finishes.
			Iterator<HashMap<String, Object>> iCPC = retObject.iterator();
			while (iCPC.hasNext()) {
				CPCList.add(new zVMCPC(iCPC.next()));
			}
		} else {
			// After a failed load the list stays empty rather than keeping the previous contents.
			WAVEDebug.debugMsg(getClass().getName(), "Error retrieving CPC data from Knowledgebase.", 0);
		}
	}

	/**
	 * Adds a specific CPC to the list of CPCs held by this manager
	 * 
	 * @param cpcName
	 *            The name of the CPC to add
	 * @return The newly added CPC object
	 */
	public zVMCPC addCPCToList(String cpcName) {
		// reloadAllCPCs must have run first so that CPCList exists. No duplicate check is made, so
		// adding a name that is already held gives two entries.
		HashMap<String, Object> newCPCMap = getCPCsql().loadCPCproperties(cpcName);
		zVMCPC tmpCPC;
		if (newCPCMap != null) {
			tmpCPC = new zVMCPC(newCPCMap);
			CPCList.add(tmpCPC);
			return tmpCPC;
		} else {
			// If the knowledge base has no properties for the name, the list is left unchanged.
			return null;
		}
	}

	/**
	 * removes the specified CPC from the list of CPCs held by this manager
	 * 
	 * @param cpcName
	 *            The name of the CPC to be removed
	 */
	public void removeCPCFromList(String cpcName) {
		zVMCPC tmpCPC;

		// loop through the CPCs
		Iterator<zVMCPC> cpcI = CPCList.iterator();
		while (cpcI.hasNext()) {
			tmpCPC = cpcI.next();
			// Matches on getID(), not getName(), and stops after the first match.
			if (tmpCPC.getID().equals(cpcName)) {
				// Removing while iterating is allowed here, because the CopyOnWriteArrayList
				// iterator works on a snapshot.
				CPCList.remove(tmpCPC);
				return;
			}

		}

	}

	/**
	 * updates the details of a specific CPC held by this manager
	 * 
	 * @param cpcName
	 *            The name of the CPC to be updated
	 */
	public void updateCPCinList(String cpcName) {

		zVMCPC tmpCPC;

		// loop through the CPCs
		Iterator<zVMCPC> cpcI = CPCList.iterator();
		while (cpcI.hasNext()) {
			tmpCPC = cpcI.next();
			// There is no early return, so every entry with this ID is reloaded, each with its own
			// query.
			if (tmpCPC.getID().equals(cpcName)) {

				HashMap<String, Object> newCPCMap = getCPCsql().loadCPCproperties(cpcName);

				if (newCPCMap != null) {

					// set all of the mapped properties
					tmpCPC.setProperites(newCPCMap);
				}
			}

		}

	}

	/**
	 * Returns a CPC object with details that match the specified name
	 * 
	 * @param name
	 *            The name of the CPC to find
	 * @return The found CPC object
	 */
	public zVMCPC getCPCByName(String name) {

		zVMCPC tmpCPC;

		// set up the CPC array iterators
		Iterator<zVMCPC> CPCI;

		// loop through the CPCs
		CPCI = CPCList.iterator();
		while (CPCI.hasNext()) {
			tmpCPC = CPCI.next();
			// Returns the first case-sensitive name match.
			if (tmpCPC.getName().equals(name)) {
				return tmpCPC;
			}
		}

		// couldn't find anything that matched, so return null
		return null;

	}

	/**
	 * Returns the CPC object with details that match a specified ID or index
	 * 
	 * @param ID
	 *            The ID/Index of the CPC to find
	 * @return The found CPC object
	 */
	public zVMCPC getCPCByID(String ID) {
		zVMCPC tmpCPC;

		// set up the CPC array iterators
		Iterator<zVMCPC> CPCI;

		// loop through the CPCs
		CPCI = CPCList.iterator();
		while (CPCI.hasNext()) {
			tmpCPC = CPCI.next();
			// Compares getCPC_ID(), a different field from the getID() used by remove and update.
			if (tmpCPC.getCPC_ID().equals(ID)) {
				return tmpCPC;
			}
		}

		// couldn't find anything that matched, so return null
		return null;
	}

	/**
	 * Returns the CPC object that matches a specified CPU ID and model
	 * 
	 * @param cpuID
	 *            The 6 character CPU ID of the CPC to find
	 * @param model
	 *            The model of the CPC to find
	 * @return The found CPC object
	 */
	public zVMCPC getCPCByCPUIDandModel(String cpuID, String model) {
		zVMCPC tmpCPC;

		// set up the CPC array iterators
		Iterator<zVMCPC> CPCI;

		// sanity check
		if (model == null) {
			return null;
		} else if (cpuID == null || cpuID.length() != 6) {
			// The CPU ID must be exactly 6 characters; anything else, including null, finds
			// nothing.
			return null;
		}

		// cut the cpu id down to the 4 character ID
		cpuID = cpuID.substring(2);

		// loop through the CPCs
		CPCI = CPCList.iterator();
		// Only the last four characters are compared, ignoring case. For example, "0A1234" and
		// "FF1234" both match a stored ID ending "1234" if the model is equal. The model
		// comparison is case-sensitive.
		while (CPCI.hasNext()) {
			tmpCPC = CPCI.next();
			if (tmpCPC.getModel().equals(model)) {
				if (cpuID.equalsIgnoreCase(tmpCPC.getCPUID().substring(2))) {
					return tmpCPC;
				}
			}
		}

		// couldn't find anything that matched, so return null
		return null;
	}

	/**
	 * Handles change types "U", "A" and "D", and ignores any other type. The object ID is looked
	 * up as a CPC name.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {

		if ("U".equals(change.getChangeType())) {
			// updates to an existing object has been triggered
			zVMCPC cpc = getCPCByName(change.getObjectID());

			// update if the CPC object already exists
			if (cpc != null) {
				// get the details from the KB
				HashMap<String, Object> cpcDetails = getCPCsql().loadCPCproperties(cpc.getName());
				// If the knowledge base returns nothing, the CPC is neither updated nor announced.
				if (cpcDetails != null) {
					// update the details
					cpc.updateObject(change, cpcDetails, null);
					// notify all handlers that the object has been updated
					change.setChangedObject(cpc);
					// Handlers are called on this thread in registration order. They must not
					// register or unregister during a notification, because the handler list is a
					// plain ArrayList being iterated.
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext()) {
						WAVEObjectChangeHandler tmpHandler = it.next();
						tmpHandler.notifyObjectChanged(change);
					}
				}
			}
		} else if ("A".equals(change.getChangeType())) {
			// add a new CPC to the list, if it doesn't alraedy exists
			zVMCPC cpc = getCPCByName(change.getObjectID());
			// Handlers are notified even when addCPCToList returns null, in which case the changed
			// object is null.
			if (cpc == null) {
				// create a new CPC object
				cpc = addCPCToList(change.getObjectID());
				// notify that a new CPC has been added
				change.setChangedObject(cpc);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectAdded(change);
				}

			}
		} else if ("D".equals(change.getChangeType())) {
			// remove a CPC from the list - if it exists
			zVMCPC cpc = getCPCByName(change.getObjectID());
			if (cpc != null) {
				// The changed object is set before removal, so handlers receive the CPC that was
				// removed.
				change.setChangedObject(cpc);
				// found - so remove it
				removeCPCFromList(change.getObjectID());
				// notify that an CPC has been removed
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectDeleted(change);
				}

			}
		}

	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {

	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// No duplicate check is made, so a handler registered twice is notified twice.
		// Unregistering removes one occurrence.
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public String getName() {
		// This fixed display name is the only identity the manager reports; type and ID are null.
		return "CPC Manager";
	}

}
