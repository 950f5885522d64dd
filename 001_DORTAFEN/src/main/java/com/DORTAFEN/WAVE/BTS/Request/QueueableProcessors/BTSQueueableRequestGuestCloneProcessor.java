package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalRequestGuestCreateNewProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVECountDownLatch;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Queueable request processor for a guest clone. Its fields hold request-derived state that
 * process() fills step by step and that the helper methods below read, so the helpers assume
 * process() has already set the fields they use.
 */
@Copyright("""
Licensed Materials - Property of Example 5648-AE1 \
(c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. \
US Government Users Restricted Rights - Use, duplication or \
disclosure restricted by GSA ADP Schedule Contract with Example Corp.""")
public class BTSQueueableRequestGuestCloneProcessor extends BTSQueueableRequestGuestProcessor {

    /**
     * General
     */
    private zVMsystem currSystem;

    /**
     * KB
     */
    private List<HashMap<String, Object>> perSystemGuestDBPropertiesList = null;
    /**
     * Guest properties that are shared across systems. splitDefenitions fills this map from the
     * request's guest property map, and it is handed to the internal create processor as
     * "CreateCommonMap"; perSystemGuestDBPropertiesList goes alongside it as
     * "CreatespecificListMap" with one map per system.
     */
    private HashMap<String, Object> generelGuestDBProperties = null;

    /**
     * Variables
     */
    private String newGuestName;

    /**
     * Connection to the source system. It is used to read the source guest's directory and the
     * profile data, and it is set before the directory rewrite starts.
     */
    private ConnectionTozVMAPI apiConnSource = null;
    /**
     * Connection to the target system. It stays null until after the new definition list is built,
     * and from then on it is used for create, delete, password set and the verify query.
     */
    private ConnectionTozVMAPI apiConnTarget = null;

    /**
     * Raw directory lines of the source guest as returned by guestDefinitionQuery. They are walked
     * line by line to build the clone's definitions, and parseDirectoryCpus reads them again.
     */
    private List<String> origUserDetails = null;
    /**
     * Knowledgebase object for the new guest. It is only assigned after the internal create
     * processor succeeds, so updateGuestStatusInAllsystems(newGuest, ...) does nothing before that
     * point.
     */
    private zVMuser newGuest;

    /**
     * Set from "shouldReuseNetworks". When it is false, shouldReuseSourceNetwork returns false
     * without looking at the source connections.
     */
    private boolean reUseNetworks = false;
    /**
     * Set from "tragetSameDedicate". When it is true, the source DED statements are copied as they
     * are; when it is false, they are replaced by the entries of the request's dedicated device
     * map.
     */
    private boolean dedicateSame = false;

    /**
     * Source guest loaded from the knowledgebase for the origin system. It supplies the ENQ name,
     * the guest ID used for the connection lookup, the clone-support check and the guest name
     * written into the network records.
     */
    private zVMuser sourceUser;
    private String newDomain;
    private String fieldScriptAfterClone;

    /**
     * Directory of the target system. Its name forms the lock ID, and its ID selects every system
     * that receives the added-guest messages.
     */
    private zVMDirectory targetDirectory;
    private zVMsystem targetSystem;

    /**
     * NIC IDs that already have a NICDEF in the definitions. Because it is a field, it removes
     * duplicates across all calls to addNICDEFToDefinitions, including the default gateway map and
     * the other connection maps.
     */
    private List<String> nicList = new ArrayList<String>();
    /**
     * Decoded "OtherConnMap<i>" maps, kept in request order. Their position in this list becomes
     * the NIC index (counted from 1) in the network records written by updateNetworkForNewGuest.
     */
    private List<HashMap<String, Object>> otherConMapList = new ArrayList<HashMap<String, Object>>();

    List<Integer> profileCPUs = new ArrayList<Integer>();

    protected boolean isIgnoreUnknownDedicatedDevices = true;

    /**
     * Value of the "btsIP" parameter. It is written unchanged into the HSN record for the new
     * clone.
     */
    private String btsIP;

    /**
     * Maps a network name to the systems returned by checkNetworkExistsForAllSystem. It is filled
     * while connections are added and read when grants are applied to those systems.
     */
    private HashMap<String, List<String>> allSystemInDirctoryForConnectionMap = new HashMap<String, List<String>>();
    List<Vector<String>> deviceForCloneList;
    /**
     * Maps a virtual device address to the target system's RealDevice. Each entry gets a
     * link-table row after the guest is verified; devices that are not found on the target system
     * are never put here.
     */
    HashMap<String, RealDevice> dedicateDevicesToUpdateMap = new HashMap<String, RealDevice>();

    @Override
    protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
        // Get parameters
        String sysName = (String) getRequest().getParameterValue("origSystem");
        // The parameter key is spelled "tragetGuestName" in the request and must stay that way,
        // because buildAuditParameters reads the same key.
        newGuestName = (String) getRequest().getParameterValue("tragetGuestName");
        String targetSysStr = (String) getRequest().getParameterValue("targetSystem");
        HashMap<String, Object> guestPropertiesMap = null;
        String guestPropertiesStr = (String) getRequest().getParameterValue("guestProps");
        String AGCEntryStr = (String) getRequest().getParameterValue("agcEntry");
        String guestPassword = (String) getRequest().getParameterValue("guestPass");
        String regenerateSSH = (String) getRequest().getParameterValue("regenerateSSH");

        // The property string is decoded only when it is present. When it is null, the map stays
        // null and the check below sends control straight to the "No properties" exception at the
        // end of the method.
        if (guestPropertiesStr != null) {
            guestPropertiesMap = getRequest().decodeHashMap(guestPropertiesStr);
        }

        if (guestPropertiesMap != null && !guestPropertiesStr.isEmpty()) {
            String newNumCpusStr = (String) guestPropertiesMap.get("VM_User_Num_CPU");
            String newMaxNumCpusStr = (String) guestPropertiesMap.get("VM_User_Max_CPUs");
            String newMemoryInitialStr = (String) guestPropertiesMap
                    .get("VM_User_Memory_Initial");
            String newMaxMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Max");
            String newStandbyMemoryStr = (String) guestPropertiesMap
                    .get("VM_User_Memory_Standby");
            String newReservedMemoryStr = (String) guestPropertiesMap
                    .get("VM_User_Memory_Reserved");

            // str2int converts the CPU strings, and validateNumCpus is called before any system
            // lookup, so an invalid CPU request fails before anything is read from or written to
            // z/VM.
            int maxCpus = WAVEconv.str2int(newMaxNumCpusStr);
            int newNumCpus = WAVEconv.str2int(newNumCpusStr);

            validateNumCpus(maxCpus, newNumCpus);

            // The source and the target system are both resolved by name, and either one missing
            // stops the request at once, before any API connection is opened.
            currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
            if (currSystem == null) {
                throw new BTSExceptionRequestProcessor("Could not get system for guest "
                        + newGuestName);
            }
            targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysStr);
            if (targetSystem == null) {
                throw new BTSExceptionRequestProcessor("Could not get the target system for the " +
                        "clone process ");
            }

            // Handle other connections

            int numOtherConnections = Integer.parseInt((String) getRequest()
                    .getParameterValue("numberOfOtherConnections"));
            // numberOfOtherConnections gives how many "OtherConnMap<i>" parameters to read. A
            // missing entry is skipped instead of failing, so otherConMapList can end up shorter
            // than the count. Integer.parseInt throws if the count parameter is absent or not
            // numeric.
            for (int i = 0; i < numOtherConnections; i++) {
                String otherConnMapStr = (String) getRequest().getParameterValue("OtherConnMap" + i);
                if (otherConnMapStr != null) {
                    HashMap<String, Object> otherConnMap = getRequest().decodeHashMap(
                            otherConnMapStr);
                    otherConMapList.add(otherConnMap);
                }
            }

