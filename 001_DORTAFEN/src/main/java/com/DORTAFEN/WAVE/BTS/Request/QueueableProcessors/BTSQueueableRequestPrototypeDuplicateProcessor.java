/*
 * Copies an existing z/VM prototype under a new short name, both in z/VM and in the knowledgebase.
 * process() first reads the request parameters and checks the source name and the system. It then
 * locks both the source and target prototype names and refuses a target name that already exists.
 * Next it loads the source's knowledgebase properties and its directory definitions, rewrites
 * those definitions, and creates the new prototype through the API connection. Finally it stores
 * one common row plus one row per system sharing the directory, and announces the new object. The
 * three fields are filled by process() and read back by the audit methods, so those methods report
 * whatever process() stored before it finished or failed.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This processor is used to duplicate a prototype in z/VM.
 */
@Copyright (value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeDuplicateProcessor extends BTSRequestProcessor {

    // Null until process() assigns them; the audit parameter methods pass them through unchanged.
    String sysName = null;
    String origProtoName = null;
    String protoShortName = null;

    /**
     * Constructor for the BTSQueueableRequestPrototypeDuplicateProcessor.
     */
    public BTSQueueableRequestPrototypeDuplicateProcessor() {
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    protected void process() throws BTSExceptionRequestProcessor {

        // The client is kept for the create and update user names written to the knowledgebase and
        // for the closing message.
        BTSClient currClient = this.getRequest().getCurrWorkunit().getClient();
        sysName = (String) this.getRequest().getParameterValue("tvpName");
        origProtoName = (String)  this.getRequest().getParameterValue("protoName");
        protoShortName = (String)  this.getRequest().getParameterValue("protoShortName");
        String protoFullName = (String)  this.getRequest().getParameterValue("protoFullName");
        String protoDescription = (String)  this.getRequest().getParameterValue("protoDescription");
        String protoFunctionality = (String)  this.getRequest().getParameterValue("protoFunctionality");
        String protoProject = (String)  this.getRequest().getParameterValue("protoProject");
        String protoDASDGroup = (String)  this.getRequest().getParameterValue("protoDASDGroup");
        

        // Only the source name is checked here, before any system lookup or lock is taken; the new
        // short name is checked against the knowledgebase further down.
        if ((this.origProtoName == null) || (this.origProtoName.length() == 0)) {
            throw new BTSExceptionRequestProcessor("Invalid z/VM Prototype name: " + this.origProtoName);
        }
        // A null result means no system with that name is known, so nothing can be looked up or
        // locked.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not get z/VM system " + this.sysName + " for z/VM prototype " + this.origProtoName);
        }
        ConnectionTozVMAPI apiConn = null;
        try {
            // A missing API connection is rethrown as a processor exception carrying the same
            // message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }

        // The system-qualified ID is the knowledgebase key used below, e.g. system "SYS1" and
        // prototype "LINUX" give "SYS1.LINUX".
        String protoID = currSys.getName() + "." + this.origProtoName;
        String enqName = "PROTO_UPDATE_ENQ_";
        // When the system belongs to a directory, the lock is keyed by directory ID so every
        // system sharing it contends for the same name. For example, directory "DIR1" gives
        // "PROTO_UPDATE_ENQ_DIR1.LINUX", and no directory gives "PROTO_UPDATE_ENQ_SYS1.LINUX".
        if (currSys.getDirectoryID()==null){
            enqName = enqName+ protoID;
        } else {
            enqName = enqName+ currSys.getDirectoryID()+ "." + this.origProtoName;
        }
        this.addExsistingVolatileENQ(enqName);
        
        //ENQ on the protoShortName as well
        enqName = "PROTO_UPDATE_ENQ_";
        // The target name gets a lock built the same way, so two requests creating the same new
        // name serialize instead of both passing the existence check.
        if (currSys.getDirectoryID()==null){
            enqName = enqName+ currSys.getName() + "." + this.protoShortName;
        } else {
            enqName = enqName+ currSys.getDirectoryID()+ "." + this.protoShortName;
        }
        this.addExsistingVolatileENQ(enqName);

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Validate the information  ", WAVEDebug.DEBUG_LVL_INFORMATION);

        // Query the knowledgebase to check if the new prototype name already exists...
        UnifiedExternalReturnObject<Boolean> isProtoExistRet = ConnectionToSQLPrototypes.getInstance().checkIfPrototypeExists(currSys.getDirectoryID(), this.protoShortName);
        // A failed lookup and a found name are separate errors; only an OK result with false lets
        // the copy proceed.
        if (!isProtoExistRet.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Internal error on checking prototype "+this.protoShortName);
        }
        if (isProtoExistRet.getReturnData()) {
            throw new BTSExceptionRequestProcessor("Prototype with "+this.protoShortName+" already exists in z/VM system");
        }

        WAVECORManager.getInstance().updateCOREntryLog(
                this.getRequest(),
                this.getClass().getName(),
                "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM prototype " + this.origProtoName + " in z/VM system " + this.sysName + "...",
                WAVEDebug.DEBUG_LVL_INFORMATION);

        // A failed call and an empty map are both reported as a missing source prototype. A null
        // map with an OK status is not rejected here.
        UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoID);
        this.updateProgress(25);
        if (!currData.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("z/VM prototype " + this.origProtoName + " does not exist in z/VM system " + this.sysName);
        } else if ((currData.getReturnData() != null) && (currData.getReturnData().size() == 0)) {
            throw new BTSExceptionRequestProcessor("z/VM prototype " + this.origProtoName + " does not exist in z/VM system " + this.sysName);
        }
        HashMap<String, Object> currMap = currData.getReturnData();

        // The prototype object built from the property map supplies the name, DASD group and user
        // used below.
        zVMPrototype currProto = new zVMPrototype(currMap, currSys);

        zVMuser protoVMUser = currProto.getProtoUser();
        if (protoVMUser != null) {
            // The underlying user is also locked when present, so it is not changed while its
            // prototype is copied.
            this.addExsistingVolatileENQ(protoVMUser.getENQname());
        }

        WAVECORManager.getInstance().updateCOREntryLog(
                this.getRequest(),
                this.getClass().getName(),
                "Building z/VM prototype " + protoShortName + " from " + this.origProtoName + " in z/VM system " + this.sysName + "...",
                WAVEDebug.DEBUG_LVL_INFORMATION);

        String[] msgParms = new String[] { protoShortName };
        
        UnifiedExternalReturnObject<List<String>> retDir;

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                this.getClass().getName(), "Getting z/VM prototype " + this.origProtoName + " directory...", WAVEDebug.DEBUG_LVL_DEBUG);
        // The directory query returns the source definition lines; a failure stops the copy before
        // anything is created in z/VM.
        retDir = apiConn.prototypeDefinitionQuery(this.getAuditToken(), this.getRequestor(), currProto.getName());
        if (!retDir.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Error obtaining z/VM prototype directory. RC: "+ retDir.getRC()+ ", RS: "+ retDir.getRS());
        }
        List<String> detList = retDir.getReturnData();
        updateProgress(30);
        
        //Generate the new definitions
        List<String> newDetails = new ArrayList<>();
        //Get the prototype DASD Group for replacement
        if (currProto.getDASDGroupID() !=null){
            // When the source has a DASD group, every match of it in each line is replaced by the
            // requested group. For example, "POOL1" becomes "POOL2" in "LINK POOL1 ...". Note that
            // replaceAll reads the old group name as a regular expression.
            String tmpOldGroupName = currProto.getDASDGroupID();
            String tmpNewGroupName = protoDASDGroup;
            
            
            String tmpString;
            for (Iterator<String> iDef=detList.iterator();iDef.hasNext();){
                tmpString = iDef.next();
                tmpString = tmpString.replaceAll(tmpOldGroupName, tmpNewGroupName);
                // Only the text before the first newline of an entry is kept.
                if (tmpString.contains("\n")){
                    tmpString = tmpString.substring(0,tmpString.indexOf("\n"));
                }
                newDetails.add(tmpString);
            }
        } else {
            //Shallow copy the list..just in case if its unmodifiable
            for (Iterator<String> newLineRemoverI = detList.iterator(); newLineRemoverI.hasNext();){
                // Same first-line truncation as above, but without any group replacement.
                String tmpDef =newLineRemoverI.next();
                if (tmpDef.contains("\n")){
                    tmpDef = tmpDef.substring(0,tmpDef.indexOf("\n"));
                }
                newDetails.add(tmpDef);
            }
        }
        
        //Remove empty lines
        List<String> newDefinitions = new ArrayList<>();
        // Entries are trimmed and blank ones dropped. For example, "  " is removed and " USER X "
        // becomes "USER X", so the create call receives no empty definitions.
        for (Iterator<String> emptyLineI = newDetails.iterator(); emptyLineI.hasNext();){
            String currDef = emptyLineI.next().trim();
            if (currDef.length()>0){
                newDefinitions.add(currDef);
            }
        }

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Creating new z/VM prototype " + this.protoShortName + " in z/VM system " + this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The new prototype is created under the short name from the cleaned definitions. From
        // here on a failure must undo this creation.
        UnifiedExternalReturnObject<Integer> retCre = apiConn.prototypeCreate(this.getAuditToken(), this.getRequestor(), this.protoShortName, newDefinitions);
        if (!(retCre.isEndedOK())) {
            throw new BTSExceptionRequestProcessor("Error creating z/VM prototype " + this.protoShortName + " in z/VM system. " + "RC: " + retCre.getRC() + ", RS: " + retCre.getRS());
        }
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "z/VM prototype " + this.protoShortName + " created successfully in z/VM system " + this.sysName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);

        this.updateProgress(50);
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Creating new z/VM prototype " + this.protoShortName + " in knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        HashMap<String, Object> commonProtoMap = new HashMap<>();
        List<HashMap<String, Object>> specificProtoMapLst = new ArrayList<>();

        // The literal text "null" (in any case) from the request is stored as a real null project.
        if (protoProject.equalsIgnoreCase("null")){
            protoProject=null;
        }
        // The common row is keyed by directory ID and short name rather than system name; a new
        // entry starts with inconsistency 0.
        commonProtoMap.put("VM_User_Prototype_Directory", currSys.getDirectoryID());
        commonProtoMap.put("VM_User_Prototype_Short_Name", this.protoShortName);
        commonProtoMap.put("VM_User_Prototype_Inconsistancy", 0);
        commonProtoMap.put("VM_User_Prototype_User_Full_Name", protoFullName);
        commonProtoMap.put("VM_User_Prototype_Description", protoDescription);
        commonProtoMap.put("VM_User_Prototype_Functionality", protoFunctionality);
        // The new prototype keeps the source prototype's user, or null when the source has none.
        if (currProto.getProtoUser()!=null) {
            commonProtoMap.put("VM_User_Prototype_VM_User_ID", currProto.getProtoUser().getName());
        } else {
            commonProtoMap.put("VM_User_Prototype_VM_User_ID", null);
        }
        commonProtoMap.put("VM_User_Prototype_DASD_Group_ID", protoDASDGroup);
        commonProtoMap.put("VM_User_Prototype_Project", protoProject);
        commonProtoMap.put("VM_User_Prototype_Create_User", currClient.getWAVEUserName());
        commonProtoMap.put("VM_User_Prototype_Update_User", currClient.getWAVEUserName());
        commonProtoMap.put("VM_User_Prototype_Locker", "");
        commonProtoMap.put("VM_User_Prototype_Ian", "");

        // One per-system row is added for each system sharing the directory. For example, a
        // directory holding SYS1 and SYS2 with short name "NEW" yields full names "SYS1.NEW" and
        // "SYS2.NEW".
        for (Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID()).iterator(); sysIt.hasNext();) {
            zVMsystem tmpSys = sysIt.next();
            HashMap<String, Object> perSysMap = new HashMap<>();
            perSysMap.put("VM_User_Prototype_Full_Name", tmpSys.getName()+"."+this.protoShortName);
            perSysMap.put("VM_User_Prototype_System_Name", tmpSys.getName());
            specificProtoMapLst.add(perSysMap);
        }
        UnifiedExternalReturnObject<Boolean> retDB = ConnectionToSQLPrototypes.getInstance().addzVMPrototype(commonProtoMap, specificProtoMapLst);
        // If the knowledgebase insert fails, the z/VM prototype just created is deleted so the two
        // stores do not diverge. A failed delete is only logged, and the knowledgebase error is
        // what gets thrown.
        if (!retDB.isEndedOK()) {
            // Roll back the prototype just created in z/VM
            UnifiedExternalReturnObject<Integer> protoDelRet =apiConn.prototypeDelete(this.getAuditToken(), this.getRequestor(), this.protoShortName);
            if (!protoDelRet.isEndedOK()){
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Failed to delete prototype from z/VM system. RC: " + protoDelRet.getRC() + ", RS: " + protoDelRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
            }
            throw new BTSExceptionRequestProcessor("Error creating z/VM prototype " + this.protoShortName + " in knowledgebase." + "RC: " + retDB.getRC() + ", RS: " + retDB.getRS());
        }
        this.updateProgress(60);
        
      

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "z/VM prototype " + this.protoShortName + " successfully created in knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);

        // The message identifies the new object with the current system's name, in the same
        // "<system>.<name>" form as protoID.
        String newProtoID = currSys.getName()+"."+this.protoShortName;
        this.updateProgress(90);
        // Send "object added" message for the new prototype
        BTSMessagezVMObjectAdded add = new BTSMessagezVMObjectAdded(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMPrototype", newProtoID, true);
        BTSMasterService.getInstance().queueMessage(add);
        this.updateProgress(100);     
    }

    // The system reported in audit messages is the request's "tvpName" value.
    @Override
    protected String getSystemForAuditMessage() {
        return this.sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0157I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // Success parameters are source name, new short name, then system; the error variant
        // appends the reason.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            this.origProtoName,  this.protoShortName, this.sysName
        });
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5157E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return WAVEstr.convertStringsToLinkedList(new String[] {
             this.origProtoName,  this.protoShortName, this.sysName, reason
        });
    }
}
