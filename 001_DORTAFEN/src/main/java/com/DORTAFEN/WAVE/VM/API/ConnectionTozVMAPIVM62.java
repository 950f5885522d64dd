/*
 * Carries out guest, disk, network, prototype, name list and event operations against the API
 * server of one system. Most methods fill a parameter map with the API user and password plus
 * call-specific keys, pass it to a VMSocketAPICall with a matching parameter class and response
 * parser, run performAPICall, and turn the reply map into a UnifiedExternalReturnObject. Replies
 * are read by keys such as "Return Code", "Reason Code", "Workunit ID", "recordList" and "User
 * Details". Server start and stop, LAN listings, CPU data and device IDs go through the inherited
 * service machine connection instead, and two status checks open a plain socket. guestCreate ties
 * two calls together by polling asychOperationStatusQuery with the work unit ID that
 * Image_Create_DM returns.
 */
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

/**
 * Declares no fields, so every method reads the inherited settings (currSysName,
 * APIServerIPAddress, APIPort, isUsingTLSEnc, APIUserName, APIUserPassword, serviceMachineConn,
 * direcoryManagerDetails) at the moment it runs. Most reply checks depend on the exact key names
 * the response parsers store. If a parser stores "Return Code" under another spelling, a method
 * that tests containsKey("Return Code") goes to its MINUS_ONE fallback even though the server
 * answered.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")

public class ConnectionTozVMAPIVM62 extends ConnectionTozVMAPI
  {

    /**
     * Passes the system object unchanged to the superclass constructor; this class adds no setup
     * of its own.
     */
    public ConnectionTozVMAPIVM62(zVMsystem sys)
      {
        super(sys);
      }

    /**
     * Takes the settings as separate values and forwards them in a different order: APIPort moves
     * ahead of the user name and password. Adding or reordering String parameters needs care,
     * because swapping two String arguments still compiles.
     */
    public ConnectionTozVMAPIVM62(String currSysName, String APIServerIPAddress,
    		                String APIUserName, SecureStringDB APIUserPassword,
    		                int APIPort,
    		                String serviceMachineIP, int serviceMachinePort,
                            String directoryManager, boolean isUsingTLSEnc)
		{
			super(currSysName, APIServerIPAddress, APIPort, APIUserName, APIUserPassword,
					serviceMachineIP, serviceMachinePort, directoryManager, isUsingTLSEnc);
		}

    @Override
    public UnifiedExternalReturnObject<Boolean> apiServerStart(String token, String requestor)
      {
        // Starts the API server by activating VSMGUARD through the service machine
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean> ();
        // With no service machine connection nothing can be activated, so the method answers -6/0
        // with FALSE instead of throwing. Callers can tell this case from a server failure by the
        // -6 return code.
        if (this.serviceMachineConn == null)
          {
            retObject.setReturnCode(-6,0);
            retObject.setReturnData(Boolean.FALSE);
            return retObject;
          }
        // Both the codes and the Boolean data come straight from activateMachine. The trailing
        // null is passed through unchanged.
        return this.serviceMachineConn.activateMachine(token, requestor, "VSMGUARD", null);
      }

    /**
     * Stops the API server in two sequential steps through the service machine: it forces VSMGUARD
     * first and VSMREQIN second. A failure on VSMGUARD returns at once, so VSMREQIN is not
     * attempted in that case. Any failure gives GENERAL_RC_ERROR with data WAVENumbersDC.EIGHT.
     * Data ZERO appears only when both forces report isEndedOK.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> apiServerStop(String token, String requestor)
      {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
        // A missing service machine connection gives the same -6 return code as apiServerStart.
        // Because this result type is Integer, the data here is EIGHT rather than FALSE.
        if (this.serviceMachineConn == null)
         {
           retObject.setReturnCode(-6,0);
           retObject.setReturnData(WAVENumbersDC.EIGHT);
           return retObject;
         }
       UnifiedExternalReturnObject<List<String>> retForce = this.serviceMachineConn.forceMachine(token, requestor, "VSMGUARD");
       if (!retForce.isEndedOK())
            {
           retObject.setReturnCode(GENERAL_RC_ERROR,0);
           retObject.setReturnData(WAVENumbersDC.EIGHT);
           return retObject;
            }
       // retForce is reused for the second force. Only its isEndedOK outcome is examined; the list
       // it carries is discarded.
       retForce = this.serviceMachineConn.forceMachine(token, requestor, "VSMREQIN");
       if (!retForce.isEndedOK())
            {
           retObject.setReturnCode(GENERAL_RC_ERROR,0);
           retObject.setReturnData(WAVENumbersDC.EIGHT);
           return retObject;
            }
        retObject.setReturnCode(GENERAL_RC_OK,0);
        retObject.setReturnData(WAVENumbersDC.ZERO);
        return retObject;
      }

    /**
     * Assigns regionName to groupName through Image_Volume_Space_Define_DM, always on behalf of
     * MAINT. startCYL and size are fixed at "-1" and deviceType at "0", so only the names and the
     * function type vary between calls. The request shape depends on the directory manager
     * recorded for this system.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDGroupAddRegion(String token, String requestor, String regionName,
            String groupName)
      {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        parmMap.put("regionName", regionName);
        
        // If direcoryManagerDetails starts with DIRECTORY_MANAGER_DIRMAINT, the request uses
        // function type "5" with an empty volume name. Otherwise it uses function type "4" and
        // repeats the region name as the volume name. direcoryManagerDetails must be non-null
        // here.
        if(this.direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
        {
          parmMap.put("FunctionType", "5");
          parmMap.put("volumeName", "");
        } 
        else
        {
          parmMap.put("FunctionType", "4");
          parmMap.put("volumeName", regionName);
        }
        
        parmMap.put("startCYL", "-1");
        parmMap.put("size", "-1");
        parmMap.put("groupName", groupName);
        parmMap.put("deviceType", "0");
        
        // The API function name, the parameter class and the parser class are picked as a set.
        // DASDGroupAdd and both DASDVolumeAddRegion overloads use the same function name with the
        // AssignRegionToVolume classes instead.
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Define_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDAssignRegionToGroup(parmMap),
                new VMSocketAPIResponseParserDASDAssignRegionToGroup());
        HashMap<String, Object> resp = call.performAPICall();
        // A reply counts only if the parser stored "Return Code". Both codes are then copied, and
        // the return code doubles as the result data. A reply without that key gives MINUS_ONE for
        // the return code, reason code and data alike.
        if (resp.containsKey("Return Code")) {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData((Integer) resp.get("Return Code"));}
            else {
            	retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
             }
        return retObject;
      }

    /**
     * Defines a region named after the volume and placed on it: tmpVol.getName() fills both
     * regionName and volumeName, with function type "3". tmpVol must be non-null. The extent stays
     * at the "-1" placeholders.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, DASDVolume tmpVol)
      {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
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
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Define_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
                new VMSocketAPIResponseParserDASDAssignRegionToVolume());
        // Result handling is the same as in DASDGroupAddRegion: the server return code is also the
        // data, and MINUS_ONE is used throughout when the reply has no return code.
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData(((Integer)resp.get("Return Code")));}
            else {
            	retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
             }
        return retObject;
      }

    /**
     * Sends the same request as the DASDVolume overload, except that the region and volume names
     * are given separately, so a region may be named apart from its volume. For example, region
     * "R1" on volid "VOL001" sends regionName=R1, volumeName=VOL001 and function type 3.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDVolumeAddRegion(String token, String requestor, String region,
            String volid)
      {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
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
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Define_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
                new VMSocketAPIResponseParserDASDAssignRegionToVolume());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData(((Integer)resp.get("Return Code")));}
            else {
            	retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
             }
        return retObject;
      }

    @Override
    public UnifiedExternalReturnObject<Integer> DASDGroupAddVolume(String token, String requestor, String group,
            String region, String volid, String devtype, int size)
      {
        // Turns the device type text into the code the request carries, matched by prefix and
        // defaulting to "0". The prefixes cannot overlap, so at most one assignment takes effect.
        // For example, "3390-9" gives "1", "9336" gives "2", "3380" gives "3" and "FB-512" gives
        // "4", while anything else, such as "FBA", stays "0". devtype must be non-null.
        String newDeviceType = "0";
        if (devtype.startsWith("3390")) newDeviceType = "1";
        if (devtype.startsWith("9336")) newDeviceType = "2";
        if (devtype.startsWith("3380")) newDeviceType = "3";
        if (devtype.startsWith("FB-512")) newDeviceType = "4";

        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        // Unlike the other callers of this function, this one sends a real extent. It uses
        // function type "2", start cylinder "1" and the caller's size as decimal text, together
        // with the region, volume and group names.
        parmMap.put("FunctionType", "2");
        parmMap.put("regionName", region);
        parmMap.put("volumeName", volid);
        parmMap.put("startCYL", "1");
        parmMap.put("size", String.valueOf(size));
        parmMap.put("groupName", group);
        parmMap.put("deviceType", newDeviceType);
        
        // Uses the AssignRegionToVolume parameter and parser classes even though a group is named;
        // the group travels in the groupName key.
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Define_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
                new VMSocketAPIResponseParserDASDAssignRegionToVolume());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData(((Integer)resp.get("Return Code")));}
            else {
                        retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                        retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
                 }
        return retObject;
      }

    /**
     * Looks up a DASD definition and returns a result whose meaning depends on entryType. For
     * GROUP the data says whether the group exists, for REGION it is a number read from the first
     * record, and for VOLUME or any other type it is the raw server return code.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDDefinitionQuery(String token, String requestor, String entryType,
            String entry)
      {
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      // A null entry stops the method with MINUS_ONE for codes and data before any request is
      // built. A non-null entry is trimmed, so surrounding spaces reach neither the server nor the
      // name comparison in resultOfGroupQueryRequest.
      if (entry == null)
        {
          retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
          retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
          return retObject;
        }
        entry = entry.trim();
        String entryTypeString = "";
		// Entry types are matched ignoring case: REGION maps to "2", GROUP to "3" and VOLUME to
		// "1". Any other type leaves the string empty, but the request is still sent, and its
		// result then falls to the last branch below.
		if (entryType.equalsIgnoreCase("REGION"))
			entryTypeString = "2";
		else if (entryType.equalsIgnoreCase("GROUP"))
			entryTypeString = "3";
		else if (entryType.equalsIgnoreCase("VOLUME"))
			entryTypeString = "1";

		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", "MAINT");
		// queryType "1" is fixed here; DASDFreeQuery sends "2" to the same function with the same
		// parameter and parser classes.
		parmMap.put("queryType", "1");
		parmMap.put("entryType", entryTypeString);
		parmMap.put("entryValue", entry);

		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Volume_Space_Query_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersDASDQueryDefinition(parmMap), new VMSocketAPIResponseParserDASDQueryDefinition());
		HashMap<String, Object> resp = call.performAPICall();
		// Without a return code there is nothing for the type-specific handlers to interpret, so
		// the method returns before reaching them.
		if (!resp.containsKey("Return Code")) {
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
			retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
			return retObject;
		}
		// The server codes are set here, but the GROUP and REGION handlers may overwrite them, so
		// callers must read codes and data together according to the entry type they asked for.
		retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
		int retVal = (Integer) resp.get("Return Code");
		// GROUP and REGION are tested again with equalsIgnoreCase, so the same spellings that
		// chose the entry type code also choose the handler.
		if (entryType.equalsIgnoreCase("GROUP"))
			return resultOfGroupQueryRequest(token, requestor, retVal, retObject, resp, entry);
		else if (entryType.equalsIgnoreCase("REGION"))
			return resultOfRegionQueryRequest(token, requestor, retVal, retObject, resp, entry);
		else {
        
		retObject.setReturnData(retVal);}
        return retObject;
      }

/**
 * Maps a region definition reply to a code pair and a number. Return code 420 gives FOUR/FOUR with
 * data 0. Any other nonzero code gives MINUS_ONE/ZERO with the server code as data. A missing or
 * empty record list gives EIGHT/EIGHT with data 0. Otherwise the result is ZERO/ZERO, with the
 * data taken from the first record.
 */
private UnifiedExternalReturnObject<Integer> resultOfRegionQueryRequest(String token, String requestor, int retVal,
		UnifiedExternalReturnObject<Integer> retObject, HashMap<String, Object> resp, String entry)
{
	if (retVal == 420)
	{
      retObject.setReturnCode(WAVENumbersDC.FOUR,WAVENumbersDC.FOUR);
      retObject.setReturnData(0);
      return retObject;
	}
	if (retVal != WAVENumbersDC.ZERO)
	{
      retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.ZERO);
      retObject.setReturnData(retVal);
  	  return retObject;
	}
	@SuppressWarnings("unchecked")
	List<String> listPool = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
	if (listPool == null)
	{
   	  retObject.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.EIGHT);
	  retObject.setReturnData(0);
	  return retObject;
	}
    // Only the first record is read, because the loop returns on its first pass. The word that
    // WAVEstr.getWord gives for index 5 must parse as an int; otherwise Integer.parseInt throws
    // NumberFormatException up through DASDDefinitionQuery.
    Iterator<String> listPoolI = listPool.iterator();
    while(listPoolI.hasNext())
    {
      String currLine = listPoolI.next();
      currLine = currLine.trim();
      if (currLine != null)
        {
			retObject.setReturnCode(WAVENumbersDC.ZERO,WAVENumbersDC.ZERO);
			retObject.setReturnData(Integer.parseInt(WAVEstr.getWord(currLine, 5)));
			return retObject;
		}
	}
   	  // Reached only when the record list exists but is empty.
   	  retObject.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.EIGHT);
	  retObject.setReturnData(0);
    return retObject;
}

/**
 * Reports whether the queried group exists through the data, not the codes: ZERO means found and
 * EIGHT means not found. Return code 420 gives EIGHT with ZERO/ZERO codes. Any other nonzero code
 * is passed back as data with MINUS_ONE/ZERO codes.
 */
