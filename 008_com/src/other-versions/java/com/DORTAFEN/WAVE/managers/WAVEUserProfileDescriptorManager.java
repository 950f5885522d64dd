/*
 * Looks up user profiles, their permissions and name-to-profile maps through an
 * SRFwaveuserprofileSQL handler. That handler must be set with setProfileSQL before any lookup,
 * because every query goes through getProfileSQL. As a WAVEUpdatableObject, the manager receives
 * change descriptors. For add and update changes it reloads the affected profile, attaches it to
 * the descriptor and passes it to each registered change handler. It keeps no profile cache of its
 * own, so every call reads through the handler again.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserprofileSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright (value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserProfileDescriptorManager extends AbstractWAVEManager implements
		WAVEUpdatableObject {

	public static final String BTS_TYPE_WAVE_USER_PROFILE = "WAVEUserProfile";
	
	// Declared volatile so that the double-checked locking in getInstance gives other threads a
	// fully built instance.
	private static volatile WAVEUserProfileDescriptorManager me;
	private SRFwaveuserprofileSQL profileSQL;

	// UPDATABLE
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList = new CopyOnWriteArrayList<WAVEObjectChangeHandler>();

	public static WAVEUserProfileDescriptorManager getInstance() {
		if (me == null)
			synchronized (WAVEUserProfileDescriptorManager.class) {
				if (me == null)
					me = new WAVEUserProfileDescriptorManager();
			}
		return me;
	}

	private WAVEUserProfileDescriptorManager() {
		super("WAVE User Profile Manager");
	}

	public void setProfileSQL(SRFwaveuserprofileSQL handler) {
		this.profileSQL = handler;
	}

	public SRFwaveuserprofileSQL getProfileSQL() {
		return profileSQL;
	}

	// Reads the LOGIN_USE_LDAP_GROUP parameter on each call, so a changed value is seen on the
	// next call.
	public boolean isLDAPused() {
		return WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_USE_LDAP_GROUP");
	}

	// Loads every profile and keeps only those whose type is 2, keyed by integer ID. It returns
	// null rather than an empty map when the load returns null. A later profile with the same ID
	// replaces an earlier one in the map.
	public ConcurrentHashMap<Integer, WaveUserProfileDescriptor> getLDAPProfileMap() {
		List<WaveUserProfileDescriptor> retProf = getProfileSQL().loadAllDesriptor();
		if (retProf == null)
			return null;

		ConcurrentHashMap<Integer, WaveUserProfileDescriptor> LDAPProfileMap = new ConcurrentHashMap<Integer, WaveUserProfileDescriptor>();
		WaveUserProfileDescriptor tmpProf;
		Iterator<WaveUserProfileDescriptor> profI = retProf.iterator();
		while (profI.hasNext()) {
			tmpProf = profI.next();
			if (tmpProf.getType().intValue() == 2)
				LDAPProfileMap.put(tmpProf.getIDint(), tmpProf);
		}
		return LDAPProfileMap;
	}

	// A null ID returns null at once without calling the handler.
	public WaveUserProfileDescriptor getProfileByID(Integer profileID) {
		if (profileID == null)
			return null;

		return getProfileSQL().loadDesriptorByID(profileID);
	}

	public WaveUserProfileDescriptor getProfileByName(String profileName) {
		if (profileName == null)
			return null;

		return getProfileSQL().loadDesriptorByName(profileName);
	}
	
	// Unlike the lookups above, this one passes a null name straight to the handler.
	public WaveUserProfileDescriptor getPrfoileByLDAP(String LDAPname) {

		return getProfileSQL().loadDesriptorByLDAP(LDAPname);
	}

	public List<WAVEUserPermissionDescriptor> getAllProfilePermissionsForProfile(Integer profileID)
	{
		return getProfileSQL().loadPermissions(profileID);
	}
	
	public HashMap<String, Integer> getAllLDAPToProfileMap()
	{
		return getProfileSQL().loadLDAPToProfileMap();
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// For a deletion there is nothing to load. The changed object is cleared and handlers are
		// told of the deletion.
		if ("D".equals(change.getChangeType())) {
			change.setChangedObject(null);
			for (WAVEObjectChangeHandler handler : changeHandlerList)
				handler.notifyObjectDeleted(change);
		} else if ("U".equals(change.getChangeType())) {
			// parseInt throws NumberFormatException for a non-numeric object ID. That exception
			// leaves updateObject before any handler is notified.
			WaveUserProfileDescriptor prof = getProfileSQL().loadDesriptorByID(
					Integer.parseInt(change.getObjectID()));
			// If the profile is no longer in the store, processing ends silently and no handler
			// hears of the update.
			if (prof == null)
				return;

			// The loaded profile applies the change through its own updateObject before it is
			// attached, so handlers receive that object.
			prof.updateObject(change);
			change.setChangedObject(prof);

			for (WAVEObjectChangeHandler handler : changeHandlerList)
				handler.notifyObjectChanged(change);
		} else if ("A".equals(change.getChangeType())) {
			// An add also reloads by numeric ID. Change types other than D, U and A fall through
			// with no effect.
			WaveUserProfileDescriptor prof = getProfileSQL().loadDesriptorByID(
					Integer.parseInt(change.getObjectID()));
			if (prof == null)
				return;

			change.setChangedObject(prof);

			for (WAVEObjectChangeHandler handler : changeHandlerList)
				handler.notifyObjectAdded(change);
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

	// Returns null; the manager reports no object type or ID of its own.
	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}
}
