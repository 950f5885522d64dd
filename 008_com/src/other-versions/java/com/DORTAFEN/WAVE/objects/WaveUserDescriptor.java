/*
 * Holds one user's account data as a string-keyed map of details plus a separate map of
 * preferences, and answers role, lock, login and preference questions from them. A descriptor is
 * built from a details map, which falls back to a map of defaults when none is given. Getters then
 * cast entries by the key constants declared here, supplying defaults where an entry is missing.
 * Rights come from bit masks tested against the rule entry. updateObject merges another
 * descriptor's details into this one key by key and records each changed key on the change
 * descriptor, while identity, equality and hashing all rest on the trimmed name.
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

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso.")
public class WaveUserDescriptor implements WAVEUpdatableObject, WAVEIANInterface, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys into the details map; getters and updateObject look entries up by these strings.
	 */
	public static final String WAVEUSER_NAME = "Name";
	public static final String WAVEUSER_TYPE = "Type";
	public static final String WAVEUSER_STATUS = "Status";

	//relating to profiles/owner
	public static final String WAVEUSER_ANIMATION = "Animation";
	public static final String WAVEUSER_DESC = "Desc";
	public static final String WAVEUSER_CREATE_USER = "CreateUser";
	public static final String WAVEUSER_CREATE_TIMESTAMP = "CreateTimeStamp";
	public static final String WAVEUSER_UPDATE_USER = "UpdateUser";
	public static final String WAVEUSER_UPDATE_TIMESTAMP = "UpdateTimeStamp";
	//end of profile/owner
	
	//password reset
	public static final String WAVEUSER_QUESTION = "Question";
	public static final String WAVEUSER_LOCKER = "Locker";
	public static final String WAVEUSER_IAN = "Ian";
	public static final String WAVEUSER_RESET_PASS_NEXT_LOGIN = "ResetPass";
	//end pass word reset
	
	//login info
	public static final String WAVEUSER_IP = "IP";
	public static final String WAVEUSER_LAST_LOGIN = "lastLogin";
	//end login info
	
	//authorization
	public static final String WAVEUSER_PROFILE_LIST = "profileList";
	public static final String WAVEUSER_RULE = "rule";
	public static final String WAVEUSER_SUPERUSER = "superuser";
	public static final String WAVEUSER_PASSWORD_LENGTH = "passLen";
	public static final String WAVEUSER_ANSWER_LENGTH = "ansLen";
	public static final String WAVEUSER_ASSOC_GROUPS = "profGroupMap";
	//end authorization info
	
	//WAVE users constants
	public static final String BTS_TYPE_WAVE_USER = "WaveUser";
	public static final String WAVE_USER_NAME_SCHEDULLER = "WAVEBTSScheduler";
	public static final String WAVE_USER_NAME_ATT_REQ = "WAVEBTSAttReq";
	public static final String WAVE_USER_NAME_WAVEINIT = "WAVEinit";
	public static final String WAVE_USER_NAME_WAVEADMIN = "waveadmin";
	public static final String WAVE_USER_NAME_WAVEDAEMON_UPDATER = "WAVE Daemon Updater";
	public static final String WAVE_USER_NAME_WAVEBTSMSGLISTEN = "WAVEBTSMsgListen";

	/**
	 * Keys into the preferences map, not the details map; PREF_ANIMATION and WAVEUSER_ANIMATION
	 * share a string but address different maps.
	 */
	public static final String PREF_ANIMATION = "Animation";
	public static final String PREF_HIDE_ON_MINIMIZED = "HideOnMinimized";
	public static final String PREF_HIDE_IBM_MACHINES = "HideIBMMachines";
	public static final String PREF_HIDE_INELIGABLE_GUESTS = "HideIneligableGuests";
	public static final String PREF_BTS_LOG_LEVEL = "BTSLogLevel";
	public static final String PREF_BTS_LOG_SIZE = "BTSLogSize";
	public static final String PREF_PRIV_KEY_LOC = "DefaultPrivateKeyLocation";
	public static final String PREF_EXTERNAL_SSH_APPLICATION = "ExternalSSHApplication";
	public static final String PREF_LOGIN_SSH_USER = "LoginSSHUser";
	public static final String PREF_ZVM_LOGIN_BY = "LoginByZVM";
	public static final String PREF_ZVM_LOGIN_BY_USER = "LoginByZVMUser";

	public static final String CLI_USERNAME = "CLIUser";
	public static final String CLI_USERPASS = "clipass";
	
	/**
	 * Bits of the rule entry; a rule may combine several, e.g. 0x9 makes isAdministrator and
	 * isSiteLevelAdmin true while the other two checks stay false.
	 */
	public static final int ADMINISTRATOR_MASK = 0x8;
	public static final int REGULAR_USER_MASK = 0x4;
	public static final int NETWORK_ADMIN_MASK = 0x2;
	public static final int SITE_LEVEL_ADMIN_MASK = 0x1;
	
	public static final String USER_STR = "User";
	public static final String AD_USER_DESC = "This User Authenticates using AD. User Type,Scope and permissions are handled through WAVE";
	/**
	 * Status strings; the fallback user in the constructor gets USER_ACTIVE.
	 */
	public static final String USER_ACTIVE = "Active";
	public static final String USER_SUSPEND = "Suspend";
	public static final String USER_ASUSPEND = "ASuspend";
	/**
	 * Defaults written into the fallback details map when the constructor gets no data.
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
	public static final String WAVEUSER_DEFAULT_LAST_LOGIN = "2000-01-01 00:00:00";
	
	/**
	 * The constructor replaces this initial map; when a non-empty map is passed, the caller's own
	 * map is kept, so outside changes to it show through here.
	 */
	private HashMap<String, Object> userDetails = new HashMap<String, Object>();
	/**
	 * Starts empty and is filled only through setPreference; the preference readers below supply
	 * defaults for unset keys.
	 */
	private HashMap<String, Object> userPreferences = new HashMap<String, Object>();
	/**
	 * True only when the constructor got a non-null, non-empty details map.
	 */
	boolean isUserExists;
	/**
	 * A null or empty map yields a placeholder user: regular-user type and rule, active status,
	 * superuser false, empty text fields, and null password and answer lengths, so
	 * getPasswordLength and getAnswerLength return -1.
	 */
	public WaveUserDescriptor(HashMap<String, Object> userDetails)
	{
		this.userDetails = userDetails;
		isUserExists = userDetails != null && userDetails.size() > 0;
		if (!isUserExists) {
			//create a dummy user
			userDetails = new HashMap<String, Object>();
			userDetails.put(WAVEUSER_NAME, userDetails.get(WAVEUSER_NAME));
			userDetails.put(WAVEUSER_PASSWORD_LENGTH, DUMMY_PASS);
			userDetails.put(WAVEUSER_TYPE, DUMMY_TYPE);
			userDetails.put(WAVEUSER_STATUS, DUMMY_STATUS);
			userDetails.put(WAVEUSER_DESC, DUMMY_DESC);
			userDetails.put(WAVEUSER_QUESTION, DUMMY_DESC);
			userDetails.put(WAVEUSER_ANSWER_LENGTH, null);
			userDetails.put(WAVEUSER_LOCKER, DUMMY_DESC);
			userDetails.put(WAVEUSER_IAN, DUMMY_DESC);
			userDetails.put(WAVEUSER_RESET_PASS_NEXT_LOGIN, false);
			userDetails.put(WAVEUSER_RULE, REGULAR_USER_MASK);
			userDetails.put(WAVEUSER_SUPERUSER, Boolean.FALSE);
			this.userDetails = userDetails;
		}
	}	
	@Override
	public String getName() {		
		// A missing name gives an empty string; otherwise surrounding whitespace is trimmed, so "
		// a1 " and "a1" compare equal in equals.
		String name = (String) userDetails.get(WAVEUSER_NAME);
		if(name == null) {
			return "";
		}
		return name.trim();
	}	
	public boolean isAnimation() {		
		// Defaults to true when the preference was never set; only an explicit false turns
		// animation off.
		Boolean useAnimation = (Boolean) userPreferences.get(PREF_ANIMATION);
		if (useAnimation == null) {
			return true;
		} else if (useAnimation) {
			return true;
		}
		return false;
	}	
	public boolean isHidingIBMMachine() {		
		// Returns false when unset and true when set to true; when set to false it still returns
		// true unless the rule has the site-level bit, e.g. rule 0x4 gives 0x4 & 0x1 = 0, so the
		// result is true.
		Boolean hideIBM = (Boolean) userPreferences.get(PREF_HIDE_IBM_MACHINES);
		if (hideIBM == null) {
			return false;
		} else if (hideIBM) {
			return true;
		} else if (!isSiteLevelAdmin()) {
			return true;
		}
		return false;
	}
	public boolean isHidingIneligableGuests() {
		// Same decision as for the hide-machines preference, applied to the ineligible-guests
		// preference.
		Boolean hideIBM = (Boolean) userPreferences.get(PREF_HIDE_INELIGABLE_GUESTS);
		if (hideIBM == null) {
			return false;
		} else if (hideIBM) {
			return true;
		} else if (!isSiteLevelAdmin()) {
			return true;
		}
		return false;
	}	
	/**
	 * "This User Authenticates using AD. User Type,Scope and permissions are handled through WAVE"
	 * @return true if user is AD user
	 */
	public boolean isActiveDirectoryUser() {
		// A stored length of 0 marks the AD case; a missing entry reads as -1 and so does not
		// count.
		if (getPasswordLength() == 0) {
			return true;
		}
		return false;
	}	
	public boolean isPassExpired() {
		return (Boolean) userDetails.get(WAVEUSER_RESET_PASS_NEXT_LOGIN);
	}
	public String getStatus() {
		return (String) userDetails.get(WAVEUSER_STATUS);
	}
	/**
	 * Each role check masks the value from getRule and requires every bit of the mask to be set.
	 */
	public boolean isAdministrator()
	{
		if((getRule()& ADMINISTRATOR_MASK) == ADMINISTRATOR_MASK)
		{
			return true;
		}
		return false;
	}	
	public boolean isNetworkAdmin()
	{
		if((getRule()& NETWORK_ADMIN_MASK) == NETWORK_ADMIN_MASK)
		{
			return true;
		}
		return false;
	}	
	public boolean isSiteLevelAdmin()
	{
		if((getRule()& SITE_LEVEL_ADMIN_MASK) == SITE_LEVEL_ADMIN_MASK)
		{
			return true;
		}
		return false;
	}	
	/**
	 * Reads the stored flag directly, unlike the mask-based role checks.
	 */
	public boolean isSuperUser()
	{
		return (Boolean) userDetails.get(WaveUserDescriptor.WAVEUSER_SUPERUSER);
	}	
	public int getRule()
	{
		Integer tmpRule = (Integer) userDetails.get(WaveUserDescriptor.WAVEUSER_RULE);
		// A missing rule is treated as a plain regular user (0x4), so every admin check is false.
		if (tmpRule == null) {
			return REGULAR_USER_MASK;
		}
		return tmpRule;
	}	
	public String getCurrComputer()
	{
		return (String) userDetails.get(WaveUserDescriptor.WAVEUSER_IP);
	}
	public boolean doesUserUseProfile(Integer profileID) {
		// Null or negative IDs are rejected before the list is read; a match needs getIDint to
		// equal the given ID by Integer.equals.
		if (profileID == null) {
			return false;
		} else if (profileID < 0) {
			return false;
		}
		List<WaveUserProfileDescriptor> profileList = getProfileList();
		if (profileList == null || profileList.isEmpty()) {
			return false;
		}
		Iterator<WaveUserProfileDescriptor> it = profileList.iterator();
		while (it.hasNext()) {
			WaveUserProfileDescriptor profile = it.next();
			if (profile.getIDint().equals(profileID)) {
				return true;
			}
		}
		return false;
	}	
	public boolean doesProfileInUsebyloggedUsers(Integer profileID) {
		// Performs exactly the same test on this user's own profile list as doesUserUseProfile.
		if (profileID == null) {
			return false;
		} else if (profileID < 0) {
			return false;
		}
		List<WaveUserProfileDescriptor> profileList = getProfileList();
		if (profileList == null || profileList.isEmpty()) {
			return false;
		}
		Iterator<WaveUserProfileDescriptor> it = profileList.iterator();
		while (it.hasNext()) {
			WaveUserProfileDescriptor profile = it.next();
			if (profile.getIDint().equals(profileID)) {
				return true;
			}
		}
		return false;
	}	
	public boolean doesUserUseLDAPGroup(String group) {
		// Tests membership among the keys of the group map stored under WAVEUSER_ASSOC_GROUPS.
		return getGroupNameList().keySet().contains(group);
	}
	public int getPasswordLength()
	{
		// -1 means no entry is stored; 0 is read by isActiveDirectoryUser as an AD user.
		Integer passLen = (Integer) userDetails.get(WaveUserDescriptor.WAVEUSER_PASSWORD_LENGTH);
		if(passLen==null)
		{
			return -1;
		}
		return passLen;
	}	
	public int getAnswerLength()
	{
		Integer passLen = (Integer) userDetails.get(WaveUserDescriptor.WAVEUSER_ANSWER_LENGTH);
		if(passLen==null)
		{
			return -1;
		}
		return passLen;
	}	
	public Object getPreference(String prefName)
	{
		return userPreferences.get(prefName);
	}	
	public boolean setPreference(String prefName, Object value)
	{
		// Always stores the value and returns true; storing null makes the preference readers
		// treat it as unset.
		userPreferences.put(prefName, value);
		return true;
	}
	/**
	 * @return the user login for ssh
	 */
	public String getLoginUserforSSH() 
	{
		// Chooses by the LINUX_AUTH_METHOD parameter, read afresh for each comparison: WAVEUSER
		// gives the fixed default name, USERGUI this user's name, USERPASS the stored SSH user
		// preference (null if never set), and any other value an empty string.
		if("WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
		{
			return getDefaultUsernameForLogin();
		}
		else if("USERGUI".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
		{
			return getName();
		}
		else if("USERPASS".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
		{
			return (String) getPreference(PREF_LOGIN_SSH_USER);
		}
		return "";
	}	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		Object changeObj = change.getChangedObject();
		// Changes carrying anything other than a user descriptor are ignored.
		if (changeObj == null) {
			return;
		}
		if (changeObj instanceof WaveUserDescriptor) {
			updateObject(change, (WaveUserDescriptor) changeObj);
		}
	}	
	public void updateObject(WAVEObjectChangeDescriptor change, WaveUserDescriptor newUserDesc) {
		// Each listed key is copied from the other descriptor's details and flagged on the change
		// when it differs; name, type, update timestamp, profile list, group map and preferences
		// are not merged by this method.
		if (newUserDesc != null) {
			HashMap<String, Object> userProps = newUserDesc.getUserDetails();
			if (updatePropery(userProps, WAVEUSER_STATUS)) {
				change.setPropertyUpdated(WAVEUSER_STATUS);
			}
			if (updatePropery(userProps, WAVEUSER_ANIMATION)) {
				change.setPropertyUpdated(WAVEUSER_ANIMATION);
			}			
			if (updatePropery(userProps, WAVEUSER_DESC)) {
				change.setPropertyUpdated(WAVEUSER_DESC);
			}			
			if (updatePropery(userProps, WAVEUSER_CREATE_USER)) {
				change.setPropertyUpdated(WAVEUSER_CREATE_USER);
			}			
			if (updatePropery(userProps, WAVEUSER_CREATE_TIMESTAMP)) {
				change.setPropertyUpdated(WAVEUSER_CREATE_TIMESTAMP);
			}			
			if (updatePropery(userProps, WAVEUSER_UPDATE_USER)) {
				change.setPropertyUpdated(WAVEUSER_UPDATE_USER);
			}			
			if (updatePropery(userProps, WAVEUSER_QUESTION)) {
				change.setPropertyUpdated(WAVEUSER_QUESTION);
			}			
			if (updatePropery(userProps, WAVEUSER_LOCKER)) {
				change.setPropertyUpdated(WAVEUSER_LOCKER);
			}			
			if (updatePropery(userProps, WAVEUSER_IAN)) {
				change.setPropertyUpdated(WAVEUSER_IAN);
			}			
			if (updatePropery(userProps, WAVEUSER_RESET_PASS_NEXT_LOGIN)) {
				change.setPropertyUpdated(WAVEUSER_RESET_PASS_NEXT_LOGIN);
			}			
			if (updatePropery(userProps, WAVEUSER_IP)) {
				change.setPropertyUpdated(WAVEUSER_IP);
			}			
			if (updatePropery(userProps, WAVEUSER_LAST_LOGIN)) {
				change.setPropertyUpdated(WAVEUSER_LAST_LOGIN);
			}			
			if (updatePropery(userProps, WAVEUSER_RULE)) {
				change.setPropertyUpdated(WAVEUSER_RULE);
			}			
			if (updatePropery(userProps, WAVEUSER_SUPERUSER)) {
				change.setPropertyUpdated(WAVEUSER_SUPERUSER);
			}
			if (updatePropery(userProps, WAVEUSER_STATUS)) {
				change.setPropertyUpdated(WAVEUSER_STATUS);
			}
			if (updatePropery(userProps, WAVEUSER_ANSWER_LENGTH)) {
				change.setPropertyUpdated(WAVEUSER_ANSWER_LENGTH);
			}
			if (updatePropery(userProps, WAVEUSER_PASSWORD_LENGTH)) {
				change.setPropertyUpdated(WAVEUSER_PASSWORD_LENGTH);
			}
		}
	}
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {

	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {

	}
	@Override
	public String getObjectType() {
		return WaveUserDescriptor.BTS_TYPE_WAVE_USER;
	}	
	@Override
	public String getObjectID() {
		// No object ID is supplied; identity is carried by getID, which returns the name.
		return null;
	}	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{
	}
	
	
	public boolean isLoggedIn() {
		//check at the GUI level
		if(WAVEvariables.getInstance().getCurrWAVEUser().getID().equals(getID())) {
			//i am logged in
			return true;
		}
		//check at the CMD level
		if((WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI"+getName()).length()>0)||
			(WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_CLI"+getName()).length()>0)) {
			//I am logged in
			return true;
		}
		return false;
	}
	public boolean isLocked() {
		// Locked means a non-empty locker string; null and an empty string both count as unlocked.
		if (getLocker() == null) {
			return false;
		} else if (getLocker().length() == 0) {
			return false;
		} else {
			return true;
		}
	}
	public String getDescription() {
		return (String) userDetails.get(WAVEUSER_DESC);
	}
	@Override
	public boolean hasIAN() {
		// Same rule as isLocked, applied to the IAN entry.
		if (getIAN() == null) {
			return false;
		} else if (getIAN().length() == 0) {
			return false;
		} else {
			return true;
		}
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
	public String getLastLogin() {
		String lastLogin = (String) userDetails.get(WaveUserDescriptor.WAVEUSER_LAST_LOGIN);
		// A missing last login is returned as an empty string rather than null.
		if (lastLogin == null) {
			lastLogin = "";
		}
		return lastLogin;
	}
	@SuppressWarnings("unchecked")
	public List<WaveUserProfileDescriptor> getProfileList() {
		// Returns the stored list itself, possibly null; the callers in this class check for null
		// and empty before use.
		List<WaveUserProfileDescriptor> profileList = (List<WaveUserProfileDescriptor>) userDetails.get(WaveUserDescriptor.WAVEUSER_PROFILE_LIST);
		return profileList;
	}	
	public WaveUserProfileDescriptor getFirstProfile() {
		List<WaveUserProfileDescriptor> profileList = getProfileList();
		// Null when there is no list or it is empty.
		if (profileList != null && !profileList.isEmpty()) {
			return profileList.get(0);
		}
		return null;
	}	
	@Override
	public String getIAN() {
		return (String) userDetails.get(WAVEUSER_IAN);
	}
	@Override
	public void setIAN(String text) {
	}
	@Override
	public boolean updateIAN() {
		return false;
	}
	@Override
	public void fireIANUpdatedEvent() {
	}
	@Override
	public String getID() {
		return getName();
	}
	public String getLocker() {
		return (String) userDetails.get(WAVEUSER_LOCKER);
	}
	public void setCurrComputer(String ip) {
		// Writes straight into the details map, so a later updateObject carrying a different IP
		// overwrites it and flags the change.
		userDetails.put(WAVEUSER_IP, ip);
	}
	public String getQuestion() {		
		return (String) userDetails.get(WAVEUSER_QUESTION);
	}	
	private boolean updatePropery(
			HashMap<String, Object> propMap, String propID) {
		// Stores the new value and returns true whenever it differs from the old, including when
		// one side is null: old null and new "x" stores "x"; old "x" and new null stores null;
		// both null leaves the map untouched and returns false.
		Object newVal = propMap.get(propID);
		Object oldVal = userDetails.get(propID);
		if(oldVal == null) {
			if(newVal == null) {
				return false;
			}
		} else {
			if(!oldVal.equals(newVal)) {
				userDetails.put(propID, newVal);
				return true;
			} else {
				return false;
			}
		}
		userDetails.put(propID, newVal);
		return true;
	}
	public HashMap<String, Object> getUserDetails() {
		// Returns the live map, so writes through it change this descriptor.
		return userDetails;
	}	
	@Override
	public boolean equals(Object obj) {
		// Two descriptors are equal when their trimmed names match; other details such as rule or
		// status are not compared.
		if(obj instanceof WaveUserDescriptor) {
			WaveUserDescriptor tmpUser = (WaveUserDescriptor) obj;
			if(tmpUser.getName().equals(getName())) {
				return true;
			}
		}
		return false;
	}	
	@Override
	public int hashCode() {
		if(getName() == null) {
			return 0;
		}
		// Hashes the same trimmed name that equals compares, keeping the two consistent.
		return getName().hashCode();
	}	
    @Override
    public String toString() {
    	return getName();
    }


	@SuppressWarnings("unchecked")
	public HashMap<String, Integer> getGroupNameList() {
		// Cast from the stored entry; null when no group map is stored.
		return (HashMap<String, Integer>) userDetails.get(WAVEUSER_ASSOC_GROUPS);
	}	
        /**
         * builds the fixed user name used by applications that require a username
         * @return username
         */
	public static String getDefaultUsernameForLogin() {
		// Builds the same fixed string on every call by picking letters at set positions from the
		// two alphabets.
		final String LETTERS = "abcdefghijklmnopqrstuvwxyz"; 
		final String CAPITAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return ""+CAPITAL.charAt(22)+CAPITAL.charAt(0)+CAPITAL.charAt(21)+CAPITAL.charAt(4)+
		LETTERS.charAt(20)+LETTERS.charAt(18)+LETTERS.charAt(4)+LETTERS.charAt(17);
	}
}
