/*
 * Carries out z/VM management requests for one system by turning each one into a SMAPI socket call
 * or, for a few requests, into a command sent through the service-machine connection inherited
 * from ConnectionTozVMAPI. Most methods follow one path: fill a HashMap of named parameters with
 * the connection's API user name and password plus call-specific values, pair it with a matching
 * parameter object and response parser inside a VMSocketAPICall, run performAPICall, and copy
 * "Return Code" and "Reason Code" from the returned map into a UnifiedExternalReturnObject. When
 * the map has no return code, most methods report -1/-1, usually with data -1. The service-machine
 * methods report an error or -6 when serviceMachineConn is null. guestCreate calls
 * asychOperationStatusQuery to poll the directory-manager work unit that the create request
 * starts.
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
 * The class declares no fields of its own. Every method reads inherited state: the API user name
 * and password, server address, port, TLS flag, system name, direcoryManagerDetails and
 * serviceMachineConn. Any call therefore sends whatever values the superclass holds at that
 * moment. The methods keep no state between calls, so each request builds a fresh parameter map
 * and a fresh VMSocketAPICall.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
/**
 * SMAPI connection to a z/VM system.
 */
public class ConnectionTozVMAPIVM61 extends ConnectionTozVMAPI {

	/**
	 * Hands the system object straight to the superclass constructor, so in this form every
	 * connection setting comes from there.
	 */
	public ConnectionTozVMAPIVM61(zVMsystem sys) {
		super(sys);
	}

	/**
	 * Create a new API connection to the target system.
	 * 
	 * @param currSysName
	 *            The name of the target system.
	 * @param APIServerIPAddress
	 *            The IP address of the SMAPI host.
	 * @param APIUserName
	 *            The name of the SMAPI user.
	 * @param APIUserPassword
	 *            The password of the SMAPI user.
	 * @param APIPort
	 *            The SMAPI port.
	 * @param serviceMachineIP
	 *            The IP of the service machine.
	 * @param serviceMachinePort
	 *            The port of the service machine.
	 * @param directoryManager
	 *            The details of the directory manager.
	 * @param isUsingTLSEnc
	 *            Whether TLS should be used for the connection.
	 */
	public ConnectionTozVMAPIVM61(String currSysName, String APIServerIPAddress, String APIUserName, SecureStringDB APIUserPassword,
			int APIPort, String serviceMachineIP, int serviceMachinePort, String directoryManager, boolean isUsingTLSEnc) {
		super(currSysName, APIServerIPAddress, APIPort, APIUserName, APIUserPassword, serviceMachineIP, serviceMachinePort, directoryManager,
				isUsingTLSEnc);
	}

