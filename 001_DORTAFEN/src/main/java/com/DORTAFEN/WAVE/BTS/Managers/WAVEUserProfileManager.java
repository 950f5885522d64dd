package com.DORTAFEN.WAVE.BTS.Managers;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEUserProfileManager extends AbstractWAVEManager implements WAVEUpdatableObject {
	
	/** The Constant BTS_TYPE_WAVE_USER_PROFILE. */
	public static final String BTS_TYPE_WAVE_USER_PROFILE = "WAVEUserProfile";
		
	
	/**
	 * Gets the single instance of WAVEUserProfileManager.
	 * 
	 * @return single instance of WAVEUserProfileManager
	 */
	public static WAVEUserProfileManager getInstance() { 
		// Double-checked locking. The field is volatile, so a thread skipping the lock never sees
		// a half-built instance. The second null check inside the lock stops two racing threads
		// from each creating a manager.
		if ( me == null) {
			synchronized (WAVEUserProfileManager.class) {
				if ( me == null) {	
					me = new WAVEUserProfileManager();
				}				
			}
		}
		return me;
	}
	
	/** The me. */
	private static volatile WAVEUserProfileManager me;
	
	/** The user profile map. */
	private ConcurrentHashMap<Integer,WaveUserProfile> userProfileMap = new ConcurrentHashMap<Integer,WaveUserProfile>();
	
	/** The LDAP profile map. */
	private ConcurrentHashMap<Integer,WaveUserProfile> LDAPProfileMap = new ConcurrentHashMap<Integer,WaveUserProfile>();
	
	/** The change handler list. */
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList = new CopyOnWriteArrayList<WAVEObjectChangeHandler>();
	
	/**
	 * Instantiates a new waVE user profile manager.
	 */
	private WAVEUserProfileManager() {
		super("WAVE User Profile Manager");
	}
	
	/**
	 * Checks if is lDA pused.
	 * 
	 * @return true, if is lDA pused
	 */
	public boolean isLDAPused() {
		// The parameter is read on every call, so a changed setting applies without a restart.
		return WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_USE_LDAP_GROUP");
	}
	
	/**
	 * Populate wave user profile maps.
	 */
	public void populateWAVEUserProfileMaps() {
		UnifiedExternalReturnObject<?> dbResult = ConnectionToSQLWAVEUser.getInstance().geAlltWAVEUserProfile();
		if (!dbResult.isEndedOK() || dbResult.getReturnData() == null) {
			return;
		}
		// Both maps are emptied before the refill. Until the loop ends, concurrent lookups can
		// miss and getProfileByID falls back to the DB for them.
		userProfileMap.clear();
		LDAPProfileMap.clear();
		@SuppressWarnings("unchecked")
		List<HashMap<String,Object>> dbUserProfileList = (List<HashMap<String,Object>>) dbResult.getReturnData();
		HashMap<String,Object> dbUserProf;
		WaveUserProfile tmpProf;
		Iterator<HashMap<String,Object>> profI = dbUserProfileList.iterator();
		while (profI.hasNext()) {
			// For each User profile
			dbUserProf = profI.next();
			tmpProf = new WaveUserProfile(dbUserProf);
			// Anything other than a user profile goes to the LDAP map
			if (tmpProf.getType() == WaveUserProfile.WAVEUSER_PROFILE_USER) {
				userProfileMap.put(tmpProf.getIDint(), tmpProf);
			} else {
				LDAPProfileMap.put(tmpProf.getIDint(), tmpProf);
			}
		}
		
	}
	
	/**
	 * Populate wave user profile map.
	 * 
	 * @param id
	 *            the id
	 */
	public void populateWAVEUserProfileMap(int id) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> dbProfile = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(id).getReturnData();
		WaveUserProfile updProf = new WaveUserProfile(dbProfile);
		if (updProf.getType() == WaveUserProfile.WAVEUSER_PROFILE_USER) {
			// replace only overwrites an ID already in the map. A profile that was never cached is
			// not added by this call.
			userProfileMap.replace(updProf.getIDint(), updProf);
		} else {
			LDAPProfileMap.replace(updProf.getIDint(), updProf);
		}
	}
	
	/**
	 * Gets the lDAP profile map.
	 * 
	 * @return the lDAP profile map
	 */
	public ConcurrentHashMap<Integer,WaveUserProfile> getLDAPProfileMap() {
		// Returns the live map, not a copy; changes made by callers alter the cache directly.
		return LDAPProfileMap;
	}
	
	/**
	 * Gets the lDAP profile count.
	 * 
	 * @return the lDAP profile count
	 */
	public int getLDAPProfileCount() {
		return LDAPProfileMap.size();
	}
	
	/**
	 * Gets the user profile map.
	 * 
	 * @return the user profile map
	 */
	public ConcurrentHashMap<Integer,WaveUserProfile> getUserProfileMap() {
		// Returns the live map, not a copy; changes made by callers alter the cache directly.
		return userProfileMap;
	}
	
	/**
	 * Gets the user profile count.
	 * 
	 * @return the user profile count
	 */
	public int getUserProfileCount() {
		return userProfileMap.size();
	}

	/**
	 * Gets the profile by id.
	 * 
	 * @param profileID
	 *            the profile id
	 * @return the profile by id
	 */
	public WaveUserProfile getProfileByID(Integer profileID) {
 		
		// Null or negative IDs return null without querying the DB. Zero is accepted and looked
		// up.
		if ((profileID != null) && (profileID >= 0))  {

			// Lookup order is the user map, then the LDAP map, then the DB. A DB hit is cached in
			// the map matching its type, so the next call for that ID stays in memory.
			WaveUserProfile tmpProfile = userProfileMap.get(profileID);
			if (tmpProfile != null) {
				return tmpProfile;
			} else {
				tmpProfile = LDAPProfileMap.get(profileID);
				if (tmpProfile != null) {
					return tmpProfile;
				} else {
					tmpProfile =  getProfileByIDfromDB(profileID);
					if (tmpProfile != null) {
						if (tmpProfile.getType() == WaveUserProfile.WAVEUSER_PROFILE_USER) {
							userProfileMap.put(tmpProfile.getIDint(), tmpProfile);
						} else {
							LDAPProfileMap.put(tmpProfile.getIDint(), tmpProfile);
						}						
					}
					return tmpProfile;					
				}				
			}
		} else {
			return null;
		}		
	}
	
	/**
	 * Gets the profile by name.
	 * 
	 * @param profileName
	 *            the profile name
	 * @return the profile by name
	 */
    public WaveUserProfile getProfileByName(String profileName) {
    	if (profileName == null) {
    		return null;
    	}
    	// The name is trimmed and compared case-insensitively against trimmed cached names. A
    	// user-map match wins over an LDAP-map match. ConcurrentHashMap iteration order is
    	// unspecified, so with names that differ only in case or spacing, which profile returns is
    	// not fixed.
    	profileName = profileName.trim();
    	WaveUserProfile tmpProfile;
    	Iterator<WaveUserProfile> iUserProf = userProfileMap.values().iterator();
    	while (iUserProf.hasNext()) {
    		tmpProfile = iUserProf.next();
    		if (profileName.equalsIgnoreCase(tmpProfile.getName().trim())) {
    			return tmpProfile;
  			}
    	}
    	Iterator<WaveUserProfile> iUserLDAP = LDAPProfileMap.values().iterator();
    	while (iUserLDAP.hasNext()) {
    		tmpProfile = iUserLDAP.next();
    		if (profileName.equalsIgnoreCase(tmpProfile.getName().trim())) {
    			return tmpProfile;
  			}
    	}
    	// The profile built from the DB here is not put into either map, so each such lookup
    	// queries the DB again.
    	UnifiedExternalReturnObject<HashMap<String, Object>> tmpDetails =  ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileByName(profileName);
    	if (tmpDetails.isEndedOK()) {
    		return new WaveUserProfile(tmpDetails.getReturnData());
    	}
    	return null;
	}
	/**
	 * Gets the profile by id from the DB.
	 * 
	 * @param profileID
	 *            the profile id
	 * @return the profile by id from db
	 */
	@SuppressWarnings("unchecked")
	public WaveUserProfile getProfileByIDfromDB(Integer profileID) {
		// Check if the user profile exists
		UnifiedExternalReturnObject<HashMap<String,Object>> tmpDetails =  ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(profileID);
				
		// This reads the DB only and never touches the maps; callers decide whether to cache the
		// result.
		if ( !tmpDetails.isEndedOK() ) {		
			return null;
		}
		
		return new WaveUserProfile(tmpDetails.getReturnData());
	}
		
	/**
	 * Gets the the profile id for the LDAP group name.
	 * 
	 * @param LDAPname
	 *            the ldAPname
	 * @return the integer
	 */
	public Integer getPrfoileIDforLDAP(String LDAPname) {
		// Check if the user profile exists
		UnifiedExternalReturnObject<Integer> tmpDetails =  ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileForLDAP(LDAPname);
				
		if ( !tmpDetails.isEndedOK() ) {		
			return null;
		}
		
		return tmpDetails.getReturnData();
	}
	
	/**
	 * Adds the prfoile idfor lDAP.
	 * 
	 * @param LDAPname
	 *            the ldAPname
	 * @param profileID
	 *            the profile id
	 * @return the boolean
	 */
	public Boolean addPrfoileIDforLDAP(String LDAPname, Integer profileID) {
		// Add profile ID to LDAP
		UnifiedExternalReturnObject<Boolean> tmpDetails =  ConnectionToSQLWAVEUser.getInstance().addWAVEUserProfileLDAP(LDAPname, profileID);
				
		// The result is always a non-null Boolean reflecting whether the DB call ended OK.
		if ( !tmpDetails.isEndedOK() ) {		
			return false;
		}
		
		return true;
	}
	
	/**
	 * Del prfoile idfrom lDAP.
	 * 
	 * @param LDAPname
	 *            the ldAPname
	 * @return the boolean
	 */
	public Boolean delPrfoileIDfromLDAP(String LDAPname) {
		// Del profile ID from LDAP
		UnifiedExternalReturnObject<Boolean> tmpDetails =  ConnectionToSQLWAVEUser.getInstance().delWAVEUserProfileLDAP(LDAPname);
				
		if ( !tmpDetails.isEndedOK() ) {		
			return false;
		}
		
		return true;
	}
	
	/**
	 * Find the the profile ids for the WAVE user 
	 * The function will return null if not found.
	 * @param userName the name of the user
	 * @return the list profile id for the user or a null
	 */
	public List<Integer> getPrfoileIDforUser(String userName) {
		// Check if the user profile exists
		UnifiedExternalReturnObject<List<Integer>> tmpDetails =  ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileForUser(userName);
				
		if ( !tmpDetails.isEndedOK() ) {		
			return null;
		}
		
		return tmpDetails.getReturnData();
	}
	
	/**
	 * Gets the wave users profile for wave user.
	 * getWaveUsersProfileForWAVEUser search (and if needed try to create profile) for the Wave user profile
	 * This function will return null if could not find or create the profile.
	 * 
	 * @param userName
	 *            the user name
	 * @return the wave users profile for wave user
	 */
	public List<Integer> getWaveUsersProfileForWAVEUser(String userName) {
		// A null list means the DB call did not end OK. Only then is a default profile created and
		// the lookup repeated once.
		List<Integer> profID = getPrfoileIDforUser(userName);		
		if (profID == null) {
			// No profile for the user, create a default one
			if (addNewDefaultWaveUserProfile(userName) < 0) {
				// Could not find a profile and could not create one
				return null;
			}
			// Create the default profile now try again
			profID = getPrfoileIDforUser(userName);
			if (profID == null) {
				// Something wrong
				return null;
			}	
		}
		return profID;		
	}
	
	/**
	 * Adds the new default wave user profile.
	 * addNewDefaultWaveUserProfile Add a new default waveUser profile
	 * If failed will return -1
	 * @param userName the user name to create the profile for 
	 * @return the profile id of the default profile
	 */
	public Integer addNewDefaultWaveUserProfile(String userName) {
		// Type 1 (user profile), rule 4
		return addWaveUserProfile(userName,"",1, 4,userName);
	}
	
	
	/**
	 * Adds the wave user profile.
	 * Creates the profile at the DB level, loads it into the maps and, if requested,
	 * connects it to the given user or LDAP group. On failure the profile is removed again.
	 * 
	 * @param newProfileName
	 *            the new profile name
	 * @param newProfileDescribtion
	 *            the new profile describtion
	 * @param newProfileType
	 *            the new profile type
	 * @param newProfileRule
	 *            the new profile rule
	 * @param connectTo
	 *            the connect to
	 * @return the integer
	 */
	public Integer addWaveUserProfile(String newProfileName, String newProfileDescribtion, int newProfileType,  int newProfileRule, String connectTo) {
		
		// First create the profile object
		// Setup who is requesting the profile creation
		String requestor = WAVEvariables.getInstance().getCurrWAVEUserName();
		// With no current user name, the creation is recorded under a fixed requestor, so the DB
		// call always gets a non-null name.
		if (requestor == null) {
			// This is likely the WAVE initiation
			requestor = "WAVEinit";
		}
				
		// The profile is created at the DB level
		
		UnifiedExternalReturnObject<Integer> retProf = ConnectionToSQLWAVEUser.getInstance().addWAVEUserProfile(newProfileName, newProfileDescribtion, newProfileType,  newProfileRule, requestor);
		// Failure is reported as -1, not null, so callers test the result with < 0.
		if (!retProf.isEndedOK()) {
			// Something failes so we are done
			return -1;
		}
		// Set the profile id for the return
		Integer newProfID = retProf.getReturnData();
		
		// Now get the profile from the DB to confirm its added.
		WaveUserProfile tmpProfile = getProfileByIDfromDB(newProfID);
		// The DB row exists but could not be read back, so it is deleted to avoid an orphan
		// profile.
		if (tmpProfile == null){
			// Something is wrong
			deleteWaveUserProfile(newProfID);
			return -1;
		}
		
		// Now we have the profile
		// get it into the map
		if (tmpProfile.getType() == WaveUserProfile.WAVEUSER_PROFILE_USER) {
			// Map placement uses the type read back from the DB. The connection step below uses
			// the requested newProfileType instead.
			userProfileMap.put(tmpProfile.getIDint(), tmpProfile);
		} else {
			LDAPProfileMap.put(tmpProfile.getIDint(), tmpProfile);
		}
		
		// Check if the profile needs connection
		if (connectTo != null) {
			boolean retConn;
			if (newProfileType == WaveUserProfile.WAVEUSER_PROFILE_USER) {
				// Both connect methods also put the profile into their own map after a successful
				// DB link.
				retConn = connectProfileToUser(connectTo, tmpProfile);
			} else {
				retConn = connectProfileToLDAP(connectTo, tmpProfile);
			}
			if (!retConn) {
				// Something is wrong remove profile
				deleteWaveUserProfile(retProf.getReturnData());
				return -1;
			}
		}
		// Return the profile id
		return newProfID;
	}
	
	/**
	 * Delete wave user profile.
	 * 
	 * @param profileID
	 *            the profile id
	 * @return the boolean
	 */
	public Boolean deleteWaveUserProfile(Integer profileID) {
		// Passes no transaction connection to the DB layer.
		return deleteWaveUserProfile(profileID,null);
	}
	
	/**
	 * Delete wave user profile.
	 * 
	 * @param profileID
	 *            the profile id
	 * @param transactionConn
	 *            the transaction connection
	 * @return the boolean
	 */
	public Boolean deleteWaveUserProfile(Integer profileID, Connection transactionConn) {
		// Delete the profile at the DB level
		
		UnifiedExternalReturnObject<Boolean> retProf = ConnectionToSQLWAVEUser.getInstance().delWAVEUserProfile(profileID,transactionConn);
		// The maps are left unchanged when the DB delete fails, so the cache keeps matching the
		// DB.
		if (!retProf.isEndedOK()) {
			// Something failes so we are done
			return false;
		}

		// Now remove the profile from the maps
		WaveUserProfile tmpProfile;
		// Both maps are checked because the ID may be cached in either one.
		tmpProfile = userProfileMap.get(profileID);
		if (tmpProfile != null) {
			userProfileMap.remove(profileID);
		}
		tmpProfile = LDAPProfileMap.get(profileID);
		if (tmpProfile != null) {
			LDAPProfileMap.remove(profileID);
		}
		
		return true;
	}
	
	/**
	 * Connect profile to LDAP.
	 * 
	 * @param ldapName
	 *            the ldap name
	 * @param profile
	 *            the profile
	 * @return true, if successful
	 */
	public boolean connectProfileToLDAP(String ldapName, WaveUserProfile profile) {
		
			// profile must be non-null; its ID is read before any DB call.
			UnifiedExternalReturnObject<Boolean> retConn = ConnectionToSQLWAVEUser.getInstance().addWAVEUserProfileLDAP(ldapName, profile.getIDint());
			if (!retConn.isEndedOK()) {
				// Something failes so we are done
				return false;
			}
			// We have connected the LDAP so add it to the map
			LDAPProfileMap.put(profile.getIDint(), profile);
			return true;
		}
	
	/**
	 * Connect profile to user.
	 * 
	 * @param userName
	 *            the user name
	 * @param profile
	 *            the profile
	 * @return true, if successful
	 */
	public boolean connectProfileToUser(String userName, WaveUserProfile profile) {
		
		UnifiedExternalReturnObject<Boolean> retConn = ConnectionToSQLWAVEUser.getInstance().addWAVEUserProfileUser(userName, profile.getIDint());
		if (!retConn.isEndedOK()) {
			// Something failes so we are done
			return false;
		}
		// We have connected the user so add it to the map
		userProfileMap.put(profile.getIDint(), profile);
		return true;
	}	
	
	/**
	 * Update wave user profile.
	 * 
	 * @param profileID
	 *            the profile id
	 * @param initPermission
	 *            the init permission
	 * @return true, if successful
	 */
	@SuppressWarnings("unchecked")
	public boolean updateWaveUserProfile(int profileID, boolean initPermission) {
		// The DB is read even when the profile is cached. The fresh data is then applied to the
		// cached object in place, so existing references see the update.
		UnifiedExternalReturnObject<HashMap<String,Object>> retProf = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(profileID);
		if (retProf.isEndedOK()) {
			// Valid profile
			WaveUserProfile tmpProf = getProfileByID(profileID);
			if (tmpProf != null) {
				// get the profile from the map
				// update the profile
				tmpProf.updatePermission(retProf.getReturnData(),initPermission);
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Gets the all profile permissions for profile.
	 * 
	 * @param profileID
	 *            the profile id
	 * @return the all profile permissions for profile
	 */
	public List<WAVEUserPermission> getAllProfilePermissionsForProfile(Integer profileID) {
		// First we need to load the profile
		WaveUserProfile tmpProfile = getProfileByID(profileID);
		
		if (tmpProfile == null) {
			// Something is wrong
			return null;
		}
		
		// An empty permission list is taken as not loaded yet. A profile that really has no
		// permissions is reloaded on every call.
		if (tmpProfile.getPermissionList().size() == 0) {
			// the profile has no permissions loaded yet so load the permissions
			tmpProfile.initPermissions();
		}
		
		return tmpProfile.getPermissionList();
	}
	
	/**
	 * Gets the all profile permissions for the LDAP.
	 * 
	 * @return the all profile permissions for LDAP
	 */
	public List<WAVEUserPermission> getAllProfilePermissionsForLDAP() {
		ArrayList<WAVEUserPermission> permList = new ArrayList<WAVEUserPermission>();
		
		// The maps are rebuilt from the DB on every call. That replaces all cached profile
		// objects, so permissions loaded into the old objects are dropped and loaded again below.
		populateWAVEUserProfileMaps();
		WaveUserProfile prof;
		Iterator<WaveUserProfile> iProf = LDAPProfileMap.values().iterator();
		
		while (iProf.hasNext()) {
			prof = iProf.next();
			if (prof.getPermissionList().size() == 0) {
				// need to force permission load
				prof.initPermissions();
			}
			permList.addAll(prof.getPermissionList());
		}
	
		return permList;
	}
	

	/**
	 * Gets the all profile permissions for the User.
	 * 
	 * @return the all profile permissions for user
	 */
	public List<WAVEUserPermission> getAllProfilePermissionsForUser() {
		ArrayList<WAVEUserPermission> permList = new ArrayList<WAVEUserPermission>();
		
		// The maps are rebuilt from the DB on every call. That replaces all cached profile
		// objects, so permissions loaded into the old objects are dropped and loaded again below.
		populateWAVEUserProfileMaps();
		WaveUserProfile prof;
		Iterator<WaveUserProfile> iProf = userProfileMap.values().iterator();
		
		while (iProf.hasNext()) {
			prof = iProf.next();
			if (prof.getPermissionList().size() == 0) {
				// need to force permission load
				prof.initPermissions();
			}
			permList.addAll(prof.getPermissionList());
		}
	
		return permList;
	}

	/**
	 * Gets the all user to profile map.
	 * 
	 * @return the all user to profile map
	 */
	public HashMap<String,Integer> getAllUserToProfileMap() {
		// Null means the DB call did not end OK; an empty map means no links exist.
		UnifiedExternalReturnObject<HashMap<String,Integer>>  retMap = ConnectionToSQLWAVEUser.getInstance().getzAllWAVEUserToProfileForUser();
		if (!retMap.isEndedOK()) {
			return null;
		}
		return retMap.getReturnData();
	}
	
	/**
	 * Gets the all profile to user map.
	 * 
	 * @return the all profile to user map
	 */
	public HashMap<Integer,String> getAllProfileToUserMap() {
		UnifiedExternalReturnObject<HashMap<Integer,String>>  retMap = ConnectionToSQLWAVEUser.getInstance().getAllProfileToUserForUser();
		if (!retMap.isEndedOK()) {
			return null;
		}
		return retMap.getReturnData();
	}
	
	/**
	 * Gets the all lDA pto profile map.
	 * 
	 * @return the all lDA pto profile map
	 */
	public HashMap<String,Integer> getAllLDAPToProfileMap() {
		UnifiedExternalReturnObject<HashMap<String,Integer>>  retMap = ConnectionToSQLWAVEUser.getInstance().getzAllWAVEUserProfileForLDAP();
		if (!retMap.isEndedOK()) {
			return null;
		}
		return retMap.getReturnData();
	}
	
	// WAVEUpdatableObject
	
	/**
	 * Update object.
	 * Some BTS element changed. a BTS situation can influence the internal object.
	 * 
	 * @param change
	 *            the change
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#updateObject(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		WaveUserProfile prof;
		Iterator<WAVEObjectChangeHandler> it;
		
		// Only "U" (update) changes are handled; all other change types are ignored.
		if ("U".equals(change.getChangeType())) {
			// The object ID must parse as an int, or parseInt throws NumberFormatException. A
			// negative or unknown ID leaves prof null and notifies no one.
			prof = getProfileByID(Integer.parseInt(change.getObjectID()));
			if (prof != null) {
				prof.updateObject(change);						
				// Notify change handlers on changed object
				change.setChangedObject(prof);
		        // CopyOnWriteArrayList iterates a snapshot. Handlers registered or removed during
		        // notification do not affect this round.
		        it = changeHandlerList.iterator();
		        while (it.hasNext()) {
		            it.next().notifyObjectChanged(change);
		        }
			}
		}
		
	}

	/**
	 * Refresh object indirect properties.
	 * 
	 * @param change
	 *            the change
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#refreshObjectIndirectProps(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}

	/**
	 * Register change handler.
	 * 
	 * @param changeHandler
	 *            the change handler
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#registerChangeHandler(com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler)
	 */
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changeHandler) {
        // Duplicates are not filtered, so a handler registered twice is notified twice per change.
        changeHandlerList.add(changeHandler);
	}

	/**
	 * Un register change handler.
	 * 
	 * @param changeHandler
	 *            the change handler
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#unRegisterChangeHandler(com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler)
	 */
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler changeHandler) {
        // Removes only the first occurrence of a handler that was registered more than once.
        changeHandlerList.remove(changeHandler);
	}

	/**
	 * Gets the object type.
	 * 
	 * @return the object type
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#getObjectType()
	 */
	@Override
	public String getObjectType() {
		return null;
	}

	/**
	 * Gets the object id.
	 * 
	 * @return the object id
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#getObjectID()
	 */
	@Override
	public String getObjectID() {
		return null;
	}
	
}