            String origGuestName = (String) getRequest().getParameterValue("origGuestName");
            String dasdGroupId = (String) getRequest().getParameterValue("targetDASDGroupID");
            // The DASD group name is the text after the first dot. For "SYS1.POOL1" that gives
            // "POOL1"; an ID with no dot gives indexOf -1, so +1 yields 0 and the whole ID is
            // used.
            String dasdGroupName = dasdGroupId.substring(dasdGroupId.indexOf('.') + 1);
            AGCEntry currEntry = null;
            // An AGC entry is only loaded when PARM_USE_AGC is on and the parameter is neither
            // null nor the literal text "null". Integer.valueOf throws NumberFormatException on
            // anything that is not numeric.
            if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")) {
                if (AGCEntryStr != null && !AGCEntryStr.equals("null")) {
                    currEntry = AGCManager.getInstance()
                            .getAGCEntryForID(Integer.valueOf(AGCEntryStr));
                }
            }

            newDomain = (String) getRequest().getParameterValue("targetGuestDomain");
            fieldScriptAfterClone = (String) getRequest().getParameterValue("scriptName");

            //get Directory
            targetDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(
		targetSystem.getDirectoryID());

            // Boolean.parseBoolean returns true only for "true", ignoring case, so a missing or
            // misspelled flag counts as false.
            String reUseNetworkStr = (String) getRequest().getParameterValue(
                    "shouldReuseNetworks");
            reUseNetworks = Boolean.parseBoolean(reUseNetworkStr);

            String dedicateSameStr = (String) getRequest().getParameterValue("tragetSameDedicate");
            dedicateSame = Boolean.parseBoolean(dedicateSameStr);

            // Dedicated Devices
            String dedDeviceStr = (String) getRequest().getParameterValue("dedicatedDeviceMap");
            // Maps a virtual device address to a real device number. It is read only when
            // dedicateSame is false, at the first DED statement of the source directory.
            HashMap<String, Object> dedDevMap = getRequest().decodeHashMap(dedDeviceStr);

            // ID of a countdown latch in the sync repository. It is counted down right after the
            // guestCreate call so that another party waiting on the latch can continue.
            String syncLatchID = (String) getRequest().getParameterValue("syncLatchID");
            btsIP = (String) getRequest().getParameterValue("btsIP");

            // A missing API connection for the source system is turned into a request processor
            // exception that carries the same message.
            try {
                apiConnSource = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(
                        currSystem);
            } catch (BTSNoSuchElementException e) {
                throw new BTSExceptionRequestProcessor(e.getMessage());
            }

            // Validate and get source network data
            List<HashMap<String, Object>> networkMapList = new ArrayList<HashMap<String, Object>>();
            // The default gateway connection goes first in networkMapList and the other
            // connections follow. The same list drives both this check and the later loop that
            // adds connections and grants.
            String defaultGWConnString = (String) getRequest().getParameterValue("defaultGWConnMap");
            if (defaultGWConnString != null) {
                HashMap<String, Object> defaultGWConnMap = getRequest().decodeHashMap(
                        defaultGWConnString);
                networkMapList.add(defaultGWConnMap);
            }

            networkMapList.addAll(otherConMapList);
            Iterator<HashMap<String, Object>> networkI = networkMapList.iterator();
            while (networkI.hasNext()) {
                HashMap<String, Object> tmpNetMap = networkI.next();
                String tmpNetworkType = (String) tmpNetMap.get("connVNType");
                String tmpnetworkID = (String) tmpNetMap.get("connVNID");
                // getNetworkObjectByTypeAndID throws when the knowledgebase lookup fails, so an
                // unknown network ID stops the clone here, before the guest is created.
                zVMVirtualNetwork tmpNetwork = getNetworkObjectByTypeAndID(tmpNetworkType, tmpnetworkID);

                String tmpSegmentID = (String) tmpNetMap.get("connVNSID");
                WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager
                        .getInstance().getSegmentByID(tmpSegmentID);

                if (tmpNetwork != null) {
                    if (tmpSegment != null) {
                        // Only VLAN-aware networks are checked, and they are treated as vswitches.
                        // A segment whose VLAN ID, after WAVEstr.left, equals the vswitch native
                        // VLAN is rejected; for example, native VLAN "1" with segment VLAN "1"
                        // throws.
                        if (tmpNetwork.isVLANAware()) {
                            // Validate native vlan for vswitch
                            String segmentVlanID = WAVEstr.left(tmpSegment
                                    .getVirtualNetworkSegmentVLANID());
                            String vswitchNativeVlan = ((zVMVirtualNetworkVSwitch) tmpNetwork)
                                    .getNativeVLAN();
                            if (vswitchNativeVlan != null && vswitchNativeVlan.equals(segmentVlanID)) {
                                throw new BTSExceptionRequestProcessor(
                                        "Connecting to the native VLAN ID is not allowed" + " (VNS: "
                                        + tmpSegment.getName() + ")");
                            }
                        }
                    } else {
                        // newGuest is still null at this point, so the status update returns at
                        // once and only the exception has an effect.
                        updateGuestStatusInAllsystems(newGuest, "Clone Error");
                        throw new BTSExceptionRequestProcessor(
                                "Failed to locate virtual network segment, with ID " + tmpSegmentID
                                + " in knowledgebase");
                    }
                } else {
                    updateGuestStatusInAllsystems(newGuest, "Clone Error");
                    throw new BTSExceptionRequestProcessor("Failed to locate virtual network "
                            + tmpNetworkType + ", with ID " + tmpnetworkID + " in knowledgebase");
                }
            }

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                    "Querying source guest definitions...", WAVEDebug.DEBUG_LVL_INFORMATION);

            // Get all directory details from source guest
            UnifiedExternalReturnObject<List<String>> retOrigUser = apiConnSource
                    .guestDefinitionQuery(getAuditToken(), getRequestor(), origGuestName);
            // Without the source guest's directory nothing can be cloned, so a failed query stops
            // the request before any change is made.
            if (!retOrigUser.isEndedOK()) {
                throw new BTSExceptionRequestProcessor(
                        "Error - could not retrieve the directory entry for the source guest...");
            }
            origUserDetails = retOrigUser.getReturnData();

            // Get sourceUser from kb
            UnifiedExternalReturnObject<HashMap<String, Object>> retOrigUserMap = ConnectionToSQLGuests
                    .getInstance().getAllSpecificPropertiesForUser(sysName, origGuestName);
            // The source guest is rebuilt from its knowledgebase properties on the origin system.
            // The return status of the property query is not checked before its data is used.
            sourceUser = new zVMuser(retOrigUserMap.getReturnData(),
                    currSystem);

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                    "Source guest definitions retrieved successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

            // The source guest's ENQ name is passed to addExsistingVolatileENQ before any
            // statement is generated.
            addExsistingVolatileENQ(sourceUser.getENQname());
            updateProgress(10);

            // Build new user directory for new guest
            WAVECORManager.getInstance().updateCOREntryLog(
                    getRequest(),
                    getClass().getName(),
                    "Generating new directory entry for target guest " + newGuestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            // This list is declared here but only filled during the verify step, where it is
            // rebuilt from the target system's final directory.
            List<String> newDetails = new ArrayList<String>();

            String profileName = null;
            String[] originalUserStmt = null;

            String includeStmt = null;
            List<String> definitions = new ArrayList<String>();

            // The loop walks the source directory once. The USER statement, the INCLUDE statement
            // and the MACHINE statement are held back for special handling, and the other
            // statements are added in their original order, either as they are or rewritten.
            Iterator<String> iDef = origUserDetails.iterator();

            // Flags that make one-time actions happen exactly once: the VMSECURE MDOPT statement
            // before the first MDISK, the NICDEF block at the first NIC, and the DEDICATE handling
            // at the first DED.
            boolean isFirstMdisk = true;
            boolean addedNICs = false;
            boolean addedDEDs = false;

            while (iDef.hasNext()) {
                // Each line is cleaned and uppercased before classification, so every rewritten
                // statement in the definitions is uppercase. Lines that are empty after cleaning
                // are skipped.
                String tmpDef = WAVEstr.clean(iDef.next()).toUpperCase();
                if (tmpDef.length() == 0) {
                    continue;
                }

                // Tokens come from splitting on single spaces, so the positional indexes used
                // below (data[1] to data[6]) assume one space between fields.
                String[] data = tmpDef.toUpperCase().split(" ");
                boolean shouldADD = true;
                // The USER statement is never copied. It is kept in originalUserStmt and
                // regenerated later with the new name, password and memory, then inserted at index
                // 0.
                if (data[0].startsWith("USER")) {
                    shouldADD = false;
                    originalUserStmt = data;
                } else if (data[0].startsWith("DED")) {
                    if (dedicateSame) {
                        shouldADD = true;
                    } else {
                        shouldADD = false;
                    }
                    if (!addedDEDs) {
                        if (!dedicateSame) {
                            shouldADD = false;
                            // One DEDICATE statement is emitted for each map entry, in the map's
                            // iteration order. For example, the entry {0A00 -> 1B00} gives
                            // "DEDICATE 0A00 1B00" and a lookup of the device ID "<target>.1B00".
                            Iterator<Map.Entry<String, Object>> dedI = dedDevMap.entrySet()
                                    .iterator();
                            while (dedI.hasNext()) {
                                Map.Entry<String, Object> tmpEnt = dedI.next();
                                String vDev = tmpEnt.getKey();
                                String rdev = (String) tmpEnt.getValue();
                                definitions.add("DEDICATE " + vDev + " " + rdev);

                                // Devices that the target system does not know still get their
                                // DEDICATE statement but receive no link-table entry, because only
                                // non-null lookups are stored.
                                RealDevice newDev = RealDeviceManager.getInstance()
                                        .getRealDeviceByID(targetSystem.getName() + "." + rdev);
                                if (newDev != null) {
                                    dedicateDevicesToUpdateMap.put(vDev, newDev);
                                }
                            }
                        } else {
                            // Get info so we can update later
                            String vDev = data[1];
                            // With dedicateSame the statement keeps its layout "DED vdev rdev", so
                            // data[1] is the virtual address and data[2] is the real device looked
                            // up on the target system.
                            String rdev = data[2];
                            RealDevice newDev = RealDeviceManager.getInstance()
                                    .getRealDeviceByID(targetSystem.getName() + "." + rdev);
                            if (newDev != null) {
                                dedicateDevicesToUpdateMap.put(vDev, newDev);
                            }
                        }
                        // Setting the flag after the first DED statement keeps the DEDICATE block
                        // from being emitted again for each further DED line.
                        addedDEDs = true;
                    }
                } else if (data[0].startsWith("NIC")) {
                    // Source NIC statements are always dropped. At the first one, NICDEF
                    // statements are generated from the request's connection maps instead, placed
                    // where the source NICs were.
                    shouldADD = false;

                    // Handle certain network types
                    if (!addedNICs) {
                        // The default gateway NICDEF is added before the others, so when both ask
                        // for the same NIC ID the default gateway network wins the nicList check.
                        String defaultGWConnStr = (String) getRequest().getParameterValue(
                                "defaultGWConnMap");
                        if (defaultGWConnStr != null) {
                            HashMap<String, Object> defaultGWConnMap = getRequest()
                                    .decodeHashMap(defaultGWConnStr);
                            addNICDEFToDefinitions(defaultGWConnMap, definitions);
                        }

                        Iterator<HashMap<String, Object>> otherConI = otherConMapList.iterator();
                        while (otherConI.hasNext()) {
                            HashMap<String, Object> tmpNetwork = otherConI.next();
                            addNICDEFToDefinitions(tmpNetwork, definitions);
                        }

                        addedNICs = true;
                    }

                } else if (data[0].startsWith("MDISK")) {
                    // V-DISK/T-DISK minidisks are copied as they are
                    if (tmpDef.indexOf("V-DISK") != -1) {
                        // continue skips the shouldADD step at the end of the loop, so these lines
                        // are added exactly once and in their original form.
                        definitions.add(tmpDef);
                        continue;
                    } else if (tmpDef.indexOf("T-DISK") != -1) {
                        definitions.add(tmpDef);
                        continue;
                    } else {
                        // Asterisks are turned into spaces before the line is split again, so the
                        // positional fields are read from the re-split tokens.
                        tmpDef = tmpDef.replaceAll("\\*", " ");
                        data = tmpDef.split(" ");

                        // A size of END means "to the end of the volume". For "MDISK 201 3390 0001
                        // END MAINT690 MR" the start is 1, and if the volume holds 3339 units the
                        // size becomes 3339 - 1 = 3338, which replaces END in data[4].
                        if (data[4].equals("END")) { // e.g. 201 3390 0001 END
                            // MAINT690
                            int startCyl = WAVEconv.str2int(data[3]);
                            // The volume serial in data[5] is resolved on the source system, where
                            // the minidisk lives now. A failed lookup stops the clone, because the
                            // size cannot be computed.
                            UnifiedExternalReturnObject<HashMap<String, Object>> retData = ConnectionToSQLDasdVolumes
                                    .getInstance().getAllPropertiesForDASDVolumeByVolser(
                                            currSystem.getName(), data[5]);
                            if (!retData.isEndedOK()) {
                                throw new BTSExceptionRequestProcessor("Error obtaining volume "
                                        + data[5] + " from knowledgebase.");
                            }
                            DASDVolume tmpDASD = new DASDVolume(
                                    retData.getReturnData(), currSystem);
                            int endCyl = tmpDASD.getVolumeSizeInUnits();
                            int mdiskSize = endCyl - startCyl;
                            data[4] = Integer.toString(mdiskSize);
                        }

                        // For DIRMAINT targets the statement becomes an AMD with automatic
                        // placement in the DASD group. For example, "MDISK 201 3390 0001 3338
                        // MAINT690 MR" becomes "AMD 201 3390 AUTOG 3338 POOL1 MR".
                        if (targetSystem.isDIRMAINT()) {
                            data[0] = "AMD"; // Replace MDISK with AMD
                            data[3] = "AUTOG";
                            data[5] = dasdGroupName;
                            // More than seven tokens means there are fields after the access mode;
                            // the text " PW " is appended to the mode token in data[6].
                            if (data.length > 7) {
                                data[6] = data[6] + " PW "; // Read
                                // Write
                                // Password
                            }
                            // For FBA disks the block size is taken from the device type. "MDISK
                            // 163 FB-512 0 720000 TEXTWK MRW" becomes "AMD 163 X GBLK512 720000
                            // POOL1 MRW": the start field first set to AUTOG is then replaced by
                            // the GBLK value.
                            if (data[2].startsWith("FB-")) { // e.g. e.g.
                                // MDISK 163
                                // FB-512 0
                                // 720000
                                // TEXTWK
                                // MRW or
                                // FB-9064
                                // e.g.
                                // 029db FB-9064 0 253332 txtwk
                                String blksize = data[2].substring("FB-".length());
                                data[2] = "X";
                                data[3] = "GBLK" + blksize; // converts
                                // to blocks
                            }
                        }

                        else if (targetSystem.isVMSECUREorVMDIRECT()) {
                            // under SSI of VSECURE - must have MDOPT
                            // NOFORMAT statement once if MDISK exists
                            if (isFirstMdisk) {
                                // The MDOPT statement is added once, just before the rewritten
                                // first minidisk, and names the DASD group. The start and volume
                                // fields of every minidisk are then replaced by "*".
                                isFirstMdisk = false;
                                definitions.add("MDOPT NOFORMAT SUBPOOL " + dasdGroupName);
                            }
                            data[3] = "*";
                            data[5] = "*";
                        }
                    }
                } else if (data[0].equals("CPU")) { // CPU statements are
                    // rebuilt later by
                    // setCpusToDirectory
                    shouldADD = false;
                } else if (data[0].startsWith("COMMAND") && data.length > 3) {// "COMMAND" starting
                    // with "DEFINE" check
                    // and which part
                    if (data[1].startsWith("DEF") && "DEFINE".startsWith(data[1])) {
                        // "DEFINE" starting with "CPU" check
                        if (data[2].startsWith("CPU")) {
                            // DEFINE CPU commands are dropped here. The first check accepts only
                            // abbreviations of DEFINE from DEF upward, so "DEF", "DEFI" and
                            // "DEFINE" match but "DEFX" does not.
                            shouldADD = false;
                            // "DEFINE" starting with "STORAGE" check
                        } else if (data[2].startsWith("ST") && "STORAGE".startsWith(data[2])) {
                            // DEFINE STORAGE commands, written as anything from "ST" to "STORAGE"
                            // (for example "COMMAND DEF STOR 4G"), are dropped because storage is
                            // decided by the conditional DEFINE STORAGE below. Other COMMAND lines
                            // are kept.
                            shouldADD = false;
                        } else {
                            shouldADD = true;
                        }
                    } else {
                        shouldADD = true;
                    }
                } else if (data[0].startsWith("MACH") && "MACHINE".startsWith(data[0])) {
                    // The MACHINE statement, in any abbreviation from "MACH" upward, is not
                    // copied. Its mode in data[1] and the requested maximum CPUs are used to build
                    // maxCpusDirectoryStmt, which getNewMachineStmt later turns into the statement
                    // inserted into the definitions.
                    maxCpusDirectoryStmt = buildMachineDirectoryStatement(data[1], maxCpus);
                    continue;
                } else if (tmpDef.startsWith("*DVHOPT")) { // Don't
                    // add
                    // the
                    // *DVHOPT
                    // statement,
                    // when it
                    // exists
                    shouldADD = false;
                } else if (tmpDef.startsWith("INCLUDE")) {
                    // The INCLUDE statement is reinserted at index 1 after the USER statement. Its
                    // second token names the profile whose directory and storage definitions are
                    // read below.
                    includeStmt = tmpDef;
                    profileName = data[1];
                    continue;
                }

                // Every line that reaches this point, including rewritten MDISK/AMD tokens, is
                // joined back with single spaces.
                if (shouldADD) {
                    definitions.add(WAVEstr.rebuild(data, " "));
                }
            }

            // Add nics if source guest has no nic def
            if (!addedNICs) {
                // Handle certain network types
                String defaultGWConnStr = (String) getRequest().getParameterValue(
                        "defaultGWConnMap");
                // This repeats the NICDEF generation for source guests that have no NIC statement,
                // so the requested connections still get NICDEFs. addedNICs prevents a second run
                // when NIC statements were already handled.
                if (defaultGWConnStr != null) {
                    HashMap<String, Object> defaultGWConnMap = getRequest().decodeHashMap(
                            defaultGWConnStr);
                    addNICDEFToDefinitions(defaultGWConnMap, definitions);
                }

                Iterator<HashMap<String, Object>> otherConI = otherConMapList.iterator();
                while (otherConI.hasNext()) {
                    HashMap<String, Object> tmpNetwork = otherConI.next();
                    addNICDEFToDefinitions(tmpNetwork, definitions);
                }

                addedNICs = true;
            }

            // Memory values are converted once and reused both for the USER statement and for the
            // storage comparison with the profile.
            int initialMemory = WAVEconv.str2int(newMemoryInitialStr);
            int standbyMemory = WAVEconv.str2int(newStandbyMemoryStr);
            int reservedMemory = WAVEconv.str2int(newReservedMemoryStr);

            // Get the directory of the included profile
            List<String> profileDirectory = getDirectoryByGuestName(profileName, apiConnSource);

            //build user statement
            definitions.add(
                    0,
                    buildUserDirectoryStatement(originalUserStmt, profileDirectory, newGuestName,
                            guestPassword, newMemoryInitialStr, newMaxMemoryStr, standbyMemory,
                            reservedMemory));
            // Use merge include
            if (includeStmt != null) {
                // The INCLUDE statement follows the USER statement. Because both inserts are
                // positional, the later index-2 inserts land after INCLUDE only when an INCLUDE
                // exists.
                definitions.add(1, includeStmt);
            }

            // Conditional DEFINE STORAGE, only if storages values differ
            // from profile
            zVMMemory profileMemory = getProfileCommandDefineStorage(profileName, apiConnSource);
            // && binds tighter than ||. A command is added when there is no profile storage
            // definition and standby or reserved memory is non-zero, or when a profile storage
            // definition exists and any of the three values differs from it. For example, a
            // profile with online memory 1024 and a requested initial memory of 2048 adds the
            // command.
            if ((standbyMemory > 0 || reservedMemory > 0) && profileMemory == null || profileMemory != null
                    && (initialMemory != profileMemory.getOnlineMemory()
                    || standbyMemory != profileMemory.getStandbyMemory() || reservedMemory != profileMemory
                    .getReservedMemory())) {
                final String cmd = "COMMAND "
                        + getNewCommandDefineStorage(initialMemory, standbyMemory, reservedMemory);
                // The one-element list is built with an anonymous subclass initializer and passed
                // to addListToListUsingIndex with index 2.
                addListToListUsingIndex(definitions, new ArrayList<String>() {
                    {
                        add(cmd);
                    }
                }, 2);
            }

            // parseDirectoryCpus reads the source directory into userCpus_stmt and userCpus_cmd,
            // and getDirectoryCpus does the same for the profile. Either reporting a DEFINE CPU
            // command makes the combined flag true.
            boolean isCommandDefineCpuExists = parseDirectoryCpus(origUserDetails, userCpus_stmt,
                    userCpus_cmd);
            // The source system's profiles are requested from VMProfileManager before the profile
            // CPU lookup; the profile cache is cleared again after the network connections are
            // added.
            VMProfileManager.getInstance().getAllProfiles(sysName);
            boolean isCommandDefineCpuExistsProfile = getDirectoryCpus(profileName, profileCpus_stmt,
                    profileCpus_cmd, apiConnSource);
            isCommandDefineCpuExists = (isCommandDefineCpuExists) ? true : isCommandDefineCpuExistsProfile;
            changeNumCpus(newNumCpus, origGuestName, isCommandDefineCpuExists, false, apiConnTarget);

            // A null result means there is no MACHINE statement to add. Otherwise it is passed to
            // addListToListUsingIndex with index 2, the same index used for the storage command.
            String newStmt = getNewMachineStmt(maxCpusDirectoryStmt, maxCpus, newGuestName);
            if (newStmt != null) {
                List<String> newStmtList = new ArrayList<String>();
                newStmtList.add(newStmt);
                addListToListUsingIndex(definitions, newStmtList, 2);
            }

            // setCpusToDirectory runs last on the assembled list, after all positional inserts.
            setCpusToDirectory(definitions);

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                    "New directory entry generated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
            // The definition list is now complete. Everything before this point only read data;
            // z/VM is first changed by guestCreate below.
            updateProgress(15);

            // The target connection is opened only after the definitions are built, so errors
            // during the rewrite never need a target system connection.
            try {
                apiConnTarget = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(
                        targetSystem);
            } catch (BTSNoSuchElementException e) {
                throw new BTSExceptionRequestProcessor(e.getMessage());
            }

            WAVECORManager.getInstance().updateCOREntryLog(
                    getRequest(),
                    getClass().getName(),
                    "Waiting for lock on update Virtual Machines for clone action ", WAVEDebug.DEBUG_LVL_INFORMATION);

            // The lock is keyed by directory name, so every clone into systems that share this
            // directory uses the same read/write lock object.
            WAVESyncLock virtMacLock = WAVESyncObjectRepository.getInstance()
                    .getReadWriteSyncObjectForID(
                            "VIRTUAL_MACHINES_UPDATE_ENQ" + targetDirectory.getName());

            // A read lock is taken, so several holders of the read side can run at the same time
            // while a writer on the same lock is shut out. The finally block releases it on
            // success and on every exception thrown inside the try.
            if (virtMacLock.getSyncData() instanceof ReentrantReadWriteLock) {
                ((ReentrantReadWriteLock) virtMacLock.getSyncData()).readLock().lock();
                // With AGC on, AGCManager adjusts the definitions using the guest's profile
                // directory entry. An unknown profile ID passes an empty string instead of
                // failing.
                if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")) {
                    zVMprofile guestProf = VMProfileManager.getInstance().getProfile(
                            (String) guestPropertiesMap.get("VM_User_Profile_ID"));
                    String profDirectoryEntry = "";
                    if (guestProf != null) {
                        profDirectoryEntry = guestProf.getDirectoryEntryStr();
                    }
                    AGCManager.getInstance().setAGCValueForGuestDirectoryEntry(definitions,
                            profDirectoryEntry, currEntry, guestPropertiesMap);
                }
                try {
                    WAVECORManager.getInstance().updateCOREntryLog(
                            getRequest(),
                            getClass().getName(),
                            "Locked update Virtual Machines for clone action ", WAVEDebug.DEBUG_LVL_INFORMATION);
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "Creating new z/VM guest " + newGuestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    // The returned map is read with the keys "Return Code" and "Reason Code"; a
                    // non-zero return code is treated as failure after the latch is released.
                    HashMap<String, Integer> creResp = apiConnTarget
                            .guestCreate(getAuditToken(), getRequestor(), newGuestName, "", "",
                                    definitions).getReturnData();

                    // The directory text stored in the guest properties is built from a copy with
                    // the passwords masked. The definitions list is cleared once it has been
                    // passed to guestCreate, and a leading newline is dropped.
                    String strDefinition = WAVEstr.listStringToString(
                            WAVEconv.maskPasswordsInGuestDirectory(definitions), "\n");
                    definitions.clear();
                    if (strDefinition.startsWith("\n")) {
                        strDefinition = strDefinition.substring(1);
                    }
                    guestPropertiesMap.put("VM_User_Directory_Entry", strDefinition);

                    // The latch is counted down before the create result is checked, so a waiter
                    // continues whether or not the guest was created.
                    WAVECountDownLatch latch = WAVESyncObjectRepository.getInstance()
                            .getSyncLatchForID(syncLatchID);
                    if (latch != null) {
                        latch.countDown("Done");
                    }
                    // Known return codes get a readable explanation; for example, RC 408 with RS
                    // 24 reports missing contiguous space, while RC 408 with any other reason
                    // falls through to the generic text.
                    if (creResp.get("Return Code").intValue() > 0) {
                        int creRC = creResp.get("Return Code").intValue();
                        int creRS = creResp.get("Reason Code").intValue();
                        String returnError = "Error creating new z/VM user (RC: " + creRC + ",RS: "
                                + creRS + "). ";
                        if (creRC == 400) {
                            returnError += "Requested z/VM user already exists in the z/VM system, or " +
                                    "the prototype" +
                                    " has been deleted.";
                        } else if (creRC == 444) {
                            returnError += "Requested password is invalid according to password policy.";
                        } else if (creRC == 408 && creRS == 24) {
                            returnError += "Requested contiguous space not available on image disk.";
                        } else {
                            returnError += "For a description of these codes, see the Systems Management" +
                                    " Application Programming book relevant to your version of z/VM";
                        }
                        throw new BTSExceptionRequestProcessor("SMAPI error creating z/VM guest "
                                + newGuestName + " in z/VM system " + sysName + ",Error - "
                                + returnError);
                    }
                    // The source guest is marked "Clone Source" only after the target guest exists
                    // in z/VM.
                    updateGuestStatusInAllsystems(sourceUser, "Clone Source");
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "New z/VM guest created successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
                    updateProgress(30);

                    // Add new guest to WAVE knowledgebase
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "Adding new z/VM guest to knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

                    // Fresh containers are created here because splitDefenitions and perSystemAdd
                    // add to these fields and do not create them.
                    perSystemGuestDBPropertiesList = new ArrayList<HashMap<String, Object>>();
                    generelGuestDBProperties = new HashMap<String, Object>();

                    splitDefenitions(guestPropertiesMap);
                    perSystemAdd(guestPropertiesMap);

                    // The internal create processor reads its input from request parameters and
                    // reports through CreateResultInternalCreateUser in the work unit common data.
                    // A false result deletes the new z/VM guest again and aborts the clone.
                    BTSInternalRequestGuestCreateNewProcessor createProcessor = new BTSInternalRequestGuestCreateNewProcessor();
                    // The internal processor shares this request and reads the "Create*"
                    // parameters set next, so they must be put before runInternalProcessor is
                    // called. CreateAddGuest and CreateKnownIBM are both passed as FALSE.
                    createProcessor.setRequest(getRequest());
                    getRequest().putParameter("CreateTVP", targetSystem);
                    getRequest().putParameter("CreateCommonMap", generelGuestDBProperties);
                    getRequest().putParameter("CreatespecificListMap",
                            perSystemGuestDBPropertiesList);
                    getRequest().putParameter("CreateAGCentry", currEntry);
                    getRequest().putParameter("CreateAddGuest", Boolean.FALSE);
                    getRequest().putParameter("CreateKnownIBM", Boolean.FALSE);
                    createProcessor.runInternalProcessor();

                    // The result is read from the work unit's common data map under the key that
                    // the internal processor writes.
                    Boolean result = (Boolean) getRequest()
                            .getBTSWorkunit()
                            .getCommonRequestDataMap().get("CreateResultInternalCreateUser");
                    if (!result) {
                        apiConnTarget.guestDelete(getAuditToken(), getRequestor(), newGuestName, false);
                        throw new BTSExceptionRequestProcessor(
                                "Error - could not add guest to knowledgebase");
                    }
                    BTSMessagezVMObjectAdded addedMsg;

                    // Handle all systems

                    List<zVMsystem> sysLst = zVMsystemManager.getInstance()
                            .getAllSystemsForDirectory(targetDirectory.getDirectoryID());
                    // One added-guest message is queued for each system in the target directory,
                    // identified as "system.guest"; null entries in the system list are skipped.
                    Iterator<zVMsystem> gSysIt = sysLst.iterator();
                    while (gSysIt.hasNext()) {
                        zVMsystem tSys = gSysIt.next();
                        if (tSys != null) {
                            addedMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit()
                                    .getClient(), getClass().getName(), "zVMUser", tSys.getName()
                                    + "." + newGuestName, true);
                            BTSMasterService.getInstance().queueMessage(addedMsg);
                        }
                    }

                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "New z/VM guest added to knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);

                    // newGuest is assigned only here, from the knowledgebase row on the target
                    // system. From this point on, error paths can mark it "Clone Error".
                    UnifiedExternalReturnObject<HashMap<String, Object>> getAllSpecificPropertiesForUser = ConnectionToSQLGuests
                            .getInstance().getAllSpecificPropertiesForUser(targetSysStr,
                                    newGuestName);
                    newGuest = new zVMuser(
                            getAllSpecificPropertiesForUser.getReturnData(),
                            targetSystem);

                    updateGuestStatusInAllsystems(newGuest, "Cloning");
                    updateProgress(50);

                    // Apply password to new guest
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "Setting new password for z/VM user...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    // The password is set with the upper-cased guest name as both target and
                    // requesting user. A failure here is only logged and the clone goes on.
                    UnifiedExternalReturnObject<String> passSetRet = apiConnTarget
                            .guestPasswordSet(
                                    getAuditToken(),
                                    getRequestor(),
                                    newGuestName.toUpperCase(),
                                    newGuestName.toUpperCase().toCharArray(),
                                    guestPassword.toCharArray());
                    if (!passSetRet.isEndedOK()) {
                        WAVECORManager.getInstance().updateCOREntryLog(
                                getRequest(),
                                getClass().getName(),
                                "Warning - Unable to set VM password. RC: " + passSetRet.getRC()
                                        + ", RS: " + passSetRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
                    }

                    String retPass = passSetRet.getReturnData();
                    // Success is logged only when the return data is an empty string. Null data or
                    // any text counts as a warning, even when the status check above passed.
                    if (retPass != null && retPass.length() <= 0) {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                getClass().getName(), "z/VM guest password set successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
                    } else {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                getClass().getName(), "Warning - Unable to set VM password ... ", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }

                    updateProgress(55);

                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "Adding network connections...", WAVEDebug.DEBUG_LVL_INFORMATION);

                    // Collects the new connection IDs per system name so that one batch message
                    // per system can be sent after all connections are stored.
                    HashMap<String, ArrayList<String>> connectionIDListPerSysMap = new HashMap<String, ArrayList<String>>();
                    // One grant per network object. A later connection to a key that compares
                    // equal adds its VLAN to the existing grant instead of creating a second one.
                    HashMap<zVMVirtualNetwork, NetworkGrantDescriptor> grantList = new HashMap<zVMVirtualNetwork, NetworkGrantDescriptor>();
                    NetworkGrantDescriptor tmpGrant;
                    // Add network connections to new guest
                    Iterator<HashMap<String, Object>> netI = networkMapList.iterator();
                    while (netI.hasNext()) {
                        HashMap<String, Object> tmpNetMap = netI.next();
                        String tmpNetworkType = (String) tmpNetMap.get("connVNType");
                        String tmpnetworkID = (String) tmpNetMap.get("connVNID");
                        zVMVirtualNetwork tmpNetworkObj = getNetworkObjectByTypeAndID(tmpNetworkType,
                                tmpnetworkID);

                        if (tmpNetworkObj == null) {
                            updateGuestStatusInAllsystems(newGuest, "Clone Error");
                            throw new BTSExceptionRequestProcessor(
                                    "Failed to locate virtual network " + tmpNetworkType
                                    + ", with ID " + tmpnetworkID + " in knowledgebase");
                        }

                        String portType = (String) tmpNetMap.get("connPortType");
                        String tmpSegmentID = (String) tmpNetMap.get("connVNSID");
                        WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager
                                .getInstance().getSegmentByID(tmpSegmentID);

                        // Already granted? add vlan to existing grant, or create new
                        if (grantList.get(tmpNetworkObj) != null) {
                            tmpGrant = grantList.get(tmpNetworkObj);
                        } else {
                            tmpGrant = new NetworkGrantDescriptor(targetSystem.getName(),
                                    newGuestName.trim().toUpperCase(),
                                    tmpNetworkObj.getName(), tmpNetworkObj.getOwner(),
                                    tmpNetworkObj.getTypeForBTSRequets());
                        }
                        // The port type is set again for every connection, so when several
                        // connections share one grant, the last connection's port type is the one
                        // kept.
                        tmpGrant.setPortType(portType);
                        // Each segment's VLAN ID is added to the grant, so one grant can carry
                        // several VLANs for the same network.
                        tmpGrant.addVlan(tmpSegment.getVirtualNetworkSegmentVLANID());
                        grantList.put(tmpNetworkObj, tmpGrant);

                        // The systems that have this network are stored by network name and used
                        // later when the grant is applied. A second connection to a network with
                        // the same name overwrites the entry.
                        List<String> allSystemWithVNExistsList = checkNetworkExistsForAllSystem(tmpNetworkObj);
                        allSystemInDirctoryForConnectionMap.put(tmpNetworkObj.getName(),
                                allSystemWithVNExistsList);
                        // Create a connection description per IP address and add it
                        // to the knowledgebase for all systems in the directory
                        String ipAddresses = (String) tmpNetMap.get("connIPAddresses");
                        // IP addresses are separated by semicolons, and one descriptor is built
                        // for each address. For example, two addresses on a directory with three
                        // systems give two descriptors, each expanded by the helper into
                        // per-system descriptors, so six rows are written.
                        String[] ips = ipAddresses.split(";");
                        for (int i = 0; i < ips.length; i++) {
                            VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(
                                    tmpNetworkObj.getTypeForBTSRequets(), tmpNetworkObj.getID(),
                                    targetSystem.getName() + "." + newGuestName);
                            newDesc.setIpAddress(ips[i]);
                            newDesc.setLifespan(tmpNetworkObj.getConnectionLifespan());
                            newDesc.setNICAddress(tmpNetworkObj.getVirtualNetworkDefaultNIC());
                            newDesc.setVnsID(tmpSegment.getVirtualNetworkSegmentID());
                            newDesc.setNICAddress(tmpNetworkObj.getVirtualNetworkDefaultNIC());
                            newDesc.setPortType(portType);
                            newDesc.setZvmSystem(targetSystem);
                            List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(
                                    newGuest, newDesc);

                            for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : virtualNetworkConnectionDescriptorlist) {
                                // Each per-system descriptor is written to the knowledgebase under
                                // its own system's name. The first failure marks the new guest
                                // "Clone Error" and stops the clone; the z/VM guest is not deleted
                                // on this path.
                                UnifiedExternalReturnObject<Integer> addConnToDBRet = ConnectionToSQLVirtualNetworkSegments
                                        .getInstance().addNewVirtualNetworkConnection(
                                                virtualNetworkConnectionDescriptor,
                                                virtualNetworkConnectionDescriptor.getZvmSystem()
                                                        .getName(),
                        virtualNetworkConnectionDescriptor
                                .getVirtualNetworkType(),
                        getRequestor());

                                if (!addConnToDBRet.isEndedOK()) {
                                    updateGuestStatusInAllsystems(newGuest, "Clone Error");
                                    throw new BTSExceptionRequestProcessor(
                                            "Failed to add connection to knowledgebase. RC: "
                                                    + addConnToDBRet.getRC() + ", RS: "
                                                    + addConnToDBRet.getRS());
                                }

                                // The database ID returned by the insert becomes the connection ID
                                // and is collected under the descriptor's system name.
                                virtualNetworkConnectionDescriptor
                                        .setVirtualNetworkConnectionID(addConnToDBRet
                                                .getReturnData().toString());
                                // Get-or-create for the per-system ID list. The list is put back
                                // every time, which also covers the newly created case.
                                ArrayList<String> connectionList = null;
                                if (!connectionIDListPerSysMap
                                        .containsKey(virtualNetworkConnectionDescriptor
                                                .getZvmSystem().getName())) {
                                    connectionList = new ArrayList<>();
                                } else {
                                    connectionList = connectionIDListPerSysMap
                                            .get(virtualNetworkConnectionDescriptor
                                                    .getZvmSystem().getName());
                                }
                                connectionList
                                        .add(virtualNetworkConnectionDescriptor
                                                .getVirtualNetworkConnectionID());
                                connectionIDListPerSysMap
                                        .put(virtualNetworkConnectionDescriptor
                                                .getZvmSystem().getName(),
                                                connectionList);

                            }

                        }

                        WAVECORManager.getInstance().updateCOREntryLog(
                                getRequest(),
                                getClass().getName(),
                                "Connection to z/VM virtual network " + tmpNetworkObj.getName()
                                        + " added successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

                    }
                    // One batch "added" message is queued for each system that received
                    // connections, listing all of that system's connection IDs.
                    Iterator<Map.Entry<String, ArrayList<String>>> connectionidListperSysIt = connectionIDListPerSysMap
                            .entrySet().iterator();
                    while (connectionidListperSysIt.hasNext()) {
                        BTSMessagezVMBatchObjectAdded addedConnMsg;
                        Map.Entry<String, ArrayList<String>> record = connectionidListperSysIt
                                .next();
                        addedConnMsg = new BTSMessagezVMBatchObjectAdded(getRequest()
                                .getBTSWorkunit().getClient(), getClass().getName(),
                                "zVMVirtualNetworkConnection",
                                record.getKey(), record.getValue());
                        BTSMasterService.getInstance().queueMessage(addedConnMsg);
                    }

                    // Clear the cached profiles
                    VMProfileManager.getInstance().clearAllProfile();

                    // Grants are applied only after all connections are stored. Each grant has its
                    // status checked and its restricted flag taken from the network, and it is
                    // applied on the systems recorded for that network's name.
                    if (grantList.size() > 0) {
                        Iterator<Map.Entry<zVMVirtualNetwork, NetworkGrantDescriptor>> iLan = grantList
                                .entrySet().iterator();
                        while (iLan.hasNext()) {
                            Map.Entry<zVMVirtualNetwork, NetworkGrantDescriptor> entry = iLan.next();
                            zVMVirtualNetwork tmpLAN = entry.getKey();
                            tmpGrant = entry.getValue();

                            tmpGrant.checkStatus();
                            tmpGrant.setRestricted(tmpLAN.isRestricted());
                            grantAccessToVNForAllSystemInDirectory(tmpLAN, tmpGrant,
                                    allSystemInDirctoryForConnectionMap.get(tmpLAN.getName()),
                                    newGuestName, false);

                        }
                    }

                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "Network connections added successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
                    updateProgress(60);

                    WAVECORManager.getInstance().updateCOREntryLog(
                            getRequest(),
                            getClass().getName(),
                            "Verifying and updating z/VM guest " + newGuestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    // The guest's directory is read back from the target system so that the
                    // knowledgebase keeps what z/VM actually stored, not the generated list. A
                    // failed read stops the clone; a failed knowledgebase update is only logged.
                    UnifiedExternalReturnObject<List<String>> guestDirVerifyRet = apiConnTarget
                            .guestDefinitionQuery(getAuditToken(), getRequestor(), newGuestName);
                    if (!guestDirVerifyRet.isEndedOK()) {
                        throw new BTSExceptionRequestProcessor(
                                "Failed to retrieve guest directory from z/VM system. RC: "
                                        + guestDirVerifyRet.getRC() + ", RS: "
                                        + guestDirVerifyRet.getRS());
                    }

                    List<String> definitionWithblanks = WAVEconv
                            .maskPasswordsInGuestDirectory(guestDirVerifyRet.getReturnData());
                    // The raw directory returned by the target system is cleared once the masked
                    // copy exists.
                    guestDirVerifyRet.getReturnData().clear();
                    newDetails.clear();
                    Iterator<String>defItr= definitionWithblanks.iterator();
                    while(defItr.hasNext()){
                        String tmpLine =defItr.next();
                        newDetails.add(WAVEstr.clean(tmpLine));
                    }
                    UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLGuests
                            .getInstance()
                            .updatezVMUserDirectoryEntry(targetSystem.getDirectoryID(),
                                    newGuestName,
                            WAVEstr.listStringToString(newDetails, "\n"));
                    if (!retObj.isEndedOK()) {
                        WAVECORManager
                                .getInstance()
                                .updateCOREntryLog(
                                        getRequest(),
                                        getClass().getName(),
                                        "Could not update the knowledgebase with final guest directory"
                                                + " - Please run user update.", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "New z/VM guest " + newGuestName + " verified successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

                    updateProgress(65);

                    // Register dedicated devices to new guest

                    if (dedicateDevicesToUpdateMap.size() > 0) {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                getClass().getName(), "Updating dedicated devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        // Each recorded device gets a link row of type "Directory" for the new
                        // guest, with the link ID "target system.real address".
                        Iterator<Map.Entry<String, RealDevice>> dedI = dedicateDevicesToUpdateMap
                                .entrySet().iterator();
                        while (dedI.hasNext()) {
                            Map.Entry<String, RealDevice> tmpEnt = dedI.next();

                            RealDevice tmpRDEV = tmpEnt.getValue();

                            UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices
                                    .getInstance().addDedicatedRealDeviceToLinkTable(
                                            tmpRDEV.getID(), "zVMUser", newGuest.getID(),
                                    targetSystem.getName() + "." + tmpRDEV.getAddress(),
                                            "Directory");
                            // Only a positive insert result leads to the change handling below.
                            // Zero or a negative result leaves the device unchanged and sends no
                            // message.
                            int updateLinkResult = updateLinkRetObj.getReturnData().intValue();
                            // The change descriptor asks RealDeviceManager to update its copy of
                            // the device ("U") before clients are told about it, so the message
                            // refers to updated data.
                            if (updateLinkResult > 0) { // update to db succeeded
                                HashMap<String, String> changeMap = new HashMap<String, String>();
                                changeMap.put("ID", tmpRDEV.getID());
                                changeMap.put("TYPE", "zVMRealDevice");
                                changeMap.put("CHANGE_TYPE", "U");
                                changeMap.put("MANAGER", "RealDevice");
                                WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(
                                        changeMap);
                                RealDeviceManager.getInstance().updateObject(cd);

                                // inform
                                // clients
                                // that the
                                // real device
                                // was
                                // updated

                                BTSMessagezVMObjectChanged chgGuestMsg = new BTSMessagezVMObjectChanged(
                                        getRequest().getBTSWorkunit().getClient(),
                                        getClass().getName(), "zVMRealDevice", tmpRDEV.getID(),
                                        false);
                                BTSMasterService.getInstance().queueMessage(chgGuestMsg);

                            }
                        }
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                getClass().getName(), "Dedicated devices updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }

                    updateProgress(80);

                    // Handle new clone network
                    if (sourceUser.isSupportedLinuxAction(zVMUserActionId.USER_CLONE_ACTION)) {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                getClass().getName(), "Generating new network definition file...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        // Network configuration records are written only for source guests that
                        // support the Linux clone action; other guests finish after the device
                        // step.
                        updateNetworkForNewGuest(regenerateSSH);
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                getClass().getName(),
                                "New network definition file generated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                } finally {
                    ((ReentrantReadWriteLock) virtMacLock.getSyncData()).readLock().unlock();
                    // This log line is written in the finally block, so it appears even when the
                    // clone failed while the lock was held.
                    WAVECORManager.getInstance().updateCOREntryLog(
                            getRequest(),
                            getClass().getName(),
                            "Removed lock on update Virtual Machines for clone action ",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                }

            } else {

                // The lock repository returned a sync object that is not a read/write lock, so the
                // clone stops before the guest is created.
                throw new BTSExceptionRequestProcessor(
                        "Error - Wrong use of VIRTUAL_MACHINES_UPDATE_ENQ"
                                + targetDirectory.getName() + " ENQ...");
            }
        } else {
            // This is reached when the "guestProps" parameter was missing or could not be decoded,
            // before any system is touched.
            throw new BTSExceptionRequestProcessor("No properties were given to the new guest ");

        }

    }

    /**
     * Copies only the 18 knowledgebase columns that are shared across systems from the request's
     * guest properties into generelGuestDBProperties; every other key is ignored here. The
     * per-system columns are copied separately by perSystemAdd. VM_User_Directory_Entry is
     * included because process() puts the masked directory into the map before calling this
     * method.
     */
    private void splitDefenitions(HashMap<String, Object> guestPropertiesMap) {

        Iterator<String> propertiesMapItr = guestPropertiesMap.keySet().iterator();
        String key = null;

        while (propertiesMapItr.hasNext()) {
            key = propertiesMapItr.next();
            if ("VM_User_Name".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Inconsistancy".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Project".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Functionality".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Description".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Distribution_ID".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_HasZIPL".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_HasHCP".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Root_Pass".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_VM_Pass".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Hostname".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Locker".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Ian".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_IsInitedForWAVE".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Directory_Entry".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Default_VM_System".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Original_VM_User_ID".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            } else if ("VM_User_Directory_ID".equals(key)) {

                generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
            }

        }
    }

    /**
     * Builds one property map for each system in the target directory and adds it to
     * perSystemGuestDBPropertiesList. Each map gets the ID "system.guest", the status "Clone
     * Pending", class "G", fixed router and connection defaults, and the memory, CPU, disk,
     * profile and account values from the request. The requested user group is used only when a
     * group with the ID "system.group" exists; otherwise "USER-LOCAL" is used.
     */
    private void perSystemAdd(HashMap<String, Object> guestPropertiesMap) {
        final String groupNameSend = (String) guestPropertiesMap.get("VM_User_Group_Name");
        // groupName is declared outside the loop, so once one system has the requested group,
        // every later system in the iteration also gets that group name, whether or not the group
        // exists on that system.
        String groupName = "USER-LOCAL";
        Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance()
                .getAllSystemsForDirectory(targetSystem.getDirectoryID()).iterator();

        while (sysIt.hasNext()) {
            zVMsystem tmpSys = sysIt.next();
            HashMap<String, Object> perSysMap = new HashMap<String, Object>();
            perSysMap.put("VM_User_ID", tmpSys.getName() + "." + newGuestName);
            perSysMap.put("VM_User_System_Name", tmpSys.getName());
            perSysMap.put("VM_User_Status", "Clone Pending");
            perSysMap.put("VM_User_Authrization_Class", "G");

            boolean userGroupExists = false;
            List<HashMap<String, Object>> userGroupList = zVMsystemManager.getInstance()
                    .getAllUserGroups(tmpSys.getName());
            Iterator<HashMap<String, Object>> groupI = userGroupList.iterator();
            while (groupI.hasNext()) {
                HashMap<String, Object> group = groupI.next();
                // Group IDs are compared as "system.group". For example, system SYSA and the
                // requested group DEV match only the ID "SYSA.DEV".
                if (group.get("VM_User_Group_ID").equals(tmpSys.getName() + '.' + groupNameSend)) {
                    userGroupExists = true;
                    break;
                }
            }
            if (userGroupExists) {
                groupName = groupNameSend;
            }

            perSysMap.put("VM_User_Group_ID", tmpSys.getName() + "." + groupName);
            perSysMap.put("VM_User_Group_Name", groupName);

            perSysMap.put("VM_User_Eligability", guestPropertiesMap.get("VM_User_Eligability"));
            perSysMap.put("VM_User_Memory_Initial",
                    guestPropertiesMap.get("VM_User_Memory_Initial"));
            perSysMap.put("VM_User_Memory_Max", guestPropertiesMap.get("VM_User_Memory_Max"));
            perSysMap
                    .put("VM_User_Memory_Standby", guestPropertiesMap.get("VM_User_Memory_Standby"));
            perSysMap.put("VM_User_Memory_Reserved",
                    guestPropertiesMap.get("VM_User_Memory_Reserved"));
            perSysMap.put("VM_User_Num_CPU", guestPropertiesMap.get("VM_User_Num_CPU"));
            perSysMap.put("VM_User_Max_CPUs", guestPropertiesMap.get("VM_User_Max_CPUs"));
            perSysMap.put("VM_User_Diskspace", guestPropertiesMap.get("VM_User_Diskspace"));
            perSysMap.put("VM_User_Profile_ID", guestPropertiesMap.get("VM_User_Profile_ID"));
            perSysMap.put("VM_User_IsConnectable", Boolean.FALSE);
            perSysMap.put("VM_User_Inital_Connected", null);
            perSysMap.put("VM_User_IsRouter", 0);
            perSysMap.put("VM_User_Router_File_Machine_Name", "");
            perSysMap.put("VM_User_Router_File_Minidisk_Address", "");
            perSysMap.put("VM_User_Router_File_Name", "");
            perSysMap.put("VM_User_Acct", guestPropertiesMap.get("VM_User_Acct"));

            perSystemGuestDBPropertiesList.add(perSysMap);
        }
    }

    /**
     * Loads a network from the knowledgebase and wraps it as a network object bound to the target
     * system. The type "zVMLAN" selects the guest LAN query and class; any other value, including
     * null, is treated as a vswitch. A failed query throws. Otherwise a new object is created on
     * every call, so callers never get back a shared instance.
     */
    private zVMVirtualNetwork getNetworkObjectByTypeAndID(String networkType, String networkID)
            throws BTSExceptionRequestProcessor {
        UnifiedExternalReturnObject<HashMap<String, Object>> retVN;

        if ("zVMLAN".equals(networkType)) {
            retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(networkID);
        } else {
            retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(networkID);
        }

        if (!retVN.isEndedOK()) {
            throw new BTSExceptionRequestProcessor(
                    "Error - could not get the network segment id from the knowledgebase");
        }

        zVMVirtualNetwork tmpNetwork;
        if ("zVMLAN".equals(networkType)) {
            tmpNetwork = new zVMVirtualNetworkGuestLAN(
                    retVN.getReturnData(), targetSystem);
        } else {
            tmpNetwork = new zVMVirtualNetworkVSwitch(
                    retVN.getReturnData(), targetSystem);
        }
        return tmpNetwork;
    }

    /**
     * Adds one NICDEF statement for a connection map, unless the map is null or empty or its NIC
     * ID is already in nicList. The statement names the network loaded by
     * getNetworkObjectByTypeAndID. For example, connNIC "0600" on network VSW1 gives "NICDEF 0600
     * TYPE QDIO LAN SYSTEM VSW1", and a second map that also asks for 0600 adds nothing.
     */
    private void addNICDEFToDefinitions(HashMap<String, Object> connMap, List<String> definitions)
            throws BTSExceptionRequestProcessor {

        zVMVirtualNetwork tmpNetwork;

        // Add a NICDEF directory statement for the connection, once per NIC
        if (connMap != null && !connMap.isEmpty()) {
            String networkType = (String) connMap.get("connVNType");
            String networkID = (String) connMap.get("connVNID");

            tmpNetwork = getNetworkObjectByTypeAndID(networkType, networkID);
            if (tmpNetwork != null) {
                String nicID = (String) connMap.get("connNIC");
                if (!nicList.contains(nicID)) {
                    String defaultGWNICStatement = "NICDEF " + nicID + " " +
                            "TYPE QDIO LAN SYSTEM " + tmpNetwork.getName();
                    definitions.add(defaultGWNICStatement);
                    nicList.add(nicID);
                }
            }
        }

    }

    /**
     * Sets the given status for the guest on every system of its directory in the knowledgebase
     * and queues a change message for each one, using "system.guest" as the ID. A null guest
     * returns at once.
     */
    private void updateGuestStatusInAllsystems(zVMuser guest, String status) {
        // The new guest does not exist yet when validation fails early
        if (guest == null) {
            return;
        }
        BTSMessagezVMObjectChanged chgGuestMsg;
        List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(
                guest.getDirectoryID());
        Iterator<zVMsystem> gSysIt = sysLst.iterator();
        while (gSysIt.hasNext()) {
            zVMsystem tSys = gSysIt.next();
            if (tSys != null) {
                ConnectionToSQLGuests.getInstance().updateStatusForUser(
                        tSys.getName() + "." + guest.getName(), status);
            }
            chgGuestMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
                    getClass().getName(), "zVMUser", tSys.getName() + "." + guest.getName(), false);
            BTSMasterService.getInstance().queueMessage(chgGuestMsg);
        }
    }


    /**
     * Decides whether a requested connection reuses a connection of the source guest. This is true
     * only when reuse is enabled and the source guest has a connection on the same segment ID with
     * the same port type, compared ignoring case. "N/A" on either side counts as "access"; for
     * example, a requested "N/A" matches a source "ACCESS".
     */
    private boolean shouldReuseSourceNetwork(zVMVirtualNetwork cloneNetwork,
            WAVEVirtualNetworkSegment cloneSegment, String porttype) {
        // Check if the redefine network parameter is set to true in the GUI
        if (!reUseNetworks) {
            return false;
        }

        // Reuse receives a network and a segment
        // Check if the source connects to this segment with the same port type
        List<HashMap<String, Object>> sourceConnections = WAVEVirtualNetworkSegmentManager
                .getInstance().getAllConnectionsForGuest(sourceUser.getID());
        Iterator<HashMap<String, Object>> sourceConnectionsI = sourceConnections.iterator();
        while (sourceConnectionsI.hasNext()) {
            zVMVirtualNetworkConnection tmpSourceConnection = new zVMVirtualNetworkConnection(sourceConnectionsI.next(), sourceUser.getSystem());

            tmpSourceConnection.getVN();

            // The segment is taken from the source connection and compared by ID only, so a match
            // does not depend on which network object the segment belongs to.
            WAVEVirtualNetworkSegment tmpSourceSegment = tmpSourceConnection.getVNS();

            // Same segment? Then return true
            if (cloneSegment.getVirtualNetworkSegmentID().equals(
                    tmpSourceSegment.getVirtualNetworkSegmentID())) {
                String tmpSourcePortType;

                if (porttype.equalsIgnoreCase("N/A")) {
                    porttype = "access";
                }
                if (tmpSourceConnection.getConnectionPorttype().equalsIgnoreCase("N/A")) {
                    tmpSourcePortType = "access";
                } else {
                    tmpSourcePortType = tmpSourceConnection.getConnectionPorttype();
                }

                if (tmpSourcePortType.equalsIgnoreCase(porttype)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Writes the records that configure the new guest's network: first the HSN line with the
     * domain, script, server address and default gateway, then the NAM hostname line, then one
     * NIC0 line per default gateway IP address, then one NIC<n> line per IP address of every other
     * connection. Each write goes to every system in the target directory through
     * writeInfoForNewClone; a failure marks the guest "Clone Error" and throws.
     */
    private void updateNetworkForNewGuest(String regenerateSSH)
            throws BTSExceptionRequestProcessor {
        String Cpermission = "YES";
        // rebuildSSH - if false - means that we do not want SSHKeys
        String rebuildSSH = "YES";

        // Only the value "false", ignoring case, turns SSH key regeneration off; null or any other
        // value keeps "YES".
        if ("FALSE".equalsIgnoreCase(regenerateSSH)) {
            rebuildSSH = "NO";
        }

        // This local variable hides the field with the same name, and the emptiness check reads
        // the field through this. An empty domain is written as "###" with the three-character
        // mask "000".
        String newDomain = "";
        StringBuffer domainUpperLower = new StringBuffer();
        if (this.newDomain.length() == 0) {
            newDomain = "###";
            domainUpperLower = new StringBuffer("000");
        } else {
            newDomain = this.newDomain;
            // The case mask has one digit per character: 1 for uppercase and 0 for anything else.
            // For example, "Lab.Net" gives "1000100", so the receiver can restore the original
            // case.
            char[] charA = newDomain.toCharArray();
            for (int i = 0; i < charA.length; i++) {
                char c = charA[i];
                if (Character.isUpperCase(c)) {
                    domainUpperLower.append("1");
                } else {
                    domainUpperLower.append("0");
                }
            }
        }

        // Without a script the placeholder "NOSCR" is sent with the mask "11111", one 1 for each
        // uppercase letter of the placeholder. A given script name is sent uppercased, with its
        // mask taken from the original spelling.
        String newScriptToRun = "NOSCR";
        StringBuffer scriptUpperLower = new StringBuffer("11111");

        if (fieldScriptAfterClone != null && fieldScriptAfterClone.length() > 0) {
            newScriptToRun = fieldScriptAfterClone.trim().toUpperCase();
            scriptUpperLower = new StringBuffer();
            char[] charA = fieldScriptAfterClone.toCharArray();
            for (int i = 0; i < charA.length; i++) {
                char c = charA[i];
                if (Character.isUpperCase(c)) {
                    scriptUpperLower.append("1");
                } else {
                    scriptUpperLower.append("0");
                }
            }
        }

        // Register init script, domain and default
        // GW
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                "Registering init script, domain, and default gateway...", WAVEDebug.DEBUG_LVL_INFORMATION);

        // Get connection data
        String defaultGWConnStr = (String) getRequest().getParameterValue("defaultGWConnMap");
        HashMap<String, Object> defaultGWConnMap = getRequest().decodeHashMap(defaultGWConnStr);

        // Get default network
        String tmpDefaultSegmentID = (String) defaultGWConnMap.get("connVNSID");

        WAVEVirtualNetworkSegment tmpDefaultSegment = WAVEVirtualNetworkSegmentManager
                .getInstance().getSegmentByID(tmpDefaultSegmentID);

        // The record is a single line framed by "HSN:" and "ESN:", with fields in a fixed order:
        // source guest name, domain, domain mask, permission, SSH flag, script, script mask, BTS
        // address and the default gateway of the default segment.
        String cmd = "HSN: WAVES120 " + sourceUser.getName() + " " + newDomain + " "
                + domainUpperLower + " " + Cpermission + " " + rebuildSSH + " " + newScriptToRun
                + " " + scriptUpperLower.toString() + " " + btsIP + " "
                + tmpDefaultSegment.getVirtualNetworkSegmentDefaultGW() + " ESN: ";

        // Only this first write passes true for shouldClean; every later record in this method
        // passes false.
        if (!writeInfoForNewClone(true, newGuestName, cmd)) {
            updateGuestStatusInAllsystems(newGuest, "Clone Error");
            throw new BTSExceptionRequestProcessor(
                    "Error - Error registering new domain and IP addresses");
        }

        StringBuffer hostNameUpperLower = new StringBuffer();
        HashMap<String, Object> guestPropertiesMap = null;
        String guestPropertiesStr = (String) getRequest().getParameterValue("guestProps");
        // The hostname comes from VM_User_Hostname in the guest properties when they are present;
        // otherwise the new guest's name is used.
        String tmpHostName = newGuest.getName();
        if (guestPropertiesStr != null) {
            guestPropertiesMap = getRequest().decodeHashMap(guestPropertiesStr);
            tmpHostName = (String) guestPropertiesMap.get("VM_User_Hostname");
        }
        char[] charA = tmpHostName.toCharArray();
        for (int i = 0; i < charA.length; i++) {
            char c = charA[i];
            if (Character.isUpperCase(c)) {
                hostNameUpperLower.append("1");
            } else {
                hostNameUpperLower.append("0");
            }
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                "Registering new hostname...", WAVEDebug.DEBUG_LVL_INFORMATION);
        cmd = " NAM: " + tmpHostName + " " + hostNameUpperLower.toString() + " ENM:";
        if (!writeInfoForNewClone(false, newGuestName, cmd)) {
            updateGuestStatusInAllsystems(newGuest, "Clone Error");
            throw new BTSExceptionRequestProcessor("Error registering new hostname");
        }
        updateProgress(30);

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                "Registering new default gateway...", WAVEDebug.DEBUG_LVL_INFORMATION);
        String tmpNetworkType = (String) defaultGWConnMap.get("connVNType");
        String tmpNetworkID = (String) defaultGWConnMap.get("connVNID");
        zVMVirtualNetwork defaultGWNetwork = getNetworkObjectByTypeAndID(tmpNetworkType,
                tmpNetworkID);
        if (defaultGWNetwork != null) {
            // The read, write and data device numbers of the network's default NIC are lowercased
            // before they are written into the record.
            String nicRead = defaultGWNetwork.getVirtualNetworkDefaultNICREAD().toLowerCase();
            String nicWrite = defaultGWNetwork.getVirtualNetworkDefaultNICWRITE().toLowerCase();
            String nicData = defaultGWNetwork.getVirtualNetworkDefaultNICDATA().toLowerCase();

            String ipList = (String) defaultGWConnMap.get("connIPAddresses");
            String portType = (String) defaultGWConnMap.get("connPortType");
            // An empty or missing port type is written as "NA", and so is an empty VLAN ID, so
            // every record keeps the same number of fields.
            if (portType == null || portType.length() == 0) {
                portType = "NA";
            }

            String vlanID = tmpDefaultSegment.getVirtualNetworkSegmentVLANID();
            if (vlanID == null || vlanID.length() == 0) {
                vlanID = "NA";
            }

            // The layer is "3" unless the network reports layer "2" exactly.
            String networkLayer = "3";

            if ("2".equals(defaultGWNetwork.getVirtualNetworkLayer())) {
                networkLayer = "2";
            }

            String segmentCount = "0";
            String currIP[];
            int currIPidx;
            currIP = ipList.split(";");
            // One record is written per IP address, indexed from 0. For two addresses on the
            // default gateway network the records start with "NIC0.0:0" and "NIC0.0:1" and end
            // with the fields "ENC0:0 <reuse>" and "ENC0:1 <reuse>".
            for (currIPidx = 0; currIPidx < currIP.length; currIPidx++) {
                cmd = " NIC0." + segmentCount + ":" + currIPidx + " " + portType + " "
                        + networkLayer + " "
                        + vlanID + " " + currIP[currIPidx] + " " + nicRead
                        + " " + nicWrite + " " + nicData + " " + defaultGWNetwork.getName() + " "
                        + tmpDefaultSegment.getVirtualNetworkSegmentNetwork() + " "
                        + tmpDefaultSegment.getVirtualNetworkSegmentBroadcast() + " "
                        + tmpDefaultSegment.getVirtualNetworkSegmentNetmask() + " ENC0:"
                        + currIPidx + " "
                        + Boolean.toString(
                        shouldReuseSourceNetwork(defaultGWNetwork, tmpDefaultSegment, portType));
                if (!writeInfoForNewClone(false, newGuestName, cmd)) {
                    updateGuestStatusInAllsystems(newGuest, "Clone Error");
                    throw new BTSExceptionRequestProcessor("Error registering new default gateway");
                }
            }
        }
        updateProgress(35);

        //Register guestLAN and vswitches

        int cnt = 0;
        String currIP[];
        int currIPidx;

        Iterator<HashMap<String, Object>> otherConnI = otherConMapList.iterator();
        while (otherConnI.hasNext()) {
            HashMap<String, Object> tmpOtherConnMap = otherConnI.next();
            // The counter is increased before use, so the first other connection is NIC1 and the
            // default gateway keeps NIC0. For example, the second connection's first address gives
            // "NIC2.0:0 ... ENC2:0".
            cnt++;
            tmpNetworkType = (String) tmpOtherConnMap.get("connVNType");
            tmpNetworkID = (String) tmpOtherConnMap.get("connVNID");

            zVMVirtualNetwork tmpOtherNetwork = getNetworkObjectByTypeAndID(tmpNetworkType,
                    tmpNetworkID);

            if (tmpOtherNetwork != null) {
                String nicRead = tmpOtherNetwork.getVirtualNetworkDefaultNICREAD().toLowerCase();
                String nicWrite = tmpOtherNetwork.getVirtualNetworkDefaultNICWRITE().toLowerCase();
                String nicData = tmpOtherNetwork.getVirtualNetworkDefaultNICDATA().toLowerCase();

                String ipList = (String) tmpOtherConnMap.get("connIPAddresses");
                String portType = (String) tmpOtherConnMap.get("connPortType");
                if (portType == null || portType.length() == 0) {
                    portType = "NA";
                }
                String tmpSegmentID = (String) tmpOtherConnMap.get("connVNSID");
                WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager
                        .getInstance().getSegmentByID(tmpSegmentID);

                String vlanID = tmpSegment.getVirtualNetworkSegmentVLANID();
                if (vlanID == null || vlanID.length() == 0) {
                    vlanID = "NA";
                }
                // Unlike the default gateway record, the VLAN ID of these connections is passed
                // through WAVEstr.clearLeft before it is written.
                vlanID = WAVEstr.clearLeft(vlanID);

                String networkLayer = "3";

                if ("2".equals(tmpOtherNetwork.getVirtualNetworkLayer())) {
                    networkLayer = "2";
                }

                String segmentCount = "0";

                currIP = ipList.split(";");
                for (currIPidx = 0; currIPidx < currIP.length; currIPidx++) {
                    cmd = " NIC" + cnt + "." + segmentCount + ":" + currIPidx + " " + portType + " "
                            + networkLayer + " " + vlanID + " " + currIP[currIPidx]
                            + " " + nicRead + " " + nicWrite + " " + nicData + " "
                            + tmpOtherNetwork.getName() + " "
                            + tmpSegment.getVirtualNetworkSegmentNetwork() + " "
                            + tmpSegment.getVirtualNetworkSegmentBroadcast() + " "
                            + tmpSegment.getVirtualNetworkSegmentNetmask() + " ENC"
                            + cnt + ":" + currIPidx + " "
                            + Boolean.toString(
                            shouldReuseSourceNetwork(tmpOtherNetwork, tmpSegment, portType));
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                            "Registering new Virtual Network: " + tmpSegment.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    if (!writeInfoForNewClone(false, newGuestName, cmd)) {
                        updateGuestStatusInAllsystems(newGuest, "Clone Error");
                        throw new BTSExceptionRequestProcessor(
                                "Error registering new default gateway");
                    }
                }
            }
        }
    }

    /**
     * Writes the same line for the clone through every system of the target directory, stopping at
     * the first failure. It returns false when the directory has no systems or when any single
     * write fails; a missing API connection throws instead.
     */
    public boolean writeInfoForNewClone(boolean shouldClean, String cloneName, String line)
            throws BTSExceptionRequestProcessor {

        List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(
                targetSystem.getDirectoryID());
        if (sysList == null || sysList.isEmpty()) {
            return false;
        }

        Iterator<zVMsystem> iSys = sysList.iterator();
        while (iSys.hasNext()) {
            if (!writeServiceMachineInfoForNewClone(iSys.next(), shouldClean, cloneName, line)) {
                return false;
            }
        }

        return true;

    }

    /**
     * Writes one line for the clone through the given system's service machine API, passing the
     * shouldClean flag and the fixed value "0399" unchanged. Only null return data counts as
     * failure; no return or reason code is checked here.
     */
    public boolean writeServiceMachineInfoForNewClone(zVMsystem tmpSys, boolean shouldClean,
            String cloneName, String line) throws BTSExceptionRequestProcessor {
        ConnectionTozVMAPI tmpApiConn;
        try {
            tmpApiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        UnifiedExternalReturnObject<List<String>> writeRes = tmpApiConn.serviceMachineWriteFile(
                getAuditToken(), getRequestor(), shouldClean, "0399", cloneName, line);
        if (writeRes.getReturnData() == null) {
            return false;
        }
        return true;
    }

    @Override
    protected String getSystemForAuditMessage() {
        // Audit messages name the origin system, not the target system.
        String sysName = (String) getRequest().getParameterValue("origSystem");
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0202I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5202E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error parameters are the four success parameters followed by the failure reason. The
        // reason is added only when the list is not null.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }

    private LinkedList<String> buildAuditParameters() {
        // The parameter order is source guest, source system, target guest, target system. The
        // target guest key keeps the request's spelling "tragetGuestName".
        return WAVEstr.convertStringsToLinkedList(new String[]{(String) getRequest().getParameterValue(
                "origGuestName"), (String) getRequest().getParameterValue("origSystem"),
                (String) getRequest().getParameterValue("tragetGuestName"), (String) getRequest()
                .getParameterValue("targetSystem")});
    }

}
