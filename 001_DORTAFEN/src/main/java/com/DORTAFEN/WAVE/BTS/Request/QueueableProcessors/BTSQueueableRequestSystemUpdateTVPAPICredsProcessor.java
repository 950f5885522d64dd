/*
 * Changes the stored API user name and password for one named z/VM system, as a queued request
 * that only an administrator may run. process() checks the request and the system state, then
 * moves a temporary API connection through three credential sets in turn: the new ones for
 * verification, the old ones for replacing the UAF file, and the new ones again for reloading it.
 * After that it writes the new credentials to the database and refreshes the shared connection
 * object. A failure in the UAF steps is noted in errorUAF and raised only at the end, after the
 * database update has been done. The audit hooks below report the system name and fixed message
 * codes.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPIFactory;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSystemUpdateTVPAPICredsProcessor extends BTSRequestProcessor {
    /**
     * The outcome of the UAF replacement. It stays at NO_ERROR_UAF unless serviceMachineUAF or
     * serviceMachineLoadUAF fails, and the switch near the end turns the other two values into
     * exceptions.
     */
    private static final int NO_ERROR_UAF = 0;
    private static final int UPDATE_ERROR_UAF = 1;
    private static final int LOAD_ERROR_UAF = 2;
    
    /**
     * Holds "unknown" until process() sets it from the request. getSystemForAuditMessage reads it,
     * so the audit record names whatever value is here at that moment.
     */
    String sysName = "unknown";
    
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		sysName = (String) getRequest().getParameterValue("SysName");
        String newTVPAPIUserName = (String) getRequest().getParameterValue("newTVPAPIUserName");
        String newTVPAPIUserPass = (String) getRequest().getParameterValue("newTVPAPIUserPass");

        // The system must exist before its ENQ name can be used, so this lookup comes before any
        // lock is taken.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not find z/VM system with name " + sysName);
        }

        // The system record is held exclusively while the remaining checks and updates run. The
        // credential parameters are only validated after this lock is taken.
        boolean didENQ = addExsistingVolatileENQ(currSys.getENQname());
        if (didENQ == false) {
            throw new BTSExceptionRequestProcessor("Failed to gain exclusive access to z/VM system record");
        }

        // Blank input is rejected. Trimming only happens after the null/blank test, so a value
        // such as "  " fails here rather than being stored empty.
        if (newTVPAPIUserName == null || newTVPAPIUserName.trim().length() == 0) {
            throw new BTSExceptionRequestProcessor("No TVPAPI user name supplied");
        }
        
        newTVPAPIUserName = newTVPAPIUserName.trim();

        if (newTVPAPIUserPass == null || newTVPAPIUserPass.trim().length() == 0) {
            throw new BTSExceptionRequestProcessor("No TVPAPI password supplied");
        }
        
        newTVPAPIUserPass = newTVPAPIUserPass.trim();

        if (currSys.isLocked() == true) {
            throw new BTSExceptionRequestProcessor("z/VM system is locked");
        }

        // Only a status starting with "Suspend" or exactly "Autodetect" is accepted. For example,
        // "Suspend - Credentials Invalid" passes and "Active" is rejected.
        String systemStatus = ((String) currSys.getAllProperties().get("VM_System_Status"));
        if (!systemStatus.startsWith("Suspend") && !"Autodetect".equals(systemStatus)) {
            throw new BTSExceptionRequestProcessor("z/VM System is not in the \"suspend\"  or \"auto detecting\" state");
        }
        
        String waveUserName = getRequest().getBTSWorkunit().getClient().getWAVEUserName();
        WaveUser userObj = new WaveUser(waveUserName);

        if (userObj.isAdministrator() == false) {
            throw new BTSExceptionRequestProcessor("Request not authorized");
        }

        updateProgress(10);
        // A temporary connection built for this system. Its credentials are switched back and
        // forth below, and the connection kept by TVPAPIManager is only refreshed at the end.
        ConnectionTozVMAPI tmpAPIConn = ConnectionTozVMAPIFactory.getAPIConnectionToSystem(currSys);
        if (tmpAPIConn == null) {
            throw new BTSExceptionRequestProcessor("Failed to construct temporary TVP-API connection for z/VM system");
        }

        String oldUName = tmpAPIConn.getAPIUserName();
        SecureStringDB oldUPass = tmpAPIConn.getAPIUserPassword();

        // If the connection carries no usable old credentials, they are read from the database. A
        // stored password that fails validation becomes an empty SecureStringDB, which later makes
        // the UAF replacement step be skipped.
        if (oldUName == null || oldUName.trim().length() == 0 || oldUPass == null || oldUPass.getStringLength() == 0) {
            UnifiedExternalReturnObject<HashMap<String,String>> userCredsRet = ConnectionToSQLSystem.getInstance().getTVPAPICredentialsForSystem(currSys.getName());
            if (userCredsRet.isEndedOK()) {
                oldUName = userCredsRet.getReturnData().get("VM_System_API_User");
                String encryptedValuePlusIV = userCredsRet.getReturnData().get("VM_System_MAINT_Pass");
                if (SecureString.validateEncryptedStringAndIV(encryptedValuePlusIV)) {
                    oldUPass = new SecureStringDB(encryptedValuePlusIV);
                } else {
                    oldUPass = new SecureStringDB("".getBytes());
                }                
            }
        }

        // The old user name and password are upper-cased before they are used to authenticate the
        // UAF replacement.
        if (oldUName != null && oldUName.trim().length() > 0) {
            oldUName = oldUName.trim().toUpperCase();
        }

        if (oldUPass != null && oldUPass.getStringLength() > 0) {
            oldUPass.upperCase();
        }

        // The new password is wrapped and its AES key listener is registered. Both the success
        // path and the catch block unregister it.
        SecureStringDB newTVPAPIUserSecPass = new SecureStringDB(newTVPAPIUserPass.getBytes());
        newTVPAPIUserSecPass.registerAesKeyListener();
        
        tmpAPIConn.setAPIUserName(newTVPAPIUserName);
        tmpAPIConn.setAPIUserPassword(newTVPAPIUserSecPass);
        
        try {
        	updateProgress(20);
        	
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Verifying new credentials...", WAVEDebug.DEBUG_LVL_INFORMATION);

            // The new credentials are set on the connection first, so both this check and the
            // guest query below run as the new user.
            UnifiedExternalReturnObject<Integer> verifyRet = tmpAPIConn.authenticationCheck(getAuditToken(), getRequestor(), newTVPAPIUserName, newTVPAPIUserSecPass);

            if (verifyRet.isEndedOK() == false) {
                throw new BTSExceptionRequestProcessor("Failed to verify new authorized TVP-API credentials. RC: " + verifyRet.getRC() + ", RS: " + verifyRet.getRS() + ", Message: " + verifyRet.getMessage().getDetailedMessage());
            }
            
            updateProgress(30);
            
            // Only return codes 100 and 120 count as "not authorized". Any other failure of the
            // MAINT query lets the request go on.
            UnifiedExternalReturnObject<List<String>> retList = tmpAPIConn.guestDefinitionQuery(getAuditToken(), getRequestor(), "MAINT", true);
            if (retList.isEndedOK() == false && (retList.getRC() == 100 || retList.getRC() == 120)) {
                throw new BTSExceptionRequestProcessor("The supplied API username and/or password are not authorized to issue SMAPI commands. RC: " + retList.getRC() + ", RS: " + retList.getRS() + ", Message: " + retList.getMessage().getDetailedMessage());
            }
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "New credentials verified successfully", WAVEDebug.DEBUG_LVL_INFORMATION);

            updateProgress(40);

        	int errorUAF = NO_ERROR_UAF;
             
            // The UAF file is left alone when the user name is unchanged (compared without case)
            // or when the system is auto-detecting, since the status was captured before any
            // update.
            if (newTVPAPIUserName.equalsIgnoreCase(oldUName) || "Autodetect".equals(systemStatus)) {
            	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "TVP API user name did not changed.", WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                // Replacing the UAF file needs non-empty old credentials. If they are missing, the
                // whole replacement is silently skipped and errorUAF remains NO_ERROR_UAF.
                if (oldUName != null && oldUPass != null && oldUName.length() > 0 && oldUPass.getStringLength() > 0) {
                    tmpAPIConn.setAPIUserName(oldUName);
                    tmpAPIConn.setAPIUserPassword(oldUPass);
                    
        			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Replacing UAF file...", WAVEDebug.DEBUG_LVL_INFORMATION);        				
                    
                    // The UAF file is rewritten to grant the new user name "ALL", with the call
                    // made under the old credentials set just above.
                    UnifiedExternalReturnObject<Boolean> ret = tmpAPIConn.serviceMachineUAF(getAuditToken(), getRequestor(), newTVPAPIUserName, "ALL");
                    if (ret.isEndedOK()) {
                		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Replaced UAF file successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);        				
                		
                        updateProgress(50);
                    	
                        //refresh UAF
                        tmpAPIConn.setAPIUserName(newTVPAPIUserName);
                        tmpAPIConn.setAPIUserPassword(newTVPAPIUserSecPass);
                        
                		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Reload permission for the service machine to use the new TVP api cerditions ...", WAVEDebug.DEBUG_LVL_INFORMATION);	
                		
                		UnifiedExternalReturnObject<Boolean> load = tmpAPIConn.serviceMachineLoadUAF(getAuditToken(), getRequestor());	
                        if (load.isEndedOK()) {
                    		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Load UAF file successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);	
                        } else {
                        	errorUAF = LOAD_ERROR_UAF;
                        }
                    } else {
                    	errorUAF = UPDATE_ERROR_UAF;
                    }
                }
            }

            updateProgress(70);
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating database...", WAVEDebug.DEBUG_LVL_INFORMATION);
            
            // The database is updated whatever the UAF outcome was. Only a failure of this update
            // stops the request before the connection refresh.
            UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLSystem.getInstance().updateTVPAPICredentialsForSystem(currSys.getName(), newTVPAPIUserName, newTVPAPIUserSecPass, getRequestor());
            if (updateRet.isEndedOK() == false) {
                throw new BTSExceptionRequestProcessor("Failed to update Authorized TVP-API credentials in database. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
            }
            
            if (oldUPass != null) {
                oldUPass.unRegisterAesKeyListener();
            }
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Database updated successfully", WAVEDebug.DEBUG_LVL_INFORMATION);

            updateProgress(80);

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating BTS TVP-API connection...", WAVEDebug.DEBUG_LVL_INFORMATION);

            // The managed connection is rebuilt from currSys, so it picks up the credentials that
            // were just stored.
            TVPAPIManager.getInstance().updateTVPAPIConnectionObjectForSystem(currSys);
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "BTS TVP-API connection updated with new credentials.", WAVEDebug.DEBUG_LVL_INFORMATION);

            // Only this exact status is turned to "Active". The in-memory status changes and a
            // change message is queued only when the database reports success with a true result.
            if (currSys.getStatus().equals("Suspend - Credentials Invalid")){
            	
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating system status to Active", WAVEDebug.DEBUG_LVL_INFORMATION);
                
            	UnifiedExternalReturnObject<Boolean> updatezVMSystemStatus = ConnectionToSQLSystem.getInstance().updatezVMSystemStatus(currSys.getName(), "Active");
            	if (updatezVMSystemStatus.isEndedOK() && updatezVMSystemStatus.getReturnData() == true) {
            		currSys.setStatus("Active");
                    BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMSystem", currSys.getName(), true);
                    BTSMasterService.getInstance().queueMessage(updMsg);
            	}
            }

            updateProgress(90);

            // The credentials are already stored and in use at this point, so a UAF error becomes
            // an exception whose text tells the operator what to finish by hand.
            switch (errorUAF) {
            case UPDATE_ERROR_UAF:
            	throw new BTSExceptionRequestProcessor("Updated TVP-API user cerdentials but failed to update serive machine UAF file, Update file Manually.");
            case LOAD_ERROR_UAF:
            	throw new BTSExceptionRequestProcessor("Updated TVP-API user cerdentials, but Failed to reload UAF file in the service machines. Manually recycle the service machines to reload TVP-API user cerdentials."); 
            case NO_ERROR_UAF:
				break;
			}
            newTVPAPIUserSecPass.unRegisterAesKeyListener();
            
		} catch (BTSExceptionRequestProcessor e) {
			newTVPAPIUserSecPass.unRegisterAesKeyListener();
			throw e;
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0276I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// A successful update adds no parameters to the audit message.
		return new LinkedList<String>();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5276E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The failure reason is the single parameter of the audit error message.
		return WAVEstr.convertStringsToLinkedList(new String[]{reason});
 
	}

}
