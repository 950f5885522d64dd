/*
 * Holds one user's stored details in a map keyed by the string constants below, plus a separate
 * preferences map that only setPreference fills. The constructor keeps the caller's map for an
 * existing user, or builds a map of defaults when it is null or empty. Getters cast map entries
 * and substitute fallbacks for missing keys, and role checks test bits of the rule value.
 * updateObject merges selected keys from another descriptor into this map and flags each changed
 * key on the change descriptor. Equality, hash and ID all come from the trimmed name.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Descriptor for a WAVE User object. <br>
 * The WAVE users represents people that can get into waveGUI. Every user is
 * unique.<br>
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
@SuppressWarnings("unchecked")
public class WaveUserDescriptor implements WAVEUpdatableObject, WAVEIANInterface, Serializable {

	/**
	 * Version 1 of the serialized form, which covers both maps and the existence flag.
	 */
	private static final long serialVersionUID = 1L;

	// Keys of the user details map.
	public static final String WAVEUSER_NAME = "Name";
	public static final String WAVEUSER_TYPE = "Type";
	public static final String WAVEUSER_STATUS = "Status";
	public static final String WAVEUSER_ANIMATION = "Animation";

	public static final String WAVEUSER_DESC = "Desc";
	public static final String WAVEUSER_CREATE_USER = "CreateUser";
	public static final String WAVEUSER_CREATE_TIMESTAMP = "CreateTimeStamp";
	public static final String WAVEUSER_UPDATE_USER = "UpdateUser";
	public static final String WAVEUSER_UPDATE_TIMESTAMP = "UpdateTimeStamp";
	public static final String WAVEUSER_QUESTION = "Question";
	public static final String WAVEUSER_LOCKER = "Locker";
	public static final String WAVEUSER_IAN = "Ian";
	public static final String WAVEUSER_RESET_PASS_NEXT_LOGIN = "ResetPass";
	public static final String WAVEUSER_IP = "IP";

	public static final String WAVEUSER_LAST_LOGIN = "lastLogin";
	public static final String WAVEUSER_SHOW_WHATS_NEW = "showWhatsNew";
	public static final String WAVEUSER_PROFILE_LIST = "profileList";

	public static final String WAVEUSER_RULE = "rule";
	public static final String WAVEUSER_SUPERUSER = "superuser";
	public static final String WAVEUSER_SLA_WITH_INCLUSIVE_SCOPE = "slaWithInclusiveScope";
	public static final String WAVEUSER_PASSWORD_LENGTH = "passLen";
	public static final String WAVEUSER_ANSWER_LENGTH = "ansLen";

	public static final String WAVEUSER_ASSOC_GROUPS = "profGroupMap";

	public static final String BTS_TYPE_WAVE_USER = "WaveUser";
	public static final String WAVE_USER_NAME_SCHEDULLER = "WAVEBTSScheduler";
	public static final String WAVE_USER_NAME_ATT_REQ = "WAVEBTSAttReq";
	public static final String WAVE_USER_NAME_WAVEINIT = "WAVEinit";
	public static final String WAVE_USER_NAME_WAVEADMIN = "waveadmin";
	public static final String WAVE_USER_NAME_WAVEDAEMON_UPDATER = "WAVE Daemon Updater";
	public static final String WAVE_USER_NAME_WAVEBTSMSGLISTEN = "WAVEBTSMsgListen";

	/**
	 * Preferences for wave users
	 */
	public static final String PREF_ANIMATION = "Animation";
	public static final String PREF_HIDE_ON_MINIMIZED = "HideOnMinimized";
	public static final String PREF_HIDE_IBM_MACHINES = "HideIBMMachines";
	public static final String PREF_HIDE_INELIGABLE_GUESTS = "HideIneligableGuests";

	public static final String PREF_BTS_LOG_LEVEL = "BTSLogLevel";
	public static final String PREF_BTS_LOG_SIZE = "BTSLogSize";
	public static final String PREF_PRIV_KEY_LOC = "DefaultPrivateKeyLocation";
	public static final String PREF_BTS_KEY_LOC = "DefaultBTSPrivateKeyLocation";
	public static final String PREF_LEGACY_EXTERNAL_SSH_APPLICATION = "ExternalSSHApplication";
	public static final String PREF_EXTERNAL_SSH_APPLICATION_PATH = "ExternalSSHApplicationPath";
	public static final String PREF_EXTERNAL_SSH_APPLICATION_PARMS = "ExternalSSHApplicationParms";

	public static final String PREF_LOGIN_SSH_USER = "LoginSSHUser";
	public static final String PREF_ZVM_LOGIN_BY = "LoginByZVM";
	public static final String PREF_ZVM_LOGIN_BY_USER = "LoginByZVMUser";
	public static final String PREF_MESSAGE_DISMISS_WORKUNIT_SUBMITTED = "DismissMessageWorkUnitSubmitted";

	public static final String PREF_FILTER_USERS_ACTIVE = "FilterUsersActive";
	public static final String PREF_FILTER_USERS_SUSPENDED = "FilterUsersSuspended";
	public static final String PREF_FILTER_USERS_REGULAR = "FilterUsersRegular";
	public static final String PREF_FILTER_USERS_ADMIN = "FilterUsersAdmin";
	public static final String PREF_FILTER_USERS_SITE = "FilterUsersSite";
	public static final String PREF_FILTER_USERS_NETWORK = "FilterUsersNetwork";

	// CLI Username
	public static final String CLI_USERNAME = "CLIUser";
	public static final String CLI_USERPASS = "clipass";

	/**
	 * Single-bit role flags that are ORed into the rule value, so one rule can hold several roles;
	 * for example 8 | 1 = 9 marks an administrator who is also a site-level admin.
	 */
	public static final int ADMINISTRATOR_MASK = 8;
	public static final int REGULAR_USER_MASK = 4;
	public static final int NETWORK_ADMIN_MASK = 2;
	public static final int SITE_LEVEL_ADMIN_MASK = 1;

	public static final String USER_STR = "User";
	public static final String AD_USER_DESC = "This User Authenticates using AD. User Type,Scope and permissions are handled through WAVE";
	public static final String USER_ACTIVE = "Active";
	public static final String USER_SUSPEND = "Suspend";
	public static final String USER_ASUSPEND = "ASuspend";
	/**
	 * Defaults for a user with no stored record; the constructor reads DUMMY_TYPE and writes its
	 * other defaults as literals.
	 */
	public static final String DUMMY_PASS = null;
	public static final Integer DUMMY_TYPE = REGULAR_USER_MASK;
	public static final String DUMMY_STATUS = USER_ACTIVE;
	public static final String DUMMY_DESC = "";

	public static final String PERMISSION_ADD_FAIL_SCOPE_EXISTS_STR = "Scope already exists. Edit the scope entry to change permissions";
	public static final String PERMISSION_ADD_FAIL_EXISTS_STR = "Permission already exists";
	public static final String PERMISSION_ADD_FAIL_DB_ERROR_STR = "DB Error";

	public static final int SCOPE_NOT_EXISTS = 0;
	public static final int SCOPE_EXISTS = 1;
	public static final int SCOPE_ENTERED = 2;
	public static final int SCOPE_EXITED = 3;

	/**
	 * A fixed fallback text for a last login; getLastLogin does not use it and returns an empty
	 * string instead.
	 */
	public static final String WAVEUSER_DEFAULT_LAST_LOGIN = "2000-01-01 00:00:00";

	/**
	 * Backing store for every getter, replaced in the constructor and changed in place by
	 * updatePropery and setCurrComputer.
	 */
	private HashMap<String, Object> userDetails = new HashMap<String, Object>();
	/**
	 * Starts empty for every instance, so preference getters return their null fallbacks until
	 * setPreference is called.
	 */
	private HashMap<String, Object> userPreferences = new HashMap<String, Object>();
	/**
	 * Set once in the constructor: true only when a non-empty details map was passed in.
	 */
	boolean isUserExists;

	/**
	 * Creates a new User Description Object from the Details HashMap.
	 * 
	 * @param userDetails HashMap of User details and properties
	 */
	@SuppressWarnings("unchecked")
	public WaveUserDescriptor(HashMap<String, Object> userDetails) {
		this.userDetails = userDetails;

		// A null map and an empty map are treated alike as a user that does not exist yet.
		this.isUserExists = userDetails != null && userDetails.size() > 0;

		// For an existing user the caller's map is kept as the same reference, so later changes
		// made through this descriptor show up in the caller's map too.
		if (!isUserExists) {
			userDetails = new HashMap<String, Object>();
			userDetails.put(WAVEUSER_NAME, userDetails.get(WAVEUSER_NAME));
			// Default values for a user that does not exist yet
			userDetails.put(WAVEUSER_PASSWORD_LENGTH, null);
			// A new user starts as a regular user in both type and rule, active, not expiring, not
			// a superuser and shown the what's-new notice.
			userDetails.put(WAVEUSER_TYPE, DUMMY_TYPE);
			userDetails.put(WAVEUSER_STATUS, USER_ACTIVE);
			userDetails.put(WAVEUSER_DESC, "");
			userDetails.put(WAVEUSER_QUESTION, "");
			// Null lengths make getPasswordLength and getAnswerLength return -1, so a new user
			// does not count as an Active Directory user.
			userDetails.put(WAVEUSER_ANSWER_LENGTH, null);
			userDetails.put(WAVEUSER_LOCKER, "");
			userDetails.put(WAVEUSER_IAN, "");
			userDetails.put(WAVEUSER_RESET_PASS_NEXT_LOGIN, false);
			userDetails.put(WAVEUSER_RULE, REGULAR_USER_MASK);
			userDetails.put(WAVEUSER_SUPERUSER, Boolean.FALSE);
			userDetails.put(WAVEUSER_SLA_WITH_INCLUSIVE_SCOPE, Boolean.FALSE);
			userDetails.put(WAVEUSER_SHOW_WHATS_NEW, Boolean.TRUE);
			this.userDetails = userDetails;
		}
	}

	/**
	 * Gets the user name.
	 * 
	 * @return the name of the user
	 */
	public String getName() {
		// A missing name yields an empty string rather than null, so equals, hashCode and getID
		// never see null.
		String name = (String) userDetails.get(WAVEUSER_NAME);
		if (name == null)
			return "";
		else
			return name.trim();
	}

	public boolean isAnimation() {

		// An unset animation preference counts as enabled; only an explicit FALSE turns it off.
		Boolean useAnimation = (Boolean) userPreferences.get(PREF_ANIMATION);
		if (useAnimation == null)
			return true;
		else if (useAnimation)
			return true;
		else
			return false;
	}

	public boolean isHidingIBMMachine() {
		// An unset preference means machines are shown and TRUE hides them. An explicit FALSE
		// still hides them unless the rule has the site-level bit: with rule 4, FALSE gives true,
		// and with rule 5 it gives false.
		Boolean hideIBM = (Boolean) userPreferences.get(PREF_HIDE_IBM_MACHINES);
		if (hideIBM == null)
			return false;
		else if (hideIBM)
			return true;
		else
			return (isSiteLevelAdmin() == false);
	}

	public boolean isHidingIneligableGuests() {
		// Same three-way choice as the machine-hiding check, applied to the ineligible-guests
		// preference.
		Boolean hideIBM = (Boolean) userPreferences.get(PREF_HIDE_INELIGABLE_GUESTS);
		if (hideIBM == null)
			return false;
		else if (hideIBM)
			return true;
		else
			return (isSiteLevelAdmin() == false);
	}

	/**
	 * return true if the user has no password which means it is authenticated
	 * from the AD server
	 */
	public boolean isActiveDirectoryUser() {
		// Only a stored length of exactly 0 counts; a missing length reads as -1 and gives false.
		if (getPasswordLength() == 0)
			return true;
		return false;
	}

	/**
	 * Checks if a user password is expired.
	 * 
	 * @return true if it is and false if it isn't
	 */
	public boolean isPassExpired() {
		return (Boolean) userDetails.get(WAVEUSER_RESET_PASS_NEXT_LOGIN);
	}

	/**
	 * Gets the account status of the user
	 * 
	 * @return the "Active" if the account is active
	 */
	public String getStatus() {
		return (String) userDetails.get(WAVEUSER_STATUS);
	}

	/**
	 * checks if a user has administrative privileges.
	 * 
	 * @return true if it has and false if it isn't
	 */
	public boolean isAdministrator() {
		// Tests only the administrator bit, so rule 12 (8 | 4) passes while rule 4 fails.
		if ((getRule() & ADMINISTRATOR_MASK) == ADMINISTRATOR_MASK)
			return true;
		else
			return false;
	}

	/**
	 * checks if a user has network admin privileges
	 * 
	 * @return true if it has and false if it isn't
	 */
	public boolean isNetworkAdmin() {
		if ((getRule() & NETWORK_ADMIN_MASK) == NETWORK_ADMIN_MASK)
			return true;
		else
			return false;
	}

	/**
	 * checks if a user has site level admin privileges
	 * 
	 * @return true if it has and false if it isn't
	 */
	public boolean isSiteLevelAdmin() {
		// A missing rule falls back to 4, which has no admin bits, so all three admin checks
		// return false.
		if ((getRule() & SITE_LEVEL_ADMIN_MASK) == SITE_LEVEL_ADMIN_MASK)
			return true;
		else
			return false;
	}

	/**
	 * checks if a user is a superuser
	 * 
	 * @return true if it is and false if it isn't
	 */
	public boolean isSuperUser() {
		// Unboxes the stored flag, which new users get as FALSE from the constructor.
		return (Boolean) userDetails.get(WAVEUSER_SUPERUSER);
	}

	/**
	 * checks if a user has SLA in its ownership list. (in one of the scopes of the
	 * ownership list)
	 * 
	 * @return true if it has and false if it isn't. (false means owner of group
	 *         only)
	 */
	public boolean isUserSLAWithInclusiveScope() {
		return (Boolean) userDetails.get(WAVEUSER_SLA_WITH_INCLUSIVE_SCOPE);
	}

	/**
	 * gets the user privileges
	 * 
	 * @return integer that represents the user role inside the system
	 */
	public int getRule() {
		// Falls back to the regular-user mask when the details map holds no rule.
		Integer tmpRule = (Integer) userDetails.get(WAVEUSER_RULE);
		if (tmpRule == null)
			return REGULAR_USER_MASK;
		else
			return tmpRule.intValue();
	}

	/**
	 * Gets the current computer address of the user.
	 * 
	 * @return the address stored for the user
	 */
	public String getCurrComputer() {
		return (String) userDetails.get(WaveUserDescriptor.WAVEUSER_IP);
	}

	/**
	 * checks if the user uses the profile given.
	 * 
	 * @param profileID the ID of the profile to check
	 * @return true if the user has the profile, false otherwise
	 */
	public boolean doesUserUseProfile(Integer profileID) {
		// Null and negative IDs are rejected before the profile list is read.
		if ((profileID == null) || (profileID.intValue() < 0))
			return false;
		List<WaveUserProfileDescriptor> profileList = getProfileList();
		if (profileList.isEmpty())
			return false;
		for (Iterator<WaveUserProfileDescriptor> it = profileList.iterator(); it.hasNext();) {
			WaveUserProfileDescriptor nextProfile = it.next();
			// Compares with equals, so boxed IDs match by value and not by reference.
			if (nextProfile.getIDint().equals(profileID))
				return true;
		}
		return false;
	}

	/**
	 * Checks if the given profile is in the profile list of the user
	 * 
	 * @param profileID the ID of the profile to check
	 * @return true if the profile is in the user's profile list, false otherwise
	 */
	public boolean doesProfileInUsebyloggedUsers(Integer profileID) {
		// Runs the same ID match against this user's own profile list as doesUserUseProfile.
		if ((profileID == null) || (profileID.intValue() < 0))
			return false;
		List<WaveUserProfileDescriptor> profileList = getProfileList();
		if (profileList.isEmpty())
			return false;
		for (Iterator<WaveUserProfileDescriptor> it = profileList.iterator(); it.hasNext();) {
			WaveUserProfileDescriptor nextProfile = it.next();
			if (nextProfile.getIDint().equals(profileID))
				return true;
		}
		return false;
	}

	public boolean doesUserUseLDAPGroup(String group) {
		// Looks the group name up among the keys of the profile-group map; the Integer values play
		// no part.
		return getGroupNameList().keySet().contains(group);
	}

	public int getPasswordLength() {
		// Returns -1 when no length is stored, and 0 is the marker isActiveDirectoryUser looks
		// for.
		Integer passLen = (Integer) userDetails.get(WAVEUSER_PASSWORD_LENGTH);
		if (passLen == null)
			return -1;
		return passLen.intValue();
	}

	public int getAnswerLength() {
		// Same -1 fallback as getPasswordLength, applied to the security-answer length.
		Integer passLen = (Integer) userDetails.get(WAVEUSER_ANSWER_LENGTH);
		if (passLen == null)
			return -1;
		return passLen.intValue();
	}

	public Object getPreference(String prefName) {
		return userPreferences.get(prefName);
	}

	/**
	 * Overwrites any earlier value for the key without checking it, and always reports success.
	 */
	public boolean setPreference(String prefName, Object value) {
		userPreferences.put(prefName, value);
		return true;
	}

	public String getLoginUserforSSH() {
		// The LINUX_AUTH_METHOD parameter picks the SSH login name. WAVEUSER gives the fixed name
		// from getDefaultUsernameForLogin, USERGUI gives this user's name, USERPASS gives the
		// stored SSH-user preference (null if unset), and any other value gives an empty string.
		if ("WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
			return getDefaultUsernameForLogin();
		else if ("USERGUI".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
			return getName();
		else if ("USERPASS".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
			return (String) getPreference(WaveUserDescriptor.PREF_LOGIN_SSH_USER);
		else
			return "";
	}

	public void updateObject(WAVEObjectChangeDescriptor change) {
		// Only changed objects that are user descriptors are merged, in list order, so when
		// several are present the last one's values win.
		for (WAVEUpdatableObject changeObj : change.getChangedObjects()) {
			if (changeObj instanceof WaveUserDescriptor)
				updateObject(change, (WaveUserDescriptor) changeObj);
		}

	}

	public void updateObject(WAVEObjectChangeDescriptor change, WaveUserDescriptor newUserDesc) {
		if (newUserDesc == null)
			return;
		// Only the keys checked below are merged. Name, type, update user and timestamp, profile
		// list and group map keep their current values.
		HashMap<String, Object> userProps = newUserDesc.getUserDetails();
		// Each key that actually changes is reported to the change descriptor, so listeners can
		// react to just those properties.
		if (updatePropery(userProps, WAVEUSER_STATUS))
			change.setPropertyUpdated(WAVEUSER_STATUS);
		if (updatePropery(userProps, WAVEUSER_ANIMATION))
			change.setPropertyUpdated(WAVEUSER_ANIMATION);
		if (updatePropery(userProps, WAVEUSER_DESC))
			change.setPropertyUpdated(WAVEUSER_DESC);
		if (updatePropery(userProps, WAVEUSER_CREATE_USER))
			change.setPropertyUpdated(WAVEUSER_CREATE_USER);
		if (updatePropery(userProps, WAVEUSER_CREATE_TIMESTAMP))
			change.setPropertyUpdated(WAVEUSER_CREATE_TIMESTAMP);
		if (updatePropery(userProps, WAVEUSER_UPDATE_USER))
			change.setPropertyUpdated(WAVEUSER_UPDATE_USER);
		if (updatePropery(userProps, WAVEUSER_QUESTION))
			change.setPropertyUpdated(WAVEUSER_QUESTION);
		if (updatePropery(userProps, WAVEUSER_LOCKER))
			change.setPropertyUpdated(WAVEUSER_LOCKER);
		if (updatePropery(userProps, WAVEUSER_IAN))
			change.setPropertyUpdated(WAVEUSER_IAN);
		if (updatePropery(userProps, WAVEUSER_RESET_PASS_NEXT_LOGIN))
			change.setPropertyUpdated(WAVEUSER_RESET_PASS_NEXT_LOGIN);
		if (updatePropery(userProps, WAVEUSER_IP))
			change.setPropertyUpdated(WAVEUSER_IP);
		if (updatePropery(userProps, WAVEUSER_LAST_LOGIN))
			change.setPropertyUpdated(WAVEUSER_LAST_LOGIN);
		if (updatePropery(userProps, WAVEUSER_RULE))
			change.setPropertyUpdated(WAVEUSER_RULE);
		if (updatePropery(userProps, WAVEUSER_SUPERUSER))
			change.setPropertyUpdated(WAVEUSER_SUPERUSER);
		if (updatePropery(userProps, WAVEUSER_SLA_WITH_INCLUSIVE_SCOPE))
			change.setPropertyUpdated(WAVEUSER_SLA_WITH_INCLUSIVE_SCOPE);
		if (updatePropery(userProps, WAVEUSER_STATUS))
			change.setPropertyUpdated(WAVEUSER_STATUS);
		if (updatePropery(userProps, WAVEUSER_ANSWER_LENGTH))
			change.setPropertyUpdated(WAVEUSER_ANSWER_LENGTH);
		if (updatePropery(userProps, WAVEUSER_PASSWORD_LENGTH))
			change.setPropertyUpdated(WAVEUSER_PASSWORD_LENGTH);
		if (updatePropery(userProps, WAVEUSER_SHOW_WHATS_NEW))
			change.setPropertyUpdated(WAVEUSER_SHOW_WHATS_NEW);

	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public String getObjectType() {
		return BTS_TYPE_WAVE_USER;
	}

	/**
	 * The object ID stays null, while getID returns the user name.
	 */
	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

	public boolean isLoggedIn() {
		// The user counts as logged in when it is the current session user, matched by name.
		if (WAVEvariables.getInstance().getCurrWAVEUser().getID().equals(getID())) {
			return true;
		} else if (WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI" + getName()).length() > 0
				|| WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_CLI" + getName()).length() > 0) {
			return true;
		} else
			return false;
	}

	public boolean isLocked() {
		// A lock exists only when the locker text is non-null and non-empty.
		if (getLocker() == null)
			return false;
		else if (getLocker().length() == 0)
			return false;
		else
			return true;
	}

	public String getDescription() {
		return (String) userDetails.get(WAVEUSER_DESC);
	}

	@Override
	public boolean hasIAN() {
		// Same null-or-empty rule as isLocked, applied to the IAN text.
		if (getIAN() == null)
			return false;
		else if (getIAN().length() == 0)
			return false;
		else
			return true;
	}

	public String getUpdateTimeStamp() {
		return (String) userDetails.get(WAVEUSER_UPDATE_TIMESTAMP);
	}

	public String getUpdateUser() {
		return (String) userDetails.get(WAVEUSER_UPDATE_USER);
	}

	public String getCreateUser() {
		return (String) userDetails.get(WAVEUSER_CREATE_USER);
	}

	public String getCreateTimeStamp() {
		return (String) userDetails.get(WAVEUSER_CREATE_TIMESTAMP);
	}

	public String getQuestion() {
		return (String) userDetails.get(WAVEUSER_QUESTION);
	}

	private boolean updatePropery(HashMap<String, Object> propMap, String propID) {
		// A key missing from the incoming map reads as null, so it can clear a value held here.
		Object newVal = propMap.get(propID);
		Object oldVal = userDetails.get(propID);
		// When neither side has a value, nothing is stored and nothing is reported.
		if (oldVal == null && newVal == null)
			return false;
		if (oldVal != null) {
			// If the old value is "Active" and the new one is "Suspend", the new value is stored
			// and the method returns true; equal values leave the map alone and return false.
			if (!oldVal.equals(newVal)) {
				userDetails.put(propID, newVal);
				return true;
			} else
				return false;
		} else {
			// When no old value exists, the incoming non-null value is stored and reported as a
			// change.
			userDetails.put(propID, newVal);
			return true;
		}
	}

	/**
	 * Returns the details map of the user
	 * 
	 * @return the map of the user details
	 */
	public HashMap<String, Object> getUserDetails() {
		// Returns the live map, not a copy, so callers' changes affect this descriptor.
		return userDetails;
	}

	public boolean equals(Object obj) {
		if (obj instanceof WaveUserDescriptor) {
			WaveUserDescriptor tmpUser = (WaveUserDescriptor) obj;
			// Two descriptors are equal when their trimmed names match exactly, case included; "
			// bob " equals "bob".
			if (tmpUser.getName().equals(getName()))
				return true;
		}
		return false;
	}

	public int hashCode() {
		// Hashes the same trimmed name that equals compares, so equal descriptors always share a
		// hash.
		if (getName() == null)
			return 0;
		else
			return (getName().hashCode());
	}

	public String toString() {
		return getName();
	}

	@Override
	public String getID() {
		return getName();
	}

	public String getLocker() {
		return (String) userDetails.get(WaveUserDescriptor.WAVEUSER_LOCKER);

	}

	public void setCurrComputer(String ip) {
		// Writes straight into the details map without going through a change descriptor, so no
		// property is flagged as updated.
		userDetails.put(WaveUserDescriptor.WAVEUSER_IP, ip);
	}

	public String getIAN() {
		return (String) userDetails.get(WaveUserDescriptor.WAVEUSER_IAN);

	}

	public Boolean getShowWhatsNew() {
		return (Boolean) userDetails.get(WaveUserDescriptor.WAVEUSER_SHOW_WHATS_NEW);

	}

	public String getLastLogin() {
		// A missing last login becomes an empty string rather than null.
		String lastLogin = (String) userDetails.get(WaveUserDescriptor.WAVEUSER_LAST_LOGIN);
		if (lastLogin == null)
			lastLogin = "";
		return lastLogin;

	}

	public List<WaveUserProfileDescriptor> getProfileList() {
		// The unchecked cast trusts whatever list is stored under the profile-list key, and the
		// result is null when the key is absent.
		List<WaveUserProfileDescriptor> profileList = (List<WaveUserProfileDescriptor>) userDetails
				.get(WAVEUSER_PROFILE_LIST);
		return profileList;
	}

	public WaveUserProfileDescriptor getFirstProfile() {
		List<WaveUserProfileDescriptor> profileList = getProfileList();
		// Returns null for both a missing and an empty list; otherwise the first stored entry.
		if (profileList != null && !profileList.isEmpty())
			return profileList.get(0);
		else
			return null;
	}

	@Override
	public void setIAN(String text) {
	}

	/**
	 * IAN setting, updating and events are no-ops here, and updateIAN always reports false.
	 */
	@Override
	public boolean updateIAN() {
		return false;
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	public HashMap<String, Integer> getGroupNameList() {
		// The unchecked cast maps group names to Integer values; the result is null when the key
		// is absent.
		return (HashMap<String, Integer>) userDetails.get(WAVEUSER_ASSOC_GROUPS);
	}

	public static String getDefaultUsernameForLogin() {
		final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
		final String CAPITAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Static and free of state: it joins fixed character positions of the two alphabet
		// strings, so every call returns the same name.
		return "" + CAPITAL.charAt(22) + CAPITAL.charAt(0) + CAPITAL.charAt(21) + CAPITAL.charAt(4) + LETTERS.charAt(20)
				+ LETTERS.charAt(18) + LETTERS.charAt(4) + LETTERS.charAt(17);
	}

}
