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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * class which manages all z/VM system objects (zVMsystem).
 * This class is a singleton.
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class zVMsystemManager extends abstractVMManager implements WAVEUpdatableObject
{
    // the singleton instance
    private static volatile zVMsystemManager me = null; 
    
    /* SQL driver for this class */
    private static SRFsystemSQL systemSQL = null;
    
    /**
     * Stays null until reloadAllZVMSystems runs, so that call must come before any lookup, add or
     * remove.
     */
    private ConcurrentHashMap<String, zVMsystem> systemMap = null; // map of zVMSystem objects, keyed by system name.
    
    private Thread monitorThread = null;


	public static final int MONITOR_SLEEP_SEC = 30;

    
	/**
	 * Cleared by stopMonitor and read through isMonitorRun.
	 */
	private boolean shouldMonitorRun = true;
    
	/* List of changes listeners */
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

    /**
     * Lazy double-checked singleton. The volatile field makes a fully built instance visible to
     * threads that skip the lock.
     */
    public static zVMsystemManager getInstance() 
    {
        if(me==null)
            synchronized(zVMsystemManager.class)
            {
                if(me == null)
                {
                    me = new zVMsystemManager();
                }
            }
        return me;
    }
     
	/**
	 * this method does nothing
	 */
	private zVMsystemManager()
	{
		
		
	}
	
	/**
	 * setter for the interface reference to the zVMSystem DB layer
	 * this method should be called once after the singleton initialization
	 * by the appropriate component initial code
	 * 
	 * 
	 * @param handler - the reference to the DB instance.
	 */
	public void setSystemSQL(SRFsystemSQL handler)
	{
		// Stored in a static field, so every instance, including one built after setManagerNull,
		// uses the same DB layer.
		systemSQL = handler;
	}
	
	/**
	 * getter for the interface reference to the zVMSystem DB layer
	 * 
	 * @return the reference to the DB handler instance
	 */
	public SRFsystemSQL getSystemSQL()
	{
		return systemSQL;
	}
    
	/**
	 * stops the monitor thread.
	 * 
	 */
    public void stopMonitor()
    {
    	// Without a monitor thread the flag is left as is and nothing is joined. An interrupt
    	// during join ends the wait early.
    	if (monitorThread != null)
    	{
    		shouldMonitorRun = false;
    		try {
				monitorThread.join();
			} catch (InterruptedException e) {
				// Nothing to do here...
			}
    	}
    }
    
    /**
     * method for adding a zVMSystem object to the list of this class
     * 
     * @param tmpSys - the zVMSystem object to add
     * 
     * @return the added zVMSystem object after add
     */
    public zVMsystem addSystemToList(zVMsystem tmpSys)
    {	
    	// Keyed by the exact name, so an existing system with the same name is replaced. The
    	// argument itself is returned.
    	systemMap.put(tmpSys.getName(),tmpSys);
		return tmpSys;
    }
    
    /**
     * The next getInstance call builds a new manager with no system map and no handlers. systemSQL
     * is static, so it carries over.
     */
    public static void setManagerNull()
    {
    	me = null;
    }
    
    /**
     * initializes the utilization, users, prototypes, network and DASD objects
     * of the matching system held by this manager.
     * 
     * @param sys - the zVMsystem object want e initialized with objects
     */
    public void initSystem(zVMsystem sys)
    {
    	
    	WAVEDebug.debugMsg(this.getClass().toString(),"Going over system List",WAVEDebug.DEBUG_LVL_DEBUG);
		// Only systems already held by the manager are initialized; an unknown system is ignored.
		// Utilization loads first, then users, prototypes, network and DASD.
		zVMsystem tmpSys = systemMap.get(sys.getName());
		if (tmpSys != null)
		{
			WAVEDebug.debugMsg(this.getClass().toString(),"Found System",WAVEDebug.DEBUG_LVL_DEBUG);
			WAVEDebug.debugMsg(this.getClass().toString(),"System is Online, initing objects",WAVEDebug.DEBUG_LVL_DEBUG);
			WAVEDebug.debugMsg(this.getClass().toString(),"Initing Utilization",WAVEDebug.DEBUG_LVL_DEBUG);
			tmpSys.updateUtilization(getSystemSQL().getSystemUtilization(tmpSys.getName()));
			WAVEDebug.debugMsg(this.getClass().toString(),"Initing Users",WAVEDebug.DEBUG_LVL_DEBUG);
			tmpSys.initUserList();
			WAVEDebug.debugMsg(this.getClass().toString(),"Initing Prototypes",WAVEDebug.DEBUG_LVL_DEBUG);
			tmpSys.initPrototypes();
			WAVEDebug.debugMsg(this.getClass().toString(),"Initing Network",WAVEDebug.DEBUG_LVL_DEBUG);
			tmpSys.initNetwork();
			WAVEDebug.debugMsg(this.getClass().toString(),"Initing DASD",WAVEDebug.DEBUG_LVL_DEBUG);
			tmpSys.initDASD();		
		}
    }
        
    /**
     * reloads all z/VM systems in scope from the DB
     */
    public void reloadAllZVMSystems()
	{
		WAVEDebug.debugMsg(this.getClass().toString(),"Reloading all z/VM Systems from DB",WAVEDebug.DEBUG_LVL_DEBUG);
		// The same map instance is kept after the first load.
		if (systemMap == null)
			systemMap = new ConcurrentHashMap<String, zVMsystem>();
		else
			systemMap.clear();
		
		List<HashMap<String, Object>> tmpList = getSystemSQL().loadAllSystemsInScope();
		// A null result from the DB leaves the map empty.
		if(tmpList != null)
		{
			Iterator<HashMap<String, Object>> sysI = tmpList.iterator();
			HashMap<String, Object> tmpSYSmap= null;
			zVMsystem sys = null;
			while(sysI.hasNext())
			{
				tmpSYSmap = sysI.next();
				sys = new zVMsystem(tmpSYSmap);
				// Errors are populated before the system becomes visible in the map.
				sys.populateErrors();
				systemMap.put(sys.getName(), sys);
			}
		}
	}
    
    public void reloadZVMSystem(zVMsystem currSys) {
		HashMap<String, Object> tmpData = getSystemSQL().loadSystemProperties(currSys.getName());
		// A null or empty property map leaves the system unchanged.
		if (tmpData != null && !tmpData.isEmpty()){
			currSys.setProperites(tmpData);
		}
	}
    
    /**
     * getter method for the 'zVMsystem' objects list.
     * 
     * @return a Collection of zVMsystem objects
     */
    public List<zVMsystem> getSystemsList()
    {
        // The list is a copy, so later changes to the map do not show in it.
        return new ArrayList<zVMsystem>(systemMap.values());
    }
    
    /**
     * Returns false for an unknown system or a null property map. An empty map is still applied.
     */
    public boolean updateSysteminList(String sysName)
    {
    	zVMsystem tmpSys = systemMap.get(sysName);
    	if (tmpSys == null) return false;
    	
    	// load property map
    	HashMap<String, Object> newSYSmap= getSystemSQL().loadSystemProperties(sysName);
    	
    	if (newSYSmap == null) return false;
    	
    	// update changed system -- if failed so will the whole operation
    	tmpSys.setProperites(newSYSmap);
    	
    	return true;
    }
    
    //TODO: should we check for VM ID? 
	public zVMsystem getReloadZVMSystem(String sysName, boolean init)
	{
		zVMsystem tmpSys = getSystemByName(sysName);
		if(tmpSys!=null)
		{
			return tmpSys;
		}
		else
		{
			// Polls once a second: (60 * 1000 / 1000) / 6 = 10 iterations, so the wait lasts up to
			// 10 seconds.
			int totWaitTime = 0;
			int waitQuant = 1000;  // 1 sec
			int iterations = (60*1000 / waitQuant) / 6; // ten iterations
			while(tmpSys==null && totWaitTime < (iterations * waitQuant))
			{
				try {
					// An interrupt is swallowed and polling goes on.
					Thread.sleep(waitQuant);              
				} catch (InterruptedException e) { }
				
				totWaitTime += waitQuant;
				tmpSys = this.getSystemByName(sysName);
				if(tmpSys!=null)return tmpSys;
			}
		}
		if(tmpSys == null)
		{
				WAVEDebug.debugMsg(this.getClass().getName(),"Failed to get system data in the alloted time",WAVEDebug.DEBUG_LVL_DEBUG);
		}
		return tmpSys;
	}
    
    
    /**
     * method for removing a system tag fro the 'zVMsystem' objects list.
     * 
     * @param sysName - the fully qualified system name to be removed.
     */
    public void removezVMSystemFromList(String sysName)
    {
    	// Removal uses the exact key, while getSystemByName also matches ignoring case.
    	systemMap.remove(sysName);
    }
    
    /**
     * method for getting a specific system by its name
     * 
     * @param name - the system fully qualified name
     * 
     * @return the zVMsystem object matching the given name
     */
    public zVMsystem getSystemByName(String name)
    {
    	// An exact key match is tried first; otherwise names are compared ignoring case, and the
    	// first hit wins. For example "sys1" finds "SYS1" when no exact key exists. A null name
    	// returns null.
    	if(name == null)
    		return null;
    	
    	zVMsystem sysFromMap = systemMap.get(name);
    	
    	if(sysFromMap != null)
    	{
    		return systemMap.get(name);
    	}else
    	{
    		Iterator<String> itrSys = systemMap.keySet().iterator();
			while(itrSys.hasNext())
			{
				String tmpSys = itrSys.next();
				if(tmpSys.equalsIgnoreCase(name))
				{
					return systemMap.get(tmpSys);
				}
			}
    	}
		return sysFromMap;
    }
    
    /**
     * returns the list of zVMsystem objects realted to the given CPC
     * 
     * @param currCPC - the zVMcpc obect to return systems list for.
     * 
     * @return the systems list for the given CPC, according the CPC id field
     */
    public List<zVMsystem> getSystemForCPC( zVMCPC currCPC ) {
    	List<zVMsystem> outList = new ArrayList<zVMsystem>();
    	Iterator<zVMsystem> sysI = systemMap.values().iterator();
    	while(sysI.hasNext())
    	{
    		zVMsystem tmpSys = sysI.next();

    		// Systems are matched by CPC ID; the result is an empty list when none match.
    		if (tmpSys.getCPCID().equals(currCPC.getCPC_ID()))
    			outList.add(tmpSys);
    	}
    	return outList;
	}
    
    /**
     * returns the list of zVMsystem objects realted to the given system RSCS server
     * 
     * @param name - the RSOC server name of the system to get
     * 
     * @return the list of zVMsystem objects realted to the given system RSCS server
     */
    public List<zVMsystem> getSystemByVMName( String name )
    {
    	// A null or empty name returns null, while a name that matches nothing returns an empty
    	// list.
    	if (name == null || name.length() ==0) return null;
    	
    	List<zVMsystem> outList = new ArrayList<zVMsystem>();
    	Iterator<zVMsystem> sysI = systemMap.values().iterator();
    	while(sysI.hasNext())
    	{
    		zVMsystem tmpSys = sysI.next();

    		if (name.equals(tmpSys.getSystemVMname()))
    			outList.add(tmpSys);
    	}
    	return outList;
	}

	/**
	 * checks if the thread is authorized to keep running.
	 * 
	 * @return runtime flag
	 */
	public boolean isMonitorRun()
	{
		return shouldMonitorRun;
	}
	

	

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) 
	{
		String objType = change.getObjectType();
		// Changes to systems themselves use "U", "A" and "D". Every other object type is routed to
		// its owner system below.
		if("zVMSystem".equals(objType))
		{
			// An update for an unknown system is dropped without notification.
			if ("U".equals(change.getChangeType())) {
				// first get the zVMSystem object to update
				zVMsystem sys = getSystemByName(change.getObjectID());
				if (sys != null) {
					// load system properties
					HashMap<String, Object> sysDetails = getSystemSQL().loadSystemProperties(sys.getName());
					
					// Properties are reloaded from the DB rather than taken from the change
					// descriptor.
					sys.updateObject(change, sysDetails);
					
					// notify the Change Handlers
					change.setChangedObject(sys);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext()) {
						WAVEObjectChangeHandler handler = it.next();
						handler.notifyObjectChanged(change);
					} 
				}
			}else if ("A".equals(change.getChangeType())){
				// first check if the zVMSystem object is already exist and needed to be updated (to avoid sequentially added of two identical system)
				zVMsystem sys = getSystemByName(change.getObjectID());
				// An "A" for a system that is already listed does nothing and notifies no one, so
				// a repeated add cannot create a second entry.
				if (sys==null) {
					// create and add the new zVMSystem to the system collection
					HashMap<String, Object> tmpSysMap = getSystemSQL().loadSystemProperties(change.getObjectID());
					// If the DB has no row yet, the system is not added and no handler is told.
					if(tmpSysMap != null)
					{
						zVMsystem newSys = new zVMsystem(tmpSysMap);
						sys = addSystemToList(newSys);
						
						// notify the relevant Change Handlers
						change.setChangedObject(sys);
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while (it.hasNext()) {
							WAVEObjectChangeHandler handler= it.next();
							handler.notifyObjectAdded(change);
						} 
					}
				}
			} else if ("D".equals(change.getChangeType())) {
				// check if the zVMSystem object is already exist and needed to be deleted
				zVMsystem sys = getSystemByName(change.getObjectID());
				// A delete is done in order: the map entry goes first, then its permission links,
				// then handlers are notified with the removed object.
				if (sys != null) {
					// remove the system object from the collection holding all zVMSystem objects
					removezVMSystemFromList(change.getObjectID());
					
					// remove the system object from the permissions manager
					WAVEPermissionsManager.getInstance().removeObject(sys);
					
					// notify the relevant Change Handlers
					change.setChangedObject(sys);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext()){
						WAVEObjectChangeHandler handler= it.next();
						handler.notifyObjectDeleted(change);
					} 
				}
			}else{
				// Other change types on systems are only logged.
				WAVEDebug.debugMsg(this.getClass().getName(), "support for changes in " + objType + " object of type " + change.getChangeType() + " is not implemented for system manager",WAVEDebug.DEBUG_LVL_DEBUG);
			}
		} else{
			// first, get the system to which this object is belongs... this system should be already exiest - if not, there is no logical option to add object to system which is not exist
			
			String ownerSysName = null;
			String objID = null;
			
			// Most object IDs are "system.object"; for example "SYS1.GROUPA" gives owner "SYS1"
			// and objID "GROUPA". Only the first dot splits, so "SYS1.A.B" gives objID "A.B". An
			// ID with no dot makes substring throw; the exception is caught and logged,
			// ownerSysName stays null, and getSystemByName(null) then yields no owner system.
			String fullObjID = change.getObjectID();
			
			// load system name
			if (fullObjID != null) {
				//Virtual Network objects and some other objects require their systems to be handled separately
				//removing objects require only name and type, so getting system is available also with fullObjID.
				if (change.getObjectType().equals("zVMVSwitch") || change.getObjectType().equals("zVMLAN")) {
					if ("D".equals(change.getChangeType())) {
						try {
							int endOfSysNameInd = fullObjID.indexOf(".");
							ownerSysName = fullObjID.substring(0, endOfSysNameInd);
							objID = fullObjID.substring(endOfSysNameInd + 1);
						} catch (Exception e) {
							WAVEDebug.debugMsg(this.getClass().getName(), "error parsing object identifiers", WAVEDebug.DEBUG_LVL_ERROR);
							WAVEDebug.debugMsg(e);
						}
					} else {
						// finding the system of the virtual network in the DB
						String sysNameRet  = getSystemSQL().loadVNsystemName(change.getObjectType(), change.getObjectID());
						if (sysNameRet==null) return;
						ownerSysName = sysNameRet;
						objID = change.getObjectID();
					} 
				} else if (change.getObjectType().equals("zVMVirtualNetworkConnection")){
					if ("D".equals(change.getChangeType())) {
						try {
							int endOfSysNameInd = fullObjID.indexOf(".");
							ownerSysName = fullObjID.substring(0, endOfSysNameInd);
							objID = fullObjID.substring(endOfSysNameInd + 1);
						} catch (Exception e) {
							WAVEDebug.debugMsg(this.getClass().getName(), "error parsing object identifiers", WAVEDebug.DEBUG_LVL_ERROR);
							WAVEDebug.debugMsg(e);
						}
					} else {
						String sysNameRet = WAVEVirtualNetworkSegmentManager.getInstance().getSystemToConnection(change.getObjectID());
						if (sysNameRet==null) return;
						ownerSysName = sysNameRet;
						objID = change.getObjectID();
					}
				} else {
					// parse the give object full ID - first part should be the system name. 
					try {
						int endOfSysNameInd = fullObjID.indexOf(".");
						ownerSysName = fullObjID.substring(0, endOfSysNameInd);
						objID = fullObjID.substring(endOfSysNameInd + 1);
					} catch (Exception e) {
						WAVEDebug.debugMsg(this.getClass().getName(), "error parsing object identifiers", WAVEDebug.DEBUG_LVL_ERROR);
						WAVEDebug.debugMsg(e);
					}
				}
			}
			
			//load the system from the systems list for ID
			zVMsystem ownerSys = getSystemByName(ownerSysName);
			if (ownerSys == null && ("A".equals(change.getChangeType()) || "D".equals(change.getChangeType()) || ("U".equals(change.getChangeType()) && !"zVMProfile".equals(objType))))
			{
				return;
			}
			// Collects the copies of one object added or removed across every system that shares
			// the owner's directory. Its size decides whether handlers get the original descriptor
			// or one descriptor per copy.
			List<AbstractZVMObject> otherPerSystemObjectsToUpdateList = null;
			
			if ("A".equals(change.getChangeType())) 
			{
				otherPerSystemObjectsToUpdateList = new ArrayList<AbstractZVMObject>();
				
				// DASD groups, regions, prototypes, guests and profiles are directory-wide. The
				// same name is added to every system in the owner's directory that does not have
				// it yet and has a matching DB row. Volumes, user groups and network objects touch
				// the owner system only.
				if ("zVMDASDGroup".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
						
						// verify that this group is not belongs to this system
						if(tmpSys.getDASDGroupByName(objID)== null)
						{
							// hold the needed DASD group properties
							HashMap<String, Object> grpProperties = getSystemSQL().getAllSpecificDASDGroupsPropertiesForSysAndName(tmpSys.getName(),objID);
							if(grpProperties!= null)
							{
								// create DASD group which belong to this system in BP scope and add it to the systems list
								DASDGroup grp = new DASDGroup(grpProperties,tmpSys);
								tmpSys.addDASDGroupToList(grp);
								
								// Overwritten on each pass, so after the loop the change holds the
								// last copy added. Being non-null is what triggers notification
								// below.
								change.setChangedObject(grp);
								
								otherPerSystemObjectsToUpdateList.add(grp);
							}
						}
					}
				}
				else if ("zVMDASDRegion".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
						
						// verify that this region is not belongs to this system
						DASDRegion reg = tmpSys.getDASDRegionByName(objID);
						if(reg== null)
						{
							// hold the needed region properties and create DASD region which belong to this system in BP scope and add it to the systems list
							HashMap<String, Object> regProp = getSystemSQL().loadDASDRegionSpecificProperties(tmpSys.getName()+"."+objID);
							if(regProp != null)
							{
								DASDRegion region= new DASDRegion(regProp,tmpSys);
								tmpSys.addDASDRegionToList(region);
								
								change.setChangedObject(region);
								otherPerSystemObjectsToUpdateList.add(region);
							}
						}
					}
				}
				else if ("zVMDASDVolume".equals(objType)) 
				{
					// verify that this volume is not belongs to this system
					DASDVolume vol = ownerSys.getDASDVolumeByRdev(objID);
					if(vol == null)
					{
						// hold the needed volume properties and create DASD volume which belong to this system in BP scope and add it to the systems list
						HashMap<String, Object> volProps =  getSystemSQL().loadDASDVolumeProperties(fullObjID);
						if(volProps != null)
						{
							vol = new DASDVolume(volProps,ownerSys);
							change.setChangedObject(vol);
							ownerSys.addDASDVolumeToList(vol);
						}
					}
				} 	
				else if ("zVMUserGroup".equals(objType)) 
				{
					// verify that this zVM user group is not belongs to this system
					zVMuserGroup uGrp = ownerSys.getUserGroupsByName(objID);
					if(uGrp == null)
					{
						// get all user group properties which exist in the DB,
						List<HashMap<String, Object>> dbGroups = getSystemSQL().loadAllUserGroups(ownerSysName);
						HashMap<String, Object> groupProperties;
						Iterator<HashMap<String, Object>> dbGroupsIt = dbGroups.iterator();
						// go over all of them, and find the user group with the ID
						while (dbGroupsIt.hasNext())
						{
							groupProperties = dbGroupsIt.next();
							// DB rows carry the full "system.group" ID, so the match is against
							// fullObjID rather than the short objID. The first match wins and the
							// loop stops there.
							if(groupProperties.get("VM_User_Group_ID").equals(fullObjID))
							{
								// create user group which belong to this system in BP scope and add it to the systems list
								zVMuserGroup grp = new zVMuserGroup(groupProperties,ownerSys);
								change.setChangedObject(grp);
								ownerSys.addSiteDefinedGroupToList(grp);
								break;
							}
						}
					}
				} 
				else if ("zVMPrototype".equals(objType)) 
				{
					// Check if the prototype is in the system list of prototypes held by this system, if not, add it to that list.
					zVMPrototype proto = ownerSys.getPrototypeByName(objID);
					// The other systems of the directory are visited only when the owner system
					// lacks the prototype. A prototype user, if there is one, is flagged as a
					// prototype before the prototype is listed.
					if (proto == null)
					{
						// get the directory ID to which this system belongs
						int dirID = ownerSys.getDirectoryID();

						// get all systems for this directory ID
						List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
						
						// go over all systems from above, and check if they need to be updated
						Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
						while (ownerSystemsIt.hasNext()) 
						{
							zVMsystem tmpSys = ownerSystemsIt.next();
							
							// Key is "<system>.<prototype>", for example "SYS2.PROTO1".
							HashMap<String, Object> protoProps = getSystemSQL().loadPrototypeSpecificProperties(tmpSys.getName()+"."+objID);
							if (protoProps!= null)
							{
								// create new prototype
								proto = new zVMPrototype(protoProps,tmpSys);
								if(proto.getProtoUser()!=null)
								{
									proto.getProtoUser().setAsPrototype(true);
								}
								tmpSys.addPrototypeToList(proto);
								
								change.setChangedObject(proto);
								otherPerSystemObjectsToUpdateList.add(proto);
							}
						}
					}
				}
				else if ("zVMLAN".equals(objType))
				{
					// Check if the Guest LAN device is in the system list, if not, add it to that list.
					zVMVirtualNetworkGuestLAN tmpGuestLAN = ownerSys.getVirtualNetworkGuestLANByID(objID);
					if (tmpGuestLAN == null)
					{
						// get VM extrnal Guest LAN device properties by external database reference id
						HashMap<String, Object> tmpGuestLANProperties = getSystemSQL().loadVNGLANproperties(objID);
						if (tmpGuestLANProperties != null)
						{
							// create new VirtualNetworkGuestLAN
							zVMVirtualNetworkGuestLAN newGuestLAN =  new zVMVirtualNetworkGuestLAN(tmpGuestLANProperties, ownerSys);
							
							ownerSys.addVirtualNetworkToList(newGuestLAN);

							change.setChangedObject(newGuestLAN);
						}
					}
				} 
				else if ("zVMVSwitch".equals(objType))
				{
					// Check if the VSWITCH is in the system list, if not, add it to that list.
					zVMVirtualNetworkVSwitch tmpVSwitch = ownerSys.getVirtualNetworkVSwitchByID(objID);
					if (tmpVSwitch == null)
					{
						// get VM extrnal VSWITCH properties by external database reference id
						HashMap<String, Object> tmpVSwitchProperties =  getSystemSQL().loadVNVSWITCHproperties(objID);
						if (tmpVSwitchProperties != null)
						{
							// create new VirtualNetworkVSwitch
							zVMVirtualNetworkVSwitch newVSwitch = new zVMVirtualNetworkVSwitch(tmpVSwitchProperties, ownerSys);
							
							//update vSwitches' RDevs.
							List<RealDevice> newRDEVList = RealDeviceManager.getInstance().getDedicatedRealDevicesByObjectTypeAndID("zVMVSwitch", objID, "Online");
							Iterator<RealDevice> newRdevI = newRDEVList.iterator();
							while (newRdevI.hasNext()) {
								RealDevice tmpNewDev = newRdevI.next();
								// Adds only the online dedicated devices not already in the
								// switch's repository, so a device listed twice is added once.
								if (!newVSwitch.getRealDeviceRepository().getAllRealDevicesInRepository().contains(tmpNewDev))
									newVSwitch.getRealDeviceRepository().addRealDevice(tmpNewDev);
							}
							ownerSys.addVirtualNetworkToList(newVSwitch);

							change.setChangedObject(newVSwitch);
						}
					}
				}			
				else if ("zVMVirtualNetworkConnection".equals(objType))
				{
					// Check if the connection is in the system connections list, if not, add it.
					zVMVirtualNetworkConnection tmpConn = ownerSys.getVirtualNetworkConnectionByID(objID);
					if (tmpConn == null)
					{
						// get the connection properties by its ID
						HashMap<String, Object> tmpConnPropertyRet = WAVEVirtualNetworkSegmentManager.getInstance().getConnection(objID);
						
						if (tmpConnPropertyRet != null)
						{
							// create new zVMVirtualNetworkConnection
							zVMVirtualNetworkConnection newConn = new zVMVirtualNetworkConnection(tmpConnPropertyRet, ownerSys);
							
							ownerSys.addVirtualNetworkConnectionToList(newConn);

							// add the new connection to the IP address taken list
							// need to update the VNS object of change in IP addresses
							if (newConn.getConnectionIPAddress() != null && newConn.getConnectionIPAddress().length() > 0) 
							{
								// find the VNS from the VNS manager
								WAVEVirtualNetworkSegment tmpVNS = newConn.getVNS();
								if (tmpVNS != null)
								tmpVNS.updateTakenIPList();
							}

							change.setChangedObject(newConn);
						}
					}
				}
				else if ("zVMUser".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
						
						// verify that this guest is not belongs to this system
						zVMuser user = tmpSys.getzVMuserByName(objID);
						if(user == null)
						{
							// hold the needed zVM guest properties and create zVM guest which belong to this system in BP scope and add it to the systems list
							HashMap<String, Object> userProps = getSystemSQL().loadGuestSpecificProperties(tmpSys.getName(),objID);
							if(userProps != null)
							{
								user = new zVMuser(userProps,tmpSys);
								tmpSys.addGusetToList(user);
								change.setChangedObject(user);
								otherPerSystemObjectsToUpdateList.add(user);
							}
						}
					}

				} 
				else if ("zVMProfile".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
						
						// verify that this profile is not belongs to this system
						zVMprofile prof = VMProfileManager.getInstance().getProfile(tmpSys.getName(), objID);
						if(prof == null)
						{
							// hold the needed profile properties and create zVM profile which belong to this system and add it to the VM profile manager
							HashMap<String, Object> profProps = getSystemSQL().loadProfileSpecific(tmpSys.getName(), objID);
							if(profProps != null)
							{
								zVMprofile newProf = new zVMprofile(profProps,tmpSys);
								VMProfileManager.getInstance().addProfileToList(newProf);
								change.setChangedObject(newProf);
								otherPerSystemObjectsToUpdateList.add(newProf);
							}
						}
					}
				}
				
				
				// change was live applied
                if(change.getChangedObject() != null)
                {
					// notify the relevant Change Handlers
					// no need to check for spec prop change since this is an add op.
                	if(otherPerSystemObjectsToUpdateList.size() <= 1)
                	{
		                Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
		                while (it.hasNext()) 
		                {
		                    WAVEObjectChangeHandler handler= it.next();
		                    handler.notifyObjectAdded(change);
		                } 
                	}else{
                		AbstractZVMObject tmpObj = (AbstractZVMObject)change.getChangedObject();
                		
                		Integer dirID = tmpObj.getDirectoryID();
                		// With a null directory ID, no handler is notified about the multi-system
                		// add.
                		if (dirID != null) 
            			{
                			Iterator<AbstractZVMObject> objI = otherPerSystemObjectsToUpdateList.iterator();
                			while ( objI.hasNext() ) 
                			{
	            				AbstractZVMObject tmpObjForUpdate = objI.next();

	            				// create the changes array
	            				HashMap<String, String> changeMap = new HashMap<String, String>();
	            				changeMap.put("TYPE", tmpObjForUpdate.getTypeForBTSRequets());
	            				changeMap.put("ID", tmpObjForUpdate.getID());
	            				changeMap.put("MANAGER", "SYS");
	            				changeMap.put("CHANGE_TYPE", "A");
	            				
	            				WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
	            				cd.setChangedObject(tmpObjForUpdate);

	            				// notify all the relevant change handlers
	            				Iterator<WAVEObjectChangeHandler> handlerI = changeHandlerList.iterator();
	            				while ( handlerI.hasNext() ){
	            					WAVEObjectChangeHandler handler= handlerI.next();
	            					handler.notifyObjectAdded(cd);
	            				}
                			}
                		}
                	}
                }
			} 
			else if ("D".equals(change.getChangeType())) 
			{
				otherPerSystemObjectsToUpdateList = new ArrayList<AbstractZVMObject>();
				if ("zVMDASDGroup".equals(objType)) {
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) {
						zVMsystem tmpSys = ownerSystemsIt.next();
						DASDGroup grp = tmpSys.getDASDGroupByName(objID);
						if (grp != null) 
						{
							// Prototypes on this system that point at the group get a synthetic
							// "U" change, run through this same method, before the group itself is
							// removed from the list.
							String groupName = grp.getName();
							List<zVMPrototype> protoList = tmpSys.getPrototypeByDASDGroupName(groupName);
							Iterator<zVMPrototype> protoIt = protoList.iterator();
						
							// Reset DASD group in the user prototype
							while (protoIt.hasNext()) {
								zVMPrototype proto = protoIt.next();
								if(proto.getDASDGroupID().equals(groupName))
								{
									WAVEObjectChangeDescriptor protoChangeDescriptor= new WAVEObjectChangeDescriptor();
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
				}
				else if ("zVMDASDRegion".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();

					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					boolean removedRegionFromSystem = false;
					DASDRegion regToRemove = null;
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();

						DASDRegion reg = tmpSys.getDASDRegionByName(objID);
						if (reg != null) 
						{
							// Only a region that was actually removed from a system sets the flag.
							// The directory's common entry is then dropped once, keyed by the DB
							// ID (as a string) of the last region removed.
							if (tmpSys.removeDASDRegionFromList(reg.getName()))
							{
								removedRegionFromSystem = true;
								regToRemove = reg;
							}
							
							change.setChangedObject(reg);
							otherPerSystemObjectsToUpdateList.add(reg);
						}
					}
					
					// update directory common properties
					if(removedRegionFromSystem)
					{
						zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
						if(dir!= null)
						{
							dir.removeCommonPropertiesForObject("zVMDASDRegion",""+regToRemove.getDBID());
						}
					}
				}
				else if ("zVMDASDVolume".equals(objType)) {
					DASDVolume vol = ownerSys.getDASDVolumeByRdev(objID);
					if (vol != null) {
						ownerSys.removeDASDVolumeFromList(vol.getID());
						
						change.setChangedObject(vol);
					}
				} 
				else if ("zVMUserGroup".equals(objType)) 
				{
					zVMuserGroup uGrp = ownerSys.getUserGroupsByName(objID);
					if(uGrp != null)
					{
						ownerSys.removeSiteDefinedGroupFromList(objID);
						change.setChangedObject(uGrp);
						// TODO: will be delete the group and all its members and will update relevant systems
					}
				} 
				else if ("zVMPrototype".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
						
						// check if this prototype belongs to this system
						zVMPrototype proto=tmpSys.getPrototypeByName(objID);
						if(proto != null)
						{
							tmpSys.removePrototypeFromList(objID);
							change.setChangedObject(proto);
							otherPerSystemObjectsToUpdateList.add(proto);
						}
					}
				}
				else if ("zVMLAN".equals(objType))
				{
					// Find GLAN in system collection to be deleted
					zVMVirtualNetworkGuestLAN tmpGuestLAN = ownerSys.getVirtualNetworkGuestLANByID(objID);
					if (tmpGuestLAN != null)
					{						
						// remove any linkage to the GLAN network
						ownerSys.removeVirtualNetworkFromList("zVMLAN",objID);
						
						change.setChangedObject(tmpGuestLAN);
					}
				}
				else if ("zVMVSwitch".equals(objType))
				{
					// Find VSWITCH in system list to be deleted
					zVMVirtualNetworkVSwitch tmpVSwitch = ownerSys.getVirtualNetworkVSwitchByID(objID);
					if (tmpVSwitch != null)
					{
						// remove any linkage to the VSWITCH network
						ownerSys.removeVirtualNetworkFromList("zVMVSwitch",objID);
						
						change.setChangedObject(tmpVSwitch);
					}
				}
				else if ("zVMVirtualNetworkConnection".equals(objType))
				{
					// Find CONNECTION in connections list to be deleted
					zVMVirtualNetworkConnection tmpConn = ownerSys.getVirtualNetworkConnectionByID(objID);
					if (tmpConn != null)
					{						
						// remove any linkage to the CONNECTION
						ownerSys.removeVirtualNetworkConnectionFromList(tmpConn);
						if (tmpConn.getConnectionIPAddress() != null && tmpConn.getConnectionIPAddress().length() > 0)
						{
							// get the VNS that owns this connection
							WAVEVirtualNetworkSegment tmpVNS = tmpConn.getVNS();
							if (tmpVNS != null)
							tmpVNS.updateTakenIPList();
						}
						change.setChangedObject(tmpConn);
					}
				}
				else if ("zVMUser".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
				
						// check if this guest belongs to this system
						zVMuser user = tmpSys.getzVMuserByName(objID);
						if(user != null)
						{
							 tmpSys.removeGuestFromList(objID);		
							 change.setChangedObject(user);
							 otherPerSystemObjectsToUpdateList.add(user);
							// TODO: then need to remove all directory links
						}
					}
				} 
				else if ("zVMProfile".equals(objType)) 
				{
					// get the directory ID to which this system belongs
					int dirID = ownerSys.getDirectoryID();
					
					// get all systems for this directory ID
					List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
					
					// go over all systems from above, and check if they need to be updated
					Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
					while (ownerSystemsIt.hasNext()) 
					{
						zVMsystem tmpSys = ownerSystemsIt.next();
						
						// check if this profile belongs to this system
						zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(tmpSys.getName(), objID);
						if(tmpProf != null)
						{
							 // Remove profile from that system list
							VMProfileManager.getInstance().removeProfileFromList(tmpProf);
							change.setChangedObject(tmpProf);
							otherPerSystemObjectsToUpdateList.add(tmpProf);
						}
					}
				}
				
				
				// change was live applied
                if(change.getChangedObject() != null)
                {
						// Permission links are dropped only for AbstractZVMObject instances, and
						// only for the object the change ends up holding, which is the last copy
						// removed.
						if(change.getChangedObject() instanceof AbstractZVMObject)
						{
							AbstractZVMObject tmpObj = (AbstractZVMObject)change.getChangedObject();
							
							// remove the linkage to the permissions
							WAVEPermissionsManager.getInstance().removeObject(tmpObj);
						}
					// notify the relevant Change Handlers
                	if(otherPerSystemObjectsToUpdateList.size() <= 1)
                	{
		                Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
		                while (it.hasNext()) 
		                {
		                    WAVEObjectChangeHandler handler= it.next();
		                    handler.notifyObjectDeleted(change);
		                } 
                	}else{
                		AbstractZVMObject tmpObj = (AbstractZVMObject)change.getChangedObject();
                		
                		tmpObj.getDirectoryID();
                		Iterator<AbstractZVMObject> objI = otherPerSystemObjectsToUpdateList.iterator();
                		while ( objI.hasNext() ) 
                		{
	            			AbstractZVMObject tmpObjForUpdate = objI.next();

	            			// create the changes array
	            			HashMap<String, String> changeMap = new HashMap<String, String>();
	            			changeMap.put("TYPE", tmpObjForUpdate.getTypeForBTSRequets());
	            			changeMap.put("ID", tmpObjForUpdate.getID());
	            			changeMap.put("MANAGER", "SYS");
	            			changeMap.put("CHANGE_TYPE", "D");
	            			
	            			WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
	            			cd.setChangedObject(tmpObjForUpdate);

	            			// notify all the relevant change handlers
	            			Iterator<WAVEObjectChangeHandler> handlerI = changeHandlerList.iterator();
	            			while ( handlerI.hasNext() ){
	            				WAVEObjectChangeHandler handler= handlerI.next();
	            				handler.notifyObjectDeleted(cd);
	            			}
                		}
                	}
                }
			}
			else if ("U".equals(change.getChangeType())) 
			{
				boolean isObjectAlreadySet = false;
				
				// A changed object that is already set (and is an AbstractZVMObject) means the
				// object was updated before this call. The reload below is then skipped entirely.
				if(change.getChangedObject() != null && change.getChangedObject() instanceof AbstractZVMObject)
				{
					// the changed object was already set by the objects manager change handler
					isObjectAlreadySet = true;
				}
				
				if(!isObjectAlreadySet)
				{
					//load the system to be updated and commit all changes approved
					if ("zVMDASDGroup".equals(objType)) 
					{
						// mark all relevant specific directory tags based on name or ID
						DASDGroup grp = ownerSys.getDASDGroupByName(objID);
						if (grp != null) 
						{
							// update the objects with the latest properties loaded from the DB
							grp.updateObject(change, getSystemSQL().loadDASDGroupCommonByDirAndName(grp.getSystem().getDirectoryID(), grp.getName()), getSystemSQL().loadDASDGroupSpecificProperties(grp.getID()));
							change.setChangedObject(grp);
						}
					} 
					else if ("zVMDASDRegion".equals(objType)) 
					{
						// mark all relevant specific directory tags based on name or ID
						DASDRegion reg = ownerSys.getDASDRegionByName(objID);
						if (reg != null) 
						{
							// update the objects with the latest properties loaded from the DB
							reg.updateObject(change, getSystemSQL().loadDASDRegionCommonByDirAndName(reg.getSystem().getDirectoryID(), reg.getName()) , getSystemSQL().loadDASDRegionSpecificProperties(reg.getID()));
							change.setChangedObject(reg);
						}
					} 
					else if ("zVMDASDVolume".equals(objType)) 
					{
						// mark all relevant specific directory tags based on name or ID
						DASDVolume vol = ownerSys.getDASDVolumeByRdev(objID);
						if (vol != null) 
						{
							// update the objects with the latest properties loaded from the DB
							vol.updateObject(change, getSystemSQL().loadDASDVolumeProperties(vol.getID()));
							change.setChangedObject(vol);
						}
					} 
					else if ("zVMUserGroup".equals(objType)) 
					{
						zVMuserGroup uGrp = ownerSys.getUserGroupsByName(objID);
						if(uGrp != null)
						{
							// User groups are refreshed from the full list of groups on their
							// system, not from a single row.
							uGrp.updateObject(change, getSystemSQL().loadAllUserGroups(uGrp.getSystem().getName()));
							change.setChangedObject(uGrp);
						}
					} 
					else if ("zVMPrototype".equals(objType))
					{
						zVMPrototype proto = ownerSys.getPrototypeByName(objID);
						if (proto != null) 
						{
							proto.updateObject(change, getPrototypeCommonByDirAndName(proto.getSystem().getDirectoryID(), proto.getName()), getPrototypeSpecificProperties(proto.getID()));
							change.setChangedObject(proto);
						}
						else
						{
							// A prototype missing from the owner system is built from the DB only
							// for users who are not site-level admins. It is kept only if its row
							// names a prototype user and that user object exists. For site-level
							// admins nothing is built and nothing is notified.
							if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
							{	
								HashMap<String, Object> protoProps = getSystemSQL().loadPrototypeSpecificProperties(fullObjID);
								if(protoProps!= null && protoProps.get("VM_User_Prototype_User_Full_Name") != null)
								{
									// create new prototype
									proto = new zVMPrototype(protoProps,ownerSys);
									if(proto.getProtoUser()!=null)
									{
										proto.getProtoUser().setAsPrototype(true);
										ownerSys.addPrototypeToList(proto);
										// Marked as a change to the prototype's user ID, so
										// handlers treat the newly listed prototype as an update
										// of that property.
										change.setPropertyUpdated("VM_User_Prototype_VM_User_ID");
										change.setChangedObject(proto);
									}
								}else
								{
									// A prototype row that is missing, or has no user full name,
									// ends the whole update without notifying any handler.
									return;
								}
							}
						}
					} 
					else if ("zVMLAN".equals(objType))
					{
						zVMVirtualNetworkGuestLAN tmpGuestLAN = ownerSys.getVirtualNetworkGuestLANByID(objID);
						if (tmpGuestLAN != null)
						{
							tmpGuestLAN.updateObject(change, getVNGLANproperties(objID)); 
							change.setChangedObject(tmpGuestLAN);
						}
					}
					else if ("zVMVSwitch".equals(objType))
					{
						// Check if the VSWITCH device is in the system list.
						zVMVirtualNetworkVSwitch tmpVSwitch = ownerSys.getVirtualNetworkVSwitchByID(objID);
						if (tmpVSwitch != null)
						{
							tmpVSwitch.updateObject(change, getVNVSWITCHproperties(objID));
							change.setChangedObject(tmpVSwitch);
						}
					}
					else if ("zVMVirtualNetworkConnection".equals(objType))
					{
						// Check if the connection is in the system connections list.
						zVMVirtualNetworkConnection tmpConn = ownerSys.getVirtualNetworkConnectionByID(objID);
						if (tmpConn != null)
						{
							// After the connection reloads, the segment's taken-IP list is rebuilt
							// whenever the connection has an IP address, because the address may
							// have changed.
							tmpConn.updateObject(change, getConnectionPropsByConnId(objID));
							
							// update the references for the relevant VNS of the Connection
							if (tmpConn.getConnectionIPAddress() != null && tmpConn.getConnectionIPAddress().length() > 0)
							{
								// get the VNS that owns the connection
								WAVEVirtualNetworkSegment tmpVNS = tmpConn.getVNS();
								if (tmpVNS != null)
								tmpVNS.updateTakenIPList();
							}
							change.setChangedObject(tmpConn);
						}
					}
					else if ("zVMUser".equals(objType))
					{
						zVMuser user = ownerSys.getzVMuserByName(objID);

						if (user != null) 
						{
							// update the objects with the latest properties loaded from the DB
							user.updateObject(change, getGuestCommonByDirAndName(user.getSystem().getDirectoryID(), user.getName()), getGuestSpecificProperties(user.getSystem().getName(), user.getName()));  
							change.setChangedObject(user);
						}
					} 
					else if ("zVMProfile".equals(objType))
					{
						zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(ownerSysName, objID);

						if (tmpProf != null) 
						{
							// update the objects with the latest properties loaded from the DB
							tmpProf.updateObject(change, getSystemSQL().loadProfileCommonByDirAndName(tmpProf.getSystem().getDirectoryID(), tmpProf.getName()), getSystemSQL().loadProfileSpecific(tmpProf.getSystem().getName(), tmpProf.getName()));  
							change.setChangedObject(tmpProf);
						}
					}
					
				}
				
				// change was live applied
                if(change.getChangedObject() != null && !isObjectAlreadySet)
                {
					// notify the relevant Change Handlers
					if(change.isSpecificPropertyChanged()&& (!change.isCommonDirectPropertyChanged()) && (!change.isCommonIndirectPropertyChanged()))
					{
						// local change in object Only !
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while (it.hasNext()) 
						{
							WAVEObjectChangeHandler handler= it.next();
							handler.notifyObjectChanged(change);
						} 
					}else
					{	
						// create a list of changes in this object
						ArrayList<WAVEObjectChangeDescriptor> changeList = new ArrayList<WAVEObjectChangeDescriptor>();
						changeList.add(change);
						
						// find out if this change will effect any relevant brother objects + create a change objects for the relevant brother objects to update them
						if(change.isCommonDirectPropertyChanged() || change.isCommonIndirectPropertyChanged())
						{
							// find all brothers of this object from other systems in the same Directory 
							otherPerSystemObjectsToUpdateList = new ArrayList<AbstractZVMObject>();
							if (change.getChangedObject() instanceof AbstractZVMObject)
							{
								AbstractZVMObject tmpObj = (AbstractZVMObject)change.getChangedObject();
								
								Integer dirID = tmpObj.getDirectoryID();

	            				if (dirID != null)
	            				{
	            					// Go over all systems and try to locate relevant brother objects
	            					Iterator<zVMsystem> sysI = getAllSystemsForDirectory(dirID).iterator();
	            					while ( sysI.hasNext() ) 
	            					{
	            						zVMsystem tmpSys = sysI.next();
	            						// The owner system's object was already reloaded above, so
	            						// only the other systems in the directory are searched for
	            						// an object of the same name.
	            						if (!tmpSys.equals(ownerSys))
	            						// skip the owner system since it will be updated earlier...
	            						{
	            							String objectType = tmpObj.getTypeForBTSRequets();
	            							AbstractZVMObject objToAddToList=null;
	            							if(objectType.equals("zVMDASDGroup"))
	            							{
	            								objToAddToList=tmpSys.getDASDGroupByName(tmpObj.getName());
	            							}else if(objectType.equals("zVMDASDRegion"))
	            							{
	            								objToAddToList=tmpSys.getDASDRegionByName(tmpObj.getName());
	            							}else if(objectType.equals("zVMProfile"))
	            							{
	            								objToAddToList=VMProfileManager.getInstance().getProfile(tmpSys.getName(), tmpObj.getName());
	            							}else if(objectType.equals("zVMPrototype"))
	            							{
	            								objToAddToList=tmpSys.getPrototypeByName(tmpObj.getName());
	            							}else if(objectType.equals("zVMUser"))
	            							{
	            								objToAddToList=tmpSys.getzVMuserByName(tmpObj.getName());
	            							}else if(objectType.equals("zVMProfile"))
	            							{
	            								objToAddToList=VMProfileManager.getInstance().getProfile( tmpObj.getID());
	            							}
	            							
		            						if(objToAddToList != null)
		            						{
		            							otherPerSystemObjectsToUpdateList.add(objToAddToList);
		            						}
	            						}
	            					}
	            					
	            					// Create and load brother objects for notifications
	            					Iterator<AbstractZVMObject> objI = otherPerSystemObjectsToUpdateList.iterator();
	            					while ( objI.hasNext() ) 
	            					{
			            				AbstractZVMObject tmpObjForUpdate = objI.next();
			            				
			            				// create the changes array
			            				HashMap<String, String> changeMap = new HashMap<String, String>();
			            				changeMap.put("TYPE", tmpObjForUpdate.getTypeForBTSRequets());
			            				changeMap.put("ID", tmpObjForUpdate.getID());
			            				changeMap.put("MANAGER", "SYS");
			            				changeMap.put("CHANGE_TYPE", "U");
			            				
			            				// Each matching object gets its own "U" descriptor that
			            				// shares the original change's changed-property set.
			            				WAVEObjectChangeDescriptor brotherCD = new WAVEObjectChangeDescriptor(changeMap);
			            				brotherCD.setChangedObject(tmpObjForUpdate);
			            				brotherCD.setChangedProperties( change.getChangedProperties());
				            				
			            				// if there are changes in indirect common properties, refresh the object indirect properties as well
			            				if(change.isCommonIndirectPropertyChanged())
			            				{
			            					brotherCD.getChangedObject().refreshObjectIndirectProps(brotherCD);
			            				}
				            				
			            				changeList.add(brotherCD);
	            					}
	            				}
		            		}
							
							// notify the Change Handlers about all changes in the changes list
							Iterator<WAVEObjectChangeDescriptor> changeIt = changeList.iterator();
							while (changeIt.hasNext()) 
							{
								WAVEObjectChangeDescriptor tmpChange = changeIt.next();
				
								Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				                while (it.hasNext()) 
				                {
				                    WAVEObjectChangeHandler handler= it.next();
				                    handler.notifyObjectChanged(tmpChange);
				                } 
							}
						}					
					}
                }
                
			/**********************************************
			 * ***************** BATCH OPERATIONS *******************
			 * *******************************************
			 */
			}
			else if ("BU".equals(change.getChangeType())) 
			{
				handleBatchUpdateForSystemObjects(change, objType);
			}
			else if ("BA".equals(change.getChangeType())) 
			{
				handleBatchAddForSystemObjects(change,objType);
			}
			else if ("BD".equals(change.getChangeType())) 
			{
				handleBatchDeleteForSystemObjects(change,objType);
			}
		}
	}
	
	/**
	 * Handles the "BD" change type.
	 */
	private void handleBatchDeleteForSystemObjects(WAVEObjectChangeDescriptor change, String objType) 
	{
		// Only profiles can be batch-deleted. Other types are logged and ignored.
		if ("zVMProfile".equals(objType)) 
		{
			String system = change.getObjectSystem();
			
			zVMsystem ownerSys =getInstance().getSystemByName(system);
			
			if (ownerSys==null) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Invalid delete message received, system name ("+ ((system==null)?"N/A":system) +") is not set for batch delete.", WAVEDebug.DEBUG_LVL_DEBUG);
				return;
			}
			// Each profile name is removed from every system in the owner's directory, and every
			// removed profile is recorded on the change.
			for(String profileName : change.getObjectNames())
			{
				// get the directory ID to which this system belongs
				int dirID = ownerSys.getDirectoryID();
				
				// get all systems for this directory ID
				List<zVMsystem> ownerSystemsList = getAllSystemsForDirectory(dirID);
	
				// go over all systems from above, and check if they need to be updated
				Iterator<zVMsystem> ownerSystemsIt = ownerSystemsList.iterator();
				while (ownerSystemsIt.hasNext()) 
				{
					zVMsystem tmpSys = ownerSystemsIt.next();
					
					// check if this profile belongs to this system
					zVMprofile tmpProf = VMProfileManager.getInstance().getProfile(tmpSys.getName(), profileName);
					if(tmpProf != null)
					{
						 // Remove profile from that system list
						VMProfileManager.getInstance().removeProfileFromList(tmpProf);
						change.addChangedObject(tmpProf);
					}
				}
			}
			// Handlers are notified only when at least one profile was actually removed; otherwise
			// the batch is just logged.
			if( change.getChangedObjects()!= null && change.getChangedObjects().size() > 0)
			{
				// notify the relevant Change Handlers
                Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                while (it.hasNext()) 
                {
                    WAVEObjectChangeHandler handler= it.next();
                    handler.notifyObjectDeleted(change);
                }
			}
			else 
			{
				WAVEDebug.debugMsg(this.getClass().getName(), "No objects to delete found.", WAVEDebug.DEBUG_LVL_DEBUG);
			}
		}// end of if zVMProfile
		else
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "support for changes in " + objType + " object of type " + change.getChangeType() + " is not implemented for system manager",WAVEDebug.DEBUG_LVL_DEBUG);
			return;
		}
	}
	
	/**
	 * Dispatches "BU" changes by object type, then notifies handlers once.
	 */
	private void handleBatchUpdateForSystemObjects(WAVEObjectChangeDescriptor change, String objType) {
		if ("zVMDASDGroup".equals(objType)) 
		{
			handleBatchUpdateForDASDGroup(change,objType);
		}
		else if ("zVMDASDRegion".equals(objType)) 
		{
			handleBatchUpdateForDASDRegion(change);
		}
		else if ("zVMDASDVolume".equals(objType)) 
		{
			handleBatchUpdateForDASDVolume(change);
		} 
		else if ("zVMUser".equals(objType)) 
		{
			handleBatchUpdateForGuest(change);
		} 
		else if ("zVMPrototype".equals(objType)) 
		{
			handleBatchUpdateForPrototype(change);
		} 
		else if ("zVMProfile".equals(objType)) 
		{
			handleBatchUpdateForProfile(change);
		} 
		else 
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "support for changes in " + objType + " object of type " + change.getChangeType() + " is not implemented for system manager",WAVEDebug.DEBUG_LVL_DEBUG);
			return;
		}
		
		// One notification covers the whole batch, and it is sent only if at least one object was
		// updated.
		if( change.getChangedObjects()!= null && change.getChangedObjects().size() > 0)
		{
			// notify the relevant Change Handlers
	        Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
	        while (it.hasNext()) 
	        {
	            WAVEObjectChangeHandler handler= it.next();
	            handler.notifyObjectChanged(change);
	        }
		}
		else 
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "No objects to update found.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}

	/**
	 * Method updates DASD group objects for list of DASD group ID.
	 * The object ID is formatted as follows: systemName.groupName 
	 * @param change
	 * @param objType
	 */
	private void handleBatchUpdateForDASDGroup(WAVEObjectChangeDescriptor change, String objType) {
		DASDGroup changedObject;
		String system = change.getObjectSystem();
		zVMsystem ownerSys =getInstance().getSystemByName(system);

		// When the message carries the properties, they are applied directly and no DB read
		// happens. Otherwise specific and common rows are loaded in two queries for all names at
		// once.
		if (change.getChangeMapList() != null)
		{
			List<HashMap<String, Object>> newProperties = change.convertUpdateObjectProperties();
			for (HashMap<String, Object> objectProperties : newProperties) 
			{
				String objectName = (String) objectProperties.get("Group_Name");
				changedObject = ownerSys.getDASDGroupByName(objectName);
				if(changedObject != null)
				{
					// update common and system properties
					changedObject.updateObject(change,  objectProperties);
					change.addChangedObject(changedObject);
				}
			}
			return;
		}
		//load all objects and common properties at once because all objects belongs to the same system.
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> groupSpecificPropsLst = getSystemSQL().loadDASDGroupSpecificForList(ownerSys.getName(), change.getObjectNames());
		// The common rows are keyed by the object's DB ID as a string, for example Group_DBID 42
		// is looked up as "42".
		HashMap<String, HashMap<String, Object>> groupCommonPropsLst = getSystemSQL().loadDASDGroupCommonForList(dirID, change.getObjectNames());

		for(HashMap<String, Object> groupProps : groupSpecificPropsLst)
		{
			String groupID = (String)groupProps.get("Group_ID");
			Integer groupDBID = (Integer)groupProps.get("Group_DBID");
			// The text after the first dot is the short name, for example "SYS1.GRP1" gives
			// "GRP1".
			String groupName = groupID.substring(groupID.indexOf(".") + 1);
			DASDGroup group = ownerSys.getDASDGroupByName(groupName);
			if (group != null)
			{
				group.updateObject(change, groupCommonPropsLst.get("" + groupDBID), groupProps);
				change.addChangedObject(group);
			}
		}
	}
	
	/**
	 * Method updates DASD region objects for list of DASD region ID.
	 * The object ID is formatted as follows: systemName.regionName 
	 * @param change
	 */
	private void handleBatchUpdateForDASDRegion(WAVEObjectChangeDescriptor change) {
		DASDRegion changedObject;
		String system = change.getObjectSystem();
		zVMsystem ownerSys =getInstance().getSystemByName(system);

		if (change.getChangeMapList() != null)
		{
			List<HashMap<String, Object>> newProperties = change.convertUpdateObjectProperties();
			for (HashMap<String, Object> objectProperties : newProperties) 
			{
				String objectName = (String) objectProperties.get("Region_Name");
				changedObject = ownerSys.getDASDRegionByName(objectName);
				if(changedObject != null)
				{
					// update common and system properties
					changedObject.updateObject(change,  objectProperties);
					change.addChangedObject(changedObject);
				}
			}
			return;
		}
		//load all objects and common properties at once because all objects belongs to the same system.
		int dirID = ownerSys.getDirectoryID();

		List<HashMap<String, Object>> regionSpecificPropsLst = getSystemSQL().loadDASDRegionSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> regionCommonPropsLst = getSystemSQL().loadDASDRegionCommonForList(dirID, change.getObjectNames());
		for(HashMap<String, Object> regionProps : regionSpecificPropsLst)
		{
			Integer regionDBID = (Integer) regionProps.get("Region_ID");
			String regionID = (String)regionProps.get("Region_Full_NAme");
			String regionName = regionID.substring(regionID.indexOf(".") + 1);
			DASDRegion region = ownerSys.getDASDRegionByName(regionName);
			if (region != null)
			{
				region.updateObject(change, regionCommonPropsLst.get(""+regionDBID), regionProps);
				change.addChangedObject(region);
			}
		}
	}
	
	/**
	 * Method updates DASD volume objects for list of DASD volume ID.
	 * The object ID is formatted as follows: systemName.volumeName 
	 * @param change
	 */
	private void handleBatchUpdateForDASDVolume(WAVEObjectChangeDescriptor change) {
		DASDVolume vol;
		// Properties sent in the message take precedence. If the DB load also fails, an empty list
		// is used, so no volume is updated and the batch ends with "No objects to update found".
		List<HashMap<String, Object>> volumeProperties = change.convertUpdateObjectProperties();
		//properties wasn't sent with the change descriptor, load them from DB.
		if (volumeProperties == null)
		{
			volumeProperties = getSystemSQL().loadDASDVolumePropertiesForList(change.getObjectNames());
			if (volumeProperties == null)
			{
				volumeProperties = new ArrayList<HashMap<String,Object>>();
				WAVEDebug.debugMsg(this.getClass().getName(), "Error loading volumes properties", WAVEDebug.DEBUG_LVL_DEBUG);
			}

		}
		for (HashMap<String, Object> volProps : volumeProperties) 
		{
			// Each volume row names its own system, so one batch may update volumes on several
			// systems.
			String volSys = (String) volProps.get("Volume_Sysname");
			zVMsystem ownerSys = getInstance().getSystemByName(volSys);
			String volID = (String)volProps.get("Volume_Rdev");
			vol = ownerSys.getDASDVolumeByRdev(volID);
			if(vol != null)
			{
				vol.updateObject(change,  volProps);
				change.addChangedObject(vol);
			}
		}
	}
	
	/**
	 * Method updates Guest objects for list of guest ID.
	 * The object ID is formatted as follows: systemName.userName 
	 * @param change
	 */

	private void handleBatchUpdateForGuest(WAVEObjectChangeDescriptor change) {
		zVMuser changedObject;
		String system = change.getObjectSystem();
		zVMsystem ownerSys =getInstance().getSystemByName(system);
		
		if (change.getChangeMapList() != null && system != null && system.length()>0)
		{
			List<HashMap<String, Object>> newProperties = change.convertUpdateObjectProperties();
			for (HashMap<String, Object> objectProperties : newProperties) 
			{
				String objectName = (String) objectProperties.get("VM_User_Name");
				changedObject = ownerSys.getUserByName(objectName);
				if(changedObject != null)
				{
					// update common and system properties
					changedObject.updateObject(change,  objectProperties);
					change.addChangedObject(changedObject);
				}
			}
			return;
		}
		//load all objects and common properties at once because all objects belongs to the same system.
		HashMap<String, List<String>> parsedObjectNames = new HashMap<String, List<String>>(2);
		if (ownerSys == null)
		{
			for(String objectID : change.getObjectNames())
			{
				int dotIdx = objectID.indexOf(".");
				String sysName = objectID.substring(0, dotIdx);
				String objName = objectID.substring(dotIdx+1);
				List<String> objNamesLst = parsedObjectNames.get(sysName);
				if (objNamesLst == null)
				{
					objNamesLst = new ArrayList<String>();
					parsedObjectNames.put(sysName, objNamesLst);
				}
				objNamesLst.add(objName);
			}
		}
		else // system is set in change descriptor
		{
			// With a known system, all names are assumed to belong to that one system.
			parsedObjectNames.put(ownerSys.getName(), change.getObjectNames());
		}

		for(Map.Entry<String, List<String>> entry : parsedObjectNames.entrySet())
		{
			system = entry.getKey();
			ownerSys = getInstance().getSystemByName(system);
			int dirID = ownerSys.getDirectoryID();
			List<HashMap<String, Object>> guestSpecificPropsLst = getSystemSQL().loadGuestSpecificForList(ownerSys.getName(), entry.getValue());
			HashMap<String, HashMap<String, Object>> guestCommonPropsLst = getSystemSQL().loadGuestCommonForList(dirID, entry.getValue());

			for(HashMap<String, Object> guestProps : guestSpecificPropsLst)
			{
				String guestID = (String)guestProps.get("VM_User_ID");
				// Common guest rows are keyed by the guest's DB ID string.
				String guestDBID = (String)guestProps.get("VM_User_DB_ID");
				String guestName = guestID.substring(guestID.indexOf(".") + 1);
				zVMuser guest = ownerSys.getUserByName(guestName);
				if (guest != null)
				{
					guest.updateObject(change, guestCommonPropsLst.get(guestDBID), guestProps);
					change.addChangedObject(guest);
				}
			}
		}
	}
	
	/**
	 * Method updates Prototype objects for list of prototype ID.
	 * The object ID is formatted as follows: systemName.prototypeName 
	 * @param change
	 */
	private void handleBatchUpdateForPrototype(WAVEObjectChangeDescriptor change) 
	{
		zVMPrototype changedObject;
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		// Unlike the other batch updates, prototypes require a known system and just log the
		// message and return without one.
		if (ownerSys == null)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "Invalid update message received, system name ("+ ((system==null)?"N/A":system) +") is not set for batch update.", WAVEDebug.DEBUG_LVL_DEBUG);
			return;
		}
		if (change.getChangeMapList() != null)
		{
			List<HashMap<String, Object>> newProperties = change.convertUpdateObjectProperties();
			for (HashMap<String, Object> objectProperties : newProperties) 
			{
				String objectName = (String) objectProperties.get("VM_User_Prototype_Short_Name");
				changedObject = ownerSys.getPrototypeByName(objectName);
				if(changedObject != null)
				{
					// update common and system properties
					changedObject.updateObject(change,  objectProperties);
					change.addChangedObject(changedObject);
				}
			}
			return;
		}
		//load all objects and common properties at once because all objects belongs to the same system.
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> protoSpecificPropsLst = getSystemSQL().loadPrototypeSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> protoCommonPropsLst = getSystemSQL().loadPrototypeCommonForList(dirID, change.getObjectNames());
		for(HashMap<String, Object> protoProps : protoSpecificPropsLst)
		{
			String protoID = (String)protoProps.get("VM_User_Prototype_User_Full_Name");
			Integer protoDBID = (Integer)protoProps.get("VM_User_Prototype_Id");
			String protoName = protoID.substring(protoID.indexOf(".") + 1);
			zVMPrototype proto = ownerSys.getPrototypeByName(protoName);
			if (proto != null)
			{
				proto.updateObject(change, protoCommonPropsLst.get(""+protoDBID), protoProps);
				change.addChangedObject(proto);
			}
		}

	}
	
	/**
	 * Method updates zVM Profile objects for list of profile ID.
	 * The object ID is formatted as follows: systemName.profileName 
	 * @param change
	 */
	private void handleBatchUpdateForProfile(WAVEObjectChangeDescriptor change) {
		zVMprofile prof;
		// Without a property list in the message, specific and common profile rows are loaded from
		// the DB for all names at once. Otherwise the properties in the message are applied
		// directly.
		if (change.getChangeMapList() == null)
		{
			String system = change.getObjectSystem();
			zVMsystem ownerSys = getInstance().getSystemByName(system);
			int dirID = ownerSys.getDirectoryID();
			
			List<HashMap<String, Object>> profSpecificPropsLst = getSystemSQL().loadProfileSpecificForList(ownerSys.getName(), change.getObjectNames());
			HashMap<String, HashMap<String, Object>> profCommonPropsLst = getSystemSQL().loadProfileCommonForList(dirID, change.getObjectNames());
			
			for(HashMap<String, Object> profileProps : profSpecificPropsLst)
			{
				// Profiles are found through the profile manager by full name, not through the
				// system object.
				prof = VMProfileManager.getInstance().getProfile((String) profileProps.get("VM_Profile_Full_Name"));
				if(prof != null)
				{
					prof.updateObject(change, profCommonPropsLst.get(profileProps.get("VM_Profile_ID")), profileProps);
					change.addChangedObject(prof);
				}
			}
		}else
		{
			List<HashMap<String, Object>> newProperties = change.convertUpdateObjectProperties();
			for (HashMap<String, Object> profileProperties : newProperties) 
			{
				String profileID = (String) profileProperties.get("VM_Profile_Full_Name");
				prof = VMProfileManager.getInstance().getProfile(profileID);
				if(prof != null)
				{
					// update common and system properties
					prof.updateObject(change,  profileProperties);
					change.addChangedObject(prof);
				}
			}
		}
	}
	
	/**
	 * Dispatches "BA" changes by object type, then notifies handlers once.
	 */
	private void handleBatchAddForSystemObjects(WAVEObjectChangeDescriptor change, String objType)
	{
		if ("zVMDASDVolume".equals(objType)) 
		{
			handleBatchAddForDASDVolume(change);
		} 
		else if ("zVMVirtualNetworkConnection".equals(objType)) 
		{
			handleBatchAddForVirtualNetworkConnection(change);
		} 
		else if ("zVMUser".equals(objType)) 
		{
			handleBatchAddForGuests(change);
		} 
		else if ("zVMDASDGroup".equals(objType)) 
		{
			handleBatchAddForDASDGroup(change);			
		} 
		else if ("zVMDASDRegion".equals(objType)) 
		{
			handleBatchAddForDASDRegion(change);			
		} 
		else if ("zVMPrototype".equals(objType)) 
		{
			handleBatchAddForPrototype(change);			
		} 
		else if ("zVMProfile".equals(objType)) 
		{
			handleBatchAddForProfile(change);			
		} 
		else if ("zVMUserGroup".equals(objType)) 
		{
			handleBatchAddForUserGroup(change);			
		} 
		else
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "support for changes in " + objType + " object of type " + change.getChangeType() + " is not implemented for system manager",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		// Also reached for unsupported types, which then end with the "No objects to add found"
		// log. Handlers get a single notification for the whole batch.
		if( change.getChangedObjects()!= null && change.getChangedObjects().size()>0)
		{
			// notify the relevant Change Handlers
			Iterator<WAVEObjectChangeHandler> handlerI = changeHandlerList.iterator();
			while ( handlerI.hasNext() ){
				WAVEObjectChangeHandler handler= handlerI.next();
				handler.notifyObjectAdded(change);
			}			
		}
		else 
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "No objects to add found.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		
	}

	private void handleBatchAddForUserGroup(WAVEObjectChangeDescriptor change) {
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		
		// Properties sent with the message take precedence. A failed DB load ends the batch with
		// nothing added.
		List<HashMap<String, Object>> groupProperties = change.convertNewObjectProperties();
		if (groupProperties==null)
		{
			groupProperties = getSystemSQL().loadUserGroupPropertiesForList(system, change.getObjectNames());
			if (groupProperties==null)
			{
				WAVEDebug.debugMsg(this.getClass().getName(), "Error loading groups properties", WAVEDebug.DEBUG_LVL_DEBUG);
				return;
			}
		}
		for(HashMap<String, Object> groupProps : groupProperties)
		{
			String groupName=(String)groupProps.get("VM_User_Group_Short_Name");
			zVMuserGroup group=ownerSys.getUserGroupsByName(groupName);
			// Groups that already exist on the system are left untouched and are not recorded as
			// added.
			if (group==null)
			{
				group = new zVMuserGroup(groupProps,ownerSys);
				ownerSys.addSiteDefinedGroupToList(group);
				change.addChangedObject(group);
			}
		}
	}

	private void handleBatchAddForPrototype(WAVEObjectChangeDescriptor change) {
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> protoSpecificPropsLst = getSystemSQL().loadPrototypeSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> protoCommonPropsLst = getSystemSQL().loadPrototypeCommonForList(dirID, change.getObjectNames());
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		// Common rows are handed to the directory first; the per-system prototypes are then built
		// and added. The same order is used for regions, groups, guests and profiles.
		for (HashMap<String, Object> protoProps : protoCommonPropsLst.values())
		{
			directory.loadCommonSystemPropertiesForObject("zVMPrototype", dirID, (String) protoProps.get("VM_User_Prototype_Short_Name"), protoProps);
		}
		for(HashMap<String, Object> protoProps : protoSpecificPropsLst)
		{
			String protoID = (String) protoProps.get("VM_User_Prototype_User_Full_Name");
			zVMPrototype proto = ownerSys.getPrototypeByName(protoID.substring(protoID.indexOf(".") + 1));
			if (proto==null && protoProps != null)
			{
				proto = new zVMPrototype(protoProps, ownerSys);
				ownerSys.addPrototypeToList(proto);
				change.addChangedObject(proto);
			}
		}
	}

	private void handleBatchAddForDASDRegion(WAVEObjectChangeDescriptor change) {
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> regionSpecificPropsLst = getSystemSQL().loadDASDRegionSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> regionCommonPropsLst = getSystemSQL().loadDASDRegionCommonForList(dirID, change.getObjectNames());
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		for (HashMap<String, Object> regionProps : regionCommonPropsLst.values())
		{
			directory.loadCommonSystemPropertiesForObject("zVMDASDRegion", dirID, (String) regionProps.get("Region_Name"), regionProps);
		}
		for(HashMap<String, Object> regionProps : regionSpecificPropsLst)
		{
			Integer dbID = (Integer)regionProps.get("Region_ID");
			// The region name comes from the common row that matches the specific row's DB ID, for
			// example Region_ID 7 is looked up as "7".
			String regionName = (String)regionCommonPropsLst.get(""+dbID).get("Region_Name");
			DASDRegion region = ownerSys.getDASDRegionByName(regionName);
			if (region==null && regionProps != null)
			{
				region = new DASDRegion(regionProps, ownerSys);
				ownerSys.addDASDRegionToList(region);
				change.addChangedObject(region);
			}
		}
	}

	private void handleBatchAddForDASDGroup(WAVEObjectChangeDescriptor change) {
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> dasdgrpSpecificPropsLst = getSystemSQL().loadDASDGroupSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> dasdgrpCommonPropsLst = getSystemSQL().loadDASDGroupCommonForList(dirID, change.getObjectNames());
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		for (HashMap<String, Object> dasdgrpProps : dasdgrpCommonPropsLst.values())
		{
			directory.loadCommonSystemPropertiesForObject("zVMDASDGroup", dirID, (String) dasdgrpProps.get("Group_Name"), dasdgrpProps);
		}
		for(HashMap<String, Object> dasdgrpProps : dasdgrpSpecificPropsLst)
		{
			String groupID = (String)dasdgrpProps.get("Group_ID");
			DASDGroup dasdGrp = ownerSys.getDASDGroupByName(groupID.substring(groupID.indexOf(".") + 1));
			if (dasdGrp==null && dasdgrpProps != null)
			{
				dasdGrp = new DASDGroup(dasdgrpProps, ownerSys);
				ownerSys.addDASDGroupToList(dasdGrp);
				change.addChangedObject(dasdGrp);
			}
		}
	}

	private void handleBatchAddForGuests(WAVEObjectChangeDescriptor change) {
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> guestSpecificPropsLst = getSystemSQL().loadGuestSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> guestCommonPropsLst = getSystemSQL().loadGuestCommonForList(dirID, change.getObjectNames());
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		for (HashMap<String, Object> guestProps : guestCommonPropsLst.values())
		{
			directory.loadCommonSystemPropertiesForObject("zVMUser", dirID, (String) guestProps.get("VM_User_Name"), guestProps);
		}
		for(HashMap<String, Object> guestProps : guestSpecificPropsLst)
		{
			String guestID = (String)guestProps.get("VM_User_ID");
			// Guests are matched by full ID, so a guest already on the system is not added twice.
			zVMuser guest = ownerSys.getzVMUserByID(guestID);
			if (guest==null && guestProps != null)
			{
				zVMuser newGuest = new zVMuser(guestProps, ownerSys);
				ownerSys.addGusetToList(newGuest);
				change.addChangedObject(newGuest);
			}
		}
	}

	private void handleBatchAddForProfile(WAVEObjectChangeDescriptor change) {
		String system = change.getObjectSystem();
		zVMsystem ownerSys = getInstance().getSystemByName(system);
		int dirID = ownerSys.getDirectoryID();
		List<HashMap<String, Object>> profSpecificPropsLst = getSystemSQL().loadProfileSpecificForList(ownerSys.getName(), change.getObjectNames());
		HashMap<String, HashMap<String, Object>> profCommonPropsLst = getSystemSQL().loadProfileCommonForList(dirID, change.getObjectNames());
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		for (HashMap<String, Object> profileProps : profCommonPropsLst.values())
		{
			directory.loadCommonSystemPropertiesForObject("zVMProfile", dirID, (String) profileProps.get("VM_Profile_Name"), profileProps);
		}
		for(HashMap<String, Object> profileProps : profSpecificPropsLst)
		{
			zVMprofile prof = VMProfileManager.getInstance().getProfile((String) profileProps.get("VM_Profile_ID"));
			if (prof==null && profileProps != null)
			{
				// The new profile is built with its system name taken from the row, not from the
				// descriptor.
				zVMprofile newProf = new zVMprofile(profileProps, (String)profileProps.get("VM_Profile_System_Name"));
				VMProfileManager.getInstance().addProfileToList(newProf);
				change.addChangedObject(newProf);
			}
		}
	}

	private void handleBatchAddForVirtualNetworkConnection(WAVEObjectChangeDescriptor change) {
		// Check if the connection is in the system connections list, if not, add it to that list.
		zVMVirtualNetworkConnection tmpConn; 
		zVMsystem ownerSys;
		String system = change.getObjectSystem();
		ownerSys = getInstance().getSystemByName(system);

		List<HashMap<String, Object>> connectionsProperties = change.convertNewObjectProperties();
		if (connectionsProperties==null)
		{
			connectionsProperties = getSystemSQL().loadConnectionPropertiesForList(change.getObjectNames());
			if (connectionsProperties==null)
			{
				WAVEDebug.debugMsg(this.getClass().getName(), "Error loading volumes properties", WAVEDebug.DEBUG_LVL_DEBUG);
				return;
			}
		}
		for (HashMap<String, Object> connectionProps : connectionsProperties) 
		{
			// Each connection row names its own system, which replaces the one from the
			// descriptor.
			system = (String)connectionProps.get("Connection_System_Name");
			ownerSys = getInstance().getSystemByName(system);
			tmpConn = ownerSys.getVirtualNetworkConnectionByID((String)connectionProps.get("Connection_ID"));
			if (tmpConn == null)
			{
				tmpConn = new zVMVirtualNetworkConnection(connectionProps, ownerSys);
				ownerSys.addVirtualNetworkConnectionToList(tmpConn);
				if (tmpConn.getConnectionIPAddress() != null && tmpConn.getConnectionIPAddress().length() > 0)
				{
					// get the VNS that owns the connection
					WAVEVirtualNetworkSegment tmpVNS = tmpConn.getVNS();
					if (tmpVNS!=null)
						tmpVNS.updateTakenIPList();
				}
				change.addChangedObject(tmpConn);
			}
		}	
	}

	private void handleBatchAddForDASDVolume(WAVEObjectChangeDescriptor change)
	{
		DASDVolume vol;
		String system = change.getObjectSystem();
		zVMsystem ownerSys =getInstance().getSystemByName(system);
		List<HashMap<String, Object>> volumeProperties = change.convertNewObjectProperties();
		if (volumeProperties == null)
		{
			volumeProperties = getSystemSQL().loadDASDVolumePropertiesForList(change.getObjectNames());
			if (volumeProperties == null)
			{
				WAVEDebug.debugMsg(this.getClass().getName(), "Error loading volumes properties", WAVEDebug.DEBUG_LVL_DEBUG);
				return;
			}
		}

		for (HashMap<String, Object> volProps : volumeProperties) 
		{

			String volSys = (String) volProps.get("Volume_Sysname");
			// Each volume row names its own system, which replaces the one from the descriptor;
			// volumes already listed by rdev are skipped.
			ownerSys = getInstance().getSystemByName(volSys);
			String volID = (String)volProps.get("Volume_Rdev");
			vol = ownerSys.getDASDVolumeByRdev(volID);
			if(vol == null)
			{
				vol = new DASDVolume(volProps,ownerSys);
				ownerSys.addDASDVolumeToList(vol);
				change.addChangedObject(vol);
			}
		}
	}
	
	
	public List<zVMsystem> getAllSystemsForDirectory(Integer dirID)
	{
		List<zVMsystem> retSysList = new ArrayList<zVMsystem>();
		
		// A null or negative directory ID gives an empty list, so the directory-wide loops in
		// updateObject then do nothing.
		if ((dirID==null)||(dirID<0)) return retSysList;
		
		Iterator<zVMsystem> sysI = systemMap.values().iterator();
		while ( sysI.hasNext() ) 
		{
			zVMsystem tmpSys = sysI.next();
			
			// filter the systems
			if ( dirID.equals(tmpSys.getDirectoryID()) ) 
			{
				// add this system
				retSysList.add(tmpSys);
			}
		}
		
		return retSysList;
	}
	
	/**
	 * Matches through each system's directory: a system belongs to the cluster when its
	 * directory's SSI name equals the given name exactly. A null name gives an empty list.
	 */
	public List<zVMsystem> getAllSystemsForSSICluster(String ssiClusterName)
	{
		List<zVMsystem> retSysList = new ArrayList<zVMsystem>();
		
		if (ssiClusterName == null) return retSysList;
		
		Iterator<zVMsystem> sysI = systemMap.values().iterator();
		while ( sysI.hasNext() ) 
		{
			zVMsystem tmpSys = sysI.next();
			
			zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(tmpSys.getDirectoryID());
			if (tmpDir != null && tmpDir.getSSIName()!= null && tmpDir.getSSIName().equals(ssiClusterName))
				retSysList.add(tmpSys);
		}
		
		return retSysList;
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// Handlers are notified in registration order. A handler registered twice is notified
		// twice, and unregistering removes only one registration.
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

	@Override
	public String getObjectType() {
		// The manager itself has no object type or ID; both getters return null.
		return null;
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public String getName() {
		// Fixed display name of this manager.
		return "z/VM System Manager";
	}

	/**
	 * Nothing to refresh, since the manager has no indirect properties.
	 */
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		// this object has no indirect properties....
	}
	
//---------------------------------------------------------------- data getter method ------------------------------------------------------------------
	
	public List<HashMap<String, Object>> getAllsystem()
    {
        return getSystemSQL().loadAllSystems();
    }

	public List<String> getAllsystemIPs() {
		return getSystemSQL().getAllzVMSystemIPAddresses();
	}
	
	 /*
	  * zVMsystemManager Queries Methods
	  * All Query Methods in this block load their data through the system DB layer
	  */
	
	/**
	 * Method to get DASDGroup for System
	 * 
	 * @param sysName (System Name)
	 * */
	public List<HashMap<String, Object>> getAllDasdGroups(String sysName)
    {
        return getSystemSQL().loadAllDASDGroups(sysName);
    }
	
	public List<HashMap<String, Object>> getAllDasdGroupsInScope(String sysName)
    {
        return getSystemSQL().loadAllDASDGroupsSpecificInScope(sysName);
    }
	
	public HashMap<String, HashMap<String, Object>> getAllDASDGroupsCommonByDir(Integer dirID)
	{
		return getSystemSQL().loadAllDASDGroupsCommonByDir(dirID);
	}
	
	public HashMap<String, Object> getDASDGroupSpecific(String  DASDGroupId)
	{
		return getSystemSQL().loadDASDGroupSpecificProperties(DASDGroupId);
	}
	
	
	public HashMap<String, Object> getDASDGroupCommonByDirAndName(int dirId, String volName)
	{
		return getSystemSQL().loadDASDGroupCommonByDirAndName(dirId, volName);
	}
		
	public String getDASDGroupForRegion(String regionID )
	{
		return getSystemSQL().loadDASDGroupForRegion(regionID);
	}
	
	/**
	 * Method to get DASD Regions Count For Volume ID
	 * 
	 * @param volumeID
	 * @return
	 */
	public int getDASDRegionsCountForVolume(String volumeID )
	{
		return getSystemSQL().loadDASDVolumeRegionsCount(volumeID );
	}

	public HashMap<String, HashMap<String, Object>> getAllDASDRegionsCommonByDir(Integer dirID)
	{
		return getSystemSQL().loadAllDASDRegionsCommonByDir(dirID);
	}
	
	public HashMap<String, Object> getDASDRegionCommonByDirAndName(int dirId, String regionName)
	{
		return getSystemSQL().loadDASDRegionCommonByDirAndName(dirId, regionName);
	}
	

	public List<HashMap<String, Object>> getAllDasdRegionSpecificInScope(String sysName)
	{
		return getSystemSQL().loadAllDASDRegionsSpecficInScope(sysName);
	}
	
	
	public List<HashMap<String, Object>> getDASDRegionListForVolume(String sysName, String volumeID)
	{
		return getSystemSQL().loadDASDRegionListForVolume(sysName,volumeID);
	}
	
	public List<HashMap<String, Object>> getDASDRegionListForGroup(String sysName, String groupName)
	{
		return getSystemSQL().loadDASDRegionListForGroup(sysName,groupName);
	}
	public List<HashMap<String, Object>> getAllFCPconnections(String sysName)
	{
		return getSystemSQL().loadAllFCPconnections(sysName);
	}
	
	
	public List<HashMap<String, Object>> getAllDasdVolume(String sysName)
	{
		return getSystemSQL().loadAllDASDVolumes(sysName);
	}
	
	/**
	 * Method to get all FCP connections of a DASD volume ID
	 * */
	public List<HashMap<String, Object>> getAllFCPConnectionsFromDBByVolumeID(String volumeID) {
		return getSystemSQL().loadAllFCPconnectionsForDASDByID(volumeID);
	}
	
	/**
	 * Method to get all DASD Volume properties from DB
	 * */
	public HashMap<String, Object> getDASDVolumeProperties(String volumeId)
	{
		return  getSystemSQL().loadDASDVolumeProperties(volumeId);
	}
	
	/**
	 * Method to get the Prototype properties from DB
	 * */
	public HashMap<String, Object> getPrototypeProperties(String prototypeID)
	{
		return  getSystemSQL().loadPrototypeProperties(prototypeID);
	}
	
	/**
	 * Method to bring all Prototypes by the directory ID number
	 * 
	 * @param dirID (Directory ID)
	 * 
	 * @return HashMap of Prototypes
	 * */
	public HashMap<String, HashMap<String, Object>> getAllProtoypesCommonByDir(Integer dirID)
	{
		return getSystemSQL().loadAllPrototypesCommonByDir(dirID);
	}
	

	public List<HashMap<String, Object>> getAllPrototypeSpecificProperties(String  sysName)
	{
		return getSystemSQL().loadAllPrototypeSpecificProperties(sysName);
	}

	public HashMap<String, Object> getPrototypeSpecificProperties(String  prototypeID)
	{
		return getSystemSQL().loadPrototypeSpecificProperties(prototypeID);
	}
	
	public HashMap<String, Object> getPrototypeCommonByDirAndName(int dirId, String regionName)
	{
		return getSystemSQL().loadPrototypeCommonByDirAndName(dirId, regionName);
	}
	
	/**
	 * Method to get ALl prototypes which are already associated with a guest ID
	 * 
	 * @param dirID, guestName
	 * */
	public List<String> getPrototypeAllPrototypeAssociateWithGuest(Integer dirID, String guestName)
	{
		return getSystemSQL().loadAllPrototypesAssociatedWithGuest(dirID,guestName);
	}
	
	/**
	 * Method to get number of prototypes for project
	 * */
	public Integer getPrototypeNumForProject(String protoName){
		return getSystemSQL().loadNumPrototypesForProject(protoName);
	}
	
	
	public List<HashMap<String, Object>> getAllGuests(String sysName)
    {
        return getSystemSQL().loadAllGuests(sysName);
    }
 
	
	public HashMap<String, HashMap<String, Object>>  getAllGuestCommonByDir(Integer dirID)
	{
		return getSystemSQL().loadAllGuestCommonByDir(dirID);
	}
	
	public HashMap<String, Object> getGuestCommonByDirAndName(int dirId, String regionName)
	{
		return getSystemSQL().loadGuestCommonByDirAndName(dirId, regionName);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllGuestSpecificInScope(String sysName)
	{
		return getSystemSQL().loadAllGuestSpecificInScope(sysName);
	}
	
	public HashMap<String, Object> getGuestSpecificProperties(String sysName, String guestName)
	{
		return getSystemSQL().loadGuestSpecificProperties(sysName, guestName);
	}
	public HashMap<String, Object> getGuestSpecificProperties(String sysName, Integer guestDBid) {
		return getSystemSQL().loadGuestSpecificProperties(sysName, guestDBid);
	}
	
	/**
	 * Method to get Guest Statuse in Predefined Directory Manager
	 * 
	 * @param dirId
	 * @param guestName
	 * 
	 * */
	public List<String> getGuestStatusInDirectory(int dirId, String guestName)
	{
		return getSystemSQL().loadGuestStatusInDirectory(dirId,guestName);
	}
	
	public String getProjectForGuestFullName(String guestFullName)
	{
		return getSystemSQL().loadProjectForGuestFullName(guestFullName);
	}
	
	public List<String> getGuestsForProject( String project)
	{
		return getSystemSQL().loadGuestsForProject(project);
	}
	
	public List<HashMap<String, Object>> getAllProfiles(String sysName)
	{
		return getSystemSQL().loadAllProfiles(sysName);
	}
	
	public HashMap<String, Object> getProfileByID(String profileID)
	{
		return getSystemSQL().loadProfileByID(profileID);
	}
	public HashMap<String, Object> getProfileCommonByDirAndName(int dirId, String profileName)
	{
		return getSystemSQL().loadProfileCommonByDirAndName(dirId, profileName);
	}
	
	public HashMap<String, HashMap<String, Object>> getAllProfilesCommonByDir(Integer dirID)
	{
		return getSystemSQL().loadAllProfilesCommonByDir(dirID);
	}
	
	public List<HashMap<String, Object>> getAllUserGroups(String sysName)
	{
		return getSystemSQL().loadAllUserGroups(sysName);
	}
	
	public List<HashMap<String, Object>> getVNGLANall(String sysName)
	{
		return getSystemSQL().loadVNGLANall(sysName);
	}
	
	public List<HashMap<String, Object>> getVNVSWITCHall(String sysName)
	{
		return getSystemSQL().loadVNVSWITCHall(sysName);
	}
	
	/**
	 * Method to get VM external Guest LAN device properties by external database reference id
	 * 
	 * @param glanID (Database Id)
	 * 
	 * @return properties map
	 */
	public HashMap<String, Object> getVNGLANproperties(String glanID)
	{
		return getSystemSQL().loadVNGLANproperties(glanID);
	}
	
	/**
	 * Method to get VM external VSWITCH device properties by external database reference id
	 * 
	 * @param vswitchID (Database Id)
	 * 
	 * @return properties map
	 */
	public HashMap<String, Object> getVNVSWITCHproperties(String vswitchID)
	{
		return getSystemSQL().loadVNVSWITCHproperties(vswitchID);
	}
	
	/**
	 * Method to get VN system fro type and id 
	 * @param vnType
	 * @param vnId
	 * @return system name
	 */
	public String getVNVsystemName(String vnType, String vnId)
	{
		return getSystemSQL().loadVNsystemName(vnType, vnId);
	}

	/**
	 * Method to get VN user visible name fro type and id.
	 * 
	 * @param vnType
	 * @param vnId
	 * @return vn user visible name.
	 */
	public String getVNVnameforID(String vnType, String vnId)
	{
		return getSystemSQL().loadVNnameforID(vnType, vnId);
	}
	
	public zVMVirtualNetwork getNetworkForTypeAndID(String vnType, String vnID)
	{
		for (zVMsystem sys : systemMap.values())
		{
			// Other network types give null.
			zVMVirtualNetwork vn = null;
			if ("zVMLAN".equals(vnType))
				vn = sys.getVirtualNetworkGuestLANByID(vnID);
			if ("zVMVSwitch".equals(vnType))
				vn = sys.getVirtualNetworkVSwitchByID(vnID);
			if (vn != null)
				return vn;
		}
		
		return null;
	}
	/**
	 * Method to get External GuestLAN network objects
	 * 
	 * @param name (guest LAN network name)
	 * @param owner (guest LAN owner)
	 * 
	 * @return rows list representing the database rows
	 */
	public List<HashMap<String, String>> getVNGLANallbyNameAndOwner(String name, String owner, String sysName)
	{
		return getSystemSQL().loadVNGLANallbyNameAndOwner(name, owner,sysName);
	}
	
	public List<HashMap<String, String>> getVNVSWITCHallbyNameAndOwner(String name, String owner, String sysName)
	{
		return getSystemSQL().loadVNVSWITCHallbyNameAndOwner(name, owner,sysName);
	}
	
	/**
	 * Method to get External GuestLAN network objects
	 * 
	 * @param nic (guest Lan network NIC)
	 * 
	 * @return rows list representing the database rows
	 */
	public List<HashMap<String, String>> getVNGLANallbyNIC(String nic, String sysName)
	{
		return getSystemSQL().loadVNGLANallbyNIC(nic, sysName);
	}
	
	/**
	 * Method to get External VSWITCH objects
	 * 
	 * @param nic (vswitch network NIC)
	 * 
	 * @return rows list representing the database rows
	 */
	public List<HashMap<String, String>> getVNVSWITCHallbyNIC(String nic, String sysName)
	{
		return getSystemSQL().loadVNVSWITCHallbyNIC(nic, sysName);
	}
	

	/**
	 * Method to get zVM Virtual Network Connection Specific properties by Connection ID
	 * 
	 * @param connID
	 * 
	 * @return properties map
	 */
	public HashMap<String, Object> getConnectionPropsByConnId(String connID) {
		return WAVEVirtualNetworkSegmentManager.getInstance().getConnection(connID);
	}
	
	/**
	 * Method to get system name of Connection Object
	 * 
	 * @param objectID
	 * 
	 * @return system name 
	 */
	public String getConnectionSystemName(String objectID)
	{
		// The system name is read from the Connection_System_Name entry of the connection's
		// properties.
		return (String)getConnectionPropsByConnId(objectID).get("Connection_System_Name");
	}

	/**
	 * Method to check if there are systems in directory which cannot be accessed from predefined directory manager
	 * 
	 * @param sysList (list of zVMSystems)
	 * 
	 * @return hash set od systems which cannot be accessed from predefined directory manager
	 */
	public HashSet<String> checkInaccessibleSystemsInDirectory(List<zVMsystem> sysList) 
	{
		// A set, so a system reported by several directory members appears once.
		HashSet<String> notAccessibleSystemList = new HashSet<String>();
		
		for (zVMsystem sys : sysList)
			notAccessibleSystemList.addAll(sys.getAllInaccessibleSystemsInDirectory());
		
		return notAccessibleSystemList;
	}
}
