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

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Create a new LVM logical volume on a Linux logical disk, or extend it if it already exists.
 * The common request data map may contain a list of PVs to use in the VG ("newPVS").
 * Added RequestData map format:
 * {@code <String, String>}; with following parameters:
 * LinuxDev - The new device path, format: '/dev/vgname/lvname'
 * DeviceType - 'LVM'
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestCreateNewLVProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName = (String) this.getRequest().getParameterValue("tvpName");
		String guestName = (String) this.getRequest().getParameterValue("guestName");
		String authUser = (String) this.getRequest().getParameterValue("authUser");
		String authPass = (String) this.getRequest().getParameterValue("authPass");
		String authPrvKey = (String) this.getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) this.getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) this.getRequest().getParameterValue("authRootPass");
		String vgName = (String) this.getRequest().getParameterValue("VGName");
		String lvName = (String) this.getRequest().getParameterValue("LVName");
		String size = (String) this.getRequest().getParameterValue("Size");
		boolean isUsingOnlyNewStorage = true;
		
		// Size must be a non-null parameter. An empty value means fall back to the common workunit
		// data map, and the extend is then restricted to the new PVs.
		if (size.length() == 0) {
			// Check if the common workunit data map contains the device size
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Retrieving device type from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
			size = (String) this.getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Size");
			
			// Keeps size non-null so the later length check selects the sum-of-new-PVs path.
			if (size == null) {
				// An empty size means all free extents will be used
				size = "";
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Logical volume will be defined on all free physical extents of LVM Volume Group " + vgName, WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Using size " + size + " for process", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		} else
			isUsingOnlyNewStorage = false;
		
		// Used only in messages.
		String guestID = sysName + "." + guestName;
		
		// Validate the guest name isn't null or empty
		if (guestName == null || guestName.length() == 0)
			throw new BTSExceptionRequestProcessor("Invalid guest name");

		// Get the system, and then the guest details
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);

		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if (guestDetRet.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + ". RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());

		zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);

		// Connect to the guest
		ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
		if (currWAVEConnection.isConnected() == false)
			throw new BTSExceptionRequestProcessor("Failed to connect to guest");

		this.updateProgress(20);

		// Get the Volume Group information - we need it anyway to see if the VG exists (perform error check here regardless)
		UnifiedExternalReturnObject<String> queryVGsRet = currWAVEConnection.getVGsByColon("");
		if (queryVGsRet.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor("Failed to retrieve VG list. RC: " + queryVGsRet.getRC() + ", RS: " + queryVGsRet.getRS() + ", output: " + queryVGsRet.getReturnData());
		List<HashMap<String, Object>> vgList = LinuxInformationParser.parseLinuxLVMVolumeGroupInformation(queryVGsRet.getReturnData());
		if (vgList == null)
			throw new BTSExceptionRequestProcessor("Invalid data encountered when parsing LVM volume groups. VG information was: " + queryVGsRet.getReturnData());

		// Make sure VG to create LV on exists
		boolean vgExists = false;
		for (Iterator<HashMap<String, Object>> vgListI = vgList.iterator(); vgListI.hasNext();) {
			HashMap<String, Object> tmpMap = vgListI.next();
			String tmpVGName = (String) tmpMap.get("VG Name");
			// The VG name must match exactly, including case.
			if (tmpVGName.equals(vgName)) {
				vgExists = true;
				break;
			}
		}
		
		// Now, see if the LV exists on the VG
		boolean lvExists = false;
		UnifiedExternalReturnObject<String> lvRet = currWAVEConnection.getLVsByColon("");
		if (lvRet.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor("Failed to retrieve LV list. RC: " + lvRet.getRC() + ", RS: " + lvRet.getRS() + ", output: " + lvRet.getReturnData());
		
		// Parse the colon-separated LV lines, we need just the first part, which is the LV path
		// Example LV string: '  /dev/dbvg/test_v:dbvg:3:1:-1:2:1048576:32:-1:0:-1:253:1'
		String[] lvParts = lvRet.getReturnData().split("\n");
		
		for (int i = 0; i < lvParts.length; i++) {
			String tmpLVEnt = lvParts[i];
			
			// Now, check LV name in this LV to see if its the LV we're after
			String[] entParts = tmpLVEnt.trim().split(":");
			// The name after the last '/' is compared, and the VG field must match the target VG.
			// A line with no '/' is compared whole.
			String tmpLVName = entParts[0].substring(entParts[0].lastIndexOf('/') + 1);
			if (tmpLVName.equals(lvName) && entParts.length > 1 && entParts[1].equals(vgName)) {
				// Yes, so it seems that we already have an LV that exists that we want to create...
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "LVM Logical Volume " + lvName + " exists. " + GlobalProductName.productShortName + " will extend the LV.", WAVEDebug.DEBUG_LVL_INFORMATION);
				lvExists = true;
				break;
			}
		}
		
		
		// The VG check is made only after the LV query, but it still aborts before any size is
		// worked out or anything on the guest is changed.
		if (vgExists == false)
			throw new BTSExceptionRequestProcessor("Could not find VG " + vgName + ". VG information was: " + queryVGsRet.getReturnData());
		
		this.updateProgress(40);
		
		// Get the size - if the size has not been specified, sum the sizes of the new physical volumes
		int requestedSizeInt = 0;
		// With no size, the free space of the "newPVS" devices is summed. If that list is missing,
		// the sum stays 0.
		if (size.length() == 0) {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Calculating free extents on physical volume " + vgName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Get the physical devices that comprise the LVM VG from the common workunit data map
			List<String> linuxDevInPartitionsFile = (List<String>) this.getRequest().getBTSWorkunit().getCommonRequestDataMap().get("newPVS");
			int sumSize = 0; 
			if (linuxDevInPartitionsFile != null){
				for (String pvName : linuxDevInPartitionsFile){
					UnifiedExternalReturnObject<String> freeExtonPVRet = currWAVEConnection.getPVSize(pvName); 
					if (freeExtonPVRet.isEndedOK() == false)
						throw new BTSExceptionRequestProcessor("Failed to retrieve free extents on phisical volume " + pvName + ". RC: " + freeExtonPVRet.getRC() + ", RS: " + freeExtonPVRet.getRS() + ", Output: " + freeExtonPVRet.getReturnData());
					sumSize += Integer.parseInt(freeExtonPVRet.getReturnData());	
				}	
			}

			size = Integer.toString(sumSize); 
			requestedSizeInt = sumSize;
		}
		else
		{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Calculating free extents on volume group " + vgName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<String> freeExtRet = currWAVEConnection.getFreeExtentsOnVG(vgName);
			UnifiedExternalReturnObject<Integer> extSizeRet = currWAVEConnection.getVGExtentSizeMB(vgName);
			
			if (freeExtRet.isEndedOK() == false)
				throw new BTSExceptionRequestProcessor("Failed to retrieve extent size on volume group " + vgName + ". RC: " + freeExtRet.getRC() + ", RS: " + freeExtRet.getRS() + ", Output: " + freeExtRet.getReturnData());
			
			Integer extSize = extSizeRet.getReturnData();
			
			try {
				// Convert the requested size to extents, rounding up
				requestedSizeInt = Integer.parseInt(size) / extSize;
				if (Integer.parseInt(size) % extSize > 0)
					requestedSizeInt++;
				
				// Check that the new size to create data on fits in our VG
				int freeSizeInt = Integer.parseInt(freeExtRet.getReturnData());
				// Asking for more than the free extents is not an error; the request is cut down
				// to what the VG has free.
				if (requestedSizeInt > freeSizeInt) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Requested " + requestedSizeInt + " extents from VG, but could not find enough space, rounding to VG free storage (" + freeSizeInt + ").", WAVEDebug.DEBUG_LVL_INFORMATION);
					requestedSizeInt = freeSizeInt;
				}
				
				// Validate we have space to begin with
				if (requestedSizeInt == 0)
					throw new BTSExceptionRequestProcessor("There are no free extents on LVM Volume Group " + vgName + ", aborting.");
				
			} catch (NumberFormatException e) {
				throw new BTSExceptionRequestProcessor("Failed to parse free extents on LVM Volume Group " + vgName + ", aborting.");
			}
		}
		
		this.updateProgress(60);

		// Create or extend the logical volume
		String operation = "Creating";
		String errorDesc = "create";
		String okDesc = "created";
		
		if (lvExists){
			operation = "Extending";
			errorDesc = "extend";
			okDesc = "extended";
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), operation + " LVM Logical Volume " + lvName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		UnifiedExternalReturnObject<String> linuxOperRet = null;
		// Get the physical devices that comprise the LVM VG from the common workunit data map
		List<?> linuxDevInPartitionsFile = (List<?>) this.getRequest().getBTSWorkunit().getCommonRequestDataMap().get("newPVS");
		StringBuffer linuxDevStr = new StringBuffer();
		if (linuxDevInPartitionsFile != null){
			// Quote each device and escape its colons
			for (int i = 0; i < linuxDevInPartitionsFile.size(); i++)
				linuxDevStr.append(("\"" + (String) linuxDevInPartitionsFile.get(i) + "\" ").replaceAll(":", "\\\\:"));	
		}
		
		if (lvExists)
		{
			// If we're using only the new storage, make sure the extend is going to use only the specified devices
			String deviceList = "";
			// The extend is limited to the new PVs only when Size was not a request parameter.
			// With an explicit Size, the extend may use any PV in the VG.
			if (isUsingOnlyNewStorage) {
				deviceList = linuxDevStr.toString();			
			}
			// Perform the actual LV extend
			linuxOperRet = currWAVEConnection.extendLVMVolume("" + requestedSizeInt, vgName, lvName, deviceList);
		}
		else{
			// Without a Size the new LV is created over the new PVs; with one it gets the extents
			// worked out above, from any PV in the VG.
			if (isUsingOnlyNewStorage)
				linuxOperRet = currWAVEConnection.createLVMVolumebyPVS(vgName, lvName, linuxDevStr.toString());
			else
				linuxOperRet = currWAVEConnection.createLVMVolume("" + requestedSizeInt, vgName, lvName, "");
		}
		
		if (linuxOperRet.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor("Failed to " + errorDesc + " Logical Volume " + lvName + ".  RC: " + linuxOperRet.getRC() + ", RS: " + linuxOperRet.getRS() + ", output: " + linuxOperRet.getReturnData());

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "LVM Logical Volume " + lvName + " " + okDesc + " successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Set the Linux device path and type in the request's common data map for subsequent processes (if any)
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("LinuxDev", "/dev/" + vgName + "/" + lvName);
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("DeviceType", "LVM");
		
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return (String) this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0217I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5217E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The failure reason goes after LV name, guest name and system name, in that order.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		return parmList;
	}
	
	/**
	 * Helper method to build the list of parameters common to both success and failure messages.
	 * @return A list with the LV name, guest name and system name from the request.
	 */
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[] { (String) this.getRequest().getParameterValue("LVName"), (String) this.getRequest().getParameterValue("guestName"), (String) this.getRequest().getParameterValue("tvpName") });
	}
}
