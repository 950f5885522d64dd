package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers here store guest network connections, attach them to virtual network segments, and queue
 * change notifications through BTSMasterService. Every failure that must stop the work is raised
 * as BTSExceptionRequestProcessor.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {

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
                                        String vnName = (String) vswitchPropertiesDBRet.getReturnData();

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
                                                                        6);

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
                                                                        ((Integer) addRetObj.getReturnData())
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
                                                                6);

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
                                        "Creating new VNS for IP address " + IPAddress + "...", 6);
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
                                .addNewVirtualNetworkSegment((Integer) didCreate.getReturnData());
                // The row already exists in the database at this point, so failing to load it back
                // is raised as an error rather than returned as null.
                if (newSegment == null)
                        throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID "
                                        + (Integer) didCreate.getReturnData() + " from internal VNS manager.");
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

}
