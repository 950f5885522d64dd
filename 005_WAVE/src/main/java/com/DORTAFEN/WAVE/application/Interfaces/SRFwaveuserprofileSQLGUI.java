/*
 * Loads user profile descriptors, the LDAP-to-profile map, and profile permissions by submitting
 * one request per call. Each method draws a new client ID, wraps its request in a BTSWorkunitSRF,
 * submits it through WAVEBTSConnectionManager, and returns the cast data unless the result is
 * flagged as an error, in which case it returns null. loadPermissions alone checks its argument
 * before building a work unit. Three descriptor lookups (by ID, name and LDAP name) share one
 * label text, so the label does not tell them apart.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetAllDesc;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetDesc;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetDescByLDAP;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetDescByName;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserProfileGetPermission;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserprofileSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class SRFwaveuserprofileSQLGUI implements SRFwaveuserprofileSQL {
	/**
	 * profID is an Integer and is passed without a null check, unlike loadPermissions below.
	 */
	@Override	// SRF
	public WaveUserProfileDescriptor loadDesriptorByID(Integer profID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get WAVE user descriptor");
		BTSSRFRequestSQLWaveUserProfileGetDesc req = new BTSSRFRequestSQLWaveUserProfileGetDesc(
				profID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (WaveUserProfileDescriptor) retobj.getReturnData();
		} else {
			return null;
		}
	}
	
	@Override	// SRF
	public WaveUserProfileDescriptor loadDesriptorByName(
			String profileName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get WAVE user descriptor");
		// The lookup goes by profile name instead of ID but returns the same descriptor type, cast
		// with a runtime check.
		BTSSRFRequestSQLWaveUserProfileGetDescByName req = new BTSSRFRequestSQLWaveUserProfileGetDescByName(
				profileName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (WaveUserProfileDescriptor) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<WaveUserProfileDescriptor> loadAllDesriptor() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get WAVE user descriptor");
		// Takes no key, so the request is built from the work unit alone and returns every
		// descriptor it finds as a list.
		BTSSRFRequestSQLWaveUserProfileGetAllDesc req = new BTSSRFRequestSQLWaveUserProfileGetAllDesc(
				sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<WaveUserProfileDescriptor>) retobj.getReturnData();
		} else {
			return null;
		}
	}
	
	@Override	// SRF
	public HashMap<String, Integer> loadLDAPToProfileMap() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get Profile LDAP map");
		// The returned map goes from a String key to an Integer profile ID. Those values are the
		// kind of ID that loadDesriptorByID and loadPermissions accept.
		BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap req = new BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (HashMap<String, Integer>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override	// SRF
	public List<WAVEUserPermissionDescriptor> loadPermissions(Integer ID) {
		// A null ID returns null before any client ID is drawn or work unit submitted, so callers
		// see the same null as on the error path.
		if (ID==null) return null;
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get Profile permission");
		BTSSRFRequestSQLWaveUserProfileGetPermission req = new BTSSRFRequestSQLWaveUserProfileGetPermission(
				ID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<WAVEUserPermissionDescriptor>) retobj.getReturnData();
		} else {
			return null;
		}
	}
	
	@Override	// SRF
	public WaveUserProfileDescriptor loadDesriptorByLDAP(
			String ldapName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "get WAVE user descriptor");
		// ldapName is passed unchanged. It selects a single descriptor, shown by the non-list cast
		// below.
		BTSSRFRequestSQLWaveUserProfileGetDescByLDAP req = new BTSSRFRequestSQLWaveUserProfileGetDescByLDAP(ldapName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (WaveUserProfileDescriptor) retobj.getReturnData();
		} else {
			return null;
		}
	}
}
