/*
 * Waits for a guest to finish shutting down by polling the guest status stored in the
 * knowledgebase rather than asking z/VM. With IMMED it returns at once. Otherwise it sleeps 30
 * seconds and then reads the stored status every 15 seconds until it is Inactive or the attempt
 * limit is reached. It never writes a status itself, and it uses the same parameter names and
 * audit codes as the deactivate request.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

// BTS Queueable Request Processor - wait for the deactivation of the guest
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestGuestDeactivateWaitProcessor extends BTSRequestProcessor {

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String sysName = (String) getRequest().getParameterValue("tvpName");
        String guestName = (String) getRequest().getParameterValue("guestName");
        String shutdownParms = (String) getRequest().getParameterValue("shutdownParms");
        String guestID = sysName + "." + guestName;
        
        // ensure parms are valid
        if ((guestName == null) || (guestName.length() == 0)) { throw new BTSExceptionRequestProcessor("Invalid guest name"); }
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (null == currSys) { throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID); }

        // wait for the guest to be inactive...
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Waiting for z/VM guest " + guestName + " in z/VM system " + sysName + " to shutdown (30 seconds)...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Only an exact IMMED after upper-casing skips the wait; WITHIN values and anything else
        // wait.
        shutdownParms = shutdownParms.toUpperCase();
        if (!("IMMED".equals(shutdownParms))) {
            int waitTime = 15000;
            boolean userInactive = false;
            int testCount = 1;
            // testCount starts at 1 and rises only after each 15-second sleep, so 237 checks run
            // before it reaches 238. That gives 30 + 237 × 15 = 3585 seconds, just under an hour,
            // before the timeout.
            final int MAXTESTATTEMPTS = 238;
            
            try {
                // The first check comes only after a fixed 30-second pause, which matches the 30
                // seconds given in the log message above.
                Thread.sleep(30000L);
            } catch (InterruptedException e) {
                throw new BTSExceptionRequestProcessor("Request interrupted while waiting for z/VM guest to deactivate");
            }
            
            // loop waiting for guest to deactivate with shutdown <parms> completing
            while (!userInactive) {
                if (MAXTESTATTEMPTS <= testCount) {
                    throw new BTSExceptionRequestProcessor("Request timeout while waiting for z/VM guest to deactivate. (waited for 1 hour)");
                }
                
                // test status of guest...
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),"Testing status for z/VM guest ( attempt no. " + testCount + ")", WAVEDebug.DEBUG_LVL_INFORMATION);
                // The status is looked up by guestID in "system.guest" form, and a failed read
                // aborts the wait rather than retrying.
                UnifiedExternalReturnObject<String> queryStatusRet = ConnectionToSQLGuests.getInstance().getStatusForUser(guestID);
                if (!queryStatusRet.isEndedOK()) { throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest " + guestName + " in z/VM system " + sysName + " from the " + GlobalProductName.productShortName + " knowledgebase"); }
                String newUserStatus = queryStatusRet.getReturnData();
                // Only the exact string "Inactive" ends the loop; any other value, such as
                // Shutting Down, keeps it waiting.
                if (newUserStatus.equals("Inactive")) {
                	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Found z/VM guest inactive, terminating wait process", WAVEDebug.DEBUG_LVL_INFORMATION);
                	userInactive = true;
                }
                
                // user is active, just wait...
            	if (!userInactive) {
                    try {
                        Thread.sleep(waitTime);
                    	// The counter rises only after a full sleep; an interrupt aborts the
                    	// request with an exception instead.
                    	testCount++; 
                     } catch (InterruptedException e) {
                        throw new BTSExceptionRequestProcessor("Request interrupted while waiting for z/VM guest to deactivate");
                    }
            	}
            }
        } else {
      	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM Guest was forced off, skipped waiting.", WAVEDebug.DEBUG_LVL_INFORMATION);
        }
   
        // Progress reaches 100 on both the waited and the skipped path, but only when no exception
        // was thrown.
        updateProgress(100);
    }
    

	@Override
	protected String getSystemForAuditMessage() {
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0196I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5196E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are guest name, system name and then reason; a null list is
		// returned unchanged.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}
	
	// build Audit parameters
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[] { (String) getRequest().getParameterValue("guestName"), (String) getRequest().getParameterValue("tvpName") });
	}

}
