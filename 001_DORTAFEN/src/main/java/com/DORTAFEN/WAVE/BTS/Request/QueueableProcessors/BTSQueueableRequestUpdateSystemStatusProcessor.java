/*
 * Runs one queued status check for a single managed system, named by the request's SystemName
 * parameter, and reports the outcome to the requesting client. process() looks the system up,
 * skips suspended systems and takes a volatile ENQ on the system record. It then asks the API
 * server whether it is alive, probes the service machines and moves the system between Active,
 * Shutting Down and Not Reachable. Along the way it refreshes the stored IPL line, LPAR name, CPU
 * count and CPC assignment. The private helpers write to both the database and the in-memory
 * zVMsystem object and queue notifications through BTSMasterService. The sysName field, set at the
 * start of process(), is shared with the audit hooks and the client messages.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Request processor that checks and updates one system's status, reached through the
 * BTSRequestProcessor hooks overridden below.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateSystemStatusProcessor extends BTSRequestProcessor {
    // ****************************************************************************
    // *** Startup.
    // ****************************************************************************
	@Override
	protected String getStartingMessage() {
		// Reads the parameter straight from the request rather than from the sysName field,
		// because that field is only filled once process() runs.
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		return "Started updating status for "+sysName;
	}
	
	@Override
	protected String getEndingMessage() {
		// Uses the same request parameter as the starting message, so both messages name the same
		// system even if process() never reached its first line.
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		return "Done updating status for "+sysName;
	}
	
    /**
     * Name of the system being checked, copied from the request at the start of process(); the
     * audit hooks and the service-machine messages read it, so it stays null until process() runs.
     */
    private String sysName = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        // The parameter is cast to String, so a request that carries another type here fails with
        // a ClassCastException before any work is done.
        sysName = (String) getRequest().getRequestParameters().get("SystemName");

        // When no system has this name, the whole check below is skipped and the null test after
        // it returns without sending any response message.
        zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (sys != null) {
	        // Verify we can execute this request.
	        ConnectionTozVMAPI apiConn = null;
	        try {
	            // The API connection is fetched before any state changes, so a system with no
	            // connection fails the request with nothing enqueued or written.
	            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
	        } catch (BTSNoSuchElementException e) {
	            throw new BTSExceptionRequestProcessor(e.getMessage());
	        }
	
	        // System suspended?
	        if (sys.getStatus().startsWith("Suspend")) {
	            // A suspended system is only logged; the method returns before the ENQ is taken,
	            // so no status, property or response message is produced for it.
	            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "z/VM system " + sys.getName() + " is suspended.\nThe system status will not be checked.\n" + "Action ended ", WAVEDebug.DEBUG_LVL_INFORMATION);      
	            return;
	        }
	
	        // Logs the status held before this run, which is what the comparisons below start
	        // from.
	        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
	                                                        "Checking " + sys.getName() + " status... " + "(Current status is: " + sys.getStatus() + ")",
	                                                        WAVEDebug.DEBUG_LVL_INFORMATION);      
	
	        // ENQ the system record.
	        boolean didEnq = performVolatileENQ(sys.getENQname(), true);
	        // On a failed ENQ, the owner is looked up. If the owner is the current user, a second
	        // attempt is always made. The stale ENQ is force-released first only when that user
	        // holds no LOGIN_ENQ_FOR_ entry, meaning the user is no longer logged in.
	        if (!didEnq) {
	            // Is it our own ENQ?
	            String owner = WRS.getInstance().ENQcheck(sys.getENQname()).trim();
	            // The owner string is trimmed first, because ENQcheck's result is compared for
	            // exact equality with the current user name.
	            if (WAVEvariables.getInstance().getCurrWAVEUserName().equals(owner)) {
	                // Is there a valid ENQ on the user itself?
	                if (WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_" + owner).length() == 0) {
	                    // No - go ahead and DEQ the system's name.
	                    WRS.getInstance().DEQForce(sys.getENQname());
	                }
	                // Now try again to grab the ENQ.
	                didEnq = performVolatileENQ(sys.getENQname(), true);
	            }
	        }
	        // Reached after one or two ENQ attempts; if neither succeeded, the request fails and
	        // names the system as the object involved.
	        if (!didEnq) {
	            throw new BTSExceptionRequestProcessor("Failed to check z/VM System status due to ENQ held for z/VM system " + sys.getName() + ".", sysName, "zVMSystem", sysName);
	        }
	        
	        // A return code of 0 means the API server answered. This single value gates the
	        // service-machine probe and every status transition below.
	        Integer smapiCheckRc = apiConn.apiServerCheckStatus(getAuditToken(), getRequestor()).getReturnData();
	        if (smapiCheckRc.intValue()==0) {
	        	// Only when the API server answered are the short, long and CSC service machines
	        	// probed. The probe sets their three status properties.
	        	sys.setProperty("SMAPISMStatus", "OK");
	        	checkServiceMachines(sys);
	        } else {
	        	// With the API server down, the three service-machine statuses are set to Unknown
	        	// without probing, since the probes go through the same connection.
	        	sys.setProperty("SMAPISMStatus", "Failed");
	        	sys.setProperty("ShortSMStatus", "Unknown");
		        sys.setProperty("LongSMStatus", "Unknown");
	            sys.setProperty("CSCSMStatus", "Unknown");
	        }

	        // Update z/VM system status if needed.
	        if (sys.getStatus().equals("Active")) { // Current status is active.
	            // An Active system stays active only if the short and long service machines are
	            // reachable and the API server answered; otherwise it is marked Not Reachable.
	            if (sys.areShortAndLongServiceMachinesReachable() && smapiCheckRc.intValue()==0) {
	            	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Checking CPC for z/VM System " + sys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);      
	            	// The CPC check runs before the LPAR-name check, and its boolean result is not
	            	// used here; its own notifications and log entries are the only effect.
	            	validateCPC(sys);
	            	// It is still active; check status.
	                checkActiveStatus(sys);
	            } else {
	                // Not reachable.
	                updateStatus(sys, "Not Reachable");
	            }
	            
	        } else if (sys.getStatus().equals("Shutting Down")) {
	            // Check the CP level.
	            if (sys.areShortAndLongServiceMachinesReachable() && smapiCheckRc.intValue()==0) {
	            	// Check the IPL.
		            UnifiedExternalReturnObject<List<String>> cplevelRet = apiConn.vmSystemCPLevelQueryDetails(getAuditToken(), getRequestor());
		            // A failed CP level query fails the whole request, with the RC, RS and any
		            // output in the message.
		            if (!cplevelRet.isEndedOK()) {
		                throw new BTSExceptionRequestProcessor("Failed to retrieve CP level from z/VM system. RC: "+cplevelRet.getRC()+", RS: "+cplevelRet.getRS()+
		                							  ", output: "+(cplevelRet.getReturnData()==null ? "null" : cplevelRet.getReturnData().toString()));
		            }
		            // Only lines starting with IPL matter; other lines of the CP level output are
		            // skipped.
		            List<String> str = cplevelRet.getReturnData();
		            Iterator<String> itrStr = str.iterator();
		            while (itrStr.hasNext()) {
		            	String line = itrStr.next();
		            	if (!line.startsWith("IPL")) continue;
		            	
		            	// The stored IPL line is compared with the live one. A different line
		            	// means the system was IPLed again since it started shutting down, so it
		            	// is treated as up again. The same line leaves it in Shutting Down.
		            	String oldIPL = ConnectionToSQLSystem.getInstance().getSystemIPL(sys.getName()).getReturnData();
		            	if (line.compareTo(oldIPL)!=0) {
		            		// IPL changed.
		            		ConnectionToSQLSystem.getInstance().updateSystemIPL(sys.getName(), line, getRequestor());
		            		
		            		// System became active!
		            		updateStatus(sys, "Active");
		            		
		            		// Check again for consistency anyway.
                            checkActiveStatus(sys);
		            	}
		            	
		            	// Only the first IPL line is considered. If the output has none, the
		            	// status stays Shutting Down.
		            	break;
		            }
	            } else {	            
	            	// The system is not handling requests any longer.
		            updateStatus(sys, "Not Reachable");
	            }

	        } else { // Current status is neither active nor shutting down.
	            // Any other status, such as Not Reachable, becomes Active once both service
	            // machines are reachable and the API server answered; otherwise the status is left
	            // as it is.
	            if (sys.areShortAndLongServiceMachinesReachable() && smapiCheckRc.intValue()==0) {
	            	// It became reachable.
	            	updateStatus(sys, "Active");
	            	
	            	// Update the CP level.
                    checkActiveStatus(sys);
                    // The current IPL line is recorded on becoming active, so that a later
                    // Shutting Down check has a stored value to compare against.
                    UnifiedExternalReturnObject<List<String>> cplevelRet = apiConn.vmSystemCPLevelQueryDetails(getAuditToken(), getRequestor());
                    if (!cplevelRet.isEndedOK()) {
                        throw new BTSExceptionRequestProcessor("Failed to retrieve CP Level from z/VM system. RC: "+cplevelRet.getRC()+", RS: "+cplevelRet.getRS()+
                        							  ", output: "+(cplevelRet.getReturnData()==null ? "null" : cplevelRet.getReturnData().toString()));
                    }
                    List<String> str = cplevelRet.getReturnData();
                    Iterator<String> itrStr = str.iterator();
                    while (itrStr.hasNext()) {
                    	String line = itrStr.next();
                    	if (!line.startsWith("IPL")) continue;
                        // Here the IPL line is stored without comparing it to the old one, since
                        // the system has just been marked Active.
                        ConnectionToSQLSystem.getInstance().updateSystemIPL(sys.getName(), line, getRequestor());
                        break;
                    }                    
	            } 
	        }
	
	        // Releases the ENQ taken above, on the paths that reach the end of the block normally.
	        performVolatileDEQ(sys.getENQname());
        }

        // Checked separately because the response below reads properties from the system object.
        if (sys == null) {
            return;
        }

        // Reports the three service machine statuses and the SMAPI status as currently held on the system object. They
        // are either set in this run or left from earlier values.
        BTSMessageWAVEServiceMachinesCheckResponse respMsg = new BTSMessageWAVEServiceMachinesCheckResponse(getRequest().getBTSWorkunit().getClient(), sysName,
                                                                                                             (String)sys.getProperty("ShortSMStatus"),
                                                                                                             (String)sys.getProperty("LongSMStatus"),
                                                                                                             (String)sys.getProperty("CSCSMStatus"),
                                                                                                             (String)sys.getProperty("SMAPISMStatus"));
        // The response goes to the client of this request's work unit, and carries whatever the
        // four status properties hold after this run.
        BTSMasterService.getInstance().queueMessage(respMsg);
    }

    // ****************************************************************************
    // *** Private methods
    // ****************************************************************************

    private void updateStatus(zVMsystem sys, String newStatus) {
        // The old status is read before any change, so that the audit record can report both the
        // old and the new value.
        String oldStatus = sys.getStatus();
        // Suspended systems never change status here, and asking for the status a system already
        // has does nothing: no database write, audit or message.
        if (!oldStatus.startsWith("Suspend")) {
            if (!newStatus.equals(sys.getStatus())) {
                // Update system status in the DB.
                if (ConnectionToSQLSystem.getInstance().updatezVMSystemStatus(sys.getName(), newStatus, getRequestor()).getReturnData()) {
                    // Success!
                    sys.setProperty("VM_System_Status", newStatus);

                    // Audit the system status change.
                    writeAudit(oldStatus, newStatus);

                    BTSClientWarningMessage msg = null;

                    // Notify user that the system status has changed successfully.
                    msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(),
                                                     "z/VM system " + sys.getName() + " changed status to " + newStatus, sys.getName(),
                                                     sys.getName(), "zVMSystem");
                    // The warning is queued at notification level 2.
                    msg.setNotificationLevel(2);
                    BTSMasterService.getInstance().queueMessage(msg);

                    // Tell the GUI client they should refresh their information on this system.
                    BTSMessagezVMObjectChanged chngMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                                                     "zVMSystem", sys.getName(), false);
                    // After the warning, clients are told to refresh this system's data.
                    BTSMasterService.getInstance().queueMessage(chngMsg);

                } else {
                    // When the database write fails, the in-memory status is unchanged, so the
                    // next check sees the old status and tries the transition again.
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed to change z/VM system " + sys.getName() + " status to " + newStatus + ".", WAVEDebug.DEBUG_LVL_ERROR);      
                }
            }
        }
    }

    /**
     * Refreshes the stored LPAR name (the systemVMname) from the live system and sends a refresh
     * message to clients when it changed.
     */
    private void checkActiveStatus(zVMsystem sys) throws BTSExceptionRequestProcessor {
        boolean update = false;
        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        
        // Check systemVMname.
        UnifiedExternalReturnObject<String> retObj = apiConn.serviceMachineUSERIDQuery(getAuditToken(), getRequestor());
        // A failed query fails the whole request, as with the other API errors in this class.
        if (!retObj.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Failed to retrieve LPAR name for z/VM system. RC: "+retObj.getRC()+", RS: "+retObj.getRS());
        }
        // The LPAR name follows " AT " in the output.
        String sysID = retObj.getReturnData().toUpperCase();
        // Example: an output of "userx at sys1\nmore" is upper-cased to "USERX AT SYS1\nMORE". The
        // text after " AT " is "SYS1\nMORE", it is cut at the newline to "SYS1" and then trimmed.
        if (sysID.indexOf(" AT ")<0) {
            throw new BTSExceptionRequestProcessor("Failed to parse LPAR name from output: "+sysID);
        }
        sysID = sysID.substring(sysID.indexOf(" AT ")+" AT ".length());
        if (sysID.indexOf("\n")>0) {
            sysID = sysID.substring(0,sysID.indexOf("\n"));
        }
        // The name is upper-cased before comparison, so a stored name in another case counts as
        // changed and is rewritten.
        String systemID = sysID.trim();
        if (systemID != null) {
            // The database is updated first; the in-memory name and the update flag change only if
            // that write succeeds.
            if (!systemID.equals(sys.getSystemVMname())) {
                // Update the system name.
                if (ConnectionToSQLSystem.getInstance().updateSystemVMname(sys.getName(), systemID, getRequestor()).getReturnData()) {
                    // Success.
                    sys.setSystemVMname(systemID);
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "z/VM system " + sys.getName() + "VM name changed to " + systemID + ".", WAVEDebug.DEBUG_LVL_ERROR); 
                    // The flag makes the refresh message below be sent only when the name really
                    // changed and was stored.
                    update = true; 
                } else {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed to change z/VM system " + sys.getName() + " VM name to " + systemID + ".", WAVEDebug.DEBUG_LVL_ERROR);                     
                }
            }
        } else {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed to obtain z/VM system " + sys.getName() + " VM name.", WAVEDebug.DEBUG_LVL_ERROR);                     
        }
        
        // Tell the GUI client they should refresh their information on this system.
        if (update) {
            BTSMessagezVMObjectChanged chngMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                                             "zVMSystem", sys.getName(), true);
            BTSMasterService.getInstance().queueMessage(chngMsg);                
        }         
    }
    
    /**
     * Matches the hardware query's CPU id, model and CPU count against the stored values. It
     * updates the CPU count and the CPC assignment in the database and in memory, and returns true
     * only when it reaches the notification step with at least one successful update.
     */
    private boolean validateCPC(zVMsystem sys) throws BTSExceptionRequestProcessor {
    	ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }

    	// Hardware query output is expected to begin with the CPU id, model and CPU count on its
    	// first line.
    	UnifiedExternalReturnObject<String> retSysInfo = apiConn.hardwareQuery(getAuditToken(), getRequestor());
    	if (!retSysInfo.isEndedOK()) {
    	    String msg = "Error obtaining CPUid from z/VM system " + sys.getName();
    	    if (retSysInfo.getReturnData() != null) {
    	        msg += ". Output: " + retSysInfo.getReturnData();
    	    }
    	    // Not considered fatal.
    	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), msg, WAVEDebug.DEBUG_LVL_ERROR);
    	    // A failed hardware query is logged and ends the CPC check, but the status check that
    	    // called this method goes on.
    	    return false;
    	}
    	String sysInfo = retSysInfo.getReturnData();

    	// The full raw output is logged before it is trimmed to the first line.
    	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "z/VM " + sys.getName() + " got back from the z/VM " + sysInfo , WAVEDebug.DEBUG_LVL_RESULT);

    	// Keep only the first line.
    	if (sysInfo.indexOf("\n")>0) sysInfo = sysInfo.substring(0, sysInfo.indexOf("\n"));

    	// We should have three tokens in the output.
    	String[] info = sysInfo.split(" ");
    	// The first line is split on single spaces, so its first three tokens must be id, model
    	// and count. Example: "ABC123 2964 8" gives CPUid ABC123, model 2964 and count 8. Doubled
    	// spaces yield empty tokens that shift these positions.
    	if (info.length<3) {
    		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining CPUid from the z/VM system " + sys.getName()+"\nGot "+info.length+
    				                                        "tokens, "+Arrays.toString(info), WAVEDebug.DEBUG_LVL_ERROR);
    		return false;
    	}
    	String CPUid = info[0];
    	String CPUmodel = info[1];
    	// Only a positive count is applied; any other value is logged as an error and leaves the
    	// stored count as it was.
    	int CPUnum = WAVEconv.str2int(info[2]);

    	// Has anything changed?
    	boolean sendNotification = false;

    	// Change the CPU count if necessary.
    	if (CPUnum>0) {
    	    // The database is written only when the count differs from the in-memory value, and
    	    // memory follows only a successful write.
    	    if (CPUnum != sys.getCPUnum()) {
    	        UnifiedExternalReturnObject<Boolean> retUpdNum = ConnectionToSQLSystem.getInstance().updatezVMSystemCPUnum(sys.getName(), CPUnum, getRequestor());
    	        if (retUpdNum.isEndedOK()) {
    	            sendNotification = true;
    	            sys.setCPUnum(CPUnum);
    	            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "CPU num changed to " + CPUnum, WAVEDebug.DEBUG_LVL_INFORMATION);   
    	        } else {
    	            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error while updating CPU count", WAVEDebug.DEBUG_LVL_ERROR);   
    	        }
    	    } else {
    	        // This branch is reached when the parsed count equals the stored one; it only
    	        // writes a debug log entry.
    	        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "CPU num failed to change to " + CPUnum, WAVEDebug.DEBUG_LVL_DEBUG);   
    	    }
    	} else {
    	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining CPU count, got " + info[2], WAVEDebug.DEBUG_LVL_ERROR);   
    	}

    	// The CPC is looked up by both CPU id and model; a pair with no known CPC leaves the
    	// assignment unchanged.
    	zVMCPC cpc = CPCManager.getInstance().getCPCByCPUIDandModel(CPUid, CPUmodel);
    	if (cpc != null) {

    		// Has the system migrated from one CPC to another?
    		if (!cpc.getID().equals(sys.getCPCID())) {
    			// Yes! Notify the admin and fix the CPC assignment.
    			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
    			                                    "System changed CPC:"+sys.getName()+" Moved from "+sys.getCPCID()+" to "+cpc.getName(),
    			                                    WAVEDebug.DEBUG_LVL_INFORMATION);   

    			// The new CPC is stored in the database first; the in-memory CPC id changes only
    			// after a successful update.
    			UnifiedExternalReturnObject<Integer> retUdate = ConnectionToSQLSystem.getInstance().updateSystemCPC(sys.getName(), cpc.getCPC_ID());
    			if (retUdate.isEndedOK()) {
    	            sendNotification = true;
    				sys.setCPCID(cpc.getCPC_ID());
    			} else {
    				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed to move system "+sys.getName(), WAVEDebug.DEBUG_LVL_ERROR);   
    			}
    		} else {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "CPC for z/VM system " + sys.getName() + " not changed.", WAVEDebug.DEBUG_LVL_DEBUG);        
                // When the CPC is unchanged the method returns false here, before the notification
                // step, whether or not the CPU count was updated above.
                return false;
    		}
    	} else {
            // An unknown CPC is logged, and the method still goes on to the notification step, so
            // a CPU count change still reaches clients.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not obtain CPC model " + CPUmodel + " CPUID " + CPUid, WAVEDebug.DEBUG_LVL_ERROR);    
    	}

    	if (sendNotification) {
            // This refresh message identifies the system by getID() rather than by its name.
            BTSMessagezVMObjectChanged objMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                                            "zVMSystem", sys.getID(), false);
            BTSMasterService.getInstance().queueMessage(objMsg);                
    	}
    	
    	// True only when the CPU count or CPC assignment was updated in this call.
    	return sendNotification;
    
    }

    /**
     * Probes the short, long and CSC service machines through the same API connection and stores
     * the three results as system properties. Each result starts as OK, so a skipped CSC probe
     * leaves CSC reported as OK.
     */
    private void checkServiceMachines(zVMsystem sys) throws BTSExceptionRequestProcessor {
        String shortSMResp = "OK";
        String longSMResp = "OK";
        String CSCSMResp = "OK";

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        
        // Short.
        BTSClientMessage shortMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), getRequest(),
                                                         "Checking short service machine using port " + sys.getServicMachineServerPortShort()
                                                                         + " on z/VM system " + sysName + " at IP address "
                                                                         + sys.getServiceMachineServerIPAddress());
        // Clients are told about each probe, with its port and IP address, before the call is
        // made.
        BTSMasterService.getInstance().queueMessage(shortMsg);
        // The version query is the reachability test: any successful reply counts as OK, whatever
        // version it returns.
        UnifiedExternalReturnObject<String> retShort = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), sys
                                                                                                                          .getServicMachineServerPortShort());
        if (retShort.isEndedOK()) {
            shortSMResp = "OK";
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking Short Service machine at " + sysName + ", OK ", WAVEDebug.DEBUG_LVL_INFORMATION);   
        } else {
            shortSMResp = "Failed";
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                                                             "Checking Short Service machine at " + sysName + " Failed ",
                                                                             WAVEDebug.DEBUG_LVL_INFORMATION);                     
        }

        // Long.
        BTSClientMessage longMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), getRequest(),
                                                        "Checking long service machine using port " + sys.getServicMachineServerPortLong()
                                                                        + " on z/VM system " + sysName + " at IP address "
                                                                        + sys.getServiceMachineServerIPAddress());
        BTSMasterService.getInstance().queueMessage(longMsg);
        // Same probe as for the short machine, on the long-machine port.
        UnifiedExternalReturnObject<String> retLong = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), sys
                                                                                                                         .getServicMachineServerPortLong());
        if (retLong.isEndedOK()) {
            longSMResp = "OK";
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking Long Service machine at " + sysName + ", OK ", WAVEDebug.DEBUG_LVL_INFORMATION);              
        } else {
            longSMResp = "Failed";
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                                                                 "Checking Long Service machine at " + sysName + " Failed ",
                                                                                 WAVEDebug.DEBUG_LVL_INFORMATION);  
        }

        // Only check CSC if no other CSC operation is currently running.
        if (!BTSMasterService.getInstance().isCSCInProgress()) {
            // Reached only when the master service reports no CSC operation in progress, so this
            // probe never runs on top of one.
            BTSClientMessage CSCMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), getRequest(),
                                                           "Checking CSC service machine using port " + sys.getServicMachineServerPortCSC() + " on z/VM system "
                                                                           + sysName + " at IP address " + sys.getServiceMachineServerIPAddress());
            BTSMasterService.getInstance().queueMessage(CSCMsg);
            UnifiedExternalReturnObject<String> retCSC = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), sys
                                                                                                                             .getServicMachineServerPortCSC());
            if (retCSC.isEndedOK()) {
                CSCSMResp = "OK";
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking CSC Service machine at " + sysName + ", OK ", WAVEDebug.DEBUG_LVL_INFORMATION);                 
            } else {
                CSCSMResp = "Failed";
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                                                                "Checking CSC Service machine at " + sysName + " Failed ",
                                                                                WAVEDebug.DEBUG_LVL_INFORMATION);                       
            }
        } else {
            // There is an existing CSC operation in progress. Do not start another CSC operation on top of it.
            BTSClientWarningMessage CSCMsg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(),
                                                                         "Not checking CSC service machine on z/VM system " + sysName
                                                                                         + " due to an existing CSC process in progress.",
                                                                         sysName, sysName, "zVMSystem");
            // The skip is reported to the client as a warning and logged at warning level, while
            // CSCSMStatus keeps its initial OK.
            BTSMasterService.getInstance().queueMessage(CSCMsg);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                                                             "Not checking CSC service machine at " + sysName
                                                                             + " due to an existing CSC process in progress.", WAVEDebug.DEBUG_LVL_WARNING);              
        }

        // Update system status.
        sys.setProperty("ShortSMStatus", shortSMResp);
        // All three properties are set together after the probes, so a probe that throws leaves
        // the earlier values in place.
        sys.setProperty("LongSMStatus", longSMResp);
        sys.setProperty("CSCSMStatus", CSCSMResp);
        // Called after the properties are set, so it sees this run's service-machine results.
        sys.populateErrors();
    }

    @Override
    protected String getSystemForAuditMessage() {
        // Audit messages name the system taken from the request; this is null if process() has not
        // run.
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        // No success code is given, and neither are success parameters below; status changes are
        // audited through writeAudit instead.
        return null;
    }

    @Override
    protected java.util.LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    @Override
    protected String getAuditErrorCode() {
        // Error audit code used when the request fails.
        return "HWVB6000E"; 
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error parameters are the system name, the "System Status" label and the failure
        // reason, in that order.
        return WAVEstr.convertStringsToLinkedList(new String[]{sysName, "System Status", reason});
    }

    /**
     * Writes the informational audit record for a status change, with parameters system name,
     * "System Status" label, old status and new status; updateStatus calls it only after a
     * successful database write.
     */
    protected void writeAudit(String oldStatus, String newStatus) {
        String msgCode = "HWVB1000I";
        writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[]{sysName, "System Status", oldStatus, newStatus}));        
    }

}
