/*
 * Refreshes the Linux-side data that the database holds for one z/VM guest, run as a queued
 * request processor. process reads the system name, guest name and login secrets from the request
 * parameters and checks the guest against the database and the z/VM API. It then opens a Linux
 * connection through createConnectionToGuest and keeps it in currWAVEConnection, which the finally
 * block of process closes. Over that connection it detects the distribution, stops on guests that
 * have GlobalProductName.packageName installed, and checks root command rights. It then brings FCP
 * target WWPNs, FCP connections, volumes and the hostname in the database into line with the
 * guest, queuing change messages for clients and logging progress from 10 to 100 in the COR entry
 * log.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuestFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestRefreshLinuxDataProcessor extends BTSRequestProcessor
{

  /**
   * Audit message code passed to compareUpdatesAndWriteAudit when the detected distribution
   * differs from the stored one; AUDIT_FILED_NAME is the key under which the old and new
   * distribution full names go into the value map.
   */
  private String AUDIT_UPDATED_GUEST_DISTRO = "HWVB0192I";
  private String AUDIT_FILED_NAME            = "Distribution ID";

  /**
   * Null until the first connect attempt; set by createConnectionToGuest, replaced when the
   * distribution changes, and disconnected in the finally block of process if still connected.
   */
  private ConnectionTozVMGuest currWAVEConnection = null;
  /**
   * Guest model built in process from the stored properties; it is also handed to the connection
   * factory, so its distribution at connect time shapes the connection.
   */
  private zVMuser user;

  /**
   * Writes the given text as an information-level line in this request's COR entry log; used for
   * the step names shown while the request runs.
   */
  private void setStatusString(String passCurrentStatusString)
  {
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), passCurrentStatusString, WAVEDebug.DEBUG_LVL_INFORMATION);
  }

  @Override
  protected void process()
    throws BTSExceptionRequestProcessor
  {
    // Every parameter is read as a String; the five auth values go unchanged to
    // createConnectionToGuest, which picks the credential types from the lengths of authPrvKey and
    // authRootPass.
    String sysName = (String)getRequest().getParameterValue("tvpName");
    String guestName = (String)getRequest().getParameterValue("guestName");
    String authUser = (String)getRequest().getParameterValue("authUser");
    String authPass = (String)getRequest().getParameterValue("authPass");
    String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
    String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
    String authRootPass = (String)getRequest().getParameterValue("authRootPass");
    
    // Built before the name check and used to key the zVMUser change messages, e.g. system "SYS1"
    // and guest "LNX01" give "SYS1.LNX01".
    String guestID = sysName + "." + guestName;
    if ((guestName == null) || (guestName.length() == 0))
    {
      throw new BTSExceptionRequestProcessor("Invalid guest name");
    }
    // An unknown system name aborts before any API or database work.
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    if (currSys == null)
    {
      throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
    }
    ConnectionTozVMAPI apiConn = null;
    try
    {
      // A missing API connection is rethrown as a request processor error carrying the same
      // message.
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    }
    catch (BTSNoSuchElementException e)
    {
      throw new BTSExceptionRequestProcessor(e.getMessage());
    }
    // When the system has a directory ID the name uses it instead of the system name: directory
    // "DIR1" and guest "LNX01" give "USER_UPDATE_ENQ_DIR1.LNX01", otherwise
    // "USER_UPDATE_ENQ_SYS1.LNX01", so systems sharing a directory ID produce the same name for
    // the same guest.
    String enqName = "USER_UPDATE_ENQ_";
    if (currSys.getDirectoryID() == null) {
      enqName = enqName + guestID;
    } else {
      enqName = enqName + currSys.getDirectoryID() + "." + guestName;
    }
    addExsistingVolatileENQ(enqName);
    // Loads all stored properties of the guest; any result other than OK aborts with its RC and
    // RS.
    UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
    if (!guestDetRet.isEndedOK()) {
      throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + ". " + "RC: " + guestDetRet.getRC() + ", " + "RS: " + guestDetRet.getRS());
    }
    this.user = new zVMuser((HashMap)guestDetRet.getReturnData(), currSys);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validate the guest status ...", WAVEDebug.DEBUG_LVL_INFORMATION);
    // Four database-side checks run in order before anything touches the guest: supported Linux
    // for the refresh action, not locked, status string exactly "Active", and connectable. The
    // last message lowercases the status string from isActive.
    if (!this.user.isSupportedLinuxAction(zVMUserActionId.USER_REFRESHLINUXDATA_ACTION)) {
      throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is not a supported Linux");
    }
    if (this.user.isLocked()) {
      throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is locked");
    }
    if (!this.user.isActive().equals("Active")) {
      throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest not active");
    }
    if (!this.user.isConnectable()) {
      throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is " + this.user.isActive().toLowerCase() + " and not connectable");
    }
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validating the guest status in z/VM...", WAVEDebug.DEBUG_LVL_INFORMATION);
    // Asks z/VM itself for the live guest status, since the database status checked above can be
    // stale.
    UnifiedExternalReturnObject<String> guestActRet = apiConn.guestStatusQuery(getAuditToken(), getRequestor(), this.user.getName());
    if (!guestActRet.isEndedOK()) {
      throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest from z/VM system. RC: " + guestActRet.getRC() + ", " + "RS: " + guestActRet.getRS());
    }
    // Uppercased so the checks below ignore case. A status containing "NOT LOGGED ON" or "INVALID"
    // never takes the branch; one such as "X - SSI Y" has a '-' with "SSI" after it, so the guest
    // is stored as "Inactive" and the request aborts.
    String guestActStatusStr = guestActRet.getReturnData().toString().toUpperCase();
    // A status naming "SSI" after the '-' marks the guest as inactive in the database
    if ((guestActStatusStr.indexOf("NOT LOGGED ON") == -1) && (guestActStatusStr.indexOf("INVALID") == -1) && 
      (guestActStatusStr.indexOf("-") > -1) && 
      (guestActStatusStr.substring(guestActStatusStr.indexOf("-")).indexOf("SSI") != -1))
    {
      ConnectionToSQLGuests.getInstance().updateStatusForUser(this.user.getID(), "Inactive");
      throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is not active in z/VM");
    }
    // The short service machine name of the guest's system must be set, otherwise the request
    // aborts here, before any guest network setup.
    String shortWAVEServiceMachine = this.user.getSystem().getShortServiceMachineName();
    if (shortWAVEServiceMachine == null) {
      throw new BTSExceptionRequestProcessor("Error - Could not get short " + GlobalProductName.productShortName + " service machine name");
    }
    // Network connections for this guest are populated just before the try block, whose finally
    // block discards them again on every exit path.
    currSys.populateNetworkConnectionsForGuest(guestName);
    setStatusString("Connecting to " + this.user.getName() + "...");
    
    // prevDistro keeps the stored distribution; distroID starts equal so that an unknown short
    // name leaves it unchanged and skips the database update below.
    int prevDistro = this.user.getDistribution();
    int distroID = prevDistro;
    try
    {
      // Linux actions are allowed on the user while connecting and detecting the OS, and turned
      // off again once the distribution has been resolved.
      this.user.setAllowLinuxActionAttempts(true);
      createConnectionToGuest(authUser, authPass, authRootPass, authPrvKey, authPrvKeyPass);
      
      updateProgress(10);
      
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking guest OS...", WAVEDebug.DEBUG_LVL_INFORMATION);
      // Only an error result aborts; the map keys read below are LinuxType, LinuxVersion,
      // LinuxBitArchitecture and LinuxDistroShortName.
      UnifiedExternalReturnObject<HashMap<String, String>> distroMap = this.currWAVEConnection.getLinuxVersion();
      if (distroMap.isEndedError()) {
        throw new BTSExceptionRequestProcessor("Action aborted, action is not supported for OS running on guest.");
      }
      String type = (String)((HashMap)distroMap.getReturnData()).get("LinuxType");
      String version = (String)((HashMap)distroMap.getReturnData()).get("LinuxVersion");
      String bit = (String)((HashMap)distroMap.getReturnData()).get("LinuxBitArchitecture");
      String shortName = (String)((HashMap)distroMap.getReturnData()).get("LinuxDistroShortName");
      // Without a short name from the guest one is composed, e.g. type "A", version "1" and bit
      // "64" give "A1-64".
      if (shortName == null) {
        shortName = type + version + "-" + bit;
      }
      // A null or empty ID keeps the previous distribution; a non-empty one goes through
      // Integer.parseInt, so it must be numeric.
      String tempDistro = DistributionManager.getInstance().getDistributionIDForShortName(shortName);
      if ((tempDistro != null) && (tempDistro.length() > 0)) {
        distroID = Integer.parseInt(tempDistro);
      }
      this.user.setAllowLinuxActionAttempts(false);
      // Only on a changed distribution: update the database (failure aborts), log it, update the
      // in-memory user, queue a zVMUser change and write the audit entry with old and new full
      // names.
      if (prevDistro != distroID)
      {
        UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updateDistributionForUser(this.user.getDirectoryID(), this.user.getName(), "" + distroID);
        if (!retUpd.isEndedOK()) {
          throw new BTSExceptionRequestProcessor("Error updating guest OS in database.");
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest OS updated - " + shortName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Set only after the database update succeeded, so the support check and reconnect below
        // see the new distribution.
        this.user.setDistribution(distroID);
        BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
        
        BTSMasterService.getInstance().queueMessage(chg);
        HashMap<String, Object[]> valueMap = new HashMap();
        valueMap.put(this.AUDIT_FILED_NAME, new Object[] { DistributionManager.getInstance().getDistributionFullNameForID(prevDistro), DistributionManager.getInstance().getDistributionFullNameForID(distroID) });
        compareUpdatesAndWriteAudit(this.AUDIT_UPDATED_GUEST_DISTRO, buildAuditParameters(), valueMap);
      }
      // Checked after the distribution update so the newly detected distribution decides whether
      // the init action is supported.
      if (!this.user.isSupportedLinuxAction(zVMUserActionId.USER_INITFORWAVE_ACTION)) {
        throw new BTSExceptionRequestProcessor("Action aborted, action is not supported for OS running on guest ");
      }
      updateProgress(15);
      // The connection factory was given this.user while it still carried the old distribution.
      // Reconnecting lets the new connection be built from the updated distribution; the old one
      // is closed first.
      if (prevDistro != distroID) {
        this.currWAVEConnection.disconnect();
        createConnectionToGuest(authUser, authPass, authRootPass, authPrvKey, authPrvKeyPass);
      }
      // The output tracker is registered only at debug request level; each output passed to it is
      // logged as an information line.
      if (getRequest().getRequestDebugLevel() == WAVEDebug.DEBUG_LVL_DEBUG) {
        this.currWAVEConnection.registerOutputTracker(new ConnectionOutputTracker()
        {
          @Override
          public void updateOuput(String output)
          {
            // Qualified with the outer class because inside the anonymous tracker, this refers to
            // the tracker itself.
            WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestGuestRefreshLinuxDataProcessor.this.getRequest(), BTSQueueableRequestGuestRefreshLinuxDataProcessor.this.getClass().getName(), 
              "Output from Linux Command: " + output, WAVEDebug.DEBUG_LVL_INFORMATION);
          }
        });
      }
      updateProgress(20);
      
      setStatusString("Checking for " + GlobalProductName.productShortName + " installation...");
      // Looks on the guest for installed packages matching GlobalProductName.packageName; an IO
      // failure aborts.
      UnifiedExternalReturnObject<String> waveRPMRet = this.currWAVEConnection.getFilteredPackageListForLinux(GlobalProductName.packageName);
      if (!waveRPMRet.isEndedOK()) {
        throw new BTSExceptionRequestProcessor("Error - IO Error while checking for " + GlobalProductName.productShortName + " installation");
      }
      // A match marks the guest as internal: group "WAVE-INTERNAL" in memory and in the database,
      // a change message only if the database update ended OK, and then the request always fails
      // with the reason.
      if (waveRPMRet.getReturnData().indexOf(GlobalProductName.packageName) != -1)
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), GlobalProductName.productShortName + " Package found with name: " + waveRPMRet.getReturnData() + ". Guest will be marked as Internal Service Machine", 
          WAVEDebug.DEBUG_LVL_INFORMATION);
        this.user.setGroup("WAVE-INTERNAL");
        UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updateGroupForUser(currSys.getName(), this.user.getName(), "WAVE-INTERNAL");
        if (retUpd.isEndedOK())
        {
          BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
          BTSMasterService.getInstance().queueMessage(chg);
        }
        throw new BTSExceptionRequestProcessor("Error - Init for Wave is not supported for " + GlobalProductName.productShortName + " WAVESERV." + " " + "Guest was set as " + GlobalProductName.productShortName + " internal machine");
      }
      updateProgress(30);
      // The Boolean from checkAuthorizedCommand must be true (the message names sudo as the cause
      // of false), and testAuthorizedCommand must end OK; both pass before any ARP or FCP work.
      if (!this.currWAVEConnection.checkAuthorizedCommand().getReturnData().booleanValue()) {
        throw new BTSExceptionRequestProcessor("Error - Can not issue authorized command. \n " + GlobalProductName.productShortName + " parameters are set to use sudo while sudo is not installed " + "on the selected server \n");
      }
      if (!this.currWAVEConnection.testAuthorizedCommand().isEndedOK()) {
        throw new BTSExceptionRequestProcessor("Error - User is not authorized to issue root commands.");
      }
      updateProgress(35);
      setStatusString("Sending Gratuitous Arps...");
      // The result of sending gratuitous ARPs is not checked; the request continues either way.
      this.currWAVEConnection.sendGratuitousArp();
      updateProgress(40);
      
      setStatusString("Checking FCP devices ...");
      // fcpTargetWWPN collects target port names seen by the guest; newFCPConnections collects the
      // FCP connections discovered on the guest for comparison with the database.
      List<String> fcpTargetWWPN = new ArrayList();
      List<FCPconnectionDescriptor> newFCPConnections = new ArrayList();
      
      // The zfcp module is loaded before querying FCP ports and devices; its result is not
      // checked.
      this.currWAVEConnection.loadKernelModule("zfcp");
      setStatusString("Locating accessible target WWPNs...");
      UnifiedExternalReturnObject<String> targetWWPNret = this.currWAVEConnection.getFCPPorts();
      // One port per output line; empty output or output containing "No such file or directory"
      // yields no targets.
      if ((targetWWPNret.isEndedOK()) && (targetWWPNret != null))
      {
        String targetWWPNretData = targetWWPNret.getReturnData().trim();
        if ((targetWWPNretData.length() > 0) && 
          (!targetWWPNretData.contains("No such file or directory")))
        {
          String[] targetWWPN = targetWWPNretData.split("\n");
          for (int targetCount = 0; targetCount < targetWWPN.length; targetCount++)
          {
            // A space is appended so indexOf(" ") always finds one; the text after the first "/"
            // up to the next space is kept, e.g. "x/0x500507 rest" gives "0x500507". A line
            // without "/" keeps its text up to the first space.
            String target = targetWWPN[targetCount].trim() + " ";
            target = target.substring(target.indexOf("/") + 1);
            target = target.substring(0, target.indexOf(" "));
            
            fcpTargetWWPN.add(target.trim());
          }
        }
      }
      if (!fcpTargetWWPN.isEmpty())
      {
        List<String> addedTargetWWPNs = new ArrayList();
        for (String targetWWPN : fcpTargetWWPN)
        {
          // Only a warning from the storage controller lookup leads to inserting the WWPN; an
          // insert failure aborts the request.
          UnifiedExternalReturnObject<Integer> targetSC = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(targetWWPN);
          if (targetSC.isEndedWarning())
          {
            UnifiedExternalReturnObject<Boolean> targetSCRet = ConnectionToSQLFCP.getInstance().insertFCPWWPN(targetWWPN);
            if (!targetSCRet.isEndedOK()) {
              throw new BTSExceptionRequestProcessor("Error - Database error adding target WWPN. RC: " + targetSCRet.getRC() + ", RS: " + targetSCRet.getRS());
            }
            addedTargetWWPNs.add(targetWWPN);
          }
        }
        // New WWPNs are announced in one batch message, and each is then given storage controller
        // WAVENumbersDC.ZERO in FCPconnectionManager.
        if (addedTargetWWPNs.size() > 0)
        {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Added " + addedTargetWWPNs.size() + " new target WWPNs", WAVEDebug.DEBUG_LVL_INFORMATION);
          
          BTSMessagezVMBatchObjectAdded targetWWPNAddedMsg = new BTSMessagezVMBatchObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "FCPTargetWWPN", "", addedTargetWWPNs);
          
          BTSMasterService.getInstance().queueMessage(targetWWPNAddedMsg);
          for (String tmpAddedTargetWWPN : addedTargetWWPNs) {
            FCPconnectionManager.getInstance().setSCforWWPN(tmpAddedTargetWWPN, WAVENumbersDC.ZERO);
          }
        }
      }
      else
      {
        WAVEDebug.debugMsg(getClass().getName(), "No target WWPN found", WAVEDebug.DEBUG_LVL_DEBUG);
      }
      updateProgress(50);
      setStatusString("Locating existing FCP connections...");
      // Each non-empty output line describes one FCP disk; output containing "No fcp devices
      // found" yields none.
      UnifiedExternalReturnObject<String> fcpData = this.currWAVEConnection.getFCPDevices();
      if ((fcpData.isEndedOK()) && (fcpData.getReturnData() != null))
      {
        String fcpDataRetData = fcpData.getReturnData().trim();
        if ((fcpDataRetData.length() > 0) && 
          (!fcpDataRetData.contains("No fcp devices found")))
        {
          String[] fcpDevice = fcpDataRetData.split("\n");
          for (int fcpCount = 0; fcpCount < fcpDevice.length; fcpCount++)
          {
            FCPconnectionDescriptor currConnection = new FCPconnectionDescriptor();
            currConnection.setOwnerType(this.user.getTypeForBTSRequets());
            currConnection.setOwnerID(this.user.getID());
            // After WAVEstr.clean the line splits on "/": field 0 ends in the virtual device after
            // its last ".", field 1 is the WWPN, field 2 is the LUN, a space, then the node ID.
            // "0.0.1234/W/L N" gives device "1234", WWPN "W", LUN "L", node "N".
            String[] devicedata = WAVEstr.clean(fcpDevice[fcpCount]).split("/");
            
            String virtDevice = devicedata[0].substring(devicedata[0].lastIndexOf(".") + 1);
            // The stored device is the real address mapped from the virtual one on the guest; no
            // mapping aborts the request.
            String realDevice = this.currWAVEConnection.getRealDeviceForVirtualFCPDeviceInLinux(virtDevice).getReturnData();
            if (realDevice == null) {
              throw new BTSExceptionRequestProcessor("Error - Error while searching for matching FCP real address");
            }
            currConnection.setDevice(realDevice);
            
            currConnection.setWWPN(devicedata[1]);
            currConnection.setLUN(devicedata[2].substring(0, devicedata[2].indexOf(" ")).trim());
            
            String nodeID = devicedata[2].substring(devicedata[2].indexOf(" ") + 1).trim();
            // A disk is kept only if both the name lookup and the udev lookup end OK; otherwise it
            // is skipped without error. The size is optional, and the system name and an empty
            // EDEV ID are filled in.
            UnifiedExternalReturnObject<String> fcpDev = this.currWAVEConnection.getNamebyNodeID(nodeID);
            if (fcpDev.isEndedOK())
            {
              String name = fcpDev.getReturnData();
              UnifiedExternalReturnObject<String> fcpTarget = this.currWAVEConnection.getUdevbyName(name);
              if (fcpTarget.isEndedOK())
              {
                currConnection.setUniqueDiskID(fcpTarget.getReturnData());
                UnifiedExternalReturnObject<Double> fcpTargetSize = this.currWAVEConnection.getFCPSizebyName(name);
                if (fcpTargetSize.isEndedOK()) {
                  currConnection.setSize(fcpTargetSize.getReturnData().doubleValue());
                }
                currConnection.setSystemName(this.user.getSystem().getName());
                currConnection.setEDEVid("");
                
                newFCPConnections.add(currConnection);
              }
            }
          }
        }
      }
      updateProgress(60);
      // Stored connections are turned into descriptors so that both sides are compared through the
      // same getters; a null list aborts.
      List<zVMFCPConnection> userFCPConnectionList = this.user.getFCPConnections();
      if (userFCPConnectionList == null) {
        throw new BTSExceptionRequestProcessor("Error - Database error getting FCP device");
      }
      List<FCPconnectionDescriptor> existingUserConnectionDescList = new ArrayList();
      for (zVMFCPConnection tmpConn : userFCPConnectionList)
      {
        // Connection and storage controller IDs are stored as strings and converted with
        // WAVEconv.str2int.
        FCPconnectionDescriptor newDesc = new FCPconnectionDescriptor(Integer.valueOf(WAVEconv.str2int(tmpConn.getID())), tmpConn.getOwnerType(), tmpConn.getOwnerID(), tmpConn.getFCPDevice(), tmpConn.getFCPWWPN(), tmpConn.getFCPLUN(), tmpConn.getFCPUniqueDiskID(), tmpConn.getDbFieldFcpSysname(), tmpConn.getDbFieldFcpEdevId(), Integer.valueOf(WAVEconv.str2int(tmpConn.getStorageControllerID())));
        
        existingUserConnectionDescList.add(newDesc);
      }
      // Connections found on the guest but not in the database are added; database entries not found on the guest are removed
      List<FCPconnectionDescriptor> addConnection = new ArrayList();
      List<FCPconnectionDescriptor> delConnection = new ArrayList();
      // A match needs equal owner type, owner ID, device, WWPN, LUN and unique disk ID; size,
      // system name and EDEV ID are ignored. Both passes are nested scans, so the cost grows with
      // the product of the two list sizes.
      for (FCPconnectionDescriptor currConnDesc : newFCPConnections)
      {
        boolean connFound = false;
        for (FCPconnectionDescriptor tmpExistingDesc : existingUserConnectionDescList) {
          if ((currConnDesc.getOwnerType().equals(tmpExistingDesc.getOwnerType())) && (currConnDesc.getOwnerID().equals(tmpExistingDesc.getOwnerID())) && (currConnDesc.getDevice().equals(tmpExistingDesc.getDevice())) && (currConnDesc.getWWPN().equals(tmpExistingDesc.getWWPN())) && (currConnDesc.getLUN().equals(tmpExistingDesc.getLUN())) && (currConnDesc.getUniqueDiskID().equals(tmpExistingDesc.getUniqueDiskID())))
          {
            connFound = true;
            break;
          }
        }
        if (!connFound) {
          addConnection.add(currConnDesc);
        }
      }
      // Reverse pass with the same six-field test: a stored connection with no match on the guest
      // goes to delConnection.
      for (FCPconnectionDescriptor existingConnDesc : existingUserConnectionDescList)
      {
        boolean connFound = false;
        for (FCPconnectionDescriptor tmpNewDesc : newFCPConnections) {
          if ((existingConnDesc.getOwnerType().equals(tmpNewDesc.getOwnerType())) && (existingConnDesc.getOwnerID().equals(tmpNewDesc.getOwnerID())) && (existingConnDesc.getDevice().equals(tmpNewDesc.getDevice())) && (existingConnDesc.getWWPN().equals(tmpNewDesc.getWWPN())) && (existingConnDesc.getLUN().equals(tmpNewDesc.getLUN())) && (existingConnDesc.getUniqueDiskID().equals(tmpNewDesc.getUniqueDiskID())))
          {
            connFound = true;
            break;
          }
        }
        if (!connFound) {
          delConnection.add(existingConnDesc);
        }
      }
      if (!addConnection.isEmpty())
      {
        setStatusString("Adding new FCP connections...");
        List<String> addedFCPConnectionIDs = new ArrayList();
        List<String> addedFCPVolumeIDs = new ArrayList();
        for (FCPconnectionDescriptor currConn : addConnection)
        {
          // Each new connection is inserted first (failure aborts) and its new ID collected. Then
          // the WWPN's storage controller is looked up (error aborts) and the disk by unique ID
          // and controller, where a warning means an unknown disk that is inserted with its size
          // and the requestor.
          UnifiedExternalReturnObject<Integer> targetFCP = ConnectionToSQLFCP.getInstance().insertFCPconnection(currConn);
          if (!targetFCP.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Error - Database error adding FCP device");
          }
          addedFCPConnectionIDs.add(Integer.toString(targetFCP.getReturnData().intValue()));
          
          UnifiedExternalReturnObject<Integer> targetSC = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(currConn.getWWPN());
          if (targetSC.isEndedError()) {
            throw new BTSExceptionRequestProcessor("Error - Database error getting Storage controller for WWPN " + currConn.getWWPN());
          }
          String uniqueID = currConn.getUniqueDiskID();
          int storageControllerID = targetSC.getReturnData().intValue();
          double size = currConn.getSize();
          UnifiedExternalReturnObject<Integer> uniqueRet = ConnectionToSQLFCP.getInstance().getFCPdiskIDandSC(uniqueID, storageControllerID);
          if (uniqueRet.isEndedWarning())
          {
            UnifiedExternalReturnObject<Integer> uniqueAddRet = ConnectionToSQLFCP.getInstance().insertFCPdisk(uniqueID, storageControllerID, size, 
              getRequestor());
            if (uniqueAddRet.isEndedError()) {
              throw new BTSExceptionRequestProcessor("Error - Database error adding FCP device");
            }
            addedFCPVolumeIDs.add(Integer.toString(uniqueAddRet.getReturnData().intValue()));
          }
        }
        // Volumes are announced before connections; each ID is also passed to FCPconnectionManager
        // as change type "A".
        if (addedFCPVolumeIDs.size() > 0)
        {
          BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMFCPVolume", "", addedFCPVolumeIDs);
          
          BTSMasterService.getInstance().queueMessage(addMsg);
          for (String tmpVolID : addedFCPVolumeIDs)
          {
            WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
            desc.setChangeType("A");
            desc.setObjectID(tmpVolID);
            desc.setObjectType("zVMFCPVolume");
            FCPconnectionManager.getInstance().updateObject(desc);
          }
        }
        if (addedFCPConnectionIDs.size() > 0)
        {
          BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMFCPConnection", "", addedFCPConnectionIDs);
          
          BTSMasterService.getInstance().queueMessage(addMsg);
          for (String tmpConn : addedFCPConnectionIDs)
          {
            WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
            desc.setChangeType("A");
            desc.setObjectID(tmpConn);
            desc.setObjectType("zVMFCPConnection");
            FCPconnectionManager.getInstance().updateObject(desc);
          }
        }
      }
      else
      {
        WAVEDebug.debugMsg(getClass().getName(), "No FCP connection to add for guest", WAVEDebug.DEBUG_LVL_DEBUG);
      }
      updateProgress(65);
      // A deletion error is only logged and the connection is not announced; a warning, meaning
      // already gone from the database, is announced as removed just like a success.
      if (!delConnection.isEmpty())
      {
        setStatusString("Removing obsolete FCP connections...");
        List<String> deletedFCPConnectionIDs = new ArrayList();
        for (FCPconnectionDescriptor currConn : delConnection)
        {
          UnifiedExternalReturnObject<Integer> targetFCP = ConnectionToSQLFCP.getInstance().deleteFCPconnection(currConn.getConnectionID());
          if (targetFCP.isEndedError()) {
            WAVEDebug.debugMsg(getClass().getName(), "Error deleting FCP connection.", WAVEDebug.DEBUG_LVL_ERROR);
          } else if (targetFCP.isEndedWarning())
          {
            WAVEDebug.debugMsg(getClass().getName(), "Failed to delete FCP connection - Connection does not exist in database.", WAVEDebug.DEBUG_LVL_WARNING);
            
            deletedFCPConnectionIDs.add("" + currConn.getConnectionID());
          }
          else
          {
            deletedFCPConnectionIDs.add("" + currConn.getConnectionID());
          }
        }
        if (deletedFCPConnectionIDs.size() > 0)
        {
          for (String tmpID : deletedFCPConnectionIDs)
          {
            // One removal message per connection, plus a change type "D" for FCPconnectionManager.
            BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMFCPConnection", tmpID, false);
            
            BTSMasterService.getInstance().queueMessage(delMsg);
            WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
            desc.setChangeType("D");
            desc.setObjectID(tmpID);
            desc.setObjectType("zVMFCPConnection");
            FCPconnectionManager.getInstance().updateObject(desc);
          }
        }
      }
      else
      {
        WAVEDebug.debugMsg(getClass().getName(), "No FCP connection to delete from guest", WAVEDebug.DEBUG_LVL_DEBUG);
      }
      updateProgress(80);
      setStatusString("Updating z/VM guest hostname...");
      // A failed hostname query leaves the stored hostname as it was; the result of the database
      // update is not checked.
      UnifiedExternalReturnObject<String> hostNameRet = this.currWAVEConnection.getHostname();
      if (hostNameRet.isEndedOK())
      {
        this.user.setHostname(hostNameRet.getReturnData());
        ConnectionToSQLGuests.getInstance().updateHostnameForUser(this.user.getDirectoryID(), this.user.getName(), this.user.getHostName());
      }
      setStatusString("Done");
      updateProgress(100);
      // Final zVMUser change message, queued only when every step above completed.
      BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
      
      BTSMasterService.getInstance().queueMessage(chg);
    }
    catch (WAVEConnectionException e)
    {
      // Connection failures become request processor errors prefixed "Error - ", with a default
      // text when the exception has no message.
      String details = e.getMessage();
      if ((details == null) || (details.length() == 0)) {
        details = "Could not connect to user";
      }
      // When the user ends up flagged with USER_INCONSIST_INVALID_OS, a change message is queued
      // so clients refresh the guest before the error is raised.
      if (this.user.getInconsistant() == zVMuser.USER_INCONSIST_INVALID_OS)
      {
        BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", 
          guestID, false);
        
        BTSMasterService.getInstance().queueMessage(chg);
      }
      throw new BTSExceptionRequestProcessor("Error - " + details);
    }
    finally
    {
      // Runs on every exit after populateNetworkConnectionsForGuest, including the validation
      // failures and aborts inside the try block, and closes the guest connection.
      currSys.discardConnectionsForGuest(guestName);
      // Disconnects only a live connection; the field stays null if the first connection attempt
      // failed before assignment.
      if ((this.currWAVEConnection != null) && (this.currWAVEConnection.isConnected())) {
        this.currWAVEConnection.disconnect();
      }
    }
  }
  
  /**
   * Login uses a private key when authPrvKey is non-empty, else authUser with authPass; authorized
   * commands use authUser with authRootPass, or with authPass when authRootPass is empty. The
   * field is overwritten without closing a previous connection, so callers disconnect first as
   * process does on a distribution change.
   */
  private void createConnectionToGuest(String authUser, String authPass, String authRootPass, String authPrvKey, String authPrvKeyPass)
    throws WAVEConnectionException, BTSExceptionRequestProcessor
  {
    LinuxLoginCredentials initialLoginCreds = null;
    if (authPrvKey.length() == 0) {
      initialLoginCreds = new LinuxLoginCredentialsUserAndPassword(authUser, authPass);
    } else {
      initialLoginCreds = new LinuxLoginCredentialsPrvKey(authUser, authPrvKey, authPrvKeyPass);
    }
    LinuxLoginCredentialsUserAndPassword authCommandCreds = null;
    if (authRootPass.length() == 0) {
      authCommandCreds = new LinuxLoginCredentialsUserAndPassword(authUser, authPass);
    } else {
      authCommandCreds = new LinuxLoginCredentialsUserAndPassword(authUser, authRootPass);
    }
    this.currWAVEConnection = ConnectionTozVMGuestFactory.getConnectionInstanceTozVMGuest(
      getRequestor(), 
      getAuditToken(), 
      this.user, 
      initialLoginCreds, 
      authCommandCreds, 
      false);
    
    // connect may throw WAVEConnectionException, which process turns into a request processor
    // error; a connection that ends up not connected throws instead.
    this.currWAVEConnection.connect(getRequestor(), getAuditToken());
    if ((this.currWAVEConnection == null) || (!this.currWAVEConnection.isConnected())) {
      throw new BTSExceptionRequestProcessor("Error - Could not connect to user");
    }
  }
  
  @Override
  protected String getSystemForAuditMessage()
  {
    // The audit system name is the tvpName request parameter.
    return (String)getRequest().getParameterValue("tvpName");
  }
  
  @Override
  protected String getAuditSuccessCode()
  {
    // Fixed audit code for a successful refresh; getAuditErrorCode supplies the code for failures.
    return "HWVB0205I";
  }
  
  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    return buildAuditParameters();
  }
  
  @Override
  protected String getAuditErrorCode()
  {
    return "HWVB5205E";
  }
  
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    // Error parameters are guest name, system name and then the failure reason; a null list is
    // returned unchanged.
    LinkedList<String> parmList = buildAuditParameters();
    if (parmList != null) {
      parmList.add(reason);
    }
    return parmList;
  }
  
  private LinkedList<String> buildAuditParameters()
  {
    // Order is guest name then system name; the same list feeds the success, error and
    // distribution-change audit entries.
    return WAVEstr.convertStringsToLinkedList(new String[] {(String)getRequest().getParameterValue("guestName"), 
    
      (String)getRequest().getParameterValue("tvpName") });
  }
}
