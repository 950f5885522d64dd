/*
 * Loads WAVE user profiles through the ConnectionToSQLWAVEUser singleton and turns them into
 * descriptors by wrapping each row map in a WaveUserProfile. Lookups by ID or by name return null
 * for a null argument or a failed query. The LDAP lookup first resolves an LDAP name to a profile
 * ID and then reuses the ID lookup. Some methods test success with isEndedOK() and others with
 * isEndedError(), so both flags of the connector's result matter here.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserprofileSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Acme Ltd 5648-AE1 (c) Copyright Acme Ltd 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd"
		)
public class SRFwaveuserprofileSQLBTS implements SRFwaveuserprofileSQL {

	public WaveUserProfileDescriptor loadDesriptorByID(Integer ID) {
		// A null ID is rejected before any database call is made, which the LDAP lookup relies on
		// when it delegates here.
		if (ID == null) {
			return null;
		} else {
			UnifiedExternalReturnObject<HashMap<String, Object>> profRet = ConnectionToSQLWAVEUser
					.getInstance().getWAVEUserProfile(ID);
			if (profRet.isEndedOK()) {
				// The one-argument WaveUserProfile constructor is used here, while the list and
				// permission methods pass an extra true flag.
				WaveUserProfile profile = new WaveUserProfile(
						profRet.getReturnData());
				return profile.buildProfileDescriptor();
			} else {
				return null;
			}
		}
	}

	public WaveUserProfileDescriptor loadDesriptorByName(String profileName) {
		if (profileName == null) {
			return null;
		} else {
			UnifiedExternalReturnObject<HashMap<String, Object>> profRet = ConnectionToSQLWAVEUser
					.getInstance().getWAVEUserProfileByName(profileName);
			if (profRet.isEndedOK()) {
				WaveUserProfile profile = new WaveUserProfile(
						profRet.getReturnData());
				return profile.buildProfileDescriptor();
			} else {
				return null;
			}
		}
	}

	/**
	 * Works in two steps: the connector maps ldapName to an Integer profile ID, then
	 * loadDesriptorByID builds the descriptor. If that ID is null, the second step returns null
	 * without a further query.
	 */
	public WaveUserProfileDescriptor loadDesriptorByLDAP(String ldapName) {
		UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLWAVEUser
				.getInstance().getWAVEUserProfileForLDAP(ldapName);
		if (retObj.isEndedOK()) {
			return loadDesriptorByID(retObj.getReturnData());
		} else {
			return null;
		}

	}

	public List<WaveUserProfileDescriptor> loadAllDesriptor() {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> dbUserProfileList = ConnectionToSQLWAVEUser
				.getInstance().geAlltWAVEUserProfile();
		if (dbUserProfileList.isEndedError()) {
			return null;
		} else {
			List<WaveUserProfileDescriptor> userProfileMap = new ArrayList<WaveUserProfileDescriptor>();
			Iterator<HashMap<String, Object>> profI = dbUserProfileList
					.getReturnData().iterator();
			while (profI.hasNext()) {
				// Descriptors are added in the order the connector returned the rows, and zero
				// rows give an empty list, not null.
				WaveUserProfile tmpProf = new WaveUserProfile(profI.next(), true);
				userProfileMap.add(tmpProf.buildProfileDescriptor());
			}
			return userProfileMap;			
		}
	}

	/**
	 * Returns the connector's map from LDAP name to profile ID unchanged, or null when the call
	 * did not end OK.
	 */
	public HashMap<String, Integer> loadLDAPToProfileMap() {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retMap = ConnectionToSQLWAVEUser
				.getInstance().getzAllWAVEUserProfileForLDAP();
		if (retMap.isEndedOK()) {
			return retMap.getReturnData();
		} else {
			return null;
		}
	}

	public List<WAVEUserPermissionDescriptor> loadPermissions(Integer ID) {
		if (ID == null) {
			return null;
		} else {
			UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLWAVEUser
					.getInstance().getWAVEUserProfile(ID);
			if (retProf.isEndedError()) {
				return null;
			} else {
				List<WAVEUserPermissionDescriptor> permDescList = new ArrayList<WAVEUserPermissionDescriptor>();
				// The profile is rebuilt from the row with the true flag. getPermissionList then
				// supplies its permissions, each converted to a descriptor in list order, so a
				// profile with no permissions yields an empty list.
				WaveUserProfile currProf = new WaveUserProfile(
						retProf.getReturnData(), true);
				List<WAVEUserPermission> permList = currProf
						.getPermissionList();
				Iterator<WAVEUserPermission> iPerm = permList.iterator();
				while (iPerm.hasNext()) {
					permDescList.add(iPerm.next().buildWAVEUserPermissionDescriptor());
				}
				return permDescList;
			}
		}
	}

}