	/**
	 * Starts the SMAPI worker by activating the machine named VSMWORK1 through the service-machine
	 * connection. No SMAPI socket call is made, because the SMAPI server may be the thing that is
	 * down.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> apiServerStart(String token, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		// Without a service-machine connection there is no channel to send the activate command
		// on, so the result is return code -6 with data false.
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(false);
			return retObject;
		}
		// The activateMachine result is returned unchanged, so its return code and Boolean data
		// reach the caller as that connection set them.
		return serviceMachineConn.activateMachine(token, requestor, "VSMWORK1", null);
	}

	/**
	 * Stops the SMAPI server by forcing two service machines off in a fixed order. The data is 0
	 * only when both forces end OK and 8 otherwise, so the data alone tells the caller whether the
	 * stop worked.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> apiServerStop(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}

		// VSMWORK1 is forced first. If that force fails the method returns at once, VSMREQIN is
		// never forced, and the caller gets GENERAL_RC_ERROR with data 8.
		UnifiedExternalReturnObject<List<String>> retForce = serviceMachineConn.forceMachine(token, requestor, "VSMWORK1");
		if (!retForce.isEndedOK()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}

		// VSMREQIN is forced only after VSMWORK1 went down. A failure here gives the same error
		// result even though the first machine is already gone.
		retForce = serviceMachineConn.forceMachine(token, requestor, "VSMREQIN");
		if (!retForce.isEndedOK()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(WAVENumbersDC.ZERO);
		return retObject;
	}

	/**
	 * Adds an existing region to a DASD group with the Image_Volume_Space_Define_DM call against
	 * MAINT. The function type and which name goes in the volume slot depend on the directory
	 * manager in use.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAddRegion(String token, String requestor, String regionName, String groupName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("regionName", regionName);
		// When direcoryManagerDetails starts with the DIRMAINT constant, function type "5" is sent
		// with an empty volume name. For any other directory manager, type "4" is sent and the
		// region name is repeated as the volume name. Changing either pair changes what the server
		// is asked to do.
		if (direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) {
			parmMap.put("FunctionType", "5");
			parmMap.put("volumeName", "");
		} else {
			parmMap.put("FunctionType", "4");
			parmMap.put("volumeName", regionName);
		}

		// Start cylinder and size are sent as "-1" and the device type as "0", the same filler
		// values the other region and group methods use. Only DASDGroupAddVolume sends a real
		// start, size and device type.
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", groupName);
		parmMap.put("deviceType", "0");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToGroup(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToGroup());

		// The parser's map carries "Return Code" and "Reason Code" when a reply was read. The
		// return code is also stored as the data, so callers may test either field. With no return
		// code the result is -1/-1 with data -1, which keeps data from being null.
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
	 * Defines a region that covers a whole volume, using function type "3". The region takes the
	 * volume's own name, so a volume named VOL001 gets a region VOL001 on VOL001. No group is
	 * given.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, DASDVolume tmpVol) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "3");
		parmMap.put("regionName", tmpVol.getName());
		parmMap.put("volumeName", tmpVol.getName());
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", "");
		parmMap.put("deviceType", "0");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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
	 * Same request as the DASDVolume overload, except that the region name and the volume id come
	 * in separately. A region can therefore carry a different name from its volume.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, String region, String volid) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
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

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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
	 * Defines a new region of a given size on a volume and puts it in a group in one
	 * Image_Volume_Space_Define_DM call with function type "2". The device type string is first
	 * reduced to the numeric code the parameters use.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAddVolume(String token, String requestor, String group, String region, String volid,
			String devtype, int size) {
		// The device type is matched by prefix: "3390…" gives "1", "9336…" gives "2", "3380…"
		// gives "3" and "FB-512…" gives "4". Anything else stays "0". For example, "3390-09"
		// becomes "1". The prefixes cannot overlap, so at most one of the tests changes the value.
		String newDeviceType = "0";

		if (devtype.startsWith("3390"))
			newDeviceType = "1";
		if (devtype.startsWith("9336"))
			newDeviceType = "2";
		if (devtype.startsWith("3380"))
			newDeviceType = "3";
		if (devtype.startsWith("FB-512"))
			newDeviceType = "4";

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "2");
		parmMap.put("regionName", region);
		parmMap.put("volumeName", volid);
		// Unlike the other define calls, this one sends a real start cylinder of "1" and the
		// caller's size as a decimal string. A size of 10016 is sent as "10016".
		parmMap.put("startCYL", "1");
		parmMap.put("size", String.valueOf(size));
		parmMap.put("groupName", group);
		parmMap.put("deviceType", newDeviceType);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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

	@SuppressWarnings("unchecked")
	@Override
	public UnifiedExternalReturnObject<Integer> DASDDefinitionQuery(String token, String requestor, String entryType, String entry) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		// A null entry cannot be trimmed or searched for, so the method returns -1/-1 with data -1
		// before any call is made.
		if (entry == null) {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}

		// The name is trimmed before it is sent and before it is compared with the listed records.
		// " POOL1 " is therefore queried and matched as "POOL1".
		entry = entry.trim();
		String entryTypeString = "";
		// Entry types are matched without regard to case. An unknown type leaves the code as "",
		// and that empty value is still sent to the server.
		if (entryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (entryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (entryType.equalsIgnoreCase("VOLUME"))
			entryTypeString = "1";

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", "1");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Query_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));

			int retVal = (Integer) resp.get("Return Code");
			// For anything other than GROUP the raw return code is the answer, whatever its value,
			// and no records are examined.
			if (!entryType.equalsIgnoreCase("GROUP")) {
				retObject.setReturnData(retVal);
				return retObject;
			}

			// This one return code for a group query is turned into a normal result: return and
			// reason code 0 with data 8. That is the same answer as a successful query in which
			// the group is not listed.
			if (retVal == 0x1A4)
			{
				retObject.setReturnData(WAVENumbersDC.EIGHT);
				retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
				return retObject;
			}

			// Any other non-zero code keeps the API value as data but sets the return code to -1,
			// so isEndedOK-style checks see a failure while the caller can still read the code.
			if (retVal != 0) {
				retObject.setReturnData(retVal);
				retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, 0);
				return retObject;
			}

			else {
				// On return code 0 the record list is scanned. A missing list is treated like a
				// list without the group, giving data 8. The return and reason codes stay as
				// copied from the reply, which are both 0.
				List<String> listPool = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
				if (listPool == null) {
					retObject.setReturnData(WAVENumbersDC.EIGHT);
					return retObject;
				}

				Iterator<String> listPoolI = listPool.iterator();
				while (listPoolI.hasNext()) {
					String currLine = listPoolI.next().trim();
					// Only the first word of each trimmed record is compared, and case is ignored.
					// The record "pool1 REG1 REG2" matches the entry "POOL1", and the scan stops
					// at the first match with data 0.
					if (WAVEstr.getWord(currLine, 1).equalsIgnoreCase(entry)) {
						retObject.setReturnData(WAVENumbersDC.ZERO);
						return retObject;
					}

				}

				retObject.setReturnData(WAVENumbersDC.EIGHT);
				return retObject;

			}

		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
	}

	/**
	 * Looks for free space with Image_Volume_Space_Query_DM, query type "2", and returns the first
	 * free extent large enough for the requested size. On success the data map holds volid,
	 * devtype, start and size. Otherwise it holds only start = -1, with return code -1/-1.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Object>> DASDFreeQuery(String token, String requestor, String entryType, String entry,
			int size) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<>();
		HashMap<String, Object> result = new HashMap<String, Object>();

		String entryTypeString = "";
		if (entryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (entryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (entryType.equalsIgnoreCase("VOLUME"))
			entryTypeString = "1";

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", "2");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Query_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());

		HashMap<String, Object> resp = call.performAPICall();
		// The API codes are copied only when both keys are present. They are then overwritten by
		// GENERAL_RC_OK on a fit, or by -1/-1 when nothing fits.
		if (resp.containsKey("Return Code") && resp.containsKey("Reason Code"))
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));

		// Each free record is split on runs of spaces into volume id, device type, start cylinder
		// and size. For example, "VOL001 3390 1 10016" gives volid VOL001, devtype 3390, start 1
		// and volsize 10016. Records must have at least four fields for this indexing to work.
		if (resp.containsKey("recordList")) {
			List<String> freeList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
			Iterator<String> recI = freeList.iterator();

			while (recI.hasNext()) {
				String tmpRec = recI.next();

				String tmpRecSplit[] = tmpRec.trim().split(" +");

				String volid = tmpRecSplit[0];
				String devtype = tmpRecSplit[1];
				int start = WAVEconv.str2int(tmpRecSplit[2]);
				int volsize = WAVEconv.str2int(tmpRecSplit[3]);

				// chksize turns the requested size into the unit used for this device type before
				// comparing. Records are tried in list order and the first one whose volume size
				// is at least that amount wins, so a later, tighter fit is never considered.
				if (chksize(size, devtype) <= volsize) {
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					result.put("volid", volid);
					result.put("devtype", devtype);
					result.put("start", start);
					result.put("size", volsize);
					retObject.setReturnData(result);
					return retObject;
				}

			}

		}

		// The fallback result always carries start -1 in the data map. Callers can look at that
		// key without first checking whether the map is empty.
		result.put("start", WAVENumbersDC.MINUS_ONE);
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(result);
		return retObject;

	}

	/**
	 * Takes a region out of its group with Image_Volume_Space_Remove_DM. The region name moves
	 * between the region and volume slots depending on the directory manager. The group name is
	 * always sent empty.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupRemoveRegion(String token, String requestor, String regionName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");

		// For a DIRMAINT directory manager, function type "3" is sent with the name as the region.
		// For any other, type "6" is sent with the name moved into the volume field and an empty
		// region. The two layouts are not interchangeable.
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

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Remove_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
				new VMSocketAPIResponseParserDASDUnassignRegionFromGroup());

		// Debug messages before and after the call let the log show whether a hang or failure
		// happened inside performAPICall.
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
	 * Deletes a whole DASD group by name with function type "7". The region and volume fields are
	 * left empty, so only the group name identifies what is removed.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDDeleteDASDGroup(String token, String requestor, String groupName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "7");
		parmMap.put("regionName", "");
		parmMap.put("volumeName", "");
		parmMap.put("groupName", groupName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Remove_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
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
	 * Removes a region definition with function type "1". The volser argument goes into the region
	 * field, so this works only when the region carries the same name as the volume, as
	 * DASDVolumeAddRegion arranges.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeRemoveRegion(String token, String requestor, String volser) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "1");
		parmMap.put("regionName", volser);
		parmMap.put("volumeName", "");
		parmMap.put("groupName", "");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Remove_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDUnassignRegionFromVolume(parmMap),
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
	 * Runs Directory_Manager_Search_DM with the given pattern as MAINT. Success is judged by the
	 * presence of "recordList", not by the return code. A reply that has codes but no list is
	 * therefore reported as -1/-1 with null data.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> directoryManagerSearchUsingAPI(String token, String requestor, String srch) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("searchPattern", srch);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Directory_Manager_Search_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTSearch(parmMap), new VMSocketAPIResponseParserDIRMAINTSearch());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("recordList")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList")));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}

		return retObject;

	}

	/**
	 * Creates a directory prototype named proto from the given definition lines. The prototype
	 * name goes in as the target user and the whole list is handed to the parameter object under
	 * "definitionList".
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeCreate(String token, String requestor, String proto, List<String> protoDef) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", proto);
		parmMap.put("definitionList", protoDef);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Create_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersPrototypeCreate(parmMap), new VMSocketAPIResponseParserPrototypeCreate());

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
	 * Deletes the named prototype with Prototype_Delete_DM. The prototype name is the only value
	 * besides the credentials.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeDelete(String token, String requestor, String prot) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", prot);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Delete_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersPrototypeDelete(parmMap), new VMSocketAPIResponseParserPrototypeDelete());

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
	 * Replaces an existing prototype's definition with the given lines. It takes the same
	 * parameters as prototypeCreate but calls Prototype_Replace_DM, so the prototype is expected
	 * to exist already.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeReplace(String token, String requestor, String proto, List<String> protoDef) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", proto);
		parmMap.put("definitionList", protoDef);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Replace_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersPrototypeReplace(parmMap), new VMSocketAPIResponseParserPrototypeReplace());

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
	 * Replaces a guest's whole directory entry with guestDefList via Image_Replace_DM. The guest
	 * name is the target user.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestDefinitionReplace(String token, String requestor, String guestName,
			List<String> guestDefList) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", guestName);
		parmMap.put("definitionList", guestDefList);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Replace_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageReplace(parmMap), new VMSocketAPIResponseParserImageReplace());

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
	 * Logs the named guest on through Image_Activate. That call name has no _DM suffix, unlike the
	 * directory calls in this class. The return code is also the data.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestActivateWithAPI(String token, String requestor, String newM) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", newM);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Activate", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageActivate(parmMap), new VMSocketAPIResponseParserImageActivate());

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
	 * Deletes a guest with Image_Delete_DM. The data is a map that always holds both "Workunit ID"
	 * and "Return Code", so callers can read either without a null check. The work unit lets them
	 * follow the deletion if it runs asynchronously.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestDelete(String token, String requestor, String newM,
			boolean shouldCleanDisks) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", newM);

		// The erase option is sent as a string code: "2" when the guest's disks should be cleaned
		// and "1" when they should be left as they are.
		if (shouldCleanDisks)
			parmMap.put("eraseDisks", "2");
		else
			parmMap.put("eraseDisks", "1");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Delete_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageDelete(parmMap), new VMSocketAPIResponseParserImageDelete());

		HashMap<String, Integer> retMap = new HashMap<String, Integer>();

		HashMap<String, Object> resp = call.performAPICall();

		// A reply without a work unit id records 0 in the map, so a zero id means there is nothing
		// to poll.
		if (resp.containsKey("Workunit ID")) {
			int tmpVal = (Integer) resp.get("Workunit ID");
			WAVEDebug.debugMsg(getClass().toString(), "API Container got WUID: " + tmpVal, WAVEDebug.DEBUG_LVL_DEBUG);
			retMap.put("Workunit ID", tmpVal);
		} else
			retMap.put("Workunit ID", 0);

		// With no return code in the reply, the map's "Return Code" and the object's codes are all
		// set to -1, so both views agree on the failure.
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
	 * Creates a DASD group by adding a region to a group name, with function type "5" whatever the
	 * directory manager is. Compare DASDGroupAddRegion, which switches between "5" and "4". It
	 * uses the region-to-volume parameter and parser classes with the same
	 * Image_Volume_Space_Define_DM call.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAdd(String token, String requestor, String groupName, String dumbRegion) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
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

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Define_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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
	 * Adds the image name to the name list with Name_List_Add. The list name is sent as the target
	 * user and the image as the entry. Only return and reason codes are set, and no data is set on
	 * this result.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> nameListAddName(String token, String requestor, String image, String list) {

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", list);
		parmMap.put("imageName", image);

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Name_List_Add", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListAdd(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListAdd());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}

		return retObject;
	}

	/**
	 * Removes an image from a name list with Name_List_Remove. Parameters and result follow
	 * nameListAddName: the list is the target user, and only the codes are filled in.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> nameListRemoveName(String token, String requestor, String image, String list) {

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", list);
		parmMap.put("imageName", image);

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Name_List_Remove", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListRemove(parmMap),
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
	 * Deletes a minidisk from a guest's directory entry with Image_Disk_Delete_DM. The result map
	 * always has "Return Code" and has "Workunit ID" only when the reply carried one, so callers
	 * must check that key before reading it.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageMinidiskRemove(String token, String requestor, String guestName,
			String deviceAddress) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		// This call's keys are spelled targetUser and diskAddress, where most calls use
		// TargetUser. Each map goes to its own parameter class, so a key renamed here must still
		// match what that class looks up.
		parmMap.put("targetUser", guestName);
		parmMap.put("diskAddress", deviceAddress);
		// The erase option is put in as the Integer 0, not a string like most other values. The
		// parameter object receives it in that form.
		parmMap.put("eraseContents", 0);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Delete_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageDiskRemove(parmMap), new VMSocketAPIResponseParserImageDiskRemove());

		HashMap<String, Object> resp = call.performAPICall();

		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
		}

		if (resp.containsKey("Workunit ID")) {
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		}

		retObject.setReturnData(retMap);

		return retObject;

	}

	/**
	 * Checks only that a TCP connection to the SMAPI address and port can be opened. No SMAPI
	 * request is sent, so a server that accepts connections but cannot process requests still
	 * reports 0. Any failure gives GENERAL_RC_ERROR with data 8.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> apiServerCheckStatus(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		Socket sock = null;

		try {

			sock = new Socket();
			// The 2000 ms connect timeout bounds how long the check can block. A timeout, refusal
			// or unresolvable address throws, and the catch below turns that into data 8.
			sock.connect(new InetSocketAddress(this.APIServerIPAddress, this.APIPort), 2000);

			if (sock.isConnected()) {
				sock.close();
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(WAVENumbersDC.ZERO);
				return retObject;
			}

			else {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(WAVENumbersDC.EIGHT);
				return retObject;

			}

		}

		catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;

		}

	}

	/**
	 * Connects a guest's virtual NIC at device dev to a guest LAN or VSWITCH. Under DIRMAINT the
	 * adapter is first created in the directory and then connected. Otherwise only the connect
	 * call is made. The result carries the codes of the last call made.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkConnect(String token, String requestor, String img, String lan,
			String Owner, String dev, String Type, boolean isDirmaint) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		final HashMap<String, Object> parmMap = new HashMap<>();

		// The create request asks for adapter type "2" with "3" devices, and sends empty CHPID and
		// MAC values. The device number is the one the later connect call uses.
		if (isDirmaint) {
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("adapterType", "2");
			parmMap.put("networkAdapterDevices", "3");
			parmMap.put("chpid", "");
			parmMap.put("macAddress", "");

			VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Virtual_Network_Adapter_Create_DM",
					APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersGLANAdapterCreate(parmMap),
					new VMSocketAPIResponseParserGLANAdapterCreate());
			HashMap<String, Object> resp = call.performAPICall();

			if (resp.containsKey("Return Code")) {

				Integer tmpRc = (Integer) resp.get("Return Code");
				int rc = tmpRc;

				if ((rc == 0) || (rc == 404)) {

					// create OK or already exist, need to try and connect to
					// lan

					parmMap.clear();
					// The map was just cleared, so none of the adapter-create keys, such as
					// adapterType or macAddress, reach the connect call. Only the credentials,
					// guest, device and LAN name and owner are sent.
					parmMap.put("userName", APIUserName);
					parmMap.put("userPass", APIUserPassword);
					parmMap.put("TargetUser", img);
					parmMap.put("deviceNo", dev);
					parmMap.put("glanName", lan);
					parmMap.put("glanOwner", Owner);

					call = new VMSocketAPICall(this, currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM", APIServerIPAddress,
							APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageConnectToGLAN(parmMap),
							new VMSocketAPIResponseParserImageConnectToGLAN());
					resp = call.performAPICall();

					if (resp.containsKey("Return Code")) {
						retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
						retObject.setReturnData((Integer) resp.get("Return Code"));
					} else {
						retObject.setReturnCode(-1, -1);
						retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
					}

				}

				// create failed

				else {
					// When the create fails with any other code, the connect call is skipped and
					// the create's own codes and return code are passed back. The caller cannot
					// tell from the result alone which of the two steps failed.
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					retObject.setReturnData((Integer) resp.get("Return Code"));
				}

			}

			else {
				retObject.setReturnCode(-1, -1);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			}

		}

		else {
			// Without DIRMAINT, the NIC is assumed to exist already and only
			// Virtual_Network_Adapter_Connect_LAN_DM is sent, with the same keys as the second
			// step above.
			parmMap.put("userName", APIUserName);
			parmMap.put("userPass", APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("glanName", lan);
			parmMap.put("glanOwner", Owner);

			VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM",
					APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersImageConnectToGLAN(parmMap),
					new VMSocketAPIResponseParserImageConnectToGLAN());
			HashMap<String, Object> resp = call.performAPICall();

			if (resp.containsKey("Return Code")) {
				retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
				retObject.setReturnData((Integer) resp.get("Return Code"));
			} else {
				retObject.setReturnCode(-1, -1);
				retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			}

		}

		return retObject;

	}

	/**
	 * Adds a minidisk to a guest with Image_Disk_Create_DM, letting the server choose its place in
	 * a group or on a volume. The result map always has "Return Code" and has "Workunit ID" only
	 * when one was returned.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSMAPI(String token, String requestor, String user,
			String deviceAddress, String allocationArea, int diskSize, String diskLabel, String access, String formating, String readPass,
			String writePass, String multiPass, int startCyl, boolean useDASDgroup, String deviceType) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("targetUser", user);
		parmMap.put("diskAddress", deviceAddress);

		// Only two device types are sent. A name starting with "3390" becomes "3390" with
		// allocation unit "1". Anything else, such as "FB-512" or "9336-20", becomes "9336" with
		// unit "2".
		if (deviceType.startsWith("3390"))
			parmMap.put("deviceType", "3390");
		else
			parmMap.put("deviceType", "9336");

		// allocationarea names a DASD group when useDASDgroup is true (AUTOG) and a volume
		// otherwise (AUTOV). The two must agree or the server looks for the area under the wrong
		// kind of name.
		if (useDASDgroup)
			parmMap.put("allocationType", "AUTOG");
		else
			parmMap.put("allocationType", "AUTOV");

		parmMap.put("allocationarea", allocationArea);

		if (deviceType.startsWith("3390"))
			parmMap.put("allocationUnitSize", "1");
		else
			parmMap.put("allocationUnitSize", "2");

		// The size is sent as a decimal string in the allocation unit chosen above, so the same
		// number means cylinders for 3390 and blocks for the 9336 form.
		parmMap.put("diskSize", Integer.toString(diskSize));
		parmMap.put("diskMode", access);
		parmMap.put("diskFormatting", formating);
		parmMap.put("diskLabel", diskLabel);

		// Null link passwords are sent as empty strings so the parameter object always finds all
		// three keys. The write key is spelled "writepass" in lower case.
		if (readPass != null)
			parmMap.put("readPass", readPass);
		else
			parmMap.put("readPass", "");
		if (writePass != null)
			parmMap.put("writepass", writePass);
		else
			parmMap.put("writepass", "");
		if (multiPass != null)
			parmMap.put("multiPass", multiPass);
		else
			parmMap.put("multiPass", "");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Create_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageAddDisk(parmMap), new VMSocketAPIResponseParserImageAddDisk());

		HashMap<String, Object> resp = call.performAPICall();

		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(-1, -1);
		}

		if (resp.containsKey("Workunit ID")) {
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		}

		retObject.setReturnData(retMap);

		return retObject;
	}

	/**
	 * Delegates to the full form with an empty, mutable definition list. The guest is then built
	 * from the prototype alone.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM, String prot,
			String pass) {
		return guestCreate(token, requestor, newM, prot, pass, new ArrayList<String>());
	}

	/**
	 * Creates a guest from prototype prot, with initial password pass and optional extra directory
	 * lines, through Image_Create_DM. When the server answers with an active work unit, the method
	 * waits for it to finish. The outer return code is GENERAL_RC_OK whenever a reply arrived, and
	 * the real outcome is in the data map under "Return Code", "Reason Code" and "Workunit ID".
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM, String prot,
			String pass, List<String> definition) {
		final UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<>();

		final HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", newM);
		parmMap.put("protoName", prot);
		parmMap.put("initPass", pass);
		parmMap.put("initAcct", "");
		parmMap.put("imageRecList", definition);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Create_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageAddFromPrototype(parmMap), new VMSocketAPIResponseParserImageAddFromPrototype());

		HashMap<String, Object> resp = call.performAPICall();

		// A reply without a return code produces -1/-1 and null data. Callers that read the map
		// must check getReturnData for null first.
		if (resp.containsKey("Return Code")) {
			HashMap<String, Integer> retMap = new HashMap<>();
			Integer tmpRC = (Integer) resp.get("Return Code");
			Integer tmpRS = (Integer) resp.get("Reason Code");
			retMap.put("Return Code", tmpRC);
			retMap.put("Reason Code", tmpRS);

			if (resp.containsKey("Workunit ID")) {
				int workunitID = (Integer) resp.get("Workunit ID");
				retMap.put("Workunit ID", workunitID);
				WAVEDebug.debugMsg(getClass().getName(), "Create Image API returned Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);
				// A work unit id of -1 means the create already finished inside the request, so
				// the map's return code is set to 0 whatever the API returned.
				if (workunitID == -1) {
					retMap.put("Return Code", 0);
					WAVEDebug.debugMsg(getClass().getName(), "Workunit number " + workunitID + " is already finished, returning RC 0", WAVEDebug.DEBUG_LVL_DEBUG);
				} else {
					WAVEDebug.debugMsg(getClass().getName(), "Workunit number " + workunitID + " is active, starting monitor", WAVEDebug.DEBUG_LVL_DEBUG);

					boolean workunitFinished = false;
					// The work unit is polled at most 10 times, with a 10-second sleep after every
					// attempt, including the one that finds the unit finished. The wait therefore
					// lasts from about 10 seconds up to about 100 seconds. If all 10 polls come
					// back pending, the map keeps the API's original return code.
					for (int i = 0; (i < 10) && (!workunitFinished); i++) {
						WAVEDebug.debugMsg(getClass().getName(),
								"Workunit number " + workunitID + " is active, querying status (attempt number " + i + ")", WAVEDebug.DEBUG_LVL_DEBUG);
						UnifiedExternalReturnObject<Integer> queryRes = asychOperationStatusQuery(token, requestor,
								Integer.toString(workunitID));
						WAVEDebug.debugMsg(getClass().getName(),
								"Got result " + queryRes + " for Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);
						// The status comes from asychOperationStatusQuery, which returns the
						// reason code when the return code is 0. The values 100, 104 and 108 are
						// therefore reason codes under RC 0. Status 100 sets return code 0 and
						// status 108 sets 592. Any other value, including the concatenated codes a
						// non-zero RC produces, ends the loop with -2.
						if (queryRes.getReturnData() == 100) {
							// operation finished OK
							retMap.put("Return Code", 0);
							workunitFinished = true;
						} else if (queryRes.getReturnData() == 104) {
							// operation is pending
						} else if (queryRes.getReturnData() == 108) {
							// operation failed
							retMap.put("Return Code", 592);
							workunitFinished = true;
						} else {
							// There was another failure
							retMap.put("Return Code", -2);
							workunitFinished = true;
						}
						// Give the thread time to idle.

						try {
							// The sleep runs on the caller's thread, so guestCreate can block that
							// thread for up to about 100 seconds. An interrupt during the sleep is
							// caught, and polling goes on.
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
					}
				}
			}

			// GENERAL_RC_OK only says a reply was received. Whether the guest was created must be
			// read from the map's "Return Code": 0 means created, 592 means the work unit failed
			// and -2 means some other status came back.
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(retMap);
			return retObject;
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
			return retObject;
		}
	}

	/**
	 * Logs the guest off with Image_Deactivate. The timeout value is passed on as the caller's
	 * string, without being checked or converted.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestDeactivateUsingAPI(String token, String requestor, String ID, String timeoutValue) {

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", ID);
		parmMap.put("timeout", timeoutValue);

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Deactivate", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageDeactivate(parmMap), new VMSocketAPIResponseParserImageDeactivate());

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
	 * Removes the guest's virtual NIC at dev with Virtual_Network_Adapter_Delete_DM. Only the
	 * guest and device number are sent, so the NIC goes away whatever LAN it was coupled to.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkDisconnect(String token, String requestor, String img, String lan,
			String Owner, String dev, String Type) {
		final UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", img);
		parmMap.put("deviceNo", dev);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Virtual_Network_Adapter_Delete_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersGLANAdapterDelete(parmMap),
				new VMSocketAPIResponseParserGLANAdapterDelete());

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
	 * Lists guest names by asking the service machine for directory lines matching "USER" and
	 * keeping the second word of each line as WAVEstr.getWord counts words. A failed search result
	 * is returned as it is.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> directorySearchUSER(String token, String requestor) {

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor, "USER");
		if (!searchList.isEndedOK())
			return searchList;

		List<String> retBuf = new ArrayList<>();

		Iterator<String> iList = searchList.getReturnData().iterator();

		while (iList.hasNext()) {
			String macName = iList.next();

			macName = WAVEstr.getWord(macName, 2);

			// A line too short to have that word makes the whole request fail, with
			// GENERAL_RC_ERROR and null data. The names collected so far are dropped rather than
			// returned as a partial list.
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
	 * Builds one record per NIC that has a unicast IP block, from the "Details" LAN query sent
	 * through the service machine. Each record has the form "glan owner type nic *NULL* user ip".
	 * Only LAN and VSWITCH header lines start a network. The detail lines after a header, up to
	 * the next header, are scanned for NIC and IP data.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkConnectionQuery(String token, String requestor) {

		final UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		// The data comes from the service machine, not from SMAPI. Without that connection, the
		// method returns GENERAL_RC_ERROR with null data.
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

		List<String> retBuf = new ArrayList<>();

		Iterator<String> i = recList.getReturnData().iterator();

		// One Matcher on the IPv4 pattern is created up front and reset for each token, so the
		// pattern is not compiled or allocated again for every word.
		Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher("");

		// The first line is read before the loop. The loop then only runs while a further line
		// exists, so a reply with a single line gives an empty, successful list.
		if (i.hasNext()) {
			String networkLine = i.next();
			String tmpGlan, tmpOwner, tmpType;
			String tmpUser = null;
			String tmpNIC = null;
			String tmpIP = null;

			while (i.hasNext()) {
				networkLine = networkLine.trim();

				// Lines that are not network headers are skipped until a header is found.
				if (!(networkLine.startsWith("LAN") || networkLine.startsWith("VSWITCH"))) {
					networkLine = i.next();
					continue;
				}

				// The text before "Type:" is split on single spaces, with the owner at index 1 and
				// the name at index 2. For "LAN SYSTEM GLAN1 Type: QDIO Connected: 2", this gives
				// owner SYSTEM, glan GLAN1 and type QDIO, taken from between "Type:" and
				// "Connected:". The header must contain both labels.
				String tmpDetails[] = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");

				tmpGlan = tmpDetails[2].trim();
				tmpOwner = tmpDetails[1].trim();
				tmpType = networkLine.substring(networkLine.indexOf("Type:") + 5, networkLine.indexOf("Connected:"));
				tmpType = tmpType.trim();
				// NIC, user and IP are reset for each network, so values from the previous network
				// never leak into this one's records.
				tmpNIC = null;
				tmpUser = null;
				tmpIP = null;

				boolean hasNext = i.hasNext();
				String detailLine = "";
				if (hasNext)
					detailLine = i.next();

				while (hasNext && !(detailLine.startsWith("LAN") || detailLine.startsWith("VSWITCH"))) {

					if (detailLine.indexOf("NIC:") != -1) {
						// The owner is the text between "Adapter Owner:" and "NIC:". For "Adapter
						// Owner: LINUX1 NIC: 0600.P00 Name: X" the user is LINUX1, and the NIC
						// "0600.P00" becomes "0600".
						tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
						tmpUser = tmpUser.trim();

						tmpNIC = detailLine.substring(detailLine.indexOf("NIC:") + 4, detailLine.indexOf("Name:"));
						tmpNIC = tmpNIC.trim();
						// A dot is appended before cutting at the first dot, so a NIC written
						// without a dot, such as "0600", stays whole instead of making indexOf
						// return -1.
						tmpNIC += ".";
						tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
					}

					// Every line up to the "Multicast IP Addresses" line is treated as part of the
					// unicast block. A record is added only once the block ends, so a NIC with no
					// unicast heading gives no record.
					if (detailLine.indexOf("Unicast IP Addresses") != -1) {

						int ipNo = 0;

						hasNext = i.hasNext();
						if (hasNext)
							detailLine = i.next();

						while (hasNext && detailLine.indexOf("Multicast IP Addresses") == -1) {

							final String tmpIPentry = detailLine.trim();

							final String ipList[] = tmpIPentry.split(" ");

							for (int ipIndex = 0; ipIndex < ipList.length; ipIndex++) {
								matcher.reset(ipList[ipIndex]);
								if (matcher.find()) {
									ipNo++;
									tmpIP = ipList[ipIndex];
								}
							}

							hasNext = i.hasNext();
							if (hasNext)
								detailLine = i.next();

						}

						// Both checks end in the placeholder "*NULL*", so the IP field is never
						// empty and the record always splits into seven words.
						if (ipNo == 0)
							tmpIP = "*NULL*";

						if (tmpIP == null)
							tmpIP = "*NULL*";

						retBuf.add(tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " *NULL* " + tmpUser + " " + tmpIP);

					}

					hasNext = i.hasNext();
					if (hasNext)
						detailLine = i.next();
				}

				// The line that ended the detail scan, usually the next header, becomes the line
				// the outer loop examines. It is therefore neither skipped nor read twice.
				networkLine = detailLine;

			}

		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return retObject;

	}

	/**
	 * Lists every LAN and VSWITCH from the "Details" LAN query, one record per network. Each
	 * record has the form "glan owner type nic *NULL* user rdev", with "*NULL*" in any field that
	 * was not found. Where a network shows several NICs or RDEVs, the last one seen is the one
	 * kept.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkNamesQuery(String token, String requestor) {

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		// This method reports -6 when there is no service-machine connection, where the connection
		// query reports GENERAL_RC_ERROR. Callers must treat both as "no data".
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		final UnifiedExternalReturnObject<List<String>> tmpList = serviceMachineConn.queryLans(token, requestor, "Details");
		if (tmpList.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}

		List<String> retBuf = new ArrayList<>();
		final Iterator<String> i = tmpList.getReturnData().iterator();
		if (i.hasNext()) {
			String detailLine;
			String networkLine = i.next();
			String tmpGlan, tmpOwner, tmpType;
			String tmpUser = null;
			String tmpNIC = null;
			String tmpRDEV = null;
			while (i.hasNext()) {
				networkLine = networkLine.trim();

				if (!(networkLine.startsWith("LAN") || networkLine.startsWith("VSWITCH"))) {
					networkLine = i.next();
					continue;
				}

				// Header lines are parsed as in vmSystemVirtualNetworkConnectionQuery: owner at
				// index 1, name at index 2, and the type between "Type:" and "Connected:".
				String tmpDetails[] = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");

				tmpGlan = tmpDetails[2].trim();
				tmpOwner = tmpDetails[1].trim();
				tmpType = networkLine.substring(networkLine.indexOf("Type:") + 5, networkLine.indexOf("Connected:"));
				tmpType = tmpType.trim();
				tmpNIC = null;
				tmpUser = null;
				tmpRDEV = null;
				boolean hasNext = i.hasNext();
				detailLine = "";

				// Detail lines are trimmed here before the header test and the label searches, so
				// indented lines are handled the same way as flush ones.
				if (hasNext) {
					detailLine = i.next();
					detailLine = detailLine.trim();
				}

				while (hasNext && !(detailLine.startsWith("LAN") || detailLine.startsWith("VSWITCH"))) {

					if (detailLine.indexOf("NIC:") != -1) {
						tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
						tmpUser = tmpUser.trim();
						tmpNIC = detailLine.substring(detailLine.indexOf("NIC:") + 4, detailLine.indexOf("Name:"));
						tmpNIC += ".";
						// Cutting at the first dot after appending one keeps only the device part.
						// "0600.P00 " becomes "0600".
						tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
						tmpNIC = tmpNIC.trim();
						tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));

					} else if (detailLine.indexOf("RDEV:") != -1) {
						// The RDEV is the text between "RDEV:" and ".P". For "RDEV: 1000.P00 VDEV:
						// 0600" this is "1000". The line must contain ".P" after the label for the
						// substring to work.
						tmpRDEV = detailLine.substring(detailLine.indexOf("RDEV:") + 5, detailLine.indexOf(".P"));
						tmpRDEV = tmpRDEV.trim();
					}
					hasNext = i.hasNext();
					if (hasNext) {
						detailLine = i.next();
						detailLine = detailLine.trim();
					}
				}

				String tmpLineToAdd;

				// Without a NIC, the first six fields are the network followed by three
				// placeholders. With a NIC, the record carries the NIC and owner. The RDEV or
				// "*NULL*" is always appended as the last field.
				tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";

				if (tmpNIC != null)
					tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " *NULL* "
							+ tmpUser;
				else
					tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";

				if (tmpRDEV != null)
					tmpLineToAdd = tmpLineToAdd + " " + tmpRDEV;
				else
					tmpLineToAdd = tmpLineToAdd + " *NULL*";

				// WAVEstr.clean is applied to the finished record before it is stored, so every
				// entry in the list goes through the same final step.
				tmpLineToAdd = WAVEstr.clean(tmpLineToAdd);

				retBuf.add(tmpLineToAdd);
				networkLine = detailLine;
			}
		}

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(retBuf);
		return retObject;

	}

	/**
	 * Lists every prototype name with Prototype_Name_Query_DM against MAINT. Data is null when the
	 * reply has no "User Details".
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> directoryPrototypeGetAll(String token, String requestor) {

		final HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		// The key here is "Target User" with a space, like the other query calls that return "User
		// Details". It is not the "TargetUser" used by most calls.
		parmMap.put("Target User", "MAINT");

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Name_Query_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersPrototypeGetAll(parmMap), new VMSocketAPIResponseParserPrototypeGetAll());

		HashMap<String, Object> resp = call.performAPICall();

		// The codes are copied even when the keys are missing, so a reply without them leaves null
		// codes on the result.
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details")) {
			List<String> respList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details"));
			// A reply whose only line is exactly "DMSLST002E" is turned into an empty list, so
			// callers see no prototypes instead of one entry with that text.
			if (respList.size() == 1) {
				if (respList.get(0).equals("DMSLST002E"))
					respList.clear();
			}
			retObject.setReturnData(respList);
		} else
			retObject.setReturnData(null);

		return retObject;
	}

	/**
	 * Links the disk linkFromVDev owned by linkFromMachine into linkToMachine's directory as
	 * linkToVDev with Image_Disk_Share_DM. The access mode and optional password are passed on as
	 * they are, including a null password.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskAdd(String token, String requestor, String linkToMachine,
			String linkToVDev, String linkFromMachine, String linkFromVDev, String access, String password) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", linkToMachine);
		parmMap.put("TargetdiskAddress", linkToVDev);
		parmMap.put("ownerImageName", linkFromMachine);
		parmMap.put("ownerImageDiskAddress", linkFromVDev);
		parmMap.put("readWriteMode", access);
		parmMap.put("optionalPass", password);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Share_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageAddLink(parmMap), new VMSocketAPIResponseParserImageAddLink());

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
	 * Removes a directory link with Image_Disk_Unshare_DM, naming both the linking guest and
	 * device and the owning guest and device. No access mode or password is needed.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskRemove(String token, String requestor, String linkToMachine,
			String linkToVDev, String linkFromMachine, String linkFromVDev) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", linkToMachine);
		parmMap.put("diskAddress", linkToVDev);
		parmMap.put("ownerImageName", linkFromMachine);
		parmMap.put("ownerImageDiskAddress", linkFromVDev);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Disk_Unshare_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageRemoveLink(parmMap), new VMSocketAPIResponseParserImageRemoveLink());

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
	 * Queries a DIRMAINT work unit by id with Query_Asynchronous_Operation_DM. It returns one
	 * integer that guestCreate reads as a status.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> asychOperationStatusQuery(String token, String requestor, String WUID) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("wuid", WUID);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Asynchronous_Operation_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTAsynchOperQuery(parmMap),
				new VMSocketAPIResponseParserDIRMAINTAsynchOperQuery());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			Integer rc = (Integer) resp.get("Return Code");

			// On return code 0 the status is the reason code, so RC 0 with RS 104 gives 104. These
			// are the values guestCreate tests against 100, 104 and 108.
			if (rc == 0)
				retObject.setReturnData((Integer) resp.get("Reason Code"));
			else {
				// Non-zero results are reported as the return code digits followed by the reason code digits
				Integer rcRetVal = (Integer) resp.get("Return Code");
				Integer reasonRetVal = (Integer) resp.get("Reason Code");
				String finalRetVal = "";
				// For example, RC 4 with RS 28 gives "428" and so data 428. The data can only be
				// read back by someone who knows the lengths of both parts.
				finalRetVal = rcRetVal.toString() + reasonRetVal.toString();
				retObject.setReturnData(Integer.parseInt(finalRetVal));
			}

		}

		else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}

		return retObject;

	}

	/**
	 * Reads a guest's directory entry with Image_Query_DM. When the reply has "User Details", the
	 * data is those lines. Otherwise it is null.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName,
			boolean evenIfSuspendAuth) {
		final HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", imageName);

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Query_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageQueryDetails(parmMap), new VMSocketAPIResponseParserImageQueryDetails());

		// evenIfSuspendAuth is handed to performAPICall, so this query can be made in the
		// situation that flag controls, which the plain call does not allow.
		HashMap<String, Object> resp = call.performAPICall(evenIfSuspendAuth);

		// The codes are copied without a presence check. A reply missing them leaves null codes on
		// the result, unlike methods that fall back to -1/-1.
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details"))
			retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details")));
		else
			retObject.setReturnData(null);

		return retObject;
	}

	/**
	 * Reads a directory profile by name with Profile_Query_DM. The lines come from "Profile
	 * Details", not "User Details" as in the image query, and a missing return code becomes -1/-1.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> profileDefinitionQuery(String token, String requestor, String profileName) {
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", profileName);

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Profile_Query_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersProfileQueryDetails(parmMap), new VMSocketAPIResponseParserProfileQueryDetails());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code"))
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		else
			retObject.setReturnCode(-1, -1);

		if (resp.containsKey("Profile Details"))
			retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("Profile Details")));
		else
			retObject.setReturnData(null);

		return retObject;
	}

	/**
	 * Reads the members of a name list with Name_List_Query. An empty list and a failure are kept
	 * apart: return code 200 with no details gives an empty list, and any other reply without
	 * details gives null.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> nameListQuery(String token, String requestor, String nameListName) {

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", nameListName);

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Name_List_Query", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListQuery(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListQuery());

		HashMap<String, Object> resp = call.performAPICall();

		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		// The details take priority. When "User Details" is present, its list is returned whatever
		// the return code is.
		if (resp.containsKey("User Details"))
			retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details")));
		else if (new Integer(200).equals(resp.get("Return Code")))
			retObject.setReturnData(new ArrayList<String>());
		else
			retObject.setReturnData(null);

		return retObject;

	}

	/**
	 * Reads a prototype's definition lines with Prototype_Query_DM. Success is set to
	 * GENERAL_RC_OK whenever "recordList" is present, so the API's own codes are not passed on in
	 * that case.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> prototypeDefinitionQuery(String token, String requestor, String protoName) {

		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", protoName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Prototype_Query_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersPrototypeQuery(parmMap), new VMSocketAPIResponseParserPrototypeQuery());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("recordList")) {
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList")));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}

		return retObject;

	}

	/**
	 * Sets a guest's logon password with Image_Password_Set_DM. The data is a text status, not a
	 * number.
	 */
	@Override
	public UnifiedExternalReturnObject<String> guestPasswordSet(String token, String requestor, String imageName, char[] oldPass,
			char[] newPass) {
		final HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		// The new password is copied from the char array into a String for the parameter map. Only
		// the new value is sent.
		parmMap.put("newPass", new String(newPass));

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Password_Set_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImagePasswordSet(parmMap), new VMSocketAPIResponseParserImagePasswordSet());

