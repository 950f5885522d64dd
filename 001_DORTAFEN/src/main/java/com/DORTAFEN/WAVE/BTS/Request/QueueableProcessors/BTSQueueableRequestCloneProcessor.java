/*
 * Clones a z/VM guest from a prototype. It reads the request parameters, loads the source and
 * target systems, and creates the new guest through the z/VM API. It then reuses an internal
 * guest-creation processor to record the user in the knowledgebase. Shared state flows through the
 * request object: this class puts the property maps, the target system and a stage range on it
 * before running the internal processor, then reads the outcome back from the workunit's common
 * request data map. Status changes go through setUserStatus, which writes selected statuses to the
 * guest database, and step text goes through updateFlowText.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalRequestGuestCreateNewProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The processor which clones a zVM system's user (guest)
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved." +
           " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
           " with Example Corp.")
@Deprecated
public class BTSQueueableRequestCloneProcessor extends BTSRequestProcessor
{
  /**
   * Constructor
   */
  public BTSQueueableRequestCloneProcessor()
  {
    super();
  }
  
  @Override
  protected String getSystemForAuditMessage()
  {
    return null;
  }

  @Override
  protected String getAuditSuccessCode()
  {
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
    return null;
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    return null;
  }
  
  /**
   * Runs the clone in a fixed order: validate parameters, load systems, find the prototype, build
   * property maps, resolve AGC, create the guest through the API, record it in the knowledgebase,
   * then set statuses and the password. Every check before guestCreate throws without touching
   * z/VM.
   */
  @Override
  protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
  {    
    // Each parameter is cast to String, so a value of another type under one of these keys throws
    // ClassCastException here.
    final String sysName = (String)getRequest().getParameterValue("sourceSysname");
    String targetSysName = (String)getRequest().getParameterValue("targetSysname");
    final String userName = (String)getRequest().getParameterValue("userName");
    final String password = (String)getRequest().getParameterValue("password");
    final String protoName = (String)getRequest().getParameterValue("prototypeName");
    final String protoDetails = (String)getRequest().getParameterValue("prototypeDetails");
    String project = (String)getRequest().getParameterValue("project");
    String functionality = (String)getRequest().getParameterValue("functionality");
    String description = (String)getRequest().getParameterValue("description");
    String domain = (String)getRequest().getParameterValue("domain");
    String hostName = (String)getRequest().getParameterValue("hostnam");
    String afterScript = (String)getRequest().getParameterValue("scriptAfterClone");
    String rebuildSSH = (String)getRequest().getParameterValue("regenerateSSH");
    
    // The flow text shows the current step on the workunit; updateFlowText decides whether it is
    // also stored in the database.
    updateFlowText(getRequest().getBTSWorkunit(), "Initializing...");
    // Builds one message naming every missing mandatory value. The separator starts as a space and
    // then becomes a comma, so with the user name and password both missing the text is "Missing
    // mandatory variables - new user name,password".
    if(sysName == null || userName == null || password == null || protoName == null || protoDetails == null)
    {
      String error = "Missing mandatory variables -";
      String sperator = " ";
      if(sysName == null)
      {
        error += sperator + "source sysname";
        sperator = ",";
      }
      if(userName == null)
      {
        error += sperator + "new user name";
        sperator = ",";
      }
      if(password == null)
      {
        error += sperator + "password";
        sperator = ",";
      }
      if(protoName == null)
      {
        error += sperator + "prototype name";
        sperator = ",";
      }
      if(protoDetails == null)
      {
        error += sperator + "prototype details";
        sperator = ",";
      }
      throw new BTSExceptionRequestProcessor(error);
    }
    // An absent or blank target name means the guest is cloned onto the source system itself.
    if(targetSysName == null || targetSysName.trim().length() == 0)
    {
      targetSysName = sysName;
    }
    // Optional values default to empty strings, so the trim calls and map values below never get
    // null; a missing SSH flag defaults to "NO".
    if(project == null)
    {
      project = "";
    }
    if(functionality == null)
    {
      functionality = "";
    }
    if(description == null)
    {
      description = "";
    }
    if(domain == null)
    {
      domain = "";
    }
    if(hostName == null)
    {
      hostName = "";
    }
    if(afterScript == null)
    {
      afterScript="";
    }
    if(rebuildSSH == null)
    {
      rebuildSSH="NO";
    }
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
      this.getClass().toString(), "Initializing source system " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);
    
    // An unknown source system name stops the request before any change is made.
    final zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    
    if(currSys == null)
    {
      throw new BTSExceptionRequestProcessor("Could not get source system");
    }

    // Each dataset is loaded only when its ready flag is false, so a system that is already
    // initialized is not reloaded. The user, prototype and DASD lookups below rely on this data.
    if(!currSys.isCMSDataReady())
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Initing users for " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);

      currSys.initUserList();
    }

    if(!currSys.isPrototypeDataReady())
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Initing prototypes for " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);

      currSys.initPrototypes();
    }

    if(!currSys.isNetworkDataReady())
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Initing network for " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);

      currSys.initNetwork();
    }

    if(!currSys.isDASDDataReady())
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Initing DASD for " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);

      currSys.initDASD();
    }

    zVMsystem targetSys = currSys;
    // The target is loaded separately only when its name differs from the source, ignoring case.
    // Otherwise targetSys stays the same object as currSys, whose data is already loaded.
    if(!sysName.equalsIgnoreCase(targetSysName))
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Initializing target system " + targetSysName, WAVEDebug.DEBUG_LVL_DEBUG);
      
      targetSys = zVMsystemManager.getInstance().getSystemByName(targetSysName);
      if(targetSys == null)
      {
        throw new BTSExceptionRequestProcessor("Could not get target system " + targetSysName);
      }

      if(!targetSys.isCMSDataReady())
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
          this.getClass().toString(), "Initing users for " + targetSysName, WAVEDebug.DEBUG_LVL_DEBUG);

        targetSys.initUserList();
      }

      if(!targetSys.isPrototypeDataReady())
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
          this.getClass().toString(), "Initing prototypes for " + targetSysName, WAVEDebug.DEBUG_LVL_DEBUG);

        targetSys.initPrototypes();
      }

      if(!targetSys.isNetworkDataReady())
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
          this.getClass().toString(), "Initing network for " + targetSysName, WAVEDebug.DEBUG_LVL_DEBUG);

        targetSys.initNetwork();
      }

      if(!targetSys.isDASDDataReady())
      {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
          this.getClass().toString(), "Initing DASD for " + targetSysName, WAVEDebug.DEBUG_LVL_DEBUG);

        targetSys.initDASD();
      }
    }
    
    // The prototype is looked up on the target system, not on the source, so it must exist there.
    final zVMPrototype currProto = targetSys.getPrototypeByName(protoName);

    if(currProto == null)
    {
      throw new BTSExceptionRequestProcessor("Could not obtain the prototype " + protoName + " from system " + targetSysName);
    }
    
    /*
     * Mark the prototype user on every system of its directory as "Clone Source"
     */
    List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(currProto.getProtoUser().getDirectoryID());
    // Marks copies of the prototype user, matched by name, on the other systems that share its
    // directory. Systems without such a user are skipped, and the prototype user's own system is
    // handled by the call after the loop.
    Iterator<zVMsystem> gSysIt = sysLst.iterator();
    while (gSysIt.hasNext()) {
      zVMsystem tSys = gSysIt.next();
      if (!tSys.equals(currProto.getProtoUser().getSystem())) {
        zVMuser user = tSys.getzVMuserByName(currProto.getProtoUser().getName());
        if (user != null) {
          setUserStatus(user, "Clone Source");
        }
      }
    }
    setUserStatus(currProto.getProtoUser(), "Clone Source");
    // Progress reaches 10 once the prototype is marked, before any guest is created.
    updateProgress(10);
    
    // commonProps holds values shared by every copy of the new guest, and perSystemPropsList gets
    // one map per system of the target's directory. Both are later handed to the internal
    // processor.
    final HashMap<String, Object> commonProps = new HashMap<String, Object>();
    final List<HashMap<String, Object>> perSystemPropsList = new ArrayList<HashMap<String, Object>>();
    final int directoryID = targetSys.getDirectoryID();
    
    commonProps.put("VM_User_Name", userName);
    commonProps.put("VM_User_Project", project);
    commonProps.put("VM_User_Functionality", functionality.trim());
    commonProps.put("VM_User_Description", description.trim());
    final String protoID = currProto.getName().toUpperCase().trim();
    final Integer protoDBID;
    // A prototype whose upper-cased name starts with the configured default prototype name gets a
    // null database id. For example, if the parameter held "proto" and the prototype were named
    // "Proto7", then "PROTO7" starts with "PROTO" and the id is null.
    if(protoID.startsWith(WAVEParametersManager.getInstance().getParameter("WAVE_PROTOTYPE_DEFAULT_NAME").trim().toUpperCase()))
    {
      protoDBID = null;
    }
    else
    {
      protoDBID = currProto.getDBID();
    }
    commonProps.put("VM_User_Prototype_Id", protoDBID);
    commonProps.put("VM_User_Distribution_ID", currProto.getProtoUser().getDistribution());
    commonProps.put("VM_User_IsInitedForWAVE", currProto.getProtoUser().getInitedForWAVE());
    commonProps.put("VM_User_HasZIPL", currProto.getProtoUser().hasZIPL());
    commonProps.put("VM_User_HasHCP", currProto.getProtoUser().hasHCP());
    commonProps.put("VM_User_Root_Pass", "");
    commonProps.put("VM_User_VM_Pass", "");
    commonProps.put("VM_User_Hostname", hostName);
    
    commonProps.put("VM_User_Locker", "");
    commonProps.put("VM_User_Ian", "");
    // Records the prototype user as "<directory id>.<name>": directory 3 and user LINUX1 give
    // "3.LINUX1".
    commonProps.put("VM_User_Original_VM_User_ID", currProto.getProtoUser().getDirectoryID() + "." + currProto.getProtoUser().getName());
    commonProps.put("VM_User_Directory_Entry", "");
    
    
    commonProps.put("VM_User_Default_VM_System", targetSys.getName());
    commonProps.put("VM_User_Custom_Attributes", currProto.getProtoUser().getCustomAttributes());
    commonProps.put("VM_User_Inconsistancy", currProto.getProtoUser().getInconsistant());
    commonProps.put("VM_User_Directory_ID", directoryID);
    
    // Builds one map per system in the target's directory. Each copy starts Inactive, not
    // connectable and in group USER-LOCAL, with its resources and router settings copied from the
    // prototype user. For system SYSA and user NEWGST, the id is "SYSA.NEWGST" and the group id is
    // "SYSA.USER-LOCAL".
    final Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
    while(sysIt.hasNext())
    {
      final zVMsystem sys = sysIt.next();
      
      final HashMap<String, Object> perSystemProps = new HashMap<String, Object>();
      perSystemProps.put("VM_User_ID", sys.getName() + "." + userName);
      perSystemProps.put("VM_User_Status", "Inactive");
      perSystemProps.put("VM_User_Group_ID", sys.getName() + "." + "USER-LOCAL");
      perSystemProps.put("VM_User_Group_Name", "USER-LOCAL");
      perSystemProps.put("VM_User_System_Name", sys.getName());
      perSystemProps.put("VM_User_Profile_ID", currProto.getProtoUser().getProfileID());
      perSystemProps.put("VM_User_Eligability", currProto.getProtoUser().getProperty("VM_User_Eligability"));
      perSystemProps.put("VM_User_Memory_Initial", currProto.getProtoUser().getMemoryInitial());
      perSystemProps.put("VM_User_Memory_Max", currProto.getProtoUser().getMemoryMax());
      perSystemProps.put("VM_User_Num_CPU", currProto.getProtoUser().getCPUs());
      perSystemProps.put("VM_User_Diskspace", currProto.getProtoUser().getDiskSpaceBytes());
      perSystemProps.put("VM_User_Authrization_Class", currProto.getProtoUser().getClasss());
      perSystemProps.put("VM_User_IsConnectable", false);
      perSystemProps.put("VM_User_Inital_Connected", null);
      perSystemProps.put("VM_User_IsRouter", currProto.getProtoUser().isRouter());
      perSystemProps.put("VM_User_Router_File_Machine_Name", currProto.getProtoUser().getRouterFileMachineName());
      perSystemProps.put("VM_User_Router_File_Minidisk_Address", currProto.getProtoUser().getRouterFileMinidiskAddress());
      perSystemProps.put("VM_User_Router_File_Name", currProto.getProtoUser().getRouterFileName());
      
      perSystemPropsList.add(perSystemProps);
    }
    
    AGCEntry currAGCentry = null;
    // An AGC entry is resolved only when the change affects AGC, and then exactly one matching
    // entry is required. Zero or several matches abort before anything is created on z/VM.
    if(AGCManager.getInstance().isChangeAffectAGC(commonProps, perSystemPropsList))
    {
      final HashMap<String, Object> changes = new HashMap<String, Object>();
      // The first system's map stands for the per-system values. It is merged before commonProps,
      // so on a shared key the common value wins.
      changes.putAll(perSystemPropsList.get(0));
      changes.putAll(commonProps);
      List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
      if(AGClist.size() != 1)
      {
        if(AGClist.isEmpty())
        {
          throw new BTSExceptionRequestProcessor("No AGC entry found for the selected metadata. Action failed.");
        }
        else
        {
          throw new BTSExceptionRequestProcessor("Multiple AGC entries found for guest but none were selected. Action failed.");
        }
      }
      else
      {
        currAGCentry = AGClist.get(0);
      }
    }

    updateFlowText(getRequest().getBTSWorkunit(), "Creating new user " + userName + " on z/VM system " + targetSys.getName() + "...");
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Create user " + userName, WAVEDebug.DEBUG_LVL_DEBUG);

    ConnectionTozVMAPI apiConn = null;
    try
    {
      // A missing API connection for the target is rethrown as a processor exception with the same
      // message.
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(targetSys);
    }
    catch (BTSNoSuchElementException e)
    {
      throw new BTSExceptionRequestProcessor(e.getMessage());
    }
    // The guest is created from the prototype named in the request. Success requires a response
    // map whose Return Code is 0.
    final UnifiedExternalReturnObject<HashMap<String,Integer>> createRet = apiConn.guestCreate(getAuditToken(), getRequestor(), userName, protoName, password);
    final HashMap<String,Integer> creResp = createRet.getReturnData();
    boolean createOK = false;
    if(creResp != null && creResp.get("Return Code") == 0)
    {
      createOK = true;
    }
    
    if(!createOK)
    {
      // Without a response map, RC and RS are reported as -1. For example, RC 444 with RS 8 gives
      // "Error - Error creating new z/VM user (RC: 444, RS: 8). Requested password is invalid
      // according to password policy."
      int creRC = -1;
      int creRS = -1;
      if(creResp != null)
      {
        creRC = creResp.get("Return Code");
        creRS = creResp.get("Reason Code");
      }
      
      String returnError = "Error creating new z/VM user (RC: " + creRC + ", RS: " + creRS + "). ";
      
      if(creRC == 400)
      {
        returnError += "Requested z/VM user already exists in the z/VM system, or the prototype has been deleted.";
      }
      else if(creRC == 444)
      {
        returnError += "Requested password is invalid according to password policy.";
      }
      else
      {
        returnError += "See RC and RS for more information";
      }
      throw new BTSExceptionRequestProcessor("Error - " + returnError);
    }
    
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Create user object " + userName, WAVEDebug.DEBUG_LVL_DEBUG);

    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Create user in DB " + userName, WAVEDebug.DEBUG_LVL_DEBUG);
    
    // Create the user with an internal processor
    final BTSInternalRequestGuestCreateNewProcessor createProcessor = new BTSInternalRequestGuestCreateNewProcessor();
    createProcessor.setRequest(getRequest());
    
    // The internal processor reads these values from the same request object, so they must be set
    // before runInternalProcessor. For a clone, CreateAddGuest and CreateKnownIBM are both false.
    getRequest().putParameter("CreateTVP", targetSys);
    getRequest().putParameter("CreateCommonMap", commonProps);
    getRequest().putParameter("CreatespecificListMap", perSystemPropsList);
    getRequest().putParameter("CreateAGCentry", currAGCentry);
    getRequest().putParameter("CreateAddGuest", Boolean.FALSE);
    getRequest().putParameter("CreateKnownIBM", Boolean.FALSE);
    
    // Run only part of the internal processor,
    // as the userid was just created through the API
    getRequest().putParameter("startAt", Integer.valueOf(20));
    getRequest().putParameter("endAt", Integer.valueOf(40));
    
    // The outcome comes back through the workunit's common request data map under
    // CreateResultInternalCreateUser, not as a return value.
    createProcessor.runInternalProcessor();
    
    // at this point the user should be created
    
    final Boolean result = (Boolean)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("CreateResultInternalCreateUser");
    // If the knowledgebase insert fails, the z/VM guest just created is deleted and abort is
    // called. abort sets the prototype user back to Inactive and throws. newVMuser is passed as
    // null, so abort skips its own deletion and status changes for the new user.
    if(!result) // user creation failed
    {
      apiConn.guestDelete(getAuditToken(), getRequestor(), userName, false);
      abort(null, currProto, "Error - knowledgebase error adding z/VM user " + userName);
    }
    
    // Setting both values to null keeps the 20 to 40 stage range from staying on the shared
    // request.
    getRequest().putParameter("startAt", null); // Clearing start at and end at
    getRequest().putParameter("endAt", null);
    
    // The new user is looked up on the target system object after the internal run.
    final zVMuser newVMuser = targetSys.getzVMuserByName(userName);
    
    /*
     * Set the clone statuses of the new user and its copies on the other systems
     */
    sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(newVMuser.getDirectoryID());
    // Walks the other systems that share the new user's directory and sets the status of each copy
    // found by name. The new user on the target system is then set to Clone Pending.
    gSysIt = sysLst.iterator();
    while (gSysIt.hasNext()) {
      zVMsystem tSys = gSysIt.next();
      if (!tSys.equals(newVMuser.getSystem())) {
        zVMuser user = tSys.getzVMuserByName(newVMuser.getName());
        if (user != null) {
          setUserStatus(user, "Clone Source");
        }
      }
    }
    setUserStatus(newVMuser, "Clone Pending"); 
    
    updateFlowText(getRequest().getBTSWorkunit(), "Setting new z/VM password...");
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
        this.getClass().toString(), "Setting new password", WAVEDebug.DEBUG_LVL_DEBUG);
    // Sets the new guest's password to the requested one. A failure is only logged at error level,
    // and the clone continues.
    final UnifiedExternalReturnObject<String> setPassRet = apiConn.guestPasswordSet(getAuditToken(), getRequestor(), newVMuser.getName(), "CSLINT".toCharArray(), password.toCharArray());
    
    if(setPassRet.getRC() != 0)
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
          this.getClass().toString(), "Setting new password failed ", WAVEDebug.DEBUG_LVL_ERROR);
    }
    
    /*
     * Mark the prototype user on every system of its directory as "Clone Source"
     */
    sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(currProto.getProtoUser().getDirectoryID());
    // Marks the prototype user and its copies as Clone Source again. setUserStatus skips any user
    // already in that status, so unchanged users cause no database write.
    gSysIt = sysLst.iterator();
    while (gSysIt.hasNext()) {
      zVMsystem tSys = gSysIt.next();
      if (!tSys.equals(currProto.getProtoUser().getSystem())) {
        zVMuser user = tSys.getzVMuserByName(currProto.getProtoUser().getName());
        if (user != null) {
          setUserStatus(user, "Clone Source");
        }
      }
    }
    setUserStatus(currProto.getProtoUser(), "Clone Source");
    // Progress stops at 20, with the flow text announcing the network step.
    updateFlowText(getRequest().getBTSWorkunit(), "Defining network for " + newVMuser.getName() + "..."); 
    updateProgress(20);
  }

  /**
   * Always ends by throwing: with the given message after cleanup, or earlier if the API
   * connection for the new user's system is missing or the guest delete fails. With a prototype,
   * its user goes back to Inactive and a change message is queued for the workunit's client. With
   * a new user, every copy across its directory is marked Clone Error before the guest is deleted
   * on the user's own system. Only a successful delete queues a removal message.
   */
  public void abort(zVMuser newVMuser, zVMPrototype currProto, String message) throws BTSExceptionRequestProcessor
  {
    if (currProto != null) {
      setUserStatus(currProto.getProtoUser(), "Inactive"); // set the prototype user back to inactive
      BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", currProto.getProtoUser().getID(), false);
      BTSMasterService.getInstance().queueMessage(changeMsg);
    }
    if (newVMuser != null) {
      List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(newVMuser.getDirectoryID());
      Iterator<zVMsystem> gSysIt = sysLst.iterator();
      while (gSysIt.hasNext()) {
        zVMsystem tSys = gSysIt.next();
        if (!tSys.equals(newVMuser.getSystem())) {
          zVMuser user = tSys.getzVMuserByName(newVMuser.getName());
          if (user != null) {
            setUserStatus(user, "Clone Error");
          }
        }
      }
      setUserStatus(newVMuser, "Clone Error");
      ConnectionTozVMAPI apiConn = null;
      try {
        apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(newVMuser.getSystem());
      } catch (BTSNoSuchElementException e) {
        throw new BTSExceptionRequestProcessor(e.getMessage());
      }
      UnifiedExternalReturnObject<HashMap<String, Integer>> delRet = apiConn.guestDelete(getAuditToken(), getRequestor(), newVMuser.getName(), false);
      if (delRet.isEndedOK()) {
        BTSMessagezVMObjectRemoved changeMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", newVMuser.getID(), false);
        BTSMasterService.getInstance().queueMessage(changeMsg);  
      } else {
        throw new BTSExceptionRequestProcessor("Failed to delete z/VM guest " + newVMuser.getName() + ".  RC: " + delRet.getRC() + ", RS: " + delRet.getRS());
      }
    }
    throw new BTSExceptionRequestProcessor(message);
  }
  
  /**
   * Changes the in-memory status only when it differs from the current one, so repeating a status
   * does nothing. The value is written to the guest database, keyed by the user's id, only when it
   * is one of the listed statuses; any other status stays in memory. Every status this class
   * passes is in that list.
   */
  private void setUserStatus(zVMuser currUser, String newStatus) {
    // get the current status
    String currActive = currUser.getStatus();
    
    // check if the new status is different from the current one
    if (!currActive.equals(newStatus)) {
      currUser.setStatus(newStatus);
      
      // only these statuses are persisted
      if (newStatus.equals("Clone Pending") || newStatus.equals("Cloning") || newStatus.equals("Clone Error") || newStatus.equals("Clone Source") || newStatus.equals("Recycling") || newStatus.equals("Shutting Down") || newStatus.equals("Inactive") || newStatus.equals("Starting Up")) {
          WAVEDebug.debugMsg(this.getClass().toString(), "Changing status for " + currUser.getName() + " to " + newStatus, WAVEDebug.DEBUG_LVL_DEBUG);

          // persist to database
          ConnectionToSQLGuests.getInstance().updateStatusForUser(currUser.getID(), newStatus);
      }

    }
  }
  
  /**
   * Sets the flow text on the workunit and, unless it is an SRF workunit,
   * stores it in the database and fires a request update
   * @param workunit the workunit to update
   * @param newFlowText the new flow text
   * @return the result of the database update, false for SRF workunits
   */
  public boolean updateFlowText(final BTSWorkunit workunit, final String newFlowText)
  {
    // The text is set before the SRF check, so the in-memory text changes for every workunit type.
    workunit.setFlowText(newFlowText);
    
    if(workunit.isWorkunitTypeSRF())
    {
      return false;
    }
    
    // The method returns the boolean result of the database update. The update event fires whether
    // that result is true or false.
    final boolean update = (ConnectionToSQLBTS.getInstance().updateBTSworkunitTextFlow(workunit.getAutoKey(),
      workunit.getFlowText()).getReturnData()).booleanValue();

    workunit.fireRequestUpdated();

    return update;
  }
}
