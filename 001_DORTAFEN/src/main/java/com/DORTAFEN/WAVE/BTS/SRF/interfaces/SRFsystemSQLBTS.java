/*
 * Wraps the SQL connection singletons behind the SRFsystemSQL interface, serving lookups of
 * systems, DASD groups, regions and volumes, FCP connections, prototypes, guests, profiles, user
 * groups and virtual networks. Nearly every method takes the matching singleton through
 * getInstance(), runs one query that yields a UnifiedExternalReturnObject, and unwraps it: the
 * payload when the status allows, otherwise null. The class holds no fields, so calls need no
 * order and nothing is kept here between calls. The ...ForList methods add a guard that answers a
 * null or empty name list with a new empty collection and no query, so an empty result and a null
 * result mean different things to the caller.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPerformance;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.SRF.SRFsystemSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields; each call reads through to the database via the connection singletons,
 * so two calls with the same arguments can return different data if the tables change in between.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class SRFsystemSQLBTS implements SRFsystemSQL {
    /**
     * Returns each system as a column-to-value map; on a reported error the caller gets null
     * rather than an empty list, so every caller must null-check before iterating.
     */
    public List<HashMap<String,Object>> loadAllSystems(){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLSystem.getInstance().getAllSystems();
        // Only the error flag decides the branch; any outcome not marked as an error passes its
        // payload through unchanged.
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Scope is set by a WaveUser built on every call from the fixed name "WAVEinit" and the flag
     * true, so the result does not depend on who calls this method.
     */
    public List<HashMap<String,Object>> loadAllSystemsInScope(){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLSystem.getInstance().getAllSystemsInScope(new WaveUser("WAVEinit", true));
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    @Override
    public HashMap<String,Object> loadSystemProperties(String sysName){
        UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLSystem.getInstance().getAllPropertiesForzVMSystem(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns only the address strings for the systems, not full rows, through the same system
     * connection as the loads above.
     */
    public List<String> getAllzVMSystemIPAddresses(){
        UnifiedExternalReturnObject<List<String>>retObj = ConnectionToSQLSystem.getInstance().getAllzVMSystemIPAddresses();
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Utilization comes from the performance connection, not the system one, so it can fail while
     * loadSystemProperties for the same name succeeds, and the reverse.
     */
    public HashMap<String,Object> getSystemUtilization(String sysName){
        UnifiedExternalReturnObject<HashMap<String,Object>>retObj = ConnectionToSQLPerformance.getInstance().getPerformanceForzVMSystem(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the DASD groups of one system; sysName is forwarded unchecked, so a null name goes
     * straight to the query.
     */
    public List<HashMap<String,Object>> loadAllDASDGroups(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>>retObj = ConnectionToSQLDasdGroups.getInstance().getAllDASDGroups(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns a map of property maps for one directory ID; the Integer is forwarded as given,
     * including null.
     */
    public HashMap<String, HashMap<String, Object>> loadAllDASDGroupsCommonByDir(Integer dirID){
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroups(dirID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Uses the same fixed "WAVEinit" scope user as loadAllSystemsInScope, so the in-scope filter
     * is the same for every caller.
     */
    public List<HashMap<String,Object>> loadAllDASDGroupsSpecificInScope(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificDASDGroupsPropertiesInScope(sysName,new WaveUser("WAVEinit", true));
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Narrows to one group by system and group name and returns a single property map rather than
     * a list.
     */
    public HashMap<String, Object> getAllSpecificDASDGroupsPropertiesForSysAndName(String sysName, String groupName){
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificDASDGroupsPropertiesForSysAndName(sysName,groupName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Same outcome as the if/else siblings, written without an else: the trailing return null is
     * reached only when an error is reported.
     */
    public HashMap<String, Object> loadDASDGroupSpecificProperties(String groupID){
        UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDASDGroup(groupID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        }
        return null;
    }

    /**
     * Takes a primitive int directory ID, so unlike the Integer used by the ...CommonByDir methods
     * it cannot be null; the name picks one group inside that directory.
     */
    public HashMap<String, Object> loadDASDGroupCommonByDirAndName(int ID, String groupName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(ID,groupName);
        if (!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns one string for the group that holds the region, read through the regions connection
     * rather than the groups one.
     */
    public String loadDASDGroupForRegion(String regionID){
        UnifiedExternalReturnObject<String> retObj = ConnectionToSQLDasdRegions.getInstance().getDASDGroupForRegion(regionID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Scoped by the fixed "WAVEinit" user like the other InScope loads; returns a list of property
     * maps for the system's regions.
     */
    public List<HashMap<String,Object>> loadAllDASDRegionsSpecficInScope(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllSpecificDASDRegionsPropertiesInScope(sysName,new WaveUser("WAVEinit", true));
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns a map of property maps for all regions under one directory ID, forwarded unchanged.
     */
    public HashMap<String, HashMap<String, Object>> loadAllDASDRegionsCommonByDir(Integer dirID){
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForDASDRegions(dirID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Reads one region's common properties by directory ID and region name; null on a reported
     * error.
     */
    public HashMap<String, Object> loadDASDRegionCommonByDirAndName(int ID, String regionName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForRegion(ID,regionName);
        if (!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Reads the system-specific properties of one region by its ID string.
     */
    public HashMap<String,Object> loadDASDRegionSpecificProperties(String regionID){
        UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllSpecificDASDRegionProperties(regionID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }


    /**
     * Lists the regions lying on one volume in a system; both identifiers are forwarded as
     * strings.
     */
    public List<HashMap<String,Object>> loadDASDRegionListForVolume(String sysName, String volumeID){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllSpecificDASDRegionsPropertiesForVolumeID(sysName,volumeID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the regions that belong to one group in a system, using the regions connection keyed
     * by group name.
     */
    public List<HashMap<String,Object>> loadDASDRegionListForGroup(String sysName, String groupName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllDASDRegionsByGroup(sysName,groupName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the FCP connections of one system as property maps.
     */
    public List<HashMap<String,Object>> loadAllFCPconnections(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLFCP.getInstance().getAllFCPConnectionsForSystem(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the DASD volumes of one system as property maps.
     */
    public List<HashMap<String,Object>> loadAllDASDVolumes(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumes(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * The volume ID is passed to a query keyed by EDEV ID, so the value must be the ID that query
     * expects for the volume.
     */
    public List<HashMap<String,Object>> loadAllFCPconnectionsForDASDByID(String volID){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>>retObj = ConnectionToSQLFCP.getInstance().getFCPConnectionsForEdevByEdevID(volID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns one volume's property map by its ID; see loadDASDVolumePropertiesForList for many
     * volumes in one call.
     */
    public HashMap<String,Object> loadDASDVolumeProperties(String volID){
        UnifiedExternalReturnObject<HashMap<String,Object>>retObj = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns a map of property maps for all prototypes under one directory ID.
     */
    public HashMap<String, HashMap<String, Object>> loadAllPrototypesCommonByDir(Integer dirID){
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototypes(dirID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Calls the one-argument getAllSpecificPropertiesForPrototypes, reading every prototype of the
     * system; loadPrototypeSpecificForList uses the two-argument form to read only named ones.
     */
    public List<HashMap<String,Object>> loadAllPrototypeSpecificProperties(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>>retObj = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Despite its name, regionName is forwarded as the prototype name for the common-properties
     * lookup in directory ID.
     */
    public HashMap<String, Object> loadPrototypeCommonByDirAndName(int ID, String regionName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototype(ID,regionName);
        if (!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Reads the system-specific properties of one prototype; loadPrototypeProperties reads a
     * separate detail query for the same ID.
     */
    public HashMap<String,Object> loadPrototypeSpecificProperties(String protoID){
        UnifiedExternalReturnObject<HashMap<String,Object>>retObj = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns the guest IDs that prototypes in the system use, as plain strings.
     */
    public List<String> loadAllPrototypesAssociatedWithGuestInSystem(String sysName){
        UnifiedExternalReturnObject<List<String>>retObj = ConnectionToSQLPrototypes.getInstance().getAllGuestIDsUsedByPrototypesInSystem(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns the prototype IDs linked to one guest name inside one directory.
     */
    public List<String> loadAllPrototypesAssociatedWithGuest(Integer dirID, String guestName){
        UnifiedExternalReturnObject<List<String>>retObj = ConnectionToSQLPrototypes.getInstance().getPrototypeIDsForVMUser(dirID, guestName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Goes through getDetailsForPrototype, not the specific-properties query, so the keys may
     * differ from loadPrototypeSpecificProperties.
     */
    public HashMap<String,Object> loadPrototypeProperties(String protoID){
        UnifiedExternalReturnObject<HashMap<String,Object>>retObj = ConnectionToSQLPrototypes.getInstance().getDetailsForPrototype(protoID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns a boxed Integer so that a failed count arrives as null; unboxing the result straight
     * into an int would throw NullPointerException on failure.
     */
    public Integer loadNumPrototypesForProject(String projName){
        UnifiedExternalReturnObject<Integer>retObj = ConnectionToSQLPrototypes.getInstance().getNumPrototypesForProject(projName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the guests of one system under the fixed "WAVEinit" scope user, built afresh on each
     * call.
     */
    public List<HashMap<String,Object>> loadAllGuests(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>>retObj = ConnectionToSQLGuests.getInstance().getAllUsers(sysName, new WaveUser("WAVEinit", true));
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns a map of property maps for all guests under one directory ID.
     */
    public HashMap<String, HashMap<String, Object>> loadAllGuestCommonByDir(Integer dirID){
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForUsers(dirID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Reads one guest's common properties by directory ID and guest name.
     */
    public HashMap<String, Object> loadGuestCommonByDirAndName(int ID, String guestName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForUser(ID,guestName);
        if (!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Unlike the other InScope loads, this returns a map of maps rather than a list, still scoped
     * by the fixed "WAVEinit" user.
     */
    public HashMap<String, HashMap<String, Object>> loadAllGuestSpecificInScope(String sysName){
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>>retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUsersInScope(sysName,new WaveUser("WAVEinit", true));
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Overloaded on the second parameter type: a String guest name picks this query, an Integer
     * database id picks the next one; a bare null second argument would not compile, as both
     * overloads match.
     */
    public HashMap<String,Object> loadGuestSpecificProperties(String sysName, String guestName){
        UnifiedExternalReturnObject<HashMap<String,Object>>retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Looks the guest up by its database id within the system instead of by name.
     */
    public HashMap<String,Object> loadGuestSpecificProperties(String sysName, Integer guestDBid){
        UnifiedExternalReturnObject<HashMap<String,Object>>retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForGuest(sysName, guestDBid);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns the guest's status strings within one directory; the list may hold more than one
     * entry.
     */
    public List<String> loadGuestStatusInDirectory(int dirID, String guestName){
        UnifiedExternalReturnObject<List<String>>retObj = ConnectionToSQLGuests.getInstance().getGuestsStatusForDirectory(dirID, guestName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Maps a guest's full name to its project name as a single string.
     */
    public String loadProjectForGuestFullName(String guestFullName){
        UnifiedExternalReturnObject<String>retObj = ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(guestFullName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns the guest names for one project, read through the guests connection.
     */
    public List<String> loadGuestsForProject(String project){
        UnifiedExternalReturnObject<List<String>>retObj = ConnectionToSQLGuests.getInstance().getzVMusersForProject(project);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the profiles of one system; null on a reported error.
     */
    public List<HashMap<String,Object>> loadAllProfiles(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLProfiles.getInstance().getAllProfiles(sysName);
        if (!retObj.isEndedError()){
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Unlike its neighbours this tests isEndedOK rather than the absence of an error, so the
     * payload comes back only when the result is marked OK and any other status yields null.
     */
    public HashMap<String,Object> loadProfileByID(String profileID) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLProfiles.getInstance().getProfileByID(profileID);

        if (retObj.isEndedOK()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns a map of property maps for all profiles under one directory ID.
     */
    public HashMap<String, HashMap<String, Object>> loadAllProfilesCommonByDir(Integer dirID){
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance().getAllCommonPropertiesForProfiles(dirID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }


    /**
     * Reads one profile's common properties by directory ID and profile name.
     */
    public HashMap<String, Object> loadProfileCommonByDirAndName(int ID, String profileName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLProfiles.getInstance().getAllCommonPropertiesForProfile(ID,profileName);
        if (!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }


    /**
     * Reads one profile's system-specific properties by system and profile name.
     */
    public HashMap<String, Object> loadProfileSpecific(String sysName, String profileName){
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLProfiles.getInstance().getAllSpecificPropertiesForProfile(sysName, profileName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the user groups of one system; loadUserGroupPropertiesForList reads named groups by
     * composed ID.
     */
    public List<HashMap<String, Object>> loadAllUserGroups(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLUserGroup.getInstance().getAllUserGroups(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the guest LANs of one system; loadVNVSWITCHall below reads the virtual switches from
     * the same connection.
     */
    public List<HashMap<String, Object>> loadVNGLANall(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVN.getInstance().getAllGuestLANsFromDB(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Lists the virtual switches of one system as property maps.
     */
    public List<HashMap<String, Object>> loadVNVSWITCHall(String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVN.getInstance().getAllVswitchesFromDB(sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Reads one guest LAN's properties by its ID string.
     */
    public HashMap<String, Object> loadVNGLANproperties(String glanID){
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(glanID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Reads one virtual switch's properties by its ID string.
     */
    public HashMap<String, Object> loadVNVSWITCHproperties(String vswitchID){
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vswitchID);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * vnType selects which kind of virtual network vnId refers to; both strings are forwarded and
     * the owning system's name comes back.
     */
    public String loadVNsystemName(String vnType, String vnId){
        UnifiedExternalReturnObject<String> retObj = ConnectionToSQLVN.getInstance().getSystemNameForVirtualNetwork(vnType, vnId);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Resolves the display name for a network ID of the given type, using the same two keys as
     * loadVNsystemName.
     */
    public String loadVNnameforID(String vnType, String vnId){
        UnifiedExternalReturnObject<String> retObj = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(vnType, vnId);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns string-to-string maps, unlike most lookups here, which carry Object values; matches
     * on name, owner and system together.
     */
    public List<HashMap<String, String>> loadVNGLANallbyNameAndOwner(String name, String owner, String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLVN.getInstance().getAllGuestLANsUsingNameOwnerInSystem(name, owner, sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Finds guest LANs in the system that reference the given NIC, as string-to-string maps.
     */
    public List<HashMap<String, String>> loadVNGLANallbyNIC(String nic, String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLVN.getInstance().getAllGuestLANsUsingNICInSystem(nic, sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Finds virtual switches by name, owner and system, returned as string-to-string maps.
     */
    public List<HashMap<String, String>> loadVNVSWITCHallbyNameAndOwner(String name, String owner, String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLVN.getInstance().getAllVSwitchesUsingNameOwnerInSystem(name, owner, sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Finds virtual switches in the system that reference the given NIC.
     */
    public List<HashMap<String, String>> loadVNVSWITCHallbyNIC(String nic, String sysName){
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLVN.getInstance().getAllVSwitchesUsingNICInSystem(nic, sysName);
        if(!retObj.isEndedError()) {
            return retObj.getReturnData();
        } else {
            return null;
        }
    }

    /**
     * Returns the int straight from the regions connection with no status check, so failure is not
     * turned into null here; the caller gets whatever that method returns.
     */
    public int loadDASDVolumeRegionsCount(String volumeID){
        return ConnectionToSQLDasdRegions.getInstance().getAllDASDRegionsCountForVolume(volumeID);
    }

    /**
     * A null or empty name list returns a new empty map without touching the database; null is
     * returned only when the query reports an error, so empty means nothing was asked or found
     * while null means failure.
     */
    public HashMap<String, HashMap<String, Object>> loadProfileCommonForList(int dirID, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance().getProfileCommonForList(dirID, objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new HashMap<String, HashMap<String, Object>>();
        }

    }

    /**
     * Same guard as loadProfileCommonForList but keyed by system name and returning a list; an
     * empty list is new and owned by the caller.
     */
    public List<HashMap<String, Object>> loadProfileSpecificForList(String sysName, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLProfiles.getInstance().getProfileSpecificForList(sysName, objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }

    }

    /**
     * Reads many volumes in one query by name, with no system name; null or empty input gives a
     * new empty list.
     */
    public List<HashMap<String, Object>> loadDASDVolumePropertiesForList(List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolumes(objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }
    }


    /**
     * Reads virtual network connection properties for a list of IDs through the segments
     * connection; empty input skips the query.
     */
    public List<HashMap<String,Object>> loadConnectionPropertiesForList(List<String> idList){
        if(idList != null && !idList.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByIDs(idList);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }

    }

    /**
     * Also requires a non-null sysName, since it is joined into every ID; if either input is
     * missing the result is an empty list, not null.
     */
    public List<HashMap<String,Object>> loadUserGroupPropertiesForList(String sysName, List<String> objectNames){
        if (sysName != null && objectNames != null && !objectNames.isEmpty()) {
            List<String> idList = new ArrayList<>();
            // Example: sysName "S1" with names ["A","B"] gives IDs "S1.A" and "S1.B", in the order
            // of objectNames; duplicates are kept.
            for(String objectName : objectNames){
                idList.add(sysName + "." + objectName);
            }
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByIDs(idList);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }
    }


    /**
     * Calls the two-argument getAllSpecificPropertiesForPrototypes to read only the named
     * prototypes; sysName is forwarded without a null check.
     */
    public List<HashMap<String, Object>> loadPrototypeSpecificForList(String sysName, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototypes(sysName,objectNames);
            if(!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }
    }


    /**
     * Reads specific properties for the named DASD groups of one system; empty input returns a new
     * empty list.
     */
    public List<HashMap<String, Object>> loadDASDGroupSpecificForList(String sysName, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDasdGroups(sysName,objectNames);
            if(!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }
    }


    /**
     * Reads specific properties for the named DASD regions of one system; empty input returns a
     * new empty list.
     */
    public List<HashMap<String, Object>> loadDASDRegionSpecificForList(String sysName, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllSpecificPropertiesForDasdRegions(sysName,objectNames);
            if(!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }
    }


    /**
     * Reads specific properties for the named guests of one system in a single query.
     */
    public List<HashMap<String, Object>> loadGuestSpecificForList(String sysName, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForGuests(sysName,objectNames);
            if(!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new ArrayList<HashMap<String, Object>>();
        }
    }


    /**
     * Returns the named prototypes' common properties for one directory as a map of maps; empty
     * input gives a new empty map.
     */
    public HashMap<String, HashMap<String, Object>> loadPrototypeCommonForList(int dirID, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototypeList(dirID, objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new HashMap<String, HashMap<String, Object>>();
        }

    }


    /**
     * Returns the named DASD groups' common properties for one directory; null only on a reported
     * error.
     */
    public HashMap<String, HashMap<String, Object>> loadDASDGroupCommonForList(int dirID, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroupForList(dirID, objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new HashMap<String, HashMap<String, Object>>();
        }
    }


    /**
     * Returns the named DASD regions' common properties for one directory; empty input skips the
     * query.
     */
    public HashMap<String, HashMap<String, Object>> loadDASDRegionCommonForList(int dirID, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForDASDRegionList(dirID, objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new HashMap<String, HashMap<String, Object>>();
        }
    }


    /**
     * Returns the named guests' common properties for one directory; a new empty map when no names
     * are given.
     */
    public HashMap<String, HashMap<String, Object>> loadGuestCommonForList(int dirID, List<String> objectNames) {
        if (objectNames != null && !objectNames.isEmpty()) {
            UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLGuests.getInstance().getAllCommonPropertiesForGuests(dirID, objectNames);
            if (!retObj.isEndedError()) {
                return retObj.getReturnData();
            } else {
                return null;
            }
        } else {
            return new HashMap<String, HashMap<String, Object>>();
        }

    }



}
