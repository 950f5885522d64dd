/*
 * Declares system-wide queries grouped by kind: systems, DASD groups, regions and volumes,
 * prototypes, guests, profiles, user groups and VN records. Many kinds come in two shapes: a
 * CommonByDir load returning a map keyed by String for one directory, and a Specific load narrowed
 * by system name or key.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFsystemSQL {
    List<HashMap<String, Object>> loadAllSystems();
    List<HashMap<String, Object>> loadAllSystemsInScope();
    HashMap<String, Object> loadSystemProperties(String systemName);
    List<String> getAllzVMSystemIPAddresses();
    /**
     * The public modifier changes nothing, since every interface method is implicitly public.
     */
    public HashMap<String, Object> getSystemUtilization(String systemName);

    List<HashMap<String, Object>> loadAllDASDGroups(String systemName);
    /**
     * The outer String key selects one group and the inner map holds its properties. The Integer
     * directoryId may be null at compile time, unlike the int taken by
     * loadDASDGroupCommonByDirAndName.
     */
    HashMap<String, HashMap<String, Object>> loadAllDASDGroupsCommonByDir(Integer directoryId);
    List<HashMap<String, Object>> loadAllDASDGroupsSpecificInScope(String systemName);    // Only include DASD Groups that are in scope for given System
    /**
     * Because directoryId is a primitive int, passing an Integer auto-unboxes it, and a null
     * Integer throws NullPointerException.
     */
    HashMap<String, Object> loadDASDGroupCommonByDirAndName(int directoryId, String groupName);
    HashMap<String, Object> loadDASDGroupSpecificProperties(String groupName);
    /**
     * Reverse lookup that returns only the containing group's name as a String.
     */
    String loadDASDGroupForRegion(String regionName);

    /**
     * Same map-of-maps shape as the DASD group load above, keyed by String within one directory.
     */
    HashMap<String, HashMap<String, Object>> loadAllDASDRegionsCommonByDir(Integer directoryId);
    List<HashMap<String, Object>> loadAllDASDRegionsSpecficInScope(String systemName);
    HashMap<String, Object> loadDASDRegionCommonByDirAndName(int directoryId, String volumeId);
    HashMap<String, Object> loadDASDRegionSpecificProperties(String regionId);

    List<HashMap<String, Object>> loadAllDASDVolumes(String systemName);
    HashMap<String, Object> loadDASDVolumeProperties(String volumeSerial);

    HashMap<String, HashMap<String, Object>> loadAllPrototypesCommonByDir(Integer directoryId);
    List<HashMap<String, Object>> loadAllPrototypeSpecificProperties(String systemName);
    HashMap<String, Object> loadPrototypeSpecificProperties(String guestSystemNameKey);
    HashMap<String, Object> loadPrototypeCommonByDirAndName(int directoryId, String prototypeName);
    HashMap<String, Object> loadPrototypeProperties(String guestKey);
    /**
     * Two forms of the guest-prototype association: this one takes a single guest id, while the
     * next takes a directory id plus a guest name.
     */
    List<String> loadAllPrototypesAssociatedWithGuestInSystem(String guestID);
    List<String> loadAllPrototypesAssociatedWithGuest(Integer directoryId, String guestName);
    /**
     * The count is a boxed Integer, so unboxing a null result throws NullPointerException.
     */
    Integer loadNumPrototypesForProject(String projectName);

    List<HashMap<String, Object>> loadAllGuests(String systemName);
    HashMap<String, HashMap<String, Object>> loadAllGuestCommonByDir(Integer directoryId);
    HashMap<String, HashMap<String, Object>> loadAllGuestSpecificInScope(String systemName);
    HashMap<String, Object> loadGuestCommonByDirAndName(int directoryId, String guestName);
    /**
     * The overloads differ only in the second parameter, String or Integer, so a call passing a
     * literal null there is ambiguous and does not compile.
     */
    HashMap<String, Object> loadGuestSpecificProperties(String guestName, String systemName);
    HashMap<String, Object> loadGuestSpecificProperties(String guestName, Integer directoryId);
    List<String> loadGuestStatusInDirectory(int directoryID, String directoryGuestID);
    /**
     * Forms a reverse pair with loadGuestsForProject: guest full name to one project String here,
     * project to a list of guest names there.
     */
    String loadProjectForGuestFullName(String guestFullName);
    List<String> loadGuestsForProject(String projectName);

    List<HashMap<String, Object>> loadAllProfiles(String systemName);
    HashMap<String, HashMap<String, Object>> loadAllProfilesCommonByDir(Integer directoryId);
    HashMap<String, Object> loadProfileCommonByDirAndName(int directoryId, String profileName);
    HashMap<String, Object> loadProfileSpecific(String profileGuestName, String systemName);

    List<HashMap<String, Object>> loadAllUserGroups(String systemName);

    List<HashMap<String, Object>> loadVNGLANall(String systemName);
    List<HashMap<String, Object>> loadVNVSWITCHall(String systemName);
    
    /**
     * Returns only the system name as a String, resolved from an owner name and a VN name.
     */
    String loadVNsystemName(String ownerName, String vnName);
    String loadVNnameforID(String vnId, String vnTyp);

    HashMap<String, Object> loadVNGLANproperties(String vnglanName);
    HashMap<String, Object> loadVNVSWITCHproperties(String vnSwitchName);

    /**
     * These four return String maps, unlike the Object-valued loadVNGLANall and loadVNVSWITCHall;
     * the NameAndOwner forms also take a guest, while the NIC forms take only a system.
     */
    List<HashMap<String, String>> loadVNGLANallbyNameAndOwner(String vnglan, String guest, String system);
    List<HashMap<String, String>> loadVNVSWITCHallbyNameAndOwner(String vnswitch, String guest, String system);    
    List<HashMap<String, String>> loadVNGLANallbyNIC(String vnglan, String system);
    List<HashMap<String, String>> loadVNVSWITCHallbyNIC(String vnswitch, String system);
}
