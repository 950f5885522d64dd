/*
 * Reads z/VM system inventory from the SQL store by wrapping each query in a BTS work unit,
 * covering systems, DASD groups, regions and volumes, FCP connections, prototypes, guests,
 * profiles, user groups and virtual network objects. All but one public method follow the same
 * path: take a fresh client ID from the singleton WAVEBTSConnectionManager, build a BTSWorkunitSRF
 * with a descriptive label, attach exactly one typed request object, submit it with submitAndWait,
 * and cast the returned data to the shape the SRFsystemSQL interface declares. The class keeps no
 * fields, so calls share no state beyond the connection manager and need no particular call order.
 * Failure comes back as null in every method except loadSystemProperties, which returns an empty
 * map. The batched ForList lookups route their submission through the private submitWorkunit
 * helper.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDGroupGetSpecificForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetAllSpecificInScope;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetForGroup;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetForVolume;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetSpecificForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDVolumeGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDVolumeGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDVolumeGetForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetAllSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetAllSpecificInScope;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetNameForRegion;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDgroupGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPconnectionGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPgetConnectionsToDASDVolume;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetAllSpecificInScope;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetProject;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetProjectGuests;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetSpecificByID;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetSpecificForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetStatusByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetByProfileID;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGetSpecificForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeAssociatedWithGuest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeForProject;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetAllCommonDirectory;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetAllSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetCommonByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetCommonForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetSpecific;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeGetSpecificForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetAllIPaddress;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetAllInScope;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetProperties;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetUtilization;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLUserGroupGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLUserGroupGetForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGetAllByNIC;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGLANGetAllByOwnerAndName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGetName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNGetSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGetAllByNIC;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFsystemSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * SRFsystemSQLGUI provides an interface to load data from the SQL database
 * about the z/VM systems managed by the particular instance.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class SRFsystemSQLGUI implements SRFsystemSQL {

	/**
	 * Loads a row map for each system the store knows, with no scope filter; compare
	 * loadAllSystemsInScope, which issues a different request with the same shape of result.
	 * Returns null when the work unit ends in error, otherwise the cast payload.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllSystems() {
		// A new client ID is drawn on every call, so each query runs as its own work unit and none
		// is reused; the second argument is a descriptive label for that work unit.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all system");
		// The request is constructed against the work unit and then registered with addRequest.
		// Every method here keeps this order: build request, add it, then submit the work unit
		// that now carries it.
		BTSSRFRequestSQLSystemGetAll req = new BTSSRFRequestSQLSystemGetAll(sqlWU);
		sqlWU.addRequest(req);
		// submitAndWait hands back the outcome object; its status is checked before the payload is
		// read.
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		// isEndedError is the failure test used by most methods in this class: only an error
		// status leads to null, so any other ending status falls through to the cast.
		if(retobj.isEndedError()) return null;

		// The cast is unchecked: at run time only the List type is verified, so a payload with
		// different element types would fail later, where the caller reads an element, not here.
		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Same flow as loadAllSystems but with the in-scope system request, which needs no argument
	 * beyond the work unit; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllSystemsInScope() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all system in scope");
		BTSSRFRequestSQLSystemGetAllInScope req = new BTSSRFRequestSQLSystemGetAllInScope(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Returns the property map of the system named sysName. On failure it does not return null:
	 * any non-OK ending yields a new empty HashMap. Callers can therefore read keys without a null
	 * check, but an empty result looks the same whether the query failed or found nothing.
	 */
	@Override
	public HashMap<String, Object> loadSystemProperties(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
		BTSSRFRequestSQLSystemGetProperties req = new BTSSRFRequestSQLSystemGetProperties(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		// The test is !isEndedOK rather than isEndedError, so every status other than OK, not only
		// an error, takes this branch.
		if(!retobj.isEndedOK()) return new HashMap<String, Object>();
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns a list of plain strings from the all-systems IP-address query rather than row maps;
	 * null on an error ending.
	 */
	@Override
	public List<String> getAllzVMSystemIPAddresses() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all z/VM systems");
		BTSSRFRequestSQLSystemGetAllIPaddress req = new BTSSRFRequestSQLSystemGetAllIPaddress(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<String>) retobj.getReturnData();
	}

	/**
	 * Fetches the utilization map for sysName, passed straight into the request. Returns null on
	 * an error ending, in contrast to loadSystemProperties, which returns an empty map.
	 */
	@Override
	public HashMap<String, Object> getSystemUtilization(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get utilization for z/VM System");
		BTSSRFRequestSQLSystemGetUtilization req = new BTSSRFRequestSQLSystemGetUtilization(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns the DASD group rows for sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllDASDGroups(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all DASD Groups for z/VM System");
		BTSSRFRequestSQLDASDgroupGetAll req = new BTSSRFRequestSQLDASDgroupGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Common DASD group data for a directory comes back as a String-keyed map of maps, not a list.
	 * The Integer dirID is passed to the request as is, so a null ID reaches the request
	 * constructor.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadAllDASDGroupsCommonByDir(Integer dirID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDgroupGetAllCommonDirectory req = new BTSSRFRequestSQLDASDgroupGetAllCommonDirectory(dirID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * In-scope variant of the per-system DASD group query. It shares its work-unit label with
	 * loadAllDASDGroups, so the label alone does not tell the two apart.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllDASDGroupsSpecificInScope(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all DASD Groups for z/VM System");
		BTSSRFRequestSQLDASDgroupGetAllSpecificInScope req = new BTSSRFRequestSQLDASDgroupGetAllSpecificInScope(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	public HashMap<String, Object> getAllSpecificDASDGroupsPropertiesForSysAndName(String sysName, String groupName){
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all DASD Groups");
		BTSSRFRequestSQLDASDgroupGetAllSpecific req = new BTSSRFRequestSQLDASDgroupGetAllSpecific(sysName, groupName,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedOK()) return (HashMap<String, Object>) retobj.getReturnData();
		else return null;
	}

	/**
	 * Looks up one common DASD group by directory ID and name. The ID is a primitive int here,
	 * unlike the Integer dirID of the bulk directory loaders, so it can never be null.
	 */
	@Override
	public HashMap<String, Object> loadDASDGroupCommonByDirAndName(int ID, String groupName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDgroupGetCommonByDirAndName req = new BTSSRFRequestSQLDASDgroupGetCommonByDirAndName(ID, groupName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Loads the system-specific properties of the group identified by the string groupID; null on
	 * an error ending.
	 */
	@Override
	public HashMap<String, Object> loadDASDGroupSpecificProperties(String groupID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDgroupGetSpecific req = new BTSSRFRequestSQLDASDgroupGetSpecific(groupID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns a single String from the group-name-for-region query on regionID. Null covers an
	 * error ending, so callers cannot tell a failed query from an empty answer by the return value
	 * alone.
	 */
	@Override
	public String loadDASDGroupForRegion(String regionID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDgroupGetNameForRegion req = new BTSSRFRequestSQLDASDgroupGetNameForRegion(regionID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (String) retobj.getReturnData();
	}

	/**
	 * Directory-wide common region data, keyed by String in a map of maps like the other
	 * CommonByDir loaders; null on an error ending.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadAllDASDRegionsCommonByDir(Integer dirID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDRegionGetAllCommonDirectory req = new BTSSRFRequestSQLDASDRegionGetAllCommonDirectory(dirID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Returns the in-scope region-specific rows for sysName as a list of maps; null on an error
	 * ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllDASDRegionsSpecficInScope(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all DASD Regions properties for z/VM System");
		BTSSRFRequestSQLDASDRegionGetAllSpecificInScope req = new BTSSRFRequestSQLDASDRegionGetAllSpecificInScope(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Single common region by int directory ID and name, following the same convention as
	 * loadDASDGroupCommonByDirAndName; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadDASDRegionCommonByDirAndName(int ID, String regionName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDRegionGetCommonByDirAndName req = new BTSSRFRequestSQLDASDRegionGetCommonByDirAndName(ID, regionName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns the region's property map only when the work unit ends OK. Any other ending gives
	 * null, a stricter test than the isEndedError check used by the neighbouring region loaders.
	 */
	@Override
	public HashMap<String, Object> loadDASDRegionSpecificProperties(String regionID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all DASD Groups");
		BTSSRFRequestSQLDASDRegionGetSpecific req = new BTSSRFRequestSQLDASDRegionGetSpecific(regionID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedOK()) return (HashMap<String, Object>) retobj.getReturnData();
		else return null;
	}

	/**
	 * Lists region rows for a volume on a system; both sysName and volumeID go into the request.
	 * Only an OK ending returns the list, and every other status gives null.
	 */
	@Override
	public List<HashMap<String, Object>> loadDASDRegionListForVolume(String sysName, String volumeID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load DASD Region for volume");
		BTSSRFRequestSQLDASDRegionGetForVolume req = new BTSSRFRequestSQLDASDRegionGetForVolume(sysName, volumeID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedOK()) return (List<HashMap<String, Object>>) retobj.getReturnData();
		else return null;
	}

	/**
	 * Same shape as loadDASDRegionListForVolume but selects by group name. It reuses that method's
	 * work-unit label, so the label does not distinguish the two queries.
	 */
	@Override
	public List<HashMap<String, Object>> loadDASDRegionListForGroup(String sysName, String groupName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load DASD Region for volume");
		BTSSRFRequestSQLDASDRegionGetForGroup req = new BTSSRFRequestSQLDASDRegionGetForGroup(sysName, groupName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedOK()) return  (List<HashMap<String, Object>>) retobj.getReturnData();
		else return null;
	}

	/**
	 * FCP connection rows for the whole system sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllFCPconnections(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all FCP connections for z/VM System");
		BTSSRFRequestSQLFCPconnectionGetAll req = new BTSSRFRequestSQLFCPconnectionGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * All DASD volume rows for sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllDASDVolumes(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all DASD Volumes for z/VM System");
		BTSSRFRequestSQLDASDVolumeGetAll req = new BTSSRFRequestSQLDASDVolumeGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * FCP connection rows selected by a single volume ID, volID, rather than by system name; null
	 * on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllFCPconnectionsForDASDByID(String volID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all FCP connections for DASD Volume");
		BTSSRFRequestSQLFCPgetConnectionsToDASDVolume req = new BTSSRFRequestSQLFCPgetConnectionsToDASDVolume(volID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}


	/**
	 * Properties of one DASD volume. As with the other isEndedOK loaders, null results from any
	 * non-OK ending, not only from an error.
	 */
	@Override
	public HashMap<String, Object> loadDASDVolumeProperties(String volID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load DASD Volume Properties");
		BTSSRFRequestSQLDASDVolumeGet req = new BTSSRFRequestSQLDASDVolumeGet(volID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedOK()) return (HashMap<String, Object>) retobj.getReturnData();
		else return null;
	}


	/**
	 * Common prototype data for a directory as a String-keyed map of maps; null on an error
	 * ending.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadAllPrototypesCommonByDir(Integer dirID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all Prototype common for Directory");
		BTSSRFRequestSQLPrototypeGetAllCommonDirectory req = new BTSSRFRequestSQLPrototypeGetAllCommonDirectory(dirID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * System-specific prototype rows for sysName as a list; null on an error ending. Compare
	 * loadPrototypeSpecificProperties, which fetches a single prototype by ID.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllPrototypeSpecificProperties(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all Prototype specifics");
		BTSSRFRequestSQLPrototypeGetAllSpecific req = new BTSSRFRequestSQLPrototypeGetAllSpecific(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Specific properties of one prototype selected by protoID; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadPrototypeSpecificProperties(String protoID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all Prototypes specifics");
		BTSSRFRequestSQLPrototypeGetSpecific req = new BTSSRFRequestSQLPrototypeGetSpecific(protoID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Common entry for one prototype, looked up by int directory ID plus the name argument, both
	 * passed to the request unchanged; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadPrototypeCommonByDirAndName(int ID, String regionName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get Prototypes common");
		BTSSRFRequestSQLPrototypeGetCommonByDirAndName req = new BTSSRFRequestSQLPrototypeGetCommonByDirAndName(ID, regionName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * General properties of one prototype. It takes the same protoID argument as
	 * loadPrototypeSpecificProperties but uses a different request class, so the two return
	 * different data for the same ID.
	 */
	@Override
	public HashMap<String, Object> loadPrototypeProperties(String protoID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Load Properties for prototypes");
		BTSSRFRequestSQLPrototypeGet req = new BTSSRFRequestSQLPrototypeGet(protoID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns a list of strings from the prototypes-associated-with-guest query over the whole
	 * system sysName; null on an error ending.
	 */
	@Override
	public List<String> loadAllPrototypesAssociatedWithGuestInSystem(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Load prototypes associated with guest in system");
		BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem req = new BTSSRFRequestSQLPrototypeAssociatedWithGuestInSystem(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (List<String>) retobj.getReturnData();
	}

	/**
	 * Same kind of string list, but scoped to one guest identified by directory ID and guest name
	 * instead of a whole system.
	 */
	@Override
	public List<String> loadAllPrototypesAssociatedWithGuest(Integer dirID, String guestName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load prototypes associated guest");
		BTSSRFRequestSQLPrototypeAssociatedWithGuest req = new BTSSRFRequestSQLPrototypeAssociatedWithGuest(dirID, guestName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (List<String>) retobj.getReturnData();
	}

	/**
	 * Returns a prototype count for projName as a boxed Integer. On an error ending it returns
	 * null, so callers must check for null before unboxing, because assigning that null to an int
	 * throws NullPointerException.
	 */
	@Override
	public Integer loadNumPrototypesForProject(String projName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "count Prototypes for project");
		BTSSRFRequestSQLPrototypeForProject req = new BTSSRFRequestSQLPrototypeForProject(projName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (Integer) retobj.getReturnData();
	}

	/**
	 * Guest rows for sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllGuests(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Guests in system");
		BTSSRFRequestSQLGuestGetAll req = new BTSSRFRequestSQLGuestGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Common guest data for a directory, keyed by String in a map of maps; null on an error
	 * ending.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadAllGuestCommonByDir(Integer dirID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all guest ommon for Directory");
		BTSSRFRequestSQLGuestGetAllCommonDirectory req = new BTSSRFRequestSQLGuestGetAllCommonDirectory(dirID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * In-scope specific guest data for sysName. Unlike the in-scope DASD loaders, which return
	 * lists, this returns a String-keyed map of maps, and the cast here must match that shape.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadAllGuestSpecificInScope(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all guests specific for a system");
		BTSSRFRequestSQLGuestGetAllSpecificInScope req = new BTSSRFRequestSQLGuestGetAllSpecificInScope(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * One guest's common entry by int directory ID and guest name; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadGuestCommonByDirAndName(int ID, String guestName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load guest common");
		BTSSRFRequestSQLGuestGetCommonByDirAndName req = new BTSSRFRequestSQLGuestGetCommonByDirAndName(ID, guestName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Specific properties of a guest looked up by name. It is overloaded with the Integer-ID
	 * version below, and Java chooses by the static type of the second argument, so a bare null
	 * literal there matches both overloads and does not compile.
	 */
	@Override
	public HashMap<String, Object> loadGuestSpecificProperties(String sysName, String guestName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load guest specific");
		BTSSRFRequestSQLGuestGetSpecific req = new BTSSRFRequestSQLGuestGetSpecific(sysName, guestName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}
	
	/**
	 * ID-based overload that selects the guest by Integer guestID through its own request class.
	 * Error handling and return shape match the name-based version.
	 */
	@Override
	public HashMap<String, Object> loadGuestSpecificProperties(String sysName, Integer guestID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load guest specific");
		BTSSRFRequestSQLGuestGetSpecificByID req = new BTSSRFRequestSQLGuestGetSpecificByID(sysName, guestID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns a list of strings from the guest status query for a directory and guest name; null
	 * on an error ending. It reuses the label of the specific-property loaders.
	 */
	@Override
	public List<String> loadGuestStatusInDirectory(int dirID, String guestName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load guest specific");
		BTSSRFRequestSQLGuestGetStatusByDirAndName req = new BTSSRFRequestSQLGuestGetStatusByDirAndName(dirID, guestName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (List<String>) retobj.getReturnData();
	}

	/**
	 * Returns a single String from the project query for guestFullName; null on an error ending.
	 */
	@Override
	public String loadProjectForGuestFullName(String guestFullName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load guest project");
		BTSSRFRequestSQLGuestGetProject req = new BTSSRFRequestSQLGuestGetProject(guestFullName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (String) retobj.getReturnData();
	}

	/**
	 * Takes a project and returns a list of strings from the project-guests query, under the same
	 * label as loadProjectForGuestFullName; null on an error ending.
	 */
	@Override
	public List<String> loadGuestsForProject(String project) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load guest project");
		BTSSRFRequestSQLGuestGetProjectGuests req = new BTSSRFRequestSQLGuestGetProjectGuests(project, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (List<String>) retobj.getReturnData();
	}

	/**
	 * Profile rows for sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllProfiles(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Profiles in system");
		BTSSRFRequestSQLProfileGetAll req = new BTSSRFRequestSQLProfileGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		
		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * One profile by profileID. Only an OK ending returns the map, and any other ending returns
	 * null.
	 */
	@Override
	public HashMap<String, Object> loadProfileByID(String profileID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get profile by ID");
		BTSSRFRequestSQLProfileGetByProfileID req = new BTSSRFRequestSQLProfileGetByProfileID(profileID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedOK()) return (HashMap<String, Object>) retobj.getReturnData();
		else return null;
	}

	/**
	 * Common profile data for a directory as a String-keyed map of maps; null on an error ending.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadAllProfilesCommonByDir(Integer dirID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all profile common for Directory");
		BTSSRFRequestSQLProfileGetAllCommonDirectory req = new BTSSRFRequestSQLProfileGetAllCommonDirectory(dirID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Common entry for one profile by int directory ID and name. Its work-unit label is the same
	 * as that of loadAllGuestCommonByDir.
	 */
	@Override
	public HashMap<String, Object> loadProfileCommonByDirAndName(int ID, String profileName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all guest ommon for Directory");
		BTSSRFRequestSQLProfileGetCommonByDirAndName req = new BTSSRFRequestSQLProfileGetCommonByDirAndName(ID, profileName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Specific properties of the profile named profileName on sysName; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadProfileSpecific(String sysName, String profileName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load all profile specific");
		BTSSRFRequestSQLProfileGetSpecific req = new BTSSRFRequestSQLProfileGetSpecific(sysName, profileName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * User group rows for sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadAllUserGroups(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All user groups in system");
		BTSSRFRequestSQLUserGroupGetAll req = new BTSSRFRequestSQLUserGroupGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;
		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * GLAN rows for sysName as a list of maps; null on an error ending.
	 */
	@Override
	public List<HashMap<String, Object>> loadVNGLANall(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All GLAN in system");
		BTSSRFRequestSQLVNGLANGetAll req = new BTSSRFRequestSQLVNGLANGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * VSWITCH rows for sysName. It uses the same flow as loadVNGLANall with a different request
	 * class.
	 */
	@Override
	public List<HashMap<String, Object>> loadVNVSWITCHall(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All VSWITCH in system");
		BTSSRFRequestSQLVNVSWITCHGetAll req = new BTSSRFRequestSQLVNVSWITCHGetAll(sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, Object>>) retobj.getReturnData();
	}

	/**
	 * Properties of one GLAN selected by glanID; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadVNGLANproperties(String glanID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "load GLAN");
		BTSSRFRequestSQLVNGLANGet req = new BTSSRFRequestSQLVNGLANGet(glanID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Properties of one VSWITCH selected by vswitchID; null on an error ending.
	 */
	@Override
	public HashMap<String, Object> loadVNVSWITCHproperties(String vswitchID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get VSWITCH");
		BTSSRFRequestSQLVNVSWITCHGet req = new BTSSRFRequestSQLVNVSWITCHGet(vswitchID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (HashMap<String, Object>) retobj.getReturnData();
	}

	/**
	 * Returns the system name as a single String for the pair vnType and vnId, which are passed to
	 * the request unchanged; null on an error ending.
	 */
	@Override
	public String loadVNsystemName(String vnType, String vnId) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get VN system");
		BTSSRFRequestSQLVNGetSystem req = new BTSSRFRequestSQLVNGetSystem(vnType, vnId, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (String) retobj.getReturnData();
	}

	/**
	 * Takes the same inputs as loadVNsystemName but returns a name String from a different
	 * request; null on an error ending.
	 */
	@Override
	public String loadVNnameforID(String vnType, String vnId) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get VN name");
		BTSSRFRequestSQLVNGetName req = new BTSSRFRequestSQLVNGetName(vnType, vnId, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (String) retobj.getReturnData();
	}

	/**
	 * GLAN rows matched by name, owner and system. These lookups cast to List<HashMap<String,
	 * String>>, so each value is expected to be a String. Because the cast is unchecked, a
	 * non-String value would fail only where the caller reads it as a String.
	 */
	@Override
	public List<HashMap<String, String>> loadVNGLANallbyNameAndOwner(String name, String owner, String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All VSWITCH in system");
		BTSSRFRequestSQLVNGLANGetAllByOwnerAndName req = new BTSSRFRequestSQLVNGLANGetAllByOwnerAndName(name, owner, sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, String>>) retobj.getReturnData();
	}

	/**
	 * VSWITCH counterpart of loadVNGLANallbyNameAndOwner, with the same argument order (name,
	 * owner, sysName) and String-valued row maps.
	 */
	@Override
	public List<HashMap<String, String>> loadVNVSWITCHallbyNameAndOwner(String name, String owner, String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All VSWITCH in system");
		BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName req = new BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName(name, owner, sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, String>>) retobj.getReturnData();
	}

	/**
	 * GLAN rows matched by NIC on sysName, String-valued like the name-and-owner lookups; null on
	 * an error ending.
	 */
	@Override
	public List<HashMap<String, String>> loadVNGLANallbyNIC(String nic, String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All GLAN by NIC");
		BTSSRFRequestSQLVNGLANGetAllByNIC req = new BTSSRFRequestSQLVNGLANGetAllByNIC(nic, sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, String>>) retobj.getReturnData();
	}

	/**
	 * VSWITCH counterpart of loadVNGLANallbyNIC, reusing that method's work-unit label.
	 */
	@Override
	public List<HashMap<String, String>> loadVNVSWITCHallbyNIC(String nic, String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All GLAN by NIC");
		BTSSRFRequestSQLVNVSWITCHGetAllByNIC req = new BTSSRFRequestSQLVNVSWITCHGetAllByNIC(nic, sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError()) return null;

		return (List<HashMap<String, String>>) retobj.getReturnData();
	}

	@Override
	public int loadDASDVolumeRegionsCount(String volumeID) {
		return -1;
	}

	/**
	 * The ForList loaders from here on pass a whole batch of names or IDs in one request and leave
	 * submission to submitWorkunit, so they share its rule: null on an error ending, otherwise the
	 * payload cast here. This one returns common profile data for objectNames as a String-keyed
	 * map of maps.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadProfileCommonForList(int dirID, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Common Profile For List");
		BTSSRFRequestSQLProfileGetCommonForList req = new BTSSRFRequestSQLProfileGetCommonForList(dirID, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (HashMap<String, HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * System-specific profile rows for the names in objectNames. One request covers the whole
	 * batch rather than one work unit per name.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadProfileSpecificForList(String sysName, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Common Profile For List");
		BTSSRFRequestSQLProfileGetSpecificForList req = new BTSSRFRequestSQLProfileGetSpecificForList(sysName, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Volume properties for every ID in objectIds. This variant needs no system name, only the
	 * IDs.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadDASDVolumePropertiesForList(List<String> objectIds) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All volume Properties for list");
		BTSSRFRequestSQLDASDVolumeGetForList req = new BTSSRFRequestSQLDASDVolumeGetForList(objectIds, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Connection properties for the IDs in connIds, fetched in a single work unit.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadConnectionPropertiesForList(List<String> connIds) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All user group Properties for list");
		BTSSRFRequestSQLConnectionGetForList req = new BTSSRFRequestSQLConnectionGetForList(connIds, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * User group properties for objectNames on the given system, batched into one request. The
	 * system parameter is named system here rather than sysName.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadUserGroupPropertiesForList(String system, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All user group Properties for list");
		BTSSRFRequestSQLUserGroupGetForList req = new BTSSRFRequestSQLUserGroupGetForList(system, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Common prototype data for objectNames in directory dirID, returned as a String-keyed map of
	 * maps.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadPrototypeCommonForList(int dirID, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All common prototypes Properties for list");
		BTSSRFRequestSQLPrototypeGetCommonForList req = new BTSSRFRequestSQLPrototypeGetCommonForList(dirID, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (HashMap<String, HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Common DASD group data for objectNames in dirID, with the same shape and flow as
	 * loadPrototypeCommonForList.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, HashMap<String, Object>> loadDASDGroupCommonForList(int dirID, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All common dasd group Properties for list");
		BTSSRFRequestSQLDASDgroupGetCommonForList req = new BTSSRFRequestSQLDASDgroupGetCommonForList(dirID, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (HashMap<String, HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Common DASD region data for objectNames in dirID, as a String-keyed map of maps.
	 */
	@Override
	public HashMap<String, HashMap<String, Object>> loadDASDRegionCommonForList(int dirID, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All common dasd region Properties for list");
		BTSSRFRequestSQLDASDRegionGetCommonForList req = new BTSSRFRequestSQLDASDRegionGetCommonForList(dirID, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (HashMap<String, HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Common guest data for objectNames in dirID, as a String-keyed map of maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, HashMap<String, Object>> loadGuestCommonForList(int dirID, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All common guest Properties for list");
		BTSSRFRequestSQLGuestGetCommonForList req = new BTSSRFRequestSQLGuestGetCommonForList(dirID, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (HashMap<String, HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Specific DASD region rows for objectNames on sysName as a list of maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadDASDRegionSpecificForList(String sysName, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Common Dasd Regions For List");
		BTSSRFRequestSQLDASDRegionGetSpecificForList req = new BTSSRFRequestSQLDASDRegionGetSpecificForList(sysName, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Specific guest rows for objectNames on sysName as a list of maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadGuestSpecificForList(String sysName, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Common Guests For List");
		BTSSRFRequestSQLGuestGetSpecificForList req = new BTSSRFRequestSQLGuestGetSpecificForList(sysName, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Specific DASD group rows for objectNames on sysName as a list of maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadDASDGroupSpecificForList(String sysName, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Common Dasd Groups For List");
		BTSSRFRequestSQLDASDGroupGetSpecificForList req = new BTSSRFRequestSQLDASDGroupGetSpecificForList(sysName, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Specific prototype rows for objectNames on sysName; this is the last of the batched loaders.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadPrototypeSpecificForList(String sysName, List<String> objectNames) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Common Prototype For List");
		BTSSRFRequestSQLPrototypeGetSpecificForList req = new BTSSRFRequestSQLPrototypeGetSpecificForList(sysName, objectNames, sqlWU);
		sqlWU.addRequest(req);
		return (List<HashMap<String, Object>>) submitWorkunit(sqlWU);
	}

	/**
	 * Shared submit step for the batched loaders. It submits the already-filled work unit and
	 * returns the payload as a plain Object so each caller can cast it to its own declared shape.
	 * The caller must add its request first, since this method only submits. A null return passes
	 * through every caller's cast unchanged.
	 */
	private Object submitWorkunit(BTSWorkunitSRF workunit) {
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
		// Only isEndedError is tested, matching most single-item loaders above rather than the
		// stricter isEndedOK ones.
		if(retobj.isEndedError()) return null;
		return retobj.getReturnData();
	}
	
}
