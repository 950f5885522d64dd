package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This class implements the BTS request procesor for EDEV (FBA) disk create.
 * 
 * The input provided by the client includes one or more paths for the new EDEV disk.
 * 
 * The target z/VM system is the one named by the "targetTVPname" request parameter.
 * 
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestEDEVcreateProcessor extends BTSQueueableRequestEDEVabstractProcessor
{
	/**
	 * Disk count passed to the z/VM API when adding a new EDEV.
	 */
	static public int EDEV_ADD_NEW_DISK = 1;	

	/**
	 * Process the request of EDEV disk create (add new disk). 
	 * 
	 * Parameters needed for the create are retreived from the request attributes.
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.BTSQueueableRequestEDEVabstractProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionRequestProcessor
	{
		String sysName = (String)this.getRequest().getParameterValue("targetTVPname");
		// Parameter keys must match the client's keys exactly as spelled here, including "traget".
		String edevAddress = (String)getRequest().getParameterValue("tragetDASDVolumeAddress");
		String edevDetailsStr = (String)getRequest().getParameterValue("tragetDASDVolumeEdevDetails");
		String edevPathStr = (String)getRequest().getParameterValue("tragetDASDVolumeEdevPath");
		String uniqueID = (String)getRequest().getParameterValue("tragetDASDVolumeEdevUniqueID");
		
		if (edevAddress == null || edevAddress.length() == 0)
			throw new BTSExceptionRequestProcessor("Error receiving EDEV address parameter in the request.");
		
		// find target zVM system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) throw new BTSExceptionRequestProcessor("Error - could not find system " + sysName + ".");		

		// get additional parameters from the request
		if (edevDetailsStr == null || edevDetailsStr.length() == 0)
			throw new BTSExceptionRequestProcessor("Error receiving EDEV information in the request.");
		HashMap<String, Object> edevDetails = getRequest().decodeHashMap(edevDetailsStr);
				
		// path information and unique ID are required
		if (edevPathStr == null || edevPathStr.length() == 0)
			throw new BTSExceptionRequestProcessor("Error receiving EDEV path parameter in the request.");									
		if (uniqueID == null || uniqueID.length() == 0)
			throw new BTSExceptionRequestProcessor("Error receiving EDEV unique ID parameter in the request.");		

		// Identifier of the form system.address, e.g. "SYS1" and "0200" give "SYS1.0200". It is
		// used for the ENQ, both database rows and the notifications.
		String EDEVid = currSys.getName() + "." + edevAddress;			
		// The ENQ name is keyed by EDEVid, so two requests for the same system and address share
		// one ENQ name, and other volumes use different names.
		addExsistingVolatileENQ("DASD_VOLUME_UPDATE_ENQ_" + EDEVid);
				
		// convert 'edevPath' string into FCPconnectionDescriptor objects.
		List<FCPconnectionDescriptor> edevPath = buildDescList(currSys, this.getRequest().decodeList(edevPathStr), uniqueID, EDEVid);
		// A non-empty list is required because both the validation loop and the path-adding loop
		// call next() once without checking hasNext().
		if (edevPath.isEmpty()) throw new BTSExceptionRequestProcessor("No valid path found from input.");			
		
		// get the default new device pool for the DASD at the target system
		String defaultDevPoolForDASD = currSys.getNewDevicePoolForDASD();				

		// check the target system now - it should be at 6.2 level
		updateProgress(10);
		// The level check runs before any API connection is opened or any device is queried.
		if (currSys.isVM62andUP() == false) throw new BTSExceptionRequestProcessor(currSys.getName() + " system is below z/VM level 6.2. Request cannot be completed.",currSys.getName(),"zVMSystem",currSys.getName());

		// get API connection to target system
		updateProgress(20);
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Obtaining information...", WAVEDebug.DEBUG_LVL_DEBUG);
		ConnectionTozVMAPI apiConn = null;
		try	{ apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys); }
		catch (BTSNoSuchElementException e1) { throw new BTSExceptionRequestProcessor(e1.getMessage()); }	

		// now we should have the real EDEV address. Check it if is in use
		UnifiedExternalReturnObject<String> queryEDEVRet = apiConn.vmSystemRealDeviceQuery(getAuditToken(), getRequestor(), edevAddress);
		// Null return data means the query itself failed. An empty string is not caught here and
		// fails the next check instead.
		if (queryEDEVRet.getReturnData() == null)
			throw new BTSExceptionRequestProcessor("Failed to retrieve EDEV address in z/VM system. " + "RC: " + queryEDEVRet.getRC() + ", RS: " + queryEDEVRet.getRS() + ", Output: " + queryEDEVRet.getReturnData());	
		String edevAdressResult = queryEDEVRet.getReturnData().toUpperCase();
		// The query output is upper-cased and must contain "DOES NOT EXIST". Any other text means
		// the real address is already defined, and the request stops.
		if (edevAdressResult.contains(("does not exist").toUpperCase()) == false)
			throw new BTSExceptionRequestProcessor("EDEV address " + edevAdressResult + " is already in use at z/VM system.");						

		// build the EDEV path string		
		List<String> edevPathVM = new ArrayList<String>();
		Iterator<FCPconnectionDescriptor> iPath = edevPath.iterator();
		String error;
		FCPconnectionDescriptor tmpPath;
		
		// Only this first path goes into the create call. The empty-list check above guarantees
		// next() has an element here.
		tmpPath = iPath.next();
		error = validatePath(apiConn, tmpPath, uniqueID);
		if (error.length() > 0)	throw new BTSExceptionRequestProcessor(error);

		List<String> edevCreatePathVM = new ArrayList<String>();
		edevCreatePathVM.add(tmpPath.buildVMdefintion());
				
		// Every remaining path is validated before anything changes in z/VM, so one bad path
		// aborts the request before the EDEV is created.
		while(iPath.hasNext())
		{
			tmpPath = iPath.next();
			error = validatePath(apiConn, tmpPath, uniqueID);
			if (error.length() > 0)	throw new BTSExceptionRequestProcessor(error);
			edevPathVM.add(tmpPath.buildVMdefintion());
		}		 				

		// now the EDEV volume does not exists. Create it.					
		updateProgress(30);
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Creating new EDEV in the z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);		
		// This call defines the EDEV in z/VM with the first path only and a disk count of
		// EDEV_ADD_NEW_DISK (1).
		UnifiedExternalReturnObject<Boolean> retCre = apiConn.EDEVaddSCSIdisk(getAuditToken(), getRequestor(), edevAddress, edevCreatePathVM, EDEV_ADD_NEW_DISK);
		if (retCre.isEndedOK() == false)
		{
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Failed to create new EDEV in the z/VM system. \n" + retCre.getMessage() + " \nRC="
					+ retCre.getRC() + ", RS=" + retCre.getRS(), WAVEDebug.DEBUG_LVL_ERROR);			
			throw new BTSExceptionRequestProcessor(
					"Failed to create new EDEV " + edevAddress + " at z/VM system " + sysName + ". \n" + "RC=" + retCre.getRC() + ", RS=" + retCre.getRS());
		}				
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "EDEV volume " + edevAddress + " created in the z/VM system "
				+ sysName + " successfully.", WAVEDebug.DEBUG_LVL_RESULT);

		// EDEV successfuly created on the target z/VM sytem. Add the EDEV volume to the knowledge base
		UnifiedExternalReturnObject<Integer> retUpd = ConnectionToSQLDasdVolumes.getInstance().addDASDvolume(EDEVid, "N/A",
					currSys.getName(), "9336-xxxxx", edevAddress, (Integer)edevDetails.get("Volume_Size"), "Free",
						DASDVolume.DASD_VOLUME_ONLINE, Boolean.FALSE, (String)edevDetails.get("Volume_EDEV_Attributes"),
							getRequestor());					
		// From here on, the EDEV already exists in z/VM. A database failure throws without
		// removing it from the system.
		if (retUpd.isEndedOK() == false)
		{
			throw new BTSExceptionRequestProcessor("Failed to add EDEV volume "	+ edevAddress + " in the z/VM system "
					+ sysName + " to knowledgebase.");
		}
		
		// add real device to DB
		UnifiedExternalReturnObject<Integer> retRDEV = ConnectionToSQLDevices.getInstance().insertRealDevice(EDEVid,
				edevAddress, currSys.getName(), "DASD", "ONLINE", "NOTSHARED", "", "", defaultDevPoolForDASD, getRequestor());
		// The real-device row goes into the DASD device pool that was read before the create, and
		// the device pool notification names that same pool.
		if (retRDEV.isEndedOK() == false)
		{
			throw new BTSExceptionRequestProcessor("Failed to add EDEV volume "	+ edevAddress + " in the z/VM system "
					+ sysName + " real device o knowledgebase.");
		}
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
				"EDEV volume " + edevAddress + " added to knowledgebase.", WAVEDebug.DEBUG_LVL_RESULT);			
		updateProgress(70);							
									
		// try to add each path to the newly created EDEV
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Updating new EDEV connection...", WAVEDebug.DEBUG_LVL_DEBUG);		
		// A failed path does not stop the loop. Every path is attempted, and the failure is
		// reported only at the end.
		boolean addPathOk = true;
		FCPconnectionDescriptor connDesc;
		Iterator<FCPconnectionDescriptor> iConn = edevPath.iterator();
				
		// for the first path, since it is newly created in VM, call addPath with PATH_UPDATE_NO_VM.
		if (addPath(iConn.next(), apiConn, edevAddress, currSys, PATH_UPDATE_NO_VM) == false) addPathOk = false;

		// for all following paths, call addPath with PATH_UPDATE_VM			
		while(iConn.hasNext())
		{
			connDesc = iConn.next();
			if (addPath(connDesc, apiConn, edevAddress, currSys, PATH_UPDATE_VM) == false) addPathOk = false;					
		}
		
		// send log messages 
		String message = "EDEV volume " + (String)edevDetails.get("Volume_VOLSER") + " created successfully at z/VM system "
				+ currSys.getName() + ".";	
		// The log entry and the notifications are sent even when some paths failed, because the
		// volume and its database rows already exist.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
				
		// notify of the new DASD volume
		BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDASDVolume", EDEVid, false);
		BTSMasterService.getInstance().queueMessage(addMsg);			
		// notify of the new real device
		BTSMessagezVMObjectAdded addRealDeviceMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMRealDevice", EDEVid, false);					
		BTSMasterService.getInstance().queueMessage(addRealDeviceMsg);
		
		// send change message to GUI for device pool
		BTSMessagezVMObjectChanged addDeviceMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", defaultDevPoolForDASD, false);					
		BTSMasterService.getInstance().queueMessage(addDeviceMsg);
		
        // Path errors are raised only after the volume is created, recorded and announced.
        // Progress stays at 70 in that case.
        if (addPathOk == false) throw new BTSExceptionRequestProcessor("Error while adding paths.");
		updateProgress(100);				
	}
	
	/**
	 * Get the name of the target system for an audit message.
	 * 
	 * For this processor, it is the value of the targetTVPname parameter sent with the request.
	 * 
	 * @return the system name
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.BTSQueueableRequestProcessor#getSystemForAuditMessage()
	 */
	protected String getSystemForAuditMessage()
	{
		return (String)this.getRequest().getParameterValue("targetTVPname");
	}
	
	/**
	 * @see BTSQueueableRequest#getAuditSuccessCode()
	 */	
	protected String getAuditSuccessCode()
	{
		return "HWVB0182I";
	} // End -- getAuditSuccessCode	
		
	/**
	 * @see BTSQueueableRequest#getAuditSuccessParms()
	 */	
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	} // End -- getAuditSuccessParms	 
	
	/**
	 * @see BTSQueueableRequest#getAuditErrorCode()
	 */	
	protected String getAuditErrorCode()
	{
		return "HWVB5182E";
	} // End -- getAuditErrorCode
	
	/**
	 * @see BTSQueueableRequest#getAuditErrorParms()
	 */	
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		LinkedList<String> parmList = buildAuditParameters();
		// The reason is appended after the volume name, "(EDEV)" and the system name, so it is the
		// fourth parameter.
		if (parmList != null) parmList.add(reason);
		return parmList;
	} // End -- getAuditErrorParms
	
	/**
	 * Build the common parameters for the audit messages.
	 * 
	 * @return: A linked list containing the volume name, "(EDEV)" and the system name.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		String sysName = (String)this.getRequest().getParameterValue("targetTVPname");
		String edevName = null;
		// Any error reading the volume details is ignored so the audit message can still be built.
		// The volume name is then null.
		try {edevName = getEDEVName();} catch (Exception e) {}
		return WAVEstr.convertStringsToLinkedList(new String [] 
		{ 
			edevName, 
			"(EDEV)", 
			sysName 
		});
	} // End -- buildAuditParameters
	
	private String getEDEVName() throws BTSExceptionRequestProcessor
	{
		String edevDetailsStr = (String)getRequest().getParameterValue("tragetDASDVolumeEdevDetails");
		if (edevDetailsStr == null || edevDetailsStr.length() == 0)
			throw new BTSExceptionRequestProcessor("Error receiving EDEV information in the request.");
		HashMap<String, Object> edevDetails = getRequest().decodeHashMap(edevDetailsStr);
		// Returns null if the decoded details have no Volume_VOLSER entry.
		return (String)edevDetails.get("Volume_VOLSER");
	}	
} // End -- BTSQueueableRequestEDEVcreateProcessor
