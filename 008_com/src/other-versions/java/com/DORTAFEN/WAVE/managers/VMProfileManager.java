/*
 * Caches zVMprofile objects by ID in one map, and every access to it is done while holding that
 * map's own lock. getAllProfiles fills the map for one system from the rows the system manager
 * returns and keeps any profile already cached under the same ID. addProfileToList overwrites and
 * removeProfileFromList deletes by ID. Lookups take either a full ID or a system name and profile
 * name.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMProfileManager extends AbstractWAVEManager{

	private static volatile VMProfileManager me;
	
	public static VMProfileManager getInstance() {
        if (me == null) {
        	synchronized (VMProfileManager.class) {
				if (me == null) {
					me = new VMProfileManager();
				}
			}
        }
        return me;
    }
	
	private HashMap<String, zVMprofile> profiles = new HashMap<String, zVMprofile>();

	private VMProfileManager() {
		super("VM Profile Manager");
	}

	/**
	 * Returns nothing and only loads; an entry already cached wins over a reloaded row, so a
	 * changed profile is not refreshed by this call.
	 */
	public void getAllProfiles(String sysname) {
		synchronized(profiles) {
			List<HashMap<String, Object>> projectProperties = zVMsystemManager.getInstance().getAllProfiles(sysname);
			if (projectProperties != null) {
				Iterator<HashMap<String, Object>> profilePropIt = projectProperties.iterator();
				while(profilePropIt.hasNext()) {
					zVMprofile prof = new zVMprofile(profilePropIt.next(), sysname);
					if(!profiles.containsKey(prof.getID())) {
						profiles.put(prof.getID(), prof);
					}
				}
			}
		}
	}
	
	/**
	 * Null or blank IDs return null without taking the lock; any other ID is looked up exactly as
	 * passed, without trimming.
	 */
	public zVMprofile getProfile(String profileID) {
		if(profileID == null) {
			return null;
		}
		
		String currPro = profileID.trim();
		
		if(currPro.length() == 0) {
			return null;
		}
		zVMprofile mprofile;
		
		synchronized(profiles) {
			mprofile = profiles.get(profileID);
		}
		
		return mprofile; 
	}
	
	/**
	 * Builds the ID as system name, a dot, then profile name, for example "SYS1" and "PROF" give
	 * "SYS1.PROF", so it finds only profiles whose getID returns that form.
	 */
	public zVMprofile getProfile(String sysname,String profileName) {
		if(sysname == null || profileName == null || profileName.length() == 0) {
			return null;
		}else {
			return getProfile(sysname + "." + profileName);
		}
	}
	
	public void addProfileToList(zVMprofile newProf) {
		synchronized(profiles) {
			profiles.put(newProf.getID(),newProf);
		}
	}
	
	public void removeProfileFromList(zVMprofile prof) {
		synchronized(profiles) {
			profiles.remove(prof.getID());
		}
	}
}
