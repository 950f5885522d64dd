package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.BTS.utils.WAVEuserSecurity;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This object represents a WAVE User with
 * it's profile and permissions, and provides access to some methods related to
 * accessing user preferences and permissions.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 0000-000 (c) Copyright Example Vendor Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class WaveUser implements WAVEIANInterface, WAVEUpdatableObject {

	private HashMap<String, Object> userDetails;
	private HashMap<String, Object> userPreferences;

	private CopyOnWriteArrayList<Integer> profileList;

	private CopyOnWriteArrayList<WAVEUserPermission> combinePermissionList;

	// keys of the user details map
	public static final String WAVEUSER_NAME = "Name";
	public static final String WAVEUSER_PASS = "Pass";
	public static final String WAVEUSER_STATUS = "Status";
	public static final String WAVEUSER_ANIMATION = "Animation";
	public static final String WAVEUSER_DESC = "Desc";
	public static final String WAVEUSER_CREATE_USER = "CreateUser";
	public static final String WAVEUSER_CREATE_TIMESTAMP = "CreateTimeStamp";
	public static final String WAVEUSER_UPDATE_USER = "UpdateUser";
	public static final String WAVEUSER_UPDATE_TIMESTAMP = "UpdateTimeStamp";
	public static final String WAVEUSER_QUESTION = "Question";
	public static final String WAVEUSER_ANSWER = "Answer";
	public static final String WAVEUSER_LOCKER = "Locker";
	public static final String WAVEUSER_IAN = "Ian";
	public static final String WAVEUSER_RESET_PASS_NEXT_LOGIN = "ResetPass";
	public static final String WAVEUSER_LAST_LOGIN = "LastLogin";
	public static final String WAVEUSER_SHOW_WHATS_NEW = "showWhatsNew";
	public static final String WAVEUSER_FAIL_CNT = "FailCount";

	// constants
	public static final String CLI_USERPASS = "clipass";

	private boolean userExists;

	private Object isBTSUserSync = new Object();
	private Boolean isBTSUser;

	private int userRule;

	private int loginAuthType; // 0 - DB, 1 - AD, -1 - ?

	// This map stores the AD group name and associated Profile ID.
	private HashMap<String, Integer> groupNameMap;

	private boolean isTGTAuthUsed = false;

	SecureStringDB password = null;
	
	public static final String PERMISSION_ADD_FAIL_SCOPE_EXISTS_STR = "Scope already exists. Edit the scope entry to change permissions";
	public static final String PERMISSION_ADD_FAIL_EXISTS_STR = "Permission already exists";
	public static final String PERMISSION_ADD_FAIL_DB_ERROR_STR = "DB Error";
	
	public WaveUser(HashMap<String, Object> map) {
		this.userDetails = new HashMap<String, Object>();
		this.userPreferences = new HashMap<String, Object>();
		this.profileList = new CopyOnWriteArrayList<>();
		this.combinePermissionList = new CopyOnWriteArrayList<>();
		this.userExists = true;
		this.userRule = WaveUserDescriptor.DUMMY_TYPE;
		this.loginAuthType = -1;
		this.groupNameMap = new HashMap<>();
		this.isTGTAuthUsed = false;
		this.password = null;
		
		this.userDetails = map; // build a wave user object using the map data
		initPassword();
		initPermissions(true);
	}
	
	public WaveUser(HashMap<String, Object> map, boolean initPerms) {
		this.userDetails = new HashMap<String, Object>();
		this.userPreferences = new HashMap<String, Object>();
		this.profileList = new CopyOnWriteArrayList<>();
		this.combinePermissionList = new CopyOnWriteArrayList<>();
		this.userExists = true;
		this.userRule = WaveUserDescriptor.DUMMY_TYPE;
		this.loginAuthType = -1;
		this.groupNameMap = new HashMap<>();
		this.isTGTAuthUsed = false;
		this.password = null;
		
		this.userDetails = map; // build a wave user object using the map data
		initPassword();
		if (initPerms) {
			initPermissions();
		}
	}

	public WaveUser(String name) {
		this.userDetails = new HashMap<String, Object>();
		this.userPreferences = new HashMap<String, Object>();
		this.profileList = new CopyOnWriteArrayList<>();
		this.combinePermissionList = new CopyOnWriteArrayList<>();
		this.userExists = true;
		this.userRule = WaveUserDescriptor.DUMMY_TYPE;
		this.loginAuthType = -1;
		this.groupNameMap = new HashMap<>();
		this.isTGTAuthUsed = false;
		this.password = null;
		
		// always initialize the permissions
		initUser(name, true);
	}

	public WaveUser(String name, boolean initPermission) {
		this.userDetails = new HashMap<String, Object>();
		this.userPreferences = new HashMap<String, Object>();
		this.profileList = new CopyOnWriteArrayList<>();
		this.combinePermissionList = new CopyOnWriteArrayList<>();
		this.userExists = true;
		this.userRule = WaveUserDescriptor.DUMMY_TYPE;
		this.loginAuthType = -1;
		this.groupNameMap = new HashMap<>();
		this.isTGTAuthUsed = false;
		this.password = null;
		
		// check if we want to initialize the permissions
		initUser(name, initPermission);
	}

	private void initUser(String name, boolean initPermission) {
		if (WAVEUserDescriptorManager.getInstance().isInternalUser(name) == true) {
			createInternalUser(name);
			return;
		}

		// retrieve the user from the database
		this.userDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(name).getReturnData();
		this.userExists = false;
		// only override the default values if we found the user
		if(this.userDetails != null && this.userDetails.size() > 0) {
			initPassword();
			// only init permissions based on the flag passed in
			if( initPermission == true) {
				initPermissions(true);
			}
			this.userExists = true;
		}
		// initialize all the default users fields
		if(this.userExists == false) {
			this.userDetails = new HashMap<String, Object>();
			this.userDetails.put(WAVEUSER_NAME, name);
			this.userDetails.put(WAVEUSER_STATUS, "Active");
			this.userDetails.put(WAVEUSER_DESC, "");
			this.userDetails.put(WAVEUSER_QUESTION, "");
			this.userDetails.put(WAVEUSER_ANSWER, "");
			this.userDetails.put(WAVEUSER_LOCKER, "");
			this.userDetails.put(WAVEUSER_IAN, "");
			this.userDetails.put(WAVEUSER_RESET_PASS_NEXT_LOGIN, Boolean.FALSE);
			this.userDetails.put(WAVEUSER_SHOW_WHATS_NEW, Boolean.TRUE);

			this.profileList.clear();
			this.combinePermissionList.clear(); // default has no permissions
			this.profileList.add(Integer.valueOf(-1)); // ID -1 is the dummy auto
			this.userRule = WaveUserDescriptor.DUMMY_TYPE;
		}
	}

	private void initPassword() {
		String encryptedPassWithIV = (String) this.userDetails.remove(WAVEUSER_PASS);
		if(WAVEUserDescriptorManager.getInstance().isInternalUser((String) this.userDetails.get(WAVEUSER_NAME)) || !SecureString.validateEncryptedStringAndIV(encryptedPassWithIV)) {
			this.password = new SecureStringDB("".getBytes());
		} else {
			this.password = new SecureStringDB(encryptedPassWithIV);
		}
	}

	/**
	 * this method gets permissions based on the user group
	 */
	public void initPermissions() {
		initPermissions(false);
	}

	public void initPermissions(boolean isLogin) {
		// remove the existing profiles list so that when we login we don't keep
		// piling on the permissions
		this.profileList.clear();
		List<Integer> tmpProfList = new ArrayList<Integer>(); // Used to hold

		// returned profile
		// list temporarily

		// If LDAP is used and the user logs in through AD or has no password,
		// the profiles come from the LDAP groups.
		if (WAVEUserProfileManager.getInstance().isLDAPused()
				&& (this.isLoginAD() || this.getPasswordLen().intValue() == 0)) {
			if (isLogin) {// Login and setLoginType
				// For a WAVE User associated to a LDAP(AD) group, all of
				// profiles it's group associated
				// to should be added to the profileList.
				this.setGroupNameList(WAVEAuthorizationEngine.getLDAPGroups());
				Iterator<String> iGroup = this.groupNameMap.keySet().iterator();
				if (iGroup != null) {
					// Delete previous stored groups for current user.
					ConnectionToSQLWAVEUser.getInstance()
							.delAssociatedLDAPProfilesForWAVEUser(this.getName());
				}
				// map each group to is associated profile ID and add the
				// mapping to one to many table
				while (iGroup.hasNext()) {
					String ldapName = iGroup.next();
					Integer profID = WAVEUserProfileManager.getInstance().getPrfoileIDforLDAP(ldapName);
					if (profID != null) {
						// Add ID to profile list.
						tmpProfList.add(profID);
						// Update the group-ID mapping in case the previous ID
						// is -1(means no map).
						this.groupNameMap.put(ldapName, profID);

						// Add mapping to one to many table.
						ConnectionToSQLWAVEUser.getInstance().addAssociatedLDAPProfileForWAVEUser(this.getName(), profID);
					} else {
						// Put the name as key and -1 as value to group map
						// which means no map for the group.
						this.groupNameMap.put(ldapName, Integer.valueOf(-1));
					}
				} // End of while iGroup.hasNext
			} else {// initPermission() ;For each user which is an AD
				// Only retrieve the profile from one to many table.
				List<Integer> LDAPProfileIDs = ConnectionToSQLWAVEUser.getInstance()
						.getAssociatedLDAPProfilesForWAVEUser(this.getName()).getReturnData();
				if (LDAPProfileIDs == null || LDAPProfileIDs.isEmpty()) {
					// No associated profile, add -1 to profile list.
					tmpProfList.add(Integer.valueOf(-1));
				} else {
					for (Integer profID : LDAPProfileIDs) {
						// Add all the profiles in the profile list.
						tmpProfList.add(profID);
					}
				} // End of if (LDAPProfileIDs == null || LDAPProfileIDs.isEmpty())
			}
		} else { // For DB users we retrieve the profiles from user one to many table.
			tmpProfList = WAVEUserProfileManager.getInstance().getWaveUsersProfileForWAVEUser(this.getName());
		}

		// Keep only the profile IDs that resolve to an existing profile.
		if (tmpProfList == null || tmpProfList.size() == 0) {
			// Internal users keep the permissions that createInternalUser gave them.
			if (!WAVEUserDescriptorManager.getInstance().isInternalUser(this.getName())) {
				buildProfileCombine();
			}
		} else {
			Iterator<Integer> iProfID = tmpProfList.iterator();
			while (iProfID.hasNext()) {
				// skip IDs without a profile
				Integer currProfID = iProfID.next();
				WaveUserProfile currProf = WAVEUserProfileManager.getInstance().getProfileByID(currProfID);

				if (currProf != null) {
					this.profileList.add(currProfID);
				}
			} 
			
			// if we have any profiles, then add them to the list
			buildProfileCombine();
			}
		}
		
		public void reinitPermissions(int currProfile) {
			
			// build an object out of the current wave user profile
			WaveUserProfile currProf = 
				WAVEUserProfileManager.getInstance().getProfileByID(currProfile);
			
			// if we don't have a profile at all then reinit the rest of the permissions
			if(currProf == null) {
				initPermissions();
			    return;
			}
			buildProfileCombine();			
			
		}

		public String getObjectType() {
			return ("WaveUser");
		}

		/**
		 * retrieve the name from the user map.
		 *
		 * @return
		 */
		public String getName() {
			return (((String) this.userDetails.get(WAVEUSER_NAME)).trim());
		}

		public String getID() {
			return this.getName();
		}

		/**
		 * returns true if the password is empty
		 *
		 * @return
		 */
		public boolean isActiveDirectoryUser() {
			// check if we are active directory user or a normal user
			Integer passwordLen = this.getPasswordLen();
			if (passwordLen != null && passwordLen.intValue() != 0) {
				// if password length is not zero then this should be a
				// normal user with a password
				return false;
			}
			return true;
		}

		public boolean isAdministrator() {
			if ((this.userRule & WaveUserDescriptor.ADMINISTRATOR_MASK) == WaveUserDescriptor.ADMINISTRATOR_MASK) {
				return true;
			}
			return false;
		}

		public boolean isNetworkAdmin() {
			if ((this.userRule & WaveUserDescriptor.NETWORK_ADMIN_MASK) == WaveUserDescriptor.NETWORK_ADMIN_MASK) {
				return true;
			}
			return false;
		}

		public boolean isSiteLevelAdmin() {
			if ((this.userRule & WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK) == WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK) {
				return true;
			}
			return false;
		}

		public boolean exists() {
			return this.userExists;
		}

		public boolean compareEncrytptedPassWithoutDecrypting(SecureString inPass) {
			if(password != null) {
				return password.equals(inPass);
			}
			return false;
		}

		public String getPasswordBase64IV() {
			if(password != null) {
				return password.getEncryptionIVBase64();
			}
			return null;
		}

		public boolean isPassNull() {
			if(password == null || password.getStringLength() == 0) {
				return true;
			}
			return false;
		}
		
		public String getPassword() {
			return password.getEncryptionStringAndIV();
		}

		/**
		 * used when writing the password to file
		 *
		 */
		public String getDecryptedPassword() {
			if(password != null) {
				return password.revealClearText();
			}
			return null;
		}
		public Integer getPasswordLen() {
			if(password != null) {
				return password.getStringLength();
			}
			return null;
		}

		public String getQuestion() {
			return (String) this.userDetails.get(WAVEUSER_QUESTION);
		}

		public String getAnswer() {
			String tmpAns = (String) this.userDetails.get(WAVEUSER_ANSWER);
			if (tmpAns != null) {
				tmpAns = tmpAns.trim();
			}
			return (tmpAns);
		}

		public Integer getAnswerLen() {
			String ans = this.getAnswer();
			if (ans == null) {
				return null;
			}
			int ansLen = ans.length();
			return Integer.valueOf(ansLen);
		}

		public String getStatus() {
			return (String) this.userDetails.get(WAVEUSER_STATUS);
		}

		public int getTypeInt() {
			return this.userRule;
		}

		public void setTypeInt(int type) {
			this.userRule = type;
		}

		/**
		 * return the group this user is part of
		 *
		 * @return
		 */
		public String getType() {
			return (String.valueOf(this.userRule));
		}

		public String getTypeAsString() {
			String tmpTypeStr = "";
			if ((this.userRule & WaveUserDescriptor.ADMINISTRATOR_MASK) == WaveUserDescriptor.ADMINISTRATOR_MASK) {
				tmpTypeStr += "Administrator";
			}
			if ((this.userRule & WaveUserDescriptor.REGULAR_USER_MASK) == WaveUserDescriptor.REGULAR_USER_MASK) {
				tmpTypeStr += "Regular";
			}
			if ((this.userRule & WaveUserDescriptor.NETWORK_ADMIN_MASK) == WaveUserDescriptor.NETWORK_ADMIN_MASK) {
				tmpTypeStr += ",Network Admin";
			}
			if ((this.userRule & WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK) == WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK) {
				tmpTypeStr += ",Site Level Admin";

			}
			return (tmpTypeStr);
		}

		public String getDescription() {
			return (String) this.userDetails.get(WAVEUSER_DESC);
		}

		public void setCurrComputer(String ipAddress) {
			this.userDetails.put("IP", ipAddress);
		}

		public String getCurrComputer() {
			return (String) this.userDetails.get("IP");
		}

		/**
		 * return true if this user should have the animation shown
		 *
		 * @return
		 */
		public boolean isAnimation() {
			Boolean useAnimation = (Boolean) this.userPreferences.get(WAVEUSER_ANIMATION);
			if (useAnimation == null) {
				return true;
			} else if (useAnimation == true) {
				return true;
			}
			return false;
		}

		@Deprecated
		public boolean isHidingIBMMachine() {
			Boolean hideIBM = (Boolean) this.userPreferences.get("HideIBMMachines");
			if (hideIBM == null) {
				return false;
			} else if (hideIBM == true) {
				return true;
			} else if (this.isSiteLevelAdmin() == false) {
				return true;
			}
			return false;
		}

		@Deprecated
		public boolean isHidingIneligableGuests() {
			Boolean hideIBM = (Boolean) this.userPreferences.get("HideIneligableGuests");
			if (hideIBM == null) {
				return true;
			} else if (hideIBM == true) {
				return true;
			} else if (this.isSiteLevelAdmin() == false) {
				return true;
			}
			return false;
		}

		public String getCreateUser() {
			return (String) this.userDetails.get(WAVEUSER_CREATE_USER);
		}

		public String getCreateTimeStamp() {
			return (String) this.userDetails.get(WAVEUSER_CREATE_TIMESTAMP);
		}

		public String getUpdateUser() {
			return (String) this.userDetails.get(WAVEUSER_UPDATE_USER);
		}

		public String getUpdateTimeStamp() {
			return (String) this.userDetails.get(WAVEUSER_UPDATE_TIMESTAMP);
		}

		public void setPassword(SecureStringDB newPassword) {
			this.password = newPassword;
		}

		public void setQuestion(String newQuestion) {
			this.userDetails.put(WAVEUSER_QUESTION, newQuestion);
		}

		public void setAnswer(String newAnswer) {
			this.userDetails.put(WAVEUSER_ANSWER, newAnswer);
		}

		/**
		 * updates the users password in the database. If successful, set the
		 * update time string and return true; otherwise return false if the
		 * password didn't get updated
		 *
		 * @param newEncryptedPassword
		 * @return
		 */
		public boolean updatePassword(String newEncryptedPassword) {
			boolean RC = (boolean) ConnectionToSQLWAVEUser.getInstance()
					.updateWAVEuser(this.getName(), newEncryptedPassword, this.getName()).getReturnData();
			if (RC == true) {
				this.setUpdate();
			}
			return RC;
		}

		/**
		 * This method gets a value for a preference name
		 *
		 * @param prefName
		 * @return
		 */
		public Object getPreference(String prefName) {
			return this.userPreferences.get(prefName);
		}

		/**
		 * This method sets a value for a preference name and always returns true.
		 *
		 * @param prefName
		 * @param value
		 * @return
		 */
		public boolean setPreference(String prefName, Object value) {
			this.userPreferences.put(prefName, value);
			return true;
		}

		public void setStatus(String status) {
			this.userDetails.put(WAVEUSER_STATUS, status);
		}

		public HashMap<String, Object> getDetailsMap() {
			return this.userDetails;
		}

		/**
		 * update the status flag for the user in the database
		 *
		 * @param status
		 * @param requestOriginator
		 * @return
		 */
		public boolean updateStatus(String status, String requestOriginator) {
			boolean res = (boolean) ConnectionToSQLWAVEUser
					.getInstance().updateWAVEuser(this.getName(), this.getPassword(),
							(String) this.userDetails.get(WAVEUSER_QUESTION),
							(String) this.userDetails.get(WAVEUSER_ANSWER),
							status, null, this.getDescription(), -1,
							(boolean) this.userDetails.get(WAVEUSER_RESET_PASS_NEXT_LOGIN),
							requestOriginator, this.getFailLoginCount()).getReturnData();
			return res;
		}

		public void setUpdate() {
			this.userDetails.put(WAVEUSER_UPDATE_USER, WAVEvariables.getInstance().getCurrWAVEUserName());
			String now = connectionToSQL.getInstance().getServerTime("NOW").getReturnData();
			this.userDetails.put(WAVEUSER_UPDATE_TIMESTAMP, now);
		}

		public boolean hasPermissionForAction(AbstractZVMObject obj, String actionName) {
			return this.hasPermissionForAction(obj, obj.getSystem(), actionName);
		}

		public boolean hasPermissionForAction(Object obj, zVMsystem sys, String actionName) {
			/*
			 * Depending on the object type passed in, try to get the permission type, the
			 * system, and the specific object name. We will then have to call
			 * getBestFitScopeEntryForObject to find the correct perm.
			 */
			String scopeType = null;
			String scopeName = null;
			String scopeSystem = sys.getName();

			if (obj instanceof DASDGroup) {
				scopeType = "DASDGroup";
				scopeName = ((DASDGroup) obj).getName();
			} else if (obj instanceof DASDRegion) {
				if (!this.isSiteLevelAdmin()) {
					return false;
				} else {
					// There are no permissions for DASD regions, so a site level admin
					// only needs scope for the system.
					return (this.hasScopeEntryForSystem(scopeSystem));
				}
			} else if (obj instanceof DASDVolume) {
				if (!this.isSiteLevelAdmin()) {
					return false;
				} else {
					// There are no permissions for DASD volumes, so a site level admin
					// only needs scope for the system.
					return (this.hasScopeEntryForSystem(scopeSystem));
				}
			} else if (obj instanceof DevicePool) {
				scopeType = "DevicePool";
				scopeName = ((DevicePool) obj).getName();
			} else if (obj instanceof FCPVolume) {
				scopeType = null; // There are no permissions for FCP volumes.
			} else if (obj instanceof RealDevice) {
				// is the case where we are adding a pool member from the RealDevice
				return (this.hasScopeEntryForSystem(scopeSystem));
			} else if (obj instanceof zVMCPC) {
				scopeType = null; // no CPC level permissions are used
			} else if (obj instanceof zVMDirectory) {
				scopeType = null;
			} else if (obj instanceof zVMFCPConnection) {
				scopeType = null;
			} else if (obj instanceof zVMprofile) {
				scopeType = null;
			} else if (obj instanceof zVMPrototype) {
				scopeName = ((zVMPrototype) obj).getProject();
				scopeType = "Project";
				if (scopeName == null || scopeName.equalsIgnoreCase("NULL")) {
					if (!this.isSiteLevelAdmin()) {
						return false;
					} else {
						return true;
					}
				}
			} else if (obj instanceof zVMsystem) {
				scopeType = "System";
				scopeName = ((zVMsystem) obj).getName();
			} else if (obj instanceof zVMuser) {
				scopeName = ((zVMuser) obj).getProject();
				if (scopeName == null || scopeName.equalsIgnoreCase("NULL")) {
					if (!this.isSiteLevelAdmin()) {
						return false;
					} else {
						return true;
					}
				}
				scopeType = "Project";
			} else if (obj instanceof zVMuserGroup) {
				scopeType = null; // user group permissions are not used
			} else if (obj instanceof zVMVirtualNetworkConnection) {
				// is the case where we are adding to a GLAN or VSwitch
				return (this.hasScopeEntryForSystem(scopeSystem));
			} else if (obj instanceof zVMVirtualNetworkGuestLAN) {
				scopeType = "GLAN";
				scopeName = ((zVMVirtualNetworkGuestLAN) obj).getName();
			} else if (obj instanceof zVMVirtualNetworkVSwitch) {
				scopeType = "GLAN";
				scopeName = ((zVMVirtualNetworkVSwitch) obj).getName();
			} else if (obj instanceof WAVEProject) {
				scopeType = "Project";
				scopeName = ((WAVEProject) obj).getName();
			}

			/*
			 * If the scope type is null, then this must be an idea for a new type of object
			 * or something that we have not yet enforced permissions for. In this case,
			 * return true;
			 */
			if (scopeType == null) {
				return (true);
			}

			/*
			 * Using the information we just gleaned (or were passed), try to find the most
			 * appropriate permission object to decide if the user can execute the action
			 * specified on the entry
			 */
			WAVEUserPermission tmpPerm = this.getBestFitScopeEntryForObject(scopeSystem, scopeType, scopeName);

			/*
			 * If no permission was found, then return false, the caller should handle how
			 * to give a permission error to the user.
			 */
			if (tmpPerm == null) {
				return (false);
			}

			/*
			 * If we found something, then query the verb proper for the permission to or
			 * not. If the actionName is not found in the list of permissions, then the
			 * return will be no and we will return false
			 */
			String controlValue = tmpPerm.getEntryControl().queryPermissionValue(actionName);
			if (controlValue.equals("yes")) {
				return (true);
			} else {
				return (false);
			}
		}

		/**
		 * @return the combinePermission
		 */
		public CopyOnWriteArrayList<WAVEUserPermission> getCombinePermissionList() {
			return combinePermissionList;
		}

		/**
		 * @return the permissionList
		 */
		public CopyOnWriteArrayList<WAVEUserPermission> getAllPermissionList() {
			CopyOnWriteArrayList<WAVEUserPermission> permList = new CopyOnWriteArrayList<WAVEUserPermission>();
			Iterator<Integer> iProf = this.profileList.iterator();
			while (iProf.hasNext()) {
				WaveUserProfile tmpProf = WAVEUserProfileManager.getInstance().getProfileByID(iProf.next());
				if (tmpProf != null) {
					permList.addAll(tmpProf.getPermissionList());
				}
			}
			return permList;
		}

		/**
		 * @param objectSystem    - System name of the object being queried.
		 * @param permissionType  - Type of permission to look for.
		 * @param objectName      - Name of the object being queried.
		 * @return
		 */
		public WAVEUserPermission getBestFitScopeEntryForObject(String objectSystem, String permissionType,
				String objectName) {
			List<WAVEUserPermission> currPermissionList = this.getCombinePermissionList();
			WAVEUserPermission bestFitPerm = null;

			/*
			 * Iterate through all of the user's permissions and in this first iteration,
			 * see if we find an exact match. If we do, return quicker as this is the best
			 * fit possible. Also see if we have a match on a generic permission, in which
			 * case we need to check the prefixes
			 */
			Iterator<WAVEUserPermission> permI = currPermissionList.iterator();
			while (permI.hasNext()) {
				WAVEUserPermission tmpPerm = permI.next();

				/* do they match type? */
				if (!tmpPerm.getEntryType().equals(permissionType)) {
					continue;
				}

				/* is this an exact match? */
				if (tmpPerm.getEntrySystemName().equalsIgnoreCase(objectSystem)
						&& (tmpPerm.getEntryValue().equalsIgnoreCase(objectName))) {
					return tmpPerm;

				} else if (isPermissionMatch(tmpPerm.getEntrySystemName(), objectSystem)
						&& isPermissionMatch(tmpPerm.getEntryValue(), objectName)) {
					bestFitPerm = this.bestFit(bestFitPerm, tmpPerm);
				}
			}
			return (bestFitPerm);
		}

		// finds the best fitting permission without regard to the system name
		public WAVEUserPermission getBestFitScopeEntryForObject(String permissionType, String objectName) {
			List<WAVEUserPermission> currPermissionList = this.getCombinePermissionList();
			WAVEUserPermission bestFitPerm = null;

			Iterator<WAVEUserPermission> permI = currPermissionList.iterator();
			while (permI.hasNext()) {
				WAVEUserPermission tmpPerm = permI.next();

				/* do they match type? */
				if (!tmpPerm.getEntryType().equals(permissionType)) {
					continue;
				}

				/* is this an exact match? */
				if (tmpPerm.getEntryValue().equalsIgnoreCase(objectName)) {
					return tmpPerm;

				} else if (isPermissionMatch(tmpPerm.getEntryValue(), objectName)) {
					bestFitPerm = this.bestFit(bestFitPerm, tmpPerm);
				}
			}
			return (bestFitPerm);
		}

		/**
		 * @param permissionType
		 * @param permissionSystem
		 * @param permName
		 * @return
		 */
		public boolean hasScopeEntry(String permissionType, String permissionSystem, String permName) {
			List<WAVEUserPermission> currPermissionList = this.getCombinePermissionList();
			Iterator<WAVEUserPermission> permI = currPermissionList.iterator();
			while (permI.hasNext()) {
				WAVEUserPermission tmpPerm = permI.next();
				/* does it match? */
				if ((tmpPerm.getEntryType().equals(permissionType))
						&& (isPermissionMatch(tmpPerm.getEntrySystemName(), permissionSystem))
						&& (isPermissionMatch(tmpPerm.getEntryValue(), permName))) {
					return (true);
				}
			}
			return (false);
		}

		/**
		 * @param permissionSystem - the system name we are looking for
		 * @return true if the user has a system scope entry for the system name, or
		 *         if they have a wildcard
		 */
		public boolean hasScopeEntryForSystem(String permissionSystem) {
			List<WAVEUserPermission> currPermissionList = this.getCombinePermissionList();
			Iterator<WAVEUserPermission> permI = currPermissionList.iterator();
			while (permI.hasNext()) {
				WAVEUserPermission tmpPerm = permI.next();
				/* does it match, only need to match permission system name on system permissions */
				if( ("System".equals(tmpPerm.getEntryType())) &&
					(isPermissionMatch(tmpPerm.getEntrySystemName(), permissionSystem))) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Checks if this user has scope for any of the systems associated with the given directory.
		 *
		 * @param directoryID - Integer - the directory we are looking for
		 * @return true if the user has a system scope entry for one of the directory's systems, or
		 *         if the directory has no systems and the user has a wildcard system entry
		 */
		public boolean hasScopeEntryForDirectoryID(Integer directoryID) {
			List<zVMsystem> allSystemsForDirectory = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
			if (allSystemsForDirectory.isEmpty()) {
				// then we don't have any systems for the directory, so check for a system
				// permission that matches without a system name.
				return this.hasScopeEntryForSystem(null);
			} else {
				for (zVMsystem currSys : allSystemsForDirectory) {
					if (this.hasScopeEntryForSystem(currSys.getName()) == true) {
						return true;
					}
				}
			}
			return false;
		}
		public void setDescription(String newDesc) {
			this.userDetails.put(WAVEUSER_DESC, newDesc);
		}

		public boolean equals(Object obj) {
			if (obj instanceof WaveUser) {
				WaveUser tmpUser = (WaveUser) obj;
				if (tmpUser.getName().equals(this.getName())) {
					return (true);
				}
			}
			return (false);
		}

		public int hashCode() {
			if (this.getName() == null) {
				return (0);
			}
			return (this.getName().hashCode());
		}

		public boolean isLocked() {
			if (this.getLocker() == null) {
				return (false);
			}
			if (this.getLocker().length() == 0) {
				return (false);
			}
			return (true);
		}

		public String getLocker() {
			return (String) this.userDetails.get(WAVEUSER_LOCKER);
		}

		public void setLocker(String lockStatus) {
			this.userDetails.put(WAVEUSER_LOCKER, lockStatus);
		}

		@Deprecated
		public boolean updateLocker() {
			return false;
		}

		public boolean hasIAN() {
			if (this.getIAN() == null) {
				return (false);
			} else {
				return (this.getIAN().length() == 0 ? false : true);
			}
		}

		public String getIAN() {
			return (String) this.userDetails.get(WAVEUSER_IAN);
		}

		public void setIAN(String ian) {
			this.userDetails.put(WAVEUSER_IAN, ian);
		}

		@Deprecated
		public boolean updateIAN() {
			return false;
		}

		public void fireIANUpdatedEvent() {
		}

		/**
		 * Gets the flag for if this user should reset their password on the next login
		 * or not.
		 */
		public boolean shouldResetPassOnNextLogin() {
			if (this.userDetails == null) {
				// Error
				WAVEDebug.debugMsg(this.getClass().getName(), "Error getting map value. Map wasn't initialized.",
						WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			} else if (this.userDetails.get(WAVEUSER_RESET_PASS_NEXT_LOGIN) == null) {
				// Error
				WAVEDebug.debugMsg(this.getClass().getName(), "Error getting map value. Value was null.",
						WAVEDebug.DEBUG_LVL_ERROR);
				return false;
			} else {
				try {
					return ((Boolean) this.userDetails.get(WAVEUSER_RESET_PASS_NEXT_LOGIN));
				} catch (ClassCastException ex) {
					// Error
					WAVEDebug.debugMsg(this.getClass().getName(),
							"Error converting boolean value from map. Value = "
									+ this.userDetails.get(WAVEUSER_RESET_PASS_NEXT_LOGIN),
							WAVEDebug.DEBUG_LVL_ERROR);
					return false;
				}
			}
		}

		/**
		 * Sets the flag for if this user should reset their password on the next login
		 * or not.
		 */
		public void setShouldResetPassOnNextLogin(boolean shouldResetPassword) {
			if (this.userDetails == null) {
				// Error
				WAVEDebug.debugMsg(this.getClass().getName(), "Error getting map value. Map wasn't initialized.",
						WAVEDebug.DEBUG_LVL_ERROR);
			} else {
				this.userDetails.put(WAVEUSER_RESET_PASS_NEXT_LOGIN, Boolean.valueOf(shouldResetPassword));
			}
		}

		/**
		 * Returns the last login data time stamp as a String.
		 */
		public String getLastLogin() {
			if (this.userDetails == null) {
				// Error
				WAVEDebug.debugMsg(this.getClass().getName(), "Error getting map value. Map wasn't initialized.",
						WAVEDebug.DEBUG_LVL_ERROR);
				return null;
			} else if (this.userDetails.get(WAVEUSER_LAST_LOGIN) == null) {
				// Error
				WAVEDebug.debugMsg(this.getClass().getName(), "Error getting map value. Value was null.",
						WAVEDebug.DEBUG_LVL_ERROR);
				return null;
			} else {
				return ((String) this.userDetails.get(WAVEUSER_LAST_LOGIN));
			}
		}

		public Boolean getShowWhatsNew() {
			return (Boolean) this.userDetails.get(WAVEUSER_SHOW_WHATS_NEW);
		}

		public void setShowWhatsNew(int isShowWhatsNew) {
			this.userDetails.put(WAVEUSER_SHOW_WHATS_NEW, Boolean.valueOf(isShowWhatsNew != 0));
		}

		@Deprecated
		public void updateObject(WAVEObjectChangeDescriptor change) {

		}

		public String getLoginUserforSSH() {
			if ("WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"))) {
				return WAVEuserSecurity.getUsernameForUser(null);
			} else if ("USERGUI".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"))) {
				return this.getName();
			} else if ("USERPASS".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"))) {
				return (String) this.getPreference("LoginSSHUser");
			}
			return "";
		}

		public void registerChangeHandler(WAVEObjectChangeHandler handler) {

		}

		public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {

		}

		public String getObjectID() {
			return null;
		}

		/**
		 * is this user an internal user other than the CLI user
		 *
		 * @return
		 */
		public boolean isBTSUser() {
			synchronized (this.isBTSUserSync) {
				if (this.isBTSUser == null) {
					String userName = this.getName();
					this.isBTSUser = 
							(WAVEUserDescriptorManager.getInstance().isInternalUser(userName) && !"CLIUser".equals(userName)) ;
				}
			}
			return this.isBTSUser;
		}

		public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {

		}

		public String toString() {
			return getName();
		}

		/**
		 * this function is provided for performing menu action checks without having
		 * someone know of a particular object name
		 *
		 * @param permType
		 * @param sys
		 * @param actionName
		 * @return
		 */
		public boolean hasPermissionTypeForAction(String permType, zVMsystem sys, String actionName) {
			if (permType.equals("Project")) {
				List<WAVEProject> projList = (List<WAVEProject>) ProjectManager.getInstance().getAllProjects();
				Iterator<WAVEProject> projIt = projList.iterator();
				while (projIt.hasNext()) {
					WAVEProject proj = projIt.next();
					if (this.hasPermissionForAction(proj, sys, actionName)) {
						return (true);
					}
				}
			} else if (permType.equals("System")) {
				if (this.hasPermissionForAction(sys, actionName)) {
					return (true);
				}
			} else if (permType.equals("DASDGroup")) {
				if (sys == null) {
					return (false);
				}
				List<DASDGroup> dasdGroupList = sys.getDASDGroupList();
				Iterator<DASDGroup> dasdGroupIt = dasdGroupList.iterator();
				while (dasdGroupIt.hasNext()) {
					DASDGroup dasdGroup = dasdGroupIt.next();
					if (this.hasPermissionForAction(dasdGroup, actionName)) {
						return (true);
					}
				}
			} else if (permType.equals("DevicePool")) {
				List<DevicePool> poolList = DevicePoolManager.getInstance().getDevicePoolList();
				Iterator<DevicePool> poolIt = poolList.iterator();
				while (poolIt.hasNext()) {
					DevicePool pool = poolIt.next();
					if (this.hasPermissionForAction(pool, actionName)) {
						return (true);
					}
				}

			} else if (permType.equals("GLAN")) {
				if (sys == null) {
					return (false);
				}
				List<zVMVirtualNetworkGuestLAN> glanList = sys.getAllGuestLANs();
				Iterator<zVMVirtualNetworkGuestLAN> glanIt = glanList.iterator();
				while (glanIt.hasNext()) {
					zVMVirtualNetworkGuestLAN glan = glanIt.next();
					if (this.hasPermissionForAction(glan, actionName)) {
						return (true);
					}
				}
			}

			return (false);
		}

		/**
		 * produces a composite list of all of the system names of the system
		 * permissions
		 * if the result says *, that means all systems can be accessed.
		 *
		 * @return List<String>
		 */
		public List<String> getSystemNameForType() {
			List<String> retLst = new ArrayList<String>();
			if (this.isBTSUser()) {
				retLst.add("*");
				return (retLst);
			}

			Iterator<WAVEUserPermission> permIt = this.getCombinePermissionList().iterator();
			while (permIt.hasNext()) {
				WAVEUserPermission perm = permIt.next();
				if (!perm.getEntryType().equals("System")) {
					continue;
				}

				String sysName = perm.getEntrySystemName();
				if (sysName.equals("*")) {
					retLst.clear();
					retLst.add(("*"));
					return retLst;
				}

				if (!retLst.contains(sysName)) {
					retLst.add(sysName);
				}
			}

			return retLst;
		}

		/**
		 * produces a composite list of all of the object names for a specific
		 * permission type
		 * if the result says *, that means all objects can be accessed.
		 *
		 * @param permType
		 * @return List<String>
		 */
		public List<String> getEffectiveScopeObjectNamesForType(String permType) {
			List<String> retLst = new ArrayList<String>();
			if (this.isBTSUser()) {
				retLst.add("*");
				return (retLst);
			}

			Iterator<WAVEUserPermission> permIt = this.getCombinePermissionList().iterator();
			while (permIt.hasNext()) {
				WAVEUserPermission perm = permIt.next();
				if (!perm.getEntryType().equals(permType)) {
					continue;
				}

				String permObj = perm.getEntryValue();
				if (permObj.equals("*")) {
					retLst.clear();
					retLst.add(("*"));
					return retLst;
				}

				if (!retLst.contains(permObj)) {
					retLst.add(permObj);
				}
			}

			return retLst;
		}

		/**
		 * @param systemName - The system name that we want to filter on
		 * @param permType   - The permission type we are looking for
		 * @return
		 */
		public List<String> getEffectiveScopeObjectNamesForType(String systemName, String permType) {
			List<String> retLst = new ArrayList<String>();
			if (this.isBTSUser()) {
				retLst.add("*");
				return (retLst);
			}

			Iterator<WAVEUserPermission> permIt = this.getCombinePermissionList().iterator();
			while (permIt.hasNext()) {
				WAVEUserPermission perm = permIt.next();
				
				if (!perm.getEntryType().equals(permType)) {
					continue;
				}
				// skip entries that belong to other systems
				if (!perm.getEntrySystemName().equals("*") && !perm.getEntrySystemName().equals(systemName)) {
					continue;
				}

				String permObj = perm.getEntryValue();
				if (permObj.equals("*")) {
					retLst.clear();
					retLst.add(("*"));
					return retLst;
				}

				if (!retLst.contains(permObj)) {
					retLst.add(permObj);
				}
			}

			return (retLst);
		}

		WAVEUserPermission bestFit(WAVEUserPermission currentPerm, WAVEUserPermission newPerm) {
			// If the current best perm is null, this is an easy call - just return the
			// new one as the best fit
			if (currentPerm == null) {
				return (newPerm);
			}

			/*
			 * First check the system name - if either are generic, prefer the other, as it
			 * is more specific. If both are generic, take the longest one as it of the two
			 * is more specific. Otherwise the entry values decide.
			 */
			boolean isCurrentSystemGeneric = false, isNewSystemGeneric = false;

			isCurrentSystemGeneric = (currentPerm.getEntrySystemName().endsWith("*")) ? true : false;
			isNewSystemGeneric = (newPerm.getEntrySystemName().endsWith("*")) ? true : false;

			if (isCurrentSystemGeneric == true && isNewSystemGeneric == false) {
				return (newPerm);
			}

			if (isCurrentSystemGeneric == false && isNewSystemGeneric == true) {
				return (currentPerm);
			}

			if (isNewSystemGeneric == true && isCurrentSystemGeneric == true) {
				int currentLength = currentPerm.getEntrySystemName().length();
				int newLength = newPerm.getEntrySystemName().length();
				int diff = currentLength - newLength;
				if (diff < 0) {
					return (newPerm);
				} else if (diff > 0) {
					return (currentPerm);
				}
				// The system names are both generic and the same length, so the entry
				// values decide.
			}

			/*
			 * If we get here, then we know that the system names do not decide, so the
			 * rules are applied to the entry value now
			 */

			/*
			 * First check the entry value - if either are generic, prefer the other, as it
			 * is more specific. If both are generic, take the longest one as it of the two
			 * is more specific. If both are non-generic, we pick one for lack of any
			 * discerning factors.
			 */
			boolean isCurrentEntryGeneric = false, isNewEntryGeneric = false;

			isCurrentEntryGeneric = (currentPerm.getEntryValue().endsWith("*")) ? true : false;
			isNewEntryGeneric = (newPerm.getEntryValue().endsWith("*")) ? true : false;

			if (isCurrentEntryGeneric == true && isNewEntryGeneric == false) {
				return (newPerm);
			}

			if (isCurrentEntryGeneric == false && isNewEntryGeneric == true) {
				return (currentPerm);
			}

			if (isCurrentEntryGeneric == true && isNewEntryGeneric == true) {
				int currentLength = currentPerm.getEntryValue().length();
				int newLength = newPerm.getEntryValue().length();
				int diff = currentLength - newLength;
				if (diff < 0) {
					return (newPerm);
				} else if (diff > 0) {
					return (currentPerm);
				}
				// The entry values are both generic and the same length. It really
				// doesn't matter which one we end up returning, but we should
				// return something.
				return (currentPerm);
			}

			/*
			 * Both entry values are non-generic. Return the current, as it was chosen
			 * before.
			 */
			return (currentPerm);
		}

		/*
		 * This method will take a permission value and an object name and will return
		 * true if the object name matches the permission, where a trailing asterisk
		 * matches any suffix.
		 * 
		 * If no asterisk was found at the end of the permissionValue, then a null
		 * objectName never matches.
		 */
		protected boolean isPermissionMatch(String permissionValue, String objectName) {
			/*
			 * see if we have a wildcard
			 */
			String wildCard = "*";

			if (permissionValue.endsWith(wildCard)) {
				if (objectName == null) {
					if (permissionValue.equals("*")) {
						return (true); // a lone * matches even when no object name is passed in
					}
					return (false);
				}
				return (objectName.toUpperCase().startsWith(permissionValue.substring(0, permissionValue.length() - 1).toUpperCase()));
			} else {
				return (permissionValue.equalsIgnoreCase(objectName));
			}
		}

		/**
		 * This method must <i>only</i> be used when adding the first user into the
		 * database
		 *
		 * @return
		 */
		public boolean addFirstUserDefaultPermissions() {
			/*
			 * Add permissions for all systems and objects. yes, this is explicitly giving
			 * this new user permission for everything
			 */
			WaveUserProfile currProf = this.getFirstProfile();
			if (currProf == null) {
				// there should be a profile by now, this is an error
				return (false);
			}
			/*
			 * Create new WAVEUserPermissions for all available permission types/system/name
			 * and add them to the profile
			 */
			WAVEUserPermissionControl projectControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl glanControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl dasdGroupControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl systemControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl devicePoolControl = new WAVEUserPermissionControl();

			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getProjectPermissionEntries().length; i++) {
				projectControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getProjectPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getGLANPermissionEntries().length; i++) {
				glanControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getGLANPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries().length; i++) {
				dasdGroupControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getSystemPermissionEntries().length; i++) {
				systemControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getSystemPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries().length; i++) {
				devicePoolControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries()[i],
						"yes");
			}
			WAVEUserPermission projectPerm = new WAVEUserPermissionProject(currProf, "*",
					"Project", "*",
					projectControl);
			WAVEUserPermission DASDPerm = new WAVEUserPermissionDASDGroup(currProf, "*",
					"DASDGroup", "*",
					dasdGroupControl);
			WAVEUserPermission devicePoolPerm = new WAVEUserPermissionDevicePool(currProf, "*",
					"DevicePool", "*",
					devicePoolControl);
			WAVEUserPermission GLANPerm = new WAVEUserPermissionGLAN(currProf, "*",
					"GLAN", "*",
					glanControl);
			WAVEUserPermission SystemPerm = new WAVEUserPermissionSystem(currProf, "*",
					"System", "*",
					systemControl);

			int permAddRC = currProf.addPermission(projectPerm, null);
			if (permAddRC != 0) {
				//ERROR adding default permissions for the new first user. RC = permAddRC
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Error adding first user default permissions for Project, RC = " + permAddRC,
						WAVEDebug.DEBUG_LVL_ALWAYS);
			}
			permAddRC = currProf.addPermission(DASDPerm, null);
			if (permAddRC != 0) {
				//ERROR adding default permissions for the new first user. RC = permAddRC
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Error adding first user default permissions for DASD Group, RC = " + permAddRC,
						WAVEDebug.DEBUG_LVL_ALWAYS);
			}
			permAddRC = currProf.addPermission(devicePoolPerm, null);
			if (permAddRC != 0) {
				//ERROR adding default permissions for the new first user. RC = permAddRC
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Error adding first user default permissions for Device Pools, RC = " + permAddRC,
						WAVEDebug.DEBUG_LVL_ALWAYS);
			}
			permAddRC = currProf.addPermission(SystemPerm, null);
			if (permAddRC != 0) {
				//ERROR adding default permissions for the new first user. RC = permAddRC
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Error adding first user default permissions for System, RC = " + permAddRC,
						WAVEDebug.DEBUG_LVL_ALWAYS);
			}
			permAddRC = currProf.addPermission(GLANPerm, null);
			if (permAddRC != 0) {
				//ERROR adding default permissions for the new first user. RC = permAddRC
				WAVEDebug.debugMsg(this.getClass().getName(),
						"Error adding first user default permissions for GLAN, RC = " + permAddRC,
						WAVEDebug.DEBUG_LVL_ALWAYS);
			}
			/*
			 * Rebuild the combined permissions from the profile now that it has all the
			 * permissions we want/need
			 */
			this.getCombinePermissionList().clear();
			this.getCombinePermissionList().addAll(currProf.getPermissionList());
			return (true);
		}

		/*
		 * This method will return true if the current user has super user permissions.
		 * That is determines if the user should be able to add, edit, or delete
		 * permissions
		 */
		public boolean isSuperUser() {
			// super user must be site level admin and network admin
			if (!this.isSiteLevelAdmin()) {
				return (false);
			}

			if (!this.isNetworkAdmin()) {
				return (false);
			}
			// This call is made to make sure that we had a full permission scope.
			return (this.isUserHasAllInclusiveScope(true));
		}

		public boolean isSLAWithInclusiveScope() {
			// SLA check is separated from inclusive scope.
			if (!this.isSiteLevelAdmin()) {
				return (false);
			}
			// This call is made to make sure that we had a ALL TYPE inclusive scope.
			return (this.isUserHasAllInclusiveScope(false));
		}

		/**
		 * @param permissionIsRequired
		 * @return
		 */
		private boolean isUserHasAllInclusiveScope(boolean permissionIsRequired) {
			if (this.getCombinePermissionList().isEmpty()) {
				this.initPermissions();
			}

			Iterator<WAVEUserPermission> itPerm = this.getCombinePermissionList().iterator();
			boolean foundStarAllSysEnableAll = false;
			boolean foundStarAllProjEnableAll = false;
			boolean foundStarAllDasdGroupEnableAll = false;
			boolean foundStarAllDevPoolEnableAll = false;
			while (itPerm.hasNext()) {
				WAVEUserPermission perm = itPerm.next();
				// look for "*"-"*"-All permission of various kinds
				if (("*".equals(perm.getEntrySystemName())) && ("*".equals(perm.getEntryValue()))) {
					// Do we need to enable permission too?
					if (permissionIsRequired) {
						if (!"All".equalsIgnoreCase(perm.getAllowedActionsAsString())) {
							continue;
						}
					}
					if (perm.getPermissionType().equals("System")) {
						foundStarAllSysEnableAll = true;

					} else if (perm.getPermissionType().equals("Project")) {
						foundStarAllProjEnableAll = true;

					} else if (perm.getPermissionType().equals("DASDGroup")) {
						foundStarAllDasdGroupEnableAll = true;

					} else if (perm.getPermissionType().equals("DevicePool")) {
						foundStarAllDevPoolEnableAll = true;
					}
				}

				// Did we look for Permission enablement and found all?
				if ((foundStarAllSysEnableAll) && (foundStarAllProjEnableAll) && (foundStarAllDasdGroupEnableAll) && (foundStarAllDevPoolEnableAll)) {
					return (true);
				}
			}
			return (false);
		}

		/**
		 * Determines if this user can perform the action on the object on the system.
		 *
		 * @param objectType - Type of the object ("zVMUser" or "WAVEProject").
		 * @param systemName - Name of the system to check.
		 * @param objectName - Name of the object.
		 * @param actionName - Name of the action
		 * @return boolean - true if the user can perform the action, false if any argument is null
		 * or empty, or if the user has no permission for the object's project
		 */
		public boolean hasPermissionForCLIAction(String objectType, String systemName, String objectName, String actionName) {
			// Some basic checks, there should be no other reason
			if(objectType == null || objectType.length() == 0) {
				return false;
			}
			if(systemName == null || systemName.length() == 0) {
				return false;
			}
			if(objectName == null || objectName.length() == 0) {
				return false;
			}
			if(actionName == null || actionName.length() == 0) {
				return false;
			}

			if("zVMUser".equals(objectType)) {
				// Then we are asking about a ZVM user
				// check if the user totally lacks scope for the system
				if(this.hasScopeEntryForSystem(systemName) == false) {
					// Then the user lacks scope for the system in question
					return false;
				}

				// We need to lookup the user and get the project it is part of
				UnifiedExternalReturnObject<String> userProjRet =
						ConnectionToSQLGuests.getInstance().getProjectForGuestFullName(systemName + "." + objectName);
				if(userProjRet.isEndedOK() == false) {
					return false;
				}
				String project = userProjRet.getReturnData();

				/*
				 * A guest without a project can only be controlled by a site level admin.
				 */
				if(project == null || project.length() == 0) {
					if(this.isSiteLevelAdmin()) {
						return true;
					} else {
						return false;
					}
				}

				/*
				 * Now we get the correct set of permissions and check if the user can execute the action on the given
				 * VM.
				 */
				WAVEUserPermission tmpPerm = this.getBestFitScopeEntryForObject(systemName,
						"Project", project);

				/*
				 * If no permission was found, then return false, the caller should handle how
				 * to give a permission error to the user.
				 */
				if (tmpPerm == null) {
					return (false);
				}

				/*
				 * If we found something, then query the verb proper for the permission to or
				 * not. If the actionName is not found in the list of permissions, then the
				 * return will be no and we will return false
				 */
				String controlValue = tmpPerm.getEntryControl().queryPermissionValue(actionName);
				if (controlValue.equals("yes")) {
					return (true);
				} else {
					return (false);
				}
			} else if("WAVEProject".equals(objectType)) {
				// check if the user totally lacks scope for the system
				if(this.hasScopeEntryForSystem(systemName) == false) {
					// Then the user lacks scope for the system in question
					return false;
				}

				// we are asking whether or not we can do an action on a project
				String project = objectName;

				/*
				 * Without a project, only a site level admin may perform the action.
				 */
				if(project == null || project.length() == 0) {
					if(this.isSiteLevelAdmin()) {
						return true;
					} else {
						return false;
					}
				}

				/*
				 * Now we get the correct set of permissions and check if the user can execute the action on the given
				 * project.
				 */
				WAVEUserPermission tmpPerm = this.getBestFitScopeEntryForObject(systemName,
						"Project", project);

				/*
				 * If no permission was found, then return false, the caller should handle how
				 * to give a permission error to the user.
				 */
				if (tmpPerm == null) {
					return (false);
				}

				/*
				 * If we found something, then query the verb proper for the permission to or
				 * not. If the actionName is not found in the list of permissions, then the
				 * return will be no and we will return false
				 */
				String controlValue = tmpPerm.getEntryControl().queryPermissionValue(actionName);
				if (controlValue.equals("yes")) {
					return (true);
				} else {
					return (false);
				}
			} else {
				return false; // unknown object type
			}
		}

		/*
		 * This method is used for building internal automatic users
		 */
		private void createInternalUser(String name) {

			this.userDetails.put(WAVEUSER_NAME, name);

			// Internal users other than the CLI user never log in by password, so theirs is random.
			String tmpPass = WAVEuserSecurity.getRandomPasswordForUser(16);
			if (name.equals("CLIUser")) {
				tmpPass = WaveUser.CLI_USERPASS;
			}
			this.password = new SecureStringDB(tmpPass.getBytes());
			this.userRule = WaveUserDescriptor.ADMINISTRATOR_MASK | WaveUserDescriptor.NETWORK_ADMIN_MASK | WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK;

			this.userDetails.put(WAVEUSER_STATUS, "Active");
			this.userDetails.put(WAVEUSER_LOCKER, "");
			this.userDetails.put(WAVEUSER_IAN, "");
			this.userDetails.put(WAVEUSER_RESET_PASS_NEXT_LOGIN, Boolean.FALSE);
			// user is created
			this.userExists = true;

			this.profileList.clear();
			this.getCombinePermissionList().clear(); // default has no permissions
			WaveUserProfile dummyProf = new WaveUserProfile(name);
			this.profileList.add(Integer.valueOf(-1));

			WAVEUserPermissionControl projectControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl glanControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl dasdGroupControl = new WAVEUserPermissionControl();
			WAVEUserPermissionControl devicePoolControl = new WAVEUserPermissionControl();

			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getProjectPermissionEntries().length; i++) {
				projectControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getProjectPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getGLANPermissionEntries().length; i++) {
				glanControl.setPermissionValue(WAVEUserPermissionManager.getInstance().getGLANPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries().length; i++) {
				dasdGroupControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries()[i],
						"yes");
			}
			for (int i = 0; i < WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries().length; i++) {
				devicePoolControl.setPermissionValue(
						WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries()[i],
						"yes");
			}
			this.getCombinePermissionList().add(new WAVEUserPermissionProject(dummyProf, "*",
					"Project", "*",
					projectControl));
			this.getCombinePermissionList().add(new WAVEUserPermissionGLAN(dummyProf, "*",
					"GLAN", "*",
					glanControl));
			this.getCombinePermissionList().add(
					new WAVEUserPermissionDASDGroup(dummyProf, "*",
							"DASDGroup",
							"*", dasdGroupControl));
			this.getCombinePermissionList().add(
					new WAVEUserPermissionDevicePool(dummyProf, "*",
							"DevicePool",
							"*", devicePoolControl));

			this.getCombinePermissionList().addAll(dummyProf.getPermissionList());
		}

		private void buildProfileCombine() {
			this.getCombinePermissionList().clear();
			/*
			 * Iterate through each profile assigned to the user and gather up a list of
			 * permissions and their values:Loop1: Iterate through each profile Loop1.2:
			 * Loop1: Iterate through each Permission entry found in the profile Loop1.2.1:
			 * Find if we already have a permission entry for this object and type in the
			 * list we are building Loop1.2.2: If we have found it in our current list, then
			 * combine the new permission with the old one Loop1.1.2.3: If we don't have
			 * this entry in our current list yet, then add it Loop1.3: The list is now
			 * built and ready to return. This is n^2 in the number of permissions.
			 */
			CopyOnWriteArrayList<WAVEUserPermission> tmpPermissionList = new CopyOnWriteArrayList<WAVEUserPermission>();

			int tmpRule = 0;

			// iterate through the profileList and perform the aggregation process.
			Iterator<Integer> iProf = this.profileList.iterator();
			//	this is the first loop
			while (iProf.hasNext()) {
				WaveUserProfile currProf = WAVEUserProfileManager.getInstance().getProfileByID(iProf.next());
				currProf.initPermissions();
				if (tmpRule != currProf.getRule()) {
					tmpRule |= currProf.getRule();
				}

				Iterator<WAVEUserPermission> iPerm = currProf.getPermissionList().iterator();
				//	this is the second loop that loops through the permissions
				while (iPerm.hasNext()) {
					WAVEUserPermission currPerm = iPerm.next();
					int found = -1;
					for (int ix = 0; ((ix < tmpPermissionList.size()) && (found == -1)); ix++) {
						WAVEUserPermission userPerm = tmpPermissionList.get(ix);
						if (currPerm.sameScope(userPerm)) {
							found = ix;
						}
					}
					
					// are we good?
					if (found > -1) {
						WAVEUserPermission tmpPerm = tmpPermissionList.get(found);
						WAVEUserPermissionControl tmpControl = tmpPerm.getEntryControl();

						// combine the permission that we know is already
						// in our current list of permissions for this user
						// with the matching permission.
						tmpControl.combinePermission(currPerm.getEntryControl());
						tmpPerm.addSourceProfiles(currProf.getIDint());
					} else {
						currPerm.addSourceProfiles(currProf.getIDint());
						tmpPermissionList.add(currPerm);
					}
				}
			}
			// done with initializing
			this.userRule = tmpRule;
			this.combinePermissionList = tmpPermissionList;
		}

		/**
		 * @return the loginAuthType
		 */
		public int getLoginType() {
			return loginAuthType;
		}

		public void setLoginType(int loginType) {
			this.loginAuthType = loginType;
		}

		public boolean isLoginDB() {
			return (this.loginAuthType == 0) ? true : false;
		}

		public boolean isLoginAD() {
			return (this.loginAuthType == 1) ? true : false;
		}

		/**
		 * @return the groupNameMap
		 */
		public HashMap<String, Integer> getGroupNameMap() {
			return groupNameMap;
		}

		/**
		 * @param newGroupList the group names to set, each without a profile mapping
		 */
		public void setGroupNameList(CopyOnWriteArrayList<String> newGroupList) {
			this.groupNameMap.clear();
			Iterator<String> iGroup = newGroupList.iterator();
			while (iGroup.hasNext()) {
				this.groupNameMap.put(iGroup.next(), Integer.valueOf(-1));
			}

		}

		/**
		 * Returns a WaveUserProfile object from the ID of the first profile in the
		 * list. If
		 * the current user doesn't have an assigned profile, then return null;
		 *
		 * @return WaveUserProfile - could be null.
		 */
		public WaveUserProfile getFirstProfile() {
			if (this.profileList.isEmpty()) {
				return (null);
			} else {
				return (WAVEUserProfileManager.getInstance().getProfileByID(this.profileList.get(0)));
			}
		}

		/**
		 * Check this user use the given profile.
		 *
		 * @param profileID - given WAVE profile ID.
		 * @return true - yes, false - no.
		 */
		public boolean doesUserUseProfile(Integer profileID) {
			if (profileID == null || profileID.intValue() < 0) {
				return (false);
			} else if (!this.profileList.isEmpty()) {
				return profileList.contains(profileID);

			}
			return (false);
		}

		/**
		 * Check if the user uses the given group
		 *
		 * @param LDAPname - given group name
		 * @return true - yes, false - no
		 */
		public boolean doesUserUseLDAPGroup(String LDAPname) {
			if (LDAPname == null || LDAPname.length() == 0) {
				return (false);
			}
			if (this.groupNameMap.isEmpty()) {
				return (false);
			}
			return this.groupNameMap.get(LDAPname) != null;
		}

		/**
		 * @return the true if the user as any profile.
		 */
		public boolean hasProfiles() {
			return !this.profileList.isEmpty();
		}

		/**
		 * Creates a descriptor for this user.
		 *
		 * @return
		 */
		public WaveUserDescriptor buildDescriptorForUser() {
			HashMap<String, Object> userDets = new HashMap<String, Object>();
			userDets.put("Name", this.getName());
			userDets.put("Type", this.getType());
			userDets.put("Status", this.getStatus());
			userDets.put("Animation", this.isAnimation());
			userDets.put("Desc", this.getDescription());
			userDets.put("CreateUser", this.getCreateUser());
			userDets.put("CreateTimeStamp", this.getCreateTimeStamp());
			userDets.put("UpdateUser", this.getUpdateUser());
			userDets.put("UpdateTimeStamp", this.getUpdateTimeStamp());
			userDets.put("Question", this.getQuestion());
			userDets.put("Locker", this.getLocker()); // Used to store the user lock flag.
			userDets.put("Ian", this.getIAN()); // Used to store user IAN
			userDets.put("ResetPass", this.shouldResetPassOnNextLogin()); // the flag for if the password should be reset on the next login.
			userDets.put("lastLogin", this.getLastLogin());
			userDets.put("showWhatsNew", this.getShowWhatsNew());
			List<WaveUserProfileDescriptor> profList = new ArrayList<WaveUserProfileDescriptor>();
			Iterator<Integer> iProf = this.profileList.iterator();
			while (iProf.hasNext()) {
				WaveUserProfile tmpProf = WAVEUserProfileManager.getInstance().getProfileByID(iProf.next());
				if (tmpProf != null) {
					profList.add(tmpProf.buildProfileDescriptor());
				}
			}
			userDets.put("profileList", profList);
			userDets.put("rule", this.userRule);
			userDets.put("superuser", this.isSuperUser());
			userDets.put("slaWithInclusiveScope", this.isSLAWithInclusiveScope());
			userDets.put("passLen", this.getPasswordLen());
			userDets.put("ansLen", this.getAnswerLen());
			HashMap<String, Integer> getLDAPGroupList = new HashMap<String, Integer>();
			List<Integer> LDAPProfileIDs = ConnectionToSQLWAVEUser.getInstance()
					.getAssociatedLDAPProfilesForWAVEUser(this.getName()).getReturnData();
			if (LDAPProfileIDs == null || LDAPProfileIDs.isEmpty()) {
				// No associated profile and add ID -1 into the map which
				// indicates no mapping.
				getLDAPGroupList.put("", Integer.valueOf(-1));
				userDets.put("profGroupMap", getLDAPGroupList);
			} else {
				for (Integer profID : LDAPProfileIDs) {
					// Retrieve the group name for each profile and add the
					// mapping into the map
					getLDAPGroupList.put(
							ConnectionToSQLWAVEUser.getInstance().getLDAPForWAVEUserProfile(profID).getReturnData(),
							profID);
					userDets.put("profGroupMap", getLDAPGroupList);
				}
			}
			WaveUserDescriptor tmpUserDescriptor = new WaveUserDescriptor(userDets);

			return (tmpUserDescriptor);
		}

		/**
		 * This method gets the current fail-count for the user from the user details map. If the count is null or negative, then this will return 5 as the default value.
		 * @return
		 */
		public int getFailLoginCount(){
			// if the user exists, then we take the fail count from the userDetails map, otherwise it is 0
			synchronized (this.userDetails){
				if(this.exists()){
					Integer cnt = (Integer) this.userDetails.get(WaveUser.WAVEUSER_FAIL_CNT);
					if(cnt == null){
						// no value in the map, use the default
						return 5;
					}else if(cnt < 0){
						// then this needs to be set to 5
						return 5;
					}else{
						// then we can just return the value from the hashmap
						return cnt;
					}
				}else{
					return 0;
				}
			}
		}

		/**
		 * This method will reset the 'failed login count' in the user map to 0 and update the database entry to also be 0.
		 * @return always false.
		 */
		public boolean resetFailCount(){
			// reset the fail count, BUT only if the user exists, otherwise it is just 0 already
			synchronized (this.userDetails){
				if(this.exists()){
					// Update the hashmap and database to be 0
					Integer cnt = (Integer) this.userDetails.get(WaveUser.WAVEUSER_FAIL_CNT);
					if(cnt == null){
						return false;
					}
					// else we have a valid count, set it to 0 in the database
					UnifiedExternalReturnObject<Boolean> ret = ConnectionToSQLWAVEUser.getInstance().setFailLoginCount(0, this.getName());
					if(ret.isEndedOK() == false){
						WAVEDebug.debugMsg(this.getClass().getName(), "Error resetting failed login value in DB.", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}else{
						// set the fail login count to 0
						this.userDetails.put(WaveUser.WAVEUSER_FAIL_CNT, 0);
					}
				}
				return false;
			}
		}

		/**
		 * This method will increment 'failed login count' in the user map and
		 * update the database entry by adding 1 to whatever is there already.
		 * @return always false.
		 */
		protected boolean incrementFailCount(){
			// increment the fail count, BUT only if the user exists
			synchronized (this.userDetails){
				if(this.exists()){
					Integer cnt = (Integer) this.userDetails.get(WaveUser.WAVEUSER_FAIL_CNT);
					if(cnt == null){
						return false;
					}
					// else increment the count +1 and set in the database
					cnt++;
					// now we should have the number value, set in the database
					UnifiedExternalReturnObject<Boolean> ret = ConnectionToSQLWAVEUser.getInstance().setFailLoginCount(cnt, this.getName());
					if(ret.isEndedOK() == false){
						WAVEDebug.debugMsg(this.getClass().getName(), "Error setting failed login value in DB.", WAVEDebug.DEBUG_LVL_ERROR);
						return false;
					}else{
						// set the fail login count to value+1
						this.userDetails.put(WaveUser.WAVEUSER_FAIL_CNT, cnt);
					}
				}
				return false;
			}
		}

		/**
		 * This method will do the necessary steps for a user when a login failure occurs. This
		 * will do the following steps in order of execution.
		 *  1. increment the users fail count by 1;
		 *  2. if fail count is equal to or exceeds 5, then call the update user status method and pass in the suspend status.
		 *  3. Add an audit log message
		 */
		public void handleLoginFailure(){
			// AD users don't have a WAVE Password therefore can't keep track of logins, and can't be locked.
			if(this.isActiveDirectoryUser()){
				return;
			}

			// for all other users handle the failed login
			this.incrementFailCount();
			// check if we should suspend the user
			int failCount = this.getFailLoginCount();
			boolean shouldSuspend = 
					!"Suspend".equals(this.getStatus()) &&
					failCount >= 5;
			// if we should suspend:
			if(shouldSuspend){
				// update the user to have an suspended status
				this.setStatus("Suspend");
				this.updateStatus("Suspend", null);
				// write the audit msg that the user login failed and was suspended
				WAVEAuditManager.getInstance().writeAuditMessage("N/A",
						"N/A",
						"N/A",
						"HWVB0311I",
						WAVEstr.convertStringsToLinkedList(new String[]{
								this.getName(),
								this.getFailLoginCount()+""
						}));
				// fire an update message that we suspended the user
				BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(
						BTSMasterService.getInstance().getScheduleClient(),
						this.getClass().getName(),
						"WaveUser",
						this.getName(),
						false);
				BTSMasterService.getInstance().queueMessage(updMsg);
			}
		}

		}
