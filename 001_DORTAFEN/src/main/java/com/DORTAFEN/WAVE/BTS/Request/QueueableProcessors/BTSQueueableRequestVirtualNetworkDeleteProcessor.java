/*
 * Removes a virtual network, either a Guest LAN or a VSwitch, from a z/VM system and then from the
 * knowledge base, reporting progress and log entries along the way. process reads the type, ID and
 * system name from the request, checks the system, gets an API connection and takes an ENQ, then
 * follows the branch for the network type. Both branches then converge on common cleanup:
 * unlinking virtual network segments and dedicated real-device links, deleting the network row,
 * and queuing client messages. The vnName field is filled during process and read by the audit
 * hooks, so audit text carries the name only once the database details have been read. Any failed
 * step throws BTSExceptionRequestProcessor and ends processing, and this method does not roll back
 * steps that already succeeded.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Request processor driven through the base-class hooks: process does the work, and the audit
 * getters supply the system name, message codes and parameters for the success and error audit
 * records.
 */
public class BTSQueueableRequestVirtualNetworkDeleteProcessor extends BTSRequestProcessor {
    /**
     * The name of the virtual network deleted
     */
    private String vnName;

    /**
     * Class constructor
     */
    public BTSQueueableRequestVirtualNetworkDeleteProcessor() {
        super();
        // Starts empty so that audit parameters built before process reads the name, for example
        // after a failed system check, hold an empty string rather than null.
        vnName = "";
    }

