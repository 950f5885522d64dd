/*
 * Creates a z/VM prototype from an existing guest's directory entry and records it in the
 * knowledgebase. process reads the request parameters, finds the system and its API connection,
 * and takes enqueues on the guest and prototype names. It then rejects a prototype name already in
 * use, fetches the guest's directory entry, stores the original, and rewrites it line by line for
 * the system's directory manager. After creating the prototype through the API, it records one
 * knowledgebase entry per system sharing the directory and queues client notifications. The fields
 * sysName and protoShortName are set inside process and read later by the audit hooks.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * Creates a z/VM prototype from the directory entry of an existing z/VM guest
 * and registers it in the knowledgebase.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeCreateProcessor extends BTSRequestProcessor {
    /**
     * Set from the "tvpName" parameter at the start of process. It stays null until then, so audit
     * output produced earlier carries no system name.
     */
    private String sysName = null;
    private String protoShortName = null;

    /**
     * Every failure leaves by throwing BTSExceptionRequestProcessor. Progress is reported at 25,
     * 30, 50, 60, 90 and 100 as the steps complete. If the knowledgebase insert fails after the
     * z/VM create has succeeded, the new prototype is deleted from the system before the error is
     * thrown.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        BTSClient currClient = getRequest().getCurrWorkunit().getClient();

        // All parameters are cast straight to String. Of them, only guestName is checked for null
        // or empty below.
        sysName = (String) getRequest().getParameterValue("tvpName");
        String guestName = (String) getRequest().getParameterValue("guestName");
        protoShortName  = (String) getRequest().getParameterValue("protoShortName");
        String protoFullName = (String) getRequest().getParameterValue("protoFullName");
        String protoDescription = (String) getRequest().getParameterValue("protoDescription");
        String protoFunctionality = (String) getRequest().getParameterValue("protoFunctionality");
        String protoProject = (String) getRequest().getParameterValue("protoProject");
        String protoDASDGroup = (String) getRequest().getParameterValue("protoDASDGroup");

        // Rejects a null or empty guest name before any system or API lookup is made.
        if (guestName == null || guestName.length() == 0) {
            throw new BTSExceptionRequestProcessor("Invalid z/VM Guest name: " + guestName);
        }

        // An unknown system name yields null here, which ends the request with an error naming
        // both system and guest.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not get z/VM system " + sysName + " for z/VM guest " + guestName);
        }

        ConnectionTozVMAPI apiConn = null;

        try {
            // A missing API connection is rethrown as a request-processor error, keeping only the
            // original message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }

        // The enqueue key uses the directory ID when the system has one, otherwise the system
        // name. Systems sharing a directory therefore contend on the same key; for example,
        // directory ID 3 and guest LINUX01 give "USER_UPDATE_ENQ_3.LINUX01".
        String enqName = "USER_UPDATE_ENQ_";
        if (currSys.getDirectoryID() == null) {
            enqName += sysName + "." + guestName;
        } else {
            enqName += currSys.getDirectoryID() + "." + guestName;
        }
        addExsistingVolatileENQ(enqName);

        // Same key scheme for the prototype name, so two requests creating the same prototype in
        // one directory collide on this enqueue.
        enqName = "PROTO_UPDATE_ENQ_";
        if (currSys.getDirectoryID() == null) {
            enqName += sysName + "." + protoShortName;
        } else {
            enqName += currSys.getDirectoryID() + "." + protoShortName;
        }
        addExsistingVolatileENQ(enqName);

        // Validate that the prototype does not already exists
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Validate the information  ", WAVEDebug.DEBUG_LVL_INFORMATION);

        // Only a check that succeeds and returns true stops the request. If the check itself
        // fails, processing continues.
        UnifiedExternalReturnObject<Boolean> isProtoExistRet = ConnectionToSQLPrototypes.getInstance().checkIfPrototypeExists(currSys.getDirectoryID(), protoShortName);
        if (isProtoExistRet.isEndedOK() && isProtoExistRet.getReturnData()) {
            throw new BTSExceptionRequestProcessor("Prototype with " + protoShortName + " already exists in z/VM system");
        }

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

        // Guest properties are looked up by system name and guest name. A failed lookup and an
        // empty map are both reported as a missing guest.
        UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        updateProgress(25);
        if (!currData.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
        } else if (currData.getReturnData() != null && currData.getReturnData().size() == 0) {
            throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
        }

        HashMap<String, Object> currMap = currData.getReturnData();
        // The user object built here supplies the name and directory ID used for the directory
        // query, the saved copy and the association message.
        zVMuser currUser = new zVMuser(currMap, currSys);

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Building z/VM prototype " + protoShortName + " from " + guestName + " in z/VM system " + sysName + "..." , WAVEDebug.DEBUG_LVL_INFORMATION);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving directory entry for z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_DEBUG);

        // The returned list holds the guest's directory statements, one per element, and is the
        // input to the rewrite loop below.
        UnifiedExternalReturnObject<List<String>> retDir = apiConn.guestDefinitionQueryWithPassword(getAuditToken(), getRequestor(), currUser.getName());

        if (!retDir.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Error obtaining z/VM guest directory. RC: " + retDir.getRC() + ", RS: " + retDir.getRS());
        }

        // The unmodified lines are saved under the guest before rewriting. The boolean returned by
        // saveDirectoryEntry is not checked, so the request goes on either way.
        List<String> detList = retDir.getReturnData();

        //save user original definition
        saveDirectoryEntry(currUser.getDirectoryID(), currUser.getName(), detList);
        updateProgress(30);
        /*
         * The following code parses all lines in the directory entry for the user.
         * It changes the user name and password for the prototype and also modifies the mdisk
         * entries according to the directory manager of the z/VM system.
         */
        List<String> newDetails = new ArrayList<String>();
        // Cleared after the first real-DASD MDISK on a VMSECURE/VMDIRECT system, so exactly one
        // MDOPT SUBPOOL line precedes the rewritten minidisks.
        boolean isFirstMDISK = true;  //VMSECURE/VMDIRECT: add MDOPT <subpool> only before first MDISK


        Iterator<String> iDef = detList.iterator();

        while (iDef.hasNext()) {
            // Trimming lets the startsWith tests below match the statement keyword even when the
            // line is indented.
            String tmpDef = iDef.next().trim();
            // Splitting on runs of blanks gives the token positions used below (1 = name or
            // address, 3 = start, 4 = size, 5 = volser) however many blanks separate the
            // fields.
            String[] defs = tmpDef.trim().split("\\s+");

            // Token 1 becomes the prototype name and token 2 becomes NOLOG, and the line is
            // rejoined with single blanks. For example, "USER LINUX01 XYZ 512M 1G G" becomes "USER
            // PROTO1 NOLOG 512M 1G G".
            if (tmpDef.startsWith("USER")) {
                defs[1] = protoShortName.trim();//Replace USER name
                defs[2] = "NOLOG"; //Replace password
                newDetails.add(reBuild(" ", defs));
            } else if (tmpDef.startsWith("NICDEF")) {
                // NICDEF lines are copied unchanged, the same treatment the final else gives to
                // unmatched lines.
                newDetails.add(tmpDef);
            } else if (tmpDef.startsWith("MDISK")) {
                // V-DISK lines are kept as-is on VMSECURE/VMDIRECT and turned into AMD on
                // DIRMAINT. On a system that is neither, the line is not added, so it is dropped.
                if (tmpDef.indexOf("V-DISK") != -1) {
                    //We've got V-DISK
                  //if zVM system is VMDIRECT/VMSECURE: keep MDISK as-is without AUTOG*
                  if (currSys.isVMSECUREorVMDIRECT()) {
                      newDetails.add(tmpDef);
                      continue;
                  } else if (currSys.isDIRMAINT()) {
                      //DIRMAINT: replace MDISK by AMD
                      defs[0] = "AMD";  //Replace the mdisk command
                      newDetails.add(reBuild(" ", defs));
                  }
                } else if (tmpDef.indexOf("T-DISK") != -1) {
                    //We've got T-Disk
                  //if zVM system is VMDIRECT/VMSECURE: keep MDISK as-is without AUTOG*
                  if (currSys.isVMSECUREorVMDIRECT()) {
                      newDetails.add(tmpDef);
                      continue;
                  } else if (currSys.isDIRMAINT()) {
                      //DIRMAINT: replace MDISK by AMD
                      defs[0] = "AMD";  //Replace the mdisk command
                      newDetails.add(reBuild(" ", defs));
                  }
                } else if (tmpDef.indexOf("DEVNO") != -1){
                    //Throw an error, currently, we do not save DEVNO
                    throw new BTSExceptionRequestProcessor("This z/VM guest has dedicated (DEVNO) devices. " + GlobalProductName.productShortName + " cannot create a z/VM prototype from this z/VM guest");
                } else {
                    // Real-DASD MDISK lines are expected to have at least six tokens. END in the
                    // size position is replaced by a concrete count taken from the volume's size
                    // in the knowledgebase.
                    if (defs[4].equals("END")) { //END in the place of the cylinder count - need to change this
                        int startCyl = WAVEconv.str2int(defs[3]);
                        String dasdVolser = defs[5];

                        UnifiedExternalReturnObject<HashMap<String, Object>> dasdVolPropsRet = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolumeByVolser(currSys.getName(),dasdVolser);
                        if(!dasdVolPropsRet.isEndedOK()){
                            throw new BTSExceptionRequestProcessor("Connot retrieve information about DASD Volume with name \"" + defs[5] + "\"" + " for minidisk defined at address " + defs[1] + ". RC: " + dasdVolPropsRet.getRC() + ", RS: " + dasdVolPropsRet.getRS());
                        }
                        HashMap<String, Object> dasdVolPropsMap = dasdVolPropsRet.getReturnData();
                        DASDVolume tmpDASD = new DASDVolume(dasdVolPropsMap, currSys);
                        // The new size is the volume size minus the start. A volume of 10017 units
                        // with start 1 gives a size of 10016.
                        int endCyl =  tmpDASD.getVolumeSizeInUnits();

                        //Recalc the minidisk size
                        int mdiskSize = endCyl - startCyl;
                        defs[4] = Integer.toString(mdiskSize); //New mdisk size on the volume

                        // A negative size means the start lies beyond the volume's size. The
                        // recomputed value is already in defs[4], but the exception discards the
                        // line.
                        if(mdiskSize < 0){
                            throw new BTSExceptionRequestProcessor("The minidisk at address " + defs[1] + " is defined " +
                                     "with the \"END\" keyword on the DASD Volume " + defs[5] + "." + "\n" +
                                     "This DASD volume is defined as a model " + tmpDASD.getVolumeDevType() + ", " +
                                     "but the start cylinder defined " + "\n" +
                                     "to the minidisk exceeds the default size for this model. " +
                                     "Please correct this error and try the operation again." + "\n");
                        }
                    }
                    // On DIRMAINT, the start becomes AUTOG and the volser becomes the prototype's
                    // DASD group. Lines with more than seven tokens also get "PW" inserted at
                    // position 7; for example, "MDISK 0191 X 1 10 VOL001 MR RPW WPW" becomes "AMD
                    // 0191 X AUTOG 10 GRP1 MR PW RPW WPW".
                    if (currSys.isDIRMAINT()) {
                        defs[0] = "AMD";        //Replace the mdisk command
                        defs[3] = "AUTOG";      //Replace the start cylinder with autog
                        defs[5] = protoDASDGroup;   //Replace the dasd volume
                        if (defs.length > 7) {
                            // One slot longer than the source so that every token after position 6
                            // can shift right by one.
                            String[] newDefs = new String[defs.length+1];
                            newDefs[0] = defs[0];
                            newDefs[1] = defs[1];
                            newDefs[2] = defs[2];
                            newDefs[3] = defs[3];
                            newDefs[4] = defs[4];
                            newDefs[5] = defs[5];
                            newDefs[6] = defs[6];
                            newDefs[7] = "PW";
                            // Copies tokens from position 7 onward into positions 8 onward, after
                            // the inserted "PW".
                            for (int i=7; i< defs.length; i++) {
                                newDefs[i+1] = defs[i];
                            }
                            defs = newDefs;
                        }
                    } else if (currSys.isVMSECUREorVMDIRECT()) {
                        //VMSECURE/VMDIRECT: replace start cylinder and volser with '*'
                        if (isFirstMDISK) {
                            // Set before the MDOPT line is added, so later MDISK lines skip this
                            // block.
                            isFirstMDISK = false;
                            //add MDOPT <subpool> immediatly before first MDISK
                            newDetails.add("MDOPT SUBPOOL " + protoDASDGroup);
                        }
                        // Only the start and volser become "*". The size, including an END
                        // recomputed above, is kept.
                        defs[3] = "*";   //Replace the start cylinder with *
                        defs[5] = "*";   //Replace the volser with *
                    }
                    // On systems with neither directory manager, the line is only re-joined with
                    // single blanks, plus the END recomputation if it applied.
                    newDetails.add(reBuild(" ", defs));
                }
            } else if(tmpDef.startsWith("*DVHOPT")){
                //Do not add this line
                continue;
            } else {
                // Any other statement, including comment lines other than *DVHOPT, is carried over
                // trimmed.
                newDetails.add(tmpDef);
            }
        }

        //make sure we remove the empty lines
        List<String> newDefinitions = new ArrayList<String>();
        // Empty lines, such as blank entries in the fetched directory, are removed before the
        // definition is sent.
        Iterator<String> emptyLineI = newDetails.iterator();
        String currDef;
        while (emptyLineI.hasNext()) {
            currDef = emptyLineI.next().trim();
            if (currDef.length() > 0)  {
                newDefinitions.add(currDef);
            }
        }

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Creating z/VM prototype " + protoShortName + " in z/VM system " + sysName + "..." , WAVEDebug.DEBUG_LVL_INFORMATION);

        // The Integer payload is not used; only isEndedOK decides whether the prototype was
        // created.
        UnifiedExternalReturnObject<Integer> retCre = apiConn.prototypeCreate(getAuditToken(), getRequestor(), protoShortName, newDefinitions);

        if (!retCre.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Error creating z/VM prototype " + protoShortName + ". " + "RC: " + retCre.getRC() + ", RS: " + retCre.getRS());
        }

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM prototype " + protoShortName + " successfully created in z/VM system "  + sysName + "." , WAVEDebug.DEBUG_LVL_INFORMATION);
        updateProgress(50);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Creating z/VM prototype " + protoShortName + " in knowledgebase..." , WAVEDebug.DEBUG_LVL_INFORMATION);
        // Prototype properties
        HashMap<String, Object> commonProtoMap = new HashMap<String, Object>();
        List<HashMap<String, Object>> specificProtoMapLst = new ArrayList<HashMap<String,Object>>();

        // A literal "null" string, in any case, is stored as a real null project.
        if (protoProject.equalsIgnoreCase("null")) {
            protoProject = null;
        }

        // Add Common Prototype properties
        commonProtoMap.put("VM_User_Prototype_Directory", currSys.getDirectoryID());
        commonProtoMap.put("VM_User_Prototype_Short_Name", protoShortName);
        // Values in this map are shared by every per-system row written in the same call.
        commonProtoMap.put("VM_User_Prototype_Inconsistancy", 0); //Set the inconsistency to 0 (nothing)
        commonProtoMap.put("VM_User_Prototype_User_Full_Name", protoFullName);
        commonProtoMap.put("VM_User_Prototype_Description", protoDescription);
        commonProtoMap.put("VM_User_Prototype_Functionality", protoFunctionality);
        commonProtoMap.put("VM_User_Prototype_VM_User_ID", currUser.getName());
        commonProtoMap.put("VM_User_Prototype_DASD_Group_ID", protoDASDGroup);
        commonProtoMap.put("VM_User_Prototype_Project", protoProject);
        // The requesting client is recorded as both creator and last updater.
        commonProtoMap.put("VM_User_Prototype_Create_User", currClient.getWAVEUserName());
        commonProtoMap.put("VM_User_Prototype_Update_User", currClient.getWAVEUserName());
        // The locker and Ian fields start as empty strings.
        commonProtoMap.put("VM_User_Prototype_Locker", "");
        commonProtoMap.put("VM_User_Prototype_Ian", "");

        // Each system sharing the directory gets its own row, named system plus prototype, for
        // example "SYSA.PROTO1".
        Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID()).iterator();

        while (sysIt.hasNext()) {
            zVMsystem tmpSys = sysIt.next();
            HashMap<String, Object> perSysMap = new HashMap<String, Object>();

            perSysMap.put("VM_User_Prototype_Full_Name", tmpSys.getName() + "." + protoShortName);
            perSysMap.put("VM_User_Prototype_System_Name", tmpSys.getName());

            specificProtoMapLst.add(perSysMap);
        }

        // The common map and the per-system list are passed together, so the knowledgebase insert
        // is a single call.
        UnifiedExternalReturnObject<Boolean> retDB = ConnectionToSQLPrototypes.getInstance().addzVMPrototype(commonProtoMap, specificProtoMapLst);

        if (!retDB.isEndedOK()) {
            // Undoes the z/VM create so the system and knowledgebase stay in step. A failed delete
            // is only logged, and the knowledgebase error is still thrown.
            UnifiedExternalReturnObject<Integer> ProtoDelRet = apiConn.prototypeDelete(getAuditToken(), getRequestor(), protoShortName);
            if (!ProtoDelRet.isEndedOK()) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to delete prototype from z/VM system. RC: " + ProtoDelRet.getRC() + ", RS: " + ProtoDelRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
            }
            throw new BTSExceptionRequestProcessor("Error while creating z/VM prototype " + protoShortName + " in knowledgebase. " + "RC: " + retDB.getRC() + ", RS: " + retDB.getRS());
        }
        updateProgress(60);

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM prototype " + protoShortName + " created successfully in knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Matches the full name written for the current system's per-system row, which is what the
        // add message refers to.
        String protoID = currSys.getName() + "." + protoShortName;
        updateProgress(90);

        // Tells clients that an object of type "zVMPrototype" with this ID was added.
        BTSMessagezVMObjectAdded add = new BTSMessagezVMObjectAdded(getRequest().getCurrWorkunit().getClient(),
                this.getClass().getName(), "zVMPrototype", protoID, true);

        // Notify all clients of added prototype
        BTSMasterService.getInstance().queueMessage(add);

        // A second message, keyed by the source guest's directory ID and name, reports the changed
        // prototype-guest association.
        BTSMessageGuestAssociationChanged assocChanged = new BTSMessageGuestAssociationChanged(getRequest().getCurrWorkunit().getClient(),
                                                                                               currUser.getDirectoryID(), currUser.getName(),true);
        //Notify all clients of added association prototype-guest
        BTSMasterService.getInstance().queueMessage(assocChanged);

        updateProgress(100);
    }

    /**
     * Joins tokens with the given separator used as a literal string, not a pattern. For example,
     * reBuild(" ", {"AMD","0191"}) gives "AMD 0191". The array must have at least one element.
     */
    protected String reBuild(String regex, String[] inDef) {
        StringBuffer output = new StringBuffer(inDef[0]);

        for (int i=1; i<inDef.length; i++) {
            output.append(regex + inDef[i]);
        }

        return(output.toString());
    }

    /**
     * Joins the lines with "\n" between them and no trailing newline, so an empty list stores "".
     * The boolean comes from the knowledgebase update's return data.
     */
    @SuppressWarnings("unchecked")
    public boolean saveDirectoryEntry(int directoryId, String guestName,List<String> entry)  {
        StringBuffer s_entry = new StringBuffer();
        Iterator<String> it = entry.iterator();
        while (it.hasNext()) {
            if (s_entry.length() > 0) {
                s_entry.append("\n");
            }
            s_entry.append(it.next());
        }
        return ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(directoryId, guestName, s_entry.toString()).getReturnData();
    }

    /**
     * Returns whatever process has stored; this is null if the request failed before the
     * parameters were read.
     */
    @Override
    protected String getSystemForAuditMessage() {
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0150I";
    }

    /**
     * The parameters are ordered prototype name, then system name.
     */
    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return WAVEstr.convertStringsToLinkedList(new String[] {protoShortName, sysName});
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5150E";
    }

    /**
     * Same order as the success parameters, with the failure reason appended third.
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return WAVEstr.convertStringsToLinkedList(new String[] {protoShortName, sysName, reason});
    }
}
