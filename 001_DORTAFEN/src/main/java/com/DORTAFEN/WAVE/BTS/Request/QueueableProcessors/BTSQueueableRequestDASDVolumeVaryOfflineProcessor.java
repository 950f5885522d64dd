/*
 * Carries out a queued request that takes one DASD volume offline on a z/VM system and records the
 * change in the knowledgebase. process() reads the system name and volume ID from the request and
 * loads the volume's row from the knowledgebase. It registers the volume's volatile ENQ, gets the
 * API connection, and rejects the volume if it is locked, inconsistent, not "Free", not online, or
 * used by a guest whose stored status is not Inactive. It then runs the XVDSKOFF exit, sets the
 * volume's online flag to zero and queues a change message, reporting progress at 10, 25, 75, 90
 * and 100. The audit overrides build their parameters from the same request values, looking the
 * VOLSER up when no name was passed.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.API.WAVEREXXExecutor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value=

"Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")

public class BTSQueueableRequestDASDVolumeVaryOfflineProcessor extends BTSRequestProcessor {
    
    
    public static final String PROP_USERS_FROM_DISK_MAPPING = "DiskMappingUsers";
    
    
    
    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        
        //get parameters from request
        String sysName = (String) getRequest().getParameterValue("targetTVPname");
        // These keys must match the request's parameter keys exactly; buildAuditParameters reads
        // the same three keys.
        String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
        // The name is optional and is used only in log and error text; when absent it is filled
        // from the volume record further down.
        String volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");
        
        
        //validate volume ID
        if (volumeID == null || volumeID.length() == 0)
            throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
        
        
        //get TVP system
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        // An unknown system name ends the request before any knowledgebase or API work is done.
        if (currSys == null)
            throw new BTSExceptionRequestProcessor(
                    "Could not get system " + sysName);
        
        
        //get volume from ID
        UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
        
        // A failed lookup is reported as a missing volume, using the name as passed, which can
        // still be null here, e.g. "DASD volume null does not exist in z/VM system SYS1".
        if (!currData.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName); 
        }
        
        
        // An empty map is rejected the same way; the size check is skipped when the data is null.
        if(currData.getReturnData()!=null){
            if(currData.getReturnData().size()==0)
                throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName); 
        }
        
        HashMap<String,Object> currMap = currData.getReturnData();
        
        // The ENQ name, every state check below and the exit arguments all come from this object,
        // so they reflect the knowledgebase row loaded above, not a fresh query of the system.
        DASDVolume volume = new DASDVolume(currMap, currSys);
        
        
        //requires volatile lock
        addExsistingVolatileENQ(volume.getENQname());
        
        // Falls back to the record's own name, e.g. a request without a name for a volume whose
        // record says VOL001 logs "DASD volume VOL001 in z/VM system ...".
        volumeName = (volumeName == null ? volume.getName() : volumeName);
        
        
        //get the API connection for the TVP
        ConnectionTozVMAPI apiConn = null;
        
        // The connection is fetched before validation, so a system with no API connection fails
        // here even when the volume would also fail a check below.
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            // Only the message of the lookup failure is kept; it is rethrown as the
            // request-processor exception that every other check in this method uses.
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        
        
        
        // Progress 10 marks that the volume record, the ENQ and the API connection are all in
        // hand.
        updateProgress(10);
        
        
        //log messages        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Starting to vary offline...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_DEBUG);
        
        //check lock
        if(volume.isLocked())
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked");
        
        
        // The group lock is checked separately from the volume's own lock, and either one stops
        // the request.
        if(volume.isDASDGrouplocked())
            throw new BTSExceptionRequestProcessor("DASD group " + " in z/VM system " + sysName + " is locked");

        
        //if the volatile flag or the status is inconsistent don't vary offline
        if(volume.isInconsistant())
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent");
        
        
        // The status must equal "Free" exactly; equals is called on the literal, so a null status
        // also fails this test instead of throwing.
        if(!"Free".equals(volume.getVolumeStatus())) 
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not free, volume status is " + volume.getVolumeStatus());
            
        
        // A volume that is already offline is rejected here, whereas an "already offline" reply
        // from the exit further down still counts as success.
        if(!volume.isVolumeOnline())
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online");
        
        
        //call dir maint to check if volume is used by any users
        if(!"N/A".equals(volume.getName()) && volume.getName().length()>0) {
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving z/VM users using this DASD volume...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        
            // Asks the directory manager which guests use the volume with this VOLSER; the rows
            // read below carry "Volume_VOLSER" and "User" entries.
            UnifiedExternalReturnObject<List<HashMap<String,Object>>> dasdVolDIRMAINT = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "USED", "VOLUME", volume.getName());
            
            // RC 420 is tested before isEndedOK and is only logged as the volume not being defined
            // in the directory manager; the request then continues with no in-use check.
            if(dasdVolDIRMAINT.getRC()==420) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " is not defined in directory manager.", WAVEDebug.DEBUG_LVL_INFORMATION);
            }
            else if(dasdVolDIRMAINT.isEndedOK()){
                
                // Only RC 0 leads to the user scan; any other RC for which isEndedOK holds skips
                // it, and the request goes on to vary the volume.
                if(dasdVolDIRMAINT.getRC()==0) {
                    
                    // Holds distinct guest names whose stored status is not Inactive; only its
                    // size decides the outcome below.
                    List<String> onlineUsersUsingVolumeList = new ArrayList<String>();
                    
                    List<HashMap<String,Object>> dasdUsedList = dasdVolDIRMAINT.getReturnData();
                    
                    // RC 0 with no data is treated as an error, not as "no users".
                    if(dasdUsedList==null)
                        throw new BTSExceptionRequestProcessor("Error - Could not retrieve z/VM users using DASD volume");

                    
                    Iterator<HashMap<String,Object>> usedI = dasdUsedList.iterator();

                    //if at least one user with status different than inactive is found fail the workunit
                    while(usedI.hasNext()) {

                        HashMap<String,Object> tmpMap = usedI.next();

                        // Rows whose VOLSER differs from the volume's name are skipped, so only
                        // exact matches are checked against the guest table.
                        String volserFromAPI = (String)tmpMap.get("Volume_VOLSER");

                        String userNameFromAPI = (String) tmpMap.get("User");
                        if(volserFromAPI.equals(volume.getName())) {

                            // The guest status is looked up by system and user joined with a dot,
                            // e.g. system SYS1 and user LINUX01 give "SYS1.LINUX01".
                            String statusOfUserFromDB = ConnectionToSQLGuests.getInstance().getStatusForUser(currSys.getName() + "." +userNameFromAPI).getReturnData();

                            // Only the exact status "Inactive" lets a guest be ignored; a user
                            // that appears in several rows is added once because of the contains
                            // check.
                            if(!statusOfUserFromDB.equals("Inactive") && !(onlineUsersUsingVolumeList.contains(userNameFromAPI))) {

                                onlineUsersUsingVolumeList.add(userNameFromAPI);
                            }
                        }
                    }


                    // A single listed user is enough to fail the request; the message does not
                    // name the users.
                    if(onlineUsersUsingVolumeList.size()!=0)
                        throw new BTSExceptionRequestProcessor("Error - Volume is used by active z/VM users");
                }
            }
            else
                throw new BTSExceptionRequestProcessor("Error - API error retrieving DASD volume information from directory manager. RC: " + dasdVolDIRMAINT.getRC() + ", RS: " + dasdVolDIRMAINT.getRS());
        }
        else {
            // Without a usable name the in-use check is skipped, and only this log line records
            // that.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No volume name; cannot retrieve z/VM users using this DASD volume.", WAVEDebug.DEBUG_LVL_INFORMATION);            
        }
        
        // Progress 25 is reached only once every validation step has passed.
        updateProgress(25);
           
        
        //call the REXX executor to vary the volume offline
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Running REXX offline for z/VM DASD volume (XVDSKOFF...", WAVEDebug.DEBUG_LVL_DEBUG);
        
        // The last argument joins the VOLSER and real device address with a comma, e.g. VOL001 on
        // device 0A10 gives "VOL001,0A10"; the three empty strings fill the other positional
        // arguments.
        WAVEREXXExecutor executor = new WAVEREXXExecutor(apiConn, getRequestor(), getAuditToken(),"XVDSKOFF", "", "", "", volume.getName() + "," + volume.getVolumeRealDeviceAddress());         

        executor.executeREXX();
        
        // Only the executor RC branch below can set this to true, and only true lets the
        // knowledgebase be updated.
        boolean shouldVaryDisk = false;
                    
        // Executor RC 0 or 4 counts as a completed run of the exit and any other RC fails the
        // request; "Done" is logged only when the internal REXX RC is 0 as well.
        String statusMessage = "Done";

        //if REXX error occurred, set status to error and set shouldVaryDisk to false
        if(executor.getExecutorRC() == 0 || executor.getExecutorRC() == 4) {
            
            //set to true if offline completed successfully, else find out what error occurred
            shouldVaryDisk = true;
            
            // A non-zero REXX RC still counts as success when the output contains "already
            // offline", e.g. RC 8 with that phrase keeps shouldVaryDisk true while RC 8 without it
            // fails; the warning text is logged in both cases.
            if(executor.getInternalREXXRC() != 0) {
                
                String rexxout = executor.getInternalREXXOutput();
                
                //a volume that is already offline still counts as varied
                if(rexxout.indexOf("already offline") == -1)
                    shouldVaryDisk = false;
                
                statusMessage = "Warning - " + GlobalProductName.productShortName + " exit finished with non 0 return code: \n" + executor.getInternalREXXOutput() + "\nRC: " + executor.getInternalREXXRC();
            }
            
        }
        else {

            shouldVaryDisk = false;
            
            // RC -203 and RC 28 are logged with the executor's own explanation, and RC 28 is also
            // reported as the exit not being found; any other RC logs the executor output and RC.
            if(executor.getExecutorRC() == -203) 
                statusMessage = "Error - " + executor.getExplanationForRC(executor.getExecutorRC());
            else if(executor.getExecutorRC() == 28) 
                statusMessage = "Error - " + GlobalProductName.productShortName + " exit not found.\n" + executor.getExplanationForRC(executor.getExecutorRC());
            else 
                statusMessage = "Warning - there was an error running the " + GlobalProductName.productShortName + " exit:" + "\n" + executor.getExecutorOutput() + "\nRC: " + executor.getExecutorRC();
            
        }
        
        // The outcome is logged before any failure is thrown, so the COR log keeps the exit's
        // reply even for failed requests.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), statusMessage, WAVEDebug.DEBUG_LVL_INFORMATION);

        // Progress 75 is set whatever the exit returned.
        updateProgress(75);
        
        
        //if an error occured, throw an exception
        if(!shouldVaryDisk) {
            // Built from the volume record rather than the request name, e.g. "Failed to vary DASD
            // Volume VOL001 (Real Device + 0A10 ) offline".
            String msg = "Failed to vary DASD Volume " + volume.getName() + " (Real Device + " + volume.getVolumeRealDeviceAddress() + " ) offline";
            
            //fail the workunit and break
            throw new BTSExceptionRequestProcessor(msg);
        }
        
        
        
       
        
        //if vary offline was successful
        
        //log it
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DASD volume varied offline, updating knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        
        //update the online status in the DB
        UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeOnline(volume.getID(), WAVENumbersDC.ZERO, getRequestor());
        
        // The exit has already run when this check fails, so the request fails with the stored
        // online flag unchanged; the ZERO passed above marks the volume offline.
        if(!retUpd.isEndedOK())
            throw new BTSExceptionRequestProcessor("Error updating DASD volume status in knowledgebase.");
            
        
        // Progress 90 marks that the knowledgebase now records the volume as offline.
        updateProgress(90);
        

        
        
        
        
        //notify clients that volume was modified        
        BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDVolume", volume.getID(), false);
            
        //add the message to the queue (this message will be broadcasted by the BTSMasterService).
        BTSMasterService.getInstance().queueMessage(chg);
        
        
        // Progress 100 is set only after the change message for the volume ID is queued for
        // BTSMasterService to broadcast, so clients hear of the change only after the
        // knowledgebase update.
        updateProgress(100);
        
        
    }
    
    
    /**
     * Get the system for the entries in the audit log.
     * @return
     */
    @Override
    protected String getSystemForAuditMessage() { 
        // Audit entries carry the raw system-name parameter, so they have it even when the system
        // lookup in process() failed.
        return (String) getRequest().getParameterValue("targetTVPname"); 
    }
    /**
     * Get the success audit code
     * @return
     */
    @Override
    protected String getAuditSuccessCode() { 
        return "HWVB0171I"; 
    }
    /**
     * Get the parameters for success audit message
     * @return
     */
    @Override
    protected LinkedList<String> getAuditSuccessParms() { 
        // Success parameters are the volume name and system name, in that order.
        return buildAuditParameters(); 
    }
    /**
     * Get the failure audit code
     * @return
     */
    @Override
    protected String getAuditErrorCode() { 
        return "HWVB5171E"; 
    }
    /**
     * Get the parameters for failure audit message
     * @return
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
    	LinkedList<String> parmList = buildAuditParameters();
        // The reason is appended after the shared parameters, e.g. VOL001, SYS1, then the reason
        // text.
        if ( parmList != null ) parmList.add(reason);
        return parmList;
    }
    /**
     * Build audit parameters
     * @return
     */
    private LinkedList<String> buildAuditParameters() {
        String sysName = (String) getRequest().getParameterValue("targetTVPname");
        String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
        String volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");
        if ( volumeName == null ) {
        	// Any failure while looking up the name is swallowed so the audit can still be
        	// written; the name then stays null in the list.
        	try { volumeName = getVolumeName(volumeID); } catch (Exception e) { }
        }
        return WAVEstr.convertStringsToLinkedList(new String[] {volumeName,sysName});
    }
    /**
     * Retrieves the VOLSER of a volume based on it's volume id
     * @param dasdVolumeID
     * @return
     */
    private String getVolumeName(String dasdVolumeID) throws BTSExceptionRequestProcessor {
    	// Re-reads the knowledgebase by ID, independently of the record loaded in process().
    	UnifiedExternalReturnObject<HashMap<String,Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);
        if ( !dasdVolumeDetRet.isEndedOK() )
            throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume " + dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());
        HashMap<String,Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
        // Returns the "Volume_VOLSER" entry, or null when the key is absent; a null map throws
        // here, and buildAuditParameters swallows that.
        return (String)dasdVolumeDets.get("Volume_VOLSER");
    	
    }
    
}
