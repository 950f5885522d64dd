/*
 * Keeps one shared, in-memory cache of systems keyed by system name, loads it through a SQL
 * handler, and keeps it in step with add, update and delete change descriptors. setSystemSQL must
 * run before any loading call, because every database read goes through getSystemSQL, and
 * reloadAllZVMSystems must run before the map-reading methods, because the map stays null until
 * then. updateObject resolves which cached system owns a changed object, applies the change to
 * that system (and, for several object kinds, to every system sharing its directory), then tells
 * each registered change handler. Most of the remaining methods forward one query to the SQL
 * handler and return its result without caching it.
 */
package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFsystemSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton manager that also implements WAVEUpdatableObject, so change descriptors reach it
 * through updateObject and listeners attach through registerChangeHandler.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class zVMsystemManager extends abstractVMManager implements WAVEUpdatableObject{
	public final static int MONITOR_SLEEP_SEC = 30; 
	/**
	 * Declared volatile so that the double-checked locking in getInstance never hands another
	 * thread a reference to a partly constructed instance.
	 */
	private static volatile zVMsystemManager me = null;
	/**
	 * Static, so one handler serves every instance; setManagerNull does not clear it, and an
	 * instance created after a reset keeps using the last handler that was set.
	 */
	private static SRFsystemSQL systemSQL = null;
	/**
	 * Keyed by the value of getName at insertion time; stays null until reloadAllZVMSystems
	 * creates it, so getSystemsList, getSystemByName and the other lookups cannot run before that.
	 */
	private ConcurrentHashMap<String, zVMsystem> systemMap = null;
	/**
	 * stopMonitor only clears the flag and joins when this reference is non-null.
	 */
	private Thread monitorThread = null;
	/**
	 * Cleared by stopMonitor and reported by isMonitorRun; nothing in this class sets it back to
	 * true once it is false.
	 */
	private boolean shouldMonitorRun = true; 
	/**
	 * Handlers are notified in the order they were registered; the list allows the same handler
	 * twice, in which case it is told about each change twice.
	 */
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	
	/**
	 * The first null check skips the lock once the instance exists; the second check inside the
	 * lock stops two threads that both passed the first check from each constructing an instance.
	 */
	public static  zVMsystemManager getInstance(){
		if(me == null ){
			synchronized(zVMsystemManager.class){   
				if(me == null){
					me = new zVMsystemManager();
				}
			}
		}
		return me;
	}
	
	/**
	 * Private so instances come only from getInstance; the map is left null here and created by
	 * reloadAllZVMSystems.
	 */
	private zVMsystemManager(){
	}
	
	/**
	 * Replaces the handler for every caller at once, because the field is static.
	 */
	public void setSystemSQL(SRFsystemSQL handler){
		systemSQL = handler;
	}
	
	public SRFsystemSQL getSystemSQL(){
		return systemSQL;
	}
	
	/**
	 * Clears the run flag, then waits for the monitor thread to finish; an interrupt during the
	 * wait ends it early, so the thread may still be running when this returns.
	 */
	public void stopMonitor(){
		if(monitorThread != null){
			shouldMonitorRun = false;
			try{
				monitorThread.join();
			}catch(InterruptedException ee){
				//Ignore Error
			}
		}
	}
	
	/**
	 * Stores the system under its current name, replacing any cached system with the same exact
	 * name; unlike getReloadZVMSystem, no change handler is told about the addition.
	 */
	public zVMsystem addSystemToList(zVMsystem tmpSys){
		this.systemMap.put(tmpSys.getName(), tmpSys);
		return tmpSys;
	}
	
    /**
     * The next getInstance call builds a fresh instance with a null map and no handlers, so
     * reloadAllZVMSystems and handler registration have to be repeated on it.
     */
    public static void setManagerNull(){
		me = null;	
    }

    /**
     * Looks the system up by exact name and initialises the cached instance, not the argument, so
     * passing a different object with the same name still works on the cached one; a name missing
     * from the map does nothing.
     */
    public void initSystem(zVMsystem sys){
		WAVEDebug.debugMsg(getClass().toString(), "Going over system List", 9);
		zVMsystem tmpSys = systemMap.get(sys.getName());
		if(tmpSys != null){
			
			WAVEDebug.debugMsg(getClass().toString(), "Found System", 9);
				
			
			WAVEDebug.debugMsg(getClass().toString(), "System is Online, initing objects", 9);

			WAVEDebug.debugMsg(getClass().toString(), "Initing Utilization", 9);
			// Utilization is read fresh from the database by name on every call rather than taken
			// from the passed object.
			tmpSys.updateUtilization(getSystemSQL().getSystemUtilization(tmpSys.getName()));

			WAVEDebug.debugMsg(getClass().toString(), "Initing Users", 9);
			tmpSys.initUserList();
			WAVEDebug.debugMsg(getClass().toString(), "Initing Prototypes", 9);
			tmpSys.initPrototypes();				
			WAVEDebug.debugMsg(getClass().toString(), "Initing Network", 9);
			tmpSys.initNetwork();					
			WAVEDebug.debugMsg(getClass().toString(), "Initing DASD", 9);
			tmpSys.initDASD();
				
		}
	}
	
	
	/**
	 * Clearing the existing map, instead of replacing it, keeps the same map object for any code
	 * holding it; between the clear and the refill, lookups find no systems at all.
	 */
	public void reloadAllZVMSystems(){
		WAVEDebug.debugMsg(getClass().toString(), "Reloading all z/VM Systems from DB", 9);
		if(this.systemMap == null){
			this.systemMap = new ConcurrentHashMap<String, zVMsystem>();	
		}else{
			this.systemMap.clear();
		}
		
		// Uses the in-scope query, so only systems the handler returns as in scope are cached; a
		// null result leaves the map empty.
		List<HashMap<String, Object>> tmpList = getSystemSQL().loadAllSystemsInScope(); 
		if(tmpList != null){
			Iterator<HashMap<String, Object>> sysI = tmpList.iterator();
			while(sysI.hasNext()){
				zVMsystem sys = new zVMsystem(sysI.next());
				// Errors are filled in before the put, so a reader never finds this system in the
				// map without them; a later row with the same name overwrites an earlier one.
				sys.populateErrors();
				this.systemMap.put(sys.getName(), sys);
			}
		}
	}
	
	/**
	 * Works on the object it is given and never touches the map, so it also refreshes systems that
	 * are not cached; a null or empty result leaves the object unchanged.
	 */
	public void reloadZVMSystem(zVMsystem currSys){
		HashMap<String, Object> tmpData = getSystemSQL().loadSystemProperties(currSys.getName());
		if(tmpData != null ){
			if(!tmpData.isEmpty()){
				currSys.setProperites(tmpData);
			}
		}
	}
	
	/**
	 * returns a new list holding the systems currently in the map
	 * @return
	 */
	public List<zVMsystem> getSystemsList(){
		WAVEDebug.debugMsg(getClass().toString(), "System list size is: " + systemMap.values().size(), 9);
		// A copy, so callers can add to or remove from the list without changing the cache, while
		// the system objects themselves stay shared.
		return new ArrayList<zVMsystem>(this.systemMap.values());
	}
	
	/**
	 * Reloads the properties of a system already in the list from the DB
	 * @param sysName name of the system to reload
	 * @return false if the system is not in the list or has no properties in the DB
	 */
	public boolean updateSysteminList(String sysName){
		// Exact-name lookup only, with no case-insensitive fallback; unlike reloadZVMSystem, an
		// empty property map is still passed to setProperites.
		zVMsystem tmpSys = systemMap.get(sysName);
		if(tmpSys == null){
			return false;
		}
		HashMap<String, Object> newSYSmap =  getSystemSQL().loadSystemProperties(sysName);
		if(newSYSmap == null){
			return false;
		}
		tmpSys.setProperites(newSYSmap);
		return true;
	}
	
	/**
	 * Returns the cached system if getSystemByName finds one, ignoring case if needed; otherwise
	 * it loads the row, builds the system with the given init flag, caches it under the name from
	 * the database and announces it through notifyAdd.
	 */
	public zVMsystem getReloadZVMSystem(String sysName, boolean init){
		zVMsystem tmpSys = getSystemByName(sysName);
		if(tmpSys != null){
			return tmpSys;
		}
		HashMap<String, Object> newSYSmap =  getSystemSQL().loadSystemProperties(sysName);
		if(newSYSmap == null){
			return null;
		}
		tmpSys = new zVMsystem(newSYSmap, init);
		// The key is the name the new object reports, which can differ in case from sysName when
		// the exact lookup failed but the database row matched.
		systemMap.put(tmpSys.getName(), tmpSys);
		notifyAdd(tmpSys);
		return tmpSys;
	}
	
	/**
	 * removes the system from the map of systems
	 * @param sysName the system name
	 */
	public void removezVMSystemFromList(String sysName){
		// Removes only an exact-name key; it does not notify handlers or touch permissions, which
		// the delete branch of updateObject does on its own.
		systemMap.remove(sysName);
	}
	
	/**
	 * returns the system with the given name, falling back to a case-insensitive match
	 * @param name
	 * @return
	 */
	public zVMsystem getSystemByName(String name){
		// A null name returns null at once, because the concurrent map rejects null keys.
		if(name == null){
			return null;
		}
		zVMsystem sysFromMap = systemMap.get(name);
		if(sysFromMap != null){
			return systemMap.get(name);
		}else{
			// Fallback is a linear scan ignoring case; for example, a map holding "VMSYS1" is
			// found by "vmsys1". If several keys differ only in case, whichever the iteration
			// meets first is returned.
			Iterator<String> itrSys = systemMap.keySet().iterator();
			while(itrSys.hasNext()){
				String tmpSys = itrSys.next();
				if(tmpSys.equalsIgnoreCase(name)){
					return systemMap.get(tmpSys);
				}
			}
			
		}
		// Reached only when nothing matched, so this returns null.
		return sysFromMap;
	}
	
	/**
	 * Compares each system's CPC ID with the CPC's ID using equals on the system side, so a system
	 * whose getCPCID returns null makes the scan throw.
	 */
	public List<zVMsystem> getSystemForCPC(zVMCPC currCPC){
		List<zVMsystem> outList = new ArrayList<zVMsystem>();
		Iterator<zVMsystem> sysI = systemMap.values().iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			if(tmpSys.getCPCID().equals(currCPC.getCPC_ID())){
				outList.add(tmpSys);
			}
		}
		return outList;
	}
	
	
	/**
	 * returns the systems with given VM Name, can be multiple systems
	 * @param name
	 * @return
	 */
	public List<zVMsystem> getSystemByVMName(String name){
		// A null or empty name returns null rather than an empty list, so callers must check for
		// null; other names always get a list, possibly empty.
		if(name == null || name.length() == 0){
			return null;
		}
		List<zVMsystem> outList = new ArrayList<zVMsystem>();
		Iterator<zVMsystem> sysI = systemMap.values().iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			// Calls equals on the argument, so systems whose VM name is null are simply skipped.
			if(name.equals(tmpSys.getSystemVMname())){
				outList.add(tmpSys);
			}
		}
		return outList;	
	}
	
	public boolean isMonitorRun(){
		return shouldMonitorRun;
	}

	/**
	 * Dispatches on object type, then on change type ("A", "U" or "D"); any other change type is
	 * ignored. "zVMSystem" changes work on the system map, and every other type is routed to the
	 * cached system that owns the object and applied to that system's collections.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// Method to update system level objects after a change has been detected
		String objType = change.getObjectType();
		if("zVMSystem".equals(objType)) {
			//Handle Change in system level objects
			if("U".equals(change.getChangeType())) {
				//Handle Update on existing object
				zVMsystem sys = getSystemByName(change.getObjectID());
				// Properties are reloaded by the cached name, the system applies the change, and
				// the system is attached to the descriptor before handlers see it.
				if(sys != null) {
					//System object Location - update name 
					HashMap<String, Object> sysDetails = getSystemSQL().loadSystemProperties(sys.getName());
					sys.updateObject(change, sysDetails);
					change.setChangedObject(sys);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while(it.hasNext()) {
						WAVEObjectChangeHandler currHandler = it.next();
						currHandler.notifyObjectChanged(change);
					}
				}
			}else if("A".equals(change.getChangeType())){
				//Handle Add on new object
				zVMsystem sys = getSystemByName(change.getObjectID());
				// Skipped when a system with that name, ignoring case, is already cached; if the
				// database has no row, nothing is added and no handler is told.
				if(sys == null){
					//System object location - add
					HashMap<String, Object> tmpSysMap = getSystemSQL().loadSystemProperties( change.getObjectID());
					if(tmpSysMap != null){
						zVMsystem newSys = new zVMsystem(tmpSysMap);
						sys = addSystemToList(newSys);
						change.setChangedObject(sys);
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while(it.hasNext()) {
							WAVEObjectChangeHandler currHandler = it.next();
							currHandler.notifyObjectAdded(change);
						}
					}
					}
			}else if("D".equals(change.getChangeType())) {
				//Handle Delete
				zVMsystem sys = getSystemByName(change.getObjectID());
				if(sys != null) {
					//System object location - remove name
					removezVMSystemFromList(change.getObjectID());
					WAVEPermissionsManager.getInstance().removeObject(sys);
					change.setChangedObject(sys);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while(it.hasNext()) {
						WAVEObjectChangeHandler currHandler = it.next();
						currHandler.notifyObjectDeleted(change);
					}
				}
			}
		}else{
			//Handle change in non-system object
			String fullObjID = change.getObjectID();
			String ownerSysName = null;
			String objID = null;
			
			// For switches and guest LANs only a delete carries the owner prefix; adds and updates
			// carry a bare ID, and the owner comes from the database, returning with no effect if
			// it has none.
			if(change.getObjectType().equals("zVMVSwitch") || change.getObjectType().equals("zVMLAN")) {
				//on delete the owner name is part of the objectID, otherwise look it up in the DB
				if("D".equals(change.getChangeType())) {
					try {
						//Determine Owner ID to find Object in Specific System
						int endOfSysNameInd = fullObjID.indexOf(".");
						// Without a dot, indexOf gives -1 and substring throws; the catch logs it
						// and leaves owner and object ID null, so the owner lookup below yields
						// null.
						ownerSysName =  fullObjID.substring(0, endOfSysNameInd);
						objID = fullObjID.substring(endOfSysNameInd+1);
					}catch(Exception e) {
						WAVEDebug.debugMsg(getClass().getName(), "error parsing object identifiers", 3);
						WAVEDebug.debugMsg(e);
					}
				}else{
						String sysNameRet = getSystemSQL().loadVNsystemName(change.getObjectType(), change.getObjectID());
						if(sysNameRet == null){
							return;
						}else{
							ownerSysName = sysNameRet;
							objID = change.getObjectID();
						}
				}
			}else if(change.getObjectType().equals("zVMVirtualNetworkConnection")){
				if("D".equals(change.getChangeType())) {
					try {
						//Determine Owner ID to find Object in Specific System
						int endOfSysNameInd = fullObjID.indexOf(".");
						ownerSysName =  fullObjID.substring(0, endOfSysNameInd);
						objID = fullObjID.substring(endOfSysNameInd+1);
					}catch(Exception e) {
						WAVEDebug.debugMsg(getClass().getName(), "error parsing object identifiers", 3);
						WAVEDebug.debugMsg(e);
					}
				}else{
					String sysNameRet = WAVEVirtualNetworkSegmentManager.getInstance().getSystemToConnection(change.getObjectID());
					if(sysNameRet == null){
						return;
					}else{
						ownerSysName = sysNameRet;
						objID = change.getObjectID();
					}
				}
			}else{
				//parse normally
				try {
					//Determine Owner ID to find Object in Specific System
					int endOfSysNameInd = fullObjID.indexOf(".");
					ownerSysName =  fullObjID.substring(0, endOfSysNameInd);
					objID = fullObjID.substring(endOfSysNameInd+1);
				}catch(Exception e) {
					WAVEDebug.debugMsg(getClass().getName(), "error parsing object identifiers", 3);
					WAVEDebug.debugMsg(e);
				}	
			}

			
			// Resolved ignoring case; null when the ID could not be split or the owner is not
			// cached.
			zVMsystem ownerSys = getSystemByName(ownerSysName);
			if("A".equals(change.getChangeType())) {
				//Handle object Add
				List<AbstractZVMObject> otherPerSystemObjectsToUpdateList= new ArrayList<AbstractZVMObject>();
				// Groups are shared across a directory, so every system with the owner's directory
				// ID is checked and each one missing the group loads it from its own in-scope
				// rows.
				if("zVMDASDGroup".equals(objType)) {
					//DASD Group Location
					//When adding the object will be added to all systems within the same directory.
					int dirID = ownerSys.getDirectoryID();
					
					//Find all systems under the same directory
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						//for each system in directory look for the DASD group
						zVMsystem tmpSys = ownerSystemsIt.next();
						DASDGroup grp = tmpSys.getDASDGroupByName(objID);
						if(grp == null) {
							List<HashMap<String,Object>> grpPropertiesList = getSystemSQL().loadAllDASDGroupsSpecificInScope(tmpSys.getName());
							if(grpPropertiesList != null) {
								Iterator<HashMap<String,Object>> grpPropItr = grpPropertiesList.iterator();
								grp = null;
								while(grpPropItr.hasNext()) {
									HashMap<String, Object> grpProperties = grpPropItr.next();
									//group is not in list, look for it in the database and add it
									String groupFullName = (String)grpProperties.get("Group_ID");
									// Keeps the text after the first dot; with no dot, indexOf
									// gives -1 and the whole ID is kept, so "VMSYS2.POOL1"
									// compares as "POOL1".
									String groupNameFromFullName  = groupFullName.substring(groupFullName.indexOf('.') + 1);
									if(groupNameFromFullName.equals(objID)) {
										grp = new DASDGroup(grpProperties, tmpSys);
										tmpSys.addDASDGroupToList(grp);
										change.setChangedObject(grp);
										otherPerSystemObjectsToUpdateList.add(grp);
										// Stops at the first matching row, so at most one group is
										// added per system.
										break;
									}			
								}
							}
						}
					}
				}else if("zVMDASDRegion".equals(objType)) {
					//DASD Region Location
					//When adding the object will be added to all systems within the same directory.
					int dirID = ownerSys.getDirectoryID();
					
					//Find all systems under the same directory
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						//for each system in directory look for the DASD region
						zVMsystem tmpSys = ownerSystemsIt.next();
						DASDRegion reg = tmpSys.getDASDRegionByName(objID);
						if(reg == null) {
							//region is not in list, look for it in the database and add it
							HashMap<String,Object> regProp = getSystemSQL().loadDASDRegionSpecificProperties(tmpSys.getName()+"."+objID);
							if(regProp != null) {
								DASDRegion region = new DASDRegion(regProp, tmpSys);
								tmpSys.addDASDRegionToList(region);
								change.setChangedObject(region);
								otherPerSystemObjectsToUpdateList.add(region);
							}
						}
					}

				}else if("zVMDASDVolume".equals(objType)){
					//DASD Volume Location
					//When adding the object will only be added to its specific system
					DASDVolume vol = ownerSys.getDASDVolumeByName(objID);
					if(vol == null) {
						HashMap<String,Object> volProps = getSystemSQL().loadDASDVolumeProperties(fullObjID);
						if(volProps != null) {
							vol = new DASDVolume(volProps, ownerSys);
							change.setChangedObject(vol);
							ownerSys.addDASDVolumeToList(vol);
						}
					}
				}else if("zVMUserGroup".equals(objType)){
					//User Group Location
					//When adding the object will only be added to its specific system
					zVMuserGroup uGrp = ownerSys.getUserGroupsByName(objID);
					if(uGrp == null) {
						List<HashMap<String, Object>> dbGroups = getSystemSQL().loadAllUserGroups(ownerSysName);
						Iterator<HashMap<String, Object>> dbGroupsIt = dbGroups.iterator();
						while(dbGroupsIt.hasNext()) {
							HashMap<String, Object> groupProperties = dbGroupsIt.next();
							// Rows are matched on the full "owner.group" ID, not the bare name,
							// and the first match is added.
							if(groupProperties.get("VM_User_Group_ID").equals(fullObjID)) {
								zVMuserGroup grp = new zVMuserGroup(groupProperties, ownerSys);
								change.setChangedObject(grp);
								ownerSys.addSiteDefinedGroupToList(grp);
								break;
							}
						}
					}
				}else if("zVMPrototype".equals(objType)){
					//Prototype Location
					//When adding the object will be added to all systems within the same directory.
					zVMPrototype proto = ownerSys.getPrototypeByName(objID);
					if(proto == null) {
						//Not found in current system
						int dirID = ownerSys.getDirectoryID();					
						List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
						Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
						while(ownerSystemsIt.hasNext()) {
							//for each system in directory look for the prototype
							zVMsystem tmpSys = ownerSystemsIt.next();
							 HashMap<String,Object> protoProps = getSystemSQL().loadPrototypeSpecificProperties(tmpSys.getName()+"."+objID);
							 proto = new zVMPrototype(protoProps, tmpSys);
							 // The prototype's user is flagged as a prototype user when one
							 // exists.
							 if(proto.getProtoUser() != null){
								 proto.getProtoUser().setAsPrototype(true);
							 }
							 tmpSys.addPrototypeToList(proto);
							 change.setChangedObject(proto);
							 otherPerSystemObjectsToUpdateList.add(proto);						 
						}
					}
				}else if("zVMLAN".equals(objType)) {
					//Guest LAN Location
					zVMVirtualNetworkGuestLAN tmpGuestLAN = ownerSys.getVirtualNetworkGuestLANByID(objID);
					if(tmpGuestLAN == null) {
						//guestLAN is not in list, look for it in the database and add it to the ownerSys
						HashMap<String, Object> tmpGuestLANProperties = getSystemSQL().loadVNGLANproperties(objID);
						zVMVirtualNetworkGuestLAN newGuestLAN = new zVMVirtualNetworkGuestLAN(tmpGuestLANProperties, ownerSys);
						ownerSys.addVirtualNetworkToList(newGuestLAN);
						change.setChangedObject(newGuestLAN);
					}	
					
				}else if("zVMVSwitch".equals(objType)) {
					//Virtual Switch Location
					zVMVirtualNetworkVSwitch tmpVSwitch = ownerSys.getVirtualNetworkVSwitchByID(objID);
					if(tmpVSwitch == null) {
						//virtual switch is not in list, look for it in the database and add it
						HashMap<String, Object> tmpVSwitchProperties = getSystemSQL().loadVNVSWITCHproperties(objID);
						zVMVirtualNetworkVSwitch newVSwitch = new zVMVirtualNetworkVSwitch(tmpVSwitchProperties, ownerSys);
						// Online real devices dedicated to this switch are attached, skipping any
						// already in the switch's repository so none is listed twice.
						List<RealDevice> newRDEVList = RealDeviceManager.getInstance().getDedicatedRealDevicesByObjectTypeAndID("zVMVSwitch", objID, "Online");
						Iterator<RealDevice> newRdevI = newRDEVList.iterator();
						while(newRdevI.hasNext()){
							RealDevice tmpNewDev = newRdevI.next();
							if(!newVSwitch.getRealDeviceRepository().getAllRealDevicesInRepository().contains(tmpNewDev)){
								newVSwitch.getRealDeviceRepository().addRealDevice(tmpNewDev);
							}
						}
						ownerSys.addVirtualNetworkToList(newVSwitch);
						change.setChangedObject(newVSwitch);
					}
				}else if("zVMVirtualNetworkConnection".equals(objType)) {
					//Virtual Network Connection Location
					zVMVirtualNetworkConnection tmpConn = ownerSys.getVirtualNetworkConnectionByID(objID);
					if(tmpConn == null) {
						//connection is not in list, look for it in the database and add it to the VNS
						HashMap<String, Object> tmpConnPropertyRet = WAVEVirtualNetworkSegmentManager.getInstance().getConnection(objID);
						if(tmpConnPropertyRet != null){
							zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnPropertyRet, ownerSys);
							ownerSys.addVirtualNetworkConnectionToList(newConn);
							// A connection with a non-empty IP address makes its segment refresh
							// the list of taken addresses, so the new address counts as used.
							if(!(newConn.getConnectionIPAddress() == null || newConn.getConnectionIPAddress().length() <= 0)){
								WAVEVirtualNetworkSegment tmpVNS = newConn.getVNS();
								if(tmpVNS != null){
									tmpVNS.updateTakenIPList();
								}
								
							}
							change.setChangedObject(newConn);
						}
					}
				}else if("zVMUser".equals(objType)) {
					//User Location
					//When adding the object will be added to all systems within the same directory.
					int dirID = ownerSys.getDirectoryID();
					
					//Find all systems under the same directory
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						//for each system in directory look for the User
						zVMsystem tmpSys = ownerSystemsIt.next();
						zVMuser user = tmpSys.getzVMuserByName(objID);
						if(user == null) {
							//User is not in system user list, load it
							HashMap<String, Object> userProps = getSystemSQL().loadGuestSpecificProperties(tmpSys.getName(), objID);
							if(userProps != null){
								user = new zVMuser(userProps, tmpSys);
								tmpSys.addGusetToList(user);
								change.setChangedObject(user);
								otherPerSystemObjectsToUpdateList.add(user);
							}
						}
					}
				}else if("zVMProfile".equals(objType)) {
					//Profile Location
					//When adding the object will be added to all systems in the same directory
					int dirID = ownerSys.getDirectoryID();
					
					//Find all systems under the same directory
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						//for each system in directory
						zVMsystem tmpSys = ownerSystemsIt.next();
						zVMprofile prof = VMProfileManager.getInstance().getProfile(tmpSys.getName(), objID);
						if(prof == null) {
							//Prof is not in system profile list, load it
							HashMap<String, Object> profProps = getSystemSQL().loadProfileSpecific(tmpSys.getName(), objID);
							if(profProps != null){
								zVMprofile newProf = new zVMprofile(profProps, tmpSys);
								VMProfileManager.getInstance().addProfileToList(newProf);
								change.setChangedObject(newProf);
								otherPerSystemObjectsToUpdateList.add(newProf);
							}
						}
					}
				}
				// The descriptor holds the last object set by the branch above. With zero or one
				// copies collected, the original change is sent once; with more, one new "A"
				// descriptor per copy is sent instead. For example, a group added to three systems
				// of one directory yields three add notifications.
				if(change.getChangedObject() != null){
					if(otherPerSystemObjectsToUpdateList.size() <= 1){
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while(it.hasNext()) {
							WAVEObjectChangeHandler currHandler = it.next();
							currHandler.notifyObjectAdded(change);
						}
					}else{
						AbstractZVMObject tmpObj = (AbstractZVMObject) change.getChangedObject();
						Integer dirID  = tmpObj.getDirectoryID();
						// When the object has no directory ID, none of the per-copy descriptors is
						// sent.
						if(dirID != null){
							Iterator<AbstractZVMObject> objI = otherPerSystemObjectsToUpdateList.iterator();
							while(objI.hasNext()){
								AbstractZVMObject tmpObjForUpdate = objI.next();
								HashMap<String, String> changeMap = new HashMap<String, String>();
								changeMap.put("TYPE", tmpObjForUpdate.getTypeForBTSRequets());
								changeMap.put("ID", tmpObjForUpdate.getID());
								changeMap.put("MANAGER", "SYS");
								changeMap.put("CHANGE_TYPE", "A");
								WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
								cd.setChangedObject(tmpObjForUpdate);
								Iterator<WAVEObjectChangeHandler> handlerI = changeHandlerList.iterator();
								while(handlerI.hasNext()){
									WAVEObjectChangeHandler currHandler = handlerI.next();
									currHandler.notifyObjectAdded(cd);
								}
							}
						}
					}				
				}
			}else if("D".equals(change.getChangeType())) {
				//Handle object Delete
				//Check for additional objects outside the system this object is Located 
				//for retrieving its specifics
				List<AbstractZVMObject> otherPerSystemObjectsToUpdateList= new ArrayList<AbstractZVMObject>();
				if("zVMDASDGroup".equals(objType)) {
					int dirID = ownerSys.getDirectoryID();
					
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						zVMsystem tmpSys = ownerSystemsIt.next();
						DASDGroup grp = tmpSys.getDASDGroupByName(objID);
						if(grp != null) {
							String groupName =  grp.getName();
							// Prototypes that use the deleted group are sent through updateObject
							// as updates first, while the group is still in the system's list, so
							// they are refreshed before it disappears.
							List<zVMPrototype> protoList = tmpSys.getPrototypeByDASDGroupName(groupName);
							Iterator<zVMPrototype> protoIt = protoList.iterator();
							while(protoIt.hasNext()){
								zVMPrototype proto = protoIt.next();
								// Filters again by exact group ID, so only prototypes whose group
								// ID equals the deleted name are refreshed.
								if(proto.getDASDGroupID().equals(groupName)){
									//notify update on prototype if the groupID for the proto is the deleted group
									WAVEObjectChangeDescriptor protoChangeDescriptor = new WAVEObjectChangeDescriptor();
									protoChangeDescriptor.setChangeType("U");
									protoChangeDescriptor.setObjectManager("SYS");
									protoChangeDescriptor.setObjectType("zVMPrototype");
									protoChangeDescriptor.setObjectID(proto.getID());
									updateObject(protoChangeDescriptor);
								}
							}
							tmpSys.removeDASDGroupFromList(objID);
							change.setChangedObject(grp);
							otherPerSystemObjectsToUpdateList.add(grp);
						}
					}
				}else if("zVMDASDRegion".equals(objType)) {
					int dirID = ownerSys.getDirectoryID();
					
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						zVMsystem tmpSys = ownerSystemsIt.next();
						DASDRegion reg = tmpSys.getDASDRegionByName(objID);
						if(reg != null) {
							tmpSys.removeDASDRegionFromList(reg.getName());
							change.setChangedObject(reg);
							otherPerSystemObjectsToUpdateList.add(reg);
						}
					}

				}else if("zVMDASDVolume".equals(objType)){
					DASDVolume vol = ownerSys.getDASDVolumeByName(objID);
					if(vol != null) {
						ownerSys.removeDASDVolumeFromList(objID); 
						change.setChangedObject(vol);
					}
				}else if("zVMUserGroup".equals(objType)){
					zVMuserGroup uGrp = ownerSys.getUserGroupsByName(objID);
					if(uGrp != null) {
						ownerSys.removeSiteDefinedGroupFromList(objID);  
						change.setChangedObject(uGrp);
					}
				}else if("zVMPrototype".equals(objType)){
					//for each system in directory
					int dirID = ownerSys.getDirectoryID();
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						zVMsystem tmpSys = ownerSystemsIt.next();
						zVMPrototype proto = tmpSys.getPrototypeByName(objID);
						if(proto != null) {
							tmpSys.removePrototypeFromList(objID);
							change.setChangedObject(proto);
							otherPerSystemObjectsToUpdateList.add(proto);
						}
					}
				}else if("zVMLAN".equals(objType)) {
					zVMVirtualNetworkGuestLAN tmpGuestLAN = ownerSys.getVirtualNetworkGuestLANByID(objID);
					if(tmpGuestLAN != null) {
						ownerSys.removeVirtualNetworkFromList("zVMLAN", objID);
						change.setChangedObject(tmpGuestLAN);
					}
				}else if("zVMVSwitch".equals(objType)) {
					zVMVirtualNetworkVSwitch tmpVSwitch = ownerSys.getVirtualNetworkVSwitchByID(objID);
					if(tmpVSwitch != null) {
						ownerSys.removeVirtualNetworkFromList("zVMVSwitch", objID);
						change.setChangedObject(tmpVSwitch);
					}	
				}else if("zVMVirtualNetworkConnection".equals(objType)) {
					zVMVirtualNetworkConnection tmpConn = ownerSys.getVirtualNetworkConnectionByID(objID);
					if(tmpConn != null) {
						ownerSys.removeVirtualNetworkConnectionFromList(tmpConn);
						if(!(tmpConn.getConnectionIPAddress() == null || tmpConn.getConnectionIPAddress().length() <= 0)){
							WAVEVirtualNetworkSegment tmpVNS = tmpConn.getVNS();
							if(tmpVNS != null){
								tmpVNS.updateTakenIPList();
							}
						}
						change.setChangedObject(tmpConn);
					}	
				}else if("zVMUser".equals(objType)) {
					int dirID = ownerSys.getDirectoryID();
					
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						//for each system in directory look for the User
						zVMsystem tmpSys = ownerSystemsIt.next();
						zVMuser user = tmpSys.getzVMuserByName(objID);
						if(user != null) {
							tmpSys.removeGuestFromList(objID);
							change.setChangedObject(user);
							otherPerSystemObjectsToUpdateList.add(user);
						}
					}	
				}else if("zVMProfile".equals(objType)) {
					int dirID = ownerSys.getDirectoryID();
					
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while(ownerSystemsIt.hasNext()) {
						//for each system in directory
						zVMsystem tmpSys = ownerSystemsIt.next();
						zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(tmpSys.getName(), objID);
						if(tmpProf != null) {
							VMProfileManager.getInstance().removeProfileFromList(tmpProf);
							change.setChangedObject(tmpProf);
							otherPerSystemObjectsToUpdateList.add(tmpProf);
						}
					}					
				}
				if(change.getChangedObject() != null){
					if(change.getChangedObject() instanceof AbstractZVMObject){
						AbstractZVMObject tmpObj = (AbstractZVMObject)change.getChangedObject();
						// Only the object last attached to the descriptor is removed from the
						// permissions manager, before any handler is notified.
						WAVEPermissionsManager.getInstance().removeObject(tmpObj);
					}
					// Same fan-out rule as for adds: one notification of the original for zero or
					// one copies, otherwise one "D" descriptor per copy, here without a
					// directory-ID check.
					if(otherPerSystemObjectsToUpdateList.size() <= 1){
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while(it.hasNext()) {
							WAVEObjectChangeHandler currHandler = it.next();
							currHandler.notifyObjectDeleted(change);
						}
					}else{
						AbstractZVMObject tmpObj = (AbstractZVMObject) change.getChangedObject();
						tmpObj.getDirectoryID();
						Iterator<AbstractZVMObject> objI = otherPerSystemObjectsToUpdateList.iterator();
						while(objI.hasNext()){
							AbstractZVMObject tmpObjForUpdate = objI.next();
							HashMap<String, String> changeMap = new HashMap<String, String>();
							changeMap.put("TYPE", tmpObjForUpdate.getTypeForBTSRequets());
							changeMap.put("ID", tmpObjForUpdate.getID());
							changeMap.put("MANAGER", "SYS");
							changeMap.put("CHANGE_TYPE", "D");
							WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
							cd.setChangedObject(tmpObjForUpdate);
							Iterator<WAVEObjectChangeHandler> handlerI = changeHandlerList.iterator();
							while(handlerI.hasNext()){
								WAVEObjectChangeHandler currHandler = handlerI.next();
								currHandler.notifyObjectDeleted(cd);
							}
						}
					}				
				}
			}else if("U".equals(change.getChangeType())) {
				//Handle object Update
				boolean isObjectAlreadySet = false;
				// When the caller already attached an object, the lookup, reload and all
				// notifications below are skipped.
				if(change.getChangedObject() != null && change.getChangedObject() instanceof AbstractZVMObject){
					isObjectAlreadySet = true;
				}
				//Update Location is specific to the system level manager selected
				if (!isObjectAlreadySet) {
					if("zVMDASDGroup".equals(objType)) {
						DASDGroup grp = ownerSys.getDASDGroupByName(objID);
						if(grp != null) {
							grp.updateObject(change, 
									getSystemSQL().loadDASDGroupCommonByDirAndName(grp.getDirectoryID(), grp.getName()), 
									getSystemSQL().loadDASDGroupSpecificProperties(grp.getID()));
							change.setChangedObject(grp);
						}
					}else if("zVMDASDRegion".equals(objType)) {
						DASDRegion reg = ownerSys.getDASDRegionByName(objID);
						if(reg != null) {
							reg.updateObject(change, 
									getSystemSQL().loadDASDRegionCommonByDirAndName(reg.getDirectoryID(), reg.getName()),
									getSystemSQL().loadDASDRegionSpecificProperties(reg.getID()));
							change.setChangedObject(reg);
						}
					}else if("zVMDASDVolume".equals(objType)){
						// Volume updates find the volume by real device number, whereas add and
						// delete use the volume name.
						DASDVolume vol = ownerSys.getDASDVolumeByRdev(objID);
						if(vol != null) {
							vol.updateObject(change, 
									getSystemSQL().loadDASDVolumeProperties(vol.getID()));
							change.setChangedObject(vol);				
						}
					}else if("zVMUserGroup".equals(objType)){
						zVMuserGroup uGrp = ownerSys.getUserGroupsByName(objID);
						if(uGrp != null) {
							uGrp.updateObject(change, 
									getSystemSQL().loadAllUserGroups(uGrp.getSystem().getName()));
							change.setChangedObject(uGrp);
						}
					}else if("zVMPrototype".equals(objType)){
						zVMPrototype proto = ownerSys.getPrototypeByName(objID);
						if(proto != null) {
							proto.updateObject(change, 
									getPrototypeCommonByDirAndName(proto.getDirectoryID(), proto.getName()),
									getPrototypeSpecificProperties(proto.getID()));
							change.setChangedObject(proto);
						}else{
							// An uncached prototype is loaded only for users who are not
							// site-level admins, and only when its row names a prototype user; it
							// is then reported as a change to "VM_User_Prototype_VM_User_ID".
							if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
								HashMap<String, Object> protoProps = getSystemSQL().loadPrototypeSpecificProperties(fullObjID);
								if(protoProps == null || protoProps.get("VM_User_Prototype_User_Full_Name") == null){
									return;
								}
								proto = new zVMPrototype(protoProps, ownerSys);
								if(proto.getProtoUser() != null){
									proto.getProtoUser().setAsPrototype(true);
									ownerSys.addPrototypeToList(proto);
									change.setPropertyUpdated("VM_User_Prototype_VM_User_ID");
									change.setChangedObject(proto);
								}
							}
						}
					}else if("zVMLAN".equals(objType)) {
						zVMVirtualNetworkGuestLAN tmpGuestLAN = ownerSys.getVirtualNetworkGuestLANByID(objID);
						if(tmpGuestLAN != null) {
							tmpGuestLAN.updateObject(change, getSystemSQL().loadVNGLANproperties(objID));
							change.setChangedObject(tmpGuestLAN);
						}
	
					}else if("zVMVSwitch".equals(objType)) {
						zVMVirtualNetworkVSwitch tmpVSwitch = ownerSys.getVirtualNetworkVSwitchByID(objID);
						if(tmpVSwitch != null) {
							tmpVSwitch.updateObject(change, getSystemSQL().loadVNVSWITCHproperties(objID));
							change.setChangedObject(tmpVSwitch);
						}
					}else if("zVMVirtualNetworkConnection".equals(objType)) {
						zVMVirtualNetworkConnection tmpConn = ownerSys.getVirtualNetworkConnectionByID(objID);
						if(tmpConn != null) {
							// Connection properties come from the segment manager, and a
							// connection with an IP address refreshes its segment's taken-address
							// list as on add.
							tmpConn.updateObject(change, getConnectionPropsByConnId(objID));
							if(!(tmpConn.getConnectionIPAddress() == null || tmpConn.getConnectionIPAddress().length() <= 0)){
								WAVEVirtualNetworkSegment tmpVNS = tmpConn.getVNS();
								if(tmpVNS != null){
									tmpVNS.updateTakenIPList();
								}
							}
							change.setChangedObject(tmpConn);
						}
					}else if("zVMUser".equals(objType)) {
						zVMuser user = ownerSys.getzVMuserByName(objID);
						if(user != null) {
							user.updateObject(change, 
									getGuestCommonByDirAndName(user.getDirectoryID(), user.getName()),
									getGuestSpecificProperties(user.getSystem().getName(), user.getName()));
							change.setChangedObject(user);
						}
					}else if("zVMProfile".equals(objType)) {
						zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(ownerSysName, objID);
						if(tmpProf != null) {
							tmpProf.updateObject(change, 
									getSystemSQL().loadProfileCommonByDirAndName(tmpProf.getDirectoryID(), tmpProf.getName()),
									getSystemSQL().loadProfileSpecific(tmpProf.getSystem().getName(), tmpProf.getName()));
							change.setChangedObject(tmpProf);
						}
					}
				}
				//propagate the update to the clients
				if(change.getChangedObject() != null && !isObjectAlreadySet){
					// A change to specific properties alone affects only this object, so it is
					// sent once as it is; if no property flag is set at all, the else branch below
					// notifies no handler.
					if(change.isSpecificPropertyChanged() == true && change.isCommonDirectPropertyChanged() == false && change.isCommonIndirectPropertyChanged() == false){
						//Update is a local change, nothing is influenced outside the changed object
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while(it.hasNext()) {
							WAVEObjectChangeHandler currHandler = it.next();
							currHandler.notifyObjectChanged(change);
						}
					}else{
						ArrayList<WAVEObjectChangeDescriptor> changeList = new ArrayList<WAVEObjectChangeDescriptor>();
						changeList.add(change);
						if(change.isCommonDirectPropertyChanged() == true || change.isCommonIndirectPropertyChanged() == true){
							// For common changes, objects of the same type and name on the other
							// systems of the directory get their own update descriptors carrying
							// the same changed properties.
							List<AbstractZVMObject> otherPerSystemObjectsToUpdateList= new ArrayList<AbstractZVMObject>();
							//Update is a common direct property, need to lookup the matching objects in other systems and
							//update as well, as well as update any objects that are associated with this object indirectly
							if(change.getChangedObject() instanceof AbstractZVMObject){
								AbstractZVMObject tmpObj = (AbstractZVMObject) change.getChangedObject();
								Integer dirID  = tmpObj.getDirectoryID();
								if(dirID != null){
									Iterator<zVMsystem> sysI = getAllSystemsForDirectory(dirID).iterator();
									while(sysI.hasNext()){
										zVMsystem tmpSys = sysI.next();
										// The owner is excluded because the original descriptor
										// already covers it. For example, a common change to user
										// "LINUX1" owned by SYS1, in a directory shared with SYS2
										// and SYS3 that both hold "LINUX1", sends three
										// notifications.
										if(!tmpSys.equals(ownerSys)){
											//system is not the only system so add it to the list
											String objectType = tmpObj.getTypeForBTSRequets();
											AbstractZVMObject objToAddToList = null;
											if(objectType.equals("zVMDASDGroup")){
												objToAddToList = tmpSys.getDASDGroupByName(tmpObj.getName());
											}else if(objectType.equals("zVMDASDRegion")){
												objToAddToList = tmpSys.getDASDRegionByName(tmpObj.getName());
											}else if(objectType.equals("zVMProfile")){
												objToAddToList = VMProfileManager.getInstance().getProfile(tmpSys.getName(), tmpObj.getName());
											}else if(objectType.equals("zVMPrototype")){
												objToAddToList = tmpSys.getPrototypeByName(tmpObj.getName());
											}else if(objectType.equals("zVMUser")){
												objToAddToList = tmpSys.getzVMuserByName(tmpObj.getName());
											}else if(objectType.equals("zVMProfile")){
												objToAddToList = VMProfileManager.getInstance().getProfile(tmpObj.getID());
											}
											if(objToAddToList != null){
												otherPerSystemObjectsToUpdateList.add(objToAddToList);
											}
										}
									}
									
									
									Iterator<AbstractZVMObject> objI = otherPerSystemObjectsToUpdateList.iterator();
									while(objI.hasNext()){
										AbstractZVMObject tmpObjForUpdate = objI.next();
										HashMap<String, String> changeMap = new HashMap<String, String>();
										changeMap.put("TYPE", tmpObjForUpdate.getTypeForBTSRequets());
										changeMap.put("ID", tmpObjForUpdate.getID());
										changeMap.put("MANAGER", "SYS");
										changeMap.put("CHANGE_TYPE", "U");
										WAVEObjectChangeDescriptor brotherCD = new WAVEObjectChangeDescriptor(changeMap);
										brotherCD.setChangedObject(tmpObjForUpdate);
										brotherCD.setChangedProperties(change.getChangedProperties());
										// For indirect changes each sibling refreshes its indirect
										// properties before its descriptor is queued, so handlers
										// see updated values.
										if(change.isCommonIndirectPropertyChanged()){
											brotherCD.getChangedObject().refreshObjectIndirectProps(brotherCD);
										}
										changeList.add(brotherCD);
									}
								}
							}
							// The original descriptor comes first, then the siblings in the order
							// the directory scan found them.
							Iterator<WAVEObjectChangeDescriptor> changeIt = changeList.iterator();
							while(changeIt.hasNext()){
								WAVEObjectChangeDescriptor tmpChange = changeIt.next();
								Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
								while(it.hasNext()) {
									WAVEObjectChangeHandler currHandler = it.next();
									currHandler.notifyObjectChanged(tmpChange);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A null or negative directory ID returns an empty list; otherwise each cached system whose
	 * directory ID equals it, by Integer equals, is included.
	 */
	public List<zVMsystem> getAllSystemsForDirectory(Integer dirID) {
		List<zVMsystem> retSysList = new ArrayList<zVMsystem>();
		if(dirID == null || dirID < 0){
			return retSysList;
		}
		Iterator<zVMsystem> sysI = this.systemMap.values().iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys= sysI.next();
			if(dirID.equals(tmpSys.getDirectoryID())){
				retSysList.add(tmpSys);
			}
		}	
		
		return retSysList;
	}
	
	/**
	 * Each system's directory is fetched from zVMDirectoryManager; systems without a directory or
	 * without an SSI name are skipped, and the name match is exact and case-sensitive.
	 */
	public List<zVMsystem> getAllSystemsForSSICluster(String ssiClusterName){
		List<zVMsystem> retSysList = new ArrayList<zVMsystem>();
		if(ssiClusterName == null){
			return retSysList;
		}
		Iterator<zVMsystem> sysI = this.systemMap.values().iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys= sysI.next();
			zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(tmpSys.getDirectoryID());
			if(tmpDir != null){
				if(tmpDir.getSSIName() != null){
					if(tmpDir.getSSIName().equals(ssiClusterName)){
						retSysList.add(tmpSys);
					}
				}
			}
		}	
		
		return retSysList;
	}
	
	/**
	 * No duplicate check, so the same handler can be registered more than once.
	 */
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		// Removes only the first occurrence of a handler registered more than once.
		changeHandlerList.remove(handler);
	}

	/**
	 * The manager is not a typed object of its own, so both type and ID are null.
	 */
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
		return "z/VM System Manager";
	}

	/**
	 * The manager holds no indirect properties, so there is nothing to refresh.
	 */
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Returns the raw rows without touching the cache; reloadAllZVMSystems uses the in-scope query
	 * instead.
	 */
	public List<HashMap<String, Object>> getAllsystem(){
		return getSystemSQL().loadAllSystems();
	}
	
	public List<String> getAllsystemIPs(){
		return getSystemSQL().getAllzVMSystemIPAddresses();
	}
	
	
	/**
	 * The DASD group, region and volume methods below each forward one call to the SQL handler;
	 * "common" queries are keyed by directory, "specific" ones by system or object ID.
	 */
	public List<HashMap<String, Object>> getAllDasdGroups(String sysName){
		return getSystemSQL().loadAllDASDGroups(sysName);
	}
	
	public List<HashMap<String, Object>> getAllDasdGroupsInScope(String sysName){
		return getSystemSQL().loadAllDASDGroupsSpecificInScope(sysName);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllDASDGroupsCommonByDir(Integer dirID){
		return getSystemSQL().loadAllDASDGroupsCommonByDir(dirID);
	}
	
	public HashMap<String, Object> getDASDGroupSpecific(String DASDGroupId){
		return getSystemSQL().loadDASDGroupSpecificProperties(DASDGroupId);
	}
	
	public HashMap<String, Object> getDASDGroupCommonByDirAndName(int dirId, String volName){
		return getSystemSQL().loadDASDGroupCommonByDirAndName(dirId, volName);
	}
	
	public String getDASDGroupForRegion(String regionID){
		return getSystemSQL().loadDASDGroupForRegion(regionID);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllDASDRegionsCommonByDir(Integer dirID){
		return getSystemSQL().loadAllDASDRegionsCommonByDir(dirID);
	}
	
	public HashMap<String, Object> getDASDRegionCommonByDirAndName(int dirId, String regionName){
		return getSystemSQL().loadDASDRegionCommonByDirAndName(dirId, regionName);
	}
	
	public List<HashMap<String, Object>> getAllDasdRegionSpecificInScope(String sysName){
		return getSystemSQL().loadAllDASDRegionsSpecficInScope(sysName);
	}
	
	public List<HashMap<String, Object>> getAllDasdVolume(String sysName){
		return getSystemSQL().loadAllDASDVolumes(sysName);
	}
	
	public HashMap<String, Object> getDASDVolumeProperties(String volumeId){
		return getSystemSQL().loadDASDVolumeProperties(volumeId);
	}
	
	/**
	 * Prototype queries follow the same split: common properties by directory and name, specific
	 * properties by system or prototype ID.
	 */
	public HashMap<String, Object> getPrototypeProperties(String prototypeID) {
		return getSystemSQL().loadPrototypeProperties(prototypeID);
	}

	public HashMap<String, HashMap<String, Object>> getAllProtoypesCommonByDir(Integer dirID){
		return getSystemSQL().loadAllPrototypesCommonByDir(dirID);
	}
	
	public List<HashMap<String, Object>> getAllPrototypeSpecificProperties(String sysName){
		return getSystemSQL().loadAllPrototypeSpecificProperties(sysName);
	}

	
	public HashMap<String, Object> getPrototypeSpecificProperties(String prototypeID){
		return getSystemSQL().loadPrototypeSpecificProperties(prototypeID);
	}
	
	public HashMap<String, Object> getPrototypeCommonByDirAndName(int dirId, String regionName){
		return getSystemSQL().loadPrototypeCommonByDirAndName(dirId, regionName);
	}
	
	public List<String> getPrototypeAllPrototypeAssociateWithGuest(Integer dirID, String guestName){
		return getSystemSQL().loadAllPrototypesAssociatedWithGuest(dirID, guestName);
	}
	
	public Integer getPrototypeNumForProject(String protoName){
		return getSystemSQL().loadNumPrototypesForProject(protoName);
	}
	
	/**
	 * Guest queries: common data by directory and name, specific data by system and guest name or
	 * database ID.
	 */
	public List<HashMap<String, Object>> getAllGuests(String sysName){
		return getSystemSQL().loadAllGuests(sysName);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllGuestCommonByDir(Integer dirID){
		return getSystemSQL().loadAllGuestCommonByDir(dirID);
	}
	
	public HashMap<String, Object> getGuestCommonByDirAndName(int dirId, String regionName){
		return getSystemSQL().loadGuestCommonByDirAndName(dirId, regionName);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllGuestSpecificInScope(String sysName){
		return getSystemSQL().loadAllGuestSpecificInScope(sysName);
	}
	
	public HashMap<String, Object> getGuestSpecificProperties(String sysName, String guestName){
		return getSystemSQL().loadGuestSpecificProperties(sysName, guestName);
	}
	
	public HashMap<String, Object> getGuestSpecificProperties(String sysName, Integer guestDBid){
		return getSystemSQL().loadGuestSpecificProperties(sysName, guestDBid);
	}
	
	public List<String> getGuestStatusInDirectory(int dirId, String guestName){
		return getSystemSQL().loadGuestStatusInDirectory(dirId, guestName);
	}
	
	public String getProjectForGuestFullName(String guestFullName){
		return getSystemSQL().loadProjectForGuestFullName(guestFullName);
	}
	
	public List<String> getGuestsForProject(String project){
		return getSystemSQL().loadGuestsForProject(project);
	}
	
	/**
	 * Profile queries are also split into per-system rows and common rows keyed by directory.
	 */
	public List<HashMap<String, Object>> getAllProfiles(String sysName){
		return getSystemSQL().loadAllProfiles(sysName);
	}
	
	public HashMap<String, Object> getProfileCommonByDirAndName(int dirId, String profileName){
		return getSystemSQL().loadProfileCommonByDirAndName(dirId, profileName);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllProfilesCommonByDir(Integer dirID){
		return getSystemSQL().loadAllProfilesCommonByDir(dirID);
	}
	
	public List<HashMap<String, Object>> getAllUserGroups(String sysName){
		return getSystemSQL().loadAllUserGroups(sysName);
	}
	
	/**
	 * Virtual network queries return raw rows per system, or by ID for a single guest LAN or
	 * switch.
	 */
	public List<HashMap<String, Object>> getVNGLANall(String sysName){
		return getSystemSQL().loadVNGLANall(sysName);
	}
	
	public List<HashMap<String, Object>> getVNVSWITCHall(String sysName){
		return getSystemSQL().loadVNVSWITCHall(sysName);
	}
	
	public HashMap<String, Object> getVNGLANproperties(String glanID){
		return getSystemSQL().loadVNGLANproperties(glanID);
	}
	
	public HashMap<String, Object> getVNVSWITCHproperties(String vswitchID){
		return getSystemSQL().loadVNVSWITCHproperties(vswitchID);
	}
	
	public String getVNVsystemName(String vnType, String vnId){
		return getSystemSQL().loadVNsystemName(vnType, vnId);
	}
	
	public String getVNVnameforID(String vnType, String vnId){
		return getSystemSQL().loadVNnameforID(vnType, vnId);
	}
	
	/**
	 * Scans cached systems in map order and returns the first network found; an unknown type
	 * matches nothing, so every system is scanned and null is returned.
	 */
	public zVMVirtualNetwork getNetworkForTypeAndID(String vnType, String vnID){
		Iterator<zVMsystem> it = systemMap.values().iterator();
		while(it.hasNext()){
			zVMsystem sys = it.next();
			zVMVirtualNetwork foundNetwork = null;
			if("zVMLAN".equals(vnType)){
				foundNetwork = sys.getVirtualNetworkGuestLANByID(vnID);
			}else if("zVMVSwitch".equals(vnType)){
				foundNetwork = sys.getVirtualNetworkVSwitchByID(vnID);
			}
			if(foundNetwork != null){
				return foundNetwork;
			}
		}
		return null;
	}
	
	
	public List<HashMap<String, String>> getVNGLANallbyNameAndOwner(String name, String owner, String sysName){
		return getSystemSQL().loadVNGLANallbyNameAndOwner(name, owner, sysName);
	}
	
	public List<HashMap<String, String>> getVNVSWITCHallbyNameAndOwner(String name, String owner, String sysName){
		return getSystemSQL().loadVNVSWITCHallbyNameAndOwner(name, owner, sysName);
	}
	
	public List<HashMap<String, String>> getVNGLANallbyNIC(String nic, String sysName){
		return getSystemSQL().loadVNVSWITCHallbyNIC(nic, sysName);
	}
	
	public List<HashMap<String, String>> getVNVSWITCHallbyNIC(String nic, String sysName){
		return getSystemSQL().loadVNVSWITCHallbyNIC(nic, sysName);
	}
	
	/**
	 * Connection properties come from the segment manager rather than the SQL handler; the update
	 * branch of updateObject uses this for connections.
	 */
	public HashMap<String, Object> getConnectionPropsByConnId(String connID){
		return WAVEVirtualNetworkSegmentManager.getInstance().getConnection(connID);
	}
}
