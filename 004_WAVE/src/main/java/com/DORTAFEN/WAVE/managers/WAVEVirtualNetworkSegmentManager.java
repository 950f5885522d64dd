/*
 * Keeps an in-memory cache of virtual network segments keyed by segment ID and keeps it in step
 * with the database through an SRFvnsSQL handler. The handler must be set with setVNSsql before
 * any load, lookup-by-database or change is applied, because every database path dereferences it.
 * loadAllVirtualNetowrkSegmentsFromDB fills the cache in bulk, while updateObject applies single
 * add, update and delete descriptors and then tells every registered change handler. Lookups by
 * ID, by IP address and for a network's "Unknown IP" segment read only the cache; the remaining
 * getters query the database directly.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFvnsSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Example Corp "
        + "5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEVirtualNetworkSegmentManager implements WAVEUpdatableObject{
	/**
	 * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
	 * fully constructed instance to other threads.
	 */
	private static volatile WAVEVirtualNetworkSegmentManager me = null;
	/**
	 * Stays null until setVNSsql is called, so any database-backed method called earlier fails on
	 * it.
	 */
	private SRFvnsSQL vnsSQL = null;
	/**
	 * Keyed by getVirtualNetworkSegmentID; its iterators are weakly consistent, so the scans below
	 * do not fail if another thread changes the map mid-loop.
	 */
	private ConcurrentHashMap<String, WAVEVirtualNetworkSegment> segmentMap = new ConcurrentHashMap<String, WAVEVirtualNetworkSegment>();
	/**
	 * Handlers are notified in registration order; nothing stops the same handler being registered
	 * twice, which makes it notified twice.
	 */
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	public static WAVEVirtualNetworkSegmentManager getInstance() {
		if (me==null) {
			synchronized (WAVEVirtualNetworkSegmentManager.class) {
				if (me == null) me = new WAVEVirtualNetworkSegmentManager();
			}
		}
		return me;
	}
	public void setVNSsql(SRFvnsSQL handler) {
		this.vnsSQL = handler;
	}
	public SRFvnsSQL getVNSsql() {
		return this.vnsSQL;
	}
	private WAVEVirtualNetworkSegmentManager() {
		
	}
	
	/**
	 * Fetches the connected networks, entities and connections for all segments in one query each,
	 * then looks them up per segment ID; a segment with no entry gets null for that list. Segments
	 * already cached are replaced by ID but never removed, and nothing happens if loadAllVNS
	 * returns null.
	 */
	public void loadAllVirtualNetowrkSegmentsFromDB() {
		List<HashMap<String, String>> vnsMapList = getVNSsql().loadAllVNS();
		if (vnsMapList!=null) {
			HashMap<String, List<HashMap<String, String>>> connectedVNMap = getVNSsql().getAllVNsConnectedToAllVNS();
			HashMap<String, List<String>> connectedEntityMap = getVNSsql().getAllEntitiesConnectedToAllVNS();
			HashMap<String, List<HashMap<String, Object>>> connectionMap = getVNSsql().getAllConnections();
			List<String> sysIPListRet = zVMsystemManager.getInstance().getAllsystemIPs();
			// Same singleton as this; the list is null when WRS returns no entries.
			List<String> wrsIps = getInstance().getAllIPAddressFromWRS();
			Iterator<HashMap<String, String>> vnsI = vnsMapList.iterator();
			while (vnsI.hasNext()) {
				HashMap<String, String> tmpVNSMap = vnsI.next();
				String vnsID = tmpVNSMap.get("VNS_ID");
				
				List<HashMap<String, String>> connectedVNList = connectedVNMap.get(vnsID);
				List<String> connectedEntityList = connectedEntityMap.get(vnsID);
				List<HashMap<String, Object>> connectionList = connectionMap.get(vnsID);
				WAVEVirtualNetworkSegment tmpSegment = new WAVEVirtualNetworkSegment(tmpVNSMap, connectedVNList, connectedEntityList, connectionList, sysIPListRet, wrsIps);
				this.segmentMap.put(tmpSegment.getVirtualNetworkSegmentID(), tmpSegment);
			}
		}
	}
	
	public Collection<WAVEVirtualNetworkSegment> getAllVirtualNetworkSegments() {
		// Returns the live map view, so later adds and removals show through it.
		return this.segmentMap.values();
	}
	
	/**
	 * Matches by HashMap equality, so a connected-network entry must hold exactly these two keys
	 * with equal values to be found.
	 */
	public WAVEVirtualNetworkSegment getUnknownSegmentForVirtualNetwork(String vnType, String vnID) {
		HashMap<String, String> vnDescriptorMap = new HashMap<String, String>();
		vnDescriptorMap.put("VN_Type", vnType);
		vnDescriptorMap.put("VN_ID", vnID);
		// If several "Unknown IP" segments list this network, the first one found in the map's
		// iteration order is returned.
		Iterator<WAVEVirtualNetworkSegment> segmentI = this.segmentMap.values().iterator();
		while (segmentI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
			if (tmpSegment.getName().equals("Unknown IP") && tmpSegment.getConnectedVNList().contains(vnDescriptorMap)) {
				return tmpSegment;
			}
		}
		return null;
	}
	
	/**
	 * Stores the new segment on the change descriptor so the handlers notified afterwards receive
	 * it.
	 */
	private void addNewVirtualNetowrkSegmentToList(HashMap<String, String> segmentProperties, WAVEObjectChangeDescriptor cd) {
		WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(segmentProperties); 
		cd.setChangedObject(newSegment);
		this.segmentMap.put(newSegment.getVirtualNetworkSegmentID(), newSegment);
	}
	
	private void addNewVirtualNetowrkSegmentToList(WAVEVirtualNetworkSegment newSegment) {
		this.segmentMap.put(newSegment.getVirtualNetworkSegmentID(), newSegment);
	}
	
	/**
	 * The ID is turned into text by concatenation, so a null argument queries for the string
	 * "null"; a missing row returns null and leaves the cache unchanged.
	 */
	public WAVEVirtualNetworkSegment addNewVirtualNetworkSegment(Integer vnsID) {
		HashMap<String, String> vnsData = getVNSsql().loadVNS(vnsID+"");
		if(vnsData != null) {
			WAVEVirtualNetworkSegment newVNS = new WAVEVirtualNetworkSegment(vnsData);
			addNewVirtualNetowrkSegmentToList(newVNS);
			return(newVNS);
		} else {
			return(null);
		}
	}
	
	public void removeVirtualNetworkSegment(String virtualNetworkSegmentID) {
		this.segmentMap.remove(virtualNetworkSegmentID);
	}
	
	/**
	 * The equality check on the two-key map keeps a network from being listed twice on the same
	 * segment; an unknown segment ID is ignored.
	 */
	public void connectVNSToVN(String vnsID, String vnType, String vnID) {
		WAVEVirtualNetworkSegment tmpSegment = getSegmentByID(vnsID);
		if (tmpSegment!=null) {
			HashMap<String, String> vnDescriptorMap = new HashMap<String, String>();
			vnDescriptorMap.put("VN_Type", vnType);
			vnDescriptorMap.put("VN_ID", vnID);
			if (!tmpSegment.getConnectedVNList().contains(vnDescriptorMap)) {
				tmpSegment.getConnectedVNList().add(vnDescriptorMap);
			}
		}
	}
	
	/**
	 * Removes the entry only if an equal two-key map is present; an unknown segment ID is ignored.
	 */
	public void disconnectVNSFromVN(String vnsID, String vnType, String vnID) {
		WAVEVirtualNetworkSegment tmpSegment = getSegmentByID(vnsID);
		if (tmpSegment!=null) {
			HashMap<String, String> vnDescriptorMap = new HashMap<String, String>();
			vnDescriptorMap.put("VN_Type", vnType);
			vnDescriptorMap.put("VN_ID", vnID);
			if (tmpSegment.getConnectedVNList().contains(vnDescriptorMap)) {
				tmpSegment.getConnectedVNList().remove(vnDescriptorMap);
			}
		}
	}
	
	/**
	 * Returns the first segment whose network and netmask contain the address; with overlapping
	 * segments the winner depends on map iteration order, and null means no segment matched.
	 */
	public WAVEVirtualNetworkSegment getSegmentForIPAddress(String ipAddress) {
		Iterator<WAVEVirtualNetworkSegment> segmentI = this.segmentMap.values().iterator();
		while (segmentI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
			boolean isIPPartOfSegment = Network.isPartOfNet(ipAddress, tmpSegment.getVirtualNetworkSegmentNetwork(), tmpSegment.getVirtualNetworkSegmentNetmask());
			if (isIPPartOfSegment) {
				return tmpSegment;
			}
		}
		return null;
	}
	
	public WAVEVirtualNetworkSegment getSegmentByID(String segmentID) {
		return this.segmentMap.get(segmentID);
	}

	/**
	 * This manager reports no object ID or type of its own.
	 */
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
		this.changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.remove(handler);
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		if (change.getChangeType().equals("A")) {
			// The segment is reloaded from the database by the descriptor's object ID; if the row
			// is gone, nothing is added and no handler is told.
			HashMap<String, String> propertyMap = getVNSsql().loadVNS(change.getObjectID());
 			if (propertyMap!=null) {
 				addNewVirtualNetowrkSegmentToList(propertyMap, change);
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectAdded(change);
				}
			}
		} else if (change.getChangeType().equals("U")) {
			WAVEVirtualNetworkSegment tmpSegment = getSegmentByID(change.getObjectID());
			if (tmpSegment!=null) {
				// Refreshes the cached segment with its current row and its connected-network list
				// from the database; an ID not in the cache is skipped with no notification.
				tmpSegment.updateObject(change, getVNSsql().loadVNS(tmpSegment.getVirtualNetworkSegmentID()), getVNSsql().loadAllVNConnectedToVNS(tmpSegment.getVirtualNetworkSegmentID()));
				change.setChangedObject(tmpSegment);
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectChanged(change);
				}
			}
		} else if (change.getChangeType().equals("D")) {
			WAVEVirtualNetworkSegment tmpSegment = getSegmentByID(change.getObjectID());
			if (tmpSegment!=null) {
				// Removed from the cache first, then every network the segment was connected to,
				// on every system, drops its reference to it.
				segmentMap.remove(change.getObjectID());
				List<HashMap<String, String>> connVNList = tmpSegment.getConnectedVNList();
				Iterator<HashMap<String, String>> connVNI = connVNList.iterator();
				while (connVNI.hasNext()) {
					HashMap<String, String> tmpConnVNMap = connVNI.next();
					String tmpVNType = tmpConnVNMap.get("VN_Type");
					String tmpVNID = tmpConnVNMap.get("VN_ID");
					Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
					while (sysI.hasNext()) {
						zVMsystem tmpSys = sysI.next();
						// A network is looked up on each system by type and ID; systems that lack
						// it return null and are skipped.
						zVMVirtualNetwork tmpNetwork = tmpSys.getVirtualNetworkByID(tmpVNType, tmpVNID);
						if (tmpNetwork!=null) {
							tmpNetwork.removeVNS(tmpSegment);
						}
					}
				}
				// The deleted segment object is handed to the handlers so they can still read its
				// properties.
				change.setChangedObject(tmpSegment);
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectDeleted(change);
				}
			}
		} else {
			WAVEDebug.debugMsg(this.getClass().getName(), "support for changes of type "+change.getChangeType()+" is not implemented for VNS", WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}

	@Override
	public String getName() {
		return "Network Segment Manager";
	}

	/**
	 * Indirect properties are not refreshed for this manager.
	 */
	@Override
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor change) {
		
	}

	public HashMap<String, String> getVNS(String vnsID){
		return getVNSsql().loadVNS(vnsID);
	}
	
	public List<HashMap<String, String>> getAllVNConnectedToVNS(String vnsID){
		return getVNSsql().loadAllVNConnectedToVNS(vnsID);
	}
	
	public List<String> getAllVNSConnectedToVN(String vnType, String vnID){
		return getVNSsql().loadAllVNSConnectedToVN(vnType, vnID);
	}
	

	public List<HashMap<String, Object>> getAllConnections(String sysName){
		return getVNSsql().loadAllConnections(sysName);
	}
	
	public List<HashMap<String, Object>> getAllConnectionsForGuest(String guestID){
		return getVNSsql().loadAllConnectionsForGuest(guestID);
	}
	public HashMap<String, Object> getConnection(String connID){
		return getVNSsql().loadConnection(connID);
	}


	public List<HashMap<String, Object>> getConnectionByGuestAndVN(String guestID, String vnType, String vnID){
		return getVNSsql().loadConnectionByGuestAndVN(guestID, vnType, vnID);
	
	}


	public String getSystemToConnection(String connID){
		return getVNSsql().loadSystemForConnection(connID);
	}
	
	public List<HashMap<String, Object>> getAllconnectionToVNS(String vnsId){
		return getVNSsql().loadAllconnectionToVNS(vnsId);
	}
	
	public List<String> getAllIPAddressFromWRS() {
		List<String> wrsIp = new ArrayList<String>();
		List<HashMap<String, String>> wrsEntries = WRS.getInstance().getAllWRSEntries();
		if(wrsEntries!=null){
			Iterator<HashMap<String, String>> it = wrsEntries.iterator();
			while(it.hasNext()){
				HashMap<String, String> wrsEntry = it.next();
				if(wrsEntry.get("ENQCode").startsWith("TAKEN_IP_ADDRESS_")){
					String ipEnq = wrsEntry.get("ENQCode");;
					// The index points just past the prefix, so substring keeps only the address
					// part.
					int idx = ipEnq.indexOf("TAKEN_IP_ADDRESS_")+"TAKEN_IP_ADDRESS_".length();
					if(idx>-1){
						ipEnq = ipEnq.substring(idx);
						wrsIp.add(ipEnq);
					}
				}
			}
			return wrsIp;
		}
		else{
			// Returns null rather than an empty list when WRS gives no entries, which callers such
			// as the bulk load pass along unchanged.
			WAVEDebug.debugMsg(this.getClass().getName(), "Error while generating list of taken IPs", WAVEDebug.DEBUG_LVL_ERROR);
			return null;
		}
	}
	
}