		HashMap<String, Object> resp = call.performAPICall();

		UnifiedExternalReturnObject<String> APIResp = new UnifiedExternalReturnObject<>();
		// With no response or no return code, the data is "Unknown". Otherwise it is "" on RC 0,
		// the API's error text on failure, or "Error" when that text is empty.
		if (resp == null || resp.get("Return Code") == null) {
			APIResp.setReturnCode(-1, -1);
			APIResp.setReturnData("Unknown");
		}

		else {
			Integer tmpRC = (Integer) resp.get("Return Code");
			Integer tmpRS = (Integer) resp.get("Reason Code");
			String errorString = (String) resp.get("Error in API");
			APIResp.setReturnCode(tmpRC, tmpRS);
			APIResp.setReturnData(errorString);
			if (tmpRC == 0)
				APIResp.setReturnData("");
			else if (errorString == null || errorString.length() == 0)
				APIResp.setReturnData("Error");
		}

		return APIResp;

	}

	/**
	 * Sets the tag named tag to tagValue in a guest's directory entry with
	 * Directory_Manager_Local_Tag_Set_DM. The return code is also the data.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestTagSet(String token, String requestor, String user, String tag, String tagValue) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", user);
		parmMap.put("tagName", tag);
		parmMap.put("tagValue", tagValue);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Directory_Manager_Local_Tag_Set_DM",
				APIServerIPAddress, APIPort, isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTTagSet(parmMap),
				new VMSocketAPIResponseParserDIRMAINTTagSet());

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
	 * Grants or revokes a user's access to a VSWITCH through Virtual_Network_Vswitch_Set. It
	 * returns -1/-1 at once when neither a grant user nor a revoke user is given.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> virtualNetworkAccessSet(String token, String requestor, String GLAN, String grantUser,
			String revokeUser, String VLANID) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		if ((grantUser == null) && (revokeUser == null)) {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;

		}

		String tmpGrant = "";
		String tmpRevoke = "";
		String tmpVLANID = "";

		// The VLAN id is sent only with a grant. For a revoke-only call, user_vlan_id goes out
		// empty even if VLANID was given.
		if (grantUser != null) {
			tmpGrant = grantUser.trim();
			tmpVLANID = VLANID;
		}

		if (revokeUser != null)
			tmpRevoke = revokeUser.trim();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		// The request targets TCPIP and names the switch. All other switch settings are sent as
		// empty strings, "0" or "-1", and update_system_config_indicator "0" is among them. Only
		// the grant, revoke and VLAN fields carry the caller's values.
		parmMap.put("target_identifier", "TCPIP");
		parmMap.put("switch_name", GLAN);
		parmMap.put("grant_userid", tmpGrant);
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

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Virtual_Network_Vswitch_Set", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersNetworkVswitchSet(parmMap), new VMSocketAPIResponseParserNetworkVswitchSet());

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
	 * Runs Image_Volume_Space_Query_DM for a DEFINITION, FREE or USED query and turns each
	 * returned record into a map whose keys depend on the query and entry type. The return code is
	 * the API's. Data is null when no "recordList" came back, and otherwise a list that may hold
	 * empty maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> vmSystemStorageVolumeQuery(String token, String requestor,
			String QueryType, String EntryType, String EntryName) {
		String entryTypeString = "";
		String queryTypeString = "";
		// The query type must match exactly in upper case. REGION and GROUP entry types are
		// accepted in any case, but VOLUME must be upper case.
		if (QueryType.equals("DEFINITION"))
			queryTypeString = "1";
		else if (QueryType.equals("FREE"))
			queryTypeString = "2";
		else if (QueryType.equals("USED"))
			queryTypeString = "3";

		if (EntryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (EntryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (EntryType.equals("VOLUME"))
			entryTypeString = "1";

		// With an unknown type the method returns null itself instead of a result object, so
		// callers must check the reference before reading codes.
		if (queryTypeString.equals("") || entryTypeString.equals(""))
			return null;

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", queryTypeString);
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", EntryName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Volume_Space_Query_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());

		HashMap<String, Object> resp = call.performAPICall();

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();

		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));

		retObject.setReturnData(null);
		if (resp.containsKey("recordList")) {
			List<String> recList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
			final List<HashMap<String, Object>> retBuf = new ArrayList<>();
			Iterator<String> recI = recList.iterator();

			while (recI.hasNext()) {
				String tmpRec = recI.next();
				// Runs of spaces are collapsed until none are left, so a single-space split gives
				// one field per value. "REG1   VOL001  1" becomes "REG1 VOL001 1".
				while (tmpRec.indexOf("  ") != -1) {
					tmpRec = tmpRec.replaceAll("  ", " ");
				}

				String tmpRecSplit[] = tmpRec.split(" ");

				// The parsing branches below compare EntryType case-sensitively.
				if (QueryType.equals("DEFINITION")) {

					// A group definition record has the group name first and then its regions. For
					// "POOL1 REG1 REG2", GROUP_NAME is POOL1 and GROUP_REGION_NAMES is [REG1,
					// REG2].
					if (EntryType.equals("GROUP")) {
						final HashMap<String, Object> map = new HashMap<>();
						map.put("GROUP_NAME", tmpRecSplit[0]);
						List<String> groupRegionList = new ArrayList<>();
						for (int i = 1; i < tmpRecSplit.length; i++) {
							groupRegionList.add(tmpRecSplit[i]);
						}
						map.put("GROUP_REGION_NAMES", groupRegionList);
						retBuf.add(map);

					}

					else if (EntryType.equals("REGION")) {
						// A region definition record has the fields name, volume id, start
						// cylinder, device type and size in that order, followed by any groups.
						// All numbers stay as strings.
						final HashMap<String, Object> map = new HashMap<>();
						map.put("REGION_NAME", tmpRecSplit[0]);
						map.put("REGION_VOLID", tmpRecSplit[1]);
						map.put("REGION_START_CYL", tmpRecSplit[2]);
						map.put("REGION_DEV_TYPE", tmpRecSplit[3]);
						map.put("REGION_SIZE", tmpRecSplit[4]);
						List<String> regionGroupList = new ArrayList<>();
						for (int i = 5; i < tmpRecSplit.length; i++)
							regionGroupList.add(tmpRecSplit[i].trim());

						map.put("REGION_GROUP_NAMES", regionGroupList);
						retBuf.add(map);
					}

					else if (EntryType.equals("VOLUME")) {
						// A volume definition record has the fields volser, device type and size,
						// followed by the regions on that volume.
						final HashMap<String, Object> map = new HashMap<>();
						map.put("VOLUME_VOLSER", tmpRecSplit[0]);
						map.put("VOLUME_DEV_TYPE", tmpRecSplit[1]);
						map.put("VOLUME_SIZE", tmpRecSplit[2]);
						List<String> volumeRegionList = new ArrayList<>();
						for (int i = 3; i < tmpRecSplit.length; i++)
							volumeRegionList.add(tmpRecSplit[i].trim());
						map.put("VOLUME_REGION_NAMES", volumeRegionList);
						retBuf.add(map);
					}

				}

				else if (QueryType.equals("FREE")) {
					// In a free record, the region name is the sixth field and the group is the
					// fifth. The first four fields are volume id, device type, start and size. For
					// example, "VOL001 3390 1 100 POOL1 REG1" gives REGION_NAME REG1 and
					// REGION_GROUP_NAMES POOL1. The group value is a single string here, where
					// definition queries give a list.
					final HashMap<String, Object> map = new HashMap<>();

					if (EntryType.equals("GROUP") || EntryType.equals("REGION")) {
						map.put("REGION_NAME", tmpRecSplit[5]);
						map.put("REGION_VOLID", tmpRecSplit[0]);
						map.put("REGION_DEV_TYPE", tmpRecSplit[1]);
						map.put("REGION_SIZE", tmpRecSplit[3]);
						map.put("REGION_START_CYL", tmpRecSplit[2]);
						// groups
						map.put("REGION_GROUP_NAMES", tmpRecSplit[4]);
					}

					else if (EntryType.equals("VOLUME")) {
						map.put("VOLUME_VOLSER", tmpRecSplit[0]);
						map.put("VOLUME_DEV_TYPE", tmpRecSplit[1]);

					}

					retBuf.add(map);
				}

				else if (QueryType.equals("USED")) {
					// Used-space maps are filled only for VOLUME entries, taking the user from the
					// fifth field. Keys here are written in mixed case ("Volume_VOLSER",
					// "Volume_Devtype"), unlike the upper-case definition keys, and other entry
					// types add an empty map.
					final HashMap<String, Object> map = new HashMap<>();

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

	}

	/**
	 * Subscribes to SMAPI asynchronous notifications with Asynchronous_Notification_Enable_DM.
	 * entity_type is always "1". Every other value is passed on as the caller's string.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> asyncNotificationEnable(String token, String requestor, String target, String subType,
			String commType, String portNumber, String ipAddress, String encoding, String subData) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("target_identifier", target);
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
	 * Gets the CPU information lines from the service machine's getCPUnumSTSI and joins them into
	 * one string. It returns -6 without a service-machine connection, and an error when no lines
	 * came back.
	 */
	@Override
	public UnifiedExternalReturnObject<String> hardwareCPUQuery(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();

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
		}

		// Each line, including the last, is followed by "\n", so two lines "A" and "B" become
		// "A\nB\n".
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

	/**
	 * Asks for the directory manager level with DIRMAINT as the target user. A reply without
	 * "DMLevel" gives data "", so the data is never null.
	 */
	@Override
	public UnifiedExternalReturnObject<String> directoryManagerGetLevel(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "DIRMAINT");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Directory_Manager_Level_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code"))
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		else
			retObject.setReturnCode(-1, -1);

		String recStr;
		if (resp.containsKey("DMLevel")) {
			recStr = (String) resp.get("DMLevel");
			retObject.setReturnData(recStr);
		} else
			retObject.setReturnData("");

		return retObject;
	}

	/**
	 * Makes the same level query with MAINT as the target. The data is "Error" when there is no
	 * return code or no level, where directoryManagerGetLevel gives "".
	 */
	@Override
	public UnifiedExternalReturnObject<String> directoryManagerGetDetails(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "MAINT");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Directory_Manager_Level_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));

			if (resp.containsKey("DMLevel"))
				retObject.setReturnData((String) resp.get("DMLevel"));
			else
				retObject.setReturnData("Error");
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData("Error");
		}

		return retObject;
	}

	/**
	 * Checks an arbitrary user id and password with Check_Authentication. Unlike the other calls,
	 * the map carries only the user being checked and not the connection's API credentials.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> authenticationCheck(String token, String requestor, String user, SecureString password) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("TargetUser", user);
		parmMap.put("TargetPass", password);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Check_Authentication", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersCheckAuthentication(parmMap),
				new VMSocketAPIResponseParserCheckAuthentication());

		// The call is run with performAPICall(true), the same flag guestDefinitionQuery passes on
		// from evenIfSuspendAuth.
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
	 * Makes the same TCP reachability check as apiServerCheckStatus, with a 2000 ms timeout, but
	 * returns only 0 for reachable and 8 otherwise.
	 */
	@Override
	public Integer testAPIcheckStatus(String token, String requestor) {

		Socket sock = null;

		try {

			sock = new Socket();
			sock.connect(new InetSocketAddress(this.APIServerIPAddress, this.APIPort), 2000);

			if (sock.isConnected()) {
				sock.close();
				return WAVENumbersDC.ZERO;
			}

			else {
				return WAVENumbersDC.EIGHT;
			}

		}

		catch (Exception e) {
			return WAVENumbersDC.EIGHT;
		}

	}

	/**
	 * Queries the directory manager level as DIRMAINT. The answer is a String: the level on RC 0,
	 * an error sentence otherwise, or null when no return code came back. Callers can tell the
	 * level from an error only by the "Error retrieving Directory Manager Details, " prefix.
	 */
	@Override
	public String testAPIqueryDirectoryManagerLevelDM(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<>();

		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", "DIRMAINT");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Query_Directory_Manager_Level_DM", APIServerIPAddress,
				APIPort, isUsingTLSEnc, new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			int rc = (Integer) resp.get("Return Code");
			int rs = (Integer) resp.get("Reason Code");
			String errStr = "Error retrieving Directory Manager Details, ";
			// Known codes give a fixed message, and any other pair falls back to the raw numbers.
			// RC 100 with RS 4 gives "Error retrieving Directory Manager Details, RC: 100, rs: 4".
			switch (rc) {
			case 100:
				switch (rs) {
				case 16:
					errStr += "Request not authorized by server";
					break;
				case 12:
					errStr += "Request not authorized by directory manager";
					break;
				case 8:
					errStr += "Request not authorized by external security manager";
					break;
				default:
					errStr += "RC: " + rc + ", rs: " + rs;
				}
				break;
			case 120:
				errStr += "Bad API Username/Password";
				break;
			case 500:
				errStr += "Directory Manager is not available";
				break;
			case 0:
				String recStr;
				recStr = (String) resp.get("DMLevel");
				return recStr;
			default:
				errStr += "RC: " + rc + ", rs: " + rs;
			}

			return errStr;
		}

		return null;
	}

	/**
	 * Reads a guest's directory entry like guestDefinitionQuery, but returns the bare list. The
	 * result is null when "User Details" is absent, with no codes available.
	 */
	@Override
	public List<String> testAPIqueryImageDetails(String token, String requestor, String imageName) {
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("Target User", imageName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Query_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageQueryDetails(parmMap), new VMSocketAPIResponseParserImageQueryDetails());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("User Details")) {
			return (List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details"));
		}

		return null;
	}

	/**
	 * Checks this connection's own API credentials with Check_Authentication. A null result means
	 * success, and any other result is a message describing the failure.
	 */
	@Override
	public String testAPIAuthenticationCheck(String token, String requestor) {

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("TargetUser", getAPIUserName());
		parmMap.put("TargetPass", getAPIUserPassword());

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Check_Authentication", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersCheckAuthentication(parmMap),
				new VMSocketAPIResponseParserCheckAuthentication());

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			Integer rc = (Integer) resp.get("Return Code");
			Integer rs = (Integer) resp.get("Reason Code");

			// Return code 0 gives null. RC 100 gives a message chosen by reason code 8 or 16. RC
			// 120 is reported as bad credentials. Every other code is reported with its numbers.
			if (rc == 0)
				return null;

			else if (rc == 100) {
				if (rs == 8)
					return "Request not authorized by external security manager";
				else if (rs == 16)
					return "Request not authorized by the SMAPI server. Check that the selected user has the correct permissions in the SMAPI configuration file";
				else
					return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
			}

			else if (rc == 120) {
				return "Authentication error, userid or password not valid";
			} else {
				return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";

			}

		} else
			return "Internal SMAPI error occurred";

	}

	/**
	 * No request is made for adding a spool or page volume. Every call returns GENERAL_RC_ERROR
	 * with reason -999 and no data.
	 */
	@SuppressWarnings("unused")
	@Override
	public UnifiedExternalReturnObject<String> vmSystemSpoolPageVolumeAdd(String token, String requestor, String rdev, String volser,
			String type) {

		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<>();
		retObj.setReturnCode(GENERAL_RC_ERROR, -999);
		return retObj;

	}

	/**
	 * Locks a guest's directory entry with Image_Lock_DM. The return code is also the data.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestLock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", guestName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Lock_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageLock(parmMap), new VMSocketAPIResponseParserImageLock());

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
	 * Unlocks a guest's directory entry with Image_Unlock_DM. Result handling matches guestLock.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestUnlock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", guestName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Unlock_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageUnlock(parmMap), new VMSocketAPIResponseParserImageUnlock());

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
	 * Defines a virtual CPU at cpuAddress in the guest's directory with Image_CPU_Define_DM. The
	 * data is true whenever a return code came back, even a non-zero one, so success must be read
	 * from the return code.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> addCPUtoGuest(String token, String requestor, String imageName, String cpuAddress,
			String cpuID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		// The CPU is always defined as not the base CPU, not dedicated and without crypto. Only
		// the address and CPU id come from the caller.
		parmMap.put("baseCPU", "0");
		parmMap.put("cpuid", cpuID);
		parmMap.put("dedicateCPU", "0");
		parmMap.put("crypto", "0");

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Define_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageCPUdefine(parmMap), new VMSocketAPIResponseParserImageCPUdefine());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/**
	 * Reads the CPU id of one virtual CPU with Image_CPU_Query_DM. When the reply has codes but no
	 * "cpuID", the data is null because a HashMap gives null for a missing key.
	 */
	@Override
	public UnifiedExternalReturnObject<String> queryCPUfromGuest(String token, String requestor, String imageName, String cpuAddress) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Query_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageCPUquery(parmMap), new VMSocketAPIResponseParserImageCPUquery());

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
	 * Removes a virtual CPU from the guest's directory with Image_CPU_Delete_DM. As with
	 * addCPUtoGuest, data true means only that a return code arrived.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> deleteCPUfromGuest(String token, String requestor, String imageName, String cpuAddress) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Delete_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageCPUdelete(parmMap), new VMSocketAPIResponseParserImageCPUdelete());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(true);
		} else {

			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/**
	 * Sends Image_Status_Query for the guest. The data is true whenever a return code came back,
	 * so the guest's state has to be read from the return and reason codes.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> guestStatusQuerySMAPI(String token, String requestor, String imageName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_Status_Query", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageStatusQuery(parmMap), new VMSocketAPIResponseParserImageStatusQuery());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(true);
		} else {

			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/**
	 * No query is sent for free FCP devices. The result is always -1/-1 with null data.
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> queryFreeFCP(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

	/**
	 * No SCSI disk is added. The result is always -1/-1 with null data, whatever rdev, paths or
	 * option are given.
	 */
	@SuppressWarnings("unused")
	@Override
	public UnifiedExternalReturnObject<Boolean> EDEVaddSCSIdisk(String token, String requestor, String rdev, List<String> pathArray,
			int option) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();

		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

	/**
	 * No SCSI disk is removed. The result is always -1/-1 with null data.
	 */
	@SuppressWarnings("unused")
	@Override
	public UnifiedExternalReturnObject<Boolean> EDEVdelSCSIdisk(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();

		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;
	}

	/**
	 * Sets the guest's maximum CPU count with Image_CPU_Set_Maximum_DM. The count goes into the
	 * map as an Integer, not a string, and data true means only that a return code arrived.
	 */
	@Override
	public UnifiedExternalReturnObject<Boolean> guestSetMaxCPU(String token, String requestor, String imageName, int maxCPU) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();

		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put("userName", APIUserName);
		parmMap.put("userPass", APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("maxCPU", maxCPU);

		VMSocketAPICall call = new VMSocketAPICall(this, currSysName, requestor, token, "Image_CPU_Set_Maximum_DM", APIServerIPAddress, APIPort,
				isUsingTLSEnc, new VMSocketAPIParametersImageCPUSetMaximum(parmMap), new VMSocketAPIResponseParserImageCPUSetMaximum());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(true);
		} else {

			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<guestLockDescriptor> guestQueryLock(String token, String requestor, String newM) {

		UnifiedExternalReturnObject<guestLockDescriptor> retObject = new UnifiedExternalReturnObject<>();
		// not supported by this connection
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(null);
		return retObject;

	}

}
