/*
 * Fetches user descriptors and permissions through the same remote pattern as the other SRF
 * lookups. Each method builds a BTSWorkunitSRF with a new client ID, adds one request, submits it
 * through WAVEBTSConnectionManager, and casts the returned data when no error is flagged. On error
 * it returns null. There are no fields, so calls are independent.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetAllDesc;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetDesc;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserGetPermission;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class SRFwaveuserSQLGUI implements SRFwaveuserSQL {
	
	/**
	 * userName is passed to the request as is; a null name is not rejected here and goes into the
	 * submitted work unit.
	 */
	@Override	// SRF
	public WaveUserDescriptor loadDesriptor(String userName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get WAVE user descriptor");
		BTSSRFRequestSQLWaveUserGetDesc req = new BTSSRFRequestSQLWaveUserGetDesc(
				userName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// This cast is checked at runtime, so return data of another type throws
			// ClassCastException rather than returning null.
			return (WaveUserDescriptor) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<WaveUserDescriptor> loadAllDesriptor() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get all WAVE users");
		// Takes no name, so the request is built from the work unit alone. The list cast checks
		// only that the data is a List, not its elements.
		BTSSRFRequestSQLWaveUserGetAllDesc req = new BTSSRFRequestSQLWaveUserGetAllDesc(
				sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<WaveUserDescriptor>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<WAVEUserPermissionDescriptor> loadPermissions(String userName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get User Permssion");
		// Permissions are looked up by user name here, whereas the profile class looks them up by
		// numeric ID.
		BTSSRFRequestSQLWaveUserGetPermission req = new BTSSRFRequestSQLWaveUserGetPermission(
				userName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<WAVEUserPermissionDescriptor>) retobj.getReturnData();
		} else {
			return null;
		}
	}
	
}
