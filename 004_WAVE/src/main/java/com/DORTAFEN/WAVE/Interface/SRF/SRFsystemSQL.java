/*
 * Declares the lookup contract for a system's configuration: systems, DASD groups, regions and
 * volumes, FCP connections, prototypes, guests, profiles, user groups and virtual networks. Most
 * object kinds come in two halves. The common half is loaded by an integer directory id and
 * returned as a map of maps keyed by string. The specific half is loaded by system name or a
 * where-in string. List variants near the end fetch either half for many names at once.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFsystemSQL {
	
	public List<HashMap<String, Object>> loadAllSystems();
	public List<HashMap<String, Object>> loadAllSystemsInScope();
	public HashMap<String, Object> loadSystemProperties(String systemName);
	public List<String> getAllzVMSystemIPAddresses();
	public HashMap<String, Object> getSystemUtilization(String system_id);

	public List<HashMap<String, Object>> loadAllDASDGroups(String systemName);
	/**
	 * In this and the other CommonByDir methods, the parameter named systemName is an Integer or
	 * int. The result maps each string key to that object's property map.
	 */
	public HashMap<String, HashMap<String, Object>> loadAllDASDGroupsCommonByDir(Integer systemName);
	public List<HashMap<String, Object>> loadAllDASDGroupsSpecificInScope(String systemName);
	public HashMap<String, Object>  loadDASDGroupCommonByDirAndName(int systemName,String id) ;
	public HashMap<String, Object>  getAllSpecificDASDGroupsPropertiesForSysAndName(String systemName, String id);
	public HashMap<String, Object> loadDASDGroupSpecificProperties (String name);
	/**
	 * Returns a single string for the region, not a property map.
	 */
	public String loadDASDGroupForRegion(String regionName);

	public HashMap<String, HashMap<String, Object>> loadAllDASDRegionsCommonByDir(Integer systemName);
	public List<HashMap<String, Object>> loadAllDASDRegionsSpecficInScope(String systemName);
	public HashMap<String, Object>  loadDASDRegionCommonByDirAndName(int systemName, String id) ;
	public HashMap<String, Object> loadDASDRegionSpecificProperties (String name);
	/**
	 * Both region-list lookups take the system name first, followed by either a volume device name
	 * or a group name.
	 */
	public List<HashMap<String, Object> > loadDASDRegionListForVolume(String systemName,String device_name);
	public List<HashMap<String, Object> > loadDASDRegionListForGroup(String systemName,String device_group);
	
	public List<HashMap<String, Object>> loadAllFCPconnections(String systemName);
	public List<HashMap<String, Object>> loadAllDASDVolumes(String systemName);
	public List<HashMap<String, Object>> loadAllFCPconnectionsForDASDByID(String disk_id);
	public HashMap<String, Object> loadDASDVolumeProperties(String disk_id);
	/**
	 * Returns a plain int count for one disk id rather than the regions themselves.
	 */
	public int loadDASDVolumeRegionsCount(String disk_id);

	public HashMap<String, HashMap<String, Object>> loadAllPrototypesCommonByDir(Integer systemName);
	public List<HashMap<String, Object>> loadAllPrototypeSpecificProperties(String systemName);
	public HashMap<String, Object> loadPrototypeSpecificProperties (String id);
	public HashMap<String, Object>  loadPrototypeCommonByDirAndName(int systemName, String id) ;
	public HashMap<String, Object> loadPrototypeProperties(String name);
	/**
	 * Two forms: this one takes only an id, and the next adds an Integer directory; both return
	 * plain strings.
	 */
	public List<String> loadAllPrototypesAssociatedWithGuestInSystem(String id);
	public List<String> loadAllPrototypesAssociatedWithGuest(Integer systemName, String id);
	public Integer loadNumPrototypesForProject (String projectName);
	
	public List<HashMap<String, Object>> loadAllGuests(String systemName);
	public HashMap<String, HashMap<String, Object>> loadAllGuestCommonByDir(Integer systemName);
	public HashMap<String, HashMap<String, Object>> loadAllGuestSpecificInScope(String systemName);
	public HashMap<String, Object>  loadGuestCommonByDirAndName(int systemName,String id); 
	/**
	 * Overloaded on the directory argument, which can be given as a String or an Integer.
	 */
	public HashMap<String, Object> loadGuestSpecificProperties (String id, String dir); 
	public HashMap<String, Object> loadGuestSpecificProperties (String id, Integer dir); 
	/**
	 * Takes a primitive int directory, so it cannot receive null, and returns plain strings.
	 */
	public List<String> loadGuestStatusInDirectory(int dir, String guestName);
	public String loadProjectForGuestFullName(String guestName);
	public List<String> loadGuestsForProject(String systemName);

	public List<HashMap<String, Object>> loadAllProfiles(String systemName);
	public HashMap<String, Object>  loadProfileByID(String profileName) ;
	public HashMap<String, HashMap<String, Object>> loadAllProfilesCommonByDir(Integer systemName);
	public HashMap<String, Object>  loadProfileCommonByDirAndName(int systemName,String id); 
	public HashMap<String, Object> loadProfileSpecific(String systemName, String id); 

	public List<HashMap<String, Object>> loadAllUserGroups(String systemName);

	/**
	 * Virtual network lookups come in GLAN and VSWITCH pairs with matching signatures, while
	 * loadVNsystemName and loadVNnameforID take a type string with the name or id.
	 */
	public List<HashMap<String, Object>> loadVNGLANall(String systemName);
	public List<HashMap<String, Object>> loadVNVSWITCHall(String systemName);
	public String loadVNsystemName (String name, String type);
	public String loadVNnameforID (String id, String type);
	public HashMap<String, Object> loadVNGLANproperties(String guestID);
	public HashMap<String, Object> loadVNVSWITCHproperties(String guestID);
	/**
	 * These four return String-valued rows, unlike most lookups here, and filter by name and owner
	 * or by NIC id, each within a host system.
	 */
	public List<HashMap<String, String>> loadVNGLANallbyNameAndOwner(	String name, String owner, String host_system);
	public List<HashMap<String, String>> loadVNVSWITCHallbyNameAndOwner(String name, String owner, String host_system);
	public List<HashMap<String, String>> loadVNGLANallbyNIC(String nic_id, String host_system);
	public List<HashMap<String, String>> loadVNVSWITCHallbyNIC(	String nic_id, String host_system);
	
	
	/**
	 * Common list forms take an int directory id and return a map keyed by string. Specific list
	 * forms take a system name or where-in string and return a list of rows.
	 */
	public HashMap<String, HashMap<String,Object>>  loadProfileCommonForList(int systemName,List<String> list);
	public List<HashMap<String,Object> > loadProfileSpecificForList(	String systemName,List<String> list);
	
	/**
	 * These three return flat row lists, and only the user-group form also takes a system name.
	 */
	public List<HashMap<String, Object>> loadDASDVolumePropertiesForList(	List<String> list);
	public List<HashMap<String, Object>>  loadConnectionPropertiesForList(List<String> list);
	public List<HashMap<String, Object>> loadUserGroupPropertiesForList(String systemName, List<String> list);
	
	public List<HashMap<String, Object>>  loadPrototypeSpecificForList(String systemName, List<String> list);
	public HashMap<String, HashMap<String, Object>>  loadPrototypeCommonForList(int systemName, List<String> list);
	
	/**
	 * Takes a where-in string with the group names, while its common counterpart below takes an
	 * int directory id instead.
	 */
	public List<HashMap<String, Object>> loadDASDGroupSpecificForList(	String whereIn,List<String> groupNames);
	public HashMap<String, HashMap<String, Object>>  loadDASDGroupCommonForList(	int dirid, List<String> groupNames);
	
	public HashMap<String, HashMap<String, Object>>  loadDASDRegionCommonForList(	int dirid, List<String> groupNames);
	public List<HashMap<String, Object>> loadDASDRegionSpecificForList(	String whereIn,List<String> regionID);
	
	
	/**
	 * The last pair follows the same split: specific rows by where-in string, and common maps by
	 * int directory id.
	 */
	public List<HashMap<String, Object>> loadGuestSpecificForList(String whereIn,	List<String> regionID);
	public HashMap<String, HashMap<String, Object>>  loadGuestCommonForList( int dirid, List<String> groupNames);


}
