package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Request processor that refreshes the virtual network data (guest LANs, VSwitches,
 * connections and real devices) of the z/VM systems of a directory.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {
	private static final String AUDIT_CODE_UPDATE = "HWVB1011I"; //Audit Message for Update to VWN
	
	@Override
	protected String getStartingMessage() {
		String baseMsg = getBaseStartEndMsg();
		String startMsg = "Started " + baseMsg;
		return startMsg;
	}

	@Override
	protected String getEndingMessage() {
		String baseMsg = getBaseStartEndMsg();
		String endMsg = "Done " + baseMsg;
		return endMsg;
	}
	
	/**
	 * This method contains the basic start and end message which describes what this request essentially is
	 * @return
	 */
	private String getBaseStartEndMsg(){
		String baseMsg = "Updating Virtual Networks for ";
		
		// Unlike process, this message does not fall back to the system's directory, so an
		// unresolved ID appears as an unknown directory.
		Integer dirID = WAVEconv.str2int((String) getRequest().getRequestParameters().get("DirectoryID"));
		zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		if(tmpDir!=null){
			baseMsg+=tmpDir.getName();
			String sysName = (String) getRequest().getRequestParameters().get("SystemName");
			if(sysName!=null) baseMsg+=" (" + sysName+")";
		}else{
			baseMsg+=" Unknown directory (ID " + dirID + ")";
		}
		return baseMsg;
	}
	
	/**
	 * Refreshes the virtual network data for the requested system, or for all systems of the requested directory.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		
		String specificSystemFromRequestParms = (String) getRequest().getRequestParameters().get("SystemName");
		Integer dirID = WAVEconv.str2int((String) getRequest().getRequestParameters().get("DirectoryID"));
		
		//If the directory does not come back at first, let's try again by the system if any
		if(specificSystemFromRequestParms!=null && dirID == -99){
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			if(tmpSys!=null) dirID = tmpSys.getDirectoryID();
		}
		
		// This rejects a null or negative ID, including -99 when no system with the given name was
		// found.
		if(dirID==null || dirID < 0){
			throw new BTSExceptionRequestProcessor("Invalid directory ID " + dirID);
		}
		zVMDirectory currDir  =zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		if(currDir == null) throw new BTSExceptionRequestProcessor("Directory with ID " + dirID + " does not exist");
		
		String sysStatus = "";
		
		if(specificSystemFromRequestParms == null){
			//--- Find any system in the directory that's working in order to use its tvp connection
			List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
			Iterator<zVMsystem> sysIt = sysLst.iterator();
			while (sysIt.hasNext()) {
				// The field is assigned on every pass, so after the loop it holds the last system
				// tried, whether or not that system passed the check.
				systemForAPIConnection = sysIt.next();
				sysStatus = checkSystem(systemForAPIConnection, systemForAPIConnection.getName());
				if(sysStatus.length() == 0) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Using z/VM System " + systemForAPIConnection.getName() + " for directory retrieval", 6);					
					break;
				}
			}
			// A non-empty status means the loop ran out of systems without one passing
			// checkSystem.
			if(systemForAPIConnection==null || sysStatus.length() > 0) throw new BTSExceptionRequestProcessor("Could not find any valid systems for update");
		}else{
			systemForAPIConnection = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			sysStatus = checkSystem(systemForAPIConnection,specificSystemFromRequestParms);
			if(sysStatus.length() > 0) {
				throw new BTSExceptionRequestProcessor(sysStatus, specificSystemFromRequestParms, "zVMSystem", specificSystemFromRequestParms);	
			}
		}

		//From here on, we continue with a system that passed the check.

		//--- Get API Connection
		ConnectionTozVMAPI apiConn = null;
		try {
			// Only a missing TVP API connection is turned into a request failure here. Other
			// exceptions propagate unchanged.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(systemForAPIConnection);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Retrieving information from directory using z/VM System " + systemForAPIConnection.getName() + "...", 6);
		// Directory information is read once, through the connection system, before any per-system
		// update starts.
		populateDirectoryInformation(systemForAPIConnection);

		// The first 15% of the progress covers the directory retrieval.
		updateProgress(15);
		
		List <zVMsystem> systemUpdateList = new ArrayList<zVMsystem> ();
		
		//if we have a specific system to update, update only that one (request parameter). The directory information is still taken from systemForAPIConnection;
		if(specificSystemFromRequestParms!=null){
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			if(tmpSys!=null){
				systemUpdateList.add(tmpSys);
			}
		}else{
			List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
			systemUpdateList.addAll(sysLst);
		}
		
		if(systemUpdateList.size()==0)
			throw new BTSExceptionRequestProcessor("No eligible z/VM systems could be found for the directory");
		
		//the remaining 85% of the progress is shared by the systems, and each system runs six steps
		double incPerSystem = (double) 85 / (double) systemUpdateList.size();
		// For example, 2 systems give 42.5 per system and about 7.08 per step, which the int cast
		// makes 7, so each system adds 42 and progress ends near 99. With more than 85 systems the
		// step share drops below 1 and casts to 0, so progress stays at 15 until the final update.
		double incPerProcess = (double) incPerSystem/6;

		Iterator<zVMsystem> sysIt = systemUpdateList.iterator();
		while (sysIt.hasNext()) {

			zVMsystem tmpSystemToUpdate = sysIt.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Checking z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
			// A system that fails the check is logged and skipped; the remaining systems are still
			// updated.
			sysStatus = checkSystem(tmpSystemToUpdate, tmpSystemToUpdate.getName());
			if(sysStatus.length() == 0) {

				// Profiles loaded here stay cached across systems until they are cleared after the
				// loop.
				VMProfileManager.getInstance().getAllProfiles(tmpSystemToUpdate.getName());
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Handling z/VM system " + tmpSystemToUpdate.getName() + "...", 6);

				//--- Process start
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Retrieving information from z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
				populateVMInformation(tmpSystemToUpdate);
				// Progress is taken from the request each time, so the increments add up across
				// the systems.
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating Guest LANs for z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
				// The Guest LAN and VSwitch lists returned by these two steps feed
				// updateConnections, so both must run before it.
				List <VirtualNetworkDescriptor> detectedGuestLANList = updateGLANs(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating VSwitches for z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
				List <VirtualNetworkDescriptor> detectedVSwitchList = updateVSwitches(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating virtual network connections for z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
				updateConnections(tmpSystemToUpdate,detectedGuestLANList, detectedVSwitchList);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating OSA devices for z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
				updateRealDevicesOSA(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating HIPER devices for z/VM system " + tmpSystemToUpdate.getName() + "...", 6);
				updateRealDevicesHIPER(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				//---

			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"z/VM system " + tmpSystemToUpdate.getName() + " is not in a valid state for network update", 6);
			}
		}
		VMProfileManager.getInstance().clearAllProfile();
		// Progress is set to 100 explicitly, because the truncated increments never add up to the
		// full 85%.
		updateProgress(100);
	}
	
	/**
	 * aux method to add an entity to the usage list of a device
	 * @param deviceAddress
	 * @param entityType
	 * @param entityID
	 * @param tmpDevInUseMap
	 */
	private void addEntityToDedicatedDeviceList(String deviceAddress, String entityType, String entityID, HashMap<String, List<HashMap<String, String>>>tmpDevInUseMap){
		// The first entity for a device address creates its usage list. Later ones append to it,
		// and adding the same entity twice gives two entries.
		List<HashMap<String,String>> usageList = tmpDevInUseMap.get(deviceAddress);
		if(usageList==null) usageList = new ArrayList<HashMap<String, String>>();
		
		HashMap <String, String> tmpUsageMap = new HashMap<String, String>();
		tmpUsageMap.put(BTSQueueableRequestUpdateNetworkProcessor.DB_FIELD_REAL_DEVICE_OWNER_TYPE, entityType);
		tmpUsageMap.put(BTSQueueableRequestUpdateNetworkProcessor.DB_FIELD_REAL_DEVICE_OWNER_ID, entityID);
		usageList.add(tmpUsageMap);
		// The list is stored back so that a newly created list ends up in the map.
		tmpDevInUseMap.put(deviceAddress, usageList);
	}
	

	HashMap <String, String> uniqueIDData = new HashMap<String, String>();
	
	public static final String DB_FIELD_REAL_DEVICE_OWNER_TYPE="OwnerType",DB_FIELD_REAL_DEVICE_OWNER_ID="OwnerID";
	
	HashMap <zVMsystem,List<String>> nicdefInformationPerSystemMap = new HashMap<zVMsystem, List<String>>();

	public static final String VSWITCH_MAP_OWNER = "Owner", VSWITCH_MAP_NAME="Name",VSWITCH_MAP_PROTOCOL="Type";
	List<String> qLANDetailsData= new ArrayList<String>();
	List<String> autologLANData= new ArrayList<String>();
	List<String> qLANAccessData= new ArrayList<String>();
	List<VirtualNetworkDescriptor> vswitchesWithRealDevicesList = new ArrayList<VirtualNetworkDescriptor>();
	
	/**
	 * Set by process to the system whose TVP connection is used to read the directory; a fresh
	 * instance starts with null.
	 */
	zVMsystem systemForAPIConnection = null; 
	
}