private UnifiedExternalReturnObject<Integer> resultOfGroupQueryRequest(String token, String requestor, int retVal,
		UnifiedExternalReturnObject<Integer> retObject, HashMap<String, Object> resp, String entry)
{
	if (retVal == 420)
	{
      retObject.setReturnData(WAVENumbersDC.EIGHT);
      retObject.setReturnCode(WAVENumbersDC.ZERO,WAVENumbersDC.ZERO);
      return retObject;
	}
    if (retVal != WAVENumbersDC.ZERO)
    {
      retObject.setReturnData(retVal);
      retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.ZERO);
   	     return retObject;
    }
    @SuppressWarnings("unchecked")
	List<String> listPool = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
    if (listPool == null)
    {
      // Only the data is set here. The codes stay as DASDDefinitionQuery copied them from a
      // successful reply, so success codes arrive alongside EIGHT.
      retObject.setReturnData(WAVENumbersDC.EIGHT);
      return retObject;
    }
    
    // The group exists only if one of the returned records names it
    Iterator<String> listPoolI = listPool.iterator();
    while(listPoolI.hasNext())
    {
      String currLine = listPoolI.next();
      currLine = currLine.trim();
      // The comparison ignores case and uses the word WAVEstr.getWord gives for index 1 of the
      // trimmed record. For example, an entry of " G1 " is trimmed by the caller to "G1", and it
      // matches a record whose index-1 word is "g1".
      if (WAVEstr.getWord(currLine, 1).equalsIgnoreCase(entry))
        {
    	      retObject.setReturnData(WAVENumbersDC.ZERO);
      	      return retObject;
        }
    }
      retObject.setReturnData(WAVENumbersDC.EIGHT);
      return retObject;
}

    /**
     * Sends a queryType "2" query for the entry and returns the first record that can hold the
     * requested size. The result map then holds volid, devtype, start and size from that record.
     * When no record fits, or no record list came back, the map holds only start = MINUS_ONE and
     * both codes are MINUS_ONE.
     */
    @Override
    public UnifiedExternalReturnObject<HashMap<String, Object>> DASDFreeQuery(String token, String requestor, String entryType, String entry, int size)
      {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject= new UnifiedExternalReturnObject<HashMap<String, Object>> ();
        HashMap<String, Object> result = new HashMap<String, Object>();
		String entryTypeString = "";
        if (entryType.equalsIgnoreCase("REGION"))
          entryTypeString = "2";
        else
        	if (entryType.equalsIgnoreCase("GROUP"))
                entryTypeString = "3";
          else
        	  if (entryType.equalsIgnoreCase("VOLUME"))
                  entryTypeString = "1";
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        parmMap.put("queryType", "2");
        parmMap.put("entryType", entryTypeString);
        parmMap.put("entryValue", entry);
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Query_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDQueryDefinition(parmMap),
                new VMSocketAPIResponseParserDASDQueryDefinition());
        HashMap<String, Object> resp = call.performAPICall();
        // Server codes are copied only when both keys are present. They are always overwritten
        // afterwards, by GENERAL_RC_OK/0 on a match or by MINUS_ONE when nothing fits, so they
        // never reach the caller.
        if (resp.containsKey("Return Code")&&(resp.containsKey("Reason Code")))
          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
        if (resp.containsKey("recordList"))
        {
          @SuppressWarnings("unchecked")
          List<String> freeList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
          Iterator<String> recI = freeList.iterator();
          while (recI.hasNext())
          {
              String tmpRec = recI.next();
              // Fields are split on runs of spaces and read by position: volid, device type, start,
              // size. For example, "VOL001 3390 1 10016" gives start 1 and size 10016. A record
              // with fewer than four fields throws ArrayIndexOutOfBoundsException.
              String[] tmpRecSplit = tmpRec.trim().split(" +");
         	  String volid = tmpRecSplit[0];
              String devtype = tmpRecSplit[1];
              int start = WAVEconv.str2int(tmpRecSplit[2]);
              int volsize = WAVEconv.str2int(tmpRecSplit[3]);
              // A record is taken when the value chksize returns for the requested size and this
              // record's device type is at most volsize. Records are tried in reply order, so the
              // first fitting one wins. For example, a record "VOL001 3390 1 10016" is taken if
              // chksize(size, "3390") is 10016 or less.
              if (chksize(size,devtype) <= volsize)
               {
            	 retObject.setReturnCode(GENERAL_RC_OK,0);
            	 result.put("volid",volid);
            	 result.put("devtype",devtype);
            	 result.put("start",start);
            	 result.put("size",volsize);
        retObject.setReturnData(result);
        return retObject;
               }
          }
        }
        // Callers must test "start" against MINUS_ONE before reading volid, devtype or size,
        // because the fallback map has only that key.
        result.put("start",WAVENumbersDC.MINUS_ONE);
        retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
        retObject.setReturnData(result);
        return retObject;
      }


    /**
     * Removes a region from its group through Image_Volume_Space_Remove_DM. The group name is
     * always empty; the server works from the region or volume name alone.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDGroupRemoveRegion(String token, String requestor, String regionName)
      {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        
        // The directory manager decides where the name goes. With DIRECTORY_MANAGER_DIRMAINT it is
        // sent as the region name with function type "3". Otherwise it is sent as the volume name
        // with function type "6", and the region name is left empty.
        if(this.direcoryManagerDetails.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
        {
          parmMap.put("FunctionType", "3");
          parmMap.put("regionName", regionName);
          parmMap.put("volumeName", "");
        }
        else
        {
          parmMap.put("FunctionType", "6");
          parmMap.put("regionName", "");
          parmMap.put("volumeName", regionName);
        }
        parmMap.put("groupName", "");
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Remove_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
                new VMSocketAPIResponseParserDASDUnassignRegionFromGroup());
        // The two debug messages bracket performAPICall, so a log that has the first message but
        // not the second shows the call never returned.
        WAVEDebug.debugMsg(getClass().toString(),"Before remove API", WAVEDebug.DEBUG_LVL_DEBUG);
        HashMap<String, Object> resp = call.performAPICall();
        WAVEDebug.debugMsg(getClass().toString(),"After remove API", WAVEDebug.DEBUG_LVL_DEBUG);
        if (resp.containsKey("Return Code")) 
          {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData((Integer) resp.get("Return Code"));
          }
          else 
            {
              retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
              retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
            }
        return retObject;
      }

    /**
     * Removes a whole group by name using function type "7", with empty region and volume names.
     * It reuses the UnassignRegionFromGroup classes, filling the groupName key that
     * DASDGroupRemoveRegion leaves empty.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDDeleteDASDGroup(String token, String requestor, String groupName)
      {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        parmMap.put("FunctionType", "7");
        parmMap.put("regionName", "");
        parmMap.put("volumeName", "");
        parmMap.put("groupName", groupName);
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Remove_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDUnassignRegionFromGroup(parmMap),
                new VMSocketAPIResponseParserDASDUnassignRegionFromGroup());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData(((Integer)resp.get("Return Code")));}
            else {
            	retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
            }
        return retObject;
      }

    /**
     * Sends function type "1" with volser in the regionName key and an empty volume name, built
     * and parsed by the UnassignRegionFromVolume classes.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDVolumeRemoveRegion(String token, String requestor, String volser)
      {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        parmMap.put("FunctionType", "1");
        parmMap.put("regionName", volser);
        parmMap.put("volumeName", "");
        parmMap.put("groupName", "");
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Volume_Space_Remove_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDASDUnassignRegionFromVolume(parmMap),
                new VMSocketAPIResponseParserDASDUnassignRegionFromVolume());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) {
            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData((Integer) resp.get("Return Code"));}
            else {
                        retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                 retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
                 }
        return retObject;
      }

    /**
     * Runs Directory_Manager_Search_DM with srch as the pattern, unchanged and untrimmed. The data
     * is the list of matching records.
     */
    @SuppressWarnings("unchecked")
    @Override
    public UnifiedExternalReturnObject<List<String>> directoryManagerSearchUsingAPI(String token, String requestor, String srch)
      {
            UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", "MAINT");
        parmMap.put("searchPattern", srch);
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Directory_Manager_Search_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersDIRMAINTSearch(parmMap),
                new VMSocketAPIResponseParserDIRMAINTSearch());
        HashMap<String, Object> resp = call.performAPICall();
        // Success is judged by whether "recordList" is present, not by the return code. A reply
        // that has a list returns its records together with the server codes, whatever those are.
        // Without a list the data is null and both codes are MINUS_ONE, even if the server sent
        // codes.
        if (resp.containsKey("recordList"))
          {
        	retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
        	retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList")));
        }
          else {
        	retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                 retObject.setReturnData(null);
                 }
        return retObject;
      }

    /**
     * Creates the prototype named by proto, sent under TargetUser, from the definition lines in
     * protoDef; the list object itself goes into the map. prototypeReplace builds the identical
     * map for Prototype_Replace_DM.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> prototypeCreate(String token, String requestor, String proto, List<String> protoDef)
      {
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      HashMap<String, Object> parmMap = new HashMap<String, Object>();
      parmMap.put("userName", this.APIUserName);
      parmMap.put("userPass", this.APIUserPassword);
      parmMap.put("TargetUser", proto);
      parmMap.put("definitionList", protoDef);
      
      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Prototype_Create_DM",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersPrototypeCreate(parmMap),
              new VMSocketAPIResponseParserPrototypeCreate());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code"))
        {
          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
          retObject.setReturnData((Integer) resp.get("Return Code"));
        }
        else 
          {
            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
          }
      return retObject;
    }

    /**
     * Only the prototype name is sent. The result uses the return code as data, with MINUS_ONE in
     * every field when no return code came back.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> prototypeDelete(String token, String requestor, String prot)
      {
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      HashMap<String, Object> parmMap = new HashMap<String, Object>();
      parmMap.put("userName", this.APIUserName);
      parmMap.put("userPass", this.APIUserPassword);
      parmMap.put("TargetUser", prot);
      
      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Prototype_Delete_DM",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersPrototypeDelete(parmMap),
              new VMSocketAPIResponseParserPrototypeDelete());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code"))
        {
          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
          retObject.setReturnData((Integer) resp.get("Return Code"));
        }
        else 
          {
            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
          }
      return retObject;
    }

    /**
     * Sends the same map shape as prototypeCreate, with the new definition lines in protoDef, to
     * Prototype_Replace_DM; result handling is identical.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> prototypeReplace(String token, String requestor, String proto, List<String> protoDef)
      {
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      HashMap<String, Object> parmMap = new HashMap<String, Object>();
      parmMap.put("userName", this.APIUserName);
      parmMap.put("userPass", this.APIUserPassword);
      parmMap.put("TargetUser", proto);
      parmMap.put("definitionList", protoDef);
      
      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Prototype_Replace_DM",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersPrototypeReplace(parmMap),
              new VMSocketAPIResponseParserPrototypeReplace());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code"))
        {
          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
          retObject.setReturnData((Integer) resp.get("Return Code"));
        }
        else 
          {
            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                    retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
          }
      return retObject;
    }

    /**
     * Activates the guest newM through Image_Activate; the guest name is the only call-specific
     * parameter. The server return code is also the data.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> guestActivateWithAPI(String token, String requestor, String newM)
    {
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", newM);

        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Activate",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersImageActivate(parmMap),
                new VMSocketAPIResponseParserImageActivate());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code"))
          {
            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData((Integer) resp.get("Return Code"));
          }
          else 
            {
              retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
              retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
            }
        return retObject;
    }

    /**
     * Deletes guest newM through Image_Delete_DM and returns a map rather than a single code, so
     * the caller gets the work unit ID alongside the return code.
     */
    @Override
    public UnifiedExternalReturnObject<HashMap<String, Integer>> guestDelete(String token, String requestor, String newM, boolean shouldCleanDisks)
	{
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("TargetUser", newM);
		// shouldCleanDisks sends eraseDisks "2" when true and "1" when false; no other value is
		// ever sent.
		if (shouldCleanDisks)
			parmMap.put("eraseDisks", "2");
		else
			parmMap.put("eraseDisks", "1");

		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Delete_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageDelete(parmMap), new VMSocketAPIResponseParserImageDelete());

		// The map always holds both keys. A missing work unit ID becomes 0 and a missing return
		// code becomes -1, so callers can read either key without a null check.
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();

		HashMap<String, Object> resp = call.performAPICall();

		if (resp.containsKey("Workunit ID")) {
			Integer tmpVal = (Integer) resp.get("Workunit ID");
			WAVEDebug.debugMsg(this.getClass().toString(),"API Container got WUID: " + tmpVal.intValue(), WAVEDebug.DEBUG_LVL_DEBUG);

			retMap.put("Workunit ID", tmpVal);
		} else {
			retMap.put("Workunit ID", 0);
		}
		if (resp.containsKey("Return Code")) {
			Integer tmpVal = (Integer) resp.get("Return Code");

			retMap.put("Return Code", tmpVal);
			retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		} else {
			retMap.put("Return Code", -1);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		}
		// The codes on retObject mirror the map's "Return Code" and add the reason code, which is
		// not copied into the map.
		retObject.setReturnData(retMap);
		return retObject;
	}

    /**
     * Sends function type "5" with dumbRegion as the region and groupName as the group. This is
     * the shape DASDGroupAddRegion uses under DIRECTORY_MANAGER_DIRMAINT, but here it is sent
     * without checking direcoryManagerDetails, and with the AssignRegionToVolume classes.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> DASDGroupAdd(String token, String requestor, String groupName, String dumbRegion)
      {
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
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
      
      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Image_Volume_Space_Define_DM",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersDASDAssignRegionToVolume(parmMap),
              new VMSocketAPIResponseParserDASDAssignRegionToVolume());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code")) {
    	  retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
          retObject.setReturnData(((Integer)resp.get("Return Code")));}
          else {
        	  retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
               retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
               }
      return retObject;
    }

    /**
     * Adds image to the name list list: the list name goes in TargetUser and the image in
     * imageName. Only the codes are set and the data is never assigned, so callers must read the
     * return code.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> nameListAddName(String token, String requestor, String image, String list)
      {
      HashMap<String, Object> parmMap = new HashMap<String, Object>();
      parmMap.put("userName", this.APIUserName);
      parmMap.put("userPass", this.APIUserPassword);
      parmMap.put("TargetUser", list);
      parmMap.put("imageName", image);
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Name_List_Add",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersDIRMAINTNameListAdd(parmMap),
              new VMSocketAPIResponseParserDIRMAINTNameListAdd());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code")) {
    	  retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
          return retObject;
                }
      retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
      return retObject;
      }

    /**
     * Counterpart of nameListAddName for Name_List_Remove, with the same key layout and the same
     * codes-only result.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> nameListRemoveName(String token, String requestor, String image, String list)
      {
      HashMap<String, Object> parmMap = new HashMap<String, Object>();
      parmMap.put("userName", this.APIUserName);
      parmMap.put("userPass", this.APIUserPassword);
      parmMap.put("TargetUser", list);
      parmMap.put("imageName", image);
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      
      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Name_List_Remove",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersDIRMAINTNameListRemove(parmMap),
              new VMSocketAPIResponseParserDIRMAINTNameListRemove());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code"))
            {
    	          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            return retObject;
            }
     		    retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
      return retObject;
      }


	/**
	 * Removes the minidisk at deviceAddress from guestName through Image_Disk_Delete_DM and
	 * returns the return code and optional work unit ID in a map.
	 */
	@Override
	public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageMinidiskRemove(String token, String requestor, String guestName, String deviceAddress) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("userName", this.APIUserName);
		parmMap.put("userPass", this.APIUserPassword);
		parmMap.put("targetUser", guestName);
		parmMap.put("diskAddress", deviceAddress);
		// eraseContents goes into the map as the Integer 0, whereas most parameters in this class
		// are text.
		parmMap.put("eraseContents", 0);
		VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Disk_Delete_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageDiskRemove(parmMap), new VMSocketAPIResponseParserImageDiskRemove());
		HashMap<String, Object> resp = call.performAPICall();
		// Unlike guestDelete, "Workunit ID" is added only when the reply has one, so callers must
		// allow for its absence. "Return Code" is always present, and it is -1 when the reply
		// lacked one.
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();
		if (resp.containsKey("Return Code"))
		{
			retMap.put("Return Code", (Integer) resp.get("Return Code"));
	        retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		}
		else
		{
			retMap.put("Return Code", -1);
			retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		}
		if (resp.containsKey("Workunit ID"))
			retMap.put("Workunit ID", (Integer) resp.get("Workunit ID"));
		retObject.setReturnData(retMap);
        return retObject;
	}

    /**
     * Probes the API server with a plain TCP connect to APIServerIPAddress and APIPort, waiting at
     * most 2000 ms. No API request is sent and no TLS handshake takes place, so a success shows
     * only that the port accepts connections. Any exception, such as a timeout or a refused
     * connection, gives GENERAL_RC_ERROR with data EIGHT.
     */
    @Override
	public UnifiedExternalReturnObject<Integer> apiServerCheckStatus(String token, String requestor)
	{
        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();

		Socket sock = null;
		try
		{
			sock = new Socket();
			sock.connect(new InetSocketAddress(APIServerIPAddress, APIPort), 2000);
			// connect either completes or throws, so on the normal path the socket is connected
			// here. It is closed before success is reported.
			if (sock.isConnected())
			{
				sock.close();
		        retObject.setReturnCode(GENERAL_RC_OK,0);
		        retObject.setReturnData(WAVENumbersDC.ZERO);
				return retObject;
			}
	        retObject.setReturnCode(GENERAL_RC_ERROR,0);
	        retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		} catch (Exception e)
		{
	        retObject.setReturnCode(GENERAL_RC_ERROR,0);
	        retObject.setReturnData(WAVENumbersDC.EIGHT);
			return retObject;
		}
	}

	/**
	 * Connects device dev of guest img to LAN lan owned by Owner. With isDirmaint the adapter is
	 * first created through Virtual_Network_Adapter_Create_DM and then connected. Without it, only
	 * the connect request is made.
	 */
	@Override
	public UnifiedExternalReturnObject<Integer> guestVirtualNetworkConnect(String token, String requestor, String img,
			String lan, String Owner, String dev, String Type, boolean isDirmaint)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		if (isDirmaint)
		{
			// Create the NIC first
            parmMap.put("userName", this.APIUserName);
            parmMap.put("userPass", this.APIUserPassword);
            parmMap.put("TargetUser", img);
            parmMap.put("deviceNo", dev);
            // Adapter type "2" and "3" network adapter devices are fixed, and chpid and macAddress
            // are sent empty; callers cannot choose these values.
            parmMap.put("adapterType", "2");
            parmMap.put("networkAdapterDevices", "3");
            parmMap.put("chpid", "");
            parmMap.put("macAddress", "");

            VMSocketAPICall call = new VMSocketAPICall(
            		this,
            		this.currSysName,
                    requestor,
                    token,
                    "Virtual_Network_Adapter_Create_DM",
                    this.APIServerIPAddress,
                    this.APIPort,
                    this.isUsingTLSEnc,
                    new VMSocketAPIParametersGLANAdapterCreate(parmMap),
                    new VMSocketAPIResponseParserGLANAdapterCreate());
            HashMap<String, Object> resp = call.performAPICall();
            if (resp.containsKey("Return Code"))
            {
                int rc = ((Integer) resp.get("Return Code")).intValue();
                // Return codes 0 and 404 both let the connect step run. Any other code is returned
                // at once with its reason code, and no connect is attempted.
                if ((rc != 0) && (rc != 404))
              	    {
                      retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
                      retObject.setReturnData(((Integer) resp.get("Return Code")));
              	      return retObject;
              	    }
            }
            else 
					{
		                retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
	                    return retObject;
					}
            // Now lets couple it
            parmMap.clear();
			// The map was cleared before this, so the adapter type, chpid and MAC keys from the
			// create step are not sent with the connect. For the same reason, the credentials have
			// to be put in again.
			parmMap.put("userName", this.APIUserName);
			parmMap.put("userPass", this.APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("glanName", lan);
			parmMap.put("glanOwner", Owner);

			// Both call and resp are replaced, so on this path the caller sees only the connect
			// codes, even when the create step ended with 404.
			call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageConnectToGLAN(parmMap), new VMSocketAPIResponseParserImageConnectToGLAN());
			resp = call.performAPICall();
			if (resp.containsKey("Return Code"))
			{
                retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
                retObject.setReturnData(((Integer) resp.get("Return Code")));
			}
			else 
			{
		          retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
                  retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
            }
	        return retObject;
		}
		else
		{
			// This path builds the same connect map as the second step above and returns its
			// return code as data.
			parmMap.put("userName", this.APIUserName);
			parmMap.put("userPass", this.APIUserPassword);
			parmMap.put("TargetUser", img);
			parmMap.put("deviceNo", dev);
			parmMap.put("glanName", lan);
			parmMap.put("glanOwner", Owner);

			VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Virtual_Network_Adapter_Connect_LAN_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageConnectToGLAN(parmMap), new VMSocketAPIResponseParserImageConnectToGLAN());
			HashMap<String, Object> resp = call.performAPICall();
			if (resp.containsKey("Return Code"))
			{
                retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
                retObject.setReturnData(((Integer) resp.get("Return Code")));
		        return retObject;
            }
	          retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
              retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
            return retObject;
		}
	}

	/**
	 * Creates a minidisk at deviceAddress for user through Image_Disk_Create_DM and returns the
	 * return code and optional work unit ID in a map. Size, mode, formatting, label and the three
	 * passwords are passed through, with a few conversions.
	 */
	@Override
    public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSMAPI(String token, String requestor, String user, String deviceAddress, String allocationArea, int diskSize,
                String diskLabel, String access, String formating, String readPass,
                String writePass, String multiPass, int startCyl, boolean useDASDgroup, String deviceType)
      {
        UnifiedExternalReturnObject<HashMap<String, Integer>> retObject= new UnifiedExternalReturnObject<HashMap<String, Integer>> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("targetUser", user);
        parmMap.put("diskAddress", deviceAddress);
        // Only two device families are told apart. A deviceType starting with "3390" sends
        // deviceType "3390" and allocation unit size "1"; anything else sends "9336" and "2". For
        // example, "3390-27" becomes 3390 with 1, and "FB-512" becomes 9336 with 2.
        if (deviceType.startsWith("3390"))
          parmMap.put("deviceType", "3390");
          else
            parmMap.put("deviceType", "9336");
        // useDASDgroup chooses allocationType AUTOG, and false chooses AUTOV; allocationArea is
        // sent unchanged either way.
        if (useDASDgroup)
          parmMap.put("allocationType", "AUTOG");
          else
            parmMap.put("allocationType", "AUTOV");
        parmMap.put("allocationarea", allocationArea);
        if (deviceType.startsWith("3390"))
          parmMap.put("allocationUnitSize", "1");
          else
            parmMap.put("allocationUnitSize", "2");
        parmMap.put("diskSize", Integer.toString(diskSize));
        parmMap.put("diskMode", access);
        parmMap.put("diskFormatting", formating);
        parmMap.put("diskLabel", diskLabel);
        // A null password becomes an empty string, so readPass, writepass and multiPass are always
        // present in the map.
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

        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Disk_Create_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersImageAddDisk(parmMap),
                new VMSocketAPIResponseParserImageAddDisk());
        HashMap<String, Object> resp = call.performAPICall();
        // The map follows the same rules as in guestStorageMinidiskRemove: "Return Code" is always
        // present (-1 without a reply code), and "Workunit ID" is present only when the server
        // sent one.
        HashMap<String, Integer> retMap = new HashMap<String, Integer>();
        if (resp.containsKey("Return Code"))
          {
            retMap.put("Return Code",(Integer) resp.get("Return Code"));
            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
          }
          else 
            {
            retMap.put("Return Code",-1);
              retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
            }
        if (resp.containsKey("Workunit ID"))
          retMap.put("Workunit ID",(Integer) resp.get("Workunit ID"));
        retObject.setReturnData(retMap);
        return retObject;
      }

    /**
     * Creates the guest with no extra directory lines by passing an empty list to the six-argument
     * overload, which also does all work unit polling.
     */
    @Override
    public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM, String prot, String pass)
      {
      return guestCreate(token, requestor, newM, prot, pass, new ArrayList<String>());
      }

	/**
	 * Queries selected definitions of guestName through Image_Definition_Query_DM, sending
	 * definitionList under "DefinitionList", and returns the answer as a list of strings.
	 */
	@Override
    public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String guestName, List<String> definitionList)
      {
        UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", guestName);
        parmMap.put("DefinitionList", definitionList);

        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Definition_Query_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersImageDefinitionQuery(parmMap),
                new VMSocketAPIResponseParserImageDefinitionQuery());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) 
          {
            int rc = ((Integer)resp.get("Return Code")).intValue();
            int rs = ((Integer)resp.get("Reason Code")).intValue();
            List<String> retList;
            if (resp.containsKey("DefList")) 
              {
                // The definitions come back as one string separated by NUL characters, so
                // splitting on "\0" yields one entry per definition; for example, "A\0B" gives
                // ["A", "B"]. String.split drops trailing empty pieces, and Arrays.asList returns
                // a fixed-size list, so callers cannot add or remove entries.
                String answer = ((String)resp.get("DefList"));
                String[] split = answer.split("\0");
                retList = Arrays.asList(split);
                retObj.setReturnData(retList);
                }
            // When the reply has codes but no "DefList", the data is never set, yet the server
            // codes are still returned.
            retObj.setReturnCode(rc,rs);
              return retObj;
          }
        retObj.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
        retObj.setReturnData(null);
        return retObj;
      }

	/**
	 * Creates guest newM from prototype prot with password pass and the extra lines in definition,
	 * then waits for the work unit if one is reported. Whenever the server answers, retObject gets
	 * ZERO/ZERO. The real outcome is in the map's "Return Code", alongside "Reason Code" and, when
	 * sent, "Workunit ID".
	 */
	@Override
    public UnifiedExternalReturnObject<HashMap<String, Integer>> guestCreate(String token, String requestor, String newM, String prot, String pass, List<String> definition)
      {
        UnifiedExternalReturnObject<HashMap<String, Integer>> retObject= new UnifiedExternalReturnObject<HashMap<String, Integer>> ();
        HashMap<String, Object> parmMap = new HashMap<String, Object>();
        parmMap.put("userName", this.APIUserName);
        parmMap.put("userPass", this.APIUserPassword);
        parmMap.put("TargetUser", newM);
        parmMap.put("protoName", prot);
        parmMap.put("initPass", pass);
        // initAcct is always sent empty; none of this method's parameters sets it.
        parmMap.put("initAcct", "");
        parmMap.put("imageRecList", definition);
        
        VMSocketAPICall call = new VMSocketAPICall(
                this,
                this.currSysName,
                requestor,
                token,
                "Image_Create_DM",
                this.APIServerIPAddress,
                this.APIPort,
                this.isUsingTLSEnc,
                new VMSocketAPIParametersImageAddFromPrototype(parmMap),
                new VMSocketAPIResponseParserImageAddFromPrototype());
        HashMap<String, Object> resp = call.performAPICall();
        if (resp.containsKey("Return Code")) 
          {
            HashMap<String, Integer> retMap = new HashMap<String, Integer>();
            Integer tmpRC = (Integer)resp.get("Return Code");
            Integer tmpRS = (Integer)resp.get("Reason Code");
            retMap.put("Return Code", tmpRC);
            retMap.put("Reason Code", tmpRS);

            if (resp.containsKey("Workunit ID"))
              {
                int workunitID = ((Integer)resp.get("Workunit ID")).intValue();
                retMap.put("Workunit ID",workunitID);
                WAVEDebug.debugMsg(this.getClass().getName(), "Create Image API returned Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);
                // A work unit ID of -1 is treated as already finished, and "Return Code" is forced
                // to 0, whatever the create reply said.
                if (workunitID == -1)
                  {
                    retMap.put("Return Code", 0);
                    WAVEDebug.debugMsg(this.getClass().getName(), "Workunit number " + workunitID + " is already finished, returning RC 0", WAVEDebug.DEBUG_LVL_DEBUG);
                    }
                    else 
                      {
                        WAVEDebug.debugMsg(this.getClass().getName(), "Workunit number " + workunitID + " is active, starting monitor", WAVEDebug.DEBUG_LVL_DEBUG);
                        boolean workunitFinished = false;
                        // Polls at most 10 times through asychOperationStatusQuery. A status of
                        // 100 sets "Return Code" to 0, 104 keeps polling, and 108 sets 592.
                        // Anything else, including MINUS_ONE from a query that got no return code,
                        // sets -2. Every outcome except 104 ends the loop.
                        for (int i = 0; i < 10 && !workunitFinished; i++)
                          {
                            WAVEDebug.debugMsg(this.getClass().getName(), "Workunit number " + workunitID + " is active, querying status (attempt number " + i + ")", WAVEDebug.DEBUG_LVL_DEBUG);
                              UnifiedExternalReturnObject<Integer> queryRes = asychOperationStatusQuery(token, requestor, Integer.toString(workunitID));
                            WAVEDebug.debugMsg(this.getClass().getName(), "Got result " + queryRes + " for Workunit number " + workunitID, WAVEDebug.DEBUG_LVL_DEBUG);
                              if (queryRes.getReturnData().intValue() == 100)
                              {
                                retMap.put("Return Code", 0);
                                workunitFinished = true;
                              }
                              else
                              {
                                if (queryRes.getReturnData().intValue() == 104)
                                {
                                  // Still running, keep polling
                                }
                                else
                                  {
                                    if (queryRes.getReturnData().intValue() == 108)
                                      {
                                        retMap.put("Return Code", 592);
                                        workunitFinished = true;
                                      }
                                      else
                                        {                    
                                          retMap.put("Return Code", -2);
                                        workunitFinished = true;
                                      }
                                  }
                              }
                            // The 10-second sleep follows every attempt, including the one that
                            // ended the loop, so even an immediate answer costs 10 s. Ten attempts
                            // that all report 104 take about 100 s and leave "Return Code" at the
                            // value Image_Create_DM returned. An interrupt only cuts the current
                            // sleep short; polling goes on.
                            try
                              {
                                //Sleep 10 seconds
                                Thread.sleep(10000L);
                              }
                            catch (InterruptedException ignored)
                              {

                                }
                          }
                      }
          }

            retObject.setReturnCode(WAVENumbersDC.ZERO,WAVENumbersDC.ZERO);
            retObject.setReturnData(retMap);
            return retObject;
          }
        // This is the only outcome with MINUS_ONE codes and null data: the create reply had no
        // return code.
        retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
        retObject.setReturnData(null);
              return retObject;
          }

    		/**
    		 * Deactivates guest ID through Image_Deactivate. timeoutValue is passed as text
    		 * without any check, and the return code is also the data.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> guestDeactivateUsingAPI(String token, String requestor, String ID, String timeoutValue)
    		  {
    			HashMap<String, Object> parmMap = new HashMap<String, Object>();
    			parmMap.put("userName", this.APIUserName);
    			parmMap.put("userPass", this.APIUserPassword);
    			parmMap.put("TargetUser", ID);
    			parmMap.put("timeout", timeoutValue);
    			UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    			
    			VMSocketAPICall call = new VMSocketAPICall(
    	                this,
    	                this.currSysName,
    	                requestor,
    	                token,
    	                "Image_Deactivate",
    	                this.APIServerIPAddress,
    	                this.APIPort,
    	                this.isUsingTLSEnc,
    	                new VMSocketAPIParametersImageDeactivate(parmMap),
    	                new VMSocketAPIResponseParserImageDeactivate());
    			HashMap<String, Object> resp = call.performAPICall();
    			if (resp.containsKey("Return Code"))
    	          {
    	            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    	            retObject.setReturnData(((Integer) resp.get("Return Code")));
    	          }
    	          	else 
    	          	  {
    	            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    	            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    	          	  }
    		    return retObject;
    		  }

    /**
     * Disconnects by deleting the adapter at dev on img through Virtual_Network_Adapter_Delete_DM.
     * Only img and dev are sent; lan, Owner and Type do not reach the request.
     */
    @Override
    public UnifiedExternalReturnObject<Integer> guestVirtualNetworkDisconnect(String token, String requestor, String img, String lan, String Owner, String dev, String Type)
      {
      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
      HashMap<String, Object> parmMap = new HashMap<String, Object>();
      parmMap.put("userName", this.APIUserName);
      parmMap.put("userPass", this.APIUserPassword);
      parmMap.put("TargetUser", img);
      parmMap.put("deviceNo", dev);

      VMSocketAPICall call = new VMSocketAPICall(
              this,
              this.currSysName,
              requestor,
              token,
              "Virtual_Network_Adapter_Delete_DM",
              this.APIServerIPAddress,
              this.APIPort,
              this.isUsingTLSEnc,
              new VMSocketAPIParametersGLANAdapterDelete(parmMap),
              new VMSocketAPIResponseParserGLANAdapterDelete());
      HashMap<String, Object> resp = call.performAPICall();
      if (resp.containsKey("Return Code"))
        {
          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
            retObject.setReturnData(((Integer) resp.get("Return Code")));
        }
      else 
        {
          retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
        }
      return retObject;
    }

    @Override
    public UnifiedExternalReturnObject<List<String>> directorySearchUSER(String token, String requestor)
      {
      UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
      // The search runs through the service machine rather than the API, and a failed search
      // result is returned unchanged, with its codes and data.
      UnifiedExternalReturnObject<List<String>> searchList = directoryManagerSearchUsingServiceMachine(token, requestor, "USER");
      
      if (!searchList.isEndedOK())
        return searchList;
      List<String> retBuf = new ArrayList<String>();
      Iterator<String> iList = searchList.getReturnData().iterator();
      while(iList.hasNext())
        {
        String macName = iList.next();
        // Each line is reduced to the word WAVEstr.getWord gives for index 2. If any line has no
        // such word, the whole result fails with EIGHT/ZERO and null data, and the names collected
        // so far are dropped.
        macName = WAVEstr.getWord(macName, 2);
          if (macName == null)
          {
            retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.ZERO);
            retObject.setReturnData(null);
            return retObject;
          }
        retBuf.add(macName);
        }

        retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
        retObject.setReturnData(retBuf);
      return retObject;
      }


    /**
     * Scans the detailed LAN listing from the service machine and adds a record "lan owner type
     * nic *NULL* user ip" each time a "Unicast IP Addresses" line appears under a LAN or VSWITCH
     * header. The header gives lan, owner and type. The nearest earlier "NIC:" line in the block
     * gives user and nic. The lines up to "Multicast IP Addresses" give the address.
     */
    @Override
    public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkConnectionQuery(String token, String requestor)
      {
      UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
      // A missing service machine connection is answered here with EIGHT/ZERO;
      // vmSystemVirtualNetworkNamesQuery uses -6/ZERO for the same case.
      if (this.serviceMachineConn == null)
        {
          retObject.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.ZERO);
          retObject.setReturnData(null);
          return retObject;
        }
      UnifiedExternalReturnObject<List<String>> recList = this.serviceMachineConn.queryLans(token, requestor, "Details");
      // recList holds the LAN/VSWITCH detail lines returned by the service machine
      if (recList.getReturnData() == null)
        {
        retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.ZERO);
          retObject.setReturnData(null);
        return retObject;
        }
        List<String> retBuf = new ArrayList<String>();
      Iterator<String> i = recList.getReturnData().iterator();
        // A single Matcher is built on empty input and reset for each token, so the IPv4 pattern
        // is reused across all lines without creating new matchers.
        Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher("");
      if (i.hasNext())
        {
          String networkLine=i.next();
          // The loop runs only while a line follows networkLine, so a header that is the very last line
          // yields no entry.
          while (i.hasNext())
            {
              // networkLine is trimmed here, but detailLine is never trimmed in this method. A header therefore
              // ends a block below only if it starts in the first column.
              networkLine= networkLine.trim();
            if ( networkLine.startsWith("LAN") ||  networkLine.startsWith("VSWITCH"))
              {
                // Header fields are read by position from the text before "Type:", split on single
                // spaces. For example, "LAN OWNER1 NET1 Type: QDIO Connected: 2" gives owner
                // OWNER1, lan NET1 and type QDIO, taken from between "Type:" and "Connected:". A
                // double space between those words shifts the positions, and a header lacking
                // "Type:" or "Connected:" throws StringIndexOutOfBoundsException.
                String[] tmpDetails = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");
                String tmpGlan = tmpDetails[2].trim();
                String tmpOwner = tmpDetails[1].trim();
                String tmpType = networkLine.substring(networkLine.indexOf("Type:")+5, networkLine.indexOf("Connected:"));
                tmpType = tmpType.trim();
                String tmpNIC = null;
                String tmpUser = null;
                String tmpIP = null;
                boolean hasNext = i.hasNext();
                String detailLine = "";
                if (hasNext) detailLine = i.next();
              while (hasNext && (!detailLine.startsWith("LAN")) && (!detailLine.startsWith("VSWITCH")))
                  {
                    if (detailLine.indexOf("NIC:") != -1)
                    {
                    // The user is the text between "Adapter Owner:" and "NIC:". The NIC is the
                    // trimmed text between "NIC:" and "Name:", cut at its first dot. For example,
                    // "Adapter Owner: GUEST1 NIC: 0600.P00 Name: X" gives GUEST1 and 0600. The "."
                    // appended first keeps a NIC without a dot whole.
                    tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:")+14, detailLine.indexOf("NIC:"));
                    tmpUser = tmpUser.trim();
                    tmpNIC = detailLine.substring(detailLine.indexOf("NIC:")+4, detailLine.indexOf("Name:"));
                    tmpNIC = tmpNIC.trim();
                    tmpNIC = tmpNIC + ".";
                    tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
                    }
                    if (detailLine.indexOf("Unicast IP Addresses") != -1)
                   {
                     // ipNo counts every matching token across all unicast lines of this section,
                     // but tmpIP keeps only the last match, so a NIC with several addresses is
                     // reported with its last one.
                     int ipNo = 0;
                     hasNext = i.hasNext();
                   if (hasNext) detailLine = i.next();
                    while (hasNext && (detailLine.indexOf("Multicast IP Addresses") == -1))
                      {
                        String tmpIPentry = detailLine.trim();
                        String[] ipList = tmpIPentry.split(" ");
                        for (int ipIndex = 0; ipIndex < ipList.length; ipIndex++)
                          {
                        matcher.reset(ipList[ipIndex]);
                              // find() accepts a token that only contains an address, and the
                              // whole token is stored, not just the matched part.
                              if(matcher.find())
                              {
                                ipNo++;
                                tmpIP = ipList[ipIndex];
                              }
                          }
                        hasNext = i.hasNext();
                      if (hasNext) detailLine = i.next();
                      }
                    // A section with no matching token resets tmpIP to *NULL*, so an address from
                    // an earlier NIC in the same block is not repeated.
                    if (ipNo == 0) tmpIP = "*NULL*";
                    if (tmpIP == null) tmpIP = "*NULL*";
                      retBuf.add(tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " *NULL* " + tmpUser + " " + tmpIP);
                    }
                    // Moving on here skips the line that ended the unicast scan, normally the
                    // "Multicast IP Addresses" line, so that line is never checked for "NIC:".
                    hasNext = i.hasNext();
                  if (hasNext) detailLine = i.next();
                  }
                // detailLine is now the next header, or the last line read once the list is exhausted; in
                // the second case the outer loop ends because nothing follows.
                networkLine=detailLine;
                }
            else
              networkLine = i.next();
              }
            }
        retObject.setReturnCode(WAVENumbersDC.ZERO, WAVENumbersDC.ZERO);
        retObject.setReturnData(retBuf);
      return retObject;
      }

    		/**
    		 * Adds one record per LAN or VSWITCH header from the same service machine listing, in
    		 * the form "lan owner type nic *NULL* user rdev", with *NULL* for each missing part.
    		 * Within a block the last "NIC:" line and the last "RDEV:" line win. The finished line
    		 * is passed through WAVEstr.clean before it is added.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<List<String>> vmSystemVirtualNetworkNamesQuery(String token, String requestor)
    		  {
    			UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
    			if (this.serviceMachineConn == null)
    			  {
    		          retObject.setReturnCode(-6,WAVENumbersDC.ZERO);
    				retObject.setReturnData(null);
    				return retObject;
    			  }
    			UnifiedExternalReturnObject<List<String>> tmpList = this.serviceMachineConn.queryLans(token, requestor, "Details");
    			// tmpList holds the LAN/VSWITCH detail lines returned by the service machine
    			if (tmpList.getReturnData() == null)
    			  {
    		          retObject.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.ZERO);
    				retObject.setReturnData(null);
    				return retObject;
    			  }
    			List<String> retBuf = new ArrayList<String>();
    			Iterator<String> i = tmpList.getReturnData().iterator();
    			if (i.hasNext())
    			  {
    				String networkLine=i.next();
    				while (i.hasNext())
    				  {
        	            networkLine= networkLine.trim();
    					if ( networkLine.startsWith("LAN") ||  networkLine.startsWith("VSWITCH"))
    					  {
    						String[] tmpDetails = networkLine.substring(0, networkLine.indexOf("Type:")).split(" ");
    						String tmpGlan = tmpDetails[2].trim();
    						String tmpOwner = tmpDetails[1].trim();
    						String tmpType = networkLine.substring(networkLine.indexOf("Type:")+5, networkLine.indexOf("Connected:"));
    						tmpType = tmpType.trim();
    						String tmpNIC = null;
    						String tmpUser = null;
    						String tmpRDEV = null;
    						boolean hasNext = i.hasNext();
    						String detailLine = "";
    						if (hasNext) {
    							detailLine = i.next();
    							// Detail lines are trimmed in this method, unlike in
    							// vmSystemVirtualNetworkConnectionQuery, so an indented LAN or
    							// VSWITCH header still ends the block.
    							detailLine = detailLine.trim();
    						}
    		              while (hasNext && (!detailLine.startsWith("LAN")) && (!detailLine.startsWith("VSWITCH")))
    						{
    							if (detailLine.indexOf("NIC:") != -1)
    							{
    								tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:")+14, detailLine.indexOf("NIC:"));
    								tmpUser = tmpUser.trim();
    								tmpNIC = detailLine.substring(detailLine.indexOf("NIC:")+4, detailLine.indexOf("Name:"));
    								// A "." is appended first, so a NIC field without a dot is kept
    								// whole. For example, " 0600.P00 " becomes " 0600" and then "0600".
    								tmpNIC = tmpNIC + ".";
    								tmpNIC = tmpNIC.substring(0, tmpNIC.indexOf("."));
    								tmpNIC = tmpNIC.trim();
    								tmpUser = detailLine.substring(detailLine.indexOf("Adapter Owner:")+14, detailLine.indexOf("NIC:"));
    							}
    							else
    								if (detailLine.indexOf("RDEV:") != -1)
    								{
    									// The RDEV is the trimmed text between "RDEV:" and the
    									// first ".P" in the line; for example, "RDEV: 1E00.P00"
    									// gives 1E00. A line that has "RDEV:" but no ".P" throws
    									// StringIndexOutOfBoundsException.
    									tmpRDEV = detailLine.substring(detailLine.indexOf("RDEV:")+5, detailLine.indexOf(".P"));
    									tmpRDEV = tmpRDEV.trim();
    								}
    						  hasNext = i.hasNext();
    						  if (hasNext) {
    							detailLine = i.next();
    						    detailLine = detailLine.trim();
    						  }
    						}
    						String tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";
    						if (tmpNIC != null)
    							tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " " + tmpNIC + " *NULL* " + tmpUser;
    						else
    							tmpLineToAdd = tmpGlan + " " + tmpOwner + " " + tmpType + " *NULL* *NULL* *NULL*";
    						// The rdev, or *NULL*, is always appended last, after the user part or
    						// its placeholders.
    						if (tmpRDEV != null)
    							tmpLineToAdd = tmpLineToAdd + " " + tmpRDEV;
    						else
    							tmpLineToAdd = tmpLineToAdd + " *NULL*";
    						tmpLineToAdd = WAVEstr.clean(tmpLineToAdd);
    						retBuf.add(tmpLineToAdd);
    						// detailLine already holds the next header, so the outer loop resumes on it
    						// without reading another line.
    						networkLine=detailLine;
    					  }
    					else
    						networkLine = i.next();
    				  }
    			  }
                retObject.setReturnCode(WAVENumbersDC.ZERO,WAVENumbersDC.ZERO);
                retObject.setReturnData(retBuf);
        return retObject;
    		  }

    		/**
    		 * Lists prototype names through Prototype_Name_Query_DM for MAINT and returns them as
    		 * the "User Details" list, or null data when that key is missing.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<List<String>> directoryPrototypeGetAll(String token, String requestor)
    		 {
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("Target User", "MAINT");
    		   UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Prototype_Name_Query_DM",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersPrototypeGetAll(parmMap),
    		             new VMSocketAPIResponseParserPrototypeGetAll());
    		   HashMap<String, Object> resp = call.performAPICall();
    		   retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		     if (resp.containsKey("User Details"))  {
    		     @SuppressWarnings("unchecked")
    			 List<String> respList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details"));
		    		 // A list whose only entry is "DMSLST002E" is emptied in place, so the caller
		    		 // gets an empty list instead of that text as a single name.
		    		 if (respList.size() == 1)
		    		 {
		    			 if (respList.get(0).equals("DMSLST002E"))
		    			 {
		    				 respList.clear();
		    			 }
		    		 }
	    		     retObject.setReturnData(respList);
    		   }
    		     else
    		     {
    		    	 retObject.setReturnData(null);
    		     }
    		   return retObject;
    		} 

    		/**
    		 * Links disk linkFromVDev of linkFromMachine into linkToMachine at linkToVDev, with
    		 * access as the read/write mode. The owner side goes in the ownerImage keys and the
    		 * linking side in TargetUser and TargetdiskAddress. The password is sent exactly as
    		 * given, including null.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskAdd(String token, String requestor, String linkToMachine, String linkToVDev, String linkFromMachine, String linkFromVDev, String access, String password)
    		  {
    		      UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    		      HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		      parmMap.put("userName", this.APIUserName);
    		      parmMap.put("userPass", this.APIUserPassword);
    		      parmMap.put("TargetUser", linkToMachine);
    		      parmMap.put("TargetdiskAddress", linkToVDev);
    		      parmMap.put("ownerImageName", linkFromMachine);
    		      parmMap.put("ownerImageDiskAddress", linkFromVDev);
    		      parmMap.put("readWriteMode", access);
    		      parmMap.put("optionalPass",password);
    		      
    		      VMSocketAPICall call = new VMSocketAPICall(
    		              this,
    		              this.currSysName,
    		              requestor,
    		              token,
    		              "Image_Disk_Share_DM",
    		              this.APIServerIPAddress,
    		              this.APIPort,
    		              this.isUsingTLSEnc,
    		              new VMSocketAPIParametersImageAddLink(parmMap),
    		              new VMSocketAPIResponseParserImageAddLink());
    		      HashMap<String, Object> resp = call.performAPICall();
    		      if (resp.containsKey("Return Code"))
    		        {
    		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		            retObject.setReturnData(((Integer) resp.get("Return Code")));
    		        }
    		          else  {
    		                   retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		                    retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		                    }
    		      return retObject;
    		    }

    		/**
    		 * Removes the link made by guestStorageLinkMinidiskAdd using the same four names,
    		 * without a mode or password. Here the linking disk address goes under "diskAddress"
    		 * rather than "TargetdiskAddress".
    		 */
    		@Override
    		  public UnifiedExternalReturnObject<Integer> guestStorageLinkMinidiskRemove(String token, String requestor, String linkToMachine, String linkToVDev, String linkFromMachine, String linkFromVDev)
    		    {
    		        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    		        HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		        parmMap.put("userName", this.APIUserName);
    		        parmMap.put("userPass", this.APIUserPassword);
    		        parmMap.put("TargetUser", linkToMachine);
    		        parmMap.put("diskAddress", linkToVDev);
    		        parmMap.put("ownerImageName", linkFromMachine);
    		        parmMap.put("ownerImageDiskAddress", linkFromVDev);

    		        VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Image_Disk_Unshare_DM",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersImageRemoveLink(parmMap),
    		                new VMSocketAPIResponseParserImageRemoveLink());
    		        HashMap<String, Object> resp = call.performAPICall();
    		        if (resp.containsKey("Return Code"))
    		          {
    		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		            retObject.setReturnData(((Integer) resp.get("Return Code")));
    		          }
    		              else    
    		                      {
    		                          retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		              retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		                      }
    		        return retObject;
    		      }

    		/**
    		 * Reads the status of work unit WUID through Query_Asynchronous_Operation_DM for
    		 * MAINT. guestCreate depends on the data value to decide whether to keep polling.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> asychOperationStatusQuery(String token, String requestor, String WUID)
    		  {
    		        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    		        HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		        parmMap.put("userName", this.APIUserName);
    		        parmMap.put("userPass", this.APIUserPassword);
    		        parmMap.put("TargetUser", "MAINT");
    		        parmMap.put("wuid", WUID);

    		        VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Query_Asynchronous_Operation_DM",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersDIRMAINTAsynchOperQuery(parmMap),
    		                new VMSocketAPIResponseParserDIRMAINTAsynchOperQuery());

    		      HashMap<String, Object> resp = call.performAPICall();
    		      if (resp.containsKey("Return Code"))
    		        {
    		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		          // On success the reason code is returned, otherwise return and reason code are concatenated
    		          Integer rc = (Integer)resp.get("Return Code");
    		          // Worked values for the two forms: return code 0 with reason 100 gives 100,
    		          // while return code 4 with reason 8 gives the text "48", read back as 48.
    		          // Joined text too long for an int, or a negative code that adds a minus sign
    		          // inside the text, makes Integer.parseInt throw NumberFormatException.
    		          if (rc.intValue() == 0)
    		            {
    		            retObject.setReturnData(((Integer) resp.get("Reason Code")));
    		            }
    		              else
    		                {
    		                Integer rcRetVal = (Integer)resp.get("Return Code");
    		                Integer reasonRetVal = (Integer)resp.get("Reason Code");
    		                  String finalRetVal = rcRetVal.toString() + reasonRetVal.toString();
    		                  retObject.setReturnData(Integer.parseInt(finalRetVal));
    		            }
    		        }
    		        else
    		          {
    		              retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		              retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		          }
    		        return retObject;
    		      }

    		/**
    		 * Returns the lines the parser stores under "User Details" for imageName from
    		 * Image_Query_DM, or null data when the key is missing. evenIfSuspendAuth is forwarded
    		 * to performAPICall, which is the main difference from testAPIqueryImageDetails.
    		 */
    		@SuppressWarnings("unchecked")
    		@Override
    		public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName, boolean evenIfSuspendAuth)
    		 {
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("Target User", imageName);
    		   UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Image_Query_DM",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersImageQueryDetails(parmMap),
    		             new VMSocketAPIResponseParserImageQueryDetails());
    		   HashMap<String, Object> resp = call.performAPICall(evenIfSuspendAuth);
    		     retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		     if (resp.containsKey("User Details")) {
    		     retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details")));}
    		     else
    		     {
    		    	 retObject.setReturnData(null);
    		     }
    		   return retObject;
    		} 

    		/**
    		 * Codes and data are decided separately. The codes fall back to MINUS_ONE without
    		 * "Return Code", and the data is null without "Profile Details", so a reply can carry
    		 * server codes with null data.
    		 */
    		@SuppressWarnings("unchecked")
    		@Override
    		public UnifiedExternalReturnObject<List<String>> profileDefinitionQuery(String token, String requestor, String profileName)
    		 {
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("Target User", profileName);
    		   UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Profile_Query_DM",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersProfileQueryDetails(parmMap),
    		             new VMSocketAPIResponseParserProfileQueryDetails());
    		   HashMap<String, Object> resp = call.performAPICall();
    		     if (resp.containsKey("Return Code")) {
    		     retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));}
    		     else
    		     {
    		    	  retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		     }
    		     if (resp.containsKey("Profile Details")) {
    		     	retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("Profile Details")));}
    		     else
    		     {
    		    	 retObject.setReturnData(null);
    		     }
    		   return retObject;
    		} 

    		/**
    		 * Returns the members of name list nameListName from Name_List_Query.
    		 */
    		@SuppressWarnings("unchecked")
    		@Override
    		public UnifiedExternalReturnObject<List<String>> nameListQuery(String token, String requestor, String nameListName)
    		 {
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("Target User", nameListName);
    		   UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Name_List_Query",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersDIRMAINTNameListQuery(parmMap),
    		             new VMSocketAPIResponseParserDIRMAINTNameListQuery());
    		   HashMap<String, Object> resp = call.performAPICall();
    		     retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		     // Without "User Details", return code 200 gives an empty list and any other code
    		     // gives null. Integer.valueOf(200).equals also copes with a reply that has no
    		     // return code, since it never unboxes.
    		     if (resp.containsKey("User Details"))
    		       retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details")));
    		     else 
    		       if (Integer.valueOf(200).equals(resp.get("Return Code")))
    		       {
    		         retObject.setReturnData(new ArrayList<String>());
    		       }
    		       else
    		         {
    		           retObject.setReturnData(null);
    		         }
    		   return retObject;
    		} 

    		/**
    		 * Success depends on "recordList": if it is present, the codes are GENERAL_RC_OK/0 and
    		 * the server codes are dropped; if it is absent, the codes are MINUS_ONE and the data
    		 * is null.
    		 */
    		@SuppressWarnings("unchecked")
    		@Override
    		public UnifiedExternalReturnObject<List<String>> prototypeDefinitionQuery(String token, String requestor, String protoName)
    		  {
    		        UnifiedExternalReturnObject<List<String>> retObject= new UnifiedExternalReturnObject<List<String>> ();
    		        HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		        parmMap.put("userName", this.APIUserName);
    		        parmMap.put("userPass", this.APIUserPassword);
    		        parmMap.put("TargetUser", protoName);

    		        VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Prototype_Query_DM",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersPrototypeQuery(parmMap),
    		                new VMSocketAPIResponseParserPrototypeQuery());
    		      HashMap<String, Object> resp = call.performAPICall();
    		      if (resp.containsKey("recordList"))
    		        {
                  retObject.setReturnCode(GENERAL_RC_OK,0);
                  retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList")));
    		        }
    		          else 
    		             {
    		                retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		                retObject.setReturnData(null);
    		             }
    		        return retObject;
    		      }

    		/**
    		 * Sets the password of imageName through Image_Password_Set_DM, sending newPass as a
    		 * String, and returns a message string rather than a number.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> guestPasswordSet(String token, String requestor, String imageName, char[] oldPass, char[] newPass)
    		 {
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("TargetUser", imageName);
    		   parmMap.put("newPass", new String(newPass));

    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Image_Password_Set_DM",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersImagePasswordSet(parmMap),
    		             new VMSocketAPIResponseParserImagePasswordSet());

    		   HashMap<String, Object> resp = call.performAPICall();
    		   UnifiedExternalReturnObject<String> APIResp= new UnifiedExternalReturnObject<String> ();
    		   // A null reply or one without a return code gives -1/-1 with the text "Unknown".
    		   if (resp == null || resp.get("Return Code") == null) 
    		     {
    		   APIResp.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
    		       APIResp.setReturnData("Unknown");
    		   } else
    		   {
    		       Integer tmpRC = ((Integer) resp.get("Return Code"));
    		       Integer tmpRS = ((Integer) resp.get("Reason Code"));
               String errorString = (String)resp.get("Error in API");

    		       APIResp.setReturnCode(tmpRC,tmpRS);
               APIResp.setReturnData(errorString);
               
	            // The data is a message for the caller. It is empty on return code 0. Otherwise it
	            // is the parser's "Error in API" text, or "Error" when that text is missing or
	            // empty. For example, return code 100 with no error text gives "Error".
	            if (tmpRC == 0)
	              APIResp.setReturnData("");
	              else
	                if (errorString == null || errorString.length() == 0)
	                  APIResp.setReturnData("Error");
            }
	        return APIResp;
    		} 

    		/**
    		 * Sets tag tag to tagValue for user through Directory_Manager_Local_Tag_Set_DM; the
    		 * values are sent unchanged, and the return code is also the data.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> guestTagSet(String token, String requestor, String user, String tag, String tagValue)
    		  {
    		    UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("userName", this.APIUserName);
    		    parmMap.put("userPass", this.APIUserPassword);
    		    parmMap.put("TargetUser", user);
    		    parmMap.put("tagName", tag);
    		    parmMap.put("tagValue", tagValue);

    		    VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Directory_Manager_Local_Tag_Set_DM",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersDIRMAINTTagSet(parmMap),
    		                new VMSocketAPIResponseParserDIRMAINTTagSet());

    		      HashMap<String, Object> resp = call.performAPICall();
    		      if (resp.containsKey("Return Code"))
    		        {
    		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		            retObject.setReturnData(((Integer) resp.get("Return Code")));
    		        }
    		          else    
    		            {
    		                retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		            }
    		        return retObject;
    		      }

    		/**
    		 * Grants and/or revokes access to switch GLAN through Virtual_Network_Vswitch_Set,
    		 * optionally with a VLAN ID for the granted user.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> virtualNetworkAccessSet(String token, String requestor, String GLAN, String grantUser, String revokeUser, String VLANID)
    		  {
    		    UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    		    // At least one of grantUser and revokeUser is required. With both null, no request
    		    // is sent and MINUS_ONE is returned for codes and data.
    		    if ((grantUser == null) && (revokeUser == null))
    		    {
    		        retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		        retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		        return retObject;
    		    }                
    		      String tmpGrant = "";
    		      String tmpRevoke = "";
    		      String tmpVLANID = "";
    		      // VLANID is sent only together with a grant; without grantUser it stays empty
    		      // even if the caller passed one. Both user IDs are trimmed, and a missing one is
    		      // sent as an empty string.
    		      if (grantUser != null)
    		        {
    		          tmpGrant = grantUser.trim(); 
    		          tmpVLANID = VLANID;
    		        }
    		      if (revokeUser != null)
    		        tmpRevoke = revokeUser.trim();
    		      
    		      HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		      parmMap.put("userName", this.APIUserName);
    		      parmMap.put("userPass", this.APIUserPassword);
    		      // The target is always TCPIP, and every other key is empty or fixed, so only the
    		      // grant, revoke and VLAN values vary between calls.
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
    		      parmMap.put("update_system_config_indicator","0");
    		      parmMap.put("system_config_name","");
    		      parmMap.put("system_config_type","");
    		      parmMap.put("parmdisk_owner ","");
    		      parmMap.put("parmdisk_number","");
    		      parmMap.put("parmdiskPassword","");
    		      parmMap.put("alt_system_config_name","");
    		      parmMap.put("alt_system_config_type","");
    		      parmMap.put("alt_parmdisk_owner","");
    		      parmMap.put("alt_parmdisk_number","");
    		      parmMap.put("alt_parmdisk_password","");
    		      parmMap.put("gvrp_value", "0");
    		      parmMap.put("mac_id", "");
    		      
    		      VMSocketAPICall call = new VMSocketAPICall(
    		              this, 
    		              this.currSysName, 
    		              requestor, 
    		              token, 
    		              "Virtual_Network_Vswitch_Set", 
    		              this.APIServerIPAddress, 
    		              this.APIPort, 
    		              this.isUsingTLSEnc, 
    		              new VMSocketAPIParametersNetworkVswitchSet(parmMap), 
    		              new VMSocketAPIResponseParserNetworkVswitchSet());
    		      HashMap<String, Object> resp = call.performAPICall();
    		      if (resp.containsKey("Return Code"))
    		        {
    		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		            retObject.setReturnData((((Integer) resp.get("Return Code"))));
    		        }
    		          else 
    		            {
    		                retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		                retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		            }
    		        return retObject;
    		    }

    		/**
    		 * Runs the extended volume space query and turns each record into a map whose keys
    		 * depend on QueryType and EntryType. QueryType must be exactly DEFINITION, FREE or
    		 * USED. EntryType REGION and GROUP match ignoring case, but VOLUME must match exactly.
    		 * If either type is not recognized, the method returns null instead of a result
    		 * object.
    		 */
    		@SuppressWarnings("unchecked")
    		@Override
    		public UnifiedExternalReturnObject<List<HashMap<String,Object>>> vmSystemStorageVolumeQuery(String token,
    		        String requestor, String QueryType, String EntryType, String EntryName)
    		  {
    		    String entryTypeString = "";
    		    String queryTypeString = "";
    		    if (QueryType.equals("DEFINITION"))
    		      queryTypeString = "1";
    		      else
    		      if (QueryType.equals("FREE"))
    		        queryTypeString = "2";
    		        else
    		        if (QueryType.equals("USED"))
    		          queryTypeString = "3";
    		      if (EntryType.equalsIgnoreCase("REGION")) 
    		        entryTypeString = "2";
    		        else
    		        if (EntryType.equalsIgnoreCase("GROUP"))
    		          entryTypeString = "3";
    		        else
    		        if (EntryType.equals("VOLUME"))
    		          entryTypeString = "1";
    		    
    		    if(queryTypeString.equals("") || entryTypeString.equals(""))
    		    	return null;
    		      
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("userName", this.APIUserName);
    		    parmMap.put("userPass", this.APIUserPassword);
    		    parmMap.put("TargetUser", "MAINT");
    		    // These keys end in "=" and their values are complete name=value items ending in a
    		    // NUL character; for example, EntryName "G1" becomes "entry_names=G1\0".
    		    parmMap.put("query_type=", "query_type=" + queryTypeString + "\0");
    		    parmMap.put("entry_type=", "entry_type=" + entryTypeString + "\0");
    		    parmMap.put("entry_names=", "entry_names="+ EntryName + "\0");
    		    
    		    VMSocketAPICall call = new VMSocketAPICall(
    		            this,
    		            this.currSysName,
    		            requestor,
    		            token,
    		            "Image_Volume_Space_Query_Extended_DM",
    		            this.APIServerIPAddress,
    		            this.APIPort,
    		            this.isUsingTLSEnc,
    		            new VMSocketAPIParametersDASDQueryDefinitionExtended(parmMap),
    		            new VMSocketAPIResponseParserDASDQueryDefinitionExtended());
    		    
    		    HashMap<String, Object> resp = call.performAPICall();
    		    UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject= new UnifiedExternalReturnObject<List <HashMap<String,Object>>>();
    		    // Codes come straight from the reply, and the data stays null unless a record list
    		    // arrived, so callers must test the data before reading it.
    		    retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		    retObject.setReturnData(null);
    		    if (resp.containsKey("recordList")) 
    		      {
    		           List<String> recList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("recordList"));
    		           List<HashMap<String,Object>> retBuf = new ArrayList<HashMap<String,Object>>();
    		           
    		           Iterator<String> recI = recList.iterator();
		           while(recI.hasNext())
    		           {
    		          String tmpRec = recI.next();
    		          // Runs of spaces are collapsed by repeated replacement before a single-space
    		          // split. For example, "R1  VOL1   0" becomes "R1 VOL1 0" and splits into
    		          // three fields. A record that begins with a space still yields an empty
    		          // first field.
    		          while (tmpRec.indexOf("  ") != -1)
    		           tmpRec =  tmpRec.replaceAll("  ", " ");
    		           String[] tmpRecSplit = tmpRec.split(" ");
    		           if (QueryType.equals("DEFINITION"))
    		             {
    		             // For GROUP, the first field is the group name and every later field is a
    		             // region name; for example, "G1 R1 R2" gives GROUP_NAME G1 and region
    		             // names [R1, R2].
    		             if (EntryType.equals("GROUP"))
    		               {
    		                HashMap<String,Object> map = new HashMap<String,Object>();
    		                 map.put("GROUP_NAME",tmpRecSplit[0]);
    		                 List<String> groupRegionList = new ArrayList<String>();
    		                 for (int i = 1; i < tmpRecSplit.length; i++)
    		                   {
    		                     groupRegionList.add(tmpRecSplit[i]);
    		                   }
    		                 map.put("GROUP_REGION_NAMES", groupRegionList);
    		                 retBuf.add(map);
    		                }
    		              else
    		               if (EntryType.equals("REGION"))
    		                 {
    		                 // REGION records need at least five fields: name, volid, start
    		                 // cylinder, device type and size, followed by any group names. A
    		                 // shorter record throws ArrayIndexOutOfBoundsException. All values
    		                 // stay strings.
    		                 HashMap<String,Object> map = new HashMap<String,Object>();
    		                 map.put("REGION_NAME", tmpRecSplit[0]);
    		                 map.put("REGION_VOLID",tmpRecSplit[1]);
    		                 map.put("REGION_START_CYL",tmpRecSplit[2]);
    		                 map.put("REGION_DEV_TYPE",tmpRecSplit[3]);
    		                 map.put("REGION_SIZE",tmpRecSplit[4]);
    		                 List<String> regionGroupList = new ArrayList<String>();
    		                 for (int i = 5; i < tmpRecSplit.length; i++)
    		                   {
    		                     regionGroupList.add(tmpRecSplit[i].trim());
    		                   }
    		                 map.put("REGION_GROUP_NAMES", regionGroupList);
    		                 retBuf.add(map);
    		               }
    		                 else
    		               if (EntryType.equals("VOLUME"))
    		                 {
    		                 // VOLUME records hold volser, device type and size, and every later
    		                 // field goes into VOLUME_REGION_NAMES, so at least three fields are
    		                 // required.
    		                 HashMap<String,Object> map = new HashMap<String,Object>();
    		                 map.put("VOLUME_VOLSER", tmpRecSplit[0]);
    		                 map.put("VOLUME_DEV_TYPE", tmpRecSplit[1]);
    		                 map.put("VOLUME_SIZE", tmpRecSplit[2]);
    		                 List<String> volumeRegionList = new ArrayList<String>();
    		                 for (int i = 3; i < tmpRecSplit.length; i++)
    		                   {
    		                     volumeRegionList.add(tmpRecSplit[i].trim());
    		                   }
    		                 map.put("VOLUME_REGION_NAMES", volumeRegionList);
    		                 retBuf.add(map);
    		               }
    		             }
    		             else if (QueryType.equals("FREE"))
                     {
                     // Free records use a different field order from definitions: 0 is volid, 1
                     // device type, 2 start cylinder, 3 size, 4 group and 5 region, so six fields
                     // are needed. REGION_GROUP_NAMES is a single string here, not a list. For
                     // VOLUME only the first two fields are kept. Any other entry type adds an
                     // empty map.
                     HashMap<String,Object> map = new HashMap<String,Object>();
                     if (EntryType.equals("GROUP") || EntryType.equals("REGION"))
    		               {
    		               map.put("REGION_NAME",tmpRecSplit[5]);
    		               map.put("REGION_VOLID",tmpRecSplit[0]);
    		               map.put("REGION_DEV_TYPE", tmpRecSplit[1]);
    		               map.put("REGION_SIZE", tmpRecSplit[3]);
    		               map.put("REGION_START_CYL",tmpRecSplit[2]);
    		               map.put("REGION_GROUP_NAMES",tmpRecSplit[4]);
                       }
    		                 else if (EntryType.equals("VOLUME")) 
    		                   {
    		                 map.put("VOLUME_VOLSER", tmpRecSplit[0]);
    		                 map.put("VOLUME_DEV_TYPE", tmpRecSplit[1]);
    		                 }
    		                 retBuf.add(map);
    		             }
    		           else if (QueryType.equals("USED"))
    		             {
    		             // For USED, only VOLUME records are parsed, into keys spelled in mixed
    		             // case unlike the other branches; for other entry types an empty map is
    		             // added.
    		             HashMap<String,Object> map = new HashMap<String,Object>();
    		             if (EntryType.equals("VOLUME")) 
    		               {
    		                 //volName, volType, numFreeCyl, numUsedCyl, UserID, cylStart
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
    		 * Enables asynchronous notifications for target. Every caller value is sent as given,
    		 * and only entity_type is fixed, at "1". The return code is also the data.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> asyncNotificationEnable(String token, String requestor,
    		        String target, String subType, String commType, String portNumber, String ipAddress, String encoding,
    		        String subData)
    		  {
    		        UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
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
    		    
    		    VMSocketAPICall call = new VMSocketAPICall(
    		            this,
    		            this.currSysName,
    		            requestor,
    		            token,
    		            "Asynchronous_Notification_Enable_DM",
    		            this.APIServerIPAddress,
    		            this.APIPort,
    		            this.isUsingTLSEnc,
    		            new VMSocketAPIParametersAsyncNotificationEnable(parmMap),
    		            new VMSocketAPIResponseParserAsyncNotificationEnable());
    		        HashMap<String, Object> resp = call.performAPICall();
    		        if (resp.containsKey("Return Code"))
    		          {
    		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		            retObject.setReturnData((((Integer) resp.get("Return Code"))));
    		          }
    		        else  {
    		                  retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		                  retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		            }
    		        return retObject;
    		  }

    		/**
    		 * Returns the CPU data lines from the service machine's getCPUnumSTSI joined into one
    		 * string; a missing connection gives -6/0 and missing data EIGHT/ZERO.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> hardwareCPUQuery(String token, String requestor)
    		  {
    		    UnifiedExternalReturnObject<String> retObject= new UnifiedExternalReturnObject<String> ();
    		    if (this.serviceMachineConn == null)
    		    {
    		      retObject.setReturnCode(-6,0);
    		      retObject.setReturnData(null);
    		      return retObject;
    		    }
    		    UnifiedExternalReturnObject<List<String>> retBuf = this.serviceMachineConn.getCPUnumSTSI(token, requestor);
    		    if (retBuf.getReturnData() == null)
    		      {
    		        retObject.setReturnCode(WAVENumbersDC.EIGHT, WAVENumbersDC.ZERO);
    		        retObject.setReturnData(null);
    		        return retObject;
    		      }
    		    // Each line is followed by a newline, including the last, so lines "A" and "B"
    		    // give "A\nB\n". An empty list gives an empty string with ZERO codes.
    		    StringBuffer retStr = new StringBuffer();
    		    Iterator<String> listI = retBuf.getReturnData().iterator();
    		    while(listI.hasNext())
    		      {
    		        retStr.append(listI.next());
    		        retStr.append("\n");
    		      }
    		    retObject.setReturnCode(WAVENumbersDC.ZERO,WAVENumbersDC.ZERO);
    		    retObject.setReturnData(retStr.toString());
    		    return retObject;
              }

    		/**
    		 * Queries the directory manager level with DIRMAINT as the target. Codes and data are
    		 * set independently, so a reply without "DMLevel" still returns the server codes, with
    		 * data "".
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> directoryManagerGetLevel(String token, String requestor)
    		 {
    		   UnifiedExternalReturnObject<String> retObject= new UnifiedExternalReturnObject<String> ();
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("TargetUser", "DIRMAINT");
    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Query_Directory_Manager_Level_DM",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
    		             new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
    		   HashMap<String, Object> resp = call.performAPICall();
    		   if (resp.containsKey("Return Code"))
    		     retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		    else
    		     retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		   if (resp.containsKey("DMLevel"))
    		     {
    		   String recStr = ((String) resp.get("DMLevel"));
                     retObject.setReturnData(recStr);
    		     }
    		   else    
    		     {
    		     retObject.setReturnData("");
    		   }
    		    return retObject;
    		 }

    		/**
    		 * Runs the same query as directoryManagerGetLevel but targets MAINT. A missing level
    		 * is reported as the text "Error" rather than an empty string, and so is a reply with
    		 * no return code.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> directoryManagerGetDetails(String token, String requestor)
    		  {
    		        String retDirMan = null;
    		        UnifiedExternalReturnObject<String> retObject= new UnifiedExternalReturnObject<String> ();
    		        HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		        parmMap.put("userName", this.APIUserName);
    		        parmMap.put("userPass", this.APIUserPassword);
    		        parmMap.put("TargetUser", "MAINT");
    		        
    		        VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Query_Directory_Manager_Level_DM",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
    		                new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
    		        HashMap<String, Object> resp = call.performAPICall();
    		        if (resp.containsKey("Return Code"))
    		          {
        		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		            if (resp.containsKey("DMLevel"))
    		              {
    		                retDirMan =  ((String) resp.get("DMLevel"));
    		                retObject.setReturnData(retDirMan);
    		            }
      		              else 
       		                {
    		            retObject.setReturnData("Error");
       		                }
    		          }
    		              else 
    		                {
    		                retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		                retObject.setReturnData("Error");
    		                }
    		        return retObject;
    		      }


    		/**
    		 * Checks the given user and password themselves, so unlike other calls here the API
    		 * credentials are not put in the map. The true passed to performAPICall is the same
    		 * flag that guestDefinitionQuery forwards as evenIfSuspendAuth.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<Integer> authenticationCheck(String token, String requestor, String user, SecureString password)
    		  {
    		  UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer> ();
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("TargetUser", user);
    		    parmMap.put("TargetPass", password);

    		    VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Check_Authentication",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersCheckAuthentication(parmMap),
    		                new VMSocketAPIResponseParserCheckAuthentication());
    		      HashMap<String, Object> resp = call.performAPICall(true);
    		      if (resp.containsKey("Return Code"))
    		        {
    		          retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
    		          retObject.setReturnData((((Integer) resp.get("Return Code"))));
    		        }
    		          else 
    		            {
    		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
    		            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
    		            }
    		        return retObject;
    		  }

    		/**
    		 * Runs the same probe as apiServerCheckStatus but returns the bare value: ZERO when
    		 * the connection succeeds, and EIGHT for a failed connect or any exception.
    		 */
    		@Override
    		public Integer testAPIcheckStatus(String token, String requestor)
    		  {
    			// Checks reachability with a plain socket instead of going through VMSocketAPICall
				Socket sock = null;
				try
				{
					sock = new Socket();
					sock.connect(new InetSocketAddress(APIServerIPAddress, APIPort), 2000);
					if (sock.isConnected())
					{
						sock.close();
				        return WAVENumbersDC.ZERO;
					}
			        return WAVENumbersDC.EIGHT;
				} catch (Exception e)
				{
			        return WAVENumbersDC.EIGHT;
				}
    		  }

    		/**
    		 * Returns the directory manager level on return code 0, null when the reply has no
    		 * return code, and a message otherwise. On return code 0 a reply without "DMLevel"
    		 * also yields null. The inner switch under 100 returns in every branch, so it never
    		 * falls through to 120. For example, return code 100 with reason 12 gives the "not
    		 * authorized by directory manager" message.
    		 */
    		@Override
    		public String testAPIqueryDirectoryManagerLevelDM(String token, String requestor)
    		  {
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("userName", this.APIUserName);
    		    parmMap.put("userPass", this.APIUserPassword);
    		    parmMap.put("TargetUser", "DIRMAINT");
    		    
    		    VMSocketAPICall call = new VMSocketAPICall(
    		            this,
    		            this.currSysName,
    		            requestor,
    		            token,
    		            "Query_Directory_Manager_Level_DM",
    		            this.APIServerIPAddress,
    		            this.APIPort,
    		            this.isUsingTLSEnc,
    		            new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap),
    		            new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
    		    HashMap<String, Object> resp = call.performAPICall();
    		    if (resp.containsKey("Return Code"))
    		      {
    		        int rc = (Integer) resp.get("Return Code");
    		        int rs = (Integer) resp.get("Reason Code");
    		        String errStr = "Error retrieving Directory Manager Details, ";
    		        switch (rc)
    		          {
    		        case (0) : String recStr =  ((String) resp.get("DMLevel"));
    		                     return(recStr);
    		            case (100) :
    		                      switch (rs)
    		                      {
    		                      case (8) : errStr +=  "Request not authorized by external security manager";
    		                                 return(errStr);
    		                      case (12) : errStr +=  "Request not authorized by directory manager";
    		                                 return(errStr);
    		                        case (16) : errStr +=  "Request not authorized by server";
    		                                 return(errStr);
    		                        default: errStr +=  "RC: " + rc + ", rs: " + rs;
    		                                 return(errStr);
    		                      }
    		            case (120) : errStr += "Bad API Username/Password";
    		                      break;
    		            case (500) : errStr += "Directory Manager is not available";
    		                      break;
    		            default:    errStr += "RC: " + rc + ", rs: " + rs;
    		                      break;
    		          }
    		          return(errStr);
    		      }
    		    else
    		      return null;
    		  }

    		/**
    		 * Returns the "User Details" list as it is, or null when it is missing. The codes are
    		 * not examined, so null covers both a failed call and a reply with no details.
    		 */
    		@Override
    		public List<String> testAPIqueryImageDetails(String token, String requestor, String imageName)
    		  {
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("userName", this.APIUserName);
    		    parmMap.put("userPass", this.APIUserPassword);
    		    parmMap.put("Target User", imageName);
    		    
    		    VMSocketAPICall call = new VMSocketAPICall(
    		              this,
    		              this.currSysName,
    		              requestor,
    		              token,
    		              "Image_Query_DM",
    		              this.APIServerIPAddress,
    		              this.APIPort,
    		              this.isUsingTLSEnc,
    		              new VMSocketAPIParametersImageQueryDetails(parmMap),
    		              new VMSocketAPIResponseParserImageQueryDetails());
    		    HashMap<String, Object> resp = call.performAPICall();
    		    if (resp.containsKey("User Details")) 
    		      {
    		      @SuppressWarnings("unchecked")
    				  List<String> respList = (List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details"));
    		      return respList;
    		    }
    		      else
    		    	  return null;
    		    }

    		/**
    		 * Checks the configured API user and password and returns null on success; any other
    		 * outcome is a message. Return code 100 picks a text by reason 8 or 16, 120 reports an
    		 * invalid user or password, and a reply without a return code gives the internal error
    		 * text. Unlike authenticationCheck, this method calls performAPICall without the true
    		 * flag.
    		 */
    		@Override
    		public String testAPIAuthenticationCheck(String token, String requestor)
    		  {
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("TargetUser", this.getAPIUserName());
    		    parmMap.put("TargetPass", this.getAPIUserPassword());
    		    
    		    VMSocketAPICall call = new VMSocketAPICall(
    		            this,
    		            this.currSysName,
    		            requestor,
    		            token,
    		            "Check_Authentication",
    		            this.APIServerIPAddress,
    		            this.APIPort,
    		            this.isUsingTLSEnc,
    		            new VMSocketAPIParametersCheckAuthentication(parmMap),
    		            new VMSocketAPIResponseParserCheckAuthentication());
    		      HashMap<String, Object> resp = call.performAPICall();
    		      if (resp.containsKey("Return Code"))
    		        {
    		            Integer rc = (Integer)resp.get("Return Code");
    		            Integer rs = (Integer)resp.get("Reason Code");
    		        if (rc.intValue() == 0)
    		          {
    		                  return(null);
    		                }
    		          else if (rc.intValue() == 100)
    		            {
    		          if (rs.intValue() == 8)
    		                    return("Request not authorized by external security manager");
    		              else if (rs.intValue() == 16)
    		                      return("Request not authorized by the SMAPI server. Check that the selected user has the correct permissions in the SMAPI configuration file");
    		                  else
    		                      return("SMAPI returned RC: " + rc + ", RS: " + rs + " for request");
    		               }
    		              else if (rc.intValue() == 120)
    		                  return ("Authentication error, userid or password not valid");
    		                   else
    		                    return("SMAPI returned RC: " + rc + ", RS: " + rs + " for request");
    		      }
    		      return("Internal SMAPI error occurred");
    		}

    		/**
    		 * Delegates to getDeviceEQID for rdev when a service machine connection exists;
    		 * otherwise it returns -6/0 with null data.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> directoryIDQuery(String token, String requestor, String APIServerVersion, String rdev)
    		  {
    		    if (this.serviceMachineConn == null)
    		    {
    		      UnifiedExternalReturnObject<String> retObject= new UnifiedExternalReturnObject<String> ();
    		      retObject.setReturnCode(-6,0);
    		      retObject.setReturnData(null);
    		      return retObject;
    		    }
    		    else
    		      return this.serviceMachineConn.getDeviceEQID(token, requestor, rdev);
    		  }


    		/**
    		 * Subscribes the API user itself, sent as TargetUser, with match key eventMatchKey.
    		 * The reply is not read, and the method returns null rather than a result object.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> eventSubscribe(String token, String requestor,
    		        String eventMatchKey)
    		        {
    		    HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		    parmMap.put("userName", this.APIUserName);
    		    parmMap.put("userPass", this.APIUserPassword);
    		    parmMap.put("TargetUser", this.getAPIUserName());
    		    parmMap.put("MatchKey", eventMatchKey);

    		    VMSocketAPICall call = new VMSocketAPICall(
    		          this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Event_Subscribe",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersEventSubscribe(parmMap),
    		                new VMSocketAPIResponseParserEventSubscribe());
    		        call.performAPICall();
    		      return null;
    		        }

    		/**
    		 * Success depends on "Request Verification ID" being present, not on a return code: if
    		 * it is there the codes are ZERO/ZERO, otherwise EIGHT/ZERO. The data is always null.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> eventUnSubscribe(String token, String requestor)
    		  {
    		        UnifiedExternalReturnObject<String> retObj= new UnifiedExternalReturnObject<String> ();
    		        HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		        parmMap.put("userName", this.APIUserName);
    		        parmMap.put("userPass", this.APIUserPassword);
    		        parmMap.put("TargetUser", this.getAPIUserName());

    		        VMSocketAPICall call = new VMSocketAPICall(
    		                this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Event_Unsubscribe",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersEventUnSubscribe(parmMap),
    		                new VMSocketAPIResponseParserEventUnSubscribe());

    		        HashMap<String, Object> resp = call.performAPICall();

    		        if (resp.containsKey("Request Verification ID"))
    		          {
    		          retObj.setReturnCode(WAVENumbersDC.ZERO,WAVENumbersDC.ZERO);
    		        }
    		        else 
    		        	retObj.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.ZERO);

    		        retObj.setReturnData(null);
    		        return retObj;
    		  }

    		/**
    		 * eventType goes into the map as an Integer, not as text. A reply without a return
    		 * code gives EIGHT/ZERO rather than the MINUS_ONE pair most calls here use.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> eventStreamAdd(String token, String requestor, int eventType, String eventData)
    		 {
    		   UnifiedExternalReturnObject<String> retObj= new UnifiedExternalReturnObject<String> ();
    		   HashMap<String, Object> parmMap = new HashMap<String, Object>();
    		   parmMap.put("userName", this.APIUserName);
    		   parmMap.put("userPass", this.APIUserPassword);
    		   parmMap.put("TargetUser", this.getAPIUserName());
    		   parmMap.put("eventType", eventType);
    		   parmMap.put("eventData", eventData);

    		   VMSocketAPICall call = new VMSocketAPICall(
    		             this,
    		             this.currSysName,
    		             requestor,
    		             token,
    		             "Event_Stream_Add",
    		             this.APIServerIPAddress,
    		             this.APIPort,
    		             this.isUsingTLSEnc,
    		             new VMSocketAPIParametersEventStreamAdd(parmMap),
    		             new VMSocketAPIResponseParserEventStreamAdd());
    		   HashMap<String, Object> resp = call.performAPICall();
    		   if (resp.containsKey("Return Code"))
    		     {
    		     int rc = (Integer) resp.get("Return Code");
    		     int rs = (Integer) resp.get("Reason Code");
    		     retObj.setReturnCode(rc,rs);
    		   }
    		   else 
    		         {
    		         retObj.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.ZERO);
    		           }

    		   retObj.setReturnData(null);
    		   return retObj;
    		}

    		/**
    		 * Values are preformatted as name=value text; for example, rdev "1234" becomes
    		 * "vol_addr=1234", with no NUL terminator, unlike the SCSI calls. The three system
    		 * configuration entries are fixed literals, so callers cannot pick another
    		 * configuration. Both TargetUser and targetIdentifier are the API user.
    		 */
    		@Override
    		public UnifiedExternalReturnObject<String> vmSystemSpoolPageVolumeAdd(String token, String requestor, String rdev,
    		        String volser, String type) {
    		    UnifiedExternalReturnObject<String> retObj= new UnifiedExternalReturnObject<String> ();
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

    		   VMSocketAPICall call = new VMSocketAPICall(
    		          this,
    		                this.currSysName,
    		                requestor,
    		                token,
    		                "Page_or_Spool_Volume_Add",
    		                this.APIServerIPAddress,
    		                this.APIPort,
    		                this.isUsingTLSEnc,
    		                new VMSocketAPIParametersPageorSpoolVolumeAdd(parmMap),
    		                new VMSocketAPIResponseParserPageorSpoolAddVolume());
    		 HashMap<String, Object> resp = call.performAPICall();
    		 if (resp.containsKey("Return Code"))
          {
    		 int rc = (Integer) resp.get("Return Code");
    		 int rs = (Integer) resp.get("Reason Code");
    		 retObj.setReturnCode(rc,rs);   
    		 }
    		 else 
                 {
    		     retObj.setReturnCode(WAVENumbersDC.EIGHT,WAVENumbersDC.ZERO);
               }

    		 retObj.setReturnData(null);
    		 return retObj;
    		}


			/**
			 * Replaces the definition of guestName with the lines in guestDefList through
			 * Image_Replace_DM; the list object itself goes into the map.
			 */
			@Override
			public UnifiedExternalReturnObject<Integer> guestDefinitionReplace(String token, String requestor, String guestName, List<String> guestDefList)
			{
				UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", guestName);
				parmMap.put("definitionList", guestDefList);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Replace_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageReplace(parmMap), new VMSocketAPIResponseParserImageReplace());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData((Integer) resp.get("Return Code"));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
					}
			    return retObject;
			}


			/**
			 * Locks guestName through Image_Lock_DM. guestUnlock sends the same map to
			 * Image_Unlock_DM, and both return the return code as data.
			 */
			@Override
			public UnifiedExternalReturnObject<Integer> guestLock(String token, String requestor, String guestName)
			{
				UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", guestName);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Lock_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageLock(parmMap), new VMSocketAPIResponseParserImageLock());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData(((Integer) resp.get("Return Code")));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
					}
				return retObject;
			}


			/**
			 * Mirror of guestLock for Image_Unlock_DM, with identical result handling.
			 */
			@Override
			public UnifiedExternalReturnObject<Integer> guestUnlock(String token, String requestor, String guestName)
			{
				UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", guestName);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Unlock_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageUnlock(parmMap), new VMSocketAPIResponseParserImageUnlock());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData(((Integer) resp.get("Return Code")));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(WAVENumbersDC.MINUS_ONE);
					}
				return retObject;
			}


			/**
			 * The data is TRUE whenever the reply has a return code, even a nonzero one, so
			 * success must be read from the return code; FALSE only means no return code came
			 * back. baseCPU, dedicateCPU and crypto are fixed at "0", and cpuID is sent as given.
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> addCPUtoGuest(String token, String requestor, String imageName, String cpuAddress, String cpuID)
			{
				UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", imageName);
				parmMap.put("cpuAddress", cpuAddress);
				parmMap.put("baseCPU", "0");
				parmMap.put("cpuid", cpuID);
				parmMap.put("dedicateCPU", "0");
				parmMap.put("crypto", "0");

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Define_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUdefine(parmMap), new VMSocketAPIResponseParserImageCPUdefine());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData((Boolean.TRUE));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(Boolean.FALSE);
					}
				return retObject;
			}


			/**
			 * The data is the "cpuID" string from the reply, which is null if the parser stored
			 * none, even when a return code is present.
			 */
			@Override
			public UnifiedExternalReturnObject<String> queryCPUfromGuest(String token, String requestor, String imageName, String cpuAddress)
			{
				UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", imageName);
				parmMap.put("cpuAddress", cpuAddress);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Query_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUquery(parmMap), new VMSocketAPIResponseParserImageCPUquery());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData((String) resp.get("cpuID"));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(null);
					}
				return retObject;
			}


			/**
			 * As in addCPUtoGuest, TRUE only says that a return code came back, not that the CPU
			 * was removed.
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> deleteCPUfromGuest(String token, String requestor, String imageName, String cpuAddress)
			{
				UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", imageName);
				parmMap.put("cpuAddress", cpuAddress);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Delete_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUdelete(parmMap), new VMSocketAPIResponseParserImageCPUdelete());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData((Boolean.TRUE));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(Boolean.FALSE);
					}
				return retObject;
			}


			/**
			 * TRUE only reports that the query got an answer; the guest's status is carried by the
			 * return and reason codes.
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> guestStatusQuerySMAPI(String token, String requestor, String imageName)
			{
				UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", imageName);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_Status_Query", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageStatusQuery(parmMap), new VMSocketAPIResponseParserImageStatusQuery());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
		            retObject.setReturnCode((Integer)resp.get("Return Code"),(Integer)resp.get("Reason Code"));
		            retObject.setReturnData((Boolean.TRUE));
				}
				else 
					{
		            retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
		            retObject.setReturnData(Boolean.FALSE);
					}
				return retObject;
			}


			@SuppressWarnings("unchecked")
			@Override
			public UnifiedExternalReturnObject<List<String>> queryFreeFCP(String token, String requestor, String rdev)
			{
				UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
                parmMap.put("Target User", this.APIUserName);
				// rdev is wrapped as a NUL-terminated name=value item; for example, "B000" becomes
				// "fcp_dev=B000\0".
				parmMap.put("fcp_dev=", "fcp_dev=" + rdev + "\0");

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_FCP_Free_Query", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersSystemQueryFreeFCP(parmMap), new VMSocketAPIResponseParserSystemQueryFreeFCP());
				// This is the only call in this class that passes an int, 3600000, to
				// performAPICall; the other queries use the no-argument form or a boolean.
				HashMap<String, Object> resp = call.performAPICall(3600000);
				if (resp.containsKey("Return Code"))
				{
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					// With a return code but no "User Details" the data is an empty list, so null
					// data here means the reply had no return code at all.
					if (resp.containsKey("User Details"))
						retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details")));
					else
						retObject.setReturnData(new ArrayList<String>());
				}
				else
				{
					retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
					retObject.setReturnData(null);
				}
				return retObject;
			}

			/**
			 * Uses the same result rules as queryFreeFCP, with no device parameter and the default
			 * performAPICall.
			 */
			@SuppressWarnings("unchecked")
			public UnifiedExternalReturnObject<List<String>> queryWWPN(String token, String requestor)
			{
				UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
                parmMap.put("Target User", this.APIUserName);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_WWPN_Query", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersSystemQueryWWPN(parmMap), new VMSocketAPIResponseParserSystemQueryWWPN());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					if (resp.containsKey("User Details"))
						retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("User Details")));
					else
						retObject.setReturnData(new ArrayList<String>());
				}
				else
				{
					retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
					retObject.setReturnData(null);
				}
				return retObject;
			}

			/**
			 * Reads its details from the "SCSI disk" key rather than "User Details"; otherwise the
			 * rules match queryFreeFCP.
			 */
			@SuppressWarnings("unchecked")
			public UnifiedExternalReturnObject<List<String>> querySCSIdisk(String token, String requestor, String rdev)
			{
				UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
                parmMap.put("Target User", this.APIUserName);
				parmMap.put("dev_num=", "dev_num=" + rdev + "\0");

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_SCSI_Disk_Query", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersSystemQuerySCSIdisk(parmMap), new VMSocketAPIResponseParserSystemQuerySCSIdisk());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					if (resp.containsKey("SCSI disk"))
						retObject.setReturnData((List<String>) new UnCheckedObjectCaster().cast(resp.get("SCSI disk")));
					else
						retObject.setReturnData(new ArrayList<String>());
				}
				else
				{
					retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
					retObject.setReturnData(null);
				}
				return retObject;
			}

			@Override
			public UnifiedExternalReturnObject<Boolean> EDEVaddSCSIdisk(String token, String requestor, String rdev, List<String> pathArray, int option)
			{
				String strPath = "";
				// Paths are joined with ";" and a final ";" is always added, so ["A", "B"] gives
				// "A;B;" and an empty list gives ";". pathArray must be non-null.
				for( Iterator<String> iPath = pathArray.iterator(); iPath.hasNext(); )
				{
					strPath += iPath.next();
					if (iPath.hasNext())
                       strPath += ";";
                 }
                strPath += ";";

                String strOption = "";
				// Only options 1, 2 and 3 become text; any other value sends an empty option.
				if (option == 1)
					strOption = "1";
				else
					if (option == 2)
						strOption = "2";
					else
						if (option == 3)
							strOption = "3";

				UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
                parmMap.put("Target User", this.APIUserName);
                parmMap.put("dev_num=", "dev_num=" + rdev + "\0");
				parmMap.put("dev_path_array=", "dev_path_array=" + strPath + "\0");
				parmMap.put("option=", "option=" + strOption + "\0");
				// persist is fixed at YES here, while EDEVdelSCSIdisk sends NO.
				parmMap.put("persist=", "persist=YES" + "\0");


				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_SCSI_Disk_Add", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersSystemAddSCSIdisk(parmMap), new VMSocketAPIResponseParserSystemAddSCSIdisk());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					// TRUE only reports that a return code came back; the codes tell whether the
					// disk was added.
					retObject.setReturnData(Boolean.TRUE);
				}
				else
				{
					retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
					retObject.setReturnData(Boolean.FALSE);
				}
				return retObject;
			}

			/**
			 * Sends only the device number and persist=NO. As in the add call, TRUE means a return
			 * code arrived, not that the disk was removed.
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> EDEVdelSCSIdisk(String token, String requestor, String rdev)
			{
				UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
                parmMap.put("Target User", this.APIUserName);
				parmMap.put("dev_num=", "dev_num=" + rdev + "\0");
				parmMap.put("persist=", "persist=NO" + "\0");

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "System_SCSI_Disk_Delete", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersSystemDeleteSCSIdisk(parmMap), new VMSocketAPIResponseParserSystemDeleteSCSIdisk());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					retObject.setReturnData(Boolean.TRUE);
				}
				else
				{
					retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
					retObject.setReturnData(Boolean.FALSE);
				}
				return retObject;
			}



			/**
			 * maxCPU goes into the map as an Integer. The Boolean data follows the same rule as in
			 * addCPUtoGuest: TRUE only means a return code arrived.
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> guestSetMaxCPU(String token, String requestor, String imageName, int maxCPU)
			{
				UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				HashMap<String, Object> parmMap = new HashMap<String, Object>();
				parmMap.put("userName", this.APIUserName);
				parmMap.put("userPass", this.APIUserPassword);
				parmMap.put("TargetUser", imageName);
				parmMap.put("maxCPU", maxCPU);

				VMSocketAPICall call = new VMSocketAPICall(this, this.currSysName, requestor, token, "Image_CPU_Set_Maximum_DM", this.APIServerIPAddress, this.APIPort, this.isUsingTLSEnc, new VMSocketAPIParametersImageCPUSetMaximum(parmMap), new VMSocketAPIResponseParserImageCPUSetMaximum());
				HashMap<String, Object> resp = call.performAPICall();
				if (resp.containsKey("Return Code"))
				{
					retObject.setReturnCode((Integer) resp.get("Return Code"), (Integer) resp.get("Reason Code"));
					retObject.setReturnData((Boolean.TRUE));
				}
				else
				{
					retObject.setReturnCode(WAVENumbersDC.MINUS_ONE, WAVENumbersDC.MINUS_ONE);
					retObject.setReturnData(Boolean.FALSE);
				}
				return retObject;
			}

			/**
			 * Builds a STORAGE_INITIAL statement from stor with an "M" suffix, so "512" becomes
			 * "STORAGE_INITIAL=512M". stor is appended unchecked, and issueGuestDefinitionUpdate
			 * applies the statement to imageName.
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> guestMemoryMinimumSet(String token, String requestor, String imageName, String stor)
			{
				String command = "STORAGE_INITIAL=" + stor + "M";
				return issueGuestDefinitionUpdate(token, requestor, imageName, command);
			}

			/**
			 * Works like guestMemoryMinimumSet with STORAGE_MAXIMUM, so "2048" becomes
			 * "STORAGE_MAXIMUM=2048M".
			 */
			@Override
			public UnifiedExternalReturnObject<Boolean> guestMemoryMaximumSet(String token, String requestor, String imageName, String stor)
			{
				String command = "STORAGE_MAXIMUM=" + stor + "M";
				return issueGuestDefinitionUpdate(token, requestor, imageName, command);
			}

			@Override
			public UnifiedExternalReturnObject<guestLockDescriptor> guestQueryLock(String token, String requestor, String newM)
			{
				UnifiedExternalReturnObject<guestLockDescriptor> retObject = new UnifiedExternalReturnObject<guestLockDescriptor>();
				retObject.setReturnCode(WAVENumbersDC.MINUS_ONE,WAVENumbersDC.MINUS_ONE);
				retObject.setReturnData(null);
				return retObject;
			}
  } // ConnectionTozVMAPIVM62
