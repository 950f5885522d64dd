/*
 * Detaches a DASD volume in a z/VM system, either from the system itself or from one guest, as a
 * queued request. process() reads the request parameters, loads the volume record from the
 * knowledgebase by ID, and takes the volume's ENQ. It then checks the volume's flags and asks z/VM
 * for every device carrying the volume's label. Each returned line is checked against the
 * requested owner before the detach is issued. On success the volume is marked Free, its
 * dedication link is removed, and change messages are queued, with progress rising from 5 to 100.
 * The audit methods rebuild their parameters from the raw request rather than from values adjusted
 * in process().
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Responsible for Detaching a dasd volume from the z/VM system, this  operation detaches an existing DASD volume which is attached to certain z/VM. <br>  
 * The DASD volume detaching from the system or z/VM user profile.
 * 
 * request parameters: 
 * targetTVPname,
 * tragetDASDVolumeID,
 * tragetDASDVolumeName,
 * tragetDettachUser,
 * 
 */
@Copyright ("Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2014,2016."+
		" All Rights Reserved.")
public class BTSQueueableRequestDASDVolumeDetachProcessor extends BTSRequestProcessor {

	/**
	*  Parse request and make a sequential steps for the process of detaching  DASD volume 
	*/
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		// Extract parameters
		String sysName 		= (String)getRequest().getParameterValue("targetTVPname");
		// The keys are read exactly as spelled here, and buildAuditParameters reads the same keys
		// again for the audit record.
		String volumeID 	= (String)getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName 	= (String)getRequest().getParameterValue("tragetDASDVolumeName");
		String detachUser 	= (String)getRequest().getParameterValue("tragetDettachUser");
		
		// validation of volume ID parameter 
		if (volumeID==null || volumeID.length()==0)
			throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
		
