/*
 * Connects a z/VM guest to a virtual network and records the link, driven by the parameters of a
 * queued request. The process method resolves four things in turn: the z/VM system, the guest from
 * its database properties, the virtual network segment, and the VSwitch or guest LAN. It then
 * builds a grant descriptor that carries the segment's VLAN. For a restricted network with a valid
 * descriptor, it grants access through the z/VM API and, when the network is permanent, rewrites
 * the grant in the AUTOLOG file. It can then connect the guest, and it always writes database rows
 * and queues client messages. The audit hooks at the end give the target system and return null
 * for codes and parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.Factory.NetworkGrantDescriptorFactory;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedList;

/**
 * Processor to connect a z/VM guest to an existing Virtual Network Segment.
 * Performs dynamic grant + permanent (AUTOLOG) grant + optional API connect + database entry.
 * Optional IP list gives one database entry per IP.
 */
@Copyright("(c) Copyright Example Corp.")
public class BTSQueueableRequestGuestConnectProcessor extends BTSRequestProcessor {

    /**
     * Reference to target Virtual Machine user.
     */
    private zVMuser targetUser = null;

    /**
     * Steps run in a fixed order: parameter reads and lookups, grant, optional connect, database
     * rows, messages. Any failed lookup throws BTSExceptionRequestProcessor before the first API
     * call or database write. A failed grant or connect throws after earlier API steps have
     * already run. Database failures only log and never stop the request.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        //		target system name
        //		target guest name
        //		VNS ID
        //		VN type
        //		VN ID
        //		NIC
        //		type of connection
        //		optional - IP list (strings separated with \n, pure adreses only)
        //		option for connecting the guest

        //	extracting request parameters:
        //define targets and source
        String WAVEuser = getRequest().getBTSWorkunit().getClient().getWAVEUserName();

        // The system name is not checked here; the lookup against zVMsystemManager below is what
        // rejects an unknown value.
        String targetSysName = (String) getRequest().getParameterValue("targetSystem");
        // The guest name is read from the key "tragetName", so the caller must send that exact key
        // or the empty-name check below throws.
        String targetName = (String) getRequest().getParameterValue("tragetName");

        //	getting VN details
        String vnsID = (String) getRequest().getParameterValue("vnsID");
        // vnType only selects the network kind. The exact string "zVMVSwitch" means VSwitch, and
        // any other value, including a missing one, means guest LAN.
        String vnType = (String) getRequest().getParameterValue("vnType");
        // vnID is the key for the network property lookup; it is not validated before that lookup.
        String vnID = (String) getRequest().getParameterValue("vnID");
        // nic is used only in log messages and in the database row; the connect call further down
        // passes the network's default NIC instead.
        String nic = (String) getRequest().getParameterValue("NIC");

        //	getting port type and IP lists
        String connType = (String) getRequest().getParameterValue("connectType");

        // IPlist holds raw addresses separated by newlines. A missing or empty value gives one
        // database row with an empty IP.
        String IPstr = (String) getRequest().getParameterValue("IPlist");

        //		update user option
        String updateUserStr = (String) getRequest().getParameterValue("upadteUser");

        //validating parameters
        if (targetName == null || targetName.length() == 0) {

            // Only the guest name is checked up front; the other parameters are validated by the
            // lookups that follow.
            throw new BTSExceptionRequestProcessor("Invalid guest name");
        }

        //get the zVM system
        zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);

        // An unknown system stops the request before the guest is read from the database.
        if (targetSystem == null) {

            throw new BTSExceptionRequestProcessor("Could not get z/VM system " + targetSysName + " for guest " + targetName);
        }

        //	get the user
        String targetID = targetSysName + "." + targetName;

        // User IDs take the form system.guest, so system VM1 and guest LINUX01 give the ID
        // VM1.LINUX01. The same ID is stored in the database entry below. The guest is read from
        // the database, as the server keeps no guest list in its systems.
        HashMap<String, Object> targetUserProperties = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(targetSysName, targetName).getReturnData();
        // A null or empty property map means the database returned nothing for this system and
        // guest, so targetUser stays null and the check below throws. The zVMuser is built with
        // the system object found above, not with one read from the database.
        targetUser = (targetUserProperties == null || targetUserProperties.isEmpty()) ? null : new zVMuser(targetUserProperties, targetSystem);

        if (targetUser == null) {

            throw new BTSExceptionRequestProcessor("Could not get z/VM user " + targetName + " at z/VM system " +
                                                   targetSysName);
        }

        //	declaring temporary virtual network and segment
        WAVEVirtualNetworkSegment tmpSEGMENT = null;
        // tmpLAN stays null unless network properties are found, and the null check further down
        // relies on that.
        zVMVirtualNetwork tmpLAN = null;

        //	declaring IP list
        List<String> IPlist = new ArrayList<String>();

        //	get the VNS

        tmpSEGMENT = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID);

        // vnsID is not checked before the lookup, so a missing or unknown ID ends up here and
        // throws.
        if (tmpSEGMENT == null) {

            //throw an exception
            throw new BTSExceptionRequestProcessor("Could not get VNS with id " + vnsID);
        }

        //			get the VN
        HashMap<String, Object> tmpGuestLANProperties = null;

        // Example: vnType "zVMVSwitch" reads VSwitch properties for vnID; any other value reads
        // guest LAN properties for the same ID.
        if ("zVMVSwitch".equals(vnType)) {

            tmpGuestLANProperties =
                ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID).getReturnData();
        } else {

            tmpGuestLANProperties =
                ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID).getReturnData();
        }

        // The type test is repeated so that the object class matches the table the properties came
        // from. Null properties leave tmpLAN null.
        if (tmpGuestLANProperties != null && "zVMVSwitch".equals(vnType)) {

            tmpLAN = new zVMVirtualNetworkVSwitch(tmpGuestLANProperties, targetSystem);
        } else if (tmpGuestLANProperties != null) {

            tmpLAN = new zVMVirtualNetworkGuestLAN(tmpGuestLANProperties, targetSystem);
        }

        if (tmpLAN == null) {

            // The message carries both type and ID, because either one could have selected the
            // wrong table.
            throw new BTSExceptionRequestProcessor("Could not get VN with type " + vnType + " id " + vnID);
        }


        //			getting IP list and user upadting approach from parameters
        //			update user decision
        boolean updateUser = false;
        // Only "True" in any letter case, such as "TRUE" or "true", turns on the connect step. A
        // null value or any other text leaves it off, since equalsIgnoreCase returns false for
        // null.
        if ("True".equalsIgnoreCase(updateUserStr)) {

            updateUser = true;
        }


        if (IPstr != null && IPstr.length() > 0) {

            String[] IPs = IPstr.split("\n");
            //				converting array to list
            IPlist = Arrays.asList(IPs);
        }


        //	performing access grant for the z/VM guest - MIXED APPROACH

        //		1.		grant command via API
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                       "Granting connection ...",
                                                       WAVEDebug.DEBUG_LVL_INFORMATION);

        //			creating the descriptor for grants
        NetworkGrantDescriptor connDesc = null;
        // The descriptor pairs the guest with the network. Port type, VLAN and restriction flag
        // are copied onto it before its status is checked.
        connDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(targetUser, tmpLAN, null);
        //		setting port type, VLAN ID and restriction on the descriptor
        connDesc.setPortType(connType);
        // The VLAN ID comes from the segment object, not from the network properties.
        connDesc.addVlan(tmpSEGMENT.getVirtualNetworkSegmentVLANID());
        // The restriction flag is also read from the network at the branch below, which decides
        // whether a grant happens at all.
        connDesc.setRestricted(tmpLAN.isRestricted());
        // checkStatus runs after every setter above and before isValid is read in the branch
        // below, so new fields must be set ahead of this call.
        connDesc.checkStatus();

        //		temporary variable to check LifeSpan
        boolean isVNPermanent = tmpLAN.getLifespan().equals("Permanent");


        // A grant is made only when the network is restricted and the descriptor is valid. In both
        // skip cases the method still goes on to the connect and database steps. isVNPermanent,
        // computed above, is an exact, case-sensitive match on "Permanent".
        if (!tmpLAN.isRestricted()) {

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                           "Virtual network is not restricted, skipping GRANT...",
                                                           WAVEDebug.DEBUG_LVL_INFORMATION);
        } else if (!connDesc.isValid()) {

            // An invalid descriptor is logged at error level but does not fail the request; its
            // toString output goes into the log for diagnosis.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                           "Connection descriptor is not valid, skipping GRANT. Connection descriptor details: " +
                                                           connDesc.toString(),
                                                           WAVEDebug.DEBUG_LVL_ERROR);
        } else {

            //		getting API connection for the VN system
            try {


                // The API connection is taken for the system the network object reports, while the
                // connect step below uses targetSystem directly. A BTSNoSuchElementException from
                // here or from the calls below is rewrapped by the catch at the end of this block.
                ConnectionTozVMAPI apiConn =
                    TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpLAN.getSystem());


                //			1.		grant statement
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                               "Granting z/VM guest to virtual network dynamically...",
                                                               WAVEDebug.DEBUG_LVL_INFORMATION);

                // The dynamic grant must succeed before any AUTOLOG change. A failure throws and
                // skips the permanent grant, the connect and all database rows.
                UnifiedExternalReturnObject<List<String> > result = apiConn.virtualNetworkAccessGrant(getAuditToken(), getRequestor(), connDesc);

                //		if error
                if (!result.isEndedOK()) {


                    // Null return data is printed as "null", so the exception message always
                    // builds.
                    throw new BTSExceptionRequestProcessor("Error granting z/VM guest dynamically. RC: " +
                                                           result.getRC() + ", RS: " + result.getRS() + ", output: " +
                                                           (result.getReturnData() == null ? "null" :
                                                           result.getReturnData().toString()));
                }

                // This point is reached only after a successful dynamic grant.
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                               "Successfully granted z/VM guest to virtual network dynamically.",
                                                               WAVEDebug.DEBUG_LVL_INFORMATION);

                //		2.		permanent grant, if to be done
                if (isVNPermanent) {

                    // This branch runs only for networks whose lifespan is exactly "Permanent";
                    // temporary networks get the dynamic grant alone.
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                                   "Granting z/VM guest to virtual network permanently...",
                                                                   WAVEDebug.DEBUG_LVL_INFORMATION);


                    //				2.1 get short service machine name
                    String shortWAVEServiceMachine = tmpLAN.getSystem().getShortServiceMachineName();
                    // A missing service machine name throws after the dynamic grant above has
                    // taken effect, and this method does not undo that grant.
                    if (shortWAVEServiceMachine == null) {

                        //		no service machine name, fail
                        throw new BTSExceptionRequestProcessor("Error retrieving Service Machine name for z/VM system " +
                                                               tmpLAN.getSystem().getName());
                    }

                    //		2.2		remove old GRANT from AUTOLOG file
                    UnifiedExternalReturnObject<String> remAUTOLOGGrantRet =
                        apiConn.AUTOLOGVirtualNetworkGrantRemove(getAuditToken(), getRequestor(), connDesc, tmpLAN.getSystem().getAutologMachine(),
                                                                 shortWAVEServiceMachine, "GRNTPROF");

                    // The old entry is removed before the new one is added. A failed removal is
                    // only a warning, so the add still runs.
                    if (!remAUTOLOGGrantRet.isEndedOK()) {

                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                                       "Failed to remove old GRANT command from AUTOLOG file. RC: " +
                                                                       remAUTOLOGGrantRet.getRC() + ", RS: " +
                                                                       remAUTOLOGGrantRet.getRS() + ", output: " +
                                                                       remAUTOLOGGrantRet.getReturnData(),
                                                                       WAVEDebug.DEBUG_LVL_WARNING);


                    }

                    //		2.3		add GRANT to AUTOLOG file
                    UnifiedExternalReturnObject<String> addAUTOLOGGrantRet =
                        apiConn.AUTOLOGVirtualNetworkGrantAdd(getAuditToken(), getRequestor(), connDesc, tmpLAN.getSystem().getAutologMachine(),
                                                              shortWAVEServiceMachine);

                    // A failed add also only logs a warning. The success message below is logged
                    // either way, and the request continues.
                    if (!addAUTOLOGGrantRet.isEndedOK()) {

                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                                       "Failed to add GRANT command to AUTOLOG file. RC: " +
                                                                       addAUTOLOGGrantRet.getRC() + ", RS: " +
                                                                       addAUTOLOGGrantRet.getRS() + ", output: " +
                                                                       addAUTOLOGGrantRet.getReturnData(),
                                                                       WAVEDebug.DEBUG_LVL_WARNING);
                    }

                    // This message is logged whatever the two AUTOLOG results were.
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                                   "Successfully granted z/VM guest to virtual network permanently.",
                                                                   WAVEDebug.DEBUG_LVL_INFORMATION);


                } else {

                    //		skipping 2., information only
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                                   "Virtual network is defined as temporary, skipping permanent grant.",
                                                                   WAVEDebug.DEBUG_LVL_INFORMATION);
                }
            } catch (BTSNoSuchElementException e) {

                //request processor exception
                throw new BTSExceptionRequestProcessor(e.getMessage());
            }
        }

        //		connect, if to be done
        if (updateUser) {

            // The log names the nic request parameter, although the API call below takes the NIC
            // from the network object.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                           "Connecting z/VM guest " + targetName + " with " +
                                                           vnType + " " + tmpLAN.getOwner() + " " + tmpLAN.getName() +
                                                           " using NIC " + nic + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

            //			getting API connection for the target system
            try {


                // The connection here is for targetSystem, the system resolved from the request
                // parameter.
                ConnectionTozVMAPI apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(targetSystem);


                // Network name, owner, default NIC and protocol all come from tmpLAN, and the
                // directory-manager flag comes from the network's system. Only the guest name
                // comes from the user object.
                UnifiedExternalReturnObject<Integer> connRet =
                    apiConn.guestVirtualNetworkConnect(getAuditToken(), getRequestor(), targetUser.getName(), tmpLAN.getName(), tmpLAN.getOwner(),
                                                       tmpLAN.getVirtualNetworkDefaultNIC(), tmpLAN.getProtocol(),
                                                       tmpLAN.getSystem().isDIRMAINT());

                // A failed connect throws, so no database row or message is produced when a
                // requested connect fails.
                if (!connRet.isEndedOK()) {

                    // Only RC and RS are reported here; the return data of the connect call is not
                    // included.
                    throw new BTSExceptionRequestProcessor("Error - API error during connect. RC: " +
                                                           connRet.getRC() + ",RS: " + connRet.getRS());
                }
            } catch (BTSNoSuchElementException e) {

                //pass on te request processor exception
                throw new BTSExceptionRequestProcessor(e.getMessage());
            }


            //		created, log it
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                           "z/VM guest " + targetName + " NIC " + nic + " added.",
                                                           WAVEDebug.DEBUG_LVL_INFORMATION);
        }

        //	updating the database
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                       "Adding connection in database...",
                                                       WAVEDebug.DEBUG_LVL_INFORMATION);

        // The row is keyed by the request type of the network, the network ID and targetID in
        // system.guest form. This one object is reused for every IP below.
        VirtualNetworkConnectionDescriptor newDesc =
            new VirtualNetworkConnectionDescriptor(tmpLAN.getTypeForBTSRequets(), tmpLAN.getID(), targetID);

        //			setting NIC and Life Span
        newDesc.setNICAddress(nic);
        // The lifespan copied here is the same value that decided the permanent grant above.
        newDesc.setLifespan(tmpLAN.getLifespan());

        //setting VNS ID
        newDesc.setVnsID(tmpSEGMENT.getVirtualNetworkSegmentID());
        // The port type is the same connType that was set on the grant descriptor.
        newDesc.setPortType(connType);

        // The empty IP is stored when no list was given; otherwise each IP overwrites it in the
        // loop below.
        newDesc.setIpAddress("");

        //iterrator for adding IPs
        Iterator<String> ipI;

        //if list of IPs exists
        if (!IPlist.isEmpty()) {

            //		add IPs to the connection and call SQL
            ipI = IPlist.iterator();

            //			one database entry for each IP
            while (ipI.hasNext()) {

                //			setting current IP on the descriptor
                newDesc.setIpAddress(ipI.next());


                //		add the connection to the database
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                               "Adding IP " + newDesc.getIpAddress() + "...",
                                                               WAVEDebug.DEBUG_LVL_ERROR);

                // Each IP produces its own insert with the same descriptor, changing only the IP.
                // A failed insert is logged, and the added and VNS-changed messages are still
                // queued for that IP. Example: two IPs give two inserts, two added messages and
                // two VNS change messages.
                UnifiedExternalReturnObject<Integer> addConnToDBRet =
                    ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(newDesc,
                                                                                                       tmpLAN.getSystem().getName(),
                                                                                                       tmpLAN.getTypeForBTSRequets(),
                                                                                                       WAVEuser);
                //error during add
                if (!addConnToDBRet.isEndedOK()) {

                    //log it
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                                   "Error while updating database with IP " +
                                                                   newDesc.getIpAddress() + ", action continuing.",
                                                                   WAVEDebug.DEBUG_LVL_ERROR);
                }

                //message that the connection was added

                BTSMessagezVMObjectAdded addedConnMsg =
                    new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
                                                 this.getClass().getName(), "zVMVirtualNetworkConnection", newDesc.getVirtualNetworkConnectionID(),
                                                 false);

                //send the message
                BTSMasterService.getInstance().queueMessage(addedConnMsg);

                //message segment for refresh
                BTSMessagezVMObjectChanged vnsChgReq =
                    new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
                                                   this.getClass().getName(), "VNS", tmpSEGMENT.getVirtualNetworkSegmentID(),
                                                   false);

                //send message
                BTSMasterService.getInstance().queueMessage(vnsChgReq);

            }

        } else {

            //		updating the database without IP

            UnifiedExternalReturnObject<Integer> addConnToDBRet =
                ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(newDesc,
                                                                                                   tmpLAN.getSystem().getName(),
                                                                                                   tmpLAN.getTypeForBTSRequets(),
                                                                                                   WAVEuser);
            //if error on adding
            if (!addConnToDBRet.isEndedOK()) {

                //			logging issue
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                                                               "Error while updating database (no IP), action continuing.",
                                                               WAVEDebug.DEBUG_LVL_ERROR);
            }


            //message that the connection was added
            BTSMessagezVMObjectAdded addedConnMsg =
                new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                             "zVMVirtualNetworkConnection", newDesc.getVirtualNetworkConnectionID(),
                                             false);

            //send the message
            BTSMasterService.getInstance().queueMessage(addedConnMsg);

            //message segment for refresh
            BTSMessagezVMObjectChanged vnsChgReq =
                new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
                                               "VNS", tmpSEGMENT.getVirtualNetworkSegmentID(), false);

            //send message
            BTSMasterService.getInstance().queueMessage(vnsChgReq);
        }


    }

	/**
	 * This request writes no audit message.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// Returns the targetSystem request parameter, the same value process uses to look up the
		// z/VM system.
		return (String) getRequest().getParameterValue("targetSystem");
	}

	/**
	 * No success code is supplied for this request type.
	 */
	@Override
	protected String getAuditSuccessCode() {
		// Returns null instead of a code.
		return null;
	}

	/**
	 * No success parameters are supplied.
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Returns null rather than an empty list.
		return null;
	}

	/**
	 * No error code is supplied for this request type.
	 */
	@Override
	protected String getAuditErrorCode() {
		// Returns null instead of a code.
		return null;
	}

	/**
	 * The reason argument is not used.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Returns null for every reason.
		return null;
	}
}
