/*
 * Serves as the abstract per-system gateway to a VM system's management interfaces: it keeps the
 * API server address, port, credentials and TLS flag, and asks
 * ConnectionTozVMServiceMachineFactory for a service machine connection during construction. Most
 * public methods forward to that connection and, when it is null, return a result carrying
 * RC_SM_CON_NULL and RS_SM_CON_NULL instead. Other methods put the stored API user and password
 * into a parameter map and run a VMSocketAPICall, mapping the parsed Return Code and Reason Code
 * onto the result. Subclasses supply the abstract socket operations, and the AUTOLOG methods build
 * command lines and write them into profile files under per-file locks.
 */
package com.DORTAFEN.WAVE.VM.API;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI.ConnectionTozVMServiceMachine;
import com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI.ConnectionTozVMServiceMachineFactory;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersGuestDeleteIPL;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersGuestSetIPL;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersGuestSetLOADDEV;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageCopyDisk;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDefinitionDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDefinitionUpdate;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDeviceDedicate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserGuestDeleteIPL;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserGuestSetIPL;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserGuestSetLOADDEV;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageCopyDisk;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDefinitionDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDefinitionUpdate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDeviceDedicate;
import com.DORTAFEN.WAVE.VM.API.Socket.VMSocketAPICall;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.guestLockDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class ConnectionTozVMAPI {

	/**
	 * General return-code levels placed on results: 0 for success, 4 for a warning, 8 for an
	 * error. The local parsing helpers below, such as guestPasswordQuery, the directory search
	 * helpers and vmSystemResourceUtilizationQuery, report any failure they detect themselves with
	 * the value 8.
	 */
	public static final int GENERAL_RC_OK = 0;
	public static final int GENERAL_RC_WARNING = 4;
	public static final int GENERAL_RC_ERROR = 8;
	/**
	 * Codes for failures detected on this side are negative, apart from RC_API_AUTH.
	 * RC_SM_CON_NULL is the code the null-connection branches in this class set when
	 * serviceMachineConn is null, always paired with reason RS_SM_CON_NULL.
	 */
	public final static int RC_API_AUTH 			= 120;
	public final static int RC_UNKNOWN_RC_FROM_API 	= -1;
	public final static int RC_TIMEOUT 				= -2;
	public final static int RC_UNKNOWN_HOST_EXCEPTION 	= -3;
	public final static int RC_IO_EXCEPTION 			= -4;
	public final static int RC_LOGIN_ERROR 			= -5;
	public final static int RC_SM_CON_NULL			= -6;
	
	/**
	 * Reason code paired with RC_SM_CON_NULL. RS_REQUEST_NOT_SUPPORTED goes with ERROR in the
	 * default implementations a subclass may override, such as the four-argument
	 * guestDefinitionQuery and the three event methods.
	 */
	public final static int RS_SM_CON_NULL 			= 0;
	public final static int RS_REQUEST_NOT_SUPPORTED = -999;

	
	public final static int GENERAL_RS_OK 			= 0;
	public final static int RS_UNKNOWN_RS_FROM_API 	= -1;
	public final static int RS_API_ERROR 			= 100;
	
	/**
	 * Integer constants taken from WAVENumbersDC; the code mixes them freely with the int
	 * GENERAL_RC values, for example setReturnCode(ERROR, OK) in crossSystemIsListening and
	 * serviceMachineDisconnectAll.
	 */
	public static final Integer ERROR = WAVENumbersDC.EIGHT;
	public static final Integer WARNING = WAVENumbersDC.FOUR;
	public static final Integer OK = WAVENumbersDC.ZERO;
	
	public static final String DASD_VOLID 				= "volid";
	public static final String DASD_DEVTYPE 			= "devtype";
	public static final String DASD_START 				= "start";
	public static final String DASD_SIZE 				= "size";
	
	public static final String WRITE_AUTOLOG_ADD 		= "ADD";
	public static final String WRITE_AUTOLOG_DEL 		= "DEL";
	public static final String WRITE_AUTOLOG_EDEV_ADD 	= "EDEV_ADD";
	public static final String WRITE_AUTOLOG_EDEV_DEL 	= "EDEV_DEL";
	
	/**
	 * Keys of the map built by createFTPuserCredentials; CREATE_CREDS_RETURN_MESSAGE appears only
	 * when the credentials could not be assembled, and then it is the only key present.
	 */
	public static final String FTP_USER_NAME			= "ftp_user_name";
	public static final String FTP_USER_PASS			= "ftp_user_pass";
	public static final String ZVM_SM_USER_NAME			= "zvm_SM_user_name";
	public static final String CREATE_CREDS_RETURN_MESSAGE = "Create_Crreds_Return_message";
	
	/**
	 * Connection settings read by every socket call in this class. Under the zVMsystem constructor
	 * APIUserName stays empty and APIUserPassword stays null until the setters run, so socket
	 * calls made before that send those defaults.
	 */
	protected String currSysName = "";
	protected String APIServerIPAddress = "";
	protected int APIPort;
	protected String APIUserName = "";
	protected SecureStringDB APIUserPassword;
	/**
	 * Read each time a VMSocketAPICall is built, so setUsingTLSEnc changes later socket calls but
	 * not the service machine connection, which received its own flag from the factory at
	 * construction.
	 */
	protected boolean isUsingTLSEnc = false;
	
	/**
	 * Target of the forwarding methods. Each forwarding method tests it for null before use;
	 * setAPIUserName and setAPIUserPassword, however, write through to it without such a test, so
	 * they need it to be set.
	 */
	protected ConnectionTozVMServiceMachine serviceMachineConn;
	/**
	 * Directory manager details handed to the factory; the string-based constructor fills them
	 * from directoryManagerGetDetails when the caller passes null.
	 */
	protected String direcoryManagerDetails = null;

	/**
	 * Builds the connection from a zVMsystem. The API port string goes through Integer.parseInt,
	 * so a non-numeric port throws NumberFormatException and aborts construction. API user and
	 * password are not taken from the system here; they remain at their defaults until
	 * setAPIUserName and setAPIUserPassword are called.
	 */
	public ConnectionTozVMAPI(zVMsystem system) {
		this.currSysName = system.getName();
		this.APIServerIPAddress = system.getIP();
		this.APIPort = Integer.parseInt(system.getAPIPort());
		currSysName = system.getName();
		this.direcoryManagerDetails = system.getDirectoryManager();
		// The factory receives this object, the directory manager details, the service machine
		// address and three separate ports read from the system, rather than ports derived from
		// one base as in the other constructor.
		serviceMachineConn = ConnectionTozVMServiceMachineFactory.getConnectionToServiceMachine(
				this,
				this.direcoryManagerDetails,
				system.getServiceMachineServerIPAddress(),
				system.getServicMachineServerPortShort(),
				system.getServicMachineServerPortLong(),
				system.getServicMachineServerPortCSC(),
				system.isUsingTLSEnc());
		// The flag is stored after the factory call; the factory already received the same value
		// directly from the system.
		this.isUsingTLSEnc = system.isUsingTLSEnc();
	}
	
	/**
	 * Builds the connection from explicit values. Settings and credentials are stored first, then
	 * the directory manager details are resolved, and only then is the service machine connection
	 * created.
	 */
	public ConnectionTozVMAPI(String tmpCurrSysName, String tmpAPIServerIPAddress, int tmpAPIServerPort, String tmpAPIUser, SecureStringDB tmpAPIUserPass, 
																	String tmpServiceMachineName, int servicePort, String directoryManager, boolean isUsingTLSEnc) {
		currSysName = tmpCurrSysName;
		APIServerIPAddress = tmpAPIServerIPAddress;
		APIPort = tmpAPIServerPort;
		APIUserName = tmpAPIUser;
		APIUserPassword = tmpAPIUserPass;
		this.direcoryManagerDetails = directoryManager;
		// With no directory manager given, the abstract directoryManagerGetDetails runs with null
		// token and requestor while serviceMachineConn is still unset; whatever data it returns,
		// possibly null, becomes the details passed to the factory.
		if (this.direcoryManagerDetails == null) {
			this.direcoryManagerDetails = directoryManagerGetDetails(null, null).getReturnData();
		}
		this.isUsingTLSEnc = isUsingTLSEnc;

		// Service machine ports follow a fixed layout from one base: short is servicePort, long is
		// servicePort+1 and CSC is servicePort+2, so 8000 gives 8000, 8001 and 8002.
		// setServiceMachinePort applies the same layout later.
		serviceMachineConn = ConnectionTozVMServiceMachineFactory.getConnectionToServiceMachine(
				this,
				this.direcoryManagerDetails, 
				tmpServiceMachineName,
				servicePort,
				servicePort+1,
				servicePort+2,
				isUsingTLSEnc);	
		
	}
	
	public String getAPISystemName() {
		return(this.currSysName);
	}
	
	public String getAPIUserName() {
		return(APIUserName);
	}
	
	/**
	 * A null ID is logged as an error and leaves both this object and the service machine
	 * connection unchanged; otherwise the name is stored here and pushed to serviceMachineConn so
	 * both sides use the same user.
	 */
	public void setAPIUserName(String defaultUserID) {
		if (defaultUserID == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error Setting default User ID, user id is null", WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		
		APIUserName = defaultUserID;
		serviceMachineConn.setAPIUserName(APIUserName);
	}
	
	/**
	 * Same rule as setAPIUserName: null is logged and ignored, anything else is stored and written
	 * through to serviceMachineConn.
	 */
	public void setAPIUserPassword(SecureStringDB newPass) {
		if (newPass == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error Setting default User ID password, password is null", WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		
		APIUserPassword = newPass;
		serviceMachineConn.setAPIUserPassword(APIUserPassword);
	}

		/**
		 * Returns the stored SecureStringDB object itself; createFTPuserCredentials puts this same
		 * object into its result map.
		 */
		public SecureStringDB getAPIUserPassword() {
		return(APIUserPassword);
	}

	public String getIP() {
		return(APIServerIPAddress);
	}

	/**
	 * Ignores null and empty input; otherwise stores the trimmed, upper-cased value, so ' host.a '
	 * becomes 'HOST.A'. The emptiness test runs before trimming, so an all-blank string passes and
	 * is stored as an empty address.
	 */
	public void setIP(String newIP) {
		if (newIP == null) {
			return;
		}

		if (newIP.length() == 0) {
			return;
		}

		APIServerIPAddress = newIP.trim().toUpperCase();
	}
	
	public void setUsingTLSEnc(boolean newTLSUsageFlag) {
		this.isUsingTLSEnc = newTLSUsageFlag;
	}
	
	/**
	 * Parses the base port with WAVEconv.str2int and ignores a negative result. Otherwise the
	 * short, long and CSC ports are reset to base, base+1 and base+2, for example '9000' gives
	 * 9000, 9001 and 9002, matching the layout set by the string-based constructor.
	 */
	public void setServiceMachinePort(String newPort) {
		int newPortint = WAVEconv.str2int(newPort);
		if (newPortint < 0) {
			return;
		}
		
		this.serviceMachineConn.setServiceMachineShortPort(newPortint);
		this.serviceMachineConn.setServiceMachineLongPort(newPortint + 1);
		this.serviceMachineConn.setServiceMachineCSCPort(newPortint + 2);
	}
	
	/**
	 * Forwards a non-null address to the service machine connection after trimming; unlike setIP
	 * it keeps the case as given and does not reject an empty string.
	 */
	public void setServiceMachineIPAddress(String token, String requestor, String newIPAddress) {
		if (newIPAddress == null) {
			return;
		}
		
		this.serviceMachineConn.setServiceMachineIP(newIPAddress.trim());
	}

	public int getAPIport() {
		return(APIPort);
	}

	/**
	 * Updates the API port used by later socket calls; a negative str2int result leaves the
	 * previous port in place.
	 */
	public void setAPIport(String token, String requestor, String port) {
		int newPort = WAVEconv.str2int(port);
		if (newPort < 0) {
			return;
		}

		APIPort = newPort;
	}
		
	/**
	 * Forwards to the service machine connection; with no connection, noServiceMachineString
	 * supplies RC_SM_CON_NULL and null data. The string-returning wrappers up to
	 * guestConsoleOuputGet follow this same pattern.
	 */
	public UnifiedExternalReturnObject<String> guestDevicelinkOnline(String token, String requestor, String forUserGuestName, String forUserMinidiskVDEV, String minidiskOwnerGuestname, String minidiskOwnerMinidiskVDEV, String mode, String password) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.linkDeviceOnline(token, requestor, forUserGuestName, forUserMinidiskVDEV, minidiskOwnerGuestname, minidiskOwnerMinidiskVDEV, mode, password);
	}
	
	/**
	 * Detaches vDev from userName through the service machine's FOR form of the request.
	 */
	public UnifiedExternalReturnObject<String> guestDeviceDetachOnlineUsingFOR(String token, String requestor, String userName, String vDev) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.detachDeviceOnlineUsingFOR(token, requestor, userName, vDev);
	}
	
	/**
	 * Passes the repository base file name, the two extensions for the reader and initrd files,
	 * and the service machine name and disk straight through to the service machine connection.
	 */
	public UnifiedExternalReturnObject<String> guestInteractiveLinuxInstallationStart(String token, String requestor, String guestname, String baseFileNameForRepo, 
			String vmrdrExtnForRepo, String initrdExtnForRepo, String serviceMachineName, String serviceMachineDisk) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.startInteractiveLinuxInstallation(token, requestor, guestname, baseFileNameForRepo, vmrdrExtnForRepo, initrdExtnForRepo, serviceMachineName, serviceMachineDisk);
	}
	
	/**
	 * spoolID selects which console spool file of guestName is read.
	 */
	public UnifiedExternalReturnObject<String> guestConsoleOuputGet(String token, String requestor, String guestName, String spoolID) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.getConsoleOuputFromGuest(token, requestor, guestName, spoolID);
	}
	
	public abstract UnifiedExternalReturnObject<Integer> apiServerCheckStatus(String token, String requestor);
	public abstract UnifiedExternalReturnObject<Integer> apiServerStop(String token, String requestor);
	public abstract UnifiedExternalReturnObject<Boolean> apiServerStart(String token, String requestor);
	
	/**
	 * Scans the directory lines from the password-free guestDefinitionQuery for a statement whose
	 * first word is USER in any case or starts with IDENT, whose second word equals inMac ignoring
	 * case, and returns its third word. For example 'USER GUEST1 PW1 64M' with inMac 'guest1'
	 * yields 'PW1'. A null query result gives RC 8; no matching line gives RC 0 with null data.
	 */
	public UnifiedExternalReturnObject<String> guestPasswordQuery(String token, String requestor, String inMac) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		int startPos = 0;
		int endPos = 0;
		String word = "";
		UnifiedExternalReturnObject<List<String>> uniQueryImageDetails = guestDefinitionQuery(token, requestor, inMac);
		if (uniQueryImageDetails.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(null);
		Iterator<String> i = uniQueryImageDetails.getReturnData().iterator();
		while(i.hasNext() == true) {
			String line = i.next();
			line = line.trim();
			// Words are cut at single spaces after trimming; a line that has no space at this
			// point ends the whole scan, not just that line, and the result stays null.
			endPos = line.indexOf(" ", startPos);
			if (endPos < 0) { break; }
			word = line.substring(startPos, endPos);
			if ((word.equalsIgnoreCase("USER") == false) && (word.startsWith("IDENT") == false) ) { continue; }

			startPos = endPos + 1;
			endPos = line.indexOf(" ", startPos);
			if (endPos < 0) { break; }
			word = line.substring(startPos, endPos);
			if (word.equalsIgnoreCase(inMac) == false) { continue; }

			startPos = endPos + 1;
			endPos = line.indexOf(" ", startPos);
			// The third word runs to the next space or, when there is none, to the end of the
			// line, so 'USER GUEST1 PW1' still yields 'PW1'.
			if (endPos > 0) {
				word = line.substring(startPos, endPos);
			} else {
				word = line.substring(startPos);
			}
			retObject.setReturnData(word.trim());
			break;
		} 

		return(retObject);
	}
	
	public abstract UnifiedExternalReturnObject<List<String>> nameListQuery(String token, String requestor, String listName);
	public abstract UnifiedExternalReturnObject<List<String>> directoryPrototypeGetAll(String token, String requestor);
	public abstract UnifiedExternalReturnObject<Integer> nameListAddName(String token, String requestor, String listName, String name);
	public abstract UnifiedExternalReturnObject<Integer> nameListRemoveName(String token, String requestor, String listName, String name);
	public abstract UnifiedExternalReturnObject<List<String>> directorySearchUSER(String token, String requestor);
	/**
	 * From here on most wrappers build their null-connection result inline for their own data
	 * type; the data is null unless noted otherwise, so callers should test the return code before
	 * touching the data.
	 */
	public UnifiedExternalReturnObject<List<String>> setMdiskListOnline(String token, String requestor, String sysName, String origUserName, String vdevList) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.setMdiskListOnline(token, requestor, sysName, origUserName, vdevList);
	}

	/**
	 * Lists the guests the service machine reports as active.
	 */
	public UnifiedExternalReturnObject<List<String>> vmSystemActiveGuestQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getActiveUsers(token, requestor);
	}

	/**
	 * Shorthand for the definition query with withPassword false; guestPasswordQuery relies on
	 * this form.
	 */
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName) {
		return (this.guestDefinitionQuery(token, requestor, imageName, false));
	}

	public abstract UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName, boolean withPassword);

	/**
	 * deviceName is forwarded unchanged; the returned lines come straight from the service
	 * machine.
	 */
	public UnifiedExternalReturnObject<List<String>> queryDeviceType(String token, String requestor, String deviceName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.queryDeviceType(token, requestor, deviceName);
	}
	
	/**
	 * Unlike guestDefinitionQuery, this does not use the abstract socket path but asks the service
	 * machine connection through VMuserFullDetails.
	 */
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQueryWithPassword(String token, String requestor, String imageName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.VMuserFullDetails(token, requestor, imageName);
		
	}
	
	/**
	 * Reads the shutdown time value defined for imageName through the service machine connection.
	 */
	public UnifiedExternalReturnObject<List<String>> getShutdownTimeValue(String token, String requestor, String imageName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getShutdownTimeValue(token, requestor, imageName);
	}
	
	public abstract UnifiedExternalReturnObject<Integer> guestDefinitionReplace(String token, String requestor, String imageName, List<String> definitionList);

	/**
	 * Returns the CPOWN query lines; vmSystemCPOWNDefine is the matching define call further down.
	 */
	public UnifiedExternalReturnObject<List<String>> vmSystemCPOWNQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemQueryCPOWN(token, requestor);
	}

	/**
	 * Forwards the work machine name and the machine list to executeWAVECLRL on the service
	 * machine connection.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineFileDelete(String token, String requestor, String waveWorkMac, String macList) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.executeWAVECLRL(token, requestor, waveWorkMac, macList);
	}
	
	/**
	 * CPU load taken from INDICATE output; vmSystemResourceUtilizationQuery uses this same service
	 * machine call when the system has no performance machine configured.
	 */
	public UnifiedExternalReturnObject<String> resourceUtilizationCPUQueryForSystemByINDICATE(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.getCPUIndicateLoad(token, requestor);
	}
	
	/**
	 * These return raw text from the spool, page and virtual-to-real queries;
	 * vmSystemResourceUtilizationQuery uses the list-returning getPage and getSPOOL calls instead.
	 */
	public UnifiedExternalReturnObject<String> resourceUtilizationSpoolQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.zVMsystemGetSpoolDetails(token, requestor);
	}
	
	public UnifiedExternalReturnObject<String> resourceUtilizationPageQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.zVMSystemGetPageDetails(token, requestor);
	}
	
	public UnifiedExternalReturnObject<String> resourceUtilizationV2RQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineString());
		}
		return this.serviceMachineConn.zVMSystemGetVirt2RealDetails(token, requestor);
	}

	public abstract UnifiedExternalReturnObject<List<String>> profileDefinitionQuery(String token, String requestor, String profileName);

	/**
	 * Reports whether netstat output from the service machine shows portNumber listening: data is
	 * 1 when some record contains both '*..' followed by the port and 'Listen', 0 when none does,
	 * and -1 with an error code when the connection or the netstat data is missing. For port
	 * '2000' a record such as 'TCP  *..2000  Listen' counts.
	 */
	public UnifiedExternalReturnObject<Integer> crossSystemIsListening(String token, String requestor, String portNumber) {
		UnifiedExternalReturnObject<Integer> retObj = new UnifiedExternalReturnObject<Integer>();
		if (this.serviceMachineConn == null) {
			retObj.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObj.setReturnData(WAVENumbersDC.MINUS_ONE);
			return (retObj);
		}
		UnifiedExternalReturnObject<List<String>> recList = this.serviceMachineConn.getNETSTATdetails(token, requestor);
		if (recList.getReturnData() == null) {
			retObj.setReturnCode(ERROR, OK);
			retObj.setReturnData(WAVENumbersDC.MINUS_ONE);
			return (retObj);
		}

		Iterator<String> recI = recList.getReturnData().iterator();
		boolean listening = false;
		while ((listening == false) && (recI.hasNext() == true)) {
			String record = recI.next();
			// Both tokens must be found after index 0, so a match at the very start of a record is
			// not counted. The port is matched as text, so port '200' also matches a record
			// containing '*..2000'.
			if   ((record.indexOf("*.." + portNumber) > 0) &&
					(record.indexOf("Listen") > 0) ) {
				listening = true;
			}
		}
		retObj.setReturnCode(OK, OK);
		// The scan stops at the first listening record; a true result is encoded as 1 and false as
		// 0 with OK codes.
		retObj.setReturnData(listening?1:0);
		return(retObj);
	}

	/**
	 * Starts sending userName's minidisk vdev to IP on portNumber; the receiving counterpart,
	 * crossSystemMinidiskRecieveStart, takes a port but no IP address.
	 */
	public UnifiedExternalReturnObject<List<String>> crossSystemMinidiskStreamStart(String token, String requestor, String IP, String portNumber, String userName, String vdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		UnifiedExternalReturnObject<List<String>> retObject = this.serviceMachineConn.CSCSendMdisk(token, requestor, IP, portNumber, userName, vdev);
		return retObject;
	}
	
	public UnifiedExternalReturnObject<List<String>> crossSystemMinidiskRecieveStart(String token, String requestor, String portNumber, String userName, String vdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		UnifiedExternalReturnObject<List<String>> retObject = this.serviceMachineConn.CSCReceiveMdisk(token, requestor, portNumber, userName, vdev);
		return retObject;
	}
	
	/**
	 * Two DDRCopy overloads are used: this one copies between guest minidisks given as guest and
	 * vdev pairs, storageDedicatedCopyUsingDDR between dedicated real devices.
	 */
	public UnifiedExternalReturnObject<List<String>> storageMinidiskCopyUsingDDR(String token, String requestor, String sourceGuestName, String sourceVdev, String destGuestName, String targetVdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DDRCopy(token, requestor, sourceGuestName, sourceVdev, destGuestName, targetVdev);
	}

	public UnifiedExternalReturnObject<List<String>> storageDedicatedCopyUsingDDR(String token, String requestor, String sourceDedicatedRdev, String destDedicatedRdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DDRCopy(token, requestor, sourceDedicatedRdev, destDedicatedRdev);
	}
	
	/**
	 * Copies disk v of guest oldM onto the same address v of guest newM through the
	 * Image_Disk_Copy_DM socket call. The result map always holds 'Return Code', holds 'Reason
	 * Code' only when the reply carried a return code, and holds 'Workunit ID' only when the reply
	 * carried one.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageCloneMinidisk(String token, String requestor, String newM, String oldM, String v) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", 						this.APIUserName);
		parmMap.put("userPass", 						this.APIUserPassword);
		parmMap.put("targetUser", 					newM);
		parmMap.put("diskAddress", 					v);
		parmMap.put("sourceImageName", 				oldM);
		parmMap.put("sourceImageDiskAddress", 		v);
		// Allocation type, group, disk mode and the three passwords are sent as empty strings,
		// leaving those choices to the server side.
		parmMap.put("allocationType", 				"");
		parmMap.put("groupName", 					"");
		parmMap.put("diskMode", 						"");
		parmMap.put("readPass", 						"");
		parmMap.put("writepass", 					"");
		parmMap.put("multiPass", 					"");

		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_Disk_Copy_DM",
				this.APIServerIPAddress,
				this.APIPort,
				this.isUsingTLSEnc,
				new VMSocketAPIParametersImageCopyDisk(parmMap),
				new VMSocketAPIResponseParserImageCopyDisk());

		// performAPICall returns the parsed reply as a map; the casts below throw
		// ClassCastException if the parser stored the codes as anything other than Integer.
		HashMap<String, Object> resp = call.performAPICall();

		HashMap<String, Integer> retMap = new HashMap<String, Integer>();

		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retMap.put("Reason Code", (Integer) resp.get("Reason Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
		}
		if (resp.containsKey("Workunit ID")) {
			// the workunit ID is optional
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		}
		retObject.setReturnData(retMap);
		return(retObject);
	}

	/**
	 * Dedicates real device rdev to guestName at targetVirtualAddress through
	 * Image_Device_Dedicate_DM, with readOnly stored in the map as a Boolean. The outcome is
	 * carried only by the return and reason codes, because the data is set to null before
	 * returning on every path.
	 */
	public UnifiedExternalReturnObject<Integer> guestDedicatedDeviceAdd(String token, String requestor, String guestName, 
			String rdev, String targetVirtualAddress, boolean readOnly) {		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", 						this.APIUserName);
		parmMap.put("userPass", 						this.APIUserPassword);
		parmMap.put("TargetUser", 					guestName);
		parmMap.put("RealDevice", 					rdev);
		parmMap.put("VirtualAddress", 				targetVirtualAddress);
		parmMap.put("readOnly", 						readOnly);
		
		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_Device_Dedicate_DM",
				this.APIServerIPAddress,
				this.APIPort, 
				this.isUsingTLSEnc,
				new VMSocketAPIParametersImageDeviceDedicate(parmMap),
				new VMSocketAPIResponseParserImageDeviceDedicate());

		HashMap<String, Object> resp = call.performAPICall();

		HashMap<String, Integer> retMap = new HashMap<String, Integer>();

		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		if (resp.containsKey("Workunit ID")) {
			// the workunit ID is optional
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		}
		
		retObject.setReturnData(null);
		return(retObject);
	}

	public abstract UnifiedExternalReturnObject<Integer> guestVirtualNetworkDisconnect(String token, String requestor, String guestName, String vdev, String networkName, String networkOwner, String networkType);
	public abstract UnifiedExternalReturnObject<Integer> guestVirtualNetworkConnect(String token, String requestor, String guestName, String vdev, String networkName, String networkOwner , String networkType, boolean readOnly);
	public abstract UnifiedExternalReturnObject<Integer> guestDeactivateUsingAPI(String token, String requestor, String guestName, String timeoutValue);
	/**
	 * Service machine form of deactivation, passing timeoutValue as text; the abstract
	 * guestDeactivateUsingAPI is the socket form. The guard is written the other way round from
	 * the other wrappers but yields the same RC_SM_CON_NULL result.
	 */
	public UnifiedExternalReturnObject<List<String>> guestDeactivate(String token, String requestor, String ID, String timeoutValue) {
		if (this.serviceMachineConn != null) {
			return (this.serviceMachineConn.deactiveMachine(token, requestor, ID, timeoutValue));
		}
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
		retObj.setReturnData(null);
		return (retObj);
	}
	
	public UnifiedExternalReturnObject<List<String>> guestForce(String token, String requestor, String ID) {
		if (this.serviceMachineConn != null) {
			return (this.serviceMachineConn.forceMachine(token, requestor, ID));
		}
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
		retObj.setReturnData(null);
		return (retObj);
	}
	
	public abstract UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkConnectionQuery(String token, String requestor);
	public abstract UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkNamesQuery(String token, String requestor);


	/**
	 * The directory search helpers near the end of the class, for profiles, SUBCONFIG, IDENTITY
	 * and INC lines, all obtain their raw lines through this method.
	 */
	public UnifiedExternalReturnObject<List<String>> directoryManagerSearchUsingServiceMachine(String token, String requestor, String srch) {
		if (this.serviceMachineConn != null) {
			return (this.serviceMachineConn.directoryManagerSearch(token, requestor, srch));
		}
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
		retObj.setReturnData(null);
		return (retObj);
	}
	
	public abstract UnifiedExternalReturnObject<List<String>> directoryManagerSearchUsingAPI(String token, String requestor, String searchString);
	public abstract UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String guestName, String prototypeName, String password);
	public abstract UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String guestName, String prototypeName, String password, List<String> definitionList);

	/**
	 * stor is passed through as text. This method and guestMemoryMaximumSet report FALSE data
	 * rather than null when there is no connection.
	 */
	public UnifiedExternalReturnObject<Boolean> guestMemoryMinimumSet(String token, String requestor, String imageName, String stor) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineBoolean());
		}
		return this.serviceMachineConn.setStorageForImage(token, requestor, imageName, stor);
	}

	public UnifiedExternalReturnObject<Boolean> guestMemoryMaximumSet(String token, String requestor, String imageName, String stor) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineBoolean());
		}
		return this.serviceMachineConn.setMaxStorageForImage(token, requestor, imageName, stor);
	}

	public abstract UnifiedExternalReturnObject<String> guestPasswordSet(String token, String requestor, String guestName, char[] oldPassword, char[] newPassword);
	public abstract UnifiedExternalReturnObject<HashMap<String, Integer>> guestDelete(String token, String requestor, String guestName, boolean forceDelete);
	public abstract UnifiedExternalReturnObject<guestLockDescriptor> guestQueryLock(String token, String requestor, String guestName);
	public abstract UnifiedExternalReturnObject<List<String>> prototypeDefinitionQuery(String token, String requestor, String prototypeName);
	public abstract UnifiedExternalReturnObject<Integer> prototypeCreate(String token, String requestor, String prototypeName, List<String> definitionList);
	public abstract UnifiedExternalReturnObject<Integer> prototypeReplace(String token, String requestor, String prototypeName, List<String> definitionList);
	public abstract UnifiedExternalReturnObject<Integer> prototypeDelete(String token, String requestor, String prototypeName);
	public abstract UnifiedExternalReturnObject<Integer> guestActivateWithAPI(String token, String requestor, String guestName);


	/**
	 * The two-argument form activates with null IPL parameters; the overload below passes iplParms
	 * through.
	 */
	public UnifiedExternalReturnObject<Boolean> guestActivate(String token, String requestor, String macName) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineBoolean());
		}
		return this.serviceMachineConn.activateMachine(token, requestor, macName, null);
	}
	
	
	public UnifiedExternalReturnObject<Boolean> guestActivate(String token, String requestor, String macName, String iplParms) {
		if (this.serviceMachineConn == null) {
			return (noServiceMachineBoolean());
		}
		return this.serviceMachineConn.activateMachine(token, requestor, macName, iplParms);
	}

	public abstract UnifiedExternalReturnObject<Integer> guestTagSet(String token, String requestor, String guestName, String tagName, String tagValue);
	public abstract UnifiedExternalReturnObject<Integer> DASDGroupRemoveRegion(String token, String requestor, String groupName);
	public abstract UnifiedExternalReturnObject<Integer> DASDDeleteDASDGroup(String token, String requestor, String groupName);
	public abstract UnifiedExternalReturnObject<Integer> DASDGroupAddRegion(String token, String requestor, String groupName, String regionName);
	public abstract UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, DASDVolume volume);
	public abstract UnifiedExternalReturnObject<Integer> DASDVolumeRemoveRegion(String token, String requestor, String volumeName);
	public abstract UnifiedExternalReturnObject<Integer> DASDGroupAddVolume(String token, String requestor, String groupName, String volumeName, String volumeType, String devType, int size);
	public abstract UnifiedExternalReturnObject<Integer> DASDGroupAdd(String token, String requestor, String groupName, String volumeList);

	/**
	 * Service machine form of the lock query returning text; guestQueryLock is the abstract socket
	 * form returning a descriptor.
	 */
	public UnifiedExternalReturnObject<String> guestLockQuery(String token, String requestor, String imageName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.isLocked(token, requestor, imageName);
	}

	public abstract UnifiedExternalReturnObject<Integer> guestLock(String token, String requestor, String guestName);
	public abstract UnifiedExternalReturnObject<Integer> guestUnlock(String token, String requestor, String guestName);
	public abstract UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskAdd(String token, String requestor, String guestName, String vdev, String ownerName, String ownerVdev, String password, String mode);
	public abstract UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskRemove(String token, String requestor, String guestName, String vdev, String ownerName, String ownerVdev);

	/**
	 * Forwards every argument except currSystem to the abstract guestStorageAddMinidiskSMAPI, so
	 * how the disk is added is decided by the subclass.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidisk(String token, String requestor, String user, String deviceAddress, 
																							  String groupName, int diskSize, String diskLabel, String access, String formating, String readPass,
																							  String writePass, String multiPass, int startCyl, boolean useDASDgroup, String deviceType, zVMsystem currSystem) {

		return(guestStorageAddMinidiskSMAPI(token, requestor, user, deviceAddress, groupName, diskSize, diskLabel, access, formating, readPass, writePass, multiPass, startCyl, useDASDgroup, deviceType));

	}

	public abstract UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, String volumeName, String regionName);

	public abstract UnifiedExternalReturnObject<Integer> DASDDefinitionQuery(String token, String requestor, String defType, String entry);
	public abstract UnifiedExternalReturnObject<HashMap<String, Object>> DASDFreeQuery(String token, String requestor, String groupName, String volumeName, int min);
	public abstract UnifiedExternalReturnObject<Integer> asychOperationStatusQuery(String token, String requestor, String workunitId);
	public abstract UnifiedExternalReturnObject<Integer> virtualNetworkAccessSet(String token, String requestor, String networkName, String accessType, String userName, String VLANID);
	public abstract UnifiedExternalReturnObject<List<HashMap<String, Object>>> vmSystemStorageVolumeQuery(String token, String requestor, String volumeName, String query, String additionalParms);
	public abstract UnifiedExternalReturnObject<Integer> asyncNotificationEnable(String token, String requestor, String notificationGroup, String workunitId, String guestName, String port, String transport, String portType, String each);
	public abstract UnifiedExternalReturnObject<String> hardwareCPUQuery(String token, String requestor);
	/**
	 * Default that sets ERROR with RS_REQUEST_NOT_SUPPORTED and sets no data; a subclass
	 * supporting definition queries filtered by a list overrides it.
	 */
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String guestName, List<String> definitionList) {
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj.setReturnCode(ERROR, RS_REQUEST_NOT_SUPPORTED);
		return (retObj);
	}
	
	/**
	 * maxTotal and maxQuiesce are Integer objects and are forwarded as they are, including null,
	 * together with the force and immediate parameters.
	 */
	public UnifiedExternalReturnObject<String> guestRelocate(String token, String requestor, String APIServerVersion, String guestName, String destSysName, String action, String forceParm, String immedParm, Integer maxTotal, Integer maxQuiesce) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return  this.serviceMachineConn.guestRelocate(token, requestor, APIServerVersion, guestName, destSysName, action, forceParm, immedParm, maxTotal, maxQuiesce);
	}
	
	/**
	 * Relocation status for all guests or for one guest, returned as a list of string maps built
	 * by the service machine connection.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> relocationStatusQueryAllUsingServiceMachine(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.guestRelocateStatusQueryAll(token, requestor);
	}
	
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> relocationStatusQueryForGuestUsingServiceMachine(String token, String requestor, String guestName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.guestRelocateStatusQueryGuest(token, requestor, guestName);
	}
	
	/**
	 * Asks the service machine to reload DASD volume extents; loadDASDVolumeExtents further down
	 * is a separate call that returns the extents as lines.
	 */
	public UnifiedExternalReturnObject<String> directoryManagerRLDEXTN(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.reloadDASDVolumeExtents(token, requestor);
	}
	
	/**
	 * Without a connection the data is the text 'WAS NOT FOUND' rather than null; test the return
	 * code to tell this case apart from a real reply. vmSystemStorageVolumeQueryList is the
	 * list-returning form.
	 */
	public UnifiedExternalReturnObject<String> vmSystemStorageVolumeQuery(String token, String requestor, String dasdVolumeName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData("WAS NOT FOUND");
			return (retObject);
		}
		return this.serviceMachineConn.getDASDVolumeDetailsVM(token, requestor, dasdVolumeName);
	}
	

	public UnifiedExternalReturnObject<List<String>> vmSystemStorageVolumeQueryList(String token, String requestor, String dasdVolumeName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getDASDVolumeDetailsVMList(token, requestor, dasdVolumeName);
	}
	
	/**
	 * The ifconfig wrappers pass the TCP/IP or router machine name and its disk read password
	 * through to the service machine; they differ only in the operation called and its extra
	 * arguments.
	 */
	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceDown(String token, String requestor, String tcpipMachineName, String diskAReadPass, String interfaceName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.ifconfigTCPIPInterfaceDown(token, requestor, tcpipMachineName, diskAReadPass, interfaceName);
		
	}
	
	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceRemove(String token, String requestor, String tcpipMachineName, String diskAReadPass, String interfaceName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.ifconfigTCPIPInterfaceRemove(token, requestor, tcpipMachineName, diskAReadPass, interfaceName);
		
	}
	
	public UnifiedExternalReturnObject<String> ifconfigTCPIPInterfaceCreate(String token, String requestor, String routerMachineName, String diskAReadPass, String interfaceName, String defaultGW, String netMask, String nicdefAddress, String lanOwner, String lanName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.ifconfigTCPIPInterfaceCreate(token, requestor, routerMachineName, diskAReadPass, interfaceName, defaultGW, netMask, nicdefAddress, lanOwner, lanName);
		
	}
	
	public UnifiedExternalReturnObject<String> ifconfigGetAllInterfaces(String token, String requestor, String routerMachineName, String diskAReadPass) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.ifconfigGetAllInterfaces(token, requestor, routerMachineName, diskAReadPass);
		
	}
	
	/**
	 * This overload takes no machine name or password and returns lines rather than one string.
	 */
	public UnifiedExternalReturnObject<List<String>> ifconfigGetAllInterfaces(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.ifconfigGetAllInterfaces(token, requestor);
		
	}
	
	
	/**
	 * Builds a grant line from the descriptor and appends it to GRNTPROF. For type 'zVMVSwitch'
	 * with switch VSW1, user GUEST1, port type ACCESS and VLAN list '10 20' the line is 'CP SET
	 * VSWITCH VSW1 GRANT GUEST1 PORTT ACCESS VLAN 10 20'. For 'zVMLAN' the owner is added and
	 * VLANs are ignored; any other type returns RC 8 and writes nothing.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGVirtualNetworkGrantAdd(String token, String requestor, NetworkGrantDescriptor desc, String autologMachine, String shortWAVEServiceMachine) {
		String cmd = "";
        UnifiedExternalReturnObject object;
		if ("zVMVSwitch".equals(desc.getVNtype())) {
			cmd = "CP SET VSWITCH "+desc.getVNname() + " GRANT "+desc.getUserName();
			// PORTT is added only for the exact values TRUNK or ACCESS; any other port type,
			// including null, leaves it out.
			if ("TRUNK".equals(desc.getPortType()) || "ACCESS".equals(desc.getPortType())) {
				cmd = cmd + " PORTT "+desc.getPortType();
			}
			// A null or empty VLAN list adds nothing, so the line ends after the grant or port
			// type.
			if (desc.getVlanList() != null && desc.getVlanList().length() > 0) {
				cmd = cmd + " VLAN "+desc.getVlanList();
			}
		}
		else  if ("zVMLAN".equals(desc.getVNtype())) {
			cmd = "CP SET LAN "+desc.getVNname() + " OWNER "+desc.getVNowner()+" GRANT "+desc.getUserName();
			if ("TRUNK".equals(desc.getPortType()) || "ACCESS".equals(desc.getPortType())) {
				cmd = cmd + " PORTT "+desc.getPortType();
			}
		}
		else {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			return (retObject);
		}
		
        // Synchronizing on a string literal locks the interned instance shared by the whole JVM,
        // so every block locking on "GRNTPROF", including the one in
        // AUTOLOGVirtualNetworkGrantRemove, runs one at a time.
        synchronized("GRNTPROF") {
		    object = AUTOLOGWriteFile(token, requestor, "0399", "GRNTPROF", WRITE_AUTOLOG_ADD,cmd, autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}
	
	/**
	 * Rebuilds a grant line and requests its deletion from the caller-named file, while still
	 * locking on "GRNTPROF". Type handling and PORTT follow AUTOLOGVirtualNetworkGrantAdd; unknown
	 * types again return RC 8 without writing.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGVirtualNetworkGrantRemove(String token, String requestor, NetworkGrantDescriptor desc, String autologMachine, String shortWAVEServiceMachine, String  file) {
		String cmd = "";
        UnifiedExternalReturnObject object;
		if ("zVMVSwitch".equals(desc.getVNtype())) {
			cmd = "CP SET VSWITCH "+desc.getVNname() + " GRANT "+desc.getUserName();
			if ("TRUNK".equals(desc.getPortType()) || "ACCESS".equals(desc.getPortType())) {
				cmd = cmd + " PORTT "+desc.getPortType();
			}
			// When a VLAN list is present only the keyword ' VLAN ' is appended here, without the
			// list values.
			if (desc.getVlanList() != null && desc.getVlanList().length() > 0) {
				cmd = cmd + " VLAN ";
			}
			
		}
		else  if ("zVMLAN".equals(desc.getVNtype())) {
			cmd = "CP SET LAN "+desc.getVNname() + " OWNER "+desc.getVNowner()+" GRANT "+desc.getUserName();
			if ("TRUNK".equals(desc.getPortType()) || "ACCESS".equals(desc.getPortType())) {
				cmd = cmd + " PORTT "+desc.getPortType();
			}
		}
		else {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			return (retObject);
		}
		
        synchronized("GRNTPROF") {
		    object = AUTOLOGWriteFile(token, requestor, "0399", file, WRITE_AUTOLOG_DEL,cmd, autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}
	
	
	/**
	 * Appends a LAN define line to LANPROF; for LAN1 owned by SYSTEM, restricted '2' and type QDIO
	 * the line is 'CP DEFINE LAN LAN1 OWNER SYSTEM REST TYPE QDIO'. REST is added only for the
	 * exact value '2'.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGGuestLANAdd(String token, String requestor, String lanName, 
																			String lanOwner, String lanType, String autologMachine, String shortWAVEServiceMachine, String layer, String restricted) {
        String cmd = "CP DEFINE LAN " + lanName + " OWNER "+ lanOwner;
        if ("2".equals(restricted)) {
        	cmd = cmd + " REST";
        }
        cmd = cmd + " TYPE " + lanType;
        UnifiedExternalReturnObject object;
        
        // LAN and VSWITCH lines share the LANPROF file and therefore the same lock, so these edits
        // are serialized against each other.
        synchronized("LANPROF") {
		     object = AUTOLOGWriteFile(token, requestor, "0399", "LANPROF", WRITE_AUTOLOG_ADD,cmd, autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}

	
	/**
	 * Appends a VSWITCH define line to LANPROF. realDeviceList is split on ';' and only elements
	 * 0, 3, 6 and so on are used, so '1000;a;b;2000;c;d' for VS1 yields 'CP DEFINE VSWITCH VS1
	 * RDEV  1000 2000' with two spaces after RDEV. An empty list gives 'RDEV NONE'; realDeviceList
	 * and defaultVLANID must be non-null since their lengths are read.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGVSwitchAdd(String token, String requestor, String vswitchName, 
																			String defaultVLANID, String realDeviceList, String autologMachine, String shortWAVEServiceMachine, String layer) {
		StringBuffer cmd = new StringBuffer("CP DEFINE VSWITCH " + vswitchName + " ");
		String tmpDevice;
		if (realDeviceList.length() > 0) {
			cmd.append("RDEV ");
			String devices[] = realDeviceList.split(";");
			// Stepping by 3 skips the two fields that follow each device in every group of three.
			for (int i = 0; i < devices.length; i+=3) {
				tmpDevice = devices[i];
				cmd.append(" "+tmpDevice);
			}
		} else {
			cmd.append("RDEV NONE");
		}
		
		// Layer '2' adds ' ETH'; a non-empty default VLAN then adds ' VLAN' and the ID, so a full
		// line may read '... RDEV  1000 ETH VLAN 5'.
		if ("2".equals(layer)) {
			cmd.append(" ETH");
		}
		
		if (defaultVLANID.length() > 0) {
			cmd.append(" VLAN "+defaultVLANID);
		}
		
		UnifiedExternalReturnObject object;
        synchronized("LANPROF") {
		     object = AUTOLOGWriteFile(token, requestor, "0399", "LANPROF", WRITE_AUTOLOG_ADD,cmd.toString(), autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}
	
	/**
	 * Builds exactly the line AUTOLOGGuestLANAdd builds for the same arguments and requests its
	 * deletion from LANPROF under the same lock.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGGuestLANRemove(String token, String requestor, String lanName, 
																			String lanOwner, String lanType, String autologMachine, String shortWAVEServiceMachine, String layer, String restricted) {
		
		String cmd = "CP DEFINE LAN " + lanName + " OWNER "+ lanOwner;
		if ("2".equals(restricted)) {
			cmd = cmd + " REST";
		}
		cmd = cmd + " TYPE " + lanType;
		UnifiedExternalReturnObject object;

		synchronized("LANPROF") {
			object = AUTOLOGWriteFile(token, requestor, "0399", "LANPROF", WRITE_AUTOLOG_DEL,cmd, autologMachine, shortWAVEServiceMachine);
		}
		return (object);
	}
	
	/**
	 * Only 'CP DEFINE VSWITCH <name> ' with a trailing space is sent for deletion, without the
	 * RDEV, ETH or VLAN parts AUTOLOGVSwitchAdd appends.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGVSwitchRemove(String token, String requestor, String vswitchName, 
																			  String autologMachine, String shortWAVEServiceMachine) {
		String cmd = "CP DEFINE VSWITCH " + vswitchName +" ";
		UnifiedExternalReturnObject object;
		synchronized("LANPROF") {
		     object = AUTOLOGWriteFile(token, requestor, "0399", "LANPROF", WRITE_AUTOLOG_DEL,cmd, autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}
	
	/**
	 * Appends 'CP XAUTOLOG <user>' to ACTPROF, for example 'CP XAUTOLOG GUEST1';
	 * AUTOLOGGuestRemove asks for deletion of the same line under the same "ACTPROF" lock.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGGuestAdd(String token, String requestor, String User, String autologMachine, String shortWAVEServiceMachine) {
        UnifiedExternalReturnObject object;
        String cmd = "CP XAUTOLOG "+User;
        
        synchronized("ACTPROF") {
		     object = AUTOLOGWriteFile(token, requestor, "0399", "ACTPROF", WRITE_AUTOLOG_ADD,cmd, autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}
	
	
	/**
	 * Builds the same XAUTOLOG line as AUTOLOGGuestAdd and sends it with DEL.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGGuestRemove(String token, String requestor, String User, String autologMachine, String autologPass,
																			String shortWAVEServiceMachine) {
        UnifiedExternalReturnObject object;
        String cmd = "CP XAUTOLOG "+User;
        
        synchronized("ACTPROF") {
		     object = AUTOLOGWriteFile(token, requestor, "0399", "ACTPROF", WRITE_AUTOLOG_DEL,cmd, autologMachine, shortWAVEServiceMachine);
        }
        return (object);
	}
	
	/**
	 * Single path from every AUTOLOG edit to the service machine; all callers in this class pass
	 * udev '0399'. With no connection it returns RC_SM_CON_NULL and the multi-line EDEV methods
	 * return that result without writing their second line, provided it does not end OK.
	 */
	private UnifiedExternalReturnObject<String> AUTOLOGWriteFile(String token, String requestor, String udev, 
			   String file, String todo, String command, String autologMachine, String shortWAVEServiceMachine) {
	
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.handleAUTOLOG(token, requestor, udev, file, todo, command, autologMachine, shortWAVEServiceMachine);
		
	}
	
	/**
	 * Reads back the AUTOLOG entries of the given type from autologMachine.
	 */
	public UnifiedExternalReturnObject<List<String>> AUTOLOGGetAllEntries(String token, String requestor, String type,
			                                                               String autologMachine) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.AUTOLOGGetAllEntries(token, requestor, type, autologMachine);
	}
		
	/**
	 * Whole-inventory queries for DASD and EDEV devices; the ...ForRange variants below narrow the
	 * same queries with a range string passed through unchanged.
	 */
	public UnifiedExternalReturnObject<List<String>> DASDVolumeQueryAll(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDGetAllDefinedDASD(token, requestor);
	}
	
	public UnifiedExternalReturnObject<List<String>> EDEVQueryAll(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDGetAllDefinedEDEV(token, requestor);
	}
	
	/**
	 * type is passed through to select which FCP devices are listed.
	 */
	public UnifiedExternalReturnObject<List<String>> vmSystemDeviceFCPQuery(String token, String requestor, String type) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDGetAllDefinedFCP(token, requestor, type);
	}
	
	public UnifiedExternalReturnObject<List<String>> DASDVolumeQueryDetailsForRange(String token, String requestor, String range) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDGetDASDDetailsForRange(token, requestor, range);
	}
	
	public UnifiedExternalReturnObject<List<String>> EDEVQueryDetailsForRange(String token, String requestor, String range) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDGetEDEVDetailsForRange(token, requestor, range);
	}
	
	/**
	 * Detaches or links a minidisk on the service machine's own user rather than on a guest; the
	 * link form takes the owner machine and its minidisk, the local address, password and mode.
	 */
	public UnifiedExternalReturnObject<String> serviceMachineDeviceDetach(String token, String requestor, String mdiskAddress) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMUserOnlineDetachFromMdisk(token, requestor, mdiskAddress);
	}
	
	public UnifiedExternalReturnObject<String> serviceMachineDeviceLink(String token, String requestor, String mdiskOwnerMachineName, String mdiskOwnerMdiskAddress, String linkToMdiskAddress, String password, String mode) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMUserOnlineLinkToMdisk(token, requestor, mdiskOwnerMachineName, mdiskOwnerMdiskAddress, linkToMdiskAddress, password, mode);
	}
	
	/**
	 * This overload goes through the service machine and returns text; the Integer-returning
	 * DASDVolumeAddRegion overloads are socket operations left to subclasses.
	 */
	public UnifiedExternalReturnObject<String> DASDVolumeAddRegion(String token, String requestor, String newRegName, String volumeName, String greaterThanDevType, int greaterThanSize, int start) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDAddRegionToVolume(token, requestor, newRegName, volumeName, greaterThanDevType, greaterThanSize, start);
	}
		
	public UnifiedExternalReturnObject<String> DASDRegionQueryByName(String token, String requestor, String regName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDRegionGetForName(token, requestor, regName);
	}
		
	/**
	 * Reports FALSE data when there is no connection, so callers must check the return code to
	 * tell 'no connection' apart from 'LAN does not exist'.
	 */
	public UnifiedExternalReturnObject<Boolean> virtualNetworkCheckGuestLANExists(String token, String requestor, String lanName, String lanOwner) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(Boolean.FALSE);
			return (retObject);
		}
		return this.serviceMachineConn.doesGLANExistinVM(token, requestor, lanName, lanOwner);
	}
	
	/**
	 * queryType is forwarded unchanged with the LAN name and owner; vmSystemVirtualNetworkQuery is
	 * the form that takes only a type.
	 */
	public UnifiedExternalReturnObject<List<String>> queryLans(String token, String requestor, String lanName, String lanOwner, String queryType) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.queryLAN(token, requestor, lanName, lanOwner, queryType);
	}
	
	/**
	 * Delete and create act on a guest LAN through the service machine, unlike the AUTOLOG LAN
	 * methods that only edit LANPROF lines.
	 */
	public UnifiedExternalReturnObject<String> virtualNetworkGuestLANDelete(String token, String requestor, String lanName, String lanOwner) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.GLANDelete(token, requestor, lanName, lanOwner);
	}
		
	public UnifiedExternalReturnObject<String> virtualNetworkGuestLANCreate(String token, String requestor, String lanName, String lanOwner, String accountingFlag, String layer, String restricted) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.GLANCreate(token, requestor, lanName, lanOwner, accountingFlag, layer, restricted);
	}

	/**
	 * Route edits change the TCP/IP profile file named by profileFileName on the minidisk
	 * fileMDISKAddress of routerMachineName; add also takes the interface address, gateway,
	 * network and mask.
	 */
	public UnifiedExternalReturnObject<String> tcpipProfileRemoveRoute(String token, String requestor, String routerMachineName, String fileMDISKAddress, String profileFileName, String interfaceName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.removeTCPIPRouteFromTCPIPProfile(token, requestor, routerMachineName, fileMDISKAddress, profileFileName, interfaceName);
	}
	
	
	public UnifiedExternalReturnObject<String> tcpipProfileAddRoute(String token, String requestor, String routerMachineName, String fileMDISKAddress, String profileFileName, String interfaceName, String nicdefAddress, String defaultGW, String network, String netMask) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.addTCPIPRouteToTCPIPProfile(token, requestor, routerMachineName, fileMDISKAddress, profileFileName,  interfaceName, nicdefAddress, defaultGW, network, netMask);
	}
	
	/**
	 * CP level, language and CPUID queries each return one string from their own service machine
	 * call; vmSystemCPLevelQueryDetails returns CP level output as lines.
	 */
	public UnifiedExternalReturnObject<String> vmSystemCPLevelQuery(String token, String requestor) {
		
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemGetCPLevel(token, requestor);
		
	}
	
	public UnifiedExternalReturnObject<String> vmSystemLanguageQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemGetCPLanguage(token, requestor);
	}
	
	public UnifiedExternalReturnObject<String> vmSystemCPUIDQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemGetCPUID(token, requestor);
	}
	
	/**
	 * createNewFile and udev are passed through to writeInfoForNewClone together with the text to
	 * add for newUserName.
	 */
	public UnifiedExternalReturnObject<List<String>> serviceMachineWriteFile(String token, String requestor, boolean createNewFile, String udev, String newUserName, String stringToAdd) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} 
		return this.serviceMachineConn.writeInfoForNewClone(token, requestor, createNewFile, udev, newUserName, stringToAdd);
	}


	/**
	 * Returns the full directory as lines from the service machine.
	 */
	public UnifiedExternalReturnObject<List<String>> directoryGetAllGuests(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		UnifiedExternalReturnObject<List<String>> retObject = this.serviceMachineConn.getFullDirectory(token, requestor);
		return retObject;
		
	}

	/**
	 * Hardware details as text; hardwareCPUQuery is the abstract socket form.
	 */
	public UnifiedExternalReturnObject<String> hardwareQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getzVMhardware(token, requestor);
	}

	public abstract UnifiedExternalReturnObject<String> directoryManagerGetLevel(String token, String requestor);
		
	/**
	 * Asks the service machine to build the AUTOLOG setup on AutologMachineName.
	 */
	public UnifiedExternalReturnObject<List<String>> AUTOLOGBuildAutolog(String token, String requestor, 
																			String AutologMachineName, String shortWAVEServiceMachine) {
		
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.AUTOLOGBuildAutolog(token, requestor, AutologMachineName, shortWAVEServiceMachine);
	}
	public abstract UnifiedExternalReturnObject<String> directoryManagerGetDetails(String token, String requestor);

	/**
	 * Collects page, spool and CPU utilization into a map keyed VM_Performance_Page,
	 * VM_Performance_Spool and VM_Performance_CPU. All three service machine queries run before
	 * any result is checked; a null page or spool list, or a CPU query not ending OK, gives RC 8
	 * with null data. sys must have a non-null performance machine name, since it is trimmed.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Integer>> vmSystemResourceUtilizationQuery(String token, String requestor, zVMsystem sys) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		if (this.serviceMachineConn == null) {
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}

		int SYSTEM_UTIL_LOGLD_PERCENTAGE_LOC = 9;
		UnifiedExternalReturnObject<String> cpuLoadOutputList = null;

		// Page and spool lists are fetched first and unconditionally, whatever CPU source is
		// chosen below.
		UnifiedExternalReturnObject<List<String>> pageOutputList = this.serviceMachineConn.getPage(token, requestor);
		UnifiedExternalReturnObject<List<String>> spoolOutputList = this.serviceMachineConn.getSPOOL(token, requestor);

		String perfkit = sys.getPerformanceServiceMachineName().trim();

		// The performance machine name picks the CPU source: empty uses INDICATE, 'ESAMON' uses
		// the ESAMON query, and any other name is passed to the PERFKIT query as that machine's
		// name. The same branch order later decides how the CPU text is parsed.
		if (perfkit.equals("")) {
			cpuLoadOutputList = this.serviceMachineConn.getCPUIndicateLoad(token, requestor);
		} else if (perfkit.equals("ESAMON")) {
			cpuLoadOutputList = this.serviceMachineConn.getCPUUtilizationESAMONforSystem(token, requestor);
		}	else {
			cpuLoadOutputList = this.serviceMachineConn.getCPUUtilizationPERFKITforSystem(token, requestor, perfkit);
		}
		
		// cpuLoadOutputList is never null here because each of the three branches assigns it.
		if ((pageOutputList.getReturnData() == null) || 
			(spoolOutputList.getReturnData() == null) || (cpuLoadOutputList.isEndedOK() == false)) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return(retObject);
		}
		
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		Iterator<String> pageI = pageOutputList.getReturnData().iterator();
		int precentInd;
		String utilizationStr;
		while (pageI.hasNext() == true) {
			String line = pageI.next();
			line = line.trim();
			// For each line containing USABLE the three characters before the first '%' go to
			// WAVEconv.str2int, for example ' 45' from '... 45% USABLE'; a later matching line
			// overwrites an earlier one. A matching line needs a '%' with at least three
			// characters before it, or substring throws.
			if (line.indexOf("USABLE") != -1) {
				precentInd = line.indexOf('%');
				utilizationStr = line.substring(precentInd - 3, precentInd);
				retMap.put("VM_Performance_Page", WAVEconv.str2int(utilizationStr));
			}
		}
		// Page and spool default to 0 when no USABLE line is found; CPU has no such default and
		// can be absent from the returned map.
		if (retMap.containsKey("VM_Performance_Page") == false) {
			retMap.put("VM_Performance_Page", 0);
		}
				
		Iterator<String> spoolI = spoolOutputList.getReturnData().iterator();
		while (spoolI.hasNext() == true) {
			String line = spoolI.next();
			line = line.trim();
			if (line.indexOf("USABLE") != -1) {
				precentInd = line.indexOf('%');
				utilizationStr = line.substring(precentInd - 3, precentInd);
				retMap.put("VM_Performance_Spool", WAVEconv.str2int(utilizationStr));
			}
		}
		if (retMap.containsKey("VM_Performance_Spool") == false) {
			retMap.put("VM_Performance_Spool", 0);
		}

		// The CPU reply is a single string; how it is split depends on which source was queried
		// above.
		String response = cpuLoadOutputList.getReturnData();
		if (perfkit.equals("")) {
			String line = cpuLoadOutputList.getReturnData();
			line = line.trim();
			// INDICATE output: the text from 'AVGPROC-' onward is searched for its first '%', and
			// the three characters before it are converted, so 'AVGPROC-012% 04' gives '012'.
			// Without AVGPROC- no CPU entry is added.
			if (line.indexOf("AVGPROC-") != -1) {
				line = line.substring(line.indexOf("AVGPROC-"));
				precentInd = line.indexOf('%');
				utilizationStr = line.substring(precentInd - 3, precentInd);
				retMap.put("VM_Performance_CPU", WAVEconv.str2int(utilizationStr));
			}
		} else if (perfkit.equals("ESAMON")) {
			// ESAMON output: after WAVEstr.clean the reply is split on commas and the second field
			// is read as a double and truncated toward zero, so 'x,42.7' gives 42. At least two
			// fields are needed or the array index throws.
			String []dataParts = WAVEstr.clean(response).split(",");
			int utilization = (int) WAVEconv.str2double(dataParts[1]);
			retMap.put("VM_Performance_CPU", utilization);
		}
		else {
		  // PERFKIT output: after each line containing 'PROC TYPE', the following lines are
		  // cleaned and split on spaces, and field index 9 of each is one processor's utilization,
		  // with a value starting '..' counted as 0. Reading stops at the first line that splits
		  // into a single token, and the result is the integer average, so 10, 20 and 35 give 65/3
		  // = 21.
		  String [] lines = response.split("\n");
		  for (int i=0; i<lines.length;i++) {
			  if (!lines[i].contains("PROC TYPE"))
				  continue;
			  
			  // ++i also advances the outer loop index, so the outer loop resumes after the rows
			  // consumed here; a later 'PROC TYPE' block replaces the CPU value.
			  String [] tmpLine = WAVEstr.clean(lines[++i]).split(" ");
			  int sumOfCPUUtils = 0;
			  int numOfCPUs = 0;
			  // A row is a processor row whenever it yields more than one token, and it must then
			  // have at least ten fields with an integer in index 9, or the read or
			  // Integer.parseInt throws.
			  while (tmpLine.length != 1) {
				  String strCurrCPUUtil = tmpLine[9];
				  if (strCurrCPUUtil.startsWith("..")) {
					  strCurrCPUUtil = "0";
				  }
				  int cpuUtil = Integer.parseInt(strCurrCPUUtil);
				  sumOfCPUUtils += cpuUtil;
				  tmpLine = WAVEstr.clean(lines[++i]).split(" ");
				  numOfCPUs++;
			  }
			  // Integer division truncates, and a 'PROC TYPE' line followed directly by a
			  // single-token line leaves numOfCPUs at zero.
			  int avgCPUUtil = sumOfCPUUtils / numOfCPUs;
			  retMap.put("VM_Performance_CPU", avgCPUUtil);
		  }
		}
		
		retObject.setReturnCode(OK, OK);
		retObject.setReturnData(retMap);

		return(retObject);
	}
	
	/**
	 * Returns per-guest INDICATE lines; vmSystemGuestCpuUsageDataQueryIOBased parses the lines
	 * starting with CPU from this result.
	 */
	public UnifiedExternalReturnObject<List<String>> guestStatusIndicate(String token, String requestor, String img) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getStatusIndicateForImage(token, requestor, img);

	}
	
	/**
	 * Definition query with the type fixed to 'GROUP'.
	 */
	public UnifiedExternalReturnObject<Integer> DASDGroupDefinitionQuery(String token, String requestor, String entry) {
		return (this.DASDDefinitionQuery(token, requestor, "GROUP", entry));
	}
	
	/**
	 * Returns the DASD groups as maps built by the service machine connection.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> directoryManagerDASDGroupGetAll(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.dasdGroupDefineList(token, requestor);
	}
	
	/**
	 * With no connection the data is WAVENumbersDC.EIGHT rather than null, next to the
	 * RC_SM_CON_NULL code.
	 */
	public UnifiedExternalReturnObject<Integer> DASDGroupDelete(String token, String requestor, String delGroup) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return (retObject);
		}
		return this.serviceMachineConn.dasdGroupDelete(token, requestor, delGroup);
	}

	public abstract UnifiedExternalReturnObject<Integer> authenticationCheck(String token, String requestor, String userName, SecureString userPass);
	
	/**
	 * volid and diskType identify the volume to drain or start; both methods report FALSE data
	 * when there is no connection.
	 */
	public UnifiedExternalReturnObject<Boolean> vmSystemSpoolPageDrain(String token, String requestor, String volid, String diskType) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(Boolean.FALSE);
			return (retObject);
		}
		return this.serviceMachineConn.drainDisk(token, requestor, volid, diskType);
	}
	
	public UnifiedExternalReturnObject<Boolean> vmSystemSpoolPageStart(String token, String requestor, String volid, String diskType) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(Boolean.FALSE);
			return (retObject);
		}
		return this.serviceMachineConn.startDisk(token, requestor, volid, diskType);
	}
	
	/**
	 * With no connection the data is a message string rather than null; vmSystemDeviceDetach and
	 * vmSystemCPOWNDefine below behave the same way.
	 */
	public UnifiedExternalReturnObject<String> guestDeviceAttach(String token, String requestor, String rdev, String guestName, String vdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData("No connection to Service Machine");
			return (retObject);
		}
		return this.serviceMachineConn.zVMsystemAttachDeviceToGuest(token, requestor, rdev, guestName , vdev);
		
	}
	
	public UnifiedExternalReturnObject<String> vmSystemDeviceDetach(String token, String requestor, String rdev, String user) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData("No Connection to Service machine");
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemDetachVolume(token, requestor, rdev, user);
	}
	
	public UnifiedExternalReturnObject<String> vmSystemCPOWNDefine(String token, String requestor, String volser, String slot) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData("No connection to Service Machine");
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemDefineCPOWN(token, requestor, volser, slot);
	}
	
	/**
	 * CP level details as lines, as opposed to the single string from vmSystemCPLevelQuery.
	 */
	public UnifiedExternalReturnObject<List<String>> vmSystemCPLevelQueryDetails(String token, String requestor) {
		
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemQueryCPLevel(token, requestor);
	}
	
	/**
	 * type is forwarded to queryLans to select which virtual networks are listed.
	 */
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkQuery(String token, String requestor, String type) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.queryLans(token, requestor, type);
	}
	
	public UnifiedExternalReturnObject<String> vmSystemCMSQueryLevel(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.zVMSystemQueryCMSLevel(token, requestor);
	}
	
	/**
	 * parameters is passed to the service machine's netstat command; crossSystemIsListening uses
	 * getNETSTATdetails instead.
	 */
	public UnifiedExternalReturnObject<List<String>> tcpipCommandNetstat(String token, String requestor, String parameters) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.netstatCommand(token, requestor, parameters);
	}

	/**
	 * Terminal queries for the service machine itself and for a named guest.
	 */
	public UnifiedExternalReturnObject<String> serviceMachineTerminalDefinitionQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.queryTerm(token, requestor);
	}
	
	public UnifiedExternalReturnObject<String> guestQueryTerminal(String token, String requestor, String guestName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.queryTermForGuest(token, requestor, guestName);
	}
	
	/**
	 * The guest's run mode, terminal timestamp and hold mode are set from the mode or value text
	 * passed in, unchanged.
	 */
	public UnifiedExternalReturnObject<String> guestSetRun(String token, String requestor, String guestName, String mode) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.setRunForGuest(token, requestor, guestName, mode);
	}
	
	public UnifiedExternalReturnObject<String> guestTermTimestamp(String token, String requestor, String guestName, String timestampValue) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.setTerminalTimestamp(token, requestor, guestName, timestampValue);
	}
	
	public UnifiedExternalReturnObject<String> guestTermHold(String token, String requestor, String guestName, String mode) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.setTermHoldForGuest(token, requestor, guestName, mode);
	}
	
	/**
	 * Null more-states are reported with the same RC_SM_CON_NULL code as a missing connection.
	 * Both states go through Integer.parseInt, so non-numeric text throws NumberFormatException
	 * instead of returning a result.
	 */
	public UnifiedExternalReturnObject<String> guestTermMore(String token, String requestor, String guestName, String moreState1 , String moreState2) {
		if ((this.serviceMachineConn == null) || 
			(moreState1 == null) || 
			(moreState2 == null)) {
				UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
				retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
				retObject.setReturnData(null);
				return (retObject);
			}
		// The parsed states are passed in the order given, moreState1 first.
		return this.serviceMachineConn.setTermMoreForGuest(token, requestor, guestName, Integer.parseInt(moreState1), Integer.parseInt(moreState2));
	}
	
	public UnifiedExternalReturnObject<String> guestQuerySet(String token, String requestor, String guestName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.querySetForGuest(token, requestor, guestName);
	}
	
	public UnifiedExternalReturnObject<String> guestStartConsole(String token, String requestor, String guestName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.startConsoleForGuest(token, requestor, guestName);
	}
	
	public UnifiedExternalReturnObject<String> guestCloseConsole(String token, String requestor, String guestName, String targetUser) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.closeConsoleForGuest(token, requestor, guestName, targetUser);
	}
	
	public UnifiedExternalReturnObject<String> serviceMachineCPUQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.queryCPUs(token, requestor);
	}

	/**
	 * Sends msg to userName as a CP message through the service machine.
	 */
	public UnifiedExternalReturnObject<Boolean> guestSMSGSend(String token, String requestor, String userName, String msg) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.sendCPMessage(token, requestor, userName, msg);
	}
	
	/**
	 * Sets key to value for machine through the service machine; serviceMachineLoadParm and the
	 * UAF pair below forward to their own service machine calls in the same way.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineUpdateParameter(String token, String requestor, String machine, String key, String value) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.executeSeviceNachineParameter(token, requestor, machine, key, value);
	}

	public UnifiedExternalReturnObject<Boolean> serviceMachineLoadParm(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.loadSMparameter(token, requestor);
	}
	
	
	public UnifiedExternalReturnObject<Boolean> serviceMachineUAF(String token, String requestor, String machine, String permission) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.executeWAVEUAF(token, requestor, machine, permission);
	}
	
	
	public UnifiedExternalReturnObject<Boolean> serviceMachineLoadUAF(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.loadWAVEUAF(token, requestor);
	}

	
	/**
	 * filemode is a single character; the short and long forms forward to the service machine
	 * calls of the same names.
	 */
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommandShort(String token, String requestor, String vdev, char filemode) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.cmsAccessCommandShort(token, requestor, vdev, filemode);
	}
	
	public UnifiedExternalReturnObject<Boolean> cmsAccessCommandLong(String token, String requestor, String vdev, char filemode) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.cmsAccessCommandLong(token, requestor, vdev, filemode);
	}
	
	/**
	 * Lists files matching filename, filetype and filemode on the service machine.
	 */
	public UnifiedExternalReturnObject<List<String>> cmsListFileCommand(String token, String requestor, String filename, String filetype, String filemode) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);				
		}
		return this.serviceMachineConn.cmsListFileCommand(token, requestor, filename, filetype, filemode);
	}
	
	/**
	 * Single-user status text from the service machine; guestStatusQuerySMAPI is the abstract
	 * socket form returning a Boolean.
	 */
	public UnifiedExternalReturnObject<String> guestStatusQuery(String token, String requestor, String userName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.queryUser(token, requestor, userName);
	}
	
	/**
	 * type is forwarded to the service machine's SFPURGER command.
	 */
	public UnifiedExternalReturnObject<String> vmSystemCommandSFPURGER(String token, String requestor, String type) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.zVMsystemSFPURGERCommand(token, requestor, type);
	}
	
	/**
	 * APIServerVersion is forwarded with the request so the service machine connection can choose
	 * how to gather the IDs.
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> vmSystemDeviceUniqueIDQuery(String token, String requestor, String APIServerVersion) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getUniqueDeviceIDs(token, requestor, APIServerVersion);
	}
	
	/**
	 * Real network devices of the given type, each described by a string map.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> vmSystemDeviceQuery(String token, String requestor, String type) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getAllRealNetworkDevicesForType(token, requestor, type);
	}

	/**
	 * CPU utilization for the whole system from a named PERFKIT machine; the ESAMON form forwards
	 * only token and requestor.
	 */
	public UnifiedExternalReturnObject<String> resourceUtilizationCPUQueryForSystemByPERFKIT(String token, String requestor, String perfMacName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getCPUUtilizationPERFKITforSystem(token, requestor, perfMacName);		
	}

	public UnifiedExternalReturnObject<String> resourceUtilizationCPUQueryForSystemByESAMON(String token, String requestor, String perfMacName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getCPUUtilizationESAMONforSystem(token, requestor);
	}

	/**
	 * Per-user CPU utilization lines from PERFKIT, ESAMON, or PERFKIT for one user.
	 */
	public UnifiedExternalReturnObject<List<String>> resourceUtilizationCPUQueryForAllByPERFKIT(String token, String requestor, String perfMacName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getCPUUtilizationPERFKITforAllUsers(token, requestor, perfMacName);		
	}

	public UnifiedExternalReturnObject<List<String>> resourceUtilizationCPUQueryForAllByESAMON(String token, String requestor, String macName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getCPUUtilizationESAMONforUsers(token, requestor, macName);		
	}

	public UnifiedExternalReturnObject<List<String>> resourceUtilizationCPUQueryForGuestByPERFKIT(String token, String requestor, String perfMacName, String userName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getCPUUtilizationPERFKITforSingleUser(token, requestor, perfMacName, userName);				
	}

	/**
	 * perfMacName, APIServerVersion and the Boolean report switch are all forwarded unchanged.
	 */
	public UnifiedExternalReturnObject<List<String>> resourceUtilizationGuestConfigurationQuery(String token, String requestor, String perfMacName, String APIServerVersion, boolean shouldGetVM62Reoprt) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getUsersConfiguration(token, requestor, perfMacName, APIServerVersion, shouldGetVM62Reoprt);						
	}
	
	/**
	 * shutdownInterval and extraParams are passed as text to the service machine's shutdown call
	 * for zVmSystemName.
	 */
	public UnifiedExternalReturnObject<Boolean> vmSystemShutdown(String token, String requestor, String zVmSystemName, String shutdownInterval, String extraParams) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.shutdownSystem(token, requestor, zVmSystemName, shutdownInterval, extraParams);		
	}
	
	/**
	 * Lists profile names from a service machine directory search for 'PROFILE', taking the word
	 * WAVEstr.getWord returns for position 2 of each line and cutting any '@' suffix, so
	 * 'LINDFLT@SYS1' becomes 'LINDFLT'. A failed search is returned unchanged; a line without that
	 * word discards the list and returns RC 8.
	 */
	public UnifiedExternalReturnObject<List<String>> directoryProfilesGetAll(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor, "PROFILE");

		if (searchList.isEndedOK() == false) {
			return(searchList);
		}

		String macName;

		List<String> retBuf = new ArrayList<String>();
		Iterator<String> iList = searchList.getReturnData().iterator();
		while(iList.hasNext() == true) {
			macName = iList.next();
			macName = WAVEstr.getWord(macName, 2);
			if (macName == null) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
				return (retObject);
			}
			// indexOf('@') > 0 leaves a name that starts with '@' untouched.
			if (macName.indexOf("@")>0) {
				macName = macName.substring(0,macName.indexOf("@"));
			}
			retBuf.add(macName);
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return(retObject);		
	}

	/**
	 * Same pattern with the search text 'SUBCONFIG' and no '@' handling; directorySearchIDENTITY
	 * below does the same for 'IDENTITY'.
	 */
	public UnifiedExternalReturnObject<List<String>> directorySearchSUBCCONFIG(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor, "SUBCONFIG");

		if (searchList.isEndedOK() == false) {
			return(searchList);
		}

		String macName;

		List<String> retBuf = new ArrayList<String>();
		Iterator<String> iList = searchList.getReturnData().iterator();
		while(iList.hasNext() == true) {
			macName = iList.next();
			macName = WAVEstr.getWord(macName, 2);
			if (macName == null) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
				return (retObject);
			}
			retBuf.add(macName);
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return(retObject);		
	}

	public UnifiedExternalReturnObject<List<String>> directorySearchIDENTITY(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor, "IDENTITY");

		if (searchList.isEndedOK() == false) {
			return(searchList);
		}

		String macName;

		List<String> retBuf = new ArrayList<String>();
		Iterator<String> iList = searchList.getReturnData().iterator();
		while(iList.hasNext() == true) {
			macName = iList.next();
			macName = WAVEstr.getWord(macName, 2);
			if (macName == null) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
				return (retObject);
			}
			retBuf.add(macName);
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return(retObject);		
	}

	/**
	 * Searches for 'INC' and keeps only lines that, after trimming and upper-casing, start with
	 * INC; other lines are skipped rather than failing the call.
	 */
	public UnifiedExternalReturnObject<List<String>> directorySearchINCLUDE(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor, "INC");

		if (searchList.isEndedOK() == false) {
			return(searchList);
		}

		String macName;

		List<String> retBuf = new ArrayList<String>();
		Iterator<String> iList = searchList.getReturnData().iterator();
		while(iList.hasNext() == true) {
			// Upper-casing happens before getWord, so the returned names are in upper case.
			macName = iList.next().trim().toUpperCase();
			if (macName.startsWith("INC") == false) { continue; }
			macName = WAVEstr.getWord(macName, 2);
			if (macName == null) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
				return (retObject);
			}
			retBuf.add(macName);
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return(retObject);		
	}

	/**
	 * Unlike AUTOLOGVSwitchAdd, which writes a define line into LANPROF, this calls VSwitchCreate
	 * on the service machine connection; virtualNetworkVSwitchDelete likewise calls VSwitchDelete.
	 */
	public UnifiedExternalReturnObject<String> virtualNetworkVSwitchCreate(String token, String requestor, String vswitchName, String defaultVLAN, String realDeviceList, String layer) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.VSwitchCreate(token, requestor, vswitchName, defaultVLAN, realDeviceList, layer);
	}
	
	public UnifiedExternalReturnObject<String> virtualNetworkVSwitchDelete(String token, String requestor, String vswitchName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.VSwitchDelete(token, requestor, vswitchName);

	}
	
	public abstract Integer testAPIcheckStatus(String token, String requestor);
	public abstract String testAPIqueryDirectoryManagerLevelDM(String token, String requestor);
	public abstract List<String> testAPIqueryImageDetails(String token, String requestor, String imageName);
	public abstract String testAPIAuthenticationCheck(String token, String requestor);

	/**
	 * Checks which links the guest holds to dasdAddr, through the service machine.
	 */
	public UnifiedExternalReturnObject<String> guestLinksCheckForDevice(String token, String requestor, String guestID, String dasdAddr) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getLinkedDiskForGuest(token, requestor, guestID, dasdAddr);
	}
	
	/**
	 * Sends the grant descriptor to the service machine; AUTOLOGVirtualNetworkGrantAdd is the
	 * counterpart that only records a grant line in GRNTPROF.
	 */
	public UnifiedExternalReturnObject<List<String>> virtualNetworkAccessGrant(String token, String requestor, NetworkGrantDescriptor desc) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.grantVN(token, requestor, desc);
	}
	
	public UnifiedExternalReturnObject<List<String>> virtualNetworkAccecssRevoke(String token, String requestor, NetworkGrantDescriptor desc) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.revokeVN(token, requestor, desc);
	}
	
	/**
	 * Real device query by device address.
	 */
	public UnifiedExternalReturnObject<String> vmSystemRealDeviceQuery(String token, String requestor, String devAdd) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.queryDevice(token, requestor, devAdd);
	}
	
	/**
	 * Checks fileName on machineName's minidisk mdisk.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineCheckFileExists(String token, String requestor, String fileName, String machineName, String mdisk) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.checkFileExists(token, requestor, fileName, machineName, mdisk);
	}
	
	/**
	 * Pause and resume forward the guest name unchanged to the service machine connection.
	 */
	public UnifiedExternalReturnObject<String> guestPause(String token, String requestor, String guestName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.guestPause(token, requestor, guestName);
	}
	
	public UnifiedExternalReturnObject<String> guestResume(String token, String requestor, String guestName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.guestResume(token, requestor, guestName);
	}
	
	/**
	 * Virtual device data for vdev on the service machine.
	 */
	public UnifiedExternalReturnObject<String> serviceMachineVirtualDeviceQuery(String token, String requestor, String vdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getVirtaulDataForVDEV(token, requestor, vdev);
	}
	
	/**
	 * rdev and APIServerVersion are forwarded to getDirectoryID.
	 */
	public UnifiedExternalReturnObject<String> directoryIDQuery(String token, String requestor, String APIServerVersion, String rdev) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.getDirectoryID(token, requestor, APIServerVersion, rdev);
	}
	
	
	public UnifiedExternalReturnObject<String> serviceMachineUSERIDQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.queryUserID(token, requestor);
	}
	
	/**
	 * The port overload directs the user ID query to a specific service machine port instead of
	 * the connection's default.
	 */
	public UnifiedExternalReturnObject<String> serviceMachineUSERIDQuery(String token, String requestor, int port) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.queryUserID(token, requestor, port);
	}
	
	/**
	 * SSI name of the system, queried through the service machine.
	 */
	public UnifiedExternalReturnObject<String> vmSystemSSINameQuery(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.querySSIName(token, requestor);
	}
	
	/**
	 * Checks whether device is in use by guestName.
	 */
	public UnifiedExternalReturnObject<String> guestDeviceCheckInUse(String token, String requestor, String guestName, String device) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.checkDeviceInUseForGuest(token, requestor, guestName, device);
	}
	
	/**
	 * CPU and memory queries take a list of guests and return one descriptor per String key from
	 * the service machine connection.
	 */
	public UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>> guestQueryCPU(String token, String requestor, List<String> guestList) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<HashMap<String, GuestCurrentCpusDescriptor>> retObject = new UnifiedExternalReturnObject<HashMap<String,GuestCurrentCpusDescriptor>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.guestQueryCPU(token, requestor, guestList);
	}
	
	public UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> guestQueryMemory(String token, String requestor, List<String> guestList) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> retObject = new UnifiedExternalReturnObject<HashMap<String,GuestCurrentMemoryDescripotor>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.guestQueryMemory(token, requestor, guestList);
	}
	
	/**
	 * Event subscription, unsubscription and stream writes are not supported at this level: each
	 * returns ERROR with RS_REQUEST_NOT_SUPPORTED and no data unless a subclass overrides it.
	 */
	public UnifiedExternalReturnObject<String> eventSubscribe(String token, String requestor, String eventMatchKey) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		retObj.setReturnCode(ERROR, RS_REQUEST_NOT_SUPPORTED);
		return (retObj);
	}
	
	public UnifiedExternalReturnObject<String> eventUnSubscribe(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		retObj.setReturnCode(ERROR, RS_REQUEST_NOT_SUPPORTED);
		return (retObj);
	}
	
	public UnifiedExternalReturnObject<String> eventStreamAdd(String token, String requestor, int eventType, String eventData) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		retObj.setReturnCode(ERROR, RS_REQUEST_NOT_SUPPORTED);
		return (retObj);
	}
	
	public abstract UnifiedExternalReturnObject<String> vmSystemSpoolPageVolumeAdd(String token, String requestor, String volid, String devType, String sizeAndType);
	
	/**
	 * Sets imageName's account to newAcct through the service machine.
	 */
	public UnifiedExternalReturnObject<String> guestAccountSet(String token, String requestor, String imageName, String newAcct) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);			
		}
		return this.serviceMachineConn.setAccount(token, requestor, imageName, newAcct);
	}
	
	public abstract UnifiedExternalReturnObject<HashMap<String, Integer>>guestStorageMinidiskRemove(String token, String requestor, String guestName, String vdev);
	public abstract UnifiedExternalReturnObject<Boolean> addCPUtoGuest(String token, String requestor, String guestName, String cpuAddress, String cpuType);
	public abstract UnifiedExternalReturnObject<String> queryCPUfromGuest(String token, String requestor, String guestName, String cpuAddress);
	public abstract UnifiedExternalReturnObject<Boolean> deleteCPUfromGuest(String token, String requestor, String guestName, String cpuAddress);
	/**
	 * Reads the reader file rdrFile of guestName as lines.
	 */
	public UnifiedExternalReturnObject<List<String>> readRDRfile(String token, String requestor, String guestName, String rdrFile) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.readRDRfile(token, requestor, guestName, rdrFile);
	}
	/**
	 * Converts a size for a device type: types starting '3390' and any unrecognized type pass the
	 * size through, while types starting '9336' go through WAVEconv.convCyl2FBA. devtype must be
	 * non-null, and the result is returned as long.
	 */
	protected long chksize(int size, String devtype) {
		if (devtype.startsWith("3390") == true) {
			return(size);
		}

		if (devtype.startsWith("9336") == true) {
			return(WAVEconv.convCyl2FBA(size));
		}

		return(size);
	}

	public abstract UnifiedExternalReturnObject<HashMap<String,Integer>> guestStorageAddMinidiskSMAPI(String token, String requestor, String user, String deviceAddress, 
			 String groupName, int diskSize, String diskLabel, String access, String formating, String readPass,
			  String writePass, String multiPass, int startCyl, boolean useDASDgroup, String deviceType);

	public abstract UnifiedExternalReturnObject<List<String>> queryFreeFCP(String token, String requestor, String rdev);

	public abstract UnifiedExternalReturnObject<Boolean> EDEVaddSCSIdisk(String token, String requestor, String edevAddr, List<String> devList, int blockCount);
	public abstract UnifiedExternalReturnObject<Boolean> EDEVdelSCSIdisk(String token, String requestor, String edevAddr);
	/**
	 * rdev, WWPN and Lun are forwarded unchanged to the FCP connection query.
	 */
	public UnifiedExternalReturnObject<List<String>> getQueryFcpConnection(String token, String requestor, String rdev, String WWPN, String Lun) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.getQueryFcpConnection(token, requestor, rdev, WWPN, Lun);
		
	}
	
	/**
	 * Formats rdev with the label volName through the service machine.
	 */
	public UnifiedExternalReturnObject<List<String>> DASDvolumeFormat(String token, String requestor, String rdev, String volName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.DASDvolumeFormat(token, requestor, rdev, volName);
		
	}

	/**
	 * Writes two EDEVPROF lines under the EDEVPROF lock: the EDEV definition, then an ADD PATH
	 * line with the same FCP device, WWPN and LUN, such as 'CP SET EDEV 0100 TY FBA ATTR SCSI
	 * FCP_DEV B000 WWPN 5005 LUN 0001 '. Holding the lock across both writes keeps other EDEVPROF
	 * edits in this JVM from landing between them.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGEDEVAdd(String token, String requestor, String EDEVaddr, String fcpAddr, String wwpn, String LUN, 
			                                                    String autologMachine, String shortWAVEServiceMachine) {

		synchronized ("EDEVPROF") {
			String cmd = "CP SET EDEV " + EDEVaddr + " TY FBA ATTR SCSI FCP_DEV " + fcpAddr + " WWPN " + wwpn + " LUN " + LUN + " ";
			UnifiedExternalReturnObject<String> retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_EDEV_ADD, cmd, autologMachine, shortWAVEServiceMachine);
			// If the first write does not end OK the path line is not written and the first
			// failure is returned.
			if (retWRT.isEndedOK() == false) {
				return(retWRT);
			}
				
			cmd = "CP SET EDEV " + EDEVaddr + " TY FBA ATTR SCSI ADD PATH FCP_DEV " + fcpAddr + " WWPN " + wwpn + " LUN " + LUN + " ";
			retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_EDEV_ADD, cmd, autologMachine, shortWAVEServiceMachine);
			if (retWRT.isEndedOK() == false) {
				return(retWRT);
			}

			return(retWRT);
		}
	}

	/**
	 * Requests deletion of the same two lines AUTOLOGEDEVAdd writes, in the same order, using
	 * EDEV_DEL and the same stop-on-first-failure rule.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGEDEVRemove(String token, String requestor, String EDEVaddr, String fcpAddr, String wwpn, String LUN, 
			                                                       String autologMachine, String shortWAVEServiceMachine) {

		synchronized ("EDEVPROF") {
			String cmd = "CP SET EDEV " + EDEVaddr + " TY FBA ATTR SCSI FCP_DEV " + fcpAddr + " WWPN " + wwpn + " LUN " + LUN + " ";
			UnifiedExternalReturnObject<String> retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_EDEV_DEL, cmd, autologMachine, shortWAVEServiceMachine);
			if (retWRT.isEndedOK() == false) {
				return(retWRT);
			}
			
			cmd = "CP SET EDEV " + EDEVaddr + " TY FBA ATTR SCSI ADD PATH FCP_DEV " + fcpAddr + " WWPN " + wwpn + " LUN " + LUN + " ";
			retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_EDEV_DEL, cmd, autologMachine, shortWAVEServiceMachine);
			if (retWRT.isEndedOK() == false) {
				return(retWRT);
			}
			
			return(retWRT);
		}
	}

	/**
	 * Appends 'CP VARY ONLINE <edev> ' and then 'CP ATTACH <edev> TO SYSTEM ' with plain ADD; the
	 * attach line is written only if the vary line ended OK, and its own result is returned as is.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGEDEVAttach(String token, String requestor, String EDEVaddr, 
			                                                       String autologMachine, String shortWAVEServiceMachine) {

		synchronized ("EDEVPROF") {
			String cmd = "CP VARY ONLINE " + EDEVaddr + " ";
			UnifiedExternalReturnObject<String> retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_ADD, cmd, autologMachine, shortWAVEServiceMachine);
			if (retWRT.isEndedOK() == false) {
				return(retWRT);
			}

			cmd = "CP ATTACH " + EDEVaddr + " TO SYSTEM ";
			retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_ADD, cmd, autologMachine, shortWAVEServiceMachine);
			return(retWRT);
		}
	}

	/**
	 * Requests deletion of the same vary and attach lines in the same order with DEL.
	 */
	public UnifiedExternalReturnObject<String> AUTOLOGEDEVRemoveAttach(String token, String requestor, String EDEVaddr, 
			                                                             String autologMachine, String shortWAVEServiceMachine) {

		synchronized ("EDEVPROF") {
			String cmd = "CP VARY ONLINE " + EDEVaddr + " ";
			UnifiedExternalReturnObject<String> retWRT = AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_DEL, cmd, autologMachine, shortWAVEServiceMachine);
			if (retWRT.isEndedOK() == false) {
				return(retWRT);
			}

			cmd = "CP ATTACH " + EDEVaddr + " TO SYSTEM ";
			return(AUTOLOGWriteFile(token, requestor, "0399", "EDEVPROF", WRITE_AUTOLOG_DEL, cmd.toString(), autologMachine, shortWAVEServiceMachine));
		}
	}

	/**
	 * Reads the signal shutdown time through the service machine.
	 */
	public UnifiedExternalReturnObject<Integer> signalShutdowntimeQuery(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		if (this.serviceMachineConn == null) {
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.querySignalShutdowntime(token, requestor);
		
	}
	
	/**
	 * Default and extent data for DASD volumes, returned as lines.
	 */
	public UnifiedExternalReturnObject<List<String>> loadDASDVolumeDefaults(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.loadDASDVolumeDefaults(token, requestor);
	}
	
	public UnifiedExternalReturnObject<List<String>> loadDASDVolumeExtents(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		}
		return this.serviceMachineConn.loadDASDVolumeExtents(token, requestor);
	}

	/**
	 * Defines the guest's SCSI load device from LUN and WWPN through
	 * Image_SCSI_Characteristics_Define_DM. TRUE data only means a reply with a 'Return Code' was
	 * parsed; the server's verdict is in the return and reason codes, which may still be nonzero.
	 */
	public UnifiedExternalReturnObject<Boolean> guestSetLOADDEV(String token, String requestor, String guestName, String LUN, String WWPN) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", guestName);
		parmMap.put("LUN", LUN);
		parmMap.put("WWPN", WWPN);

		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_SCSI_Characteristics_Define_DM",
				this.APIServerIPAddress,
				this.APIPort, 
				this.isUsingTLSEnc,
				new VMSocketAPIParametersGuestSetLOADDEV(parmMap),
				new VMSocketAPIResponseParserGuestSetLOADDEV());

		HashMap<String, Object> resp = call.performAPICall();

		// A reply without 'Return Code' becomes -1/-1 with FALSE data; guestSetIPL,
		// guestDeleteIPL, guestDeleteCPUcommand and issueGuestDefinitionUpdate map replies the
		// same way.
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}

		return(retObject);
	}

	/**
	 * Sets the guest's IPL device to vdev through Image_IPL_Set_DM.
	 */
	public UnifiedExternalReturnObject<Boolean> guestSetIPL(String token, String requestor, String guestName, String vdev) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", guestName);
		parmMap.put("VDEV", vdev);

		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_IPL_Set_DM",
				this.APIServerIPAddress,
				this.APIPort,
				this.isUsingTLSEnc,
				new VMSocketAPIParametersGuestSetIPL(parmMap),
				new VMSocketAPIResponseParserGuestSetIPL());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}

		return(retObject);
	}

	/**
	 * Removes the guest's IPL setting through Image_IPL_Delete_DM; only the target user is sent.
	 */
	public UnifiedExternalReturnObject<Boolean> guestDeleteIPL(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", guestName);

		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_IPL_Delete_DM",
				this.APIServerIPAddress,
				this.APIPort, 
				this.isUsingTLSEnc,
				new VMSocketAPIParametersGuestDeleteIPL(parmMap),
				new VMSocketAPIResponseParserGuestDeleteIPL());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}

		return(retObject);
	}

	
	/**
	 * Each of the three forms reads the port currently set on the service machine connection, so
	 * an earlier setServiceMachinePort call changes which port is closed.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineDisconnectShort(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(false);
			return (retObject);
		} else {
			return (serviceMachineDisconnect(token, requestor, this.serviceMachineConn.getServiceMachineShortPort()));
		}
	}
	
	public UnifiedExternalReturnObject<Boolean> serviceMachineDisconnectLong(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(false);
			return (retObject);
		} else {
			return (serviceMachineDisconnect(token, requestor, this.serviceMachineConn.getServiceMachineLongPort()));
		}
	}
	
	public UnifiedExternalReturnObject<Boolean> serviceMachineDisconnectCSC(String token, String requestor) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(false);
			return (retObject);
		} else {
			return (serviceMachineDisconnect(token, requestor, this.serviceMachineConn.getServiceMachineCSCPort()));
		}
	}
	
	
	/**
	 * Disconnects all three ports in short, long, CSC order, and each call is made even when an
	 * earlier one failed. The result is OK with TRUE only when all three ended OK, otherwise ERROR
	 * with reason OK and FALSE.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineDisconnectAll(String token, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		if (this.serviceMachineConn == null) {
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(false);
			return (retObject);
		} else {
			// The three results are collected before any is inspected, which is why a failure on
			// one port does not skip the others.
			UnifiedExternalReturnObject<Boolean> retShort = serviceMachineDisconnect(token, requestor, this.serviceMachineConn.getServiceMachineShortPort());
			UnifiedExternalReturnObject<Boolean> retLong = serviceMachineDisconnect(token, requestor, this.serviceMachineConn.getServiceMachineLongPort());
			UnifiedExternalReturnObject<Boolean> retCSC = serviceMachineDisconnect(token, requestor, this.serviceMachineConn.getServiceMachineCSCPort());
			if ((retShort.isEndedOK() == true) &&
			    (retLong.isEndedOK() == true) &&
			    (retCSC.isEndedOK() == true)) {
				retObject.setReturnCode(OK, OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(ERROR, OK);
				retObject.setReturnData(false);
			}
		}
		return(retObject);
	}
	
	/**
	 * Common path for the disconnect methods; the port number picks which channel of the service
	 * machine connection is closed.
	 */
	public UnifiedExternalReturnObject<Boolean> serviceMachineDisconnect(String token, String requestor, int portNumber) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(false);
			return (retObject);
		} else {
			UnifiedExternalReturnObject<Boolean> retObject = this.serviceMachineConn.disconnect(token, requestor, portNumber);
			return(retObject);
		}
	}
	
	/**
	 * Queries the service machine version on a given port.
	 */
	public UnifiedExternalReturnObject<String> serviceMachineVersion(String token, String requestor, int portNum) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.serviceMachineVersion(token, requestor, portNum));
		}
	}
	
	/**
	 * rexxParm is passed unchanged to exeuteREXX on the service machine connection.
	 */
	public UnifiedExternalReturnObject<String> executeREXX(String token, String requestor, String rexxParm) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.exeuteREXX(token, requestor, rexxParm));
		}
	}
	
	/**
	 * Marks as having invalid credentials each system of directory dirID whose stored API user and
	 * password equal those given, and returns those systems. A null or negative dirID, or null
	 * credentials, return null rather than a list. Systems with status 'Suspend', without readable
	 * credentials, or with another user or password are skipped.
	 */
	public  List<zVMsystem> updateSystemsStatusAuthFailureForDirectory(Integer dirID, String userName, SecureString userPass) {
		List<zVMsystem> retSysList = new ArrayList<zVMsystem>();
		
		// The input check runs before any lookup, so null is returned without touching the
		// database.
		if ((dirID == null) ||
			(dirID < 0) ||
			(userName == null) ||
			(userPass == null)) {
			return (null);
		}
		
		// The system list comes from the zVMsystemManager singleton, and the status changes below
		// act on those shared objects.
		List<zVMsystem> allSystemsForDirectory = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
		for (zVMsystem tmpSys : allSystemsForDirectory) {
			if (tmpSys.getStatus().equals("Suspend")) {
				continue;
			}

			ConnectionToSQLSystem sqlSystems = ConnectionToSQLSystem.getInstance(); 
			// This local shadows the currSysName field; inside the loop it names the system being
			// checked, not the system of this connection.
			String currSysName = tmpSys.getName();
			
			/**
			 * Get system API credentials
			 */
			UnifiedExternalReturnObject<HashMap<String, String>> userCredsRet = sqlSystems.getTVPAPICredentialsForSystem(currSysName);
			String tmpUserName = "";
			String tmpUserPass = "";
			// A failed credential lookup is logged and that system is skipped without changing its
			// status.
			if (userCredsRet.isEndedOK() == false) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Unable to get TVP-API user for system "+currSysName, WAVEDebug.DEBUG_LVL_ERROR);
				continue;
			}
			tmpUserName = userCredsRet.getReturnData().get("VM_System_API_User");
			tmpUserPass = userCredsRet.getReturnData().get("VM_System_MAINT_Pass");
						
			/**
			 * Only mark the system as an auth failure when the credentials are the same
			 */
			if ((tmpUserName == null) ||
				(tmpUserName.trim().length() <= 0)) {
				continue;
			}
			// The stored name is trimmed and upper-cased before comparison, while userName is
			// compared as given, so a match needs the caller to pass it in that same form.
			tmpUserName = tmpUserName.trim().toUpperCase();
			// The stored password text is wrapped in SecureStringDB so the comparison runs through
			// equalsToSecureString on the caller's value.
			SecureString tmpUserSecPass = new SecureStringDB(tmpUserPass);
			if ((userName.equals(tmpUserName) == false) ||
				(userPass.equalsToSecureString(tmpUserSecPass) == false)) {
				continue;
			}
			
			/**
			 * update status in DB
			 */
			UnifiedExternalReturnObject<Boolean> updatezVMSystemStatusRC = sqlSystems.updatezVMSystemStatus(currSysName, "Suspend - Credentials Invalid");
			// The database status is written first; if that fails the in-memory object is left
			// unchanged and no messages or audit record are produced for that system.
			if (updatezVMSystemStatusRC.isEndedOK() == false) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Unable to update system status in DB", WAVEDebug.DEBUG_LVL_ERROR);
				continue;
			}
			
			/**
			 * update system status in system object 
			 */
			String oldStatus = tmpSys.getStatus();
			
			// After the in-memory status changes, the system joins the returned list and an
			// object-changed message, a warning and an audit record are emitted.
			tmpSys.setStatusAuthFailure();
			retSysList.add(tmpSys);
			
			/**
			 * queue the object-changed and warning messages
			 */
			BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(new BTSClient(), 
																					this.getClass().getName(), 
																					"zVMSystem", 
																					currSysName, 
																					true);
			BTSMasterService.getInstance().queueMessage(updMsg);
			
			// The warning text names the system and the new status, and is queued at notification
			// level 2.
			BTSClientWarningMessage msg = new BTSClientWarningMessage(new BTSClient(),
																			  null,
																			  "z/VM systems " + currSysName + " changed status to " + "Suspend - Credentials Invalid",
																			  "",
																			  "",
																			  "");

			msg.setNotificationLevel(2);

			BTSMasterService.getInstance().queueMessage(msg);

			// Audit parameters are system name, the field name 'System Status', the old status and
			// the new status, written under message ID HWVB1000I.
			List<String> auditParms = new ArrayList<String>();
			auditParms.add(currSysName);
			auditParms.add("System Status");
			auditParms.add(oldStatus);
			auditParms.add("Suspend - Credentials Invalid");

			WAVEAuditManager.getInstance().writeAuditMessage(currSysName, 
																			 "N/A", 
																			 "N/A", 
																			 "HWVB1000I", 
																			 auditParms);

		}
		
		
		return (retSysList);
	}
	
	public abstract UnifiedExternalReturnObject<Boolean> guestStatusQuerySMAPI(String token, String requestor, String userName);
	
	/**
	 * Closes the service machine connection on portNum; the disconnect methods above forward to a
	 * different call, disconnect.
	 */
	public UnifiedExternalReturnObject<Boolean> closeServiceMachineConnection(String token, String requestor, int portNum) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.serviceMachineCloseConnection(token, requestor, portNum));
		}
	}
	
	/**
	 * Adds a CPU statement to the guest's directory entry through issueGuestDefinitionUpdate. For
	 * address 02 and a type whose name() is T the statement is 'COMMAND_DEFINE_CPU=CPUADDR=02
	 * TYPE=T'.
	 */
	public UnifiedExternalReturnObject<Boolean> guestDefineCPUcommand(String token, String requestor, String imageName, String cpuAddress, ECpuType cpuType) {
		String command = "COMMAND_DEFINE_CPU=CPUADDR="+cpuAddress;
		
		// A null type or any of the three NONE_ values leaves TYPE out, giving just
		// 'COMMAND_DEFINE_CPU=CPUADDR=02'.
		if (cpuType != null && 
				!cpuType.equals(ECpuType.NONE_COMMAND) && 
				!cpuType.equals(ECpuType.NONE_QUERY) &&
				!cpuType.equals(ECpuType.NONE_STMT)) {
			command = command + " TYPE="+cpuType.name();
		}
		return (this.issueGuestDefinitionUpdate(token, requestor, imageName, command));
	}
	
	/**
	 * Sends the CPU statement without any TYPE part to Image_Definition_Delete_DM for imageName.
	 */
	public UnifiedExternalReturnObject<Boolean> guestDeleteCPUcommand(String token, String requestor, String imageName, String cpuAddress) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String command = "COMMAND_DEFINE_CPU=CPUADDR="+cpuAddress+"";

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("UpdateStatement", command);

		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_Definition_Delete_DM",
				this.APIServerIPAddress,
				this.APIPort, 
				this.isUsingTLSEnc,
				new VMSocketAPIParametersImageDefinitionDelete(parmMap),
				new VMSocketAPIResponseParserImageDefinitionDelete());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}

		return(retObject);
		
	}
	
	public abstract UnifiedExternalReturnObject<Boolean> guestSetMaxCPU(String token, String requestor, String imageName, int maxCPU);
	/**
	 * Service machine path for the maximum CPU count, taking a machine type that the abstract
	 * socket form guestSetMaxCPU does not.
	 */
	public UnifiedExternalReturnObject<Boolean> guestSetMaxCPUsm(String token, String requestor, String imageName, String machineType, int maxCPU) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.guestSetMaxCPUsm(token, requestor, imageName, machineType, maxCPU));
		}
	}

	//<--- Directory Management Commands --->
	
	public UnifiedExternalReturnObject<Boolean> guestAddDirectoryCommand(String token, String requestor, String imageName, int ordinal, String command) {
		// Directory commands are addressed by ordinal position; add, replace and delete forward
		// the ordinal unchanged, and guestListDirectoryCommand returns the current list.
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.guestAddDirectoryCommand(token, requestor, imageName, ordinal, command));
		}
	}
	
	public UnifiedExternalReturnObject<Boolean> guestReplaceDirectoryCommand(String token, String requestor, String imageName, int ordinal, String command) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.guestReplaceDirectoryCommand(token, requestor, imageName, ordinal, command));
		}
	}
	
	public UnifiedExternalReturnObject<Boolean> guestDeleteDirectoryCommand(String token, String requestor, String imageName, int ordinal) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.guestDeleteDirectoryCommand(token, requestor, imageName, ordinal));
		}
	}
	
	public UnifiedExternalReturnObject<List<String>> guestListDirectoryCommand(String token, String requestor, String imageName) {
		if (this.serviceMachineConn == null) {
			UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
			retObject.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
			retObject.setReturnData(null);
			return (retObject);
		} else {
			return (this.serviceMachineConn.guestListDirectoryCommand(token, requestor, imageName));
		}
	}

	/**
	 * Sends one UpdateStatement for imageName through Image_Definition_Update_DM with the stored
	 * API credentials. Any parsed reply with a 'Return Code' gives TRUE data plus the server's
	 * codes; a reply without one gives -1/-1 and FALSE, so success must be judged from the return
	 * code.
	 */
	public UnifiedExternalReturnObject<Boolean> issueGuestDefinitionUpdate(String token, String requestor, String imageName, String command) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("UpdateStatement", command);

		VMSocketAPICall call = new VMSocketAPICall(
				this,
				this.currSysName,
				requestor,
				token,
				"Image_Definition_Update_DM",
				this.APIServerIPAddress,
				this.APIPort, 
				this.isUsingTLSEnc,
				new VMSocketAPIParametersImageDefinitionUpdate(parmMap),
				new VMSocketAPIResponseParserImageDefinitionUpdate());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}

		return(retObject);
	}


	/**
	 * Shared null-connection result whose data is FALSE, used by the activation and memory
	 * wrappers.
	 */
	private UnifiedExternalReturnObject<Boolean> noServiceMachineBoolean() {
		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
		retObj.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
		retObj.setReturnData(Boolean.FALSE);
		return (retObj);
	}
	
	/**
	 * Shared null-connection result whose data is null, used by the first string-returning
	 * wrappers and the resource-utilization text queries.
	 */
	private UnifiedExternalReturnObject<String> noServiceMachineString() {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		retObj.setReturnCode(RC_SM_CON_NULL, RS_SM_CON_NULL);
		retObj.setReturnData(null);
		return (retObj);
	}

	/**
	 * Assembles FTP login data for the service machine. With the system property
	 * VM_System_Service_Machine_Logonby_Access true, the user is '<short SM name>.BY.<API user>'
	 * with the API password, for example 'SMX.BY.APIU'; otherwise it is the short service machine
	 * name with smPass.
	 */
	public HashMap<String, Object> createFTPuserCredentials (zVMsystem curruSystem, String smPass){

		/**
		 * return parameters
		 */
		HashMap<String, Object> parmTable = new HashMap<String, Object>();

		/** decide whether to use service machine LOGON-BY with its password.
		 *  or to use VM system API user with SM logon by service machine
		 **/

		String user = curruSystem.getShortServiceMachineName();

		// The property is cast to Boolean and unboxed, so a missing property throws
		// NullPointerException.
		boolean isSmLogonby = (Boolean) curruSystem.getProperty("VM_System_Service_Machine_Logonby_Access");

		if (isSmLogonby){//SM Logon by is true
			String AuthAPIuserName = this.getAPIUserName();
			// A missing API user or password returns a map holding only
			// CREATE_CREDS_RETURN_MESSAGE; the FTP and service machine keys are absent, which is
			// how callers can tell failure apart.
			if (AuthAPIuserName == null || AuthAPIuserName.trim().length() == 0) {
				parmTable.put(CREATE_CREDS_RETURN_MESSAGE, "No Authorized API user available");
				return parmTable;
			}
			SecureStringDB AuthAPIuserPass = this.getAPIUserPassword();
			if (AuthAPIuserPass == null || AuthAPIuserPass.getStringLength() == 0) {
				parmTable.put(CREATE_CREDS_RETURN_MESSAGE, "No Authorized API user password available");
				return parmTable;
			}
			//authorized SMAPI user and password available
			parmTable.put(FTP_USER_NAME, user+".BY."+ AuthAPIuserName);
			// The stored SecureStringDB object is placed in the map as it is, while the other
			// branch wraps smPass in a new SecureString.
			parmTable.put(FTP_USER_PASS, AuthAPIuserPass);

		} else {

			parmTable.put(FTP_USER_NAME, user);
			parmTable.put(FTP_USER_PASS, new SecureString(smPass));

		}//SM Logon-by
		// On both success paths ZVM_SM_USER_NAME holds the bare short name, even when the FTP user
		// is the BY form.
		parmTable.put(ZVM_SM_USER_NAME, 	user);

		return parmTable;
	}

	/**
	 * Maps guest names to CPU time from the service machine's per-guest output for gstNum. Each
	 * entry is split on commas, whitespace is removed from the first two fields, and the second
	 * goes through WAVEconv.hex2Long, so ' GUEST1 , 0001F4' maps GUEST1 to hex2Long('0001F4'). A
	 * repeated name keeps the last value; serviceMachineConn must be non-null because it is used
	 * without a guard.
	 */
	public UnifiedExternalReturnObject<Map<String,Long>> vmSystemGuestCpuUsageDataQuery(String auditToken, String requestor, int gstNum) {
		UnifiedExternalReturnObject<Map<String,Long>> retObj = new UnifiedExternalReturnObject<Map<String,Long>>();
        Map<String,Long> temp = new HashMap<String, Long>();
        
        UnifiedExternalReturnObject<List<String>> ret = this.serviceMachineConn.getUsersCPUtimes(auditToken, requestor, gstNum);
        if (ret.isEndedOK()) { 
        	// Fields beyond the second are ignored, so 'G1,00FF,extra' still maps G1.
        	for (String guestEntry : ret.getReturnData()) {
        		String[] entry = guestEntry.split(",");
        		// One entry with fewer than two fields fails the whole call with RC 8 and null
        		// data, discarding entries already parsed.
        		if (entry.length < 2) { //bad output from SM
        			retObj.setReturnData(null);
        			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
        			return (retObj);
    			}
        		
        		String guestName = entry[0].replaceAll("\\s+", "");
        		String cpuTimeHexStr = entry[1].replaceAll("\\s+", "");
        		temp.put(guestName, WAVEconv.hex2Long(cpuTimeHexStr));
        	}
        	retObj.setReturnData(temp);
        	
			retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			return (retObj);
        } 
         
        // When the service machine call did not end OK its return and reason codes are passed
        // through with null data.
        retObj.setReturnData(null);
        retObj.setReturnCode(ret.getRC(), ret.getRS());
        return retObj;
	}
	
	/**
	 * Sums I/O counts per guest from guestStatusIndicate: for each line starting with 'CPU', the
	 * text from the first 'IO' on, with 'IO=' removed, is parsed as an int and negative values
	 * count as 0, so lines ending 'IO=12' and 'IO=30' give 42. Guests whose status query fails are
	 * left out of the map, and the call always returns RC 0.
	 */
	public UnifiedExternalReturnObject<Map<String, Integer>> vmSystemGuestCpuUsageDataQueryIOBased(String auditToken, String requestor, List<String> guestList) {
		UnifiedExternalReturnObject<Map<String,Integer>> retObj = new UnifiedExternalReturnObject<Map<String,Integer>>();
        Map<String,Integer> temp = new HashMap<String,Integer>();
        
        for (String guest : guestList) {
        	UnifiedExternalReturnObject<List<String>> zvmStatus = this.guestStatusIndicate(auditToken, requestor, guest);
        	// A guest is added to the map only after a successful query, so an absent key means
        	// the status query failed, while 0 means no I/O was counted.
        	if (zvmStatus.isEndedOK()) {
        		int cpuIOSum = 0;
        		List<String> indicateDataList = zvmStatus.getReturnData();
        		for (String indicateDataEntry : indicateDataList) {
        			if (indicateDataEntry.startsWith("CPU")) {
        				// Every CPU line must contain 'IO', and the text after 'IO=' must be only
        				// an integer, so it has to be the last field; otherwise substring or
        				// Integer.parseInt throws. The first 'IO' in the line is the one used.
        				String ioDataEntry = indicateDataEntry.substring(indicateDataEntry.indexOf("IO")).replace("IO=", "");
        				int io = Integer.parseInt(ioDataEntry);
        				// Clamping at zero keeps a negative reading from lowering the guest's sum.
        				cpuIOSum = cpuIOSum + (io>0?io:0);
        			}
        		}
        		temp.put(guest, cpuIOSum);
        	}
        }
        retObj.setReturnData(temp);
        retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
        return (retObj);
	}
}
