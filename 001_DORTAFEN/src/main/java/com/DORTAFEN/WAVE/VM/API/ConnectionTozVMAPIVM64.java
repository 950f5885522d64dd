package com.DORTAFEN.WAVE.VM.API;

import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersAsyncNotificationEnable;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersCheckAuthentication;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDAssignRegionToGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDAssignRegionToVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDQueryDefinition;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDQueryDefinitionExtended;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDUnassignRegionFromGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDASDUnassignRegionFromVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTAsynchOperQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTNameListAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTNameListQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTNameListRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTSearch;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersDIRMAINTTagSet;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersEventStreamAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersEventSubscribe;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersEventUnSubscribe;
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
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDefinitionQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageDiskRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageLock;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageLockQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImagePasswordSet;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageRemoveLink;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageStatusQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersImageUnlock;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersNetworkVswitchSet;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPageorSpoolVolumeAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersProfileQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeCreate;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeGetAll;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersPrototypeReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersQueryDirectoryManagerLevel;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersSystemAddSCSIdisk;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersSystemDeleteSCSIdisk;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersSystemQueryFreeFCP;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersSystemQuerySCSIdisk;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParametersSystemQueryWWPN;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserAsyncNotificationEnable;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserCheckAuthentication;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDAssignRegionToGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDAssignRegionToVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDQueryDefinition;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDQueryDefinitionExtended;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDUnassignRegionFromGroup;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDASDUnassignRegionFromVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTAsynchOperQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTNameListAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTNameListQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTNameListRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTSearch;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserDIRMAINTTagSet;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserEventStreamAdd;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserEventSubscribe;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserEventUnSubscribe;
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
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDefinitionQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageDiskRemove;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageLock;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageLockQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImagePasswordSet;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageRemoveLink;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageStatusQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserImageUnlock;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserNetworkVswitchSet;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPageorSpoolAddVolume;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserProfileQueryDetails;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeCreate;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeDelete;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeGetAll;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeQuery;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserPrototypeReplace;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserQueryDirectoryManagerLevel;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserSystemAddSCSIdisk;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserSystemDeleteSCSIdisk;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserSystemQueryFreeFCP;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserSystemQuerySCSIdisk;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParserSystemQueryWWPN;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ConnectionTozVMAPIVM64 extends ConnectionTozVMAPI {

	
	public ConnectionTozVMAPIVM64(zVMsystem sys) {
		super(sys);
	}

	public ConnectionTozVMAPIVM64(String currSysName, String APIServerIPAddress, String APIUserName, SecureStringDB APIUserPassword, int APIPort, String serviceMachineIP, int serviceMachinePort, String directoryManager, boolean isUsingTLSEnc) {
		super(currSysName, APIServerIPAddress, APIPort, APIUserName, APIUserPassword, serviceMachineIP, serviceMachinePort,
				directoryManager, isUsingTLSEnc);
		
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> apiServerStart(String token, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(false);
			return retObject;
		}
		return serviceMachineConn.activateMachine(token, requestor, "VSMGUARD",null);
	}
	
	
	@Override
	public  UnifiedExternalReturnObject<Integer> apiServerStop(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> retForce = serviceMachineConn.forceMachine(token, requestor,"VSMGUARD");
		if (!retForce.isEndedOK()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}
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
	
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAddRegion(String token, String requestor, String regionName, String groupName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("regionName", regionName);
		// DIRMAINT uses function type 5, other directory managers use 4
		if (direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) {
			parmMap.put("FunctionType", "5");
			parmMap.put("volumeName", "");
		} else {
			parmMap.put("FunctionType", "4");
			parmMap.put("volumeName",regionName);
		}
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", groupName);
		parmMap.put("deviceType", "0");

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Define_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToGroup(parmMap),
				new VMSocketAPIResponseParserDASDAssignRegionToGroup());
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

	
	
	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, DASDVolume tmpVol) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "3");
		parmMap.put("regionName", tmpVol.getName());
		parmMap.put("volumeName", tmpVol.getName());
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", "");
		parmMap.put("deviceType", "0");

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Define_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, String region, String volid) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "3");
		parmMap.put("regionName", region);
		parmMap.put("volumeName", volid);
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", "");
		parmMap.put("deviceType", "0");

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Define_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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
	
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAddVolume(String token, String requestor, String group, String region,
			String volid, String devtype, int size) {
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
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "2");
		parmMap.put("regionName", region);
		parmMap.put("volumeName", volid);
		parmMap.put("startCYL", "1");
		parmMap.put("size", String.valueOf(size));
		parmMap.put("groupName", group);
		parmMap.put("deviceType", newDeviceType);

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Define_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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




	@Override
	public UnifiedExternalReturnObject<Integer> DASDDefinitionQuery(String token, String requestor, String entryType, String entry) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		if (entry == null) {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
		entry = entry.trim();
		VMSocketAPICall call;
		String entryTypeString = "";
		if (entryType.equalsIgnoreCase("REGION")) {
			entryTypeString = "2";
		} else if (entryType.equalsIgnoreCase("GROUP")) {
			entryTypeString = "3";
		} else if (entryType.equalsIgnoreCase("VOLUME")) {
			entryTypeString = "1";
		}

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", "1");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			Integer tmpVal = (Integer) resp.get("Return Code");
			int retVal = tmpVal.intValue();
			if (entryType.equalsIgnoreCase("GROUP")) {
				return resultOfGroupQueryRequest(retVal, retObject, resp, entry);
			}
			if (entryType.equalsIgnoreCase("REGION")) {
				return resultOfRegionQueryRequest(retVal, retObject, resp, entry);
			}
			retObject.setReturnData(retVal);
			return retObject;

		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
	}

	private UnifiedExternalReturnObject<Integer> resultOfRegionQueryRequest(int retVal, UnifiedExternalReturnObject<Integer> retObject, HashMap<String, Object> resp, String entry) {
		if (retVal == 420) {
			retObject.setReturnCode(WAVENumbersDC.FOUR, WAVENumbersDC.FOUR);
			retObject.setReturnData(0);
			return retObject;
		} else if (retVal != 0) {
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, 0);
			retObject.setReturnData(retVal);
			return retObject;
		} else {
			List<String> listPool = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
			if (listPool == null) {
				retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.EIGHT);
				retObject.setReturnData(0);
				return retObject;
			}
			Iterator<String> listPoolI = listPool.iterator();
			String currLine;
			while (listPoolI.hasNext()) {
				currLine = listPoolI.next();
				currLine = currLine.trim();
				if (currLine == null) {
					continue;
				} else {
					retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
					retObject.setReturnData(Integer.parseInt(WAVEstr.getWord(currLine, 5)));
					return retObject;
				}
			}
			retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.EIGHT);
			retObject.setReturnData(0);
			return retObject;
		}
	}

	private UnifiedExternalReturnObject<Integer> resultOfGroupQueryRequest(int retVal, UnifiedExternalReturnObject<Integer> retObject, HashMap<String, Object> resp, String entry) {
		if (retVal == 420) {
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
			return retObject;
		} else if (retVal != 0) {
			retObject.setReturnData(retVal);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, 0);
			return retObject;
		} else {
			List<String> listPool = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
			if (listPool == null) {
				retObject.setReturnData(WAVENumbersDC.EIGHT);
				return retObject;
			}
			Iterator<String> listPoolI = listPool.iterator();
			String currLine;
			String word1;
			while (listPoolI.hasNext()) {
				currLine = listPoolI.next();
				currLine = currLine.trim();
				word1 = WAVEstr.getWord(currLine, 1);
				if (word1.equalsIgnoreCase(entry)) {
					retObject.setReturnData(WAVENumbersDC.ZERO);
					return retObject;
				}
			}
			retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}
	}

	
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Object>> DASDFreeQuery(String token, String requestor, String entryType,
			String entry, int size) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		VMSocketAPICall call;
		HashMap<String, Object> result = new HashMap<String, Object>();
		String entryTypeString = "";
		if (entryType.equalsIgnoreCase("REGION")) {
			entryTypeString = "2";
		} else if (entryType.equalsIgnoreCase("GROUP")) {
			entryTypeString = "3";
		} else if (entryType.equalsIgnoreCase("VOLUME")) {
			entryTypeString = "1";
		}

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("queryType", "2");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinition());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code") && resp.containsKey("Reason Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		}

		if (resp.containsKey("recordList")) {
			List<String> freeList = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
			Iterator<String> recI = freeList.iterator();
			String tmpRec;
			String[] tmpRecSplit;
			String volid;
			String devtype;
			int start;
			int volsize;
			while (recI.hasNext()) {
				tmpRec = recI.next();
				tmpRecSplit = tmpRec.trim().split(" +");
				volid = tmpRecSplit[0];
				devtype = tmpRecSplit[1];
				start = WAVEconv.str2int(tmpRecSplit[2]);
				volsize = WAVEconv.str2int(tmpRecSplit[3]);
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
		result.put("start", WAVENumbersDC.MINUS_ONE);
		retObject.setReturnCode(-1, -1);
		retObject.setReturnData(result);
		return retObject;

	}
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupRemoveRegion(String token, String requestor, String regionName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		
		// DIRMAINT uses function type 3 with the region name, other directory managers use 6 with the volume name
		if (direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) {
			parmMap.put("FunctionType", "3");
			parmMap.put("regionName", regionName);
			parmMap.put("volumeName", "");
		} else {
			parmMap.put("FunctionType", "6");
			parmMap.put("regionName", "");
			parmMap.put("volumeName",regionName);
		}
		parmMap.put("groupName", "");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Remove_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
				new VMSocketAPIResponseParserDASDUnassignRegionFromGroup());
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
	
	
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> DASDDeleteDASDGroup(String token, String requestor, String groupName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "7");
		parmMap.put("regionName", "");
		parmMap.put("volumeName", "");
		parmMap.put("groupName", groupName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Remove_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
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


	@Override
	public UnifiedExternalReturnObject<Integer> DASDVolumeRemoveRegion(String token, String requestor, String volser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "1");
		parmMap.put("regionName", volser);
		parmMap.put("volumeName", "");
		parmMap.put("groupName", "");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Remove_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDUnassignRegionFromVolume(parmMap),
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
	
	
	

	@Override
	public UnifiedExternalReturnObject<List<String>> directoryManagerSearchUsingAPI(String token, String requestor, String srch) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("searchPattern", srch);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Directory_Manager_Search_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTSearch(parmMap),
				new VMSocketAPIResponseParserDIRMAINTSearch());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("recordList")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList")));
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeCreate(String token, String requestor, String proto, List<String> protoDef) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", proto);
		parmMap.put("definitionList", protoDef);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Prototype_Create_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersPrototypeCreate(parmMap),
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
	
	

	
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeDelete(String token, String requestor, String prot) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", prot);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Prototype_Delete_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersPrototypeDelete(parmMap),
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
	
	
	
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> prototypeReplace(String token, String requestor, String proto, List<String> protoDef) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", proto);
		parmMap.put("definitionList", protoDef);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Prototype_Replace_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersPrototypeReplace(parmMap),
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
	
	
	
	// Activate using API
	@Override
	public UnifiedExternalReturnObject<Integer> guestActivateWithAPI(String token, String requestor, String newM) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", newM);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Activate", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageActivate(parmMap),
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


	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestDelete(String token, String requestor, String newM,
			boolean shouldCleanDisks) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", newM);
		// "1" for User directory entry and links. "2" for Minidisks that are
		// defined to user directory entry.
		if (shouldCleanDisks) {
			parmMap.put("eraseDisks", "2");
		} else {
			parmMap.put("eraseDisks", "1");
		}
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Delete_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageDelete(parmMap), new VMSocketAPIResponseParserImageDelete());
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Workunit ID")) {
			Integer tmpVal = (Integer) resp.get("Workunit ID");
			WAVEDebug.debugMsg(this.getClass().toString(), "API Container got WUID: " + tmpVal.intValue(), WAVEDebug.DEBUG_LVL_DEBUG);
			retMap.put("Workunit ID", tmpVal);
		} else {
			retMap.put("Workunit ID", WAVENumbersDC.ZERO);
		}
		if (resp.containsKey("Return Code")) {
			Integer tmpVal = (Integer) resp.get("Return Code");
			retMap.put("Return Code", tmpVal);
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", WAVENumbersDC.MINUS_ONE);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
		}
		retObject.setReturnData(retMap);
		return retObject;
	}
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> DASDGroupAdd(String token, String requestor, String groupName, String dumbRegion) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("FunctionType", "5");
		parmMap.put("regionName", dumbRegion);
		parmMap.put("volumeName", "");
		parmMap.put("startCYL", "-1");
		parmMap.put("size", "-1");
		parmMap.put("groupName", groupName);
		parmMap.put("deviceType", "0");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Define_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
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
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> nameListAddName(String token, String requestor, String image, String list) {
		// add image to list
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", list);
		parmMap.put("imageName", image);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Name_List_Add", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListAdd(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListAdd());

		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}
		return retObject;
	}
	
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> nameListRemoveName(String token, String requestor, String image, String list) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", list);
		parmMap.put("imageName", image);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Name_List_Remove", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListRemove(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListRemove());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retObject.setReturnCode(-1, -1);
		}
		return retObject;
	}
	

	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageMinidiskRemove(String token, String requestor, String guestName,
			String deviceAddress) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("targetUser", guestName);
		parmMap.put("diskAddress", deviceAddress);
		parmMap.put("eraseContents", 0);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Disk_Delete_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageDiskRemove(parmMap), new VMSocketAPIResponseParserImageDiskRemove());
		HashMap<String, Object> resp = call.performAPICall();
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", WAVENumbersDC.MINUS_ONE);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
		}
		if (resp.containsKey("Workunit ID")) {
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));

		}
		retObject.setReturnData(retMap);
		return retObject;

	}
	
	
	@Override
	public UnifiedExternalReturnObject<Integer> apiServerCheckStatus(String token, String requestor) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		Socket sock = null;
		try {
			sock = new Socket();
			sock.connect(new InetSocketAddress(this.APIServerIPAddress, this.APIPort), 2000);
			if (sock.isConnected()) {
				sock.close();
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(WAVENumbersDC.ZERO);
				return retObject;
			} else {
				retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.ZERO);
				retObject.setReturnData(WAVENumbersDC.EIGHT);
			}
		} catch (Exception e) {
			retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.ZERO);
			retObject.setReturnData(WAVENumbersDC.EIGHT);
		}
		return retObject;
	}
	
	
	

	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkConnect(String token, String requestor, String img, String lan,
			String Owner, String dev, String Type, boolean isDirmaint) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		if (isDirmaint) {
			parmMap.put("userName", this.APIUserName);
			parmMap.put("userPass", this.APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("adapterType", "2");
			parmMap.put("networkAdapterDevices", "3");
			parmMap.put("chpid", "");
			parmMap.put("macAddress", "");
			call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Adapter_Create_DM",
					this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersGLANAdapterCreate(parmMap),
					new VMSocketAPIResponseParserGLANAdapterCreate());
			HashMap<String, Object> resp = call.performAPICall();
			if (resp.containsKey("Return Code")) {
				int rc = (Integer) resp.get("Return Code");
				//rc 404 returned if nic is already created
				if (rc == 0 || rc == 404) {
					// continue and connect to lan
				} else {
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					retObject.setReturnData((Integer) resp.get("Return Code"));
					return retObject;
				}
			} else {
				retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
				retObject.setReturnData((Integer) resp.get("Return Code"));
				return retObject;
			}

			parmMap.clear();
			parmMap.put("userName", this.APIUserName);
			parmMap.put("userPass", this.APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("glanName", lan);
			parmMap.put("glanOwner", Owner);

			call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM",
					this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc,
					new VMSocketAPIParametersImageConnectToGLAN(parmMap), new VMSocketAPIResponseParserImageConnectToGLAN());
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
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", img);
		parmMap.put("deviceNo", dev);
		parmMap.put("glanName", lan);
		parmMap.put("glanOwner", Owner);

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageConnectToGLAN(parmMap),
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

	
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSMAPI(String token, String requestor, String user, String deviceAddress,
			String allocationArea, int diskSize, String diskLabel, String access, String formating, String readPass,
			String writePass, String multiPass,int startCyl, boolean useDASDgroup, String deviceType) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("targetUser", user);
		parmMap.put("diskAddress", deviceAddress);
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
		parmMap.put("diskSize", Integer.toString(diskSize));
		parmMap.put("diskMode", access);
		parmMap.put("diskFormatting", formating);
		parmMap.put("diskLabel", diskLabel);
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
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Disk_Create_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageAddDisk(parmMap),
				new VMSocketAPIResponseParserImageAddDisk());
		HashMap<String, Object> resp = call.performAPICall();
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code")) {
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", WAVENumbersDC.MINUS_ONE);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
		}
		if (resp.containsKey("Workunit ID")) {
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));

		}
		retObject.setReturnData(retMap);
		return retObject;
	}


	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM, String prot,
			String pass) {
		return guestCreate(token, requestor, newM, prot, pass, new ArrayList<String>());

	}
	
	
	/**
	 * Return the requested definition statements of a guest
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String guestName, 
			List<String> definitionList) {
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", guestName);
		parmMap.put("DefinitionList", definitionList);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Definition_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageDefinitionQuery(parmMap),
				new VMSocketAPIResponseParserImageDefinitionQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			int rc = (Integer) resp.get("Return Code");
			int rs = (Integer) resp.get("Reason Code");
			if (resp.containsKey("DefList")) {
				String answer = (String) resp.get("DefList");
				List<String> retList = Arrays.asList(answer.split("\u0000"));
				retObj.setReturnData(retList);
			}
			retObj.setReturnCode(rc, rs);
		} else {
			retObj.setReturnCode(-1, -1);
			retObj.setReturnData(null);
		}
		return retObj;
	}
	

	
	// Creates the guest from a prototype; when a workunit is returned its
	// status is polled up to ten times
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM, String prot,
			String pass, List<String> definition) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", newM);
		// prototype
		parmMap.put("protoName", prot);
		// password
		parmMap.put("initPass", pass);
		parmMap.put("initAcct", "");
		// Set definition list to prototype
		parmMap.put("imageRecList", definition);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Create_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageAddFromPrototype(parmMap),
				new VMSocketAPIResponseParserImageAddFromPrototype());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			HashMap<String, Integer> retMap = new HashMap<String, Integer>();
			Integer tmpRC = (Integer) resp.get("Return Code");
			Integer tmpRS = (Integer) resp.get("Reason Code");
			retMap.put("Return Code", tmpRC);
			retMap.put("Reason Code", tmpRS);
			if (resp.containsKey("Workunit ID")) {
				int workunitID = (Integer) resp.get("Workunit ID");
				retMap.put("Workunit ID", workunitID);
				WAVEDebug.debugMsg(this.getClass().getName(), "Create Image API returned Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);

				if (workunitID == -1) {
					// there was no workunit and the operation was finished
					retMap.put("Return Code", 0);
					WAVEDebug.debugMsg(this.getClass().getName(), "Workunit number " + workunitID + " is already finished, returning RC 0", WAVEDebug.DEBUG_LVL_DEBUG);
				} else {
					boolean workunitFinished = false;
					WAVEDebug.debugMsg(this.getClass().getName(), "Workunit number " + workunitID + " is active, starting monitor", WAVEDebug.DEBUG_LVL_DEBUG);

					for (int i = 0; i < 10; i++) {
						if (workunitFinished) {
							break;
						}
						WAVEDebug.debugMsg(this.getClass().getName(), "Workunit number " + workunitID + " is active, querying status (attempt number " + i + ")", WAVEDebug.DEBUG_LVL_DEBUG);
						UnifiedExternalReturnObject<Integer> queryRes = asychOperationStatusQuery(token, requestor, Integer.toString(workunitID));
						WAVEDebug.debugMsg(this.getClass().getName(), "Got result " + queryRes + " for Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);

						if (queryRes.getReturnData()== 100) {
							// operation ended - it was successfull
							retMap.put("Return Code", 0);
							workunitFinished = true;
						} else if (queryRes.getReturnData() == 104) {
							// still running - continue
						} else if (queryRes.getReturnData() == 108) {
							// ended with error
							retMap.put("Return Code", 592);
							workunitFinished = true;
						} else {
							// ended in an exception
							retMap.put("Return Code", -2);
							workunitFinished = true;
						}
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
					}
				}

			}
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(retMap);
			return retObject;
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
			return retObject;
		}
	}

	// Deactivate using API
	@Override
	public UnifiedExternalReturnObject<Integer> guestDeactivateUsingAPI(String token, String requestor, String ID, String timeoutValue) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", ID);
		parmMap.put("timeout", timeoutValue);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Deactivate", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageDeactivate(parmMap),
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
	


	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkDisconnect(String token, String requestor, String img, String lan,
			String Owner, String dev, String Type) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", img);
		parmMap.put("deviceNo", dev);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Adapter_Delete_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersGLANAdapterDelete(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<List<String>> directorySearchUSER(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor,
				"USER");
		if (!searchList.isEndedOK()) {
			return searchList;
		}
		List<String> retBuf = new ArrayList<String>();
		String macName;
		Iterator<String> iList = searchList.getReturnData().iterator();
		while (iList.hasNext()) {
			macName = iList.next();
			macName = WAVEstr.getWord(macName, 2);
			if (macName == null) {
				retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.ZERO);
				retObject.setReturnData(null);
				return retObject;
			} else {
				retBuf.add(macName);
			}
		}
		retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
		retObject.setReturnData(retBuf);
		return retObject;
	}

	// We have no means to query LAN directly using API
	// Get the full list and build it
	@Override
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkConnectionQuery(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> recList = serviceMachineConn.queryLans(token,
				requestor, "Details");
		if (recList.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		/*
		 * Owner: SYSTEM LAN: SYSLANOV, Type: HiperSockets, Connected: 1, Maxconn: INFINITE, PERSISTENT,
				SECCONN: INFINITE Uplink Port: No              Port based security: Yes Real Switched Id: 0000000000000000
		 */
		List<String> retBuf = new ArrayList<String>();
		Iterator<String> i = recList.getReturnData().iterator();
		String networkLine;
		String detailLine;
		String tmpGlan;
		String tmpIP;
		String tmpOwner;
		String tmpType;
		String tmpNIC;
		String tmpUser;
		Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher("");

		if (i.hasNext()) {
			networkLine = i.next();
			while (i.hasNext()) {
				networkLine = networkLine.trim();
				if (!networkLine.startsWith("LAN") && !networkLine.startsWith("VSWITCH")) {
					networkLine = i.next();
					continue;
				}
				// similar to LAN DETAILS
				// LAN: <owner> <name>, Type: QDIO, Connected: 2, Maxconn: INFINITE,
				// PERSISTENT, SECCONN: INFINITE
				String[] tmpDetails = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");

				tmpGlan = tmpDetails[2].trim();
				tmpOwner = tmpDetails[1].trim();
				// Type of LAN is returned
				tmpType = networkLine.substring(networkLine.indexOf("Type:") + 5, networkLine.indexOf("Connected:"));
				tmpType = tmpType.trim();
				tmpNIC = null;
				tmpUser = null;
				tmpIP = null;
				boolean hasNext = i.hasNext();
				detailLine = "";
				if (hasNext) {
					detailLine = i.next();
				}
				while (hasNext && !detailLine.startsWith("LAN") && !detailLine.startsWith("VSWITCH")) {
					/*
					 * NIC: 0800 QDIO Name: IBMUSER.NIC0800 Port: 0 State: Session ended VNIC
					 * characteristics: INACTIVE   VSWITCH VLAN Aware: No.   VSWITCH Port
					 * Isolation Is: Off.
					 */
					if (detailLine.indexOf("NIC:") != -1) {

						tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
						tmpUser = tmpUser.trim();

						tmpNIC = detailLine.substring(detailLine.indexOf("NIC:") + 4, detailLine.indexOf("Name:"));
						tmpNIC = tmpNIC.trim();

						tmpNIC = tmpNIC + ".";
						tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));

					}
					if (detailLine.indexOf("Unicast IP Addresses") != -1) {
						int ipNo = 0;
						hasNext = i.hasNext();
						if (hasNext) {
							detailLine = i.next();
						}
						while (hasNext && detailLine.indexOf("Multicast IP Addresses") == -1) {
							String tmpIPentry = detailLine.trim();
							// Would like just one IPV4 address - IPV6 are with
							// %
							// multiple ipv4
							String[] ipList = tmpIPentry.split(" ");
							for (int ipIndex = 0; ipIndex < ipList.length; ipIndex++) {
								matcher.reset(ipList[ipIndex]);
								if (matcher.find()) {
									ipNo = ipNo + 1;
									tmpIP = ipList[ipIndex];
								} else {
									// It is a IPV6 address and these are no
									// broadcastable
									// could contain %
								}
							}

							hasNext = i.hasNext();
							if (hasNext) {
								detailLine = i.next();
							}
						}// just one first/only IP version
						if (ipNo == 0) {
							tmpIP = "*NULL*";
						}
						if (tmpIP == null) {
							tmpIP = "*NULL*";
						}
						retBuf.add(tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " " + "*NULL*" + " " + tmpUser
								+ " " + tmpIP);

					}// end of If Unicast
					hasNext = i.hasNext();
					if (hasNext) {
						detailLine = i.next();
					}
				}
				networkLine = detailLine;
			}
		}
		retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
		retObject.setReturnData(retBuf);
		return retObject;
	}

	// We have no means to query LAN directly using API
	// Get the full list and build it
	@Override
	public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkNamesQuery(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> tmpList = serviceMachineConn.queryLans(token,
				requestor, "Details");
		if (tmpList.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		/*
		 * Owner: SYSTEM    LAN: SYSLANOV, Type: HiperSockets, Connected: 1, Maxconn: INFINITE, PERSISTENT,
		 *  SECCONN: INFINITE            Uplink Port: No              Port based security: Yes       Real Switched Id: 
		 *  0000000000000000            
		 */
		List<String> retBuf = new ArrayList<String>();
		Iterator<String> i = tmpList.getReturnData().iterator();
		String networkLine;
		String detailLine;
		String tmpGlan;
		String tmpOwner;
		String tmpType;
		String tmpNIC;
		String tmpUser;
		String tmpRDEV;
		if (i.hasNext()) {
			//each line starts with an empty space
			networkLine = i.next();
			while (i.hasNext()) {
				//remove an empty space from the beginning
				networkLine = networkLine.trim();
				if (!networkLine.startsWith("LAN") && !networkLine.startsWith("VSWITCH")) {
					networkLine = i.next();
					continue;
				}

				// LAN: WAVE IPTEST, Type: QDIO, Connected: 1, Maxconn: INFINITE, PERSISTENT, SECCONN: INFINITE
				String[] tmpDetails = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");

				tmpGlan = tmpDetails[2].trim();
				tmpOwner = tmpDetails[1].trim();
				// Type of LAN is returned
				tmpType = networkLine.substring(networkLine.indexOf("Type:") + 5, networkLine.indexOf("Connected:"));
				tmpType = tmpType.trim();
				tmpNIC = null;
				tmpUser = null;
				tmpRDEV = null;
				boolean hasNext = i.hasNext();
				detailLine = "";
				if (hasNext) {
					detailLine = i.next();
					// Remove empty space from the beginning
					detailLine = detailLine.trim();
				}
				while (hasNext && !detailLine.startsWith("LAN") && !detailLine.startsWith("VSWITCH")) {
					/*  Adapter Owner: WAVESRV NIC: 0900 QDIO Address: 0900 Devices: 3 Name: WAVESRV.NIC0900
					           Port: Any State: Session ended 
					           RDEV: 1000.P00 VDEV: 0900 Controller: *
					 */
					if (detailLine.indexOf("NIC:") != -1) {

						tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
						tmpUser = tmpUser.trim();

						tmpNIC = detailLine.substring(detailLine.indexOf("NIC:") + 4, detailLine.indexOf("Name:"));
						tmpNIC = tmpNIC + ".";
						tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf(".")).trim();
						tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:") + 14, detailLine.indexOf("NIC:"));
					} else if (detailLine.indexOf("RDEV:") != -1) {
						tmpRDEV = detailLine.substring(detailLine.indexOf("RDEV:") + 5, detailLine.indexOf(".P"));
						tmpRDEV = tmpRDEV.trim();
						}

					hasNext = i.hasNext();
					if (hasNext) {
						//remove empty space from the beginning
						detailLine = i.next();
						detailLine = detailLine.trim();
					}
				}// end of while for the details block
				String tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";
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
									
				retBuf.add(WAVEstr.clean(tmpLineToAdd));
				networkLine = detailLine;
			}// end of while for the full list of details
		}
		retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
		retObject.setReturnData(retBuf);
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<List<String>> directoryPrototypeGetAll(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", "MAINT");
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Prototype_Name_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersPrototypeGetAll(parmMap),
				new VMSocketAPIResponseParserPrototypeGetAll());
		HashMap<String, Object> resp = call.performAPICall();
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details")) {

			@SuppressWarnings("unchecked")
			List<String> respList = new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details"));
			if ((respList.size() == 1) && (respList.get(0).equals("DMSLST002E"))) {
				respList.clear();
			}
			retObject.setReturnData(respList);
		} else {
			retObject.setReturnData(null);
		}
		return retObject;
	}

	

	

	@Override
	public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskAdd(String token, String requestor, String linkToMachine,
			String linkToVDev, String linkFromMachine, String linkFromVDev, String access, String password) {
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", linkToMachine);
		parmMap.put("TargetdiskAddress", linkToVDev);
		parmMap.put("ownerImageName", linkFromMachine);
		parmMap.put("ownerImageDiskAddress", linkFromVDev);
		parmMap.put("readWriteMode", access);
		parmMap.put("optionalPass", password);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Disk_Share_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageAddLink(parmMap),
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
	 * Unlink minidisk from another guest
	 * 
	 * @param token
	 * @param requestor
	 * @param linkToMachine
	 * @param linkToVDev
	 * @param linkFromMachine
	 * @param linkFromVDev
	 * @return
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskRemove(String token, String requestor, String linkToMachine,
			String linkToVDev, String linkFromMachine, String linkFromVDev) {
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", linkToMachine);
		parmMap.put("diskAddress", linkToVDev);
		parmMap.put("ownerImageName", linkFromMachine);
		parmMap.put("ownerImageDiskAddress", linkFromVDev);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Disk_Unshare_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageRemoveLink(parmMap),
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

	
	@Override
	public UnifiedExternalReturnObject<Integer> asychOperationStatusQuery(String token, String requestor, String WUID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("wuid", WUID);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Query_Asynchronous_Operation_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTAsynchOperQuery(parmMap),
				new VMSocketAPIResponseParserDIRMAINTAsynchOperQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			Integer rc = (Integer) resp.get("Return Code");
			if (rc == 0) {
				retObject.setReturnData((Integer) resp.get("Reason Code"));
			} else {
				Integer rcRetVal = (Integer) resp.get("Return Code");
				Integer reasonRetVal = (Integer) resp.get("Reason Code");
				String finalRetVal = rcRetVal.toString() + reasonRetVal.toString();
				retObject.setReturnData(Integer.parseInt(finalRetVal));
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
		}
		return retObject;
	}

	
	
	@Override
	public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName,
			boolean evenIfSuspendAuth) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", imageName);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageQueryDetails(parmMap),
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

	

	@Override
	public UnifiedExternalReturnObject<List<String>> profileDefinitionQuery(String token, String requestor, String profileName) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", profileName);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Profile_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersProfileQueryDetails(parmMap),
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

	

	@Override
	public UnifiedExternalReturnObject<List<String>> nameListQuery(String token, String requestor, String nameListName) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", nameListName);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Name_List_Query", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTNameListQuery(parmMap),
				new VMSocketAPIResponseParserDIRMAINTNameListQuery());
		HashMap<String, Object> resp = call.performAPICall();
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		if (resp.containsKey("User Details")) {
			retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details")));
		} else if (new Integer(200).equals(resp.get("Return Code"))) {
			// if the nameList was null, an empty list is returned to emulate the SVM
			// driver behavior
			retObject.setReturnData(new ArrayList<String>());
		} else {
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 *
	 * Returns just the definition for the prototype
	 *
	 */
	@Override
	public UnifiedExternalReturnObject<List<String>> prototypeDefinitionQuery(String token, String requestor, String protoName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", protoName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Prototype_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersPrototypeQuery(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<String> guestPasswordSet(String token, String requestor, String imageName, char[] oldPass,
			char[] newPass) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("newPass", new String(newPass));
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Password_Set_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImagePasswordSet(parmMap),
				new VMSocketAPIResponseParserImagePasswordSet());
		HashMap<String, Object> resp = call.performAPICall();
		
		UnifiedExternalReturnObject<String> APIResp = new UnifiedExternalReturnObject<String>();
		if (resp == null || resp.get("Return Code") == null) {
			APIResp.setReturnCode(-1, -1);
			APIResp.setReturnData("Unknown");
		} else {
			// Let's parse it
			Integer tmpRC = (Integer) resp.get("Return Code");
			Integer tmpRS = (Integer) resp.get("Reason Code");
			String errorString = (String) resp.get("Error in API");
			APIResp.setReturnCode(tmpRC, tmpRS);
			APIResp.setReturnData(errorString);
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
	
	@Override
	public UnifiedExternalReturnObject<Integer> guestTagSet(String token, String requestor, String user, String tag, String tagValue) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", user);
		parmMap.put("tagName", tag);
		parmMap.put("tagValue", tagValue);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Directory_Manager_Local_Tag_Set_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDIRMAINTTagSet(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<Integer> virtualNetworkAccessSet(String token, String requestor, String GLAN, String grantUser,
			String revokeUser, String VLANID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		if (grantUser == null && revokeUser == null) {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
		String tmpGrant = "";
		String tmpRevoke = "";
		String tmpVLANID = "";

		if (grantUser != null) {
			tmpGrant = grantUser.trim();
			tmpVLANID = VLANID;
		}
		if (revokeUser != null) {
			tmpRevoke = revokeUser.trim();

		}

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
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

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Vswitch_Set", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersNetworkVswitchSet(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> vmSystemStorageVolumeQuery(String token, String requestor,
			String QueryType, String EntryType, String EntryName) {
		VMSocketAPICall call;
		String entryTypeString = "";
		String queryTypeString = "";
		if (QueryType.equals("DEFINITION")) {
			queryTypeString = "1";
		} else if (QueryType.equals("FREE")) {
			queryTypeString = "2";
		} else if (QueryType.equals("USED")) {
			queryTypeString = "3";
		}
		if (EntryType.equalsIgnoreCase("REGION")) {
			entryTypeString = "2";
		} else if (EntryType.equalsIgnoreCase("GROUP")) {
			entryTypeString = "3";
		} else if (EntryType.equals("VOLUME")) {
			entryTypeString = "1";
		}
		if (queryTypeString.equals("") || entryTypeString.equals("")) {
			return null;
		}
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		parmMap.put("query_type=", "query_type=" + queryTypeString + "\u0000");
		parmMap.put("entry_type=", "entry_type=" + entryTypeString + "\u0000");
		parmMap.put("entry_names=", "entry_names=" + EntryName + "\u0000");

		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Query_Extended_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinitionExtended(parmMap),
				new VMSocketAPIResponseParserDASDQueryDefinitionExtended());

		HashMap<String, Object> resp = call.performAPICall();

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));

		retObject.setReturnData(null);
		if (resp.containsKey("recordList")) {
			List<String> recList = new UnCheckedObjectCaster<List<String>>().cast(resp.get("recordList"));
			List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
			Iterator<String> recI = recList.iterator();
			String tmpRec;
			while (recI.hasNext()) {
				tmpRec = recI.next();
				while (tmpRec.indexOf("  ") != -1) {
					tmpRec = tmpRec.replaceAll("  ", " ");
				}
				String[] tmpRecSplit = tmpRec.split(" ");
				// Query definitions
				if (QueryType.equals("DEFINITION")) {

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
		} else {
			// no record was found
		}
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<Integer> asyncNotificationEnable(String token, String requestor, String target, String subType,
			String commType, String portNumber, String ipAddress, String encoding, String subData) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("target_identifier", target);
		parmMap.put("entity_type", "1");
		parmMap.put("subscription_type", subType);
		parmMap.put("communication_type", commType);
		parmMap.put("port_number", portNumber);
		parmMap.put("ip_address", ipAddress);
		parmMap.put("encoding", encoding);
		parmMap.put("subscriber_data", subData);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Asynchronous_Notification_Enable_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersAsyncNotificationEnable(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<String> hardwareCPUQuery(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		if (serviceMachineConn == null) {
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		UnifiedExternalReturnObject<List<String>> retBuf = serviceMachineConn.getCPUnumSTSI(token,
				requestor);
		if (retBuf.getReturnData() == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
			return retObject;
		}
		StringBuffer retStr = new StringBuffer();
		Iterator<String> listI = retBuf.getReturnData().iterator();
		while (listI.hasNext()) {
			retStr.append(listI.next());
			retStr.append("\n");
		}
		retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
		retObject.setReturnData(retStr.toString());
		return retObject;
	}

	/**
	 * * returns directory manager version or empty string if no version
	 * 
	 * @param token
	 * @param requestor
	 * @return
	 */
	@Override
	public UnifiedExternalReturnObject<String> directoryManagerGetLevel(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "DIRMAINT");
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Query_Directory_Manager_Level_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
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

	@Override
	public UnifiedExternalReturnObject<String> directoryManagerGetDetails(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Query_Directory_Manager_Level_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			if (resp.containsKey("DMLevel")) {
				String retDirMan = (String) resp.get("DMLevel");
				retObject.setReturnData(retDirMan);
			} else {
				retObject.setReturnData("Error");
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData("Error");
		}
		return retObject;

	}

	@Override
	public UnifiedExternalReturnObject<Integer> authenticationCheck(String token, String requestor, String user,
			SecureString password) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("TargetUser", user);
		parmMap.put("TargetPass", password);
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Check_Authentication", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersCheckAuthentication(parmMap),
				new VMSocketAPIResponseParserCheckAuthentication());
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

	@Override
	public Integer testAPIcheckStatus(String token, String requestor) {
		Socket sock = null;
		try {
			sock = new Socket();
			sock.connect(new InetSocketAddress(this.APIServerIPAddress, this.APIPort), 2000);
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
	 * Returns the directory manager level, an error description, or null if
	 * the API gave no return code
	 * 
	 * @param token
	 * @param requestor
	 * @return
	 */
	@Override
	public String testAPIqueryDirectoryManagerLevelDM(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "DIRMAINT");
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Query_Directory_Manager_Level_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
		HashMap<String, Object> resp = call.performAPICall();
		String retText = null;
		if (resp.containsKey("Return Code")) {
			int rc = (Integer) resp.get("Return Code");
			int rs = (Integer) resp.get("Reason Code");
			retText = "Error retrieving Directory Manager Details, ";
			switch (rc) {
			case 0:
				String recStr = (String) resp.get("DMLevel");
				retText = recStr;
				break;
			case 100:
				switch (rs) {
				case 8:
					retText = retText + "Request not authorized by external security manager";
					break;
				case 12:
					retText = retText + "Request not authorized by directory manager";
					break;
				case 16:
					retText = retText + "Request not authorized by server";
					break;
				default:
					retText = retText + "RC: " + rc + ", rs: " + rs;
					break;
				}
				break;
			case 120:
				retText = retText + "Bad API Username/Password";
				break;
			case 500:
				retText = retText + "Directory Manager is not available";
				break;
			default:
				retText = retText + "RC: " + rc + ", rs: " + rs;
				break;
			}

		}

		return retText;

	}

	@Override
	public List<String> testAPIqueryImageDetails(String token, String requestor, String imageName) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", imageName);
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Query_DM", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageQueryDetails(parmMap),
				new VMSocketAPIResponseParserImageQueryDetails());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("User Details")) {
			return new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details"));
		}
		return null;
	}

	@Override
	public String testAPIAuthenticationCheck(String token, String requestor) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("TargetUser", this.getAPIUserName());
		parmMap.put("TargetPass", this.getAPIUserPassword());
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Check_Authentication", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersCheckAuthentication(parmMap),
				new VMSocketAPIResponseParserCheckAuthentication());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			Integer rc = (Integer) resp.get("Return Code");
			Integer rs = (Integer) resp.get("Reason Code");
			if (rc == 0) {
				// correct
				return null;
			} else {
				if (rc == 100) {
					if (rs == 8) {
						return "Request not authorized by external security manager";
					} else if (rs == 16) {
						return "Request not authorized by the SMAPI server.  Check that the selected user has the correct permissions in the SMAPI configuration file";
					} else {
						return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
					}
				} else if (rc == 120) {
					return "Authentication error, userid or password not valid";
				} else {
					return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
				}
			}
		}
		return "Internal SMAPI error occurred";
	}

	@Override
	public UnifiedExternalReturnObject<String> directoryIDQuery(String token, String requestor, String APIServerVersion, String rdev) {
		if (serviceMachineConn == null) {
			UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
			retObject.setReturnCode(-6, 0);
			retObject.setReturnData(null);
			return retObject;
		} else {
			UnifiedExternalReturnObject<String> retObj = serviceMachineConn.getDeviceEQID(token,
					requestor, rdev);
			return retObj;
		}
	}

	@Override
	public UnifiedExternalReturnObject<String> eventSubscribe(String token, String requestor, String eventMatchKey) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", this.getAPIUserName());
		parmMap.put("MatchKey", eventMatchKey);
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Event_Subscribe", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersEventSubscribe(parmMap),
				new VMSocketAPIResponseParserEventSubscribe());
		call.performAPICall();
		return null;
	}

	@Override
	public UnifiedExternalReturnObject<String> eventUnSubscribe(String token, String requestor) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", this.getAPIUserName());
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Event_Unsubscribe", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersEventUnSubscribe(parmMap),
				new VMSocketAPIResponseParserEventUnSubscribe());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Request Verification ID")) {
			retObj.setReturnCode(GENERAL_RC_OK, 0);
		} else {
			retObj.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		retObj.setReturnData(null);
		return retObj;
	}

	@Override
	public UnifiedExternalReturnObject<String> eventStreamAdd(String token, String requestor, int eventType, String eventData) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", this.getAPIUserName());
		parmMap.put("eventType", eventType);
		parmMap.put("eventData", eventData);
		VMSocketAPICall call;
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Event_Stream_Add", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersEventStreamAdd(parmMap), new VMSocketAPIResponseParserEventStreamAdd());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			int rc = (Integer) resp.get("Return Code");
			int rs = (Integer) resp.get("Reason Code");
			retObj.setReturnCode(rc, rs);
		} else {
			retObj.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		retObj.setReturnData(null);
		return retObj;
	}

	@Override
	public UnifiedExternalReturnObject<String> vmSystemSpoolPageVolumeAdd(String token, String requestor, String rdev, String volser,
			String type) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", this.getAPIUserName());
		parmMap.put("targetIdentifier", this.getAPIUserName());
		parmMap.put("volAddr", "vol_addr=" + rdev);
		parmMap.put("volLabel", "volume_label=" + volser);
		parmMap.put("volUse", "volume_use=" + type);
		parmMap.put("systemconfigName", "system_config_name=WAVE");
		parmMap.put("systemconfigType", "system_config_type=DUMMY");
		parmMap.put("parmdiskPassword", "parm_disk_password=MULTIPLE");
		VMSocketAPICall call;
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Page_or_Spool_Volume_Add", this.APIServerIPAddress,
				this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersPageorSpoolVolumeAdd(parmMap),
				new VMSocketAPIResponseParserPageorSpoolAddVolume());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			int rc = (Integer) resp.get("Return Code");
			int rs = (Integer) resp.get("Reason Code");
			retObj.setReturnCode(rc, rs);
		} else {
			retObj.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		retObj.setReturnData(null);
		return retObj;
	}

	@Override
	public UnifiedExternalReturnObject<Integer> guestDefinitionReplace(String token, String requestor, String guestName,
			List<String> guestDefList) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", guestName);
		parmMap.put("definitionList", guestDefList);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Replace_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageReplace(parmMap), new VMSocketAPIResponseParserImageReplace());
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

	@Override
	public UnifiedExternalReturnObject<Integer> guestLock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", guestName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Lock_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageLock(parmMap), new VMSocketAPIResponseParserImageLock());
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

	@Override
	public UnifiedExternalReturnObject<Integer> guestUnlock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", guestName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Unlock_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageUnlock(parmMap), new VMSocketAPIResponseParserImageUnlock());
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

	@Override
	public UnifiedExternalReturnObject<Boolean> addCPUtoGuest(String token, String requestor, String imageName, String cpuAddress,
			String cpuID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		parmMap.put("baseCPU", "0");
		parmMap.put("cpuid", cpuID);
		parmMap.put("dedicateCPU", "0");
		parmMap.put("crypto", "0");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Define_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUdefine(parmMap), new VMSocketAPIResponseParserImageCPUdefine());
		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(true);

		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;

	}

	@Override
	public UnifiedExternalReturnObject<String> queryCPUfromGuest(String token, String requestor, String imageName, String cpuAddress) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Query_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUquery(parmMap), new VMSocketAPIResponseParserImageCPUquery());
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

	@Override
	public UnifiedExternalReturnObject<Boolean> deleteCPUfromGuest(String token, String requestor, String imageName, String cpuAddress) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("cpuAddress", cpuAddress);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Delete_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUdelete(parmMap), new VMSocketAPIResponseParserImageCPUdelete());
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
	public UnifiedExternalReturnObject<Boolean> guestStatusQuerySMAPI(String token, String requestor, String imageName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Status_Query", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageStatusQuery(parmMap), new VMSocketAPIResponseParserImageStatusQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<List<String>> queryFreeFCP(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", this.APIUserName);
		parmMap.put("fcp_dev=", "fcp_dev=" + rdev + "\u0000");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_FCP_Free_Query", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersSystemQueryFreeFCP(parmMap),
				new VMSocketAPIResponseParserSystemQueryFreeFCP());
		HashMap<String, Object> resp = call.performAPICall(3600000);
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			if (resp.containsKey("User Details")) {
				retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details")));
			} else {
				retObject.setReturnData(new ArrayList<String>());
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> queryWWPN(String token, String requestor) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", this.APIUserName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_WWPN_Query", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersSystemQueryWWPN(parmMap),
				new VMSocketAPIResponseParserSystemQueryWWPN());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			if (resp.containsKey("User Details")) {
				retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("User Details")));
			} else {
				retObject.setReturnData(new ArrayList<String>());
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> querySCSIdisk(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", this.APIUserName);
		parmMap.put("dev_num=", "dev_num=" + rdev + "\u0000");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_SCSI_Disk_Query", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersSystemQuerySCSIdisk(parmMap),
				new VMSocketAPIResponseParserSystemQuerySCSIdisk());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
			if (resp.containsKey("SCSI disk")) {
				retObject.setReturnData(new UnCheckedObjectCaster<List<String>>().cast(resp.get("SCSI disk")));
			} else {
				retObject.setReturnData(new ArrayList<String>());
			}
		} else {
			retObject.setReturnCode(-1, -1);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> EDEVaddSCSIdisk(String token, String requestor, String rdev, List<String> pathArray, int option) {
		String strPath = "";
		Iterator<String> iPath = pathArray.iterator();
		while (iPath.hasNext()) {
			strPath = strPath + iPath.next();
			if (iPath.hasNext()) {
				strPath = strPath + ";";
			}
		}
		strPath = strPath + ";";
		String strOption;
		if (option == 1) {
			strOption = "1";
		} else {
			if (option == 2) {
				strOption = "2";
			} else if (option == 3) {
				strOption = "3";
			} else {
				strOption = "";
			}
		}
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", this.APIUserName);
		parmMap.put("dev_num=", "dev_num=" + rdev + "\u0000");
		parmMap.put("dev_path_array=", "dev_path_array=" + strPath + "\u0000");
		parmMap.put("option=", "option=" + strOption + "\u0000");
		parmMap.put("persist=", "persist=NO\u0000");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_SCSI_Disk_Add", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersSystemAddSCSIdisk(parmMap),
				new VMSocketAPIResponseParserSystemAddSCSIdisk());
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
	public UnifiedExternalReturnObject<Boolean> EDEVdelSCSIdisk(String token, String requestor, String rdev) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("Target User", this.APIUserName);
		parmMap.put("dev_num=", "dev_num=" + rdev + "\u0000");
		parmMap.put("persist=", "persist=NO\u0000");
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_SCSI_Disk_Delete", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersSystemDeleteSCSIdisk(parmMap),
				new VMSocketAPIResponseParserSystemDeleteSCSIdisk());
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
	public UnifiedExternalReturnObject<Boolean> guestSetMaxCPU(String token, String requestor, String imageName, int maxCPU) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", imageName);
		parmMap.put("maxCPU", maxCPU);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Set_Maximum_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUSetMaximum(parmMap),
				new VMSocketAPIResponseParserImageCPUSetMaximum());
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
	public UnifiedExternalReturnObject<Boolean> guestMemoryMinimumSet(String token, String requestor, String imageName, String stor) {
		String command = "STORAGE_INITIAL=" + stor + "M";
		return issueGuestDefinitionUpdate(token, requestor, imageName, command);
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> guestMemoryMaximumSet(String token, String requestor, String imageName, String stor) {
		String command = "STORAGE_MAXIMUM=" + stor + "M";
		return issueGuestDefinitionUpdate(token, requestor, imageName, command);

	}

	@Override
	public UnifiedExternalReturnObject<guestLockDescriptor> guestQueryLock(String token, String requestor, String guestName) {
		UnifiedExternalReturnObject<guestLockDescriptor> retObject = new UnifiedExternalReturnObject<guestLockDescriptor>();
		guestLockDescriptor retLockDesc = null;
		VMSocketAPICall call;
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", guestName);
		call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Lock_Query_DM", this.APIServerIPAddress, this.APIPort,
				this.isUsingTLSEnc, new VMSocketAPIParametersImageLockQuery(parmMap),
				new VMSocketAPIResponseParserImageLockQuery());
		HashMap<String, Object> resp = call.performAPICall();
		if (resp.containsKey("Return Code")) {
			retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));

		} else {
			retObject.setReturnCode(-1, -1);
		}
		if (resp.containsKey("queryLockGuest") || resp.containsKey("queryLockDevice")) {
			retLockDesc = new guestLockDescriptor(guestName);
			retLockDesc.setGuestLocker((String) resp.get("queryLockGuest"));
			retLockDesc.addDeviceLockersList((List<String>) resp.get("queryLockDevice"));
		}
		retObject.setReturnData(retLockDesc);
		return retObject;
	}

}
