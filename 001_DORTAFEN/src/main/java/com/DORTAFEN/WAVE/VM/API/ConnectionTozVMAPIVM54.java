/*
 * Implements the SMAPI operations of ConnectionTozVMAPI for z/VM 5.4 and later. Most methods put
 * the inherited API credentials and request fields in a new map, hand it with a SMAPI function
 * name, a parameter writer and a response parser to a VMSocketAPICall, and copy the returned map's
 * "Return Code" and "Reason Code" into a UnifiedExternalReturnObject. The server address, port,
 * TLS flag and system name are state shared by these calls. Some methods go through the inherited
 * service machine connection instead, two only probe the server port, and several answer with a
 * fixed error without any call.
 */
package com.DORTAFEN.WAVE.VM.API;

import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersAsyncNotificationEnable;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersCheckAuthentication;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDAssignRegionToGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDAssignRegionToVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDQueryDefinition;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDUnassignRegionFromGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDUnassignRegionFromVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTAsynchOperQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTNameListAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTNameListQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTNameListRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTSearch;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTTagSet;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersGLANAdapterCreate;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersGLANAdapterDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageActivate;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageAddDisk;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageAddFromPrototype;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageAddLink;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageCPUSetMaximum;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageCPUdefine;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageCPUdelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageCPUquery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageConnectToGLAN;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDeactivate;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDiskRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageLock;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImagePasswordSet;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageRemoveLink;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageStatusQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageUnlock;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersNetworkVswitchSet;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersProfileQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeCreate;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeGetAll;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersQueryDirectoryManagerLevel;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserAsyncNotificationEnable;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserCheckAuthentication;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDAssignRegionToGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDAssignRegionToVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDQueryDefinition;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDUnassignRegionFromGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDUnassignRegionFromVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTAsynchOperQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTNameListAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTNameListQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTNameListRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTSearch;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTTagSet;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserGLANAdapterCreate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserGLANAdapterDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageActivate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageAddDisk;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageAddFromPrototype;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageAddLink;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageCPUSetMaximum;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageCPUdefine;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageCPUdelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageCPUquery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageConnectToGLAN;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDeactivate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDiskRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageLock;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImagePasswordSet;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageRemoveLink;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageStatusQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageUnlock;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserNetworkVswitchSet;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserProfileQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeCreate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeGetAll;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserQueryDirectoryManagerLevel;
import com.DORTAFEN.WAVE.VM.API.Socket.VMSocketAPICall;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.guestLockDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Subclass of ConnectionTozVMAPI that declares no fields of its own. Every request below reads the
 * credentials, server address, port, TLS flag, system name, directory manager details and service
 * machine connection that one of the two parent constructors set up, so a connection object
 * answers for exactly one z/VM system.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class ConnectionTozVMAPIVM54 extends ConnectionTozVMAPI {

	/**
	 * Creates a new connection to SMAPI of z/VM 5.4 and up
	 * 
	 * @param sys
	 *            the zVMsystem instance which this connection relates to
	 */
	public ConnectionTozVMAPIVM54(zVMsystem sys) {
		// Every connection setting is derived by the parent constructor from the zVMsystem; this
		// constructor adds nothing.
		super(sys);
	}

	/**
	 * Creates a new connection to SMAPI of z/VM 5.4 and up
	 * 
	 * @param currSysName
	 *            the z/VM system which this connection relates to
	 * @param APIServerIPAddress
	 *            the IP address of the SMAPI server which this connection relates to
	 * @param APIUserName
	 *            the SMAPI user name to use for this connection
	 * @param APIUserPassword
	 *            the SMAPI user password to use for this connection
	 * @param APIPort
	 *            the port number which this connection uses
	 * @param serviceMachineIP
	 *            the IP address of the service machine which this connection uses
	 * @param serviceMachinePort
	 *            the port number of the service machine which this connection uses
	 * @param directoryManager
	 *            the name of the Directory Manager which this connection uses
	 * @param isUsingTLSEnc
	 *            should this connection use Transport Layer Security (TLS) encryption. true for using TLS encryption,
	 *            false otherwise
	 */
	public ConnectionTozVMAPIVM54(String currSysName, String APIServerIPAddress, String APIUserName,
			SecureStringDB APIUserPassword, int APIPort, String serviceMachineIP, int serviceMachinePort,
			String directoryManager, boolean isUsingTLSEnc) {
		// The arguments are reordered on the way up: the port moves ahead of the user name, so the
		// parent receives (system name, address, port, user, password, service machine address,
		// service machine port, directory manager, TLS flag).
		super(currSysName, APIServerIPAddress, APIPort, APIUserName, APIUserPassword, serviceMachineIP,
				serviceMachinePort, directoryManager, isUsingTLSEnc);
	}

	/**
	 * Starts the API server by asking the service machine connection to activate the fixed machine
	 * "VSMWORK1"; whatever activateMachine returns is passed back unchanged.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> apiServerStart(String token, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// Without a service machine connection nothing is sent; the caller gets return code -6
		// with data false.
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(false);
			return retObject;
		}
		return serviceMachineConn.activateMachine(token, requestor, "VSMWORK1", null);
	}

	/**
	 * Stops the API server by forcing two fixed machines in order, "VSMWORK1" and then "VSMREQIN".
	 * The data mirrors the outcome as an integer: 0 after both forces ended OK, 8 after either
	 * failed or when no service machine connection exists. The matching return codes are
	 * GENERAL_RC_OK, GENERAL_RC_ERROR and -6.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> apiServerStop(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> retForce = serviceMachineConn.forceMachine(token, requestor,
				"VSMWORK1");
		if (!retForce.isEndedOK()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		} else {
			// Reached only after the first force ended OK; if this second force fails, "VSMWORK1"
			// stays forced and the method still reports failure with data 8.
			retForce = serviceMachineConn.forceMachine(token, requestor, "VSMREQIN");
			if (!retForce.isEndedOK()) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(WAVENumbersDC.EIGHT);
				return retObject;
			}
		}
		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(WAVENumbersDC.ZERO);
		return retObject;
	}

	/**
	 * Adds an existing region to a DASD group through Image_Volume_Space_Define_DM with target
	 * user "MAINT". The encoding depends on the directory manager: when direcoryManagerDetails
	 * starts with the DIRMAINT constant the request uses function type "5" and an empty volume
	 * name, otherwise function type "4" with the region name repeated as the volume name.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAddRegion(String token, String requestor, String regionName,
			String groupName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("regionName", regionName);
		// direcoryManagerDetails must be non-null, since startsWith is called on it directly.
		if (direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) {
			parmMap.put("FunctionType", "5");
			parmMap.put("volumeName", "");
		} else {
			parmMap.put("FunctionType", "4");
			parmMap.put("volumeName", regionName);
		}
		// Start cylinder and size are sent as "-1" and device type as "0"; only the names and the
		// function type vary between the add-region requests.
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", groupName);
		parmMap.put("deviceType", "0");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDAssignRegionToGroup(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToGroup());
		// performAPICall returns a map keyed by the response parser's field names. Only "Return
		// Code" is tested; on success the return code is copied twice, once as code and once as
		// data, so a caller can read it from either.
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			// Any response without a return code becomes return and reason -1 with data -1; most
			// methods below use this same fallback.
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Defines a region that spans a whole volume with function type "3": the volume's name is used
	 * both as region name and as volume name, start cylinder and size are "-1" and no group is
	 * given.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, DASDVolume tmpVol) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "3");
		// tmpVol must be non-null; getName is called on it without a check.
		parmMap.put("regionName", tmpVol.getName());
		parmMap.put("volumeName", tmpVol.getName());
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", "");
		parmMap.put("deviceType", "0");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToVolume());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Same request as the DASDVolume overload, but region and volume names arrive separately, so
	 * the region can carry a name other than the volume label it covers.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, String region,
			String volid) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "3");
		parmMap.put("regionName", region);
		parmMap.put("volumeName", volid);
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", "");
		parmMap.put("deviceType", "0");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToVolume());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Defines a region of the given size starting at cylinder "1" on volid and places it in group
	 * in one request, function type "2". The device type text is turned into a numeric code before
	 * sending, and the region-to-volume writer and parser are used.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAddVolume(String token, String requestor, String group,
			String region, String volid, String devtype, int size) {
		// The prefix tests run one after another, so a later match would overwrite an earlier one.
		// For example "3390-9" matches only the first test and sends "1", "FB-512" sends "4", and
		// an unmatched type such as "9345" keeps "0". devtype must be non-null.
		String newDeviceType = "0";
		if (devtype.startsWith("3390")) {
			newDeviceType = "1";
		}
		if (devtype.startsWith("9336")) {
			newDeviceType = "2";
		}
		if (devtype.startsWith("3380")) {
			newDeviceType = "3";
		}
		if (devtype.startsWith("FB-512")) {
			newDeviceType = "4";
		}
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "2");
		parmMap.put("regionName", region);
		parmMap.put("volumeName", volid);
		parmMap.put("startCYL", "1");
		// size is sent as its decimal text with no unit conversion; 10016 becomes "10016".
		parmMap.put("size", String.valueOf(size));
		parmMap.put("groupName", group);
		parmMap.put("deviceType", newDeviceType);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToVolume());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Asks Image_Volume_Space_Query_DM for the definition, query type "1", of one region, group or
	 * volume. GROUP and REGION answers are handed to the private helpers below, which turn them
	 * into an existence flag or a size; any other entry type returns the raw SMAPI return code as
	 * data.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDDefinitionQuery(String token, String requestor, String entryType,
			String entry) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// A null entry is rejected before any request with -1/-1 and data -1. Otherwise the entry
		// is trimmed, so stray blanks reach neither the server nor the group name comparison.
		if (entry == null) {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		} else {
			entry = entry.trim();
		}
		String entryTypeString = "";
		// Matching is case-insensitive; any other entryType leaves entryTypeString empty and the
		// empty string is still sent.
		if (entryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (entryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (entryType.equalsIgnoreCase("VOLUME"))
			entryTypeString = "1";
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", "1");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			// retObject already carries the SMAPI code and reason at this point; the helpers
			// overwrite them in some branches and keep them in others, so the helper's branch
			// decides what the caller sees.
			Integer tmpVal = (Integer) resp.get("Return Code");
			int retVal = tmpVal.intValue();
			if (entryType.equalsIgnoreCase("GROUP")) {
				return resultOfGroupQueryRequest(retVal, retObject, resp, entry);
			} else if (entryType.equalsIgnoreCase("REGION")) {
				return resultOfRegionQueryRequest(retVal, retObject, resp, entry);
			} else {
				retObject.setReturnData(retVal);
				return retObject;
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
	}

	/**
	 * Turns a region definition answer into the region's size. Return code 420 becomes 4/4 with
	 * data 0, any other non-zero code becomes -1/0 with the raw code as data, and return code 0
	 * yields 0/0 with the size read from the first record. A missing or empty record list gives
	 * 8/8 with data 0.
	 */
	private UnifiedExternalReturnObject<Integer> resultOfRegionQueryRequest(int retVal,
			UnifiedExternalReturnObject<Integer> retObject, HashMap<String, Object> resp, String entry) {
		if (retVal == 420) {
			retObject.setReturnCode(WAVENumbersDC.FOUR, WAVENumbersDC.FOUR);
			retObject.setReturnData(0);
			return retObject;
		} else if (retVal != 0) {
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, 0);
			retObject.setReturnData(retVal);
			return retObject;
		}
		// now we got a list of records, we know we requested region
		List<String> listPool = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
		// A missing record list under return code 0 is reported exactly like an empty one.
		if (listPool == null) {
			retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.EIGHT);
			retObject.setReturnData(0);
			return retObject;
		} else {
			Iterator<String> listPoolI = listPool.iterator();
			while (listPoolI.hasNext()) {
				String currLine = listPoolI.next().trim();
				if (currLine != null) {
					retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
					// Only the first record is used. Word 5 is the fifth field of the record;
					// vmSystemStorageVolumeQuery stores the fifth field of a region definition as
					// REGION_SIZE. A non-numeric word makes Integer.parseInt throw
					// NumberFormatException, which is not caught here.
					retObject.setReturnData(Integer.parseInt(WAVEstr.getWord(currLine, 5)));
					return retObject;
				}
			}
			// we got here, meaning the list has no lines
			retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.EIGHT);
			retObject.setReturnData(0);
			return retObject;
		}
	}

	/**
	 * Turns a group definition answer into an existence flag carried in the data: 0 for found, 8
	 * for not found. Return code 420 gives data 8 with code 0/0, so an unknown group is not an
	 * error; other non-zero codes give the raw code as data with code -1/0. For return code 0 the
	 * records are scanned for the group name.
	 */
	private UnifiedExternalReturnObject<Integer> resultOfGroupQueryRequest(int retVal,
			UnifiedExternalReturnObject<Integer> retObject, HashMap<String, Object> resp, String entry) {
		if (retVal == 420) {
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
			return retObject;
		} else if (retVal != 0) {
			retObject.setReturnData(retVal);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, 0);
			return retObject;
		}
		// now we got a list of groups, we know we requested groups
		List<String> listPool = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
		// A null list returns data 8 without touching the code, which still holds the SMAPI values
		// the caller copied.
		if (listPool == null) {
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		} else {
			Iterator<String> listPoolI = listPool.iterator();
			while (listPoolI.hasNext()) {
				String currLine = listPoolI.next().trim();
				// The first word of each record is compared ignoring case, and the first match
				// wins; for example entry "pool1" matches the record "POOL1 REG1 REG2". A list
				// that ends without a match falls through to data 8 below.
				if (WAVEstr.getWord(currLine, 1).equalsIgnoreCase(entry)) {
					retObject.setReturnData(WAVENumbersDC.ZERO);
					return retObject;
				}
			}
		}
		// we got here, meaning no such group
		retObject.setReturnData(WAVENumbersDC.EIGHT);
		return retObject;
	}

	/**
	 * Looks for free space, query type "2", in a region, group or volume and returns the first
	 * extent big enough for size. On success the result map holds "volid", "devtype", "start" and
	 * "size" of that extent with code GENERAL_RC_OK; otherwise it holds only "start" = -1 with
	 * code -1/-1.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Object>> DASDFreeQuery(String token, String requestor,
			String entryType, String entry, int size) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		HashMap<String, Object> result = new HashMap<String, Object>();
		String entryTypeString = "";
		if (entryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (entryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (entryType.equalsIgnoreCase("VOLUME"))
			entryTypeString = "1";
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", "2");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());
		HashMap<String, Object> resp = call.performAPICall();
		// The SMAPI codes copied here are interim only: both exits below overwrite them.
		if (resp.containsKey("Return Code") && resp.containsKey("Reason Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		}
		if (resp.containsKey("recordList")) {
			List<String> freeList = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
			Iterator<String> recI = freeList.iterator();
			while (recI.hasNext()) {
				String tmpRec = recI.next();
				// Output is in the form of <VOLID> <DEVTYPE> <START> <SIZE>
				String[] tmpRecSplit = tmpRec.trim().split(" +");
				// The split is on runs of blanks after trimming, so uneven spacing is harmless,
				// but a record with fewer than four fields throws ArrayIndexOutOfBoundsException,
				// which is not caught.
				String volid = tmpRecSplit[0];
				String devtype = tmpRecSplit[1];
				int start = WAVEconv.str2int(tmpRecSplit[2]);
				int volsize = WAVEconv.str2int(tmpRecSplit[3]);
				// chksize(size, devtype) is the requirement compared with the extent size. Records
				// are checked in the order SMAPI returned them and the first fit wins, not the
				// smallest; for example with a requirement of 100 and free extents of 50, 200 and
				// 120, the 200 extent is returned.
				if (chksize(size, devtype) <= volsize) {
					// found a space big enough
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					result.put("volid", volid);
					result.put("devtype", devtype);
					result.put("start", start);
					result.put("size", volsize);
					retObject.setReturnData(result);
					return retObject;
				}
				// otherwise we search on
			}
			// searched everything
		}
		// Reached when no record list came back or no extent fits; callers can test "start" for -1
		// to detect this.
		result.put("start", WAVENumbersDC.MINUS_ONE);
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(result);
		return retObject;
	}

	/**
	 * Removes a region from its group through Image_Volume_Space_Remove_DM. The directory manager
	 * decides the encoding, as in DASDGroupAddRegion: with DIRMAINT, function type "3" and the
	 * name in the region field; otherwise function type "6" with the name in the volume field and
	 * an empty region name.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupRemoveRegion(String token, String requestor,
			String regionName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		if (direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) {
			parmMap.put("FunctionType", "3");
			parmMap.put("regionName", regionName);
			parmMap.put("volumeName", "");
		} else {
			parmMap.put("FunctionType", "6");
			parmMap.put("regionName", "");
			parmMap.put("volumeName", regionName);
		}
		parmMap.put("groupName", "");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Image_Volume_Space_Remove_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
				new VMSocketAPIResponseParserDASDUnassignRegionFromGroup());
		// The two debug messages bracket the SMAPI call, so the log shows whether the call
		// returned.
		WAVEDebug.debugMsg(getClass().toString(), "Before remove API", WAVEDebug.DEBUG_LVL_DEBUG);
		HashMap<String, Object> resp = call.performAPICall();
		WAVEDebug.debugMsg(getClass().toString(), "After remove API", WAVEDebug.DEBUG_LVL_DEBUG);
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Deletes a whole group with function type "7"; only the group name is filled and region and
	 * volume are sent empty.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDDeleteDASDGroup(String token, String requestor, String groupName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "7");
		parmMap.put("regionName", "");
		parmMap.put("volumeName", "");
		parmMap.put("groupName", groupName);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Image_Volume_Space_Remove_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
				new VMSocketAPIResponseParserDASDUnassignRegionFromGroup());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Removes the region named volser with function type "1"; the volser goes in the region field,
	 * matching DASDVolumeAddRegion(DASDVolume), which names the region after its volume.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeRemoveRegion(String token, String requestor, String volser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "1");
		parmMap.put("regionName", volser);
		parmMap.put("volumeName", "");
		parmMap.put("groupName", "");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Image_Volume_Space_Remove_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDUnassignRegionFromVolume(parmMap),
				new VMSocketAPIResponseParserDASDUnassignRegionFromVolume());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Runs Directory_Manager_Search_DM with the given pattern and returns the raw records.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> directoryManagerSearchUsingAPI(String token, String requestor,
			String srch) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("searchPattern", srch);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Directory_Manager_Search_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDIRMAINTSearch(parmMap), new VMSocketAPIResponseParserDIRMAINTSearch());
		HashMap<String, Object> resp = call.performAPICall();
		// Success is judged by the presence of "recordList", not by the return code; without the
		// list the result is -1/-1 with null data, even when SMAPI sent a code.
		if (resp.containsKey("recordList")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList")));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Creates prototype proto from the lines in protoDef. The list object itself goes into the
	 * map, and the parameter writer receives it together with the other fields.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeCreate(String token, String requestor, String proto,
			List<String> protoDef) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", proto);
		parmMap.put("definitionList", protoDef);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Create_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersPrototypeCreate(parmMap),
				new VMSocketAPIResponseParserPrototypeCreate());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Deletes prototype prot; the prototype name travels in the TargetUser field, as for guests.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeDelete(String token, String requestor, String prot) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", prot);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Delete_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersPrototypeDelete(parmMap),
				new VMSocketAPIResponseParserPrototypeDelete());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Same parameters as prototypeCreate but sent as Prototype_Replace_DM, so the stored
	 * definition of proto is replaced by protoDef.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeReplace(String token, String requestor, String proto,
			List<String> protoDef) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", proto);
		parmMap.put("definitionList", protoDef);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Replace_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersPrototypeReplace(parmMap),
				new VMSocketAPIResponseParserPrototypeReplace());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Activates guest newM with Image_Activate, one of the requests here whose function name has
	 * no _DM suffix; codes are folded as in DASDGroupAddRegion.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestActivateWithAPI(String token, String requestor, String newM) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", newM);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Activate",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageActivate(parmMap),
				new VMSocketAPIResponseParserImageActivate());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Deletes guest newM and reports both the return code and the workunit ID in the data map,
	 * which always holds both keys, so callers can read either without a null check.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestDelete(String token, String requestor,
			String newM, boolean shouldCleanDisks) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", newM);
		// eraseDisks is "2" when shouldCleanDisks is true and "1" otherwise.
		if (shouldCleanDisks) {
			parmMap.put("eraseDisks", "2");
		} else {
			parmMap.put("eraseDisks", "1");
		}
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Delete_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageDelete(parmMap),
				new VMSocketAPIResponseParserImageDelete());
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Workunit ID")) {
			Integer tmpVal = (Integer) resp.get("Workunit ID");
			WAVEDebug.debugMsg(getClass().toString(), "API Container got WUID: " + tmpVal.intValue(), WAVEDebug.DEBUG_LVL_DEBUG);
			retMap.put("Workunit ID", tmpVal);
		} else {
			// A "Workunit ID" of 0 in the map means the response carried none.
			retMap.put("Workunit ID", 0);
		}
		if (resp.containsKey("Return Code")) {
			Integer tmpVal = (Integer) resp.get("Return Code");
			retMap.put("Return Code", tmpVal);
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
		}
		retObject.setReturnData(retMap);
		return retObject;
	}

	/**
	 * Creates a group by defining the existing region dumbRegion into groupName with function type
	 * "5", whatever the directory manager is; unlike DASDGroupAddRegion it never switches to type
	 * "4" and always sends an empty volume name. It uses the region-to-volume writer and parser.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAdd(String token, String requestor, String groupName,
			String dumbRegion) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "5");
		parmMap.put("regionName", dumbRegion);
		parmMap.put("volumeName", "");
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", groupName);
		parmMap.put("deviceType", "0");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToVolume());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Adds image to name list list: the list name goes in TargetUser and the image in imageName.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> nameListAddName(String token, String requestor, String image,
										String list) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", list);
		parmMap.put("imageName", image);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Name_List_Add",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListAdd(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListAdd());
		HashMap<String, Object> resp = call.performAPICall();
		// Only the code is set; this method puts no data in the result.
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}
		return retObject;
	}

	/**
	 * Mirror of nameListAddName with Name_List_Remove; here too only the code is set.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> nameListRemoveName(String token, String requestor, String image, String list) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", list);
		parmMap.put("imageName", image);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Name_List_Remove",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListRemove(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListRemove());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}
		return retObject;
	}

	/**
	 * Deletes minidisk deviceAddress from guestName with Image_Disk_Delete_DM. eraseContents is
	 * put in the map as the Integer 0, not as text like most fields.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageMinidiskRemove(String token, String requestor,
			String guestName, String deviceAddress) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		// This request and guestStorageAddMinidiskSMAPI use the key "targetUser" with a lowercase
		// t, where most others use "TargetUser"; map lookups compare exact strings, so the
		// spelling must be kept.
		parmMap.put("targetUser", guestName);
		parmMap.put("diskAddress", deviceAddress);
		parmMap.put("eraseContents", 0);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Delete_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageDiskRemove(parmMap),
				new VMSocketAPIResponseParserImageDiskRemove());
		HashMap<String, Object> resp = call.performAPICall();
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
		}
		// Unlike guestDelete, "Workunit ID" is added only when present, so callers must check for
		// it; "Return Code" is always present.
		if (resp.containsKey("Workunit ID")) {
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		}
		retObject.setReturnData(retMap);
		return retObject;
	}

	/**
	 * Checks reachability only: opens a plain TCP socket to the API server address and port and
	 * closes it, with no TLS and no SMAPI request. A connection gives GENERAL_RC_OK with data 0;
	 * any exception, such as a timeout or an unknown host, gives GENERAL_RC_ERROR with data 8.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> apiServerCheckStatus(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		Socket sock = null;
		try {
			sock = new Socket();
			// The 2000 is the connect timeout in milliseconds, so an unreachable host fails after
			// about two seconds.
			sock.connect(new InetSocketAddress(APIServerIPAddress, APIPort), 2000);
			if (sock.isConnected()) {
				sock.close();
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(WAVENumbersDC.ZERO);
				return retObject;
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(WAVENumbersDC.EIGHT);
				return retObject;
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}
	}

	/**
	 * Connects the guest's virtual adapter at dev to LAN lan owned by Owner. With isDirmaint the
	 * adapter is first created with Virtual_Network_Adapter_Create_DM and the connect request
	 * follows; without it only the connect request is sent.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkConnect(String token, String requestor, String img,
			String lan, String Owner, String dev, String Type, boolean isDirmaint) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		if (isDirmaint) {
			// need to do several API calls
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			// Type is not used here, the adapter type is fixed
			parmMap.put("adapterType", "2");
			parmMap.put("networkAdapterDevices", "3");
			parmMap.put("chpid", "");
			parmMap.put("macAddress", "");
			VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
					"Virtual_Network_Adapter_Create_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
					new VMSocketAPIParametersGLANAdapterCreate(parmMap), new VMSocketAPIResponseParserGLANAdapterCreate());
			HashMap<String, Object> resp = call.performAPICall();
			if (resp.containsKey("Return Code")) {
				Integer tmpRc = (Integer) resp.get("Return Code");
				int rc = tmpRc.intValue();
				// 404 from the create step is accepted like 0 and the flow goes on to the connect
				// request; the create codes are not kept in the result. Any other create code ends
				// the method with that code as both code and data.
				if (rc == 0 || rc == 404) {
					// everything is ok
				} else {
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					retObject.setReturnData((Integer) resp.get("Return Code"));
					return retObject;
				}
			} else {
				retObject.setReturnCode(-1, -1);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
				return retObject;
			}
			// call connect
			parmMap.clear();
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("glanName", lan);
			parmMap.put("glanOwner", Owner);
			call = new VMSocketAPICall(this, currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM",
					APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageConnectToGLAN(parmMap),
					new VMSocketAPIResponseParserImageConnectToGLAN());
			// The result is that of the connect step alone.
			resp = call.performAPICall();
			if (resp.containsKey("Return Code")) {
				retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
				retObject.setReturnData((Integer) resp.get("Return Code"));
				return retObject;
			} else {
				retObject.setReturnCode(-1, -1);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
				return retObject;
			}
		} else {
			// Same connect request as the second step above, sent on its own.
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("glanName", lan);
			parmMap.put("glanOwner", Owner);
			VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
					"Virtual_Network_Adapter_Connect_LAN_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
					new VMSocketAPIParametersImageConnectToGLAN(parmMap),
					new VMSocketAPIResponseParserImageConnectToGLAN());
			HashMap<String, Object> resp = call.performAPICall();
			if (resp.containsKey("Return Code")) {
				retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
				retObject.setReturnData((Integer) resp.get("Return Code"));
				return retObject;
			} else {
				retObject.setReturnCode(-1, -1);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
				return retObject;
			}
		}
	}

	/**
	 * Creates a minidisk with automatic allocation through Image_Disk_Create_DM. useDASDgroup
	 * selects allocation type "AUTOG" instead of "AUTOV" for allocationArea.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSMAPI(String token, String requestor,
			String user, String deviceAddress, String allocationArea, int diskSize, String diskLabel, String access,
			String formating, String readPass, String writePass, String multiPass, int startCyl, boolean useDASDgroup,
			String deviceType) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("targetUser", user);
		parmMap.put("diskAddress", deviceAddress);
		// The device type and the allocation unit come from the same prefix test: a deviceType
		// starting with "3390" sends "3390" and unit "1", any other sends "9336" and unit "2".
		// deviceType must be non-null.
		if (deviceType.startsWith("3390")) {
			parmMap.put("deviceType", "3390");
		} else {
			parmMap.put("deviceType", "9336");
		}
		if (useDASDgroup) {
			parmMap.put("allocationType", "AUTOG");
		} else {
			parmMap.put("allocationType", "AUTOV");
		}
		parmMap.put("allocationarea", allocationArea);
		if (deviceType.startsWith("3390")) {
			parmMap.put("allocationUnitSize", "1");
		} else {
			parmMap.put("allocationUnitSize", "2");
		}
		// diskSize is sent as its decimal text; 500 becomes "500".
		parmMap.put("diskSize", Integer.toString(diskSize));
		parmMap.put("diskMode", access);
		parmMap.put("diskFormatting", formating);
		parmMap.put("diskLabel", diskLabel);
		// Null passwords are replaced by empty strings, so none of the three password fields
		// carries null. The write password key is spelled "writepass", all lower case, unlike
		// "readPass" and "multiPass".
		if (readPass != null) {
			parmMap.put("readPass", readPass);
		} else {
			parmMap.put("readPass", "");
		}
		if (writePass != null) {
			parmMap.put("writepass", writePass);
		} else {
			parmMap.put("writepass", "");
		}
		if (multiPass != null) {
			parmMap.put("multiPass", multiPass);
		} else {
			parmMap.put("multiPass", "");
		}
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Create_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageAddDisk(parmMap),
				new VMSocketAPIResponseParserImageAddDisk());
		HashMap<String, Object> resp = call.performAPICall();
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
		}
		// As in guestStorageMinidiskRemove, "Workunit ID" is present only when SMAPI returned one.
		if (resp.containsKey("Workunit ID")) {
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		}
		retObject.setReturnData(retMap);
		return retObject;
	}

	/**
	 * Convenience overload that sends an empty image record list, so the guest is built from
	 * prototype prot alone.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM,
			String prot, String pass) {
		return guestCreate(token, requestor, newM, prot, pass, new ArrayList<String>());
	}

	/**
	 * Creates guest newM from prototype prot with initial password pass, an empty account and the
	 * extra directory records in definition, and waits for the workunit if SMAPI returns one. The
	 * data map carries "Return Code", "Reason Code" and, when given, "Workunit ID". Whenever SMAPI
	 * answered, the result code is GENERAL_RC_OK, so callers must read the map's "Return Code" to
	 * learn the outcome.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM,
			String prot, String pass, List<String> definition) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", newM);
		parmMap.put("protoName", prot);
		parmMap.put("initPass", pass);
		parmMap.put("initAcct", "");
		parmMap.put("imageRecList", definition);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Create_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersImageAddFromPrototype(parmMap),
				new VMSocketAPIResponseParserImageAddFromPrototype());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			HashMap<String, Integer> retMap = new HashMap<String, Integer>();
			Integer tmpRC = (Integer) resp.get("Return Code");
			Integer tmpRS = (Integer) resp.get("Reason Code");
			retMap.put("Return Code", tmpRC);
			retMap.put("Reason Code", tmpRS);
			// Without a workunit ID the map keeps the raw SMAPI codes and nothing is polled.
			if (resp.containsKey("Workunit ID")) {
				int workunitID = ((Integer) resp.get("Workunit ID")).intValue();
				retMap.put("Workunit ID", workunitID);
				WAVEDebug.debugMsg(getClass().getName(),
						"Create Image API returned Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);
				if (workunitID == -1) {
					// Workunit ID -1 means the definition is already created,
					// so there is no workunit to monitor
					retMap.put("Return Code", 0);
					WAVEDebug.debugMsg(getClass().getName(),
							"Workunit number " + workunitID + " is already finished, returning RC 0", WAVEDebug.DEBUG_LVL_DEBUG);
				} else {
					WAVEDebug.debugMsg(getClass().getName(),
							"Workunit number " + workunitID + " is active, starting monitor", WAVEDebug.DEBUG_LVL_DEBUG);
					// the definition is created async, we need to wait till it
					// is finished
					boolean workunitFinished = false;
					// At most 10 polls, each followed by a 10000 ms sleep, including the poll that
					// ends the loop. An immediate completion therefore still costs ten seconds,
					// and a workunit that never finishes blocks the caller about 100 seconds and
					// leaves the raw SMAPI return code in the map.
					for (int i = 0; i < 10 && !workunitFinished; i++) {
						// try and query 10 times or until we get success or
						// failure
						WAVEDebug.debugMsg(getClass().getName(),
								"Workunit number " + workunitID + " is active, querying status (attempt number " + i
										+ ")",
								WAVEDebug.DEBUG_LVL_DEBUG);
						// The polled value is the asychOperationStatusQuery data: the reason code
						// when its return code is 0, the joined return and reason codes otherwise.
						UnifiedExternalReturnObject<Integer> queryRes = asychOperationStatusQuery(token, requestor,
								Integer.toString(workunitID));
						WAVEDebug.debugMsg(getClass().getName(),
								"Got result " + queryRes + " for Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);
						// 100 sets the map's return code to 0, 104 polls again, 108 sets 592, and
						// any other value, including -1 from a failed query, sets -2. Every value
						// except 104 ends the loop; "Reason Code" keeps the create call's value
						// throughout.
						if (queryRes.getReturnData().intValue() == 100) {
							// the operation is complete
							retMap.put("Return Code", 0);
							workunitFinished = true;
						} else if (queryRes.getReturnData().intValue() == 104) {
							// keep monitoring
						} else if (queryRes.getReturnData().intValue() == 108) {
							retMap.put("Return Code", 592);
							workunitFinished = true;
						} else {
							retMap.put("Return Code", -2);
							workunitFinished = true;
						}
						// An InterruptedException is swallowed, so an interrupt only cuts the
						// current sleep short and the loop carries on; the thread's interrupt flag
						// is left cleared.
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							// ignore
						}
					}
				}
			}
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(retMap);
			return retObject;
		} else {
			// No return code from the create call gives -1/-1 with null data and no map, so
			// callers must check for null before reading the map.
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
			return retObject;
		}
	}

	/**
	 * Deactivates guest ID with Image_Deactivate; timeoutValue is sent as given, with no check or
	 * conversion.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestDeactivateUsingAPI(String token, String requestor, String ID,
			String timeoutValue) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", ID);
		parmMap.put("timeout", timeoutValue);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Deactivate",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageDeactivate(parmMap),
				new VMSocketAPIResponseParserImageDeactivate());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Disconnects by deleting the guest's virtual adapter at dev with
	 * Virtual_Network_Adapter_Delete_DM; only the image name and device number are sent.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkDisconnect(String token, String requestor, String img,
			String lan, String Owner, String dev, String Type) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", img);
		parmMap.put("deviceNo", dev);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Virtual_Network_Adapter_Delete_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersGLANAdapterDelete(parmMap), new VMSocketAPIResponseParserGLANAdapterDelete());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Lists guest names by running a "USER" search through the inherited
	 * directoryManagerSearchUsingServiceMachine and keeping the second word of each returned line.
	 * A search result that did not end OK is returned unchanged.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> directorySearchUSER(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor,
				"USER");
		if (!searchList.isEndedOK()) {
			return searchList;
		}
		List<String> retBuf = new ArrayList<String>();
		Iterator<String> iList = searchList.getReturnData().iterator();
		while (iList.hasNext()) {
			String macName = iList.next();
			// For a line such as "USER LINUX01 PASS 512M 1G G", word 2 is LINUX01. A line without
			// a second word aborts the whole list with GENERAL_RC_ERROR and null data, so no
			// partial list is returned.
			macName = WAVEstr.getWord(macName, 2);
			if (macName == null) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
				return retObject;
			}
			retBuf.add(macName);
		}
		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return retObject;
	}

	/**
	 * Builds lines from the detailed LAN listing of the service machine: one line for each unicast
	 * IP section found under a LAN or VSWITCH header, in the form "<lan> <owner> <type> <nic>
	 * *NULL* <adapter owner> <ip>". Headers without such a section add nothing. A missing service
	 * machine connection or a null listing gives GENERAL_RC_ERROR with null data.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkConnectionQuery(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> recList = serviceMachineConn.queryLans(token, requestor, "Details");
		if (recList.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		List<String> retBuf = new ArrayList<String>();
		Iterator<String> i = recList.getReturnData().iterator();
		// One matcher on the shared IPv4 pattern is created up front and reset for every token, so
		// no new matcher is built per token.
		Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher("");
		// we search for LAN
		if (i.hasNext()) {
			// networkLine holds the current line and advances only when it is not a header. After
			// a header is handled, the inner loop has already read the next header into
			// detailLine, which becomes networkLine without another next() call, so no header is
			// skipped.
			String networkLine = i.next();
			while (i.hasNext()) {
				networkLine = networkLine.trim();
				// For a header such as "LAN SYSTEM GLAN1 Type: QDIO Connected: 2", the text before
				// "Type:" splits into tokens where token 1 is the owner SYSTEM and token 2 the LAN
				// name GLAN1, and the type is the text between "Type:" and "Connected:", here
				// QDIO. A header missing either marker throws StringIndexOutOfBoundsException.
				if (networkLine.startsWith("LAN") || networkLine.startsWith("VSWITCH")) {
					// we found it
					String[] tmpDetails = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");
					String tmpGlan = tmpDetails[2].trim();
					String tmpOwner = tmpDetails[1].trim();
					String tmpType = networkLine.substring(networkLine.indexOf("Type:") + 5, networkLine.indexOf("Connected:"));
					tmpType = tmpType.trim();
					String tmpNIC = null;
					String tmpUser = null;
					String tmpIP = null;
					boolean hasNext = i.hasNext();
					String detailLine = "";
					if (hasNext) {
						detailLine = i.next();
					}
					// Detail lines are read until the next header or the end of the listing;
					// tmpNIC and tmpUser carry over from one adapter line to the next within the
					// same LAN.
					while (hasNext && !(detailLine.startsWith("LAN") || detailLine.startsWith("VSWITCH"))) {
						// here we look for NICs and IPs
						// the NIC names and owners
						if (detailLine.indexOf("NIC:") != -1) {
							// For an adapter line such as "Adapter Owner: LINUX01 NIC: 0600.P00
							// Name: ETH0", the owner is LINUX01 and the NIC text 0600.P00 is cut
							// to 0600.
							tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
							tmpUser = tmpUser.trim();
							tmpNIC = detailLine.substring(detailLine.indexOf("NIC:") + 4, detailLine.indexOf("Name:"));
							tmpNIC = tmpNIC.trim();
							tmpNIC = tmpNIC + ".";
							tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
						}
						// and IP
						if (detailLine.indexOf("Unicast IP Addresses") != -1) {
							// here we look for IP
							int ipNo = 0;
							hasNext = i.hasNext();
							if (hasNext) {
								detailLine = i.next();
							}
							// IP lines are read until one containing "Multicast IP Addresses".
							// Every blank-separated token is tested, so when two addresses match,
							// the later one wins; ipNo only records whether any matched, and both
							// checks below fall back to *NULL*.
							while (hasNext && !(detailLine.indexOf("Multicast IP Addresses") != -1)) {
								String tmpIPentry = detailLine.trim();
								String[] ipList = tmpIPentry.split(" ");
								for (int ipIndex = 0; ipIndex < ipList.length; ipIndex++) {
									matcher.reset(ipList[ipIndex]);
									if (matcher.find()) {
										ipNo++;
										tmpIP = ipList[ipIndex];
									}
								}
								hasNext = i.hasNext();
								if (hasNext) {
									detailLine = i.next();
								}
							}
							if (ipNo == 0) {
								tmpIP = "*NULL*";
							}
							if (tmpIP == null) {
								tmpIP = "*NULL*";
							}
							// add to list and jump to the next LAN
							retBuf.add(tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " *NULL* " + tmpUser + " "
									+ tmpIP);
						}
						// After an IP section the next line is read at once, so the multicast
						// heading that ended it is not tested for adapter or header markers.
						hasNext = i.hasNext();
						if (hasNext) {
							detailLine = i.next();
						}
					}
					// we found the next LAN
					networkLine = detailLine;
				} else {
					networkLine = i.next();
				}
			}

		}
		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkNamesQuery(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		// This method reports a missing service machine connection with -6, where
		// vmSystemVirtualNetworkConnectionQuery uses GENERAL_RC_ERROR.
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> tmpList = serviceMachineConn.queryLans(token, requestor, "Details");
		if (tmpList.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		List<String> retBuf = new ArrayList<String>();
		Iterator<String> i = tmpList.getReturnData().iterator();
		// we search for LAN
		if (i.hasNext()) {
			String networkLine = i.next();
			while (i.hasNext()) {
				networkLine = networkLine.trim();
				// Headers are parsed as in vmSystemVirtualNetworkConnectionQuery, but here every
				// detail line is trimmed before it is tested.
				if (networkLine.startsWith("LAN") || networkLine.startsWith("VSWITCH")) {
					// we found it
					String[] tmpDetails = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");
					String tmpGlan = tmpDetails[2].trim();
					String tmpOwner = tmpDetails[1].trim();
					String tmpType = networkLine.substring(networkLine.indexOf("Type:") + 5, networkLine.indexOf("Connected:"));
					tmpType = tmpType.trim();
					String tmpNIC = null;
					String tmpUser = null;
					String tmpRDEV = null;
					boolean hasNext = i.hasNext();
					String detailLine = "";
					if (hasNext) {
						detailLine = i.next();
						detailLine = detailLine.trim();
					}
					while (hasNext && !(detailLine.startsWith("LAN") || detailLine.startsWith("VSWITCH"))) {
						// here we look for NICs and real devices
						// the NIC names and owners
						if (detailLine.indexOf("NIC:") != -1) {
							tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
							tmpUser = tmpUser.trim();
							tmpNIC = detailLine.substring(detailLine.indexOf("NIC:") + 4, detailLine.indexOf("Name:"));
							// A dot is appended first, as in the connection query, so a NIC field
							// without a dot is kept whole.
							tmpNIC = tmpNIC + ".";
							tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
							tmpNIC = tmpNIC.trim();
							tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
						} else if (detailLine.indexOf("RDEV:") != -1) {
							// For a line such as "RDEV: 1E00.P00 VDEV: 0600", the text between
							// "RDEV:" and the first ".P" is kept, giving 1E00; a line without ".P"
							// throws StringIndexOutOfBoundsException.
							tmpRDEV = detailLine.substring(detailLine.indexOf("RDEV:") + 5, detailLine.indexOf(".P"));
							tmpRDEV = tmpRDEV.trim();
						}
						hasNext = i.hasNext();
						if (hasNext) {
							detailLine = i.next();
							detailLine = detailLine.trim();
						}
					}
					// if we find no NIC then we add *NULL* values
					String tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";
					// With an adapter seen, the line carries its number and owner, for example
					// "GLAN1 SYSTEM QDIO 0600 *NULL* LINUX01 1E00".
					if (tmpNIC != null) {
						tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " *NULL* " + tmpUser;
					} else {
						tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";
					}
					if (tmpRDEV != null) {
						tmpLineToAdd = tmpLineToAdd + " " + tmpRDEV;
					} else {
						tmpLineToAdd = tmpLineToAdd + " *NULL*";
					}
					// add to list and jump to the next LAN
					retBuf.add(WAVEstr.clean(tmpLineToAdd));
					networkLine = detailLine;
				} else {
					networkLine = i.next();
				}
			}

		}
		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return retObject;
	}

	/**
	 * Lists prototype names with Prototype_Name_Query_DM. The key here is "Target User" with a
	 * blank, the spelling also used by guestDefinitionQuery, profileDefinitionQuery, nameListQuery
	 * and testAPIqueryImageDetails, while most other requests use "TargetUser".
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> directoryPrototypeGetAll(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", "MAINT");
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Name_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersPrototypeGetAll(parmMap),
				new VMSocketAPIResponseParserPrototypeGetAll());
		HashMap<String, Object> resp = call.performAPICall();
		// The codes are copied without a presence check.
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details")) {
			List<String> respList = new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details"));
			// A single record "DMSLST002E" is turned into an empty list. clear() empties the list
			// held in the response map, and that same list object is returned, so callers see no
			// prototypes rather than the message.
			if ((respList.size() == 1) && (respList.get(0).equals("DMSLST002E"))) {
				// nothing found, convert this to an empty list
				respList.clear();
			}
			retObject.setReturnData(respList);
		} else {
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Sends Image_Disk_Share_DM with linkToMachine as target user and linkToVDev as its device,
	 * and linkFromMachine with linkFromVDev as the owner image and disk, plus the access mode and
	 * an optional password passed as given. The target device key is "TargetdiskAddress", where
	 * guestStorageLinkMinidiskRemove uses "diskAddress".
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskAdd(String token, String requestor, String linkToMachine,
			String linkToVDev, String linkFromMachine, String linkFromVDev, String access, String password) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", linkToMachine);
		parmMap.put("TargetdiskAddress", linkToVDev);
		parmMap.put("ownerImageName", linkFromMachine);
		parmMap.put("ownerImageDiskAddress", linkFromVDev);
		parmMap.put("readWriteMode", access);
		parmMap.put("optionalPass", password);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Share_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageAddLink(parmMap),
				new VMSocketAPIResponseParserImageAddLink());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * The device addresses keep the same roles as in guestStorageLinkMinidiskAdd: linkToVDev is
	 * sent as diskAddress and linkFromVDev as ownerImageDiskAddress.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskRemove(String token, String requestor,
			String linkToMachine, String linkToVDev, String linkFromMachine, String linkFromVDev) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", linkToMachine);
		parmMap.put("diskAddress", linkToVDev);
		parmMap.put("ownerImageName", linkFromMachine);
		parmMap.put("ownerImageDiskAddress", linkFromVDev);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Unshare_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageRemoveLink(parmMap),
				new VMSocketAPIResponseParserImageRemoveLink());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Queries a directory manager workunit with Query_Asynchronous_Operation_DM. On return code 0
	 * the data is the reason code; on any other code it is the return and reason codes written one
	 * after the other as decimal text and parsed back. guestCreate compares this data with 100,
	 * 104 and 108.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> asychOperationStatusQuery(String token, String requestor, String WUID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("wuid", WUID);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Query_Asynchronous_Operation_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDIRMAINTAsynchOperQuery(parmMap),
				new VMSocketAPIResponseParserDIRMAINTAsynchOperQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			Integer rc = (Integer) resp.get("Return Code");
			if (rc.intValue() == 0) {
				retObject.setReturnData((Integer) resp.get("Reason Code"));
			} else {
				Integer rcRetVal = (Integer) resp.get("Return Code");
				Integer reasonRetVal = (Integer) resp.get("Reason Code");
				// For example return code 8 with reason 24 gives "824", which is 824. A negative
				// reason code, or a joined value beyond int range, makes parseInt throw
				// NumberFormatException.
				String finalRetVal = rcRetVal.toString() + reasonRetVal.toString();
				retObject.setReturnData(Integer.parseInt(finalRetVal));
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Reads a guest's directory entry with Image_Query_DM. evenIfSuspendAuth is forwarded to
	 * performAPICall, in the position where authenticationCheck passes true. Codes are copied
	 * without a presence check; data is the "User Details" list or null.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName,
			boolean evenIfSuspendAuth) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", imageName);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageQueryDetails(parmMap),
				new VMSocketAPIResponseParserImageQueryDetails());
		HashMap<String, Object> resp = call.performAPICall(evenIfSuspendAuth);
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details")) {
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details")));
		} else {
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Reads a directory profile with Profile_Query_DM; unlike guestDefinitionQuery it checks for a
	 * return code first, falling back to -1/-1, and takes its list from "Profile Details".
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> profileDefinitionQuery(String token, String requestor,
			String profileName) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", profileName);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Profile_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersProfileQueryDetails(parmMap),
				new VMSocketAPIResponseParserProfileQueryDetails());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}
		if (resp.containsKey("Profile Details")) {
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("Profile Details")));
		} else {
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Lists the members of a name list with Name_List_Query.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> nameListQuery(String token, String requestor, String nameListName) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", nameListName);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Name_List_Query",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListQuery(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListQuery());
		HashMap<String, Object> resp = call.performAPICall();
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details")) {
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details")));
		} else {
			// Without "User Details", return code 200 yields an empty list and anything else null,
			// so callers can tell an empty list from a failed query. Calling equals on the
			// constant gives false rather than a NullPointerException when no return code came
			// back.
			if (new Integer(200).equals(resp.get("Return Code"))) {
				// the name list is empty
				retObject.setReturnData(new ArrayList<String>());
			} else {
				retObject.setReturnData(null);
			}
		}
		return retObject;
	}

	/**
	 * Reads one prototype's lines. Success is judged only by the presence of "recordList", and
	 * then the code is set to GENERAL_RC_OK with reason 0, so SMAPI's own codes are not passed on.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> prototypeDefinitionQuery(String token, String requestor,
			String protoName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", protoName);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersPrototypeQuery(parmMap),
				new VMSocketAPIResponseParserPrototypeQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("recordList")) {
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList")));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Sets a guest's password with Image_Password_Set_DM and reports the outcome as text: empty on
	 * return code 0, the parser's "Error in API" text on failure, "Error" when that text is null
	 * or empty, and "Unknown" with -1/-1 when there is no response or no return code.
	 */
	@Override
	public UnifiedExternalReturnObject<String> guestPasswordSet(String token, String requestor, String imageName, char[] oldPass,
			char[] newPass) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		// newPass is copied into a new String for the map.
		parmMap.put("newPass", new String(newPass));
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Password_Set_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImagePasswordSet(parmMap),
				new VMSocketAPIResponseParserImagePasswordSet());
		HashMap<String, Object> resp = call.performAPICall();
		UnifiedExternalReturnObject<String> APIResp = new UnifiedExternalReturnObject<String>();
		if (resp == null || resp.get("Return Code") == null) {
			APIResp.setReturnCode(-1, -1);
			APIResp.setReturnData("Unknown");
		} else {
			Integer tmpRC = (Integer) resp.get("Return Code");
			Integer tmpRS = (Integer) resp.get("Reason Code");
			String errorString = (String) resp.get("Error in API");
			APIResp.setReturnCode(tmpRC, tmpRS);
			APIResp.setReturnData(errorString);
			// tmpRC is unboxed here; it is non-null because the branch above handles a missing
			// return code.
			if (tmpRC == 0) {
				APIResp.setReturnData("");
			} else {
				if (errorString == null || errorString.length() == 0) {
					APIResp.setReturnData("Error");
				}
			}
		}
		return APIResp;
	}

	/**
	 * Sets local tag tag to tagValue on user with Directory_Manager_Local_Tag_Set_DM; codes are
	 * folded as in DASDGroupAddRegion.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestTagSet(String token, String requestor, String user,
			String tag, String tagValue) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", user);
		parmMap.put("tagName", tag);
		parmMap.put("tagValue", tagValue);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
				"Directory_Manager_Local_Tag_Set_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersDIRMAINTTagSet(parmMap), new VMSocketAPIResponseParserDIRMAINTTagSet());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Grants and/or revokes access to virtual switch GLAN with Virtual_Network_Vswitch_Set against
	 * target "TCPIP"; one request can carry both a grant and a revoke. Every other switch
	 * attribute is sent as a fixed value: empty text, "0", or "-1" for the queue memory limit.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> virtualNetworkAccessSet(String token, String requestor, String GLAN,
			String grantUser, String revokeUser, String VLANID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// At least one of grantUser and revokeUser must be non-null; otherwise -1/-1 with data -1
		// is returned and nothing is sent.
		if (grantUser == null && revokeUser == null) {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		} else {
			String tmpGrant = "";
			String tmpRevoke = "";
			String tmpVLANID = "";
			if (grantUser != null) {
				tmpGrant = grantUser.trim();
				tmpVLANID = VLANID;
			}
			// Trimming removes padding, so " LINUX01 " is sent as "LINUX01"; a null side is sent
			// as empty text.
			if (revokeUser != null) {
				tmpRevoke = revokeUser.trim();
			}
			HashMap<String, Object> parmMap = new HashMap<String, Object>();
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("target_identifier", "TCPIP");
			parmMap.put("switch_name", GLAN);
			parmMap.put("grant_userid", tmpGrant);
			// the VLAN id is only sent together with a granted user
			parmMap.put("user_vlan_id ", tmpVLANID);
			parmMap.put("revoke_userid", tmpRevoke);
			parmMap.put("real_device_address", "");
			parmMap.put("port_name", "");
			parmMap.put("controller_name", "");
			parmMap.put("connection_value", "0");
			parmMap.put("queue_memory_limit", "-1");
			parmMap.put("routing_value ", "0");
			parmMap.put("port_type", "0");
			parmMap.put("update_system_config_indicator", "0");
			parmMap.put("system_config_name", "");
			parmMap.put("system_config_type", "");
			parmMap.put("parmdisk_owner ", "");
			parmMap.put("parmdisk_number", "");
			parmMap.put("parmdiskPassword", "");
			parmMap.put("alt_system_config_name", "");
			parmMap.put("alt_system_config_type", "");
			parmMap.put("alt_parmdisk_owner", "");
			parmMap.put("alt_parmdisk_number", "");
			parmMap.put("alt_parmdisk_password", "");
			parmMap.put("gvrp_value", "0");
			parmMap.put("mac_id", "");
			VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
					"Virtual_Network_Vswitch_Set", APIServerIPAddress, APIPort, isUsingTLSEnc,
					new VMSocketAPIParametersNetworkVswitchSet(parmMap),
					new VMSocketAPIResponseParserNetworkVswitchSet());
			HashMap<String, Object> resp = call.performAPICall();
			if (resp.containsKey("Return Code")) {
				retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
				retObject.setReturnData((Integer) resp.get("Return Code"));
			} else {
				retObject.setReturnCode(-1, -1);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			}
			return retObject;
		}
	}

	/**
	 * General volume space query. QueryType DEFINITION, FREE or USED selects query type "1", "2"
	 * or "3", and EntryType REGION, GROUP or VOLUME selects "2", "3" or "1". Each returned record
	 * becomes a map of named text fields whose layout depends on both types.
	 */
	@Override
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> vmSystemStorageVolumeQuery(String token,
			String requestor, String QueryType, String EntryType, String EntryName) {
		String entryTypeString = "";
		String queryTypeString = "";
		if (QueryType.equals("DEFINITION")) {
			queryTypeString = "1";
		} else if (QueryType.equals("FREE")) {
			queryTypeString = "2";
		} else if (QueryType.equals("USED")) {
			queryTypeString = "3";
		}
		if (EntryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (EntryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (EntryType.equals("VOLUME"))
			entryTypeString = "1";

		// An unrecognised QueryType or EntryType returns null instead of a result object, so
		// callers must check for null before reading any code.
		if (!queryTypeString.equals("") && !entryTypeString.equals("")) {
			HashMap<String, Object> parmMap = new HashMap<String, Object>();
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("TargetUser", "MAINT");
			parmMap.put("queryType", queryTypeString);
			parmMap.put("entryType", entryTypeString);
			parmMap.put("entryValue", EntryName);
			VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token,
					"Image_Volume_Space_Query_DM", APIServerIPAddress, APIPort, isUsingTLSEnc,
					new VMSocketAPIParametersDASDQueryDefinition(parmMap),
					new VMSocketAPIResponseParserDASDQueryDefinition());
			HashMap<String, Object> resp = call.performAPICall();
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
			// Codes are copied without a presence check; the data stays null unless a record list
			// came back.
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(null);
			if (resp.containsKey("recordList")) {
				List<String> recList = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
				List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
				Iterator<String> recI = recList.iterator();
				while (recI.hasNext()) {
					String tmpRec = recI.next();
					// collapse repeated blanks so the record splits into fields
					while (tmpRec.indexOf("  ") != -1) {
						tmpRec = tmpRec.replaceAll("  ", " ");
					}
					// For example the DEFINITION/REGION record "REG1  VOL001 1 3390 10016 GRP1
					// GRP2" becomes REGION_NAME REG1, REGION_VOLID VOL001, REGION_START_CYL 1,
					// REGION_DEV_TYPE 3390, REGION_SIZE 10016 and the group list [GRP1, GRP2].
					String[] tmpRecSplit = tmpRec.split(" ");
					if (QueryType.equals("DEFINITION")) {
						// A group definition record is the group name followed by its region
						// names, which go into GROUP_REGION_NAMES.
						if (EntryType.equals("GROUP")) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("GROUP_NAME", tmpRecSplit[0]);
							List<String> groupRegionList = new ArrayList<String>();
							for (int i = 1; i < tmpRecSplit.length; i++) {
								groupRegionList.add(tmpRecSplit[i]);
							}
							map.put("GROUP_REGION_NAMES", groupRegionList);
							retBuf.add(map);
						} else if (EntryType.equals("REGION")) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("REGION_NAME", tmpRecSplit[0]);
							map.put("REGION_VOLID", tmpRecSplit[1]);
							map.put("REGION_START_CYL", tmpRecSplit[2]);
							map.put("REGION_DEV_TYPE", tmpRecSplit[3]);
							map.put("REGION_SIZE", tmpRecSplit[4]);
							List<String> regionGroupList = new ArrayList<String>();
							for (int i = 5; i < tmpRecSplit.length; i++) {
								regionGroupList.add(tmpRecSplit[i].trim());
							}
							map.put("REGION_GROUP_NAMES", regionGroupList);
							retBuf.add(map);
						} else if (EntryType.equals("VOLUME")) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("VOLUME_VOLSER", tmpRecSplit[0]);
							map.put("VOLUME_DEV_TYPE", tmpRecSplit[1]);
							map.put("VOLUME_SIZE", tmpRecSplit[2]);
							List<String> volumeRegionList = new ArrayList<String>();
							for (int i = 3; i < tmpRecSplit.length; i++) {
								volumeRegionList.add(tmpRecSplit[i].trim());
							}
							map.put("VOLUME_REGION_NAMES", volumeRegionList);
							retBuf.add(map);
						}
					} else if (QueryType.equals("FREE")) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// FREE records start with the volume: fields 0 to 5 are volid, device
						// type, start cylinder, size, group and region name, so REGION_GROUP_NAMES
						// is a single text here rather than a list as in the definition maps. For
						// VOLUME only volser and device type are kept.
						if (EntryType.equals("GROUP") || EntryType.equals("REGION")) {
							map.put("REGION_NAME", tmpRecSplit[5]);
							map.put("REGION_VOLID", tmpRecSplit[0]);
							map.put("REGION_DEV_TYPE", tmpRecSplit[1]);
							map.put("REGION_SIZE", tmpRecSplit[3]);
							map.put("REGION_START_CYL", tmpRecSplit[2]);
							map.put("REGION_GROUP_NAMES", tmpRecSplit[4]);
						} else if (EntryType.equals("VOLUME")) {
							map.put("VOLUME_VOLSER", tmpRecSplit[0]);
							map.put("VOLUME_DEV_TYPE", tmpRecSplit[1]);
						}
						retBuf.add(map);
					} else if (QueryType.equals("USED")) {
						// USED records give volser, device type and, in field 4, the user, under
						// keys in mixed case unlike the other layouts; for GROUP or REGION an
						// empty map is still added per record.
						HashMap<String, Object> map = new HashMap<String, Object>();
						if (EntryType.equals("VOLUME")) {
							map.put("Volume_VOLSER", tmpRecSplit[0]);
							map.put("Volume_Devtype", tmpRecSplit[1]);
							map.put("User", tmpRecSplit[4]);
						}
						retBuf.add(map);
					}
				}
				retObject.setReturnData(retBuf);
			}
			return retObject;
		} else {
			return null;
		}
	}

	/**
	 * Subscribes to asynchronous notifications with Asynchronous_Notification_Enable_DM; the
	 * target, subscription and communication types, port, address, encoding and subscriber data
	 * are passed through as text without checks.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> asyncNotificationEnable(String token, String requestor, String target,
			String subType, String commType, String portNumber, String ipAddress, String encoding, String subData) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("target_identifier", target);
		// entity type is always 1
		parmMap.put("entity_type", "1");
		parmMap.put("subscription_type", subType);
		parmMap.put("communication_type", commType);
		parmMap.put("port_number", portNumber);
		parmMap.put("ip_address", ipAddress);
		parmMap.put("encoding", encoding);
		parmMap.put("subscriber_data", subData);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Asynchronous_Notification_Enable_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersAsyncNotificationEnable(parmMap),
				new VMSocketAPIResponseParserAsyncNotificationEnable());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Reads CPU information through the service machine's getCPUnumSTSI and joins the lines into
	 * one text with a newline after each, the last included; lines "A" and "B" give "A\nB\n". A
	 * missing service machine connection gives -6 and a null listing GENERAL_RC_ERROR, both with
	 * null data.
	 */
	@Override
	public UnifiedExternalReturnObject<String> hardwareCPUQuery(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> retBuf = serviceMachineConn.getCPUnumSTSI(token, requestor);
		if (retBuf.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		} else {
			StringBuffer retStr = new StringBuffer();
			Iterator<String> listI = retBuf.getReturnData().iterator();
			while (listI.hasNext()) {
				retStr.append(listI.next());
				retStr.append("\n");
			}
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(retStr.toString());
			return retObject;
		}
	}

	/**
	 * Reads the directory manager level with Query_Directory_Manager_Level_DM and target
	 * "DIRMAINT". The data is the "DMLevel" text, or empty text when that key is missing.
	 */
	@Override
	public UnifiedExternalReturnObject<String> directoryManagerGetLevel(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "DIRMAINT");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Directory_Manager_Level_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}
		if (resp.containsKey("DMLevel")) {
			String recStr = (String) resp.get("DMLevel");
			retObject.setReturnData(recStr);
		} else {
			retObject.setReturnData("");
		}
		return retObject;
	}

	/**
	 * Same request as directoryManagerGetLevel but with target user "MAINT"; here "Error" rather
	 * than empty text marks a missing level, whether or not a return code came back.
	 */
	@Override
	public UnifiedExternalReturnObject<String> directoryManagerGetDetails(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Directory_Manager_Level_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			if (resp.containsKey("DMLevel")) {
				retObject.setReturnData((String) resp.get("DMLevel"));
			} else {
				retObject.setReturnData("Error");
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData("Error");
		}
		return retObject;
	}

	/**
	 * Checks a user and password pair with Check_Authentication. Unlike the other requests the map
	 * carries no API credentials: the pair being checked travels as TargetUser and TargetPass.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> authenticationCheck(String token, String requestor, String user,
			SecureString password) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("TargetUser", user);
		parmMap.put("TargetPass", password);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Check_Authentication",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersCheckAuthentication(parmMap),
				new VMSocketAPIResponseParserCheckAuthentication());
		// true is passed to performAPICall, in the position guestDefinitionQuery fills with
		// evenIfSuspendAuth.
		HashMap<String, Object> resp = call.performAPICall(true);
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Same port probe as apiServerCheckStatus, returning the bare value: 0 when a connection opens
	 * within 2000 ms, 8 otherwise.
	 */
	@Override
	public Integer testAPIcheckStatus(String token, String requestor) {
		Socket sock = null;
		try {
			sock = new Socket();
			sock.connect(new InetSocketAddress(APIServerIPAddress, APIPort), 2000);
			if (sock.isConnected()) {
				sock.close();
				return WAVENumbersDC.ZERO;
			} else {
				return WAVENumbersDC.EIGHT;
			}
		} catch (Exception e) {
			return WAVENumbersDC.EIGHT;
		}
	}

	/**
	 * Diagnostic variant of directoryManagerGetLevel: returns the "DMLevel" text on return code 0
	 * and otherwise a message starting "Error retrieving Directory Manager Details, ". null means
	 * no return code came back.
	 */
	@Override
	public String testAPIqueryDirectoryManagerLevelDM(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "DIRMAINT");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Directory_Manager_Level_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc,
				new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			int rc = (Integer) resp.get("Return Code");
			int rs = (Integer) resp.get("Reason Code");
			String errStr = "Error retrieving Directory Manager Details, ";
			// Return code 100 is split by reason 8, 12 and 16; 120 and 500 have fixed texts;
			// anything else reports the numbers, so return code 24 with reason 13 ends in "RC: 24,
			// rs: 13".
			switch (rc) {
			case 0:
				String recStr = (String) resp.get("DMLevel");
				return recStr;
			case 100:
				switch (rs) {
				case 8:
					errStr = errStr + "Request not authorized by external security manager";
					return errStr;
				case 12:
					errStr = errStr + "Request not authorized by directory manager";
					return errStr;
				case 16:
					errStr = errStr + "Request not authorized by server";
					return errStr;
				default:
					errStr = errStr + "RC: " + rc + ", rs: " + rs;
					return errStr;
				}
			case 120:
				errStr = errStr + "Bad API Username/Password";
				return errStr;
			case 500:
				errStr = errStr + "Directory Manager is not available";
				return errStr;
			default:
				errStr = errStr + "RC: " + rc + ", rs: " + rs;
				return errStr;
			}
		}
		return null;
	}

	/**
	 * Returns Image_Query_DM's "User Details" list directly, or null when it is absent; the codes
	 * are not returned, and performAPICall is called without the flag guestDefinitionQuery
	 * forwards.
	 */
	@Override
	public List<String> testAPIqueryImageDetails(String token, String requestor, String imageName) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", imageName);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageQueryDetails(parmMap),
				new VMSocketAPIResponseParserImageQueryDetails());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("User Details")) {
			return new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details"));
		}
		return null;
	}

	/**
	 * Checks this connection's own API credentials, read through getAPIUserName and
	 * getAPIUserPassword, with Check_Authentication. null means success; otherwise a message is
	 * returned: return code 100 is split by reason 8 and 16, 120 means an invalid userid or
	 * password, and other codes report the numbers. Unlike authenticationCheck, performAPICall
	 * gets no flag.
	 */
	@Override
	public String testAPIAuthenticationCheck(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("TargetUser", getAPIUserName());
		parmMap.put("TargetPass", getAPIUserPassword());
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Check_Authentication",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersCheckAuthentication(parmMap),
				new VMSocketAPIResponseParserCheckAuthentication());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			Integer rc = (Integer) resp.get("Return Code");
			Integer rs = (Integer) resp.get("Reason Code");
			if (rc.intValue() == 0) {
				return null;
			} else if (rc.intValue() == 100) {
				if (rs.intValue() == 8) {
					return "Request not authorized by external security manager";
				} else if (rs.intValue() == 16) {
					return "Request not authorized by the SMAPI server. Check that the selected user has the correct permissions in the SMAPI configuration file";
				} else {
					return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
				}
			} else if (rc.intValue() == 120) {
				return "Authentication error, userid or password not valid";
			} else {
				return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
			}
		} else {
			return "Internal SMAPI error occurred";
		}
	}

	/**
	 * Answers GENERAL_RC_ERROR with reason -999 and no data without contacting anything.
	 */
	@Override
	public UnifiedExternalReturnObject<String> vmSystemSpoolPageVolumeAdd(String token, String requestor,
			String rdev, String volser, String type) {
		UnifiedExternalReturnObject<String> retObj=new UnifiedExternalReturnObject<String>();
		retObj.setReturnCode(GENERAL_RC_ERROR,-999);
		return retObj;
	}

	/**
	 * Replaces guestName's directory entry with the lines in guestDefList through
	 * Image_Replace_DM, the guest counterpart of prototypeReplace.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestDefinitionReplace(String token, String requestor,
			String guestName, List<String> guestDefList) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", guestName);
		parmMap.put("definitionList", guestDefList);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Replace_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageReplace(parmMap),
				new VMSocketAPIResponseParserImageReplace());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Locks guestName's directory entry with Image_Lock_DM; codes are folded as in
	 * DASDGroupAddRegion.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestLock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", guestName);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Lock_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageLock(parmMap),
				new VMSocketAPIResponseParserImageLock());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Counterpart of guestLock, sent as Image_Unlock_DM.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestUnlock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", guestName);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Unlock_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageUnlock(parmMap),
				new VMSocketAPIResponseParserImageUnlock());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((Integer) resp.get("Return Code"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	/**
	 * Defines a virtual CPU at cpuAddress with cpuID through Image_CPU_Define_DM, with base CPU,
	 * dedicate and crypto fields fixed at "0". The Boolean data only says whether a return code
	 * came back: TRUE for any SMAPI code, errors included, so the outcome must be read from the
	 * return code.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> addCPUtoGuest(String token, String requestor, String imageName,
			String cpuAddress, String cpuID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		parmMap.put("baseCPU", "0");
		parmMap.put("cpuid", cpuID);
		parmMap.put("dedicateCPU", "0");
		parmMap.put("crypto", "0");
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Define_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageCPUdefine(parmMap),
				new VMSocketAPIResponseParserImageCPUdefine());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**
	 * Queries one virtual CPU with Image_CPU_Query_DM; the data is the "cpuID" text, which is null
	 * when the response lacks it even though a return code came back.
	 */
	@Override
	public UnifiedExternalReturnObject<String> queryCPUfromGuest(String token, String requestor, String imageName,
			String cpuAddress) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Query_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageCPUquery(parmMap),
				new VMSocketAPIResponseParserImageCPUquery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((String) resp.get("cpuID"));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Deletes the virtual CPU at cpuAddress with Image_CPU_Delete_DM; as in addCPUtoGuest, TRUE
	 * only means a return code came back.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> deleteCPUfromGuest(String token, String requestor, String imageName,
			String cpuAddress) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Delete_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageCPUdelete(parmMap),
				new VMSocketAPIResponseParserImageCPUdelete());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**
	 * Queries the guest's status with Image_Status_Query; the data is TRUE whenever a return code
	 * came back, so the status itself is carried only by the return and reason codes.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> guestStatusQuerySMAPI(String token, String requestor, String imageName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Status_Query",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageStatusQuery(parmMap),
				new VMSocketAPIResponseParserImageStatusQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**
	 * Answers -1/-1 with null data without contacting anything.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> queryFreeFCP(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

	/**
	 * Answers -1/-1 with null data without contacting anything; the path list and option are not
	 * sent anywhere.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> EDEVaddSCSIdisk(String token, String requestor, String rdev,
			List<String> pathArray, int option) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

	/**
	 * Answers -1/-1 with null data without contacting anything.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> EDEVdelSCSIdisk(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

	/**
	 * Sets the guest's maximum CPU count with Image_CPU_Set_Maximum_DM. maxCPU goes into the map
	 * as an Integer, not as text, and TRUE again only means a return code came back.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> guestSetMaxCPU(String token, String requestor, String imageName,
			int maxCPU) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("maxCPU", maxCPU);
		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Set_Maximum_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageCPUSetMaximum(parmMap),
				new VMSocketAPIResponseParserImageCPUSetMaximum());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(Boolean.TRUE);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**
	 * Answers -1/-1 with null data without contacting anything, so no lock descriptor is ever
	 * built here.
	 */
	@Override
	public UnifiedExternalReturnObject<guestLockDescriptor> guestQueryLock(String token, String requestor,
			String newM) {
		UnifiedExternalReturnObject<guestLockDescriptor> retObject = new UnifiedExternalReturnObject<guestLockDescriptor>();
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

}
