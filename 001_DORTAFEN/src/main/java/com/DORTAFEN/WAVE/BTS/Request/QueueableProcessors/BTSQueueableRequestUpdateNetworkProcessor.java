package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalReuqestRemoveRealDeviceProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection.ConnLifespan;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;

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
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Using z/VM System " + systemForAPIConnection.getName() + " for directory retrieval", WAVEDebug.DEBUG_LVL_INFORMATION);					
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
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Retrieving information from directory using z/VM System " + systemForAPIConnection.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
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
		double incPerProcess = incPerSystem/6;

		Iterator<zVMsystem> sysIt = systemUpdateList.iterator();
		while (sysIt.hasNext()) {

			zVMsystem tmpSystemToUpdate = sysIt.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Checking z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// A system that fails the check is logged and skipped; the remaining systems are still
			// updated.
			sysStatus = checkSystem(tmpSystemToUpdate, tmpSystemToUpdate.getName());
			if(sysStatus.length() == 0) {

				// Profiles loaded here stay cached across systems until they are cleared after the
				// loop.
				VMProfileManager.getInstance().getAllProfiles(tmpSystemToUpdate.getName());
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Handling z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				//--- Process start
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Retrieving information from z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				populateVMInformation(tmpSystemToUpdate);
				// Progress is taken from the request each time, so the increments add up across
				// the systems.
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating Guest LANs for z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The Guest LAN and VSwitch lists returned by these two steps feed
				// updateConnections, so both must run before it.
				List <VirtualNetworkDescriptor> detectedGuestLANList = updateGLANs(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating VSwitches for z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				List <VirtualNetworkDescriptor> detectedVSwitchList = updateVSwitches(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating virtual network connections for z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				updateConnections(tmpSystemToUpdate,detectedGuestLANList, detectedVSwitchList);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating OSA devices for z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				updateRealDevicesOSA(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"Updating HIPER devices for z/VM system " + tmpSystemToUpdate.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				updateRealDevicesHIPER(tmpSystemToUpdate);
				updateProgress(getRequest().getProgress()+(int)incPerProcess);
				//---

			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),"z/VM system " + tmpSystemToUpdate.getName() + " is not in a valid state for network update", WAVEDebug.DEBUG_LVL_INFORMATION);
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
	

	/**
	 * Maps a real device address to "<system name>.<address>", e.g. address 0A00 on SYS1 gives
	 * "SYS1.0A00".
	 * An address missing from it is skipped in the VSwitch pass and gets a null unique ID when
	 * inserted or linked.
	 */
	HashMap <String, String> uniqueIDData = new HashMap<String, String>();
	
	public static final String DB_FIELD_REAL_DEVICE_OWNER_TYPE="OwnerType",DB_FIELD_REAL_DEVICE_OWNER_ID="OwnerID";
	
	/**
	 * Each entry is an uppercased NICDEF line plus "@" and the owning user, profile or identity
	 * name. The map is never cleared here, so entries from earlier calls remain.
	 */
	HashMap <zVMsystem,List<String>> nicdefInformationPerSystemMap = new HashMap<zVMsystem, List<String>>();

	public static final String VSWITCH_MAP_OWNER = "Owner", VSWITCH_MAP_NAME="Name",VSWITCH_MAP_PROTOCOL="Type";
	//Stores Q LAN DETAILS output
	List<String> qLANDetailsData= new ArrayList<String>();
	//Stores AUTOLOG LAN definition lines
	List<String> autologLANData= new ArrayList<String>();
	//List to hold the access information about LAN
	List<String> qLANAccessData= new ArrayList<String>();
	/** Descriptor list of VSwitches with attached real device to check RDEV conflicts */
	List<VirtualNetworkDescriptor> vswitchesWithRealDevicesList = new ArrayList<VirtualNetworkDescriptor>();
	
	/**
	 * Set by process to the system whose TVP connection is used to read the directory; a fresh
	 * instance starts with null.
	 * Must be non-null before a directory with "BUILD ON *" is scanned, because that system's name
	 * stands in for "*".
	 */
	zVMsystem systemForAPIConnection = null; 
	

	/*
	 * Collects NICDEF and LAN data per z/VM system. The fields hold state between calls, so each
	 * populate method decides whether earlier data is kept or reset.
	 */
    /**
     * Reads the z/VM guest directory and collects the NICDEF statements of users, profiles,
     * identities and subconfigs per z/VM system, honouring SYSAFFIN statements.
     */
    private void populateDirectoryInformation(zVMsystem sys) throws BTSExceptionRequestProcessor {
        String sysName = sys.getName();
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving z/VM guest directory from z/VM system " + sys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        UnifiedExternalReturnObject<List<String>> userWithPassList = apiConn.directoryGetAllGuests(getAuditToken(), getRequestor());
        if (!userWithPassList.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Error retrieving user directory from z/VM system " + sysName, sysName, "zVMsystem_Object", sysName);
        }
        updateProgress(5);
        List<String> directoryLinesList = userWithPassList.getReturnData();
        HashMap<String, List<String>> subconfigNICDEFMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> identityToSubconfigMap = new HashMap<>();

        // Every system sharing this directory ID is a candidate, so one NICDEF may be recorded for
        // several systems.
        List<zVMsystem> sysListForDirectory = zVMsystemManager.getInstance().getAllSystemsForDirectory(sys.getDirectoryID());
        String sysAffinValue = "";
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Scanning z/VM guest directory for NICDEF statements...", WAVEDebug.DEBUG_LVL_INFORMATION);
        Iterator<String> lineIt = directoryLinesList.iterator();
        // An empty directory list skips the scan entirely. The loop also stops once no line
        // follows the current one, so the final list entry is never classified.
        if (lineIt.hasNext()) {
            String line = lineIt.next();
            while (lineIt.hasNext() && line != null) {

                String lineUP = line.toUpperCase();
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing line: " + line + "...", WAVEDebug.DEBUG_LVL_DEBUG);
                // Accepts any abbreviation of SYSAFFIN starting with "SYS", such as SYSAFF. The
                // statement is remembered and applied only to the next USER or PROFILE entry.
                if (lineUP.startsWith("SYS") && "SYSAFFIN".startsWith(lineUP.split(" ")[0])) {
                    String[] parts = line.split(" ");
                    // The split is on single spaces, so a bare SYSAFFIN keyword fails the parse.
                    if (parts.length < 2) {
                        throw new BTSExceptionRequestProcessor("Error while parsing user directory from z/VM system " + sysName, sysName, "zVMsystem_Object", sysName);
                    }
                    // Stored uppercased, so the LOGON_AT, NOLOG_AT and EXISTS_AT checks below
                    // match any input case.
                    sysAffinValue = lineUP + "\n";

                } else if ((lineUP.startsWith("P") && "PROFILE".indexOf(lineUP.split(" ")[0]) != -1) || (lineUP.startsWith("U") && "USER".startsWith(lineUP.split(" ")[0]))) {
                    String entityType = lineUP.split(" ")[0];
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found " + entityType + " in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);
                    // The header must carry a second token, the entity name, or the split fails
                    // with an index error.
                    String entityName = lineUP.split(" ")[1];
                    List<zVMsystem> relevantSysListForEntity = new ArrayList<>();
                    // No affinity, or a LOGON_AT or NOLOG_AT form, makes the entity apply to every
                    // system of the directory.
                    if (sysAffinValue.equals("") || sysAffinValue.contains("LOGON_AT") || sysAffinValue.contains("NOLOG_AT")) {
                        relevantSysListForEntity.addAll(sysListForDirectory);
                    } else {
                        // Skips the keyword tokens. "SYSAFFIN SYS1 SYS2" starts at index 1;
                        // "SYSAFFIN EXISTS_AT SYS1" starts at index 2.
                        int startCounter = 1;
                        if (sysAffinValue.contains("EXISTS_AT")) {
                            startCounter = 2;
                        }
                        String[] sysAffinParts = WAVEstr.clean(sysAffinValue).split(" ");
                        for (int i = startCounter; i < sysAffinParts.length; i++) {
                            String tmpSysNameInAffinityStatment = sysAffinParts[i];
                            Iterator<zVMsystem> sysI = sysListForDirectory.iterator();
                            while (sysI.hasNext()) {
                                zVMsystem tmpSys = sysI.next();
                                // Names that match no system of this directory are silently
                                // dropped, which can leave the list empty.
                                if (tmpSys.getSystemVMname().equals(tmpSysNameInAffinityStatment)) {
                                    relevantSysListForEntity.add(tmpSys);
                                }
                            }
                        }
                    }

                    // Resetting here keeps a SYSAFFIN from leaking onto later entries.
                    sysAffinValue = "";
                    String entityLine = WAVEstr.clean(line);
                    // The header line itself is not rescanned. Scanning resumes with the line
                    // after it.
                    entityLine = lineIt.next();
                    // Each directory entry ends with a line starting with this marker. Without
                    // one, the scan runs to the end of the list.
                    while (entityLine != null && !entityLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
                        String entityLineUP = entityLine.toUpperCase();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing " + entityType + " line: " + entityLineUP + "...", WAVEDebug.DEBUG_LVL_DEBUG);

                        // A SYSTEM-type line inside the entry replaces any earlier affinity. "*"
                        // selects every system of the directory, and a second token is required.
                        if (entityLineUP.startsWith("SYS")) {
                            relevantSysListForEntity.clear();
                            String[] sysAffinParts = entityLineUP.split(" ");
                            if (!sysAffinParts[1].equals("*")) {
                                for (int i = 1; i < sysAffinParts.length; i++) {
                                    String tmpSysNameFromAffinityStatement = sysAffinParts[i];
                                    Iterator<zVMsystem> sysI = sysListForDirectory.iterator();
                                    while (sysI.hasNext()) {
                                        zVMsystem tmpSys = sysI.next();
                                        if (tmpSys.getSystemVMname().equals(tmpSysNameFromAffinityStatement)) {
                                            relevantSysListForEntity.add(tmpSys);
                                        }
                                    }
                                }
                            } else {
                                relevantSysListForEntity.addAll(sysListForDirectory);
                            }
                        } else if (entityLineUP.startsWith("NIC") && "NICDEF".startsWith(entityLineUP.split(" ")[0])) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found NICDEF in line " + line, WAVEDebug.DEBUG_LVL_INFORMATION);
                            Iterator<zVMsystem> sysI = relevantSysListForEntity.iterator();
                            while (sysI.hasNext()) {
                                zVMsystem tmpSys = sysI.next();
                                List<String> nicdefListForSystem = this.nicdefInformationPerSystemMap.get(tmpSys);
                                // A new list is not yet in the map, so the put below is what
                                // stores it.
                                if (nicdefListForSystem == null) {
                                    nicdefListForSystem = new ArrayList<>();
                                }
                                nicdefListForSystem.add(entityLineUP + "@" + entityName);
                                this.nicdefInformationPerSystemMap.put(tmpSys, nicdefListForSystem);
                            }
                        }
                        if (lineIt.hasNext()) {
                            entityLine = lineIt.next();
                        } else {
                            break;
                        }
                    }
                    // Hands the end marker back to the outer loop, whose advance at the bottom
                    // steps past it instead of re-reading it.
                    line = entityLine;
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                } else if (lineUP.startsWith("IDENT") && "IDENTITY".indexOf(lineUP.split(" ")[0]) != -1) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found Identity in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);
                    String identName = lineUP.split(" ")[1];

                    List<String> nicdefListForIdent = new ArrayList<>();
                    String identLine = line;
                    identLine = lineIt.next();

                    HashMap<String, String> buildSysToID = new HashMap<>();
                    while (identLine != null && !identLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
                        String identLineUP = identLine.toUpperCase();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing identity line: " + identLine + "...", WAVEDebug.DEBUG_LVL_DEBUG);
                        // Expects "BUILD ON <system> USING SUBCONFIG <id>": token 2 is the system
                        // and token 5 the subconfig. Shorter lines fail with an index error. The
                        // split uses the original-case line, so names keep their case.
                        if (identLineUP.startsWith("BUILD")) {
                            String[] parts = identLine.split(" ");
                            String systemNameForBuild = parts[2];
                            if (systemNameForBuild.equals("*")) {
                                systemNameForBuild = systemForAPIConnection.getName();
                            }
                            String subconfigNameForBuild = parts[5];
                            buildSysToID.put(systemNameForBuild, subconfigNameForBuild);
                        } else if (identLineUP.startsWith("NIC") && "NICDEF".startsWith(identLineUP.split(" ")[0])) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found NICDEF in line " + line, WAVEDebug.DEBUG_LVL_INFORMATION);
                            // Identity NICDEFs are kept aside until the BUILD statements show
                            // which systems they belong to.
                            nicdefListForIdent.add(identLineUP + "@" + identName);
                        }
                        if (lineIt.hasNext()) {
                            identLine = lineIt.next();
                        } else {
                            break;
                        }
                    }
                    // Kept so that subconfigs found anywhere in the directory, before or after the
                    // identity, can be linked after the scan.
                    identityToSubconfigMap.put(identName, buildSysToID);
                    Iterator<zVMsystem> sysI = sysListForDirectory.iterator();
                    while (sysI.hasNext()) {
                        zVMsystem tmpSys = sysI.next();
                        String tmpSysName = tmpSys.getSystemVMname();
                        // Only systems named in a BUILD statement of this identity receive its
                        // NICDEFs.
                        if (buildSysToID.keySet().contains(tmpSysName)) {
                            List<String> nicdefForSysList = this.nicdefInformationPerSystemMap.get(tmpSys);
                            if (nicdefForSysList == null) {
                                nicdefForSysList = new ArrayList<>();
                            }
                            nicdefForSysList.addAll(nicdefListForIdent);
                            this.nicdefInformationPerSystemMap.put(tmpSys, nicdefForSysList);
                        }
                    }
                    line = identLine;
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                } else if (lineUP.startsWith("SUBCONFIG")) {
                    // Subconfig NICDEFs are stored without an owner suffix. The identity name is
                    // added when they are merged below.
                    String dirEntry = line;

                    String subConfigID = line.split(" ")[1];
                    String userLine = lineIt.next();
                    List<String> nicdefForSubconfigList = new ArrayList<>();
                    while (userLine != null && !userLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
                        String userLineUP = userLine.toUpperCase();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Processing subconfig line: " + userLine + "...", WAVEDebug.DEBUG_LVL_DEBUG);
                        dirEntry = dirEntry + "\n" + userLine;

                        if (userLineUP.startsWith("NIC") && "NICDEF".startsWith(userLineUP.split(" ")[0])) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), "" + getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found NICDEF in line " + line, WAVEDebug.DEBUG_LVL_INFORMATION);
                            nicdefForSubconfigList.add(userLineUP);
                        }

                        if (lineIt.hasNext()) {
                            userLine = lineIt.next();
                            if (userLine != null) {
                                userLineUP = userLine.toUpperCase();
                            }
                        } else {
                            break;
                        }
                    }
                    line = userLine;
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                    subconfigNICDEFMap.put(subConfigID, nicdefForSubconfigList);
                }
                if (lineIt.hasNext()) {
                    line = lineIt.next();
                    if (line != null) {
                        lineUP = line.toUpperCase();
                    }
                }
            }
        }
        updateProgress(10);
        if (this.nicdefInformationPerSystemMap.size() == 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not find any NICDEFs through z/VM System API", WAVEDebug.DEBUG_LVL_INFORMATION);
        }
        // Merging happens only after the full scan, because an identity and its subconfigs can
        // appear in any order.
        if (subconfigNICDEFMap.size() > 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling z/VM guests sub configs... ", WAVEDebug.DEBUG_LVL_INFORMATION);
            Iterator<Map.Entry<String, HashMap<String, String>>> identIt = identityToSubconfigMap.entrySet().iterator();
            try {
                while (identIt.hasNext()) {
                    Map.Entry<String, HashMap<String, String>> tmpEntry = identIt.next();
                    String identID = tmpEntry.getKey();
                    HashMap<String, String> sysToBuildIDMap = tmpEntry.getValue();
                    if (sysToBuildIDMap != null && sysToBuildIDMap.size() > 0) {
                        Iterator<Map.Entry<String, String>> sysNameIt = sysToBuildIDMap.entrySet().iterator();
                        while (sysNameIt.hasNext()) {
                            Map.Entry<String, String> tmpSysEntry = sysNameIt.next();
                            String tmpSysName = tmpSysEntry.getKey();
                            String subConfigID = tmpSysEntry.getValue();
                            List<String> nicdefForSubconfigList = subconfigNICDEFMap.get(subConfigID);
                            if (nicdefForSubconfigList != null) {
                                // Systems are resolved by name here. Names that resolve to nothing
                                // are skipped.
                                zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(tmpSysName);
                                if (tmpSys != null) {
                                    List<String> nicdefForSystemList = this.nicdefInformationPerSystemMap.get(tmpSys);
                                    if (nicdefForSystemList == null) {
                                        nicdefForSystemList = new ArrayList<>();
                                    }
                                    Iterator<String> nicdefI = nicdefForSubconfigList.iterator();
                                    while (nicdefI.hasNext()) {
                                        String tmpNICDEFStatement = nicdefI.next();
                                        // Tags each subconfig NICDEF with the identity that builds
                                        // it, matching the "@" format used for users and profiles.
                                        nicdefForSystemList.add(tmpNICDEFStatement + "@" + identID);
                                    }
                                    this.nicdefInformationPerSystemMap.put(tmpSys, nicdefForSystemList);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Gathers Q LAN DETAILS/ACCESS, AUTOLOG and unique device ID (OSA and HIPER) data of the given system.
     */
    private void populateVMInformation(zVMsystem sys) throws BTSExceptionRequestProcessor {
        // These fields describe a single system, so they are emptied before each query to keep
        // data from an earlier system out.
        qLANDetailsData.clear();
        qLANAccessData.clear();
        autologLANData.clear();
        uniqueIDData.clear();
        vswitchesWithRealDevicesList.clear();
        UnifiedExternalReturnObject<List<String>> qLANDetailsRetObj = null;
        UnifiedExternalReturnObject<List<String>> qLANAccessRetObj = null;
        UnifiedExternalReturnObject<List<String>> autologLANRetObject = null;
        UnifiedExternalReturnObject<List<String>> autologProfileRetObj = null;
        UnifiedExternalReturnObject<List<HashMap<String, String>>> uniqueIDRetObj = null;

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving Q LAN DETAILS information...", WAVEDebug.DEBUG_LVL_INFORMATION);
        qLANDetailsRetObj = apiConn.vmSystemVirtualNetworkQuery(getAuditToken(), getRequestor(), "Details");
        if (qLANDetailsRetObj.isEndedOK()) {
            qLANDetailsData.addAll(qLANDetailsRetObj.getReturnData());

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving Q LAN ACCESS information...", WAVEDebug.DEBUG_LVL_INFORMATION);
            // ACCESS is queried only after DETAILS succeeds. If ACCESS fails, the whole call
            // fails.
            qLANAccessRetObj = apiConn.vmSystemVirtualNetworkQuery(getAuditToken(), getRequestor(), "Access");
            if (!qLANAccessRetObj.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Error retrieving Q LAN ACCESS data from z/VM System " + sys.getName() + ".  RC: " + qLANAccessRetObj.getRC() + ", RS: " + qLANAccessRetObj.getRS());
            }
            qLANAccessData.addAll(qLANAccessRetObj.getReturnData());
        } else {
            // Return code 2783 is the only DETAILS failure tolerated. Both LAN lists then stay
            // empty and processing continues.
            if (qLANDetailsRetObj.getRC() != 2783) {
                throw new BTSExceptionRequestProcessor("Error retrieving Q LAN DETAILS data from z/VM System " + sys.getName() + ".  RC: " + qLANDetailsRetObj.getRC() + ", RS: " + qLANDetailsRetObj.getRS());
            }
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Scanning AUTOLOG...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // AUTOLOG is read only when an autolog machine is configured. Otherwise autologLANData
        // stays empty.
        if (sys.getAutologMachine() != null && sys.getAutologMachine().length() > 0) {
            autologLANRetObject = apiConn.AUTOLOGGetAllEntries(getAuditToken(), getRequestor(), "LANPROF", sys.getAutologMachine());
            if (!autologLANRetObject.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Error retrieving AUTOLOG LAN data from z/VM system " + sys.getName() + ".  RC: " + autologLANRetObject.getRC() + ", RS: " + autologLANRetObject.getRS());
            }
            autologLANData.addAll(autologLANRetObject.getReturnData());

            autologProfileRetObj = apiConn.AUTOLOGGetAllEntries(getAuditToken(), getRequestor(), "PROFILE", sys.getAutologMachine());
            if (!autologProfileRetObj.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Error retrieving AUTOLOG PROFILE data from z/VM system " + sys.getName() + ".  RC: " + autologProfileRetObj.getRC() + ", RS: " + autologProfileRetObj.getRS());
            }
            // LANPROF and PROFILE entries share one list, in that order.
            autologLANData.addAll(autologProfileRetObj.getReturnData());
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving unique device ID information (OSA)...", WAVEDebug.DEBUG_LVL_INFORMATION);
        uniqueIDRetObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "OSA");

        if (uniqueIDRetObj.isEndedOK()) {
            {
                Iterator<HashMap<String, String>> iDev = uniqueIDRetObj.getReturnData().iterator();
                while (iDev.hasNext()) {
                    HashMap<String, String> currDev = iDev.next();
                    String devAddress = currDev.get("Real_Device_Address");
                    // Devices without a real address are left out of the map.
                    if (devAddress != null) {
                        this.uniqueIDData.put(devAddress, sys.getName() + "." + devAddress);
                    }
                }
            }
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving unique device ID information (HIPER)...", WAVEDebug.DEBUG_LVL_INFORMATION);
            // HIPER is queried only after the OSA query succeeds. An address reported by both
            // keeps the HIPER entry, though both produce the same value.
            uniqueIDRetObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "HIPER");
            if (uniqueIDRetObj.isEndedOK()) {
                {
                    Iterator<HashMap<String, String>> iDev = uniqueIDRetObj.getReturnData().iterator();
                    while (iDev.hasNext()) {
                        HashMap<String, String> currDev = iDev.next();
                        String devAddress = currDev.get("Real_Device_Address");
                        if (devAddress != null) {
                            this.uniqueIDData.put(devAddress, sys.getName() + "." + devAddress);
                        }
                    }
                }
            } else {
                throw new BTSExceptionRequestProcessor("Error retrieving unique device ID data from z/VM system " + sys.getName() + ". " + "RC: " + uniqueIDRetObj.getRC() + ", RS: " + uniqueIDRetObj.getRS());
            }
        } else {
            throw new BTSExceptionRequestProcessor("Error retrieving unique device ID data from z/VM system " + sys.getName() + ". " + "RC: " + uniqueIDRetObj.getRC() + ", RS: " + uniqueIDRetObj.getRS());
        }
    }

	/*
	 * Holds the command and configuration output that updateGLANs reconciles for a z/VM system: NICDEF
	 * lines per system, Q LAN DETAILS output and AUTOLOG LAN lines. updateGLANs only reads these
	 * fields.
	 */
	
	//Q LAN DETAILS sample:
	//SYSTEM N UN-POSS 1 READ UNRESTRICTED
	//LAN SYSTEM BLUABOO ETHERNET IP SMSG
	//Type ETHERNET Maxconn  INFINITE PERSISTENT UNRESTRICTED  NONROUTER Accounting OFF
	
	private List<VirtualNetworkDescriptor> updateGLANs(zVMsystem sys) throws BTSExceptionRequestProcessor {
		// Reconciles the guest LANs of one z/VM system across four sources: database rows, Q LAN
		// DETAILS output, AUTOLOG DEFINE LAN lines and NICDEF lines. They are merged into this
		// union in that order, and contains() relies on VirtualNetworkDescriptor.equals, so the
		// first equal descriptor wins. For any guest LAN already in the database, the union holds
		// the database descriptor with its ID, lifespan and inconsistency.
		List<VirtualNetworkDescriptor> allGuestLANDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		//Read data from database
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Retrieving guest LAN information from database...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> glanFromDBRetObj= ConnectionToSQLVN.getInstance().getAllGuestLANsFromDB(sys.getName());
		// A database read failure stops the method before any list is built or any row is written.
		if(glanFromDBRetObj.isEndedError())throw new BTSExceptionRequestProcessor("Error retrieving guest LANs from database for z/VM system " + sys.getName() +". "+
				"RC: " + glanFromDBRetObj.getRC() +", RS: " + glanFromDBRetObj.getRS());
				
		//Build descriptor array for data retrieved from database
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from database...", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<VirtualNetworkDescriptor> dbDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<HashMap<String, Object>> dbGuestLANI = glanFromDBRetObj.getReturnData().iterator();
		while(dbGuestLANI.hasNext()) {
			HashMap<String, Object> tmpMap = dbGuestLANI.next();
			//Guest LAN name; Guest LAN owner, Guest LAN Protocol, NIC address, Layer
			VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor((String)tmpMap.get("VN_Name"), (String)tmpMap.get("VN_Owner"),
					"zVMLAN" , (String)tmpMap.get("VN_Protocol"),(String)tmpMap.get("VN_Default_NIC"), (String)tmpMap.get("VN_Layer"));
			newDesc.setVirtualNetworkID((String)tmpMap.get("VN_ID"));
			newDesc.setVirtualNetworkLifespan((String)tmpMap.get("VN_Lifespan"));
			newDesc.setVirtualNetworkInconsistency((Integer)tmpMap.get("VN_Inconsist"));
			newDesc.setRestircted((String)tmpMap.get("VN_Restriected"));
			dbDescriptorList.add(newDesc);
			if(!allGuestLANDescriptorList.contains(newDesc))
				allGuestLANDescriptorList.add(newDesc);
		}
		
		//Build descriptor array for guest LANs for data retrieved from Q LAN DETAILS data
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from Q LAN DETAILS information...", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<VirtualNetworkDescriptor> vmDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		//SYSTEM N UN-POSS 1 READ UNRESTRICTED
		//LAN SYSTEM BLUABOO ETHERNET IP SMSG
		//Type ETHERNET Maxconn  INFINITE PERSISTENT UNRESTRICTED  NONROUTER Accounting OFF
		Iterator<String> qlanI = qLANDetailsData.iterator();
		while(qlanI.hasNext()) {
			String tmpLine = qlanI.next();
			if(tmpLine.startsWith("LAN ")) {
				tmpLine = WAVEstr.clean(tmpLine);
				String[] tmpLineParts = tmpLine.split(" ");
				// Parts are taken by position after cleaning: 1 is the owner, 2 the name and 4 the
				// protocol.
				String tmpGuestLANName =  tmpLineParts[2];
				String tmpGuestLANOwner = tmpLineParts[1];
				String tmpGuestLANProtocol = tmpLineParts[4];
				String tmpLanTayer = "3";
				//Determine layer
				if(qlanI.hasNext()) {
					// This consumes the line after the LAN line, so the outer loop never sees it
					// as a LAN line. If the LAN line is the last one, layer stays "3" and the
					// restricted test below runs on the LAN line itself.
					tmpLine = qlanI.next();
					tmpLine = WAVEstr.clean(tmpLine);
					tmpLineParts = tmpLine.split(" ");
					if(tmpLineParts[2].equals("ETHERNET"))
						tmpLanTayer = "2";
				}
				String tmpRestricted = "1";
				// The spaces around RESTRICTED keep UNRESTRICTED from matching. The value is "2"
				// for restricted and "1" otherwise, the same coding the AUTOLOG path uses.
				if (tmpLine.indexOf(" RESTRICTED ")!= -1) {
					tmpRestricted = "2";
				}
				
				//Guest LAN name; Guest LAN owner, Guest LAN Protocol, Layer
				VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpGuestLANName, tmpGuestLANOwner,
						"zVMLAN" , tmpGuestLANProtocol,"", tmpLanTayer);
				newDesc.setRestircted(tmpRestricted);
				vmDescriptorList.add(newDesc);
				if(!allGuestLANDescriptorList.contains(newDesc))
					allGuestLANDescriptorList.add(newDesc);
			}
		}
		//Build descriptor array for guest LANs for data retrieved from AUTOLOG data
		//OLD CP ACC XYZ  MSG=3868  DEFine LAN BLUABOO OWNER SYSTEM TYPE HIPERSOCKETS
		//CP CPAccess ALL  /*<SECURITY>*/;
		//DEFINE LAN CROONTEST OWNER SYSTEM TYPE HIPERSOCKETS G
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from AUTOLOG...", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<VirtualNetworkDescriptor> autologDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<String> autologI = autologLANData.iterator();
		while(autologI.hasNext()) {
			String tmpLine =  autologI.next();
			tmpLine = WAVEstr.clean(tmpLine);
			// Upper-casing makes the keyword tests case-insensitive, as the mixed-case DEFine
			// sample needs. The appended space lets a keyword that ends the line still match tests
			// with a trailing space, such as " ETH " or " REST ".
			tmpLine = tmpLine.toUpperCase() + " ";
			
			// A line must contain DEF somewhere and LAN as a separate word, and must not start
			// with a comment opener. Lines that pass still need the DEF check after their prefixes
			// are stripped.
			if (tmpLine.indexOf("DEF") != -1 &&
				tmpLine.indexOf(" LAN ") != -1 && 
				!tmpLine.startsWith("/*")) {
				//This can be a valid DEFINE LAN command

				//Lines using variables inside quotes are skipped
				if(isLineValidForDescriptorBuilder(tmpLine, "\"") && isLineValidForDescriptorBuilder(tmpLine, "'")) {
				
					if (tmpLine.indexOf("\"") != -1)
						tmpLine = tmpLine.replaceAll("\"", "");

					if (tmpLine.indexOf("'") != -1)
						tmpLine = tmpLine.replaceAll("'", "");
		
					// Cuts the line 38 characters after the start of the MSG=3868 marker so only
					// the text from there on is parsed. A line that ends before that point makes
					// substring throw StringIndexOutOfBoundsException.
					if(tmpLine.indexOf("MSG=3868") > -1) {
						tmpLine = tmpLine.substring(tmpLine.indexOf("MSG=3868") + 38);
					}
					
					// The cut keeps the space after CP, which the trim below removes. For example,
					// CP DEFINE LAN X OWNER SYSTEM becomes DEFINE LAN X OWNER SYSTEM.
					if(tmpLine.indexOf("CP ") != -1) {
						tmpLine = tmpLine.substring(tmpLine.indexOf("CP ") + 2);
					}
		
					tmpLine = tmpLine.trim();
					// Drops lines where DEF and LAN appeared only as part of other text rather
					// than as the command.
					if(!tmpLine.startsWith("DEF")) {
						continue;
					}
		
					String[] tmpLineParts = tmpLine.split(" ");
		
					/*
					 * 0:DEFINE
					 * 1:LAN
					 * 2:<LAN NAME>
					 * 3:OWNER
					 * 4:<LAN OWNER>
					 * 5:TYPE
					 * 6:<type>
					 */
					String tmpGuestLANName = tmpLineParts[2];
					String tmpGuestLANOwner = "" ;
					// Without an OWNER operand, the owner stays empty instead of being read from
					// position 4.
					if(tmpLine.contains(" OWNER"))
						tmpGuestLANOwner = tmpLineParts[4];
					String tmpGuestLANProtocol = "HIPER";
					//Protocol from the TYPE operand
					if(tmpLine.contains(" TYPE ")) {
						// From here on, when TYPE is present, tmpLine holds only the text after
						// TYPE, so the layer and restricted tests below see only that text.
						tmpLine =  tmpLine.substring(tmpLine.indexOf(" TYPE ") + 6);
						tmpLineParts = tmpLine.split(" ");
						tmpGuestLANProtocol = tmpLineParts[0];
					}
					//Layer 2 if ETH or ETHERNET, else layer 3
					String tmpVSwitchLayer = "3";
					// Requires ETH or ETHERNET as a whole word, so other words starting with ETH
					// do not set layer 2.
					if((tmpLine.indexOf(" ETH") > 0 ) && ((tmpLine.indexOf(" ETHERNET ") > 0 ) || (tmpLine.indexOf(" ETH ") > 0 )))
						tmpVSwitchLayer = "2";

					String tmpRestrictaed = "1";
					// Requires REST or RESTRICTED as a whole word. UNRESTRICTED does not match
					// because its REST is not preceded by a space.
					if((tmpLine.indexOf(" REST") > 0 ) && ((tmpLine.indexOf(" REST ") > 0 ) || (tmpLine.indexOf(" RESTRICTED ") > 0 )))
						tmpRestrictaed = "2";
					
					VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpGuestLANName, tmpGuestLANOwner,
							"zVMLAN" , tmpGuestLANProtocol ,"", tmpVSwitchLayer);
					newDesc.setRestircted(tmpRestrictaed);
					autologDescriptorList.add(newDesc);
					if(!allGuestLANDescriptorList.contains(newDesc))
						allGuestLANDescriptorList.add(newDesc);
					
				}else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Line skipped - LAN definition skipped do to use of variables in command " + tmpLine, WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			}
		}
		
		//Build descriptor array for guest LANs for data retrieved from NICDEF data
		//Each line is cut at '@'; the LAN owner and name follow " LAN "
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from NICDEF...", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<VirtualNetworkDescriptor> nicdefDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		// Only the NICDEF lines stored for this system are read. A system with no entry adds no
		// NICDEF descriptors.
		List<String> sysNic = nicdefInformationPerSystemMap.get(sys);
		if(sysNic != null) {
			Iterator<String> nicdefI = sysNic.iterator();
			while(nicdefI.hasNext()) {
				String tmpLine = nicdefI.next();
				tmpLine = WAVEstr.clean(tmpLine);
				// Every NICDEF line must contain '@'. Without it, indexOf returns -1 and substring
				// throws StringIndexOutOfBoundsException.
				tmpLine = tmpLine.substring(0, tmpLine.indexOf("@"));
				if(tmpLine.contains(" LAN ")) {
					String nicAddress = "";
					// The NIC address is the second word. For example, NICDEF 0600 TYPE QDIO LAN
					// SYSTEM X gives 0600, the LAN operand below gives owner SYSTEM and name X,
					// and TYPE gives protocol QDIO.
					if(tmpLine.indexOf("NICDEF") != -1)
						nicAddress = tmpLine.split(" ")[1];
					String tmpLANInfo = tmpLine.substring(tmpLine.indexOf(" LAN ")).trim();
					String[] tmpLineParts = tmpLANInfo.split(" ");
					/*
					 * 0:LAN
					 * 1:<LAN OWNER>
					 * 2:<LAN NAME>
					 */
					String tmpGuestLANName = tmpLineParts[2];
					String tmpGuestLANOwner = tmpLineParts[1];
					String tmpGuestLANProtocol = "HIPER";
					//Protocol from the TYPE operand
					if(tmpLine.contains(" TYPE ")) {
						tmpLine = tmpLine.substring(tmpLine.indexOf(" TYPE ") + 6);
						tmpLineParts = tmpLine.split(" ");
						tmpGuestLANProtocol = tmpLineParts[0];
					}
										
					// A NICDEF descriptor is kept only when an equal one is already in another
					// source list, so an equal descriptor is already in the union and the union
					// keeps the earlier one. This layer "0" and this NIC address reach the
					// database only through the default NIC copied in the scenarios below.
					VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpGuestLANName, tmpGuestLANOwner,
							"zVMLAN" , tmpGuestLANProtocol,nicAddress, "0");
					//Only kept if the guest LAN is known from the database, Q LAN DETAILS or AUTOLOG
					if(dbDescriptorList.contains(newDesc) || vmDescriptorList.contains(newDesc) || autologDescriptorList.contains(newDesc)) {
						nicdefDescriptorList.add(newDesc);
						if(!allGuestLANDescriptorList.contains(newDesc))
							allGuestLANDescriptorList.add(newDesc);
					}
				}
			}
		}
		//Running guest LAN scenarios
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Running guest LAN scenarios...", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<VirtualNetworkDescriptor> guestLANsToAddList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> guestLANsToUpdateList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> guestLANsToMarkInconsistList = new ArrayList<VirtualNetworkDescriptor>();
		
		List<String[]> auditLANUpdates = new ArrayList<String[]>();
		
		// Each union entry matches at most one scenario block. The four found flags are fixed
		// before the blocks run, and the blocks only change the descriptor. The all-false
		// combination cannot occur because every union entry came from a source list. Scenarios 1
		// to 7 and the database-only block act on existing rows; scenarios 8 to 14 build new rows.
		Iterator<VirtualNetworkDescriptor> descI = allGuestLANDescriptorList.iterator();
		while(descI.hasNext()) {
			VirtualNetworkDescriptor tmpDescriptor =  descI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Running guest LAN scenarios for guest LAN "+ tmpDescriptor.getVirtualNetworkName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			boolean isFoundInDB = dbDescriptorList.contains(tmpDescriptor);
			boolean isFoundInVM = vmDescriptorList.contains(tmpDescriptor);
			boolean isFoundInNICDEF = nicdefDescriptorList.contains(tmpDescriptor);
			boolean isFoundInAUTOLOG = autologDescriptorList.contains(tmpDescriptor);
			
			//1)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//All GLANs found in the other 3 lists, no action required unless the GLAN is marked as temp or inconsistent.
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				// A permanent, consistent guest LAN only has its layer and restricted values
				// refreshed, and only when either one differs. Both audit rows are written even if
				// only one changed.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
							//Update the restricted and layer info
							auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
							auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
							tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
							tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
							guestLANsToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
					}

					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			//2)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//Found everywhere except AUTOLOG.
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				//Determine new life span
				String newLifespan = "Temporary";
				// Guest LANs owned by SYSTEM get lifespan Persistent and all others Temporary.
				// Scenarios 3, 4, 9 and 11 use the same rule.
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM"))
					newLifespan = "Persistent";

				if(tmpDescriptor.getVirtualNetworkLifespan().equals(newLifespan) == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
						//Update the restricted and layer info
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
						guestLANsToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//3)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				//Determine new life span
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM"))
					newLifespan = "Persistent";

				if(tmpDescriptor.getVirtualNetworkLifespan().equals(newLifespan) == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
						//Update the restricted and layer info
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
						guestLANsToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//4)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				//Determine new life span
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM"))
					newLifespan = "Persistent";

				if(tmpDescriptor.getVirtualNetworkLifespan().equals(newLifespan) == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
						//Update the restricted and layer info
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
						guestLANsToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
			}			
			
			//5)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//Found in config in those three. Must exist in vm unless administrator has defined but not used yet.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					//Fix in database
					auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
					// The descriptor joins the update list only when the lifespan changes. The
					// NOTEXIST_YET mark set below is written with it then, and otherwise stays
					// only on the returned descriptor.
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					guestLANsToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				//Mark not exist yet.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
			}
			
			//6)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//Found in config in NICDEF, CP GUEST LANs. Must exist in vm unless administrator has defined but not used yet.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") == false) {
					//Fix in database
					auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
					tmpDescriptor.setVirtualNetworkLifespan("Persistent");
					guestLANsToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				// Scenario 6 descriptors can be on both the update list and the inconsistent list,
				// so the row may be written twice, with the same inconsistency value in both
				// calls.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				guestLANsToMarkInconsistList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to inconsistent list", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			//7)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				//Found in config in AUTOLOG. Must exist in vm unless administrator has defined but not used yet.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					//Fix in database
					auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					guestLANsToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				//Mark not exist yet.
				if(tmpDescriptor.getVirtualNetworkInconsistency() != zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET) {
					// The update list is checked first, so a descriptor whose lifespan was just
					// fixed above is not added twice.
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
					//Add to update list if it is not there yet
					if(guestLANsToUpdateList.contains(tmpDescriptor) == false) {
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET + "" } );
						guestLANsToUpdateList.add(tmpDescriptor);
					}
				}
			}
			
			// A guest LAN known only from the database keeps its row and is only marked NOTEXIST.
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				//Found only in database, mark inconsistent
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST);
				guestLANsToMarkInconsistList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to inconsistent list", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//8) First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//Adding to database as permanent
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//9)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//CP GLANs which cannot be detected by ACC but is detected by NICDEF and Q LAN DETAILS.
				//Determine new life span, 
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM")) {
					//Can be persistent now.
					newLifespan = "Persistent";
				}
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}	
			
			//10)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				//Found in Q LAN DETAILS and AUTOLOG but not in NICDEF.
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//11)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				//Found only in Q LAN DETAILS.
				//Determine new life span, 
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM")) {
					//Can be persistent now.
					newLifespan = "Persistent";
				}
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//12)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//Not seen via Q LAN DETAILS but found in NICDEF and AUTOLOG.
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				// Layer and restricted stay as parsed from AUTOLOG, since no Q LAN DETAILS entry
				// exists.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted cannot to be determined using VM commands.
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//13)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//Found only in NICDEF, inconsistent
				tmpDescriptor.setVirtualNetworkLifespan("Temporary");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted cannot to be determined using VM commands.
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			//14)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == false && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				//Found only in AUTOLOG, inconsistent.
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
				
				//No NICDEF entry so no default NIC to use
				
				//Layer and Restricted cannot to be determined using VM commands.
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
		
		//Now that we have the lists ready, it's time to update database. First add.
		//-----------------------------------------------------------------------------------------
		//Add to database.
		if(guestLANsToAddList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Adding new guest LANs to "+GlobalProductName.productShortName+" database...", WAVEDebug.DEBUG_LVL_INFORMATION);
			Iterator<VirtualNetworkDescriptor> addDescI = guestLANsToAddList.iterator();
			while(addDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = addDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Adding guest LAN " + tmpDesc.getVirtualNetworkName() +" to "+GlobalProductName.productShortName+" database...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVN.getInstance().addNewGuestLAN(tmpDesc, sys.getName(), WAVEvariables.getInstance().getCurrWAVEUserName());
				if(addRetObj.isEndedOK() == false) {
					throw new BTSExceptionRequestProcessor("Failed to add new guest LAN to database."+
							"RC: "+ addRetObj.getRC() + ",RS: " + addRetObj.getRS());
				}
				//Notify others without blocking
				BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(addMsg);
				writeAuditDiscover("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName());
				
				//Add the unknown IP VNS for the guest LAN
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Adding unknown IP VNS to guest LAN " + tmpDesc.getVirtualNetworkName() +"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Each new guest LAN gets its own segment named Unknown IP with empty network
				// values, meant for guests whose IP could not be detected.
				HashMap<String, String> newVNSPropertyMap = new HashMap<String, String>();
				newVNSPropertyMap.put("VNS_Name", "Unknown IP");
				newVNSPropertyMap.put("VNS_Network", "");
				newVNSPropertyMap.put("VNS_Netmask", "");
				newVNSPropertyMap.put("VNS_Broadcast", "");
				newVNSPropertyMap.put("VNS_Default_GW", "");
				newVNSPropertyMap.put("VNS_VLAN_ID", "");
				newVNSPropertyMap.put("VNS_Enabled", Boolean.toString(true));
				newVNSPropertyMap.put("VNS_Description", "This segment is used for z/VM guests whose IP could not be detected by "+GlobalProductName.productShortName+" and are connected to the guest LAN " + tmpDesc.getVirtualNetworkName());
				newVNSPropertyMap.put("VNS_Creator", WAVEvariables.getInstance().getCurrWAVEUserName());
				WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);
				UnifiedExternalReturnObject<Integer> addVNSRet = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkSegment(
						newSegment.getVirtualNetworkSegmentName(),
						newSegment.getVirtualNetworkSegmentNetwork(),
						newSegment.getVirtualNetworkSegmentNetmask(),
						newSegment.getVirtualNetworkSegmentBroadcast(),
						newSegment.getVirtualNetworkSegmentDefaultGW(),
						newSegment.getVirtualNetworkSegmentVLANID(),
						newSegment.getVirtualNetworkSegmentDescription(),
						newSegment.isBTSConnectionsEnabled(),
						newSegment.getVirtualNetworkSegmentCreator());	
				if(addVNSRet.isEndedOK() == false) {
					String reason = "Failed to add the unknown IP VNS for the guest LAN to database.";
					writeAuditDiscoverFailure("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
					throw new BTSExceptionRequestProcessor(reason+"RC: "+ addVNSRet.getRC() + ",RS: " + addVNSRet.getRS());
				}
				//All is OK. Add VNS to manager
				newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
				if(newSegment == null) {
					throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID "+addVNSRet.getReturnData()+" from internal VNS manager.");
				}
				//Notify others without blocking
				BTSMessagezVMObjectAdded addVNSMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
				BTSMasterService.getInstance().queueMessage(addVNSMsg);
				writeAuditDiscover("VNS", newSegment.getVirtualNetworkSegmentName(), "N/A");

				//Connect Guest LAN to VNS
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Connecting unknown IP VNS with ID "+newSegment.getVirtualNetworkSegmentID()+"" +
						"to guest LAN " + tmpDesc.getVirtualNetworkName() +"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The connection is written to the database first and mirrored in the manager only
				// after that succeeded.
				UnifiedExternalReturnObject<Integer> retConnectObj = ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMLAN", tmpDesc.getVirtualNetworkID());
				if(retConnectObj.isEndedOK() == false) {
					throw new BTSExceptionRequestProcessor("Failed to connect unknown VNS to guest LAN. RC: "+retConnectObj.getRC() + ", RS: " + retConnectObj.getRS());
				}
				WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMLAN", tmpDesc.getVirtualNetworkID());
				
				//Notify that the VNS and the guest LAN changed
				BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
				BTSMasterService.getInstance().queueMessage(vnsChgMsg);
				BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(),"zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(vnChgMsg);
			}
		}
		
		//Update to database.
		if(guestLANsToUpdateList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Updating existing guest LANs in "+GlobalProductName.productShortName+" database...", WAVEDebug.DEBUG_LVL_INFORMATION);
			Iterator<VirtualNetworkDescriptor> updateDescI = guestLANsToUpdateList.iterator();
			while(updateDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = updateDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Updating guest LAN " + tmpDesc.getVirtualNetworkName() +" in "+GlobalProductName.productShortName+" database...", WAVEDebug.DEBUG_LVL_INFORMATION);
				//Updates lifespan, inconsistency, default NIC, layer and restricted in one call
				UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().updateGuestLAN(tmpDesc.getVirtualNetworkID()
						, tmpDesc.getVirtualNetworkLifespan(), tmpDesc.getVirtualNetworkInconsistency(), tmpDesc.getDefaultNIC(), tmpDesc.getVirtualNetworkLayer(), tmpDesc.getRestircted());
				if(updateRetObj.isEndedOK() == false) {
					String reason = "Failed to update guest LAN lifespan for guest LAN \""+tmpDesc.getVirtualNetworkName() + "\" in z/VM system " + sys.getName()+".";       
					writeAuditUpdateFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
					throw new BTSExceptionRequestProcessor(reason+"RC: "+ updateRetObj.getRC() + ", "+"RS: " + updateRetObj.getRS());
				}
				//Notify others without blocking
				BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(addMsg);
			}
			// Audit rows gathered by the scenarios are written only after every update call
			// succeeded, and only when the update list is not empty. Every row built above has six
			// fields.
			for (String s[] : auditLANUpdates)	{
				if(s.length == 6)					
					writeAuditUpdate(s[0], s[1], s[2], s[3], s[4], s[5]);
			}
		}
		
		//Mark inconsistent
		if(guestLANsToMarkInconsistList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Marking guest LANs as inconsistent in "+GlobalProductName.productShortName+" database...", WAVEDebug.DEBUG_LVL_INFORMATION);
			Iterator<VirtualNetworkDescriptor> inconsistDescI = guestLANsToMarkInconsistList.iterator();
			while(inconsistDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = inconsistDescI.next();
				UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().markGuestLANInconsist(tmpDesc.getVirtualNetworkID()
						, tmpDesc.getVirtualNetworkInconsistency());
				if(updateRetObj.isEndedOK() == false) {
					String reason = "Failed to update guest LAN inconsistency for guest LAN \""+tmpDesc.getVirtualNetworkName() + "\" in z/VM System " + sys.getName() +".";
					// The inconsistency change is audited as a delete.
					writeAuditDeleteFailure("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
					throw new BTSExceptionRequestProcessor(reason +"RC: "+ updateRetObj.getRC() + ", "+"RS: " + updateRetObj.getRS());
				}
				//Notify others without blocking
				BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(addMsg);
				writeAuditDelete("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName());
			}
		}
		
		// Returns the union with lifespan, inconsistency, layer, restricted and default NIC as
		// changed by the scenarios, including entries for which no database call was made.
		return allGuestLANDescriptorList;
	}

	/*
	 * This class is used to process a UpdateNetwork request.
	 */
	
	

	/**
	 * This method is used to update system VSwitches.
	 * 
	 * @param sys The system to retrieve the VSwitches from.
	 * @return The list of all VSwitch descriptors.
	 * 
	 * @throws BTSExceptionRequestProcessor In case of error.
	 */
	private List<VirtualNetworkDescriptor> updateVSwitches(zVMsystem sys) throws BTSExceptionRequestProcessor {
		// Reconciles the VSwitches of sys across four sources: database rows, the Q LAN DETAILS
		// lines in qLANDetailsData, the AUTOLOG lines in autologLANData, and the NICDEF lines
		// stored for sys. qLANDetailsData and autologLANData are read whole and are not filtered
		// by sys. Each source gets its own list. allVSwitchDescriptorList keeps the first
		// descriptor seen for each distinct switch. Because the database list is built first, a
		// switch known to the database is always represented there by its database descriptor,
		// which carries VN ID, lifespan and inconsistency. Every contains and indexOf relies on
		// VirtualNetworkDescriptor equality, so the sources only match up as far as that equality
		// allows. Database writes are made switch by switch; an exception leaves earlier
		// additions, updates and markings in place.
		List<VirtualNetworkDescriptor> allVSwitchDescriptorList = new ArrayList<VirtualNetworkDescriptor>();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Retrieving VSwitch information from database...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Retrieve VSwitches from database
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> vswitchFromDBRetObj = 
			ConnectionToSQLVN.getInstance().getAllVswitchesFromDB(sys.getName());
		if(vswitchFromDBRetObj.isEndedError()) {
			throw new BTSExceptionRequestProcessor("Error retrieving VSwitches" + " from " +
				"database " + "for" + " z/VM system " + sys.getName() + ". " + "RC: " + 
					vswitchFromDBRetObj.getRC() + ", RS: " + vswitchFromDBRetObj.getRS());
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from database...", WAVEDebug.DEBUG_LVL_INFORMATION);

		
		// Retrieve all dedicated link devices for the system
		UnifiedExternalReturnObject<HashMap<String, HashSet<String>>> dedLinkFromDBRet = 
			ConnectionToSQLDevices.getInstance().getOwnerAndTypeForAllDedicatedLinksByObjectTypeAndSystem(	
					"zVMVSwitch", sys.getName(), "Online");
		if(!dedLinkFromDBRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error retrieving dedicated links" + " from " +
				"database " + "for" + " z/VM system " + sys.getName() + ". " + "RC: " + 
					dedLinkFromDBRet.getRC() + ", RS: " + dedLinkFromDBRet.getRS());
		}
		HashMap<String, HashSet<String>> dedLinkMap = dedLinkFromDBRet.getReturnData();
		
		// Build VSwitch descriptor list for all VSwitches from the database
		List<VirtualNetworkDescriptor> dbDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<HashMap<String, Object>> dbVSwitchI = vswitchFromDBRetObj.getReturnData().iterator();
		while(dbVSwitchI.hasNext()) {
			HashMap<String, Object> tmpMap = dbVSwitchI.next();
			VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor ((String) tmpMap.get("VN_Name"), 
					(String) tmpMap.get("VN_Owner"), "zVMVSwitch",
					(String) tmpMap.get("VN_Protocol"), (String) tmpMap.get("VN_Default_NIC"),
					(String) tmpMap.get("VN_Layer"));
			newDesc.setVirtualNetworkID((String) tmpMap.get("VN_ID"));
			newDesc.setVirtualNetworkLifespan((String)tmpMap.get("VN_Lifespan"));
			newDesc.setVirtualNetworkInconsistency((Integer)tmpMap.get("VN_Inconsist"));
			newDesc.setVSwitchVLANAware((Boolean)tmpMap.get("VSwitch_VLAN_Aware"));
			newDesc.setVSwitchDefaultVLANID((String)tmpMap.get("VSwitch_Default_VLAN_ID"));
			newDesc.setVSwitchNativeVLANID((String)tmpMap.get("VSwitch_Native_VLAN_ID"));
			
			// Check if the VSwitch has dedicated links
			if(dedLinkMap.containsKey((String)tmpMap.get("VN_ID"))) {
				HashSet<String> deviceTypeSet = dedLinkMap.get((String)tmpMap.get("VN_ID"));
				for(String tmpRealDeviceAddress : deviceTypeSet) {
					// Get device address
					tmpRealDeviceAddress = tmpRealDeviceAddress.substring(
							tmpRealDeviceAddress.indexOf("."));
					newDesc.addRealDevice(tmpRealDeviceAddress);
				}
			}
			
			dbDescriptorList.add(newDesc);
			if(allVSwitchDescriptorList.contains(newDesc) == false) {
				allVSwitchDescriptorList.add(newDesc);
			}
		}
		dedLinkMap.clear();
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from Q LAN DETAILS...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Build VSwitch descriptor list for all VSwitches from Q LAN Details
		List<VirtualNetworkDescriptor> vmDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		// Lines are grouped under the most recent VSWITCH header. A descriptor is stored only when
		// a header with a different name appears or the input ends, so consecutive headers with
		// the same name feed one descriptor.
		Iterator<String> qlanI = qLANDetailsData.iterator();
		String currVSwitchName = "";
		VirtualNetworkDescriptor currDescriptor = null;
		while(qlanI.hasNext()) {
			String tmpLine = qlanI.next();
			tmpLine = WAVEstr.clean(tmpLine);
			
			// Header lines that also contain "Connection:" do not start a switch; they only go
			// through the checks below.
			if((tmpLine.startsWith("VSWITCH ") == true) && 
					(tmpLine.indexOf("Connection:") < 0)) {
				// Line defining new VSwitch, retrieve data from the line
				HashMap<String,String> switchMap = parseVswitchLine(sys, tmpLine);
				String tmpVSwitchName = switchMap.get("Name");
				String tmpVSwitchOwner = switchMap.get("Owner");
				String tmpVSwitchProtocol = switchMap.get("Type");

				String newVSwitchName = tmpVSwitchName;

				// Check the layer of the VSwitch
				String tmpLanTayer = "3";
				// The line following the VSWITCH line shows "ETHERNET" for a layer 2 VSwitch
				if(qlanI.hasNext() == true) 
				{
					// Consumes the line after the VSWITCH header. From here on tmpLine is that
					// following line, so the RDEV, VLAN and RESTRICTED checks below test it and
					// never the header line itself.
					tmpLine = qlanI.next();
					tmpLine = WAVEstr.clean(tmpLine);
					String[] tmpLineParts = tmpLine.split(" ");
					// The following line needs at least three space-separated words. Anything but
					// ETHERNET as the third word leaves layer 3.
					if(tmpLineParts[2].equals("ETHERNET"))
					{
						tmpLanTayer = "2";
					}
				}
 
				// Check indicator if we have active VSwitch to which adapters are linked.
				if(currVSwitchName.length() == 0) {
					// First line with vswitch, create the descriptor
					currDescriptor= new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, "", tmpLanTayer);
					currVSwitchName = newVSwitchName;
				}
				else if(currVSwitchName.equals(newVSwitchName) == false) {
					// Line beginning a new VSwitch, add the previous descriptor to the list if
					// not already there
					vmDescriptorList.add(currDescriptor);
					if(allVSwitchDescriptorList.contains(currDescriptor) == false) {
						allVSwitchDescriptorList.add(currDescriptor);
					}
					// Only switches with at least one RDEV are kept for the RDEV conflict check.
					// The list is a field and is emptied for each system.
					if((currDescriptor != null) && (currDescriptor.getRealDeviceList().size() > 0)) {
						vswitchesWithRealDevicesList.add(currDescriptor);
					}
					// Create the descriptor
					currDescriptor= new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, "", tmpLanTayer);					
					currVSwitchName = newVSwitchName;
				}
			}
			
			// A "Portname:" line must also contain "RDEV:", since the text is cut from there.
			if(tmpLine.startsWith("RDEV: ") || tmpLine.startsWith("Portname:")) {
				tmpLine = tmpLine.substring(tmpLine.indexOf("RDEV:"));
				
				String[] rdevInfoParts = tmpLine.split(" ");
				String realDeviceAddress = rdevInfoParts[1];
				// Appending "." lets a word without a dot pass through whole. For example, "RDEV:
				// 1234.P00" gives "1234", and "RDEV: 1234" also gives "1234".
				realDeviceAddress = realDeviceAddress + ".";
				realDeviceAddress = realDeviceAddress.substring(0, realDeviceAddress.indexOf("."));
				
				if(currDescriptor != null) {
					currDescriptor.addRealDevice(realDeviceAddress);
				}
			}
			
			// Check if VLAN Aware
			if(tmpLine.indexOf("VLAN Aware ") != -1 && currDescriptor != null) {
				currDescriptor.setVSwitchVLANAware(true);
				// The default VLAN ID is the trimmed text between the first "VLAN:" and "Default
				// Porttype:". For example, "Default VLAN: 0100 Default Porttype: Access" gives
				// "0100". Both markers must be on the same line in that order.
				String defaultVLANID = tmpLine.substring(tmpLine.indexOf("VLAN:") + 5, 
						tmpLine.indexOf("Default Porttype:"));
				currDescriptor.setVSwitchDefaultVLANID(defaultVLANID.trim());
			}
			
			// Check if Native VLAN ID exists
			if(tmpLine.indexOf("Native VLAN") != -1 && currDescriptor != null) {
				// Uses the first "VLAN:" on the line, which must come before "VLAN Counters:".
				String NativeVLANID = tmpLine.substring(tmpLine.indexOf("VLAN:") + 5, 
						tmpLine.indexOf("VLAN Counters:"));
				currDescriptor.setVSwitchNativeVLANID(NativeVLANID.trim());
			}
			
			// Check if VLAN Unaware
			if(tmpLine.indexOf("VLAN Unaware ") != -1 && currDescriptor != null) {
				currDescriptor.setVSwitchVLANAware(false);
			}
						
			// Check if RESTRICTED
			if(tmpLine.indexOf(" RESTRICTED ") != -1 && currDescriptor != null) {
				currDescriptor.setRestricted(true);
			}
			
			// Check if UNRESTRICTED
			if(tmpLine.indexOf(" UNRESTRICTED ") != -1 && currDescriptor != null) {
				currDescriptor.setRestricted(false);
			}
		}
		
		// Add last VSwitch descriptor to the list
		if(currDescriptor != null) {
			vmDescriptorList.add(currDescriptor);
			if(allVSwitchDescriptorList.contains(currDescriptor) == false) {
				allVSwitchDescriptorList.add(currDescriptor);
			}
			if(currDescriptor.getRealDeviceList().size() > 0) {
				vswitchesWithRealDevicesList.add(currDescriptor);
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from AUTOLOG...", WAVEDebug.DEBUG_LVL_INFORMATION);


		// Build VSwitch descriptor list for all VSwitches from AUTOLOG
		List<VirtualNetworkDescriptor> autologDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<String> autologI = autologLANData.iterator();
		while(autologI.hasNext()) {
			String tmpLine = autologI.next();
			
			// The appended space lets the " ETH " and " ETHERNET " checks match a keyword at the
			// end of the line.
			tmpLine = WAVEstr.clean(tmpLine) + " ";
			
			if((tmpLine.indexOf("DEF") != -1) && (tmpLine.indexOf("VSWITCH") != -1) && (tmpLine.startsWith("/*") == false)) {
				if(tmpLine.indexOf("MSG=3868") > -1) {
					// Strip the message prefix in front of the command line
					tmpLine = tmpLine.substring(tmpLine.indexOf("MSG=3868") + 38);
				}
				// Lines using variables in quotes cannot be parsed
				if(isLineValidForDescriptorBuilder(tmpLine, "\"") && isLineValidForDescriptorBuilder(tmpLine, "'")) {
					tmpLine = tmpLine.replaceAll("'", "");
					tmpLine = tmpLine.replaceAll("\"", "");
					
					if(tmpLine.indexOf("CP ") != -1) {
						// Drops everything up to and including the first "CP ", leaving the
						// command itself.
						tmpLine = tmpLine.substring(tmpLine.indexOf("CP ") + 3);
					}
    		
					String[] tmpLineParts = tmpLine.split(" ");
	    			// The third word is the name, so "DEFINE VSWITCH VSW1 RDEV 1234" gives "VSW1".
	    			// Owner and protocol are fixed values, not parsed from the line.
	    			String tmpVSwitchName = tmpLineParts[2];
	    			String tmpVSwitchOwner = "SYSTEM";
	    			String tmpVSwitchProtocol = "QDIO";
	    			
	    			// Check if VLAN Aware switch
	    			boolean isVLANAware = false;
	    			String defaultVLANID = "";
	    			// Only a " VLAN " after position 17 counts. The first 17 characters are
	    			// dropped before searching "VLAN", and the word after it is the default VLAN
	    			// ID. For example, "DEFINE VSWITCH VSW1 RDEV 1234 VLAN 0005 ETH " gives
	    			// "0005". tmpLine then starts at "VLAN", so the layer check below only sees
	    			// the rest of the line from there.
	    			if(tmpLine.indexOf(" VLAN ") > 17) {
	    				isVLANAware = true;
	    				
	    				// Get VLAN parameters
	    				tmpLine = tmpLine.substring(17);
	    				tmpLine = tmpLine.substring(tmpLine.indexOf("VLAN"));
	    				
	    				// Get VLAN ID
	    				tmpLineParts = tmpLine.split(" ");
	    				defaultVLANID = tmpLineParts[1].trim();
	    			}

	    			// Check if we have a layer 2 vswitch: ETHERNET or ETH as a separate word
	    			String tmpVSwitchLayer = "3";
	    			// Layer 2 needs ETHERNET or ETH as a whole word; a word such as "ETHX" fails
	    			// the inner check.
	    			if(	tmpLine.indexOf(" ETH") > 0)
	    			{
		    			if((tmpLine.indexOf(" ETHERNET ") > 0) || (tmpLine.indexOf(" ETH ") > 0))
		    			{
		    				tmpVSwitchLayer = "2";
		    			}
	    			}

	    			VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, "", tmpVSwitchLayer);
					if(isVLANAware) {
						newDesc.setVSwitchVLANAware(isVLANAware);
						newDesc.setVSwitchDefaultVLANID(defaultVLANID);
					} else {
						newDesc.setVSwitchVLANAware(false);
					}
					autologDescriptorList.add(newDesc);
					if(allVSwitchDescriptorList.contains(newDesc) == false) {
						allVSwitchDescriptorList.add(newDesc);
					}
				}
				else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"Line skipped - VSwitch definition skipped due to use of variables in command " + tmpLine, 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from NICDEF...", WAVEDebug.DEBUG_LVL_INFORMATION);


		// Build VSwitch descriptor list for all VSwitches from NICDEF
		List<VirtualNetworkDescriptor> nicdefDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		// Without NICDEF lines for sys, no switch counts as found in NICDEF.
		List<String> sysNic = nicdefInformationPerSystemMap.get(sys);
		if(sysNic != null) {
			Iterator<String> nicdefI = sysNic.iterator();
			while(nicdefI.hasNext()) {
				String tmpLine = nicdefI.next();

				tmpLine = WAVEstr.clean(tmpLine);
				// Each NICDEF line must contain "@"; only the text before it is used.
				tmpLine = tmpLine.substring(0, tmpLine.indexOf("@"));

					if(tmpLine.contains(" LAN ")) 	   
					{
						String nicAddress = "";
						if(tmpLine.indexOf("NICDEF") != -1) {
							// The second word is the NIC address, so "NICDEF 0600 TYPE QDIO LAN
							// ..." gives "0600". Lines without NICDEF keep an empty address.
							nicAddress = tmpLine.split(" ")[1];
						}

						tmpLine = tmpLine.substring(tmpLine.indexOf(" LAN "));

						String[] tmpLineParts = tmpLine.split(" ");
						// The cut text starts with a space, so word 0 is empty and index 2 is the
						// first word after LAN.
						String tmpVSwitchName = tmpLineParts[2];
						String tmpVSwitchOwner = "SYSTEM";
						String tmpVSwitchProtocol = "QDIO";					

						// The layer "0" is not read from the line; the NIC address becomes the
						// default NIC.
						VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, nicAddress, "0");
					
						// Only keep VSwitches known from the database, the system or AUTOLOG
						if(dbDescriptorList.contains(newDesc) == true ||
								vmDescriptorList.contains(newDesc) == true ||
								autologDescriptorList.contains(newDesc) == true) {
						
							// Store lan
							nicdefDescriptorList.add(newDesc);
							
							if(allVSwitchDescriptorList.contains(newDesc) == false) {
								allVSwitchDescriptorList.add(newDesc);
							}
						}
					} // end if LAN detected
			} // end while switches from NICDEF
		} // end if NICDEF present for current system
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Running VSwitch scenarios...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Start search for all scenarios for VSwitches - differences between zVM, DB, NICDEF and AUTOLOG
		List<VirtualNetworkDescriptor> vswitchesToAddList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> vswitchesToUpdateList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> vswitchesToMarkInconsistList = new ArrayList<VirtualNetworkDescriptor>();
		
		// Any two blocks below exclude each other. Each descriptor came from at least one source
		// list, so exactly one block applies to it. Lifespan becomes "Permanent" when the switch
		// is found in AUTOLOG and "Persistent" otherwise; a switch found only in the database
		// keeps its lifespan. A switch not on the system gets NOTEXIST_YET if it is in AUTOLOG,
		// NOTEXIST_NICDEF if it is only in NICDEF, and NOTEXIST if it is only in the database.
		Iterator<VirtualNetworkDescriptor> descI = allVSwitchDescriptorList.iterator();
		while(descI.hasNext()) {
			VirtualNetworkDescriptor tmpDescriptor = descI.next(); 
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Running VSwitch scenarios for VSwitch " + tmpDescriptor.getVirtualNetworkName() + "...", 
					WAVEDebug.DEBUG_LVL_INFORMATION);
			 
			boolean isFoundInDB = dbDescriptorList.contains(tmpDescriptor);
			boolean isFoundInVM = vmDescriptorList.contains(tmpDescriptor);
			boolean isFoundInNICDEF = nicdefDescriptorList.contains(tmpDescriptor);
			boolean isFoundInAUTOLOG = autologDescriptorList.contains(tmpDescriptor);
			
			// The defined switch has an entry in the database, exists on the system, in the NICDEF, and in AUTOLOG 
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				
				// tmpDescriptor is the database descriptor here. The VM copy is fetched because
				// only it holds the layer and native VLAN ID seen on the system.
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));
				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				
				// Nothing is queued when the database already says Permanent and consistent with
				// the same layer and native VLAN ID. Any other lifespan or inconsistency rewrites
				// lifespan, inconsistency and layer and queues an update.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {
					// Is the Guest LAN layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								WAVEDebug.DEBUG_LVL_INFORMATION);
					}

					// A native VLAN difference queues the switch only if the layer check did not
					// already, so it is updated once.
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
				}
				else {
					// Lifespan permanent
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
					tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				// The VM copy may also be in vswitchesWithRealDevicesList, so copying the database
				// ID here makes it visible there too.
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			} 
		
			// The defined switch has an entry in the database, exists on the system and in the NICDEF, but not defined in AUTOLOG				
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				// Check lifespan
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));
				
				// Same rules as the block above, but with "Persistent", since the switch is not in
				// AUTOLOG.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {
					// Is the Guest LAN Layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								WAVEDebug.DEBUG_LVL_INFORMATION);					
					}
					
					// Check Native VLAN ID
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
				}
				else {
					// Lifespan persistent
					tmpDescriptor.setVirtualNetworkLifespan("Persistent");
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
					tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database and exists on the system and in AUTOLOG, but not in NICDEF
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));
				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {

					// Is the Guest LAN Layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {					
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								WAVEDebug.DEBUG_LVL_INFORMATION);					
					}
					
					// Check Native VLAN ID
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
				}
				else {
					// Lifespan permanent
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
					tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database and exists on the system but not in AUTOLOG or NICDEF
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				// Check lifespan
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {
					// Is the Guest LAN Layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {					
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								WAVEDebug.DEBUG_LVL_INFORMATION);					
					}
					
					// Check Native VLAN ID
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
				}
				else {
					// Lifespan persistent
						tmpDescriptor.setVirtualNetworkLifespan("Persistent");
						tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database, not on the system but exists in NICDEF and AUTOLOG
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {				
				// Queued for update only when the lifespan changes.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);

				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database and exists in NICDEF, but neither on the system nor in AUTOLOG
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") == false) {
					tmpDescriptor.setVirtualNetworkLifespan("Persistent");
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				// Goes to the inconsistent list on every run. It also goes to the update list when
				// the lifespan changed; updates run before markings.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				vswitchesToMarkInconsistList.add(tmpDescriptor);
			}
			
			// The defined switch has an entry in the database and exists in AUTOLOG, but neither on the system nor in NICDEF
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
				// Skips the write when the state is already NOTEXIST_YET. The contains check
				// avoids a second queue entry when the lifespan change above already queued it.
				if(tmpDescriptor.getVirtualNetworkInconsistency() != zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET.intValue()) {
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
					if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
						vswitchesToUpdateList.add(tmpDescriptor);
					}
				}

				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database, but neither in VM, AUTOLOG or NICDEF
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				// Switch must be flagged as inconsistent if not already so
				if(tmpDescriptor.getVirtualNetworkInconsistency() != zVMVirtualNetwork.VN_INCONSIST_NOTEXIST.intValue()) {
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST);
					vswitchesToMarkInconsistList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to inconsistent list", 
							WAVEDebug.DEBUG_LVL_INFORMATION);			
				}
			}
			
			// The defined switch has no entry in the database, but exists on the system, in NICDEF and in AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				// VM and AUTOLOG descriptors are built with an empty default NIC and only NICDEF
				// supplies one, so it is copied before the insert.
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				// Blocks without a database entry never queue updates or markings; these switches
				// only reach the database through the insert loop below.
				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			// The defined switch has no entry in the database and not in AUTOLOG, but exists on the system and in NICDEF
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				tmpDescriptor.setVirtualNetworkLifespan("Persistent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);

				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			// The defined switch has no entry in the database and not in NICDEF, but exists on the system and in AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
			}
			
			// The defined switch has no entry in the database and not in NICDEF or AUTOLOG, but exists on the system
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				tmpDescriptor.setVirtualNetworkLifespan("Persistent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
			}
			
			// The defined switch has no entry in the database and is not on the system, but exists in NICDEF and AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);

				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				vswitchesToAddList.add(tmpDescriptor);							
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
			}
			
			// The defined switch has no entry in the database, is not on the system or in AUTOLOG, but exists in NICDEF
			if(isFoundInDB == false && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				tmpDescriptor.setVirtualNetworkLifespan("Persistent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);

				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				vswitchesToAddList.add(tmpDescriptor);							
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
			}
			
			// The defined switch has no entry in the database, but exists in AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == false && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
				vswitchesToAddList.add(tmpDescriptor);							
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
			}
		}
		
		
		if(vswitchesToAddList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Adding new VSwitches to " + GlobalProductName.productShortName + " database...", 
					WAVEDebug.DEBUG_LVL_INFORMATION);			
			Iterator<VirtualNetworkDescriptor> addDescI = vswitchesToAddList.iterator();
			while(addDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = addDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Adding VSwitch " + tmpDesc.getVirtualNetworkName() + " to " + GlobalProductName.productShortName + " database...", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
				
				// The VN ID used from here on is read back from tmpDesc after this call; nothing
				// in this method assigns it.
				UnifiedExternalReturnObject<Integer> addRetObj = 
					ConnectionToSQLVN.getInstance().addNewVSwitch(tmpDesc, sys.getName(),
							WAVEvariables.getInstance().getCurrWAVEUserName());
				// A failed insert aborts the request; switches added earlier in this loop stay in
				// the database.
				if(addRetObj.isEndedOK() == false) {
					// Error adding new VSwitch
					throw new BTSExceptionRequestProcessor("Failed to add new VSwitch to database. " +
						"RC: " + addRetObj.getRC() + ", RS: " + addRetObj.getRS());
				}

					// Assign VN ID
					if(vmDescriptorList.contains(tmpDesc)) {
						// Passes the new ID on to the VM and AUTOLOG copies, as is done for
						// switches already in the database.
						VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
						tmpVMDesc.setVirtualNetworkID(tmpDesc.getVirtualNetworkID());
					}
					
					if(autologDescriptorList.contains(tmpDesc)) {
						VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDesc));
						tmpAUTOLOGDesc.setVirtualNetworkID(tmpDesc.getVirtualNetworkID());
					}
					

					BTSMessagezVMObjectAdded addMsg = 
						new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(addMsg);
					
					writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"), 
							tmpDesc.getVirtualNetworkName(), sys.getName());

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Adding unknown IP VNS to VSwitch " + tmpDesc.getVirtualNetworkName() + "...", 
						WAVEDebug.DEBUG_LVL_INFORMATION);
					// Every new VSwitch gets an enabled "Unknown IP" segment with empty network
					// fields.
					HashMap<String, String> newVNSPropertyMap = new HashMap<String, String>();
					newVNSPropertyMap.put("VNS_Name", "Unknown IP");
					newVNSPropertyMap.put("VNS_Network", "");
					newVNSPropertyMap.put("VNS_Netmask", "");
					newVNSPropertyMap.put("VNS_Broadcast", "");
					newVNSPropertyMap.put("VNS_Default_GW", "");
					newVNSPropertyMap.put("VNS_VLAN_ID", "");
					newVNSPropertyMap.put("VNS_Enabled", Boolean.toString(true));
					newVNSPropertyMap.put("VNS_Description", "This segment is used for z/VM guests whose " +
						"IP could not be detected by " + GlobalProductName.productShortName + " " +
							"and are connected to the VSwitch " + tmpDesc.getVirtualNetworkName());
					newVNSPropertyMap.put("VNS_Creator", WAVEvariables.getInstance().getCurrWAVEUserName());
					
					WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);
					UnifiedExternalReturnObject<Integer> addVNSRet =
						ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkSegment(
							newSegment.getVirtualNetworkSegmentName(), newSegment.getVirtualNetworkSegmentNetwork(), 
							newSegment.getVirtualNetworkSegmentNetmask(), newSegment.getVirtualNetworkSegmentBroadcast(),
							newSegment.getVirtualNetworkSegmentDefaultGW(), newSegment.getVirtualNetworkSegmentVLANID(), 
							newSegment.getVirtualNetworkSegmentDescription(), newSegment.isBTSConnectionsEnabled(),
							newSegment.getVirtualNetworkSegmentCreator());
					if(addVNSRet.isEndedOK() == false) {
						// Error adding unknown IP VNS
						throw new BTSExceptionRequestProcessor(
								"Failed to add the unknown IP VNS for the VSwitch to database." +
								"RC: " + addVNSRet.getRC() + ",RS: " + addVNSRet.getRS());						
					}
					
					// The manager loads the segment by the ID the insert returned. Null fails the
					// request after the database row already exists.
					newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
					if(newSegment == null) {
						throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID " + addVNSRet.getReturnData() + " from internal VNS manager.");
					}

					newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
					if(newSegment == null) {
						throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID " + addVNSRet.getReturnData() + " from internal VNS manager.");
					}

					BTSMessagezVMObjectAdded addVNSMsg = 
						new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "VNS", 
								newSegment.getVirtualNetworkSegmentID(), false);
					BTSMasterService.getInstance().queueMessage(addVNSMsg);
					
					writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("VNS"), 
							newSegment.getName(), sys.getName());

					// Connect new VNS to new VSwitch 
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"Connecting unknown IP VNS with ID " + newSegment.getVirtualNetworkSegmentID() + " to VSwitch " + tmpDesc.getVirtualNetworkName() + "...", 
							WAVEDebug.DEBUG_LVL_INFORMATION);
					// The database link is made first. The in-memory manager is only changed after
					// it succeeded, so a failure leaves the manager untouched.
					UnifiedExternalReturnObject<Integer> retConnectObj =
						ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(
								newSegment.getVirtualNetworkSegmentID(), 
								"zVMVSwitch", tmpDesc.getVirtualNetworkID());
					if(retConnectObj.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor(
							"Failed to connect unknown VNS to VSwitch." +
							"RC: " + retConnectObj.getRC() + ",RS: " + retConnectObj.getRS());						
					}
					WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(
							newSegment.getVirtualNetworkSegmentID(), "zVMVSwitch", tmpDesc.getVirtualNetworkID());
					
					
					// Both the segment and the switch are reported as changed, since the
					// connection alters each of them.
					BTSMessagezVMObjectChanged vnsChgMsg =
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "VNS", 
								newSegment.getVirtualNetworkSegmentID(), false);
					BTSMasterService.getInstance().queueMessage(vnsChgMsg);
					
					BTSMessagezVMObjectChanged vnChgMsg =
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(vnChgMsg);
			}
		}
		
		if(vswitchesToUpdateList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Updating existing VSwitches in " + GlobalProductName.productShortName + " database...", 
					WAVEDebug.DEBUG_LVL_INFORMATION);			
			Iterator<VirtualNetworkDescriptor> updateDescI = vswitchesToUpdateList.iterator();
			while(updateDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = updateDescI.next();
				// Every switch in this list came from the database. Before the overwrite below,
				// tmpDesc therefore still holds the database VLAN values, and they are captured as
				// the old audit values.
				String vmVLANAware = Boolean.toString(tmpDesc.getVSwitchVLANAware());
				String vmDefaultVLANID = tmpDesc.getVSwitchDefaultVLANID();
				
				String oldDBVLANAware = vmVLANAware;
				String oldDBDefaultVLANID = vmDefaultVLANID;
				String oldDBNativeVLANID = tmpDesc.getVSwitchNativeVLANID();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Updating VSwitch " + tmpDesc.getVirtualNetworkName() + " in " + GlobalProductName.productShortName + " database...", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
				
				// Only a switch seen on the system takes its VLAN settings from the system.
				// Otherwise the database values are written back unchanged and old and new audit
				// values are equal.
				if(vmDescriptorList.contains(tmpDesc) == true) {
					// Update VSwitch
					VirtualNetworkDescriptor tmpVMDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
					tmpDesc.setVSwitchVLANAware(tmpVMDescriptor.getVSwitchVLANAware());
					tmpDesc.setVSwitchDefaultVLANID(tmpVMDescriptor.getVSwitchDefaultVLANID());
					tmpDesc.setVSwitchNativeVLANID(tmpVMDescriptor.getVSwitchNativeVLANID());

					vmVLANAware = Boolean.toString(tmpVMDescriptor.getVSwitchVLANAware());
					vmDefaultVLANID = tmpVMDescriptor.getVSwitchDefaultVLANID();
				}

					// One call writes lifespan, inconsistency, VLAN settings, default NIC and
					// layer, so it covers whichever difference queued the switch.
					UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().updateVSwitch(
							tmpDesc.getVirtualNetworkID(), tmpDesc.getVirtualNetworkLifespan(), 
							tmpDesc.getVirtualNetworkInconsistency(), tmpDesc.getVSwitchVLANAware(), 
							tmpDesc.getVSwitchDefaultVLANID(), tmpDesc.getVSwitchNativeVLANID(),
							tmpDesc.getDefaultNIC(), tmpDesc.getVirtualNetworkLayer());
					if(updateRetObj.isEndedOK() == false) {
						String reason = "Failed to update VSwitch lifespan for VSwitch \"" + 
								tmpDesc.getVirtualNetworkName() + "\" in z/VM System " + 
								sys.getName() + ".";
						writeAuditUpdateFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
								tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
						
						throw new BTSExceptionRequestProcessor(reason + " " +
								"RC: " + updateRetObj.getRC() + ", " +
								"RS: " + updateRetObj.getRS());
					}
					BTSMessagezVMObjectChanged addMsg = 
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(addMsg);
					
					// These three audit records are written for every updated switch, even when
					// old and new values are equal.
					writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
							tmpDesc.getVirtualNetworkName(), sys.getName(), "VLAN Aware", 
							oldDBVLANAware, vmVLANAware);

					writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
							tmpDesc.getVirtualNetworkName(), sys.getName(), "Default VLAN ID", 
							oldDBDefaultVLANID, vmDefaultVLANID);

					writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
							tmpDesc.getVirtualNetworkName(), sys.getName(), "Native VLAN ID", 
							oldDBNativeVLANID, tmpDesc.getVSwitchNativeVLANID());
			}
		}
		
		if(vswitchesToMarkInconsistList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Marking existing VSwitches as inconsistent in " + GlobalProductName.productShortName + " database...", 
					WAVEDebug.DEBUG_LVL_INFORMATION);			
			Iterator<VirtualNetworkDescriptor> inconsistDescI = vswitchesToMarkInconsistList.iterator();
			while(inconsistDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = inconsistDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Marking VSwitch " + tmpDesc.getVirtualNetworkName() + " as inconsistent in " + GlobalProductName.productShortName + " database...", 
						WAVEDebug.DEBUG_LVL_INFORMATION);			
				
					// Only the inconsistency value is written here. A lifespan change of the same
					// switch reaches the database through the update phase, which runs before this
					// one.
					UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().markVSwitchInconsist(
							tmpDesc.getVirtualNetworkID(), tmpDesc.getVirtualNetworkInconsistency());
					if(updateRetObj.isEndedOK() == false) {
						String reason = "Failed to update VSwitch inconsistency for Guest LAN \"" + 
								tmpDesc.getVirtualNetworkName() + "\" in z/VM system " + 
								sys.getName() + ". ";
						// A marking is audited as a deletion, and a failed marking as a failed
						// deletion.
						writeAuditDeleteFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"), 
								tmpDesc.getVirtualNetworkName(), sys.getName(), reason);

						throw new BTSExceptionRequestProcessor(reason + "RC: " + 
								updateRetObj.getRC() + ", " + "RS: " + updateRetObj.getRS());
					}
					BTSMessagezVMObjectChanged addMsg = 
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(addMsg);
					writeAuditDelete(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"), 
							tmpDesc.getVirtualNetworkName(), sys.getName());
			}
		}
		
		// Returns one descriptor per distinct switch, carrying the lifespan, inconsistency, layer
		// and VLAN changes made above.
		return allVSwitchDescriptorList;
	}

	/**
	 * Parses a VSWITCH line of the Q LAN DETAILS output.
	 * 
	 * @param sys The system the line belongs to.
	 * @param tmpLine The VSWITCH line.
	 * 
	 * @return Map holding the keys Name, Owner and Type.
	 */
	private HashMap<String, String> parseVswitchLine(zVMsystem sys, String tmpLine) {
		// Word 1 is either the owner or, for a global switch, the system VM name, a dot and the
		// switch name; in the second case the owner becomes SYSTEM. With system VM name "SYSA",
		// "VSWITCH SYSA.VSW1 ..." gives Name "VSW1" and Owner "SYSTEM", and "VSWITCH OWN1 VSW2
		// ..." gives Name "VSW2" and Owner "OWN1". Type is IVL when the line contains "TYPE: IVL"
		// in any case, otherwise QDIO.
		HashMap<String, String> rcMap = new HashMap<String, String>();
			String[] tmpLineParts = tmpLine.split(" ");
			String tmpVSwitchOwner = tmpLineParts[1];

			String tmpVSwitchName = "";
			String tmpVSwitchProtocol = "QDIO";

			String globalVswitchNamePrefix = sys.getSystemVMname().toUpperCase() + ".";
			
			// The prefix comparison ignores case, while the name keeps the case used in the line.
			if(tmpVSwitchOwner.toUpperCase().startsWith(globalVswitchNamePrefix, 0)) {
				// VSwitch defined with system prefix: this is a global VSwitch
				tmpVSwitchName = tmpVSwitchOwner.substring(globalVswitchNamePrefix.length());
				tmpVSwitchOwner = "SYSTEM";
			}
			else {
				// A line without the system prefix needs at least three words.
				tmpVSwitchName = tmpLineParts[2];
			}
			
			// Check if the switch is an inter user vswitch
			// Line e.g. IVLSWITCH IVLSWITCH Type: IVL             Connected: 0    Maxconn: INFINITE 
			if(tmpLine.toUpperCase().contains("TYPE: IVL") == true) {
				tmpVSwitchProtocol = "IVL";
			}			
			
			rcMap.put("Name", tmpVSwitchName);
			rcMap.put("Owner", tmpVSwitchOwner);
			rcMap.put("Type", tmpVSwitchProtocol);
		return rcMap;
	}

	/*
	 * Reconciles one z/VM system's virtual network connections with the database. The fields hold raw
	 * command output. The Q LAN lists are not keyed by system, so they must hold the output of the
	 * system passed to updateConnections.
	 */
    /**
     * Reconciles the virtual network connections stored in the database with those found on the
     * z/VM system, then adds, updates or removes them and writes the related audit entries.
     */
    private void updateConnections(zVMsystem sys, List<VirtualNetworkDescriptor> guestLANList, List<VirtualNetworkDescriptor> vswitchList) throws BTSExceptionRequestProcessor {
        //List that will hold all Virtual Network Descriptors
        List<VirtualNetworkDescriptor> allVirtualNetworkDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
        // All network lookups by indexOf below go through this combined list, guest LANs first.
        allVirtualNetworkDescriptorList.addAll(guestLANList);
        allVirtualNetworkDescriptorList.addAll(vswitchList);

        //This list will hold all the user to connection descriptors
        List<VirtualNetworkConnectionDescriptor> allDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();

        //Retrieve user connections from database
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Retrieving virtual network connections from database...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // A failed read aborts before anything is parsed or written.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> userConnFromDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnections(sys.getName());
        if (userConnFromDBRet.isEndedError()) {
            throw new BTSExceptionRequestProcessor("Error retrieving virtual network connections from database for z/VM system " + sys.getName() + ". " + "RC: " + userConnFromDBRet.getRC() + ", RS: " + userConnFromDBRet.getRS());
        }

        //Prepare user to connection descriptors
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Building virtual network connection descriptors from database...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // dbDescriptorList keeps every row, even one equal to an earlier row, while
        // allDescriptorList gets each distinct descriptor once.
        List<VirtualNetworkConnectionDescriptor> dbDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
        for (HashMap<String, Object> tmpMap : userConnFromDBRet.getReturnData()) {
            String tmpConnectionID = (String) tmpMap.get("Connection_ID");
            String tmpGuestID = (String) tmpMap.get("Connection_Guest_ID");
            String tmpVirtualNetworkID = (String) tmpMap.get("Connection_VN_ID");
            String tmpVirtualNetworkType = (String) tmpMap.get("Connection_VN_Type");
            String tmpIPAddress = (String) tmpMap.get("Connection_IP_Address");
            String tmpVNSID = (String) tmpMap.get("Connection_VNS_ID");
            String tmpNICAddress = (String) tmpMap.get("Connection_NIC_Address");
            // The lifespan arrives as a ConnLifespan object, not as text.
            ConnLifespan tmpLifespan = (ConnLifespan) tmpMap.get("Connection_Lifespan");
            String tmpPortType = (String) tmpMap.get("Connection_portType");

            VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpVirtualNetworkType, tmpVirtualNetworkID, tmpGuestID);
            newDesc.setVirtualNetworkConnectionID(tmpConnectionID);
            newDesc.setIpAddress(tmpIPAddress);
            newDesc.setVnsID(tmpVNSID);
            newDesc.setNICAddress(tmpNICAddress);
            newDesc.setLifespan(tmpLifespan);
            newDesc.setPortType(tmpPortType);
            dbDescriptorList.add(newDesc);

            if (!allDescriptorList.contains(newDesc)) {
                allDescriptorList.add(newDesc);
            }
        }

        //Using the data from the Q LAN DETAILS output send by the current system open connection,
        //build an equivalent list of user to connection descriptors to be compared with the list
        //of descriptors retrieved from database
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Building virtual network connection descriptors from Q LAN DETAILS...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Connections as reported by z/VM, one entry per detected IP address.
        List<VirtualNetworkConnectionDescriptor> vmDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
        boolean searchForIPAddresses = false;
        boolean searchForMacIPAddresses = false;
        String porttype = null;
        // One matcher is created on an empty string and reset for each candidate, instead of
        // creating a new matcher per line.
        Matcher matcher = Network.IP4_ADDRESS_PATTERN.matcher("");
        List<String> currIPAddresses = new ArrayList<String>();
        VirtualNetworkConnectionDescriptor currConnectionDescriptor = null;
        VirtualNetworkDescriptor currVNDescriptor = null;

        // The lines are read as a state machine. A LAN or VSWITCH header starts a network and an
        // "Adapter Owner" line starts a connection on it. "Unicast IP Addresses" and "Unicast MAC
        // Addresses:" switch IP capture on until the matching Multicast line. The pending
        // connection is pushed when the next adapter or header appears, and once more after the
        // loop.
        for (String tmpLine : qLANDetailsData) {
            tmpLine = WAVEstr.clean(tmpLine);

            //If the current line contains IP addresses, add them
            if (searchForIPAddresses) {
                // The first space-separated token is stored whole when the pattern is found in it.
                // The switches are set at the end of the loop body, so the "Unicast IP Addresses"
                // line itself is never scanned.
                String tmpLineParts[] = tmpLine.split(" ");
                String tmpIPAddress = tmpLineParts[0];
                matcher.reset(tmpIPAddress);
                if (matcher.find()) {
                    currIPAddresses.add(tmpIPAddress);
                }
            }
            if (searchForMacIPAddresses) {
                if (tmpLine.indexOf("IP:") > 0) {
                    String tmpLineParts[] = tmpLine.split("IP:");
                    String tmpIPAddress = tmpLineParts[1].trim();
                    matcher.reset(tmpIPAddress);
                    if (matcher.find()) {
                        currIPAddresses.add(tmpIPAddress);
                    }
                }
            }
            // Headers that contain "Connection:" are not network headers and are skipped here. The
            // trailing space keeps out other words that start with LAN or VSWITCH.
            if (tmpLine.startsWith("LAN ") || tmpLine.startsWith("VSWITCH ")) {
                //Skip lines that describe a connection
                if (tmpLine.indexOf("Connection:") < 0) {
                    HashMap<String, String> switchMap = parseVswitchLine(sys, tmpLine);
                    String tmpVirtualNetworkName = switchMap.get("Name");
                    String tmpVirtualNetworkOwner = switchMap.get("Owner");
                    String tmpVirtualNetworkProtocol = switchMap.get("Type");
                    String tmpLineParts[] = tmpLine.split(" ");
                    String tmpVirtualNetworkType = "zVMVSwitch";
                    // For a guest LAN the protocol is token 4 of the line, replacing the Type from
                    // parseVswitchLine. Vswitch lines keep the parsed Type.
                    if (tmpLine.startsWith("LAN")) {
                        tmpVirtualNetworkProtocol = tmpLineParts[4];
                        tmpVirtualNetworkType = "zVMLAN";
                    }

                    //Store the last found virtual network under consideration
                    if (currVNDescriptor == null) {
                        // Used only as an indexOf key into allVirtualNetworkDescriptorList, so it
                        // must equal one of the descriptors passed in.
                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    } else {
                        //If a previous connection descriptor existed, push it in the main list
                        if (currConnectionDescriptor != null) {
                            //Add any IP addresses that were detected
                            if (currIPAddresses.size() > 0) {
                                // One connection descriptor is made per detected IP address. With
                                // no address the bare descriptor is kept, so a connection is not
                                // lost for lack of an IP.
                                for (String tmpIP : currIPAddresses) {
                                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                            currConnectionDescriptor.getVirtualNetworkType(), currConnectionDescriptor.getVirtualNetworkID(),
                                            currConnectionDescriptor.getGuestID());
                                    newDesc.setIpAddress(tmpIP);
                                    newDesc.setLifespan(currConnectionDescriptor.getLifespan());
                                    newDesc.setNICAddress(currConnectionDescriptor.getNICAddress());
                                    // The port type is the last Porttype value seen for this
                                    // connection, or null if there was none.
                                    newDesc.setPortType(porttype);
                                    vmDescriptorList.add(newDesc);

                                    // Update all descriptor list
                                    if (!allDescriptorList.contains(newDesc)) {
                                        allDescriptorList.add(newDesc);
                                    }
                                }
                            } else {
                                vmDescriptorList.add(currConnectionDescriptor);

                                //Update all descriptor list
                                if (!allDescriptorList.contains(currConnectionDescriptor)) {
                                    allDescriptorList.add(currConnectionDescriptor);
                                }
                            }
                            // Cleared so that the next "Adapter Owner" line does not push this
                            // connection a second time.
                            currConnectionDescriptor = null;
                        }

                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    }

                    // Port type, capture switches and collected IPs belong to one connection and
                    // must not carry over to the next network.
                    porttype = null;
                    searchForIPAddresses = false;
                    searchForMacIPAddresses = false;
                    currIPAddresses.clear();
                }
            }

            //If we encounter a new connection and the previous connection is not null, add the connection.
            if (tmpLine.startsWith("Adapter Owner")) {
                // Transfer the IP address to the previous connection
                if (currConnectionDescriptor != null) {
                    //Add any IP addresses that were detected
                    if (currIPAddresses.size() > 0) {
                        for (String tmpIP : currIPAddresses) {
                            VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                    currConnectionDescriptor.getVirtualNetworkType(), currConnectionDescriptor.getVirtualNetworkID(),
                                    currConnectionDescriptor.getGuestID());
                            newDesc.setIpAddress(tmpIP);
                            newDesc.setLifespan(currConnectionDescriptor.getLifespan());
                            newDesc.setNICAddress(currConnectionDescriptor.getNICAddress());
                            newDesc.setPortType(porttype);
                            vmDescriptorList.add(newDesc);

                            // Update all descriptor list
                            if (!allDescriptorList.contains(newDesc)) {
                                allDescriptorList.add(newDesc);
                            }
                        }
                    } else {
                        vmDescriptorList.add(currConnectionDescriptor);

                        //Update all descriptor list
                        if (!allDescriptorList.contains(currConnectionDescriptor)) {
                            allDescriptorList.add(currConnectionDescriptor);
                        }
                    }
                }

                currIPAddresses.clear();
                porttype = null;
                searchForIPAddresses = false;
                searchForMacIPAddresses = false;
                currConnectionDescriptor = null;

                // Tokens are split on single spaces: token 2 is the owning guest and token 4 the
                // NIC. This line must follow a header whose network is in guestLANList or
                // vswitchList. Otherwise the lookup below gets index -1 and throws
                // IndexOutOfBoundsException outside the try block.
                String tmpLineParts[] = tmpLine.split(" ");
                String tmpGuestName = tmpLineParts[2];
                // SYSTEM-owned adapters get no descriptor. IP lines listed under them are still
                // collected, but are cleared at the next reset because no connection is pending.
                if ("SYSTEM".equals(tmpGuestName)) {
                    WAVECORManager
                            .getInstance()
                            .updateCOREntryLog(
                                    getRequest(),
                                    getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                    "Skipping Adapter Owned by SYSTEM...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    continue;
                }

                //Get the NIC address
                String tmpNICAddress = tmpLineParts[4];
                // Appending a dot guarantees that indexOf finds one, so only the part before the
                // first dot is kept: "0600.P00" becomes "0600" and "0600" stays "0600".
                tmpNICAddress = tmpNICAddress + ".";
                tmpNICAddress = tmpNICAddress.substring(0, tmpNICAddress.indexOf("."));

                //Try to locate the descriptor of the virtual network to which this
                //connection refers to
                VirtualNetworkDescriptor tmpVNDescriptor = allVirtualNetworkDescriptorList.get(allVirtualNetworkDescriptorList.indexOf(currVNDescriptor));

                //Create the desired descriptor
                currConnectionDescriptor = new VirtualNetworkConnectionDescriptor(tmpVNDescriptor.getVirtualNetworkType(),
                        tmpVNDescriptor.getVirtualNetworkID(),
                        sys.getName() + "." + tmpGuestName);
                currConnectionDescriptor.setNICAddress(tmpNICAddress);
            }

            // Matched regardless of case. The value after the first colon is trimmed and
            // uppercased; for example, "Porttype: access" gives "ACCESS".
            if (tmpLine.toUpperCase().startsWith("PORTTYPE")) {
                porttype = tmpLine.substring(tmpLine.indexOf(":") + 1).trim().toUpperCase();
            }

            //switch on searching for IP addresses
            if (tmpLine.startsWith("Unicast IP Addresses")) {
                searchForIPAddresses = true;
            }

            //switch off searching for IP addresses
            if (tmpLine.startsWith("Multicast IP Addresses")) {
                // This line is still scanned while capture is on, then capture stops, so addresses
                // listed under the Multicast heading are never collected.
                searchForIPAddresses = false;
            }

            //switch on searching for Mac with IP addresses
            if (tmpLine.startsWith("Unicast MAC Addresses:")) {
                searchForMacIPAddresses = true;
            }

            //switch off searching for Mac with IP addresses
            if (tmpLine.startsWith("Multicast MAC Addresses:")) {
                searchForMacIPAddresses = false;
            }
        }

        //If a connection descriptor was still under consideration, add it
        if (currConnectionDescriptor != null) {
            //Add any IP addresses that were detected
            if (currIPAddresses.size() > 0) {
                // The last connection has no following line to push it, so it is pushed here.
                // Unlike the pushes inside the loop, this one skips descriptors already in
                // vmDescriptorList.
                for (String tmpIP : currIPAddresses) {
                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                            currConnectionDescriptor.getVirtualNetworkType(), currConnectionDescriptor.getVirtualNetworkID(),
                            currConnectionDescriptor.getGuestID());
                    newDesc.setIpAddress(tmpIP);
                    newDesc.setNICAddress(currConnectionDescriptor.getNICAddress());
                    newDesc.setLifespan(currConnectionDescriptor.getLifespan());
                    newDesc.setPortType(porttype);

                    if (!vmDescriptorList.contains(newDesc)) {
                        vmDescriptorList.add(newDesc);
                        // Update all descriptor list
                        if (!allDescriptorList.contains(newDesc)) {
                            allDescriptorList.add(newDesc);
                        }
                    }
                }
            } else {
                if (!vmDescriptorList.contains(currConnectionDescriptor)) {
                    vmDescriptorList.add(currConnectionDescriptor);
                    //Update all descriptor list
                    if (!allDescriptorList.contains(currConnectionDescriptor)) {
                        allDescriptorList.add(currConnectionDescriptor);
                    }
                }
            }
        }


        // ############### Start for SSI #####################
        //Using the data from the Q LAN ACCESS output send by the current system open connection,
        //build an equivalent list of user to connection descriptors to be compared with the list
        //of descriptors retrieved from database
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Building virtual network connection descriptors from Q LAN ACCESS ...", WAVEDebug.DEBUG_LVL_INFORMATION);
        List<VirtualNetworkConnectionDescriptor> vmACCDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
        // True only while reading a network's authorized user list. Set after "Authorized
        // userids:", cleared by "RDEV:" or by a new network header.
        boolean checkAuthrized = false;
        //Authorized users of the current virtual network mapped to their port type
        HashMap<String, String> authMap = new HashMap<String, String>();

        // currVNDescriptor still holds the last network from Q LAN DETAILS, so the first header
        // here takes the else branch. authMap is empty at that point, so nothing is pushed for it.
        for (String tmpLine : qLANAccessData) {
            tmpLine = WAVEstr.clean(tmpLine);

            if (tmpLine.startsWith("LAN ") || tmpLine.startsWith("VSWITCH ")) {
                //Skip lines that describe a connection
                if (tmpLine.indexOf("Connection:") < 0) {
                    HashMap<String, String> switchMap = parseVswitchLine(sys, tmpLine);
                    String tmpVirtualNetworkName = switchMap.get("Name");
                    String tmpVirtualNetworkOwner = switchMap.get("Owner");
                    String tmpVirtualNetworkProtocol = switchMap.get("Type");
                    String tmpLineParts[] = tmpLine.split(" ");
                    String tmpVirtualNetworkType = "zVMVSwitch";
                    if (tmpLine.startsWith("LAN")) {
                        tmpVirtualNetworkProtocol = tmpLineParts[4];
                        tmpVirtualNetworkType = "zVMLAN";
                    }

                    //Store the last found virtual network under consideration
                    if (currVNDescriptor == null) {
                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    } else {
                        //Push the authorized users of the previous virtual network in the access list
                        VirtualNetworkDescriptor tmpVNDescriptor = allVirtualNetworkDescriptorList.get(allVirtualNetworkDescriptorList.indexOf(currVNDescriptor));
                        if (tmpVNDescriptor != null && !authMap.isEmpty()) {
                            Iterator<Entry<String, String>> detectedACCI = authMap.entrySet().iterator();
                            String userACC;
                            while (detectedACCI.hasNext()) {
                                Entry<String, String> detectedACCMap = detectedACCI.next();
                                userACC = detectedACCMap.getKey();
                                //Create the desired descriptor
                                VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                        tmpVNDescriptor.getVirtualNetworkType(),
                                        tmpVNDescriptor.getVirtualNetworkID(),
                                        sys.getName() + "." + userACC);
                                newDesc.setPortType(detectedACCMap.getValue());
                                vmACCDescriptorList.add(newDesc);
                            }
                        }

                        currVNDescriptor = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner,
                                tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                    }

                    checkAuthrized = false;
                    authMap.clear();
                }
            }

            if (tmpLine.startsWith("RDEV:")) {
                checkAuthrized = false;
            }

            if (tmpLine.startsWith("Authorized userids:")) {
                checkAuthrized = true;
                // continue keeps the header line itself from being read as a list of user IDs.
                continue;
            }

            if (checkAuthrized) {
                // In the "USER Porttype: TYPE ..." form, the first token is the user and the word
                // after the marker is the port type, uppercased. The type must be followed by a
                // space, or indexOf gives -1 and substring throws. Example: "GUEST1 Porttype:
                // Access x" gives GUEST1 mapped to ACCESS.
                if (tmpLine.indexOf(" Porttype: ") > 0) {
                    String user = tmpLine.substring(0, tmpLine.indexOf(" ")).trim();
                    if (!user.equalsIgnoreCase("SYSTEM")) {
                        String type = tmpLine.substring(tmpLine.indexOf(" Porttype: ") + " Porttype: ".length());
                        type = type.substring(0, type.indexOf(" ")).toUpperCase();
                        authMap.put(user, type);
                    }
                } else {
                    //parse user only
                    String[] users = tmpLine.split(" ");
                    for (int cnt = 0; cnt < users.length; cnt++) {
                        if (!users[cnt].equalsIgnoreCase("SYSTEM")) {
                            authMap.put(users[cnt], "N/A");
                        }
                    }
                }
            }
        }

        // ##### Add the authorized users of the last virtual network ###
        if (currVNDescriptor != null && !authMap.isEmpty()) {
            // The last network has no following header to trigger its push, so its users are
            // pushed here. These descriptors also get the network's default NIC.
            VirtualNetworkDescriptor tmpVNDescriptor = allVirtualNetworkDescriptorList.get(allVirtualNetworkDescriptorList.indexOf(currVNDescriptor));
            if (tmpVNDescriptor != null && !authMap.isEmpty()) {
                Iterator<Entry<String, String>> detectedACCI = authMap.entrySet().iterator();
                while (detectedACCI.hasNext()) {
                    Entry<String, String> userACCEntry = detectedACCI.next();
                    String userACC = userACCEntry.getKey();
                    //Create the desired descriptor
                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                            tmpVNDescriptor.getVirtualNetworkType(),
                            tmpVNDescriptor.getVirtualNetworkID(),
                            sys.getName() + "." + userACC);
                    newDesc.setPortType(userACCEntry.getValue());
                    newDesc.setNICAddress(tmpVNDescriptor.getDefaultNIC());
                    vmACCDescriptorList.add(newDesc);
                }
            }
        }
        // ############## end SSI for q lan access #########################

        //Build the mapping between user IDs and profiles
        WAVECORManager
                .getInstance()
                .updateCOREntryLog(
                        getRequest(),
                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                        "Scanning z/VM profiles...", WAVEDebug.DEBUG_LVL_INFORMATION);
        HashMap<String, List<String>> profileToUserMap = new HashMap<String, List<String>>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> profileRetObj = ConnectionToSQLProfiles.getInstance().getAllProfiles(sys.getName());
        if (profileRetObj.isEndedOK()) {
            for (HashMap<String, Object> tmpProfMap : profileRetObj.getReturnData()) {
                String tmpProfileID = (String) tmpProfMap.get("VM_Profile_Full_Name");
                String tmpProfileName = (String) tmpProfMap.get("VM_Profile_Name");

                // The guest list is looked up by the full profile name but stored under the short
                // name.
                UnifiedExternalReturnObject<List<String>> userToProfileRetObj = ConnectionToSQLGuests.getInstance().getAllGuestsUsingProfile(tmpProfileID);
                // A failed guest lookup for any single profile aborts the whole run before any
                // connection is written.
                if (userToProfileRetObj.isEndedError()) {
                    throw new BTSExceptionRequestProcessor("Error retrieving z/VM User list for z/VM profile " + tmpProfileID + " from database." + "RC: " + userToProfileRetObj.getRC() + ", RS: " + userToProfileRetObj.getRS());
                }

                // Keyed by the short profile name because NICDEF owners are matched against it
                // below, while the guest lookup uses the full name.
                profileToUserMap.put(tmpProfileName, userToProfileRetObj.getReturnData());
            }

            //Build virtual network descriptors from NICDEF statements
            WAVECORManager
                    .getInstance()
                    .updateCOREntryLog(
                            getRequest(),
                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                            "Building virtual network connection descriptors from NICDEF...", WAVEDebug.DEBUG_LVL_INFORMATION);
            List<VirtualNetworkConnectionDescriptor> nicdefDescriptorList = new ArrayList<VirtualNetworkConnectionDescriptor>();
            // With no NICDEF lines for this system, every connection is judged by the database and
            // Q LAN DETAILS alone, so only scenarios 2, 4 and 6 can apply.
            List<String> sysNic = nicdefInformationPerSystemMap.get(sys);
            if (sysNic != null) {
                for (String tmpLine : sysNic) {
                    // Each line is "statement@owner": the owner follows the first "@" and the
                    // statement precedes it. A line without "@" makes the statement substring
                    // throw StringIndexOutOfBoundsException.
                    tmpLine = WAVEstr.clean(tmpLine);

                    //Extract the user ID that owns this NICDEF statement
                    String tmpGuestID = tmpLine.substring(tmpLine.indexOf("@") + 1);

                    //Extract the NICDEF statement
                    String tmpNICDEFStatement = tmpLine.substring(0, tmpLine.indexOf("@"));

                    // Token 1 of the statement is used as the NIC address.
                    String statementParts[] = tmpNICDEFStatement.split(" ");

                    //NIC name
                    String tmpNICAddress = statementParts[1];

                    //Extract the virtual network name
                    if (tmpNICDEFStatement.contains(" LAN ")) {
                        // Reached only for statements containing " LAN "; any other NICDEF
                        // statement produces no connection.
                        String tmpVirtualNetworkName = "";
                        String tmpVirtualNetworkOwner = "";
                        // Without a TYPE clause the protocol stays QDIO. Any type starting with
                        // HIPER is reduced to HIPER; for example, "HIPERS" becomes "HIPER".
                        String tmpVirtualNetworkProtocol = "QDIO";

                        //Take the protocol from the TYPE clause; any HIPER type maps to HIPER
                        if (tmpNICDEFStatement.contains(" TYPE ")) {
                            String virtualNetworkInfo = tmpNICDEFStatement.substring(tmpNICDEFStatement.indexOf(" TYPE "));
                            virtualNetworkInfo = WAVEstr.clean(virtualNetworkInfo);
                            String virtualNetworkInfoParts[] = virtualNetworkInfo.split(" ");
                            tmpVirtualNetworkProtocol = virtualNetworkInfoParts[1];

                            if (tmpVirtualNetworkProtocol.startsWith("HIPER")) {
                                tmpVirtualNetworkProtocol = "HIPER";
                            }
                        }

                        //Try to find the name of the virtual network
                        if (tmpNICDEFStatement.contains(" LAN ")) {
                            // The statement is the part of the line before "@", and it contains "
                            // LAN ", so the index found in the full line is also valid in the
                            // statement. After cleaning, token 1 is taken as the owner and token 2
                            // as the network name.
                            String virtualNetworkInfo = tmpNICDEFStatement.substring(tmpLine.indexOf(" LAN "));
                            virtualNetworkInfo = WAVEstr.clean(virtualNetworkInfo);
                            String virtualNetworkInfoParts[] = virtualNetworkInfo.split(" ");
                            tmpVirtualNetworkName = virtualNetworkInfoParts[2];
                            tmpVirtualNetworkOwner = virtualNetworkInfoParts[1];
                        }

                        //Treat the connection as a vswitch unless a matching guest LAN is found
                        String tmpVirtualNetworkType = "zVMVSwitch";

                        //Lookup the appropriate descriptor
                        for (VirtualNetworkDescriptor tmpDesc : guestLANList) {
                            if (tmpDesc.getVirtualNetworkName().equals(tmpVirtualNetworkName) && tmpDesc.getVirtualNetworkOwner().equals(tmpVirtualNetworkOwner) && tmpDesc.getVirtualNetworkProtocol().equals(tmpVirtualNetworkProtocol)) {
                                tmpVirtualNetworkType = "zVMLAN";
                                break;
                            }
                        }
                        VirtualNetworkDescriptor newVNDesc = new VirtualNetworkDescriptor(tmpVirtualNetworkName, tmpVirtualNetworkOwner, tmpVirtualNetworkType, tmpVirtualNetworkProtocol, "", "0");
                        // A NICDEF naming a network that is in neither list is only logged; no
                        // connection is built for it.
                        int vnDescriptorIndex = allVirtualNetworkDescriptorList.indexOf(newVNDesc);
                        if (vnDescriptorIndex < 0) {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Found connection between " + tmpGuestID + " and non-existent virtual network " + tmpVirtualNetworkName, WAVEDebug.DEBUG_LVL_INFORMATION);
                        } else {
                            //Add a user connection to the NICDEF descriptor list
                            VirtualNetworkDescriptor tmpDesc = allVirtualNetworkDescriptorList.get(vnDescriptorIndex);
                            String tmpVirtualNetworkID = tmpDesc.getVirtualNetworkID();

                            // The NICDEF owner is tried as a profile name first. A profile's
                            // NICDEF becomes one PROFILE connection for each guest using that
                            // profile. Any other owner is one guest and gets PERMANENT. Guest IDs
                            // from the profile map are used as returned, while the single-guest
                            // case prefixes the system name.
                            if (profileToUserMap.containsKey(tmpGuestID)) {
                                //The NICDEF statement maps to a list of users
                                List<String> guestsUsingProfileList = profileToUserMap.get(tmpGuestID);

                                for (String tmpUserID : guestsUsingProfileList) {
                                    VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpVirtualNetworkType, tmpVirtualNetworkID, tmpUserID);
                                    newDesc.setNICAddress(tmpNICAddress);
                                    newDesc.setLifespan(ConnLifespan.PROFILE);
                                    nicdefDescriptorList.add(newDesc);

                                    //Keep track of all new descriptors
                                    boolean foundInAllList = false;
                                    // This match uses only guest, network type and network ID. A
                                    // NICDEF connection already known from the database or Q LAN
                                    // DETAILS, under any IP or NIC, is therefore not added twice;
                                    // the contains() checks above use equals instead.
                                    for (VirtualNetworkConnectionDescriptor tmpAllDesc : allDescriptorList) {
                                        //Check if the current descriptor matches
                                        if (tmpAllDesc.getGuestID().equals(newDesc.getGuestID())
                                                && tmpAllDesc.getVirtualNetworkType().equals(newDesc.getVirtualNetworkType())
                                                && tmpAllDesc.getVirtualNetworkID().equals(newDesc.getVirtualNetworkID())) {
                                            foundInAllList = true;
                                            break;
                                        }
                                    }
                                    if (!foundInAllList) {
                                        allDescriptorList.add(newDesc);
                                    }
                                }
                            } else {
                                VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpVirtualNetworkType, tmpVirtualNetworkID, sys.getName() + "." + tmpGuestID);
                                newDesc.setNICAddress(tmpNICAddress);
                                // The guest ID is the system name, a dot and the NICDEF owner, the
                                // same form used for guests read from Q LAN DETAILS.
                                newDesc.setLifespan(ConnLifespan.PERMANENT);
                                nicdefDescriptorList.add(newDesc);

                                //Keep track of all new descriptors
                                boolean foundInAllList = false;
                                for (VirtualNetworkConnectionDescriptor tmpAllDesc : allDescriptorList) {
                                    //Check if the current descriptor matches
                                    if (tmpAllDesc.getGuestID().equals(newDesc.getGuestID())
                                            && tmpAllDesc.getVirtualNetworkType().equals(newDesc.getVirtualNetworkType())
                                            && tmpAllDesc.getVirtualNetworkID().equals(newDesc.getVirtualNetworkID())) {
                                        foundInAllList = true;
                                        break;
                                    }
                                }
                                if (!foundInAllList) {
                                    allDescriptorList.add(newDesc);
                                }
                            }
                        }
                    }
                }
            }

            //Run all different scenarios
            WAVECORManager
                    .getInstance()
                    .updateCOREntryLog(
                            getRequest(),
                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                            "Running virtual network connection scenarios...", WAVEDebug.DEBUG_LVL_INFORMATION);
            List<VirtualNetworkConnectionDescriptor> connToAddList = new ArrayList<VirtualNetworkConnectionDescriptor>();
            List<VirtualNetworkConnectionDescriptor[]> connToUpdateList = new ArrayList<VirtualNetworkConnectionDescriptor[]>();
            List<VirtualNetworkConnectionDescriptor> connToMarkInconsistentList = new ArrayList<VirtualNetworkConnectionDescriptor>();

            // No connection is added, updated or deleted until this loop ends, so a failure inside
            // it leaves the connection records as they were. Every exception is rethrown with its
            // class name prepended. That includes the processor exceptions thrown in the
            // scenarios, so their message gains that prefix.
            try {
                for (VirtualNetworkConnectionDescriptor tmpDesc : allDescriptorList) {
                    // The copy keeps the values from before any scenario changes tmpDesc. It
                    // supplies the old side of the update audit and, on a NIC change, the record
                    // to delete.
                    VirtualNetworkConnectionDescriptor oldDesc = tmpDesc.copy();
                    WAVECORManager
                            .getInstance()
                            .updateCOREntryLog(
                                    getRequest(),
                                    getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                    "Running scenarios for virtual network connection connected to z/VM guest " + tmpDesc.getGuestID() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    // These use the descriptor's equals, so a source counts only when it holds a
                    // matching descriptor as a whole. Every entry of allDescriptorList came from
                    // the database, Q LAN DETAILS or NICDEF, so at least one source is always
                    // found. Q LAN ACCESS entries never enter that list; they only adjust port
                    // types.
                    boolean foundInDB = dbDescriptorList.contains(tmpDesc);
                    boolean foundInVM = vmDescriptorList.contains(tmpDesc);
                    //For SSI check users accessed from the other system
                    boolean foundINACC = vmACCDescriptorList.contains(tmpDesc);
                    // Scenarios 1 to 4 need foundInDB and a connection ID, and differ only in
                    // foundInVM and nicdefDescriptor. Scenarios 5 to 7 need !foundInDB. So each
                    // entry runs at most one scenario, and a database entry without a connection
                    // ID runs none.
                    boolean foundInNICDEF = false;
                    VirtualNetworkConnectionDescriptor nicdefDescriptor = null;

                    // The same three-field match as when the NICDEF list was merged, so a NICDEF
                    // entry pairs with a database or z/VM connection whatever its IP address, NIC
                    // or lifespan.
                    for (VirtualNetworkConnectionDescriptor tmpNICDEFDesc : nicdefDescriptorList) {
                        if (tmpNICDEFDesc.getGuestID().equals(tmpDesc.getGuestID()) && tmpNICDEFDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID()) && tmpNICDEFDesc.getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType())) {
                            foundInNICDEF = true;
                            nicdefDescriptor = tmpNICDEFDesc;
                            break;
                        }
                    }

                    //Scenario 1 - Virtual Network Connection is present in DB, present in VM, present in NICDEF
                    if (foundInDB && foundInVM && nicdefDescriptor != null
                            && tmpDesc.getVirtualNetworkConnectionID() != null) {
                        // Only this scenario compares NIC addresses. The others keep the database
                        // NIC, or take the z/VM or NICDEF one outright.
                        boolean shouldUpdate = false;

                        // The z/VM IP replaces the stored one only when z/VM reports a non-empty
                        // address, so a missing or empty z/VM address never clears a stored IP.
                        VirtualNetworkConnectionDescriptor dbDescriptor = dbDescriptorList.get(dbDescriptorList.indexOf(tmpDesc));
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
                        //For SSI check users accessed from the other system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }

                        //Check IP address first
                        if (dbDescriptor.getIpAddress() == null && vmDescriptor.getIpAddress() != null && vmDescriptor.getIpAddress().length() > 0) {
                            tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                            shouldUpdate = true;
                        } //condition when IP address already populated but the virtual one is different than current
                        else if ((dbDescriptor.getIpAddress() != null || vmDescriptor.getIpAddress() != null) && !dbDescriptor.getIpAddress().equals(vmDescriptor.getIpAddress())
                                && vmDescriptor.getIpAddress() != null
                                && vmDescriptor.getIpAddress().length() > 0) {
                            tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                            shouldUpdate = true;
                        }

                        //Take the port type reported by z/VM unless it is unknown
                        if (vmDescriptor.getPortType() != null && !vmDescriptor.getPortType().equals("UNKNOWN")) {
                            tmpDesc.setPortType(vmDescriptor.getPortType());
                        }
                        if (tmpDesc.getInconsistency() != 0) {
                            tmpDesc.setInconsistency(0);
                            shouldUpdate = true;
                        }

                        //Set the scope of the connection as read from NICDEF, if the current scope is different
                        ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                        // NICDEF descriptors built above always carry PROFILE or PERMANENT, so
                        // PERMANENT here is only a fallback.
                        if (newLifespan == null) {
                            newLifespan = ConnLifespan.PERMANENT;
                        }

                        if (dbDescriptor.getLifespan() != newLifespan) {
                            tmpDesc.setLifespan(newLifespan);
                            shouldUpdate = true;
                        }

                        //Update the NIC address, if necessary
                        boolean inconsistentNIC = false;
                        // NIC addresses are compared as strings, so the database NIC must be
                        // non-null here.
                        if (!dbDescriptor.getNICAddress().equals(vmDescriptor.getNICAddress())) {
                            inconsistentNIC = true;
                            tmpDesc.setNICAddress(vmDescriptor.getNICAddress());
                        }

                        //For SSI check users accessed from other system to check the port type of these connections
                        if (accDescriptor != null) {
                            //For SSI check users accessed from other system
                            if (!dbDescriptor.getPortType().equals(accDescriptor.getPortType())) {
                                tmpDesc.setPortType(accDescriptor.getPortType());
                                shouldUpdate = true;
                            }
                        }

                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        // Every connection in scenarios 1, 2, 5 and 6 must fall in a known
                        // segment. A miss aborts the whole run before any connection is written.
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }
                        if (!newSegment.getVirtualNetworkSegmentID().equals(tmpDesc.getVnsID())) {
                            tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());
                            shouldUpdate = true;
                        }

                        //Add the connection to the update list
                        if (shouldUpdate) {
                            connToUpdateList.add(new VirtualNetworkConnectionDescriptor[]{oldDesc, tmpDesc});
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Virtual network connection added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
                        }

                        //Add the current connection to the inconsistent list
                        if (inconsistentNIC) {
                            // A changed NIC address is not written in place. The changed
                            // descriptor is queued as a new connection. The copy taken before the
                            // scenarios, which still holds the old connection ID, is queued for
                            // deletion.
                            connToAddList.add(tmpDesc);
                            connToMarkInconsistentList.add(oldDesc);
                        }
                    }

                    //Scenario 2 - Virtual Network Connection is present in DB, present in VM, not present in NICDEF
                    if (foundInDB && foundInVM && nicdefDescriptor == null
                            && tmpDesc.getVirtualNetworkConnectionID() != null) {
                        boolean shouldUpdate = false;

                        VirtualNetworkConnectionDescriptor dbDescriptor = dbDescriptorList.get(dbDescriptorList.indexOf(tmpDesc));
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
                        //For SSI check users used from other system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }

                        //Check IP address
                        if (dbDescriptor.getIpAddress() == null && vmDescriptor.getIpAddress() != null && vmDescriptor.getIpAddress().length() > 0) {
                            tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                            shouldUpdate = true;
                        } else {
                            if (dbDescriptor.getIpAddress() != null) {
                                if (!dbDescriptor.getIpAddress().equals(vmDescriptor.getIpAddress())
                                        && vmDescriptor.getIpAddress() != null
                                        && vmDescriptor.getIpAddress().length() > 0) {
                                    tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                                    shouldUpdate = true;
                                }
                            }
                        }

                        //Take the port type reported by z/VM unless it is unknown
                        if (vmDescriptor.getPortType() != null && !vmDescriptor.getPortType().equals("UNKNOWN")) {
                            tmpDesc.setPortType(vmDescriptor.getPortType());
                        }

                        //Mark the connection as not inconsistent
                        if (tmpDesc.getInconsistency() != 0) {
                            tmpDesc.setInconsistency(0);
                            shouldUpdate = true;
                        }

                        //Mark the connection as temporary, if it is not already
                        if (dbDescriptor.getLifespan() != ConnLifespan.TEMPORARY) {
                            // A connection seen on z/VM without a NICDEF entry is stored as
                            // TEMPORARY, whatever lifespan the database had.
                            tmpDesc.setLifespan(ConnLifespan.TEMPORARY);
                            shouldUpdate = true;
                        }
                        //For SSI check users accessed from other system to check the port type of these connections
                        if (accDescriptor != null) {
                            // The access list port type is applied after the z/VM one, so it wins.
                            // A difference from the stored port type is enough on its own to queue
                            // the update.
                            if (!dbDescriptor.getPortType().equals(accDescriptor.getPortType())) {
                                tmpDesc.setPortType(accDescriptor.getPortType());
                                shouldUpdate = true;
                            }
                        }
                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }
                        if (!tmpDesc.getVnsID().equals(newSegment.getVirtualNetworkSegmentID())) {
                            tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());
                            shouldUpdate = true;
                        }

                        //Add the connection to the update list
                        if (shouldUpdate) {
                            connToUpdateList.add(new VirtualNetworkConnectionDescriptor[]{oldDesc, tmpDesc});
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Virtual network connection added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
                        }
                    }

                    //Scenario 3 - Virtual Network Connection is present in DB, not present in VM, present in NICDEF
                    if (foundInDB && !foundInVM && nicdefDescriptor != null
                            && tmpDesc.getVirtualNetworkConnectionID() != null) {
                        boolean shouldUpdate = false;

                        VirtualNetworkConnectionDescriptor dbDescriptor = dbDescriptorList.get(dbDescriptorList.indexOf(tmpDesc));
                        //Check if the current guest has more than one connection in the database
                        List<VirtualNetworkConnectionDescriptor> dbDecsList = new ArrayList<VirtualNetworkConnectionDescriptor>();
                        for (VirtualNetworkConnectionDescriptor tmpDBDesc : dbDescriptorList) {
                            if (tmpDBDesc.getGuestID().equals(tmpDesc.getGuestID()) && tmpDBDesc.getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType()) && tmpDBDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID())) {
                                dbDecsList.add(tmpDBDesc);
                            }
                        }

                        // Several database records can share guest, network type and network ID.
                        // Only when there is more than one and the guest is Active is this record
                        // dropped. Taking it out of dbDescriptorList lowers the count seen by
                        // later records of the same group, so a later one can reach the else
                        // branch and be kept.
                        if (dbDecsList.size() > 1) {
                            //If the guest is running we should mark the connection as inconsistent
                            UnifiedExternalReturnObject<String> guestStatusRet = ConnectionToSQLGuests.getInstance().getStatusForUser(tmpDesc.getGuestID());
                            // If the status lookup fails, or the guest is not Active, this record
                            // is neither updated nor deleted in this run.
                            if (guestStatusRet.isEndedOK()) {
                                String guestStatus = guestStatusRet.getReturnData();
                                if (guestStatus.equals("Active")) {
                                    connToMarkInconsistentList.add(tmpDesc);
                                    dbDescriptorList.remove(tmpDesc);
                                }
                            }
                        } else {
                            //Mark the connection as not inconsistent
                            if (tmpDesc.getInconsistency() != 0) {
                                // A single database record is kept even though z/VM does not
                                // report it, because a NICDEF still defines it. Only the
                                // inconsistency flag and the lifespan are refreshed.
                                tmpDesc.setInconsistency(0);
                                shouldUpdate = true;
                            }

                            //Update the scope according to the NICDEF
                            ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                            if (newLifespan == null) {
                                newLifespan = ConnLifespan.PERMANENT;
                            }

                            if (dbDescriptor.getLifespan() != newLifespan) {
                                tmpDesc.setLifespan(newLifespan);
                                shouldUpdate = true;
                            }

                            //Add the connection to the update list
                            if (shouldUpdate) {
                                connToUpdateList.add(new VirtualNetworkConnectionDescriptor[]{oldDesc, tmpDesc});
                                WAVECORManager
                                        .getInstance()
                                        .updateCOREntryLog(
                                                getRequest(),
                                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                                "Virtual network connection added to update list", WAVEDebug.DEBUG_LVL_INFORMATION);
                            }
                        }
                    }

                    //Scenario 4 - Virtual Network Connection is present in DB, not present in VM, not present in NICDEF
                    //If the connection is not already marked as inconsistent, marked it as so
                    if (foundInDB && !foundInVM && nicdefDescriptor == null
                            && tmpDesc.getVirtualNetworkConnectionID() != null && tmpDesc.getInconsistency() != 1) {
                        // Neither z/VM nor a NICDEF knows the connection, so it goes on the
                        // deletion list. A record already at inconsistency 1 is skipped.
                        tmpDesc.setInconsistency(1);
                        connToMarkInconsistentList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection added to inconsistent list", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }

                    //Scenario 5 - Virtual Network Connection is not present in DB, present in VM, present in NICDEF
                    if (!foundInDB && foundInVM && nicdefDescriptor != null) {
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
                        //For SSI check users accessed from other system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }
                        // A new connection backed by a NICDEF. Address, NIC and port type come
                        // from z/VM and lifespan from the NICDEF. The access list port type
                        // overrides the z/VM one when the guest is listed there.
                        tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                        tmpDesc.setNICAddress(vmDescriptor.getNICAddress());
                        ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                        if (newLifespan == null) {
                            newLifespan = ConnLifespan.PERMANENT;
                        }
                        tmpDesc.setLifespan(newLifespan);

                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }

                        tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());
                        tmpDesc.setPortType(vmDescriptor.getPortType());

                        //For SSI
                        if (accDescriptor != null) {
                            tmpDesc.setPortType(accDescriptor.getPortType());
                        }
                        //Add the connection to the add list
                        connToAddList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection will be added to " + GlobalProductName.productShortName + " database", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }

                    //Scenario 6 - Virtual Network Connection is not present in DB, present in VM, not in NICDEF
                    if (!foundInDB && foundInVM && nicdefDescriptor == null) {
                        VirtualNetworkConnectionDescriptor vmDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));

                        tmpDesc.setIpAddress(vmDescriptor.getIpAddress());
                        tmpDesc.setNICAddress(vmDescriptor.getNICAddress());
                        tmpDesc.setPortType(vmDescriptor.getPortType());
                        // Without a NICDEF the new connection is TEMPORARY, as in scenario 2, and
                        // the access list is not consulted.
                        tmpDesc.setLifespan(ConnLifespan.TEMPORARY);

                        //Find the virtual network segment to which the IP address belongs to
                        WAVEVirtualNetworkSegment newSegment = getVirtualNetworkSegmentForIPAddress(tmpDesc.getIpAddress(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(), allVirtualNetworkDescriptorList, vswitchList);
                        if (newSegment == null) {
                            throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment for IP address " + tmpDesc.getIpAddress());
                        }

                        tmpDesc.setVnsID(newSegment.getVirtualNetworkSegmentID());

                        //Add the connection to the add list
                        connToAddList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection will be added to " + GlobalProductName.productShortName + " database", WAVEDebug.DEBUG_LVL_INFORMATION);

                    }

                    //Scenario 7 - Virtual Network Connection is not present in DB, not present in VM, present in NICDEF.
                    if (!foundInDB && !foundInVM && nicdefDescriptor != null) {
                        //For SSI check users used from another system
                        VirtualNetworkConnectionDescriptor accDescriptor = null;
                        if (foundINACC) {
                            accDescriptor = vmACCDescriptorList.get(vmACCDescriptorList.indexOf(tmpDesc));
                        }
                        // Known only from a NICDEF: no IP address, the NICDEF NIC, and port type
                        // UNKNOWN unless the access list gives one. Its segment is set when the
                        // add runs.
                        tmpDesc.setIpAddress(null);
                        tmpDesc.setNICAddress(nicdefDescriptor.getNICAddress());
                        //Set the correct scope
                        ConnLifespan newLifespan = nicdefDescriptor.getLifespan();
                        if (newLifespan == null) {
                            newLifespan = ConnLifespan.PERMANENT;
                        }
                        tmpDesc.setLifespan(newLifespan);
                        tmpDesc.setPortType("UNKNOWN");
                        if (accDescriptor != null) {
                            tmpDesc.setPortType(accDescriptor.getPortType());
                        }
                        //Add the connection to the add list
                        connToAddList.add(tmpDesc);
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Virtual network connection will be added to " + GlobalProductName.productShortName + " database", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                }
            } catch (Exception e) {
                throw new BTSExceptionRequestProcessor(e.getClass() + ": " + e.getMessage());
            }

            // Adds run before updates and deletions. When scenario 1 sees a changed NIC, the
            // record with the new NIC is therefore inserted before the old record is deleted.
            if (connToAddList.size() > 0) {
                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(
                                getRequest(),
                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                "Adding new virtual network connection to " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                for (VirtualNetworkConnectionDescriptor tmpDesc : connToAddList) {
                    String virtualNetworkType = "zVMLAN";
                    // A missing network type defaults to zVMLAN. It becomes zVMVSwitch when any
                    // network with the same ID is in vswitchList, and a later non-match never
                    // switches it back.
                    if (tmpDesc.getVirtualNetworkType() == null) {
                        for (VirtualNetworkDescriptor tmpVNDesc : allVirtualNetworkDescriptorList) {
                            if (tmpVNDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID())) {
                                if (vswitchList.contains(tmpVNDesc)) {
                                    virtualNetworkType = "zVMVSwitch";
                                }
                            }
                        }
                        tmpDesc.setVirtualNetworkType(virtualNetworkType);
                    }
                    tmpDesc.setZvmSystem(sys);
                    // Any connection added without an IP address gets the network's unknown-IP
                    // segment, replacing any segment set earlier. Scenario 7 always has no IP
                    // address.
                    if (tmpDesc.getIpAddress() == null) {
                        UnifiedExternalReturnObject<String> unknownVNSIDRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getUnknownVNSIDForVirtualNetwork(tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID());
                        if (!unknownVNSIDRet.isEndedOK()) {
                            throw new BTSExceptionRequestProcessor("Failed to retrieve information about the unknown IP VNS for the virtual network." + "RC: " + unknownVNSIDRet.getRC() + "," + "RS: " + unknownVNSIDRet.getRS());
                        }
                        tmpDesc.setVnsID(unknownVNSIDRet.getReturnData());
                    }


                    // The name is only used in log text below, yet a failed or null lookup aborts
                    // the whole run.
                    UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID());
                    if (!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData() == null) {
                        throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + tmpDesc.getVirtualNetworkID() + "  " + tmpDesc.getVirtualNetworkType() + "." + " RC: " + vswitchProperties.getRC() + ", RS: " + vswitchProperties.getRS());
                    }
                    String vnName = vswitchProperties.getReturnData();


                    // Each returned descriptor is inserted with the z/VM system it carries, which
                    // need not be sys.
                    List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(null, tmpDesc);

                    for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Adding virtual network connection from z/VM guest: " + virtualNetworkConnectionDescriptor.getGuestID()
                                                + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType()
                                                + " " + vnName + " to " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(virtualNetworkConnectionDescriptor, virtualNetworkConnectionDescriptor.getZvmSystem().getName(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), WAVEvariables.getInstance().getCurrWAVEUserName());

                        if (addRetObj.isEndedOK()) {
                            // The generated key is stored back so that the Added message refers to
                            // the new row.
                            virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addRetObj.getReturnData().toString());

                            BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                            BTSMasterService.getInstance().queueMessage(addMsg);
                            writeAuditIPDiscoverSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                        } else {
                            String reason = "Failed to add new virtual network connection to database.";
                            writeAuditIPDiscoverFailure(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName(), reason);
                            throw new BTSExceptionRequestProcessor(reason + "RC: " + addRetObj.getRC() + "," + "RS: " + addRetObj.getRS());
                        }
                    }
                }
            }

            //Run the update list
            if (connToUpdateList.size() > 0) {
                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(
                                getRequest(),
                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                "Updating existing virtual network connections in " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // Each entry is a pair: index 0 holds the values before the scenarios, index 1 the
                // values to write.
                for (VirtualNetworkConnectionDescriptor[] tmpDesc : connToUpdateList) {
                    tmpDesc[1].setZvmSystem(sys);

                    UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(tmpDesc[1].getVirtualNetworkType(), tmpDesc[1].getVirtualNetworkID());
                    if (!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData() == null) {
                        throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + tmpDesc[1].getVirtualNetworkID() + "  " + tmpDesc[1].getVirtualNetworkType() + "." + " RC: " + vswitchProperties.getRC() + ", RS: " + vswitchProperties.getRS());
                    }
                    String vnName = vswitchProperties.getReturnData();

                    List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = createVirtualNetworkConnectionDescriptorlistforallSystemInDirectoryForUpdate(tmpDesc);
                    for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {

                        // The expanded update list can hold descriptors without a connection ID.
                        // Those are inserted as new connections rather than updated.
                        if (virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID() == null) {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Adding virtual network connection from z/VM guest " + virtualNetworkConnectionDescriptor.getGuestID() + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType() + " " + vnName + " to " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                            UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(virtualNetworkConnectionDescriptor, virtualNetworkConnectionDescriptor.getZvmSystem().getName(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), WAVEvariables.getInstance().getCurrWAVEUserName());

                            if (addRetObj.isEndedOK()) {
                                virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addRetObj.getReturnData().toString());

                                BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                                BTSMasterService.getInstance().queueMessage(addMsg);
                                writeAuditIPDiscoverSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                            } else {
                                String reason = "Failed to add new virtual network connection to database.";
                                writeAuditIPDiscoverFailure(virtualNetworkConnectionDescriptor.getIpAddress(), sys.getName(), reason);
                                throw new BTSExceptionRequestProcessor(reason + "RC: " + addRetObj.getRC() + "," + "RS: " + addRetObj.getRS());
                            }
                        } else {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                            "Updating virtual network connection: " + vnName + " in " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                            UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().updateVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getNICAddress(), virtualNetworkConnectionDescriptor.getLifespan(), virtualNetworkConnectionDescriptor.getVnsID(), virtualNetworkConnectionDescriptor.getPortType());
                            if (updateRetObj.isEndedOK()) {
                                BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                                BTSMasterService.getInstance().queueMessage(chgMsg);
                                //The following code write an audit with all the changes in the network connection
                                HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
                                // The ID is given as both old and new value, so the audit names
                                // the row even though the ID never changes.
                                valueMap.put("Virtual Network Connection ID", new String[]{virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID()});
                                valueMap.put("IP Address", new String[]{tmpDesc[0].getIpAddress(), virtualNetworkConnectionDescriptor.getIpAddress()});
                                valueMap.put("NIC Address", new String[]{tmpDesc[0].getNICAddress(), virtualNetworkConnectionDescriptor.getNICAddress()});
                                // Old and new lifespan and port type must be non-null here, or
                                // toString and toUpperCase throw.
                                valueMap.put("Lifespan", new String[]{tmpDesc[0].getLifespan().toString(), virtualNetworkConnectionDescriptor.getLifespan().toString()});
                                valueMap.put("VNS ID", new String[]{tmpDesc[0].getVnsID(), virtualNetworkConnectionDescriptor.getVnsID()});
                                valueMap.put("Port Type", new String[]{tmpDesc[0].getPortType().toUpperCase(), virtualNetworkConnectionDescriptor.getPortType().toUpperCase()});
                                // The audit message shows "unknown" when the connection has no IP
                                // address.
                                String IPaddress = "unknown";
                                if (virtualNetworkConnectionDescriptor.getIpAddress() != null) {
                                    IPaddress = virtualNetworkConnectionDescriptor.getIpAddress();
                                }
                                compareUpdatesAndWriteAudit("HWVB1011I", WAVEstr.convertStringsToLinkedList(new String[]{WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection"),
                                        IPaddress,
                                        virtualNetworkConnectionDescriptor.getZvmSystem().getName()}), valueMap);
                                // A segment change message is queued only when the connection has
                                // a segment ID.
                                if (virtualNetworkConnectionDescriptor.getVnsID() != null) {
                                    BTSMessagezVMObjectChanged VNSchgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", virtualNetworkConnectionDescriptor.getVnsID(), false);
                                    BTSMasterService.getInstance().queueMessage(VNSchgMsg);
                                }
                            } else {
                                throw new BTSExceptionRequestProcessor("Failed to update virtual network connection." + "RC: " + updateRetObj.getRC() + "," + "RS: " + updateRetObj.getRS());
                            }
                        }
                    }

                }
            }

            //Run the remove list
            if (connToMarkInconsistentList.size() > 0) {
                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(
                                getRequest(),
                                getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                "Removing virtual network connections from " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // Despite the list's name, every entry here is deleted from the database, not
                // flagged. Scenario 1 puts here the unchanged copy of a connection whose NIC
                // moved. Scenarios 3 and 4 put records that z/VM no longer reports.
                for (VirtualNetworkConnectionDescriptor tmpDesc : connToMarkInconsistentList) {
                    tmpDesc.setZvmSystem(sys);
                    UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID());
                    if (!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData() == null) {
                        throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + tmpDesc.getVirtualNetworkID() + "  " + tmpDesc.getVirtualNetworkType() + "." + " RC: " + vswitchProperties.getRC() + ", RS: " + vswitchProperties.getRS());
                    }
                    String vnName = vswitchProperties.getReturnData();
                    List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForRemoved(null, tmpDesc);
                    for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                                        "Removing virtual network connection from z/VM guest " + virtualNetworkConnectionDescriptor.getGuestID() + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType() + "with ID " + vnName + "from " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        UnifiedExternalReturnObject<Integer> remConnRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
                        if (remConnRet.isEndedOK()) {
                            // Unlike the added and changed messages, the removal key is the system
                            // object's string form, a dot, and the connection ID.
                            BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", virtualNetworkConnectionDescriptor.getZvmSystem() + "." + virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
                            BTSMasterService.getInstance().queueMessage(chgMsg);
                            writeAuditIPDeleteSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                        } else if (tmpDesc.getVirtualNetworkConnectionID().equals(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID())) {
                            String reason = "Failed to remove virtual network connection from DB.";
                            writeAuditIPDeleteFailure(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName(), reason);
                            throw new BTSExceptionRequestProcessor(reason + "RC: " + remConnRet.getRC() + "," + "RS: " + remConnRet.getRS());
                        } else {
                            WAVECORManager
                                    .getInstance()
                                    .updateCOREntryLog(
                                            getRequest(),
                                            this.getClass().getName(),
                                            "Failed to remove virtual network connection from DB for the second SSI system the connection may not be exist.", WAVEDebug.DEBUG_LVL_WARNING);
                        }
                    }

                }
            }


            // Reached only after every add, update and deletion succeeded, and only when the
            // profile list could be read.
            populateConnectiontoallSystemsinDirectory(sys);
        } else {
            // Without the profile list, no connection is added, updated or deleted in this run.
            throw new BTSExceptionRequestProcessor("Error retrieving z/VM profiles from database." + "RC: " + profileRetObj.getRC() + ", RS: " + profileRetObj.getRS());
        }


    }

	/**
	 * Covers the cast of the untyped property map when building the zVMuser.
	 */
	@SuppressWarnings("unchecked")
	private List<VirtualNetworkConnectionDescriptor> createVirtualNetworkConnectionDescriptorlistforallSystemInDirectoryForUpdate(VirtualNetworkConnectionDescriptor[] virtualNetworkConnectionDescriptorarr) throws BTSExceptionRequestProcessor
	{
		List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist = new ArrayList<VirtualNetworkConnectionDescriptor>();
		// Index 1 holds the new descriptor and index 0 the old one, so the array needs at least
		// two elements.
		VirtualNetworkConnectionDescriptor newVirtualNetworkConnectionDescriptor =virtualNetworkConnectionDescriptorarr[1];
		VirtualNetworkConnectionDescriptor oldVirtualNetworkConnectionDescriptor =virtualNetworkConnectionDescriptorarr[0];
		String guestid= newVirtualNetworkConnectionDescriptor.getGuestID();
		// The guest ID is expected in the form "system.guest", as built in
		// RemoveGuestConnectionInallSystemInDirectory; an ID without a dot throws
		// ArrayIndexOutOfBoundsException.
		String guestName= guestid.split("\\.")[1];
		UnifiedExternalReturnObject<HashMap<String,Object>> userProperties = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(newVirtualNetworkConnectionDescriptor.getZvmSystem().getName(), guestName);
		if(!(userProperties.isEndedOK()) || userProperties.getReturnData()==null)
			throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest " + guestName + " in z/VM system "+ guestid + ". RC: " + userProperties.getRC() + ", RS: " + userProperties.getRS()); 
		zVMuser currGuest = new zVMuser(userProperties.getReturnData(), newVirtualNetworkConnectionDescriptor.getZvmSystem()); 
		UnifiedExternalReturnObject<String>  vswitchPropertiesDBRet = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(newVirtualNetworkConnectionDescriptor.getVirtualNetworkType(),newVirtualNetworkConnectionDescriptor.getVirtualNetworkID()); 
    	if(!vswitchPropertiesDBRet.isEndedOK() || vswitchPropertiesDBRet.getReturnData() ==null )
			throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type "+newVirtualNetworkConnectionDescriptor.getVirtualNetworkID()+"  "+ newVirtualNetworkConnectionDescriptor.getVirtualNetworkType() +". RC: " + vswitchPropertiesDBRet.getRC() + ", RS: " + vswitchPropertiesDBRet.getRS());
    	String vnName = vswitchPropertiesDBRet.getReturnData();
    	// Only a guest whose definition is shared across the directory gets descriptors for the
    	// other systems in that directory.
    	if(currGuest.isUserDefinitionShared())
    	{
    		Integer directoryID = newVirtualNetworkConnectionDescriptor.getZvmSystem().getDirectoryID();
    		String currSys=newVirtualNetworkConnectionDescriptor.getZvmSystem().getName();
    		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
    		Iterator<zVMsystem> sysI = sysList.iterator();
    		while(sysI.hasNext())
    		{
    			zVMsystem tmpSys = sysI.next();
    			if(!tmpSys.getName().equals(currSys))
    		    {
    				VirtualNetworkConnectionDescriptor tmpDesc= createVirtualNetworkConnectionDescriptorForSystem(tmpSys, newVirtualNetworkConnectionDescriptor, guestName, vnName);
    				if(tmpDesc!=null && tmpDesc.getVirtualNetworkConnectionID() ==null)
    				{
    					String virtualconnectionID = null;
    					// The lookup uses the old descriptor's VNS ID and IP address, so it
    					// matches the connection on the other system as it was before the update.
    					UnifiedExternalReturnObject<HashMap<String,Object>> connIDtemp = ConnectionToSQLVirtualNetworkSegments.getInstance().getVirtualNetwrkConnectionsForGuestwithIP(tmpSys.getName(), tmpSys+"."+currGuest.getName() ,oldVirtualNetworkConnectionDescriptor.getVnsID(),oldVirtualNetworkConnectionDescriptor.getIpAddress());
						if(!connIDtemp.isEndedOK())
		    				throw new BTSExceptionRequestProcessor("DB error Failed to retrieve virtual network connection . RC: " + connIDtemp.getRC() + ", RS: " + connIDtemp.getRS());
						if(connIDtemp.getReturnData() ==null)
						{
		    				// A missing connection is not an error here; it is logged at level 6
		    				// and the descriptor keeps a null connection ID.
		    				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Network connection ID does not exist for the following Guest: "+ tmpDesc.getGuestID() +" IP address: "+ tmpDesc.getIpAddress(), WAVEDebug.DEBUG_LVL_INFORMATION);
						}
						else
						{
		    			HashMap<String,Object> connectionProp = connIDtemp.getReturnData(); 
		    	        virtualconnectionID =  (String) connectionProp.get("Connection_ID");   
						}	
						// Descriptors whose existing connection was found get its ID but are not
						// returned; only those still without an ID are associated and added to the
						// list.
						tmpDesc.setVirtualNetworkConnectionID(virtualconnectionID);
						if(virtualconnectionID== null)
						{
							AssosiactionVNtoVNS(tmpDesc.getVnsID(), tmpDesc.getVirtualNetworkType() ,tmpDesc.getVirtualNetworkID() ,vnName);
							virtualNetworkConnectionDescriptorlist.add(tmpDesc);
						}
    				}
    		    }
    		}	
    	}
    	// The new descriptor is always appended last, whether or not the guest is shared, so the
    	// returned list is never empty.
    	virtualNetworkConnectionDescriptorlist.add(newVirtualNetworkConnectionDescriptor);
		return virtualNetworkConnectionDescriptorlist;
}
	/**
	 * For each guest name returned by the missing-connection query for currSys, removes that
	 * shared guest's connections on the other systems in the directory that are no longer backed
	 * on currSys.
	 */
	private void populateConnectiontoallSystemsinDirectory(zVMsystem currSys) throws BTSExceptionRequestProcessor
	{
		
	 	Integer directoryID = currSys.getDirectoryID();
		String currSysName= currSys.getName();
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		// With fewer than two systems in the directory there is no other system to reconcile
		// against.
		if(sysList.size()<2)
			return;
		UnifiedExternalReturnObject<List<String>> missingConnectionforSystemDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getMissingConnectionforAllSystemIndirectory(currSys);
		
		if(!missingConnectionforSystemDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining missing connection from  in z/VM system "+ currSysName + ". RC: " + missingConnectionforSystemDBRet.getRC() + ", RS: " + missingConnectionforSystemDBRet.getRS());
		// A null result means nothing is missing; this is logged and no guest is touched.
		if(missingConnectionforSystemDBRet.getReturnData()==null)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No Missing Virtual Network Connections were found for the systems in directory:" + directoryID, WAVEDebug.DEBUG_LVL_INFORMATION);
			return;
		}
		Iterator<String> missingGuestConnetionList  =  missingConnectionforSystemDBRet.getReturnData().iterator();
		while(missingGuestConnetionList.hasNext())
		{
			String guestName= missingGuestConnetionList.next();
			UnifiedExternalReturnObject<HashMap<String,Object>> userProperties = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(),guestName);
			if(!userProperties.isEndedOK() || userProperties.getReturnData() ==null)
				throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest " + guestName + " in z/VM system "+ currSys.getName() + ". RC: " + userProperties.getRC() + ", RS: " + userProperties.getRS());  	
			zVMuser currGuest = new zVMuser(userProperties.getReturnData(), currSys);  
			// A guest with a non-shared definition has no counterpart on other systems and is
			// skipped.
			if(!currGuest.isUserDefinitionShared()){
				continue;
			}
			// The connections still held for the guest on currSys decide which connections on the
			// other systems survive.
			List<String> guestConnectionList =CheckGuestConnectionInallSystemInDirectory(currSys, currGuest);
			RemoveGuestConnectionInallSystemInDirectory(currSys, currGuest, guestConnectionList);

		}
	}
	
	/**
	 * Deletes from the database the guest's connections on every other system in the directory
	 * unless they are kept by guestConnectionList, then sends one batch removal message per system
	 * that lost connections.
	 */
	private void RemoveGuestConnectionInallSystemInDirectory(zVMsystem currSys, zVMuser currGuest,	List<String> guestConnectionList) throws BTSExceptionRequestProcessor 
	{
		// Keyed by system name; each value holds the IDs of connections deleted on that system.
		HashMap<String,ArrayList<String>> batchNotificationforNetworkConnectionRemoved = new HashMap<String,ArrayList<String>>();
		
		Integer directoryID = currSys.getDirectoryID();
		String guestName= currGuest.getName();
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext())
		{
			zVMsystem tmpSys = sysI.next();

			if(!tmpSys.getName().equals(currSys.getName()))
			{
				
				String guestID= tmpSys.getName() + "." + guestName;
				UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObjGuestPropConnList = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuestforSpecificSystem(guestID); 
				
				if(!retObjGuestPropConnList.isEndedOK())
					throw new BTSExceptionRequestProcessor("Error retrieving connection list for user from the knowledgebase.");
				// An OK result is assumed to carry a non-null list.
				Iterator<HashMap<String, Object>> connPropItr = retObjGuestPropConnList.getReturnData().iterator();
				while(connPropItr.hasNext())
				{
					
				   HashMap<String, Object>  tmpGuestConnHashMap= connPropItr.next();
				   String tmpIPAddress = (String) tmpGuestConnHashMap.get("Connection_IP_Address");
				   String tmpVNSID   = (String) tmpGuestConnHashMap.get("Connection_VNS_ID");
				   
				   // Connections with a null or empty IP address are kept when their VNS ID is in
				   // the list, so the list is expected to hold VNS IDs as well as IP addresses.
				   if((tmpIPAddress ==null || tmpIPAddress.equals("")) && guestConnectionList.contains(tmpVNSID))
					   continue;// this is to prevent removing connection with empty IP address and offline systems 
				   if(guestConnectionList.contains(tmpIPAddress))
					   continue;// keep connections whose IP address is still present on the current system
				   

				    
					String tmpConnId = (String) tmpGuestConnHashMap.get("Connection_ID");
					String tmpVNId = (String) tmpGuestConnHashMap.get("Connection_VN_ID");
					String tmpVNType = (String) tmpGuestConnHashMap.get("Connection_VN_Type");
					VirtualNetworkConnectionDescriptor  virtualNetworkConnectionDescriptor = new VirtualNetworkConnectionDescriptor(tmpVNType ,tmpVNId ,guestID ); 
					virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(tmpConnId);
					virtualNetworkConnectionDescriptor.setZvmSystem(tmpSys);
					virtualNetworkConnectionDescriptor.setIpAddress(tmpIPAddress);
					virtualNetworkConnectionDescriptor.setVnsID(tmpVNSID);
					UnifiedExternalReturnObject<String>  vswitchPropertiesDBRet = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(virtualNetworkConnectionDescriptor.getVirtualNetworkType(),virtualNetworkConnectionDescriptor.getVirtualNetworkID()); 
			    	if(!vswitchPropertiesDBRet.isEndedOK() || vswitchPropertiesDBRet.getReturnData() ==null )
						throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type "+virtualNetworkConnectionDescriptor.getVirtualNetworkID()+"  "+ virtualNetworkConnectionDescriptor.getVirtualNetworkType() +". RC: " + vswitchPropertiesDBRet.getRC() + ", RS: " + vswitchPropertiesDBRet.getRS());
			    	String vnName = vswitchPropertiesDBRet.getReturnData();				      

					 WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                             getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                             "Removing virtual network connection from z/VM guest "
                             + virtualNetworkConnectionDescriptor.getGuestID() + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType() + "with ID " + vnName +"from "+ GlobalProductName.productShortName + " database...",WAVEDebug.DEBUG_LVL_INFORMATION);
                    UnifiedExternalReturnObject<Integer> remConnRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
                    // A failed delete is only logged at level 5 and is left out of the batch, so
                    // no removal is announced for it.
                    if(!remConnRet.isEndedOK()){
                    	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove virtual network connection from DB for the second SSI system the connection may not be exist.", WAVEDebug.DEBUG_LVL_WARNING); 
                    }
                    else{
                    	ArrayList<String> connectionList =null;
                    	if(!batchNotificationforNetworkConnectionRemoved.containsKey(virtualNetworkConnectionDescriptor.getZvmSystem().getName()))
                        {
                    		connectionList = new ArrayList<String>();

                        }
                    	else
                    	{
		    				connectionList=batchNotificationforNetworkConnectionRemoved.get(virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                    	}
						
						connectionList.add(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
						batchNotificationforNetworkConnectionRemoved.put(virtualNetworkConnectionDescriptor.getZvmSystem().getName(), connectionList);
                    }
				   }	
				
			}
				
		}
		 // Messages go out only after every system has been processed; a system with no successful
		 // delete gets none.
		 for (Map.Entry<String, ArrayList<String>> connectionListperSysIt : batchNotificationforNetworkConnectionRemoved.entrySet()) {
            BTSMessagezVMBatchObjectRemoved addedConnMsg = new BTSMessagezVMBatchObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", connectionListperSysIt.getKey(),connectionListperSysIt.getValue());
        	BTSMasterService.getInstance().queueMessage(addedConnMsg);
		 }
	}

	/*
	 * Helpers here store guest network connections, attach them to virtual network segments, and queue
	 * change notifications through BTSMasterService. Every failure that must stop the work is raised
	 * as BTSExceptionRequestProcessor.
	 */
        /**
         * Reads every stored connection of the guest. For each one, adds to the knowledge base the
         * descriptors returned by the list helper that name a z/VM system other than currSys. The
         * returned list has one entry per stored connection, in row order: its IP address, or its
         * VNS ID when the IP is null or empty. Duplicates are kept. The first failing database
         * call throws; connections added before it stay stored, but no batch notification is sent
         * for them.
         */
        private List<String> CheckGuestConnectionInallSystemInDirectory(zVMsystem currSys, zVMuser currGuest)
                        throws BTSExceptionRequestProcessor {
                // New connections containers
                List<String> guestConnectionList = new ArrayList<>();
                String guestID = currGuest.getID();

                UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObjGuestConnPropListDBRet = ConnectionToSQLVirtualNetworkSegments
                                .getInstance().getAllVirtualNetworkConnectionsForGuestforSpecificSystem(guestID);
                // A failed read stops the method before anything is added or queued.
                if (!retObjGuestConnPropListDBRet.isEndedOK())
                        throw new BTSExceptionRequestProcessor(
                                        "Error retrieving connection list for the following z/VM guest:" + guestID
                                                        + " from the knowledgebase.");

                // Keyed by z/VM system name. Each value gathers the new connection IDs for that
                // system, so notifications go out once per system rather than once per connection.
                HashMap<String, ArrayList<String>> batchNotificationforNetworkConnectionAdded = new HashMap<String, ArrayList<String>>();

                Iterator<java.util.HashMap<String, Object>> guestConnPropItr = retObjGuestConnPropListDBRet
                                .getReturnData().iterator();
                while (guestConnPropItr.hasNext()) {
                        HashMap<String, Object> tmpConnHashMap = guestConnPropItr.next();
                        // Row values are cast directly, so a column holding another type fails
                        // here with ClassCastException.
                        String tmpVNId = (String) tmpConnHashMap
                                        .get("Connection_VN_ID");
                        String tmpVNType = (String) tmpConnHashMap
                                        .get("Connection_VN_Type");
                        String tmpVNNic = (String) tmpConnHashMap
                                        .get("Connection_NIC_Address");
                        String tmpVNSID = (String) tmpConnHashMap
                                        .get("Connection_VNS_ID");
                        String tmpPortType = (String) tmpConnHashMap
                                        .get("Connection_portType");
                        String tmpIPAddress = (String) tmpConnHashMap
                                        .get("Connection_IP_Address");
                        zVMVirtualNetworkConnection.ConnLifespan tmpLifespan = (zVMVirtualNetworkConnection.ConnLifespan) tmpConnHashMap
                                        .get("Connection_Lifespan");

                        // Every descriptor built here is tied to currSys; only the descriptors
                        // returned by the helper below can name another system.
                        VirtualNetworkConnectionDescriptor tmpDesc = new VirtualNetworkConnectionDescriptor(tmpVNType,
                                        tmpVNId, guestID);
                        tmpDesc.setVnsID(tmpVNSID);
                        tmpDesc.setLifespan(tmpLifespan);
                        tmpDesc.setZvmSystem(currSys);
                        tmpDesc.setIpAddress(tmpIPAddress);
                        tmpDesc.setNICAddress(tmpVNNic);
                        tmpDesc.setPortType(tmpPortType);

                        // An empty IP string counts as no IP, so the VNS ID is recorded instead,
                        // and that ID can itself be null.
                        if (tmpIPAddress != null && !tmpIPAddress.equals("")) {
                                guestConnectionList.add(tmpIPAddress);
                        }

                        else {
                                guestConnectionList.add(tmpVNSID);
                        }

                        // Try to Create an instance of the VirtualNetworkConnectionDescriptor class
                        // object for the guest
                        List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(
                                        currGuest, tmpDesc);
                        // Descriptors whose system has the same name as currSys are skipped; the
                        // comparison is by name, not by object identity.
                        for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {

                                // Check if the other zVM systems detected are different than the one defined in
                                // the
                                // Workunit
                                if (!currSys.getName()
                                                .equals(virtualNetworkConnectionDescriptor.getZvmSystem().getName())) {
                                        // Check if the Vswitch name is not null and get the Vswitch name from its ID
                                        UnifiedExternalReturnObject<String> vswitchPropertiesDBRet = ConnectionToSQLVN
                                                        .getInstance().getVirtualNetworkNameForID(
                                                                        virtualNetworkConnectionDescriptor
                                                                                        .getVirtualNetworkType(),
                                                                        virtualNetworkConnectionDescriptor
                                                                                        .getVirtualNetworkID());
                                        // A null name is treated like a failed call, so the log
                                        // line below never shows null.
                                        if (!vswitchPropertiesDBRet.isEndedOK()
                                                        || vswitchPropertiesDBRet.getReturnData() == null)
                                                throw new BTSExceptionRequestProcessor(
                                                                "DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type "
                                                                                + virtualNetworkConnectionDescriptor
                                                                                                .getVirtualNetworkID()
                                                                                + "  "
                                                                                + virtualNetworkConnectionDescriptor
                                                                                                .getVirtualNetworkType()
                                                                                + ". RC: "
                                                                                + vswitchPropertiesDBRet.getRC()
                                                                                + ", RS: "
                                                                                + vswitchPropertiesDBRet.getRS());
                                        String vnName = vswitchPropertiesDBRet.getReturnData();

                                        WAVECORManager.getInstance()
                                                        .updateCOREntryLog(this.getRequest(),
                                                                        this.getRequest().getBTSWorkunit()
                                                                                        .getWorkunitBTSID() + ";"
                                                                                        + this.getRequest()
                                                                                                        .getRequestID(),
                                                                        "Adding virtual network connection from z/VM guest "
                                                                                        + virtualNetworkConnectionDescriptor
                                                                                                        .getGuestID()
                                                                                        + " to "
                                                                                        + virtualNetworkConnectionDescriptor
                                                                                                        .getVirtualNetworkType()
                                                                                        + " " + vnName + " to "
                                                                                        + GlobalProductName.productShortName
                                                                                        + " database...",
                                                                        WAVEDebug.DEBUG_LVL_INFORMATION);

                                        // Try to add the new connection to the knowledge base
                                        UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVirtualNetworkSegments
                                                        .getInstance().addNewVirtualNetworkConnection(
                                                                        virtualNetworkConnectionDescriptor,
                                                                        virtualNetworkConnectionDescriptor
                                                                                        .getZvmSystem().getName(),
                                                                        virtualNetworkConnectionDescriptor
                                                                                        .getVirtualNetworkType(),
                                                                        WAVEvariables.getInstance()
                                                                                        .getCurrWAVEUserName());

                                        // The discovery failure is audited before throwing, so the
                                        // audit record is written even though the exception leaves
                                        // this method.
                                        if (!addRetObj.isEndedOK()) {
                                                // Audit Discover failure
                                                String reason = "Failed to add new virtual network connection to database.";
                                                this.writeAuditIPDiscoverFailure(
                                                                virtualNetworkConnectionDescriptor.getIpAddress(),
                                                                virtualNetworkConnectionDescriptor.getZvmSystem()
                                                                                .getName(),
                                                                reason);

                                                throw new BTSExceptionRequestProcessor(reason + "RC: "
                                                                + addRetObj.getRC() + ",RS: " + addRetObj.getRS());
                                        }

                                        // The database returns the new row ID as an Integer; it is
                                        // kept as a string because the batch lists hold strings.
                                        virtualNetworkConnectionDescriptor
                                                        .setVirtualNetworkConnectionID(
                                                                        addRetObj.getReturnData()
                                                                                        .toString());

                                        // The first connection for a system creates its list;
                                        // later ones append to that same list, so the put below
                                        // only changes the map for the first one.
                                        ArrayList<String> connectionList = null;

                                        if (!batchNotificationforNetworkConnectionAdded.containsKey(
                                                        virtualNetworkConnectionDescriptor.getZvmSystem().getName())) {
                                                connectionList = new ArrayList<String>();
                                        } else {

                                                connectionList = batchNotificationforNetworkConnectionAdded.get(
                                                                virtualNetworkConnectionDescriptor.getZvmSystem()
                                                                                .getName());
                                        }

                                        connectionList
                                                        .add(virtualNetworkConnectionDescriptor
                                                                        .getVirtualNetworkConnectionID());
                                        batchNotificationforNetworkConnectionAdded
                                                        .put(virtualNetworkConnectionDescriptor.getZvmSystem()
                                                                        .getName(), connectionList);

                                }

                        }

                }
                // Send one batch notification per system
                for (Map.Entry<String, ArrayList<String>> connectionListperSysIt : batchNotificationforNetworkConnectionAdded
                                .entrySet()) {
                        // Send "virtual network connections added" message to the Global message queue
                        BTSMessagezVMBatchObjectAdded addedConnMsg = new BTSMessagezVMBatchObjectAdded(
                                        this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                        "zVMVirtualNetworkConnection", connectionListperSysIt.getKey(),
                                        connectionListperSysIt.getValue());
                        // HashMap iteration order is unspecified, so systems are notified in no
                        // fixed order.
                        BTSMasterService.getInstance().queueMessage(addedConnMsg);
                }
                return guestConnectionList;
        }

        /**
         * Returns the segment the IP address belongs to, connecting it to the given virtual
         * network when it is not yet connected, or creating a new segment when none matches. Can
         * return null when creating the segment fails in the database.
         */
        private WAVEVirtualNetworkSegment getVirtualNetworkSegmentForIPAddress(String IPAddress,
                        String virtualNetworkType, String virtualNetworkID,
                        List<VirtualNetworkDescriptor> allVirtualNetworkDescriptorList,
                        List<VirtualNetworkDescriptor> vswitchList) throws BTSExceptionRequestProcessor {
                WAVEVirtualNetworkSegment retSeg = null;

                // Only null selects the unknown segment; an empty string goes on to the IP lookup.
                if (IPAddress == null) {
                        retSeg = WAVEVirtualNetworkSegmentManager.getInstance().getUnknownSegmentForVirtualNetwork(
                                        virtualNetworkType,
                                        virtualNetworkID);
                        return retSeg;
                }

                WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
                                .getSegmentForIPAddress(IPAddress);

                if (tmpSegment != null) {
                        // contains() relies on HashMap equality, so this matches a stored entry
                        // only if that entry has exactly these two keys with equal values.
                        HashMap<String, String> vnMap = new HashMap<String, String>();
                        vnMap.put("VN_Type", virtualNetworkType);
                        vnMap.put("VN_ID", virtualNetworkID);

                        if (!tmpSegment.getConnectedVNList().contains(vnMap)) {
                                WAVECORManager.getInstance()
                                                .updateCOREntryLog(this.getRequest(),
                                                                this.getRequest().getBTSWorkunit().getWorkunitBTSID()
                                                                                + ";" + this.getRequest()
                                                                                                .getRequestID(),
                                                                "Connecting VNS " + tmpSegment.getName()
                                                                                + " to virtual network with ID "
                                                                                + virtualNetworkID + "...",
                                                                WAVEDebug.DEBUG_LVL_INFORMATION);

                                // The guest is defined on this connected VN but not the VNS, try and add this VN
                                // to the VNS in the knowledge base
                                UnifiedExternalReturnObject<Integer> didConnect = ConnectionToSQLVirtualNetworkSegments
                                                .getInstance().connectVNSToVN(
                                                                tmpSegment.getVirtualNetworkSegmentID(),
                                                                virtualNetworkType, virtualNetworkID);
                                // If the database connect fails, nothing else happens: no
                                // in-memory change, message or audit, and the existing segment is
                                // still returned.
                                if (didConnect.isEndedOK()) {
                                        // Connect the VNS in memory
                                        WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(
                                                        tmpSegment.getVirtualNetworkSegmentID(),
                                                        virtualNetworkType,
                                                        virtualNetworkID);
                                        // Recorded on the segment as well, so a later call for the
                                        // same network finds it in the list and does not connect
                                        // it again.
                                        tmpSegment.getConnectedVNList().add(vnMap);

                                        BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(
                                                        this.getRequest().getBTSWorkunit().getClient(),
                                                        this.getClass().getName(),
                                                        "VNS",
                                                        tmpSegment.getVirtualNetworkSegmentID(),
                                                        false);
                                        BTSMasterService.getInstance().queueMessage(vnsChgMsg);

                                        // Write segment entry audit
                                        this.writeAuditUpdate(
                                                        WAVEconv.convertBTSTypeToHumanReadable("VNS"),
                                                        tmpSegment.getName(), "N/A", "Connected Network", "N/A",
                                                        virtualNetworkID);

                                        // Descriptors are matched by ID alone, so every descriptor
                                        // with this ID gets a message, whatever its type.
                                        Iterator<VirtualNetworkDescriptor> descI = allVirtualNetworkDescriptorList
                                                        .iterator();
                                        // Notify about the changed virtual network
                                        while (descI.hasNext()) {
                                                VirtualNetworkDescriptor tmpVNDesc = descI.next();

                                                if (tmpVNDesc.getVirtualNetworkID().equals(virtualNetworkID)) {
                                                        String objectType = "zVMLAN";

                                                        // Anything not in vswitchList is reported as a LAN;
                                                        // the lookup uses the descriptors' equals().
                                                        if (vswitchList.contains(tmpVNDesc))
                                                                objectType = "zVMVSwitch";
                                                        BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(
                                                                        this.getRequest().getBTSWorkunit().getClient(),
                                                                        this.getClass().getName(), objectType,
                                                                        virtualNetworkID, false);
                                                        BTSMasterService.getInstance().queueMessage(vnChgMsg);
                                                }
                                        }

                                }
                        }
                } else {
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
                                        this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";"
                                                        + this.getRequest().getRequestID(),
                                        "Creating new VNS for IP address " + IPAddress + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        // Yields null when the database insert fails; then no message or audit is
                        // written and null is returned.
                        tmpSegment = this.createNewIPSegmentForIP(IPAddress, virtualNetworkType, virtualNetworkID);
                        if (tmpSegment != null) {
                                // Notify about the new VNS
                                BTSMessagezVMObjectAdded chgMsg = new BTSMessagezVMObjectAdded(
                                                this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                "VNS", tmpSegment.getVirtualNetworkSegmentID(),
                                                false);
                                BTSMasterService.getInstance().queueMessage(chgMsg);
                                BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(
                                                this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                "VNS",
                                                tmpSegment.getVirtualNetworkSegmentID(), false);
                                BTSMasterService.getInstance().queueMessage(vnsChgMsg);
                                // Unlike the branch above, the raw virtualNetworkType is used as
                                // the object type here.
                                BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(
                                                this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                                virtualNetworkType, virtualNetworkID, false);
                                BTSMasterService.getInstance().queueMessage(vnChgMsg);

                                // Write segment entry audit
                                this.writeAuditDiscover(
                                                WAVEconv.convertBTSTypeToHumanReadable("VNS"),
                                                tmpSegment.getName(), "N/A");
                        }
                }

                return tmpSegment;
        }

        private WAVEVirtualNetworkSegment createNewIPSegmentForIP(String tmpIP, String virtualNetworkType,
                        String virtualNetworkID)
                        throws BTSExceptionRequestProcessor {
                // Create a new potential VNS
                HashMap<String, String> newSegmentMap = new HashMap<String, String>();
                // The name embeds the network address, so segments for different networks get
                // distinct names.
                newSegmentMap.put("VNS_Name",
                                "Auto-created Virtual Network Segment (" + Network.buildNetwork(tmpIP) + ")");
                newSegmentMap.put("VNS_Network",
                                Network.buildNetwork(tmpIP));
                newSegmentMap.put("VNS_Netmask",
                                "255.255.255.0");
                newSegmentMap.put("VNS_Broadcast",
                                Network.buildBroadcast(tmpIP));
                newSegmentMap.put("VNS_Default_GW",
                                Network.buildDefaultGW(tmpIP));
                // An empty VLAN ID leaves the segment without a VLAN.
                newSegmentMap.put("VNS_VLAN_ID", "");
                newSegmentMap.put("VNS_Description",
                                "Default Virtual Network Segment");
                newSegmentMap.put("VNS_Enabled",
                                Boolean.toString(true));
                newSegmentMap.put("VNS_Creator",
                                WAVEvariables.getInstance().getCurrWAVEUserName());
                WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newSegmentMap);
                UnifiedExternalReturnObject<Integer> didCreate = ConnectionToSQLVirtualNetworkSegments.getInstance()
                                .addNewVirtualNetworkSegment(
                                                newSegment.getVirtualNetworkSegmentName(),
                                                newSegment.getVirtualNetworkSegmentNetwork(),
                                                newSegment.getVirtualNetworkSegmentNetmask(),
                                                newSegment.getVirtualNetworkSegmentBroadcast(),
                                                newSegment.getVirtualNetworkSegmentDefaultGW(),
                                                newSegment.getVirtualNetworkSegmentVLANID(),
                                                newSegment.getVirtualNetworkSegmentDescription(),
                                                newSegment.isBTSConnectionsEnabled(),
                                                newSegment.getVirtualNetworkSegmentCreator());
                // A failed insert returns null instead of throwing; the caller then skips all
                // notifications and audits.
                if (!didCreate.isEndedOK())
                        return null;
                // New segment was successfully created in the knowledge base, add to the
                // internal segment set...

                newSegment = WAVEVirtualNetworkSegmentManager.getInstance()
                                .addNewVirtualNetworkSegment(didCreate.getReturnData());
                // The row already exists in the database at this point, so failing to load it back
                // is raised as an error rather than returned as null.
                if (newSegment == null)
                        throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID "
                                        + didCreate.getReturnData() + " from internal VNS manager.");
                // Try and connect the VNS to the VN...
                UnifiedExternalReturnObject<Integer> didConnect = ConnectionToSQLVirtualNetworkSegments.getInstance()
                                .connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), virtualNetworkType,
                                                virtualNetworkID);
                // A failed connect still returns the new segment, which then exists without a
                // connection to this network.
                if (didConnect.isEndedOK()) {
                        // Connect the VNS in memory
                        WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(
                                        newSegment.getVirtualNetworkSegmentID(), virtualNetworkType,
                                        virtualNetworkID);
                        HashMap<String, String> newVNMap = new HashMap<String, String>();
                        newVNMap.put("VN_Type", virtualNetworkType);
                        newVNMap.put("VN_ID", virtualNetworkID);
                        newSegment.getConnectedVNList().add(newVNMap);
                }
                return newSegment;
        }

	/*
	 * Brings the OSA real devices stored for one z/VM system in line with what the system itself
	 * reports. Devices found only in VM are inserted, devices found in both are updated, and devices
	 * found only in the DB are removed.
	 */
	

	/**
	 * Throws if the API connection, the DB read or the VM query fails. Empty results only warn the
	 * client. The DB read and the VM query are the only inputs compared, and nothing is written
	 * before both succeed.
	 */
	private void updateRealDevicesOSA(zVMsystem sys) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor{
		HashMap<String, HashMap<String, String>> osaDetailsFromDBMap = new HashMap<String, HashMap<String, String>>();
		HashMap<String, HashMap<String, String>> osaDetailsFromVMMap = new HashMap<String, HashMap<String, String>>();
		HashMap<String, List<HashMap<String, String>>> deviceAddressToOwnerMapOnline = new HashMap<String, List<HashMap<String, String>>>();
		HashSet<String> osaAll = new HashSet<String>();
		HashMap<String, String> deviceOnlineStatusMap = new HashMap<String, String>();
		HashMap<String, String> deviceShareStatusMap = new HashMap<String, String>();
		HashMap<String, String> deviceDetailsMap = new HashMap<String, String>();
		HashMap<String, String> deviceChpidMap = new HashMap<String, String>();
		
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj;

		//get the required resources, API and DB connection
		ConnectionTozVMAPI apiConn = null;
		// The lookup failure is rethrown as a request-processor exception before any database
		// access.
		try{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}
		catch(BTSNoSuchElementException e){
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForType(sys.getName(), "OSA");
		if(retObj.isEndedOK()){
			List<HashMap<String, String>> osaFromDBList = retObj.getReturnData();

			// An empty DB list is not an error: processing goes on, and every OSA device reported
			// by VM will be inserted as new.
			if(osaFromDBList.size() == 0){
				String warningMessage = GlobalProductName.productShortName + " could not find any OSA devices in DB for z/VM system " + sys.getName();
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),
						getRequest(), warningMessage, sys.getName(), sys.getName(), "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Got OSA information from database, "+osaFromDBList.size()+" lines", WAVEDebug.DEBUG_LVL_DEBUG);
			}
			
			Iterator<HashMap<String, String>> osaI = osaFromDBList.iterator();
			while(osaI.hasNext()){
				HashMap<String, String> tmpOSADeviceMap = osaI.next();
				
				osaDetailsFromDBMap.put(tmpOSADeviceMap.get("Real_Device_Address"), tmpOSADeviceMap);
				// Each address starts with an empty owner list, so later passes can look it up
				// without a null check.
				deviceAddressToOwnerMapOnline.put(tmpOSADeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());
				
				if(!osaAll.contains(tmpOSADeviceMap.get("Real_Device_Address"))){
					osaAll.add(tmpOSADeviceMap.get("Real_Device_Address"));
				}
			
			}
			

			//get VM information on the OSA devices
			retObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "OSA");
			if(retObj.isEndedOK()){
				List<HashMap<String, String>> osaDeviceList = retObj.getReturnData();

				// An empty VM answer is only a warning, but it makes every OSA device known to the
				// DB count as DB-only, and all of them are then removed through the internal
				// removal processor further down.
				if(osaDeviceList.size()==0){
					String warningMessage = GlobalProductName.productShortName + " could not find any OSA devices in VM for z/VM system " + sys.getName();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
					BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),
							getRequest(), warningMessage, sys.getName(), sys.getName(), "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
				}
				else{
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Got OSA information from VM, "+osaDeviceList.size()+" lines", WAVEDebug.DEBUG_LVL_DEBUG);
				}

				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Building descriptors for OSA devices from VM...", WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<HashMap<String, String>> osaI2 = osaDeviceList.iterator();
				while(osaI2.hasNext()){
					HashMap<String,String> tmpDeviceMap = osaI2.next();

					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing device "+tmpDeviceMap.get("Real_Device_Address")+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					osaDetailsFromVMMap.put(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap);
					// This put has to come before addEntityToDedicatedDeviceList below. It
					// replaces any list the DB pass left for this address, so running it later
					// would discard the owner just recorded. Owner entries therefore come only
					// from VM data and the VSwitch pass.
					deviceAddressToOwnerMapOnline.put(tmpDeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());


					// Any status other than exactly "OFFLINE" is stored as "ONLINE". The status
					// key must be present, since equals is called on the looked-up value.
					if(tmpDeviceMap.get("Real_Device_Online_Status").equals("OFFLINE")){
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Device "+tmpDeviceMap.get("Real_Device_Address")+" is OFFLINE", WAVEDebug.DEBUG_LVL_INFORMATION);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "OFFLINE");
					}
					else{
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Device "+tmpDeviceMap.get("Real_Device_Address")+" is ONLINE", WAVEDebug.DEBUG_LVL_INFORMATION);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "ONLINE");
					}

					// An owner is recorded only when an owner type is reported. Its ID is
					// qualified as system name, ".", owner ID.
					if(tmpDeviceMap.get("Real_Device_Owner_Type") != null){
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Device "+tmpDeviceMap.get("Real_Device_Address")+" is owned by "+tmpDeviceMap.get("Real_Device_Owner_Type")+" "+sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), WAVEDebug.DEBUG_LVL_INFORMATION);
						addEntityToDedicatedDeviceList(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap.get("Real_Device_Owner_Type"), sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), deviceAddressToOwnerMapOnline);
					}

					if(!osaAll.contains(tmpDeviceMap.get("Real_Device_Address"))){
						osaAll.add(tmpDeviceMap.get("Real_Device_Address"));
					}

				}

				
				//Now process the real devices for VSwitches with OSA real devices..
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing VSwitch OSA devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<VirtualNetworkDescriptor> vswitchI = vswitchesWithRealDevicesList.iterator();
				while(vswitchI.hasNext()){
					VirtualNetworkDescriptor tmpDesc = vswitchI.next();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing VSwitch with ID "+tmpDesc.getVirtualNetworkID()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					Iterator<String> realDevI = tmpDesc.getRealDeviceList().iterator();
					while(realDevI.hasNext()){
						String tmpRDEV = realDevI.next();

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing Real Device "+tmpRDEV+" for VSwitch with ID "+tmpDesc.getVirtualNetworkID()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);

						int RDEVInt = WAVEconv.hex2int(tmpRDEV);
						// Each real device named by a VSwitch covers three consecutive addresses.
						// For example, "1F00" is 7936, so the loop visits 7936 to 7938, giving
						// "1F00", "1F01" and "1F02". Integer.toHexString writes no leading zeros,
						// so the result must end up in the same form as the keys of uniqueIDData
						// to match.
						for(int count=RDEVInt; count<(RDEVInt+3); count++){
							String newRDEV = Integer.toHexString(count).toUpperCase();
							newRDEV = WAVEstr.left(newRDEV, 4);

							
							//If we found this device in our OSA master list, then treat it like an OSA device
							if(uniqueIDData.containsKey(newRDEV)){
								if(deviceAddressToOwnerMapOnline.get(newRDEV) != null){
									// VSwitch ownership replaces, rather than adds to, any owners
									// the VM query recorded for this address. Only addresses
									// already in the owner map, from the DB or VM pass, are
									// touched.
									deviceAddressToOwnerMapOnline.get(newRDEV).clear();
									addEntityToDedicatedDeviceList(newRDEV, "zVMVSwitch", tmpDesc.getVirtualNetworkID(), deviceAddressToOwnerMapOnline);
								}
								else{
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Real Device "+tmpRDEV+" found in z/VM but not OSA or HIPER device; skipped.", WAVEDebug.DEBUG_LVL_WARNING);
								}
							}

						}
					}
				}

				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Running OSA scenarios...", WAVEDebug.DEBUG_LVL_INFORMATION);

				List<String> osaDevicesToAdd = new ArrayList<String>();
				List<String> osaDevicesToUpdate = new ArrayList<String>();
				List<String> osaDevicesInconsistent = new ArrayList<String>();


				// osaAll is the union of DB and VM addresses, so each address lands in exactly one
				// of the three lists below.
				Iterator<String> osaI3 = osaAll.iterator();
				while(osaI3.hasNext()){
					String tmpOSADevice = osaI3.next();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing OSA device "+tmpOSADevice+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
					boolean foundInDB = osaDetailsFromDBMap.containsKey(tmpOSADevice);
					boolean foundInVM = osaDetailsFromVMMap.containsKey(tmpOSADevice);

					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "OSA device "+tmpOSADevice+" found in DB: "+foundInDB+", Found in VM: "+foundInVM, WAVEDebug.DEBUG_LVL_INFORMATION);

					if(foundInDB && foundInVM){
						osaDevicesToUpdate.add(tmpOSADevice);						
					}

					if(foundInDB && !foundInVM){
						osaDevicesInconsistent.add(tmpOSADevice);
					}

					if(!foundInDB && foundInVM){
						osaDevicesToAdd.add(tmpOSADevice);
					}

				}//end iterator over all OSA devices


				//Insert all devices that  need to be inserted
				if(osaDevicesToAdd.size()>0){
					// The new pool is read once. It is used both for the insert and for the final
					// device-pool change message.
					String newDevPoolForOSA = sys.getNewDevicePoolForOSA();
					
					UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(osaDevicesToAdd, uniqueIDData, deviceOnlineStatusMap, deviceShareStatusMap, deviceDetailsMap, deviceChpidMap, sys.getName(), "OSA", newDevPoolForOSA);
					int insertResultRealDevice = retObjectRealDevice.getReturnData();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getRequestID(), "OSA update inserted "+insertResultRealDevice+" new rows", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					// Registration, link rows and client messages run for every listed device
					// whenever at least one row was inserted. When nothing was inserted, no device
					// is registered.
					if(insertResultRealDevice > 0){
						//register each OSA as an RDEV
						Iterator<String> addI = osaDevicesToAdd.iterator();
						while(addI.hasNext()){
							String tmpOSAAddress = addI.next();
							String realDeviceID = sys.getName()+"."+tmpOSAAddress;
							String realDeviceUniqueID = uniqueIDData.get(tmpOSAAddress);
							
							RealDeviceManager.getInstance().registerRealDeviceByID(realDeviceID, sys);
							
							//get the device owning pool for this OSA
							RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByIDFromDB(realDeviceID, sys);
							// A device placed in a pool other than the system's new OSA pool gets
							// that pool associated with the system, unless it already is.
							if(!tmpDevice.getUniqueIDInfo().getDevicePoolID().equals(sys.getNewDevicePoolForOSA())){
								//New device pool - better associate it with the system.
								DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID());
								
								if(!tmpDevPool.getAssociatedSystemList().contains(sys)){
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Associating device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
									UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(tmpDevPool.getID(), sys.getID());
									// The in-memory pool is associated only after the database
									// call succeeds, so memory never claims an association the
									// database lacks. A failure is audited and logged, and the
									// loop goes on.
									if(assocRet.isEndedOK()){
										tmpDevPool.associateSystem(sys);
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Device pool "+tmpDevPool.getName()+" associated with z/VM system "+sys.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
										BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
												this.getClass().getName(), "zVMDevicePool", tmpDevPool.getID(), false);
										BTSMasterService.getInstance().queueMessage(chgMsg);
										
										writeAuditUpdate("OSA Device Pool", tmpDevPool.getName(), sys.getName(), "Associated System", "N/A", sys.getName());
									}
									else{
										String reason = "Failed to associate device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+".";
										writeAuditUpdateFailure("OSA Device Pool", tmpDevPool.getName(), sys.getName(), reason);
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), reason, WAVEDebug.DEBUG_LVL_ERROR);
									}
								}
							}

							//Process any ownership information...
							List<HashMap<String, String>> deviceUsageList = deviceAddressToOwnerMapOnline.get(tmpOSAAddress);
							// Every device in osaDevicesToAdd was found in VM, so the VM pass
							// always left a list here, possibly empty.
							Iterator<HashMap<String, String>> usageI = deviceUsageList.iterator();
							while(usageI.hasNext()){
								HashMap<String, String> tmpUsageEntry = usageI.next();

								UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID,
										tmpUsageEntry.get("OwnerType"), tmpUsageEntry.get("OwnerID"), sys.getName()+"."+tmpOSAAddress, "Online");
								int updateLinkResult = updateLinkRetObj.getReturnData();
								if(updateLinkResult > 0){
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "OSA device "+realDeviceID+" added to dedicate link table ", WAVEDebug.DEBUG_LVL_INFORMATION);									
								}
								else{
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed to add OSA device "+realDeviceID+" to dedicate link table ", WAVEDebug.DEBUG_LVL_INFORMATION);								
								}
							}

							//Update client with the change.
							BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), 
									this.getClass().getName(), "zVMRealDevice", sys.getName()+"."+tmpOSAAddress, false);
							BTSMasterService.getInstance().queueMessage(addMsg);
							
							writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("zVMRealDevice"), tmpOSAAddress, sys.getName());
						}
						
						//Let the client know that the device pool was updated (array modifier)
						BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
								this.getClass().getName(), "zVMDevicePool", newDevPoolForOSA, false);
						BTSMasterService.getInstance().queueMessage(chgMsg);
					}
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getRequestID(), "Real device update complete for OSA devices. Inserted "+insertResultRealDevice+" new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}


				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getRequestID(), "Updating existing OSA devices...", WAVEDebug.DEBUG_LVL_INFORMATION);

				//Now do the updates of all the OSA device owner/dedicate link status.
				if(osaDevicesToUpdate.size()>0){
					Iterator<String> osaUpdateI = osaDevicesToUpdate.iterator();
					while(osaUpdateI.hasNext()){
						String tmpOSADevice = osaUpdateI.next();
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "Processing OSA device "+tmpOSADevice+"...", WAVEDebug.DEBUG_LVL_INFORMATION);

						String realDeviceID = sys.getName()+"."+tmpOSADevice;
						String realDeviceUniqueID = uniqueIDData.get(tmpOSADevice);

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "OSA device ID is: "+realDeviceID+", Unique ID is: "+realDeviceUniqueID, WAVEDebug.DEBUG_LVL_DEBUG);

						// The current state comes from the DB row read at the start, not from a
						// fresh query.
						String currOnlineStatus = osaDetailsFromDBMap.get(tmpOSADevice).get("Real_Device_Online_Status");
						List<HashMap<String, String>> currDedicatedLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueID, "Online").getReturnData();

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "OSA device "+tmpOSADevice+" is currently marked as "+currOnlineStatus+", and has "+currDedicatedLinks.size()+" dedicated links", WAVEDebug.DEBUG_LVL_DEBUG);

						//Create a list of entity/ownership entries based upon what is currently in the database
						List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
						Iterator<HashMap<String, String>> currLinkI = currDedicatedLinks.iterator();
						while(currLinkI.hasNext()){
							HashMap<String, String> currLinkMap = currLinkI.next();
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(currLinkMap.get("Real_Device_Unique_ID"),
									currLinkMap.get("Real_Device_Dedicate_Object_Type"), currLinkMap.get("Real_Device_Dedicate_Object_ID"),
									currLinkMap.get("Real_Device_Type"), currLinkMap.get("Real_Device_Dedicate_Context"));
							currLinkList.add(newLink);
						}

						// The target state is what VM reported, with VSwitch ownership applied.
						String newOnlineStatus = deviceOnlineStatusMap.get(tmpOSADevice);
						List<HashMap<String, String>> newDedicatedLinks = deviceAddressToOwnerMapOnline.get(tmpOSADevice);

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "OSA device "+tmpOSADevice+" should be marked as "+newOnlineStatus+", and has "+newDedicatedLinks.size()+" dedicated links", WAVEDebug.DEBUG_LVL_DEBUG);

						//Create a list of entity/ownership entries based upon what is currently found online in z/VM
						List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
						Iterator<HashMap<String, String>> newLinkI = newDedicatedLinks.iterator();
						while(newLinkI.hasNext()){
							HashMap<String, String> newLinkMap = newLinkI.next();
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(realDeviceUniqueID,
									newLinkMap.get("OwnerType"), newLinkMap.get("OwnerID"), sys.getName()+"."+tmpOSADevice, "Online");
							newLinkList.add(newLink);
						}

						//Now, cross reference the above lists with each other to determine:
						//Links to the system that need to be removed in the database
						//Links to the system that need to be added to the database

						List<RealDeviceDedicatedLink> linksToRemove = new ArrayList<RealDeviceDedicatedLink>();
						List<RealDeviceDedicatedLink> linksToAdd = new ArrayList<RealDeviceDedicatedLink>();

						//Here's where we compare the current links to the new links
						Iterator<RealDeviceDedicatedLink> linkI = currLinkList.iterator();

						while(linkI.hasNext()){
							RealDeviceDedicatedLink tmpCurrLink = linkI.next();

							// Matching relies on RealDeviceDedicatedLink.equals. Database links
							// are built from stored columns, while new links use this system's
							// name plus the address as the device ID and the "Online" context.
							if(!newLinkList.contains(tmpCurrLink)){

								//this link is only inconsistent if it references the system which we are currently updating.
								//other systems, which we are not updating right now, have their own links.
								String objectID = tmpCurrLink.getRealDeviceDeviceID();
								// Appending "." makes indexOf always find a dot. For example,
								// "SYS1.0A00" becomes "SYS1.0A00." and yields "SYS1", and a bare
								// "SYS1" still yields "SYS1".
								objectID = objectID+".";
								String objectSystemName = objectID.substring(0, objectID.indexOf("."));
								
								// Only links of the system being updated are removed; links held
								// by other systems stay in the database.
								if(objectSystemName.equals(sys.getName())){
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getRequestID(), "OSA device "+tmpOSADevice+": "+"Link to "+objectID+" is marked for removal", WAVEDebug.DEBUG_LVL_DEBUG);
									linksToRemove.add(tmpCurrLink);
								}

							}

						}

						//compare the new links to current entries
						linkI = newLinkList.iterator();

						while(linkI.hasNext()){
							RealDeviceDedicatedLink tmpNewLink = linkI.next();

							// New links need no system filter, because every entry in newLinkList
							// was built for this device on this system.
							if(!currLinkList.contains(tmpNewLink)){

								WAVECORManager.getInstance().updateCOREntryLog(
										getRequest(), getRequest().getRequestID(), "Link to "+tmpNewLink.getRealDeviceOwnerID()+" is marked for addition", WAVEDebug.DEBUG_LVL_DEBUG);
								linksToAdd.add(tmpNewLink);
							}

						}
						
						//Now process changes if there are any...
						if(!currOnlineStatus.equals(newOnlineStatus) || linksToRemove.size() > 0 || linksToAdd.size() > 0){
							//We have some changes that need to happen in the DB...
							
							//process the update if the online status changed.
							if(!currOnlineStatus.equals(newOnlineStatus)){
								WAVECORManager.getInstance().updateCOREntryLog(
										getRequest(), getRequest().getRequestID(), "Real device ID "+realDeviceID+" online status changed.  Was: \""+currOnlineStatus+"\", Now: \""+newOnlineStatus+"\"", WAVEDebug.DEBUG_LVL_INFORMATION);

								// Any change of online status also writes "NOTSHARED" and two
								// empty strings for the remaining fields.
								UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLDevices.getInstance().updateRealDevice(realDeviceID, newOnlineStatus, "NOTSHARED", "", "", getRequestor());
								updateRetObj.getReturnData();
							}
							
							//Remove links that are in the database that no longer need to be there.
							if(linksToRemove.size()>0){
								Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemove.iterator();
								while(tmpLinkI.hasNext()){
									RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getRequestID(), "Removing dedicated link for unique ID "+tmpLink.getRealDeviceUniqueAddress()+" from object "+tmpLink.getRealDeviceOwnerType()
											+" with ID "+tmpLink.getRealDeviceOwnerID(), WAVEDebug.DEBUG_LVL_INFORMATION);
									ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), "Online");
									
									// The cached device is kept in step with the database. A
									// device not held by RealDeviceManager is skipped.
									RealDevice rdev = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
									if(rdev!=null){
										rdev.getDedicateLinkList().remove(tmpLink);
									}

									//client message 
									BTSMessagezVMObjectChanged ownerChangeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
											this.getClass().getName(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), false);
									BTSMasterService.getInstance().queueMessage(ownerChangeMsg);
								}
							}
							
							//Add links to the database that should be there, but currently aren't
							if(linksToAdd.size()>0){
								Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAdd.iterator();
								while(tmplinkI.hasNext()){
									RealDeviceDedicatedLink tmpLink = tmplinkI.next();
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getRequestID(), "Adding dedicated link for unique ID "+tmpLink.getRealDeviceUniqueAddress()+" to object "+tmpLink.getRealDeviceOwnerType()
											+" with ID "+tmpLink.getRealDeviceOwnerID()+" and context "+tmpLink.getRealDeviceDedicateContext(), WAVEDebug.DEBUG_LVL_INFORMATION);
									ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(),
											tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceDedicateContext());
									
									RealDevice rdev = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
									if(rdev!=null){
										rdev.getDedicateLinkList().add(tmpLink);
									}
									

									//client message 
									BTSMessagezVMObjectChanged ownerChangeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
											this.getClass().getName(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), false);
									BTSMasterService.getInstance().queueMessage(ownerChangeMsg);

								}
							}


							WAVECORManager.getInstance().updateCOREntryLog(
									getRequest(), getRequest().getRequestID(), "OSA device "+realDeviceID+" updated ", WAVEDebug.DEBUG_LVL_INFORMATION);

							
							//Update all RDEV information back to the client...
							//Get a list of the entity IDs that have this device.
							UnifiedExternalReturnObject<List<String>> realDevRet = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(osaDetailsFromDBMap.get(tmpOSADevice).get("Real_Device_Unique_ID"));
							if(realDevRet.isEndedOK()){
								List<String> realDevList = realDevRet.getReturnData();
								Iterator<String> realDevI = realDevList.iterator();
								while(realDevI.hasNext()){
									String tmpRealDevID = realDevI.next();
									
									BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
											this.getClass().getName(), "zVMRealDevice", tmpRealDevID, false);
									BTSMasterService.getInstance().queueMessage(changeMsg);
								}
							}
							
							// device pool for the OSA
							UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(osaDetailsFromDBMap.get(tmpOSADevice).get("Real_Device_Unique_ID"));
							if(devPoolRet.isEndedOK()){
								BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
										this.getClass().getName(), "zVMDevicePool", devPoolRet.getReturnData(), false);
								BTSMasterService.getInstance().queueMessage(chgMsg);
							}
						}
					}

				}

				//Remove all devices that are inconsistent
				if(osaDevicesInconsistent.size()>0){
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getRequestID(), "Removing existing OSA devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
					Iterator<String> osaRemI = osaDevicesInconsistent.iterator();
					while(osaRemI.hasNext()){
						String tmpOSADevice = osaRemI.next();
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "Removing OSA device "+tmpOSADevice+"...", WAVEDebug.DEBUG_LVL_INFORMATION);

						
						String realDeviceID = sys.getName()+"."+tmpOSADevice;
						HashMap<String, String> devDetails = osaDetailsFromDBMap.get(tmpOSADevice);
						String realDeviceUniqueID = devDetails.get("Real_Device_Unique_ID");

						// The removal processor reads its input from the shared request. Its
						// progress window runs from the current progress to one step past it.
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, realDeviceID);
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, realDeviceUniqueID);
						getRequest().putParameter("startAt", getRequest().getProgress());
						getRequest().putParameter("endAt", getRequest().getProgress()+1);
						BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
						removeRdevProcessor.setRequest(getRequest());
						removeRdevProcessor.runInternalProcessor();
						// The parameters are removed again so the next device, and any later step
						// on the same request, never sees stale values.
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
						getRequest().removeParameter("startAt");
						getRequest().removeParameter("endAt");


					}
				}

			}//end if get OSA info from VM
			else{
				// Nothing has been written to the database at this point, so failing here leaves
				// stored data unchanged.
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get OSA information from VM", WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Error - Could not get OSA information from VM for z/VM System "+sys.getName()+" from DB", sys.getName(), "zVMSystem", sys.getName());
			}

		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(
					getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get OSA information from database", WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Error - Could not get OSA information for z/VM system "+sys.getName()+ " from DB",sys.getName() ,"zVMSystem", sys.getName());
		}

	}

	/*
	 * Request processor that brings the HIPER real devices of a z/VM system in the DB in line with
	 * what z/VM reports. Device rows, dedicated links and pool associations are written through
	 * ConnectionToSQLDevices, and each change is announced with queued BTS messages.
	 */
	
	
	/**
	 * Reconciles the HIPER real devices of a z/VM system between the database and z/VM,
	 * then adds, updates or removes them.
	 */
	private void updateRealDevicesHIPER(zVMsystem sys) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		// Every map below is keyed by real device address. Devices found in both the DB and z/VM
		// are updated, devices found only in z/VM are inserted and registered, and devices found
		// only in the DB are removed through the internal removal processor.
		HashMap<String, HashMap<String, String>> hiperDetailsFromDBMap 		= new HashMap<String, HashMap<String, String>>();
		HashMap<String, HashMap<String, String>> hiperDetailsFromVMMap 		= new HashMap<String, HashMap<String, String>>();
		
		HashMap<String, List<HashMap<String, String>>> deviceAddressToOwnerMapOnline 					= new HashMap<String, List<HashMap<String, String>>>();
		
		
		HashSet<String> hiperAll = new HashSet<String>();
		
		// Values are only "ONLINE" or "OFFLINE", one per address reported by z/VM.
		HashMap<String, String> deviceOnlineStatusMap 	= new HashMap<String, String>();	
		HashMap<String, String> deviceShareStatusMap 	= new HashMap<String, String>();
		HashMap<String, String> deviceDetailsMap 		= new HashMap<String, String>();
		HashMap<String, String> deviceChpidMap 			= new HashMap<String, String>();
		
		
			
		ConnectionTozVMAPI apiConn = null;
		
		// Fails before anything is read or written when there is no API connection for the system.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e1) {
				throw new BTSExceptionRequestProcessor(e1.getMessage());
		} 
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving HIPER devices from DB...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		UnifiedExternalReturnObject<List<HashMap<String, String>>> hiperFromDBRetObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForType(sys.getName(), "HIPER");
		
		if (hiperFromDBRetObj.isEndedOK())
		{
			// get devices from DB
			
			List<HashMap<String, String>> hiperFromDBList = (List) hiperFromDBRetObj.getReturnData();
			
			// An empty DB list is only a warning. Every device that z/VM reports then counts as
			// new and is inserted.
			if (hiperFromDBList.size()==0)
			{
				String warningMessage = GlobalProductName.productShortName+" could not find any HIPER devices in DB for z/VM system "+sys.getName();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
					
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sys.getName(),sys.getName(), "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Got HIPER information from database, "+hiperFromDBList.size()+" lines", WAVEDebug.DEBUG_LVL_DEBUG);
			}
			
			Iterator<HashMap<String, String>> hiperI = hiperFromDBList.iterator();
			
			while (hiperI.hasNext())
			{
				HashMap<String, String> tmpHIPERDeviceMap = hiperI.next();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing HIPER device "+tmpHIPERDeviceMap.get("Real_Device_Address")+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				hiperDetailsFromDBMap.put(tmpHIPERDeviceMap.get("Real_Device_Address"), tmpHIPERDeviceMap);
				
				// Every DB address also gets an empty owner list, so later lookups for any address
				// in hiperAll find a list, never null.
				deviceAddressToOwnerMapOnline.put(tmpHIPERDeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());
				
				if (!hiperAll.contains(tmpHIPERDeviceMap.get("Real_Device_Address")))
				{
					hiperAll.add(tmpHIPERDeviceMap.get("Real_Device_Address"));
				}
					
				
				
			}
			
			// get HIPER devices from VM
		
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Retrieving HIPER Devices from VM...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			UnifiedExternalReturnObject<List<HashMap<String, String>>> hiperFromVMRetObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "HIPER");
			
			if (hiperFromVMRetObj.isEndedOK())
			{
				List<HashMap<String, String>> hiperDeviceList = (List) hiperFromVMRetObj.getReturnData();
				
				// An empty z/VM list is only a warning. Processing goes on, so every device in the
				// DB then lands in the inconsistent list and is removed further down.
				if (hiperDeviceList.size()==0)
				{
					String warningMessage = GlobalProductName.productShortName+" could not find any HIPER devices in VM for z/VM system "+sys.getName();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
						
					BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sys.getName(),sys.getName(), "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
					
				}
				else
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "got HIPER information from VM, "+hiperDeviceList.size()+" lines", WAVEDebug.DEBUG_LVL_DEBUG);
				}
					
				
				Iterator<HashMap<String, String>> hiperI1 = hiperDeviceList.iterator();
				
				while (hiperI1.hasNext())
				{
					HashMap<String, String> tmpDeviceMap = hiperI1.next();
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing HIPER device "+tmpDeviceMap.get("Real_Device_Address")+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					hiperDetailsFromVMMap.put(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap);
					
					// Resets the owner list for this address, so owners recorded below come only
					// from z/VM rows. If z/VM reports the same address twice, the later row starts
					// again from an empty list.
					deviceAddressToOwnerMapOnline.put(tmpDeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());
					
					// Any status other than exactly "OFFLINE" is recorded as "ONLINE". Each z/VM
					// row must carry Real_Device_Online_Status, because a missing key makes equals
					// throw NullPointerException.
					if (tmpDeviceMap.get("Real_Device_Online_Status").equals("OFFLINE"))
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpDeviceMap.get("Real_Device_Address")+" is OFFLINE", WAVEDebug.DEBUG_LVL_DEBUG);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "OFFLINE");
					}
					else
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpDeviceMap.get("Real_Device_Address")+" is ONLINE", WAVEDebug.DEBUG_LVL_DEBUG);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "ONLINE");
					}
					
					if (tmpDeviceMap.get("Real_Device_Owner_Type")!=null)
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpDeviceMap.get("Real_Device_Address")+" is owned by "+tmpDeviceMap.get("Real_Device_Owner_Type")+" "+sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), WAVEDebug.DEBUG_LVL_DEBUG);
						
						// Owner IDs are qualified with the system name, e.g. owner "LINUX01" on
						// "VM1" becomes "VM1.LINUX01". The removal check for existing links relies
						// on this prefix.
						addEntityToDedicatedDeviceList(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap.get("Real_Device_Owner_Type"), sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), deviceAddressToOwnerMapOnline);
					}
					
					
					
					if (!hiperAll.contains(tmpDeviceMap.get("Real_Device_Address")))
					{
						hiperAll.add(tmpDeviceMap.get("Real_Device_Address"));
					}
				}
					
				// run the scenarios for HIPER devices
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Running scenarios for HIPER devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				List<String> hiperDevicesToAdd          = new ArrayList<String>();
				List<String> hiperDevicesToUpdate       = new ArrayList<String>();
				List<String> hiperDevicesInconsistent   = new ArrayList<String>();
			
				// hiperAll is a HashSet, so devices are classified in no set order, and the add,
				// update and removal lists follow that order.
				Iterator<String> hiperI2 = hiperAll.iterator();
				
				
				while (hiperI2.hasNext())
				{
					String tmpHIPERDevice = hiperI2.next();
					
					boolean foundInDB =hiperDetailsFromDBMap.containsKey(tmpHIPERDevice);
					boolean foundInVM = hiperDetailsFromVMMap.containsKey(tmpHIPERDevice);
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpHIPERDevice+" found in DB: "+foundInDB+", found in VM: "+foundInVM, WAVEDebug.DEBUG_LVL_INFORMATION);
					
					
					// The three checks are exclusive. An address found in neither map cannot
					// occur, since hiperAll is built only from the keys of both maps.
					if (foundInDB && foundInVM)
					{
						// update if in both 
						hiperDevicesToUpdate.add(tmpHIPERDevice);
					}
					
					
					if (foundInDB && !foundInVM)
					{
						// add to inconsistent 
						hiperDevicesInconsistent.add(tmpHIPERDevice);
					}
					
					
					if (!foundInDB && foundInVM)
					{
						// add to add list if not in db but in vm
						hiperDevicesToAdd.add(tmpHIPERDevice);
					}
						
				}
				
				if (hiperDevicesToAdd.size()>0)
				{
					// insert devices
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Adding new HIPER devices...", WAVEDebug.DEBUG_LVL_ERROR);
					
					String newDevPoolForHIPER = sys.getNewDevicePoolForHIPER();
					
					UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(
							hiperDevicesToAdd, uniqueIDData, deviceOnlineStatusMap,deviceShareStatusMap,deviceDetailsMap,deviceChpidMap,sys.getName(),"HIPER", newDevPoolForHIPER);
					int 		insertResultRealDevice = retObjectRealDevice.getReturnData();
			
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER update inserted "+insertResultRealDevice+" new rows", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					// Any positive count registers every address in the add list, not only as many
					// as were inserted.
					if (insertResultRealDevice>0)
					{
						// new devices were created, register them
						Iterator<String> addI = hiperDevicesToAdd.iterator();
						
						while (addI.hasNext())
						{
							String tmpHIPERAddress = addI.next();
							// Real device IDs take the form system.address, e.g. system "VM1" and
							// address "0E00" give "VM1.0E00".
							String realDeviceID = sys.getName()+"."+tmpHIPERAddress;
							
							// Unique IDs are looked up by address in uniqueIDData, which was
							// passed to the insert call above.
							String realDeviceUniqueID = uniqueIDData.get(tmpHIPERAddress);
							
							RealDeviceManager.getInstance().registerRealDeviceByID(realDeviceID, sys);
							
							RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByIDFromDB(realDeviceID, sys);
							
							// When the device ended up in a pool other than the system's new HIPER
							// pool, that pool must be associated with this system as well.
							if (!tmpDevice.getUniqueIDInfo().getDevicePoolID().equals(sys.getNewDevicePoolForHIPER()))
							{
								// get the associated device pool, check if it is associated with the current system
								
								DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID()); 
								
								if (!tmpDevPool.getAssociatedSystemList().contains(sys))
								{
									//associate the system with the device pool
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Associating device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
									
									UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(tmpDevPool.getID(), sys.getID());
									
									// Only a successful DB write also updates the in-memory pool.
									// A failure is logged and audited, and the remaining devices
									// are still processed.
									if (assocRet.isEndedOK())
									{
										tmpDevPool.associateSystem(sys);
										
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Device pool "+tmpDevPool.getName()+" associated with z/VM system "+sys.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
										BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMDevicePool", tmpDevPool.getID(),true); 	
										BTSMasterService.getInstance().queueMessage(chgMsg);
										
										writeAuditDiscover("HIPER Device Pool", tmpDevPool.getName(), sys.getName());
									}
									else
									{
										String reason = "Failed to associate device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+".";
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), reason, WAVEDebug.DEBUG_LVL_ERROR);
										
										writeAuditDiscoverFailure("HIPER Device Pool", tmpDevPool.getName(), sys.getName(), reason);
									}
									
									
									
								}
							}
							
							// Never null, because every address seen in z/VM got an owner list
							// when the z/VM rows were read.
							List<HashMap<String, String>> deviceUsageList = deviceAddressToOwnerMapOnline.get(tmpHIPERAddress);
							
							Iterator<HashMap<String, String>> usageI = deviceUsageList.iterator();
							
							while (usageI.hasNext())
							{
								HashMap<String, String> tmpUsageEntry = usageI.next();
							    
								UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID, tmpUsageEntry.get("OwnerType"), tmpUsageEntry.get("OwnerID"), sys.getName()+"."+tmpHIPERAddress, "Online");
								int updateLinkResult = updateLinkRetObj.getReturnData();
							    
								if (updateLinkResult>0)
								{
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+realDeviceID+" added to dedicate link table ", WAVEDebug.DEBUG_LVL_INFORMATION);
								}
							    
							    
							    
							}
							// insert message queue entry
							
							BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMRealDevice", sys.getName()+"."+tmpHIPERAddress,false); 	
							BTSMasterService.getInstance().queueMessage(addMsg);
							
							writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("zVMRealDevice"), tmpHIPERAddress, sys.getName());
							
						}
						
						
						//insert device pool change message
						
						BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMDevicePool", newDevPoolForHIPER,false); 	
						BTSMasterService.getInstance().queueMessage(chgMsg);
						
					}
					
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Real device update complete for HIPER devices. Inserted "+insertResultRealDevice+" new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
					
				}
				
				// for these devices, update the online status
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating existing HIPER devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				if (hiperDevicesToUpdate.size()>0)
				{
					Iterator<String> hiperUpdateI = hiperDevicesToUpdate.iterator();
					
					while (hiperUpdateI.hasNext())
					{
						String tmpHIPERDevice = hiperUpdateI.next();
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing HIPER device "+tmpHIPERDevice+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
						
						String realDeviceID = sys.getName()+"."+tmpHIPERDevice;
						String realDeviceUniqueID = uniqueIDData.get(tmpHIPERDevice);
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device has ID: "+realDeviceID+", unique ID: "+realDeviceUniqueID, WAVEDebug.DEBUG_LVL_DEBUG);
						
						
						// collect the current settings for this device
						
						// collect online status and owner information from db
						
						String currOnlineStatus = hiperDetailsFromDBMap.get(tmpHIPERDevice).get("Real_Device_Online_Status");
						
						@SuppressWarnings("unchecked")
						List<HashMap<String, String>> currDedicatedLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueID, "Online").getReturnData();
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+tmpHIPERDevice+" is currently marked as "+currOnlineStatus+", has "+currDedicatedLinks.size()+" dedicated links", WAVEDebug.DEBUG_LVL_DEBUG);
						
						List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
						
						Iterator<HashMap<String, String>> currLinkI = currDedicatedLinks.iterator();
						
						while (currLinkI.hasNext())
						{
							HashMap<String, String> currLinkMap = currLinkI.next();
							
							// Rebuilt from the DB rows so they can be compared with the links
							// built from z/VM below. Both comparisons use contains, so they depend
							// on RealDeviceDedicatedLink equality.
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(currLinkMap.get("Real_Device_Unique_ID"), currLinkMap.get("Real_Device_Dedicate_Object_Type"), currLinkMap.get("Real_Device_Dedicate_Object_ID") , currLinkMap.get("Real_Device_Type") , currLinkMap.get("Real_Device_Dedicate_Context"));
							
							currLinkList.add(newLink);
						}
						
						
						String newOnlineStatus = deviceOnlineStatusMap.get(tmpHIPERDevice);
						
						List<HashMap<String, String>> newDedicatedLinks = deviceAddressToOwnerMapOnline.get(tmpHIPERDevice);
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+tmpHIPERDevice+" should be marked as "+newOnlineStatus+", has "+newDedicatedLinks.size()+" dedicated links", WAVEDebug.DEBUG_LVL_DEBUG);
						
						List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
						
						Iterator<HashMap<String, String>> newLinkI = newDedicatedLinks.iterator();
						
						while (newLinkI.hasNext())
						{
							HashMap<String, String> newLinkMap = newLinkI.next();
							
							// Links from z/VM all use context "Online" and device ID
							// system.address. "Online" is the same context that was read from the
							// DB above.
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(realDeviceUniqueID, newLinkMap.get("OwnerType"), newLinkMap.get("OwnerID"), sys.getName()+"."+tmpHIPERDevice, "Online");
		
							newLinkList.add(newLink);
							
						}
						
						List<RealDeviceDedicatedLink> linksToRemove = new ArrayList<RealDeviceDedicatedLink>();
						List<RealDeviceDedicatedLink> linksToAdd	= new ArrayList<RealDeviceDedicatedLink>();
						
						// compare the current links with the new ones
						
						Iterator<RealDeviceDedicatedLink> linkI = currLinkList.iterator();
						
						while (linkI.hasNext())
						{
							RealDeviceDedicatedLink tmpCurrLink = linkI.next();
							
							// Only links owned on this system are removed. Every new link carries
							// this system's name as its prefix, so a link owned on another system
							// cannot be judged from this system's query and is kept.
							if (!newLinkList.contains(tmpCurrLink))
							{
								// check if the removed link is to this system (otherwise skip)
								
								String objectID = tmpCurrLink.getRealDeviceOwnerID();
								// Appending a dot makes sure indexOf finds one, so the substring
								// is the part before the first dot. For example "VM1.LINUX01"
								// becomes "VM1.LINUX01." and gives "VM1", while an ID with no dot
								// such as "LINUX01" gives the whole "LINUX01".
								objectID=objectID+".";
								String objectSystemName = objectID.substring(0,objectID.indexOf("."));
								
								if (objectSystemName.equals(sys.getName()))
								{
									// collect the links to be removed
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Link to "+objectID+" is marked for removal", WAVEDebug.DEBUG_LVL_DEBUG);
									linksToRemove.add(tmpCurrLink);
								}
							}
						}
						
						
						// now construct list for new links
						
						linkI = newLinkList.iterator();
						
						
						while (linkI.hasNext())
						{
							RealDeviceDedicatedLink tmpNewLink = linkI.next();
							
							if (!currLinkList.contains(tmpNewLink))
							{
								// add the owner to the update list
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Link to "+tmpNewLink.getRealDeviceOwnerID()+" is marked for addition", WAVEDebug.DEBUG_LVL_DEBUG);
								linksToAdd.add(tmpNewLink);
							}
						}
						
						
						// Nothing is written and no message is sent when the online status and the
						// link set both match.
						if (!currOnlineStatus.equals(newOnlineStatus) || linksToRemove.size()>0 || linksToAdd.size()>0)
						{
							// there is a change, do the updates
							
							if (!currOnlineStatus.equals(newOnlineStatus))
							{
								// do the online status change
								UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLDevices.getInstance().updateRealDevice(realDeviceID, newOnlineStatus, "NOTSHARED", "", "", getRequestor()); 
								updateRetObj.getReturnData();	
							}
							
							
							if (linksToRemove.size()>0)
							{
								Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemove.iterator();
								
								while (tmpLinkI.hasNext())
								{
									RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
									ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(),tmpLink.getRealDeviceOwnerID(), "Online");
								}
								
							}
							
							if (linksToAdd.size()>0)
							{
								Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAdd.iterator();
								
								while (tmplinkI.hasNext())
								{
									RealDeviceDedicatedLink tmpLink = tmplinkI.next();
									
									ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceDedicateContext());
								}
							}
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+realDeviceID+" updated ", WAVEDebug.DEBUG_LVL_INFORMATION);
							
							// A unique ID may map to several real device IDs, and each gets a
							// change message so every view of the device is refreshed.
							UnifiedExternalReturnObject<List<String>> realDevRet = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(hiperDetailsFromDBMap.get(tmpHIPERDevice).get("Real_Device_Unique_ID"));
							
							if (realDevRet.isEndedOK())
							{
								List<String> realDevList = realDevRet.getReturnData();
								Iterator<String> realDevI = realDevList.iterator();
								while (realDevI.hasNext())
								{
									String tmpRealDevID = realDevI.next();
									
									BTSMessagezVMObjectChanged changeMsg =  new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMRealDevice", tmpRealDevID,false); 	
								    BTSMasterService.getInstance().queueMessage(changeMsg);
								}
								  
							}
							
							UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(hiperDetailsFromDBMap.get(tmpHIPERDevice).get("Real_Device_Unique_ID"));
							
							if (devPoolRet.isEndedOK())
							{
								BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMDevicePool", devPoolRet.getReturnData(),false); 	
								BTSMasterService.getInstance().queueMessage(chgMsg);
							}
							
							
							
						}
						
					}
					
				}
				
				
				//process inconsistencies
				
				if (hiperDevicesInconsistent.size()>0)
				{
					//remove existing devices
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Removing existing OSA devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
					
					Iterator<String> hiperRemI = hiperDevicesInconsistent.iterator();

					while (hiperRemI.hasNext())
					{
						String tmpHIPERDevice = hiperRemI.next();
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Removing HIPER Device "+tmpHIPERDevice+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
						
						String realDeviceID = sys.getName()+"."+tmpHIPERDevice;
						
						HashMap<String,String> devDetails = hiperDetailsFromDBMap.get(tmpHIPERDevice);
						String realDeviceUniqueID = devDetails.get("Real_Device_Unique_ID");
						
						// An unknown device aborts the request, and devices removed earlier in
						// this loop stay removed.
						RealDevice realDevObject = RealDeviceManager.getInstance().getRealDeviceByID(realDeviceID);
						
						if (realDevObject==null)
						{
							throw new  BTSExceptionRequestProcessor("Failed to retrieve details for real device with ID "+realDeviceID+".");
						}
						
						
						realDevObject.getUniqueIDInfo().getDevicePoolID();
						
						// set the parameters and run the internal removal processor
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, realDeviceID);
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, realDeviceUniqueID);
						
						getRequest().putParameter("startAt", getRequest().getProgress());
						getRequest().putParameter("endAt", getRequest().getProgress()+1);
						
						BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
						removeRdevProcessor.setRequest(getRequest());
						removeRdevProcessor.runInternalProcessor();
						
						// Removed after each run so the next device or later steps see no stale
						// values. An exception from the run leaves them set.
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
						getRequest().removeParameter("startAt");
						getRequest().removeParameter("endAt");
						
					}
					
				
				}
				
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get HIPER information from VM", WAVEDebug.DEBUG_LVL_ERROR);
						
				String reason =  "Error - Could not get HIPER information from VM for z/VM system "+sys.getName()+" from DB";
				// Reached before any DB write, so a failed z/VM query leaves the DB as it was.
				throw new BTSExceptionRequestProcessor(reason, sys.getName(), "zVMSystem", sys.getName());
			}
			
		}
		else
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get HIPER information from database", WAVEDebug.DEBUG_LVL_ERROR);
			
			String reason =  "Error - Could not get HIPER information for z/VM system "+sys.getName()+" from DB";
			throw new BTSExceptionRequestProcessor(reason, sys.getName(), "zVMSystem", sys.getName());
		}
	}

    
    // A line is valid when it holds no delimiter at all or exactly two of them.
    private boolean isLineValidForDescriptorBuilder(String strTocheck, String deliminator){
        // Example with ",": "a,b,c" and "abc" pass, while "a,b" (one delimiter) and "a,b,c,d"
        // (three) fail.
        int commaIdx = strTocheck.indexOf(deliminator);
        if(commaIdx != -1){
            commaIdx = strTocheck.indexOf(deliminator, commaIdx + 1);
            if(commaIdx == -1){
                return false;
            }
            // When the second delimiter is the last character nothing can follow it, so "a,b,"
            // counts as exactly two and passes.
            if(commaIdx + 1 < strTocheck.length()){
                commaIdx = strTocheck.indexOf(deliminator, commaIdx + 1);
                if(commaIdx != -1){
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    protected String getSystemForAuditMessage(){
        // The cast throws ClassCastException if SystemName holds a non-String value; only an
        // absent or null value falls back to "N/A".
        String sysName = (String) getRequest().getRequestParameters().get("SystemName");
        if(sysName != null){
            return sysName;
        }
        return "N/A";
    }

    private void writeAuditIPDiscoverSccuess(String ip, String sysName){
        // A null IP is audited as "unknown" so the message always names something.
        if(ip == null){
            ip = "unknown";
        }
        // The raw BTS type is converted to its readable form before it goes into the audit text.
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDiscover(type, ip, sysName);
    }
    
    private void writeAuditIPDiscoverFailure(String ip, String sysName, String reason){
        if(ip == null){
            ip = "unknown";
        }
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDiscoverFailure(type, ip, sysName, reason);
    }
    
    private void writeAuditDiscover(String type, String name, String sysName){
        String msgCode = "HWVB1010I";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditDiscoverFailure(String type, String name, String sysName, String reason){
        String msgCode = "HWVB6010E";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName, reason});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditIPDeleteSccuess(String ip, String sysName){
        if(ip == null){
            ip = "unknown";
        }
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDelete(type, ip, sysName);
    }
    
    private void writeAuditIPDeleteFailure(String ip, String sysName, String reason){
        if(ip == null){
            ip = "unknown";
        }
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDeleteFailure(type, ip, sysName, reason);
    }
    
    private void writeAuditUpdate(String type, String name, String sysName, String fieldName,
                                  String oldVal, String newVal){
        // An unchanged value writes no audit message; the comparison goes through
        // WAVEstr.isEqualWithNullValues rather than equals, so null values do not throw here.
        if(WAVEstr.isEqualWithNullValues(oldVal, newVal)){
            return;
        }
        String msgCode = "HWVB1011I";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName,fieldName, oldVal, newVal});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditUpdateFailure(String type, String name, String sysName, String reason){
        String msgCode = "HWVB6011E";
        // "N/A" fills the field-name position, so the reason sits where HWVB1011I carries the old
        // value.
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName,"N/A",reason});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditDelete(String type, String name, String sysName){
        String msgCode = "HWVB1012I";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditDeleteFailure(String type, String name, String sysName, String reason){
        String msgCode = "HWVB6012E";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName});
        writeAuditMessage(msgCode, parms);
    }

    @Override
    protected String getAuditErrorCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return null;
    }

    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }
}
