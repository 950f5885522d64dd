/*
 * Implements the real-device queries of SRFRealDeviceSQL. Each method builds a fresh
 * BTSWorkunitSRF holding one request, hands it to the WAVEBTSConnectionManager singleton through
 * submitAndWait, and casts the returned data to the type the interface declares. The steps are the
 * same in every method: get a new client ID, build the work unit with a description text,
 * construct the request from the arguments plus the work unit, add it, submit, then check
 * isEndedError. The class has no fields, so calls share no state beyond the manager singleton.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForDevicePool;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForGuest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetProperties;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFRealDeviceSQLGUI implements SRFRealDeviceSQL {

	@Override
	public List<HashMap<String, Object>> loadAllRealDevicesForGuest(String guestID) {
		// Each call asks the manager for a new client ID and builds its own work unit, so no work
		// unit is reused between calls; the text argument is a description of the query.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All real device for guest");
		// The request gets both the guest ID and the work unit it belongs to, but it is still
		// registered on the unit separately on the next line.
		BTSSRFRequestSQLRealDeviceGetAllForGuest req = new BTSSRFRequestSQLRealDeviceGetAllForGuest(guestID,sqlWU);
		// The request must be added before submission, because submitAndWait is given only the
		// work unit.
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		// isEndedError alone decides the outcome: returned data on success, null otherwise.
		if (!retobj.isEndedError()) {
			// At runtime the cast checks only that the data is a List, not the map types inside. A
			// null payload also passes the cast, so null can come back even when the call did not
			// end in error.
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public List<HashMap<String, Object>> loadAllRealDevicesForDevicePools(List<String> devicePoolIDs) {
		// Takes a list of pool IDs in one request rather than one request per pool.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All real device for device pool");
		BTSSRFRequestSQLRealDeviceGetAllForDevicePool req = new BTSSRFRequestSQLRealDeviceGetAllForDevicePool(devicePoolIDs,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public List<HashMap<String, Object>> loadAllRealDevicesForDevicePoolsWithDedLinks(List<String> devicePoolIDs) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All real device for device pool with dedicate");
		// The same steps as loadAllRealDevicesForDevicePools with the same ID list input; only the
		// request class differs.
		BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate req = new BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate(devicePoolIDs,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public List<HashMap<String, String>> loadAllRealDeviceDedicatedInSystem(String sysName) {
		// Unlike the other loads here, the rows are typed as String-to-String maps.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All real device for system");
		BTSSRFRequestSQLRealDeviceGetAllForSystem req = new BTSSRFRequestSQLRealDeviceGetAllForSystem(sysName,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// The cast cannot verify that the map values really are Strings; a mismatch surfaces
			// only when a caller reads a value.
			return (List<HashMap<String, String>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public List<HashMap<String, Object>> loadRealDevice(String realDeviceID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get all properties for a Real Device");
		// Even for a single device ID, the result is typed as a list of property maps.
		BTSSRFRequestSQLRealDeviceGetProperties req = new BTSSRFRequestSQLRealDeviceGetProperties(realDeviceID,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public HashMap<String, List<HashMap<String, Object>>> loadRealDevicePropertiesForList(String sysName,
			List<String> realDeviceIDs) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All real device for list of ids");
		// The system name and the list of device IDs go into one request.
		BTSSRFRequestSQLRealDeviceGetAllForList req = new BTSSRFRequestSQLRealDeviceGetAllForList(sysName, realDeviceIDs,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// The result is a map from String keys to lists of row maps, not a flat list like the
			// other loads.
			return (HashMap<String, List<HashMap<String, Object>>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

}
