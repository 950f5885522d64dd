package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * BTS Request processor for creating a new partition on ECKD and FBA disks of a Linux guest.
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestCreateNewPartCKDProcessor extends BTSRequestProcessor {

	/**	Request parameters are (HashMap<String, Object>):\n
	 *	tvpName - the name of the z/VM system\n
	 *	guestName - the name of the user
	 * 
	 * @throws BTSExceptionRequestProcessor 
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		/************************************************************************************************************************
		 *  Get all required information from the requester that is needed to configure the disk on the guest.
		 ************************************************************************************************************************/
		String sysName = (String) (getRequest().getParameterValue("tvpName")); 
		String guestName = (String) (getRequest().getParameterValue("guestName")); 
		String authUser = (String) (getRequest().getParameterValue("authUser")); 
		String authPass = (String) (getRequest().getParameterValue("authPass"));
		String authPrvKey = (String) (getRequest().getParameterValue("authPrvKey")); 
		String authPrvKeyPass = (String) (getRequest().getParameterValue("authPrvKeyPass"));
		String authRootPass = (String) (getRequest().getParameterValue("authRootPass"));
		
		//Get the Address list.
		String deviceList = (String) (getRequest().getParameterValue("DevAddressList"));
		// When the request carries no addresses of its own, the list comes from the workunit's
		// shared data map under the same key.
		if(deviceList == null || deviceList.length() == 0) {
			//Retrieve the device list from the common workunit data map
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving device list from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
			deviceList = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("DevAddressList");
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Using device list " + deviceList + " for process", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// Create an ID for the guest:
		String guestID = sysName + "." + guestName;

        // Rejects a null or empty guest name before any lookup or connection is attempted.
        if(guestName == null || guestName.length() == 0){
        	throw new BTSExceptionRequestProcessor("Invalid guest name");
        }
        // Get the zVM system 
	    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
	    // An unknown system name ends the request before the knowledge base is queried for the
	    // guest.
	    if(currSys == null)
	        throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
	    
	    //Get the guest 
	    UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
	    if(!guestDetRet.isEndedOK())
	        throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + 
	                                                    ". RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());

	    // The guest object is built from the knowledge-base properties and the resolved system;
	    // its distribution checks later decide how the change is made permanent.
	    zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);
	    
		
		ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
		if(!currWAVEConnection.isConnected()) {
			throw new BTSExceptionRequestProcessor("Failed to connect to guest");
		}
		
		
		// Reached only after a connected session exists; every later step runs over this one
		// connection.
		updateProgress(20);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Parsing device list...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//parse address list
		//set the delim to semicolon
		String [] addedDevices = deviceList.split(";");
		//keep record of the allocated linux device names. 
		String resultingLinuxDeviceNames = "";
		//evenly distribute the remaining progress over all devices.
		double progPerMdisk = (60.0/(double)(addedDevices.length));
		for(int i = 0; i < addedDevices.length; i++) {
			String tmpMDISKAddr = addedDevices[i];
			//each of the four steps is 25% of the device's progress.
			double incPerStep = (progPerMdisk/4.0);
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Handling device " + tmpMDISKAddr + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			//first, remove from linux ignore list
			UnifiedExternalReturnObject<Boolean> ignoreRet = currWAVEConnection.removeCIOignore(tmpMDISKAddr);
			if(!ignoreRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to remove new DASD from the CIO ignore list. RC: " + ignoreRet.getRC() + ", RS: " + ignoreRet.getRS() + ", Output: " + ignoreRet.getReturnData());
			}
		
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Linking device to Linux...", WAVEDebug.DEBUG_LVL_INFORMATION);	
			//Link the new disk to the guest 
			UnifiedExternalReturnObject<String> linkRet = currWAVEConnection.linkDiskMRtoUser(tmpMDISKAddr);
			if(!linkRet.isEndedOK()) {
				// A warning from the link is logged at level 5 and processing continues. Any other
				// non-OK result stops the request.
				if(!linkRet.isEndedWarning()) {
					throw new BTSExceptionRequestProcessor("Failed to link device to Linux. RC: " + linkRet.getRC() + ", RS: " + linkRet.getRS() + ", Output: " + linkRet.getReturnData());
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Warning - " + linkRet.getReturnData(), WAVEDebug.DEBUG_LVL_WARNING);
				}
			}
			
		
			updateProgress(getRequest().getProgress() + (int)incPerStep);			
			
			//Bring the disk online 
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Bringing device " + tmpMDISKAddr + " online...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<String> onlineRet = currWAVEConnection.varyDeviceOnline(tmpMDISKAddr);
			// Only an error stops the request here; whether the device is really online is checked
			// against /proc/dasd/devices below.
			if(onlineRet.isEndedError()) {
				throw new BTSExceptionRequestProcessor("Failed to bring device online. RC: " + onlineRet.getRC() + ", RS: " + onlineRet.getRS() + ", Output: " + onlineRet.getReturnData());
			} else if(onlineRet.isEndedWarning()) {
				//if the vary online ended with warning, log it but continue.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Online ended with a warning for virtual address " + tmpMDISKAddr + ". " + onlineRet.getReturnData(), WAVEDebug.DEBUG_LVL_WARNING);
			}
			/********************************************************************
			 *	Check to see if the device has been successfully 
			 *	brought online.
			 * 
			 *	Using searchString "0.0.6747" for virtual address 6747
			 ********************************************************************/
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Verifying that device " + tmpMDISKAddr + " is online...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Integer> devCountRet = currWAVEConnection.getNumberOfInstancesInFile("/proc/dasd/devices", "0.0." + tmpMDISKAddr.toLowerCase());
			if (!devCountRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed while checking if device has been brought online. RC: " + devCountRet.getRC() 
						+ ", RS: " + devCountRet.getRS() + ", Output: " + devCountRet.getReturnData());
			}
			//Return data should be a single integer value
			int devCount = devCountRet.getReturnData();
	        // Exactly one matching line is required. Zero means the device did not come online,
	        // and more than one means the search string is ambiguous. For address "6747" the
	        // search string is "0.0.6747".
	        if(devCount != 1){
	            throw new BTSExceptionRequestProcessor("Got invalid response from online check. RC: " + devCountRet.getRC() + 
	                                                        ", RS: " + devCountRet.getRS() + ", Output: " + devCountRet.getReturnData());
	        }
	        
	        updateProgress(getRequest().getProgress() + (int)incPerStep);
			/********************************************************************
			 *	Get the DASD type of the newly added Linux disk using the 
			 *	dasdCKDOrFBA command.
			 ********************************************************************/

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Locating Linux device name for device " + tmpMDISKAddr + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<String> linuxDevRet = currWAVEConnection.dasdCKDOrFBA(tmpMDISKAddr);
			if (linuxDevRet.isEndedOK() == false) {
				throw new BTSExceptionRequestProcessor("Could not locate new Linux device. RC: " + linuxDevRet.getRC() + ", RS: " + linuxDevRet.getRS() + ", Output: " + linuxDevRet.getReturnData());
			}
		
			String deviceType = linuxDevRet.getReturnData(); // Store the DASD type for partitioning
			deviceType = WAVEstr.clean(deviceType);
			/**
			 * Adding the new DASD device to the List of existing disks on the
			 * zVMGuest
			 */
			boolean isEckd = false;
			// Only a cleaned type containing "ECKD" is formatted below. Any other type goes
			// straight to partitioning, and the raw type string is still passed to
			// createPartitionsTable.
			if(deviceType.contains("ECKD")){
				isEckd = true;
			}
			/** Update the disk list on the Linux guest */
			UnifiedExternalReturnObject<Boolean> addDASDtoList = currWAVEConnection.addDASDtoDASDList(tmpMDISKAddr, isEckd);
			// Only an error result fails this step, so a warning lets the device continue. isEckd
			// is passed so the list entry records the device type.
			if(addDASDtoList.isEndedError()){
				throw new BTSExceptionRequestProcessor("Error - Failed to add " + tmpMDISKAddr+ " to Linux DASD list. RC: " + addDASDtoList.getRC());
			}
	        
	        updateProgress(getRequest().getProgress() + (int)incPerStep);
			/**********************************************************
			 *	For the device to be partitioned on the Linux 
			 *	system, the path for the device must be formed
			 **********************************************************/
			String linuxDevName = "/dev/disk/by-path/ccw-0.0." + tmpMDISKAddr.toLowerCase(); // Here the device name doesn't have .1 appended
			if (isEckd) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Performing low-level format for " + linuxDevName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				UnifiedExternalReturnObject<String> lowLevelFormatRet = currWAVEConnection.dasdLowLevelFormat(linuxDevName);
				if(!lowLevelFormatRet.isEndedOK()){
					throw new BTSExceptionRequestProcessor("Failed to perform low-level format for the new device. RC: " + lowLevelFormatRet.getRC() + ", RS: " + lowLevelFormatRet.getRS() + ", Output: " + lowLevelFormatRet.getReturnData());
				}
				
			}

	        // This fourth progress step runs for every device, including non-ECKD ones that skip
	        // the low-level format, so every device advances progress four times.
	        updateProgress(getRequest().getProgress() + (int)incPerStep);
			/**********************************************************
			 *	Create a partition on the new Linux device
			 **********************************************************/
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Creating a partition on  " + linuxDevName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			boolean partitionCreated = false;
			UnifiedExternalReturnObject<String> createPartitionsTableRet = null;
			// Up to three attempts, with a 5 second pause between attempts and none after the
			// last. Only an error result counts as a failure, so a warning result ends the loop as
			// success.
			for(int retry = 1; retry <= 3; ++retry) {
				createPartitionsTableRet = currWAVEConnection.createPartitionsTable(linuxDevName, deviceType);
				if(!createPartitionsTableRet.isEndedError()) {
					partitionCreated = true;
					break;
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to create a new partition on the new device. RC: " + createPartitionsTableRet.getRC() + ", RS: " + createPartitionsTableRet.getRS() + ", Output: " + createPartitionsTableRet.getReturnData(), WAVEDebug.DEBUG_LVL_ERROR);
				}
				
				if(retry < 3) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrying to create partition. Retry " + retry, WAVEDebug.DEBUG_LVL_ERROR);
					//Sleep for 5 second to give the system time
					try {	Thread.sleep(5000); } catch (InterruptedException e) {}
				}
			}

			//if the partitionCreated flag is still false, raise an error. 
			if(!partitionCreated) {
				throw new BTSExceptionRequestProcessor("Failed to create a new partition on the new device.");
			}
			
			// Names are joined with ";" and no trailing separator, e.g.
			// "/dev/disk/by-path/ccw-0.0.6747;/dev/disk/by-path/ccw-0.0.6748". This is the same
			// delimiter the input list uses.
			resultingLinuxDeviceNames += linuxDevName;
			if(i != addedDevices.length -1) {
				resultingLinuxDeviceNames +=";";
			}
		}
		
		updateProgress(80);
		
		//Pass the virtual device addresses, not the Linux device names. 
		List<String> successfullyAddedDisks = Arrays.asList(addedDevices);
		updateLinuxConfigFiles(currWAVEConnection, guest, successfullyAddedDisks);
				
		updateProgress(90);
		
		//Share the new Linux device names with later requests of the workunit. 
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("LinuxDev", resultingLinuxDeviceNames);
		// The same joined string is stored under both keys, so readers of either key get all
		// device names.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("LinuxDevList", resultingLinuxDeviceNames);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("DeviceType","DASD"); 
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Devices successfully added to Linux", WAVEDebug.DEBUG_LVL_INFORMATION);
	    updateProgress(100);

	}
	
	/**
	 * Makes the new devices persist across reboots. SuSE guests get dasd_configure per address and
	 * Red Hat guests get a line in /etc/dasd.conf. Guests of any other distribution are left
	 * unchanged. Addresses are lowercased in both branches.
	 */
	public void updateLinuxConfigFiles(ConnectionTozVMGuest currWAVEConnection, zVMuser guest, List<String> succesfulAddedDisksList) throws BTSExceptionRequestProcessor {
		//Make the changes permanent
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Making change permanent...", WAVEDebug.DEBUG_LVL_INFORMATION);
		if(guest.isSuSE()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Configuring newly added DASD devices " + succesfulAddedDisksList.toString() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			//use dasd_configure
			Iterator<String> listIterator = succesfulAddedDisksList.iterator();
			while(listIterator.hasNext()){
				String diskVAddr = listIterator.next();
				UnifiedExternalReturnObject<Boolean> configurationRet = currWAVEConnection.executeDasdConfigure(diskVAddr.toLowerCase());
			
				//Return data should be a single boolean value
				boolean confRes = (boolean)configurationRet.getReturnData();			
			
				// Stops at the first disk that fails, so disks later in the list are not
				// configured.
				if (!confRes) {
					throw new BTSExceptionRequestProcessor("Failed running dasd_configure on " + diskVAddr);
				}
			}
		} else if (guest.isRedHat())
        {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Configuring newly added DASD devices " + succesfulAddedDisksList.toString() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			//append each disk to /etc/dasd.conf unless it is already listed there
			Iterator<String> listIterator = succesfulAddedDisksList.iterator();
			while(listIterator.hasNext()){
				String diskVAddr = listIterator.next();
				UnifiedExternalReturnObject<String> configurationRet = currWAVEConnection.getLinesOfInstancesInFile("/etc/dasd.conf", "0.0."+diskVAddr.toLowerCase(), true);
				String fileRes = configurationRet.getReturnData();
				// Any returned text means the address is already listed, so no second line is
				// appended for it.
				if (!fileRes.equals("")) {
					//fileRes exists-disk defined, go to the next disk
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Device already in /etc/dasd.conf" + succesfulAddedDisksList.toString() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
					continue;
				}
				// Every appended line uses the same fixed options, e.g. "0.0.6747 use_diag=0
				// readonly=0 erplog=0 failfast=0".
				String line = "0.0."+diskVAddr.toLowerCase()+" use_diag=0 readonly=0 erplog=0 failfast=0"; //assume these parameters currently
				UnifiedExternalReturnObject<String> confRet = currWAVEConnection.appendLineToFile("/etc/dasd.conf", line);
				String confRes = confRet.getReturnData();
				// Any output from the append is treated as an error message and stops the request.
				if (!confRes.equals("")) {
					//error occurred
					throw new BTSExceptionRequestProcessor("Failed adding "+diskVAddr+" to /etc/dasd.conf:"+confRes);
				}
			}
        }
			
	}
	
	 /**
	  * Inserts the new FCP connection into the knowledgebase and adds the disk if it is not yet defined.
	  * 
	  * If this method errors, an error is raised 
	  * 
	  * @return	map holding the new FCP connection ID and, if added, the new FCP disk ID
	 * @throws BTSExceptionRequestProcessor 
	  */
	 public HashMap<String,Integer> updateKnowledgebase(zVMuser guest, String tmpFCPDevice, String tmpWWPN, String tmpLUN, String uniqueID, Double size) throws BTSExceptionRequestProcessor{

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating new FCP connection in the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
	
		//  Need to add in a new table entry for the FCP configuration
		FCPconnectionDescriptor newFCPConnection = new FCPconnectionDescriptor();
		newFCPConnection.setOwnerType(guest.getTypeForBTSRequets()); 
		newFCPConnection.setOwnerID(guest.getID());
		newFCPConnection.setDevice(tmpFCPDevice);
		newFCPConnection.setWWPN(tmpWWPN);
		newFCPConnection.setLUN(tmpLUN);
		newFCPConnection.setUniqueDiskID(uniqueID);
		newFCPConnection.setSize(size);
		newFCPConnection.setSystemName(guest.getSystem().getName());
		newFCPConnection.setEDEVid("");

		UnifiedExternalReturnObject<Integer> insertFCPConnectionRet = ConnectionToSQLFCP.getInstance().insertFCPconnection(newFCPConnection);
		if(insertFCPConnectionRet.isEndedOK() == false){
			throw new BTSExceptionRequestProcessor("Error - knowledgebase error adding FCP device");
		} 

		HashMap<String, Integer> returnMap = new HashMap<String, Integer>();
		returnMap.put("FCPconnectionID", insertFCPConnectionRet.getReturnData());
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating FCP volume in the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
	
		/**
		 * The storage controller is needed to look up and insert the disk. 
		 */
		UnifiedExternalReturnObject<Integer> targetSC = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(newFCPConnection.getWWPN());
		// Only an error stops here; the returned controller ID is used as is for the disk lookup
		// and insert.
		if(targetSC.isEndedError()){
			throw new BTSExceptionRequestProcessor("Error - knowledgebase error getting storage controller for WWPN" + newFCPConnection.getWWPN());
		}
		
		int storageControllerID = targetSC.getReturnData();
		
		UnifiedExternalReturnObject<Integer> uniqueRet = ConnectionToSQLFCP.getInstance().getFCPdiskIDandSC(uniqueID, storageControllerID);
		
		// A warning from the lookup means the disk is not defined yet. Any other result, including
		// an error, is treated as already defined and only logged.
		if(uniqueRet.isEndedWarning()){
			/**
			 * The disk is not defined yet, so add it to the knowledgebase 
			 */
			UnifiedExternalReturnObject<Integer> uniqueAddRet = ConnectionToSQLFCP.getInstance().insertFCPdisk(uniqueID, storageControllerID, size, getRequestor());
			if(uniqueAddRet.isEndedError()){
				throw new BTSExceptionRequestProcessor("Error - knowledgebase error adding FCP device");
			} else{
				returnMap.put("FCP_Disk_ID", uniqueAddRet.getReturnData());
			}
		} else{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "FCP volume already defined in the knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		return returnMap;	
	}
	
	 /**
	  * Broadcast new object changes that have resulted from this process to all WAVE clients
	  */
	 public void broadcastUpdateToClients(HashMap<String,Integer> newIDMap){
		 WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Broadcasting updates to clients...", WAVEDebug.DEBUG_LVL_INFORMATION);
		Integer newVolumeID = newIDMap.get("FCP_Disk_ID");
		if(newVolumeID != null){
			BTSMessagezVMObjectAdded addVolMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
																				this.getClass().getName(),
																				"zVMFCPVolume" , Integer.toString(newVolumeID), false);
			
			BTSMasterService.getInstance().queueMessage(addVolMsg);
			
			WAVEObjectChangeDescriptor volDesc = new WAVEObjectChangeDescriptor();
			volDesc.setChangeType("A");
			volDesc.setObjectID(Integer.toString(newVolumeID));
			volDesc.setObjectType("zVMFCPVolume");
			FCPconnectionManager.getInstance().updateObject(volDesc);
		}
		Integer newConnectionID = newIDMap.get("FCPconnectionID");
		if(newConnectionID != null) {
			BTSMessagezVMObjectAdded addConnMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
																				this.getClass().getName(),
																				"zVMFCPConnection" , Integer.toString(newConnectionID), false);
			
			BTSMasterService.getInstance().queueMessage(addConnMsg);
			
			WAVEObjectChangeDescriptor connDesc = new WAVEObjectChangeDescriptor();
			connDesc.setChangeType("A");
			connDesc.setObjectID(Integer.toString(newConnectionID));
			connDesc.setObjectType("zVMFCPConnection");
			FCPconnectionManager.getInstance().updateObject(connDesc);
		}	
	 }
	
	/**
	 * Get the name of the system the action was performed on.
	 */
	@Override
	protected String getSystemForAuditMessage(){
		// Read from the request parameters rather than a field, so it also works when process()
		// failed early.
		return (String)getRequest().getParameterValue("tvpName");
	}
	
	/**
	 * Get the ID used to identify the audit entry in the success case.
	 */
	@Override
	protected String getAuditSuccessCode(){
		return "HWVB0223I";
	}
	
	/**
	 * Get the parameter list to add to the success audit string.
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms(){
		// The success audit gets "DASD" and the guest name. The error variant below appends the
		// failure reason as a third parameter.
		return WAVEstr.convertStringsToLinkedList(new String[]{"DASD", (String)getRequest().getParameterValue("guestName")});
	}
	
	/**
	 * Get the ID used to identify the audit entry in the error case.
	 */
	@Override
	protected String getAuditErrorCode(){
		return "HWVB5223E";
	}
	
	/**
	 * Get the parameter list to add to the error audit string.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason){
		return WAVEstr.convertStringsToLinkedList(new String[]{"DASD", (String)getRequest().getParameterValue("guestName"), reason});
	}
}
