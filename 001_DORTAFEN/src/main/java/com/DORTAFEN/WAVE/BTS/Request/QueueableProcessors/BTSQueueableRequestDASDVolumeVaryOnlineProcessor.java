/*
 * Carries out a queued request that brings one DASD volume online on a z/VM system and records the
 * change in the knowledgebase. process() follows the same path as the offline processor: request
 * parameters, knowledgebase row, volatile ENQ and API connection. Its state checks reject only a
 * locked, inconsistent or already online volume. It then runs the XVDSKON exit with the VOLSER and
 * real device address, sets the online flag to one on success and queues a change message,
 * reporting progress at 10, 25, 75, 90 and 100. The audit overrides share one parameter builder
 * that looks up the VOLSER when no name was passed.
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
import com.DORTAFEN.WAVE.VM.API.WAVEREXXExecutor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright(value=

"Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")

public class BTSQueueableRequestDASDVolumeVaryOnlineProcessor extends BTSRequestProcessor {
    
    
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        
        //get parameters from request
        String sysName = (String) getRequest().getParameterValue("targetTVPname");
        // These keys must match the request's parameter keys exactly; buildAuditParameters reads
        // the same three keys.
        String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
        // Optional and used only in log and error text; filled from the volume record below when
        // absent.
        String volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");
        
        
        //validate volume ID
        if (volumeID == null || volumeID.length() == 0)
            throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
        
        
        //get TVP system
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        // An unknown system name ends the request before any knowledgebase or API work.
        if (currSys == null)
            throw new BTSExceptionRequestProcessor(
                    "Could not get system " + sysName);
        
        
        //get volume from ID
        UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
        
        // A failed lookup is reported as a missing volume, and the name may still be null here,
        // e.g. "DASD volume null does not exist in z/VM system SYS1".
        if (!currData.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName); 
        }
        
        // An empty map is rejected the same way; the size check is skipped when the data is null.
        if(currData.getReturnData()!=null){
            if(currData.getReturnData().size()==0)
                throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName); 
        }        
        HashMap<String,Object> currMap = currData.getReturnData();
        
        // The ENQ name, the checks below and the exit arguments all come from this object, built
        // from the stored row.
        DASDVolume volume = new DASDVolume(currMap, currSys);
        
        
        //requires volatile lock
        addExsistingVolatileENQ(volume.getENQname());
        
        // Falls back to the record's name, e.g. a request without a name for a volume whose record
        // says VOL001 logs "DASD volume VOL001 ...".
        volumeName = (volumeName == null ? volume.getName() : volumeName);
        
        
        //get the API connection for the TVP        
        ConnectionTozVMAPI apiConn = null;
        
        try {
            // The connection is fetched before validation, so a system with no API connection
            // fails here first.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            // Only the lookup failure's message is kept in the rethrown exception.
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }        
        
        // Progress 10 marks that the record, ENQ and connection are in hand.
        updateProgress(10);        
        
        //log messages        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Starting to vary online...", WAVEDebug.DEBUG_LVL_INFORMATION);        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_DEBUG);
        
        //check lock
        if(volume.isLocked())
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked");

        // The group lock is checked separately from the volume lock, and either one stops the
        // request.
        if(volume.isDASDGrouplocked())
            throw new BTSExceptionRequestProcessor("DASD group " + " in z/VM system " + sysName + " is locked");

        //if the volatile flag or the status is inconsistent don't vary online
        if(volume.isInconsistant())
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent");
        

        // Unlike going offline, there is no "Free" status check and no directory-manager user
        // check; only a volume already marked online is rejected.
        if(volume.isVolumeOnline())
            throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is already online");        
        
        // Progress 25 is reached only after every validation step has passed.
        updateProgress(25);
           
        
        //call the REXX executor to vary the volume online
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Running REXX online for z/VM DASD volume (XVDSKON)...", WAVEDebug.DEBUG_LVL_DEBUG);
        
        // The last argument joins the VOLSER and real device address with a comma, e.g. VOL001 on
        // device 0A10 gives "VOL001,0A10".
        WAVEREXXExecutor executor = new WAVEREXXExecutor(apiConn, getRequestor(), getAuditToken(),"XVDSKON", "", "", "", volume.getName() + "," + volume.getVolumeRealDeviceAddress());         

        executor.executeREXX();
        
        // Only executor RC 0 with REXX RC 0 leaves this true, and only true lets the knowledgebase
        // be updated.
        boolean shouldVaryDisk = false;
        
        // "Done" is logged only on that double zero; here executor RC 4 goes to the failure
        // branch, unlike in the offline processor.
        String statusMessage = "Done";
        
        //if REXX error occurred, set status to error and set shouldVaryDisk to false
        if( executor.getExecutorRC() == 0 ) {
            
            //set to true if online completed successfully, else find out what error occurred
            shouldVaryDisk = true;
            
            if(executor.getInternalREXXRC() != 0) {
                
                // Any non-zero REXX RC fails the request; the REXX output is only copied into the
                // warning, not inspected.
                shouldVaryDisk = false;
                statusMessage = "Warning - " + GlobalProductName.productShortName + " exit finished with non 0 return code: \n" + executor.getInternalREXXOutput() + "\nRC: " + executor.getInternalREXXRC();
            }
            
        }
        else {

            shouldVaryDisk = false;
            
            // RC -203 and RC 28 are logged with the executor's own explanation, and RC 28 is also
            // reported as the exit not being found; any other RC logs the executor output and RC.
            if(executor.getExecutorRC() == -203) {
            	statusMessage = "Error - " + executor.getExplanationForRC(executor.getExecutorRC());
            } else if(executor.getExecutorRC() == 28) {
            	statusMessage = "Error - " + GlobalProductName.productShortName + " exit not found.\n" + executor.getExplanationForRC(executor.getExecutorRC());	
            } else {
            	statusMessage = "Warning - there was an error running the " + GlobalProductName.productShortName + " exit:" + "\n" + executor.getExecutorOutput() + "\nRC: " + executor.getExecutorRC();
            }
        }
        
        // The outcome is logged before any failure is thrown, so the COR log keeps the exit's
        // reply.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), statusMessage, WAVEDebug.DEBUG_LVL_INFORMATION);

        // Progress 75 is set whatever the exit returned.
        updateProgress(75);
        
        
        //if an error occured, throw an exception
        if(!shouldVaryDisk) {
            // Built from the volume record, e.g. "Failed to vary DASD Volume VOL001 (Real Device +
            // 0A10 ) online".
            String msg = "Failed to vary DASD Volume " + volume.getName() + " (Real Device + " + volume.getVolumeRealDeviceAddress() + " ) online";
            
            //fail the workunit and break
            throw new BTSExceptionRequestProcessor(msg);
        }
        
        
        
       
        
        //if vary online was successful
        
        //log it
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DASD volume varied online, update knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        
        //update the online status in the DB
        UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeOnline(volume.getID(), WAVENumbersDC.ONE, getRequestor());
        
        // The exit has already run when this fails, so the stored flag stays unchanged; the ONE
        // passed above marks the volume online.
        if(!retUpd.isEndedOK())
            throw new BTSExceptionRequestProcessor("Error updating DASD volume status in knowledgebase.");
            
        
        // Progress 90 marks that the knowledgebase records the volume as online.
        updateProgress(90);
        

        
        
        
        
        //notify clients that volume was modified        
        BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDVolume", volume.getID(), false);
        
        //add the message to the queue (this message will be broadcasted by the BTSMasterService).
        BTSMasterService.getInstance().queueMessage(chg);
        
        
        // Progress 100 is set only after the change message for the volume ID has been queued for
        // broadcast.
        updateProgress(100);
        
    }
    
    
    /**
     * Get the system for the entries in the audit log.
     * @return
     */
    @Override
    protected String getSystemForAuditMessage() { 
        // Audit entries carry the raw system-name parameter, even when the system lookup in
        // process() failed.
        return (String) getRequest().getParameterValue("targetTVPname"); 
    }
    /**
     * Get the success audit code
     * @return
     */
    @Override
    protected String getAuditSuccessCode() { 
        return "HWVB0172I"; 
    }
    /**
     * Get the parameters for success audit message
     * @return
     */
    @Override
    protected LinkedList<String> getAuditSuccessParms() { 
        // Success parameters are the volume name then the system name.
        return buildAuditParameters(); 
    }
    /**
     * Get the failure audit code
     * @return
     */
    @Override
    protected String getAuditErrorCode() { 
        return "HWVB5172E"; 
    }
    /**
     * Get the parameters for failure audit message
     * @return
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
    	LinkedList<String> parmList = buildAuditParameters();
        // The reason is appended last, e.g. VOL001, SYS1, then the reason text.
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
        	// Lookup failures are swallowed so the audit is still written, with a null name.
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
        // Returns the "Volume_VOLSER" entry; a null map throws here, and buildAuditParameters
        // swallows that.
        return (String)dasdVolumeDets.get("Volume_VOLSER");
    	
    }
    
}
