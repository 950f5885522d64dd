/*
 * Rebuilds a master service machine on a z/VM system as one queued request. The request names the
 * system, the guest, a TCP/IP guest and minidisk to link, a DASD group or volume, and optional
 * passwords. process() finds the system and its API connection and checks whether the guest
 * exists; if it does, it deactivates the guest and two dependent machines and deletes it. It then
 * creates the guest from a fixed list of directory statements, sets its password and adds
 * minidisks 191 and 0399 from one free-space query, throwing BTSExceptionRequestProcessor at the
 * first failing step. Deletes and minidisk adds that return code 592 are tracked as directory
 * manager workunits: the thread blocks on a shared sync lock until a registered listener sees that
 * workunit end.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestServiceMachineCreateMasterProcessor 
        extends BTSRequestProcessor {

    /**
     * Runs its steps in a fixed order. The delete must finish before create reuses the name, and
     * create comes before the password and the minidisks. The single free-space query must come
     * before both minidisk adds, because 0399 is placed relative to the start found for 191.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        // Each parameter is read by name and cast to String. Only smPass gets a default when null,
        // further down; the minidisk passwords are passed on as they are.
        String sysName = (String)getRequest().getParameterValue("tvpName");
        String smName = (String)getRequest().getParameterValue("smName");
        String tcpipGuestName = (String)getRequest().getParameterValue("tcpipGuestName");
        String tcpipMDISKAddr = (String)getRequest().getParameterValue("tcpipMdiskAddr");
        String storageObjectType = (String)getRequest().getParameterValue("storObjType");
        String storageObjectName = (String)getRequest().getParameterValue("storObjName");
        String smPass = (String)getRequest().getParameterValue("smPass");
        String minidiskReadPass = (String)getRequest().getParameterValue("minidiskReadPass");
        String minidiskWritePass = (String)getRequest().getParameterValue("minidiskWritePass");
        String minidiskMultiPass = (String)getRequest().getParameterValue("minidiskMultiPass");
        
        // A system name the manager cannot resolve ends the request before any API call is made.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
        }
        
        ConnectionTozVMAPI apiConn = null;
        try {
            // The lookup's BTSNoSuchElementException is rethrown as this processor's own exception
            // type, keeping only its message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException noso) {
            throw new BTSExceptionRequestProcessor(noso.getMessage());
        }
        
        // check if machine with same name already exists
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(), 
                "Checking if Service Machine with name " + smName + 
                    " already exists...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        // guestDefinitionQuery serves only as an existence test, and its returned list is never
        // read. Success means the guest exists and RC 400 is taken as absent. Any other RC aborts
        // before anything on the system has been changed.
        boolean guestExists = false;
        UnifiedExternalReturnObject<List<String>> queryRet = apiConn.guestDefinitionQuery(
                getAuditToken(), getRequestor(), smName);
        if (queryRet.isEndedOK()) {
            guestExists = true;
            
            // machine already exists, delete it
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(), 
                "Service Machine with name " + smName + 
                    " already exists. It will be deleted and then re-created.",
                WAVEDebug.DEBUG_LVL_INFORMATION);
        } else {
            if (queryRet.getRC() == 400) {
                // machine does not exist, do nothing
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    this.getClass().getName(), 
                    "Service Machine with name " + smName + 
                        " does not exist.",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                throw new BTSExceptionRequestProcessor("Failed to query z/VM Guest. RC: " +
                        queryRet.getRC() + ", RS: " + queryRet.getRS());
            }
        }
        
        // Progress points used by process(): 20 after the existence check, 40 after any delete, 60
        // after create, 70 after the password, then 80 and 90 after each minidisk and 100 at the
        // end.
        updateProgress(20);
        
        // The guest is deactivated before the delete, followed by the system's long-name and CSC
        // service machines, which the comment calls dependents. Each deactivateMachine call throws
        // on failure, so the delete is reached only after all three were deactivated or reported
        // as already inactive.
        if (guestExists) {
            // deactivate it
            deactivateMachine(apiConn, smName);
            
            // need to deactivate dependents
            String longSMName = currSys.getLongServiceMachineName();
            String cscSMName = currSys.getCSCServiceMachineName();
            deactivateMachine(apiConn, longSMName);
            deactivateMachine(apiConn, cscSMName);
            
            // delete it
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(),
                    "Deleting Service Machine with name " + smName + "...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // The last argument to guestDelete is false. The outcome is taken from the Return Code
            // entry of the returned map rather than from isEndedOK, while the reason code comes
            // from the return object itself.
            UnifiedExternalReturnObject<HashMap<String, Integer>> delRet = 
                    apiConn.guestDelete(getAuditToken(), getRequestor(), smName, false);
            HashMap<String, Integer> delRes = delRet.getReturnData();
            int rc = delRes.get("Return Code");
            int rs = delRet.getRS();
            // Besides RC 0 there are three outcomes. RC 400 with RS 4 is logged as the guest
            // already being gone and the flow goes on to create it. RC 592 means a directory
            // manager workunit carries the delete. Anything else aborts the request.
            if (rc == 0) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                        this.getClass().getName(),
                        "Service Machine " + smName + " successfully deleted" +
                            " from z/VM system " + sysName, 
                        WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                if ( (rc == 400) && (rs == 4) )
                {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(),
                        "Service Machine " + smName + " does not exist" + 
                            " in z/VM system " + sysName + ".",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                } else {
                    // For RC 592 the workunit ID must be in the same map; without it there is
                    // nothing to wait on, so the request aborts with both codes in the message.
                    if (rc == 592) {
                        // need to track directory manager work units
                        if (delRes.get("Workunit ID") == null)
                        {
                            throw new BTSExceptionRequestProcessor("Error - Return code indicates directory manager workunit was generated, but workunit ID could not be parsed. RC: " + 
                                rc + ", RS: " + rs);
                        }
                        // The map value is an Integer and is unboxed here; the null check above
                        // guarantees the entry is present.
                        int wuid = (int)delRes.get("Workunit ID");
                        
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                                this.getClass().getName(),
                                "Service Machine delete process is being processed using a directory manager workunit" +
                                    " with ID: " + wuid,
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                        // wait for it to complete
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                                this.getClass().getName(),
                                "Waiting for VM workunit " + wuid + " to complete...",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                        // The sync object is keyed by system name, a dot and the workunit ID. For
                        // example, system SYS1 with workunit 17 gives SYS1.17, and the same key is
                        // used to remove the entry once the wait is over.
                        WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(
                                    currSys.getName() + "." + wuid);
                        // The listener is bound to this system and the workunit ID as a string. It
                        // is registered only after the lock object is in hand, so the wait below
                        // uses the same object the key maps to.
                        VMWorkunitManager.getInstance().registerListener(
                            new VMWorkunitListener(currSys, "" + wuid) {
                                // Each status change is copied into the request log. Inside this
                                // anonymous class, this is the listener, so the logged class name
                                // is the listener's own class name.
                                @Override
                                public void fireWorkunitStatusChange(String newStatus) {
                                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                            this.getClass().getName(),
                                            newStatus,
                                            WAVEDebug.DEBUG_LVL_INFORMATION);
                                }
                                
                                // Runs the base end handling first, then removes this listener
                                // from the manager, because it only serves this one workunit.
                                @Override
                                public void fireWorkunitEnded(String endedStatus)
                                {
                                    super.fireWorkunitEnded(endedStatus);
                                    // unregister
                                    VMWorkunitManager.getInstance().unregisterListener(this);
                                }
                            }
                        );
                        // The while loop rechecks isReleased before every wait, so a release that
                        // happened before the loop, or a wakeup without a release, does not end or
                        // stall the wait wrongly. Waiting requires holding the lock's monitor,
                        // hence the synchronized block.
                        try {
                            synchronized(lock) {
                                while (!lock.isReleased()) {
                                    lock.wait();
                                }
                                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                        this.getClass().getName(),
                                        "VM workunit " + wuid + " was marked as completed.",
                                        WAVEDebug.DEBUG_LVL_INFORMATION);
                            }
                        } catch (InterruptedException inte) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                    this.getClass().getName(),
                                    "Wait for VM workunit " + wuid + " interrupted.",
                                    WAVEDebug.DEBUG_LVL_INFORMATION);
                        }
                        
                        // see if status is completed correctly
                        String newWUStatus = lock.getReleaser();
                        // The repository entry is removed after its releaser status is read and
                        // before that status is judged, so it is dropped on the error paths too.
                        WAVESyncObjectRepository.getInstance().removeSyncObject(
                            currSys.getName() + "." + wuid);

                        // Only the releaser text Ended-OK lets the delete count as done.
                        // Ended-Error is reported as a workunit error, and any other text is
                        // reported as tracking having terminated.
                        if (!newWUStatus.equals("Ended-OK")) {
                            if (newWUStatus.equals("Ended-Error")) {
                                throw new BTSExceptionRequestProcessor("Error - Directory manager workunit ended with error");
                            } else {
                                // workunit tracking terminated
                                throw new BTSExceptionRequestProcessor("Error - Directory manager workunit tracking terminated. " + 
                                    "See previous messages for details.");
                            }
                        }
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                                this.getClass().getName(),
                                "VM workunit " + wuid + " ended successfully.", 
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                    } else {
                        // error
                        throw new BTSExceptionRequestProcessor("Error while deleting Service Macine " +
                            smName + " from z/VM system " + sysName + ". RC: " + rc + ", RS: " + rs);
                    }
                }
            }
            
            
        }
        
        // From here on, creation runs whether the guest was deleted or never existed.
        updateProgress(40);
        
        // create it
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Creating master Service Machine " + smName + "...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // With no smPass parameter, a fixed default string is used both in the USER statement and
        // in the password-set call further down.
        if (smPass == null) {
            smPass = "LBYONLY";
        }
        // These directory statements are passed to guestCreate in list order, starting with USER.
        // Apart from the guest name and password, the optional ACIGROUP and LOGONBY lines, and the
        // TCP/IP link, every value is fixed.
        List<String> definitions = new ArrayList<>();
        definitions.add("USER " + smName + " " + smPass + " 32M 64M ABCDEFG");
        // ACIGROUP is added only when the system is not flagged as DIRMAINT.
        if (!currSys.isDIRMAINT()) {
            definitions.add("ACIGROUP WAVEACIG");
        }
        // The system property is cast to Boolean and unboxed. When it is true, a LOGONBY line
        // names the user of the current API connection.
        boolean loByAcc = (Boolean)currSys.getProperty("VM_System_Service_Machine_Logonby_Access");
        String waveAPUuser = apiConn.getAPIUserName();
        // logon-by access for the API user when the system's setting asks for it
        if (loByAcc) {
            definitions.add("LOGONBY " + waveAPUuser);
        }
        definitions.add("IPL CMS");
        definitions.add("MACHINE ESA 4");
        definitions.add("OPTION LNKNOPAS DIAG88");
        definitions.add("CONSOLE 0009 3215");
        definitions.add("SPOOL 000C 3505 A");
        definitions.add("SPOOL 000D 3525 A");
        definitions.add("SPOOL 000E 1403 A");
        definitions.add("LINK MAINT 0190 0190 RR");
        definitions.add("LINK MAINT 019D 019D RR");
        definitions.add("LINK MAINT 019E 019E RR");
        // Links the request's TCP/IP guest minidisk into the new guest as 0592, with the same RR
        // mode as the MAINT links around it.
        definitions.add("LINK " + tcpipGuestName + " " + tcpipMDISKAddr + " 0592 RR");
        definitions.add("LINK MAINT 0193 0193 RR");
        
        definitions.add("*CSLTAG01: WAVE-INTERNAL");
        
        
        // guestCreate gets two empty strings and the definitions list. Success needs both
        // isEndedOK and a Return Code of 0 in the map: a nonzero map code reports the map's RC and
        // RS, while a failed call reports the return object's codes. No workunit case is handled
        // for create.
        UnifiedExternalReturnObject<HashMap<String, Integer>> createRet = 
                apiConn.guestCreate(getAuditToken(), getRequestor(), smName, "", "", definitions);
        if (createRet.isEndedOK()) {
            HashMap<String, Integer> createRespMap = createRet.getReturnData();
            int rc = createRespMap.get("Return Code");
            int rs = createRespMap.get("Reason Code");
            if (rc == 0) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    this.getClass().getName(),
                    "Master Service Machine " + smName + " created successfully.", 
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                throw new BTSExceptionRequestProcessor("Failed to create Service Machine. RC: " +
                        rc + ", RS: " + rs);
            }
        } else {
            throw new BTSExceptionRequestProcessor("Failed to create Service Machine. RC: " +
                    createRet.getRC() + ", RS: " + createRet.getRS());
        }
        
        updateProgress(60);
        
        // set password
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Setting password for Master Service Machine " + smName + "...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        // The same password, either from the request or the default, is passed twice as separate
        // char arrays.
        UnifiedExternalReturnObject<String> passRet =
                apiConn.guestPasswordSet(getAuditToken(), getRequestor(), smName, 
                smPass.toCharArray(), smPass.toCharArray());
        if (passRet.isEndedOK()) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Password for Master Service Machine " + smName + 
                    " set successfully.", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        } else {
            throw new BTSExceptionRequestProcessor("Failed to set password for Service Machine. RC: " +
                        passRet.getRC() + ", RS: " + passRet.getRS());
        }
        
        updateProgress(70);
        
        // add minidisks
        
        boolean useDASDgroup = storageObjectType.equals("zVMDASDGroup");
        int startCyl = -1;
        String deviceType = "";
        UnifiedExternalReturnObject<HashMap<String,Object>> freeRet;
        if (useDASDgroup)
            freeRet = apiConn.DASDFreeQuery(getAuditToken(), getRequestor(), "GROUP",
                    storageObjectName, 200);
        else
            freeRet = apiConn.DASDFreeQuery(getAuditToken(), getRequestor(), "VOLUME",
                    storageObjectName, 200);
        if (freeRet.isEndedOK()) {
            HashMap<String, Object> retData = freeRet.getReturnData();
            // A start of -1 from the query is reported as not enough free storage. A null map or a
            // missing start leaves startCyl at -1, so the check after this block catches it. The
            // device type is read only when a start is present.
            if ((retData != null) && (retData.get("start") != null)) {
                startCyl = (int)retData.get("start");
                if (startCyl == -1) {
                    throw new BTSExceptionRequestProcessor("Not enough free storage in DASD group " + 
                        storageObjectName);
                } 
                deviceType = (String)retData.get("devtype");
            }
        } else {
            if (useDASDgroup)
                throw new BTSExceptionRequestProcessor("Failed to query free storage in DASD group " + 
                    storageObjectName + ", RC: " + freeRet.getRC() + ", RS: " + freeRet.getRS());
            else
                throw new BTSExceptionRequestProcessor("Failed to query free storage in DASD volume " + 
                    storageObjectName + ", RC: " + freeRet.getRC() + ", RS: " + freeRet.getRS());
        }
        // Catches the case where the query succeeded but returned no usable start.
        if (startCyl == -1)
            throw new BTSExceptionRequestProcessor("Failed to obtain onformaion about free storage ");
        
        // add minisidk 191 - start + 0 cyl
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Adding minidisk 191 to Master Service Machine " + smName + "...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        // 191 is placed at the free start itself; for example, a start of 1000 puts 191 at
        // cylinder 1000.
        addMinidisk(currSys, apiConn, smName, "191", storageObjectName, startCyl, 
                useDASDgroup, deviceType, minidiskReadPass, minidiskWritePass, minidiskMultiPass);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Minidisk 191 added successfully",
                WAVEDebug.DEBUG_LVL_INFORMATION);
        
        updateProgress(80);
        
        // add minidisk 0399 - start + 100 cyl
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Adding minidisk 0399 to Master Service Machine " + smName + "...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        // 0399 begins 100 past that start, right after 191's 100 cylinders; with a start of 1000
        // it sits at 1100.
        addMinidisk(currSys, apiConn, smName, "0399", storageObjectName, startCyl + 100, 
                useDASDgroup, deviceType, minidiskReadPass, minidiskWritePass, minidiskMultiPass);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Minidisk 0399 added successfully.",
                WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Nothing is configured after the minidisks, so 90 and 100 are reported one after the
        // other.
        updateProgress(90);
        
        // do not need to configure anything
        
        updateProgress(100);
    }

    /**
     * Adds one minidisk, sized 100 cylinders or the FBA equivalent, at the given start on the
     * group or volume. It returns normally only when the add gives RC 0 or its directory manager
     * workunit ends with Ended-OK; every other outcome throws.
     */
    private void addMinidisk(zVMsystem currSys, ConnectionTozVMAPI apiConn, String guestName, 
            String mdiskAddr, String storageObjectName, int startCyl, 
            boolean useDASDGroup, String deviceType,
            String minidiskReadPassword, String minidiskWritePassword, 
            String minidiskMultiPassword) throws BTSExceptionRequestProcessor {
        int diskSize;
        // Device types starting with 3390 take 100 as the size directly. Any other type gets
        // WAVEconv.convCyl2FBA(100), so both cases describe the same 100-cylinder extent.
        if (deviceType.startsWith("3390")) {
            diskSize = 100;
        } else {
            diskSize = WAVEconv.convCyl2FBA(100);
        }
        // The label is WV followed by the address, for example WV191 or WV0399. The WR and 6
        // arguments, the three passwords, the start and the group flag are passed through
        // unchanged.
        UnifiedExternalReturnObject<HashMap<String, Integer>> createRet = 
                apiConn.guestStorageAddMinidisk(getAuditToken(), getRequestor(), guestName, 
                    mdiskAddr, storageObjectName, diskSize, "WV" + mdiskAddr, 
                    "WR", "6", minidiskReadPassword, minidiskWritePassword, 
                    minidiskMultiPassword, startCyl, useDASDGroup, deviceType, currSys);
        HashMap<String, Integer> createRes = createRet.getReturnData();
        // As in the delete step, the return code comes from the map and the reason code from the
        // return object.
        int rc = createRes.get("Return Code");
        int rs = createRet.getRS();
        if (rc == 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    this.getClass().getName(),
                    "Minidisk " + mdiskAddr + " successfully added to Service Machine " +
                        guestName + ".", 
                    WAVEDebug.DEBUG_LVL_INFORMATION);
        } else {
            // Code 592 is handled exactly like the delete in process(): a workunit ID is required,
            // the thread blocks on the keyed sync lock until it is released, and only Ended-OK
            // lets the add count as done.
            if (rc == 592) {
                // need to track directory manager work units
                if (createRes.get("Workunit ID") == null)
                {
                    throw new BTSExceptionRequestProcessor("Error - Return code indicates directory manager workunit was generated, but workunit ID could not be parsed. RC: " + 
                        rc + ", RS: " + rs);
                }
                // Unboxed only after the null check above has confirmed the entry is present.
                int wuid = (int)createRes.get("Workunit ID");

                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                        this.getClass().getName(),
                        "Minidisk add process is being processed using a directory manager workunit" +
                            " with ID: " + wuid,
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                // wait for it to complete
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                        this.getClass().getName(),
                        "Waiting for VM workunit " + wuid + " to complete...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                // Uses the same system-name dot workunit-ID key as the delete, so minidisk and
                // delete workunits on one system share one key space.
                WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(
                            currSys.getName() + "." + wuid);
                // The listener logs each status change and unregisters itself once its workunit
                // has ended.
                VMWorkunitManager.getInstance().registerListener(
                    new VMWorkunitListener(currSys, "" + wuid) {
                        @Override
                        public void fireWorkunitStatusChange(String newStatus) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                    this.getClass().getName(),
                                    newStatus,
                                    WAVEDebug.DEBUG_LVL_INFORMATION);
                        }
                        
                        @Override
                        public void fireWorkunitEnded(String endedStatus)
                        {
                            super.fireWorkunitEnded(endedStatus);
                            // unregister
                            VMWorkunitManager.getInstance().unregisterListener(this);
                        }
                    }
                );
                // The loop rechecks the released flag around each wait, for the same reasons as
                // the delete wait.
                try {
                    synchronized(lock) {
                        while (!lock.isReleased()) {
                            lock.wait();
                        }
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(),
                                "VM workunit " + wuid + " was marked as completed.",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                } catch (InterruptedException inte) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            this.getClass().getName(),
                            "Wait for VM workunit " + wuid + " interrupted",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                }
                
                // see if status is completed correctly
                String newWUStatus = lock.getReleaser();
                // The entry is removed before the status check, so it is dropped on every path
                // that follows.
                WAVESyncObjectRepository.getInstance().removeSyncObject(
                    currSys.getName() + "." + wuid);

                // Ended-Error and any other non-OK releaser text throw different messages, so the
                // log shows whether the workunit failed or its tracking stopped.
                if (!newWUStatus.equals("Ended-OK")) {
                    if (newWUStatus.equals("Ended-Error")) {
                        throw new BTSExceptionRequestProcessor("Error - Directory manager workunit ended with error");
                    } else {
                        // workunit tracking terminated
                        throw new BTSExceptionRequestProcessor("Error - Directory manager workunit tracking terminated. " + 
                            "See previous messages for details.");
                    }
                }
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                        this.getClass().getName(),
                        "VM workunit " + wuid + " ended successfully.", 
                        WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                // Any RC other than 0 or 592 aborts with the guest name and both codes.
                throw new BTSExceptionRequestProcessor("Error while adding minidisk to Service Machine " +
                    guestName + ". RC: " + rc + ", RS: " + rs);
            }
        }
    }
    
    /**
     * Deactivates one named machine with the IMMED option. It returns normally when the call
     * succeeds or when RC 200 with RS 12 comes back, which it logs as already inactive; any other
     * result throws.
     */
    private void deactivateMachine(ConnectionTozVMAPI apiConn, String machineName)
            throws BTSExceptionRequestProcessor {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Deactivating Service Machine with name " + machineName + "...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<Integer> deactLongRet =
                apiConn.guestDeactivateUsingAPI(getAuditToken(), getRequestor(),
                    machineName, "IMMED");
        if (deactLongRet.isEndedOK()) {
            // do nothing
        } else {
            // This is the only failure code pair that is tolerated; it lets a rebuild go on when a
            // machine is already down.
            if ((deactLongRet.getRC() == 200) && (deactLongRet.getRS() == 12)) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    this.getClass().getName(), 
                    "Service Machine already inactive", 
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                throw new BTSExceptionRequestProcessor("Failed to deactivate Service Machine. RC: " +
                    deactLongRet.getRC() + ", RS: " + deactLongRet.getRS());
            }
        }
        // Logged after both the success path and the already-inactive path, so in the latter case
        // it follows that message.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                this.getClass().getName(),
                "Service Machine deactivated successfully.",
                WAVEDebug.DEBUG_LVL_INFORMATION);
    }
    
    /**
     * The audit system is the tvpName parameter, the same name process() uses to look up the
     * system.
     */
    @Override
    protected String getSystemForAuditMessage() {
        return (String)getRequest().getParameterValue("tvpName");
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0245I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5245E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error list is the success list with the reason appended, for example SM1, SYS1, then
        // the reason text. The null check guards the append in case the helper returns no list.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }
    
    /**
     * Parameter order is guest name first, then system name; for example, smName SM1 on system
     * SYS1 gives the list SM1, SYS1.
     */
    private LinkedList<String> buildAuditParameters() {
        String sysName = (String)getRequest().getParameterValue("tvpName");
        String smName = (String)getRequest().getParameterValue("smName");
        return WAVEstr.convertStringsToLinkedList(new String[]{smName, sysName});
    }    
}
