package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.LinuxInformationParser;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems Ltd.")
public class BTSQueueableRequestGuestCreateNewVGProcessor extends BTSRequestProcessor {

	/**
	 * Set while scanning existing volume groups in process(). The audit code and message methods
	 * read it to choose between the "create" and "extend" variants.
	 */
	private boolean vgExists = false;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		//Get the input parameters:
		String sysName = (String)this.getRequest().getParameterValue("tvpName");
		String guestName = (String)this.getRequest().getParameterValue("guestName");
		String authUser = (String)this.getRequest().getParameterValue("authUser");
		String authPass = (String)this.getRequest().getParameterValue("authPass");
		String authPrvKey = (String)this.getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String)this.getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String)this.getRequest().getParameterValue("authRootPass");
		String linuxDevList = (String)this.getRequest().getParameterValue("LinuxDevList");
		String linuxUuidList = (String)this.getRequest().getParameterValue("LinuxUuidList");
		String deviceType = (String)this.getRequest().getParameterValue("DeviceType");
		String newVGName = (String)this.getRequest().getParameterValue("VGName");

		//Check if we have a common block to get the data from:
		ConcurrentHashMap<String, Object> commonRequestDataMap = this.getRequest().getBTSWorkunit().getCommonRequestDataMap();

		//Now we do the logic of check or fill in (from common data obj)
		//########################### LinuxDevList #######################################
		if(linuxDevList.length() == 0){
			// An empty parameter means an earlier task in the same workunit is expected to have
			// stored the value in the common data map. The map may hold no entry, which the null
			// check below catches.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving Linux device list from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);

			linuxDevList = (String)commonRequestDataMap.get("LinuxDevList");
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Using Linux device list " + linuxDevList + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);

		}

		//########################### DeviceType #######################################
		if(deviceType.length() == 0){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving device type from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);

			deviceType = (String)commonRequestDataMap.get("DeviceType");
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Using device type " + deviceType + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);

		}

		//########################### Perform guest logon #######################################

		//Make sure have Linux properties fields:
		if(linuxDevList == null || linuxDevList.length() == 0){
			throw new BTSExceptionRequestProcessor("Could not locate Linux device name, check previous tasks for errors");
		}
		if(deviceType == null || deviceType.length() == 0){
			throw new BTSExceptionRequestProcessor("Could not locate device type, check previous tasks for errors");
		}

		//Lists of Linux names, unique IDs and PV names:
		ArrayList<String> createdPVList = new ArrayList<String>();
		ArrayList<String> createdPVdev = new ArrayList<String>();
		// The devices are ';'-separated. For SCSI, device i pairs with unique id i in the UUID
		// list, so both lists must keep the same order.
		String[] linuxDevices = linuxDevList.split(";");
		ArrayList<String> createdPVUuidList = new ArrayList<String>();
		
		String[] linuxUuids = null;
		
		//If we are dealing with SCSI, we need to have unique IDs ready:
		if(deviceType.equals("SCSI")){
			boolean listLocated = true;
			if(linuxUuidList == null || linuxUuidList.length() == 0){

				//Not passed in, so fetch it from the common data map:
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving uuid list from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
				linuxUuidList = (String)commonRequestDataMap.get("LinuxUuidList");

				if(linuxUuidList == null) {
					listLocated = false;
				} else {

					// A string made only of separators, such as ";;", splits into an empty array.
					// That is the case the length check catches.
					linuxUuids = linuxUuidList.split(";");
					if(linuxUuids.length <1){
						listLocated = false;
					}
				}
			} else {

				//We do have the information passed, no need to retrieve id from system:
				linuxUuids = linuxUuidList.split(";");

				if(linuxUuids.length == 0){
					listLocated = false;
				}
			}

			//Make sure we found the list:
			if(! listLocated){
				throw new BTSExceptionRequestProcessor("Could not locate Linux unique id list, check previous tasks for errors");
			} 

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Using Linux UUID list " + linuxUuidList + " for process...", WAVEDebug.DEBUG_LVL_INFORMATION);

			//Validate:
			if(linuxDevices.length != linuxUuids.length){
				throw new BTSExceptionRequestProcessor("Linux device name list is different from uinique id list, check previous tasks for errors");
			}
		}

		// Used only in error messages.
		String guestID = sysName+"."+guestName;

		//First we find the z/VM system:

		//Check we have proper guest data:
		if(guestName == null || guestName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		
		//retrieve it from the system manager:
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

		if(currSys == null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		
		//Retrieve the guest details from the knowledgebase:
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(! guestDetRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + ". " +
					"RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);
		//Now that we have the system and guest, we connect to it:
		//Retrieve the connection data for the guest:
		ConnectionTozVMGuest currWAVEConnection = this.connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass); 
		if(! currWAVEConnection.isConnected()){
			throw new BTSExceptionRequestProcessor("Failed to connect to guest");
		}
		//############ At this point we can run commands on the guest. ###############

		//Steps:
		//1. Search VG and check whether it exists ( If it does, the VG is extended instead)
				//Query existing LVM VGs:
		
	    this.updateProgress(20);
	    
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Searching for existing LVM volume groups...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Only a successful, parseable listing lets the code decide between create and extend. Any
		// failure stops before a physical volume is touched.
		UnifiedExternalReturnObject<String> queryVGsRet = currWAVEConnection.getVGsByColon("");
		if(! queryVGsRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to retrieve VG list. RC: " + queryVGsRet.getRC() + ", " +
					"RS: " + queryVGsRet.getRS() + ", output: " + queryVGsRet.getReturnData());
		}
		
		List<HashMap<String, Object>> vgList = LinuxInformationParser.parseLinuxLVMVolumeGroupInformation(queryVGsRet.getReturnData());
		if(vgList == null){
			throw new BTSExceptionRequestProcessor("Invalid data encountered when parsing LVM volume groups. VG information was: " + queryVGsRet.getReturnData());
		}

		Iterator<HashMap<String, Object>> vgListI = vgList.iterator();

		while(vgListI.hasNext()){
			HashMap<String, Object> tmpMap = vgListI.next();
			String tmpVGName = (String)tmpMap.get("VG Name");
			// Exact, case-sensitive match against the requested name. The first hit switches the
			// whole run to extending.
			if(tmpVGName.equals(newVGName)){
				vgExists = true;
				break;
			}
		}

		if(vgExists){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "LVM volume group " + newVGName + 
					" already exists. " + GlobalProductName.productShortName + " will extend the VG.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		
		this.updateProgress(40);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Creating LVM physical volumes...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Spreads 30 percentage points over the devices with integer division. For example, 4
		// devices gives 7 each (28 in total). The split result always has at least one element
		// here, since the list was checked to be non-empty.
		int progPerPV = 30 / linuxDevices.length;
		
		
		//2. For each device:
		for(int i=0; i<linuxDevices.length; i++){

			String tmpLinuxDev = linuxDevices[i];
			String deviceForPVCreate = tmpLinuxDev;
			String deviceUuidForPVCreate = "";
			// linuxUuids is only set for SCSI. For DASD the id stays "", which is never added to
			// createdPVUuidList.
			if(linuxUuids != null){
				deviceUuidForPVCreate = linuxUuids[i];
			}

			if(deviceType.equals("SCSI")){


				//Check if there are multipath definitions available for this device:
				UnifiedExternalReturnObject<Boolean> multBinRet = currWAVEConnection.isMultipathExsist();
				if(multBinRet.isEndedOK()){
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Searching for default multipath " +
							"definitions for Linux device " + deviceForPVCreate + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
					UnifiedExternalReturnObject<String> multiPathRet = currWAVEConnection.getMultipathDeviceForLinuxDevice(deviceForPVCreate);
					if(! multiPathRet.isEndedOK()){
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "No multipath definition found for " +
								"device " + deviceForPVCreate + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
						// Without a multipath mapping, the physical volume goes on the device's
						// first partition.
						deviceForPVCreate += "-part1"; //Add partition...
					} else {
						//Replace create PV on multipath device:
						String multipathDev = multiPathRet.getReturnData();
						// The multipath name is reported without the /dev/ prefix. The partition
						// lookup below replaces this whole-device path before the physical volume
						// is created.
						deviceForPVCreate = "/dev/" + multipathDev;
						createdPVdev.add(deviceForPVCreate);
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Multipath definitions found. Using " +
								"multipath device " + deviceForPVCreate + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
						
						//If this IS a multipath device, we need to probe for partitions:
						currWAVEConnection.probePartitionsTable(deviceForPVCreate);
						
						//We now look for the partition name:
						String partitionDevice = currWAVEConnection.getMapperPartitionName(deviceForPVCreate);
						// A multipath device with no mapper partition cannot take the physical
						// volume, so this is fatal rather than a fallback.
						if(partitionDevice == null || partitionDevice.length() ==0){
							throw new BTSExceptionRequestProcessor("Could not find Linux multipath device partition name for " +
									deviceForPVCreate + "...");
						}
						
						deviceForPVCreate = partitionDevice;
						
						
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Multipathing not installed.", WAVEDebug.DEBUG_LVL_INFORMATION);
					deviceForPVCreate += "-part1"; //Add partition...
				}
			} else if(deviceType.equals("DASD")){

				//We need to locate the partition, since there could be several:

				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Identifying device architecture...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Reduces the path to the bus id that /proc/dasd/devices shows. For example,
				// ".../ccw-0.0.0200" becomes "0.0.0200". The surrounding spaces in the search keep
				// a shorter id from matching inside a longer one.
				String strippedLinuxDev = tmpLinuxDev.substring(tmpLinuxDev.lastIndexOf('/')+1);
				if(strippedLinuxDev.startsWith("ccw-")){
					//It needs to be removed for the check:
					strippedLinuxDev = tmpLinuxDev.substring(tmpLinuxDev.lastIndexOf('-') + 1);
				}

				//We look at /proc/dasd/devices for the DASD architecture for the given device:
				UnifiedExternalReturnObject<String> linuxDevRet = currWAVEConnection.getLinesOfInstancesInFile("/proc/dasd/devices", " "+strippedLinuxDev+" ", false);
				if(! linuxDevRet.isEndedOK() || linuxDevRet.getReturnData() == null){
					throw new BTSExceptionRequestProcessor("Could not locate new Linux device. RC: " + linuxDevRet.getRC() + ", " +
							"RS: " + linuxDevRet.getRS() + ", Output: " + linuxDevRet.getReturnData());
				}
				
				this.updateProgress(50);
				

				String devOutput = WAVEstr.clean(linuxDevRet.getReturnData()); 
				String[] devParms = devOutput.split(" ");
				//The architecture is the text between the parentheses:
				String deviceArch = devOutput.substring(devOutput.indexOf("(") + 1, devOutput.indexOf(")")).trim();
				String linuxDevInPartitionsFile;
				if(deviceArch.contains("ECKD")){
					 //Second-from-last parm is what we are looking for in ECKD case.
					linuxDevInPartitionsFile = devParms[6]; 
					createdPVdev.add(linuxDevInPartitionsFile+"1");
				} else {
					linuxDevInPartitionsFile = devParms[7]; //Third-from-last is what we are looking for in FBA case
				}

				//At this point we need to verify that there is in fact a partition for this device (it could be a diagnose-applied dasd):

				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Verifying partition table...", WAVEDebug.DEBUG_LVL_INFORMATION);

				UnifiedExternalReturnObject<String> partQueryRet = currWAVEConnection.getLinesOfInstancesInFile("/proc/partitions", (linuxDevInPartitionsFile+"1"), false);

				String newPartitionOK = WAVEstr.clean(partQueryRet.getReturnData());
				// Keeps only the text after the device name. For a line ending in "dasdb1" this
				// leaves "1". Any other remainder, or no match, fails the check below.
				if(newPartitionOK.indexOf(linuxDevInPartitionsFile+"1") > 0){
					int indexOfPart = newPartitionOK.indexOf(linuxDevInPartitionsFile+"1");
					newPartitionOK = newPartitionOK.substring(indexOfPart + linuxDevInPartitionsFile.length());
					newPartitionOK = newPartitionOK.trim();
				}

				if(! newPartitionOK.equals("1")){
					throw new BTSExceptionRequestProcessor("Error while searching for partition. RC: " + partQueryRet.getRC() + ", RS: " +
							partQueryRet.getRS() + ", Output: " + partQueryRet.getReturnData());
				}

				//Partition should be OK now:
				if(tmpLinuxDev.contains("ccw-")){
					// Persistent by-path names take "-part1", while kernel names just append "1".
					// For example, /dev/dasdb becomes /dev/dasdb1.
					deviceForPVCreate = tmpLinuxDev+"-part1";
				} else {
					deviceForPVCreate = tmpLinuxDev+"1";
				}

			}


			//Create a PV using the device name:
			
			if (createdPVUuidList.contains(deviceUuidForPVCreate)) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Skiping LVM physical volume " +
						"on Linux device " + deviceForPVCreate + " with unique id " + deviceUuidForPVCreate + " as it has " +
						"already been created...", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				
				//verify partition file exist. On SLES10 the partition file may be
				//missing; in that case run udev and look for the device file again.
				
				UnifiedExternalReturnObject<Boolean> partFileExist = currWAVEConnection.isFileExistAuth(deviceForPVCreate);
				Boolean fileExist = partFileExist.getReturnData();
				// Only SLES10 guests get a udev trigger and a second lookup. On other
				// distributions a missing file is left for the physical volume creation step to
				// report.
				if (!fileExist && guest.getDistributionShortName().startsWith("SLES10-")) {
					//Run udev trigger to regenerate the partition files:
					boolean stillhaveError = true;
					UnifiedExternalReturnObject<String> runUdevTriggerRet = currWAVEConnection.runUdevTrigger();
					if (runUdevTriggerRet.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Trying to find Linux device " + deviceForPVCreate + " again...", WAVEDebug.DEBUG_LVL_INFORMATION);
						partFileExist = currWAVEConnection.isFileExistAuth(deviceForPVCreate);
						fileExist = partFileExist.getReturnData();
						if (fileExist) {
							stillhaveError = false;
						}
					} 
					
					//If we still have error at this point, this is fatal
					if (stillhaveError) {
						throw new BTSExceptionRequestProcessor("Unable to find linux device " + deviceForPVCreate);
					}
				} 
				
				
				String message;
				
				if(deviceUuidForPVCreate.isEmpty()){
					message = "Creating LVM physical volume on Linux device " + deviceForPVCreate + "...";				
				} else {
					message = "Creating LVM physical volume on Linux device " + deviceForPVCreate + " with " +
							"unique id " + deviceUuidForPVCreate + "...";				
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);

				UnifiedExternalReturnObject<String> createPVRet = currWAVEConnection.initDeviceForLVM(deviceForPVCreate);
				if(! createPVRet.isEndedOK()){
					throw new BTSExceptionRequestProcessor("Failed to create PV on device " + deviceForPVCreate + ".  " +
							"RC: " + createPVRet.getRC() + ", RS: " + createPVRet.getRS() + ", output: " + createPVRet.getReturnData());
				}

				// Only devices that actually got a new physical volume are recorded. This list is
				// what is handed to the volume group create or extend step and stored for later
				// tasks.
				createdPVList.add(deviceForPVCreate);
				
				if (!deviceUuidForPVCreate.isEmpty()){
					createdPVUuidList.add(deviceUuidForPVCreate);
				}
			}	
			
			//Add % done to progress
			this.updateProgress(this.getRequest().getProgress() + progPerPV);
		}
		
		this.updateProgress(70);
		
		//3. Now we create the VG:
		String operation = "Creating";
		String errorDesc = "create";
		String okDesc = "created";
		
		if(vgExists){
			operation = "Extending";
			errorDesc = "extend";
			okDesc = "extended";
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), operation + " " +
				"LVM volume group " + newVGName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		//Copy list of names into array:
		String[] linuxDevArray = new String[createdPVList.size()];
		linuxDevArray = createdPVList.toArray(linuxDevArray);

		//Add names of PV to common data map:
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("newPVS", createdPVList);
		
		UnifiedExternalReturnObject<String> linuxOperRet = null;
		
		// The existing group is extended with the new physical volumes; otherwise a new group is
		// created from them.
		if(vgExists){
			linuxOperRet = currWAVEConnection.extendLVMGroup(newVGName, linuxDevArray);
		} else {
			linuxOperRet = currWAVEConnection.createLVMGroup(newVGName, linuxDevArray);
		}
		
		if(! linuxOperRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to " + errorDesc + " VG " + newVGName + ".  " +
					"RC: " + linuxOperRet.getRC() + ", RS: " + linuxOperRet.getRS() + ", output: " + linuxOperRet.getReturnData());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "LVM volume group " + newVGName + 
				" " + okDesc + " successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

		//Done:
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return (String)this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		if (vgExists) {
			// Audit codes differ by whether the group was extended or created.
			return "HWVB0221I";
		}
		return "HWVB0220I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		if (vgExists) {
			return "HWVB5221E";
		}
		return "HWVB5220E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		// The failure reason is appended after the volume group, guest and system parameters.
		if(parmList != null){
			parmList.add(reason);
		}

		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters() {
		// Parameter order is volume group name, guest name, system name. The audit message
		// parameters depend on this order.
		return WAVEstr.convertStringsToLinkedList(new String[] {(String) this.getRequest().getParameterValue("VGName"), (String) this.getRequest().getParameterValue("guestName"), (String) this.getRequest().getParameterValue("tvpName")});
	}

	

}
