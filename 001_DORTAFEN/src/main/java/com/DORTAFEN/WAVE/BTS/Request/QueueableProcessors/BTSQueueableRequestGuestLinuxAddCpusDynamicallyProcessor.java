/*
 * Handles a queued request that brings a Linux guest on a z/VM system up to a requested number of
 * online CPUs without a restart. It takes names, the target count and SSH credentials from the
 * request parameters, checks the system, loads the guest from the knowledge base, connects to the
 * guest and confirms that privileged commands work. It then varies offline CPUs online, defines
 * and varies new CPU IDs until the active count reaches the target, and can also write the new
 * count into the guest's directory entry and the stored copy of it. Progress is reported at 20,
 * 50, 70 and 100, and the two CPU counts it keeps are later added to the audit success parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCpu;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BTSQueueableRequestGuestLinuxAddCpusDynamicallyProcessor extends BTSQueueableRequestGuestProcessor {
    
    /**
     * Both counts stay -1 until process() reads them from the request and the guest;
     * getAuditSuccessParms reports whatever values they hold at that point.
     */
    private Integer currNumCpus = -1;
    private Integer newNumCpus = -1;

    @Override
    protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
        String sysName = (String) this.getRequest().getParameterValue("systemName");
        String guestName = (String) this.getRequest().getParameterValue("guestName");
        String newNumCpusStr = (String) this.getRequest().getParameterValue("newNumCpus");
        String shouldUpdateDirectory = (String) this.getRequest().getParameterValue("shouldUpdateDirectory");
        
        String authUser = (String) this.getRequest().getParameterValue("authUser");
        String authPass = (String) this.getRequest().getParameterValue("authPass");
        String authPrvKey = (String) this.getRequest().getParameterValue("authPrvKey");
        String authPrvKeyPass = (String) this.getRequest().getParameterValue("authPrvKeyPass");
        String authRootPass = (String) this.getRequest().getParameterValue("authRootPass");

        if (guestName != null && guestName.length() != 0){
            zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
            if (currSys == null){
                throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestName);
            }

            // The full "system.guest" name is used in knowledge-base and error messages and, when
            // the system has no directory ID, in the ENQ name.
            String guestFullName = sysName + "." + guestName;

            // Determining ENQ name
            String enqName = "USER_UPDATE_ENQ_";
            // With a directory ID the ENQ name is keyed on that ID rather than on the system name,
            // so systems that share a directory ID build the same ENQ name for the same guest.
            if (currSys.getDirectoryID() == null){
                enqName += guestFullName;
            }else{
                enqName += currSys.getDirectoryID() + "." + guestName;
            }

            // Adding the guest to existing volatile ENQ
            this.addExsistingVolatileENQ(enqName);

            // checkSystem returns an empty string when the system passes; any other text becomes
            // the exception message.
            String sysCheckRet = this.checkSystem(currSys, sysName);
            if (sysCheckRet.length() > 0){
                throw new BTSExceptionRequestProcessor(sysCheckRet,
                        sysName,
                        "zVMSystem",
                        sysName);
            }
            
            // Retrieving guest details
            UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
            if (!guestDetRet.isEndedOK()){
                throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestFullName + ". " +
                        "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
            }
            // The zVMuser is built from the stored properties and supplies the maximum CPUs, the
            // profile name and the directory ID used further on.
            zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);
            
            // getting the connection object to the Linux guest
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                    this.getClass().getName(),
                    "Connecting to z/VM Guest...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            ConnectionTozVMGuest guestConnection = this.connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
            if (!guestConnection.isConnected()){
                throw new BTSExceptionRequestProcessor("Error - Failed to connect to guest. " + guestName + ". Failed to open connection to guest or invalid OS distribution");
            }
            // trying to run a command that requires privileges
            UnifiedExternalReturnObject<String> retObjTestAuth = guestConnection.testAuthorizedCommand();
            if (!retObjTestAuth.isEndedOK()){
                throw new BTSExceptionRequestProcessor("Error - Problem issuing authorized commands: " + retObjTestAuth.getReturnData());
            }
            this.updateProgress(20);
            
            // getting the guest's current CPUs
            newNumCpus = WAVEconv.str2int(newNumCpusStr);
            int maxCpus = guest.getMaxCpus();
            if (newNumCpus > maxCpus){
                throw new BTSExceptionRequestProcessor("The new requested number of CPUs " + newNumCpus + " is bigger than the allowed maximum number " + maxCpus);
            }
            UnifiedExternalReturnObject<GuestCurrentCpusDescriptor> retObjCpus = guestConnection.getAllCpusStatus();
            if (retObjCpus.isEndedError() || retObjCpus.getReturnData() == null) {
                throw new BTSExceptionRequestProcessor("There was a problem retrieving the current CPUs from Linux");
            }
            Map<String, zVMCpu> cpusMap = retObjCpus.getReturnData().getCpusMap();
            // The current count is the number of active CPUs, while cpusMap holds every CPU the
            // guest reports, including offline ones, keyed by CPU ID.
            currNumCpus = retObjCpus.getReturnData().getActiveCpusCount();
            
            // check if new number of CPUs is equal to current num of CPUs
            if (newNumCpus == currNumCpus){
                String warningMessage = "The new requested number of CPUs " + newNumCpus + " is equal to current number of CPUs " + currNumCpus;
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                        this.getClass().getName(),
                        warningMessage,
                        WAVEDebug.DEBUG_LVL_WARNING);
                this.updateProgress(100);
                return;
            }
            
            // Getting the guest's CPU type
            List<ECpuType> cpuTypeList = new ArrayList<ECpuType>();
            for (zVMCpu cpu : cpusMap.values()){
                cpuTypeList.add(cpu.getType());
            }
            // The CPU type for newly defined CPUs is derived from the types of all CPUs currently
            // reported by the guest.
            ECpuType cpuType = zVMuser.getGuestCpuType(cpuTypeList);

            // if necessary, getting the CPU statements and commands from the directory
            boolean isUpdateDirectory = WAVEconv.str2boolean(shouldUpdateDirectory);
            boolean isCommandDefineCpuExists = false;
            ConnectionTozVMAPI apiConn = null;
            // The directory is read before any CPU changes, so a failed TVP-API connection stops
            // the request while the guest is still untouched.
            if (isUpdateDirectory){
                try {
                    apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
                } catch (BTSNoSuchElementException e) {
                    throw new BTSExceptionSRFRequestProcessor("Error initializing TVP-API connection: " + e.getMessage());
                }
                VMProfileManager.getInstance().getAllProfiles(sysName);
                isCommandDefineCpuExists = this.getDirectoryCpus(guestName, userCpus_stmt, userCpus_cmd, apiConn);
                boolean isCommandDefineCpuExistsProfile = this.getDirectoryCpus(guest.getProfileName(), profileCpus_stmt, profileCpus_cmd, apiConn);
                // This acts as a logical OR: the flag is true if either the guest's own entry or
                // its profile already has a define-CPU command, and changeNumCpus receives it
                // later.
                isCommandDefineCpuExists = isCommandDefineCpuExists ? true: isCommandDefineCpuExistsProfile;
            }
            
            // Adding CPUs to Linux
            this.updateProgress(50);
            int addedCpus = 0;
            // Offline CPUs are reused before new IDs are defined. For example, with 2 active, a
            // target of 5 and offline IDs "2" and "3", both are varied online, so addedCpus
            // becomes 2 and one CPU is left for the define loop.
            List<String> offlineCpus =  retObjCpus.getReturnData().getOfflineCpusIds();
            // first handling offline CPUs...
            if (!offlineCpus.isEmpty()){
                for (String cpuId: offlineCpus){
                    // The loop stops as soon as active plus added CPUs reach the target, so extra
                    // offline CPUs stay offline.
                    if (currNumCpus + addedCpus >= newNumCpus){
                        // we don't need to vary CPUs online anymore
                        break;
                    }
                    // varying CPU online
                    try{
                        UnifiedExternalReturnObject<Boolean> retObjSetCpuStatus = guestConnection.setCpuStatus(cpuId, WAVEstr.EStatus.ONLINE);
                        if (!retObjSetCpuStatus.isEndedOK() || retObjSetCpuStatus.getReturnData() == null || !retObjSetCpuStatus.getReturnData()){
                            throw new BTSExceptionRequestProcessor("There was a problem varying CPU " + cpuId + " online for guest " + guestFullName);
                        }
                    }catch (Exception e){
                        WAVEDebug.debugMsg(e);
                        throw new BTSExceptionRequestProcessor("Error - Exception occurred: " + e.getMessage());
                    }
                    addedCpus++;
                }
            }
            // ...now, add new CPUs if necessary
            int idToAdd = 1;
            try{
                while (currNumCpus + addedCpus < newNumCpus){
                    String hexCpuId = Integer.toHexString(idToAdd).toUpperCase();
                    // IDs already known to the guest are never redefined. Only idToAdd advances
                    // here, so the active count is unchanged.
                    if (cpusMap.containsKey(hexCpuId)){
                        // CPU ID is already defined, even though it was not returned as offline
                        idToAdd++;
                        continue;
                    }
                    // defining CPU
                    UnifiedExternalReturnObject<String> retObjDefCpus = guestConnection.defineCPU(hexCpuId, cpuType);
                    // defineCPU counts as a success only when it ends OK and returns an empty
                    // string. Any returned text is treated as an error and is added to the
                    // message.
                    if (!retObjDefCpus.isEndedOK() || retObjDefCpus.getReturnData() == null || !retObjDefCpus.getReturnData().isEmpty()) {
                        throw new BTSExceptionRequestProcessor("Could not define CPU " + hexCpuId + " for guest " + guestFullName + " " + retObjDefCpus.getReturnData());
                    }
                    // varying CPU online
                    UnifiedExternalReturnObject<Boolean> retObjSetCpuStatus = guestConnection.setCpuStatus(hexCpuId, WAVEstr.EStatus.ONLINE);
                    // Each newly defined CPU must also come online before it is counted, so
                    // addedCpus only includes CPUs that are defined and online.
                    if (!retObjSetCpuStatus.isEndedOK() || retObjSetCpuStatus.getReturnData() == null || !retObjSetCpuStatus.getReturnData()){
                        throw new BTSExceptionRequestProcessor("There was a problem varying CPU " + hexCpuId + " online for guest " + guestFullName);
                    }
                    // incrementing counters
                    idToAdd++;
                    addedCpus++;
                }

                this.updateProgress(70);
                // change the num of initial CPUs to the global change map
                if (isUpdateDirectory) {
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                            this.getClass().getName(),
                            "Updating the guest's directory.",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                    // changeNumCpus writes the new count as the guest's initial CPUs. Its output
                    // is accepted only when it is empty or reports that the change map had nothing
                    // relevant to update.
                    String output = this.changeNumCpus(newNumCpus, guest.getName(), isCommandDefineCpuExists, true, apiConn);
                    if (!"".equals(output) && !"No relevant update in change map".equals(output)) {
                        throw new BTSExceptionRequestProcessor("Error while updating directory CPUs for z/VM guest " + guestName + " in z/VM system " + sysName + ": " + output);
                    }

                    // The directory entry is queried again after the change, so the stored text
                    // matches what the directory now holds.
                    UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), guest.getName());
                    List<String> detList = guestDirRet.getReturnData();
                    // An empty or missing query result is treated as a failed update, even though
                    // the CPUs are already online in Linux at this point.
                    if (detList==null || detList.size() == 0){
                        throw new BTSExceptionRequestProcessor("Error while refreshing directory CPUs for z/VM guest " + guestName + " in z/VM system " + sysName + ": " + "Failed to update Guest Directoty");
                    }

                    // The directory lines are joined with newline separators into the single
                    // string saved in the knowledge base.
                    String direcotryStr = WAVEstr.listStringToStringNoChainStart(detList, "\n");

                    // The knowledge base is updated with the guest's directory ID and name, the
                    // new initial CPU count and the refreshed directory text.
                    UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updatezVMUserInitalCPUandDirecotry(guest.getDirectoryID(), guest.getName(), newNumCpus, direcotryStr, this.getRequestor());
                    if(!retUpd.isEndedOK())
                        throw new BTSExceptionRequestProcessor("Error while updating directory CPUs in knowladge base for z/VM guest " + guestName + " in z/VM system " + sysName + ": " + "Failed to update Guest Directoty");
                }
            }catch (Exception e){
                WAVEDebug.debugMsg(e);
                throw new BTSExceptionRequestProcessor("Error - Exception occurred: " + e.getMessage());
            }
            
            // Notifications go to every system that shares the guest's directory, and only after
            // both the guest and the directory changes have succeeded.
            this.setNotificationForAllSystemsInDirectory(guest);
            this.updateProgress(100);
            return;
        }else{
            throw new BTSExceptionRequestProcessor("Invalid guest name");
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        return (String) this.getRequest().getParameterValue("systemName");
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0192I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // The success parameters are the guest, the system and a fixed label, followed by the
        // current and the new CPU counts in that order.
        LinkedList<String> parms = buildAuditParms();
        if (parms != null){
            // buildAuditParms may return null, and the counts are added only when it returns a
            // list.
            parms.add(String.valueOf(this.currNumCpus));
            parms.add(String.valueOf(this.newNumCpus));
        }
        return parms;
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5192E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // Error parameters use the same three leading values as success, followed only by the
        // failure reason and not by the CPU counts.
        LinkedList<String> parms = buildAuditParms();
        if (parms != null){
            parms.add(reason);
        }
        return parms;
    }

    private LinkedList<String> buildAuditParms() {
    	// Guest and system names come from the request parameters rather than from the loaded
    	// guest, so they match the request even when processing failed early.
    	return WAVEstr.convertStringsToLinkedList(new String[]{
    			(String) this.getRequest().getParameterValue("guestName"),
    			(String) this.getRequest().getParameterValue("systemName"),
    			"Online CPUs"});
    	}

}
