/*
 * Models one virtual network segment as a map of database column values plus three cached lists:
 * connected virtual networks, connected managed entity IDs and IP addresses that count as taken.
 * The first constructor fills these caches by querying the segment, managed-entity and system
 * manager singletons. The second takes preloaded lists, so callers can build many segments without
 * one query per object. updateObject merges fresh rows into the caches and recomputes the taken
 * IPs and the error map, which the attention-required methods then filter by each descriptor's
 * ignored flag. Free addresses are found by walking the segment upward from the network address.
 */
package com.DORTAFEN.WAVE.objects.VirtualNetworkSegment;

import com.DORTAFEN.WAVE.Exceptions.WAVEAddressPoolExhaustedException;
import com.DORTAFEN.WAVE.Interface.AttentionRequiredProvider;
import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.AttentionRequiredDefinitionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEIPAddress;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEVirtualNetworkSegment implements WAVEUpdatableObject, ProvidesPropertiesFroViewer, AttentionRequiredProvider {
	
	/**
	 * Keys of propertyMap, matching the database column names; every getter and setter in the
	 * class reads or writes under one of these.
	 */
	public static final String DB_FIELD_VNS_ID = "VNS_ID";
	public static final String DB_FIELD_VNS_NAME = "VNS_Name";
	public static final String DB_FIELD_VNS_NETWORK = "VNS_Network";
	public static final String DB_FIELD_VNS_NETMASK = "VNS_Netmask";
	public static final String DB_FIELD_VNS_BROADCAST = "VNS_Broadcast";
	public static final String DB_FIELD_VNS_DEFAULT_GW = "VNS_Default_GW";
	public static final String DB_FIELD_VNS_VLAN_ID = "VNS_VLAN_ID";
	public static final String DB_FIELD_VNS_DESCRIPTION = "VNS_Description";
	public static final String DB_FIELD_VNS_CREATOR = "VNS_Creator";
	public static final String DB_FIELD_VNS_CREATE_TIMESTAMP = "VNS_Create_Timestamp";
	public static final String DB_FIELD_VNS_MODIFIER = "VNS_Last_Modifer";
	public static final String DB_FIELD_VNS_MODIFIED_TIMESTAMP = "VNS_Modified_Timestamp";
	public static final String DB_FIELD_VNS_ENABLED = "VNS_Enabled";
	/**
	 * Holds the raw column values for this segment; getPropertyMap returns this same map, so
	 * changes made through it are seen by every getter.
	 */
	private HashMap<String, String> propertyMap = new HashMap<String, String>();
	/**
	 * Each entry describes one connected virtual network through its VN_Type and VN_ID keys, which
	 * getConnectedVNListInSystem reads.
	 */
	private List<HashMap<String, String>> connectedVNIDs = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Keyed by the descriptor's error type, so only one message is kept per type; a later
	 * out-of-segment connection of the same type overwrites the earlier message.
	 */
	private HashMap<Integer, String> errorMap = new HashMap<Integer, String>();
	private List<String> connectedEntityIDList = new ArrayList<String>();
	
	/**
	 * Addresses the free-address search must skip: connection IPs, the broadcast and network
	 * addresses, all system IPs and the addresses from getAllIPAddressFromWRS.
	 */
	private List<String> takenIPList = new ArrayList<String>();
	
	public static final String BTS_TYPE_VNS = "VNS";
	
	
	public static final String UNKNOWN_IP_SEGMENT_NAME = "Unknown IP";
	
	/**
	 * Loads every cache from the managers; the VNS_ID must already be in the supplied map, because
	 * each query is keyed by getVirtualNetworkSegmentID.
	 */
	public WAVEVirtualNetworkSegment(HashMap<String, String> propertyMap){
		this.propertyMap.putAll(propertyMap);
		populateVNList();
		populateEntityList();
		List<HashMap<String, Object>> connRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllconnectionToVNS(getVirtualNetworkSegmentID());
		// The connection list fetched here feeds only the taken IPs; populateErrors then fetches
		// it again on its own.
		takenIPList.addAll(generateListOfTakenIPsWithAll(connRet));
		populateErrors();
	}
	

	
	/**
	 * Builds the segment from data the caller already loaded, so no manager is queried. With a
	 * null connectionList the taken-IP list stays empty and the error map is not filled, even when
	 * system or WRS IPs are given.
	 */
	public WAVEVirtualNetworkSegment(HashMap<String, String> propertyMap, List<HashMap<String, String>> connectedVNList, 
			List<String> connectedEntityList, List<HashMap<String, Object>> connectionList, List<String> systemsIPAddress, List<String> wrsIPs){
		this.propertyMap.putAll(propertyMap);
		if (connectedVNList != null){
			connectedVNIDs.addAll(connectedVNList);
		}
		if (connectedEntityList != null){
			connectedEntityIDList.addAll(connectedEntityList);
		}
		if (connectionList != null){
			takenIPList.addAll(generateListOfTakenIPsWithAll(connectionList, systemsIPAddress, wrsIPs));
			
			populateErrors(connectionList);
		}
	}
	
	private void populateVNList(){
		List<HashMap<String, String>> connRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllVNConnectedToVNS(getVirtualNetworkSegmentID());
		if (connRet != null){
			connectedVNIDs.addAll(connRet);
		}
	}
	
	private void populateEntityList(){
		// The "VNS" type string scopes the lookup to segments; updateObject repeats the same query
		// when refreshing.
		List<String> connEntityRet = ManagedEntityManager.getInstance().getAllManagedEntityIDsConnectedToObject("VNS", getVirtualNetworkSegmentID());
		if (connEntityRet != null){
			connectedEntityIDList.addAll(connEntityRet);
		}
	}
	
	/**
	 * Builds an address from the network column and returns the one getNextIPAsString yields after
	 * it; the taken list is not consulted.
	 */
	public WAVEIPAddress getFirstIPAddressOnSegement(){
		WAVEIPAddress networkAdd = new WAVEIPAddress(getVirtualNetworkSegmentNetwork());
		return new WAVEIPAddress(networkAdd.getNextIPAsString(networkAdd.getCurrentIP()));
	}
	
	public void setVirtualNetworkSegmentID(String newID){
		this.propertyMap.put(DB_FIELD_VNS_ID, newID);
	}
	
	public void setVirtualNetworkSegmentCreateTimestamp(String newTimestamp){
		this.propertyMap.put(DB_FIELD_VNS_CREATE_TIMESTAMP, newTimestamp);
	}
	
	public void setVirtualNetworkSegmentModifier(String newModifier){
		this.propertyMap.put(DB_FIELD_VNS_MODIFIER, newModifier);
	}
	
	public void setVirtualNetowkrSegmentModifiedTimestamp(String newTimestamp){
		this.propertyMap.put(DB_FIELD_VNS_MODIFIED_TIMESTAMP, newTimestamp);
	}
	
	public HashMap<String, String> getPropertyMap(){
		return this.propertyMap;
	}
	
	public String getVirtualNetworkSegmentID(){
		return this.propertyMap.get(DB_FIELD_VNS_ID);
	}
	
	public String getVirtualNetworkSegmentName(){
		return this.propertyMap.get(DB_FIELD_VNS_NAME);
	}
	
	public String getVirtualNetworkSegmentNetwork(){
		return this.propertyMap.get(DB_FIELD_VNS_NETWORK);
	}
	
	public String getVirtualNetworkSegmentNetmask(){
		return this.propertyMap.get(DB_FIELD_VNS_NETMASK);
	}
	
	public String getVirtualNetworkSegmentBroadcast(){
		return this.propertyMap.get(DB_FIELD_VNS_BROADCAST);
	}
	
	public String getVirtualNetworkSegmentDefaultGW(){
		return this.propertyMap.get(DB_FIELD_VNS_DEFAULT_GW);
	}
	
	/**
	 * Never returns null: a missing VLAN ID becomes an empty string, and any other value passes
	 * through WAVEstr.clearLeft first.
	 */
	public String getVirtualNetworkSegmentVLANID(){
		String vlanID = this.propertyMap.get(DB_FIELD_VNS_VLAN_ID);
		if (vlanID == null){
			return "";
		}
		vlanID = WAVEstr.clearLeft(vlanID);
		return vlanID;
	}
	
	public String getVirtualNetworkSegmentDescription(){
		return this.propertyMap.get(DB_FIELD_VNS_DESCRIPTION);
	}
	
	public String getVirtualNetworkSegmentCreator(){
		return this.propertyMap.get(DB_FIELD_VNS_CREATOR);
	}
	
	public String getVirtualNetworkSegmentCreateTimestamp(){
		return this.propertyMap.get(DB_FIELD_VNS_CREATE_TIMESTAMP);
	}
	
	public String getVirtualNetworkSegmentLastModifiedUser(){
		return this.propertyMap.get(DB_FIELD_VNS_MODIFIER);
	}
	
	public String getVirtualNetworkSegmentLastModifiedTimestamp(){
		return this.propertyMap.get(DB_FIELD_VNS_MODIFIED_TIMESTAMP);
	}
	
	public List<HashMap<String, String>> getConnectedVNList(){
		return this.connectedVNIDs;
	}
	
	/**
	 * Resolves each cached VN_Type and VN_ID pair against the given system and keeps only those
	 * the system returns. Networks unknown to that system drop out, and the result is a new list
	 * in cache order.
	 */
	public List<zVMVirtualNetwork> getConnectedVNListInSystem(zVMsystem currSystem){
		List<zVMVirtualNetwork> perSystemConnMapList = new ArrayList<zVMVirtualNetwork>();
		Iterator<HashMap<String, String>> connVNI = this.getConnectedVNList().iterator();
		while (connVNI.hasNext()){
			HashMap<String, String> tmpConnVNMap = connVNI.next();
			String vnType = tmpConnVNMap.get("VN_Type");
			String vnID = tmpConnVNMap.get("VN_ID");
			zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
			if (tmpNetwork != null){
				perSystemConnMapList.add(tmpNetwork);
			}
		}
		
		return perSystemConnMapList;
	}
	
	public List<String> getConnectedEntityIDList(){
		return this.connectedEntityIDList;
	}



	@Override
	public String getObjectID() {
		return null;
	}



	@Override
	public String getObjectType() {
		return null;
	}



	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
	}



	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
	}
	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change){
	
	}
	
	/**
	 * Applies a refresh in a fixed order: merge properties, sync connected networks, sync entity
	 * IDs, then rebuild taken IPs and errors, which read the updated ID, network and netmask.
	 * change must not be null, because it is marked at the end.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, String> propRet, List<HashMap<String, String>> connRet){
		
		if (propRet != null){
			// putAll only adds or overwrites keys, so a column absent from propRet keeps its old
			// value.
			this.propertyMap.putAll(propRet);
		}
		
		if (connRet != null){
			// Two-pass sync: new entries are added first, then cached ones missing from connRet
			// are dropped. The cache ends up holding the same entries as connRet, with surviving
			// entries in their old order. Maps compare by content, so two maps with equal keys and
			// values count as one.
			List<HashMap<String, String>> newConnList = connRet;
			
			Iterator<HashMap<String, String>> newConnI = newConnList.iterator();
			while (newConnI.hasNext()){
				HashMap<String, String> tmpNewVNID = newConnI.next();
				if (!this.connectedVNIDs.contains(tmpNewVNID)){
					this.connectedVNIDs.add(tmpNewVNID);
				}
			}
			
			Iterator<HashMap<String, String>> oldConnI = this.connectedVNIDs.iterator();
			while (oldConnI.hasNext()){
				HashMap<String, String> tmpExistingVNID = oldConnI.next();
				if (!newConnList.contains(tmpExistingVNID)){
					oldConnI.remove();
				}
			}
			
		}
		
		// Entity IDs are always re-queried here, while the networks come from the caller; a null
		// result leaves the cached entity list unchanged.
		List<String> newEntityIDList = ManagedEntityManager.getInstance().getAllManagedEntityIDsConnectedToObject("VNS", getVirtualNetworkSegmentID());
		if (newEntityIDList != null){
			Iterator<String> newEntityI = newEntityIDList.iterator();
			while (newEntityI.hasNext()){
				String tmpEntityID = newEntityI.next();
				if (!this.connectedEntityIDList.contains(tmpEntityID)){
					this.connectedEntityIDList.add(tmpEntityID);
				}
			}
			
			Iterator<String> oldEntityIDListI = this.connectedEntityIDList.iterator();
			while (oldEntityIDListI.hasNext()){
				String tmpOldEntityID = oldEntityIDListI.next();
				if (!newEntityIDList.contains(tmpOldEntityID)){
					oldEntityIDListI.remove();
				}
			}
		}	
		
		updateTakenIPList();
		populateErrors();
		change.setSpecificPropertyChanged();
	}
	
	/**
	 * Rebuilds from scratch with fresh queries for connections, system IPs and WRS IPs. Addresses
	 * added earlier through getNextAvailableIPOnSegmentConsideringTakenIPs are therefore
	 * discarded.
	 */
	public void updateTakenIPList(){
		this.takenIPList.clear();
		List<HashMap<String, Object>> connRet = WAVEVirtualNetworkSegmentManager.getInstance().getAllconnectionToVNS(getVirtualNetworkSegmentID());
		takenIPList.addAll(generateListOfTakenIPsWithAll(connRet));
	}
	
	/**
	 * Returns null, not an empty list, when there is no connection list. Otherwise the broadcast
	 * and network addresses are appended, so the search never hands them out.
	 */
	private List<String> generateListOfTakenIPsFromConnectionTable(List<HashMap<String, Object>> connectionList){
		List<String> ipList = new ArrayList<String>();
		if (connectionList != null){
		Iterator<HashMap<String, Object>> connI = connectionList.iterator();
			while (connI.hasNext()){
				HashMap<String, Object> tmpMap = connI.next();
				String tmpIPAddress = (String)tmpMap.get("Connection_IP_Address");
				if (tmpIPAddress != null){
					ipList.add(tmpIPAddress);
				}
			}
			
			ipList.add(getVirtualNetworkSegmentBroadcast());
			ipList.add(getVirtualNetworkSegmentNetwork());
			return ipList;
		} else {
			return null;
		}
	}
	
	private List<String> generateListOfTakenIPsWithAll(List<HashMap<String, Object>> connectionList){
		List<String> sysIPListRet = zVMsystemManager.getInstance().getAllsystemIPs();
		List<String> wrsIp = WAVEVirtualNetworkSegmentManager.getInstance().getAllIPAddressFromWRS();
		return generateListOfTakenIPsWithAll(connectionList, sysIPListRet, wrsIp);
	}
	
	/**
	 * A null connection list still yields a new list when either address list is present; null
	 * comes back only when all three inputs are null. Duplicates are kept, since callers only test
	 * membership.
	 */
	private List<String> generateListOfTakenIPsWithAll(List<HashMap<String, Object>> connectionList, List<String> systemIPList, List<String> wrsIp){
		List<String> ipList = generateListOfTakenIPsFromConnectionTable(connectionList);
		if ((ipList == null) && ((systemIPList != null) || (wrsIp != null))){
			ipList = new ArrayList<String>();
		}
		
		if (systemIPList != null){
			Iterator<String> sysIPI = systemIPList.iterator();
			while (sysIPI.hasNext()){
				String tmpSysIP = sysIPI.next();
				ipList.add(tmpSysIP);
			}
		}
		
		if (wrsIp != null){
			Iterator<String> wrsItr = wrsIp.iterator();
			while (wrsItr.hasNext()){
				String tmpWRSIp = wrsItr.next();
				ipList.add(tmpWRSIp);
			}
		}
		
		return ipList;
	}
	
	/**
	 * A null list counts every address as taken.
	 */
	public boolean isIPAddressTaken(String checkIP){
		List<String> ipList = takenIPList;
		if (ipList == null){
			return true;
		} else {
			return ipList.contains(checkIP);
		}
	}
	
	// Walks the segment from the address after the network address, skipping taken IPs and the default gateway
	private String getNextAvailableIPOnSegment(List<String> takenIPList) throws WAVEAddressPoolExhaustedException{
		WAVEIPAddress currAddress = new WAVEIPAddress(getVirtualNetworkSegmentNetwork());
		// The walk starts one step past the network address, so the network address itself is
		// never offered, even when it is missing from the taken list.
		currAddress = new WAVEIPAddress(currAddress.getNextIPInSegmentAsString(currAddress.getCurrentIP()));
		boolean continueSearching = true;
		while (continueSearching){
			if ((!takenIPList.contains(currAddress.getCurrentIPAsString())) && (currAddress != null) &&
					(!currAddress.getCurrentIPAsString().equals(getVirtualNetworkSegmentDefaultGW()))){
				return currAddress.getCurrentIPAsString();
			}
			
			currAddress = new WAVEIPAddress(currAddress.getNextIPInSegmentAsString(currAddress.getCurrentIP()));
			// The membership test runs after each step, so the pool is reported exhausted as soon
			// as the walk leaves the range given by the network and netmask columns.
			if (!Network.isPartOfNet(currAddress.getCurrentIPAsString(), this.getVirtualNetworkSegmentNetwork(), this.getVirtualNetworkSegmentNetmask())){
				throw new WAVEAddressPoolExhaustedException();
			}
			
		}
		
		return currAddress.getCurrentIPAsString();
	}
	
	/**
	 * Returns null instead of searching when no taken list is present; the field starts as an
	 * empty list.
	 */
	public String getNextAvailableIPOnSegment() throws WAVEAddressPoolExhaustedException{
		List<String> ipList = takenIPList;
		if (ipList != null){
			return getNextAvailableIPOnSegment(ipList);
		} else {
			return null;
		}
	}
	
	/**
	 * The extra addresses are appended to the cached takenIPList itself, so they stay excluded on
	 * later calls until updateTakenIPList rebuilds the cache. takenIPs must not be null.
	 */
	public String getNextAvailableIPOnSegmentConsideringTakenIPs(List<String> takenIPs) throws WAVEAddressPoolExhaustedException{
		List<String> ipList = takenIPList;
		if (ipList != null){
			ipList.addAll(takenIPs);
			return getNextAvailableIPOnSegment(ipList);
		} else {
			return null;
		}
	}


	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// LinkedHashMap keeps insertion order, so the viewer shows the rows in the order written
		// here.
		LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
		retMap.put("Name", getVirtualNetworkSegmentName());
		retMap.put("Network", getVirtualNetworkSegmentNetwork());
		retMap.put("Netmask", getVirtualNetworkSegmentNetmask());
		retMap.put("Default GW", getVirtualNetworkSegmentDefaultGW());
		if (getVirtualNetworkSegmentVLANID() != null){
			retMap.put("VLAN ID", getVirtualNetworkSegmentVLANID());
		} else {
			retMap.put("VLAN ID", "N/A");
		}
		
		// The parts are joined with string concatenation, so a missing creator or timestamp shows
		// as the text null.
		retMap.put("Created By", getVirtualNetworkSegmentCreator() + " on " + getVirtualNetworkSegmentCreateTimestamp());
		retMap.put("Last Modified By", getVirtualNetworkSegmentLastModifiedUser() + " on " + getVirtualNetworkSegmentLastModifiedTimestamp());
		
		
		return retMap;
	}



	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}



	@Override
	public String getName() {
		return getVirtualNetworkSegmentName();
	}



	@Override
	public String getID() {
		return getName();
	}
	
	/**
	 * Prefixes the database ID; for example, ID 17 gives VNS_17.
	 */
	public String getENQname() {
		return "VNS_" + getVirtualNetworkSegmentID();
	}
	
	public void populateErrors(List<HashMap<String, Object>> currentConnList){
		// Clearing first means an error disappears once no connection lies outside the segment;
		// rows without an IP are skipped.
		errorMap.clear();
		if (currentConnList != null){
			Iterator<HashMap<String, Object>> connI = currentConnList.iterator();
			while (connI.hasNext()){
				HashMap<String, Object> tmpMap = connI.next();
				String tmpIP = (String)tmpMap.get("Connection_IP_Address");
				if (tmpIP != null){
					// Each connection IP is tested against this segment's own network and netmask
					// columns.
					boolean isIPPartOfSegment = Network.isPartOfNet(tmpIP, this.getVirtualNetworkSegmentNetwork(), this.getVirtualNetworkSegmentNetmask());
					if (!isIPPartOfSegment){
						// Guest IDs have the form <system>.<guest>
						String guestID = (String)tmpMap.get("Connection_Guest_ID");
						// The split uses a literal dot, so part 0 is the system and part 1 the
						// guest; for example, SYS1.LINUX01 gives system SYS1 and guest LINUX01.
						String[] guestIDParts = guestID.split("\\.");
						String guestName = guestIDParts[1];
						String systemName = guestIDParts[0];
						// Descriptor 0 of type VNS supplies the map key, which getErrorList and
						// getIgnoredErrorList later use to look up the ignored flag.
						AttentionRequiredDefinitionDescriptor desc = AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier("VNS", 0);
						errorMap.put(desc.getErrorType(), "z/VM Guest " + guestName + " (" + systemName + ") is connected with IP Address " + tmpIP + " which is outside of the VNS network (" + this.getVirtualNetworkSegmentNetwork() + ")");
					}
				}
			}
		}
	}
	@Override
	public void populateErrors(){
		// Queries the connections fresh, so the errors reflect the database and not the cached
		// lists.
		List<HashMap<String, Object>> currentConnList = WAVEVirtualNetworkSegmentManager.getInstance().getAllconnectionToVNS(getVirtualNetworkSegmentID());
		populateErrors(currentConnList);
		
	}

	@Override
	public List<String> getErrorList() {
		// Filters the same map as getIgnoredErrorList with the opposite test, so each stored
		// message lands in exactly one of the two lists.
		List<String> errList = new ArrayList<String>();
		Iterator<Map.Entry<Integer, String>> mapIt = errorMap.entrySet().iterator();
		while (mapIt.hasNext()){
			Map.Entry<Integer, String> entry = mapIt.next();
			if (!AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier("VNS", entry.getKey()).isIgnored()){
				errList.add(entry.getValue());
			}
		}
		return errList;
	}
	
	@Override
	public List<String> getIgnoredErrorList() {
		List<String> errList = new ArrayList<String>();
		Iterator<Map.Entry<Integer, String>> mapIt = errorMap.entrySet().iterator();
		while (mapIt.hasNext()){
			Map.Entry<Integer, String> entry = mapIt.next();
			if (AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier("VNS", entry.getKey()).isIgnored()){
				errList.add(entry.getValue());
			}
		}
		return errList;
	}
	
	/**
	 * Re-queries the connections and loads full properties for each network. "zVMVSwitch" rows use
	 * the VSWITCH lookup and any other type uses the guest LAN lookup. Networks whose properties
	 * come back null are left out, and null is returned only when the connection query returns
	 * null.
	 */
	public List<HashMap<String, Object>> getVNlistforVNS(){
		List<HashMap<String, Object>> outList = null;
		
		List<HashMap<String, String>> vnList = WAVEVirtualNetworkSegmentManager.getInstance().getAllVNConnectedToVNS(getVirtualNetworkSegmentID());
		if (vnList == null){
			return outList;
		}
		outList = new ArrayList<HashMap<String, Object>>();
		Iterator<HashMap<String, String>> iVN = vnList.iterator();
		while (iVN.hasNext()){
			HashMap<String, String> tmpMap = iVN.next();
			String VNtype = tmpMap.get("VN_Type");
			String VNid = tmpMap.get("VN_ID");
			HashMap<String, Object> currVN;
			if ("zVMVSwitch".equals(VNtype)) {
				 currVN = zVMsystemManager.getInstance().getVNVSWITCHproperties(VNid);
			}
			else {
				currVN = zVMsystemManager.getInstance().getVNGLANproperties(VNid);
			}
			if (currVN != null){
				outList.add(currVN);
			}
		}
		
		return outList;
	}
	
	/**
	 * Keeps the maps whose VN_System value equals systemName exactly; every map must have that
	 * key, since toString is called on it.
	 */
	public List<HashMap<String, Object>> getVNlistforVNSforSystem(String systemName){
		List<HashMap<String, Object>> outList = null;
		List<HashMap<String, Object>> vnList = getVNlistforVNS();
		
		if (vnList == null){
			return outList;
		}
		outList = new ArrayList<HashMap<String, Object>>();
		Iterator<HashMap<String, Object>> iVN = vnList.iterator();
		while (iVN.hasNext()){
			HashMap<String, Object> tmpMap = iVN.next();
			if (tmpMap.get("VN_System").toString().equals(systemName)){
				outList.add(tmpMap);
			}
		}
		return outList;
	}

	@Override
	public Integer getSeverityForErrors() {
		// Severity becomes 40 when any non-ignored error starts with the guest-connection prefix
		// written by populateErrors, and stays 0 otherwise; several such errors still give 40.
		Integer severity = 0;
		List<String> errorList = getErrorList();
		Iterator<String> errI = errorList.iterator();
		while (errI.hasNext()){
			String tmpErr = errI.next();
			if (tmpErr.startsWith("z/VM Guest")){
				severity = 40;
			}
		}
		return severity;
	}



	

	@Override
	public boolean isErrorFlagged() {
		// Only errors that are not ignored raise the flag.
		if (this.getErrorList().size() > 0){
			return true;
		}
		return false;
	}
	
	public void setVirtualNetworkSegmentVLANID(String defaultVLAN){
		this.propertyMap.put(DB_FIELD_VNS_VLAN_ID, defaultVLAN);
	}
	
	public void setBTSConnectionsEnabled(boolean enabled){
		// Stored as the string true or false; isBTSConnectionsEnabled parses it back, and a
		// missing value reads as false because parseBoolean(null) is false.
		this.propertyMap.put(DB_FIELD_VNS_ENABLED, Boolean.toString(enabled));
	}
	
	public boolean isBTSConnectionsEnabled(){
		return Boolean.parseBoolean(this.propertyMap.get(DB_FIELD_VNS_ENABLED));
	}



	

}
