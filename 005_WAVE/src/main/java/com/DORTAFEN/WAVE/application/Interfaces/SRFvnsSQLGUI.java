/*
 * Wraps SQL lookups as remote calls. Every method builds a BTSWorkunitSRF with a new client ID
 * from the WAVEBTSConnectionManager singleton and a text label. It adds one request object
 * carrying the method's arguments, submits the work unit, and reads the
 * UnifiedExternalReturnObject it gets back. When that result is not marked as ended in error, its
 * return data is cast to the type the SRFvnsSQL interface declares; otherwise the method returns
 * null. No state is kept between calls, so the only shared piece is the connection manager.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAllConnections;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAllForGuest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetAllForVNS;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetByGuestAndVN;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLConnectionGetSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllConnectedByType;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAllConnectedVNs;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAllVN;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLVNSGetAllforVN;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFvnsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Has no fields. Each method creates and submits its own work unit, so calls do not depend on one
 * another or on any call order.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class SRFvnsSQLGUI implements SRFvnsSQL {

	@Override	// SRF
	public List<HashMap<String, String>> loadAllVNS() {
		// A fresh client ID is drawn for every call, so no two work units built here share one.
		// The label only describes the work unit and does not affect which request runs.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get All VNS");
		BTSSRFRequestSQLVNSGetAll req = new BTSSRFRequestSQLVNSGetAll(sqlWU);
		// The request must be added before submitting. A work unit submitted without it would
		// carry nothing for the VNS lookup to run.
		sqlWU.addRequest(req);
		// The outcome is read straight after this call returns, so the method relies on
		// submitAndWait handing back the finished result rather than a pending one.
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		// Null stands for the error path. On success the data is cast without a runtime check of
		// the list's element type, so a mismatch would surface only where a caller reads an
		// element.
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, String>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public HashMap<String, String> loadVNS(String vnsID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get VNS entry");
		// vnsID is handed to the request unchanged; no null or empty check is made before
		// submitting.
		BTSSRFRequestSQLVNSGet req = new BTSSRFRequestSQLVNSGet(vnsID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (HashMap<String, String>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<HashMap<String, String>> loadAllVNConnectedToVNS(String segmentID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get All VN to VNS");
		// segmentID is passed through as given; the lookup's meaning of it is decided by the
		// request, not here.
		BTSSRFRequestSQLVNSGetAllVN req = new BTSSRFRequestSQLVNSGetAllVN(
				segmentID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, String>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<String> loadAllVNSConnectedToVN(String vnType, String vnID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get All VNS for VN");
		// Both vnType and vnID are Strings passed positionally, so swapping them would still
		// compile. The result is a list of plain strings, not maps like the other list lookups.
		BTSSRFRequestSQLVNSGetAllforVN req = new BTSSRFRequestSQLVNSGetAllforVN(
				vnType, vnID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<String>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<HashMap<String, Object>> loadAllConnections(String sysName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get All connection in system");
		// sysName limits the lookup to one system. Each returned map uses Object values, unlike
		// the String-valued VNS maps above.
		BTSSRFRequestSQLConnectionGetAll req = new BTSSRFRequestSQLConnectionGetAll(
				sysName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<HashMap<String, Object>> loadAllConnectionsForGuest(
			String guestID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"get All connection for guest");
		// The result has the same list-of-maps shape as loadAllConnections, narrowed to the given
		// guestID.
		BTSSRFRequestSQLConnectionGetAllForGuest req = new BTSSRFRequestSQLConnectionGetAllForGuest(
				guestID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<HashMap<String, Object>> loadAllconnectionToVNS(String vnsId) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"get All connection for VNS");
		BTSSRFRequestSQLConnectionGetAllForVNS req = new BTSSRFRequestSQLConnectionGetAllForVNS(
				vnsId, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public HashMap<String, Object> loadConnection(String connID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get connection");
		// Returns one map for the given connID rather than a list; null still means the error
		// path.
		BTSSRFRequestSQLConnectionGet req = new BTSSRFRequestSQLConnectionGet(
				connID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (HashMap<String, Object>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<HashMap<String, Object>> loadConnectionByGuestAndVN(
			String guestID, String vnType, String vnID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"get connections by uest and VN");
		// The three String arguments must follow the order guestID, vnType, vnID that the request
		// constructor expects. The compiler cannot catch a reordering because all three are
		// Strings.
		BTSSRFRequestSQLConnectionGetByGuestAndVN req = new BTSSRFRequestSQLConnectionGetByGuestAndVN(
				guestID, vnType, vnID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public String loadSystemForConnection(String connID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get connection system");
		BTSSRFRequestSQLConnectionGetSystem req = new BTSSRFRequestSQLConnectionGetSystem(
				connID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// Unlike the generic casts elsewhere, this cast to String is checked at runtime, so
			// data of another type throws ClassCastException here instead of returning.
			return (String) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public HashMap<String, List<HashMap<String, Object>>> getAllConnections() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "Get All Connections");
		// Takes no filter, so the work unit carries only the request and the call covers every
		// connection the request returns.
		BTSSRFRequestSQLConnectionGetAllConnections req = new BTSSRFRequestSQLConnectionGetAllConnections(
				sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// The result is keyed by String, each key holding a list of connection maps. Only the
			// outer HashMap type is checked at runtime.
			return (HashMap<String, List<HashMap<String, Object>>>) retobj
					.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public HashMap<String, List<String>> getAllEntitiesConnectedToAllVNS() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"Get all managed entities connected to Objects by type");
		// The type is fixed to "VNS", so this method only ever asks for entities connected to that
		// type, whatever else the request could support.
		BTSSRFRequestSQLManagedEntityGetAllConnectedByType req = new BTSSRFRequestSQLManagedEntityGetAllConnectedByType(
				"VNS", sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (HashMap<String, List<String>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public HashMap<String, List<HashMap<String, String>>> getAllVNsConnectedToAllVNS() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"Get all VNs connected to all VNSs");
		// Like the call above, this takes no filter. The per-key value is a list of String-valued
		// maps, matching the shape loadAllVNConnectedToVNS returns for a single key.
		BTSSRFRequestSQLVNSGetAllConnectedVNs req = new BTSSRFRequestSQLVNSGetAllConnectedVNs(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (HashMap<String, List<HashMap<String, String>>>) retobj
					.getReturnData();
		} else {
			return null;
		}
	}
	
}
