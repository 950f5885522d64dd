/*
 * Applies a queued change request to one registered VM system: it reads the system name and an
 * encoded change map from the request, validates the requested changes against the system's
 * current state, writes them to the knowledge base, and then refreshes the cached system and its
 * API connection. Status changes are checked against the current status, other users' logins and
 * the directory ID. Connection-related changes are tried out on a clone of the system before being
 * stored. Audit messages are written by comparing the still-unrefreshed system with the change
 * map, so that step must run before the system is reloaded.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI.ConnectionTozVMServiceMachine;
import com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI.ConnectionTozVMServiceMachineFactory;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 " + "(c) Copyright Example Corp. 2014, 2016.  " + "All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or " + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemUpdateProcessor
  extends BTSRequestProcessor
{
  /**
   * Target system name taken from the request; it stays null until process() reads it, so the
   * audit hooks below only have a value after that.
   */
  private String tvpName = null;
  /**
   * System object for the target; it is replaced by a freshly loaded copy after the database
   * update.
   */
  private zVMsystem currSys = null;
  
  /**
   * Progress is reported at 10, 25, 50, 90 and 100. Any failed validation throws
   * BTSExceptionRequestProcessor before the database is touched, while failed connectivity checks
   * are only logged and the update still goes ahead.
   */
  @Override
  protected void process()
    throws BTSExceptionRequestProcessor
  {
    this.tvpName = ((String)getRequest().getParameterValue("targetSystem"));
    String changeMapStr = (String)getRequest().getParameterValue("targetMap");
    if ((this.tvpName == null) || (this.tvpName.length() == 0)) {
      throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
    }
    this.currSys = zVMsystemManager.getInstance().getSystemByName(this.tvpName);
    if (this.currSys == null) {
      throw new BTSExceptionRequestProcessor("Could not obtain z/VM system");
    }
    // Registers the system's ENQ name with this request only after the system lookup has
    // succeeded, and before the change map is validated.
    addExsistingVolatileENQ(this.currSys.getENQname());
    if ((changeMapStr == null) || (changeMapStr.length() == 0)) {
      throw new BTSExceptionRequestProcessor("Invalid Change Map");
    }
    HashMap<String, Object> changeMap = getRequest().decodeHashMap(changeMapStr);
    // An empty decoded map is rejected so that the update and audit steps always have at least one
    // key to process.
    if (changeMap.isEmpty()) {
      throw new BTSExceptionRequestProcessor("No changes found in change map");
    }
    ConnectionTozVMAPI apiConn = null;
    
    updateProgress(10);
    if (this.currSys.isLocked()) {
      throw new BTSExceptionRequestProcessor("z/VM system is locked");
    }
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validating the z/VM changes...", WAVEDebug.DEBUG_LVL_INFORMATION);
    if (changeMap.containsKey("VM_System_Status"))
    {
      String targetStatus = (String)changeMap.get("VM_System_Status");
      // Any target status other than one starting with "Suspend" or exactly "Autodetect" needs a
      // positive directory ID; for example, "Active" with directory ID 0 throws, while "Suspended"
      // passes whatever the ID is.
      if ((!targetStatus.startsWith("Suspend")) && (!"Autodetect".equals(targetStatus)) && ((this.currSys.getDirectoryID() == null) || (this.currSys.getDirectoryID().intValue() <= 0))) {
        throw new BTSExceptionRequestProcessor("Cannot activate a z/VM system that does not have an assigned VM Directory ID.");
      }
      // Changing the status of an active system is refused if any LOGIN_ENQ_FOR_ entry in the WRS
      // table is held by a different requestor; the requestor's own login entry does not block it.
      if ("Active".equals(this.currSys.getStatus()))
      {
        // Every raw WRS map is first wrapped as a WRSElement, and the wrapped list is then scanned
        // in a second loop.
        List<HashMap<String, String>> enqList = WRS.getInstance().getAllWRSEntries();
        List<WRSElement> ENQList = new ArrayList<>();
        Iterator<HashMap<String, String>> i = enqList.iterator();
        while (i.hasNext())
        {
          HashMap<String, String> enqMap = i.next();
          ENQList.add(new WRSElement(enqMap));
        }
        Iterator<WRSElement> it = ENQList.iterator();
        while (it.hasNext())
        {
          WRSElement tmpElement = it.next();
          if ((tmpElement.getENQCode().startsWith("LOGIN_ENQ_FOR_")) && (!tmpElement.getLockedBy().equals(getRequestor()))) {
            throw new BTSExceptionRequestProcessor("Status change cannot be performed while other " + GlobalProductName.productShortName + " users are logged in");
          }
        }
      }
      // Auto-Detect can only be entered from exactly "Suspend".
      if (("Autodetect".equals(targetStatus)) && (!"Suspend".equals(this.currSys.getStatus()))) {
        throw new BTSExceptionRequestProcessor("Status change to Auto-Detect can be done only for a suspended z/VM system.");
      }
      // Leaving Auto-Detect for anything except exactly "Suspend" is allowed only when the work
      // unit's name starts with "Auto-detect"; any other caller gets an exception.
      if (("Autodetect".equals(this.currSys.getStatus())) && (!"Suspend".equals(targetStatus))) {
        if (getRequest().getBTSWorkunit().getName().startsWith("Auto-detect")) {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Status change from Auto-Detect to " + targetStatus + " permitted for Auto-Detect process.", WAVEDebug.DEBUG_LVL_INFORMATION);
        } else {
          throw new BTSExceptionRequestProcessor("A z/VM system in Auto-Detect status can only be changed to suspended.");
        }
      }
      // Suspending an Active or Not Reachable system first closes the service machine connections
      // on the short, long and CSC ports, in that order. Each close is attempted only if the one
      // before it succeeded.
      if ((targetStatus.startsWith("Suspend")) && (("Active".equals(this.currSys.getStatus())) || ("Not Reachable".equals(this.currSys.getStatus()))))
      {
        ConnectionTozVMAPI tmpApiConn = null;
        // Every path through this loop body ends in a break, so the close sequence is attempted
        // once.
        for (;;)
        {
          try
          {
            tmpApiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(this.currSys);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Closing Service Machine connections ...", WAVEDebug.DEBUG_LVL_INFORMATION);
            boolean closedConnections = true;
            if ((closedConnections) && (!tmpApiConn.closeServiceMachineConnection(getAuditToken(), getRequestor(), this.currSys.getServicMachineServerPortShort()).isEndedOK())) {
              closedConnections = false;
            }
            if ((closedConnections) && (!tmpApiConn.closeServiceMachineConnection(getAuditToken(), getRequestor(), this.currSys.getServicMachineServerPortLong()).isEndedOK())) {
              closedConnections = false;
            }
            if ((closedConnections) && (!tmpApiConn.closeServiceMachineConnection(getAuditToken(), getRequestor(), this.currSys.getServicMachineServerPortCSC()).isEndedOK())) {
              closedConnections = false;
            }
            if (closedConnections)
            {
              WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Service Machine connections closed.", WAVEDebug.DEBUG_LVL_INFORMATION);
              break;
            }
          }
          catch (BTSNoSuchElementException e)
          {
            // A missing API connection leaves nothing to close, so it is logged and the request
            // continues.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "No API connections found for system" + this.currSys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            break;
          }
          // A failed close is logged as an error but does not stop the status update.
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed closing Service Machine connections.", WAVEDebug.DEBUG_LVL_ERROR);
          break;
        }
      }
    }
    // The same six keys are checked again after the update to decide whether the API connection
    // object must be refreshed.
    if ((changeMap.containsKey("VM_System_IP")) || (changeMap.containsKey("VM_System_API_Port")) || (changeMap.containsKey("VM_System_CLC_Server_IP_Address")) || (changeMap.containsKey("VM_System_CLC_Server_Port")) || (changeMap.containsKey("VM_System_Version")) || (changeMap.containsKey("isTLSEnc")))
    {
      // Checks are run against a clone, so the system used for auditing below keeps its old
      // values.
      zVMsystem tmpSys = (zVMsystem)this.currSys.clone();
      
      try
      {
        apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
      }
      catch (BTSNoSuchElementException e)
      {
        // With no API connection, all connectivity checks are skipped and only the log message in
        // the else branch is written; the update itself still proceeds.
        apiConn = null;
      }
      if (apiConn != null)
      {
        if (changeMap.containsKey("isTLSEnc"))
        {
          tmpSys.setUsingTLSEnc((Boolean)changeMap.get("isTLSEnc"));
          apiConn.setUsingTLSEnc((Boolean)changeMap.get("isTLSEnc"));
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Found change in the API, checking...", WAVEDebug.DEBUG_LVL_INFORMATION);
        if (changeMap.containsKey("VM_System_IP"))
        {
          String newIP = (String)changeMap.get("VM_System_IP");
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking API new IP (" + newIP + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
          // An unreachable new IP is only logged as a warning and is not applied to the clone or
          // the connection, but it remains in the change map that is stored.
          if (!Network.isConnected(newIP)) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Could not verify the API new IP (" + newIP + ")...", WAVEDebug.DEBUG_LVL_WARNING);
          } else {
            tmpSys.setIP(newIP);
            apiConn.setIP(newIP);
          }
        }
        if (changeMap.containsKey("VM_System_API_Port"))
        {
          String newPort = (String)changeMap.get("VM_System_API_Port");
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking API new Port (" + newPort + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
          // The new port is set on the connection before the status check, so the check runs
          // against the new port; a non-zero return value produces only a warning.
          apiConn.setAPIport(getAuditToken(), getRequestor(), newPort);
          UnifiedExternalReturnObject<Integer> retStatus = apiConn.apiServerCheckStatus(getAuditToken(), getRequestor());
          if (retStatus.getReturnData().intValue() != 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The API server on IP " + tmpSys.getIP() + " on port " + tmpSys.getAPIPort() + " is not responding.", WAVEDebug.DEBUG_LVL_WARNING);
          }
        }
        String cpLevel;
        String tmpStr;
        String newVersion;
        if ((changeMap.containsKey("VM_System_CLC_Server_IP_Address")) || (changeMap.containsKey("VM_System_CLC_Server_Port")))
        {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking new Service Machine definitions...", WAVEDebug.DEBUG_LVL_INFORMATION);
          if (changeMap.containsKey("VM_System_CLC_Server_IP_Address"))
          {
            tmpSys.setServiceMachineIPAddress((String)changeMap.get("VM_System_CLC_Server_IP_Address"));
            apiConn.setServiceMachineIPAddress(getAuditToken(), getRequestor(), (String)changeMap.get("VM_System_CLC_Server_IP_Address"));
            if (!Network.isConnected(tmpSys.getServiceMachineServerIPAddress())) {
              WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The new Service Machine IP address specified (" + tmpSys.getServiceMachineServerIPAddress() + ") is not responding.", WAVEDebug.DEBUG_LVL_WARNING);
            }
          }
          if (changeMap.containsKey("VM_System_CLC_Server_Port"))
          {
            tmpSys.setServiceMachinePort((String)changeMap.get("VM_System_CLC_Server_Port"));
            apiConn.setServiceMachinePort((String)changeMap.get("VM_System_CLC_Server_Port"));
          }
          // Builds a temporary service machine connection from the clone's updated address and
          // port, its existing short, long and CSC ports, and its TLS flag, and reuses the API
          // credentials so that validation can log in.
          ConnectionTozVMServiceMachine tmpConn = ConnectionTozVMServiceMachineFactory.getConnectionToServiceMachine(apiConn, tmpSys.getDirectoryManager(), tmpSys.getServiceMachineServerIPAddress(), tmpSys.getServicMachineServerPortShort(), tmpSys.getServicMachineServerPortLong(), tmpSys.getServicMachineServerPortCSC(), tmpSys.isUsingTLSEnc());
          tmpConn.setAPIUserName(apiConn.getAPIUserName());
          tmpConn.setAPIUserPassword(apiConn.getAPIUserPassword());
          // A non-empty result is a failure description; it is only logged, so bad service machine
          // settings do not block the update.
          String connVerify = tmpConn.validateServiceMachine(getAuditToken(), getRequestor(), tmpSys.getServicMachineServerPortShort());
          if (connVerify.length() > 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Could not verify the Service Machine new information. " + connVerify, WAVEDebug.DEBUG_LVL_INFORMATION);
          }
        }
        // The version check is the only connectivity check whose mismatch throws; if the CP level
        // cannot be read, only a warning is logged.
        if (changeMap.containsKey("VM_System_Version"))
        {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking new VM Version...", WAVEDebug.DEBUG_LVL_INFORMATION);
          UnifiedExternalReturnObject<String> ans = apiConn.vmSystemCPLevelQuery(getAuditToken(), getRequestor());
          cpLevel = null;
          if (ans.isEndedOK()) {
            cpLevel = ans.getReturnData();
          }
          if (cpLevel != null)
          {
            // Reduce the CP level response to "VM" followed by the version and release numbers
            cpLevel = cpLevel.trim().toUpperCase();
            // For a reply such as "z/VM Version 7 Release 2.0, service level 2101", the
            // upper-cased text after "Z/VM VERSION " starts "7 RELEASE 2.0", so tmpStr becomes
            // "7".
            cpLevel = cpLevel.substring(cpLevel.indexOf("Z/VM VERSION") + "Z/VM VERSION".length() + 1).trim();
            tmpStr = cpLevel.substring(0, cpLevel.indexOf(" "));
            // The text after "RELEASE" is trimmed to "2.0, ...", and the part before the first dot
            // gives "2", so cpLevel ends as "VM72".
            cpLevel = cpLevel.substring(cpLevel.indexOf("RELEASE") + "RELEASE".length()).trim();
            tmpStr = tmpStr + cpLevel.substring(0, cpLevel.indexOf("."));
            cpLevel = "VM" + tmpStr;
            newVersion = (String)changeMap.get("VM_System_Version");
            // The requested version is trimmed and upper-cased before comparing, so "vm72" would
            // match "VM72".
            if (!cpLevel.equals(newVersion.trim().toUpperCase())) {
              throw new BTSExceptionRequestProcessor("new z/VM version does not match the version in the z/VM system.");
            }
          }
          else
          {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Could not verify the new z/VM system level.", WAVEDebug.DEBUG_LVL_WARNING);
          }
        }
      }
      else
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Could not verify the TVP API connection.", WAVEDebug.DEBUG_LVL_INFORMATION);
      }
    }
    updateProgress(25);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);
    // The whole change map is stored under the system name, including values that only produced
    // warnings above.
    UnifiedExternalReturnObject<Integer> updateRes = ConnectionToSQLSystem.getInstance().updateChangesForSystem(this.currSys.getName(), changeMap);
    if (!updateRes.isEndedOK()) {
      throw new BTSExceptionRequestProcessor("Error while updating z/VM system from knowledgebase.");
    }
    // This must run before the system is reloaded, because writeAudit reads the old values from
    // currSys to compare them with the change map.
    writeAudit(changeMap);
    
    // The manager's cached entry is refreshed from the updated data first, so the lookup on the
    // next line returns the new values.
    zVMsystemManager.getInstance().updateSysteminList(this.currSys.getName());
    this.currSys = zVMsystemManager.getInstance().getSystemByName(this.tvpName);
    if ((this.currSys != null) && ((changeMap.containsKey("VM_System_IP")) || (changeMap.containsKey("VM_System_API_Port")) || (changeMap.containsKey("VM_System_CLC_Server_IP_Address")) || (changeMap.containsKey("VM_System_CLC_Server_Port")) || (changeMap.containsKey("VM_System_Version")) || (changeMap.containsKey("isTLSEnc")))) {
      try
      {
        // The API connection is rebuilt from the reloaded system so that later calls use the
        // stored address, port, TLS and version values; an IllegalArgumentException from this
        // refresh is ignored.
        TVPAPIManager.getInstance().updateTVPAPIConnectionObjectForSystem(this.currSys);
      }
      catch (IllegalArgumentException e) {}
    }
    // Queues a change notification for the work unit's client, naming the object type "zVMSystem"
    // and the system name.
    BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMSystem", this.currSys.getName(), false);
    BTSMasterService.getInstance().queueMessage(updMsg);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "z/VM system updated in the knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
    updateProgress(50);
    
    boolean endWithError = false;
    

    updateProgress(90);
    if (endWithError) {
      throw new BTSExceptionRequestProcessor("Action ended with errors.");
    }
    updateProgress(100);
  }
  
  @Override
  protected String getSystemForAuditMessage()
  {
    // Returns the name read from the request, or null if process() failed before reading it.
    return this.tvpName;
  }
  
  @Override
  protected String getAuditSuccessCode()
  {
    // No single success code is supplied here; on success, auditing is done per changed key by
    // writeAudit.
    return null;
  }
  
  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    return null;
  }
  
  @Override
  protected String getAuditErrorCode()
  {
    return "HWVB5112E";
  }
  
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    // Error audit parameters are the system name, the literal "N/A", and the failure reason.
    return WAVEstr.convertStringsToLinkedList(new String[] { this.tvpName, "N/A", reason });
  }
  
  /**
   * Writes one HWVB0112I message for each key whose stored value differs from the requested value,
   * using the old values still held in currSys.
   */
  protected void writeAudit(HashMap<String, Object> changeMap)
  {
    String msgCode = "HWVB0112I";
    Iterator<String> iParms = changeMap.keySet().iterator();
    while (iParms.hasNext())
    {
      String key = iParms.next();
      Object val2 = changeMap.get(key);
      Object val1 = this.currSys.getProperty(key);
      // Keys whose value is unchanged are skipped, so resubmitting current values writes no audit
      // lines.
      if (!WAVEstr.isEqualWithNullValues(val1, val2))
      {
        // Null values become empty strings in the message; for example, changing
        // VM_System_API_Port from "44444" to "44445" gives the parameters system name,
        // "VM_System_API_Port", "44444", "44445".
        String val1Str = val1 == null ? "" : val1.toString();
        String val2Str = val2 == null ? "" : val2.toString();
        writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[] { this.tvpName, key, val1Str, val2Str }));
      }
    }
  }
}