    /**
     * Progress milestones differ by branch: a Guest LAN reports 10, 20, 30 (permanent only), then
     * 40 and 45 per router connection; a VSwitch reports 10, 30 and 40 (permanent only). Both then
     * report 50, 70, 80, 90 and 100, with 100 only on full success.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        //Does the processing for the request.
        //First get the parameters from the request.
        String vnType = (String) getRequest().getParameterValue("vnType");
        // The ID identifies the network in the database, the ENQ name, segment and device links,
        // and the client message IDs, while the API calls use the name read from the database.
        String vnID = (String) getRequest().getParameterValue("vnID");
        // The same "SystemName" parameter is read again by getSystemForAuditMessage and
        // buildAuditParameters, so all three agree on the system.
        String vnSystemName = (String) getRequest().getParameterValue("SystemName");
        //Now get the z/VM system.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(vnSystemName);
        //See if the system can be serviced
        String sysStatus = this.checkSystem(currSys, vnSystemName);
        // The code treats an empty result as "serviceable"; any non-empty text is the reason and
        // becomes the exception message, thrown before any API or database work starts.
        if (sysStatus.length() > 0) {
            //The system is not in a ready state, so exit the function
            throw new BTSExceptionRequestProcessor(sysStatus, vnSystemName, "zVMSystem", vnSystemName);
        }
        ConnectionTozVMAPI apiConn = null;
        // Getting the connection happens once here, and every later API call in both branches
        // reuses it.
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            // The lookup failure is rewrapped so callers only ever see
            // BTSExceptionRequestProcessor, keeping the original message.
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        //Add the ENQ for the virtual network
        String enqName;
        // For example, type "zVMLAN" with ID "17" gives "GLAN_UPDATE_ENQ_17". Every other type,
        // including one rejected later as unsupported, gets the VSWITCH prefix, because the ENQ is
        // added before the type is validated.
        if (vnType.equals("zVMLAN")) {
            enqName = "GLAN_UPDATE_ENQ_" + vnID;
        } else {
            enqName = "VSWITCH_UPDATE_ENQ_" + vnID;
        }
        //Add the volatile ENQ
        this.addExsistingVolatileENQ(enqName);
        //Processing...
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                "Processing remove request...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Guest LAN branch: it deletes the LAN from the system, removes the AUTOLOG entry if the
        // LAN is permanent, and then detaches any router machine.
        if (vnType.equals("zVMLAN")) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Retrieving information about Guest LAN...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // The returned map supplies name, owner, protocol, lifespan, router machine, layer and
            // restriction values; the casts assume each stored value is a String.
            UnifiedExternalReturnObject<HashMap<String, Object>> guestLANDetailsRet =
                    ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
            // Progress is reported before the result is checked, so a failed lookup still advances
            // the bar to 10 before the exception.
            this.updateProgress(10);
            if (!guestLANDetailsRet.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Could not get details for Guest LAN with ID " + vnID +
                        " from database. RC: " + guestLANDetailsRet.getRC() + " " + ", RS: " +
                        guestLANDetailsRet.getRS());
            }
            // Stored in the field rather than a local variable, because the success log and
            // buildAuditParameters read it after this point.
            vnName = (String) guestLANDetailsRet.getReturnData()
                    .get("VN_Name");
            String vnOwner = (String) guestLANDetailsRet.getReturnData()
                    .get("VN_Owner");
            String vnProtocol = (String) guestLANDetailsRet.getReturnData()
                    .get("VN_Protocol");
            String vnLifespan = (String) guestLANDetailsRet.getReturnData()
                    .get("VN_Lifespan");
            String vnRouterMachine = (String) guestLANDetailsRet.getReturnData()
                    .get("Guest_Lan_Routed_By");
            String vnLayer = (String) guestLANDetailsRet.getReturnData()
                    .get("VN_Layer");
            String vnRestricted = (String) guestLANDetailsRet.getReturnData()
                    .get("VN_Restriected");
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(),
                    "Removing virtual network from z/VM System " + vnSystemName + "...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // The system-side delete is addressed by name and owner, not by the database ID.
            UnifiedExternalReturnObject<String> delGuestLANRet =
                    apiConn.virtualNetworkGuestLANDelete(getAuditToken(),
                            getRequestor(), vnName, vnOwner);
            this.updateProgress(20);
            if (!delGuestLANRet.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Failed to delete Guest LAN with ID " + vnID +
                        " from z/VM System. " + "RC: " + delGuestLANRet.getRC() + " " + ", RS: " +
                        delGuestLANRet.getRS());
            }
            // Only a lifespan of exactly "Permanent" (a case-sensitive match) has an AUTOLOG
            // creation entry to remove. Any other value skips this step, and progress then stays
            // at 20.
            if (vnLifespan.equals("Permanent")) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), "Removing virtual network from AUTOLOG...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                // The AUTOLOG removal needs the LAN's full definition (protocol, layer,
                // restriction) plus the system's AUTOLOG machine and short service machine name.
                UnifiedExternalReturnObject<String> removeFromAUTOLOGRet =
                        apiConn.AUTOLOGGuestLANRemove(getAuditToken(),
                                getRequestor(), vnName, vnOwner, vnProtocol,
                                currSys.getAutologMachine(), currSys.getShortServiceMachineName(),
                                vnLayer, vnRestricted);
                this.updateProgress(30);
                if (!removeFromAUTOLOGRet.isEndedOK()) {
                    throw new BTSExceptionRequestProcessor("Failed to remove AUTOLOG creation entry" +
                            " for Guest LAN. RC: " + removeFromAUTOLOGRet.getRC() + " " + ", " +
                            "RS: " + removeFromAUTOLOGRet.getRS());
                }
            }
            //Check if the Guest LAN has a router machine. If so disconnect it
            if (vnRouterMachine != null) {
                // Both a null and an empty router value mean there is no router, and the whole
                // router cleanup is skipped.
                if (vnRouterMachine.length() > 0) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            this.getClass().getName(), "Retrieving router machine information...",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                    // The router machine is looked up by system name and machine name; a missing
                    // entry is fatal because its profile file location is needed below.
                    UnifiedExternalReturnObject<HashMap<String, Object>> routerMachineDetailsRet =
                            ConnectionToSQLGuests.getInstance()
                                    .getAllSpecificPropertiesForUser(currSys.getName(),
                                            vnRouterMachine);
                    if (!routerMachineDetailsRet.isEndedOK()) {
                        //The router machine does not exist in the knowledge base
                        throw new BTSExceptionRequestProcessor("Could not get details for routing " +
                                "machine " + vnRouterMachine + ". RC: " +
                                routerMachineDetailsRet.getRC() + " " + ", RS: " +
                                routerMachineDetailsRet.getRS());
                    }
                    // These three values locate the router's routing profile file: the machine
                    // holding it, its minidisk address and its file name. All three are passed to
                    // tcpipProfileRemoveRoute in the loop.
                    String routerMachineNameHoldingProfile = (String) routerMachineDetailsRet
                            .getReturnData().get("VM_User_Router_File_Machine_Name");
                    String routerFileName = (String) routerMachineDetailsRet.getReturnData()
                            .get("VM_User_Router_File_Name");
                    String routerFileMinidiskAddress = (String) routerMachineDetailsRet
                            .getReturnData().get("VM_User_Router_File_Minidisk_Address");
                    //Get the router machine's connections to that guest LAN
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            this.getClass().getName(), "Retrieving router machine connection " +
                                    "information...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    // Connections are keyed by "<system>.<machine>". For example, system "SYS1"
                    // with router "RTR" queries "SYS1.RTR" for this type and ID. An empty result
                    // list means the loop body never runs and no router step below is done.
                    UnifiedExternalReturnObject<List<HashMap<String, Object>>> connectionDetailsRet =
                            ConnectionToSQLVirtualNetworkSegments.getInstance()
                                    .getAllPropertiesForVirtualNetworkConnectionByGuestAndVN(
                                            currSys.getName() + "." + vnRouterMachine, vnType, vnID);
                    if (!connectionDetailsRet.isEndedOK()) {
                        throw new BTSExceptionRequestProcessor("Could not get details for routing " +
                                "machine " + vnRouterMachine + " connection with Guest LAN " +
                                "RC: " + connectionDetailsRet.getRC() + " " + ", RS: " +
                                connectionDetailsRet.getRS());
                    }
                    Iterator<HashMap<String, Object>> iConn = connectionDetailsRet.getReturnData().iterator();
                    // Each returned row is one router NIC connection to this LAN. Each one is
                    // disconnected, deleted from the database, announced, stripped from the
                    // profile, and has its interface taken down.
                    while (iConn.hasNext()) {
                        HashMap<String, Object> currConn = iConn.next();
                        //Disconnect the machine
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Removing connection to router machine " +
                                        vnRouterMachine + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        // The disconnect is addressed by the router machine, the LAN name and
                        // owner, and the NIC address stored on the connection row.
                        UnifiedExternalReturnObject<Integer> discRet =
                                apiConn.guestVirtualNetworkDisconnect(getAuditToken(),
                                        getRequestor(), vnRouterMachine, vnName, vnOwner,
                                        (String) currConn.get("Connection_NIC_Address"),
                                        vnProtocol);
                        // Progress is set to 40 on every iteration, so several connections do not
                        // advance it further.
                        this.updateProgress(40);
                        if (!discRet.isEndedOK()) {
                            throw new BTSExceptionRequestProcessor("Failed to disconnect router " +
                                    "machine " + vnRouterMachine + " from Guest LAN. RC: " +
                                    discRet.getRC() + " " + ", RS: " + discRet.getRS());
                        }
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Removing router connection from " +
                                        GlobalProductName.productShortName + " knowledgebase...",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                        // The connection ID is used both for the database delete and in the
                        // removal message ID "<system>.<connID>".
                        String connID = (String) currConn.get("Connection_ID");
                        UnifiedExternalReturnObject<Integer> deleteConnRet =
                                ConnectionToSQLVirtualNetworkSegments.getInstance()
                                        .deleteVirtualNetworkConnection(connID);
                        if (!deleteConnRet.isEndedOK()) {
                            throw new BTSExceptionRequestProcessor("Failed to remove router machine " +
                                    vnRouterMachine + " to Guest LAN connection from database. " +
                                    "RC: " + deleteConnRet.getRC() + " " + ", RS: " +
                                    deleteConnRet.getRS());
                        }
                        //Send a change message for the user
                        BTSMessagezVMObjectChanged userChg = new BTSMessagezVMObjectChanged(
                                getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                "zVMUser",
                                currSys.getName() + "." + vnRouterMachine, false);
                        BTSMasterService.getInstance().queueMessage(userChg);
                        BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved(
                                getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                "zVMVirtualNetworkConnection",
                                currSys.getName() + "." + connID, false);
                        BTSMasterService.getInstance().queueMessage(chgMsg);
                        //Clean routing/config profile file for the router machine
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Cleaning router machine's PROFILE...",
                                WAVEDebug.DEBUG_LVL_INFORMATION);
                        // Route entries for this LAN name are removed from the router's profile
                        // file after the connection is already gone from the system and the
                        // database.
                        UnifiedExternalReturnObject<String> removeProfileEntriesRet =
                                apiConn.tcpipProfileRemoveRoute(getAuditToken(),
                                        getRequestor(), routerMachineNameHoldingProfile,
                                        routerFileMinidiskAddress, routerFileName, vnName);
                        this.updateProgress(45);
                        if (!removeProfileEntriesRet.isEndedOK()) {
                            throw new BTSExceptionRequestProcessor("Failed to remove entries from " +
                                    "routing file of router machine " + vnRouterMachine + " from " +
                                    "Guest LAN. RC: " + removeProfileEntriesRet.getRC() + " " +
                                    ", RS: " + removeProfileEntriesRet.getRS());
                        }
                        //Deactivate the interface of the router machine
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Deactivating router machine's interface " +
                                        "for Guest LAN...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        // The passwords are loaded inside the loop, so each connection queries
                        // them again.
                        UnifiedExternalReturnObject<HashMap<String, String>> passwords =
                                ConnectionToSQLSystem.getInstance()
                                        .getMinidiskPasswordsForSystem(currSys.getName());
                        // A successful lookup without a read-password entry fails just like a
                        // failed lookup; the short-circuit keeps getReturnData from being read
                        // after a failure.
                        if (!passwords.isEndedOK() || passwords.getReturnData()
                                .get("VM_System_Minidisk_Read_Pass") == null) {
                            throw new BTSExceptionRequestProcessor("Could not load minidisk password " +
                                    "from knowledge base. RC: " + passwords.getRC() + ", RS: " +
                                    passwords.getRS());
                        }
                        String minidiskReadPassword = passwords.getReturnData()
                                .get("VM_System_Minidisk_Read_Pass");
                        // The router's interface for this LAN name is taken down, using the
                        // system's minidisk read password.
                        UnifiedExternalReturnObject<String> deactivateInterfaceRet =
                                apiConn.ifconfigTCPIPInterfaceDown(getAuditToken(),
                                        getRequestor(), vnRouterMachine, minidiskReadPassword,
                                        vnName);
                        // A failure here is only logged at error level: the loop continues with
                        // the next connection and the request can still succeed.
                        if (!deactivateInterfaceRet.isEndedOK()) {
                            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                    this.getClass().getName(), "Error deactivating router " +
                                            "interface. RC: " + deactivateInterfaceRet.getRC() +
                                            ", RS: " + deactivateInterfaceRet.getRS(),
                                    WAVEDebug.DEBUG_LVL_ERROR);
                        }
                    }
                }
            }
        } else if (vnType.equals("zVMVSwitch")) {
            //Retrieve the details from the database
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Retrieving information about VSwitch...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // VSwitch branch: only the name and lifespan are needed, since the delete and the
            // AUTOLOG removal take no owner or protocol.
            UnifiedExternalReturnObject<HashMap<String, Object>> vswitchDetailsRet =
                    ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
            this.updateProgress(10);
            if (!vswitchDetailsRet.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Failed to retrieve VSwitch details from " +
                        "database for VSwitch ID " + vnID + ". " + "RC: " +
                        vswitchDetailsRet.getRC() + " " + ", RS: " + vswitchDetailsRet.getRS());
            }
            vnName = (String) vswitchDetailsRet.getReturnData()
                    .get("VN_Name");
            String vnLifespan = (String) vswitchDetailsRet.getReturnData()
                    .get("VN_Lifespan");
            //Send the request to the API to delete it.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Removing VSwitch from z/VM System " +
                            currSys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            UnifiedExternalReturnObject<String> delVSwitchRet =
                    apiConn.virtualNetworkVSwitchDelete(getAuditToken(),
                            getRequestor(), vnName);
            // Progress jumps from 10 to 30 here; there is no step at 20 in this branch.
            this.updateProgress(30);
            //Check result
            if (!delVSwitchRet.isEndedOK()) {
                throw new BTSExceptionRequestProcessor("Failed to delete VSwitch with ID " + vnID +
                        " from z/VM System. " + "RC: " + delVSwitchRet.getRC() + " " + ", RS: " +
                        delVSwitchRet.getRS());
            }
            // As for Guest LANs, only an exact "Permanent" lifespan has an AUTOLOG entry to
            // remove.
            if (vnLifespan.equals("Permanent")) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), "Removing VSwitch from AUTOLOG...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                UnifiedExternalReturnObject<String> removeFromAUTOLOGRet =
                        apiConn.AUTOLOGVSwitchRemove(getAuditToken(),
                                getRequestor(), vnName,
                                currSys.getAutologMachine(), currSys.getShortServiceMachineName());
                this.updateProgress(40);
                if (!removeFromAUTOLOGRet.isEndedOK()) {
                    throw new BTSExceptionRequestProcessor("Failed to remove AUTOLOG creation entry" +
                            " for VSwitch. RC: " + removeFromAUTOLOGRet.getRC() + " " + ", RS: " +
                            removeFromAUTOLOGRet.getRS());
                }
            }
        } else {
            // Reached for any type other than the two handled ones, after the ENQ has already been
            // added under the VSWITCH prefix.
            throw new BTSExceptionRequestProcessor("Unsupported virtual network type \"" +
                    vnType + "\"");
        }
        // Both branches meet here, with the network gone from the system and vnName set.
        this.updateProgress(50);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                "Querying links to virtual network segments...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Lists the IDs of segments linked to this network. If this query fails, none of the
        // cleanup below runs and the final else throws, leaving the database row in place.
        UnifiedExternalReturnObject<List<String>> vnsConnRet =
                ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVNSConnectedToVN(vnType,
                        vnID);
        if (vnsConnRet.isEndedOK()) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Virtual network is linked to " + vnsConnRet.getReturnData().size() + " " +
                            "virtual network segment/s", WAVEDebug.DEBUG_LVL_INFORMATION);
            Iterator<String> vnsI = vnsConnRet.getReturnData().iterator();
            // The unknown-IP segment for this network is looked up once, before any links are
            // removed, and may be null.
            WAVEVirtualNetworkSegment segUnknown = WAVEVirtualNetworkSegmentManager.getInstance()
                    .getUnknownSegmentForVirtualNetwork(vnType, vnID);
            while (vnsI.hasNext()) {
                String tmpVNSID = vnsI.next();
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), "Removing link to VNS with ID " + tmpVNSID + "...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                // The database link is removed first, and the cache is updated only after it
                // succeeds, so the cache never drops a link the database still holds.
                UnifiedExternalReturnObject<Integer> discRet =
                        ConnectionToSQLVirtualNetworkSegments.getInstance()
                                .disconnectVNSFromVN(tmpVNSID, vnType, vnID);
                if (!discRet.isEndedOK()) {
                    throw new BTSExceptionRequestProcessor("Failed to disconnect Virtual Network " +
                            vnID + "from Virtual network segment " + tmpVNSID + ". RC: " +
                            discRet.getRC() + ", RS: " + discRet.getRS());
                }
                //Also remove it from the cache
                WAVEVirtualNetworkSegmentManager.getInstance().disconnectVNSFromVN(tmpVNSID,
                        vnType, vnID);
                //Queue the message
                BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
                        this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                        vnType, vnID, false);
                BTSMasterService.getInstance().queueMessage(chgMsg);
                BTSMessagezVMObjectChanged chgVNSMsg = new BTSMessagezVMObjectChanged(
                        this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                        "VNS", tmpVNSID, false);
                BTSMasterService.getInstance().queueMessage(chgVNSMsg);
                //And if there is any of this segments be the unknown IP VNS, remove it here as well
                if (segUnknown != null) {
                    String unknownID = segUnknown.getVirtualNetworkSegmentID();
                    if (tmpVNSID.equals(unknownID)) {
                        //Remove it
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Removing link to Unknown IP VNS with ID " +
                                        tmpVNSID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        UnifiedExternalReturnObject<Integer> retRemoveObj =
                                ConnectionToSQLVirtualNetworkSegments.getInstance().removeVNS(tmpVNSID);
                        // The cache removal and the removed message follow only a successful
                        // database delete. A failed delete is neither logged nor thrown, and
                        // processing goes on.
                        if (retRemoveObj.isEndedOK()) {
                            WAVEVirtualNetworkSegmentManager.getInstance().removeVirtualNetworkSegment(tmpVNSID);
                            BTSMessagezVMObjectRemoved removeMsg = new BTSMessagezVMObjectRemoved(
                                    this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                    "VNS", tmpVNSID, false);
                            BTSMasterService.getInstance().queueMessage(removeMsg);
                        }
                    }
                }
            }
            // Real devices are handled only after every segment link was removed, since any
            // failure above throws first.
            this.updateProgress(70);
            //Now query for and fix any real devices that are connected to that virtual network
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Querying links to real devices...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // Only devices in the "Online" state with dedicated links to this type and ID are
            // returned, and the same state is passed to the database removal below.
            List<RealDevice> rdevList = RealDeviceManager.getInstance()
                    .getDedicatedRealDevicesByObjectTypeAndID(vnType, vnID,
                            "Online");
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Virtual network connected to " + rdevList.size() +
                            " real devices", WAVEDebug.DEBUG_LVL_INFORMATION);
            Iterator<RealDevice> rdevI = rdevList.iterator();
            while (rdevI.hasNext()) {
                RealDevice tmpDev = rdevI.next();
                // A device can hold links to other owners, so each link is matched on owner type
                // and ID before it is removed.
                Iterator<RealDeviceDedicatedLink> linkI = tmpDev.getDedicateLinkList().iterator();
                while (linkI.hasNext()) {
                    RealDeviceDedicatedLink tmpLink = linkI.next();
                    if ((tmpLink.getRealDeviceOwnerType().equals(vnType)) && (tmpLink.getRealDeviceOwnerID().equals(vnID))) {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Removing dedicated link to real device " +
                                        tmpDev.getAddress() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                        //Remove the link
                        UnifiedExternalReturnObject<Integer> remLinkRet =
                                ConnectionToSQLDevices.getInstance()
                                        .removeDedicatedRealDeviceFromLinkTable(tmpDev.getUniqueIDInfo().getUniqueID(),
                                                vnType, vnID, "Online");
                        if (remLinkRet.isEndedOK()) {
                            // Removing through the iterator drops the in-memory link while its
                            // list is being iterated, and only after the database row is gone,
                            // keeping cache and database consistent.
                            linkI.remove();
                            //And send change messages
                            BTSMessagezVMObjectChanged chgMsgDev = new BTSMessagezVMObjectChanged(
                                    this.getRequest().getBTSWorkunit().getClient(),
                                    this.getClass().getName(),
                                    "zVMRealDevice", tmpDev.getID(), false);
                            BTSMasterService.getInstance().queueMessage(chgMsgDev);
                            // The device's pool is also announced as changed, identified by the
                            // pool ID from the device's unique ID info.
                            BTSMessagezVMObjectChanged chgMsgPool = new BTSMessagezVMObjectChanged(
                                    this.getRequest().getBTSWorkunit().getClient(),
                                    this.getClass().getName(),
                                    "zVMDevicePool",
                                    tmpDev.getUniqueIDInfo().getDevicePoolID(), false);
                            BTSMasterService.getInstance().queueMessage(chgMsgPool);
                        } else {
                            // A failed removal stops the request. Links already removed for
                            // earlier devices stay removed, and the network row is not deleted.
                            throw new BTSExceptionRequestProcessor("Error removing dedicated link " +
                                    "for real device " + tmpDev.getAddress() + ". " + "RC: " +
                                    remLinkRet.getRC() + ", RS: " + remLinkRet.getRS());
                        }
                    }
                }
            }
            this.updateProgress(80);
            //Now delete the virtual network from the database and send a message to let the clients know of the change
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Removing virtual network from " +
                            GlobalProductName.productShortName + " knowledgebase...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            // The network row is deleted last, after every segment and device link that refers to
            // it is gone.
            UnifiedExternalReturnObject<Integer> deleteRet =
                    ConnectionToSQLVN.getInstance().deleteVirtualNetwork(vnType, vnID);
            this.updateProgress(90);
            if (deleteRet.isEndedOK()) {
                //Send the message to remove the Virtual networks from the system
                BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved(
                        this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                        vnType, vnSystemName + "." + vnID, false);
                BTSMasterService.getInstance().queueMessage(chgMsg);
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), "Successfully deleted VN " + vnName +
                                " of type " + WAVEconv.convertBTSTypeToHumanReadable(vnType) + ".",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
                // Progress reaches 100 only on this path; every failure path throws before it.
                this.updateProgress(100);
            } else {
                throw new BTSExceptionRequestProcessor("Error deleting virtual network. RC: " +
                        deleteRet.getRC() + ", RS: " + deleteRet.getRS());
            }
        } else {
            //Could not load the list of attached VNSes from the db
            throw new BTSExceptionRequestProcessor("Failed to retrieve list of connected virtual " +
                    "network segments for virtual network " + vnID + ". RC: " + vnsConnRet.getRC()
                    + ", " + "RS: " + vnsConnRet.getRS());
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        // Read straight from the request, independent of whether process ran or the system
        // existed.
        String sysName = (String) getRequest().getParameterValue("SystemName");
        if (sysName == null) {
            // A missing parameter becomes "N/A", so the audit record always has a system value.
            sysName = "N/A";
        }
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        // Fixed message code used for the success audit record; its parameters come from
        // buildAuditParameters.
        return "HWVB0137I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return this.buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        // Fixed message code used for the error audit record; its parameters are the common ones
        // plus the reason.
        return "HWVB5137E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        //retrieve the common audit parameters
        LinkedList<String> parmList = this.buildAuditParameters();
        // When a list is returned, the reason is appended as the fourth entry, after type, name
        // and system.
        if (parmList != null) {
            //Add the reason
            parmList.add(reason);
        }
        return parmList;
    }

    /**
     * Builds a list of parameters for the audit messages for this specific request.
     * Returns Linked list with the parameters for the message.
     */
    private LinkedList<String> buildAuditParameters() {
        //First get the parameters from the request.
        String vnType = (String) getRequest().getParameterValue("vnType");
        String vnSystemName = (String) getRequest().getParameterValue("SystemName");
        // Parameters in order: the human-readable type, vnName, and the system name. vnName is
        // still empty if the request failed before the database details were read.
        return WAVEstr.convertStringsToLinkedList(new String[]{
                WAVEconv.convertBTSTypeToHumanReadable(vnType),
                vnName,
                vnSystemName});
    }

}
