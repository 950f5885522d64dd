/*
 * Starts a z/VM DASD volume as PAGE or SPOOL space. process resolves the system and its API
 * connection, then loads the volume from the knowledge base by system name and volser. It takes a
 * volatile ENQ on the volume and checks the start type and volume state before calling the API's
 * spool/page start. On success it queues an object-changed message for the volume through the
 * master service. The audit hooks report the volume name and system name, plus the failure reason
 * on error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestDASDVolumeStartProcessor extends BTSRequestProcessor {

  @Override
  protected void process() throws BTSExceptionRequestProcessor {
    String sysName = (String) getRequest().getParameterValue("targetTVPname");
    String volumeName = (String) getRequest().getParameterValue("DASDVolumeName");
    String startType = (String) getRequest().getParameterValue("startType");

    // The volume is identified by its volser name here, so the name is the one required parameter.
    // The start type is not checked until after the lookup and the ENQ.
    if (volumeName == null || volumeName.length() == 0) {
      throw new BTSExceptionRequestProcessor("Invalid DASD volume name");
    }

    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    if (currSys == null) {
      throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
    }

    ConnectionTozVMAPI apiConn = null;
    try {
      // The connection is acquired before any check on the volume, so a system without a
      // connection fails the request before the knowledge base is queried.
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (BTSNoSuchElementException e) {
      throw new BTSExceptionRequestProcessor(e.getMessage());
    }

    WAVECORManager.getInstance().updateCOREntryLog(
        getRequest(),
        getClass().getName(),
        "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM DASD volume " + volumeName + " in z/VM system " + sysName
            + "...", WAVEDebug.DEBUG_LVL_DEBUG);
    
    // The lookup is scoped by system name plus volser. Progress moves to 5 right after the query
    // returns, before its result is checked, and a failed query or an empty property map is
    // reported as a missing volume.
    UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolumeByVolser(currSys.getName(), volumeName);
    updateProgress(5);
    if (!currData.isEndedOK()) {
      throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
    } else if (currData.getReturnData() != null && currData.getReturnData().size() == 0) {
      throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
    }

    HashMap<String, Object> currMap = currData.getReturnData();

    DASDVolume volume = new DASDVolume(currMap, currSys);

    // Make sure we're the only ones working on this V-DASD....
    if (!performVolatileENQ(volume.getENQname(), true)) {
      throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not get ENQ.");
    }
    
    // The start type match is case-sensitive, so "page" or a missing value falls to the else
    // branch. That branch's message shows the value as given, and a null prints as "null".
    if ("PAGE".equals(startType) || "SPOOL".equals(startType)) { 
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
          "Validating DASD volume " + volumeName + " in z/VM system " + sysName + "... ", WAVEDebug.DEBUG_LVL_INFORMATION);
      // The first failing condition decides the error: locked, then inconsistent, then offline,
      // then a status other than exactly "SYS". For example, an online, unlocked, consistent
      // volume whose status is anything but SYS is still rejected.
      if (volume.isLocked()) {
        throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked");
      } else if (volume.isInconsistant()) {
        throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent");
      } else if (!volume.isVolumeOnline()) { // volume is not online, can't start
        throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online");
      } else if (!"SYS".equals(volume.getVolumeStatus())) { // volume is not part of z/VM system
        throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not part of z/VM SYS");
      }
      
      updateProgress(20);
      
      // Start using the zVM API
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
          "DASD volume " + volumeName + " in z/VM system " + sysName + " Starting " + startType + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
      // Only isEndedOK is checked; the Boolean payload is not read, and the log that follows
      // reports the disk as marked for starting.
      UnifiedExternalReturnObject<Boolean> startRet = apiConn.vmSystemSpoolPageStart(getAuditToken(), getRequestor(), volumeName, startType);
      if (!startRet.isEndedOK()) {
        throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " Failed starting disk");
      }

      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " " + startType + " disk has been marked for starting.",
          WAVEDebug.DEBUG_LVL_INFORMATION);
      
      // The change message carries the volume's ID, not its name, under the object type
      // "zVMDASDVolume".
      BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDVolume", volume.getID(),
          false);
      BTSMasterService.getInstance().queueMessage(chg);
    } else {
      throw new BTSExceptionRequestProcessor("Start type should be SPOOL or PAGE, not "+startType);
    }
    // Reached only on the PAGE/SPOOL path, since every other path throws.
    updateProgress(100);
  }

  @Override
  protected String getSystemForAuditMessage() {
    return (String) getRequest().getParameterValue("targetTVPname");
  }
  
  @Override
  protected String getAuditSuccessCode() {
    return "HWVB0119I";
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms() {

    return buildAuditParameters();
  }

  @Override
  protected String getAuditErrorCode() {

    return "HWVB5119E";
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {

    LinkedList<String> parmList = buildAuditParameters();
    if (parmList != null) {
      parmList.add(reason);
    }
    return parmList;
  }

  /**
   * The parameters are the volume name and then the system name, both read from the request. The
   * error variant appends the reason as a third entry.
   */
  private LinkedList<String> buildAuditParameters() {

    String sysName = (String) getRequest().getParameterValue("targetTVPname");
    String volumeName = (String) getRequest().getParameterValue("DASDVolumeName");

    return WAVEstr.convertStringsToLinkedList(new String[]{volumeName, sysName});
  }
}
