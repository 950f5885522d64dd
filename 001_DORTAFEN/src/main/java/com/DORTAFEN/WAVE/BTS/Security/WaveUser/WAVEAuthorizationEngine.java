package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Security.LDAPAuthenticator;
import com.DORTAFEN.WAVE.BTS.Security.LdapTLSKeystore;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Interface.WAVEUserPasswordExpiredHandler;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class WAVEAuthorizationEngine {
	
	/**
	 * This is set only when a login is refused with 32768 and is not reset by later logins on the
	 * same engine.
	 */
	private String userLoggedInfrom = "";
	/**
	 * This is set only when a DB login is refused by single-user mode (1024 or 2048), and it is
	 * not reset between calls.
	 */
	private String authSingleUser = "";
	private String urlBase = "";
	
	public static final int LOGIN_TYPE_DB = 0;
	public static final int LOGIN_TYPE_LDAP = 1;
	
	/**
	 * A fail count of 5 or more refuses every login with 64.
	 */
	public static final int MAX_LOGIN_ATTEMPTS = 5;
	
	//Password Expiration Handler
	private static WAVEUserPasswordExpiredHandler passwordExpiredHandler = null;

	//The user being logged in
	private WaveUser currUser = null;
	
	//Trackers
	private int loginAuthType = LOGIN_TYPE_DB;
	private String loginDomain = "";
	/**
	 * This is static, so all engines and logins share one list.
	 */
	private static CopyOnWriteArrayList<String> ldapGroupList = new CopyOnWriteArrayList<String>();
	
	/**
	 * Default constructor
	 */
	public WAVEAuthorizationEngine() {
	}
	
	/**
	 * This method is used to login a user using their DB credentials
	 * @param userName - The login name of the user
	 * @param userType - The type of use logging in as (CLI, GUI)
	 * @param password - The user's plain-text password (will be encrypted automatically)
	 * @param shouldForceLogin - Whether ot not to force a logout for a user
	 * @param originIP - The computer IP the user is logging in from
	 * @param originHostname - The hostname the user is logging in from
	 * @return int return code, see login
	 */
	public int loginDBAuth(String userName, String userType, String password, boolean shouldForceLogin, String originIP, String originHostname) {
		return login(userName, userType, password, LOGIN_TYPE_DB, true, shouldForceLogin, false, originIP, originHostname);
	}
	
	/**
	 * This method is used to login a user using their AD credentials
	 * @param userName - The login name of the user
	 * @param userType - The type of use logging in as (CLI, GUI)
	 * @param password - The user's plain-text password
	 * @param shouldForceLogin - Whether ot not to force a logout for a user
	 * @param originIP - The computer IP the user is logging in from
	 * @param originHostname - The hostname the user is logging in from
	 * @return int return code, see login
	 */
	public int loginADAuth(String userName, String userType, String password, boolean shouldForceLogin, String originIP, String originHostname) {
		// Only the full AD login reads groups, and only when LOGIN_USE_LDAP_GROUP is on.
		boolean shouldCheckGroups = WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_USE_LDAP_GROUP");
		return login(userName, userType, password, LOGIN_TYPE_LDAP, true, shouldForceLogin, shouldCheckGroups, originIP, originHostname);
	}
	
	/**
	 * This method is used to login a user using their AD credentials, does NOT peform ENQ
	 * @param userName - The login name of the user
	 * @param userType - The type of use logging in as (CLI, GUI)
	 * @param password - The user's plain-text password
	 * @param originIP - The computer IP the user is logging in from
	 * @param originHostname - The hostname the user is logging in from
	 * @return int return code, see login
	 */
	public int unlockSessionADAuth(String userName, String userType, String password, String originIP, String originHostname) {
		// Unlock takes no session lock, never forces, and never reads groups.
		return login(userName, userType, password, LOGIN_TYPE_LDAP, false, false, false, originIP, originHostname);
	}
	
	/**
	 * This method is used to login a user using their DB credentials, does NOT perform ENQ
	 * @param userName - The login name of the user
	 * @param userType - The type of use logging in as (CLI, GUI)
	 * @param password - The user's plain-text password
	 * @param originIP - The computer IP the user is logging in from
	 * @param originHostname - The hostname the user is logging in from
	 * @return int return code, see login
	 */
	public int unlockSessionDBAuth(String userName, String userType, String password, String originIP, String originHostname) {
		// Unlock takes no session lock and never forces, so another active session does not block
		// it.
		return login(userName, userType, password, LOGIN_TYPE_DB, false, false, false, originIP, originHostname);
	}
	
	/**
	 * This method is used to log in a user. It takes a username, password, and user type (CLI or GUI). If requested,
	 * performs an ENQ to lock the user.
	 * @param userName - The login name of the user
	 * @param userType - Either CLI or GUI based on interface used
	 * @param password - String of the user's unencrypted password
	 * @param authType - Whether or not to authenticate via local or domain
	 * @param shouldENQ - Whether or not to lock the user's session
	 * @param shouldForceLogin - Whether or not to force a logout of an existing session
	 * @param shouldObtainGroupList - Whether or not to read the user's LDAP groups
	 * @param originIP - The computer IP the user is logging in from
	 * @param originHostname - The hostname the user is logging in from
	 * @return Integer representing the error code:
	 * 	0 - Success
	 *  1 - Success while WAVE is starting in single-user mode for this user
	 *  2 - Success in single-user mode for this user
	 *  4 - Password reset on next login (Success)
	 *  8 - User is not active
	 *  16 - User does not exist
	 *  32 - Bad password
	 *  64 - Max amount of bad passwords has been reached
	 *  128 - User does not have permission to access BTS software
	 *  256 - Domain is blank or null
	 *  1024 - User tried to log in but a different user's session is being started
	 *  2048 - User has tried to log in but a different user's session is starting or we are waiting for a WAVE_RESTART to complete
	 *  4096 - User attempted login with an unspecified method
	 *  8192 - Password is indeterminate (null) in WAVE
	 *  16384 - The user has the same name as an existing Active Directory user.  However, the User is not marked a Active Directory user.
	 *  32768 - User is already logged in from different system
	 *  65536 - Forced login could not obtain the session lock
	 *  2097152 - User's permissions are being updated
	 *  4194304 - The User does not have assigned to a group and there is no default group identified
	 *  Any other non-zero value is the return code of the LDAP authentication
	 */
	private int login(String userName, String userType, String password, int authType, boolean shouldENQ, boolean shouldForceLogin, boolean shouldObtainGroupList, String originIP, String originHostname) {
		// load WAVE parameters
		WAVEParametersManager.getInstance().loadParametersFromDB();

		//Used to keep track of number of bad login attempts
		int failCount = 0;
		
		//Return Code
		int loginRC = 0;
		
		//Set the authType and the default domain
		loginAuthType = authType;
		// loginDomain keeps the default domain for getLoginDomain. An LDAP login with a null or
		// blank domain returns 256 before any user lookup.
		String domainName = loginDomain = WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_DEFAULT_DOMAIN");

		// If there is an IP and an hostname which differ, display both. Otherwise, display only the IP
		String originStr = (originHostname.equals(originIP)) ? originIP : originHostname + " (" + originIP + ")";
		
		//Check that a username was provided
		if (userName == null) {
			return 16; //Return with an error
		}

		//If using domain login, ensure there is a domain name set
		if(loginAuthType == LOGIN_TYPE_LDAP && ((domainName==null) || domainName.trim().length() == 0)){
			return 256;
		}
		
		String inUser = userName.trim();
		
		// Surrounding whitespace is not part of the password, so a whitespace-only password is
		// refused with 32.
		password = (password != null) ? password.trim() : null;
		
		//Check to make sure that a password was provided
		if (password == null|| password.length() == 0) {
			return 32; // return with an error
		}
		
		// load WAVE parameters
		WAVEParametersManager.getInstance().loadParametersFromDB();

		// Load the user record for the username provided
		currUser = new WaveUser(inUser, true);
		// The entered password is encrypted with the user's stored IV so it can be compared with
		// the stored ciphertext without decrypting. A record with no IV gets a newly generated
		// one.
		String passwordBase64IV = currUser.getPasswordBase64IV();
		if(passwordBase64IV == null || passwordBase64IV.isEmpty()) {
			passwordBase64IV = SecureString.generateNewIVBase64();	
		}
		SecureStringDB encryptedInPass = new SecureStringDB(password.getBytes(), passwordBase64IV);
		// The fail count is read before any branch, so once it reaches MAX_LOGIN_ATTEMPTS both DB
		// and LDAP logins are refused, even with a correct password.
		failCount = currUser.getFailLoginCount();
		
		//Is the user fail count below the MAX?
		if (failCount < MAX_LOGIN_ATTEMPTS) {
			
			// We know valid login type is specified so this should be correct
			currUser.setLoginType(getLoginAuthType());
			// The group list is emptied so groups from an earlier login are not kept; only an LDAP
			// login with group search fills it again.
			currUser.setGroupNameList(new CopyOnWriteArrayList<String>());
			String currentUserName = currUser.getName();
			
			//Make sure we're logging in for CLI or GUI only
			if("CLI".equals(userType) || "GUI".equals(userType)) {
				
				if (currUser.isBTSUser()) {
					return 128; //Return with an error. BTS users cannot log in through the client
				}
				
				//Next check to see if the user is disabled
				if (!currUser.getStatus().equals("Active")) {
					return 8; //Return with an error
				}
				
				// Store whether the entered password matches the one in the WAVE DB
				boolean userEnteredPassword = false;

				if (authType == WAVEAuthorizationEngine.LOGIN_TYPE_DB){
					
					//Check for password being null in WAVE for the user logging on
					if(currUser.isPassNull()) {
						return 8192;
					}
					
					//Next check to see if the user actually exists
					if(!currUser.exists()){
						return 16; //Return with an error					
					}
					
					//Check the DB password
					userEnteredPassword = currUser.compareEncrytptedPassWithoutDecrypting(encryptedInPass);
					
					if (!userEnteredPassword) {
						currUser.handleLoginFailure();
						return 32; // Return with an error. User incorrect password match
					} else{
						// Reset the failed attempts of the user
						currUser.resetFailCount();
						
						// Check WRS for single-user mode.
						String tmpSingleUserMode = WRS.getInstance().ENQcheck("WAVE_SINGLE_USER_MODE");
						String tmpSingleUserModeStart = WRS.getInstance().ENQcheck("WAVE_SINGLE_USER_MODE_START");
						
						// Single-user mode is on when either ENQ key holds a value. The value must
						// be "<user> <type>" with a space between them, e.g. "user1 GUI". When
						// both keys are set, the running-mode value is used for the user and type.
						if (!(tmpSingleUserMode.isEmpty() && tmpSingleUserModeStart.isEmpty())) {
							String tmpSingleUser = "";
							String tmpSingleUserType = "";
							if(!tmpSingleUserMode.isEmpty()){
								String[] enqParts = tmpSingleUserMode.split(" ");
								tmpSingleUser = enqParts[0];
								tmpSingleUserType = enqParts[1];
							}else if(!tmpSingleUserModeStart.isEmpty()){
								String[] enqParts = tmpSingleUserModeStart.split(" ");
								tmpSingleUser = enqParts[0];
								tmpSingleUserType = enqParts[1];
							}
							// Both the user name and the interface type must match the single-user
							// holder. The result is then 1 while WAVE is starting and 2 once it is
							// running, and either value can still be replaced by a later ENQ
							// outcome.
							if (tmpSingleUser.equals(currentUserName) && tmpSingleUserType.equals(userType)){
								
								// Single-user mode is enabled for this user. If we're logging in while WAVE is starting,
								// set the return code appropriately
								if(!tmpSingleUserModeStart.isEmpty()){
									loginRC += 1;
								}else{
									loginRC += 2;
								}								
								
								// Single-user mode is enabled for a different user or interface.
							}else {
								// Only a DB login records the single-user holder here; LDAP logins
								// leave authSingleUser unchanged.
								authSingleUser = tmpSingleUser;
								if(!tmpSingleUserModeStart.isEmpty()){
									return 2048;
								}else{
									return 1024;
								}					
							}
						}
						//Check if user should be prompted to reset their password on next login
						else if(currUser.shouldResetPassOnNextLogin()){
							return 4;
						}						
						
					}
					
					// If we are authenticating with the LDAP server
				}else if(authType == WAVEAuthorizationEngine.LOGIN_TYPE_LDAP){
					// User didn't select a domain at the time of login
					if((domainName.trim().equals("<Enter Domain Here>") || domainName.trim().length() == 0)){
						return 256;
					}
					
					// Check the truststore paths when TLS is used
					if(WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_USE_LDAP_TLS")){
						LdapTLSKeystore ldaptls = new LdapTLSKeystore();
						
						String cert = WAVEParametersManager.getInstance().getParameter("LDAP_TLS_CERT_FILE");
						
						String res = ldaptls.checkPaths(cert);
						if (!res.equals("pass")){
							JOptionPane.showMessageDialog(null, res, "TLS Keystore Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
										
					//initialize login confirmation flag
					boolean loginDone = false;
					if(!loginDone){
						HashMap<String, Object> parmMap = new HashMap<String, Object>();
						
						//Build up the parmMap - a HashMap used by LDAPAuthenticator to hold a variable number of data
						//Stuff that we're always going to need...
						parmMap.put("ldapPort", 					WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_PORT"));
						parmMap.put("ldapDomain", 					domainName);
						parmMap.put("ldapHostname", 				WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_HOSTNAME") );
						parmMap.put("ldapUserObjectClass", 			WAVEParametersManager.getInstance().getParameter("LDAP_USER_OBJECTCLASS") );
						parmMap.put("ldapUserAttribute", 			WAVEParametersManager.getInstance().getParameter("LDAP_USER_ATTRIBUTE") );
						
						//If we're going to do it anon or not anon
						parmMap.put("ldapAnonymousSearchEnabled", 	WAVEParametersManager.getInstance().getParameterBoolean("LDAP_ANON_SEARCH") );
						//Bind credentials
						parmMap.put("ldapBindFQDN", 			WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_ADMIN") );
						parmMap.put("ldapBindPW", 				WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_PASSWORD") );
						
						//If we're going to populate the group list...
						parmMap.put("ldapGroupSearchEnabled",		shouldObtainGroupList);
						if(shouldObtainGroupList) {
							parmMap.put("ldapGroupObjectClass", 	WAVEParametersManager.getInstance().getParameter("LDAP_GROUP_OBJECTCLASS") );
							parmMap.put("ldapGroupAttribute", 		WAVEParametersManager.getInstance().getParameter("LDAP_GROUP_ATTRIBUTE") );
						}
						
						parmMap.put("ldapUseTLS", 					WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_USE_LDAP_TLS") );
						parmMap.put("ldapCA", 						WAVEParametersManager.getInstance().getParameter("LDAP_TLS_CERT_FILE") );
						
						//Login data
						parmMap.put("loginUsername", inUser);
						parmMap.put("loginPassword", password);
						
						//Create an LDAPAuthenticator obj with the parmMap
						LDAPAuthenticator ldapAuth = new LDAPAuthenticator(parmMap);
						
						//Run the LDAPAuthentication
						int rc = ldapAuth.runLDAP();
						
						//Action depending on rc of LDAP
						if(rc != 0){
							// Any non-zero result of runLDAP is returned unchanged as the login
							// code.
							return rc;
						}
						
						//Replace the stored group list with the groups found
						if(shouldObtainGroupList) {
							// ldapGroupList is static and shared by every engine, so it holds only
							// the groups of the latest LDAP login that read groups. The user gets
							// its own copy.
							ldapGroupList.clear();
							List<String> groupsList = ldapAuth.getGroupsList();
							CopyOnWriteArrayList<String> userGroups = new CopyOnWriteArrayList<String>(groupsList);
							currUser.setGroupNameList(userGroups);
							for(String group: groupsList) {
								ldapGroupList.add(group);
							}
						}
						
					}
					// Check WRS for single-user mode.
					String tmpSingleUserMode = WRS.getInstance().ENQcheck("WAVE_SINGLE_USER_MODE");
					String tmpSingleUserModeStart = WRS.getInstance().ENQcheck("WAVE_SINGLE_USER_MODE_START");
					
					// User is not marked as an AD user
					if(!currUser.isActiveDirectoryUser()) {
						// A regular DB user exists with the same user name. Return with an error
						return 16384;
					//A valid AD user with a regular DB user with the same user name does not exist
					}else{
						//Check user's permissions
						//If the single-user mode is off
						if(tmpSingleUserMode.isEmpty() && tmpSingleUserModeStart.isEmpty()) {
							
							//If the AD user does not exist in the local DB
							if(!currUser.exists()) {
								// A missing AD user is created locally only when single-user mode
								// is off.
								boolean wAVEUserAddWasGood = ConnectionToSQLWAVEUser.getInstance().addWAVEuser(inUser, "", "", "", "Active", "", "", -1, false, "WAVEinit").getReturnData();
								if(!wAVEUserAddWasGood) {
									WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(),"",">> Handshake: Error adding LDAP user to knowledgebase...",WAVEDebug.DEBUG_LVL_ALWAYS);
									return 16;
								}
								
								Integer addProfile = WAVEUserProfileManager.getInstance().addWaveUserProfile(inUser, "", 1, 4, inUser);
								if(addProfile < 0) {
									// If the profile cannot be added, the new user row is deleted
									// so no user is left without a profile. Both failures return
									// 16.
									ConnectionToSQLWAVEUser.getInstance().delWAVEuser(inUser);
									WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(),"",">> Handshake: Error adding LDAP user profile to knowledgebase...",WAVEDebug.DEBUG_LVL_ALWAYS);
									return 16;
								}
							}
							
							//Initialize the user's permissions
							currUser.initPermissions(true);
							
							//set the password on the user
							currUser.setPassword(encryptedInPass);
						//If the single-user mode is on
						} else{
							//Initialize the user's permissions
							currUser.initPermissions(true);
							
							// In single-user mode only the user name is compared, not the
							// interface type, and the value must contain a space before the type.
							String tmpSingleUser = "";
							if(!tmpSingleUserMode.isEmpty()){
								tmpSingleUser = tmpSingleUserMode.substring(0, tmpSingleUserMode.indexOf(' '));
							}else if(!tmpSingleUserModeStart.isEmpty()){
								tmpSingleUser = tmpSingleUserModeStart.substring(0, tmpSingleUserModeStart.indexOf(' '));
							}
														
							if (!tmpSingleUser.equals(currentUserName)) {
								// Either the WAVE server is starting, or we have an enabled single-user mode check
								if(!tmpSingleUserModeStart.isEmpty()){
									return 2048;
								}else{
									return 1024;
								}
							}
							else {
								// Single-user mode is enabled for this user. If we're logging in while WAVE is starting, set the
								// return code appropriately
								if(!tmpSingleUserModeStart.isEmpty()){
									loginRC += 1;
								}else{
									loginRC += 2;
								}
							}
						}
					}
					
					//Check if the user has a valid group and/or default group
					if(!isAdUserHasGroup(currUser.getGroupNameMap())){
						if(!WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_ALLOW_NO_LDAP_GROUP")) {
						// Return with an error
							return 4194304;
						}
					}
				} else{
					// Return with an error
					return 4096;
				}
					
				//CLIUser may only log in through the CLI; waveadmin skips the session lock
				if(currentUserName.equals("CLIUser") && !userType.equals("CLI")) {
					return 16;
				}else if(currentUserName.equalsIgnoreCase("waveadmin")) {
					return loginRC;
				}

				//Record session activity on this system
				if(shouldENQ) {
					//If user's permissions are being updated, can't log in
					String currComp = "";
					// A pending permission update replaces any single-user code (1 or 2) with
					// 2097152. It does not return early, and no lock is taken in that case.
					String checkUpdate = WRS.getInstance().getWRSDataFor("WAVE_USER_UPDATE_SPECIFIC"+currentUserName);
					if(checkUpdate != null){
						loginRC = 2097152; 
					} else if(WRS.getInstance().ENQ("LOGIN_ENQ_FOR_"+userType+currentUserName, currentUserName, originStr, userType)){
						currUser.setCurrComputer(originStr);
						//check for other session already active under this user name
					} else {
						
						//Allow for the current or a new session to log out...
						if(shouldForceLogin){
							//Try again
							WRS.getInstance().DEQForce("LOGIN_ENQ_FOR_"+userType+currentUserName);
							BTSClient client = BTSMasterService.getInstance().getBTSClientForUserAndType(currentUserName, userType);
							if(client != null){
								client.setForcedLogOff(true);
								BTSMasterService.getInstance().endConnectionForClient(client, "Force logoff by "+currentUserName, false);								
							}
							if(WRS.getInstance().ENQ("LOGIN_ENQ_FOR_"+userType+currentUserName, currentUserName, originStr, userType)){
								currUser.setCurrComputer(originStr);
							} else {
								return 65536;
							}
						}
						//If don't allow to force log in...
						else{
							// Without force, the origin string of the holding session is kept so
							// the caller can show it through getlocationOfOtherLogin.
							currComp = WRS.getInstance().getWRSDataFor("LOGIN_ENQ_FOR_"+userType+currentUserName);

							userLoggedInfrom = currComp;
							return 32768; 
						}
					}
				}

				return loginRC;
			} else {
				return 16; //Return with an error
			}
		} else {
			
			// At or above MAX_LOGIN_ATTEMPTS the password is never checked. An existing user's
			// fail count is raised again and 64 is returned; an unknown name is written to the
			// audit log and gets 16.
			if(currUser.exists()){
				//Increment the number of failed login attempts
				currUser.handleLoginFailure();
			
				return 64;
			} else{
				
				// Write a message to the audit log about a non-existent user trying to login and failing
				WAVEAuditManager.getInstance().writeAuditMessage("N/A", "N/A", "N/A", "HWVB5311E", WAVEstr.convertStringsToLinkedList(new String[]{inUser,""+failCount,"User could not be found in the knowledgebase"}));
				return 16; // return with an error. User does not exists.
			}
		}
			
	}
		
	/**
	 * This boolean checks if active directory user(LDAP user) has a valid group or not.
	 * @param groupList - A map of the group names of the AD user.
	 * @return boolean return that indicates whether group exists or not.
	 */
    private boolean isAdUserHasGroup(HashMap<String,Integer> groupList)  {
          for (String grpName : groupList.keySet()) {
              if(groupList.get(grpName) != -1){
            	  return true;
              }
          }
          return false;
      }
	
	/**
	 * This method searches for an LDAP user based on a given ldap handle (context) and returns the full name of the first match.
	 * @param ctx DirContext an ldap connection handle 
	 * @param domainSearchBase The search based for the domain (ie, "dc=site,dc=domain")
	 * @param inUser The user name that we are searching for in the ldap server
	 * @return String The full user name, or an empty string if none was found
	 */	
	private String searchLdapUser(DirContext ctx, String domainSearchBase, String inUser) {
		
		String user = "";

		// Get the LDAP user filter settings from WAVE parameters
		String userObjectClass = WAVEParametersManager.getInstance().getParameter("LDAP_USER_OBJECTCLASS");
		String userAttribute = WAVEParametersManager.getInstance().getParameter("LDAP_USER_ATTRIBUTE");
		String searchFilter = WAVEParametersManager.generateSearchFilter(userObjectClass, userAttribute, inUser);
		
		// Return the user's member of attributes in addition to their username
		String[] returnedAtts = { "memberOf" };
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(returnedAtts);

		// Search for objects using the filter
		try {
			NamingEnumeration<SearchResult> searchRes = ctx.search(domainSearchBase, searchFilter, controls);
			
			//Take the first result
			if(searchRes.hasMoreElements()){
				
				//Get the individual result
				SearchResult sr = searchRes.next();
				
				// The relative result name is joined to the base. "cn=user1,ou=Staff" with base
				// "dc=site,dc=domain" gives "cn=user1,ou=Staff,dc=site,dc=domain". Only the first
				// match is used; no match or an error gives "".
				user = sr.getName() + "," + domainSearchBase;
			}
		} catch (NamingException e) {
			return user;
		}
		
		return user;
		
	}
	
	/**
	 * This method builds the hashtable properties used to establish a base ldap connection. This is used for an anonymous connection
	 * @param ldapHostName The host name for the ldap server
	 * @return Hashtable properties for the ldap connection handle
	 */
	private Hashtable<String, Object> buildPropertiesAnon(String ldapHostName){
		Hashtable<String, Object> properties = new Hashtable<String, Object>(11);
		
		properties.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// The host name is appended directly to urlBase, with no separator added.
		properties.put(Context.PROVIDER_URL, this.urlBase + ldapHostName);
		// "none" makes this an anonymous connection with no principal or credentials.
		properties.put(Context.SECURITY_AUTHENTICATION, "none");
		
		return properties;
		
	}	
	
	/**
	 * This method builds the hashtable properties used to establish a base ldap connection. This is used to do a direct connection on a user
	 * @param ldapHostName The host name for the ldap server
	 * @param user The user for the ldap server
	 * @param userPass The password for the ldap server
	 * @return Hashtable properties for the ldap connection handle
	 */
	private Hashtable<String, Object> buildProperties(String ldapHostName, String user, String userPass){
		Hashtable<String, Object> properties = new Hashtable<String, Object>(11);
		
		properties.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		properties.put(Context.PROVIDER_URL, this.urlBase + ldapHostName);
		properties.put(Context.SECURITY_PRINCIPAL, user);
		// Hashtable rejects null values, so a null user or password throws NullPointerException
		// here.
		properties.put(Context.SECURITY_CREDENTIALS, userPass);	
		properties.put(Context.SECURITY_AUTHENTICATION, "simple");
		
		return properties;
		
	}	
	
	/**
	 * This method populates the ldapGroupList variable with the groups that the user belongs to.
	 * @param ctx DirContext an ldap connection handle 
	 * @param domainName The search based for the domain (ie, "dc=site,dc=domain")
	 * @param userName User name for which we wish to obtain the groups
	 * @return int return code for population:
	 * 	0 - Successfully searched for the group list
	 * 	131072 - An LDAP error was found and group could not be populated
	 */
	private int populateLDAPGroups(DirContext ctx, String domainName, String userName){
		
		int retCode = 0;
		
		//clean group array list
		ldapGroupList.clear();
				
		try {
			//Get the settings for the groups
			String groupObjectClass = WAVEParametersManager.getInstance().getParameter("LDAP_GROUP_OBJECTCLASS");
			String groupAttribute = WAVEParametersManager.getInstance().getParameter("LDAP_GROUP_ATTRIBUTE");
			String groupSearchFilter = WAVEParametersManager.generateSearchFilter(groupObjectClass, groupAttribute, userName);
			
			//Return all the groups for the user found
			String[] userReturnedAtts ={ "memberOf" };
					
			//User search controls use the userReturnedAtts variable
			SearchControls searchCtls = new SearchControls();
			searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchCtls.setReturningAttributes(userReturnedAtts);
							
			// Search for objects using the filter
			NamingEnumeration<SearchResult> searchAnswer = ctx.search(domainName, groupSearchFilter, searchCtls);
								
			String groupName = "";
				
			//Get all the groups that the user belongs to
			while (searchAnswer.hasMoreElements()) {
					//extract each groups
    		    	SearchResult sr=searchAnswer.next();
        			groupName = sr.getName();
        			
        			// Only lowercase "cn=" is matched, and find() may match it anywhere in the
        			// name. The capture stops at the first comma. For example,
        			// "cn=Ops Team,ou=Groups" adds "Ops Team".
        			String pattern = "cn=([^,]*).*";
        			Pattern compare = Pattern.compile(pattern);
        			Matcher match = compare.matcher(groupName);
        		
        			if(match.find()){
        				ldapGroupList.add(match.group(1));
        			}
	    			        
			}
					
		} catch(NamingException nameEx) {
			//Log the error
			WAVEDebug.debugMsg(nameEx);
			//Report that the groups could not be read, without details
			retCode = 131072;
		}
		
		return retCode;
	}
	
	//Getters/Setters
	
	public WaveUser getLoggedUser(){
		return currUser;
	}

	/**
	 * The handler is static, so setting it affects every engine.
	 */
	public static void setPasswordExpiredHandler(WAVEUserPasswordExpiredHandler handler){
		passwordExpiredHandler = handler;
	}
	
	public WAVEUserPasswordExpiredHandler getPasswordExpiredHandler(){
		return passwordExpiredHandler;
	}

	public String getlocationOfOtherLogin(){
		return userLoggedInfrom;
	}

	public String getAuthSingleUserName(){
		return authSingleUser;
	}

	public int getLoginAuthType(){
		return this.loginAuthType;
	}
	
	public String getLoginDomain(){
		return this.loginDomain;
	}

	/**
	 * This returns the live shared list, not a copy. Iterating it sees a snapshot even if another
	 * login clears it meanwhile.
	 */
	public static CopyOnWriteArrayList<String> getLDAPGroups() {
		return ldapGroupList;
	}
	
}
