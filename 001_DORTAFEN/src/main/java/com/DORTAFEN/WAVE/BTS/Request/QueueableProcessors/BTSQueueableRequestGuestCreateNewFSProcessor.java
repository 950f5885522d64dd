/*
 * Runs a queued request that prepares a disk on a Linux guest of a z/VM system. It resolves the
 * device and its type, connects to the guest and works out the partition device name. It can then
 * format that partition, mount it and append an /etc/fstab entry. LinuxDev, DeviceType and
 * LinuxUuidList come from the request parameters; when a parameter is empty, the value is read
 * from the workunit's common data map instead. Each failure throws BTSExceptionRequestProcessor,
 * while updateProgress reports steps from 20 up to 100. The audit methods reuse the request
 * parameters plus the linuxDev field resolved by process().
 */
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
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class BTSQueueableRequestGuestCreateNewFSProcessor extends BTSRequestProcessor {

	/**
	 * A field rather than a local, so buildAuditParameters can report the device after process()
	 * replaces an empty parameter with the value from the common data map.
	 */
	String linuxDev = "";
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		//###############################################
		//#####       Getting input parameters.     #####
		//###############################################
		String sysName = (String)getRequest().getParameterValue("tvpName");		
		String guestName = (String)getRequest().getParameterValue("guestName");
		String authUser = (String)getRequest().getParameterValue("authUser");
		String authPass = (String)getRequest().getParameterValue("authPass");
		String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String)getRequest().getParameterValue("authRootPass");
		linuxDev = (String)getRequest().getParameterValue("LinuxDev");
		String linuxUuidList = (String)getRequest().getParameterValue("LinuxUuidList");
		String deviceType = (String)getRequest().getParameterValue("DeviceType");
		String fsType = (String)getRequest().getParameterValue("FSType");
		String shouldMount = (String)getRequest().getParameterValue("ShouldMount");
		String mountPoint = (String)getRequest().getParameterValue("MountPoint");
		String shouldChangeFSTab = (String)getRequest().getParameterValue("ShouldChangeFSTab");		
		// Shared across the workunit and used as the fallback source when a parameter is empty;
		// the error messages below point to previous tasks when the value is missing here too.
		ConcurrentHashMap<String,Object> commonRequestDataMap = getRequest().getBTSWorkunit().getCommonRequestDataMap();
		
		// Only an empty string triggers the fallback; the value taken from the map may itself be
		// null, which the check below rejects.
		if(linuxDev.length() == 0){			
			//Retrieve parameters from CommonRequestDataMap
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving Linux device from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
			linuxDev = (String)commonRequestDataMap.get("LinuxDev");
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Using Linux device " + linuxDev + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		if(deviceType.length() == 0){
			//Retrieve parameters from CommonRequestDataMap
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving device type from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
			deviceType = (String)commonRequestDataMap.get("DeviceType");
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Using device type " + deviceType + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// check that some devices are found on guest
		if(linuxDev == null || linuxDev.length() == 0){
			throw new BTSExceptionRequestProcessor("Could not locate Linux device name, check previous tasks for warnings");
		}
		
		// Verify device type
		if(deviceType == null || deviceType.length() == 0){
			throw new BTSExceptionRequestProcessor("Could not locate device type, check previous tasks for warnings");
		}
		
		// Verify Linux UUID list (optional and SCSI only)
		String linuxUuids[] = null;
		// UUIDs are checked only for SCSI; DASD and LVM requests ignore LinuxUuidList.
		if(deviceType.equals("SCSI")){
			boolean listLocated = true;
			if(linuxUuidList == null || linuxUuidList.length() == 0){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving uuid list from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
				linuxUuidList = (String)commonRequestDataMap.get("LinuxUuidList");
				
				if(linuxUuidList != null){
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Using uuid list " + linuxUuidList + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);
					// Splitting on ';' yields an empty array only when the string holds nothing
					// but separators: ";;" gives length 0 and the request fails, while "abc" gives
					// one entry.
					linuxUuids = linuxUuidList.split(";");
					if(linuxUuids.length < 1){
						listLocated = false;
					}
				}
				else{
				    listLocated = false;	// uuid list not found
				}
			}
			else{
				linuxUuids = linuxUuidList.split(";");
				if(linuxUuids.length < 1){
					listLocated = false;
				}
			}
			
			if(!listLocated){
				throw new BTSExceptionRequestProcessor("Could not locate Linux unique id list, check previous tasks for errors");
			}
			
			// Verify that the uuid list is unique (validate only 1 uuid)
			TreeSet<String> uuidList = new TreeSet<String>(Arrays.asList(linuxUuids));
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Using a Unique uuid list " + uuidList + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);
			// The TreeSet drops duplicates, so "u1;u1" collapses to one entry and passes, while
			// "u1;u2" has size 2 and is rejected; one run handles exactly one LUN.
			if(uuidList.size() > 1){
				throw new BTSExceptionRequestProcessor("More than one LUN provided for processing. Unable to proceed...");
			}
		}
		
		// Built before guestName is validated, only to label the error messages below; a null
		// guestName is rejected on the next line.
		String guestID = sysName + "." + guestName;
		if(guestName == null || guestName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		
		// Guest properties come from the SQL knowledgebase, and together with the zVMsystem they
		// form the zVMuser used for the connection and for the distribution check later.
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (!guestDetRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + ". RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());		
		}
		zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);		

		// connectToLinuxGuest is inherited and receives every credential form the request carries;
		// the connection must report connected before any command runs on the guest.
		ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
		if (!currWAVEConnection.isConnected()){
			throw new BTSExceptionRequestProcessor("Failed to connect to guest");
		}
		
		updateProgress(20);
		
		// Starts as the raw device and is rewritten per device type into the partition the file
		// system goes on; LVM leaves it unchanged.
		String linuxDevNameForFSAndMount = linuxDev;
		// If SCSI device
		if(deviceType.equals("SCSI")){
			UnifiedExternalReturnObject<String> multiPathRet;
			// First check if multipath relevant
			if(currWAVEConnection.isMultipathExsist().isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Searching for default multipath definitions for Linux device " + linuxDev + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				multiPathRet = currWAVEConnection.getMultipathDeviceForLinuxDevice(linuxDev);
				if(!multiPathRet.isEndedOK()){
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No multipath definition found for device " + linuxDev + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
					// Nothing more to do in this case
					linuxDevNameForFSAndMount += "-part1";
				}
				else{
					String multipathDev = multiPathRet.getReturnData();
					linuxDevNameForFSAndMount = "/dev/" + multipathDev;
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Multipath " +
							"definitions found. Using multipath device " + linuxDevNameForFSAndMount, WAVEDebug.DEBUG_LVL_INFORMATION);
					// Re-reads the partition table so the mapper partition can be found; its
					// result is not checked, and a failure shows up as an empty name below.
					currWAVEConnection.probePartitionsTable(linuxDevNameForFSAndMount);
					String partitionDevice = currWAVEConnection.getMapperPartitionName(linuxDevNameForFSAndMount);
					
					if(partitionDevice == null || partitionDevice.length() == 0){
						throw new BTSExceptionRequestProcessor("Could not find Linux multipath device partition name for " + linuxDevNameForFSAndMount + "...");
					}
					else{
						linuxDevNameForFSAndMount = partitionDevice;
					}
				}
			}
			
			else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Multipathing not installed.", WAVEDebug.DEBUG_LVL_INFORMATION);
				linuxDevNameForFSAndMount += "-part1";
			}
			updateProgress(35);
		}
		else if(deviceType.equals("DASD")){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Identifying device architecture...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Extract the device from dev/mapper/360ffff-2ff
			String strippedLinuxDev = linuxDev.substring(linuxDev.lastIndexOf('-') + 1);
			
			// The stripped name is searched with a space on each side, so it must appear as a
			// separate word, as "dasdb" does in the sample line below.
			UnifiedExternalReturnObject<String> linuxDevRet = currWAVEConnection.getLinesOfInstancesInFile("/proc/dasd/devices", " " + strippedLinuxDev + " ", false);
			if(!linuxDevRet.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Could not locate new Linux device. RC: " + linuxDevRet.getRC() + ", RS: " + linuxDevRet.getRS() + ", Output: " + linuxDevRet.getReturnData());
			}
			updateProgress(37);
			
			String devOutput = WAVEstr.clean(linuxDevRet.getReturnData());
									
			// typical devOutput: 0.0.0202(ECKD) at ( 94: 0) is dasdb          : active at blocksize: 512, 1002150 blocks, 3915 MB
			String devParms[] = devOutput.split(" ");
			// For the sample line this is the text between the first '(' and the first ')',
			// "ECKD"; both this and the devParms indexing rely on the line having the sample's
			// layout.
			String deviceArch = devOutput.substring(devOutput.indexOf("(") + 1, devOutput.indexOf(")")).trim();
			
			String linuxDevInPartitionsFile;
			// With single spaces the sample splits into "0.0.0202(ECKD)", "at", "(", "94:", "0)",
			// "is", "dasdb", so index 6 holds the kernel name for ECKD; other architectures are
			// read from index 7.
			if(deviceArch.contains("ECKD")){
				linuxDevInPartitionsFile =  devParms[6];
			}
			else{
				linuxDevInPartitionsFile =  devParms[7];
			}
			
			// Verify entry in /proc/partitions file
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Verifying partition table...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Looks up the first partition of the kernel device, e.g. "dasdb1".
			UnifiedExternalReturnObject<String> partQueryRet = currWAVEConnection.getLinesOfInstancesInFile("/proc/partitions", linuxDevInPartitionsFile + "1", false);
			String newPartitionOK = partQueryRet.getReturnData();
			newPartitionOK = WAVEstr.clean(newPartitionOK);
			// entryline is something like: 94        0     198450 dasdb1
			if(newPartitionOK.indexOf(linuxDevInPartitionsFile + "1") > 0){
				int indexOfPart = newPartitionOK.indexOf(linuxDevInPartitionsFile + "1");
				newPartitionOK = newPartitionOK.substring(indexOfPart + linuxDevInPartitionsFile.length());
				newPartitionOK = newPartitionOK.trim();
			}
			
			if(!newPartitionOK.equals("1")){
				throw new BTSExceptionRequestProcessor("Error while searching for partition. RC: " + partQueryRet.getRC() + ", RS: " + partQueryRet.getRS() + ", Output: " + partQueryRet.getReturnData());
			}			
			
			// The suffix goes on the original device name, not on the stripped kernel name.
			linuxDevNameForFSAndMount = linuxDev + "-part1";
		}
		
		// Different type
		else if(deviceType.equals("LVM")){
			// do nothing
		}
		else{
			throw new BTSExceptionRequestProcessor("Unsupported device type: " + deviceType);
		}
		updateProgress(40);
		
		// Now continue to creating the FS only if requested
		if(fsType.trim().length() > 0){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Creating new " + fsType + " file system on Linux device " + linuxDevNameForFSAndMount + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Set reserved space in case of ext filesystem to be 1%
			String superblockParm = "";
			if(fsType.startsWith("ext")){
				// mkfs option that reserves 1% of blocks instead of the ext default.
				superblockParm = "-m 1";
			}
			
			// Before using the new device, verify the device is defined
			UnifiedExternalReturnObject<Boolean> partFileExist = currWAVEConnection.isFileExistAuth(linuxDevNameForFSAndMount);
			Boolean fileExist = partFileExist.getReturnData();
			// if its SLES10 - Issue udev command and try one more time after that
			if(!fileExist && guest.getDistributionShortName().startsWith("SLES10-")){
				boolean stillhaveError = true;
				UnifiedExternalReturnObject<String> runUdevTriggerRet = currWAVEConnection.runUdevTrigger();
				
				if(runUdevTriggerRet.isEndedOK()){
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Trying to find Linux device " + linuxDevNameForFSAndMount + " again...", WAVEDebug.DEBUG_LVL_INFORMATION);
					partFileExist = currWAVEConnection.isFileExistAuth(linuxDevNameForFSAndMount);
					fileExist = partFileExist.getReturnData();
					if(fileExist){stillhaveError = false;}
				}
				if(stillhaveError){
					throw new BTSExceptionRequestProcessor("Unable to find linux device " + linuxDevNameForFSAndMount);
				}
			}		
			
			// The same device name goes to mkfs, mount and the fstab entry, so all three refer to
			// one partition.
			UnifiedExternalReturnObject<String> createFSRet = currWAVEConnection.createLinuxFS(fsType, superblockParm, linuxDevNameForFSAndMount);
			if(!createFSRet.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Failed to create file system on device. RC: " + createFSRet.getRC() + ", RS: " + createFSRet.getRS() + ", Output: " + createFSRet.getReturnData());
			}
			updateProgress(60);
			
			// See if need to mount device now
			if(shouldMount.equals("True")){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Searching for mount directory " + mountPoint + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<Boolean> directoryAns = currWAVEConnection.isDirectoryExistAuth(mountPoint);
				// An error stops the request; a false return value means the directory is absent
				// and leads to creating it with its parent directories.
				if(directoryAns.isEndedError()){
					throw new BTSExceptionRequestProcessor("Error searching for mount point directory. RC: " + directoryAns.getRC() + ", RS: " + directoryAns.getRS());
				}
				if(!directoryAns.getReturnData()){
					// No directory to mount, need to create one first
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Creating directory " + mountPoint + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
					UnifiedExternalReturnObject<Boolean> createMountPointRet = currWAVEConnection.createDirectoryWithParentDirectories(mountPoint, true);
					if(!createMountPointRet.isEndedOK()){
						throw new BTSExceptionRequestProcessor("Failed to create mount point directory. RC: " + createMountPointRet.getRC() + ", RS: " + createMountPointRet.getRS());
					}
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Mounting Linux device " + linuxDevNameForFSAndMount + " on " + mountPoint + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<Boolean> mountRet = currWAVEConnection.mount(linuxDevNameForFSAndMount, mountPoint);
				// Success is judged by the Boolean return data, not by isEndedOK.
				if(!mountRet.getReturnData()){
					throw new BTSExceptionRequestProcessor("Failed to mount file system. RC: " + mountRet.getRC() + ", RS: " + mountRet.getRS());
				}			
			}
			updateProgress(80);
			
			// Execute step only if configuration is true
			if(shouldChangeFSTab.equals("True")){
								
				// Backup fstab file before changing it
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Backing up /etc/fstab to /etc/fstab.WAVE...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The backup acts as a gate: if it fails, the error is only logged and every later
				// fstab step is skipped, without failing the request.
				boolean cpFSTABRet = currWAVEConnection.copyFile("/etc/fstab", "/etc/fstab.WAVE").getReturnData();
				if (!cpFSTABRet){
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to backup /etc/fstab file", WAVEDebug.DEBUG_LVL_ERROR);
				} else {
				
					updateProgress(85);
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Searching /etc/fstab for mount point...", WAVEDebug.DEBUG_LVL_ERROR);
					
					//Verify there is no existing fstab entry for this mount point
					UnifiedExternalReturnObject<List<String>> mountPointsReturnObject = currWAVEConnection.getFSTabMountPoints();
					
					if (mountPointsReturnObject != null && mountPointsReturnObject.isEndedOK()){
						List<String> mountPointsList = mountPointsReturnObject.getReturnData();
						if(mountPointsList != null && !mountPointsList.isEmpty()){
							for (String mountPointInFSTabFile : mountPointsList){
								
								String msgToUser = "Unable to update /etc/fstab file" ;
								
								// Trailing slashes are dropped before comparing, so "/data/" in
								// fstab matches a requested "/data", while "/" stays "/"; the
								// requested mountPoint is compared exactly as given.
								if(mountPointInFSTabFile.endsWith("/") && mountPointInFSTabFile.length() > 1 ) {							
									mountPointInFSTabFile = mountPointInFSTabFile.substring(0,mountPointInFSTabFile.length() - 1);
								}
								
								// A matching entry fails the request before anything is appended
								// to fstab.
								if(mountPointInFSTabFile.equals(mountPoint)){
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), msgToUser, WAVEDebug.DEBUG_LVL_ERROR);	
									throw new BTSExceptionRequestProcessor("Failed to add mount point to fstab file , mount point already exists");										
								}								
							}
						}	
					}else {
						// A failed read of the existing mount points fails the request, unlike a
						// failed backup or write, which is only logged.
						throw new BTSExceptionRequestProcessor("Failed to retrieve fstab file : RC : " + mountPointsReturnObject.getRC() + ", RS: " + mountPointsReturnObject.getRS());
					}
													
					updateProgress(90);
					
					
					// Echo new information into fstab file
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding entry for linux device " + linuxDevNameForFSAndMount + " and mount point " + mountPoint + " to /etc/fstab...", WAVEDebug.DEBUG_LVL_INFORMATION);
					// A false result is logged as an error, and the request still goes on to
					// report success.
					boolean echoIntoFSTABRet = currWAVEConnection.addDeviceToFstab(linuxDevNameForFSAndMount, mountPoint, fsType).getReturnData();
					if (!echoIntoFSTABRet){
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to change /etc/fstab file - Failed to write new information to file", WAVEDebug.DEBUG_LVL_ERROR);	
					}
					
					updateProgress(95);
				}				
			}
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "File system was not formatted and mounted because of user request.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}		
		// Logged on every path that reaches here, including when formatting was skipped.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "File system created successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		// The raw tvpName parameter, the same name process() uses to look up the zVMsystem.
		return (String)getRequest().getParameterValue("tvpName");
	}
	
	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0216I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5216E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{	
		// The error parameters are the four success parameters followed by the failure reason as a
		// fifth entry.
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Produces, in this order, the file system type, the device, the guest name and the system
	 * name, with defaults for the first two.
	 */
	private LinkedList<String> buildAuditParameters()
	{				
		String fsType = (String)getRequest().getParameterValue("FSType");
		// A missing FSType is reported as "unformatted", matching process(), which skips
		// formatting when FSType is blank.
		if (fsType == null || fsType.isEmpty()) {fsType = "unformatted";}
		// Reads the field, so an audit after the map fallback shows the resolved device; when the
		// field is null or empty, "unknown device" is reported.
		String device = linuxDev;
		if (device == null || device.isEmpty()) {device = "unknown device";}
		return WAVEstr.convertStringsToLinkedList(new String[]{fsType,
				device,
				(String)getRequest().getParameterValue("guestName"),
				(String)getRequest().getParameterValue("tvpName")});
	}
}
