/*
 * Caches profiles by ID, where an ID is a system name, a dot and a profile name, as
 * getProfile(sysname, profileName) builds it. getAllProfiles loads one system's profiles through
 * zVMsystemManager into the map, and getProfile reads from the map, falling back to a direct fetch
 * on a miss. Reads and writes lock on the map.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class VMProfileManager extends AbstractWAVEManager{
	
	private static volatile VMProfileManager me;
	/**
	 * Profiles keyed by ID; a plain HashMap, so the methods synchronize on it.
	 */
	private HashMap<String,zVMprofile> profiles = new HashMap<String,zVMprofile>();
	
	/**
	 * Get an instance of VMProfileManager.
	 * singleton design pattern
	 * @return VMProfileManager instance
	 */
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

	private VMProfileManager(){
		super("VM Profile Manager");
	}
	
	public void getAllProfiles(String sysname){
		
		synchronized (profiles) {
			List<HashMap<String,Object>> projectProperties = zVMsystemManager.getInstance().getAllProfiles(sysname);
			if(projectProperties != null){
				Iterator<HashMap<String,Object>> profilePropIt = projectProperties.iterator();
				while(profilePropIt.hasNext()){
					zVMprofile prof = new zVMprofile(profilePropIt.next(),sysname);
					// Existing entries are kept, so reloading a system does not replace profile
					// objects that others already hold; only new IDs are added.
					if(!profiles.containsKey(prof.getID())){
						profiles.put(prof.getID(),prof);
					}
				}
			}
		}
	}
	
	public zVMprofile getProfile(String profileID){
		if(profileID == null){
			return null;
		}
		if(profileID.trim().length() == 0){
			return null;
		}
		
		synchronized (profiles) {
			zVMprofile tmpProfile = profiles.get(profileID);
			if(tmpProfile != null){
				return tmpProfile;
			}

			// On a cache miss the profile is fetched directly; the result is returned but not
			// stored in profiles.
			HashMap<String,Object> profileProperties = zVMsystemManager.getInstance().getProfileByID(profileID);
			// The system name is the text before the first dot, so "SYS1.PROF" gives "SYS1"; an ID
			// with no dot gives the whole ID.
			String sysName = profileID.split("\\.")[0];

			if (sysName != null) {
				if (profileProperties != null) {
					zVMprofile prof = new zVMprofile(profileProperties,sysName);
					return prof;
				}
			}
			return null;
		}
	}
	
	public zVMprofile getProfile(String sysname,String profileName){
		if(sysname == null || profileName == null || profileName.length() == 0){
			return null;
		}
		// For example, "SYS1" and "LINUX" give the ID "SYS1.LINUX".
		return this.getProfile(sysname+"."+profileName);
	}
	
	public void addProfileToList(zVMprofile newProf){
		synchronized (profiles) {
			// Replaces any profile already stored under the same ID.
			profiles.put(newProf.getID(), newProf);
		}
	}
	
	public void removeProfileFromList(zVMprofile prof){
		synchronized (profiles) {
			profiles.remove(prof.getID());
		}
	}


	public void clearAllProfile() {
		profiles.clear();
	}
}