		// Get z/VM system object
		zVMsystem currSys =  zVMsystemManager.getInstance().getSystemByName(sysName);
		// A null result means the manager knows no system by that name.
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);

		// fetching data
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName +  " knowledgebase for z/VM DASD volume " + volumeName +   " in z/VM System " + sysName +   "...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		// get data from the DB
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		updateProgress(5);
		// Two separate failures give the same "does not exist" message: a lookup that did not end
		// OK, and one that ended OK with an empty property map.
		if (!currData.isEndedOK()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "+ sysName );
		}
		
		if (currData.getReturnData()!=null && currData.getReturnData().size()==0){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "+ sysName );
		}
		
		// building the volume object 
		HashMap<String, Object> currMap 	= currData.getReturnData();
		// All later checks and the real device address come from this knowledgebase record, not
		// from the request.
		DASDVolume volume					= new DASDVolume(currMap, currSys);

		// adding the ENQ
		addExsistingVolatileENQ(volume.getENQname());
		
		// The volume name is optional and is used only in log and error text; the z/VM query
		// always uses the label from the record.
		if (volumeName==null){
			volumeName = volume.getName();
		}
		// A missing or blank user means a detach from the system, so the literal "SYSTEM" stands
		// for the system throughout the ownership checks below.
		if (detachUser==null || detachUser.trim().length()==0){
			detachUser = "SYSTEM";
		}
		// The user is uppercased so that it matches the uppercased z/VM lines and the "SYSTEM"
		// literal; for example, "maint" becomes "MAINT".
		detachUser = detachUser.toUpperCase();
		
		// get API connection
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// A missing API connection is rethrown as a request failure, keeping only its message.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		updateProgress(10);

		//	logging message for started progress. 
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName +  " Starting ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//	logging message for validation progress. 
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "Validating the z/VM DASD volume " + volumeName +   " in z/VM system " + sysName +   "...", WAVEDebug.DEBUG_LVL_DEBUG);

		// check locking status of the requested volume
		if (volume.isLocked()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked");
		}
		// check consistency status of the requested volume
		if (volume.isInconsistant()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is Inconsist");
		}
		// check online status of the requested volume
		if (!volume.isVolumeOnline()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online");
		}
		// check if the volume is enabled, defined or assigned
		if (!volume.getVolumeStatus().equals("Enabled") && !volume.getVolumeStatus().equals("Defined") && !volume.getVolumeStatus().equals("Assigned")){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  must be marked as enabled, defined, or assigned.");
		}
		// check if the volume being formated or not
		if (!volume.isVolumeFormatted()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not formatted");
		}
		// Progress reaches 25 only after every status check has passed.
		updateProgress(25);

		// Detaching Dasd
		String volumeRDEV = volume.getVolumeRealDeviceAddress();
		// Without a recorded real address, no z/VM line can be matched to this volume.
		if (volumeRDEV==null || volumeRDEV.trim().length()==0){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not find real address in knowledgebase");
		}
		volumeRDEV = volumeRDEV.trim().toUpperCase();
		// The address is normalized the same way as each address parsed from z/VM at 174, so the
		// comparison at 177 sees both in the same form.
		volumeRDEV = WAVEstr.left(volumeRDEV);
		boolean foundRdev = false;
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName +   " getting volume information from z/VM...", WAVEDebug.DEBUG_LVL_DEBUG);
		UnifiedExternalReturnObject<List<String>> retDASD;
		// Calls to z/VM are made while holding the inherited lockObj; the detach at 224 is guarded
		// the same way.
		synchronized (lockObj) {
			// The query is made by volume label, so it can return several devices that share the
			// label, and every one of them is checked below.
			retDASD = apiConn.vmSystemStorageVolumeQueryList(getAuditToken(), getRequestor(), volume.getName());
		}
		if (!retDASD.isEndedOK()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not get DASD information from z/VM.");
			
		}
		List<String> dataLines = retDASD.getReturnData();
		if (dataLines == null || dataLines.isEmpty()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not obtain information from z/VM.");
			
		}
		
		// A single line containing "WAS NOT FOUND" past its first character is treated as z/VM
		// reporting that no device has this label.
		if (dataLines.size()==1 && dataLines.get(0).toUpperCase().indexOf("WAS NOT FOUND")>0){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not find DASD in z/VM.");
		}

		String volumeVMrdev = "";
		Iterator<String> iDasd = dataLines.iterator();
		String line ="";
		String errorMessage;
		boolean sameDASD;
		while(iDasd.hasNext()){
			line = iDasd.next();
			line = WAVEstr.clean(line).toUpperCase();
			// The address is the first word after "DASD"; for example, "DASD 1234 LABEL1 ATTACHED
			// TO LINUX1 ..." gives "1234".
			volumeVMrdev = line.substring(line.indexOf("DASD") + 4).trim();
			volumeVMrdev = volumeVMrdev.substring(0, volumeVMrdev.indexOf(" ")).toUpperCase();
			if (volumeVMrdev.length()==0){
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not get volume real device from z/VM");
			}
			volumeVMrdev = volumeVMrdev.trim().toUpperCase();
			volumeVMrdev = WAVEstr.left(volumeVMrdev);

			sameDASD = false;
			// sameDASD separates the requested device from other devices that share its label.
			if (volumeRDEV.equals(volumeVMrdev)){
				sameDASD = true;
			}
			errorMessage = "";
			// A "CP OWN" line fails the request whichever device it describes. A "CP SYS" line
			// fails it only for another device; for the requested device it passes whatever user
			// was asked.
			if ( line.indexOf("CP OWN") > 0){
				if (sameDASD){
					errorMessage = "Volume attached to VM can not detach (" + volumeVMrdev + ")";
				} else {
					errorMessage = "Volume with the same name attached to VM can not detach (" + volumeVMrdev + ")";
				}
			} else if (line.indexOf("CP SYS") > 0){
				if (!sameDASD){
					if (!"SYSTEM".equals(detachUser)){
						errorMessage = "Volume is attached to SYSTEM but request asked to detach from user " + detachUser;
					} else {
						errorMessage = "Volume with the same name attached to SYSTEM can not detach (" + volumeVMrdev + ")";
					}
				} 
			} else if (sameDASD && line.indexOf("ATTACHED TO") > 0){
				// The guest is the word after "ATTACHED TO"; for example, "... ATTACHED TO LINUX1
				// 0200 R/W" gives "LINUX1".
				String vmUser = line.substring(line.indexOf("ATTACHED TO") + "ATTACHED TO".length()).trim();
				vmUser = vmUser.substring(0, vmUser.indexOf(" "));
				if ("SYSTEM".equals(detachUser)){
					errorMessage = "Volume is attached to z/VM guest " + vmUser + " but request asked to detach from SYSTEM";
				} else if (!vmUser.equalsIgnoreCase(detachUser)){
					errorMessage = "Volume is attached to z/VM guest " + vmUser + " but request asked to detach from user " + detachUser;
				}
			} else if (sameDASD){
				// The requested device with no ownership marker is treated as free, so there is
				// nothing to detach and the request fails.
				errorMessage = "Volume is not attached (FREE)";
			} 
			// The first line that produces an error ends the whole request, even if a later line
			// would match cleanly. Lines for other devices with no marker are ignored.
			if (errorMessage.length()>0){
				// error
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " " + errorMessage);
			} else {
				// OK
				if (sameDASD){
					foundRdev = true;
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName +   " found information " + line + " ...", WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
		}
		// foundRdev is set only when a line for the requested address passed every check, so a
		// list that holds only other devices fails here.
		if (!foundRdev){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not find device in list ");			
		}
		updateProgress(40);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName +   " Detaching DASD volume (" + volumeRDEV + ") ", WAVEDebug.DEBUG_LVL_DEBUG);
		UnifiedExternalReturnObject<String> uniReturn;
		synchronized (lockObj) {
			// The detach uses the normalized address and the uppercased user, where "SYSTEM"
			// stands for a detach from the system.
			uniReturn =  apiConn.vmSystemDeviceDetach(getAuditToken(), getRequestor(), volumeRDEV, detachUser);
		}
		if (!uniReturn.isEndedOK())
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " " + uniReturn.getMessage().formatShortMessage(volume.getName()));

		updateProgress(70);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName +   ": Updating DASD volume status in knowledgebase...", WAVEDebug.DEBUG_LVL_DEBUG);
		// The status row is keyed by the system name and the address as stored, not the normalized
		// form. By this point z/VM has already detached the device, so a failure here leaves z/VM
		// and the knowledgebase out of step.
		UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatus(currSys.getName(), volume.getVolumeRealDeviceAddress(), "Free",getRequestor());
		if (!updateRet.getReturnData()){
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " error while updating the DB");
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "DASD volume " + volumeName +   " in z/VM system " + sysName + " detached from " + detachUser + ".", WAVEDebug.DEBUG_LVL_DEBUG);

		updateProgress(90);
		// update dedication table to say it's no longer owned.
		String realDeviceID = volume.getSystem().getName() + "." + volume.getVolumeRealDeviceAddress();
		// The real device ID is the system name and address joined by a dot; for example, system
		// SYS1 with address 1234 gives "SYS1.1234".
		RealDevice tmpVolRealDevice = RealDeviceManager.getInstance().getRealDeviceByID(realDeviceID);
		// If no real device object is registered, the dedication step is skipped without error.
		if (tmpVolRealDevice!=null){
			String realDeviceUniqueID = tmpVolRealDevice.getUniqueID();
			String newOwnerType = "zVMSystem";
			String newOwnerID = volume.getSystem().getName();
			// Removes the link row for owner type zVMSystem, with this system's name as owner and
			// status "Online".
			UnifiedExternalReturnObject<Integer> remLinkRet = ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(realDeviceUniqueID,  newOwnerType,  newOwnerID,  "Online");
			if (remLinkRet.isEndedOK()){
				// The real device and its device pool are reported as changed only when the link
				// removal ended OK.
				BTSMessagezVMObjectChanged chgDed = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMRealDevice", tmpVolRealDevice.getID(), false);
	   	       	BTSMasterService.getInstance().queueMessage(chgDed);
				BTSMessagezVMObjectChanged chgPool = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", tmpVolRealDevice.getUniqueIDInfo().getDevicePoolID(), false);
	   	       	BTSMasterService.getInstance().queueMessage(chgPool);
			}
		}
		
		//	post message that DASD volume changed
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDASDVolume", volume.getID(), false);
       	// The volume change message is queued whether or not the dedication step ran.
       	BTSMasterService.getInstance().queueMessage(chg);

		updateProgress(100);
	}

	/**
	 * Returns name of the system
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// The raw request value is returned, with no check that the system exists.
		return (String)getRequest().getParameterValue("targetTVPname");
	}

	/**
	 * Should return the id of the audit event
	 */
	@Override
	protected String getAuditSuccessCode() {
		// This code pairs with HWVB5175E from getAuditErrorCode, both using the same parameters
		// built below.
		return "HWVB0175I"; 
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
		return "HWVB5175E";
	}

	/**
	 * returns the error auditing parameters
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error reason is added after the four base parameters, making it the fifth.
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
		String volumeName 	= (String)getRequest().getParameterValue("tragetDASDVolumeName");
		String detachUser 	= (String)getRequest().getParameterValue("tragetDettachUser");
		String detachType ;
		// A non-blank user other than "SYSTEM" is recorded as a guest detach. For example, "maint"
		// gives ["GUEST ", "MAINT", name, system]; the trailing space in "GUEST " is part of the
		// value.
		if (!"SYSTEM".equals(detachUser) && detachUser!=null && detachUser.trim().length()!=0){
			detachUser = detachUser.toUpperCase();
			detachType = "GUEST";
			detachType = detachType + " ";
		} else {
			// A missing or blank user is recorded as "SYSTEM" with an empty type.
			detachUser = "SYSTEM";
			detachType = "";
		}
		// volumeName here is the raw request value, so it does not include the fallback to the
		// stored name applied in process() and can be null.
		return WAVEstr.convertStringsToLinkedList(new String[]{detachType , detachUser, volumeName , sysName});
	}
	
}
