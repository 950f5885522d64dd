/*
 * Holds three in-memory permission tables, each a map of maps ending in lists of allowed action
 * names: object type to object ID, system name to project name, and system name to device pool ID.
 * The set and add methods fill the tables, the remove methods drop entries, and the
 * isActionPermitted overloads read them. In each table lookup a missing map or entry means denied,
 * and a list counts as allow-all only when its single element is ALLOW_ALL. The overload taking a
 * plain Object and a system picks a rule by the object's class: some classes are granted outright,
 * some depend on the current user being a site level admin, and the rest go to the per-object
 * table. isActionPermittedForAType asks whether any object of one kind is permitted, and the add
 * methods parse a delimited per-system permission string.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Central registry of permissions: per object, per project on a system
 * and per device pool on a system.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class WAVEPermissionsManager {
	/**
	 * Allow-all marker; it grants every action only when it is the list's one element, so a list
	 * of "ALL" and "X" grants just actions named ALL or X.
	 */
	public static final String ALLOW_ALL ="ALL";

	/**
	 * Lazily created shared instance, guarded by double-checked locking on the class, as in
	 * getInstance below.
	 */
	private static volatile WAVEPermissionsManager me;
	public static  WAVEPermissionsManager getInstance() {
		if (me == null) {
			synchronized (WAVEPermissionsManager.class) {
				if (me == null) {
					me = new WAVEPermissionsManager();
				}
			}
		}
		return me;
	}
	/**
	 * Outer key is the type string from getTypeForBTSRequets, inner key is the object ID, and the
	 * value is the list of allowed actions.
	 */
	private HashMap<String,HashMap<String,List<String>>> objectPerms=new HashMap<String,HashMap<String,List<String>>>();
	/**
	 * Outer key is the system name, inner key is the project name, and the value is the list of
	 * allowed actions.
	 */
	private HashMap<String,HashMap<String,List<String>>> perSysProjPerms=new HashMap<String,HashMap<String,List<String>>>();
	/**
	 * Outer key is the system name, inner key is the device pool ID, and the value is the list of
	 * allowed actions.
	 */
	private HashMap<String,HashMap<String,List<String>>> perSysDevPoolPerms=new HashMap<String,HashMap<String,List<String>>>();
	public void setObjectPermission(AbstractZVMObject obj,List<String> actionsList) {
		String objectType=obj.getTypeForBTSRequets();
		String id=obj.getID();
		HashMap<String, List<String>> objectsMapForType = objectPerms.get(objectType);
		if (objectsMapForType==null) {
			objectsMapForType = new HashMap<String, List<String>>();
			objectPerms.put(objectType, objectsMapForType);
		}
		// Stores the caller's list object itself and replaces any earlier list for the same ID, so
		// later edits to that list change the permission.
		objectsMapForType.put(id, actionsList);
	}
	public void setProjectPermissionAtSys(String sysName,WAVEProject proj,List<String> actionsList) {
		HashMap<String, List<String>> sysMapForProjects = perSysProjPerms.get(sysName);
		if (sysMapForProjects==null) {
			sysMapForProjects = new HashMap<String, List<String>>();
			perSysProjPerms.put(sysName, sysMapForProjects);
		}
		sysMapForProjects.put(proj.getName(), actionsList);
	}
	public void setDevicePoolPermissionAtSys(String sysName,DevicePool devPool,List<String> actionsList) {
		HashMap<String, List<String>> sysMapForProjects = perSysDevPoolPerms.get(sysName);
		if (sysMapForProjects==null) {
			sysMapForProjects = new HashMap<String, List<String>>();
			perSysDevPoolPerms.put(sysName, sysMapForProjects);
		}
		sysMapForProjects.put(devPool.getID(), actionsList);
	}
	public void removeObject(AbstractZVMObject obj) {
		String objectType=obj.getTypeForBTSRequets();
		String id=obj.getID();
		HashMap<String, List<String>> objectsMapForType = objectPerms.get(objectType);
		if (objectsMapForType==null) {
			return;
		}
		objectsMapForType.remove(id);
	}
	public void removeProject(WAVEProject proj) {
		String projName=proj.getName();
		// Walks every system's map, so the project loses its permissions on all systems at once;
		// system maps left empty are kept.
		Iterator<HashMap<String, List<String>>> perProjIt = perSysProjPerms.values().iterator();
		while(perProjIt.hasNext()) {
			HashMap<String, List<String>> projPerms = perProjIt.next();
			projPerms.remove(projName);
		}
	}
	public void removeDevPool(DevicePool devPool) {
		String poolID=devPool.getID();
		// Walks every system's map, so the pool loses its permissions on all systems; empty system
		// maps stay in place.
		Iterator<HashMap<String, List<String>>> perPoolIt = perSysDevPoolPerms.values().iterator();
		while(perPoolIt.hasNext()) {
			HashMap<String, List<String>> projPerms = perPoolIt.next();
			projPerms.remove(poolID);
		}
	}
	/**
	 * Denied when the system has no project table or the project has no entry; names and actions
	 * are matched exactly and case-sensitively through map keys and List.contains.
	 */
	public boolean isActionPermitted(WAVEProject proj,String sysName,String actionName) {
		HashMap<String, List<String>>	sysProjPerms = perSysProjPerms.get(sysName);
		if (sysProjPerms==null) {
			return false;
		}
		List<String> allowedActions = sysProjPerms.get(proj.getName());
		if (allowedActions==null) {
			return false;
		}
		// Example: a list holding only "ALL" grants "DELETE", while a list of "ALL" and "READ"
		// fails this test and then grants only "ALL" and "READ".
		if (allowedActions.contains(ALLOW_ALL) && allowedActions.size()==1) {
			return true;
		}
		return allowedActions.contains(actionName);
	}
	public boolean isActionPermitted(DevicePool devPool,String sysName,String actionName) {
		HashMap<String, List<String>>	sysDevPoolPerms = perSysDevPoolPerms.get(sysName);
		if (sysDevPoolPerms==null) {
			return false;
		}
		List<String> allowedActions = sysDevPoolPerms.get(devPool.getID());
		if (allowedActions==null) {
			return false;
		}
		if (allowedActions.contains(ALLOW_ALL) && allowedActions.size()==1) {
			return true;
		}
		return allowedActions.contains(actionName);
	}
	public boolean isActionPermitted(WAVEUpdatableObject obj,String actionName) {
		String objectType=null;
		String id=null;
		// The two instanceof tests are independent, so an object of both kinds takes the
		// WAVEProject keys because that test runs second; any other object, null included, leaves
		// both keys null and is denied.
		if (obj instanceof AbstractZVMObject) {
			objectType=((AbstractZVMObject)obj).getTypeForBTSRequets();
			id=((AbstractZVMObject)obj).getID();
		}
		if (obj instanceof WAVEProject) {
			objectType="WAVEProject";
			id=((WAVEProject)obj).getID();
		}
		if (objectType==null || id==null) {
			return false; //Not able to handle the object
		}
		HashMap<String, List<String>>	objectsMapForType = objectPerms.get(objectType);
		if (objectsMapForType==null) {
			return false;
		}
		List<String> allowedActions = objectsMapForType.get(id);
		if (allowedActions==null) {
			return false;
		}
		if (allowedActions.contains(ALLOW_ALL) && allowedActions.size()==1) {
			return true;
		}
		return allowedActions.contains(actionName);
		
	}
	public boolean isActionPermitted(Object obj,zVMsystem sys,String actionName) {
		// The cast runs before any class test, so an argument that is not a WAVEUpdatableObject
		// throws ClassCastException.
		WAVEUpdatableObject permObj=(WAVEUpdatableObject)obj;
		String scopeType=null;
		String scopeName=null;
		// Classes are tested in the order written, and only the first matching branch applies.
		if (obj instanceof DASDGroup ) {
			scopeType="DASDGroup";
			scopeName=((AbstractZVMObject)obj).getName();
		}
		else if (obj instanceof DASDRegion ) {
			//Will only be available to site level admins.
			if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				return false;
			}
			return true;
		}
		else if (obj instanceof DASDVolume ) {
			//Will only be available to site level admins.
			if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				return false;
			}
			return true;
		}
		else if (obj instanceof DevicePool ) {
			scopeType="DevicePool";
			scopeName=((AbstractZVMObject)obj).getName();
		}
		else if (obj instanceof FCPVolume ) {
			// A null scopeType falls through to the default grant after the chain.
			scopeType=null;
		}
		else if (obj instanceof RealDevice ) {
			//Allow by default
			return true;
		}
		else if (obj instanceof zVMCPC ) {
			scopeType=null;
		}
		else if (obj instanceof zVMDirectory ) {
			scopeType=null;
		}
		else if (obj instanceof zVMFCPConnection ) {
			scopeType=null;
		}
		else if (obj instanceof zVMprofile ) {
			scopeType=null;
		}
		else if (obj instanceof zVMPrototype ) {
			scopeName=((zVMPrototype)obj).getProject();
			// The final lookup then uses the returned project instead of the prototype; if this is
			// null, the two-argument overload denies, because null fails both of its instanceof
			// tests.
			permObj=ProjectManager.getInstance().getProject(scopeName);
			scopeType="Project";
			// A null project name, or the text "NULL" in any case, means no project, and only site
			// level admins pass.
			if (scopeName==null || scopeName.equalsIgnoreCase("NULL")) {
				if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					return false;
				}
				return true;
			}
		}
		else if (obj instanceof zVMsystem ) {
			scopeType="System";
			scopeName=((AbstractZVMObject)obj).getName();
		}
		else if (obj instanceof zVMuser ) {
			String project=((zVMuser)obj).getProject();
			if (project==null || project.equalsIgnoreCase("NULL")) {
				//These are users which don't belong to any project. Allow only for site level users
				if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					return false;
				}
				return true;
			}
			// permObj stays the zVMuser itself, so the final lookup uses the user's own type and
			// ID in the object table.
			scopeType="Project";
			scopeName=project;
		}
		else if (obj instanceof zVMuserGroup ) {
			scopeType=null;
		}
		else if (obj instanceof zVMVirtualNetworkConnection ) {
			//Allow by default
			return true;
		}
		else if (obj instanceof zVMVirtualNetworkGuestLAN ) {
			scopeType="GLAN";
			scopeName=((zVMVirtualNetworkGuestLAN)obj).getName();
		}
		else if (obj instanceof zVMVirtualNetworkVSwitch ) {
			// Virtual switches share the "GLAN" scope with guest LANs in this check.
			scopeType="GLAN";
			scopeName=((zVMVirtualNetworkVSwitch)obj).getName();
		}
		else if (obj instanceof WAVEProject ) {
			scopeType="Project";
			scopeName=((WAVEProject)obj).getName();
		}
		// Only whether scopeType is null matters here; scopeName does not enter the lookup, which
		// goes through permObj. An object that matches no branch also ends here and is granted.
		if (scopeType==null) {
			return true; //We don't support granular permissions around the object by default permission is granted.
		}
		return isActionPermitted(permObj, actionName);
	}
	public boolean isActionPermittedForAType(String permType,zVMsystem sys,String permission) {
		// A null system denies every type, including "Project", whose branch does not otherwise
		// use sys.
		if(sys==null) {
			return false;
		}
		// Each branch returns true at the first permitted object; an unknown type string, or a
		// collection with no permitted entries, gives false.
		if ("DASDGroup".equals(permType)) {
			Iterator<DASDGroup> grpIt=sys.getDASDGroupList().iterator();
			while(grpIt.hasNext()) {
				if (isActionPermitted(grpIt.next(), permission)) {
					return true;
				}
				
			}
		}
		else if ("DevicePool".equals(permType)) {
			Iterator<DevicePool> devIt=DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystem(sys.getName()).iterator();
			while(devIt.hasNext()) {
				if (isActionPermitted((WAVEUpdatableObject)devIt.next(), permission)) {
					return true;
				}
			}
		}
		else if ("GLAN".equals(permType)) {
			Iterator<zVMVirtualNetwork> lanIt = sys.getAllVirtualNetworks().iterator();
			while(lanIt.hasNext()) {
				zVMVirtualNetwork lan = lanIt.next();
				// Only guest LANs count here; virtual switches are skipped, even though the
				// class-based overload scopes them under "GLAN" too.
				if (!(lan instanceof zVMVirtualNetworkGuestLAN)) {
					continue;
				}
				if (isActionPermitted(lan, permission)) {
					return true;
				}
			}
		}
		else if ("Project".equals(permType)) {
			// Checks every known project, not only those linked to this system.
			Iterator<WAVEProject> projIt=ProjectManager.getInstance().getAllProjects().iterator();
			while(projIt.hasNext()) {
				WAVEProject proj = projIt.next();
				if (isActionPermitted(proj, permission)) {
					return true;
				}
			}
		}
		else if ("System".equals(permType)) {
			if (isActionPermitted(sys, permission)) {
				return true;
			}
		}
		return false;
	}
	/*
	 * Example string
	 * SYSNAME1#SEP#PERM1,PERM2#SYSSEP#SYSNAME2#SEP#PERM3
	 * Each system specific params are separated by #SYSSEP# a permission across a particular system is then identified by SYSNAME#SEP#Permissions Comma delimited
	 */
	public void addProjectPerSys(String projName,String perSysPerms) {
		// String.split takes a regex, and these delimiters hold no special characters, so they
		// match literally. Example: "S1#SEP#A,B#SYSSEP#S2" splits into "S1#SEP#A,B" and "S2", so
		// on S1 the project gets A and B and on S2 it gets an empty list.
		String [] sysSpecificPerms = perSysPerms.split("#SYSSEP#");
		for(int i=0;i<sysSpecificPerms.length;i++) {
			String[] sysSpecificPermsParts = sysSpecificPerms[i].split("#SEP#");
			String sysName = sysSpecificPermsParts[0];
			// A segment without a #SEP# part, or with an empty list, yields no permissions.
			List<String> projPerms = getSegmentPermissions(sysSpecificPermsParts);
			HashMap<String, List<String>> projMap = perSysProjPerms.get(sysName);
			if (projMap==null) {
				projMap = new HashMap<String, List<String>>();
				perSysProjPerms.put(sysName, projMap);
			}
			// Replaces any earlier list for this project on that system. An empty list is stored
			// as is, so every action there is denied, while systems absent from the string keep
			// their existing entries.
			projMap.put(projName, projPerms);
		}
	}

	/**
	 * The comma-separated list after a segment's #SEP#, or an empty list when it has none.
	 * Arrays.asList gives a fixed-size list backed by the array, so add or remove on it fails.
	 */
	private static List<String> getSegmentPermissions(String[] sysSpecificPermsParts) {
		// split drops trailing empty strings, so "S1#SEP#" gives a single part and falls into the
		// empty case. Items are not trimmed, so "A, B" yields " B" with its leading space.
		if (sysSpecificPermsParts.length>1) {
			return Arrays.asList(sysSpecificPermsParts[1].split(","));
		}
		return new ArrayList<String>();
	}

	/**
	 * Same format as addProjectPerSys; a segment without #SEP# also yields no permissions.
	 */
	public void addDevPoolPerSys(String poolID,String perSysPerms) {
		String [] sysSpecificPerms = perSysPerms.split("#SYSSEP#");
		for(int i=0;i<sysSpecificPerms.length;i++) {
			String[] sysSpecificPermsParts = sysSpecificPerms[i].split("#SEP#");
			String sysName = sysSpecificPermsParts[0];
			List<String> poolPerms = getSegmentPermissions(sysSpecificPermsParts);
			HashMap<String, List<String>> poolMap = perSysDevPoolPerms.get(sysName);
			if (poolMap==null) {
				poolMap = new HashMap<String, List<String>>();
				perSysDevPoolPerms.put(sysName, poolMap);
			}
			// An empty permission list clears any existing entry for the pool, though the system's
			// map is still created.
			if (poolPerms.size()>0) {
				poolMap.put(poolID, poolPerms);
			} else {
				poolMap.remove(poolID);
			}
		}
	}
	
}
