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
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Responsible for drain a dasd volume from the z/VM system, this operation drain an existing DASD volume.
 * the following are request parameters:
 * targetTVPname,
 * DASDVolumeName, 
 *	drainType: SPOOL or PAGE
 */
@Copyright ("Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2014."+
		" All Rights Reserved.")
public class BTSQueueableRequestDASDVolumeDrainProcessor extends BTSRequestProcessor {

	/**
	 * Parse request and make a sequential steps for the process of draining  DASD volume 
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		// Extract parameters
		String sysName = (String)getRequest().getParameterValue("targetTVPname");
		// Here the volume is identified by name (volser) within the system, not by database ID.
		String volumeName = (String)getRequest().getParameterValue("DASDVolumeName");
		String drainType = (String)getRequest().getParameterValue("drainType");
		
		// is the volume name valid 
		if (volumeName==null || volumeName.length()==0)
			throw new BTSExceptionRequestProcessor("Invalid DASD volume name");
		
		// get z/VM system object
		zVMsystem currSys =  zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);

		// get API connection
		ConnectionTozVMAPI apiConn = null;
		try {
			// The API connection is obtained before the lookup and ENQ, so a system without a
			// connection fails before anything is reserved.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName +  " knowledgebase for z/VM DASD volume " + volumeName +   " in z/VM system " + sysName +   "...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolumeByVolser(currSys.getName(),volumeName);
		updateProgress(5);
		if (!currData.isEndedOK()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "+ sysName );
		}

		if (currData.getReturnData()!=null && currData.getReturnData().size()==0){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "+ sysName );
		}
		
		// building the volume object 
		HashMap<String, Object> currMap 	= currData.getReturnData();
		DASDVolume volume					= new DASDVolume(currMap, currSys);
		// The ENQ must be obtained here. If it is not, the request stops before any validation or
		// z/VM call.
		boolean ENQperformed = performVolatileENQ(volume.getENQname(), true);
		if (!ENQperformed) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not get ENQ.");
		}
		// The drain type must be exactly "PAGE" or "SPOOL". The comparison is case-sensitive, and
		// a null type is rejected.
		if (!"PAGE".equals(drainType) && !"SPOOL".equals(drainType)){
			throw new BTSExceptionRequestProcessor("Drain type should be SPOOL or PAGE, not " + drainType);
		}		
		
		//	logging message for started progress. 
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "Validating DASD volume " + volumeName +   " in z/VM system " + sysName +   " ... ", WAVEDebug.DEBUG_LVL_INFORMATION);

		// check locking status of the requested volume
		if (volume.isLocked()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked");
		}
		// check consistency status of the requested volume
		if (volume.isInconsistant()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent");
		}
		// check online status of the requested volume
		if (!volume.isVolumeOnline()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online");
		}
		// check if the volume being in SYS pool or not
		if (!"SYS".equals(volume.getVolumeStatus())){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not part of z/VM SYS");
		}

		updateProgress(20);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName +   " Starting to drain " + drainType + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<Boolean> drainRet = apiConn.vmSystemSpoolPageDrain(getAuditToken(), getRequestor(), volumeName, drainType);
		if (!drainRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  Failed start draining");
		}
		
		// The request is complete once z/VM accepts the drain request. This code does not wait for
		// the drain to finish and does not update the knowledgebase.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName + " " + drainType + " disk has been marked for draining.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//	post message that DASD volume changed
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDASDVolume", volume.getID(), false);
       	BTSMasterService.getInstance().queueMessage(chg);

		updateProgress(100);
	}

	/**
	 * Returns name of the system
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return (String)getRequest().getParameterValue("targetTVPname");
	}

	/**
	 * Should return the id of the audit event
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0120I"; 
	}

	/**
	 * returns the success audit parameter
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}
	
	/**
	 * Returns a string which is the error audit code
	 */
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5120E";
	}

	/**
	 * returns the error auditing parameters
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the success parameters with the reason appended last.
		LinkedList<String> parmList = buildAuditParameters(); 
		if (parmList!=null){
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Builds the linked list of parameters 
	 */
	private LinkedList<String> buildAuditParameters(){
		String sysName 		= (String)getRequest().getParameterValue("targetTVPname");
		String volumeName 	= (String)getRequest().getParameterValue("DASDVolumeName");
		// Audit parameters are the volume name followed by the system name, both taken directly
		// from the request.
		return WAVEstr.convertStringsToLinkedList(new String[]{volumeName , sysName});
	}
	
}
