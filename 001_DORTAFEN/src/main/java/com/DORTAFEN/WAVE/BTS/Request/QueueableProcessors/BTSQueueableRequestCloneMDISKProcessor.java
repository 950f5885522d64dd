/*
 * Clones a prototype user's minidisk into a destination user's VDEV on a named z/VM system, and
 * waits for the work to finish when it runs asynchronously. process() reads the parameters into
 * fields, validates the system, calls guestStorageCloneMinidisk and classifies its return code. RC
 * 0 means done, a fixed set of codes means error, and any other code means a directory manager
 * workunit is still active. In that last case it registers a workunit listener and blocks on a
 * sync lock keyed by system name and workunit ID until the lock is released, then reads the final
 * status from the lock. The audit methods read the fields set by process(), so they depend on it
 * having run first.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessage;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/*
 * Defines the processing methods for queueable BTS requests:
 * z/VM user Minidisk Clone 
 */
@Copyright(
		value = "Licensed Materials - Property of IBM " +
				"5648-AE1 (c) Copyright IBM Corp. 2014,2016.  All Rights Reserved. " + 			 
				"US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCloneMDISKProcessor extends BTSRequestProcessor {

	/**
	 * These fields are set at the start of process() from request parameters. Until then they are
	 * null, and any audit parameter list built from them contains nulls.
	 */
	private String sysName = null;  //Defined here to get it from the parameter only once
	private String protoName = null; //Defined here to get it from the parameter only once
	private String sourceVdev = null; //Defined here to get it from the parameter only once
	private String destUserName = null; //Defined here to get it from the parameter only once
	private String destVdev = null; //Defined here to get it from the parameter only once

	
	
	/*
	 * Implement as follows
	 * 1. Check that system name is valid
	 * 2. Call API with destname + protoname + destVdev
	 * 3. Wait for the directory manager workunit if one is still active
	 * 4. In case of failure log the relevant messages.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		sysName = (String)getRequest().getParameterValue("SystemName");
		protoName= (String)getRequest().getParameterValue("OrigUserName");
		destUserName= (String)getRequest().getParameterValue("DestUserName");
		destVdev = (String)getRequest().getParameterValue("VDEV");
		String diskSize= (String)getRequest().getParameterValue("DiskSizeCyls");
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Starting minidisk clone for VDEV "+destVdev+" size "+diskSize, WAVEDebug.DEBUG_LVL_INFORMATION);
		// Try to find the matching system
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (null==currSystem)
			throw new BTSExceptionRequestProcessor("z/VM system with name " + sysName + " could not be found",sysName,"zVMUser",destUserName);
		//If the status of the system is not appropriate, fail the request
		String sysStatus = checkSystem(currSystem,sysName);
		// checkSystem returns an empty string for a usable system and otherwise the reason, which
		// becomes the failure message.
		if (sysStatus.length()>0)
			throw new BTSExceptionRequestProcessor(sysStatus,sysName,"zVMSystem",sysName);
		//Prepare to call the API
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor (e.getMessage());
		}
		UnifiedExternalReturnObject<HashMap<String, Integer>> apiRet = 
			apiConn.guestStorageCloneMinidisk(getAuditToken(), getRequestor(), destUserName, protoName,destVdev);	
		HashMap<String, Integer> ret= apiRet.getReturnData();
		updateProgress(50);
		
		
		//Take the appropriate action according to the API return code
		int rc = apiRet.getRC();
		int wuid;
		// A missing "Workunit ID" entry counts as workunit 0, which skips the workunit log line
		// below.
		if (ret.get("Workunit ID")!=null)
			wuid = ret.get("Workunit ID").intValue();
		else 
			wuid=0;
		// Only the low eight decimal digits are shown in logs: workunit 1200000345 is logged as
		// 345. The lock key and the listener still use the full value.
		int dm_wuid = wuid % 100000000;
		
		if (wuid>0) {
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Minidisk clone process is being processed using a directory manager workunit with ID: " + 
				dm_wuid, WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		String newStatus = "";
		// RC 0 means the clone finished with no workunit to wait for.
		if (rc == 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Minidisk clone process was done without an explicit directory manager workunit",WAVEDebug.DEBUG_LVL_INFORMATION);
			newStatus = "Ended-OK";
		
		}else if (rc==596 || rc==400 ||rc==404 || rc==408 || rc==500 || rc==396 || rc==200 || rc==208 || rc==196 || rc==100 || rc ==24 || rc ==8 || rc==-4 || rc==-5 || rc==-3 || rc==-2) {
			Integer rs = (Integer)apiRet.getRS();
			if (null!=rs) {
				// For RC 596 the reason code is logged as a directory manager message code. The
				// wording depends on whether the system's directory manager equals the DIRMAINT
				// constant.
				if (rc==596){ 
					if (zVMsystem.DIRECTORY_MANAGER_DIRMAINT.equals(currSystem.getDirectoryManager()))
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "General error returned from directory manager. Check Directory Maintainance for z/VM for meaning of message code "+rs,WAVEDebug.DEBUG_LVL_ERROR);
					else
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "General error returned from directory manager. Check your directory manager provider documentation for meaning of message code "+rs,WAVEDebug.DEBUG_LVL_ERROR);
				}
				else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Minidisk clone process returned RC: " + rc+" RS: "+rs,WAVEDebug.DEBUG_LVL_ERROR);
					ExternalResourcesMessage currMessage = apiRet.getMessage();
					// The formatted short message fills in the destination user or VDEV for the
					// RC/RS pairs that getFormattedShortMessage handles, and the detailed message
					// follows in parentheses.
					String formattedShortMessage = getFormattedShortMessage(apiRet);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), formattedShortMessage + " (" + currMessage.getDetailedMessage() + ")",WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
			else
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Minidisk clone process returned RC: " + rc+" RS is Unknown",WAVEDebug.DEBUG_LVL_ERROR);
			newStatus = "Ended-Error";
		} else { 
			newStatus = "Active";
		}
		
		updateProgress(60);
		if (newStatus.equals("Active"))	{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Waiting for VM workunit " + dm_wuid + " to complete...",WAVEDebug.DEBUG_LVL_INFORMATION);
			// The lock key is the system name, a dot and the full workunit ID, for example
			// "SYS1.1200000345". The same key is removed from the repository once the wait is
			// over.
			WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(currSystem.getName()+"."+wuid);
			// The listener only writes status changes to the log. Ending is passed to the base
			// listener first, and then the listener unregisters itself so it receives no further
			// events.
			VMWorkunitManager.getInstance().registerListener(new VMWorkunitListener(currSystem,""+wuid) {
				@Override
				public void fireWorkunitStatusChange(String newStatus) {
					WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestCloneMDISKProcessor.this.getRequest(), getClass().getName(),newStatus,WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				@Override
				public void fireWorkunitEnded(String endedStatus){
					super.fireWorkunitEnded(endedStatus);
					VMWorkunitManager.getInstance().unregisterListener(this);
				}
			});
			try {
				synchronized (lock) {
					// The released flag is rechecked in a loop under the lock's monitor. A wakeup
					// without a release therefore waits again, and a release made before the wait
					// started does not block.
					while (!lock.isReleased())
						lock.wait();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "VM workunit " + dm_wuid + " was marked as completed.",WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			} catch (InterruptedException e) {
				// An interrupt only ends the wait early; processing goes on to read whatever
				// releaser status the lock holds.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Wait for VM workunit " + dm_wuid + " interrupted",WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			String newWUStatus = lock.getReleaser();
			WAVESyncObjectRepository.getInstance().removeSyncObject(currSystem.getName()+"."+wuid);
			// Only "Ended-Error" fails the request. "Ended-OK" logs success, and any other
			// releaser value falls through to normal completion.
			if(newWUStatus.equals("Ended-OK")){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "VM workunit " + dm_wuid + " ended successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
			} else if(newWUStatus.equals("Ended-Error")){
				throw new BTSExceptionRequestProcessor("VM workunit " + dm_wuid + " ended in error.");
			}
		}
		else if (newStatus.equals("Ended-Error"))
			throw new BTSExceptionRequestProcessor("Operation ended in error. RC from API is: " + rc);
	
		// Progress goes to 50 after the API call, 60 after classifying the result, and 90 here.
		updateProgress(90);
		return;
	}
	@Override
	protected String getSystemForAuditMessage() {
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0231I";
	}

	/**
	 * The success list names destVdev twice. The error list instead ends with the destination
	 * user, the system and the failure reason.
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
	    return WAVEstr.convertStringsToLinkedList(new String[] { destVdev, destUserName, 
	    		 destVdev,protoName, sysName });
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5231E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
	    return WAVEstr.convertStringsToLinkedList(new String[] {destVdev,destUserName, sysName,
	    		reason});
	}
	   /**
	    * Chooses one substitution value for the message's short text. It uses the destination user
	    * name for RC 400 with RS 4 or 12, and the VDEV parameter for RC 404 with RS 24 or 28 and
	    * for RC 408 with RS 4, 8 or 12. Otherwise it uses an empty string. It also reloads the
	    * destVdev field from the same "VDEV" parameter that process() read.
	    */
	   protected String getFormattedShortMessage(
	    UnifiedExternalReturnObject<HashMap<String, Integer>> apiRet) {
		
	    int rc = apiRet.getRC();
	    // process() calls this only when the RS is non-null, so unboxing it here does not meet a
	    // null.
	    int rs = apiRet.getRS();
	    ExternalResourcesMessage currMessage = apiRet.getMessage();
	    String toReplace = "";
	    if (rc == 400 && (rs == 4 || rs == 12)) {
	      toReplace = (String)getRequest().getParameterValue("DestUserName");
	    } else {
	      if (((rc == 404 && rs == 24) || (rc == 404 && rs == 28) || (rc == 408 && rs == 4) || (rc == 408 && rs == 8) || (rc == 408 && rs == 12))) {
	    	  destVdev = (String)getRequest().getParameterValue("VDEV");
	    	  toReplace=destVdev;
	      }
	    } 
	    String formattedStr = currMessage.formatShortMessage(new String[] { toReplace });
	    return formattedStr;
	  }	  
}
